package common.login.util

import android.app.Activity
import noteapp.ads.common.runWithInterstitial

/**
 * Session and ad hook of the book detail screen.
 */
object BillTypeNavigator {
    fun isLoggedIn() = app.user.common.isLoggedIn()

    fun navigate(activity: Activity, action: () -> Unit) = activity.runWithInterstitial(action)
}
