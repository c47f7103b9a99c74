package com.fenmeria.cloud.repositories

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.cashObserver.NotificationWarnObserver
import com.fenmeria.cashObserver.WaiterActionObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.MenuModel
import com.fenmeria.model.Order
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.CustomerService
import com.fenmeria.services.MealCategoryServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.MenuService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PlayStoreManagerServiceImpl
import com.fenmeria.services.PocketOrderServiceImpl
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.SystemStatusServiceImpl
import com.fenmeria.services.TableCategoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.UnitTypeServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.util.ImageDownloadUtil
import com.fenmeria.util.LoggerUtil
import java.util.ArrayList

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CloudDataSyncRepository {
    private val log: Logger = LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
    val logger: LoggerUtil = LoggerUtil()
    /**
     * This is the default Firestore instance, shared by both image download methods.
     */
    private var db: FirebaseFirestore = FirebaseFirestore.getInstance()

    /**
     * These lateinit services must be set before any method that uses them. Reading one that is
     * unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var mealService: MealService
    lateinit var mealCategoryService: MealCategoryServiceImpl
    lateinit var customerService: CustomerService
    lateinit var tableService: TableService
    lateinit var restaurantService: RestaurantDataService
    lateinit var userService: UserService
    lateinit var settingsService: SettingsService
    lateinit var tableCategoryService: TableCategoryServiceImpl
    lateinit var orderService: OrderService
    lateinit var pocketOrderService: PocketOrderServiceImpl
    lateinit var cloudOperationService: CloudOperationService
    lateinit var menuService: MenuService
    lateinit var unitTypeService: UnitTypeServiceImpl
    lateinit var systemStatusService: SystemStatusServiceImpl
    lateinit var playStoreManagerService: PlayStoreManagerServiceImpl

    /**
     * Downloads the images of all meals stored in the cloud for the master account.
     */
    fun getMealsFromCloudForImages() {
        val userName: String = AppData.masterMail
        val collection: CollectionReference = db.collection(Constants.FireStoreCollections.VERSION.getDescription())
            .document(Constants.FireStoreCollections.USERS.getDescription())
            .collection(userName)
        val docRef: DocumentReference =
            collection.document(Constants.FireStoreCollections.DB_TABLES.getDescription())
        // The index lives outside the success listener, so the loop reads and advances this
        // captured variable rather than a local one.
        var i = 0
        // The path is VERSION / USERS / masterMail / DB_TABLES / MEAL. The listeners run after
        // this method returns, so downloads start later, not during the call.
        docRef.collection(Constants.TableName.MEAL.getDescription())
            .get()
            .addOnSuccessListener(object : OnSuccessListener<QuerySnapshot> {
                override fun onSuccess(queryDocumentSnapshots: QuerySnapshot) {
                    var document: DocumentSnapshot?
                    var meal: Meal
                    val size: Int = queryDocumentSnapshots.size()
                    // An empty collection gives size 0, so nothing is downloaded and no error is
                    // logged.
                    while (i < size) {
                        document = queryDocumentSnapshots.documents[i]
                        // toObject returning null makes the !! throw, which also ends the loop for
                        // the rest of the snapshot.
                        meal = document.toObject(Meal::class.java)!!
                        // Cloud document ids must parse as Long. A non-numeric id throws
                        // NumberFormatException and stops the loop, so the documents after it are
                        // skipped.
                        meal.setId(document.id.toLong())
                        ImageDownloadUtil.downloadImageWithMealNameFromCloud(
                            meal!!.id, meal.name, userName, "", false
                        )
                        i++
                    }
                }
            })
            .addOnFailureListener(
            (OnFailureListener { e ->
                log.error("getMealsFromCloudForImages -> onFailure -> " + e.message)
            })
        )
    }

    /**
     * Downloads the images of all menus stored in the cloud for the master account.
     */
    fun getMenusFromCloudForImages() {
        val userName: String = AppData.masterMail
        val collection: CollectionReference = db.collection(Constants.FireStoreCollections.VERSION.getDescription())
            .document(Constants.FireStoreCollections.USERS.getDescription())
            .collection(userName)
        val docRef: DocumentReference =
            collection.document(Constants.FireStoreCollections.DB_TABLES.getDescription())
        // As with meals, the index is captured by the listener below rather than declared inside
        // it.
        var i = 0
        // The path is VERSION / USERS / masterMail / DB_TABLES / MENU. The result arrives
        // asynchronously.
        docRef.collection(Constants.TableName.MENU.getDescription())
            .get()
            .addOnSuccessListener(object : OnSuccessListener<QuerySnapshot> {
                override fun onSuccess(queryDocumentSnapshots: QuerySnapshot) {
                    var document: DocumentSnapshot?
                    var menu: MenuModel
                    val size: Int = queryDocumentSnapshots.size()
                    while (i < size) {
                        document = queryDocumentSnapshots.documents[i]
                        menu = document.toObject(MenuModel::class.java)!!
                        // A non-numeric document id throws here and stops the remaining menu
                        // downloads.
                        menu.setId(document.id.toLong())
                        // This is the same call as for meals except that the last argument is
                        // true.
                        ImageDownloadUtil.downloadImageWithMealNameFromCloud(
                            menu!!.id, menu.name, userName, "", true
                        )
                        i++
                    }
                }
            })
            .addOnFailureListener(
            (OnFailureListener { e ->
                log.error("getMenusFromCloudForImages -> onFailure -> " + e.message)
            })
        )
    }

    /**
     * Checks whether a row with the given id exists in the local table that matches the cloud table name.
     */
    fun isDataExists(table: String, itemID: Long?): Boolean {
        // Maps a cloud table name to its local SQLite table and key column. Some local names
        // differ from the cloud constants, for example MEALTABLE is MEAL_TABLE, ORDER is ORDERS,
        // and COURIER_ORDERS is COURIER_ORDER. History tables are keyed by HID and ARCHIVE_ORDERS
        // by ORDER_ID.
        val db: SQLiteDatabase = AppData.dbHelper.getWritableDatabase()
        val cursor: Cursor
        if (table == Constants.TableName.MEAL.getDescription()) {
            // The limit "1" is enough because only presence matters. A null itemID is bound as the
            // text "null", not as SQL NULL.
            cursor = db.query(
                "MEAL", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.MEAL_CATEGORY.getDescription()) {
            cursor = db.query(
                "MEAL_CATEGORY", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.MEAL_HISTORY.getDescription()) {
            cursor = db.query(
                "MEAL_HISTORY", arrayOf<String>(
                    "HID"
                ),
                "HID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.STOCK_HISTORY.getDescription()) {
            cursor = db.query(
                "STOCK_HISTORY", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.MENU.getDescription()) {
            cursor = db.query(
                "MENU", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.MENU_HISTORY.getDescription()) {
            cursor = db.query(
                "MENU_HISTORY", arrayOf<String>(
                    "HID"
                ),
                "HID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.MEALTABLE.getDescription()) {
            cursor = db.query(
                "MEAL_TABLE", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.TABLECATEGORY.getDescription()) {
            cursor = db.query(
                "TABLE_CATEGORY", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.MEAL_TABLE_HISTORY.getDescription()) {
            cursor = db.query(
                "MEAL_TABLE_HISTORY", arrayOf<String>(
                    "HID"
                ),
                "HID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.USER.getDescription()) {
            cursor = db.query(
                "USER", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.USER_AUTHORIZATIONS.getDescription()) {
            cursor = db.query(
                "USER_AUTHORIZATIONS", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.USER_HISTORY.getDescription()) {
            cursor = db.query(
                "USER_HISTORY", arrayOf<String>("HID"),
                "HID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.CUSTOMERS.getDescription()) {
            cursor = db.query(
                "CUSTOMERS", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.CUSTOMER_HISTORY.getDescription()) {
            cursor = db.query(
                "CUSTOMER_HISTORY", arrayOf<String>(
                    "HID"
                ),
                "HID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.ORDER.getDescription()) {
            cursor = db.query(
                "ORDERS", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.POCKET_ORDERS.getDescription()) {
            cursor = db.query(
                "POCKET_ORDERS", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.LENDING_ORDERS.getDescription()) {
            cursor = db.query(
                "LENDING_ORDERS", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.COURIER_ORDERS.getDescription()) {
            cursor = db.query(
                "COURIER_ORDER", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.RECORD_ORDERS.getDescription()) {
            cursor = db.query(
                "RECORD_ORDER", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.ARCHIVE_ORDERS.getDescription()) {
            cursor = db.query(
                "ARCHIVE_ORDERS", arrayOf<String>(
                    "ORDER_ID"
                ),
                "ORDER_ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.ARCHIVE_POCKET_ORDERS.getDescription()) {
            cursor = db.query(
                "ARCHIVE_POCKET_ORDERS",
                arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.EXPENSES.getDescription()) {
            cursor = db.query(
                "EXPENSES", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.ARCHIVE_EXPENSES.getDescription()) {
            cursor = db.query(
                "ARCHIVE_EXPENSES", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.RESTAURANT_DATA.getDescription()) {
            cursor = db.query(
                "RESTAURANT_DATA", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.REZERVATION.getDescription()) {
            cursor = db.query(
                "REZERVATION", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.PAYMENT_TYPE.getDescription()) {
            cursor = db.query(
                "PAYMENT_TYPE", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.SALE_TAX.getDescription()) {
            cursor = db.query(
                "SALE_TAX", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.UNIT_TYPE.getDescription()) {
            cursor = db.query(
                "UNIT_TYPE", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.CLOUD_OPERATIONS.getDescription()) {
            cursor = db.query(
                "CLOUD_OPERATIONS", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.getDescription()) {
            cursor = db.query(
                "PLAY_SUBSCRIPTION_MANAGER",
                arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else if (table == Constants.TableName.USER_LICENSE.getDescription()) {
            cursor = db.query(
                "USER_LICENSE", arrayOf<String>(
                    "ID"
                ),
                "ID=?", arrayOf<String>(
                    itemID.toString()
                ),
                null, null, null, "1"
            )
        } else {
            // A table name that matches none of the branches falls back to a MEAL lookup, so an
            // unknown table reports whether a meal with that id exists.
            cursor = db.query(
                "MEAL", arrayOf<String>("ID"),
                "ID=?", arrayOf<String>(itemID.toString()),
                null, null, null, "1"
            )
        }
        // A count of 1 means the row exists. The limit makes any other positive count impossible.
        val isExist = cursor.count > 0
        log.info(
            "CloudDataSyncRepository -> isDataExists table -> " + table + " itemId -> " + itemID +
                    " isExist -> " + isExist
        )
        // The cursor is closed before returning so each call leaves no open cursor behind.
        cursor.close()
        return isExist
    }

    /**
     * Returns true when the corrected current time is more than timeoutMilis away from timeInfo.
     * Because of the absolute value, a timeInfo in the future also counts as timed out.
     */
    fun isNotificationTimeout(timeInfo: Long, timeoutMilis: Long): Boolean {
        val nowMillis: Long
        // settingsService must be a SettingsServiceImpl, otherwise this cast throws
        // ClassCastException. It must also be assigned before this call, since it is lateinit.
        nowMillis = if ((settingsService as SettingsServiceImpl).getValue("timeDifferenceOnCloud") != null) {
            val currentTimeMillis: Long = System.currentTimeMillis()
            // The stored offset is added to the local clock to approximate cloud time. The value
            // must parse as Long, or NumberFormatException is thrown.
            val timeDifference: Long =
                (settingsService as SettingsServiceImpl).getValue("timeDifferenceOnCloud").toLong()
            // For example, a local time of 1,000,000 with an offset of 5,000 gives 1,005,000. With
            // a timeInfo of 1,000,000 and a timeout of 3,000, the difference is 5,000, which is
            // greater than 3,000, so the result is true.
            timeDifference + currentTimeMillis
        } else {
            // With no stored offset, the raw device clock is used.
            System.currentTimeMillis()
        }
        // A difference exactly equal to timeoutMilis is not a timeout.
        return Math.abs(nowMillis - timeInfo) > timeoutMilis
    }

    fun notifyObserverNotificationWarn() {
        log.info("notifyObserverNotificationWarn ")
        for (observer: NotificationWarnObserver in AppData.mNotificationWarnObservers) {
            // Each registered warn observer is told once per call. With no observers, only the log
            // line is written.
            observer.onNotificationCreatedFromCloudOperation()
        }
    }

    fun notifyObservers(oldObject: Order?, newObject: Order?, notifyType: Int) {
        // Observers are called in list order on the caller's thread. None may add or remove
        // observers from this ArrayList during the loop, or iteration throws
        // ConcurrentModificationException.
        val observers: ArrayList<WaiterActionObserver> = AppData.mWaiterActionObservers
        log.info("mWaiterActionObservers Size -> " + observers.size)
        for (observer: WaiterActionObserver in observers) {
            // Null old or new orders and notifyType are forwarded unchanged. Handling them is left
            // to each observer.
            observer.onDataChangedFromCloud(oldObject, newObject, notifyType)
        }
    }
}
