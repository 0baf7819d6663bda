package app.scheduler

import java.util.concurrent.TimeUnit

/**
 * The shared dispatcher: as many threads as processors (at least 2), kept 60 s when idle.
 */
object DefaultScheduler {
    val dispatcher = SchedulerDispatcher(
        Runtime.getRuntime().availableProcessors().coerceAtLeast(2),
        Runtime.getRuntime().availableProcessors().coerceAtLeast(2),
        TimeUnit.SECONDS.toNanos(60),
        "DefaultDispatcher"
    )
}
