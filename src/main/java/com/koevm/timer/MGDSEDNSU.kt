package com.koevm.timer

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.common.utils.KeyValueStore
import app.notification.helper.NotificationHelper
import com.ixnotro.tyjw.TaggedData
import com.ixnotro.tyjw.TimeEntry
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

/**
 * The bill reminder: holds the saved "timeList" and shows the reminder notification at each of
 * its times, every day. Starting it again or posting TaggedData(30) reloads the times.
 */
class MGDSEDNSU : Service() {

    private val handler = Handler(Looper.getMainLooper())
    private val remind = Runnable {
        NotificationHelper.showNotification(application)
        scheduleNext()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        scheduleNext()
        return START_STICKY
    }

    override fun onDestroy() {
        handler.removeCallbacks(remind)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TaggedData) {
        if (event.tag == 30) scheduleNext()
    }

    /** Waits for the nearest saved time; none saved, none waited for. */
    private fun scheduleNext() {
        handler.removeCallbacks(remind)
        val times = KeyValueStore.getInstance().getList("timeList").map { (it as TimeEntry).time }
        if (times.isEmpty()) return
        val now = System.currentTimeMillis()
        handler.postDelayed(remind, times.minOf { nextTime(it, now) } - now)
    }

    /** The next moment after [now] that the clock shows [time] ("HH:mm"). */
    private fun nextTime(time: String, now: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = now
        calendar.set(Calendar.HOUR_OF_DAY, time.substringBefore(":").toInt())
        calendar.set(Calendar.MINUTE, time.substringAfter(":").toInt())
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        if (calendar.timeInMillis <= now) calendar.add(Calendar.DAY_OF_MONTH, 1)
        return calendar.timeInMillis
    }

    /** Whether the service of class [name] runs in this app. */
    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context, name: String): Boolean =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .getRunningServices(Int.MAX_VALUE).any { it.service.className == name }
}
