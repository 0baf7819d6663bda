/*
 * Formats a byte count with a unit, stepping up by factors of 1024.
 */
package app.util

import android.content.res.Resources

/** Byte counts as text: "512 B", "1.5 KB", "2.0 MB", ... */
object SizeFormatter {
    @JvmStatic fun format(bytes: Long, resources: Resources): String {
        if (bytes < 1024) return "$bytes B"
        var exp = 0
        var value = bytes.toDouble()
        // exp stops at 4, so TB is the largest unit. For example, 1536 is divided once to give 1.5
        // with exp 1, which picks 'K' and yields "1.5 KB".
        while (value >= 1024 && exp < 4) {
            value /= 1024
            exp++
        }
        @Suppress("DEPRECATION")
        return String.format(resources.configuration.locale, "%.1f %sB", value, "KMGT"[exp - 1])
    }
}
