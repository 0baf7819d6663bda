package app.tags

object LogTags {
    /** The log tag for a delivery component. */
    @JvmStatic fun tagFor(name: String) = "TransportRuntime.$name"
}
