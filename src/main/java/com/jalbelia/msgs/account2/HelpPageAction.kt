/*
 * When invoked as a no-argument function, it logs a "help" analytics event and then opens the help
 * page through WebPageLauncher with a help title.
 */
package com.jalbelia.msgs.account2

import com.umeng.analytics.MobclickAgent
import app.web.page.launcher.WebPageLauncher

class HelpPageAction(private val activity: MyProfileActivity) : () -> Unit {
    override fun invoke() {
        MobclickAgent.onEvent(activity, "help")
        WebPageLauncher.open(
            activity,
            "https://h5.example/agreement/help.html",
            "帮助",
            3
        )
    }
}
