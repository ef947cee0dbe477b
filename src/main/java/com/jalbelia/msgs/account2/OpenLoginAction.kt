package com.jalbelia.msgs.account2

import app.user.common.checkLogin

/**
 * Zero-argument action that opens sign-in from the profile activity unless signed in.
 */
class OpenLoginAction(
    private val activity: MyProfileActivity
) : () -> Unit {
    override fun invoke() {
        activity.checkLogin(1)
    }
}
