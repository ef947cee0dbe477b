/*
 * Exercises MyProfileActivity as reached from the home screen, both signed out and signed in
 * against the test backend. openProfile starts MainActivity, taps the header icon and builds the
 * profile from the intent it recorded. tokenWorks asks the server whether a token is still
 * accepted; LogoutActivityTest shares both helpers. The tests cover the sign-in prompt, the
 * active-days slogan, the rows that open other screens, the stored push switch, signing out, and
 * removing the account from the warning dialog.
 */
package com.jalbelia.msgs.account2

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.common.utils.KeyValueStore
import app.network.api.ApiClient
import app.user.common.UserSession
import app.user.common.isLoggedIn
import app.web.page.launcher.WebPageActivity
import com.ixnotro.tyjw.BillBean
import com.jalbelia.msgs.MainActivity
import com.jalbelia.msgs.login.PhoneLoginActivity
import com.xd.account.enjoycarving.R
import kotlinx.coroutines.runBlocking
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

/** Starts the app and opens the profile from the home header, as the user does. */
internal fun AppTest.openProfile(): Pair<MainActivity, MyProfileActivity> {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // Waits for the home fragment to resume and, when a user is signed in, for the session's
    // loginInfo to load, so the profile opened next shows the signed-in state.
    waitFor { main.homeFragment?.isResumed == true && (!isLoggedIn() || UserSession.getInstance().loginInfo != null) }
    main.findViewById<View>(R.id.iv_mine).performClick()
    // The profile is built from the intent MainActivity recorded, since Robolectric does not
    // launch it; returning both lets tests check either screen.
    return main to Robolectric.buildActivity(MyProfileActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
}

/** Whether the server still takes [token]. */
internal fun tokenWorks(token: String) = runBlocking { ApiClient(1).api().getUserBean(mapOf("token" to token)).code == 200 }

class MyProfileActivityTest : AppTest() {

    private fun MyProfileActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun signedOutProfileOffersSignIn() {
        val (_, profile) = openProfile()
        assertEquals("登录账号", profile.text(R.id.tv_name))
        assertEquals("点击头像登录", profile.text(R.id.tv_login_tip))
        // Signed out, the exit-login button is hidden.
        assertEquals(View.GONE, profile.findViewById<View>(R.id.tv_exit_login).visibility)

        profile.findViewById<View>(R.id.iv_head).performClick()
        assertEquals(PhoneLoginActivity::class.java.name, shadowOf(profile).nextStartedActivity.component?.className)
        // The security row needs a session: signed out, it only toasts and starts nothing.
        profile.findViewById<View>(R.id.cl_pass).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "请先登录" }
        assertNull(shadowOf(profile).nextStartedActivity)
    }

    @Test
    fun signedInProfileShowsThePhoneAndTheSloganOfTheActiveDays() {
        signIn("13811110007")
        runBlocking {
            // Four bills fall on three distinct days, because 2024-05-02 appears twice, so the
            // slogan must count 3 days, not 4.
            for (day in listOf("2024-05-01", "2024-05-02", "2024-05-02", "2024-06-09"))
                ApiClient(1).api().createBill(BillBean().apply { billAmount = "5"; billDate = day })
        }
        val (_, profile) = openProfile()
        assertEquals("13811110007", profile.text(R.id.tv_name))
        assertEquals("一日一钱，十日十钱，坚持记账的第3天", profile.text(R.id.tv_login_tip))
        // createdFromResId shows the avatar was set from the default mipmap resource.
        assertEquals(R.mipmap.ic_avatar, shadowOf(profile.findViewById<ImageView>(R.id.iv_head).drawable).createdFromResId)
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.tv_exit_login).visibility)

        profile.findViewById<View>(R.id.cl_pass).performClick()
        assertEquals(SecuritySettingsActivity::class.java.name, shadowOf(profile).nextStartedActivity.component?.className)
    }

    @Test
    fun rowsOpenTheirPagesAndThePushSwitchIsKept() {
        val (_, profile) = openProfile()
        val pages = listOf(R.id.rl_xy to "用户协议", R.id.cl_privacy to "隐私协议", R.id.cl_help to "帮助",
            R.id.rl_detailed to "收集个人信息明示清单", R.id.rl_sdk to "第三方SDK清单")
        // Each row opens WebPageActivity, built here from the recorded intent to read the title it
        // shows.
        for ((row, title) in pages) {
            profile.findViewById<View>(row).performClick()
            val page = Robolectric.buildActivity(WebPageActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
            assertEquals(title, page.findViewById<TextView>(R.id.tv_title).text.toString())
        }
        profile.findViewById<View>(R.id.cl_permissions).performClick()
        // The permissions row opens the system app-details settings by action rather than by
        // component.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(profile).nextStartedActivity.action)
        profile.findViewById<View>(R.id.cl_opinion).performClick()
        assertEquals(FeedbackActivity::class.java.name, shadowOf(profile).nextStartedActivity.component?.className)

        profile.findViewById<CheckBox>(R.id.iv_switch).performClick()
        // The tap must store isPush as true; a fresh profile built afterwards must read the
        // checked state back.
        waitFor { KeyValueStore.getInstance().getBoolean("isPush") }
        val again = Robolectric.buildActivity(MyProfileActivity::class.java).setup().get()
        assertTrue(again.findViewById<CheckBox>(R.id.iv_switch).isChecked)
    }

    @Test
    fun exitLoginEndsTheSessionAndHomeShowsSignedOut() {
        val token = signIn("13811110008")
        val (main, profile) = openProfile()
        profile.findViewById<View>(R.id.tv_exit_login).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // Signing out turns the profile back to its signed-out name without closing it.
        waitFor { profile.text(R.id.tv_name) == "登录账号" }
        assertEquals("", KeyValueStore.getInstance().getString("token"))
        assertEquals("", KeyValueStore.getInstance().getString("phone"))
        assertNull(UserSession.getInstance().loginInfo)
        assertFalse(tokenWorks(token))
        // The still-open MainActivity must show its signed-out hint too.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_no_login_hint).visibility)
    }

    @Test
    fun cancellingTheWarningAsksAgainAndGoingOnRemovesTheAccount() {
        val token = signIn("13811110009")
        val (_, profile) = openProfile()
        profile.findViewById<View>(R.id.tv_logout_account).performClick()
        val warning = ShadowDialog.getLatestDialog()
        // Back on the warning must leave it showing, so the user is asked again rather than let
        // off.
        warning.onBackPressed()
        waitFor { warning.isShowing }

        warning.findViewById<View>(R.id.tv_sure).performClick()
        // After that back press, confirming removes the account straight from the dialog with a
        // toast, where in LogoutActivityTest the same button starts LogoutActivity.
        waitFor { ShadowToast.getTextOfLatestToast() == "已注销，3s后将自动退出应用" }
        assertFalse(tokenWorks(token))
        // The server already refuses the token, while the local copy stays until the 3-second
        // delay named in the toast runs out.
        assertEquals(token, KeyValueStore.getInstance().getString("token"))
        // Advancing the main looper by 3 s runs the delayed step that clears the token, phone and
        // session and finishes the profile with result 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("", KeyValueStore.getInstance().getString("token"))
        assertEquals("", KeyValueStore.getInstance().getString("phone"))
        assertNull(UserSession.getInstance().loginInfo)
        assertEquals(1000, shadowOf(profile).resultCode)
        assertTrue(profile.isFinishing)
    }
}
