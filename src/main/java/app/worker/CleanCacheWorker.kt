package app.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/** The daily "clean_cache" work: empties the app's cache folder. */
class CleanCacheWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        applicationContext.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        return Result.success()
    }
}
