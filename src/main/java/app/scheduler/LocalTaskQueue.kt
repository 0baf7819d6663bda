/*
 * A fixed ring of 128 task slots is addressed by ever-growing producer and consumer indices, and
 * the low seven bits of an index select its slot. offer stores at the producer end, poll claims
 * slots at the consumer end by advancing the consumer index with compare-and-set, and tryStealAt
 * removes a given slot's task when its blocking mode matches. The indices and counter change only
 * through the companion's field updaters, and blockingTasksInBuffer counts stored tasks whose
 * taskMode is 1.
 */
package app.scheduler

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import java.util.concurrent.atomic.AtomicReferenceArray
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class LocalTaskQueue {

    val buffer: AtomicReferenceArray<Task?> = AtomicReferenceArray(128)

    @Volatile
    private var producerIndex = 0

    @Volatile
    private var consumerIndex = 0

    @Volatile
    private var blockingTasksInBuffer = 0

    @Volatile
    private var lastScheduledTask: Any? = null

    fun offer(task: Task): Task? {
        // The queue counts as full at 127: producer 130 minus consumer 3 gives 127, so the task is
        // handed back unstored.
        if (producerIndexUpdater.get(this) - consumerIndexUpdater.get(this) == 127) return task
        if (task.taskContext.taskMode == 1) blockingTasksInBufferUpdater.incrementAndGet(this)
        // For example, index 130 and 0x7f selects slot 2.
        val index = producerIndexUpdater.get(this) and 0x7f
        // make sure to see nulled out task
        while (buffer[index] != null) Thread.yield()
        buffer.lazySet(index, task)
        producerIndexUpdater.incrementAndGet(this)
        return null
    }

    /**
     * Takes the next task at the consumer end, or returns null when the queue is empty.
     */
    fun poll(): Task? {
        while (true) {
            val pIndex = consumerIndexUpdater.get(this)
            if (pIndex - producerIndexUpdater.get(this) == 0) return null
            val idx = pIndex and 0x7f
            if (consumerIndexUpdater.compareAndSet(this, pIndex, pIndex + 1)) {
                // A null slot means tryStealAt already took that task, so the claimed index is
                // skipped and the loop moves on.
                val value = buffer.getAndSet(idx, null) ?: continue
                if (value.taskContext.taskMode == 1) blockingTasksInBufferUpdater.decrementAndGet(this)
                return value
            }
        }
    }

    /**
     * Takes the task stored at [index] only if its blocking mode matches [blocking].
     */
    fun tryStealAt(index: Int, blocking: Boolean): Task? {
        val idx = index and 0x7f
        val value = buffer[idx]
        if (value == null) return null
        // if conditions matches the blocking condition then fetch the element
        if ((value.taskContext.taskMode == 1) == blocking) {
            // The compare-and-set is retried only while the slot still holds this task; otherwise
            // the steal fails.
            val isSteal = with(buffer) {
                do {
                    if (compareAndSet(idx, value, null)) return@with true
                } while (get(idx) === value)
                false
            }
            if (isSteal) {
                if (blocking) blockingTasksInBufferUpdater.decrementAndGet(this)
                return value
            }
            return null
        }
        return null
    }

    companion object {
        val lastScheduledTaskUpdater = AtomicReferenceFieldUpdater
            .newUpdater(LocalTaskQueue::class.java, Any::class.java, "lastScheduledTask")
        val producerIndexUpdater =
            AtomicIntegerFieldUpdater.newUpdater(LocalTaskQueue::class.java, "producerIndex")
        val consumerIndexUpdater =
            AtomicIntegerFieldUpdater.newUpdater(LocalTaskQueue::class.java, "consumerIndex")
        val blockingTasksInBufferUpdater =
            AtomicIntegerFieldUpdater.newUpdater(LocalTaskQueue::class.java, "blockingTasksInBuffer")
    }
}
