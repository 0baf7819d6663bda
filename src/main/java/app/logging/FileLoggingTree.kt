package app.logging

import config.FileTreeConfig
import java.util.logging.Formatter
import java.util.logging.Level
import java.util.logging.LogRecord
import timber.log.Timber

/** A Timber tree that writes each line at or above priority, formatted by DefaultLogFormatter, to a file logger. */
class FileLoggingTree(
    private val logger: java.util.logging.Logger,
    val path: String,
    private val priority: Int,
    private val filter: FileTreeConfig
) : Timber.Tree() {

    override fun isLoggable(tag: String?, priority: Int) = priority >= this.priority

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (filter.skip(priority, tag, message)) return
        logger.log(if (priority >= android.util.Log.WARN) Level.WARNING else Level.INFO,
            DefaultLogFormatter.instance.format(priority, tag, message))
    }

    /** The logger the file handler is added to. */
    class FileLogger : java.util.logging.Logger(FileLoggingTree::class.java.name, null)

    /** Writes the already formatted line as it is. */
    class MessageOnlyFormatter : Formatter() {
        override fun format(record: LogRecord): String = record.message
    }
}
