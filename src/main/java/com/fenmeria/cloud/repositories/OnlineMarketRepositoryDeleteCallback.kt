package com.fenmeria.cloud.repositories

import android.app.ProgressDialog
import com.fenmeria.cloud.models.DomainRequest

/**
 * Step of the domain flow after the old entry is deleted: writes the request under key 1 as
 * _ORGANIZATIONS/<name>/id/1 and ends the flow through the success, cancel or failure step.
 * classId says where the flow came from: 0 a change of the current domain (checkDomain is kept),
 * 1 a first domain and 3 a domain moved from an existing one (both clear checkDomain at the end).
 */
class OnlineMarketRepositoryDeleteCallback(
        private val repository: OnlineMarketRepository,
        private val name: String,
        private val map: HashMap<Int, DomainRequest>,
        private val dialog: ProgressDialog,
        private val domain: String?,
        private val classId: Int): (Any?) -> Unit {
    override fun invoke(data: Any?) {
        repository.log.info("SuccessFull -> deletedOrganization -> insertDomain $name")
        val successId = if (classId == 0) 1 else if (classId == 1) 2 else 3
        val canceledId = if (classId == 0) 1 else if (classId == 1) 2 else 3
        val failureId = if (classId == 0) 3 else 8
        repository.db.collection("_ORGANIZATIONS").document(name).collection("id")
            .document("1").set(map[1]!!)
            .addOnSuccessListener(OnlineMarketRepositoryDomainSuccessCallback(dialog, repository, name, domain ?: "", successId))
            .addOnCanceledListener(OnlineMarketRepositoryCanceledListener(dialog, repository, canceledId))
            .addOnFailureListener(OnlineMarketRepositoryFailureListener(dialog, repository, failureId))
    }
}
