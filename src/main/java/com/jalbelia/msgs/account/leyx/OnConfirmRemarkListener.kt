package com.jalbelia.msgs.account.leyx

import app.common.dialog.BillTypeNavigator
import com.evbera.jdsu.LabelDialog

class OnConfirmRemarkListener(private val activity: AddBillActivity) : LabelDialog.OnConfirmListener {
    override fun onConfirm(remark: String, tagName: String) {
        // The fields are written by RemarkSaveAction, passed through
        // BillTypeNavigator.runOnActivity.
        BillTypeNavigator.runOnActivity(activity, RemarkSaveAction(activity, remark, tagName))
    }
}
