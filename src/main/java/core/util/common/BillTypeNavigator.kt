package core.util.common

import android.app.Activity
import android.view.ViewGroup
import app.common.utils.ToastUtils
import app.user.common.checkLogin
import app.user.common.goLogin
import app.user.common.isTokenExpired
import noteapp.ads.common.runWithInterstitial
import noteapp.ads.common.showBanner

/**
 * Helpers of the bill screens.
 */
object BillTypeNavigator {
    fun checkLoggedIn(activity: Activity, fromTag: Int) = activity.checkLogin(fromTag)

    fun checkThenRun(activity: Activity, action: () -> Unit) = activity.runWithInterstitial(action)

    fun attach(activity: Activity, container: ViewGroup?) = activity.showBanner(container)

    fun isNetworkAvailable() = app.user.common.isLoggedIn()

    fun isLoginExpired(code: Int, message: String?) = isTokenExpired(code, message)

    fun isLoginRequired(code: Int, message: String?) = isTokenExpired(code, message)

    fun navigateToLogin(activity: Activity) = goLogin(activity)

    fun showToast(message: String?) = ToastUtils.show(message)
}
