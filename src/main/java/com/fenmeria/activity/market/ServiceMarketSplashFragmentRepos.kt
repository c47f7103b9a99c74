/*
 * Shows the subscription market screen: it inflates a phone or tablet layout, wires a support
 * dialog with mail, dial and messaging links, and registers itself as the market, billing and
 * activity-result observer. Once the view exists, it shows a spinner and connects the billing
 * client on a worker thread. It then keeps only the monthly and yearly products and posts a
 * message to the handler, which dismisses the spinner. Meanwhile, on the main thread, it reads the
 * current subscription from SubscriptionManagementService and fills the plan and expiry card from
 * the stored purchase date. When a product with no purchases arrives and a Firebase user is signed
 * in, onDataChanged bumps and stores the trial count, logs an analytics event and launches the
 * purchase flow; onBillingChanged repeats the connection and filtering when billing status turns
 * true.
 */
package com.fenmeria.activity.market

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.adminObservers.ServiceActivityResultObserver
import com.fenmeria.adminObservers.ServiceBillingObserver
import com.fenmeria.adminObservers.ServiceMarketObserver
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.googlePlayBilling.model.BillingProduct
import com.fenmeria.googlePlayBilling.model.BillingProductSerializable
import com.fenmeria.googlePlayBilling.service.BillingOperator
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.services.PlayStoreManagerServiceImpl
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.reposkitchen.BuildConfig
import com.reposkitchen.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.Executors

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Implements the observer interfaces so that the registrations made in onCreateView route
 * callbacks to onDataChanged and onBillingChanged; onDataChanged reads billingOperator, so
 * onViewCreated must have run before it is called.
 */
class ServiceMarketSplashFragmentRepos : Fragment(), ServiceMarketObserver, ServiceBillingObserver,
    ServiceActivityResultObserver, IOnBackPressed {

    /**
     * Shared by the main thread, the worker thread started in onViewCreated and the handler;
     * onDataChanged replaces it with a new dialog, so a later dismiss targets the latest one.
     */
    var progressDialog: ProgressDialog? = null
    val log: Logger = LoggerFactory.getLogger(ServiceMarketSplashFragmentRepos::class.java)
    /**
     * Set in onViewCreated before the worker thread starts and replaced in onBillingChanged;
     * onDataChanged launches the purchase flow through whichever instance is stored last.
     */
    lateinit var billingOperator: BillingOperator

    lateinit var playStoreManagerService: PlayStoreManagerServiceImpl

    /**
     * Created directly in onCreateView rather than taken from the app component; onViewCreated
     * asks it which subscription currently exists.
     */
    lateinit var subscriptionManagementService: SubscriptionManagementService

    lateinit var gridView: GridView

    /**
     * Made visible only when a monthly or yearly subscription is found; otherwise its visibility
     * stays as the layout defines it.
     */
    lateinit var subscriptionInfoContainer: CardView

    lateinit var tvPlanName: TextView

    lateinit var tvExpireDate: TextView


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //This is a callback method. The system calls this when it’s time for the fragment to draw its user interface for the first time
        super.onCreateView(inflater, container, savedInstanceState)

        // Each !! throws if the application component or that service is null, so the component
        // must be built before this fragment is shown.
        val settingsService = AppData.mainApplication.component!!.settingsService!!

        val recordDbOperationService =
            AppData.mainApplication.component!!.recordDbOperationService!!

        val playStoreHistoryService =
            AppData.mainApplication.component!!.playStoreHistoryService!!

        subscriptionManagementService =
            SubscriptionManagementService()  // Abonelik servisi

        playStoreManagerService =
            AppData.mainApplication.component!!.playStoreManagerService!!

        // Registered before onViewCreated starts the billing connection.
        BillingOperator.registerObserver(this)

        //inflating the layout xml in this fragment
        val rootView : View = if (!ScreenOrientationManager.isScreenSetForTablet) {
            inflater.inflate(R.layout.activity_admin_payment_activity, container, false)!!
        } else {
            inflater.inflate(R.layout.activity_admin_payment_activity_tablet, container, false)!!
        }

        this.gridView = rootView.findViewById(R.id.gridview)
        // The tablet layout gets two columns; phones keep the column count from the layout, and in
        // both cases columns stretch to fill the width.
        if (ScreenOrientationManager.isScreenSetForTablet) {
            gridView.numColumns = 2
        }
        gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH

        lateinit var fbtnhelp: FloatingActionButton
        fbtnhelp = rootView.findViewById(R.id.fbtnhelp)
        // Each click builds a fresh dialog, so the listeners below bind to that click's views and
        // dialog instance.
        fbtnhelp.setOnClickListener {
            val builder = AlertDialog.Builder(
                requireContext(),
                R.style.AlertDialogTheme
            )
            val dialogView =
                layoutInflater.inflate(R.layout.dialog_sub_help, null)
            builder.setView(dialogView)

            val cancel = dialogView.findViewById<LinearLayout>(R.id.llcancelimg)
            val cancelimg = dialogView.findViewById<ImageView>(R.id.cancelimg)

            val mail = dialogView.findViewById<LinearLayout>(R.id.llmail)
            val txtmail = dialogView.findViewById<TextView>(R.id.txtmail)
            val phone = dialogView.findViewById<LinearLayout>(R.id.llphone)
            val wtsapp = dialogView.findViewById<LinearLayout>(R.id.llwhatsapp)
            val telegram = dialogView.findViewById<LinearLayout>(R.id.lltelegram)
            // Only the two flavor pairs set the label; any other flavor leaves the layout's
            // default text, while the mail intent below has a generic fallback recipient.
            when (BuildConfig.FLAVOR) {
                FlavorType.REPOS.description, FlavorType.REPOS_PLAY_STORE.description -> txtmail.text =
                    "info@shop-one.example"

                FlavorType.BUPOS.description, FlavorType.BUPOS_PLAY_STORE.description -> txtmail.text =
                    "info@shop-two.example"
            }

            val alertDialog = builder.create()

            cancel.setOnClickListener { alertDialog.cancel() }
            cancelimg.setOnClickListener { alertDialog.cancel() }
            mail.setOnClickListener {
                // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps; the
                // recipient comes from EXTRA_EMAIL, chosen by flavor the same way as the label.
                val mailIntent = Intent(Intent.ACTION_SENDTO)
                mailIntent.data = Uri.parse("mailto:")
                when (BuildConfig.FLAVOR) {
                    FlavorType.REPOS.description, FlavorType.REPOS_PLAY_STORE.description -> mailIntent.putExtra(
                        Intent.EXTRA_EMAIL,
                        arrayOf("info@shop-one.example")
                    )

                    FlavorType.BUPOS.description, FlavorType.BUPOS_PLAY_STORE.description -> mailIntent.putExtra(
                        Intent.EXTRA_EMAIL,
                        arrayOf("info@shop-two.example")
                    )

                    else -> mailIntent.putExtra(
                        Intent.EXTRA_EMAIL,
                        arrayOf("contact@company.example")
                    )
                }
                mailIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    LoginActivity.getStringResources().getString(R.string.repossub)
                )
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // intent; the catch turns that into a toast and a log line, and the other contact
                // buttons do the same.
                try {
                    startActivity(mailIntent) //intent to default mail sender
                } catch (anfe: ActivityNotFoundException) {
                    Toast.makeText(
                        requireContext(),
                        LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                        Toast.LENGTH_LONG
                    ).show()
                    log.info(anfe.message)
                }
            }

            phone.setOnClickListener {
                // Create the Intent from our Uri
                try {
                    val uri = "tel:+00 000 000 00 00"
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call, so no call permission is needed.
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(uri))
                    startActivity(intent)
                } catch (anfe: ActivityNotFoundException) {
                    Toast.makeText(
                        requireContext(),
                        LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                        Toast.LENGTH_LONG
                    ).show()
                    log.info(anfe.message)
                }
            }

            wtsapp.setOnClickListener {
                try {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://api.whatsapp.com/send?phone=+00 000 000 00 00")
                    )
                    startActivity(intent)
                } catch (anfe: ActivityNotFoundException) {
                    Toast.makeText(
                        requireContext(),
                        LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                        Toast.LENGTH_LONG
                    ).show()
                    log.info(anfe.message)
                }
            }

            telegram.setOnClickListener {
                try {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://t.me/ExampleSupport")
                    )
                    // Pinning the package makes the link open only in that app; if it is not
                    // installed, startActivity throws and the catch shows the toast instead of
                    // falling back to a browser.
                    intent.setPackage("org.telegram.messenger")
                    startActivity(intent)
                } catch (anfe: ActivityNotFoundException) {
                    Toast.makeText(
                        requireContext(),
                        LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                        Toast.LENGTH_LONG
                    ).show()
                    log.info(anfe.message)
                }
            }

            // Shown only after every listener is attached, so each button works from the first
            // frame.
            alertDialog.show()
        }

        val firebaseAuth = FirebaseAuth.getInstance()

        var adapter: ServiceRePosPlayStoreSubscriptionAdapter? = null

        run {
            adapter = ServiceRePosPlayStoreSubscriptionAdapter()
        }

        // Clearing first leaves this fragment as the only market observer, so a recreated fragment
        // replaces the previous instance instead of being added next to it.
        val observerMarketRePos = AppData.mServiceMarketObserver
        observerMarketRePos.clear()
        observerMarketRePos.add(this)

        //observer pattern
        val observerUserRePos = AppData.mServiceActivityResultObserver

        var uservar: ServiceUserActivity

        run {
            uservar = ServiceUserActivity()
        }
        // Same clear-then-add step for activity-result observers, keeping a single registered
        // instance.
        observerUserRePos.clear()
        observerUserRePos.add(this)


        return rootView
    }


    /**
     * Handler() binds to the looper of the thread that constructs the fragment; any message it
     * receives, including the product bundles posted below, dismisses the current progress dialog.
     */
    val handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            progressDialog?.dismiss()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //initialisation of new view
        //This method will be called immediately after the onCreateView() callback method.

        log.info("initiliazeInAppSubscribe1")
        // The spinner stays up until the handler receives a message or one of the failure branches
        // below dismisses it.
        progressDialog = ProgressDialog(getContext())
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog!!.setMessage(
            LoginActivity.getStringResources().getString(
                R.string.serviceMarketProgressDialog
            )
        )
        progressDialog!!.show()

        // Throws if the fragment has no context or activity at this point; both are needed to
        // obtain the shared billing operator.
        billingOperator = context?.let { ctx ->
            activity?.let { act -> BillingOperator.getBillingOperatorInstance(ctx, act) }
        }!!

        // Waiting on the connection blocks, so the whole billing sequence runs on one worker
        // thread and the main thread stays free.
        val executorService = Executors.newSingleThreadExecutor()
        executorService.execute {
            val completableFuture =
                billingOperator.startBillingClientConnection(context, activity)

            // get() blocks the worker until the connection attempt completes; errorOccured and
            // result are read through !!, so a null in either throws on the worker thread.
            if (!completableFuture.get()!!.errorOccured!!) {
                if ((completableFuture.get()!!.result as Boolean?) == true) {
                    // The product list is requested only after the connection reported true.
                    val completableFuture1 = billingOperator.billingProductList

                    if (completableFuture1.get() != null) {
                        if (!completableFuture1.get()!!.errorOccured!!) {
                            val billingProductList: MutableList<BillingProduct?> =
                                completableFuture1.get()!!.result as MutableList<BillingProduct?>

                            // keep only the monthly and yearly subscriptions
                            val prodListFiltered = ArrayList<BillingProduct?>()
                            // Keeps only products whose productDetails.productId equals the MONTHLY or
                            // YEARLY description. A null product or null productDetails throws
                            // here.
                            for (product in billingProductList) {
                                if (product!!.productDetails!!
                                        .productId == Constants.ReposSubScriptions.MONTHLY.description || product.productDetails!!
                                        .productId == Constants.ReposSubScriptions.YEARLY.description
                                ) {
                                    prodListFiltered.add(product)
                                }
                            }

                            // Example: products with ids MONTHLY, YEARLY and one other id yield a
                            // two-item list; it is wrapped in the serializable holder and put in
                            // the bundle under serializableObj before posting.
                            val billingProducts = BillingProductSerializable()
                            billingProducts.billingProductList = prodListFiltered

                            val msg = Message()
                            val data = Bundle()
                            data.putSerializable("serializableObj", billingProducts)
                            msg.data = data
                            handler.sendMessage(msg)
                        } else {
                            // Each failure branch logs a distinct numbered tag: -1- the product
                            // list reported an error, -2- the product list future gave null, -3-
                            // the connection did not report true, and -4- the connection reported
                            // an error, whose message is also printed.
                            log.error("FtagmentMarketRePOS -> initiliazeInAppSubscribe -1-")
                            Toast.makeText(
                                context,
                                LoginActivity.getStringResources().getString(R.string.somethingwentwrong),
                                Toast.LENGTH_SHORT
                            ).show()
                            if (progressDialog != null) {
                                progressDialog!!.dismiss()
                            }
                        }
                    } else {
                        log.error("FtagmentMarketRePOS -> initiliazeInAppSubscribe -2-")
                        Toast.makeText(
                            context,
                            LoginActivity.getStringResources().getString(R.string.somethingwentwrong),
                            Toast.LENGTH_SHORT
                        ).show()
                        if (progressDialog != null) {
                            progressDialog!!.dismiss()
                        }
                    }
                } else {
                    log.error("FtagmentMarketRePOS -> initiliazeInAppSubscribe -3-")
                    Toast.makeText(
                        context,
                        LoginActivity.getStringResources().getString(R.string.somethingwentwrong),
                        Toast.LENGTH_SHORT
                    ).show()
                    if (progressDialog != null) {
                        progressDialog!!.dismiss()
                    }
                }
            } else {
                log.error("FtagmentMarketRePOS -> initiliazeInAppSubscribe -4-")
                println(completableFuture.get()!!.message)
                Toast.makeText(
                    context,
                    LoginActivity.getStringResources().getString(R.string.somethingwentwrong),
                    Toast.LENGTH_SHORT
                ).show()
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
            }
        }

        // Runs on the main thread right after the worker is started, so the subscription card is
        // filled whatever the billing outcome turns out to be.
        tvPlanName = requireView().findViewById(R.id.tvPlanName)
        tvExpireDate = requireView().findViewById(R.id.tvExpireDate)
        subscriptionInfoContainer = view.findViewById(R.id.subscriptionInfoContainer)

        // Abonelik türünü merkezi servisten al
        val subscriptionType = when {
            // Monthly is checked first, so if both subscriptions exist, the card shows the monthly
            // plan.
            subscriptionManagementService.isSubscriptionExist(Constants.ReposSubScriptions.MONTHLY.description) ->
                Constants.ReposSubScriptions.MONTHLY.description

            subscriptionManagementService.isSubscriptionExist(Constants.ReposSubScriptions.YEARLY.description) ->
                Constants.ReposSubScriptions.YEARLY.description

            else -> null
        }

        if (subscriptionType != null) {
            Log.d("SubscriptionInfo", "Abonelik bulundu: $subscriptionType")

            // PlayStoreManagerService'ten satın alma tarihini al
            val playStoreManager = playStoreManagerService.getPlayStoreManager(subscriptionType)
            val purchaseDate = playStoreManager.purchasedDate // Date türünde döner

            Log.d("SubscriptionInfo", "Satın alma tarihi: $purchaseDate")

            // Bitiş tarihini hesapla
            val calendar = Calendar.getInstance()
            calendar.time = purchaseDate

            // Steps the purchase date forward one period at a time until it is no longer in the
            // past, which gives the next renewal date. Example: a monthly plan bought on 10
            // January, with today being 25 March at the same time of day, steps to 10 Feb, then 10
            // Mar, then 10 Apr and stops. A purchase date already in the future is used unchanged.
            while (calendar.timeInMillis < System.currentTimeMillis()) {
                if (subscriptionType == Constants.ReposSubScriptions.MONTHLY.description) {
                    calendar.add(Calendar.MONTH, 1)
                } else {
                    calendar.add(Calendar.YEAR, 1)
                }

            }

            // Integer division by the milliseconds in a day truncates, so from 25 March to 10
            // April this gives 16, and any leftover part of a day is dropped.
            val remainingDays =
                (calendar.timeInMillis - System.currentTimeMillis()) / (1000 * 60 * 60 * 24)
            Log.d("SubscriptionInfo", "Kalan gün: $remainingDays")

            // The pattern spells out the month name in the device's default locale.
            val expireDate = SimpleDateFormat(
                "dd MMMM yyyy",
                Locale.getDefault()
            ).format(calendar.time)
            Log.d("SubscriptionInfo", "Bitiş tarihi: $expireDate")

            // UI'ı güncelle
            subscriptionInfoContainer.visibility = View.VISIBLE
            val planType = when {
                subscriptionType.equals(
                    Constants.ReposSubScriptions.MONTHLY.description
                ) -> getString(R.string.monthly_plan)

                subscriptionType.equals(
                    Constants.ReposSubScriptions.YEARLY.description
                ) -> getString(R.string.yearly_plan)

                else -> getString(R.string.unknown_plan)
            }
            // plan_label is a format string filled with the plan name; expire_label takes the
            // formatted date and the remaining days, in that order.
            tvPlanName.text = getString(R.string.plan_label, planType)  // String resource kullan
            tvExpireDate.text =
                getString(R.string.expire_label, expireDate, remainingDays)  // String resource kullan
        } else {
            Log.d("SubscriptionInfo", "Abonelik bulunamadı")
            // Without a subscription, only the two texts are set and the card's visibility is left
            // as the layout defines it.
            tvPlanName.text = "Plan: Abonelik Yok"
            tvExpireDate.text = "Bitiş: -"
        }
    }

    override fun onDataChanged() {
        throw NotImplementedError()
    }


    /**
     * Acts only when the delivered product has no purchases; a product that already has purchases
     * causes no action. A null productPurchaseList throws at the !!.
     */
    override fun onDataChanged(billingProduct: BillingProduct) {
        log.info("onDataChanged -> playStoreHistory getPurchasedStatus 1!")

        val productPurchaseList = billingProduct.productPurchaseList!!

        if (productPurchaseList.size == 0) {
            log.info("onDataChanged -> playStoreHistory purchaseItem!")

            // Kullanıcının Firebase tarafından kaydedilip kaydedilmediğine bakılıyor
            val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()
            val user = firebaseAuth.currentUser
            // A signed-in Firebase user is required before any purchase starts; without one, the
            // user only gets a toast, posted through runOnUiThread.
            if (user != null) {
                // İşlem başladığını bildirmek için progressDialog
                progressDialog = ProgressDialog(context)
                progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.sub3))
                progressDialog!!.show()

                // The in-memory count is raised before the database write; for example, 2 becomes
                // 3 and the SETTINGS row stores the string 3.
                AppData.purchasetrialcount = AppData.purchasetrialcount + 1

                val sqLiteDatabase = AppData.dbHelper.writableDatabase
                sqLiteDatabase.beginTransaction()
                try {
                    // delete the record first, then insert it again
                    val deleteSql = "DELETE FROM SETTINGS WHERE NAME = ?"
                    // Deleting and then inserting inside one transaction leaves exactly one
                    // Purchase_Trial_Count row, however many existed before.
                    sqLiteDatabase.execSQL(
                        deleteSql,
                        arrayOf<Any?>("Purchase_Trial_Count")
                    )

                    val insertSql = "INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)"
                    sqLiteDatabase.execSQL(
                        insertSql,
                        arrayOf<Any?>(
                            "Purchase_Trial_Count",
                            AppData.purchasetrialcount.toString()
                        )
                    )

                    sqLiteDatabase.setTransactionSuccessful()
                } catch (e: Throwable) {
                    // A failure is logged and rethrown, so the analytics event and the billing
                    // flow below are not reached.
                    log.info("db error. insertOrUpdate: " + Util.getErrorMsg(e))
                    throw e
                }
                // Commits only if setTransactionSuccessful ran before it; otherwise the delete and
                // insert are rolled back.
                sqLiteDatabase.endTransaction()

                // Abonelik satın alınmadan önceki potansiyel trial başlangıcı, FirebaseAnalytics'te tutulsun
                val bundle = Bundle()
                val hasPurchased: Boolean = true
                bundle.putBoolean("state", hasPurchased)
                // The state parameter is always true here; the event marks that a purchase attempt
                // started.
                FirebaseAnalytics.getInstance(requireContext())
                    .logEvent("installationRes_market_trial", bundle)

                // The billing flow is launched from a separate single worker thread;
                // requireActivity throws there if the fragment is no longer attached by then.
                val s = Executors.newSingleThreadExecutor()
                s.execute {
                    billingOperator.launchBillingFlow(requireActivity(), billingProduct)
                }
            } else {
                // Kayıtlı değilse, kullanıcı işlemi reddedildiği bildirilecek
                requireActivity().runOnUiThread {
                    Toast.makeText(
                        context,
                        LoginActivity.getStringResources().getString(R.string.billingerror3),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Reacts only to a true status; false or null does nothing. Unlike onViewCreated, it connects
     * and waits on the calling thread and shows no spinner of its own.
     */
    override fun onBillingChanged(status: Boolean?) {
        if (status == true) {
            val billingOperatorInstance = context?.let { ctx ->
                activity?.let { act -> BillingOperator.getBillingOperatorInstance(ctx, act) }
            }!!
            // Replacing the field makes later purchase flows in onDataChanged use this instance.
            billingOperator = billingOperatorInstance

            val completableFuture = billingOperatorInstance.startBillingClientConnection(
                context,
                activity
            )
            if (!completableFuture.get()!!.errorOccured!!) {
                if ((completableFuture.get()!!.result as Boolean?) == true) {
                    val completableFuture1 = billingOperator.billingProductList
                    // Both checks are combined here, so a null or failed product list ends the
                    // callback without a message; only a connection error is reported, by printing
                    // its message.
                    if (completableFuture1.get() != null && !completableFuture1.get()!!.errorOccured!!) {
                        val billingProductList: MutableList<BillingProduct?> =
                            completableFuture1.get()!!.result as MutableList<BillingProduct?>

                        // keep only the monthly and yearly subscriptions
                        val prodListFiltered = ArrayList<BillingProduct?>()
                        for (product in billingProductList) {
                            if (product!!.productDetails!!
                                    .productId == Constants.ReposSubScriptions.MONTHLY.description || product.productDetails!!
                                    .productId == Constants.ReposSubScriptions.YEARLY.description
                            ) {
                                prodListFiltered.add(product)
                            }
                        }

                        val billingProducts = BillingProductSerializable()
                        billingProducts.billingProductList = prodListFiltered

                        val msg = Message()
                        val data = Bundle()
                        data.putSerializable("serializableObj", billingProducts)
                        msg.setData(data)
                        // Posts to the same handler as onViewCreated, which dismisses any progress
                        // dialog still showing.
                        handler.sendMessage(msg)
                    }
                }
            } else {
                println(completableFuture.get()!!.message)
            }
        }
    }


    /**
     * The fragment takes no back-press action of its own and reports false to its caller.
     */
    override fun onBackPressed(): Boolean {
        return false
    }
}
