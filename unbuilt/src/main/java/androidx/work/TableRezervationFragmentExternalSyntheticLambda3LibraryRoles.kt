package androidx.work

import android.app.Activity
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.os.CancellationSignal
import androidx.room.TransactionExecutor
import androidx.transition.Transition
import androidx.work.impl.utils.`WorkForegroundUpdater$$ExternalSyntheticLambda0`
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import com.google.firebase.inappmessaging.model.InAppMessage
import java.util.HashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.functions.Function0

/**
 * The library roles that R8 merged into the app's TableRezervationFragmentExternalSyntheticLambda3:
 * WorkManager's future resolvers, In-App Messaging's display hook, the transition cancel listener
 * and the datatransport uploader's critical sections. The libraries carry their own; this copy stays
 * out of the build.
 */
class TableRezervationFragmentExternalSyntheticLambda3LibraryRoles(
    @JvmField val classId: Int, @JvmField val first: Any?,
    @JvmField val second: Any?
) : CancellationSignal.OnCancelListener, CallbackToFutureAdapter.Resolver<Any?>,
    SynchronizationGuard.CriticalSection<Any?>, FirebaseInAppMessagingDisplay {

    /**
     * Fixes classId to 3, with the executor as first and the function as second. attachCompleter's
     * default branch reads them in that order.
     */
    constructor(executor: Executor, function: Function0<*>) : this(3, executor, function)

    /**
     * The returned value serves as the future's debug label.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        when (classId) {
            2 -> {
                // The flag is shared between the cancellation listener and the task. The listener
                // is registered before the task is queued.
                val cancelled = AtomicBoolean(false)
                completer.addCancellationListener(
                    `WorkerKt$$ExternalSyntheticLambda1`(cancelled, 1),
                    DirectExecutor.INSTANCE
                )
                (first as TransactionExecutor).execute(
                    `WorkerKt$$ExternalSyntheticLambda2`(
                        cancelled, 2, completer,
                        second as `WorkForegroundUpdater$$ExternalSyntheticLambda0`
                    )
                )
                return "setForegroundAsync"
            }
            else -> {
                val cancelled = AtomicBoolean(false)
                completer.addCancellationListener(
                    `WorkerKt$$ExternalSyntheticLambda1`(cancelled, 0),
                    DirectExecutor.INSTANCE
                )
                (first as Executor).execute(
                    `WorkerKt$$ExternalSyntheticLambda2`(cancelled, completer, second as Function0<*>)
                )
                return Unit
            }
        }
    }

    override fun displayMessage(
        message: InAppMessage,
        callbacks: FirebaseInAppMessagingDisplayCallbacks
    ) {
        com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay.`$r8$lambda$BY3ylCsO8kjlW111_S2saaxQRPE`(
            first as com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay,
            second as Activity,
            message,
            callbacks
        )
    }

    /**
     * Cancels the transition before running the captured runnable.
     */
    override fun onCancel() {
        (first as Transition).cancel()
        (second as Runnable).run()
    }

    /**
     * Branch 4 expects an Iterable as second, and every other id expects a HashMap.
     */
    override fun execute(): Any? {
        when (classId) {
            4 -> {
                return Uploader.`$r8$lambda$WsHpQpWMGUydVPnrAR64q25St1g`(first as Uploader, second as Iterable<*>)
            }
            else -> {
                return Uploader.`$r8$lambda$agWmeBeuVmAYcPatmWqsXMsSeBk`(first as Uploader, second as HashMap<*, *>)
            }
        }
    }
}
