package app.inject

/** Gives a value on request. */
fun interface ValueProvider {
    fun get(): Any?
}
