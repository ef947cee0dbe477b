/*
 * Tests the privacy-passcode and fingerprint switches of SecuritySettingsActivity against the test
 * backend. Turning the passcode switch on first requires a secure phone, verified by an SMS code
 * in a dialog. It then opens PasscodeActivity, which the test builds from the recorded intent with
 * passcodeScreen and drives with enterCode. Turning the switch off goes through the same screen in
 * its turn-off mode. Results are read back from the server with serverPasscode and from the
 * switches, and the fingerprint test stubs FingerprintManager through Robolectric's shadow.
 */
package com.jalbelia.msgs.account2

import android.hardware.fingerprint.FingerprintManager
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import app.common.utils.KeyValueStore
import backend.BackendServer
import com.core.app.AppSetup
import com.xd.account.enjoycarving.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest

class SecuritySettingsActivityTest : AppTest() {

    private fun openSettings() = Robolectric.buildActivity(SecuritySettingsActivity::class.java).setup().get()

    private fun passcodeScreen(settings: SecuritySettingsActivity) =
        Robolectric.buildActivity(PasscodeActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()

    @Test
    fun asksForASecurePhoneThenTurnsThePasscodeOn() {
        signIn("13811110005")
        val settings = openSettings()
        // The phone row reads as not set once the settings have loaded.
        waitFor { settings.findViewById<TextView>(R.id.tv_phone).text.toString() == "未设置" }

        // Without a secure phone the switch asks for one, verified by an SMS code.
        settings.findViewById<Switch>(R.id.sw_privacy).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The switch stays off while the phone dialog is open.
        assertFalse(settings.findViewById<Switch>(R.id.sw_privacy).isChecked)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.ed_phone).setText("13911110005")
        dialog.findViewById<View>(R.id.tv_send).performClick()
        // The code is read from what the backend recorded for the phone once the send request has
        // arrived.
        waitFor { BackendServer.smsCode("13911110005") != null }
        dialog.findViewById<EditText>(R.id.ed_code).setText(BackendServer.smsCode("13911110005"))
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        waitFor { settings.findViewById<TextView>(R.id.tv_phone).text.toString() == "13911110005" }
        assertFalse(dialog.isShowing)

        // The passcode is entered twice; a different second entry starts again.
        settings.findViewById<Switch>(R.id.sw_privacy).performClick()
        // peek leaves the intent in place for passcodeScreen to take.
        waitFor { shadowOf(settings).peekNextStartedActivity() != null }
        val passcode = passcodeScreen(settings)
        enterCode(passcode, "1234")
        enterCode(passcode, "5678")
        waitFor { ShadowToast.getTextOfLatestToast() == "两次输入密码不一致，请重新输入" }
        // A mismatch returns the screen to the create step, so the next two entries start over.
        assertEquals("创建4位数字密码", passcode.findViewById<TextView>(R.id.tv_top).text.toString())
        enterCode(passcode, "1234")
        enterCode(passcode, "1234")
        waitFor { passcode.isFinishing }
        assertEquals("1234", serverPasscode())
        waitFor { settings.findViewById<Switch>(R.id.sw_privacy).isChecked }
    }

    @Test
    fun turnsThePasscodeOffWithTheRightCode() {
        signIn("13811110006")
        setSecurePhone("13911110006")
        setPasscode("1234")
        val settings = openSettings()
        // With a passcode on the server, the switch starts checked.
        waitFor { settings.findViewById<Switch>(R.id.sw_privacy).isChecked }

        settings.findViewById<Switch>(R.id.sw_privacy).performClick()
        waitFor { shadowOf(settings).peekNextStartedActivity() != null }
        val passcode = passcodeScreen(settings)
        waitFor { passcode.findViewById<TextView>(R.id.tv_top).text.toString() == "取消4位数字密码" }
        enterCode(passcode, "4321")
        // A wrong code is refused with a toast and the screen stays in turn-off mode.
        assertEquals("您输入的密码不正确，请重新输入", ShadowToast.getTextOfLatestToast())
        enterCode(passcode, "1234")
        // The right code clears the server passcode, after which the switch is off.
        waitFor { serverPasscode() == "" }
        assertFalse(settings.findViewById<Switch>(R.id.sw_privacy).isChecked)
    }

    @Test
    fun theFingerprintSwitchTurnsOffAfterTheFingerprintsAreGone() {
        signIn("13811110033")
        setPasscode("1234")
        // isHand is stored as true with fingerprint hardware present but no fingerprints enrolled.
        KeyValueStore.getInstance().put("isHand", true)
        val fingerprints = Shadow.extract<ShadowFingerprintManager>(AppSetup.context.getSystemService(FingerprintManager::class.java))
        fingerprints.setIsHardwareDetected(true)
        fingerprints.setHasEnrolledFingerprints(false)
        val settings = openSettings()
        waitFor { settings.findViewById<Switch>(R.id.sw_privacy).isChecked && settings.findViewById<Switch>(R.id.sw_hand).isChecked }

        settings.findViewById<Switch>(R.id.sw_hand).performClick()
        // Each wait's default is the opposite of the value awaited, so a missing key cannot
        // satisfy it.
        waitFor { KeyValueStore.getInstance().get("isHand", true) == false }
        // Once fingerprints are enrolled, the same switch can be turned on again and stores true.
        fingerprints.setHasEnrolledFingerprints(true)
        settings.findViewById<Switch>(R.id.sw_hand).performClick()
        waitFor { KeyValueStore.getInstance().get("isHand", false) == true }
        assertTrue(settings.findViewById<Switch>(R.id.sw_hand).isChecked)
    }
}
