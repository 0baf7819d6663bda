/*
 * Drives the allowed-apps screen, reached from MainActivity's drawer, against five fake installed
 * packages. It checks which apps are listed, search, the single and all-at-once toggles, the "N of
 * 3" count, and the disabled package names that AppPrefs stores.
 */
package app.apps

import android.Manifest.permission.CAMERA
import android.Manifest.permission.INTERNET
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.widget.CheckBox
import android.widget.TextView
import app.util.AppPrefs
import com.dorrirex.proxy.ind.R
import com.dorrirex.proxy.ind.activities.MainActivity
import com.dorrirex.proxy.ind.idle
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AllowedAppsFragmentTest {
    private lateinit var a: MainActivity
    private lateinit var f: AllowedAppsFragment

    @Before fun install() {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // Only packages that request INTERNET are expected in the list. Calc requests nothing and
        // Camera requests only CAMERA, so three rows remain.
        for ((pkg, perms) in listOf("mail" to arrayOf(INTERNET), "Atlas" to arrayOf(CAMERA, INTERNET), "Browser" to arrayOf(INTERNET),
            "Calc" to null, "Camera" to arrayOf(CAMERA)))
            pm.installPackage(PackageInfo().apply { packageName = "p.$pkg"; requestedPermissions = perms
                applicationInfo = ApplicationInfo().apply { packageName = "p.$pkg"; nonLocalizedLabel = pkg } })
        a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        open()
    }

    private fun open() {
        // Idling before and after the drawer action lets the fragment transaction and the app list
        // load settle.
        idle()
        a.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_allowed_apps, 0)
        idle()
        f = a.supportFragmentManager.findFragmentById(R.id.fragment_container) as AllowedAppsFragment
    }
    /**
     * Laying out in a tall box makes the list bind its child rows, in list order, so the helpers
     * can read them.
     */
    private fun rows() = f.binding.rvAppsList.let { l -> l.measure(0, 0); l.layout(0, 0, 1000, 3000)
        (0 until l.childCount).map { l.getChildAt(it) } }
    private fun names() = rows().map { it.findViewById<TextView>(R.id.app_name).text.toString() }
    private fun checked() = rows().map { it.findViewById<CheckBox>(R.id.app_active).isChecked }
    private fun count() = f.binding.sActiveApps.text.toString()

    @Test fun listsNetworkAppsByNameWithoutItself() {
        assertEquals(listOf("Atlas", "Browser", "mail"), names())
        assertEquals("3 of 3 apps use the VPN", count())
    }

    @Test fun searchFilters() {
        f.binding.searchBar.editText!!.setText("a")
        idle()
        // "a" matches Atlas and mail but not Browser.
        assertEquals(listOf("Atlas", "mail"), names())
        rows()[0].performClick()
        // The total stays 3 while the list is filtered, because the count covers every listed app
        // and not only the matches.
        assertEquals("2 of 3 apps use the VPN", count())
    }

    @Test fun toggleEnableAllAndDisableAllCountAndPersist() {
        rows()[1].performClick()
        // Row 1 is Browser, and the disabled set stores package names, not labels.
        assertEquals("2 of 3 apps use the VPN" to setOf("p.Browser"), count() to AppPrefs.getDisabledPackages().toSet())
        f.binding.disableAll.performClick()
        assertEquals("0 of 3 apps use the VPN" to setOf("p.Atlas", "p.Browser", "p.mail"), count() to AppPrefs.getDisabledPackages().toSet())
        f.binding.enableAll.performClick()
        assertEquals("3 of 3 apps use the VPN" to emptySet<String>(), count() to AppPrefs.getDisabledPackages().toSet())
    }

    @Test fun reopeningShowsTheSavedState() {
        rows()[2].performClick()
        // Leaving and reopening builds a new fragment, so the unchecked third row (mail) must come
        // from the saved preferences.
        a.onBackPressed()
        open()
        assertEquals(listOf(true, true, false), checked())
        assertEquals("2 of 3 apps use the VPN", count())
    }
}
