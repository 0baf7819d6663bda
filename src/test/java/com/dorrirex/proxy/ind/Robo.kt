package com.dorrirex.proxy.ind

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until coroutines on IO and the UI work they post have settled. */
fun idle(rounds: Int = 40) = repeat(rounds) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

/** The texts of every shown TextView under view, in layout order. */
fun visibleTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}
