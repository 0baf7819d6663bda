package app.components

import app.inject.DeferredValue
import app.inject.ValueProvider

/** A provider whose delegate is set once, later; [pendingHandler] is told when that happens. */
class OptionalComponentProvider {
    @JvmField var pendingHandler: DeferredValue.ReadyHandler? = DeferredValue.ReadyHandler { }
    @JvmField @Volatile var delegate: ValueProvider = NOT_SET

    companion object {
        @JvmField val NOT_SET = ValueProvider { null }
    }
}
