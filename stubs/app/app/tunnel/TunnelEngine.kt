/*
 * Stands in for the VPN tunnel engine (an OpenVPN-style engine that cannot be had here).
 * VPNService drives it: start() with the profile and the server's config, stop() to end. It reports
 * what the real engine would, from what it is given: the levels (through DeviceUtils), the need for
 * credentials when the profile has none, and the bytes read from the tun interface VPNService opens
 * (none when the interface cannot be opened, as under Robolectric). It talks to no VPN server:
 * blank credentials are refused, others are checked by [accepts] (accepted by default).
 */
package app.tunnel

import android.os.ParcelFileDescriptor
import app.core.DeviceUtils
import app.core.VpnLevel
import app.core.VpnProfile
import com.dorrirex.proxy.ind.R
import java.io.FileInputStream
import kotlin.concurrent.thread

class TunnelEngine(private val openTun: (address: String, prefix: Int) -> ParcelFileDescriptor?) {
    @Volatile
    private var tun: ParcelFileDescriptor? = null

    /** Returns the level reached: connected, waiting for credentials or auth failed. */
    fun start(profile: VpnProfile, config: String): VpnLevel {
        require(config.isNotBlank()) { "no config" }
        state("CONNECTING", R.string.connecting, VpnLevel.LEVEL_CONNECTING_NO_SERVER_REPLY_YET)
        val user = profile.username
        val pass = profile.password
        if (user.isNullOrBlank() || pass.isNullOrBlank())
            return state("NEED_AUTH", R.string.pw_request_dialog_title, VpnLevel.LEVEL_WAITING_FOR_USER_INPUT)
        if (!accepts(user, pass))
            return state("AUTH_FAILED", R.string.wrong_credentials, VpnLevel.LEVEL_AUTH_FAILED)
        // The address a server would push.
        val fd = openTun("10.8.0.2", 24)
        tun = fd
        DeviceUtils.updateByteCount(0, 0)
        if (fd != null) thread(isDaemon = true) {
            val input = FileInputStream(fd.fileDescriptor)
            val buffer = ByteArray(32767)
            var sent = 0L
            runCatching {
                while (tun === fd) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    sent += n
                    DeviceUtils.updateByteCount(0, sent)
                }
            }
        }
        return state("CONNECTED", R.string.connected, VpnLevel.LEVEL_CONNECTED)
    }

    fun stop(reconnecting: Boolean) {
        tun?.close()
        tun = null
        if (reconnecting) state("RECONNECTING", R.string.connecting, VpnLevel.LEVEL_CONNECTING_NO_SERVER_REPLY_YET)
        else state("NOPROCESS", R.string.not_connected, VpnLevel.LEVEL_DISCONNECTED)
    }

    private fun state(name: String, resId: Int, level: VpnLevel): VpnLevel {
        DeviceUtils.updateStateString(name, "", resId, level)
        return level
    }

    companion object {
        /** The VPN server's credential check, which this stand-in does not have. */
        @JvmStatic
        var accepts: (user: String, password: String) -> Boolean = { _, _ -> true }
    }
}
