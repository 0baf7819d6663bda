/*
 * Binds to VPNService when created, then acts on the server id from its launch intent. If a VPN is
 * active on that same server, it shows an already-connected toast and closes. Otherwise it
 * disconnects any active connection, shows a connecting toast, starts the service with action
 * start_vpn and the id, and finishes. The binding is released in onStop.
 */
package com.dorrirex.proxy.ind.activities

import android.app.Activity
import android.content.ComponentName
import android.content.ServiceConnection
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.widget.Toast
import com.dorrirex.proxy.ind.R
import com.dorrirex.proxy.ind.services.VPNService
import app.core.DeviceUtils

class ShortcutToServiceActivity : Activity() {

    var vpnService: VPNService? = null

    val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, binder: IBinder) {
            vpnService = (binder as VPNService.LocalBinder).service

            // Check the already connected server
            val selectedServerId = intent.getIntExtra("selected_server_id", -1)

            // Disconnect only if there's an active connection
            if (vpnService != null && DeviceUtils.isVpnActive()) {
                // A missing extra gives -1, which only matches a server with id -1. A null
                // activeServer skips this check and goes straight to disconnect.
                vpnService?.activeServer?.let { activeServer ->
                    if (selectedServerId == activeServer.id) {
                        Toast.makeText(
                            this@ShortcutToServiceActivity,
                            R.string.already_connected, Toast.LENGTH_SHORT
                        )
                            .show()
                        finish()
                        return
                    }
                }

                vpnService?.disconnect()
            }

            // Establish a new connection
            Toast.makeText(
                this@ShortcutToServiceActivity, R.string.connecting,
                Toast.LENGTH_SHORT
            )
                .show()

            val newConnection = Intent(
                this@ShortcutToServiceActivity,
                VPNService::class.java
            )
            newConnection.action = "start_vpn"
            // The id is forwarded unchanged, including -1 when the launch intent lacked it.
            newConnection.putExtra("selected_server_id", selectedServerId)
            startService(newConnection)
            finish()
        }

        override fun onServiceDisconnected(className: ComponentName) {
            vpnService = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bindIntent = Intent(this, VPNService::class.java)
        bindIntent.action = "start_service"
        // The call returns at once, and all further work waits for onServiceConnected.
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        // Releases the binding made in onCreate.
        unbindService(serviceConnection)
    }
}
