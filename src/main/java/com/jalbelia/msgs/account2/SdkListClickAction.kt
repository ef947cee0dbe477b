package com.jalbelia.msgs.account2

import app.web.page.launcher.WebPageLauncher

class SdkListClickAction(private val activity: MyProfileActivity) : () -> Unit {
    override fun invoke() {
        // Opens the list of third-party SDKs the app uses.
        WebPageLauncher.open(
            activity,
            "sdk_list_agreement",
            "第三方SDK清单",
            1
        )
    }
}
