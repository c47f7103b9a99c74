package androidx.work

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsTasks
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The library roles that R8 merged into the app's SharedSettingsCallback: WorkManager's coroutine
 * future resolver, the datatransport scheduler's critical section and a Crashlytics task
 * continuation. The libraries carry their own; this copy stays out of the build.
 */
class SharedSettingsCallbackLibraryRoles(val first: Any?, val classId: Int, val second: Any?, val third: Any?
) : CallbackToFutureAdapter.Resolver<Any?>, SynchronizationGuard.CriticalSection<Any?>, Continuation<Any?, Any?> {

    /**
     * Stores the context, start mode and block as first, second and third with classId 1, the
     * layout attachCompleter expects.
     */
    constructor(context: CoroutineContext, start: CoroutineStart, function: Function2<*, *, *>) :
            this(context, 1, start, function)

    /**
     * Runs the block in a new coroutine and passes its outcome to the completer. The returned Job
     * serves as the future's debug tag.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        val context = first as CoroutineContext
        // This is null when the context holds no Job. The cancellation listener then does nothing.
        val job = context[Job]
        // cancel the coroutine when the future is cancelled
        completer.addCancellationListener(Runnable { job?.cancel() }, DirectExecutor.INSTANCE)
        @Suppress("UNCHECKED_CAST")
        val block = third as suspend CoroutineScope.() -> Any?
        return CoroutineScope(context).launch(start = second as CoroutineStart) {
            try {
                completer.set(block())
            } catch (e: CancellationException) {
                completer.setCancelled()
            } catch (e: Throwable) {
                completer.setException(e)
            }
        }
    }

    override fun execute(): Any? {
        // Casts the captured values to scheduler, transport context and event. A callback built
        // with other types throws ClassCastException here.
        return DefaultScheduler.`$r8$lambda$GlqmrSMOOB_fezGeVe6EN3_zTX0`(first as DefaultScheduler?, second as TransportContext, third as EventInternal)
    }

    /**
     * Forwards the task with the captured completion source, flag and token source.
     */
    override fun then(it: Task<Any?>?): Any? {
        return CrashlyticsTasks.`$r8$lambda$OOY_G5nBeAuFGnnaztKKy0tKXb0`(
            first as TaskCompletionSource<Any?>?,
            second as AtomicBoolean,
            third as CancellationTokenSource,
            it
        )
    }
}
