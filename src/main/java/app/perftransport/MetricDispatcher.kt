package app.perftransport

import app.perfmodel.AppStateKind
import app.perfmodel.TraceRecord

/** Sends metrics tagged with the app state they were taken in. */
abstract class MetricDispatcher {
    abstract fun dispatch(metric: TraceRecord, appState: AppStateKind)
}
