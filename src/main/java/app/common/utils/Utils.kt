package app.common.utils

import android.content.Context
import app.user.common.isTokenExpired

/**
 * Phone check, token check, toast and sign-in, as the dialogs call them.
 */
object Utils {
    fun isPhone(phone: String): Boolean = phone.matches(Regex("^1\\d{10}$"))

    fun isTokenInvalid(code: Int, message: String?) = isTokenExpired(code, message)

    fun goLogin(context: Context) = app.user.common.goLogin(context)

    fun showToast(message: String?) = ToastUtils.show(message)
}
