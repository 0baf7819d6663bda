package app.worker

/**
 * Runs the worker and completes its future with the result, or with the failure.
 */
@PublishedApi
internal suspend inline fun FutureWorker.startWork() {
    // Every throwable, cancellation included, goes to future.setException rather than being rethrown.
    try {
        val result = doWork()
        future.set(result)
    } catch (t: Throwable) {
        future.setException(t)
    }
}
