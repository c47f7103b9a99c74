/*
 * Handles the result of a cloud request with one of five handlers, chosen by classId. Ids 0 and 1
 * read a query of a mail's cloud users and then open an existing business, show dialogs or sign
 * the user out. Id 2 decides whether to send a remote log report, id 3 stores a fixed sequence of
 * downloaded query snapshots in the local database, and any other id starts a problem report after
 * fetching the time. The three untyped args carry whatever the chosen handler needs and are cast
 * when used, so the classId given at construction must match what was put in arg0, arg1 and arg2.
 * invoke is the only entry point, so the class can be used as a one-argument function, and every
 * branch returns Unit.
 */
package com.fenmeria.cloud

import android.app.AlertDialog
import android.provider.Settings
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityHelpers
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.services.GetCloudDataServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.Expense
import com.fenmeria.model.LendingOrder
import com.fenmeria.model.Order
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.PrinterSelectionModel
import com.fenmeria.model.RecordOrder
import com.fenmeria.model.ReposException
import com.fenmeria.s3.UploadService
import com.fenmeria.s3.UploadServiceTimeReceivedCallback
import com.fenmeria.services.ReportProblemService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.SharedDialogClickListener
import com.fenmeria.util.Util
import com.fenmeria.util.timeutil.TimeUtil
import com.reposkitchen.R
import java.util.Arrays
import kotlin.jvm.internal.Ref

// One callback class shared by several cloud requests; classId selects which result is handled.
class CloudResultCallback(
    @JvmField val arg0: Any?,
    @JvmField val classId: Int,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?
) : (Any?) -> Any? {

    /**
     * Builds the classId 3 callback that stores downloaded cloud data. userMail goes into arg1 and
     * the IntRef into arg2, which is the order saveCloudData reads them in.
     */
    constructor(foreground: GetCloudDataServiceForeground, cloudDataIdGetType: Ref.IntRef, userMail: String) :
        this(foreground, 3, userMail, cloudDataIdGetType)

    /**
     * Handles classId 1. arg0 must be the CreateAccountActivity, arg1 an ObjectRef whose mail is
     * only logged, arg2 the FirebaseAuth, and result the user query. The method opens the existing
     * business as admin when document id 1 is present, or else as cashier when id 2 is present. If
     * neither is present, nothing happens. The activity, ref and snapshot casts run before the
     * try, so a wrong type there throws to the caller.
     */
    private fun checkUserTest(result: Any?): Any {
        val activity = arg0 as CreateAccountActivity
        val mailRef = arg1 as Ref.ObjectRef<*>
        val snapshot = result as QuerySnapshot
        try {
            activity.log.info("CreateAccountActivity -> checkUserTest query Start -> " + mailRef.element)
            // These empty defaults are only passed on when the matching flag is set, so an empty
            // mail never reaches openExistBusiness from this method.
            var cashierMail = ""
            var isAdmin = false
            var isCashier = false
            var adminMail = ""
            // Iterating a QuerySnapshot visits each returned document. Only ids 1 and 2 matter
            // here, and other ids are ignored.
            for (document in snapshot) {
                activity.log.info("CLOUD_USERS -> " + document.id + " => " + document.data)
                when (document.id) {
                    "1" -> {
                        // The cast throws if remoteMail is missing or not a string, and the catch
                        // below logs it.
                        adminMail = document.data["remoteMail"] as String
                        isAdmin = true
                    }
                    "2" -> {
                        cashierMail = document.data["remoteMail"] as String
                        isCashier = true
                    }
                }
            }
            // Admin wins over cashier: when both ids 1 and 2 exist, the business opens as admin
            // with adminMail.
            if (isAdmin || isCashier) {
                activity.log.info("CreateAccountActivity -> checkUserTest Oturum Açılır")
                // FirebaseAuth is cast only inside this branch, so arg2 is never touched when
                // neither role is found.
                val auth = arg2 as FirebaseAuth
                if (isAdmin) {
                    activity.openExistBusiness(auth, "admin", adminMail)
                } else {
                    activity.openExistBusiness(auth, "cashier", cashierMail)
                }
            }
        } catch (e: Exception) {
            activity.log.error("CreateAccountActivity -> checkUserTest Error -> " + Util.getErrorAndShowMsg(e, activity))
        }
        return Unit
    }

    /**
     * Handles classId 2. result is the remote log document, which may be null; arg0 is the
     * repository, arg1 the user document and arg2 a LongRef holding the last update time. For each
     * name in the user's applicationNameList that equals the current remote log user, it sends a
     * remote log report. It skips the report only when the log document already has an entry with
     * the same applicationId and this device's ANDROID_ID.
     */
    private fun handleRemoteLogResponse(result: Any?): Any {
        val snapshot = result as DocumentSnapshot?
        val repository = arg0 as CloudDataSyncRepository
        try {
            // snapshot?.data is null both for a null result and for a document with no data, so
            // both cases take the create-log branch.
            val data = snapshot?.data
            val lastUpdateTime = arg2 as Ref.LongRef
            val userDocument = arg1 as DocumentSnapshot
            if (data == null) {
                repository.log.info("SuccessFull -> REMOTE_LOG_RESPONSE - > NO DATA -> Create Log")
                userDocument.get("userType")
                userDocument.get("mainMail")
                // listOf(x)[0] just yields x again. The cast requires applicationNameList to be a
                // list, so a missing field throws into the outer catch.
                val applicationNames = listOf(userDocument.get("applicationNameList"))[0] as ArrayList<*>
                for (applicationName in applicationNames) {
                    // applicationName!! throws on a null list entry, which ends the method in the
                    // outer catch with the flag cleared.
                    if (applicationName!!.equals(CloudDataSyncRepository.getRemoteLogUser())) {
                        val service = ReportProblemService()
                        try {
                            // A ReposException from the report is caught here, so the loop goes on
                            // to the remaining names. Any other exception ends the method through
                            // the outer catch.
                            service.reportProblemRemoteLog(applicationName as String, lastUpdateTime.element)
                        } catch (e: ReposException) {
                            LoginActivityHelpers.logException("printStackTrace(): ", e, repository.log)
                            AppData.isRemoteLogInProgress.set(false)
                        }
                    }
                }
            } else {
                repository.log.info("SuccessFull -> REMOTE_LOG_RESPONSE - > is Exist App")
                userDocument.get("userType")
                userDocument.get("mainMail")
                val applicationNames = listOf(userDocument.get("applicationNameList"))[0] as ArrayList<String>
                // data was non-null to reach this branch, so snapshot is non-null here.
                // remoteLogResponseList must be a list of maps, or the cast throws into the outer
                // catch.
                val remoteLogResponses = listOf(snapshot!!.get("remoteLogResponseList"))[0] as ArrayList<Map<*, *>>
                for (applicationName in applicationNames) {
                    if (applicationName.equals(CloudDataSyncRepository.getRemoteLogUser())) {
                        // ANDROID_ID identifies this device. Together with the application name,
                        // it is the key matched against each stored response.
                        val deviceId = Settings.Secure.getString(repository.context.contentResolver, Settings.Secure.ANDROID_ID)
                        var isFound = false
                        // The scan does not stop at the first match, and isFound only ever goes
                        // from false to true. Example: with stored entries {A, D1} and {A, D2},
                        // name A and this device D2, isFound becomes true on the second entry and
                        // no report is sent.
                        for (response in remoteLogResponses) {
                            val applicationId = response["applicationId"]
                            val responseDeviceId = response["deviceId"]
                            // == on these Any? values uses equals, so ids match by value. A map
                            // lacking either key yields null, which never equals a non-null name
                            // or device id.
                            if (applicationId == applicationName && deviceId == responseDeviceId) {
                                isFound = true
                            }
                        }
                        // A report goes out only when no stored entry matched. An existing entry
                        // clears the in-progress flag instead.
                        if (!isFound) {
                            repository.log.info("checkIsLogExist -> log doesnot exist")
                            val service = ReportProblemService()
                            try {
                                service.reportProblemRemoteLog(applicationName, lastUpdateTime.element)
                            } catch (e: ReposException) {
                                LoginActivityHelpers.logException("printStackTrace(): ", e, repository.log)
                                AppData.isRemoteLogInProgress.set(false)
                            }
                        } else {
                            repository.log.info("checkIsLogExist -> log exist")
                            AppData.isRemoteLogInProgress.set(false)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LoginActivityHelpers.logException("REMOTE_LOG_RESPONSE ->", e, repository.log)
            AppData.isRemoteLogInProgress.set(false)
        }
        return Unit
    }

    /**
     * Handles classId 3. result is a list of query snapshots in a fixed order: orders, pocket
     * orders, record orders, courier orders, lending orders, expenses and printer selection. The
     * list position, not the snapshot itself, decides the model class and the insert method. Each
     * position updates the progress, notifies observers of its table, inserts every document
     * locally and adds its document count to the shared read counter. After position 6 it calls
     * downloadFromCloud_4 with userMail, so a list shorter than seven items never starts that
     * step, and items beyond position 6 are ignored.
     */
    private fun saveCloudData(result: Any?): Any {
        val foreground = arg0 as GetCloudDataServiceForeground
        val userMail = arg1 as String
        val results = result as List<*>
        try {
            // index follows the position in results and is the only thing tying a snapshot to its
            // table.
            var index = 0
            for (item in results) {
                // An item that is not a QuerySnapshot throws into the outer catch, so
                // downloadFromCloud_4 is not reached.
                val snapshot = item as QuerySnapshot
                when (index) {
                    0 -> {
                        val message = LoginActivity.getStringResources().getString(R.string.syncOrders)
                        // Progress values climb from 15 to 20 across positions 0 to 5, all with
                        // the order or expense message.
                        foreground.showProgress(15, message)
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.ORDER.description)
                        val size = snapshot.size()
                        // The IntRef is read at this point, so its current value decides the
                        // stored state and the insert mode, not the value it held when the
                        // callback was built.
                        val cloudDataIdGetType = arg2 as Ref.IntRef
                        val log = foreground.log
                        // LAST_CLOUD_ORDER_GET_STATE records whether orders came back:
                        // NOT_AVAILABLE for an empty result and AVAILABLE otherwise, but null in
                        // both cases when the get type equals TIMEOUT_STATE. Example: zero
                        // documents with a non-timeout type store the NOT_AVAILABLE description.
                        if (size == 0) {
                            log.info("SuccessFull -> getOrdersFromCloud - > NO DATA -> " + cloudDataIdGetType.element)
                            if (cloudDataIdGetType.element != Constants.CloudDataIdGetType.TIMEOUT_STATE.code) {
                                val settingsService = foreground.settingsService
                                val description = Constants.LastCloudOrderGetState.NOT_AVAILABLE_ORDER_DATA.description
                                settingsService.insertOrUpdate("LAST_CLOUD_ORDER_GET_STATE", description)
                            } else {
                                foreground.settingsService.insertOrUpdate("LAST_CLOUD_ORDER_GET_STATE", null)
                            }
                        } else if (cloudDataIdGetType.element != Constants.CloudDataIdGetType.TIMEOUT_STATE.code) {
                            val settingsService = foreground.settingsService
                            val description = Constants.LastCloudOrderGetState.AVAILABLE_ORDER_DATA.description
                            settingsService.insertOrUpdate("LAST_CLOUD_ORDER_GET_STATE", description)
                        } else {
                            foreground.settingsService.insertOrUpdate("LAST_CLOUD_ORDER_GET_STATE", null)
                        }
                        var count = 0
                        for (document in snapshot.documents) {
                            // Each insert has its own try, so a document that fails to convert or
                            // insert is recorded and skipped while the rest still go in.
                            try {
                                foreground.insertOrderFromCloudToLocalDb(document.toObject(Order::class.java) as Order, cloudDataIdGetType.element)
                            } catch (e: Exception) {
                                foreground.logger.recordException("Error -> insertOrderFromCloudToLocalDb", Util.getErrorMsg(e), e)
                            }
                            // count grows for failed documents too, so the log and the read
                            // counter reflect documents read, not successful inserts.
                            count++
                            if (count == snapshot.size()) {
                                log.info("SuccessFull -> getOrdersFromCloud(" + count + "): -> " + cloudDataIdGetType.element)
                            }
                        }
                        // threadSafeFBReadCounter lives on the foreground service and is added to
                        // at every position, so the value logged after position 6 includes this
                        // whole pass plus whatever it held before.
                        foreground.threadSafeFBReadCounter.getAndAdd(count)
                    }
                    1 -> {
                        val message = LoginActivity.getStringResources().getString(R.string.syncOrders)
                        // Positions 1 to 4 repeat the steps of position 0, but they write no
                        // order-state setting and pass no get type to their insert.
                        foreground.showProgress(16, message)
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.POCKET_ORDERS.description)
                        val size = snapshot.size()
                        val log = foreground.log
                        if (size == 0) {
                            log.info("SuccessFull -> getPocketOrdersFromCloud - > NO DATA")
                        }
                        var count = 0
                        for (document in snapshot.documents) {
                            try {
                                foreground.insertPocketOrderFromCloudToLocalDb(document.toObject(PocketOrder::class.java) as PocketOrder)
                            } catch (e: Exception) {
                                foreground.logger.recordException("Error -> insertPocketOrderFromCloudToLocalDb", Util.getErrorMsg(e), e)
                            }
                            count++
                            if (count == snapshot.size()) {
                                log.info("SuccessFull -> getPocketOrdersFromCloud(" + count + ")")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(count)
                    }
                    2 -> {
                        val message = LoginActivity.getStringResources().getString(R.string.syncOrders)
                        foreground.showProgress(17, message)
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.RECORD_ORDERS.description)
                        val size = snapshot.size()
                        val log = foreground.log
                        if (size == 0) {
                            log.info("SuccessFull -> getRecordOrdersFromCloud - > NO DATA")
                        }
                        var count = 0
                        for (document in snapshot.documents) {
                            try {
                                foreground.insertRecordOrderFromCloudToLocalDb(document.toObject(RecordOrder::class.java) as RecordOrder)
                            } catch (e: Exception) {
                                foreground.logger.recordException("Error -> insertRecordOrderFromCloudToLocalDb", Util.getErrorMsg(e), e)
                            }
                            count++
                            if (count == snapshot.size()) {
                                log.info("SuccessFull -> getRecordOrdersFromCloud(" + count + ")")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(count)
                    }
                    3 -> {
                        val message = LoginActivity.getStringResources().getString(R.string.syncOrders)
                        foreground.showProgress(18, message)
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.COURIER_ORDERS.description)
                        val size = snapshot.size()
                        val log = foreground.log
                        if (size == 0) {
                            log.info("SuccessFull -> getCourierOrdersFromCloud - > NO DATA")
                        }
                        var count = 0
                        for (document in snapshot.documents) {
                            try {
                                val order = document.toObject(CourierOrder::class.java) as CourierOrder
                                log.info("Devon -> Courier Order :  " + order)
                                foreground.insertCourierOrderFromCloudToLocalDb(order)
                            } catch (e: Exception) {
                                foreground.logger.recordException("Error -> insertCourierOrderFromCloudToLocalDb", Util.getErrorMsg(e), e)
                            }
                            count++
                            if (count == snapshot.size()) {
                                log.info("SuccessFull -> getCourierOrdersFromCloud(" + count + ")")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(count)
                    }
                    4 -> {
                        val message = LoginActivity.getStringResources().getString(R.string.syncOrders)
                        foreground.showProgress(19, message)
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.LENDING_ORDERS.description)
                        val size = snapshot.size()
                        val log = foreground.log
                        if (size == 0) {
                            log.info("SuccessFull -> getLendingOrdersFromCloud - > NO DATA")
                        }
                        var count = 0
                        for (document in snapshot.documents) {
                            try {
                                foreground.insertLendingOrderFromCloudToLocalDb(document.toObject(LendingOrder::class.java) as LendingOrder)
                            } catch (e: Exception) {
                                foreground.logger.recordException("Error -> insertLendingOrderFromCloudToLocalDb", Util.getErrorMsg(e), e)
                            }
                            count++
                            if (count == snapshot.size()) {
                                log.info("SuccessFull -> getLendingOrdersFromCloud(" + count + ")")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(count)
                    }
                    5 -> {
                        val message = LoginActivity.getStringResources().getString(R.string.syncExpenses)
                        foreground.showProgress(20, message)
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.EXPENSES.description)
                        val size = snapshot.size()
                        val log = foreground.log
                        if (size == 0) {
                            log.info("SuccessFull -> getExpensesFromCloud - > NO DATA")
                            // getRestImageState becomes OnWaiting either on an empty expense
                            // result or once the last expense document has been handled, so it is
                            // set exactly once in this step.
                            foreground.settingsService.insertOrUpdate("getRestImageState", "OnWaiting")
                        }
                        var count = 0
                        for (document in snapshot.documents) {
                            try {
                                foreground.insertExpenseFromCloudToLocalDb(document.toObject(Expense::class.java) as Expense)
                            } catch (e: Exception) {
                                foreground.logger.recordException("Error -> insertExpenseFromCloudToLocalDb", Util.getErrorMsg(e), e)
                            }
                            count++
                            if (count == snapshot.size()) {
                                log.info("SuccessFull -> getExpensesFromCloud(" + count + ")")
                                foreground.settingsService.insertOrUpdate("getRestImageState", "OnWaiting")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(count)
                    }
                    6 -> {
                        val message = LoginActivity.getStringResources().getString(R.string.syncExpenses)
                        // Position 6 reuses progress value 20 and the expense message. On an empty
                        // result it sets getRestImageState to OnWaiting again, but with documents
                        // present it leaves the setting alone.
                        foreground.showProgress(20, message)
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.PRINTER_SELECTION.description)
                        val size = snapshot.size()
                        val log = foreground.log
                        if (size == 0) {
                            log.info("SuccessFull -> getPrinterSelectionFromCloud - > NO DATA")
                            foreground.settingsService.insertOrUpdate("getRestImageState", "OnWaiting")
                        }
                        var count = 0
                        for (document in snapshot.documents) {
                            try {
                                foreground.insertPrinterSelectionFromCloudToLocalDb(document.toObject(PrinterSelectionModel::class.java) as PrinterSelectionModel)
                            } catch (e: Exception) {
                                foreground.logger.recordException("Error -> insertPrinterSelectionFromCloudToLocalDb", Util.getErrorMsg(e), e)
                            }
                            count++
                            if (count == snapshot.size()) {
                                log.info("SuccessFull -> getPrinterSelectionFromCloud(" + count + ")")
                            }
                        }
                        foreground.threadSafeFBReadCounter.getAndAdd(count)
                    }
                }
                // The hand-off sits inside the loop after position 6's work, so
                // downloadFromCloud_4 runs only after the seventh snapshot has been stored.
                if (index == 6) {
                    foreground.log.info("DEVON Successfull -> downloadFromCloud_3(" + foreground.threadSafeFBReadCounter.get() + ") : End")
                    foreground.downloadFromCloud_4(userMail)
                }
                index++
            }
        } catch (e: Exception) {
            // Any exception that escapes the per-document tries lands here and ends the pass
            // without calling downloadFromCloud_4.
            LoginActivityHelpers.logException("downloadFromCloud_3 ->", e, foreground.log)
        }
        return Unit
    }

    /**
     * The when on classId picks the handler. Ids 1, 2 and 3 go to the private methods, 0 is
     * handled inline, and every other value starts the problem report.
     */
    override fun invoke(result: Any?): Any? {
        val unit = Unit
        when (classId) {
            0 -> {
                // For classId 0, arg0 is the CreateAccountActivity, arg1 the e-mail, arg2 the
                // FirebaseAuth and result the query of this e-mail's cloud users. These three
                // casts run before the try, so a mismatch throws to the caller.
                val activity = arg0 as CreateAccountActivity
                val email = arg1 as String
                val snapshot = result as QuerySnapshot
                try {
                    activity.log.info("CreateAccountActivity -> checkUser query Start -> " + email)
                    val size = snapshot.size()
                    val auth = arg2 as FirebaseAuth
                    val log = activity.log
                    // An empty query means no cloud user documents exist for this e-mail.
                    // loginType then decides between setting up a new account and warning the
                    // user.
                    if (size == 0) {
                        if (activity.loginType == "new") {
                            log.info("CreateAccountActivity -> Cloudda Veri Yok Yeni Kullanıcı Oluşturulacak")
                            // The value is written and then read straight back, so the block below
                            // runs whenever the settings store returns what was just written.
                            activity.settingsService.insertOrUpdate("isUserFirstLogin", "true")
                            if (activity.settingsService.getValue("isUserFirstLogin") == "true") {
                                // The fixed flavour string is compared with the flavour
                                // descriptions. Unless it equals a BUPOS description, the business
                                // name is set to REPOS and the user goes to the address dialog.
                                if ("kitchenPlay" != Constants.FlavorType.BUPOS.description
                                    && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description
                                ) {
                                    activity.settingsService.insertOrUpdate("BUSINESS_NAME", "REPOS")
                                    activity.clLoginContent.visibility = View.GONE
                                    activity.openRequestAdresInfoDialog(email, auth)
                                    return unit
                                }
                                // On the BUPOS path, the business type is reset to -1 with an
                                // empty name and the type list is shown for the user to pick from.
                                // Confirming the choice goes to CreateAccountClickHandler with
                                // code 0.
                                AppData.businessType = -1
                                AppData.businessTypeName = ""
                                activity.clLoginContent.visibility = View.GONE
                                activity.clBusinessTypeContent.visibility = View.VISIBLE
                                activity.businessTypeSelectionService
                                val names = Constants.BusinessTypesName.values()
                                // The list holds every BusinessTypesName value, in declaration
                                // order.
                                val list = ArrayList(Arrays.asList(*names))
                                val adapter = BusinessTypesListAdapter(activity, list)
                                val listViewBusinessTypes = activity.listViewBusinessTypes
                                listViewBusinessTypes!!.adapter = adapter
                                activity.btnConfirmBusinessType.setOnClickListener(CreateAccountClickHandler(activity, email, auth, 0))
                            }
                            return unit
                        }
                        // This is reached when no cloud users exist and loginType is not "new". A
                        // two-button dialog offers to create a new account.
                        log.info("CreateAccountActivity -> Cloudda Veri Yok Uyarı Dialogu Çalıştırılır")
                        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                        val dialogView = activity.layoutInflater.inflate(R.layout.dialog_2button, null)
                        builder.setView(dialogView)
                        val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
                        val confirmButton = dialogView.findViewById<Button>(R.id.confirm_button)
                        val cancelButton = dialogView.findViewById<Button>(R.id.cancel_button)
                        confirmButton.text = LoginActivity.getStringResources().getString(R.string.createNewAccountButton)
                        cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
                        // The message text depends on whether the flavour string matches a BUPOS
                        // or a REPOS description. If it matches neither, message is null.
                        val message: String? =
                            if ("kitchenPlay" == Constants.FlavorType.BUPOS.description
                                || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description
                            ) {
                                "<html><body><div>(" + email + ")</div><br><div>" +
                                    LoginActivity.getStringResources().getString(R.string.loginWarnMessage_MarketPos1) + "</div> <br><p>" +
                                    LoginActivity.getStringResources().getString(R.string.loginWarnMessageItem1) + "</p><p>" +
                                    LoginActivity.getStringResources().getString(R.string.loginWarnMessageItem2) + "</p><p>" +
                                    LoginActivity.getStringResources().getString(R.string.loginWarnMessageItem3) + "</p><br><div>" +
                                    LoginActivity.getStringResources().getString(R.string.loginInfoMessage1) + "</div> <br> </body></html>"
                            } else if ("kitchenPlay" == Constants.FlavorType.REPOS.description
                                || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description
                            ) {
                                "<html><body><div>(" + email + ")</div><br><div>" +
                                    LoginActivity.getStringResources().getString(R.string.loginWarnMessage_RePos1) + "</div> <br><p>" +
                                    LoginActivity.getStringResources().getString(R.string.loginWarnMessageItem1) + "</p><p>" +
                                    LoginActivity.getStringResources().getString(R.string.loginWarnMessageItem2) + "</p><p>" +
                                    LoginActivity.getStringResources().getString(R.string.loginWarnMessageItem3) + "</p><br><div>" +
                                    LoginActivity.getStringResources().getString(R.string.loginInfoMessage1) + "</div> <br> </body></html>"
                            } else {
                                null
                            }
                        // Html.fromHtml turns the div, p and br markup into styled text for the
                        // message view.
                        txtMessage.text = Html.fromHtml(message)
                        val dialog = builder.create()
                        // Confirm goes to SharedDialogClickListener with code 19. Cancel goes to
                        // CreateAccountDialogClickHandler with code 0.
                        confirmButton.setOnClickListener(SharedDialogClickListener(activity, dialog, email, auth, 19))
                        cancelButton.setOnClickListener(CreateAccountDialogClickHandler(activity, auth, dialog, 0))
                        // With setCancelable(false), back presses and outside touches do not
                        // dismiss the dialog, so the flow continues only through one of the two
                        // buttons.
                        dialog.setCancelable(false)
                        dialog.show()
                        return unit
                    } else {
                        // isAdmin and both mails are Ref boxes because they are handed to
                        // AccountProfileClickHandler below. The other flags are plain locals used
                        // only in this method.
                        val isAdmin = Ref.BooleanRef()
                        val adminMail = Ref.ObjectRef<String>()
                        adminMail.element = ""
                        val cashierMail = Ref.ObjectRef<String>()
                        cashierMail.element = ""
                        var isCashier = false
                        var isWaiter = false
                        var isKitchen = false
                        var isCourier = false
                        // Document ids: 1 admin, 2 cashier, 3 waiter, 4 kitchen, 5 courier
                        for (document in snapshot) {
                            log.info("CLOUD_USERS -> " + document.id + " => " + document.data)
                            when (document.id) {
                                "1" -> {
                                    isAdmin.element = true
                                    adminMail.element = document.data["remoteMail"] as String
                                }
                                "2" -> {
                                    cashierMail.element = document.data["remoteMail"] as String
                                    isCashier = true
                                }
                                "3" -> {
                                    // Waiter and kitchen documents set their flags only when the
                                    // flavour string matches a REPOS description. Otherwise the
                                    // flags stay false.
                                    if ("kitchenPlay" == Constants.FlavorType.BUPOS.description
                                        || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description
                                    ) {
                                        isWaiter = false
                                    } else if ("kitchenPlay" == Constants.FlavorType.REPOS.description
                                        || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description
                                    ) {
                                        isWaiter = true
                                    }
                                }
                                "4" -> {
                                    if ("kitchenPlay" == Constants.FlavorType.BUPOS.description
                                        || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description
                                    ) {
                                        isKitchen = false
                                    } else if ("kitchenPlay" == Constants.FlavorType.REPOS.description
                                        || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description
                                    ) {
                                        isKitchen = true
                                    }
                                }
                                "5" -> isCourier = true
                            }
                        }
                        // Without an admin or cashier document the account is not opened. The
                        // first matching case among waiter only, kitchen only, both, or courier
                        // shows an alert and signs out, passing code 3, 4, 5 or 6 to
                        // CreateAccountCompleteHandler. Example: documents 3 and 5 under a REPOS
                        // flavour set both isWaiter and isCourier, but the waiter-only case is
                        // checked first and uses code 3.
                        if (!isAdmin.element && !isCashier) {
                            if (isWaiter && !isKitchen) {
                                GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.cloud_user_waiter_alert))
                                // Firebase sign-out runs only when a user is signed in. The Google
                                // client sign-out always runs, and its completion goes to
                                // CreateAccountCompleteHandler.
                                if (auth.currentUser != null) {
                                    auth.signOut()
                                }
                                activity.mGoogleSignInClient.signOut()
                                    .addOnCompleteListener(activity, CreateAccountCompleteHandler(activity, 3))
                                return unit
                            }
                            if (isKitchen && !isWaiter) {
                                GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.cloud_user_kitchen_alert))
                                if (auth.currentUser != null) {
                                    auth.signOut()
                                }
                                activity.mGoogleSignInClient.signOut()
                                    .addOnCompleteListener(activity, CreateAccountCompleteHandler(activity, 4))
                                return unit
                            }
                            if (isKitchen && isWaiter) {
                                GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.cloud_user_waiterkitchen_alert))
                                if (auth.currentUser != null) {
                                    auth.signOut()
                                }
                                activity.mGoogleSignInClient.signOut()
                                    .addOnCompleteListener(activity, CreateAccountCompleteHandler(activity, 5))
                                return unit
                            }
                            if (isCourier) {
                                // The courier alert text differs by flavour. With neither flavour
                                // matched, no alert is shown but the sign-out still runs.
                                if ("kitchenPlay" == Constants.FlavorType.BUPOS.description
                                    || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description
                                ) {
                                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.cloud_user_courier_alert_M))
                                } else if ("kitchenPlay" == Constants.FlavorType.REPOS.description
                                    || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description
                                ) {
                                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.cloud_user_courier_alert_R))
                                }
                                if (auth.currentUser != null) {
                                    auth.signOut()
                                }
                                activity.mGoogleSignInClient.signOut()
                                    .addOnCompleteListener(activity, CreateAccountCompleteHandler(activity, 6))
                                return unit
                            }
                            // Reached when there is no admin, cashier, waiter, kitchen or courier
                            // document: nothing is shown and no sign-out happens.
                            return unit
                        }
                        // With an admin or cashier present and loginType "exist", the business
                        // opens directly, preferring admin just as checkUserTest does.
                        if (activity.loginType == "exist") {
                            log.info("CreateAccountActivity -> Cloudda Veri Var Oturum Açılır")
                            if (isAdmin.element) {
                                activity.openExistBusiness(auth, "admin", adminMail.element)
                                return unit
                            }
                            activity.openExistBusiness(auth, "cashier", cashierMail.element)
                            return unit
                        }
                        // Otherwise the user is warned that cloud data already exists. Confirming
                        // passes the Ref boxes and the dialog to AccountProfileClickHandler with
                        // code 9, and cancelling goes to CreateAccountDialogClickHandler with code
                        // 1.
                        log.info("CreateAccountActivity -> Cloudda Veri Var Uyarı Dialogu Çalışır")
                        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                        val dialogView = activity.layoutInflater.inflate(R.layout.dialog_2button, null)
                        builder.setView(dialogView)
                        val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
                        val confirmButton = dialogView.findViewById<Button>(R.id.confirm_button)
                        val cancelButton = dialogView.findViewById<Button>(R.id.cancel_button)
                        confirmButton.text = LoginActivity.getStringResources().getString(R.string.continueButton)
                        cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
                        val message: String? =
                            if ("kitchenPlay" == Constants.FlavorType.BUPOS.description
                                || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description
                            ) {
                                "<html><body><div>(" + email + ")</div><br><div>" +
                                    LoginActivity.getStringResources().getString(R.string.loginWarnMessage_MarketPos2) + "<br><div>" +
                                    LoginActivity.getStringResources().getString(R.string.loginInfoMessage2) + "</div> <br> </body></html>"
                            } else if ("kitchenPlay" == Constants.FlavorType.REPOS.description
                                || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description
                            ) {
                                "<html><body><div>(" + email + ")</div><br><div>" +
                                    LoginActivity.getStringResources().getString(R.string.loginWarnMessage_RePos2) + "<br><div>" +
                                    LoginActivity.getStringResources().getString(R.string.loginInfoMessage2) + "</div> <br> </body></html>"
                            } else {
                                null
                            }
                        txtMessage.text = Html.fromHtml(message)
                        val dialog = builder.create()
                        confirmButton.setOnClickListener(AccountProfileClickHandler(activity, isAdmin, adminMail, auth, cashierMail, dialog, 9))
                        cancelButton.setOnClickListener(CreateAccountDialogClickHandler(activity, auth, dialog, 1))
                        dialog.setCancelable(false)
                        dialog.show()
                        return unit
                    }
                } catch (e: Exception) {
                    // The error is logged and shown to the user, and the flow stops there.
                    activity.log.error("CreateAccountActivity -> checkUser Error -> " + Util.getErrorAndShowMsg(e, activity))
                    return unit
                }
            }
            1 -> return checkUserTest(result)
            2 -> return handleRemoteLogResponse(result)
            3 -> return saveCloudData(result)
            else -> {
                // For any other classId, arg0 must be an UploadService and arg1 and arg2 must be
                // strings. Together with the success message, they go into the
                // UploadServiceTimeReceivedCallback that is handed to TimeUtil.fetchTimeOnce.
                val instance = FirebaseAuth.getInstance()
                val service = arg0 as UploadService
                // The service receives the current FirebaseAuth instance before the time fetch is
                // started.
                service.auth = instance
                val message = LoginActivity.getStringResources().getString(R.string.reporterrorsuccessmsg)
                TimeUtil.fetchTimeOnce(UploadServiceTimeReceivedCallback(service, message, arg1 as String, arg2 as String))
                // The success toast is shown as soon as fetchTimeOnce returns, without waiting for
                // anything its callback does.
                LoginActivityHelpers.showToast(R.string.reportProblem_success, 1, service.applicationContext)
                return unit
            }
        }
    }
}
