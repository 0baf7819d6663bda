package app.concurrent

import java.util.concurrent.CompletableFuture

/** A future completed from outside, through a [FutureSink]. */
class DelegatingFuture : CompletableFuture<Any?>() {
    fun fail(e: Exception) {
        completeExceptionally(e)
    }

    /** Where a task's outcome goes. */
    interface ResultSink

    class FutureSink(@JvmField val owner: DelegatingFuture) : ResultSink
}
