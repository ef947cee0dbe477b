package com.jalbelia.msgs.account.leyx

import com.evbera.jdsu.LabelDialog

class OnConfirmRemarkListener(private val activity: AddBillActivity) : LabelDialog.OnConfirmListener {
    override fun onConfirm(remark: String, tagName: String) {
        // The fields are written by RemarkSaveAction, passed through
        // runOnUiThread.
        activity.runOnUiThread(RemarkSaveAction(activity, remark, tagName))
    }
}
