package app.common.utils

import android.widget.Toast
import com.core.app.AppSetup

/**
 * Shows a short toast from any thread.
 */
object ToastUtils {
    @JvmStatic
    fun show(message: String?) {
        MainThread.runOnUiThread { Toast.makeText(AppSetup.context, message, Toast.LENGTH_SHORT).show() }
    }

    @JvmStatic
    fun showToast(message: String?) = show(message)
}
