/*
 * Checks the notification settings screen against the notification switch held by Robolectric's
 * shadow NotificationManager. The screen is reached the way a user reaches it, from the footer of
 * the reminder list, and that started intent is reused for every later build. With notifications
 * on, the button reads 已开启 and is disabled. With them off, it reads 去开启 and opens the system's
 * per-app notification settings. Switching them back on and then pausing and resuming the same
 * controller relabels the button, and a click then starts nothing.
 */
package com.jalbelia.msgs.account

import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import android.widget.TextView
import app.common.utils.KeyValueStore
import com.core.app.AppSetup
import com.ixnotro.tyjw.TimeEntry
import com.xd.account.enjoycarving.R
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testsupport.AppTest

class NotificationSettingsActivityTest : AppTest() {

    /**
     * The test flips setNotificationsEnabled on this shadow, and the screen reads it as the
     * system's notification switch; notifications start out enabled.
     */
    private val notifications = shadowOf(AppSetup.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Test
    fun showsTheSystemsSwitchAndOpensItsSettingsWhenOff() {
        // the footer of the reminder screen's list opens this screen
        KeyValueStore.getInstance().put("timeList", arrayListOf(TimeEntry("08:30")))
        val reminder = Robolectric.buildActivity(ReminderActivity::class.java).setup().get()
        layOut(reminder.window.decorView)
        // The list is read only after layOut, because children are measured and placed only then,
        // and getChildAt depends on that.
        val list = reminder.findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
        // The last child laid out is the footer; its click is recorded as a started activity, not
        // run.
        list.getChildAt(list.childCount - 1).performClick()
        val intent = shadowOf(reminder).nextStartedActivity
        assertEquals(NotificationSettingsActivity::class.java.name, intent.component!!.className)

        // Built while notifications are still on, so this instance shows the enabled state.
        val on = Robolectric.buildActivity(NotificationSettingsActivity::class.java, intent).setup().get()
        val onButton = on.findViewById<TextView>(R.id.tv_go)
        assertEquals("已开启", onButton.text)
        assertFalse(onButton.isEnabled)

        notifications.setNotificationsEnabled(false)
        // The controller is kept so that this same instance can later be paused and resumed
        // instead of rebuilt.
        val controller = Robolectric.buildActivity(NotificationSettingsActivity::class.java, intent).setup()
        val off = controller.get()
        assertEquals("去开启", off.findViewById<TextView>(R.id.tv_go).text)
        off.findViewById<TextView>(R.id.tv_go).performClick()
        waitFor { true }
        val settings = shadowOf(off).nextStartedActivity
        // The system settings intent names the app through EXTRA_APP_PACKAGE, which must equal the
        // activity's own package name.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(off.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        // switched on in the system's settings, the screen says so on return
        notifications.setNotificationsEnabled(true)
        // Going through pause and resume is the only step between the switch change and the
        // relabelled button, so the screen must reread the switch when it resumes.
        controller.pause().resume()
        assertEquals("已开启", off.findViewById<TextView>(R.id.tv_go).text)
        off.findViewById<TextView>(R.id.tv_go).performClick()
        waitFor { true }
        // Once the switch is on, the click must start no activity, so nextStartedActivity is null.
        assertNull(shadowOf(off).nextStartedActivity)
    }
}
