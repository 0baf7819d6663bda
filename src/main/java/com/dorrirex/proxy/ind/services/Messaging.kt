package com.dorrirex.proxy.ind.services

import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.dorrirex.proxy.ind.R
import com.dorrirex.proxy.ind.activities.MainActivity
import com.dorrirex.proxy.ind.data.db.AppDB
import com.dorrirex.proxy.ind.data.models.Notification

import e0.n_2
import e0.s_2
import e0.y_2

import fa.t_2
import fa.z_2

import if_.c0_2
import if_.m0_2

import helpers.PENDING_FLAGS
import logging.Logger

class Messaging : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: z_2) {
        // When b is absent it is rebuilt from a, so the code below only ever reads title and body
        // from b.
        if(remoteMessage.b == null && t_2.r(remoteMessage.a))
            remoteMessage.b = z_2.a_2(t_2(remoteMessage.a))

        remoteMessage.b?.let {
            // Without both title and body nothing is stored or shown, but the local broadcast
            // below still fires.
            if(it.a != null && it.b != null)
                la.b_2.K(c0_2.a(m0_2.a)) {
                    // The returned row id becomes both the notification id and the delete action's
                    // extra, so each stored message gets its own notification. toInt() keeps only
                    // the low 32 bits of the id.
                    val id =
                        AppDB.get(this@Messaging).notificationRepository()
                            .insert(Notification().also { notification ->
                                notification.title = it.a
                                notification.body = it.b
                                notification.receiveTime = System.currentTimeMillis()
                            })

                    val title = it.a!!
                    val body = it.b!!
                    val builder = s_2(this@Messaging, "push_notif")
                    val manager = y_2(this@Messaging)
                    manager.b(6)

                    // Actions carry no icon and no remote inputs
                    val deleteAction = n_2(
                        null, s_2.c(getString(R.string.delete)),
                        Intent(this@Messaging, NotificationActionBroadcast::class.java).also {
                            it.putExtra("notif_id", id)
                            it.action = "delete_notification_action"
                        }.let {
                            // Request codes 3, 5, 7 and 0 differ, so these four PendingIntents
                            // never match one another.
                            PendingIntent.getBroadcast(
                                this@Messaging,
                                3, it, PENDING_FLAGS
                            )
                        },
                        Bundle(), null, null, true, 0, true, false, false
                    )
                    // Swipe-dismiss sends a separate action with no notif_id, unlike the delete
                    // button.
                    val deleteIntent =
                        Intent(this@Messaging, NotificationActionBroadcast::class.java).let {
                            it.action = "dismiss_notification_action"
                            PendingIntent.getBroadcast(this@Messaging, 5, it, PENDING_FLAGS)
                        }
                    val detailsAction = n_2(
                        null, s_2.c(getString(R.string.details)),
                        Intent(this@Messaging, MainActivity::class.java).also {
                            it.action = "show_notification_action"
                            // These flags clear any existing task, so MainActivity starts as the
                            // only activity.
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        }.let {
                            PendingIntent.getActivity(
                                this@Messaging,
                                7, it, PENDING_FLAGS
                            )
                        },
                        Bundle(), null, null, true, 0, true, false, false
                    )

                    builder.j = 2
                    builder.v.`when` = 0L
                    builder.e(title)
                    builder.d(body)
                    builder.v.icon = R.drawable.ic_baseline_notifications_24
                    builder.g(8, true)
                    builder.g(2, false)
                    builder.h(BitmapFactory.decodeResource(resources, R.drawable.logo))
                    builder.b.add(deleteAction)
                    builder.b.add(detailsAction)
                    builder.g = PendingIntent.getActivity(
                        this@Messaging, 0,
                        Intent(this@Messaging, MainActivity::class.java), PENDING_FLAGS
                    )
                    builder.v.deleteIntent = deleteIntent
                    manager.c(id.toInt(), builder.b())
                    Logger.log("Notification received. id=$id")
                }
        }
        // Sent on every incoming message, whether or not a notification was built.
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("messaging_notification_action"))
    }

    /**
     * The token is only logged here.
     */
    override fun onNewToken(token: String) = Logger.log("Token changed")
}
