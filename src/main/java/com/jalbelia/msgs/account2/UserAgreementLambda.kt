/*
 * Records an analytics event, then opens the user agreement as a web page from the activity.
 */
package com.jalbelia.msgs.account2

import app.web.common.page.WebPageNavigator
import com.umeng.analytics.MobclickAgent

class UserAgreementLambda(private val activity: MyProfileActivity) : () -> Unit {
    override fun invoke() {
        MobclickAgent.onEvent(activity, "user_agreement")
        WebPageNavigator.navigateToWebPage(activity, "user_agreement", "用户协议", 1)
    }
}
