/*
 * Adapts a coroutine Job into a ListenableFuture. Every future method delegates to a
 * ResolvableFuture completer, and CancelListener resolves it when the job ends. Cancelling this
 * future cancels only the completer, not source.
 */
package app.worker

import androidx.concurrent.futures.ResolvableFuture
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Job
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

@PublishedApi
internal class JobFuture<R> constructor(
    job: Job
) : ListenableFuture<R> {
    val source: Job = job
    val completer = ResolvableFuture.create<R>()

    init {
        // completer is declared above this block, so it is already set when invokeOnCompletion
        // calls the listener right away for a job that has already finished.
        job.invokeOnCompletion(CancelListener(this as JobFuture<Any?>))
    }

    override fun addListener(runnable: Runnable?, executor: Executor?) = completer.addListener(runnable, executor)

    override fun cancel(mayInterruptIfRunning: Boolean) = completer.cancel(mayInterruptIfRunning)

    override fun get(): R = completer.get()

    override fun get(timeout: Long, unit: TimeUnit): R = completer.get(timeout, unit)

    override fun isCancelled(): Boolean {
        // Only a result stored as a cancellation counts as cancelled; other failures do not.
        return completer.isCancelled
    }

    override fun isDone(): Boolean = completer.isDone
}
