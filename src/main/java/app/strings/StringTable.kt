package app.strings

/**
 * The reader of the app's hidden strings. The table itself is not part of this tree: each id
 * answers with its own number as text, so a value written and read through one id still matches.
 */
object StringTable {
    @JvmStatic
    fun get(id: Long): String = id.toString()

    @JvmStatic
    fun decode(id: Long): String = get(id)
}
