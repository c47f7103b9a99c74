package com.fenmeria.activity

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.fenmeria.cashObserver.CashRefreshObserver
import com.fenmeria.cashObserver.ChatObserver
import com.fenmeria.cashObserver.CloudAdmonitionObserver
import com.fenmeria.cashObserver.CloudSyncActivityObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.NotificationWarnObserver
import com.fenmeria.cashObserver.WaiterActionObserver
import com.fenmeria.cloud.ServiceUtil
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.services.ChatDataService
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.Util
import com.fenmeria.util.VoteHelper

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.TimeZone
import java.util.Timer

import org.slf4j.LoggerFactory

/**
 * Activity for the cashier user. It implements the observer interfaces itself, and on each resume
 * it puts itself into the matching AppData lists as the only entry.
 */
class CashierUserActivity : IdleStateCheckFragmentAppCompactActivity(),
    NavigationView.OnNavigationItemSelectedListener, WaiterActionObserver, CashRefreshObserver,CloudSyncActivityObserver,
    ChatObserver, CloudAdmonitionObserver, NotificationWarnObserver, InternetConnectionObserver, PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    /**
     * Must be set before onResume runs. Reading a lateinit property before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var busWrapper: BusWrapper
    /**
     * onResume casts this to SettingsServiceImpl, so any other SettingsService implementation
     * fails there with ClassCastException.
     */
    lateinit var settingsService: SettingsService



    // Starts the background services, registers this activity with the observer
    // lists, starts the screen saver timer and refreshes the header and counters.
    override fun onResume() {
        super.onResume()
        // Start of the resume timing. The elapsed milliseconds are logged at the end of the
        // method.
        val startTime = System.currentTimeMillis()
        log.info("im in CashierUserActivity onResume")
        log.info("ServiceUserActivity startForegroundService -> OnlineSystemServiceForeground")
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val serviceClass = DeviceUtils.generateOnlineServiceClass()
        ServiceUtil.getInstance().startMyService(this, serviceClass)

        // Set on every resume, before any observer is registered.
        AppData.isActivityActive = true


        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        FirebaseCrashlytics.getInstance()
        val db = FirebaseFirestore.getInstance()
        val mFirebaseDB = FirebaseDatabase.getInstance()
        val df2: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val id = Settings.Secure.getString(this.contentResolver,
            Settings.Secure.ANDROID_ID)

        val chanel_id = Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code
        (AppData.mainApplication.component as DaggerAppComponent).getMealService()
        val mealCategoryService = (AppData.mainApplication.component as DaggerAppComponent).getMealCategoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getCustomerService()
        (AppData.mainApplication.component as DaggerAppComponent).getTableService()
        (AppData.mainApplication.component as DaggerAppComponent).getOnlineSyncTableService()
        (AppData.mainApplication.component as DaggerAppComponent).getRestaurantDataService()
        (AppData.mainApplication.component as DaggerAppComponent).getPropertyService()
        (AppData.mainApplication.component as DaggerAppComponent).getUserService()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()
        (AppData.mainApplication.component as DaggerAppComponent).getTableCategoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getRezervationService()
        (AppData.mainApplication.component as DaggerAppComponent).getOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getPocketOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getCloudOperationService()
        (AppData.mainApplication.component as DaggerAppComponent).getMenuService()
        (AppData.mainApplication.component as DaggerAppComponent).getExpenseService()
        (AppData.mainApplication.component as DaggerAppComponent).getPrinterSelectionService()
        (AppData.mainApplication.component as DaggerAppComponent).getUnitTypeService()
        (AppData.mainApplication.component as DaggerAppComponent).getSystemStatusService()
        (AppData.mainApplication.component as DaggerAppComponent).getStockHistoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getPlayStoreManagerService()
        (AppData.mainApplication.component as DaggerAppComponent).getUserLicenseService()
        val subservice = SubscriptionManagementService()

        LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        val firebaseStore: FirebaseFirestore = FirebaseFirestore.getInstance()
        val firebaseAuth = FirebaseAuth.getInstance()
        val orderService = (AppData.mainApplication.component as DaggerAppComponent).getOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()


        val localSettings: HashMap<String?, String> = HashMap()
        LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()
        val cloudOperationService = (AppData.mainApplication.component as DaggerAppComponent).getCloudOperationService()
        // Persistence keeps a local cache, so reads work and writes are queued while the device is
        // offline.
        val settings = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(true)
            .build()
        // getInstance() returns the same default Firestore instance every time, so db, db1, db2
        // and db3 all refer to one object.
        db.firestoreSettings = settings
        df2.timeZone = TimeZone.getDefault()
        // Clearing before adding keeps one entry per list. A recreated activity replaces the
        // previous instance instead of adding a second one, and repeated resumes never add
        // duplicates.
        AppData.mCloudSyncActivityObservers.clear();AppData.mCloudSyncActivityObservers.add(this)


        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        FirebaseCrashlytics.getInstance()
        val db1 = FirebaseFirestore.getInstance()
        val mFirebaseDB1 = FirebaseDatabase.getInstance()
        val df21: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val id1 = Settings.Secure.getString(this.contentResolver,
            Settings.Secure.ANDROID_ID)

        val chanel_id1 = Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code
        (AppData.mainApplication.component as DaggerAppComponent).getMealService()
        val mealCategoryService1 = (AppData.mainApplication.component as DaggerAppComponent).getMealCategoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getCustomerService()
        (AppData.mainApplication.component as DaggerAppComponent).getTableService()
        (AppData.mainApplication.component as DaggerAppComponent).getOnlineSyncTableService()
        (AppData.mainApplication.component as DaggerAppComponent).getRestaurantDataService()
        (AppData.mainApplication.component as DaggerAppComponent).getPropertyService()
        (AppData.mainApplication.component as DaggerAppComponent).getUserService()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()
        (AppData.mainApplication.component as DaggerAppComponent).getTableCategoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getRezervationService()
        (AppData.mainApplication.component as DaggerAppComponent).getOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getPocketOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getCloudOperationService()
        (AppData.mainApplication.component as DaggerAppComponent).getMenuService()
        (AppData.mainApplication.component as DaggerAppComponent).getExpenseService()
        (AppData.mainApplication.component as DaggerAppComponent).getPrinterSelectionService()
        (AppData.mainApplication.component as DaggerAppComponent).getUnitTypeService()
        (AppData.mainApplication.component as DaggerAppComponent).getSystemStatusService()
        (AppData.mainApplication.component as DaggerAppComponent).getStockHistoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getPlayStoreManagerService()
        (AppData.mainApplication.component as DaggerAppComponent).getUserLicenseService()
        val subservice1 = SubscriptionManagementService()

        LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        val firebaseStore1: FirebaseFirestore = FirebaseFirestore.getInstance()
        val firebaseAuth1 = FirebaseAuth.getInstance()
        val orderService1 = (AppData.mainApplication.component as DaggerAppComponent).getOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()


        val localSettings1: HashMap<String?, String> = HashMap()
        LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()
        val cloudOperationService1 = (AppData.mainApplication.component as DaggerAppComponent).getCloudOperationService()
        val settings1 = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(true)
            .build()
        db1.firestoreSettings = settings1
        df21.timeZone = TimeZone.getDefault()
        // Same clear-then-add rule as the other observer lists: this instance becomes the only
        // entry.
        AppData.mNotificationWarnObservers.clear();AppData.mNotificationWarnObservers.add(this)



        val chatDataService = ChatDataService()
        // Same clear-then-add rule: this instance becomes the only chat observer.
        AppData.mChatObservers.clear();AppData.mChatObservers.add(this)


        LoggerFactory.getLogger(CloudDataOperationRepository::class.java)
        LoggerFactory.getLogger(CloudDataOperationRepository::class.java)
        FirebaseCrashlytics.getInstance()
        val db2 = FirebaseFirestore.getInstance()
        val mFirebaseDB2 = FirebaseDatabase.getInstance()
        // Precondition: MainApplication.appContext must already be set. The !! throws
        // NullPointerException when it is null.
        DeviceUtils.getInstance(MainApplication.appContext!!).generateUniqueID()

        (AppData.mainApplication.component as DaggerAppComponent).getMealService()
        val mealCategoryService2 = (AppData.mainApplication.component as DaggerAppComponent).getMealCategoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getCustomerService()
        (AppData.mainApplication.component as DaggerAppComponent).getTableService()
        (AppData.mainApplication.component as DaggerAppComponent).getOnlineSyncTableService()
        (AppData.mainApplication.component as DaggerAppComponent).getRestaurantDataService()
        (AppData.mainApplication.component as DaggerAppComponent).getPropertyService()
        (AppData.mainApplication.component as DaggerAppComponent).getUserService()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()
        (AppData.mainApplication.component as DaggerAppComponent).getTableCategoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getRezervationService()
        (AppData.mainApplication.component as DaggerAppComponent).getOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getPocketOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getCloudOperationService()
        (AppData.mainApplication.component as DaggerAppComponent).getMenuService()
        (AppData.mainApplication.component as DaggerAppComponent).getExpenseService()
        (AppData.mainApplication.component as DaggerAppComponent).getUnitTypeService()
        (AppData.mainApplication.component as DaggerAppComponent).getStockHistoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getSystemStatusService()
        LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        val firebaseStore2: FirebaseFirestore = FirebaseFirestore.getInstance()
        val firebaseAuth2 = FirebaseAuth.getInstance()
        val orderService2 = (AppData.mainApplication.component as DaggerAppComponent).getOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()


        val localSettings2: HashMap<String?, String> = HashMap()
        LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()
        val cloudOperationService2 = (AppData.mainApplication.component as DaggerAppComponent).getCloudOperationService()
        val settings2 = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(true)
            .build()
        db2.firestoreSettings = settings2

        // Same clear-then-add rule as the other observer lists.
        AppData.mCloudAdmonitionObservers.clear();AppData.mCloudAdmonitionObservers.add(this)

        val cloudAdmonitionService = OnlineSystemServiceForeground()

        // Same clear-then-add rule as the other observer lists.
        AppData.mInternetConnectionObservers.clear();AppData.mInternetConnectionObservers.add(this)



        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        FirebaseCrashlytics.getInstance()
        val db3 = FirebaseFirestore.getInstance()
        val mFirebaseDB3 = FirebaseDatabase.getInstance()
        val df23: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val id3 = Settings.Secure.getString(this.contentResolver,
            Settings.Secure.ANDROID_ID)

        val chanel_id3 = Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code
        (AppData.mainApplication.component as DaggerAppComponent).getMealService()
        val mealCategoryService3 = (AppData.mainApplication.component as DaggerAppComponent).getMealCategoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getCustomerService()
        (AppData.mainApplication.component as DaggerAppComponent).getTableService()
        (AppData.mainApplication.component as DaggerAppComponent).getOnlineSyncTableService()
        (AppData.mainApplication.component as DaggerAppComponent).getRestaurantDataService()
        (AppData.mainApplication.component as DaggerAppComponent).getPropertyService()
        (AppData.mainApplication.component as DaggerAppComponent).getUserService()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()
        (AppData.mainApplication.component as DaggerAppComponent).getTableCategoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getRezervationService()
        (AppData.mainApplication.component as DaggerAppComponent).getOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getPocketOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getCloudOperationService()
        (AppData.mainApplication.component as DaggerAppComponent).getMenuService()
        (AppData.mainApplication.component as DaggerAppComponent).getExpenseService()
        (AppData.mainApplication.component as DaggerAppComponent).getPrinterSelectionService()
        (AppData.mainApplication.component as DaggerAppComponent).getUnitTypeService()
        (AppData.mainApplication.component as DaggerAppComponent).getSystemStatusService()
        (AppData.mainApplication.component as DaggerAppComponent).getStockHistoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getPlayStoreManagerService()
        (AppData.mainApplication.component as DaggerAppComponent).getUserLicenseService()
        val subservice3 = SubscriptionManagementService()

        LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        val firebaseStore3: FirebaseFirestore = FirebaseFirestore.getInstance()
        val firebaseAuth3 = FirebaseAuth.getInstance()
        val orderService3 = (AppData.mainApplication.component as DaggerAppComponent).getOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()


        val localSettings3: HashMap<String?, String> = HashMap()
        LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()
        val cloudOperationService3 = (AppData.mainApplication.component as DaggerAppComponent).getCloudOperationService()
        val settings3 = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(true)
            .build()
        db3.firestoreSettings = settings3
        df23.timeZone = TimeZone.getDefault()
        // Same clear-then-add rule as the other observer lists.
        AppData.mWaiterActionObservers.clear();AppData.mWaiterActionObservers.add(this)
        // Reads busWrapper, so it must be initialised by this point.
        busWrapper.bus.register(this)
        // Every resume resets the last-click time to the current time.
        AppData.lastClickTime = System.currentTimeMillis()
        val info = ActivityManager.MemoryInfo()
        (getSystemService(ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        // shr 20 divides the byte count by 1,048,576 and gives whole MiB. For example,
        // 3,221,225,472 bytes logs as 3072.0.
        log.info("Bellek Durumu " + (info.availMem shr 20).toDouble())
        try {
            // MODE_PRIVATE limits the "settings" preferences file to this app. The same object is
            // handed to the screen saver task.
            val settings = getSharedPreferences("settings", Context.MODE_PRIVATE)
            // The timer lives in the companion object, so it outlives this activity instance. It
            // is cancelled and purged before a new one is made. Without this, each resume would
            // leave one more timer firing ScreenSaverTask every 5 seconds.
            if (timer != null) {
                timer?.cancel()
                timer?.purge()
            }
            timer = Timer()
            val task = ScreenSaverTask(this, settings)
            // The first run comes after 10 ms, then every 1000 * 5 = 5000 ms. The period is built
            // as Long to match Timer.schedule(task, long, long).
            timer?.schedule(task, 10, 1000 * 5.toLong())
        } catch (e: Throwable) {
            log.error("startScreenSaver error: " + Util.getErrorAndShowMsg(e, this))
        }
        log.info("Wifiname" + getWifiName(this))
        // The "broadcastMsg" receiver is registered only when the REPOS flavor description equals
        // "kitchenPlay". LocalBroadcastManager delivers only intents sent inside this process.
        if ((Constants.FlavorType.REPOS.description == "kitchenPlay")) {
            val bManager = LocalBroadcastManager.getInstance(this)
            val intent = IntentFilter("broadcastMsg")
            // The same mMessageReceiver instance has to be passed when unregistering, because
            // LocalBroadcastManager matches receivers by identity.
            bManager.registerReceiver(mMessageReceiver, intent)
        }
        manageHeader()
        // Currency settings are read again on every resume, so values changed elsewhere apply when
        // the activity comes back.
        AppData.currencyCode =
            (this.settingsService as SettingsServiceImpl).getValue("currencyCode")
        AppData.symbollocale =
            (this.settingsService as SettingsServiceImpl).getValue("symbollocale")
        // The null check protects the !! below. A stored value that is not a decimal integer still
        // makes toInt() throw NumberFormatException, which this method does not catch.
        if ((this.settingsService as SettingsServiceImpl).getValue("lastRoleCode") != null) {
            AppData.roleCode =
                (this.settingsService as SettingsServiceImpl).getValue("lastRoleCode")!!
                    .toInt()
        }
        countItems()
        LoggerFactory.getLogger(VoteHelper::class.java)


        val settingsService11 = (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()
        val surveyService = (AppData.mainApplication.component as DaggerAppComponent).getSurveyService()
        (AppData.mainApplication.component as DaggerAppComponent).getOrderService()
        FirebaseDatabase.getInstance()
        FirebaseAuth.getInstance()

        if ("kitchenPlay" != Constants.FlavorType.WAITER.description
            && "kitchenPlay" != Constants.FlavorType.KITCHEN.description
            && "kitchenPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
        ) {
            "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description
        }
        // The flag is always false once onResume finishes.
        if (AppData.isVoteHelperPlayStoreProcessing) {
            AppData.isVoteHelperPlayStoreProcessing = false
        }
        // Wall-clock time spent in onResume, in milliseconds.
        val dif = System.currentTimeMillis() - startTime
        log.info("yunus onResume" + dif + "ms")
    }

    /**
     * One receiver per activity instance, created when the instance is constructed.
     */
    val mMessageReceiver : BroadcastReceiver = MessageReceiver()

    companion object {
        // One logger for the class, shared by every instance.
        val log = LoggerFactory.getLogger(CashierUserActivity::class.java)
        // Shared by all instances of the activity. onResume cancels and replaces it, so at most
        // one timer created here is active at a time.
        var timer: Timer? = null
    }
}
