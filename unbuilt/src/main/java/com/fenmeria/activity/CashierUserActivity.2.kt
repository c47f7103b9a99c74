package com.fenmeria.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.Gravity
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceFragmentCompat.OnPreferenceStartFragmentCallback
import com.google.android.material.navigation.NavigationView
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderContentDetail
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.cashObserver.CashRefreshObserver
import com.fenmeria.cashObserver.ChatObserver
import com.fenmeria.cashObserver.CloudAdmonitionObserver
import com.fenmeria.cashObserver.CloudSyncActivityObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.NotificationWarnObserver
import com.fenmeria.cashObserver.WaiterActionObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.services.MealService
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuService
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.reposkitchen.R

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Cashier screen that takes the navigation drawer, cash, cloud sync, chat, notification and
 * connection callbacks, and builds print lists for orders.
 */
open class CashierUserActivity : IdleStateCheckFragmentAppCompactActivity(),
    NavigationView.OnNavigationItemSelectedListener,
    WaiterActionObserver,
    CashRefreshObserver,
    CloudSyncActivityObserver,
    ChatObserver, CloudAdmonitionObserver, NotificationWarnObserver, InternetConnectionObserver,
    OnPreferenceStartFragmentCallback {
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(CashierUserActivity::class.java)
    }

    /**
     * These services stay null until assigned. The methods below cast them to their Impl classes,
     * so they must be those types.
     */
    var tableService: TableService? = null
    var mealService: MealService? = null
    var menuService: MenuService? = null
    var userService: UserService? = null
    var orderService: OrderService? = null
    var navigationView: NavigationView? = null

    fun checkIsNotificationAllowd(): Boolean {
        var isNotificationAllowed = false
        // From API 33 posting notifications needs the runtime permission. Older versions only have
        // the app-level notification setting to check.
        isNotificationAllowed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        } else
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        return isNotificationAllowed
    }

    /**
     * navigationView and the services used must be set before this is called. A badge is filled
     * only for menu entries present in the current menu, and its action view must be a TextView.
     */
    fun countItems() {
        val startTime = System.currentTimeMillis()

        if (navigationView!!.menu.findItem(R.id.menu_orders) != null) {
            val counter =
                navigationView!!.menu.findItem(R.id.menu_orders).actionView as TextView
            counter.text = (orderService as OrderServiceImpl).getActiveOrderCount().toString()
            counter.gravity = Gravity.CENTER_VERTICAL
        }
        if (navigationView!!.menu.findItem(R.id.menu_onlinestore) != null) {
            val counter =
                navigationView!!.menu.findItem(R.id.menu_onlinestore).actionView as TextView
            counter.text = (orderService as OrderServiceImpl).getNewOnlineOrdersCount().toString()
            counter.gravity = Gravity.CENTER_VERTICAL
        }
        if (navigationView!!.menu.findItem(R.id.menu_tableorders) != null) {
            val counter =
                navigationView!!.menu.findItem(R.id.menu_tableorders).actionView as TextView
            counter.text = (tableService as TableServiceImpl).getActiveTableCount().toString()
            counter.gravity = Gravity.CENTER_VERTICAL
        }
        if (navigationView!!.menu.findItem(R.id.menu_mealman) != null) {
            val counter =
                navigationView!!.menu.findItem(R.id.menu_mealman).actionView as TextView
            counter.text = (mealService as MealServiceImpl).getTableSize().toString()
            counter.gravity = Gravity.CENTER_VERTICAL
        }
        if (navigationView!!.menu.findItem(R.id.menu_menuman) != null) {
            val counter =
                navigationView!!.menu.findItem(R.id.menu_menuman).actionView as TextView
            counter.text = (menuService as MenuServiceImpl).getTableSize().toString()
            counter.gravity = Gravity.CENTER_VERTICAL
        }
        val userList = (userService as UserServiceImpl).getUserList()
        // Kitchen, admin and remote accounts are left out of the user badge. Only the size of the
        // list is used.
        val justIndividualUsers = userList.filter {
            it.roleCode != Constants.RoleCode.KITCHEN.description &&
                    it.roleCode != Constants.RoleCode.ADMIN.description &&
                    it.roleCode != Constants.RoleCode.REMOTE.description
        }.map { it.role }
        if (navigationView!!.menu.findItem(R.id.menu_userman) != null) {
            val counter =
                navigationView!!.menu.findItem(R.id.menu_userman).actionView as TextView
            counter.text = justIndividualUsers.size.toString()
            counter.gravity = Gravity.CENTER_VERTICAL
        }

        val endTime = System.currentTimeMillis()
        val duration = endTime - startTime
        log.info("robin countItems" + "${duration}ms")
    }

    /**
     * Builds the print cart for an order from the items of lastUpdatedTable, or from only the
     * items it adds over currentTable when this is an item-adding update.
     */
    fun createQuickList(
        lastUpdatedTable: Order,
        currentTable: Order,
        cloudRequestType: Int,
    ) {
        // The shared print list is cleared first, so after each call it holds only this order's
        // items.
        AppData.ORDER_CART_ITEM_LIST_FOR_PRINT.clear()
        var newOnes: MutableList<Order.OrderItem> = mutableListOf()
        // An order passed in without items has them loaded by its id.
        val updateItemList: List<Order.OrderItem> =
            if (lastUpdatedTable.orderItemList.size == 0) {
                (orderService as OrderServiceImpl).getOrderItemListByOrderId(
                    lastUpdatedTable.id
                )
            } else {
                lastUpdatedTable.orderItemList
            }

        var lastEditHistory: Order.EditHistory? = null
        try {
            val tmp =
                (orderService as OrderServiceImpl).getOrderEditHistoryList(lastUpdatedTable)
            // An empty history list throws here and lands in the catch, so lastEditHistory stays
            // null, the same as when the lookup itself fails.
            lastEditHistory = tmp[tmp.size - 1]
            log.info(
                "ServiceUserActivity" + " createQuickList -> EditHistory -> " + lastEditHistory
            )
        } catch (e: java.lang.Exception) {
            log.info("ServiceUserActivity" + " createQuickList -> EditHistory Bulunamadı")
        }
        // Only a table-order update with items on both sides is narrowed to the merged items. With
        // an edit history present, the merge runs only when the last entry is ORDER_ADDED. With no
        // history, it always runs.
        if (cloudRequestType == Constants.CloudRequestType.UPDATE_TABLE_ORDER.code
            && updateItemList.isNotEmpty() && currentTable.orderItemList.isNotEmpty()
        ) {
            if (lastEditHistory != null) {
                if (lastEditHistory.detailCode == Constants.OrderDetailCode.ORDER_ADDED.code) {
                    newOnes = mergeOrderItemsForPrint(
                        updateItemList,
                        currentTable.orderItemList
                    )
                }
            } else {
                newOnes = mergeOrderItemsForPrint(
                    updateItemList,
                    currentTable.orderItemList
                )
            }
        }
        // If no merge ran or the merge found nothing, every item of the updated order goes to
        // print.
        val forStateList = newOnes.ifEmpty { updateItemList }
        for (orderItem in forStateList) {
            val orderCartItem = OrderCartItem()
            val orderContentDetail = OrderContentDetail()
            val orderProduct = OrderProduct()
            if (orderItem.type == 1) {
                orderProduct.type = 1
                orderProduct.`object` = (mealService as MealServiceImpl).getMeal(
                    orderItem.itemId
                )
            } else {
                orderProduct.type = 0
                orderProduct.`object` = (menuService as MenuServiceImpl).getMenu(
                    orderItem.itemId
                )
            }
            val orderContentItems: MutableList<OrderContentDetail.ContentItem> = mutableListOf()
            for (orderItemProduct in orderItem.orderItemProductList) {
                val orderContentItem = OrderContentDetail.ContentItem()
                orderContentItem.itemId = orderItemProduct.propItemId

                // Content items are unique by propItemId. Product entries come first, then options
                // that add new ids, and the first-seen order is kept.
                if (orderContentItems.all { it.itemId != orderContentItem.itemId }) {
                    orderContentItems.add(orderContentItem)
                }
            }
            for (orderItemOption in orderItem.orderItemOptionList) {
                val orderContentItem = OrderContentDetail.ContentItem()
                orderContentItem.itemId = orderItemOption.propItemId
                if (orderContentItems.all { it.itemId != orderContentItem.itemId }) {
                    orderContentItems.add(orderContentItem)
                }
            }
            for (orderContentItem in orderContentItems) {
                val contentOptions: MutableList<OrderContentDetail.ContentItem.ContentOptions> =
                    mutableListOf()
                // This throws if the option list is null. Each content item collects only the
                // options whose propItemId matches its own.
                for (propOption in orderItem.orderItemOptionList!!) {
                    if (orderContentItem.itemId == propOption.propItemId) {
                        val contentOption =
                            OrderContentDetail.ContentItem.ContentOptions()
                        contentOption.propName = propOption.propName
                        if (orderItem.type == 1) {
                            contentOption.propPrice = propOption.propPrice
                        } else {
                            contentOption.propPrice = propOption.propPrice
                        }
                        contentOption.propType = propOption.propType
                        contentOptions.add(contentOption)
                    }
                }

                orderContentItem.contentOptions = contentOptions
                val contentProducts: MutableList<OrderContentDetail.ContentItem.ContentProducts> =
                    mutableListOf()
                for (propProduct in orderItem.orderItemProductList!!) {
                    if (orderContentItem.itemId == propProduct.propItemId) {
                        val contentProduct =
                            OrderContentDetail.ContentItem.ContentProducts()
                        contentProduct.extraPrice = propProduct.extraPrice
                        contentProduct.meal = (mealService as MealServiceImpl).getMeal(
                            propProduct.mealId
                        )
                        contentProducts.add(contentProduct)
                    }
                }
                orderContentItem.contentProducts = contentProducts
            }
            orderContentDetail.contentItems = orderContentItems
            orderCartItem.orderProduct = orderProduct
            orderCartItem.orderContentDetail = orderContentDetail
            orderCartItem.position = orderItem.position
            // Quantities are held in thousandths. The main quantity leaves out ikram and zayi, so
            // quantity 3000 with ikram 1000 and zayi 0 gives 2.
            orderCartItem.mainquantity =
                (orderItem.quantity - orderItem.ikram - orderItem.zayi) / 1000
            orderCartItem.quantity = orderItem.quantity / 1000
            orderCartItem.paidquantity = orderItem.paidQuantity / 1000
            orderCartItem.readyquantity = orderItem.readyQuantity / 1000
            orderCartItem.ikramquantity = orderItem.ikram / 1000
            orderCartItem.zayiquantity = orderItem.zayi / 1000
            if (orderItem.type == 1) {
                // This throws if no meal exists for this item and history id.
                val tempMeal1 = (mealService as MealServiceImpl).getMealFromHistory(
                    orderItem.itemId,
                    orderItem.itemHistoryId
                )!!
                var totalOptionPrice = 0.0
                for (opt in orderItem.orderItemOptionList ?: emptyList()) {
                    // For meals each option price is divided by 100 before summing, so 250 adds
                    // 2.5.
                    totalOptionPrice += opt.propPrice / 100.0
                }
                // The unit price times the scaled quantity, divided by 1000. A price of 25 with
                // quantity 2000 gives 50.0.
                orderCartItem.totalPrice = (tempMeal1.price * orderItem.quantity) / 1000.0
                orderCartItem.totaldiscountPrice =
                    (tempMeal1.discountPrice * orderItem.quantity) / 1000.0
                orderCartItem.unitPrice = tempMeal1.price
                orderCartItem.unitdiscountPrice = tempMeal1.discountPrice
                orderCartItem.unitoptionPrice = totalOptionPrice
                var finalQuantity = orderItem.quantity
            } else {
                val tempMenu = (menuService as MenuServiceImpl).getMenuFromHistory(
                    orderItem.itemId,
                    orderItem.itemHistoryId
                )!!
                var totalOptionPrice = 0.0
                // For menus the unit option price adds option prices and product extra prices as
                // stored.
                for (opt in orderItem.orderItemOptionList ?: (emptyList())) {
                    totalOptionPrice += opt.propPrice
                }
                for (product in orderItem.orderItemProductList ?: (emptyList())) {
                    totalOptionPrice += product.extraPrice
                }
                orderCartItem.totalPrice = (tempMenu.price * orderItem.quantity) / 1000.0
                orderCartItem.totaldiscountPrice =
                    (tempMenu.discountPrice * orderItem.quantity) / 1000.0
                orderCartItem.unitPrice = tempMenu.price
                orderCartItem.unitdiscountPrice = tempMenu.discountPrice
                orderCartItem.unitoptionPrice = totalOptionPrice
                var finalQuantity = orderItem.quantity
            }
            AppData.ORDER_CART_ITEM_LIST_FOR_PRINT.add(orderCartItem)
        }
    }

    fun detachFragments() {
        val fragments: List<Fragment> =
            supportFragmentManager.fragments
        // Every fragment of the support manager is removed, whatever its state. Commits are
        // asynchronous, so the removals have not happened yet when this loop ends.
        for (fragment in fragments) {
            if (fragment != null) {
                // Each fragment is removed in its own transaction
                supportFragmentManager.beginTransaction().remove(fragment).commit()
            }
        }

        // The settings screen lives in the platform fragment manager, not the support one. It is
        // detached there rather than removed.
        val settingsFragment =
            fragmentManager.findFragmentByTag("preferenceFragment")
        if (settingsFragment != null)
            fragmentManager.beginTransaction().detach(settingsFragment).commit()
    }
}
