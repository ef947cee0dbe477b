/*
 * A zero-argument action that opens the "detailed_list_agreement" web page, with a fixed title,
 * from the profile activity through WebPageLauncher.
 */
package com.jalbelia.msgs.account2

import core.web.tools.page.WebPageLauncher

class OpenCollectionListAction(
    private val activity: MyProfileActivity
) : () -> Unit {
    override fun invoke() {
        WebPageLauncher.open(
            activity,
            "detailed_list_agreement",
            "收集个人信息明示清单",
            1
        )
    }
}
