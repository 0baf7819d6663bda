package app.worker

import android.content.Context
import androidx.concurrent.futures.ResolvableFuture
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

/**
 * A CoroutineWorker with a future of its own, which startWork completes:
 * the library keeps CoroutineWorker's own future internal.
 */
abstract class FutureWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    val future: ResolvableFuture<ListenableWorker.Result> = ResolvableFuture.create()
}
