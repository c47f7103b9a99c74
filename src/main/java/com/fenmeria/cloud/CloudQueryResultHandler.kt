@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "DEPRECATION")

package com.fenmeria.cloud

import android.app.AlertDialog
import android.provider.Settings
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast


import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.storage.FirebaseStorage
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.BusinessTypesListAdapter
import com.fenmeria.cloud.CreateAccountActivity
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.services.GetCloudDataServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.BusinessTypesName
import com.fenmeria.model.Constants.CloudDataIdGetType
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.model.Constants.LastCloudOrderGetState
import com.fenmeria.model.Constants.TableName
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
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.ReportProblemService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.fenmeria.util.timeutil.TimeUtil
import com.reposkitchen.R


import java.util.Arrays

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref


// One callback class shared by several asynchronous results; classId selects the behaviour.
class CloudQueryResultHandler(val target: Any?, val classId: Int, val state: Any?, val extra: Any?) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * Dispatches on classId. Every branch returns Unit. Exceptions in branches 1, 3, 4 and 5 are
     * caught and logged, so the caller never sees them.
     */
    override fun invoke(result: Any?): Any? {
        when (classId) {
            1 -> {
                // For classId 1, result is the cloud-user query, state is the cloud database id and
                // extra is the FirebaseAuth used for sign-in and sign-out.
                val query = result as QuerySnapshot
                val cloudDbId = state as String
                val auth = extra as FirebaseAuth
                (target as CreateAccountActivity).run {
                    try {
                        log.info("CreateAccountActivity -> checkUser query Start -> $cloudDbId")

                        // No user documents exist under this id, so either a new account is set up
                        // or the user is asked whether to create one.
                        if (query.size() == 0) {
                            if (loginType == "new") {
                                log.info("CreateAccountActivity -> Cloudda Veri Yok Yeni Kullanıcı Oluşturulacak")
                                settingsService.insertOrUpdate("isUserFirstLogin", "true")
                                val isUserFirstLogin = settingsService.getValue("isUserFirstLogin")
                                if (isUserFirstLogin == "true") {
                                    // The literal "kitchenPlay" is compared with each flavor
                                    // description, so for a given build this choice is always the
                                    // same.
                                    if ("kitchenPlay" == FlavorType.BUPOS.description ||
                                        "kitchenPlay" == FlavorType.BUPOS_PLAY_STORE.description) {
                                        // Clears any earlier business choice (-1 and empty name)
                                        // before the user picks one from the list.
                                        AppData.businessType = -1
                                        AppData.businessTypeName = ""
                                        clLoginContent.visibility = View.GONE
                                        clBusinessTypeContent.visibility = View.VISIBLE
                                        businessTypeSelectionService
                                        // The list shows every BusinessTypesName value, in
                                        // declaration order.
                                        val businessTypes = ArrayList(Arrays.asList(*BusinessTypesName.values()))
                                        val adapter = BusinessTypesListAdapter(this@run, businessTypes)
                                        listViewBusinessTypes!!.adapter = adapter

                                        // Confirming the business type leads to the address dialog
                                        // with the same cloud id and auth.
                                        btnConfirmBusinessType.setOnClickListener {
                                            //Alert Dialog
                                            openRequestAdresInfoDialog(cloudDbId, auth)
                                        }
                                    } else {
                                        settingsService.insertOrUpdate("BUSINESS_NAME", "REPOS")
                                        // For the other flavors there is no business-type step;
                                        // the business name is fixed and the address dialog opens
                                        // at once.
                                        clLoginContent.visibility = View.GONE
                                        //Alert Dialog
                                        openRequestAdresInfoDialog(cloudDbId, auth)
                                    }
                                }
                            } else {
                                // This is not a "new" login, yet no users exist, so the user must
                                // confirm before an account is created.
                                log.info("CreateAccountActivity -> Cloudda Veri Yok Uyarı Dialogu Çalıştırılır")
                                val builder = AlertDialog.Builder(this@run, R.style.AlertDialogTheme)
                                val dialogLayout = layoutInflater.inflate(R.layout.dialog_2button, null)
                                builder.setView(dialogLayout)
                                val textMessage = dialogLayout.findViewById<TextView>(R.id.txtMessage)
                                val btnConfirm = dialogLayout.findViewById<Button>(R.id.confirm_button)
                                val btnCancel = dialogLayout.findViewById<Button>(R.id.cancel_button)
                                btnConfirm.text = LoginActivity.getStringResources().getString(R.string.createNewAccountButton)
                                btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)

                                // htmlText is null when the flavor matches neither pair; the cloud
                                // id is shown in brackets above the warning lines.
                                val htmlText = when {
                                    "kitchenPlay" == FlavorType.BUPOS.description
                                            || "kitchenPlay" == FlavorType.BUPOS_PLAY_STORE.description -> "<html><body><div>(${cloudDbId})</div><br><div>" +
                                            "${LoginActivity.getStringResources().getString(R.string.loginWarnMessage_MarketPos1)}" +
                                            "</div> <br><p>${LoginActivity.getStringResources().getString(R.string.loginWarnMessageItem1)}</p><p>${LoginActivity.getStringResources().getString(R.string.loginWarnMessageItem2)}</p><p>" +
                                            "${LoginActivity.getStringResources().getString(R.string.loginWarnMessageItem3)}" +
                                            "</p><br><div>${LoginActivity.getStringResources().getString(R.string.loginInfoMessage1)}</div> <br> </body></html>"


                                    "kitchenPlay" == FlavorType.REPOS.description
                                            || "kitchenPlay" == FlavorType.REPOS_PLAY_STORE.description -> {
                                        "<html><body><div>(${cloudDbId})</div><br><div>" +
                                        "${LoginActivity.getStringResources().getString(R.string.loginWarnMessage_RePos1)}</div> <br><p>" +
                                        "${LoginActivity.getStringResources().getString(R.string.loginWarnMessageItem1)}</p><p>" +
                                        "${LoginActivity.getStringResources().getString(R.string.loginWarnMessageItem2)}</p><p>" +
                                        "${LoginActivity.getStringResources().getString(R.string.loginWarnMessageItem3)}</p><br><div>" +
                                        "${LoginActivity.getStringResources().getString(R.string.loginInfoMessage1)}" +
                                        "</div> <br> </body></html>"}

                                    else -> null
                                }

                                textMessage.text = Html.fromHtml(htmlText)

                                val dialog = builder.create()

                                // Confirming resets the download and selection flags, so later
                                // steps treat this as a fresh account.
                                btnConfirm.setOnClickListener {
                                    if ("kitchenPlay" == FlavorType.BUPOS.description ||
                                        "kitchenPlay" == FlavorType.BUPOS_PLAY_STORE.description
                                    ) {
                                        AppData.businessType = -1
                                        AppData.businessTypeName = ""
                                        settingsService.insertOrUpdate("isOldUserCloudDataDownloded", "false")
                                        settingsService.insertOrUpdate("BUSINESS_TYPE_SELECTED", "false")
                                        settingsService.insertOrUpdate("BUSINESS_NAME", "")
                                        clLoginContent.visibility = View.GONE
                                        dialog.cancel()
                                        //Alert Dialog
                                        openRequestAdresInfoDialog(cloudDbId, auth)
                                    } else {
                                        settingsService.insertOrUpdate("BUSINESS_NAME", "REPOS")
                                        settingsService.insertOrUpdate("isOldUserCloudDataDownloded", "false")
                                        clLoginContent.visibility = View.GONE
                                        dialog.cancel()
                                        //Alert Dialog
                                        openRequestAdresInfoDialog(cloudDbId, auth)

                                    }

                                }
                                // Cancelling signs the user out before the dialog closes, so no
                                // half-finished login remains.
                                btnCancel.setOnClickListener {
                                    signOut(auth)
                                    dialog.cancel()
                                }
                                // The dialog cannot be dismissed; the user has to choose one of
                                // the two buttons.
                                dialog.setCancelable(false)
                                dialog.show()
                            }
                        } else {
                            // Role flags come from the document ids: "1" rest, "2" adm, "3"
                            // waiter, "4" kitchen, "5" courier.
                            var rest_ = false
                            var restMail_ = ""
                            var adm_ = false
                            var admMail_ = ""
                            var courier_ = false
                            var waiter_ = false
                            var kitchen_ = false

                            query.forEach() { data ->
                                log.info("CLOUD_USERS -> ${data.id} => ${data.data}")
                                when (data.id) {
                                    "1" -> {
                                        rest_ = true
                                        // A missing or non-string remoteMail makes this cast
                                        // throw; the outer catch logs it and signs the user out.
                                        restMail_ = data.data["remoteMail"] as String
                                    }
                                    "2" -> {
                                        admMail_ = data.data["remoteMail"] as String
                                        adm_ = true
                                    }
                                    "3"-> {
                                        // The waiter flag (and kitchen below) becomes true only
                                        // for the REPOS pair of flavors, so the waiter/kitchen
                                        // alerts cannot appear for the BUPOS pair.
                                        if ("kitchenPlay" == FlavorType.BUPOS.description
                                            || "kitchenPlay" == FlavorType.BUPOS_PLAY_STORE.description) waiter_ = false
                                        else if ("kitchenPlay" == FlavorType.REPOS.description
                                            || "kitchenPlay" == FlavorType.REPOS_PLAY_STORE.description) waiter_ = true
                                    }
                                    "4"-> {
                                        if ("kitchenPlay" == FlavorType.BUPOS.description
                                            || "kitchenPlay" == FlavorType.BUPOS_PLAY_STORE.description) kitchen_ = false
                                        else if ("kitchenPlay" == FlavorType.REPOS.description
                                            || "kitchenPlay" == FlavorType.REPOS_PLAY_STORE.description) kitchen_ = true
                                    }
                                    "5"-> {
                                        courier_ = true
                                    }
                                }
                            }

                            // Without a "1" or "2" document this device may not log in. Which
                            // alert appears depends on the other roles. If none of waiter, kitchen
                            // or courier is set, the user is signed out with no alert.
                            if (!rest_ && !adm_) {
                                //Show KitchenADD and Waiter Messages
                                if (waiter_ && !kitchen_){
                                    GuiUtil.showAlert(this@run, LoginActivity.getStringResources().getString(R.string.cloud_user_waiter_alert))
                                    if (auth.currentUser != null) {
                                        auth.signOut()
                                    }
                                    // The Google sign-in client is signed out as well; the
                                    // completion listener does nothing.
                                    mGoogleSignInClient.signOut().addOnCompleteListener(this@run) { }
                                }
                                //Show KitchenADD and Waiter Messages
                                else if (!waiter_ && kitchen_){
                                    GuiUtil.showAlert(this@run, LoginActivity.getStringResources().getString(R.string.cloud_user_kitchen_alert))
                                    if (auth.currentUser != null) {
                                        auth.signOut()
                                    }
                                    mGoogleSignInClient.signOut().addOnCompleteListener(this@run) { }
                                }
                                //Show KitchenADD and Waiter Messages
                                else if (kitchen_ && waiter_){
                                    GuiUtil.showAlert(this@run, LoginActivity.getStringResources().getString(R.string.cloud_user_waiterkitchen_alert))
                                    if (auth.currentUser != null) {
                                        auth.signOut()
                                    }
                                    mGoogleSignInClient.signOut().addOnCompleteListener(this@run) { }
                                }else if (courier_){
                                    if ("kitchenPlay" == FlavorType.BUPOS.description
                                        || "kitchenPlay" == FlavorType.BUPOS_PLAY_STORE.description){
                                        GuiUtil.showAlert(this@run, LoginActivity.getStringResources().getString(R.string.cloud_user_courier_alert_M))
                                    }
                                    else if ("kitchenPlay" == FlavorType.REPOS.description
                                        || "kitchenPlay" == FlavorType.REPOS_PLAY_STORE.description){
                                        GuiUtil.showAlert(this@run, LoginActivity.getStringResources().getString(R.string.cloud_user_courier_alert_R))
                                    }
                                    if (auth.currentUser != null) {
                                        auth.signOut()
                                    }
                                    mGoogleSignInClient.signOut().addOnCompleteListener(this@run) { }
                                } else {
                                    signOut(auth)
                                }
                                // Leaves only the run block; invoke still returns Unit.
                                return@run
                            }
                            // An "exist" login opens the business without a dialog. The rest user
                            // ("1") wins over the adm user ("2"): admin uses restMail_, and
                            // cashier uses admMail_.
                            if (loginType == "exist") {
                                log.info("CreateAccountActivity -> Cloudda Veri Var Oturum Açılır")
                                if (rest_){
                                    openExistBusiness(auth, "admin", restMail_)
                                }
                                else{
                                    openExistBusiness(auth, "cashier", admMail_)
                                }
                            } else {
                                // For any other login type, the user must confirm before the
                                // existing business is opened.
                                log.info("CreateAccountActivity -> Cloudda Veri Var Uyarı Dialogu Çalışır")
                                val builder = AlertDialog.Builder(this@run, R.style.AlertDialogTheme)
                                val dialogLayout = layoutInflater.inflate(R.layout.dialog_2button, null)
                                builder.setView(dialogLayout)
                                val textMessage = dialogLayout.findViewById<TextView>(R.id.txtMessage)
                                val btnConfirm = dialogLayout.findViewById<Button>(R.id.confirm_button)
                                val btnCancel = dialogLayout.findViewById<Button>(R.id.cancel_button)
                                btnConfirm.text = LoginActivity.getStringResources().getString(R.string.continueButton)
                                btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)

                                val htmlText = when {
                                    "kitchenPlay" == FlavorType.BUPOS.description
                                            || "kitchenPlay" == FlavorType.BUPOS_PLAY_STORE.description -> {
                                        val loginWarnMessageMarketPos2: String = LoginActivity.getStringResources().getString(R.string.loginWarnMessage_MarketPos2)
                                        "<html><body><div>(${cloudDbId})</div><br><div>" +
                                                "${loginWarnMessageMarketPos2}" +
                                                "<br><div>${LoginActivity.getStringResources().getString(R.string.loginInfoMessage2)}</div> <br> </body></html>"

                                    }
                                    "kitchenPlay" == FlavorType.REPOS.description
                                            || "kitchenPlay" == FlavorType.REPOS_PLAY_STORE.description -> {

                                        val loginWarnMessageRePos2: String = LoginActivity.getStringResources().getString(R.string.loginWarnMessage_RePos2)
                                        "<html><body><div>(${cloudDbId})</div><br><div>" +
                                                "${loginWarnMessageRePos2}" +
                                                "<br><div>${LoginActivity.getStringResources().getString(R.string.loginInfoMessage2)}</div> <br> </body></html>"
                                    }
                                    else -> {
                                        null
                                    }
                                }


                                textMessage.text = Html.fromHtml(htmlText)

                                val dialog = builder.create()

                                // Same rule as the direct path: "1" opens as admin, otherwise "2"
                                // opens as cashier.
                                btnConfirm.setOnClickListener(){
                                    if (rest_) {
                                        openExistBusiness(auth, "admin", restMail_)
                                    } else {
                                        openExistBusiness(auth, "cashier", admMail_)
                                    }
                                    dialog.cancel()
                                }
                                btnCancel.setOnClickListener {
                                    signOut(auth)
                                    dialog.cancel()
                                }
                                dialog.setCancelable(false)
                                dialog.show()
                            }
                        }
                    } catch (e: Exception) {
                        // The exception itself is logged and the user is signed out.
                        log.error("CreateAccountActivity -> checkUser Error -> $e")
                        signOut(auth)
                    }
                }
            }
            2 -> return checkUserTest(result)
            3 -> {
                // For classId 3, state is the storage root path and extra is a counter shared by
                // all image callbacks for this query.
                val query = result as QuerySnapshot
                (target as CloudDataSyncRepository).run {
                    try {

                        // With no documents no callback will run, so the image state is marked
                        // Completed right away.
                        if (query.size() == 0) {
                            settingsService.insertOrUpdate("getMenuImageState", "Completed")
                            log.info("SuccessFull -> getMenusFromCloudForImages size() == 0")
                        }
                        for (document in query) {
                            val menuData = document.data
                            log.info("menuData ->${document.data}")

                            // Menus missing from the local database are counted, then skipped
                            // with continue.
                            val updateRestImageCount = extra as Ref.IntRef
                            val existMenu = (menuService as MenuServiceImpl).getMenu(menuData["id"].toString().toLong())
                            if (existMenu == null) {
                                updateRestImageCount.element++
                                if(updateRestImageCount.element == query.size()){
                                    settingsService.insertOrUpdate("getMenuImageState", "Completed")
                                    log.info("SuccessFull -> getMenusFromCloudForImages")
                                }
                                continue
                            }
                            // Each processed menu adds one, whether it had no image or its
                            // download succeeded or failed. "Completed" is written when the count
                            // equals query.size(). Example: 3 menus, 1 without an image: the count
                            // becomes 1 at once, then 2 and 3 as downloads finish.
                            if (menuData["imgURl"] != null && (menuData["imgURl"] as String) != "") {

                                //----------------Get image byte array from storage--------------------
                                val storageDB: FirebaseStorage = FirebaseStorage.getInstance()
                                val storageRef = storageDB.reference
                                // Storage path is "<state>/<MENU table description>/<menu id>".
                                val photoPathRef = storageRef.child("${state as String}/${TableName.MENU.description}/${menuData["id"]}")

                                // Long.MAX_VALUE puts no size cap on the downloaded image bytes.
                                val maxDownloadSize: Long = Long.MAX_VALUE
                                photoPathRef.getBytes(maxDownloadSize).addOnSuccessListener { byteArr ->
                                    existMenu.imgData = byteArr
                                    log.info("SuccessFull -> getMenusFromCloudForImages -> ${existMenu.menuName}")
                                    (menuService as MenuServiceImpl).updateImage(existMenu)
                                    updateRestImageCount.element++

                                    if(updateRestImageCount.element == query.size()){
                                        settingsService.insertOrUpdate("getMenuImageState", "Completed")
                                        log.info("SuccessFull -> getMenusFromCloudForImages")
                                    }
                                }.addOnFailureListener {
                                    log.error("getMenusFromCloudForImages ->" + it.cause)
                                    // A failed download still counts, so one missing file does not
                                    // stop the state from reaching Completed.
                                    updateRestImageCount.element++

                                    if(updateRestImageCount.element == query.size()){
                                        settingsService.insertOrUpdate("getMenuImageState", "Completed")
                                        log.info("SuccessFull -> getMenusFromCloudForImages")
                                    }
                                }
                            } else {
                                // A null or empty imgURl clears any stored image for this menu.
                                existMenu.imgData = null
                                log.info("SuccessFull -> getMenusFromCloudForImages -> No Image" + existMenu.menuName)
                                (menuService as MenuServiceImpl).updateImage(existMenu)
                                updateRestImageCount.element++

                                if(updateRestImageCount.element == query.size()){
                                    settingsService.insertOrUpdate("getMenuImageState", "Completed")
                                    log.info("SuccessFull -> getMenusFromCloudForImages")
                                }
                            }
                        }

                    } catch (e: Exception) {
                        log.info("getMenusFromCloudForImages ->" + e)

                    }
                }
            }
            4 -> {
                // For classId 4, result may be null. state is the admin document, and extra holds the
                // log type passed to each report.
                val query = result as DocumentSnapshot?
                (target as CloudDataSyncRepository).run {
                    try {

                        val remoteLogResponseList = query?.data
                        val remoteLogType = extra as Ref.LongRef
                        val docSnapshotAdmin = state as DocumentSnapshot



                        // Without response data, a log is requested for every listed app name that
                        // matches this user, with no device check.
                        if(remoteLogResponseList == null) {
                            log.info("SuccessFull -> REMOTE_LOG_RESPONSE - > NO DATA -> Create Log")
                            //Log isteği açılır

                            docSnapshotAdmin.get("userType")
                            docSnapshotAdmin.get("mainMail")
                            // If the field is missing or not a list, this cast throws; the outer
                            // catch then clears the in-progress flag.
                            val appNamesList = (docSnapshotAdmin.get("applicationNameList") as ArrayList<*>)

                            for (nameOfApp in appNamesList) {
                                if (nameOfApp == CloudDataSyncRepository.getRemoteLogUser()) {
                                    val reportRemoteLogService = ReportProblemService()
                                    try {
                                        reportRemoteLogService.reportProblemRemoteLog(nameOfApp as String, remoteLogType.element)

                                    } catch (ex: ReposException) {
                                        log.error("printStackTrace(): ", ex.printStackTrace())
                                        // When the report fails, the in-progress flag is cleared
                                        // so a later request can start.
                                        AppData.isRemoteLogInProgress.set(false)
                                    }
                                }
                            }
                        }else{
                            log.info("SuccessFull -> REMOTE_LOG_RESPONSE - > is Exist App")

                            docSnapshotAdmin.get("userType")
                            docSnapshotAdmin.get("mainMail")
                            val appNamesList = (docSnapshotAdmin.get("applicationNameList") as ArrayList<String>)
                            // Each entry is a map read by its "applicationId" and "deviceId" keys.
                            val remoteResponseList = (query!!.get("remoteLogResponseList") as ArrayList<Map<*, *>>)

                            for (nameOfApp in appNamesList) {
                                if (nameOfApp == CloudDataSyncRepository.getRemoteLogUser()) {
                                    var isExistApp = false
                                    // ANDROID_ID identifies this device in the response entries.
                                    val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

                                    // An entry matches only if both the application id and this
                                    // device's id are equal.
                                    for (objectData in remoteResponseList) {
                                        val appId_fromResponse = objectData["applicationId"]
                                        val deviceId_fromResponse = objectData["deviceId"]
                                        if(appId_fromResponse == nameOfApp){
                                            if(androidId == deviceId_fromResponse){
                                                isExistApp = true
                                            }
                                        }
                                    }

                                    // A new log is requested only when no entry matched this app
                                    // on this device.
                                    if(!isExistApp){
                                        //Log isteği açılır
                                        log.info("checkIsLogExist -> log doesnot exist")

                                        val reportRemoteLogService = ReportProblemService()
                                        try {
                                            reportRemoteLogService.reportProblemRemoteLog(nameOfApp, remoteLogType.element)

                                        } catch (ex: ReposException) {
                                            log.error("printStackTrace(): ", ex.printStackTrace())
                                            AppData.isRemoteLogInProgress.set(false)
                                        }
                                    }else{
                                        log.info("checkIsLogExist -> log exist")
                                        // A log already exists for this device, so nothing is
                                        // requested and the flag is cleared.
                                        AppData.isRemoteLogInProgress.set(false)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        log.error("REMOTE_LOG_RESPONSE ->" + e)

                        // Any other failure also clears the flag, so remote logging is not left
                        // marked as running.
                        AppData.isRemoteLogInProgress.set(false)


                    }
                }
            }
            5 -> {
                // For classId 5, result holds one QuerySnapshot per table, in this fixed order:
                // orders, pocket, record, courier, lending, expenses, printer selection. state is
                // the order fetch state; extra is passed to downloadFromCloud_4.
                val query = result as List<*>
                (target as GetCloudDataServiceForeground).run {
                    try {
                        // The position in the list alone decides the table, so the query list must
                        // keep this order.
                        var qIndex = 0
                        query.forEach {
                            val snapshot = it as QuerySnapshot
                            when (qIndex) {
                                0 -> {
                                    val msg = LoginActivity.getStringResources().getString(R.string.syncOrders)
                                    // Progress moves from 15 to 20 over the tables; index 6
                                    // repeats 20.
                                    showProgress(15, msg)

                                    GetCloudDataServiceForeground.notifyObservers(TableName.ORDER.description)
                                    val orderFetchState = state as Ref.IntRef
                                    if (snapshot.size() == 0) {
                                        log.info("SuccessFull -> getOrdersFromCloud - > NO DATA -> " + orderFetchState.element)
                                        // LAST_CLOUD_ORDER_GET_STATE is null after a timeout.
                                        // Otherwise it records whether any order documents came
                                        // back.
                                        if (orderFetchState.element != CloudDataIdGetType.TIMEOUT_STATE.code) {
                                            settingsService.insertOrUpdate("LAST_CLOUD_ORDER_GET_STATE", LastCloudOrderGetState.NOT_AVAILABLE_ORDER_DATA.description)
                                        } else {
                                            settingsService.insertOrUpdate("LAST_CLOUD_ORDER_GET_STATE", null)
                                        }
                                    } else if (orderFetchState.element != CloudDataIdGetType.TIMEOUT_STATE.code) {
                                        settingsService.insertOrUpdate("LAST_CLOUD_ORDER_GET_STATE", LastCloudOrderGetState.AVAILABLE_ORDER_DATA.description)
                                    } else {
                                        settingsService.insertOrUpdate("LAST_CLOUD_ORDER_GET_STATE", null)
                                    }
                                    // Each document is wrapped in its own try, so one bad document
                                    // is logged and skipped. readCount still counts it, and the
                                    // total is added to the shared read counter.
                                    var readCount = 0
                                    for (document in snapshot.documents) {
                                        try {
                                            // The `!!` throws on a document that maps to null;
                                            // that is caught just below like any other conversion
                                            // error.
                                            val order = document.toObject(Order::class.java)!!
                                            insertOrderFromCloudToLocalDb(order, orderFetchState.element)
                                        } catch (e: Exception) {
                                            logger.recordException("Error -> insertOrderFromCloudToLocalDb", Util.getErrorMsg(e), e)
                                        }
                                        readCount++
                                        if (readCount == snapshot.size()) {
                                            log.info("SuccessFull -> getOrdersFromCloud($readCount): -> ${orderFetchState.element}")
                                        }
                                    }
                                    threadSafeFBReadCounter.getAndAdd(readCount)
                                }
                                1 -> {
                                    val msg = LoginActivity.getStringResources().getString(R.string.syncOrders)
                                    showProgress(16, msg)

                                    GetCloudDataServiceForeground.notifyObservers(TableName.POCKET_ORDERS.description)
                                    if (snapshot.size() == 0) {
                                        log.info("SuccessFull -> getPocketOrdersFromCloud - > NO DATA")
                                    }
                                    var readCount = 0
                                    for (document in snapshot.documents) {
                                        try {
                                            val pocketOrder = document.toObject(PocketOrder::class.java)!!
                                            insertPocketOrderFromCloudToLocalDb(pocketOrder)
                                        } catch (e: Exception) {
                                            logger.recordException("Error -> insertPocketOrderFromCloudToLocalDb", Util.getErrorMsg(e), e)
                                        }
                                        readCount++
                                        if (readCount == snapshot.size()) {
                                            log.info("SuccessFull -> getPocketOrdersFromCloud($readCount)")
                                        }
                                    }
                                    threadSafeFBReadCounter.getAndAdd(readCount)
                                }
                                2 -> {
                                    val msg = LoginActivity.getStringResources().getString(R.string.syncOrders)
                                    showProgress(17, msg)

                                    GetCloudDataServiceForeground.notifyObservers(TableName.RECORD_ORDERS.description)
                                    if (snapshot.size() == 0) {
                                        log.info("SuccessFull -> getRecordOrdersFromCloud - > NO DATA")
                                    }
                                    var readCount = 0
                                    for (document in snapshot.documents) {
                                        try {
                                            val recordOrder = document.toObject(RecordOrder::class.java)!!
                                            insertRecordOrderFromCloudToLocalDb(recordOrder)
                                        } catch (e: Exception) {
                                            logger.recordException("Error -> insertRecordOrderFromCloudToLocalDb", Util.getErrorMsg(e), e)
                                        }
                                        readCount++
                                        if (readCount == snapshot.size()) {
                                            log.info("SuccessFull -> getRecordOrdersFromCloud($readCount)")
                                        }
                                    }
                                    threadSafeFBReadCounter.getAndAdd(readCount)
                                }
                                3 -> {
                                    val msg = LoginActivity.getStringResources().getString(R.string.syncOrders)
                                    showProgress(18, msg)

                                    GetCloudDataServiceForeground.notifyObservers(TableName.COURIER_ORDERS.description)
                                    if (snapshot.size() == 0) {
                                        log.info("SuccessFull -> getCourierOrdersFromCloud - > NO DATA")
                                    }
                                    var readCount = 0
                                    for (document in snapshot.documents) {
                                        try {
                                            val courierOrder = document.toObject(CourierOrder::class.java)!!
                                            log.info("Kerem -> Courier Order :  " + courierOrder)
                                            insertCourierOrderFromCloudToLocalDb(courierOrder)
                                        } catch (e: Exception) {
                                            logger.recordException("Error -> insertCourierOrderFromCloudToLocalDb", Util.getErrorMsg(e), e)
                                        }
                                        readCount++
                                        if (readCount == snapshot.size()) {
                                            log.info("SuccessFull -> getCourierOrdersFromCloud($readCount)")
                                        }
                                    }
                                    threadSafeFBReadCounter.getAndAdd(readCount)
                                }
                                4 -> {
                                    val msg = LoginActivity.getStringResources().getString(R.string.syncOrders)
                                    showProgress(19, msg)

                                    GetCloudDataServiceForeground.notifyObservers(TableName.LENDING_ORDERS.description)
                                    if (snapshot.size() == 0) {
                                        log.info("SuccessFull -> getLendingOrdersFromCloud - > NO DATA")
                                    }
                                    var readCount = 0
                                    for (document in snapshot.documents) {
                                        try {
                                            val lendingOrder = document.toObject(LendingOrder::class.java)!!
                                            insertLendingOrderFromCloudToLocalDb(lendingOrder)
                                        } catch (e: Exception) {
                                            logger.recordException("Error -> insertLendingOrderFromCloudToLocalDb", Util.getErrorMsg(e), e)
                                        }
                                        readCount++
                                        if (readCount == snapshot.size()) {
                                            log.info("SuccessFull -> getLendingOrdersFromCloud($readCount)")
                                        }
                                    }
                                    threadSafeFBReadCounter.getAndAdd(readCount)
                                }
                                5 -> {
                                    val msg = LoginActivity.getStringResources().getString(R.string.syncExpenses)
                                    showProgress(20, msg)

                                    GetCloudDataServiceForeground.notifyObservers(TableName.EXPENSES.description)
                                    if (snapshot.size() == 0) {
                                        // getRestImageState becomes "OnWaiting" both when expenses
                                        // are empty and after the last expense document.
                                        log.info("SuccessFull -> getExpensesFromCloud - > NO DATA")
                                        settingsService.insertOrUpdate("getRestImageState", "OnWaiting")
                                    }
                                    var readCount = 0
                                    for (document in snapshot.documents) {
                                        try {
                                            val expense = document.toObject(Expense::class.java)!!
                                            insertExpenseFromCloudToLocalDb(expense)
                                        } catch (e: Exception) {
                                            logger.recordException("Error -> insertExpenseFromCloudToLocalDb", Util.getErrorMsg(e), e)
                                        }
                                        readCount++
                                        if (readCount == snapshot.size()) {
                                            log.info("SuccessFull -> getExpensesFromCloud($readCount)")
                                            settingsService.insertOrUpdate("getRestImageState", "OnWaiting")
                                        }
                                    }
                                    threadSafeFBReadCounter.getAndAdd(readCount)
                                }
                                6 -> {
                                    val msg = LoginActivity.getStringResources().getString(R.string.syncExpenses)
                                    showProgress(20, msg)

                                    GetCloudDataServiceForeground.notifyObservers(TableName.PRINTER_SELECTION.description)
                                    if (snapshot.size() == 0) {
                                        log.info("SuccessFull -> getPrinterSelectionFromCloud - > NO DATA")
                                        settingsService.insertOrUpdate("getRestImageState", "OnWaiting")
                                    }
                                    var readCount = 0
                                    for (document in snapshot.documents) {
                                        try {
                                            val printerSelection = document.toObject(PrinterSelectionModel::class.java)!!
                                            insertPrinterSelectionFromCloudToLocalDb(printerSelection)
                                        } catch (e: Exception) {
                                            logger.recordException("Error -> insertPrinterSelectionFromCloudToLocalDb", Util.getErrorMsg(e), e)
                                        }
                                        readCount++
                                        if (readCount == snapshot.size()) {
                                            log.info("SuccessFull -> getPrinterSelectionFromCloud($readCount)")
                                        }
                                    }
                                    threadSafeFBReadCounter.getAndAdd(readCount)
                                }
                                else -> {}
                            }
                            // The next step runs only after index 6. A list with fewer than seven
                            // results, or an exception escaping an earlier index, means
                            // downloadFromCloud_4 is never called.
                            if (qIndex == 6) {

                                log.info("KEREM Successfull -> downloadFromCloud_3(${threadSafeFBReadCounter.get()}) : End")
                                downloadFromCloud_4(extra as String)

                            }
                            qIndex++
                        }
                    } catch (e: Exception) {
                        log.error("downloadFromCloud_3 ->" + e)
                    }
                }
            }
            6 -> {
                (target as UploadService).let { service ->
                    service.auth = FirebaseAuth.getInstance()
                    val successMessage = LoginActivity.getStringResources().getString(R.string.reporterrorsuccessmsg)
                    TimeUtil.fetchTimeOnce(
                        UploadServiceTimeReceivedCallback(service, successMessage, state as String, extra as String)
                    )
                    // The success toast is shown as soon as fetchTimeOnce returns.
                    Toast.makeText(
                        service.applicationContext,
                        LoginActivity.getStringResources().getString(R.string.reportProblem_success),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
        return Unit
    }

    /**
     * Handles classId 2: state is an object reference that is only logged, and extra is the
     * FirebaseAuth passed on.
     */
    private fun checkUserTest(result: Any?): Any? {
        val query = result as QuerySnapshot
        (target as CreateAccountActivity).run {
            try {
                log.info("CreateAccountActivity -> checkUserTest query Start -> ${(state as Ref.ObjectRef<*>).element}")

                var isSelected = false
                var adminBusinessMail = ""
                var isAdminSelected = false
                var cashierBusinessMail = ""

                query.forEach() { data ->
                    log.info("CLOUD_USERS -> ${data.id} => ${data.data}")

                    // Document "1" gives the admin mail and "2" the cashier mail. Other ids are
                    // ignored.
                    when {
                        data.id == "1" -> {
                            adminBusinessMail = data.data["remoteMail"] as String
                            isSelected = true
                        }
                        data.id == "2" -> {
                            cashierBusinessMail = data.data["remoteMail"] as String
                            isAdminSelected = true

                        }
                    }
                }

                // Without a "1" or "2" document the method returns without opening a business.
                if (!(isSelected || isAdminSelected)) return@run

                log.info("CreateAccountActivity -> checkUserTest Oturum Açılır")

                // "1" wins when both exist, so admin is opened before cashier.
                if (isSelected) openExistBusiness(extra as FirebaseAuth, "admin", adminBusinessMail)
                else openExistBusiness(extra as FirebaseAuth, "cashier", cashierBusinessMail)

            } catch (e: Exception) {
                log.error("CreateAccountActivity -> checkUserTest Error -> ${e.cause}")
            }
        }
        return Unit
    }
}
