/*
 * Gives the network layer its error steps: the token-expiry test, the forced sign-in and the
 * toast.
 */
package app.net.common

import android.app.Activity
import app.common.utils.ToastUtils
import app.user.common.goLogin
import app.user.common.isTokenExpired

object ErrorHandler {
    /**
     * Only returns true for the token-expired answer; it shows and opens nothing itself.
     */
    fun handleServerError(code: Int, message: String?) = isTokenExpired(code, message)

    /**
     * Clears the stored token, phone and user, then opens sign-in.
     */
    fun navigateToLogin(activity: Activity) = goLogin(activity)

    fun showMessage(message: String?) = ToastUtils.show(message)
}
