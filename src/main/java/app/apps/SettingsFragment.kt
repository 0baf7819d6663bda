/*
 * Backs the app's settings screen. It inflates the preferences from an XML resource, fills in the
 * list choices for language, auto mode and display mode, and writes each summary from the stored
 * value. While resumed, it listens for shared-preference changes and reacts per key: it refreshes
 * summaries, switches the locale and recreates the activity, starts or cancels the persistent
 * notification, or applies a display mode. Two clickable entries open system settings screens.
 * Registering the listener in onResume and removing it in onPause means change callbacks arrive
 * only while the screen is in front.
 */
package app.apps

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import androidx.preference.SeekBarPreference
import app.base.Titled
import app.core.DeviceUtils
import locale.LocaleHelper
import app.strings.StringTable
import launcher.ActivityLauncher
import app.util.AppPrefs
import app.util.DisplayModes
import app.util.LanguageList
import com.dorrirex.proxy.ind.R
import com.dorrirex.proxy.ind.activities.MainActivity
import com.dorrirex.proxy.ind.data.models.Server
import androidx.core.app.NotificationManagerCompat
import java.util.Locale

class SettingsFragment : PreferenceFragmentCompat(), Titled,
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Returned by both title and toString.
     */
    private val tag: String = "PreferencesFragment"

    /**
     * These lookups run once, on first use, and the result is cached. If one is touched before
     * onCreatePreferences inflates the hierarchy, a null is cached for good and that summary
     * update silently does nothing.
     */
    private val autoModePref: ListPreference? by lazy { findPreference<ListPreference>("auto_mode") }
    private val displayModePref: ListPreference? by lazy { findPreference<ListPreference>("display_mode") }
    private val reconnectTimeoutPref: SeekBarPreference? by lazy { findPreference<SeekBarPreference>("reconnect_timeout") }
    private val reconnectRetriesPref: SeekBarPreference? by lazy { findPreference<SeekBarPreference>("reconnect_retries") }

    override val titleRes: Int get() = R.string.settings

    /**
     * Reads the stored value through AppPrefs rather than from the ListPreference. It then turns
     * that value into a readable label with Server.getAutoModeString.
     */
    private fun updateAutoModeSummary() {
        autoModePref?.setSummary(
            getString(
                R.string.auto_mode_summary,
                Server.getAutoModeString(
                    requireContext(),
                    AppPrefs.prefs().getString(StringTable.decode(5192312506509031949L), StringTable.decode(5192312463559358989L))
                )))
    }

    /**
     * A mode key absent from DisplayModes.modes, including null, falls back to the default_mode
     * text, so an unknown stored value still gets a summary.
     */
    private fun updateDisplayModeSummary(displayMode: String?) {
        displayModePref?.setSummary(
            getString(
                R.string.display_mode_summary,
                DisplayModes.modes[displayMode]?.let { getString(it) } ?: getString(R.string.default_mode)
            ))
    }

    private fun updateReconnectTimeoutSummary() {
        reconnectTimeoutPref?.setSummary(
            getString(
                R.string.reconnect_timeout_summary,
                AppPrefs.prefs().getInt(StringTable.decode(5192312369070078477L), 8)
            ))
    }

    private fun updateReconnectRetriesSummary() {
        reconnectRetriesPref?.setSummary(
            getString(
                R.string.reconnect_retries_summary,
                AppPrefs.reconnectRetries()
            ))
    }

    /**
     * Each list gets its entries and entryValues from the same collection, so entry i matches
     * value i. Changing the order on one side only would pair labels with the wrong values.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)
        updateReconnectTimeoutSummary()
        updateReconnectRetriesSummary()

        val langPref = findPreference<ListPreference>("lang")
        langPref?.setEntries(LanguageList.languages.map { LanguageList.displayName(requireContext(), it) }.toTypedArray())
        langPref?.entryValues = LanguageList.languages.toTypedArray()
        langPref?.setSummary(getString(R.string.lang_summary, LanguageList.displayName(requireContext(), AppPrefs.selectedLanguage())))

        autoModePref?.setEntries(Server.getAutoModeEntries(requireContext()))
        autoModePref?.entryValues = Server.getAutoModeValues()
        updateAutoModeSummary()

        displayModePref?.setEntries(DisplayModes.modes.values.map { requireContext().getString(it) }.toTypedArray())
        displayModePref?.entryValues = DisplayModes.modes.keys.toTypedArray()
        // The display-mode summary is set only if getString returns non-null.
        AppPrefs.prefs().getString(
            StringTable.decode(5192312652537920013L),
            StringTable.decode(5192312596703345165L)
        )?.let { updateDisplayModeSummary(it) }
    }

    override fun onResume() {
        super.onResume()
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Keys are matched as literal strings, so renaming a key in the XML needs the same change
     * here. Keys not listed are ignored.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        when (key) {
            "auto_mode" -> {
                updateAutoModeSummary()
            }

            "lang" -> {
                // Requires the host to be MainActivity; any other host makes this cast throw
                // ClassCastException.
                val activity = (this.activity as MainActivity)
                val language = sharedPreferences!!.getString("lang", "default")
                // A blank value or "default" means follow the system. On API 24 and later the
                // first locale comes from ConfigurationCompat; before that it is the single
                // configuration.locale.
                val locale = if (!language.isNullOrBlank() && language != "default") {
                        Locale(language)
                    } else {
                        val configuration: Configuration = Resources.getSystem().configuration
                        val locales = if (Build.VERSION.SDK_INT >= 24) {
                            androidx.core.os.ConfigurationCompat.getLocales(configuration)
                        } else {
                            androidx.core.os.LocaleListCompat.create(configuration.locale)
                        }
                        locales.get(0)!!
                }
                StringTable.decode(5192362190690712077L)
                val state = activity.localeState
                // Language and country go into a private preferences file named after
                // LocaleHelper's class. apply() writes them in the background.
                val preferences = activity.getSharedPreferences(LocaleHelper::class.java.name, Context.MODE_PRIVATE)
                preferences.edit().putString("Locale.Helper.Selected.Language", locale.language)
                    .putString("Locale.Helper.Selected.Country", locale.country).apply()
                // The default locale, the activity's resources and localeState are all updated
                // before recreate, so the rebuilt activity starts in the new language.
                Locale.setDefault(locale)
                LocaleHelper.applyLocale(activity, locale)
                state.locale = locale
                activity.recreate()
            }

            "reconnect_timeout" -> {
                updateReconnectTimeoutSummary()
            }

            "reconnect_retries" -> {
                updateReconnectRetriesSummary()
            }

            "persistent_notif" -> {
                // A missing value counts as enabled.
                val enable = sharedPreferences!!.getBoolean("persistent_notif", true)
                if (enable) {
                    ActivityLauncher.start(requireContext(), MainActivity::class.java)
                } else {
                    val context = requireContext()
                    // When disabled, the notification with ActivityLauncher.NOTIFICATION_ID is
                    // cancelled only if DeviceUtils.keepsNotification() returns false.
                    if (!DeviceUtils.keepsNotification()) {
                        NotificationManagerCompat.from(context).cancel(ActivityLauncher.NOTIFICATION_ID)
                    }
                }
            }

            "display_mode" -> {
                val displayMode = sharedPreferences!!.getString(
                    "display_mode",
                    "default"
                )
                // The summary is refreshed before DisplayModes.select applies the chosen mode.
                updateDisplayModeSummary(displayMode)
                DisplayModes.select(displayMode)
            }
        }
    }

    /**
     * Returning true marks the click as handled. Any other key goes to the default handling in
     * super.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when (preference.key) {
            "go_to_vpn_settings" -> {
                activity?.let {
                    try {
                        // On a device with no VPN settings screen this throws
                        // ActivityNotFoundException; the user sees a short toast instead of a
                        // crash.
                        it.startActivity(Intent(Settings.ACTION_VPN_SETTINGS))
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(
                            it, R.string.no_app_event,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                return true
            }

            "go_to_info_page_key" -> {
                activity?.let {
                    try {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // The package: URI with this app's own package name targets its details
                        // page. If that page cannot be opened, the general applications list is
                        // opened instead.
                        intent.data = Uri.parse("package:" + it.packageName)
                        it.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        it.startActivity(Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS))
                    }
                }
                return true
            }

            else -> return super.onPreferenceTreeClick(preference)
        }
    }

    /**
     * The title is the fixed tag text and not the titleRes string.
     */
    override val title: String get() = tag
    override fun toString(): String { return tag }
}
