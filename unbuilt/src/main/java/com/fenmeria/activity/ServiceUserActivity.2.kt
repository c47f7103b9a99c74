package com.fenmeria.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.navigation.NavigationView
import com.fenmeria.activity.mealmanagement.MealOptionEventListener
import com.fenmeria.activity.onlineorders.OnlineSettingsActivity
import com.fenmeria.cashObserver.CashRefreshObserver
import com.fenmeria.cashObserver.ChatObserver
import com.fenmeria.cashObserver.CloudAdmonitionObserver
import com.fenmeria.cashObserver.CloudSyncActivityObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.NotificationWarnObserver
import com.fenmeria.cashObserver.WaiterActionObserver
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.dao.SettingsDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.ReposException
import com.fenmeria.model.SystemStatus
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
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.fenmeria.util.VoteHelper
import com.fenmeria.util.printer.PrinterSelectionCloudHelper
import com.reposkitchen.BuildConfig
import com.reposkitchen.R
import com.squareup.otto.Bus
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.setEventListener
import org.slf4j.Logger
import org.slf4j.LoggerFactory

open class ServiceUserActivity : IdleStateCheckFragmentAppCompactActivity(), NavigationView.OnNavigationItemSelectedListener, CashRefreshObserver, WaiterActionObserver, CloudSyncActivityObserver, ChatObserver, CloudAdmonitionObserver, InternetConnectionObserver, NotificationWarnObserver, PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    lateinit var toolbar: Toolbar
    lateinit var navigationView: NavigationView
    lateinit var drawer: DrawerLayout

    @JvmField
    var selectedTab = 1

    lateinit var lladmin: LinearLayout
    lateinit var llcash: LinearLayout

    lateinit var busWrapper: KitchenUserActivityBusWrapper
    lateinit var dialog: AlertDialog
    lateinit var settingsService: SettingsService
    lateinit var menuService: MenuService
    lateinit var orderService: OrderService
    lateinit var cloudOperationService: CloudOperationService
    lateinit var userService: UserService
    lateinit var propertyService: PropertyService
    lateinit var tableService: TableService
    lateinit var mealService: MealService
    lateinit var paymentService: PaymentServiceImpl
    lateinit var restaurantDataService: RestaurantDataService
    lateinit var printerSelectionService: PrinterSelectionService
    lateinit var systemStatusService: SystemStatusServiceImpl

    lateinit var printerSelectionCloudHelper: PrinterSelectionCloudHelper

    /**
     * Final, so subclasses cannot replace the setup. Every component cast throws
     * ClassCastException if the application component is of another type.
     */
    final override fun OnCreateWithIdleState(savedInstanceState: Bundle?) {

        this.settingsService = (AppData.mainApplication.component as DaggerAppComponent).settingsService
        (AppData.mainApplication.component as DaggerAppComponent).playStoreHistoryService
        this.userService = (AppData.mainApplication.component as DaggerAppComponent).userService
        this.propertyService = (AppData.mainApplication.component as DaggerAppComponent).propertyService
        (AppData.mainApplication.component as DaggerAppComponent).recordDbOperationService
        this.mealService = (AppData.mainApplication.component as DaggerAppComponent).mealService
        this.menuService = (AppData.mainApplication.component as DaggerAppComponent).menuService
        this.systemStatusService = (AppData.mainApplication.component as DaggerAppComponent).systemStatusService
        this.tableService = (AppData.mainApplication.component as DaggerAppComponent).tableService
        this.paymentService = (AppData.mainApplication.component as DaggerAppComponent).paymentService
        (AppData.mainApplication.component as DaggerAppComponent).surveyService
        (AppData.mainApplication.component as DaggerAppComponent).providegetReportCloudTableServiceProvider.get() as ReportCloudTableServiceImpl
        this.orderService = (AppData.mainApplication.component as DaggerAppComponent).orderService
        this.cloudOperationService = (AppData.mainApplication.component as DaggerAppComponent).cloudOperationService
        this.restaurantDataService = (AppData.mainApplication.component as DaggerAppComponent).restaurantDataService
        this.printerSelectionService = (AppData.mainApplication.component as DaggerAppComponent).printerSelectionService

        // The layout is set after the services are assigned, so anything reading those fields
        // during setup finds them initialised.
        printerSelectionCloudHelper = PrinterSelectionCloudHelper()

        val t1 = System.currentTimeMillis()
        ScreenOrientationManager.setScreenOrientaion(this)
        setContentView(R.layout.activity_user_admin)

        this.navigationView = findViewById<View>(R.id.navigation_view) as NavigationView
        this.toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        this.toolbar.setTitle("")
        setSupportActionBar(this.toolbar)
        this.drawer = findViewById<View>(R.id.drawer) as DrawerLayout

        this.manageHeader()

        this.checkSub()
        this.checkDayEndState()

        AppData.isPlayStoreServiceRuning.set(false)

        val toggle: ActionBarDrawerToggle = object : ActionBarDrawerToggle(this@ServiceUserActivity, this.drawer, this.toolbar, R.string.open, R.string.close) {
            @SuppressLint("InvalidAccessToResource")
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                try {
                    // Once the drawer is at least 70% open (slideOffset 0.7 or more), the
                    // hamburger indicator is swapped for a back arrow. Below that, the default
                    // indicator comes back.
                    if (slideOffset >= 0.7) {
                        // Set an arrow drawable as the indicator
                        setDrawerIndicatorEnabled(false)
                        setHomeAsUpIndicator(ResourcesCompat.getDrawable(resources, R.drawable.ic_back, null))
                    } else {
                        setDrawerIndicatorEnabled(true)
                        setHomeAsUpIndicator(null)
                    }
                    // The super call keeps the toggle's own slide handling running after the
                    // indicator is changed.
                    super.onDrawerSlide(drawerView, slideOffset)
                } catch (e: Throwable) {
                    ServiceUserActivity.log.error("onDrawerSlide error. ${Util.getErrorAndShowMsg(e, this@ServiceUserActivity)}")
                }
            }
        }

        this.drawer.addDrawerListener(toggle)
        toggle.syncState()

        // The menu is cleared first so the flavor menu replaces the layout's items instead of
        // being appended to them. A flavor matching neither pair leaves the drawer menu empty.
        navigationView.getMenu().clear(); //clear old inflated items.
        if (BuildConfig.FLAVOR == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || BuildConfig.FLAVOR == Constants.FlavorType.REPOS.getDescription()) {
            navigationView.inflateMenu(R.menu.menu_items_cashier)
        } else if (BuildConfig.FLAVOR == Constants.FlavorType.BUPOS_PLAY_STORE.getDescription() ||
                BuildConfig.FLAVOR == Constants.FlavorType.BUPOS.getDescription()) {
            navigationView.inflateMenu(R.menu.menu_items_cashier_marketpos)
        }

        this.navigationView.setNavigationItemSelectedListener(this)
        // The quick orders item is marked as checked in the drawer. The screen actually displayed
        // is chosen later from the intent extras.
        this.navigationView.setCheckedItem(R.id.menu_quickorders)

        this.navigationView.setItemIconTintList(null)

        // The first call ran before the menu was cleared and re-inflated, when menu_dayend may not
        // exist. findItem then returns null and the title is skipped. This second call sets the
        // title on the freshly inflated item.
        this.checkDayEndState()

        val bus = Bus(0)
        busWrapper = KitchenUserActivityBusWrapper(bus)

        val vto = window.decorView.viewTreeObserver
        vto.addOnGlobalLayoutListener(WaiterGlobalLayoutListener(this, 2))


        setEventListener(this, MealOptionEventListener(this, 4))

        // AppData.isOnlineOrderActive is only overwritten when the ONLINE_ORDERS setting exists.
        // Otherwise its current value is kept.
        if ((this.settingsService as SettingsServiceImpl).getValue("ONLINE_ORDERS") != null) {
            AppData.isOnlineOrderActive = (this.settingsService as SettingsServiceImpl).getValue("ONLINE_ORDERS")
        }

        // Open the screen requested by the launching intent; otherwise fall back to the default menu.
        val extras = intent.extras
        // The labeled block lets a branch use return@some to skip the default screen chosen at the
        // end. Branches that do not return still fall through and show the default screen.
        kotlin.run some@{
            if (extras != null) {


                if (extras.getInt("market") == 1) {
                    this.lladmin.performClick()
                    displayView(28)
                    return@some
                } else if (extras.getInt("onlinelogin") == 1) {
                    val intt = Intent(this@ServiceUserActivity, OnlineSettingsActivity::class.java)
                    this.startActivity(intt)
                } else if (extras.getString("OrderSizeAlert") == "true") {
                    this.lladmin.performClick()
                    displayView(28)
                    return@some
                }
                else if (extras.getInt("onlinelogin") == 1) {
                    this.llcash.performClick()
                    displayView(17)
                    return@some
                } else if (extras.getInt("exitys") == 1) {
                    this.llcash.performClick()
                    displayView(8)
                    return@some
                } else if (extras.getBoolean("goUrl")) {
                    this.llcash.performClick()
                    AppData.isOnlineTraceOrderEnable = true
                    displayView(0)
                    return@some
                } else if (extras.getInt("DayStart") == 1) {
                    // The day is started here without returning, so the default screen below is
                    // still displayed afterwards.
                    doStartOrEndOfDay(true, null)
                } else if (extras.getInt("goSettings") == 1) {
                    this.llcash.performClick()
                    displayView(30)
                    return@some
                } else if (extras.getInt("goStock") == 1) {
                    this.lladmin.performClick()
                    displayView(24)
                    return@some
                } else if (extras.getInt("goHelp") == 1) {
                    displayView(12)
                    return@some
                } else if (extras.getInt("customerManagement") == 1) {
                    this.llcash.performClick()
                    displayView(9)
                    return@some
                } else if (extras.getInt("mealManagement") == 1) {
                    this.lladmin.performClick()
                    displayView(21)
                    return@some
                } else if (extras.getString("Type") == "Notification_TableOrder") {
                    this.llcash.performClick()
                    displayView(11)
                    return@some
                } else if (extras.getString("Type") == "Notification_OnlineOrder") {
                    this.llcash.performClick()
                    displayView(17)
                    return@some
                } else if (extras.getString("Type") == "Notification_OnlineCashOrder") {
                    this.llcash.performClick()
                    displayView(0)
                    return@some
                } else if (extras.getInt("SUB_TYPE") == Constants.SubscriptionType.WAITER.getCode()) {
                    this.llcash.performClick()
                    // The waiter subscription replaces the flavor's cashier menu with the admin
                    // menu before view 23 is shown.
                    navigationView.getMenu().clear()
                    navigationView.inflateMenu(R.menu.menu_items_admin)
                    displayView(23)
                    return@some
                } else if (extras.getInt("SUB_TYPE") == Constants.SubscriptionType.ADMIN.getCode()) {

                    // The subscription dialog opens on top of the default screen, because this
                    // branch does not return either.
                    val builder = AlertDialog.Builder(this@ServiceUserActivity, R.style.AlertDialogTheme)

                    // Get the layout inflater
                    val inflater = layoutInflater

                    // Inflate and set the layout for the dialog
                    // Pass null as the parent view because its going in the dialog layout.
                    val inflaterView = inflater.inflate(R.layout.dialog_sub_celebration, null)
                    builder.setView(inflaterView)

                    val btnClose = inflaterView.findViewById<Button>(R.id.confirm_button)
                    btnClose.text = LoginActivity.getStringResources().getString(R.string.ok)

                    val dialog = builder.create()

                    btnClose.setOnClickListener { v ->
                        dialog.dismiss()
                    }

                    dialog.show()
                }
            }

            // This is reached when there are no extras or no branch returned. A defaultMenu of 0
            // shows view 8, and any other value shows view 11.
            if (AppData.defaultMenu == 0) {
                displayView(8)
            } else {
                displayView(11)
            }
        }


        // Every flavor except REPOS checks whether to show the vote dialog.
        if (BuildConfig.FLAVOR != Constants.FlavorType.REPOS.getDescription()) {

            VoteHelper(this).checkVoteDialogEnable()


        }

        val t2 = System.currentTimeMillis()
        // Logs the elapsed milliseconds from service lookup through screen setup.
        log.info("alice onCreate" + (t2 - t1) + "ms")

    }

    /**
     * Shows the backup and restore dialog. Each call replaces the dialog field with a new dialog.
     */
    fun adminDialog() {

        try {
            val builder = AlertDialog.Builder(this@ServiceUserActivity, R.style.AlertDialogTheme)

            // Inflate and set the layout for the dialog.
            // Pass null as the parent view because its going in the dialog layout.
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_database_ops, null)
            val btnDbRestore = view.findViewById<Button>(R.id.btnDbRestore)
            val btnDbBackup = view.findViewById<Button>(R.id.btnDbBackup)
            val btnExit = view.findViewById<Button>(R.id.btnExit)

            builder.setView(view)
            // The dialog cannot be dismissed by back or an outside touch, so it closes only
            // through the Exit button.
            builder.setCancelable(false)

            dialog = builder.create()

            btnDbRestore.setOnClickListener { v -> startActivity(Intent(this@ServiceUserActivity, RestoreUserActivity::class.java)) }
            btnDbBackup.setOnClickListener { v -> startActivity(Intent(this@ServiceUserActivity, BackupActivity::class.java)) }
            btnExit.setOnClickListener { v -> dialog.dismiss() }


            dialog.show()

        } catch (e: Throwable) {
            ServiceUserActivity.log.error("adminDialog error. " + Util.getErrorAndShowMsg(e, this))
        }

    }


    /**
     * checks is its time to congratulate or not.
     */
    fun checkCongratulationsDialog() {
        if (BuildConfig.FLAVOR == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || BuildConfig.FLAVOR == Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) {
            val milestones = listOf(5, 70, 100, 200, 500, 1000,5000) // Define the milestones
            val milestonesDev = listOf(5, 10, 20, 50) // Define the milestones
            val milestoneList = if (AppData.isDevUser) milestonesDev else milestones
            val currentOrderCount = (this.settingsService as SettingsServiceImpl).getOrderCount() // Get order count

            //save last milestone to settings table to not show dialog everytime crossing over the milestone.
            var lastMilestoneShown: Long = 0
            // A missing setting is stored as 0, so every milestone up to the order count becomes
            // eligible.
            if ((this.settingsService as SettingsServiceImpl).getValue("last_milestone_shown") == null) {
                lastMilestoneShown = 0
                (this.settingsService as SettingsServiceImpl).insertOrUpdate("last_milestone_shown", lastMilestoneShown.toString()) // Save back to settings as a String
            } else {
                lastMilestoneShown = ((this.settingsService as SettingsServiceImpl).getValue("last_milestone_shown")).toLong()
            }

            //check first cloud get is completed or not. if completed it means also not in first install.
            var lastOrderGetState = Constants.LastCloudOrderGetState.ALL_ORDER_DATA_COMPLETED.description
            if ((this.settingsService as SettingsServiceImpl).getValue("LAST_CLOUD_ORDER_GET_STATE") != null) {
                lastOrderGetState = (this.settingsService as SettingsServiceImpl).getValue("LAST_CLOUD_ORDER_GET_STATE")
            }

            // Only the first qualifying milestone is shown. Example: with 73 orders and nothing
            // stored, 5 matches first (73 ≥ 5 > 0), and 73 is then saved. After that, 5 and 70
            // never qualify again, and the next dialog comes at 100.
            for (milestone in milestoneList) {
                val milestoneLong = milestone.toLong()
                // No dialog appears while the cloud order fetch state is stored and differs from
                // ALL_ORDER_DATA_COMPLETED.
                if (currentOrderCount >= milestoneLong && milestoneLong > lastMilestoneShown && lastOrderGetState == Constants.LastCloudOrderGetState.ALL_ORDER_DATA_COMPLETED.description) {
                    // Show celebration dialog

                    val builder = AlertDialog.Builder(this@ServiceUserActivity, R.style.AlertDialogTheme)

                    // Get the layout inflater
                    val inflater = layoutInflater

                    // Inflate and set the layout for the dialog
                    // Pass null as the parent view because its going in the dialog layout.
                    val inflaterView = inflater.inflate(R.layout.dialog_congrats, null)
                    builder.setView(inflaterView)

                    //define components
                    val btnClose = inflaterView.findViewById<Button>(R.id.btn_ok)
                    val tvSubMessage = inflaterView.findViewById<TextView>(R.id.tv_sub_message)
                    val tvDurationUsage = inflaterView.findViewById<TextView>(R.id.usage_duration)
                    val tvSubscriberDuration = inflaterView.findViewById<TextView>(R.id.subscriber_duration)
                    val tvOrdersCount = inflaterView.findViewById<TextView>(R.id.order_count)
                    val tvSavedPaper: TextView = inflaterView.findViewById<TextView>(R.id.paper_saved)
                    val tvCongrats: TextView = inflaterView.findViewById<TextView>(R.id.congrats_text)

                    //calculate usage duration from the first local order id.
                    val cursor: Cursor? = AppData.dbHelper.writableDatabase
                            .rawQuery("SELECT ORDER_ID AS ID FROM ARCHIVE_ORDERS UNION ALL SELECT ID FROM ORDERS WHERE NOT EXISTS (SELECT 1 FROM ARCHIVE_ORDERS) ORDER BY id ASC LIMIT 1", null)
                    var firstOrderId = 0L
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                firstOrderId = cursor.getLong(cursor.getColumnIndexOrThrow("ID"))
                                cursor.close()
                            }
                        } catch (e: Throwable) {
                            val errorMsg = Util.getErrorMsg(e)
                            SettingsDaoImpl.logger.recordException("db error. getLastOrderId: ", errorMsg, e)
                            cursor.close()
                            throw e
                        }
                    }
                    // The order id is used directly as a millisecond timestamp. With no order
                    // found (id 0), the start is now, giving 0 days.
                    val firstOrderDate = if (firstOrderId == 0L) System.currentTimeMillis() else firstOrderId
                    // Integer division drops partial days. An id 3.5 days old gives 3, which is
                    // displayed as 4.
                    val daysBetween = ((System.currentTimeMillis() - firstOrderDate) / 86400000L).toInt()

                    // always count the days plus 1. do not zero count.
                    val secondLine = LoginActivity.getStringResources().getString(R.string.congratulation_duration)
                    // The "+" in the resource string is the placeholder for the number.
                    tvDurationUsage.text = secondLine.replace("+", (daysBetween + 1).toString())

                    val totalOrderCount = (this.settingsService as SettingsServiceImpl).getOrderCount()
                    val fourLine = LoginActivity.getStringResources().getString(R.string.congratulation_order_count)
                    tvOrdersCount.text = fourLine.replace("+", totalOrderCount.toString())


                    //average 80 gram weight for a receipt. so calculate total by multiply. 1 kg = 1000 gram.
                    val weightFloat: Double = totalOrderCount * 0.08 //result KG

                    val fivethLine = LoginActivity.getStringResources().getString(R.string.congratulation_paper_saved)
                    tvSavedPaper.text = fivethLine.replace("+", Util.FormatDecimal(weightFloat))


                    val dialog = builder.create()

                    //Manage subscription messages also put dialog.
                    val subscriptionManagementService = SubscriptionManagementService()
                    if (subscriptionManagementService.isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.getCode())) {
                        val firstActiveSubscription = subscriptionManagementService.getFirstActiveSubscription(Constants.SubscriptionType.ADMIN.getCode())
                        if (firstActiveSubscription != null) {
                            //get first active subscribe date duration for user active duration message
                            val startDate = firstActiveSubscription.purchasedDate
                            val today = Date()
                            // Calculate the difference in milliseconds
                            val diff = today.time - startDate.time
                            // Calculate the number of days
                            val subscribedDays = TimeUnit.MILLISECONDS.toDays(diff)

                            //add extra message for user subscription status
                            val line = LoginActivity.getStringResources().getString(R.string.congratulation_sub_duration)
                            // As with usage days, the subscription count starts at 1, so a
                            // purchase made today shows 1.
                            tvSubscriberDuration.text = line.replace("+", subscribedDays.inc().toString())

                            tvSubMessage.text = LoginActivity.getStringResources().getString(R.string.congratulation_sub)
                        } else {
                            tvSubMessage.text = LoginActivity.getStringResources().getString(R.string.congratulation_nosub)
                            tvSubscriberDuration.text = LoginActivity.getStringResources().getString(R.string.congratulation_nosub_duration)
                        }
                    } else {
                        tvSubMessage.text = LoginActivity.getStringResources().getString(R.string.congratulation_nosub)
                        tvSubscriberDuration.text = LoginActivity.getStringResources().getString(R.string.congratulation_nosub_duration)
                    }

                    // The view is inflated fresh for each dialog, so the prefix is added only once
                    // per dialog.
                    tvCongrats.text = "\uD83C\uDF89 " + tvCongrats.text.toString()

                    // on click listener
                    btnClose.setOnClickListener { v ->
                        dialog.dismiss()
                    }

                    dialog.show()

                    // Update the last milestone to avoid showing again
                    (this.settingsService as SettingsServiceImpl).insertOrUpdate("last_milestone_shown", currentOrderCount.toString()) // Save back to settings as a String

                    // At most one celebration dialog is shown per call.
                    break // Exit loop after showing the first matching milestone
                }
            }
        }
    }

    /**
     * Sets the day menu item to "day end" while a day is open and to "day start" otherwise. This
     * only happens when selectedTab is 1.
     */
    fun checkDayEndState() {
        try {

            if (selectedTab == 1) {
                val systemStatus: SystemStatus = this.systemStatusService.getSystemStatus()
                // A day counts as open when a start exists and either no end is recorded or the
                // start is not before the end. Example: a start after the last end means a new day
                // is running.
                if (systemStatus.startOfDay != null && (systemStatus.endOfDay == null || !systemStatus.startOfDay!!.before(systemStatus.endOfDay))) {
                    val menuDayEnd = this.navigationView.getMenu().findItem(R.id.menu_dayend)
                    // The menu item may be absent in the current menu, in which case nothing
                    // changes.
                    if (menuDayEnd != null) {
                        menuDayEnd.setTitle(LoginActivity.getStringResources().getString(R.string.menu_dayend))
                    }
                } else {
                    val menuDayEnd = this.navigationView.getMenu().findItem(R.id.menu_dayend)
                    if (menuDayEnd != null) {
                        menuDayEnd.setTitle(LoginActivity.getStringResources().getString(R.string.menu_daystart))
                    }
                }
            }
        } catch (re: ReposException) {

            re.printStackTrace()
        }
    }

companion object {

    @JvmField
    val log: Logger = LoggerFactory.getLogger(ServiceUserActivity::class.java)

}

}
