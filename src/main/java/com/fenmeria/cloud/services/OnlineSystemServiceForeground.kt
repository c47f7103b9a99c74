/*
 * Runs a foreground Android service that keeps this device's cloud synchronisation going. onCreate
 * takes services from the application component, schedules the survey and reservation tasks and
 * registers a connectivity receiver. If the network is up, it then either queries counter, user
 * and device status through the cloud devices service, or waits 60 s and starts
 * realtimeCloudDataSync. onStartCommand posts an ongoing notification chosen by a fixed flavor
 * string, moves the service to the foreground and sets isServiceStarted, which the hourly sync
 * loop checks on every pass. realtimeCloudDataSync pairs that loop with a Firestore snapshot
 * listener, and both run the same repository sync followed by a counter status update. onDestroy
 * clears the flag, cancels every job and scheduled future, removes the listeners and marks
 * unfinished image transfers as interrupted.
 */
package com.fenmeria.cloud.services

import android.app.ActivityOptions
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.text.format.DateUtils
import androidx.core.app.NotificationCompat
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.fenmeria.activity.AppReceiver
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.repositories.GeneralRepository
import com.fenmeria.dao.ExpenseDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.FireStoreCollections
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.model.ReposException
import com.fenmeria.services.ExpenseServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.MenuService
import com.fenmeria.services.RecordDbOperationServiceImpl
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.RezervationServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.SurveyServiceImpl
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.NetworkUtil
import com.fenmeria.util.Util
import com.reposkitchen.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.util.Date
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

open class OnlineSystemServiceForeground() : Service() {

    /**
     * Public so other code can log under this service's class name.
     */
    val log = LoggerFactory.getLogger(OnlineSystemServiceForeground::class.java)

    /**
     * Assigned only inside the flavor branches of onStartCommand; reading it before one of them
     * has run throws UninitializedPropertyAccessException.
     */
    private lateinit var  notification: Notification

    /**
     * Both futures are cancelled in stopOnlineSystemServices and onDestroy; the null-safe calls
     * make the cancel a no-op while a future is null.
     */
    private var futureCloudSyncCheck: ScheduledFuture<*>? = null
    private var futureCloudSync: Future<*>? = null

    /**
     * Set by realtimeCloudDataSync to the snapshot listener on the settingTable document, and
     * removed in stopOnlineSystemServices and onDestroy.
     */
    var syncListener: ListenerRegistration? = null
    var versionListener: ListenerRegistration? = null

    /**
     * Firestore instance used to attach the snapshot listener in realtimeCloudDataSync.
     */
    val db = FirebaseFirestore.getInstance()

    private val handler = Handler()

    var taskCloudSync: Runnable? = null
    var taskCloudRealTime: Runnable? = null

    /**
     * Filled in onCreate before taskMainJob is launched, so every cloud call below receives the
     * value generated for this device.
     */
    var deviceId: String? = null
    /**
     * Created in onCreate; in onDestroy its listenerRegistrationList is emptied here, after each
     * registration in it has been removed.
     */
    lateinit var cloudDevicesSyncAndStatus: CloudDevicesSyncAndStatusServiceImp
    var cloudDevicesStatusListener: ListenerRegistration? = null
    private var cloudDevicesCounterListener: ListenerRegistration? = null

    /**
     * SupervisorJob keeps one failing child from cancelling the scope, so the sync loop can be
     * relaunched by a later realtimeCloudDataSync call.
     */
    private  val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * taskMainJob holds the one-time startup work from onCreate, and taskCloudSyncJob holds the
     * hourly loop; both are cancelled in onDestroy.
     */
    private var taskMainJob: Job? = null
    private  var taskCloudSyncJob: Job? = null

    /**
     * Set on the first onStartCommand and cleared in onDestroy. It also decides the onStartCommand
     * return value and ends the sync loop once it turns false.
     */
    private  val isServiceStarted = AtomicBoolean(false)

    private  var futureRemoteLogRequestControllerService: ScheduledFuture<*>? = null

    /**
     * Handles for the periodic survey and reservation tasks, so onDestroy can cancel them with
     * interruption.
     */
    var futureSurveyControllerService: ScheduledFuture<*>? = null
    var futureRezervationControllerService: ScheduledFuture<*>? = null

    private lateinit var expenseService: ExpenseServiceImpl

    lateinit var cloudDataSyncRepository: CloudDataSyncRepository
    lateinit var generalRepository: GeneralRepository
    lateinit var upgradeDatabaseService: UpgradeDatabaseService
    /**
     * Registered in onCreate and unregistered in onDestroy; kept nullable so the unregister step
     * can be skipped when it was never set.
     */
    var mInternetReceiver: BroadcastReceiver? = null

    lateinit var mealService: MealService
    lateinit var menuService: MenuService
    lateinit var recordDbOperationService: RecordDbOperationServiceImpl
    lateinit var restaurantService: RestaurantDataService
    lateinit var settingsService: SettingsService
    private lateinit var surveyService: SurveyServiceImpl
    lateinit var rezervationService: RezervationServiceImpl

    override fun onCreate() {
        super.onCreate()
        // Every getter is asserted non-null with !!, so onCreate throws NullPointerException if
        // the component or any of these services is missing. The cast also requires the component
        // to be a DaggerAppComponent.
        mealService = (AppData.mainApplication.component!! as DaggerAppComponent).mealService!!
        menuService = (AppData.mainApplication.component!! as DaggerAppComponent).menuService!!
        // These services are not kept, but each must be available
        (AppData.mainApplication.component!! as DaggerAppComponent).mealCategoryService!!
        (AppData.mainApplication.component!! as DaggerAppComponent).orderService!!
        recordDbOperationService = (AppData.mainApplication.component!! as DaggerAppComponent).recordDbOperationService!!
        restaurantService = (AppData.mainApplication.component!! as DaggerAppComponent).restaurantDataService!!
        settingsService = (AppData.mainApplication.component!! as DaggerAppComponent).settingsService!!
        (AppData.mainApplication.component!! as DaggerAppComponent).pocketOrderService!!
        (AppData.mainApplication.component!! as DaggerAppComponent).reportCloudTableService!!
        (AppData.mainApplication.component!! as DaggerAppComponent).cloudOperationService!!
        surveyService = (AppData.mainApplication.component!! as DaggerAppComponent).surveyService!!
        rezervationService = (AppData.mainApplication.component!! as DaggerAppComponent).rezervationService!!
        expenseService = (AppData.mainApplication.component!! as DaggerAppComponent).expenseService!!
        // These four assignments must come before the coroutine launched below, which reads
        // deviceId and cloudDevicesSyncAndStatus.
        cloudDevicesSyncAndStatus = CloudDevicesSyncAndStatusServiceImp()
        deviceId = DeviceUtils.getInstance(applicationContext).generateUniqueID()
        cloudDataSyncRepository = CloudDataSyncRepository(this)
        generalRepository = GeneralRepository(this, recordDbOperationService)
        // Both scheduled tasks below first run 5 s after this point. With scheduleAtFixedRate, a
        // run that throws stops all later runs of that task.
        log.info("OnlineSystemServiceForeground -> onCreate")

        // The rating survey every 300 s and the reserved tables every 60 s; the receiver restarts
        // the online system when the network comes back (AppReceiver classId 6).
        futureSurveyControllerService = AppData.reposExecuterScheduled.scheduleAtFixedRate(SurveyTask(this), 5, 300, TimeUnit.SECONDS)
        futureRezervationControllerService = AppData.reposExecuterScheduled.scheduleAtFixedRate(RezervationTask(rezervationService), 5, 60, TimeUnit.SECONDS)
        mInternetReceiver = AppReceiver(this, 6)
        // Uses the CONNECTIVITY_ACTION broadcast; the matching unregisterReceiver call is in
        // onDestroy.
        registerReceiver(mInternetReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        // On a new instance taskMainJob is still null here, so this cancel does nothing. The job
        // runs in its own scope rather than in serviceScope, so onDestroy cancels it by reference.
        taskMainJob?.cancel()
        taskMainJob = CoroutineScope(Dispatchers.IO).launch {
            // The network is checked only once. When it is offline, nothing in this job retries.
            if(NetworkUtil.isNetworkConnected()) {
                log.info("OnlineSystemServiceForeground -> net.isNetworkConnected -> true")
                // While the cloud counter flag is unset, the job starts the three status queries
                // in order. Each returns after handing a callback to cloudDevicesSyncAndStatus, so
                // their results can arrive in any order.
                if (AppData.isCloudCounterUpdated.get().not()) {
                    log.info("OnlineSystemServiceForeground -> AppData.isCloudCounterUpdated -> false")
                    realtimeCounterAndCloudData()
                    log.info("OnlineSystemServiceForeground -> realtimeCounterAndCloudData -> realtimeCounterSync started -> getDeviceDataArchiveStatus level")
                    getCloudUserData()
                    log.info("OnlineSystemServiceForeground -> getCloudUserData -> getDeviceCloudStatus started -> realtimeCloudDataSync started level")
                    getDeviceCloudStatus()
                    log.info("OnlineSystemServiceForeground -> getDeviceCloudStatus -> getDeviceCloudStatus saatlik level -> realtimeCloudDataSync started")
                } else {
                    log.info("OnlineSystemServiceForeground -> AppData.isCloudCounterUpdated -> true -> delayCloudSync started")
                    // 60_000 ms is 60 s. Within this file, only this branch starts
                    // realtimeCloudDataSync and so the hourly loop and the settingTable listener.
                    delay(60_000)
                    realtimeCloudDataSync()
                    log.info("OnlineSystemServiceForeground -> delayCloudSync -> realtimeCloudDataSync started")
                }
            } else {
                log.info("OnlineSystemServiceForeground -> net.isNetworkConnected -> false")
            }
        }
    }

    /**
     * Whatever the counter sync reports, the next step is getDeviceDataArchiveStatus. Its own
     * result is only logged, and no further step is started from these callbacks.
     */
    private fun realtimeCounterAndCloudData() {
        log.info("OnlineSystemServiceForeground -> realtimeCounterAndCloudData -> START")
        cloudDevicesSyncAndStatus.realtimeCounterSync(deviceId) {
            when (it) {
                true -> {
                    log.info("OnlineSystemServiceForeground -> cloudDevicesSyncAndStatus.realtimeCounterSync  -> callback - true -> getDeviceDataArchiveStatus started")
                        cloudDevicesSyncAndStatus.getDeviceDataArchiveStatus {  it2 ->
                            when(it2) {
                                true -> {
                                    log.info("OnlineSystemServiceForeground -> cloudDevicesSyncAndStatus.getDeviceDataArchiveStatus -> callback - true -> realtimeCloudDataSync && getDeviceCloudStatus delayed started")
                                }
                                false -> {
                                    log.info("OnlineSystemServiceForeground -> cloudDevicesSyncAndStatus.getDeviceDataArchiveStatus -> callback - false -> realtimeCloudDataSync && getDeviceCloudStatus delayed started")
                                }
                            }
                        }
                }
                false -> {
                    log.info("OnlineSystemServiceForeground -> cloudDevicesSyncAndStatus.realtimeCounterSync -> callback - false -> getDeviceDataArchiveStatus started")
                    cloudDevicesSyncAndStatus.getDeviceDataArchiveStatus {  it2 ->
                        when(it2) {
                            true -> {
                                log.info("OnlineSystemServiceForeground -> cloudDevicesSyncAndStatus.getDeviceDataArchiveStatus -> callback - true -> realtimeCloudDataSync && getDeviceCloudStatus delayed started")
                            }
                            false -> {
                                log.info("OnlineSystemServiceForeground -> cloudDevicesSyncAndStatus.getDeviceDataArchiveStatus -> callback - false -> realtimeCloudDataSync && getDeviceCloudStatus delayed started")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the user status for deviceId; the callback only logs whether it succeeded.
     */
    fun getCloudUserData() {
        log.info("OnlineSystemServiceForeground -> getCloudUserData -> START")
        cloudDevicesSyncAndStatus.getDeviceUserStatusData(deviceId)  {  it2 ->
            when(it2) {
                true -> {
                    log.info("OnlineSystemServiceForeground -> onCreate -> getCloudUserData -> cloudDevicesSyncAndStatus.getDeviceUserStatusData -> true -> getDeviceCloudStatus started")
                }
                false -> {
                    log.info("OnlineSystemServiceForeground -> onCreate -> getCloudUserData -> cloudDevicesSyncAndStatus.getDeviceUserStatusData -> false -> getDeviceCloudStatus started")
                }
            }
        }

    }

    /**
     * Requests the device status state for deviceId; like getCloudUserData, its callback only logs
     * the boolean it receives.
     */
    fun getDeviceCloudStatus() {
        log.info("OnlineSystemServiceForeground -> getDeviceCloudStatus -> START")
        cloudDevicesSyncAndStatus.getDeviceStatusState(deviceId)  {  it2 ->
            when(it2) {
                true -> {
                    log.info("OnlineSystemServiceForeground -> onCreate -> getDeviceCloudStatus -> cloudDevicesSyncAndStatus.getDeviceStatusState -> true -> realtimeCloudDataSync started")

                }
                false -> {
                    log.info("OnlineSystemServiceForeground -> onCreate -> getDeviceCloudStatus -> cloudDevicesSyncAndStatus.getDeviceStatusState -> false -> realtimeCloudDataSync started")

                }
            }
        }

    }

    /**
     * Runs on every start request. The notification is rebuilt and startForeground is called each
     * time, even after the service is already running.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        log.info("OnlineSystemServiceForeground -> onStartCommand")

        // A fixed string compared against the FlavorType descriptions below. The text chain picks
        // exactly one bullet line, with the kitchen line as the fallback, while at most one
        // notification branch matches.
        val flavorType = "kitchenPlay"

        // Each piece starts with "\n* ". For example, a REPOS flavor with online orders "true" and
        // the waiter-kitchen system enabled gets three bullet lines: the opened line, the
        // cloud-sync line and the waiter-kitchen line.
        var text = ""
        text += if (
            FlavorType.REPOS_PLAY_STORE.description == flavorType
            || FlavorType.REPOS.description == flavorType
        ) {
            "\n* ${getString(R.string.userDataSystemOpenedRepos)}"
        } else if (
            FlavorType.BUPOS.description == flavorType
            || FlavorType.BUPOS_PLAY_STORE.description == flavorType
        ) {
            "\n* ${getString(R.string.userDataSystemOpenedMarketpos)}"
        } else if (
            FlavorType.WAITER.description == flavorType
        ) {
            "\n* ${getString(R.string.userDataSystemOpenedReposWaiter)}"
        } else {
            "\n* ${getString(R.string.userDataSystemOpenedReposKitchen)}"
        }

        if (FlavorType.REPOS.description == flavorType
            || FlavorType.REPOS_PLAY_STORE.description == flavorType
            || FlavorType.BUPOS.description == flavorType
            || FlavorType.BUPOS_PLAY_STORE.description == flavorType
        ) {
            // The flag is compared as the string "true", so any other value, including "TRUE",
            // adds nothing.
            if (AppData.isOnlineOrderActive == "true") {
                text += "\n* ${getString(R.string.syncsavecloud)}"
            }
            if (AppData.isWaiterKitchenEnabled) {
                text += "\n* ${getString(R.string.waiterkitchensystem)}"
            }
        }

        log.info("OnlineSystemServiceForeground -> showMessage")

        // If none of the four branches matches flavorType, no notification is posted and
        // startForeground is not called in this method.
        if (FlavorType.REPOS_PLAY_STORE.description == flavorType
            || FlavorType.REPOS.description == flavorType
        ) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannelId = Constants.NotificationChannelsID.REPOS_ONLINE_SYSTEM_SERVICE.code
            // The same activity PendingIntent is used by every flavor branch, because
            // createPendingIntent always uses request code 0.
            val pendingIntent: PendingIntent = createPendingIntent()

            // Notification channels exist only from API 26 (O). Creating a channel whose id
            // already exists does not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_LOW
                var notificationChannel = NotificationChannel(
                    notificationChannelId,
                    applicationContext.getString(R.string.onlineSystemOpened),
                    importance
                )
                notificationChannel.description = applicationContext.getString(R.string.onlineSystemOpened)
                // The vibration settings are given on the channel, so on API 26+ they apply to
                // every notification posted to it.
                notificationChannel.vibrationPattern = longArrayOf(0L)
                notificationChannel.enableVibration(true)
                notificationManager.createNotificationChannel(notificationChannel)

            }

            // NotificationCompat takes the channel id as well, and it is ignored below API 26.
            val builder = NotificationCompat.Builder(this, notificationChannelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(0x335C87BA)
                .setContentTitle(applicationContext.getString(R.string.onlineSystemOpened))
                .setContentText(text)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent)

            // BigTextStyle shows the multi-line text in full when the notification is expanded,
            // because setContentText alone shows a single line.
            val style = NotificationCompat.BigTextStyle()
            style.bigText(text)

            notification = builder
                .setStyle(style)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true)
                .build()

            // Each flavor branch uses its own id (3, 4, 5 or 6). Because startForeground uses the
            // same id as notify, the foreground notification replaces the posted one rather than
            // adding a second.
            val notiId = 3
            notificationManager.notify(notiId, notification)

            // A service started as a foreground service must reach this call within a few seconds
            // of the start, or the system stops the app.
            this.startForeground(notiId, notification)

            log.info("startForeground($notiId, $notificationChannelId) started")
        } else if (FlavorType.BUPOS_PLAY_STORE.description == flavorType || FlavorType.BUPOS.description == flavorType) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannelId = Constants.NotificationChannelsID.MARKETPOS_ONLINE_SYSTEM_SERVICE.code
            val pendingIntent: PendingIntent = createPendingIntent()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_LOW
                val notificationChannel = NotificationChannel(
                    notificationChannelId,
                    applicationContext.getString(R.string.onlineSystemOpened),
                    importance
                )
                // Unlike the other three branches, this channel gets no description.
                notificationChannel.vibrationPattern = longArrayOf(0L)
                notificationChannel.enableVibration(true)
                notificationManager.createNotificationChannel(notificationChannel)
            }

            val builder = NotificationCompat.Builder(this, notificationChannelId)
                .setSmallIcon(R.drawable.logo_mtkpos_fire)
                .setColor(0x335C87BA)
                .setContentTitle(applicationContext.getString(R.string.onlineSystemOpened))
                .setContentText(text)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent)

            val style = NotificationCompat.BigTextStyle()
            style.bigText(text)

            notification = builder
                .setStyle(style)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true)
                .build()

            val notiId = 4
            notificationManager.notify(notiId, notification)

            this.startForeground(notiId, notification)

            log.info("startForeground($notiId, $notificationChannelId) started")
        } else if (FlavorType.KITCHEN.description == flavorType) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannelId = Constants.NotificationChannelsID.KITCHEN_ONLINE_SYSTEM_SERVICE.code
            val pendingIntent: PendingIntent = createPendingIntent()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_LOW
                var notificationChannel = NotificationChannel(
                    notificationChannelId,
                    applicationContext.getString(R.string.onlineSystemOpened),
                    importance
                )
                notificationChannel.description = applicationContext.getString(R.string.onlineSystemOpened)
                notificationChannel.vibrationPattern = longArrayOf(0L)
                notificationChannel.enableVibration(true)
                notificationManager.createNotificationChannel(notificationChannel)

            }

            val builder = NotificationCompat.Builder(this, notificationChannelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(0x335C87BA)
                .setContentTitle(applicationContext.getString(R.string.onlineSystemOpened))
                .setContentText(text)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent)

            val style = NotificationCompat.BigTextStyle()
            style.bigText(text)

            notification = builder
                .setStyle(style)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true)
                .build()

            val notiId = 5
            notificationManager.notify(notiId, notification)

            this.startForeground(notiId, notification)

            log.info("startForeground($notiId, $notificationChannelId) started")
        } else if (FlavorType.WAITER.description == flavorType) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannelId = Constants.NotificationChannelsID.WAITER_ONLINE_SYSTEM_SERVICE.code
            val pendingIntent: PendingIntent = createPendingIntent()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_LOW
                var notificationChannel = NotificationChannel(
                    notificationChannelId,
                    applicationContext.getString(R.string.onlineSystemOpened),
                    importance
                )
                notificationChannel.description = applicationContext.getString(R.string.onlineSystemOpened)
                notificationChannel.vibrationPattern = longArrayOf(0L)
                notificationChannel.enableVibration(true)
                notificationManager.createNotificationChannel(notificationChannel)

            }

            val builder = NotificationCompat.Builder(this, notificationChannelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(0x335C87BA)
                .setContentTitle(applicationContext.getString(R.string.onlineSystemOpened))
                .setContentText(text)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent)

            val style = NotificationCompat.BigTextStyle()
            style.bigText(text)

            notification = builder
                .setStyle(style)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true)
                .build()

            val notiId = 6
            notificationManager.notify(notiId, notification)

            this.startForeground(notiId, notification)

            log.info("startForeground($notiId, $notificationChannelId) started")
        }

        // Only the first call after creation returns START_STICKY, asking the system to recreate
        // the service if it is killed. Later calls return START_NOT_STICKY and leave the flag as
        // it is.
        if (isServiceStarted.get()) {
            log.info("OnlineSystemServiceForeground -> onStartCommand -> Service running")
            return START_NOT_STICKY
        }

        isServiceStarted.set(true)

        return START_STICKY
    }

    /**
     * Sets up two triggers for the same work, an hourly loop and a Firestore listener. Each calls
     * realtimeCloudSync for this device, and its callback always goes on to
     * realtimeCloudSyncStatusForCounter, whatever status it reports.
     */
    private fun realtimeCloudDataSync() {
            log.info("OnlineSystemServiceForeground -> realtimeCloudDataSync -> START")
            taskCloudSync = Runnable {
                log.info("OnlineSystemServiceForeground -> realtimeCloudDataSync -> realtimeCloudSync -> START")
                // While AppData.isUserCloudDataSync is true, the runnable only logs, so a run is
                // skipped rather than stacked on one already in progress.
                if(AppData.isUserCloudDataSync.get().not()) {
                    log.info("OnlineSystemServiceForeground -> realtimeCloudDataSync -> AppData.isUserCloudDataSync.get() -> FALSE -> realtimeCloudSync started")
                    cloudDataSyncRepository.realtimeCloudSync(deviceId) { status ->
                        when (status) {
                            true -> log.info("OnlineSystemServiceForeground -> realtimeCloudDataSync -> realtimeCloudSync -> callback -> true -> realtimeCloudSyncStatusForCounter started when sync done")
                            false -> log.info("OnlineSystemServiceForeground -> realtimeCloudDataSync -> realtimeCloudSync -> callback -> false -> realtimeCloudSyncStatusForCounter started when user does not eligible with Online sİstem")
                        }
                        realtimeCloudSyncStatusForCounter(deviceId)
                    }
                } else {
                    log.info("OnlineSystemServiceForeground -> realtimeCloudDataSync -> AppData.isUserCloudDataSync.get() -> TRUE")
                }
            }

            // Cancelling first means repeated calls leave only one loop running in serviceScope.
            taskCloudSyncJob?.cancel()
            taskCloudSyncJob = serviceScope.launch {
                // Every condition is checked again before each pass, and the loop ends as soon as
                // one is false. Because && binds tighter than ||, the counter line reads (counter
                // setting "true" and counter flag "true") or app update "true". So with the
                // counter feature off and app update "true", the loop still runs.
                while(
                    NetworkUtil.isNetworkConnected()
                    && Util.isNetworkActive(this@OnlineSystemServiceForeground)
                    && (settingsService.getValue(Constants.NameKeys.isOnlineOrderActive.name) == "true") && AppData.isOnlineOrderActive == "true"
                    && (settingsService.getValue(Constants.NameKeys.isCounterFeatureActive.name) == "true" && AppData.isCounterFeatureActive == "true" || AppData.isAppUpdateActive == "true")
                    && isServiceStarted.get()
                ) {
                    if (AppData.isUserCloudDataSync.get().not()) {
                        // taskCloudSync was assigned a few lines above, so the !! cannot fail
                        // here. run() executes on this IO coroutine thread.
                        taskCloudSync!!.run()
                    }

                    log.info("OnlineSystemServiceForeground -> realtimeCloudDataSync -> taskCloudSyncJob worked : ${LocalDateTime.now()}")
                    // 60 * 60 * 1000 ms is one hour. Cancelling the job wakes this delay, so
                    // onDestroy does not wait for the hour to pass.
                    delay(60 * 60 * 1000)
                }
            }

            // The path is the SYNC collection description followed by "/settingTable". The
            // listener fires once on attach and then on each change to that document.
            syncListener = db.document(FireStoreCollections.SYNC.description + "/" + "settingTable")
                .addSnapshotListener { snapShot, error ->
                    if (null != snapShot && snapShot.exists()) {
                        // An exception while reading the field gives 0. A missing or null field
                        // gives null, and then, like any value other than 1, only a log line
                        // follows.
                        val ii = try{ snapShot.getLong("ii")?.toInt()}catch (_:Throwable) {0}
                        if(ii == 1){
                            if(AppData.isUserCloudDataSync.get().not()) {
                                log.info("OnlineSystemServiceForeground -> realtimeCloudDataSync -> AppData.isUserCloudDataSync.get() -> FALSE -> realtimeCloudSync -> onSnapshot TRUE started")
                                cloudDataSyncRepository.realtimeCloudSync(deviceId) { status ->
                                    when (status) {
                                        true -> log.info("OnlineSystemServiceForeground -> realtimeCloudDataSync -> realtimeCloudSync -> callback -> true -> realtimeCloudSyncStatusForCounter started when sync done")
                                        false -> log.info("OnlineSystemServiceForeground -> realtimeCloudDataSync -> realtimeCloudSync -> callback -> false -> realtimeCloudSyncStatusForCounter started when user does not eligible with Online sİstem")
                                    }
                                    realtimeCloudSyncStatusForCounter(deviceId)
                                }
                            } else {
                                log.info("OnlineSystemServiceForeground -> realtimeCloudDataSync -> AppData.isUserCloudDataSync.get() -> TRUE -> realtimeCloudSync -> onSnapshot TRUE stopped")
                            }
                        } else {
                            log.info("OnlineSystemServiceForeground -> realtimeCloudDataSync -> onSnapshot FALSE stopped")
                        }
                    } else {
                        log.info("OnlineSystemServiceForeground -> realtimeCloudDataSync -> snapShot is not exist -> started")
                        if(AppData.isUserCloudDataSync.get().not()) {
                            log.info("OnlineSystemServiceForeground -> realtimeCloudDataSync -> AppData.isUserCloudDataSync.get() -> FALSE -> realtimeCloudSync -> onSnapshot ELSE started")
                            cloudDataSyncRepository.realtimeCloudSync(deviceId) { status ->
                                when (status) {
                                    true -> log.info("OnlineSystemServiceForeground -> realtimeCloudDataSync -> realtimeCloudSync -> callback -> true -> realtimeCloudSyncStatusForCounter started when sync done")
                                    false -> log.info("OnlineSystemServiceForeground -> realtimeCloudDataSync -> realtimeCloudSync -> callback -> false -> realtimeCloudSyncStatusForCounter started when user does not eligible with Online sİstem")
                                }
                                realtimeCloudSyncStatusForCounter(deviceId)
                            }
                        } else {
                            log.info("OnlineSystemServiceForeground -> realtimeCloudDataSync -> AppData.isUserCloudDataSync.get() -> TRUE -> realtimeCloudSync -> onSnapshot ELSE stopped")
                        }
                    }
                }

    }

    /**
     * Builds the notification tap action, which opens LoginActivity. NEW_TASK with CLEAR_TASK
     * clears the activities already in that task and starts from the login screen.
     */
    fun createPendingIntent(): PendingIntent {
        val notificationIntent = Intent(applicationContext, LoginActivity::class.java)
        notificationIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // With the fixed request code 0 and FLAG_UPDATE_CURRENT, every call returns the same
        // PendingIntent, with its extras refreshed. FLAG_IMMUTABLE keeps other apps from filling
        // in the intent.
        val uniqueCode = 0
        val flags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT

        // On API 34 (UPSIDE_DOWN_CAKE) and above, the options explicitly allow the activity to
        // start from the background when the notification is tapped.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val options = ActivityOptions.makeBasic()
            options.setPendingIntentBackgroundActivityStartMode(
                ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
            )
            PendingIntent.getActivity(
                applicationContext,
                uniqueCode,
                notificationIntent,
                flags,
                options.toBundle()
            )
        } else {
            PendingIntent.getActivity(
                applicationContext,
                uniqueCode,
                notificationIntent,
                flags
            )
        }

        return pendingIntent
    }

    /**
     * Called from the realtimeCloudSync callbacks. MINUTE_IN_MILLIS / 3 = 60 000 / 3 = 20 000 ms,
     * so the calling thread is blocked for 20 s before the counter status is sent.
     */
    private fun realtimeCloudSyncStatusForCounter(deviceId: String?) {
        log.info("OnlineSystemServiceForeground -> realtimeCloudSyncStatusForCounter -> START")
        Thread.sleep(DateUtils.MINUTE_IN_MILLIS / 3)
        cloudDataSyncRepository.realtimeCloudSyncStatusForCounter(deviceId)
    }

    /**
     * Returning null means clients cannot bind; the service is only started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return  null
    }

    /**
     * Stops the cloud sync parts but keeps the service alive. Unlike onDestroy, it leaves the
     * survey and reservation tasks, taskMainJob and the connectivity receiver in place, and it
     * does not touch isServiceStarted.
     */
    fun stopOnlineSystemServices() {
        log.info("OnlineSystemServiceForeground -> stopOnlineSystemServices -> START")

        futureCloudSyncCheck?.cancel(true)
        log.info("OnlineSystemServiceForeground -> Thread futureCloudSyncCheck -> cancel")


        log.info("OnlineSystemServiceForeground -> Thread taskCloudSyncJob -> cancel")
        taskCloudSyncJob?.cancel()

        syncListener?.remove()
        versionListener?.remove()
        log.info("OnlineSystemServiceForeground -> For Thread futureCloudSync, syncListener, versionListener -> remove")

        cloudDevicesStatusListener?.remove()
        cloudDevicesCounterListener?.remove()

        futureRemoteLogRequestControllerService?.cancel(true)
        log.info("OnlineSystemServiceForeground -> Thread futureRemoteLogRequestControllerService -> cancel")

        // Resets the shared upload and delete bookkeeping in AppData, so a later start does not
        // find a stale lock or count left from this run.
        AppData.uploadWaitingDataToCloudCount.clear()
        AppData.uploadWaitingDataToCloudLock.set(false)
        AppData.forDeleteCloudOperationCount.set(0)
        AppData.clearCloudOperationFromCloudLock.set(false)
    }

    /**
     * Both flags are cleared first, so any sync loop pass still running fails its next
     * isServiceStarted check. Cancellation and cleanup follow, and super.onDestroy is called last.
     */
    override fun onDestroy() {
        log.info("OnlineSystemServiceDoreground -> onDestroy")

        isServiceStarted.set(false)
        AppData.isOnlineSystemWorking.set(false)

        futureCloudSyncCheck?.cancel(true)
        log.info("OnlineSystemServiceForeground(OnDestroy) -> Thread futureCloudSyncCheck -> cancel")

        log.info("OnlineSystemServiceForeground(OnDestroy) -> Thread futureCourierOrder -> cancel")
        taskCloudSyncJob?.cancel()
        log.info("OnlineSystemServiceForeground(OnDestroy) -> taskCloudSyncJob -> cancel")
        taskMainJob?.cancel()

        // cancel(true) also interrupts a run that is in progress, not only the runs still to come.
        futureSurveyControllerService?.cancel(true)
        futureRezervationControllerService?.cancel(true)

        futureRemoteLogRequestControllerService?.cancel(true)
        log.info("OnlineSystemServiceForeground(OnDestroy) -> Thread futureRemoteLogRequestControllerService -> cancel")

        futureCloudSync?.cancel(true)
        // Unregistering a receiver that is not registered throws IllegalArgumentException. This
        // step relies on the receiver that onCreate registered.
        mInternetReceiver?.let {
            unregisterReceiver(it)
        }

        // Removes every listener registered by the cloud devices service
        cloudDevicesSyncAndStatus.log.info("CloudDevicesSyncAndStatusServiceImp -> stopAllListenerRegistration")
        // Entries are removed one by one and then the whole collection is cleared, so none of
        // these registrations stays referenced after the service is gone.
        val listenerRegistrationList = cloudDevicesSyncAndStatus.listenerRegistrationList
        if (listenerRegistrationList.size > 0) {
            for (entry in listenerRegistrationList.entries) {
                entry.value.remove()
            }
            listenerRegistrationList.clear()
        }
        syncListener?.remove()
        cloudDevicesStatusListener?.remove()
        cloudDevicesCounterListener?.remove()
        versionListener?.remove()
        // Each of these nine keys changes only when it holds exactly "InProgress". It then becomes
        // "Interrupted", and null or any other value is left unchanged.
        if(settingsService.getValue("InitMealImageState") != null && settingsService.getValue("InitMealImageState") == "InProgress") {
            settingsService.insertOrUpdate("InitMealImageState", "Interrupted")
        }
        if(settingsService.getValue("InitMenuImageState") != null && settingsService.getValue("InitMenuImageState") == "InProgress") {
            settingsService.insertOrUpdate("InitMenuImageState", "Interrupted")
        }
        if(settingsService.getValue("InitRestImageState") != null && settingsService.getValue("InitRestImageState") == "InProgress") {
            settingsService.insertOrUpdate("InitRestImageState", "Interrupted")
        }
        if(settingsService.getValue("getMealImageState") != null && settingsService.getValue("getMealImageState") == "InProgress") {
            settingsService.insertOrUpdate("getMealImageState", "Interrupted")
        }
        if(settingsService.getValue("getMenuImageState") != null && settingsService.getValue("getMenuImageState") == "InProgress") {
            settingsService.insertOrUpdate("getMenuImageState", "Interrupted")
        }
        if(settingsService.getValue("getRestImageState") != null && settingsService.getValue("getRestImageState") == "InProgress") {
            settingsService.insertOrUpdate("getRestImageState", "Interrupted")
        }
        if(settingsService.getValue("UpdateMealImageState") != null && settingsService.getValue("UpdateMealImageState") == "InProgress") {
            settingsService.insertOrUpdate("UpdateMealImageState", "Interrupted")
        }
        if(settingsService.getValue("UpdateMenuImageState") != null && settingsService.getValue("UpdateMenuImageState") == "InProgress") {
            settingsService.insertOrUpdate("UpdateMenuImageState", "Interrupted")
        }
        if(settingsService.getValue("UpdateRestImageState") != null && settingsService.getValue("UpdateRestImageState") == "InProgress") {
            settingsService.insertOrUpdate("UpdateRestImageState", "Interrupted")
        }

        // Stores "false" under taskCloudSync in settings as the service's last write.
        settingsService.insertOrUpdate("taskCloudSync", "false")

        super.onDestroy()
    }

    /**
     * Checks the current and the archive expense tables for an overdue unpaid expense. When one is
     * found, it notifies every cache-refresh observer and stores the time of this check.
     */
    fun showExpiredExpenseNotification() {
        // checkNotNull throws IllegalStateException if the expense DAO is null, before any query
        // runs.
        checkNotNull(expenseService.expenseDao)
        val logger: LoggerUtil = ExpenseDaoImpl.logger
        logger.method("isThereAnyExpiredExpense", "start")
        val writableDatabase: SQLiteDatabase = AppData.dbHelper.writableDatabase

        // Unpaid expenses with notifications on whose date has passed, first in the current table
        var isThereAnyExpiredExpense: Boolean
        try {
            // moveToNext returns true when at least one row matches, and use closes the cursor
            // even if it throws. PAYMENT_STATUS != 2 is not true for rows whose status is NULL, so
            // those rows are not counted. DATE is compared as text with the output of
            // Util.toString, so both must share a format that sorts in time order.
            isThereAnyExpiredExpense = writableDatabase.rawQuery(
                "SELECT ID, NAME ,AMOUNT, TYPE, DATE, NOTE ,TYPECODE , PAYMENT_STATUS, NOTIFICATION_STATUS FROM EXPENSES WHERE PAYMENT_STATUS != 2 AND NOTIFICATION_STATUS = 1 AND DATE < ? ",
                arrayOf(Util.toString(Date(System.currentTimeMillis())))
            ).use { cursor: Cursor -> cursor.moveToNext() }
        } catch (e: Throwable) {
            // Any failure is logged and rethrown as ReposException carrying only the message.
            logger.recordException("isThereAnyExpiredExpense db error", Util.getErrorMsg(e), e)
            throw ReposException(e.message)
        }

        // Then in the archive
        if (!isThereAnyExpiredExpense) {
            try {
                // Runs only when the current table had no match.
                isThereAnyExpiredExpense = writableDatabase.rawQuery(
                    "SELECT ID, NAME ,AMOUNT, TYPE, DATE, NOTE ,TYPECODE , PAYMENT_STATUS, NOTIFICATION_STATUS FROM ARCHIVE_EXPENSES WHERE PAYMENT_STATUS != 2 AND NOTIFICATION_STATUS = 1 AND DATE < ? ",
                    arrayOf(Util.toString(Date(System.currentTimeMillis())))
                ).use { cursor: Cursor -> cursor.moveToNext() }
            } catch (e: Throwable) {
                logger.recordException("isThereAnyExpiredExpense db error2", Util.getErrorMsg(e), e)
                throw ReposException(e.message)
            }
        }
        // With no overdue expense in either table, the method returns without notifying observers
        // or writing settings.
        if (!isThereAnyExpiredExpense) {
            return
        }

        // Reading the lateinit repository throws when it has not been set
        checkNotNull(generalRepository)
        // Each registered observer is called on the thread that calls this method.
        AppData.mCashRefreshObservers.forEach {
            it.onDataChangedFromService()
        }
        // The pattern gives a 19-character local-time string in the default locale. It is stored
        // under lastExpiredExpenseShowTime only after the observers have been notified.
        val dayDateFormat =  SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date: String = dayDateFormat.format(Date(System.currentTimeMillis()))

        settingsService.insertOrUpdate("lastExpiredExpenseShowTime", date)
    }

    /** A screen that marks a table reserved (true) or free (false) for a reservation. */
    interface ControlRezerveTable {
        /**
         * Receives the reservation and the reserved state to apply to its table.
         */
        fun setRezerveTable(rezervation: com.fenmeria.model.Rezervation, isTableRezerve: Boolean)
    }
}
