package app.util

import androidx.appcompat.app.AppCompatDelegate
import com.dorrirex.proxy.ind.R

/** The "display_mode" choices: value to label, and the night mode each one sets. */
object DisplayModes {
    val modes: Map<String, Int> = linkedMapOf(
        "default" to R.string.default_mode,
        "light" to R.string.light_mode,
        "dark" to R.string.dark_mode
    )

    fun select(mode: String?) = AppCompatDelegate.setDefaultNightMode(
        when (mode) {
            "light" -> AppCompatDelegate.MODE_NIGHT_NO
            "dark" -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
    )
}
