// Stand-in for the ad SDK, which cannot be had here.
package u3156u314eu3156u3180u3156u315eu3156u315eu315eu3156.u3180u315eu314eu314eu314eu3180u3180.u3180u314eu3180u315eu314eu3156u314eu3180u3180u3180

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.common.utils.ToastUtils
import app.common.utils.ViewClickBinder
import app.user.common.isTokenExpired
import noteapp.ads.common.runWithInterstitial
import noteapp.ads.common.runWithReward
import noteapp.ads.common.showBanner

/**
 * The ads of the screens: no ad is shown and an action behind an ad runs at once. Its session and
 * toast helpers hand on to the app's own.
 */
object AdHelper {
    const val placement = "reward"

    fun showBanner(activity: Activity, container: ViewGroup?) = activity.showBanner(container)

    fun showAd(activity: Activity, container: ViewGroup?) = activity.showBanner(container)

    fun showAd2Container(activity: Activity, container: ViewGroup?) = activity.showBanner(container)

    fun showInterstitial(activity: Activity, action: () -> Unit) = activity.runWithInterstitial(action)

    fun showYearPicker(activity: Activity, action: () -> Unit) = activity.runWithInterstitial(action)

    fun showRewarded(activity: Activity, placement: String, count: Int, onComplete: () -> Unit) = activity.runWithReward(onComplete)

    fun bindClick(view: View?, action: () -> Unit) = ViewClickBinder.bind(view, action)

    fun isTokenInvalid(code: Int, message: String?) = isTokenExpired(code, message)

    fun isLoginExpired(code: Int, message: String?) = isTokenExpired(code, message)

    fun goLogin(activity: Activity) = app.user.common.goLogin(activity)

    fun navigateToLogin(activity: Activity) = app.user.common.goLogin(activity)

    fun showToast(message: String?) = ToastUtils.show(message)

    fun toast(message: String?) = ToastUtils.show(message)
}
