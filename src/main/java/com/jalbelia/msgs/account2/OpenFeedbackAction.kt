/*
 * A zero-argument action that records a "feedback" analytics event and then starts
 * FeedbackActivity for a result with request code 888.
 */
package com.jalbelia.msgs.account2

import android.content.Intent
import com.umeng.analytics.MobclickAgent

class OpenFeedbackAction(
    private val activity: MyProfileActivity
) : () -> Unit {
    override fun invoke() {
        MobclickAgent.onEvent(activity, "feedback")
        activity.startActivityForResult(
            Intent(activity, FeedbackActivity::class.java),
            888
        )
    }
}
