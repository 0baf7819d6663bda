package app.scheduler

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Runs dispatched blocks on a pool of daemon threads named [schedulerName] ([keepAlive] in nanoseconds),
 * each wrapped in a [RunnableTask] with its task context; [tailDispatch] makes no difference here.
 */
class CoroutineScheduler(corePoolSize: Int, maxPoolSize: Int, keepAlive: Long, schedulerName: String) {
    private val executor = ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAlive, TimeUnit.NANOSECONDS, LinkedBlockingQueue()) {
        Thread(it, schedulerName).apply { isDaemon = true }
    }

    fun dispatch(block: Runnable, taskContext: TaskContext, tailDispatch: Boolean) {
        executor.execute(RunnableTask(block, System.nanoTime(), taskContext))
    }
}
