/*
 * Passes three jobs straight to shared code: the expired-login check on a code and message,
 * opening the login screen, and showing a toast.
 */
package common.util.core

import android.app.Activity
import app.common.utils.ToastUtils
import app.user.common.goLogin
import app.user.common.isTokenExpired

object ResponseHelper {
    fun isLoginExpired(code: Int, message: String?) = isTokenExpired(code, message)

    fun showLoginPage(activity: Activity) = goLogin(activity)

    fun showToast(message: String?) = ToastUtils.show(message)
}
