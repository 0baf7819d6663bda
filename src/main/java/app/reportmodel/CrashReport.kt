package app.reportmodel

/** A crash report waiting to be sent. */
class CrashReport
