package app.delivery

import app.transport.SendPriority

/** Where and how urgently events are delivered. */
data class DeliveryContext(@JvmField val priority: SendPriority = SendPriority.DEFAULT) {
    fun withPriority(priority: SendPriority) = copy(priority = priority)
}
