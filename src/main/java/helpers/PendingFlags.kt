package helpers

import android.app.PendingIntent

/** Flags of the app's PendingIntents: the newest extras win, and the intent cannot be changed by whoever fires it. */
const val PENDING_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
