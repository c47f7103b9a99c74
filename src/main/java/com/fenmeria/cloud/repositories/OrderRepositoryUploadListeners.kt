package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import kotlin.jvm.internal.Ref
import org.slf4j.LoggerFactory

/**
 * Listeners of the upload chain steps that write one table a document at a time. Every write of a
 * step shares one counter and one flag: the last success starts the next step once; a failure
 * ends the batch, so the chain stops there.
 */
open class OrderRepositoryBatchSuccessListener(
    private val sendedDataCount: Ref.IntRef,
    private val map: Map<*, *>,
    private val batchCompleted: Ref.BooleanRef,
    private val name: String,
    private val next: () -> Unit
) : OnSuccessListener<Void?> {
    override fun onSuccess(result: Void?) {
        sendedDataCount.element += 1
        log.info("SuccessFull -> $name -> [${sendedDataCount.element}]")
        if (!batchCompleted.element && sendedDataCount.element == map.size) {
            batchCompleted.element = true
            next()
        }
    }

    companion object {
        private val log = LoggerFactory.getLogger(OrderRepositoryBatchSuccessListener::class.java)
    }
}

open class OrderRepositoryBatchFailureListener(
    private val batchCompleted: Ref.BooleanRef,
    private val name: String
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        batchCompleted.element = true
        log.info("FAILED -> $name : ${e.message}")
    }

    companion object {
        private val log = LoggerFactory.getLogger(OrderRepositoryBatchFailureListener::class.java)
    }
}

class TableCategorySuccessListener(sendedDataCount: Ref.IntRef, map: Map<*, *>, batchCompleted: Ref.BooleanRef, repository: OrderRepository) :
    OrderRepositoryBatchSuccessListener(sendedDataCount, map, batchCompleted, "operation10AddTableCats", { repository.operation11AddUserAuth() })

class TableCategoryFailureListener(repository: OrderRepository, batchCompleted: Ref.BooleanRef) :
    OrderRepositoryBatchFailureListener(batchCompleted, "operation10AddTableCats")

class UserAuthSuccessListener(sendedDataCount: Ref.IntRef, map: Map<*, *>, batchCompleted: Ref.BooleanRef, repository: OrderRepository) :
    OrderRepositoryBatchSuccessListener(sendedDataCount, map, batchCompleted, "operation11AddUserAuth", { repository.operation12AddRezervations() })

class UserAuthFailureListener(repository: OrderRepository, batchCompleted: Ref.BooleanRef) :
    OrderRepositoryBatchFailureListener(batchCompleted, "operation11AddUserAuth")

class RezervationSuccessListener(sendedDataCount: Ref.IntRef, map: Map<*, *>, batchCompleted: Ref.BooleanRef, repository: OrderRepository) :
    OrderRepositoryBatchSuccessListener(sendedDataCount, map, batchCompleted, "operation12AddRezervations", { repository.operation13AddOrders() })

class RezervationFailureListener(repository: OrderRepository, batchCompleted: Ref.BooleanRef) :
    OrderRepositoryBatchFailureListener(batchCompleted, "operation12AddRezervations")

/** A sync table written by saveSyncTables: the write is only logged, nothing waits for it. */
class OnSuccessSyncTable(private val mealRepository: OnlineOrdersAddRepository, private val entry: Map.Entry<Int, com.fenmeria.model.OnlineSyncTable>) :
    OnSuccessListener<Void?> {
    override fun onSuccess(result: Void?) {
        mealRepository.log.info("SuccessFull -> saveSyncTables -> [${entry.key}]")
    }
}

class OnFailureSyncTable(private val mealRepository: OnlineOrdersAddRepository) : OnFailureListener {
    override fun onFailure(e: Exception) {
        mealRepository.log.error("Error writing document", e)
    }
}
