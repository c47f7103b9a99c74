/*
 * Logs a failed cloud task and sets the shared BooleanRef to true, so code holding the same Ref
 * can see that the task failed. Variant 0 does only that. Every other variant also shows the
 * errorsavecloud message and shuts the service down.
 */
package com.fenmeria.activity

import android.content.ContextWrapper
import com.google.android.gms.tasks.OnFailureListener
import com.fenmeria.cloud.services.SaveCloudDataServiceForeground
import com.reposkitchen.R
import kotlin.jvm.internal.Ref

// Failure listener shared by several cloud tasks; variant selects the owner and the step that failed.
class SplashCloudCheckFailureListener(
    val context: ContextWrapper,
    val flag: Ref.BooleanRef,
    val variant: Int
) : OnFailureListener {

    override fun onFailure(exc: Exception) {
        val string: String
        when (variant) {
            0 -> {
                // The context must really be a SplashCloudCheckActivity for variant 0 and a
                // SaveCloudDataServiceForeground otherwise, or the cast throws ClassCastException.
                val activity = context as SplashCloudCheckActivity
                activity.log.info("Error -> setCloudUsersToCloud *run -> Exception : " + exc)
                flag.element = true
            }
            1 -> {
                val service = context as SaveCloudDataServiceForeground
                service.log.info("Error -> addSyncTables -> Exception : " + exc)
                flag.element = true
                string = service.applicationContext.getString(R.string.errorsavecloud)
                service.showMessage(string)
                // Passing false takes the service out of the foreground without removing its
                // notification, and stopSelf then ends the service.
                service.stopForeground(false)
                service.stopSelf()
            }
            else -> {
                val service = context as SaveCloudDataServiceForeground
                service.log.info("Error -> initCloudUsers -> Exception : " + exc)
                flag.element = true
                string = service.applicationContext.getString(R.string.errorsavecloud)
                service.showMessage(string)
                service.stopForeground(false)
                service.stopSelf()
            }
        }
    }
}
