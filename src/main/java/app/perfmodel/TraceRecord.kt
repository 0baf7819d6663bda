package app.perfmodel

/** One finished trace. */
class TraceRecord {
    class Builder {
        fun build() = TraceRecord()
    }
}
