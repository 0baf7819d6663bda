package app.transport

/** Carries events of type [T] to their destination. */
interface EventTransport<T>
