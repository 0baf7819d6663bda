package app.ui

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

/**
 * A settings screen that builds its preferences from a root key only, with the short Fragment
 * names its subclasses use.
 */
abstract class BasePreferenceFragment : PreferenceFragmentCompat() {

    abstract fun onCreatePreferences(rootKey: String?)

    final override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) =
        onCreatePreferences(rootKey)

    fun a(key: String): Preference? = findPreference(key)
    fun F(resId: Int): String = getString(resId)
    fun G(resId: Int, vararg args: Any?): String = getString(resId, *args)
}
