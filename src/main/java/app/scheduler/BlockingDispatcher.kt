package app.scheduler

import if_.y_2

object BlockingDispatcher : y_2() {
    /**
     * Owns no scheduler of its own; the context argument is unused.
     */
    override fun M0(context: re.f_2, block: Runnable) {
        // runs on the default scheduler, marked with the blocking task context
        DefaultScheduler.dispatcher.scheduler.dispatch(block, TaskContexts.BLOCKING, false)
    }
}
