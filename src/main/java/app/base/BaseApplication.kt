package app.base

import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.util.Log
import app.logging.FileLoggingTree
import app.worker.e_2
import app.worker.p_2
import com.google.firebase.messaging.FirebaseMessaging
import com.dorrirex.proxy.ind.activities.MainActivity
import com.dorrirex.proxy.ind.base.BaseActivity
import config.FileTreeConfig
import delegate.LocaleDelegate
import java.io.File
import java.util.Collections
import java.util.concurrent.TimeUnit
import java.util.logging.FileHandler
import java.util.logging.Level
import k2.f_2
import launcher.ActivityLauncher
import locale.LocaleHelper
import u9.a0_2

abstract class BaseApplication<T : BaseActivity<*>> : Application() {

    /**
     * This cast is not checked, so a subclass's T must match MainActivity.
     */
    private val activityClass: Class<T> = MainActivity::class.java as Class<T>
    private val logToFile = false
    private val helper = LocaleDelegate(0)

    companion object {
        var app: Application? = null

        var isTelevision = false
    }

    override fun attachBaseContext(base: Context) {
        // The wrapped context becomes the base for every later resource lookup.
        super.attachBaseContext(LocaleHelper.wrap(base))
        /**
         * MultiDex installation
         */
        Log.i("MultiDex", "Installing application")
        // When p1.a_2.b is true, the VM loads extra dex files itself, so nothing is patched.
        if (p1.a_2.b) {
            Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.")
        } else {
            try {
                // A RuntimeException here is taken to mean a test Context, and startup returns
                // without patching.
                val applicationInfo: ApplicationInfo? = try {
                    getApplicationInfo()
                } catch (e: RuntimeException) {
                    Log.w(
                        "MultiDex",
                        "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                        e
                    )
                    null
                }
                if (applicationInfo == null) {
                    Log.i(
                        "MultiDex",
                        "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled."
                    )
                    return
                }
                p1.a_2.b(this, File(applicationInfo.sourceDir), File(applicationInfo.dataDir))
            } catch (e: Exception) {
                Log.e("MultiDex", "MultiDex installation failure", e)
                // Any other failure stops startup, and only the cause's message reaches the new
                // exception.
                throw RuntimeException("MultiDex installation failed (" + e.message + ").")
            }
            Log.i("MultiDex", "install done")
        }
    }

    override fun getApplicationContext(): Context {
        val context = super.getApplicationContext()
        // LocaleHelper.wrap runs again on every call.
        return LocaleHelper.wrap(context)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleHelper.wrap(this)
    }

    override fun onCreate() {
        super.onCreate()
        // This is set first so that code started below can reach the application through app.
        app = this
        /**
         * Determine Device Type
         */
        val uiModeManager = getSystemService(UI_MODE_SERVICE) as? UiModeManager
        // A missing UiModeManager leaves isTelevision false.
        isTelevision = uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        /**
         * Worker Manager
         */
        val workManager = k2.j_2.A(this)
        val work = p_2.a_2(TimeUnit.DAYS).a() as p_2
        // The fixed name clean_cache makes repeated app starts target the same work entry, and
        // e_2.KEEP sets the policy for one that is already queued.
        f_2(
            workManager,
            "clean_cache",
            e_2.KEEP,
            Collections.singletonList(work)
        ).y()
        /**
         * Programatically Subscribe Firebase
         */
        synchronized(FirebaseMessaging::class.java) {
            // The class lock covers only getInstance, and the subscription task is chained after
            // it.
            FirebaseMessaging.getInstance(e8.e_2.c())
        }.i.onSuccessTask(a0_2("all"))
        /**
         * Timber Logs
         */
        if (logToFile) {
            /**
             * Log to File
             */
            val storagePath = getExternalFilesDir(null)
            val logPath = File(storagePath, "logs")
            if(! logPath.exists()) logPath.mkdir()
            // Join the folder and the file name with exactly one separator between them
            val parts = arrayOf(logPath.absolutePath, "zvpn.log")
            val builder = StringBuilder()
            var endsWithSlash = false
            // The parts are joined with one slash: "a"+"b" gives "a/b", "a/"+"/b" gives "a/b" and
            // "a"+"/b" gives "a/b". Empty later parts are skipped.
            for (part in parts) {
                val segment = part.trim()
                if (builder.isEmpty()) {
                    builder.append(segment)
                } else {
                    if (segment.isEmpty()) {
                        continue
                    }
                    if (endsWithSlash) {
                        if (segment.startsWith("/")) {
                            // A lone "/" after a trailing slash adds nothing.
                            if (segment.length > 1) {
                                builder.append(segment.substring(1))
                            }
                        } else {
                            builder.append(segment)
                        }
                    } else if (segment.startsWith("/")) {
                        builder.append(segment)
                    } else {
                        builder.append("/")
                        builder.append(segment)
                    }
                }
                // Skipped empty parts leave endsWithSlash unchanged.
                endsWithSlash = segment.endsWith("/")
            }
            val path = builder.toString()
            val logger = FileLoggingTree.FileLogger()
            logger.level = Level.ALL
            // A handler is added only when the logger has none.
            if (logger.handlers.isEmpty()) {
                // This caps the file at about 1,000,000 bytes with a single generation, and it
                // appends across restarts.
                val handler = FileHandler(path, 1000000, 1, true)
                handler.formatter = FileLoggingTree.DefaultLogFormatter()
                logger.addHandler(handler)
            } else {
                logger.handlers[0] as FileHandler
            }
            val tree: ug.a_2.c_2 = FileLoggingTree(logger, path, 3, FileTreeConfig)
            val forest = ug.a_2.a
            require(tree !== forest) { "Cannot plant Timber into itself." }
            val trees = ug.a_2.b
            // The array c is rebuilt under the same lock, so it always matches trees.
            synchronized(trees) {
                trees.add(tree)
                ug.a_2.c = trees.toTypedArray()
            }
        }
        // Notification channels exist only from API 26.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            ActivityLauncher.createNotificationChannels(this)
        }
        /**
         * Activity Launcher
         */
        ActivityLauncher.setup(this, activityClass)
    }

}
