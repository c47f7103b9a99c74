package com.fenmeria.cloud.services

import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.cloud.repositories.CloudUserSyncRepository
import com.fenmeria.services.SettingsService
import org.slf4j.LoggerFactory

/**
 * Every 10 s on a waiter or kitchen device: the operations the master device published under
 * <master mail>/<master device>/CLOUD_SYNC_OPERATIONS after the last one applied here are applied
 * to the local data (CloudUserSyncRepository.applyCloudOperationAndNotify, which tells the sync
 * observers when all of them are done).
 */
class OnlineOrderTask(private val settingsService: SettingsService, private val repository: CloudUserSyncRepository) : Runnable {
    private val log = LoggerFactory.getLogger(OnlineOrderTask::class.java)

    constructor(service: RemoteUserSyncService) : this(service.settingsService, service.orderRepository)

    override fun run() {
        try {
            FirebaseAuth.getInstance().currentUser ?: return
            val masterMail = settingsService.getValue("mastermail") ?: return
            val masterDeviceId = settingsService.getValue("masterdeviceId") ?: return
            val lastApplied = settingsService.getValue("lastCloudSyncOperationMillis")?.toLongOrNull() ?: 0L
            val operations = Tasks.await(
                FirebaseFirestore.getInstance().collection(masterMail).document(masterDeviceId)
                    .collection("CLOUD_SYNC_OPERATIONS")
                    .whereGreaterThan("operationTimeMillis", lastApplied)
                    .orderBy("operationTimeMillis")
                    .get()
            ).documents
            if (operations.isEmpty()) {
                return
            }
            val hashCheck = HashMap<Int, Int>()
            for (operation in operations) {
                hashCheck[operation.getLong("id")!!.toInt()] = 0
            }
            for (operation in operations) {
                repository.applyCloudOperationAndNotify(
                    operation.getString("tableName")!!,
                    operation.getLong("operationType")!!.toInt(),
                    operation.getLong("itemId")!!.toInt(),
                    operation.getLong("id")!!.toInt(),
                    hashCheck
                )
            }
            settingsService.insertOrUpdate("lastCloudSyncOperationMillis", operations.last().getLong("operationTimeMillis").toString())
        } catch (e: Exception) {
            log.error("OnlineOrderTask error: " + e.message)
        }
    }
}
