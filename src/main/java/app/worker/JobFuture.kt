package app.worker

import if_.b1_2
import if_.d1_2
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

@PublishedApi
internal class JobFuture<R> constructor(
    job: d1_2
) : u7.d_2<R> {
    val source: b1_2 = job
    val completer = u2.c_2<R>()

    init {
        // Registered at construction, so the future follows the job's end from the start.
        job.p0(CancelListener(this as JobFuture<Any?>))
    }

    override fun a(runnable: Runnable?, executor: Executor?) = completer.a(runnable, executor)

    override fun cancel(mayInterruptIfRunning: Boolean) = completer.cancel(mayInterruptIfRunning)

    override fun get(): R = completer.get()

    override fun get(timeout: Long, unit: TimeUnit): R = completer.get(timeout, unit)

    override fun isCancelled(): Boolean {
        // Only a result stored as u2.a_2.b_2 counts as cancelled; other failures do not.
        return completer.a is u2.a_2.b_2
    }

    override fun isDone(): Boolean = completer.isDone
}
