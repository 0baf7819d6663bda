package graphics

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

object DrawableTints {
    object Impl {
        @JvmStatic
        fun setTint(drawable: Drawable, color: Int) = DrawableCompat.setTint(drawable, color)
    }
}
