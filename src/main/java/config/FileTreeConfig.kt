package config

/** The file log's filter: it keeps every line. */
object FileTreeConfig {
    fun skip(priority: Int, tag: String?, message: String): Boolean = false
}
