package app.util

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import app.base.BaseApplication
import java.util.Locale

/** The app's default SharedPreferences, its keys and the helpers that read and write them. */
object AppPrefs {
    /** Id of the chosen server; written on selection, read back at start. One key under two names. */
    const val KEY_LAST_SERVER = "last_server"
    const val SELECTED_SERVER_ID = KEY_LAST_SERVER
    const val KEY_USERNAME = "username"
    const val KEY_PASSWORD = "password"
    const val KEY_FIRST_CONNECT = "first_connect"
    const val KEY_FREE_ACCOUNT = "free_account"
    /** String set of the packages that do not use the VPN. */
    const val APPS_KEY = "disabled_apps"

    const val originalIpKey = "original_ip"
    @JvmField var savedUsername: String? = null

    @JvmStatic fun getPrefs(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.app!!)
    @JvmStatic fun prefs() = getPrefs()
    @JvmStatic fun getPreferences() = getPrefs()

    /** The settings screen's seek bars store Ints. */
    @JvmStatic fun reconnectRetries() = getPrefs().getInt("reconnect_retries", 3)
    @JvmStatic fun getMaxRetries() = reconnectRetries()
    /** Seconds. */
    @JvmStatic fun reconnectTimeout() = getPrefs().getInt("reconnect_timeout", 8)

    @JvmStatic fun selectedLanguage(): String? = getPrefs().getString("lang", "default")

    @JvmStatic fun userCountryCode(): String = Locale.getDefault().country

    @JvmStatic fun getDisabledPackages(): Collection<String> = getPrefs().getStringSet(APPS_KEY, null) ?: emptySet()

    @JvmStatic fun saveDisabledApps(packages: Set<String>) {
        getPrefs().edit().putStringSet(APPS_KEY, packages).apply()
    }

    @JvmStatic fun saveCredentials(username: String, password: String) {
        savedUsername = username
        getPrefs().edit().putString(KEY_USERNAME, username).putString(KEY_PASSWORD, password).apply()
    }
}
