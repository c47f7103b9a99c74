/*
 * Runs the waiter's main screen: a navigation drawer swaps the table orders, quick order, active
 * orders, settings and about screens into one frame container, and the action bar menu opens the
 * password, share, report and help actions. In onCreate the activity fills its service fields from
 * the application component, registers itself in the shared observer lists in AppData, sizes the
 * screen and builds the drawer. Cloud and service callbacks arrive through the observer methods.
 * They update a status banner, drive a sync progress dialog, show version alerts, or rebuild
 * AppData.quicListforPrint from a changed order and send it to the cash and kitchen printers.
 * onStart and onStop register and unregister the network event bus, and the back key is decided by
 * the shared CashRegisterActivity.fragmentPos value.
 */
package com.fenmeria.activity

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.hardware.usb.UsbManager
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.Spannable
import android.text.format.Formatter
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.cardview.widget.CardView
import androidx.core.app.JobIntentService
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.legacy.app.ActionBarDrawerToggle

import com.bumptech.glide.Glide
import com.github.pwittchen.networkevents.library.BusWrapper
import com.github.pwittchen.networkevents.library.NetworkEvents
import com.github.pwittchen.networkevents.library.event.ConnectivityChanged
import com.github.pwittchen.networkevents.library.event.WifiSignalStrengthChanged
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.LoginActivity.Companion.StringResources
import com.fenmeria.activity.general.AboutFragment
import com.fenmeria.activity.general.CashRegisterScreenSaver
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.adapter.NawDrawerListAdapter
import com.fenmeria.cashObserver.CashRefreshObserver
import com.fenmeria.cashObserver.ClientConnectivityObserver
import com.fenmeria.cashObserver.CloudUserRefreshObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.cashObserver.WaiterActionObserver
import com.fenmeria.cloud.AccountProfileActivity
import com.fenmeria.cloud.repositories.CloudUserSyncRepository
import com.fenmeria.cloud.services.RemoteUserGetDataControllerService
import com.fenmeria.cloud.services.RemoteUserSyncService
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.MealPropertyShow
import com.fenmeria.model.MealPropertyShowWithPosition
import com.fenmeria.model.NawDrawerItem
import com.fenmeria.model.Order
import com.fenmeria.model.OrderDataForPrint
import com.fenmeria.model.QuickOrder
import com.fenmeria.model.User
import com.fenmeria.services.ClientConnectivityControllerService
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.HasReplyControllerService
import com.fenmeria.services.MealService
import com.fenmeria.services.MenuService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PreferenceServiceImpl
import com.fenmeria.services.PropertyService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.RezervationControllerService
import com.fenmeria.services.RezervationControllerServiceJobIntent
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SystemStatusService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.ReviewRating
import com.fenmeria.util.ToastUtil
import com.fenmeria.util.Util
import com.fenmeria.util.printer.BluetoothPrinter
import com.fenmeria.util.printer.PrinterServiceCash
import com.fenmeria.util.printer.PrinterServiceKitchen
import com.fenmeria.util.printer.USBPrinter
import com.reposkitchen.R
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

import java.text.DecimalFormat
import java.util.LinkedList
import java.util.Locale

import javax.inject.Inject

import kotlin.math.pow
import kotlin.math.sqrt

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class WaiterActivity : FragmentActivity(), ClientConnectivityObserver, CashRefreshObserver, WaiterActionObserver, CloudUserRefreshObserver, PrinterObserver {

    companion object {
        /**
         * A single logger in the companion object serves every instance and every inner class.
         */
        val log: Logger = LoggerFactory.getLogger(WaiterActivity::class.java)
    }

    /**
     * Built near the end of onCreate, registered in onStart and unregistered in onStop. onStart
     * therefore relies on onCreate having reached that point.
     */
    private lateinit var networkEvents: NetworkEvents
    @Inject
    lateinit var orderService: OrderService;
    @Inject
    lateinit var tableService: TableService;
    @Inject
    lateinit var mealService: MealService;
    @Inject
    lateinit var restaurantDataService: RestaurantDataService;
    @Inject
    lateinit var userService: UserService;
    @Inject
    lateinit var settingsService: SettingsService;
    @Inject
    lateinit var propertyService: PropertyService;
    /**
     * Not injected, only read from the component in onCreate. It is passed to every printer call
     * in print, which lets the receipt code resolve menu data.
     */
    lateinit var menuService: MenuService
    @Inject
    lateinit var systemStatusService: SystemStatusService;
    /**
     * Reloaded from userService by AppData.user.username in onCreateOptionsMenu and in the
     * password dialog. Whether its password equals "" decides between setting a first password and
     * changing an existing one.
     */
    private var usercurrent: User? = null
    /**
     * Created only by sendToProblemMail and sendToSuggestMail, and dismissed by the handler. The
     * cloud refresh callbacks reach it only through safe calls, so they do nothing to it while it
     * is still null.
     */
    private var progressDialog: ProgressDialog? = null
    @Inject
    lateinit var cloudOperationService: CloudOperationService;
    /**
     * Assigned inside the drawer setup try block of onCreate. If that block throws first, it stays
     * null, which is why onConfigurationChanged and onPostCreate use null checks.
     */
    private var mDrawerToggle: ActionBarDrawerToggle? = null
    private lateinit var llOfline: LinearLayout
    private lateinit var txtOfflineMessage: TextView
    private lateinit var mDrawerLayout: DrawerLayout
    private lateinit var mDrawerList: ListView
    /**
     * Holds the last title passed to the overridden setTitle, starting from the activity's own
     * title in onCreate.
     */
    var mTitle: CharSequence? = null
    /**
     * Row texts of the drawer. displayView indexes this array through convertViewItem2Position
     * when it builds the title for a drawer screen.
     */
    private lateinit var navMenuTitles: Array<String>
    private lateinit var busWrapper: BusWrapper
    /**
     * Written by the two mail senders just before they post message 1, and read by the handler
     * when that message runs.
     */
    var mailIntent: Intent? = null
    /**
     * Once any of the version or sync dialogs in onDataChangedFromService has been set up, this
     * stays true. Nothing in this class sets it back to false, so every later such dialog is
     * skipped for the life of this instance.
     */
    private var isAlerted = false

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so handleMessage may touch views. Only what == 1 is handled; any other message is
     * ignored.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Both mail senders create and show progressDialog before posting message 1,
                    // so it is set when this runs.
                    progressDialog!!.dismiss()
                    val mailIntent1 = mailIntent
                    if (mailIntent1 != null) {
                        try {
                            startActivity(mailIntent1)
                        } catch (e: ActivityNotFoundException) {
                            runOnUiThread { ToastUtil.showToast(this@WaiterActivity, StringResources.getString(R.string.mailerror)) }
                            log.error(e.message)
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the content frame before a new screen is shown. Each support fragment is removed in
     * its own transaction, then the settings screen, which lives in the framework fragmentManager
     * under the tag "preferenceFragment", is detached. commit() is asynchronous, but the pending
     * transactions run in the order they were committed, ahead of the replace that displayView
     * commits next.
     */
    private fun detachFragments() {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment != null) {
                val fragmentManager: FragmentManager = supportFragmentManager
                val transaction: FragmentTransaction = fragmentManager.beginTransaction()
                transaction.remove(fragment)
                transaction.commit()
            }
        }
        // Returns early when no settings screen has been added, so only the support fragments are
        // removed.
        val fragment: android.app.Fragment = fragmentManager.findFragmentByTag("preferenceFragment")
                ?: return
        fragmentManager.beginTransaction().detach(fragment).commit()
    }

    /**
     * Maps a screen code to an action. 0 shows active orders, 1 opens the password dialog, 2
     * settings, 3 about, 8 quick order and 11 table orders. 4 clears remembered login and opens
     * LoginActivity, 7 does nothing, and 14 opens a web page in a custom tab. Only 0, 2, 3, 8 and
     * 11 build a screen. Every other code returns at the null check after the when, without
     * touching the frame.
     */
    private fun displayView(viewItem: Int) {
        val mi = ActivityManager.MemoryInfo()
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        // availMem is in bytes, and the Long division by 0x100000 gives whole mebibytes before the
        // conversion to Double. For example, 536870912 bytes logs 512.0 and 1572864 bytes logs
        // 1.0, because the fraction is lost.
        var availableMegs = (mi.availMem / 0x100000L).toDouble()
        log.info("Bellek Durumu $availableMegs")
        log.info("Wifiname" + getWifiName(this))

        try {
            var fragment: Fragment? = null
            var fragmentqo: androidx.fragment.app.Fragment? = null
            var fragmentSetting: WaiterSettingsFragment? = null
            val intent: Intent
            when (viewItem) {
                0 -> {
                    // fragmentPos is shared static state that onBackPressed reads. It is written
                    // before the commit, so a back press always sees the screen that was asked for
                    // last.
                    CashRegisterActivity.fragmentPos = 0
                    val currentAppState = Constants.AppScreenState.ORDERS_ON_VIEW.code
                    val databasePath = AppData.databasePath
                    fragment = CashRegisterActiveOrders()
                    // Uses the platform action bar; the !! throws when the theme provides none,
                    // and the outer catch then logs it.
                    actionBar!!.setIcon(R.drawable.orders)
                }

                1 -> {
                    showChangePasswordDialog()
                }
                2 -> {
                    CashRegisterActivity.fragmentPos = 2
                    val currentAppState = Constants.AppScreenState.NONE.code
                    val databasePath = AppData.databasePath
                    fragmentSetting = WaiterSettingsFragment()
                    actionBar!!.setIcon(R.drawable.settingscreen)
                }
                3 -> {
                    CashRegisterActivity.fragmentPos = 3
                    val currentAppState = Constants.AppScreenState.NONE.code
                    val databasePath = AppData.databasePath
                    fragment = AboutFragment()
                    actionBar!!.setIcon(R.drawable.aboutmenu)
                }
                4 -> {
                    try {
                        log.info("Settings Auto_login to false... ");
                        // Stores "false" under "remember_" plus the user name. A failure is only
                        // logged, and LoginActivity is opened either way.
                        PreferenceServiceImpl().put(this, "remember_" + AppData.user.username, "false", null);
                    } catch (t: Throwable) {
                        log.info("Settings Auto_login to false is failed.");
                    }
                    intent = Intent(applicationContext, LoginActivity::class.java);
                    startActivity(intent);
                    // Returns before the fragment swap. The activity is not finished, so it stays
                    // below LoginActivity in the task.
                    return;
                }
                7 -> return

                8 -> {
                    CashRegisterActivity.fragmentPos = 8
                    val currentAppState = Constants.AppScreenState.QUICKORDER.code
                    val databasePath = AppData.databasePath
                    fragmentqo = QuickOrderFragment()
                    actionBar!!.setIcon(R.drawable.clock)
                }

                11 -> {
                    CashRegisterActivity.fragmentPos = 11
                    val currentAppState = Constants.AppScreenState.TABLE_ORDER_ON_VIEW.code
                    val databasePath = AppData.databasePath
                    fragment = TableOrdersFragment()
                    actionBar!!.setIcon(R.drawable.tables)
                }

                14 -> {
                    // Builds a custom tab with a share item, the app's two toolbar colours and the
                    // page title shown.
                    val builder = CustomTabsIntent.Builder()
                            .addDefaultShareMenuItem()
                            .setToolbarColor(StringResources.getColor(R.color.login_text_color))
                            .setSecondaryToolbarColor(StringResources.getColor(R.color.White))
                            .setShowTitle(true)

                    val customTabsIntent = builder.build()
                    try {
                        val uri = Uri.parse("http://www.vendor.example/magaza")
                        customTabsIntent.intent.data = uri
                        // ContextCompat.startActivity passes the tab's start animation bundle.
                        // When no browser can handle the intent, the exception is only logged, and
                        // the method then returns at the null check because no fragment was built.
                        ContextCompat.startActivity(this, customTabsIntent.intent, customTabsIntent.startAnimationBundle)

                    } catch (e: ActivityNotFoundException) {
                        log.error(e.message)
                    }

                }
            }

            // Only screens that produce a fragment go on to the swap. The password dialog, custom
            // tab and unknown codes stop here, so the current screen stays as it is.
            if (fragment == null && fragmentqo == null && fragmentSetting == null) return
            // Removes the old fragments first, so that the support replace and the framework
            // replace below never leave a previous screen in the frame.
            detachFragments()
            try {
                val fragmentManager = supportFragmentManager
                if (fragment != null) {
                    val transaction: FragmentTransaction = fragmentManager.beginTransaction()
                    transaction.replace(R.id.frame_container, fragment)
                    transaction.commit()
                } else if (fragmentqo != null) {
                    val transaction: FragmentTransaction = fragmentManager.beginTransaction()
                    transaction.replace(R.id.frame_container, fragmentqo)
                    transaction.commit()
                } else {
                    // The settings screen goes through the framework fragmentManager rather than
                    // supportFragmentManager. It gets the tag "preferenceFragment", which is the
                    // tag detachFragments later looks up to take it out again.
                    detachFragments()
                    this.fragmentManager.beginTransaction().replace(R.id.frame_container, fragmentSetting!!, "preferenceFragment").commit()
                }
                // The about, settings and help positions get fixed titles. Every other position
                // takes its drawer row text and marks that row checked. For example, code 8 maps
                // to row 1, so navMenuTitles[1] becomes the title and row 1 is highlighted. The
                // codes that reach this point (0, 8, 11) all map to rows 0 to 2.
                title = if (CashRegisterActivity.fragmentPos == 12) StringResources.getString(R.string.Option_Help) else if (CashRegisterActivity.fragmentPos == 3) StringResources.getString(R.string.Option_About) else if (CashRegisterActivity.fragmentPos == 2) StringResources.getString(R.string.Option_Settings) else {
                    val menuTitle = navMenuTitles[convertViewItem2Position(viewItem)]
                    mDrawerList.setItemChecked(convertViewItem2Position(viewItem), true)
                    mDrawerList.setSelection(convertViewItem2Position(viewItem))
                    menuTitle
                }
                // Closes the drawer with animation after any successful swap, so a selection made
                // from the drawer hides it again.
                mDrawerLayout.closeDrawer(mDrawerList, true)
            } catch (e: Throwable) {
                log.error("onCreateView error. " + Util.getErrorAndShowMsg(e, this))
            }
        } catch (t: Throwable) {
            log.error("displayView error. " + Util.getErrorAndShowMsg(t, this))
        }
    }

    /**
     * Turns a tapped drawer row into a screen code: row 0 is tables (11), row 1 quick order (8),
     * row 2 active orders (0) and row 3 logout (4). Any other row is logged and treated as active
     * orders.
     */
    private inner class SlideMenuClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            try {
                val itemMenu: Int
                when (position) {
                    0 -> itemMenu = 11
                    1 -> itemMenu = 8
                    2 -> itemMenu = 0
                    3 -> itemMenu = 4
                    else -> {
                        log.error("LN382: Unknown slide menu postion($position)")
                        itemMenu = 0
                    }
                }
                displayView(itemMenu)
            } catch (t: Throwable) {
                log.error("SlideMenuClickListener error. " + Util.getErrorAndShowMsg(t, this@WaiterActivity))
            }
        }

    }

    /**
     * Gives the drawer row for a screen code, undoing the row mapping of SlideMenuClickListener
     * for 11, 8 and 0. Codes without a row give -1.
     */
    private fun convertViewItem2Position(viewItem: Int): Int {
        return when (viewItem) {
            11 -> return 0
            8 -> return 1
            0 -> return 2
            4 -> return 5
            else -> {
                -1
            }
        }
    }

    /**
     * Compares fully qualified class names against the running service list. On newer Android
     * versions this deprecated call still lists the caller's own services, which is all it is used
     * for here (RemoteUserSyncService).
     */
    private fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        @Suppress("DEPRECATION")
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * The order matters: services first, because settingsService and systemStatusService are used
     * further down. Then observer registration, then orientation before setContentView, then the
     * drawer and the first screen, and last the network event objects that onStart needs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Each !! throws if the application component has not been built, and that aborts onCreate
        // before any view exists.
        userService = AppData.dagger2Application.component!!.getUserService();
        mealService = AppData.dagger2Application.component!!.getMealService();
        settingsService = AppData.dagger2Application.component!!.getSettingsService();
        systemStatusService = AppData.dagger2Application.component!!.getSystemStatusService();
        propertyService = AppData.dagger2Application.component!!.getPropertyService();
        menuService = AppData.dagger2Application.component!!.getMenuService()
        tableService = AppData.dagger2Application.component!!.getTableService();
        restaurantDataService = AppData.dagger2Application.component!!.getRestaurantDataService();
        orderService = AppData.dagger2Application.component!!.getOrderService();
        cloudOperationService = AppData.dagger2Application.component!!.getCloudOperationService();

        CloudUserSyncRepository(this)

        // Clearing first leaves this activity as the only cash refresh observer, so a previous
        // instance left in the list no longer receives callbacks.
        AppData.mCashRefreshObservers.clear()
        AppData.mCashRefreshObservers.add(this);

        CloudUserSyncRepository(this)

        // Same clear-then-add as above, for waiter action callbacks.
        AppData.mWaiterActionObservers.clear()
        AppData.mWaiterActionObservers.add(this)
        // Registers this activity as an observer on a new RemoteUserGetDataControllerService
        // object; the object itself is not kept.
        var gdmController = RemoteUserGetDataControllerService()
        gdmController.registerObserver(this)
        val printerController = USBPrinter()
        // Added without clearing and removed again in onDestroy, so each live instance receives
        // printer permission callbacks until it is destroyed.
        AppData.mPrinterObserver.add(this)

        // When a size from an earlier run is cached, diagonals below AppData.screenSizeLimit lock
        // the screen to portrait and larger ones to landscape. When no size is cached yet, this
        // pass only measures and stores it, and no orientation is requested.
        if(AppData.screenSize != null){
            if (AppData.screenSize!! < AppData.screenSizeLimit) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }else{
            // Computes the diagonal in inches. Any height lost to system bars (real height minus
            // app height) is added to the height term. Example: 1920 px at xdpi 160 with no bar
            // gives 12.0 in, 1200 px at ydpi 160 gives 7.5 in, so the diagonal is about 14.15 in.
            // On any failure 0.0 is cached, and every later check treats that as a small screen.
            var yInches = 0.0
            try {
                val metrics = resources.displayMetrics
                val widthPixels = metrics!!.widthPixels;
                val metrics2 = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(metrics2)
                val heightPixels = metrics2.heightPixels;
                val metrics3 = DisplayMetrics()
                windowManager.defaultDisplay.getRealMetrics(metrics3)
                val realHeight = metrics3.heightPixels;
                // Counts only the extra real height. A real height of 1920 px against an app
                // height of 1824 px adds 96 px, and an equal or smaller real height adds 0.
                val heightPixels3 = if (realHeight > heightPixels) realHeight - heightPixels else 0;
                val xInches = widthPixels / metrics.xdpi;
                yInches = ((metrics.heightPixels + heightPixels3) / metrics.ydpi).toDouble();
                yInches = sqrt(xInches.toDouble().pow(2.0) + yInches.pow(2.0))
            } catch (t: Throwable) {

            }
            AppData.screenSize = yInches
        }

        // The layout is inflated only after the orientation request and the size cache, so dialogs
        // built later can rely on AppData.screenSize.
        setContentView(R.layout.activity_waiter)
        val containerView = findViewById<FrameLayout>(R.id.frame_container)
        llOfline = findViewById<LinearLayout>(R.id.llOffline);
        txtOfflineMessage = findViewById<TextView>(R.id.txtOfflineMessage);

        try {
            // Any failure while reading the SUBSCRIBERS_PLAYSTORE setting is printed and does not
            // stop onCreate.
            val subs = settingsService.getValue("SUBSCRIBERS_PLAYSTORE");
            if(subs != null)
                settingsService.getValue("SUBSCRIBERS_PLAYSTORE");
        } catch (t: Throwable) {
            t.printStackTrace();
        }

        val imgBtnOfflineInfo = findViewById<ImageButton>(R.id.imgBtnOfflineInfo);

        // Explains the offline banner on demand; the final true argument is passed through to
        // GuiUtil.showAlert.
        imgBtnOfflineInfo.setOnClickListener {
            GuiUtil.showAlert(this, StringResources.getString(R.string.offline_online_message), true)
        }

        this.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(WaiterGlobalLayoutListener(this, 1))

        // This shared reference is what onDataChangedForPrinterPermission hands to USBPrinter. It
        // therefore points at the most recently created waiter screen.
        AppData.waiterActivity = this;
        try {
            systemStatusService.getSystemStatus()

            mTitle = title
            // load slide menu items
            navMenuTitles = resources.getStringArray(R.array.waiter_menu_items)
            // nav drawer icons from resources
            val navMenuIcons = resources.obtainTypedArray(R.array.waiter_menu_icons_blue)
            mDrawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
            mDrawerList = findViewById<ListView>(R.id.list_slidermenu)
            val navDrawerItems = ArrayList<NawDrawerItem>()
            // adding nav drawer items to array
            navDrawerItems.add(NawDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1)))
            navDrawerItems.add(NawDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1)))
            navDrawerItems.add(NawDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1)))
            navDrawerItems.add(NawDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1)))
            // The TypedArray must be recycled once the icon ids have been read from it; the ids
            // stay valid afterwards.
            navMenuIcons.recycle()
            mDrawerList.setOnItemClickListener(SlideMenuClickListener())
            val adapter = NawDrawerListAdapter(applicationContext, navDrawerItems)
            mDrawerList.adapter = adapter
            // enabling action bar app icon and behaving it as toggle button
            actionBar!!.setDisplayHomeAsUpEnabled(true)
            actionBar!!.setHomeButtonEnabled(true)
            actionBar!!.setDisplayShowHomeEnabled(true)
            // ActionBarDrawerToggle tie DrawerLayout and ActionBar together
            mDrawerToggle = WaiterActivityDrawerToggle(this, this, mDrawerLayout,
                    R.drawable.drawericon, R.string.app_name, R.string.app_name)
            // The toggle is attached through the deprecated setDrawerListener so that drawer open
            // and close events update it.
            @Suppress("DEPRECATION")
            mDrawerLayout.setDrawerListener(mDrawerToggle)
            // Table orders is the first screen shown, which also sets fragmentPos to 11 for the
            // back key logic.
            displayView(11)
        } catch (t: Throwable) {
            // A failure anywhere in the drawer setup is only logged. The activity keeps running
            // without a drawer toggle, and possibly without a first screen.
            log.error("createMenu error. " + Util.getErrorAndShowMsg(t, this))
        }

        // A hover on the drawer or the content counts as movement for the screen saver (the time
        // of the last input it reads) while the screen has focus. Returning false leaves the event
        // unconsumed.
        findViewById<View>(R.id.drawer_layout).setOnHoverListener { v, event ->
            if (CashRegisterScreenSaver.isFocused) {
                AppData.lastClickTime = System.currentTimeMillis()
            }
            false
        }

        findViewById<View>(R.id.frame_container).setOnHoverListener { v, event ->
            if (CashRegisterScreenSaver.isFocused) {
                AppData.lastClickTime = System.currentTimeMillis()
            }
            false
        }

        log.info("im in cash onCreate");

        // NetworkEvents posts ConnectivityChanged and WifiSignalStrengthChanged through
        // busWrapper. Delivery to the @Subscribe methods starts only after onStart registers this
        // activity on the wrapper. enableInternetCheck makes it also test real internet
        // reachability.
        val bus = Bus()
        busWrapper = WaiterActivityBusWrapper(this, bus)
        networkEvents = NetworkEvents(applicationContext, busWrapper).enableInternetCheck()
        val reviewRating = ReviewRating(this)
        reviewRating.checkForRating()
    }

    /**
     * Forwards the new configuration to the drawer toggle so its indicator is redrawn, then logs
     * free memory the same way displayView does.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Pass any configuration change to the drawer toggles
        try {
            mDrawerToggle?.onConfigurationChanged(newConfig)
        } catch (t: Throwable) {
            log.error("onConfigurationChanged error. " + Util.getErrorAndShowMsg(t, this))
        }
        val mi = ActivityManager.MemoryInfo()
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        var availableMegs = (mi.availMem / 0x100000L).toDouble()
        log.info("Bellek Durumu $availableMegs")
    }

    @SuppressLint("ResourceType", "InflateParams")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // getDrawable without a theme is the deprecated form; the action bar background is set
        // again each time the menu is built.
        actionBar!!.setBackgroundDrawable(resources.getDrawable(R.drawable.background));
        try {
            menuInflater.inflate(R.menu.waiter, menu);
            usercurrent = userService.getUser(AppData.user.username)
            usercurrent?.let {
                // Relies on the item at index 2 of R.menu.waiter being the password action, so
                // reordering that menu resource changes which item is retitled.
                if (it.password == "") menu.getItem(2).title = StringResources.getString(R.string.SetPassword)
                else menu.getItem(2).title = StringResources.getString(R.string.ChangePassword)
            }

            var item = menu.add(Menu.FIRST, 0, Menu.NONE, null)
            item.actionView = setAccountIcon()
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        } catch (t: Throwable) {
            log.error("onCreateOptionsMenu error. " + Util.getErrorAndShowMsg(t, this));
        }

        return true
    }

    /**
     * Undoes what onStart registered, so network events are not delivered while the screen is
     * stopped.
     */
    override fun onStop() {
        super.onStop()
        busWrapper.unregister(this)
        networkEvents.unregister()
        if (AppData.roleCode === Constants.RoleCode.WAITER.description) {
            log.info("im in cashregister onStop")
        }
    }


    /**
     * Pairs with onStop: bus and network registration happen on every start. After that the
     * reservation controller is started, but only when the literal "kitchen" equals one of the two
     * flavor descriptions compared here.
     */
    override fun onStart() {
        super.onStart()
        busWrapper.register(this);
        networkEvents.register();

        if ("kitchen" == Constants.FlavorType.REPOS.description || "kitchen" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
            // From Android O on, the work is queued through JobIntentService with job id 1001.
            // Every enqueue for that service class must keep the same id. Older versions start the
            // service directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val serviceIntent = Intent(this, RezervationControllerServiceJobIntent::class.java);
                JobIntentService.enqueueWork(
                        this,
                        RezervationControllerServiceJobIntent::class.java, 1001,
                        serviceIntent
                )
            } else {
                val rezervationController = Intent(this, RezervationControllerService::class.java)
                startService(rezervationController)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        log.info("im in cashregister onResume")
        System.currentTimeMillis()
        // Logs the current Wi-Fi name on every resume; it is null when Wi-Fi is off or not
        // associated.
        log.info("Wifiname" + getWifiName(this))
    }

    /**
     * Ends the printer observer registration that onCreate added. For the waiter role it also logs
     * memory and stops the connectivity and reply controller services.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppData.mPrinterObserver.remove(this)
        if (AppData.roleCode === Constants.RoleCode.WAITER.description) {
            log.info("im in cashregister onDestroy");
            val mi = ActivityManager.MemoryInfo()
            val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            activityManager.getMemoryInfo(mi)
            var availableMegs = (mi.availMem / 0x100000L).toDouble()
            log.info("Bellek Durumu $availableMegs")
            log.info("Wifiname" + getWifiName(this))

            stopService(Intent(this, ClientConnectivityControllerService::class.java))
            stopService(Intent(this, HasReplyControllerService::class.java))
        }

    }

    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        System.currentTimeMillis()
        return super.onGenericMotionEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        System.currentTimeMillis()
        return super.onTouchEvent(event)
    }

    /**
     * The hover listeners in onCreate refresh AppData.lastClickTime only while this flag is true,
     * so movement over an unfocused window is ignored.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        CashRegisterScreenSaver.isFocused = hasFocus
    }

    /**
     * Returns the SSID only when the supplicant state maps to CONNECTED or OBTAINING_IPADDR. It
     * returns null when Wi-Fi is disabled, when there is no connection info, or in any other
     * state. The result is only used in log lines.
     */
    private fun getWifiName(context: Context): String? {
        val mWifiManager = context.applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (mWifiManager.isWifiEnabled) { // Wi-Fi adapter is ON
            val wifiInfo = mWifiManager.connectionInfo
            return if (wifiInfo != null) {
                if (WifiInfo.getDetailedStateOf(wifiInfo.supplicantState) == NetworkInfo.DetailedState.CONNECTED || WifiInfo.getDetailedStateOf(wifiInfo.supplicantState) == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    wifiInfo.ssid
                } else null
            } else {
                null
            }
        }
        return null
    }

    /**
     * Free memory is measured and immersive mode re-applied before handling, because menu
     * interaction can bring the system bars back. The drawer toggle gets the first chance so the
     * home icon opens the drawer. Then the menu ids map to displayView codes: settings 2, about 3,
     * password 1, help 12. Share and report call their helpers. Any exception, including a null
     * toggle, makes the method return false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        val mi = ActivityManager.MemoryInfo()
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        var availableMegs = (mi.availMem / 0x100000L).toDouble()
        if (AppData.isImmerseModeEnable) {
            val rootView = findViewById<View>(android.R.id.content).rootView
            GuiUtil.enableImmerseMode(rootView);
        }
        log.info("Bellek Durumu $availableMegs")
        return try {
            if (mDrawerToggle!!.onOptionsItemSelected(item)) {
                return true
            }
            // Handle action buttons
            when (item.itemId) {

                R.id.main_menu_action_item_setting -> {
                    displayView(2)
                    return true
                }
                R.id.main_menu_action_item_share -> {
                    shareAppWithFriends()
                    return true
                }
                R.id.main_menu_action_item_about -> {
                    displayView(3)
                    return true
                }
                R.id.main_menu_action_item_change_password -> {
                    displayView(1)
                    return true
                }
                R.id.main_menu_action_item_report_bug -> {
                    log.info("main_menu_action_item_report_bug selected.")
                    reporDialog();
                    return true
                }
                R.id.main_menu_action_item_help -> {
                    displayView(12)
                    return true
                }
                else -> {
                    log.error("UNHANDELED itemId(" + item.itemId + ")")
                    // Unknown ids are logged and left to the default handling, and its result is
                    // returned.
                    super.onOptionsItemSelected(item)
                }
            }
        } catch (t: Throwable) {
            log.error("onOptionsItemSelected error. " + Util.getErrorAndShowMsg(t, this))
            false
        }
    }

    /**
     * Every title change, including displayView's "title =" assignment, goes through here and is
     * shown on the action bar. The !! requires the theme to provide one.
     */
    override fun setTitle(title: CharSequence?) {
        mTitle = title
        actionBar!!.setTitle(mTitle)
    }


    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        // Matches the drawer indicator to the drawer state restored with the activity; it is
        // skipped while the toggle is still null.
        super.onPostCreate(savedInstanceState)
        try {
            if (mDrawerToggle != null) {
                mDrawerToggle!!.syncState()
            }
        } catch (t: Throwable) {
            log.error("onPostCreate error. " + Util.getErrorAndShowMsg(t, this))
        }
        val mi = ActivityManager.MemoryInfo()
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        var availableMegs = (mi.availMem / 0x100000L).toDouble()
        log.info("Bellek Durumu $availableMegs")
    }

    /**
     * Status banner callback. The work is posted to the UI thread because connectivity and printer
     * code may call it from another thread. The error flag chooses the offline or online
     * background, while the text colour is the same in both cases. A null message counts as empty
     * and falls to the general branch.
     */
    override fun onDataChanged(message: String?, isErrorExist: Boolean) {
        runOnUiThread {
            val messageColor: Int
            if (isErrorExist) {
                messageColor = StringResources.getColor(R.color.shadow_color_tr)
                txtOfflineMessage.setTextColor(messageColor)
                llOfline.setBackgroundColor(StringResources.getColor(R.color.offlineBackgroundColor))
            } else {
                messageColor = StringResources.getColor(R.color.shadow_color_tr)
                txtOfflineMessage.setTextColor(messageColor)
                llOfline.setBackgroundColor(StringResources.getColor(R.color.onlineBackgroundColor))
            }
            try {
                var messageText = message
                if (messageText == null) messageText = "";
                var messageStr: String
                // "PrinterError" is checked before "CashDrawerError", so a message containing both
                // shows the printer text. For example, "PrinterError" with isErrorExist false
                // shows the printer problem text followed by the connected text.
                if (messageText.contains("PrinterError")) {
                    messageStr = StringResources.getString(R.string.printer_problem)
                    txtOfflineMessage.visibility = View.VISIBLE;
                    messageStr = if (isErrorExist)
                        messageStr + StringResources.getString(R.string.disconnected)
                    else
                        messageStr + StringResources.getString(R.string.connected)
                    txtOfflineMessage.text = messageStr;
                    txtOfflineMessage.visibility = View.VISIBLE;
                } else if (messageText.contains("CashDrawerError")) {
                    messageStr = StringResources.getString(R.string.cash_drawer_problem)
                    txtOfflineMessage.visibility = View.VISIBLE;
                    messageStr = if (isErrorExist)
                        messageStr + StringResources.getString(R.string.disconnected)
                    else
                        messageStr + StringResources.getString(R.string.connected)
                    txtOfflineMessage.text = messageStr;
                    txtOfflineMessage.visibility = View.VISIBLE;
                } else {
                    // Without a printer or cash drawer marker, an error shows the lost server
                    // connection text and a recovery hides the banner text completely.
                    if (isErrorExist) {
                        txtOfflineMessage.visibility = View.VISIBLE;
                        txtOfflineMessage.text = StringResources.getString(R.string.comp_lost_conn_with_server)
                    } else {
                        txtOfflineMessage.visibility = View.GONE;
                    }
                }
            } catch (t: Throwable) {
                log.error("onDataChanged error. " + Util.getErrorAndShowMsg(t, this));
            }
        }
    }


    /**
     * An open drawer is closed first and nothing else happens. Otherwise fragmentPos decides. 1000
     * asks the current fragment through IOnBackPressed and leaves only when it returns true. 8 and
     * 1001 ask for confirmation while AppData.quicList has items, and so does 1003. With an empty
     * list, 1001 goes to tables and 1003 goes to active orders. 11 and every other position open
     * the drawer instead of leaving.
     */
    override fun onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList, true)
            return
        }
        val mi = ActivityManager.MemoryInfo()
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        var availableMegs = (mi.availMem / 0x100000L).toDouble()
        log.info("Bellek Durumu $availableMegs")
        log.info("Wifiname" + getWifiName(this))
        if (AppData.isImmerseModeEnable) {
            val rootView = findViewById<View>(android.R.id.content).rootView
            GuiUtil.enableImmerseMode(rootView);
        }

        val fragmentPos = CashRegisterActivity.fragmentPos
        if (fragmentPos == 1000) {
            val frg = supportFragmentManager.findFragmentById(R.id.frame_container)
            if (frg is IOnBackPressed) {
                if ((frg as IOnBackPressed).onBackPressed()) {
                    // Calling the default back only when the fragment returns true lets that
                    // fragment swallow the key, for example to close something of its own first.
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        } else if ((fragmentPos == 8 || fragmentPos == 1001) && AppData.quicList.size > 0) {

            val builder = AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)

            // Dialog size follows the cached diagonal; the !! needs AppData.screenSize, which
            // onCreate always stores.
            val alertDialogView = if (AppData.screenSize!! < AppData.screenSizeLimit) {
                this.layoutInflater.inflate(R.layout.dialog_2button, null)
            } else {
                this.layoutInflater.inflate(R.layout.dialog_2button_big, null)
            }
            builder.setView(alertDialogView)

            val txtMessage = alertDialogView.findViewById<TextView>(R.id.txtMessage);
            val confirmButton = alertDialogView.findViewById<Button>(R.id.confirm_button)
            val cancelButton = alertDialogView.findViewById<Button>(R.id.cancel_button)
            confirmButton.text = StringResources.getString(R.string.ok)
            cancelButton.text = StringResources.getString(R.string.cancel)
            txtMessage.text = StringResources.getString(R.string.Alert_Cancel_Message)

            val simpleAlertDialog = builder.create()

            confirmButton.setOnClickListener {
                simpleAlertDialog.dismiss()
                // super@WaiterActivity calls FragmentActivity's own back handling, not this
                // override. A confirmed back therefore leaves the screen without running these
                // checks again.
                super@WaiterActivity.onBackPressed()
            }


            cancelButton.setOnClickListener { _ ->
                simpleAlertDialog.dismiss()
            }
            simpleAlertDialog.show()

        } else if (fragmentPos == 1003 && AppData.quicList.size > 0) {

            val builder = AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)

            val alertDialogView = if (AppData.screenSize!! < AppData.screenSizeLimit) {
                this.layoutInflater.inflate(R.layout.dialog_2button, null)
            } else {
                this.layoutInflater.inflate(R.layout.dialog_2button_big, null)
            }
            builder.setView(alertDialogView)

            val txtMessage = alertDialogView.findViewById<TextView>(R.id.txtMessage);
            val confirmButton = alertDialogView.findViewById<Button>(R.id.confirm_button)
            val cancelButton = alertDialogView.findViewById<Button>(R.id.cancel_button)
            confirmButton.text = StringResources.getString(R.string.ok)
            cancelButton.text = StringResources.getString(R.string.cancel)
            txtMessage.text = StringResources.getString(R.string.Alert_Cancel_Message)

            val simpleAlertDialog = builder.create()

            // Same confirmation as above, built with the named listener classes; confirm again
            // calls the default back handling directly.
            confirmButton.setOnClickListener(BackConfirmClickListener2(this, simpleAlertDialog))
            cancelButton.setOnClickListener(BackCancelClickListener2(simpleAlertDialog))
            simpleAlertDialog.show()

        } else {

            if (fragmentPos == 11) {
                mDrawerLayout.openDrawer(mDrawerList, true)
                // for moving the picked item to top
                val handler = Handler()
                handler.postDelayed({
                    // this method will be running on UI thread
                    mDrawerList.setSelection(convertViewItem2Position(0))
                }, 500)
            } else if (fragmentPos == 1001) {
                // Position 1001 with an empty quick order list returns to the tables screen
                // instead of leaving.
                displayView(11)
            } else if (fragmentPos == 1003) {
                displayView(0)
            } else {
                mDrawerLayout.openDrawer(mDrawerList, true)
                // for moving the picked item to top
                val handler = Handler()
                handler.postDelayed({
                    // this method will be running on UI thread
                    mDrawerList.setSelection(convertViewItem2Position(8))
                }, 500)
            }

        }
    }

    /**
     * Sync progress callback. A "VersionError_" action is split on that marker, and the text after
     * the first marker replaces YY in the version conflict message. For example,
     * "VersionError_2.0" splits into "" and "2.0", so YY becomes 2.0. Because that action matches
     * no branch of the when, it only closes the progress dialog and shows the alert.
     */
    override fun onDataChangedFromCloudRefresh(action: String) {
        if (action.contains("VersionError_")) {
            val str = action.split("VersionError_");
            val strMsg = StringResources.getString(R.string.versionconflict2)
                    .replace("XX", "v1.02.36")
                    .replace("YY", str[1]);
            // progressDialog may be absent when cloud refresh callbacks arrive, so every branch
            // uses it only when it exists.
            if (this.progressDialog?.isShowing == true) {
                this.progressDialog?.dismiss();
            }
            GuiUtil.showAlert(this, strMsg, false);
        }
        // The numbered steps only change the progress text. For 4 to 9 the text depends on which
        // flavor description equals the literal "kitchen", and when neither does the previous text
        // stays.
        when (action) {
            "1" -> progressDialog?.setMessage(StringResources.getString(R.string.syncMeals))
            "2" -> progressDialog?.setMessage(StringResources.getString(R.string.syncMealCateg))
            "3" -> progressDialog?.setMessage(StringResources.getString(R.string.syncPropData))
            "4" -> {
                if ("kitchen" == Constants.FlavorType.WAITER.description)
                    progressDialog?.setMessage(StringResources.getString(R.string.syncpaymenttypes))
                else if ("kitchen" == Constants.FlavorType.KITCHEN.description)
                    progressDialog?.setMessage(StringResources.getString(R.string.syncTables))
            }
            "5" -> {
                if ("kitchen" == Constants.FlavorType.WAITER.description)
                    progressDialog?.setMessage(StringResources.getString(R.string.syncCustomers))
                else if ("kitchen" == Constants.FlavorType.KITCHEN.description)
                    progressDialog?.setMessage(StringResources.getString(R.string.syncTableCat))
            }
            "6" -> {
                if ("kitchen" == Constants.FlavorType.WAITER.description)
                    progressDialog?.setMessage(StringResources.getString(R.string.syncTables))
                else if ("kitchen" == Constants.FlavorType.KITCHEN.description)
                    progressDialog?.setMessage(StringResources.getString(R.string.syncUserAuth))
            }
            "7" -> {
                if ("kitchen" == Constants.FlavorType.WAITER.description)
                    progressDialog?.setMessage(StringResources.getString(R.string.syncTableCat))
                else if ("kitchen" == Constants.FlavorType.KITCHEN.description)
                    progressDialog?.setMessage(StringResources.getString(R.string.syncRestData))
            }
            "8" -> {
                if ("kitchen" == Constants.FlavorType.WAITER.description)
                    progressDialog?.setMessage(StringResources.getString(R.string.syncUserAuth))
                else if ("kitchen" == Constants.FlavorType.KITCHEN.description)
                    progressDialog?.setMessage(StringResources.getString(R.string.syncUsers))
            }
            "9" -> {
                if ("kitchen" == Constants.FlavorType.WAITER.description)
                    progressDialog?.setMessage(StringResources.getString(R.string.syncRestData))
                else if ("kitchen" == Constants.FlavorType.KITCHEN.description)
                    progressDialog?.setMessage(StringResources.getString(R.string.syncRestData))
            }
            "10" -> progressDialog?.setMessage(StringResources.getString(R.string.syncRezervation))
            "11" -> progressDialog?.setMessage(StringResources.getString(R.string.syncUsers))
            "12" -> progressDialog?.setMessage(StringResources.getString(R.string.syncOrders))
            "13", "14" -> progressDialog?.setMessage(StringResources.getString(R.string.syncOrders))
            "DONE" -> {
                // On "DONE" the dialog is closed and the cloud version is saved under
                // "lastCloudVersion". RemoteUserSyncService is started only if it is not already
                // running, then LoginActivity is opened.
                if (progressDialog != null && progressDialog!!.isShowing)
                    progressDialog!!.dismiss()
                settingsService.insertOrUpdate("lastCloudVersion", AppData.lastCloudVersion)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!isMyServiceRunning(RemoteUserSyncService::class.java)) {
                        val connectionService = Intent(this, RemoteUserSyncService::class.java)
                        // From Android O on a background start must be a foreground start, and the
                        // service then has to call startForeground within a few seconds.
                        this.startForegroundService(connectionService)
                    }
                } else {
                    if (!isMyServiceRunning(RemoteUserSyncService::class.java)) {
                        val connectionService = Intent(this, RemoteUserSyncService::class.java)
                        this.startService(connectionService)
                    }
                }
                val sett = Intent(this, LoginActivity::class.java)
                startActivity(sett)
            }
            "UpdateError" -> {
                // A failed cloud update closes any open progress dialog and shows the database
                // error alert.
                if (progressDialog?.isShowing == true)
                    progressDialog?.dismiss()
                GuiUtil.showAlert(this, StringResources.getString(R.string.cloudDBError), false)
            }

        }
    }

    /**
     * Hands the permission result to USBPrinter together with AppData.waiterActivity, the newest
     * waiter screen, rather than this instance.
     */
    override fun onDataChangedForPrinterPermission(action: String) {
        USBPrinter.printAfterPermissionGranted(AppData.waiterActivity, action)
    }

    /**
     * Works only when AppData.isWaiterCanDirectPrint is exactly the string "false"; any other
     * value leaves the order unprinted. The print list is cleared and rebuilt from the order's
     * meal rows, then sent according to the action. Quantities arrive in thousandths, so a stored
     * quantity of 1500 becomes 1.5.
     */
    override fun onDataChangedFromCloud(localOrder: Order?, tableOrder: Order?, action: Int) {
        // The waiter sync (CloudUserSyncRepository) passes its order first and no second one; the
        // account sync passes the order before and after the change.
        val order = tableOrder ?: localOrder ?: return
        log.info("onDataChangedFromCloud -> $order")
        if (AppData.isWaiterCanDirectPrint == "false") {
            AppData.quicListforPrint.clear()
            try {
                val orderMealList = order.orderMealList;
                val orderMealPropertyList = order.orderMealPropertyList

                // Pairs each property row with the first meal row that has the same mealId and
                // orderMealId. Each property is kept with that meal's position and name, so equal
                // meals at different positions keep separate extras.
                val mealPropertyShowExtraWithPositions = ArrayList<MealPropertyShowWithPosition>()
                for (propertyShow in orderMealPropertyList) {
                    for (meal in orderMealList) {
                        val mealId = meal.mealId
                        if (mealId == propertyShow.mealId && meal.orderMealId == propertyShow.orderMealId) {
                            val mealByMealId = mealService.getMeal(mealId)
                            val extraShow = MealPropertyShow(mealByMealId!!.mealName, propertyShow.propName, propertyShow.propPrice, propertyShow.propType)
                            mealPropertyShowExtraWithPositions.add(MealPropertyShowWithPosition(meal.position, extraShow))
                            break
                        }
                    }
                }

                // not reset per meal: once a meal with properties is found, later meals use the property branch
                var existProperties = false
                var meal: Meal? = null
                // For each ordered meal the property entries with the same meal name and position
                // are collected, and their prices are summed into propertyTotal. meal ends up
                // holding the catalog meal looked up last, which is this row's meal whenever at
                // least one entry exists.
                mealLoop@ for (meal_ in orderMealList) {
                    val mealPropertyShowExtras = ArrayList<MealPropertyShow>()
                    var propertyTotal = 0.0
                    for (extraShowWithPosition in mealPropertyShowExtraWithPositions) {
                        meal = mealService.getMeal(meal_.mealId)
                        if (meal!!.mealName == extraShowWithPosition.mealPropertyShows.mealName && extraShowWithPosition.position == meal_.position) {
                            mealPropertyShowExtras.add(extraShowWithPosition.mealPropertyShows)
                            propertyTotal += extraShowWithPosition.mealPropertyShows.propPrice
                            existProperties = true
                        }
                    }
                    // Plain pricing: the unit price is the discount price when it is above 0,
                    // otherwise the list price. For example, a price of 12.0, a discount price of
                    // 10.0 and a quantity of 1500 give 1.5 × 10.0 = 15.0. Ready quantity is
                    // rounded to at most four decimals, and the complimentary (ikram) and waste
                    // (zayi) amounts are valued at the same unit price.
                    if (!existProperties) {
                        val mealQuantity = meal_.quantity / 1000.0;
                        val paidQuantity = meal_.paidQuantity / 1000.0;
                        val readyQuantity: Double = meal_.readyqunatiity / 1000.0;
                        val df = DecimalFormat("##.####");
                        val roundedReadyQuantity = df.format(readyQuantity).toDouble()
                        val ikram = meal_.ikram / 1000.0;
                        val zayi = meal_.zayi / 1000.0;
                        val mealByMealId = mealService.getMeal(meal_.mealId)


                        var discountPrice = if (mealByMealId!!.discountPrice > 0.0) mealByMealId.discountPrice else mealByMealId.price

                        var total = 0.0;
                        total += discountPrice * mealQuantity

                        val quickOrder = QuickOrder(mealService.getMeal(meal_.mealId)!!, mealByMealId.id.toInt(), mealByMealId.mealName,
                                mealByMealId.price, mealQuantity, 0, total, null, meal_.position, paidQuantity,
                                roundedReadyQuantity, ikram, ikram * discountPrice, zayi, zayi * discountPrice, mealByMealId.discountPrice)
                        AppData.quicListforPrint.add(quickOrder);
                    } else {
                        // Property pricing adds the extras to the unit price. A discount price of
                        // 10.0 with extras of 1.5 and 0.5 and a rounded quantity of 2.0 gives
                        // (10.0 + 2.0) × 2 = 24.0. Complimentary and waste amounts use that same
                        // 12.0 unit price; only the complimentary quantity is rounded first.
                        val mealQuantity = meal_.quantity / 1000.0;
                        val readyQuantity = meal_.readyqunatiity
                        val ikram = meal_.ikram / 1000.0;
                        val zayi = meal_.zayi / 1000.0;
                        val df = DecimalFormat("##.####");
                        var a = readyQuantity / 1000.0
                        val roundedReadyQuantity = df.format(a).toDouble()
                        val roundedMealQuantity = df.format(mealQuantity).toDouble()
                        val roundedIkram = df.format(ikram).toDouble()
                        val paidQuantityWRounding = meal_.paidQuantity / 1000.0;
                        val roundedPaidQuantity = df.format(paidQuantityWRounding).toDouble()
                        val mealByMealId = mealService.getMeal(meal_.mealId)
                        var discountPrice = if (mealByMealId!!.discountPrice > 0.0) mealByMealId.discountPrice else mealByMealId.price

                        var total = 0.0;
                        total += (discountPrice + propertyTotal) * roundedMealQuantity

                        val ikramPrice = discountPrice + propertyTotal

                        val zayiPrice = discountPrice + propertyTotal

                        // An empty extras list here means an earlier meal set existProperties.
                        // With propertyTotal 0, the total is again the unit price times the
                        // rounded quantity, and the entry carries the catalog meal id with no
                        // extras. The sixth QuickOrder argument is 0 here and 1 when extras are
                        // attached.
                        if (mealPropertyShowExtras.size == 0) {
                            val quickOrder = QuickOrder(mealService.getMeal(meal_.mealId)!!, meal_.mealId.toInt(), mealByMealId.mealName,
                                    mealByMealId.price, roundedMealQuantity, 0, total, null, meal_.position, roundedPaidQuantity,
                                    roundedReadyQuantity, roundedIkram, roundedIkram * ikramPrice, zayi, zayi * zayiPrice, mealByMealId.discountPrice)
                            AppData.quicListforPrint.add(quickOrder);
                        } else {
                            val quickOrder = QuickOrder(mealService.getMeal(meal_.mealId)!!, meal!!.id.toInt(), meal.mealName,
                                    meal.price, roundedMealQuantity, 1, total, mealPropertyShowExtras, meal_.position, roundedPaidQuantity,
                                    roundedReadyQuantity, roundedIkram, roundedIkram * ikramPrice, zayi, zayi * zayiPrice, mealByMealId.discountPrice)
                            AppData.quicListforPrint.add(quickOrder);
                        }
                    }
                }
            } catch (t: Throwable) {
                // A failure while building stops the loop. Entries added before it stay in
                // AppData.quicListforPrint and are still printed below.
                t.printStackTrace();
            }

            // Quick order inserts and updates always print on both sides. Table orders, payment
            // requests and payments use their own pair of AppData flags. Any other action builds
            // the list but prints nothing.
            if (action == Constants.CloudRequestType.QUICKORDER_INSERT.code || action == Constants.CloudRequestType.QUICKORDER_UPDATE.code) {
                print(order, true, true)
            } else if (action == Constants.CloudRequestType.INSERT_TABLE_ORDER.code || action == Constants.CloudRequestType.UPDATE_TABLE_ORDER.code) {
                print(order, AppData.isPrintEnableWhenOrderCash, AppData.isPrintEnableWhenOrderKitchen)
            } else if (action == Constants.CloudRequestType.REQUESTEDPAYMENT.code) {
                print(order, AppData.isPrintEnableWhenRequestedCash, AppData.isPrintEnableWhenRequestedKitchen)
            } else if (action == Constants.CloudRequestType.PAYMENT.code) {
                print(order, AppData.isPrintEnableWhenPaymentCash, AppData.isPrintEnableWhenPaymentKitchen)
            }
        }
    }

    /**
     * Returns at once when both printer types are the "NO" settings. Each print entry is routed by
     * comparing its meal name with every catalog meal's printer selection: cash, kitchen, or both.
     * An entry whose name matches several catalog meals is added once per match. Each side is then
     * printed only when its list has entries and its flag is true.
     */
    private fun print(orderToCompare: Order, isPrintCash: Boolean, isPrintKitchen: Boolean) {
        if (AppData.printerTypeCash == "NO Printer_Cash" &&
                AppData.printerTypeKitchen == "NO Printer_Kitchen")
            return
        val cashList = LinkedList<QuickOrder>()
        val kitchenList = LinkedList<QuickOrder>()
        try {
            val allMealList = mealService.mealList
            for (order in AppData.quicListforPrint) {
                allMealList.forEach { meal ->
                    if (meal.mealName.equals(order.mealName)) {
                        if (meal.printerSelection == Constants.MealPrinterSelection.CASH_PRINTER.code)
                            cashList.add(order)
                        else if (meal.printerSelection == Constants.MealPrinterSelection.KITCHEN_PRINTER.code)
                            kitchenList.add(order)
                        else if (meal.printerSelection == Constants.MealPrinterSelection.CASH_AND_KITCHEN_PRINTER.code) {
                            cashList.add(order)
                            kitchenList.add(order)
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace();
        }

        if (cashList.size > 0 && isPrintCash) {
            try {
                // The printer type string must match one of these labels exactly; an unknown label
                // prints nothing on the cash side.
                when (AppData.printerTypeCash) {
                    "Ethernet Printer_Cash" -> {
                        val restaurantData2 = restaurantDataService.data
                        val table = tableService.getLastTableDataFromHistory(orderToCompare.table_ID)
                        val tmpPrinter = AppData.printerCash
                        if (tmpPrinter != null) {
                            // The Ethernet printer kept in AppData.printerCash must connect before
                            // printing. A missing printer and a failed connect both show the same
                            // network error alert, and the paper is cut only when cutting is
                            // enabled.
                            if (tmpPrinter.connectCash()) {
                                val printer2 = PrinterServiceCash(AppData.printerCash)
                                printer2.setCodePage(AppData.EthPrinterCodePageCash)
                                printer2.printOrder(cashList, orderToCompare.id, orderToCompare, restaurantData2, null, table, menuService, propertyService)
                                if (AppData.printCutEnableCash) {
                                    printer2.cutPart()
                                }
                            } else {
                                GuiUtil.showAlert(this, StringResources.getString(R.string.Printer_Error_Network), false)
                            }
                        } else {
                            GuiUtil.showAlert(this, StringResources.getString(R.string.Printer_Error_Network), false)
                        }

                    }

                    "Bluetooth Printer_Cash" -> {
                        val restaurantData2 = restaurantDataService.data
                        val table = tableService.getLastTableDataFromHistory(orderToCompare.table_ID)
                        val printerService = BluetoothPrinter()
                        // The Bluetooth cash connection is reset before each job, so every print
                        // opens its own connection.
                        BluetoothPrinter.resetConnectionCash();
                        printerService.printOrderBluetoothPrinterCash(cashList, orderToCompare.id, orderToCompare, restaurantData2, null, table, menuService, propertyService)
                    }

                    "USB Printer_Cash" -> {
                        val restaurantData2 = restaurantDataService.data
                        val table = tableService.getLastTableDataFromHistory(orderToCompare.table_ID)
                        val usbManager = this.getSystemService(Context.USB_SERVICE) as UsbManager;
                        val mPrinter = USBPrinter.getInstance(usbManager, this);
                        // Looks the printer up by the stored vendor and product ids, which must be
                        // set (!!), and stores the result in AppData.usbPrinterCash, even when it
                        // is null. A missing device shows the network error alert.
                        val device = mPrinter.search_device(AppData.usbCashVendorId!!, AppData.usbCashProductId!!)
                        AppData.usbPrinterCash = device;
                        if (device != null) {
                            val printer = USBPrinter.getInstance(usbManager, this);
                            if (printer.connectCash()) {
                                val printer2 = PrinterServiceCash(printer)
                                printer2.setCodePage(AppData.EthPrinterCodePageCash)
                                printer2.printOrder(cashList, orderToCompare.id, orderToCompare, restaurantData2, null, table, menuService, propertyService)
                                if (AppData.printCutEnableCash) {
                                    printer2.cutPart()
                                }
                            } else {
                                // When the USB connection cannot be opened, the job is stored in
                                // AppData.orderDataForPrint instead of being printed. A later
                                // stored cash job overwrites it.
                                AppData.orderDataForPrint = OrderDataForPrint(cashList, orderToCompare.id, orderToCompare, restaurantData2, null, table, menuService, propertyService);
                            }
                        } else {
                            GuiUtil.showAlert(this, StringResources.getString(R.string.Printer_Error_Network), false)
                        }
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace();
            }
        }


        if (kitchenList.size > 0 && isPrintKitchen) {
            try {
                // Same routing as the cash side with kitchen settings. The Bluetooth label here is
                // "Bluetooth_Printer_Kitchen", with an underscore, and has to match the stored
                // type exactly.
                when (AppData.printerTypeKitchen) {
                    "Ethernet Printer_Kitchen" -> {
                        val restaurantData2 = restaurantDataService.data
                        val table = tableService.getLastTableDataFromHistory(orderToCompare.table_ID)
                        val tmpPrinter = AppData.printerKitchen
                        if (tmpPrinter != null) {
                            if (tmpPrinter.connectKitchen()) {
                                val printer2 = PrinterServiceKitchen(AppData.printerKitchen)
                                printer2.setCodePage(AppData.EthPrinterCodePageKitchen)
                                printer2.printOrder(kitchenList, orderToCompare.id, orderToCompare, restaurantData2, table, menuService, propertyService)
                                if (AppData.printCutEnableKitchen) {
                                    printer2.cutPart()
                                }
                            } else {
                                GuiUtil.showAlert(this, StringResources.getString(R.string.Printer_Error_Network), false)
                            }
                        } else {
                            GuiUtil.showAlert(this, StringResources.getString(R.string.Printer_Error_Network), false)
                        }
                    }

                    "Bluetooth_Printer_Kitchen" -> {
                        // Bluetooth and USB kitchen jobs also need isPrintEnableWhenOrderKitchen
                        // to be true, whichever flag pair the caller passed. A payment print
                        // therefore reaches these printers only when both that flag and the
                        // payment flag are set.
                        if (AppData.isPrintEnableWhenOrderKitchen) {
                            val restaurantData2 = restaurantDataService.data
                            val table = tableService.getLastTableDataFromHistory(orderToCompare.table_ID)
                            val printerService = BluetoothPrinter()
                            BluetoothPrinter.resetConnectionKitchen();
                            printerService.printOrderBluetoothPrinterKitchen(kitchenList, orderToCompare.id, orderToCompare, restaurantData2, table, menuService, propertyService)
                        }
                    }

                    "USB Printer_Kitchen" -> {
                        if (AppData.isPrintEnableWhenOrderKitchen) {
                            val restaurantData2 = restaurantDataService.data
                            val table = tableService.getLastTableDataFromHistory(orderToCompare.table_ID)
                            val usbManager = this.getSystemService(Context.USB_SERVICE) as UsbManager;
                            val mPrinter = USBPrinter.getInstance(usbManager, this);
                            val device = mPrinter.search_device(AppData.usbKitchenVendorId!!, AppData.usbKitchenProductId!!)
                            AppData.usbPrinterKitchen = device;
                            if (device != null) {
                                val printer = USBPrinter.getInstance(usbManager, this);
                                if (printer.connectKitchen()) {
                                    val printer2 = PrinterServiceKitchen(printer)
                                    printer2.setCodePage(AppData.EthPrinterCodePageKitchen)
                                    printer2.printOrder(kitchenList, orderToCompare.id, orderToCompare, restaurantData2, table, menuService, propertyService)
                                    if (AppData.printCutEnableKitchen) {
                                        printer2.cutPart()
                                    }
                                } else {
                                    // As on the cash side, a failed USB connection parks the
                                    // kitchen job in AppData.orderDataForPrintKitchen, replacing
                                    // any kitchen job already stored there.
                                    AppData.orderDataForPrintKitchen = OrderDataForPrint(kitchenList, orderToCompare.id, orderToCompare, restaurantData2, null, table, menuService, propertyService)
                                }
                            } else {
                                GuiUtil.showAlert(this, StringResources.getString(R.string.Printer_Error_Network), false)
                            }
                        }
                    }

                }
            } catch (t: Throwable) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Service callback that may show one blocking alert. A "VersionError_" action fills the
     * version conflict text the same way as the cloud refresh callback. Its OK button stops the
     * data and connectivity controller services, closes the dialog and opens LoginActivity.
     * isAlerted makes every alert here appear at most once per instance.
     */
    override fun onDataChangedFromService(action: String) {
        if (action.contains("VersionError_")) {
            val str = action.split("VersionError_");
            val strMsg = StringResources.getString(R.string.versionconflict2)
                    .replace("XX", "v1.02.36")
                    .replace("YY", str[1]);

                if (!isAlerted) {
                    val builder = AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                    val alertDialogView = if (AppData.screenSize!! < AppData.screenSizeLimit) {
                        this.layoutInflater.inflate(R.layout.dialog_1button, null)
                    } else {
                        this.layoutInflater.inflate(R.layout.dialog_1button_big, null)
                    }
                    builder.setView(alertDialogView)

                    val txtMessage = alertDialogView.findViewById<TextView>(R.id.txtMessage);
                    val confirmButton = alertDialogView.findViewById<Button>(R.id.confirm_button)
                    confirmButton.text = StringResources.getString(R.string.ok)
                    txtMessage.text = strMsg

                    val simpleAlertDialog = builder.create()

                    confirmButton.setOnClickListener {
                        val configurationController = Intent(applicationContext, RemoteUserGetDataControllerService::class.java)
                        applicationContext.stopService(configurationController)
                        val conService = Intent(applicationContext, ClientConnectivityControllerService::class.java)
                        applicationContext.stopService(conService)
                        simpleAlertDialog.dismiss()
                        val sett = Intent(applicationContext, LoginActivity::class.java)
                        startActivity(sett)
                    }

                    isAlerted = true;
                    simpleAlertDialog.show()
                }
        }


        // "CurrentUserSync" sends the user back to login after stopping two controller services.
        // "CloudVersionError" stops three services and keeps this screen open. Both set isAlerted
        // before showing.
        when (action) {
            "CurrentUserSync" -> {
                if (isAlerted)
                    return
                val builder = AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                val alertDialogView = if (AppData.screenSize!! < AppData.screenSizeLimit) {
                    this.layoutInflater.inflate(R.layout.dialog_1button, null)
                } else {
                    this.layoutInflater.inflate(R.layout.dialog_1button_big, null)
                }
                builder.setView(alertDialogView)

                val txtMessage = alertDialogView.findViewById<TextView>(R.id.txtMessage);
                val confirmButton = alertDialogView.findViewById<Button>(R.id.confirm_button)
                confirmButton.text = StringResources.getString(R.string.ok)
                txtMessage.text = StringResources.getString(R.string.currentUserSyncError)

                val simpleAlertDialog = builder.create()

                confirmButton.setOnClickListener {
                    val configurationController = Intent(applicationContext, RemoteUserGetDataControllerService::class.java)
                    applicationContext.stopService(configurationController)
                    val conService = Intent(applicationContext, ClientConnectivityControllerService::class.java)
                    applicationContext.stopService(conService)
                    val sett = Intent(applicationContext, LoginActivity::class.java)
                    startActivity(sett)
                }

                isAlerted = true;
                simpleAlertDialog.show()
            }
            "CloudVersionError" -> {
                if (isAlerted)
                    return
                val builder = AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                val alertDialogView = if (AppData.screenSize!! < AppData.screenSizeLimit) {
                    this.layoutInflater.inflate(R.layout.dialog_1button, null)
                } else {
                    this.layoutInflater.inflate(R.layout.dialog_1button_big, null)
                }
                builder.setView(alertDialogView)

                val txtMessage = alertDialogView.findViewById<TextView>(R.id.txtMessage);
                val confirmButton = alertDialogView.findViewById<Button>(R.id.confirm_button)
                confirmButton.text = StringResources.getString(R.string.ok)
                txtMessage.text = StringResources.getString(R.string.versionconflictcloud)

                val simpleAlertDialog = builder.create()

                confirmButton.setOnClickListener {
                    val configurationController = Intent(applicationContext, RemoteUserGetDataControllerService::class.java)
                    applicationContext.stopService(configurationController)
                    val replyService = Intent(applicationContext, HasReplyControllerService::class.java)
                    applicationContext.stopService(replyService)
                    val conService = Intent(applicationContext, ClientConnectivityControllerService::class.java)
                    applicationContext.stopService(conService)
                    simpleAlertDialog.dismiss()
                }

                isAlerted = true;
                // isAlerted is set even when the activity is finishing and the dialog is not
                // shown, so no later service alert appears on this instance.
                if (!this.isFinishing)
                    simpleAlertDialog.show()
            }
        }
    }

    /**
     * Opens the system chooser with a plain text message and the app's store link. Any failure,
     * such as no app for ACTION_SEND, is silently ignored.
     */
    fun shareAppWithFriends() {

        try {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            val applicationName = "Repos"

            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationName)
            sharingIntent.putExtra(Intent.EXTRA_TEXT, StringResources.getString(R.string.shareApp) + " https://play.google.com/store/apps/details?id=com.reposkitchen" + "\n")
            startActivity(Intent.createChooser(sharingIntent, StringResources.getString(R.string.shareAppChooseOne)))
        } catch (e: Exception) {

        }

    }


    @SuppressLint("InflateParams")
    private fun showChangePasswordDialog() {
        val mi = ActivityManager.MemoryInfo()
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        var availableMegs = (mi.availMem / 0x100000L).toDouble()
        log.info("Bellek Durumu $availableMegs")
        try {
            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)

            val alertDialogView = if (AppData.screenSize!! < AppData.screenSizeLimit) {
                layoutInflater.inflate(R.layout.dialog_change_password_material, null)
            } else {
                layoutInflater.inflate(R.layout.dialog_change_password_material_big, null)
            }
            val current_password_holder = alertDialogView.findViewById<LinearLayout>(R.id.llCurrentPass)
            val currentPassword_edit_txt = alertDialogView.findViewById<EditText>(R.id.txtCurrentPassword)
            val lblPasswordNew = alertDialogView.findViewById<TextView>(R.id.tvNewPassword)
            val lblPasswordNew2 = alertDialogView.findViewById<TextView>(R.id.tvNewPassword2)
            val passwordNew_edit_txt = alertDialogView.findViewById<EditText>(R.id.txtNewPassword)
            val passwordNew2_edit_txt = alertDialogView.findViewById<EditText>(R.id.txtNewPassword2)
            val confirmButton = alertDialogView.findViewById<Button>(R.id.confirm_button)
            val cancelButton = alertDialogView.findViewById<Button>(R.id.cancel_button)
            val resetButton = alertDialogView.findViewById<Button>(R.id.btnmidle)

            confirmButton.text = StringResources.getString(R.string.ok)
            cancelButton.text = StringResources.getString(R.string.cancel)
            resetButton.text = StringResources.getString(R.string.reset)

            val message = alertDialogView.findViewById<TextView>(R.id.txtMessage);

            builder.setView(alertDialogView)

            usercurrent = userService.getUser(AppData.user.username)

            when {
                // usercurrent was just reloaded above; the !! throws when userService finds no
                // user for the name, and the outer catch logs it.
                usercurrent!!.password == "" -> {
                    current_password_holder.visibility = View.GONE
                    message.text = StringResources.getString(R.string.SetPassword)
                    lblPasswordNew.text = StringResources.getString(R.string.Hint_New_Password)
                    lblPasswordNew2.text = StringResources.getString(R.string.Hint_New_Password_Repeat)
                    resetButton.visibility = View.INVISIBLE
                }
                else -> {
                    current_password_holder.visibility = View.VISIBLE
                    message.text = StringResources.getString(R.string.ChangePassword)
                    resetButton.visibility = View.VISIBLE
                }
            }

            // Not cancelable: only the buttons close the dialog, and confirm closes it only after
            // a successful change.
            builder.setCancelable(false)
            val simpleAlertDialog = builder.create()
            confirmButton.setOnClickListener {
                val mi = ActivityManager.MemoryInfo()
                val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
                activityManager.getMemoryInfo(mi)
                var availableMegs = (mi.availMem / 0x100000L).toDouble()
                log.info("Bellek Durumu $availableMegs")
                if (usercurrent!!.password == "") {
                    // Checks run in this order: new password not blank, repeat not blank, both
                    // equal, length from 3 to 20. For example, "ab" is rejected and "abc"
                    // accepted. The blank check trims but the length check does not, so
                    // surrounding spaces count toward the length.
                    if (passwordNew_edit_txt.text.toString().isEmpty() || passwordNew_edit_txt.text.toString().trim() == "" || passwordNew_edit_txt.text.toString() == null) {
                        ToastUtil.showToast(this, StringResources.getString(R.string.Password_Error_New) + "")
                    } else if (passwordNew2_edit_txt.text.toString().isEmpty() || passwordNew2_edit_txt.text.toString().trim() == "" || passwordNew2_edit_txt.text.toString() == null) {
                        ToastUtil.showToast(this, StringResources.getString(R.string.Password_Error_New_Check) + "")
                    } else {

                        var passwordnewedittxt = passwordNew_edit_txt.text.toString()
                        var passwordnew2edittxt = passwordNew2_edit_txt.text.toString()
                        val passwordnewedittxtlength = passwordnewedittxt.length
                        if (passwordnewedittxt != passwordnew2edittxt) {
                            ToastUtil.showToast(this, StringResources.getString(R.string.Must_Be_Same_Password) + "")
                        } else if (passwordnewedittxtlength < 3 || passwordnewedittxtlength > 20) {
                            ToastUtil.showToast(this, StringResources.getString(R.string.Check_Length_Password) + "")
                        } else {
                            // The service stores the new password as the hash the login compares
                            // with (UserServiceImpl.hash). usercurrent is reloaded only on
                            // success.
                            try {
                                userService.changePassword(usercurrent!!, true, passwordnewedittxt)
                                usercurrent = userService.getUser(AppData.user.username)
                                ToastUtil.showToast(this, StringResources.getString(R.string.Change_Password_Message) + "")
                                simpleAlertDialog.dismiss()
                            } catch (e: Exception) {
                                ToastUtil.showToast(this, StringResources.getString(R.string.Change_Password_Failed_Message) + "" + e.message)
                            }
                        }
                    }
                } else {
                    var passwordNewText: String
                    // In change mode an empty current password is rejected before the new fields
                    // are checked.
                    if (currentPassword_edit_txt.text.toString().isEmpty()) {
                        ToastUtil.showToast(this, StringResources.getString(R.string.Password_Error_Old) + "")
                    } else if (passwordNew_edit_txt.text.toString().isEmpty() || passwordNew_edit_txt.text.toString().trim() == "" || passwordNew_edit_txt.text.toString() == null) {
                        ToastUtil.showToast(this, StringResources.getString(R.string.Password_Error_New) + "")
                    } else if (passwordNew2_edit_txt.text.toString().isEmpty() || passwordNew2_edit_txt.text.toString().trim() == "" || passwordNew2_edit_txt.text.toString() == null) {
                        ToastUtil.showToast(this, StringResources.getString(R.string.Password_Error_New_Check) + "")
                    } else {
                        // The entered current password is hashed the same way and compared with
                        // the stored value.
                        if (usercurrent!!.password == UserServiceImpl.hash(currentPassword_edit_txt.text.toString())) {
                            passwordNewText = passwordNew_edit_txt.text.toString()
                            var passwordNewText2 = passwordNew2_edit_txt.text.toString()
                            val length = passwordNewText.length
                            if (passwordNewText != passwordNewText2) {
                                ToastUtil.showToast(this, StringResources.getString(R.string.Must_Be_Same_Password) + "")
                            } else if (length < 3 || length > 20) {
                                ToastUtil.showToast(this, StringResources.getString(R.string.Check_Length_Password) + "")
                            } else {
                                try {
                                    userService.changePassword(usercurrent!!, true, passwordNewText)
                                    usercurrent = userService.getUser(AppData.user.username)
                                    ToastUtil.showToast(this, StringResources.getString(R.string.Change_Password_Message) + "")
                                    simpleAlertDialog.dismiss()
                                } catch (e: Exception) {
                                    ToastUtil.showToast(this, StringResources.getString(R.string.Change_Password_Failed_Message) + "" + e.message)
                                }
                            }
                        } else {
                            ToastUtil.showToast(this, StringResources.getString(R.string.Wrong_Old_Password) + "")
                        }
                    }
                }
            }

            // The reset button only closes the dialog.
            resetButton.setOnClickListener {
                simpleAlertDialog.dismiss()
            }

            cancelButton.setOnClickListener { simpleAlertDialog.dismiss() }

            simpleAlertDialog.show()

        } catch (t: Throwable) {
            log.error("showChangePasswordDialog error. " + Util.getErrorAndShowMsg(t, this))
        }
    }


    /**
     * Builds the action view for the account item. Without a signed-in Firebase user it returns an
     * empty padded layout. With one, an 80 by 80 px card with radius 40 gives a round avatar,
     * since the radius is half the side. It shows the default image, or the user's photo loaded by
     * Glide when a photo URL exists. Sizes are raw pixels, not dp.
     */
    private fun setAccountIcon(): View? {

        val layout = LinearLayout(this)
        layout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        layout.gravity = Gravity.CENTER
        layout.setPadding(0, 0, 30, 0)
        layout.orientation = LinearLayout.VERTICAL

        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) {
            val card = CardView(this)
            card.radius = 40.toFloat()
            card.layoutParams = LinearLayout.LayoutParams(80, 80)
            card.setCardBackgroundColor(StringResources.getColor(R.color.login_text_color))
            card.cardElevation = 0.toFloat()

            val accountImage = ImageView(this)
            accountImage.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            accountImage.scaleType = ImageView.ScaleType.CENTER_CROP

            accountImage.setImageResource(R.drawable.customer_profile_image)

            if (firebaseAuth.currentUser!!.photoUrl != null) {
                Glide.with(this).load(firebaseAuth.currentUser!!.photoUrl.toString()).into(accountImage)
            } else {
                accountImage.setImageResource(R.drawable.customer_profile_image)
            }

            card.setOnClickListener {
                // Tapping the avatar opens AccountProfileActivity.
                startActivity(Intent(this, AccountProfileActivity::class.java))
            }
            // Taps on the image are forwarded, so the whole avatar opens the profile screen.
            accountImage.setOnClickListener {
                card.performClick()
            }
            card.addView(accountImage)
            layout.addView(card)
        }
        return layout
    }

    @Subscribe
    fun onEvent(event: ConnectivityChanged) {
        AppData.connectivityStatus = event.connectivityStatus.toString()
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        AppData.clientIP = Formatter.formatIpAddress(wifiManager.connectionInfo.ipAddress)
        log.info("connectivityStatus - >" + AppData.connectivityStatus + " IP Adress -> " + AppData.clientIP)
    }

    @Subscribe
    fun onEvent(event: WifiSignalStrengthChanged) {
        // Each SSID gets a trailing newline, and the list's toString adds brackets and commas.
        // Scan results for networks A and B are stored as "[A\n, B\n]".
        val ssids = event.wifiScanResults.map { i -> i.SSID + "\n" }.toList()
        AppData.accessPoints = ssids.toString()
        log.info("accessPoints - >" + AppData.accessPoints)
    }

    /**
     * Named form of the confirm lambda used in onBackPressed: it closes the dialog and runs the
     * default back handling of FragmentActivity, not this class's override.
     */
    private inner class BackConfirmClickListener2(private val activity: WaiterActivity, private val simpleAlertDialog: AlertDialog?) : View.OnClickListener {
        override fun onClick(v: View) {
            simpleAlertDialog!!.dismiss()
            super@WaiterActivity.onBackPressed()
        }
    }

    /**
     * Only closes the confirmation dialog; the user stays on the current screen.
     */
    private inner class BackCancelClickListener2(private val simpleAlertDialog: AlertDialog?) : View.OnClickListener {
        override fun onClick(v: View) {
            simpleAlertDialog!!.dismiss()
        }
    }

    /**
     * Report dialog. Sending is possible only while the consent box (KVKK) is checked, and its
     * state is restored from the stored setting each time the dialog opens. A radio group picks
     * problem or suggestion mail, and closing is possible only through the two buttons.
     */
    fun reporDialog() {

        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)

        val alertDialogView = if (AppData.screenSize!! < AppData.screenSizeLimit) {
            this.layoutInflater.inflate(R.layout.dialog_reportproblem, null)
        } else {
            this.layoutInflater.inflate(R.layout.dialog_reportproblem_big, null)
        }
        builder.setView(alertDialogView)

        val txtMessage = alertDialogView.findViewById<TextView>(R.id.txtMessage);
        val confirmButton = alertDialogView.findViewById<Button>(R.id.confirm_button)
        val edttxterror = alertDialogView.findViewById<EditText>(R.id.txterror)
        val rbgmail = alertDialogView.findViewById<RadioGroup>(R.id.radiomail)
        val cancelButton = alertDialogView.findViewById<Button>(R.id.btncancel)
        val txtKvk = alertDialogView.findViewById<TextView>(R.id.txtKvk)
        val cbxKvkk = alertDialogView.findViewById<CheckBox>(R.id.cbxkvkk)

        confirmButton.text = StringResources.getString(R.string.ok)
        cancelButton.text = StringResources.getString(R.string.cancel)
        txtMessage.text = StringResources.getString(R.string.reporterrortitle)

        // A one-element array is used as a shared mutable cell between the radio listener and
        // ReportSendClickListener. 0 means problem and is the default; 1 means suggestion.
        var value = intArrayOf(0)

        val simpleAlertDialog = builder.create()
        simpleAlertDialog.setCancelable(false)
        txtKvk.movementMethod = LinkMovementMethod.getInstance()
        // The consent link carries the device language code as a query parameter.
        // LinkMovementMethod above makes the link clickable.
        txtKvk.text = Html.fromHtml("<a href=http://vendor.example/kvkk-aydinlatma-metni?lang=" + Locale.getDefault().language + ">" + StringResources.getString(R.string.kvkktext2) + "<a>") as Spannable

        // toBoolean is true only for "true", ignoring case, so a missing or different stored value
        // counts as not accepted.
        AppData.isKvkkAccepted = settingsService.getValue("IS_KVKK_ACCEPTED").toBoolean();

        if (AppData.isKvkkAccepted) {
            cbxKvkk.isChecked = true;
            confirmButton.isEnabled = true;
            confirmButton.alpha = 1.0f;
        } else {
            cbxKvkk.isChecked = false;
            confirmButton.isEnabled = false;
            confirmButton.alpha = 0.5f;
        }

        // Each change of the box is saved at once, so acceptance carries over to the next report
        // dialog.
        cbxKvkk.setOnCheckedChangeListener(KvkkCheckListener(this, confirmButton))

        rbgmail.setOnCheckedChangeListener { _, checkedId -> if (checkedId == R.id.rbtnproblem) value[0] = 0 else if (checkedId == R.id.rbtnsuggest) value[0] = 1 }

        confirmButton.setOnClickListener(ReportSendClickListener(this, value, edttxterror, simpleAlertDialog))

        cancelButton.setOnClickListener(ReportCancelClickListener(simpleAlertDialog))


        simpleAlertDialog.show()
    }

    /**
     * Enables the send button at full opacity when the box is checked, otherwise disables it at
     * half opacity. In both cases it saves the new state as "true" or "false" under
     * IS_KVKK_ACCEPTED.
     */
    private inner class KvkkCheckListener(private val activity: WaiterActivity, private val confirmButton: Button) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {
                confirmButton.isEnabled = true;
                confirmButton.alpha = 1.0f;
                settingsService.insertOrUpdate("IS_KVKK_ACCEPTED", "" + isChecked);
            } else {
                confirmButton.isEnabled = false;
                confirmButton.alpha = 0.5f;
                settingsService.insertOrUpdate("IS_KVKK_ACCEPTED", "" + isChecked);
            }
        }
    }

    /**
     * Chooses the mail kind from the shared cell: 0 problem, 1 suggestion. The dialog is closed in
     * both cases, even when the text is empty.
     */
    private inner class ReportSendClickListener(private val activity: WaiterActivity, private val value: IntArray, private val edttxterror: EditText, private val simpleAlertDialog: AlertDialog?) : View.OnClickListener {
        override fun onClick(v: View) {
            if (value[0] == 0)
                activity.sendToProblemMail(activity, edttxterror.text.toString())
            else if (value[0] == 1)
                activity.sendToSuggestMail(activity, edttxterror.text.toString())
            simpleAlertDialog!!.dismiss()
        }
    }

    private inner class ReportCancelClickListener(private val simpleAlertDialog: AlertDialog?) : View.OnClickListener {
        override fun onClick(v: View) {
            simpleAlertDialog!!.dismiss()
        }
    }


    /**
     * Shows a non-cancelable progress dialog, then builds a send intent addressed to support with
     * the "REPORT A PROBLEM" subject and the user's text. Posting message 1 instead of starting
     * the intent directly means it starts on a later pass of the main loop, where the handler
     * closes the dialog and opens the mail app.
     */
    private fun sendToProblemMail(activity: WaiterActivity, content: String) {
        try {
            this.progressDialog = ProgressDialog(activity);
            progressDialog!!.setCancelable(false)
            progressDialog!!.setMessage(StringResources.getString(R.string.report_progress_dialog_message));
            progressDialog!!.show();

            mailIntent = Intent(android.content.Intent.ACTION_SEND)
            mailIntent!!.type = "vnd.android.cursor.dir/email"
            mailIntent!!.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@vendor.example"));
            mailIntent!!.putExtra(Intent.EXTRA_SUBJECT, "REPORT A PROBLEM");
            mailIntent!!.putExtra(Intent.EXTRA_TEXT, "" + content)

            handler.sendEmptyMessage(1)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Same flow as sendToProblemMail; only the subject differs, marking the text as a suggestion.
     */
    private fun sendToSuggestMail(activity: WaiterActivity, content: String) {
        try {
            this.progressDialog = ProgressDialog(activity);
            progressDialog!!.setCancelable(false)
            progressDialog!!.setMessage(StringResources.getString(R.string.report_progress_dialog_message));
            progressDialog!!.show();

            mailIntent = Intent(android.content.Intent.ACTION_SEND)
            mailIntent!!.type = "vnd.android.cursor.dir/email"
            mailIntent!!.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@vendor.example"));
            mailIntent!!.putExtra(Intent.EXTRA_SUBJECT, "REPORT A SUGGESTION");
            mailIntent!!.putExtra(Intent.EXTRA_TEXT, "" + content)

            handler.sendEmptyMessage(1)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
