package animation

/** An animation over [keyframes]. */
abstract class KeyframeAnimation(@JvmField val keyframes: List<*>)

/** Animation whose first keyframe holds its value; [type] is the kind of value, as the caller numbers it. */
class StaticKeyframeAnimation(keyframes: List<*>, @JvmField val type: Int) : KeyframeAnimation(keyframes)

/** Animation whose value changes between its keyframes. */
class DynamicKeyframeAnimation(keyframes: List<*>) : KeyframeAnimation(keyframes)
