package app.base

/**
 * BaseFragment implements this, and its toString returns title.
 * A screen names its title resource and text either as layoutRes/title or as titleRes/titleString.
 */
interface Titled {
    val layoutRes : Int get() = titleRes
    val title : String get() = titleString
    val titleRes : Int get() = layoutRes
    val titleString : String get() = title

    fun titleRes(): Int = titleRes

    fun describe(): String = title
}
