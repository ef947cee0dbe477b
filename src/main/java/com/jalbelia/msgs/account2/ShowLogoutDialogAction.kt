/*
 * Creates the activity's logout dialog on first use, sets its cancel and confirm listeners again
 * on every call, and then shows it.
 */
package com.jalbelia.msgs.account2

import android.content.Intent
import app.ui.dialog.LogoutDialog

class ShowLogoutDialogAction(private val activity: MyProfileActivity) : () -> Unit {
    override fun invoke() {
        // The dialog is kept on the activity, so later calls reuse the same instance.
        if (activity.logoutDialog == null) {
            activity.logoutDialog = LogoutDialog(activity, 0)
        }
        val logoutDialog = activity.logoutDialog!!
        // Cancelling calls showLogoutDialog on the activity, so the dialog comes back instead of
        // simply closing.
        logoutDialog.setOnCancelListener(DialogCancelListener(activity))
        // Going on opens the account removal screens; their result 1000 closes the profile.
        logoutDialog.confirmListener = object : LogoutDialog.OnConfirmListener {
            override fun onClick() {
                activity.startActivityForResult(Intent(activity, LogoutActivity::class.java), 1000)
            }
        }
        activity.logoutDialog!!.show()
    }
}
