package com.fenmeria.cloud.services

import android.content.Intent
import com.android.billingclient.api.Purchase
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.googlePlayBilling.model.BillingProduct
import com.fenmeria.googlePlayBilling.service.BillingOperator
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.PlayStoreManager
import com.fenmeria.services.PlayStoreManagerServiceImpl
import com.fenmeria.services.PlayStoreWaiterControllerService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.UserLicenseServiceImp
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Calendar
import java.util.Date

/**
 * The Play subscriptions of this device (PlayStoreManager records, one per product id, typed ADMIN
 * or WAITER) and the seats they give: an ADMIN subscription is written on every user licence, a
 * WAITER subscription on as many waiter licences as it has seats. SUBSCRIBERS_PLAYSTORE says
 * whether an ADMIN subscription is active; it is set from the store's answer, or from the stored
 * records while they are still running.
 */
class SubscriptionManagementService {

    val log: Logger = LoggerFactory.getLogger(SubscriptionManagementService::class.java)
    val playStoreManagerService: PlayStoreManagerServiceImpl = AppData.mainApplication.component.playStoreManagerService!! as PlayStoreManagerServiceImpl
    private val userLicenseService: UserLicenseServiceImp = AppData.mainApplication.component.userLicenseService!!

    fun isSubscriptionExist(sku: String): Boolean {
        return playStoreManagerService.getPlayStoreManager(sku) != null
    }

    fun getActiveSubscriptions(type: Int): List<PlayStoreManager> {
        val now = Date()
        return playStoreManagerService.getPlayStoreManagerListByType(type).filter { it.getPurchaseEndDate().after(now) }
    }

    fun isActiveSubscriptionExist(type: Int): Boolean = getActiveSubscriptions(type).isNotEmpty()

    fun getFirstActiveSubscription(type: Int): PlayStoreManager? = getActiveSubscriptions(type).firstOrNull()

    fun isSubscriptionNeedUpdate(sku: String, email: String?, orderId: String?, isAutoRenewing: Boolean): Boolean {
        val stored = playStoreManagerService.getPlayStoreManager(sku) ?: return true
        return stored.email != email || stored.orderId != orderId || stored.autoRenewing != isAutoRenewing
    }

    fun insertSubscription(sku: String, email: String?, purchaseTime: Long, orderId: String?, type: Int) {
        playStoreManagerService.insertOrUpdate(subscription(sku, email, purchaseTime, orderId, type, true))
    }

    fun updateSubscription(sku: String, email: String?, purchaseTime: Long, orderId: String?, type: Int, isAutoRenewing: Boolean) {
        playStoreManagerService.insertOrUpdate(subscription(sku, email, purchaseTime, orderId, type, isAutoRenewing))
    }

    /** One period of the product from the purchase: a year, three or six months, else a month. */
    private fun subscription(sku: String, email: String?, purchaseTime: Long, orderId: String?, type: Int, isAutoRenewing: Boolean): PlayStoreManager {
        val end = Calendar.getInstance()
        end.timeInMillis = purchaseTime
        when (sku) {
            Constants.ReposSubScriptions.YEARLY.description, Constants.BuPOSSubScriptions.YEARLY.description -> end.add(Calendar.YEAR, 1)
            Constants.ReposSubScriptions.MONTHLY6X.description, Constants.BuPOSSubScriptions.MONTHLY6X.description -> end.add(Calendar.MONTH, 6)
            Constants.ReposSubScriptions.MONTHLY3X.description, Constants.BuPOSSubScriptions.MONTHLY3X.description -> end.add(Calendar.MONTH, 3)
            else -> end.add(Calendar.MONTH, 1)
        }
        val manager = PlayStoreManager()
        manager.setSubscriptionSku(sku)
        manager.setEmail(email)
        manager.setOrderId(orderId)
        manager.setSubscriptionType(type)
        manager.setPurchasedDate(Date(purchaseTime))
        manager.setPurchaseEndDate(end.time)
        manager.setAutoRenewing(isAutoRenewing)
        return manager
    }

    fun deletAllSubscription(type: Int) {
        for (manager in playStoreManagerService.getPlayStoreManagerListByType(type)) {
            playStoreManagerService.delete(manager.getSubscriptionSku())
        }
    }

    fun deleteOutofDateSubscription(type: Int) {
        val now = Date()
        for (manager in playStoreManagerService.getPlayStoreManagerListByType(type)) {
            if (!manager.getPurchaseEndDate().after(now)) {
                playStoreManagerService.delete(manager.getSubscriptionSku())
            }
        }
    }

    fun setSubscribeUser(userId: Long, sku: String) {
        val license = userLicenseService.getUserLicenseByUserId(userId) ?: return
        license.subscriptionManagerSku = sku
        userLicenseService.update(license, Constants.DataOperationAction.LOCALDB.action)
    }

    fun unsetSubscribeUser(userId: Long) {
        setSubscribeUser(userId, "")
    }

    /** An ADMIN subscription covers every licence except the waiters', which have their own. */
    fun setSubscribeAllUser(type: Int, sku: String) {
        for (license in userLicenseService.getUserLicenseList()) {
            if ((type == Constants.SubscriptionType.WAITER.code) == (license.userRoleCode == Constants.RoleCode.WAITER.description)) {
                license.subscriptionManagerSku = sku
                userLicenseService.update(license, Constants.DataOperationAction.LOCALDB.action)
            }
        }
    }

    fun unsetSubscribeAllUser(type: Int) {
        setSubscribeAllUser(type, "")
    }

    /** Waiter seats are handed out by PlayStoreWaiterControllerService, started here if needed. */
    fun startAutoAssignSubscriptionsForWaiter() {
        val context = MainApplication.appContext ?: return
        context.startService(Intent(context, PlayStoreWaiterControllerService::class.java))
    }

    /**
     * The periodic admin-subscription check. While stored TURKUAZ_ADMIN records exist they decide
     * alone; otherwise the store's purchases are recorded, and without any, the stored records
     * decide. Without a store answer nothing changes, so the limit stays as it was.
     */
    fun controlPlaySubscriptions(settingsService: SettingsService) {
        if (AppData.isPlayStoreServiceRuning.get()) {
            return
        }
        val settings = settingsService as SettingsServiceImpl
        val adminType = Constants.SubscriptionType.ADMIN.code
        val stored = playStoreManagerService.getPlayStoreManagerListByType(Constants.SubscriptionType.TURKUAZ_ADMIN.code)
        if (stored.isNotEmpty()) {
            val now = Date()
            if (stored.any { it.getPurchaseEndDate().after(now) }) {
                settings.insertOrUpdate("SUBSCRIBERS_PLAYSTORE", "true")
                setSubscribeAllUser(adminType, getFirstActiveSubscription(adminType)?.getSubscriptionSku() ?: "")
            } else {
                settings.insertOrUpdate("SUBSCRIBERS_PLAYSTORE", "false")
                unsetSubscribeAllUser(adminType)
                deletAllSubscription(adminType)
            }
            return
        }
        val context = AppData.context ?: return
        val activity = AppData.activity ?: return
        val billingOperator = BillingOperator.getBillingOperatorInstance(context, activity)
        val connection = billingOperator.startBillingClientConnection(context, activity).get()
        if (connection.errorOccured == true || connection.result != true) {
            log.info("controlPlaySubscriptions -> " + connection.message)
            return
        }
        val products = billingOperator.billingProductList.get()
        if (products == null || products.errorOccured == true) {
            return
        }
        @Suppress("UNCHECKED_CAST")
        val purchased = (products.result as List<BillingProduct>).filter { it.productPurchaseList.isNotEmpty() }
        var changed = false
        if (purchased.isNotEmpty()) {
            settings.insertOrUpdate("SUBSCRIBERS_PLAYSTORE", "true")
            for (product in purchased) {
                val purchase: Purchase = product.productPurchaseList[0]
                val sku = purchase.products[0]
                if (!isSubscriptionExist(sku)) {
                    insertSubscription(sku, product.purchasedEmail, purchase.purchaseTime, purchase.orderId, adminType)
                    changed = true
                } else if (isSubscriptionNeedUpdate(sku, product.purchasedEmail, purchase.orderId, purchase.isAutoRenewing)) {
                    updateSubscription(sku, product.purchasedEmail, purchase.purchaseTime, purchase.orderId, adminType, purchase.isAutoRenewing)
                    changed = true
                }
            }
            setSubscribeAllUser(adminType, getFirstActiveSubscription(adminType)?.getSubscriptionSku() ?: "")
        } else if (isActiveSubscriptionExist(adminType)) {
            settings.insertOrUpdate("SUBSCRIBERS_PLAYSTORE", "true")
            setSubscribeAllUser(adminType, getFirstActiveSubscription(adminType)?.getSubscriptionSku() ?: "")
        } else {
            settings.insertOrUpdate("SUBSCRIBERS_PLAYSTORE", "false")
            unsetSubscribeAllUser(adminType)
            deletAllSubscription(adminType)
        }
        if (!changed) {
            deleteOutofDateSubscription(adminType)
        }
    }

    companion object {
        /** Seats given by the waiter subscriptions: 1, 2 or 3 for those plans, 500 for unlimited. */
        @JvmStatic
        fun calculateSubscribeUserCount(subscriptions: List<PlayStoreManager>, type: Int): Int {
            if (type != Constants.SubscriptionType.WAITER.code) {
                return 0
            }
            var count = 0
            for (subscription in subscriptions) {
                count += when (subscription.getSubscriptionSku()) {
                    Constants.ReposSubScriptions.WAITER_1.description -> 1
                    Constants.ReposSubScriptions.WAITER_2.description -> 2
                    Constants.ReposSubScriptions.WAITER_3.description -> 3
                    Constants.ReposSubScriptions.WAITER_5.description -> 500
                    else -> 0
                }
            }
            return count
        }
    }
}
