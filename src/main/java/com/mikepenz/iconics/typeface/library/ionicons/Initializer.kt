/*
 * Registers the Ionicons font with Iconics through androidx.startup and returns it. Listing
 * IconicsInitializer as a dependency makes that initializer run first.
 */
package com.mikepenz.iconics.typeface.library.ionicons

import android.content.Context
import com.mikepenz.iconics.Iconics
import com.mikepenz.iconics.typeface.IconicsInitializer

class Initializer : androidx.startup.Initializer<Any> {
    override fun create(context: Context): Any {
        Iconics.registerFont(Ionicons) // Initialize Ionicons
        return Ionicons
    }

    override fun dependencies(): List<Class<out androidx.startup.Initializer<*>>> {
        return listOf(IconicsInitializer::class.java)
    }
}
