/*
 * Writes debug messages to Android's log under one fixed tag.
 */
package app.debuglog

import android.util.Log

object DebugLogger {
    @JvmStatic fun debug(message: String) {
        Log.d("FIAM.Headless", message)
    }
}
