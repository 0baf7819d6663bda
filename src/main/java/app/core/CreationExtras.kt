package app.core

/**
 * Extras handed to a ViewModel factory (lifecycle 2.5's CreationExtras, which lifecycle 2.3.1 lacks):
 * entries kept in [asMap].
 */
abstract class CreationExtras {
    val asMap: MutableMap<Any, Any?> = mutableMapOf()

    /** Has no entries. */
    object Empty : CreationExtras()
}
