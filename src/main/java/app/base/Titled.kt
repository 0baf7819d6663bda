package app.base

/**
 * BaseFragment implements this, and its toString returns title.
 */
interface Titled {
    val layoutRes : Int
    val title : String
}
