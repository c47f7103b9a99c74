package com.fenmeria.cloud.repositories

/** Result of marking an idle device TIMEOUT while old operations are cleared; only logged. */
class ClearCloudOpsStatusCallback(
    private val repository: CloudDataOperationRepository,
    private val classId: Int,
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        repository.log.info("CloudDataOperationRepository -> clearCloudOps -> updateDeviceCloudStatusState -> $result")
    }
}
