package app.inappmessaging

/** Listeners told of in-app message impressions and clicks. */
class ListenerRegistry {
    class ImpressionListenerEntry
    class ClickListenerEntry
}
