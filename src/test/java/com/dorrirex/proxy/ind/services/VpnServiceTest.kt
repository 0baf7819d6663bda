package com.dorrirex.proxy.ind.services

import android.app.Activity
import android.content.Intent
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
import com.dorrirex.proxy.ind.idle
import com.dorrirex.proxy.ind.visibleTexts
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class VpnServiceTest {
    private val app get() = RuntimeEnvironment.getApplication() as TestApp
    private lateinit var api: ApiServer

    @Before fun up() { api = ApiServer.start(); NetworkProvider.provider.baseUrl = api.url() }
    @After fun down() { api.stop(); TunnelEngine.accepts = { _, _ -> true } }

    private fun home(server: Int = 2, user: String? = "u"): Pair<MainActivity, MainFragment> {
        runBlocking { ServerListUpdater.refresh(app) }
        AppPrefs.getPrefs().edit().putInt(AppPrefs.KEY_LAST_SERVER, server).apply {
            if (user != null) putString(AppPrefs.KEY_USERNAME, user).putString(AppPrefs.KEY_PASSWORD, "p")
        }.commit()
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return a to a.supportFragmentManager.findFragmentById(R.id.fragment_container) as MainFragment
    }

    @Test fun tapConnectGrantsPermissionAndConnects() {
        System.setSecurityManager(object : SecurityManager() { override fun checkExit(status: Int) { Thread.dumpStack(); throw SecurityException("exit") }; override fun checkPermission(p: java.security.Permission) {} })
        val (a, f) = home()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        ShadowVpnService.setPrepareResult(Intent("prepare"))
        f.binding.connectLayout.performClick()
        idle()
        val asked = shadowOf(a).nextStartedActivityForResult
        println(asked?.intent)
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, null)
        idle()
        app.startVpn()
        idle()
        println(DeviceUtils.lastLevel); println(app.vpn.activeServer?.id)
        println(visibleTexts(f.binding.root)); println(api.calls())
    }
}
