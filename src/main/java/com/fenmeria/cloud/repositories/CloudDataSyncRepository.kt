/*
 * Keeps the local SQLite database and Firestore in step for one restaurant account.
 * realtimeCloudSync first uploads this device's waiting operations, then attaches a listener whose
 * cloud operations reach handleCloudOperation. That method picks a branch by table and operation
 * type and either reads the row from Firestore asynchronously or deletes it locally at once;
 * refreshSyncDatenew closes the round once the processed count reaches the operation count. State
 * shared with other classes sits in AppData: cloud status, sync times, the upload lock and pending
 * set, the master mail and the observer lists. Image uploads run as a chain, meals then menus then
 * a completion flag.
 */
package com.fenmeria.cloud.repositories

import android.content.Context
import android.provider.Settings
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.firestore.ListenerRegistration
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.CustomerService
import com.fenmeria.services.ExpenseServiceImpl
import com.fenmeria.services.MealCategoryServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.MenuService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PlayStoreManagerServiceImpl
import com.fenmeria.services.PocketOrderServiceImpl
import com.fenmeria.services.PrinterSelectionService
import com.fenmeria.services.PropertyService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.RezervationServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.StockHistoryServiceImpl
import com.fenmeria.services.SystemStatusServiceImpl
import com.fenmeria.services.TableCategoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.UnitTypeServiceImpl
import com.fenmeria.services.UserLicenseServiceImp
import com.fenmeria.services.UserService
import com.fenmeria.util.LoggerUtil
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.TimeZone
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestoreException
import com.fenmeria.model.CloudOperation
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.PreferenceServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.services.UserServiceImpl
import java.util.Date
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.CollectionReference
import com.fenmeria.BuildConfig
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem.ContentOptions
import com.fenmeria.model.Constants.FireStoreCollections
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.model.Constants.RemoteLogUser
import com.fenmeria.model.SynchronsationActionState
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.model.Order
import com.fenmeria.model.OrderBuilder
import com.fenmeria.util.DeviceUtils
import java.util.HashMap
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderContentDetail
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem.ContentProducts
import com.fenmeria.activity.quickorder.OrderProduct
import java.util.ArrayList
import java.util.LinkedList
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.ServiceUtilApiModel
import com.fenmeria.util.NotificationStyle
import com.fenmeria.util.Util
import com.fenmeria.util.getLargeIconForNotification
import com.fenmeria.util.getSmallIconForNotification
import com.reposkitchen.R
import java.util.Random
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.cashObserver.NotificationWarnObserver
import com.fenmeria.cashObserver.WaiterActionObserver
import com.fenmeria.util.ImageDownloadUtil
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import com.google.firebase.storage.FirebaseStorage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import javax.inject.Inject
import android.os.VibrationEffect
import android.os.Vibrator
import com.google.firebase.storage.StorageReference
import com.fenmeria.model.RestaurantData
import java.text.ParseException

// Sets up the logger, the Firestore handle and the services taken from the
// application component, and holds the fields that those services are stored in.
@Suppress("UNCHECKED_CAST", "UNUSED_EXPRESSION")
class CloudDataSyncRepository constructor(val context: Context) {
    @JvmField
    val log: Logger = LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
    /**
     * Flow logger for the method and flowMethodObject traces and for firebaseErrorLog. The traces
     * carry the sync time or the item id as their last argument, so one sync round can be followed
     * through the log.
     */
    val logger = LoggerUtil(CloudDataSyncRepository::class.java)
    /**
     * A var because addUpdateActionComleted and the upload methods reassign it to
     * FirebaseFirestore.getInstance(). That call returns the default app's single instance, so the
     * persistence settings applied in init stay in force after each reassignment.
     */
    @JvmField
    var db: FirebaseFirestore = FirebaseFirestore.getInstance()

    /**
     * Notification channel id shared by every branch of createnNotification. Each branch
     * overwrites it before building, so after a call it holds the channel of the last notification
     * posted, not the default set in init.
     */
    private var channelId: String

    /**
     * Each service below is taken once from the application's Dagger component in init and kept
     * for the life of this object. Several callers downcast them to their Impl classes, so the
     * component must supply those implementations or the cast throws ClassCastException at the
     * point of use.
     */
    val mealService: MealService
    val mealCategoryService: MealCategoryServiceImpl
    val customerService: CustomerService
    val tableService: TableService
    val restaurantService: RestaurantDataService
    /**
     * Used only by checkForTableState, to look up the name of each option's property item while it
     * rebuilds the merged order items of a meal.
     */
    private val propertyService: PropertyService
    val userService: UserService
    val settingsService: SettingsService
    val tableCategoryService: TableCategoryServiceImpl
    /**
     * Reached only through the REZERVATION delete branch of handleCloudOperation, which removes a
     * reservation by id with the CLOUD action.
     */
    private val rezervationService: RezervationServiceImpl
    val orderService: OrderService
    val pocketOrderService: PocketOrderServiceImpl
    val cloudOperationService: CloudOperationService
    val menuService: MenuService
    /**
     * Reached only through the EXPENSES delete branch of handleCloudOperation.
     */
    private val expenseService: ExpenseServiceImpl
    private val printerSelectionService: PrinterSelectionService
    val unitTypeService: UnitTypeServiceImpl
    val systemStatusService: SystemStatusServiceImpl
    /**
     * Reached only through the STOCK_HISTORY delete branch of handleCloudOperation, which deletes
     * by id.
     */
    private val stockHistoryService: StockHistoryServiceImpl
    val playStoreManagerService: PlayStoreManagerServiceImpl
    /**
     * Reached only through the USER_LICENSE delete branch of handleCloudOperation.
     */
    private val userLicenseService: UserLicenseServiceImp
    private val subscriptionManagementService: SubscriptionManagementService
    /**
     * Reports this device's sync state to the account: refreshSyncDatenew writes the local sync
     * time and the first-sync state through it, and realtimeCloudSyncStatusForCounter writes the
     * UPTODATE state.
     */
    val cloudDevicesSyncAndStatus: CloudDevicesSyncAndStatusServiceImp
    /**
     * Only its logger is used here, by uploadWaitingDataToCloud, so the waiting-operation messages
     * appear under that service's logger name.
     */
    private val cloudOperationFirebaseService: CloudOperationsFirebaseSyncServiceImp
    /**
     * Registration of the snapshot listener that realtimeCloudSync attaches. It is kept so a later
     * call can remove the earlier listener before adding a new one. It stays null until the first
     * successful call.
     */
    private var cloudSyncListener: ListenerRegistration? = null

    init {
        FirebaseDatabase.getInstance()
        val df: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)!!
        // Default channel for notifications; createnNotification replaces it with the channel of
        // the type being posted.
        channelId = Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code

        // Every cast below assumes the component is the generated DaggerAppComponent. Each `!!`
        // makes construction throw if the component or that service is null, so the repository can
        // only be built after the application component exists.
        this.mealService = (AppData.mainApplication.component!! as DaggerAppComponent).mealService!!
        this.mealCategoryService = (AppData.mainApplication.component!! as DaggerAppComponent).mealCategoryService!!
        this.customerService = (AppData.mainApplication.component!! as DaggerAppComponent).customerService!!
        this.tableService = (AppData.mainApplication.component!! as DaggerAppComponent).tableService!!
        (AppData.mainApplication.component!! as DaggerAppComponent).onlineSyncTableService!!
        this.restaurantService = (AppData.mainApplication.component!! as DaggerAppComponent).restaurantDataService!!
        this.propertyService = (AppData.mainApplication.component!! as DaggerAppComponent).propertyService!!
        this.userService = (AppData.mainApplication.component!! as DaggerAppComponent).userService!!
        this.settingsService = (AppData.mainApplication.component!! as DaggerAppComponent).settingsService!!
        this.tableCategoryService = (AppData.mainApplication.component!! as DaggerAppComponent).tableCategoryService!!
        this.rezervationService = (AppData.mainApplication.component!! as DaggerAppComponent).rezervationService!!
        this.orderService = (AppData.mainApplication.component!! as DaggerAppComponent).orderService!!
        this.pocketOrderService = (AppData.mainApplication.component!! as DaggerAppComponent).pocketOrderService!!
        this.cloudOperationService = (AppData.mainApplication.component!! as DaggerAppComponent).cloudOperationService!!
        this.menuService = (AppData.mainApplication.component!! as DaggerAppComponent).menuService!!
        this.expenseService = (AppData.mainApplication.component!! as DaggerAppComponent).expenseService!!
        this.printerSelectionService = (AppData.mainApplication.component!! as DaggerAppComponent).printerSelectionService!!
        this.unitTypeService = (AppData.mainApplication.component!! as DaggerAppComponent).unitTypeService!!
        this.systemStatusService = (AppData.mainApplication.component!! as DaggerAppComponent).systemStatusService!!
        this.stockHistoryService = (AppData.mainApplication.component!! as DaggerAppComponent).stockHistoryService!!
        this.playStoreManagerService = (AppData.mainApplication.component!! as DaggerAppComponent).playStoreManagerService!!
        this.userLicenseService = (AppData.mainApplication.component!! as DaggerAppComponent).userLicenseService!!
        // These three are constructed directly rather than taken from the component, so each
        // repository instance owns its own copies.
        this.subscriptionManagementService = SubscriptionManagementService()
        this.cloudDevicesSyncAndStatus = CloudDevicesSyncAndStatusServiceImp()
        this.cloudOperationFirebaseService = CloudOperationsFirebaseSyncServiceImp()

        // Turns on Firestore's local cache so reads and writes keep working offline. Firestore
        // takes new settings only before its first read or write; changing them after that throws
        // IllegalStateException. The repository must therefore be created before other code uses
        // Firestore.
        val settings = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(true)
            .build()
        db.firestoreSettings = settings
        df.timeZone = TimeZone.getDefault()
    }

    // Maps a global settings code to the key it is stored under in the cloud.
    private fun getGlobalSettingsName(i: Long): String {
        // `when` checks the codes from top to bottom and returns the key of the first one equal to
        // i. For example, maxDiscountLevel's code gives "maxDiscountLevel". A code that is not
        // listed returns an empty string.
        return when (i) {
            Constants.GlobalSettings.currencyCode.code -> "currencyCode"
            Constants.GlobalSettings.symbollocale.code -> "symbollocale"
            Constants.GlobalSettings.useDecimalPart.code -> "useDecimalPart"
            Constants.GlobalSettings.isSaleTaxEnable.code -> "isSaleTaxEnable"
            Constants.GlobalSettings.isSaleTaxAutomatic.code -> "isSaleTaxAutomatic"
            Constants.GlobalSettings.isSaleTaxDeletable.code -> "isSaleTaxDeletable"
            Constants.GlobalSettings.printerMsg.code -> "printerMsg"
            Constants.GlobalSettings.printerUseSingleLine.code -> "printerUseSingleLine"
            Constants.GlobalSettings.isPrinterMessageCentered.code -> "isPrinterMessageCentered"
            Constants.GlobalSettings.notificationWaiterAll.code -> "notificationWaiterAll"
            Constants.GlobalSettings.notificationWaiterRelated.code -> "notificationWaiterRelated"
            Constants.GlobalSettings.maxDiscountLevel.code -> "maxDiscountLevel"
            Constants.GlobalSettings.isCashEnable.code -> "isCashEnable"
            Constants.GlobalSettings.isCreditCardEnable.code -> "isCreditCardEnable"
            Constants.GlobalSettings.isTicketEnable.code -> "isTicketEnable"
            Constants.GlobalSettings.isDayEndOnMaster.code -> "isDayEndOnMaster"
            Constants.GlobalSettings.webLanguage.code -> "webLanguage"
            Constants.GlobalSettings.systemLanguage.code -> "systemLanguage"
            Constants.GlobalSettings.onlineOrders.code -> "onlineOrders"
            Constants.GlobalSettings.onlineRestaurantDomain.code -> "onlineRestaurantDomain"
            Constants.GlobalSettings.onlineRestaurantState.code -> "onlineRestaurantState"
            Constants.GlobalSettings.qrOrderType.code -> "qrOrderType"
            Constants.GlobalSettings.orderNumberType.code -> "orderNumberType"
            Constants.GlobalSettings.orderNumberStartValue.code -> "orderNumberStartValue"
            Constants.GlobalSettings.isSymbolOnLeft.code -> "isSymbolOnLeft"
            Constants.GlobalSettings.decimalPreference.code -> "decimalPreference"
            else -> ""
        }
    }
	//endregion


    companion object{
        // Applies one cloud operation received by the real-time listener to the local database.
        @JvmStatic
        fun handleCloudOperation(repository: CloudDataSyncRepository,
                                 isInsert: String,
                                 myOperationJobId: String,
                                 currenJobId: String,
                                 docId: Long,
                                 cloudOperationTableName: String,
                                 cloudOperationType: Int,
                                 cloudOperationItemId: Long,
                                 myOldOperation: Ref.ObjectRef<AtomicLong>,
                                 dbFirestore: DocumentReference,
                                 firstCloudOperationDate: Ref.ObjectRef<Date>,
                                 operationCount: Int,
                                 processedCount: Ref.IntRef,
                                 auth: FirebaseAuth,
                                 mySystemStatusInformation: String,
                                 e: FirebaseFirestoreException?) {
            //SYSTEM BASLATILMAMISSA CALISMAYA BASLAMA
            if(AppData.cloudstatus == "" && repository.settingsService.getValue("cloudstatus")!=null) {
                // Copies the stored cloud status into the shared AppData field only while that
                // field is empty. Once it is set, later operations reuse the cached value, and a
                // setting changed afterwards is not picked up here.
                AppData.cloudstatus = repository.settingsService.getValue("cloudstatus")
            }
            var cloudOperationHasItem = false
            // Decides whether this device produced the operation. From syncVersion 27, the
            // isInsert marker is compared with myOperationJobId. Before that, a non-empty marker
            // is compared with currenJobId, and an empty marker falls back to looking up docId in
            // the local CLOUD_OPERATIONS table. Example: syncVersion 30, isInsert "J1" and
            // myOperationJobId "J1" give true, so nothing is applied and only the sync state moves
            // on.
            if (AppData.syncVersion >= 27) {
                cloudOperationHasItem = isInsert == myOperationJobId
            } else if(isInsert!="") {
                cloudOperationHasItem = isInsert == currenJobId
            } else {
                cloudOperationHasItem = repository.isDataExists(Constants.TableName.CLOUD_OPERATIONS.getDescription(), docId)
            }
            // Logged for every operation before the status check, so dropped operations still
            // leave a trace.
            repository.logger.method("getCloudOperationsListRealTime", "CloudStatus -> " + AppData.cloudstatus)
            // With no known cloud status, or with status TIMEOUT, the operation is dropped.
            // Nothing is applied and refreshSyncDatenew is not called for it, so a round that is
            // waiting for this operation does not close from here.
            if (AppData.cloudstatus == ""
                || AppData.cloudstatus == Constants.ConnectedDeviceState.TIMEOUT.getState()) {
                return
            }
            // Operations from other devices are applied below. This device's own operations go to
            // the final else, which only logs and refreshes the sync state.
            if (!cloudOperationHasItem) {
                repository.logger.flowMethodObject(
                    "getCloudOperationsListRealTime",
                    "cloudOperation TableName -> $cloudOperationTableName Operation Type -> $cloudOperationType Item Id -> $cloudOperationItemId",
                    CloudOperation::class.java,
                    (myOldOperation.element as AtomicLong).get()
                )
                // Any Throwable from a branch is caught and only its message logged; examples are
                // a failed Impl cast, a `!!` on an absent signed-in user, or a non-numeric
                // setting. That operation then skips refreshSyncDatenew. Errors inside the
                // asynchronous Firestore listeners happen later and are not caught here.
                try {
                    // Dispatch is by the table's description string, then by operation type. A
                    // table that matches but whose type has no branch, such as an INSERT for
                    // RESTAURANT_DATA, does nothing at all, not even refreshSyncDatenew. Only the
                    // final else, for unknown tables, still refreshes.
                    if (cloudOperationTableName == Constants.TableName.MEAL.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // INSERT and UPDATE never touch the local row here. They query the
                            // collection for documents whose id field equals the item id and
                            // return at once. The listener passed to addOnSuccessListener applies
                            // the result later on the main thread, and the integer arguments go to
                            // the listener constructors unchanged.
                            val meal = dbFirestore.collection(Constants.TableName.MEAL.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudDataSyncRepositoryMealSnapshotHandler(repository, cloudOperationItemId, mySystemStatusInformation, firstCloudOperationDate, myOldOperation, operationCount, processedCount, e), 25)
                                 )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,15))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            // The meal UPDATE path uses the CloudDataSyncCallback constructor that
                            // takes the item id after the shared counters, a different argument
                            // order from the MENU INSERT branch below.
                            val meal = dbFirestore.collection(Constants.TableName.MEAL.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudDataSyncCallback(repository, mySystemStatusInformation, firstCloudOperationDate, myOldOperation, operationCount, processedCount, cloudOperationItemId, 2), 7)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,26))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.mealService as MealServiceImpl).delete(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())

                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                            // Delete order for meals: the local row is removed, the sync state
                            // refreshed, and then observers are told the item id and table name.
                            // An observer that re-reads the MEAL table therefore no longer finds
                            // the row.
                            notifySyncObservers(cloudOperationItemId, Constants.TableName.MEAL.getDescription())
                        }
                    } else if (cloudOperationTableName == Constants.TableName.MEAL_CATEGORY.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // MEAL_CATEGORY INSERT and UPDATE both go to CloudRowInsertHandler and
                            // differ only in the integer arguments passed to it.
                            val mealCategory = dbFirestore.collection(Constants.TableName.MEAL_CATEGORY.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 20), 18)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,8))
                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val mealCategory = dbFirestore.collection(Constants.TableName.MEAL_CATEGORY.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 26), 17)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,19))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            // Categories are deleted through their looked-up object, not by id.
                            // When the id is not in the local table, getName returns null, nothing
                            // is deleted and observers are not told, but the sync state is still
                            // refreshed below.
                            val currentMealCategory = repository.mealCategoryService.getName(cloudOperationItemId)
                            if (currentMealCategory != null) {
                                repository.mealCategoryService.delete(currentMealCategory,Constants.DataOperationAction.CLOUD.getAction())
                                notifySyncObservers(cloudOperationItemId, Constants.TableName.MEAL_CATEGORY.getDescription())

                            }

                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    } else if (cloudOperationTableName == Constants.TableName.MEAL_HISTORY.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // History rows are matched on historyId rather than id, and only
                            // INSERT is handled for this table; any other type falls through with
                            // no action.
                            val mealHistories = dbFirestore.collection(Constants.TableName.MEAL_HISTORY.getDescription()).whereEqualTo("historyId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudMealHistoryUnitTypeHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 0), 17)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,7))
                        }

                    } else if (cloudOperationTableName == Constants.TableName.MENU.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Menus are matched on menuId. INSERT passes the item id before the
                            // system status string, while UPDATE passes it after the shared
                            // counters, matching the two CloudDataSyncCallback constructors.
                            val menu = dbFirestore.collection(Constants.TableName.MENU.getDescription()).whereEqualTo("menuId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudDataSyncCallback(repository, cloudOperationItemId, mySystemStatusInformation, firstCloudOperationDate, myOldOperation, operationCount, processedCount), 23)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,10))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val menu = dbFirestore.collection(Constants.TableName.MENU.getDescription()).whereEqualTo("menuId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudDataSyncCallback(repository, mySystemStatusInformation, firstCloudOperationDate, myOldOperation, operationCount, processedCount, cloudOperationItemId, 1), 24)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,11))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.menuService as MenuServiceImpl).delete(cloudOperationItemId, Constants.DataOperationAction.CLOUD.getAction())

                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                            // Observers hear about a menu delete only after the sync refresh, in
                            // the same order as for meals.
                            notifySyncObservers(cloudOperationItemId, Constants.TableName.MENU.getDescription())

                        }

                    } else if (cloudOperationTableName == Constants.TableName.MENU_HISTORY.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Uses the same historyId matching as MEAL_HISTORY, but the result
                            // goes to CloudRowInsertHandler instead of
                            // CloudMealHistoryUnitTypeHandler.
                            val menuHistories = dbFirestore.collection(Constants.TableName.MENU_HISTORY.getDescription()).whereEqualTo("historyId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 7), 26)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,12))
                        }

                    } else if (cloudOperationTableName == Constants.TableName.MEALTABLE.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Tables are matched on tableId. INSERT and UPDATE use two different
                            // CloudRowInsertHandler constructors; the UPDATE one takes the item id
                            // after the counters.
                            val mealTable = dbFirestore.collection(Constants.TableName.MEALTABLE.getDescription()).whereEqualTo("tableId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 8), 27)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,13))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val mealTable = dbFirestore.collection(Constants.TableName.MEALTABLE.getDescription()).whereEqualTo("tableId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, cloudOperationItemId, 9), 28)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,14))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.tableService as TableServiceImpl).delete(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())

                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                            // A table delete goes through TableServiceImpl with the CLOUD action,
                            // then refreshes and notifies in the same order as meals.
                            notifySyncObservers(cloudOperationItemId, Constants.TableName.MEALTABLE.getDescription())

                        }
                    } else if (cloudOperationTableName == Constants.TableName.TABLECATEGORY.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {
                            // Table categories are matched on tableCategoryId. INSERT and UPDATE
                            // both use the CloudRowInsertHandler constructor that takes the item
                            // id second.
                            val tableCategory = dbFirestore.collection(Constants.TableName.TABLECATEGORY.getDescription()).whereEqualTo("tableCategoryId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 10), 29)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,16))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {
                            val tableCategory = dbFirestore.collection(Constants.TableName.TABLECATEGORY.getDescription()).whereEqualTo("tableCategoryId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 11), 1)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,17))
                        }
                        else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            // As with meal categories, deletion needs the local object first.
                            // Observers then receive MEALTABLE's description as the table name, so
                            // they are woken under the table key.
                            val currentTableCategory = repository.tableCategoryService.getTableCategoryName(cloudOperationItemId)
                            if (currentTableCategory != null) {
                                repository.tableCategoryService.delete(currentTableCategory,Constants.DataOperationAction.CLOUD.getAction())
                                notifySyncObservers(cloudOperationItemId, Constants.TableName.MEALTABLE.getDescription())



                            }

                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }

                    } else if (cloudOperationTableName == Constants.TableName.MEAL_TABLE_HISTORY.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Only INSERT is handled for table history rows, which are matched on
                            // historyId.
                            val mealTableHistories = dbFirestore.collection(Constants.TableName.MEAL_TABLE_HISTORY.getDescription()).whereEqualTo("historyId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 12), 2)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,18))

                        }

                    } else if (cloudOperationTableName == Constants.TableName.USER.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Users are matched on id. UPDATE gets its own CloudUserUpdateHandler,
                            // the only handler here that also receives FirebaseAuth.
                            val user = dbFirestore.collection(Constants.TableName.USER.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 13), 3)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,19))
                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val user = dbFirestore.collection(Constants.TableName.USER.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudUserUpdateHandler(repository, cloudOperationItemId, auth, firstCloudOperationDate, myOldOperation, operationCount, processedCount), 4)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,20))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            // The user is read before the delete so that its mail is still
                            // available afterwards, to decide which activity event to raise.
                            val lastMySelectedUser = (repository.userService as UserServiceImpl).getUser(cloudOperationItemId)
                            (repository.userService as UserServiceImpl).delete(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())
                            notifySyncObservers(cloudOperationItemId, Constants.TableName.USER.getDescription())
                            if (lastMySelectedUser != null) {
                                if (lastMySelectedUser.mail != null) {
                                    // If the deleted user's mail equals the signed-in Firebase
                                    // user's mail, activity observers get
                                    // "CurrentUserSyncDeleteMailLogged". Otherwise, when the
                                    // stored lastUserIdLogged equals the deleted id, they get
                                    // "CurrentUserSyncDelete". A deleted user without a mail
                                    // raises neither event. `auth.currentUser!!` throws when
                                    // nobody is signed in, and the catch below turns that into a
                                    // log line.
                                    if (lastMySelectedUser.mail == auth.currentUser!!.email) {
                                        notifySyncActivityObservers("CurrentUserSyncDeleteMailLogged")
                                    } else if (repository.settingsService.getValue("lastUserIdLogged") != null) {
                                        // Example: lastUserIdLogged "12" and item id 12 raise
                                        // "CurrentUserSyncDelete". toLong throws
                                        // NumberFormatException for a non-numeric stored value;
                                        // that lands in the catch and the sync refresh is skipped.
                                        if (cloudOperationItemId == repository.settingsService.getValue("lastUserIdLogged").toLong()) {
                                            notifySyncActivityObservers("CurrentUserSyncDelete")
                                        }
                                    }
                                }
                            }



                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    } else if (cloudOperationTableName == Constants.TableName.USER_AUTHORIZATIONS.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // User authorizations use CloudRowInsertHandler for INSERT and
                            // CloudRowUpdateHandler for UPDATE, both keyed on the id field; the
                            // delete removes them by id through UserServiceImpl.
                            val userAuth = dbFirestore.collection(Constants.TableName.USER_AUTHORIZATIONS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 14), 5)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,21))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val userAuth = dbFirestore.collection(Constants.TableName.USER_AUTHORIZATIONS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowUpdateHandler(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 3), 6)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,22))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.userService as UserServiceImpl).deleteUserAuthWithId(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())
                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    } else if (cloudOperationTableName == Constants.TableName.USER_HISTORY.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            val userHistories = dbFirestore.collection(Constants.TableName.USER_HISTORY.getDescription()).whereEqualTo("historyId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 15), 8)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,23))

                        }

                    } else if (cloudOperationTableName == Constants.TableName.CUSTOMERS.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Customers are matched on id. INSERT and UPDATE both go to
                            // CloudRowInsertHandler with different integer arguments.
                            val customers = dbFirestore.collection(Constants.TableName.CUSTOMERS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 16), 9)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,24))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val customers = dbFirestore.collection(Constants.TableName.CUSTOMERS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 17), 10)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,25))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.customerService as CustomerServiceImpl).delete(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())
                            // Here observers are told before the sync refresh, the reverse of the
                            // meal and menu branches.
                            notifySyncObservers(cloudOperationItemId, Constants.TableName.CUSTOMERS.getDescription())



                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    } else if (cloudOperationTableName == Constants.TableName.CUSTOMER_HISTORY.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            val customerHistories = dbFirestore.collection(Constants.TableName.CUSTOMER_HISTORY.getDescription()).whereEqualTo("historyId", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 18), 11)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,27))

                        }

                    } else if (cloudOperationTableName == Constants.TableName.ORDER.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Orders go to CloudOrderChangeHandler, which is handed the operation
                            // type so that one class can treat inserts and the several update
                            // kinds differently.
                            val order = dbFirestore.collection(Constants.TableName.ORDER.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudOrderChangeHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, cloudOperationType), 12)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,28))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()
                            || cloudOperationType == Constants.CloudOperationType.UPDATE_ORDER_ITEM.getCode()
                            || cloudOperationType == Constants.CloudOperationType.UPDATE_ORDER_ITEM_ALL.getCode()
                            || cloudOperationType == Constants.CloudOperationType.UPDATE_ORDER_ITEM_ZERO.getCode()
                            || cloudOperationType == Constants.CloudOperationType.UPDATE_ORDER_ITEM_ALL_ZERO.getCode()) {

                            // The five update kinds, including the item-level ones, share this
                            // read; the handler receives cloudOperationType to tell them apart.
                            val order = dbFirestore.collection(Constants.TableName.ORDER.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudOrderChangeHandler(repository, myOldOperation, cloudOperationType, firstCloudOperationDate, operationCount, processedCount, cloudOperationItemId), 13)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,29))

                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.orderService as OrderServiceImpl).deleteOrder(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())
                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                            notifySyncObservers(cloudOperationItemId, Constants.TableName.ORDER.getDescription())

                        }
                        else if (cloudOperationType == Constants.CloudOperationType.CLEAR.getCode()) {

                            (repository.orderService as OrderServiceImpl).deleteOrder(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())
                            // CLEAR is handled exactly like DELETE: the order has just been
                            // removed locally with the CLOUD action, and now the sync state is
                            // refreshed and observers told.
                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                            notifySyncObservers(cloudOperationItemId, Constants.TableName.ORDER.getDescription())

                        }
                    } else if (cloudOperationTableName == Constants.TableName.POCKET_ORDERS.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Pocket orders use CloudRowInsertHandler for INSERT and
                            // CloudRowUpdateHandler for UPDATE, both keyed on the id field.
                            val pocketOrders = dbFirestore.collection(Constants.TableName.POCKET_ORDERS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 19), 14)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,1))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val pocketOrders = dbFirestore.collection(Constants.TableName.POCKET_ORDERS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowUpdateHandler(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 4), 15)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,2))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            // Pocket orders are deleted without a DataOperationAction argument and
                            // without telling observers, unlike orders.
                            repository.pocketOrderService.deletePocketOrder(cloudOperationItemId)
                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    } else if (cloudOperationTableName == Constants.TableName.LENDING_ORDERS.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Lending, record and courier orders follow the pocket-order pattern
                            // for INSERT and UPDATE. Their deletes go through OrderServiceImpl
                            // with the CLOUD action and raise no observer event.
                            val lendingOrders = dbFirestore.collection(Constants.TableName.LENDING_ORDERS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 21), 16)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,3))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val lendingOrders = dbFirestore.collection(Constants.TableName.LENDING_ORDERS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowUpdateHandler(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 5), 17)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,4))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.orderService as OrderServiceImpl).deleteLendingOrder(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())
                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    } else if (cloudOperationTableName == Constants.TableName.RECORD_ORDERS.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            val recordOrders = dbFirestore.collection(Constants.TableName.RECORD_ORDERS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 22), 19)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,5))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val recordOrders = dbFirestore.collection(Constants.TableName.RECORD_ORDERS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowUpdateHandler(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 6), 20)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,6))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.orderService as OrderServiceImpl).deleteRecordOrder(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())
                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    } else if (cloudOperationTableName == Constants.TableName.COURIER_ORDERS.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            val orders = dbFirestore.collection(Constants.TableName.COURIER_ORDERS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 23), 21)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,7))


                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            var courierOrders = dbFirestore.collection(Constants.TableName.COURIER_ORDERS.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                               .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowUpdateHandler(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 7), 22)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,9))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.orderService as OrderServiceImpl).deleteCourierOrder(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())
                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    } else if (cloudOperationTableName == Constants.TableName.EXPENSES.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Expense INSERT passes the item id before the counters and UPDATE
                            // passes it after them, matching two CloudRowInsertHandler
                            // constructors.
                            val expense = dbFirestore.collection(Constants.TableName.EXPENSES.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 24), 23)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,10))
                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {
                            val expenses = dbFirestore.collection(Constants.TableName.EXPENSES.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, cloudOperationItemId, 25), 24)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,11))

                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            // Expenses are deleted by id through ExpenseServiceImpl, and observers
                            // are told after the refresh.
                            repository.expenseService.delete(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())

                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                            notifySyncObservers(cloudOperationItemId, Constants.TableName.EXPENSES.getDescription())

                        }

                    } else if (cloudOperationTableName == Constants.TableName.RESTAURANT_DATA.getDescription()) {

                        // Only UPDATE exists for restaurant data. Any other type for this table
                        // does nothing and does not refresh the sync state.
                        if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val restaurantDatas = dbFirestore.collection(Constants.TableName.RESTAURANT_DATA.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowUpdateHandler(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 8), 13)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,0))

                        }
                    } else if (cloudOperationTableName == Constants.TableName.REZERVATION.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Reservations are matched on id. The delete goes through
                            // RezervationServiceImpl with the CLOUD action and raises no observer
                            // event.
                            val rezervations = dbFirestore.collection(Constants.TableName.REZERVATION.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 0), 14)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,13))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val rezervations = dbFirestore.collection(Constants.TableName.REZERVATION.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowUpdateHandler(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 0), 15)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,14))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            repository.rezervationService.delete(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())

                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }

                    } else if (cloudOperationTableName == Constants.TableName.PAYMENT_TYPE.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Payment types and sale taxes are stored through SettingsServiceImpl,
                            // so their delete branches downcast settingsService to that class.
                            val paymentTypes = dbFirestore.collection(Constants.TableName.PAYMENT_TYPE.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 27), 16)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,15))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val paymentTypes = dbFirestore.collection(Constants.TableName.PAYMENT_TYPE.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowUpdateHandler(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 9), 18)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,16))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.settingsService as SettingsServiceImpl).deletePaymentType(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())
                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }

                    } else if (cloudOperationTableName == Constants.TableName.SALE_TAX.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            val saleTaxes = dbFirestore.collection(Constants.TableName.SALE_TAX.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 28), 19)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,17))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {
                            val saleTaxes = dbFirestore.collection(Constants.TableName.SALE_TAX.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowUpdateHandler(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 10), 20)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,18))
                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            (repository.settingsService as SettingsServiceImpl).deleteSaleTax(cloudOperationItemId,Constants.DataOperationAction.CLOUD.getAction())

                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    } else if (cloudOperationTableName == Constants.TableName.UNIT_TYPE.getDescription()) {

                        // Unit type INSERT uses CloudMealHistoryUnitTypeHandler, the class also
                        // used for MEAL_HISTORY, while UPDATE uses CloudRowUpdateHandler.
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            val unitTypes = dbFirestore.collection(Constants.TableName.UNIT_TYPE.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudMealHistoryUnitTypeHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 1), 21)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,20))
                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {
                            val unitTypes = dbFirestore.collection(Constants.TableName.UNIT_TYPE.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowUpdateHandler(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 11), 22)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,21))

                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            // The delete first looks the unit type up by id and passes the result
                            // to delete, so the row must still be present locally for the lookup
                            // to find it.
                            repository.unitTypeService.delete(repository.unitTypeService.getName(cloudOperationItemId), Constants.DataOperationAction.CLOUD.getAction())
                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)


                        }

                    } else if (cloudOperationTableName == Constants.TableName.SETTINGS.getDescription()) {

                        if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {
                            // Settings are a single document, read by its fixed GlOBAL_SETTINGS id
                            // instead of a query on the item id; only UPDATE is handled.
                            val settingss = dbFirestore.collection(Constants.TableName.SETTINGS.getDescription()).document(Constants.FireStoreCollections.GlOBAL_SETTINGS.getDescription()).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowUpdateHandler(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 12), 23)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,22))

                        }
                    } else if (cloudOperationTableName == Constants.TableName.SYSTEM_STATUS.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            // System status is also a single document, with id "1". UPDATE and
                            // DAYEND read that same document but hand it to different handlers.
                            val systemStatutes = dbFirestore.collection(Constants.TableName.SYSTEM_STATUS.getDescription()).document("1").get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowUpdateHandler(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 13), 24)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,0))
                        }else if (cloudOperationType == Constants.CloudOperationType.DAYEND.getCode()) {
                            // The day-end is logged at info level before the read, so it shows in
                            // the log even if the read then fails.
                            repository.log.info("CloudOperationType -> DAYEND Procesing")
                            val systemStatutes = dbFirestore.collection(Constants.TableName.SYSTEM_STATUS.getDescription()).document("1").get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, cloudOperationItemId, 1), 0)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,1))
                        }
                    }else if (cloudOperationTableName == Constants.TableName.STOCK_HISTORY.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Stock history rows are inserted from the cloud or deleted by id;
                            // this table has no UPDATE branch.
                            val stockFiche = dbFirestore.collection(Constants.TableName.STOCK_HISTORY.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 2), 15)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,2))

                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            repository.stockHistoryService.deleteWithID(cloudOperationItemId, Constants.DataOperationAction.CLOUD.getAction())

                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    }else if (cloudOperationTableName == Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Subscription products are read as the whole collection with no
                            // filter, for INSERT, UPDATE and DELETE alike; the item id only
                            // reaches the handler.
                            val products = dbFirestore.collection(Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.getDescription()).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 3), 16)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,3))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            // UPDATE uses the CloudRowInsertHandler constructor whose first
                            // argument is the item id rather than the repository.
                            val products = dbFirestore.collection(Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.getDescription()).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(cloudOperationItemId, repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount),  18)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,4))

                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            val products = dbFirestore.collection(Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.getDescription()).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 5), 19)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,5))

                        }
                    }else if (cloudOperationTableName == Constants.TableName.USER_LICENSE.getDescription()) {
                        if (cloudOperationType == Constants.CloudOperationType.INSERT.getCode()) {

                            // Licenses are matched on id: CloudRowInsertHandler for INSERT,
                            // CloudRowUpdateHandler for UPDATE, and a delete by id through
                            // UserLicenseServiceImp.
                            val licenses = dbFirestore.collection(Constants.TableName.USER_LICENSE.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowInsertHandler(repository, cloudOperationItemId, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 6), 20)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,6))

                        } else if (cloudOperationType == Constants.CloudOperationType.UPDATE.getCode()) {

                            val licenses = dbFirestore.collection(Constants.TableName.USER_LICENSE.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowUpdateHandler(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 1), 21)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e,8))

                        } else if (cloudOperationType == Constants.CloudOperationType.DELETE.getCode()) {

                            repository.userLicenseService.delete(cloudOperationItemId, Constants.DataOperationAction.CLOUD.getAction())

                            val element = firstCloudOperationDate.element as Date?

                            repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                        }
                    }
                    else if (cloudOperationTableName == Constants.TableName.PRINTER_SELECTION.getDescription()) {

                        // Printer selection has a single combined type, INSERT_OR_UPDATE, handled
                        // with CloudRowUpdateHandler.
                        if(cloudOperationType == Constants.CloudOperationType.INSERT_OR_UPDATE.getCode()) {

                            val printerSelection = dbFirestore.collection(Constants.TableName.PRINTER_SELECTION.getDescription()).whereEqualTo("id", cloudOperationItemId).get()
                                .addOnSuccessListener(
                                    SuccessListenerAdapter(CloudRowUpdateHandler(repository, firstCloudOperationDate, myOldOperation, operationCount, processedCount, 2), 22)
                                )
                                .addOnFailureListener(
                                    CloudOperationReadFailureListener(repository, e, 9))

                        }
                    } else {

                        // Unknown table: only advance the sync state
                        val element = firstCloudOperationDate.element as Date?

                        repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

                    }


                } catch (e: Throwable) {

                    // Only the message is logged; neither the stack trace nor the table and item
                    // of the failed operation are recorded.
                    repository.log.error("getCloudOperationsListRealTime Error -> ${e.message}")

                }

            } else {

                // For this device's own operation, the operation is logged with a "myOperation"
                // prefix and counted toward the round by refreshing the sync state, with no data
                // read or written.
                repository.logger.flowMethodObject(
                    "getCloudOperationsListRealTime",
                    "myOperation TableName -> " + cloudOperationTableName + " Operation Type -> " + cloudOperationType + " Item Id -> " + cloudOperationItemId,
                    CloudOperation::class.java,
                    (myOldOperation.element as AtomicLong).get()
                )

                val element = firstCloudOperationDate.element as Date?

                repository.refreshSyncDatenew(myOldOperation.element as AtomicLong, operationCount, processedCount.element)

            }
        }

        // Maps the build flavor to the user name used for remote logs
        @JvmStatic
        @Throws(Exception::class)
        fun getRemoteLogUser(): String {
            // Compares the compiled flavor with each known description in turn. REPOS_PLAY_STORE
            // gives REPOS, WAITER gives WAITER, KITCHEN gives KITCHEN and BUPOS_PLAY_STORE gives
            // MARKETPOS. Any other flavor throws, and a null description makes its `!!` throw.
            return if (BuildConfig.FLAVOR.contentEquals(FlavorType.REPOS_PLAY_STORE.description)) {
                RemoteLogUser.REPOS.description!!
            } else if (BuildConfig.FLAVOR.contentEquals(FlavorType.WAITER.description)) {
                RemoteLogUser.WAITER.description!!
            } else if (BuildConfig.FLAVOR.contentEquals(FlavorType.KITCHEN.description)) {
                RemoteLogUser.KITCHEN.description!!
            } else if (BuildConfig.FLAVOR.contentEquals(FlavorType.BUPOS_PLAY_STORE.description)) {
                RemoteLogUser.MARKETPOS.description!!
            } else {
                throw Exception("Wrong Operation Cause -> " + BuildConfig.FLAVOR)
            }
        }

        // True when both non-empty lists hold the same option names with the same counts
        @JvmStatic
        fun isOptionsSame(optionList1: List<ContentOptions>?, optionList2: List<ContentOptions>?): Boolean {
            // A null or empty list on either side returns false, so two empty option lists never
            // count as the same.
            if (optionList1 != null && optionList2 != null && (optionList1.size != 0 && optionList2.size != 0)) {
                // Counts each propName in the first list, then subtracts one per name in the
                // second. Example: first [Salt, Salt, Pepper] gives {Salt: 2, Pepper: 1}, and a
                // second [Pepper, Salt, Salt] brings both to 0, so true. A second [Salt, Pepper,
                // Pepper] leaves Salt 1 and Pepper -1, so false. Only names are compared; prices
                // and types are ignored.
                val map: MutableMap<String, Int> = HashMap()
                for (option in optionList1) {
                    val entry = map[option.propName]
                    if (entry == null) {
                        map[option.propName] = 1
                    } else {
                        map[option.propName] = entry + 1
                    }
                }
                for (option in optionList2) {
                    val entry = map[option.propName]
                    if (entry == null) {
                        // optionList2 holds an option that is not in optionList1
                        return false
                    } else {
                        map[option.propName] = entry - 1
                    }
                }
                // Any count left above or below zero means one list holds more of that name than
                // the other.
                for (column_under_zero in map.values) {
                    if (column_under_zero != 0) {
                        return false
                    }
                }
            } else {
                return false
            }
            return true
        }

        /**
         * Sends an activity-level event name, such as "CurrentUserSyncDelete", to every registered
         * cloud-sync activity observer on the caller's thread.
         */
        @JvmStatic
        fun notifySyncActivityObservers(tableIdentifierEnum: String?) {
            for (o in AppData.mCloudSyncActivityObservers) {
                o.onDataChangedFromCloudSync(tableIdentifierEnum)
            }
        }

        /**
         * Passes each registered cloud-sync observer the changed item's id as status and the table
         * description as synchActionState, which is how handleCloudOperation calls it.
         */
        @JvmStatic
        fun notifySyncObservers(status: Long, synchActionState: String?) {
            for (o in AppData.mCloudSyncObservers) {
                o.onDataChangedFromCloudSync(status, synchActionState)
            }
        }

        /**
         * Holds the shared repository. It keeps an application Context in a static field, hence
         * the lint suppression.
         */
        @SuppressLint("StaticFieldLeak")
        private var CloudDataSyncRepositoryInstance: CloudDataSyncRepository? = null

        /**
         * Created lazily on first access from the application context, so holding it does not pin
         * an Activity. It is never null after the first access, even though the type is nullable.
         * The `!!` throws if MainApplication.appContext has not been set yet.
         */
        val instance: CloudDataSyncRepository?
            get() {
                if (CloudDataSyncRepositoryInstance == null) {
                    CloudDataSyncRepositoryInstance = CloudDataSyncRepository(context = MainApplication.appContext!!)
                }
                return CloudDataSyncRepositoryInstance
            }
    }

    /**
     * Records a sync state for this device. It is stored locally first, then written to Firestore
     * at VERSION/USERS/{mail}/CONNECTED_USERS/{mail}/{uid}. The local write happens even if the
     * returned Task later fails. Kitchen and waiter builds append "_kitchenPlaySync" to the
     * ANDROID_ID, so their document id differs from the plain one.
     */
    fun addSyncState(mail: String, syncState: String): Task<Void> {
        settingsService.insertOrUpdate("synchorizedActionState", syncState)
        val uid: String = if (BuildConfig.FLAVOR == FlavorType.KITCHEN.description || BuildConfig.FLAVOR == FlavorType.WAITER.description) Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) + "_kitchenPlaySync" else Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // The document holds a fixed id of 1, the state, the device key and the local clock time.
        // `set` replaces any earlier state document for the same device.
        val synchronsationActionState = SynchronsationActionState(1L, syncState, uid.toString(), Date(System.currentTimeMillis()))

        val collectionRef: CollectionReference = db!!.collection(FireStoreCollections.VERSION.description)
        val documentRef: DocumentReference = collectionRef.document(FireStoreCollections.USERS.description).collection(mail)
            .document(FireStoreCollections.CONNECTED_USERS.description)
            .collection(mail).document(uid)
        return documentRef.set(synchronsationActionState)
    }

    /**
     * Writes {"cloud_updateaction": "Completed"} to DB_TABLES/SETTINGS/UPDATE_ACTION1 under the
     * master mail and returns the write Task. It returns null without writing when nobody is
     * signed in or the master mail is empty or null. `set` replaces the whole document each time.
     */
    fun addUpdateActionComleted(): Task<Void>? {
        log.info("AKIN -> Thread : addUpdateActionComleted")
        val auth = FirebaseAuth.getInstance()
        return if (null != auth.currentUser && AppData.masterMail != "" && null != AppData.masterMail) {
            val mailAddress = AppData.masterMail.toString()
            db = FirebaseFirestore.getInstance()
            val collectionRef: CollectionReference = db!!.collection(FireStoreCollections.VERSION.description)
            val tablesRef: DocumentReference = collectionRef.document(FireStoreCollections.USERS.description).collection(mailAddress)
                .document(FireStoreCollections.DB_TABLES.description)
            val updateActionRef: DocumentReference = tablesRef.collection("SETTINGS").document("UPDATE_ACTION1")
            val updateAction: MutableMap<String, String> = HashMap()
            updateAction["cloud_updateaction"] = "Completed"
            updateActionRef.set(updateAction)
        } else {
            null
        }
    }

    /**
     * Merges the given order with the order already open on its table.
     * Returns the merged order, or null when there is nothing to merge.
     */
    fun checkForTableState(order: Order?): Order? {
        // Returns null at once for tableHistoryId -1 or 0. A null order throws at `order!!`.
        if (order!!.tableHistoryId != -1L && order.tableHistoryId != 0L) {
            // The table is found through the table-history row; if that row is not stored locally,
            // nothing is merged.
            val checkTableHistory = tableService.getTableHistoryWithHID(order.tableHistoryId!!)
            if (checkTableHistory != null) {
                // getTableHistoryWithHID is called a second time to get the table id. A null table
                // from getTable means no merge.
                val checkTable =
                    tableService.getTable(tableService.getTableHistoryWithHID(order.tableHistoryId!!).tableId)
                log.info(
                    "CloudDataSyncRepository -> checkForTableState ordernewontable(cloud) Order ID > "
                            + order.id
                )
                log.info("CloudDataSyncRepository -> checkForTableState ordernewontable(cloud) History_ID > " + order.tableHistoryId)
                log.info("CloudDataSyncRepository -> checkForTableState checkTable(local table) : > $checkTable")

                //eğer siparis masadan kalkilirken geldise siparisiparis bitti diye gelen siparis birlestirilemez.
                if (checkTable != null && checkTable.orderId != -1L && checkTable.orderId != order.id
                    && order.orderState != Constants.OrderState.ORDER_COMPLETED.code
                ) {
                    // Reached only when the table holds a different order and the incoming order
                    // is not completed. The table's order is loaded with its items so that both
                    // sides can be turned into cart items.
                    val orderOldTable = orderService.getOrder(checkTable.orderId)
                    if (orderOldTable != null) {
                        //siparisin itemalarider...
                        orderOldTable.orderItemList = orderService.getOrderItemListByOrderId(orderOldTable.id)
                        var preorder: Order
                        var newOrder: Order
                        // The order with the smaller id becomes preorder and keeps its id, user
                        // and creation data; the other is deleted at the end. Example: incoming
                        // order 42 on a table holding 37 gives preorder 37 and newOrder 42, and
                        // after the merge the table points at 37.
                        if (order.id < orderOldTable.id) {
                            preorder = order
                            newOrder = orderOldTable
                        } else {
                            preorder = orderOldTable
                            newOrder = order
                        }

                        //önceki itemler bu sipariş içine eklensin
                        val editHistoryList = orderService.getOrderEditHistoryList(preorder)
                        val completedDate = Date(System.currentTimeMillis())
                        // Creation time of the merged order; it falls back to the current time
                        // when preorder has none.
                        val created = preorder.created ?: completedDate
                        val orderItems = ArrayList<Order.OrderItem>()
                        // Both orders become cart lists. Despite the names, the outer loop walks
                        // preorder's items (newOrderCartItem) and the inner loop newOrder's items
                        // (oldOrderCartItem). A match adds the preorder item's amounts onto the
                        // newOrder item, so newOrderCartItems ends up as the merged list.
                        val oldOrderCartItems = createOrderCartItemListFromOldOrder(preorder)
                        val newOrderCartItems = createOrderCartItemListFromOldOrder(newOrder)
                        for (newOrderCartItem in oldOrderCartItems) {
                            var isListedBefore = false
                            // The cartLoop label lets the itemId count checks give up on one
                            // candidate and move on to the next item of newOrder.
                            cartLoop@ for (oldOrderCartItem in newOrderCartItems) {
                                //mealse
                                if (newOrderCartItem.orderProduct.type == 1) {
                                    // Type 1 is cast to Meal and any other type to Menu, as
                                    // createOrderCartItemListFromOldOrder sets them. A meal only
                                    // merges with an item of the same meal id.
                                    val meal1 = newOrderCartItem.orderProduct.`object` as Meal
                                    if (oldOrderCartItem.orderProduct.type == 1) {
                                        val meal2 = oldOrderCartItem.orderProduct.`object` as Meal
                                        //aynı mealse
                                        if (meal1.id == meal2.id) {
                                            val contentItemsOld =
                                                newOrderCartItem.orderContentDetail.contentItems
                                            val contentItemsNew =
                                                oldOrderCartItem.orderContentDetail.contentItems
                                            // A null content list on either side means this pair
                                            // is not merged.
                                            if (contentItemsNew != null && contentItemsOld != null) {
                                                // Equal content-item counts, including two empty
                                                // lists, take this path; unequal counts go to the
                                                // itemId count check below.
                                                if (((contentItemsOld.size == 0) && (contentItemsNew.size == 0)) || (contentItemsOld.size == contentItemsNew.size)) {
                                                    // Every preorder content item must find a
                                                    // counterpart with the same itemId and the same
                                                    // options; the first one that does not stops the
                                                    // match. With two empty lists the flag stays true,
                                                    // so two plain servings of the same meal always merge.
                                                    var isListedBefore2 = true
                                                    for (ciOld in contentItemsOld) {
                                                        isListedBefore2 = false
                                                        for (ciNew in contentItemsNew) {
                                                            if (ciOld.itemId == ciNew.itemId) {
                                                                if (isOptionsSame(ciOld.contentOptions, ciNew.contentOptions)) {
                                                                    isListedBefore2 = true
                                                                    break
                                                                } else {
                                                                    isListedBefore2 = false
                                                                }
                                                            }
                                                        }
                                                        if (!isListedBefore2) break
                                                    }
                                                    if (isListedBefore2) {
                                                        // Quantities and totals are added, while the unit
                                                        // prices stay those of newOrder's item. Example:
                                                        // preorder 2 portions at 12.0 and newOrder 1 portion
                                                        // give quantity 3 and totalPrice 36.0.
                                                        oldOrderCartItem.quantity =
                                                            oldOrderCartItem.quantity + newOrderCartItem.quantity
                                                        oldOrderCartItem.mainquantity =
                                                            oldOrderCartItem.mainquantity +
                                                                    newOrderCartItem.mainquantity
                                                        oldOrderCartItem.totalPrice =
                                                            oldOrderCartItem.totalPrice + newOrderCartItem.totalPrice
                                                        oldOrderCartItem.totaldiscountPrice =
                                                            oldOrderCartItem.totaldiscountPrice + newOrderCartItem.totaldiscountPrice
                                                        isListedBefore = true
                                                        break
                                                    }
                                                } else {
                                                    // Counts how often each itemId appears on the
                                                    // preorder side, then takes one away for each itemId
                                                    // on the newOrder side. Example: preorder [A, A, B]
                                                    // against newOrder [A, B] leaves {A: 1, B: 0}, and
                                                    // the non-zero count blocks the merge.
                                                    val contentItemMultiple = HashMap<Long?, Int?>()
                                                    for (old in contentItemsOld) {
                                                        val previousCount = contentItemMultiple[old.itemId]
                                                        if (previousCount == null) {
                                                            contentItemMultiple[old.itemId] = 1
                                                        } else {
                                                            contentItemMultiple[old.itemId] = previousCount + 1
                                                        }
                                                    }
                                                    //old dan bir tane silinir
                                                    for (new in contentItemsNew) {
                                                        // An itemId that is not on the preorder side gives
                                                        // null, and continue@cartLoop drops this candidate
                                                        // at once, leaving isListedBefore false for it.
                                                        val previousCount = contentItemMultiple[new.itemId]
                                                        //new de varsa bir tane :) olayi....
                                                        previousCount ?: continue@cartLoop
                                                        contentItemMultiple[new.itemId] = previousCount - 1
                                                    }
                                                    if (!contentItemMultiple.values.any { it != 0 }) {
                                                        var isEquals = true
                                                        for (ciOld in contentItemsOld) {
                                                            for (ciNew in contentItemsNew) {
                                                                if (ciOld.itemId == ciNew.itemId) {
                                                                    if (isOptionsSame(ciOld.contentOptions, ciNew.contentOptions)) {
                                                                        isEquals = true
                                                                        break
                                                                    } else {
                                                                        isEquals = false
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        if (isEquals) {
                                                            oldOrderCartItem.quantity =
                                                                oldOrderCartItem.quantity + newOrderCartItem.quantity
                                                            oldOrderCartItem.mainquantity =
                                                                oldOrderCartItem.mainquantity +
                                                                        newOrderCartItem.mainquantity
                                                            oldOrderCartItem.totalPrice =
                                                                oldOrderCartItem.totalPrice + newOrderCartItem.totalPrice
                                                            oldOrderCartItem.totaldiscountPrice =
                                                                oldOrderCartItem.totaldiscountPrice + newOrderCartItem.totaldiscountPrice
                                                            isListedBefore = true
                                                            break
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    //menu ise
                                    val menu1 = newOrderCartItem.orderProduct.`object` as Menu
                                    // A menu item only pairs with another menu with the same menu
                                    // id; a meal on the newOrder side is passed over.
                                    if (oldOrderCartItem.orderProduct.type == 0) {
                                        val menu2 = oldOrderCartItem.orderProduct.`object` as Menu
                                        //Menu compsi de kontrol edilir.
                                        if (menu1.id == menu2.id) {
                                            val contentItemsOld =
                                                newOrderCartItem.orderContentDetail.contentItems
                                            val contentItemsNew =
                                                oldOrderCartItem.orderContentDetail.contentItems
                                            // Menus merge only when both sides have content items,
                                            // so two menus without content never merge, unlike
                                            // plain meals.
                                            if (contentItemsNew != null
                                                && contentItemsOld != null
                                                && contentItemsOld.size != 0
                                                && contentItemsNew.size != 0
                                            ) {
                                                // Uses the same itemId count check as meals.
                                                // Example: [Drink, Side] against [Side, Drink] ends
                                                // at {Drink: 0, Side: 0} and continues. [Drink,
                                                // Drink] against [Drink, Side] jumps to the next
                                                // candidate when it reaches Side.
                                                val contentItemMultiple = HashMap<Long?, Int?>()
                                                for (new in contentItemsOld) {
                                                    val previousCount = contentItemMultiple[new.itemId]
                                                    if (previousCount == null) {
                                                        contentItemMultiple[new.itemId] = 1
                                                    } else {
                                                        contentItemMultiple[new.itemId] = previousCount + 1
                                                    }
                                                }
                                                //old dan bir tane silinir
                                                for (old in contentItemsNew) {
                                                    val previousCount = contentItemMultiple[old.itemId]
                                                    //new de varsa bir tane :) olayi....
                                                    previousCount ?: continue@cartLoop
                                                    contentItemMultiple[old.itemId] = previousCount - 1
                                                }
                                                if (!contentItemMultiple.values.any { it != 0 }) {
                                                    // Products check: for each preorder content item,
                                                    // the first newOrder item with the same itemId
                                                    // decides. A preorder item with no products counts
                                                    // as equal; otherwise both product lists must hold
                                                    // the same meal ids in the same numbers. The loop
                                                    // stops at the first failure, and an item with no
                                                    // partner keeps the previous result, which starts as
                                                    // false.
                                                    var isEqualsProduct = false
                                                    var isEqualsOptions = false
                                                    for (ciOld in newOrderCartItem.orderContentDetail.contentItems) {
                                                        for (ciNew in oldOrderCartItem.orderContentDetail.contentItems) {
                                                            if (ciOld.itemId == ciNew.itemId && ciOld.contentProducts.size != 0) {
                                                                // same meals in the same counts on both sides
                                                                isEqualsProduct = false
                                                                val contentProductsOld = ciOld.contentProducts
                                                                val contentProductsNew = ciNew.contentProducts
                                                                if (contentProductsOld != null
                                                                    && contentProductsNew != null
                                                                    && contentProductsOld.size != 0
                                                                    && contentProductsNew.size != 0
                                                                ) {
                                                                    // Meal-id multiset. Example: preorder meals [5, 5,
                                                                    // 8] against [5, 8, 5] end at zero and match;
                                                                    // against [5, 8, 8] they end at {5: 1, 8: -1} and
                                                                    // fail. A newOrder meal id absent on the preorder
                                                                    // side fails at once.
                                                                    val productMultiple = HashMap<Long?, Int?>()
                                                                    for (product in contentProductsOld) {
                                                                        val previousCount = productMultiple[product.meal.id]
                                                                        if (previousCount == null) {
                                                                            productMultiple[product.meal.id] = 1
                                                                        } else {
                                                                            productMultiple[product.meal.id] = previousCount + 1
                                                                        }
                                                                    }
                                                                    var isAllFound = true
                                                                    for (product in contentProductsNew) {
                                                                        val previousCount = productMultiple[product.meal.id]
                                                                        if (previousCount == null) {
                                                                            isAllFound = false
                                                                            break
                                                                        }
                                                                        productMultiple[product.meal.id] = previousCount - 1
                                                                    }
                                                                    // Equal only if every newOrder meal was found and
                                                                    // every count came back to zero.
                                                                    isEqualsProduct =
                                                                        isAllFound && !productMultiple.values.any { it != 0 }
                                                                }
                                                                break
                                                            } else if (ciOld.itemId == ciNew.itemId && ciOld.contentProducts.size == 0) {
                                                                isEqualsProduct = true
                                                                break
                                                            }
                                                        }
                                                        if (!isEqualsProduct) {
                                                            break
                                                        }
                                                    }
                                                    // Options check in the same shape: the first partner
                                                    // with the same itemId decides through
                                                    // isOptionsSame, a preorder item without options
                                                    // counts as equal, and the first failure stops the
                                                    // loop.
                                                    for (ciOld in newOrderCartItem.orderContentDetail.contentItems) {
                                                        for (ciNew in oldOrderCartItem.orderContentDetail.contentItems) {
                                                            if (ciOld.itemId == ciNew.itemId && ciOld.contentOptions.size != 0) {
                                                                isEqualsOptions =
                                                                    isOptionsSame(ciOld.contentOptions, ciNew.contentOptions)
                                                                break
                                                            } else if (ciOld.itemId == ciNew.itemId && ciOld.contentOptions.size == 0) {
                                                                isEqualsOptions = true
                                                                break
                                                            }
                                                        }
                                                        if (!isEqualsOptions) {
                                                            break
                                                        }
                                                    }
                                                    // Only when products and options both match are the
                                                    // amounts added and this preorder item counted as
                                                    // merged.
                                                    if (isEqualsProduct && isEqualsOptions) {
                                                        oldOrderCartItem.quantity =
                                                            oldOrderCartItem.quantity + newOrderCartItem.quantity
                                                        oldOrderCartItem.mainquantity =
                                                            oldOrderCartItem.mainquantity +
                                                                    newOrderCartItem.mainquantity
                                                        oldOrderCartItem.totalPrice =
                                                            oldOrderCartItem.totalPrice + newOrderCartItem.totalPrice
                                                        oldOrderCartItem.totaldiscountPrice =
                                                            oldOrderCartItem.totaldiscountPrice + newOrderCartItem.totaldiscountPrice
                                                        isListedBefore = true
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // An unmatched preorder item goes to the front of the merged list, and
                            // every position is renumbered from 0. Because each one is prepended,
                            // unmatched preorder items end up in reverse order: P1 and then P2
                            // onto [X, Y] give [P2, P1, X, Y] with positions 0 to 3.
                            if (!isListedBefore) {
                                newOrderCartItems.add(0, newOrderCartItem)
                                for (i in newOrderCartItems.indices) {
                                    newOrderCartItems[i].position = i
                                }
                            }
                        }
                        // Rebuilds stored order items from the merged cart list. Every id field is
                        // set to -1L, and quantities are stored in thousandths, so 1.5 portions
                        // become 1500.
                        var orderProfit = 0.0
                        for (orderCartItem in newOrderCartItems) {
                            if (orderCartItem.orderProduct.type == 1) {
                                val mealProduct = ArrayList<Order.OrderItem.OrderItemOption>()
                                val menuProduct = ArrayList<Order.OrderItem.OrderItemProduct>()

                                val meal = orderCartItem.orderProduct.`object` as Meal
                                if (orderCartItem.orderContentDetail.contentItems.size > 0) {
                                    for (contentItem in orderCartItem.orderContentDetail.contentItems) {
                                        if (contentItem.contentOptions.size > 0) {
                                            for (contentOption in contentItem.contentOptions) {
                                                // An option with a positive price is marked
                                                // priceable 1, and any other option 0.
                                                val isPriceable =
                                                    if (contentOption.propPrice > 0.0) 1 else 0
                                                val propertyItem =
                                                    Order.OrderItem.OrderItemOptionBuilder()
                                                        .id(-1L)
                                                        .orderItemId(-1L)
                                                        .orderId(-1L)
                                                        .propItemId(contentItem.itemId)
                                                        .propItemName(
                                                            propertyService.getPropItem(
                                                                contentItem.itemId
                                                            ).name
                                                        )
                                                        .position(orderCartItem.position)
                                                        .priceable(isPriceable)
                                                        .propName(contentOption.propName)
                                                        .propPrice(contentOption.propPrice)
                                                        .propQuantity(
                                                            (1000 * orderCartItem.quantity).toInt()
                                                        )
                                                        .propType(contentOption.propType)
                                                        .build()
                                                mealProduct.add(propertyItem)
                                            }
                                        }
                                    }
                                }
                                val kitchenName = meal.kitchenName
                                val printable = meal.printable
                                var profit = 0.0
                                // Profit is counted only when a purchase price is set. It is
                                // (discountPrice - purchasePrice) × quantity when a discount price
                                // exists, otherwise (price - purchasePrice) × quantity. Example:
                                // price 10, discount 8, purchase 5 and quantity 2 give 6.
                                if (meal.purchasePrice != 0.0) {
                                    profit = if (meal.discountPrice > 0) {
                                        (meal.discountPrice - meal.purchasePrice) * orderCartItem.quantity
                                    } else {
                                        (meal.price - meal.purchasePrice) * orderCartItem.quantity
                                    }
                                }
                                orderProfit += profit
                                // Meal items take printable and the kitchen name from the current
                                // meal. Their itemHistoryId is whatever getMaxMealHistroyId
                                // returns for the meal, not the history id the stored item
                                // carried.
                                val orderItem = Order.OrderItemBuilder()
                                    .id(-1L)
                                    .orderId(-1L)
                                    .itemId(meal.id)
                                    .completed(completedDate)
                                    .quantity((1000 * orderCartItem.quantity).toInt())
                                    .readyQuantity(0)
                                    .paidQuantity(
                                        (1000 * orderCartItem.paidquantity).toInt()
                                    )
                                    .ikram(1000 * orderCartItem.ikramquantity.toInt())
                                    .zayi(1000 * orderCartItem.zayiquantity.toInt())
                                    .profit(profit)
                                    .position(orderCartItem.position)
                                    .printable(printable)
                                    .productOrigin(kitchenName)
                                    .type(1)
                                    .itemHistoryId(mealService.getMaxMealHistroyId(meal.id))
                                    .orderItemOptionList(mealProduct)
                                    .orderItemProductList(menuProduct)
                                    .build()
                                orderItems.add(orderItem)
                            } else {
                                // Menu profit is the sum, over the chosen meals, of each meal's
                                // margin times the menu quantity; the menu's own price plays no
                                // part in it.
                                val menu = orderCartItem.orderProduct.`object` as Menu
                                val mealProduct = ArrayList<Order.OrderItem.OrderItemOption>()
                                val menuProduct = ArrayList<Order.OrderItem.OrderItemProduct>()
                                var profit = 0.0
                                if (orderCartItem.orderContentDetail.contentItems.size > 0) {
                                    for (contentItem in orderCartItem.orderContentDetail.contentItems) {
                                        if (contentItem.contentProducts.size > 0) {
                                            for (contentProduct in contentItem.contentProducts) {
                                                val meal = contentProduct.meal
                                                if (meal.purchasePrice != 0.0) {
                                                    profit += if (meal.discountPrice > 0) {
                                                        (meal.discountPrice - meal.purchasePrice) * orderCartItem.quantity
                                                    } else {
                                                        (meal.price - meal.purchasePrice) * orderCartItem.quantity
                                                    }
                                                }
                                                // One product row per chosen meal, named after the
                                                // menu item and carrying the history id that
                                                // getMaxMealHistroyId returns for that meal.
                                                val menuItemProduct =
                                                    Order.OrderItem.OrderItemProductBuilder()
                                                        .id(-1L)
                                                        .orderItemId(-1L)
                                                        .orderId(-1L)
                                                        .propItemName(
                                                            menuService.getMenuItem(contentItem.itemId).name
                                                        )
                                                        .propItemId(contentItem.itemId)
                                                        .mealId(contentProduct.meal.id)
                                                        .extraPrice(contentProduct.extraPrice)
                                                        .propType(0)
                                                        .position(orderCartItem.position)
                                                        .mealHistoryId(mealService.getMaxMealHistroyId(contentProduct.meal.id))
                                                        .build()
                                                menuProduct.add(menuItemProduct)
                                            }
                                        }
                                        if (contentItem.contentOptions.size > 0) {
                                            for (contentOption in contentItem.contentOptions) {
                                                val isPriceable =
                                                    if (contentOption.propPrice > 0.0) 1 else 0
                                                val propertyItem =
                                                    Order.OrderItem.OrderItemOptionBuilder()
                                                        .id(-1L)
                                                        .orderItemId(-1L)
                                                        .orderId(-1L)
                                                        .propItemId(contentItem.itemId)
                                                        .propItemName(
                                                            menuService.getMenuItem(contentItem.itemId).name
                                                        )
                                                        .position(orderCartItem.position)
                                                        .priceable(isPriceable)
                                                        .propName(contentOption.propName)
                                                        .propPrice(contentOption.propPrice)
                                                        .propQuantity(
                                                            (1000 * orderCartItem.quantity).toInt()
                                                        )
                                                        .propType(contentOption.propType)
                                                        .build()
                                                mealProduct.add(propertyItem)
                                            }
                                        }
                                    }
                                }
                                orderProfit += profit
                                // Menu items are always printable 1 with an empty productOrigin,
                                // and carry the id that getMaxMenuHistroyId returns.
                                val orderItem = Order.OrderItemBuilder()
                                    .id(-1L)
                                    .orderId(-1L)
                                    .itemId(menu.id)
                                    .completed(completedDate)
                                    .quantity((1000 * orderCartItem.quantity).toInt())
                                    .readyQuantity(0)
                                    .paidQuantity((1000 * orderCartItem.paidquantity).toInt())
                                    .ikram(1000 * orderCartItem.ikramquantity.toInt())
                                    .zayi(1000 * orderCartItem.zayiquantity.toInt())
                                    .profit(profit)
                                    .position(orderCartItem.position)
                                    .printable(1)
                                    .productOrigin("")
                                    .type(0)
                                    .itemHistoryId(menuService.getMaxMenuHistroyId(menu.id))
                                    .orderItemOptionList(mealProduct)
                                    .orderItemProductList(menuProduct)
                                    .build()
                                orderItems.add(orderItem)
                            }
                        }
                        // Total = Σ (unit price + option price) × mainquantity, using the discount
                        // unit price when the item has a discount total. Example: unitPrice 12.0,
                        // unitoptionPrice 1.5, mainquantity 2 and no discount give 27.0.
                        // mainquantity leaves out ikram and zayi portions, so those add nothing to
                        // the total.
                        var totalAmount = 0.0
                        for (i in newOrderCartItems.indices) {
                            totalAmount += if (newOrderCartItems[i].totaldiscountPrice > 0) {
                                (newOrderCartItems[i].unitdiscountPrice + newOrderCartItems[i].unitoptionPrice) * newOrderCartItems[i].mainquantity
                            } else {
                                (newOrderCartItems[i].unitPrice + newOrderCartItems[i].unitoptionPrice) * newOrderCartItems[i].mainquantity
                            }
                        }
                        // The merge is recorded on the surviving order's id, with newOrder's user
                        // history id as the actor.
                        val editHistory = Order.EditHistoryBuilder()
                            .id(-1L)
                            .orderId(preorder.id)
                            .userHistoryId(newOrder.userHistoryId)
                            .detailCode(Constants.OrderDetailCode.ORDER_ADDED.code)
                            .completed(completedDate)
                            .actionId(Constants.Action.UPDATE.code)
                            .build()
                        editHistoryList.add(editHistory)
                        // The merged order keeps preorder's id, user, note, address and table
                        // history. It is reset to ORDER_RECIEVED, takes personCount from AppData,
                        // and drops discount, tax and payments. This method only returns it and
                        // does not store it.
                        val order = OrderBuilder()
                            .id(preorder.id)
                            .userHistoryId(preorder.userHistoryId)
                            .created(created)
                            .completed(completedDate)
                            .localIPAddress(preorder.localIPAddress)
                            .orderNote(preorder.orderNote)
                            .orderState(Constants.OrderState.ORDER_RECIEVED.code)
                            .totalAmount(totalAmount)
                            .orderType(Constants.OrderType.TABLE_ORDER.code)
                            .personCount(AppData.personCount)
                            .tableHistoryId(preorder.tableHistoryId)
                            .profit(orderProfit)
                            .deliveryTime(null)
                            .discount(null)
                            .tax(null)
                            .paymentList(null)
                            .editHistoryList(editHistoryList)
                            .orderItemList(orderItems)
                            .action(Constants.Action.UPDATE)
                            .build()
                        // Both changes here are local only: newOrder is deleted with the LOCALDB
                        // action and the table is repointed to preorder, before the merged order
                        // is handed back.
                        orderService.deleteOrder(
                            newOrder.id,
                            Constants.DataOperationAction.LOCALDB.action
                        )
                        checkTable.orderId = preorder.id
                        tableService.update(checkTable, Constants.DataOperationAction.LOCALDB.action)

                        // sets up the cloud data operation services and Firestore offline persistence
                        LoggerFactory.getLogger(CloudDataOperationRepository::class.java)!!
                        LoggerFactory.getLogger(CloudDataOperationRepository::class.java)
                        FirebaseCrashlytics.getInstance()
                        val firestore = FirebaseFirestore.getInstance()
                        FirebaseDatabase.getInstance()
                        DeviceUtils.getInstance(MainApplication.appContext!!).generateUniqueID()
                        AppData.mainApplication.component!!.getMealService()!!
                        AppData.mainApplication.component!!.getMealCategoryService()!!
                        AppData.mainApplication.component!!.getCustomerService()!!
                        AppData.mainApplication.component!!.getTableService()!!
                        AppData.mainApplication.component!!.getOnlineSyncTableService()!!
                        AppData.mainApplication.component!!.getRestaurantDataService()!!
                        AppData.mainApplication.component!!.getPropertyService()!!
                        AppData.mainApplication.component!!.getUserService()!!
                        AppData.mainApplication.component!!.getSettingsService()!!
                        AppData.mainApplication.component!!.getTableCategoryService()!!
                        AppData.mainApplication.component!!.getRezervationService()!!
                        AppData.mainApplication.component!!.getOrderService()!!
                        AppData.mainApplication.component!!.getPocketOrderService()!!
                        AppData.mainApplication.component!!.getCloudOperationService()!!
                        AppData.mainApplication.component!!.getMenuService()!!
                        AppData.mainApplication.component!!.getExpenseService()!!
                        AppData.mainApplication.component!!.getUnitTypeService()!!
                        AppData.mainApplication.component!!.getStockHistoryService()!!
                        AppData.mainApplication.component!!.getSystemStatusService()!!
                        LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
                        FirebaseFirestore.getInstance()
                        FirebaseAuth.getInstance()
                        AppData.mainApplication.component!!.getOrderService()
                        AppData.mainApplication.component!!.getSettingsService()
                        HashMap<Any?, Any?>()
                        LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
                        FirebaseFirestore.getInstance()
                        AppData.mainApplication.component!!.getSettingsService()
                        AppData.mainApplication.component!!.getCloudOperationService()
                        val settings = FirebaseFirestoreSettings.Builder()
                            .setPersistenceEnabled(true)
                            .build()
                        firestore.firestoreSettings = settings
                        return order
                    }
                }
            }
        }
        // Null means no merge: the order has no table history, the table or its history is not
        // found, the table is empty or already holds this order, the incoming order is completed,
        // or no order exists for the table's order id.
        return null
    }

    /**
     * Marks one uploaded operation as reported. Example: with pending {7, 9}, removing 7 leaves
     * size 1 and the lock stays on; removing 9 empties the set and clears
     * uploadWaitingDataToCloudLock, so uploadWaitingDataToCloud can run again. Removing an id that
     * is not pending changes nothing but still re-checks the size.
     */
    fun checkUploadWaitingDataListSize(id: Long) {
        AppData.uploadWaitingDataToCloudCount.remove(id)
        this.logger.flowMethodObject(
            "checkUploadWaitingDataListSize",
            "listSize -> ${AppData.uploadWaitingDataToCloudCount.size}",
            CloudOperation::class.java,
            id
        )
        if (AppData.uploadWaitingDataToCloudCount.size == 0) {
            this.logger.method("checkUploadWaitingDataListSize", "openLock")
            AppData.uploadWaitingDataToCloudLock.set(false)
        } else {
            this.logger.method("checkUploadWaitingDataListSize", "stayLock")
        }
    }

    /**
     * Rebuilds the cart view of a stored order. Items come from the order, or from the database
     * when the order holds none. Each item becomes an OrderCartItem whose meal or menu is loaded
     * by item id and whose prices come from the history version it was ordered under.
     */
    fun createOrderCartItemListFromOldOrder(order: Order): LinkedList<OrderCartItem> {
        val ret = LinkedList<OrderCartItem>()
        val orderItemList: List<Order.OrderItem>? = if (order.orderItemList.size == 0) {
            (orderService as OrderServiceImpl).getOrderItemListByOrderId(order.id)
        } else {
            order.orderItemList
        }
        orderItemList!!.forEach {
            val orderCartItem = OrderCartItem()
            val orderContentDetail = OrderContentDetail()
            val orderProduct = OrderProduct()
            if (it.type == 1) {
                orderProduct.type = 1
                // The object is the meal or menu as it is now; only the prices set further down
                // come from the ordered history version.
                orderProduct.`object` = (mealService as MealServiceImpl).getMeal(it.itemId)
            } else {
                orderProduct.type = 0
                orderProduct.`object` = (menuService as MenuServiceImpl).getMenu(it.itemId)
            }
            val list = ArrayList<ContentItem>()
            // One content item per distinct property item id
            it.orderItemProductList.forEach { orderItemProduct ->
                val contentItem = ContentItem()
                contentItem.itemId = orderItemProduct.propItemId
                // `run` with return@run skips an itemId already in the list, so each property item
                // appears once. Example: products with propItemId 3 and options with propItemId 3
                // and 4 give content items [3, 4].
                run {
                    list.forEach { l ->
                        if (l.itemId == contentItem.itemId) return@run
                    }
                    list.add(contentItem)
                }
            }
            it.orderItemOptionList.forEach { orderItemOption ->
                val contentItem = ContentItem()
                contentItem.itemId = orderItemOption.propItemId
                run {
                    list.forEach { l ->
                        if (l.itemId == contentItem.itemId) {
                            return@run
                        }
                    }
                    list.add(contentItem)
                }
            }
            // Each content item collects the options and products that carry its itemId; a
            // product's meal is loaded fresh by mealId.
            list.forEach { contentItem ->
                val contentOptionsList: ArrayList<ContentOptions?> = ArrayList<ContentOptions?>()
                it.orderItemOptionList.forEach { option ->
                    if (contentItem.itemId == option.propItemId) {
                        val contentOptions = ContentOptions()
                        contentOptions.propName = option.propName
                        if (it.type == 1) {
                            contentOptions.propPrice = option.propPrice
                        } else {
                            contentOptions.propPrice = option.propPrice
                        }
                        contentOptions.propType = option.propType
                        contentOptionsList.add(contentOptions)
                    }
                }
                contentItem.contentOptions = contentOptionsList
                val contentProductsList: ArrayList<ContentProducts?> = ArrayList<ContentProducts?>()
                it.orderItemProductList.forEach { p ->
                    if (contentItem.itemId == p.propItemId) {
                        val contentProducts = ContentProducts()
                        contentProducts.extraPrice = p.extraPrice
                        contentProducts.meal = (mealService as MealServiceImpl).getMeal(p.mealId)
                        contentProductsList.add(contentProducts)
                    }
                }
                contentItem.contentProducts = contentProductsList

            }
            orderContentDetail.contentItems = list
            orderCartItem.orderProduct = orderProduct
            orderCartItem.orderContentDetail = orderContentDetail
            orderCartItem.position = it.position
            // Stored quantities are in thousandths. Example: quantity 3000, ikram 1000 and zayi 0
            // give quantity 3.0 and mainquantity 2.0.
            orderCartItem.mainquantity = (it.quantity - it.ikram - it.zayi) / 1000.0
            orderCartItem.quantity = it.quantity / 1000.0
            orderCartItem.paidquantity = it.paidQuantity / 1000.0
            orderCartItem.readyquantity = it.readyQuantity / 1000.0
            orderCartItem.ikramquantity = it.ikram / 1000.0
            orderCartItem.zayiquantity = it.zayi / 1000.0
            var optionPrice = 0.0
            if (it.type == 1) {
                // Prices come from the meal as it was at itemHistoryId. Each option price is
                // divided by 100 before it is added, so options 200 and 100 give unitoptionPrice
                // 3.
                val meal = (mealService as MealServiceImpl).getMealFromHistory(it.itemId, it.itemHistoryId)
                it.orderItemOptionList.forEach { orderItemOption ->
                    optionPrice += orderItemOption.propPrice / 100
                }
                // totalPrice uses the full quantity, including ikram and zayi: price 12.0 and
                // quantity 2500 give 30.0.
                orderCartItem.totalPrice = (meal.price * it.quantity) / 1000
                orderCartItem.totaldiscountPrice = ((meal.discountPrice) * it.quantity) / 1000
                orderCartItem.unitPrice = meal.price
                orderCartItem.unitdiscountPrice = meal.discountPrice
                orderCartItem.unitoptionPrice = optionPrice
            } else {
                // Menus also add their chosen products' extra prices, each divided by 100, to the
                // option price.
                val menu = (menuService as MenuServiceImpl).getMenuFromHistory(it.itemId, it.itemHistoryId)
                it.orderItemOptionList.forEach { orderItemOption ->
                    optionPrice += orderItemOption.propPrice / 100
                }
                it.orderItemProductList.forEach { product ->
                    optionPrice += product.extraPrice / 100
                }
                orderCartItem.totalPrice = (menu.price * it.quantity) / 1000
                orderCartItem.totaldiscountPrice = (menu.discountPrice * it.quantity) / 1000
                orderCartItem.unitPrice = menu.price
                orderCartItem.unitdiscountPrice = menu.discountPrice
                orderCartItem.unitoptionPrice = optionPrice
            }
            ret.add(orderCartItem)
        }
        return ret
    }

    /**
     * Posts one notification chosen by type, then tells the NotificationWarn observers. Every
     * branch opens LoginActivity with a "Message" extra naming the kind, sets the shared
     * channelId, and on Android O or later creates that channel before posting. An unlisted type
     * is shown as a waiter alert with the description appended.
     */
    fun createnNotification(type: String, description: String) {
        var notificationIntent: Intent? = null
        var pendingIntent: PendingIntent? = null
        val context = context

        when (type) {

            "Table_Order" -> {
                // Table_Order and CloudOp use the same title and text strings; they differ only in
                // the "Message" extra.
                notificationIntent = Intent(context, LoginActivity::class.java)
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                notificationIntent.putExtra("Message", "Notification_TableOrder")
                // The tap intent is created only while the app is not running; otherwise the
                // notification carries no content intent.
                if (!Util.isAppRunning(context)) {
                    // Every branch uses request code 0 for the same activity, and PendingIntent
                    // matching ignores extras. FLAG_UPDATE_CURRENT therefore rewrites the
                    // "Message" extra of any such pending intent still alive, and an older
                    // notification then opens with the newest message.
                    pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                }

                val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                channelId = "101"

                // Channels exist only from API 26. Creating a channel whose id already exists
                // updates only its name and description, so the lights, vibration and sound set
                // here apply only when channel "101" is first created.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationChannel = ServiceUtilApiModel.createChannel(channelId)

                    ServiceUtilApiModel.setChannelDescription(notificationChannel)
                    ServiceUtilApiModel.enableLights(notificationChannel)
                    // Pattern in milliseconds as delay, on, off, on: start at once and vibrate for
                    // 1000 ms.
                    notificationChannel.setVibrationPattern(longArrayOf(0, 1000, 0, 0))
                    ServiceUtilApiModel.enableVibration(notificationChannel)
                    mNotificationManager.createNotificationChannel(notificationChannel)

                }
                val builder: NotificationCompat.Builder

                // applyColor takes the builder and a color value and returns a builder that the
                // chain continues on. Priority MAX only matters below Android O, where channel
                // importance does not exist.
                builder = NotificationStyle.applyColor(NotificationCompat.Builder(context, channelId)
                    .setDefaults(Notification.DEFAULT_SOUND) , 861702074)
                        .setContentTitle(context.getString(R.string.onlinetableorder))
                        .setLargeIcon(getLargeIconForNotification())
                        .setAutoCancel(true)
                        .setContentText(context.getString(R.string.newOnlineTableOrder))
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX)

                // A time-seeded Random picks an id from 0 to 999. Two equal ids mean the later
                // notification replaces the earlier one.
                val mNotificationId = Random(System.currentTimeMillis()).nextInt(1000)
                mNotificationManager.notify(mNotificationId, builder.build())


            }


            "CloudOp" -> {
                notificationIntent = Intent(context, LoginActivity::class.java)
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // The notification content is the same as Table_Order; only the "Message" extra
                // differs.
                notificationIntent.putExtra("Message", "Notification_CloudOp")
                if (!Util.isAppRunning(context)) {
                    pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                }

                val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                channelId = "101"

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationChannel = ServiceUtilApiModel.createChannel(channelId)

                    ServiceUtilApiModel.setChannelDescription(notificationChannel)
                    ServiceUtilApiModel.enableLights(notificationChannel)
                    notificationChannel.setVibrationPattern(longArrayOf(0, 1000, 0, 0))
                    ServiceUtilApiModel.enableVibration(notificationChannel)
                    mNotificationManager.createNotificationChannel(notificationChannel)

                }
                val builder: NotificationCompat.Builder

                builder = NotificationStyle.applyColor(NotificationCompat.Builder(context, channelId)
                    .setDefaults(Notification.DEFAULT_SOUND) , 861702074)
                        .setContentTitle(context.getString(R.string.onlinetableorder))
                        .setLargeIcon(getLargeIconForNotification())
                        .setAutoCancel(true)
                        .setContentText(context.getString(R.string.newOnlineTableOrder))
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX)

                val mNotificationId = Random(System.currentTimeMillis()).nextInt(1000)
                mNotificationManager.notify(mNotificationId, builder.build())
            }

            "Bill_Alert" -> {

                if (Constants.FlavorType.REPOS_PLAY_STORE.description != "kitchenPlay" && Constants.FlavorType.REPOS.description != "kitchenPlay") {
                    notificationIntent = Intent(context, LoginActivity::class.java)
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    notificationIntent.putExtra("Message", "Notification_TableOrder")
                    if (!Util.isAppRunning(context)) {
                        pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    }

                    val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Bill alerts in this branch use channel "110" and a random id, so several can
                    // be shown at once; the other branch reuses id 1, so each alert replaces the
                    // last.
                    channelId = "110"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val notificationChannel = ServiceUtilApiModel.createChannel(channelId)

                        ServiceUtilApiModel.setChannelDescription(notificationChannel)
                        ServiceUtilApiModel.enableLights(notificationChannel)
                        notificationChannel.setVibrationPattern(longArrayOf(0, 1000, 0, 0))
                        ServiceUtilApiModel.enableVibration(notificationChannel)
                        mNotificationManager.createNotificationChannel(notificationChannel)

                    }

                    val builder: NotificationCompat.Builder

                    // Built without applyColor: this path sets its own small icon and color
                    // directly on the builder.
                    builder = NotificationCompat.Builder(context, channelId)
                        .setDefaults(Notification.DEFAULT_SOUND)
                            .setSmallIcon(getSmallIconForNotification())
                            .setColor(861702074)
                            .setColor(861702074)
                            .setContentTitle(context.getString(R.string.onlinetableorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setContentText(context.getString(R.string.billAlert) + " " + description)
                            .setContentIntent(pendingIntent)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(NotificationCompat.PRIORITY_MAX)

                    val mNotificationId = Random(System.currentTimeMillis()).nextInt(1000)
                    mNotificationManager.notify(mNotificationId, builder.build())
                } else {

                    notificationIntent = Intent(context, LoginActivity::class.java)
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    notificationIntent.putExtra("Message", "Notification_TableOrder")
                    if (!Util.isAppRunning(context)) {
                        pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    }

                    val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    channelId = "101"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // This branch sets a sound on channel "101" through setChannelSound. The
                        // channel keeps the settings of whichever branch created it first, so the
                        // sound only applies if this branch got there first.
                        val notificationChannel = ServiceUtilApiModel.createChannel(channelId)

                        val att = AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()


                        ServiceUtilApiModel.setChannelDescription(notificationChannel)
                        ServiceUtilApiModel.enableLights(notificationChannel)
                        notificationChannel.setVibrationPattern(longArrayOf(0, 1000, 0, 0))
                        ServiceUtilApiModel.enableVibration(notificationChannel)
                        val ringtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI
                        ServiceUtilApiModel.setChannelSound(notificationChannel, att)
                        mNotificationManager.createNotificationChannel(notificationChannel)

                    }

                    val builder: NotificationCompat.Builder
                    // Fixed id 1 is shared with the second branches of Online_Order and
                    // Online_Cash_Order, so any of these replaces whichever of them was shown
                    // before.
                    val notificationId = 1

                    // DEFAULT_ALL asks for default sound, vibration and lights; on Android O and
                    // later the channel's settings apply instead.
                    builder = NotificationStyle.applyColor(NotificationCompat.Builder(context, channelId)
                        .setDefaults(Notification.DEFAULT_ALL) , 861702074)
                            .setContentTitle(context.getString(R.string.onlinetableorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                            .setContentText(

                             context.getString(R.string.billAlert) + " " + description
                            )

                            .setContentIntent(pendingIntent)
                            .setWhen(System.currentTimeMillis())

                    mNotificationManager.notify(notificationId, builder.build())
                }
            }

            "Online_Order" -> {
                if (Constants.FlavorType.REPOS_PLAY_STORE.description != "kitchenPlay" && Constants.FlavorType.REPOS.description != "kitchenPlay") {
                    notificationIntent = Intent(context, LoginActivity::class.java)
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    notificationIntent.putExtra("Message", "Notification_OnlineOrder")
                    if (!Util.isAppRunning(context)) {
                        pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    }

                    val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // This branch posts on the MARKETPOS channel id and the other branch on the
                    // REPOS one; both give the channel the notification sound.
                    channelId = Constants.NotificationChannelsID.MARKETPOS_CLOUD_DATA_SYNC.code

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val notificationChannel = ServiceUtilApiModel.createChannel(channelId)
                        val att = AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()


                        ServiceUtilApiModel.setChannelDescription(notificationChannel)
                        ServiceUtilApiModel.enableLights(notificationChannel)
                        notificationChannel.setVibrationPattern(longArrayOf(0, 1000, 0, 0))
                        ServiceUtilApiModel.enableVibration(notificationChannel)
                        val ringtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI
                        ServiceUtilApiModel.setChannelSound(notificationChannel, att)
                        mNotificationManager.createNotificationChannel(notificationChannel)

                    }
                    val builder: NotificationCompat.Builder

                    builder = NotificationCompat.Builder(context, channelId)
                        .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(R.drawable.minilogonoti)
                            .setColor(861702074)
                            .setContentTitle(context.getString(R.string.onlineorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setContentText(context.getString(R.string.newOnlineOrder))
                            .setContentIntent(pendingIntent)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(NotificationCompat.PRIORITY_MAX)

                    val mNotificationId = Random(System.currentTimeMillis()).nextInt(1000)
                    mNotificationManager.notify(mNotificationId, builder.build())
                } else {

                    notificationIntent = Intent(context, LoginActivity::class.java)
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    notificationIntent.putExtra("Message", "Notification_OnlineOrder")
                    if (!Util.isAppRunning(context)) {
                        pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    }

                    val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    channelId = Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val notificationChannel = ServiceUtilApiModel.createChannel(channelId)
                        val att = AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()


                        ServiceUtilApiModel.setChannelDescription(notificationChannel)
                        ServiceUtilApiModel.enableLights(notificationChannel)
                        notificationChannel.setVibrationPattern(longArrayOf(0, 1000, 0, 0))
                        ServiceUtilApiModel.enableVibration(notificationChannel)
                        val ringtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI
                        ServiceUtilApiModel.setChannelSound(notificationChannel, att)
                        mNotificationManager.createNotificationChannel(notificationChannel)

                    }

                    val builder: NotificationCompat.Builder
                    val notificationId = 1

                    builder = NotificationStyle.applyColor(NotificationCompat.Builder(context, channelId)
                        .setDefaults(Notification.DEFAULT_ALL) , 861702074)
                            .setContentTitle(context.getString(R.string.onlineorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                            .setContentText(

                                context.getString(R.string.newOnlineOrder)
                            )

                            .setContentIntent(pendingIntent)
                            .setWhen(System.currentTimeMillis())

                    mNotificationManager.notify(notificationId, builder.build())
                }
            }

            "Online_Cash_Order" -> {


                if (Constants.FlavorType.REPOS_PLAY_STORE.description != "kitchenPlay" && Constants.FlavorType.REPOS.description != "kitchenPlay") {

                    notificationIntent = Intent(context, LoginActivity::class.java)
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    notificationIntent.putExtra("Message", "Notification_OnlineCashOrder")
                    if (!Util.isAppRunning(context)) {
                        pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    }

                    val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    channelId = "101"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


                        val notificationChannel = ServiceUtilApiModel.createChannel(channelId)

                        val att = AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()


                        ServiceUtilApiModel.setChannelDescription(notificationChannel)
                        ServiceUtilApiModel.enableLights(notificationChannel)
                        notificationChannel.setVibrationPattern(longArrayOf(0, 1000, 0, 0))
                        ServiceUtilApiModel.enableVibration(notificationChannel)
                        val ringtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI
                        ServiceUtilApiModel.setChannelSound(notificationChannel, att)

                        mNotificationManager.createNotificationChannel(notificationChannel)

                    }
                    val builder: NotificationCompat.Builder

                    builder = NotificationCompat.Builder(context, channelId)
                        .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(R.drawable.minilogonoti)
                            .setColor(861702074)
                            .setContentTitle(context.getString(R.string.onlinecashorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setContentText(context.getString(R.string.newonlinecashorder))
                            .setContentIntent(pendingIntent)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(NotificationCompat.PRIORITY_MAX)

                    val mNotificationId = Random(System.currentTimeMillis()).nextInt(1000)
                    mNotificationManager.notify(mNotificationId, builder.build())
                } else {
                    notificationIntent = Intent(context, LoginActivity::class.java)
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    notificationIntent.putExtra("Message", "Notification_OnlineCashOrder")
                    if (!Util.isAppRunning(context)) {
                        pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    }

                    val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    channelId = "101"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


                        val notificationChannel = ServiceUtilApiModel.createChannel(channelId)

                        val att = AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()


                        ServiceUtilApiModel.setChannelDescription(notificationChannel)
                        ServiceUtilApiModel.enableLights(notificationChannel)
                        notificationChannel.setVibrationPattern(longArrayOf(0, 1000, 0, 0))
                        ServiceUtilApiModel.enableVibration(notificationChannel)
                        val ringtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI
                        ServiceUtilApiModel.setChannelSound(notificationChannel, att)

                        mNotificationManager.createNotificationChannel(notificationChannel)
                    }

                    val builder: NotificationCompat.Builder
                    val notificationId = 1

                    builder = NotificationStyle.applyColor(NotificationCompat.Builder(context, channelId)
                        .setDefaults(Notification.DEFAULT_ALL) , 861702074)
                            .setContentTitle(context.getString(R.string.onlinecashorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                            .setContentText(

                                context.getString(R.string.newonlinecashorder)
                            )

                            .setContentIntent(pendingIntent)
                            .setWhen(System.currentTimeMillis())

                    mNotificationManager.notify(notificationId, builder.build())
                }
            }

            else -> {
                // Any other type is shown as a waiter alert
                notificationIntent = Intent(context, LoginActivity::class.java)
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                notificationIntent.putExtra("Message", "Notification_TableOrder")
                if (!Util.isAppRunning(context)) {
                    pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                }

                val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                channelId = "101"

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationChannel = ServiceUtilApiModel.createChannel(channelId)

                    ServiceUtilApiModel.setChannelDescription(notificationChannel)
                    ServiceUtilApiModel.enableLights(notificationChannel)
                    notificationChannel.setVibrationPattern(longArrayOf(0, 1000, 0, 0))
                    ServiceUtilApiModel.enableVibration(notificationChannel)
                    mNotificationManager.createNotificationChannel(notificationChannel)
                }
                val builder: NotificationCompat.Builder

                builder = NotificationStyle.applyColor(NotificationCompat.Builder(context, channelId)
                    .setDefaults(Notification.DEFAULT_SOUND) , 861702074)
                        .setContentTitle(context.getString(R.string.onlinetableorder))
                        .setLargeIcon(getLargeIconForNotification())
                        .setAutoCancel(true)
                        .setContentText(context.getString(R.string.waiterAlert) + " " + description)
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX)

                val mNotificationId = Random(System.currentTimeMillis()).nextInt(1000)
                mNotificationManager.notify(mNotificationId, builder.build())
            }
        }
        // Runs after every type, including the fallback, so the NotificationWarn observers hear
        // about each notification posted.
        notifyObserverNotificationWarn()
    }

    /**
     * Downloads the images of all meals stored in the cloud for the master account.
     */
    fun getMealsFromCloudForImages() {
        // Reads every document of DB_TABLES/MEAL under the master mail and starts one image
        // download per meal. Each download gets the meal's id and name, the mail, an empty string
        // and false; the menu variant passes true instead.
        val userName: String = AppData.masterMail
        val collection: CollectionReference = db.collection(Constants.FireStoreCollections.VERSION.getDescription())
            .document(Constants.FireStoreCollections.USERS.getDescription())
            .collection(userName)
        val docRef: DocumentReference =
            collection.document(Constants.FireStoreCollections.DB_TABLES.getDescription())
        // The index lives outside the listener. The success callback runs once per get(), so it
        // walks the snapshot from 0 to its size.
        var i = 0
        docRef.collection(Constants.TableName.MEAL.getDescription())
            .get()
            .addOnSuccessListener(object : OnSuccessListener<QuerySnapshot> {
                override fun onSuccess(queryDocumentSnapshots: QuerySnapshot) {
                    var document: DocumentSnapshot?
                    var meal: Meal
                    val size: Int = queryDocumentSnapshots.size()
                    while (i < size) {
                        document = queryDocumentSnapshots.documents[i]
                        // A document id that is not a number makes toLong throw inside the
                        // callback, and the remaining meals are skipped.
                        meal = document.toObject(Meal::class.java)!!
                        meal.setId(document.id.toLong())
                        ImageDownloadUtil.downloadImageWithMealNameFromCloud(
                            meal!!.id, meal.mealName, userName, "", false
                        )
                        i++
                    }
                }
            })
            .addOnFailureListener(
            (OnFailureListener { e ->
                log.error("getMealsFromCloudForImages -> onFailure -> " + e.message)
            })
        )
    }

    /**
     * Downloads the images of all menus stored in the cloud for the master account.
     */
    fun getMenusFromCloudForImages() {
        val userName: String = AppData.masterMail
        val collection: CollectionReference = db.collection(Constants.FireStoreCollections.VERSION.getDescription())
            .document(Constants.FireStoreCollections.USERS.getDescription())
            .collection(userName)
        val docRef: DocumentReference =
            collection.document(Constants.FireStoreCollections.DB_TABLES.getDescription())
        var i = 0
        // Same as the meal variant, but on the MENU collection and with true as the last download
        // argument.
        docRef.collection(Constants.TableName.MENU.getDescription())
            .get()
            .addOnSuccessListener(object : OnSuccessListener<QuerySnapshot> {
                override fun onSuccess(queryDocumentSnapshots: QuerySnapshot) {
                    var document: DocumentSnapshot?
                    var menu: Menu
                    val size: Int = queryDocumentSnapshots.size()
                    while (i < size) {
                        document = queryDocumentSnapshots.documents[i]
                        menu = document.toObject(Menu::class.java)!!
                        menu.menuId = document.id.toLong()
                        ImageDownloadUtil.downloadImageWithMealNameFromCloud(
                            menu!!.id, menu.menuName, userName, "", true
                        )
                        i++
                    }
                }
            })
            .addOnFailureListener(
            (OnFailureListener { e ->
                log.error("getMenusFromCloudForImages -> onFailure -> " + e.message)
            })
        )
    }

    /**
     * Checks whether a row with the given id exists in the local table that matches the cloud table name.
     */
    fun isDataExists(table: String, itemID: Long?): Boolean {
        val db: SQLiteDatabase = AppData.dbHelper.getWritableDatabase()
        val cursor: Cursor
        // Maps each cloud table name to its local table and key column: history tables use HID,
        // ARCHIVE_ORDERS uses ORDER_ID, and the rest use ID. The query reads at most one row. For
        // example, CLOUD_OPERATIONS with id 55 becomes SELECT ID FROM CLOUD_OPERATIONS WHERE ID =
        // '55' LIMIT 1.
        if (table == Constants.TableName.MEAL.getDescription()) {
            cursor = db.query(
                "MEAL", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.MEAL_CATEGORY.getDescription()) {
            cursor = db.query(
                "MEAL_CATEGORY", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.MEAL_HISTORY.getDescription()) {
            cursor = db.query(
                "MEAL_HISTORY", arrayOf<String>(
                    "HID"
                ),
                "HID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.STOCK_HISTORY.getDescription()) {
            cursor = db.query(
                "STOCK_HISTORY", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.MENU.getDescription()) {
            cursor = db.query(
                "MENU", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.MENU_HISTORY.getDescription()) {
            cursor = db.query(
                "MENU_HISTORY", arrayOf<String>(
                    "HID"
                ),
                "HID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.MEALTABLE.getDescription()) {
            cursor = db.query(
                "MEAL_TABLE", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.TABLECATEGORY.getDescription()) {
            cursor = db.query(
                "TABLE_CATEGORY", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.MEAL_TABLE_HISTORY.getDescription()) {
            cursor = db.query(
                "MEAL_TABLE_HISTORY", arrayOf<String>(
                    "HID"
                ),
                "HID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.USER.getDescription()) {
            cursor = db.query(
                "USER", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.USER_AUTHORIZATIONS.getDescription()) {
            cursor = db.query(
                "USER_AUTHORIZATIONS", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.USER_HISTORY.getDescription()) {
            cursor = db.query(
                "USER_HISTORY", arrayOf<String>("HID"),
                "HID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.CUSTOMERS.getDescription()) {
            cursor = db.query(
                "CUSTOMERS", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.CUSTOMER_HISTORY.getDescription()) {
            cursor = db.query(
                "CUSTOMER_HISTORY", arrayOf<String>(
                    "HID"
                ),
                "HID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.ORDER.getDescription()) {
            cursor = db.query(
                "ORDERS", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.POCKET_ORDERS.getDescription()) {
            cursor = db.query(
                "POCKET_ORDERS", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.LENDING_ORDERS.getDescription()) {
            cursor = db.query(
                "LENDING_ORDERS", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.COURIER_ORDERS.getDescription()) {
            cursor = db.query(
                "COURIER_ORDER", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.RECORD_ORDERS.getDescription()) {
            cursor = db.query(
                "RECORD_ORDER", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.ARCHIVE_ORDERS.getDescription()) {
            cursor = db.query(
                "ARCHIVE_ORDERS", arrayOf<String>(
                    "ORDER_ID"
                ),
                "ORDER_ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.ARCHIVE_POCKET_ORDERS.getDescription()) {
            cursor = db.query(
                "ARCHIVE_POCKET_ORDERS",
                arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.EXPENSES.getDescription()) {
            cursor = db.query(
                "EXPENSES", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.ARCHIVE_EXPENSES.getDescription()) {
            cursor = db.query(
                "ARCHIVE_EXPENSES", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.RESTAURANT_DATA.getDescription()) {
            cursor = db.query(
                "RESTAURANT_DATA", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.REZERVATION.getDescription()) {
            cursor = db.query(
                "REZERVATION", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.PAYMENT_TYPE.getDescription()) {
            cursor = db.query(
                "PAYMENT_TYPE", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.SALE_TAX.getDescription()) {
            cursor = db.query(
                "SALE_TAX", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.UNIT_TYPE.getDescription()) {
            cursor = db.query(
                "UNIT_TYPE", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.CLOUD_OPERATIONS.getDescription()) {
            cursor = db.query(
                "CLOUD_OPERATIONS", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.getDescription()) {
            cursor = db.query(
                "PLAY_SUBSCRIPTION_MANAGER",
                arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.USER_LICENSE.getDescription()) {
            cursor = db.query(
                "USER_LICENSE", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else {
            // A name that is not listed falls back to the MEAL table, so an unknown table reports
            // whether a meal with that id exists.
            cursor = db.query(
                "MEAL", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        }
        val isExist = cursor.count > 0
        log.info(
            "CloudDataSyncRepository -> isDataExists table -> " + table + " itemId -> " + itemID +
                    " isExist -> " + isExist
        )
        // The cursor is closed before returning; if query throws, no cursor was opened.
        cursor.close()
        return isExist
    }

    /**
     * Compares a cloud time with the local clock shifted by timeDifferenceOnCloud milliseconds.
     * Example: offset 2000, local time 100000, timeInfo 95000 and timeout 5000 give |102000 -
     * 95000| = 7000 > 5000, so true. The absolute value makes future times count as well, and a
     * non-numeric stored offset throws.
     */
    fun isNotificationTimeout(timeInfo: Long, timeoutMilis: Long): Boolean {
        val nowMillis: Long
        nowMillis = if (settingsService.getValue("timeDifferenceOnCloud") != null) {
            val currentTimeMillis: Long = System.currentTimeMillis()
            val timeDifference: Long =
                settingsService.getValue("timeDifferenceOnCloud").toLong()
            timeDifference + currentTimeMillis
        } else {
            System.currentTimeMillis()
        }
        return Math.abs(nowMillis - timeInfo) > timeoutMilis
    }

    fun notifyObserverNotificationWarn() {
        log.info("notifyObserverNotificationWarn ")
        // Tells each registered NotificationWarn observer that a notification was just posted.
        for (observer: NotificationWarnObserver in AppData.mNotificationWarnObservers) {
            observer.onNotificationCreatedFromCloudOperation()
        }
    }

    /**
     * Passes the old order, the new order and the notify type to every waiter-action observer, in
     * list order, on the caller's thread.
     */
    fun notifyObservers(oldObject: Order?, newObject: Order?, notifyType: Int) {
        val observers: ArrayList<WaiterActionObserver> = AppData.mWaiterActionObservers
        log.info("mWaiterActionObservers Size -> " + observers.size)
        for (observer: WaiterActionObserver in observers) {
            observer.onDataChangedFromCloud(oldObject, newObject, notifyType)
        }
    }

    /**
     * The first call only arms the gate to now plus 5 s, so it makes no sound. Example: a first
     * call at t = 0 stores 5000 and stays silent, a call at 3000 is silent, and one at 6000 plays
     * and stores 11000.
     */
    fun playBeep() {
        // The beep plays at most once every five seconds.
        if (AppData.lastSyncDateForPlayBeep.get() == 0L) {
            AppData.lastSyncDateForPlayBeep.set(System.currentTimeMillis() + 5000)
        }

        if (AppData.lastSyncDateForPlayBeep.get() < System.currentTimeMillis()) {
            AppData.lastSyncDateForPlayBeep.set(System.currentTimeMillis() + 5000)
            val notification: Uri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            // Plays the default notification sound on the notification stream at full volume; the
            // player releases itself when playback completes.
            var r = MediaPlayer()
            try {
                r.setDataSource(context, notification)
                r.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
                r.prepare()
                if (r.isPlaying) {
                    r.stop()
                    r.release()
                    r = MediaPlayer()
                }
                r.setVolume(1f, 1f)
                r.setOnCompletionListener { it.release() }
                r.start()
            } catch (e: IOException) {
                // Only IOException is caught here. Other errors from the player reach the caller,
                // after the gate has already moved forward.
                e.printStackTrace()
                log.error("printStackTrace(): ", Unit)
            }
        }
        return
    }

    /**
     * Follows the account's published cloud operations newer than this device's last sync and
     * applies them here (CloudOperationsSnapshotListener). The callback says whether the listener
     * could be started: it needs a signed-in user and the account's master mail.
     */
    fun realtimeCloudSync(deviceId: String?, callback: (Boolean) -> Unit) {
        val auth = FirebaseAuth.getInstance()
        val masterMail = settingsService.getValue("mastermail")
        // Without a signed-in user, a non-empty stored master mail and a device id, the callback
        // gets false and nothing else happens.
        if (auth.currentUser == null || masterMail == null || masterMail == "" || deviceId == null) {
            callback(false)
            return
        }
        // Published to AppData so that the image uploads and addUpdateActionComleted use the same
        // account path.
        AppData.masterMail = masterMail
        // The ANDROID_ID goes to the listener together with deviceId.
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val dbTables = db.collection(FireStoreCollections.VERSION.description)
            .document(FireStoreCollections.USERS.description).collection(masterMail)
            .document(FireStoreCollections.DB_TABLES.description)
        // This device's waiting changes go out before the others' come in.
        uploadWaitingDataToCloud()
        // Removes any earlier listener, so repeated calls never leave two listeners feeding
        // handleCloudOperation.
        cloudSyncListener?.remove()
        // Only operations newer than lastSyncDateMillis at this moment are followed, oldest first.
        // The threshold is fixed for this listener, so later advances of lastSyncDateMillis narrow
        // the query only after a new call.
        cloudSyncListener = dbTables.collection(FireStoreCollections.CLOUD_SYNC_OPERATIONS.description)
            .orderBy("operationTimeMillis")
            .whereGreaterThan("operationTimeMillis", AppData.lastSyncDateMillis.get())
            .addSnapshotListener(CloudOperationsSnapshotListener(this, deviceId, androidId, dbTables, auth, masterMail))
        // true means the listener is attached, not that any operation has arrived.
        callback(true)
    }

    /** Tells the account that this device is up to date with its last sync time. */
    fun realtimeCloudSyncStatusForCounter(deviceId: String?) {
        // A null device id is ignored; otherwise the result of the status write is only logged.
        deviceId ?: return
        cloudDevicesSyncAndStatus.updateDeviceCloudStatusState({ result ->
            log.info("CloudDataSyncRepository -> realtimeCloudSyncStatusForCounter -> $result")
        }, deviceId, Constants.ConnectedDeviceState.UPTODATE.state)
    }

    /**
     * Closes a sync round when size equals checkSize, which handleCloudOperation fills with the
     * operation count and the processed count. Example: 5 and 3 do nothing. 5 and 5 clear
     * isLastSyncDateMillisOperationStarted and store the sync time for this device; once the
     * connected-users status is written, the first sync state is set to DONE.
     */
    fun refreshSyncDatenew(
        lastSyncTimeMillis: AtomicLong,
        size: Int,
        checkSize: Int
    ) {
        logger.flowMethodObject(
            "refreshSyncDatenew", "Size -> $size CheckSize -> $checkSize",
            CloudOperation::class.java, lastSyncTimeMillis.get()
        )
        if (size == checkSize) {
            AppData.isLastSyncDateMillisOperationStarted.set(false)
            cloudDevicesSyncAndStatus
                .updateDeviceLocalSyncTime(lastSyncTimeMillis.get())
            logger.method(
                "CloudDataSyncRepository",
                "start -> LastSyncTimeMillis : " + AppData.lastSyncDateMillis.get()
            )
            cloudDevicesSyncAndStatus.addOrUpdateConnectedUsersMainStatusState {
                cloudDevicesSyncAndStatus.setFirstDeviceSyncState(Constants.SyncUp.DONE)
            }
        }
    }

    /**
     * Marks getRestImageState InProgress, reads the RESTAURANT_DATA documents under a path that
     * includes the app version code, and fetches each restaurant image from Firebase Storage. The
     * size limit is maxSize megabytes, or 10 when unset: maxSize 3 allows 3 × 1024 × 1024 =
     * 3145728 bytes, and a larger file fails the read.
     */
    fun startGetImages() {
        settingsService.insertOrUpdate(
            "getRestImageState",
            "InProgress"
        )

        val masterMail = AppData.masterMail
        var count = 0
        val ref = FirebaseStorage.getInstance().reference

        db
            .collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.AppVersionCode.description)
            .collection(Constants.FireStoreCollections.USERS.description)
            .document(masterMail)
            .collection(Constants.FireStoreCollections.DB_TABLES.description)
            .document()
            .collection(Constants.TableName.RESTAURANT_DATA.description)
            .get()
            .addOnSuccessListener {
                for (doc in it.documentChanges) {
                    val restImage = doc.document.toObject(
                        RestImage::class.java
                    )

                    val mountainsRef = ref.child("$masterMail/RestaurantData/" + restImage.id)

                    mountainsRef.getBytes((restImage.maxSize ?: 10L) * 1024 * 1024)
                        .addOnSuccessListener {
                        }.addOnFailureListener {
                        }
                }

            }.addOnFailureListener {
                log.error(
                    "SetUpRestImage -> ", Unit
                )
            }

    }

    /**
     * Uploads the images of list[count], then recurses with count + 1, so meals go one at a time.
     * After the last meal it marks InitMealImageState Completed and InitMenuImageState InProgress,
     * and starts the menu chain at 0. A failed upload is only logged, and the chain stops at that
     * meal. Without a signed-in user nothing runs, except that an empty list moves straight on to
     * menus.
     */
    fun uploadMealImagesToCloud(list: ArrayList<Meal>, count: Int) {
        val mAuth = FirebaseAuth.getInstance()

        if (mAuth.currentUser != null && list.isNotEmpty()) {
            val masterMail = AppData.masterMail

            val firestore =
                db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.AppVersionCode.description)
                    .collection(Constants.FireStoreCollections.USERS.description)
                    .document(masterMail)
                    .collection(Constants.FireStoreCollections.DB_TABLES.description).document()
            db = FirebaseFirestore.getInstance()
            var counter = count
            // count must be a valid index; a call with count past the end throws
            // IndexOutOfBoundsException.
            val element = list[count]

            if (element.mealImagesList != null && element.mealImagesList.size > 0) {
                var imageCount = 0

                val ref = FirebaseStorage.getInstance().reference
                for (image in element.mealImagesList) {
                    if (image.imgData != null) {
                        val imageBitmap = BitmapFactory.decodeByteArray(
                            image.imgData, 0, image.imgData.size
                        )

                        val baos = ByteArrayOutputStream()
                        // Images are re-encoded as JPEG at quality 50 before upload. Bytes that
                        // BitmapFactory cannot decode give null, and the compress call then
                        // throws.
                        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                        val data2 =
                            baos.toByteArray()

                        // Storage path: {masterMail}/MEAL/{mealId}/{imageId}, one object per
                        // image.
                        val imagesRef = ref.child(
                            "$masterMail/${Constants.TableName.MEAL.description}/${element.id}/${image.id}"
                        )
                        val uploadTask = imagesRef.putStream(
                            ByteArrayInputStream(data2)
                        )

                        uploadTask.addOnSuccessListener {
                            // A meal is done once as many successes have come back as it has
                            // images. counter then moves past it: for example, list size 3 and
                            // count 2 make counter 3, which is the last meal.
                            if (++imageCount == element.mealImagesList.size) {
                                if (++counter == list.size) {
                                    // last index
                                    log.info("SuccessFull -> ALL uploadMealImagesToCloud")

                                    settingsService.insertOrUpdate(
                                        "InitMealImageState",
                                        "Completed"
                                    )

                                    settingsService.insertOrUpdate(
                                        "InitMenuImageState",
                                        "InProgress"
                                    )

                                    uploadMenuImagesToCloud((menuService as MenuServiceImpl).getMenuList(), 0)
                                } else {
                                    log.info("SuccessFull -> uploadMealImagesToCloud ")
                                    uploadMealImagesToCloud(list, count + 1)
                                }
                            } else {
                                log.info("SuccessFull -> uploadMealImagesToCloud ")
                            }
                        }.addOnFailureListener {
                            log.error(
                                "SuccessFull -> uploadMealImagesToCloud " + it.message,
                                Unit
                            )
                        }
                    } else if (++counter == list.size) {
                        // last index
                        log.info("SuccessFull -> ALL uploadMealImagesToCloud")
                        settingsService.insertOrUpdate(
                            "InitMealImageState", "Completed"
                        )

                        settingsService.insertOrUpdate(
                            "InitMenuImageState",
                            "InProgress"
                        )
                        uploadMenuImagesToCloud((menuService as MenuServiceImpl).getMenuList(), 0)
                    } else {
                        log.info("SuccessFull -> uploadMealImagesToCloud -> No Image " + element.mealName)
                        uploadMealImagesToCloud(list, count + 1)
                    }
                }
            } else {
                if (++counter == list.size) {
                    // last index
                    log.info("SuccessFull -> ALL uploadMealImagesToCloud")
                    settingsService.insertOrUpdate(
                        "InitMealImageState", "Completed"
                    )

                    settingsService.insertOrUpdate(
                        "InitMenuImageState",
                        "InProgress"
                    )
                    uploadMenuImagesToCloud((menuService as MenuServiceImpl).getMenuList(), 0)
                } else {
                    log.info("SuccessFull -> uploadMealImagesToCloud -> No Image " + element.mealName)
                    uploadMealImagesToCloud(list, count + 1)
                }
            }
        }

        if (list.isEmpty()) {
            settingsService.insertOrUpdate("InitMealImageState", "Completed")
            settingsService.insertOrUpdate("InitMenuImageState", "InProgress")

            uploadMenuImagesToCloud((menuService as MenuServiceImpl).getMenuList(), 0)
        }
    }

    /**
     * Marks UpdateMealImageState InProgress and uploads the first meal. The state becomes
     * Completed once that meal is done if it was the only one. With more meals, it continues
     * through uploadMealImagesToCloud from index 1, so the rest follow the bulk chain and its Init
     * state keys.
     */
    fun uploadMealImagesToCloudSingle(list: ArrayList<Meal>) {
        settingsService.insertOrUpdate(
            "UpdateMealImageState",
            "InProgress"
        )

        val mAuth = FirebaseAuth.getInstance()

        // If nobody is signed in and the list is not empty, nothing is uploaded and the state
        // stays InProgress.
        if (mAuth.currentUser != null && list.isNotEmpty()) {
            val masterMail = AppData.masterMail

            val firestore =
                db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.AppVersionCode.description)
                    .collection(Constants.FireStoreCollections.USERS.description)
                    .document(masterMail)
                    .collection(Constants.FireStoreCollections.DB_TABLES.description).document()
            db = FirebaseFirestore.getInstance()
            var count = 0
            val element = list[count]

            // Images without data are not uploaded, as in the bulk variant; a meal with none left
            // goes on like a meal without images.
            if (element.mealImagesList != null && element.mealImagesList.any { it.imgData != null }) {
                var imageCount = 0

                val ref = FirebaseStorage.getInstance().reference
                for (image in element.mealImagesList) {
                    if (image.imgData == null) continue
                    val imageBitmap = BitmapFactory.decodeByteArray(
                        image.imgData, 0, image.imgData.size
                    )

                    val baos = ByteArrayOutputStream()
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                    val data2 =
                        baos.toByteArray()

                    val imagesRef = ref.child(
                        "$masterMail/${Constants.TableName.MEAL.description}/${element.id}/${image.id}"
                    )
                    val uploadTask = imagesRef.putStream(
                        ByteArrayInputStream(data2)
                    )

                    uploadTask.addOnSuccessListener {
                        // Counts only images that have data, so a meal whose images partly lack
                        // bytes still finishes.
                        if (++imageCount == element.mealImagesList.count { it.imgData != null }) {
                            if (++count == list.size) {
                                // last index
                                log.info("SuccessFull -> ALL uploadMealImagesToCloud")
                                settingsService.insertOrUpdate(
                                    "UpdateMealImageState",
                                    "Completed"
                                )
                            } else {
                                log.info("SuccessFull -> uploadMealImagesToCloud")
                                uploadMealImagesToCloud(list, count)
                            }
                        }
                    }.addOnFailureListener {
                        log.error(
                            "SuccessFull -> uploadMealImagesToCloud " +
                                    it.message, Unit
                        )
                    }
                }
            } else {
                if (++count == list.size) {
                    // last index
                    log.info("SuccessFull -> ALL uploadMealImagesToCloud")
                    settingsService.insertOrUpdate(
                        "UpdateMealImageState",
                        "Completed"
                    )
                } else {
                    log.info("SuccessFull -> uploadMealImagesToCloud -> No Image " + element.mealName)
                    uploadMealImagesToCloud(list, count)
                }
            }
        }
        if (list.isEmpty()) {
            settingsService.insertOrUpdate(
                "UpdateMealImageState",
                "Completed"
            )
        }

    }

    /**
     * Menu counterpart of the meal chain: one image per menu, stored at {masterMail}/MENU/{menuId}
     * as JPEG quality 50. Menus without image data are skipped. After the last menu,
     * InitMenuImageState becomes Completed and addUpdateActionComleted writes the completion flag.
     * A failed upload is only logged and ends the chain.
     */
    fun uploadMenuImagesToCloud(list: ArrayList<Menu>, count: Int) {
        val mAuth = FirebaseAuth.getInstance()

        if (mAuth.currentUser != null && list.isNotEmpty()) {
            val masterMail = AppData.masterMail

            val firestore =
                db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.AppVersionCode.description)
                    .collection(Constants.FireStoreCollections.USERS.description)
                    .document(masterMail)
                    .collection(Constants.FireStoreCollections.DB_TABLES.description).document()
            db = FirebaseFirestore.getInstance()
            var counter = count
            val element = list[count]

            if (element.imgData != null) {
                try {
                    val ref = FirebaseStorage.getInstance().reference

                    val imageBitmap = BitmapFactory.decodeByteArray(
                        element.imgData, 0, element.imgData!!.size
                    )

                    val baos = ByteArrayOutputStream()
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                    val data2 =
                        baos.toByteArray()

                    val imagesRef = ref.child(
                        "$masterMail/${Constants.TableName.MENU.description}/${element.id}"
                    )
                    val uploadTask = imagesRef.putStream(ByteArrayInputStream(data2))
                    uploadTask.addOnSuccessListener {
                        // counter is the index just finished plus one; when it equals the list
                        // size, this was the last menu.
                        if (++counter == list.size) {
                            // last index
                            log.info("SuccessFull -> ALL uploadMenuImagesToCloud")
                            settingsService.insertOrUpdate(
                                "InitMenuImageState",
                                "Completed"
                            )
                            addUpdateActionComleted()
                        } else {
                            log.info("SuccessFull -> uploadMenuImagesToCloud " + element.menuName)
                            uploadMenuImagesToCloud(list, count + 1)
                        }
                    }.addOnFailureListener {
                        log.error(
                            "SuccessFull -> uploadMenuImagesToCloud " +
                                    it.message, Unit
                        )
                    }
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    log.error("printStackTrace(): ", Unit)
                }
            } else {
                if (++counter == list.size) {
                    // last index
                    log.info("SuccessFull -> ALL uploadMenuImagesToCloud")
                    settingsService.insertOrUpdate(
                        "InitMenuImageState",
                        "Completed"
                    )
                    addUpdateActionComleted()
                } else {
                    log.info("SuccessFull -> uploadMenuImagesToCloud -> No Image " + element.menuName)
                    uploadMenuImagesToCloud(list, count + 1)
                }
            }
        }
        if (list.isEmpty()) {
            settingsService.insertOrUpdate(
                "InitMenuImageState", "Completed"
            )
            addUpdateActionComleted()
        }
    }

    /**
     * Marks UpdateMenuImageState InProgress and uploads the first menu's image. A one-item list
     * ends with Completed; a longer list continues through uploadMenuImagesToCloud from index 1
     * and its Init state keys.
     */
    fun uploadMenuImagesToCloudSingle(
        list: ArrayList<Menu>
    ) {
        settingsService.insertOrUpdate(
            "UpdateMenuImageState",
            "InProgress"
        )

        val mAuth = FirebaseAuth.getInstance()

        if (mAuth.currentUser != null && list.isNotEmpty()) {
            val masterMail = AppData.masterMail

            val firestore =
                db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.AppVersionCode.description)
                    .collection(Constants.FireStoreCollections.USERS.description)
                    .document(masterMail)
                    .collection(Constants.FireStoreCollections.DB_TABLES.description).document()
            db = FirebaseFirestore.getInstance()
            var count = 0
            val element = list[count]

            if (element.imgData != null) {
                try {
                    val ref = FirebaseStorage.getInstance().reference

                    val imageBitmap = BitmapFactory.decodeByteArray(
                        element.imgData, 0, element.imgData!!.size
                    )

                    val baos = ByteArrayOutputStream()
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                    val data2 =
                        baos.toByteArray()

                    val imagesRef = ref.child(
                        "$masterMail/${Constants.TableName.MENU.description}/${element.id}"
                    )
                    val uploadTask = imagesRef.putStream(ByteArrayInputStream(data2))
                    uploadTask.addOnSuccessListener {
                        if (++count == list.size) {
                            // last index
                            log.info("SuccessFull -> ALL uploadMenuImagesToCloud")
                            settingsService.insertOrUpdate(
                                "UpdateMenuImageState",
                                "Completed"
                            )
                        } else {
                            log.info("SuccessFull -> uploadMenuImagesToCloud " + element.menuName)
                            uploadMenuImagesToCloud(list, count++)
                        }
                    }.addOnFailureListener {
                        log.error(
                            "SuccessFull -> uploadMenuImagesToCloud " +
                                    it.message, Unit
                        )
                    }
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    log.error("printStackTrace(): ", Unit)
                }
            } else {
                if (++count == list.size) {
                    // last index
                    log.info("SuccessFull -> ALL uploadMenuImagesToCloud")
                    settingsService.insertOrUpdate(
                        "UpdateMenuImageState",
                        "Completed"
                    )
                } else {
                    log.info("SuccessFull -> uploadMenuImagesToCloud -> No Image " + element.menuName)
                    uploadMenuImagesToCloud(list, count++)
                }
            }
        }
        if (list.isEmpty()) {
            settingsService.insertOrUpdate(
                "UpdateMenuImageState", "Completed"
            )
        }
    }

    /**
     * Uploads the restaurant picture, or the banner when there is no picture, as PNG to
     * {masterMail}/RESTAURANT_DATA/Rest_Image/{id} or Rest_Banner/{id}. It puts the download URL
     * into the data, clears the uploaded bytes and writes the whole object to
     * RESTAURANT_DATA/{id}. When a picture is present, the banner is not uploaded and stays in the
     * object as it is.
     */
    fun uploadRestImagesToCloud(data: RestaurantData) {
        if (FirebaseAuth.getInstance().currentUser == null) {
            return
        }
        val userId: String = AppData.masterMail
        val rootDocumentRef: DocumentReference =
            db.collection(Constants.FireStoreCollections.VERSION.getDescription()).document(
                Constants.FireStoreCollections.USERS.getDescription()
            ).collection(userId).document(Constants.FireStoreCollections.DB_TABLES.getDescription())

        db = FirebaseFirestore.getInstance()
        val storageRef: StorageReference = FirebaseStorage.getInstance().getReference()
        if (data.imgRest != null) {
            try {
                val bitmap = BitmapFactory.decodeByteArray(data.imgRest, 0, data.imgRest.size)
                val baos = ByteArrayOutputStream()
                // PNG is lossless, so compress ignores the quality value 50.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
                val bytes = baos.toByteArray()
                val imgPath: StorageReference =
                    storageRef.child(userId + "/" + Constants.TableName.RESTAURANT_DATA.getDescription() + "/" + "Rest_Image" + "/" + data.id)
                val uploadTask1 = imgPath.putStream(ByteArrayInputStream(bytes))
                uploadTask1.addOnSuccessListener {
                    // The download URL is requested from the same storage path that was just
                    // written.
                    val ref = storageRef.child(userId + "/" + Constants.TableName.RESTAURANT_DATA.getDescription() + "/" + "Rest_Image" + "/" + data.id).downloadUrl
                    // With a null URL the picture bytes are kept, and the document is written with
                    // them.
                    ref.addOnSuccessListener { uri ->
                        if (uri != null) {
                            data.imgWebLink = uri.toString()
                            data.imgRest = null
                        }
                        val docRef: DocumentReference =
                            rootDocumentRef.collection(Constants.TableName.RESTAURANT_DATA.getDescription())
                                .document(data.id.toString())
                        // Write failures are only logged; the caller gets no result either way.
                        docRef.set(data).addOnFailureListener { exception ->
                            logger.firebaseErrorLog("uploadRestImagesToCloud", exception)
                        }
                    }
                }.addOnFailureListener { exception ->
                    logger.firebaseErrorLog("uploadRestImagesToCloud", exception)
                }
            } catch (ex: UnsupportedEncodingException) {
                log.error("printStackTrace(): ", ex.printStackTrace())
            }
        } else {
            data.imgRest = null
            data.imgWebLink = ""
            if (data.banner != null) {
                val bitmap = BitmapFactory.decodeByteArray(data.banner, 0, data.banner.size)
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
                val bytes = baos.toByteArray()
                val imgPath: StorageReference =
                    storageRef.child(userId + "/" + Constants.TableName.RESTAURANT_DATA.getDescription() + "/" + "Rest_Banner" + "/" + data.id)
                val uploadTask2 = imgPath.putStream(ByteArrayInputStream(bytes))
                // Here the URL comes from the upload snapshot's own storage reference.
                uploadTask2.addOnSuccessListener { taskSnapshot ->
                    val ref = taskSnapshot.storage.downloadUrl
                    ref.addOnSuccessListener { uri ->
                        if (uri != null) {
                            data.bannerWeblink = uri.toString()
                            data.banner = null
                        }
                        val docRef: DocumentReference =
                            rootDocumentRef.collection(Constants.TableName.RESTAURANT_DATA.getDescription())
                                .document(data.id.toString())
                        docRef.set(data).addOnFailureListener { exception ->
                            logger.firebaseErrorLog("uploadRestImagesToCloud", exception)
                        }
                    }
                }.addOnFailureListener { exception ->
                    logger.firebaseErrorLog("uploadRestImagesToCloud", exception)
                }
            } else {
                // With neither image, both links are set to empty strings and only the data is
                // written.
                data.banner = null
                data.bannerWeblink = ""
                val docRef: DocumentReference =
                    rootDocumentRef.collection(Constants.TableName.RESTAURANT_DATA.getDescription())
                        .document(data.id.toString())
                docRef.set(data).addOnSuccessListener {
                    log.info("uploadRestImagesToCloud -> Rest Data uploaded")
                }.addOnFailureListener { exception ->
                    logger.firebaseErrorLog("uploadRestImagesToCloud", exception)
                }
            }
        }
    }

    /** Debug message of the image upload steps. */
    private fun alertD(message: String) {
        log.debug(message)
    }

    /**
     * Same upload as uploadRestImagesToCloud, tracked in UpdateRestImageState and a
     * shared-preference key. The state is set to InProgress before the sign-in check, so a
     * signed-out call leaves it at InProgress. Only the picture path sets Success and
     * AppData.isUpdateFound. The banner and no-image paths store the link or "End" in preferences
     * on success and set the state only on failure.
     */
    fun uploadRestImagesToCloudSingle(data: RestaurantData) {
        settingsService.insertOrUpdate("UpdateRestImageState", "InProgress")
        if (FirebaseAuth.getInstance().currentUser == null) {
            return
        }
        val userId: String = AppData.masterMail
        val rootDocumentRef: DocumentReference =
            db.collection(Constants.FireStoreCollections.VERSION.getDescription()).document(
                Constants.FireStoreCollections.USERS.getDescription()
            ).collection(userId).document(Constants.FireStoreCollections.DB_TABLES.getDescription())

        db = FirebaseFirestore.getInstance()
        val storageRef: StorageReference = FirebaseStorage.getInstance().getReference()
        if (data.imgRest != null) {
            try {
                val bitmap = BitmapFactory.decodeByteArray(data.imgRest, 0, data.imgRest.size)
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
                val bytes = baos.toByteArray()
                val imgPath: StorageReference =
                    storageRef.child(userId + "/" + Constants.TableName.RESTAURANT_DATA.getDescription() + "/" + "Rest_Image" + "/" + data.id)
                val uploadTask1 = imgPath.putStream(ByteArrayInputStream(bytes))
                uploadTask1.addOnSuccessListener {
                    alertD("Image File uploading succesfully Refreshing Rest item")
                    val ref = storageRef.child(userId + "/" + Constants.TableName.RESTAURANT_DATA.getDescription() + "/" + "Rest_Image" + "/" + data.id).downloadUrl
                    ref.addOnSuccessListener { uri ->
                        if (uri != null) {
                            data.imgWebLink = uri.toString()
                            data.imgRest = null
                        }
                        // In this variant the banner is cleared from the object after a picture
                        // upload, so the stored document carries an empty banner link.
                        data.banner = null
                        data.bannerWeblink = ""
                        val docRef: DocumentReference =
                            rootDocumentRef.collection(Constants.TableName.RESTAURANT_DATA.getDescription())
                                .document(data.id.toString())
                        docRef.set(data).addOnSuccessListener {
                            PreferenceServiceImpl().put(
                                context,
                                Constants.shared_pref_isUploadRestImagesToCloudSingleVer_key,
                                data.imgWebLink,
                                null
                            )
                            settingsService.insertOrUpdate("UpdateRestImageState", "Success")
                            PreferenceServiceImpl().put(
                                context,
                                Constants.shared_pref_isUploadRestImagesToCloudSingleVer_key,
                                data.imgWebLink,
                                null
                            )
                            alertD("Rest Data Refreshing Downloading Rest Image from cloud")
                            AppData.isUpdateFound = true
                        }.addOnFailureListener {
                            settingsService.insertOrUpdate(
                                "UpdateRestImageState",
                                "Failed"
                            )
                            alertD("Rest Image Uploading Issue")
                        }
                    }
                }.addOnFailureListener { exception ->
                    settingsService.insertOrUpdate(
                        "UpdateRestImageState",
                        "Failed"
                    )
                    logger.firebaseErrorLog(
                        "uploadRestImagesToCloudSingleVer",
                        exception
                    )
                    logger.firebaseErrorLog("uploadRestImagesToCloudSingleVer", exception)
                }
            } catch (ex: UnsupportedEncodingException) {
                log.error("printStackTrace(): ", ex.printStackTrace())
            }
        } else {
            data.imgRest = null
            data.imgWebLink = ""
            if (data.banner != null) {
                val bitmap = BitmapFactory.decodeByteArray(data.banner, 0, data.banner.size)
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
                val bytes = baos.toByteArray()
                val imgPath: StorageReference =
                    storageRef.child(userId + "/" + Constants.TableName.RESTAURANT_DATA.getDescription() + "/" + "Rest_Banner" + "/" + data.id)
                val uploadTask2 = imgPath.putStream(ByteArrayInputStream(bytes))
                uploadTask2.addOnSuccessListener { taskSnapshot ->
                    val ref = taskSnapshot.storage.downloadUrl
                    ref.addOnSuccessListener(OnSuccessListener {  uri : Uri? ->
                        if (uri != null) {
                            data.bannerWeblink = uri.toString()
                            data.banner = null
                        }
                        val docRef: DocumentReference =
                            rootDocumentRef.collection(Constants.TableName.RESTAURANT_DATA.getDescription())
                                .document(data.id.toString())
                        docRef.set(data).addOnSuccessListener {
                            PreferenceServiceImpl().put(
                                context,
                                Constants.shared_pref_isUploadRestImagesToCloudSingleVer_key,
                                data.bannerWeblink,
                                null
                            )
                            alertD("Banner Data Refreshing ...")
                        }.addOnFailureListener {
                            settingsService.insertOrUpdate(
                                "UpdateRestImageState",
                                "Failed"
                            )
                            alertD("Rest Banner Uploading Issue")
                        }
                    })
                }.addOnFailureListener { exception ->
                    settingsService.insertOrUpdate("UpdateRestImageState", "Failed")
                    logger.firebaseErrorLog(
                        "uploadRestImagesToCloudSingleVer",
                        exception
                    )
                    logger.firebaseErrorLog("uploadRestImagesToCloudSingleVer", exception)
                }
            } else {
                data.banner = null
                data.bannerWeblink = ""
                val docRef: DocumentReference =
                    rootDocumentRef.collection(Constants.TableName.RESTAURANT_DATA.getDescription())
                        .document(data.id.toString())
                docRef.set(data).addOnSuccessListener {
                    PreferenceServiceImpl().put(
                        context,
                        Constants.shared_pref_isUploadRestImagesToCloudSingleVer_key,
                        "End",
                        null
                    )
                }.addOnFailureListener {
                    settingsService.insertOrUpdate("UpdateRestImageState", "Failed")
                    alertD("Rest Data Uploading Issue")
                }
            }
        }
    }

    /**
     * Sends this device's waiting operations. It returns at once when nobody is signed in or the
     * lock is already held. Otherwise it takes the lock, prunes CLOUD_OPERATIONS, reads up to 100
     * waiting rows oldest first and hands them on. checkUploadWaitingDataListSize releases the
     * lock as the rows report back.
     */
    fun uploadWaitingDataToCloud() {
        logger.method(
            "uploadWaitingDataToCloud",
            "start -> Lock -> " + AppData.uploadWaitingDataToCloudLock.get()
        )
        // The sign-in check comes before the lock, so a signed-out call never takes it.
        FirebaseAuth.getInstance().currentUser ?: return
        if (AppData.uploadWaitingDataToCloudLock.get()) {
            return
        }
        AppData.uploadWaitingDataToCloudLock.set(true)
        // The failure listener clears the lock; after a read, it opens once every operation sent
        // has reported back. When the read fails, onFailureListener runs and onSuccessListener
        // still follows with whatever rows were read before the error.
        val callback = object {
            fun onSuccessListener(list: List<CloudOperation>) {
                logger.method("uploadWaitingDataToCloud", "Result -> operations ::: size = " + list.size)
                // The lock opens when every operation sent has reported back.
                CloudDataOperationRepository().uploadWaitingOperations(list)
            }

            fun onFailureListener(cause: Exception) {
                AppData.uploadWaitingDataToCloudLock.set(false)
            }
        }
        val serviceLog: Logger = cloudOperationFirebaseService.log
        serviceLog.info("CloudOperationsFirebaseSyncServiceImp -> createListForSendingOperation -> limit : 100")
        val writableDatabase: SQLiteDatabase = AppData.dbHelper.writableDatabase
        val list = ArrayList<CloudOperation>()
        // Remove operations that are no longer used
        try {
            writableDatabase.execSQL("DELETE FROM CLOUD_OPERATIONS WHERE OPERATION_STATE = 2")
        } catch (e: Exception) {
            serviceLog.error("CloudOperationsFirebaseSyncServiceImp -> createListForSendingOperation -> deleteQueryForNotUseOp Err: " + e.message)
        }
        // Drop superseded waiting operations; SETTINGS and SYSTEM_STATUS rows are kept
        try {
            // For each ITEM_ID and TABLE_NAME pair that has a waiting row of a type other than 1,
            // every row of that pair is deleted, whatever its state. The exceptions are the newest
            // waiting row of a type other than 1 and the newest waiting row of type 1. Example:
            // item 7 of MEAL with waiting rows type 1 at t=100, type 2 at t=200 and type 2 at
            // t=300 keeps t=100 and t=300. Row-value comparisons need SQLite 3.15 or later.
            writableDatabase.execSQL("DELETE FROM CLOUD_OPERATIONS  WHERE (ITEM_ID, TABLE_NAME) IN (     SELECT ITEM_ID, TABLE_NAME FROM (        SELECT ITEM_ID, TABLE_NAME, MAX(OPERATION_TIME_MILLIS) AS max_time        FROM CLOUD_OPERATIONS        WHERE OPERATION_STATE = 3 AND OPERATION_TYPE != 1        AND TABLE_NAME NOT IN ('SETTINGS', 'SYSTEM_STATUS')        GROUP BY ITEM_ID, TABLE_NAME    ) AS grouped)AND NOT (ITEM_ID, OPERATION_TIME_MILLIS, TABLE_NAME) IN (    SELECT ITEM_ID, MAX(OPERATION_TIME_MILLIS) AS max_time, TABLE_NAME    FROM CLOUD_OPERATIONS    WHERE OPERATION_STATE = 3 AND OPERATION_TYPE != 1    AND TABLE_NAME NOT IN ('SETTINGS', 'SYSTEM_STATUS')    GROUP BY ITEM_ID, TABLE_NAME)AND NOT (ITEM_ID, OPERATION_TIME_MILLIS, TABLE_NAME) IN (    SELECT ITEM_ID, MAX(OPERATION_TIME_MILLIS) AS max_time, TABLE_NAME    FROM CLOUD_OPERATIONS    WHERE OPERATION_STATE = 3 AND OPERATION_TYPE = 1    AND TABLE_NAME NOT IN ('SETTINGS', 'SYSTEM_STATUS')    GROUP BY ITEM_ID, TABLE_NAME)AND TABLE_NAME NOT IN ('SETTINGS', 'SYSTEM_STATUS');")
        } catch (e: Exception) {
            serviceLog.error("CloudOperationsFirebaseSyncServiceImp -> createListForSendingOperation -> deleteQueryForOldOp Err: " + e.message)
        }
        try {
            // Reads only rows in state 3, oldest first and at most 100 per call; any rows beyond
            // that wait for the next call.
            val cursor = writableDatabase.rawQuery(
                "SELECT ID, TABLE_NAME, ITEM_ID, OPERATION_TYPE , OPERATION_STATE,OPERATION_TIME,OPERATION_TIME_MILLIS FROM CLOUD_OPERATIONS WHERE OPERATION_STATE =? ORDER BY OPERATION_TIME_MILLIS ASC  LIMIT 100",
                arrayOf(3.toString())
            )
            // `use` closes the cursor even if reading a row throws.
            cursor.use {
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(cursor.getColumnIndex("ID"))
                    val tableName = cursor.getString(cursor.getColumnIndex("TABLE_NAME"))
                    val itemId = cursor.getLong(cursor.getColumnIndex("ITEM_ID"))
                    val operationType = cursor.getInt(cursor.getColumnIndex("OPERATION_TYPE"))
                    val operationState = cursor.getInt(cursor.getColumnIndex("OPERATION_STATE"))
                    val operationTime = cursor.getString(cursor.getColumnIndex("OPERATION_TIME"))
                    val operationTimeMillis = cursor.getLong(cursor.getColumnIndex("OPERATION_TIME_MILLIS"))
                    serviceLog.info("CloudOperationsFirebaseSyncServiceImp -> add From Database -> OperationId  : " + id)
                    val date: Date?
                    if (operationTime != null) {
                        // OPERATION_TIME is parsed as yyyy-MM-dd HH:mm:ss in the device time zone.
                        // An unparsable or null value gives a null date, while the millis column
                        // is still kept.
                        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        format.timeZone = TimeZone.getDefault()
                        date = try {
                            format.parse(operationTime)
                        } catch (e: ParseException) {
                            e.printStackTrace()
                            null
                        }
                    } else {
                        date = null
                    }
                    // Each row becomes a CloudOperation carrying its id, table, item id, type,
                    // state, parsed date and millis.
                    list.add(CloudOperation(id, tableName, itemId, operationType, operationState, date, operationTimeMillis))
                }
            }
        } catch (e: Exception) {
            serviceLog.info("CloudOperationsFirebaseSyncServiceImp -> createListForSendingOperation -> ERROR :>  " + e.cause)
            callback.onFailureListener(e)
        }
        serviceLog.info("CloudOperationsFirebaseSyncServiceImp -> Resualt return success  Size " + list.size)
        callback.onSuccessListener(list)
    }

    /**
     * Uses the same five-second gate as playBeep, so the first call only arms it. When the gate
     * fires, Android O and later cancel any running vibration and vibrate for 150 ms at default
     * amplitude; older versions vibrate for 1000 ms.
     */
    fun vibrate() {
        if (AppData.lastSyncDateForVibrate.get() == 0L) {
            AppData.lastSyncDateForVibrate.set(System.currentTimeMillis() + 5000)
        }
        if (AppData.lastSyncDateForVibrate.get() < System.currentTimeMillis()) {
            AppData.lastSyncDateForVibrate.set(System.currentTimeMillis() + 5000)
            val vibrator: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.cancel()
                vibrator.vibrate(
                    VibrationEffect.createOneShot(
                        150,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            } else {
                //deprecated in API 26
                vibrator.vibrate(1000)
            }
        }
    }
}
