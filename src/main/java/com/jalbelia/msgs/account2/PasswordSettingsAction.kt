/*
 * For a logged-in user, it opens the security settings screen and logs a "password" analytics
 * event. Otherwise it only shows a toast asking the user to log in first.
 */
package com.jalbelia.msgs.account2

import android.content.Intent
import com.umeng.analytics.MobclickAgent
import app.common.utils.ToastUtils
import app.user.common.isLoggedIn

class PasswordSettingsAction(private val activity: MyProfileActivity) : () -> Unit {
    override fun invoke() {
        if (isLoggedIn()) {
            // The profile activity's result handling receives request code 888 when this screen
            // returns.
            activity.startActivityForResult(
                Intent(activity, SecuritySettingsActivity::class.java),
                888
            )
            MobclickAgent.onEvent(activity, "password")
        } else {
            ToastUtils.show("请先登录")
        }
    }
}
