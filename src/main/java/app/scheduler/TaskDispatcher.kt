package app.scheduler

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Binds the type parameter of ConcurrentLinkedQueue to Task2 and adds nothing else.
 */
class TaskDispatcher : ConcurrentLinkedQueue<Task2>()
