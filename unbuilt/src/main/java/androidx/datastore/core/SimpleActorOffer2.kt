@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package androidx.datastore.core

import io.grpc.internal.CallTracer

import java.util.concurrent.atomic.AtomicInteger

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.ensureActive

// Drains the actor's message queue until no messages remain, resuming at the saved label.
class `SimpleActor$offer$2`(val actor: CallTracer, continuation: Continuation<Any?>?) :
    SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {

    var consumeMessage: Function2<Any?, Any?, Any?>? = null
    var label = 0

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as CoroutineScope, p2 as Continuation<*>) as `SimpleActor$offer$2`)
            .invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        // This counter tracks queued messages still unprocessed; the loop ends only when it drops
        // to zero.
        val remainingMessages = actor.callsFailed as AtomicInteger
        when (label) {
            0 -> {
                result.getOrThrow()
                // At the start at least one message must already be counted; otherwise check
                // throws IllegalStateException.
                check(remainingMessages.get() > 0)
            }
            1 -> {
                val consumer = consumeMessage!!
                val message = result.getOrThrow()
                // The consumer reference is dropped before the call, so a suspension does not keep
                // it.
                consumeMessage = null
                label = 2
                if (consumer.invoke(message, this) === suspended) {
                    return suspended
                }
                // The decrement happens only after the message is consumed. A count still above
                // zero keeps this loop running, so messages counted meanwhile are handled here
                // too.
                if (remainingMessages.decrementAndGet() == 0) {
                    return Unit
                }
            }
            2 -> {
                result.getOrThrow()
                if (remainingMessages.decrementAndGet() == 0) {
                    return Unit
                }
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        while (true) {
            (actor.timeProvider as CoroutineScope).coroutineContext.ensureActive()
            val consumer = actor.callsStarted as Function2<Any?, Any?, Any?>
            consumeMessage = consumer
            label = 1
            val receive: suspend () -> Any? = (actor.callsSucceeded as BufferedChannel<Any?>)::receive
            // If receive suspends, label 1 resumes with the message and consumes it.
            val message = receive.startCoroutineUninterceptedOrReturn(this)
            if (message === suspended) {
                return suspended
            }
            consumeMessage = null
            label = 2
            if (consumer.invoke(message, this) === suspended) {
                return suspended
            }
            if (remainingMessages.decrementAndGet() == 0) {
                return Unit
            }
        }
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Each call gets a fresh instance starting at label 0.
        return `SimpleActor$offer$2`(actor, completion as Continuation<Any?>) as Continuation<Unit>
    }
}
