/*
 * Uploads the whole local database to a Firestore tree keyed by the master mail, running as a
 * foreground service with one progress notification. onStartCommand marks the update as in
 * progress, both locally and in the cloud. It then uses the "state" extra to choose between the
 * full upload, which starts at addSyncTables, and only the final marker writes in uploadToCloud1.
 * The full upload walks the sync-table list one table at a time: createHashTableForCloud builds an
 * id-to-row map for the current position, addTableDataToCloud and addDataToCloudWithBatch send it
 * in chunks, and each success callback starts the next table. After the last table,
 * createInitUsersMail writes the cloud-user documents and then runs addCloudGlobalSettings and
 * uploadToCloud1, whose completed writes stop the service. Every step shares the lateinit
 * services, the db field and AppData globals, so onStartCommand must run first.
 */
package com.fenmeria.cloud.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.res.Resources
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.WriteBatch
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.AppComponent
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.models.CloudGlobalSettings
import com.fenmeria.cloud.models.CloudUserBuilder
import com.fenmeria.cloud.models.ConnectedDeviceBuilder
import com.fenmeria.cloud.models.ConnectedUserBuilder
import com.fenmeria.cloud.models.DomainRequest
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.dao.MealDaoImpl
import com.fenmeria.dao.OnlineSyncTableDaoImpl
import com.fenmeria.dao.TableDaoImpl
import com.fenmeria.dao.UserDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.FireStoreCollections.CLOUD_USERS
import com.fenmeria.model.Constants.FireStoreCollections.CONNECTED_USERS
import com.fenmeria.model.Constants.FireStoreCollections.DB_TABLES
import com.fenmeria.model.Constants.FireStoreCollections.STATUS
import com.fenmeria.model.Constants.FireStoreCollections.USERS
import com.fenmeria.model.Constants.FireStoreCollections.VERSION
import com.fenmeria.model.Constants.RoleCode.ADMIN
import com.fenmeria.model.Constants.RoleCode.CASH_REGISTER
import com.fenmeria.model.Constants.RoleCode.COURIER
import com.fenmeria.model.Constants.RoleCode.KITCHEN
import com.fenmeria.model.Constants.RoleCode.SERVICE
import com.fenmeria.model.Constants.RoleCode.WAITER
import com.fenmeria.model.Constants.TableName.ARCHIVE_EXPENSES
import com.fenmeria.model.Constants.TableName.ARCHIVE_ORDERS
import com.fenmeria.model.Constants.TableName.ARCHIVE_POCKET_ORDERS
import com.fenmeria.model.Constants.TableName.COURIER_ORDERS
import com.fenmeria.model.Constants.TableName.CUSTOMERS
import com.fenmeria.model.Constants.TableName.CUSTOMER_HISTORY
import com.fenmeria.model.Constants.TableName.EXPENSES
import com.fenmeria.model.Constants.TableName.LENDING_ORDERS
import com.fenmeria.model.Constants.TableName.MEAL
import com.fenmeria.model.Constants.TableName.MEALTABLE
import com.fenmeria.model.Constants.TableName.MEAL_CATEGORY
import com.fenmeria.model.Constants.TableName.MEAL_HISTORY
import com.fenmeria.model.Constants.TableName.MEAL_TABLE_HISTORY
import com.fenmeria.model.Constants.TableName.MENU
import com.fenmeria.model.Constants.TableName.MENU_HISTORY
import com.fenmeria.model.Constants.TableName.ORDER
import com.fenmeria.model.Constants.TableName.PAYMENT_TYPE
import com.fenmeria.model.Constants.TableName.POCKET_ORDERS
import com.fenmeria.model.Constants.TableName.RECORD_ORDERS
import com.fenmeria.model.Constants.TableName.RESTAURANT_DATA
import com.fenmeria.model.Constants.TableName.REZERVATION
import com.fenmeria.model.Constants.TableName.SALE_TAX
import com.fenmeria.model.Constants.TableName.STOCK_HISTORY
import com.fenmeria.model.Constants.TableName.SYSTEM_STATUS
import com.fenmeria.model.Constants.TableName.TABLECATEGORY
import com.fenmeria.model.Constants.TableName.UNIT_TYPE
import com.fenmeria.model.Constants.TableName.USER
import com.fenmeria.model.Constants.TableName.USER_AUTHORIZATIONS
import com.fenmeria.model.Constants.TableName.USER_HISTORY
import com.fenmeria.model.Constants.TableName.USER_LICENSE
import com.fenmeria.model.Meal
import com.fenmeria.model.MealHistory
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.OnlineSyncTable
import com.fenmeria.model.Property
import com.fenmeria.model.PropertyItem
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.User
import com.fenmeria.model.UserHistory
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.CustomerService
import com.fenmeria.services.ExpenseServiceImpl
import com.fenmeria.services.MealCategoryServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuService
import com.fenmeria.services.OnlineSyncTableServiceImpl
import com.fenmeria.services.OrderService
import com.fenmeria.services.PocketOrderServiceImpl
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
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.Util
import com.reposkitchen.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.text.DateFormat
import java.text.Format
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.internal.Ref

/**
 * Foreground service that copies the local database to Firestore. A full upload is a chain of
 * callbacks: addSyncTables, then createHashTableForCloud and addTableDataToCloud for each table
 * with batched writes, and createInitUsersMail at the end, whose last write hands on to the global
 * settings and the version markers (uploadToCloud1). Each step starts the next one from a
 * success listener.
 */
class SaveCloudDataServiceForeground : Service() {

    val log: Logger = LoggerFactory.getLogger(SaveCloudDataServiceForeground::class.java)

    /**
     * Built anew in each onStartCommand with this service as its context. onStartCommand and
     * uploadToCloud1 set its db to the Firestore instance before their writes. uploadToCloud1 also
     * reads its settingsService, orderService, context and log, so the repository must exist
     * before that method runs.
     */
    lateinit var cloudDataSyncRepository: CloudDataSyncRepository
    /**
     * Shared Firestore handle. createInitUsersMail, addTableDataToCloud and addSyncTables assign
     * it before building references. addDataToCloudWithBatch and addDomainToCloud only read it,
     * and addCloudGlobalSettings reads it before assigning it. Those readers depend on an earlier
     * step of the same run having set it; reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var db: FirebaseFirestore

    /**
     * This field and the service fields below are filled only in onStartCommand, from the
     * application's dependency component. Calling any upload method before onStartCommand has run
     * throws UninitializedPropertyAccessException on the first access.
     */
    lateinit var mealCategoryService: MealCategoryServiceImpl

    lateinit var customerService: CustomerService

    lateinit var mealService: MealService

    lateinit var tableService: TableService

    lateinit var onlineSyncTableService: OnlineSyncTableServiceImpl

    lateinit var restaurantService: RestaurantDataService

    lateinit var rezervationService: RezervationServiceImpl

    lateinit var userService: UserService

    lateinit var settingsService: SettingsService

    lateinit var tableCategoryService: TableCategoryServiceImpl

    lateinit var orderService: OrderService

    lateinit var pocketOrderService: PocketOrderServiceImpl

    lateinit var cloudOperationService: CloudOperationService

    lateinit var menuService: MenuService

    lateinit var expenseService: ExpenseServiceImpl

    lateinit var unitTypeService: UnitTypeServiceImpl

    lateinit var systemStatusService: SystemStatusServiceImpl

    lateinit var stockHistoryService: StockHistoryServiceImpl

    lateinit var userLicenseService: UserLicenseServiceImp

    /**
     * Returns null, so clients cannot bind; the service only does work through onStartCommand.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each getter result is forced with !!, so a component that lacks any of these services
        // throws NullPointerException here. That happens before any notification, setting or cloud
        // write.
        val component: AppComponent = AppData.mainApplication.component!!

        mealService = component.mealService!!

        mealCategoryService = component.mealCategoryService!!

        customerService = component.customerService!!

        tableService = component.tableService!!

        onlineSyncTableService = component.onlineSyncTableService!!

        restaurantService = component.restaurantDataService!!

        // The result is discarded; the only effect of this line is the null check, which throws
        // when the component has no property service.
        component.propertyService!!

        userService = component.userService!!

        settingsService = component.settingsService!!

        tableCategoryService = component.tableCategoryService!!

        rezervationService = component.rezervationService!!

        orderService = component.orderService!!

        pocketOrderService = component.pocketOrderService!!

        cloudOperationService = component.cloudOperationService!!

        menuService = component.menuService!!

        expenseService = component.expenseService!!

        unitTypeService = component.unitTypeService!!

        systemStatusService = component.systemStatusService!!

        stockHistoryService = component.stockHistoryService!!

        userLicenseService = component.userLicenseService!!

        // A fresh repository for each start command; its db is assigned further down before its
        // writes are used.
        cloudDataSyncRepository = CloudDataSyncRepository(this)

        log.info("SaveCloudDataServiceForeground -> Starting...")

        // The intent must not be null, or !! throws. Only its extras are read, and null extras
        // fall through to the full upload below.
        val extras = intent!!.extras

        // The progress text comes from LoginActivity's string resources, so that accessor must
        // work while this service runs.
        val content: String =
            LoginActivity.getStringResources().getString(R.string.checkSyncData)

        // The first progress notification, at 0 of 16. For the matching flavors, showProgress also
        // calls startForeground, so the service is in the foreground before any long work starts.
        showProgress(0, content)

        // Marks the update as running and the device as up to date in local settings before any
        // cloud work. cloudstatus is also copied to AppData, so the in-memory value matches the
        // stored one.
        settingsService.insertOrUpdate(
            "CloudUpdateState",
            Constants.ProgressState.InProgress.code
        )

        settingsService.insertOrUpdate(
            "cloudstatus",
            Constants.ConnectedDeviceState.UPTODATE.state
        )
        AppData.cloudstatus = Constants.ConnectedDeviceState.UPTODATE.state

        // Both upload routes clear the locally queued cloud operations first, before anything is
        // written.
        cloudOperationService.deleteAllCloudOps()

        // Mark the cloud update action as in progress
        val updateActionAuth: FirebaseAuth = FirebaseAuth.getInstance()
        // Writes cloud_updateaction = "InProgress" under the master mail's
        // DB_TABLES/SETTINGS/UPDATE_ACTION. The empty-mail test is here and the null test is on
        // the next line. When either test fails, or no one is signed in, the marker is skipped and
        // the upload below still starts. The write is not awaited, and a failure is only logged.
        if (updateActionAuth.currentUser != null && AppData.masterMail != "") {
            val masterMail = AppData.masterMail
            if (masterMail != null) {
                val mail: String = masterMail.toString()
                val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
                cloudDataSyncRepository.db = firestore
                val tablesRef: DocumentReference = firestore.collection(VERSION.description)
                    .document(USERS.description).collection(mail)
                    .document(DB_TABLES.description)
                val updateActionRef: DocumentReference =
                    tablesRef.collection("SETTINGS").document("UPDATE_ACTION")
                val updateActionMap: HashMap<String, Any> = HashMap()
                updateActionMap["cloud_updateaction"] = "InProgress"
                updateActionRef.set(updateActionMap)
                    .addOnFailureListener { e ->
                        cloudDataSyncRepository.log.error("UPDATE_ACTION -> onFailure", e)
                    }
                    .addOnSuccessListener { }
            }
        }

        // Routing by the "state" extra: "saveCloud1" runs only the final marker writes, while
        // "saveAll" or missing extras run the full table upload. When present, "state" must be a
        // String, since the cast throws on null or on another type. Any other value starts no
        // upload, and the service stays as it is.
        if (extras != null) {
            val state = extras["state"] as String
            if (state == "saveCloud1") {
                // All three routes record UPLOAD_TO_CLOUD in AppData before the first cloud write
                // of their chain.
                AppData.synchorizedActionState = Constants.SynchorizedActionState.UPLOAD_TO_CLOUD
                uploadToCloud1()
            } else if (state == "saveAll") {
                AppData.synchorizedActionState = Constants.SynchorizedActionState.UPLOAD_TO_CLOUD
                addSyncTables()
            }
        } else {
            AppData.synchorizedActionState = Constants.SynchorizedActionState.UPLOAD_TO_CLOUD
            addSyncTables()
        }

        // With START_NOT_STICKY, Android does not recreate the service if the process is killed
        // mid-upload, so an interrupted chain is not resumed on its own.
        return START_NOT_STICKY
    }

    /**
     * Holds the most recently built notification; showProgress and showMessage both replace it and
     * post it under notification id 2.
     */
    lateinit var notification: Notification

    /**
     * Posts or refreshes the single foreground notification. progress is measured against a fixed
     * maximum of 16, and callers pass the table position plus one, so the table at index 3 shows 4
     * of 16.
     */
    fun showProgress(progress: Int, progresscontent: String) {
        val notificationManager =
            this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val CHANNEL_ID: String =
            Constants.NotificationChannelsID.REPOS_SAVE_CLOUD_DATA_SERVICE.code

        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not add a second one, so calling this on every update keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val importance: Int = NotificationManager.IMPORTANCE_LOW
            val notificationChannel: NotificationChannel =
                NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance)
            notificationChannel.description = CHANNEL_ID
            notificationChannel.setShowBadge(true)
            notificationChannel.vibrationPattern = longArrayOf(0)
            notificationChannel.enableVibration(true)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // A notification is built only when one of the four flavor descriptions equals
        // "kitchenPlay". The two branches build the same notification. When neither branch
        // matches, nothing is posted and startForeground is not called.
        if (Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchenPlay" || Constants.FlavorType.REPOS.description == "kitchenPlay") {
            // setSilent keeps the frequent per-chunk updates from making sound, and setProgress
            // draws a determinate bar out of 16.
            notification = NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.hlogo)
                .setColor(861702074)
                .setContentTitle(applicationContext.getString(R.string.syncsavecloud))
                .setContentText(progresscontent)
                .setSilent(true)
                .setProgress(16, progress, false).build()
            // notify and startForeground use the same id 2, so every call updates the one
            // notification instead of stacking new ones. showMessage reuses that id as well.
            notificationManager.notify(2, notification)
            startForeground(2, notification)
            log.info("startForeground(2, $CHANNEL_ID) started")
        } else if (Constants.FlavorType.BUPOS_PLAY_STORE.description == "kitchenPlay" || Constants.FlavorType.BUPOS.description == "kitchenPlay") {
            notification = NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.hlogo)
                .setColor(861702074)
                .setContentTitle(applicationContext.getString(R.string.syncsavecloud))
                .setContentText(progresscontent)
                .setSilent(true)
                .setProgress(16, progress, false).build()
            notificationManager.notify(2, notification)
            startForeground(2, notification)
            log.info("startForeground(2, $CHANNEL_ID) started")
        }
    }

    /**
     * Replaces the progress notification with a final text message: no progress bar, auto-cancel
     * on tap, and no lockscreen visibility set on the channel. Callers follow it with
     * stopForeground(false), which leaves this message on screen after the service stops.
     */
    fun showMessage(message: String) {
        val notificationManager =
            this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val CHANNEL_ID: String =
            Constants.NotificationChannelsID.REPOS_SAVE_CLOUD_DATA_SERVICE.code

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance: Int = NotificationManager.IMPORTANCE_LOW
            val notificationChannel: NotificationChannel =
                NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance)
            notificationChannel.description = CHANNEL_ID
            notificationChannel.setShowBadge(true)
            notificationChannel.vibrationPattern = longArrayOf(0)
            notificationChannel.enableVibration(true)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        if (Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchenPlay" || Constants.FlavorType.REPOS.description == "kitchenPlay") {
            notification = NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.hlogo)
                .setColor(861702074)
                .setContentTitle(applicationContext.getString(R.string.syncsavecloud))
                .setContentText(message)
                .setAutoCancel(true).build()
            notificationManager.notify(2, notification)
            startForeground(2, notification)
            log.info("startForeground(2, $CHANNEL_ID) started")
        } else if (Constants.FlavorType.BUPOS_PLAY_STORE.description == "kitchenPlay" || Constants.FlavorType.BUPOS.description == "kitchenPlay") {
            notification = NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.hlogo)
                .setColor(861702074)
                .setContentTitle(applicationContext.getString(R.string.syncsavecloud))
                .setContentText(message)
                .setAutoCancel(true).build()
            notificationManager.notify(2, notification)
            startForeground(2, notification)
            log.info("startForeground(2, $CHANNEL_ID) started")
        }
    }

    /**
     * Last step of a full upload. First, every local user without a mail, except cash-register and
     * courier users, gets the signed-in mail and the auth display name as username. Then one
     * cloud-user document is written for each user that has a mail, in a collection named after
     * that mail; once the last of them is written, the global settings and version markers follow.
     */
    fun createInitUsersMail(mail: String) {

        val auth: FirebaseAuth = FirebaseAuth.getInstance()

        // Without a signed-in account that has a display name, this backfill is skipped, and only
        // users who already have a mail get documents below. Cash-register and courier users are
        // excluded here, so they get no cloud-user document unless they already had a mail.
        if (auth.currentUser != null) {
            if (auth.currentUser!!.displayName != null) {
                userService.userList.forEach { user ->
                    if ((user.mail == null || user.mail == "") &&
                        user.roleCode != CASH_REGISTER.description &&
                        user.roleCode != COURIER.description
                    ) {
                        user.username = auth.currentUser!!.displayName.toString()
                        user.mail = mail
                        // Each changed user is saved at once through the user service with the
                        // CLOUD action, so the local rows keep the new mail and username.
                        userService.update(user, false, Constants.DataOperationAction.CLOUD.action)
                    }
                }
            }
        }

        // The user list is read again here, after the backfill above has saved its changes.
        val users: ArrayList<User> = userService.userList
        val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()

        val state: Ref.BooleanRef = Ref.BooleanRef()

        if (firebaseAuth.currentUser != null) {

            var remoteMail: String

            // The stored mastermail setting wins. When it is null or empty, the signed-in
            // account's email becomes the remote mail put into each cloud user.
            if (settingsService.getValue("mastermail") == "" || settingsService.getValue("mastermail") == null) {
                remoteMail = firebaseAuth.currentUser!!.email.toString()
            } else {
                remoteMail = settingsService.getValue("mastermail").toString()
            }
            // Forced non-null when each cloud user is built, so a null ANDROID_ID throws as soon
            // as the first user with a mail is reached.
            val device_id: String? = Settings.Secure.getString(
                getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID
            )

            // Keyed by username, so two users with the same username collapse into one entry, and
            // only the later one in list order is written.
            val usersMap: MutableMap<Any?, CloudUserBuilder> = HashMap()

            for (u in users) {
                if (u.mail != null && u.mail != "") {
                    val cloudUser: CloudUserBuilder = CloudUserBuilder.Builder().deviceId(device_id!!)
                        .remoteMail(remoteMail)
                        .userId(u.id).userMail(u.mail).role(u.roleCode)
                        .roleName(u.role
                        ).build()

                    usersMap[u.username] = cloudUser
                }
            }

            db = FirebaseFirestore.getInstance()

            val index: Ref.IntRef = Ref.IntRef()
            // index starts at 0 and counts successful writes; each success compares it with size -
            // 1 before incrementing. With 3 documents the callbacks see 0, 1 and 2, and the third
            // starts addCloudGlobalSettings and uploadToCloud1. A failed write is only logged and
            // is not counted, so after a failure the follow-up steps do not start.
            for (userEntry in usersMap.entries) {
                // Document id by role: service or admin 1, cash register 2, waiter 3, kitchen 4,
                // any other role 5. The path is CLOUD_USERS/<user mail>/<id>, so users sharing a
                // mail and an id write the same document. For example, two waiters on one mail
                // both write document 3, and the last write wins.
                val id = if ((userEntry.value.role == SERVICE.description)
                    || (userEntry.value.role == ADMIN.description))
                        1
                else if ((userEntry.value.role == CASH_REGISTER.description))
                    2
                else if ((userEntry.value.role == WAITER.description))
                    3
                else if ((userEntry.value.role == KITCHEN.description))
                    4
                else
                5

                val empRef: DocumentReference =
                     db.collection(VERSION.description).document(CLOUD_USERS.description)
                             .collection((userEntry.value.userMail))
                             .document(id.toString())

                 empRef.set(userEntry.value)
                     .addOnSuccessListener {
                         if (index.element == usersMap.size - 1) {
                             state.element = true

                             log.info("SuccessFull -> initCloudUsers -> Size (${index.element}) ")
                             addCloudGlobalSettings()
                             uploadToCloud1()
                         }

                         index.element++
                     }.addOnFailureListener {

                         state.element = true

                         log.error("OnFailure -> initCloudUsers")

                     }

            }

            // When no user has a mail, no write was started, so no callback would continue the
            // chain. The error message is shown, stopForeground(false) keeps it visible, and the
            // service stops. When no one is signed in at all, the method returns without any
            // follow-up.
            if (usersMap.size == 0) {
                log.info("SuccessFull -> initCloudUsers -> Size(0)")

                state.element = true
                val msg: String = getApplicationContext().getString(R.string.errorsavecloud)

                showMessage(msg)
                stopForeground(false)
                stopSelf()
            }
        }
    }

    /**
     * Writes one domain request, with id 1, to _ORGANIZATIONS/<domain>/id/1. The document key
     * comes from the parameter, while the request's domainName comes from
     * AppData.onlinerestaurantDomain and its mail from the master mail. The shared db field is
     * read here without being set.
     */
    fun addDomainToCloud(domain: String) {

        val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()

        if (firebaseAuth.currentUser != null && AppData.masterMail != "") {
            val masterMail = AppData.masterMail ?: return

            val remoteMail: String = masterMail.toString()

            val device_id: String? = Settings.Secure.getString(
                getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID
            )

            val domainName: String = AppData.onlinerestaurantDomain

            // Holds the single request under key 1; the map only carries it to the set call below.
            val mealsMap: MutableMap<Any, Any> = HashMap<Any, Any>()

            val domainRequest: DomainRequest

            val id = 1
            domainRequest = DomainRequest.Builder()
                    .id(id).deviceId(device_id!!).email(remoteMail)
                    .domainName(domainName).domainVersion("v2").build()

            mealsMap[id] = domainRequest

            val empRef = db.collection("_ORGANIZATIONS").document(domain)
                    .collection("id").document(id.toString())

            empRef.set(mealsMap[id]!!)
                    .addOnSuccessListener { }
                    .addOnFailureListener { e ->
                                log.error(
                                        "addDomainToCloud error: " + e.message
                                )
                            }
        }
    }

    fun addCloudGlobalSettings() {

        val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()

        // Returns without writing when no one is signed in or the master mail is null or empty.
        // The target is DB_TABLES/SETTINGS/GlOBAL_SETTINGS under the master mail.
        if (firebaseAuth.currentUser != null) {
            if (AppData.masterMail == null || AppData.masterMail == "") {
                return
            }

            val empRef = db.collection(VERSION.description)
                    .document(USERS.description).collection(
                            AppData.masterMail.toString()
                    )
                    .document(DB_TABLES.description)

            // A missing currency code is stored as an empty string rather than null.
            var currencyCode: String?
            currencyCode = AppData.currencyCode
            if (currencyCode == null) {
                currencyCode = ""
            }

            // Business type by flavor: REPOS flavors always use "REPOS". BUPOS flavors keep a
            // non-empty name; otherwise they take the BUSINESS_NAME setting, falling back to
            // "MARKETPOS". For any other flavor the current value is kept.
            if (Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchenPlay" || Constants.FlavorType.REPOS.description == "kitchenPlay") {
                AppData.businessTypeName = "REPOS"
            } else if (Constants.FlavorType.BUPOS_PLAY_STORE.description == "kitchenPlay" || Constants.FlavorType.BUPOS.description == "kitchenPlay") {
                if (AppData.businessTypeName == "") {
                    if (settingsService.getValue("BUSINESS_NAME") != null) {
                        AppData.businessTypeName = settingsService.getValue("BUSINESS_NAME")
                    } else {
                        AppData.businessTypeName = "MARKETPOS"
                    }
                }
            }

            // The order number type is always DEFAULT here. Below, the start value "0" and
            // symbol-on-left "false" are also fixed, whatever the local settings hold.
            val orderNumberType: String  =
                Constants.PrinterNumberState.DEFAULT.description

            // Flags and numbers are stored as strings: isCashEnable true becomes "true", and a
            // discount level of 10 becomes "10". Appending "" changes nothing after toString. The
            // settings-backed fields take the getValue results as they are.
            val cloudGlobalSettings: CloudGlobalSettings =
                CloudGlobalSettings.Builder().currencyCode(currencyCode)
                    .symbollocale(AppData.symbollocale)
                    .isCashEnable(AppData.isCashEnable.toString() + "")
                    .isCreditCardEnable(AppData.isCreditCardEnable.toString() + "")
                    .isTicketEnable(AppData.isTicketEnable.toString() + "")
                    .maxDiscountLevel(AppData.cashRegisterDiscountLevel.toString() + "")
                    .printerMsg(AppData.printerMsg)
                    .printerUseSingleLine(AppData.printerUseSingleLine)
                    .isPrinterMessageCentered(AppData.isPrinterMessageCentered.toString() + "")
                    .useDecimalPart(AppData.useDecimalPart.toString() + "")
                    .decimalPreference(AppData.decimalDigits.toString() + "")
                    .isSaleTaxEnable(AppData.isSaleTaxEnable.toString() + "")
                    .isSaleTaxDeletable(AppData.isSaleTaxDeletable.toString() + "")
                    .isSaleTaxAutomatic(AppData.isSaleTaxAutomatic.toString() + "")
                    .notificationWaiterAll(AppData.notificationWaiterAll.toString() + "")
                    .notificationWaiterRelated(AppData.notificationWaiterRelated.toString() + "")
                    .isDayEndOnMaster(AppData.isDayEndOnMaster.toString() + "")
                    .webLanguage(settingsService.getValue("webLanguage"))
                    .systemLanguage(settingsService.getValue("systemLanguage"))
                    .onlineOrders(settingsService.getValue("ONLINE_ORDERS"))
                    .onlineRestaurantState(settingsService.getValue("ONLINE_RESTAURANT_STATE"))
                    .onlineRestaurantDomain(
                        settingsService.getValue("ONLINE_RESTAURANT_DOMAIN")
                    )
                    .qrOrderType(settingsService.getValue("QR_ORDER_TYPE"))
                    .businessTypeName(AppData.businessTypeName.toString() + "")
                    .orderNumberType(orderNumberType)
                    .orderNumberStartValue(
                            "0"
                    )
                    .isSymbolOnLeft("false").build(
                    )

            // db is reassigned only after empRef was built from its earlier value. uploadToCloud1
            // does not wait for the set below, and its failure is only logged.
            db = FirebaseFirestore.getInstance()

            empRef.collection(Constants.FireStoreCollections.SETTINGS.description)
                    .document(Constants.FireStoreCollections.GlOBAL_SETTINGS.description)
                    .set(cloudGlobalSettings)
                    .addOnSuccessListener { }
                    .addOnFailureListener { e ->
                        log.error("ERROR -> addCloudGlobalSettings", e)
                    }
        }
    }

    /**
     * Entry point for one table's upload. An empty tablesMap skips the write and moves on, either
     * to the next table or, after the last one, to createInitUsersMail. Otherwise the batched
     * writer takes over. When no one is signed in, or the master mail is null or empty, it returns
     * without a follow-up, and the chain ends here.
     */
    fun addTableDataToCloud(tablesMap: HashMap<Any, Any>,
                                    tableList: MutableList<OnlineSyncTable>, CurrentPos: Int,
                                    MaterialName: String) {


        val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()

        if (firebaseAuth.currentUser != null) {
            if (AppData.masterMail == null || AppData.masterMail == "") {
                return
            }

            val mail: String = AppData.masterMail.toString()

            db = FirebaseFirestore.getInstance()

            val empRef = db.collection(VERSION.description)
                    .document(USERS.description).collection(
                            mail
                    )
                    .document(DB_TABLES.description)

            // Empty-table example: with 5 tables and CurrentPos 4, 5 == 4 + 1, so
            // createInitUsersMail runs next; at CurrentPos 2, table index 3 is built instead. An
            // empty table is not saved through onlineSyncTableService, which only happens after a
            // table's last chunk succeeds.
            if (tablesMap.size == 0) {
                log.info("SuccessFull -> addTableDataToCloud ${tableList[CurrentPos].tableName} Size (0)")

                if (tableList.size == CurrentPos + 1) {

                    createInitUsersMail(mail)
                } else {
                    // The bar shows the next position but still the current table's label;
                    // createHashTableForCloud then posts its own label for the next table.
                    showProgress(CurrentPos + 1, MaterialName)
                    createHashTableForCloud(CurrentPos + 1, tableList)
                }


                return
            }

            // Starts at position 0. size is fixed to the row count here and passed unchanged
            // through every later chunk as the end target.
            addDataToCloudWithBatch(0, tablesMap.size,
                    tablesMap, tableList, CurrentPos, MaterialName)
        }
    }

    /**
     * Sends one chunk of tablesMap, then calls itself from the success callback for the next
     * chunk, so each table has at most one batch in flight at a time. tablesMap is consumed as it
     * goes: each entry is removed when moved into the chunk, so the next call's iterator starts at
     * the first unsent row.
     */
    fun addDataToCloudWithBatch(startPos: Int, size: Int,
                                        tablesMap: HashMap<Any, Any>,
                                        tableList: MutableList<OnlineSyncTable>,
                                        CurrentPos: Int, MaterialName: String) {
        log.info("addDataToCloudWithBatch Time For Started For Table -> ${tableList[CurrentPos].tableName} Start Pos -> $startPos")

        // Taken per call, so the times logged after the last chunk cover only that chunk, not the
        // whole table.
        val StartTime = System.currentTimeMillis()

        val currentPos: Ref.IntRef = Ref.IntRef()
        currentPos.element = startPos

        val state: Ref.BooleanRef = Ref.BooleanRef()

        val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()

        val tablesBatchMap: MutableMap<Any, Any> = HashMap()

        log.info("addDataToCloudWithBatch  size -> ${tablesMap.size}")
        log.info("addDataToCloudWithBatch  currentPos -> ${currentPos.element}")

        // Move entries into this batch until the position reaches the next multiple of 500
        val iterator = tablesMap.entries.iterator()

        // Chunk example for 1200 rows: the call from position 0 stops after the row that makes
        // currentPos 500, and the next call stops at 1000. The third call runs out of rows at 1200
        // and ends by exhaustion rather than by the break.
        while (iterator.hasNext()) {

            val entry = iterator.next()

            currentPos.element++

            if (currentPos.element % 500L == 0L) {
                tablesBatchMap[entry.key] = entry.value
                iterator.remove()
                break
            }

            tablesBatchMap[entry.key] = entry.value
            iterator.remove()
        }

        // Rows have already been taken out of tablesMap before this check. On the early return
        // below they are neither sent nor put back, and no callback continues the chain.
        if (firebaseAuth.currentUser != null) {
            if (AppData.masterMail == null || AppData.masterMail == "") {
                return
            }

            val mail: String = AppData.masterMail.toString()

            val empRef = db.collection(VERSION.description)
                    .document(USERS.description).collection(
                            mail
                    )
                    .document(DB_TABLES.description)

            // Archive tables write into the live collections: ARCHIVE_ORDERS rows go to ORDER,
            // ARCHIVE_POCKET_ORDERS to POCKET_ORDERS and ARCHIVE_EXPENSES to EXPENSES. Each row is
            // keyed by id, so an archived row and a live row with the same id land in the same
            // document.
            val Table: String = if (tableList[CurrentPos].tableName.toString() == ARCHIVE_ORDERS.description) {
                ORDER.description
            } else if (tableList[CurrentPos].tableName.toString() == ARCHIVE_POCKET_ORDERS.description) {
                POCKET_ORDERS.description
            } else if (tableList[CurrentPos].tableName.toString() == ARCHIVE_EXPENSES.description) {
                EXPENSES.description
            } else {
                tableList[CurrentPos].tableName.toString()
            }


            // All writes of the chunk go into one atomic batch, so a chunk is stored either whole
            // or not at all. Each key becomes its document id through toString, so 42 becomes
            // "42". Merge leaves in place any cloud fields that the local object does not carry.
            db.runBatch { batch: WriteBatch ->
                tablesBatchMap.forEach { (k, v) ->
                    val docRef = empRef.collection(Table).document(k.toString())

                    batch.set(docRef, v, SetOptions.merge())
                }
            }
                    .addOnSuccessListener {
                        // tablesMap now holds only the unsent rows, so this is the share still
                        // left. With size 1200 after the first chunk it is 700 / 1200 * 100, or
                        // 58. The bar shows the table position against its maximum of 16.
                        val deletedRow: Double =
                                tablesMap.size.toDouble() / size.toDouble() * 100.0


                        // Refreshes the notification once per chunk with the same table position,
                        // so the bar moves only between tables.
                        showProgress(CurrentPos + 1, MaterialName)

                        // currentPos equals size only after the chunk that took the last row, for
                        // example 1200 after the third chunk of 1200 rows. Before that, the else
                        // branch sends the next chunk.
                        if (currentPos.element == size) {
                            state.element = true

                            log.info(
                                "addDataToCloudWithBatch ${tableList[CurrentPos].tableName} Success -> "
                                        + currentPos.element,
                            )


                            // The table's sync entry is saved locally only after all of its chunks
                            // have succeeded.
                            onlineSyncTableService.insertOrUpdate(tableList[CurrentPos])

                            if (tableList.size == CurrentPos + 1) {

                                // After the last table the user step follows, and it leads on to
                                // the global settings and uploadToCloud1.
                                createInitUsersMail(mail)


                                val EndTime = System.currentTimeMillis()
                                val Time = EndTime - StartTime

                                log.info(
                                    "addDataToCloudWithBatch Data to Cloud Time -> ${tableList[CurrentPos].tableName} Size -> ${currentPos.element} " + "Time -> $Time",
                                )

                            } else {

                                // The next table is built and sent from inside this callback, so
                                // tables are uploaded strictly one after another, in tableList
                                // order.
                                createHashTableForCloud(CurrentPos + 1, tableList)

                                val EndTime = System.currentTimeMillis()
                                val Time = EndTime - StartTime

                                log.info("addDataToCloudWithBatch Data to Cloud Time -> ${tableList[CurrentPos].tableName}Size -> $size " +
                                                "Time -> $Time",
                                )

                            }
                        } else {
                            addDataToCloudWithBatch(currentPos.element, size,
                                tablesMap, tableList, CurrentPos, MaterialName)
                        }
                    }
                    .addOnFailureListener { e ->
                        state.element = true

                        // A failed chunk ends the chain. The chunk's rows are already out of
                        // tablesMap, no later call is made, and the service is not stopped here.
                        log.error(
                                "addDataToCloudWithBatch failed. Table -> "
                                        + tableList[CurrentPos].tableName,
                                e
                        )
                    }
        }
    }

    /**
     * Writes the version markers and the status of this device, each as a separate task. Nothing
     * is written, and the service stops, when no one is signed in or the master mail is null or
     * empty.
     */
    fun uploadToCloud1() {

        log.info( "ZORVAN -> uploadToCloud1 *Run")
        log.info("TELMIK -> Threadler \u00e7a\u011fr\u0131lmaya ba\u015fland\u0131")
        if (FirebaseAuth.getInstance().currentUser == null || AppData.masterMail == null || AppData.masterMail == "") {
            stopForeground(true)
            stopSelf()
            return
        }
        // Each write's task goes into this list so that whenAllSuccess at the end can wait on all
        // of them. The guards before the first marker writes repeat the sign-in and master-mail
        // test above.
        val tasks: MutableList<Task<*>> = ArrayList<Task<*>>()

        // The update-action completion task comes from the repository and is forced non-null.
        tasks.add(cloudDataSyncRepository.addUpdateActionComleted()!!)

        // Cloud version
        val versionFormat: Format = SimpleDateFormat("yyyyMMddHHmmss")
        // A version is the current local time written as a 14-digit number: year, month, day,
        // hour, minute and second from left to right, so later times give larger numbers. Both
        // branches store the current time. An existing value is parsed first, which throws
        // NumberFormatException if it is not numeric, and is then overwritten.
        val lastCloudVersion: Long
        if (settingsService.getValue("lastCloudVersion") != null) {
            settingsService.getValue("lastCloudVersion").toLong()
            settingsService.insertOrUpdate(
                "lastCloudVersion",
                versionFormat.format(System.currentTimeMillis()).toString()
            )
            lastCloudVersion = settingsService.getValue("lastCloudVersion").toLong()
        } else {
            settingsService.insertOrUpdate(
                "lastCloudVersion",
                versionFormat.format(System.currentTimeMillis()).toString()
            )
            lastCloudVersion = versionFormat.format(System.currentTimeMillis()).toLong()
        }

        val versionAuth: FirebaseAuth = FirebaseAuth.getInstance()
        cloudDataSyncRepository.log.info("TELMIK ->Method Latch Count : " + AppData.latch.count)
        var cloudVersionTask: Task<Void>? = null
        if (versionAuth.currentUser != null && AppData.masterMail != "") {
            val masterMail = AppData.masterMail
            if (masterMail != null) {
                val mail: String = masterMail.toString()
                val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
                cloudDataSyncRepository.db = firestore
                val tablesRef: DocumentReference = firestore.collection(VERSION.description)
                    .document(USERS.description).collection(mail)
                    .document(DB_TABLES.description)
                val versionRef: DocumentReference =
                    tablesRef.collection("SETTINGS").document("CLOUD_VERSION")
                val versionMap: HashMap<String, Any> = HashMap()
                // Stored as a number, and it is the value just saved locally, so the cloud and
                // local lastCloudVersion agree.
                versionMap["lastCloudVersion"] = lastCloudVersion
                cloudVersionTask = versionRef.set(versionMap)
            }
        }
        tasks.add(cloudVersionTask!!)

        // Cloud interface version
        val interfaceAuth: FirebaseAuth = FirebaseAuth.getInstance()
        var interfaceTask: Task<Void>? = null
        if (interfaceAuth.currentUser != null && AppData.masterMail != "") {
            val masterMail = AppData.masterMail
            if (masterMail != null) {
                val mail: String = masterMail.toString()
                val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
                cloudDataSyncRepository.db = firestore
                val tablesRef: DocumentReference = firestore.collection(VERSION.description)
                    .document(USERS.description).collection(mail)
                    .document(DB_TABLES.description)
                val interfaceRef: DocumentReference =
                    tablesRef.collection("SETTINGS").document("CLOUD_INTERFACE")
                val interfaceMap: HashMap<String, Any> = HashMap()
                interfaceMap["interface_version"] = "216"
                interfaceTask = interfaceRef.set(interfaceMap)
            }
        }
        tasks.add(interfaceTask!!)

        // Waiter/kitchen interface version
        val kitchenAuth: FirebaseAuth = FirebaseAuth.getInstance()
        var kitchenTask: Task<Void>? = null
        if (kitchenAuth.currentUser != null && AppData.masterMail != "") {
            val masterMail = AppData.masterMail
            if (masterMail != null) {
                val mail: String = masterMail.toString()
                // This document and the next are per device: they live in a top-level collection
                // named after the master mail, under the device's ANDROID_ID, outside the VERSION
                // tree used by the other markers.
                val androidId: String = Settings.Secure.getString(
                    cloudDataSyncRepository.context.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
                val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
                cloudDataSyncRepository.db = firestore
                val kitchenRef: DocumentReference = firestore.collection(mail).document(androidId)
                    .collection("SETTINGS").document("WATER_KITCHEN_INTERFACE")
                val kitchenMap: HashMap<String, Any> = HashMap()
                kitchenMap["waiterKitchenStableVersion"] = "CloudChangedToV2"
                kitchenTask = kitchenRef.set(kitchenMap)
            }
        }
        tasks.add(kitchenTask!!)

        // App version of this device
        val appVersionAuth: FirebaseAuth = FirebaseAuth.getInstance()
        var appVersionTask: Task<Void>? = null
        if (appVersionAuth.currentUser != null && AppData.masterMail != "") {
            val masterMail = AppData.masterMail
            if (masterMail != null) {
                val mail: String = masterMail.toString()
                val androidId: String = Settings.Secure.getString(
                    cloudDataSyncRepository.context.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
                val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
                cloudDataSyncRepository.db = firestore
                val appVersionRef: DocumentReference = firestore.collection(mail).document(androidId)
                    .collection("SETTINGS").document("VERSION")
                val appVersionMap: HashMap<String, Any> = HashMap()
                appVersionMap["app_version"] = "v1.03.86d"
                appVersionTask = appVersionRef.set(appVersionMap)
            }
        }
        tasks.add(appVersionTask!!)

        // Online restaurant domain
        val domainAuth: FirebaseAuth = FirebaseAuth.getInstance()
        var domainTask: Task<Void>? = null
        if (domainAuth.currentUser != null &&
            cloudDataSyncRepository.settingsService.getValue("ONLINE_RESTAURANT_DOMAIN") != null &&
            cloudDataSyncRepository.settingsService.getValue("ONLINE_RESTAURANT_DOMAIN") != ""
        ) {
            AppData.onlinerestaurantDomain =
                cloudDataSyncRepository.settingsService.getValue("ONLINE_RESTAURANT_DOMAIN")
            val domainName: String
            if (Constants.FlavorType.BUPOS.description != "kitchenPlay" && Constants.FlavorType.BUPOS_PLAY_STORE.description != "kitchenPlay") {
                val onlinerestaurantDomain: String = AppData.onlinerestaurantDomain
                domainName = onlinerestaurantDomain.replace(".brand-a.example", "").replace("www.", "")
            } else {
                val onlinerestaurantDomain: String = AppData.onlinerestaurantDomain
                domainName = onlinerestaurantDomain.replace(".brand-b.example", "").replace("www.", "")
            }
            val email: String = domainAuth.currentUser!!.email.toString()
            val androidId: String? = Settings.Secure.getString(
                cloudDataSyncRepository.context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            val domainMap: HashMap<Int, DomainRequest> = HashMap()
            val domainBuilder = DomainRequest.Builder()
            domainBuilder.id(1).deviceId(androidId!!).email(email).domainName(domainName)
                .domainVersion("v2")
            domainMap[1] = domainBuilder.build()
            val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
            cloudDataSyncRepository.db = firestore
            val domainRef: DocumentReference = firestore.collection("_ORGANIZATIONS")
                .document(domainName).collection("id").document("1")
            domainTask = domainRef.set(domainMap[1]!!)
        }
        // The only task that may be absent; every other task is forced into the list.
        if (domainTask != null) {
            tasks.add(domainTask)
        }

        // Connected user of this device
        val connectedUserAuth: FirebaseAuth = FirebaseAuth.getInstance()
        // Per-device record of the signed-in account. The device id here comes from DeviceUtils
        // rather than ANDROID_ID, so one device appears under two different ids in this method.
        // The map holds one entry, so exactly one task is added.
        var connectedUserTasks: ArrayList<Task<Void>>? = ArrayList()
        if (connectedUserAuth.currentUser != null) {
            val email: String = connectedUserAuth.currentUser!!.email.toString()
            val displayName: String = connectedUserAuth.currentUser!!.displayName.toString()
            val photoUrl: String = if (connectedUserAuth.currentUser!!.photoUrl != null) {
                connectedUserAuth.currentUser!!.photoUrl.toString()
            } else {
                ""
            }
            val uid: String = connectedUserAuth.currentUser!!.uid.toString()
            val appContext = MainApplication.appContext!!
            val deviceId: String = DeviceUtils.getInstance(appContext).generateUniqueID()
            // masterMail is reloaded from the mastermail setting. The rest of the method builds
            // its paths from that value rather than from the one checked at the top.
            AppData.masterMail = cloudDataSyncRepository.settingsService.getValue("mastermail")
            val language = Locale.getDefault().language
            val country: String
            // country comes from the countryCode setting when present, else from the default
            // locale's country.
            if (cloudDataSyncRepository.settingsService.getValue("countryCode") != null) {
                country = cloudDataSyncRepository.settingsService.getValue("countryCode")!!
            } else {
                country = Locale.getDefault().country!!
            }
            // Full physical screen size from the system resources, written as width x height, for
            // example "1080x2340".
            val widthPixels: Int = Resources.getSystem().displayMetrics.widthPixels
            val heightPixels: Int = Resources.getSystem().displayMetrics.heightPixels
            val orderCount: Int = cloudDataSyncRepository.settingsService.getOrderCount().toInt()
            // Compile and install times are computed once, then cached in AppData for later runs
            // in the same process.
            if (AppData.compileTime == null) {
                AppData.compileTime = Util.getCompileTime()
            }
            if (AppData.installTime == null) {
                AppData.installTime = Util.getInstallTime(this)
            }
            if (AppData.compileTime_v2 == null) {
                AppData.compileTime_v2 = Util.getCompileTime_V2()
            }
            if (AppData.installTime_v2 == null) {
                AppData.installTime_v2 = Util.getInstallTime_V2(this)
            }
            val connectedUserMap: HashMap<String, ConnectedUserBuilder> = HashMap()
            val userBuilder = ConnectedUserBuilder.Builder()
            userBuilder.deviceId(deviceId).systemLanguage(language!!).authName(displayName)
                .authImage(photoUrl).authUId(uid).country(country)
                .deviceName(Build.MANUFACTURER)
                .deviceModel(Build.MODEL)
                .purchaseTrial(AppData.purchasetrialcount)
                .apkVersion("v1.03.86d")
                .apkCompileTime_v2(AppData.compileTime_v2)
                .firstInstallTime_v2(AppData.installTime_v2)
                .dbVersion("82").lastPoint("")
                .screenResolution("${widthPixels}x$heightPixels").orderCount(orderCount)
                .lastActiveTime(Date(System.currentTimeMillis()))
                .lastOrderTime(cloudDataSyncRepository.orderService.getMaxDate())
                .lastSyncDate(Date(AppData.lastSyncDateMillis.get()))
                .lastSyncDateMillis(AppData.lastSyncDateMillis.get())
            connectedUserMap[deviceId] = userBuilder.build()
            // Path VERSION/USERS/<master mail>/CONNECTED_USERS/<account email>/<device id>, so
            // each account keeps one document per device.
            val connectedUserRef: DocumentReference = cloudDataSyncRepository.db
                .collection(VERSION.description)
                .document(USERS.description).collection(AppData.masterMail)
                .document(CONNECTED_USERS.description).collection(email)
                .document(deviceId)
            for (entry in connectedUserMap.entries) {
                connectedUserTasks!!.add(connectedUserRef.set(entry.value))
            }
        } else {
            connectedUserTasks = null
        }
        tasks.addAll(connectedUserTasks!!)

        // Connected device state
        val connectedDeviceAuth: FirebaseAuth = FirebaseAuth.getInstance()
        // Status record for the same DeviceUtils id at CONNECTED_USERS/STATUS/<device id>, always
        // with the UPTODATE state and the last sync time held in AppData.
        var connectedDeviceTasks: ArrayList<Task<Void>>? = ArrayList()
        if (connectedDeviceAuth.currentUser != null) {
            val email: String = connectedDeviceAuth.currentUser!!.email.toString()
            val appContext = MainApplication.appContext!!
            val deviceId: String = DeviceUtils.getInstance(appContext).generateUniqueID()
            AppData.masterMail = cloudDataSyncRepository.settingsService.getValue("mastermail")
            val connectedDeviceMap: HashMap<String, ConnectedDeviceBuilder> = HashMap()
            val deviceBuilder = ConnectedDeviceBuilder.Builder()
            deviceBuilder.deviceId(deviceId).userMail(email)
                .state(Constants.ConnectedDeviceState.UPTODATE.state)
                .lastSyncDate(Date(AppData.lastSyncDateMillis.get()))
                .lastSyncDateMillis(AppData.lastSyncDateMillis.get())
            connectedDeviceMap[deviceId] = deviceBuilder.build()
            val connectedDeviceRef: DocumentReference = cloudDataSyncRepository.db
                .collection(VERSION.description)
                .document(USERS.description).collection(AppData.masterMail)
                .document(CONNECTED_USERS.description)
                .collection(STATUS.description).document(deviceId)
            for (entry in connectedDeviceMap.entries) {
                connectedDeviceTasks!!.add(connectedDeviceRef.set(entry.value))
            }
        } else {
            connectedDeviceTasks = null
        }
        tasks.addAll(connectedDeviceTasks!!)

        // Last sync date
        val syncDateMap: HashMap<String, Any> = hashMapOf(
            "lastSyncDate" to Date(AppData.lastSyncDateMillis.get()),
            "lastSyncDateMillis" to AppData.lastSyncDateMillis.get(),
            "operationCount" to FieldValue.increment(0L)
        )
        // The last sync time, in both forms, and an operationCount increment of 0 are written to
        // the CONNECTED_USERS document itself. The set has no merge option, so it replaces the
        // fields that document held.
        AppData.masterMail = cloudDataSyncRepository.settingsService.getValue("mastermail")
        val syncDateRef: DocumentReference = cloudDataSyncRepository.db
            .collection(VERSION.description)
            .document(USERS.description).collection(AppData.masterMail)
            .document(CONNECTED_USERS.description)
        tasks.add(syncDateRef.set(syncDateMap))

        // Local app version
        val localVersionAuth: FirebaseAuth = FirebaseAuth.getInstance()
        var localVersionTask: Task<Void>? = null
        // LOCAL_VERSION stores the app version in the shared DB_TABLES settings, next to the
        // per-device VERSION document written above.
        if (localVersionAuth.currentUser != null && AppData.masterMail != "") {
            val masterMail = AppData.masterMail
            if (masterMail != null) {
                val mail: String = masterMail.toString()
                val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
                cloudDataSyncRepository.db = firestore
                val tablesRef: DocumentReference = firestore.collection(VERSION.description)
                    .document(USERS.description).collection(mail)
                    .document(DB_TABLES.description)
                val localVersionRef: DocumentReference =
                    tablesRef.collection("SETTINGS").document("LOCAL_VERSION")
                val localVersionMap: HashMap<String, Any> = HashMap()
                localVersionMap["app_version"] = "v1.03.86d"
                localVersionTask = localVersionRef.set(localVersionMap)
            }
        }
        tasks.add(localVersionTask!!)

        // This logs once every write has succeeded. Once the writes have finished, succeeded or
        // not, the service leaves the foreground and stops.
        Tasks.whenAllSuccess<Any>(tasks).addOnSuccessListener {

            log.info(
                    "TELMIK ->Method Score : " + AppData.latch.count
            )
        }.addOnCompleteListener {
            stopForeground(true)
            stopSelf()
        }
    }

    fun addSyncTables() {

        // First step of a full upload. It reads ONLINE_SYNC_TABLE with raw SQL and writes each row
        // to DB_TABLES/SYNC_TABLES/<id>. Once every write has succeeded, it starts the
        // table-by-table upload at index 0.
        val database: SQLiteDatabase = AppData.dbHelper.writableDatabase

        val syncTables: ArrayList<OnlineSyncTable> = ArrayList()
        // Times are parsed as local time in yyyy-MM-dd HH:mm:ss. A read or parse error ends the
        // loop; rows read before it stay in the list, the error is only recorded, and the upload
        // continues with those rows.
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        dateFormat.timeZone = TimeZone.getDefault()
        try {
            database.rawQuery("SELECT ID, TABLE_NAME, UPDATED_TABLE_TIME FROM ONLINE_SYNC_TABLE", null)
                .use { cursor ->
                    while (cursor.moveToNext()) {
                        val id = cursor.getInt(cursor.getColumnIndex("ID"))
                        val tableName = cursor.getString(cursor.getColumnIndex("TABLE_NAME"))
                        val updatedTime = cursor.getString(cursor.getColumnIndex("UPDATED_TABLE_TIME"))
                        syncTables.add(OnlineSyncTable(id.toLong(), tableName, dateFormat.parse(updatedTime)))
                    }
                }
        } catch (e: Throwable) {
            OnlineSyncTableDaoImpl.logger.recordException("getSyncTableList", Util.getErrorMsg(e), e)
        }

        val syncTablesMap: MutableMap<Any, OnlineSyncTable> = HashMap()

        // The map is keyed by id, but the chain below is started with the list, so tables are
        // uploaded in the query's row order.
        syncTables.forEach { syncTable -> syncTablesMap[syncTable.id] = syncTable }

        val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()

        // When no one is signed in, or the master mail is null or empty, nothing is written and no
        // later step starts.
        if (firebaseAuth.currentUser != null) {
            if (AppData.masterMail == null || AppData.masterMail == "") {
                return
            }

            db = FirebaseFirestore.getInstance()

            val empRef = db.collection(VERSION.description)
                    .document(USERS.description).collection(
                            AppData.masterMail.toString()
                    )
                    .document(DB_TABLES.description)

            // status turns true on the first failure or on the final success, and later callbacks
            // then do nothing; count counts successes. With 4 rows, the fourth success sees count
            // 3 and starts createHashTableForCloud. After any failure, the remaining successes are
            // ignored and the chain stops here.
            val status: Ref.BooleanRef = Ref.BooleanRef()
            val count: Ref.IntRef = Ref.IntRef()



            for (syncTableEntry: MutableMap.MutableEntry<Any, OnlineSyncTable> in syncTablesMap.entries) {
                empRef.collection("SYNC_TABLES")
                    .document(syncTableEntry.value.id.toString()).set(syncTableEntry.value)
                    .addOnFailureListener {
                        status.element = true
                        log.error("SuccessFull -> addSyncTables ERROR")
                    }
                    .addOnSuccessListener {

                        if (status.element == false) {

                            if (count.element == syncTablesMap.size - 1) {
                                status.element = true

                                log.info("SuccessFull -> addSyncTables")

                                createHashTableForCloud(0, syncTables)
                            } else {
                                count.element++
                            }
                        }
                    }
            }

            // With no rows no write is started, so the table upload is called directly.
            if (syncTablesMap.size == 0) {
                log.info("SuccessFull -> addSyncTables -> Size(0)")

                createHashTableForCloud(0, syncTables)
            }
        }
    }

    fun createHashTableForCloud(CurrentPos: Int, tableList: MutableList<OnlineSyncTable>) {

        // Builds an id-to-row map and a progress label for tableList[CurrentPos], then hands both
        // to addTableDataToCloud. The when matches the table name against each table's
        // description. A name with no branch leaves the map empty and the label blank, so
        // addTableDataToCloud just moves on. Only the MEAL branch catches its read errors here;
        // the other raw-SQL branches log and rethrow theirs to the calling callback.
        val tablesMap: HashMap<Any, Any> = HashMap()

        var MaterialName: String = ""

        when (tableList[CurrentPos].tableName) {
            MEAL.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncMeals)

                // The meal dao is reached by casting, so mealService must be a MealServiceImpl
                // holding a MealDaoImpl, or the cast throws ClassCastException. Meals are read
                // with raw SQL rather than through the service.
                val mealDao = (mealService as MealServiceImpl).mealDao as MealDaoImpl
                val daoLog = MealDaoImpl.log
                val database: SQLiteDatabase = AppData.dbHelper.writableDatabase
                val meals: ArrayList<Meal> = ArrayList()
                var cursor: Cursor? = null
                try {
                    cursor = database.rawQuery(
                        "SELECT ID, MEAL_NAME, PRICE, CATEGORY_ID, ENABLED, PRINTABLE, STOCK_NUMBER, BARCODE, PURCHASE_PRICE, CRITICAL_STOCK_NUMBER, KITCHEN_NAME, UNIT_TYPE_NAME, PRINTER , STOCK_ALERT , DESCRIPTION,ONLINE_ENABLED  ,DISCOUNT_PRICE ,PREPARE_TIME, TYPE  FROM MEAL ",
                        null
                    )
                    while (cursor.moveToNext()) {
                        val mealId = cursor.getLong(cursor.getColumnIndex("ID"))
                        val mealName = cursor.getString(cursor.getColumnIndex("MEAL_NAME"))
                        // PRICE is divided by 100, so 1250 becomes 12.5; PURCHASE_PRICE and
                        // DISCOUNT_PRICE are taken as stored.
                        val price = cursor.getDouble(cursor.getColumnIndex("PRICE")) / 100.0
                        val categoryId = cursor.getLong(cursor.getColumnIndex("CATEGORY_ID"))
                        val enabled = cursor.getInt(cursor.getColumnIndex("ENABLED"))
                        val printable = cursor.getInt(cursor.getColumnIndex("PRINTABLE"))
                        val kitchenName = cursor.getString(cursor.getColumnIndex("KITCHEN_NAME"))
                        // Null columns: STOCK_NUMBER and BARCODE stay null, a null PURCHASE_PRICE
                        // becomes 0.0, and a null CRITICAL_STOCK_NUMBER becomes 50.
                        val stockNumber: Int? = if (!cursor.isNull(cursor.getColumnIndex("STOCK_NUMBER"))) {
                            cursor.getInt(cursor.getColumnIndex("STOCK_NUMBER"))
                        } else {
                            null
                        }
                        val barcode: String? = if (!cursor.isNull(cursor.getColumnIndex("BARCODE"))) {
                            cursor.getString(cursor.getColumnIndex("BARCODE"))
                        } else {
                            null
                        }
                        val purchasePrice: Double = if (!cursor.isNull(cursor.getColumnIndex("PURCHASE_PRICE"))) {
                            cursor.getDouble(cursor.getColumnIndex("PURCHASE_PRICE"))
                        } else {
                            0.0
                        }
                        val criticalStockNumber: Int = if (!cursor.isNull(cursor.getColumnIndex("CRITICAL_STOCK_NUMBER"))) {
                            cursor.getInt(cursor.getColumnIndex("CRITICAL_STOCK_NUMBER"))
                        } else {
                            50
                        }
                        val unitTypeName = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"))
                        val printer = cursor.getInt(cursor.getColumnIndex("PRINTER"))
                        val stockAlert = cursor.getInt(cursor.getColumnIndex("STOCK_ALERT"))
                        val description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"))
                        val onlineEnabled = cursor.getInt(cursor.getColumnIndex("ONLINE_ENABLED"))
                        val discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"))
                        val prepareTime = cursor.getInt(cursor.getColumnIndex("PREPARE_TIME"))
                        val mealType = cursor.getInt(cursor.getColumnIndex("TYPE"))
                        val propertyItems: ArrayList<PropertyItem> = ArrayList()
                        try {
                            // Two more queries run for each meal: one for its property items, then
                            // one for the properties of each item. A table of m meals with i items
                            // in total therefore makes 1 + m + i queries, besides the image lookup
                            // per meal.
                            database.rawQuery(
                                "SELECT ID, MEAL_ID, NAME, TYPE, POSITION FROM PROPERTY_ITEM WHERE MEAL_ID=?",
                                arrayOf(mealId.toString())
                            ).use { itemCursor ->
                                while (itemCursor.moveToNext()) {
                                    val itemId = itemCursor.getLong(itemCursor.getColumnIndex("ID"))
                                    val itemName = itemCursor.getString(itemCursor.getColumnIndex("NAME"))
                                    val itemType = itemCursor.getInt(itemCursor.getColumnIndex("TYPE"))
                                    val position = itemCursor.getInt(itemCursor.getColumnIndex("POSITION"))
                                    val properties: ArrayList<Property> = ArrayList()
                                    try {
                                        database.rawQuery(
                                            "SELECT ID, MEAL_ID, PROPERTY_NAME, PRICEABLE, PRICE ,TYPE ,PROP_ITEM_ID FROM PROPERTY WHERE PROP_ITEM_ID=?",
                                            arrayOf(itemId.toString())
                                        ).use { propertyCursor ->
                                            while (propertyCursor.moveToNext()) {
                                                val propertyId = propertyCursor.getLong(propertyCursor.getColumnIndex("ID"))
                                                val propertyName = propertyCursor.getString(propertyCursor.getColumnIndex("PROPERTY_NAME"))
                                                val priceable = propertyCursor.getInt(propertyCursor.getColumnIndex("PRICEABLE"))
                                                val propertyPrice: Double = propertyCursor.getDouble(propertyCursor.getColumnIndex("PRICE"))
                                                val propertyType = propertyCursor.getInt(propertyCursor.getColumnIndex("TYPE"))
                                                val propItemId = propertyCursor.getInt(propertyCursor.getColumnIndex("PROP_ITEM_ID"))
                                                properties.add(
                                                    Property(propertyId, mealId, propertyName, priceable, propertyPrice, propertyType, propItemId.toLong())
                                                )
                                            }
                                        }
                                    } catch (e: Throwable) {
                                        daoLog.error("db error. getPropertyList: " + Util.getErrorMsg(e))
                                        // Rethrown, so the outer catch ends the whole meal query.
                                        // The meal table is then not uploaded.
                                        throw e
                                    }
                                    propertyItems.add(PropertyItem(itemId, mealId, itemName, itemType, position, properties))
                                }
                            }
                        } catch (e: Throwable) {
                            daoLog.error("db error. getPropertyItemList: " + Util.getErrorMsg(e))
                            throw e
                        }
                        // Each meal's category name is looked up through the category service, one
                        // call per meal.
                        val meal = Meal(
                            mealId, mealName, price, categoryId,
                            mealCategoryService.getName(categoryId), enabled, printable, kitchenName,
                            stockNumber, barcode, purchasePrice, criticalStockNumber, unitTypeName, printer,
                            stockAlert, description, onlineEnabled, discountPrice, prepareTime, mealType,
                            propertyItems
                        )
                        // Images are loaded here and cleared again before the upload below.
                        meal.mealImagesList = mealDao.getMealImageList(mealId)
                        meals.add(meal)
                    }
                } catch (e: Throwable) {
                    // The error is logged and shown, and the upload chain ends here without
                    // uploading the meal table; the service stops.
                    daoLog.error("db error. getMealList: " + Util.getErrorMsg(e))
                    e.printStackTrace()
                    showMessage(getApplicationContext().getString(R.string.errorsavecloud))
                    stopForeground(false)
                    stopSelf()
                    return
                } finally {
                    // The meal cursor is closed on every path, including the early return from the
                    // catch.
                    cursor?.close()
                }

                // Cloud rows carry neither images nor a kitchen name: both are cleared on these
                // in-memory meals before they enter the map.
                meals.forEach { meal ->
                    meal.mealImagesList = null
                    meal.kitchenName = ""
                    tablesMap[meal.id] = meal
                }
                // InitMealImageState is set to "OnWaiting" only when it is unset, and an existing
                // value is kept. The menu and restaurant branches set their image states every
                // time.
                if (settingsService.getValue("InitMealImageState") == null) {
                    settingsService.insertOrUpdate(
                        "InitMealImageState",
                        "OnWaiting"
                    )
                }
            }

            MEAL_CATEGORY.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncMealCateg)

                mealCategoryService.mealCategoryList.forEach { mealCategory ->
                    tablesMap[mealCategory.id] = mealCategory
                }
            }

            MEAL_HISTORY.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncHistories)

                val database: SQLiteDatabase = AppData.dbHelper.writableDatabase
                val histories: ArrayList<MealHistory> = ArrayList()
                try {
                    // History rows are keyed by HID, not by meal id, so several versions of one
                    // meal each get their own document. PRICE is divided by 100, as for meals.
                    database.rawQuery(
                        "SELECT HID ,ID, MEAL_NAME, PRICE,PURCHASE_PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL_HISTORY",
                        null
                    ).use { cursor ->
                        while (cursor.moveToNext()) {
                            val historyId = cursor.getLong(cursor.getColumnIndex("HID"))
                            val mealId = cursor.getLong(cursor.getColumnIndex("ID"))
                            val mealName = cursor.getString(cursor.getColumnIndex("MEAL_NAME"))
                            val price = cursor.getDouble(cursor.getColumnIndex("PRICE")) / 100.0
                            val unitTypeName = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"))
                            val printer = cursor.getInt(cursor.getColumnIndex("PRINTER"))
                            val discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"))
                            val purchasePrice = cursor.getDouble(cursor.getColumnIndex("PURCHASE_PRICE"))
                            histories.add(
                                MealHistory(historyId, mealId, mealName, price, discountPrice, purchasePrice, printer, unitTypeName)
                            )
                        }
                    }
                } catch (e: Throwable) {
                    MealDaoImpl.log.error("db error. getAllHistoryList: " + Util.getErrorMsg(e))
                    // Unlike the MEAL branch, the error leaves this method and reaches the calling
                    // callback, and no message is shown.
                    throw e
                }

                histories.forEach { history ->
                    tablesMap[history.historyId] = history
                }
            }

            MENU.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncMenus)

                // Menu images are cleared before upload, and InitMenuImageState is then set to
                // "OnWaiting" every time.
                menuService.menuList.forEach { menu ->
                    menu.imgData = null
                    tablesMap[menu.menuId] = menu
                }

                settingsService.insertOrUpdate("InitMenuImageState", "OnWaiting")
            }

            MENU_HISTORY.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncHistories)

                menuService.allHistoryList.forEach { history ->
                    tablesMap[history.historyId] = history
                }
            }

            MEALTABLE.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncTables)

                tableService.tableList.forEach { table -> tablesMap[table.tableId] = table }
            }

            TABLECATEGORY.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncTableCat)

                tableCategoryService.tableCategoryList.forEach { tableCategory ->
                    tablesMap[tableCategory.tableCategoryId] = tableCategory
                }
            }

            MEAL_TABLE_HISTORY.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncHistories)

                val database: SQLiteDatabase = AppData.dbHelper.writableDatabase
                val histories: ArrayList<MealTableHistory> = ArrayList()
                try {
                    // SELECT * with columns fetched by name. A missing column makes getColumnIndex
                    // return -1 and the getter throw, which is recorded and rethrown.
                    database.rawQuery("SELECT * FROM MEAL_TABLE_HISTORY", null).use { cursor ->
                        while (cursor.moveToNext()) {
                            val historyId = cursor.getLong(cursor.getColumnIndex("HID"))
                            val tableId = cursor.getLong(cursor.getColumnIndex("ID"))
                            val tableName = cursor.getString(cursor.getColumnIndex("NAME"))
                            val orderType = cursor.getInt(cursor.getColumnIndex("ORDER_TYPE"))
                            histories.add(MealTableHistory(historyId, tableId, tableName, orderType))
                        }
                    }
                } catch (e: Throwable) {
                    TableDaoImpl.logger.recordException("db error. getAllTableHistorties: ", Util.getErrorMsg(e), e)
                    throw e
                }

                histories.forEach { table ->
                    tablesMap[table.historyId] = table
                }
            }

            USER.description -> {

                MaterialName = LoginActivity.getStringResources().getString(R.string.syncUsers)

                val users: ArrayList<User> = userService.userList
                val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()
                // Requires a signed-in account, forced with !!. Users without a mail, except
                // cash-register users, get that account's email and are saved locally before being
                // added. Unlike createInitUsersMail, courier users are filled here, and usernames
                // are kept.
                val mail: String = firebaseAuth.currentUser!!.email.toString()
                users.forEach { user ->
                    if ((user.mail == null || user.mail == "") && user.roleCode != CASH_REGISTER.description) {
                        user.mail = mail

                        userService.update(user, false, Constants.DataOperationAction.CLOUD.action)
                    }
                    tablesMap[user.id] = user
                }
            }

            USER_AUTHORIZATIONS.description -> {

                MaterialName = LoginActivity.getStringResources().getString(R.string.syncUserAuth)

                userService.allUserAuthList.forEach { UserAuth ->
                    tablesMap[UserAuth.id] = UserAuth
                }
            }

            USER_HISTORY.description -> {

                MaterialName = LoginActivity.getStringResources().getString(R.string.syncHistories)

                val database: SQLiteDatabase = AppData.dbHelper.writableDatabase
                val histories: ArrayList<UserHistory> = ArrayList()
                try {
                    database.rawQuery("SELECT * FROM USER_HISTORY", null).use { cursor ->
                        while (cursor.moveToNext()) {
                            val historyId = cursor.getLong(cursor.getColumnIndex("HID"))
                            val userId = cursor.getLong(cursor.getColumnIndex("ID"))
                            val userName = cursor.getString(cursor.getColumnIndex("USER_NAME"))
                            val roleCode = cursor.getInt(cursor.getColumnIndex("ROLE"))
                            val mail = cursor.getString(cursor.getColumnIndex("MAIL"))
                            histories.add(UserHistory(historyId, userId, userName, roleCode, mail))
                        }
                    }
                } catch (e: Throwable) {
                    UserDaoImpl.logger.recordException("db error. getAllHistoryList: ", Util.getErrorMsg(e), e)
                    throw e
                }

                histories.forEach { userHistory ->
                    tablesMap[userHistory.historyId] = userHistory
                }
            }

            CUSTOMERS.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncCustomers)

                customerService.customerListInfo.forEach { customer ->
                    customer.action = "completed"
                    tablesMap[customer.id] = customer
                }
            }

            CUSTOMER_HISTORY.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncHistories)

                customerService.allHistoryList.forEach { history ->
                    tablesMap[history.historyId] = history
                }
            }

            ORDER.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncOrders)

                // Each order gets its items, edit history and payments attached before it enters
                // the map, so each order document carries them; that costs three lookups per
                // order.
                orderService.orderList.forEach { order ->
                    order.orderItemList =
                            orderService.getOrderItemListByOrderId(order.id)
                    order.editHistoryList =
                            orderService.getOrderEditHistoryList(order)
                    order.paymentList =
                            orderService.getOrderPaymentList(order.id)
                    tablesMap[order.id] = order
                }
            }

            POCKET_ORDERS.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncOrders)

                pocketOrderService.pocketOrderList.forEach { pocketOrder ->
                    tablesMap[pocketOrder.id] = pocketOrder
                }
            }

            LENDING_ORDERS.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncOrders)

                orderService.getLendingOrderList().forEach { lendingOrder_ ->
                    tablesMap[lendingOrder_.id] = lendingOrder_
                }
            }

            COURIER_ORDERS.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncOrders)

                orderService.getCourierOrderList().forEach { courierOrder_ ->
                    tablesMap[courierOrder_.id] = courierOrder_
                }
            }

            RECORD_ORDERS.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncOrders)

                orderService.getRecordOrderList().forEach { recordOrder_ ->
                    tablesMap[recordOrder_.id] = recordOrder_
                }
            }

            ARCHIVE_ORDERS.description -> {

                MaterialName = LoginActivity.getStringResources().getString(R.string.syncOrders)

                val StartTime = System.currentTimeMillis()

                // Archived orders get items and payments but no edit history, and they go into the
                // ORDER collection through the mapping in addDataToCloudWithBatch. The time logged
                // below covers this loading only.
                orderService.getOrderListArchive().forEach { order ->
                    order.orderItemList =
                            orderService.getArchieveOrderItemList(order.id)
                    order.paymentList =
                            orderService.getArchiveOrderPaymentListByOrder(order.id)
                    tablesMap[order.id] = order
                }

                val EndTime = System.currentTimeMillis()
                val Time = EndTime - StartTime

                log.info("ARCHIVE_ORDERS Time For " + tablesMap.size + " ->" + Time + "ms")
            }

            ARCHIVE_POCKET_ORDERS.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncOrders)

                pocketOrderService.archivePocketOrderList.forEach { pocketOrder ->
                    tablesMap[pocketOrder.id] = pocketOrder
                }
            }

            EXPENSES.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncExpenses)

                expenseService.expenseList.forEach { expense ->
                    tablesMap[expense.id] = expense
                }
            }

            ARCHIVE_EXPENSES.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncExpenses)

                expenseService.archiveExpenseList.forEach { archiveExpense ->
                    tablesMap[archiveExpense.id] = archiveExpense
                }
            }

            RESTAURANT_DATA.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncRestData)

                // Restaurant data is one document under key 1. Banner and image are set to null on
                // the object returned by the service, and InitRestImageState is set to "OnWaiting"
                // every time.
                val restData: RestaurantData = restaurantService.data
                restData.banner = null
                restData.imgRest = null

                tablesMap[java.lang.Long.valueOf(1)] = restData

                settingsService.insertOrUpdate("InitRestImageState", "OnWaiting")
            }

            REZERVATION.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncRezervation)

                rezervationService.rezervationList.forEach { _rezervation ->
                    tablesMap[_rezervation.id] = _rezervation
                }
            }

            PAYMENT_TYPE.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncpaymenttypes)

                settingsService.paymentTypeListAll.forEach { paymentType ->
                    tablesMap[paymentType.id] = paymentType
                }
            }

            SALE_TAX.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncSettings)

                settingsService.saleTaxList.forEach { tax -> tablesMap[tax.id] = tax }
            }

            UNIT_TYPE.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncSettings)

                unitTypeService.getunitTypeList().forEach { type -> tablesMap[type.id] = type }
            }

            SYSTEM_STATUS.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncSettings)

                // System status is also a single document under key 1.
                tablesMap[java.lang.Long.valueOf(1)] =
                        systemStatusService.getSystemStatus()
            }

            STOCK_HISTORY.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncSettings)

                stockHistoryService.getStockHistoryList().forEach { stockHistory ->
                    tablesMap[stockHistory.id] = stockHistory
                }
            }

            USER_LICENSE.description -> {
                MaterialName = LoginActivity.getStringResources().getString(R.string.syncUserLicense)

                userLicenseService.getUserLicenseList().forEach { license ->
                    tablesMap[license.id] = license
                }
            }
        }

        // Shows this table's position plus one with its label before the upload starts, so
        // position 0 shows 1 of 16.
        showProgress(CurrentPos + 1, MaterialName)

        addTableDataToCloud(
                tablesMap, tableList, CurrentPos,
                MaterialName
        )
    }
}
