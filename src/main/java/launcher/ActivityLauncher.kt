package launcher

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.util.AppPrefs
import com.dorrirex.proxy.ind.R
import helpers.PENDING_FLAGS

/**
 * Notification channels, and the persistent notification (id 6) that opens the app's activity.
 */
object ActivityLauncher {
    const val VPN_CHANNEL_ID = "vpn_service"
    const val PUSH_CHANNEL_ID = "push_notif"
    const val NOTIFICATION_ID = 6

    fun createNotificationChannels(context: Context) {
        val manager = NotificationManagerCompat.from(context)
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(VPN_CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(context.getString(R.string.vpn_channel_name)).build()
        )
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(PUSH_CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(context.getString(R.string.notifications)).build()
        )
    }

    /** At start the persistent notification is shown unless the setting turned it off. */
    fun <T> setup(application: Application, activityClass: Class<T>) {
        if (AppPrefs.getPrefs().getBoolean("persistent_notif", true)) start(application, activityClass)
    }

    fun start(context: Context, activityClass: Class<*>) {
        val intent = Intent(context, activityClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val notification = NotificationCompat.Builder(context, VPN_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_baseline_notifications_24)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.not_connected))
            .setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PENDING_FLAGS))
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
    }
}
