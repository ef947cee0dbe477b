package app.bill.util

import android.app.Activity
import android.view.ViewGroup
import noteapp.ads.common.runWithInterstitial
import noteapp.ads.common.showBanner

/**
 * The add-book dialog's helpers: session, ad hooks.
 */
object BillTypeNavigator {
    fun isLoggedIn() = app.user.common.isLoggedIn()

    fun navigate(activity: Activity, action: () -> Unit) = activity.runWithInterstitial(action)

    fun showBillList(activity: Activity, container: ViewGroup?) = activity.showBanner(container)
}
