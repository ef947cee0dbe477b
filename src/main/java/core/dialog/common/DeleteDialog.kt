package core.dialog.common

import android.app.Activity
import app.ui.dialog.ConfirmDialog

/**
 * Asks before a bill is deleted: the confirm dialog, whose confirm button calls [OnDeleteListener].
 */
class DeleteDialog(activity: Activity) {
    private val dialog = ConfirmDialog(activity, "", "确定删除这条账单吗？")

    fun setOnDeleteListener(listener: OnDeleteListener) {
        dialog.confirmListener = object : ConfirmDialog.ConfirmListener {
            override fun onClick() = listener.delete()
        }
    }

    fun show() = dialog.show()

    interface OnDeleteListener {
        fun delete()
    }
}
