package com.jalbelia.msgs.account2

import app.ui.dialog.LogoutDialog

class DialogCancelListener(private val activity: MyProfileActivity) : LogoutDialog.OnConfirmListener {
    /**
     * Confirming the first warning calls back into showLogoutDialog, which asks once more.
     */
    override fun onClick() {
        activity.showLogoutDialog()
    }
}
