/*
 * Shows the waiter subscription plans sold through Google Play Billing in a grid, and offers a
 * support-contact dialog. On creation the activity picks a phone or tablet layout and makes itself
 * the only entry in the waiter-subscription observer list in AppData. It then launches a coroutine
 * that starts the BillingOperator connection, blocks on that result, then blocks on the waiter
 * product list. Products whose id matches one of four waiter constants fill the grid adapter. An
 * error flag, a false result or a missing list shows a generic alert instead.
 */
package com.fenmeria.activity

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenmeria.activity.market.ServiceRePosPlayStoreSubscriptionWaiterAdapter
import com.fenmeria.adminObservers.ServiceWaiterSubsObserver
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.googlePlayBilling.model.BillingProduct
import com.fenmeria.googlePlayBilling.model.BillingResponse
import com.fenmeria.googlePlayBilling.service.BillingOperator
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.ScreenOrientationManager
import com.reposkitchen.R

import kotlinx.coroutines.launch

import org.slf4j.LoggerFactory

class WaiterPlaySubscriptionAcitivity : AppCompatActivity(),  ServiceWaiterSubsObserver {
    val log = LoggerFactory.getLogger(WaiterPlaySubscriptionAcitivity::class.java)
    /**
     * Assigned only inside the coroutine started in onCreate, so reading it before that assignment
     * runs throws UninitializedPropertyAccessException.
     */
    lateinit var billingOperator : BillingOperator

    /**
     * Resolved when the activity object is constructed, so a null component or service throws
     * there, before onCreate runs.
     */
    private val userApiService = AppData.mainApplication.component!!.userService!!
    private val userLicenseApiService = AppData.mainApplication.component!!.userLicenseService!!
    /**
     * Created fresh for each activity instance rather than taken from the application component
     * like the two services above.
     */
    private val subscriptionService = SubscriptionManagementService()
    lateinit var gridView: GridView
    lateinit var fbtnhelp: FloatingActionButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is picked only after this call, from the tablet flag read on the next line.
        ScreenOrientationManager.setScreenOrientaion(this)
        val layout = if (!ScreenOrientationManager.isScreenSetForTablet) {
            R.layout.activity_admin_payment_waiter_activity
        }
        else {
            R.layout.activity_admin_payment_waiter_activity_tablet
        }
        setContentView(layout)
        gridView = findViewById(R.id.gridview)
        fbtnhelp = findViewById(R.id.fbtnhelp)
        // The help button starts hidden, but its click handler is still attached below.
        fbtnhelp.visibility = View.GONE
        fbtnhelp.setOnClickListener {
            val alertBuilder: AlertDialog.Builder
            // The dialog is built from the application-wide context held in AppData, not from this
            // activity.
            alertBuilder = AlertDialog.Builder(AppData.context, R.style.AlertDialogTheme)
            val view = layoutInflater.inflate(R.layout.dialog_sub_help, null)
            alertBuilder.setView(view)
            val llcancelimg = view.findViewById<LinearLayout>(R.id.llcancelimg)
            val cancelimg = view.findViewById<ImageView>(R.id.cancelimg)
            val llmail = view.findViewById<LinearLayout>(R.id.llmail)
            val txtmail = view.findViewById<TextView>(R.id.txtmail)
            val llphone = view.findViewById<LinearLayout>(R.id.llphone)
            val llwhatsapp = view.findViewById<LinearLayout>(R.id.llwhatsapp)
            val lltelegram = view.findViewById<LinearLayout>(R.id.lltelegram)
            // The support address shown depends on which flavor description equals the literal; if
            // neither pair matches, the text view keeps its layout value.
            if ("kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                txtmail.text = "info@company-a.example"
            } else if ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                txtmail.text = "info@company-b.example"
            }
            // The dialog is created before the listeners are attached so that each close handler
            // can capture it and dismiss it.
            val dlg = alertBuilder.create()
            llcancelimg.setOnClickListener { dlg.dismiss() }
            cancelimg.setOnClickListener { dlg.dismiss() }
            llmail.setOnClickListener {
                // ACTION_SENDTO with a bare mailto URI limits the chooser to email apps; the
                // recipient is passed as an extra.
                val email = Intent(Intent.ACTION_SENDTO)
                email.data = Uri.parse("mailto:")
                if ("kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                    email.putExtra(Intent.EXTRA_EMAIL, arrayOf("info@company-a.example"))
                } else if ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                    email.putExtra(Intent.EXTRA_EMAIL, arrayOf("info@company-b.example"))
                } else {
                    // Unlike the dialog text above, the mail intent has a third fallback recipient
                    // when no flavor pair matches.
                    email.putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@company-c.example"))
                }
                email.putExtra(
                    Intent.EXTRA_SUBJECT, LoginActivity.getStringResources().getString(R.string.repossub)
                )
                // When no app can handle the intent, the user gets a toast and the exception
                // message is logged instead of the activity crashing; the dial and messaging rows
                // below follow the same pattern.
                try {
                    startActivity(email)
                } catch (ex: ActivityNotFoundException) {
                    Toast.makeText(applicationContext, R.string.noActivityFoundError, Toast.LENGTH_LONG).show()
                    log.info(ex.message)
                }
            }
            llphone.setOnClickListener {
                try {
                    val nmbr = "tel:" + "+1 555 010 0000"
                    val uri = Uri.parse(nmbr)
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call.
                    val intent = Intent(Intent.ACTION_DIAL, uri)
                    startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    Toast.makeText(applicationContext, R.string.noActivityFoundError, Toast.LENGTH_LONG).show()
                    log.info(ex.message)
                }
            }
            llwhatsapp.setOnClickListener {
                try {
                    val nmbr = "https://api.whatsapp.com/send?phone=" + "+1 555 010 0000"
                    val uri = Uri.parse(nmbr)
                    val whatsappIntent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(whatsappIntent)
                } catch (ex: ActivityNotFoundException) {
                    Toast.makeText(applicationContext, R.string.noActivityFoundError, Toast.LENGTH_LONG).show()
                    log.info(ex.message)
                }
            }
            lltelegram.setOnClickListener {
                try {
                    val i: Intent =
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/ExampleSupport"))
                    // Pinning the package means that if the messaging app is not installed,
                    // startActivity throws ActivityNotFoundException rather than falling back to a
                    // browser.
                    i.setPackage("org.telegram.messenger")
                    startActivity(i)
                } catch (ex: ActivityNotFoundException) {
                    Toast.makeText(applicationContext, R.string.noActivityFoundError, Toast.LENGTH_LONG).show()
                    log.info(ex.message)
                }

            }
            dlg.show()
        }
        //set Observer
        val serviceUtil = ServiceRePosPlayStoreSubscriptionWaiterAdapter()
        // Clearing first leaves this instance as the only registered waiter observer, so a
        // previous activity instance no longer receives callbacks.
        AppData.mServiceWaiterObserver.clear()
        AppData.mServiceWaiterObserver.add(this)

        log.info("initiliazeInAppSubscribe")
        lifecycleScope.launch {
            try {
                billingOperator =
                    applicationContext?.let {
                        // The operator is obtained with both the application context and this
                        // activity, which is passed as the second argument.
                        BillingOperator.getBillingOperatorInstance(
                            it,
                            this@WaiterPlaySubscriptionAcitivity
                        )
                    }!!
                val startBillingClientConnectionDeferred =
                    billingOperator.startBillingClientConnection(
                        applicationContext
                        , this@WaiterPlaySubscriptionAcitivity
                    )
                // get() blocks until the connection attempt completes; an errorOccured of false
                // alone is not enough, because the next check also requires result to be true.
                if (!(startBillingClientConnectionDeferred.get()!! as BillingResponse).errorOccured!!) {
                    if ((startBillingClientConnectionDeferred.get()!! as BillingResponse).result == true) {
                        // fetch the waiter subscription products
                        val billingServiceSubscriptionProductsFuture =
                            billingOperator.billingWaiterProductList
                        val billingServiceWaiterSubscriptionProducts: ArrayList<BillingProduct> =
                            ArrayList()
                        // A null future result and an error flag lead to the same generic alert,
                        // so the user cannot tell the two cases apart.
                        if (billingServiceSubscriptionProductsFuture.get() != null) {
                            if (!(billingServiceSubscriptionProductsFuture.get()!! as BillingResponse).errorOccured!!) {
                                // The result is an untyped list; each element is cast to
                                // BillingProduct on its own inside the loop.
                                val productDetailsList = (billingServiceSubscriptionProductsFuture.get()!! as BillingResponse).result as List<*>?
                                for (detail in productDetailsList!!) {
                                    // A null element or null productDetails throws here; the outer
                                    // catch only logs it, and the grid stays without an adapter.
                                    val product = detail as BillingProduct?
                                    if (product?.productDetails!!.productId == Constants.ReposSubScriptions.WAITER_1.description
                                        || product.productDetails!!.productId == Constants.ReposSubScriptions.WAITER_2.description
                                        || product.productDetails!!.productId == Constants.ReposSubScriptions.WAITER_3.description
                                        || product.productDetails!!.productId == Constants.ReposSubScriptions.WAITER_5.description
                                    ) {
                                        // Only the four waiter plan ids pass, so a list of three
                                        // products where one id matches none of the constants
                                        // yields a grid of two cells, in the order Billing
                                        // returned them.
                                        billingServiceWaiterSubscriptionProducts.add(product)
                                    }
                                }
                                val googlePlayPaymentAdapter =
                                    ServiceRePosPlayStoreSubscriptionWaiterAdapter(
                                        applicationContext,
                                        billingServiceWaiterSubscriptionProducts
                                    )
                                //  set the adapter in UI Thread
                                try {
                                    // A failure while attaching the adapter is logged and does not
                                    // reach the outer catch or the alert paths.
                                    gridView.adapter = googlePlayPaymentAdapter
                                } catch (e: Exception) {
                                    log.error(e.message)
                                }
                            } else {
                                GuiUtil.showAlert(
                                    applicationContext,
                                    LoginActivity.getStringResources().getString(R.string.somethingwentwrong)
                                )
                            }
                        } else {
                            GuiUtil.showAlert(
                                applicationContext,
                                LoginActivity.getStringResources().getString(R.string.somethingwentwrong)
                            )
                        }
                    } else {
                        GuiUtil.showAlert(
                            applicationContext,
                            LoginActivity.getStringResources().getString(R.string.somethingwentwrong)
                        )
                    }
                } else {
                    // The connection error message is written to standard output, not to the
                    // logger, before the generic alert is shown.
                    println((startBillingClientConnectionDeferred.get()!! as BillingResponse).message)
                    GuiUtil.showAlert(
                        applicationContext,
                        LoginActivity.getStringResources().getString(R.string.somethingwentwrong)
                    )
                }
            } catch (exception: Exception) {
                // Any exception from the blocking gets, the !! assertions or the casts ends the
                // coroutine here with only a log entry; no alert is shown to the user.
                log.error(
                    "initiliazeInAppSubscribe Error lifecycleScope " +
                    exception.message
                )
            }
        }
    }
}
