package app.base

/**
 * BaseFragment implements this, and its toString returns title.
 * A screen names its title resource, and its text either as title or as titleString.
 */
interface Titled {
    val title : String get() = titleString
    val titleRes : Int
    val titleString : String get() = title

    fun titleRes(): Int = titleRes

    fun describe(): String = title
}
