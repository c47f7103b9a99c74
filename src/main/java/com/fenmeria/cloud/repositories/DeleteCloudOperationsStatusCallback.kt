package com.fenmeria.cloud.repositories

import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.chat.SharedSuccessCallback
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants

/**
 * After this device is marked up to date: reads every device's status so that the operations all
 * of them have applied can be cleared (SharedSuccessCallback classId 2).
 */
class DeleteCloudOperationsStatusCallback(
    private val repository: CloudDataOperationRepository,
    private val classId: Int,
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        repository.log.info("CloudDataOperationRepository -> deleteCloudOperations -> updateDeviceCloudStatusState -> $result")
        if (!result) {
            return
        }
        FirebaseFirestore.getInstance()
            .collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description)
            .collection(AppData.masterMail)
            .document(Constants.FireStoreCollections.CONNECTED_USERS.description)
            .collection(Constants.FireStoreCollections.STATUS.description)
            .get()
            .addOnSuccessListener { SharedSuccessCallback(repository, 2).invoke(it) }
    }
}
