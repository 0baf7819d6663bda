package com.dorrirex.proxy.ind.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.dorrirex.proxy.ind.data.db.AppDB
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The actions of a push notification posted by [Messaging]. */
class NotificationActionBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            // Delete: the message leaves the database and the shade.
            "delete_notification_action" -> {
                val id = intent.getLongExtra("notif_id", -1L)
                NotificationManagerCompat.from(context).cancel(id.toInt())
                val appContext = context.applicationContext
                CoroutineScope(Dispatchers.IO).launch {
                    AppDB.getInstance(appContext).notificationDao().deleteNotification(id)
                }
            }
            // Dismiss: swiped away, so already gone from the shade; the stored message stays.
            "dismiss_notification_action" -> Unit
        }
    }
}
