/*
 * Wraps a Runnable as a Task and calls the context's afterTask when the block ends, even if it
 * throws.
 */
package app.scheduler

class RunnableTask(val block: Runnable, submissionTime: Long, taskContext: TaskContext) : Task(submissionTime, taskContext) {
    override fun run() {
        try {
            block.run()
        } finally {
            taskContext.afterTask()
        }
    }

    override fun toString(): String =
        "Task[" + block.javaClass.simpleName + '@' + Integer.toHexString(System.identityHashCode(block)) + ", " + submissionTime + ", " + taskContext + ']'
}
