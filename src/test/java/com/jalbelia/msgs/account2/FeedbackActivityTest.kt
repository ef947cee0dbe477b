/*
 * Checks FeedbackActivity's submit button against the test backend. With an empty text box, the
 * submit toast reports failure and the screen stays open. After text is typed, a second submit
 * finishes the screen with a success toast.
 */
package com.jalbelia.msgs.account2

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.xd.account.enjoycarving.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import java.time.Duration

class FeedbackActivityTest : AppTest() {

    @Test
    fun sendsTheTextToTheServerAndRefusesAnEmptyOne() {
        signIn("13811110011")
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        // The empty box is sent and refused with a toast, and the screen must not start finishing.
        waitFor { ShadowToast.getTextOfLatestToast() == "提交失败，请重试" }
        assertFalse(feedback.isFinishing)

        feedback.findViewById<EditText>(R.id.et_content).setText("希望能按周统计")
        // 600 ms of main-looper time pass before the second tap on the same button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        waitFor { feedback.isFinishing }
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
    }
}
