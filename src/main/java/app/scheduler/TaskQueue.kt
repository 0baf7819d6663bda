package app.scheduler

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Binds the type parameter of ConcurrentLinkedQueue to Task and adds nothing else.
 */
class TaskQueue : ConcurrentLinkedQueue<Task>()
