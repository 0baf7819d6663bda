/*
 * Handles incoming Firebase push messages. When a message carries both a title and a body, it is
 * stored as a Notification row on an IO coroutine. A system notification keyed by the new row id
 * is then posted with delete and details actions, and a local broadcast lets listeners reload.
 * Messages lacking either field only send that broadcast, at once. The row id links the database
 * row, the notification id, the request codes and the extras, so the insert has to finish before
 * the rest of the coroutine runs. Token changes are only logged.
 */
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

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.RemoteMessage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import helpers.PENDING_FLAGS
import launcher.ActivityLauncher
import app.logging.Logger
import app.strings.StringTable

class Messaging : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        remoteMessage.notification?.let {
            // Both fields must be non-null; otherwise nothing is stored or shown here, and only
            // the broadcast at the end of the method is sent.
            if(it.title != null && it.body != null)
                CoroutineScope(Dispatchers.IO).launch {
                    // insert returns the new row id as a Long, and every later step (notification
                    // id, request codes, extras) uses it, so it runs first.
                    val id =
                        AppDB.getInstance(this@Messaging).notificationDao()
                            .insert(Notification().also { notification ->
                                notification.title = it.title
                                notification.body = it.body
                                notification.receiveTime = System.currentTimeMillis()
                            })

                    val title = it.title!!
                    val body = it.body!!
                    val builder = NotificationCompat.Builder(this@Messaging, ActivityLauncher.PUSH_CHANNEL_ID)
                    val manager = NotificationManagerCompat.from(this@Messaging)
                    // Clears a notification under the fixed ActivityLauncher.NOTIFICATION_ID; the
                    // new one is posted under the row id instead, so earlier pushes with other row
                    // ids stay shown.
                    manager.cancel(ActivityLauncher.NOTIFICATION_ID)

                    // Actions carry no icon and no remote inputs
                    val deleteAction = NotificationCompat.Action(
                        0, getString(R.string.delete),
                        Intent(this@Messaging, NotificationActionBroadcast::class.java).also {
                            it.putExtra("notif_id", id)
                            it.action = "delete_notification_action"
                        }.let {
                            // The row id as request code keeps each notification's delete intent,
                            // with its own notif_id, apart from the others.
                            PendingIntent.getBroadcast(
                                this@Messaging,
                                id.toInt(), it, PENDING_FLAGS
                            )
                        }
                    )
                    // The swipe-dismiss intent uses the fixed request code 5 and carries no row
                    // id, so all posted notifications share one PendingIntent for it.
                    val deleteIntent =
                        Intent(this@Messaging, NotificationActionBroadcast::class.java).let {
                            it.action = "dismiss_notification_action"
                            PendingIntent.getBroadcast(this@Messaging, 5, it, PENDING_FLAGS)
                        }
                    val detailsAction = NotificationCompat.Action(
                        0, getString(R.string.details),
                        Intent(this@Messaging, MainActivity::class.java).also {
                            // Both the action and the extra key come from StringTable; the extra
                            // carries the row id so MainActivity can find the stored message.
                            it.action = StringTable.get(5192366614507026957L)
                            it.putExtra(StringTable.get(5192366507132844557L), id)
                            // CLEAR_TASK only takes effect together with NEW_TASK and discards the
                            // existing task, so MainActivity starts fresh with this intent.
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        }.let {
                            PendingIntent.getActivity(
                                this@Messaging,
                                id.toInt(), it, PENDING_FLAGS
                            )
                        }
                    )

                    builder.setPriority(NotificationCompat.PRIORITY_MAX)
                    builder.setWhen(0L)
                    builder.setContentTitle(title)
                    builder.setContentText(body)
                    builder.setSmallIcon(R.drawable.ic_baseline_notifications_24)
                    builder.setOnlyAlertOnce(true)
                    builder.setOngoing(false)
                    builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.logo))
                    builder.addAction(deleteAction)
                    builder.addAction(detailsAction)
                    // Tapping the body opens MainActivity with a plain intent under request code
                    // 0, without the row id; only the details action passes it.
                    builder.setContentIntent(PendingIntent.getActivity(
                        this@Messaging, 0,
                        Intent(this@Messaging, MainActivity::class.java), PENDING_FLAGS
                    ))
                    builder.setDeleteIntent(deleteIntent)
                    // id.toInt() keeps the low 32 bits of the Long, so row 42 is posted as
                    // notification 42 and matches the request codes above.
                    manager.notify(id.toInt(), builder.build())
                    Logger.log("Notification received. id=$id")
                    // Sent once the message is stored, so a list that reloads on it shows the message.
                    LocalBroadcastManager.getInstance(this@Messaging)
                        .sendBroadcast(Intent(StringTable.get(5192363268727503373L)))
                }
        }
        // Sent at once for every incoming message that is not stored; a stored one sends it above.
        if (remoteMessage.notification?.run { title != null && body != null } != true)
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent(StringTable.get(5192363268727503373L)))
    }

    override fun onNewToken(token: String) = Logger.log("Token changed")
}
