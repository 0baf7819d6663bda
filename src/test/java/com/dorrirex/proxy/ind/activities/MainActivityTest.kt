/*
 * Drives MainActivity under Robolectric and checks what each user action leaves on screen: the
 * drawer's destinations and their toolbar titles, the rate, contact and share intents or their
 * fallback toasts, back handling, the toolbar icons, the VPN level shown on the home screen,
 * recreation and the tablet's side pane. Each test builds a fresh activity through start() and
 * moves between screens only with pick(), which opens the drawer, fires a menu item and closes it
 * again, so the screens are reached the way a user reaches them. VPN levels are injected straight
 * into DeviceUtils, so no connection is made.
 */
package com.dorrirex.proxy.ind.activities

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.ColorUtils
import androidx.core.view.GravityCompat
import app.apps.AllowedAppsFragment
import app.apps.MainFragment
import app.apps.NotificationsFragment
import app.apps.ServersFragment
import app.apps.SettingsFragment
import app.base.Titled
import app.core.DeviceUtils
import app.core.VpnLevel
import app.strings.StringTable
import app.util.AppPrefs
import com.dorrirex.proxy.ind.R
import com.dorrirex.proxy.ind.TestApp
import com.dorrirex.proxy.ind.data.db.AppDB
import com.dorrirex.proxy.ind.data.models.Server
import com.dorrirex.proxy.ind.idle
import com.dorrirex.proxy.ind.visibleTexts
import fragments.DocumentFragment
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The application is the TestApp, which gives access to its single VPNService through vpn.
     */
    private val app get() = RuntimeEnvironment.getApplication() as TestApp
    /**
     * A new Server on each read, so no test sees fields changed by another; id 7 is the value
     * homeShowsSelectedServer stores as the last server.
     */
    private val berlin get() = Server().apply { id = 7; ip = "10.1.2.3"; city = "Berlin"; countryCode = "DE"; connectedDevices = 5 }
    /**
     * The extra idle() lets the fragment's startup work settle before the test reads any views.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    /**
     * The fragment now in the main container: the screen the user is looking at.
     */
    private fun MainActivity.screen() = supportFragmentManager.findFragmentById(R.id.fragment_container)
    /**
     * Only the main container's texts, so the toolbar and drawer do not mix into the assertions.
     */
    private fun MainActivity.texts() = visibleTexts(findViewById(R.id.fragment_container))
    /**
     * The drawer is opened and closed without animation, so the test does not depend on transition
     * timing.
     */
    private fun MainActivity.pick(id: Int) {
        binding.drawerLayout.openDrawer(GravityCompat.START, false)
        binding.navView.menu.performIdentifierAction(id, 0)
        binding.drawerLayout.closeDrawer(GravityCompat.START, false)
        idle()
    }

    /**
     * A stored server that matches the saved last-server id is restored and named on the home
     * screen.
     */
    @Test
    fun homeShowsSelectedServer() {
        // The insert runs on a worker thread, and join() makes sure the row is written before the
        // activity starts reading the database.
        thread { AppDB.getInstance(app).serverDao().insertAll(listOf(berlin)) }.join()
        // commit() rather than apply(), so the preference is written before the activity reads it.
        AppPrefs.getPrefs().edit().putInt(AppPrefs.KEY_LAST_SERVER, 7).commit()
        val texts = start().texts()
        // The message carries the texts found, so a failure shows what the screen actually showed;
        // "Germany" is expected for the country code "DE".
        assertTrue(texts.toString(), texts.containsAll(listOf("Germany", "Berlin")))
    }

    /**
     * Every drawer destination shows its fragment type and sets the toolbar title to that
     * fragment's titleRes().
     */
    @Test
    fun drawerOpensEveryScreen() {
        val a = start()
        listOf(
            R.id.nav_servers to ServersFragment::class, R.id.nav_allowed_apps to AllowedAppsFragment::class,
            R.id.nav_settings to SettingsFragment::class, R.id.nav_notifications to NotificationsFragment::class,
            R.id.nav_terms to DocumentFragment::class, R.id.nav_privacy to DocumentFragment::class,
            R.id.nav_home to MainFragment::class
        ).forEach { (id, type) ->
            a.pick(id)
            // The fragment must implement Titled, or the cast on the next line fails.
            val f = a.screen()!!
            assertEquals(type, f::class)
            assertEquals(a.getString((f as Titled).titleRes()), a.binding.toolbar.title)
            // Terms and privacy share DocumentFragment, so these two checks tell the two documents
            // apart by title.
            if (id == R.id.nav_terms) assertEquals(a.getString(R.string.terms), a.binding.toolbar.title)
            if (id == R.id.nav_privacy) assertEquals(a.getString(R.string.privacy_policy), a.binding.toolbar.title)
        }
    }

    /**
     * First the intents are recorded without checking that an activity can take them; then
     * checkActivities(true) makes an unresolvable intent fail, so the app must fall back to a
     * toast for each of the three items.
     */
    @Test
    fun drawerRateContactShareStartIntentsOrToast() {
        val a = start()
        val sa = shadowOf(app)
        a.pick(R.id.nav_rate)
        // The rate item opens the store page for this package.
        sa.nextStartedActivity.run {
            assertEquals(Intent.ACTION_VIEW, action)
            assertEquals("market://details?id=" + a.packageName, dataString)
        }
        a.pick(R.id.nav_contact)
        // Contact wraps the mail intent in a chooser; the inner intent is unpacked for the checks
        // below.
        val mail = sa.nextStartedActivity.run {
            assertEquals(Intent.ACTION_CHOOSER, action)
            getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        }
        assertEquals(StringTable.get(5192362010302085645L), mail.action)
        assertEquals(StringTable.get(5192361885748034061L), mail.dataString)
        assertEquals(a.getString(R.string.dev_email), mail.getStringArrayExtra(StringTable.get(5192361851388295693L))!!.single())
        a.pick(R.id.nav_share)
        sa.nextStartedActivity.run {
            assertEquals(Intent.ACTION_SEND, action)
            assertEquals("text/plain", type)
            assertEquals(a.getString(R.string.share_message, a.packageName), getStringExtra(Intent.EXTRA_TEXT))
        }
        // Starting an external intent leaves the home fragment shown.
        assertTrue(a.screen() is MainFragment)
        sa.checkActivities(true)
        a.pick(R.id.nav_rate)
        // Rate and share share a single fallback message; contact has its own, checked next.
        assertEquals(a.getString(R.string.no_app_event), ShadowToast.getTextOfLatestToast())
        a.pick(R.id.nav_contact)
        assertEquals(StringTable.get(5192361327402285581L), ShadowToast.getTextOfLatestToast())
        a.pick(R.id.nav_share)
        assertEquals(a.getString(R.string.no_app_event), ShadowToast.getTextOfLatestToast())
        // Failed starts are not recorded, so no started intent is left over.
        assertEquals(null, sa.nextStartedActivity)
    }

    /**
     * Back from a secondary screen returns to home, back with the drawer open only closes the
     * drawer, and back on home finishes the activity.
     */
    @Test
    fun backReturnsHomeThenFinishes() {
        val a = start()
        a.pick(R.id.nav_settings)
        a.onBackPressed()
        idle()
        assertTrue(a.screen() is MainFragment)
        // Exactly one fragment sits in the container: returning home did not stack a second
        // MainFragment.
        assertEquals(1, a.supportFragmentManager.fragments.count { it.id == R.id.fragment_container })
        a.binding.drawerLayout.openDrawer(GravityCompat.START, false)
        a.onBackPressed()
        // This back press was used to close the drawer.
        assertFalse(a.isFinishing)
        a.binding.drawerLayout.closeDrawer(GravityCompat.START, false)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    /**
     * The bell icon and the VIP label must stand out against the primary toolbar color, and the
     * bell opens the notifications screen.
     */
    @Test
    fun toolbarItemsShowAndNotificationsOpens() {
        val a = start()
        val bar = a.getColor(R.color.primary)
        val bell = (a.binding.toolbar.menu.findItem(R.id.menu_notifications).actionView as ImageView).drawable as BitmapDrawable
        val vip = a.binding.toolbar.menu.findItem(R.id.menu_vip).actionView as TextView
        // 4.5:1 is the WCAG AA contrast minimum for normal text; the bell is judged by a single
        // pixel of its bitmap, at (24, 24).
        assertTrue(listOf(bell.bitmap.getPixel(24, 24), vip.currentTextColor).all { ColorUtils.calculateContrast(it, bar) > 4.5 })
        a.binding.toolbar.menu.findItem(R.id.menu_notifications).actionView!!.performClick()
        idle()
        assertTrue(a.screen() is NotificationsFragment)
        assertEquals(a.getString(R.string.notifications), a.binding.toolbar.title)
    }

    /**
     * Pushing CONNECTED and then NOPROCESS through DeviceUtils flips the home screen between the
     * two layouts, with no real connection.
     */
    @Test
    fun vpnLevelShowsConnectedThenDisconnected() {
        val a = start()
        // The connected layout reads the server's country, IP and device count from the service's
        // active server.
        app.vpn.activeServer = berlin
        AppPrefs.getPrefs().edit().putString(AppPrefs.originalIpKey, "192.0.2.1").commit()
        DeviceUtils.updateState("CONNECTED", null, 0, VpnLevel.LEVEL_CONNECTED)
        idle()
        val on = listOf(
            a.getString(R.string.connected_to, "Germany"), a.getString(R.string.original_ip, "192.0.2.1"),
            a.getString(R.string.new_ip, "10.1.2.3"), a.getString(R.string.connected_devices, 5), a.getString(R.string.disconnect)
        )
        assertTrue(a.texts().toString(), a.texts().containsAll(on))
        DeviceUtils.updateState("NOPROCESS", null, 0, VpnLevel.LEVEL_DISCONNECTED)
        idle()
        val off = a.texts()
        assertTrue(off.toString(), off.containsAll(listOf(a.getString(R.string.not_connected), a.getString(R.string.connect))))
        // on[0] is the connected-to text and on[4] the disconnect label; neither may remain once
        // disconnected.
        assertFalse(off.toString(), off.contains(on[0]) || off.contains(on[4]))
    }

    /**
     * After recreation the settings screen is still shown with its title, and back still leads
     * home, so the way back survived too.
     */
    @Test
    fun recreationKeepsTheShownScreen() {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        c.get().pick(R.id.nav_settings)
        // The controller is kept so the same activity can be recreated.
        val a = c.recreate().get()
        idle()
        assertTrue(a.screen() is SettingsFragment)
        assertEquals(a.getString(R.string.settings), a.binding.toolbar.title)
        a.onBackPressed()
        idle()
        assertTrue(a.screen() is MainFragment)
    }

    /**
     * On a screen at least 600dp wide, the servers list sits beside home and is hidden on the
     * other screens.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletShowsServersBesideHomeOnly() {
        val a = start()
        val side = a.findViewById<View>(R.id.fragment_side)
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.fragment_side) is ServersFragment)
        a.pick(R.id.nav_settings)
        // The side container is hidden, not removed: the same view is visible again after going
        // back.
        assertEquals(View.GONE, side.visibility)
        a.onBackPressed()
        idle()
        assertTrue(a.screen() is MainFragment)
        assertEquals(View.VISIBLE, side.visibility)
    }

    /**
     * AUTH_FAILED shows a toast and the not-connected state; CERT_OUTDATED shows a dialog whose
     * positive button opens the store page.
     */
    @Test
    fun failedLevelsShowDisconnectedWithToastOrUpdateDialog() {
        val a = start()
        DeviceUtils.updateState("AUTH_FAILED", null, 0, VpnLevel.LEVEL_AUTH_FAILED)
        idle()
        assertEquals(a.getString(R.string.wrong_credentials), ShadowToast.getTextOfLatestToast())
        assertTrue(a.texts().contains(a.getString(R.string.not_connected)))
        DeviceUtils.updateState("CERT", null, 0, VpnLevel.LEVEL_CERT_OUTDATED)
        idle()
        // The dialog is found through Robolectric's record of the latest dialog shown, not through
        // the activity.
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(a.getString(R.string.certificate_outdated_update_prompt), d.findViewById<TextView>(android.R.id.message)!!.text.toString())
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("market://details?id=" + a.packageName, shadowOf(app).nextStartedActivity.dataString)
    }
}
