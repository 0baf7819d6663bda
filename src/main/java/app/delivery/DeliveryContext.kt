package app.delivery

import com.google.android.datatransport.Priority

/** Where and how urgently events are delivered. */
data class DeliveryContext(@JvmField val priority: Priority = Priority.DEFAULT) {
    fun withPriority(priority: Priority) = copy(priority = priority)
}
