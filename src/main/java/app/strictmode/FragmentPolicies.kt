package app.strictmode

/** The app's fragment policy settings. */
object FragmentPolicies {
    class PolicySettings
}
