package app.scheduler

import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/**
 * Dispatcher that hands every block to its own [CoroutineScheduler] with the non-blocking task context.
 */
open class SchedulerDispatcher(corePoolSize: Int, maxPoolSize: Int, keepAlive: Long, schedulerName: String) : CoroutineDispatcher() {
    /**
     * Built per instance, so every SchedulerDispatcher owns a separate scheduler.
     */
    var scheduler = CoroutineScheduler(corePoolSize, maxPoolSize, keepAlive, schedulerName)
    /**
     * Final and ignores context; every block gets the non-blocking task context.
     */
    final override fun dispatch(context: CoroutineContext, block: Runnable) {
        scheduler.dispatch(block, TaskContexts.NON_BLOCKING, false)
    }
}
