package app.helpers

import android.animation.TimeInterpolator

/** Holds an animation at its start value, so a last run puts the animated view back to its idle look. */
class ResetInterpolator : TimeInterpolator {
    override fun getInterpolation(input: Float) = 0f
}
