/*
 * Calls the API service against a local ApiServer. It checks list contents, cache headers, the
 * best-server answer and its config, the signing query parameter on every request, and how the
 * connect and disconnect logs change a server's device count.
 */
package app.network

import apiserver.ApiServer
import app.strings.StringTable
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private lateinit var server: ApiServer
    private val api get() = NetworkProvider.getApiService(RuntimeEnvironment.getApplication())
    /**
     * The name of the query parameter and its expected value, both supplied by StringTable.
     */
    private val sig = StringTable.decode(5192324081445894669L) to StringTable.decode(5192314525143661069L)

    @Before fun up() { server = ApiServer.start(); NetworkProvider.provider.baseUrl = server.url() }
    @After fun down() = server.stop()

    private fun devices(id: Int) = runBlocking { api.listServers("p", 1).body()!!.first { it.id == id }.connectedDevices }

    @Test fun listsBestAndConfigSignedAndCacheable() = runBlocking {
        val list = api.listDefaultServers()
        assertEquals(listOf("Frankfurt", "Amsterdam", "London", "Toronto", "Tokyo"), list.body()!!.map { it.city })
        assertEquals("max-age=600", list.headers()["Cache-Control"])
        val best = api.getBestServer("p", 1, 0).body()!!
        assertEquals(5, best)
        assertEquals("max-age=600", api.getServer(best).headers()["Cache-Control"])
        // The config's fourth line names the chosen server's address and port.
        assertEquals("remote 127.0.0.6 1194", api.getServer(best).body()!!.lines()[3])
        assertEquals(listOf("list", "best", "get", "get"), server.calls().map { it.path })
        // Every recorded call, including the repeated get, carries the same parameter value.
        server.calls().forEach { assertEquals(it.toString(), sig.second, it.query[sig.first]) }
    }

    @Test fun logsConnectAndDisconnect() {
        assertEquals(2, devices(5))
        assertEquals(200, api.logConnect(5, "dev1", "127.0.0.6", false).execute().code())
        assertEquals(3, devices(5))
        assertEquals(200, api.logDisconnect(5, "dev1").execute().code())
        assertEquals(2, devices(5))
        val (connect, disconnect) = server.calls().filter { it.path.startsWith("log") }
        // connect sends these four fields as a form, with is_auto as text.
        assertEquals(mapOf("server_id" to "5", "device_id" to "dev1", "ip" to "127.0.0.6", "is_auto" to "false"), connect.form)
        assertEquals(sig.second, disconnect.query[sig.first])
    }

    @Test fun unknownServerIsAnError() = runBlocking {
        val config = api.getServer(99)
        assertFalse(config.isSuccessful)
        // An unknown id gets 404, and logging a connect to it fails too.
        assertEquals(404, config.code())
        assertFalse(api.logConnect(99, "dev1", "ip", true).execute().isSuccessful)
    }
}
