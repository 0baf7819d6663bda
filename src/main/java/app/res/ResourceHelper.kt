package app.res

import android.content.res.Resources
import android.graphics.Typeface

/** Resource reads shared by the app's Java code. */
object ResourceHelper {
    /** Receives a font once it has been loaded. */
    fun interface FontReadyCallback {
        fun onFontReady(typeface: Typeface)
    }

    object ColorAccess {
        /** The theme-aware color lookup (API 23 and up). */
        @JvmStatic fun getColor(resources: Resources, id: Int, theme: Resources.Theme?): Int = resources.getColor(id, theme)
    }
}
