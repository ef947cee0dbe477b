package base.ui.core

import android.app.Activity
import app.common.utils.NetworkUtils
import app.common.utils.ToastUtils

/**
 * Network, sign-in and toast helpers of the home screen.
 */
object BillTypeNavigator {
    fun isNetworkConnected() = NetworkUtils.isNetworkAvailable()

    fun openLogin(activity: Activity, fromTag: Int) = app.user.common.openLogin(activity, fromTag)

    fun showToast(message: String?) = ToastUtils.show(message)
}
