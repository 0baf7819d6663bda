package locale

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Applies the language chosen in the settings (saved in the private file named after this class)
 * to a context's resources.
 */
object LocaleHelper {

    fun wrap(context: Context): Context {
        val prefs = context.getSharedPreferences(LocaleHelper::class.java.name, Context.MODE_PRIVATE)
        val language = prefs.getString("Locale.Helper.Selected.Language", null) ?: return context
        val locale = Locale(language, prefs.getString("Locale.Helper.Selected.Country", null) ?: "")
        Locale.setDefault(locale)
        return update(context, locale)
    }

    fun applyLocale(activity: Activity, locale: Locale) {
        update(activity.application, locale)
        update(activity, locale)
    }

    @Suppress("DEPRECATION")
    private fun update(context: Context, locale: Locale): Context {
        val resources = context.resources
        if (resources.configuration.locale == locale) return context
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
        return context
    }
}
