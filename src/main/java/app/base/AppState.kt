package app.base

/** Process-wide UI state of the home screen. */
object AppState {
    /** The info card was closed by the user. */
    @JvmField var infoHidden = false
}
