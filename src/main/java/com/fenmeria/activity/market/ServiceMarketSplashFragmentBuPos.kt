/*
 * Shows the subscription market screen and lets the user buy a monthly or yearly plan or reach
 * support. onViewCreated shows a spinner and connects to billing on a background thread. It keeps
 * only the MONTHLY and YEARLY products and posts them in a Message bundle to the main-looper
 * handler, which fills the grid and starts the purchase flow on a tap. onBillingChanged repeats
 * the same load when billing reports success, and onDataChanged(product) records a trial when the
 * product has no purchases. billingOperator is lateinit, and both load paths assign it before any
 * message can reach the handler, so the grid click listener always finds it set.
 */
package com.fenmeria.activity.market

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.adminObservers.ServiceActivityResultObserver
import com.fenmeria.adminObservers.ServiceBillingObserver
import com.fenmeria.adminObservers.ServiceMarketObserver
import com.fenmeria.cloud.DatabaseOperations
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.googlePlayBilling.model.BillingProduct
import com.fenmeria.googlePlayBilling.model.BillingProductSerializable
import com.fenmeria.googlePlayBilling.service.BillingOperator
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.BuPOSSubScriptions
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.reposkitchen.R

import java.util.concurrent.Executors

import org.slf4j.LoggerFactory

class ServiceMarketSplashFragmentBuPos : Fragment() , ServiceMarketObserver, ServiceBillingObserver, ServiceActivityResultObserver, IOnBackPressed {

    private val log = LoggerFactory.getLogger(ServiceMarketSplashFragmentBuPos::class.java)
    /**
     * Spinner shared by the load path and the trial path; onViewCreated and onDataChanged each
     * replace it with a new instance, and the failure branches dismiss whichever instance is
     * current.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Assigned in onCreateView and read by the handler, so a product message must arrive after the
     * view exists.
     */
    lateinit var gridView: GridView


    /**
     * Assigned from BillingOperator.getBillingOperatorInstance in onViewCreated and again in
     * onBillingChanged; the grid click listener uses whichever instance was assigned last.
     */
    lateinit var billingOperator: BillingOperator

    @SuppressLint("UseCompatLoadingForColorStateLists")
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The view returned by the superclass is discarded; the fragment returns its own inflated
        // layout below.
        super.onCreateView(inflater, container, savedInstanceState)
        val settingsService = AppData.mainApplication.component!!.settingsService!!
        val recordDbOperationService = AppData.mainApplication.component!!.recordDbOperationService!!
        val playStoreHistoryService = AppData.mainApplication.component!!.playStoreHistoryService!!
        val subscriptionManagementService = SubscriptionManagementService()
        // Registers this fragment with BillingOperator; the fragment implements
        // ServiceBillingObserver, and its onBillingChanged reloads the product grid.
        BillingOperator.registerObserver(this)
        val rootView: View
        // The same tablet flag picks the layout here and sets two grid columns below, so phone and
        // tablet stay consistent.
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            rootView = inflater.inflate(
                    R.layout.activity_admin_payment_activity,
                    container,
                    false
            )
        } else {
            rootView = inflater.inflate(
                    R.layout.activity_admin_payment_activity_tablet,
                    container,
                    false
            )
        }
        gridView = rootView.findViewById(R.id.gridview)
        if (ScreenOrientationManager.isScreenSetForTablet) {
            gridView.numColumns = 2
        }
        // Columns widen to share the full row width instead of keeping a fixed width.
        gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH

        // Opens a support dialog whose four rows each start an external app through an Intent.
        val fbtnhelp = rootView.findViewById(R.id.fbtnhelp) as FloatingActionButton
        fbtnhelp.setOnClickListener {
            val builder = android.app.AlertDialog.Builder(
                    requireContext(), R.style.AlertDialogTheme
            )
            // Inflated with a null parent because the AlertDialog, not the fragment, hosts this
            // view.
            val viewInflated = layoutInflater.inflate(R.layout.dialog_sub_help, null)
            builder.setView(viewInflated)
            val llcancelimg =
                    viewInflated.findViewById<View>(R.id.llcancelimg) as LinearLayout
            val cancelimg =
                    viewInflated.findViewById<View>(R.id.cancelimg) as ImageView
            val llmail =
                    viewInflated.findViewById<View>(R.id.llmail) as LinearLayout
            val txtmail =
                    viewInflated.findViewById<View>(R.id.txtmail) as TextView
            val llphone =
                    viewInflated.findViewById<View>(R.id.llphone) as LinearLayout
            val llwhatsapp =
                    viewInflated.findViewById<View>(R.id.llwhatsapp) as LinearLayout
            val lltelegram =
                    viewInflated.findViewById<View>(R.id.lltelegram) as LinearLayout
            // The literal is compared against each FlavorType description, and the first matching
            // pair picks the displayed address. If neither pair matches, the text keeps whatever
            // the layout defines.
            if ("kitchenPlay" == FlavorType.REPOS.description || "kitchenPlay" == FlavorType.REPOS_PLAY_STORE.description) {
                txtmail.text = "info@brand-one.example"
            } else if ("kitchenPlay" == FlavorType.BUPOS.description || "kitchenPlay" == FlavorType.BUPOS_PLAY_STORE.description) {
                txtmail.text = "info@brand-two.example"
            }
            // The dialog is created before the listeners so the two cancel handlers can close it;
            // it is shown only after every row is wired.
            val dialog = builder.create()
            llcancelimg.setOnClickListener { dialog.cancel() }
            cancelimg.setOnClickListener { dialog.cancel() }
            // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The
            // recipient follows the same flavor test as the displayed text, but it has a third
            // fallback address for when no flavor matches. The subject comes from a string
            // resource.
            llmail.setOnClickListener {
                try {
                    val emailIntent = Intent(Intent.ACTION_SENDTO)
                    emailIntent.data = Uri.parse("mailto:")
                    if ("kitchenPlay" == FlavorType.REPOS.description || "kitchenPlay" == FlavorType.REPOS_PLAY_STORE.description) {
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("info@brand-one.example"))
                    } else if ("kitchenPlay" == FlavorType.BUPOS.description || "kitchenPlay" == FlavorType.BUPOS_PLAY_STORE.description) {
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("info@brand-two.example"))
                    } else {
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@company.example"))
                    }
                    emailIntent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            LoginActivity.getStringResources().getString(R.string.marketpossub)
                    )
                    startActivity(emailIntent)
                } catch (e: ActivityNotFoundException) {
                    // Each of the four contact rows handles a missing target app the same way: a
                    // long toast plus a log line, and the dialog stays open.
                    Toast.makeText(
                            requireContext(), LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                            Toast.LENGTH_LONG
                    ).show()
                    log.info(e.message)
                }
            }
            llphone.setOnClickListener {
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call, so no call permission is needed.
                    val phintent = Intent(Intent.ACTION_DIAL)
                    phintent.data = Uri.parse("tel:+90 500 000 00 00")
                    startActivity(phintent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                            requireContext(), LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                            Toast.LENGTH_LONG
                    ).show()
                    log.info(e.message)
                }
            }
            llwhatsapp.setOnClickListener {
                try {
                    // A plain ACTION_VIEW on an https URL, so any app or browser that claims the
                    // link can open it.
                    val phintent = Intent(Intent.ACTION_VIEW)
                    phintent.data = Uri.parse("https://api.whatsapp.com/send?phone=+90 500 000 00 00")
                    startActivity(phintent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                            requireContext(), LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                            Toast.LENGTH_LONG
                    ).show()
                    log.info(e.message)
                }
            }
            lltelegram.setOnClickListener {
                try {
                    val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://t.me/ExampleSupport")
                    )
                    // Restricting the intent to this package means a device without that app
                    // throws ActivityNotFoundException, which is caught below, instead of falling
                    // back to a browser.
                    intent.setPackage("org.telegram.messenger")
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                            requireContext(), LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                            Toast.LENGTH_LONG
                    ).show()
                    log.info(e.message)
                }
            }
            dialog.show()
        }
        FirebaseAuth.getInstance()
        val serviceMarketProductAdapter = ServiceBuPosPlayStoreSubscriptionAdapter()
        // Clearing before adding leaves this fragment as the only market observer, so an older
        // fragment instance stops receiving callbacks.
        AppData.mServiceMarketObserver.clear()
        AppData.mServiceMarketObserver.add(this)
        val serviceUserActivity = ServiceUserActivity()
        // Same clear-then-add rule for the activity-result observer list.
        AppData.mServiceActivityResultObserver.clear()
        AppData.mServiceActivityResultObserver.add(this)
        return rootView
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even though both senders
     * post from worker code.
     */
    @SuppressLint("HandlerLeak")
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        @SuppressLint("DiscouragedApi")
        override fun handleMessage(msg: Message) {
            val bundle = msg.data
            // Every sender stores the filtered list under this key; a message without it fails the
            // cast.
            val result = bundle.getSerializable("serializableObj") as BillingProductSerializable

            val billingProductList = result.billingProductList

            // The list goes to the shared controller instance, while the adapter receives only the
            // context.
            ServiceBuPosSubscriptionAdapterController.instance.setData(billingProductList)
            val titlePriceinappAdapter = ServiceBuPosProductGridAdapter(
                requireContext()
            )
            gridView.adapter = titlePriceinappAdapter
            // The tapped position is mapped through the adapter to its product, which is passed
            // with the host activity to launchPurchaseFlow.
            gridView.onItemClickListener =
                    AdapterView.OnItemClickListener { parent: AdapterView<*>, view: View, position: Int, id: Long ->

                        billingOperator.launchPurchaseFlow(
                                activity,
                                titlePriceinappAdapter.getItem(position)
                        )
                    }

        }
    }

    override fun onDataChanged() {
        throw NotImplementedError()
    }

    /**
     * Returns false for every back press, so this fragment never consumes it.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * Only an explicit true starts the reload; false or null does nothing.
     */
    override fun onBillingChanged(isBillingSuccess: Boolean?) {
        if (isBillingSuccess == true) {
            // Both context and activity must be non-null, otherwise the trailing !! throws
            // NullPointerException.
            billingOperator = context?.let {
                activity?.let { it1 ->
                    BillingOperator.getBillingOperatorInstance(
                        it, it1
                    )
                }
            }!!
            val billingResponseCf = billingOperator.startBillingClientConnection(context, activity)
            // The load proceeds only when no error is flagged and the result is exactly true; a
            // false or null result without an error does nothing.
            if (!billingResponseCf.get().errorOccured && billingResponseCf.get().result == true) {
                val productList = billingOperator.billingProductList
                // Unlike onViewCreated, a null or failed product list here is ignored silently,
                // with no toast or spinner change.
                if (productList.get() != null && !productList.get().errorOccured) {
                    // Unchecked cast: the result is taken to be a list of BillingProduct.
                    val result = productList.get().result as List<BillingProduct?>
                    val result1: ArrayList<BillingProduct?> = ArrayList()
                    for (`object` in result) {
                        // Only products whose product id matches the MONTHLY or YEARLY description are
                        // kept; every other product is dropped. A null entry in the result throws
                        // because of the !!. If nothing matches, the grid gets an empty adapter.
                        if (`object`?.productDetails!!.productId == BuPOSSubScriptions.MONTHLY.description || `object`!!.productDetails!!.productId == BuPOSSubScriptions.YEARLY.description) {
                            result1.add(`object`)
                        }
                    }
                    // Wrapped in BillingProductSerializable so the filtered list can travel
                    // through Bundle.putSerializable to the handler.
                    val result2 = BillingProductSerializable()
                    result2.billingProductList = result1
                    val msg = Message()
                    val bundle = Bundle()
                    bundle.putSerializable("serializableObj", result2)
                    msg.data = bundle
                    handler.sendMessage(msg);
                }
            } else if (billingResponseCf.get().errorOccured) {
                val error = billingResponseCf.get().message
                println(error)
            }
        }
    }

    /**
     * Shows the loading spinner, then loads products once off the main thread.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        log.info("initiliazeInAppSubscribe")
        progressDialog = ProgressDialog(context)
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.serviceMarketProgressDialog))
        progressDialog!!.show()
        // Same non-null requirement on context and activity as in onBillingChanged.
        billingOperator = context?.let {
            activity?.let { it1 ->
                BillingOperator.getBillingOperatorInstance(
                    it, it1
                )
            }
        }!!
        // A new single-thread executor is created for each call, so the billing calls below stay
        // off the main thread.
        Executors.newSingleThreadExecutor().execute {
            val billingResponseCf =
                billingOperator.startBillingClientConnection(context, activity)
            // Five outcomes are logged with distinct tags. A good connection with a good list is
            // filtered and posted. A good connection whose list has an error logs -1-, and one
            // whose list is null logs -2-. A flagged connection error logs -4-, and no error with
            // a result other than true logs -3-. Every failure path shows the same toast and
            // dismisses the spinner.
            if (!billingResponseCf.get().errorOccured && billingResponseCf.get().result == true) {
                val productList = billingOperator.billingProductList
                if (productList.get() != null && !productList.get().errorOccured) {
                    val result = productList.get().result as List<BillingProduct?>
                    val result1: ArrayList<BillingProduct?> = ArrayList()
                    for (`object` in result) {
                        // Same MONTHLY/YEARLY filter as in onBillingChanged, so both load paths
                        // fill the grid with the same products.
                        if (`object`?.productDetails!!.productId == BuPOSSubScriptions.MONTHLY.description || `object`!!.productDetails!!.productId == BuPOSSubScriptions.YEARLY.description) {
                            result1.add(`object`)
                        }
                    }
                    val result2 = BillingProductSerializable()
                    result2.billingProductList = result1
                    val msg = Message()
                    val bundle = Bundle()
                    bundle.putSerializable("serializableObj", result2)
                    msg.data = bundle
                    // On success the spinner is left to other code; this branch only posts the
                    // message.
                    handler.sendMessage(msg);
                } else if (productList.get() != null && productList.get().errorOccured) {
                    log.error("FtagmentMarketBuPOS -> initiliazeInAppSubscribe -1-")
                    Toast.makeText(
                            context,
                            LoginActivity.getStringResources().getString(R.string.somethingwentwrong), Toast.LENGTH_LONG
                    ).show()
                    if (progressDialog != null) progressDialog!!.dismiss()
                } else {
                    log.error("FtagmentMarketBuPOS -> initiliazeInAppSubscribe -2-")
                    Toast.makeText(
                            context,
                            LoginActivity.getStringResources().getString(R.string.somethingwentwrong), Toast.LENGTH_LONG
                    ).show()
                    if (progressDialog != null) progressDialog!!.dismiss()
                }
            } else if (billingResponseCf.get().errorOccured) {
                //billing service e bağlanılamadı
                val error = billingResponseCf.get().message
                println(error)
                log.error("FtagmentMarketBuPOS -> initiliazeInAppSubscribe -4-")
                Toast.makeText(
                    context,
                        LoginActivity.getStringResources().getString(R.string.somethingwentwrong), Toast.LENGTH_LONG
                ).show()
                if (progressDialog != null) progressDialog!!.dismiss()
            } else {
                // billing service e bağlanılamadı
                log.error("FtagmentMarketBuPOS -> initiliazeInAppSubscribe -3-")
                Toast.makeText(
                        context,
                        LoginActivity.getStringResources().getString(R.string.somethingwentwrong), Toast.LENGTH_LONG
                ).show()
                if (progressDialog != null) progressDialog!!.dismiss()
            }
        }

    }

    /**
     * Acts only when the product has no purchases; a product with one or more purchases is
     * ignored.
     */
    override fun onDataChanged(product: BillingProduct) {
        log.info("onDataChanged -> playStoreHistory getPurchasedStatus 1!")
        if (product.productPurchaseList.size == 0) {
            log.info("onDataChanged -> playStoreHistory purchaseItem!")

            val auth = FirebaseAuth.getInstance()
            // A signed-out user gets a toast and nothing else: no spinner, no count change, no
            // cloud write.
            if (auth.currentUser == null) {
                // runOnUiThread lets this toast work even when the callback arrives off the main
                // thread.
                requireActivity().runOnUiThread {
                    Toast.makeText(
                            context,
                            LoginActivity.getStringResources().getString(R.string.billingerror3), Toast.LENGTH_SHORT
                    ).show()
                }
                return
            }


            // Replaces the field's previous dialog, so later dismiss calls reach only this one.
            progressDialog = ProgressDialog(context)
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.sub3))
            progressDialog!!.show()

            // Pre-increment updates the in-memory count before the database write; for example 0
            // becomes 1 and the string value 1 is stored.
            val trialcountsql = arrayOf(
                    "Purchase_Trial_Count",
                    (++AppData.purchasetrialcount).toString()
            )

            val dbase3 = AppData.dbHelper.writableDatabase
            // Delete-then-insert inside one transaction keeps a single SETTINGS row for this name,
            // holding the new count.
            dbase3.beginTransaction()
            try {
                dbase3.execSQL("DELETE FROM SETTINGS WHERE NAME = ?", arrayOf("Purchase_Trial_Count"))
                dbase3.execSQL(
                        "INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)",
                        trialcountsql
                )
                dbase3.setTransactionSuccessful()
            } catch (e: Throwable) {
                log.error("db error. insertOrUpdate: " + Util.getErrorMsg(e))
                // Rethrown after logging, so the caller still sees the database failure.
                throw e
            }
            dbase3.endTransaction()


            // Logs a market trial analytics event with state set to true.
            val bundle = Bundle()
            bundle.putBoolean("state", true)
            FirebaseAnalytics.getInstance(requireContext())
                    .logEvent("installationRes_market_trial", bundle)
            // Cloud writes run on a background executor in a fixed order: subscription info first,
            // with the value 2 and the empty purchase list, then the full user info.
            Executors.newSingleThreadExecutor().execute {
                DatabaseOperations.writeSubsInfoToCloud(
                        AppData.dbHelper,
                        requireContext(),
                        AppData.statUserEmail,
                        2,
                        product.productPurchaseList
                )
                DatabaseOperations.createuserFullInfoOnFirebase(FirebaseAuth.getInstance(), AppData.dbHelper)
            }
        }
    }


}
