/*
 * Opens the settings screen from MainActivity's drawer and checks what each preference does. It
 * covers summaries, a language change that recreates the activity and persists, night mode
 * surviving an App restart, reconnect values in AppPrefs and the VPN service, the persistent
 * notification, and links to system pages. The single controller lets a test reach the recreated
 * activity through c.get().
 */
package app.apps

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.provider.Settings
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreferenceCompat
import app.core.DeviceUtils
import app.core.VpnLevel
import app.util.AppPrefs
import com.dorrirex.proxy.ind.App
import com.dorrirex.proxy.ind.R
import com.dorrirex.proxy.ind.TestApp
import com.dorrirex.proxy.ind.activities.MainActivity
import com.dorrirex.proxy.ind.idle
import java.util.Locale
import locale.LocaleHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    /**
     * The cast gives access to the test application's vpn field.
     */
    private val app get() = RuntimeEnvironment.getApplication() as TestApp
    private val c = Robolectric.buildActivity(MainActivity::class.java)
    private val locale = Locale.getDefault()

    /**
     * The default locale and night mode are process-wide, so each is restored here for the next
     * test.
     */
    @After fun reset() { Locale.setDefault(locale); AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) }

    private fun open(): SettingsFragment {
        c.setup().get().binding.navView.menu.performIdentifierAction(R.id.nav_settings, 0)
        idle(5)
        return c.get().supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingsFragment
    }

    private fun <T : Preference> SettingsFragment.p(key: String) = findPreference<T>(key)!!
    private fun SettingsFragment.sum(key: String) = p<Preference>(key).summary.toString()

    @Test fun opensFromDrawerWithSummaries() {
        val f = open()
        assertEquals(listOf("Fastest server", "System default", "8 seconds", "3 retries", "System default"),
            listOf("auto_mode", "display_mode", "reconnect_timeout", "reconnect_retries", "lang").map { f.sum(it) })
    }

    @Test fun languageIsSavedAndAppComesBackInIt() {
        val f = open()
        val old = c.get()
        f.p<ListPreference>("lang").value = "es"
        idle(5)
        // The chosen language is stored in LocaleHelper's own preferences file, the activity is
        // recreated, and the new fragment shows Spanish.
        assertEquals("es", app.getSharedPreferences(LocaleHelper::class.java.name, 0).getString("Locale.Helper.Selected.Language", null))
        assertNotSame(old, c.get())
        val g = c.get().supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingsFragment
        assertEquals("es", g.resources.configuration.locales[0].language)
        assertEquals("español", g.sum("lang"))
        val fresh = app.createConfigurationContext(Configuration().apply { setLocale(Locale.US) })
        // Wrapping a US context still gives "es", so the saved choice overrides the incoming
        // configuration.
        assertEquals("es", LocaleHelper.wrap(fresh).resources.configuration.locales[0].language)
    }

    @Test fun displayModeSetsNightMode() {
        val f = open()
        f.p<ListPreference>("display_mode").value = "dark"
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals("Dark", f.sum("display_mode"))
        // a restart: a new process starts in the system's mode, then the Application starts
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // A fresh App is attached by reflection, because attach is not public, and then onCreate
        // re-applies the saved dark mode.
        App().apply { ReflectionHelpers.callInstanceMethod<Unit>(this, "attach", ClassParameter.from(Context::class.java, app.baseContext)) }.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test fun reconnectSettingsUpdateSummariesAndVpnService() {
        val f = open()
        f.p<SeekBarPreference>("reconnect_timeout").value = 20
        f.p<SeekBarPreference>("reconnect_retries").value = 0
        // the timeout summary reads a hidden key, so it keeps its default
        assertEquals(listOf("8 seconds", "0 retries"), listOf(f.sum("reconnect_timeout"), f.sum("reconnect_retries")))
        assertEquals(20 to 0, AppPrefs.reconnectTimeout() to AppPrefs.getMaxRetries())
        // With 0 retries allowed, scheduling a reconnect marks the connection failed straight
        // away.
        app.vpn.scheduleReconnect()
        assertTrue(app.vpn.connectionFailed)
    }

    @Test fun persistentNotificationFollowsSwitch() {
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        val f = open()
        val s = f.p<SwitchPreferenceCompat>("persistent_notif")
        // Notification 6 follows the switch while the VPN is idle.
        assertNotNull(nm.getNotification(6))
        s.isChecked = false
        assertNull(nm.getNotification(6))
        s.isChecked = true
        assertNotNull(nm.getNotification(6))
        // Once the VPN is connected, turning the switch off no longer removes it.
        DeviceUtils.updateState(null, null, 0, VpnLevel.LEVEL_CONNECTED)
        s.isChecked = false
        assertNotNull(nm.getNotification(6))
    }

    @Test fun vpnSettingsAndAppInfoStartSystemPages() {
        val f = open()
        val sa = shadowOf(app)
        f.p<Preference>("go_to_vpn_settings").performClick()
        assertEquals(Settings.ACTION_VPN_SETTINGS, sa.nextStartedActivity.action)
        f.p<Preference>("go_to_info_page_key").performClick()
        sa.nextStartedActivity.let { assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to "package:${app.packageName}", it.action to it.dataString) }
        // With checking on, Robolectric fails activity starts that no activity resolves, so the
        // VPN settings link shows the toast instead.
        sa.checkActivities(true)
        f.p<Preference>("go_to_vpn_settings").performClick()
        assertEquals("No app can do this", ShadowToast.getTextOfLatestToast())
        val list = Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)
        shadowOf(app.packageManager).addResolveInfoForIntent(list, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "s"; name = "s" } })
        // App details still fails to resolve, so the click falls back to the manage-applications
        // list registered just above.
        f.p<Preference>("go_to_info_page_key").performClick()
        assertEquals(list.action, sa.nextStartedActivity.action)
    }
}
