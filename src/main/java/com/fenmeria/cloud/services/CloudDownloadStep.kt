/*
 * Downloads a user's Firestore data into the local database as a chain of asynchronous steps, each
 * a CloudDownloadStep whose classId picks one method in invoke. Most fetch methods issue a batch
 * of reads and attach a DownloadStepSuccessListener wrapping a new step whose id selects the
 * matching store method, while fetchOrders hands its results to OrdersDownloadCallback instead. A
 * store method maps each document to a model, inserts it through the shared
 * GetCloudDataServiceForeground, adds to its read counter and progress, then calls the service's
 * next downloadFromCloud_N stage. resumeFromSyncState picks where a run restarts, and
 * applyGlobalSettings ends it by stopping the service.
 */
package com.fenmeria.cloud.services

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.OrdersDownloadCallback
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.model.MealHistory
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.Menu
import com.fenmeria.model.MenuHistory
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.PlayStoreManager
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.Rezervation
import com.fenmeria.model.SaleTax
import com.fenmeria.model.StockHistoryModel
import com.fenmeria.model.SynchronsationActionState
import com.fenmeria.model.SystemStatus
import com.fenmeria.model.TableCategory
import com.fenmeria.model.TableModel
import com.fenmeria.model.UnitType
import com.fenmeria.model.User
import com.fenmeria.model.UserHistory
import com.fenmeria.model.UserLicense
import com.fenmeria.model.User_Auth
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.PrinterSelectionServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.Util
import com.reposkitchen.R
import java.util.Date
import kotlin.jvm.internal.Ref

/**
 * foreground supplies every repository, service, logger and counter used here; userId names the
 * Firestore collection under the users document that all reads go to; classId is fixed at
 * construction and picks exactly one method, so moving on to another step always means building a
 * new instance with a different id, as the fetch methods do with 8 to 11.
 */
class CloudDownloadStep(private val foreground: GetCloudDataServiceForeground, private val userId: String, private val classId: Int) : Function1<Any?, Any?> {

    /**
     * The shape of result depends on classId: a DocumentSnapshot for 0 and 1, the Void result of a
     * finished task for 2 to 7, which those methods never read, and the List<QuerySnapshot> from
     * Tasks.whenAllSuccess for 8 and above. A result of another type fails at its cast; for 0 that
     * cast sits inside a try and is only logged. Every branch returns Unit, so the return value
     * carries no data to the caller.
     */
    override fun invoke(result: Any?): Any? {
        return when (classId) {
            0 -> resumeFromSyncState(result)
            1 -> applyGlobalSettings(result)
            2 -> markSynchronizedLocalToCloud(result as Void?)
            3 -> fetchHistoryTables(result as Void?)
            4 -> fetchOrders(result as Void?)
            5 -> fetchMenuAndUserTables(result as Void?)
            6 -> fetchLicensesAndSettings(result as Void?)
            7 -> fetchCustomerAndStoreTables(result as Void?)
            // Ids 8 to 10 and the else branch are the store steps; the fetch methods construct
            // them with these exact numbers, so renumbering a branch means changing the matching
            // constructor call too.
            8 -> storeLicensesAndSettings(result)
            9 -> storeMenuAndUserTables(result)
            10 -> storeHistoryTables(result)
            else -> {
                // Every id outside 0 to 10 lands here; fetchCustomerAndStoreTables relies on this
                // by passing 11.
                storeCustomerAndStoreTables(result)
            }
        }
    }

    // Collection of the given table under the user's cloud tables
    private fun tableReference(methodName: String, tableName: Constants.TableName): CollectionReference {
        // Each call logs the method name it is given, so the log shows one Run line per table read
        // even though the reads of one batch are issued together and complete in any order.
        val cloudDataGetRepository = foreground.cloudDataGetRepository
        cloudDataGetRepository.log.info("EMRE -> Thread : $methodName *Run")
        // The path runs from the VERSION collection through the USERS document, a collection named
        // by userId and the DB_TABLES document to the table's own collection. This class uses it
        // for every read it builds itself; orders, reservations, stock histories, expenses,
        // printer selections and settings come from the repository's own methods instead.
        return cloudDataGetRepository.db.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description)
            .collection(userId)
            .document(Constants.FireStoreCollections.DB_TABLES.description)
            .collection(tableName.description)
    }

    /**
     * Issues seven whole-collection reads at once; they run concurrently and nothing is stored
     * until all seven have succeeded. result is unused, since the previous task only signals that
     * this stage may begin.
     */
    private fun fetchMenuAndUserTables(result: Void?): Any {
        val tasks: MutableList<Task<*>> = ArrayList()
        // Adding a table here also needs a new index case in storeMenuAndUserTables and a change
        // to its i == 6 check, because that check is what starts the next stage.
        tasks.add(
            tableReference("getMealsFromCloud", Constants.TableName.MEAL).get()
        )
        tasks.add(
            tableReference("getMealCatsFromCloud", Constants.TableName.MEAL_CATEGORY).get()
        )
        tasks.add(
            tableReference("getMenusFromCloud", Constants.TableName.MENU).get()
        )
        tasks.add(
            tableReference("getMealTablesFromCloud", Constants.TableName.MEALTABLE).get()
        )
        tasks.add(
            tableReference("getMealTableCatsFromCloud", Constants.TableName.TABLECATEGORY).get()
        )

        tasks.add(
            tableReference("getUsersFromCloud", Constants.TableName.USER).get()
        )
        tasks.add(
            tableReference("getUserAuthsFromCloud", Constants.TableName.USER_AUTHORIZATIONS).get()
        )

        // Tasks.whenAllSuccess returns results in the order the tasks were added, so index i in
        // storeMenuAndUserTables must match the order above: meals 0, meal categories 1, menus 2,
        // tables 3, table categories 4, users 5, user authorizations 6. Only a success listener is
        // attached, so if any of the seven reads fails, nothing is handled and downloadFromCloud_2
        // never starts.
        Tasks.whenAllSuccess<QuerySnapshot>(tasks).addOnSuccessListener(
            DownloadStepSuccessListener(
                CloudDownloadStep(foreground, userId, 9), 10
            )
        )
        // Returns before any read completes; the store step runs later on the thread where Task
        // success listeners without an executor run, the main thread.
        return Unit
    }

    /**
     * Fetches licenses, store subscription managers and settings; the results go to
     * storeLicensesAndSettings.
     */
    private fun fetchLicensesAndSettings(result: Void?): Any {
        // Three reads in one batch: two whole collections through tableReference and the settings
        // read from the repository.
        val tasks: MutableList<Task<*>> = ArrayList()
        tasks.add(tableReference("getUserLicenses", Constants.TableName.USER_LICENSE).get())
        tasks.add(tableReference("getPlayStoreManagers", Constants.TableName.PLAY_SUBSCRIPTION_MANAGER).get())
        // getSettings returns a nullable task, and the !! turns a null into a NullPointerException
        // thrown out of invoke before any listener is attached, so the chain stops at this point.
        tasks.add(foreground.cloudDataGetRepository.getSettings(userId)!!)

        // Index 2 of the result is the settings read. storeLicensesAndSettings scans it by document
        // id for the global settings, cloud version and interface documents.
        Tasks.whenAllSuccess<QuerySnapshot>(tasks).addOnSuccessListener(
            DownloadStepSuccessListener(
                CloudDownloadStep(foreground, userId, 8), 6
            )
        )
        // Unit only marks completion of the scheduling; the stored results come later through step
        // 8.
        return Unit
    }

    /**
     * Stores the seven tables read in fetchMenuAndUserTables, then starts downloadFromCloud_2 after
     * the last one.
     */
    private fun storeMenuAndUserTables(result: Any?): Any {
        // Unchecked cast: the list comes from whenAllSuccess in fetchMenuAndUserTables and holds
        // one QuerySnapshot per read in add order, seven in all.
        val snapshots = result as List<QuerySnapshot>
        // The outer try guards the stage as a whole: an exception that escapes a per-document try,
        // for example from showProgress or notifyObservers, stops the loop, is logged under
        // downloadFromCloud_1, and downloadFromCloud_2 is not called.
        try {
            // Indices are visited in order, so progress runs 1 to 7 and each table is fully
            // inserted before the next one begins.
            for (i in snapshots.indices) {
                when (i) {
                    0 -> {
                        // Progress step numbers are fixed per table: 1 to 7 in this method, 8 to
                        // 14 in storeCustomerAndStoreTables, 21 to 26 for the histories and 27 for
                        // licenses.
                        foreground.showProgress(
                            1,
                            LoginActivity.getStringResources().getString(R.string.syncMeals)
                        )
                        // Observers receive the table's description before any of its rows are
                        // inserted, so a listener reacting to it may see the table still being
                        // filled.
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.MEAL.description)
                        // getMealImageState ends up OnWaiting whether or not meals arrived: here
                        // when the table is empty, and in the loop below after the last meal.
                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getMealsFromCloud - > NO DATA")
                            foreground.settingsService.insertOrUpdate(
                                "getMealImageState",
                                "OnWaiting"
                            )
                        }
                        // Each document is mapped with toObject and inserted one at a time; a
                        // document that fails to map or insert is recorded through the logger and
                        // skipped, so one bad meal does not stop the others.
                        for (int in snapshots[i].documents.indices) {
                            try {
                                foreground.insertMealFromCloudToLocalDb(
                                    snapshots[i].documents[int].toObject(
                                        Meal::class.java
                                    ) as Meal
                                )
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertMealFromCloudToLocalDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            // counter is the 1-based position and equals size() only on the last
                            // document, for example at int 2 when 3 meals arrived, so the success
                            // log and the OnWaiting write happen once per table.
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getMealsFromCloud($counter)")
                                foreground.settingsService.insertOrUpdate(
                                    "getMealImageState",
                                    "OnWaiting"
                                )
                            }
                        }
                        // The shared read counter grows by the number of documents received,
                        // failed inserts included; with 3 meals it rises by 3, and the running
                        // total is logged when the stage ends.
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                    1 -> {
                        foreground.showProgress(
                            2, LoginActivity.getStringResources().getString(R.string.syncMealCateg)
                        )
                        // Meal categories follow the same per-document pattern but, unlike meals
                        // and menus, write no image state.
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.MEAL_CATEGORY.description)

                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getMealCatFromCloud - > NO DATA")
                        }
                        // Categories are inserted after all meals because index 1 is handled only
                        // once index 0 is finished.
                        for (int in snapshots[i].documents.indices) {
                            try {
                                foreground.insertMealCatFromCloudToDb(
                                    snapshots[i].documents[int].toObject(
                                        MealCategory::class.java
                                    ) as MealCategory
                                )
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertMealCatFromCloudToDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getMealCatFromCloud($counter)")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                    2 -> {
                        foreground.showProgress(
                            3, LoginActivity.getStringResources().getString(R.string.syncMenus)
                        )
                        // Menus come third, at progress step 3.
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.MENU.description)

                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getMenusFromCloud - > NO DATA")
                            // getMenuImageState follows the meal rule: OnWaiting for an empty
                            // table, or after the last menu is processed.
                            foreground.settingsService.insertOrUpdate(
                                "getMenuImageState",
                                "OnWaiting"
                            )
                        }
                        for (int in snapshots[i].documents.indices) {
                            // A menu that fails to map or insert is recorded, and the rest still
                            // load.
                            try {
                                foreground.insertMenuFromCloudToDb(
                                    snapshots[i].documents[int].toObject(Menu::class.java) as Menu
                                )
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertMenuFromCloudToDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            // As with meals, counter equals size() only at the last menu, so the
                            // OnWaiting write below runs once even when several menus are stored.
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getMenusFromCloud($counter)")
                                foreground.settingsService.insertOrUpdate(
                                    "getMenuImageState",
                                    "OnWaiting"
                                )
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                    3 -> {
                        foreground.showProgress(
                            4, LoginActivity.getStringResources().getString(R.string.syncTables)
                        )
                        // Index 3 carries the table documents, mapped to TableModel.
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.MEALTABLE.description)

                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getMealTablesFromCloud - > NO DATA")
                        }
                        for (int in snapshots[i].documents.indices) {
                            try {
                                // TableModel rows go through insertMealTableFromCloudToLocalDb;
                                // table categories in the next case use their own insert method.
                                foreground.insertMealTableFromCloudToLocalDb(
                                    snapshots[i].documents[int].toObject(
                                        TableModel::class.java
                                    ) as TableModel
                                )
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertMealTableFromCloudToLocalDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getMealTablesFromCloud($counter)")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                    4 -> {
                        foreground.showProgress(
                            5, LoginActivity.getStringResources().getString(R.string.syncTableCat)
                        )
                        // Table categories are index 4 and progress step 5.
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.TABLECATEGORY.description)

                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getMealTableCatsFromCloud - > NO DATA")
                        }
                        for (int in snapshots[i].documents.indices) {
                            try {
                                foreground.insertMealTableCatFromCloudToLocalDb(
                                    snapshots[i].documents[int].toObject(
                                        TableCategory::class.java
                                    ) as TableCategory
                                )
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertMealTableFromCloudToLocalDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getMealTableCatsFromCloud($counter)")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                    5 -> {
                        foreground.showProgress(
                            6, LoginActivity.getStringResources().getString(R.string.syncUsers)
                        )
                        // Users are index 5 and progress step 6; each document becomes a User.
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.USER.description)

                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getUsersFromCloud - > NO DATA")
                        }
                        for (int in snapshots[i].documents.indices) {
                            try {
                                foreground.insertUserFromCloudToLocalDb(
                                    snapshots[i].documents[int].toObject(
                                        User::class.java
                                    ) as User
                                )
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertUserFromCloudToLocalDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getUsersFromCloud($counter)")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                    6 -> {
                        foreground.showProgress(
                            7, LoginActivity.getStringResources().getString(R.string.syncUserAuth)
                        )
                        // User authorizations are the last table of this batch, index 6, at
                        // progress step 7.
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.USER_AUTHORIZATIONS.description)

                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getUserAuthsFromCloud - > NO DATA")
                        }
                        for (int in snapshots[i].documents.indices) {
                            try {
                                // User_Auth rows are inserted only after every user row, since
                                // index 5 is finished before index 6 starts.
                                foreground.insertUserAuthFromCloudToLocalDb(
                                    snapshots[i].documents[int].toObject(
                                        User_Auth::class.java
                                    ) as User_Auth

                                )
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertUserAuthFromCloudToLocalDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getUserAuthsFromCloud($counter)")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                }

                // The check sits inside the loop after the when, so the next stage starts within
                // the same call right after index 6 has been stored.
                if (i == 6) {
                    // The logged total is the shared counter's value at this moment, which
                    // includes whatever earlier stages added to it.
                    foreground.log.info("EMRE Successfull -> downloadFromCloud_1(" + foreground.threadSafeFBReadCounter.get() + ") : End")
                    // Hands control back to the foreground service for its next stage; nothing in
                    // this method runs after that call returns except the loop's end.
                    foreground.downloadFromCloud_2(userId)
                }
            }
        } catch (e: Exception) {
            // Errors are logged and not rethrown, so the chain simply ends here without reaching
            // the next stage.
            foreground.log.error("downloadFromCloud_1 -> " + Util.getErrorMsg(e), e)
        }
        return Unit
    }

    /**
     * Stores the six history tables read in fetchHistoryTables, then starts downloadFromCloud_5
     * after the last one.
     */
    private fun storeHistoryTables(result: Any?): Any {
        // Six snapshots in add order from fetchHistoryTables; index 1 is the time-bounded
        // stock-history query and the rest are whole collections.
        val snapshots = result as List<QuerySnapshot>
        try {
            for (i in snapshots.indices) {
                when (i) {
                    // History progress runs from 21 to 26, one step per table.
                    0 -> {
                        foreground.showProgress(
                            21,
                            LoginActivity.getStringResources().getString(R.string.syncHistories)
                        )
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.MEAL_HISTORY.description)
                        // An empty history table only logs; unlike meals and menus, no settings
                        // value is written for it.
                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getMealHistoriesFromCloud - > NO DATA")
                        }
                        for (int in snapshots[i].documents.indices) {
                            // A meal history that fails to map or insert is recorded, and the
                            // rest still load.
                            try {
                                foreground.insertMealHistoryFromCloudToDb(
                                    snapshots[i].documents[int].toObject(
                                        MealHistory::class.java
                                    ) as MealHistory
                                )
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertMealHistoryFromCloudToDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getMealHistoriesFromCloud($counter)")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                    // Index 1 holds stock histories, whose start time fetchHistoryTables chose
                    // from the download type and the saved end of day.
                    1 -> {
                        foreground.showProgress(
                            22, LoginActivity.getStringResources().getString(R.string.syncSettings)
                        )
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.STOCK_HISTORY.description)

                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getStockHistoriesFromCloud - > NO DATA")
                        }
                        for (int in snapshots[i].documents.indices) {
                            try {
                                // Each entry becomes a StockHistoryModel; when fetchHistoryTables
                                // kept the local rows, these are added on top of them.
                                foreground.insertStockHistoryFromCloudToLocalDb(
                                    snapshots[i].documents[int].toObject(
                                        StockHistoryModel::class.java
                                    ) as StockHistoryModel
                                )
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertStockHistoryFromCloudToLocalDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getStockHistoriesFromCloud($counter)")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                    2 -> {
                        foreground.showProgress(
                            23,
                            LoginActivity.getStringResources().getString(R.string.syncHistories)
                        )
                        // Menu histories are index 2 and progress step 23.
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.MENU_HISTORY.description)

                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getMenuHistoryFromCloud - > NO DATA")
                        }
                        for (int in snapshots[i].documents.indices) {
                            try {
                                foreground.insertMenuHistoryFromCloudToLocalDb(
                                    snapshots[i].documents[int].toObject(
                                        MenuHistory::class.java
                                    ) as MenuHistory
                                )
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertMenuHistoryFromCloudToLocalDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getMenuHistoryFromCloud($counter)")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                    3 -> {
                        foreground.showProgress(
                            24,
                            LoginActivity.getStringResources().getString(R.string.syncHistories)
                        )
                        // Table histories are index 3, mapped to MealTableHistory.
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.MEAL_TABLE_HISTORY.description)
                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getTableHistoriesFromCloud - > NO DATA")
                        }
                        for (int in snapshots[i].documents.indices) {
                            try {
                                foreground.insertMealTableHistoryFromCloudToLocalDb(
                                    snapshots[i].documents[int].toObject(
                                        MealTableHistory::class.java
                                    ) as MealTableHistory
                                )
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertMealTableHistoryFromCloudToLocalDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getTableHistoriesFromCloud($counter)")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                    4 -> {
                        foreground.showProgress(
                            25,
                            LoginActivity.getStringResources().getString(R.string.syncHistories)
                        )
                        // User histories are index 4, progress step 25.
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.USER_HISTORY.description)
                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getUserHistoriesFromCloud - > NO DATA")
                        }
                        for (int in snapshots[i].documents.indices) {
                            try {
                                foreground.insertUserHistoryFromCloudToLocalDb(
                                    snapshots[i].documents[int].toObject(
                                        UserHistory::class.java
                                    ) as UserHistory
                                )
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertUserHistoryFromCloudToLocalDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getUserHistoriesFromCloud($counter)")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                    5 -> {
                        foreground.showProgress(
                            26,
                            LoginActivity.getStringResources().getString(R.string.syncHistories)
                        )
                        // Customer histories are the last table of this batch, index 5.
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.CUSTOMER_HISTORY.description)
                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getCustomerHistoriesFromCloud - > NO DATA")
                        }
                        for (int in snapshots[i].documents.indices) {
                            try {
                                foreground.insertCustomerHistoryFromCloudToLocalDb(
                                    snapshots[i].documents[int].toObject(
                                        CustomerHistory::class.java
                                    ) as CustomerHistory
                                )
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertCustomerHistoryFromCloudToLocalDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getCustomerHistoriesFromCloud($counter)")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                }

                // Reaching index 5 starts downloadFromCloud_5; the log line before it labels this
                // point as the end of downloadFromCloud_4.
                if (i == 5) {
                    foreground.log.info("EMRE Successfull -> downloadFromCloud_4(" + foreground.threadSafeFBReadCounter.get() + ") : End")
                    foreground.downloadFromCloud_5(userId)
                }
            }
        } catch (e: Exception) {
            // A failure outside the per-document tries is logged under downloadFromCloud_4 and
            // downloadFromCloud_5 is not started.
            foreground.log.error("downloadFromCloud_4 -> " + Util.getErrorMsg(e), e)
        }
        return Unit
    }

    /**
     * Stores the three results of fetchLicensesAndSettings in order: user licenses,
     * PlayStoreManager entries, then settings documents picked out by id; once index 2 is handled
     * it starts downloadFromCloud_6.
     */
    private fun storeLicensesAndSettings(result: Any?): Any {
        val snapshots = result as List<QuerySnapshot>
        try {
            for (i in snapshots.indices) {
                when (i) {
                    0 -> {
                        // Licenses are the only part of this batch with a progress step, number
                        // 27.
                        foreground.showProgress(
                            27,
                            LoginActivity.getStringResources().getString(R.string.syncUserLicense)
                        )
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.USER_LICENSE.description)
                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getUserLicenses - > NO DATA")
                        }
                        for (int in snapshots[i].documents.indices) {
                            try {
                                foreground.insertUserLicenseFromCloudToLocalDb(
                                    snapshots[i].documents[int].toObject(
                                        UserLicense::class.java
                                    ) as UserLicense
                                )
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertUserLicenseFromCloudToLocalDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getUserLicenses($counter)")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                    // PlayStoreManager entries show no progress step and send no observer notice;
                    // they are only inserted and counted.
                    1 -> {
                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getPlayStoreManagers - > NO DATA")
                        }
                        for (int in snapshots[i].documents.indices) {
                            try {
                                foreground.insertPlayStoreManagerFromCloudToLocalDb(
                                    snapshots[i].documents[int].toObject(
                                        PlayStoreManager::class.java
                                    ) as PlayStoreManager
                                )
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertPlayStoreManagerFromCloudToLocalDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getPlayStoreManagers($counter)")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                    2 -> {
                        // find returns the first document whose id matches, or null when none
                        // does.
                        val globalSettings = snapshots[i].documents.find {
                            it.id == Constants.FireStoreCollections.GlOBAL_SETTINGS.description
                        }
                        foreground.log.info("Emre -> GlOBAL_SETTINGS :  $globalSettings")
                        // The cast fails on null, so a settings result without the global settings
                        // document throws here; the outer catch logs it and downloadFromCloud_6 is
                        // not started. The cloud version and interface documents below are held to
                        // the same rule.
                        foreground.insertGlobalSettingsFromCloudToLacalDb(globalSettings as DocumentSnapshot)

                        val cloudVersion = snapshots[i].documents.find {
                            it.id == Constants.FireStoreCollections.CLOUD_VERSION.description
                        }
                        foreground.log.info("Emre -> CLOUD_VERSION :  $cloudVersion")
                        val cloudVersionDocument = cloudVersion as DocumentSnapshot
                        // lastCloudVersion is stored as its toString text only when the field
                        // exists; an absent field leaves any stored value as it was.
                        if (cloudVersionDocument["lastCloudVersion"] != null) {
                            foreground.settingsService.insertOrUpdate(
                                "lastCloudVersion",
                                cloudVersionDocument["lastCloudVersion"].toString()
                            )
                        }
                        foreground.log.info("SuccessFull -> insertCloudVersion")

                        val cloudInterface = snapshots[i].documents.find {
                            it.id == Constants.FireStoreCollections.CLOUD_INTERFACE.description
                        }
                        foreground.log.info("Emre -> CLOUD_INTERFACE :  $cloudInterface")
                        foreground.insertCloudInterfaceFromCloudToLacalDb(cloudInterface as DocumentSnapshot)

                        // Here counter comes from the list index, so with i equal to 2 both the
                        // log and the read counter get 3, whatever number of settings documents
                        // the read returned.
                        val counter = i + 1
                        foreground.log.info("SuccessFull -> getSettings($counter)")
                        foreground.threadSafeFBReadCounter.getAndAdd(i + 1)
                    }
                }
                // Index 2 is the last of the three results, so the next stage starts only after
                // all three documents have been applied.
                if (i == 2) {
                    foreground.log.info("EMRE Successfull -> downloadFromCloud_5(" + foreground.threadSafeFBReadCounter.get() + ") : End")
                    foreground.downloadFromCloud_6(userId)
                }
            }
        } catch (e: Exception) {
            foreground.log.error("downloadFromCloud_5 -> " + Util.getErrorMsg(e), e)
        }
        return Unit
    }

    /**
     * Stores the seven tables read in fetchCustomerAndStoreTables, then starts downloadFromCloud_3
     * after the last one.
     */
    private fun storeCustomerAndStoreTables(result: Any?): Any {
        // Seven snapshots in add order from fetchCustomerAndStoreTables; index 3 is the
        // reservation query and the rest are whole collections.
        val snapshots = result as List<QuerySnapshot>
        try {
            for (i in snapshots.indices) {
                when (i) {
                    0 -> {
                        // Customers open this batch at progress step 8, carrying on from step 7 in
                        // storeMenuAndUserTables.
                        foreground.showProgress(
                            8, LoginActivity.getStringResources().getString(R.string.syncCustomers)
                        )
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.CUSTOMERS.description)

                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getCustomersFromCloud - > NO DATA")
                        }
                        for (int in snapshots[i].documents.indices) {
                            try {
                                foreground.insertCustomerFromCloudToLocalDb(
                                    snapshots[i].documents[int].toObject(
                                        Customer::class.java
                                    ) as Customer
                                )
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertCustomerFromCloudToLocalDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getCustomersFromCloud($counter)")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                    1 -> {
                        foreground.showProgress(
                            9, LoginActivity.getStringResources().getString(R.string.syncRestData)
                        )
                        // Restaurant data is index 1; each document becomes a RestaurantData row.
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.RESTAURANT_DATA.description)
                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getRestDataFromCloud - > NO DATA")
                        }
                        for (int in snapshots[i].documents.indices) {
                            try {
                                foreground.insertRestDataFromCloudToLocalDb(
                                    snapshots[i].documents[int].toObject(
                                        RestaurantData::class.java
                                    ) as RestaurantData
                                )
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertRestDataFromCloudToLocalDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getRestDataFromCloud($counter)")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                    2 -> {
                        foreground.showProgress(
                            10,
                            LoginActivity.getStringResources().getString(R.string.syncSettings)
                        )
                        // Unit types are index 2, progress step 10.
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.UNIT_TYPE.description)

                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getUnitTypesFromCloud - > NO DATA")
                        }
                        for (int in snapshots[i].documents.indices) {
                            try {
                                foreground.insertUnitTypeFromCloudToLocalDb(
                                    snapshots[i].documents[int].toObject(
                                        UnitType::class.java
                                    ) as UnitType
                                )
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertUnitTypeFromCloudToLocalDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getUnitTypesFromCloud($counter)")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                    3 -> {
                        foreground.showProgress(
                            11,
                            LoginActivity.getStringResources().getString(R.string.syncRezervation)
                        )
                        // Reservations are index 3; they hold only the entries
                        // fetchCustomerAndStoreTables asked for, from id 0 or after the newest
                        // local ID.
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.REZERVATION.description)

                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getRezervationsFromCloud - > NO DATA")
                        }
                        for (int in snapshots[i].documents.indices) {
                            try {
                                foreground.insertRezervationFromCloudToLocalDb(
                                    snapshots[i].documents[int].toObject(
                                        Rezervation::class.java
                                    ) as Rezervation
                                )
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertRezervationFromCloudToLocalDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getRezervationsFromCloud($counter)")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                    4 -> {
                        foreground.showProgress(
                            12,
                            LoginActivity.getStringResources().getString(R.string.syncpaymenttypes)
                        )
                        // Payment types are index 4, progress step 12.
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.PAYMENT_TYPE.description)

                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getPaymentTypesFromCloud - > NO DATA")
                        }
                        for (int in snapshots[i].documents.indices) {
                            try {
                                foreground.insertPaymentTypeFromCloudToLocalDb(
                                    snapshots[i].documents[int].toObject(
                                        Payment_Type::class.java
                                    ) as Payment_Type
                                )
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertPaymentTypeFromCloudToLocalDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getPaymentTypesFromCloud($counter)")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                    5 -> {
                        foreground.showProgress(
                            13,
                            LoginActivity.getStringResources().getString(R.string.syncSettings)
                        )
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.SYSTEM_STATUS.description)

                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getSystemStatusFromCloud - > NO DATA")
                        }
                        for (int in snapshots[i].documents.indices) {
                            try {
                                // System status is not inserted as a row; each cloud entry is
                                // copied field by field into a fresh SystemStatus, keeping only
                                // startOfDay, endOfDay and userId.
                                val cloudEntry = snapshots[i].documents[int].toObject(
                                    SystemStatus::class.java
                                ) as SystemStatus
                                val systemStatusCloud = SystemStatus()
                                val startOfDay: Date? =
                                    if (cloudEntry.startOfDay != null) cloudEntry.startOfDay else null
                                val endOfDay: Date? =
                                    if (cloudEntry.endOfDay != null) cloudEntry.endOfDay else null
                                systemStatusCloud.startOfDay = startOfDay
                                systemStatusCloud.endOfDay = endOfDay
                                // userId is converted through its text form; text that is not a
                                // whole number makes toLong throw, so that entry is recorded and
                                // not applied.
                                systemStatusCloud.userId = cloudEntry.userId.toString().toLong()
                                // Each document replaces systemStatusService.systemStatus, so with
                                // several documents the last one wins. fetchOrders and
                                // fetchHistoryTables take endOfDay from this object to choose
                                // their start points, so what is set here is what they use when
                                // they run afterwards.
                                foreground.systemStatusService.systemStatus = systemStatusCloud
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertSystemStatusFromCloudToLocalDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getSystemStatusFromCloud($counter)")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                    6 -> {
                        foreground.showProgress(
                            14,
                            LoginActivity.getStringResources().getString(R.string.syncSettings)
                        )
                        // Sale taxes close this batch at index 6 and progress step 14.
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.SALE_TAX.description)

                        if (snapshots[i].size() == 0) {
                            foreground.log.info("SuccessFull -> getSaleTaxFromCloud - > NO DATA")
                        }
                        for (int in snapshots[i].documents.indices) {
                            try {
                                foreground.insertSaleTaxFromCloudToLocalDb(
                                    snapshots[i].documents[int].toObject(
                                        SaleTax::class.java
                                    ) as SaleTax
                                )
                            } catch (e: Exception) {
                                foreground.logger.recordException(
                                    "Error -> insertSaleTaxFromCloudToLocalDb", Util.getErrorMsg(
                                        e
                                    ), e
                                )
                            }
                            val counter = int + 1
                            if (counter == snapshots[i].size()) {
                                foreground.log.info("SuccessFull -> getSaleTaxFromCloud($counter)")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(snapshots[i].documents.size)
                    }
                }

                // Index 6 is the last snapshot here, so downloadFromCloud_3 starts once every
                // customer and store table is processed.
                if (i == 6) {
                    foreground.log.info("EMRE Successfull -> downloadFromCloud_2(" + foreground.threadSafeFBReadCounter.get() + ") : End")
                    foreground.downloadFromCloud_3(userId)
                }
            }
        } catch (e: Exception) {
            // A failure outside the per-document tries is logged under downloadFromCloud_2 and
            // downloadFromCloud_3 is not started.
            foreground.log.error("downloadFromCloud_2 -> " + Util.getErrorMsg(e), e)
        }
        return Unit
    }

    /**
     * Copies the global settings document into AppData and the settings store, then ends the
     * download run by marking it complete, stopping the foreground service and sending DONE.
     */
    private fun applyGlobalSettings(result: Any?): Any {
        val document = result as DocumentSnapshot
        // data is null when the document does not exist; every field is then skipped, but the
        // finishing steps below still run.
        val data = document.data
        if (data != null) {
            // Each field is applied only when present, so a field missing in the cloud keeps its
            // current AppData and stored value. Present values are cast to String; a value of
            // another type throws ClassCastException, nothing in this method catches it, and the
            // later fields and the finishing steps are skipped.
            if (data["symbollocale"] != null) {
                val value = data["symbollocale"] as String
                AppData.symbollocale = value
                foreground.settingsService.insertOrUpdate("symbollocale", value)
            }
            if (data["currencyCode"] != null) {
                val value = data["currencyCode"] as String
                AppData.currencyCode = value
                foreground.settingsService.insertOrUpdate("currencyCode", value)
            }
            // Flags arrive as text and go through toBoolean, which gives true only for true in any
            // letter case; yes or 1 gives false. The raw text, not the parsed boolean, is what
            // gets stored.
            if (data["isCashEnable"] != null) {
                val value = data["isCashEnable"] as String
                AppData.isCashEnable = value.toBoolean()
                // The settings store uses its own key names for the payment flags, which differ
                // from the cloud field names.
                foreground.settingsService.insertOrUpdate("CONFIG_PARAM_CASH_PAYMENT_ENABLE", value)
            }
            if (data["isCreditCardEnable"] != null) {
                val value = data["isCreditCardEnable"] as String
                AppData.isCreditCardEnable = value.toBoolean()
                foreground.settingsService.insertOrUpdate("CONFIG_PARAM_CREDITCARD_PAYMENT_ENABLE", value)
            }
            if (data["isTicketEnable"] != null) {
                val value = data["isTicketEnable"] as String
                AppData.isTicketEnable = value.toBoolean()
                foreground.settingsService.insertOrUpdate("CONFIG_PARAM_TICKET_PAYMENT_ENABLE", value)
            }
            if (data["maxDiscountLevel"] != null) {
                // maxDiscountLevel need not be a string: toString().toInt() accepts a whole number
                // or numeric text, so 15 or "15" gives 15, while 15.0 throws
                // NumberFormatException.
                AppData.cashRegisterDiscountLevel = data["maxDiscountLevel"].toString().toInt()
                // The stored text comes from the parsed number, so "015" in the cloud is stored as
                // 15.
                foreground.settingsService.insertOrUpdate("CASH_REGISTER_MAX_DISCOUNT_LEVEL", AppData.cashRegisterDiscountLevel.toString())
            }
            if (data["printerMsg"] != null) {
                val value = data["printerMsg"] as String
                AppData.printerMsg = value
                foreground.settingsService.insertOrUpdate("PRINTER_MESSAGE", value)
            }
            if (data["isPrinterMessageCentered"] != null) {
                val value = data["isPrinterMessageCentered"] as String
                AppData.isPrinterMessageCentered = value.toBoolean()
                foreground.settingsService.insertOrUpdate("IS_PRINTER_MSG_CENTERED", value)
            }
            if (data["decimal_preference"] != null) {
                val value = data["decimal_preference"] as String
                // "true" gives 2 decimal digits and "false" gives 0; any other text is parsed, so
                // "3" gives 3, and non-numeric text throws.
                if (value == "true") {
                    AppData.decimalDigits = 2
                } else if (value == "false") {
                    AppData.decimalDigits = 0
                } else {
                    AppData.decimalDigits = value.toInt()
                }
                // The digit count is also written to the settings shared preferences; when
                // appContext is null the safe calls skip that write, while AppData and the
                // settings store are still updated.
                val sharedPref = MainApplication.appContext?.getSharedPreferences("settings",
                    Context.MODE_PRIVATE
                )
                val editor = sharedPref?.edit()
                editor?.putInt("decimal_preference", AppData.decimalDigits)
                // apply commits to disk in the background; the in-memory preference value changes
                // at once.
                editor?.apply()
                // The settings store keeps the raw text, true, false or a number, while shared
                // preferences keep the resulting int.
                foreground.settingsService.insertOrUpdate("decimal_preference", value)
            }
            if (data["isSaleTaxEnable"] != null) {
                val value = data["isSaleTaxEnable"] as String
                AppData.isSaleTaxEnable = value.toBoolean()
                // Sale tax flags live in three places: AppData, the settings shared preferences
                // under their switch_ keys, and the settings store.
                val sharedPref = MainApplication.appContext?.getSharedPreferences("settings",
                    Context.MODE_PRIVATE
                )
                val editor = sharedPref?.edit()
                editor?.putBoolean("switch_saletax", AppData.isSaleTaxEnable)
                editor?.apply()
                foreground.settingsService.insertOrUpdate("isSaleTaxEnable", value)
            }
            if (data["isSaleTaxAutomatic"] != null) {
                val value = data["isSaleTaxAutomatic"] as String
                AppData.isSaleTaxAutomatic = value.toBoolean()
                val sharedPref = MainApplication.appContext?.getSharedPreferences("settings",
                    Context.MODE_PRIVATE
                )
                val editor = sharedPref?.edit()
                editor?.putBoolean("switch_saletax_autoadded", AppData.isSaleTaxAutomatic)
                editor?.apply()
                foreground.settingsService.insertOrUpdate("isSaleTaxAutomatic", value)
            }
            if (data["isSaleTaxDeletable"] != null) {
                val value = data["isSaleTaxDeletable"] as String
                AppData.isSaleTaxDeletable = value.toBoolean()
                val sharedPref = MainApplication.appContext?.getSharedPreferences("settings",
                    Context.MODE_PRIVATE
                )
                val editor = sharedPref?.edit()
                editor?.putBoolean("switch_saletax_deletable", AppData.isSaleTaxDeletable)
                editor?.apply()
                foreground.settingsService.insertOrUpdate("isSaleTaxDeletable", value)
            }
            // The waiter notification and day-end flags go only to AppData and the settings store,
            // not to shared preferences.
            if (data["notificationWaiterAll"] != null) {
                val value = data["notificationWaiterAll"] as String
                AppData.notificationWaiterAll = value.toBoolean()
                foreground.settingsService.insertOrUpdate("notificationWaiterAll", value)
            }
            if (data["notificationWaiterRelated"] != null) {
                val value = data["notificationWaiterRelated"] as String
                AppData.notificationWaiterRelated = value.toBoolean()
                foreground.settingsService.insertOrUpdate("notificationWaiterRelated", value)
            }
            if (data["isDayEndOnMaster"] != null) {
                val value = data["isDayEndOnMaster"] as String
                AppData.isDayEndOnMaster = value.toBoolean()
                foreground.settingsService.insertOrUpdate("isDayEndOnMaster", value)
            }
            // The language fields are only stored; AppData is not touched for them.
            if (data["webLanguage"] != null) {
                val value = data["webLanguage"] as String
                foreground.settingsService.insertOrUpdate("webLanguage", value)
            }
            if (data["systemLanguage"] != null) {
                val value = data["systemLanguage"] as String
                foreground.settingsService.insertOrUpdate("systemLanguage", value)
            }
            // The online order fields stay strings in AppData, with no toBoolean conversion.
            if (data["onlineOrders"] != null) {
                val value = data["onlineOrders"] as String
                AppData.isOnlineOrderActive = value
                foreground.settingsService.insertOrUpdate("ONLINE_ORDERS", value)
            }
            if (data["onlineRestaurantState"] != null) {
                val value = data["onlineRestaurantState"] as String
                AppData.onlinerestaurantState = value
                foreground.settingsService.insertOrUpdate("ONLINE_RESTAURANT_STATE", value)
            }
            if (data["onlineRestaurantDomain"] != null) {
                val value = data["onlineRestaurantDomain"] as String
                AppData.onlinerestaurantDomain = value
                foreground.settingsService.insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", value)
            }
            if (data["qrOrderType"] != null) {
                val value = data["qrOrderType"] as String
                AppData.qrOrderType = value
                foreground.settingsService.insertOrUpdate("QR_ORDER_TYPE", value)
            }

        }

        // Runs whether or not data was present, so a run with no global settings document still
        // finishes.
        foreground.getCloudSettings(userId)
        foreground.log.info("SuccessFull -> getGlobalSettings")
        // The completion markers are written before the service stops, so they are saved even
        // though nothing runs after stopSelf.
        foreground.settingsService.insertOrUpdate("CloudUpdateState", Constants.ProgressState.Completed.code)
        foreground.settingsService.insertOrUpdate("cloudUpdateRequired", "false")
        // stopForeground(true) also removes the service's notification, and stopSelf then ends the
        // service.
        foreground.stopForeground(true)
        foreground.stopSelf()
        // DONE is the last notice observers get in a run, after the table notices sent by the
        // store steps.
        GetCloudDataServiceForeground.notifyObservers("DONE")
        return Unit
    }

    /**
     * Reads six history tables; only stock histories are bounded, and their start point depends on
     * the download type, the saved end of day and the newest local stock-history id. The
     * getCloudDataType setting must exist before this runs, since the !! throws out of invoke
     * otherwise.
     */
    private fun fetchHistoryTables(result: Void?): Any {
        val tasks: MutableList<Task<*>> = ArrayList()
        // Meal histories are added first, so they land at index 0.
        tasks.add(tableReference("getMealHistoriesFromCloud", Constants.TableName.MEAL_HISTORY).get())
        // Stock histories are fetched for at most about the last week
        if (foreground.settingsService.getValue("getCloudDataType")!!.equals(Constants.GetCloudDataType.GET_FULL.description)) {
            // Full download: read from endOfDay when it is within 604800800 ms of now, otherwise
            // from that many ms before now; local stock histories are kept. For example, an end of
            // day 2 days ago, 172800000 ms, is below the limit, so reading starts at
            // endOfDay.time.
            if (foreground.systemStatusService.systemStatus.endOfDay != null) {
                if (System.currentTimeMillis() - foreground.systemStatusService.systemStatus.endOfDay.time > 604800800L) {
                    // Same cutoff in every branch: the current time minus 604800800 ms.
                    val weekBeforeNowTime = System.currentTimeMillis() - 604800800L
                    tasks.add(foreground.cloudDataGetRepository.getStockHistoriesFromCloud(weekBeforeNowTime, userId)!!)
                } else {
                    tasks.add(foreground.cloudDataGetRepository.getStockHistoriesFromCloud(foreground.systemStatusService.systemStatus.endOfDay.time, userId)!!)
                }
            } else {
                // A full download with no saved end of day always starts from the cutoff.
                val weekBeforeNowTime = System.currentTimeMillis() - 604800800L
                tasks.add(foreground.cloudDataGetRepository.getStockHistoriesFromCloud(weekBeforeNowTime, userId)!!)
            }
        } else if (foreground.systemStatusService.systemStatus.endOfDay != null) {
            // Other download types with a saved end of day: when the newest local STOCK_HISTORY ID
            // is greater than endOfDay.time, only entries after that id are read and the local
            // rows stay.
            if (foreground.settingsService.getLastIdOfTable("STOCK_HISTORY", "ID") > foreground.systemStatusService.systemStatus.endOfDay.time) {
                tasks.add(foreground.cloudDataGetRepository.getStockHistoriesFromCloud(foreground.settingsService.getLastIdOfTable("STOCK_HISTORY", "ID"), userId)!!)
            } else {
                // Otherwise all local stock histories are deleted at once, before the new read is
                // even issued, and reloading starts from endOfDay or the cutoff as in the full
                // case.
                foreground.stockHistoryService.deleteAllStokHistories()
                if (System.currentTimeMillis() - foreground.systemStatusService.systemStatus.endOfDay.time > 604800800L) {
                    val weekBeforeNowTime = System.currentTimeMillis() - 604800800L
                    tasks.add(foreground.cloudDataGetRepository.getStockHistoriesFromCloud(weekBeforeNowTime, userId)!!)
                } else {
                    tasks.add(foreground.cloudDataGetRepository.getStockHistoriesFromCloud(foreground.systemStatusService.systemStatus.endOfDay.time, userId)!!)
                }
            }
        } else {
            // No saved end of day outside a full download: local stock histories are deleted and
            // reading starts from the cutoff.
            foreground.stockHistoryService.deleteAllStokHistories()
            val weekBeforeNowTime = System.currentTimeMillis() - 604800800L
            tasks.add(foreground.cloudDataGetRepository.getStockHistoriesFromCloud(weekBeforeNowTime, userId)!!)
        }
        // The remaining four tables are whole collections, added after the stock task so they fill
        // indices 2 to 5.
        tasks.add(tableReference("getMenuHistoriesFromCloud", Constants.TableName.MENU_HISTORY).get())
        tasks.add(tableReference("getTableHistoriesFromCloud", Constants.TableName.MEAL_TABLE_HISTORY).get())
        tasks.add(tableReference("getUserHistoriesFromCloud", Constants.TableName.USER_HISTORY).get())
        tasks.add(tableReference("getCustomerHistoriesFromCloud", Constants.TableName.CUSTOMER_HISTORY).get())
        // Results arrive in this order: meal histories 0, stock histories 1, menu 2, table 3, user
        // 4 and customer histories 5, which matches the cases in storeHistoryTables. Every branch
        // above adds exactly one stock task, so the later indices never shift. If any read fails,
        // no handler runs.
        Tasks.whenAllSuccess<QuerySnapshot>(tasks).addOnSuccessListener(
            DownloadStepSuccessListener(
                CloudDownloadStep(foreground, userId, 10), 11
            )
        )
        return Unit
    }

    /**
     * Chooses, by download type, which local order data to delete and from which id each kind of
     * order is read again, then hands the seven results and the chosen mode to
     * OrdersDownloadCallback.
     */
    private fun fetchOrders(result: Void?): Any {
        val tasks: MutableList<Task<*>> = ArrayList()
        // IntRef gives the callback a shared holder for the mode; every branch below sets it
        // before the listener is attached.
        val downloadtyp = Ref.IntRef()
        // The getCloudDataType setting must exist; the !! throws out of invoke otherwise, before
        // any read is issued.
        if(foreground.settingsService.getValue("getCloudDataType")!!.equals(Constants.GetCloudDataType.GET_FULL.description)) {
            if (foreground.systemStatusService.systemStatus.endOfDay != null) {
                // Worked case: an end of day 10 days ago gives 864000000 ms, above 7 * 86400000 =
                // 604800000, so the limited repository query runs with LAST_ID; 3 days ago gives
                // 259200000, so orders with an id above endOfDay.time are read with FIRST_ID.
                val differanceDay = System.currentTimeMillis() - foreground.systemStatusService.systemStatus.endOfDay.time
                if (differanceDay > 7 * 86400000L) {
                    tasks.add(foreground.cloudDataGetRepository.getOrdersFromCloudWithLimit(userId)!!)
                    downloadtyp.element = Constants.CloudDataIdGetType.LAST_ID.code
                } else {
                    val time = foreground.systemStatusService.systemStatus.endOfDay.time
                    // This branch reads the ORDER collection directly, filtering on the id field
                    // instead of using a repository query.
                    tasks.add(
                        tableReference("getOrdersFromCloudWithTime", Constants.TableName.ORDER)
                            .whereGreaterThan("id", time).get()
                    )
                    downloadtyp.element = Constants.CloudDataIdGetType.FIRST_ID.code
                }
            } else {
                // With no saved end of day a full download uses the limited query and LAST_ID, as
                // it does for an old end of day.
                tasks.add(foreground.cloudDataGetRepository.getOrdersFromCloudWithLimit(userId)!!)
                downloadtyp.element = Constants.CloudDataIdGetType.LAST_ID.code
            }

            // In a full download the other order kinds start from id 0 and nothing local is
            // deleted.
            tasks.add(foreground.cloudDataGetRepository.getPocketOrdersFromCloud(0, userId)!!)

            tasks.add(foreground.cloudDataGetRepository.getRecordOrdersFromCloud(0, userId)!!)

            tasks.add(foreground.cloudDataGetRepository.getCourierOrdersFromCloud(0, userId)!!)

            tasks.add(foreground.cloudDataGetRepository.getLendingOrdersFromCloud(0, userId)!!)

            tasks.add(foreground.cloudDataGetRepository.getExpensesFromCloud(userId)!!)

            tasks.add(foreground.cloudDataGetRepository.getPrinterSelectionFromCloud(userId)!!)
        } else
        {
            // Every non-full download type uses TIMEOUT_STATE, whichever inner branch follows.
            downloadtyp.element = Constants.CloudDataIdGetType.TIMEOUT_STATE.code
            if (foreground.systemStatusService.systemStatus.endOfDay != null) {
                // Orders are fetched again starting from the last local ids
                (foreground.orderService as OrderServiceImpl).deleteAllOrders()
                (foreground.orderService as OrderServiceImpl).deleteAllOrderTable()

                // Live orders and order tables were just cleared; orders restart after the newest
                // ORDER_ID in ARCHIVE_ORDERS, and pocket orders, cleared next, after the newest id
                // in ARCHIVE_POCKET_ORDERS. These deletes run at once, before any read below
                // returns.
                tasks.add(foreground.cloudDataGetRepository.getOrdersFromCloudmail(foreground.settingsService.getLastIdOfTable("ARCHIVE_ORDERS", "ORDER_ID"), userId)!!)

                foreground.pocketOrderService.deleteAllPocketOrders()
                tasks.add(foreground.cloudDataGetRepository.getPocketOrdersFromCloud(foreground.settingsService.getLastIdOfTable("ARCHIVE_POCKET_ORDERS", "POCKET_ORDER_ID"), userId)!!)

                // Record, courier and lending orders are not deleted in this branch; each resumes
                // after its newest local ID.
                tasks.add(foreground.cloudDataGetRepository.getRecordOrdersFromCloud(foreground.settingsService.getLastIdOfTable("RECORD_ORDER", "ID"), userId)!!)

                tasks.add(foreground.cloudDataGetRepository.getCourierOrdersFromCloud(foreground.settingsService.getLastIdOfTable("COURIER_ORDER", "ID"), userId)!!)

                tasks.add(foreground.cloudDataGetRepository.getLendingOrdersFromCloud(foreground.settingsService.getLastIdOfTable("LENDING_ORDERS", "ID"), userId)!!)
                // Expenses and printer selections are read whole on every path.
                tasks.add(foreground.cloudDataGetRepository.getExpensesFromCloud(userId)!!)


                tasks.add(foreground.cloudDataGetRepository.getPrinterSelectionFromCloud(userId)!!)
            } else {
                (foreground.orderService as OrderServiceImpl).deleteAllOrders()
                (foreground.orderService as OrderServiceImpl).deleteAllOrderTable()
                (foreground.orderService as OrderServiceImpl).deleteAllLendingOrders()
                // With no saved end of day every order-related table, expenses, archived expenses
                // and printer selections are cleared, and all order reads then start from id 0.
                foreground.pocketOrderService.deleteAllPocketOrders()
                (foreground.orderService as OrderServiceImpl).deleteAllCourierOrders()
                (foreground.orderService as OrderServiceImpl).deleteAllRecordOrders()
                (foreground.orderService as OrderServiceImpl).deleteAllArcieveOrders()
                foreground.expenseService.deleteAllExpenses()
                foreground.expenseService.deleteAllArchieveExpenses()
                (foreground.printerSelectionService as PrinterSelectionServiceImpl).deleteAll()

                tasks.add(foreground.cloudDataGetRepository.getOrdersFromCloudmail(0, userId)!!)

                tasks.add(foreground.cloudDataGetRepository.getPocketOrdersFromCloud(0, userId)!!)

                tasks.add(foreground.cloudDataGetRepository.getRecordOrdersFromCloud(0, userId)!!)

                tasks.add(foreground.cloudDataGetRepository.getCourierOrdersFromCloud(0, userId)!!)

                tasks.add(foreground.cloudDataGetRepository.getLendingOrdersFromCloud(0, userId)!!)
                tasks.add(foreground.cloudDataGetRepository.getExpensesFromCloud(userId)!!)

                tasks.add(foreground.cloudDataGetRepository.getPrinterSelectionFromCloud(userId)!!)

            }
        }
        foreground.settingsService.insertOrUpdate("LAST_CLOUD_ARCHIVE_ORDER_ID","0")
        // The seven results reach OrdersDownloadCallback in add order: orders, pocket,
        // record, courier and lending orders, then expenses, then printer selection. Every branch
        // above adds all seven, so the positions stay fixed. downloadtyp records which way the
        // order query was chosen. On every path LAST_CLOUD_ARCHIVE_ORDER_ID was reset to 0 just
        // above, before any result arrives.
        Tasks.whenAllSuccess<QuerySnapshot>(tasks).addOnSuccessListener(
            DownloadStepSuccessListener(
                OrdersDownloadCallback(foreground, downloadtyp, userId), 9
            )
        )
        return Unit
    }

    /**
     * Reads seven customer and store tables and hands them to storeCustomerAndStoreTables through
     * classId 11, the else branch of invoke.
     */
    private fun fetchCustomerAndStoreTables(result: Void?): Any? {
        val tasks: MutableList<Task<*>> = ArrayList()
        tasks.add(tableReference("getCustomersfromCloud", Constants.TableName.CUSTOMERS).get())
        tasks.add(tableReference("getRestDataFromCloud", Constants.TableName.RESTAURANT_DATA).get())
        tasks.add(tableReference("getUnitTypesFromCloud", Constants.TableName.UNIT_TYPE).get())
        // A full download fetches reservations from the beginning
        if(foreground.settingsService.getValue("getCloudDataType")!!.equals(Constants.GetCloudDataType.GET_FULL.description)) {
            tasks.add(foreground.cloudDataGetRepository.getRezervationsFromCloud(0, userId)!!)
        }else
        {
            // Other download types read only reservations after the newest local REZERVATION ID;
            // the !! on both reservation calls throws out of invoke if the repository returns no
            // task.
            tasks.add(foreground.cloudDataGetRepository.getRezervationsFromCloud(foreground.settingsService.getLastIdOfTable("REZERVATION", "ID"), userId)!!)
        }
        tasks.add(tableReference("getPaymentTypesFromCloud", Constants.TableName.PAYMENT_TYPE).get())
        // The system status read here is what storeCustomerAndStoreTables turns into the service's
        // current SystemStatus, which later stages read.
        tasks.add(tableReference("getSystemStatusFromCloud", Constants.TableName.SYSTEM_STATUS).get())
        tasks.add(tableReference("getSaleTaxFromCloud", Constants.TableName.SALE_TAX).get())
        // Results reach storeCustomerAndStoreTables in add order. The reservation task stays at
        // index 3 whichever branch added it.
        Tasks.whenAllSuccess<QuerySnapshot>(tasks).addOnSuccessListener(
            DownloadStepSuccessListener(
                CloudDownloadStep(foreground, userId, 11), 12
            )
        )
        return Unit
    }

    /**
     * Records SYNCHRONIZED_LOCAL_TO_CLOUD as the user's cloud sync state and, once that write
     * succeeds, runs GlobalSettingsReadStep with id 0.
     */
    private fun markSynchronizedLocalToCloud(result: Void?): Any {
        // The task is taken with !!, so a null task throws out of invoke. Only success is handled;
        // a failed write starts nothing further.
        val task = foreground.cloudDataSyncRepository.addSyncState(
            userId,
            Constants.SynchorizedActionState.SYNCHRONIZED_LOCAL_TO_CLOUD.toString()
        )!!
        task.addOnSuccessListener(
            DownloadStepSuccessListener(
                GlobalSettingsReadStep(foreground, 0), 7
            )
        )
        return Unit
    }

    /**
     * Decides how a run continues from the cloud sync-state document: restart at the stage it
     * names, or clear the local database when there is no cloud state or no local marker.
     */
    private fun resumeFromSyncState(result: Any?): Any {
        // Any exception, including a failed cast or toObject, is logged and nothing further
        // starts.
        try {
            val document = result as DocumentSnapshot

            // data is null when the sync-state document does not exist; the local database is then
            // cleared for the user.
            if (document.data != null) {

                // The local synchorizedActionState setting is only tested for presence here; its
                // value is never compared with the cloud's.
                val actionStatus =
                    foreground.settingsService.getValue("synchorizedActionState")

                if (actionStatus != null) {
                    val actionState = document.toObject(SynchronsationActionState::class.java) as SynchronsationActionState

                    foreground.log.info("EMRE(getCloudDataServiceForeground) : checkSynchronsationState -> " + actionState.synchorizedActionState)

                    // Each DOWNLOAD_FROM_CLOUD_N state restarts the run at the service's matching
                    // downloadFromCloud_N. A state matching none of these branches starts nothing,
                    // and the method just returns.
                    if (actionState.synchorizedActionState == Constants.SynchorizedActionState.DOWNLOAD_FROM_CLOUD_1.toString()) {
                        foreground.downloadFromCloud_1(userId)
                    } else if (actionState.synchorizedActionState == Constants.SynchorizedActionState.DOWNLOAD_FROM_CLOUD_2.toString()) {
                        foreground.downloadFromCloud_2(userId)
                    } else if (actionState.synchorizedActionState == Constants.SynchorizedActionState.DOWNLOAD_FROM_CLOUD_3.toString()) {
                        foreground.downloadFromCloud_3(userId)
                    } else if (actionState.synchorizedActionState == Constants.SynchorizedActionState.DOWNLOAD_FROM_CLOUD_4.toString()) {
                        foreground.downloadFromCloud_4(userId)
                    } else if (actionState.synchorizedActionState == Constants.SynchorizedActionState.DOWNLOAD_FROM_CLOUD_5.toString()) {
                        foreground.downloadFromCloud_5(userId)
                    } else if (actionState.synchorizedActionState == Constants.SynchorizedActionState.DOWNLOAD_FROM_CLOUD_6.toString()) {
                        foreground.downloadFromCloud_6(userId)
                    } else if (actionState.synchorizedActionState == Constants.SynchorizedActionState.SYNCHRONIZED_LOCAL_TO_CLOUD.toString()) {

                        // When the cloud state is SYNCHRONIZED_LOCAL_TO_CLOUD, the local marker is
                        // read again; if it exists only a log line is written and no stage starts.
                        val localCloudSet = foreground.settingsService.getValue("synchorizedActionState")

                        if (localCloudSet != null) {
                            foreground.log.info("EMRE(getCloudDataServiceForeground) : > CLOUD LOCAL SENKRON")
                        } else {
                            foreground.log.info("EMRE(getCloudDataServiceForeground) : > Local sıfırlanmış olabilir")
                            // Clearing runs only if the marker is missing on this second read.
                            foreground.clearAllLocalDB(userId)
                        }
                    }
                } else {
                    foreground.log.info("EMRE(getCloudDataServiceForeground) : > Local sıfırlanmış olabilir")
                    foreground.clearAllLocalDB(userId)
                }
            } else {
                // With no cloud state at all, everything local is cleared for this user.
                LoginActivity.log.info("EMRE(getCloudDataServiceForeground) : Bilgi Yok Tüm Veriler Sıfırlanır")
                foreground.clearAllLocalDB(userId)
            }
        } catch (e: Exception) {
            foreground.log.error("checkSynchronsationState -> " + Util.getErrorMsg(e), e)
        }
        return Unit
    }
}
