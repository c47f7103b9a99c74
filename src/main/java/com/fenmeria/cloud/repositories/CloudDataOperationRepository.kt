package com.fenmeria.cloud.repositories

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.Order
import com.fenmeria.model.SystemStatus
import com.fenmeria.services.MealCategoryServiceImpl
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableCategoryServiceImpl
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.Util
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Date

/**
 * Sends one local change to the account's cloud tables: the record goes to
 * VERSION/USERS/<master mail>/DB_TABLES/<table>/<id>, then the queued CloudOperation (written
 * WAITING by the caller) is published in CLOUD_SYNC_OPERATIONS, where the other devices' listeners
 * pick it up, and is removed from the local queue. Without a signed-in user or a network the
 * operation stays queued for uploadWaitingDataToCloud.
 */
class CloudDataOperationRepository {

    val log: Logger = LoggerFactory.getLogger(CloudDataOperationRepository::class.java)
    val logger = LoggerUtil(CloudDataOperationRepository::class.java)

    @JvmField
    var db: FirebaseFirestore = FirebaseFirestore.getInstance()

    val settingsService: SettingsService = AppData.mainApplication.component.settingsService!!
    val cloudDevicesSyncAndStatus = CloudDevicesSyncAndStatusServiceImp()
    val deviceId: String = DeviceUtils.getInstance(MainApplication.appContext!!).generateUniqueID()

    fun insertUpdateGlobalSettings(name: String, value: String?, operationId: Long) {
        send(Constants.TableName.SETTINGS.description, Constants.FireStoreCollections.GlOBAL_SETTINGS.description,
            hashMapOf(name to value), operationId)
    }

    fun insertUpdateSystemStatus(systemStatus: SystemStatus, operationId: Long) {
        send(Constants.TableName.SYSTEM_STATUS.description, "1", systemStatus, operationId)
    }

    fun insertUpdateCustomer(customer: Customer, operationId: Long) {
        send(Constants.TableName.CUSTOMERS.description, customer.id.toString(), customer, operationId)
    }

    fun insertCustomerHistory(customerHistory: CustomerHistory, operationId: Long) {
        send(Constants.TableName.CUSTOMER_HISTORY.description, customerHistory.historyId.toString(), customerHistory, operationId)
    }

    fun insertUpdateOrder(order: Order, operationId: Long) {
        send(Constants.TableName.ORDER.description, order.id.toString(), order, operationId)
    }

    fun deleteCloudData(tableName: String, itemId: Long, operationId: Long) {
        val tables = tables() ?: return
        val operation = readOperation(operationId) ?: return
        AppData.uploadWaitingDataToCloudCount.add(operationId)
        tables.collection(tableName).document(itemId.toString()).delete()
            .addOnSuccessListener { publish(tables, operation) }
            .addOnFailureListener { e -> failed("deleteCloudData", operationId, e) }
    }

    /**
     * Sends the changes still waiting in the local queue: each record as it is now (a deleted one
     * is removed from the account), then its operation. A record this device no longer holds, or a
     * table without a local reader here, stays queued.
     */
    fun uploadWaitingOperations(operations: List<CloudOperation>) {
        val tables = tables()
        if (tables == null || operations.isEmpty()) {
            AppData.uploadWaitingDataToCloudLock.set(false)
            return
        }
        for (operation in operations) {
            if (operation.operationType == Constants.CloudOperationType.DELETE.code) {
                deleteCloudData(operation.tableName, operation.itemId, operation.id)
                continue
            }
            val item = localItem(operation.tableName, operation.itemId)
            if (item == null) {
                log.info("uploadWaitingOperations -> no local ${operation.tableName} ${operation.itemId}")
                continue
            }
            send(operation.tableName, documentId(operation.tableName, operation.itemId), item, operation.id)
        }
        if (AppData.uploadWaitingDataToCloudCount.size == 0) {
            AppData.uploadWaitingDataToCloudLock.set(false)
        }
    }

    private fun documentId(tableName: String, itemId: Long): String =
        if (tableName == Constants.TableName.SYSTEM_STATUS.description) "1" else itemId.toString()

    private fun localItem(tableName: String, itemId: Long): Any? {
        val component = AppData.mainApplication.component
        return when (tableName) {
            Constants.TableName.ORDER.description -> (component.orderService as OrderServiceImpl).getOrder(itemId)
            Constants.TableName.MEAL.description -> component.mealService.getMeal(itemId)
            Constants.TableName.MEAL_CATEGORY.description -> (component.mealCategoryService as MealCategoryServiceImpl).getMealCategoryWithId(itemId)
            Constants.TableName.MEALTABLE.description -> component.tableService.getTable(itemId)
            Constants.TableName.TABLECATEGORY.description -> (component.tableCategoryService as TableCategoryServiceImpl).getTableCategory(itemId.toInt())
            Constants.TableName.SYSTEM_STATUS.description -> component.systemStatusService.systemStatus
            else -> null
        }
    }

    /** Removes the published operations that every active device has already applied. */
    fun clearCloudOps(lastActiveTimeMillis: Long) {
        val tables = tables() ?: return
        if (AppData.clearCloudOperationFromCloudLock.getAndSet(true)) {
            return
        }
        tables.collection(Constants.FireStoreCollections.CLOUD_SYNC_OPERATIONS.description)
            .get()
            .addOnSuccessListener { snapshot ->
                val applied = snapshot.documents.filter {
                    (it.getLong("operationTimeMillis") ?: Long.MAX_VALUE) < lastActiveTimeMillis
                }
                AppData.forDeleteCloudOperationCount.set(applied.size)
                for (document in applied) {
                    document.reference.delete()
                }
                log.info("CloudDataOperationRepository -> clearCloudOps -> ${applied.size} before $lastActiveTimeMillis")
                AppData.clearCloudOperationFromCloudLock.set(false)
            }
            .addOnFailureListener { e ->
                logger.recordException("clearCloudOps", Util.getErrorMsg(e), e)
                AppData.clearCloudOperationFromCloudLock.set(false)
            }
    }

    fun checkUploadWaitingDataListSize(id: Long) {
        AppData.uploadWaitingDataToCloudCount.remove(id)
        if (AppData.uploadWaitingDataToCloudCount.size == 0) {
            AppData.uploadWaitingDataToCloudLock.set(false)
        }
    }

    private fun tables(): DocumentReference? {
        FirebaseAuth.getInstance().currentUser ?: return null
        val masterMail = settingsService.getValue("mastermail")?.takeIf { it != "" } ?: return null
        AppData.masterMail = masterMail
        return db.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description)
            .collection(masterMail)
            .document(Constants.FireStoreCollections.DB_TABLES.description)
    }

    private fun send(tableName: String, documentId: String, item: Any, operationId: Long) {
        val tables = tables() ?: return
        val operation = readOperation(operationId) ?: return
        AppData.uploadWaitingDataToCloudCount.add(operationId)
        tables.collection(tableName).document(documentId).set(item, SetOptions.merge())
            .addOnSuccessListener { publish(tables, operation) }
            .addOnFailureListener { e -> failed("insertUpdate $tableName", operationId, e) }
    }

    /**
     * The published operation carries this device's id (jobId), so this device skips it when its
     * own listener receives it back.
     */
    private fun publish(tables: DocumentReference, operation: CloudOperation) {
        val document = hashMapOf<String, Any?>(
            "id" to operation.id,
            "tableName" to operation.tableName,
            "itemId" to operation.itemId,
            "operationType" to operation.operationType,
            "operationTime" to Date(operation.operationTimeMillis),
            "operationTimeMillis" to operation.operationTimeMillis,
            "jobId" to deviceId,
        )
        tables.collection(Constants.FireStoreCollections.CLOUD_SYNC_OPERATIONS.description)
            .document(deviceId + "_" + operation.id)
            .set(document)
            .addOnSuccessListener {
                AppData.dbHelper.writableDatabase.execSQL("DELETE FROM CLOUD_OPERATIONS WHERE ID = ?", arrayOf<Any>(operation.id))
                logger.flowMethodObject("deleteCloudOperationFromLocal", "Delete Op onSuccess", CloudOperation::class.java, operation.id)
                checkUploadWaitingDataListSize(operation.id)
            }
            .addOnFailureListener { e -> failed("publish", operation.id, e) }
    }

    private fun failed(method: String, operationId: Long, e: Exception) {
        logger.recordException(method, Util.getErrorMsg(e), e)
        checkUploadWaitingDataListSize(operationId)
    }

    private fun readOperation(operationId: Long): CloudOperation? {
        AppData.dbHelper.writableDatabase.rawQuery(
            "SELECT ID, TABLE_NAME, ITEM_ID, OPERATION_TYPE, OPERATION_STATE, OPERATION_TIME_MILLIS FROM CLOUD_OPERATIONS WHERE ID = ?",
            arrayOf(operationId.toString())
        ).use { cursor ->
            if (!cursor.moveToNext()) {
                return null
            }
            val millis = cursor.getLong(5)
            return CloudOperation(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getInt(3), cursor.getInt(4), Date(millis), millis)
        }
    }
}
