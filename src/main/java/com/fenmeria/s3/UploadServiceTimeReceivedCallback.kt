package com.fenmeria.s3

import android.provider.Settings
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.chat.SharedSuccessCallback
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.timeutil.TimeCallback
import java.util.Date

/**
 * Once the time is known, records under the account's remote-log responses that this device has
 * uploaded the report (path) for the application (appName), so the request is not answered
 * twice. The success handler clears the in-progress flag and tells the user.
 */
class UploadServiceTimeReceivedCallback(
    private val service: UploadService,
    private val message: String,
    private val path: String,
    private val appName: String,
) : TimeCallback {

    override fun onSuccess(result: Any?) {
        var time: Any = Date()
        if (result is Task<*> && result.isSuccessful) {
            val data = (result.result as? com.google.firebase.functions.HttpsCallableResult)?.data
            if (data != null) {
                time = data
            }
        }
        val deviceId = Settings.Secure.getString(service.contentResolver, Settings.Secure.ANDROID_ID)
        val response = hashMapOf<String, Any?>(
            "applicationId" to appName,
            "deviceId" to deviceId,
            "path" to path,
            "message" to message,
            "time" to time.toString(),
        )
        val responseRef = FirebaseFirestore.getInstance()
            .collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description)
            .collection(AppData.masterMail)
            .document(Constants.FireStoreCollections.DB_TABLES.description)
            .collection("REMOTE_LOG_RESPONSE")
            .document("log_response_data")
        // The device's answer is added to the account's list of answered requests.
        responseRef.get()
            .addOnSuccessListener { snapshot ->
                @Suppress("UNCHECKED_CAST")
                val responses = ArrayList((snapshot.get("remoteLogResponseList") as List<Any?>?) ?: emptyList())
                responses.add(response)
                responseRef.set(hashMapOf("remoteLogResponseList" to responses))
                    .addOnSuccessListener { SharedSuccessCallback(service, 3).invoke(it) }
                    .addOnFailureListener { AppData.isRemoteLogInProgress.set(false) }
            }
            .addOnFailureListener { AppData.isRemoteLogInProgress.set(false) }
    }
}
