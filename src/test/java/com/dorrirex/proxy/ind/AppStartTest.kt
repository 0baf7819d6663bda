/*
 * Smoke-checks startup: the running application is an App, and a freshly set-up MainActivity shows
 * MainFragment once the looper settles.
 */
package com.dorrirex.proxy.ind

import app.apps.MainFragment
import com.dorrirex.proxy.ind.activities.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun appStartsOnHome() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is MainFragment)
    }
}
