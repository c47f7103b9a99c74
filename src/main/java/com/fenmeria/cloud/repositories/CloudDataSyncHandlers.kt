package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.Customer
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.Expense
import com.fenmeria.model.LendingOrder
import com.fenmeria.model.MealCategory
import com.fenmeria.model.MealHistory
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.MenuHistory
import com.fenmeria.model.Order
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.PlayStoreManager
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.PrinterSelectionModel
import com.fenmeria.model.RecordOrder
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.Rezervation
import com.fenmeria.model.SaleTax
import com.fenmeria.model.StockHistoryModel
import com.fenmeria.model.SystemStatus
import com.fenmeria.model.TableCategory
import com.fenmeria.model.TableModel
import com.fenmeria.model.UnitType
import com.fenmeria.model.User
import com.fenmeria.model.UserHistory
import com.fenmeria.model.UserLicense
import com.fenmeria.model.User_Auth
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.RestaurantDataServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.Util
import kotlin.jvm.internal.Ref
import java.util.concurrent.atomic.AtomicLong

// The handlers below apply another device's cloud operation here: the changed row is read from
// the account's table, stored locally with the CLOUD action (so it is not sent back), the sync
// time moves on, and the screens following that table are told. classId names the table and
// operation as handleCloudOperation passes them.

/** A failed read of another device's change: logged; the operation is not counted as applied. */
class CloudOperationReadFailureListener(
    private val repository: CloudDataSyncRepository,
    private val error: Exception?,
    private val classId: Int,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        repository.log.error("getCloudOperationsListRealTime read $classId Error -> " + Util.getErrorMsg(e))
    }
}

private val component: DaggerAppComponent
    get() = AppData.mainApplication.component!! as DaggerAppComponent

private val CLOUD = Constants.DataOperationAction.CLOUD.action

/** Stores each row read, then moves the sync on and tells the screens. */
private fun applyRows(
    repository: CloudDataSyncRepository,
    result: Any?,
    tableName: Constants.TableName,
    itemId: Long,
    myOldOperation: Ref.ObjectRef<*>,
    operationCount: Int,
    processedCount: Ref.IntRef,
    store: (DocumentSnapshot) -> Unit,
) {
    val documents: List<DocumentSnapshot> = when (result) {
        is QuerySnapshot -> result.documents
        is DocumentSnapshot -> if (result.exists()) listOf(result) else emptyList()
        else -> emptyList()
    }
    for (document in documents) {
        try {
            store(document)
        } catch (e: Throwable) {
            repository.log.error("getCloudOperationsListRealTime ${tableName.description} Error -> " + Util.getErrorMsg(e))
        }
    }
    repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)
    CloudDataSyncRepository.notifySyncObservers(itemId, tableName.description)
}

private inline fun <reified T> DocumentSnapshot.row(): T = toObject(T::class.java) as T

/** Inserts (and some updates) of the tables kept by id; see handleCloudOperation for classId. */
class CloudRowInsertHandler(
    private val repository: CloudDataSyncRepository,
    private val itemId: Long,
    private val firstCloudOperationDate: Ref.ObjectRef<*>,
    private val myOldOperation: Ref.ObjectRef<*>,
    private val operationCount: Int,
    private val processedCount: Ref.IntRef,
    private val classId: Int,
) : (Any?) -> Unit {

    /** Day end (classId 1): the item id comes after the counters. */
    constructor(
        repository: CloudDataSyncRepository,
        firstCloudOperationDate: Ref.ObjectRef<*>,
        myOldOperation: Ref.ObjectRef<*>,
        operationCount: Int,
        processedCount: Ref.IntRef,
        itemId: Long,
        classId: Int,
    ) : this(repository, itemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, classId)

    /** Play subscription update (classId 4): every subscription of the account is read again. */
    constructor(
        itemId: Long,
        repository: CloudDataSyncRepository,
        firstCloudOperationDate: Ref.ObjectRef<*>,
        myOldOperation: Ref.ObjectRef<*>,
        operationCount: Int,
        processedCount: Ref.IntRef,
    ) : this(repository, itemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 4)

    override fun invoke(result: Any?) {
        val table = when (classId) {
            0 -> Constants.TableName.REZERVATION
            1 -> Constants.TableName.SYSTEM_STATUS
            2 -> Constants.TableName.STOCK_HISTORY
            3, 4, 5 -> Constants.TableName.PLAY_SUBSCRIPTION_MANAGER
            6 -> Constants.TableName.USER_LICENSE
            7 -> Constants.TableName.MENU_HISTORY
            8, 9 -> Constants.TableName.MEALTABLE
            10, 11 -> Constants.TableName.TABLECATEGORY
            12 -> Constants.TableName.MEAL_TABLE_HISTORY
            13 -> Constants.TableName.USER
            14 -> Constants.TableName.USER_AUTHORIZATIONS
            15 -> Constants.TableName.USER_HISTORY
            16, 17 -> Constants.TableName.CUSTOMERS
            18 -> Constants.TableName.CUSTOMER_HISTORY
            19 -> Constants.TableName.POCKET_ORDERS
            20, 26 -> Constants.TableName.MEAL_CATEGORY
            21 -> Constants.TableName.LENDING_ORDERS
            22 -> Constants.TableName.RECORD_ORDERS
            23 -> Constants.TableName.COURIER_ORDERS
            24, 25 -> Constants.TableName.EXPENSES
            27 -> Constants.TableName.PAYMENT_TYPE
            else -> Constants.TableName.SALE_TAX
        }
        if (classId == 5 && result is QuerySnapshot) {
            // The account's whole subscription list is read: a subscription it no longer holds
            // goes here too.
            val cloudSkus = result.documents.map { it.row<PlayStoreManager>().getSubscriptionSku() }
            for (type in listOf(Constants.SubscriptionType.ADMIN.code, Constants.SubscriptionType.WAITER.code)) {
                for (manager in repository.playStoreManagerService.getPlayStoreManagerListByType(type)) {
                    if (!cloudSkus.contains(manager.getSubscriptionSku())) {
                        repository.playStoreManagerService.delete(manager.getSubscriptionSku())
                    }
                }
            }
        }
        applyRows(repository, result, table, itemId, myOldOperation, operationCount, processedCount) { document ->
            when (classId) {
                0 -> component.rezervationService!!.insert(document.row<Rezervation>())
                1 -> {
                    repository.systemStatusService.setSystemStatus(document.row<SystemStatus>())
                    repository.createnNotification(Constants.TableName.SYSTEM_STATUS.description, "DAYEND")
                }
                2 -> component.stockHistoryService!!.insert(document.row<StockHistoryModel>(), CLOUD)
                3, 4, 5 -> {
                    repository.playStoreManagerService.insertOrUpdate(document.row<PlayStoreManager>())
                }
                6 -> component.userLicenseService!!.insert(document.row<UserLicense>(), CLOUD)
                7 -> (repository.menuService as MenuServiceImpl).insertMenuHistory(document.row<MenuHistory>())
                8 -> (repository.tableService as TableServiceImpl).insert(document.row<TableModel>(), CLOUD)
                9 -> (repository.tableService as TableServiceImpl).update(document.row<TableModel>(), CLOUD)
                10 -> repository.tableCategoryService.insert(document.row<TableCategory>(), CLOUD)
                11 -> document.row<TableCategory>().let { repository.tableCategoryService.update(it, it.tableCategoryName, CLOUD) }
                12 -> (repository.tableService as TableServiceImpl).insertTableHistory(document.row<MealTableHistory>())
                13 -> (repository.userService as UserServiceImpl).insert(document.row<User>())
                14 -> (repository.userService as UserServiceImpl).insertAuth(document.row<User_Auth>())
                15 -> (repository.userService as UserServiceImpl).insertUserHistory(document.row<UserHistory>())
                16 -> (repository.customerService as CustomerServiceImpl).insert(document.row<Customer>())
                17 -> (repository.customerService as CustomerServiceImpl).updateCustomer(document.row<Customer>(), CLOUD)
                18 -> (repository.customerService as CustomerServiceImpl).insertCustomerHistory(document.row<CustomerHistory>())
                19 -> repository.pocketOrderService.insertOnlyPocketOrder(document.row<PocketOrder>())
                20 -> repository.mealCategoryService.insert(document.row<MealCategory>())
                26 -> repository.mealCategoryService.update(document.row<MealCategory>())
                21 -> (repository.orderService as OrderServiceImpl).insertLendingOrder(document.row<LendingOrder>(), CLOUD)
                22 -> (repository.orderService as OrderServiceImpl).insertRecordOrder(document.row<RecordOrder>(), CLOUD)
                23 -> (repository.orderService as OrderServiceImpl).insertCourierOrder(document.row<CourierOrder>(), CLOUD)
                24 -> component.expenseService!!.insert(document.row<Expense>(), CLOUD)
                25 -> component.expenseService!!.update(document.row<Expense>(), CLOUD)
                27 -> (repository.settingsService as SettingsServiceImpl).insertPaymentType(document.row<Payment_Type>(), CLOUD)
                else -> (repository.settingsService as SettingsServiceImpl).insertSaleTax(document.row<SaleTax>(), CLOUD)
            }
        }
    }
}

/** Updates of rows read whole (classId names the table; 12 the global settings document). */
class CloudRowUpdateHandler(
    private val repository: CloudDataSyncRepository,
    private val firstCloudOperationDate: Ref.ObjectRef<*>,
    private val myOldOperation: Ref.ObjectRef<*>,
    private val operationCount: Int,
    private val processedCount: Ref.IntRef,
    private val classId: Int,
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        val table = when (classId) {
            0 -> Constants.TableName.REZERVATION
            1 -> Constants.TableName.USER_LICENSE
            2 -> Constants.TableName.PRINTER_SELECTION
            3 -> Constants.TableName.USER_AUTHORIZATIONS
            4 -> Constants.TableName.POCKET_ORDERS
            5 -> Constants.TableName.LENDING_ORDERS
            6 -> Constants.TableName.RECORD_ORDERS
            7 -> Constants.TableName.COURIER_ORDERS
            8 -> Constants.TableName.RESTAURANT_DATA
            9 -> Constants.TableName.PAYMENT_TYPE
            10 -> Constants.TableName.SALE_TAX
            11 -> Constants.TableName.UNIT_TYPE
            12 -> Constants.TableName.SETTINGS
            else -> Constants.TableName.SYSTEM_STATUS
        }
        applyRows(repository, result, table, -1L, myOldOperation, operationCount, processedCount) { document ->
            when (classId) {
                0 -> component.rezervationService!!.update(document.row<Rezervation>(), CLOUD)
                1 -> component.userLicenseService!!.update(document.row<UserLicense>(), CLOUD)
                2 -> component.printerSelectionService!!.insertOrUpdate(document.row<PrinterSelectionModel>(), CLOUD)
                3 -> (repository.userService as UserServiceImpl).updateAuth(document.row<User_Auth>(), CLOUD)
                4 -> repository.pocketOrderService.update(document.row<PocketOrder>(), CLOUD)
                5 -> (repository.orderService as OrderServiceImpl).updateLendingOrder(document.row<LendingOrder>(), CLOUD)
                6 -> (repository.orderService as OrderServiceImpl).updateRecordOrder(document.row<RecordOrder>(), CLOUD)
                7 -> (repository.orderService as OrderServiceImpl).updateCourierOrder(document.row<CourierOrder>(), CLOUD)
                8 -> (repository.restaurantService as RestaurantDataServiceImpl).update(document.row<RestaurantData>(), CLOUD)
                9 -> (repository.settingsService as SettingsServiceImpl).updatePaymentType(document.row<Payment_Type>(), CLOUD)
                10 -> (repository.settingsService as SettingsServiceImpl).updateSaleTax(document.row<SaleTax>(), CLOUD)
                11 -> repository.unitTypeService.update(document.row<UnitType>())
                12 -> {
                    // Each shared setting is kept under its cloud name.
                    for ((name, value) in document.data ?: emptyMap()) {
                        repository.settingsService.insertOrUpdate(name, value?.toString())
                    }
                }
                else -> repository.systemStatusService.setSystemStatus(document.row<SystemStatus>())
            }
        }
    }
}

/** Meal history (classId 0) and unit type (classId 1) inserts. */
class CloudMealHistoryUnitTypeHandler(
    private val repository: CloudDataSyncRepository,
    private val itemId: Long,
    private val firstCloudOperationDate: Ref.ObjectRef<*>,
    private val myOldOperation: Ref.ObjectRef<*>,
    private val operationCount: Int,
    private val processedCount: Ref.IntRef,
    private val classId: Int,
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        val table = if (classId == 0) Constants.TableName.MEAL_HISTORY else Constants.TableName.UNIT_TYPE
        applyRows(repository, result, table, itemId, myOldOperation, operationCount, processedCount) { document ->
            if (classId == 0) {
                (repository.mealService as MealServiceImpl).insertMealHistory(document.row<MealHistory>())
            } else {
                repository.unitTypeService.insert(document.row<UnitType>(), CLOUD)
            }
        }
    }
}

/**
 * A user changed on another device. When it is the user signed in here, the screens are told
 * (CurrentUserSyncUpdate) so that they return to the login screen.
 */
class CloudUserUpdateHandler(
    private val repository: CloudDataSyncRepository,
    private val itemId: Long,
    private val auth: FirebaseAuth,
    private val firstCloudOperationDate: Ref.ObjectRef<*>,
    private val myOldOperation: Ref.ObjectRef<*>,
    private val operationCount: Int,
    private val processedCount: Ref.IntRef,
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        applyRows(repository, result, Constants.TableName.USER, itemId, myOldOperation, operationCount, processedCount) { document ->
            val user = document.row<User>()
            (repository.userService as UserServiceImpl).update(user)
            if (AppData.user != null && AppData.user.id == user.id) {
                for (observer in AppData.mCloudSyncActivityObservers) {
                    observer.onDataChangedFromCloudSync("CurrentUserSyncUpdate")
                }
            }
        }
    }
}

/**
 * An order added or changed on another device: stored here, then the order screens (kitchen,
 * waiter, cashier) are told, with the order as it was before.
 */
class CloudOrderChangeHandler(
    private val repository: CloudDataSyncRepository,
    private val itemId: Long,
    private val firstCloudOperationDate: Ref.ObjectRef<*>,
    private val myOldOperation: Ref.ObjectRef<*>,
    private val operationCount: Int,
    private val processedCount: Ref.IntRef,
    private val operationType: Int,
) : (Any?) -> Unit {

    /** The update form: the operation type and the item id change places. */
    constructor(
        repository: CloudDataSyncRepository,
        myOldOperation: Ref.ObjectRef<*>,
        operationType: Int,
        firstCloudOperationDate: Ref.ObjectRef<*>,
        operationCount: Int,
        processedCount: Ref.IntRef,
        itemId: Long,
    ) : this(repository, itemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, operationType)

    override fun invoke(result: Any?) {
        applyRows(repository, result, Constants.TableName.ORDER, itemId, myOldOperation, operationCount, processedCount) { document ->
            val orderService = repository.orderService as OrderServiceImpl
            val order = repository.checkForTableState(document.row<Order>()) ?: document.row<Order>()
            val oldOrder = orderService.getOrder(order.id)
            if (oldOrder == null) {
                orderService.insert(order, CLOUD)
            } else {
                orderService.update(order, CLOUD)
            }
            repository.notifyObservers(oldOrder, order, operationType)
        }
    }
}
