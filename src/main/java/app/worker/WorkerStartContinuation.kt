package app.worker

import androidx.work.CoroutineWorker

/**
 * Runs the worker and completes its future with the result, or with the failure.
 */
@PublishedApi
internal suspend inline fun CoroutineWorker.startWork() {
    // Every throwable, cancellation included, goes to g_3.j rather than being rethrown.
    try {
        val result = h()
        g_3.i(result)
    } catch (t: Throwable) {
        g_3.j(t)
    }
}
