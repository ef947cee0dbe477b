package com.common.utils

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat

/**
 * The system's notification switches for this app.
 */
object NotificationUtils {
    fun areEnabled(context: Context) = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** A channel not made yet cannot have been switched off, so it counts as on. */
    @RequiresApi(Build.VERSION_CODES.O)
    fun isChannelEnabled(context: Context, id: String): Boolean {
        val channel = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotificationChannel(id)
        return channel == null || channel.importance != NotificationManager.IMPORTANCE_NONE
    }
}
