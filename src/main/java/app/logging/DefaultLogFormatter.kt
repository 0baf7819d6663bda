/*
 * Builds one log line per call from a timestamp, a level prefix, the tag, the calling thread's id
 * in parentheses and the message, ending in a newline. The shared instance exposes mutable
 * timestampFormat and clock fields, so callers can swap the time source or format before calling
 * format.
 */
package app.logging

import android.util.Log
import clock.Clock
import timestamp.TimestampFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Formats log messages
 */
class DefaultLogFormatter : LogFormatter {
    companion object {
        @JvmField
        val instance: DefaultLogFormatter = DefaultLogFormatter()
    }

    val levelPrefixes: Map<Int, String>

    var timestampFormat: TimestampFormat
    var clock: Clock

    init {
        // A level missing from this map gets no prefix in format.
        levelPrefixes = mapOf(
            Log.VERBOSE to "V/",
            Log.DEBUG to "D/",
            Log.INFO to "I/",
            Log.WARN to "W/",
            Log.ERROR to "E/",
            Log.ASSERT to "WTF/"
        )
        timestampFormat = TimestampFormat()
        clock = Clock()
    }

    override fun format(level: Int, tag: String?, message: String): String {
        // The cast requires timestampFormat.dateFormat to be a SimpleDateFormat, or a
        // ClassCastException is thrown. For example, WARN with tag "Net" and message "x" on thread
        // 12 yields "<time> W/Net(12) : x" plus a newline. A null tag or an unmapped level adds
        // nothing.
        return StringBuilder()
                .append((timestampFormat.dateFormat as SimpleDateFormat).format(Date(clock.currentTimeMillis())))
                .append(' ')
                .append(levelPrefixes[level] ?: "")
                .append(tag ?: "")
                .append('(')
                .append(Thread.currentThread().id)
                .append(") : ")
                .append(message)
                .append('\n')
                .toString()
    }
}
