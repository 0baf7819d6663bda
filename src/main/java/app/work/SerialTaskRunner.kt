package app.work

import app.dispatch.DispatchRunnable
import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs the commands given to it one after another on [executor]. */
class SerialTaskRunner(private val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized override fun execute(command: Runnable) {
        // Each command is wrapped so that the next one is started when it ends.
        tasks.add(DispatchRunnable(command, this, 5))
        if (active == null) runNext()
    }

    @Synchronized fun runNext() {
        active = tasks.poll()
        active?.let { executor.execute(it) }
    }
}
