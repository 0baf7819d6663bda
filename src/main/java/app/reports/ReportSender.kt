/*
 * Holds the transport that carries crash reports, exposed to Java as a plain field.
 */
package app.reports

import app.reportmodel.CrashReport
import app.transport.EventTransport

class ReportSender(@JvmField val transport: EventTransport<CrashReport>)
