package animatable

import animation.KeyframeAnimation

/** A value animated over keyframes: the keyframes, whether the value never changes, and the animation that starts it. */
interface AnimatableValue {
    fun getInitialKeyframe(): KeyframeAnimation

    fun getKeyframes(): List<*>

    fun isStatic(): Boolean
}
