package com.jalbelia.msgs.account2

import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Opens the system settings of this app, where its permissions are granted or withdrawn.
 */
class PermissionsClickAction(private val activity: MyProfileActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}
