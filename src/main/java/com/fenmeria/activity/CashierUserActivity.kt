/*
 * Runs the cashier device's main screen. Drawer entries and starting-intent extras become position
 * numbers, which displayView maps to a fragment in frame_container; AppData.fragmentPos keeps the
 * choice so onBackPressed can route Back. onResume makes this activity the only member of each
 * AppData observer list, so cloud, chat, connection and waiter events reach its observer
 * overrides, and onPause and onStop undo the bus, receiver and screen saver timer it sets up.
 * Cloud order changes go through onDataChangedFromCloud to createQuickList, which fills the print
 * list, and then to checkForPrint, which prints in the background. Day start and end update the
 * system status, the tables and a setting queued for the cloud.
 */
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
import com.fenmeria.services.OttoBusWrapper
import com.squareup.otto.Bus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import android.Manifest
import android.content.pm.PackageManager
import android.view.Gravity
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderContentDetail
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.TableServiceImpl
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.preference.PreferenceFragmentCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.activity.customermanagement.CustomerManagementFragment
import com.fenmeria.activity.expensemanagement.ExpenseManagementFragment
import com.fenmeria.activity.general.AboutFragment
import com.fenmeria.activity.general.HelpFragment
import com.fenmeria.activity.general.TableRezervationFragment
import com.fenmeria.activity.mealmanagement.MealManagementFragment
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.report.ReportFragment
import com.fenmeria.activity.settings.CashUserSettingsFragment
import com.fenmeria.activity.stockmanagement.StockStatusFragment
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.services.PreferenceServiceImpl
import com.fenmeria.util.GuiUtil
import com.reposkitchen.BuildConfig
import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.model.CloudOperation
import com.fenmeria.util.IOnBackPressed
import de.hdodenhof.circleimageview.CircleImageView
import java.util.TimerTask
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.fenmeria.services.CallPopupService
import com.fenmeria.services.InternetConnectivityService
import com.fenmeria.util.addActionToSnackbar
import android.text.Html
import android.text.Spannable
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioGroup
import androidx.core.view.GravityCompat
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import com.fenmeria.util.GmailHelper
import com.fenmeria.util.SharedClickListener
import com.fenmeria.util.cloudoperationsdialog.CloudOperationList
import java.util.Locale
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.fenmeria.cloud.ServiceUtil
import com.fenmeria.cloud.AccountProfileActivity
import com.fenmeria.activity.market.ServiceMarketActivity
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.services.ChatDataService
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.util.DeviceUtils
import java.text.DateFormat
import java.util.HashMap
import java.util.TimeZone
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import com.fenmeria.activity.general.CashRegisterScreenSaver
import com.fenmeria.chat.ChatActivity
import com.fenmeria.model.TableModel
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Receives the callbacks that the cloud, chat and connection code sends through the AppData
 * observer lists. Some of them can arrive before onCreateOptionsMenu has stored cashierMenu, and
 * each callback that touches the toolbar menu wraps that access in a catch.
 */
class CashierUserActivity : IdleStateCheckFragmentAppCompactActivity(), NavigationView.OnNavigationItemSelectedListener, WaiterActionObserver,
    CashRefreshObserver, CloudSyncActivityObserver, ChatObserver, CloudAdmonitionObserver, NotificationWarnObserver, InternetConnectionObserver,
    OnPreferenceStartFragmentCallback {
    /**
     * Bound in OnCreateWithIdleState. Its menu depends on the flavor, and countItems,
     * checkDayEndState and showStartOrEndOfDayOperations read its item titles and action views.
     */
    lateinit var navigationView: NavigationView
    /**
     * Opened and closed by onBackPressed and onNavigationItemSelected. It is bound before the
     * drawer toggle that listens to it.
     */
    lateinit var drawer: DrawerLayout
    lateinit var toolbar: Toolbar
    /**
     * These services are pulled from the Dagger component in OnCreateWithIdleState. Several
     * methods cast them to their Impl classes, so an injected service of another implementation
     * fails there with ClassCastException.
     */
    lateinit var menuService: MenuService
    lateinit var tableService: TableService
    lateinit var orderService: OrderService
    lateinit var settingsService: SettingsService
    lateinit var propertyService: PropertyService
    lateinit var paymentService: PaymentServiceImpl
    lateinit var mealService: MealService
    /**
     * Reloaded by username each time the change-password dialog opens. The dialog's buttons read
     * and update this copy, and then pass it to userService.update.
     */
    lateinit var usercurrent: User
    lateinit var userService: UserService
    var mailIntent: Intent? = null
    var sorunOneriMsg = ""
    var reportWithChat = true
    lateinit var progressDialog: ProgressDialog
    /**
     * Bound by manageHeader. Reading this field or txtpremium before the first manageHeader call,
     * which happens in onResume, throws because both are lateinit.
     */
    lateinit var llpremium: LinearLayout
    lateinit var txtpremium: TextView
    /**
     * Assigned at the end of onCreateOptionsMenu. Callbacks that read it before then hit an
     * uninitialized lateinit property and rely on their catch blocks.
     */
    lateinit var cashierMenu: Menu
    /**
     * Created in OnCreateWithIdleState around a fresh Otto Bus. onResume registers this activity
     * on it and onPause unregisters it, so the field must exist before the first onResume.
     */
    lateinit var busWrapper: OttoBusWrapper
    lateinit var systemStatusService: SystemStatusServiceImpl
    lateinit var cloudOperationService: CloudOperationService
    lateinit var restaurantDataService: RestaurantDataService
    lateinit var printerSelectionService: PrinterSelectionService
    lateinit var printerSelectionCloudHelper: PrinterSelectionCloudHelper
    /**
     * Registered for the local broadcast action broadcastMsg in onResume and unregistered in
     * onPause. Both steps happen only when the REPOS flavor description equals the literal
     * kitchenPlay, so the two stay paired.
     */
    val mMessageReceiver = AppReceiver(this, 4)
    val handler = WaiterUserActivityHandler(this, 4)
    /**
     * Set to true by showUserSyncAlert and tested by onDataChangedFromCloudSync. Nothing in this
     * class sets it back to false, so each instance shows at most one user sync alert.
     */
    var isAlerted = false

    /**
     * Decides from the cloud request type whether to print and with which flags. Quick order
     * inserts and updates print with both flags true. Table order, payment and requested-payment
     * events pass the matching AppData cash and kitchen settings as print's two boolean arguments.
     * The authorization is looked up for AppData.user, the signed-in user, not for the user who
     * made the change. An unlisted request type, or a user without the authorization for that
     * type, prints nothing.
     */
    fun checkForPrint(order: Order, commandId: Int) {
        when (commandId) {
            Constants.CloudRequestType.QUICKORDER_INSERT.code, Constants.CloudRequestType.QUICKORDER_UPDATE.code -> {
                if (userService.isUserAuthorized(Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.code, AppData.user.id)) {
                    print(order, true, true)
                    return
                }
            }
            Constants.CloudRequestType.INSERT_TABLE_ORDER.code, Constants.CloudRequestType.UPDATE_TABLE_ORDER.code -> {
                if (userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.code, AppData.user.id)) {
                    print(order, AppData.isPrintEnableWhenOrderCash, AppData.isPrintEnableWhenOrderKitchen)
                    return
                }
            }
            Constants.CloudRequestType.PAYMENT.code -> {
                if (userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.code, AppData.user.id)) {
                    print(order, AppData.isPrintEnableWhenPaymentCash, AppData.isPrintEnableWhenPaymentKitchen)
                    return
                }
            }
            Constants.CloudRequestType.REQUESTEDPAYMENT.code -> {
                if (userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.code, AppData.user.id)) {
                    print(order, AppData.isPrintEnableWhenRequestedCash, AppData.isPrintEnableWhenRequestedKitchen)
                    return
                }
            }
        }

        return
    }

    /**
     * Holds the class logger, the screen saver timer shared by all instances, and helpers that use
     * no activity state.
     */
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(CashierUserActivity::class.java)

        @JvmStatic
        fun isNetworkActive(): Boolean {
            // Uses the application context, so the check works without an activity instance.
            // onCreateOptionsMenu uses the result to choose which cloud icon to show.
            return Util.isNetworkActive(MainApplication.appContext.applicationContext)
        }

        /**
         * Static, so a later instance's onResume can cancel a timer left by an earlier one.
         * onResume replaces it with a new Timer, because a cancelled Timer cannot schedule tasks
         * again.
         */
        @JvmStatic
        var timer: Timer? = null

        /**
         * Returns the SSID only while Wi-Fi is enabled and the supplicant state maps to CONNECTED
         * or OBTAINING_IPADDR. Wi-Fi turned off, missing connection info or any other state gives
         * null. The SSID is returned as WifiInfo reports it, which wraps a known network's name in
         * double quotes. Callers only write it to the log.
         */
        @JvmStatic
        fun getWifiName(activity: CashierUserActivity): String? {
            val wifiManager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (wifiManager.isWifiEnabled) {
                val wifiInfo = wifiManager.connectionInfo
                if (wifiInfo != null) {
                    val state = WifiInfo.getDetailedStateOf(wifiInfo.supplicantState)
                    if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                        return wifiInfo.ssid
                    }
                }
            }
            return null
        }

        /**
         * Walks the menu depth first. An item that has a submenu is not unchecked itself; only the
         * leaf items below it are. displayView calls this before checking the entry for the chosen
         * screen.
         */
        @JvmStatic
        fun unCheckAllMenuItems(menu: Menu) {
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
            val localArrayList = ArrayList<Order.OrderItem>()
            // The casts are unchecked. A list that holds another element type fails with
            // ClassCastException only when an element is read as Order.OrderItem.
            for (orderItem in orderItems as List<Order.OrderItem>) {
                // Items are matched by itemId alone. For example, an order line for itemId 7 with
                // quantity 3000 against a printed 1000 gives a difference of 2000, which becomes
                // the copy's quantity. An equal quantity, or a printed quantity above the order's,
                // clears merge and drops the line. Once a match has cleared merge, no later match
                // sets it back, so a product printed in several lines is left out if any of those
                // lines did not grow.
                var merge = true
                var quantity = 0
                for (printedItem in printedItems as List<Order.OrderItem>) {
                    if (orderItem.itemId == printedItem.itemId) {
                        if (orderItem.quantity != printedItem.quantity) {
                            quantity = orderItem.quantity - printedItem.quantity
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
                    // quantity is still 0 only when no printed item matched, and then the full
                    // order quantity is copied. When several printed lines all grew, the
                    // difference from the last of them is kept.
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

        /**
         * Builds, but does not start, a send intent addressed to one of two support mailboxes. The
         * mailbox is picked by comparing the literal kitchenPlay with the flavor descriptions:
         * BUPOS flavors that are not REPOS flavors get the first, every other case the second. The
         * subject comes from a string resource, and the message/rfc822 type limits choosers to
         * mail apps.
         */
        @JvmStatic
        fun sendCustomMail(date: Date): Intent {
            SimpleDateFormat("yyyyMMddHHmmss").format(date)
            val intent = Intent("android.intent.action.SEND")
            val mailAddress = if ("kitchenPlay" != Constants.FlavorType.REPOS.description
                && "kitchenPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
                && ("kitchenPlay" == Constants.FlavorType.BUPOS.description
                        || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description)) {
                "info@store-app.example"
            } else {
                "info@dining-app.example"
            }
            try {
                intent.putExtra("android.intent.extra.EMAIL", arrayOf<String?>(mailAddress))
                intent.putExtra("android.intent.extra.SUBJECT", LoginActivity.getStringResources().getString(R.string.joinUsMailTitle))
                intent.type = "message/rfc822"
                // Installs a VM policy built with no detections enabled, which replaces whatever
                // StrictMode VM policy the process had before.
                val policyBuilder = StrictMode.VmPolicy.Builder()
                StrictMode.setVmPolicy(policyBuilder.build())
                return intent
            } catch (e: Throwable) {
                // The error is logged and rethrown unchanged; reportCustomMail is the caller that
                // wraps it in a ReposException.
                log.error("sendMail error. $e")
                throw e
            }
        }
    }

    /**
     * Sets up the activity. It pulls each service from the Dagger component, inflates the layout,
     * toolbar, drawer and the flavor's navigation menu, and then opens the first screen chosen
     * from the intent extras. The order matters: services and navigationView must be ready before
     * checkDayEndState and displayView, which read settingsService, userService and the drawer
     * menu.
     */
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
        // The start time is only used for the timing log at the end of the method.
        val startDate = System.currentTimeMillis()
        ScreenOrientationManager.setScreenOrientaion(this)
        setContentView(R.layout.activity_user_cashier)

        navigationView = findViewById<NavigationView>(R.id.navigation_view)

        toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)

        drawer = findViewById<DrawerLayout>(R.id.drawer)
        val drawerToggle = ActivityDrawerToggle(this, this, drawer, toolbar, 1)

        drawer.addDrawerListener(drawerToggle)
        // syncState aligns the toolbar's drawer icon with the drawer's current open state; it runs
        // after the toggle has been added as a listener.
        drawerToggle.syncState()

        // Clears the menu so only one flavor's menu gets inflated. When the literal kitchenPlay
        // matches none of the four flavor descriptions, the drawer stays empty, and lookups such
        // as those in countItems find no items.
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

        // Marks quick orders first; displayView then unchecks every item and checks the entry for
        // the screen it actually opens.
        navigationView.setCheckedItem(R.id.menu_quickorders)

        // A null tint list keeps each menu icon's own colours instead of the NavigationView's
        // tint.
        navigationView.itemIconTintList = null

        // Must run after the menu is inflated, because it renames the day item.
        // showStartOrEndOfDayOperations later decides between start and end by reading that title.
        checkDayEndState()

        // Created here, before onResume runs, because onResume registers this activity on the bus.
        busWrapper = OttoBusWrapper(Bus())
        val mDatabase = FirebaseDatabase.getInstance()

        val sdk = Build.VERSION.SDK_INT
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener {
            val height = window.decorView.height

            // Hide the soft keyboard of the shown fragment once the window shrinks below its first height
            if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
                if (CashierMainFragmentMainActivity.initialHeight > height) {
                    // Only a fragment in fragment_container that implements ChangeFragment is told
                    // to hide the keyboard; other fragments are left alone. The listener fires on
                    // every layout pass.
                    val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
                    if (fragment is ChangeFragment) {
                        fragment.hideSoftKeyboard()
                    }
                }
            }
        }

        KeyboardVisibilityEvent.setEventListener(this) { isOpen ->
            if (sdk >= Build.VERSION_CODES.HONEYCOMB && sdk < Build.VERSION_CODES.JELLY_BEAN) {
                // Together with the version check above, this limits the listener to API 11 and
                // 12. On other versions, opening the keyboard triggers nothing here.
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

        // The setting is read twice. When it is absent, AppData.isOnlineOrderActive keeps whatever
        // value it already held.
        if (settingsService.getValue("ONLINE_ORDERS") != null) {
            AppData.isOnlineOrderActive = settingsService.getValue("ONLINE_ORDERS")
        }
        // The orders the online store left for this device are taken in as local orders
        FirebaseAuth.getInstance().currentUser?.email?.let { com.fenmeria.cloud.repositories.OrderRepository(this, AppData.mainApplication.component.getRecordDbOperationService()).getOrderList(it, Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)) {} }

        // Open the screen asked for by the starting intent, otherwise the default menu
        val intent = intent
        // Extras are tested in a fixed order and the first match wins. For example, an intent that
        // carries both market and DayStart opens position 28 and never starts the day. getInt
        // returns 0 and getString returns null for a missing key, so each branch compares against
        // 1 or an exact literal.
        val bundleX = intent.extras
        if (bundleX != null) {
            if (bundleX.getInt("market") == 1) {
                displayView(28)
            } else if (bundleX.getInt("onlinelogin") == 1) {
                // The online settings activity is started on top while the default screen loads
                // beneath it: position 8 when defaultMenu is 0, otherwise 11.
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
                // goUrl turns on online order tracing and then opens the sales list at position 0.
                AppData.isOnlineTraceOrderEnable = true
                displayView(0)
            } else if (bundleX.getInt("DayStart") == 1) {
                // Starts the day without a progress dialog, so doStartOrEndOfDay's completion
                // handler has nothing to dismiss. The default screen is shown afterwards.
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
            // Without extras, a defaultMenu of 0 opens quick orders (8) and any other value opens
            // table orders (11).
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



    /**
     * Labels the day item from the last recorded times. With no start it offers day start. With a
     * start and either no end or an end not after the start, the day counts as open and it offers
     * day end. With an end after the start it offers day start again; for example, a start at
     * 09:00 and an end at 23:00 give day start. A ReposException from the status lookup leaves the
     * title unchanged.
     */
    fun checkDayEndState() {
        try {
            val systemStatus = systemStatusService.systemStatus
            if (systemStatus.startOfDay == null) {
                navigationView.menu.findItem(R.id.menu_dayend)?.title = LoginActivity.getStringResources().getString(R.string.menu_daystart)
            } else if (systemStatus.endOfDay == null || !systemStatus.startOfDay.before(systemStatus.endOfDay)) {
                navigationView.menu.findItem(R.id.menu_dayend)?.title = LoginActivity.getStringResources().getString(R.string.menu_dayend)
            } else {
                navigationView.menu.findItem(R.id.menu_dayend)?.title = LoginActivity.getStringResources().getString(R.string.menu_daystart)
            }
        } catch (e: ReposException) {
            e.printStackTrace()
        }

    }

    /**
     * From API 33 this checks the POST_NOTIFICATIONS runtime permission. On older versions it
     * checks the app-level notification toggle through NotificationManagerCompat.
     */
    fun checkIsNotificationAllowd(): Boolean {
        var isNotificationAllowed = false
        isNotificationAllowed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        } else
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        return isNotificationAllowed
    }

    /**
     * Writes badge numbers into the action views of those drawer items that the inflated flavor
     * menu contains; items that are missing are skipped. Each action view must be a TextView, and
     * each service must be its Impl class, or the casts throw. Users with the kitchen, admin or
     * remote role code are left out of the user count, so five users with one admin show 4.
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
        val userList = userService.getUserList()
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
     * Rebuilds AppData.ORDER_CART_ITEM_LIST_FOR_PRINT, clearing it first, from one order changed
     * in the cloud, turning each order item into a cart item with quantities, content and prices.
     * Meal and menu prices come from the history version each item was ordered at. The list is
     * global, and any later call clears it again. onDataChangedFromCloud calls checkForPrint right
     * after this method.
     */
    fun createQuickList(
        lastUpdatedTable: Order,
        currentTable: Order?,
        cloudRequestType: Int,
    ) {
        AppData.ORDER_CART_ITEM_LIST_FOR_PRINT.clear()
        var newOnes: MutableList<Order.OrderItem> = mutableListOf()
        // An order that arrives without items is filled from the database by its id; otherwise the
        // items it carries are used.
        val updateItemList: List<Order.OrderItem> =
            if (lastUpdatedTable.orderItemList.size == 0) {
                (orderService as OrderServiceImpl).getOrderItemListByOrderId(
                    lastUpdatedTable.id
                )
            } else {
                lastUpdatedTable.orderItemList
            }

        var lastEditHistory: Order.EditHistory? = null
        // The last edit history entry is used. An empty list makes tmp[tmp.size - 1] throw; the
        // catch logs it and leaves lastEditHistory null.
        try {
            val tmp =
                (orderService as OrderServiceImpl).getOrderEditHistoryList(lastUpdatedTable)
            lastEditHistory = tmp[tmp.size - 1]
            log.info(
                "ServiceUserActivity" + " createQuickList -> EditHistory -> " + lastEditHistory
            )
        } catch (e: java.lang.Exception) {
            log.info("ServiceUserActivity" + " createQuickList -> EditHistory Bulunamadı")
        }
        // Only an update to a table order, with items on both sides, prints just the difference.
        // That happens when the last edit added items or when there is no edit history, and
        // mergeOrderItemsForPrint then keeps the new and grown lines. For example, item 7 at 3000
        // in the cloud order against 1000 in the local copy lists only item 7 at 2000. In this
        // case currentTable must be non-null; a null throws, and the caller's catch ends the
        // build.
        if (cloudRequestType == Constants.CloudRequestType.UPDATE_TABLE_ORDER.code
            && updateItemList.isNotEmpty() && currentTable!!.orderItemList.isNotEmpty()
        ) {
            if (lastEditHistory != null) {
                if (lastEditHistory.detailCode == Constants.OrderDetailCode.ORDER_ADDED.code) {
                    newOnes = mergeOrderItemsForPrint(
                        updateItemList,
                        currentTable!!.orderItemList
                    )
                }
            } else {
                newOnes = mergeOrderItemsForPrint(
                    updateItemList,
                    currentTable!!.orderItemList
                )
            }
        }
        // An empty difference falls back to every item. An update whose lines all stayed equal or
        // shrank therefore still lists the whole order.
        val forStateList = newOnes.ifEmpty { updateItemList }
        for (orderItem in forStateList) {
            val orderCartItem = OrderCartItem()
            val orderContentDetail = OrderContentDetail()
            val orderProduct = OrderProduct()
            // An item of type 1 is looked up as a meal by itemId; any other type is looked up as a
            // menu.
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
            // Builds one content entry per distinct propItemId, taken from the products first and
            // then from the options. A property that appears in both lists is listed once.
            val orderContentItems: MutableList<OrderContentDetail.ContentItem> = mutableListOf()
            for (orderItemProduct in orderItem.orderItemProductList) {
                val orderContentItem = OrderContentDetail.ContentItem()
                orderContentItem.itemId = orderItemProduct.propItemId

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
            // Each content entry then collects the options and products that share its propItemId.
            // Each product gets its meal looked up by mealId.
            for (orderContentItem in orderContentItems) {
                val contentOptions: MutableList<OrderContentDetail.ContentItem.ContentOptions> =
                    mutableListOf()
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
            // Quantities are divided by 1000 into doubles, and mainquantity leaves out the ikram
            // and zayi parts. For quantity 3000 with ikram 1000 and zayi 0, quantity is 3.0 and
            // mainquantity is 2.0.
            orderCartItem.mainquantity =
                ((orderItem.quantity - orderItem.ikram - orderItem.zayi) / 1000.0).toDouble()
            orderCartItem.quantity = (orderItem.quantity / 1000.0).toDouble()
            orderCartItem.paidquantity = (orderItem.paidQuantity / 1000.0).toDouble()
            orderCartItem.readyquantity = (orderItem.readyQuantity / 1000.0).toDouble()
            orderCartItem.ikramquantity = (orderItem.ikram / 1000.0).toDouble()
            orderCartItem.zayiquantity = (orderItem.zayi / 1000.0).toDouble()
            if (orderItem.type == 1) {
                // The !! throws when no history row exists for the item's itemHistoryId. The
                // caller catches it, and the list keeps only the items added before this one.
                val tempMeal1 = (mealService as MealServiceImpl).getMealFromHistory(
                    orderItem.itemId,
                    orderItem.itemHistoryId
                )!!
                // For meals, each option price is divided by 100 before it is summed. totalPrice
                // scales the history unit price by quantity over 1000, so a price of 1250 at
                // quantity 2000 gives 2500.0.
                var totalOptionPrice = 0.0
                for (opt in orderItem.orderItemOptionList ?: emptyList()) {
                    totalOptionPrice += opt.propPrice / 100.0
                }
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
                // For menus, option prices and product extra prices are summed as stored, without
                // the division by 100 that meals get.
                var totalOptionPrice = 0.0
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

    /**
     * Removes every fragment held by the support manager, dialog fragments such as the cloud
     * operation list included, each in its own asynchronous commit. These commits run before the
     * replace that displayView queues next. Afterwards it detaches a fragment tagged
     * preferenceFragment if the platform fragmentManager has one.
     */
    fun detachFragments() {
        val fragments: List<Fragment> =
            supportFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment != null) {
                // Each fragment is removed in its own transaction
                supportFragmentManager.beginTransaction().remove(fragment).commit()
            }
        }

        val settingsFragment =
            fragmentManager.findFragmentByTag("preferenceFragment")
        if (settingsFragment != null)
            fragmentManager.beginTransaction().detach(settingsFragment).commit()
    }

    /**
     * Maps a position number to a screen. For each screen it records AppData.fragmentPos and the
     * screen state, sets the toolbar icon and title, checks the drawer entry and logs an analytics
     * event, then swaps the fragment in frame_container. Screens that need a permission show a
     * toast and keep the current screen when the user lacks it. Positions 4 and 13 log out to
     * LoginActivity and return before any swap, while 1 and 6 only open dialogs. A position with
     * no branch only unchecks the menu.
     */
    fun displayView(position: Int) {
        val startTime = System.currentTimeMillis()
        var fragment: Fragment? = null
        var preferenceFragment: CashUserSettingsFragment? = null
        var stockStatusFragment: StockStatusFragment? = null
        val rootView = toolbar.rootView
        val toolbarImage = rootView.findViewById<ImageView>(R.id.imgMenu)
        val toolbarTitle = rootView.findViewById<TextView>(R.id.txtTitle)
        val menu = navigationView.menu
        unCheckAllMenuItems(menu)
        // This runs before the try below, so a non-numeric ORDERSIZELIMITGIFT setting makes
        // parseInt throw out of displayView to its caller.
        if((settingsService as SettingsServiceImpl).getValue("ORDERSIZELIMITGIFT") != null) {
            Constants.ORDERSIZELIMITGIFT = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("ORDERSIZELIMITGIFT"))
        }
        // Recomputed on every screen change. A base of 100 and a gift of 20, for example, let up
        // to 120 orders through the report gate below.
        Constants.ORDERSIZELIMITPLAYSTORE = Constants.ORDERSIZELIMITPLAYSTOREWITHOUTGIFT + Constants.ORDERSIZELIMITGIFT
        val info = ActivityManager.MemoryInfo()
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(info)
        // 1 shl 20 is 1,048,576, so availMem / mb logs free memory in whole mebibytes.
        val mb = 1L shl 20
        log.info("Bellek Durumu " + (info.availMem / mb).toDouble())
        val wifiName = getWifiName(this@CashierUserActivity)
        log.info("Wifiname" + wifiName)
        try {
            val mAnalytics = FirebaseAnalytics.getInstance(applicationContext)
            var birundleos = Bundle()
            when (position) {
                0 -> {
                    // The sales list needs REVIEW_OLD_ORDERS. The analytics event below is logged
                    // whether or not access was granted.
                    if (userService.isUserAuthorized(Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(),AppData.user.id!!)) {
                        AppData.setScreenState(Constants.AppScreenState.ORDERS_ON_VIEW.code)
                        AppData.fragmentPos = 0
                        fragment = ActiveOrdersFragment()
                        toolbarImage.background = ResourcesCompat.getDrawable(
                            LoginActivity.getStringResources(),
                            R.drawable.ic_cashier_sales_vector, MainApplication.appContext.theme
                        )
                        // The title depends on BuildConfig.FLAVOR: REPOS flavors use the orders
                        // string and BUPOS flavors the sales string. Any other flavor keeps the
                        // previous title.
                        if (Constants.FlavorType.REPOS_PLAY_STORE.description ==
                            BuildConfig.FLAVOR ||
                            Constants.FlavorType.REPOS.description ==
                            BuildConfig.FLAVOR
                        ) {
                            toolbarTitle.text = LoginActivity.getStringResources()
                                .getString(R.string.menu_orders)
                        } else if (Constants.FlavorType.BUPOS_PLAY_STORE.description ==
                            BuildConfig.FLAVOR ||
                            Constants.FlavorType.BUPOS.description ==
                            BuildConfig.FLAVOR
                        ) {
                            toolbarTitle.text = LoginActivity.getStringResources()
                                .getString(R.string.sales)
                        }
                        val menuItem = menu!!.findItem(R.id.menu_orders)
                        // After unCheckAllMenuItems this is always true. When the flavor's menu
                        // lacks the item, the ?. call skips the assignment.
                        val isChecked = menuItem?.isChecked != true
                        menu.findItem(R.id.menu_orders)?.isChecked = isChecked
                    } else {
                        Toast.makeText(applicationContext, getString(R.string.Toast4), Toast.LENGTH_LONG)
                            .show()
                    }
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_sales", birundleos)
                }
                8 -> {
                    AppData.fragmentPos = 8
                    AppData.setScreenState(Constants.AppScreenState.QUICKORDER.code)
                    // Quick order has no authorization check, and it is the default screen when
                    // defaultMenu is 0.
                    fragment = QuickOrderFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_quick_order_vector, MainApplication.appContext.theme
                    )
                    if (Constants.FlavorType.REPOS_PLAY_STORE.description ==
                        BuildConfig.FLAVOR ||
                        Constants.FlavorType.REPOS.description ==
                        BuildConfig.FLAVOR
                    ) {
                        toolbarTitle.text = LoginActivity.getStringResources()
                            .getString(R.string.menu_quickorders)
                    } else if (Constants.FlavorType.BUPOS_PLAY_STORE.description ==
                        BuildConfig.FLAVOR ||
                        Constants.FlavorType.BUPOS.description ==
                        BuildConfig.FLAVOR
                    ) {
                        toolbarTitle.text = LoginActivity.getStringResources()
                            .getString(R.string.quick_Order)
                    }
                    val menuItem = menu!!.findItem(R.id.menu_quickorders)
                    val isChecked = menuItem?.isChecked != true
                    menu.findItem(R.id.menu_quickorders)?.isChecked = isChecked
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_quickSale", birundleos)
                }
                3 -> {
                    AppData.fragmentPos = 3
                    AppData.setScreenState(Constants.AppScreenState.NONE.code)
                    fragment = AboutFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_about, MainApplication.appContext.theme
                    )
                    toolbarTitle.text = LoginActivity.getStringResources()
                        .getString(R.string.Option_About)
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_about", birundleos)
                }
                // Logout writes false to the remember_<username> preference, opens LoginActivity,
                // and returns before the fragment swap and the timing log. A failure to write the
                // preference is logged and the logout continues.
                4 -> {
                    try {
                        log.info("Settings Auto_login to false... ")
                        PreferenceServiceImpl().put(
                            this,
                            "remember_" + AppData.user.username,
                            "false", null
                        )
                    } catch (ee: Throwable) {
                        log.info("Settings Auto_login to false is failed.")
                    }
                    val loginIntent = Intent(applicationContext, LoginActivity::class.java)
                    startActivity(loginIntent)
                    return
                }
                // Day start or end needs DAY_END_PASSWORD. Without it, a dialog explains the
                // refusal, and its second button leads to the manual.
                6 -> if (userService.isUserAuthorized(
                        Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(),
                        AppData.user.id!!
                    )
                ) {
                    showStartOrEndOfDayOperations()
                } else {
                    val builder = AlertDialog.Builder(this@CashierUserActivity)
                    builder.setTitle(
                        LoginActivity.getStringResources()
                            .getString(R.string.unauthorized_access))
                    builder.setMessage(
                        LoginActivity.getStringResources()
                            .getString(R.string.no_permission_contact_admin))
                    builder.setPositiveButton(
                        LoginActivity.getStringResources().getString(R.string.ok)
                    ) { dialog: DialogInterface, _: Int ->
                        dialog.dismiss() }

                    val helpPhrase = LoginActivity.getStringResources().getString(R.string.help_page)
                    val helpPhraseSpannable = SpannableString(helpPhrase)

                    // All three spans cover the whole label, so the negative button reads as an
                    // underlined, blue, bold link.
                    helpPhraseSpannable.setSpan(UnderlineSpan(), 0, helpPhraseSpannable.length, 0)
                    helpPhraseSpannable.setSpan(ForegroundColorSpan(Color.parseColor("#007BFF")), 0, helpPhraseSpannable.length, 0)
                    helpPhraseSpannable.setSpan(StyleSpan(Typeface.BOLD), 0, helpPhraseSpannable.length, 0)// Make the text bold


                    // The manual opens from the test web app when the activity-private
                    // REPOS_TEST_MODE preference is true, and from the live one otherwise. Without
                    // a network, an alert asks for an internet connection instead.
                    builder.setNegativeButton(helpPhraseSpannable) { _: DialogInterface, _: Int ->
                        if (Util.isNetworkActive(this@CashierUserActivity)) {
                            val sharedPref = this@CashierUserActivity.getPreferences(Context.MODE_PRIVATE)
                            val urlAddress = if (sharedPref.getBoolean(Constants.REPOS_TEST_MODE, false)) {
                                Constants.REPOSTEST_WEBAPP_URL + "manual.html"
                            } else {
                                Constants.REPOSLIVE_WEBAPP_URL + "manual.html"
                            }
                            Util.openURL(this@CashierUserActivity, urlAddress)
                        } else (GuiUtil.showAlert(
                            this@CashierUserActivity,
                            LoginActivity.getStringResources().getString((R.string.needinternet))))}

                    val alertDialog = builder.create()
                    alertDialog.show()

                    // Looked up after show(), because the dialog's views exist only from then on.
                    // LinkMovementMethod lets links in the message respond to taps.
                    val messageView = alertDialog.findViewById<TextView>(android.R.id.message)
                    messageView?.movementMethod = LinkMovementMethod.getInstance()
                }

                // Reports need REPORT_REVIEW. Play Store flavors are also gated by size: the
                // report opens while orderCount is at most ORDERSIZELIMITPLAYSTORE, or while
                // SUBSCRIBERS_PLAYSTORE is the string true. Otherwise an order-size alert is
                // shown, worded for a lapsed subscription when OLD_SUB is true; with a limit of
                // 120, the 121st order hits it. REPOS and BUPOS flavors open the report directly.
                5 -> if (userService.isUserAuthorized(Constants.UserAuthorizations.REPORT_REVIEW.getCode(),AppData.user.id!!)
                ) {
                    AppData.setScreenState(Constants.AppScreenState.NONE.code)
                    AppData.fragmentPos = 5
                    if (Constants.FlavorType.REPOS_PLAY_STORE.description ==
                        BuildConfig.FLAVOR ||
                        Constants.FlavorType.BUPOS_PLAY_STORE.description ==
                        BuildConfig.FLAVOR
                    ) {
                        if((settingsService as SettingsServiceImpl).orderCount <= Constants.ORDERSIZELIMITPLAYSTORE) {
                            fragment = ReportFragment()
                            toolbarImage.background = ResourcesCompat.getDrawable(
                                LoginActivity.getStringResources(),
                                R.drawable.ic_report, MainApplication.appContext.theme
                            )
                            toolbarTitle.text = LoginActivity.getStringResources()
                                .getString(R.string.menu_report)
                            val menuItem = menu!!.findItem(R.id.menu_report)
                            val isChecked = menuItem?.isChecked != true
                            menu.findItem(R.id.menu_report)?.isChecked = isChecked
                        } else if((settingsService as SettingsServiceImpl).getValue("SUBSCRIBERS_PLAYSTORE") == "true") {
                            fragment = ReportFragment()
                            toolbarImage.background = ResourcesCompat.getDrawable(
                                LoginActivity.getStringResources(),
                                R.drawable.ic_report, MainApplication.appContext.theme
                            )
                            toolbarTitle.text = LoginActivity.getStringResources()
                                .getString(R.string.menu_report)
                            val menuItem = menu!!.findItem(R.id.menu_report)
                            val isChecked = menuItem?.isChecked != true
                            menu.findItem(R.id.menu_report)?.isChecked = isChecked
                        } else {
                            if((settingsService as SettingsServiceImpl).getValue("OLD_SUB") == "true") {
                                GuiUtil.showAlert(this@CashierUserActivity,
                                    LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub))
                            } else {
                                GuiUtil.showAlert(this@CashierUserActivity,
                                    LoginActivity.getStringResources().getString(R.string.ordersizealert))
                            }
                        }
                    } else if (Constants.FlavorType.BUPOS.description ==
                        BuildConfig.FLAVOR ||
                        Constants.FlavorType.REPOS.description ==
                        BuildConfig.FLAVOR
                    ) {
                        fragment = ReportFragment()
                        toolbarImage.background = ResourcesCompat.getDrawable(
                            LoginActivity.getStringResources(),
                            R.drawable.ic_report, MainApplication.appContext.theme
                        )
                        toolbarTitle.text = LoginActivity.getStringResources()
                            .getString(R.string.menu_report)
                        val menuItem = menu!!.findItem(R.id.menu_report)
                        val isChecked = menuItem?.isChecked != true
                        menu.findItem(R.id.menu_report)?.isChecked = isChecked
                    }
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_report", birundleos)
                } else {
                    Toast.makeText(applicationContext, getString(R.string.Toast4), Toast.LENGTH_LONG)
                        .show()
                }
                // Customer management has no authorization check. Back from fragmentPos 19 also
                // lands here.
                9 -> {
                    AppData.setScreenState(Constants.AppScreenState.NONE.code)
                    AppData.fragmentPos = 9
                    fragment = CustomerManagementFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_customer_management, MainApplication.appContext.theme
                    )
                    toolbarTitle.text = LoginActivity.getStringResources()
                        .getString(R.string.menu_customerman)
                    val menuItem = menu!!.findItem(R.id.menu_customerman)
                    val isChecked = menuItem?.isChecked != true
                    menu.findItem(R.id.menu_customerman)?.isChecked = isChecked
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_address_management", birundleos)
                }
                1 -> {
                    // Only opens the change-password dialog. fragmentPos and the current fragment
                    // stay unchanged.
                    showChangePasswordDialog()
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cash_register_change_password", birundleos)
                }
                // Stock status needs STOCK_REVIEW. It is kept in its own variable, and the swap
                // below treats it the same way as fragment.
                10 -> if (userService.isUserAuthorized(Constants.UserAuthorizations.STOCK_REVIEW.getCode(),AppData.user.id!!)
                ) {
                    AppData.fragmentPos = 10
                    AppData.setScreenState(Constants.AppScreenState.NONE.code)
                    stockStatusFragment = StockStatusFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_stock_status, MainApplication.appContext.theme
                    )
                    toolbarTitle.text = LoginActivity.getStringResources()
                        .getString(R.string.menu_stok)
                    val menuItem = menu!!.findItem(R.id.menu_stok)
                    val isChecked = menuItem?.isChecked != true
                    menu.findItem(R.id.menu_stok)?.isChecked = isChecked
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_stock_status", birundleos)
                } else {
                    Toast.makeText(applicationContext, getString(R.string.Toast4), Toast.LENGTH_LONG)
                        .show()
                }

                // Table orders have no authorization check. They are the default screen for any
                // defaultMenu other than 0, and the place Back goes after the quick order cart is
                // discarded.
                11 -> {
                    AppData.fragmentPos = 11
                    AppData.setScreenState(Constants.AppScreenState.TABLE_ORDER_ON_VIEW.code)
                    fragment = TableOrdersFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_table_orders, MainApplication.appContext.theme
                    )
                    toolbarTitle.text = LoginActivity.getStringResources()
                        .getString(R.string.menu_tableorders)
                    val menuItem = menu!!.findItem(R.id.menu_tableorders)
                    val isChecked = menuItem?.isChecked != true
                    menu.findItem(R.id.menu_tableorders)?.isChecked = isChecked
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_table_orders", birundleos)
                }

                // Reservations and online orders (17) set no screen state beyond NONE. Online
                // orders is also the target of the new-online-order snackbars.
                16 -> {
                    AppData.fragmentPos = 16
                    AppData.setScreenState(Constants.AppScreenState.NONE.code)
                    fragment = TableRezervationFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_table_reservation, MainApplication.appContext.theme
                    )
                    toolbarTitle.text = LoginActivity.getStringResources()
                        .getString(R.string.menu_rezervation)
                    val menuItem = menu!!.findItem(R.id.menu_rezervation)
                    val isChecked = menuItem?.isChecked != true
                    menu.findItem(R.id.menu_rezervation)?.isChecked = isChecked
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("rezervation", birundleos)
                }

                17 -> {
                    AppData.fragmentPos = 17
                    AppData.setScreenState(Constants.AppScreenState.NONE.code)
                    fragment = OnlineOrdersFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_website_sales, MainApplication.appContext.theme
                    )
                    toolbarTitle.text = LoginActivity.getStringResources()
                        .getString(R.string.menu_onlinestore)
                    val menuItem = menu!!.findItem(R.id.menu_onlinestore)
                    val isChecked = menuItem?.isChecked != true
                    menu.findItem(R.id.menu_onlinestore)?.isChecked = isChecked
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_online_sales", birundleos)
                }

                12 -> {
                    AppData.fragmentPos = 12
                    AppData.setScreenState(Constants.AppScreenState.NONE.code)
                    fragment = HelpFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_help_vector, MainApplication.appContext.theme
                    )
                    toolbarTitle.text = LoginActivity.getStringResources()
                        .getString(R.string.Option_Help)
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_help", birundleos)
                }
                // The settings screen is held in preferenceFragment so the swap below can add it
                // under the tag preferenceFragment, the tag detachFragments looks for.
                2 -> {
                    AppData.fragmentPos = 2
                    AppData.setScreenState(Constants.AppScreenState.NONE.code)
                    preferenceFragment = CashUserSettingsFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_menu_manage, MainApplication.appContext.theme
                    )
                    toolbarTitle.text = LoginActivity.getStringResources()
                        .getString(R.string.menu_settings_cashier)
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_setting", birundleos)
                }
                // Change user works like position 4, but it also sets AppData.changeUser and logs
                // an analytics event before returning.
                13 -> {
                    AppData.changeUser = true
                    //update auto_login to false
                    try {
                        log.info("Settings Auto_login to false... ")
                        PreferenceServiceImpl().put(
                            this,
                            "remember_" + AppData.user.username,
                            "false", null
                        )
                    } catch (ee: Throwable) {
                        log.info("Settings Auto_login to false is failed.")
                    }
                    val loginIntent = Intent(applicationContext, LoginActivity::class.java)
                    startActivity(loginIntent)
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_change_user", birundleos)
                    return
                }
                // Expenses need EXPENSE_REVIEW. The expired-expense snackbars open this screen.
                15 -> if (userService.isUserAuthorized(Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(),AppData.user.id!!)
                ) {
                    AppData.fragmentPos = 15
                    AppData.setScreenState(Constants.AppScreenState.NONE.code)
                    fragment = ExpenseManagementFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_expense, MainApplication.appContext.theme
                    )
                    toolbarTitle.text = LoginActivity.getStringResources()
                        .getString(R.string.menu_expense)
                    val menuItem = menu!!.findItem(R.id.menu_expense)
                    val isChecked = menuItem?.isChecked != true
                    menu.findItem(R.id.menu_expense)?.isChecked = isChecked
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_expenses", birundleos)
                } else
                    Toast.makeText(applicationContext, getString(R.string.Toast4), Toast.LENGTH_LONG).show()
                // Meal management sets neither fragmentPos nor the screen state, so Back routes by
                // whatever screen was shown before it.
                21 -> {
                    fragment = MealManagementFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_product_management, MainApplication.appContext.theme
                    )
                    toolbarTitle.text = LoginActivity.getStringResources()
                        .getString(R.string.menu_mealman)
                    val menuItem = menu!!.findItem(R.id.menu_mealman)
                    val isChecked = menuItem?.isChecked != true
                    menu.findItem(R.id.menu_mealman)?.isChecked = isChecked
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("installationRes_products", birundleos)
                }
            }
            // detachFragments clears everything first, and then exactly one replace is queued. The
            // priority is fragment, then stockStatusFragment, then the settings screen, which runs
            // the detach again before its tagged replace. Failures here are logged through
            // Util.getErrorAndShowMsg, not rethrown.
            if (fragment != null || stockStatusFragment != null || preferenceFragment != null) {
                detachFragments()
                try {
                    val fragmentManager = supportFragmentManager
                    if(fragment != null){
                        val fragmentTransaction = fragmentManager.beginTransaction()
                        fragmentTransaction.replace(R.id.frame_container, fragment, null)
                        fragmentTransaction.commit()
                    }
                    else if(stockStatusFragment != null) {
                        val fragmentTransaction = fragmentManager.beginTransaction()
                        fragmentTransaction.replace(R.id.frame_container, stockStatusFragment, null)
                        fragmentTransaction.commit()
                    }else {
                        detachFragments()
                        val fragmentTransaction = fragmentManager.beginTransaction()
                        fragmentTransaction.replace(R.id.frame_container, preferenceFragment!!, "preferenceFragment")
                        fragmentTransaction.commit()
                    }
                } catch (e: Throwable) {
                    log.error("onCreateView error. " + Util.getErrorAndShowMsg(e, this))
                }
            }
        } catch (e: Throwable) {
            log.error("displayView error. " + Util.getErrorAndShowMsg(e, this))
        }
        log.info("alex displayView" + (System.currentTimeMillis() - startTime) + "ms")
    }

    /**
     * Closes the day when isStartDayEnd is false and opens it when true. Closing records the end
     * through systemStatusService, empties every table and sets isDayEndOnMaster to true. Opening
     * records the start through the status DAO and sets the flag to false. Either way, the flag is
     * read back into AppData, a WAITING cloud operation is inserted, and its id is sent with the
     * setting. On any failure, a toast appears on the UI thread, the dialog is dismissed, and the
     * method returns before the completion handler is built.
     */
    fun doStartOrEndOfDay(isStartDayEnd: Boolean, progressDialog: Dialog?) {
        val cloudDataOperationRepository = CloudDataOperationRepository()
        if (!isStartDayEnd) {
            try {
                systemStatusService.endOfDay(AppData.user.id, Constants.DataOperationAction.LOCALDB.action)
                // Every table, busy or not, gets order id -1 and the EMPTY status, and is written
                // with the INIT action.
                for (tableModel in tableService.tableList) {
                    tableModel.setOrderId(-1L)
                    tableModel.setStatusCode(Constants.MealTableStatusCode.EMPTY.code)
                    tableService.update(tableModel, Constants.DataOperationAction.INIT.action)
                }
                settingsService.insertOrUpdate("isDayEndOnMaster", "true")
                // The flag is read back from settings instead of being set directly, so AppData
                // holds exactly what was stored.
                AppData.isDayEndOnMaster = java.lang.Boolean.parseBoolean(settingsService.getValue("isDayEndOnMaster"))

                val cloudOperation = CloudOperation(-1L, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.isDayEndOnMaster.code, Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                // The operation row is inserted first so its returned id can travel with the
                // global setting to the cloud repository.
                val id = cloudOperationService.insert(cloudOperation)
                cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.isDayEndOnMaster.getName(), java.lang.Boolean.toString(AppData.isDayEndOnMaster), id)
                log.info("local END_OF_DAY tamamlandı")
            } catch (e: Throwable) {
                log.error("local END_OF_DAY error. " + Util.getErrorAndShowMsg(e, this))
                runOnUiThread {
                    Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
                }
                progressDialog?.dismiss()
                return
            }
        } else {
            try {
                val cloudOperationId = -1L

                systemStatusService.systemStatusDao.startOfDay(AppData.user.id)
                settingsService.insertOrUpdate("isDayEndOnMaster", "false")
                AppData.isDayEndOnMaster = java.lang.Boolean.parseBoolean(settingsService.getValue("isDayEndOnMaster"))

                val cloudOperation = CloudOperation(cloudOperationId, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.isDayEndOnMaster.code, Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                val id = cloudOperationService.insert(cloudOperation)
                cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.isDayEndOnMaster.getName(), java.lang.Boolean.toString(AppData.isDayEndOnMaster), id)
            } catch (e: Throwable) {
                log.error("local START_OF_DAY error. " + Util.getErrorAndShowMsg(e, this))
                runOnUiThread {
                    Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
                }
                progressDialog?.dismiss()
                return
            }
        }

        // Closes the progress dialog on the main thread once the day change is done
        val dayHandler = @SuppressLint("HandlerLeak")
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {

                // Every branch acts only when a dialog was passed and is still showing; the
                // callers in this class pass null, so for them this does nothing. On day end,
                // message 0 dismisses the dialog. It then reopens LoginActivity if
                // isTableWithoutSavedOrder is positive, resetting that count to 0; otherwise it
                // sets fragmentPos to 101 and finishes. Message 1 dismisses and finishes in both
                // modes, but only message 0 is sent below.
                if (!isStartDayEnd) {
                    when (msg.what) {
                        0 -> {
                            if (progressDialog != null && progressDialog.isShowing) {
                                try {
                                    progressDialog.dismiss()
                                    if (AppData.isTableWithoutSavedOrder > 0) {
                                        AppData.isTableWithoutSavedOrder = 0
                                        val intent = Intent(this@CashierUserActivity, LoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                        startActivity(intent)
                                    } else {
                                        AppData.fragmentPos = 101
                                        finish()
                                    }

                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }

                            }
                        }

                        1 -> {
                            if (progressDialog != null && progressDialog.isShowing) {
                                try {
                                    progressDialog.dismiss()
                                    finish()
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }

                            }
                        }
                    }
                } else {
                    when (msg.what) {
                        0 -> {
                            if (progressDialog != null && progressDialog.isShowing) {
                                try {
                                    progressDialog.dismiss()
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }

                            }
                        }

                        1 -> {
                            if (progressDialog != null && progressDialog.isShowing) {
                                try {
                                    progressDialog.dismiss()
                                    finish()
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }

                            }
                        }
                    }
                }

            }
        }

        // Fires immediately and cancels its timer in its first run, so message 0 is sent exactly
        // once; the 150 ms period never causes a repeat.
        val dayTimer = Timer()
        dayTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                dayHandler.sendEmptyMessage(0)
                dayTimer.cancel()
            }
        }, 0L, 150L)
    }

    /**
     * Looks for OnlineSystemServiceForeground among the running services and reports whether it
     * runs in the foreground, or false when it is not found. Since Android 8, getRunningServices
     * lists only the app's own services, and that is enough for this check.
     */
    fun isMyForegroundServiceRunning(): Boolean {

        val manager : ActivityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (OnlineSystemServiceForeground::class.java.getName()== service.service.getClassName()) {
                return service.foreground;
            }
        }
        return false;
    }

    /**
     * Matches by fully qualified class name. onDestroy uses it so that it stops only services that
     * are running.
     */
    fun isMyServiceRunning(serviceClass : Class<*>): Boolean {
        val manager : ActivityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName() == service.service.getClassName()) {
                return true
            }
        }
        return false
    }

    /**
     * Fills the drawer header. A signed-in Firebase user gets the profile photo loaded with Glide
     * into both images, or a placeholder in the plain one. The user row opens the account screen,
     * and the name and role come from the local user. Without a Firebase user, the user row is
     * hidden. The premium area is then chosen from SUBSCRIBERS_PLAYSTORE, which is why this method
     * also binds llpremium and txtpremium.
     */
    fun manageHeader() {
        val s = System.currentTimeMillis()
        var headerView : View? = null
        headerView = navigationView.getHeaderView(0)
        var imgProfile : CircleImageView? = null
        imgProfile = headerView.findViewById<CircleImageView>(R.id.imgProfile)
        var imgProfilePremium : CircleImageView? = null
        imgProfilePremium = headerView.findViewById<CircleImageView>(R.id.imgProfilePremium)

        var txtName : TextView? = null
        txtName = headerView.findViewById<TextView>(R.id.txtName)
        var txtMail : TextView? = null
        txtMail = headerView.findViewById<TextView>(R.id.txtMail)
        var txtpremiumInfo : TextView? = null
        txtpremiumInfo = headerView.findViewById<TextView>(R.id.txtpremiumInfo)


        var lluser : RelativeLayout? = null

        lluser = headerView.findViewById<RelativeLayout>(R.id.lluser)

        llpremium = headerView.findViewById<LinearLayout>(R.id.llpremium)
        txtpremium = headerView.findViewById<TextView>(R.id.txtpremium)

        val firebaseAuth = FirebaseAuth.getInstance()


        if (firebaseAuth.currentUser != null) {

            if (firebaseAuth.currentUser!!.photoUrl != null) {
                Glide.with(this).load(firebaseAuth.currentUser!!.photoUrl!!.toString()).into(imgProfile)
                Glide.with(this).load(firebaseAuth.currentUser!!.photoUrl!!.toString()).into(imgProfilePremium)
            } else {
                imgProfile.setImageResource(R.drawable.no_photo)

            }

            lluser.setOnClickListener {
                startActivity(Intent(this, AccountProfileActivity::class.java))
            }


            // Name and role come from the local user table, looked up by AppData.user.id, not from
            // the Firebase profile. Dev mode adds a second line to the role.
            val user = userService.getUser(AppData.user!!.id)

            txtName.text = user.username
            if (AppData.isDevUser) {
                txtMail.text = user.role + "\n" + "(DEV MODE)"

            } else
                txtMail.text = user.role


        } else {
            lluser.visibility = View.GONE
        }

        // Only the exact string false shows the upsell. A missing setting or any other value takes
        // the else branch, which makes the user row visible again even when the signed-out branch
        // above hid it.
        if (settingsService.getValue("SUBSCRIBERS_PLAYSTORE") != null && settingsService.getValue("SUBSCRIBERS_PLAYSTORE") == "false") {


            if (BuildConfig.FLAVOR == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                try {

                    imgProfilePremium.visibility = (View.GONE)
                    txtpremiumInfo.visibility = (View.GONE)
                    txtpremium.visibility = View.VISIBLE
                    // The placeholder XXX in the string resource is replaced with
                    // AppData.starterPrice. A failure only hides nothing and is logged.
                    txtpremium.text = (LoginActivity.getStringResources().getString(R.string.gotoPremiumReposwithPrice).replace("XXX", AppData.starterPrice))
                } catch (e: Throwable) {
                    log.error("CashierUserActivity -> OnCreateWithIdleState() -> ERROR(3)!! -> " + e.message)

                }

            } else if (BuildConfig.FLAVOR == Constants.FlavorType.REPOS.description || BuildConfig.FLAVOR == Constants.FlavorType.BUPOS.description) {
                // REPOS and BUPOS builds hide the premium area. Every other flavor except
                // REPOS_PLAY_STORE gets the MarketPOS upsell text in the next branch.
                llpremium.visibility = (View.GONE)
            } else {
                try {
                    imgProfilePremium.visibility = (View.GONE)
                    txtpremiumInfo.visibility = (View.GONE)
                    txtpremium.visibility = View.VISIBLE
                    txtpremium.text = (LoginActivity.getStringResources().getString(R.string.gotoPremiumMaerketposwithPrice).replace("XXX", AppData.starterPrice))
                } catch (e: Throwable) {
                    log.error("CashierUserActivity -> OnCreateWithIdleState() -> ERROR(4)!! -> " + e.message)

                }

            }


        } else {
            llpremium.visibility = (View.GONE)
            imgProfilePremium.visibility = (View.VISIBLE)
            txtpremiumInfo.visibility = (View.VISIBLE)
            lluser.visibility = (View.VISIBLE)
        }
        llpremium.setOnClickListener {
            startActivity(Intent(this, ServiceMarketActivity::class.java))
        }
        log.info("jdoe manageHeader" + (System.currentTimeMillis() - s) + "ms")


    }

    /**
     * Routes Back by AppData.fragmentPos instead of the back stack. The exception is 1000, where a
     * fragment that implements IOnBackPressed decides and the default handling runs only when it
     * returns true. 31, a nested preference screen, returns to settings, and 19 returns to
     * customer management. With cart items on quick order (8) or 1001, a confirmation clears the
     * cart and shows table orders; 1002 and 1003 confirm likewise before online orders and sales.
     * In the remaining cases, the drawer opens and the default screen follows.
     */
    override fun onBackPressed() {

        val activityManager = this.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        // shr 20 divides by 1,048,576, giving the same mebibyte figure that displayView logs.
        val freeMemory = memoryInfo.availMem shr 20
        val k = "Bellek Durumu " + freeMemory.toDouble()
        log.info(k)

        log.info("Wifiname" + getWifiName(this))

        if (AppData.isImmerseModeEnable) {
            GuiUtil.enableImmerseMode(this.findViewById<View>(android.R.id.content).rootView)
        }

        if (AppData.fragmentPos != 1000) {
            if (AppData.fragmentPos == 31) {

                displayView(2)

            } else if ((AppData.fragmentPos == 8 || AppData.fragmentPos == 1001) && AppData.ORDER_CART_ITEM_LIST.size > 0) {
                // Confirming discards AppData.ORDER_CART_ITEM_LIST and moves to table orders.
                // Cancelling leaves both the cart and the screen as they were.
                val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                val inflater = this.layoutInflater
                val dialogView = inflater.inflate(R.layout.dialog_2button, null)
                dialogBuilder.setView(dialogView)

                val message = dialogView.findViewById<View>(R.id.txtMessage) as TextView
                val confirmButton = dialogView.findViewById<View>(R.id.confirm_button) as Button
                val cancelButton = dialogView.findViewById<View>(R.id.cancel_button) as Button
                confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
                cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
                message.text = LoginActivity.getStringResources().getString(R.string.Alert_Cancel_Message)
                val alertDialog = dialogBuilder.create()
                confirmButton.setOnClickListener {
                    alertDialog.dismiss()
                    AppData.ORDER_CART_ITEM_LIST.clear()
                    displayView(11)
                }
                cancelButton.setOnClickListener { alertDialog.dismiss() }
                alertDialog.show()
            } else if (AppData.fragmentPos == 1002) {
                // 1002 leaves for online orders (17) and asks first only when the cart holds
                // items.
                if (AppData.ORDER_CART_ITEM_LIST.size > 0) {
                    val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    val inflater = this.layoutInflater
                    val dialogView = inflater.inflate(R.layout.dialog_2button, null)
                    dialogBuilder.setView(dialogView)

                    val message = dialogView.findViewById<View>(R.id.txtMessage) as TextView
                    val confirmButton = dialogView.findViewById<View>(R.id.confirm_button) as Button
                    val cancelButton = dialogView.findViewById<View>(R.id.cancel_button) as Button
                    confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
                    cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
                    message.text = LoginActivity.getStringResources().getString(R.string.Alert_Cancel_Message)
                    val alertDialog = dialogBuilder.create()
                    confirmButton.setOnClickListener {
                        alertDialog.dismiss()
                        AppData.ORDER_CART_ITEM_LIST.clear()
                        displayView(17)
                    }
                    cancelButton.setOnClickListener { alertDialog.dismiss() }
                    alertDialog.show()


                } else {
                    displayView(17)


                }


            } else if (AppData.fragmentPos == 1003) {
                // 1003 does the same for the sales list (0).
                if (AppData.ORDER_CART_ITEM_LIST.size > 0) {
                    val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    val inflater = this.layoutInflater
                    val dialogView = inflater.inflate(R.layout.dialog_2button, null)
                    dialogBuilder.setView(dialogView)

                    val message = dialogView.findViewById<View>(R.id.txtMessage) as TextView
                    val confirmButton = dialogView.findViewById<View>(R.id.confirm_button) as Button
                    val cancelButton = dialogView.findViewById<View>(R.id.cancel_button) as Button
                    confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
                    cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
                    message.text = LoginActivity.getStringResources().getString(R.string.Alert_Cancel_Message)
                    val alertDialog = dialogBuilder.create()
                    confirmButton.setOnClickListener {
                        alertDialog.dismiss()
                        AppData.ORDER_CART_ITEM_LIST.clear()
                        displayView(0)
                    }
                    cancelButton.setOnClickListener { alertDialog.dismiss() }

                    alertDialog.show()


                } else {
                    displayView(0)


                }


            } else if (AppData.fragmentPos == 19) {
                displayView(9)
            } else {
                // Reached with an empty cart on 8, or from any screen not handled above. For
                // example, quick order with an empty cart opens the drawer and shows sales 500 ms
                // later when defaultMenu is 0, or the screen numbered defaultMenu otherwise.
                if (AppData.defaultMenu == 0) {
                    if (AppData.fragmentPos == 1001) {
                        displayView(11)
                    } else if (AppData.fragmentPos == 1002) {
                        displayView(17)
                    } else if (AppData.fragmentPos == 1003) {
                        displayView(0)
                    } else {
                        drawer.open()
                        val handler = Handler()
                        // Handler() without a Looper binds to the calling thread's looper, which
                        // is the main thread here.
                        handler.postDelayed({ displayView(0) }, 500)
                    }
                } else {
                    if (AppData.fragmentPos == 1001) {
                        displayView(11)
                    } else if (AppData.fragmentPos == 1002) {
                        displayView(17)
                    } else if (AppData.fragmentPos == 1003) {
                        displayView(0)
                    } else {
                        drawer.open()
                        val handler = Handler()
                        handler.postDelayed({ displayView(AppData.defaultMenu) }, 500)
                    }
                }

            }
        } else {
            var fragment: Fragment? = null
            fragment = this.supportFragmentManager.findFragmentById(R.id.frame_container)
            // At 1000 the fragment currently in frame_container decides. Returning false from its
            // onBackPressed consumes the key without leaving.
            if (fragment is IOnBackPressed) {
                if ((fragment as IOnBackPressed).onBackPressed()) {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        }


        if (drawer.isOpen) {
            drawer.close()
        }
    }

    /**
     * Shows the chat action icon while AppData.notReadMessageList has entries; the size argument
     * is used only in the log. While unread messages exist and notifications are off, it warns at
     * most once every 900,000 ms (15 minutes), tracked in AppData.isNotificationAllowdDialogTimer.
     * No warning is shown when dontShowNotificationDialog holds a value other than NO. Before
     * cashierMenu is set, the lateinit read throws and the catch logs it.
     */
    override fun onChatStateChange(mesageSize : Int) {
        log.info("CashierUserActivity -> onChatStateChange,  messageSize ->  $mesageSize")

        try {
            val firstItemMenuItem = cashierMenu.findItem(R.id.main_menu_action_item_chat)

            if(AppData.notReadMessageList.size>0){
                firstItemMenuItem.isVisible = true

                firstItemMenuItem.setIcon(R.drawable.chat_empty_white_big_notification)
                if( settingsService.getValue("dontShowNotificationDialog")!=null && settingsService.getValue("dontShowNotificationDialog")=="NO"){
                    // For example, with the last warning at 10:00, a message at 10:10 is 600,000
                    // ms later and shows no dialog. One at 10:16, 960,000 ms later, shows it and
                    // stamps the new time.
                    if (!checkIsNotificationAllowd() &&  System.currentTimeMillis() - AppData.isNotificationAllowdDialogTimer >900000) {


                        AppData.isNotificationAllowdDialogTimer = System.currentTimeMillis()
                        showNotificationWarningDialog(Constants.NotificationWarnAction.CHAT_NOTIFICATION.description)


                    }
                }
                else if (settingsService.getValue("dontShowNotificationDialog") == null) {
                    if (!checkIsNotificationAllowd() &&  System.currentTimeMillis() - AppData.isNotificationAllowdDialogTimer >900000) {


                        AppData.isNotificationAllowdDialogTimer = System.currentTimeMillis()
                        showNotificationWarningDialog(Constants.NotificationWarnAction.CHAT_NOTIFICATION.description)


                    }
                }
            }else{
                firstItemMenuItem.isVisible = false
            }
        }catch (e :Exception){
            log.error("CashierUserActivity -> onChatStateChange,  MenuItem oluşturulmadı  -> " + e.message)
        }
    }

    /**
     * A null state counts as disconnected. The menu items are looked up on the calling thread but
     * toggled on the UI thread. Before cashierMenu is set, the lookup throws and is logged.
     */
    override fun onConnectionStateChanged(isConnected: Boolean?) {

        try {
            log.info("CashierUserActivity onConnectionStateChanged > State =  $isConnected")
            val update = cashierMenu!!.findItem(R.id.main_menu_cloud_connected_icon)
            val noupdate = cashierMenu!!.findItem(R.id.main_menu_cloud_no_connection_icon)
            // Toggle the cloud connection icons on the UI thread
            runOnUiThread {
                if (isConnected == true) {
                    update.isVisible = true
                    noupdate.isVisible = false
                } else {
                    update.isVisible = false
                    noupdate.isVisible = true
                }
            }
        } catch (e: Exception) {

            log.error("CashierUserActivity onConnectionStateChanged > ERROR =  $e")
        }
    }

    /**
     * Inflates the toolbar menu for whichever flavor description equals the literal kitchenPlay.
     * The four matched flavors also show the chat icon when unread messages exist, pick the cloud
     * icon from isNetworkActive, and store that result in
     * AppData.internetConnectionStatusForCloud. Any other flavor inflates the main menu without
     * that setup. cashierMenu is assigned only after inflation succeeds, and true is returned even
     * after an error so the menu is still displayed.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        try {
            if ("kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                menuInflater.inflate(R.menu.main_bupos_playstore, menu)

                val chatMenuItem = menu.findItem(R.id.main_menu_action_item_chat)
                if (AppData.notReadMessageList.size > 0) {
                    chatMenuItem.isVisible = true
                    chatMenuItem.setIcon(R.drawable.conversation)
                } else {
                    chatMenuItem.isVisible = false
                }

                val update = menu.findItem(R.id.main_menu_cloud_connected_icon)
                val noupdate = menu.findItem(R.id.main_menu_cloud_no_connection_icon)

                if (isNetworkActive()) {
                    AppData.internetConnectionStatusForCloud.set(true)
                    update.isVisible = true
                    noupdate.isVisible = false
                } else {
                    AppData.internetConnectionStatusForCloud.set(false)
                    update.isVisible = false
                    noupdate.isVisible = true
                }
            } else if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                menuInflater.inflate(R.menu.main_playstore, menu)

                val chatMenuItem = menu.findItem(R.id.main_menu_action_item_chat)
                if (AppData.notReadMessageList.size > 0) {
                    chatMenuItem.isVisible = true
                    chatMenuItem.setIcon(R.drawable.conversation)
                } else {
                    chatMenuItem.isVisible = false
                }

                val update = menu.findItem(R.id.main_menu_cloud_connected_icon)
                val noupdate = menu.findItem(R.id.main_menu_cloud_no_connection_icon)

                if (isNetworkActive()) {
                    AppData.internetConnectionStatusForCloud.set(true)
                    update.isVisible = true
                    noupdate.isVisible = false
                } else {
                    AppData.internetConnectionStatusForCloud.set(false)
                    update.isVisible = false
                    noupdate.isVisible = true
                }

            } else if ("kitchenPlay" == Constants.FlavorType.REPOS.description) {

                menuInflater.inflate(R.menu.main, menu)

                val chatMenuItem = menu.findItem(R.id.main_menu_action_item_chat)
                if (AppData.notReadMessageList.size > 0) {
                    chatMenuItem.isVisible = true
                    chatMenuItem.setIcon(R.drawable.conversation)
                } else {
                    chatMenuItem.isVisible = false
                }

                val update = menu.findItem(R.id.main_menu_cloud_connected_icon)
                val noupdate = menu.findItem(R.id.main_menu_cloud_no_connection_icon)

                if (isNetworkActive()) {
                    AppData.internetConnectionStatusForCloud.set(true)
                    update.isVisible = true
                    noupdate.isVisible = false
                } else {
                    AppData.internetConnectionStatusForCloud.set(false)
                    update.isVisible = false
                    noupdate.isVisible = true
                }
            } else if ("kitchenPlay" == Constants.FlavorType.BUPOS.description) {

                menuInflater.inflate(R.menu.main_bupos, menu)

                val chatMenuItem = menu.findItem(R.id.main_menu_action_item_chat)
                if (AppData.notReadMessageList.size > 0) {
                    chatMenuItem.isVisible = true
                    chatMenuItem.setIcon(R.drawable.conversation)
                } else {
                    chatMenuItem.isVisible = false
                }

                val update = menu.findItem(R.id.main_menu_cloud_connected_icon)
                val noupdate = menu.findItem(R.id.main_menu_cloud_no_connection_icon)

                if (isNetworkActive()) {
                    AppData.internetConnectionStatusForCloud.set(true)
                    update.isVisible = true
                    noupdate.isVisible = false
                } else {
                    AppData.internetConnectionStatusForCloud.set(false)
                    update.isVisible = false
                    noupdate.isVisible = true
                }
            } else menuInflater.inflate(R.menu.main, menu)

            cashierMenu = menu
        } catch (ex: Throwable) {

            val msgg = "onCreateOptionsMenu error. " + Util.getErrorAndShowMsg(ex, this)

            log.error(msgg)

        }

        return true
    }

    /**
     * Prints an order changed in the cloud when its latest edit allows it. If that edit is not a
     * partial payment, the user behind the edit's user history needs DIRECT_PRINT; orders whose
     * localIPAddress is one of three online-order markers print even without it. A partial payment
     * prints as a PAYMENT request only once the order is ORDER_COMPLETED and the editor has
     * DIRECT_PRINT. checkForPrint then applies its own check for the signed-in user. Any error, an
     * empty edit history included, is logged and stops the method.
     */
    override fun onDataChangedFromCloud(localOrder: Order?, tableOrder: Order?, requestType: Int) {
        if (localOrder != null) {
            try {

                val iter = (orderService as OrderServiceImpl).getOrderEditHistoryList(localOrder)
                val oo = iter[iter.size - 1] as Order.EditHistory

                log.info("CashierUserActivity onDataChangedFromCloud -> LastEditHistory -> $oo")

                if (oo.detailCode != Constants.OrderDetailCode.PARTIAL_PAID.code) {
                    if (userService.isUserAuthorized(
                            Constants.UserAuthorizations.DIRECT_PRINT.code,
                            userService.getUserHistoryWithHID(oo.userHistoryId).userId
                        )
                    ) {
                        createQuickList(localOrder, tableOrder, requestType)
                        checkForPrint(localOrder, requestType)
                    } else if (localOrder.localIPAddress != null) {
                        // The markers are compared as exact, case-sensitive strings.
                        if (localOrder.localIPAddress == "Online Cahs Table order" || localOrder.localIPAddress == "Online Cahs Paket order" || localOrder.localIPAddress == "Online order") {
                            createQuickList(localOrder, tableOrder, requestType)
                            checkForPrint(localOrder, requestType)
                        }
                    }
                } else if (oo.detailCode == Constants.OrderDetailCode.PARTIAL_PAID.code && localOrder.orderState == Constants.OrderState.ORDER_COMPLETED.code) {

                    // The request type is replaced so that checkForPrint applies the payment print
                    // settings instead of those of the incoming type.
                    val rt = Constants.CloudRequestType.PAYMENT.code
                    if (userService.isUserAuthorized(
                            Constants.UserAuthorizations.DIRECT_PRINT.code,
                            userService.getUserHistoryWithHID(oo.userHistoryId).userId
                        )
                    ) {

                        createQuickList(localOrder, tableOrder, rt)
                        checkForPrint(localOrder, rt)
                    }
                }
            } catch (t: Throwable) {
                log.error("CashierUserActivity createQuickList -> Hata : $t")
            }

        }
    }

    /**
     * Tells the user that their own account was changed or deleted on another device
     * ([who] names which). The alert stays until OK, which returns to the login screen
     * (SharedClickListener 1); isAlerted keeps a second alert away meanwhile.
     */
    fun showUserSyncAlert(who: String) {
        val dialogBuilder = AlertDialog.Builder(this)
        val dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_1button, null)
        val messageText = dialogLayout.findViewById<TextView>(R.id.txtMessage)
        if (who == "CurrentUserSyncUpdate") {
            messageText.text = LoginActivity.getStringResources().getString(R.string.userDataNotice)
        } else if (who == "CurrentUserSyncDelete") {
            messageText.text = LoginActivity.getStringResources().getString(R.string.userDataNotice1)
        } else if (who == "CurrentUserSyncUpdateMailChanged") {
            messageText.text = LoginActivity.getStringResources().getString(R.string.userDataNotice3)
        } else if (who == "CurrentUserSyncDeleteMailLogged") {
            messageText.text = LoginActivity.getStringResources().getString(R.string.userDataNotice4)
        }
        dialogBuilder.setView(dialogLayout)
        val alertDialog = dialogBuilder.create()
        isAlerted = true
        val okBtn = dialogLayout.findViewById<Button>(R.id.confirm_button)
        okBtn.text = LoginActivity.getStringResources().getString(R.string.ok)
        okBtn.setOnClickListener(SharedClickListener(1, this, who))
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    /**
     * Dispatches on the event string. The four current-user sync strings open showUserSyncAlert on
     * the UI thread, unless an alert has already been shown. The other events show an indefinite,
     * centred snackbar. New online table orders and online orders offer a jump to online orders
     * (17). Expired expenses offer OK or the expense screen (15), and a new online cash order
     * offers only OK. Every snackbar except the expired-expense one also plays the notification
     * sound.
     */
    override fun onDataChangedFromCloudSync(who: String) {

        if (who == "CurrentUserSyncUpdate") {
            if (!isAlerted) {
                runOnUiThread { showUserSyncAlert(who) }
            }
        } else if (who == "CurrentUserSyncDelete") {
            if (!isAlerted) {
                runOnUiThread { showUserSyncAlert(who) }
            }
        } else if (who == "CurrentUserSyncUpdateMailChanged") {
            if (!isAlerted) {
                runOnUiThread { showUserSyncAlert(who) }
            }
        } else if (who == "CurrentUserSyncDeleteMailLogged") {
            if (!isAlerted) {
                runOnUiThread { showUserSyncAlert(who) }
            }
        }

        when (who) {
            "newonlinetableorder" -> {
                val snackbar = Snackbar.make(
                    findViewById(R.id.coordinator),
                    LoginActivity.getStringResources().getString(R.string.newOnlineTableOrder),
                    Snackbar.LENGTH_INDEFINITE
                )
                snackbar.setAction(LoginActivity.getStringResources().getString(R.string.ok),
                    View.OnClickListener {
                        snackbar.dismiss()
                        displayView(17)
                    })
                val snackbarView = snackbar.view
                // The cast requires the coordinator view to be a CoordinatorLayout. Setting the
                // gravity centres the snackbar instead of leaving it at the bottom.
                val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
                params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER
                snackbarView.layoutParams = params
                snackbar.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
                snackbar.setTextColor(resources.getColor(R.color.White))
                snackbar.setActionTextColor(resources.getColor(R.color.White))
                snackbar.show()
                playBeep()
                return
            }
            "newonlineorder" -> {
                val snackbar = Snackbar.make(
                    findViewById(R.id.coordinator),
                    LoginActivity.getStringResources().getString(R.string.newOnlineOrder),
                    Snackbar.LENGTH_INDEFINITE
                )
                snackbar.setAction(LoginActivity.getStringResources().getString(R.string.ok),
                    View.OnClickListener {
                        snackbar.dismiss()
                        displayView(17)
                    })
                val snackbarView = snackbar.view
                val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
                params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER
                snackbarView.layoutParams = params
                snackbar.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
                snackbar.setTextColor(resources.getColor(R.color.White))
                snackbar.setActionTextColor(resources.getColor(R.color.White))
                snackbar.show()
                playBeep()
                return
            }
            "thereAreExpiredExpenses" -> {
                val snackbar = Snackbar.make(
                    findViewById(R.id.coordinator),
                    LoginActivity.getStringResources()
                        .getString(R.string.expired_expenses_alert),
                    Snackbar.LENGTH_INDEFINITE
                )
                snackbar.addActionToSnackbar(
                    Button(this),
                    LoginActivity.getStringResources().getString(R.string.ok),
                    View.OnClickListener {
                        snackbar.dismiss()
                    })

                snackbar.addActionToSnackbar(
                    Button(this),
                    LoginActivity.getStringResources().getString(R.string.show),
                    View.OnClickListener {
                        snackbar.dismiss()
                        displayView(15)
                    })

                val snackbarView = snackbar.view
                val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
                params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER
                snackbarView.layoutParams = params
                snackbar.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
                snackbar.setTextColor(resources.getColor(R.color.White))
                snackbar.setActionTextColor(resources.getColor(R.color.White))
                snackbar.show()
                return
            }
            "newonlinecashorder" -> {
                val snackbar = Snackbar.make(
                    findViewById(R.id.coordinator),
                    LoginActivity.getStringResources().getString(R.string.newonlinecashorder),
                    Snackbar.LENGTH_INDEFINITE
                )
                snackbar.setAction(LoginActivity.getStringResources().getString(R.string.ok),
                    View.OnClickListener {
                        snackbar.dismiss()
                    })
                val snackbarView = snackbar.view
                val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
                params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER
                snackbarView.layoutParams = params
                snackbar.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
                snackbar.setTextColor(resources.getColor(R.color.White))
                snackbar.setActionTextColor(resources.getColor(R.color.White))
                snackbar.show()
                playBeep()
                return
            }
        }

        // Waiter_AlertXX and Bill_AlertXX carry a value after the marker: splitting
        // Waiter_AlertXX5 gives 5, which is appended to the message. Their OK button also clears
        // AppData.isActivePrint and beeps a second time. A string whose marker is at its very end
        // yields an empty suffix, and a string without either marker shows nothing.
        if (who.contains("Waiter_AlertXX")){
            val amount = who.split("Waiter_AlertXX")[1]
            val snackbar = Snackbar.make(findViewById(R.id.coordinator), LoginActivity.getStringResources().getString(R.string.waiterAlert)+ amount, Snackbar.LENGTH_INDEFINITE)
            snackbar.setAction(LoginActivity.getStringResources ().getString (R.string.ok), View.OnClickListener { snackbar.dismiss()

                AppData.isActivePrint = false
                playBeep()
            })

            val snackbarView = snackbar.view
            val params = snackbarView.layoutParams  as CoordinatorLayout.LayoutParams
            params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER
            snackbarView.layoutParams = params
            snackbar.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
            snackbar.setTextColor(resources.getColor(R.color.White))
            snackbar.setActionTextColor(resources.getColor(R.color.White))
            snackbar.show()
            playBeep()
            return
        }

        if (who.contains("Bill_AlertXX")) {

            // Same handling as the waiter alert, using the bill message.
            val amount = who.split("Bill_AlertXX")[1]
            val snackbar = Snackbar.make(findViewById(R.id.coordinator), LoginActivity.getStringResources().getString(R.string.billAlert)+ amount, Snackbar.LENGTH_INDEFINITE)
            snackbar.setAction(LoginActivity.getStringResources ().getString (R.string.ok), View.OnClickListener { snackbar.dismiss()

                AppData.isActivePrint = false
                playBeep()
            })

            val snackbarView = snackbar.view
            val params = snackbarView.layoutParams  as CoordinatorLayout.LayoutParams
            params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER
            snackbarView.layoutParams = params
            snackbar.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
            snackbar.setTextColor(resources.getColor(R.color.White))
            snackbar.setActionTextColor(resources.getColor(R.color.White))
            snackbar.show()
            playBeep()
            return
        }
    }

    /**
     * Shows the same snackbar as the thereAreExpiredExpenses event, without the notification
     * sound.
     */
    override fun onDataChangedFromService() {

        log.info("onDataChangedFromService ->" + "thereAreExpiredExpenses")

        val snackbar = Snackbar.make(
            findViewById(R.id.coordinator),
            LoginActivity.getStringResources().getString(R.string.expired_expenses_alert),
            Snackbar.LENGTH_INDEFINITE
        )

        snackbar.addActionToSnackbar(Button(this), LoginActivity.getStringResources().getString(R.string.ok),
                View.OnClickListener {
                    snackbar.dismiss()
                })
        snackbar.addActionToSnackbar(Button(this), LoginActivity.getStringResources().getString(R.string.show),
                View.OnClickListener {
                    snackbar.dismiss()
                    displayView(15)
                })
        val snackbarView = snackbar.view
        val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER
        snackbarView.layoutParams = params
        snackbar.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
        snackbar.setTextColor(resources.getColor(R.color.White))
        snackbar.setActionTextColor(resources.getColor(R.color.White))
        snackbar.show()
        return

    }

    /**
     * Marks the activity inactive and stops the connectivity and call popup services if they are
     * running, both before super. The memory and Wi-Fi log is written only for the cash register
     * role.
     */
    public override fun onDestroy() {
        AppData.isActivityActive = false
        if (isMyServiceRunning(InternetConnectivityService::class.java)) {
            val intent = Intent(applicationContext, InternetConnectivityService::class.java)
            stopService(intent)
        }
        if (isMyServiceRunning(CallPopupService::class.java)) {
            val intent = Intent(applicationContext, CallPopupService::class.java)
            stopService(intent)
        }
        log.info("im in cashregister onDestroy")
        super.onDestroy()
        if (AppData.roleCode == Constants.RoleCode.CASH_REGISTER.description) {
            val memoryInfo = ActivityManager.MemoryInfo()
            val activityManager =
                getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.getMemoryInfo(memoryInfo)
            log.info("Bellek Durumu " + memoryInfo.availMem.shr(20).toDouble())
            val wifiname = getWifiName(this)
            log.info("Wifiname" + wifiname)
        }
    }

    /**
     * Mouse, trackpad and joystick motion also count as activity for the idle clock in
     * AppData.lastClickTime.
     */
    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        AppData.lastClickTime = System.currentTimeMillis()
        return super.onGenericMotionEvent(event)
    }

    /**
     * Turns the tapped drawer item into a displayView position; an item not listed stays at -1.
     * Leaving quick order (8), 1001 or 1000 with items in AppData.ORDER_CART_ITEM_LIST asks first.
     * OK there shows the new screen and closes the dialog 200 ms later, but the cart stays as it
     * is. Without the prompt, both partial-payment lists are cleared before the switch. The drawer
     * closes in both cases, and returning true shows the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        var mPosition = -1
        if (item.itemId == R.id.menu_orders) {
            mPosition = 0
        } else if (item.itemId == R.id.menu_tableorders) {
            mPosition = 11
        } else if (item.itemId == R.id.menu_rezervation) {
            mPosition = 16
        } else if (item.itemId == R.id.menu_quickorders) {
            mPosition = 8
        } else if (item.itemId == R.id.menu_onlinestore) {
            mPosition = 17
        } else if (item.itemId == R.id.menu_expense) {
            mPosition = 15
        } else if (item.itemId == R.id.menu_stok) {
            mPosition = 10
        } else if (item.itemId == R.id.menu_customerman) {
            mPosition = 9
        } else if (item.itemId == R.id.menu_dayend) {
            mPosition = 6
        } else if (item.itemId == R.id.menu_report) {
            mPosition = 5
        } else if (item.itemId == R.id.menu_systems) {
            mPosition = 14
        } else if (item.itemId == R.id.menu_mealman) {
            mPosition = 21
        } else if (item.itemId == R.id.menu_menuman) {
            mPosition = 22
        } else if (item.itemId == R.id.menu_userman) {
            mPosition = 23
        } else if (item.itemId == R.id.menu_stockman) {
            mPosition = 24
        } else if (item.itemId == R.id.menu_tableman) {
            mPosition = 25
        } else if (item.itemId == R.id.menu_restdata) {
            mPosition = 26
        } else if (item.itemId == R.id.menu_dbman) {
            mPosition = 27
        } else if (item.itemId == R.id.menu_sub) {
            mPosition = 28
        } else if (item.itemId == R.id.menu_settings_cashier) {
            mPosition = 2
        }

        // Leaving an order screen with items in the cart asks for confirmation first
        val fragmentPosition = AppData.fragmentPos
        if ((fragmentPosition == 8 || fragmentPosition == 1001 || fragmentPosition == 1000) && AppData.ORDER_CART_ITEM_LIST.size > 0) {
            val builder2: AlertDialog.Builder
            builder2 = AlertDialog.Builder(this@CashierUserActivity, R.style.AlertDialogTheme)

            val dialogView2 = layoutInflater.inflate(R.layout.dialog_2button, null)
            builder2.setView(dialogView2)
            val txtMessage = dialogView2.findViewById<TextView>(R.id.txtMessage)
            val btnok = dialogView2.findViewById<Button>(R.id.confirm_button)
            val btncancel = dialogView2.findViewById<Button>(R.id.cancel_button)
            txtMessage.setText(R.string.Alert_Cancel_Message)
            btnok.setText(R.string.ok)
            btncancel.setText(R.string.cancel)

            val alertDialog2 = builder2.create()
            btnok.setOnClickListener {
                val handler = Handler()
                handler.postDelayed({ displayView(mPosition) }, 200)
                val handler2 = Handler()
                handler2.postDelayed({ alertDialog2.dismiss() }, 200)
            }
            btncancel.setOnClickListener { alertDialog2.dismiss() }
            alertDialog2.show()
        } else {
            AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear()
            AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear()
            displayView(mPosition)
        }

        drawer.closeDrawer(GravityCompat.START)

        return true
    }

    /**
     * Uses the same throttle as onChatStateChange: 15 * 60 * 1000 = 900,000 ms between warnings,
     * and only while the setting is NO or unset.
     */
    override fun onNotificationCreatedFromCloudOperation() {
        if (settingsService.getValue("dontShowNotificationDialog") != null) {
            if (settingsService.getValue("dontShowNotificationDialog").equals("NO")) {
                if(!checkIsNotificationAllowd() && (System.currentTimeMillis() - AppData.isNotificationAllowdDialogTimer) > 15 * 60 * 1000){
                    AppData.isNotificationAllowdDialogTimer = System.currentTimeMillis();
                    showNotificationWarningDialog(Constants.NotificationWarnAction.CLOUD_OP_NOTIFICATION.getDescription());
                }
            }
        }else{
            if(!checkIsNotificationAllowd() && (System.currentTimeMillis() - AppData.isNotificationAllowdDialogTimer) > 15 * 60 * 1000){
                AppData.isNotificationAllowdDialogTimer = System.currentTimeMillis();
                showNotificationWarningDialog(Constants.NotificationWarnAction.CLOUD_OP_NOTIFICATION.getDescription());
            }
        }
    }

    /**
     * Shows the cloud connection notice with a never-show-again box loaded from
     * CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN; parseBoolean turns a missing or unexpected value
     * into false. Each toggle of the box is stored at once, and the dialog can only be closed with
     * OK. If building the dialog fails,
     * AppData.isShowingCloudOperationInternetConnectionAdmonition is set back to false.
     */
    override fun onOperationProcessed() {
        log.info("CashierUserActivity onOperationProcessed (no Internet Connection)");
        try {
            val builder: AlertDialog.Builder;
            builder = AlertDialog.Builder(this);

            val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_cloud_connection_admonition, null);
            builder.setView(dialogView);
            val alertDialog = builder.create();

            val neverShowAgain = settingsService.getValue("CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN");
            val checkboxNeverShowAgain = dialogView.findViewById<CheckBox>(R.id.checkbox_never_show_again);
            checkboxNeverShowAgain.isChecked = java.lang.Boolean.parseBoolean(neverShowAgain);
            val btnOk = dialogView.findViewById<Button>(R.id.btnOk);

            checkboxNeverShowAgain.setOnCheckedChangeListener { compoundButton, isChecked
                ->
                settingsService.insertSetting("CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN", isChecked.toString());

            }

            btnOk.setOnClickListener { alertDialog.dismiss() }

            alertDialog.setCancelable(false)

            alertDialog.show()

        } catch (e: Exception) {
            log.info("CashierUserActivity onOperationProcessed *showDialog ERROR -> " + e.cause);
            AppData.isShowingCloudOperationInternetConnectionAdmonition
                .set(false);
        }
    }

    /**
     * Handles toolbar actions by id and returns true for each one it handles. Unknown ids are
     * logged and passed to the superclass. Every tap also logs free memory and re-applies
     * immersive mode when it is enabled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val mi = ActivityManager.MemoryInfo()
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        val availableMegs: Double = (mi.availMem shr 20).toDouble()
        if (AppData.isImmerseModeEnable) {
            val view = findViewById<View>(android.R.id.content).rootView
            GuiUtil.enableImmerseMode(view)
        }
        log.info("Bellek Durumu $availableMegs")
        if (item.itemId == R.id.main_menu_action_item_report_bug) {
            log.info("main_menu_action_item_report_bug selected.");

            // The bug report dialog sends the typed text, the chosen mail option and the open-chat
            // choice to GmailHelper.sendReport. Checking or unchecking the consent box enables or
            // disables OK, and the dialog stays open until OK or Cancel.
            var builder2: AlertDialog.Builder
            builder2 = AlertDialog.Builder(this, R.style.AlertDialogTheme)

            val dialogView2 = layoutInflater.inflate(R.layout.dialog_reportproblem, null)
            builder2.setView(dialogView2)
            val txtMessage = dialogView2.findViewById<TextView>(R.id.txtMessage)
            val btnok = dialogView2.findViewById<Button>(R.id.confirm_button)
            val edtxterror = dialogView2.findViewById<EditText>(R.id.txterror)
            val radiomail = dialogView2.findViewById<RadioGroup>(R.id.radiomail)
            val btncancel = dialogView2.findViewById<Button>(R.id.btncancel)
            val txtkvkkText = dialogView2.findViewById<TextView>(R.id.txtKvk)
            val cbxkvkkText = dialogView2.findViewById<CheckBox>(R.id.cbxkvkk)
            val linearLayoutCbxCreateWAM2 = dialogView2.findViewById<LinearLayout>(R.id.cbxOpenChat_Layout)
            val cbxOpenChat = dialogView2.findViewById<CheckBox>(R.id.cbxOpenChat)

            linearLayoutCbxCreateWAM2.visibility = View.VISIBLE

            btnok.setText(LoginActivity.getStringResources().getString(R.string.ok))
            btncancel.setText(LoginActivity.getStringResources().getString(R.string.cancel))
            txtMessage.setText(LoginActivity.getStringResources().getString(R.string.reporterrortitle))
            // RadioGroup reports the checked button's view id. selectedmail therefore holds that
            // id, or 0 when none was picked, and sendReport receives it as mailIndex.
            val selectedmail = intArrayOf(0)
            val alertDialog2 = builder2.create()

            alertDialog2.window!!.setGravity(Gravity.TOP);
            alertDialog2.setCancelable(false)

            txtkvkkText.setMovementMethod(LinkMovementMethod.getInstance());
            txtkvkkText.setText(Html.fromHtml("<a href=http://vendor.example/kvkk-aydinlatma-metni?lang=" + Locale.getDefault().getLanguage()
                        + ">" + LoginActivity.getStringResources().getString(R.string.kvkktext2) + "<a>") as Spannable);

            AppData.isKvkkAccepted = java.lang.Boolean.parseBoolean(settingsService.getValue("IS_KVKK_ACCEPTED"))
            cbxkvkkText.setOnCheckedChangeListener { buttonView, isChecked ->

                btnok.setEnabled(isChecked)
            }

            // The choice is stored in AppData at once and read again from the box when the report
            // is sent.
            cbxOpenChat.setOnCheckedChangeListener { buttonView, isChecked ->
                AppData.openChatAfterSendingBugReport = isChecked

            }

            radiomail.setOnCheckedChangeListener { radioGroup, i ->
                selectedmail[0] = i
            }
            // OK waits 500 ms, then reads the fields, closes the dialog and sends the report, all
            // inside the delayed block.
            btnok.setOnClickListener {
                val handler = Handler()
                handler.postDelayed({
                    val error = edtxterror.getText().toString()
                    val mailIndex = selectedmail[0]
                    alertDialog2.dismiss()

                    GmailHelper(this@CashierUserActivity).sendReport(mailIndex, error, cbxOpenChat.isChecked)
                }, 500)
            }
            btncancel.setOnClickListener { alertDialog2.dismiss() }
            alertDialog2.show()
            return true
        }

        if (item.itemId == R.id.main_menu_action_item_about) {
            displayView(3)
            return true
        }
        if (item.itemId == R.id.main_menu_action_item_help) {
            displayView(12)
            return true
        }
        //share app
        if (item.itemId == R.id.main_menu_action_item_share) {

            try {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.setType("text/plain")
                // The subject is Repos when the literal kitchenPlay equals a REPOS or WAITER
                // flavor description, and MarketPOS otherwise. Any failure to start the chooser is
                // ignored.
                if ((Constants.FlavorType.REPOS.getDescription() == "kitchenPlay")
                    || (Constants.FlavorType.REPOS_PLAY_STORE.getDescription() == "kitchenPlay")
                    || (Constants.FlavorType.WAITER.getDescription() == "kitchenPlay")
                ) {
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Repos")
                } else {
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "MarketPOS")
                }
                sharingIntent.putExtra(
                    Intent.EXTRA_TEXT, (LoginActivity.getStringResources().getString(R.string.shareApp)
                            + " https://play.google.com/store/apps/details?id=" + "com.reposkitchen")
                            + "\n"
                )
                this.startActivity(
                    Intent.createChooser(
                        sharingIntent, LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)
                    )
                )
            } catch (ignore: Exception) {

            }

            return true
        }
        //evaluate app
        if (item.itemId == R.id.main_menu_action_evaluate) {
            VoteHelper(this).dialogReview(false)
            return true
        }

        if (item.itemId == R.id.main_menu_action_work_with_us) {


            try {
                val builder: AlertDialog.Builder;

                builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.AlertDialogTheme));

                val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_work_with_us, null)

                val txt_review_comment = dialogView.findViewById<EditText>(R.id.txt_review_comment)
                val txt_work_title = dialogView.findViewById<TextView>(R.id.txt_work_title)
                val btnOk = dialogView.findViewById<View>(R.id.confirm_button) as Button
                val btnCancel = dialogView.findViewById<View>(R.id.cancel_button) as Button

                val edtmsg1 = dialogView.findViewById<View>(R.id.edtmsg1) as EditText
                val edtmsg2 = dialogView.findViewById<View>(R.id.edtmsg2) as EditText
                val edtmsg3 = dialogView.findViewById<View>(R.id.edtmsg3) as EditText

                val llmsg1 = dialogView.findViewById<View>(R.id.llmsg1) as LinearLayout
                val llmsg2 = dialogView.findViewById<View>(R.id.llmsg2) as LinearLayout
                val llmsg3 = dialogView.findViewById<View>(R.id.llmsg3) as LinearLayout

                val cbx1 = dialogView.findViewById<View>(R.id.cbx1) as CheckBox
                val cbx2 = dialogView.findViewById<View>(R.id.cbx2) as CheckBox
                val cbx3 = dialogView.findViewById<View>(R.id.cbx3) as CheckBox
                val txt3 = dialogView.findViewById<View>(R.id.txt3) as TextView
                // The third section's text depends on whether a BUPOS flavor description equals
                // the literal. Each checkbox shows or hides its own message section.
                if ((Constants.FlavorType.BUPOS.getDescription() == "kitchenPlay")
                    || (Constants.FlavorType.BUPOS_PLAY_STORE.getDescription() == "kitchenPlay")
                ) {
                    txt3.setText(LoginActivity.getStringResources().getString(R.string.joinUsDialogbody3_M))
                } else {
                    txt3.setText(LoginActivity.getStringResources().getString(R.string.joinUsDialogbody3_R))
                }


                builder.setView(dialogView)
                builder.setCancelable(false)

                val alertDialog = builder.create()
                cbx1.setOnCheckedChangeListener { buttonView, isChecked ->
                    llmsg1.visibility = if (isChecked) View.VISIBLE else View.GONE
                }
                cbx2.setOnCheckedChangeListener { buttonView, isChecked ->
                    llmsg2.visibility = if (isChecked) View.VISIBLE else View.GONE
                }
                cbx3.setOnCheckedChangeListener { buttonView, isChecked ->
                    llmsg3.visibility = if (isChecked) View.VISIBLE else View.GONE
                }

                btnOk.setOnClickListener {
                    alertDialog.dismiss()
                }

                btnCancel.setOnClickListener {
                    alertDialog.dismiss()
                }
                alertDialog.show()

            } catch (e: Throwable) {
                val errorMessage = Util.getErrorAndShowMsg(e, this)
                log.error("dialogReview error: $errorMessage")
            }

            return true
        }


        // Both chat entries open the same chat screen through openChatActivity.
        if (item.itemId == R.id.main_menu_action_chat) {
            openChatActivity()
            return true
        }

        if (item.itemId == R.id.main_menu_action_item_chat) {
            openChatActivity()
            return true
        }


        // The disconnected icon opens the list of cloud operations as a dialog fragment. The
        // connected icon only shows an information alert.
        if (item.itemId == R.id.main_menu_cloud_no_connection_icon) {
            val operationList: DialogFragment = CloudOperationList()
            operationList.show(supportFragmentManager.beginTransaction(), "CLOUD_OPERATION_LIST")
            return true
        }
        if (item.itemId == R.id.main_menu_cloud_connected_icon) {
            GuiUtil.showAlert(
                this,
                LoginActivity.getStringResources().getString(R.string.userDataSystem)
            )
            return true
        }
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        log.error("UNHANDELED itemId(" + item.itemId + ")")

        return super.onOptionsItemSelected(item)
    }

    /**
     * Undoes onResume's bus registration and, under the same flavor test, its broadcast receiver.
     * Otto's unregister throws IllegalArgumentException for an object that is not registered, so
     * this relies on onResume having run first.
     */
    override fun onPause() {
        super.onPause()
        log.info("onpause")
        busWrapper.bus.unregister(this)
        if ((Constants.FlavorType.REPOS.description == "kitchenPlay")) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {

        super.onPostCreate(savedInstanceState)
        val mi = ActivityManager.MemoryInfo()
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        val availableMegs: Double = (mi.availMem shr 20).toDouble()
        log.info("Bellek Durumu $availableMegs")
    }

    /**
     * Opens a nested preference screen. The fragment class named by the preference is created
     * through the fragment factory, gets the preference extras as arguments and the caller as its
     * target, and is added to the back stack. fragmentPos 31 makes onBackPressed return to the
     * settings root through displayView(2) instead of popping that entry.
     */
    override fun onPreferenceStartFragment(
        caller: PreferenceFragmentCompat?, pref: Preference
    ): Boolean {
        // Instantiate the new Fragment
        val args = pref.getExtras()
        val fragment = supportFragmentManager.getFragmentFactory().instantiate(
            classLoader, pref.getFragment()
        )
        fragment.arguments = args
        fragment.setTargetFragment(caller, 0)
        // Replace the existing Fragment with the new Fragment
        AppData.fragmentPos = 31
        toolbar.rootView
        supportFragmentManager.beginTransaction().replace(R.id.frame_container, fragment, null)
            .addToBackStack(null).commit()
        return true
    }

    // Starts the background services, registers this activity with the observer
    // lists, starts the screen saver timer and refreshes the header and counters.
    override fun onResume() {
        super.onResume()
        val startTime = System.currentTimeMillis()
        log.info("im in CashierUserActivity onResume")
        log.info("ServiceUserActivity startForegroundService -> OnlineSystemServiceForeground")
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val serviceClass = DeviceUtils.generateOnlineServiceClass()
        // Starts the online background service whose class DeviceUtils generates for this device,
        // on every resume.
        ServiceUtil.getInstance().startMyService(this, serviceClass)

        // Set before the observers are registered. onStop and onDestroy set it back to false.
        AppData.isActivityActive = true


        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        FirebaseCrashlytics.getInstance()
        val db = FirebaseFirestore.getInstance()
        val mFirebaseDB = FirebaseDatabase.getInstance()
        val df2: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val id = Settings.Secure.getString(this.contentResolver,
            Settings.Secure.ANDROID_ID)

        val chanel_id = Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code
        (AppData.mainApplication.component as DaggerAppComponent).getMealService()
        val mealCategoryService = (AppData.mainApplication.component as DaggerAppComponent).getMealCategoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getCustomerService()
        (AppData.mainApplication.component as DaggerAppComponent).getTableService()
        (AppData.mainApplication.component as DaggerAppComponent).getOnlineSyncTableService()
        (AppData.mainApplication.component as DaggerAppComponent).getRestaurantDataService()
        (AppData.mainApplication.component as DaggerAppComponent).getPropertyService()
        (AppData.mainApplication.component as DaggerAppComponent).getUserService()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()
        (AppData.mainApplication.component as DaggerAppComponent).getTableCategoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getRezervationService()
        (AppData.mainApplication.component as DaggerAppComponent).getOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getPocketOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getCloudOperationService()
        (AppData.mainApplication.component as DaggerAppComponent).getMenuService()
        (AppData.mainApplication.component as DaggerAppComponent).getExpenseService()
        (AppData.mainApplication.component as DaggerAppComponent).getPrinterSelectionService()
        (AppData.mainApplication.component as DaggerAppComponent).getUnitTypeService()
        (AppData.mainApplication.component as DaggerAppComponent).getSystemStatusService()
        (AppData.mainApplication.component as DaggerAppComponent).getStockHistoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getPlayStoreManagerService()
        (AppData.mainApplication.component as DaggerAppComponent).getUserLicenseService()
        val subservice = SubscriptionManagementService()

        LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        val firebaseStore: FirebaseFirestore = FirebaseFirestore.getInstance()
        val firebaseAuth = FirebaseAuth.getInstance()
        val orderService = (AppData.mainApplication.component as DaggerAppComponent).getOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()


        val localSettings: HashMap<String?, String> = HashMap()
        LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()
        val cloudOperationService = (AppData.mainApplication.component as DaggerAppComponent).getCloudOperationService()
        val settings = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(true)
            .build()
        // Turns on Firestore offline persistence for the default instance. db1, db2 and db3 below
        // are that same instance, so the same settings are applied to it again.
        db.firestoreSettings = settings
        df2.timeZone = TimeZone.getDefault()
        // Each observer list is cleared before this activity is added, so only the most recently
        // resumed instance receives those callbacks. The same pattern follows for the
        // notification, chat, admonition, internet and waiter observer lists.
        AppData.mCloudSyncActivityObservers.clear();AppData.mCloudSyncActivityObservers.add(this)


        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        FirebaseCrashlytics.getInstance()
        val db1 = FirebaseFirestore.getInstance()
        val mFirebaseDB1 = FirebaseDatabase.getInstance()
        val df21: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val id1 = Settings.Secure.getString(this.contentResolver,
            Settings.Secure.ANDROID_ID)

        val chanel_id1 = Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code
        (AppData.mainApplication.component as DaggerAppComponent).getMealService()
        val mealCategoryService1 = (AppData.mainApplication.component as DaggerAppComponent).getMealCategoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getCustomerService()
        (AppData.mainApplication.component as DaggerAppComponent).getTableService()
        (AppData.mainApplication.component as DaggerAppComponent).getOnlineSyncTableService()
        (AppData.mainApplication.component as DaggerAppComponent).getRestaurantDataService()
        (AppData.mainApplication.component as DaggerAppComponent).getPropertyService()
        (AppData.mainApplication.component as DaggerAppComponent).getUserService()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()
        (AppData.mainApplication.component as DaggerAppComponent).getTableCategoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getRezervationService()
        (AppData.mainApplication.component as DaggerAppComponent).getOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getPocketOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getCloudOperationService()
        (AppData.mainApplication.component as DaggerAppComponent).getMenuService()
        (AppData.mainApplication.component as DaggerAppComponent).getExpenseService()
        (AppData.mainApplication.component as DaggerAppComponent).getPrinterSelectionService()
        (AppData.mainApplication.component as DaggerAppComponent).getUnitTypeService()
        (AppData.mainApplication.component as DaggerAppComponent).getSystemStatusService()
        (AppData.mainApplication.component as DaggerAppComponent).getStockHistoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getPlayStoreManagerService()
        (AppData.mainApplication.component as DaggerAppComponent).getUserLicenseService()
        val subservice1 = SubscriptionManagementService()

        LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        val firebaseStore1: FirebaseFirestore = FirebaseFirestore.getInstance()
        val firebaseAuth1 = FirebaseAuth.getInstance()
        val orderService1 = (AppData.mainApplication.component as DaggerAppComponent).getOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()


        val localSettings1: HashMap<String?, String> = HashMap()
        LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()
        val cloudOperationService1 = (AppData.mainApplication.component as DaggerAppComponent).getCloudOperationService()
        val settings1 = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(true)
            .build()
        db1.firestoreSettings = settings1
        df21.timeZone = TimeZone.getDefault()
        AppData.mNotificationWarnObservers.clear();AppData.mNotificationWarnObservers.add(this)



        val chatDataService = ChatDataService()
        AppData.mChatObservers.clear();AppData.mChatObservers.add(this)


        LoggerFactory.getLogger(CloudDataOperationRepository::class.java)
        LoggerFactory.getLogger(CloudDataOperationRepository::class.java)
        FirebaseCrashlytics.getInstance()
        val db2 = FirebaseFirestore.getInstance()
        val mFirebaseDB2 = FirebaseDatabase.getInstance()
        DeviceUtils.getInstance(MainApplication.appContext!!).generateUniqueID()

        (AppData.mainApplication.component as DaggerAppComponent).getMealService()
        val mealCategoryService2 = (AppData.mainApplication.component as DaggerAppComponent).getMealCategoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getCustomerService()
        (AppData.mainApplication.component as DaggerAppComponent).getTableService()
        (AppData.mainApplication.component as DaggerAppComponent).getOnlineSyncTableService()
        (AppData.mainApplication.component as DaggerAppComponent).getRestaurantDataService()
        (AppData.mainApplication.component as DaggerAppComponent).getPropertyService()
        (AppData.mainApplication.component as DaggerAppComponent).getUserService()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()
        (AppData.mainApplication.component as DaggerAppComponent).getTableCategoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getRezervationService()
        (AppData.mainApplication.component as DaggerAppComponent).getOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getPocketOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getCloudOperationService()
        (AppData.mainApplication.component as DaggerAppComponent).getMenuService()
        (AppData.mainApplication.component as DaggerAppComponent).getExpenseService()
        (AppData.mainApplication.component as DaggerAppComponent).getUnitTypeService()
        (AppData.mainApplication.component as DaggerAppComponent).getStockHistoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getSystemStatusService()
        LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        val firebaseStore2: FirebaseFirestore = FirebaseFirestore.getInstance()
        val firebaseAuth2 = FirebaseAuth.getInstance()
        val orderService2 = (AppData.mainApplication.component as DaggerAppComponent).getOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()


        val localSettings2: HashMap<String?, String> = HashMap()
        LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()
        val cloudOperationService2 = (AppData.mainApplication.component as DaggerAppComponent).getCloudOperationService()
        val settings2 = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(true)
            .build()
        db2.firestoreSettings = settings2

        AppData.mCloudAdmonitionObservers.clear();AppData.mCloudAdmonitionObservers.add(this)

        val cloudAdmonitionService = OnlineSystemServiceForeground()

        AppData.mInternetConnectionObservers.clear();AppData.mInternetConnectionObservers.add(this)



        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        FirebaseCrashlytics.getInstance()
        val db3 = FirebaseFirestore.getInstance()
        val mFirebaseDB3 = FirebaseDatabase.getInstance()
        val df23: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val id3 = Settings.Secure.getString(this.contentResolver,
            Settings.Secure.ANDROID_ID)

        val chanel_id3 = Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code
        (AppData.mainApplication.component as DaggerAppComponent).getMealService()
        val mealCategoryService3 = (AppData.mainApplication.component as DaggerAppComponent).getMealCategoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getCustomerService()
        (AppData.mainApplication.component as DaggerAppComponent).getTableService()
        (AppData.mainApplication.component as DaggerAppComponent).getOnlineSyncTableService()
        (AppData.mainApplication.component as DaggerAppComponent).getRestaurantDataService()
        (AppData.mainApplication.component as DaggerAppComponent).getPropertyService()
        (AppData.mainApplication.component as DaggerAppComponent).getUserService()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()
        (AppData.mainApplication.component as DaggerAppComponent).getTableCategoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getRezervationService()
        (AppData.mainApplication.component as DaggerAppComponent).getOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getPocketOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getCloudOperationService()
        (AppData.mainApplication.component as DaggerAppComponent).getMenuService()
        (AppData.mainApplication.component as DaggerAppComponent).getExpenseService()
        (AppData.mainApplication.component as DaggerAppComponent).getPrinterSelectionService()
        (AppData.mainApplication.component as DaggerAppComponent).getUnitTypeService()
        (AppData.mainApplication.component as DaggerAppComponent).getSystemStatusService()
        (AppData.mainApplication.component as DaggerAppComponent).getStockHistoryService()
        (AppData.mainApplication.component as DaggerAppComponent).getPlayStoreManagerService()
        (AppData.mainApplication.component as DaggerAppComponent).getUserLicenseService()
        val subservice3 = SubscriptionManagementService()

        LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        val firebaseStore3: FirebaseFirestore = FirebaseFirestore.getInstance()
        val firebaseAuth3 = FirebaseAuth.getInstance()
        val orderService3 = (AppData.mainApplication.component as DaggerAppComponent).getOrderService()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()


        val localSettings3: HashMap<String?, String> = HashMap()
        LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()
        val cloudOperationService3 = (AppData.mainApplication.component as DaggerAppComponent).getCloudOperationService()
        val settings3 = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(true)
            .build()
        db3.firestoreSettings = settings3
        df23.timeZone = TimeZone.getDefault()
        AppData.mWaiterActionObservers.clear();AppData.mWaiterActionObservers.add(this)
        // Registered here and unregistered in onPause, so bus events reach the activity only while
        // it is resumed.
        busWrapper.bus.register(this)
        AppData.lastClickTime = System.currentTimeMillis()
        val info = ActivityManager.MemoryInfo()
        (getSystemService(ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        log.info("Bellek Durumu " + (info.availMem shr 20).toDouble())
        // Restarts the screen saver check. A timer left by an earlier resume is cancelled and
        // purged, and a new one runs ScreenSaverTask after 10 ms and then every 5,000 ms with the
        // settings preferences. onStop cancels it.
        try {
            val settings = getSharedPreferences("settings", Context.MODE_PRIVATE)
            if (timer != null) {
                timer?.cancel()
                timer?.purge()
            }
            timer = Timer()
            val task = ScreenSaverTask(this, settings)
            timer?.schedule(task, 10, 1000 * 5.toLong())
        } catch (e: Throwable) {
            log.error("startScreenSaver error: " + Util.getErrorAndShowMsg(e, this))
        }
        log.info("Wifiname" + getWifiName(this))
        // Uses the same flavor test as onPause, so the receiver is registered and unregistered in
        // pairs.
        if ((Constants.FlavorType.REPOS.description == "kitchenPlay")) {
            val bManager = LocalBroadcastManager.getInstance(this)
            val intent = IntentFilter("broadcastMsg")
            bManager.registerReceiver(mMessageReceiver, intent)
        }
        // The header and the badge counts below are refreshed on every resume, so sign-in,
        // subscription and data changes made elsewhere show up on return.
        manageHeader()
        // Currency code and symbol locale are reloaded from settings on every resume.
        AppData.currencyCode =
            (this.settingsService as SettingsServiceImpl).getValue("currencyCode")
        AppData.symbollocale =
            (this.settingsService as SettingsServiceImpl).getValue("symbollocale")
        // lastRoleCode must be numeric. toInt throws NumberFormatException otherwise, and nothing
        // in onResume catches it.
        if ((this.settingsService as SettingsServiceImpl).getValue("lastRoleCode") != null) {
            AppData.roleCode =
                (this.settingsService as SettingsServiceImpl).getValue("lastRoleCode")!!
                    .toInt()
        }
        countItems()
        LoggerFactory.getLogger(VoteHelper::class.java)


        val settingsService11 = (AppData.mainApplication.component as DaggerAppComponent).getSettingsService()
        val surveyService = (AppData.mainApplication.component as DaggerAppComponent).getSurveyService()
        (AppData.mainApplication.component as DaggerAppComponent).getOrderService()
        FirebaseDatabase.getInstance()
        FirebaseAuth.getInstance()

        if ("kitchenPlay" != Constants.FlavorType.WAITER.description
            && "kitchenPlay" != Constants.FlavorType.KITCHEN.description
            && "kitchenPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
        ) {
            "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description
        }
        if (AppData.isVoteHelperPlayStoreProcessing) {
            AppData.isVoteHelperPlayStoreProcessing = false
        }
        val dif = System.currentTimeMillis() - startTime
        log.info("yunus onResume" + dif + "ms")
    }

    /**
     * Clears the bundle after super has filled it. A recreated activity therefore gets no saved
     * fragment or view state and rebuilds its screen from the intent in OnCreateWithIdleState.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.clear()
    }

    public override fun onStart() {
        super.onStart()
        val now = System.currentTimeMillis()
        AppData.isActivityActive = true

        // Play Store flavors only. Once orderCount exceeds 160 and WORK_US is unset, WORK_US is
        // stored as 1; the 161st order sets it, and it is not rewritten here afterwards.
        if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
            // work us chack
            if ( (settingsService as SettingsServiceImpl).getValue("WORK_US") == null) {
                if ( (settingsService as SettingsServiceImpl).orderCount > 160) {
                    (settingsService as SettingsServiceImpl).insertOrUpdate("WORK_US", "1")
                }
            }
        }

        val finished = System.currentTimeMillis()
        log.info("tomas onStart" + (finished - now) + "ms")
    }

    /**
     * Marks the activity inactive before super and cancels the shared screen saver timer while the
     * activity is off screen.
     */
    override fun onStop() {
        AppData.isActivityActive = false
        super.onStop()
        log.info("im in cashregister onStop")
        if (timer != null) timer!!.cancel()
    }

    /**
     * Records the touch for the idle clock and returns false whatever the superclass returned.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        AppData.lastClickTime = System.currentTimeMillis()
        super.onTouchEvent(event)
        return false
    }

    /**
     * Any key, touch or trackball interaction restarts the idle clock.
     */
    override fun onUserInteraction() {
        AppData.lastClickTime = System.currentTimeMillis()
        super.onUserInteraction()
    }

    /**
     * Tells the screen saver whether this window currently has focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        CashRegisterScreenSaver.isFocused = hasFocus
    }

    /**
     * When the idle state starts, the idle clock is reset and the event is logged; nothing is
     * shown.
     */
    override fun startIdleState() {
        AppData.lastClickTime = System.currentTimeMillis()
        log.info("reactToIdleState")
    }

    /**
     * Opens chat with an empty prefilled message and isOneri set to true. isChatScreen is stored
     * as YES before the activity starts.
     */
    fun openChatActivity() {
        val intent = Intent(applicationContext, ChatActivity::class.java)
        intent.putExtra("sorunOneriMsg", "")
        intent.putExtra("isOneri", true)
        settingsService.insertOrUpdate("isChatScreen", "YES")
        startActivity(intent)
    }

    /**
     * Plays the default notification sound once on the notification stream at full volume. The
     * player is released when playback completes, or right away when loading fails with an
     * IOException.
     */
    fun playBeep() {
        val notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        var player = MediaPlayer()
        try {
            player.setDataSource(this, notificationUri)
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
            player.prepare()
            if (player.isPlaying) {
                player.stop()
                player.release()
                player = MediaPlayer()
            }
            player.setVolume(1f, 1f)
            player.setOnCompletionListener { it.release() }
            player.start()
        } catch (e: IOException) {
            e.printStackTrace()
            player.release()
        }

    }

    /**
     * Runs PrintOrderTask on a new single-thread executor, off the UI thread. shutdown lets the
     * submitted task finish and then ends the thread. An exception shows two toasts on the UI
     * thread, one with the error text and one with a printer configuration hint.
     */
    fun print(order: Order, isCopy: Boolean, isReprint: Boolean) {
        val executor = Executors.newSingleThreadExecutor()
        executor.submit {
            try {
                PrintOrderTask(this@CashierUserActivity, order, isCopy, isReprint, 0).run()
            } catch (e: Exception) {
                try {
                    this@CashierUserActivity.runOnUiThread {
                        Toast.makeText(this@CashierUserActivity, "Unexpected error has happened. See error : " + e.message + " please try again!", Toast.LENGTH_LONG).show()
                    }
                    this@CashierUserActivity.runOnUiThread {
                        Toast.makeText(this@CashierUserActivity, R.string.SPrinterNotProperlyConfigured2, Toast.LENGTH_LONG).show()
                    }
                } catch (e1: Exception) {
                    log.error("CashRegisterActivity.launchSelectedPrinter" + Util.getErrorAndShowMsg(e1, null))
                }

            }
        }
        executor.shutdown()
    }

    /**
     * Wraps any failure from sendCustomMail in a ReposException that carries the same message.
     */
    fun reportCustomMail(): Intent {
        try {
            val now = Date()
            SimpleDateFormat("yyyyMMddHHmmss").format(now)

            return sendCustomMail(now)
        } catch (t: Throwable) {
            log.error("reportProblem error. " + t)
            throw ReposException(t.message)
        }

    }

    /**
     * Sets or changes the password of the user reloaded by AppData.user's username. An empty
     * stored password means set mode, which hides the current-password row and makes the reset
     * button invisible. OK with an empty new password shows a toast and keeps the dialog open.
     * Every other path closes the dialog, including a mismatch in set mode, which shows no
     * message. Reset clears the password only when the current one matches, and it closes the
     * dialog either way.
     */
    fun showChangePasswordDialog() {
        val mi = ActivityManager.MemoryInfo()
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        val availableMegs = (mi.availMem / 0x100000L).toDouble()
        log.info("Bellek Durumu " + availableMegs)
        try {
            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            val inflater = this.layoutInflater
            val customView = inflater.inflate(R.layout.dialog_change_password_material, null) as View
            val llCurrentPass = customView.findViewById(R.id.llCurrentPass) as LinearLayout
            val txtCurrentPassword = customView.findViewById(R.id.txtCurrentPassword) as EditText
            val tvNewPassword = customView.findViewById(R.id.tvNewPassword) as TextView
            val tvNewPassword2 = customView.findViewById(R.id.tvNewPassword2) as TextView
            val txtNewPassword = customView.findViewById(R.id.txtNewPassword) as EditText
            val txtNewPassword2 = customView.findViewById(R.id.txtNewPassword2) as EditText
            val confirm_button = customView.findViewById(R.id.confirm_button) as Button
            val cancel_button = customView.findViewById(R.id.cancel_button) as Button
            val btnmidle = customView.findViewById(R.id.btnmidle) as Button
            confirm_button.text = LoginActivity.stringResources.getString(R.string.ok)
            cancel_button.text = LoginActivity.stringResources.getString(R.string.cancel)
            btnmidle.text = LoginActivity.stringResources.getString(R.string.reset)

            val txtMessage = customView.findViewById<View>(R.id.txtMessage) as TextView
            builder.setView(customView)

            usercurrent = userService.getUser(AppData.user!!.username)
            if (usercurrent!!.password == "") {
                llCurrentPass.visibility = View.GONE
                txtMessage.text = LoginActivity.stringResources.getString(R.string.SetPassword)
                tvNewPassword.text = LoginActivity.stringResources.getString(R.string.Hint_New_Password)
                tvNewPassword2.text = LoginActivity.stringResources.getString(R.string.Hint_New_Password_Repeat)
                btnmidle.visibility = View.INVISIBLE
            } else {
                llCurrentPass.visibility = View.VISIBLE
                txtMessage.text = LoginActivity.stringResources.getString(R.string.ChangePassword)
                btnmidle.visibility = View.VISIBLE
            }

            builder.setCancelable(false)
            val dialog = builder.create()
            confirm_button.setOnClickListener {
                try {
                    if (usercurrent!!.password == "") {
                        if (txtNewPassword.text.toString() == "") {
                            Toast.makeText(this@CashierUserActivity, "Lütfen alanları doldurunuz", Toast.LENGTH_LONG).show()
                            return@setOnClickListener
                        }
                        if (txtNewPassword.text.toString() == txtNewPassword2.text.toString()) {
                            // Stored passwords are the login's salted hash, not the typed text.
                            usercurrent!!.password = UserServiceImpl.hash(txtNewPassword.text.toString())
                            userService.update(usercurrent)
                            Toast.makeText(this@CashierUserActivity, "success", Toast.LENGTH_LONG).show()
                        }

                    } else {
                        // The typed current password is hashed the same way and compared with the
                        // stored value. A wrong password or a repeat that does not match leaves
                        // the password unchanged and only shows a toast.
                        if (usercurrent!!.password == UserServiceImpl.hash(txtCurrentPassword.text.toString())) {
                            if (txtNewPassword.text.toString() == txtNewPassword2.text.toString()) {
                                usercurrent!!.password = UserServiceImpl.hash(txtNewPassword.text.toString())
                                userService.update(usercurrent)
                                Toast.makeText(this@CashierUserActivity, "success", Toast.LENGTH_LONG).show()
                            } else {
                                Toast.makeText(this@CashierUserActivity, LoginActivity.stringResources.getString(R.string.SPasswordsNotMatch), Toast.LENGTH_LONG).show()
                            }
                        } else {
                            Toast.makeText(this@CashierUserActivity, LoginActivity.stringResources.getString(R.string.SInvalidPassword), Toast.LENGTH_LONG).show()
                        }
                    }
                } catch (t: Throwable) {
                    log.error("changePassword error. " + Util.getErrorAndShowMsg(t, this@CashierUserActivity))
                    Toast.makeText(this@CashierUserActivity, "Yanlis giris yaptiniz! Lütfen programi yeniden baslatip deneyiniz", Toast.LENGTH_LONG).show()
                }

                dialog.dismiss()
            }

            btnmidle.setOnClickListener {
                try {
                    if (usercurrent!!.password == UserServiceImpl.hash(txtCurrentPassword.text.toString())) {
                        // An empty password switches the next opening of this dialog into set
                        // mode.
                        usercurrent!!.password = ""
                        userService.update(usercurrent)
                        Toast.makeText(this@CashierUserActivity, "Sifre Basariyla Sifirlandi", Toast.LENGTH_LONG).show()
                    }

                    dialog.dismiss()
                } catch (t: Throwable) {
                    log.error("changePassword error. " + Util.getErrorAndShowMsg(t, this@CashierUserActivity))
                    Toast.makeText(this@CashierUserActivity, "Yanlis giris yaptiniz!Lütfen etstekleyiniz", Toast.LENGTH_LONG).show()
                }

            }
            cancel_button.setOnClickListener { dialog.dismiss() }
            dialog.show()
        } catch (t: Throwable) {
            log.error("showChangePasswordDialog error. " + Util.getErrorAndShowMsg(t, this))
        }

    }

    /**
     * Stores NO first, so the 15-minute throttles keep warning until the user ticks the box.
     * Ticking writes YES at once, and unticking writes NO back. The message depends on whether the
     * warning came from chat or from a cloud operation. The settings button opens the settings
     * screen, and the dialog can only be left through its buttons.
     */
    fun showNotificationWarningDialog(notificationWarnAction: String) {
        settingsService.insertOrUpdate("dontShowNotificationDialog", "NO")
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val inflater = this.layoutInflater
        val customView = inflater.inflate(R.layout.dialog_notification_warning, null) as View
        builder.setView(customView)

        val txtMessage = customView.findViewById<View>(R.id.txtMessage) as TextView
        val btnSettings = customView.findViewById<View>(R.id.btn_settings) as Button
        val btnOk = customView.findViewById<View>(R.id.btn_ok) as Button
        val cbxdontShowAgain = customView.findViewById<View>(R.id.cbxdontShowAgain) as CheckBox
        btnSettings.text = LoginActivity.stringResources.getString(R.string.Option_Settings)
        btnOk.text = LoginActivity.stringResources.getString(R.string.ok)
        if (notificationWarnAction == Constants.NotificationWarnAction.CHAT_NOTIFICATION.description)
            txtMessage.text = LoginActivity.stringResources.getString(R.string.notification_warn_dialog)
        else txtMessage.text = LoginActivity.stringResources.getString(R.string.cloud_op_notification_warn_dialog)
        val dialog = builder.create()
        dialog.setCancelable(false)
        cbxdontShowAgain.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                settingsService.insertOrUpdate("dontShowNotificationDialog", "YES")
            } else
                settingsService.insertOrUpdate("dontShowNotificationDialog", "NO")
        }
        btnSettings.setOnClickListener {
            displayView(2)
            dialog.dismiss()
        }
        btnOk.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Opens the confirmation for day start or day end. The choice comes from comparing the day
     * item's title with the day start string that checkDayEndState sets. Either change is refused
     * while any table is not EMPTY or a pocket order is pending; a busy table decides the message.
     * The analytics event is logged after every path, refusals included.
     */
    fun showStartOrEndOfDayOperations() {
        // The drawer menu must contain menu_dayend, because this lookup runs outside the try
        // below.
        val isBeginOfDay = navigationView!!.menu.findItem(R.id.menu_dayend).title.equals(LoginActivity.stringResources.getString(R.string.menu_daystart))
        try {
            var tableList: List<TableModel> = (tableService as TableServiceImpl).tableList
            var tableNotEmptyFound = false
            var pendingOrderExist = false
            for (`object` in (orderService as OrderServiceImpl).orderList) {
                val order = `object` as Order
                // A pocket order blocks the change when it is not deleted, has a null or empty
                // payment list, and is not completed.
                if (order.orderType == Constants.OrderType.POCKET_ORDER.code && order.orderState != Constants.OrderState.DELETED.code && (order.paymentList == null || order.paymentList.size == 0) && order.orderState != Constants.OrderState.ORDER_COMPLETED.code) {
                    pendingOrderExist = true
                    break
                }
            }
            for (table in tableList) {
                if (table.statusCode != Constants.MealTableStatusCode.EMPTY.code) {
                    tableNotEmptyFound = true
                    break
                }
            }

            val builder = AlertDialog.Builder(this@CashierUserActivity, R.style.AlertDialogTheme)
            if (tableNotEmptyFound || pendingOrderExist) {
                val inflater = layoutInflater as LayoutInflater
                val customView = inflater.inflate(R.layout.dialog_1button, null) as View
                builder.setView(customView)
                val txtMessage = customView.findViewById(R.id.txtMessage) as TextView
                val confirm_button = customView.findViewById(R.id.confirm_button) as Button
                confirm_button.text = LoginActivity.stringResources.getString(R.string.ok)
                if (tableNotEmptyFound) {
                    txtMessage.text = LoginActivity.stringResources.getString(R.string.tablerorderalert1) + "\n" + LoginActivity.stringResources.getString(R.string.tablerorderalert2)
                } else {
                    txtMessage.text = LoginActivity.stringResources.getString(R.string.courierorderalert1) + "\n" + LoginActivity.stringResources.getString(R.string.tablerorderalert2)
                }
                val dialog = builder.create()
                dialog.setCancelable(false)
                confirm_button.setOnClickListener { dialog.dismiss() }
                dialog.show()
            } else {
                val inflater = layoutInflater as LayoutInflater
                val customView = inflater.inflate(R.layout.start_end_of_day, null) as View
                builder.setView(customView)

                val txtMessage = customView.findViewById<View>(R.id.txtMessage) as TextView
                val confirm_button = customView.findViewById(R.id.confirm_button) as Button
                val cancel_button = customView.findViewById(R.id.cancel_button) as Button
                confirm_button.text = LoginActivity.stringResources.getString(R.string.ok)
                cancel_button.text = LoginActivity.stringResources.getString(R.string.cancel)
                txtMessage.text = (if (isBeginOfDay) getString(R.string.BeginofDay) else getString(R.string.EndofDay)) + "  " + getString(R.string.Cont_Text)

                val dialog = builder.create()
                confirm_button.setOnClickListener {
                    if (isBeginOfDay) {
                        try {
                            // Starting the day passes no dialog. doStartOrEndOfDay toasts its own
                            // failures, so this catch only logs.
                            doStartOrEndOfDay(true, null)
                        } catch (t: Exception) {
                            log.error("doStartOrEndOfDay error." + Util.getErrorAndShowMsg(t, null))
                        }

                    } else {
                        // Ending the day first calls finishAffinity when AppData.IsClosed is set.
                        // It then opens the change-password dialog, closes the day without a
                        // progress dialog, and stores isWaiterInWork as NO, mirrored in AppData.
                        try {
                            if (AppData.IsClosed)
                                finishAffinity()
                            showChangePasswordDialog()
                            doStartOrEndOfDay(false, null)
                            settingsService.insertOrUpdate("isWaiterInWork", "NO")
                            AppData.isWaiterInWork = false
                        } catch (t: Exception) {
                            log.error("doStartOrEndOfDay error." + Util.getErrorAndShowMsg(t, null))
                        }

                    }
                    dialog.dismiss()
                }
                cancel_button.setOnClickListener { dialog.dismiss() }
                dialog.show()
            }
        } catch (t: Throwable) {
            log.error("showStartOfDayDialog error. " + Util.getErrorAndShowMsg(t, this))
        }

        val bundle = Bundle()
        bundle.putBoolean("state", true)
        FirebaseAnalytics.getInstance(applicationContext).logEvent("cashRegister_day_end", bundle)
    }
}
