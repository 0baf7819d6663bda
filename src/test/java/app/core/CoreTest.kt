/*
 * Checks the glue around the home screen. It covers restoring the saved server or falling back to
 * Auto, the DeviceUtils hub for VPN levels, byte counts and traffic diffs, and how AppPrefs stores
 * credentials, disabled apps and reconnect settings.
 */
package app.core

import app.apps.MainFragment
import app.util.AppPrefs
import com.dorrirex.proxy.ind.R
import com.dorrirex.proxy.ind.activities.MainActivity
import com.dorrirex.proxy.ind.data.db.AppDB
import com.dorrirex.proxy.ind.data.models.Server
import com.dorrirex.proxy.ind.idle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = AppPrefs.getPrefs()

    /**
     * A new activity on each call makes the home fragment read the saved server again.
     */
    private fun home(): MainFragment = Robolectric.buildActivity(MainActivity::class.java).setup().get().let {
        idle(); it.supportFragmentManager.findFragmentById(R.id.fragment_container) as MainFragment
    }

    @Test fun homeRestoresSavedServerElseAutoAndHearsLevelsAndTraffic() {
        val de = Server().apply { id = 7; countryCode = "DE"; city = "Berlin" }
        // The insert runs on the IO dispatcher, off the main thread.
        runBlocking(Dispatchers.IO) { AppDB.getInstance(app).serverDao().insertAll(listOf(de)) }
        // No server with id 99 is stored, so home falls back to Auto.
        prefs.edit().putInt(AppPrefs.SELECTED_SERVER_ID, 99).commit()
        assertTrue(home().selectedServer.isAuto)
        prefs.edit().putInt(AppPrefs.SELECTED_SERVER_ID, 7).commit()
        val f = home()
        assertEquals(7, f.selectedServer.id)
        assertEquals(de.getLocationName(app), f.binding.locationTitle!!.text.toString())
        DeviceUtils.updateState("WAIT", "", 0, VpnLevel.LEVEL_CONNECTING_SERVER_REPLIED)
        DeviceUtils.updateByteCount(1000, 100)
        // The labels show the latest totals and not sums: 3072 bytes prints as "3.0 KB" and 512 as
        // "512 B".
        DeviceUtils.updateByteCount(3072, 512)
        idle(2)
        assertEquals("WAIT", f.binding.tvLog.text.toString())
        assertEquals(app.getString(R.string.data_down, "3.0 KB"), f.binding.infoLayout.dataDown.text.toString())
        assertEquals(app.getString(R.string.data_up, "512 B"), f.binding.infoLayout.dataUp.text.toString())
    }

    @Test fun hubTellsLevelsAndTrafficDiffs() {
        val states = ArrayList<Pair<String?, VpnLevel>>()
        val diffs = ArrayList<List<Long>>()
        val sl = object : DeviceUtils.StateListener {
            override fun onStateChanged(state: String?, level: VpnLevel) { states += state to level }
        }
        DeviceUtils.addByteCountListener(object : DeviceUtils.ByteCountListener {
            override fun updateByteCount(inB: Long, outB: Long, diffIn: Long, diffOut: Long) { diffs += listOf(inB, outB, diffIn, diffOut) }
        })
        DeviceUtils.updateState("START", "", 0, VpnLevel.LEVEL_START)
        // The listener added after START still receives START, so adding a listener replays the
        // last state. After removal, DOWN is not received.
        DeviceUtils.addStateListener(sl)
        DeviceUtils.updateState("UP", "", 0, VpnLevel.LEVEL_CONNECTED)
        assertTrue(DeviceUtils.isVpnActive())
        DeviceUtils.removeStateListener(sl)
        DeviceUtils.updateState("DOWN", "", 0, VpnLevel.LEVEL_DISCONNECTED)
        assertEquals(listOf("START" to VpnLevel.LEVEL_START, "UP" to VpnLevel.LEVEL_CONNECTED), states)
        assertEquals(VpnLevel.LEVEL_DISCONNECTED, DeviceUtils.lastLevel)
        assertTrue(!DeviceUtils.isVpnActive())
        listOf(100L to 40L, 250L to 50L, 10L to 5L).forEach { DeviceUtils.updateByteCount(it.first, it.second) }
        // The diffs come from the previous totals: 250-100=150 and 50-40=10. When the totals fall,
        // as with 10 after 250, the diffs are 0 rather than negative.
        assertEquals(listOf(listOf(100L, 40L, 100L, 40L), listOf(250L, 50L, 150L, 10L), listOf(10L, 5L, 0L, 0L)), diffs)
        // The last diff pairs the previous received total, 250, with the current one, 10.
        DeviceUtils.trafficHistory.getLastDiff(null).run { assertEquals(listOf(250L, 10L), listOf(previous.received, current.received)) }
    }

    @Test fun oneKeyPerValue() {
        AppPrefs.saveCredentials("ann", "pw")
        assertEquals("ann" to "pw", prefs.getString(AppPrefs.KEY_USERNAME, null) to prefs.getString(AppPrefs.KEY_PASSWORD, null))
        AppPrefs.saveDisabledApps(setOf("a.b", "c.d"))
        assertEquals(setOf("a.b", "c.d"), AppPrefs.getDisabledPackages().toSet())
        prefs.edit().putStringSet(AppPrefs.APPS_KEY, null).commit()
        assertTrue(AppPrefs.getDisabledPackages().isEmpty())
        // Unset values default to 3 retries and an 8 s timeout.
        assertEquals(3 to 8, AppPrefs.getMaxRetries() to AppPrefs.reconnectTimeout())
        prefs.edit().putInt("reconnect_retries", 5).putInt("reconnect_timeout", 20).commit()
        assertEquals(5 to 20, AppPrefs.reconnectRetries() to AppPrefs.reconnectTimeout())
    }
}
