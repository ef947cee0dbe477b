package com.jalbelia.msgs.account2

import app.ui.dialog.LogoutDialog

class ShowProgressDialogAction(private val activity: MyProfileActivity) : () -> Unit {
    override fun invoke() {
        // The dialog is created on first call only and reused afterwards.
        if (activity.logoutDialog == null) {
            activity.logoutDialog = LogoutDialog(activity, 0)
        }
        val logoutDialog = activity.logoutDialog!!
        // The confirm listener is set again on every show.
        logoutDialog.confirmListener = DialogCancelListener(activity)
        activity.logoutDialog!!.show()
    }
}
