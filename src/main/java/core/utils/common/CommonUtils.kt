/*
 * Hands the token-expiry check, the move to the login screen and toasts to shared user and utility
 * code, one call for each.
 */
package core.utils.common

import android.app.Activity
import app.common.utils.ToastUtils
import app.user.common.goLogin
import app.user.common.isTokenExpired

object CommonUtils {
    fun needsLogin(code: Int, message: String?) = isTokenExpired(code, message)

    fun toLogin(activity: Activity) = goLogin(activity)

    fun showToast(message: String?) = ToastUtils.show(message)
}
