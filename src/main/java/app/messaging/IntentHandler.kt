/*
 * A callback that is given an Intent to act on, and a lambda can implement it.
 */
package app.messaging

import android.content.Intent

fun interface IntentHandler {
    fun handle(intent: Intent)
}
