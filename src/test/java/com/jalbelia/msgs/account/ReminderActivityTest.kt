/*
 * Tests the reminder screen and the MGDSEDNSU service it starts. The screen tests add times
 * through the time dialog, read them back from the laid-out views and delete them through each
 * row's swipe menu. They reopen the screen after each change to prove the list was saved and not
 * just shown. The service test starts the service with no times, then marks it as running in the
 * shadow ActivityManager. A time added two minutes ahead must then post notification 20 within
 * three minutes of idled main-looper time.
 */
package com.jalbelia.msgs.account

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.TimePicker
import com.core.app.AppSetup
import com.jalbelia.msgs.MainActivity
import com.koevm.timer.MGDSEDNSU
import com.xd.account.enjoycarving.R
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import java.time.Duration
import java.time.LocalTime

class ReminderActivityTest : AppTest() {

    /**
     * Each call builds a new activity, so what it shows comes from saved state and not from an
     * earlier instance.
     */
    private fun open() = Robolectric.buildActivity(ReminderActivity::class.java).setup().get()

    private val none = "还没有提醒，添加一个吧"

    /** The times listed, or the empty state's text. */
    private fun ReminderActivity.times(): List<String> {
        layOut(window.decorView)
        // Only texts that hold a colon, such as "21:05", or that equal the empty-state text are
        // kept, and other labels on the screen are dropped.
        return texts(window.decorView).filter { it.contains(":") || it == none }
    }

    /** Picks a time in the dialog of the add button and confirms it. */
    private fun ReminderActivity.add(hour: Int, minute: Int) {
        // 600 ms of main-looper time pass before the click, matching the half-second spacing that
        // the other screens' tap helpers use.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        findViewById<TextView>(R.id.tv_add).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The TimePicker is set directly; the commit click then reads hour and minute from it.
        dialog.findViewById<TimePicker>(R.id.dp_date).hour = hour
        dialog.findViewById<TimePicker>(R.id.dp_date).minute = minute
        dialog.findViewById<TextView>(R.id.tv_commit).performClick()
    }

    @Test
    fun addsListsAndDeletesReminderTimes() {
        val reminder = open()
        assertEquals(listOf(none), reminder.times())

        reminder.add(21, 5)
        // The first add starts the MGDSEDNSU service.
        assertEquals(MGDSEDNSU::class.java.name, shadowOf(reminder).nextStartedService.component!!.className)
        reminder.add(8, 30)
        // Times are listed in the order they were added, not sorted: 21:05 stays ahead of 08:30.
        assertEquals(listOf("21:05", "08:30"), reminder.times())
        // Adding a time already saved shows a toast and leaves the list as it was.
        reminder.add(21, 5)
        assertEquals("已添加该时间的提醒", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("21:05", "08:30"), reminder.times())

        val again = open()
        assertEquals(listOf("21:05", "08:30"), again.times())
        // Each pass deletes the top row: the first pass leaves 08:30, and the second leaves the
        // empty-state text. The result is checked on this screen and on a freshly opened one.
        for (left in listOf(listOf("08:30"), listOf(none))) {
            val menu = ArrayList<View>()
            again.findViewById<SwipeRecyclerView>(R.id.rv_month_bill).getChildAt(0).findViewsWithText(menu, "删除", View.FIND_VIEWS_WITH_TEXT)
            (menu.single().parent as View).performClick()
            assertEquals(left, again.times())
            assertEquals(left, open().times())
        }
    }

    @Test
    fun theServiceRemindsAtEachSavedTime() {
        // Started while no time is saved, a whole idled day must pass without any notification
        // being posted.
        val service = Robolectric.buildService(MGDSEDNSU::class.java).create().startCommand(0, 1).get()
        val notifications = shadowOf(AppSetup.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1))
        assertEquals(0, notifications.allNotifications.size)

        // with the service running, the screen tells it of a new time
        val running = ActivityManager.RunningServiceInfo().apply { this.service = ComponentName(AppSetup.context, MGDSEDNSU::class.java) }
        // With this list, the ActivityManager reports MGDSEDNSU as a running service.
        shadowOf(AppSetup.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setServices(listOf(running))
        val soon = LocalTime.now().plusMinutes(2)
        open().add(soon.hour, soon.minute)
        // Idling three minutes carries the clock past the time set two minutes ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))

        val shown = notifications.getNotification(20)
        assertEquals("Notifa", shown.channelId)
        assertEquals("时间到！！！！！", shown.extras.getString("android.title"))
        // The notification's PendingIntent holds an intent that opens MainActivity.
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
        // Called by hand, because the service controller never runs its destroy step.
        service.onDestroy()
    }
}
