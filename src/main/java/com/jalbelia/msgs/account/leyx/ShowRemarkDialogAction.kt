package com.jalbelia.msgs.account.leyx

import com.evbera.jdsu.LabelDialog

class ShowRemarkDialogAction(private val activity: AddBillActivity) : () -> Unit {
    override fun invoke() {
        // The dialog is created once and reused on later clicks
        if (activity.selectedDate == null) {
            activity.selectedDate = LabelDialog(activity, activity.accountTypeName, activity.remarks)
        }

        // The listener and contents are set again on every show, so a reused dialog gets the
        // current remark (accountTypeName) and label (remarks).
        activity.selectedDate!!.setOnConfirmListener(OnConfirmRemarkListener(activity))
        activity.selectedDate!!.setRemarkAndLabel(activity.accountTypeName, activity.remarks)
        activity.selectedDate!!.showNow(activity.supportFragmentManager, "mInputRemarkDialog")
    }
}
