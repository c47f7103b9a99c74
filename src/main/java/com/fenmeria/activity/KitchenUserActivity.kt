/*
 * Runs the kitchen screen: a tab pager of open, completed and cancelled orders, plus dialogs for
 * filtering the order panel by state, reporting a problem, warning about disabled notifications
 * and changing the password. onCreate and onResume clear several AppData observer lists and put
 * this activity in each, so cloud sync, chat, connection and admonition callbacks arrive here;
 * they refresh the pager, relaunch the screen, send the user to LoginActivity or toggle toolbar
 * icons. The toolbar callbacks need kitchenMenu, which is set at the end of onCreateOptionsMenu.
 * The nested adapter serves this screen and two other tabbed screens, choosing its owner's tab
 * list by classId.
 */
package com.fenmeria.activity

import android.app.ActivityManager
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.fenmeria.activity.general.AboutFragment
import com.fenmeria.activity.kitchen.KitchenOrdersAdapter
import com.fenmeria.activity.kitchen.KitchenSamplePagerItem
import com.fenmeria.activity.kitchen.KitchenSettingsFragment
import com.fenmeria.activity.onlineorders.OnlineOrderSamplePagerItem
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.tableorders.ChangeTableContentFragment
import com.fenmeria.activity.tableorders.ChangeTableFragment
import com.fenmeria.cashObserver.ChatObserver
import com.fenmeria.cashObserver.CloudAdmonitionObserver
import com.fenmeria.cashObserver.CloudSyncActivityObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.NotificationWarnObserver
import com.fenmeria.chat.ChatActivity
import com.fenmeria.cloud.ServiceUtil
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.services.ChatDataService
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.kitchenObserver.KitchenObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.User
import com.fenmeria.services.MealService
import com.fenmeria.services.OrderService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.SlidingTabLayout
import com.fenmeria.util.Util
import com.fenmeria.util.VoteHelper
import com.fenmeria.util.cloudoperationsdialog.CloudOperationList
import com.reposkitchen.BuildConfig
import com.reposkitchen.R
import com.squareup.otto.Bus

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Implements seven observer interfaces. For each one, the matching AppData list is cleared and
 * this activity added, so after registration it is the single entry and a previous instance stops
 * receiving callbacks.
 */
class KitchenUserActivity : AppCompatActivity(),
    KitchenObserver,
    ChatObserver,
    NotificationWarnObserver,
    CloudSyncObserver,
    CloudSyncActivityObserver,
    CloudAdmonitionObserver,
    InternetConnectionObserver {

    /**
     * The logger is shared by every instance, including the nested adapter's owner screens that
     * log through this class.
     */
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(KitchenUserActivity::class.java)

        // Report topics of the problem dialog's radio group, in the order of its buttons.
        const val stok_rapor = 0
        const val financial_report = 1
        const val logistine_report = 2
        const val servic_report = 3
        const val komisyon_report = 4
    }

    /**
     * Services are taken from the Dagger component at the start of onCreate; being lateinit, any
     * use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var orderService: OrderService
    private lateinit var mealService: MealService
    /**
     * Read and written by the change-password dialog and its reset and confirm handlers.
     */
    lateinit var userService: UserService
    /**
     * String key-value store used for dialog flags ("dontShowNotificationDialog",
     * "IS_KVKK_ACCEPTED", "CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN", "isChatScreen") and the
     * kitchen order-state filter.
     */
    lateinit var settingsService: SettingsService
    var sorunOneriMsg = ""
    private lateinit var toolbar: Toolbar
    /**
     * Holds the KitchenFragmentPagerAdapter set in onCreate; onDataChangedFromCloudSync refreshes
     * it through this field.
     */
    lateinit var mViewPager: ViewPager
    /**
     * Assigned as the last step of onCreateOptionsMenu. onConnectionStateChanged and
     * onChatStateChange look up items in it; if they run before the menu exists, the access throws
     * and their catch blocks log the error, leaving the icons and, for connection changes,
     * AppData.internetConnectionStatusForCloud untouched.
     */
    private lateinit var kitchenMenu: Menu
    var progressDialog: ProgressDialog? = null
    var reportWithChat = true
    /**
     * Loaded fresh from userService each time showChangePasswordDialog opens; the reset and
     * confirm handlers work on this same object and write it back with userService.update.
     */
    lateinit var usercurrent: User
    /**
     * Filled with three items in onCreate before the pager adapter is attached, because the
     * adapter's default branch reads this list for its page count, titles and colours. Page index
     * i corresponds to mTabs[i].
     */
    val mTabs = ArrayList<SamplePagerItem>()
    /**
     * Latches the first current-user sync event: once true, later user sync actions are dropped,
     * so LoginActivity is launched once per instance. Nothing in this class sets it back to false.
     */
    var isAlerted = false

    /**
     * Reacts by table name. An ORDER change calls notifyDataSetChanged, which, because
     * getItemPosition returns POSITION_NONE, recreates every order page. A SYSTEM_STATUS change
     * relaunches this activity. Any other table name is ignored.
     */
    override fun onDataChangedFromCloudSync(timestamp: Long, tableName: String) {
        if (tableName.equals(Constants.TableName.ORDER.description)) {
            if (mViewPager.adapter != null)
                mViewPager.adapter!!.notifyDataSetChanged()
        } else if (tableName.equals(Constants.TableName.SYSTEM_STATUS.description)) {

            // The intent that started this activity is reused, so its extras carry over; finish
            // followed by startActivity builds a new instance that runs onCreate again and
            // re-registers itself in the observer lists.
            val restartIntent = intent
            finish()
            startActivity(restartIntent)
        }
    }

    /**
     * Handles the four current-user actions (update, delete, mail changed, delete with mail
     * logged) the same way: if no alert has been raised yet, onCurrentUserSyncChanged is posted to
     * the UI thread. Any other action string is ignored.
     */
    override fun onDataChangedFromCloudSync(syncAction: String) {
        if (syncAction.equals("CurrentUserSyncUpdate")) {
            if (!isAlerted) {
                runOnUiThread { onCurrentUserSyncChanged("CurrentUserSyncUpdate") }
            }
        } else if (syncAction.equals("CurrentUserSyncDelete")) {
            if (!isAlerted) {
                runOnUiThread { onCurrentUserSyncChanged("CurrentUserSyncDelete") }
            }
        } else if (syncAction.equals("CurrentUserSyncUpdateMailChanged")) {
            if (!isAlerted) {
                runOnUiThread { onCurrentUserSyncChanged("CurrentUserSyncUpdateMailChanged") }
            }
        } else if (syncAction.equals("CurrentUserSyncDeleteMailLogged") && !isAlerted) {
            runOnUiThread { onCurrentUserSyncChanged("CurrentUserSyncDeleteMailLogged") }
        }
    }

    // The current user was changed or removed on another device, so the user has to log in again
    private fun onCurrentUserSyncChanged(syncAction: String) {
        // Set before leaving so any further user sync callback already queued is skipped by the
        // checks in onDataChangedFromCloudSync.
        isAlerted = true
        // Finishing after starting LoginActivity removes this screen from the back stack, so Back
        // cannot return to it with the old user.
        startActivity(Intent(applicationContext, LoginActivity::class.java))
        finish()
    }

    /**
     * Shows the notification warning when notifications are not allowed and at least 15 minutes
     * (15 × 60 × 1000 = 900,000 ms) have passed since the last warning. If
     * "dontShowNotificationDialog" is stored, it must also equal "NO". Example: warning shown at
     * 1,000,000 ms; a call at 1,800,000 ms is 800,000 ms later and is skipped; a call at 1,900,001
     * ms shows it.
     */
    override fun onNotificationCreatedFromCloudOperation() {
        // showNotificationWarningDialog writes "NO", and its checkbox later writes "true" or
        // "false". Once the checkbox has been toggled, the stored value no longer equals "NO" and
        // this branch stops showing the dialog.
        if (settingsService.getValue("dontShowNotificationDialog") != null) {

            if (settingsService.getValue("dontShowNotificationDialog")
                    .equals("NO") &&
                !checkIsNotificationAllowd() &&
                (System.currentTimeMillis() - AppData.isNotificationAllowdDialogTimer > 15 * 60 * 1000)
            ) {      // 15 dk içerisinde bir kez uyarı verilmesi için
                // The timer lives in AppData and is shared with onChatStateChange, so a warning
                // from either path holds back both paths for the next 15 minutes. It is stamped
                // before the dialog opens, so a second call in that window is skipped.
                AppData.isNotificationAllowdDialogTimer = System.currentTimeMillis()
                showNotificationWarningDialog(Constants.NotificationWarnAction.CLOUD_OP_NOTIFICATION.description)
            }
        } else {

            // No stored value yet: only permission and elapsed time decide. Showing the dialog
            // stores "NO", so later calls take the branch above.
            if (
                !checkIsNotificationAllowd() &&
                (System.currentTimeMillis() - AppData.isNotificationAllowdDialogTimer > 15 * 60 * 1000)
            ) {      // 15 dk içerisinde bir kez uyarı verilmesi için
                AppData.isNotificationAllowdDialogTimer = System.currentTimeMillis()
                showNotificationWarningDialog(Constants.NotificationWarnAction.CLOUD_OP_NOTIFICATION.description)
            }
        }
    }



    var mailIntent: Intent? = null
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread; used by the sort
     * dialog to delay the panel rebuild by 50 ms.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Order matters here: services first, then orientation before the layout is chosen, toolbar,
     * observer registration, tab items, and the pager adapter last, because it reads mTabs.
     * busWrapper is created at the end and must exist before onStart registers it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // AppData.mainApplication.component is cast to DaggerAppComponent; a different component
        // type would throw ClassCastException here, before any view exists.
        val appComponent = AppData.mainApplication.component as DaggerAppComponent
        orderService = appComponent.getOrderService()
        mealService = appComponent.getMealService()
        appComponent.getTableService()
        userService = appComponent.getUserService()
        settingsService = appComponent.getSettingsService()
        appComponent.getMenuService()
        // Decides ScreenOrientationManager.isScreenSetForTablet, which the layout choice, the
        // table-size row and the account icon size read afterwards.
        ScreenOrientationManager.setScreenOrientaion(this)

        // Both branches inflate the same tablet layout; the non-tablet case differs only in first
        // setting AppData.kitchenOrderCardSize to 1.
        setContentView(if (ScreenOrientationManager.isScreenSetForTablet) R.layout.kitchen_activity_layout_tablet else {
            AppData.kitchenOrderCardSize = 1
            R.layout.kitchen_activity_layout_tablet
        })

        toolbar = findViewById(R.id.toolbar)
        // The toolbar's own title is blanked; the visible title is the txtTitle view filled later
        // in onCreate and in displayView.
        toolbar.title = ""
        //add toolbar to view
        setSupportActionBar(toolbar);

        // Cloud sync set-up, then this activity becomes the cloud sync observer
        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        FirebaseCrashlytics.getInstance()
        val firestore = FirebaseFirestore.getInstance()
        FirebaseDatabase.getInstance()
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code
        appComponent.getMealService()
        appComponent.getMealCategoryService()
        appComponent.getCustomerService()
        appComponent.getTableService()
        appComponent.getOnlineSyncTableService()
        appComponent.getRestaurantDataService()
        appComponent.getPropertyService()
        appComponent.getUserService()
        appComponent.getSettingsService()
        appComponent.getTableCategoryService()
        appComponent.getRezervationService()
        appComponent.getOrderService()
        appComponent.getPocketOrderService()
        appComponent.getCloudOperationService()
        appComponent.getMenuService()
        appComponent.getExpenseService()
        appComponent.getPrinterSelectionService()
        appComponent.getUnitTypeService()
        appComponent.getSystemStatusService()
        appComponent.getStockHistoryService()
        appComponent.getPlayStoreManagerService()
        appComponent.getUserLicenseService()
        SubscriptionManagementService()
        LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        FirebaseFirestore.getInstance()
        FirebaseAuth.getInstance()
        appComponent.getOrderService()
        appComponent.getSettingsService()
        HashMap<String, Any>()
        LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        appComponent.getSettingsService()
        appComponent.getCloudOperationService()
        // setPersistenceEnabled(true) makes Firestore keep an on-disk local cache of its
        // documents.
        val firestoreSettings = FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
        firestore.firestoreSettings = firestoreSettings
        dateFormat.timeZone = TimeZone.getDefault()
        // Clearing before adding keeps one entry: a previous instance, such as the one finished by
        // the SYSTEM_STATUS relaunch, drops out of the cloud sync observers.
        AppData.mCloudSyncObservers.clear()
        AppData.mCloudSyncObservers.add(this)

        // Same set-up, then this activity becomes the cloud sync activity observer
        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        FirebaseCrashlytics.getInstance()
        val firestore1 = FirebaseFirestore.getInstance()
        FirebaseDatabase.getInstance()
        val dateFormat1: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code
        appComponent.getMealService()
        appComponent.getMealCategoryService()
        appComponent.getCustomerService()
        appComponent.getTableService()
        appComponent.getOnlineSyncTableService()
        appComponent.getRestaurantDataService()
        appComponent.getPropertyService()
        appComponent.getUserService()
        appComponent.getSettingsService()
        appComponent.getTableCategoryService()
        appComponent.getRezervationService()
        appComponent.getOrderService()
        appComponent.getPocketOrderService()
        appComponent.getCloudOperationService()
        appComponent.getMenuService()
        appComponent.getExpenseService()
        appComponent.getPrinterSelectionService()
        appComponent.getUnitTypeService()
        appComponent.getSystemStatusService()
        appComponent.getStockHistoryService()
        appComponent.getPlayStoreManagerService()
        appComponent.getUserLicenseService()
        SubscriptionManagementService()
        LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        FirebaseFirestore.getInstance()
        FirebaseAuth.getInstance()
        appComponent.getOrderService()
        appComponent.getSettingsService()
        HashMap<String, Any>()
        LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        appComponent.getSettingsService()
        appComponent.getCloudOperationService()
        val firestoreSettings1 = FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
        firestore1.firestoreSettings = firestoreSettings1
        dateFormat1.timeZone = TimeZone.getDefault()
        // Same clear-then-add pattern for the cloud sync activity observers, which deliver the
        // string actions handled by the second onDataChangedFromCloudSync.
        AppData.mCloudSyncActivityObservers.clear()
        AppData.mCloudSyncActivityObservers.add(this)

        // Same set-up, then this activity becomes the notification warning observer
        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        FirebaseCrashlytics.getInstance()
        val firestore2 = FirebaseFirestore.getInstance()
        FirebaseDatabase.getInstance()
        val dateFormat2: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code
        appComponent.getMealService()
        appComponent.getMealCategoryService()
        appComponent.getCustomerService()
        appComponent.getTableService()
        appComponent.getOnlineSyncTableService()
        appComponent.getRestaurantDataService()
        appComponent.getPropertyService()
        appComponent.getUserService()
        appComponent.getSettingsService()
        appComponent.getTableCategoryService()
        appComponent.getRezervationService()
        appComponent.getOrderService()
        appComponent.getPocketOrderService()
        appComponent.getCloudOperationService()
        appComponent.getMenuService()
        appComponent.getExpenseService()
        appComponent.getPrinterSelectionService()
        appComponent.getUnitTypeService()
        appComponent.getSystemStatusService()
        appComponent.getStockHistoryService()
        appComponent.getPlayStoreManagerService()
        appComponent.getUserLicenseService()
        SubscriptionManagementService()
        LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        FirebaseFirestore.getInstance()
        FirebaseAuth.getInstance()
        appComponent.getOrderService()
        appComponent.getSettingsService()
        HashMap<String, Any>()
        LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        appComponent.getSettingsService()
        appComponent.getCloudOperationService()
        val firestoreSettings2 = FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
        firestore2.firestoreSettings = firestoreSettings2
        dateFormat2.timeZone = TimeZone.getDefault()
        // Same pattern for notification warning observers, which call
        // onNotificationCreatedFromCloudOperation.
        AppData.mNotificationWarnObservers.clear()
        AppData.mNotificationWarnObservers.add(this)


        // Builds the three tabs in the order open, completed, cancelled, all with indicator colour
        // rgb(13, 95, 145). Strings come from LoginActivity.getStringResources(). If a lookup
        // throws, the error is logged and shown, and mTabs keeps only the items added so far, so
        // the pager shows fewer pages.
        try {
            val pagerItems = ArrayList<String>()
            pagerItems.add(LoginActivity.getStringResources().getString(R.string.openorders))
            pagerItems.add(LoginActivity.getStringResources().getString(R.string.completedorders))
            pagerItems.add(LoginActivity.getStringResources().getString(R.string.OrderState_Canceled))

            for (mTitle in pagerItems) {
                mTabs.add(
                    SamplePagerItem(
                        mTitle, Color.rgb(13, 95, 145)
                    )
                )
            }


        } catch (e: Throwable) {
            val sb = "onCreate error. "
            log.error(sb + Util.getErrorAndShowMsg(e, this))
        }


        // The table-size row is shown only in tablet mode; tapping it opens the order-state sort
        // dialog.
        var tableSizeLayout = findViewById<LinearLayout>(R.id.llTableSize)
        var tableSizeButton = findViewById<ImageButton>(R.id.imgBtnTableSize)

        if (!ScreenOrientationManager.isScreenSetForTablet) tableSizeLayout.visibility =
            View.GONE else tableSizeLayout.visibility = View.VISIBLE
        tableSizeLayout.setOnClickListener() {
            showOrderListSortDialog()
        }

        // The image button forwards its tap through performClick, so the row and the button share
        // the single sort-dialog handler.
        tableSizeButton.setOnClickListener {
            tableSizeLayout.performClick()

        }

        // The two-argument adapter constructor passes classId 0, so the adapter reads this
        // activity's mTabs. The adapter is kept in the field that the sort dialog's OK handler
        // later refreshes. A failure here is logged and shown rather than stopping onCreate.
        try {
            mViewPager = findViewById<ViewPager>(R.id.view_pager_active_orders)
            adapter = KitchenFragmentPagerAdapter(this, supportFragmentManager)
            mViewPager.adapter = adapter
            // All three listener methods are empty, so switching pages triggers nothing in this
            // activity.
            mViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
            // The sliding tab strip takes its tab titles from the adapter's getPageTitle; the
            // colorizer returns the same colour for every position.
            val mSlidingTabLayout = findViewById<SlidingTabLayout>(R.id.sliding_tabs_active_orders)
            mSlidingTabLayout.setViewPager(mViewPager)
            mSlidingTabLayout.setCustomTabColorizer { Color.rgb(13, 95, 145) }
        } catch (e: Throwable) {
            val sb = "onViewCreated error. "
            log.error(sb + Util.getErrorAndShowMsg(e, this))
        }

        // rootView is the window's root view, so these lookups search the whole screen layout, not
        // only the toolbar.
        var toolbarview = toolbar.rootView

        var imgProfile = toolbarview.findViewById<ImageView>(R.id.imgMenu)
        var txttitle = toolbarview.findViewById<TextView>(R.id.txtTitle)
        // The kitchen icon is set as the view's background, not its image source; displayView
        // replaces the same background for the settings and about screens.
        imgProfile.background = ResourcesCompat.getDrawable(
            LoginActivity.getStringResources(),
            R.drawable.kitchen_icon,
            MainApplication.appContext.theme
        )
        txttitle.text = LoginActivity.getStringResources().getString(R.string.kitchenorders)

        val mKitchenSamplePagerItem = KitchenSamplePagerItem()
        // Registers this activity as the only kitchen observer, using the same clear-then-add
        // pattern.
        AppData.mKitchenObservers.clear()
        AppData.mKitchenObservers.add(this)
        val mSectionsPagerAdapter = KitchenOrdersAdapter(
            orderService,
            mealService
        )

        AppData.mKitchenObservers.clear()
        AppData.mKitchenObservers.add(this)
        // A new Bus is created for each instance; onStart registers this activity with it and
        // onStop unregisters it.
        busWrapper = Bus()
        val dialog = VoteHelper(this)
        dialog.checkVoteDialogEnable()

    }


    /** The order states chosen in the sort dialog, as codes joined by "&" (for example "5&7&"). */
    private var kitchenOrderState: String? = ""

    /** The non-empty parts of [text] between the [delimiter]s. */
    private fun listFromString(text: String, delimiter: String): List<String> {
        // Example: "5&7&" splits to ["5", "7", ""], and the filter drops the trailing empty part,
        // giving ["5", "7"]. An empty text gives an empty list.
        return text.split(delimiter).filter { it.isNotEmpty() }
    }

    /** A tap switches a sort button between chosen and not chosen; OK saves the chosen ones. */
    private fun panelTableSortButtonActivation(button: Button) {
        // The button's activated flag is the only record of the choice while the dialog is open;
        // the OK handler reads it through tableSortButtons.
        button.isActivated = !button.isActivated
    }

    /** The column title on a single line. */
    private fun getOneLineColumnHeader(title: String): String {
        // Example: "A\nB" becomes "A B", so a two-line title fits on one line of a button.
        return title.replace("\n", " ")
    }

    /** The "&"-joined codes with each code kept once, in first-seen order. */
    private fun removeDuplicates(codes: String): String {
        // Example: "5&7&5&" gives ["5", "7", "5"], then distinct gives ["5", "7"], and joining
        // gives "5&7&". The result is either empty or ends in "&".
        return listFromString(codes, "&").distinct().joinToString("") { "$it&" }
    }

    /**
     * Presets the buttons from kitchenOrderState, which holds the choice confirmed earlier in this
     * instance (it starts empty and is not read back from settings here). OK rebuilds the string
     * from the activated buttons, saves it under KITCHEN_ORDER_STATE_FILTER, clears the kitchen
     * panel grid, and after 50 ms refills it and refreshes the pager. Codes: 5 preparing, 6
     * completed, 7 cancelled.
     */
    private fun showOrderListSortDialog() {
        // HashMap iteration order is not defined, so the saved string may list codes in any order,
        // such as "7&5&"; readers split on "&" and test membership, so the order does not change
        // the result.
        var tableSortButtons: HashMap<Button, Int> = hashMapOf()
        try {
            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            val inflater = this.layoutInflater
            var rootView = inflater.inflate(R.layout.dialog_cusromizetablesort_tablet, null)

            val btnLeft = rootView.findViewById<Button>(R.id.btnleft) as Button
            val btnMid = rootView.findViewById<Button>(R.id.btnmid) as Button
            val btnRight = rootView.findViewById<Button>(R.id.btnright) as Button
            val btnCancel = rootView.findViewById<Button>(R.id.cancel_button) as Button
            val btnOk = rootView.findViewById<Button>(R.id.confirm_button) as Button


            // Since kitchenOrderState only ever holds strings, toString() returns it unchanged; a
            // null would become "null", which matches no code.
            val listFromString =
                listFromString(kitchenOrderState.toString(), "&")
            // The buttons start inactive, so one toggle activates each code present. Example:
            // "5&7&" activates the left and right buttons and leaves the middle one off.
            if (listFromString.contains("5")) panelTableSortButtonActivation(btnLeft)
            if (listFromString.contains("6")) panelTableSortButtonActivation(btnMid)
            if (listFromString.contains("7")) panelTableSortButtonActivation(btnRight)

            btnLeft.text =
                getOneLineColumnHeader( LoginActivity.getStringResources().getString(R.string.OrderState_Preparing))
            btnMid.text =
                getOneLineColumnHeader( LoginActivity.getStringResources().getString(R.string.OrderState_Completed))
            btnRight.text =
                getOneLineColumnHeader( LoginActivity.getStringResources().getString(R.string.OrderState_Canceled))

            // Button-to-code map used by OK; the three codes are distinct, so each code appears at
            // most once in the rebuilt string.
            tableSortButtons.put(btnLeft, 5)
            tableSortButtons.put(btnMid, 6)
            tableSortButtons.put(btnRight, 7)




            btnMid.setOnClickListener {
                panelTableSortButtonActivation(btnMid)
            }
            btnRight.setOnClickListener {
                panelTableSortButtonActivation(btnRight)
            }

            btnLeft.setOnClickListener {
                panelTableSortButtonActivation(btnLeft)
            }


            builder.setView(rootView)

            val dialog = builder.create()
            // Back or an outside tap closes the dialog without running the OK handler, so the
            // filter and the saved setting stay as they were.
            dialog.setCancelable(true)
            btnCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog.cancel()

                }
            })
            btnOk.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {


                    // Rebuilt from scratch so buttons turned off drop out. Example: left and right
                    // active gives "" then "5&" then "5&7&" (or "7&5&", depending on map order).
                    kitchenOrderState = ""

                    for ((key, value) in tableSortButtons) {
                        if (key.isActivated) {

                            kitchenOrderState =
                                removeDuplicates(kitchenOrderState + value + "&")
                        }
                    }

                    // The same string is written to settings under KITCHEN_ORDER_STATE_FILTER,
                    // while the field keeps it for presetting this dialog next time in this
                    // instance.
                    settingsService.insertOrUpdate(
                        Constants.SettingsField.KITCHEN_ORDER_STATE_FILTER.value,
                        kitchenOrderState.toString()
                    )
                    dialog.cancel()
                    (findViewById<View>(R.id.kitchen_panel_layout) as GridLayout).removeAllViews()
                    // Drops any rebuild still pending from an earlier quick OK, so only the latest
                    // one runs; this handler is used for nothing else in the class.
                    handler.removeCallbacksAndMessages(null)
                    // Runs on the main thread after 50 ms; since the handler already uses the main
                    // looper, runOnUiThread executes the block immediately.
                    handler.postDelayed({
                        runOnUiThread(Runnable {

                            (findViewById<View>(R.id.kitchen_panel_layout) as GridLayout).removeAllViews()
                            (findViewById<View>(R.id.kitchen_panel_layout) as GridLayout).setBackgroundColor(
                                Color.TRANSPARENT
                            )
                            // A new KitchenSamplePagerItem, not one of the pager's fragments,
                            // refills the kitchen_panel_layout grid using the application
                            // context's inflater.
                            KitchenSamplePagerItem().replaceNewTableContentWithTheOldOne(
                                LayoutInflater.from(
                                    applicationContext
                                ),
                                findViewById<View>(R.id.kitchen_panel_layout) as GridLayout,
                                applicationContext
                            )
                            // With getItemPosition returning POSITION_NONE, this recreates every
                            // order page.
                            adapter.notifyDataSetChanged()
                        })
                    }, 50)
                }
            })

            dialog.show()

        } catch (e: Throwable) {
            val sb = "showOrderListSortDialog error. "
            log.error(sb + Util.getErrorAndShowMsg(e, this))
        }
    }

    /**
     * On API 33 and above this checks the POST_NOTIFICATIONS runtime permission; below that,
     * whether notifications are enabled for the app in system settings. True means notifications
     * can be shown; both warning paths show their dialog only when this is false.
     */
    private fun checkIsNotificationAllowd(): Boolean {
        var isPermisson = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            isPermisson =
                ContextCompat.checkSelfPermission(
                    this,
                    "android.permission.POST_NOTIFICATIONS"
                ) ==
                        PackageManager.PERMISSION_GRANTED
        } else {
            isPermisson =
                NotificationManagerCompat.from(this).areNotificationsEnabled()
        }
        return isPermisson
    }

    /**
     * Removes every fragment in the support fragment manager, one transaction each, including the
     * order pages, since the pager adapter uses the same manager. It then detaches a
     * "preferenceFragment" found in the framework fragment manager, which is searched separately.
     */
    fun detachFragments() {
        // Fragment'ları kaldır.
        val currentFragment = supportFragmentManager.fragments
        for (iFrgmnt in currentFragment) {
            if (iFrgmnt != null) supportFragmentManager.beginTransaction()
                .remove(iFrgmnt).commit()
        }

        val fm: android.app.FragmentManager = fragmentManager
        val myFragment: android.app.Fragment? = fm.findFragmentByTag("preferenceFragment")
        if (myFragment != null) {
            fm.beginTransaction().detach(myFragment).commit()
        }
    }

    /**
     * Maps a menu choice to a screen: 1 opens the password dialog and adds no fragment; 2 puts
     * KitchenSettingsFragment under the tag "preferenceFragment"; 3 puts AboutFragment. Each
     * fragment replaces android.R.id.content, covering the whole activity content, and the toolbar
     * title and icon are switched to match. Any other id does nothing.
     */
    private fun displayView(viewId: Int) {
        var supportfragment: Fragment? = null
        var fragment: Fragment? = null
        var toolbarview = toolbar.rootView

        var imgProfile = toolbarview.findViewById<ImageView>(R.id.imgMenu)
        var txttitle = toolbarview.findViewById<TextView>(R.id.txtTitle)
        try {
            when (viewId) {
                1 -> showChangePasswordDialog()
                2 -> {
                    supportfragment = KitchenSettingsFragment()
                    txttitle.text = LoginActivity.getStringResources().getString(R.string.Option_Settings)
                    imgProfile.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_settings,
                        MainApplication.appContext.theme
                    )
                }
                3 -> {
                    fragment = AboutFragment()
                    txttitle.text = LoginActivity.getStringResources().getString(R.string.Option_About)
                    imgProfile.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.baseline_info_white_24dp,
                        MainApplication.appContext.theme
                    )
                }
                else -> {
                }
            }
        } catch (e: Throwable) {
            val sb = "displayView error. "
            log.error(sb + Util.getErrorAndShowMsg(e, this))
            return
        }
        try {
            // Case 1 and unknown ids leave both fragments null, so no transaction happens.
            if (fragment != null || supportfragment != null) {
                try{
                    detachFragments()
                    val fragmentManager = supportFragmentManager
                    if (fragment!=null) {

                        val transaction =
                            fragmentManager.beginTransaction()
                                .replace(android.R.id.content, fragment)
                        transaction.commit()
                    } else {

                        detachFragments()
                        val transaction_1 = supportFragmentManager.beginTransaction()
                            .replace(android.R.id.content, supportfragment!!, "preferenceFragment")
                        transaction_1.commit()
                    }

                } catch (e: Throwable) {
                    val sb = "onCreateView error. "
                    log.error(sb + Util.getErrorAndShowMsg(e, this))
                    return
                }

            }
        } catch (e: Throwable) {
            val sb = "displayView error. "
            log.error(sb + Util.getErrorAndShowMsg(e, this))
        }
    }

    /**
     * Each resume starts the online service, re-registers this activity as the single admonition,
     * internet-connection and chat observer, and clears the vote-helper Play Store flag;
     * super.onResume runs last, after these registrations.
     */
    override fun onResume() {

        log.info("im in KitchenUserActivity onResume")

        log.info("ServiceUserActivity startForegroundService -> OnlineSystemServiceForeground")
        var telephonyManager =
            getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // DeviceUtils picks the service class, and ServiceUtil starts it with this activity as
        // context.
        var c = DeviceUtils.generateOnlineServiceClass()
        ServiceUtil.getInstance().startMyService(this, c)

        // Cloud operation set-up, then this activity becomes the cloud admonition observer
        val appComponent = AppData.mainApplication.component as DaggerAppComponent
        LoggerFactory.getLogger(CloudDataOperationRepository::class.java)
        LoggerFactory.getLogger(CloudDataOperationRepository::class.java)
        FirebaseCrashlytics.getInstance()
        val firestore = FirebaseFirestore.getInstance()
        FirebaseDatabase.getInstance()
        DeviceUtils.getInstance(MainApplication.appContext).generateUniqueID()
        appComponent.getMealService()
        appComponent.getMealCategoryService()
        appComponent.getCustomerService()
        appComponent.getTableService()
        appComponent.getOnlineSyncTableService()
        appComponent.getRestaurantDataService()
        appComponent.getPropertyService()
        appComponent.getUserService()
        appComponent.getSettingsService()
        appComponent.getTableCategoryService()
        appComponent.getRezervationService()
        appComponent.getOrderService()
        appComponent.getPocketOrderService()
        appComponent.getCloudOperationService()
        appComponent.getMenuService()
        appComponent.getExpenseService()
        appComponent.getUnitTypeService()
        appComponent.getStockHistoryService()
        appComponent.getSystemStatusService()
        LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        FirebaseFirestore.getInstance()
        FirebaseAuth.getInstance()
        appComponent.getOrderService()
        appComponent.getSettingsService()
        HashMap<String, Any>()
        LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        appComponent.getSettingsService()
        appComponent.getCloudOperationService()
        val firestoreSettings = FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
        firestore.firestoreSettings = firestoreSettings

        // Same clear-then-add pattern for admonition, connection and chat observers; repeating it
        // on every resume still leaves a single entry in each list.
        AppData.mCloudAdmonitionObservers.clear()
        AppData.mCloudAdmonitionObservers.add(this)

        OnlineSystemServiceForeground()

        AppData.mInternetConnectionObservers.clear()
        AppData.mInternetConnectionObservers.add(this)

        ChatDataService()
        AppData.mChatObservers.clear()
        AppData.mChatObservers.add(this)

        // Vote helper set-up
        LoggerFactory.getLogger(VoteHelper::class.java)
        appComponent.getSettingsService()
        appComponent.getSurveyService()
        appComponent.getOrderService()
        FirebaseDatabase.getInstance()
        FirebaseAuth.getInstance()

        if (BuildConfig.FLAVOR == Constants.FlavorType.WAITER.description ||
            BuildConfig.FLAVOR == Constants.FlavorType.KITCHEN.description ||
            BuildConfig.FLAVOR == Constants.FlavorType.REPOS_PLAY_STORE.description ||
            BuildConfig.FLAVOR == Constants.FlavorType.BUPOS_PLAY_STORE.description
        ) {
        }

        // Clears the flag whenever this screen returns to the front.
        if (AppData.isVoteHelperPlayStoreProcessing) {
            AppData.isVoteHelperPlayStoreProcessing = false
        }
        super.onResume()
    }

    lateinit var busWrapper : Bus
    /**
     * The bus registration covers the visible period, from onStart to onStop; busWrapper must
     * already exist, which onCreate ensures since it runs first.
     */
    override fun onStart() {
        super.onStart()
        busWrapper.register(this)
    }

    /**
     * Unregisters before super.onStop, pairing with the registration in onStart.
     */
    override fun onStop() {
        busWrapper.unregister(this)
        super.onStop()
    }

    /**
     * Scans running services for OnlineSystemServiceForeground and returns the foreground flag of
     * the first match, or false if none is listed. Integer.MAX_VALUE places no limit on how many
     * entries are returned.
     */
    fun isMyForegroundServiceRunning(): Boolean {
        val manager =
            getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service: ActivityManager.RunningServiceInfo in manager.getRunningServices(Integer.MAX_VALUE)) {
            if ((OnlineSystemServiceForeground::class.java.getName()).equals(service.service.className)) {
                return service.foreground
            }
        }
        return false
    }



    /**
     * super.onBackPressed is not called, so Back does not finish the activity here. With a
     * framework "preferenceFragment": if it implements IOnBackPressed, a new KitchenUserActivity
     * starts; otherwise LoginActivity starts. Without it, a support fragment in
     * android.R.id.content implementing IOnBackPressed starts a new KitchenUserActivity; in every
     * other case Back does nothing.
     */
    override fun onBackPressed() {
        log.info("KitchenUserActivity onBackPressed")

        val fm: android.app.FragmentManager = fragmentManager
        val myFragment: android.app.Fragment? = fm.findFragmentByTag("preferenceFragment")
        if (myFragment != null) {
            if (myFragment is IOnBackPressed) {
                val intent = Intent(applicationContext, KitchenUserActivity::class.java)
                startActivity(intent)

            } else {
                val intent = Intent(applicationContext, LoginActivity::class.java)
                startActivity(intent)

            }
        }else{
            // This is the container that displayView replaces, so it returns the settings or about
            // fragment if one is showing.
            val current: Fragment? = supportFragmentManager.findFragmentById(android.R.id.content)
            if (current is IOnBackPressed) {
                val intent = Intent(applicationContext, KitchenUserActivity::class.java)
                startActivity(intent)
            }

        }
    }


    /**
     * The menu items are found on the calling thread; their visibility and the shared
     * AppData.internetConnectionStatusForCloud flag are then set on the UI thread. Exactly one of
     * the two cloud icons is visible after each call.
     */
    override fun onConnectionStateChanged(internetConnectionStatus: Boolean?) {
        try {
            log.info("KitchenUserActivity onConnectionStateChanged > State =  $internetConnectionStatus")
            val cloudConnected = kitchenMenu.findItem(R.id.main_menu_cloud_connected_icon)
            val cloudNoConnection = kitchenMenu.findItem(R.id.main_menu_cloud_no_connection_icon)
            this.runOnUiThread(
                Runnable {
                    if (internetConnectionStatus!!) {
                        cloudConnected.setVisible(true)
                        cloudNoConnection.setVisible(false)
                        AppData.internetConnectionStatusForCloud.set(true)

                    } else {
                        cloudConnected.setVisible(false)
                        cloudNoConnection.setVisible(true)
                        AppData.internetConnectionStatusForCloud.set(false)

                    }

                }
            )
        } catch (e: Throwable) {
            log.info("KitchenUserActivity onConnectionStateChanged > ERROR =  $e")
        }
    }

    /**
     * The chat icon follows AppData.notReadMessageList, not messageSize, which is only logged. An
     * empty list hides the icon and returns before any warning. Otherwise the icon shows the
     * new-message drawable and the same 15-minute notification warning as the cloud-operation path
     * runs, with the chat message.
     */
    override fun onChatStateChange(messageSize: Int) {
        log.info("ServiceUserService -> onChatStateChange,  messageSize ->  $messageSize")
        try {
            val menuItem = kitchenMenu.findItem(R.id.main_menu_action_item_chat)
            if (AppData.notReadMessageList.size <= 0) {
                menuItem.setVisible(false)
                return
            }
            menuItem.setVisible(true)
            menuItem.setIcon(R.drawable.notification_33_new_message)
            if (settingsService.getValue("dontShowNotificationDialog") != null) {

                if (settingsService.getValue("dontShowNotificationDialog")
                        .equals("NO") &&
                    !checkIsNotificationAllowd() &&
                    (System.currentTimeMillis() - AppData.isNotificationAllowdDialogTimer > 15 * 60 * 1000)
                ) {      // 15 dk içerisinde bir kez uyarı verilmesi için
                    AppData.isNotificationAllowdDialogTimer = System.currentTimeMillis()
                    showNotificationWarningDialog(Constants.NotificationWarnAction.CHAT_NOTIFICATION.description)
                }
            } else {     // ilk defa onChatStateChange çalıştı

                if (
                    !checkIsNotificationAllowd() &&
                    (System.currentTimeMillis() - AppData.isNotificationAllowdDialogTimer > 15 * 60 * 1000)
                ) {      // 15 dk içerisinde bir kez uyarı verilmesi için
                    AppData.isNotificationAllowdDialogTimer = System.currentTimeMillis()
                    showNotificationWarningDialog(Constants.NotificationWarnAction.CHAT_NOTIFICATION.description)
                }
            }
        } catch (e: Exception) {
            log.info("ServiceUserService -> onChatStateChange,  MenuItem oluşturulmadı  -> $e")
        }
    }

    /**
     * Inflates the kitchen menu, adds the profile item, and sets initial visibility for the chat
     * and cloud icons. kitchenMenu is assigned last, so if a step above throws, it stays unset and
     * the later icon callbacks only log errors. The method returns true even then, so the menu is
     * still displayed.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            menuInflater.inflate(R.menu.kitchen, menu)
            // Group 1, id 0, order 0, no title; taps are handled by the action view's own
            // listeners, and onOptionsItemSelected has no branch for id 0.
            val profileItem = menu.add(1, 0, 0, null)
            profileItem.setActionView(setAccountIcon())
            profileItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            val menuItemchat = menu.findItem(R.id.main_menu_action_item_chat)
            if (AppData.notReadMessageList.size > 0) {
                menuItemchat.setVisible(true)
                menuItemchat.setIcon(R.drawable.notification_33_new_message)
            } else {
                menuItemchat.setVisible(false)
            }
            val cloudConnected = menu.findItem(R.id.main_menu_cloud_connected_icon)
            val cloudNoConnection = menu.findItem(R.id.main_menu_cloud_no_connection_icon)
            // Sets the shared connection flag together with the icons, so the flag matches the
            // network state at menu creation until onConnectionStateChanged updates it.
            if (Util.isNetworkActive(MainApplication.appContext.applicationContext)) {
                AppData.internetConnectionStatusForCloud.set(true)
                cloudConnected.setVisible(true)
                cloudNoConnection.setVisible(false)
            } else {
                AppData.internetConnectionStatusForCloud.set(false)
                cloudConnected.setVisible(false)
                cloudNoConnection.setVisible(true)
            }
            kitchenMenu = menu
        } catch (e: Throwable) {
            val sb = "onCreateOptionsMenu error. "
            log.error(sb + Util.getErrorAndShowMsg(e, this))
        }
        return true
    }


    /**
     * Returns a vertical layout with 30 px right padding; only when Firebase reports a signed-in
     * user does it contain the round profile picture, otherwise it is empty.
     */
    private fun setAccountIcon(): LinearLayout {

        var accountLayout = LinearLayout(this)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        accountLayout.setLayoutParams(params)
        accountLayout.setGravity(Gravity.CENTER)
        accountLayout.setPadding(0, 0, 30, 0)
        accountLayout.setOrientation(LinearLayout.VERTICAL)

        var firebaseAuth = FirebaseAuth.getInstance();
        if (firebaseAuth.currentUser != null) {
            val photoCard = CardView(this)
            // Phone mode uses _25sdp, tablet mode _15sdp; the radius is half the width, which
            // turns the square card into a circle. Example: a width of 40 px gives a radius of 20
            // px.
            val cardWidth = if (!ScreenOrientationManager.isScreenSetForTablet)
                LoginActivity.getStringResources().getDimension(R.dimen._25sdp)
            else LoginActivity.getStringResources().getDimension(R.dimen._15sdp)
            photoCard.setRadius(cardWidth / 2f)
            // toInt truncates, so a width of 37.5f gives a 37 x 37 px card.
            val cardWidthInPixel = cardWidth.toInt()
            photoCard.layoutParams =
                LinearLayout.LayoutParams(cardWidthInPixel, cardWidthInPixel)
            photoCard.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            photoCard.cardElevation = 0f

            //Picture of profile
            val photoImageView = ImageView(this)

            photoImageView.layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

            photoImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            if (!ScreenOrientationManager.isScreenSetForTablet) photoImageView.setImageResource(R.drawable.account_8) else photoImageView.setImageResource(
                R.drawable.account_8
            );
            // Glide loads the photo URL into the image view, bound to this activity's lifecycle;
            // without a URL the default account picture stays.
            if (firebaseAuth.currentUser?.photoUrl != null) Glide.with(this)
                .load(firebaseAuth.currentUser?.photoUrl.toString()).into(photoImageView)
            else photoImageView.setImageResource(R.drawable.account_8)

            // Only users whose role code equals the ADMIN description open the password dialog;
            // for other users the tap does nothing.
            photoCard.setOnClickListener {
                if (AppData.user.roleCode == Constants.RoleCode.ADMIN.description) {
                    showChangePasswordDialog()
                }
            }
            // The image fills the card and receives the taps, so it forwards them to the card's
            // listener.
            photoImageView.setOnClickListener {
                photoCard.performClick()
            }

            photoCard.addView(photoImageView)
            accountLayout.addView(photoCard)
        }

        return accountLayout
    }

    /**
     * Before dispatching, logs free memory in MiB and reapplies immerse mode if it is enabled.
     * shr(20) divides by 1,048,576: 2,147,483,648 bytes gives 2048. Handled items return true;
     * unknown ids are logged and passed to super; any exception is logged and shown, and false is
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        val actMgr = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        actMgr.getMemoryInfo(memInfo)
        val availableMegs = memInfo.availMem.shr(20).toDouble()
        if (AppData.isImmerseModeEnable) {
            GuiUtil.enableImmerseMode(findViewById<View>(android.R.id.content).rootView)
        }
        log.info("Bellek Durumu $availableMegs")
        try {
            if (item.itemId == R.id.main_menu_action_item_report_bug) {
                log.info("main_menu_action_item_report_bug selected.")
                reporDialog()
                return true
            } else if (item.itemId == R.id.main_menu_action_item_about) {
                displayView(3)
                return true
            } else if (item.itemId == R.id.main_menu_action_item_change_password) {
                displayView(1)
                return true
            } else if (item.itemId == R.id.main_menu_action_item_setting) {
                displayView(2)
                return true
            } else if (item.itemId == R.id.main_menu_action_chat) {
                openChatActivity()
                return true
            } else if (item.itemId == R.id.main_menu_action_item_chat) {
                openChatActivity()
                return true
            } else if (item.itemId == R.id.main_menu_cloud_no_connection_icon) {
                // The no-connection icon opens the list of cloud operations; show commits the
                // given transaction under the tag "CLOUD_OPERATION_LIST".
                var mCloudOperationListDialog: DialogFragment =
                    CloudOperationList()
                mCloudOperationListDialog.show(
                    supportFragmentManager.beginTransaction(),
                    "CLOUD_OPERATION_LIST"
                )
                return true
            } else if (item.itemId == R.id.main_menu_cloud_connected_icon) {
                // The connected icon shows an information alert instead of a list.
                GuiUtil.showAlert(
                    this,
                    LoginActivity.getStringResources().getString(R.string.userDataSystem)
                )
                return true
            }
            log.error("UNHANDELED itemId(" + item.itemId + ")")
            return super.onOptionsItemSelected(item)
        } catch (e: Throwable) {
            val sb = "onOptionsItemSelected error. "
            log.error(sb + Util.getErrorAndShowMsg(e, this))
            return false
        }
    }

    /**
     * Opens ChatActivity with an empty "sorunOneriMsg" and "isOneri" set to true, after storing
     * "isChatScreen" as "YES" in settings.
     */
    private fun openChatActivity() {
        val intent = Intent(applicationContext, ChatActivity::class.java)
        intent.putExtra("sorunOneriMsg", "")
        intent.putExtra("isOneri", true)

        settingsService.insertOrUpdate(
            "isChatScreen",
            "YES"
        )

        startActivity(intent)
    }

    /**
     * Builds the problem-report dialog, which only the OK or cancel button can close. OK closes it
     * only when AppData.isKvkkAccepted is true, opening chat first if that checkbox is ticked;
     * otherwise it vibrates and shows a toast. The radio group records the chosen report topic in
     * radioChoice.
     */
    private fun reporDialog() {
        // A one-element array that the radio group's listener writes into; it starts at 0, the
        // first topic.
        val radioChoice = intArrayOf(0)
        var builder = AlertDialog.Builder(this, R.style.AlertDialogTheme);
        var inflater = this.layoutInflater
        var rootView = inflater.inflate(R.layout.dialog_reportproblem, null)
        builder.setView(rootView)
        var label = rootView.findViewById(R.id.txtMessage) as TextView
        var btnok = rootView.findViewById(R.id.confirm_button) as Button
        var txterror = rootView.findViewById(R.id.txterror) as EditText
        var radiomail = rootView.findViewById(R.id.radiomail) as RadioGroup
        var btncancel = rootView.findViewById(R.id.btncancel) as Button
        var txtKvkkText = rootView.findViewById(R.id.txtKvk) as TextView
        var cbxKvkkAccept = rootView.findViewById(R.id.cbxkvkk) as CheckBox
        var cbxOpenChatFromError_Layout: LinearLayout
        var cbxOpenChatFromError: CheckBox
        cbxOpenChatFromError_Layout =
            rootView.findViewById(R.id.cbxOpenChat_Layout) as LinearLayout
        cbxOpenChatFromError = rootView.findViewById(R.id.cbxOpenChat) as CheckBox

        cbxOpenChatFromError_Layout.visibility = View.VISIBLE
        btnok.text = LoginActivity.getStringResources().getString(R.string.ok)
        btncancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
        label.text = LoginActivity.getStringResources().getString(R.string.reporterrortitle)
        var dialog = builder.create()
        dialog.setCancelable(false)
        // LinkMovementMethod makes the anchor in the HTML text open when tapped.
        txtKvkkText.setMovementMethod(LinkMovementMethod.getInstance())
        txtKvkkText.setText(
            Html.fromHtml(
                "<a href=http://company.example/kvkk-aydinlatma-metni?lang=" + Locale.getDefault()
                    .getLanguage() + ">" + LoginActivity.getStringResources().getString(R.string.kvkktext2) + "<a>"
            ) as Spannable?
        );
        // parseBoolean gives true only for "true" in any letter case; a missing value or any other
        // text gives false. The checkbox itself is not preset from this value, and only the OK
        // handler reads it.
        AppData.isKvkkAccepted =
            java.lang.Boolean.parseBoolean(
                settingsService.getValue(
                    "IS_KVKK_ACCEPTED"
                )
            )


        // Each change vibrates for 1 ms at the Constants.VIBRATION_EFFECT amplitude, stores "true"
        // or "false" under IS_KVKK_ACCEPTED, mirrors it into AppData.isKvkkAccepted, and enables
        // or disables the OK button to match.
        cbxKvkkAccept.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked){
                    (applicationContext.getSystemService(VIBRATOR_SERVICE) as Vibrator)
                        .vibrate(VibrationEffect.createOneShot(1, Constants.VIBRATION_EFFECT))

                    settingsService.insertOrUpdate(
                        "IS_KVKK_ACCEPTED",
                        true.toString()
                    )
                    AppData.isKvkkAccepted = true
                    btnok.isEnabled=true
                }else{
                    (applicationContext.getSystemService(VIBRATOR_SERVICE) as Vibrator)
                        .vibrate(VibrationEffect.createOneShot(1, Constants.VIBRATION_EFFECT))
                    settingsService.insertOrUpdate(
                        "IS_KVKK_ACCEPTED",
                        false.toString()
                    )
                    AppData.isKvkkAccepted = false
                    btnok.isEnabled=false
                }
            }
        })


        // This checkbox only vibrates when changed; its state is read when OK is pressed.
        cbxOpenChatFromError.setOnCheckedChangeListener { buttonView, isChecked ->
            (cbxOpenChatFromError.context.getSystemService(VIBRATOR_SERVICE) as Vibrator)
                .vibrate(VibrationEffect.createOneShot(1, Constants.VIBRATION_EFFECT))
        }
        // Maps each radio button to one of the companion topic constants. There is no default
        // branch, so any other id leaves the previous choice.
        radiomail.setOnCheckedChangeListener { radioButtongGroup: RadioGroup?, id1: Int ->
            when (id1) {
                R.id.radio_stock -> radioChoice[0] = stok_rapor

                R.id.radio_finance -> radioChoice[0] = financial_report

                R.id.radio_marketing -> radioChoice[0] = logistine_report

                R.id.radio_everyone -> radioChoice[0] = servic_report

                R.id.radio_hr -> radioChoice[0] = komisyon_report
            }
        }

        btnok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {


                // The acceptance test uses the AppData flag, which the stored setting or this
                // dialog's checkbox sets, not the checkbox state directly.
                if (AppData.isKvkkAccepted) {
                    if (cbxOpenChatFromError.isChecked) {
                        openChatActivity()
                    }
                    dialog.cancel()
                } else {
                    (applicationContext.getSystemService(VIBRATOR_SERVICE) as Vibrator)
                        .vibrate(VibrationEffect.createOneShot(1, Constants.VIBRATION_EFFECT))
                    Toast.makeText(
                        applicationContext,
                        LoginActivity.getStringResources().getString(R.string.kvkk_not_accapted),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        })
        btncancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.cancel()
            }
        })
        dialog.show()
    }

    /**
     * Writes "NO" each time it opens, which keeps the callers' warning gate open. The checkbox
     * stores the negation of its state: checked gives "false", unchecked gives "true"; either
     * value differs from "NO", so the callers' gates then stay closed until this method writes
     * "NO" again. The dialog can only be closed with its buttons.
     */
    private fun showNotificationWarningDialog(action: String) {
        settingsService.insertOrUpdate(
            "dontShowNotificationDialog",
            "NO"
        )
        var builder = AlertDialog.Builder(this, R.style.AlertDialogTheme);
        var inflater = this.layoutInflater
        var rootView =
            inflater.inflate(R.layout.dialog_notification_warning, null)
        builder.setView(rootView)
        var label = rootView.findViewById(R.id.txtMessage) as TextView
        var btnSettings = rootView.findViewById(R.id.btn_settings) as Button
        var btnOk = rootView.findViewById(R.id.btn_ok) as Button
        var cbxDontShowAgain = rootView.findViewById(R.id.cbxdontShowAgain) as CheckBox
        btnSettings.text = LoginActivity.getStringResources().getString(R.string.Option_Settings)
        btnOk.text = LoginActivity.getStringResources().getString(R.string.ok)

        // The chat action gets the chat message; any other action text gets the general
        // cloud-operation message.
        if (action.equals(Constants.NotificationWarnAction.CHAT_NOTIFICATION.description)) {
            label.text =
                LoginActivity.getStringResources().getString(R.string.notification_warn_dialog)
        } else {        // cloud İşlemlerin yapıldığında genel uyarı verilmesi
            label.text = LoginActivity.getStringResources()
                .getString(R.string.cloud_op_notification_warn_dialog)
        }


        var dialog = builder.create()
        dialog.setCancelable(false)

        cbxDontShowAgain.setOnCheckedChangeListener { buttonView, isChecked ->
            (applicationContext.getSystemService(VIBRATOR_SERVICE) as Vibrator)
                .vibrate(VibrationEffect.createOneShot(1, Constants.VIBRATION_EFFECT))
            settingsService.insertOrUpdate(
                "dontShowNotificationDialog",
                isChecked.not().toString()
            )
        }
        // Tries the app's notification settings page for the package "com.reposkitchen"; if
        // starting it throws a RuntimeException (ActivityNotFoundException is one), the general
        // settings screen opens instead. The dialog closes either way.
        btnSettings.setOnClickListener {
            try {
                startActivity(
                    Intent(
                        Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                        Uri.parse("package:" + "com.reposkitchen")
                    )
                )
                dialog.cancel()
            } catch (e: RuntimeException) {
                startActivity(Intent(Settings.ACTION_SETTINGS))
                dialog.cancel()
            }
        }
        btnOk.setOnClickListener {
            dialog.cancel()
        }
        dialog.show()
    }

    /**
     * Logs free memory, then builds a non-cancelable dialog in phone or tablet size. The user is
     * reloaded by AppData.user's username. With an empty stored password it runs in set-password
     * mode: the current-password row is hidden and the reset button is made invisible (INVISIBLE
     * keeps its space). Otherwise it runs in change mode with reset shown.
     */
    fun showChangePasswordDialog() {
        val actMgr = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        actMgr.getMemoryInfo(memInfo)
        val availableMegs = memInfo.availMem.shr(20).toDouble()
        log.info("Bellek Durumu $availableMegs")
        try {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.AlertDialogTheme);
            var inflater = this.layoutInflater
            var rootView =
                if (!ScreenOrientationManager.isScreenSetForTablet) inflater.inflate(R.layout.dialog_change_password_material, null) else inflater.inflate(R.layout.dialog_change_password_material_big, null)

            var lnrCurrentPassLayout = rootView.findViewById(R.id.llCurrentPass) as LinearLayout
            var txtCurrentPass = rootView.findViewById(R.id.txtCurrentPassword) as EditText

            var txtNewPass = rootView.findViewById(R.id.txtNewPassword) as EditText
            var txtNewPass2 = rootView.findViewById(R.id.txtNewPassword2) as EditText

            var btnok = rootView.findViewById(R.id.confirm_button) as Button
            var btncancel = rootView.findViewById(R.id.cancel_button) as Button
            var btninitialize = rootView.findViewById(R.id.btnmidle) as Button

            var txtNewPassword1label = rootView.findViewById(R.id.tvNewPassword) as TextView
            var txtNewPassword2label = rootView.findViewById(R.id.tvNewPassword2) as TextView


            btnok.text = LoginActivity.getStringResources().getString(R.string.ok)
            btncancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
            btninitialize.text = LoginActivity.getStringResources().getString(R.string.reset)


            var label = rootView.findViewById(R.id.txtMessage) as TextView


            builder.setView(rootView)
            // Reloading keeps the dialog's handlers working on the stored record rather than on
            // AppData.user.
            usercurrent = userService.getUser(AppData.user.getUsername())
            if (usercurrent.getPassword().equals("")) {
                lnrCurrentPassLayout.visibility = View.GONE
                label.text = LoginActivity.getStringResources().getString(R.string.SetPassword)
                txtNewPassword1label.text =
                    LoginActivity.getStringResources().getString(R.string.Hint_New_Password)
                txtNewPassword2label.text =
                    LoginActivity.getStringResources().getString(R.string.Hint_New_Password_Repeat)
                btninitialize.visibility = View.INVISIBLE
            } else {
                lnrCurrentPassLayout.visibility = View.VISIBLE
                label.text = LoginActivity.getStringResources().getString(R.string.ChangePassword)
                btninitialize.visibility = View.VISIBLE
            }
            builder.setCancelable(false)
            var dialog: AlertDialog? = null
            dialog = builder.create()

            btnok.setOnClickListener {
                onBtnPasswordConfirmClick(
                    txtCurrentPass,
                    txtNewPass,
                    txtNewPass2,
                    dialog
                )
            }
            btninitialize.setOnClickListener {
                onBtnInitializeClick(dialog)
            }

            btncancel.setOnClickListener {
                dialog?.cancel()
            }

            if (dialog != null) {
                dialog.show()
            }
        } catch (e: Throwable) {
            val sb = "showChangePasswordDialog error. "
            log.error(sb + Util.getErrorAndShowMsg(e, this))
        }

    }

    /**
     * Assigned in onCreate; used by the sort dialog's OK handler.
     */
    lateinit var adapter: KitchenFragmentPagerAdapter



    /**
     * Closes the dialog, stores an empty password, and opens LoginActivity without finishing this
     * activity. With the password now empty, the next password dialog opens in set-password mode.
     */
    private fun onBtnInitializeClick(dialog: android.app.AlertDialog?) {
        dialog?.cancel()

        usercurrent.setPassword("")
        userService.update(usercurrent)

        startActivity(Intent(this@KitchenUserActivity, LoginActivity::class.java))
    }
        /**
         * Checks run in order, each failure showing a toast and leaving the dialog open: current
         * password empty while one is stored; new password shorter than 3; repeat shorter than 3.
         * Example: "ab" (length 2) stops at the second check, while "abc" passes it. After these
         * checks, every path closes the dialog and shows a changed or not-changed toast.
         */
        private fun onBtnPasswordConfirmClick(
            existPassword: EditText,
            newPassword: EditText,
            newPasswordAgain: EditText,
            dialog: android.app.AlertDialog?
        ) {
            val oldpassword = existPassword.text
            val password = newPassword.text
            val password2 = newPasswordAgain.text
            if (oldpassword.toString().equals("") && !usercurrent.getPassword().equals("")) {
                Toast.makeText(
                    applicationContext,
                    LoginActivity.getStringResources().getString(R.string.validation_user_check_password),
                    Toast.LENGTH_LONG
                ).show()
            } else if (password.length < 3) {
                Toast.makeText(
                    applicationContext,
                    LoginActivity.getStringResources().getString(R.string.validation_user_password_length),
                    Toast.LENGTH_LONG
                ).show()
            } else if (password2.length < 3) {
                Toast.makeText(
                    applicationContext,
                    LoginActivity.getStringResources().getString(R.string.validation_user_password_length),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                log.info("Password Change Clicked.")

                var isUpdated = false

                log.info("Password is changing.")
                var password = newPassword.text.toString()
                var rePassword = newPasswordAgain.text.toString()

                var exc: Throwable? = null
                try {

                    // The length checks above already ensure the new password is not empty here.
                    if (password != "") {
                        if (password != rePassword) {
                            // A mismatch reaches the catch below, so isUpdated stays false and the
                            // not-changed toast follows.
                            throw RuntimeException("PASSWORD_LIST_DONT_MATCH")
                        }
                        // The typed current password is hashed with UserServiceImpl.hash and
                        // compared with the stored value. On a mismatch, the wrong-password toast
                        // shows, then the not-changed toast, and the dialog closes.
                        if (!usercurrent.getPassword().equals("") && !UserServiceImpl.hash(oldpassword.toString())
                                .equals(usercurrent.getPassword())
                        ) {
                            Toast.makeText(
                                this@KitchenUserActivity, LoginActivity.getStringResources().getString(
                                    R.string.validation_user_password_match
                                ),
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            // The stored password is the output of UserServiceImpl.hash, not the
                            // typed text.
                            password = UserServiceImpl.hash(password)
                            usercurrent.setPassword(password)
                            userService.update(usercurrent)

                            log.info("Password is changed.")
                            isUpdated = true
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // For the mismatch exception, the cause is null, so the message
                    // "PASSWORD_LIST_DONT_MATCH" is logged; otherwise the cause's message is
                    // logged.
                    exc = e.cause
                    log.info("Password is not changed. - " + if (exc == null) e.message else exc.message)
                }

                if (isUpdated) Toast.makeText(
                    this@KitchenUserActivity, LoginActivity.getStringResources().getString(
                        R.string.password_changed
                    ),
                    Toast.LENGTH_LONG
                ).show()
                else Toast.makeText(
                    this@KitchenUserActivity, LoginActivity.getStringResources().getString(
                        R.string.password_is_not_changed_for_error
                    ),
                    Toast.LENGTH_LONG
                ).show()
                dialog?.cancel()
            }
        }



    /**
     * Confirm of a kitchen order card (KitchenOrdersAdapter): the kitchen's items of [order] are
     * marked ready in full at once, and saved off the main thread as a local change, which queues
     * it for the other devices. [orderItems] is the order's whole item list.
     */
    fun sendOrderItemsCompletedServerAsync(orderItems: List<Order.OrderItem>, kitchenItems: List<Order.OrderItem>, order: Order) {
        // Sets readyQuantity to quantity for each kitchen item on the caller's thread, so the
        // objects show the full count right away. Example: quantity 3 with readyQuantity 1 becomes
        // 3. The save runs on a new thread; orderItems is only counted for the log line, and an
        // empty kitchenItems list still starts the thread and logs "0 of N".
        for (item in kitchenItems) {
            item.readyQuantity = item.quantity
        }
        Thread {
            orderService.updateOrderItemList(kitchenItems, Constants.DataOperationAction.LOCALDB.action)
            log.info("sendOrderItemsCompletedServerAsync -> order " + order.id + ": " + kitchenItems.size + " of " + orderItems.size + " items ready")
        }.start()
    }

    /**
     * Shows the no-connection admonition each time it is called; the stored never-show-again value
     * only presets its checkbox. Toggling the checkbox sets
     * AppData.isShowingCloudOperationInternetConnectionAdmonition to true and stores the new
     * state. OK closes the dialog and sets the flag to false, and a failure while building the
     * dialog also resets it to false.
     */
    override fun onOperationProcessed() {
        log.info("KitchenUserActivity onOperationProcessed (no Internet Connection)")
        try{
            val builder =
                AlertDialog.Builder(this)
            val dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_cloud_connection_admonition, null)
            builder.setView(dialogView)
            var dialog = builder.create()
            val neverShowAgainParm = settingsService.getValue(
                "CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN"
            )
            // parseBoolean turns a missing setting into false, so the checkbox starts unchecked
            // until a value is stored.
            val neverShowAgain =
                java.lang.Boolean.parseBoolean(neverShowAgainParm)
            val cbxNeverShowAgain =dialogView.findViewById(R.id.checkbox_never_show_again) as CheckBox
            cbxNeverShowAgain.isChecked = neverShowAgain
            val btnOk = dialogView.findViewById<View>(R.id.btnOk) as Button
            cbxNeverShowAgain.setOnCheckedChangeListener { compoundButton, b ->
                var neverShowAgain = b
                AppData.isShowingCloudOperationInternetConnectionAdmonition.set(true)
                settingsService
                    .insertOrUpdate(
                        "CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN",
                        java.lang.Boolean.toString(neverShowAgain)
                    )
            }
            btnOk.setOnClickListener {
                dialog.cancel()
                AppData.isShowingCloudOperationInternetConnectionAdmonition.set(false)
            }
            dialog.setCancelable(false)
            dialog.show()

        }catch (e:Exception){

            log.info("KitchenUserActivity onOperationProcessed *showDialog ERROR -> "+e.cause)
            AppData.isShowingCloudOperationInternetConnectionAdmonition.set(false)
        }
    }

    /** A tab of the kitchen screen: its title and colour. */
    class SamplePagerItem(@JvmField val mTitle: CharSequence, @JvmField val mIndicatorColor: Int)

    /**
     * Pages of the tabbed screens: the kitchen's open, completed and cancelled orders, the online
     * orders' tabs (classId 3) and the change-table categories (classId 4). [owner] is the screen
     * that holds the tabs.
     */
    class KitchenFragmentPagerAdapter(val owner: Any, fm: FragmentManager, val classId: Int) :
        FragmentStatePagerAdapter(fm) {

        /**
         * classId 0 falls to the else branches, which treat owner as a KitchenUserActivity and
         * read its mTabs.
         */
        constructor(activity: KitchenUserActivity, fm: FragmentManager) : this(activity, fm, 0)

        /**
         * owner must match classId: 3 needs an OnlineOrdersFragment, 4 a ChangeTableFragment, and
         * anything else a KitchenUserActivity; a mismatch throws ClassCastException.
         */
        override fun getCount(): Int {
            return when (classId) {
                3 -> (owner as OnlineOrdersFragment).mTabs.size
                4 -> (owner as ChangeTableFragment).mTabChangeTable.size
                else -> (owner as KitchenUserActivity).mTabs.size
            }
        }

        /**
         * Titles come from the same list as the count, so position must be below getCount.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return when (classId) {
                3 -> (owner as OnlineOrdersFragment).mTabs[position].tabTitle
                4 -> (owner as ChangeTableFragment).mTabChangeTable[position].tabTitle
                else -> (owner as KitchenUserActivity).mTabs[position].mTitle
            }
        }

        /**
         * Creates a new fragment for page i: 3 gives an online-orders page with the tab's colour
         * and title; 4 gives a ChangeTableContentFragment whose "title" argument is the tab title
         * as a string; the default gives a kitchen page, passing the indicator colour for both
         * colour parameters.
         */
        override fun getItem(i: Int): Fragment {
            return when (classId) {
                3 -> {
                    val item = (owner as OnlineOrdersFragment).mTabs[i]
                    OnlineOrderSamplePagerItem.newInstance(i, item.indicatorColor, item.tabTitle)
                }
                4 -> {
                    val fragment = ChangeTableContentFragment()
                    val bundle = Bundle()
                    bundle.putString("title", (owner as ChangeTableFragment).mTabChangeTable[i].tabTitle.toString())
                    fragment.arguments = bundle
                    fragment
                }
                else -> {
                    val item = (owner as KitchenUserActivity).mTabs[i]
                    KitchenSamplePagerItem.newInstance(i, item.mTitle, item.mIndicatorColor, item.mIndicatorColor)
                }
            }
        }

        /** Every data-set change rebuilds the pages, so they reload their orders. */
        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes the ViewPager remove each current page and call getItem again
            // for its index. The ORDER-table sync and the sort dialog's OK rely on this to show
            // fresh orders.
            return POSITION_NONE
        }
    }
}
