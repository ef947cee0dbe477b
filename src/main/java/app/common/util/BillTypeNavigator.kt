package app.common.util

import android.app.Activity
import app.common.utils.ToastUtils
import app.user.common.UserSession
import app.user.common.goLogin
import app.user.common.isTokenExpired

/**
 * Session and toast helpers of the profile screens.
 */
object BillTypeNavigator {
    fun isLoggedIn() = app.user.common.isLoggedIn()

    /** Whether the account books come from the server: they do for a signed-in user. */
    fun isAgreed() = isLoggedIn()

    fun isSuccess(code: Int, message: String?) = isTokenExpired(code, message)

    fun handleAuthError(activity: Activity) = goLogin(activity)

    fun onLogout() = UserSession.getInstance().clear()

    fun showToast(message: String?) = ToastUtils.show(message)
}
