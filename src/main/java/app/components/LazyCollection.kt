package app.components

import app.inject.ValueProvider

/** Values gathered from providers; until [values] is set, providers wait in [pendingProviders]. */
class LazyCollection {
    @JvmField @Volatile var values: MutableCollection<Any?>? = null
    @JvmField val pendingProviders: MutableCollection<ValueProvider> = ArrayList()
}
