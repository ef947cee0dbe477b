/*
 * Cancelling the logout dialog makes the profile activity show that same dialog again.
 */
package com.jalbelia.msgs.account2

import app.ui.dialog.LogoutDialog

class DialogCancelListener(private val activity: MyProfileActivity) : LogoutDialog.CancelCallback {
    override fun onCancel() {
        activity.showLogoutDialog()
    }
}
