package app.strictmode

/** A breach of a fragment policy. */
open class Violation(message: String? = null) : RuntimeException(message)
