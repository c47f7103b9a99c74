package com.fenmeria.cloud.services

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The sending side of the cloud-operations queue. Its work (choosing the waiting operations to
 * send) runs inside CloudDataSyncRepository.uploadWaitingDataToCloud, which logs through it.
 */
class CloudOperationsFirebaseSyncServiceImp {
    val log: Logger = LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
}
