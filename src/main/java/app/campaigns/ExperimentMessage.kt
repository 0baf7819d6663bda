package app.campaigns

/** The experiment an in-app message belongs to. */
data class ExperimentMessage(
    val experimentId: String,
    val variantId: String,
    val triggerEvent: String,
    val startTimeMillis: Long,
    val triggerTimeoutMillis: Long,
    val timeToLiveMillis: Long,
)
