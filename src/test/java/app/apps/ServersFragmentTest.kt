/*
 * Exercises the servers screen against a local ApiServer that NetworkProvider points at before
 * each test. It covers listing, per-row pings, refresh, selection and connect, and the adapter's
 * text and colour rules. pingsFillInPerRow replaces the server field, and stop() closes whichever
 * server is current.
 */
package app.apps

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import apiserver.ApiServer
import app.network.NetworkProvider
import app.servers.ServersAdapter
import app.strings.StringTable
import app.util.AppPrefs
import com.dorrirex.proxy.ind.R
import com.dorrirex.proxy.ind.activities.MainActivity
import com.dorrirex.proxy.ind.data.db.AppDB
import com.dorrirex.proxy.ind.data.models.Server
import com.dorrirex.proxy.ind.idle
import com.dorrirex.proxy.ind.visibleTexts
import com.google.android.material.navigation.NavigationView
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ServersFragmentTest {
    /**
     * JUnit makes a new instance per test, so each test starts its own server before start() runs.
     */
    private var server = ApiServer.start()
    private lateinit var a: MainActivity
    @Before fun start() { NetworkProvider.provider.baseUrl = server.url() }
    @After fun stop() = server.stop()

    private fun open(): ServersFragment {
        a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var n = 0 // the list the app loads at start is stored
        // The row count is read on a worker thread and joined, while idle(5) advances the main
        // looper. Polling ends once any row is stored, or after 100 rounds.
        repeat(100) { if (n == 0) { idle(5); thread { n = AppDB.getInstance(a).serverDao().getAll().size }.join() } }
        a.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_servers, 0)
        idle()
        return a.supportFragmentManager.findFragmentById(R.id.fragment_container) as ServersFragment
    }
    private fun rows(f: ServersFragment) = f.binding.serversList.let { l ->
        l.measure(0, 0); l.layout(0, 0, 1000, 3000); (0 until l.childCount).map { visibleTexts(l.getChildAt(it)) } }

    @Test fun listsAutoThenTheApiServers() {
        val r = rows(open())
        // Row 0 is Auto and five API servers follow. Each row is its visible texts in layout
        // order.
        assertEquals(listOf("Auto"), r[0])
        assertEquals(6, r.size)
        assertTrue(r[1].toString(), r[1].containsAll(listOf("Germany", "Frankfurt", "12", "60 min free")))
        assertTrue(r[4].toString(), r[4].containsAll(listOf("Canada", "Toronto", "9", "Unlimited")))
    }

    @Test fun pingsFillInPerRow() {
        val data = File.createTempFile("servers", ".json").apply { deleteOnExit() }
        // The first three names cannot be looked up; 0.0.0.1 is looked up but never answers (10 s).
        val ips = (1..3).map { "[::$it:x]" } + "0.0.0.1"
        // Ids 1 to 4 match the addresses in order, each with one connected device.
        data.writeText("{\"servers\":[" + ips.withIndex().joinToString { (i, ip) -> "{\"id\":${i + 1},\"ip\":\"$ip\",\"connectedDevices\":1}" } + "]}")
        server.stop(); server = ApiServer.start(data, 0); NetworkProvider.provider.baseUrl = server.url()
        val f = open()
        // Row 4 is the server at 0.0.0.1. Each round waits about 10 ms, so 1500 rounds give
        // roughly 15 s, enough for its 10 s timeout.
        repeat(1500) { if (rows(f)[4].none { it == "Error" || it.endsWith(" ms") }) idle(1) }
        // Lookup failures and the timeout both end as "Error".
        assertEquals(List(4) { "Error" }, rows(f).drop(1).map { it.last() })
    }

    @Test fun refreshReloadsFromTheServer() {
        val f = open()
        // Clearing the stored servers means the six rows after refresh must come from the new
        // request.
        thread { AppDB.getInstance(a).serverDao().deleteAll() }.join()
        val calls = server.calls().size
        f.binding.refresh.performClick()
        idle()
        assertTrue(server.calls().size > calls)
        assertEquals(View.GONE, f.binding.loadingServers.visibility)
        assertEquals(6, rows(f).size)
    }

    @Test fun tappingAServerSelectsItAndConnectUsesIt() {
        val f = open()
        rows(f)
        // Child 2 is the second server, because Auto takes child 0.
        f.binding.serversList.getChildAt(2).performClick()
        idle()
        assertEquals(2, AppPrefs.getPrefs().getInt(AppPrefs.KEY_LAST_SERVER, -1))
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.fragment_container) is MainFragment)
        assertTrue(visibleTexts(a.window.decorView).containsAll(listOf("Netherlands", "Amsterdam")))
        // A null prepare result makes VpnService.prepare report that no consent is needed, so
        // connect goes straight to starting the service.
        ShadowVpnService.setPrepareResult(null)
        a.findViewById<View>(R.id.connect_layout).performClick()
        idle()
        val ap = RuntimeEnvironment.getApplication()
        // The last service started carries server id 2 under the extra named by the StringTable
        // value.
        assertEquals(2, generateSequence { shadowOf(ap).nextStartedService }.last().getIntExtra(StringTable.decode(5192320379184085517L), 0))
    }

    @Test fun pingColourAndFreeDurationRules() {
        val ctx = RuntimeEnvironment.getApplication().apply { setTheme(R.style.AppTheme) }
        val ad = ServersAdapter(ctx, ServerSelectHandler(ServersFragment()))
        fun row(ping: Long, free: Int) = ad.onCreateViewHolder(FrameLayout(ctx), 0).also {
            ad.servers.add(Server().apply { id = 1; countryCode = "DE"; this.ping = ping; freeConnectDuration = free })
            ad.onBindViewHolder(it, ad.servers.size - 1) }.binding
        fun TextView.shows(text: String, color: Int) =
            assertEquals(text to ctx.getColor(color), this.text.toString() to currentTextColor)
        // A ping of 0 shows the spinner. The thresholds are -1 for Error, up to 200 for good, 201
        // to 500 for fair and above 500 for bad. A free duration of 0 reads "Unlimited".
        assertEquals(View.VISIBLE to View.GONE, row(0, 0).let { it.pinging.visibility to it.ping.visibility })
        row(-1, 0).ping.shows("Error", R.color.ping_bad)
        row(200, 0).ping.shows("200 ms", R.color.ping_good)
        row(201, 0).ping.shows("201 ms", R.color.ping_fair)
        row(501, 0).ping.shows("501 ms", R.color.ping_bad)
        row(500, 0).run { ping.shows("500 ms", R.color.ping_fair); freeConnectDuration.shows("Unlimited", R.color.ping_good) }
        row(9, 30).freeConnectDuration.shows("30 min free", android.R.color.tab_indicator_text)
    }
}
