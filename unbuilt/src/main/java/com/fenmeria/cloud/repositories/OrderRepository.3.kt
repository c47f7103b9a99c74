package com.fenmeria.cloud.repositories

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.Settings
import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.fenmeria.cloud.models.OrderCloud
import com.fenmeria.cloud.models.PocketOrderCloud
import com.fenmeria.cloud.models.RestourantInfo
import com.fenmeria.cloud.models.SubscriberHistory
import com.fenmeria.cloud.models.SubscriberInfo
import com.fenmeria.cloud.models.UserInfo
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.TableModel
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.UnsupportedEncodingException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

// Writes meals, orders, restaurant, user and subscriber data to Firestore and storage,
// clears old cloud records and computes the cloud version.
class OrderRepository(@JvmField var context: Context) {

    lateinit var db: FirebaseFirestore

    /**
     * Uploads one meal and starts the next only from a completion listener, so meals go one at a
     * time in list order. element must be a valid index of mealList. A signed-in user with an
     * email is required, or the !! throws.
     */
    fun addMealToStorageProcesssSingle(mealList:List<Meal>, element:Int){
        val mAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null) {
            val userPath = mAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver,
                Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var uploadFailed = false
            var position = element
            // Reads from the original list, so each recursive call sees the same list and advances
            // by index.
            val meal = mealList[element]
            try {
                val storage = FirebaseStorage.getInstance()
                val storageRef = storage.reference
                if(meal.imgMeal!=null) {
                    val image = BitmapFactory.decodeByteArray(meal.imgMeal, 0, meal.imgMeal!!.size)
                    val outputStream = ByteArrayOutputStream()
                    // Re-encodes to PNG, whatever format the stored bytes had; PNG ignores the
                    // quality argument.
                    image.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                    val data = outputStream.toByteArray()
                    // The storage path is email/androidId/mealId/mealName, so meals with the same
                    // id and name replace each other's image.
                    val childRef =
                        storageRef.child(userPath + "/" + androidId + "/" + meal.id + "/" + meal.mealName)
                    val uploadTask =
                        childRef.putStream(ByteArrayInputStream(outputStream.toByteArray()))
                    uploadTask.addOnSuccessListener {

                        // Cleared before writing so the image bytes go only to storage and not
                        // into the Firestore document. This also mutates the caller's Meal object.
                        meal.imgMeal = null

                        db.collection(userPath).document(androidId).collection("MEAL")
                            .document(meal.id.toString())
                            .set(meal).addOnSuccessListener {
                                // The last index stops the chain. If uploadFailed is set, this
                                // meal's successors are not uploaded.
                                if (position < mealList.size - 1 && !uploadFailed) {
                                    //recursive
                                    addMealToStorageProcesssSingle(mealList, position + 1)
                                }
                            }
                            .addOnFailureListener {
                                // A failed Firestore write still moves on to the next meal. A
                                // failed image upload does not, because only the upload's success
                                // listener continues.
                                if (position < mealList.size - 1) {
                                    //recursive
                                    addMealToStorageProcesssSingle(mealList, position + 1)
                                }
                            }
                    }.addOnFailureListener {
                        // Handle unsuccessful uploads
                        uploadFailed = true
                    }
                }
                else{
                    meal.kitchenName=""
                    db.collection(userPath).document(androidId).collection("MEAL")
                        .document(meal.id.toString())
                        .set(meal).addOnSuccessListener {
                            // A failed write here sets uploadFailed but never recurses, so the
                            // chain ends at this meal.
                            if (position < mealList.size - 1 && !uploadFailed) {
                                //recursive
                                addMealToStorageProcesssSingle(mealList, position + 1)
                            }
                        }.addOnFailureListener {
                            uploadFailed = true
                        }
                }


            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()

            }


        }
    }
    /**
     * Each order's document id is its orderId, not the map key. Equal orderIds overwrite one
     * another.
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
            // Rewrites the device document once per order. An empty map writes neither orders nor
            // restaurant info.
            db.collection(collectionPath).document(deviceId)
                .set(restourantInfo)
                .addOnSuccessListener {
                }

        }


    }

    fun addRecorOrder (orderCloudList:HashMap<Long, PocketOrderCloud>, collectionPath:String, deviceId:String){
        db = FirebaseFirestore.getInstance()
        for (orderCloud in orderCloudList.entries.iterator()) {
            // The document id is orderNumber, so a repeated number replaces the earlier document.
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

    fun addUserInfo (userInfos:HashMap<Int, UserInfo>, collectionPath:String, deviceId:String){
        db = FirebaseFirestore.getInstance()
        for (user in userInfos.entries.iterator()) {
            // The map key becomes the document id.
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
            // Writes to the same USER_INFO collection as addUserInfo, so equal keys replace each
            // other's documents.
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

    fun addSubscriberInfo (subscriberInfo:SubscriberInfo, collectionPath:String, deviceId:String){
        db = FirebaseFirestore.getInstance()
        val mAuth = FirebaseAuth.getInstance()
        val user = mAuth.currentUser
        // Throws if no user is signed in.
        val userId = user!!.uid
        // There is one document per productName, and a new set replaces the previous subscriber
        // info for that product.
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

    fun addSubHistoryInfo (subscriberHistory:SubscriberHistory){
        db = FirebaseFirestore.getInstance()
        val mAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null) {
            val userPath = mAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver,
                Settings.Secure.ANDROID_ID)
            // The document id is the history date string, so two entries with the same date keep
            // only the last.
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
     * Always stores the current time as "lastCloudVersion" and returns it. Any earlier stored
     * value is read but then overwritten. yyyyMMddHHmmss gives a 14-digit number, so later times
     * compare as larger Longs.
     */
    fun checkCloudVersion():Long{
        var cloudVersion:Long
        // Formats in the device's default time zone.
        val dateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        if(settingsService.getValue("lastCloudVersion")!=null) {
            cloudVersion = settingsService.getValue("lastCloudVersion").toLong()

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
     * Frees every table linked to the given master table, excluding the master by name. Linked
     * tables are reset to EMPTY with orderId -1 and no master.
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
                    tableService.update(it)
                }
            }
        }
        catch (e:Throwable){
            // Any failure stops the loop, and tables already updated stay updated.
            e.printStackTrace()
        }

    }


    fun clearPocketOrdersonUpdate(){
        val mAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null) {
            val userPath = mAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver,
                Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var deletedCount = 0
            var isDeleted = false
            // Deletes run as separate requests with no batch, so some may succeed while others
            // fail.
            db.collection(userPath).document(androidId).collection("POCKET_ORDERS").get()
                .addOnSuccessListener { orders ->
                for(order in orders) {
                    val longItem = LongArray(1)
                    // Reread for every document in the snapshot.
                    if(settingsService.getValue("updateDateTime")!= null)
                        longItem[0]= settingsService.getValue("updateDateTime").toLong()
                    else{
                        checkCloudVersion()
                        longItem[0]= settingsService.getValue("updateDateTime").toLong()
                    }

                    // A stored value of zero or less skips deletion for that document.
                    if (longItem[0] > 0) {
                        val orderDate = order.getString("orderTime")
                        val format = SimpleDateFormat("yyyyMMddHHmmss")
                        // orderTime is parsed as yyyyMMddHHmmss in local time.
                        val cloudDate = format.parse(orderDate)
                        // The stored "updateDateTime" is passed to Date(Long), so it is taken as
                        // epoch milliseconds. An order is removed only if its orderTime is
                        // strictly earlier.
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

    fun clearOldRequest(){
        val mAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null) {
            val userPath = mAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver,
                Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            // Requests are only removed when this runs, so stale ones remain until the next call.
            db.collection(userPath).document(androidId).collection("CLOUD_USER_REQUESTS").get()
                .addOnSuccessListener { request ->
                    for(req in request) {
                        var requestDate: Date?
                        val requestString = req.getString("requestDate")
                        // An empty requestDate is skipped and that request is kept.
                        if (requestString != "") {
                            val format = SimpleDateFormat("yyyyMMddHHmmss")
                            requestDate = format.parse(requestString)
                            // Requests older than five minutes are removed
                            val mostRecent = Calendar.getInstance()
                            // The cutoff is taken per document from the current time, so a long
                            // loop moves it slightly forward.
                            mostRecent.add(Calendar.MINUTE, -5)
                            // A request exactly five minutes old is kept, because before() is
                            // strict.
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
                        // An empty syncDate is skipped and that operation is kept.
                        if (requestString != "") {
                            val format = SimpleDateFormat("yyyyMMddHHmmss")
                            syncDate = format.parse(requestString)
                            // Sync operations older than five minutes are removed
                            val mostRecent = Calendar.getInstance()
                            mostRecent.add(Calendar.MINUTE, -5)
                            // An operation exactly five minutes old is kept, because before() is
                            // strict.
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

    fun clearCloudUsersonUpdate(){
        val mAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null) {
            val userPath = mAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver,
                Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            var deletedCount = 0
            var isDeleted = false
            // Works like clearPocketOrdersonUpdate but on CLOUD_USERS, keyed on requestDate
            // instead of orderTime.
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
                            // The cutoff is the stored "updateDateTime" read as epoch
                            // milliseconds. Only strictly earlier requestDates are deleted.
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

}
