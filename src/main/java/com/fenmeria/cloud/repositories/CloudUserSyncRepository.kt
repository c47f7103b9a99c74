/*
 * Applies changes that arrive from the cloud to the local database, and merges several orders into
 * one. applyCloudOperationAndNotify picks a branch by table name and operation type. Inserts and
 * updates query Firestore under the path masterMail/masterDeviceId/<collection> and pass the
 * result to a listener class for that table. Deletes run on the local service at once. A
 * caller-owned hashCheck map keyed by operation id tracks progress: an entry is finished once its
 * value is no longer 0, and when no 0 remains the sync observers get "updateEnded". The services
 * come from the application component during construction, so that component must exist before an
 * instance is created.
 */
package com.fenmeria.cloud.repositories

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.cloud.models.CloudUserRequest
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudRequest
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.ReposException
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
import com.fenmeria.services.UserServiceImpl
import java.net.NetworkInterface
import java.util.Collections
import java.util.HashMap
import javax.inject.Inject
import org.slf4j.LoggerFactory

/**
 * Holds the services and the Firestore handle used by the sync listeners, which receive this
 * instance and call back into its methods.
 */
class CloudUserSyncRepository(context: Context) {

    val log = LoggerFactory.getLogger(CloudUserSyncRepository::class.java)!!

    /**
     * Assigned FirebaseFirestore.getInstance() inside each method before use; reading it before
     * any of those methods has run throws UninitializedPropertyAccessException.
     */
    lateinit var db: FirebaseFirestore

    @Inject
    lateinit var mealService: MealService

    @Inject
    lateinit var orderService: OrderService

    @Inject
    lateinit var pocketOrderService: PocketOrderService

    @Inject
    lateinit var customerService: CustomerService

    @Inject
    lateinit var settingsService: SettingsService

    @Inject
    lateinit var userService: UserService

    @Inject
    lateinit var tableService: TableService

    @Inject
    lateinit var onlineSyncTableService: OnlineSyncTableService

    @Inject
    lateinit var mealCategoryService: MealCategoryService

    @Inject
    lateinit var restaurantDataService: RestaurantDataService

    @Inject
    lateinit var propertyService: PropertyService

    @Inject
    lateinit var tableCategoryService: TableCategoryService

    @Inject
    lateinit var rezervationService: RezervationService

    @Inject
    lateinit var cloudOperationService: CloudOperationService


    /**
     * Every getter result is asserted with !!, so construction throws NullPointerException if the
     * component or any one of these services is null.
     */
    init {
        mealService = AppData.dagger2Application.component!!.mealService!!
        orderService = AppData.dagger2Application.component!!.orderService!!
        pocketOrderService =  AppData.dagger2Application.component!!.pocketOrderService!!
        customerService = AppData.dagger2Application.component!!.customerService!!
        settingsService = AppData.dagger2Application.component!!.settingsService!!
        userService = AppData.dagger2Application.component!!.userService!!
        tableService = AppData.dagger2Application.component!!.tableService!!
        onlineSyncTableService = AppData.dagger2Application.component!!.onlineSyncTableService!!
        mealCategoryService = AppData.dagger2Application.component!!.mealCategoryService!!
        restaurantDataService = AppData.dagger2Application.component!!.restaurantDataService!!
        propertyService = AppData.dagger2Application.component!!.propertyService!!
        tableCategoryService = AppData.dagger2Application.component!!.tableCategoryService!!
        rezervationService = AppData.dagger2Application.component!!.rezervationService!!
        cloudOperationService = AppData.dagger2Application.component!!.cloudOperationService!!
    }

    /**
     * tableName is compared with Constants.TableName descriptions, operationType with
     * CloudOperationType codes, cloudId is the record id in both the cloud and the local store,
     * and id is this operation's key in hashCheck. A table or operation type with no branch does
     * nothing and leaves its hashCheck entry untouched, so "updateEnded" cannot come from that
     * call.
     */
    fun applyCloudOperationAndNotify(tableName: String, operationType: Int, cloudId: Int, id: Int, hashCheck: HashMap<Int,Int>){
        // The master values are read from settings again on every call and written back to
        // AppData, so the Firestore path follows the current settings and later calls to
        // controlMasterVersion and sendRequestToCloud see the same values.
        AppData.masterMail = settingsService.getValue("mastermail")
        AppData.masterDeviceId = settingsService.getValue("masterdeviceId")
        val masterMail = AppData.masterMail
        val masterDeviceId = AppData.masterDeviceId

        if (tableName == Constants.TableName.CUSTOMERS.description){
            if (operationType == Constants.CloudOperationType.INSERT.code){
                db = FirebaseFirestore.getInstance()

                // The query filters on the document field "id" rather than fetching a document by
                // key, so the snapshot given to the listener may hold zero, one or several
                // documents.
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("CUSTOMER").whereEqualTo("id", cloudId)
                // The success listener gets hashCheck and id so it can mark this operation; the
                // failure listener is given only this repository.
                docRef.get().addOnSuccessListener(CustomerInsertSuccessListener(this,hashCheck,id)).addOnFailureListener (
                        CustomerInsertFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.UPDATE.code){
                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("CUSTOMER").whereEqualTo("id", cloudId)
                docRef.get().addOnSuccessListener(CustomerUpdateSuccessListener(this,hashCheck,id)).addOnFailureListener (
                        CustomerUpdateFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.DELETE.code){
                // The delete runs at once with the CLOUD action value, with no Firestore read, and
                // the operation is marked finished straight away.
                customerService.delete(cloudId.toLong(), Constants.DataOperationAction.CLOUD.action)
                // Setting the entry to 1 marks it finished; isAllOpsEnded only treats 0 as
                // pending.
                hashCheck.put(id,1)
                // Each branch checks the whole map after marking its entry, so whichever operation
                // finishes last, synchronous or from a listener, triggers the single "updateEnded"
                // notice.
                if (isAllOpsEnded(hashCheck)) {
                    notifySyncObservers("updateEnded")
                }
            }
        }
        else  if (tableName == Constants.TableName.MEAL.description) {
            if (operationType == Constants.CloudOperationType.INSERT.code) {

                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("MEAL").whereEqualTo("id", cloudId)
                // Meal listeners also receive masterMail and masterDeviceId, unlike the customer
                // listeners.
                docRef.get().addOnSuccessListener(MealInsertSuccessListener(this,masterMail, masterDeviceId,hashCheck,id)).addOnFailureListener (
                        MealInsertFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.UPDATE.code) {

                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("MEAL").whereEqualTo("id", cloudId)
                docRef.get().addOnSuccessListener(MealUpdateSuccessListener(this,masterMail, masterDeviceId,hashCheck,id)).addOnFailureListener (
                        MealUpdateFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.DELETE.code) {
                // Meal deletion takes only the id, with no CLOUD action argument, unlike the
                // customer, user and order deletes.
                mealService.delete(cloudId.toLong())
                hashCheck.put(id,1)
                if (isAllOpsEnded(hashCheck)) {
                    notifySyncObservers("updateEnded")
                }
            }
        }
        else  if (tableName == Constants.TableName.MEAL_CATEGORY.description){

            if (operationType == Constants.CloudOperationType.INSERT.code){

                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("MEAL_CATEGORY").whereEqualTo("id", cloudId)
                docRef.get().addOnSuccessListener(MealCategoryInsertSuccessListener(this,hashCheck,id)).addOnFailureListener (
                        MealCategoryInsertFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.UPDATE.code){

                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("MEAL_CATEGORY").whereEqualTo("id", cloudId)
                // The category update listener also receives cloudId, besides hashCheck and id.
                docRef.get().addOnSuccessListener(MealCategoryUpdateSuccessListener(this,cloudId,hashCheck,id)).addOnFailureListener (
                        MealCategoryUpdateFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.DELETE.code){
                // Categories are deleted by name, so the name is looked up from the cloud id
                // first; if no name is found nothing is deleted, but the operation is still marked
                // finished below.
                val mealCategoryName = mealCategoryService.getName(cloudId.toLong())
                if (mealCategoryName != null) {
                    mealCategoryService.delete(mealCategoryName!!)
                }
                hashCheck.put(id,1)
                if (isAllOpsEnded(hashCheck)) {
                    notifySyncObservers("updateEnded")
                }
            }
        }
        else  if (tableName == Constants.TableName.PROPERTY.description){
            if (operationType == Constants.CloudOperationType.INSERT.code){

                db = FirebaseFirestore.getInstance()
                // The Firestore collection for properties is "PROPERTIES", which differs from the
                // table description it is matched against.
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("PROPERTIES").whereEqualTo("id", cloudId)
                docRef.get().addOnSuccessListener(PropertyInsertSuccessListener(this,hashCheck,id)).addOnFailureListener (
                        PropertyInsertFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.UPDATE.code){

                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("PROPERTIES").whereEqualTo("id", cloudId)
                docRef.get().addOnSuccessListener(PropertyUpdateSuccessListener(this,hashCheck,id)).addOnFailureListener (
                        PropertyUpdateFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.DELETE.code){
                propertyService.delete(cloudId.toLong())
                hashCheck.put(id,1)
                if (isAllOpsEnded(hashCheck)) {
                    notifySyncObservers("updateEnded")
                }
            }

        }
        else  if (tableName == Constants.TableName.USER.description){
            if (operationType == Constants.CloudOperationType.INSERT.code){

                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("USERS").whereEqualTo("id", cloudId)
                docRef.get().addOnSuccessListener(UserInsertSuccessListener(this,hashCheck,id)).addOnFailureListener (
                        UserInsertFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.UPDATE.code){

                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("USERS").whereEqualTo("id", cloudId)
                docRef.get().addOnSuccessListener(UserUpdateSuccessListener(this,hashCheck,id)).addOnFailureListener (
                        UserUpdateFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.DELETE.code){
                userService.delete(cloudId.toLong(), Constants.DataOperationAction.CLOUD.action)
                // When the deleted user is the one stored as lastUserId, the refresh observers get
                // "CurrentUserSync". If the stored value is not numeric, parseInt throws before
                // hashCheck is marked.
                if (settingsService.getValue("lastUserId") != null) {

                    if (cloudId == Integer.parseInt(settingsService.getValue("lastUserId"))) {
                        notifyObservers("CurrentUserSync")
                    }
                }
                hashCheck.put(id,1)
                if (isAllOpsEnded(hashCheck)) {
                    notifySyncObservers("updateEnded")
                }
            }
        }

        else  if (tableName == Constants.TableName.ORDER.description){
            if (operationType == Constants.CloudOperationType.INSERT.code){

                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("ORDERS").whereEqualTo("id", cloudId)
                docRef.get().addOnSuccessListener(OrderInsertSuccessListener(this,hashCheck,id, masterMail, masterDeviceId)).addOnFailureListener (
                        OrderInsertFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.UPDATE.code){

                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("ORDERS").whereEqualTo("id", cloudId)
                docRef.get().addOnSuccessListener(OrderUpdateSuccessListener(this,hashCheck,id, masterMail, masterDeviceId)).addOnFailureListener (
                        OrderUpdateFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.DELETE.code){
                orderService.deleteOrder(cloudId.toLong(), Constants.DataOperationAction.CLOUD.action)
                hashCheck.put(id,1)
                if (isAllOpsEnded(hashCheck)) {
                    notifySyncObservers("updateEnded")
                }
            }
        }
        else  if (tableName == Constants.TableName.PAYMENT_TYPE.description){
            if (operationType == Constants.CloudOperationType.INSERT.code){

                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("PAYMENT_TYPES").whereEqualTo("id", cloudId)
                docRef.get().addOnSuccessListener(PaymentTypeInsertSuccessListener(this,hashCheck,id)).addOnFailureListener (
                        PaymentTypeInsertFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.UPDATE.code){

                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("PAYMENT_TYPES").whereEqualTo("id", cloudId)
                docRef.get().addOnSuccessListener(PaymentTypeUpdateSuccessListener(this,hashCheck,id)).addOnFailureListener (
                        PaymentTypeUpdateFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.DELETE.code){
                settingsService.deletePaymentType(cloudId.toLong(), Constants.DataOperationAction.CLOUD.action)
                hashCheck.put(id,1)
                if (isAllOpsEnded(hashCheck)) {
                    notifySyncObservers("updateEnded")
                }
            }
        }
        else  if (tableName == Constants.TableName.MEALTABLE.description){
            if (operationType == Constants.CloudOperationType.INSERT.code){

                db = FirebaseFirestore.getInstance()

                // Table documents are matched on the field "tableId" instead of "id".
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("TABLES").whereEqualTo("tableId", cloudId)
                docRef.get().addOnSuccessListener(MealTableInsertSuccessListener(this,hashCheck,id)).addOnFailureListener (
                        MealTableInsertFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.UPDATE.code){

                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("TABLES").whereEqualTo("tableId", cloudId)
                docRef.get().addOnSuccessListener(MealTableUpdateSuccessListener(this,hashCheck,id)).addOnFailureListener (
                        MealTableUpdateFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.DELETE.code){
                tableService.delete(cloudId.toLong(), Constants.DataOperationAction.CLOUD.action)
                hashCheck.put(id,1)
                if (isAllOpsEnded(hashCheck)) {
                    notifySyncObservers("updateEnded")
                }
            }
        }
        else  if (tableName == Constants.TableName.TABLECATEGORY.description){
            if (operationType == Constants.CloudOperationType.INSERT.code){

                db = FirebaseFirestore.getInstance()
                // Table categories are matched on "tableCategoryId"; the update listener also
                // receives cloudId.
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("TABLE_CATEGORY").whereEqualTo("tableCategoryId", cloudId)
                docRef.get().addOnSuccessListener(TableCategoryInsertSuccessListener(this,hashCheck,id)).addOnFailureListener (
                        TableCategoryInsertFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.UPDATE.code){

                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("TABLE_CATEGORY").whereEqualTo("tableCategoryId", cloudId)
                docRef.get().addOnSuccessListener(TableCategoryUpdateSuccessListener(this,cloudId,hashCheck,id)).addOnFailureListener (
                        TableCategoryUpdateFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.DELETE.code){
                // As with meal categories, deletion goes by name; a missing name skips the delete
                // but still marks the entry.
                val tableCategoryName = tableCategoryService.getTableCategoryName(cloudId.toLong())
                if (tableCategoryName != null) {
                    tableCategoryService.delete(tableCategoryName!!)
                }
                hashCheck.put(id,1)
                if (isAllOpsEnded(hashCheck)) {
                    notifySyncObservers("updateEnded")
                }
            }
        }
        else  if (tableName == Constants.TableName.USER_AUTHORIZATIONS.description){
            if (operationType == Constants.CloudOperationType.INSERT.code){
                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("USER_AUTHORIZATIONS").whereEqualTo("id", cloudId)
                docRef.get().addOnSuccessListener(UserAuthorizationsInsertSuccessListener(this,hashCheck,id)).addOnFailureListener (
                        UserAuthorizationsInsertFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.UPDATE.code){
                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("USER_AUTHORIZATIONS").whereEqualTo("id", cloudId)
                docRef.get().addOnSuccessListener(UserAuthorizationsUpdateSuccessListener(this,hashCheck,id)).addOnFailureListener (
                        UserAuthorizationsUpdateFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.DELETE.code){
                (userService as UserServiceImpl).deleteUserAuthWithId(cloudId.toLong(), Constants.DataOperationAction.CLOUD.action)
                // Marks the user authorization delete as finished; the deletion above casts
                // userService to UserServiceImpl and throws ClassCastException if the component
                // supplies another implementation.
                hashCheck.put(id,1)
                if (isAllOpsEnded(hashCheck)) {
                    notifySyncObservers("updateEnded")
                }
            }
        }
        else  if (tableName == Constants.TableName.REZERVATION.description){
            if (operationType == Constants.CloudOperationType.INSERT.code){

                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("REZERVATION").whereEqualTo("id", cloudId)
                docRef.get().addOnSuccessListener(RezervationInsertSuccessListener(this,hashCheck,id)).addOnFailureListener (
                        RezervationInsertFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.UPDATE.code){

                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("REZERVATION").whereEqualTo("id", cloudId)
                docRef.get().addOnSuccessListener(RezervationUpdateSuccessListener(this,hashCheck,id)).addOnFailureListener (
                        RezervationUpdateFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.DELETE.code){
                rezervationService.delete(cloudId.toLong(), Constants.DataOperationAction.CLOUD.action)
                hashCheck.put(id,1)
                if (isAllOpsEnded(hashCheck)) {
                    notifySyncObservers("updateEnded")
                }
            }
        }
        else  if (tableName == Constants.TableName.POCKET_ORDERS.description){
            if (operationType == Constants.CloudOperationType.INSERT.code){

                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("POCKET_ORDERS").whereEqualTo("id", cloudId)
                docRef.get().addOnSuccessListener(PocketOrdersInsertSuccessListener(this,hashCheck,id)).addOnFailureListener (
                        PocketOrdersInsertFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.UPDATE.code){

                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("POCKET_ORDERS").whereEqualTo("id", cloudId)
                docRef.get().addOnSuccessListener(PocketOrdersUpdateSuccessListener(this,hashCheck,id)).addOnFailureListener (
                        PocketOrdersUpdateFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.DELETE.code){
                // Pocket order deletion takes only the id, with no action argument.
                pocketOrderService.deletePocketOrder(cloudId.toLong())
                hashCheck.put(id,1)
                if (isAllOpsEnded(hashCheck)) {
                    notifySyncObservers("updateEnded")
                }
            }
        }
        else  if (tableName == Constants.TableName.ORDER_TABLE.description){
            if (operationType == Constants.CloudOperationType.INSERT.code){

                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("ORDER_TABLE").whereEqualTo("id", cloudId)
                docRef.get().addOnSuccessListener(OrderTableInsertSuccessListener(this,hashCheck,id)).addOnFailureListener (
                        OrderTableInsertFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.UPDATE.code){

                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("ORDER_TABLE").whereEqualTo("id", cloudId)
                docRef.get().addOnSuccessListener(OrderTableUpdateSuccessListener(this,hashCheck,id)).addOnFailureListener (
                        OrderTableUpdateFailureListener(this)
                )
            } else if (operationType == Constants.CloudOperationType.DELETE.code){
                // Table orders are deleted with the Int cloudId as it is, not converted to Long
                // like the other deletes.
                orderService.deleteTableOrder(cloudId)
                hashCheck.put(id,1)
                if (isAllOpsEnded(hashCheck)) {
                    notifySyncObservers("updateEnded")
                }
            }
        }
        else  if (tableName == Constants.TableName.RESTAURANT_DATA.description){
            // Restaurant data handles UPDATE only; an INSERT or DELETE for this table leaves its
            // hashCheck entry at its current value.
            if (operationType == Constants.CloudOperationType.UPDATE.code){

                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("RESTAURANT_INFO").whereEqualTo("id", cloudId)
                docRef.get().addOnSuccessListener(RestaurantDataUpdateSuccessListener(this,hashCheck,id)).addOnFailureListener (
                        RestaurantDataUpdateFailureListener(this)
                )
            }
        }
    }

    /**
     * Reads the SETTINGS/VERSION document under the current master path and hands it to the
     * version listeners. Nothing happens when no Firebase user is signed in. The path uses the
     * AppData master values as they were last set.
     */
    fun controlMasterVersion(){
        try {
            var mAuth: FirebaseAuth = FirebaseAuth.getInstance()
            if (mAuth.currentUser != null) {
                val masterMail = AppData.masterMail
                val masterDeviceId = AppData.masterDeviceId
                db = FirebaseFirestore.getInstance()
                val docRef = db.collection(masterMail).document(masterDeviceId)
                docRef.collection("SETTINGS").document("VERSION").get().addOnSuccessListener(ControlMasterVersionSuccessListener(this)).addOnFailureListener(
                        ControlMasterVersionFailureListener(this))
            }
        }
        catch (e: Exception){
            // Only exceptions thrown while the read is being started are logged here; failures of
            // the read itself go to ControlMasterVersionFailureListener.
            log.info(e.message.toString())
        }
    }

    /**
     * Looks for the interface named wlan0, ignoring case, and formats its hardware address as
     * lowercase two-digit hex pairs joined by colons; for example the bytes 0x0A and 0xFF give
     * "0a:ff". It returns an empty string when no wlan0 exists, when it has no hardware address,
     * or when an exception occurs.
     */
    fun getMacAddr(): String {
        try {
            val all = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                if (!nif.name.equals("wlan0", ignoreCase = true)) continue
                val macBytes = nif.getHardwareAddress() ?: return ""
                val res1 = StringBuilder()
                for (b in macBytes) {
                    // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as
                    // "ff" rather than "ffffffff".
                    var hex = Integer.toHexString(b.toInt() and 0xFF)
                    // Pads single digits so that 0x0A prints as "0a" and every pair has the same
                    // width.
                    if (hex.length == 1) hex = "0$hex"
                    res1.append("$hex:")
                }
                if (res1.length > 0) {
                    // Drops the trailing colon left after the last pair.
                    res1.deleteCharAt(res1.length - 1)
                }
                return res1.toString()
            }
        } catch (ex: Exception) {
        }
        // exceptions are ignored
        return ""
    }

    /**
     * Folds every later order in the list into the first one and returns that first order with
     * merged meal lines, properties, edit history and total amount. The list must not be empty,
     * since orders[0] throws otherwise, and the caller's list loses its first element. Only the
     * in-memory objects are changed; no service write call is made here.
     */
    @Throws(ReposException::class)
    fun getMergeOrder(orders: MutableList<Order>): Order{
        val bigOrder = orders[0]
        orders.removeAt(0)
        // The first order's property list is fetched once, grown in place as lines are merged, and
        // set back on the order at the end.
        val bigOrderOMPList = orderService.getOrderMealPropertyListByOrder(bigOrder.id)
        val bigOrderEditHistoryList = orderService.getOrderEditHistoryList(bigOrder)
        bigOrder.orderMealPropertyList = bigOrderOMPList
        // The first order's meal lines; lines from the other orders are either summed into a
        // matching line here or appended to this list.
        var bigOrderMealList = orderService.getOrderMealList(bigOrder.id)
        orders.forEach { smallOrder ->
            val smallOrderOMlist = orderService.getOrderMealList(smallOrder.id)
            smallOrderOMlist.forEach { smallOrderOrderMeal ->
                var isMealIdExist = false
                var isAddToBigOrder = false
                // BigOrder Meal içnde küçük siparişe ait olan mealid yi bul
                for (bigOrderOrderMeal in bigOrderMealList) {
                    // A candidate line has the same meal but is a different order meal line; the
                    // two lines' property lists are then compared to decide whether they can be
                    // combined.
                    if (bigOrderOrderMeal.mealId == smallOrderOrderMeal.mealId && bigOrderOrderMeal.orderMealId != smallOrderOrderMeal.orderMealId) {
                        val pocketOrderMealPropertyList =
                            orderService.getOrderMealPropertyList(bigOrderOrderMeal.orderMealId)
                        val orderMealPropertyList =
                            orderService.getOrderMealPropertyList(smallOrderOrderMeal.orderMealId)
                        val pocketSize = pocketOrderMealPropertyList.size
                        val orderSize = orderMealPropertyList.size
                        isMealIdExist = true
                        // Two lines with no properties at all are always combinable.
                        if (pocketSize == 0 && orderSize == 0) {
                            isAddToBigOrder = true
                        } else if (pocketSize == orderSize) {
                            var propCount = 0
                            orderMealPropertyList.forEach { orderMealProp ->
                                for (pocketOrderMealProp in pocketOrderMealPropertyList) {
                                    if (orderMealProp.propName == pocketOrderMealProp.propName) {
                                        propCount++
                                        if (propCount == orderSize) {
                                            // The matching entry in the first order's property
                                            // list is preferred, so the added quantity lands in
                                            // the list returned to the caller; if there is none,
                                            // the fetched property object is changed instead.
                                            val mergedProp = bigOrderOMPList.firstOrNull { it.orderMealId == pocketOrderMealProp.orderMealId && it.propName == pocketOrderMealProp.propName } ?: pocketOrderMealProp
                                            mergedProp.propQuantity += orderMealProp.propQuantity
                                            mergedProp.orderId = bigOrder.id
                                            bigOrder.orderMealPropertyList = pocketOrderMealPropertyList
                                            isAddToBigOrder = true
                                            break
                                        }
                                    }
                                }
                            }
                        }
                        // Combining sums quantity, price, paid, ready and ikram counts; for
                        // example a line of 2 at price 20 plus a line of 1 at price 10 becomes 3
                        // at 30, so price holds the line total. The break stops the search so a
                        // small line is merged into at most one line.
                        if (isAddToBigOrder) {
                            bigOrderOrderMeal.quantity += smallOrderOrderMeal.quantity
                            bigOrderOrderMeal.price += smallOrderOrderMeal.price
                            bigOrderOrderMeal.orderId = bigOrder.id
                            bigOrderOrderMeal.paidQuantity += smallOrderOrderMeal.paidQuantity
                            bigOrderOrderMeal.readyqunatiity += smallOrderOrderMeal.readyqunatiity
                            bigOrderOrderMeal.ikram += smallOrderOrderMeal.ikram
                            break
                        }
                    }
                }
                // A meal the first order does not have is appended as a new line, taking the next
                // position; for example with 3 lines it gets position 3.
                if (!isMealIdExist){
                    smallOrderOrderMeal.position = bigOrderMealList.size
                    bigOrderMealList.add(smallOrderOrderMeal)
                    // All properties of the small order get the first order's id, but only those
                    // belonging to this line are copied with the line's position.
                    var ompListOfSmallOrder = orderService.getOrderMealPropertyListByOrder(smallOrder.id)
                    ompListOfSmallOrder.forEach { omp ->
                        omp.orderId = bigOrder.id
                        if(omp.orderMealId == smallOrderOrderMeal.orderMealId){
                            omp.position = smallOrderOrderMeal.position
                            bigOrderOMPList.add(omp)
                        }
                    }
                }else if(isMealIdExist && !isAddToBigOrder){
                    smallOrderOrderMeal.position = bigOrderMealList.size
                    bigOrderMealList.add(smallOrderOrderMeal)
                    var ompListOfSmallOrder = orderService.getOrderMealPropertyListByOrder(smallOrder.id)
                    ompListOfSmallOrder.forEach { omp ->
                        omp.orderId = bigOrder.id
                        if(omp.orderMealId == smallOrderOrderMeal.orderMealId){
                            omp.position = smallOrderOrderMeal.position
                            bigOrderOMPList.add(omp)
                        }
                    }
                }
            }
            // The order totals are summed as they are, not worked out again from the merged lines.
            bigOrder.totalAmount += smallOrder.totalAmount
            // Edit history entries of each small order are moved to the first order's id and
            // appended, then sorted together below.
            var smallOrderOEHlist = orderService.getOrderEditHistoryList(smallOrder)
            smallOrderOEHlist.forEach { oeh ->
                oeh.orderId =bigOrder.id
                bigOrderEditHistoryList.add(oeh)
            }
        }
        bigOrder.orderMealList = bigOrderMealList
        bigOrder.orderMealPropertyList = bigOrderOMPList
        // The merged history is sorted with OrderEditHistoryComparator, so entries from different
        // orders come out in that comparator's order rather than grouped by source order.
        Collections.sort(bigOrderEditHistoryList, OrderEditHistoryComparator)
        bigOrder.editHistoryList = bigOrderEditHistoryList
        return bigOrder
    }

    /**
     * Returns false if any value is 0 and true otherwise, which includes an empty map; any value
     * other than 0 counts as finished.
     */
    fun isAllOpsEnded(hashCheck : HashMap<Int,Int>): Boolean {
        var allOpsEnded = true
        log.info("jordan isAllOpsEnded  hashCheck " + hashCheck)
        hashCheck.entries.forEach{ check ->
            if (check.value == 0){
                allOpsEnded = false
            }
        }
        log.info("jordan isAllOpsEnded  inEnded " + allOpsEnded)
        return allOpsEnded
    }

    /**
     * Calls every cash refresh observer with the action string, for example "CurrentUserSync"
     * after the signed-in user is deleted.
     */
    fun notifyObservers(action: String) {
        val removedlistener = AppData.mCashRefreshObservers.iterator()
        while (removedlistener.hasNext()) {
            val listener = removedlistener.next()
            listener.onDataChangedFromService(action)
        }
    }


    /**
     * Calls every cash sync observer with the action string; in this class that string is
     * "updateEnded".
     */
    fun notifySyncObservers(action: String) {
        val removedlistener = AppData.mCashSyncObservers.iterator()
        while (removedlistener.hasNext()) {
            val listener = removedlistener.next()
            listener.onDataChangedFromSync(action)
        }
    }

    /**
     * Adds each value of the map as a new document with a generated id in CLOUD_USER_REQUESTS,
     * attaching a success listener with cloudRequest to each write. Nothing is sent and no
     * listener is told when no Firebase user is signed in.
     */
    fun sendRequestToCloud(orderlist : HashMap<Long, CloudUserRequest>,cloudRequest: CloudRequest) {
        // orderService is fetched from the component again here even though the constructor
        // already set it.
        orderService = AppData.dagger2Application.component!!.orderService!!
        var mAuth: FirebaseAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null) {
            val masterMail = AppData.masterMail;
            val masterDeviceId = AppData.masterDeviceId
            db = FirebaseFirestore.getInstance()
            for (cloudOrderAction in orderlist) {
                val docRef = db.collection(masterMail).document(masterDeviceId).collection("CLOUD_USER_REQUESTS")
                // Each write gets its own CloudRequestSuccessListener, while the cancel handler is
                // the single CloudRequestCanceledListener object shared by all writes.
                docRef.add(cloudOrderAction.value).addOnSuccessListener (CloudRequestSuccessListener(cloudRequest,this)).addOnCanceledListener(CloudRequestCanceledListener)
            }
        }
    }

    /**
     * Sends the order and action code to every waiter action observer, passing null as the second
     * argument.
     */
    fun notifyObservers(order : Order,action:Int){
        val removedListener = AppData.mWaiterActionObservers.iterator()
        while (removedListener.hasNext()){
            val listener = removedListener.next()
            listener.onDataChangedFromCloud(order, null, action)
        }
    }
}
