@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package androidx.datastore.core

import androidx.work.`JobListenableFuture$1`
import io.grpc.internal.CallTracer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.handleCoroutineException
import kotlinx.coroutines.internal.callUndeliveredElementCatchingException

/**
 * The library roles that R8 merged into the app's SimpleActor$1 (now in com.fenmeria.cloud):
 * DataStore's actor completion handler (classId 0) and its undelivered-element handler (any other
 * id). DataStore carries its own; this copy stays out of the build.
 */
class `SimpleActor$1`(val target: Any?, val classId: Int, val state: Any?, val extra: Any?) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * Builds the classId 0 handler: target is the completion callback, state is the actor, and the
     * shared `SingleProcessDataStore$actor$2` instance handles messages that were never delivered.
     */
    constructor(onComplete: `JobListenableFuture$1`, actor: CallTracer) :
            this(onComplete, 0, actor, `SingleProcessDataStore$actor$2`.INSTANCE)

    override fun invoke(p1: Any?): Any? {
        when (classId) {
            0 -> {
                // A null cause means the actor completed normally; the same cause is passed on to
                // the callback, the close and every undelivered message.
                val cause = p1 as Throwable?
                (target as Function1<Throwable?, Any?>).invoke(cause)
                // The callback runs first, then the channel is closed, then the queue is drained.
                // After the close no new message can be queued, so the drain below sees every
                // message still pending.
                val actor = state as CallTracer
                (actor.callsSucceeded as BufferedChannel<Any?>).closeOrCancelImpl(cause, false)
                // Hand every message still queued to the undelivered-element handler
                while (true) {
                    // tryReceive fails once the buffer is empty, and getOrNull turns that failure
                    // into null, which ends the loop.
                    val message = (actor.callsSucceeded as BufferedChannel<Any?>).tryReceive().getOrNull() ?: break
                    (extra as Function2<Any?, Throwable?, Any?>).invoke(message, cause)
                }
            }
            else -> {
                (target as (Any?) -> Unit).callUndeliveredElementCatchingException(state, null)?.let {
                    // If the undelivered-element callback throws, that exception is reported to
                    // the coroutine context held in extra instead of being rethrown.
                    handleCoroutineException(extra as CoroutineContext, it)
                }
            }
        }
        return Unit
    }
}
