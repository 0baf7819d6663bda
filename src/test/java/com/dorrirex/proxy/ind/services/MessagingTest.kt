/*
 * Feeds push messages straight into the Messaging service and follows each one to three places:
 * the notifications table, the shade (the posted notifications on channel "push_notif") and a
 * local broadcast. A push with both title and body is stored, posted with Delete and Details
 * actions and broadcast; one missing either is only broadcast. The inbox screen is reached through
 * the drawer, and the tests check that its list, a tap on an item and the notification actions
 * keep the table and the shade in step. Stored work finishes in the background, so the tests poll
 * with until() before asserting.
 */
package com.dorrirex.proxy.ind.services

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.core.view.GravityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.apps.NotificationsFragment
import app.strings.StringTable
import com.dorrirex.proxy.ind.R
import com.dorrirex.proxy.ind.activities.MainActivity
import com.dorrirex.proxy.ind.data.db.AppDB
import com.dorrirex.proxy.ind.idle
import com.dorrirex.proxy.ind.visibleTexts
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Robolectric's shadow of the NotificationManager, which records what the app posted and
     * cancelled.
     */
    private val shade get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * The DAO call suspends, so runBlocking waits for it; the rows come back newest first, which
     * detailsOpensTheInboxAndCancelsThatNotification relies on.
     */
    private fun stored() = runBlocking { AppDB.getInstance(app).notificationDao().getNotifications() }
    /**
     * Only push notifications count; others the app may post are on other channels.
     */
    private fun pushes() = shade.allNotifications.filter { it.channelId == "push_notif" }
    /**
     * Polls up to 300 times, one idle(1) between checks, and returns quietly if the condition
     * never holds: the assertions after it report the failure.
     */
    private fun until(done: () -> Boolean) { repeat(300) { if (done()) return; idle(1) } }

    /**
     * A new Messaging service instance for each push, as the system would create for each message.
     */
    private fun push(title: String?, body: String?) {
        val before = stored().size
        Robolectric.buildService(Messaging::class.java).create().get().onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1"); putString("gcm.notification.title", title); putString("gcm.notification.body", body)
        }))
        // Only a push with both title and body produces a row and a posted notification, so only
        // then is there something to wait for.
        if (title != null && body != null) until { stored().size > before && pushes().size > before }
    }

    /**
     * Opens the inbox through the drawer on a new activity and returns its list, so each call
     * shows the table as it stands now.
     */
    private fun screen(): RecyclerView {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        a.binding.drawerLayout.openDrawer(GravityCompat.START, false)
        a.binding.navView.menu.performIdentifierAction(R.id.nav_notifications, 0)
        idle()
        return (a.supportFragmentManager.findFragmentById(R.id.fragment_container) as NotificationsFragment).binding.notifications
    }

    /**
     * The receiver stays registered for the rest of the test and appends the action of each
     * broadcast it gets to the returned list.
     */
    private fun broadcasts() = mutableListOf<String>().also { got ->
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { got += i.action!! }
        }, IntentFilter(StringTable.get(5192363268727503373L)))
    }

    /**
     * One push gives one row, one posted notification under the row's id and one broadcast.
     */
    @Test fun pushIsStoredPostedAndBroadcast() {
        val got = broadcasts()
        push("Hi", "There")
        idle(5)
        val n = stored().single()
        assertEquals("Hi" to "There", n.title to n.body)
        // The row's id is also the id the notification was posted under.
        val posted = shade.getNotification(n.id.toInt())
        assertEquals(listOf("Delete", "Details"), posted.actions.map { it.title.toString() })
        assertEquals(listOf(StringTable.get(5192363268727503373L)), got)
    }

    /**
     * Each push lacking a title or a body is still broadcast, so two pushes give two broadcasts
     * and no rows or notifications.
     */
    @Test fun pushWithoutBodyIsOnlyBroadcast() {
        val got = broadcasts()
        push("Hi", null)
        push(null, "There")
        idle()
        assertEquals(0, stored().size + pushes().size)
        assertEquals(2, got.size)
    }

    /**
     * Before any push the list's parent shows the empty text; after two pushes the newer one is
     * listed first.
     */
    @Test fun screenListsNewestFirstOrEmpty() {
        val empty = screen().parent as View
        assertEquals(listOf("No notifications"), visibleTexts(empty))
        push("Old", "1"); push("New", "2")
        assertEquals(listOf("New", "2", "Old", "1"), visibleTexts(screen()))
    }

    /**
     * Tapping an item marks its row read and cancels its notification in the shade.
     */
    @Test fun tapMarksReadAndClearsShade() {
        push("Hi", "There")
        screen().getChildAt(0).performClick()
        val n = stored().single()
        until { stored().single().read }
        assertTrue(stored().single().read)
        assertNull(shade.getNotification(n.id.toInt()))
    }

    /**
     * Deleting the first item (the newer one) removes its row and, a moment later, its view.
     */
    @Test fun deleteRemovesItem() {
        push("Old", "1"); push("New", "2")
        val list = screen()
        list.getChildAt(0).findViewById<View>(R.id.notification_delete).performClick()
        until { stored().size == 1 }
        // Gives delayed work on the main looper up to a second before the list's views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("Old"), stored().map { it.title })
        assertEquals(listOf("Old", "1"), visibleTexts(list))
    }

    /**
     * The Delete action of one notification removes only that row and that notification.
     */
    @Test fun deleteActionRemovesThatNotification() {
        push("Old", "1"); push("New", "2")
        // last() is the older push, since the rows come newest first.
        val old = stored().last().id.toInt()
        // actions[0] is Delete, as posted in pushIsStoredPostedAndBroadcast.
        shade.getNotification(old).actions[0].actionIntent.send()
        until { stored().size == 1 }
        assertEquals(listOf("New"), stored().map { it.title })
        assertNull(shade.getNotification(old))
        assertEquals(1, pushes().size)
    }

    /**
     * The Details action starts MainActivity on the inbox and cancels only the notification it
     * came from.
     */
    @Test fun detailsOpensTheInboxAndCancelsThatNotification() {
        push("Old", "1"); push("New", "2")
        // Newest first: the first id is the push titled "New".
        val (new, old) = stored().map { it.id.toInt() }
        shade.getNotification(old).actions[1].actionIntent.send()
        // The intent the action started is handed to a real MainActivity, as the system would do.
        val a = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.fragment_container) is NotificationsFragment)
        assertNull(shade.getNotification(old))
        assertNotNull(shade.getNotification(new))
    }
}
