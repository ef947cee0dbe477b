package common.helper.app

import android.app.Activity
import app.common.utils.ToastUtils
import app.user.common.goLogin
import app.user.common.isTokenExpired
import app.user.common.openLogin
import com.core.app.AppSetup

/**
 * Sign-in helpers of the account removal screen.
 */
object BillTypeNavigator {
    fun handleLoginError(code: Int, message: String?) = isTokenExpired(code, message)

    fun startLogin(activity: Activity) = goLogin(activity)

    fun navigateToLogin() = openLogin(AppSetup.context)

    fun showToast(message: String?) = ToastUtils.show(message)
}
