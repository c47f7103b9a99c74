package com.fenmeria.googlePlayBilling.service

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.general.PreferenceToggleListeners
import com.fenmeria.activity.settings.SharedSettingsCallback
import com.fenmeria.adminObservers.ServiceBillingObserver
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.googlePlayBilling.CompletableFutureCompat
import com.fenmeria.googlePlayBilling.model.BillingProduct
import com.fenmeria.googlePlayBilling.model.BillingResponse
import com.fenmeria.model.Constants
import org.slf4j.LoggerFactory
import java.util.concurrent.Executors

/**
 * The app's one Google Play Billing client. Each step answers through a CompletableFutureCompat
 * holding a BillingResponse. Without a store (no Play services) the connection answers with an
 * error, so no product and no purchase is ever reported.
 */
class BillingOperator private constructor(context: Context, var activity: Activity) : PurchasesUpdatedListener {

    val billingClient: BillingClient = BillingClient.newBuilder(context.applicationContext)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    val subscriptionManagementService = SubscriptionManagementService()

    fun startBillingClientConnection(context: Context?, activity: Activity?): CompletableFutureCompat<BillingResponse> {
        if (activity != null) {
            this.activity = activity
        }
        val future = CompletableFutureCompat<BillingResponse>()
        if (billingClient.isReady) {
            future.complete(BillingResponse(false, true, ""))
            return future
        }
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    future.complete(BillingResponse(false, true, billingResult.debugMessage))
                } else {
                    future.complete(BillingResponse(true, false, billingResult.debugMessage))
                }
            }

            override fun onBillingServiceDisconnected() {
                future.complete(BillingResponse(true, false, "Billing service disconnected"))
            }
        })
        return future
    }

    /** The admin subscriptions (monthly and yearly, both product lines). */
    val billingProductList: CompletableFutureCompat<BillingResponse>
        get() = queryProducts(
            listOf(
                Constants.ReposSubScriptions.MONTHLY.description,
                Constants.ReposSubScriptions.YEARLY.description,
                Constants.BuPOSSubScriptions.MONTHLY.description,
                Constants.BuPOSSubScriptions.YEARLY.description,
            )
        )

    /** The waiter seat subscriptions. */
    val billingWaiterProductList: CompletableFutureCompat<BillingResponse>
        get() = queryProducts(
            listOf(
                Constants.ReposSubScriptions.WAITER_1.description,
                Constants.ReposSubScriptions.WAITER_2.description,
                Constants.ReposSubScriptions.WAITER_3.description,
                Constants.ReposSubScriptions.WAITER_5.description,
            )
        )

    private fun queryProducts(productIds: List<String>): CompletableFutureCompat<BillingResponse> {
        val future = CompletableFutureCompat<BillingResponse>()
        val products = productIds.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        val response = BillingResponse(true, null, "")
        billingClient.queryProductDetailsAsync(params, PreferenceToggleListeners(15, response, future))
        return future
    }

    fun launchBillingFlow(activity: Activity, billingProduct: BillingProduct): BillingResult {
        return billingClient.launchBillingFlow(activity, flowParams(billingProduct, billingProduct.offerIndexId))
    }

    fun launchPurchaseFlow(activity: Activity?, item: Any?): BillingResult? {
        val billingProduct = item as BillingProduct
        return billingClient.launchBillingFlow(activity ?: this.activity, flowParams(billingProduct, billingProduct.offerIndexId))
    }

    fun launchFlowParam(activity: Activity?, billingProduct: BillingProduct, offerIndex: Int): CompletableFutureCompat<BillingResponse> {
        val future = CompletableFutureCompat<BillingResponse>()
        val result = billingClient.launchBillingFlow(activity ?: this.activity, flowParams(billingProduct, offerIndex))
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            future.complete(BillingResponse(false, true, result.debugMessage))
        } else {
            future.complete(BillingResponse(true, false, result.debugMessage))
        }
        return future
    }

    private fun flowParams(billingProduct: BillingProduct, offerIndex: Int): BillingFlowParams {
        val productDetails = billingProduct.productDetails
        val offerToken = productDetails.subscriptionOfferDetails!![offerIndex].offerToken
        val builder = BillingFlowParams.newBuilder().setProductDetailsParamsList(
            listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerToken)
                    .build()
            )
        )
        // The signed-in account's mail goes with the purchase and comes back as purchasedEmail.
        val mail = FirebaseAuth.getInstance().currentUser?.email
        if (mail != null) {
            builder.setObfuscatedAccountId(mail)
        }
        return builder.build()
    }

    /** Bought subscriptions are acknowledged; the answer goes to handleAcknowledgement. */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        log.info("onPurchasesUpdated -> " + billingResult.responseCode)
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) {
            notifyObservers(false)
            return
        }
        for (purchase in purchases) {
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient.acknowledgePurchase(params, SharedSettingsCallback(purchase, 9, activity, subscriptionManagementService))
            }
        }
    }

    companion object {
        private val log = LoggerFactory.getLogger(BillingOperator::class.java)

        private var instance: BillingOperator? = null

        private val observers = ArrayList<ServiceBillingObserver>()

        @Synchronized
        fun getBillingOperatorInstance(context: Context, activity: Activity): BillingOperator {
            val current = instance
            if (current != null) {
                current.activity = activity
                return current
            }
            return BillingOperator(context, activity).also { instance = it }
        }

        fun registerObserver(observer: ServiceBillingObserver) {
            if (!observers.contains(observer)) {
                observers.add(observer)
            }
        }

        /**
         * Observers reload their product list with blocking calls, so they are told off the thread
         * that delivered the billing answer.
         */
        private fun notifyObservers(status: Boolean) {
            Executors.newSingleThreadExecutor().execute {
                for (observer in ArrayList(observers)) {
                    observer.onBillingChanged(status)
                }
            }
        }

        fun handleAcknowledgement(purchase: Purchase, activity: Activity, subscriptionManagementService: SubscriptionManagementService, result: BillingResult) {
            log.info("handleAcknowledgement -> " + purchase.products + " -> " + result.responseCode)
            notifyObservers(result.responseCode == BillingClient.BillingResponseCode.OK)
        }

        /**
         * Product details answer: each offer of each product becomes one BillingProduct, with the
         * purchases the store holds for that product.
         */
        fun handleProductDetails(
            response: BillingResponse,
            future: CompletableFutureCompat<*>,
            billingResult: BillingResult,
            productDetailsList: List<ProductDetails>
        ) {
            @Suppress("UNCHECKED_CAST")
            val answer = future as CompletableFutureCompat<BillingResponse>
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                response.errorOccured = true
                response.message = billingResult.debugMessage
                answer.complete(response)
                return
            }
            val operator = instance
            if (operator == null) {
                response.errorOccured = true
                response.message = "Billing client not started"
                answer.complete(response)
                return
            }
            operator.billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
            ) { purchasesResult, purchases ->
                val products = ArrayList<BillingProduct>()
                for (details in productDetailsList) {
                    val bought = ArrayList<Purchase>()
                    var mail: String? = null
                    if (purchasesResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        for (purchase in purchases) {
                            if (purchase.products.contains(details.productId)) {
                                bought.add(purchase)
                                mail = purchase.accountIdentifiers?.obfuscatedAccountId
                            }
                        }
                    }
                    val offers = details.subscriptionOfferDetails ?: continue
                    for (index in offers.indices) {
                        products.add(BillingProduct(details, index, bought, mail))
                    }
                }
                response.errorOccured = false
                response.result = products
                response.message = billingResult.debugMessage
                answer.complete(response)
            }
        }
    }
}
