package com.google.firebase.sessions

import com.google.android.datatransport.Transformer
import com.google.android.datatransport.Transport
import com.google.firebase.inappmessaging.internal.MetricsLoggerClient
import com.google.firebase.inappmessaging.internal.injection.modules.TransportClientModule

/**
 * The library roles that R8 merged into the app's MealOptionFragmentExternalSyntheticLambda7:
 * Firebase Sessions' event transformer and In-App Messaging's engagement logger. The libraries
 * carry their own; this copy stays out of the build.
 */
class MealOptionFragmentExternalSyntheticLambda7LibraryRoles(
    val target: Any?,
    val classId: Int
) : MetricsLoggerClient.EngagementMetricsLoggerInterface, Transformer<Any?, Any?> {

    /**
     * target must be an EventGDTLogger and input a SessionEvent, or the cast throws.
     */
    override fun apply(input: Any?): Any? {
        return EventGDTLogger.`$r8$lambda$W13Olas0VV9EajY9qS9yOYVUJPs`(target as EventGDTLogger, input as SessionEvent)
    }

    /**
     * target must be a Transport; the bytes are passed to TransportClientModule unchanged.
     */
    override fun logEvent(bytes: ByteArray) {
        TransportClientModule.`$r8$lambda$JPoh50Pt5KP8ctrwaB7Z_lJjB0M`(target as Transport<*>, bytes)
    }
}
