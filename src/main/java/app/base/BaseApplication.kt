/*
 * Sets up process-wide state for an app whose activities derive from BaseActivity.
 * attachBaseContext swaps in a LocaleHelper-wrapped base context and installs MultiDex only when
 * the VM cannot load secondary dex files itself. onCreate runs a fixed sequence: it publishes the
 * instance through the companion, applies the stored display mode, sets the TV and tablet flags,
 * queues a daily cache-cleaning worker, and subscribes to a messaging topic. It then optionally
 * plants a file-writing Timber tree, creates notification channels on newer platforms and hands
 * the launch activity to ActivityLauncher.
 */
package app.base

import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.util.Log
import androidx.multidex.MultiDex
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.logging.FileLoggingTree
import app.util.AppPrefs
import app.util.DisplayModes
import app.worker.CleanCacheWorker
import com.google.firebase.messaging.FirebaseMessaging
import com.dorrirex.proxy.ind.activities.MainActivity
import com.dorrirex.proxy.ind.base.BaseActivity
import config.FileTreeConfig
import delegate.LocaleDelegate
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.logging.FileHandler
import java.util.logging.Level
import launcher.ActivityLauncher
import locale.LocaleHelper
import timber.log.Timber

abstract class BaseApplication<T : BaseActivity<*>> : Application() {

    /**
     * MainActivity is the class given to ActivityLauncher.setup at the end of onCreate, whatever T
     * a subclass declares.
     */
    private val activityClass: Class<T> = MainActivity::class.java as Class<T>
    private val logToFile = false
    private val helper = LocaleDelegate(0)

    companion object {
        // Null until onCreate runs, and assigned there before any other startup step.
        var app: Application? = null

        // @JvmField puts this on BaseApplication as a plain static field for Java callers; it is
        // set once per onCreate from the UI mode.
        @JvmField
        var isTelevision = false

        var isTablet = false

        // Reads app on every access, so it returns null if called before onCreate.
        val instance: Application? get() = app
    }

    /** MultiDex's own test: a VM of version 2 or later (ART) loads secondary dex files itself. */
    private val vmMultidexCapable: Boolean
        get() = (System.getProperty("java.vm.version")?.substringBefore('.')?.toIntOrNull() ?: 0) >= 2

    /**
     * The VM check parses the major part of java.vm.version: "2.1.0" gives 2 and skips patching,
     * "1.6.0" gives 1 and installs MultiDex, and a missing or non-numeric value counts as 0 and
     * also installs.
     */
    override fun attachBaseContext(base: Context) {
        // The wrapped context becomes the Application's base before anything else here, so later
        // resource lookups go through it.
        super.attachBaseContext(LocaleHelper.wrap(base))
        /**
         * MultiDex installation
         */
        Log.i("MultiDex", "Installing application")
        // When the VM is multidex capable, it loads extra dex files itself, so nothing is patched.
        if (vmMultidexCapable) {
            Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.")
        } else {
            try {
                // getApplicationInfo can throw RuntimeException on a test context; that case
                // becomes null instead of escaping.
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
                // Returning here skips both MultiDex.install and the "install done" log.
                if (applicationInfo == null) {
                    Log.i(
                        "MultiDex",
                        "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled."
                    )
                    return
                }
                MultiDex.install(this)
            } catch (e: Exception) {
                Log.e("MultiDex", "MultiDex installation failure", e)
                // Any install failure ends startup; the full exception is logged just above, and
                // the new exception carries only its message.
                throw RuntimeException("MultiDex installation failed (" + e.message + ").")
            }
            Log.i("MultiDex", "install done")
        }
    }

    override fun getApplicationContext(): Context {
        val context = super.getApplicationContext()
        return LocaleHelper.wrap(context)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleHelper.wrap(this)
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        // The stored display mode applies from the start, not only when the setting changes.
        DisplayModes.select(AppPrefs.getPrefs().getString("display_mode", "default"))
        /**
         * Determine Device Type
         */
        val uiModeManager = getSystemService(UI_MODE_SERVICE) as? UiModeManager
        // The safe cast means a missing UiModeManager yields false rather than a crash.
        isTelevision = uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        // Smallest width does not change with rotation, so a 600dp-wide tablet stays a tablet in
        // portrait and landscape.
        isTablet = resources.configuration.smallestScreenWidthDp >= 600
        /**
         * Worker Manager
         */
        val workManager = WorkManager.getInstance(this)
        // The request repeats once every day.
        val work = PeriodicWorkRequest.Builder(CleanCacheWorker::class.java, 1, TimeUnit.DAYS).build()
        // The fixed name clean_cache makes repeated app starts target the same work entry, and
        // KEEP sets the policy for one that is already queued.
        workManager.enqueueUniquePeriodicWork(
            "clean_cache",
            ExistingPeriodicWorkPolicy.KEEP,
            work
        )
        /**
         * Programatically Subscribe Firebase
         */
        synchronized(FirebaseMessaging::class.java) {
            // Only getInstance runs while holding the lock on the FirebaseMessaging class;
            // subscribeToTopic is called on the returned instance after the lock is released.
            FirebaseMessaging.getInstance()
        }.subscribeToTopic("all")
        /**
         * Timber Logs
         */
        if (logToFile) {
            /**
             * Log to File
             */
            val storagePath = getExternalFilesDir(null)
            // If getExternalFilesDir returns null, File treats the parent as absent and "logs"
            // becomes a relative path.
            val logPath = File(storagePath, "logs")
            if(! logPath.exists()) logPath.mkdir()
            // Join the folder and the file name with exactly one separator between them
            val parts = arrayOf(logPath.absolutePath, "zvpn.log")
            val builder = StringBuilder()
            // Records whether the previous segment ended in "/", so the next one neither doubles
            // nor omits the separator.
            var endsWithSlash = false
            // Example: ".../files/logs" then "zvpn.log" gets a "/" inserted, giving
            // ".../files/logs/zvpn.log"; ".../logs/" then "/zvpn.log" drops the second slash
            // instead.
            for (part in parts) {
                val segment = part.trim()
                if (builder.isEmpty()) {
                    builder.append(segment)
                } else {
                    // An empty later segment is skipped via continue, which also leaves
                    // endsWithSlash unchanged.
                    if (segment.isEmpty()) {
                        continue
                    }
                    if (endsWithSlash) {
                        if (segment.startsWith("/")) {
                            // A segment that is only "/" adds nothing after a trailing slash.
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
                endsWithSlash = segment.endsWith("/")
            }
            val path = builder.toString()
            val logger = FileLoggingTree.FileLogger()
            logger.level = Level.ALL
            // A handler is attached only if the logger has none, so no second FileHandler is added
            // to the same file.
            if (logger.handlers.isEmpty()) {
                // java.util.logging rotation: at most 1,000,000 bytes per file, one file,
                // appending to existing content.
                val handler = FileHandler(path, 1000000, 1, true)
                handler.formatter = FileLoggingTree.MessageOnlyFormatter()
                logger.addHandler(handler)
            } else {
                logger.handlers[0] as FileHandler
            }
            val tree: Timber.Tree = FileLoggingTree(logger, path, 3, FileTreeConfig)
            Timber.plant(tree)
        }
        // Notification channels exist only from API 26 (O).
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            ActivityLauncher.createNotificationChannels(this)
        }
        /**
         * Activity Launcher
         */
        ActivityLauncher.setup(this, activityClass)
    }

}
