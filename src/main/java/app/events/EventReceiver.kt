/*
 * A callback that is handed an event message, and a lambda can implement it.
 */
package app.events

fun interface EventReceiver {
    fun receive(event: EventMessage)
}
