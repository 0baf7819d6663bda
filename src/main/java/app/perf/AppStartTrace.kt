package app.perf

import app.perftransport.MetricDispatcher

/** The app start trace; its records go out through [dispatcher]. */
class AppStartTrace(@JvmField val dispatcher: MetricDispatcher)
