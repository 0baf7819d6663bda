/*
 * Runs the app end to end against the local ApiServer and prints what a reader would see: the home
 * screen's texts, a PNG of the whole window, then the drawer's texts and the API calls the server
 * recorded. The server must be started and NetworkProvider pointed at it before MainActivity is
 * built, and the finally block stops it even when a step throws.
 */
package com.dorrirex.proxy.ind

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.view.GravityCompat
import apiserver.ApiServer
import app.network.NetworkProvider
import com.dorrirex.proxy.ind.activities.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The start (README): the replacement API server, then the real app, its home screen's texts and a screenshot. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val server = ApiServer.start()
        // Set before the activity is built, so its first requests already go to the local server.
        NetworkProvider.provider.baseUrl = server.url()
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            idle(100)
            val root = activity.window.decorView
            println("Home screen: " + visibleTexts(root).joinToString(" | "))
            val out = File("target/screenshots/home.png").apply { parentFile!!.mkdirs() }
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            // Drawing the decor view captures the whole window, toolbar and drawer frame included,
            // not only the fragment.
            root.draw(Canvas(bitmap))
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${out.absolutePath}")
            // Opened without animation, so the navigation view is laid out when its texts are read
            // on the next lines.
            activity.binding.drawerLayout.openDrawer(GravityCompat.START, false)
            idle()
            println("Drawer: " + visibleTexts(activity.binding.navView).joinToString(" | "))
            println("API calls: " + server.calls())
        } finally {
            server.stop()
        }
    }
}
