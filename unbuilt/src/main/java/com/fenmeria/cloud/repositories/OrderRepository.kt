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

/**
 * Copies local records to Firestore, with images going to Firebase Storage. The services are
 * supplied by inject() during construction, not through the constructor.
 */
class OrderRepository(var context: Context, var recordDbOperationService: RecordDbOperationService) {
    val log: Logger = LoggerFactory.getLogger(OrderRepository::class.java)
    /**
     * inject() runs before the property initializers declared below it, so isRestaurantInfoSuccess
     * is set to false after injection. The injected lateinit fields have no initializer, so they
     * keep their injected values.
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

    @Inject
    lateinit var mealCategoryService: MealCategoryService

    @Inject
    lateinit var mealService: MealService

    @Inject
    lateinit var customerService: CustomerService

    @Inject
    lateinit var cloudOperationService: CloudOperationService

    @Inject
    lateinit var rezervationService: RezervationService

    @Inject
    lateinit var restaurantDataService: RestaurantDataService

    @Inject
    lateinit var onlineSyncTableService: OnlineSyncTableService

    /**
     * db is not set in the constructor. It must be assigned before syncCloudOperations runs, or
     * the first access throws UninitializedPropertyAccessException.
     */
    lateinit var db: FirebaseFirestore
    lateinit var mealRepository: OnlineOrdersAddRepository
    var isRestaurantInfoSuccess = false

    // Pushes every pending cloud operation to the account/device documents in Firestore
    // (images go to Storage first) and counts each finished operation towards the sync confirmation.
    private fun <K> syncCloudOperations(hashCloudOperation: HashMap<K, CloudOperation>, mail: String, deviceId: String){
        // The loop only starts the writes. Counting, status changes and removal from the map
        // happen in the callbacks. K matters only as the key passed back to remove().
        log.info("dana addSyncActionInProgress")
        // countSync is shared by every callback started in this call. It counts operations that
        // have finished, whether written or skipped.
        var countSync = 0
        for (hash in hashCloudOperation){
            // An entry whose tableName or operationType matches no branch is not counted, not
            // confirmed and not removed from the map.
            if(hash.value.tableName == Constants.TableName.CUSTOMERS.description){
                // Documents live at <mail>/<deviceId>/CUSTOMER/<itemId>, so each account and
                // device keeps its own copy of every table.
                var  customerRef = db.collection(mail)
                    .document(deviceId).collection("CUSTOMER")
                    .document(hash.value.itemId.toString())
                // Customers and orders are looked up with itemId as it is; the other tables
                // convert it with toInt() first.
                val customer = customerService?.getCustomer(hash.value.itemId)
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    // With no local customer, INSERT is counted and confirmed without a write. Its
                    // status is not set to SYNC and it stays in the map.
                    if(customer != null) {
                        customerRef.set(customer)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?> {
                                override fun onSuccess(p0: Void?) {
                                    // The counter is raised before it is stored, so the first
                                    // operation to finish is saved with 1, the second with 2, and
                                    // so on. The order follows completion, not map order.
                                    countSync++
                                    cloudOperationService!!.updateCloudOperation(
                                        hash.value.id,
                                        CloudOperationStatus.SYNC.name, countSync
                                    )
                                    // The count and the map size are read when this callback runs.
                                    // With three entries, the first success passes 1 and 3; its
                                    // entry is then removed, so the next success passes 2 and 2.
                                    sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                                    // After each success, every other operation still flagged
                                    // isSyncing is set back to WAITING with order 0. isSyncing!!
                                    // throws if the flag is null.
                                    for (hashOp in hashCloudOperation) {
                                        if (hashOp.value.isSyncing!! && hashOp.value.id != hash.value.id) {
                                            cloudOperationService!!.updateCloudOperation(
                                                hashOp.value.id,
                                                CloudOperationStatus.WAITING.name, 0
                                            )
                                        }
                                    }
                                    // The finished operation leaves the map here, which lowers the
                                    // size that later callbacks pass on.
                                    hashCloudOperation.remove(hash.key)
                                }
                            })
                    }else {
                        // Same skip rule as for INSERT: counted and confirmed, but no SYNC status
                        // and no removal from the map.
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync, hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.UPDATE.code){
                    // UPDATE uses set() just as INSERT does, so it overwrites the whole document
                    // and creates it if it is missing.
                    if(customer != null){
                        customerRef.set(customer)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                    // DELETE needs no local record, so it runs even when the lookup above returned
                    // null.
                    customerRef.delete()
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(p0: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(p0: Void?) {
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
                // Meals use the same layout under <mail>/<deviceId>/MEAL/<itemId>. When an image
                // is present, the image is uploaded to Storage before any Firestore write.
                var  mealRef = db.collection(mail)
                    .document(deviceId).collection("MEAL")
                    .document(hash.value.itemId.toString())
                var meal = mealService!!.getMeal(hash.value.itemId.toInt())
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(meal != null){

                        try {
                            val storage: FirebaseStorage = FirebaseStorage.getInstance()
                            val storageRef = storage.reference
                            if(meal.imgMeal != null){
                                // decodeByteArray returns null for bytes it cannot decode, and
                                // compress() then throws a NullPointerException. The
                                // UnsupportedEncodingException catch below does not cover that
                                // exception.
                                val bmp = BitmapFactory.decodeByteArray(meal.imgMeal, 0, meal.imgMeal.size)
                                val baos = ByteArrayOutputStream()
                                // The stored bytes are re-encoded as PNG. PNG is lossless, so the
                                // quality value 100 does not change the output.
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
                                val data = baos.toByteArray()
                                val path: String = "" + meal.id
                                // The Storage path is mail/deviceId/meal id/meal name, so meal 12
                                // named Soup goes to mail/deviceId/12/Soup. A later upload with
                                // the same id and name replaces that object.
                                val mountainsRef = storageRef.child(mail + "/" + deviceId + "/" + path + "/" + meal.mealName)
                                val uploadTask = mountainsRef.putStream(ByteArrayInputStream(data))
                                uploadTask.addOnSuccessListener(object : OnSuccessListener<UploadTask.TaskSnapshot?> {
                                    // The link repeats the upload path with %2F, the URL-encoded
                                    // slash, between the parts. For meal 12 named Soup it ends in
                                    // deviceId%2F12%2FSoup, so it must stay in step with the child
                                    // path used for the upload.
                                    override fun onSuccess(taskSnapshot: UploadTask.TaskSnapshot?) {
                                        // taskSnapshot.getMetadata() contains file metadata such as size, content-type, and download URL.
                                        val url: String = Constants.ORDER_FOR_ME_CLOUD_STORAGE_BUCKET + mail + Constants.ZERO_SLASH + deviceId + "%2F" + meal.id + "%2F" + meal.mealName
                                        // update() changes only imgWebLink and fails when the MEAL
                                        // document does not exist yet, which leads to the failure
                                        // listener below. The other meal fields are not written in
                                        // this branch.
                                        db.collection(mail).document(deviceId).collection("MEAL").document(meal.id.toString())
                                            .update("imgWebLink", url)
                                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                                override fun onSuccess(p0: Void?) {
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
                                                // A failed link update still counts as finished. It
                                                // is stored as WAITING with order 0, confirmed, and
                                                // removed from this call's map.
                                                override fun onFailure(p0: java.lang.Exception) {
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
                                                // Firestore calls every attached failure listener,
                                                // so this empty one runs alongside the one above and
                                                // adds nothing.
                                                override fun onFailure(p0: java.lang.Exception) {
                                                }
                                            })
                                    }
                                })
                                        .addOnFailureListener(object : OnFailureListener {
                                            // A failed upload is handled like a failed link
                                            // update: counted, stored as WAITING with order 0,
                                            // confirmed and removed from the map. The Firestore
                                            // update is not attempted.
                                            override fun onFailure(p0: java.lang.Exception) {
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
                                // In this branch the MEAL document is written with an empty
                                // kitchenName. The change is made on the object that mealService
                                // returned.
                                meal.kitchenName = ""
                                var  mealRef = db.collection(mail)
                                    .document(deviceId).collection("MEAL")
                                    .document(meal.id.toString())
                                mealRef.set(meal)
                                    .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                        override fun onSuccess(p0: Void?) {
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
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            }
                        } catch (e: UnsupportedEncodingException) {
                            // Only UnsupportedEncodingException is caught. Any other exception
                            // thrown while preparing an image leaves the loop, so operations later
                            // in the map are not started in this call.
                            e.printStackTrace()
                        }
                    }else {
                        countSync++
                        sendCloudOpAndConfirmSync(hash.value, countSync,  hashCloudOperation.size)
                    }
                }
                else if(hash.value.operationType == Constants.CloudOperationType.UPDATE.code){
                    // UPDATE repeats the INSERT steps for meals, including the image upload, the
                    // link update and the kitchenName reset.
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
                                        db.collection(mail).document(deviceId).collection("MEAL").document(meal.id.toString())
                                            .update("imgWebLink", url)
                                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                                override fun onSuccess(p0: Void?) {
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
                                                override fun onFailure(p0: java.lang.Exception) {
                                                }
                                            })
                                    }
                                })
                                        .addOnFailureListener(object : OnFailureListener {
                                            override fun onFailure(p0: java.lang.Exception) {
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
                                        override fun onSuccess(p0: Void?) {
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
                                        override fun onFailure(p0: java.lang.Exception) {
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
                    // Only the MEAL document is deleted; nothing is removed from Storage here.
                    mealRef.delete()
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(p0: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(p0: Void?) {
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
                // Meal categories follow the customer pattern under
                // <mail>/<deviceId>/MEAL_CATEGORY/<itemId>.
                var  categoryRef = db.collection(mail)
                    .document(deviceId).collection("MEAL_CATEGORY")
                    .document(hash.value.itemId.toString())
                val category = mealCategoryService!!.getMealCategoryWithId(hash.value.itemId.toInt())
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(category != null){
                        categoryRef.set(category)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                    if(category != null){
                        categoryRef.set(category)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                            override fun onFailure(p0: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(p0: Void?) {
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
                // Properties follow the customer pattern under
                // <mail>/<deviceId>/PROPERTIES/<itemId>.
                var  propertyRef = db.collection(mail)
                    .document(deviceId).collection("PROPERTIES")
                    .document(hash.value.itemId.toString())
                val property = propertyService!!.getProperty(hash.value.itemId.toInt())
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(property != null){
                        propertyRef.set(property)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                            override fun onFailure(p0: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(p0: Void?) {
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
                // Tables follow the customer pattern under <mail>/<deviceId>/TABLES/<itemId>.
                var  tableRef = db.collection(mail)
                    .document(deviceId).collection("TABLES")
                    .document(hash.value.itemId.toString())
                val table = tableService!!.getTable(hash.value.itemId.toInt())
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(table != null){
                        tableRef.set(table)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                            override fun onFailure(p0: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(p0: Void?) {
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
                // Users follow the customer pattern under <mail>/<deviceId>/USERS/<itemId>.
                var  userRef = db.collection(mail)
                    .document(deviceId).collection("USERS")
                    .document(hash.value.itemId.toString())
                val user = userService!!.getUser(hash.value.itemId.toInt())
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(user != null){
                        userRef.set(user)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                            override fun onFailure(p0: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(p0: Void?) {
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
                // The single record from getData() is read for every operation type. The code does
                // not check it for null before use.
                val restaurantData = restaurantDataService!!.getData()
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    try {
                        var storageRef = FirebaseStorage.getInstance().reference
                        // Only one image is sent per operation: imgRest when it is present,
                        // otherwise the banner. When either image is present, only its link field
                        // is updated and the rest of the record is not written.
                        if(restaurantData.imgRest == null){
                            // imgRest is already null at this point. These cleared fields reach
                            // Firestore only when banner is also null, because only that branch
                            // writes the whole record.
                            restaurantData.imgRest = null
                            restaurantData.imgWebLink = ""
                            log.info("addRestData 9 restaurantData.value->" + restaurantData)
                            if(restaurantData.banner != null){
                                val bmp = BitmapFactory.decodeByteArray(restaurantData.banner, 0, restaurantData.banner.size)
                                val baos = ByteArrayOutputStream()
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
                                val data = baos.toByteArray()
                                val path: String = "" + restaurantData.id
                                // The banner goes to mail/deviceId/Rest_Banner/<restaurant id>,
                                // for example mail/deviceId/Rest_Banner/1 for id 1.
                                val mountainsRef = storageRef.child(mail + "/" + deviceId + "/Rest_Banner/" + path)
                                val uploadTask = mountainsRef.putStream(ByteArrayInputStream(data))
                                uploadTask.addOnSuccessListener(object : OnSuccessListener<UploadTask.TaskSnapshot?> {
                                    // After the upload, bannerWeblink is set to the same path
                                    // joined with %2F. update() fails if RESTAURANT_INFO has no
                                    // document for this id yet.
                                    override fun onSuccess(taskSnapshot: UploadTask.TaskSnapshot?) {
                                        // taskSnapshot.getMetadata() contains file metadata such as size, content-type, and download URL.
                                        db.collection(mail).document(deviceId)
                                            .collection("RESTAURANT_INFO").document(restaurantData.id.toString())
                                            .update("bannerWeblink", Constants.ORDER_FOR_ME_CLOUD_STORAGE_BUCKET + mail + Constants.ZERO_SLASH + deviceId + "%2FRest_Banner%2F" + restaurantData.id)
                                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                                override fun onSuccess(p0: Void?) {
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
                                                override fun onFailure(p0: Exception) {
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
                                            // A failed restaurant image upload is not counted,
                                            // keeps its status and stays in the map. The meal
                                            // branches handle a failed upload differently.
                                            override fun onFailure(p0: java.lang.Exception) {
                                            }
                                        })
                            }else{
                                // With no images at all, both image fields are cleared. The whole
                                // record is then written with set(), which replaces every field of
                                // an existing RESTAURANT_INFO document.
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
                                        override fun onFailure(p0: java.lang.Exception) {
                                        }
                                    })
                            }
                        }else{
                            // Only imgRest is uploaded here; banner is not looked at in this
                            // branch.
                            log.info("addRestData  if(restaurantData.value.imgRest != null){")
                            val bmp = BitmapFactory.decodeByteArray(restaurantData.imgRest, 0, restaurantData.imgRest.size)
                            val baos = ByteArrayOutputStream()
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
                            val data = baos.toByteArray()
                            val path: String = "" + restaurantData.id
                            // The restaurant image goes to mail/deviceId/Rest_Image/<restaurant
                            // id>, and the link written after the upload must encode the same
                            // path.
                            val mountainsRef = storageRef.child(mail + "/" + deviceId + "/Rest_Image/" + path)
                            val uploadTask = mountainsRef.putStream(ByteArrayInputStream(data))
                            uploadTask.addOnSuccessListener(object : OnSuccessListener<UploadTask.TaskSnapshot?> {
                                override fun onSuccess(taskSnapshot: UploadTask.TaskSnapshot?) {
                                    // taskSnapshot.getMetadata() contains file metadata such as size, content-type, and download URL.
                                    db.collection(mail).document(deviceId)
                                        .collection("RESTAURANT_INFO").document(restaurantData.id.toString())
                                        .update("imgWebLink", Constants.ORDER_FOR_ME_CLOUD_STORAGE_BUCKET + mail + Constants.ZERO_SLASH + deviceId + "%2FRest_Image%2F" + restaurantData.id)
                                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                            override fun onSuccess(p0: Void?) {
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
                                            override fun onFailure(p0: Exception) {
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
                                        override fun onFailure(p0: java.lang.Exception) {
                                        }
                                    })
                        }
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }

                } else  if(hash.value.operationType == Constants.CloudOperationType.UPDATE.code){
                    try {
                        var storageRef = FirebaseStorage.getInstance().reference
                        // UPDATE checks imgRest first, but it takes the same three paths as INSERT
                        // with the same results.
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
                                    db.collection(mail).document(deviceId)
                                        .collection("RESTAURANT_INFO").document(restaurantData.id.toString())
                                        .update("imgWebLink", Constants.ORDER_FOR_ME_CLOUD_STORAGE_BUCKET + mail + Constants.ZERO_SLASH + deviceId + "%2FRest_Image%2F" + restaurantData.id)
                                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                            override fun onSuccess(p0: Void?) {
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
                                            override fun onFailure(p0: Exception) {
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
                                        override fun onFailure(p0: java.lang.Exception) {
                                        }
                                    })
                        }else{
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
                                                override fun onSuccess(p0: Void?) {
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
                                                override fun onFailure(p0: Exception) {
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
                                            override fun onFailure(p0: java.lang.Exception) {
                                            }
                                        })
                            }else{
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
                                        override fun onFailure(p0: java.lang.Exception) {
                                        }
                                    })
                            }
                        }
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                }
                else  if(hash.value.operationType == Constants.CloudOperationType.DELETE.code){
                    // DELETE names the document by itemId, while INSERT and UPDATE name it by
                    // restaurantData.id. The delete reaches the written document only when the two
                    // are equal.
                    var restaurantRef = db.collection(mail)
                        .document(deviceId).collection("RESTAURANT_INFO")
                        .document(hash.value.itemId.toString())
                    // Only the RESTAURANT_INFO document is deleted; the Rest_Image and Rest_Banner
                    // objects in Storage stay.
                    restaurantRef.delete()
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(p0: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(p0: Void?) {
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
                // Payment types are read through settingsService and follow the customer pattern
                // under PAYMENT_TYPES.
                var  paymentRef = db.collection(mail)
                    .document(deviceId).collection("PAYMENT_TYPES")
                    .document(hash.value.itemId.toString())
                val payment = settingsService!!.getPaymentTypeWithId(hash.value.itemId.toInt())
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(payment != null){
                        paymentRef.set(payment)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                            override fun onFailure(p0: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(p0: Void?) {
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
                // Table categories follow the customer pattern under TABLE_CATEGORY.
                var  tableCategoryRef = db.collection(mail)
                    .document(deviceId).collection("TABLE_CATEGORY")
                    .document(hash.value.itemId.toString())
                val tableCategory = tableCategoryService!!.getTableCategory(hash.value.itemId.toInt())
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(tableCategory != null){
                        tableCategoryRef.set(tableCategory)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                            override fun onFailure(p0: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(p0: Void?) {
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
                // User authorizations are read through userService and follow the customer pattern
                // under USER_AUTHORIZATIONS.
                var  userAuthRef = db.collection(mail)
                    .document(deviceId).collection("USER_AUTHORIZATIONS")
                    .document(hash.value.itemId.toString())
                val userAuth = userService!!.getUserAuth(hash.value.itemId.toInt())
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(userAuth != null){
                        userAuthRef.set(userAuth)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                            override fun onFailure(p0: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(p0: Void?) {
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
                // Reservations follow the customer pattern under REZERVATION.
                var  rezervationRef = db.collection(mail)
                    .document(deviceId).collection("REZERVATION")
                    .document(hash.value.itemId.toString())
                val rezervation = rezervationService!!.getRezervation(hash.value.itemId.toInt())
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(rezervation != null){
                        rezervationRef.set(rezervation)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                            override fun onFailure(p0: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(p0: Void?) {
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
                // Orders are stored under ORDERS. INSERT and UPDATE skip an order whose id is 0,
                // and UPDATE also writes only for the newest pending operation.
                var  orderRef = db.collection(mail)
                    .document(deviceId).collection("ORDERS")
                    .document(hash.value.itemId.toString())
                val order = orderService!!.getOrder(hash.value.itemId)
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    // A missing order, or one whose id is 0, is not written. It is still counted
                    // and passed to sendCloudOpAndConfirmSync, but its status is not set to SYNC
                    // and it stays in the map.
                    if(order != null && order.id.toInt() != 0){
                        // The meal lines, meal properties, edit history and payments must be
                        // attached before set() is called, because the single ORDERS document
                        // carries the whole order with these lists as fields.
                        order!!.orderMealList = orderService!!.getOrderMealList(order!!.id)
                        order!!.orderMealPropertyList = orderService!!.getOrderMealPropertyListByOrder(order!!.id)
                        order!!.editHistory = orderService!!.getOrderEditHistoryList(order!!)
                        order!!.paymentList = orderService!!.getOrderPaymentList(order.id)
                        orderRef.set(order)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                    // Every UPDATE writes the order as it stands now, so only the newest pending
                    // operation for this item needs to write it. An older one is counted and
                    // confirmed without a write. It keeps its stored status and stays in the map.
                    val  cloudOperations = cloudOperationService!!.getLastCloudOperationOfTableItem(Constants.TableName.ORDER.description, hash.value.itemId.toInt())
                    if(order != null && cloudOperations != null && cloudOperations.id == hash.value.id && order.id.toInt() != 0){
                        order!!.orderMealList = orderService!!.getOrderMealList(order!!.id)
                        order!!.orderMealPropertyList = orderService!!.getOrderMealPropertyListByOrder(order!!.id)
                        order!!.editHistory = orderService!!.getOrderEditHistoryList(order!!)
                        order!!.paymentList = orderService!!.getOrderPaymentList(order.id)
                        orderRef.set(order)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                    // The attached lists are fields of the order document, so deleting it removes
                    // them from the cloud as well.
                    orderRef.delete()
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(p0: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(p0: Void?) {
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
                // Pocket orders are stored under POCKET_ORDERS.
                var  pocketRef = db.collection(mail)
                    .document(deviceId).collection("POCKET_ORDERS")
                    .document(hash.value.itemId.toString())
                val pocket = pocketOrderService!!.getPocketOrder(hash.value.itemId.toInt())
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(pocket != null){
                        pocketRef.set(pocket)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                    // Pocket orders follow the same newest-operation rule as orders, but without
                    // the id 0 check.
                    val  cloudOperations = cloudOperationService!!.getLastCloudOperationOfTableItem(Constants.TableName.POCKET_ORDERS.description, hash.value.itemId.toInt())
                    if(pocket != null && cloudOperations != null && cloudOperations.id == hash.value.id){
                        pocketRef.set(pocket)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                            override fun onFailure(p0: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(p0: Void?) {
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
                // Order tables are read through orderService and stored under ORDER_TABLE.
                var  orderTableRef = db.collection(mail)
                    .document(deviceId).collection("ORDER_TABLE")
                    .document(hash.value.itemId.toString())
                val orderTable = orderService!!.getOrderTable(hash.value.itemId.toInt())
                if(hash.value.operationType == Constants.CloudOperationType.INSERT.code){
                    if(orderTable != null){
                        orderTableRef.set(orderTable)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                    // Order tables follow the same newest-operation rule as orders, but without
                    // the id 0 check.
                    val  cloudOperations = cloudOperationService!!.getLastCloudOperationOfTableItem(Constants.TableName.ORDER_TABLE.description, hash.value.itemId.toInt())
                    if(orderTable != null && cloudOperations != null && cloudOperations.id == hash.value.id){
                        orderTableRef.set(orderTable)
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(p0: java.lang.Exception) {
                                }
                            })
                            .addOnSuccessListener(object : OnSuccessListener<Void?>{
                                override fun onSuccess(p0: Void?) {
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
                            override fun onFailure(p0: java.lang.Exception) {
                            }
                        })
                        .addOnSuccessListener(object : OnSuccessListener<Void?>{
                            override fun onSuccess(p0: Void?) {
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
}
