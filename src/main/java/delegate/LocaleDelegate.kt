package delegate

/** Held by BaseApplication for the locale setup; the language itself is applied by locale.LocaleHelper. */
class LocaleDelegate(private val flags: Int)
