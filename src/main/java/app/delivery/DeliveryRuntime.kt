package app.delivery

/** Holds the [Uploader] that sends stored events; whoever starts delivery sets it. */
class DeliveryRuntime {
    @JvmField var uploader: Uploader? = null

    fun interface Uploader {
        fun upload(context: DeliveryContext, attempt: Int)
    }

    companion object {
        private val instance = DeliveryRuntime()
        @JvmStatic fun getInstance() = instance
    }
}
