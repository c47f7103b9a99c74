package com.fenmeria.activity

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceFragmentCompat.OnPreferenceStartFragmentCallback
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
import com.fenmeria.services.PlayStoreControllerService
import com.fenmeria.services.PlayStoreWaiterControllerService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.reposkitchen.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Objects
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Implements several observer interfaces. onResume makes this instance the only entry in each
 * matching AppData observer list, so one activity at a time receives these callbacks.
 */
open class ServiceUserActivity : IdleStateCheckFragmentAppCompactActivity(), NavigationView.OnNavigationItemSelectedListener, CashRefreshObserver, WaiterActionObserver, CloudSyncActivityObserver, ChatObserver, CloudAdmonitionObserver, InternetConnectionObserver, NotificationWarnObserver, OnPreferenceStartFragmentCallback {
    /**
     * Must be assigned before the first onResume, which dereferences it with !!.
     */
    var busWrapper: KitchenUserActivity5? = null
    var dialog: AlertDialog? = null
    var settingsService: SettingsService? = null
    var backupDBPath = ""

    val mMessageReceiver = LoginActivity2(this, 5)

    // Restarts the background services, registers this activity with the observer lists,
    // restarts the screen saver timer and offers a pending database restore.
    public final override fun onResume() {
        super.onResume()
        log.info("im in ServiceUserActivity " + "onResume")
        // Runs only when a flavor description equals "kitchenPlay", masterMail is non-empty and
        // the service is not already running. A repeated resume therefore does not start it twice.
        if ((Constants.FlavorType.REPOS_PLAY_STORE.getDescription() == "kitchenPlay" || Constants.FlavorType.BUPOS_PLAY_STORE.getDescription() == "kitchenPlay") && !isMyServiceRunning(PlayStoreControllerService::class.java) && !AppData.masterMail.equals("")) {
            // From API 26 a service started from here must go through startForegroundService. The
            // service then has to call startForeground shortly after it starts, or the system
            // stops it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                log.info("PlayStoreControllerService startForegroundService-2 " + "onResume")
                ContextCompat.startForegroundService(this, Intent(this, PlayStoreControllerService::class.java))
                log.info("PlayStoreControllerService startForegroundService-3 " + "onResume")
            } else {
                log.info("PlayStoreControllerService.2 startService " + "onResume")
                startService(Intent(this, PlayStoreControllerService::class.java))
            }
        }

        // Unlike the block above, this depends on the REPOS_PLAY_STORE flavor alone.
        if (Constants.FlavorType.REPOS_PLAY_STORE.getDescription() == "kitchenPlay" && !isMyServiceRunning(PlayStoreWaiterControllerService::class.java) && !AppData.masterMail.equals("")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                log.info("PlayStoreWaiterControllerService startForegroundService-1 " + "onResume")
                ContextCompat.startForegroundService(this, Intent(this, PlayStoreWaiterControllerService::class.java))
                log.info("PlayStoreWaiterControllerService startForegroundService-2 " + "onResume")
            } else {
                log.info("PlayStoreWaiterControllerService.1 startService " + "onResume")
                startService(Intent(this, PlayStoreWaiterControllerService::class.java))
            }
        }

        log.info("ServiceUserActivity startForegroundService -> OnlineSystemServiceForeground")
        val telephonyManager =
            this@ServiceUserActivity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager


        val onlineServiceClass = DeviceUtils.generateOnlineServiceClass()
        ServiceUtil.getInstance().startMyService(this, onlineServiceClass)
        // Start time for the duration logged at the end of onResume. For example, a begin of 1000
        // and an end of 1250 logs "250ms".
        val begin = System.currentTimeMillis()
        // Marks the activity as active on every resume, before the observer lists are taken over.
        AppData.isActivityActive = true
        val syncLog = LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        val log2 = LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
        val firebaseFirestore = FirebaseFirestore.getInstance()
        val firebaseDatabase = FirebaseDatabase.getInstance()
        // Pattern yields a 24-hour timestamp with seconds, zero-padded, with date and time
        // separated by one space.
        val simpleDateFormat: DateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Throws if the secure setting returns null.
        val androidId =
            Settings.Secure.getString(contentResolver, "android_id")!!
        val reposCloudDataSync =
            Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.getCode()
        // Each !! makes onResume throw NullPointerException if the component lacks that service.
        // The cast throws ClassCastException if the component is not a DaggerAppComponent.
        val mealService = (AppData.mainApplication.component as DaggerAppComponent).mealService!!
        (AppData.mainApplication.component as DaggerAppComponent).mealCategoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).customerService!!
        val cloudTableService =
            (AppData.mainApplication.component as DaggerAppComponent).tableService!!
        val onlineSyncTableService =
            (AppData.mainApplication.component as DaggerAppComponent).onlineSyncTableService!!
        (AppData.mainApplication.component as DaggerAppComponent).restaurantDataService!!
        (AppData.mainApplication.component as DaggerAppComponent).propertyService!!
        (AppData.mainApplication.component as DaggerAppComponent).userService!!
        (AppData.mainApplication.component as DaggerAppComponent).settingsService!!
        val tableCategoryService =
            (AppData.mainApplication.component as DaggerAppComponent).tableCategoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).rezervationService!!
        val orderService = (AppData.mainApplication.component as DaggerAppComponent).orderService!!
        (AppData.mainApplication.component as DaggerAppComponent).pocketOrderService!!
        (AppData.mainApplication.component as DaggerAppComponent).cloudOperationService!!
        val menuService =
            (AppData.mainApplication.component as DaggerAppComponent).menuService!!
        (AppData.mainApplication.component as DaggerAppComponent).expenseService!!
        (AppData.mainApplication.component as DaggerAppComponent).printerSelectionService!!
        (AppData.mainApplication.component as DaggerAppComponent).unitTypeService!!
        (AppData.mainApplication.component as DaggerAppComponent).systemStatusService!!
        (AppData.mainApplication.component as DaggerAppComponent).stockHistoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).playStoreManagerService!!
        (AppData.mainApplication.component as DaggerAppComponent).userLicenseService!!
        SubscriptionManagementService()
        val logger =
            LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        val cloudFirestoreRef = FirebaseFirestore.getInstance()
        FirebaseAuth.getInstance()
        Objects.requireNonNull(AppData.mainApplication.component)
        val orderService1 =
            (AppData.mainApplication.component as DaggerAppComponent).orderService
        Objects.requireNonNull(AppData.mainApplication.component)
        val settingsService1 =
            (AppData.mainApplication.component as DaggerAppComponent).settingsService
        val localActionMap = HashMap<Any, Any>()
        val cloudOperationFirebaseSyncServiceImplog =
            LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        Objects.requireNonNull(AppData.mainApplication.component)
        val settingsService2 =
            (AppData.mainApplication.component as DaggerAppComponent).settingsService
        Objects.requireNonNull(AppData.mainApplication.component)
        val cloudOperationService1 =
            (AppData.mainApplication.component as DaggerAppComponent).cloudOperationService
        // Enables Firestore's local persistence. Firestore settings must be in place before the
        // instance is first used.
        val settings =
            FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
        cloudFirestoreRef.firestoreSettings = settings
        // Formats with the device's current default time zone.
        simpleDateFormat.timeZone = TimeZone.getDefault()
        val listenerList = AppData.mCloudSyncActivityObservers
        // Clearing before adding leaves this activity as the only cloud sync observer. The most
        // recently resumed instance therefore receives the callbacks, and earlier ones stop
        // receiving them.
        listenerList.clear()
        listenerList.add(this)
        ChatDataService()
        val listenerList1 = AppData.mChatObservers
        // The same clear-then-add rule applies: this instance becomes the sole chat observer.
        listenerList1.clear()
        listenerList1.add(this)
        val logger2 =
            LoggerFactory.getLogger(CloudDataOperationRepository::class.java)!!
        val cloudDataOperationRepositoryog =
            LoggerFactory.getLogger(CloudDataOperationRepository::class.java)
        val firebaseCrashlytics2 = FirebaseCrashlytics.getInstance()
        val firebaseFirestore2 = FirebaseFirestore.getInstance()
        val firebaseDatabase2 = FirebaseDatabase.getInstance()
        (DeviceUtils.getInstance(
            MainApplication.appContext!!
        ).generateUniqueID())
        (AppData.mainApplication.component as DaggerAppComponent).mealService!!
        (AppData.mainApplication.component as DaggerAppComponent).mealCategoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).customerService!!
        (AppData.mainApplication.component as DaggerAppComponent).tableService!!
        (AppData.mainApplication.component as DaggerAppComponent).onlineSyncTableService!!
        (AppData.mainApplication.component as DaggerAppComponent).restaurantDataService!!
        (AppData.mainApplication.component as DaggerAppComponent).propertyService!!
        (AppData.mainApplication.component as DaggerAppComponent).userService!!
        (AppData.mainApplication.component as DaggerAppComponent).settingsService!!
        (AppData.mainApplication.component as DaggerAppComponent).tableCategoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).rezervationService!!
        (AppData.mainApplication.component as DaggerAppComponent).orderService!!
        (AppData.mainApplication.component as DaggerAppComponent).pocketOrderService!!
        (AppData.mainApplication.component as DaggerAppComponent).cloudOperationService!!
        (AppData.mainApplication.component as DaggerAppComponent).menuService!!
        (AppData.mainApplication.component as DaggerAppComponent).expenseService!!
        (AppData.mainApplication.component as DaggerAppComponent).unitTypeService!!
        (AppData.mainApplication.component as DaggerAppComponent).stockHistoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).systemStatusService!!
        val cloudDevicesSyncAndStatusServiceImplog3 =
            LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        val cloudFirestoreRef2 = FirebaseFirestore.getInstance()
        FirebaseAuth.getInstance()
        Objects.requireNonNull(AppData.mainApplication.component)
        val orderService2 =
            (AppData.mainApplication.component as DaggerAppComponent).orderService
        Objects.requireNonNull(AppData.mainApplication.component)
        val settingsService3 =
            (AppData.mainApplication.component as DaggerAppComponent).settingsService
        val localActionMap2 = HashMap<Any, Any>()
        val cloudOperationFirebaseSyncServiceImplog3 =
            LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        Objects.requireNonNull(AppData.mainApplication.component)
        val settingsService4 =
            (AppData.mainApplication.component as DaggerAppComponent).settingsService
        Objects.requireNonNull(AppData.mainApplication.component)
        val cloudOperationService2 =
            (AppData.mainApplication.component as DaggerAppComponent).cloudOperationService
        val settings2 =
            FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
        cloudFirestoreRef2.firestoreSettings = settings2
        val listenerList2 = AppData.mCloudAdmonitionObservers
        // This instance becomes the sole admonition observer.
        listenerList2.clear()
        listenerList2.add(this)
        OnlineSystemServiceForeground()
        val listenerList3 = AppData.mInternetConnectionObservers
        // This instance becomes the sole internet connection observer.
        listenerList3.clear()
        listenerList3.add(this)
        val cloudDataSyncRepositoryg =
            LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        val log3 = LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        val firebaseCrashlytics3 = FirebaseCrashlytics.getInstance()
        val firebaseFirestore3 = FirebaseFirestore.getInstance()
        val firebaseDatabase3 = FirebaseDatabase.getInstance()
        val simpleDateFormat3: DateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val androidId2 =
            Settings.Secure.getString(contentResolver, "android_id")!!
        val reposCloudDataSync2 =
            Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.getCode()
        val mealService2 = (AppData.mainApplication.component as DaggerAppComponent).mealService!!
        (AppData.mainApplication.component as DaggerAppComponent).mealCategoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).customerService!!
        val cloudDataSyncRepositoromTableService =
            (AppData.mainApplication.component as DaggerAppComponent).tableService!!
        val cloudDataSyncRepositoroomTableService=
            (AppData.mainApplication.component as DaggerAppComponent).onlineSyncTableService!!
        (AppData.mainApplication.component as DaggerAppComponent).restaurantDataService!!
        (AppData.mainApplication.component as DaggerAppComponent).propertyService!!
        (AppData.mainApplication.component as DaggerAppComponent).userService!!
        (AppData.mainApplication.component as DaggerAppComponent).settingsService!!
        val cloudDataSyncRepositoromTableCategoryService =
            (AppData.mainApplication.component as DaggerAppComponent).tableCategoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).rezervationService!!
        val cloudDataSyncRepositoronOrderService =
            (AppData.mainApplication.component as DaggerAppComponent).orderService!!
        (AppData.mainApplication.component as DaggerAppComponent).pocketOrderService!!
        (AppData.mainApplication.component as DaggerAppComponent).cloudOperationService!!
        (AppData.mainApplication.component as DaggerAppComponent).menuService!!
        (AppData.mainApplication.component as DaggerAppComponent).expenseService!!
        (AppData.mainApplication.component as DaggerAppComponent).printerSelectionService!!
        (AppData.mainApplication.component as DaggerAppComponent).unitTypeService!!
        (AppData.mainApplication.component as DaggerAppComponent).systemStatusService!!
        (AppData.mainApplication.component as DaggerAppComponent).stockHistoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).playStoreManagerService!!
        (AppData.mainApplication.component as DaggerAppComponent).userLicenseService!!
        SubscriptionManagementService()
        val cloudDevicesSyncAndStatusServiceImplpartyDevicesSyncAndStatu =
            LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        val firestore = FirebaseFirestore.getInstance()
        FirebaseAuth.getInstance()
        Objects.requireNonNull(AppData.mainApplication.component)
        val orderServicelService =
            (AppData.mainApplication.component as DaggerAppComponent).orderService
        Objects.requireNonNull(AppData.mainApplication.component)
        val settingsService5 =
            (AppData.mainApplication.component as DaggerAppComponent).settingsService
        val localActionMap3 = HashMap<Any, Any>()
        val cloudOperationFirebaseSyncServiceImp2 =
            LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        Objects.requireNonNull(AppData.mainApplication.component)
        val settingsService6 =
            (AppData.mainApplication.component as DaggerAppComponent).settingsService
        Objects.requireNonNull(AppData.mainApplication.component)
        val cloudOperationService =
            (AppData.mainApplication.component as DaggerAppComponent).cloudOperationService
        val settings3 =
            FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
        firestore.firestoreSettings = settings3
        simpleDateFormat3.timeZone = TimeZone.getDefault()
        val listenerList4 = AppData.mWaiterActionObservers
        // This instance becomes the sole waiter action observer.
        listenerList4.clear()
        listenerList4.add(this)
        val cloudSyncRepositoryg2 =
            LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        val cloudDataSyncRepositorog2 =
            LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        val firebaseCrashlytics4 = FirebaseCrashlytics.getInstance()
        val firebaseFirestore4 = FirebaseFirestore.getInstance()
        val firebaseDatabase4 = FirebaseDatabase.getInstance()
        val simpleDateFormat4: DateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val androidId3 =
            Settings.Secure.getString(contentResolver, "android_id")!!
        val reposCloudDataSync3 =
            Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.getCode()
        val mealService3 = (AppData.mainApplication.component as DaggerAppComponent).mealService!!
        (AppData.mainApplication.component as DaggerAppComponent).mealCategoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).customerService!!
        val cloudDataSyncRepositorhTableService =
            (AppData.mainApplication.component as DaggerAppComponent).tableService!!
        val cloudDataSyncRepositorohTableService =
            (AppData.mainApplication.component as DaggerAppComponent).onlineSyncTableService!!
        (AppData.mainApplication.component as DaggerAppComponent).restaurantDataService!!
        (AppData.mainApplication.component as DaggerAppComponent).propertyService!!
        (AppData.mainApplication.component as DaggerAppComponent).userService!!
        (AppData.mainApplication.component as DaggerAppComponent).settingsService!!
        val cloudDataSyncRepositorhTableCategoryService =
            (AppData.mainApplication.component as DaggerAppComponent).tableCategoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).rezervationService!!
        val cloudDataSyncRepositorhOrderService =
            (AppData.mainApplication.component as DaggerAppComponent).orderService!!
        (AppData.mainApplication.component as DaggerAppComponent).pocketOrderService!!
        (AppData.mainApplication.component as DaggerAppComponent).cloudOperationService!!
        (AppData.mainApplication.component as DaggerAppComponent).menuService!!
        (AppData.mainApplication.component as DaggerAppComponent).expenseService!!
        (AppData.mainApplication.component as DaggerAppComponent).printerSelectionService!!
        (AppData.mainApplication.component as DaggerAppComponent).unitTypeService!!
        (AppData.mainApplication.component as DaggerAppComponent).systemStatusService!!
        (AppData.mainApplication.component as DaggerAppComponent).stockHistoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).playStoreManagerService!!
        (AppData.mainApplication.component as DaggerAppComponent).userLicenseService!!
        SubscriptionManagementService()
        val cloudDevicesSyncAndStatusServiceImpllDevicesSyncAndStatuService =
            LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        val cloudFirestoreRef4 = FirebaseFirestore.getInstance()
        FirebaseAuth.getInstance()
        Objects.requireNonNull(AppData.mainApplication.component)
        val orderService5 =
            (AppData.mainApplication.component as DaggerAppComponent).orderService
        Objects.requireNonNull(AppData.mainApplication.component)
        val settingsService5Service =
            (AppData.mainApplication.component as DaggerAppComponent).settingsService
        val localActionMap5 = HashMap<Any, Any>()
        val cloudOperationFirebaseSyncServiceImp5 =
            LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        Objects.requireNonNull(AppData.mainApplication.component)
        val settingsService7 =
            (AppData.mainApplication.component as DaggerAppComponent).settingsService
        Objects.requireNonNull(AppData.mainApplication.component)
        val cloudOperationService5 =
            (AppData.mainApplication.component as DaggerAppComponent).cloudOperationService
        val settings5 =
            FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
        cloudFirestoreRef4.firestoreSettings = settings5
        simpleDateFormat4.timeZone = TimeZone.getDefault()
        val listenerList5 = AppData.mNotificationWarnObservers
        // This instance becomes the sole notification warn observer, the last of the five lists
        // taken over here.
        listenerList5.clear()
        listenerList5.add(this)
        // busWrapper is nullable but required here; if it was never assigned, onResume throws at
        // this point. The activity is registered on the bus again on every resume.
        busWrapper!!.bus.register(this@ServiceUserActivity)
        AppData.lastClickTime = System.currentTimeMillis()
        val info = ActivityManager.MemoryInfo()
        val activityManager =
            this@ServiceUserActivity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(info)
        // 0x100000 is 1,048,576 bytes, so this yields whole megabytes and integer division drops
        // the remainder. For example, 3,221,225,472 bytes gives 3072 and 1,572,864 bytes gives 1.
        val availableMegs = info.availMem / 0x100000L
        log.info("Bellek Durumu " + availableMegs.toDouble())
        try {
            // Opened once here and captured by the timer task, which reads it from a background
            // thread on every tick.
            val settings_ = getSharedPreferences("settings", Context.MODE_PRIVATE)
            // The timer lives in the companion object and is shared by every instance. Cancelling
            // and purging before replacing it leaves one polling task. Without this, each resume
            // would add a task still holding the activity it was created in.
            if (timer != null) {
                timer!!.cancel()
                timer!!.purge()
            }
            timer = Timer()
            // The first run comes 10 ms after scheduling and then one every 5000 ms, on the
            // Timer's own thread. Each run rereads "is_switched_to_password", treating a missing
            // key as false. Once it reads true, this activity is finished on every tick until the
            // timer is cancelled.
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    val isSwitched =
                        settings_.getBoolean("is_switched_to_password", false)
                    if (isSwitched) {
                        this@ServiceUserActivity.finish()
                    }
                }
            }, 10, 5000)
        } catch (t: Throwable) {
            log.error(
                "startScreenSaver error: " + Util.getErrorAndShowMsg(
                    t,
                    this@ServiceUserActivity
                )
            )
        }

        log.info(
            "Wifiname"
                    + getWifiName(this@ServiceUserActivity)
        )
        // The receiver is registered only for a flavor whose description equals "kitchenPlay". It
        // then receives local "broadcastMsg" intents from this process.
        if (Constants.FlavorType.REPOS.getDescription() == "kitchenPlay") {
            val manager = LocalBroadcastManager.getInstance(this)
            val filter = IntentFilter("broadcastMsg")
            manager.registerReceiver(mMessageReceiver, filter)
        }
        // settingsService must be set before onResume and must be a SettingsServiceImpl. A null
        // value or any other implementation makes this cast throw.
        AppData.currencyCode = (settingsService as SettingsServiceImpl).getValue("currencyCode")
        AppData.symbollocale = (settingsService as SettingsServiceImpl).getValue("symbollocale")
        // A null value keeps the current roleCode. A non-numeric value makes parseInt throw
        // NumberFormatException out of onResume. The setting is read twice, once for the check and
        // once for the parse.
        if ((settingsService as SettingsServiceImpl).getValue("lastRoleCode") != null) {
            AppData.roleCode = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("lastRoleCode"))
        }

        countItems()
        if (!backupDBPath.equals("")) {
            // Only a path ending in ".db" gets the confirm dialog; any other non-empty path gets
            // the dbop1 alert instead. An empty path skips the block.
            if (backupDBPath.endsWith(".db")) {
                val builder =
                    android.app.AlertDialog.Builder(this@ServiceUserActivity, R.style.AlertDialogTheme)
                val viewInflated = layoutInflater.inflate(
                    R.layout.dialog_2button, null
                )
                builder.setView(viewInflated)
                val txtMessage: TextView =
                    viewInflated.findViewById<View?>(R.id.txtMessage) as TextView
                val okButton: Button =
                    viewInflated.findViewById<View?>(R.id.confirm_button) as Button
                val cancelButton: Button =
                    viewInflated.findViewById<View?>(R.id.cancel_button) as Button

                // Button texts come from LoginActivity.stringResources, not from this activity's
                // resources.
                okButton.text = LoginActivity.stringResources.getString(R.string.ok)
                cancelButton.text = LoginActivity.stringResources.getString(R.string.cancel)

                // The "<br>" puts the backup path on its own line below the message.
                txtMessage.text = Html.fromHtml(
                    LoginActivity.stringResources.getString(R.string.dbop2) + "<br>" + backupDBPath
                )
                // This local dialog shadows the dialog property, which is left unchanged.
                val dialog = builder.create()
                okButton.setOnClickListener(
                    CashierUserActivityExternalSyntheticLambda44(dialog, this, backupDBPath))
                cancelButton.setOnClickListener(
                    LoginActivityExternalSyntheticLambda7(dialog, 14)
                )
                dialog.show()
            } else GuiUtil.showAlert(
                this, LoginActivity.stringResources.getString(
                    R.string.dbop1
                )
            )
            // The path is cleared on both branches, so the restore prompt or the alert appears
            // once per path, not on every later resume.
            backupDBPath = ""
        }
        // Clears the flag unconditionally once onResume reaches this point.
        if (AppData.isVoteHelperPlayStoreProcessing) AppData.isVoteHelperPlayStoreProcessing =
            false
        // Covers everything after begin was taken, including the dialog setup; the services
        // started above are not included.
        log.info("mira onResume" + (System.currentTimeMillis() - begin) + "ms")
    }

    companion object {
        /**
         * A single Timer shared across all instances of this class; onResume replaces it each
         * time.
         */
        @JvmField
        var timer: Timer? = null
        @JvmField
        val log: Logger =
            LoggerFactory.getLogger(
                ServiceUserActivity::class.java
            )
    }
}
