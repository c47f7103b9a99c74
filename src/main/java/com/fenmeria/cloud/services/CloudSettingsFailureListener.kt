/*
 * Handles failed cloud settings reads for GetCloudDataServiceForeground: caseId 0 logs the error,
 * shows the errorsavecloud message and shuts the service down, while any other caseId only logs.
 */
package com.fenmeria.cloud.services

import com.google.android.gms.tasks.OnFailureListener
import com.reposkitchen.R

class CloudSettingsFailureListener(
    val service: GetCloudDataServiceForeground,
    val caseId: Int,
) : OnFailureListener {

    override fun onFailure(e: Exception) {
        val foreground = service
        when (caseId) {
            0 -> {
                foreground.log
                    .error("Error -> getGlobalSettings -> Exception : " + e)
                foreground.showMessage(
                        foreground.applicationContext.getString(R.string.errorsavecloud)
                    )
                // stopForeground(false) takes the service out of the foreground but keeps its
                // notification, then stopSelf ends the service; the other cases leave it running.
                foreground.stopForeground(false)
                foreground.stopSelf()
            }
            1 -> {
                foreground.log.error("Error -> getCloudSettings -> Exception : " + e)
            }
            else -> {
                foreground.log.error("Error -> getCloudSettings -> Exception : " + e)
            }
        }
    }
}
