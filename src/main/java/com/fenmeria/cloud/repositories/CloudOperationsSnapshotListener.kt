package com.fenmeria.cloud.repositories

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import kotlin.jvm.internal.Ref
import java.util.Date
import java.util.concurrent.atomic.AtomicLong

/**
 * Receives the account's newly published cloud operations, oldest first, and hands each to
 * CloudDataSyncRepository.handleCloudOperation: another device's change is applied here, this
 * device's own ([deviceId] in its jobId) only moves the sync time on. The operation's time
 * becomes the last sync time once every operation of the batch is processed.
 */
class CloudOperationsSnapshotListener(
    private val repository: CloudDataSyncRepository,
    private val deviceId: String,
    private val androidId: String,
    private val dbTables: DocumentReference,
    private val auth: FirebaseAuth,
    private val masterMail: String,
) : EventListener<QuerySnapshot> {

    override fun onEvent(snapshot: QuerySnapshot?, error: FirebaseFirestoreException?) {
        if (snapshot == null) {
            repository.log.error("CloudOperationsSnapshotListener -> $error")
            return
        }
        val added = snapshot.documentChanges.filter { it.type == DocumentChange.Type.ADDED }
        val processedCount = Ref.IntRef()
        val firstCloudOperationDate = Ref.ObjectRef<Date>()
        val lastOperation = Ref.ObjectRef<AtomicLong>()
        lastOperation.element = AtomicLong(0)
        for (change in added) {
            val data = change.document.data
            val operationTimeMillis = (data["operationTimeMillis"] as Number?)?.toLong() ?: 0L
            if (firstCloudOperationDate.element == null) {
                firstCloudOperationDate.element = Date(operationTimeMillis)
            }
            lastOperation.element.set(operationTimeMillis)
            processedCount.element++
            CloudDataSyncRepository.handleCloudOperation(
                repository,
                data["jobId"]?.toString() ?: "",
                deviceId,
                deviceId,
                (data["id"] as Number?)?.toLong() ?: 0L,
                data["tableName"]?.toString() ?: "",
                (data["operationType"] as Number?)?.toInt() ?: -1,
                (data["itemId"] as Number?)?.toLong() ?: 0L,
                lastOperation,
                dbTables,
                firstCloudOperationDate,
                added.size,
                processedCount,
                auth,
                androidId + "_" + masterMail,
                error
            )
        }
    }
}
