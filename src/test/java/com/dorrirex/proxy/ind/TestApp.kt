package com.dorrirex.proxy.ind

import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.Robolectric

/**
 * Robolectric does not create the manifest's providers; a device creates them after attachBaseContext and before
 * onCreate (highest initOrder first). Do the same, so androidx.startup and FirebaseInitProvider run as in the app.
 */
class TestApp : App() {
    override fun onCreate() {
        @Suppress("DEPRECATION")
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        for (info in providers.sortedByDescending { it.initOrder }) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(info.name) as Class<ContentProvider>, info.authority)
        }
        super.onCreate()
    }
}
