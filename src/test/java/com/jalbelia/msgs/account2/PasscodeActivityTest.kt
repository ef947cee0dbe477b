/*
 * Tests PasscodeActivity opened from MainActivity at launch, or directly with the isCode or
 * isChecked extra. Helpers shared with SecuritySettingsActivityTest tap digits on the keypad and
 * set or read the signed-in user's passcode and secure phone through ApiClient. This lets a test
 * prepare server state before opening the screen. Most tests wait for savedPassword, the prompt
 * text or the forget link, which shows the server's passcode has loaded, before typing.
 */
package com.jalbelia.msgs.account2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import app.common.utils.KeyValueStore
import app.network.api.ApiClient
import backend.BackendServer
import com.base.bean.VerifyCodeRequest
import com.core.app.AppSetup
import com.ixnotro.tyjw.PrivacyPasswordBean
import com.jalbelia.msgs.MainActivity
import com.xd.account.enjoycarving.R
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest

/**
 * Index n holds the key for digit n, so enterCode indexes by it - '0'; a character other than 0-9
 * gives an index outside the list.
 */
private val keys = listOf(R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9)

/** Taps [code] on the passcode keypad. */
internal fun enterCode(activity: Activity, code: String) = code.forEach { activity.findViewById<View>(keys[it - '0']).performClick() }

/** The signed-in user's passcode as the server keeps it. */
internal fun serverPasscode() = runBlocking { ApiClient(1).api().getUserInfo().data.privacyPassword }

/**
 * Saves code as both the passcode and its confirmation, so the pair always matches.
 */
internal fun setPasscode(code: String) = runBlocking {
    ApiClient(1).api().savePrivacyPassword(PrivacyPasswordBean().apply { privacyPassword = code; confirmPrivacyPassword = code })
}

internal fun setSecurePhone(phone: String) = runBlocking {
    // The phone goes as a multipart/form-data body. The code the backend records for it is read
    // back with BackendServer.smsCode and sent to verifyCode, and !! fails the test if none was
    // recorded.
    ApiClient(1).api().sendSms(phone.toRequestBody("multipart/form-data".toMediaTypeOrNull()))
    ApiClient(1).api().verifyCode(VerifyCodeRequest().apply { mobile = phone; verifyCode = BackendServer.smsCode(phone)!! })
}

class PasscodeActivityTest : AppTest() {

    @Test
    fun startFromTheLauncherAsksForThePasscodeAndRefusesAWrongOne() {
        signIn("13811110003")
        setPasscode("1234")
        // Both the server passcode and the locally stored pass are set before MainActivity starts;
        // the test then expects MainActivity to start PasscodeActivity.
        KeyValueStore.getInstance().put("pass", "1234")
        val main = Robolectric.buildActivity(MainActivity::class.java, launch()).setup().get()
        // peekNextStartedActivity leaves the intent in place so the next line can take it with
        // nextStartedActivity.
        waitFor { shadowOf(main).peekNextStartedActivity()?.component?.className == PasscodeActivity::class.java.name }
        val passcode = Robolectric.buildActivity(PasscodeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Waits until the server's passcode has loaded; the offline test below types before that
        // on purpose.
        waitFor { passcode.savedPassword == "1234" }
        assertEquals("输入4位数字密码", passcode.findViewById<TextView>(R.id.tv_top).text.toString())

        enterCode(passcode, "9999")
        assertEquals("您输入的密码不正确，请重新输入", ShadowToast.getTextOfLatestToast())
        assertFalse(passcode.isFinishing)
        enterCode(passcode, "1234")
        // The right code starts MainActivity again and finishes the passcode screen.
        assertEquals(MainActivity::class.java.name, shadowOf(passcode).nextStartedActivity.component?.className)
        assertTrue(passcode.isFinishing)
    }

    @Test
    fun threeWrongCodesLockThePasscodeForFiveMinutes() {
        signIn("13811110012")
        setPasscode("1234")
        val intent = Intent(AppSetup.context, PasscodeActivity::class.java).putExtra("isCode", true)
        val passcode = Robolectric.buildActivity(PasscodeActivity::class.java, intent).setup().get()
        waitFor { passcode.savedPassword == "1234" }
        // Twelve digits make three wrong four-digit entries, 1111, 2222 and 3333, after which even
        // the right 1234 is refused with the lock toast.
        enterCode(passcode, "111122223333")
        enterCode(passcode, "1234")
        assertEquals("失败次数过多,请五分钟之后再试", ShadowToast.getTextOfLatestToast())
        assertFalse(passcode.isFinishing)
    }

    @Test
    fun digitsTypedBeforeThePasscodeHasComeAreNotTakenForANewOne() {
        signIn("13811110031")
        setPasscode("1234")
        (AppSetup.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).let { shadowOf(it).setActiveNetworkInfo(null) }
        val intent = Intent(AppSetup.context, PasscodeActivity::class.java).putExtra("isCode", true)
        val passcode = Robolectric.buildActivity(PasscodeActivity::class.java, intent).setup().get()
        enterCode(passcode, "5678")
        // The digits must not count as the first entry of a new passcode, which would move the
        // prompt to the confirm step.
        assertNotEquals("确认4位数字密码", passcode.findViewById<TextView>(R.id.tv_top).text.toString())
    }

    @Test
    fun turningThePasscodeOffOfflineKeepsItAndTheScreen() {
        signIn("13811110032")
        setPasscode("1234")
        val intent = Intent(AppSetup.context, PasscodeActivity::class.java).putExtra("isChecked", true)
        val passcode = Robolectric.buildActivity(PasscodeActivity::class.java, intent).setup().get()
        // isChecked opens the turn-off mode, and the network is cut only once its prompt is shown.
        waitFor { passcode.findViewById<TextView>(R.id.tv_top).text.toString() == "取消4位数字密码" }
        (AppSetup.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).let { shadowOf(it).setActiveNetworkInfo(null) }
        enterCode(passcode, "1234")
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast())
        assertFalse(passcode.isFinishing)
        // serverPasscode goes through ApiClient directly and confirms the passcode is still set.
        assertEquals("1234", serverPasscode())
    }

    @Test
    fun aForgottenPasscodeIsResetThroughTheSecurePhoneAndSetAnew() {
        signIn("13811110004")
        setSecurePhone("13911110004")
        setPasscode("1234")
        val intent = Intent(AppSetup.context, PasscodeActivity::class.java).putExtra("isCode", true)
        val passcode = Robolectric.buildActivity(PasscodeActivity::class.java, intent).setup().get()
        // The forget link becomes visible once the screen has loaded; a secure phone was set
        // above.
        waitFor { passcode.findViewById<View>(R.id.tv_forget).visibility == View.VISIBLE }

        passcode.findViewById<View>(R.id.tv_forget).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_yes).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "重置密码消息已发送至您的手机" }
        // After the reset, the screen's savedPassword and the server passcode are both empty, so
        // the next entries create a new passcode.
        waitFor { passcode.savedPassword == "" }
        assertEquals("", serverPasscode())

        enterCode(passcode, "2468")
        // With no saved passcode, the first entry asks for confirmation, and the matching second
        // entry saves 2468 and closes the screen.
        assertEquals("确认4位数字密码", passcode.findViewById<TextView>(R.id.tv_top).text.toString())
        enterCode(passcode, "2468")
        waitFor { passcode.isFinishing }
        assertEquals("2468", serverPasscode())
    }
}
