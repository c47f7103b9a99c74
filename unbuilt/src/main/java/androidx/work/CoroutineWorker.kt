package androidx.work

import android.content.Context
import androidx.work.impl.utils.SerialExecutorImpl
import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import io.grpc.internal.CallTracer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A [ListenableWorker] implementation that uses Kotlin Coroutines.  To use, extend this
 * class and add an implementation to the [doWork] suspending function.  All coroutines
 * run on [coroutineContext].
 */
abstract class CoroutineWorker(appContext: Context, params: WorkerParameters) :
        ListenableWorker(appContext, params) {

    /**
     * The [CoroutineDispatcher] the Worker's tasks run on.
     */
    @JvmField
    val coroutineContext: CoroutineDispatcher = Dispatchers.Default

    /**
     * The [Job] for this worker.  [ListenableWorker.onStopped]
     * cancels this job to clean up cancelled work.
     */
    @JvmField
    val job = Job()

    /**
     * The underlying [SettableFuture] for this [Worker].
     */
    @JvmField
    val future: SettableFuture<Result> = SettableFuture.create<Result>()

    /**
     * The listener runs on the executor taken from the worker parameters' task executor, not on
     * the coroutine dispatcher, so cancellation reaches the job even if the dispatcher is busy.
     */
    init {
        // Propagate cancellation to the job.
        future.addListener(
            Runnable {
                // Only cancellation cancels the job; a set result or exception means the coroutine
                // has already finished.
                if (future.isCancelled()) {
                    job.cancel()
                }
            },
            params.taskExecutor.serialTaskExecutor
        )
    }

    /**
     * Suspending method to do your work.  This function runs in [coroutineContext] provided by
     * [startWork].  A CoroutineWorker is considered completed when this
     * suspending function is completed.
     *
     * @return The [Result] of the computation; note that dependent work will not execute if you
     *   use [Result.failure]
     */
    abstract suspend fun doWork(): Result

    /**
     * Overrides [ListenableWorker.startWork].  Subclasses of CoroutineWorker must not override
     * this method.
     */
    final override fun startWork(): SettableFuture<Result> {
        CoroutineScope(coroutineContext + job).launch {
            try {
                val result = doWork()
                future.set(result)
            } catch (throwable: Throwable) {
                // Any throwable, cancellation included, completes the future exceptionally instead
                // of leaving it pending.
                future.setException(throwable)
            }
        }

        return future
    }

    /**
     * Override this method if your implementation could provide an immediate
     * [ForegroundInfo] if your `CoroutineWorker` runs long jobs.
     *
     * @return The [ForegroundInfo]
     */
    open suspend fun getForegroundInfo(): ForegroundInfo {
        throw IllegalStateException("Not implemented")
    }

    final override fun getForegroundInfoAsync(): ListenableFuture<ForegroundInfo> {
        // A fresh Job that is not a child of the worker's job, so cancelling this request leaves
        // the worker's coroutine running.
        val job = Job()
        val coroutineScope = CoroutineScope(coroutineContext + job)
        val jobFuture = JobListenableFuture<ForegroundInfo>(job)
        coroutineScope.launch {
            jobFuture.complete(getForegroundInfo())
        }
        return jobFuture
    }

    /**
     * Cancels [future], which in turn cancels [job].
     */
    final override fun onStopped() {
        // Passing false means the worker thread is not interrupted; the coroutine is stopped only
        // through the job cancellation in the listener.
        future.cancel(false)
    }
}
