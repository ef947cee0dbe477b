package core.ui.tools

import android.app.Activity
import app.common.utils.ToastUtils
import app.common.utils.Utils
import app.user.common.checkLogin

/**
 * Sign-in helpers.
 */
object BillTypeNavigator {
    /** Opens sign-in unless signed in. */
    fun show(activity: Activity, fromTag: Int) {
        activity.checkLogin(fromTag)
    }

    fun isValidPhone(phone: String) = Utils.isPhone(phone)

    fun showToast(message: String?) = ToastUtils.show(message)
}
