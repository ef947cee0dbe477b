/*
 * Walks the whole account-removal path from the profile screen: a warning dialog, LogoutActivity
 * with its agreement tick, LogoutConfirmActivity and a final confirm dialog. Robolectric only
 * records started activities, so each next screen is built by hand from the intent the previous
 * one recorded, and request code 1000 is kept along the way. At the end the server must refuse the
 * old token, and the stored token, phone and session must be cleared. Every screen in the chain
 * must be finishing, and the application must have started PhoneLoginActivity.
 */
package com.jalbelia.msgs.account2

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.common.utils.KeyValueStore
import app.user.common.UserSession
import com.core.app.AppSetup
import com.jalbelia.msgs.login.PhoneLoginActivity
import com.xd.account.enjoycarving.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import java.time.Duration

class LogoutActivityTest : AppTest() {

    @Test
    fun removesTheAccountThroughTheAgreementAndTheConfirmScreen() {
        val token = signIn("13811110010")
        val (main, profile) = openProfile()
        profile.findViewById<View>(R.id.tv_logout_account).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        val started = shadowOf(profile).nextStartedActivityForResult
        // The profile starts LogoutActivity for a result with request code 1000, and the confirm
        // screen below is started with the same code.
        assertEquals(1000, started.requestCode)

        // The next step needs the removal agreement.
        val logout = Robolectric.buildActivity(LogoutActivity::class.java, started.intent).setup().get()
        logout.findViewById<View>(R.id.tv_next).performClick()
        // The first tap on next, before the agreement is ticked, must be turned down with a toast.
        waitFor { ShadowToast.getTextOfLatestToast() == "请先阅读并同意注销协议" }
        logout.findViewById<View>(R.id.ll_select_agree).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        logout.findViewById<View>(R.id.tv_next).performClick()
        val next = shadowOf(logout).nextStartedActivityForResult
        assertEquals(LogoutConfirmActivity::class.java.name to 1000, next.intent.component?.className to next.requestCode)
        val confirm = Robolectric.buildActivity(LogoutConfirmActivity::class.java, next.intent).setup().get()

        confirm.findViewById<View>(R.id.tv_sure).performClick()
        val last = ShadowDialog.getLatestDialog()
        assertEquals("确认注销", last.findViewById<TextView>(R.id.tv_title).text.toString())
        last.findViewById<View>(R.id.tv_sure).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "注销账户成功" }
        // The server must refuse the token, and the cleared local keys read back as empty strings.
        assertFalse(tokenWorks(token))
        assertEquals("", KeyValueStore.getInstance().getString("token"))
        assertEquals("", KeyValueStore.getInstance().getString("phone"))
        assertNull(UserSession.getInstance().loginInfo)
        assertTrue(main.isFinishing && profile.isFinishing && logout.isFinishing && confirm.isFinishing)
        assertEquals(PhoneLoginActivity::class.java.name, shadowOf(AppSetup.context as Application).nextStartedActivity.component?.className)
    }
}
