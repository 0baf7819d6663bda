package app.inject

/** A value that may become available later. */
interface DeferredValue {
    /** Told once the value's provider is set. */
    fun interface ReadyHandler {
        fun onReady(provider: ValueProvider)
    }
}
