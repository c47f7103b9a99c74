/*
 * Moves the device's local data to and from Firestore and Firebase Storage, mostly under a
 * collection named by the signed-in email and a document named by the device's ANDROID_ID.
 * syncCloudOperations pushes pending CloudOperation rows, marks each SYNC or back to WAITING and
 * reports it through sendCloudOpAndConfirmSync. getOrderList turns unread ONLINE_ORDERS_STACK
 * documents into local pocket orders and mirrors each saved order to ONLINE_ORDERS. The operationN
 * methods form a full upload chain, and each step starts the next only after all its writes
 * succeed. inject(), run from init, fills every service field before any other member is used.
 */
package com.fenmeria.cloud.repositories

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.UploadTask
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.CloudOperationStatus
import com.fenmeria.model.Constants
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.CustomerService
import com.fenmeria.services.MealCategoryService
import com.fenmeria.services.MealService
import com.fenmeria.services.OnlineSyncTableService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PocketOrderService
import com.fenmeria.services.PropertyService
import com.fenmeria.services.RecordDbOperationService
import com.fenmeria.services.ReportCloudTableService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.RezervationService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableCategoryService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.UnsupportedEncodingException
import javax.inject.Inject
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import com.google.firebase.Timestamp
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.models.OnlineOrder
import com.fenmeria.model.AppData
import com.fenmeria.model.Customer
import com.fenmeria.model.Order
import com.fenmeria.model.PocketOrder
import com.reposkitchen.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import android.provider.Settings
import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.cloud.models.OrderCloud
import com.fenmeria.cloud.models.PocketOrderCloud
import com.fenmeria.cloud.models.RestourantInfo
import com.fenmeria.cloud.models.SubscriberHistory
import com.fenmeria.cloud.models.SubscriberInfo
import com.fenmeria.cloud.models.UserInfo
import com.fenmeria.model.Meal
import com.fenmeria.model.TableModel
import java.util.Calendar
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Build
import androidx.core.app.NotificationCompat
import java.util.Random
import android.app.Application
import com.fenmeria.model.Rezervation
import com.fenmeria.model.TableCategory
import com.fenmeria.model.User_Auth
import kotlin.jvm.internal.Ref
import com.fenmeria.model.MealCategory
import com.fenmeria.model.OnlineSyncTable
import com.fenmeria.model.Order_Table
import com.google.firebase.storage.StorageReference
import com.fenmeria.cashObserver.CashRefreshObserver
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.Property
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.User
import com.fenmeria.cashObserver.CashSyncObserver

/**
 * The constructor's context serves string resources, notifications and the ANDROID_ID lookups, and
 * recordDbOperationService is read only by deleteRecordList. Every other service and
 * mealRepository arrive through inject(), so a new instance is ready once the constructor returns,
 * provided the application's dagger component exists and returns non-null services.
 */
class OrderRepository(var context: Context, var recordDbOperationService: RecordDbOperationService) {
    val log: Logger = LoggerFactory.getLogger(OrderRepository::class.java)
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block runs
     * after log is set and before the initializers of isRestaurantInfoSuccess and tablesRetried
     * further down. inject() touches neither of those, so nothing it assigns is reset afterwards.
     */
    init{
        inject()
    }

    @Inject
    lateinit var pocketOrderService: PocketOrderService

    @Inject
    lateinit var tableCategoryService: TableCategoryService

    @Inject
    lateinit var reportCloudService: ReportCloudTableService

    /**
     * Used by the ORDERS and ORDER_TABLE sync branches, by getOrderList and by operation13 and
     * operation15 to load orders together with their meal, meal property, edit history and payment
     * lists.
     */
    @Inject
    lateinit var orderService: OrderService

    @Inject
    lateinit var tableService: TableService

    @Inject
    lateinit var userService: UserService

    @Inject
    lateinit var settingsService: SettingsService

    @Inject
    lateinit var propertyService: PropertyService

    /**
     * Read by the MEAL_CATEGORY sync branch and by operation2AddAllMealCategory, which uploads the
     * whole category list.
     */
    @Inject
    lateinit var mealCategoryService: MealCategoryService

    @Inject
    lateinit var mealService: MealService

    /**
     * getOrderList matches incoming phone numbers against getCustomerListInfo() and reads the
     * customer's latest history id from here. operation3AddAllCustomer uploads the same list, and
     * the CUSTOMERS sync branch reads single rows.
     */
    @Inject
    lateinit var customerService: CustomerService

    /**
     * Holds the status of pending operations: syncCloudOperations writes SYNC with the running
     * count or WAITING with 0. The UPDATE branches for orders, pocket orders and order tables also
     * ask it for the newest operation recorded for an item.
     */
    @Inject
    lateinit var cloudOperationService: CloudOperationService

    /**
     * Read by the REZERVATION sync branch and by operation12AddRezervations.
     */
    @Inject
    lateinit var rezervationService: RezervationService

    /**
     * Both syncCloudOperations, through getData(), and operation6AddRestData, through data, read
     * the single restaurant record from here without passing an id.
     */
    @Inject
    lateinit var restaurantDataService: RestaurantDataService

    /**
     * operation1AddSyncTables reads getSyncTableList() and saveSyncTables reads syncTableList;
     * both upload to SYNC_TABLES.
     */
    @Inject
    lateinit var onlineSyncTableService: OnlineSyncTableService

    /**
     * Most public methods reassign this with FirebaseFirestore.getInstance() before use, but
     * syncCloudOperations only reads it. One of the assigning methods must therefore run first,
     * otherwise the first access throws UninitializedPropertyAccessException.
     */
    lateinit var db: FirebaseFirestore
    /**
     * Built in inject() with the same context. The upload chain ends through its
     * addUpdateActionComleted and addUpdateCloudVersion, and saveSyncTables writes through its db
     * and context rather than this class's own.
     */
    lateinit var mealRepository: OnlineOrdersAddRepository
    var isRestaurantInfoSuccess = false
    /**
     * Unlike the local counters of operation5AddTables, this flag lives across its calls. The
     * first failure sets it so the rerun can tell it is a retry. It is cleared when a full batch
     * succeeds or when the retry fails too, so the table step reruns at most once in a row.
     */
    private var tablesRetried = false

    // Pushes every pending cloud operation to the account/device documents in Firestore
    // (images go to Storage first) and counts each finished operation towards the sync confirmation.
    private fun <K> syncCloudOperations(hashCloudOperation: HashMap<K, CloudOperation>, mail: String, deviceId: String){
        log.info("dana addSyncActionInProgress")
        // countSync is a local captured by every listener below, so it counts finished operations
        // across the whole map in callback order, not iteration order. Each success, counted
        // failure or skipped operation adds one before sendCloudOpAndConfirmSync receives it with
        // the map's current size. For three operations that all succeed the calls carry (1, 3),
        // (2, 2) and (3, 1), because each success removes its entry after reporting.
        var countSync = 0
        // Each entry is matched first on tableName and then on operationType. An entry whose table
        // or type matches no branch is neither counted nor reported, and its status stays as it
        // was. Branches that issue a write return at once, and their counting happens later in the
        // Firestore listeners.
        for (hash in hashCloudOperation){
            // Customer documents live in CUSTOMER under the item id. operation3AddAllCustomer
            // fills the same collection keyed by customer id, so both paths overwrite one document
            // per customer.
            if(hash.value.tableName == Constants.TableName.CUSTOMERS.description){
                var  customerRef = db.collection(mail)
                    .document(deviceId).collection("CUSTOMER")
                    .document(hash.value.itemId.toString())
                // The row is read before the operation type is known. DELETE ignores it, while
                // INSERT and UPDATE treat a null result as a row that no longer exists locally.
                val customer = customerService?.getCustomer(hash.value.itemId)
                // set() replaces the whole document with the current local row. The cloud
                // therefore gets the row as it is when the sync runs, not as it was when the
                // operation was recorded.
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(customer != null) {
                        customerRef.set(customer)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.WAITING.name, 0)
                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                    hashCloudOperation.remove(hash.key)
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?> {
                                // A successful write marks the operation SYNC and stores the
                                // running count with it, then reports it with the same count and
                                // the map size before removal.
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(
                                        hash.value.id,
                                        CloudOperationStatus.SYNC.name, countSync
                                    )
                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                    // Every other entry still in the map whose isSyncing flag is
                                    // true goes back to WAITING with count 0, and the isSyncing!!
                                    // assertion throws if the flag is null. Entries already
                                    // removed by earlier callbacks are no longer in the map and
                                    // are left alone.
                                    for (hashOp in hashCloudOperation) {
                                        if (hashOp.value.isSyncing!! && hashOp.value.id != hash.value.id) {
                                            cloudOperationService!!.updateCloudOperation(
                                                hashOp.value.id,
                                                CloudOperationStatus.WAITING.name, 0
                                            )
                                        }
                                    }
                                    // Removing the entry only after reporting makes the next
                                    // callback see a smaller map, which is why the size argument
                                    // falls as operations finish.
                                    hashCloudOperation.remove(hash.key)
                                }
                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.UPDATE.code){
                    if(customer != null){
                        customerRef.set(customer)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.WAITING.name, 0)
                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                    hashCloudOperation.remove(hash.key)
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name,countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name,0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.DELETE.code){
                    // DELETE removes the cloud document without consulting the local row, so it
                    // behaves the same whether or not the customer still exists locally.
                    customerRef.delete()
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: java.lang.Exception) {
                                countSync++
                                cloudOperationService!!.updateCloudOperation(hash.value.id,
                                    CloudOperationStatus.WAITING.name, 0)
                                sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                hashCloudOperation.remove(hash.key)
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(result: Void?) {
                                countSync++
                                cloudOperationService!!.updateCloudOperation(hash.value.id, CloudOperationStatus.SYNC.name, countSync)
                                sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                                for(hashOp in hashCloudOperation){
                                    if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                        cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                            CloudOperationStatus.WAITING.name,0)
                                    }
                                }
                                hashCloudOperation.remove(hash.key)
                            }
                        })
                }
            }
            else if(hash.value.tableName == Constants.TableName.MEAL.description){
                // Meals go to the MEAL collection keyed by item id, the collection that
                // addMealToStorageProcesssSingle also writes during the full upload.
                var  mealRef = db.collection(mail)
                    .document(deviceId).collection("MEAL")
                    .document(hash.value.itemId.toString())
                // getMeal takes the item id narrowed to Int. An id beyond the Int range keeps only
                // its low 32 bits and looks up a different value.
                var meal = mealService!!.getMeal(hash.value.itemId.toInt())
                // An INSERT with image bytes uploads the image first and writes the meal document
                // only after the upload succeeds. Without an image the meal is written directly.
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(meal != null){

                        try {
                            val storage: FirebaseStorage = FirebaseStorage.getInstance()
                            val storageRef = storage.reference
                            if(meal.imgMeal != null){
                                // The stored bytes are decoded into a Bitmap and re-encoded as
                                // PNG, so Storage receives PNG data whatever format the local
                                // image had.
                                val bmp = BitmapFactory.decodeByteArray(meal.imgMeal, 0, meal.imgMeal.size)
                                val baos = ByteArrayOutputStream()
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
                                val data = baos.toByteArray()
                                val path: String = "" + meal.id
                                // The Storage path is <mail>/<deviceId>/<meal id>/<meal name>, so
                                // for meal 42 named Soup it ends in "/42/Soup".
                                // addMealToStorageProcesssSingle uploads to the same path, so both
                                // replace the same object. A meal name that contains "/" adds
                                // another path level.
                                val mountainsRef = storageRef.child(mail + "/" + deviceId + "/" + path + "/" + meal.mealName)
                                val uploadTask = mountainsRef.putStream(ByteArrayInputStream(data))
                                uploadTask.addOnSuccessListener(object : OnSuccessListener<UploadTask.TaskSnapshot?> {
                                    override fun onSuccess(taskSnapshot: UploadTask.TaskSnapshot?) {
                                        // taskSnapshot.getMetadata() contains file metadata such as size, content-type, and download URL.
                                        val url: String = Constants.ORDER_FOR_ME_CLOUD_STORAGE_BUCKET + mail + Constants.ZERO_SLASH + deviceId + "%2F" + meal.id + "%2F" + meal.mealName
                                        // The meal is written without its image bytes and
                                        // with imgWebLink set on it. A failed write leads to the
                                        // failure listener below.
                                        meal.imgMeal = null
                                        // The link is the bucket constant, the email,
                                        // Constants.ZERO_SLASH, the device id, then the meal id
                                        // and name joined by "%2F", the percent-encoded slash. It
                                        // therefore names the uploaded object as one encoded path,
                                        // matching the upload path built above.
                                        meal.imgWebLink = url
                                        // The document id here is meal.id, while the reference
                                        // built at the top of this branch uses the item id. Both
                                        // name the same document only when the two values agree.
                                        db.collection(mail).document(deviceId).collection("MEAL").document(meal.id.toString())
                                            .set(meal)
                                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                                override fun onSuccess(result: Void?) {
                                                    countSync++
                                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                                        CloudOperationStatus.SYNC.name,countSync)
                                                    sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                                                    for(hashOp in hashCloudOperation){
                                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                                CloudOperationStatus.WAITING.name,0)
                                                        }
                                                    }
                                                    hashCloudOperation.remove(hash.key)
                                                }
                                            })
                                            .addOnFailureListener(object : OnFailureListener{
                                                // A failed document write after a successful upload
                                                // returns the operation to WAITING, resets the other
                                                // syncing entries and removes this one. The uploaded
                                                // image stays in Storage, and the operation can be
                                                // picked up again later.
                                                override fun onFailure(e: java.lang.Exception) {
                                                    countSync++
                                                    cloudOperationService!!.updateCloudOperation(
                                                        hash.value.id,
                                                        CloudOperationStatus.WAITING.name, 0
                                                    )
                                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                                    for (hashOp in hashCloudOperation) {
                                                        if (hashOp.value.isSyncing!! && hashOp.value.id != hash.value.id) {
                                                            cloudOperationService!!.updateCloudOperation(
                                                                hashOp.value.id,
                                                                CloudOperationStatus.WAITING.name, 0
                                                            )
                                                        }
                                                    }
                                                    hashCloudOperation.remove(hash.key)
                                                }
                                            }
                                            )
                                            .addOnFailureListener(object : OnFailureListener {
                                                // This second failure listener on the same task also
                                                // runs when the write fails and does nothing. All
                                                // counting is done by the listener before it.
                                                override fun onFailure(e: java.lang.Exception) {
                                                }
                                            })
                                    }
                                })
                                        .addOnFailureListener(object : OnFailureListener {
                                            // A failed upload is handled like a failed write: the
                                            // operation returns to WAITING, the other syncing
                                            // entries are reset and the entry is removed. No
                                            // document is written for it.
                                            override fun onFailure(e: java.lang.Exception) {
                                                countSync++
                                                cloudOperationService!!.updateCloudOperation(
                                                    hash.value.id,
                                                    CloudOperationStatus.WAITING.name, 0
                                                )
                                                sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                                for (hashOp in hashCloudOperation) {
                                                    if (hashOp.value.isSyncing!! && hashOp.value.id != hash.value.id) {
                                                        cloudOperationService!!.updateCloudOperation(
                                                            hashOp.value.id,
                                                            CloudOperationStatus.WAITING.name, 0
                                                        )
                                                    }
                                                }
                                                hashCloudOperation.remove(hash.key)
                                            }
                                        })
                            }
                            else{
                                // Only the no-image path blanks kitchenName before writing. A meal
                                // without an image therefore reaches the cloud with an empty
                                // kitchen name, while one with an image keeps it.
                                // addMealToStorageProcesssSingle does the same for meals without
                                // images.
                                meal.kitchenName = ""
                                var  mealRef = db.collection(mail)
                                    .document(deviceId).collection("MEAL")
                                    .document(meal.id.toString())
                                // A failed direct write reaches only an empty listener. The
                                // operation is neither counted nor reported and keeps whatever
                                // status it had when the sync started.
                                mealRef.set(meal)
                                    .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                        override fun onSuccess(result: Void?) {
                                            countSync++
                                            cloudOperationService!!.updateCloudOperation(hash.value.id,
                                                CloudOperationStatus.SYNC.name,countSync)
                                            sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                                            for(hashOp in hashCloudOperation){
                                                if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                                    cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                        CloudOperationStatus.WAITING.name,0)
                                                }
                                            }
                                            hashCloudOperation.remove(hash.key)
                                        }

                                    })
                                    .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            }
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.UPDATE.code){
                    if(meal != null){
                        try {
                            val storage: FirebaseStorage = FirebaseStorage.getInstance()
                            val storageRef = storage.reference
                            if(meal.imgMeal != null){
                                val bmp = BitmapFactory.decodeByteArray(meal.imgMeal, 0, meal.imgMeal.size)
                                val baos = ByteArrayOutputStream()
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
                                val data = baos.toByteArray()
                                val path: String = "" + meal.id
                                val mountainsRef = storageRef.child(mail + "/" + deviceId + "/" + path + "/" + meal.mealName)
                                val uploadTask = mountainsRef.putStream(ByteArrayInputStream(data))
                                uploadTask.addOnSuccessListener(object : OnSuccessListener<UploadTask.TaskSnapshot?> {
                                    override fun onSuccess(taskSnapshot: UploadTask.TaskSnapshot?) {
                                        // taskSnapshot.getMetadata() contains file metadata such as size, content-type, and download URL.
                                        val url: String = Constants.ORDER_FOR_ME_CLOUD_STORAGE_BUCKET + mail + Constants.ZERO_SLASH + deviceId + "%2F" + meal.id + "%2F" + meal.mealName
                                        meal.imgMeal = null
                                        meal.imgWebLink = url
                                        db.collection(mail).document(deviceId).collection("MEAL").document(meal.id.toString())
                                            .set(meal)
                                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                                override fun onSuccess(result: Void?) {
                                                    countSync++
                                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                                        CloudOperationStatus.SYNC.name,countSync)
                                                    sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                                                    for(hashOp in hashCloudOperation){
                                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                                CloudOperationStatus.WAITING.name,0)
                                                        }
                                                    }
                                                    hashCloudOperation.remove(hash.key)
                                                }

                                            })
                                            .addOnFailureListener(object : OnFailureListener {
                                                // A failed write here is silent: nothing is counted,
                                                // reported or reset, and the entry stays in the map.
                                                override fun onFailure(e: java.lang.Exception) {
                                                }
                                            })
                                    }
                                })
                                        .addOnFailureListener(object : OnFailureListener {
                                            override fun onFailure(e: java.lang.Exception) {
                                                countSync++
                                                cloudOperationService!!.updateCloudOperation(
                                                    hash.value.id,
                                                    CloudOperationStatus.WAITING.name, 0
                                                )
                                                sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                                for (hashOp in hashCloudOperation) {
                                                    if (hashOp.value.isSyncing!! && hashOp.value.id != hash.value.id) {
                                                        cloudOperationService!!.updateCloudOperation(
                                                            hashOp.value.id,
                                                            CloudOperationStatus.WAITING.name, 0
                                                        )
                                                    }
                                                }
                                                hashCloudOperation.remove(hash.key)
                                            }
                                        })
                            }
                            else{
                                meal.kitchenName = ""
                                var  mealRef = db.collection(mail)
                                    .document(deviceId).collection("MEAL")
                                    .document(meal.id.toString())
                                mealRef.set(meal)
                                    .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                        override fun onSuccess(result: Void?) {
                                            countSync++
                                            cloudOperationService!!.updateCloudOperation(hash.value.id,
                                                CloudOperationStatus.SYNC.name,countSync)
                                            sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                                            for(hashOp in hashCloudOperation){
                                                if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                                    cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                        CloudOperationStatus.WAITING.name,0)
                                                }
                                            }
                                            hashCloudOperation.remove(hash.key)
                                        }

                                    })
                                    .addOnFailureListener(object : OnFailureListener {
                                        override fun onFailure(e: java.lang.Exception) {
                                        }
                                    })
                            }
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.DELETE.code){
                    // DELETE removes only the Firestore document. The image uploaded under the
                    // meal's Storage path stays in place, and a failed delete is neither counted
                    // nor reported.
                    mealRef.delete()
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(result: Void?) {
                                countSync++
                                cloudOperationService!!.updateCloudOperation(hash.value.id,
                                    CloudOperationStatus.SYNC.name,countSync)
                                sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                                for(hashOp in hashCloudOperation){
                                    if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                        cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                            CloudOperationStatus.WAITING.name,0)
                                    }
                                }
                                hashCloudOperation.remove(hash.key)
                            }

                        })
                }
            }
            else if(hash.value.tableName == Constants.TableName.MEAL_CATEGORY.description){
                // Meal categories go to MEAL_CATEGORY, the collection operation2AddAllMealCategory
                // fills. Every failure listener in this branch is empty, so a failed write or
                // delete leaves the operation uncounted and in its previous status.
                var  categoryRef = db.collection(mail)
                    .document(deviceId).collection("MEAL_CATEGORY")
                    .document(hash.value.itemId.toString())
                // getMealCategoryWithId takes the item id unchanged, while getMeal and getTable
                // narrow it to Int first.
                val category = mealCategoryService!!.getMealCategoryWithId(hash.value.itemId)
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(category != null){
                        categoryRef.set(category)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name,countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name,0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        // A category that no longer exists locally is counted and reported without
                        // a write, and its status is not touched.
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.UPDATE.code){
                    if(category != null){
                        categoryRef.set(category)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name,countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name,0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.DELETE.code){
                    categoryRef.delete()
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(result: Void?) {
                                countSync++
                                cloudOperationService!!.updateCloudOperation(hash.value.id,
                                    CloudOperationStatus.SYNC.name,countSync)
                                sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                                for(hashOp in hashCloudOperation){
                                    if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                        cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                            CloudOperationStatus.WAITING.name,0)
                                    }
                                }
                                hashCloudOperation.remove(hash.key)
                            }

                        })
                }
            }
            else if(hash.value.tableName == Constants.TableName.PROPERTY.description){
                // Properties use the PROPERTIES collection, the one operation7AddProps fills. The
                // plural collection name has to stay in step between the two paths.
                var  propertyRef = db.collection(mail)
                    .document(deviceId).collection("PROPERTIES")
                    .document(hash.value.itemId.toString())
                // getProperty takes the full item id. A null result skips the write for INSERT and
                // UPDATE, but DELETE goes ahead regardless.
                val property = propertyService!!.getProperty(hash.value.itemId)
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(property != null){
                        propertyRef.set(property)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name,countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name,0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.UPDATE.code){
                    if(property != null){
                        propertyRef.set(property)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name,countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name,0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.DELETE.code){
                    propertyRef.delete()
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(result: Void?) {
                                countSync++
                                cloudOperationService!!.updateCloudOperation(hash.value.id,
                                    CloudOperationStatus.SYNC.name,countSync)
                                sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                                for(hashOp in hashCloudOperation){
                                    if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                        cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                            CloudOperationStatus.WAITING.name,0)
                                    }
                                }
                                hashCloudOperation.remove(hash.key)
                            }

                        })
                }
            }
            else if(hash.value.tableName == Constants.TableName.MEALTABLE.description){
                // Dining tables use the TABLES collection keyed by item id, while
                // operation5AddTables keys the same collection by tableId. The two paths address
                // the same document only when the item id recorded for a table is its tableId.
                var  tableRef = db.collection(mail)
                    .document(deviceId).collection("TABLES")
                    .document(hash.value.itemId.toString())
                // getTable narrows the item id to Int before the lookup. As elsewhere in this
                // method, a missing table is counted and reported without a write.
                val table = tableService!!.getTable(hash.value.itemId.toInt())
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(table != null){
                        tableRef.set(table)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name,countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name,0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.UPDATE.code){
                    if(table != null){
                        tableRef.set(table)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name,countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name,0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.DELETE.code){
                    tableRef.delete()
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(result: Void?) {
                                countSync++
                                cloudOperationService!!.updateCloudOperation(hash.value.id,
                                    CloudOperationStatus.SYNC.name,countSync)
                                sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                                for(hashOp in hashCloudOperation){
                                    if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                        cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                            CloudOperationStatus.WAITING.name,0)
                                    }
                                }
                                hashCloudOperation.remove(hash.key)
                            }

                        })
                }
            }
            else if(hash.value.tableName == Constants.TableName.USER.description){
                // Users go to USERS keyed by item id, and operation8AddUsers writes the same
                // collection keyed by user id.
                var  userRef = db.collection(mail)
                    .document(deviceId).collection("USERS")
                    .document(hash.value.itemId.toString())
                // This lookup passes the id narrowed to Int. getOrderList instead calls getUser
                // with a user name read from LAST_USERNAME.
                val user = userService!!.getUser(hash.value.itemId.toInt())
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(user != null){
                        userRef.set(user)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name,countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name,0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.UPDATE.code){
                    if(user != null){
                        userRef.set(user)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name,countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name,0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.DELETE.code){
                    userRef.delete()
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(result: Void?) {
                                countSync++
                                cloudOperationService!!.updateCloudOperation(hash.value.id, CloudOperationStatus.SYNC.name, countSync)
                                sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                for(hashOp in hashCloudOperation){
                                    if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                        cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                            CloudOperationStatus.WAITING.name,0)
                                    }
                                }
                                hashCloudOperation.remove(hash.key)
                            }
                        })
                }
            }
            else if(hash.value.tableName == Constants.TableName.RESTAURANT_DATA.description){
                // There is one restaurant record: getData() takes no id, so the operation's item
                // id is ignored for INSERT and UPDATE, and the document id comes from
                // restaurantData.id.
                val restaurantData = restaurantDataService!!.getData()
                // INSERT takes one of three paths. With no restaurant image but a banner, it
                // uploads the banner and then updates only bannerWeblink. With neither, it sets
                // the whole record. With a restaurant image, it uploads that image and then
                // updates only imgWebLink.
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    try {
                        var storageRef = FirebaseStorage.getInstance().reference
                        // These two assignments change only the local object. It is written out
                        // only in the no-banner path below, where imgWebLink therefore goes out
                        // empty.
                        if(restaurantData.imgRest == null){
                            restaurantData.imgRest = null
                            restaurantData.imgWebLink = ""
                            log.info("addRestData 9 restaurantData.value->" + restaurantData)
                            if(restaurantData.banner != null){
                                val bmp = BitmapFactory.decodeByteArray(restaurantData.banner, 0, restaurantData.banner.size)
                                val baos = ByteArrayOutputStream()
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
                                val data = baos.toByteArray()
                                val path: String = "" + restaurantData.id
                                // The banner goes to <mail>/<deviceId>/Rest_Banner/<id>, the path
                                // operation6AddRestData also uses, so either upload replaces the
                                // other's file.
                                val mountainsRef = storageRef.child(mail + "/" + deviceId + "/Rest_Banner/" + path)
                                val uploadTask = mountainsRef.putStream(ByteArrayInputStream(data))
                                uploadTask.addOnSuccessListener(object : OnSuccessListener<UploadTask.TaskSnapshot?> {
                                    // update() changes only bannerWeblink on an existing document.
                                    // Firestore fails an update when the document does not exist,
                                    // so if the record was never set, this ends in the failure
                                    // listener below and the operation returns to WAITING.
                                    override fun onSuccess(taskSnapshot: UploadTask.TaskSnapshot?) {
                                        // taskSnapshot.getMetadata() contains file metadata such as size, content-type, and download URL.
                                        db.collection(mail).document(deviceId)
                                            .collection("RESTAURANT_INFO").document(restaurantData.id.toString())
                                            .update("bannerWeblink", Constants.ORDER_FOR_ME_CLOUD_STORAGE_BUCKET + mail + Constants.ZERO_SLASH + deviceId + "%2FRest_Banner%2F" + restaurantData.id)
                                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                                override fun onSuccess(result: Void?) {
                                                    countSync++
                                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                                        CloudOperationStatus.SYNC.name, countSync)
                                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                                    for(hashOp in hashCloudOperation){
                                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                                CloudOperationStatus.WAITING.name,0)
                                                        }
                                                    }
                                                    hashCloudOperation.remove(hash.key)
                                                }
                                            })
                                            .addOnFailureListener(object : OnFailureListener{
                                                // A failed field update is counted, reported and
                                                // reset to WAITING like other counted failures, the
                                                // other syncing entries are reset, and the entry
                                                // leaves the map.
                                                override fun onFailure(e: Exception) {
                                                    countSync++
                                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                                        CloudOperationStatus.WAITING.name, 0)
                                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                                    for(hashOp in hashCloudOperation){
                                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                                CloudOperationStatus.WAITING.name,0)
                                                        }
                                                    }
                                                    hashCloudOperation.remove(hash.key)
                                                }
                                            })
                                    }
                                })
                                        .addOnFailureListener(object : OnFailureListener {
                                            // A failed banner upload reaches only this empty
                                            // listener, so the operation is neither counted nor
                                            // reported and keeps its status.
                                            override fun onFailure(e: java.lang.Exception) {
                                            }
                                        })
                            }else{
                                // With neither image, both link fields are blanked and the whole
                                // record is written with set(), which also creates the document
                                // when it is missing.
                                restaurantData.banner = null
                                restaurantData.bannerWeblink = ""
                                log.info("addRestData 11 restaurantData.value->" + restaurantData)
                                db.collection(mail).document(deviceId)
                                    .collection("RESTAURANT_INFO").document(restaurantData.id.toString())
                                    .set(restaurantData)
                                    .addOnSuccessListener{ aVoid: Void? ->
                                        countSync++
                                        cloudOperationService!!.updateCloudOperation(hash.value.id,
                                            CloudOperationStatus.SYNC.name, countSync)
                                        sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                        for(hashOp in hashCloudOperation){
                                            if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                                cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                    CloudOperationStatus.WAITING.name,0)
                                            }
                                        }
                                        hashCloudOperation.remove(hash.key)
                                    }
                                    .addOnFailureListener(object : OnFailureListener{
                                        override fun onFailure(e: java.lang.Exception) {
                                        }
                                    })
                            }
                        }else{
                            // The restaurant-image path of INSERT uploads to Rest_Image and then
                            // updates imgWebLink alone. The banner is neither uploaded nor written
                            // on this path.
                            log.info("addRestData  if(restaurantData.value.imgRest != null){")
                            val bmp = BitmapFactory.decodeByteArray(restaurantData.imgRest, 0, restaurantData.imgRest.size)
                            val baos = ByteArrayOutputStream()
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
                            val data = baos.toByteArray()
                            val path: String = "" + restaurantData.id
                            val mountainsRef = storageRef.child(mail + "/" + deviceId + "/Rest_Image/" + path)
                            val uploadTask = mountainsRef.putStream(ByteArrayInputStream(data))
                            uploadTask.addOnSuccessListener(object : OnSuccessListener<UploadTask.TaskSnapshot?> {
                                override fun onSuccess(taskSnapshot: UploadTask.TaskSnapshot?) {
                                    // taskSnapshot.getMetadata() contains file metadata such as size, content-type, and download URL.
                                    db.collection(mail).document(deviceId)
                                        .collection("RESTAURANT_INFO").document(restaurantData.id.toString())
                                        .update("imgWebLink", Constants.ORDER_FOR_ME_CLOUD_STORAGE_BUCKET + mail + Constants.ZERO_SLASH + deviceId + "%2FRest_Image%2F" + restaurantData.id)
                                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                            override fun onSuccess(result: Void?) {
                                                countSync++
                                                cloudOperationService!!.updateCloudOperation(hash.value.id,
                                                    CloudOperationStatus.SYNC.name, countSync)
                                                sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                                for(hashOp in hashCloudOperation){
                                                    if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                                        cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                            CloudOperationStatus.WAITING.name,0)
                                                    }
                                                }
                                                hashCloudOperation.remove(hash.key)
                                            }
                                        })
                                        .addOnFailureListener(object : OnFailureListener{
                                            override fun onFailure(e: Exception) {
                                                countSync++
                                                cloudOperationService!!.updateCloudOperation(hash.value.id,
                                                    CloudOperationStatus.WAITING.name, 0)
                                                sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                                for(hashOp in hashCloudOperation){
                                                    if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                                        cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                            CloudOperationStatus.WAITING.name,0)
                                                    }
                                                }
                                                hashCloudOperation.remove(hash.key)
                                            }
                                        })
                                }
                            })
                                    .addOnFailureListener(object : OnFailureListener {
                                        override fun onFailure(e: java.lang.Exception) {
                                        }
                                    })
                        }
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }

                } else  if(hash.value.operationType == Constants.CloudOperationType.UPDATE.code){
                    try {
                        var storageRef = FirebaseStorage.getInstance().reference
                        // UPDATE checks imgRest first and takes the same three paths as INSERT,
                        // but its imgRest path writes the whole record.
                        if(restaurantData.imgRest != null){
                            log.info("addRestData  if(restaurantData.value.imgRest != null){")
                            val bmp = BitmapFactory.decodeByteArray(restaurantData.imgRest, 0, restaurantData.imgRest.size)
                            val baos = ByteArrayOutputStream()
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
                            val data = baos.toByteArray()
                            val path: String = "" + restaurantData.id
                            val mountainsRef = storageRef.child(mail + "/" + deviceId + "/Rest_Image/" + path)
                            val uploadTask = mountainsRef.putStream(ByteArrayInputStream(data))
                            uploadTask.addOnSuccessListener(object : OnSuccessListener<UploadTask.TaskSnapshot?> {
                                override fun onSuccess(taskSnapshot: UploadTask.TaskSnapshot?) {
                                    // taskSnapshot.getMetadata() contains file metadata such as size, content-type, and download URL.
                                    restaurantData.imgRest = null
                                    // imgRest is cleared first so the image bytes do not go into
                                    // the document. The banner field is left as it is, so any
                                    // banner bytes go out with the record on this path.
                                    restaurantData.imgWebLink = Constants.ORDER_FOR_ME_CLOUD_STORAGE_BUCKET + mail + Constants.ZERO_SLASH + deviceId + "%2FRest_Image%2F" + restaurantData.id
                                    // Because this is set() rather than update(), UPDATE's image
                                    // path also creates the document when it is missing, unlike
                                    // INSERT's image path.
                                    db.collection(mail).document(deviceId)
                                        .collection("RESTAURANT_INFO").document(restaurantData.id.toString())
                                        .set(restaurantData)
                                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                            override fun onSuccess(result: Void?) {
                                                countSync++
                                                cloudOperationService!!.updateCloudOperation(hash.value.id,
                                                    CloudOperationStatus.SYNC.name, countSync)
                                                sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                                for(hashOp in hashCloudOperation){
                                                    if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                                        cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                            CloudOperationStatus.WAITING.name,0)
                                                    }
                                                }
                                                hashCloudOperation.remove(hash.key)
                                            }
                                        })
                                        .addOnFailureListener(object : OnFailureListener{
                                            override fun onFailure(e: Exception) {
                                                // A failed full write after the upload counts the
                                                // operation, resets it and the other syncing entries
                                                // to WAITING, and drops the entry. The uploaded
                                                // image stays in Storage.
                                                countSync++
                                                cloudOperationService!!.updateCloudOperation(hash.value.id,
                                                    CloudOperationStatus.WAITING.name, 0)
                                                sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                                for(hashOp in hashCloudOperation){
                                                    if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                                        cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                            CloudOperationStatus.WAITING.name,0)
                                                    }
                                                }
                                                hashCloudOperation.remove(hash.key)
                                            }
                                        })
                                }
                            })
                                    .addOnFailureListener(object : OnFailureListener {
                                        // A failed image upload in UPDATE reaches only this empty
                                        // listener: nothing is counted, reported or reset.
                                        override fun onFailure(e: java.lang.Exception) {
                                        }
                                    })
                        }else{
                            // From here on UPDATE matches INSERT's no-image handling. The image
                            // bytes and link are blanked locally, and the banner then decides
                            // between an upload with a field update and a full set().
                            restaurantData.imgRest = null
                            restaurantData.imgWebLink = ""
                            log.info("addRestData 9 restaurantData.value->" + restaurantData)
                            if(restaurantData.banner != null){
                                val bmp = BitmapFactory.decodeByteArray(restaurantData.banner, 0, restaurantData.banner.size)
                                val baos = ByteArrayOutputStream()
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
                                val data = baos.toByteArray()
                                val path: String = "" + restaurantData.id
                                val mountainsRef = storageRef.child(mail + "/" + deviceId + "/Rest_Banner/" + path)
                                val uploadTask = mountainsRef.putStream(ByteArrayInputStream(data))
                                uploadTask.addOnSuccessListener(object : OnSuccessListener<UploadTask.TaskSnapshot?> {
                                    override fun onSuccess(taskSnapshot: UploadTask.TaskSnapshot?) {
                                        // taskSnapshot.getMetadata() contains file metadata such as size, content-type, and download URL.
                                        db.collection(mail).document(deviceId)
                                            .collection("RESTAURANT_INFO").document(restaurantData.id.toString())
                                            .update("bannerWeblink", Constants.ORDER_FOR_ME_CLOUD_STORAGE_BUCKET + mail + Constants.ZERO_SLASH + deviceId + "%2FRest_Banner%2F" + restaurantData.id)
                                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                                override fun onSuccess(result: Void?) {
                                                    // A successful banner field update completes the
                                                    // operation, even though the rest of the record is
                                                    // not written on this path.
                                                    countSync++
                                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                                        CloudOperationStatus.SYNC.name, countSync)
                                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                                    for(hashOp in hashCloudOperation){
                                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                                CloudOperationStatus.WAITING.name,0)
                                                        }
                                                    }
                                                    hashCloudOperation.remove(hash.key)
                                                }
                                            })
                                            .addOnFailureListener(object : OnFailureListener{
                                                override fun onFailure(e: Exception) {
                                                    countSync++
                                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                                        CloudOperationStatus.WAITING.name, 0)
                                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                                    for(hashOp in hashCloudOperation){
                                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                                CloudOperationStatus.WAITING.name,0)
                                                        }
                                                    }
                                                    hashCloudOperation.remove(hash.key)
                                                }
                                            })
                                    }
                                })
                                        .addOnFailureListener(object : OnFailureListener {
                                            override fun onFailure(e: java.lang.Exception) {
                                            }
                                        })
                            }else{
                                restaurantData.banner = null
                                restaurantData.bannerWeblink = ""
                                log.info("addRestData 11 restaurantData.value->" + restaurantData)
                                // UPDATE's plain path writes the whole record and creates the
                                // document if needed. A failure reaches an empty listener and
                                // leaves the operation uncounted.
                                db.collection(mail).document(deviceId)
                                    .collection("RESTAURANT_INFO").document(restaurantData.id.toString())
                                    .set(restaurantData)
                                    .addOnSuccessListener{ aVoid: Void? ->
                                        countSync++
                                        cloudOperationService!!.updateCloudOperation(hash.value.id,
                                            CloudOperationStatus.SYNC.name, countSync)
                                        sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                        for(hashOp in hashCloudOperation){
                                            if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                                cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                    CloudOperationStatus.WAITING.name,0)
                                            }
                                        }
                                        hashCloudOperation.remove(hash.key)
                                    }
                                    .addOnFailureListener(object : OnFailureListener{
                                        override fun onFailure(e: java.lang.Exception) {
                                        }
                                    })
                            }
                        }
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                }
                else  if(hash.value.operationType == Constants.CloudOperationType.DELETE.code){
                    // DELETE builds its reference from the operation's item id, whereas INSERT and
                    // UPDATE address the document by restaurantData.id.
                    var restaurantRef = db.collection(mail)
                        .document(deviceId).collection("RESTAURANT_INFO")
                        .document(hash.value.itemId.toString())
                    restaurantRef.delete()
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(result: Void?) {
                                countSync++
                                cloudOperationService!!.updateCloudOperation(hash.value.id, CloudOperationStatus.SYNC.name, countSync)
                                sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                for(hashOp in hashCloudOperation){
                                    if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                        cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                            CloudOperationStatus.WAITING.name,0)
                                    }
                                }
                                hashCloudOperation.remove(hash.key)
                            }
                        })
                }
            }
            else if(hash.value.tableName == Constants.TableName.PAYMENT_TYPE.description){
                // Payment types go to PAYMENT_TYPES, the collection operation9AddPaymentTypes
                // fills.
                var  paymentRef = db.collection(mail)
                    .document(deviceId).collection("PAYMENT_TYPES")
                    .document(hash.value.itemId.toString())
                // The payment type is read from settingsService by the full item id. getOrderList
                // reads payment types from the same service by name.
                val payment = settingsService!!.getPaymentTypeWithId(hash.value.itemId)
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(payment != null){
                        paymentRef.set(payment)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name, countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name, 0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.UPDATE.code){
                    if(payment != null){
                        paymentRef.set(payment)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name, countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name, 0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.DELETE.code){
                    paymentRef.delete()
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(result: Void?) {
                                countSync++
                                cloudOperationService!!.updateCloudOperation(hash.value.id,
                                    CloudOperationStatus.SYNC.name, countSync)
                                sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                for(hashOp in hashCloudOperation){
                                    if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                        cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                            CloudOperationStatus.WAITING.name, 0)
                                    }
                                }
                                hashCloudOperation.remove(hash.key)
                            }
                        })
                }
            }
            else if(hash.value.tableName == Constants.TableName.TABLECATEGORY.description){
                // Table categories go to TABLE_CATEGORY, matching operation10AddTableCats, and
                // getTableCategory narrows the id to Int.
                var  tableCategoryRef = db.collection(mail)
                    .document(deviceId).collection("TABLE_CATEGORY")
                    .document(hash.value.itemId.toString())
                val tableCategory = tableCategoryService!!.getTableCategory(hash.value.itemId.toInt())
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(tableCategory != null){
                        tableCategoryRef.set(tableCategory)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name, countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name, 0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.UPDATE.code){
                    if(tableCategory != null){
                        tableCategoryRef.set(tableCategory)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name, countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name, 0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.DELETE.code){
                    tableCategoryRef.delete()
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(result: Void?) {
                                countSync++
                                cloudOperationService!!.updateCloudOperation(hash.value.id,
                                    CloudOperationStatus.SYNC.name, countSync)
                                sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                for(hashOp in hashCloudOperation){
                                    if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                        cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                            CloudOperationStatus.WAITING.name, 0)
                                    }
                                }
                                hashCloudOperation.remove(hash.key)
                            }
                        })
                }
            }
            else if(hash.value.tableName == Constants.TableName.USER_AUTHORIZATIONS.description){
                // User authorizations go to USER_AUTHORIZATIONS, matching operation11AddUserAuth,
                // and are read through userService with the full item id.
                var  userAuthRef = db.collection(mail)
                    .document(deviceId).collection("USER_AUTHORIZATIONS")
                    .document(hash.value.itemId.toString())
                val userAuth = userService!!.getUserAuth(hash.value.itemId)
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(userAuth != null){
                        userAuthRef.set(userAuth)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name, countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name, 0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.UPDATE.code){
                    if(userAuth != null){
                        userAuthRef.set(userAuth)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name, countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name, 0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.DELETE.code){
                    userAuthRef.delete()
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(result: Void?) {
                                countSync++
                                cloudOperationService!!.updateCloudOperation(hash.value.id,
                                    CloudOperationStatus.SYNC.name, countSync)
                                sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                for(hashOp in hashCloudOperation){
                                    if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                        cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                            CloudOperationStatus.WAITING.name, 0)
                                    }
                                }
                                hashCloudOperation.remove(hash.key)
                            }
                        })
                }
            }
            else if(hash.value.tableName == Constants.TableName.REZERVATION.description){
                // Reservations go to REZERVATION, the spelling operation12AddRezervations also
                // uses, so the two must change together.
                var  rezervationRef = db.collection(mail)
                    .document(deviceId).collection("REZERVATION")
                    .document(hash.value.itemId.toString())
                val rezervation = rezervationService!!.getRezervation(hash.value.itemId)
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(rezervation != null){
                        rezervationRef.set(rezervation)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name, countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name, 0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.UPDATE.code){
                    if(rezervation != null){
                        rezervationRef.set(rezervation)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name, countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name, 0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.DELETE.code){
                    rezervationRef.delete()
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(result: Void?) {
                                countSync++
                                cloudOperationService!!.updateCloudOperation(hash.value.id,
                                    CloudOperationStatus.SYNC.name, countSync)
                                sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                for(hashOp in hashCloudOperation){
                                    if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                        cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                            CloudOperationStatus.WAITING.name, 0)
                                    }
                                }
                                hashCloudOperation.remove(hash.key)
                            }
                        })
                }
            }
            else if(hash.value.tableName == Constants.TableName.ORDER.description){
                // Orders go to ORDERS keyed by item id, the same collection operation13AddOrders
                // fills.
                var  orderRef = db.collection(mail)
                    .document(deviceId).collection("ORDERS")
                    .document(hash.value.itemId.toString())
                val order = orderService!!.getOrder(hash.value.itemId)
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    // An order with id 0 is treated like a missing one: it is counted and reported
                    // without a write. Before the write, the meal, meal property, edit history and
                    // payment lists are loaded, the same four lists operation13AddOrders attaches,
                    // so the document carries the whole order.
                    if(order != null && order.id.toInt() != 0){
                        order!!.orderMealList = orderService!!.getOrderMealList(order!!.id)
                        order!!.orderMealPropertyList = orderService!!.getOrderMealPropertyListByOrder(order!!.id)
                        order!!.editHistoryList = orderService!!.getOrderEditHistoryList(order!!)
                        order!!.paymentList = orderService!!.getOrderPaymentList(order.id)
                        orderRef.set(order)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name, countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name, 0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.UPDATE.code){
                    // UPDATE sends the order only when this operation is the newest one recorded
                    // for the item. If operations 7 and 9 both update order 15, operation 7 finds
                    // 9 as the last one and is counted and reported without a write, keeping its
                    // status. Operation 9 then sends the order as it currently stands.
                    val  cloudOperations = cloudOperationService!!.getLastCloudOperationOfTableItem(Constants.TableName.ORDER.description, hash.value.itemId.toInt()).lastOrNull()
                    // The id-0 rule of INSERT applies here as well, on top of the newest-operation
                    // check.
                    if(order != null && cloudOperations != null && cloudOperations.id == hash.value.id && order.id.toInt() != 0){
                        order!!.orderMealList = orderService!!.getOrderMealList(order!!.id)
                        order!!.orderMealPropertyList = orderService!!.getOrderMealPropertyListByOrder(order!!.id)
                        order!!.editHistoryList = orderService!!.getOrderEditHistoryList(order!!)
                        order!!.paymentList = orderService!!.getOrderPaymentList(order.id)
                        orderRef.set(order)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name, countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name, 0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.DELETE.code){
                    // DELETE removes only the ORDERS document. Nothing in POCKET_ORDERS or
                    // ORDER_TABLE is deleted by this branch.
                    orderRef.delete()
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(result: Void?) {
                                countSync++
                                cloudOperationService!!.updateCloudOperation(hash.value.id,
                                    CloudOperationStatus.SYNC.name, countSync)
                                sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                for(hashOp in hashCloudOperation){
                                    if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                        cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                            CloudOperationStatus.WAITING.name, 0)
                                    }
                                }
                                hashCloudOperation.remove(hash.key)
                            }
                        })
                }
            }
            else if(hash.value.tableName == Constants.TableName.POCKET_ORDERS.description){
                // Pocket orders go to POCKET_ORDERS, the collection that
                // operation14AddPocketOrders fills and clearPocketOrdersonUpdate prunes.
                var  pocketRef = db.collection(mail)
                    .document(deviceId).collection("POCKET_ORDERS")
                    .document(hash.value.itemId.toString())
                val pocket = pocketOrderService!!.getPocketOrder(hash.value.itemId)
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(pocket != null){
                        // The pocket order is written as read, with no child lists loaded, unlike
                        // orders.
                        pocketRef.set(pocket)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name, countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name, 0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.UPDATE.code){
                    // As for orders, an UPDATE is written only when it is the newest operation for
                    // the pocket order, but there is no id-0 check here.
                    val  cloudOperations = cloudOperationService!!.getLastCloudOperationOfTableItem(Constants.TableName.POCKET_ORDERS.description, hash.value.itemId.toInt()).lastOrNull()
                    if(pocket != null && cloudOperations != null && cloudOperations.id == hash.value.id){
                        pocketRef.set(pocket)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name, countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name, 0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.DELETE.code){
                    pocketRef.delete()
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(result: Void?) {
                                countSync++
                                cloudOperationService!!.updateCloudOperation(hash.value.id,
                                    CloudOperationStatus.SYNC.name, countSync)
                                sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                for(hashOp in hashCloudOperation){
                                    if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                        cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                            CloudOperationStatus.WAITING.name, 0)
                                    }
                                }
                                hashCloudOperation.remove(hash.key)
                            }
                        })
                }
            }
            else if(hash.value.tableName == Constants.TableName.ORDER_TABLE.description){
                // Order-to-table rows go to ORDER_TABLE keyed by item id, and getOrderTable
                // narrows the id to Int.
                var  orderTableRef = db.collection(mail)
                    .document(deviceId).collection("ORDER_TABLE")
                    .document(hash.value.itemId.toString())
                val orderTable = orderService!!.getOrderTable(hash.value.itemId.toInt())
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(orderTable != null){
                        orderTableRef.set(orderTable)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name, countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name, 0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.UPDATE.code){
                    // Only the newest UPDATE for a row is written. Older ones are counted and
                    // reported without a write and keep their status.
                    val  cloudOperations = cloudOperationService!!.getLastCloudOperationOfTableItem(Constants.TableName.ORDER_TABLE.description, hash.value.itemId.toInt()).lastOrNull()
                    if(orderTable != null && cloudOperations != null && cloudOperations.id == hash.value.id){
                        orderTableRef.set(orderTable)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(result: Void?) {
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(hash.value.id,
                                        CloudOperationStatus.SYNC.name, countSync)
                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                    for(hashOp in hashCloudOperation){
                                        if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                            cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                                CloudOperationStatus.WAITING.name, 0)
                                        }
                                    }
                                    hashCloudOperation.remove(hash.key)
                                }

                            })
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.DELETE.code){
                    orderTableRef.delete()
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(result: Void?) {
                                countSync++
                                cloudOperationService!!.updateCloudOperation(hash.value.id,
                                    CloudOperationStatus.SYNC.name, countSync)
                                sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                for(hashOp in hashCloudOperation){
                                    if(hashOp.value.isSyncing!! && hashOp.value.id !=hash.value.id){
                                        cloudOperationService!!.updateCloudOperation(hashOp.value.id,
                                            CloudOperationStatus.WAITING.name, 0)
                                    }
                                }
                                hashCloudOperation.remove(hash.key)
                            }
                        })
                }
            }
        }
    }

    /**
     * f runs only when the query fails, when IS_GET_ONLINE_ORDERS is not "true", or when the setup
     * code throws. A successful read never calls it, even when no document qualifies.
     */
    fun getOrderList(networkEmail: String, deviceId: String, f: () -> Unit) {
        try {
            log.info("OnlineOrder start " + SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
            // db is set here because the listeners below use it for the flag update and the
            // ONLINE_ORDERS writes.
            db = FirebaseFirestore.getInstance()
            // The setting must be exactly the string "true". Any other value, or none at all,
            // takes the else branch.
            if (settingsService.getValue(Constants.SettingCodes.IS_GET_ONLINE_ORDERS) == "true") {
                log.info("OnlineOrder - > getOrderList  Start. ")
                // The path string names the same three-level collection that is later reached
                // through collection(), document() and collection(). Only documents whose
                // isGottenByPos equals false are returned, so a document that lacks the field is
                // never read. Each processed document is flagged true so the next poll skips it.
                db.collection(networkEmail + "/" + deviceId + "/" + "ONLINE_ORDERS_STACK")
                    .whereEqualTo("isGottenByPos", false)
                    .get()
                    .addOnSuccessListener { documentsSnapshots ->
                        for (document in documentsSnapshots) {
                            // A fresh Order and fresh line lists are made for each document, so
                            // nothing carries over from one document to the next.
                            val order = Order()
                            var orderMealList = ArrayList<Order.OrderMeal>()
                            var orderMealPropertyList = ArrayList<Order.OrderMealProperty>()
                            val data = document.data
                            // Only documents whose checked value equals the string "1" are
                            // processed. The comparison uses equals on the raw value, so a numeric
                            // 1 does not match, and such documents stay unflagged and are read
                            // again on each poll.
                            if (data["checked"] != null) {
                                if (data["checked"] == "1") {
                                    // Missing fields get defaults: orderControlId "-1", an empty
                                    // note, orderType 4 and no delivery date. orderType goes
                                    // through toString().toInt(), so 10 stored as a number or as
                                    // "10" both give 10.
                                    val orderControlId =
                                        if (data["orderControlId"] != null) data["orderControlId"] as String else "-1"
                                    val orderNote =
                                        if (data["orderNote"] != null) data["orderNote"] as String else ""
                                    var orderType =
                                        if (data["orderType"] != null) data["orderType"].toString().toInt() else 4
                                    // deliveryDate is read only as a Firestore Timestamp and
                                    // converted to a Date.
                                    val date =
                                        if (data["deliveryDate"] != null)
                                            (data["deliveryDate"] as Timestamp).toDate()
                                        else null
                                    val customerAddress = data["customerAddress"]
                                    val customerName = data["customerName"]
                                    val customerPhone = data["customerPhone"]
                                    // selectedAddress defaults to 1. A value of 1 puts the
                                    // incoming address into the customer's first address slot and
                                    // anything else into the second, and the same value is stored
                                    // on the pocket order later.
                                    val userAddres =
                                        if (data["selectedAddress"] != null) (data["selectedAddress"].toString().toLong()) else 1L

                                    // Absent fields pass these checks, because a null value is not
                                    // equal to "".
                                    if (customerAddress != "" && customerName != "" && customerPhone != "") {
                                        var customer: Customer? = null
                                        // The first stored customer whose phone1, phone2 or
                                        // phone3, with "+" and spaces removed, equals the incoming
                                        // phone is used. The incoming phone is not cleaned, so a
                                        // stored "+12 345" matches an incoming "12345" but not
                                        // "+12345". With no match the document is skipped
                                        // unflagged and comes back on every poll.
                                        for (customer1 in customerService.getCustomerListInfo() as ArrayList<Customer>) {
                                            val phone1 = customer1.phone1?.replace("+", "")?.replace(" ", "")
                                            val phone2 = customer1.phone2?.replace("+", "")?.replace(" ", "")
                                            val phone3 = customer1.phone3?.replace("+", "")?.replace(" ", "")
                                            if ((phone1 != null && phone1 == customerPhone as String) ||
                                                (phone2 != null && phone2 == customerPhone as String) ||
                                                (phone3 != null && phone3 == customerPhone as String)
                                            ) {
                                                customer = customer1
                                                break
                                            }
                                        }
                                        if (customer != null) {
                                            // This first customer, built from the document's
                                            // fields, is replaced later by one built from the
                                            // matched local customer. The incoming name and
                                            // address are therefore not what the saved pocket
                                            // order keeps.
                                            val pocketOrder = PocketOrder()
                                            if (userAddres == 1L) {
                                                pocketOrder.setCustomer(
                                                    PocketOrder.Customer(
                                                        0L,
                                                        customerName.toString(),
                                                        customerPhone.toString(),
                                                        null,
                                                        null,
                                                        customerAddress.toString(),
                                                        null,
                                                        null,
                                                        null,
                                                        null
                                                    )
                                                )
                                            } else {
                                                pocketOrder.setCustomer(
                                                    PocketOrder.Customer(
                                                        0L,
                                                        customerName.toString(),
                                                        customerPhone.toString(),
                                                        null,
                                                        null,
                                                        null,
                                                        customerAddress.toString(),
                                                        null,
                                                        null,
                                                        null
                                                    )
                                                )
                                            }

                                            // totalAmount adds price × quantity in the document's
                                            // units, without the ×1000 scaling used for quantities
                                            // on the order lines.
                                            var totalAmount = 0.0
                                            try {
                                                // orderMeals may arrive as a list or as a map. Any
                                                // other shape skips both branches, and the order
                                                // goes on to be saved with no lines and a total of
                                                // 0.
                                                if (data["orderMeals"] is ArrayList<*>) {
                                                    var position = 0
                                                    // position numbers the lines from 0 in list order
                                                    // and also links each property to its line.
                                                    for (mealObject in data["orderMeals"] as ArrayList<*>) {
                                                        val mealMap = mealObject as Map<*, *>
                                                        val mealName = mealMap["name"].toString()
                                                        val mealPrice = mealMap["price"].toString()
                                                        val mealQuantity = mealMap["quantity"].toString()
                                                        // code is used as the local meal id. If no meal
                                                        // comes back, reading its fields throws, and the
                                                        // catch below skips the whole document and leaves it
                                                        // unflagged.
                                                        val mealCode = mealMap["code"].toString().toLong()
                                                        val meal = mealService.getMeal(mealCode)
                                                        // Quantities are stored ×1000: a quantity of "2"
                                                        // becomes 2000 for both the ordered and the inserted
                                                        // quantity. The line price comes from the document,
                                                        // not from the local meal.
                                                        val orderMeal = order.OrderMeal(
                                                            -1,
                                                            mealCode,
                                                            mealName,
                                                            mealPrice.toDouble(),
                                                            mealQuantity.toInt() * 1000,
                                                            Date(System.currentTimeMillis())
                                                        )
                                                        orderMeal.setInsertedQuantity(mealQuantity.toInt() * 1000)
                                                        // Printable and kitchen name come from the local
                                                        // meal record, not from the document.
                                                        orderMeal.setPrintable(meal.printable)
                                                        orderMeal.setKitchenName(meal.kitchenName)
                                                        // Profit uses local prices. If purchasePrice is
                                                        // non-zero, kufur is the discount price when
                                                        // positive and otherwise the list price, kar is
                                                        // kufur minus purchasePrice, and profit is kar ×
                                                        // quantity × 1000. Price 12.0, no discount, purchase
                                                        // 8.0 and quantity 2 give kar 4.0 and profit 8000.0.
                                                        // A purchase price of 0 gives profit 0.
                                                        var profit = 0.0
                                                        if (meal.purchasePrice != 0.0) {
                                                            val kufur =
                                                                if (meal.discountPrice > 0) meal.discountPrice else meal.price
                                                            val kar = kufur - meal.purchasePrice
                                                            profit = kar * mealQuantity.toInt() * 1000
                                                        }

                                                        orderMeal.setProfit(profit)
                                                        orderMeal.setPosition(position)
                                                        orderMealList.add(orderMeal)

                                                        // A missing mealId, price, priceable or type makes
                                                        // its parse throw, and the catch skips the document,
                                                        // while a missing propName becomes the text "null".
                                                        // price is divided by 100, so 250 becomes 2.5. The
                                                        // quantity defaults to the meal line's and is scaled
                                                        // ×1000, and priceable is stored in
                                                        // propertyPrintable.
                                                        if (mealMap["properties"] != null) {
                                                            for (property in (mealMap["properties"] as ArrayList<*>)) {
                                                                val properties = property as Map<*, *>
                                                                val propertyMealCode = properties["mealId"].toString().toLong()
                                                                val propertyMealPrice = properties["price"].toString().toDouble()
                                                                val propertyPrintable = properties["priceable"].toString().toInt()
                                                                val propertyPropName = properties["propName"].toString()
                                                                var propertyPropQuantity = mealQuantity.toInt()
                                                                if (properties["quantity"] != null) {
                                                                    propertyPropQuantity = properties["quantity"].toString().toInt()
                                                                }
                                                                val propertyPropType = properties["type"].toString().toInt()
                                                                val orderMealProperty = order.OrderMealProperty(
                                                                    -1L,
                                                                    -1,
                                                                    propertyMealCode,
                                                                    propertyPropName,
                                                                    propertyPropQuantity * 1000,
                                                                    propertyPrintable,
                                                                    propertyMealPrice / 100,
                                                                    position,
                                                                    propertyPropType
                                                                )
                                                                orderMealPropertyList.add(orderMealProperty)
                                                            }
                                                        }
                                                        totalAmount += (mealPrice.toDouble() * mealQuantity.toDouble())
                                                        // Stock changes only for meals that track it. With
                                                        // AppData.minusStokState it always drops. Otherwise
                                                        // it drops only while above 0 and can then pass
                                                        // below it, so stock 1 and quantity 3 leave -2. Each
                                                        // change is saved at once, before the order itself.
                                                        if (meal.stockNumber != null) {
                                                            if (AppData.minusStokState) {
                                                                meal.stockNumber = meal.stockNumber.minus(mealQuantity.toInt())
                                                                mealService.update(meal)
                                                            } else if (meal.stockNumber > 0) {
                                                                meal.stockNumber = meal.stockNumber.minus(mealQuantity.toInt())
                                                                mealService.update(meal)
                                                            }
                                                        }
                                                        position++
                                                    }
                                                    // Without a logged-in user, the order is attributed
                                                    // to the user saved under LAST_USERNAME.
                                                    if (AppData.user == null) {
                                                        val lastUsername = settingsService.getValue("LAST_USERNAME")
                                                        AppData.user = userService.getUser(lastUsername)
                                                    }
                                                    order.user = AppData.user
                                                    // userHistoryId links the order to the latest
                                                    // history row of that user.
                                                    order.userHistoryId = userService.getMaxUserHistroyId(AppData.user.id)
                                                    order.completed = Date(System.currentTimeMillis())
                                                    order.created = order.completed
                                                    // The local IP address and the INSERT action are
                                                    // copied onto the order so it is saved like one
                                                    // entered on this device.
                                                    order.localIPAddress = AppData.localIPAddress
                                                    order.action = Constants.Action.INSERT
                                                    order.orderType = orderType
                                                    // orderType 10 is the only type whose note can carry
                                                    // the delivery date. The schDate text and the date
                                                    // formatted in the device time zone come first, then
                                                    // a line break and the note when both exist. Without
                                                    // either, the note is null.
                                                    if (orderType == 10) {
                                                        if (orderNote == "" && date == null) {
                                                            order.userNote = null
                                                        } else if (orderNote == "" && date != null) {
                                                            val dateformat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                                            dateformat.timeZone = TimeZone.getDefault()
                                                            order.userNote = context.getString(R.string.schDate) + " " + dateformat.format(date)
                                                        } else if (orderNote != "" && date == null) {
                                                            order.userNote = orderNote
                                                        } else {
                                                            val dateformat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                                            dateformat.timeZone = TimeZone.getDefault()
                                                            order.userNote = context.getString(R.string.schDate) + " " + dateformat.format(date) + "\n" + orderNote
                                                        }

                                                    } else {
                                                        // For every other type the delivery date is dropped
                                                        // and an empty note becomes null.
                                                        if (orderNote == "") {
                                                            order.userNote = null
                                                        } else {
                                                            order.userNote = orderNote
                                                        }

                                                    }
                                                    // The order id is -1 here. The saved order is found
                                                    // later through settingsService.getLastOrderId(),
                                                    // not through this object.
                                                    order.id = -1
                                                    order.person_count = 0
                                                    order.orderState = Constants.OrderState.ORDER_RECIEVED.code
                                                    order.totalAmount = totalAmount
                                                } else if (data["orderMeals"] is HashMap<*, *>) {
                                                    // only the "0" entry is read
                                                    val mealMap = (data["orderMeals"] as HashMap<*, *>)["0"] as HashMap<*, *>
                                                    // The map shape yields a single line at position 0.
                                                    // Its properties field is one map rather than a
                                                    // list, and the total is assigned rather than added.
                                                    val mealName = mealMap["name"].toString()
                                                    val mealPrice = mealMap["price"].toString()
                                                    val mealQuantity = mealMap["quantity"].toString()

                                                    val mealCode = mealMap["code"].toString().toLong()
                                                    val meal = mealService.getMeal(mealCode)

                                                    val orderMeal = order.OrderMeal(
                                                        -1,
                                                        mealCode,
                                                        mealName,
                                                        mealPrice.toDouble(),
                                                        mealQuantity.toInt() * 1000,
                                                        Date(System.currentTimeMillis())
                                                    )
                                                    orderMeal.setInsertedQuantity(mealQuantity.toInt() * 1000)
                                                    orderMeal.setPrintable(meal.printable)
                                                    orderMeal.setKitchenName(meal.kitchenName)
                                                    var profit = 0.0
                                                    if (meal.purchasePrice != 0.0) {
                                                        val kufur =
                                                            if (meal.discountPrice > 0) meal.discountPrice else meal.price
                                                        val kar = kufur - meal.purchasePrice
                                                        profit = kar * mealQuantity.toInt() * 1000
                                                    }

                                                    orderMeal.setProfit(profit)
                                                    orderMeal.setPosition(0)
                                                    orderMealList.add(orderMeal)

                                                    // If properties is present but not a map, the cast
                                                    // throws and the catch skips the document.
                                                    if ((mealMap["properties"] as HashMap<*, *>?) != null) {
                                                        val properties = mealMap["properties"] as HashMap<*, *>
                                                        val propertyMealCode = properties["mealId"].toString().toLong()
                                                        val propertyMealPrice = properties["price"].toString().toDouble()
                                                        val propertyPrintable = properties["priceable"].toString().toInt()
                                                        val propertyPropName = properties["propName"].toString()
                                                        var propertyPropQuantity = mealQuantity.toInt()
                                                        if (properties["quantity"] != null) {
                                                            propertyPropQuantity = properties["quantity"].toString().toInt()
                                                        }
                                                        val propertyPropType = properties["type"].toString().toInt()
                                                        val orderMealProperty = order.OrderMealProperty(
                                                            -1L,
                                                            -1,
                                                            propertyMealCode,
                                                            propertyPropName,
                                                            propertyPropQuantity * 1000,
                                                            propertyPrintable,
                                                            propertyMealPrice / 100,
                                                            0,
                                                            propertyPropType
                                                        )
                                                        orderMealPropertyList.add(orderMealProperty)
                                                    }
                                                    if (AppData.user == null) {
                                                        val lastUsername = settingsService.getValue("LAST_USERNAME")
                                                        AppData.user = userService.getUser(lastUsername)
                                                    }
                                                    order.user = AppData.user
                                                    order.userHistoryId = userService.getMaxUserHistroyId(AppData.user.id)
                                                    order.completed = Date(System.currentTimeMillis())
                                                    order.created = order.completed
                                                    order.localIPAddress = AppData.localIPAddress
                                                    order.action = Constants.Action.INSERT
                                                    order.orderType = orderType
                                                    order.id = -1
                                                    if (orderType == 10) {
                                                        if (orderNote == "" && date == null) {
                                                            order.userNote = null
                                                        } else if (orderNote == "" && date != null) {
                                                            val dateformat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                                            dateformat.timeZone = TimeZone.getDefault()
                                                            order.userNote = context.getString(R.string.schDate) + " " + dateformat.format(date)
                                                        } else if (orderNote != "" && date == null) {
                                                            order.userNote = orderNote
                                                        } else {
                                                            val dateformat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                                            dateformat.timeZone = TimeZone.getDefault()
                                                            order.userNote = context.getString(R.string.schDate) + " " + dateformat.format(date) + "\n" + orderNote
                                                        }

                                                    } else {
                                                        if (orderNote == "") {
                                                            order.userNote = null
                                                        } else {
                                                            order.userNote = orderNote
                                                        }

                                                    }
                                                    order.person_count = 0
                                                    order.orderState = Constants.OrderState.ORDER_RECIEVED.code
                                                    // Here the total is exactly price × quantity of the
                                                    // single line, for example 7.5 × 2 = 15.0.
                                                    totalAmount = mealPrice.toDouble() * mealQuantity.toDouble()
                                                    order.totalAmount = totalAmount
                                                    if (meal.stockNumber != null) {
                                                        if (AppData.minusStokState) {
                                                            meal.stockNumber = meal.stockNumber.minus(mealQuantity.toInt())
                                                            mealService.update(meal)
                                                        } else if (meal.stockNumber > 0) {
                                                            meal.stockNumber = meal.stockNumber.minus(mealQuantity.toInt())
                                                            mealService.update(meal)
                                                        }
                                                    }
                                                }
                                            } catch (e: Exception) {
                                                // Any exception while parsing lines is logged, and
                                                // the loop moves to the next document, leaving this
                                                // one unflagged so the next poll reads it again.
                                                log.error("Error getOrderList", e)
                                                continue
                                            }

                                            // odeme tipi 3 ise yemek kartı olarak kaydeder
                                            val orderPaymentList = ArrayList<Order.Payment>()
                                            // Payment type 3 is replaced by the local payment type
                                            // whose name equals the Meal_Ticket string resource,
                                            // when one exists. Otherwise the incoming number is
                                            // kept as the payment type id. Either way one payment
                                            // covers the whole total. paymentType is parsed
                                            // outside the try, so a missing value throws out of
                                            // the listener instead of skipping the document.
                                            val mealTicket = settingsService.getPaymentTypeWithName(LoginActivity.getStringResources().getString(R.string.Meal_Ticket))
                                            if (data["paymentType"].toString().toInt() == 3) {
                                                if (mealTicket != null) {
                                                    orderPaymentList.add(Order.Payment(-1L, mealTicket.id.toInt(), totalAmount))
                                                } else {
                                                    orderPaymentList.add(Order.Payment(-1L, data["paymentType"].toString().toInt(), totalAmount))
                                                }
                                            } else {
                                                orderPaymentList.add(Order.Payment(-1L, data["paymentType"].toString().toInt(), totalAmount))
                                            }

                                            order.paymentList = orderPaymentList
                                            order.orderMealList = orderMealList
                                            // The order's insert stores orderItemList: the lines go there as meal items
                                            order.orderItemList = orderMealList.map { Order.OrderItemBuilder().id(-1).itemId(it.mealId).completed(it.completed).quantity(it.quantity)
                                                    .profit(it.profit).position(it.position).printable(it.printable).type(1).itemHistoryId(mealService.getMaxMealHistroyId(it.mealId)).build() }
                                            // The property list is assigned only when it has
                                            // entries, so an order without options keeps the list
                                            // the Order was created with.
                                            if (orderMealPropertyList.size > 0) {
                                                order.orderMealPropertyList = orderMealPropertyList
                                            }
                                            // The order gets one edit-history entry, an INSERT of
                                            // type ORDERING by the current user, carrying order id
                                            // -1 because the order is not saved yet.
                                            val editHistoryList = ArrayList<Order.EditHistory>()
                                            editHistoryList.add(
                                                Order.EditHistory(
                                                    order.id,
                                                    -1L,
                                                    AppData.user.id,
                                                    Constants.Action.INSERT.code,
                                                    Constants.OrderDetailCode.ORDERING.code,
                                                    Date(System.currentTimeMillis())
                                                )
                                            )
                                            order.editHistoryList = editHistoryList
                                            pocketOrder.setOrder(order)
                                            // The saved customer is the matched local row with its
                                            // three phones, both addresses, email, note and uid.
                                            // The customer built from the document above is
                                            // discarded here.
                                            pocketOrder.setCustomer(
                                                PocketOrder.Customer(
                                                    customer.id,
                                                    customer.name,
                                                    customer.phone1,
                                                    customer.phone2,
                                                    customer.phone3,
                                                    customer.address1,
                                                    customer.address2,
                                                    customer.email,
                                                    customer.note,
                                                    customer.uid,

                                                    )
                                            )
                                            // The pocket order starts with no messenger, courier
                                            // -1, phone slot 1 and the address slot taken from
                                            // selectedAddress. Its order id is still -1 at this
                                            // point.
                                            pocketOrder.setMessenger("")
                                            pocketOrder.setCustomerId(customer.id)
                                            // The pocket order keeps its customer by the customer's history row
                                            pocketOrder.setCustomerHistoryId(customerService.getMaxCustomerHistroyId(customer.id))
                                            pocketOrder.setStatus("Alındı")
                                            pocketOrder.setSelectedPhone(1)
                                            pocketOrder.setSelectedAddress(userAddres)
                                            pocketOrder.setOrder(order)
                                            pocketOrder.setOrderId(order.id)
                                            pocketOrder.setCourierid(-1)
                                            // The insert under "online" saves the pocket order and
                                            // its order locally. Afterwards the saved order is not
                                            // read from these objects but from settings.
                                            pocketOrderService.insert("online", pocketOrder)
                                            // The count lives in AppData and is persisted under
                                            // "ONLINE_ORDER_COUNT " with the trailing space, so
                                            // any reader must use the key including that space.
                                            AppData.OnlineOrderCount += 1
                                            settingsService.insertOrUpdate("ONLINE_ORDER_COUNT ", AppData.OnlineOrderCount.toString())
                                            // var olan verinin guncellenmesi yapildi

                                            db.collection(networkEmail).document(deviceId).collection("ONLINE_ORDERS_STACK")
                                                .document(document.id)
                                                .update("isGottenByPos", true)
                                                .addOnSuccessListener {
                                                    // Reached only when the flag write succeeds. A
                                                    // failed flag is only logged, and the document stays
                                                    // eligible for the next poll, where it is processed
                                                    // and inserted again.
                                                    log.info("OnlineOrder - > ONLINE_ORDERS_STACK updated")
                                                }
                                                .addOnFailureListener { e ->
                                                    log.error("OnlineOrder - > ONLINE_ORDERS_STACK update failed", e)
                                                }
                                            // The saved order is found as the last order id in
                                            // settings. This works only if this insert produced
                                            // the latest order saved on the device.
                                            val orderId = settingsService.getLastOrderId().toInt()
                                            val orders = HashMap<Any, Any>()
                                            val osrder = orderService.getOrder(orderId.toLong())
                                            // The payments and meals are read back from the local
                                            // store rather than reused from memory, so the
                                            // mirrored document holds what was actually saved.
                                            val orderPayment: MutableList<Order.Payment> = orderService.getOrderPaymentList(osrder.id);
                                            val orderMeals: MutableList<Order.OrderMeal> = orderService.getOrderMealList(osrder.id)

                                            // This order shadows the outer one. It is the
                                            // OnlineOrder built from the saved order, its stored
                                            // payments, meals and meal properties, state
                                            // ORDER_RECIEVED, the matched customer, the order
                                            // number and the incoming control id.
                                            val order = OnlineOrder.Builder()
                                                .order(osrder)
                                                .paymentType(orderPayment)
                                                .orderMealList(orderMeals)
                                                .orderState(Constants.OrderState.ORDER_RECIEVED.code)
                                                .customer(customer)
                                                .orderNumber(orderId)
                                                .orderControlId(orderControlId)
                                                .orderMealPropertyList(orderService.getOrderMealPropertyListByOrder(osrder.id))
                                                .build()
                                            // The map holds one entry, so the loop writes a single
                                            // ONLINE_ORDERS document named by the order number.
                                            // Its listeners do nothing, and there is no failure
                                            // listener.
                                            orders.put(osrder.id, order)
                                            for ((_, order) in orders) {
                                                db.collection(networkEmail)
                                                    .document(deviceId)
                                                    .collection("ONLINE_ORDERS")
                                                    .document(orderId.toString())
                                                    .set(order)
                                                    .addOnSuccessListener {
                                                    }

                                                    .addOnCanceledListener {
                                                    }
                                            }
                                            log.info("isActivityActive1" + AppData.isActivityActive.toString())
                                            // A system notification is posted only when no
                                            // activity is active, while the refresh observers are
                                            // told "newonlineorder" in either case.
                                            if (AppData.isActivityActive == false) {
                                                createnNotification(action = "Online_Order", info = "")
                                            }
                                            notifyObservers("newonlineorder")
                                            log.info("${document.id} => ${document.data}")
                                        }
                                    }
                                }
                            }

                        }
                        // This log runs once per successful query after every document is handled,
                        // even when nothing qualified.
                        log.info(" OnlineOrder - > getOrderList  End. Time = " + Date())
                    }
                    .addOnFailureListener { exception ->
                        f.invoke()
                        // On a failed query f runs before the error is logged, and no document is
                        // touched.
                        log.error("OnlineOrder - > getOrderList  Error getting Stock list: ", exception)
                    }
            } else {
                f.invoke()
                log.info("OnlineOrder Stop.getOrderList  Settings.IS_GET_ONLINE_ORDERS != true")
            }
        } catch (e: Exception) {
            // This catch covers only the code that runs before the query is issued. Exceptions
            // thrown later inside the listeners are not caught here and do not reach f.
            log.error("OnlineOrder getOrderList ", e)
            f.invoke()
        }

    }

    /**
     * These observers are held statically and shared by every OrderRepository. They are separate
     * from AppData.mCashRefreshObservers, which notifyObservers uses, and no method of this class
     * calls them.
     */
    companion object {
        /////////////// DINLEYICILER ///////////////
        var observers: MutableList<(String, Any?) -> Unit> = mutableListOf()

        fun addObserver(observer: (String, Any?) -> Unit) {
            observers.add(observer)
        }

        /**
         * Removal matches by equality, so the caller must pass the same function instance it
         * added. A new lambda with the same body is not removed.
         */
        fun removeObserver(observer: (String, Any?) -> Unit) {
            observers.remove(observer)
        }
    }

    /**
     * Uploads meals one at a time. The call for index element starts the next index only after
     * this meal's write succeeds, and the last index hands over to operation5AddTables. An empty
     * list or an index outside the list throws at mealList[element]; operation4addMealToStorage
     * calls this only with a non-empty list and index 0.
     */
    fun addMealToStorageProcesssSingle(mealList:List<Meal>, element:Int){
        val mAuth = FirebaseAuth.getInstance()
        // Without a signed-in user nothing happens, and the upload chain stops here.
        if (mAuth.currentUser != null) {
            val userPath = mAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver,
                Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var uploadFailed = false
            var position = element
            // position is copied from element and never changes, so every callback of this call
            // compares the same index.
            val meal = mealList[element]
            try {
                val storage = FirebaseStorage.getInstance()
                val storageRef = storage.reference
                if(meal.imgMeal!=null) {
                    // As in syncCloudOperations, the image is re-encoded to PNG and stored under
                    // <mail>/<deviceId>/<meal id>/<meal name>.
                    val image = BitmapFactory.decodeByteArray(meal.imgMeal, 0, meal.imgMeal!!.size)
                    val outputStream = ByteArrayOutputStream()
                    image.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                    val data = outputStream.toByteArray()
                    val childRef =
                        storageRef.child(userPath + "/" + androidId + "/" + meal.id + "/" + meal.mealName)
                    val uploadTask =
                        childRef.putStream(ByteArrayInputStream(outputStream.toByteArray()))
                    // The document is written only after the upload succeeds. If the upload fails,
                    // only uploadFailed is set, so neither the next meal nor operation5AddTables
                    // runs and the chain ends with this meal.
                    uploadTask.addOnSuccessListener {

                        // Only the bytes are removed before the document write. Unlike the sync
                        // path, imgWebLink is not filled in here, so the document keeps whatever
                        // link the meal already had.
                        meal.imgMeal = null

                        db.collection(userPath).document(androidId).collection("MEAL")
                            .document(meal.id.toString())
                            .set(meal).addOnSuccessListener {
                                // The last index moves on to operation5AddTables. If uploadFailed
                                // is set, this meal's successors are not uploaded.
                                if (position < mealList.size - 1 && !uploadFailed) {
                                    //recursive
                                    addMealToStorageProcesssSingle(mealList, position + 1)
                                } else if (position == mealList.size - 1) {
                                    operation5AddTables()
                                }
                            }
                            .addOnFailureListener {
                                // A failed document write after a successful upload still moves
                                // on, to the next meal or to operation5AddTables, so one such
                                // failure does not stop the chain.
                                if (position < mealList.size - 1) {
                                    //recursive
                                    addMealToStorageProcesssSingle(mealList, position + 1)
                                } else {
                                    operation5AddTables()
                                }
                            }
                    }.addOnFailureListener {
                        // Handle unsuccessful uploads
                        uploadFailed = true
                    }
                }
                else{
                    // A meal without an image gets an empty kitchenName before the write, as in
                    // syncCloudOperations.
                    meal.kitchenName=""
                    db.collection(userPath).document(androidId).collection("MEAL")
                        .document(meal.id.toString())
                        .set(meal).addOnSuccessListener {
                            if (position < mealList.size - 1 && !uploadFailed) {
                                //recursive
                                addMealToStorageProcesssSingle(mealList, position + 1)
                            } else if (position == mealList.size - 1) {
                                operation5AddTables()
                            }
                        }.addOnFailureListener {
                            // On this path a failed write ends the chain, since nothing is called
                            // after uploadFailed is set.
                            uploadFailed = true
                        }
                }


            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()

            }


        }
    }

    /**
     * Writes each OrderCloud to <collectionPath>/<deviceId>/APPLICATION DB/ORDERS/ID/<orderId>, so
     * a repeated orderId replaces the earlier document. The caller chooses the top-level
     * collection, unlike the methods that use the signed-in email.
     */
    fun addOrder (orderCloudList:HashMap<Long, OrderCloud>, collectionPath:String, restourantInfo:RestourantInfo, deviceId:String){
        db = FirebaseFirestore.getInstance()
        for (orderCloud in orderCloudList.entries.iterator()) {
            db.collection(collectionPath).document(deviceId)
                .collection("APPLICATION DB").document("ORDERS")
                .collection("ID")
                .document(orderCloud.value.orderId.toString())
                .set(orderCloud.value)
                .addOnSuccessListener {
                }
                .addOnFailureListener {
                }
            // The device document is set to restourantInfo once per order, replacing its fields
            // each time, while subcollections such as APPLICATION DB are not affected by set().
            // With an empty map it is not written at all.
            db.collection(collectionPath).document(deviceId)
                .set(restourantInfo)
                .addOnSuccessListener {
                }

        }


    }

    /**
     * These pocket orders go to POCKET_ORDERS_COUR keyed by orderNumber, a collection separate
     * from POCKET_ORDERS. The write results are ignored.
     */
    fun addRecorOrder (orderCloudList:HashMap<Long, PocketOrderCloud>, collectionPath:String, deviceId:String){
        db = FirebaseFirestore.getInstance()
        for (orderCloud in orderCloudList.entries.iterator()) {
            db.collection(collectionPath).document(deviceId)
                .collection("POCKET_ORDERS_COUR")
                .document(orderCloud.value.orderNumber.toString())
                .set(orderCloud.value)
                .addOnSuccessListener {
                }
                .addOnFailureListener {
                }
        }


    }

    /**
     * Documents are keyed by the map key rather than by a field of UserInfo, so the caller's keys
     * decide which documents are replaced.
     */
    fun addUserInfo (userInfos:HashMap<Int, UserInfo>, collectionPath:String, deviceId:String){
        db = FirebaseFirestore.getInstance()
        for (user in userInfos.entries.iterator()) {
            db.collection(collectionPath).document(deviceId)
                .collection("USER_INFO")
                .document(user.key.toString())
                .set(user.value)
                .addOnSuccessListener {
                }
                .addOnFailureListener {
                }
        }


    }

    fun addRestInfo (restourantInfos:HashMap<Int, RestourantInfo>, collectionPath:String, deviceId:String){
        db = FirebaseFirestore.getInstance()
        for (user in restourantInfos.entries.iterator()) {
            // Kept in a collection of its own, beside addUserInfo's USER_INFO, so equal keys do
            // not replace the user documents.
            db.collection(collectionPath).document(deviceId)
                .collection("RESTOURANT_INFO")
                .document(user.key.toString())
                .set(user.value)
                .addOnSuccessListener {
                }
                .addOnFailureListener {
                }
        }


    }

    /**
     * Requires a signed-in user, since user!! throws otherwise. There is one document per
     * productName, so a later call for the same product replaces it.
     */
    fun addSubscriberInfo (subscriberInfo:SubscriberInfo, collectionPath:String, deviceId:String){
        db = FirebaseFirestore.getInstance()
        val mAuth = FirebaseAuth.getInstance()
        val user = mAuth.currentUser
        val userId = user!!.uid
        db.collection(collectionPath).document(deviceId)
            .collection("IN APP PURCHASE & SUBSCRIBERS")
            .document(subscriberInfo.productName)
            .set(subscriberInfo)
            .addOnSuccessListener {
            }
            .addOnFailureListener {
                it.printStackTrace()
            }

    }

    /**
     * The document id is the history's date string, so two entries with the same date string
     * replace each other. Nothing is written without a signed-in user.
     */
    fun addSubHistoryInfo (subscriberHistory:SubscriberHistory){
        db = FirebaseFirestore.getInstance()
        val mAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null) {
            val userPath = mAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver,
                Settings.Secure.ANDROID_ID)
            db.collection(userPath).document(androidId)
                .collection("_SUB_HISTORY_").document(subscriberHistory.date)
                .set(subscriberHistory)
                .addOnSuccessListener {
                }
                .addOnFailureListener {
                    it.printStackTrace()
                }
        }



    }

    /**
     * Returns the current time as the number formed by its yyyyMMddHHmmss digits in the device's
     * default time zone, and stores it under lastCloudVersion. Both branches end with the new
     * value, so the previously stored version is read but never returned.
     */
    fun checkCloudVersion():Long{
        var cloudVersion:Long
        val dateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        if(settingsService.getValue("lastCloudVersion")!=null) {
            cloudVersion = settingsService.getValue("lastCloudVersion").toLong()

            // The stored version is overwritten with the current time before being read back. The
            // format yields digits only, so toLong() does not fail on it.
            settingsService.insertOrUpdate("lastCloudVersion", dateFormat.format(System.currentTimeMillis()).toString() )
            cloudVersion = settingsService.getValue("lastCloudVersion").toLong()

        }
        else{
            settingsService.insertOrUpdate("lastCloudVersion", dateFormat.format(System.currentTimeMillis()).toString() )
            cloudVersion = dateFormat.format(System.currentTimeMillis()).toLong()

        }
        return cloudVersion
    }

    /**
     * Frees the tables linked to tableModel. Every table whose masterTableId equals its tableId,
     * except one with the same name as tableModel, is set EMPTY with orderId -1, masterTableId 0
     * and prevStatusCode 0. Updates go only to the local database, and any error is printed and
     * swallowed, so tables already updated stay updated.
     */
    fun cleanLinkedTable(tableModel: TableModel){
        try{
            val tables = tableService.tableList
            tables.forEach {
                if(it.masterTableId==tableModel.tableId&&it.tableName!=tableModel.tableName){
                    it.statusCode = Constants.MealTableStatusCode.EMPTY.code
                    it.orderId = -1
                    it.masterTableId = 0
                    it.prevStatusCode = 0
                    tableService.update(it, Constants.DataOperationAction.LOCALDB.action)
                }
            }
        }
        catch (e:Throwable){
            e.printStackTrace()
        }

    }

    /**
     * Deletes POCKET_ORDERS documents older than the updateDateTime setting. The setting is read
     * as epoch milliseconds, while each document's orderTime is parsed with yyyyMMddHHmmss in the
     * device time zone.
     */
    fun clearPocketOrdersonUpdate(){
        val mAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null) {
            val userPath = mAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver,
                Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var deletedCount = 0
            var isDeleted = false
            db.collection(userPath).document(androidId).collection("POCKET_ORDERS").get()
                .addOnSuccessListener { orders ->
                for(order in orders) {
                    val longItem = LongArray(1)
                    // When updateDateTime is absent, checkCloudVersion runs, which writes
                    // lastCloudVersion. The value then falls back to 0 if the setting is still
                    // missing, and 0 or less skips deletion for that document.
                    if(settingsService.getValue("updateDateTime")!= null)
                        longItem[0]= settingsService.getValue("updateDateTime").toLong()
                    else{
                        checkCloudVersion()
                        longItem[0]= settingsService.getValue("updateDateTime")?.toLong() ?: 0L
                    }

                    if (longItem[0] > 0) {
                        val orderDate = order.getString("orderTime")
                        val format = SimpleDateFormat("yyyyMMddHHmmss")
                        val cloudDate = format.parse(orderDate)
                        // Only documents strictly before the cutoff are deleted. Each delete is
                        // independent, and its result only reaches the log.
                        if (cloudDate.before(Date(longItem[0]))) {
                            val idToDelete = order.id



                            db.collection(userPath).document(androidId).collection("POCKET_ORDERS").document(idToDelete).delete()
                                .addOnSuccessListener {
                                deletedCount++
                                isDeleted = true
                                Log.d("HybridSvr", "DocumentSnapshot successfully deleted!")
                            }
                                .addOnFailureListener { e -> Log.w("HybridSvr", "Error deleting document", e) }

                        }
                    }
                }
            }
                .addOnFailureListener { e -> Log.w("HybridSvrFailure", "Error @clear CollectionSnapshot", e) }

        }
    }

    /**
     * Prunes CLOUD_USER_REQUESTS by the requestDate field, read as yyyyMMddHHmmss in the device
     * time zone. Documents with an empty requestDate are kept.
     */
    fun clearOldRequest(){
        val mAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null) {
            val userPath = mAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver,
                Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            db.collection(userPath).document(androidId).collection("CLOUD_USER_REQUESTS").get()
                .addOnSuccessListener { request ->
                    for(req in request) {
                        var requestDate: Date?
                        val requestString = req.getString("requestDate")
                        if (requestString != "") {
                            val format = SimpleDateFormat("yyyyMMddHHmmss")
                            requestDate = format.parse(requestString)
                            // Requests older than five minutes are removed
                            val mostRecent = Calendar.getInstance()
                            // The cutoff is five minutes before now. A request from exactly that
                            // moment is kept, because before() is strict.
                            mostRecent.add(Calendar.MINUTE, -5)
                            if (requestDate!!.before(mostRecent.time)) {
                                var idToDelete: String? = null
                                idToDelete = req.id

                                db.collection(userPath).document(androidId).collection("CLOUD_USER_REQUESTS").document(idToDelete).delete()
                                    .addOnSuccessListener {
                                        Log.d("HybridSvr", "DocumentSnapshot successfully deleted!")
                                    }
                                    .addOnFailureListener { e -> Log.w("HybridSvr", "Error deleting document", e) }

                            }
                        }
                    }
                }
                .addOnFailureListener { e -> Log.w("HybridSvrFailure", "Error @clear CollectionSnapshot", e) }

        }
    }

    /**
     * Applies the same pruning as clearOldRequest to CLOUD_SYNC_OPERATIONS, the collection
     * sendCloudOpAndConfirmSync writes, using each document's syncDate.
     */
    fun clearOldSyncOp(){
        val mAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null) {
            val userPath = mAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver,
                Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            db.collection(userPath).document(androidId).collection("CLOUD_SYNC_OPERATIONS").get()
                .addOnSuccessListener { sync ->
                    for(item in sync) {
                        var syncDate: Date?
                        val requestString = item.getString("syncDate")
                        if (requestString != "") {
                            val format = SimpleDateFormat("yyyyMMddHHmmss")
                            syncDate = format.parse(requestString)
                            // Sync operations older than five minutes are removed
                            val mostRecent = Calendar.getInstance()
                            mostRecent.add(Calendar.MINUTE, -5)
                            if (syncDate!!.before(mostRecent.time)) {
                                var idToDelete: String? = null
                                idToDelete = item.id

                                db.collection(userPath).document(androidId).collection("CLOUD_SYNC_OPERATIONS").document(idToDelete).delete()
                                    .addOnSuccessListener {
                                        Log.d("HybridSvr", "DocumentSnapshot successfully deleted!")
                                    }
                                    .addOnFailureListener { e -> Log.w("HybridSvr", "Error deleting document", e) }

                            }
                        }
                    }
                }
                .addOnFailureListener { e -> Log.w("HybridSvrFailure", "Error @clear CollectionSnapshot", e) }

        }
    }

    /**
     * Applies the same age-based pruning as clearPocketOrdersonUpdate to CLOUD_USERS, comparing
     * their requestDate field with the updateDateTime setting.
     */
    fun clearCloudUsersonUpdate(){
        val mAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null) {
            val userPath = mAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver,
                Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var deletedCount = 0
            var isDeleted = false
            db.collection(userPath).document(androidId).collection("CLOUD_USERS").get()
                .addOnSuccessListener { orders ->
                    for(order in orders) {
                        val longItem = LongArray(1)
                        if(settingsService.getValue("updateDateTime")!= null)
                            longItem[0]= settingsService.getValue("updateDateTime").toLong()
                        else{
                            checkCloudVersion()
                            longItem[0]= settingsService.getValue("updateDateTime").toLong()
                        }

                        if (longItem[0] > 0) {
                            val orderDate = order.getString("requestDate")
                            val format = SimpleDateFormat("yyyyMMddHHmmss")
                            val cloudDate = format.parse(orderDate)
                            if (cloudDate.before(Date(longItem[0]))) {
                                val idToDelete = order.id



                                db.collection(userPath).document(androidId).collection("CLOUD_USERS").document(idToDelete).delete()
                                    .addOnSuccessListener {
                                        deletedCount++
                                        isDeleted = true
                                        Log.d("HybridSvr", "DocumentSnapshot successfully deleted!")
                                    }
                                    .addOnFailureListener { e -> Log.w("HybridSvr", "Error deleting document", e) }

                            }
                        }
                    }
                }
                .addOnFailureListener { e -> Log.w("HybridSvrFailure", "Error @clear CollectionSnapshot", e) }

        }
    }

    // Builds and posts the order and alert notifications, choosing the content by action name.
    // Kitchen flavour builds reuse a single notification id for some actions.
    fun createnNotification(action: String,info:String) {

        // Every branch opens LoginActivity with CLEAR_TOP and SINGLE_TOP and a "Message" extra
        // naming the notification kind. The branches differ in channel, icons, texts, sound and
        // notification id.
        when (action)
        {
            "Online_Order" ->
            {
                var intent: Intent

                // The kitchen branch is taken when either flavour description equals "kitchen".
                // Otherwise the second set of icons and a random id are used.
                if(Constants.FlavorType.REPOS_PLAY_STORE.getDescription().contentEquals("kitchen") || Constants.FlavorType.REPOS.getDescription().contentEquals("kitchen"))
                {
                    intent = Intent(context, LoginActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("Message", "Notification_OnlineOrder")
                    val channelId = "101"
                    val notificationId = 1
                    // All these PendingIntents use request code 0 and intents that differ only in
                    // extras, which Android treats as the same PendingIntent. FLAG_UPDATE_CURRENT
                    // therefore replaces the extras, so tapping any earlier notification delivers
                    // the latest Message value. FLAG_IMMUTABLE is required from Android 12.
                    val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Channels exist only from Android 8. Once channel "101" exists, recreating it
                    // does not change its sound or vibration, so whichever branch first created it
                    // sets them for every later branch that uses "101".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val importance = NotificationManager.IMPORTANCE_MAX
                        val notificationChannel = NotificationChannel(channelId, "Notification", importance)
                        val audioAttributes = AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()
                        notificationChannel.description = "Repos Notifications"
                        notificationChannel.enableLights(true)
                        // The pattern alternates off and on durations in milliseconds: no delay,
                        // one second of vibration, then two zero-length steps.
                        notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                        notificationChannel.enableVibration(true)
                        notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes)
                        notificationManager.createNotificationChannel(notificationChannel)
                    }
                    // -0x1 is -1, which sets every default flag bit, the same value as
                    // Notification.DEFAULT_ALL.
                    val notificationBuilder = NotificationCompat.Builder(context, channelId)
                        .setDefaults(-0x1)
                        .setSmallIcon(R.drawable.repos_notification)
                        .setColor(0x335c87ba)
                        .setContentTitle(context.getString(R.string.onlineorder))
                        .setLargeIcon(BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.repos_logo_final))
                        .setAutoCancel(true)
                        .setContentText(context.getString(R.string.newOnlineOrder))
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                    // The fixed id 1 makes each new online-order notification in this branch
                    // replace the previous one.
                    notificationManager.notify(notificationId, notificationBuilder.build())
                }
                else
                {
                    intent = Intent(context, LoginActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("Message", "Notification_OnlineOrder")
                    var channelId = "101"
                    var pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    var notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        var importance = NotificationManager.IMPORTANCE_MAX
                        var notificationChannel = NotificationChannel(channelId, "Notification", importance)
                        val audioAttributes = AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()
                        notificationChannel.description = "Repos Notifications"
                        notificationChannel.enableLights(true)
                        notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                        notificationChannel.enableVibration(true)
                        notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes)
                        notificationManager.createNotificationChannel(notificationChannel)
                    }
                    var notificationBuilder = NotificationCompat.Builder(context, channelId)
                        .setDefaults(-0x1)
                        .setSmallIcon(R.drawable.marketpos_notification)
                        .setColor(0x335c87ba)
                        .setContentTitle(context.getString(R.string.onlineorder))
                        .setLargeIcon(BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.marketpos_logo))
                        .setAutoCancel(true)
                        .setContentText(context.getString(R.string.newOnlineOrder))
                        .setContentIntent(pendingIntent)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_MAX)
                    // The id is a random number from 0 to 999 seeded with the clock, so
                    // notifications usually stack. One that draws an id already on screen replaces
                    // that notification.
                    notificationManager.notify(Random(System.currentTimeMillis()).nextInt(1000), notificationBuilder.build())
                }
            }
            "Bill_Alert" -> {
                var intent: Intent

                // The kitchen bill alert shares id 1 and channel "101" with the kitchen
                // online-order notification, so each replaces the other while shown.
                if(Constants.FlavorType.REPOS_PLAY_STORE.getDescription().contentEquals("kitchen") || Constants.FlavorType.REPOS.getDescription().contentEquals("kitchen"))
                {
                    intent = Intent(context, LoginActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("Message", "Notification_TableOrder")
                    var channelId = "101"
                    var notificationId = 1
                    var pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    var notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        var importance = NotificationManager.IMPORTANCE_MAX
                        var notificationChannel = NotificationChannel(channelId, "Notification", importance)
                        val audioAttributes = AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()
                        notificationChannel.description = "Repos Notifications"
                        notificationChannel.enableLights(true)
                        notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                        notificationChannel.enableVibration(true)
                        notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes)
                        notificationManager.createNotificationChannel(notificationChannel)
                    }
                    var notificationBuilder = NotificationCompat.Builder(context, channelId)
                        .setDefaults(-0x1)
                        .setSmallIcon(R.drawable.repos_notification)
                        .setColor(0x335c87ba)
                        .setContentTitle(context.getString(R.string.onlinetableorder))
                        .setLargeIcon(BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.repos_logo_final))
                        .setAutoCancel(true)
                        .setContentText(context.getString(R.string.billAlert) +" " + info )
                        .setContentIntent(pendingIntent)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                        .setWhen(System.currentTimeMillis())
                    notificationManager.notify(notificationId, notificationBuilder.build())
                }
                else
                {
                    intent = Intent(context, LoginActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("Message", "Notification_TableOrder")
                    // Channel "110" is used only here. It is created without a sound setting, and
                    // from Android 8 the channel, not setDefaults, decides the sound.
                    var channelId = "110"
                    var pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    var notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        var importance = NotificationManager.IMPORTANCE_MAX
                        var notificationChannel = NotificationChannel(channelId, "Notification", importance)
                        notificationChannel.description = "Repos Notifications"
                        notificationChannel.enableLights(true)
                        notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                        notificationChannel.enableVibration(true)
                        notificationManager.createNotificationChannel(notificationChannel)
                    }
                    var notificationBuilder = NotificationCompat.Builder(context, channelId)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSmallIcon(R.drawable.repos_notification)
                        .setColor(0x335c87ba)
                        .setColor(0x335c87ba)
                        .setContentTitle(context.getString(R.string.onlinetableorder))
                        .setLargeIcon(BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.repos_logo_final))
                        .setAutoCancel(true)
                        .setContentText(context.getString(R.string.billAlert) +" " + info )
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_MAX)
                    notificationManager.notify(Random(System.currentTimeMillis()).nextInt(1000), notificationBuilder.build())
                }
            }
            "Table_Order" ->
            {

                // Table_Order has no flavour split: it always uses the same icons as the kitchen
                // branches and a random id.
                val intent = Intent(context, LoginActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("Message", "Notification_TableOrder")
                var channelId = "101"
                var pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                var notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    var importance = NotificationManager.IMPORTANCE_MAX
                    var notificationChannel = NotificationChannel(channelId, "Notification", importance)
                    notificationChannel.description = "Repos Notifications"
                    notificationChannel.enableLights(true)
                    notificationChannel.vibrationPattern = longArrayOf(0,1000,0,0)
                    notificationChannel.enableVibration(true)
                    notificationManager.createNotificationChannel(notificationChannel)
                }
                var notificationBuilder = NotificationCompat.Builder(context, channelId)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setSmallIcon(R.drawable.repos_notification)
                    .setColor(0x335c87ba)
                    .setContentTitle(context.getString(R.string.onlinetableorder))
                    .setLargeIcon(BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.repos_logo_final))
                    .setAutoCancel(true)
                    .setContentText(context.getString(R.string.newOnlineTableOrder))
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX)
                notificationManager.notify(Random(System.currentTimeMillis()).nextInt(1000), notificationBuilder.build())
            }

            "Online_Cash_Order" ->
                {
                    var intent: Intent

                    if(Constants.FlavorType.REPOS_PLAY_STORE.getDescription().contentEquals("kitchen") || Constants.FlavorType.REPOS.getDescription().contentEquals("kitchen"))
                    {
                        intent = Intent(context, LoginActivity::class.java)
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        intent.putExtra("Message", "Notification_OnlineCashOrder")
                        val channelId = "101"
                        val notificationId = 1
                        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        {
                            val importance = NotificationManager.IMPORTANCE_MAX
                            val notificationChannel = NotificationChannel(channelId, "Notification", importance)
                            val audioAttributes = AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build()
                            notificationChannel.description = "Repos Notifications"
                            notificationChannel.enableLights(true)
                            notificationChannel.vibrationPattern = longArrayOf(0,1000,0,0)
                            notificationChannel.enableVibration(true)
                            notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI,audioAttributes)
                            notificationManager.createNotificationChannel(notificationChannel)
                        }
                        val notificationBuilder = NotificationCompat.Builder(context, channelId)
                            .setDefaults(-0x1)
                            .setSmallIcon(R.drawable.repos_notification)
                            .setColor(0x335c87ba)
                            .setContentTitle(context.getString(R.string.onlinecashorder))
                            .setLargeIcon(BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.repos_logo_final))
                            .setAutoCancel(true)
                            .setContentText(context.getString(R.string.newonlinecashorder))
                            .setContentIntent(pendingIntent)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI,AudioManager.STREAM_NOTIFICATION)
                            .setWhen(System.currentTimeMillis())
                        notificationManager.notify(notificationId, notificationBuilder.build())
                    }
                    else
                    {
                        intent = Intent(context, LoginActivity::class.java)
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        intent.putExtra("Message", "Notification_OnlineCashOrder")
                        var channelId = "101"
                        var pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                        var notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        {
                            var importance = NotificationManager.IMPORTANCE_MAX
                            var notificationChannel = NotificationChannel(channelId, "Notification", importance)
                            val audioAttributes = AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build()
                            notificationChannel.description = "Repos Notifications"
                            notificationChannel.enableLights(true)
                            notificationChannel.vibrationPattern = longArrayOf(0,1000,0,0)
                            notificationChannel.enableVibration(true)
                            notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI,audioAttributes)
                            notificationManager.createNotificationChannel(notificationChannel)
                        }
                        var notificationBuilder = NotificationCompat.Builder(context, channelId)
                            .setDefaults(-0x1)
                            .setSmallIcon(R.drawable.marketpos_notification)
                            .setColor(0x335c87ba)
                            .setContentTitle(context.getString(R.string.onlinecashorder))
                            .setLargeIcon(BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.marketpos_logo))
                            .setAutoCancel(true)
                            .setContentText(context.getString(R.string.newonlinecashorder))
                            .setContentIntent(pendingIntent)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI,AudioManager.STREAM_NOTIFICATION)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(Notification.PRIORITY_MAX)
                        notificationManager.notify(Random(System.currentTimeMillis()).nextInt(1000), notificationBuilder.build())
                    }
                }

            "CloudOp" ->
            {

                // Shows the same title and text as Table_Order. Only the Message extra,
                // Notification_CloudOp, tells them apart when the notification is opened.
                val intent = Intent(context, LoginActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("Message" , "Notification_CloudOp")
                var channelId = "101"
                var pendingIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                var notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                {
                    var importance = NotificationManager.IMPORTANCE_MAX
                    var notificationChannel = NotificationChannel(channelId,"Notification",importance)
                    notificationChannel.description = "Repos Notifications"
                    notificationChannel.enableLights(true)
                    notificationChannel.vibrationPattern = longArrayOf(0,1000,0,0)
                    notificationChannel.enableVibration(true)
                    notificationManager.createNotificationChannel(notificationChannel)
                }
                var notificationBuilder = NotificationCompat.Builder(context,channelId)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setSmallIcon(R.drawable.repos_notification)
                    .setColor(0x335c87ba)
                    .setContentTitle(context.getString(R.string.onlinetableorder))
                    .setLargeIcon(BitmapFactory.decodeResource(LoginActivity.getStringResources(),R.drawable.repos_logo_final))
                    .setAutoCancel(true)
                    .setContentText(context.getString(R.string.newOnlineTableOrder))
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX)
                notificationManager.notify(Random(System.currentTimeMillis()).nextInt(1000),notificationBuilder.build())
            }

            else ->
            {
                // Any other action, including an unknown or misspelled one, shows the waiterAlert
                // text followed by info and opens with the table-order Message.
                val intent = Intent(context, LoginActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("Message" , "Notification_TableOrder")
                var channelId = "101"
                var pendingIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                var notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                {
                    var importance = NotificationManager.IMPORTANCE_MAX
                    var notificationChannel = NotificationChannel(channelId,"Notification",importance)
                    notificationChannel.description = "Repos Notifications"
                    notificationChannel.enableLights(true)
                    notificationChannel.vibrationPattern = longArrayOf(0,1000,0,0)
                    notificationChannel.enableVibration(true)
                    notificationManager.createNotificationChannel(notificationChannel)
                }
                var notificationBuilder = NotificationCompat.Builder(context,channelId)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setSmallIcon(R.drawable.repos_notification)
                    .setColor(0x335c87ba)
                    .setContentTitle(context.getString(R.string.onlinetableorder))
                    .setLargeIcon(BitmapFactory.decodeResource(LoginActivity.getStringResources(),R.drawable.repos_logo_final))
                    .setAutoCancel(true)
                    .setContentText(context.getString(R.string.waiterAlert)+" " + info)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX)
                notificationManager.notify(Random(System.currentTimeMillis()).nextInt(1000),notificationBuilder.build())
            }
        }
    }

    // Removes every pending record operation whose item id is in the given list
    fun deleteRecordList(idsDeleted: ArrayList<Int?>) {
        // Each stored operation is compared with every id, so the work grows with both list sizes,
        // and itemId is narrowed to Int first. A null id never matches, and an id listed twice
        // calls delete twice for the same operation. Ids [3, null, 5] delete the operations whose
        // item ids are 3 or 5.
        val recordDbOperationList = recordDbOperationService.recordDbOperationList
        for (recordDbOperation in recordDbOperationList) {
            for (id in idsDeleted) {
                if (id == recordDbOperation.itemId.toInt()) {
                    recordDbOperationService.delete(recordDbOperation.id)
                }
            }
        }
    }

    /**
     * mealRepository is created first, then each service is taken from the application's
     * component. A null component or service throws at its !! and leaves the fields after it
     * unset.
     */
    fun inject() {
        mealRepository = OnlineOrdersAddRepository(context)
        mealService = AppData.dagger2Application.component!!.mealService!!
        orderService = AppData.dagger2Application.component!!.orderService!!
        pocketOrderService = AppData.dagger2Application.component!!.pocketOrderService!!
        customerService = AppData.dagger2Application.component!!.customerService!!
        settingsService = AppData.dagger2Application.component!!.settingsService!!
        userService = AppData.dagger2Application.component!!.userService!!
        tableService = AppData.dagger2Application.component!!.tableService!!
        onlineSyncTableService = AppData.dagger2Application.component!!.onlineSyncTableService!!
        mealCategoryService = AppData.dagger2Application.component!!.mealCategoryService!!
        restaurantDataService = AppData.dagger2Application.component!!.restaurantDataService!!
        reportCloudService = AppData.dagger2Application.component!!.reportCloudTableService!!
        propertyService = AppData.dagger2Application.component!!.propertyService!!
        cloudOperationService = AppData.dagger2Application.component!!.cloudOperationService!!
        tableCategoryService = AppData.dagger2Application.component!!.tableCategoryService!!
        rezervationService = AppData.dagger2Application.component!!.rezervationService!!
    }

    

    /**
     * Needs both a signed-in Firebase user and a connectivity status other than OFFLINE and
     * WIFI_CONNECTED_HAS_NO_INTERNET. Any other status string counts as connected.
     */
    fun isNetworkAndAuthActive(): Boolean {
        return if (FirebaseAuth.getInstance().currentUser != null &&
            AppData.connectivityStatus != Constants.ConnectivityStatus.OFFLINE.description &&
            AppData.connectivityStatus != Constants.ConnectivityStatus.WIFI_CONNECTED_HAS_NO_INTERNET.description
        ) true else false
    }

    /**
     * Delivers the event to AppData.mCashRefreshObservers, which registerObserver clears before
     * adding. The companion's observers list is not used here.
     */
    open fun notifyObservers(data: String) {
        for (o in AppData.mCashRefreshObservers) {
            o.onDataChangedFromService(data)
        }
    }

    /**
     * The same delivery for sync events, to the list the CashSyncObserver overload of
     * registerObserver fills.
     */
    open fun notifySyncObservers(data: String) {
        for (o in AppData.mCashSyncObservers) {
            o.onDataChangedFromSync(data)
        }
    }

    /**
     * Step ten of the upload chain. Categories are keyed by tableCategoryId, so duplicates
     * collapse into one entry. Each write gets listener objects that share the counter, map and
     * batchCompleted box, and moving on to operation11AddUserAuth after writes is left to them.
     * Only an empty list goes there directly.
     */
    fun operation10AddTableCats() {
        val tableCategoryList = tableCategoryService.tableCategoryList
        val map = HashMap<Any, TableCategory>()
        for (tableCategory in tableCategoryList) {
            map[tableCategory.tableCategoryId] = tableCategory
        }
        val auth = FirebaseAuth.getInstance()
        // Ref.BooleanRef and Ref.IntRef are mutable boxes, so every listener object created in the
        // loop sees and updates the same flag and count.
        val batchCompleted = Ref.BooleanRef()
        // Without a signed-in user nothing is written and the chain stops here, even for an empty
        // list.
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email
            val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            val sendedDataCount = Ref.IntRef()
            for ((_, value) in map) {
                db.collection(mail!!).document(deviceId!!).collection("TABLE_CATEGORY")
                    .document(value!!.tableCategoryId.toString())
                    .set(value)
                    .addOnSuccessListener(TableCategorySuccessListener(sendedDataCount, map, batchCompleted, this))
                    .addOnFailureListener(TableCategoryFailureListener(this, batchCompleted))
            }
            if (map.size == 0) {
                log.info("SuccessFull -> operation10AddTableCats -> Size(0)")
                operation11AddUserAuth()
            }
        }
    }

    /**
     * Step eleven, with the same shape for user authorizations keyed by id narrowed to Int. An
     * empty list goes straight to operation12AddRezervations.
     */
    fun operation11AddUserAuth() {
        val allUserAuthList = userService.allUserAuthList
        val map = HashMap<Int?, User_Auth?>()
        for (user_auth in allUserAuthList) {
            map[user_auth.id.toInt()] = user_auth
        }
        val auth = FirebaseAuth.getInstance()
        val batchCompleted = Ref.BooleanRef()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email
            val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            val sendedDataCount = Ref.IntRef()
            for ((_, value) in map) {
                db.collection(mail!!).document(deviceId!!).collection("USER_AUTHORIZATIONS")
                    .document(value!!.id.toString())
                    .set(value)
                    .addOnSuccessListener(UserAuthSuccessListener(sendedDataCount,map,batchCompleted,this))
                    .addOnFailureListener(UserAuthFailureListener(this,batchCompleted))
            }

            if (map.size==0){
                log.info("SuccessFull -> operation11AddUserAuth -> Size(0)")
                operation12AddRezervations()
            }
        }


    }

    /**
     * Step twelve, with reservations keyed by id; id!! throws for a reservation without one. An
     * empty list goes straight to operation13AddOrders.
     */
    fun operation12AddRezervations() {

        val rezervationList = rezervationService.getRezervationList()

        val map = HashMap<Int, Rezervation>()
        for (rezervation in rezervationList) {
            map[rezervation.id!!.toInt()] = rezervation
        }
        val auth = FirebaseAuth.getInstance()
        val batchCompleted = Ref.BooleanRef()
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email
            val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            val sendedDataCount = Ref.IntRef()
            for ((_, value) in map) {
                db.collection(mail!!).document(deviceId!!).collection("REZERVATION")
                    .document(value.id.toString())
                    .set(value)
                    .addOnSuccessListener(RezervationSuccessListener(sendedDataCount,map,batchCompleted,this))
                    .addOnFailureListener(RezervationFailureListener(this,batchCompleted))
            }

            if (map.size==0){
                log.info("SuccessFull -> operation12AddRezervations -> Size(0)")
                operation13AddOrders()
            }
        }

    }

    /**
     * Start of the upload chain. Each sync table is written to SYNC_TABLES, and only when the
     * number of successful writes reaches the map size does operation2AddAllMealCategory run. A
     * single failed write therefore stops the chain at this step, with only a log line.
     */
    fun operation1AddSyncTables() {
        val syncTableList = onlineSyncTableService.getSyncTableList()
        val syncTableListHashMap:HashMap<Int, OnlineSyncTable> = hashMapOf()
        // Keys are the ids, so entries sharing an id collapse, and the count that must be reached
        // drops with them.
        syncTableList.forEach { syncTable ->
            syncTableListHashMap[syncTable.id as Int] = syncTable
        }
        val authInstance = FirebaseAuth.getInstance()
        if (authInstance.currentUser != null) {
            val uid =authInstance.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(context.contentResolver,Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()

            var successFlag = false
            var index = 0
            // With four tables and one failed write, index stops at 3 and never equals 4, so no
            // later step starts.
            for (syncTable in syncTableListHashMap) {
                db.collection(uid).document(deviceId).collection("SYNC_TABLES")
                    .document(syncTable.value.id.toString()).set(syncTable.value)
                    .addOnFailureListener {
                        successFlag = false
                        log.info("FAILED to Add Sync Table -> Cause: ${it.message}")
                    }
                    .addOnSuccessListener {
                        index += 1
                        successFlag = true
                        log.info("SuccessFull -> Add Sync Table -> SyncTableIndex [$index]")
                        if (index == syncTableListHashMap.size) {
                            operation2AddAllMealCategory()
                        }
                    }
            }
            if (syncTableListHashMap.size == 0) {
                log.info("SuccessFull -> Op1AddSyncTables -> Size(0)")
                operation2AddAllMealCategory()
            }
        }
    }

    /**
     * Step two uses the same counting as step one for MEAL_CATEGORY. Full success calls
     * operation3AddAllCustomer, and a failure stops the chain.
     */
    fun operation2AddAllMealCategory() {
        val mealCategoryListFromStorage = mealCategoryService.getMealCategoryList()
        val mealCategoryHashMap:HashMap<Int, MealCategory> = hashMapOf()
        mealCategoryListFromStorage.forEach { mealCategory ->
            mealCategoryHashMap[mealCategory.id.toInt()] = mealCategory
        }
        val authInstance = FirebaseAuth.getInstance()
        if (authInstance.currentUser != null) {
            val uid =authInstance.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(context.contentResolver,Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var successFlag = false
            var index = 0
            mealCategoryHashMap.forEach{ mealCategory ->
                db.collection(uid)
                    .document(deviceId)
                    .collection("MEAL_CATEGORY")
                    .document(mealCategory.value.id.toString())
                    .set(mealCategory.value)
                    .addOnSuccessListener {
                        index += 1
                        successFlag = true
                        log.info("SuccessFull -> Add Meal Category -> MealCategoryIndex [$index]")
                        if (index == mealCategoryHashMap.size) {
                            operation3AddAllCustomer()
                        }
                    }
                    .addOnFailureListener { exception ->
                        successFlag = false
                        log.info("FAILED to Add Meal Category -> " +
                                "Cause: ${exception.message}")
                    }
            }
            if (mealCategoryHashMap.size == 0) {
                log.info("SuccessFull -> operation2AddAllMealCategory -> Size(0)")
                operation3AddAllCustomer()
            }
        }
    }

    /**
     * Step three. Phone numbers are cleaned on the in-memory objects before upload, and the local
     * rows are not saved back here. Full success calls operation4addMealToStorage, and an
     * exception while issuing writes is logged and ends the chain.
     */
    fun operation3AddAllCustomer() {
        val customerListFromStorage = customerService.getCustomerListInfo()
        val customerListHashMap:HashMap<Int, Customer> = hashMapOf()
        customerListFromStorage.forEach { customer ->
            customerListHashMap[customer.id.toInt()] =customer
        }
        try {
            val authInstance = FirebaseAuth.getInstance()
            if (authInstance.currentUser != null) {
                val uid =authInstance.currentUser!!.email.toString()
                val deviceId = Settings.Secure.getString(context.contentResolver,Settings.Secure.ANDROID_ID)
                db = FirebaseFirestore.getInstance()
                var successFlag = false
                var index = 0
                customerListHashMap.forEach{ customer ->
                    // Phone numbers are stored without spaces and without the leading '+'
                    customer.value.phone1 = customer.value.phone1.replace(" ","").replace("+","")
                    if (customer.value.phone2 != null) {
                        customer.value.phone2 = customer.value.phone2.replace(" ","").replace("+","")
                    }
                    if (customer.value.phone3 != null) {
                        customer.value.phone3 = customer.value.phone3.replace(" ","").replace("+","")
                    }
                    db.collection(uid).document(deviceId).collection("CUSTOMER")
                        .document(customer.value.id.toString())
                        .set(customer.value)
                        .addOnSuccessListener {
                            index += 1
                            successFlag = true
                            log.info("SuccessFull -> Add Customer -> CustomerIndex [$index]")
                            if (index == customerListHashMap.size) {
                                operation4addMealToStorage()
                            }
                        }
                        .addOnFailureListener {
                            successFlag = false
                            log.info("FAILED to Add Customer -> Cause: ${it.message}")
                        }
                }
                if (customerListHashMap.size == 0) {
                    log.info("SuccessFull -> operation3AddAllCustomer -> Size(0)")
                    operation4addMealToStorage()
                }
            }
        } catch (e: Exception) {
            e.message.toString()
            log.error("operation3AddAllCustomer", e)
        }
    }

    /**
     * Step four copies getMealListCloud() into an ArrayList and hands it to
     * addMealToStorageProcesssSingle from index 0. An empty list goes straight to
     * operation5AddTables, and without a user nothing happens.
     */
    fun operation4addMealToStorage() {
        val mealListFromStorage: List<Meal> = mealService.getMealListCloud()
        val mealListSigleList: ArrayList<Meal> = arrayListOf()
        mealListFromStorage.forEach { meal ->
            mealListSigleList.add(meal)
        }

        val authInstance = FirebaseAuth.getInstance()
        if (authInstance.currentUser != null) {
            db = FirebaseFirestore.getInstance()

            if (mealListSigleList.isEmpty()) {
                log.info("SuccessFull -> operation4addMealToStorage -> Size(0)")
                operation5AddTables()
            } else {
                addMealToStorageProcesssSingle(mealListSigleList, 0)
            }
        }
    }

    /**
     * Step thirteen. Each order is loaded with its meal, meal property, edit history and payment
     * lists before upload, as syncCloudOperations does for a single order.
     */
    fun operation13AddOrders() {
        //------------------------------OPERATION13------------------------------------------//
        val orderListStorage = orderService.getOrderList()

        val orderHashMap:HashMap<Int,Order> = hashMapOf()
        orderListStorage.forEach {order ->
            order.orderMealList = orderService.getOrderMealList(order.id)
            order.orderMealPropertyList = orderService.getOrderMealPropertyListByOrder(order.id)
            order.editHistoryList = orderService.getOrderEditHistoryList(order)
            order.paymentList = orderService.getOrderPaymentList(order.id)
            orderHashMap[order.id.toInt()] = order
        }
        // restarted belongs to this call, so a restart from step one that reaches here again
        // starts with a fresh flag.
        var restarted = false

        val authInstance = FirebaseAuth.getInstance()
        if (authInstance.currentUser != null) {
            val uid =authInstance.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(context.contentResolver,Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()

            var successFlag = false
            var index = 0
            // With three orders of which one fails, index ends at 2, so this call never reaches
            // operation14AddPocketOrders. Only the restart from step one can lead here again.
            orderHashMap.forEach {

                db.collection(uid).document(deviceId)
                    .collection("ORDERS").document(it.value.id.toString()).set(it.value)
                    .addOnSuccessListener {
                        index += 1
                        successFlag = true
                        log.info("SuccessFull -> Order Data Send... [$index]")
                        if (index == orderHashMap.size) {
                            operation14AddPocketOrders()
                        }
                    }
                    .addOnFailureListener({e->
                        successFlag = false
                        log.info("FAILED -> Order Data Send Process : ${e.message}")
                        // Only the first failed write in this step starts the chain again from
                        // its first step. The success path of this step then never
                        // completes, because index stays below the size.
                        if (!restarted) {
                            restarted = true
                            operation1AddSyncTables()
                        }
                    })

            }

            if (orderHashMap.size == 0) {
                log.info("SuccessFull -> operation13AddOrders -> Size(0)")
                operation14AddPocketOrders()
            }
        }
        //-----------------------------------------------------------------------------------//
    }

    /**
     * The next step after the orders. It uses the same pattern, and its first failure starts the
     * chain again from operation1AddSyncTables.
     */
    fun operation14AddPocketOrders() {
        //------------------------------OPERATION14------------------------------------------//
        val orderListStorage = pocketOrderService.getPocketOrderList()

        // Pocket orders are keyed by id narrowed to Int and uploaded as read, without loading
        // child lists.
        val orderHashMap:HashMap<Int,PocketOrder> = hashMapOf()
        orderListStorage.forEach {order ->
            orderHashMap[order.id.toInt()] = order
        }
        var restarted = false

        val authInstance = FirebaseAuth.getInstance()
        if (authInstance.currentUser != null) {
            val uid =authInstance.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(context.contentResolver,Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()

            var successFlag = false
            var index = 0
            orderHashMap.forEach {

                db.collection(uid).document(deviceId)
                    .collection("POCKET_ORDERS").document(it.value.id.toString()).set(it.value)
                    .addOnSuccessListener {
                        index += 1
                        successFlag = true
                        log.info("SuccessFull -> Pocket Order Data Send... [$index]")
                        if (index == orderHashMap.size) {
                            operation15AddOrderTables()
                        }
                    }
                    .addOnFailureListener({e->
                        successFlag = false
                        log.info("FAILED -> Pocket Order Data Send Process : ${e.message}")
                        if (!restarted) {
                            restarted = true
                            operation1AddSyncTables()
                        }
                    })

            }

            if (orderHashMap.size == 0) {
                log.info("SuccessFull -> operation14AddPocketOrders -> Size(0)")
                operation15AddOrderTables()
            }
        }
        //-----------------------------------------------------------------------------------//
    }

    /**
     * Last step. Order-table rows are keyed by their Int id. When every write succeeds, or there
     * are none, mealRepository is told the update finished and is given a new cloud version.
     */
    fun operation15AddOrderTables() {
        //------------------------------OPERATION15------------------------------------------//
        val orderTableListStorage = orderService.getOrderTableList()

        val orderTableHashMap:HashMap<Int,Order_Table> = hashMapOf()
        orderTableListStorage.forEach { table ->
            orderTableHashMap[table.id] = table
        }
        // As in the two steps before, the first failed write restarts the chain from
        // operation1AddSyncTables.
        var restarted = false

        val authInstance = FirebaseAuth.getInstance()
        if (authInstance.currentUser != null) {
            val uid = authInstance.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(context.contentResolver,Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()

            var successFlag = false
            var index = 0
            orderTableHashMap.forEach {

                db.collection(uid).document(
                    deviceId
                ).collection("ORDER_TABLE").document(it.value.id.toString()).set(it.value)
                    .addOnSuccessListener {
                        index += 1
                        successFlag = true
                        log.info("SuccessFull -> Order Table Data Send... [$index]")
                        if (index == orderTableHashMap.size) {
                            log.info("All Update Operations SuccessFull")
                            this.mealRepository.addUpdateActionComleted()
                            // checkCloudVersion runs here, so finishing the chain also stores the
                            // new version locally under lastCloudVersion before mealRepository
                            // receives it.
                            this.mealRepository.addUpdateCloudVersion(checkCloudVersion())
                        }
                    }
                    .addOnFailureListener({e->
                        successFlag = false
                        log.info("FAILED -> Order Table Data Send Process : ${e.message}")
                        if (!restarted) {
                            restarted = true
                            operation1AddSyncTables()
                        }
                    })
            }

            if (orderTableHashMap.size == 0) {
                log.info("SuccessFull -> operation15AddOrderTables -> Size(0)")
                log.info("All Update Operations SuccessFull")
                this.mealRepository.addUpdateActionComleted()
                this.mealRepository.addUpdateCloudVersion(checkCloudVersion())

            }
        }
        //-----------------------------------------------------------------------------------//
    }

    /**
     * Step five. Tables are keyed by tableId narrowed to Int and written to TABLES. When all
     * writes succeed, tablesRetried is cleared and operation6AddRestData runs.
     */
    fun operation5AddTables() {

        val tables: MutableList<TableModel> = tableService.getTableList()
        val saved_tables = HashMap<Int, TableModel>()
        for (table in tables) {
            saved_tables[table.getTableId().toInt()] = table
        }

        var mail = ""
        if (FirebaseAuth.getInstance().currentUser != null) {
            mail = FirebaseAuth.getInstance().currentUser!!.email!!
        } else {
            // Without a signed-in user the method returns and the chain stops, even when there are
            // no tables.
            return
        }

        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        db = FirebaseFirestore.getInstance()
        var tablesCount = 0
        var failed = false

        for (table in saved_tables) {

            db.collection(mail).document(deviceId).collection("TABLES")
                .document(table.value.tableId.toString())
                .set(table.value)
                .addOnSuccessListener { aVoid ->
                    tablesCount++
                    if (tablesCount == saved_tables.size) {
                        if (!failed) {
                            tablesRetried = false
                            log.info("SuccessFull -> operation5AddTables")
                            operation6AddRestData()
                        }
                    }
                }
                .addOnFailureListener { e ->
                    if (failed) {
                        return@addOnFailureListener
                    }
                    // Only the first failure in a call reruns the stage, and later failures from
                    // the same batch are dropped. The rerun is a new call with its own counter and
                    // flag, but tablesRetried allows only one rerun in a row.
                    failed = true
                    if (tablesRetried) {
                        tablesRetried = false
                        log.error("Failed -> operation5AddTables")
                        return@addOnFailureListener
                    }
                    tablesRetried = true
                    log.error("Failed -> operation5AddTables try again once")
                    operation5AddTables()
                }
        }

        if (saved_tables.size == 0) {
            log.info("SuccessFull -> operation5AddTables -> Size(0)")
            operation6AddRestData()
        }
    }

    /**
     * Step six uploads the one restaurant record, stored under key 1. With an image, the image is
     * uploaded and its download URL becomes imgWebLink. With neither image nor banner, the record
     * is written at once. With only a banner, the banner is uploaded and its download URL becomes
     * bannerWeblink.
     */
    fun operation6AddRestData() {

        val data = restaurantDataService.data
        val saved_data = HashMap<Int, RestaurantData>()
        saved_data[1] = data

        var mail = ""
        if (FirebaseAuth.getInstance().currentUser != null) {
            mail = FirebaseAuth.getInstance().currentUser!!.email!!
        } else {
            return
        }

        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        db = FirebaseFirestore.getInstance()
        var count = 0
        var failed = false

        // storageRef is assigned inside the loop so the upload listener can reuse it for the
        // downloadUrl lookup.
        var storageRef: StorageReference?
        for (temp in saved_data.entries) {
            try {
                storageRef = FirebaseStorage.getInstance().reference

                if (temp.value!!.imgRest != null) {
                    val bitmap = BitmapFactory
                        .decodeByteArray(temp.value!!.imgRest, 0, temp.value!!.imgRest!!.size)
                    val baos = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                    val path = mail + "/" + deviceId + "/Rest_Image/" + temp.value!!.id
                    // Unlike syncCloudOperations, this path stores the URL returned by downloadUrl
                    // rather than one assembled from the bucket constant.
                    val uploadTask = storageRef!!.child(path).putStream(ByteArrayInputStream(baos.toByteArray()))

                    uploadTask.addOnSuccessListener {
                        val path = mail + "/" + deviceId + "/Rest_Image/" + temp.value!!.id
                        // A failed downloadUrl lookup has no listener, so the chain stops here
                        // with nothing logged.
                        storageRef!!.child(path).downloadUrl.addOnSuccessListener { uri ->

                            temp.value!!.imgRest = null
                            temp.value!!.imgWebLink = uri.toString()

                            db.collection(mail).document(deviceId).collection("RESTAURANT_INFO")
                                .document(temp.value!!.id.toString())
                                .set(temp.value!!)
                                .addOnSuccessListener { aVoid ->
                                    count++
                                    if (count == saved_data.size) {
                                        if (!failed) {
                                            log.info("SuccessFull -> operation6AddRestData")
                                            operation7AddProps()
                                        }
                                    }
                                }
                                .addOnFailureListener { e ->
                                    if (failed) {
                                        return@addOnFailureListener
                                    }
                                    // No shared flag like tablesRetried is kept for this step.
                                    // Each first failure within a call starts a new call of
                                    // operation6AddRestData.
                                    failed = true
                                    log.error("Failed -> operation6AddRestData try again once")
                                    operation6AddRestData()
                                }
                        }
                    }.addOnFailureListener(OnFailureListener {
                        if (failed) {
                            return@OnFailureListener
                        }
                        failed = true
                        log.error("Failed -> operation6AddRestData Image try again once")
                        operation6AddRestData()
                    })

                } else {
                    // No restaurant image: clear its link and upload the banner, if there is one
                    temp.value!!.imgRest = null
                    temp.value!!.imgWebLink = ""
                    // path and baos are filled only when a banner exists. The no-banner case
                    // writes the record and uses continue to skip the banner upload below.
                    var path = ""
                    var baos: ByteArrayOutputStream? = null
                    if (temp.value!!.banner != null) {

                        val bitmap = BitmapFactory
                            .decodeByteArray(temp.value!!.banner, 0, temp.value!!.banner!!.size)
                        baos = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                        path = mail + "/" + deviceId + "/Rest_Banner/" + temp.value!!.id
                    } else {
                        temp.value!!.banner = null
                        temp.value!!.bannerWeblink = ""

                        db.collection(mail).document(deviceId).collection("RESTAURANT_INFO")
                            .document(temp.value!!.id.toString())
                            .set(temp.value!!)
                            .addOnSuccessListener { aVoid ->
                                count++
                                if (count == saved_data.size) {
                                    if (!failed) {
                                        log.info("SuccessFull -> operation6AddRestData")
                                        operation7AddProps()
                                    }
                                }
                            }
                            .addOnFailureListener { e ->
                                if (failed) {
                                    return@addOnFailureListener
                                }
                                failed = true
                                log.error("Failed -> operation6AddRestData try again once")
                                operation6AddRestData()
                            }

                        continue
                    }

                    // Reached only with a banner, so baos and path were set above.
                    val uploadBannerTask = storageRef.child(path).putStream(ByteArrayInputStream(baos!!.toByteArray()))

                    uploadBannerTask.addOnSuccessListener {

                        val path = mail + "/" + deviceId + "/Rest_Banner/" + temp.value!!.id
                        FirebaseStorage.getInstance().reference.child(path).downloadUrl.addOnSuccessListener { uri ->

                            temp.value!!.banner = null
                            // The banner path writes a record with no image bytes, because imgRest
                            // was cleared above, while the image path keeps any banner bytes in
                            // the record.
                            temp.value!!.bannerWeblink = uri.toString()

                            db.collection(mail).document(deviceId).collection("RESTAURANT_INFO")
                                .document(temp.value!!.id.toString())
                                .set(temp.value!!)
                                .addOnSuccessListener { aVoid ->
                                    count++
                                    if (count == saved_data.size) {
                                        if (!failed) {
                                            log.info("SuccessFull -> operation6AddRestData")
                                            operation7AddProps()
                                        }
                                    }
                                }
                                .addOnFailureListener { e ->
                                    if (failed) {
                                        return@addOnFailureListener
                                    }
                                    failed = true
                                    log.error("Failed -> operation6AddRestData try again once")
                                    operation6AddRestData()
                                }
                        }

                    }.addOnFailureListener {
                        if (failed) {
                            return@addOnFailureListener
                        }
                        failed = true
                        log.error("Failed -> operation6AddRestData Banner try again once")
                        operation6AddRestData()
                    }
                }
            } catch (e: java.io.UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }

        if (saved_data.size == 0) {
            log.info("SuccessFull -> operation6AddRestData -> Size(0)")
            operation7AddProps()
        }
    }

    /**
     * Step seven. Properties are keyed by id narrowed to Int, and a null entry fails at prop!!.
     * Full success calls operation8AddUsers, and each first failure in a call reruns this step.
     */
    fun operation7AddProps() {

        val props: MutableList<Property?> = propertyService.getPropList()
        val saved_props = HashMap<Int, Property>()
        for (prop in props) {
            saved_props[prop!!.id.toInt()] = prop
        }

        var mail = ""
        if (FirebaseAuth.getInstance().currentUser != null) {
            mail = FirebaseAuth.getInstance().currentUser!!.email!!
        } else {
            return
        }

        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        db = FirebaseFirestore.getInstance()
        var propCount = 0
        var failed = false

        for (prop in saved_props) {

            db.collection(mail).document(deviceId).collection("PROPERTIES")
                .document(prop.value.id.toString())
                .set(prop.value)
                .addOnSuccessListener { aVoid ->
                    propCount++
                    if (propCount == saved_props.size) {
                        if (!failed) {
                            log.info("SuccessFull -> operation7AddProps")
                            operation8AddUsers()
                        }
                    }
                }
                .addOnFailureListener { e ->
                    if (failed) {
                        return@addOnFailureListener
                    }
                    failed = true
                    log.error("Failed -> operation7AddProps try again once")
                    operation7AddProps()
                }
        }

        if (saved_props.size == 0) {
            log.info("SuccessFull -> operation7AddProps -> Size(0)")
            operation8AddUsers()
        }
    }

    /**
     * Step eight. Users are keyed by id, full success calls operation9AddPaymentTypes, and the
     * same rerun-on-first-failure rule applies.
     */
    fun operation8AddUsers() {

        val users: MutableList<User> = userService.getUserList()
        val saved_users = HashMap<Int, User>()
        for (user in users) {
            saved_users[user.id.toInt()] = user
        }

        var mail = ""
        if (FirebaseAuth.getInstance().currentUser != null) {
            mail = FirebaseAuth.getInstance().currentUser!!.email!!
        } else {
            return
        }

        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        db = FirebaseFirestore.getInstance()
        var usersCount = 0
        var failed = false

        for (user in saved_users) {

            db.collection(mail).document(deviceId).collection("USERS")
                .document(user.value.id.toString())
                .set(user.value)
                .addOnSuccessListener { aVoid ->
                    usersCount++
                    if (usersCount == saved_users.size) {
                        if (!failed) {
                            log.info("SuccessFull -> operation8AddUsers")
                            operation9AddPaymentTypes()
                        }
                    }
                }
                .addOnFailureListener { e ->
                    if (failed) {
                        return@addOnFailureListener
                    }
                    failed = true
                    log.error("Failed -> operation8AddUsers try again once")
                    operation8AddUsers()
                }
        }

        if (saved_users.size == 0) {
            log.info("SuccessFull -> operation8AddUsers -> Size(0)")
            operation9AddPaymentTypes()
        }
    }

    /**
     * Step nine. Payment types come from getPaymentTypeListAll keyed by id, and full success calls
     * operation10AddTableCats.
     */
    fun operation9AddPaymentTypes() {

        val paymentTypes: MutableList<Payment_Type> = settingsService.getPaymentTypeListAll()
        val saved_pmt_types = HashMap<Int, Payment_Type>()
        for (pt in paymentTypes) {
            saved_pmt_types[pt.id.toInt()] = pt
        }

        var mail = ""
        if (FirebaseAuth.getInstance().currentUser != null) {
            mail = FirebaseAuth.getInstance().currentUser!!.email!!
        } else {
            return
        }

        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        db = FirebaseFirestore.getInstance()
        var pmtTypesCount = 0
        var failed = false

        for (pt in saved_pmt_types) {

            db.collection(mail).document(deviceId).collection("PAYMENT_TYPES")
                .document(pt.value.id.toString())
                .set(pt.value)
                .addOnSuccessListener { aVoid ->
                    pmtTypesCount++
                    if (pmtTypesCount == saved_pmt_types.size) {
                        if (!failed) {
                            log.info("SuccessFull -> operation9AddPaymentTypes")
                            operation10AddTableCats()
                        }
                    }
                }
                .addOnFailureListener { e ->
                    if (failed) {
                        return@addOnFailureListener
                    }
                    failed = true
                    log.error("Failed -> operation9AddPaymentTypes try again once")
                    operation9AddPaymentTypes()
                }
        }

        if (saved_pmt_types.size == 0) {
            log.info("SuccessFull -> operation9AddPaymentTypes -> Size(0)")
            operation10AddTableCats()
        }
    }

    /**
     * Clears the shared list first, so only the observer passed last receives notifyObservers
     * events.
     */
    fun registerObserver(observer: CashRefreshObserver) {
        AppData.mCashRefreshObservers.clear()
        AppData.mCashRefreshObservers.add(observer)
    }

    /**
     * Uploads the sync tables through mealRepository. Without waiting for those writes, it then
     * asks mealRepository to publish version, settings, restaurant state, currency, device data,
     * remote users and global settings. These calls run even when no user is signed in.
     */
    fun saveSyncTables() {
        val syncTableList = onlineSyncTableService.syncTableList
        val tableMap = convertListToMap(syncTableList)
        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) {

            val database = firebaseAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(mealRepository.context.contentResolver, Settings.Secure.ANDROID_ID)

            mealRepository.db = FirebaseFirestore.getInstance()
            for (entry in tableMap.entries) {
                // Each entry is written under its id, and the listener objects receive the
                // repository and the entry.
                mealRepository.db!!.collection(database).document(androidId).collection("SYNC_TABLES").document(entry.value.id!!.toString()).set(entry.value)
                        .addOnSuccessListener(OnSuccessSyncTable(mealRepository, entry)).addOnFailureListener(OnFailureSyncTable(mealRepository))
            }
        }
        mealRepository.addVersion()
        mealRepository.addSettings()
        mealRepository.addRestaurantState()
        mealRepository.addCurrency()
        mealRepository.addUserDeviceData()
        mealRepository.addRemoteUser(userService.cloudUserList)
        mealRepository.addRemoteUserToMaster(userService.cloudUserList)
        mealRepository.addWaiterKitchenStableVersion()
        // isDayEndOnMaster is true only for "1". A missing setting is created as "0" and read as
        // false.
        if (settingsService.getValue("isDayEndOnMaster") != null)
            AppData.isDayEndOnMaster = settingsService.getValue("isDayEndOnMaster") == "1"
        else {
            settingsService.insertOrUpdate("isDayEndOnMaster", "0")
            AppData.isDayEndOnMaster = false
        }

        // Global settings are published after the day-end flag has been settled.
        mealRepository.addCloudGlobalSettings()



    }

    /**
     * From syncCloudOperations, tenantId receives the running count and subTenantId the map size
     * at that moment, and both go to the success listener unchanged. The operation is stored in
     * CLOUD_SYNC_OPERATIONS under its own id, so reporting it again replaces the earlier document,
     * and clearOldSyncOp later prunes old ones.
     */
    fun sendCloudOpAndConfirmSync(operation: CloudOperation, tenantId: Int, subTenantId: Int) {
        log.info("jordan sendCloudOpAndConfirmSync " + operation.tableName)
        val firebaseAuth = FirebaseAuth.getInstance()

        if (firebaseAuth.currentUser != null) {

            val database = firebaseAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            db = FirebaseFirestore.getInstance()
            db.collection(database).document(androidId).collection("CLOUD_SYNC_OPERATIONS").document(operation.id.toString())
                    .set(operation)
                    .addOnSuccessListener(OnSuccessCloudOperation(operation, this, tenantId, subTenantId)).addOnFailureListener(OnFailureCloudOperation(this))
        }

    }

    /**
     * A later entry with the same id replaces an earlier one, and id!! throws for an entry without
     * an id.
     */
    private fun convertListToMap(list: List<OnlineSyncTable>): MutableMap<Int, OnlineSyncTable> {
        val map: MutableMap<Int, OnlineSyncTable> = HashMap()
        list.forEach { map[it.id!!.toInt()] = it }
        return map
    }

    // Keeps only the most recently registered observer.
    fun registerObserver(observer: CashSyncObserver) {
        val cashSyncObservers = AppData.mCashSyncObservers
        cashSyncObservers.clear()
        cashSyncObservers.add(observer)
    }
}
