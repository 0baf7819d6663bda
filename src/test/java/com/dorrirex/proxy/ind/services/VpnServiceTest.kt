package com.dorrirex.proxy.ind.services

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.net.VpnService
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.ShortcutManagerCompat
import apiserver.ApiServer
import app.apps.MainFragment
import app.core.DeviceUtils
import app.core.VpnLevel
import app.network.NetworkProvider
import app.tunnel.TunnelEngine
import app.util.AppPrefs
import app.util.ServerListUpdater
import com.dorrirex.proxy.ind.R
import com.dorrirex.proxy.ind.TestApp
import com.dorrirex.proxy.ind.activities.MainActivity
import com.dorrirex.proxy.ind.activities.ShortcutToServiceActivity
import com.dorrirex.proxy.ind.data.models.Server
import com.ironsource.mediationsdk.IronSource
import com.dorrirex.proxy.ind.idle
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

/** The system's side of the tun interface, which Robolectric lacks: nothing is opened. */
@Implements(VpnService.Builder::class)
class NoTunBuilder {
    /**
     * The builder that the app itself created, returned so calls on it can still be chained.
     */
    @RealObject lateinit var b: VpnService.Builder
    /**
     * Ignored; only the builder is returned, for chaining.
     */
    @Implementation fun addAddress(a: String, p: Int) = b
    @Implementation fun addRoute(a: String, p: Int) = b
    /**
     * With no descriptor the engine starts no reading thread, so byte counts come only from what a
     * test passes to DeviceUtils.updateByteCount.
     */
    @Implementation fun establish(): ParcelFileDescriptor? = null
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoTunBuilder::class])
class VpnServiceTest {
    private val app get() = RuntimeEnvironment.getApplication() as TestApp
    private lateinit var api: ApiServer
    private lateinit var f: MainFragment
    /**
     * The last level DeviceUtils was given, whether by the engine, the service or a test.
     */
    private val level get() = DeviceUtils.lastLevel
    /**
     * The status line under the connect button.
     */
    private val status get() = f.binding.tvLog.text.toString()

    @Before fun up() { api = ApiServer.start(); NetworkProvider.provider.baseUrl = api.url() }
    /**
     * accepts is a static that TestApp's onCreate does not reset, so it goes back to accepting
     * everything after each test.
     */
    @After fun down() { api.stop(); TunnelEngine.accepts = { _, _ -> true } }

    /**
     * Loads the server list from the API into the database, then saves the last server and, when
     * user is given, the username with password "p".
     */
    private fun saved(user: String?, server: Int = 2) {
        runBlocking { ServerListUpdater.refresh(app) }
        // apply here is Kotlin's scope function on the editor, not SharedPreferences.apply;
        // commit() writes everything at once.
        AppPrefs.getPrefs().edit().putInt(AppPrefs.KEY_LAST_SERVER, server).apply {
            if (user != null) putString(AppPrefs.KEY_USERNAME, user).putString(AppPrefs.KEY_PASSWORD, "p")
        }.commit()
    }
    /**
     * Opens the home screen with VPN permission already granted (a null prepare result) and waits
     * until the chosen server is selected and the list load has finished.
     */
    private fun home(user: String? = "u", server: Int = 2) {
        saved(user, server)
        // Cleared so that loading() stays true until this activity's own list load sets the
        // shortcuts again.
        ShortcutManagerCompat.removeAllDynamicShortcuts(app)
        ShadowVpnService.setPrepareResult(null)
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        f = a.supportFragmentManager.findFragmentById(R.id.fragment_container) as MainFragment
        // The server is restored from the database in the background. The activity's own list load empties and refills
        // the table, then sets the shortcuts: a connect in between would find no server.
        val loading = { runCatching { ShortcutManagerCompat.getDynamicShortcuts(app).isEmpty() }.getOrDefault(true) }
        // Up to 300 short idles; stops waiting as soon as both conditions hold.
        repeat(300) { if (f.selectedServer.id != server || loading()) idle(1) }
    }
    private fun tap() { f.binding.connectLayout.performClick(); run() }
    /**
     * Lets the click's work run, hands the service the intents the app started it with, then waits
     * up to 300 rounds while the connect job is active.
     */
    private fun run() {
        idle()
        app.startVpn()
        var n = 0
        while (app.vpn.connectJob?.isActive == true && n++ < 300) idle(1)
        idle()
    }
    /**
     * Moves the main looper's clock forward by s seconds, firing every delayed task due in that
     * span.
     */
    private fun later(s: Long) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s)); idle() }
    /**
     * The server_id sent with each call to that path, in call order.
     */
    private fun logged(call: String) = api.calls().filter { it.path == call }.map { it.form["server_id"] }
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * When permission is needed the service waits for user input with no active server; the
     * granted result then connects to server 2 and logs one connect.
     */
    @Test fun tapConnectAsksPermissionAndConnectsToSelectedServer() {
        home()
        ShadowVpnService.setPrepareResult(Intent("prepare"))
        tap()
        assertEquals(VpnLevel.LEVEL_WAITING_FOR_USER_INPUT, level)
        assertNull(app.vpn.activeServer)
        val a = shadowOf(f.requireActivity())
        ShadowVpnService.setPrepareResult(null)
        // The activity started for the permission is answered with RESULT_OK, as if the user had
        // agreed.
        a.receiveResult(a.nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        run()
        assertEquals(VpnLevel.LEVEL_CONNECTED, level)
        assertEquals(2, app.vpn.activeServer!!.id)
        assertEquals(listOf("2"), logged("log-connect"))
        DeviceUtils.updateByteCount(3072, 512)
        // A minute later the one-hour countdown shows 00:59:00; 3072 bytes down shows as "3.0 KB"
        // (3072 / 1024) and 512 up as "512 B".
        later(60)
        with(f.binding) {
            assertEquals(f.getString(R.string.connected), connectionStatus.contentDescription)
            assertEquals(f.getString(R.string.connected_to, app.vpn.activeServer!!.getLocationName(app)), toolbarDescription.text)
            assertEquals(f.getString(R.string.time_left, "00:59:00"), timeLeft.text)
            assertEquals(f.getString(R.string.data_down, "3.0 KB"), infoLayout.dataDown.text)
            assertEquals(f.getString(R.string.data_up, "512 B"), infoLayout.dataUp.text)
            assertTrue(info!!.isShown)
            assertFalse(infoLayout.cardLayout.isShown)
            // The info button toggles the details card open and shut.
            info!!.performClick()
            assertTrue(infoLayout.cardLayout.isShown)
            info!!.performClick()
            assertFalse(infoLayout.cardLayout.isShown)
            tap()
            // After disconnecting, the info button is hidden.
            assertFalse(info!!.isShown)
        }
    }

    /**
     * Without saved credentials a connect asks for them; unsaved ones are used for this connect
     * only, and cancelling the next prompt leaves the service disconnected and out of the
     * foreground.
     */
    @Test fun noSavedCredentialsAsksThenOkConnectsAndCancelEndsTheAttempt() {
        var seen: Pair<String, String>? = null
        TunnelEngine.accepts = { u, p -> seen = u to p; true }
        home(user = null)
        tap()
        val first = dialog()
        assertTrue(first.isShowing)
        first.findViewById<EditText>(R.id.username)!!.setText("me")
        first.findViewById<EditText>(R.id.password)!!.setText("pw")
        first.findViewById<CheckBox>(R.id.save_credentials)!!.isChecked = false
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The engine got the credentials typed in the dialog.
        assertEquals("me" to "pw", seen)
        assertEquals(VpnLevel.LEVEL_CONNECTED, level)
        tap()
        assertEquals(VpnLevel.LEVEL_DISCONNECTED, level)
        // Not saved: the next connect asks again.
        tap()
        val second = dialog()
        // A new dialog each time, not the earlier one shown again.
        assertNotSame(first, second)
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(VpnLevel.LEVEL_DISCONNECTED, level)
        assertEquals(f.getString(R.string.not_connected), status)
        // Still a single connect: the cancelled attempt logged nothing.
        assertEquals(listOf("2"), logged("log-connect"))
        assertTrue(shadowOf(app.vpn).isForegroundStopped)
        // The service's notification (id 6) now reads not connected.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(6)
        assertEquals(f.getString(R.string.not_connected), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // An hour and a minute later the status is unchanged, so no countdown was left running by
        // the cancelled attempt.
        later(61 * 60)
        assertEquals(f.getString(R.string.not_connected), status)
        tap()
        assertNotSame(second, dialog())
    }

    /**
     * A connect on the auto entry logs is_auto as "true"; in random mode the next auto connect
     * still connects but makes no further "best" call.
     */
    @Test fun autoIsLoggedAsAutoAndRandomModeSkipsTheBestServer() {
        home(server = Server.AUTO_ID)
        tap()
        assertEquals("true", api.calls().single { it.path == "log-connect" }.form["is_auto"])
        tap()
        AppPrefs.getPrefs().edit().putString("auto_mode", "random").commit()
        tap()
        assertEquals(VpnLevel.LEVEL_CONNECTED, level)
        // The single "best" call is the one made by the first, default-mode connect.
        assertEquals(1, api.calls().count { it.path == "best" })
    }

    /**
     * With an interstitial loaded, the disconnect click leaves the button reading disconnect until
     * run() lets the flow go on; the disconnect is then logged once.
     */
    @Test fun disconnectWithAnAdReadyShowsItThenOnlyDisconnects() {
        home()
        tap()
        IronSource.loadInterstitial()
        f.binding.connectLayout.performClick()
        assertEquals(f.getString(R.string.disconnect), f.binding.connect!!.text)
        run()
        assertEquals(VpnLevel.LEVEL_DISCONNECTED, level)
        assertEquals(listOf("2"), logged("log-disconnect"))
    }

    @Test fun tapWhileConnectedDisconnectsAndLogsIt() {
        home()
        tap()
        assertEquals(VpnLevel.LEVEL_CONNECTED, level)
        tap()
        assertEquals(VpnLevel.LEVEL_DISCONNECTED, level)
        assertEquals(f.getString(R.string.not_connected), status)
        assertEquals(listOf("2"), logged("log-disconnect"))
    }

    /**
     * The countdown is one hour: at 59 minutes still connected, 61 seconds later disconnected and
     * logged.
     */
    @Test fun countdownEndDisconnects() {
        home()
        tap()
        later(59 * 60)
        assertEquals(VpnLevel.LEVEL_CONNECTED, level)
        later(61)
        assertEquals(VpnLevel.LEVEL_DISCONNECTED, level)
        assertEquals(listOf("2"), logged("log-disconnect"))
    }

    /**
     * A shortcut connects to its own server and finishes; the same shortcut again only shows a
     * toast, and another server's shortcut switches, logging a disconnect from the first.
     */
    @Test fun shortcutConnectsToItsServerOnce() {
        saved("u")
        ShadowVpnService.setPrepareResult(null)
        // Builds ShortcutToServiceActivity from the dynamic shortcut with the given server id, as
        // a home-screen launcher would, then lets the service run.
        fun shortcut(id: Int): Activity {
            // Robolectric's shortcut store is a plain HashMap: a home screen left by an earlier test may be writing to it.
            val all = generateSequence { runCatching { ShortcutManagerCompat.getDynamicShortcuts(app) }.getOrNull() }.first()
            val intent = all.first { it.id == "$id" }.intent
            return Robolectric.buildActivity(ShortcutToServiceActivity::class.java, intent).setup().get().also { run() }
        }
        assertTrue(shortcut(3).isFinishing)
        assertEquals(VpnLevel.LEVEL_CONNECTED, level)
        assertEquals(3, app.vpn.activeServer!!.id)
        shortcut(3)
        assertEquals(app.getString(R.string.already_connected), ShadowToast.getTextOfLatestToast())
        shortcut(4)
        assertEquals(4, app.vpn.activeServer!!.id)
        // Server 3 was connected once only: the repeated shortcut logged nothing.
        assertEquals(listOf("3", "4"), logged("log-connect"))
        assertEquals(listOf("3"), logged("log-disconnect"))
    }

    /**
     * With the API unreachable, the connect shows "retrying n of 3" three times, 8 seconds apart,
     * then marks the connection failed and disconnects.
     */
    @Test fun failedConnectRetriesUpToTheLimitThenStops() {
        home()
        // No ApiServer listens on this local port, so every connect request fails.
        NetworkProvider.provider.baseUrl = "http://127.0.0.1:9/"
        tap()
        for (n in 1..3) {
            assertEquals(f.getString(R.string.retrying_count, n, 3), status)
            later(8)
        }
        assertTrue(app.vpn.connectionFailed)
        assertEquals(VpnLevel.LEVEL_DISCONNECTED, level)
    }

    /**
     * Saved credentials the engine refuses give AUTH_FAILED, a toast and no logged connect; the
     * next connect asks again with the username filled in.
     */
    @Test fun wrongCredentialsFailThenTheNextConnectAsksAgain() {
        // Only the password "right" is accepted; the saved password is "p".
        TunnelEngine.accepts = { _, p -> p == "right" }
        home()
        tap()
        assertEquals(VpnLevel.LEVEL_AUTH_FAILED, level)
        assertEquals(app.getString(R.string.wrong_credentials), ShadowToast.getTextOfLatestToast())
        assertEquals(f.getString(R.string.not_connected), status)
        assertTrue(logged("log-connect").isEmpty())
        tap()
        val d = dialog()
        assertEquals("u", d.findViewById<EditText>(R.id.username)!!.text.toString())
        d.findViewById<EditText>(R.id.password)!!.setText("right")
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(VpnLevel.LEVEL_CONNECTED, level)
    }
}
