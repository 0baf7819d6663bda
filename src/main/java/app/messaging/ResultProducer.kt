package app.messaging

/** Produces a task's result. */
fun interface ResultProducer {
    @Throws(Exception::class)
    fun produce(): Any?
}
