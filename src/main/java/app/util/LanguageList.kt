/*
 * Lists the language codes for the language setting and turns a code into a name for the chooser.
 */
package app.util

import android.content.Context
import com.dorrirex.proxy.ind.R
import java.util.Locale

/** The "lang" choices; "default" follows the device. */
object LanguageList {
    val languages = listOf("default", "en", "hi", "es", "fr", "de", "ru")

    /**
     * Null, blank or "default" gives the default label. Any other code is named in its own
     * language, so "de" gives "Deutsch".
     */
    fun displayName(context: Context, language: String?): String =
        if (language.isNullOrBlank() || language == "default") context.getString(R.string.default_mode)
        else Locale(language).let { it.getDisplayName(it) }
}
