package app.perftransport

import app.perflog.PerfLogger
import app.perfmodel.AppStateKind
import app.perfmodel.TraceRecord

/** Sends metrics tagged with the app state they were taken in. */
abstract class MetricDispatcher {
    abstract fun dispatch(metric: TraceRecord, appState: AppStateKind)

    companion object {
        @JvmField val logger = PerfLogger()
    }
}
