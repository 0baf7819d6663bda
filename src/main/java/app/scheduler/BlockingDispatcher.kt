package app.scheduler

import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

object BlockingDispatcher : CoroutineDispatcher() {
    /**
     * Owns no scheduler of its own; the context argument is unused.
     */
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        // runs on the default scheduler, marked with the blocking task context
        DefaultScheduler.dispatcher.scheduler.dispatch(block, TaskContexts.BLOCKING, false)
    }
}
