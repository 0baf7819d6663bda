/*
 * An event transport that only holds its delivery context, exposed as a Java field.
 */
package app.delivery

import app.transport.EventTransport

class DefaultEventTransport<T>(@JvmField val deliveryContext: DeliveryContext) : EventTransport<T>
