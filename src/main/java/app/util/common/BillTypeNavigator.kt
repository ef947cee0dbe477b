package app.util.common

import android.app.Activity
import android.content.Intent
import app.common.utils.ToastUtils
import app.user.common.goLogin
import app.user.common.isTokenExpired
import com.core.app.AppSetup
import com.jalbelia.msgs.MainActivity

/**
 * Sign-out helpers of the profile screen.
 */
object BillTypeNavigator {
    fun isLoginExpired(code: Int, message: String?) = isTokenExpired(code, message)

    fun navigateToLogin(activity: Activity) = goLogin(activity)

    /** Back to the home screen, every other screen closed. */
    fun navigateToMain() = AppSetup.context.startActivity(
        Intent(AppSetup.context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    )

    fun showToast(message: String?) = ToastUtils.show(message)
}
