package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.fenmeria.model.CloudOperation

/**
 * The confirmation of a synced operation written to CLOUD_SYNC_OPERATIONS by
 * sendCloudOpAndConfirmSync: count is its place among the batch's finished operations, total the
 * operations still in the batch when it was sent.
 */
class OnSuccessCloudOperation(
    private val operation: CloudOperation,
    private val repository: OrderRepository,
    private val count: Int,
    private val total: Int,
) : OnSuccessListener<Void?> {
    override fun onSuccess(result: Void?) {
        repository.log.info("SuccessFull -> sendCloudOpAndConfirmSync -> ${operation.tableName} [$count/$total]")
    }
}

class OnFailureCloudOperation(private val repository: OrderRepository) : OnFailureListener {
    override fun onFailure(e: Exception) {
        repository.log.error("sendCloudOpAndConfirmSync -> " + e.message)
    }
}
