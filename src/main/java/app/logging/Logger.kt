/*
 * Sends messages and errors to Timber at debug, info or error level. The companion lets callers
 * log without holding an instance: log and error go through the shared instance, while info calls
 * Timber directly.
 */
package app.logging

import timber.log.Timber

/** The app's log, written through Timber. */
class Logger {
    fun debug(message: String) = Timber.d(message)

    fun log(message: String) = Timber.i(message)

    fun error(error: Throwable) = Timber.e(error)

    companion object {
        val instance = Logger()

        fun log(message: String) = instance.log(message)

        fun info(message: String) = Timber.i(message)

        fun error(error: Throwable) = instance.error(error)
    }
}
