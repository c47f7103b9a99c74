/*
 * Lists subscription packages in a grid and runs in-app subscription purchases through the Play
 * Billing client. onViewCreated fills the grid from stored package rows, shows a spinner, builds
 * the billing client and connects; after setup it queries SKU details and active purchases, resets
 * every row's purchasedStatus to 0, sets 1 on owned packages and posts message 2, which reloads
 * the grid on the handler's thread. When the market observer reports an unbought package,
 * onDataChanged counts a trial, queries that SKU and launches the purchase flow. boughtedItem
 * carries the chosen SKU to the purchase listener, which records the order, saves subscriber data
 * and re-syncs statuses and settings.
 */
package com.fenmeria.activity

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
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.adapter.ServiceRePosPlayStoreSubscriptionAdapter
import com.fenmeria.adminObservers.ServiceActivityResultObserver
import com.fenmeria.adminObservers.ServiceMarketObserver
import com.fenmeria.cloud.LoginFirebaseSubscribeActivity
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

/**
 * In App Subscribe
 *
 */
class ServiceMarketSplashFragmentRepos : Fragment(),
    ServiceMarketObserver,
    ServiceActivityResultObserver, IOnBackPressed {

    private val log: Logger = LoggerFactory.getLogger(ServiceMarketSplashFragmentRepos::class.java)
    /**
     * One spinner reference is shared by onViewCreated, onDataChanged and the handler; each new
     * dialog replaces the old one, and messages 1 and 2 dismiss whichever is current.
     */
    private var progressDialog: ProgressDialog? = null
    private lateinit var auth: FirebaseAuth

    /**
     * Built and connected in onViewCreated; onDataChanged, the SKU listeners and the purchase
     * listener all read it, so reaching them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mBillingClient: BillingClient
    lateinit var servicePlayStorePurchaseAdapter: ServiceRePosPlayStoreSubscriptionAdapter
    /**
     * Cache of package rows, overwritten by every list load, including each read of playStoreList.
     */
    private var playStoreHistories: List<PlayStoreHistory>? = null
    private lateinit var fbtnhelp: FloatingActionButton
    private lateinit var gridView: GridView

    /**
     * The three injected services are also assigned by hand from the Dagger component in
     * onCreateView, so they are set even when nothing injects this fragment.
     */
    @Inject
    lateinit var recordDbOperationService: RecordDbOperationService

    @Inject
    lateinit var settingsService: SettingsService

    @Inject
    lateinit var playStoreHistoryService: PlayStoreHistoryService

    /**
     * SKU of the package whose purchase flow was started; an empty string means no purchase is
     * pending, and both setSubHistory and the purchase listener skip their cloud writes while it
     * is empty.
     */
    var boughtedItem = ""

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so work
     * posted from the trial thread and billing callbacks runs there. Message 1 only hides the
     * spinner; message 2 reloads the rows, rebuilds the adapter and hides the spinner.
     */
    private val handler: Handler = object : Handler() {

        override fun handleMessage(msg: Message) {

            if (msg.what == 1) {

                progressDialog?.dismiss()

            } else if (msg.what == 2) {

                // Only the MONTHLY and YEARLY rows are loaded for the grid, although billing setup
                // queries four subscription SKUs.
                val constantList = java.util.ArrayList<String>()
                constantList.add(Constants.ReposSubScriptions.MONTHLY.description)
                constantList.add(Constants.ReposSubScriptions.YEARLY.description)

                playStoreHistories = playStoreHistoryService.getPlayHistoryList(constantList)

                // A new adapter is built rather than the old one notified, so the grid shows the
                // statuses just written by the billing callbacks.
                servicePlayStorePurchaseAdapter = ServiceRePosPlayStoreSubscriptionAdapter(context, playStoreHistories)
                gridView.adapter = servicePlayStorePurchaseAdapter

                progressDialog?.dismiss()

            }
        }
    }

    /**
     * Each read queries the service again and, as a side effect, replaces playStoreHistories with
     * the fresh MONTHLY and YEARLY rows.
     */
    val playStoreList: List<PlayStoreHistory>?
        get() {
            val constantList = java.util.ArrayList<String>()
            constantList.add(Constants.ReposSubScriptions.MONTHLY.description)
            constantList.add(Constants.ReposSubScriptions.YEARLY.description)

            playStoreHistories = playStoreHistoryService.getPlayHistoryList(constantList)
            return playStoreHistories
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val application = AppData.dagger2Application
        // Each `!!` throws NullPointerException if the component or a service is missing, before
        // any view is inflated.
        settingsService = application.component!!.settingsService!!
        recordDbOperationService = AppData.dagger2Application.component!!.recordDbOperationService!!
        playStoreHistoryService = AppData.dagger2Application.component!!.playStoreHistoryService!!
        val view: View

        // A screenSize below screenSizeLimit picks the layout named tablet; any other size picks
        // the default payment layout.
        view = if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
            inflater.inflate(R.layout.activity_admin_payment_activity_tablet, container, false)
        } else {
            inflater.inflate(R.layout.activity_admin_payment_activity, container, false)
        }
        auth = FirebaseAuth.getInstance()
        // With no Firebase user the login activity is started, but the view is still built and
        // returned, so the fragment stays behind it.
        if (auth.currentUser == null) {
            log.info("checkIsUserLogin -> User null -> startActivity -> LoginBuposFirebaseSubscribeActivity")
            val i = Intent(context, LoginFirebaseSubscribeActivity::class.java)
            startActivity(i)
        }

        gridView = view.findViewById(R.id.gridview)

        // Screens of 9.0 or more get two columns; smaller ones keep the column count set in the
        // layout.
        if (AppData.screenSize.toDouble() >= 9.0) {
            gridView.numColumns = 2
        }

        gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH

        fbtnhelp = view.findViewById(R.id.fbtnhelp)
        fbtnhelp.setOnClickListener(helpClickListener(this))

        ServiceRePosPlayStoreSubscriptionAdapter()
        // Clearing before adding leaves this fragment as the only registered observer, so
        // callbacks reach the newest instance and not a destroyed one.
        AppData.getmServiceMarketObserver().clear()
        AppData.getmServiceMarketObserver().add(this)

        val serviceManagerActivity = ServiceManagerActivity()
        AppData.getmServiceActivityResultObserver().clear()
        AppData.getmServiceActivityResultObserver().add(this)

        return view
    }

    /**
     * Only rows with purchasedStatus 0 start a purchase; a row already marked 1 is ignored.
     */
    override fun onDataChanged(playStoreHistory: PlayStoreHistory) {
        log.info("onDataChanged -> playStoreHistory getPurchasedStatus 1!")
        if (playStoreHistory.purchasedStatus == 0) {

            log.info("onDataChanged -> playStoreHistory purchaseItem!")

            // The purchase path needs a signed-in Firebase user, because its records are keyed by
            // the user's email.
            if (FirebaseAuth.getInstance().currentUser != null) {
                progressDialog = ProgressDialog(context)
                progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.sub3))
                progressDialog!!.show()

                // The trial count write and analytics call run off the calling thread; the thread
                // ends by posting message 1, which hides the spinner once the SKU query is issued,
                // not when the purchase finishes.
                Thread {
                    val PURCHASE_TRIAL_COUNT = "Purchase_Trial_Count"
                    // Pre-increment of the shared counter: a count of 4 becomes 5, and "5" is what
                    // gets stored.
                    val trialCount = (++AppData.purchasetrialcount).toString()

                    // store the trial count in the SETTINGS table
                    val db = AppData.dbHelper.writableDatabase
                    // Delete followed by insert inside one transaction leaves exactly one row with
                    // this name. On failure the error is logged and rethrown out of the thread, so
                    // the SKU query and message 1 are never reached.
                    db.beginTransaction()
                    try {
                        db.execSQL("DELETE FROM SETTINGS WHERE NAME = ?", arrayOf<Any>(PURCHASE_TRIAL_COUNT))
                        db.execSQL(
                            "INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)",
                            arrayOf<Any>(PURCHASE_TRIAL_COUNT, trialCount)
                        )
                        db.setTransactionSuccessful()
                    } catch (e: Throwable) {
                        log.error("db error. insertOrUpdate: " + Util.getErrorMsg(e))
                        throw e
                    }
                    db.endTransaction()

                    // Records that a purchase attempt began, with state set to true.
                    val params = Bundle()
                    params.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(
                        requireContext()
                    ).logEvent("installationRes_market_trial", params)

                    // Checked again because sign-in state may change while the thread runs.
                    if (auth.currentUser != null) {

                        // Details are requested for the chosen SKU only; skuDetailsListener
                        // launches the purchase flow when they arrive.
                        val skuList: MutableList<String> = java.util.ArrayList<String>()
                        skuList.add(playStoreHistory.itemName)

                        val params = SkuDetailsParams.newBuilder()
                        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)

                        mBillingClient.querySkuDetailsAsync(
                            params.build(),
                            skuDetailsListener(playStoreHistory, this)
                        )
                        // Set right after the query is issued; the purchase listener in
                        // onViewCreated reads it later to label the order and the subscriber
                        // record.
                        boughtedItem = playStoreHistory.itemName
                    }

                    handler.sendEmptyMessage(1)
                }.start()


            } else {
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached.
                requireActivity().runOnUiThread(runOnUiThreadListener(this))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val constantList = java.util.ArrayList<String>()
        constantList.add(Constants.ReposSubScriptions.MONTHLY.description)
        constantList.add(Constants.ReposSubScriptions.YEARLY.description)

        // The grid first shows the stored statuses, before billing answers and message 2 refreshes
        // it.
        playStoreHistories = playStoreHistoryService.getPlayHistoryList(constantList)

        servicePlayStorePurchaseAdapter = ServiceRePosPlayStoreSubscriptionAdapter(context, playStoreHistories)
        gridView.adapter = servicePlayStorePurchaseAdapter

        log.info("initiliazeInAppSubscribe")
        // This spinner stays up until message 1 or 2 arrives.
        progressDialog = ProgressDialog(context)
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.serviceMarketProgressDialog))
        progressDialog!!.show()
        // establish a connection to Google Play
        mBillingClient = BillingClient.newBuilder(requireContext())
            .setListener { result, purchases ->
                log.info("responseCode -> ${result.responseCode}")
                // Every purchase update is written to the order history first, whatever its
                // response code.
                log.info("purchases -> ${purchases?.size}")
                // A null list still produces one history row, with "-" as the order ID; otherwise
                // each purchase gets a row with its own order ID.
                if (purchases != null) {
                    for (purchase: Purchase in purchases) {
                        // setSubHistory checks boughtedItem, so this must run before boughtedItem
                        // is cleared further down.
                        setSubHistory(boughtedItem, purchase.orderId, result)
                    }
                } else {
                    setSubHistory(boughtedItem, "-", result)
                }

                // Only an OK result saves subscriber info and re-syncs statuses; other codes are
                // just recorded in history.
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    val currentUser = auth.currentUser
                    if (currentUser != null) {
                        // isAdded guards requireContext, which throws once the fragment is
                        // detached.
                        if (isAdded) {
                            // The ANDROID_ID setting identifies the device in the stored
                            // subscriber record.
                            val deviceId = Settings.Secure.getString(
                                requireContext().contentResolver,
                                Settings.Secure.ANDROID_ID
                            )

                            val orderRepository = OrderRepository(requireContext(), recordDbOperationService)
                            // An empty boughtedItem means this update does not belong to a flow
                            // started here, so no subscriber record is written.
                            if (boughtedItem != "") {
                                val subscriberInfo: SubscriberInfo = SubscriberInfo.Builder()
                                    .date(Date(System.currentTimeMillis()).toString())
                                    .email(currentUser.email.toString())
                                    .productName(boughtedItem)
                                    .build()
                                orderRepository.addSubscriberInfo(subscriberInfo, currentUser.email.toString(), deviceId)
                                // Cleared so a later update with no new selection does not store a
                                // second subscriber record.
                                boughtedItem = ""
                            }
                        }
                    }

                    // These locals are captured and filled inside the nested async callbacks.
                    var playList: List<PlayStoreHistory>?
                    val playListItems: MutableList<String> = ArrayList()
                    var p: PlayStoreHistory
                    // The purchase history result only acts as a gate: it must be OK and non-null
                    // before active purchases are queried; its entries are not read.
                    mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS) { historyResult, purchaseHistoryList ->
                        if (historyResult.responseCode == BillingClient.BillingResponseCode.OK && purchaseHistoryList != null) {
                            log.info("initiliazeInAppSubscribe -> queryPurchaseHistoryAsync")
                            mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { _, activePurchases ->
                                if (activePurchases.size > 0) {
                                    try {
                                        // Every listed row is reset to 0 first, so a package no
                                        // longer owned ends up unmarked; owned ones are set back
                                        // to 1 below.
                                        playList = playStoreList
                                        for (playStoreHistory in playList!!) {
                                            playListItems.add(playStoreHistory.itemName)
                                            playStoreHistory.purchasedStatus = 0
                                            playStoreHistoryService.update(playStoreHistory)
                                        }

                                        for (purchase in activePurchases) {
                                            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                                // Purchased but unacknowledged subscriptions are
                                                // acknowledged asynchronously; only success is
                                                // logged.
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

                                            // getPlayStoreHistory runs before the contains check,
                                            // so the else branch updates the row for any SKU that
                                            // is not MONTHLY or YEARLY. Any exception here is
                                            // caught at the outer catch, which skips the remaining
                                            // purchases.
                                            for (sku in purchase.skus) {
                                                p = playStoreHistoryService.getPlayStoreHistory(sku)
                                                if (playListItems.contains(sku)) {
                                                    p.purchasedStatus = 1
                                                    p.purchasedDate = Date(purchase.purchaseTime)
                                                    playStoreHistoryService.update(p)
                                                    // The flags mark an active store subscription; with
                                                    // several matching SKUs, SUBSCRIBE_TYPE holds the
                                                    // last one processed.
                                                    settingsService.insertOrUpdate("SUBSCRIBERS_PLAYSTORE", "true")
                                                    settingsService.insertOrUpdate("OLD_SUB", "true")
                                                    settingsService.insertOrUpdate("SUBSCRIBE_TYPE", sku)

                                                    try {
                                                        // A subscription sets the SMS limit to 1000 and the
                                                        // count to 0, both in memory and in settings; a
                                                        // failure here is printed and the loop goes on.
                                                        AppData.SMS_LIMIT = 1000
                                                        settingsService.insertOrUpdate(
                                                            Constants.CONFIG_PARAM_CASH_REGISTER_SMS_LIMIT,
                                                            AppData.SMS_LIMIT.toString()
                                                        )

                                                        AppData.smsCount = 0
                                                        settingsService.insertOrUpdate(
                                                            Constants.CONFIG_PARAM_CASH_REGISTER_SMS_COUNT,
                                                            AppData.smsCount.toString()
                                                        )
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
                                    // SUBSCRIBE_TYPE gets the text "null", not a null value, and
                                    // OLD_SUB keeps its earlier value.
                                    settingsService.insertOrUpdate("SUBSCRIBERS_PLAYSTORE", "false")
                                    settingsService.insertOrUpdate("SUBSCRIBE_TYPE", "null")
                                    playList = playStoreList
                                    for (playStoreHistory in playList!!) {
                                        playStoreHistory.purchasedStatus = 0
                                        playStoreHistoryService.update(playStoreHistory)
                                    }
                                }
                                log.info("initiliazeInAppSubscribe -> queryPurchaseHistoryAsync -> ServiceRePosPlayStoreSubscriptionAdapter setted")
                                // Posted in both branches, but only when the history query
                                // returned OK with a list; otherwise the grid is not refreshed.
                                handler.sendEmptyMessage(2)
                            }
                        }
                    }
                }
            }.enablePendingPurchases()
            .build()
        // The connection is asynchronous; all SKU and purchase queries wait for
        // onBillingSetupFinished.
        mBillingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // OK queries the four subscription SKUs, ERROR shows the debug message, and any
                // other code does nothing, leaving the spinner up.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    log.info("initiliazeInAppSubscribe -> onBillingSetupFinished")
                    // These lists are filled by the listener and read nowhere else.
                    var skuList: MutableList<String?> = ArrayList()
                    val qreryItems: MutableList<SkuDetails> = ArrayList()
                    var purchasesList: MutableList<Purchase>? = ArrayList()

                    val subSkuList: MutableList<String> = ArrayList()
                    subSkuList.add(Constants.ReposSubScriptions.MONTHLY.description)
                    subSkuList.add(Constants.ReposSubScriptions.MONTHLY3X.description)
                    subSkuList.add(Constants.ReposSubScriptions.MONTHLY6X.description)
                    subSkuList.add(Constants.ReposSubScriptions.YEARLY.description)

                    val params = SkuDetailsParams.newBuilder()
                    params.setSkusList(subSkuList).setType(BillingClient.SkuType.SUBS)

                    mBillingClient.querySkuDetailsAsync(
                        params.build(),
                        skuDetailsResponseListener(this@ServiceMarketSplashFragmentRepos, skuList, qreryItems, purchasesList)
                    )

                } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ERROR) {
                    // activity!! throws if the fragment is detached when setup fails.
                    activity!!.runOnUiThread(
                        billingSetupErrorRunnable(
                            billingResult,
                            this@ServiceMarketSplashFragmentRepos
                        )
                    )
                }
            }
        })
    }

    // Record the result of a subscription order
    fun setSubHistory(productName: String, orderID: String?, result: BillingResult) {
        // ERROR, USER_CANCELED and ITEM_NOT_OWNED append the debug message with no separator,
        // giving "USER_CANCELED" followed directly by the text; codes not listed leave an empty
        // detail.
        var rs = ""
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                rs = "OK"
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                rs = "SERVICE_DISCONNECTED"
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                rs = "SERVICE_UNAVAILABLE"
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                rs = "BILLING_UNAVAILABLE"
            }
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                rs = "ITEM_UNAVAILABLE"
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                rs = "DEVELOPER_ERROR"
            }
            BillingClient.BillingResponseCode.ERROR -> {
                rs = "ERROR" + result.debugMessage
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                rs = "USER_CANCELED" + result.debugMessage
            }
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                rs = "FEATURE_NOT_SUPPORTED"
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                rs = "ITEM_ALREADY_OWNED"
            }
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                rs = "ITEM_NOT_OWNED" + result.debugMessage
            }
        }

        // A row is written only when a user is signed in, the fragment is attached and
        // boughtedItem is non-empty. The row still uses the productName argument, not
        // boughtedItem.
        val user = auth.currentUser
        if (user != null && isAdded) {
            val android_id = SecurityUtil.getAndroidId(requireActivity().applicationContext)
            val orderRepository = OrderRepository(requireContext(), recordDbOperationService)
            if (boughtedItem != "") {
                val subHistory = SubscriberHistory.Builder()
                    .date(Date(System.currentTimeMillis()).toString())
                    .email(user.email + "")
                    .productName(productName)
                    .orderID(orderID)
                    .orderResponseCode(result.responseCode.toString())
                    .orderResponseDetail(rs)
                    .deviceId(android_id)
                    .build()
                orderRepository.addSubHistoryInfo(subHistory)
            }
        }
    }

    // Help button: shows the payment help text.
    private fun helpClickListener(fragment: ServiceMarketSplashFragmentRepos) = View.OnClickListener {
        // Uses fragment.context, which is null once the fragment is detached.
        GuiUtil.showAlert(fragment.context, fragment.resources.getString(R.string.helpAdminpayment))
    }

    // Starts the purchase flow for the chosen package once its SKU details arrive.
    private fun skuDetailsListener(playStoreHistory: PlayStoreHistory, fragment: ServiceMarketSplashFragmentRepos) =
        SkuDetailsResponseListener { billingResult, skuDetailsList ->
            log.info("onSkuDetailsResponse response code: " + billingResult.responseCode)
            // If several details share the SKU, the last one wins; if none match, no flow starts
            // and nothing is shown.
            var skuDetails: SkuDetails? = null
            if (skuDetailsList != null) {
                for (details in skuDetailsList) {
                    if (playStoreHistory.itemName == details.sku) {
                        skuDetails = details
                    }
                }
            }
            if (skuDetails != null) {
                val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
                // Only the launch code is logged; the purchase outcome arrives through the
                // listener set on the client in onViewCreated.
                val responseCode = fragment.mBillingClient.launchBillingFlow(fragment.requireActivity(), billingFlowParams).responseCode
                log.info("launchBillingFlow: BILLING-RESPONSE-CODE: $responseCode")
            }
        }

    // Without a signed-in cloud user nothing can be bought.
    private fun runOnUiThreadListener(fragment: ServiceMarketSplashFragmentRepos) = Runnable {
        // Posted to the UI thread because onDataChanged may be called from another thread.
        GuiUtil.showAlert(fragment.context, LoginActivity.getStringResources().getString(R.string.pleaseLoginFirst))
    }

    // Collects the offered subscriptions, then marks the packages of the active ones as purchased
    // and refreshes the list.
    private fun skuDetailsResponseListener(
        fragment: ServiceMarketSplashFragmentRepos,
        skuList: MutableList<String?>,
        qreryItems: MutableList<SkuDetails>,
        purchasesList: MutableList<Purchase>?
    ) = SkuDetailsResponseListener { billingResult, skuDetailsList ->
        log.info("initiliazeInAppSubscribe -> querySkuDetailsAsync -> responseCode: " + billingResult.responseCode)
        // A null details list still goes on to query purchases, so statuses are synced even when
        // details fail.
        if (skuDetailsList != null) {
            for (skuDetails in skuDetailsList) {
                skuList.add(skuDetails.sku)
                qreryItems.add(skuDetails)
            }
        }
        // purchasesList is nullable, so the addAll is skipped when it is null.
        fragment.mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { _, list ->
            purchasesList?.addAll(list)
            // Reads every stored row, unlike the MONTHLY and YEARLY filter used elsewhere, and
            // resets each to 0 before marking owned ones.
            val playList = fragment.playStoreHistoryService.playStoreHistoryList
            val playListItems: MutableList<String> = ArrayList()
            for (playStoreHistory in playList) {
                playListItems.add(playStoreHistory.itemName)
                playStoreHistory.purchasedStatus = 0
                fragment.playStoreHistoryService.update(playStoreHistory)
            }
            for (purchase in list) {
                for (sku in purchase.skus) {
                    // Only SKUs that have a stored row are marked; this path changes no settings
                    // flags, unlike the purchase listener.
                    if (playListItems.contains(sku)) {
                        val p = fragment.playStoreHistoryService.getPlayStoreHistory(sku)
                        p.purchasedStatus = 1
                        p.purchasedDate = Date(purchase.purchaseTime)
                        fragment.playStoreHistoryService.update(p)
                    }
                }
            }
            // Refreshes the grid and hides the first spinner once statuses are synced.
            fragment.handler.sendEmptyMessage(2)
        }
    }

    // Billing could not be set up: its message is shown.
    private fun billingSetupErrorRunnable(billingResult: BillingResult, fragment: ServiceMarketSplashFragmentRepos) = Runnable {
        // Shows the billing library's debug message for the failed setup.
        GuiUtil.showAlert(fragment.context, billingResult.debugMessage)
    }

    /**
     * The no-argument observer callback is left empty; only the package variant starts a purchase.
     */
    override fun onDataChanged() {}

    override fun onBackPressed(): Boolean {
        return false
    }
}
