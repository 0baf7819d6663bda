package app.events

/** An event handed to the [EventReceiver]s. */
class EventMessage
