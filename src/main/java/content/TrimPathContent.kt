package content

/** A trim of a path: [start] and [end] in 0..100 of its length, [offset] in degrees; a [hidden] one is not applied. */
class TrimPathContent(
    @JvmField val start: FloatValue,
    @JvmField val end: FloatValue,
    @JvmField val offset: FloatValue,
    @JvmField val hidden: Boolean = false
)

/** A float value as it stands now. */
fun interface FloatValue {
    fun floatValue(): Float
}
