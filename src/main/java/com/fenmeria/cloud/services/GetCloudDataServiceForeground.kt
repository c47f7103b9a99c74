package com.fenmeria.cloud.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.repositories.CloudDataGetRepository
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.Customer
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.Expense
import com.fenmeria.model.LendingOrder
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.model.MealHistory
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.Menu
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
import com.fenmeria.model.TableCategory
import com.fenmeria.model.TableModel
import com.fenmeria.model.UnitType
import com.fenmeria.model.User
import com.fenmeria.model.UserHistory
import com.fenmeria.model.UserLicense
import com.fenmeria.model.User_Auth
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.services.ExpenseServiceImpl
import com.fenmeria.services.MealCategoryServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuService
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OnlineSyncTableService
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.PlayStoreManagerServiceImpl
import com.fenmeria.services.PocketOrderServiceImpl
import com.fenmeria.services.PrinterSelectionService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.RestaurantDataServiceImpl
import com.fenmeria.services.RezervationServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.StockHistoryServiceImpl
import com.fenmeria.services.SystemStatusServiceImpl
import com.fenmeria.services.TableCategoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.services.UnitTypeServiceImpl
import com.fenmeria.services.UserLicenseServiceImp
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.LoggerUtil
import com.reposkitchen.R
import kotlin.jvm.internal.Ref
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * First download of an account's data to this device (after a cloud sign-in). The download runs
 * in six stages (downloadFromCloud_1..6, each recorded in the cloud as this device's sync state,
 * so an interrupted download resumes at its stage) or table by table (get...FromCloud, each
 * handler starting the next). Progress goes to the foreground notification and, as table names,
 * to the cloud-refresh observers; "DONE" ends it.
 */
class GetCloudDataServiceForeground : Service() {

    val log: Logger = LoggerFactory.getLogger(GetCloudDataServiceForeground::class.java)
    val logger = LoggerUtil(GetCloudDataServiceForeground::class.java)

    lateinit var settingsService: SettingsService
    lateinit var systemStatusService: SystemStatusServiceImpl
    lateinit var orderService: OrderService
    lateinit var pocketOrderService: PocketOrderServiceImpl
    lateinit var expenseService: ExpenseServiceImpl
    lateinit var userService: UserService
    lateinit var stockHistoryService: StockHistoryServiceImpl
    lateinit var tableService: TableService
    lateinit var menuService: MenuService
    lateinit var mealService: MealService
    lateinit var customerService: CustomerServiceImpl
    lateinit var unitTypeService: UnitTypeServiceImpl
    lateinit var tableCategoryService: TableCategoryServiceImpl
    lateinit var rezervationService: RezervationServiceImpl
    lateinit var restaurantService: RestaurantDataService
    lateinit var printerSelectionService: PrinterSelectionService
    lateinit var onlineSyncTableService: OnlineSyncTableService
    lateinit var mealCategoryService: MealCategoryServiceImpl
    lateinit var userLicenseService: UserLicenseServiceImp
    lateinit var playStoreManagerService: PlayStoreManagerServiceImpl

    lateinit var cloudDataGetRepository: CloudDataGetRepository
    lateinit var cloudDataSyncRepository: CloudDataSyncRepository
    lateinit var auth: FirebaseAuth

    /** Documents read so far, for the log. */
    val threadSafeFBReadCounter = AtomicInteger(0)

    /** The account whose tables are read: the stored master mail, else the signed-in mail. */
    var userId: String = ""

    override fun onCreate() {
        super.onCreate()
        val component = AppData.mainApplication.component!! as DaggerAppComponent
        settingsService = component.settingsService!!
        systemStatusService = component.systemStatusService!!
        orderService = component.orderService!!
        pocketOrderService = component.pocketOrderService!!
        expenseService = component.expenseService!!
        userService = component.userService!!
        stockHistoryService = component.stockHistoryService!!
        tableService = component.tableService!!
        menuService = component.menuService!!
        mealService = component.mealService!!
        customerService = component.customerService!! as CustomerServiceImpl
        unitTypeService = component.unitTypeService!!
        tableCategoryService = component.tableCategoryService!!
        rezervationService = component.rezervationService!!
        restaurantService = component.restaurantDataService!!
        printerSelectionService = component.printerSelectionService!!
        onlineSyncTableService = component.onlineSyncTableService!!
        mealCategoryService = component.mealCategoryService!!
        userLicenseService = component.userLicenseService!!
        playStoreManagerService = component.playStoreManagerService!! as PlayStoreManagerServiceImpl
        cloudDataGetRepository = CloudDataGetRepository(this)
        cloudDataSyncRepository = CloudDataSyncRepository(this)
        auth = FirebaseAuth.getInstance()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        showProgress(0, LoginActivity.getStringResources().getString(R.string.checkSyncData))
        val masterMail = settingsService.getValue("mastermail")
        val mail = if (masterMail != null && masterMail != "") masterMail else auth.currentUser?.email
        if (mail == null) {
            log.info("GetCloudDataServiceForeground -> no signed-in account")
            stopForeground(true)
            stopSelf()
            return START_NOT_STICKY
        }
        userId = mail
        AppData.masterMail = mail
        settingsService.insertOrUpdate("CloudUpdateState", Constants.ProgressState.InProgress.code)
        threadSafeFBReadCounter.set(0)
        // This device's sync state in the account decides where the download starts.
        val syncStateId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        cloudDataGetRepository.db.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description).collection(mail)
            .document(Constants.FireStoreCollections.CONNECTED_USERS.description)
            .collection(mail).document(syncStateId)
            .get()
            .addOnSuccessListener(DownloadStepSuccessListener(CloudDownloadStep(this, mail, 0), 0))
            .addOnFailureListener(CloudSettingsFailureListener(this, 0))
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /** A device without a usable sync state starts from empty tables. */
    fun clearAllLocalDB(uid: String) {
        log.info("GetCloudDataServiceForeground -> clearAllLocalDB")
        tableService.deleteAllTable()
        tableCategoryService.deleteAllTableCategory()
        mealCategoryService.deleteAllMealCategory()
        mealService.deleteAllMeals()
        orderService.deleteAllOrders()
        orderService.deleteAllOrderTable()
        rezervationService.deleteAllRezervation()
        userService.deleteAllUsers()
        customerService.deleteAllCustomers()
        onlineSyncTableService.deleteAllSynctables()
        settingsService.deleteAllPaymentTypes()
        pocketOrderService.deleteAllPocketOrders()
        settingsService.insertOrUpdate("getCloudDataType", Constants.GetCloudDataType.GET_FULL.description)
        downloadFromCloud_1(uid)
    }

    private fun stage(uid: String, state: Constants.SynchorizedActionState, step: Int) {
        cloudDataSyncRepository.addSyncState(uid, state.toString())
            .addOnSuccessListener(DownloadStepSuccessListener(CloudDownloadStep(this, uid, step), step))
            .addOnFailureListener(CloudSettingsFailureListener(this, 0))
    }

    /** Menus, meals and their categories, tables and their categories, users and their rights. */
    fun downloadFromCloud_1(uid: String) = stage(uid, Constants.SynchorizedActionState.DOWNLOAD_FROM_CLOUD_1, 5)

    /** Customers, restaurant data, unit types, reservations, payment types, system status, taxes. */
    fun downloadFromCloud_2(uid: String) = stage(uid, Constants.SynchorizedActionState.DOWNLOAD_FROM_CLOUD_2, 7)

    /** Orders of every kind, expenses and printer selection. */
    fun downloadFromCloud_3(uid: String) = stage(uid, Constants.SynchorizedActionState.DOWNLOAD_FROM_CLOUD_3, 4)

    /** The history tables. */
    fun downloadFromCloud_4(uid: String) = stage(uid, Constants.SynchorizedActionState.DOWNLOAD_FROM_CLOUD_4, 3)

    /** User licences, Play subscriptions and the account settings. */
    fun downloadFromCloud_5(uid: String) = stage(uid, Constants.SynchorizedActionState.DOWNLOAD_FROM_CLOUD_5, 6)

    /** Marks the device synchronised; the global settings are applied last. */
    fun downloadFromCloud_6(uid: String) = stage(uid, Constants.SynchorizedActionState.DOWNLOAD_FROM_CLOUD_6, 2)

    fun table(uid: String, tableName: Constants.TableName): CollectionReference {
        return cloudDataGetRepository.db.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description).collection(uid)
            .document(Constants.FireStoreCollections.DB_TABLES.description)
            .collection(tableName.description)
    }

    /** One table read; the snapshot handler stores it and starts the next read. */
    private fun read(uid: String, tableName: Constants.TableName, handlerId: Int, failureId: Int) {
        table(uid, tableName).get()
            .addOnSuccessListener { GetCloudDataServiceForegroundSnapshotHandler(this, uid, Ref.IntRef(), Ref.BooleanRef(), handlerId).invoke(it) }
            .addOnFailureListener(DownloadReadFailureListener(this, Ref.BooleanRef(), failureId))
    }

    fun getMenusFromCloud(uid: String) = read(uid, Constants.TableName.MENU, 0, 0)
    fun getStockHistoriesFromCloud(uid: String) = read(uid, Constants.TableName.STOCK_HISTORY, 1, 2)
    fun getMealCatsFromCloud(uid: String) = read(uid, Constants.TableName.MEAL_CATEGORY, 2, 4)
    fun getMealHistoriesFromCloud(uid: String) = read(uid, Constants.TableName.MEAL_HISTORY, 3, 5)
    fun getMealTablesfromCloud(uid: String) = read(uid, Constants.TableName.MEALTABLE, 4, 6)
    fun getMealTableCatsCloud(uid: String) = read(uid, Constants.TableName.TABLECATEGORY, 5, 7)
    fun getTableHistoriesFromCloud(uid: String) = read(uid, Constants.TableName.MEAL_TABLE_HISTORY, 6, 8)
    fun getUsersFromCloud(uid: String) = read(uid, Constants.TableName.USER, 7, 9)
    fun getUserAuthsFromCloud(uid: String) = read(uid, Constants.TableName.USER_AUTHORIZATIONS, 8, 10)
    fun getUserHistoriesFromCloud(uid: String) = read(uid, Constants.TableName.USER_HISTORY, 9, 11)
    fun getCustomersfromCloud(uid: String) = read(uid, Constants.TableName.CUSTOMERS, 10, 12)
    fun getCustomerHistoriesFromCloud(uid: String) = read(uid, Constants.TableName.CUSTOMER_HISTORY, 11, 13)
    fun getSystemStatusFromCloud(uid: String) = read(uid, Constants.TableName.SYSTEM_STATUS, 13, 15)
    fun getOrdersFromCloud(uid: String) = read(uid, Constants.TableName.ORDER, 14, 16)
    fun getPocketOrdersFromCloud(uid: String) = read(uid, Constants.TableName.POCKET_ORDERS, 15, 17)
    fun getRecordOrdersFromCloud(uid: String) = read(uid, Constants.TableName.RECORD_ORDERS, 16, 18)
    fun getLendingOrdersFromCloud(uid: String) = read(uid, Constants.TableName.LENDING_ORDERS, 17, 19)
    fun getCourierOrdersFromCloud(uid: String) = read(uid, Constants.TableName.COURIER_ORDERS, 18, 20)
    fun getExpensesfromCloud(uid: String) = read(uid, Constants.TableName.EXPENSES, 19, 21)
    fun getRestDataFromCloud(uid: String) = read(uid, Constants.TableName.RESTAURANT_DATA, 20, 22)
    fun getPaymentTypesfromCloud(uid: String) = read(uid, Constants.TableName.PAYMENT_TYPE, 21, 23)
    fun getRezervationsFromCloud(uid: String) = read(uid, Constants.TableName.REZERVATION, 22, 24)
    fun getMenuHistoriesFromCloud(uid: String) = read(uid, Constants.TableName.MENU_HISTORY, 23, 3)
    fun getMealsFromCloud(uid: String) = read(uid, Constants.TableName.MEAL, 24, 25)
    fun getSaleTaxFromCloud(uid: String) = read(uid, Constants.TableName.SALE_TAX, 25, 26)
    fun getUnitTypesFromCloud(uid: String) = read(uid, Constants.TableName.UNIT_TYPE, 26, 1)

    /** The last step: the global settings document is applied and the download ends. */
    fun getGlobalSettings(uid: String) {
        table(uid, Constants.TableName.SETTINGS).document(Constants.FireStoreCollections.GlOBAL_SETTINGS.description).get()
            .addOnSuccessListener(DownloadStepSuccessListener(CloudDownloadStep(this, uid, 1), 1))
            .addOnFailureListener(CloudSettingsFailureListener(this, 0))
    }

    /** The cloud's interface version, kept after the download. */
    fun getCloudSettings(uid: String) {
        table(uid, Constants.TableName.SETTINGS).document(Constants.FireStoreCollections.CLOUD_INTERFACE.description).get()
            .addOnSuccessListener { insertCloudInterfaceFromCloudToLacalDb(it) }
            .addOnFailureListener(CloudSettingsFailureListener(this, 1))
    }

    fun insertMealFromCloudToLocalDb(meal: Meal) {
        (mealService as MealServiceImpl).insert(meal, Constants.DataOperationAction.CLOUD.action)
    }

    fun insertMealCatFromCloudToDb(mealCategory: MealCategory) {
        mealCategoryService.insert(mealCategory)
    }

    fun insertMenuFromCloudToDb(menu: Menu) {
        (menuService as MenuServiceImpl).insert(menu, Constants.DataOperationAction.CLOUD.action)
    }

    fun insertMealTableFromCloudToLocalDb(tableModel: TableModel) {
        (tableService as TableServiceImpl).insert(tableModel, Constants.DataOperationAction.CLOUD.action)
    }

    fun insertMealTableCatFromCloudToLocalDb(tableCategory: TableCategory) {
        tableCategoryService.insert(tableCategory, Constants.DataOperationAction.CLOUD.action)
    }

    fun insertUserFromCloudToLocalDb(user: User) {
        (userService as UserServiceImpl).insert(user)
    }

    fun insertUserAuthFromCloudToLocalDb(userAuth: User_Auth) {
        (userService as UserServiceImpl).insertAuth(userAuth)
    }

    fun insertMealHistoryFromCloudToDb(mealHistory: MealHistory) {
        (mealService as MealServiceImpl).insertMealHistory(mealHistory)
    }

    fun insertStockHistoryFromCloudToLocalDb(stockHistory: StockHistoryModel) {
        stockHistoryService.insert(stockHistory, Constants.DataOperationAction.CLOUD.action)
    }

    fun insertMenuHistoryFromCloudToLocalDb(menuHistory: MenuHistory) {
        (menuService as MenuServiceImpl).insertMenuHistory(menuHistory)
    }

    fun insertMealTableHistoryFromCloudToLocalDb(tableHistory: MealTableHistory) {
        (tableService as TableServiceImpl).insertTableHistory(tableHistory)
    }

    fun insertUserHistoryFromCloudToLocalDb(userHistory: UserHistory) {
        (userService as UserServiceImpl).insertUserHistory(userHistory)
    }

    fun insertCustomerFromCloudToLocalDb(customer: Customer) {
        customerService.insert(customer)
    }

    fun insertCustomerHistoryFromCloudToLocalDb(customerHistory: CustomerHistory) {
        customerService.insertCustomerHistory(customerHistory)
    }

    fun insertUserLicenseFromCloudToLocalDb(userLicense: UserLicense) {
        userLicenseService.insert(userLicense, Constants.DataOperationAction.CLOUD.action)
    }

    fun insertPlayStoreManagerFromCloudToLocalDb(playStoreManager: PlayStoreManager) {
        playStoreManagerService.insertOrUpdate(playStoreManager)
    }

    fun insertRestDataFromCloudToLocalDb(restaurantData: RestaurantData) {
        (restaurantService as RestaurantDataServiceImpl).update(restaurantData, Constants.DataOperationAction.CLOUD.action)
    }

    fun insertUnitTypeFromCloudToLocalDb(unitType: UnitType) {
        unitTypeService.insert(unitType, Constants.DataOperationAction.CLOUD.action)
    }

    fun insertRezervationFromCloudToLocalDb(rezervation: Rezervation) {
        rezervationService.insert(rezervation)
    }

    fun insertPaymentTypeFromCloudToLocalDb(paymentType: Payment_Type) {
        (settingsService as SettingsServiceImpl).insertPaymentType(paymentType, Constants.DataOperationAction.CLOUD.action)
    }

    fun insertSaleTaxFromCloudToLocalDb(saleTax: SaleTax) {
        (settingsService as SettingsServiceImpl).insertSaleTax(saleTax, Constants.DataOperationAction.CLOUD.action)
    }

    /** The orders' id type decides nothing here; every order read is stored as it came. */
    fun insertOrderFromCloudToLocalDb(order: Order, cloudDataIdGetType: Int) {
        orderService.insert(order, Constants.DataOperationAction.CLOUD.action)
    }

    /** A pocket order belongs with its order: with the archived ones when its order is archived. */
    fun insertPocketOrderFromCloudToLocalDb(pocketOrder: PocketOrder) {
        if ((orderService as OrderServiceImpl).getArchiveOrder(pocketOrder.orderId) != null) {
            pocketOrderService.insertOnlyArchivePocketOrder(pocketOrder)
        } else {
            pocketOrderService.insertOnlyPocketOrder(pocketOrder)
        }
    }

    fun insertRecordOrderFromCloudToLocalDb(recordOrder: RecordOrder) {
        (orderService as OrderServiceImpl).insertRecordOrder(recordOrder, Constants.DataOperationAction.CLOUD.action)
    }

    fun insertCourierOrderFromCloudToLocalDb(courierOrder: CourierOrder) {
        (orderService as OrderServiceImpl).insertCourierOrder(courierOrder, Constants.DataOperationAction.CLOUD.action)
    }

    fun insertLendingOrderFromCloudToLocalDb(lendingOrder: LendingOrder) {
        (orderService as OrderServiceImpl).insertLendingOrder(lendingOrder, Constants.DataOperationAction.CLOUD.action)
    }

    fun insertExpenseFromCloudToLocalDb(expense: Expense) {
        expenseService.insert(expense, Constants.DataOperationAction.CLOUD.action)
    }

    fun insertPrinterSelectionFromCloudToLocalDb(printerSelection: PrinterSelectionModel) {
        printerSelectionService.insert(printerSelection)
    }

    /** Currency first, so amounts show right while the rest downloads; the rest comes last. */
    fun insertGlobalSettingsFromCloudToLacalDb(globalSettings: DocumentSnapshot) {
        val currencyCode = globalSettings.getString("currencyCode")
        if (currencyCode != null) {
            AppData.currencyCode = currencyCode
            settingsService.insertOrUpdate("currencyCode", currencyCode)
        }
        val symbollocale = globalSettings.getString("symbollocale")
        if (symbollocale != null) {
            AppData.symbollocale = symbollocale
            settingsService.insertOrUpdate("symbollocale", symbollocale)
        }
    }

    fun insertCloudInterfaceFromCloudToLacalDb(cloudInterface: DocumentSnapshot) {
        val version = cloudInterface.get("interface_version") ?: return
        settingsService.insertOrUpdate("interface_version", version.toString())
    }

    /** Orders read table by table: stored, then the pocket orders follow. */
    private fun ordersRead(uid: String, snapshot: QuerySnapshot) {
        showProgress(16, LoginActivity.getStringResources().getString(R.string.syncOrders))
        notifyObservers(Constants.TableName.ORDER.description)
        for (document in snapshot.documents) {
            try {
                insertOrderFromCloudToLocalDb(document.toObject(Order::class.java) as Order, Constants.CloudDataIdGetType.FIRST_ID.code)
            } catch (e: Exception) {
                logger.recordException("Error -> insertOrderFromCloudToLocalDb", e.message.toString(), e)
            }
        }
        threadSafeFBReadCounter.getAndAdd(snapshot.size())
        log.info("SuccessFull -> getOrdersFromCloud(${snapshot.size()})")
        notifyObservers(Constants.TableName.POCKET_ORDERS.description)
        getPocketOrdersFromCloud(uid)
    }

    fun showProgress(progress: Int, message: String) {
        notify(message, progress)
    }

    fun showMessage(message: String) {
        notify(message, -1)
    }

    private fun notify(message: String, progress: Int) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("102", "Notification", NotificationManager.IMPORTANCE_LOW)
            channel.description = "Repos Notifications"
            notificationManager.createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(this, "102")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setColor(0x335c87ba)
            .setContentTitle(applicationContext.getString(R.string.checkSyncData))
            .setContentText(message)
        if (progress >= 0) {
            builder.setProgress(TOTAL_STEPS, progress, false).setOngoing(true)
        }
        val notification = builder.build()
        notificationManager.notify(NOTIFICATION_ID, notification)
        startForeground(NOTIFICATION_ID, notification)
    }

    companion object {
        private const val NOTIFICATION_ID = 305
        private const val TOTAL_STEPS = 27

        @JvmStatic
        fun notifyObservers(message: String?) {
            for (observer in AppData.mCloudUserRefreshObservers) {
                observer.onDataChangedFromCloudRefresh(message)
            }
        }

        @JvmStatic
        fun storeOrdersFromCloud(foreground: GetCloudDataServiceForeground, uid: String, counter: Ref.IntRef, finished: Ref.BooleanRef, snapshot: QuerySnapshot) {
            if (!finished.element) {
                finished.element = true
                counter.element = snapshot.size()
                foreground.ordersRead(uid, snapshot)
            }
        }
    }
}

/** A failed read ends the download: the error is shown and the service stops. */
fun showMessage(service: GetCloudDataServiceForeground, message: String, removeNotification: Boolean) {
    service.showMessage(message)
    service.stopForeground(removeNotification)
    service.stopSelf()
}
