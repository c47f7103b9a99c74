/*
 * Runs the waiter's main screen. It has a navigation drawer, a toolbar icon and title, and a
 * single frame_container into which displayView swaps the quick-order, table-order, active-order,
 * settings, about and help fragments. onCreate builds the drawer and picks the first screen from
 * the intent extras and the waiter licence. onResume starts the online service, makes this
 * activity the only entry in each AppData observer list, registers it on the Otto bus and
 * refreshes the header and drawer counters; onPause unregisters it from the bus. Cloud, chat,
 * printer and connection callbacks come in through the observer interfaces and update menu icons,
 * snackbars and dialogs. AppData.fragmentPos records the current screen: displayView writes it,
 * and onBackPressed and onNavigationItemSelected read it to decide whether to warn before a
 * non-empty cart is left.
 */
package com.fenmeria.activity

import android.app.ActivityManager
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import com.bumptech.glide.Glide
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.activity.general.AboutFragment
import com.fenmeria.activity.general.CashRegisterScreenSaver
import com.fenmeria.activity.general.HelpFragment
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.activity.waiter.WaiterSettingsFragment
import com.fenmeria.cashObserver.ChatObserver
import com.fenmeria.cashObserver.CloudAdmonitionObserver
import com.fenmeria.cashObserver.CloudSyncActivityObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.NotificationWarnObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.chat.ChatActivity
import com.fenmeria.cloud.ServiceUtil
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.services.ChatDataService
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.OrderService
import com.fenmeria.services.PreferenceServiceImpl
import com.fenmeria.services.ReportCloudTableServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserLicenseServiceImp
import com.fenmeria.services.UserService
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.fenmeria.util.VoteHelper
import com.fenmeria.util.cloudoperationsdialog.CloudOperationList
import com.fenmeria.util.printer.USBPrinter
import com.reposkitchen.BuildConfig
import com.reposkitchen.R
import com.fenmeria.services.OttoBusWrapper
import com.squareup.otto.Bus

import de.hdodenhof.circleimageview.CircleImageView

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Each observer interface is met by one callback further down. onResume clears the matching
 * AppData list before adding this instance, so a list holds only the most recently resumed
 * activity and never duplicates of it.
 */
class WaiterUserActivity : AppCompatActivity(),
    NavigationView.OnNavigationItemSelectedListener,
    ChatObserver, NotificationWarnObserver, PrinterObserver, CloudSyncActivityObserver,
    CloudAdmonitionObserver, InternetConnectionObserver, PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    var sorunOneriMsg = ""
    /**
     * Follows the open-chat checkbox of the report-problem dialog. It starts as true and is
     * overwritten each time that checkbox changes. The dialog's OK handler reads the checkbox
     * itself, not this field.
     */
    var reportWithChat = true
    val handler = WaiterUserActivityHandler(this, 0)
    var progressDialog: ProgressDialog? = null
    lateinit var navigationView: NavigationView
    lateinit var drawer: DrawerLayout
    lateinit var toolbar: Toolbar
    /**
     * Wraps a Bus that onCreate creates for this instance alone. onResume registers the activity
     * on it and onPause unregisters it, so the two calls stay paired across every resume and pause
     * cycle.
     */
    lateinit var busWrapper: OttoBusWrapper
    /**
     * Assigned only in onCreateOptionsMenu. onChatStateChange and onConnectionStateChanged read it
     * inside try blocks, so a callback that arrives before the options menu is built throws
     * UninitializedPropertyAccessException, which is caught and logged.
     */
    lateinit var waiterMenu: Menu
    lateinit var orderService: OrderService
    lateinit var tableService: TableService
    lateinit var userService: UserService
    lateinit var userLicenseService: UserLicenseServiceImp
    lateinit var subscriptionManagementService: SubscriptionManagementService
    var mailIntent: Intent? = null
    /**
     * True while a user-data notice from onDataChangedFromCloudSync is on screen. Further notices
     * are skipped until the OK button is pressed, or until building the dialog throws and the
     * catch resets the flag.
     */
    var isAlerted = false
    lateinit var settingsService: SettingsService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every service comes from the application component. Only settingsService, userService,
        // tableService, orderService and userLicenseService are kept in fields, because later
        // methods read those. The other locals are not read anywhere in this class.
        settingsService = AppData.mainApplication.component.settingsService
        var playStoreHistoryService = AppData.mainApplication.component.playStoreHistoryService
        userService = AppData.mainApplication.component.userService
        var propertyService = AppData.mainApplication.component.propertyService
        var recordDbOperationService = AppData.mainApplication.component.recordDbOperationService
        var mealService = AppData.mainApplication.component.mealService
        var menuService = AppData.mainApplication.component.menuService
        var systemStatusService = AppData.mainApplication.component.systemStatusService
        tableService = AppData.mainApplication.component.tableService
        var paymentService = AppData.mainApplication.component.paymentService
        var surveyService = AppData.mainApplication.component.surveyService
        var reportCloudTableService = AppData.mainApplication.component.reportCloudTableService as ReportCloudTableServiceImpl

        orderService = AppData.mainApplication.component.orderService
        var restaurantDataService = AppData.mainApplication.component.restaurantDataService
        var cloudOperationService = AppData.mainApplication.component.cloudOperationService
        userLicenseService = AppData.mainApplication.component.userLicenseService
        // Created directly rather than taken from the component; showWaiterSubAlert uses it to
        // read the active waiter subscriptions.
        subscriptionManagementService = SubscriptionManagementService()

        val startTime1 = System.currentTimeMillis()
        // Orientation is applied before setContentView, so the layout is first inflated with the
        // orientation already set.
        ScreenOrientationManager.setScreenOrientaion(this)

        setContentView(R.layout.activity_user_waiter)

        navigationView = findViewById(R.id.navigation_view)

        toolbar = findViewById(R.id.toolbar)
        // The built-in title is blanked because displayView writes each screen's name into the
        // txtTitle view inside the toolbar layout.
        toolbar.title = ""
        setSupportActionBar(toolbar)
        drawer = findViewById(R.id.drawer)
        // Binds the drawer to the toolbar's navigation button. onDrawerOpened is overridden so
        // that opening the drawer hides the soft keyboard of whichever view has focus. When
        // nothing has focus there is no window token to use, so the hide call is skipped.
        val toggle: ActionBarDrawerToggle = object : ActionBarDrawerToggle(
            this@WaiterUserActivity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        ) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                if (this@WaiterUserActivity.currentFocus != null) {
                    inputMethodManager.hideSoftInputFromWindow(
                        this@WaiterUserActivity.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
                    )
                }
            }
        }
        drawer.addDrawerListener(toggle)
        // syncState sets the toolbar button's indicator to match the drawer's current open or
        // closed state, now that the listener is attached.
        toggle.syncState()
        navigationView.setNavigationItemSelectedListener(this)
        // This pre-check is temporary: displayView, called a few lines below, unchecks every item
        // and then checks the one for the screen it actually opens.
        navigationView.setCheckedItem(R.id.menu_quickorders)
        // A null tint list makes the drawer show each icon in its own colours instead of the
        // navigation view's tint.
        navigationView.itemIconTintList = null
        val bus = Bus()
        busWrapper = OttoBusWrapper(bus)
        val mainLayout = window.decorView

        // Keeps the immersive mode after layout changes
        mainLayout.viewTreeObserver.addOnGlobalLayoutListener {
            // The listener runs on every global layout pass, so the flag is read each time.
            // Turning AppData.isImmerseModeEnable off stops immersive mode from being reapplied,
            // even though the listener stays attached.
            if (AppData.isImmerseModeEnable) {
                GuiUtil.enableImmerseMode(findViewById<View>(android.R.id.content).rootView)
            }
        }

        // Reapplies immersive mode only when the soft keyboard closes; a keyboard opening changes
        // nothing here.
        KeyboardVisibilityEvent.setEventListener(this, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                if (!isOpen && AppData.isImmerseModeEnable) {
                    GuiUtil.enableImmerseMode(findViewById<View>(android.R.id.content).rootView)
                }
            }
        })

        // AppData.isOnlineOrderActive keeps its current value unless the ONLINE_ORDERS setting
        // exists.
        if (settingsService.getValue("ONLINE_ORDERS") != null) {
            AppData.isOnlineOrderActive = settingsService.getValue("ONLINE_ORDERS")
        }

        // Bundle.getInt returns 0 for a missing key, so only an explicit 1 selects settings (2) or
        // help (12), and goSettings wins if both are 1. Otherwise, and also when there are no
        // extras at all, the licence decides. If waiter licensing is enabled, an active licence
        // (licenseActive == 1) opens table orders (11) and any other value opens quick order (8).
        // If licensing is disabled, table orders open.
        val extras = intent.extras
        if (extras != null) {
            if (extras.getInt("goSettings") == 1) {
                displayView(2)
            } else if (extras.getInt("goHelp") == 1) {
                displayView(12)
            }else if(orderService.isWaiterLicenceEnable){

                if(userLicenseService.getUserLicenseByUserId(AppData.user.id).licenseActive == 1){
                    displayView(11)
                }else{
                    displayView(8)
                }

            }else{
                displayView(11)
            }
        }else{
            if(orderService.isWaiterLicenceEnable){
                if(userLicenseService.getUserLicenseByUserId(AppData.user.id).licenseActive == 1){
                    displayView(11)
                }else{
                    displayView(8)
                }
            }else{
                displayView(11)
            }
        }


        // The static reference is set only after the first screen has been shown.
        // onDataChangedForPrinterPermission later hands this reference to USBPrinter.
        AppData.waiterUserActivity = this@WaiterUserActivity

        // VoteHelper decides for itself whether a rating prompt is due.
        val voteHelper = VoteHelper(this)
        voteHelper.checkVoteDialogEnable()
        // Startup time is measured from just before the orientation call to the end of onCreate
        // and is written to the log.
        val executionTime1 = System.currentTimeMillis() - startTime1
        log.info("yunus onCreate" + executionTime1 + "ms")
    }
    /**
     * Scans the running services for OnlineSystemServiceForeground and returns the foreground flag
     * of the first match, or false if it is not listed. On Android 8 and later getRunningServices
     * lists only the caller's own services, and this app's own service is among them.
     */
    fun isMyForegroundServiceRunning(): Boolean {
        val manager = this.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (OnlineSystemServiceForeground::class.java.name == service.service.className) {
                return service.foreground
            }
        }
        return false
    }

    /**
     * Fills the drawer header on every resume. The premium line is always hidden. With a signed-in
     * Firebase user, the photo is loaded through Glide, or the app logo is used when there is no
     * photo URL. Name and role come from the local user with AppData.user.id; if that lookup
     * returns null, both texts keep their layout defaults. With no Firebase user, the whole user
     * block is hidden.
     */
    fun manageHeader() {
        val startTime4 = System.currentTimeMillis()
        val headerView = navigationView.getHeaderView(0)
        val imgProfile = headerView.findViewById<CircleImageView>(R.id.imgProfile)
        val txtName = headerView.findViewById<TextView>(R.id.txtName)
        val txtMail = headerView.findViewById<TextView>(R.id.txtMail)
        val txtPremium = headerView.findViewById<TextView>(R.id.txtpremiumInfo)
        txtPremium.visibility = View.GONE
        val llUser = headerView.findViewById<RelativeLayout>(R.id.lluser)

        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) {
            if (firebaseAuth.currentUser!!.photoUrl != null) {
                Glide.with(this).load(firebaseAuth.currentUser!!.photoUrl.toString()).into(imgProfile)
            } else {
                imgProfile.setImageResource(R.drawable.logo)
            }
            llUser.setOnClickListener {
            }
            val user = userService.getUser(AppData.user.id)
            if (user != null) {
                txtName.text = user.username
                // Dev users get a second line under the role, so the header shows at a glance that
                // the app is in dev mode.
                if (AppData.isDevUser) {
                    txtMail.text = user.role + "\n(DEV MODE)"
                } else {
                    txtMail.text = user.role
                }
            }
        } else {
            llUser.visibility = View.GONE
        }
        val executionTime4 = System.currentTimeMillis() - startTime4
        log.info("yunus manageHeader" + executionTime4 + "ms")
    }
    /**
     * Shown by displayView when waiter licensing is on but the current user's licence is inactive;
     * no fragment swap happens in that case. The text depends on the subscription count. If at
     * least one waiter seat is counted among the active subscriptions, the message is built from
     * the waiterLicense strings and the activation warning. Otherwise it uses the
     * waiterFreeTrailEndWarn1 text and the buy warning. Both versions end with the admin line and
     * AppData.masterMail.
     */
    fun showWaiterSubAlert() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_1button_with_help, null)
        builder.setView(dialogView)
        val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
        val btnOK = dialogView.findViewById<Button>(R.id.confirm_button)
        val help = dialogView.findViewById<ImageButton>(R.id.btn_Help)
        btnOK.text = LoginActivity.getStringResources().getString(R.string.ok)
        val subscriptions = subscriptionManagementService.getActiveSubscriptions(Constants.SubscriptionType.WAITER.code)

        if (SubscriptionManagementService.calculateSubscribeUserCount(subscriptions, Constants.SubscriptionType.WAITER.code) > 0) {
            txtMessage.text = LoginActivity.getStringResources().getString(R.string.waiterLicense)
            txtMessage.text = txtMessage.text.toString() + "\n\n" + LoginActivity.getStringResources().getString(R.string.waiterLicense2)
            txtMessage.text = txtMessage.text.toString() + "\n\n" + LoginActivity.getStringResources().getString(R.string.waiterLicenseUsageWarn2)
            txtMessage.text = txtMessage.text.toString() + "\n\n" + LoginActivity.getStringResources().getString(R.string.waiter_sub_warn_activate)
        } else {
            txtMessage.text = LoginActivity.getStringResources().getString(R.string.waiterFreeTrailEndWarn1)
            txtMessage.text = txtMessage.text.toString() + "\n\n" + LoginActivity.getStringResources().getString(R.string.waiterLicenseUsageWarn3)
            txtMessage.text = txtMessage.text.toString() + "\n\n" + LoginActivity.getStringResources().getString(R.string.waiter_sub_warn_buy)
        }
        txtMessage.text = txtMessage.text.toString() + "\n\n" + LoginActivity.getStringResources().getString(R.string.Admin1) + ": " + AppData.masterMail
        val dialog = builder.create()
        // The help icon closes the dialog and opens the help screen (position 12), so fragmentPos
        // becomes 12.
        help.setOnClickListener{view->
            dialog.dismiss()
            displayView(12)
        }
        btnOK.setOnClickListener { view ->
            dialog.dismiss()
        }
        dialog.show()
    }
    /**
     * Writes the active order count and the active table count into the action views of the two
     * drawer items, centred vertically. An item missing from the inflated menu is skipped. An item
     * that is present must have a TextView as its action view, or the cast throws.
     */
    fun countItems() {
        val startTime8 = System.currentTimeMillis()
        if (navigationView.menu.findItem(R.id.menu_orders) != null) {
            val activeOrder = navigationView.menu.findItem(R.id.menu_orders).actionView as TextView
            activeOrder.text = orderService.activeOrderCount.toString()
            activeOrder.gravity = Gravity.CENTER_VERTICAL
        }

        if (navigationView.menu.findItem(R.id.menu_tableorders) != null) {
            val tableOrder = navigationView.menu.findItem(R.id.menu_tableorders).actionView as TextView
            tableOrder.text = tableService.activeTableCount.toString()
            tableOrder.gravity = Gravity.CENTER_VERTICAL
        }
        val executionTime8 = System.currentTimeMillis() - startTime8
        log.info("yunus countItems" + executionTime8 + "ms")
    }

    /**
     * Runs on every return to the foreground. It restarts the online service, marks the activity
     * active, re-registers this instance as the only observer for notification warnings, printer,
     * cloud sync, cloud admonition, internet connection and chat, and registers it on the bus. It
     * then refreshes the header, the currency values, the role code and the drawer counters.
     */
    override fun onResume() {
        super.onResume()
        val startTime9 = System.currentTimeMillis()
        log.info("im in WaiterUserActivity onResume")

        log.info("ServiceUserActivity startForegroundService -> OnlineSystemServiceForeground")

        val tmanager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        // DeviceUtils chooses the service class, and ServiceUtil starts it on every resume, not
        // only the first.
        val cls = DeviceUtils.generateOnlineServiceClass()
        ServiceUtil.getInstance().startMyService(this, cls)


        // Set back to false in onStop and onDestroy, so the flag is true only between a resume and
        // the next stop.
        AppData.isActivityActive = true

        // checkNotNull throws IllegalStateException if the component is missing. That happens
        // before any observer is registered, so a missing component leaves every observer list
        // untouched.
        val component = checkNotNull(AppData.mainApplication.component)

        // Cloud data sync set-up
        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        FirebaseCrashlytics.getInstance()
        val firebaseDatabaseinstance1 = FirebaseFirestore.getInstance()
        FirebaseDatabase.getInstance()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        checkNotNull(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
        val syncChannelId = Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC
        syncChannelId.code
        checkNotNull(component.mealService)
        checkNotNull(component.mealCategoryService)
        checkNotNull(component.customerService)
        checkNotNull(component.tableService)
        checkNotNull(component.onlineSyncTableService)
        checkNotNull(component.restaurantDataService)
        checkNotNull(component.propertyService)
        checkNotNull(component.userService)
        checkNotNull(component.settingsService)
        checkNotNull(component.tableCategoryService)
        checkNotNull(component.rezervationService)
        checkNotNull(component.orderService)
        checkNotNull(component.pocketOrderService)
        checkNotNull(component.cloudOperationService)
        checkNotNull(component.menuService)
        checkNotNull(component.expenseService)
        checkNotNull(component.printerSelectionService)
        checkNotNull(component.unitTypeService)
        checkNotNull(component.systemStatusService)
        checkNotNull(component.stockHistoryService)
        checkNotNull(component.playStoreManagerService)
        checkNotNull(component.userLicenseService)
        SubscriptionManagementService()
        LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        FirebaseFirestore.getInstance()
        FirebaseAuth.getInstance()
        component.orderService
        component.settingsService
        HashMap<String, Any>()
        LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        component.settingsService
        component.cloudOperationService
        firebaseDatabaseinstance1.firestoreSettings = FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
        simpleDateFormat.timeZone = TimeZone.getDefault()

        // Clearing before adding makes this activity the only notification-warning observer. A
        // second resume therefore does not add a duplicate, and an earlier activity instance does
        // not stay in the list.
        AppData.mNotificationWarnObservers.clear()
        // Register as an observer.
        AppData.mNotificationWarnObservers.add(this)

        USBPrinter()

        AppData.mPrinterObserver.clear()
        // Register as an observer.
        AppData.mPrinterObserver.add(this)


        // Register Cloud Observer
        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        FirebaseCrashlytics.getInstance()
        val firebaseDatabaseinstance11 = FirebaseFirestore.getInstance()
        FirebaseDatabase.getInstance()
        val simpleDateFormat1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        checkNotNull(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
        syncChannelId.code
        checkNotNull(component.mealService)
        checkNotNull(component.mealCategoryService)
        checkNotNull(component.customerService)
        checkNotNull(component.tableService)
        checkNotNull(component.onlineSyncTableService)
        checkNotNull(component.restaurantDataService)
        checkNotNull(component.propertyService)
        checkNotNull(component.userService)
        checkNotNull(component.settingsService)
        checkNotNull(component.tableCategoryService)
        checkNotNull(component.rezervationService)
        checkNotNull(component.orderService)
        checkNotNull(component.pocketOrderService)
        checkNotNull(component.cloudOperationService)
        checkNotNull(component.menuService)
        checkNotNull(component.expenseService)
        checkNotNull(component.printerSelectionService)
        checkNotNull(component.unitTypeService)
        checkNotNull(component.systemStatusService)
        checkNotNull(component.stockHistoryService)
        checkNotNull(component.playStoreManagerService)
        checkNotNull(component.userLicenseService)
        SubscriptionManagementService()
        LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        FirebaseFirestore.getInstance()
        FirebaseAuth.getInstance()
        component.orderService
        component.settingsService
        HashMap<String, Any>()
        LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        component.settingsService
        component.cloudOperationService
        firebaseDatabaseinstance11.firestoreSettings = FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
        simpleDateFormat1.timeZone = TimeZone.getDefault()

        AppData.mCloudSyncActivityObservers.clear()
        // Register as an observer.
        AppData.mCloudSyncActivityObservers.add(this)

        // Register Cloud Admonition Observer
        checkNotNull(LoggerFactory.getLogger(CloudDataOperationRepository::class.java))
        LoggerFactory.getLogger(CloudDataOperationRepository::class.java)
        FirebaseCrashlytics.getInstance()
        val firebaseDatabaseinstance12 = FirebaseFirestore.getInstance()
        FirebaseDatabase.getInstance()
        val appContext = checkNotNull(MainApplication.appContext)
        DeviceUtils.getInstance(appContext).generateUniqueID()
        checkNotNull(component.mealService)
        checkNotNull(component.mealCategoryService)
        checkNotNull(component.customerService)
        checkNotNull(component.tableService)
        checkNotNull(component.onlineSyncTableService)
        checkNotNull(component.restaurantDataService)
        checkNotNull(component.propertyService)
        checkNotNull(component.userService)
        checkNotNull(component.settingsService)
        checkNotNull(component.tableCategoryService)
        checkNotNull(component.rezervationService)
        checkNotNull(component.orderService)
        checkNotNull(component.pocketOrderService)
        checkNotNull(component.cloudOperationService)
        checkNotNull(component.menuService)
        checkNotNull(component.expenseService)
        checkNotNull(component.unitTypeService)
        checkNotNull(component.stockHistoryService)
        checkNotNull(component.systemStatusService)
        LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        FirebaseFirestore.getInstance()
        FirebaseAuth.getInstance()
        component.orderService
        component.settingsService
        HashMap<String, Any>()
        LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        component.settingsService
        component.cloudOperationService
        firebaseDatabaseinstance12.firestoreSettings = FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()

        AppData.mCloudAdmonitionObservers.clear()
        // Register as an observer.
        AppData.mCloudAdmonitionObservers.add(this)


        OnlineSystemServiceForeground()

        // Register Internet Connection Observer
        AppData.mInternetConnectionObservers.clear()
        // Register as an observer.
        AppData.mInternetConnectionObservers.add(this)


        ChatDataService()

        // Register Chat Observer
        AppData.mChatObservers.clear()
        // Register as an observer.
        AppData.mChatObservers.add(this)

        // This must stay paired with the unregister call in onPause. Otto rejects a second
        // registration of the same object and an unregistration of one that is not registered.
        busWrapper.bus.register(this)
        System.currentTimeMillis()

        // The header is rebuilt on each resume, so a change to the user's name, role or Firebase
        // photo shows after returning to this screen.
        manageHeader()
        // These settings are copied into AppData every time, so changes made on the settings
        // screen apply once the activity resumes.
        AppData.currencyCode = settingsService.getValue("currencyCode")
        AppData.symbollocale = settingsService.getValue("symbollocale")
        // The stored role code is parsed with toInt. Text that is not a whole number throws
        // NumberFormatException, and the rest of onResume does not run.
        if (settingsService.getValue("lastRoleCode") != null) {
            AppData.roleCode = settingsService.getValue("lastRoleCode").toInt()
        }

        // Counters are refreshed on resume only; nothing else in this class updates the drawer
        // badges.
        countItems()

        // Vote helper set-up
        LoggerFactory.getLogger(VoteHelper::class.java)
        checkNotNull(component.settingsService)
        checkNotNull(component.surveyService)
        checkNotNull(component.orderService)
        FirebaseDatabase.getInstance()
        FirebaseAuth.getInstance()
        if (BuildConfig.FLAVOR != Constants.FlavorType.WAITER.description
            && BuildConfig.FLAVOR != Constants.FlavorType.KITCHEN.description
            && BuildConfig.FLAVOR != Constants.FlavorType.REPOS_PLAY_STORE.description) {
            BuildConfig.FLAVOR == Constants.FlavorType.BUPOS_PLAY_STORE.description
        }
        // Clears a pending Play Store flag so the next resume starts with it off.
        if (AppData.isVoteHelperPlayStoreProcessing) {
            AppData.isVoteHelperPlayStoreProcessing = false
        }

        val executionTime9 = System.currentTimeMillis() - startTime9
        log.info("yunus onResume" + executionTime9 + "ms")
    }

    /**
     * Handles text results pushed by cloud sync. Four exact strings show a blocking notice about
     * the current user's data. Results that contain a waiter-alert or bill-alert marker show a
     * centred snackbar and play a sound. obsResult must not be null: the user-notice checks
     * compare safely, but the marker check dereferences it with !!.
     */
    override fun onDataChangedFromCloudSync(obsResult: String?) {
        // Shows the notice for a change of the current user's data
        fun showUserDataNotice(statement: String) {
            // A finishing or destroyed activity cannot show a dialog, so the notice is dropped,
            // and isAlerted stays false for the next one.
            if (isFinishing || isDestroyed) {
                return
            }
            try {
                val dialogBuilder = AlertDialog.Builder(this)
                val dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_1button, null)
                val messageText = dialogLayout.findViewById<TextView>(R.id.txtMessage)
                // Each known statement picks its own message string. Any other value leaves the
                // message view as the layout defines it.
                if(statement.equals("CurrentUserSyncUpdate")){
                    messageText.text = LoginActivity.getStringResources().getString(R.string.userDataNotice)
                }else if(statement.equals("CurrentUserSyncDelete")){
                    messageText.text = LoginActivity.getStringResources().getString(R.string.userDataNotice1)
                }else if(statement.equals("CurrentUserSyncUpdateMailChanged")){
                    messageText.text = LoginActivity.getStringResources().getString(R.string.userDataNotice3)
                }else if(statement.equals("CurrentUserSyncDeleteMailLogged")){
                    messageText.text = LoginActivity.getStringResources().getString(R.string.userDataNotice4)
                }

                dialogBuilder.setView(dialogLayout)

                val lAlertDialog = dialogBuilder.create()
                // isAlerted is raised before show() so that later callbacks see it at once. The OK
                // handler and the catch block are the only places that lower it again.
                isAlerted = true
                val okBtn = dialogLayout.findViewById<Button>(R.id.confirm_button)
                okBtn.text = LoginActivity.getStringResources().getString(R.string.ok)
                okBtn.setOnClickListener {
                    isAlerted = false
                    lAlertDialog.dismiss()
                }
                // The dialog is not cancellable, so OK is the only way to close it. If back or an
                // outside touch could close it, the OK handler would be skipped and isAlerted
                // would stay true, silencing every later notice.
                lAlertDialog.setCancelable(false)
                lAlertDialog.setCanceledOnTouchOutside(false)
                lAlertDialog.show()
            } catch (ex: Exception) {
                isAlerted = false
            }
        }

        // isAlerted is checked on the calling thread before the dialog is posted to the UI thread,
        // so only one notice is queued while another is showing.
        if (obsResult == "CurrentUserSyncUpdate") {
            if (!isAlerted) {
                runOnUiThread { showUserDataNotice("CurrentUserSyncUpdate") }
            }
        } else if (obsResult == "CurrentUserSyncDelete") {
            if (!isAlerted) {
                runOnUiThread { showUserDataNotice("CurrentUserSyncDelete") }
            }
        } else if (obsResult == "CurrentUserSyncUpdateMailChanged") {
            if (!isAlerted) {
                runOnUiThread { showUserDataNotice("CurrentUserSyncUpdateMailChanged") }
            }
        } else if (obsResult == "CurrentUserSyncDeleteMailLogged") {
            if (!isAlerted) {
                runOnUiThread { showUserDataNotice("CurrentUserSyncDeleteMailLogged") }
            }
        }
        // The text after the first marker is appended to the alert string. For example,
        // "T5Waiter_AlertXXTable 5" splits into ["T5", "Table 5"], and element [1] gives "Table
        // 5". When the marker ends the string, element [1] is empty and only the prefix text is
        // shown. Waiter alerts are checked before bill alerts, so a string containing both markers
        // shows only the waiter alert.
        if (obsResult!!.contains("Waiter_AlertXX")) {
            val messagetxt = obsResult.split("Waiter_AlertXX")
            // LENGTH_INDEFINITE keeps the snackbar up until its OK action dismisses it or another
            // snackbar replaces it.
            val waiterAlert = Snackbar.make(findViewById<View>(R.id.coordinator), LoginActivity.getStringResources().getString(R.string.waiterAlert) + messagetxt[1], Snackbar.LENGTH_INDEFINITE)

            waiterAlert.setAction(LoginActivity.getStringResources().getString(R.string.ok),  View.OnClickListener { v ->
                waiterAlert.dismiss()
            });
            val snackbarView = waiterAlert.view
            // The snackbar is anchored to R.id.coordinator, so its layout params are
            // CoordinatorLayout params, and CENTER gravity moves it from the bottom edge to the
            // middle of the screen.
            val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
            params.gravity = Gravity.CENTER
            snackbarView.layoutParams = params
            waiterAlert.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
            waiterAlert.setTextColor(resources.getColor(R.color.White))
            waiterAlert.setActionTextColor(resources.getColor(R.color.White))
            waiterAlert.show()
            playBeep()

        } else if (obsResult.contains("Bill_AlertXX")) {
            val messagetxt = obsResult.split("Bill_AlertXX")
            // Same presentation as the waiter alert: indefinite duration, centred, colour-styled
            // and followed by a beep. Only the prefix string differs.
            val billAlert = Snackbar.make(findViewById<View>(R.id.coordinator), LoginActivity.getStringResources().getString(R.string.billAlert) + messagetxt[1], Snackbar.LENGTH_INDEFINITE)
            billAlert.setAction(LoginActivity.getStringResources().getString(R.string.ok),  View.OnClickListener { v ->
                billAlert.dismiss()
            });
            val snackbarView = billAlert.view
            val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
            params.gravity = Gravity.CENTER
            snackbarView.layoutParams = params
            billAlert.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
            billAlert.setTextColor(resources.getColor(R.color.White))
            billAlert.setActionTextColor(resources.getColor(R.color.White))
            billAlert.show()
            playBeep()

        }
    }

    /**
     * Plays the device's default notification sound through a new MediaPlayer on the notification
     * stream at full player volume. Each call creates its own player. If the source cannot be
     * loaded, the IOException is printed, the player is never started, and the method returns
     * normally.
     */
    fun playBeep() {
        val notification: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        var r = MediaPlayer()
        try {
            r.setDataSource(this, notification);
            r.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
            r.prepare();
            if (r.isPlaying) {
                r.stop();
                r.release();
                r = MediaPlayer()
            }
            // Play your sound here
            r.setVolume(1f,1f)
            // The completion listener releases the player's native resources after playback,
            // because nothing else keeps a reference to release it later.
            r.setOnCompletionListener { it.release() }
            r.start();
        } catch (e : IOException) {
            e.printStackTrace();
        }

    }

    /**
     * The action depends on AppData.fragmentPos. 1000 lets the current fragment handle back first.
     * 31, a settings sub-page, returns to settings. 8 or 1001 with items in the cart asks before
     * reloading quick order. 1003 with items in the cart asks before showing table orders. 1001
     * and 1003 with an empty cart go straight to table orders and active orders. Every other
     * position opens the drawer instead of leaving the activity.
     */
    override fun onBackPressed() {
        val activityManager = this.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        // shr(20) turns bytes into whole mebibytes; for example 3,221,225,472 bytes >> 20 gives
        // 3072.
        val availableMegs = memoryInfo.availMem.shr(20).toDouble()
        val message = "Bellek Durumu " + availableMegs
        log.info(message)
        log.info("Wifiname" + getWifiName(this))

        if (AppData.isImmerseModeEnable) {
            GuiUtil.enableImmerseMode(findViewById<View>(android.R.id.content).rootView)
        }

        // If the fragment in frame_container implements IOnBackPressed and its onBackPressed
        // returns false, the press is consumed there. Otherwise, including when the fragment does
        // not implement the interface, the default back behaviour runs.
        if (AppData.fragmentPos == 1000) {
            val fragment = supportFragmentManager.findFragmentById(R.id.frame_container)
            if (fragment is IOnBackPressed && !fragment.onBackPressed()) {
                return
            }
            super.onBackPressed()
        }
        else if(AppData.fragmentPos == 31){
            displayView(2)
        }
        else if((AppData.fragmentPos == 8 || AppData.fragmentPos == 1001) && AppData.ORDER_CART_ITEM_LIST.size > 0){
            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            val inflater = layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_2button, null)
            builder.setView(dialogView)
            val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
            val btnOK = dialogView.findViewById<Button>(R.id.confirm_button)
            val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
            btnOK.text = LoginActivity.getStringResources().getString(R.string.ok)
            btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
            txtMessage.text = LoginActivity.getStringResources().getString(R.string.Alert_Cancel_Message)
            val dialog = builder.create()
            btnOK.setOnClickListener { view ->
                dialog.dismiss()

                displayView(8)
            }

            btnCancel.setOnClickListener { view ->
                dialog.dismiss()
            }
            dialog.show()
        }
        else if(AppData.fragmentPos == 1003 && AppData.ORDER_CART_ITEM_LIST.size > 0){
            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            val inflater = layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_2button, null)
            builder.setView(dialogView)
            val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
            val btnOK = dialogView.findViewById<Button>(R.id.confirm_button)
            val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
            btnOK.text = LoginActivity.getStringResources().getString(R.string.ok)
            btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
            txtMessage.text = LoginActivity.getStringResources().getString(R.string.Alert_Cancel_Message)
            val dialog = builder.create()
            btnOK.setOnClickListener { view ->
                dialog.dismiss()

                displayView(11)
            }

            btnCancel.setOnClickListener { view ->
                dialog.dismiss()
            }
            dialog.show()
        }
        else if(AppData.fragmentPos == 1001){
            displayView(11)
        }
        else if(AppData.fragmentPos == 1003){
            displayView(0)
        }
        else{
            // The drawer acts as the root screen, so back on any other position opens it instead
            // of closing the activity. The cart and partial lists are cleared 500 ms later on the
            // main looper, not at once.
            drawer.openDrawer(GravityCompat.START)
            Handler().postDelayed({
                AppData.ORDER_CART_ITEM_LIST.clear()
                AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear()
            }, 500L)
        }
    }

    /**
     * Switches the screen for a position code: 0 active orders, 11 table orders, 8 quick order, 2
     * settings, 3 about, 12 help, and 4 back to the login screen. Any other code only unchecks the
     * drawer items and logs. Each branch sets fragmentPos and screenState, the toolbar icon and
     * title, and an analytics event. A chosen fragment then replaces the content of
     * frame_container. Any Throwable is logged through Util.getErrorAndShowMsg instead of being
     * thrown to the caller.
     */
    fun displayView(itemPosition: Int) {
        val startTime = System.currentTimeMillis()
        var fragment: Fragment? = null
        var preferenceFragment: WaiterSettingsFragment? = null

        val rootView = toolbar.rootView
        val imgMenu: ImageView = rootView.findViewById(R.id.imgMenu)
        val txtTitle: TextView = rootView.findViewById(R.id.txtTitle)

        val menu = navigationView.menu
        // Every item is unchecked first. The isChecked = !isChecked toggles below therefore always
        // end with the chosen item checked.
        unCheckAllMenuItems(menu)
        val activityManager = this.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        log.info("Bellek Durumu " + memoryInfo.availMem.shr(20).toDouble())
        log.info("Wifiname" + getWifiName(this))
        try {
            when (itemPosition) {

                0 -> {
                    // Without the review-old-orders authorisation, only a toast is shown.
                    // fragmentPos, the title and the current fragment stay as they were, and all
                    // drawer items stay unchecked.
                    if(userService.isUserAuthorized(Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(),AppData.user.id)) {
                        AppData.screenState = Constants.AppScreenState.ORDERS_ON_VIEW.getCode()

                        AppData.fragmentPos = 0
                        fragment = ActiveOrdersFragment()
                        imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.orderorange, MainApplication.appContext!!.theme)
                        txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_orders)
                        val item = menu.findItem(R.id.menu_orders)
                        item.isChecked = !item.isChecked
                    }else{
                        Toast.makeText(applicationContext, getString(R.string.Toast44), Toast.LENGTH_LONG).show()
                    }


                    // This analytics event is logged whether or not the user was authorised.
                    val mFirebaseAnalytics1 = FirebaseAnalytics.getInstance(applicationContext)
                    val params1 = Bundle()
                    params1.putBoolean("state", true)
                    mFirebaseAnalytics1.logEvent("cashRegister_sales", params1)
                }
                11 -> {
                    // When licensing is enabled and the licence is inactive, showWaiterSubAlert
                    // runs and no fragment is chosen, so the previous screen stays visible. The
                    // analytics event below is still logged.
                    if(orderService.isWaiterLicenceEnable){

                        if(userLicenseService.getUserLicenseByUserId(AppData.user.id).licenseActive == 1){
                            AppData.fragmentPos = 11
                            AppData.screenState = Constants.AppScreenState.TABLE_ORDER_ON_VIEW.getCode()
                            fragment = TableOrdersFragment()
                            imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_ortak, MainApplication.appContext!!.theme)
                            txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_tableorders)
                            val item = menu.findItem(R.id.menu_tableorders)
                            item.isChecked = !item.isChecked
                        }else{
                            showWaiterSubAlert()
                        }

                    }else{
                        AppData.fragmentPos = 11
                        AppData.screenState = Constants.AppScreenState.TABLE_ORDER_ON_VIEW.getCode()
                        fragment = TableOrdersFragment()
                        imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_ortak, MainApplication.appContext!!.theme)
                        txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_tableorders)
                        val item = menu.findItem(R.id.menu_tableorders)
                        item.isChecked = !item.isChecked
                    }

                    val mFirebaseAnalytics1 = FirebaseAnalytics.getInstance(applicationContext)
                    val params1 = Bundle()
                    params1.putBoolean("state", true)
                    mFirebaseAnalytics1.logEvent("cashRegister_table_orders", params1)
                }
                8 -> {
                    AppData.fragmentPos = 8
                    AppData.screenState = Constants.AppScreenState.QUICKORDER.getCode()
                    fragment = QuickOrderFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_product, MainApplication.appContext!!.theme)
                    txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_quickorders)

                    val item = menu.findItem(R.id.menu_quickorders)
                    item.isChecked = !item.isChecked

                    val mFirebaseAnalytics1 = FirebaseAnalytics.getInstance(applicationContext)
                    val params1 = Bundle()
                    params1.putBoolean("state", true)
                    mFirebaseAnalytics1.logEvent("cashRegister_quickSale", params1)
                }


                // Settings is a preference fragment, so it goes into preferenceFragment rather
                // than fragment, and the swap below adds it under the "preferenceFragment" tag.
                2 -> {
                    AppData.fragmentPos = 2
                    AppData.screenState = Constants.AppScreenState.NONE.getCode()
                    preferenceFragment = WaiterSettingsFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_settings, MainApplication.appContext!!.theme)
                    txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_settings)

                    val mFirebaseAnalytics1 = FirebaseAnalytics.getInstance(applicationContext)
                    val params1 = Bundle()
                    params1.putBoolean("state", true)
                    mFirebaseAnalytics1.logEvent("waiter_setting", params1)
                }
                3 -> {
                    AppData.fragmentPos = 3
                    AppData.screenState = Constants.AppScreenState.NONE.getCode()
                    fragment = AboutFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_info, MainApplication.appContext!!.theme)
                    txtTitle.text = LoginActivity.getStringResources().getString(R.string.Option_About)

                    val mFirebaseAnalytics1 = FirebaseAnalytics.getInstance(applicationContext)
                    val params1 = Bundle()
                    params1.putBoolean("state", true)
                    mFirebaseAnalytics1.logEvent("cashRegister_about", params1)
                }

                12 -> {
                    AppData.fragmentPos = 12
                    AppData.screenState = Constants.AppScreenState.NONE.getCode()
                    fragment = HelpFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_help, MainApplication.appContext!!.theme)
                    txtTitle.text = LoginActivity.getStringResources().getString(R.string.Option_Help)

                    val mFirebaseAnalytics1 = FirebaseAnalytics.getInstance(applicationContext)
                    val params1 = Bundle()
                    params1.putBoolean("state", true)
                    mFirebaseAnalytics1.logEvent("cashRegister_help", params1)

                }
                // Writes "false" under "remember_" plus the username, then starts LoginActivity
                // and returns before any fragment swap. A failure to write the preference is only
                // logged and does not stop the login screen from opening. This activity is not
                // finished here.
                4 -> {
                    try {
                        log.info("Settings Auto_login to false... ")
                        val preferenceService = PreferenceServiceImpl(0)
                        preferenceService.put(this, "remember_" + AppData.user.username, "false", null)
                    } catch (e: Throwable) {
                        log.info("Settings Auto_login to false is failed.")
                    }
                    startActivity(Intent(applicationContext, LoginActivity::class.java))
                    return
                }
            }
            // When neither a fragment nor a preference fragment was chosen (for example an
            // unauthorised or unlicensed choice, or an unknown code), the current content is left
            // untouched.
            if (fragment != null || preferenceFragment != null) {
                // All support fragments are removed first, each in its own commit. The replace
                // that follows then starts from an empty container.
                detachFragments()
                try {
                    if (fragment != null) {
                        val fragmentTransaction = supportFragmentManager.beginTransaction()
                        fragmentTransaction.replace(R.id.frame_container, fragment, null)
                        fragmentTransaction.commit()
                    } else {
                        detachFragments()
                        val fragmentTransaction = supportFragmentManager.beginTransaction()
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
        log.info("yunus displayView" + (System.currentTimeMillis() - startTime) + "ms")
    }
    /**
     * Removes every fragment held by the support fragment manager, using one commit per fragment.
     * It then looks for a fragment tagged "preferenceFragment" in the platform android.app
     * fragment manager and detaches it if one is found.
     */
    fun detachFragments() {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment != null) {
                supportFragmentManager
                    .beginTransaction()
                    .remove(fragment)
                    .commit()
            }
        }
        val preferenceFragment: android.app.Fragment? = fragmentManager.findFragmentByTag("preferenceFragment")
        if (preferenceFragment != null) {
            fragmentManager.beginTransaction()
                .detach(preferenceFragment)
                .commit()
        }
    }
    /**
     * Maps the drawer item to a displayView position: orders 0, quick orders 8, table orders 11,
     * settings 2. Any other item gives -1, which displayView treats as unknown and only unchecks
     * the menu. The drawer closes in both branches, even while the cart confirmation dialog is
     * still showing, and the method always reports the selection as handled.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        val id = menuItem.itemId
        var itemPosition = -1

        if (id == R.id.menu_orders) {
            itemPosition = 0
        } else if (id == R.id.menu_quickorders) {
            itemPosition = 8
        } else if (id == R.id.menu_tableorders) {
            itemPosition = 11
        } else if (id == R.id.menu_settings) {
            itemPosition = 2
        }
        // On quick order (8) or position 1001 with items in the cart, the switch waits for
        // confirmation. OK runs displayView with the chosen position; cancel leaves the screen and
        // the cart as they are.
        if((AppData.fragmentPos == 8 || AppData.fragmentPos == 1001) && AppData.ORDER_CART_ITEM_LIST.size > 0){
            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            val inflater = layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_2button, null)
            builder.setView(dialogView)
            val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
            val btnOK = dialogView.findViewById<Button>(R.id.confirm_button)
            val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
            btnOK.text = LoginActivity.getStringResources().getString(R.string.ok)
            btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
            txtMessage.text = LoginActivity.getStringResources().getString(R.string.Alert_Cancel_Message)
            val dialog = builder.create()
            btnOK.setOnClickListener { view ->
                dialog.dismiss()

                displayView(itemPosition)
            }

            btnCancel.setOnClickListener { view ->
                dialog.dismiss()
            }
            dialog.show()
        }
        else{
            // With no cart to protect, the partial and partially paid lists are cleared before the
            // switch, so they do not carry over to the new screen.
            AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear()
            AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear()
            displayView(itemPosition)
        }

        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Inflates the waiter menu. The unread-chat icon is shown only while
     * AppData.notReadMessageList is not empty. Exactly one of the two cloud icons is visible, and
     * it matches the current network state, which is also stored in
     * AppData.internetConnectionStatusForCloud. The menu is kept in waiterMenu so later callbacks
     * can toggle these items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        try {
            menuInflater.inflate(R.menu.waiter, menu)
            val notificationsMenuItem = menu.findItem(R.id.main_menu_action_item_chat)
            if (AppData.notReadMessageList.size > 0) {
                notificationsMenuItem.isVisible = true
                notificationsMenuItem.setIcon(R.drawable.notification)
            } else {
                notificationsMenuItem.isVisible = false
            }
            val cloudConnectedItem = menu.findItem(R.id.main_menu_cloud_connected_icon)
            val cloudNoConnectionItem = menu.findItem(R.id.main_menu_cloud_no_connection_icon)
            if (Util.isNetworkActive(MainApplication.appContext!!.applicationContext)) {
                AppData.internetConnectionStatusForCloud.set(true)
                cloudConnectedItem.isVisible = true
                cloudNoConnectionItem.isVisible = false
            } else {
                AppData.internetConnectionStatusForCloud.set(false)
                cloudConnectedItem.isVisible = false
                cloudNoConnectionItem.isVisible = true
            }
            waiterMenu = menu
            return true
        } catch (e: Throwable) {
            log.error("onCreateOptionsMenu error. " + Util.getErrorAndShowMsg(e, this))
            return true
        }
    }

    /**
     * Handles the toolbar menu. About and help go through displayView. Report-bug opens the
     * consent and report dialog. Share opens the system share sheet. Both chat items open
     * ChatActivity. The no-connection cloud icon lists pending cloud operations, and the connected
     * icon shows an informational alert. Unknown ids are logged and passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val activityManager = this.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        val availableMegs = memoryInfo.availMem.shr(20).toDouble()
        if (AppData.isImmerseModeEnable) {
            GuiUtil.enableImmerseMode(findViewById<View>(android.R.id.content).rootView)
        }
        val message = "Bellek Durumu " + availableMegs
        log.info(message)

        return if (item.itemId == R.id.main_menu_action_item_about) {
            displayView(3)
            true
        } else if (item.itemId == R.id.main_menu_action_item_help) {
            displayView(12)
            true
        } else if (item.itemId == R.id.main_menu_action_item_report_bug) {
            log.info("main_menu_action_item_report_bug selected.")

            // The report dialog's OK button follows the consent checkbox, so its starting state is
            // whatever the layout sets until that box is first toggled.
            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            val inflater = layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_reportproblem, null)
            builder.setView(dialogView)
            val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
            val btnOK = dialogView.findViewById<Button>(R.id.confirm_button)
            val txterror = dialogView.findViewById<EditText>(R.id.txterror)
            val radiomail = dialogView.findViewById<RadioGroup>(R.id.radiomail)
            val btncancel = dialogView.findViewById<Button>(R.id.btncancel)
            val txtkvk = dialogView.findViewById<TextView>(R.id.txtKvk)
            val cbxKvkk = dialogView.findViewById<CheckBox>(R.id.cbxkvkk)
            val cbxOpenChat_Layout = dialogView.findViewById<LinearLayout>(R.id.cbxOpenChat_Layout)
            val cbxOpenChat = dialogView.findViewById<CheckBox>(R.id.cbxOpenChat)

            cbxOpenChat_Layout.visibility = View.VISIBLE

            btnOK.text = LoginActivity.getStringResources().getString(R.string.ok)
            btncancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
            txtMessage.text = LoginActivity.getStringResources().getString(R.string.reporterrortitle)

            val user = intArrayOf(0)
            val dialog = builder.create()
            // The dialog is placed at the top of the window and cannot be cancelled, so it closes
            // only through OK or cancel.
            dialog.window!!.setGravity(Gravity.TOP)
            dialog.setCancelable(false)
            txtkvk.movementMethod = LinkMovementMethod.getInstance()
            txtkvk.text = Html.fromHtml("<a href=http://vendor.example/kvkk-aydinlatma-metni?lang=${Locale.getDefault().language}>${LoginActivity.getStringResources().getString(R.string.kvkktext2)}<a>") as Spannable?
            AppData.isKvkkAccepted = (settingsService.getValue("IS_KVKK_ACCEPTED")).toBoolean()

            cbxKvkk.setOnCheckedChangeListener { _, isChecked ->
                btnOK.isEnabled = isChecked
            }

            // Only reportWithChat changes here. The OK handler reads cbxOpenChat.isChecked
            // directly.
            cbxOpenChat.setOnCheckedChangeListener { buttonView, isChecked ->
                reportWithChat = isChecked
            }
            radiomail.setOnCheckedChangeListener { radioGroup, checkedId ->
                when (checkedId) {
                    R.id.radioPer1 -> {
                        user[0] = 0
                    }
                    R.id.radioPer2 -> {
                        user[0] = 1
                    }
                }
            }
            // With open-chat checked, the typed text goes to ChatActivity as the sorunOneriMsg
            // extra, and isChatScreen is set to YES before the activity starts. Without it, the
            // text is only stored in AppData.reportContent.
            btnOK.setOnClickListener { view ->
                dialog.dismiss()

                if(cbxOpenChat.isChecked){
                    val intent = Intent(this, ChatActivity::class.java)
                    intent.putExtra("sorunOneriMsg", txterror.text.toString())
                    intent.putExtra("isOneri", true)
                    settingsService.insertOrUpdate("isChatScreen", "YES")
                    startActivity(intent)
                }else{
                    AppData.reportContent = txterror.text.toString()
                }

            }

            btncancel.setOnClickListener { view ->
                dialog.dismiss()

            }

            dialog.show()
            true
        }
        else if (item.itemId == R.id.main_menu_action_item_share) {
            // Any failure to build the chooser or start the share activity is swallowed, and the
            // item still counts as handled.
            try {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_SUBJECT, "Repos")
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    LoginActivity.getStringResources().getString(R.string.shareApp) + " https://play.google.com/store/apps/details?id=YOUR_APP_ID\n"
                )
                startActivity(Intent.createChooser(intent, LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)))
            } catch (e: Exception) {
            }
            true
        }
        else if (item.itemId == R.id.main_menu_action_chat) {
            openChatActivity()
            true
        }
        else if (item.itemId == R.id.main_menu_action_item_chat) {
            openChatActivity()
            true
        }
        else  if (item.itemId == R.id.main_menu_cloud_no_connection_icon) {
            // Shown only through the no-connection icon: lists the cloud operations in a dialog
            // fragment tagged CLOUD_OPERATION_LIST.
            val dialog: DialogFragment = CloudOperationList()
            dialog.show(supportFragmentManager.beginTransaction(), "CLOUD_OPERATION_LIST")
            true

        }
        else  if (item.itemId == R.id.main_menu_cloud_connected_icon) {
            GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.userDataSystem))
            true
        }
        else {
            log.error("UNHANDELED itemId(" + item.itemId + ")")
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Opens ChatActivity with an empty message and isOneri set to true. It first records
     * isChatScreen as YES, the value showNotificationWarningDialog checks before it opens the chat
     * again.
     */
    fun openChatActivity(){

        val intent = Intent(applicationContext, ChatActivity::class.java)
        intent.putExtra("sorunOneriMsg", "")
        intent.putExtra("isOneri", true)
        settingsService.insertOrUpdate("isChatScreen", "YES")
        startActivity(intent);

    }
    /**
     * Called when chat messages change. It shows or hides the unread-chat icon according to
     * AppData.notReadMessageList, not messageSize. With unread messages and notifications blocked,
     * it may show the notification warning, throttled to once every 15 minutes. If waiterMenu is
     * not yet assigned or the item is missing, the exception is caught and only its cause is
     * logged.
     */
    override fun onChatStateChange(messageSize: Int) {
        log.info("ServiceUserService -> onChatStateChange,  messageSize ->  $messageSize")
        try {
            val notificationsMenuItem = waiterMenu.findItem(R.id.main_menu_action_item_chat)
            if (AppData.notReadMessageList.size > 0) {

                notificationsMenuItem.isVisible = true
                notificationsMenuItem.setIcon(R.drawable.notification)

                if(settingsService.getValue("dontShowNotificationDialog") != null){
                    // 15*60*1000 is 900,000 ms. If the warning last appeared at minute 0, a
                    // message at minute 10 shows nothing, while one at minute 16 shows the dialog
                    // and restarts the timer. A stored value of YES suppresses the warning; a
                    // missing value allows it.
                    if(settingsService.getValue("dontShowNotificationDialog").equals("NO") && !checkIsNotificationAllowd() && (System.currentTimeMillis() - AppData.isNotificationAllowdDialogTimer) > 15*60*1000 ){
                        AppData.isNotificationAllowdDialogTimer = System.currentTimeMillis()
                        showNotificationWarningDialog(Constants.NotificationWarnAction.CHAT_NOTIFICATION.getDescription())
                    }
                }else{
                    if(!checkIsNotificationAllowd() && (System.currentTimeMillis() - AppData.isNotificationAllowdDialogTimer) > 15*60*1000 ){
                        AppData.isNotificationAllowdDialogTimer = System.currentTimeMillis()
                        showNotificationWarningDialog(Constants.NotificationWarnAction.CHAT_NOTIFICATION.getDescription())
                    }
                }

            } else {

                notificationsMenuItem.isVisible = false

            }
        } catch (e: Exception) {
            log.info("ServiceUserService -> onChatStateChange,  MenuItem oluşturulmadı  -> " + e.cause)
        }
    }

    /**
     * On Android 13 (TIRAMISU) and later this checks the POST_NOTIFICATIONS runtime permission.
     * Earlier versions have no such permission, so the app-level notifications-enabled switch is
     * checked instead.
     */
    fun checkIsNotificationAllowd(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        } else {
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        }
    }

    /**
     * Same throttle and opt-out rules as the chat case in onChatStateChange, but the warning text
     * is the cloud-operation version.
     */
    override fun onNotificationCreatedFromCloudOperation() {
        if(settingsService.getValue("dontShowNotificationDialog") != null){
            if(settingsService.getValue("dontShowNotificationDialog").equals("NO") && !checkIsNotificationAllowd() && (System.currentTimeMillis() - AppData.isNotificationAllowdDialogTimer) > 15*60*1000 ){
                AppData.isNotificationAllowdDialogTimer = System.currentTimeMillis()
                showNotificationWarningDialog(Constants.NotificationWarnAction.CLOUD_OP_NOTIFICATION.getDescription())
            }
        }else{
            if(!checkIsNotificationAllowd() && (System.currentTimeMillis() - AppData.isNotificationAllowdDialogTimer) > 15*60*1000 ){
                AppData.isNotificationAllowdDialogTimer = System.currentTimeMillis()
                showNotificationWarningDialog(Constants.NotificationWarnAction.CLOUD_OP_NOTIFICATION.getDescription())
            }
        }
    }

    /**
     * Shows the blocked-notifications warning. The chat message is used only when whichDialog
     * equals the CHAT_NOTIFICATION description; every other value gets the cloud-operation text.
     * The dialog cannot be cancelled, so one of its two buttons must close it.
     */
    fun showNotificationWarningDialog(whichDialog: String) {
        // The opt-out is reset to NO each time the dialog appears. It stays YES only if the user
        // ticks the checkbox in this dialog, and unticking writes NO again.
        settingsService.insertOrUpdate("dontShowNotificationDialog", "NO")
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_notification_warning, null)
        builder.setView(dialogView)
        val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
        val btnOK = dialogView.findViewById<Button>(R.id.btn_settings)
        val btnCancel = dialogView.findViewById<Button>(R.id.btn_ok)
        val checkbox_dontShowAgain = dialogView.findViewById<CheckBox>(R.id.cbxdontShowAgain)

        btnOK.text = LoginActivity.getStringResources().getString(R.string.Option_Settings)
        btnCancel.text = LoginActivity.getStringResources().getString(R.string.ok)
        if(whichDialog.equals(Constants.NotificationWarnAction.CHAT_NOTIFICATION.getDescription())){
            txtMessage.text = LoginActivity.getStringResources().getString(R.string.notification_warn_dialog)
        }else{
            txtMessage.text = LoginActivity.getStringResources().getString(R.string.cloud_op_notification_warn_dialog)
        }


        val dialog = builder.create()
        dialog.setCancelable(false)

        checkbox_dontShowAgain.setOnCheckedChangeListener { _, isChecked ->
            settingsService.insertOrUpdate("dontShowNotificationDialog", if (isChecked) "YES" else "NO")
        }
        // The settings-labelled button closes the dialog. It then opens ChatActivity only if
        // notifications are now allowed and isChatScreen is missing or NO, and it marks
        // isChatScreen as YES first.
        btnOK.setOnClickListener { view ->
            dialog.dismiss()
            if(checkIsNotificationAllowd()){
                val isChatScreen = (settingsService).getValue("isChatScreen")
                if (isChatScreen == null || isChatScreen.equals("NO")){
                    val intent = Intent(this, ChatActivity::class.java)
                    intent.putExtra("sorunOneriMsg", "")
                    intent.putExtra("isOneri", true)
                    settingsService.insertOrUpdate("isChatScreen", "YES")
                    startActivity(intent)
                }

            }

        }

        btnCancel.setOnClickListener { view ->
            dialog.dismiss()
        }
        dialog.show()

    }
    /**
     * Unregisters from the bus that onResume registered on, so no bus events reach a paused
     * activity.
     */
    override fun onPause() {
        super.onPause()
        log.info("onpause")
        busWrapper.bus.unregister(this)

    }

    /**
     * The flag is cleared before super.onStop, so observers that check it see the activity as
     * inactive from this point on.
     */
    override fun onStop() {
        AppData.isActivityActive = false
        super.onStop()
        log.info("im in cashregister onStop")
    }

    /**
     * The memory and Wi-Fi name are logged on destroy only when AppData.roleCode equals the WAITER
     * role's description.
     */
    override fun onDestroy() {
        AppData.isActivityActive = false
        log.info("im in cashregister onDestroy")
        super.onDestroy()

        if (AppData.roleCode == Constants.RoleCode.WAITER.getDescription()) {
            val activityManager = this.getSystemService(ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            val availableMegs = memoryInfo.availMem.shr(20).toDouble()
            log.info("Bellek Durumu $availableMegs")
            log.info("Wifiname" + getWifiName(this))
        }


    }

    /**
     * The bundle is emptied after super has filled it. A recreated activity therefore gets no
     * saved fragment state back, and onCreate chooses the first screen again from the intent and
     * the licence.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clears the savedInstanceState data
        outState.clear()
    }

    /**
     * Logs the available memory in mebibytes once setup is complete, using the same shr(20)
     * conversion as onBackPressed.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val activityManager = this.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        val availableMegs = memoryInfo.availMem.shr(20).toDouble()
        val message = "Bellek Durumu " + availableMegs
        log.info(message)
    }

    override fun onGenericMotionEvent(event: MotionEvent?): Boolean {
        System.currentTimeMillis()

        return super.onGenericMotionEvent(event)
    }

    /**
     * Opens a settings sub-page: the class named by pref.fragment is built through the fragment
     * factory with the preference's extras as arguments and the calling fragment as target.
     * fragmentPos 31 makes onBackPressed rebuild the main settings screen instead of using the
     * default back handling. The transaction is still added to the back stack.
     */
    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        // Instantiate the new Fragment
        val args = pref.extras
        val fragment =
            supportFragmentManager.fragmentFactory
                .instantiate(
                    classLoader,
                    pref.fragment?:""
                ).apply {
                    arguments = args
                    setTargetFragment(caller, 0)
                }
        // Replace the existing Fragment with the new Fragment
        AppData.fragmentPos = 31
        toolbar.rootView

        supportFragmentManager.beginTransaction()
            .replace(R.id.frame_container, fragment, null)
            .addToBackStack(null)
            .commit()

        // Return true to indicate that we have handled the event
        return true
    }

    /**
     * The menu items are looked up on the calling thread and their visibility is changed on the UI
     * thread. true shows the connected icon, false shows the no-connection icon, and null leaves
     * both as they are. A missing waiterMenu throws before the post and is caught and logged.
     */
    override fun onConnectionStateChanged(state: Boolean?) {

        try {
            log.info("WaiterUserActivity onConnectionStateChanged > State =  " + state)
            val cloudConnectedItem = waiterMenu.findItem(R.id.main_menu_cloud_connected_icon)
            val cloudNoConnectionItem = waiterMenu.findItem(R.id.main_menu_cloud_no_connection_icon)
            runOnUiThread {
                when (state) {
                    true -> {
                        cloudConnectedItem.isVisible = true
                        cloudNoConnectionItem.isVisible = false
                    }
                    false -> {
                        cloudConnectedItem.isVisible = false
                        cloudNoConnectionItem.isVisible = true
                    }
                    else -> {}
                }
            }

        } catch (ex: Exception) {
            log.info("WaiterUserActivity onConnectionStateChanged > ERROR =  " + ex.cause)
        }
    }

    /**
     * Shows the no-internet admonition for a cloud operation. The checkbox starts from the stored
     * never-show-again value, parsed so that only "true" in any letter case counts as checked.
     * Each change is saved immediately.
     * AppData.isShowingCloudOperationInternetConnectionAdmonition is cleared on OK and also when
     * showing the dialog fails, so a later admonition is not blocked by a dialog that never
     * appeared.
     */
    override fun onOperationProcessed() {
        log.info("WaiterUserActivity onOperationProcessed (no Internet Connection)")
        try {
            val builder = AlertDialog.Builder(this)
            val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_cloud_connection_admonition, null)
            builder.setView(dialogView)
            val dialog = builder.create()
            val neverShowAgain = settingsService.getValue("CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN")
            val chkNeverShowAgain = dialogView.findViewById<CheckBox>(R.id.checkbox_never_show_again)
            chkNeverShowAgain.isChecked = neverShowAgain.toBoolean()
            val okButton = dialogView.findViewById<Button>(R.id.btnOk)
            chkNeverShowAgain.setOnCheckedChangeListener { _, isChecked ->
                settingsService.insertOrUpdate("CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN", isChecked.toString())
            }
            okButton.setOnClickListener {
                dialog.dismiss()
                AppData.isShowingCloudOperationInternetConnectionAdmonition.set(false)
            }
            dialog.setCancelable(false)
            dialog.show()
        } catch (ex: Exception) {
            log.info("WaiterUserActivity onOperationProcessed *showDialog ERROR -> " + ex.cause)
            AppData.isShowingCloudOperationInternetConnectionAdmonition.set(false)
        }
    }

    /**
     * Forwards the printer message to USBPrinter together with the static reference set at the end
     * of onCreate, not necessarily this instance.
     */
    override fun onDataChangedForPrinterPermission(printerMessage: String?) {
        USBPrinter.printAfterPermissionGranted(AppData.waiterUserActivity, printerMessage)
    }
    /**
     * Passes every focus change on to CashRegisterScreenSaver.isFocused, so it tracks whether this
     * window currently has focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        CashRegisterScreenSaver.isFocused = hasFocus
    }

/**
 * Shared helpers, kept static so they can be called through the class name with no instance, as
 * displayView and unCheckAllMenuItems do.
 */
companion object {
    @JvmField
    val log: Logger = LoggerFactory.getLogger(WaiterUserActivity::class.java)

    /**
     * Returns the SSID only when Wi-Fi is on and the supplicant is connected or still obtaining an
     * IP address; otherwise it returns null. The Wi-Fi service is cast as nullable but then
     * dereferenced with !!, so a device without that service throws here.
     */
    @JvmStatic
    fun getWifiName(activity: WaiterUserActivity): String? {
        val wifiManager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        if (wifiManager!!.isWifiEnabled) {
            val wifiInfo = wifiManager.connectionInfo
            if (wifiInfo != null) {
                val state = WifiInfo.getDetailedStateOf(wifiInfo.supplicantState)
                if (state === NetworkInfo.DetailedState.CONNECTED || state === NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    return wifiInfo.ssid
                }
            }
        }
        return null
    }

    /**
     * Walks the menu depth-first. Items with a submenu are recursed into, and their own checked
     * state is left alone, while every leaf item is unchecked. An empty menu does nothing.
     */
    @JvmStatic
    fun unCheckAllMenuItems(menu: Menu) {
        val size = menu.size()
        for (i in 0 until size) {
            val item = menu.getItem(i)
            if (item.hasSubMenu()) {
                unCheckAllMenuItems(item.subMenu!!) // get into nested items
            } else {
                item.isChecked = false
            }
        }
    }
}
}
