package app.util.core

import android.app.Activity
import android.view.ViewGroup
import app.common.utils.ToastUtils
import noteapp.ads.common.runWithInterstitial
import noteapp.ads.common.showBanner

/**
 * Helpers of the book list and share screens.
 */
object BillTypeNavigator {
    fun isLoggedIn() = app.user.common.isLoggedIn()

    /** Bills of a signed-in user are kept on the server. */
    fun isDailyMode() = isLoggedIn()

    /** Runs a book-list action once the ad hook has run. */
    fun requireLogin(activity: Activity, action: () -> Unit) = activity.runWithInterstitial(action)

    fun openBillFragment(activity: Activity, container: ViewGroup?) = activity.showBanner(container)

    fun toast(message: String?) = ToastUtils.show(message)
}
