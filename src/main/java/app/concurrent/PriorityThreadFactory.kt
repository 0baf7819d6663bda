package app.concurrent

import android.os.StrictMode
import app.dispatch.DispatchRunnable
import java.util.concurrent.ThreadFactory

/** Makes threads that run their task with [threadPriority] and, if set, [threadPolicy]. */
class PriorityThreadFactory(@JvmField val threadPriority: Int, @JvmField val threadPolicy: StrictMode.ThreadPolicy?) : ThreadFactory {
    override fun newThread(task: Runnable) = Thread(DispatchRunnable(task, this, 10))
}
