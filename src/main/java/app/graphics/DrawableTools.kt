package app.graphics

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

object DrawableTools {
    /** Wraps the drawable so that a tint can be applied to it. */
    @JvmStatic fun wrap(drawable: Drawable): Drawable = DrawableCompat.wrap(drawable)

    object TintAccess {
        @JvmStatic fun setTint(drawable: Drawable, color: Int) = DrawableCompat.setTint(drawable, color)
    }
}
