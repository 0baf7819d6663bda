package app.scheduler

/**
 * What a task runs under: mode 0 is non-blocking, 1 blocking; afterTask runs when the task ends.
 */
interface TaskContext {
    val taskMode: Int

    fun afterTask()
}

object TaskContexts {
    @JvmField
    val NON_BLOCKING: TaskContext = Mode(0)

    @JvmField
    val BLOCKING: TaskContext = Mode(1)

    private class Mode(override val taskMode: Int) : TaskContext {
        override fun afterTask() {}

        override fun toString() = if (taskMode == 1) "Blocking" else "Non-blocking"
    }
}
