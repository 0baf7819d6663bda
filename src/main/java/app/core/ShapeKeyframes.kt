/*
 * Holds a list of keyframes and exposes it as an animatable value. The first element decides
 * whether a static or a dynamic keyframe animation is built, and a single static element marks the
 * whole value as static. The same list can also be walked from the end to apply trim settings to a
 * Path.
 */
package app.core

import android.graphics.Path
import animatable.AnimatableValue
import animation.DynamicKeyframeAnimation
import animation.KeyframeAnimation
import animation.StaticKeyframeAnimation
import content.TrimPathContent
import keyframe.Keyframe
import utils.PathUtils

class ShapeKeyframes : AnimatableValue {
  @JvmField
  val keyframes: List<*>

  constructor(keyframes: ArrayList<*>) {
    this.keyframes = keyframes
  }

  // Every type starts out with an empty list.
  constructor(type: Int) {
    if (type != 1) {
      if (type != 3) {
        keyframes = ArrayList<Any?>()
      } else {
        keyframes = ArrayList<Any?>()
      }
    } else {
      keyframes = ArrayList<Any?>()
    }
  }

  /**
   * Throws on an empty list, since it reads element 0, and that element alone picks the animation
   * kind.
   */
  override fun getInitialKeyframe(): KeyframeAnimation {
    return if ((keyframes[0] as Keyframe).isStatic()) {
      StaticKeyframeAnimation(keyframes, 1)
    } else {
      DynamicKeyframeAnimation(keyframes)
    }
  }

  override fun getKeyframes(): List<*> {
    return keyframes
  }

  override fun isStatic(): Boolean {
    return keyframes.size == 1 && (keyframes.get(0) as Keyframe).isStatic()
  }

  fun fillPath(path: Path) {
    // Walks from the last element to the first. Each element must be a TrimPathContent or null
    // here, and null or hidden ones are skipped.
    for (i in keyframes.size - 1 downTo 0) {
      val kfs = keyframes[i] as TrimPathContent?
      if (kfs != null && !kfs.hidden) {
        // Start and end are divided by 100 and offset by 360, so start 25, end 75 and offset 90
        // give 0.25, 0.75 and 0.25.
        PathUtils.applyTrimPath(path, kfs.start.floatValue() / 100f, kfs.end.floatValue() / 100f, kfs.offset.floatValue() / 360f)
      }
    }
  }
}
