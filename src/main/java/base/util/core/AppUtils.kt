/*
 * A token counts as expired only for code 501 with that exact message; toasts may come from any
 * thread.
 */
package base.util.core

import app.common.utils.ToastUtils
import app.user.common.isTokenExpired

object AppUtils {
    fun checkLoginExpired(code: Int, message: String?) = isTokenExpired(code, message)

    fun showToast(message: String?) = ToastUtils.show(message)
}
