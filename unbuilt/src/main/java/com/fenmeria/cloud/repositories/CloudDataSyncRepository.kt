package com.fenmeria.cloud.repositories

import android.content.Context
import android.provider.Settings
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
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

// Sets up the logger, the Firestore handle and the services taken from the
// application component, and holds the fields that those services are stored in.
class CloudDataSyncRepository constructor(private val context: Context) {
    private val log: Logger = LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
    val logger = LoggerUtil(CloudDataSyncRepository::class.java)
    private var db: FirebaseFirestore = FirebaseFirestore.getInstance()

    private var channelId: String

    val mealService: MealService
    val mealCategoryService: MealCategoryServiceImpl
    val customerService: CustomerService
    val tableService: TableService
    private val restaurantService: RestaurantDataService
    private val propertyService: PropertyService
    val userService: UserService
    val settingsService: SettingsService
    val tableCategoryService: TableCategoryServiceImpl
    private val rezervationService: RezervationServiceImpl
    val orderService: OrderService
    val pocketOrderService: PocketOrderServiceImpl
    val cloudOperationService: CloudOperationService
    val menuService: MenuService
    private val expenseService: ExpenseServiceImpl
    private val printerSelectionService: PrinterSelectionService
    val unitTypeService: UnitTypeServiceImpl
    val systemStatusService: SystemStatusServiceImpl
    private val stockHistoryService: StockHistoryServiceImpl
    val playStoreManagerService: PlayStoreManagerServiceImpl
    private val userLicenseService: UserLicenseServiceImp
    private val subscriptionManagementService: SubscriptionManagementService
    private val cloudDevicesSyncAndStatus: CloudDevicesSyncAndStatusServiceImp
    private val cloudOperationFirebaseService: CloudOperationsFirebaseSyncServiceImp

    init {
        // The instance is not kept; the call throws if the default Firebase app has not been
        // initialised.
        FirebaseDatabase.getInstance()
        val df: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // The value is not kept; the assertion only makes construction throw if the platform
        // returns no device id.
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)!!
        channelId = Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code

        // Every lookup asserts that the application component exists and is a DaggerAppComponent,
        // and that the service is non-null; any failure aborts the whole constructor, so the
        // component must be built before this repository is.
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
        // These three are created here rather than taken from the component, so each repository
        // holds its own instances.
        this.subscriptionManagementService = SubscriptionManagementService()
        this.cloudDevicesSyncAndStatus = CloudDevicesSyncAndStatusServiceImp()
        this.cloudOperationFirebaseService = CloudOperationsFirebaseSyncServiceImp()

        // Persistence keeps a local cache, so reads and queued writes keep working while the
        // device is offline.
        val settings = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(true)
            .build()
        // Firestore accepts new settings only before the instance is first used; if anything else
        // in the process has already touched the shared default instance, this assignment throws
        // IllegalStateException and construction fails.
        db.firestoreSettings = settings
        df.timeZone = TimeZone.getDefault()
    }

    // Maps a global settings code to the key it is stored under in the cloud.
    private fun getGlobalSettingsName(i: Int): String {
        // Each cloud key is spelled exactly like its constant's name, so a new global setting
        // needs its own branch here. A code that matches no branch yields an empty string, which
        // callers must treat as having no cloud key.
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
}
