package app.scheduler

import nf.n_2

/**
 * Binds the type parameter of n_2 to Task2 and adds nothing else.
 */
class TaskDispatcher : n_2<Task2>()
