/*
 * Rebuilds the salesman device's local data from the master device's Firestore tree.
 * onStartCommand takes each service from the application component and shows a progress
 * notification. It then calls the delete-all methods of the user, meal, category, property,
 * customer, sync-table and payment-type services, and queries REMOTE_USERS for the salesman's user
 * name. Each step's success listener starts the next one, so the collections load strictly in this
 * order: users, payment types, properties, sync tables, customers, meals, meal categories. Any
 * failed query sets AppData.salesmanDBInitialized to false and restarts SplashActivity, which ends
 * the chain; only the last step posts the completion notification and sends COMPLETED to the
 * observers kept in AppData.
 */
package com.fenmeria.cloud.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.SplashActivity
import com.fenmeria.cashObserver.CloudUserRefreshObservable
import com.fenmeria.cashObserver.CloudUserRefreshObserver
import com.fenmeria.cloud.repositories.OnlineOrdersAddRepository
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.Property
import com.fenmeria.model.OnlineSyncTable
import com.fenmeria.model.SyncTable
import com.fenmeria.model.User
import com.fenmeria.services.CustomerService
import com.fenmeria.services.MealCategoryService
import com.fenmeria.services.MealService
import com.fenmeria.services.OnlineSyncTableService
import com.fenmeria.services.PropertyService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.reposkitchen.R
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import javax.inject.Inject
import org.slf4j.LoggerFactory

/**
 * A started service that also acts as the CloudUserRefreshObservable; it keeps no observer list of
 * its own and reads and writes AppData.mCloudUserRefreshObservers instead.
 */
class SalesmanGetDataControllerService : Service(), CloudUserRefreshObservable {

    val log = LoggerFactory.getLogger(SalesmanGetDataControllerService::class.java)
    /**
     * onStartCommand assigns each of these fields from AppData.dagger2Application.component, so
     * reading one before onStartCommand runs throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mealService: MealService

    @Inject
    lateinit var mealCategoryService: MealCategoryService

    @Inject
    lateinit var tableService: TableService

    @Inject
    lateinit var customerService: CustomerService

    @Inject
    lateinit var onlineSyncTableService: OnlineSyncTableService

    @Inject
    lateinit var restaurantService: RestaurantDataService

    @Inject
    lateinit var userService: UserService

    @Inject
    lateinit var propertyService: PropertyService

    @Inject
    lateinit var settingsService: SettingsService
    /**
     * Assigned in onStartCommand only when a Firebase user is signed in; each step method gets its
     * own FirebaseFirestore instance instead of reading this field.
     */
    lateinit var db: FirebaseFirestore
    /**
     * Holds the notification most recently built by showMessage or showProgress; each call
     * replaces it.
     */
    lateinit var notification: Notification
    /**
     * Returning null makes the service start-only, so clients cannot bind to it.
     */
    override fun onBind(intent: Intent?): android.os.IBinder? {
        return null
    }

    /**
     * Runs the first step of the sync and returns before any cloud data arrives, because the
     * Firestore query completes asynchronously and hands control to getUsersFromCloud. With
     * START_NOT_STICKY the system does not recreate the service after killing it, so it does not
     * resume an interrupted sync.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // The !! operators throw NullPointerException if the component or any service is null, and
        // this happens before anything is deleted.
        mealService = AppData.dagger2Application.component!!.mealService!!
        mealCategoryService = AppData.dagger2Application.component!!.mealCategoryService!!
        customerService = AppData.dagger2Application.component!!.customerService!!
        tableService = AppData.dagger2Application.component!!.tableService!!
        onlineSyncTableService = AppData.dagger2Application.component!!.onlineSyncTableService!!
        restaurantService = AppData.dagger2Application.component!!.restaurantDataService!!
        userService = AppData.dagger2Application.component!!.userService!!
        propertyService = AppData.dagger2Application.component!!.propertyService!!
        settingsService = AppData.dagger2Application.component!!.settingsService!!

        OnlineOrdersAddRepository(this)
        // The bar starts at 0 of the maximum of 7 that showProgress sets, and this class makes no
        // other showProgress call.
        showProgress(0, LoginActivity.getStringResources().getString(R.string.checkSyncData))

        //DATA SYNC WILL GET DATA FRRM CLOUD SYSTEM SAVE THEM ALLL
        userService.deleteAllUsers()
        // The delete-all calls run before the signed-in check below. With no Firebase user the
        // method returns with those stores emptied and nothing reloaded, and observers are not
        // notified.
        mealService.deleteAllMeals()
        mealCategoryService.deleteAllMealCategory()
        propertyService.deleteAllProperties()
        customerService.deleteAllCustomers()
        onlineSyncTableService.deleteAllSynctables()
        settingsService.deleteAllPaymentTypes()
        // Only exceptions thrown synchronously while building and issuing the query reach the
        // catch below; a failure of the query itself arrives in addOnFailureListener.
        try {

            val mAuth: FirebaseAuth = FirebaseAuth.getInstance()
            if (mAuth.currentUser != null) {
                val userMail: String
                val userDeviceID: String
                var userRequestCode: String?
                var userName: String? = null
                // The master mail names the top collection and the device id names the document
                // inside it. The later steps build the same location as the path mail + "/" +
                // deviceId, so mail m and device d put REMOTE_USERS at m/d/REMOTE_USERS.
                userMail = AppData.masterMail
                userDeviceID = AppData.masterDeviceId
                userRequestCode = AppData.salesmanRequestCode
                userName = AppData.salesmanUserName

                db = FirebaseFirestore.getInstance()
                // Counts the REMOTE_USERS documents handled in the success listener; the value is
                // only logged.
                var countdeleted = 0

                // Returns only REMOTE_USERS documents whose userName field equals the salesman
                // user name.
                db.collection(userMail)
                        .document(userDeviceID).collection("REMOTE_USERS")
                        .whereEqualTo("userName", userName)
                        .get()
                        .addOnSuccessListener { documents ->
                            for (document in documents) {
                                log.info(document.id + " => " + document.data)
                                val user: User = document.toObject(User::class.java)
                                // Document ids must be decimal numbers. toLong throws
                                // NumberFormatException otherwise, and since only
                                // ClassNotFoundException is caught below, that exception leaves
                                // the listener and the next step is never started. The same holds
                                // in every later step.
                                user.setId(document.id.toLong())

                                try {
                                    // A ClassNotFoundException from the insert is swallowed, and
                                    // the document is still counted.
                                    userService.insert(user, Constants.DataOperationAction.CLOUD.action)
                                } catch (cnfe: ClassNotFoundException) {
                                }
                                countdeleted++
                            }
                            log.info("REMOTE_USERS " + userMail + "/" + userDeviceID + " count = " + countdeleted)
                            // Starts the next step only after every REMOTE_USERS document has been
                            // handled; an empty result still moves on.
                            getUsersFromCloud()
                        }
                        .addOnFailureListener { exception ->
                            log.error("Exception occured getting REMOTE_USERS:" + exception.message)
                            // On failure the salesman database is marked uninitialized and
                            // SplashActivity is started with the RESTART extra. The later steps
                            // repeat this handling.
                            try {
                                AppData.salesmanDBInitialized = false
                                val i = Intent(this@SalesmanGetDataControllerService, SplashActivity::class.java)
                                // NEW_TASK lets the service, which has no activity task of its
                                // own, start the activity. CLEAR_TOP removes any activities
                                // stacked above an existing SplashActivity in its task.
                                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                                i.putExtra("RESTART", "restart")

                                startActivity(i)
                            } catch (cnfe: ClassNotFoundException) {
                            }
                        }
                // Logged as soon as the query is issued, before its listeners run, so this time
                // does not mark the end of the user fetch.
                log.info(Thread.currentThread().name + " Remoteuser - > clearOldOperations  End. Time = " + Date())

            }
        } catch (ex: Exception) {
            // Only the message is logged; the local stores stay cleared, and this path starts no
            // restart.
            log.info(ex.message.toString())
        }
        return Service.START_NOT_STICKY
    }

    /**
     * Second step: loads the master's USERS collection into the local user store, then starts
     * getPaymentTypesfromCloud.
     */
    fun getUsersFromCloud() {
        // Removes every user that userService.userList returns before the USERS documents are
        // inserted.
        for (user in userService.userList) {
            userService.delete(user.id, Constants.DataOperationAction.CLOUD.action)
        }

        val db = FirebaseFirestore.getInstance()
        // For document path m/d this reads m/d/USERS, the same tree that the REMOTE_USERS query
        // used.
        val usersRef = db.document(AppData.masterMail+"/"+ AppData.masterDeviceId).collection("USERS")
        var savedCount = 0
        var failLocalDBTransaction = false
        usersRef.get()
                .addOnSuccessListener { documents ->
                    for (document in documents) {
                        failLocalDBTransaction = false
                        val user: User = document.toObject(User::class.java)
                        user.setId(document.id.toLong())
                        try {
                            // As in the first step, a ClassNotFoundException is caught for each
                            // document and the loop goes on with the next one.
                            userService.insert(user, Constants.DataOperationAction.CLOUD.action)
                        } catch (cnfe: ClassNotFoundException) {
                            failLocalDBTransaction = true
                        }
                        savedCount++
                    }
                    // Runs after the loop ends, whatever the insert results were.
                    getPaymentTypesfromCloud()
                }

                .addOnFailureListener { exception ->
                    failLocalDBTransaction = true
                    log.error("Exception occured getUsersFromCloud from cloud:" + exception.message)
                    try {
                        AppData.salesmanDBInitialized = false
                        val i = Intent(this@SalesmanGetDataControllerService, SplashActivity::class.java)
                        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        i.putExtra("RESTART", "restart")

                        startActivity(i)
                    } catch (cnfe: ClassNotFoundException) {
                    }
                }

    }

    /**
     * Third step: reads each PAYMENT_TYPES document as a Payment_Type with the document id as its
     * id, inserts it through settingsService, then starts getPropsfromCloud.
     */
    fun getPaymentTypesfromCloud() {
        val db = FirebaseFirestore.getInstance()
        val paymenttypesRef = db.document(AppData.masterMail+"/"+ AppData.masterDeviceId).collection("PAYMENT_TYPES")
        var savedCount = 0
        var failLocalDBTransaction = false
        paymenttypesRef.get()
                .addOnSuccessListener { documents ->
                    for (document in documents) {
                        log.info(document.id + " => " + document.data)
                        failLocalDBTransaction = false
                        val paymenttype: Payment_Type = document.toObject(Payment_Type::class.java)
                        paymenttype.id = document.id.toLong()
                        try {
                            settingsService.insertPaymentType(paymenttype, Constants.DataOperationAction.CLOUD.action)
                        } catch (cnfe: ClassNotFoundException) {
                            failLocalDBTransaction = true
                        }
                        savedCount++
                    }
                    getPropsfromCloud()

                }

                .addOnFailureListener { exception ->
                    failLocalDBTransaction = true
                    log.error("Exception occured getPaymentTypesfromCloud from cloud:" + exception.message)
                    try {
                        AppData.salesmanDBInitialized = false
                        val i = Intent(this@SalesmanGetDataControllerService, SplashActivity::class.java)
                        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        i.putExtra("RESTART", "restart")

                        startActivity(i)
                    } catch (cnfe: ClassNotFoundException) {
                    }
                }

    }

    /**
     * Fourth step: reads the PROPERTIES documents and then starts getSyncsfromCloud.
     */
    fun getPropsfromCloud() {
        val db = FirebaseFirestore.getInstance()
        val propsRef = db.document(AppData.masterMail+"/"+ AppData.masterDeviceId).collection("PROPERTIES")
        var savedCount = 0
        var failLocalDBTransaction = false

        propsRef.get()
                .addOnSuccessListener { documents ->
                    for (document in documents) {
                        log.info(document.id + " => " + document.data)
                        failLocalDBTransaction = false
                        val prop: Property = document.toObject(Property::class.java)
                        prop.setId(document.id.toLong())
                        // Properties go through update rather than an insert call, and nothing
                        // catches an exception from it, so such an exception stops the chain here.
                        propertyService.update(prop)
                        savedCount++
                    }
                    getSyncsfromCloud()

                }

                .addOnFailureListener { exception ->
                    failLocalDBTransaction = true
                    log.error("Exception occured getPropsfromCloud from cloud:" + exception.message)
                    try {
                        AppData.salesmanDBInitialized = false
                        val i = Intent(this@SalesmanGetDataControllerService, SplashActivity::class.java)
                        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        i.putExtra("RESTART", "restart")

                        startActivity(i)
                    } catch (cnfe: ClassNotFoundException) {
                    }
                }
    }

    /**
     * Fifth step: copies the SYNC_TABLES documents into the local sync-table store, then starts
     * getCustomersfromCloud.
     */
    fun getSyncsfromCloud() {
        val db = FirebaseFirestore.getInstance()
        val syncsRef = db.document(AppData.masterMail+"/"+ AppData.masterDeviceId).collection("SYNC_TABLES")
        var savedCount = 0
        var failLocalDBTransaction = false
        syncsRef.get()
                .addOnSuccessListener { documents ->
                    for (document in documents) {

                        log.info(document.id + " => " + document.data)
                        failLocalDBTransaction = false
                        val sync: SyncTable = document.toObject(SyncTable::class.java)
                        sync.setId(document.id.toLong())
                        // Only the id, tableName and updateTime of each SyncTable are carried into
                        // the new OnlineSyncTable passed to insertOrUpdate.
                        onlineSyncTableService.insertOrUpdate(OnlineSyncTable(sync.id, sync.tableName, sync.updateTime))
                        savedCount++
                    }

                    getCustomersfromCloud()

                }

                .addOnFailureListener { exception ->
                    failLocalDBTransaction = true
                    log.error("Exception occured getMealsFromCloud from cloud:" + exception.message)
                    try {
                        AppData.salesmanDBInitialized = false
                        val i = Intent(this@SalesmanGetDataControllerService, SplashActivity::class.java)
                        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        i.putExtra("RESTART", "restart")

                        startActivity(i)
                    } catch (cnfe: ClassNotFoundException) {
                    }
                }


    }

    /**
     * Sixth step: inserts the CUSTOMER documents through customerService with the CLOUD action,
     * then starts getMealsFromCloud.
     */
    fun getCustomersfromCloud() {
        val db = FirebaseFirestore.getInstance()
        val custRef = db.document(AppData.masterMail+"/"+ AppData.masterDeviceId).collection("CUSTOMER")
        var savedCount = 0
        var failLocalDBTransaction = false
       custRef.get()
                .addOnSuccessListener { documents ->
                    for (document in documents) {

                        log.info(document.id + " => " + document.data)
                        failLocalDBTransaction = false
                        val cust: Customer = document.toObject(Customer::class.java)
                        cust.setId(document.id.toLong())
                        customerService.insertCustomer(cust, Constants.DataOperationAction.CLOUD.action)
                        savedCount++
                    }

                    getMealsFromCloud()

                }

                .addOnFailureListener { exception ->
                    failLocalDBTransaction = true
                    log.error("Exception occured getCustomersfromCloud from cloud:" + exception.message)
                    try {
                        AppData.salesmanDBInitialized = false
                        val i = Intent(this@SalesmanGetDataControllerService, SplashActivity::class.java)
                        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        i.putExtra("RESTART", "restart")

                        startActivity(i)
                    } catch (cnfe: ClassNotFoundException) {
                    }
                }


    }

    /**
     * Seventh step: downloads each meal's image, writes it to app-private storage, saves the meal,
     * then starts getMealCatsFromCloud.
     */
    fun getMealsFromCloud() {
        val db = FirebaseFirestore.getInstance()
        val mealRef = db.document (AppData.masterMail+"/"+ AppData.masterDeviceId).collection ("MEAL")
        var savedCount = 0
        var failLocalDBTransaction = false
        mealRef.get()
                .addOnSuccessListener(AsyncTask.THREAD_POOL_EXECUTOR) { documents ->
                    for (document in documents) {

                        log.info(document.id + " => " + document.data)
                        failLocalDBTransaction = false
                        val meal: Meal = document.toObject(Meal::class.java)
                        meal.setId(document.id.toLong())
                        //load and save meal image
                        if(meal.imagePathInCloud != null&&!meal.imagePathInCloud.isBlank()){
                            val url = URL(meal.imagePathInCloud)
                            val image = getImageFromUrl(url)
                            if(image!=null){
                                val matered =image
                                // The file goes in the directory that getDir returns for imageDir
                                // in private mode and is named after the meal, so a meal named
                                // Soup is written as Soup.jpg there.
                                val mInternalStorage = ContextWrapper(AppData.dagger2Application).getDir("imageDir", Context.MODE_PRIVATE)
                                val mypath = File(mInternalStorage, meal.mealName + ".jpg")
                                val fos: FileOutputStream
                                try {
                                    // A file left by an earlier sync is rewritten with the image
                                    // just downloaded. When the download returns null, the meal
                                    // keeps the image path from its cloud document.
                                    fos = FileOutputStream(mypath)
                                    // Quality 100 keeps the most JPEG detail. The image path is
                                    // set only after compress returns, so if opening the file
                                    // throws, the catch logs it and the meal keeps the path from
                                    // its document.
                                    matered.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                                    meal.setImagePath(mypath.absolutePath)
                                    fos.close()
                                } catch (e: Exception) {
                                    log.error("Error Occured >>: " + e.message)
                                }
                            }

                        }else{
                            meal.setImagePath("")
                        }

                        // Every meal is inserted, whether or not its image was saved.
                        mealService.insert(meal, Constants.DataOperationAction.CLOUD.action)
                        savedCount++

                    }

                    getMealCatsFromCloud()
                }

                .addOnFailureListener { exception ->
                    failLocalDBTransaction = true
                    log.error("Exception occured getMealsFromCloud from cloud:" + exception.message)
                    try {
                        AppData.salesmanDBInitialized = false
                        val i = Intent(this@SalesmanGetDataControllerService, SplashActivity::class.java)
                        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        i.putExtra("RESTART", "restart")

                        startActivity(i)
                    } catch (cnfe: ClassNotFoundException) {
                    }
                }


    }

    /**
     * Last step: reads the MEAL_CATEGORY documents, then posts the completion notification and
     * sends COMPLETED to the observers.
     */
    fun getMealCatsFromCloud() {

        val db = FirebaseFirestore.getInstance()
        val mealCatRef = db.document (AppData.masterMail+"/"+ AppData.masterDeviceId).collection ("MEAL_CATEGORY")
        var savedCount = 0
        var failLocalDBTransaction = false
        mealCatRef.get()
                .addOnSuccessListener { documents ->
                    for (document in documents) {

                        log.info(document.id + " => " + document.data)
                        failLocalDBTransaction = false
                        val meal_cat: MealCategory = document.toObject(MealCategory::class.java)
                        meal_cat.setId(document.id.toLong())
                        // Categories go through update rather than an insert call, as properties
                        // do.
                        mealCategoryService.update(meal_cat)
                        savedCount++
                    }

                    // showMessage also makes notification id 2 the foreground notification;
                    // nothing here stops the service.
                    showMessage(LoginActivity.getStringResources().getString(R.string.remote_setup_completed))
                    notifyObservers("COMPLETED")


                }

                .addOnFailureListener { exception ->
                    failLocalDBTransaction = true
                    // As in the earlier steps, a failure here marks the database uninitialized and
                    // restarts SplashActivity; observers never receive COMPLETED.
                    log.error("Exception occured getMealCatsFromCloud from cloud:" + exception.message)
                    try {
                        AppData.salesmanDBInitialized = false
                        val i = Intent(this@SalesmanGetDataControllerService, SplashActivity::class.java)
                        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        i.putExtra("RESTART", "restart")

                        startActivity(i)
                    } catch (cnfe: ClassNotFoundException) {
                    }

                }

    }


    /**
     * Returns the decoded bitmap, or null when an IOException occurs or BitmapFactory cannot
     * decode the bytes. The finally block disconnects only after decodeStream has read the stream,
     * so the bitmap is complete before the connection closes.
     */
    fun getImageFromUrl(url: URL?): Bitmap? {

        var connection: HttpURLConnection? = null
        try {
            connection = url!!.openConnection() as HttpURLConnection
            connection.connect()
            val inputStream = connection.inputStream
            val bufferedInputStream = BufferedInputStream(inputStream)
            return BitmapFactory.decodeStream(bufferedInputStream)

        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            connection!!.disconnect()
        }
        return null
    }
    /**
     * Clears the shared AppData list before adding, so only the newest observer registered through
     * this method is kept, and registering the same observer twice still leaves one entry.
     */
    override fun registerObserver(newObserver: CloudUserRefreshObserver?) {
        var observers = AppData.mCloudUserRefreshObservers
        observers.clear()
        observers.add(newObserver)
    }
    /**
     * Passes the message to each observer in the shared AppData list; this class calls it only
     * once, with COMPLETED, when the last step succeeds.
     */
    override fun notifyObservers(message: String?){

        var observers = AppData.mCloudUserRefreshObservers

        for(observer in observers){
            observer.onDataChangedFromCloudRefresh(message)
        }

    }

    /**
     * Posts the sync-finished notification under id 2 and makes it the service's foreground
     * notification. Which builder runs, if any, depends on whether one of the named FlavorType
     * descriptions equals the literal kitchen; if none does, nothing is posted and startForeground
     * is not called.
     */
    fun showMessage(info: String) {

        val notificationManager = this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val name = "Notification"
        val id = "102"
        val description = "Repos Notifications"
        val importance = NotificationManager.IMPORTANCE_MAX
        // Notification channels exist only from Android O on. Creating a channel with an existing
        // id such as 102 leaves its importance as it was, so the settings here take effect only
        // when the channel is first created.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val mChannel = android.app.NotificationChannel(id, name, importance)
            mChannel.description = description
            mChannel.enableLights(false)
            mChannel.vibrationPattern = longArrayOf(0)
            mChannel.enableVibration(true)
            notificationManager.createNotificationChannel(mChannel)
        }
        if ("kitchen" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchen" == Constants.FlavorType.REPOS.description) {
            notification = NotificationCompat.Builder(this, "102")

                    .setSmallIcon(R.drawable.repos_notification)

                    //set color

                    .setColor(0x335c87ba)

                    .setContentTitle(getApplicationContext().getString(R.string.syncsavecloud))

                    .setContentText(info)
                    .setAutoCancel(true)
                    .build()
            // notify posts the notification, and startForeground with the same id ties the service
            // to it.
            notificationManager.notify(2, notification)

            startForeground(2, notification)
        } else if ("kitchen" == Constants.FlavorType.BUPOS_PLAY_STORE.description ||
                "kitchen" == Constants.FlavorType.BUPOS.description ||
                "kitchen" == Constants.FlavorType.REMOTE.description) {
            notification = NotificationCompat.Builder(this, "102")

                    .setSmallIcon(R.drawable.marketpos_notification)

                    //set color

                    .setColor(0x335c87ba)

                    .setContentTitle(getApplicationContext().getString(R.string.syncsavecloud))
                    .setAutoCancel(true)
                    .setContentText(info)
                    .build()
            notificationManager.notify(2, notification)

            startForeground(2, notification)
        }
    }
    /**
     * Posts the sync-progress notification under id 10 with a determinate bar whose maximum is 7,
     * so a progress of 0 shows an empty bar and 7 a full one. The channel setup and the choice of
     * branch follow the same rules as in showMessage.
     */
    fun showProgress(progress:Int, info: String){

        val notificationManager = this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val name = "Notification"
        val id = "102"
        val description = "Repos Notifications"
        val importance = NotificationManager.IMPORTANCE_MAX
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(id, name, importance)
            mChannel.description = description
            mChannel.enableLights(false)
            mChannel.vibrationPattern = longArrayOf(0)
            mChannel.enableVibration(true)
            notificationManager.createNotificationChannel(mChannel)
        }
        if ("kitchen" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchen" == Constants.FlavorType.REPOS.description) {
            notification = NotificationCompat.Builder(this, "102")

                    .setSmallIcon(R.drawable.repos_notification)

                    //set color

                    .setColor(0x335c87ba)

                    .setContentTitle(getApplicationContext().getString(R.string.salesmansyncsystem))

                    .setContentText(info)
                    .setProgress(7,progress,false)

                    .build()
            // Id 10 differs from the id 2 that showMessage uses, so the progress and completion
            // notifications are separate and both can be shown at once.
            notificationManager.notify(10, notification)

            startForeground(10, notification)
        } else if ("kitchen" == Constants.FlavorType.BUPOS_PLAY_STORE.description ||
                "kitchen" == Constants.FlavorType.BUPOS.description ||
                "kitchen" == Constants.FlavorType.REMOTE.description) {
            notification = NotificationCompat.Builder(this, "102")

                    .setSmallIcon(R.drawable.marketpos_notification)

                    //set color

                    .setColor(0x335c87ba)

                    .setContentTitle(getApplicationContext().getString(R.string.salesmansyncsystem))

                    .setContentText(info)
                    .setProgress(7,progress,false)

                    .build()
            notificationManager.notify(10, notification)

            startForeground(10, notification)
        }
    }
}
