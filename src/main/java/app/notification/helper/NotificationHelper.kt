/*
 * Builds and posts one reminder notification that opens MainActivity when tapped. showNotification
 * gets the system NotificationManager. On Android O and later it registers a low-importance
 * channel and builds against that channel. It then sets the title, text, icons, sound and an
 * auto-cancelling content intent before posting. The manager and builder are kept in static fields
 * that each call overwrites.
 */
package app.notification.helper

import android.annotation.SuppressLint
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat

import com.jalbelia.msgs.MainActivity

import org.litepal.R

object NotificationHelper {

    /**
     * Null until showNotification first runs. After that it holds the manager from the latest
     * call.
     */
    @JvmField
    var notificationManager: NotificationManager? = null
    @JvmField
    var notificationBuilder: NotificationCompat.Builder? = null

    @SuppressLint("RemoteViewLayout")
    @JvmStatic
    fun showNotification(application: Application) {
        notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager
        // From API 26 a notification needs a registered channel. Creating a channel with an
        // existing id does not add a second one, so repeat calls stay harmless.
        notificationBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                "Notifa",
                application.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW)
            notificationManager!!.createNotificationChannel(notificationChannel)
            NotificationCompat.Builder(application, "Notifa")
        } else NotificationCompat.Builder(application)
        val mainIntent = Intent(application, MainActivity::class.java)
        // Request code 1 with FLAG_UPDATE_CURRENT reuses the same PendingIntent across calls and
        // refreshes its extras instead of making a new one.
        val pendingIntent = PendingIntent.getActivity(
            application,
            1,
            mainIntent,
            PendingIntent.FLAG_UPDATE_CURRENT)
        notificationBuilder!!.setContentTitle("\u65f6\u95f4\u5230\uff01\uff01\uff01\uff01\uff01")
            .setContentText("\u8bb0\u8d26\u65f6\u95f4\u5230\u5566\uff0c\u8d76\u5feb\u8bb0\u4e00\u7b14\u5427")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(BitmapFactory.decodeResource(application.resources, R.mipmap.ic_launcher))
            .setWhen(System.currentTimeMillis())
            .setDefaults(Notification.DEFAULT_SOUND)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
        // The fixed id 20 makes each call replace the notification already shown rather than add
        // another.
        notificationManager!!.notify(20, notificationBuilder!!.build())
    }
}
