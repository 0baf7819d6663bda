package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import app.base.BaseApplication
import kotlin.math.max

/**
 * Connection-state hub: VPNService publishes levels and byte counts here, screens listen.
 * Listeners are called on the thread that published. Lock: DeviceUtils::class.java.
 */
object DeviceUtils {
    interface StateListener {
        fun onStateChanged(state: String?, level: VpnLevel)
    }

    interface ByteCountListener {
        fun updateByteCount(inB: Long, outB: Long, diffIn: Long, diffOut: Long)
    }

    /** Byte counters: the newest two samples. */
    class TrafficHistory {
        class Point(@JvmField val received: Long, @JvmField val sent: Long)
        class LastDiff(@JvmField val previous: Point, @JvmField val current: Point)

        private var previous = Point(0, 0)
        private var current = Point(0, 0)

        /** With [point] null: the newest sample against the one before it; else [point] against the newest. */
        fun getLastDiff(point: Point?): LastDiff =
            if (point == null) LastDiff(previous, current) else LastDiff(current, point)

        fun add(received: Long, sent: Long): LastDiff {
            previous = current
            current = Point(received, sent)
            return LastDiff(previous, current)
        }
    }

    /** Starts disconnected: MainFragment connects only from a disconnected (or auth-failed) level. */
    @JvmField var currentLevel: VpnLevel = VpnLevel.LEVEL_DISCONNECTED
    @JvmStatic var lastLevel: VpnLevel
        get() = currentLevel
        set(value) { currentLevel = value }
    var lastState: String? = null
        private set

    @JvmField val stateListeners: MutableCollection<StateListener> = ArrayList()
    @JvmField val byteCountListeners: MutableCollection<ByteCountListener> = ArrayList()
    @JvmField val trafficHistory = TrafficHistory()

    /** Adds [listener] and tells it the current state at once. */
    @JvmStatic fun addStateListener(listener: StateListener) {
        val state: String?
        val level: VpnLevel
        synchronized(DeviceUtils::class.java) {
            if (!stateListeners.contains(listener)) stateListeners.add(listener)
            state = lastState
            level = currentLevel
        }
        listener.onStateChanged(state, level)
    }

    @JvmStatic fun removeStateListener(listener: StateListener) {
        synchronized(DeviceUtils::class.java) { stateListeners.remove(listener) }
    }

    @JvmStatic fun addByteCountListener(listener: ByteCountListener) {
        synchronized(DeviceUtils::class.java) {
            if (!byteCountListeners.contains(listener)) byteCountListeners.add(listener)
        }
    }

    @JvmStatic fun updateStateString(state: String?, msg: String?, resId: Int, level: VpnLevel) =
        updateState(state, msg, resId, level)

    /** Records [level] and [state] and tells every state listener. */
    @JvmStatic fun updateState(state: String?, msg: String?, resId: Int, level: VpnLevel) {
        val listeners = synchronized(DeviceUtils::class.java) {
            currentLevel = level
            lastState = state
            stateListeners.toList()
        }
        listeners.forEach { it.onStateChanged(state, level) }
    }

    /** Total bytes in/out of the tunnel; listeners get the totals and the change since the last sample. */
    @JvmStatic fun updateByteCount(inBytes: Long, outBytes: Long) {
        val (diff, listeners) = synchronized(DeviceUtils::class.java) {
            trafficHistory.add(inBytes, outBytes) to byteCountListeners.toList()
        }
        val diffIn = max(0L, diff.current.received - diff.previous.received)
        val diffOut = max(0L, diff.current.sent - diff.previous.sent)
        listeners.forEach { it.updateByteCount(inBytes, outBytes, diffIn, diffOut) }
    }

    /** A tunnel is up or on its way up. */
    @JvmStatic fun isVpnActive() = when (currentLevel) {
        VpnLevel.LEVEL_CONNECTED, VpnLevel.LEVEL_VPNPAUSED, VpnLevel.LEVEL_CONNECTING_SERVER_REPLIED,
        VpnLevel.LEVEL_CONNECTING_NO_SERVER_REPLY_YET, VpnLevel.LEVEL_NONETWORK, VpnLevel.LEVEL_START -> true
        else -> false
    }

    private fun connectivity() =
        BaseApplication.app!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Suppress("DEPRECATION")
    @JvmStatic fun isNetworkAvailable() = connectivity().activeNetworkInfo?.isConnected == true

    /** Data Saver restricts this app's background data. */
    @JvmStatic fun isRestricted() = Build.VERSION.SDK_INT >= 24 &&
        connectivity().restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED

    /** The VPN's foreground notification stays while a tunnel is active. */
    @JvmStatic fun keepsNotification() = isVpnActive()
}
