package noteapp.core.common.note

import android.app.Activity
import app.ui.dialog.ConfirmDialog as MessageDialog

/**
 * The notes tab's question before a note is deleted: the app's confirm dialog.
 */
class ConfirmDialog(activity: Activity) {
    private val dialog = MessageDialog(activity, "提示", "确定删除这条便签吗？")

    interface OnConfirmListener {
        fun onConfirm()
    }

    fun setOnConfirmListener(listener: OnConfirmListener) {
        dialog.confirmListener = object : MessageDialog.ConfirmListener {
            override fun onClick() = listener.onConfirm()
        }
    }

    fun show() = dialog.show()
}
