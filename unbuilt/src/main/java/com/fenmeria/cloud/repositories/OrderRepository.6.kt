package com.fenmeria.cloud.repositories

import android.content.Context
import android.provider.Settings
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.model.Customer
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.model.OnlineSyncTable
import com.fenmeria.model.Order
import com.fenmeria.model.Order_Table
import com.fenmeria.model.PocketOrder
import com.fenmeria.services.MealCategoryService
import com.fenmeria.services.OnlineSyncTableService
import javax.inject.Inject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

// Pushes orders, pocket orders, order tables, sync tables, meal categories and customers
// to the cloud database, one collection after another, and then moves on to meals.
class OrderRepository (var context: Context){

    lateinit var db:FirebaseFirestore
    val log: Logger = LoggerFactory.getLogger(OrderRepository::class.java)
    /**
     * Both services must be injected before any operation runs. Reading a lateinit property
     * earlier throws.
     */
    @Inject
    lateinit var onlineSyncTableService: OnlineSyncTableService
    @Inject
    lateinit var mealCategoryService: MealCategoryService

    /**
     * Must be assigned before operation15AddOrderTables reaches its completion calls. Otherwise
     * reading it throws UninitializedPropertyAccessException.
     */
    lateinit var mealRepository: OnlineOrdersAddRepository

    /**
     * First step of the upload chain. Each step writes every row of one table and starts the next
     * step only after all of its writes have succeeded.
     */
    fun operation1AddSyncTables() {
        val syncTableList = onlineSyncTableService.getSyncTableList()
        val syncTableListHashMap:HashMap<Int, OnlineSyncTable> = hashMapOf()
        // Keys are the ids cast to Int, so a null or non-Int id throws here before any write. Rows
        // with the same id keep only the last one, and the map size is then the number of
        // documents written.
        syncTableList.forEach { syncTable ->
            syncTableListHashMap[syncTable.id as Int] = syncTable
        }
        val authInstance = FirebaseAuth.getInstance()
        // With no signed-in user nothing is written, nothing is logged, and the chain stops here.
        if (authInstance.currentUser != null) {
            val uid =authInstance.currentUser!!.email.toString()
            // Documents go to email / ANDROID_ID / SYNC_TABLES / id, so each device writes under
            // its own document in the user's collection.
            val deviceId = Settings.Secure.getString(context.contentResolver,Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()

            var successFlag = false
            var index = 0
            for (syncTable in syncTableListHashMap) {
                // set() replaces the whole document with that id, so running the chain again
                // overwrites documents instead of adding copies.
                db.collection(uid).document(deviceId).collection("SYNC_TABLES")
                    .document(syncTable.value.id.toString()).set(syncTable.value)
                    .addOnFailureListener {
                        // A failed write is only logged. index then never reaches the map size, so
                        // operation2AddAllMealCategory does not start in this run.
                        successFlag = false
                        log.info("FAILED to Add Sync Table -> Cause: ${it.message}")
                    }
                    .addOnSuccessListener {
                        // index counts successes only. Task listeners without an executor run on
                        // the main thread, so these increments do not race. The next step starts
                        // once, on the last success, in whatever order the writes finish.
                        index += 1
                        successFlag = true
                        log.info("SuccessFull -> Add Sync Table -> SyncTableIndex [$index]")
                        if (index == syncTableListHashMap.size) {
                            operation2AddAllMealCategory()
                        }
                    }
            }
            // An empty map issues no writes, so no listener fires. This check is the only way the
            // chain goes on, and it must stay after the loop.
            if (syncTableListHashMap.size == 0) {
                log.info("SuccessFull -> Op1AddSyncTables -> Size(0)")
                operation2AddAllMealCategory()
            }
        }
    }

    /**
     * Second step. It uses the same success-count pattern and stops the chain on any failed write.
     */
    fun operation2AddAllMealCategory() {
        val mealCategoryListFromStorage = mealCategoryService.getMealCategoryList()
        val mealCategoryHashMap:HashMap<Int, MealCategory> = hashMapOf()
        mealCategoryListFromStorage.forEach { mealCategory ->
            mealCategoryHashMap[mealCategory.id] = mealCategory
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

    fun operation3AddAllCustomer() {
        // Keys use id.toInt(), so ids that convert to the same Int share one entry and only the
        // last one is sent.
        val customerListFromStorage = customerService.getCustomerListInfo()
        val customerListHashMap:HashMap<Int, Customer> = hashMapOf()
        customerListFromStorage.forEach { customer ->
            customerListHashMap[customer.id.toInt()] =customer
        }
        // The try covers only building the requests. Listener callbacks run later, outside it. An
        // exception thrown here ends the step without starting operation4addMealToStorage.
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
                    // phone2 and phone3 may be null and are then left as null.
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
        }
    }

    /**
     * Meals are passed to addMealToStorageProcesssSingle starting at position 0, not written with
     * the count pattern. An empty list skips straight to operation5AddTables.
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
     * Meal lines, meal properties, edit history and payments are attached to each order before
     * upload, so each ORDERS document carries them embedded. All of these reads happen before any
     * write.
     */
    fun operation13AddOrders() {
        //------------------------------OPERATION13------------------------------------------//
        val orderListStorage = orderService.getOrderList()

        val orderHashMap:HashMap<Int,Order> = hashMapOf()
        orderListStorage.forEach {order ->
            order.orderMealList = orderService.getOrderMealList(order.id)
            order.orderMealProperties = orderService.getOrderMealPropertyListByOrder(order.id)
            order.editHistoryList = orderService.getOrderEditHistoryList(order)
            order.paymentList = orderService.getOrderPaymentList(order.id)
            orderHashMap[order.id.toInt()] = order
        }

        val authInstance = FirebaseAuth.getInstance()
        if (authInstance.currentUser != null) {
            val uid =authInstance.currentUser!!.email.toString()
            val deviceId = Settings.Secure.getString(context.contentResolver,Settings.Secure.ANDROID_ID)
            db = FirebaseFirestore.getInstance()

            var successFlag = false
            var index = 0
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
                        // Every failed write calls operations(0), so n failures mean n calls. The
                        // success path of this step then never completes, because index stays
                        // below the size.
                        operations(0)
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
     * The next step after the orders. It uses the same pattern, and failures are handed to
     * operations(0).
     */
    fun operation14AddPocketOrders() {
        //------------------------------OPERATION14------------------------------------------//
        val orderListStorage = pocketOrderService.getPocketOrderList()

        val orderHashMap:HashMap<Int,PocketOrder> = hashMapOf()
        orderListStorage.forEach {order ->
            orderHashMap[order.id.toInt()] = order
        }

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
                        operations(0)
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
     * Last step. Only here is the whole update marked completed and the cloud version recorded
     * through mealRepository.
     */
    fun operation15AddOrderTables() {
        //------------------------------OPERATION15------------------------------------------//
        val orderTableListStorage = orderService.getOrderTableList()

        val orderTableHashMap:HashMap<Int,Order_Table> = hashMapOf()
        orderTableListStorage.forEach { table ->
            orderTableHashMap[table.id] = table
        }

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
                            this.mealRepository.addUpdateCloudVersion(checkCloudVersion())
                        }
                    }
                    .addOnFailureListener({e->
                        successFlag = false
                        log.info("FAILED -> Order Table Data Send Process : ${e.message}")
                        operations(0)
                    })
            }

            // With no order tables, the same completion calls run directly, because no listener
            // would fire to make them.
            if (orderTableHashMap.size == 0) {
                log.info("SuccessFull -> operation15AddOrderTables -> Size(0)")
                log.info("All Update Operations SuccessFull")
                this.mealRepository.addUpdateActionComleted()
                this.mealRepository.addUpdateCloudVersion(checkCloudVersion())

            }
        }
        //-----------------------------------------------------------------------------------//
    }

}
