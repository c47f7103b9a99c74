/*
 * Logs a failed Play services Task in the way classId selects: 0 logs through GmailHelper, 2
 * records through LoginActivity.logger with a message from Util.getErrorMsg, 3 writes an Android
 * warning, and every other id does nothing.
 */
package com.fenmeria.util

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import com.fenmeria.activity.LoginActivity

class SharedFailureListener(private val classId: Int) : OnFailureListener {

    override fun onFailure(e: Exception) {
        when (classId) {
            0 -> GmailHelper.log.error("Unable to sign in.", e)
            2 -> {
                val errorMsg = Util.getErrorMsg(e)
                LoginActivity.logger.recordException("controlUpdateManager -Fail ", errorMsg, e)

            }

            3 -> // getting the download url was not successful
                Log.w("MessageAdapter", "Getting download url was not successful.", e)
            4 -> {}
            5 -> {}
            else -> return
        }

    }
}
