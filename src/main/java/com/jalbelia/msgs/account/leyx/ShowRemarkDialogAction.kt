package com.jalbelia.msgs.account.leyx

import com.evbera.jdsu.LabelDialog

class ShowRemarkDialogAction(private val activity: AddBillActivity) : () -> Unit {
    override fun invoke() {
        // The dialog is created once and reused on later clicks
        if (activity.remarkDialog == null) {
            activity.remarkDialog = LabelDialog(activity, activity.remark, activity.label)
        }

        // The listener and contents are set again on every show, so a reused dialog gets the
        // current remark and label.
        activity.remarkDialog!!.setOnConfirmListener(OnConfirmRemarkListener(activity))
        activity.remarkDialog!!.setRemarkAndLabel(activity.remark, activity.label)
        activity.remarkDialog!!.showNow(activity.supportFragmentManager, "mInputRemarkDialog")
    }
}
