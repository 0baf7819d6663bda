/*
 * Base Runnable carrying a submission time and context, which default to 0 and NON_BLOCKING.
 */
package app.scheduler

@Suppress("UseDataClass")
abstract class Task(
    var submissionTime: Long,
    var taskContext: TaskContext
) : Runnable {
    constructor() : this(0L, TaskContexts.NON_BLOCKING)
}
