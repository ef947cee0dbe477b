package base.ui.core

import android.app.Activity
import app.user.common.checkLogin
import app.common.utils.ToastUtils

/**
 * Sign-in and toast helpers of the home screen.
 */
object BillTypeNavigator {
    /** Opens sign-in for a signed-out user. */
    fun openLogin(activity: Activity, fromTag: Int) = activity.checkLogin(fromTag)

    fun showToast(message: String?) = ToastUtils.show(message)
}
