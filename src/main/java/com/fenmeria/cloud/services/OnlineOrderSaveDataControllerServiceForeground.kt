/*
 * Uploads the device's local restaurant data to Cloud Firestore and Firebase Storage as one long
 * chain of asynchronous steps, while a foreground notification shows progress out of 15. Each add
 * step reads a list from an injected service, writes every item under <account
 * email>/<ANDROID_ID>/<COLLECTION>/<id>, and starts the next step only from the success listener
 * of its last write, or directly when its list is empty. A failed write shows an error
 * notification and the upload chain does not advance past that step. A separate clear chain,
 * entered at clearCloudUsers, deletes the same kind of collections one after another and then
 * stops the service.
 */
package com.fenmeria.cloud.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import android.provider.Settings

import androidx.core.app.NotificationCompat

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.repositories.OnlineOrdersAddRepository
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.model.OnlineSyncTable
import com.fenmeria.model.Order
import com.fenmeria.model.Order_Table
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.Property
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.Rezervation
import com.fenmeria.model.TableCategory
import com.fenmeria.model.TableModel
import com.fenmeria.model.User
import com.fenmeria.model.User_Auth
import com.fenmeria.services.CloudOperationService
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
import com.fenmeria.services.TableCategoryService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.reposkitchen.R

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.UnsupportedEncodingException

import javax.inject.Inject

import kotlin.jvm.internal.Ref

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Started service with no binding. Its work begins in onStartCommand and ends when stopSelf is
 * called, which happens only in createInitWaiterMail at the end of the upload chain or in
 * clearOldRequest at the end of the clear chain. Every step fetches FirebaseAuth, the account
 * email and ANDROID_ID again instead of passing them along, so each step can also be called on its
 * own.
 */
class OnlineOrderSaveDataControllerServiceForeground : Service() {

    /**
     * Receives step-completion messages and caught exceptions. Error details from individual
     * failed writes go to android.util.Log with the tag ERROR instead.
     */
    @JvmField
    val log: Logger = LoggerFactory.getLogger(OnlineOrderSaveDataControllerServiceForeground::class.java)
    /**
     * Reassigned to FirebaseFirestore.getInstance() at the start of every step, so it always
     * refers to the default Firestore instance. Being lateinit, reading it before onStartCommand
     * or a step has assigned it throws.
     */
    lateinit var db: FirebaseFirestore
    /**
     * Holds the notification built most recently by showProgress or showMessage; both overwrite it
     * and post it under id 2.
     */
    lateinit var notification: Notification

    /**
     * Root reference of the default Firebase Storage bucket. It is set just before each image
     * upload in the meal and restaurant steps, and the upload paths are built as children of it.
     */
    var mStorageRef: StorageReference? = null

    @Inject
    lateinit var mealService: MealService
    @Inject
    lateinit var mealCategoryService: MealCategoryService
    @Inject
    lateinit var customerService: CustomerService
    @Inject
    lateinit var tableService: TableService
    @Inject
    lateinit var onlineSyncTableService: OnlineSyncTableService
    @Inject
    lateinit var restaurantService: RestaurantDataService
    @Inject
    lateinit var propertyService: PropertyService
    @Inject
    lateinit var userService: UserService
    @Inject
    lateinit var settingsService: SettingsService
    /**
     * Not injected; onStartCommand creates it with this service as its argument.
     */
    lateinit var mealRepository: OnlineOrdersAddRepository
    @Inject
    lateinit var tableCategoryService: TableCategoryService
    @Inject
    lateinit var rezervationService: RezervationService
    @Inject
    lateinit var orderService: OrderService
    @Inject
    lateinit var pocketOrderService: PocketOrderService
    @Inject
    lateinit var cloudOperationService: CloudOperationService

    /**
     * Prepares the services, posts progress 0, then reads SYNC_TABLES for this account and device.
     * Whatever that read returns, the listeners go on to addSyncTables, which starts the upload
     * chain. The method itself returns at once; all further work happens in Firestore and Storage
     * listeners.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // Each !! throws a NullPointerException if the component, or the service it exposes, is
        // null. These lines run before the try block, so such an exception escapes onStartCommand.
        mealService = AppData.dagger2Application.component!!.mealService!!
        mealCategoryService = AppData.dagger2Application.component!!.mealCategoryService!!
        customerService = AppData.dagger2Application.component!!.customerService!!
        tableService = AppData.dagger2Application.component!!.tableService!!
        onlineSyncTableService = AppData.dagger2Application.component!!.onlineSyncTableService!!
        restaurantService = AppData.dagger2Application.component!!.restaurantDataService!!
        propertyService = AppData.dagger2Application.component!!.propertyService!!
        userService = AppData.dagger2Application.component!!.userService!!
        settingsService = AppData.dagger2Application.component!!.settingsService!!
        tableCategoryService = AppData.dagger2Application.component!!.tableCategoryService!!
        rezervationService = AppData.dagger2Application.component!!.rezervationService!!
        orderService = AppData.dagger2Application.component!!.orderService!!
        pocketOrderService = AppData.dagger2Application.component!!.pocketOrderService!!
        cloudOperationService = AppData.dagger2Application.component!!.cloudOperationService!!

        mealRepository = OnlineOrdersAddRepository(this)
        // Progress and error texts are read through LoginActivity's string resources rather than
        // through this service's own context.
        val description = LoginActivity.getStringResources().getString(R.string.checkSyncData)

        // Posting the progress notification first puts the service in the foreground before any
        // network call is made; Android expects startForeground soon after a service is started
        // with startForegroundService. 0 is the first of the values 0 to 15 passed through the
        // chain.
        showProgress(0, description)
        var checkFirst = false

        try {
            val auth: FirebaseAuth = FirebaseAuth.getInstance()
            // With no signed-in user nothing is read or uploaded, and the method only returns.
            if (auth.currentUser != null) {
                // email is nullable; calling toString() on a null email yields the text "null",
                // which would then become the top-level collection name.
                val mail = auth.currentUser!!.email.toString()
                // ANDROID_ID is a per-device identifier string. Every document and Storage path in
                // this class sits under <email>/<ANDROID_ID>, so data from different devices of
                // one account is kept apart.
                val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
                var uploadedCount = 0
                db = FirebaseFirestore.getInstance()
                //check the sync tables in the cloud, then upload all local data
                db.collection(mail).document(deviceId).collection("SYNC_TABLES")
                    .get()
                    .addOnSuccessListener {
                        // The count only decides checkFirst. Both the success and the failure
                        // listener go on to addSyncTables, so a failed read does not stop the
                        // upload.
                        uploadedCount = it.size()
                        if (uploadedCount == 0) {
                            checkFirst = true
                        }
                        addSyncTables()
                    }
                    .addOnFailureListener{
                        addSyncTables()
                    }

            }
        }
        catch (ex: Exception)
        {
            // Only exceptions thrown synchronously inside the try end up here, for example from
            // FirebaseAuth.getInstance(). Errors raised later inside the listeners happen outside
            // this block.
            log.info(ex.message.toString())
        }

        // With START_NOT_STICKY, if the system kills the process the service is not recreated
        // until something starts it again, so an interrupted run is not resumed on its own.
        return Service.START_NOT_STICKY
    }

    /**
     * Binding is not supported: returning null means clients can only start the service, not call
     * into it.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Step 1 of the upload chain. Copies the local sync-table rows into a map keyed by id, writes
     * each one as SYNC_TABLES/<id>, and moves to addAllMealCategory with progress 1 once every
     * write has succeeded. All writes are issued together, so they may complete in any order.
     */
    fun addSyncTables(){
        var synctableList = onlineSyncTableService.syncTableList
        // Keying by id removes duplicates: if two rows share id 5, the later one replaces the
        // earlier. The completion check then compares against the number of distinct ids, not the
        // length of the list.
        val tempSyncTableList = java.util.HashMap<Int, OnlineSyncTable>()
        for (i in 0 until synctableList.size){
            // The cast requires id to be an Int at run time.
            tempSyncTableList[synctableList[i].id as Int] = synctableList[i]
        }

        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()

            // cloudBool makes the error notification appear at most once per step, even when
            // several writes fail. queryCount counts successful writes only; Ref objects are used
            // so the listeners can change them.
            val cloudBool = Ref.BooleanRef()
            val queryCount = Ref.IntRef()
            for (syncTable in tempSyncTableList) {
                val collectionReference = db.collection(mail).document(deviceId).collection("SYNC_TABLES")
                    .document(syncTable.value.id.toString())
                // set without merge options replaces the whole document, so a second run
                // overwrites earlier uploads that share an id. The failure and success listeners
                // chained after it are both attached to this same write task.
                collectionReference.set(syncTable.value)
                    .addOnFailureListener {
                        // A failed write shows the connection error but does not call the next
                        // step. After one failure queryCount can no longer reach the map size, so
                        // the chain stops at this step even if the other writes succeed.
                        if (!cloudBool.element) {
                            cloudBool.element = true
                            val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                            showMessage(description)
                            android.util.Log.i("ERROR", "Error creating SyncTable documents " + it.message.toString())
                        }
                    }
                    .addOnSuccessListener {
                        // Listeners added without an executor run on the main thread, so these
                        // increments do not race. Example: with 3 sync tables the counts go 1, 2,
                        // 3 and only the third success calls the next step.
                        queryCount.element += 1
                        if (queryCount.element == tempSyncTableList.size) {
                            val description = LoginActivity.getStringResources().getString(R.string.syncMealCateg)
                            showProgress(1, description)
                            addAllMealCategory()
                        }
                    }
            }

            // An empty map issues no writes and would never reach a success listener, so this
            // branch advances the chain directly. Every later step has the same branch.
            if (tempSyncTableList.size == 0) {
                log.info("SuccessFull -> addSyncTables -> Size(0)")
                val description = LoginActivity.getStringResources().getString(R.string.syncMealCateg)
                showProgress(1, description)
                addAllMealCategory()
            }

        }
    }

    /**
     * Step 2: writes each meal category as MEAL_CATEGORY/<id>, using a map keyed by id so
     * duplicate ids collapse to one write. When all writes succeed, or the list is empty, it shows
     * progress 2 and calls addAllCustomer.
     */
    fun addAllMealCategory(){
        var mealCategories = mealCategoryService.mealCategoryList
        val tempMealCats = java.util.HashMap<Int, MealCategory>()
        for (i in 0 until mealCategories.size){
            tempMealCats[mealCategories[i].id.toInt()] = mealCategories[i]
        }

        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()

            val cloudBool = Ref.BooleanRef()
            val queryCount = Ref.IntRef()

            for (mealCat in tempMealCats) {
                // Document ids are the decimal text of the id; for example id 12 becomes document
                // "12".
                val collectionReference = db.collection(mail).document(deviceId).collection("MEAL_CATEGORY")
                collectionReference.document(mealCat.value.id.toString()).set(mealCat.value)
                    .addOnFailureListener {
                        if (!cloudBool.element) {
                            cloudBool.element = true
                            val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                            showMessage(description)
                            android.util.Log.i("ERROR", "Error creating MealCategory documents " + it.message.toString())
                        }
                    }
                    .addOnSuccessListener {
                        // Completion is reached only when every category write has succeeded; the
                        // failure listener above never advances the chain.
                        queryCount.element += 1
                        if (queryCount.element == tempMealCats.size) {
                            val description = LoginActivity.getStringResources().getString(R.string.syncCustomers)
                            showProgress(2, description)
                            addAllCustomer()
                        }
                    }
            }

            if (tempMealCats.size == 0) {
                log.info("SuccessFull -> addAllMealCategory -> Size(0)")
                val description = LoginActivity.getStringResources().getString(R.string.syncCustomers)
                showProgress(2, description)
                addAllCustomer()
            }

        }
    }

    /**
     * Step 3: normalises each customer's phone numbers, writes the customer as CUSTOMER/<id>, and
     * when all writes succeed, or there are no customers, shows progress 3 and calls
     * addMealToStorage.
     */
    fun addAllCustomer(){
        var customers = customerService.customerListInfo
        val tempCustomer = java.util.HashMap<Int, Customer>()
        for (i in 0 until customers.size){
            tempCustomer[customers[i].id.toInt()] = customers[i]
        }

        // The try covers only the work done synchronously here, such as building paths and issuing
        // writes. Errors delivered to the listeners are handled there, not in the catch.
        try{
            val auth: FirebaseAuth = FirebaseAuth.getInstance()
            if (auth.currentUser != null) {
                val mail = auth.currentUser!!.email.toString()
                val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
                db = FirebaseFirestore.getInstance()

                val cloudBool = Ref.BooleanRef()
                val queryCount =  Ref.IntRef()

                for (customer in tempCustomer) {
                    // Spaces and plus signs are removed before upload; for example "+1 555 0100"
                    // becomes "15550100". The change is made on the Customer instances in the list
                    // just read, not on copies.
                    customer.value.phone1 = customer.value.phone1.replace(" ", "").replace("+", "")
                    // phone2 and phone3 may be null and are then left untouched.
                    if(customer.value.phone2 != null)
                        customer.value.phone2 = customer.value.phone2.replace(" ", "").replace("+", "")
                    if(customer.value.phone3 != null)
                        customer.value.phone3 = customer.value.phone3.replace(" ", "").replace("+", "")
                    // Customers go to CUSTOMER/<customer id>, alongside the other collections
                    // under this account and device.
                    val collectionReference = db.collection(mail).document(deviceId).collection("CUSTOMER").document(customer.value.id.toString())
                    collectionReference.set(customer.value)

                        .addOnSuccessListener {
                            // When the last customer write succeeds, the chain moves to the meal
                            // step, whose uploads run one meal at a time instead of all at once.
                            queryCount.element += 1
                            if(queryCount.element == tempCustomer.size){
                                val description = LoginActivity.getStringResources().getString(R.string.syncMeals)
                                showProgress(3, description)
                                addMealToStorage()
                            }
                        }.addOnFailureListener{
                            if(!cloudBool.element) {
                                cloudBool.element = true
                                val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                                showMessage(description)
                                android.util.Log.i("ERROR", "Error creating cloud documents " + it.message.toString())
                            }
                        }
                }

                if (tempCustomer.size == 0) {
                    log.info("SuccessFull -> addAllCustomer -> Size(0)")
                    val description = LoginActivity.getStringResources().getString(R.string.syncMeals)
                    showProgress(3, description)
                    addMealToStorage()
                }
            }
        }
        catch (ex: Exception){
            log.info(ex.message.toString())
            showMessage(LoginActivity.getStringResources().getString(R.string.serviceConnectError))
        }
    }

    /**
     * Step 4: copies mealListCloud into a new list and starts the one-at-a-time upload at index 0.
     * With no meals it shows progress 4 and goes straight to addTables.
     */
    fun addMealToStorage(){
        val mealList = mealService.mealListCloud
        // The recursive upload indexes into this local copy, so the size and order it works with
        // stay fixed for the whole step.
        val tempMealList = arrayListOf<Meal>()
        for( i in 0 until mealList.size){
            tempMealList.add(mealList[i])
        }

        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            db = FirebaseFirestore.getInstance()

            // addMealToStorageProcesssSingle must get a non-empty list, since it reads
            // mealList[element] without a bounds check; this test ensures that index 0 exists.
            if(tempMealList.isNotEmpty()){
                addMealToStorageProcesssSingle(tempMealList, 0)
            }
            else {
                log.info("SuccessFull -> addMealToStorage -> Size(0)")
                val description = LoginActivity.getStringResources().getString(R.string.syncTables)
                showProgress(4, description)
                addTables()
            }
        }
    }

    /**
     * Uploads the meal at index element and, once its document is written, calls itself with
     * element + 1, so meals are sent strictly in list order. Example with 3 meals: calls run with
     * 0, 1 and 2; after the third write queryCount is 3, equal to the size, so progress 4 is shown
     * and addTables starts. A failure at any index shows the error and no later meal is sent.
     */
    fun addMealToStorageProcesssSingle(mealList : List<Meal>, element : Int){

        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()

            val cloudBool = Ref.BooleanRef()
            val queryCount = Ref.IntRef()
            // queryCount starts at this call's index, so after one success it holds the index of
            // the next meal.
            queryCount.element = element

            // Out-of-range indexes throw IndexOutOfBoundsException. The callers only pass 0 for a
            // non-empty list or a count still below mealList.size.
            val meal = mealList[element]
            try {
                mStorageRef = FirebaseStorage.getInstance().reference
                if(meal.imgMeal != null) {
                    // The stored bytes are decoded to a Bitmap and encoded again as PNG. PNG is
                    // lossless, so the quality value 100 has no effect on it.
                    var bmp = BitmapFactory.decodeByteArray(meal.imgMeal, 0, meal.imgMeal!!.size)
                    val baos = ByteArrayOutputStream()
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
                    // Storage path is <email>/<ANDROID_ID>/<meal id>/<meal name>. A meal that is
                    // renamed is therefore uploaded to a new path instead of overwriting the old
                    // image.
                    val mRef = mStorageRef!!.child("$mail/$deviceId/" + meal.id + "/" + meal.mealName)
                    // continueWithTask rethrows a failed upload's exception, so the failure
                    // listener below receives it. On success it chains on to the download URL
                    // request, whose Uri is handed to the success listener.
                    mRef.putStream(ByteArrayInputStream(baos.toByteArray()))
                        .continueWithTask { task ->
                            if (!task.isSuccessful) {
                                throw task.exception!!
                            }
                            mRef.downloadUrl
                        }
                        .addOnSuccessListener {
                            val collectionReference = db.collection(mail).document(deviceId).collection("MEAL")
                            val downloadUri = it
                            // imgMeal is cleared so the raw image bytes are not written into the
                            // Firestore document; only the Storage link in imgWebLink is kept.
                            // kitchenName is blanked before upload. Both changes are made on the
                            // Meal instance itself.
                            meal.imgMeal =  null
                            meal.kitchenName = ""
                            if (downloadUri != null) {
                                meal.imgWebLink = downloadUri.toString()
                            }

                            // The meal document is written only after its image is stored and its
                            // URL is known, so the document never points at an upload that has not
                            // finished.
                            collectionReference.document(meal.id.toString()).set(meal)
                                .addOnSuccessListener {
                                    queryCount.element += 1
                                    // The recursive call happens inside a listener, so each call
                                    // returns before the next meal starts and the call stack does
                                    // not grow with the number of meals.
                                    if(queryCount.element != mealList.size){
                                        addMealToStorageProcesssSingle(mealList, (queryCount.element))
                                    }
                                    else{
                                        val description = LoginActivity.getStringResources().getString(R.string.syncTables)
                                        showProgress(4, description)
                                        addTables()

                                        log.info("SuccessFull -> addMealToStorage")
                                    }
                                }.addOnFailureListener{
                                    // cloudBool is created anew in every call, so it only limits
                                    // the error messages within this one meal.
                                    if(!cloudBool.element){
                                        cloudBool.element = true
                                        val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                                        showMessage(description)
                                        android.util.Log.i("ERROR", "Error creating cloud documents " + it.message.toString())
                                    }
                                }

                        }.addOnFailureListener {
                            if(!cloudBool.element) {
                                cloudBool.element = true
                                val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                                showMessage(description)
                                android.util.Log.i("ERROR", "Error creating cloud documents " + it.message.toString())
                            }
                        }
                }
                else{
                    // A meal without an image is written directly with kitchenName blanked;
                    // imgWebLink keeps whatever value the meal already had.
                    meal.kitchenName = ""
                    val collectionReference = db.collection(mail).document(deviceId).collection("MEAL")
                    collectionReference.document(meal.id.toString()).set(meal)
                        .addOnSuccessListener {
                            queryCount.element += 1
                            if(queryCount.element != mealList.size){
                                // Same sequential hand-off as the image branch: the next index is
                                // uploaded only after this document write succeeds.
                                addMealToStorageProcesssSingle(mealList, (queryCount.element))
                            }
                            else{
                                val description = LoginActivity.getStringResources().getString(R.string.syncTables)
                                showProgress(4, description)
                                addTables()
                            }
                        }.addOnFailureListener{
                            if(!cloudBool.element){
                                cloudBool.element = true
                                val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                                showMessage(description)
                                android.util.Log.i("ERROR", "Error creating cloud documents " + it.message.toString())
                            }
                        }

                }

            } catch (e: UnsupportedEncodingException) { e.printStackTrace() }
        }
    }

    /**
     * Step 5: writes each table as TABLES/<tableId>, using a map keyed by tableId. When all writes
     * succeed, or there are no tables, it shows progress 5 and calls addRestData.
     */
    fun addTables(){

        var tables = tableService.tableList
        val tempTables = java.util.HashMap<Int, TableModel>()
        for (i in 0 until tables.size){
            // A table whose tableId is null makes !! throw here, before any write of this step is
            // issued.
            tempTables[tables[i].tableId!!.toInt()] = tables[i]
        }

        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()

            val cloudBool = Ref.BooleanRef()
            val queryCount =  Ref.IntRef()

            for (table in tempTables) {
                val collectionReference = db.collection(mail).document(deviceId).collection("TABLES")
                    .document(table.value.tableId.toString())
                collectionReference.set(table.value)
                    .addOnSuccessListener {
                        queryCount.element += 1
                        if(queryCount.element == tempTables.size){
                            val description = LoginActivity.getStringResources().getString(R.string.syncRestData)
                            showProgress(5, description)
                            addRestData()
                        }
                    }.addOnFailureListener{
                        if(!cloudBool.element) {
                            cloudBool.element = true
                            val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                            showMessage(description)
                            android.util.Log.i("ERROR", "Error creating cloud documents " + it.message.toString())
                        }
                    }
            }

            if (tempTables.size == 0){
                log.info("SuccessFull -> addTables -> Size(0)")
                val description = LoginActivity.getStringResources().getString(R.string.syncRestData)
                showProgress(5, description)
                addRestData()
            }

        }
    }

    /**
     * Step 6: uploads the restaurant record, first storing its image and banner in Firebase
     * Storage when present, then writing RESTAURANT_INFO/<id> with the download links in place of
     * the bytes. When that write succeeds it shows progress 6 and calls addProps.
     */
    fun addRestData(){
        val aRestdata = restaurantService.data
        val restData = java.util.HashMap<Int, RestaurantData>()
        // The single RestaurantData record is stored under key 1, so restData.size is 1 and one
        // completed write finishes the step.
        restData[1] = aRestdata

        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()

            val cloudBool = Ref.BooleanRef()
            // queryCount is shared by all three upload branches below, and each branch raises it
            // only after its final document write succeeds.
            val queryCount =  Ref.IntRef()
            for (rest in restData) {
                try {
                    // The Storage root is fetched before the branches, because both the image and
                    // the banner paths are built from it.
                    mStorageRef = FirebaseStorage.getInstance().reference
                    // When imgRest is present, the image is uploaded first and then the banner,
                    // if there is one. The banner alone is uploaded when there is no restaurant
                    // image.
                    if (rest.value.imgRest != null) {
                        // Same decode and PNG re-encode as the meal images: the stored bytes
                        // become a Bitmap and are compressed again before upload.
                        var bmp = BitmapFactory.decodeByteArray(
                            rest.value.imgRest,
                            0,
                            rest.value.imgRest.size
                        )
                        val baos = ByteArrayOutputStream()
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
                        // Restaurant images go to <email>/<ANDROID_ID>/Rest_Image/<restaurant id>,
                        // so a later run with the same id overwrites the stored image.
                        val mRef = mStorageRef!!.child(
                            "$mail/$deviceId/Rest_Image/" + rest.value.id
                        )
                        // As with the meals, a failed upload is rethrown so that only the failure
                        // listener runs; on success the next task is the download URL request.
                        mRef.putStream(ByteArrayInputStream(baos.toByteArray()))
                            .continueWithTask { uploadTask ->
                                if (!uploadTask.isSuccessful) {
                                    throw uploadTask.exception!!
                                }
                                mRef.downloadUrl
                            }
                            .addOnSuccessListener {
                                val collectionReference = db.collection(mail).document(deviceId)
                                    .collection("RESTAURANT_INFO")
                                val downloadUri = it
                                // imgRest is cleared so the bytes stay out of the document.
                                // imgWebLink is first set to empty text and then replaced by the
                                // download URL when one is returned.
                                rest.value.imgRest = null
                                rest.value.imgWebLink = ""
                                if (downloadUri != null) {
                                    rest.value.imgWebLink = downloadUri.toString()
                                }
                                // The banner is read only after the image upload has finished, and
                                // it decides whether the document is written now or after a second
                                // upload.
                                val bannerBytes = rest.value.banner
                                // Both branches produce a Task<Void> that completes when the
                                // RESTAURANT_INFO document is written, so one success listener and
                                // one failure listener serve both.
                                val task: Task<Void> = if (bannerBytes == null) {
                                    collectionReference.document(rest.value.id.toString())
                                        .set(rest.value)
                                } else {
                                    // The banner is re-encoded as PNG in the same way as the
                                    // restaurant image before it is uploaded.
                                    val bannerBmp = BitmapFactory.decodeByteArray(bannerBytes, 0, bannerBytes.size)
                                    val bannerBaos = ByteArrayOutputStream()
                                    bannerBmp.compress(Bitmap.CompressFormat.PNG, 100, bannerBaos)
                                    val bannerRef = mStorageRef!!.child("$mail/$deviceId/Rest_Banner/" + rest.value.id)
                                    // The first continuation turns the finished banner upload into
                                    // a download URL request. The second checks that request,
                                    // fills bannerWeblink, clears the banner bytes and returns the
                                    // document write. Any failure along the way is rethrown, which
                                    // makes task fail.
                                    bannerRef.putStream(ByteArrayInputStream(bannerBaos.toByteArray()))
                                        .continueWithTask { bannerTask ->
                                            if (!bannerTask.isSuccessful) {
                                                throw bannerTask.exception!!
                                            }
                                            bannerRef.downloadUrl
                                        }
                                        .continueWithTask { urlTask ->
                                            if (!urlTask.isSuccessful) {
                                                throw urlTask.exception!!
                                            }
                                            rest.value.banner = null
                                            // urlTask.result is the Uri of the uploaded banner;
                                            // its text form is stored in the document.
                                            rest.value.bannerWeblink = urlTask.result.toString()
                                            collectionReference.document(rest.value.id.toString())
                                                .set(rest.value)
                                        }
                                }
                                // Since restData holds one entry, the first successful document
                                // write moves on to addProps with progress 6.
                                task.addOnSuccessListener {
                                    queryCount.element += 1
                                    if(queryCount.element == restData.size){
                                        log.info("SuccessFull -> addRestData")
                                        val description = LoginActivity.getStringResources().getString(R.string.syncPropData)
                                        showProgress(6, description)
                                        addProps()
                                    }
                                }
                                    .addOnFailureListener{
                                        // A failed banner upload, banner URL request or document
                                        // write all arrive here as the failure of task; the chain
                                        // stops at this step.
                                        if(!cloudBool.element) {
                                            cloudBool.element = true
                                            val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                                            showMessage(description)
                                            android.util.Log.i("ERROR", "Error creating cloud documents " + it.message.toString())
                                        }
                                    }

                            }.addOnFailureListener {
                                if(!cloudBool.element) {
                                    cloudBool.element = true
                                    val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                                    showMessage(description)
                                    android.util.Log.i("ERROR", "Error creating cloud documents " + it.message.toString())
                                }
                            }
                    } else {
                        // Without a restaurant image the document carries an empty imgWebLink.
                        rest.value.imgRest = null
                        rest.value.imgWebLink = ""

                        if(rest.value.banner != null) {
                            var bmp = BitmapFactory.decodeByteArray(rest.value.banner, 0, rest.value.banner.size)
                            val baos = ByteArrayOutputStream()
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
                            // Banner-only case: the banner goes to
                            // <email>/<ANDROID_ID>/Rest_Banner/<restaurant id>, the same path used
                            // when an image is also present.
                            val mRef = mStorageRef!!.child("$mail/$deviceId/Rest_Banner/" + rest.value.id)
                            mRef.putStream(ByteArrayInputStream(baos.toByteArray()))
                                .continueWithTask { uploadTask ->
                                    if (!uploadTask.isSuccessful) {
                                        throw uploadTask.exception!!
                                    }
                                    mRef.downloadUrl
                                }
                                .addOnSuccessListener {
                                    val collectionReference = db.collection(mail).document(deviceId).collection("RESTAURANT_INFO")
                                    val downloadUri = it
                                    // The banner bytes are dropped from the document;
                                    // bannerWeblink is set to the download URL when one is
                                    // returned, otherwise left as empty text.
                                    rest.value.banner = null
                                    rest.value.bannerWeblink = ""
                                    if (downloadUri != null) {
                                        rest.value.bannerWeblink = downloadUri.toString()
                                    }
                                    // The document is written only after the banner is stored, so
                                    // its link refers to a finished upload.
                                    val task: Task<Void> = collectionReference.document(rest.value.id.toString()).set(rest.value)
                                    task.addOnSuccessListener {
                                        queryCount.element += 1
                                        if(queryCount.element == restData.size){
                                            log.info("SuccessFull -> addRestData")
                                            val description = LoginActivity.getStringResources().getString(R.string.syncPropData)
                                            showProgress(6, description)
                                            addProps()
                                        }
                                        }
                                        .addOnFailureListener{
                                            if(!cloudBool.element) {
                                                cloudBool.element = true
                                                val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                                                showMessage(description)
                                                android.util.Log.i("ERROR", "Error creating cloud documents " + it.message.toString())
                                            } }

                                }.addOnFailureListener {
                                    if(!cloudBool.element) {
                                        cloudBool.element = true
                                        val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                                        showMessage(description)
                                        android.util.Log.i("ERROR", "Error creating cloud documents " + it.message.toString())
                                    }
                                }
                        }else {
                            // With neither an image nor a banner, the document is written at once
                            // with both link fields empty.
                            rest.value.banner = null
                            rest.value.bannerWeblink = ""
                            
                            val collectionReference = db.collection(mail).document(deviceId).collection(
                                "RESTAURANT_INFO"
                            )
                            val task: Task<Void> =
                                collectionReference.document(rest.value.id.toString()).set(rest.value)
                            task.addOnSuccessListener {
                                queryCount.element += 1
                                if(queryCount.element == restData.size){
                                    log.info("SuccessFull -> addRestData")
                                    val description = LoginActivity.getStringResources().getString(R.string.syncPropData)
                                    showProgress(6, description)
                                    addProps()
                                }
                                }.addOnFailureListener{
                                    if(!cloudBool.element) {
                                        cloudBool.element = true
                                        val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                                        showMessage(description)
                                        android.util.Log.i("ERROR", "Error creating cloud documents " + it.message.toString())
                                    }
                                }
                        }
                    }
                } catch (e: UnsupportedEncodingException) { e.printStackTrace() }
            }

            if (restData.size == 0) {
                log.info("SuccessFull -> addRestData -> Size(0)")
                val description = LoginActivity.getStringResources().getString(R.string.syncPropData)
                showProgress(6, description)
                addProps()
            }


        }

    }

    /**
     * Step 7: writes each property as PROPERTIES/<id>, using a map keyed by id so duplicates
     * collapse to one write. When all writes succeed, or the list is empty, it shows progress 7
     * and calls addUsers.
     */
    fun addProps(){

        var props = propertyService.propList
        val tempProps = java.util.HashMap<Int, Property>()
        for (i in 0 until props.size){
            tempProps[props[i].id.toInt()] = props[i]
        }

        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()

            val cloudBool = Ref.BooleanRef()
            val queryCount = Ref.IntRef()

            for (prop in tempProps) {
                val collectionReference = db.collection(mail).document(deviceId).collection("PROPERTIES")
                    .document(prop.value.id.toString())
                collectionReference.set(prop.value)
                    .addOnSuccessListener {
                        // Only the write that brings the count up to the number of distinct ids
                        // moves the chain on.
                        queryCount.element += 1
                        if(queryCount.element == tempProps.size){
                            log.info("SuccessFull -> addProperties")
                            val description = LoginActivity.getStringResources().getString(R.string.syncUsers)
                            showProgress(7, description)
                            addUsers()
                        }
                    }.addOnFailureListener{
                        if(!cloudBool.element) {
                            cloudBool.element = true
                            val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                            showMessage(description)
                            android.util.Log.i("ERROR", "Error creating cloud documents " + it.message.toString())
                        }
                    }
            }

            if (tempProps.size == 0) {
                log.info("SuccessFull -> addProps -> Size(0)")
                val description = LoginActivity.getStringResources().getString(R.string.syncUsers)
                showProgress(7, description)
                addUsers()
            }

        }
    }

    /**
     * Step 8: writes each user from userService.userList as USERS/<id>. When all writes succeed,
     * or there are no users, it shows progress 8 and calls addPaymentTypes.
     */
    fun addUsers(){

        var users = userService.userList
        val tempUsers = java.util.HashMap<Int, User>()
        for (i in 0 until users.size){
            tempUsers[users[i].id.toInt()] = users[i]
        }

        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            val cloudBool = Ref.BooleanRef()
            val queryCount = Ref.IntRef()
            for (user in tempUsers) {
                val collectionReference = db.collection(mail).document(deviceId).collection("USERS")
                collectionReference.document(user.value.id.toString()).set(user.value)
                    .addOnSuccessListener {
                        queryCount.element += 1
                        // Progress 8 and the call to addPaymentTypes happen once, on the last
                        // successful user write.
                        if(queryCount.element == tempUsers.size){
                            log.info("SuccessFull -> addUsers")
                            val description = LoginActivity.getStringResources().getString(R.string.syncpaymenttypes)
                            showProgress(8, description)
                            addPaymentTypes()
                        }
                    }.addOnFailureListener{
                        if(!cloudBool.element) {
                            cloudBool.element = true
                            val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                            showMessage(description)
                            android.util.Log.i("ERROR", "Error creating cloud documents " + it.message.toString())
                        }
                    }
            }

            if (tempUsers.size == 0) {
                log.info("SuccessFull -> addUsers -> Size(0)")
                val description = LoginActivity.getStringResources().getString(R.string.syncpaymenttypes)
                showProgress(8, description)
                addPaymentTypes()
            }

        }
    }

    /**
     * Step 9: writes every payment type from paymentTypeListAll as PAYMENT_TYPES/<id>. When all
     * writes succeed, or there are none, it shows progress 9 and calls addallUserAuth.
     */
    fun addPaymentTypes(){
        var paymentTypes = settingsService.paymentTypeListAll
        val tempPaymentTypes = java.util.HashMap<Int, Payment_Type>()
        for (i in 0 until paymentTypes.size){
            tempPaymentTypes[paymentTypes[i].id.toInt()] = paymentTypes[i]
        }

        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        val cloudBool = Ref.BooleanRef()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            val queryCount = Ref.IntRef()
            for (paymentType in tempPaymentTypes) {
                val collectionReference = db.collection(mail).document(deviceId).collection("PAYMENT_TYPES")
                collectionReference.document(paymentType.value.id.toString()).set(paymentType.value)
                    .addOnSuccessListener {
                        queryCount.element += 1
                        // As in the other steps, a single failed payment-type write keeps this
                        // count below the map size, so the chain stops here.
                        if(queryCount.element == tempPaymentTypes.size){
                            log.info("SuccessFull -> addPaymentTypes")
                            val description = LoginActivity.getStringResources().getString(R.string.syncSettings)
                            showProgress(9, description)
                            addallUserAuth()
                        }
                    }
                    .addOnFailureListener {
                        if(!cloudBool.element) {
                            cloudBool.element = true
                            val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                            showMessage(description)
                            android.util.Log.i("ERROR", "Error creating cloud documents " + it.message.toString())
                        }
                    }
            }

            if (tempPaymentTypes.size == 0) {
                log.info("SuccessFull -> addPaymentTypes -> Size(0)")
                val description = LoginActivity.getStringResources().getString(R.string.syncSettings)
                showProgress(9, description)
                addallUserAuth()
            }

        }

    }

    /**
     * Step 10: writes every user authorization from allUserAuthList as USER_AUTHORIZATIONS/<id>.
     * When all writes succeed, or there are none, it shows progress 10 and calls addallTableCats.
     * Synchronous exceptions are caught and shown as a connection error.
     */
    fun addallUserAuth(){

        var uAuths = userService.allUserAuthList
        val tempUAuths = java.util.HashMap<Int, User_Auth>()
        for (i in 0 until uAuths.size){
            tempUAuths[uAuths[i].id.toInt()] = uAuths[i]
        }

        try {
            val auth: FirebaseAuth = FirebaseAuth.getInstance()
            if (auth.currentUser != null) {
                val mail = auth.currentUser!!.email.toString()
                val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
                db = FirebaseFirestore.getInstance()
                val cloudBool = Ref.BooleanRef()
                val queryCount = Ref.IntRef()

                for (uAuth in tempUAuths) {
                    val collectionReference = db.collection(mail).document(deviceId).collection("USER_AUTHORIZATIONS")
                    collectionReference.document(uAuth.value.id.toString()).set(uAuth.value)
                        .addOnSuccessListener {
                            queryCount.element += 1
                            // Reached once, by the write that completes the set of distinct
                            // authorization ids.
                            if(queryCount.element == tempUAuths.size){
                                log.info("SuccessFull -> addallUserAuth")
                                val description = LoginActivity.getStringResources().getString(R.string.syncUserAuth)
                                showProgress(10, description)
                                addallTableCats()
                            } }
                        .addOnFailureListener {
                            if(!cloudBool.element) {
                                cloudBool.element = true
                                val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                                showMessage(description)
                                android.util.Log.i("ERROR", "Error creating cloud documents " + it.message.toString())
                            }
                        }

                }

                if (tempUAuths.size == 0) {
                    log.info("SuccessFull -> addallUserAuth -> Size(0)")
                    val description = LoginActivity.getStringResources().getString(R.string.syncUserAuth)
                    showProgress(10, description)
                    addallTableCats()
                }

            }
        }
        catch (ex: Exception){
            log.info(ex.message.toString())
            showMessage(LoginActivity.getStringResources().getString(R.string.serviceConnectError))
        }
    }

    /**
     * Step 11: writes each table category as TABLE_CATEGORY/<tableCategoryId>, keyed by
     * tableCategoryId rather than id. When all writes succeed, or there are none, it shows
     * progress 11 and calls addallRezervations.
     */
    fun addallTableCats(){

        var tableCats = tableCategoryService.tableCategoryList
        val tempTableCats = java.util.HashMap<Int, TableCategory>()
        for (i in 0 until tableCats.size){
            tempTableCats[tableCats[i].tableCategoryId.toInt()] = tableCats[i]
        }

        try {
            val auth: FirebaseAuth = FirebaseAuth.getInstance()
            if (auth.currentUser != null) {
                val mail = auth.currentUser!!.email.toString()
                val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
                db = FirebaseFirestore.getInstance()
                val cloudBool = Ref.BooleanRef()
                val queryCount = Ref.IntRef()

                for (tC in tempTableCats) {
                    val collectionReference = db.collection(mail).document(deviceId).collection("TABLE_CATEGORY")
                    collectionReference.document(tC.value.tableCategoryId.toString()).set(tC.value)
                        .addOnSuccessListener {
                            queryCount.element += 1
                            // The count is compared with the number of distinct tableCategoryId
                            // values, which is the map size.
                            if (queryCount.element == tempTableCats.size){
                                log.info("SuccessFull -> addallTableCats")
                                val description = LoginActivity.getStringResources().getString(R.string.syncTableCat)
                                showProgress(11, description)
                                addallRezervations()
                            } }
                        .addOnFailureListener {
                            if(!cloudBool.element) {
                                cloudBool.element = true
                                val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                                showMessage(description)
                                android.util.Log.i("ERROR", "Error creating cloud documents " + it.message.toString())
                            }
                        }

                }

                if (tempTableCats.size == 0) {
                    log.info("SuccessFull -> addallTableCats -> Size(0)")
                    val description = LoginActivity.getStringResources().getString(R.string.syncTableCat)
                    showProgress(11, description)
                    addallRezervations()
                }

            }
        }
        catch (ex: Exception){
            log.info(ex.message.toString())
            showMessage(LoginActivity.getStringResources().getString(R.string.serviceConnectError))
        }
    }

    /**
     * Step 12: writes each reservation as REZERVATION/<id>. When all writes succeed, or there are
     * none, it shows progress 12 and calls addallOrders.
     */
    fun addallRezervations(){

        var rezervation = rezervationService.rezervationList
        val tempRezervation = java.util.HashMap<Int, Rezervation>()
        for (i in 0 until rezervation.size){
            // id is nullable; a reservation without one makes !! throw, and that exception is
            // caught by the catch below, which shows the connection error.
            tempRezervation[rezervation[i].id!!.toInt()] = rezervation[i]
        }

        try {
            val auth: FirebaseAuth = FirebaseAuth.getInstance()
            if (auth.currentUser != null) {
                val mail = auth.currentUser!!.email.toString()
                val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
                db = FirebaseFirestore.getInstance()
                val cloudBool = Ref.BooleanRef()
                val queryCount = Ref.IntRef()

                for (rez in tempRezervation) {
                    val collectionReference = db.collection(mail).document(deviceId).collection("REZERVATION")
                    collectionReference.document(rez.value.id.toString()).set(rez.value)
                        .addOnSuccessListener {
                            queryCount.element += 1
                            if (queryCount.element == tempRezervation.size){
                                log.info("SuccessFull -> addallRezervations")
                                val description = LoginActivity.getStringResources().getString(R.string.syncRezervation)
                                showProgress(12, description)
                                addallOrders()
                            }
                        }
                        .addOnFailureListener {
                            if(!cloudBool.element) {
                                cloudBool.element = true
                                val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                                showMessage(description)
                                android.util.Log.i("ERROR", "Error creating cloud documents " + it.message.toString())
                            }
                        }
                }

                if (tempRezervation.size == 0) {
                    log.info("SuccessFull -> addallRezervations -> Size(0)")
                    val description = LoginActivity.getStringResources().getString(R.string.syncRezervation)
                    showProgress(12, description)
                    addallOrders()
                }

            }
        }
        catch (ex: Exception){
            log.info(ex.message.toString())
            showMessage(LoginActivity.getStringResources().getString(R.string.serviceConnectError))
        }
    }

    /**
     * Step 13: loads each order's related lists, attaches them to the order, and writes the order
     * as ORDERS/<id>. When all writes succeed, or there are no orders, it shows progress 13 and
     * calls addallPocketOrders.
     */
    fun addallOrders(){

        var orders = orderService.orderList
        val tempOrders = java.util.HashMap<Int, Order>()
        for (i in 0 until orders.size){
            // Each order is filled with its meal lines, meal properties, edit history and payments
            // before it is mapped, so one ORDERS document carries all of them. These lookups run
            // synchronously, one set per order, before the first write is sent; the edit history
            // lookup takes the whole order while the others take its id.
            orders[i].orderMealList = orderService.getOrderMealList(orders[i].id)
            orders[i].orderMealPropertyList = orderService.getOrderMealPropertyListByOrder(orders[i].id)
            orders[i].editHistoryList = orderService.getOrderEditHistoryList(orders[i])
            orders[i].paymentList = orderService.getOrderPaymentList(orders[i].id)
            // The map is keyed after the lists are attached, and it holds the same Order
            // instances, so the documents written below include those lists.
            tempOrders[orders[i].id.toInt()] = orders[i]
        }

        try {
            val auth: FirebaseAuth = FirebaseAuth.getInstance()
            if (auth.currentUser != null) {
                val mail = auth.currentUser!!.email.toString()
                val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
                db = FirebaseFirestore.getInstance()
                val cloudBool = Ref.BooleanRef()
                val queryCount = Ref.IntRef()

                for (order in tempOrders) {
                    val collectionReference = db.collection(mail).document(deviceId).collection("ORDERS")
                    collectionReference.document(order.value.id.toString()).set(order.value)
                        .addOnSuccessListener {
                            queryCount.element += 1
                            if (queryCount.element == tempOrders.size) {
                                log.info("SuccessFull -> addallOrders")
                                val description = LoginActivity.getStringResources().getString(R.string.syncOrders)
                                showProgress(13, description)
                                addallPocketOrders()
                            }
                        }
                        .addOnFailureListener {
                            if(!cloudBool.element) {
                                cloudBool.element = true
                                val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                                showMessage(description)
                                android.util.Log.i("ERROR", "Error creating cloud documents " + it.message.toString())
                            }
                        }

                }
                if (tempOrders.size == 0){
                    log.info("SuccessFull -> addallOrders -> Size(0)")
                    val description = LoginActivity.getStringResources().getString(R.string.syncOrders)
                    showProgress(13, description)
                    addallPocketOrders()
                }
            }
        }
        catch (ex: Exception){
            log.info(ex.message.toString())
            showMessage(LoginActivity.getStringResources().getString(R.string.serviceConnectError))
        }
    }

    /**
     * Step 14: writes each pocket order as POCKET_ORDERS/<id>. When all writes succeed, or there
     * are none, it shows progress 14 and calls addallOrderTables; it reuses the same progress text
     * as the order step.
     */
    fun addallPocketOrders(){

        var porders = pocketOrderService.pocketOrderList
        val tempOrders = java.util.HashMap<Int, PocketOrder>()
        for (i in 0 until porders.size){
            tempOrders[porders[i].id.toInt()] = porders[i]
        }

        try {
            val auth: FirebaseAuth = FirebaseAuth.getInstance()
            if (auth.currentUser != null) {
                val mail = auth.currentUser!!.email.toString()
                val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
                db = FirebaseFirestore.getInstance()
                val cloudBool = Ref.BooleanRef()
                val queryCount = Ref.IntRef()

                for (order in tempOrders) {
                    val collectionReference = db.collection(mail).document(deviceId).collection("POCKET_ORDERS")
                    collectionReference.document(order.value.id.toString()).set(order.value)
                        .addOnSuccessListener {
                            queryCount.element += 1
                            // Reached once, by the last successful pocket-order write.
                            if (queryCount.element == tempOrders.size){
                            log.info("SuccessFull -> addallPocketOrders")
                            val description = LoginActivity.getStringResources().getString(R.string.syncOrders)
                            showProgress(14, description)
                            addallOrderTables()}
                        }
                        .addOnFailureListener {
                            if(!cloudBool.element) {
                                cloudBool.element = true
                                val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                                showMessage(description)
                                android.util.Log.i("ERROR", "Error creating cloud documents " + it.message.toString())
                            }
                        }

                }
                if (tempOrders.size == 0){
                    log.info("SuccessFull -> addallPocketOrders -> Size(0)")
                    val description = LoginActivity.getStringResources().getString(R.string.syncOrders)
                    showProgress(14, description)
                    addallOrderTables()
                }
            }
        }
        catch (ex: Exception){
            log.info(ex.message.toString())
            showMessage(LoginActivity.getStringResources().getString(R.string.serviceConnectError))
        }
    }

    /**
     * Step 15: writes each order-table link as ORDER_TABLE/<id>, using id directly as the Int map
     * key. When all writes succeed, or there are none, it shows progress 15 and hands the account
     * email to createInitWaiterMail.
     */
    fun addallOrderTables(){

        var oTables = orderService.orderTableList
        val tempOtables = java.util.HashMap<Int, Order_Table>()
        for (i in 0 until oTables.size){
            tempOtables[oTables[i].id] = oTables[i]
        }

        try {
            val auth: FirebaseAuth = FirebaseAuth.getInstance()
            if (auth.currentUser != null) {
                val mail = auth.currentUser!!.email.toString()
                val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
                db = FirebaseFirestore.getInstance()
                val cloudBool = Ref.BooleanRef()
                val queryCount = Ref.IntRef()

                for (oTable in tempOtables) {
                    val collectionReference = db.collection(mail).document(deviceId).collection("ORDER_TABLE")
                    collectionReference.document(oTable.value.id.toString()).set(oTable.value)
                        .addOnSuccessListener {
                            queryCount.element += 1
                            if (queryCount.element == tempOtables.size){
                            log.info("SuccessFull -> addallOrderTables")

                            val description = LoginActivity.getStringResources().getString(R.string.syncOrders)
                            // 15 equals the maximum of the progress bar, so the bar shows full
                            // while the final settings write runs.
                            showProgress(15, description)
                            createInitWaiterMail(mail)

                        } }
                        .addOnFailureListener {
                            if(!cloudBool.element) {
                                cloudBool.element = true
                                val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                                showMessage(description)
                                android.util.Log.i("ERROR", "Error creating cloud documents " + it.message.toString())
                            }
                        }

                }
                if (tempOtables.size == 0){
                    log.info("SuccessFull -> addallOrderTables -> Size(0)")
                    val description = LoginActivity.getStringResources().getString(R.string.syncOrders)
                    showProgress(15, description)
                    createInitWaiterMail(mail)
                }
            }
        }
        catch (ex: Exception){
            log.info(ex.message.toString())
            showMessage(LoginActivity.getStringResources().getString(R.string.serviceConnectError))
        }
    }

    /**
     * Final step of the upload chain. Gives the account email to the first waiter and the first
     * kitchen user that have none, saving each change locally, then writes the QR order type into
     * SETTINGS and stops the service once that write succeeds.
     */
    fun createInitWaiterMail(userMail : String){
        for(user in userService.waiterUserList){
            // Only the first waiter whose mail is null or empty gets userMail; break ends the loop
            // after it. If every waiter already has a mail, nothing changes.
            if(user.mail == null || user.mail == "") {
                user.mail = userMail
                // The change is stored through userService.update with the LOCALDB action, on the
                // same User instance taken from the list.
                userService.update(user, false, Constants.DataOperationAction.LOCALDB.action)
                break
            }
        }
        // The same rule applies separately to kitchen users: at most one of them is given the
        // email.
        for(user in userService.kitchenUserList){
            if(user.mail == null || user.mail == "") {
                user.mail = userMail
                userService.update(user, false, Constants.DataOperationAction.LOCALDB.action)
                break
            }
        }

        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            val cloudBool = Ref.BooleanRef()

            // Settings live in the SETTINGS collection under the document named by
            // Constants.QR_ORDER_TYPE.
            val collectionReference = db.collection(mail).document(deviceId).collection("SETTINGS").document(Constants.QR_ORDER_TYPE)
            val map = HashMap<String, String>()
            // The document holds a single field, qr_order_type, with the current
            // AppData.qrOrderType; set replaces any other fields that document had.
            map["qr_order_type"] = AppData.qrOrderType
            collectionReference.set(map)
                .addOnFailureListener{
                    if(!cloudBool.element) {
                        cloudBool.element = true
                    val description = LoginActivity.getStringResources().getString(R.string.serviceConnectError)
                    showMessage(description)
                    android.util.Log.i("ERROR", "Error creating cloud documents " + it.message.toString())}
                }
                .addOnSuccessListener {
                    // On success the service stops itself, ending the upload run. On failure it
                    // keeps running with the error notification shown.
                    if(!cloudBool.element) {
                        log.info("SuccessFull -> createInitWaiterMail")
                        stopSelf()
                    }
                }

        }


    }

    /**
     * Shows description as a plain error notification without a progress bar, using the same
     * channel and id as showProgress so that it replaces the progress notification. It is
     * auto-cancelling, so tapping it dismisses it.
     */
    fun showMessage(description: String) {

        // Channel id "102" is shared with showProgress, so both notifications use one channel.
        val CHANNEL_ID = "102"
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android 8.0 (API 26) on; older versions skip this
        // block. Creating a channel that already exists does not change its importance, so calling
        // this on every notification keeps the first settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "Notification"
            val Description = "Repos Notifications"
            val importance = NotificationManager.IMPORTANCE_MAX
            val mChannel = NotificationChannel(CHANNEL_ID, name, importance)
            mChannel.description = Description
            mChannel.enableLights(false)
            mChannel.vibrationPattern = longArrayOf(0)
            mChannel.enableVibration(true)
            notificationManager.createNotificationChannel(mChannel)
        }

        // A notification is built only when one of these flavor descriptions equals "kitchen". The
        // REPOS pair uses the repos icon and the BUPOS pair the marketpos icon; if none matches,
        // nothing is posted or promoted to the foreground.
        if ("kitchen" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchen" == Constants.FlavorType.REPOS.description) {
            notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.repos_notification)
                .setColor(0x335c87ba)
                .setContentTitle(applicationContext.getString(R.string.syncsavecloud))
                .setContentText(description)
                .setAutoCancel(true)
                .build()
            // Id 2 is shared with showProgress, so an error replaces the progress notification
            // instead of adding a second one. Calling startForeground again with the same id keeps
            // the service in the foreground with the new content.
            notificationManager.notify(2, notification)
            startForeground(2, notification)
        } else if ("kitchen" == Constants.FlavorType.BUPOS_PLAY_STORE.description || "kitchen" == Constants.FlavorType.BUPOS.description) {
            notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.marketpos_notification)
                .setColor(0x335c87ba)
                .setContentTitle(applicationContext.getString(R.string.syncsavecloud))
                .setAutoCancel(true)
                .setContentText(description)
                .build()
            notificationManager.notify(2, notification)
            startForeground(2, notification)

        }
    }

    /**
     * Shows the current step and its text as a determinate progress bar. contentInfo is the step
     * index against a fixed maximum of 15; for example 6 fills 6/15 = 40% of the bar and 15 fills
     * it completely.
     */
    fun showProgress(contentInfo : Int,description: String) {

        // Same channel as showMessage; the channel setup below is repeated so that either method
        // can run first.
        val CHANNEL_ID = "102"
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "Notification"
            val Description = "Repos Notifications"
            val importance = NotificationManager.IMPORTANCE_MAX
            val mChannel = NotificationChannel(CHANNEL_ID, name, importance)
            mChannel.description = Description
            mChannel.enableLights(false)
            mChannel.vibrationPattern = longArrayOf(0)
            mChannel.enableVibration(true)
            notificationManager.createNotificationChannel(mChannel)
        }

        // Same flavor selection as showMessage: only the matching icon changes, and with no
        // matching flavor no progress is shown.
        if ("kitchen" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchen" == Constants.FlavorType.REPOS.description) {
            notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.repos_notification)
                .setColor(0x335c87ba)
                .setContentTitle(applicationContext.getString(R.string.syncsavecloud))
                .setContentText(description)
                .setProgress(15, contentInfo,false)
                .build()
            // Each call replaces the notification with id 2, so only the latest step is visible.
            notificationManager.notify(2, notification)
            startForeground(2, notification)
        } else if ("kitchen" == Constants.FlavorType.BUPOS_PLAY_STORE.description || "kitchen" == Constants.FlavorType.BUPOS.description) {
            notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.marketpos_notification)
                .setColor(0x335c87ba)
                .setContentTitle(applicationContext.getString(R.string.syncsavecloud))
                .setContentText(description)
                .setProgress(15, contentInfo,false)
                .build()
            notificationManager.notify(2, notification)
            startForeground(2, notification)

        }
    }

    /**
     * Start of the clear chain. Reads all CLOUD_USERS documents for this account and device and
     * deletes each, then calls clearCustomers. With no signed-in user it does nothing, and no
     * later clear step runs.
     */
    fun clearCloudUsers(){
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var itemsCount  = 0
            val cloudBool = Ref.BooleanRef()
            // The next step runs after every delete has succeeded, after the first failed delete,
            // when the collection is empty, or when the read fails. These cases exclude each
            // other, so clearCustomers is called exactly once. Deleting a document does not delete
            // its subcollections.
            db.collection(mail).document(deviceId).collection("CLOUD_USERS").get()
                .addOnSuccessListener { documents ->
                    for (document in documents.documents)
                    {
                        val collectionReference = db.collection(mail).document(deviceId).collection("CLOUD_USERS").document(document.id)
                        collectionReference.delete()
                            .addOnSuccessListener {
                                // itemsCount is a local var captured by the listeners, and only
                                // successful deletes raise it. Example: with 4 documents all
                                // deleted, the fourth success makes it 4 and calls clearCustomers.
                                itemsCount += 1
                                if (itemsCount == documents.size())
                                {
                                    clearCustomers()
                                }
                            }
                            .addOnFailureListener{
                                // After a failed delete the count can no longer reach the size, so
                                // this flag-guarded call is the only way forward, and later
                                // failures are ignored.
                                if(!cloudBool.element) {
                                    cloudBool.element = true
                                   clearCustomers()
                                    }
                                    }
                    }
                    if (documents.size() == 0) {
                        clearCustomers()
                    }
                }
                .addOnFailureListener{
                    clearCustomers()
                }
        }
    }

    /**
     * Clear step: deletes every CUSTOMER document, then calls clearMealCats, with the same
     * exactly-once advance rules as clearCloudUsers.
     */
    fun clearCustomers(){
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var itemsCount  = 0
            val cloudBool = Ref.BooleanRef()
            db.collection(mail).document(deviceId).collection("CUSTOMER").get()
                .addOnSuccessListener { documents ->
                    for (document in documents.documents)
                    {
                        val collectionReference = db.collection(mail).document(deviceId).collection("CUSTOMER").document(document.id)
                        collectionReference.delete()
                            .addOnSuccessListener {
                                itemsCount += 1
                                if (itemsCount == documents.size())
                                {
                                    clearMealCats()
                                }
                            }
                            .addOnFailureListener{
                                if(!cloudBool.element) {
                                    cloudBool.element = true
                                    clearMealCats()
                                }
                            }
                    }
                    if (documents.size() == 0) {
                        clearMealCats()
                    }
                }
                .addOnFailureListener{
                    clearMealCats()
                }
        }
    }

    /**
     * Clear step: deletes every MEAL_CATEGORY document, then calls cleartabless, under the same
     * advance rules.
     */
    fun clearMealCats(){
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var itemsCount  = 0
            val cloudBool = Ref.BooleanRef()
            db.collection(mail).document(deviceId).collection("MEAL_CATEGORY").get()
                .addOnSuccessListener { documents ->
                    for (document in documents.documents)
                    {
                        val collectionReference = db.collection(mail).document(deviceId).collection("MEAL_CATEGORY").document(document.id)
                        collectionReference.delete()
                            .addOnSuccessListener {
                                itemsCount += 1
                                if (itemsCount == documents.size())
                                {
                                    cleartabless()
                                }
                            }
                            .addOnFailureListener{
                                if(!cloudBool.element) {
                                    cloudBool.element = true
                                    cleartabless()
                                }
                            }
                    }
                    if (documents.size() == 0) {
                        cleartabless()
                    }
                }
                .addOnFailureListener{
                    cleartabless()
                }
        }
    }

    /**
     * Clear step: deletes every TABLES document, then calls clearTableCategories, under the same
     * advance rules.
     */
    fun cleartabless(){
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var itemsCount  = 0
            val cloudBool = Ref.BooleanRef()
            db.collection(mail).document(deviceId).collection("TABLES").get()
                .addOnSuccessListener { documents ->
                    for (document in documents.documents)
                    {
                        val collectionReference = db.collection(mail).document(deviceId).collection("TABLES").document(document.id)
                        collectionReference.delete()
                            .addOnSuccessListener {
                                itemsCount += 1
                                if (itemsCount == documents.size())
                                {
                                    clearTableCategories()
                                }
                            }
                            .addOnFailureListener{
                                if(!cloudBool.element) {
                                    cloudBool.element = true
                                    clearTableCategories()
                                }
                            }
                    }
                    if (documents.size() == 0) {
                        clearTableCategories()
                    }
                }
                .addOnFailureListener{
                    clearTableCategories()
                }
        }
    }

    /**
     * Clear step: deletes every TABLE_CATEGORY document, then calls clearRezervation, under the
     * same advance rules.
     */
    fun clearTableCategories(){
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var itemsCount  = 0
            val cloudBool = Ref.BooleanRef()
            db.collection(mail).document(deviceId).collection("TABLE_CATEGORY").get()
                .addOnSuccessListener { documents ->
                    for (document in documents.documents)
                    {
                        val collectionReference = db.collection(mail).document(deviceId).collection("TABLE_CATEGORY").document(document.id)
                        collectionReference.delete()
                            .addOnSuccessListener {
                                itemsCount += 1
                                if (itemsCount == documents.size())
                                {
                                    clearRezervation()
                                }
                            }
                            .addOnFailureListener{
                                if(!cloudBool.element) {
                                    cloudBool.element = true
                                    clearRezervation()
                                }
                            }
                    }
                    if (documents.size() == 0) {
                        clearRezervation()
                    }
                }
                .addOnFailureListener{
                    clearRezervation()
                }
        }
    }

    /**
     * Clear step: deletes every REZERVATION document, then calls clearOrders, under the same
     * advance rules.
     */
    fun clearRezervation(){
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var itemsCount  = 0
            val cloudBool = Ref.BooleanRef()
            db.collection(mail).document(deviceId).collection("REZERVATION").get()
                .addOnSuccessListener { documents ->
                    for (document in documents.documents)
                    {
                        val collectionReference = db.collection(mail).document(deviceId).collection("REZERVATION").document(document.id)
                        collectionReference.delete()
                            .addOnSuccessListener {
                                itemsCount += 1
                                if (itemsCount == documents.size())
                                {
                                    clearOrders()
                                }
                            }
                            .addOnFailureListener{
                                if(!cloudBool.element) {
                                    cloudBool.element = true
                                    clearOrders()
                                }
                            }
                    }
                    if (documents.size() == 0) {
                        clearOrders()
                    }
                }
                .addOnFailureListener{
                    clearOrders()
                }
        }
    }

    /**
     * Clear step: deletes every ORDERS document, then calls clearPocketOrders. The child lists
     * were stored as fields of each order document, so they go with it.
     */
    fun clearOrders(){
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var itemsCount  = 0
            val cloudBool = Ref.BooleanRef()
            db.collection(mail).document(deviceId).collection("ORDERS").get()
                .addOnSuccessListener { documents ->
                    for (document in documents.documents)
                    {
                        val collectionReference = db.collection(mail).document(deviceId).collection("ORDERS").document(document.id)
                        collectionReference.delete()
                            .addOnSuccessListener {
                                itemsCount += 1
                                if (itemsCount == documents.size())
                                {
                                    clearPocketOrders()
                                }
                            }
                            .addOnFailureListener{
                                if(!cloudBool.element) {
                                    cloudBool.element = true
                                    clearPocketOrders()
                                }
                            }
                    }
                    if (documents.size() == 0) {
                        clearPocketOrders()
                    }
                }
                .addOnFailureListener{
                    clearPocketOrders()
                }
        }
    }

    /**
     * Clear step: deletes every POCKET_ORDERS document, then calls clearOrderTables, under the
     * same advance rules.
     */
    fun clearPocketOrders(){
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var itemsCount  = 0
            val cloudBool = Ref.BooleanRef()
            db.collection(mail).document(deviceId).collection("POCKET_ORDERS").get()
                .addOnSuccessListener { documents ->
                    for (document in documents.documents)
                    {
                        val collectionReference = db.collection(mail).document(deviceId).collection("POCKET_ORDERS").document(document.id)
                        collectionReference.delete()
                            .addOnSuccessListener {
                                itemsCount += 1
                                if (itemsCount == documents.size())
                                {
                                    clearOrderTables()
                                }
                            }
                            .addOnFailureListener{
                                if(!cloudBool.element) {
                                    cloudBool.element = true
                                    clearOrderTables()
                                }
                            }
                    }
                    if (documents.size() == 0) {
                        clearOrderTables()
                    }
                }
                .addOnFailureListener{
                    clearOrderTables()
                }
        }
    }

    /**
     * Clear step: deletes every ORDER_TABLE document, then calls clearRestData, under the same
     * advance rules.
     */
    fun clearOrderTables(){
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var itemsCount  = 0
            val cloudBool = Ref.BooleanRef()
            db.collection(mail).document(deviceId).collection("ORDER_TABLE").get()
                .addOnSuccessListener { documents ->
                    for (document in documents.documents)
                    {
                        val collectionReference = db.collection(mail).document(deviceId).collection("ORDER_TABLE").document(document.id)
                        collectionReference.delete()
                            .addOnSuccessListener {
                                itemsCount += 1
                                if (itemsCount == documents.size())
                                {
                                    clearRestData()
                                }
                            }
                            .addOnFailureListener{
                                if(!cloudBool.element) {
                                    cloudBool.element = true
                                    clearRestData()
                                }
                            }
                    }
                    if (documents.size() == 0) {
                        clearRestData()
                    }
                }
                .addOnFailureListener{
                    clearRestData()
                }
        }
    }

    /**
     * Clear step: deletes every RESTAURANT_INFO document, then calls clearProps. Only the
     * Firestore documents are removed; the image and banner objects in Firebase Storage stay.
     */
    fun clearRestData(){
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var itemsCount  = 0
            val cloudBool = Ref.BooleanRef()
            db.collection(mail).document(deviceId).collection("RESTAURANT_INFO").get()
                .addOnSuccessListener { documents ->
                    for (document in documents.documents)
                    {
                        val collectionReference = db.collection(mail).document(deviceId).collection("RESTAURANT_INFO").document(document.id)
                        collectionReference.delete()
                            .addOnSuccessListener {
                                itemsCount += 1
                                if (itemsCount == documents.size())
                                {
                                    clearProps()
                                }
                            }
                            .addOnFailureListener{
                                if(!cloudBool.element) {
                                    cloudBool.element = true
                                    clearProps()
                                }
                            }
                    }
                    if (documents.size() == 0) {
                        clearProps()
                    }
                }
                .addOnFailureListener{
                    clearProps()
                }
        }
    }

    /**
     * Clear step: deletes every PROPERTIES document, then calls clearUsers, under the same advance
     * rules.
     */
    fun clearProps(){
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var itemsCount  = 0
            val cloudBool = Ref.BooleanRef()
            db.collection(mail).document(deviceId).collection("PROPERTIES").get()
                .addOnSuccessListener { documents ->
                    for (document in documents.documents)
                    {
                        val collectionReference = db.collection(mail).document(deviceId).collection("PROPERTIES").document(document.id)
                        collectionReference.delete()
                            .addOnSuccessListener {
                                itemsCount += 1
                                if (itemsCount == documents.size())
                                {
                                    clearUsers()
                                }
                            }
                            .addOnFailureListener{
                                if(!cloudBool.element) {
                                    cloudBool.element = true
                                    clearUsers()
                                }
                            }
                    }
                    if (documents.size() == 0) {
                        clearUsers()
                    }
                }
                .addOnFailureListener{
                    clearUsers()
                }
        }
    }

    /**
     * Clear step: deletes every USERS document, then calls clearPaymentTypes. Local users,
     * including any mail set by createInitWaiterMail, are not touched.
     */
    fun clearUsers(){
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var itemsCount  = 0
            val cloudBool = Ref.BooleanRef()
            db.collection(mail).document(deviceId).collection("USERS").get()
                .addOnSuccessListener { documents ->
                    for (document in documents.documents)
                    {
                        val collectionReference = db.collection(mail).document(deviceId).collection("USERS").document(document.id)
                        collectionReference.delete()
                            .addOnSuccessListener {
                                itemsCount += 1
                                if (itemsCount == documents.size())
                                {
                                    clearPaymentTypes()
                                }
                            }
                            .addOnFailureListener{
                                if(!cloudBool.element) {
                                    cloudBool.element = true
                                    clearPaymentTypes()
                                }
                            }
                    }
                    if (documents.size() == 0) {
                        clearPaymentTypes()
                    }
                }
                .addOnFailureListener{
                    clearPaymentTypes()
                }
        }
    }

    /**
     * Clear step: deletes every PAYMENT_TYPES document, then calls clearUserAuths, under the same
     * advance rules.
     */
    fun clearPaymentTypes(){
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var itemsCount  = 0
            val cloudBool = Ref.BooleanRef()
            db.collection(mail).document(deviceId).collection("PAYMENT_TYPES").get()
                .addOnSuccessListener { documents ->
                    for (document in documents.documents)
                    {
                        val collectionReference = db.collection(mail).document(deviceId).collection("PAYMENT_TYPES").document(document.id)
                        collectionReference.delete()
                            .addOnSuccessListener {
                                itemsCount += 1
                                if (itemsCount == documents.size())
                                {
                                    clearUserAuths()
                                }
                            }
                            .addOnFailureListener{
                                if(!cloudBool.element) {
                                    cloudBool.element = true
                                    clearUserAuths()
                                }
                            }
                    }
                    if (documents.size() == 0) {
                        clearUserAuths()
                    }
                }
                .addOnFailureListener{
                    clearUserAuths()
                }
        }
    }

    /**
     * Clear step: deletes every USER_AUTHORIZATIONS document, then calls clearOldSyncOpsinDb,
     * under the same advance rules.
     */
    fun clearUserAuths(){
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var itemsCount  = 0
            val cloudBool = Ref.BooleanRef()
            db.collection(mail).document(deviceId).collection("USER_AUTHORIZATIONS").get()
                .addOnSuccessListener { documents ->
                    for (document in documents.documents)
                    {
                        val collectionReference = db.collection(mail).document(deviceId).collection("USER_AUTHORIZATIONS").document(document.id)
                        collectionReference.delete()
                            .addOnSuccessListener {
                                itemsCount += 1
                                if (itemsCount == documents.size())
                                {
                                    clearOldSyncOpsinDb()
                                }
                            }
                            .addOnFailureListener{
                                if(!cloudBool.element) {
                                    cloudBool.element = true
                                    clearOldSyncOpsinDb()
                                }
                            }
                    }
                    if (documents.size() == 0) {
                        clearOldSyncOpsinDb()
                    }
                }
                .addOnFailureListener{
                    clearOldSyncOpsinDb()
                }
        }
    }

    /**
     * Deletes all local cloud operations through cloudOperationService, then deletes every MEAL
     * document in Firestore and calls clearOldSyncOp. The meal images in Firebase Storage are not
     * removed.
     */
    fun clearOldSyncOpsinDb(){
        // Runs before the sign-in check, so the local cloud operations are deleted even when no
        // user is signed in, although the chain then ends here.
        cloudOperationService.deleteAllCloudOps()
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var itemsCount  = 0
            val cloudBool = Ref.BooleanRef()
            db.collection(mail).document(deviceId).collection("MEAL").get()
                .addOnSuccessListener { documents ->
                    for (document in documents.documents)
                    {
                        val collectionReference = db.collection(mail).document(deviceId).collection("MEAL").document(document.id)
                        collectionReference.delete()
                            .addOnSuccessListener {
                                itemsCount += 1
                                if (itemsCount == documents.size())
                                {
                                    // Same exactly-once rule: either the last successful delete or
                                    // the first failed one moves on to clearOldSyncOp.
                                    clearOldSyncOp()
                                }
                            }
                            .addOnFailureListener{
                                if(!cloudBool.element) {
                                    cloudBool.element = true
                                    clearOldSyncOp()
                                }
                            }
                    }
                    if (documents.size() == 0) {
                        clearOldSyncOp()
                    }
                }
                .addOnFailureListener{
                    clearOldSyncOp()
                }
        }
    }

    /**
     * Clear step: deletes every CLOUD_SYNC_OPERATIONS document, then calls clearOldRequest, under
     * the same advance rules.
     */
    fun clearOldSyncOp(){
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var itemsCount  = 0
            val cloudBool = Ref.BooleanRef()
            db.collection(mail).document(deviceId).collection("CLOUD_SYNC_OPERATIONS").get()
                .addOnSuccessListener { documents ->
                    for (document in documents.documents)
                    {
                        val collectionReference = db.collection(mail).document(deviceId).collection("CLOUD_SYNC_OPERATIONS").document(document.id)
                        collectionReference.delete()
                            .addOnSuccessListener {
                                itemsCount += 1
                                if (itemsCount == documents.size())
                                {
                                    clearOldRequest()
                                }
                            }
                            .addOnFailureListener{
                                if(!cloudBool.element) {
                                    cloudBool.element = true
                                    clearOldRequest()
                                }
                            }
                    }
                    if (documents.size() == 0) {
                        clearOldRequest()
                    }
                }
                .addOnFailureListener{
                    clearOldRequest()
                }
        }
    }

    /**
     * Last clear step. It reads the same CLOUD_SYNC_OPERATIONS collection again and deletes
     * whatever it returns; on every outcome it then sets AppData.kitchenUserOrderType to
     * ALL_ORDERS and stops the service.
     */
    fun clearOldRequest(){
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var itemsCount  = 0
            val cloudBool = Ref.BooleanRef()
            db.collection(mail).document(deviceId).collection("CLOUD_SYNC_OPERATIONS").get()
                .addOnSuccessListener { documents ->
                    for (document in documents.documents)
                    {
                        val collectionReference = db.collection(mail).document(deviceId).collection("CLOUD_SYNC_OPERATIONS").document(document.id)
                        collectionReference.delete()
                            .addOnSuccessListener {
                                itemsCount += 1
                                if (itemsCount == documents.size())
                                {
                                    // The shared order type is reset and the service stopped on
                                    // whichever single path finishes the step: all deletes done,
                                    // the first failed delete, an empty collection, or a failed
                                    // read.
                                    AppData.kitchenUserOrderType = Constants.ALL_ORDERS
                                    stopSelf()
                                }
                            }
                            .addOnFailureListener{
                                if(!cloudBool.element) {
                                    cloudBool.element = true
                                    AppData.kitchenUserOrderType = Constants.ALL_ORDERS
                                    stopSelf()
                                }
                            }
                    }
                    // When the earlier step has already emptied the collection, the read returns
                    // nothing and this branch ends the run.
                    if (documents.size() == 0) {
                        AppData.kitchenUserOrderType = Constants.ALL_ORDERS
                        stopSelf()
                    }
                }
                .addOnFailureListener{
                    // A failed read still resets the order type and stops the service, so the
                    // clear chain always ends once it reaches this step with a signed-in user.
                    AppData.kitchenUserOrderType = Constants.ALL_ORDERS
                    stopSelf()
                }
        }
    }

}
