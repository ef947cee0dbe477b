/*
 * A zero-argument action that records a "privacy" analytics event and then opens the
 * "privacy_agreement" web page over the profile activity through WebPageLauncher.
 */
package com.jalbelia.msgs.account2

import com.umeng.analytics.MobclickAgent
import core.web.tools.page.WebPageLauncher

class OpenPrivacyAction(
    private val activity: MyProfileActivity
) : () -> Unit {
    override fun invoke() {
        MobclickAgent.onEvent(activity, "privacy")
        WebPageLauncher.open(
            activity,
            "privacy_agreement",
            "隐私协议",
            1
        )
    }
}
