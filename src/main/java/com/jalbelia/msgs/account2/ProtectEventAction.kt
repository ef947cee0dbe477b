/*
 * Only records a "protect" analytics event for the profile activity; nothing else happens.
 */
package com.jalbelia.msgs.account2

import com.umeng.analytics.MobclickAgent

class ProtectEventAction(private val activity: MyProfileActivity) : () -> Unit {
    override fun invoke() {
        MobclickAgent.onEvent(activity, "protect")
    }
}
