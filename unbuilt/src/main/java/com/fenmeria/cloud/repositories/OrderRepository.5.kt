package com.fenmeria.cloud.repositories

import android.app.Application
import android.content.Context
import android.provider.Settings
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Rezervation
import com.fenmeria.model.TableCategory
import com.fenmeria.model.User_Auth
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
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Copies local tables to Firestore. Each path starts with the signed-in account's email as the
 * collection and this device's ANDROID_ID as the document. Steps run as a chain (10, then 11, then
 * 12, then 13). A step only calls the next one itself when it has nothing to send; otherwise it
 * hands its counter, map and flag to its listeners.
 */
class OrderRepository {

    /**
     * The logger is named after Application, not this class, so these lines appear under that
     * name.
     */
    val log: Logger = LoggerFactory.getLogger(Application::class.java.name)

    @Inject
    lateinit var orderService: OrderService
    @Inject
    lateinit var mealService: MealService
    @Inject
    lateinit var customerService: CustomerService
    @Inject
    lateinit var pocketOrderService: PocketOrderService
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
    lateinit var reportCloudService: ReportCloudTableService
    @Inject
    lateinit var propertyService: PropertyService
    @Inject
    lateinit var cloudOperationService: CloudOperationService
    @Inject
    lateinit var tableCategoryService: TableCategoryService
    @Inject
    lateinit var rezervationService: RezervationService

    lateinit var recordDbOperationService: RecordDbOperationService

    lateinit var db: FirebaseFirestore
    lateinit var mealRepository: OnlineOrdersAddRepository

    lateinit var context : Context


    // Removes every pending record operation whose item id is in the given list
    fun deleteRecordList(idsDeleted: ArrayList<Int?>) {
        val recordDbOperationList = recordDbOperationService.recordDbOperationList
        for (recordDbOperation in recordDbOperationList) {
            for (id in idsDeleted) {
                // Null ids in the list never match. Every record is checked against the whole
                // list, so work grows as records × ids.
                if (id == recordDbOperation.itemId.toInt()) {
                    recordDbOperationService.delete(recordDbOperation.id)
                }
            }
        }
    }



    /**
     * Set context before calling this, because OnlineOrdersAddRepository reads it at once. Throws
     * if the dagger component or any service on it is still null.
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
     * Any connectivity status other than these two counts as online.
     */
    fun isNetworkAndAuthActive(): Boolean {
        return if (FirebaseAuth.getInstance().currentUser != null &&
            AppData.connectivityStatus != Constants.ConnectivityStatus.OFFLINE.description &&
            AppData.connectivityStatus != Constants.ConnectivityStatus.WIFI_CONNECTED_HAS_NO_INTERNET.description
        ) true else false
    }

    /**
     * Observers are called one after another on the caller's thread, in list order.
     */
    open fun notifyObservers(data: String) {
        for (o in AppData.mCashRefreshObservers) {
            o.onDataChangedFromService(data)
        }
    }

    open fun notifySyncObservers(data: String) {
        for (o in AppData.mCashSyncObservers) {
            o.onDataChangedFromSync(data)
        }
    }

    fun operation10AddTableCats() {
        val tableCategoryList = tableCategoryService.tableCategoryList
        // Keyed by id, so rows sharing an id collapse to the last one and only one write goes out
        // per distinct id.
        val map = HashMap<Any, TableCategory>()
        for (tableCategory in tableCategoryList) {
            map[tableCategory.tableCategoryId] = tableCategory
        }
        val auth = FirebaseAuth.getInstance()
        // One flag and one counter are shared by every write in this batch, so all the listeners
        // see the same state.
        val batchCompleted = Ref.BooleanRef()
        // With no signed-in user nothing is sent and the next step is never called, so the chain
        // stops here.
        if (auth.currentUser != null) {
            val mail = auth.currentUser!!.email
            val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()
            val sendedDataCount = Ref.IntRef()
            for ((_, value) in map) {
                // set() replaces any document with the same id, so running this again overwrites
                // the rows instead of adding copies. Throws if the account has no email.
                db.collection(mail!!).document(deviceId!!).collection("TABLE_CATEGORY")
                    .document(value!!.tableCategoryId.toString())
                    .set(value)
                    .addOnSuccessListener(TableCategorySuccessListener(sendedDataCount, map, batchCompleted, this))
                    .addOnFailureListener(TableCategoryFailureListener(this, batchCompleted))
            }
            // With no rows no write is issued, so no listener will ever fire. Without this call
            // the chain would stop at this step.
            if (map.size == 0) {
                log.info("SuccessFull -> operation10AddTableCats -> Size(0)")
                operation11AddUserAuth()
            }
        }
    }

    fun operation11AddUserAuth() {
        val allUserAuthList = userService.allUserAuthList
        val map = HashMap<Int?, User_Auth?>()
        for (user_auth in allUserAuthList) {
            map[user_auth.id] = user_auth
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

    fun operation12AddRezervations() {

        val rezervationList = rezervationService.getRezervationList()

        val map = HashMap<Int, Rezervation>()
        for (rezervation in rezervationList) {
            // Throws on a reservation with a null id.
            map[rezervation.id!!] = rezervation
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


}
