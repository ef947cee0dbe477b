/*
 * Signs in through the phone screens, starting from the home screen's signed-out hint. The test
 * first creates the account and a bill for today on the backend, then clears the stored token and
 * phone so the app starts signed out. It checks PhoneLoginActivity's number check and
 * VerifyCodeActivity's send button, countdown, agreement tick and wrong-code refusal. Finally, a
 * correct code must fill the session and the stored keys, and home must show its month bill list.
 */
package com.jalbelia.msgs.login

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.common.utils.KeyValueStore
import app.network.api.ApiClient
import app.user.common.UserSession
import backend.BackendServer
import com.ixnotro.tyjw.BillBean
import com.jalbelia.msgs.MainActivity
import com.xd.account.enjoycarving.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import java.time.Duration
import java.time.LocalDate

class PhoneLoginActivityTest : AppTest() {

    @Test
    fun signsInFromHomeWithTheSmsCode() {
        val phone = "13811110001"
        // The user already has a bill at the server from an earlier session.
        signIn(phone)
        runBlocking { ApiClient(1).api().createBill(BillBean().apply { billAmount = "12.50"; billDate = LocalDate.now().toString() }) }
        // Only the local copies are cleared; the account and its bill stay on the server.
        KeyValueStore.getInstance().put("token", "")
        KeyValueStore.getInstance().put("phone", "")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.homeFragment?.isResumed == true }
        main.findViewById<View>(R.id.tv_no_login_hint).performClick()

        // The phone screen refuses a short number.
        val login = Robolectric.buildActivity(PhoneLoginActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText("1381111")
        // A seven-digit number leaves the button disabled, but performClick still runs its
        // listener, which answers with the toast.
        assertFalse(login.findViewById<View>(R.id.tv_btn_get_sms).isEnabled)
        login.findViewById<View>(R.id.tv_btn_get_sms).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "请输入正确的手机号码" }
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        login.findViewById<View>(R.id.tv_btn_get_sms).performClick()
        // A valid number hands over to VerifyCodeActivity and finishes the phone screen.
        assertTrue(login.isFinishing)

        val verify = Robolectric.buildActivity(VerifyCodeActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        assertEquals(phone, verify.findViewById<EditText>(R.id.et_phone).text.toString())
        verify.findViewById<View>(R.id.tv_get_sms).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "短信发送成功" }
        // The countdown shows 59 s right after a successful send.
        assertEquals("重新获取（59s）", verify.findViewById<TextView>(R.id.tv_get_sms).text.toString())
        // The real code is read from what the backend recorded for this phone.
        val code = BackendServer.smsCode(phone)!!

        // No sign-in before the agreement is ticked, nor with a wrong code.
        verify.findViewById<EditText>(R.id.et_sms).setText(code)
        verify.findViewById<View>(R.id.tv_btn).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "登录需要同意用户协议" }
        verify.findViewById<View>(R.id.iv_select_agree).performClick()
        // The wrong code is picked to differ from the real one: 1111 if the real one is 0000, else
        // 0000.
        verify.findViewById<EditText>(R.id.et_sms).setText(if (code == "0000") "1111" else "0000")
        // 600 ms of looper time pass before each repeated tap on the sign-in button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        verify.findViewById<View>(R.id.tv_btn).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(verify.isFinishing)

        verify.findViewById<EditText>(R.id.et_sms).setText(code)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        verify.findViewById<View>(R.id.tv_btn).performClick()
        waitFor { verify.isFinishing }
        assertEquals(phone, UserSession.getInstance().loginInfo?.phoneNumber)
        // The stored token must equal the session's token.
        assertEquals(UserSession.getInstance().loginInfo?.token, KeyValueStore.getInstance().getString("token"))
        assertEquals(phone, KeyValueStore.getInstance().getString("phone"))
        assertEquals(View.GONE, main.findViewById<View>(R.id.ll_no_login_hint).visibility)
        // The bill created before sign-in makes the month list visible once home has loaded it.
        waitFor { main.findViewById<View>(R.id.rv_month_bill).visibility == View.VISIBLE }
    }
}
