/*
 * Coroutine Job completion handler that mirrors how the job ended onto the JobFuture's completer.
 * Cancellation cancels the completer, and any other failure is stored after unwrapping one cause
 * level.
 */
package app.worker

import java.util.concurrent.CancellationException

@PublishedApi
internal class CancelListener(
    private val future: JobFuture<Any?>
) : Function1<Throwable?, Unit> {
    override fun invoke(cause: Throwable?) {
        if (cause == null) {
            // Throws IllegalArgumentException if the job ended normally before the completer was
            // resolved.
            require(future.completer.isDone)
        } else if (cause is CancellationException) {
            future.completer.cancel(true)
        } else {
            future.completer.setException(cause.cause ?: cause)
        }
    }
}
