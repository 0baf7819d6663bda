package utils

import android.graphics.Path
import android.graphics.PathMeasure
import kotlin.math.max
import kotlin.math.min

object PathUtils {
    /**
     * Cuts [path] down to the part between [start] and [end] (fractions of its length, either order),
     * both moved on by [offset] (a fraction too) and wrapped past the end; a span of the whole length
     * leaves the path as it is, an empty one empties it.
     */
    @JvmStatic
    fun applyTrimPath(path: Path, start: Float, end: Float, offset: Float) {
        val measure = PathMeasure(path, false)
        val length = measure.length
        val span = max(start, end) - min(start, end)
        if (length == 0f || span >= 1f) return
        val from = (min(start, end) + offset).mod(1f) * length
        val to = from + span * length
        val trimmed = Path()
        measure.getSegment(from, min(to, length), trimmed, true)
        if (to > length) measure.getSegment(0f, to - length, trimmed, true)
        path.set(trimmed)
    }
}
