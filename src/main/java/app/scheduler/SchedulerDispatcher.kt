package app.scheduler

import if_.u0_2

/**
 * Dispatcher that hands every block to its own [CoroutineScheduler] with the non-blocking task context.
 */
open class SchedulerDispatcher(corePoolSize: Int, maxPoolSize: Int, keepAlive: Long, schedulerName: String) : u0_2() {
    /**
     * Built per instance, so every SchedulerDispatcher owns a separate scheduler.
     */
    var scheduler = CoroutineScheduler(corePoolSize, maxPoolSize, keepAlive, schedulerName)
    /**
     * Final and ignores context; every block gets the non-blocking task context.
     */
    final override fun M0(context: re.f_2, block: Runnable) {
        scheduler.dispatch(block, TaskContexts.NON_BLOCKING, false)
    }
}
