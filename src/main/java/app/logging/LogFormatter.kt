/*
 * Contract for rendering a level, optional tag and message as text.
 */
package app.logging

interface LogFormatter {

    fun format(level: Int, tag: String?, message: String): String
}
