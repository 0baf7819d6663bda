package timestamp

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/** How log lines show their time: logcat's "MM-dd HH:mm:ss.SSS" in the default time zone. */
class TimestampFormat {
    var dateFormat: DateFormat = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US)
}
