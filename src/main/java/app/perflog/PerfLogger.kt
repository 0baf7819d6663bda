package app.perflog

/** Logger of the performance components. */
class PerfLogger
