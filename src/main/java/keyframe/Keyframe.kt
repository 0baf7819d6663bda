package keyframe

/** A keyframe going from [startValue] to [endValue]; it is static when both are equal. */
open class Keyframe(@JvmField val startValue: Any?, @JvmField val endValue: Any? = startValue) {
    fun isStatic(): Boolean = startValue == endValue
}
