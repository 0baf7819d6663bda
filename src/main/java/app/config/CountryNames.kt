package app.config

import java.util.Locale

object CountryNames {
    /** Name of [countryCode] in the device language as spoken in [userCountry]. */
    @JvmStatic fun name(userCountry: String, countryCode: String): String =
        Locale("", countryCode).getDisplayCountry(Locale(Locale.getDefault().language, userCountry))
}
