// Stand-in for the Ionicons typeface of com.mikepenz:ionicons-typeface (not served): registered with
// Iconics under the prefix "ion"; its font (res/font/ionicons_font.ttf) is a copy of DejaVu Sans Mono
// Oblique, which has none of the Ionicons glyphs, so it maps no icon names.
package com.mikepenz.iconics.typeface.library.ionicons

import com.dorrirex.proxy.ind.R
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.ITypeface

object Ionicons : ITypeface {
    override val fontRes: Int get() = R.font.ionicons_font
    override val characters: Map<String, Char> get() = emptyMap()
    override val mappingPrefix: String get() = "ion"
    override val fontName: String get() = "Ionicons"
    override val version: String get() = "2.0.1"
    override val iconCount: Int get() = characters.size
    override val icons: List<String> get() = characters.keys.toList()
    override val author: String get() = "Ionic"
    override val url: String get() = "https://ionicons.com/"
    override val description: String get() = "Ionicons icon font"
    override val license: String get() = "MIT"
    override val licenseUrl: String get() = "https://opensource.org/licenses/MIT"

    override fun getIcon(key: String): IIcon = throw IllegalArgumentException("Ionicons maps no icon: $key")
}
