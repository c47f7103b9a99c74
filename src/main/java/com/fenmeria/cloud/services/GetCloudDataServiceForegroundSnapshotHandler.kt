/*
 * Turns the QuerySnapshot from each stage of a cloud download into local rows, then starts the
 * next stage. invoke picks a handler by classId. The handler maps each document's field map onto a
 * model, stores it through a service on foreground and bumps the shared counter. Once the counter
 * equals the snapshot size while finished is false, or at once for an empty snapshot, it shows a
 * numbered progress step, notifies observers with the next table name and calls the next fetch
 * with uid. Progress numbers up to 27 mark the stages, and the stock-history stage ends by calling
 * getGlobalSettings.
 */
package com.fenmeria.cloud.services

import com.google.firebase.Timestamp
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.activity.LoginActivity
import com.fenmeria.dao.MenuDaoImpl
import com.fenmeria.model.Constants
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.Customer
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.Expense
import com.fenmeria.model.LendingOrder
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.model.MealHistory
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.Menu
import com.fenmeria.model.Menu.Menu_Item
import com.fenmeria.model.Menu.Menu_Item.Menu_Options
import com.fenmeria.model.Menu.Menu_Item.Menu_Products
import com.fenmeria.model.MenuHistory
import com.fenmeria.model.OnlineSyncTable
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.Property
import com.fenmeria.model.PropertyItem
import com.fenmeria.model.RecordOrder
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.Rezervation
import com.fenmeria.model.SaleTax
import com.fenmeria.model.StockHistoryModel
import com.fenmeria.model.SystemStatus
import com.fenmeria.model.TableCategory
import com.fenmeria.model.TableModel
import com.fenmeria.model.UnitType
import com.fenmeria.model.User
import com.fenmeria.model.UserHistory
import com.fenmeria.model.User_Auth
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.RestaurantDataServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.services.UserServiceImpl
import com.reposkitchen.R

import kotlin.jvm.internal.Ref

/**
 * Callback for one download stage: classId decides how the result is parsed, and being a (Any?) ->
 * Unit it can be passed wherever such a function is expected. counter and finished are Ref holders
 * shared by reference, so each increment made here is visible to every other holder of the same
 * IntRef. A true set into finished by another holder stops this stage from advancing the chain.
 * uid is only forwarded to the next fetch; foreground supplies the logger, the services,
 * showProgress and the fetch methods.
 */
class GetCloudDataServiceForegroundSnapshotHandler(
    private val foreground: GetCloudDataServiceForeground,
    private val uid: String,
    private val counter: Ref.IntRef,
    private val finished: Ref.BooleanRef,
    private val classId: Int
) : Function1<Any?, Unit> {

    /**
     * Handles meal tables: each document becomes a TableModel inserted through TableServiceImpl
     * with the CLOUD action, and the stage hands over to table categories, announced as progress
     * step 7.
     */
    private fun handleMealTables(o: Any?) {
        // This cast sits outside the try, so a result that is not a QuerySnapshot throws
        // ClassCastException out of invoke instead of being logged; the same holds for the cast at
        // the start of every handler.
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            // An empty snapshot advances the chain right here, because the loop below then runs
            // zero times and the counter test inside it never gets a chance to fire. This path
            // neither reads nor changes counter and finished.
            if (size == 0) {
                foreground.log.info("SuccessFull -> getMealTablesfromCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncTableCat)
                foreground.showProgress(7, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.TABLECATEGORY.description)
                foreground.getMealTableCatsCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val tableModel = TableModel()
                // data is the document's field map; each lookup returns Any? and is converted per
                // field below.
                val tableData = documentSnapshot.data //MutableMap<String, Any>
                foreground.log.info("tableData ->" + documentSnapshot.data)
                // Numbers are read by a string round trip: a stored 12 gives "12" and parses,
                // while a missing key gives the text "null", whose toLong throws
                // NumberFormatException. That ends the loop in the catch below, so no later
                // document is stored and the next stage is not started from here.
                tableModel.tableId = tableData["tableId"].toString().toLong()
                // The as String casts need the key present with a string value; a missing or
                // non-string value throws and likewise ends the loop.
                tableModel.tableName = tableData["tableName"] as String
                tableModel.tableDetail = tableData["tableDetail"] as String
                tableModel.statusCode = tableData["statusCode"].toString().toInt()
                // prevStatus and actionState below are the only optional fields of a table;
                // prevStatus stays null when absent.
                tableModel.prevStatus =
                    if (tableData["prevStatus"] != null) tableData["prevStatus"] as String? else null
                tableModel.isEnabled = tableData["isEnabled"].toString().toInt()
                tableModel.masterTableId = tableData["masterTableId"].toString().toLong()
                tableModel.orderId = tableData["orderId"].toString().toLong()
                tableModel.prevStatusCode = tableData["prevStatusCode"].toString().toInt()
                tableModel.rezervationStatus = tableData["rezervationStatus"].toString().toInt()
                tableModel.tableCategoryId = tableData["tableCategoryId"].toString().toLong()
                tableModel.tableordertype = tableData["tableordertype"].toString().toInt()
                // A missing actionState falls back to 0, unlike the required numeric fields above.
                tableModel.actionState = if (tableData["actionState"] != null)
                    tableData["actionState"].toString().toInt() else 0
                (foreground.tableService as TableServiceImpl).insert(
                    tableModel,
                    Constants.DataOperationAction.CLOUD.action
                )
                // counter is pre-incremented per stored document and compared with the snapshot
                // size. With three documents and counter starting at 0, the next stage starts
                // once, after the third insert. If counter starts at another value the match comes
                // at a different document or never, and a true finished suppresses the hand-over
                // altogether.
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getMealTablesfromCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncTableCat)
                    // The progress step is shown before observers learn that TABLECATEGORY is
                    // next, and only then does the fetch start; every stage keeps this announce,
                    // notify, fetch order.
                    foreground.showProgress(7, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.TABLECATEGORY.description)
                    foreground.getMealTableCatsCloud(uid)
                }
            }
        } catch (e: Exception) {
            // Any exception thrown while mapping or storing a document is only logged with the
            // stage name. Documents stored before it stay stored, the rest are skipped, and the
            // chain does not move on from this stage.
            foreground.log.info("getMealTablesfromCloud ->$e")
        }
    }

    /**
     * Handles meal histories: each document becomes a MealHistory stored through
     * MealServiceImpl.insertMealHistory, which takes no action argument, and the stage hands over
     * to menus as progress step 4.
     */
    private fun handleMealHistories(o: Any?) {
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            if (size == 0) {
                foreground.log.info("SuccessFull -> getMealHistoriesFromCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncMenus)
                foreground.showProgress(4, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.MENU.description)
                foreground.getMenusFromCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val historyModel = MealHistory()
                val tableData = documentSnapshot.data //MutableMap<String, Any>
                historyModel.historyId = tableData["historyId"].toString().toLong()
                historyModel.mealId = tableData["mealId"].toString().toLong()
                historyModel.mealName = tableData["mealName"].toString()
                historyModel.price = tableData["price"].toString().toDouble()
                historyModel.historyId = tableData["historyId"].toString().toLong()
                historyModel.discountPrice = tableData["discountPrice"].toString().toDouble()
                historyModel.unitTypeName = tableData["unitTypeName"].toString()
                historyModel.printerSelection = tableData["printerSelection"].toString().toInt()
                (foreground.mealService as MealServiceImpl).insertMealHistory(historyModel)
                // Same completion test as in the meal-table handler: the last stored document
                // triggers the menu fetch unless finished is already true.
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getMealHistoriesFromCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncMenus)
                    foreground.showProgress(4, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.MENU.description)
                    foreground.getMenusFromCloud(uid)
                }
            }
        } catch (e: Exception) {
            foreground.log.info("getMealHistoriesFromCloud ->$e")
        }
    }

    /**
     * Handles table categories: each document becomes a TableCategory inserted through
     * tableCategoryService with the CLOUD action, then table histories follow as progress step 8.
     */
    private fun handleMealTableCats(o: Any?) {
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            if (size == 0) {
                foreground.log.info("SuccessFull -> getMealTableCatsCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncHistories)
                foreground.showProgress(8, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.MEAL_TABLE_HISTORY.description)
                foreground.getTableHistoriesFromCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val tableCat = TableCategory()
                val tableCatData = documentSnapshot.data //MutableMap<String, Any>
                foreground.log.info("tableCatData ->" + documentSnapshot.data)
                // tableCategoryId and tableCategoryPosition are parsed from their string form;
                // tableCategoryName must be present as a string.
                tableCat.tableCategoryId = tableCatData["tableCategoryId"].toString().toLong()
                tableCat.tableCategoryName = tableCatData["tableCategoryName"] as String
                tableCat.tableCategoryPosition =
                    tableCatData["tableCategoryPosition"].toString().toInt()
                foreground.tableCategoryService.insert(
                    tableCat,
                    Constants.DataOperationAction.CLOUD.action
                )
                // When the last category is stored, MEAL_TABLE_HISTORY is announced and
                // getTableHistoriesFromCloud runs with the same uid.
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getMealTableCatsCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncHistories)
                    foreground.showProgress(8, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.MEAL_TABLE_HISTORY.description)
                    foreground.getTableHistoriesFromCloud(uid)
                }
            }
        } catch (e: Exception) {
            foreground.log.info("getMealTableCatsCloud ->$e")
        }
    }

    /**
     * Handles table histories: each document builds a MealTableHistory from four fields, stored by
     * TableServiceImpl.insertTableHistory, then users follow as progress step 9.
     */
    private fun handleTableHistories(o: Any?) {
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            if (size == 0) {
                foreground.log.info("SuccessFull -> getTableHistoriesFromCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncUsers)
                foreground.showProgress(9, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.USER.description)
                foreground.getUsersFromCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val tableData = documentSnapshot.data //MutableMap<String, Any>
                // The constructor takes historyId, tableId, tableName and tableOrderType in that
                // order. tableName goes through toString, so a missing name is stored as the text
                // "null" rather than failing.
                val tableHistory = MealTableHistory(
                    tableData["historyId"].toString().toLong(),
                    tableData["tableId"].toString().toLong(),
                    tableData["tableName"].toString(),
                    tableData["tableOrderType"].toString().toInt()
                )
                (foreground.tableService as TableServiceImpl).insertTableHistory(tableHistory)
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getTableHistoriesFromCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncUsers)
                    foreground.showProgress(9, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.USER.description)
                    foreground.getUsersFromCloud(uid)
                }
            }
        } catch (e: Exception) {
            foreground.log.info("getTableHistoriesFromCloud ->$e")
        }
    }

    /**
     * Handles users: each document becomes a User inserted through UserServiceImpl with the CLOUD
     * action, then user authorizations follow as progress step 10.
     */
    private fun handleUsers(o: Any?) {
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            if (size == 0) {
                foreground.log.info("SuccessFull -> getUsersFromCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncUserAuth)
                foreground.showProgress(10, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.USER_AUTHORIZATIONS.description)
                foreground.getUserAuthsFromCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val user = User()
                val userData = documentSnapshot.data //MutableMap<String, Any>
                // The log line drops the password key through filterKeys, so only the other user
                // fields reach the log.
                foreground.log.info("userData ->" + userData.filterKeys { it != "password" })
                user.enabled = userData["enabled"].toString().toInt()
                // password, username and the numeric fields are required; a missing one throws and
                // ends the loop.
                user.password = userData["password"] as String
                user.id = userData["id"].toString().toLong()
                // role stays null when absent, while phone, country_code and mail below fall back
                // to an empty string.
                user.role = if (userData["role"] != null) (userData["role"] as String?)!! else null
                user.roleCode = userData["roleCode"].toString().toInt()
                user.username = userData["username"] as String
                user.phone =
                    if (userData["phone"] != null) (userData["phone"] as String?)!! else ""
                user.country_code =
                    if (userData["country_code"] != null) (userData["country_code"] as String?)!! else ""
                user.mail = if (userData["mail"] != null) (userData["mail"] as String?)!! else ""
                (foreground.userService as UserServiceImpl).insert(
                    user,
                    Constants.DataOperationAction.CLOUD.action
                )
                // After the last user is stored, USER_AUTHORIZATIONS is announced and
                // getUserAuthsFromCloud runs.
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getUsersFromCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncUserAuth)
                    foreground.showProgress(10, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.USER_AUTHORIZATIONS.description)
                    foreground.getUserAuthsFromCloud(uid)
                }
            }
        } catch (e: Exception) {
            foreground.log.info("getUsersFromCloud ->$e")
        }
    }


    /**
     * Handles user authorizations: each document becomes a User_Auth stored through
     * UserServiceImpl.insertAuth with the CLOUD action, then user histories follow as progress
     * step 11.
     */
    private fun handleUserAuths(o: Any?) {
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            if (size == 0) {
                foreground.log.info("SuccessFull -> getUserAuthsFromCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncHistories)
                foreground.showProgress(11, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.USER_HISTORY.description)
                foreground.getUserHistoriesFromCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val userAuth = User_Auth()
                val userAuthData = documentSnapshot.data //MutableMap<String, Any>
                foreground.log.info("userAuthData ->" + documentSnapshot.data)
                userAuth.id = userAuthData["id"].toString().toLong()
                // The cloud key is enabled while the model field is isEnabled; all four fields are
                // numeric and required.
                userAuth.isEnabled = userAuthData["enabled"].toString().toInt()
                userAuth.authCode = userAuthData["authCode"].toString().toInt()
                userAuth.userId = userAuthData["userId"].toString().toLong()
                (foreground.userService as UserServiceImpl).insertAuth(
                    userAuth,
                    Constants.DataOperationAction.CLOUD.action
                )
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getUserAuthsFromCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncHistories)
                    foreground.showProgress(11, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.USER_HISTORY.description)
                    foreground.getUserHistoriesFromCloud(uid)
                }
            }
        } catch (e: Exception) {
            foreground.log.info("getUserAuthsFromCloud ->$e")
        }
    }

    /**
     * Handles user histories: each document becomes a UserHistory stored through
     * insertUserHistory, then customers follow as progress step 12.
     */
    private fun handleUserHistories(o: Any?) {
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            if (size == 0) {
                foreground.log.info("SuccessFull -> getUserHistoriesFromCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncCustomers)
                foreground.showProgress(12, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.CUSTOMERS.description)
                foreground.getCustomersfromCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val tableData = documentSnapshot.data //MutableMap<String, Any>
                // A document without mail gets a null fifth constructor argument, and one with
                // mail gets its string form, so history documents with and without mail are both
                // accepted.
                if (tableData["mail"] == null) {
                    val userHistory: UserHistory = UserHistory(
                        tableData["historyId"].toString().toLong(),
                        tableData["userId"].toString().toLong(),
                        tableData["userName"].toString(),
                        tableData["roleCode"].toString().toInt(),
                        null
                    )
                    (foreground.userService as UserServiceImpl).insertUserHistory(userHistory)
                } else {
                    val userHistory: UserHistory = UserHistory(
                        tableData["historyId"].toString().toLong(),
                        tableData["userId"].toString().toLong(),
                        tableData["userName"].toString(),
                        tableData["roleCode"].toString().toInt(),
                        tableData["mail"].toString()
                    )
                    (foreground.userService as UserServiceImpl).insertUserHistory(userHistory)
                }
                // Completion works as in the other handlers; the last history stored triggers
                // getCustomersfromCloud.
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getUserHistoriesFromCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncCustomers)
                    foreground.showProgress(12, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.CUSTOMERS.description)
                    foreground.getCustomersfromCloud(uid)
                }
            }
        } catch (e: Exception) {
            foreground.log.info("getUserHistoriesFromCloud ->$e")
        }
    }

    /**
     * Handles customers: each document becomes a Customer, with its nested address list, inserted
     * through CustomerServiceImpl.insertCustomer with the CLOUD action. Customer histories follow
     * as progress step 13.
     */
    private fun handleCustomers(o: Any?) {
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            if (size == 0) {
                foreground.log.info("SuccessFull -> getCustomersfromCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncHistories)
                foreground.showProgress(13, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.CUSTOMER_HISTORY.description)
                foreground.getCustomerHistoriesFromCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val customer = Customer()
                val customerData = documentSnapshot.data //MutableMap<String, Any>
                foreground.log.info("customerData ->" + documentSnapshot.data)
                customer.id = customerData["id"].toString().toLong()
                // name, countryCode and phone must be present strings; email, index and note below
                // stay null when absent.
                customer.name = customerData["name"] as String
                customer.countryCode = customerData["countryCode"] as String
                customer.phone = customerData["phone"] as String
                customer.email = if (customerData["email"] != null) {
                    customerData["email"] as String?
                } else {
                    null
                }
                customer.index = if (customerData["index"] != null) {
                    customerData["index"] as String?
                } else {
                    null
                }
                customer.note = if (customerData["note"] != null) {
                    customerData["note"] as String?
                } else {
                    null
                }
                // uid defaults to an empty string when missing, unlike email, index and note,
                // which default to null.
                customer.uid =
                    if (customerData["uid"] != null) (customerData["uid"] as String?)!! else ""
                // customerAddressList arrives as an array of maps; when the key is absent, the
                // model's address list is left as Customer() initialised it.
                if (customerData["customerAddressList"] != null) {
                    val customerAddressHistoryList =
                        ArrayList<Customer.CustomerAddress>()
                    val histList =
                        customerData["customerAddressList"] as ArrayList<Map<String, Any>>?
                    for (map in histList!!) {
                        // Each address map is read field by field. id, customerId and addressType
                        // are parsed as numbers, and the text fields go through toString, so a
                        // missing title or address is stored as "null".
                        val data = map as MutableMap<String, Any>
                        val customerAddress =
                            Customer.CustomerAddress()
                        customerAddress.id = data["id"].toString().toLong()
                        customerAddress.customerId = data["customerId"].toString().toLong()
                        customerAddress.addressType = data["addressType"].toString().toInt()
                        customerAddress.addressTitle = data["addressTitle"].toString()
                        customerAddress.address = data["address"].toString()

                        // A missing addressDescription becomes an empty string instead of "null".
                        customerAddress.addressDescription =
                            if (data["addressDescription"] != null) data["addressDescription"].toString() else ""

                        customerAddress.phone = data["phone"].toString()
                        customerAddress.countryCode = data["countryCode"].toString()
                        customerAddressHistoryList.add(customerAddress)
                    }
                    // The filled list is assigned in one step after all addresses have parsed; an
                    // address that throws stops the loop before this line, and that customer is
                    // not inserted.
                    customer.customerAddressList = customerAddressHistoryList as List<Customer.CustomerAddress?>?
                }
                (foreground.customerService as CustomerServiceImpl).insertCustomer(
                    customer,
                    Constants.DataOperationAction.CLOUD.action
                )
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getCustomersfromCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncHistories)
                    foreground.showProgress(13, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.CUSTOMER_HISTORY.description)
                    foreground.getCustomerHistoriesFromCloud(uid)
                }
            }
        } catch (e: Exception) {
            foreground.log.info("getCustomersfromCloud ->$e")
        }
    }

    /**
     * Handles customer histories: each document becomes a CustomerHistory with its nested address
     * histories, stored by insertCustomerHistory. System status follows as progress step 14.
     */
    private fun handleCustomerHistories(o: Any?) {
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            if (size == 0) {
                foreground.log.info("SuccessFull -> getCustomerHistoriesFromCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncSettings)
                foreground.showProgress(14, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.SYSTEM_STATUS.description)
                foreground.getSystemStatusFromCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val customerHistory: CustomerHistory =
                    CustomerHistory()
                val customerData = documentSnapshot.data //MutableMap<String, Any>
                customerHistory.historyId = customerData["historyId"].toString().toLong()
                customerHistory.customerId = customerData["customerId"].toString().toLong()
                customerHistory.name = customerData["name"].toString()
                customerHistory.phone = customerData["phone"].toString()
                customerHistory.countryCode = customerData["countryCode"].toString()
                customerHistory.email = if (customerData["email"] != null) {
                    customerData["email"] as String?
                } else {
                    null
                }
                customerHistory.note = if (customerData["note"] != null) {
                    customerData["note"] as String?
                } else {
                    null
                }
                // uid stays null when absent here, whereas the customer handler uses an empty
                // string.
                customerHistory.uid =
                    if (customerData["uid"] != null) (customerData["uid"] as String?)!! else null
                // Address histories carry hid plus the ids of the address, the customer history
                // and the customer, all parsed as Long. Missing text fields become "null" through
                // toString, except addressDescription, which becomes empty.
                if (customerData["customerAddressHistoryList"] != null) {
                    val customerAddressHistoryList =
                        ArrayList<CustomerHistory.CustomerAddressHistory>()
                    val histList =
                        customerData["customerAddressHistoryList"] as ArrayList<Map<String, Any>>?
                    for (map in histList!!) {
                        val data = map as MutableMap<String, Any>
                        val customerAddressHistory =
                            CustomerHistory.CustomerAddressHistory()
                        customerAddressHistory.hid = data["hid"].toString().toLong()
                        customerAddressHistory.customerAddressId =
                            data["customerAddressId"].toString().toLong()
                        customerAddressHistory.customerHistoryId =
                            data["customerHistoryId"].toString().toLong()
                        customerAddressHistory.customerId =
                            data["customerId"].toString().toLong()
                        customerAddressHistory.addressType =
                            data["addressType"].toString().toInt()
                        customerAddressHistory.addressTitle = data["addressTitle"].toString()
                        customerAddressHistory.address = data["address"].toString()

                        customerAddressHistory.addressDescription =
                            if (data["addressDescription"] != null) data["addressDescription"].toString() else ""

                        customerAddressHistory.phone = data["phone"].toString()
                        customerAddressHistory.countryCode = data["countryCode"].toString()
                        customerAddressHistoryList.add(customerAddressHistory)
                    }
                    // The list is assigned only when the key exists; otherwise the model keeps its
                    // initial address-history list.
                    customerHistory.customerAddressHistoryList =
                        customerAddressHistoryList as List<CustomerHistory.CustomerAddressHistory>?
                }
                (foreground.customerService as CustomerServiceImpl).insertCustomerHistory(
                    customerHistory
                )
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getCustomerHistoriesFromCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncSettings)
                    foreground.showProgress(14, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.SYSTEM_STATUS.description)
                    foreground.getSystemStatusFromCloud(uid)
                }
            }
        } catch (e: Exception) {
            foreground.log.info("getCustomerHistoriesFromCloud ->$e")
        }
    }

    /**
     * Handles sync records: each document becomes an OnlineSyncTable of id, tableName and
     * updateTime, stored through onlineSyncTableService, and meals are announced as progress step
     * 1.
     */
    private fun handleSyncs(o: Any?) {
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            // With no sync records the meal fetch starts directly through getMealsFromCloud.
            if (size == 0) {
                foreground.log.info("SuccessFull -> getSyncsfromCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncMeals)
                foreground.showProgress(1, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.MEAL.description)
                foreground.getMealsFromCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val syncData = documentSnapshot.data //MutableMap<String, Any>
                foreground.log.info("syncData ->" + documentSnapshot.data)
                val id = syncData["id"].toString().toLong()
                val tableName = syncData["tableName"] as String
                // updateTime must be a Timestamp and is turned into a java.util.Date; a missing
                // value throws NullPointerException at the !!, which the catch logs.
                val updateTime = (syncData["updateTime"] as Timestamp?)!!.toDate()
                val online_sync_table = OnlineSyncTable(
                    id,
                    tableName,
                    updateTime
                )
                (foreground.onlineSyncTableService).insert(online_sync_table)
                // After the last sync record the same step 1 and MEAL notice are shown, and
                // control passes to downloadFromCloud_1 with uid.
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getSyncsfromCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncMeals)
                    foreground.showProgress(1, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.MEAL.description)
                    foreground.downloadFromCloud_1(uid)
                }
            }
        } catch (e: Exception) {
            foreground.log.info("getSyncsfromCloud ->$e")
        }
    }

    /**
     * Handles the system status: each document sets the day bounds and userId through
     * systemStatusService.setSystemStatus, then orders follow as progress step 15. The
     * pocket-order and expense handlers read day bounds back from systemStatusService.
     */
    private fun handleSystemStatus(o: Any?) {
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            if (size == 0) {
                foreground.log.info("SuccessFull -> getSystemStatusFromCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncOrders)
                foreground.showProgress(15, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.ORDER.description)
                foreground.getOrdersFromCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val systemStatus = SystemStatus()
                val systemStatusData = documentSnapshot.data //MutableMap<String, Any>
                foreground.log.info("systemStatusData ->" + documentSnapshot.data)
                // startOfDay and endOfDay are optional Timestamps converted to Date, each staying
                // null when its key is absent; userId below is required.
                val startOfDay =
                    if (systemStatusData["startOfDay"] != null) (systemStatusData["startOfDay"] as Timestamp?)!!.toDate() else null
                val endOfDay =
                    if (systemStatusData["endOfDay"] != null) (systemStatusData["endOfDay"] as Timestamp?)!!.toDate() else null
                systemStatus.startOfDay = startOfDay
                systemStatus.endOfDay = endOfDay
                systemStatus.userId = systemStatusData["userId"].toString().toLong()
                // setSystemStatus is called once per document, in snapshot order.
                foreground.systemStatusService.setSystemStatus(systemStatus)
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getSystemStatusFromCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncOrders)
                    foreground.showProgress(15, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.ORDER.description)
                    foreground.getOrdersFromCloud(uid)
                }
            }
        } catch (e: Exception) {
            foreground.log.info("getSystemStatusFromCloud ->$e")
        }
    }

    /**
     * Handles pocket orders: each document becomes a PocketOrder, placed in the current or the
     * archive pocket-order store by comparing its order's creation time with the day bounds.
     * Record orders follow as progress step 17.
     */
    private fun handlePocketOrders(o: Any?) {
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            if (size == 0) {
                foreground.log.info("SuccessFull -> getPocketOrdersFromCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncOrders)
                foreground.showProgress(17, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.RECORD_ORDERS.description)
                foreground.getRecordOrdersFromCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val pocketOrder: PocketOrder =
                    PocketOrder()
                val pocketOrderData = documentSnapshot.data //MutableMap<String, Any>
                foreground.log.info("pocketOrderData ->" + documentSnapshot.data)
                pocketOrder.id = pocketOrderData["id"].toString().toLong()
                // A document without customerHistoryId has customerId read in its place; when both
                // keys are missing the parse throws.
                pocketOrder.customerHistoryId =
                    if (pocketOrderData["customerHistoryId"] != null) pocketOrderData["customerHistoryId"].toString()
                        .toLong() else pocketOrderData["customerId"].toString().toLong()
                pocketOrder.orderId = pocketOrderData["orderId"].toString().toLong()
                // messenger and status must be present strings; selectedAddress parses as Long and
                // selectedPhone as Int.
                pocketOrder.messenger = pocketOrderData["messenger"] as String
                pocketOrder.status = pocketOrderData["status"] as String
                pocketOrder.selectedAddress = pocketOrderData["selectedAddress"].toString().toLong()
                pocketOrder.selectedPhone = pocketOrderData["selectedPhone"].toString().toInt()
                // The order is looked up first among current orders and then among archived ones,
                // and the found order is compared with a day bound. If neither lookup finds it,
                // nothing is inserted for this pocket order, yet the counter below still advances.
                if (foreground.systemStatusService.getSystemStatus()
                        .getEndOfDay() != null
                ) {
                    // Orders created after the end of day stay current, older ones go to the archive
                    if ((foreground.orderService as OrderServiceImpl).getOrder(
                            pocketOrder.orderId
                        ) != null
                    ) {
                        // Example: with endOfDay at 1,000 ms and the order created at 1,500 ms,
                        // the pocket order goes to the current store. Created at 1,000 or 900 ms
                        // it goes to the archive, since the test is strictly greater than.
                        if ((foreground.orderService as OrderServiceImpl).getOrder(pocketOrder.orderId)
                                .getCreated().getTime() > foreground.systemStatusService.systemStatus.endOfDay.time
                        ) {
                            foreground.pocketOrderService.insertOnlyPocketOrder(pocketOrder)
                        } else {
                            foreground.pocketOrderService.insertOnlyArchivePocketOrder(
                                pocketOrder
                            )
                        }
                    } else if ((foreground.orderService as OrderServiceImpl).getArchiveOrder(
                            pocketOrder.orderId
                        ) != null
                    ) {
                        // An order found only in the archive is still compared with endOfDay, so
                        // an archived order created after that bound yields a current pocket
                        // order.
                        if ((foreground.orderService as OrderServiceImpl).getArchiveOrder(
                                pocketOrder.orderId
                            )
                                .getCreated().getTime() > foreground.systemStatusService.systemStatus.endOfDay.time
                        ) {
                            foreground.pocketOrderService.insertOnlyPocketOrder(pocketOrder)
                        } else {
                            foreground.pocketOrderService.insertOnlyArchivePocketOrder(
                                pocketOrder
                            )
                        }
                    }
                } else {
                    // Without an end of day, compare against the start of day instead
                    if ((foreground.orderService as OrderServiceImpl).getOrder(
                            pocketOrder.orderId
                        ) !== null
                    ) {
                        // This path compares against startOfDay. If both day bounds are null,
                        // the pocket order stays current.
                        if ((foreground.orderService as OrderServiceImpl).getOrder(pocketOrder.orderId)
                                .getCreated().getTime() > (foreground.systemStatusService.systemStatus.startOfDay?.time ?: Long.MIN_VALUE)
                        ) {
                            // Example: with startOfDay at 1,000 ms, an order created at 1,200 ms
                            // stores the pocket order as current, and one created at 800 ms stores
                            // it in the archive.
                            foreground.pocketOrderService.insertOnlyPocketOrder(pocketOrder)
                        } else {
                            foreground.pocketOrderService.insertOnlyArchivePocketOrder(
                                pocketOrder
                            )
                        }
                    } else if ((foreground.orderService as OrderServiceImpl).getArchiveOrder(
                            pocketOrder.orderId
                        ) !== null
                    ) {
                        // The archive branch uses the same startOfDay test as the current-order
                        // branch above.
                        if ((foreground.orderService as OrderServiceImpl).getArchiveOrder(
                                pocketOrder.orderId
                            )
                                .getCreated().getTime() > (foreground.systemStatusService.systemStatus.startOfDay?.time ?: Long.MIN_VALUE)
                        ) {
                            foreground.pocketOrderService.insertOnlyPocketOrder(pocketOrder)
                        } else {
                            foreground.pocketOrderService.insertOnlyArchivePocketOrder(
                                pocketOrder
                            )
                        }
                    }
                }
                // The counter advances for every pocket order that gets this far, whether it was
                // stored current, archived or not stored for lack of an order. The record-order
                // fetch therefore still starts after the last document.
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getPocketOrdersFromCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncOrders)
                    foreground.showProgress(17, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.RECORD_ORDERS.description)
                    foreground.getRecordOrdersFromCloud(uid)
                }
            }
        } catch (e: Exception) {
            foreground.log.info("getPocketOrdersFromCloud ->$e")
        }
    }

    /**
     * Handles record orders: each document becomes a RecordOrder of id, orderId and state,
     * inserted through OrderServiceImpl.insertRecordOrder with the CLOUD action. Lending orders
     * follow as progress step 18.
     */
    private fun handleRecordOrders(o: Any?) {
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            if (size == 0) {
                foreground.log.info("SuccessFull -> getRecordOrdersFromCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncOrders)
                foreground.showProgress(18, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.LENDING_ORDERS.description)
                foreground.getLendingOrdersFromCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val recordOrder: RecordOrder =
                    RecordOrder()
                val recordOrderData = documentSnapshot.data //MutableMap<String, Any>
                foreground.log.info("recordOrderData ->" + documentSnapshot.data)
                recordOrder.id = recordOrderData["id"].toString().toLong()
                recordOrder.orderId = recordOrderData["orderId"].toString().toLong()
                recordOrder.state = recordOrderData["state"].toString().toInt()
                (foreground.orderService as OrderServiceImpl).insertRecordOrder(
                    recordOrder,
                    Constants.DataOperationAction.CLOUD.action
                )
                // After the last record order, LENDING_ORDERS is announced and
                // getLendingOrdersFromCloud runs.
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getRecordOrdersFromCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncOrders)
                    foreground.showProgress(18, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.LENDING_ORDERS.description)
                    foreground.getLendingOrdersFromCloud(uid)
                }
            }
        } catch (e: Exception) {
            foreground.log.info("getRecordOrdersFromCloud ->$e")
        }
    }

    /**
     * Handles lending orders: each document becomes a LendingOrder linked to its order and
     * customer history, inserted through insertLendingOrder with the CLOUD action. Courier orders
     * follow as progress step 19.
     */
    private fun handleLendingOrders(o: Any?) {
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            if (size == 0) {
                foreground.log.info("SuccessFull -> getLendingOrdersFromCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncOrders)
                foreground.showProgress(19, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.COURIER_ORDERS.description)
                foreground.getCourierOrdersFromCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val lendingOrder: LendingOrder =
                    LendingOrder()
                val lendingOrderData = documentSnapshot.data //MutableMap<String, Any>
                foreground.log.info("lendingOrderData ->" + documentSnapshot.data)
                lendingOrder.id = lendingOrderData["id"].toString().toLong()
                lendingOrder.orderId = lendingOrderData["orderId"].toString().toLong()
                lendingOrder.customerHistoryId =
                    lendingOrderData["customerHistoryId"].toString().toLong()
                lendingOrder.state = lendingOrderData["state"].toString().toInt()
                lendingOrder.debt = lendingOrderData["debt"].toString().toDouble()
                (foreground.orderService as OrderServiceImpl).insertLendingOrder(
                    lendingOrder,
                    Constants.DataOperationAction.CLOUD.action
                )
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getLendingOrdersFromCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncOrders)
                    foreground.showProgress(19, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.COURIER_ORDERS.description)
                    foreground.getCourierOrdersFromCloud(uid)
                }
            }
        } catch (e: Exception) {
            foreground.log.info("getLendingOrdersFromCloud ->$e")
        }
    }

    /**
     * Handles courier orders: each document becomes a CourierOrder tying an order to a user
     * history, inserted with the CLOUD action. Expenses follow as progress step 20.
     */
    private fun handleCourierOrders(o: Any?) {
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            if (size == 0) {
                foreground.log.info("SuccessFull -> getCourierOrdersFromCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncExpenses)
                foreground.showProgress(20, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.EXPENSES.description)
                foreground.getExpensesfromCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val courierOrder: CourierOrder =
                    CourierOrder()
                val courierOrderData = documentSnapshot.data //MutableMap<String, Any>
                foreground.log.info("courierOrderData ->" + documentSnapshot.data)
                courierOrder.id = courierOrderData["id"].toString().toLong()
                courierOrder.orderId = courierOrderData["orderId"].toString().toLong()
                courierOrder.userHistoryId = courierOrderData["userHistoryId"].toString().toLong()
                (foreground.orderService as OrderServiceImpl).insertCourierOrder(
                    courierOrder,
                    Constants.DataOperationAction.CLOUD.action
                )
                // After the last courier order, EXPENSES is announced and getExpensesfromCloud
                // runs.
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getCourierOrdersFromCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncExpenses)
                    foreground.showProgress(20, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.EXPENSES.description)
                    foreground.getExpensesfromCloud(uid)
                }
            }
        } catch (e: Exception) {
            foreground.log.info("getCourierOrdersFromCloud ->$e")
        }
    }

    /**
     * Handles menu histories: each document becomes a MenuHistory written through the MenuDaoImpl
     * behind MenuServiceImpl, with no action argument. Meal tables follow as progress step 6.
     */
    private fun handleMenuHistories(o: Any?) {
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            if (size == 0) {
                foreground.log.info("SuccessFull -> getMenuHistoriesFromCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncTables)
                foreground.showProgress(6, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.MEALTABLE.description)
                foreground.getMealTablesfromCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val menuHistory: MenuHistory =
                    MenuHistory()
                val historyData = documentSnapshot.data //MutableMap<String, Any>
                menuHistory.historyId = historyData["historyId"].toString().toLong()
                menuHistory.menuId = historyData["menuId"].toString().toLong()
                menuHistory.menuName = historyData["menuName"].toString()
                // price and discountPrice are parsed as Double and unitTypeName goes through
                // toString, so a missing unit name is stored as "null".
                menuHistory.price = historyData["price"].toString().toDouble()
                menuHistory.historyId = historyData["historyId"].toString().toLong()
                menuHistory.discountPrice = historyData["discountPrice"].toString().toDouble()
                menuHistory.unitTypeName = historyData["unitTypeName"].toString()
                (((foreground.menuService as MenuServiceImpl).menuDao as MenuDaoImpl)).insertMenuHistory(
                    menuHistory
                )
                // After the last menu history, MEALTABLE is announced and getMealTablesfromCloud
                // runs.
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getMenuHistoriesFromCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncTables)
                    foreground.showProgress(6, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.MEALTABLE.description)
                    foreground.getMealTablesfromCloud(uid)
                }
            }
        } catch (e: Exception) {
            foreground.log.info("getMenuHistoriesFromCloud ->$e")
        }
    }

    /**
     * Handles expenses: each document becomes an Expense stored as current or archived by its date
     * against the day bounds. Restaurant data follows as progress step 21, after the
     * getRestImageState setting is set to OnWaiting.
     */
    private fun handleExpenses(o: Any?) {
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            if (size == 0) {
                foreground.log.info("SuccessFull -> getExpensesfromCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncRestData)
                foreground.showProgress(21, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.RESTAURANT_DATA.description)
                // The setting is written before the restaurant-data fetch starts, both here on the
                // empty path and on the completion path below.
                foreground.settingsService.insertOrUpdate(
                    "getRestImageState",
                    "OnWaiting"
                )
                foreground.getRestDataFromCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val expense: Expense =
                    Expense()
                val expenseData = documentSnapshot.data //MutableMap<String, Any>
                foreground.log.info("expenseData ->" + documentSnapshot.data)
                expense.id = expenseData["id"].toString().toLong()
                // name, note and type must be present strings; typecode, paymentStatus and
                // notificationStatus parse as Int and amount as Double.
                expense.name = expenseData["name"] as String
                // date is optional; an expense without a date is inserted as current whatever the
                // day bounds are.
                val date =
                    if (expenseData["date"] != null) (expenseData["date"] as Timestamp?)!!.toDate() else null
                expense.date = date
                expense.amount = expenseData["amount"].toString().toDouble()
                expense.note = expenseData["note"] as String
                expense.type = expenseData["type"] as String
                expense.typecode = expenseData["typecode"].toString().toInt()
                expense.paymentStatus = expenseData["paymentStatus"].toString().toInt()
                expense.notificationStatus = expenseData["notificationStatus"].toString().toInt()
                // Example: with endOfDay at 5,000 ms, an expense dated 6,000 ms goes through
                // insert as current, and one dated 5,000 or 4,000 ms goes to insertArchive.
                // insertArchive takes no action argument.
                if (date != null) {
                    if (foreground.systemStatusService.systemStatus.endOfDay != null) {
                        if (date.time > foreground.systemStatusService.systemStatus.endOfDay.time) {
                            foreground.expenseService.insert(
                                expense,
                                Constants.DataOperationAction.CLOUD.action
                            )
                        } else {
                            foreground.expenseService.insertArchive(expense)
                        }
                    } else {
                        // This path compares against startOfDay. With both bounds null, the
                        // expense stays current.
                        if (date.time > (foreground.systemStatusService.systemStatus.startOfDay?.time ?: Long.MIN_VALUE)) {
                            // Example: with startOfDay at 2,000 ms, an expense dated 3,000 ms is
                            // stored as current and one dated 2,000 ms as archived.
                            foreground.expenseService.insert(
                                expense,
                                Constants.DataOperationAction.CLOUD.action
                            )
                        } else {
                            foreground.expenseService.insertArchive(expense)
                        }
                    }
                } else {
                    foreground.expenseService.insert(
                        expense,
                        Constants.DataOperationAction.CLOUD.action
                    )
                }
                // Completion also writes getRestImageState before the fetch, matching the empty
                // path above.
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getExpensesfromCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncRestData)
                    foreground.showProgress(21, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.RESTAURANT_DATA.description)
                    foreground.settingsService.insertOrUpdate(
                        "getRestImageState",
                        "OnWaiting"
                    )
                    foreground.getRestDataFromCloud(uid)
                }
            }
        } catch (e: Exception) {
            foreground.log.info("getExpensesfromCloud ->$e")
        }
    }

    /**
     * Handles restaurant data: each document updates the restaurant record through
     * RestaurantDataServiceImpl.update with the CLOUD action, then payment types follow as
     * progress step 22.
     */
    private fun handleRestData(o: Any?) {
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            if (size == 0) {
                foreground.log.info("SuccessFull -> getRestDataFromCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncpaymenttypes)
                foreground.showProgress(22, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.PAYMENT_TYPE.description)
                foreground.getPaymentTypesfromCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val restData: RestaurantData =
                    RestaurantData()
                val restCloudData = documentSnapshot.data //MutableMap<String, Any>
                foreground.log.info("restCloudData ->" + documentSnapshot.data)
                // id is parsed as Int here, not as Long as in the other handlers.
                restData.id = restCloudData["id"].toString().toInt()
                // Each optional text field falls back to an empty string; only countryCode below
                // must be present.
                restData.adress =
                    if (restCloudData["adress"] != null) (restCloudData["adress"] as String?)!! else ""
                restData.name =
                    if (restCloudData["name"] != null) (restCloudData["name"] as String?)!! else ""
                restData.countryCode = restCloudData["countryCode"] as String
                restData.phoneNumber =
                    if (restCloudData["phoneNumber"] != null) (restCloudData["phoneNumber"] as String?)!! else ""
                restData.instagram =
                    if (restCloudData["instagram"] != null) (restCloudData["instagram"] as String?)!! else ""
                restData.whatsapp =
                    if (restCloudData["whatsapp"] != null) (restCloudData["whatsapp"] as String?)!! else ""
                restData.webSite =
                    if (restCloudData["webSite"] != null) (restCloudData["webSite"] as String?)!! else ""
                restData.workinghours =
                    if (restCloudData["workinghours"] != null) (restCloudData["workinghours"] as String?)!! else ""
                restData.mail =
                    if (restCloudData["mail"] != null) (restCloudData["mail"] as String?)!! else ""
                // banner and imgRest are set to null before the update, so the images are not
                // taken from this document.
                restData.banner = null
                restData.imgRest = null
                (foreground.restaurantService as RestaurantDataServiceImpl).update(
                    restData,
                    Constants.DataOperationAction.CLOUD.action
                )
                // After the last document, PAYMENT_TYPE is announced and getPaymentTypesfromCloud
                // runs.
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getRestDataFromCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncpaymenttypes)
                    foreground.showProgress(22, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.PAYMENT_TYPE.description)
                    foreground.getPaymentTypesfromCloud(uid)
                }
            }
        } catch (e: Exception) {
            foreground.log.info("getRestDataFromCloud ->$e")
        }
    }

    /**
     * Handles payment types: each document becomes a Payment_Type inserted through
     * SettingsServiceImpl.insertPaymentType with the CLOUD action. Reservations follow as progress
     * step 23.
     */
    private fun handlePaymentTypes(o: Any?) {
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            if (size == 0) {
                foreground.log.info("SuccessFull -> getPaymentTypesfromCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncRezervation)
                foreground.showProgress(23, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.REZERVATION.description)
                foreground.getRezervationsFromCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val paymentType: Payment_Type =
                    Payment_Type()
                val PaymentTypeData = documentSnapshot.data //MutableMap<String, Any>
                foreground.log.info("paymentTypeData ->" + documentSnapshot.data)
                paymentType.id = PaymentTypeData["id"].toString().toLong()
                // The cloud key enabled fills isEnabled; name must be a present string.
                paymentType.isEnabled = PaymentTypeData["enabled"].toString().toInt()
                paymentType.name = PaymentTypeData["name"] as String
                (foreground.settingsService as SettingsServiceImpl).insertPaymentType(
                    paymentType,
                    Constants.DataOperationAction.CLOUD.action
                )
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getPaymentTypesfromCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncRezervation)
                    foreground.showProgress(23, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.REZERVATION.description)
                    foreground.getRezervationsFromCloud(uid)
                }
            }
        } catch (e: Exception) {
            foreground.log.info("getPaymentTypesfromCloud ->$e")
        }
    }

    /**
     * Handles reservations: each document builds a Rezervation inserted through rezervationService
     * with the CLOUD action. Sale taxes follow as progress step 24.
     */
    private fun handleRezervations(o: Any?) {
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            if (size == 0) {
                foreground.log.info("SuccessFull -> getRezervationsFromCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncSettings)
                foreground.showProgress(24, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.SALE_TAX.description)
                foreground.getSaleTaxFromCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val rezervationData = documentSnapshot.data //MutableMap<String, Any>
                foreground.log.info("rezervationData ->" + documentSnapshot.data)
                // date is required here; a missing Timestamp throws at the !! and the catch ends
                // the stage.
                val date = (rezervationData["date"] as Timestamp?)!!.toDate()
                val id = rezervationData["id"].toString().toLong()
                val hid =
                    rezervationData["customerHistoryId"].toString().toLong()
                val thid =
                    rezervationData["tableHistoryId"].toString().toLong()
                val note = rezervationData["note"] as String
                // The constructor order is id, customer history id, table history id, note and
                // date.
                val tempRezervation = Rezervation(id, hid, thid, note, date)
                (foreground.rezervationService).insert(
                    tempRezervation,
                    Constants.DataOperationAction.CLOUD.action
                )
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getRezervationsFromCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncSettings)
                    foreground.showProgress(24, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.SALE_TAX.description)
                    foreground.getSaleTaxFromCloud(uid)
                }
            }
        } catch (e: Exception) {
            foreground.log.info("getRezervationsFromCloud ->$e")
        }
    }

    /**
     * Handles meals: each document becomes a Meal with its nested property items and properties,
     * inserted through MealServiceImpl with the CLOUD action. Meal categories follow as progress
     * step 2, after getMealImageState is set to OnWaiting.
     */
    private fun handleMeals(o: Any?) {
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            if (size == 0) {
                foreground.log.info("SuccessFull -> getMealsFromCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncMealCateg)
                foreground.showProgress(2, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.MEAL_CATEGORY.description)
                foreground.settingsService.insertOrUpdate(
                    "getMealImageState",
                    "OnWaiting"
                )
                foreground.getMealCatsFromCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val meal: Meal =
                    Meal()
                val mealData = documentSnapshot.data //MutableMap<String, Any>
                foreground.log.info("mealData ->" + documentSnapshot.data)
                // categoryName, mealName and mealQr must be present strings; the numeric fields
                // are required and parsed from their string form.
                meal.categoryId = mealData["categoryId"].toString().toLong()
                meal.categoryName = mealData["categoryName"] as String
                meal.criticalStockNumber = mealData["criticalStockNumber"].toString().toInt()
                // A missing description becomes an empty string.
                meal.description = if (mealData["description"] != null) {
                    mealData["description"] as String?
                } else {
                    ""
                }
                meal.enabled = mealData["enabled"].toString().toInt()
                meal.id = mealData["id"].toString().toLong()
                // kitchenName is always set to an empty string, whatever the document holds.
                meal.kitchenName = ""
                meal.mealName = mealData["mealName"] as String
                meal.mealQr = mealData["mealQr"] as String
                meal.online_enabled = mealData["online_enabled"].toString().toInt()
                meal.price = mealData["price"].toString().toDouble()
                meal.discountPrice = mealData["discountPrice"].toString().toDouble()
                meal.prepareTime = mealData["prepareTime"].toString().toInt()
                meal.printable = mealData["printable"].toString().toInt()
                meal.printerSelection = mealData["printerSelection"].toString().toInt()
                meal.purchasePrice = mealData["purchasePrice"].toString().toDouble()
                meal.stockAlert = mealData["stockAlert"].toString().toInt()
                // stockNumber is the one nullable number and stays null when absent.
                meal.stockNumber = if (mealData["stockNumber"] != null) {
                    mealData["stockNumber"].toString().toInt()
                } else {
                    null
                }
                // A missing unitTypeName falls back to the localized Piece string from
                // LoginActivity.stringResources.
                meal.unitTypeName = if (mealData["unitTypeName"] != null) {
                    mealData["unitTypeName"] as String?
                } else {
                    LoginActivity.stringResources.getString(R.string.Piece)
                }
                // mealImagesList is set to null, so images never come from this document.
                meal.mealImagesList = null
                // propertyItems is an array of maps, and each may hold an optional propertyList
                // array. Both levels are parsed into new lists and attached only when their key is
                // present.
                if (mealData["propertyItems"] != null) {
                    val propertyItemsList =
                        mealData["propertyItems"] as ArrayList<Map<String, Any>>?
                    val propertyItemList: MutableList<PropertyItem> = ArrayList()
                    for (map in propertyItemsList!!) {
                        val data = map as MutableMap<String, Any>
                        val propertyItem: PropertyItem =
                            PropertyItem()
                        propertyItem.id = data["id"].toString().toLong()
                        propertyItem.mealId = data["mealId"].toString().toLong()
                        propertyItem.name = data["name"].toString()
                        propertyItem.position = data["position"].toString().toInt()
                        propertyItem.type = data["type"].toString().toInt()
                        if (data["propertyList"] != null) {
                            val propertyList: MutableList<Property> =
                                ArrayList()
                            val listData = data["propertyList"] as ArrayList<Map<String, Any>>?
                            for (map2 in listData!!) {
                                val data2 = map2 as MutableMap<String, Any>
                                val property: Property =
                                    Property()
                                // Every property field is required: ids parse as Long, price as
                                // Double, priceable and type as Int, and propName goes through
                                // toString.
                                property.id = data2["id"].toString().toLong()
                                property.mealId = data2["mealId"].toString().toLong()
                                property.price = data2["price"].toString().toDouble()
                                property.priceable = data2["priceable"].toString().toInt()
                                property.propItemId = data2["propItemId"].toString().toLong()
                                property.propName = data2["propName"].toString()
                                property.type = data2["type"].toString().toInt()
                                propertyList.add(property)
                            }
                            propertyItem.propertyList = propertyList
                        }
                        propertyItemList.add(propertyItem)
                    }
                    meal.propertyItems = propertyItemList
                }
                (foreground.mealService as MealServiceImpl).insert(
                    meal,
                    Constants.DataOperationAction.CLOUD.action
                )
                // After the last meal, MEAL_CATEGORY is announced, getMealImageState is set and
                // getMealCatsFromCloud runs.
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getMealsFromCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncMealCateg)
                    foreground.showProgress(2, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.MEAL_CATEGORY.description)
                    foreground.settingsService.insertOrUpdate(
                        "getMealImageState",
                        "OnWaiting"
                    )
                    foreground.getMealCatsFromCloud(uid)
                }
            }
        } catch (e: Exception) {
            foreground.log.info("getMealsFromCloud ->$e")
        }
    }

    /**
     * Handles sale taxes: each document becomes a SaleTax inserted through
     * SettingsServiceImpl.insertSaleTax with the CLOUD action. Unit types follow as progress step
     * 25.
     */
    private fun handleSaleTaxes(o: Any?) {
        val snapshot = o as QuerySnapshot // Cast incoming value to snapshot.
        try {
            val size = snapshot.size()
            if (size == 0) {
                foreground.log.info("SuccessFull -> getSaleTaxFromCloud - > NO DATA")
                val msg: String =
                    LoginActivity.stringResources.getString(R.string.syncSettings)
                foreground.showProgress(25, msg)
                GetCloudDataServiceForeground.notifyObservers(Constants.TableName.UNIT_TYPE.description)
                foreground.getUnitTypesFromCloud(uid)
            }
            for (documentSnapshot in snapshot) {
                val tax: SaleTax =
                    SaleTax()
                val taxData = documentSnapshot.data //MutableMap<String, Any>
                foreground.log.info("saleTaxData ->" + documentSnapshot.data)
                tax.id = taxData["id"].toString().toLong()
                tax.name = taxData["name"].toString()
                // percent parses as Double, so a stored 18 becomes 18.0; type and enable parse as
                // Int.
                tax.percent = taxData["percent"].toString().toDouble()
                tax.type = taxData["type"].toString().toInt()
                tax.enable = taxData["enable"].toString().toInt()
                (foreground.settingsService as SettingsServiceImpl).insertSaleTax(
                    tax,
                    Constants.DataOperationAction.CLOUD.action
                )
                // After the last tax, UNIT_TYPE is announced and getUnitTypesFromCloud runs.
                if (++counter.element == snapshot.size() && !finished.element) {
                    foreground.log.info("SuccessFull -> getSaleTaxFromCloud")
                    val msg: String =
                        LoginActivity.stringResources.getString(R.string.syncSettings)
                    foreground.showProgress(25, msg)
                    GetCloudDataServiceForeground.notifyObservers(Constants.TableName.UNIT_TYPE.description)
                    foreground.getUnitTypesFromCloud(uid)
                }
            }
        } catch (e: Exception) {
            foreground.log.info("getSaleTaxFromCloud ->$e")
        }
    }

    /**
     * Routes the result by classId: 0 menus, 1 stock histories, 2 meal categories, 3 meal
     * histories, 4 tables, 5 table categories, 6 table histories, 7 users, 8 authorizations, 9
     * user histories, 10 customers, 11 customer histories, 12 sync records, 13 system status, 14
     * orders, 15 pocket, 16 record, 17 lending, 18 courier orders, 19 expenses, 20 restaurant
     * data, 21 payment types, 22 reservations, 23 menu histories, 24 meals, 25 sale taxes; any
     * other value means unit types. classId differs from the progress step: classId 24, meals,
     * shows step 2.
     */
    override fun invoke(result: Any?) {
        // snapshot is assigned only in the branches parsed inline here; the delegating branches
        // leave it unset and return.
        val snapshot: QuerySnapshot
        when (classId) {
 // classId 0 handles menus: each document becomes a Menu with nested items, options and products,
 // inserted through MenuServiceImpl with the CLOUD action. Menu histories follow as progress step
 // 5, after getMenuImageState is set to OnWaiting.
 0 -> {
 snapshot = result as QuerySnapshot // Cast incoming value to snapshot.
     try {
         val size = snapshot.size()
         // The empty path, like the completion path below, writes getMenuImageState before
         // starting the menu-history fetch.
         if (size == 0) {
             foreground.log.info("SuccessFull -> getMenusFromCloud - > NO DATA")
             val msg: String =
                 LoginActivity.stringResources.getString(R.string.syncHistories)
             foreground.showProgress(5, msg)
             GetCloudDataServiceForeground.notifyObservers(Constants.TableName.MENU_HISTORY.description)
             foreground.settingsService.insertOrUpdate(
                 "getMenuImageState",
                 "OnWaiting"
             )
             foreground.getMenuHistoriesFromCloud(uid)
         }
         for (documentSnapshot in snapshot) {
             val menu: Menu =
                 Menu()
             val menuData = documentSnapshot.data //MutableMap<String, Any>
             // menuName, description and unitTypeName go through toString, so absent keys become
             // "null"; the numeric fields are required.
             menu.menuId = menuData["menuId"].toString().toLong()
             menu.menuName = menuData["menuName"].toString()
             menu.menuPrice = menuData["menuPrice"].toString().toDouble()
             menu.description = menuData["description"].toString()
             // imgData is set to null, so menu images are not taken from this document.
             menu.imgData = null
             menu.enabled = menuData["enabled"].toString().toInt()
             menu.online_enabled = menuData["online_enabled"].toString().toInt()
             menu.discountPrice = menuData["discountPrice"].toString().toDouble()
             menu.prepare_time = menuData["prepare_time"].toString().toInt()
             menu.categoryId = menuData["categoryId"].toString().toLong()
             menu.unitTypeName = menuData["unitTypeName"].toString()
             // menuItemList holds one map per menu item, and each item may carry menuOptionsList
             // and menuProductsList arrays. Each list is built and attached only when its key is
             // present.
             if (menuData["menuItemList"] != null) {
                 val menuItemList =
                     menuData["menuItemList"] as ArrayList<Map<String, Any>>?
                 val menu_itemList: MutableList<Menu_Item> =
                     ArrayList()
                 for (map in menuItemList!!) {
                     val data = map as MutableMap<String, Any>
                     val menu_item: Menu_Item =
                         Menu_Item()
                     menu_item.menuId = data["menuId"].toString().toLong()
                     menu_item.menuItemId = data["menuItemId"].toString().toLong()
                     menu_item.name = data["name"].toString()
                     menu_item.type = data["type"].toString().toInt()
                     menu_item.position = data["position"].toString().toInt()
                     // maxSelection, minSelection and connectedItemPos are required Int fields of
                     // each item.
                     menu_item.maxSelection = data["maxSelection"].toString().toInt()
                     menu_item.minSelection = data["minSelection"].toString().toInt()
                     menu_item.connectedItemPos =
                         data["connectedItemPos"].toString().toInt()
                     if (data["menuOptionsList"] != null) {
                         val menuOptionsList =
                             data["menuOptionsList"] as ArrayList<Map<String, Any>>?
                         val menu_OptionsList: MutableList<Menu_Options> =
                             ArrayList()
                         for (map2 in menuOptionsList!!) {
                             val data2 = map2 as MutableMap<String, Any>
                             val menu_options: Menu_Options =
                                 Menu_Options()
                             menu_options.menuId = data2["menuId"].toString().toLong()
                             menu_options.menuItemId = data2["menuItemId"].toString().toLong()
                             menu_options.menuOptionId =
                                 data2["menuOptionId"].toString().toLong()
                             menu_options.name = data2["name"].toString()
                             // extraPrice parses as Double for options and, further down, for
                             // products.
                             menu_options.extraPrice =
                                 data2["extraPrice"].toString().toDouble()
                             menu_options.type = data2["type"].toString().toInt()
                             menu_OptionsList.add(menu_options)
                         }
                         menu_item.menuOptionsList = menu_OptionsList
                     }
                     if (data["menuProductsList"] != null) {
                         val menuProductsList =
                             data["menuProductsList"] as ArrayList<Map<String, Any>>?
                         val menu_productsList: MutableList<Menu_Products> =
                             ArrayList()
                         for (map2 in menuProductsList!!) {
                             val data2 = map2 as MutableMap<String, Any>
                             val menu_products: Menu_Products =
                                 Menu_Products()
                             menu_products.menuId = data2["menuId"].toString().toLong()
                             menu_products.menuItemId =
                                 data2["menuItemId"].toString().toLong()
                             menu_products.menuProductId =
                                 data2["menuProductId"].toString().toLong()
                             menu_products.mealId = data2["mealId"].toString().toLong()
                             menu_products.extraPrice =
                                 data2["extraPrice"].toString().toDouble()
                             menu_productsList.add(menu_products)
                         }
                         menu_item.menuProductsList = menu_productsList
                     }
                     menu_itemList.add(menu_item)
                 }
                 menu.menuItemList = menu_itemList
             }
             (foreground.menuService as MenuServiceImpl).insert(
                 menu,
                 Constants.DataOperationAction.CLOUD.action
             )
             // After the last menu, MENU_HISTORY is announced, getMenuImageState is set and
             // getMenuHistoriesFromCloud runs.
             if (++counter.element == snapshot.size() && !finished.element) {
                 foreground.log.info("SuccessFull -> getMenusFromCloud")
                 val msg: String =
                     LoginActivity.stringResources.getString(R.string.syncHistories)
                 foreground.showProgress(5, msg)
                 GetCloudDataServiceForeground.notifyObservers(Constants.TableName.MENU_HISTORY.description)
                 foreground.settingsService.insertOrUpdate(
                     "getMenuImageState",
                     "OnWaiting"
                 )
                 foreground.getMenuHistoriesFromCloud(uid)
             }
         }
     } catch (e: Exception) {
         foreground.log.info("getMenusFromCloud ->$e")
     }
     return
 }
 // classId 1 handles stock histories, the stage that leads into getGlobalSettings: each document
 // becomes a StockHistoryModel inserted through stockHistoryService with the CLOUD action.
 // Progress step 27 is shown before that call.
 1 -> {
 snapshot = result as QuerySnapshot
     try {
         val size = snapshot.size()
         if (size == 0) {
             foreground.log.info("SuccessFull -> getStockHistoriesFromCloud - > NO DATA")
             val msg: String =
                 LoginActivity.stringResources.getString(R.string.syncSettings)
             foreground.showProgress(27, msg)
             GetCloudDataServiceForeground.notifyObservers(Constants.TableName.STOCK_HISTORY.description)
             foreground.getGlobalSettings(uid)
         }
         for (documentSnapshot in snapshot) {
             val model: StockHistoryModel = StockHistoryModel()
             val data = documentSnapshot.data
             foreground.log.info("stockHistoryData ->$data")
             model.id = data["id"].toString().toLong()
             model.mealId = data["mealId"].toString().toLong()
             model.stockQuantity = data["stockQuantity"].toString().toInt()
             // stockUpdateDate is optional: a present Timestamp becomes a Date, and an absent one
             // leaves the field null.
             if (data["stockUpdateDate"] != null) {
                 val timestamp =
                     data["stockUpdateDate"] as Timestamp
                 model.stockUpdateDate =
                     (data["stockUpdateDate"] as Timestamp?)!!.toDate()
             } else {
                 model.stockUpdateDate = null
             }
             foreground.stockHistoryService.insert(
                 model,
                 Constants.DataOperationAction.CLOUD.action
             )
             // After the last stock history, step 27 is shown, STOCK_HISTORY is announced and
             // getGlobalSettings runs with uid.
             if (++counter.element == snapshot.size() && !finished.element) {
                 foreground.log.info("SuccessFull -> getStockHistoriesFromCloud")
                 val msg: String =
                     LoginActivity.stringResources.getString(R.string.syncSettings)
                 foreground.showProgress(27, msg)
                 GetCloudDataServiceForeground.notifyObservers(Constants.TableName.STOCK_HISTORY.description)
                 foreground.getGlobalSettings(uid)
             }
         }
     } catch (e: Exception) {
         foreground.log.info("getStockHistoriesFromCloud ->$e")
     }
     return
 }
 // classId 2 handles meal categories: each document becomes a MealCategory of name, position and
 // id inserted through mealCategoryService with the CLOUD action. Meal histories follow as
 // progress step 3.
 2 -> {
 snapshot = result as QuerySnapshot // Cast incoming value to snapshot.
     try {
         val size = snapshot.size()
         if (size == 0) {
             foreground.log.info("SuccessFull -> getMealCatsFromCloud - > NO DATA")
             val msg: String =
                 LoginActivity.stringResources.getString(R.string.syncHistories)
             foreground.showProgress(3, msg)
             GetCloudDataServiceForeground.notifyObservers(Constants.TableName.MEAL_HISTORY.description)
             foreground.getMealHistoriesFromCloud(uid)
         }
         for (documentSnapshot in snapshot) {
             val mealCat: MealCategory = MealCategory()
             val mealcatData = documentSnapshot.data //MutableMap<String, Any>
             foreground.log.info("mealcatData ->" + documentSnapshot.data)
             // categoryName must be a present string, while categoryPosition parses as Int and id
             // as Long.
             mealCat.categoryName = mealcatData["categoryName"] as String
             mealCat.categoryPosition =
                 mealcatData["categoryPosition"].toString().toInt()
             mealCat.id = mealcatData["id"].toString().toLong()
             foreground.mealCategoryService.insert(
                 mealCat,
                 Constants.DataOperationAction.CLOUD.action
             )
             // After the last category, MEAL_HISTORY is announced and getMealHistoriesFromCloud
             // runs.
             if (++counter.element == snapshot.size() && !finished.element) {
                 foreground.log.info("SuccessFull -> getMealCatsFromCloud")
                 val msg: String =
                     LoginActivity.stringResources.getString(R.string.syncHistories)
                 foreground.showProgress(3, msg)
                 GetCloudDataServiceForeground.notifyObservers(Constants.TableName.MEAL_HISTORY.description)
                 foreground.getMealHistoriesFromCloud(uid)
             }
         }
     } catch (e: Exception) {
         foreground.log.info("getMealCatsFromCloud ->$e")
     }
     return
 }
 25 -> {
 handleSaleTaxes(result)
 return
 }
 24 -> {
 handleMeals(result)
 return
 }
 23 -> {
 handleMenuHistories(result)
 return
 }
 22 -> {
 handleRezervations(result)
 return
 }
 21 -> {
 handlePaymentTypes(result)
 return
 }
 20 -> {
 handleRestData(result)
 return
 }
 19 -> {
 handleExpenses(result)
 return
 }
 18 -> {
 handleCourierOrders(result)
 return
 }
 17 -> {
 handleLendingOrders(result)
 return
 }
 16 -> {
 handleRecordOrders(result)
 return
 }
 15 -> {
 handlePocketOrders(result)
 return
 }
 14 -> {
 // classId 14 passes the orders snapshot, cast here, to the static storeOrdersFromCloud along with
 // foreground, uid and the same counter and finished holders.
 GetCloudDataServiceForeground.storeOrdersFromCloud(foreground, uid, counter, finished, result as QuerySnapshot)
 return
 }
 13 -> {
 handleSystemStatus(result)
 return
 }
 12 -> {
 handleSyncs(result)
 return
 }
 11 -> {
 handleCustomerHistories(result)
 return
 }
 10 -> {
 handleCustomers(result)
 return
 }
 9 -> {
 handleUserHistories(result)
 return
 }
 8 -> {
 handleUserAuths(result)
 return
 }
 7 -> {
 handleUsers(result)
 return
 }
 6 -> {
 handleTableHistories(result)
 return
 }
 5 -> {
 handleMealTableCats(result)
 return
 }
 4 -> {
 handleMealTables(result)
 return
 }
 3 -> {
 handleMealHistories(result)
 return
 }
else -> {
 // Any classId outside 0 to 25 lands here and is parsed as unit types: each document becomes a
 // UnitType inserted through unitTypeService with the CLOUD action. Stock histories follow as
 // progress step 26.
 snapshot = result as QuerySnapshot // Cast incoming value to snapshot.
     try {
         val size = snapshot.size()
         if (size == 0) {
             foreground.log.info("SuccessFull -> getUnitTypesFromCloud - > NO DATA")
             val msg: String =
                 LoginActivity.stringResources.getString(R.string.syncSettings)
             foreground.showProgress(26, msg)
             GetCloudDataServiceForeground.notifyObservers(Constants.TableName.STOCK_HISTORY.description)
             foreground.getStockHistoriesFromCloud(uid)
         }
         for (documentSnapshot in snapshot) {
             val unitCat: UnitType = UnitType()
             val unitCatData = documentSnapshot.data //MutableMap<String, Any>
             foreground.log.info("unitTypeData ->" + documentSnapshot.data)
             unitCat.id = unitCatData["id"].toString().toLong()
             // unitName must be a present string; id parses as Long.
             unitCat.unitName = unitCatData["unitName"] as String
             foreground.unitTypeService.insert(
                 unitCat,
                 Constants.DataOperationAction.CLOUD.action
             )
             // After the last unit type, STOCK_HISTORY is announced and getStockHistoriesFromCloud
             // runs.
             if (++counter.element == snapshot.size() && !finished.element) {
                 foreground.log.info("SuccessFull -> getUnitTypesFromCloud")
                 val msg: String =
                     LoginActivity.stringResources.getString(R.string.syncSettings)
                 foreground.showProgress(26, msg)
                 GetCloudDataServiceForeground.notifyObservers(Constants.TableName.STOCK_HISTORY.description)
                 foreground.getStockHistoriesFromCloud(uid)
             }
         }
     } catch (e: Exception) {
         foreground.log.info("getUnitTypesFromCloud ->$e")
     }
     return
 }
        }
    }
}
