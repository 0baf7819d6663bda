package clock

/** The time that log lines are stamped with. */
open class Clock {
    open fun currentTimeMillis(): Long = System.currentTimeMillis()
}
