package com.fenmeria.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.view.Menu
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceFragmentCompat.OnPreferenceStartFragmentCallback
import com.google.android.material.navigation.NavigationView
import com.google.firebase.database.FirebaseDatabase
import com.fenmeria.activity.onlineorders.OnlineSettingsActivity
import com.fenmeria.cashObserver.CashRefreshObserver
import com.fenmeria.cashObserver.ChatObserver
import com.fenmeria.cashObserver.CloudAdmonitionObserver
import com.fenmeria.cashObserver.CloudSyncActivityObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.NotificationWarnObserver
import com.fenmeria.cashObserver.WaiterActionObserver
import com.fenmeria.cloud.dagger.AppComponent
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.ReposException
import com.fenmeria.model.User
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.MealService
import com.fenmeria.services.MenuService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PaymentServiceImpl
import com.fenmeria.services.PrinterSelectionService
import com.fenmeria.services.PropertyService
import com.fenmeria.services.ReportCloudTableServiceImpl
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.SystemStatusServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.fenmeria.util.VoteHelper
import com.fenmeria.util.printer.PrinterSelectionCloudHelper
import com.reposkitchen.R
import com.squareup.otto.Bus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer

import jxl.biff.IntegerHelper
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CashierUserActivity : IdleStateCheckFragmentAppCompactActivity(), NavigationView.OnNavigationItemSelectedListener, WaiterActionObserver,
    CashRefreshObserver, CloudSyncActivityObserver, ChatObserver, CloudAdmonitionObserver, NotificationWarnObserver, InternetConnectionObserver,
    OnPreferenceStartFragmentCallback {
    lateinit var navigationView: NavigationView
    lateinit var drawer: DrawerLayout
    lateinit var toolbar: Toolbar
    lateinit var menuService: MenuService
    lateinit var tableService: TableService
    lateinit var orderService: OrderService
    lateinit var settingsService: SettingsService
    lateinit var propertyService: PropertyService
    lateinit var paymentService: PaymentServiceImpl
    lateinit var mealService: MealService
    lateinit var usercurrent: User
    lateinit var userService: UserService
    var mailIntent: Intent? = null
    var sorunOneriMsg = ""
    var reportWithChat = true
    lateinit var progressDialog: ProgressDialog
    lateinit var llpremium: LinearLayout
    lateinit var txtpremium: TextView
    lateinit var cashierMenu: Menu
    lateinit var busWrapper: KitchenBusWrapper
    lateinit var systemStatusService: SystemStatusServiceImpl
    lateinit var cloudOperationService: CloudOperationService
    lateinit var restaurantDataService: RestaurantDataService
    lateinit var printerSelectionService: PrinterSelectionService
    lateinit var printerSelectionCloudHelper: PrinterSelectionCloudHelper
    val mMessageReceiver = LoginMessageReceiver(this, 4)
    val handler = WaiterHandler(this, 4)
    var isAlerted = false

    fun checkForPrint(order: Order, commandId: Int) {
        // Each branch prints and returns only when the current user holds the matching
        // authorization. An unauthorized user, or a command code not listed here, gets no print.
        when (commandId) {
            Constants.CloudRequestType.QUICKORDER_INSERT.code, Constants.CloudRequestType.QUICKORDER_UPDATE.code -> {
                if ((userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.code, AppData.user.id)) {
                    // Quick orders always print to both targets. The other order types follow the
                    // AppData cash and kitchen flags for their event.
                    print(order, true, true)
                    return
                }
            }
            Constants.CloudRequestType.INSERT_TABLE_ORDER.code, Constants.CloudRequestType.UPDATE_TABLE_ORDER.code -> {
                if ((userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.code, AppData.user.id)) {
                    print(order, AppData.isPrintEnableWhenOrderCash, AppData.isPrintEnableWhenOrderKitchen)
                    return
                }
            }
            Constants.CloudRequestType.PAYMENT.code -> {
                if ((userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.code, AppData.user.id)) {
                    print(order, AppData.isPrintEnableWhenPaymentCash, AppData.isPrintEnableWhenPaymentKitchen)
                    return
                }
            }
            Constants.CloudRequestType.REQUESTEDPAYMENT.code -> {
                if ((userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.code, AppData.user.id)) {
                    print(order, AppData.isPrintEnableWhenRequestedCash, AppData.isPrintEnableWhenRequestedKitchen)
                    return
                }
            }
        }

        return
    }

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(CashierUserActivity::class.java)

        @JvmStatic
        fun isNetworkActive(): Boolean? {
            return Util.isNetworkActive(IntegerHelper.get().applicationContext)
        }

        @JvmStatic
        var timer: Timer? = null

        @JvmStatic
        fun getWifiName(activity: CashierUserActivity): String? {
            val wifiManager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (wifiManager.isWifiEnabled) {
                val wifiInfo = wifiManager.connectionInfo
                if (wifiInfo != null) {
                    val state = WifiInfo.getDetailedStateOf(wifiInfo.supplicantState)
                    // OBTAINING_IPADDR counts as connected, so the SSID is returned while the
                    // address is still being assigned. On Android the SSID usually comes wrapped
                    // in double quotes.
                    if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                        return wifiInfo.ssid
                    }
                }
            }
            // Returns null when Wi-Fi is off, no connection info is available, or the supplicant
            // is in any other state.
            return null
        }

        @JvmStatic
        fun unCheckAllMenuItems(menu: Menu) {
            // Only leaf items are unchecked. An item that owns a submenu is recursed into and
            // keeps its own checked state.
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                if (item.hasSubMenu()) {
                    unCheckAllMenuItems(item.subMenu!!)
                } else {
                    item.isChecked = false
                }
            }
        }

        // Copies the items of the first list that are missing from the second list or whose quantity grew;
        // a grown item gets the difference as its quantity.
        @JvmStatic
        fun mergeOrderItemsForPrint(orderItems: List<*>, printedItems: List<*>): ArrayList<Order.OrderItem> {
            // Worked example: order {A×5, B×2, C×1} against printed {A×3, B×2} gives {A×2, C×1}. A
            // grew by 2, B is unchanged and is dropped, C was never printed. An item whose
            // quantity fell (order 2, printed 3) is dropped too.
            val localArrayList = ArrayList<Order.OrderItem>()
            // The unchecked casts fail only while iterating, with a ClassCastException, if either
            // list holds something other than Order.OrderItem.
            for (orderItem in orderItems as List<Order.OrderItem>) {
                var merge = true
                var quantity = 0
                // Items are matched by itemId, not orderItemId. If several printed items share an
                // itemId, any equal or smaller match drops the item, and the last growing match
                // sets the difference.
                for (printedItem in printedItems as List<Order.OrderItem>) {
                    if (orderItem.itemId == printedItem.itemId) {
                        if (orderItem.quantity != printedItem.quantity) {
                            quantity = orderItem.quantity - printedItem.quantity
                            // A grown quantity skips the merge = false below, so the item stays in
                            // with only the difference.
                            if (quantity >= 0) {
                                continue
                            }
                        }
                        merge = false
                    }
                }
                if (merge) {
                    val item = Order.OrderItem()
                    item.itemId = orderItem.itemId
                    item.orderId = orderItem.orderId
                    item.orderItemId = orderItem.orderItemId
                    item.itemHistoryId = orderItem.itemHistoryId
                    item.orderItemOptionList = orderItem.orderItemOptionList
                    item.orderItemProductList = orderItem.orderItemProductList
                    // Zero means no printed match changed the count, so the full ordered quantity
                    // is used.
                    if (quantity != 0) {
                        item.quantity = quantity
                    } else {
                        item.quantity = orderItem.quantity
                    }
                    item.setCompleted(orderItem.completed)
                    item.setPrintable(orderItem.printable)
                    item.setIkram(orderItem.ikram)
                    item.setZayi(orderItem.zayi)
                    item.position = orderItem.position
                    item.setProfit(orderItem.profit)
                    item.paidQuantity = orderItem.paidQuantity
                    item.setReadyQuantity(orderItem.readyQuantity)
                    item.productOrigin = orderItem.productOrigin
                    item.type = orderItem.type
                    item.type = orderItem.type
                    localArrayList.add(item)
                }
            }
            return localArrayList
        }

        @JvmStatic
        fun sendCustomMail(date: Date): Intent {
            SimpleDateFormat("yyyyMMddHHmmss").format(date)
            val intent = Intent("android.intent.action.SEND")
            // The constant "kitchenPlay" is compared against the flavor descriptions. The store
            // address is used only when it matches a BUPOS flavor and neither REPOS flavor; every
            // other case gets the dining address.
            val mailAddress = if ("kitchenPlay" != Constants.FlavorType.REPOS.description
                && "kitchenPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
                && ("kitchenPlay" == Constants.FlavorType.BUPOS.description
                        || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description)) {
                "info@store-app.example;"
            } else {
                "info@dining-app.example;"
            }
            try {
                intent.putExtra("android.intent.extra.EMAIL", arrayOf<String?>(mailAddress))
                intent.putExtra("android.intent.extra.SUBJECT", LoginActivity.getStringResources().getString(R.string.joinUsMailTitle))
                intent.type = "message/rfc822"
                val policyBuilder = StrictMode.VmPolicy.Builder()
                // Installing an empty VM policy replaces any policy set earlier. This drops all
                // StrictMode VM checks for the rest of the process, not just for this intent.
                StrictMode.setVmPolicy(policyBuilder.build())
                return intent
            } catch (e: Throwable) {
                log.error("sendMail error. $e")
                throw e
            }
        }
    }

    override fun OnCreateWithIdleState(bundle: Bundle?) {
        var component: AppComponent = AppData.mainApplication.component
        settingsService = (component as DaggerAppComponent).settingsService
        component = AppData.mainApplication.component
        (component as DaggerAppComponent).playStoreHistoryService
        var component2 = AppData.mainApplication.component
        userService = (component2 as DaggerAppComponent).userService
        component2 = AppData.mainApplication.component
        propertyService = (component2 as DaggerAppComponent).propertyService
        component2 = AppData.mainApplication.component
        (component2 as DaggerAppComponent).recordDbOperationService
        component2 = AppData.mainApplication.component
        mealService = (component2 as DaggerAppComponent).mealService
        component2 = AppData.mainApplication.component
        menuService = (component2 as DaggerAppComponent).menuService
        component2 = AppData.mainApplication.component
        systemStatusService = (component2 as DaggerAppComponent).systemStatusService
        component2 = AppData.mainApplication.component
        tableService = (component2 as DaggerAppComponent).tableService
        component2 = AppData.mainApplication.component
        paymentService = (component2 as DaggerAppComponent).paymentService
        component2 = AppData.mainApplication.component
        val surveyService = (component2 as DaggerAppComponent).surveyService
        component2 = AppData.mainApplication.component
        (component2 as DaggerAppComponent).providegetReportCloudTableServiceProvider.get() as ReportCloudTableServiceImpl
        component2 = AppData.mainApplication.component
        orderService = (component2 as DaggerAppComponent).orderService
        component2 = AppData.mainApplication.component
        cloudOperationService = (component2 as DaggerAppComponent).cloudOperationService
        component2 = AppData.mainApplication.component
        restaurantDataService = (component2 as DaggerAppComponent).restaurantDataService
        component2 = AppData.mainApplication.component
        printerSelectionService = (component2 as DaggerAppComponent).printerSelectionService
        printerSelectionCloudHelper = PrinterSelectionCloudHelper()
        // Taken before the layout is set, so the logged duration covers view setup and initial
        // navigation.
        val startDate = System.currentTimeMillis()
        ScreenOrientationManager.setScreenOrientaion(this)
        setContentView(R.layout.activity_user_cashier)

        navigationView = findViewById<NavigationView>(R.id.navigation_view)

        toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)

        drawer = findViewById<DrawerLayout>(R.id.drawer)
        val drawerToggle = WaiterDrawerToggle(this, this, drawer, toolbar, 1)

        drawer.addDrawerListener(drawerToggle)
        drawerToggle.syncState()

        // When "kitchenPlay" matches none of the flavor descriptions, no menu is inflated and the
        // drawer stays empty after this clear.
        navigationView.menu.clear()
        when ("kitchenPlay") {
            Constants.FlavorType.REPOS_PLAY_STORE.description, Constants.FlavorType.REPOS.description -> {
                navigationView.inflateMenu(R.menu.menu_items_cashier)
            }
            Constants.FlavorType.BUPOS_PLAY_STORE.description, Constants.FlavorType.BUPOS.description -> {
                navigationView.inflateMenu(R.menu.menu_items_cashier_marketpos)
            }
        }
        navigationView.setNavigationItemSelectedListener(this)

        navigationView.setCheckedItem(R.id.menu_quickorders)

        // A null tint list shows the menu icons in their own colors instead of the theme tint.
        navigationView.itemIconTintList = null

        // Must run after the menu is inflated, because it looks up menu_dayend in that menu.
        checkDayEndState()

        busWrapper = KitchenBusWrapper(Bus())
        val mDatabase = FirebaseDatabase.getInstance()

        val sdk = Build.VERSION.SDK_INT
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener {
            val height = window.decorView.height

            // Hide the soft keyboard of the shown fragment once the window shrinks below its first height
            if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
                if (CashierMainFragmentMainActivity.initialHeight > height) {
                    val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
                    if (fragment is ChangeFragment) {
                        fragment.hideSoftKeyboard()
                    }
                }
            }
        }

        // Together these bounds admit only API 11 and 12 (HONEYCOMB and HONEYCOMB_MR1). On any
        // other SDK the listener does nothing.
        KeyboardVisibilityEvent.setEventListener(this) { isOpen ->
            if (sdk >= Build.VERSION_CODES.HONEYCOMB && sdk < Build.VERSION_CODES.JELLY_BEAN) {
                if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    if (isOpen) {
                        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
                        if (fragment is ChangeFragment) {
                            fragment.hideSoftKeyboard()
                        }
                    }
                }
            }
        }

        // AppData.isOnlineOrderActive is overwritten only when the setting exists; otherwise its
        // current value is kept.
        if ((settingsService as SettingsServiceImpl).getValue("ONLINE_ORDERS") != null) {
            AppData.isOnlineOrderActive = (settingsService as SettingsServiceImpl).getValue("ONLINE_ORDERS")
        }

        // Open the screen asked for by the starting intent, otherwise the default menu
        val intent = intent
        val bundleX = intent.extras
        // Extras are checked in this order and the first match wins. A missing key reads as 0,
        // null or false, so an intent whose extras match none of these falls through to the
        // default-menu rule.
        if (bundleX != null) {
            if (bundleX.getInt("market") == 1) {
                // 28 is also the screen shown for an order-size alert below.
                displayView(28)
            } else if (bundleX.getInt("onlinelogin") == 1) {
                // The settings activity is started on top, and a default view is still loaded
                // underneath it.
                startActivity(Intent(this, OnlineSettingsActivity::class.java))
                if (AppData.defaultMenu == 0) {
                    displayView(8)
                } else {
                    displayView(11)
                }
            } else if (bundleX.getString("OrderSizeAlert") == "true") {
                displayView(28)
            } else if (bundleX.getInt("onlinelogin") == 1) {
                displayView(17)
            } else if (bundleX.getInt("exitys") == 1) {
                displayView(8)
            } else if (bundleX.getBoolean("goUrl")) {
                // Set before displayView so the screen it opens sees online order tracing enabled.
                AppData.isOnlineTraceOrderEnable = true
                displayView(0)
            } else if (bundleX.getInt("DayStart") == 1) {
                // The day is started before the default view is shown.
                doStartOrEndOfDay(true, null)
                if (AppData.defaultMenu == 0) {
                    displayView(8)
                } else {
                    displayView(11)
                }
            } else if (bundleX.getInt("goSettings") == 1) {
                displayView(2)
            } else if (bundleX.getInt("goHelp") == 1) {
                displayView(12)
            } else if (bundleX.getInt("customerManagement") == 1) {
                displayView(9)
            } else if (bundleX.getString("Type") == "Notification_TableOrder") {
                displayView(11)
            } else if (bundleX.getString("Type") == "Notification_OnlineOrder") {
                displayView(17)
            } else if (bundleX.getString("Type") == "Notification_OnlineCashOrder") {
                displayView(0)
            } else if (AppData.defaultMenu == 0) {
                displayView(8)
            } else {
                displayView(11)
            }
        } else {
            if (AppData.defaultMenu == 0) {
                displayView(8)
            } else {
                displayView(11)
            }
        }


        VoteHelper(this).checkVoteDialogEnable()
        val endDate = System.currentTimeMillis()
        log.info("alex onCreate" + (endDate - startDate) + "ms")

    }



    fun checkDayEndState() {
        try {
            // Reads the day state from systemStatusService, so that service must already be
            // assigned.
            val systemStatus = systemStatusService.systemStatus
            // Label rule: no start of day means "day start". A start with no end, or a start at or
            // after the last end, means the day is open and shows "day end". A start before the
            // end means the day is closed and shows "day start".
            if (systemStatus.startOfDay == null) {
                navigationView.menu.findItem(R.id.menu_dayend).title = LoginActivity.getStringResources().getString(R.string.menu_daystart)
            } else if (systemStatus.endOfDay == null || !systemStatus.startOfDay.before(systemStatus.endOfDay)) {
                navigationView.menu.findItem(R.id.menu_dayend).title = LoginActivity.getStringResources().getString(R.string.menu_dayend)
            } else {
                navigationView.menu.findItem(R.id.menu_dayend).title = LoginActivity.getStringResources().getString(R.string.menu_daystart)
            }
        } catch (e: ReposException) {
            e.printStackTrace()
        }

    }



}
