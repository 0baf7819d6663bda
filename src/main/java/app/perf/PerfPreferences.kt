package app.perf

import android.content.SharedPreferences

/** Performance settings, read once a context is known. */
class PerfPreferences {
    @JvmField var preferences: SharedPreferences? = null
}
