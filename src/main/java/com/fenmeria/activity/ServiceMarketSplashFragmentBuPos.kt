/*
 * Shows Play Store subscription packages in a grid and drives their purchase and status sync
 * through the Play Billing client. onCreateView takes services from the Dagger component, inflates
 * the layout and registers this fragment as the only entry in AppData's two observer lists.
 * onViewCreated fills the grid from stored PlayStoreHistory rows, then builds and connects the
 * billing client. An observer callback for a package with purchasedStatus 0 launches the billing
 * flow and records the item in boughtedItem; the purchases listener then logs the outcome, stores
 * subscriber info and resyncs every stored package's purchasedStatus. UI work goes through the
 * handler: message 1 dismisses the progress dialog, message 2 reloads the grid.
 */
package com.fenmeria.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.fragment.app.Fragment
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.adapter.ServiceBuPosPlayStoreSubscriptionAdapter
import com.fenmeria.adminObservers.ServiceActivityResultObserver
import com.fenmeria.adminObservers.ServiceMarketObserver
import com.fenmeria.cloud.LoginBuposFirebaseSubscribeActivity
import com.fenmeria.cloud.models.SubscriberHistory
import com.fenmeria.cloud.models.SubscriberInfo
import com.fenmeria.cloud.repositories.OrderRepository
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.PlayStoreHistory
import com.fenmeria.services.PlayStoreHistoryService
import com.fenmeria.services.RecordDbOperationService
import com.fenmeria.services.SettingsService
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.SecurityUtil
import com.fenmeria.util.Util
import com.reposkitchen.R
import java.util.Date
import javax.inject.Inject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ServiceMarketSplashFragmentBuPos : Fragment(), IOnBackPressed, ServiceMarketObserver,
        ServiceActivityResultObserver {
    private val log: Logger = LoggerFactory.getLogger(ServiceMarketSplashFragmentBuPos::class.java)

    /**
     * Item name of the package whose billing flow was launched last. onDataChanged sets it, the
     * purchases listener and setSubHistory read it, and it is reset to "" once subscriber info is
     * stored; while it is empty neither Firebase write happens.
     */
    private var boughtedItem: String = ""

    private lateinit var gridView: GridView

    /**
     * The three injected services are assigned by hand in onCreateView from AppData's component,
     * so they can only be used from that point on; earlier access throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var settingsService: SettingsService

    @Inject
    lateinit var recordDbOperationService: RecordDbOperationService

    @Inject
    lateinit var playStoreHistoryService: PlayStoreHistoryService

    /**
     * Last list loaded for the MONTHLY and YEARLY item ids. The handler, onViewCreated and
     * getPlayStoreList overwrite it before it is handed to a new adapter.
     */
    private var playStoreHistories: List<PlayStoreHistory>? = null

    private var fbtnhelp: FloatingActionButton? = null

    // FIREBASE
    private lateinit var auth: FirebaseAuth

    // ALERT DIALOGS
    private var progressDialog: ProgressDialog? = null

    /**
     * Replaced with a new instance on each grid reload rather than refreshed in place.
     */
    lateinit var servicePlayStorePurchaseAdapter: ServiceBuPosPlayStoreSubscriptionAdapter

    // InApp Purchase
    lateinit var mBillingClient: BillingClient
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment, so messages sent from the worker thread and billing callbacks are handled there,
     * where views can be touched.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    if (progressDialog?.isShowing == true)
                        progressDialog?.dismiss()
                }
                // Repeats the load done in onViewCreated so the grid shows the purchasedStatus
                // values just written by the sync code.
                2 // fill payment packages
                -> {
                    val itemIds: MutableList<String> = ArrayList()
                    itemIds.add(Constants.BuPOSSubScriptions.MONTHLY.description)
                    itemIds.add(Constants.BuPOSSubScriptions.YEARLY.description)
                    // Only MONTHLY and YEARLY are shown, although setup also queries MONTHLY3X and
                    // MONTHLY6X details.
                    playStoreHistories = playStoreHistoryService.getPlayHistoryList(itemIds)

                    servicePlayStorePurchaseAdapter = ServiceBuPosPlayStoreSubscriptionAdapter(context, playStoreHistories)
                    gridView.adapter = servicePlayStorePurchaseAdapter

                    if (progressDialog?.isShowing == true)
                        progressDialog?.dismiss()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The !! operators throw NullPointerException if the component or a service is missing, so
        // view creation fails right here.
        settingsService = AppData.dagger2Application.component!!.settingsService!!
        recordDbOperationService = AppData.dagger2Application.component!!.recordDbOperationService!!
        playStoreHistoryService = AppData.dagger2Application.component!!.playStoreHistoryService!!

        // A screenSize below screenSizeLimit inflates the layout named tablet; any other value
        // inflates the other one.
        val root: View = if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
            inflater.inflate(R.layout.activity_admin_payment_activity_tablet, container, false)
        } else {
            inflater.inflate(R.layout.activity_admin_payment_activity, container, false)
        }

        // FIREBASE
        auth = FirebaseAuth.getInstance()
        // Without a signed-in Firebase user the login activity is started, but view creation goes
        // on, so the grid is built behind it.
        if (auth.currentUser == null) {
            log.info("checkIsUserLogin -> User null -> startActivity -> LoginBuposFirebaseSubscribeActivity")
            val intentloginKuveytActivity = Intent(context, LoginBuposFirebaseSubscribeActivity::class.java)
            startActivity(intentloginKuveytActivity)
        }

        gridView = root.findViewById(R.id.gridview)
        // A screenSize of 9.0 or more forces two columns; for example 10.1 gives 2 and 7.0 keeps
        // the layout's default.
        if (AppData.screenSize.toDouble() >= 9.0) {
            gridView.numColumns = 2
        }
        // column width change with view port
        gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH

        fbtnhelp = root.findViewById(R.id.fbtnhelp)
        fbtnhelp?.setOnClickListener {
            GuiUtil.showAlert(context, context?.resources?.getString(R.string.helpAdminpayment))
        }

        ServiceBuPosPlayStoreSubscriptionAdapter()
        // Clearing before adding leaves this instance as the only observer, so a fragment created
        // earlier stops getting callbacks.
        AppData.mServiceMarketObserver.clear()
        AppData.mServiceMarketObserver.add(this)

        ServiceManagerActivity()
        AppData.mServiceActivityResultObserver.clear()
        AppData.mServiceActivityResultObserver.add(this)

        return root
    }

    /**
     * The no-argument variant is ignored; only the per-package callback below acts.
     */
    override fun onDataChanged() {
        // do nothing
    }

    /**
     * Acts only when the package is not yet marked bought (purchasedStatus 0); a package with 1 is
     * ignored. A signed-out user gets an alert on the UI thread and nothing else happens.
     */
    override fun onDataChanged(playStoreHistory: PlayStoreHistory) {
        log.info("onDataChanged -> playStoreHistory getPurchasedStatus 1!")
        if (playStoreHistory.purchasedStatus == 0) {
            log.info("onDataChanged -> playStoreHistory purchaseItem!")
            // FIREBASE CHECK
            val currentUser = FirebaseAuth.getInstance().currentUser
            if (currentUser === null) {
                requireActivity().runOnUiThread {
                    GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(R.string.pleaseLoginFirst))
                }
                return
            }
            // This dialog is dismissed by message 1 at the end of the worker thread, which is sent
            // as soon as the SKU query is issued, not when the billing screen appears.
            progressDialog = ProgressDialog(context)
            progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog?.setMessage(LoginActivity.getStringResources().getString(R.string.sub3))
            progressDialog?.show()
            // The database write and billing query are started off the UI thread.
            object : Thread() {
                override fun run() {
                    // The in-memory counter is raised first and its new value is what gets stored.
                    AppData.purchasetrialcount = AppData.purchasetrialcount + 1
                    val sValue: String = AppData.purchasetrialcount.toString()
                    // replace the stored trial counter
                    val db = AppData.dbHelper.writableDatabase
                    val insertArgs = arrayOf("Purchase_Trial_Count", sValue)
                    // DELETE then INSERT inside one transaction, so after commit the SETTINGS
                    // table holds a single Purchase_Trial_Count row with the new value. On any
                    // failure the error is logged and rethrown, which ends this thread before the
                    // billing query.
                    db.beginTransaction()
                    try {
                        db.execSQL("DELETE FROM SETTINGS WHERE NAME = ?", arrayOf("Purchase_Trial_Count"))
                        db.execSQL("INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)", insertArgs)
                        db.setTransactionSuccessful()
                    } catch (e: Throwable) {
                        log.error("db error. insertOrUpdate: " + Util.getErrorMsg(e))
                        throw e
                    }
                    db.endTransaction()
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    // Logs the installationRes_market_trial analytics event with state set to true
                    // on every purchase attempt.
                    FirebaseAnalytics.getInstance(requireContext()).logEvent("installationRes_market_trial", bundle)

                    //Firebase
                    val productPackage: PlayStoreHistory = playStoreHistory
                    // The billing query is issued only if the user is still signed in on this
                    // thread; otherwise only the counter and analytics event are recorded.
                    if (auth.currentUser != null) {
                        val skuList: MutableList<String> = ArrayList()
                        skuList.add(productPackage.itemName)
                        val params = SkuDetailsParams.newBuilder()
                        // Specify that it's a subscription
                        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
                        // Asynchronous: the lambda runs later, after the rest of run() has already
                        // sent message 1.
                        mBillingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
                            log.info("querySkuDetailsAsync")
                            log.info("onSkuDetailsResponse response code: " + billingResult.responseCode)
                            log.info("onSkuDetailsResponse response: " + billingResult.debugMessage)
                            var skuDetails: SkuDetails? = null
                            if (skuDetailsList != null) {
                                // Picks the entry whose sku equals the package's item name; if
                                // several match the last one wins, and if none match no billing
                                // flow is launched.
                                var idx = 0
                                while (idx < skuDetailsList.size) {
                                    if (productPackage.itemName == skuDetailsList[idx].sku) {
                                        skuDetails = skuDetailsList[idx]
                                    }
                                    idx++
                                }
                            }
                            if (skuDetails != null) {
                                val billingFlowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .build()

                                // launchBillingFlow needs the hosting activity; the purchase
                                // outcome does not come back here but through the listener set in
                                // initiliazeInAppSubscribe.
                                val responseCode = mBillingClient.launchBillingFlow(requireActivity(), billingFlowParams).responseCode
                                log.info("launchBillingFlow: BILLING-RESPONSE-CODE: $responseCode")
                            }
                        }
                        // Set when the query is issued so the purchases listener and setSubHistory
                        // know which product the result belongs to.
                        boughtedItem = productPackage.itemName
                    }

                    val msg: Message = Message.obtain()
                    msg.what = 1
                    handler.sendMessage(msg)
                }
            }.start()
        }
    }

    /**
     * gridView was assigned in onCreateView, which the framework always runs before onViewCreated,
     * so it is ready here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val itemIds: MutableList<String> = ArrayList()
        itemIds.add(Constants.BuPOSSubScriptions.MONTHLY.description)
        itemIds.add(Constants.BuPOSSubScriptions.YEARLY.description)
        playStoreHistories = playStoreHistoryService.getPlayHistoryList(itemIds)

        servicePlayStorePurchaseAdapter = ServiceBuPosPlayStoreSubscriptionAdapter(context, playStoreHistories)
        gridView.adapter = servicePlayStorePurchaseAdapter
        // Init. App purchase In-App
        initiliazeInAppSubscribe()
    }

    /**
     * Reloads the MONTHLY and YEARLY rows into playStoreHistories and returns the same list.
     */
    private fun getPlayStoreList(): List<PlayStoreHistory>? {
        val itemIds: MutableList<String> = ArrayList()
        itemIds.add(Constants.BuPOSSubScriptions.MONTHLY.description)
        itemIds.add(Constants.BuPOSSubScriptions.YEARLY.description)
        playStoreHistories = playStoreHistoryService.getPlayHistoryList(itemIds)
        return playStoreHistories
    }

    /**
     * Shows a progress dialog, builds the billing client with its purchases listener, then starts
     * the connection; the dialog is dismissed when message 2 arrives from either sync path.
     */
    private fun initiliazeInAppSubscribe() {
        log.info("initiliazeInAppSubscribe")
        progressDialog = ProgressDialog(context)
        progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog?.setMessage(LoginActivity.getStringResources().getString(R.string.serviceMarketProgressDialog))
        progressDialog?.show()
        // Runs for every purchase update. Each returned purchase is logged to the subscription
        // history with its order id; a null list, as on a cancel, is logged once with "-" as the
        // order id.
        mBillingClient = BillingClient.newBuilder(requireContext())
                .setListener { billingResult: BillingResult, purchases: List<Purchase>? ->
                    log.info("responseCode -> ${billingResult.responseCode}")
                    log.info("purchases ->$purchases")
                    if (purchases != null) {
                        for (purchase: Purchase in purchases) {
                            setSubHistory(boughtedItem, purchase.orderId, billingResult)
                        }
                    } else {
                        setSubHistory(boughtedItem, "-", billingResult)
                    }
                    // Only an OK result goes on to store subscriber info and resync package
                    // status.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        val currentUser = auth.currentUser
                        if (currentUser != null) {
                            // The isAdded check matters because requireContext throws once the
                            // fragment is detached.
                            if (isAdded) {
                                val deviceId = Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID)

                                val orderRepository = OrderRepository(requireContext(), recordDbOperationService)
                                if (boughtedItem != "") {
                                    val subscriberInfo: SubscriberInfo = SubscriberInfo.Builder()
                                            .date(Date(System.currentTimeMillis()).toString())
                                            .email(currentUser.email.toString())
                                            .productName(boughtedItem)
                                            .build()
                                    orderRepository.addSubscriberInfo(subscriberInfo, currentUser.email.toString(), deviceId)
                                    // Cleared so a later update does not store the same product
                                    // again and so setSubHistory stops writing until a new
                                    // purchase starts.
                                    boughtedItem = ""
                                }
                            }
                        }

                        var playList: List<PlayStoreHistory>?
                        val playListItems: MutableList<String> = ArrayList()
                        var p: PlayStoreHistory
                        // The purchase history query works only as a gate: the sync runs only when
                        // it returns OK with a non-null list, and its contents are not read.
                        mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS) { historyResult, purchasesList ->
                            if (historyResult.responseCode == BillingClient.BillingResponseCode.OK && purchasesList != null) {
                                log.info("initiliazeInAppSubscribe -> queryPurchaseHistoryAsync")
                                mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { _, list ->
                                    if (list.size > 0) {
                                        try {
                                            // reset every package, then mark the active subscriptions
                                            playList = playStoreHistoryService.playStoreHistoryList
                                            // Resetting first lets a package whose subscription
                                            // ended fall back to 0. Example: stored MONTHLY=1,
                                            // YEARLY=0, owned list has only YEARLY, so after this
                                            // pass MONTHLY=0 and YEARLY=1.
                                            for (playStoreHistory in playList!!) {
                                                playListItems.add(playStoreHistory.itemName)
                                                playStoreHistory.purchasedStatus = 0
                                                playStoreHistoryService.update(playStoreHistory)
                                            }

                                            for (purchase in list) {
                                                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                                    // Purchases in PURCHASED state that are not yet
                                                    // acknowledged are acknowledged here; the
                                                    // acknowledge result is only logged.
                                                    if (!purchase.isAcknowledged) {
                                                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                                                .setPurchaseToken(purchase.purchaseToken)
                                                                .build()
                                                        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams) { ackResult ->
                                                            if (ackResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                                                log.info("purchase.purchaseState == PURCHASED")
                                                            }
                                                        }
                                                    }
                                                }

                                                for (sku in purchase.skus) {
                                                    // The stored record is looked up for each sku before
                                                    // the membership check, so unknown skus are also
                                                    // passed to getPlayStoreHistory.
                                                    p = playStoreHistoryService.getPlayStoreHistory(sku)
                                                    // Only skus present among the stored item names are
                                                    // marked bought and set the subscriber flags; any
                                                    // other sku's record is set to 0.
                                                    if (playListItems.contains(sku)) {
                                                        p.purchasedStatus = 1
                                                        p.purchasedDate = Date(purchase.purchaseTime)
                                                        playStoreHistoryService.update(p)
                                                        // Records that a Play Store subscription is active,
                                                        // and its sku as SUBSCRIBE_TYPE; with several owned
                                                        // skus the last one processed wins.
                                                        settingsService.insertOrUpdate("SUBSCRIBERS_PLAYSTORE", "true")
                                                        settingsService.insertOrUpdate("OLD_SUB", "true")
                                                        settingsService.insertOrUpdate("SUBSCRIBE_TYPE", sku.toString())

                                                        try {
                                                            // Sets SMS_LIMIT to 1000 and smsCount to 0 both in
                                                            // memory and in settings; a failure here is printed
                                                            // and the loop goes on.
                                                            AppData.SMS_LIMIT = 1000
                                                            settingsService.insertOrUpdate(
                                                                    Constants.CONFIG_PARAM_CASH_REGISTER_SMS_LIMIT,
                                                                    AppData.SMS_LIMIT.toString())

                                                            AppData.smsCount = 0
                                                            settingsService.insertOrUpdate(
                                                                    Constants.CONFIG_PARAM_CASH_REGISTER_SMS_COUNT,
                                                                    AppData.smsCount.toString())
                                                        } catch (throwable: Throwable) {
                                                            throwable.printStackTrace()
                                                        }
                                                    } else {
                                                        p.purchasedStatus = 0
                                                        playStoreHistoryService.update(p)
                                                    }
                                                }
                                            }
                                        } catch (throwable: Throwable) {
                                            throwable.printStackTrace()
                                        }
                                    } else {
                                        // No owned subscriptions: the flags become "false" and the
                                        // string "null", and every stored package is set to 0.
                                        settingsService.insertOrUpdate("SUBSCRIBERS_PLAYSTORE", "false")
                                        settingsService.insertOrUpdate("SUBSCRIBE_TYPE", "null")
                                        playList = playStoreHistoryService.playStoreHistoryList
                                        for (playStoreHistory in playList!!) {
                                            playStoreHistory.purchasedStatus = 0
                                            playStoreHistoryService.update(playStoreHistory)
                                        }
                                    }

                                    log.info("initiliazeInAppSubscribe -> queryPurchaseHistoryAsync -> ServiceBuPosPlayStoreSubscriptionAdapter setted")
                                    // Reloads the grid and dismisses the dialog on the handler's
                                    // thread.
                                    handler.sendEmptyMessage(2)
                                }
                            }
                        }
                    }
                }
                .enablePendingPurchases().build()
        // Setup result arrives asynchronously; only an OK result runs the initial sync.
        mBillingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val responseCode: Int = billingResult.responseCode
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    log.info("initiliazeInAppSubscribe -> onBillingSetupFinished")
                    var playList: List<PlayStoreHistory>?
                    val playListItems: MutableList<String> = ArrayList()
                    var p: PlayStoreHistory
                    // Details for the four SKUs are fetched only to log sku and price; the sync
                    // below runs whatever comes back.
                    val skuList2: MutableList<String> = ArrayList()
                    skuList2.add(Constants.BuPOSSubScriptions.MONTHLY.description)
                    skuList2.add(Constants.BuPOSSubScriptions.MONTHLY3X.description)
                    skuList2.add(Constants.BuPOSSubScriptions.MONTHLY6X.description)
                    skuList2.add(Constants.BuPOSSubScriptions.YEARLY.description)
                    val params = SkuDetailsParams.newBuilder()
                    // Specify that it's a subscription
                    params.setSkusList(skuList2).setType(BillingClient.SkuType.SUBS)
                    mBillingClient.querySkuDetailsAsync(params.build()) { responseCode2: BillingResult, skuDetailsList: List<SkuDetails>? ->
                        log.info("initiliazeInAppSubscribe -> querySkuDetailsAsync -> responseCode: " + responseCode2.responseCode)
                        if (skuDetailsList != null) {
                            for (skuDetails in skuDetailsList) {
                                log.info("initiliazeInAppSubscribe -> querySkuDetailsAsync -> skuDetails sku: " + skuDetails.sku)
                                log.info("initiliazeInAppSubscribe -> querySkuDetailsAsync -> skuDetails price: " + skuDetails.price)
                            }
                        }
                        // mark the packages of the active subscriptions as purchased
                        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { _, list ->
                            playList = playStoreHistoryService.playStoreHistoryList
                            for (playStoreHistory in playList!!) {
                                playListItems.add(playStoreHistory.itemName)
                                playStoreHistory.purchasedStatus = 0
                                playStoreHistoryService.update(playStoreHistory)
                            }
                            for (purchase in list) {
                                for (sku in purchase.skus) {
                                    p = playStoreHistoryService.getPlayStoreHistory(sku)
                                    if (playListItems.contains(sku)) {
                                        p.purchasedStatus = 1
                                        p.purchasedDate = Date(purchase.purchaseTime)
                                        playStoreHistoryService.update(p)
                                    }
                                }
                            }
                            // Refreshes playStoreHistories; the return value is not used because
                            // message 2 reloads the list for the grid.
                            getPlayStoreList()
                            // update views and other UI elements with SKU details
                            handler.sendEmptyMessage(2)
                        }
                    }
                } else if (responseCode == BillingClient.BillingResponseCode.ERROR) {
                    (activity as Activity).runOnUiThread {
                        GuiUtil.showAlert(context, billingResult.debugMessage)
                    }
                }
            }

            // Left empty: a dropped connection triggers no action in this fragment.
            override fun onBillingServiceDisconnected() {}
        })
    }

    /**
     * Maps the billing response code to a label and writes one SubscriberHistory record. Codes 1,
     * 6 and 8 have the debug message appended directly, so code 1 with debug message "x" gives
     * "USER_CANCELEDx"; codes outside -2 to 8 keep an empty label. The write needs a signed-in
     * user, an attached fragment and a non-empty boughtedItem field, not a non-empty productName.
     */
    fun setSubHistory(productName: String, orderID: String?, billingResult: BillingResult) {
        val responseCode: Int = billingResult.responseCode
        val debugMessage: String = billingResult.debugMessage
        var orderResponseDetail = ""
        when (responseCode) {
            -2 -> {
                orderResponseDetail = "FEATURE_NOT_SUPPORTED"
            }
            -1 -> {
                orderResponseDetail = "SERVICE_DISCONNECTED"
            }
            0 -> {
                orderResponseDetail = "OK"
            }
            1 -> {
                orderResponseDetail = "USER_CANCELED$debugMessage"
            }
            2 -> {
                orderResponseDetail = "SERVICE_UNAVAILABLE"
            }
            3 -> {
                orderResponseDetail = "BILLING_UNAVAILABLE"
            }
            4 -> {
                orderResponseDetail = "ITEM_UNAVAILABLE"
            }
            5 -> {
                orderResponseDetail = "DEVELOPER_ERROR"
            }
            6 -> {
                orderResponseDetail = "ERROR$debugMessage"
            }
            7 -> {
                orderResponseDetail = "ITEM_ALREADY_OWNED"
            }
            8 -> {
                orderResponseDetail = "ITEM_NOT_OWNED$debugMessage"
            }
        }
        val currentUser = auth.currentUser
        if (currentUser != null && isAdded) {
            // The record's device id comes from SecurityUtil, while addSubscriberInfo in the
            // purchases listener reads Settings.Secure.ANDROID_ID directly.
            val androidId: String = SecurityUtil.getAndroidId(requireActivity().applicationContext)
            val orderRepository = OrderRepository(requireContext(), recordDbOperationService)
            if (boughtedItem != "") {
                val result: SubscriberHistory = SubscriberHistory.Builder()
                        .date(Date(System.currentTimeMillis()).toString()).email(currentUser.email.toString())
                        .productName(productName)
                        .orderID(orderID)
                        .orderResponseCode(responseCode.toString())
                        .orderResponseDetail(orderResponseDetail)
                        .deviceId(androidId).build()
                orderRepository.addSubHistoryInfo(result)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Always returns false.
        return false
    }
}
