package com.fenmeria.activity

import android.app.AlertDialog
import android.content.pm.PackageManager
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.navigation.NavigationView
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderContentDetail
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem.ContentProducts
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.cashObserver.CashRefreshObserver
import com.fenmeria.cashObserver.ChatObserver
import com.fenmeria.cashObserver.CloudAdmonitionObserver
import com.fenmeria.cashObserver.CloudSyncActivityObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.NotificationWarnObserver
import com.fenmeria.cashObserver.WaiterActionObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.CloudRequestType
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.model.Constants.OrderDetailCode
import com.fenmeria.model.Constants.RoleCode
import com.fenmeria.model.Constants.UserAuthorizations
import com.fenmeria.model.MealHistory
import com.fenmeria.model.MenuHistory
import com.fenmeria.model.Order
import com.fenmeria.model.User
import com.fenmeria.services.MealService
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuService
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.LoggerUtil
import com.reposkitchen.BuildConfig
import com.reposkitchen.R
import java.util.ArrayList

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ServiceUserActivity : IdleStateCheckFragmentAppCompactActivity(),
    NavigationView.OnNavigationItemSelectedListener,
    CashRefreshObserver, WaiterActionObserver,
    CloudSyncActivityObserver, ChatObserver, CloudAdmonitionObserver,
    InternetConnectionObserver, NotificationWarnObserver,
    PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    lateinit var userService: UserService
    lateinit var settingsService: SettingsService
    lateinit var orderService: OrderService
    lateinit var menuService: MenuService
    lateinit var mealService: MealService
    lateinit var navigationView: NavigationView
    lateinit var tableService: TableService
    companion object {
        @JvmField
        val logger = LoggerUtil(ServiceUserActivity::class.java)
        @JvmField
        val log: Logger = LoggerFactory.getLogger(ServiceUserActivity::class.java)
    }

    /**
     * The print flags depend on the request type. An authorized quick order insert or update
     * always prints to both cash and kitchen, while table order events use the AppData flags for
     * that event. Any other status prints nothing.
     */
    fun checkForPrint(order: Order?, status: Int) {

        if (status == CloudRequestType.QUICKORDER_INSERT.code || status == CloudRequestType.QUICKORDER_UPDATE.code) {
            if ((userService as UserServiceImpl).isUserAuthorized(UserAuthorizations.AUTO_PRINT_QUICKORDER.code, AppData.user.id))
                print(
                    order,
                    true,
                    true
                )
        } else if (status == CloudRequestType.INSERT_TABLE_ORDER.code || status == CloudRequestType.UPDATE_TABLE_ORDER.code) {
            if ((userService as UserServiceImpl).isUserAuthorized(UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.code, AppData.user.id))
                print(
                    order,
                    AppData.isPrintEnableWhenOrderCash,
                    AppData.isPrintEnableWhenOrderKitchen
                )

        } else if (status == CloudRequestType.REQUESTEDPAYMENT.code) {
            if ((userService as UserServiceImpl).isUserAuthorized(UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.code, AppData.user.id)) {

                print(
                    order,
                    AppData.isPrintEnableWhenRequestedCash,
                    AppData.isPrintEnableWhenRequestedKitchen
                )
            }

        } else if (status == CloudRequestType.PAYMENT.code) {
            if ((userService as UserServiceImpl).isUserAuthorized(UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.code, AppData.user.id)) {
                print(
                    order,
                    AppData.isPrintEnableWhenPaymentCash,
                    AppData.isPrintEnableWhenPaymentKitchen
                )
            }

        }

    }

    /**
     * On API 33 and above, posting notifications needs the runtime POST_NOTIFICATIONS permission.
     * Below that, only the app-level notification switch is checked. Both branches return a
     * non-null value.
     */
    fun checkIsNotificationAllowd(): Boolean? {
        return if (android.os.Build.VERSION.SDK_INT
            >= android.os.Build.VERSION_CODES.TIRAMISU
        ) {
            checkSelfPermission("android.permission.POST_NOTIFICATIONS") ==
                    PackageManager.PERMISSION_GRANTED
        } else {
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        }
    }

    fun checkSub() {
        // The start time is used to log how long this method took, in milliseconds.
        val baslangic = System.currentTimeMillis()
        logger.method("checkSub", "start")

        val navigationView = navigationView as NavigationView
        val headerview = navigationView.getHeaderView(0)

        val llpremium: LinearLayout = headerview.findViewById(R.id.llpremium)
        val txtpremium: TextView = headerview.findViewById(R.id.txtpremium)
        // The premium banner stays visible only when the setting is exactly "false". A missing
        // value or any other value hides it.
        if ((settingsService as SettingsServiceImpl).getValue("SUBSCRIBERS_PLAYSTORE") != null && (settingsService as SettingsServiceImpl).getValue(
                "SUBSCRIBERS_PLAYSTORE"
            ) == "false"
        ) {

            if (BuildConfig.FLAVOR == FlavorType.REPOS_PLAY_STORE.description) {
                try {

                    AppData.premiumcurrencycode =
                        (settingsService as SettingsServiceImpl).getValue("premiumcurrencycode")
                    // A non-numeric price throws inside this try. The error is logged and the
                    // label keeps its layout text, but the currency code assigned just before
                    // stays in AppData.
                    AppData.premiumstartprice =
                        (settingsService as SettingsServiceImpl).getValue("premiumstartprice").toDouble()
                    AppData.premiumpromprice =
                        (settingsService as SettingsServiceImpl).getValue("premiumpromprice").toDouble()
                    // A non-zero promotional price wins over the start price. For example, 4.99
                    // with code USD puts "4.99 USD" in place of XXX.
                    val price = if (AppData.premiumpromprice != 0.0) {
                        "${AppData.premiumpromprice} ${AppData.premiumcurrencycode}"
                    } else {
                        "${AppData.premiumstartprice} ${AppData.premiumcurrencycode}"
                    }
                    txtpremium.text = (LoginActivity.stringResources.getString(R.string.gotoPremiumReposwithPrice).replace("XXX",price))
                } catch (e: Throwable) {
                    log.error("ServiceUserActivity -> OnCreateWithIdleState() -> ERROR(3)!! -> " + e.message)
                }

            } else if (BuildConfig.FLAVOR == FlavorType.REPOS.description || BuildConfig.FLAVOR == FlavorType.BUPOS.description) {
                // These two flavors never show the premium banner, whatever the setting says.
                llpremium.visibility = View.GONE

            } else {
                try {
                    AppData.premiumcurrencycode =
                        (settingsService as SettingsServiceImpl).getValue("premiumcurrencycode")
                    AppData.premiumstartprice =
                        (settingsService as SettingsServiceImpl).getValue("premiumstartprice").toDouble()
                    AppData.premiumpromprice =
                        (settingsService as SettingsServiceImpl).getValue("premiumpromprice").toDouble()
                    val price = if (AppData.premiumpromprice != 0.0) {
                        "${AppData.premiumpromprice} ${AppData.premiumcurrencycode}"
                    } else {
                        "${AppData.premiumstartprice} ${AppData.premiumcurrencycode}"
                    }
                    txtpremium.text = (LoginActivity.stringResources.getString(R.string.gotoPremiumMaerketposwithPrice).replace("XXX",price))
                } catch (e: Throwable) {
                    log.error("ServiceUserActivity -> OnCreateWithIdleState() -> ERROR(4)!! -> " + e.message)
                }

            }

        } else {
            llpremium.visibility = View.GONE
        }

        // The listener is set even when the banner is hidden. It has no effect then, because a
        // GONE view takes no clicks.
        llpremium.setOnClickListener(ServiceUserPremiumClickListener(this))

        log.info("jdoe checkSub" + (System.currentTimeMillis() - baslangic) + "ms")
    }

    fun countItems() {
        val baslangic = System.currentTimeMillis()
        // findItem returns null when the menu lacks the item, so each badge is filled only for
        // items that are present.
        if (navigationView.menu.findItem(R.id.menu_orders) != null) {

            val menuItem = navigationView.menu.findItem(R.id.menu_orders).actionView as TextView
            menuItem.text = (orderService as OrderServiceImpl).getActiveOrderCount().toString()
            menuItem.gravity = Gravity.CENTER_VERTICAL
        }
        if (navigationView.menu.findItem(R.id.menu_quickorders) != null) {
            val menuItem = navigationView.menu.findItem(R.id.menu_quickorders).actionView as TextView
            // The quick orders badge is always blanked and shows no count.
            menuItem.text = ""
            menuItem.gravity = Gravity.CENTER_VERTICAL
        }

        //Online store order
        if (navigationView.menu.findItem(R.id.menu_onlinestore) != null) {
            val menuItem = navigationView.menu.findItem(R.id.menu_onlinestore).actionView as TextView
            menuItem.text =
                (orderService as OrderServiceImpl).getNewOnlineOrdersCount().toString()
            menuItem.gravity = Gravity.CENTER_VERTICAL
        }

        if (navigationView.menu.findItem(R.id.menu_tableorders) != null) {
            val menuItem = navigationView.menu.findItem(R.id.menu_tableorders).actionView as TextView
            menuItem.text = (tableService as TableServiceImpl).getActiveTableCount().toString()
            menuItem.gravity = Gravity.CENTER_VERTICAL
        }
        if (navigationView.menu.findItem(R.id.menu_mealman) != null) {
            val menuItem = navigationView.menu.findItem(R.id.menu_mealman).actionView as TextView
            menuItem.text = (mealService as MealServiceImpl).getTableSize().toString()
            menuItem.gravity = Gravity.CENTER_VERTICAL
        }
        if (navigationView.menu.findItem(R.id.menu_menuman) != null) {
            val menuItem = navigationView.menu.findItem(R.id.menu_menuman).actionView as TextView
            menuItem.text = (menuService as MenuServiceImpl).getTableSize().toString()
            menuItem.gravity = Gravity.CENTER_VERTICAL
        }

        val roleList: ArrayList<User.Role> = ArrayList()
        val userList = (userService as UserServiceImpl).userList

        // The cast throws ClassCastException if userList is any other list type.
        for (user in userList as ArrayList<User>) {
            // ADMIN and REMOTE users are left out of the user count. Only the size of roleList is
            // used.
            if (user.roleCode != RoleCode.ADMIN.description && user.roleCode != RoleCode.REMOTE.description)
                roleList.add(user.role)
        }
        if (navigationView.menu.findItem(R.id.menu_userman) != null) {
            val menuItem = navigationView.menu.findItem(R.id.menu_userman).actionView as TextView
            menuItem.text = roleList.size.toString()
            menuItem.gravity = Gravity.CENTER_VERTICAL
        }
        log.info("jdoe countItems" + (System.currentTimeMillis() - baslangic) + "ms")
    }

    fun createQuickList(order: Order?, order2: Order?, status: Int) {
        val logger = log
        // The shared print list is cleared first, so it holds only this order's items once the
        // loop ends.
        AppData.ORDER_CART_ITEM_LIST_FOR_PRINT.clear()
        var tempOrderItemList: MutableList<Order.OrderItem> = ArrayList()
        var orderItemListNew: MutableList<Order.OrderItem> = mutableListOf()
        // An order passed without loaded items is filled from storage by its id. A null order
        // throws here.
        orderItemListNew = if (order!!.orderItemList.size == 0) {
            (orderService as OrderServiceImpl).getOrderItemListByOrderId(order!!.id)
        } else {
            order.orderItemList
        }

        var oeh: Order.EditHistory? = null
        try {
            val list = (orderService as OrderServiceImpl).getOrderEditHistoryList(order)
            // The last entry is the latest edit. An empty list throws here, the exception is
            // caught, and oeh stays null, so the order counts as having no history.
            oeh = list[list.size - 1]
            logger.info("ServiceUserActivity createQuickList -> EditHistory -> " + oeh)
        } catch (e: Exception) {

            logger.info("ServiceUserActivity createQuickList -> EditHistory Bulunamadı")

        }


        // Only a table order update with items on both sides is merged for printing, and order2 is
        // dereferenced only after the first two checks pass. If edit history exists, the merge
        // happens only when the last edit was ORDER_ADDED. In every other case the whole item list
        // is printed.
        if (status == CloudRequestType.UPDATE_TABLE_ORDER.code && orderItemListNew.size > 0 && order2!!.orderItemList.size > 0) {
            if (oeh != null) {
                if (oeh!!.detailCode == OrderDetailCode.ORDER_ADDED.code) {
                    tempOrderItemList = mergeOrderItemsForPrint(orderItemListNew, order2.orderItemList)
                }
            } else {
                tempOrderItemList = mergeOrderItemsForPrint(orderItemListNew, order2.orderItemList)
            }

        }
        // The merged list is used when it is non-empty. Otherwise every item of the order goes to
        // print.
        for (orderItem in if (tempOrderItemList.size > 0) tempOrderItemList else orderItemListNew) {
            val orderCartItem = OrderCartItem()
            val ocd = OrderContentDetail()
            val op = OrderProduct()
            if (orderItem.getType() == 1) {
                op.type = 1
                op.`object` = (mealService as MealServiceImpl).getMeal(orderItem.getItemId())
            } else {
                op.type = 0
                op.`object` = (menuService as MenuServiceImpl).getMenu(orderItem.getItemId())
            }
            val contentItems = ArrayList<OrderContentDetail.ContentItem>()
            // Content items are keyed by propItemId. Products and options that share an id
            // collapse into one entry, and the first one seen wins.
            for (oip in orderItem.getOrderItemProductList()) {
                val ci = OrderContentDetail.ContentItem()
                ci.itemId = oip.getPropItemId()
                var isontentit = false
                for (ci2 in contentItems) {
                    if (ci2.itemId == ci.itemId) {
                        isontentit = true
                        break
                    }
                }
                if (!isontentit) {
                    contentItems.add(ci)
                }
            }

            for (oip in orderItem.getOrderItemOptionList()) {
                val ci = OrderContentDetail.ContentItem()
                ci.itemId = oip.getPropItemId()
                var isontentit = false
                for (ci2 in contentItems) {
                    if (ci2.itemId == ci.itemId) {
                        isontentit = true
                        break
                    }
                }
                if (!isontentit) {
                    contentItems.add(ci)
                }
            }


            // Each content item then gathers every option and product with its id, so duplicates
            // dropped above still appear in the nested lists.
            for (ci in contentItems) {

                val contentOptionsList = ArrayList<ContentItem.ContentOptions>()
                for (oip in orderItem.getOrderItemOptionList()) {
                    if (ci.itemId == oip.getPropItemId()) {
                        val co = ContentItem.ContentOptions()

                        co.propName = oip.getPropName()



                        if (orderItem.getType() == 1) {
                            co.propPrice = oip.getPropPrice()
                        } else {

                            co.propPrice = oip.getPropPrice()
                        }

                        co.propType = oip.getPropType()


                        contentOptionsList.add(co)
                    }
                }
                ci.contentOptions = contentOptionsList
                val contentProductList = ArrayList<ContentProducts>()
                for (oip in orderItem.getOrderItemProductList()) {
                    if (ci.itemId == oip.getPropItemId()) {
                        val cp = ContentProducts()
                        cp.extraPrice = oip.getExtraPrice()
                        cp.meal = (mealService as MealServiceImpl).getMeal(oip.getMealId())
                        contentProductList.add(cp)
                    }
                }
                ci.contentProducts = contentProductList
            }
            ocd.contentItems = contentItems
            orderCartItem.orderProduct=op
            orderCartItem.orderContentDetail=ocd
            orderCartItem.position=orderItem.position
            // Quantities are stored in thousandths, so 2500 means 2.5 units. The main quantity
            // leaves out the ikram and zayi parts: 3000 ordered with 1000 ikram and 0 zayi gives
            // 2.
            orderCartItem.mainquantity=((orderItem.quantity-orderItem.ikram-orderItem.zayi)/1000)
            orderCartItem.quantity = (orderItem.quantity/1000)
            orderCartItem.paidquantity=(orderItem.paidQuantity/1000)
            orderCartItem.readyquantity = (orderItem.readyQuantity/1000)
            orderCartItem.ikramquantity = (orderItem.ikram/1000)
            orderCartItem.zayiquantity = (orderItem.zayi/1000)


            if (orderItem.getType() == 1) {
                //meal
                val mh: MealHistory = (mealService as MealServiceImpl).getMealFromHistory(
                    orderItem.getItemId(),
                    orderItem.getItemHistoryId()
                )
                var optionPrice = 0.0
                for (optionitem in orderItem.getOrderItemOptionList()) {
                    optionPrice += optionitem.getPropPrice() / 100.0
                }
                // The line total scales the history unit price by the thousandths quantity. A
                // price of 12.0 with quantity 2500 gives 30.0, and the discount total uses the
                // same scaling.
                orderCartItem.totalPrice = mh.getPrice() * orderItem.getQuantity() / 1000.0
                orderCartItem.totaldiscountPrice = mh.getDiscountPrice() * orderItem.getQuantity() / 1000.0
                orderCartItem.unitPrice = mh.getPrice()
                orderCartItem.unitdiscountPrice = mh.getDiscountPrice()
                orderCartItem.unitoptionPrice = optionPrice
                orderItem.getQuantity()

            } else {

                val mh: MenuHistory = (menuService as MenuServiceImpl).getMenuFromHistory(
                    orderItem.getItemId(),
                    orderItem.getItemHistoryId()
                )
                var optionPrice = 0.0
                for (optionitem in orderItem.getOrderItemOptionList()) {
                    optionPrice += optionitem.getPropPrice()
                }
                // For menus the unit option price also includes every product's extra price, not
                // just the option prices.
                for (oip in orderItem.getOrderItemProductList()) {
                    optionPrice += oip.getExtraPrice()
                }

                orderCartItem.totalPrice = mh.getPrice() * orderItem.getQuantity() / 1000.0
                orderCartItem.totaldiscountPrice = mh.getDiscountPrice() * orderItem.getQuantity() / 1000.0
                orderCartItem.unitPrice = mh.getPrice()
                orderCartItem.unitdiscountPrice = mh.getDiscountPrice()
                orderCartItem.unitoptionPrice = optionPrice
                orderItem.getQuantity()
            }
            AppData.ORDER_CART_ITEM_LIST_FOR_PRINT.add(orderCartItem)
        }
    }

    fun detachFragments() {
        val supportFragmentManager: List<Fragment> =
            getSupportFragmentManager().getFragments() as List<Fragment>
        // Each support fragment is removed in its own transaction. commit() is asynchronous, so
        // the fragments may still be attached when this method returns.
        for (fragment in supportFragmentManager) {
            if(fragment != null) {
                val ft: FragmentTransaction = getSupportFragmentManager().beginTransaction()
                ft.remove(fragment)
                ft.commit()
            }
        }

        // The framework preference fragment is only detached, not removed, so it stays in its
        // manager under the tag "preferenceFragment".
        val fragment: android.app.Fragment? = fragmentManager.findFragmentByTag("preferenceFragment")
        if(fragment != null)
            fragmentManager.beginTransaction()
                .detach(fragment)
                .commit()


    }

    fun dialogChangeFragment() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val view=layoutInflater.inflate(R.layout.dialog_2button, null)
        builder.setView(view)
        val message = view.findViewById<TextView>(R.id.txtMessage)
        val confirmButton = view.findViewById<Button>(R.id.confirm_button)
        val cancelButton=view.findViewById<Button>(R.id.cancel_button)
        // Button and message texts come from LoginActivity.stringResources, not from this
        // activity's own resources.
        confirmButton.text = LoginActivity.stringResources.getString(R.string.ok)
        cancelButton.text = LoginActivity.stringResources.getString(R.string.cancel)
        message.text = LoginActivity.stringResources.getString(R.string.Alert_Cancel_Message)

        val dialog = builder.create()
        // The confirm and cancel buttons each get a listener built from the dialog, so it must be
        // created before either listener is set.
        confirmButton.setOnClickListener(ServiceDialogClickListener(dialog))
        cancelButton.setOnClickListener(DialogDismissListener(dialog))
        dialog.show()
    }
}
