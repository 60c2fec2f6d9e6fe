/*
 * Posts one notification whenever this broadcast arrives, on the channel that
 * StatusDownloaderApplication registers at startup. Tapping the notification opens ActivitySplash
 * with the START_WHATS_APP extra set to true. The incoming intent is never read, so every
 * broadcast produces the same notification.
 */
package com.quavolor.statusdownloader

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.quavolor.statusdownloader.view.activity.ActivitySplash
import com.quavolor.statusdownloader.view.activity.START_WHATS_APP

class AlarmNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {

        val contextTitle = context.getString(R.string.app_name)
        // This must match the channel id built in
        // StatusDownloaderApplication.createNotificationChannel, because on API 26 and later a
        // notification on an unregistered channel is not shown.
        val channelId = context.packageName + "-" + contextTitle
        val builder = NotificationCompat.Builder(context, channelId)
        val notificationIntent = Intent(context, ActivitySplash::class.java)

        notificationIntent.putExtra(START_WHATS_APP, true)
        // NEW_TASK is required to start an activity from a receiver context, and together with
        // CLEAR_TASK it clears the existing task so the splash screen starts at the root.
        notificationIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TASK

        // FLAG_ONE_SHOT lets this pending intent fire only once.
        val pendingIntent = PendingIntent.getActivity(context,
                0, notificationIntent, PendingIntent.FLAG_ONE_SHOT)
        // The second setDefaults call replaces the DEFAULT_ALL set earlier, so only the sound and
        // lights defaults apply and vibration does not.
        builder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_stat_notif)
                .setContentTitle(contextTitle)
                .setContentIntent(pendingIntent)
                .setContentText(context.getString(R.string.message_check_new_status))
                .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_LIGHTS)
                .setContentInfo(contextTitle)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id 1001 makes each new alarm replace the previous notification instead of
        // adding another.
        notificationManager.notify(1001, builder.build())

    }

}
