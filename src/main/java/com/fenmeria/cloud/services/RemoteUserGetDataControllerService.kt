/*
 * Pulls a restaurant's full data set from Cloud Firestore into the local stores, as an Android
 * service that runs in the foreground with a progress notification. onStartCommand first assigns
 * every service field from AppData.dagger2Application's component. If a Firebase user is signed
 * in, it reads SETTINGS/WATER_KITCHEN_INTERFACE under the collection named by AppData.masterMail
 * and the document named by AppData.masterDeviceId. Only when that read succeeds does it wipe the
 * local tables and start fifteen independent reads, one per cloud collection plus the version
 * check. Each read reports success or failure by calling notifyObservers with its own Constants
 * key, so the observers in the shared AppData.mCloudUserRefreshObservers list learn which part has
 * finished.
 */
package com.fenmeria.cloud.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cashObserver.CloudUserRefreshObservable
import com.fenmeria.cashObserver.CloudUserRefreshObserver
import com.fenmeria.cloud.repositories.OnlineOrdersAddRepository
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.model.Order
import com.fenmeria.model.Order_Table
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.Property
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.Rezervation
import com.fenmeria.model.TableModel
import com.fenmeria.model.TableCategory
import com.fenmeria.model.User
import com.fenmeria.model.User_Auth
import com.fenmeria.services.CustomerService
import com.fenmeria.services.MealCategoryService
import com.fenmeria.services.MealService
import com.fenmeria.services.OnlineSyncTableService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PocketOrderService
import com.fenmeria.services.PropertyService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.RezervationService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SyncTableService
import com.fenmeria.services.TableCategoryService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.reposkitchen.BuildConfig
import com.reposkitchen.R
import javax.inject.Inject
import org.slf4j.LoggerFactory

/**
 * Runs as a started service, not a bound one, and acts as the CloudUserRefreshObservable, whose
 * observers are kept in AppData rather than in this instance.
 */
class RemoteUserGetDataControllerService : Service(), CloudUserRefreshObservable {
    private val log = LoggerFactory.getLogger(RemoteUserGetDataControllerService::class.java)
    /**
     * Set only by controlMasterVersion and onStartCommand; each get...FromCloud method reads
     * through its own local db variable instead of this field.
     */
    lateinit var db: FirebaseFirestore
    /**
     * onStartCommand assigns every service field below from the AppData.dagger2Application
     * component before it starts any read, so the fetch methods can rely on them being set. A
     * method that used one earlier, with nothing else having set it, would throw
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var tableService: TableService
    @Inject
    lateinit var tableCategoryService: TableCategoryService
    @Inject
    lateinit var mealCategoryService: MealCategoryService
    @Inject
    lateinit var mealService: MealService
    @Inject
    lateinit var orderService: OrderService
    @Inject
    lateinit var customerService: CustomerService
    @Inject
    lateinit var onlineSyncTableService: OnlineSyncTableService
    @Inject
    lateinit var restaurantService: RestaurantDataService
    @Inject
    lateinit var settingsService: SettingsService
    @Inject
    lateinit var propertyService: PropertyService
    @Inject
    lateinit var userService: UserService
    @Inject
    lateinit var syncTableService: SyncTableService
    @Inject
    lateinit var rezervationService: RezervationService
    @Inject
    lateinit var pocketOrderService: PocketOrderService

    /**
     * Holds the most recent notification built by showMessage or showProgress, which replaces it
     * on each call.
     */
    lateinit var notification: Notification
    /**
     * Reads SETTINGS/VERSION for the master account and device and stores its "version" field
     * locally under the key "MasterVersion". It does nothing when no Firebase user is signed in.
     * An exception thrown while building the query, such as the NullPointerException from a null
     * masterMail or masterDeviceId, is caught and logged, and then no observer is notified.
     */
    private fun controlMasterVersion() {
        try {
            val auth = FirebaseAuth.getInstance()
            val user = auth.currentUser
            if (user != null) {
                val masterMail = AppData.masterMail
                val deviceId = AppData.masterDeviceId
                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail!!)
                        .document(deviceId!!)
                        .collection("SETTINGS").document("VERSION")
                docRef
                        .get()
                        .addOnSuccessListener(
                                { documentSnapshot ->
                                    if (documentSnapshot.exists()) {
                                        // If the document exists but has no "version" field, get
                                        // returns null and Kotlin's toString on it stores the text
                                        // "null".
                                        settingsService.insertOrUpdate("MasterVersion", documentSnapshot.get("version").toString())
                                    }
                                    // Sent whether or not the document exists, and also from the
                                    // failure listener below, so an observer waiting for the
                                    // version step always gets this key once the read completes.
                                    notifyObservers(Constants.notifiedCloudVersionDataFinsihedRefresh)
                                }
                        )
                        .addOnFailureListener { notifyObservers(Constants.notifiedCloudVersionDataFinsihedRefresh) }
            }
        } catch (e: Exception) {
            // e.message may be null; toString then logs the text "null".
            log.info(e.message.toString())
        }

    }

    /**
     * Reads every document in CUSTOMER, converts each one to Customer and inserts it locally. It
     * then notifies with the customers key, whether the read succeeded or failed. Unlike
     * controlMasterVersion it neither checks for a signed-in user nor catches exceptions. It
     * relies on masterMail and masterDeviceId still being non-null, as they were for the settings
     * read that calls it.
     */
    private fun getCustomersfromCloud() {
        val masterMail = AppData.masterMail
        val deviceId = AppData.masterDeviceId
        val db = FirebaseFirestore.getInstance()
        var receivedCount = 0
        var isFinished = false
        db.collection(masterMail!!)
                .document(deviceId!!)
                .collection("CUSTOMER")
                .get()
                .addOnSuccessListener({ documentSnapshots ->
                    for (document in documentSnapshots) {
                        customerService.insert(document.toObject(Customer::class.java))
                        // Counts only the documents handled in this callback. For example, a
                        // collection of 3 customers logs "CUSTOMER: 3", and an empty collection
                        // logs 0 and still notifies.
                        receivedCount++
                    }
                    isFinished = true
                    log.info("CUSTOMER: $receivedCount")
                    notifyObservers(Constants.notifiedCloudCustomersDataFinsihedRefresh)
                })
                .addOnFailureListener {
                    isFinished = true
                    notifyObservers(Constants.notifiedCloudCustomersDataFinsihedRefresh)
                }
    }

    /**
     * Copies MEAL_CATEGORY into mealCategoryService in the same way. The notification key is sent
     * on both success and failure, so a failed read does not stall an observer that waits for it.
     */
    private fun getMealCatsFromCloud() {

        val masterMail = AppData.masterMail
        val deviceId = AppData.masterDeviceId
        val db = FirebaseFirestore.getInstance()
        var receivedCount = 0
        var isFinished = false
        db.collection(masterMail!!)
                .document(deviceId!!)
                .collection("MEAL_CATEGORY")
                .get()
                .addOnSuccessListener { documentSnapshots ->
                    for (document in documentSnapshots) {
                        mealCategoryService.insert(document.toObject(MealCategory::class.java))
                        receivedCount++
                    }
                    isFinished = true
                    log.info("MEAL_CATEGORY: $receivedCount")
                    notifyObservers(Constants.notifiedCloudMealCatDataFinsihedRefresh)
                }
                .addOnFailureListener {
                    isFinished = true
                    notifyObservers(Constants.notifiedCloudMealCatDataFinsihedRefresh)
                }
    }

    /**
     * Despite the name, it reads TABLE_CATEGORY and stores the results through
     * tableCategoryService.
     */
    private fun getMealTableCatsCloud() {
        val masterMail = AppData.masterMail
        val deviceId = AppData.masterDeviceId
        val db = FirebaseFirestore.getInstance()
        var receivedCount = 0
        var isFinished = false
        db.collection(masterMail!!)
                .document(deviceId!!)
                .collection("TABLE_CATEGORY")
                .get()
                .addOnSuccessListener { documentSnapshots ->
                    for (document in documentSnapshots) {
                        // Unlike the customer and meal inserts, this insert takes a second
                        // argument, Constants.DataOperationAction.CLOUD.action, which marks the
                        // write as coming from a cloud refresh.
                        tableCategoryService.insert(document.toObject(TableCategory::class.java), Constants.DataOperationAction.CLOUD.action)
                        receivedCount++
                    }
                    isFinished = true
                    log.info("TABLE_CATEGORY: $receivedCount")
                    notifyObservers(Constants.notifiedCloudTableCatDataFinsihedRefresh)
                }
                .addOnFailureListener {
                    isFinished = true
                    notifyObservers(Constants.notifiedCloudTableCatDataFinsihedRefresh)
                }
    }

    /**
     * Reads the TABLES collection into tableService, tagging each insert with the CLOUD action. It
     * runs in parallel with the table-category read, so neither can assume the other has finished.
     */
    private fun getMealTablesfromCloud() {
        val masterMail = AppData.masterMail
        val deviceId = AppData.masterDeviceId
        val db = FirebaseFirestore.getInstance()
        var receivedCount = 0
        var isFinished = false
        db.collection(masterMail!!)
                .document(deviceId!!)
                .collection("TABLES")
                .get()
                .addOnSuccessListener({ documentSnapshots ->
                    for (document in documentSnapshots) {
                        tableService.insert(document.toObject(TableModel::class.java), Constants.DataOperationAction.CLOUD.action)
                        receivedCount++
                    }
                    isFinished = true
                    log.info("TABLES: $receivedCount")
                    notifyObservers(Constants.notifiedCloudTablesDataFinsihedRefresh)
                })
                .addOnFailureListener {
                    isFinished = true
                    notifyObservers(Constants.notifiedCloudTablesDataFinsihedRefresh)
                }
    }

    /**
     * Reads MEAL into mealService. It is issued right after the meal-category read but does not
     * wait for it, so meals may be stored before their categories.
     */
    private fun getMealsFromCloud() {
        val masterMail = AppData.masterMail
        val deviceId = AppData.masterDeviceId
        val db = FirebaseFirestore.getInstance()
        var receivedCount = 0
        var isFinished = false
        db.collection(masterMail!!)
                .document(deviceId!!)
                .collection("MEAL")
                .get()
                .addOnSuccessListener({ documentSnapshots ->
                    for (document in documentSnapshots) {
                        mealService.insert(document.toObject(Meal::class.java))
                        receivedCount++
                    }
                    isFinished = true
                    log.info("MEAL: $receivedCount")
                    notifyObservers(Constants.notifiedCloudMealDataFinsihedRefresh)
                })
                .addOnFailureListener {
                    isFinished = true
                    notifyObservers(Constants.notifiedCloudMealDataFinsihedRefresh)
                }
    }


    /**
     * Reads ORDER_TABLE and stores each document through orderService.insertOrderTable, the same
     * service that receives ORDERS in getOrdersFromCloud.
     */
    private fun getOrderTablesFromCloud() {
        val masterMail = AppData.masterMail
        val deviceId = AppData.masterDeviceId
        val db = FirebaseFirestore.getInstance()
        var receivedCount = 0
        var isFinished = false
        db.collection(masterMail!!)
                .document(deviceId!!)
                .collection("ORDER_TABLE")
                .get()
                .addOnSuccessListener({ documentSnapshots ->
                    for (document in documentSnapshots) {
                        orderService.insertOrderTable(document.toObject(Order_Table::class.java))
                        receivedCount++
                    }
                    isFinished = true
                    log.info("ORDER_TABLE: $receivedCount")
                    notifyObservers(Constants.notifiedCloudOrderTablesDataFinsihedRefresh)
                })
                .addOnFailureListener {
                    isFinished = true
                    notifyObservers(Constants.notifiedCloudOrderTablesDataFinsihedRefresh)
                }

    }

    /**
     * Reads ORDERS and inserts each Order with the CLOUD action. It runs alongside
     * getOrderTablesFromCloud, and either may finish first.
     */
    private fun getOrdersFromCloud() {
        val masterMail = AppData.masterMail
        val deviceId = AppData.masterDeviceId
        val db = FirebaseFirestore.getInstance()
        var receivedCount = 0
        var isFinished = false
        db.collection(masterMail!!)
                .document(deviceId!!)
                .collection("ORDERS")
                .get()
                .addOnSuccessListener({ documentSnapshots ->
                    for (document in documentSnapshots) {
                        orderService.insert(document.toObject(Order::class.java), Constants.DataOperationAction.CLOUD.action)
                        receivedCount++
                    }
                    isFinished = true
                    log.info("ORDERS: $receivedCount")
                    notifyObservers(Constants.notifiedCloudOrdersDataFinsihedRefresh)
                })
                .addOnFailureListener {
                    isFinished = true
                    notifyObservers(Constants.notifiedCloudOrdersDataFinsihedRefresh)
                }

    }

    /**
     * Payment types are stored through settingsService.insertPaymentType with the CLOUD action.
     * onStartCommand cleared them earlier with deleteAllPaymentTypes.
     */
    private fun getPaymentTypesfromCloud() {
        val masterMail = AppData.masterMail
        val deviceId = AppData.masterDeviceId
        val db = FirebaseFirestore.getInstance()
        var receivedCount = 0
        var isFinished = false
        db.collection(masterMail!!)
                .document(deviceId!!)
                .collection("PAYMENT_TYPES")
                .get()
                .addOnSuccessListener { documentSnapshots ->
                    for (document in documentSnapshots) {
                        settingsService.insertPaymentType(document.toObject(Payment_Type::class.java), Constants.DataOperationAction.CLOUD.action)
                        receivedCount++
                    }
                    isFinished = true
                    log.info("PAYMENT_TYPES: $receivedCount")
                    notifyObservers(Constants.notifiedCloudPaymentTypesDataFinsihedRefresh)
                }
                .addOnFailureListener {
                    isFinished = true
                    notifyObservers(Constants.notifiedCloudPaymentTypesDataFinsihedRefresh)
                }
    }

    /**
     * Reads POCKET_ORDERS into pocketOrderService with the CLOUD action and notifies with the
     * pocket-orders key on success or failure.
     */
    private fun getPocketOrdersFromCloud() {
        val masterMail = AppData.masterMail
        val deviceId = AppData.masterDeviceId
        val db = FirebaseFirestore.getInstance()
        var receivedCount = 0
        var isFinished = false
        db.collection(masterMail!!)
                .document(deviceId!!)
                .collection("POCKET_ORDERS")
                .get()
                .addOnSuccessListener { documentSnapshots ->
                    for (document in documentSnapshots) {
                        pocketOrderService.insert(document.toObject(PocketOrder::class.java), Constants.DataOperationAction.CLOUD.action)
                        receivedCount++
                    }
                    isFinished = true
                    log.info("POCKET_ORDERS: $receivedCount")
                    notifyObservers(Constants.notifiedCloudPocketOrdersDataFinsihedRefresh)
                }
                .addOnFailureListener {
                    isFinished = true
                    notifyObservers(Constants.notifiedCloudPocketOrdersDataFinsihedRefresh)
                }
    }

    /**
     * Reads PROPERTIES into propertyService.insert, which takes no action argument.
     */
    private fun getPropsfromCloud() {
        val masterMail = AppData.masterMail
        val deviceId = AppData.masterDeviceId
        val db = FirebaseFirestore.getInstance()
        var receivedCount = 0
        var isFinished = false
        db.collection(masterMail!!)
                .document(deviceId!!)
                .collection("PROPERTIES")
                .get()
                .addOnSuccessListener({ documentSnapshots ->
                    for (document in documentSnapshots) {
                        propertyService.insert(document.toObject(Property::class.java))
                        receivedCount++
                    }
                    isFinished = true
                    log.info("PROPERTIES: $receivedCount")
                    notifyObservers(Constants.notifiedCloudPropsDataFinsihedRefresh)
                })
                .addOnFailureListener {
                    isFinished = true
                    notifyObservers(Constants.notifiedCloudPropsDataFinsihedRefresh)
                }

    }

    /**
     * Restaurant data is not among the stores cleared in onStartCommand, and each document here
     * goes through update rather than insert. With several documents in RESTAURANT_INFO, each
     * update is applied in turn in query order.
     */
    private fun getRestDataFromCloud() {
        val masterMail = AppData.masterMail
        val deviceId = AppData.masterDeviceId
        val db = FirebaseFirestore.getInstance()
        var receivedCount = 0
        var isFinished = false
        db.collection(masterMail!!)
                .document(deviceId!!)
                .collection("RESTAURANT_INFO")
                .get()
                .addOnSuccessListener { documentSnapshots ->
                    for (document in documentSnapshots) {
                        restaurantService.update(document.toObject(RestaurantData::class.java))
                        receivedCount++
                    }
                    isFinished = true
                    log.info("RESTAURANT_INFO: $receivedCount")
                    notifyObservers(Constants.notifiedCloudRestDataFinsihedRefresh)
                }
                .addOnFailureListener {
                    isFinished = true
                    notifyObservers(Constants.notifiedCloudRestDataFinsihedRefresh)
                }
    }

    /**
     * Reads REZERVATION into rezervationService and notifies with the reservation key whether the
     * read succeeds or fails.
     */
    private fun getRezervationsFromCloud() {
        val masterMail = AppData.masterMail
        val deviceId = AppData.masterDeviceId
        val db = FirebaseFirestore.getInstance()
        var receivedCount = 0
        var isFinished = false
        db.collection(masterMail!!)
                .document(deviceId!!)
                .collection("REZERVATION")
                .get()
                .addOnSuccessListener { documentSnapshots ->
                    for (document in documentSnapshots) {
                        rezervationService.insert(document.toObject(Rezervation::class.java))
                        receivedCount++
                    }
                    isFinished = true
                    log.info("REZERVATION: $receivedCount")
                    notifyObservers(Constants.notifiedCloudRezervationDataFinsihedRefresh)
                }
                .addOnFailureListener {
                    isFinished = true
                    notifyObservers(Constants.notifiedCloudRezervationDataFinsihedRefresh)
                }

    }

    /**
     * Reads USER_AUTHORIZATIONS and stores each one with userService.insertAuth. It runs in
     * parallel with getUsersFromCloud, so authorizations may arrive before or after the users they
     * belong to.
     */
    private fun getUserAuthsFromCloud() {
        val masterMail = AppData.masterMail
        val deviceId = AppData.masterDeviceId
        val db = FirebaseFirestore.getInstance()
        var receivedCount = 0
        var isFinished = false
        db.collection(masterMail!!)
                .document(deviceId!!)
                .collection("USER_AUTHORIZATIONS")
                .get()
                .addOnSuccessListener({ documentSnapshots ->
                    for (document in documentSnapshots) {
                        userService.insertAuth(document.toObject(User_Auth::class.java))
                        receivedCount++
                    }
                    isFinished = true
                    log.info("USER_AUTHORIZATIONS: $receivedCount")
                    notifyObservers(Constants.notifiedCloudUserAuthsDataFinsihedRefresh)
                })
                .addOnFailureListener {
                    isFinished = true
                    notifyObservers(Constants.notifiedCloudUserAuthsDataFinsihedRefresh)
                }

    }

    /**
     * Unlike the other fetches, it first deletes each local user one by one with the CLOUD action.
     * These deletes run synchronously when the method is called, before the USERS query is sent.
     * An empty user list skips the loop.
     */
    private fun getUsersFromCloud() {
        for (usr in userService.getUserList()) {
            userService.delete(usr.id, Constants.DataOperationAction.CLOUD.action)
        }
        val masterMail = AppData.masterMail
        val deviceId = AppData.masterDeviceId
        val db = FirebaseFirestore.getInstance()
        var receivedCount = 0
        var isFinished = false
        db.collection(masterMail!!)
                .document(deviceId!!)
                .collection("USERS")
                .get()
                .addOnSuccessListener { documentSnapshots ->
                    for (document in documentSnapshots) {
                        // The inserts follow the deletes above, so at the end the local users are
                        // only those read from the cloud. If the read fails, the users stay
                        // deleted.
                        userService.insert(document.toObject(User::class.java))
                        receivedCount++
                    }
                    isFinished = true
                    log.info("USERS: $receivedCount")
                    notifyObservers(Constants.notifiedCloudUsersDataFinsihedRefresh)
                }
                .addOnFailureListener {
                    isFinished = true
                    notifyObservers(Constants.notifiedCloudUsersDataFinsihedRefresh)
                }
    }


    /**
     * Returns right after issuing the settings read. The deletes and collection reads happen later
     * in Firebase callbacks, outside this method's try block.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each !! throws NullPointerException if the application, its component or that service is
        // null. This code sits before the try block, so such an exception leaves onStartCommand
        // before any notification is shown.
        customerService = AppData.dagger2Application!!.component!!.customerService!!
        onlineSyncTableService = AppData.dagger2Application!!.component!!.onlineSyncTableService!!
        restaurantService = AppData.dagger2Application!!.component!!.restaurantDataService!!
        tableService = AppData.dagger2Application!!.component!!.tableService!!
        syncTableService = AppData.dagger2Application!!.component!!.syncTableService!!
        tableCategoryService = AppData.dagger2Application!!.component!!.tableCategoryService!!
        mealService = AppData.dagger2Application!!.component!!.mealService!!
        mealCategoryService = AppData.dagger2Application!!.component!!.mealCategoryService!!
        orderService = AppData.dagger2Application!!.component!!.orderService!!
        settingsService = AppData.dagger2Application!!.component!!.settingsService!!
        propertyService = AppData.dagger2Application!!.component!!.propertyService!!
        userService = AppData.dagger2Application!!.component!!.userService!!
        rezervationService = AppData.dagger2Application!!.component!!.rezervationService!!
        pocketOrderService = AppData.dagger2Application!!.component!!.pocketOrderService!!
        val log2 = LoggerFactory.getLogger(OnlineOrdersAddRepository::class.java)
        // Makes the service foreground at progress 0 before any network work. The step count is
        // fixed per flavor in showProgress.
        showProgress(0, LoginActivity.getStringResources().getString(R.string.checkSyncData))
        // Written before the sign-in check, so it is set even when no read follows or the settings
        // read fails.
        settingsService.insertOrUpdate("InitMealImageState", "OnWaiting")
        try {
            val auth = FirebaseAuth.getInstance()
            val user = auth.currentUser
            if (user != null) {
                val masterMail = AppData.masterMail
                val deviceId = AppData.masterDeviceId
                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail!!)
                        .document(deviceId!!)
                        .collection("SETTINGS").document("WATER_KITCHEN_INTERFACE")
                docRef
                        .get()
                        .addOnSuccessListener { documentSnapshot ->
                            // Local data is deleted only once this first settings read has
                            // succeeded. If the user is signed out, or the read fails, the tables
                            // keep their data.
                            tableService.deleteAllTable()
                            tableCategoryService.deleteAllTableCategory()
                            mealCategoryService.deleteAllMealCategory()
                            mealService.deleteAllMeals()
                            orderService.deleteAllOrders()
                            propertyService.deleteAllProperties()
                            orderService.deleteAllOrderTable()
                            rezervationService.deleteAllRezervation()
                            userService.deleteAllUsers()
                            customerService.deleteAllCustomers()
                            onlineSyncTableService.deleteAllSynctables()
                            settingsService.deleteAllPaymentTypes()
                            pocketOrderService.deleteAllPocketOrders()
                            // When the document is missing, nothing is written for this key, but
                            // the wipe above and the reads below still run.
                            if (documentSnapshot.exists()) {
                                // Stores the document's whole field map as the text of
                                // Map.toString, not as separate settings.
                                settingsService.insertOrUpdate("WATER_KITCHEN_INTERFACE", documentSnapshot.data.toString())
                            }
                            // Each call only sends a query and returns, so the fifteen reads run
                            // concurrently and finish in any order. An observer has to rely on the
                            // distinct notification keys, not on this call order, to know what has
                            // arrived.
                            controlMasterVersion()
                            getRestDataFromCloud()
                            getMealTableCatsCloud()
                            getMealTablesfromCloud()
                            getMealCatsFromCloud()
                            getMealsFromCloud()
                            getOrdersFromCloud()
                            getOrderTablesFromCloud()
                            getPropsfromCloud()
                            getRezervationsFromCloud()
                            getUsersFromCloud()
                            getUserAuthsFromCloud()
                            getCustomersfromCloud()
                            getPaymentTypesfromCloud()
                            getPocketOrdersFromCloud()
                        }
                        .addOnFailureListener { notifyObservers(Constants.notifiedCloudWaterKitchenRefresh) }
            }
        } catch (e: Exception) {
            log.info(e.message.toString())
        }


        // START_NOT_STICKY tells Android not to recreate the service if its process is killed
        // after this returns, unless new start intents are pending.
        return Service.START_NOT_STICKY
    }

    /**
     * Returns null, so clients cannot bind; the service is only started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }


    /**
     * Clears the shared AppData list before adding, so after this call the given observer is the
     * only one registered.
     */
    override fun registerObserver(observer: CloudUserRefreshObserver?) {
        val cloudUserObservers = AppData.mCloudUserRefreshObservers
        cloudUserObservers.clear()
        cloudUserObservers.add(observer)
    }

    /**
     * Calls every observer in the shared list in list order with the given key. When called from
     * the Firestore listeners, this runs on the thread those callbacks use, which by default is
     * the main thread.
     */
    override fun notifyObservers(refreshType: String?) {
        for (observer in AppData.mCloudUserRefreshObservers) {
            observer.onDataChangedFromCloudRefresh(refreshType)
        }
    }

    /**
     * Shows a one-off message as notification 304 and makes it the foreground notification. Its id
     * differs from the progress notification's id of 303, so both can be shown at once. On Android
     * O and later the "102" channel is created first; re-creating an existing channel does not
     * reset the user's settings for it.
     */
    private fun showMessage(message: String) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("102", "Notification", NotificationManager.IMPORTANCE_HIGH)
            channel.description = "Repos Notifications"
            channel.setShowBadge(false)
            channel.vibrationPattern = longArrayOf(0)
            channel.enableVibration(true)
            notificationManager.createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(this, "102")
        // Both flavor branches set the same small icon; a flavor matching neither leaves the
        // builder with no small icon set.
        if (Constants.FlavorType.WAITER.description == (BuildConfig.FLAVOR)) {
            builder.setSmallIcon(R.drawable.repos_notification)
        } else if (Constants.FlavorType.KITCHEN.description == (BuildConfig.FLAVOR)) {
            builder.setSmallIcon(R.drawable.repos_notification)
        }
        notification = builder
                .setColor(0x335c87ba)
                .setContentTitle(applicationContext.getString(R.string.waiterkitchensystem))
                .setContentText(message)
                .setAutoCancel(true)
                .build()
        // setAutoCancel removes the notification when the user taps it.
        notificationManager.notify(304, notification)
        startForeground(304, notification)
    }

    /**
     * Shows or updates the progress notification 303 on channel "102" and keeps the service in the
     * foreground with it. Only the WAITER and KITCHEN flavors are handled; for any other flavor no
     * notification is posted and startForeground is not called.
     */
    fun showProgress(progress: Int, message: String) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("102", "Notification", NotificationManager.IMPORTANCE_HIGH)
            channel.description = "Repos Notifications"
            channel.setShowBadge(false)
            channel.vibrationPattern = longArrayOf(0)
            channel.enableVibration(true)
            notificationManager.createNotificationChannel(channel)
        }
        // The WAITER flavor uses a progress maximum of 13. For example, progress 0 gives an empty
        // bar and progress 13 a full one.
        if (Constants.FlavorType.WAITER.description == (BuildConfig.FLAVOR)) {
            notification = NotificationCompat.Builder(this, "102")
                    .setSmallIcon(R.drawable.repos_notification)
                    .setColor(0x335c87ba)
                    .setContentTitle(applicationContext.getString(R.string.waiterkitchensystem))
                    .setContentText(message)
                    .setProgress(13, progress, false)
                    .build()
            notificationManager.notify(303, notification)
            // Calling startForeground again with the same id replaces the foreground notification
            // instead of adding a new one.
            startForeground(303, notification)

        } else if (Constants.FlavorType.KITCHEN.description == (BuildConfig.FLAVOR)) {
            // The KITCHEN flavor uses a progress maximum of 8, so the same progress value fills
            // more of the bar here than for WAITER: 4 is half of 8 but about 31 percent of 13.
            notification = NotificationCompat.Builder(this, "102")
                    .setSmallIcon(R.drawable.repos_notification)
                    .setColor(0x335c87ba)
                    .setContentTitle(applicationContext.getString(R.string.waiterkitchensystem))
                    .setContentText(message)
                    .setProgress(8, progress, false)
                    .build()
            notificationManager.notify(303, notification)
            startForeground(303, notification)
        }
    }

}
