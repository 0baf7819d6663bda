package com.dorrirex.proxy.ind

import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import app.core.DeviceUtils
import app.core.VpnLevel
import app.network.NetworkProvider
import com.dorrirex.proxy.ind.data.db.AppDB
import com.dorrirex.proxy.ind.services.VPNService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric does not create the manifest's providers; a device creates them after attachBaseContext and before
 * onCreate (highest initOrder first). Do the same, so androidx.startup and FirebaseInitProvider run as in the app.
 * It also stands in for the system's side of VPNService: binding to it and delivering its start intents.
 */
class TestApp : App() {
    override fun onCreate() {
        // A new process for each test: the state that the app keeps in statics starts afresh.
        AppDB.db = null
        DeviceUtils.updateState(null, null, 0, VpnLevel.LEVEL_DISCONNECTED)
        DeviceUtils.stateListeners.clear()
        DeviceUtils.byteCountListeners.clear()
        NetworkProvider.provider.baseUrl = null
        @Suppress("DEPRECATION")
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        for (info in providers.sortedByDescending { it.initOrder }) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(info.name) as Class<ContentProvider>, info.authority)
        }
        super.onCreate()
        // The system creates VPNService on the first bind; Robolectric hands binders out only when told to.
        shadowOf(this).setComponentNameAndServiceForBindService(ComponentName(this, VPNService::class.java), vpn.onBind(Intent()))
    }

    /** The one VPNService of the process; tests deliver its start intents with [startVpn]. */
    val vpn: VPNService by lazy { Robolectric.buildService(VPNService::class.java).create().get() }

    /** Hands each intent that the app started VPNService with to the service, as the system would. */
    fun startVpn() {
        while (true) vpn.onStartCommand(shadowOf(this).nextStartedService ?: return, 0, 1)
    }
}
