package app.perftransport

import app.perfmodel.AppStateKind
import app.perfmodel.TraceRecord

/** A metric waiting to be dispatched. */
class PendingMetric(@JvmField val metric: TraceRecord, @JvmField val appState: AppStateKind)
