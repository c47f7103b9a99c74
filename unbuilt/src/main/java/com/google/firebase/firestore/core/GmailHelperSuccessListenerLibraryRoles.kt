package com.google.firebase.firestore.core

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager
import io.reactivex.MaybeEmitter

/**
 * The library roles that R8 merged into the app's GmailHelperSuccessListener: classId 1 is a
 * Firestore client lambda and 2 an In-App Messaging stream lambda. The libraries carry their own;
 * this copy stays out of the build.
 */
class GmailHelperSuccessListenerLibraryRoles(private val target: Any?, private val classId: Int) : OnSuccessListener<Any?> {

    override fun onSuccess(result: Any?) {
        when (classId) {
            1 -> {
                FirestoreClient.`$r8$lambda$8ZQ2bVHwdgouLnvBWYNtu7an5V0`(
                    target as TaskCompletionSource<*>,
                    result as Map<*, *>
                )
            }

            2 -> {
                InAppMessageStreamManager.`$r8$lambda$GW0VrkxTS4E_9KMNVeDWVM2NWsQ`(target as MaybeEmitter<*>, result)
            }

        }
    }
}
