/*
 * Shows a kitchen screen with two order tabs, open and completed, in a ViewPager. It picks a
 * regular or a larger layout from the screen diagonal it computes at startup, then registers
 * itself in the AppData observer lists so sync, cloud refresh and kitchen callbacks reach it. It
 * listens for connectivity and Wi-Fi scan events through an Otto bus. Its options menu offers an
 * about page, a password dialog and a problem report. For a report, reporDialog shows
 * progressDialog, ReportThread builds the mail intent off the main thread, and handler then closes
 * the dialog and starts the intent.
 */
package com.fenmeria.activity

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.github.pwittchen.networkevents.library.BusWrapper
import com.github.pwittchen.networkevents.library.NetworkEvents
import com.github.pwittchen.networkevents.library.event.ConnectivityChanged
import com.github.pwittchen.networkevents.library.event.WifiSignalStrengthChanged
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.general.AboutFragment
import com.fenmeria.adapter.SlidingTabLayout
import com.fenmeria.cashObserver.CashRefreshObserver
import com.fenmeria.cashObserver.CashSyncObserver
import com.fenmeria.cashObserver.CloudUserRefreshObserver
import com.fenmeria.cloud.dagger.Dagger2Application
import com.fenmeria.cloud.repositories.CloudUserSyncRepository
import com.fenmeria.cloud.services.RemoteUserGetDataControllerService
import com.fenmeria.cloud.services.RemoteUserSyncService
import com.fenmeria.kitchenObserver.KitchenObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.ReposException
import com.fenmeria.model.User
import com.fenmeria.services.MealService
import com.fenmeria.services.OrderService
import com.fenmeria.services.ReportProblemService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.ReviewRating
import com.fenmeria.util.Util
import com.reposkitchen.R
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

import java.util.Locale

import javax.inject.Inject

import kotlin.math.sqrt

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Implements four observer interfaces. onCreate adds this instance to the cash refresh, cash sync
 * and kitchen observer lists in AppData, and onDestroy removes it from those three lists and from
 * the cloud user refresh list.
 */
class KitchenActivity : FragmentActivity(), CashSyncObserver, CashRefreshObserver, CloudUserRefreshObserver, KitchenObserver {
    /**
     * Tab descriptors filled in onCreate. The pager adapter and the tab colorizer both index this
     * list by page position, so its order and size decide the pages shown.
     */
    val mTabs: MutableList<KitchenSlidingTabColorFragment.SamplePagerItem> = ArrayList()


    /**
     * Both are assigned inside a try block in onCreate. If that block throws, they stay
     * uninitialized, and onDataChangedFromSync would throw on first access. onDataChangedFromSync
     * replaces the adapter after each finished sync.
     */
    lateinit var mViewPager: ViewPager
    lateinit var adapter: KitchenFragmentPagerAdapter
    /**
     * Written by ReportThread on its background thread and read by handler on the main thread once
     * message 1 arrives.
     */
    var mailIntent: Intent? = null
    /**
     * Created during activity construction on the main thread, so the no-argument Handler binds to
     * the main Looper and handleMessage runs on the UI thread. ReportThread sends it message 1.
     */
    val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // report finished: close the progress dialog and open the mail app
            when (msg.what) {
                // 1 is the only code handled; any other message is ignored.
                1 -> {

                    // reporDialog assigns progressDialog before it starts ReportThread, so the
                    // dialog is initialized by the time this message arrives.
                    progressDialog.dismiss()
                    // Copied into a local val so the null check holds even if the property changes
                    // before startActivity.
                    val intent = mailIntent
                    if (intent != null) {
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // ActivityNotFoundException means no installed app handles the mail
                            // intent. The failure action is posted to the UI thread and the
                            // exception message is logged.
                            runOnUiThread(MailIntentFailureAction(this@KitchenActivity))
                            log.error(e.message)
                        }
                    }
                }
            }
        }
    }

    @Inject
    lateinit var userService: UserService
    @Inject
    lateinit var settingsService: SettingsService
    @Inject
    lateinit var mealService: MealService
    @Inject
    lateinit var orderService: OrderService
    @Inject
    lateinit var tableService: TableService
    /**
     * Assigned only when the report dialog's confirm button is pressed.
     * onDataChangedFromCloudRefresh therefore checks isInitialized before touching it.
     */
    lateinit var progressDialog: ProgressDialog
    lateinit var imgState: ImageView
    /**
     * Refreshed from userService each time onCreateOptionsMenu or showChangePasswordDialog runs.
     * Its password decides between set-password and change-password wording.
     */
    var usercurrent: User? = null

    /**
     * Both are created by registerAction during onCreate. onStart and onStop use them, so
     * registerAction must run first.
     */
    lateinit var busWrapper: BusWrapper
    lateinit var networkEvents: NetworkEvents


    private fun registerAction() {
        // register connectivity change event (and also receive current connectivity status)
        val bus = Bus()
        busWrapper = object : BusWrapper {
            override fun register(`object`: Any) {
                bus.register(`object`)
            }

            override fun unregister(`object`: Any) {
                bus.unregister(`object`)
            }

            override fun post(`object`: Any) {
                bus.post(`object`)
            }
        }
        networkEvents = NetworkEvents(applicationContext, busWrapper)
        networkEvents.enableInternetCheck()
    }

    /**
     * Does not call super, so the activity is not simply finished. If the fragment in
     * android.R.id.content, where displayView puts the about page, implements IOnBackPressed, a
     * new KitchenActivity is started. Otherwise LoginActivity is opened.
     */
    override fun onBackPressed() {
        val i: Intent
        val currentFragment = supportFragmentManager.findFragmentById(android.R.id.content)
        if (currentFragment is IOnBackPressed) {
            i = Intent(applicationContext, KitchenActivity::class.java)
        } else {
            i = Intent(applicationContext, LoginActivity::class.java)
        }
        startActivity(i)
    }

    /**
     * The order of steps matters. The services are assigned before anything uses them, the layout
     * is chosen before any findViewById, the tabs are filled before the pager adapter reads them,
     * and registerAction runs before onStart. Each actionBar!! throws if the theme provides no
     * action bar.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar!!.setHomeButtonEnabled(true)
        actionBar!!.setDisplayShowHomeEnabled(true)
        actionBar!!.setIcon(R.drawable.kitchen)
        actionBar!!.setTitle(LoginActivity.getStringResources().getString(R.string.kitchenorders))

        // fill with data
        orderService = AppData.dagger2Application.component.orderService
        mealService = AppData.dagger2Application.component.mealService
        tableService = AppData.dagger2Application.component.tableService
        userService = AppData.dagger2Application.component.userService
        settingsService = AppData.dagger2Application.component.settingsService
        // Stays 0.0 if any measurement below throws, and that 0.0 is then stored in
        // AppData.screenSize and compared with the limit.
        var screen = 0.0
        try {
            val metrics = DisplayMetrics()
            val dm = resources.displayMetrics
            windowManager.defaultDisplay.getMetrics(metrics)
            val widthPixels = dm.widthPixels
            val heightPixels = metrics.heightPixels
            val mDisplay = windowManager.defaultDisplay
            val realMetrics = DisplayMetrics()
            mDisplay.getRealMetrics(realMetrics)
            val realHeight = realMetrics.heightPixels
            // the height hidden by system bars is added to the height
            val hiddenHeight = if (heightPixels < realHeight) realHeight - heightPixels else 0
            val dpiX = dm.xdpi
            val dpiY = dm.ydpi
            val real = widthPixels
            val widthDpi = dpiX
            // Converts pixels to inches on each axis and combines them with Pythagoras. For
            // example, 1200 px wide at 240 dpi gives 5.0 in, and (1800 + 120) px high at 240 dpi
            // gives 8.0 in, so the diagonal is sqrt(25 + 64), about 9.43 in.
            val widthInches = real / widthDpi
            val heightInches = (dm.heightPixels + hiddenHeight) / dpiY
            screen = sqrt(Math.pow(widthInches.toDouble(), 2.0) + Math.pow(heightInches.toDouble(), 2.0))
        } catch (ignored: Throwable) {
        }

        // The stored size is read again by every dialog in this class. Below
        // AppData.screenSizeLimit they inflate the regular layouts, and otherwise the _big
        // variants.
        AppData.screenSize = screen
        if (AppData.screenSize < AppData.screenSizeLimit) {
            setContentView(R.layout.kitchen_activity_layout_tablet)
            // kitchenOrderCardSize is written only on this branch; on the other branch it keeps
            // whatever value AppData already holds.
            AppData.kitchenOrderCardSize = 1
        } else {
            setContentView(R.layout.kitchen_activity_layout)
        }

        CloudUserSyncRepository(this)
        // Calling clear() before add() leaves this activity as the only entry in the list, so an
        // earlier instance stops receiving these callbacks.
        AppData.mCashRefreshObservers.clear()
        AppData.mCashRefreshObservers.add(this)

        CloudUserSyncRepository(this)
        AppData.mCashSyncObservers.clear()
        AppData.mCashSyncObservers.add(this)

        val remoteUserGetDataControllerService = RemoteUserGetDataControllerService()
        remoteUserGetDataControllerService.registerObserver(this)


        //Populate Tabs
        try {
            // The insertion order fixes the tab positions: open orders is position 0 and completed
            // orders is position 1. getItem passes these indices on to
            // KitchenSamplePagerItem.newInstance.
            val waiterNames: MutableList<String> = ArrayList()
            waiterNames.add(LoginActivity.getStringResources().getString(R.string.openorders))
            waiterNames.add(LoginActivity.getStringResources().getString(R.string.completedorders))
            for (waiter in waiterNames) {
                mTabs.add(KitchenSlidingTabColorFragment.SamplePagerItem(waiter, Color.rgb(13, 95, 145), Color.WHITE))
            }
        } catch (t: Throwable) {
            log.error("onCreate error. " + Util.getErrorAndShowMsg(t, this@KitchenActivity))
        }

        val llTableSize = findViewById<LinearLayout>(R.id.llTableSize)
        val btnTableSize = findViewById<ImageButton>(R.id.imgBtnTableSize)
        imgState = findViewById(R.id.imgState)

        val llOffline = findViewById<LinearLayout>(R.id.llOffline)

        val txtOfflineMessage = findViewById<TextView>(R.id.txtOfflineMessage)
        val btnOfflineInfo = findViewById<ImageButton>(R.id.imgBtnOfflineInfo)

        llTableSize.setOnClickListener(TableSizeClickListener(this))

        btnTableSize.setOnClickListener(TableSizeButtonListener(llTableSize))

        // Any failure while wiring the pager or the tabs is logged and shown, and the rest of
        // onCreate still runs.
        try {
            mViewPager = findViewById(R.id.view_pager_active_orders)
            adapter = KitchenFragmentPagerAdapter(supportFragmentManager)
            mViewPager.adapter = adapter
            mViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float,
                                            positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                }
            })
            val mSlidingTabLayout = findViewById<SlidingTabLayout>(R.id.sliding_tabs_active_orders)
            mSlidingTabLayout.setViewPager(mViewPager)
            // The colorizer looks up colors by position in mTabs, so it relies on mTabs having at
            // least as many entries as the adapter reports pages.
            mSlidingTabLayout.setCustomTabColorizer(object : SlidingTabLayout.TabColorizer {
                override fun getIndicatorColor(position: Int): Int {
                    return mTabs[position].mIndicatorColor
                }

                override fun getDividerColor(position: Int): Int {
                    return mTabs[position].mDividerColor
                }

            })
        } catch (t: Throwable) {
            //tabları yükleme hatası.

            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(t, this@KitchenActivity))
        }

        val samplePagerItem = KitchenSamplePagerItem()
        // Registers this instance as the only kitchen observer, in the same clear-then-add way as
        // the cash observer lists above.
        AppData.mKitchenObservers.clear()
        AppData.mKitchenObservers.add(this)
        val adapter = KitchenOrdersDisplayAdapter(orderService, mealService)
        AppData.mKitchenObservers.clear()
        AppData.mKitchenObservers.add(this)


        // Must run before onStart, which registers busWrapper and networkEvents.
        registerAction()
        val reviewRating = ReviewRating(this)
        reviewRating.checkForRating()
    }


    /**
     * Scans the running services and compares class names, returning true at the first match. On
     * newer Android versions getRunningServices reports only the caller's own services, which
     * covers RemoteUserSyncService.
     */
    fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * If AppData.user is null, it is restored from the LAST_USERNAME setting. The user is then
     * reloaded from userService so the password state is current. Any exception is logged and
     * shown, and the method still returns true, so the menu is displayed.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        actionBar!!.setBackgroundDrawable(LoginActivity.getStringResources().getDrawable(R.drawable.background, Dagger2Application.get().theme))
        try {
            val inflater = menuInflater
            inflater.inflate(R.menu.kitchen, menu)
            if (AppData.user == null) {
                val userName = settingsService.getValue("LAST_USERNAME")
                AppData.user = userService.getUser(userName)
            }
            // If AppData.user is still null after the lookup, reading username throws, and the
            // catch below handles it.
            val userDynamic = userService.getUser(AppData.user.username)
            usercurrent = userDynamic
            if (usercurrent != null) {
                // menu.getItem(1) relies on position 1 of R.menu.kitchen being the password entry.
                // An empty stored password shows the set-password title, and any other password
                // shows the change-password title.
                if (usercurrent!!.password.equals("")) {
                    menu.getItem(1).title = LoginActivity.getStringResources().getString(R.string.SetPassword)
                } else {
                    menu.getItem(1).title = LoginActivity.getStringResources().getString(R.string.ChangePassword)
                }
            }

            //returns the layout holding the account image
            val v = setAccountIcon()
            //setActionView allows any view in the action bar
            menu.add(Menu.FLAG_APPEND_TO_GROUP, Menu.NONE, Menu.NONE, null).setActionView(v).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        } catch (t: Throwable) {
            log.error("onCreateOptionsMenu error. " + Util.getErrorAndShowMsg(t, this@KitchenActivity))
        }

        return true
    }

    /**
     * Otto delivers this on the thread that posted it. The status is kept as text in
     * AppData.connectivityStatus, and the current Wi-Fi IP is formatted only for the log line.
     */
    @Subscribe
    fun onEvent(connectivityChanged: ConnectivityChanged) {
        AppData.connectivityStatus = connectivityChanged.connectivityStatus.toString()
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val ipAddress = wifiManager.connectionInfo.ipAddress
        val ip = android.text.format.Formatter.formatIpAddress(ipAddress)

        log.info("connectivityStatus - >" + AppData.connectivityStatus + " IP Adress -> " + ip)

    }

    /**
     * Each SSID is stored with a trailing newline and the list is turned into text with toString.
     * For example, networks A and B give "[A\n, B\n]".
     */
    @Subscribe
    fun onEvent(wifiSignalStrengthChanged: WifiSignalStrengthChanged?) {
        val accessPoints = ArrayList<String>()
        for (result in wifiSignalStrengthChanged!!.wifiScanResults) {
            accessPoints.add(result.SSID + "\n")
        }
        AppData.accessPoints = accessPoints.toString()
        log.info("accessPoints - >" + AppData.accessPoints)
    }

    /**
     * Handles three kinds of action. The first if is separate from the else-if chain below, but a
     * VersionError_ action never equals either of the later strings.
     */
    override fun onDataChangedFromService(action: String?) {
        if (action!!.contains("VersionError_")) {
            // Splitting on the marker and taking ss[1] gives the remote version. For example,
            // "VersionError_2.0" splits into ["", "2.0"], so YY becomes "2.0". XX is replaced with
            // a fixed app version string.
            val ss = action.split("VersionError_")
            val message = LoginActivity.getStringResources().getString(R.string.versionconflict2).replace("XX", "v1.02.36").replace("YY", ss[1])


            // This branch reads isAlerted but does not set it, so each VersionError_ action opens
            // a new dialog until one of the other two branches sets the flag.
            if (!isAlerted) {
                val alert: AlertDialog.Builder = AlertDialog.Builder(this@KitchenActivity, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                val view: View
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    view = layoutInflater.inflate(R.layout.dialog_1button, null)
                } else {
                    view = layoutInflater.inflate(R.layout.dialog_1button_big, null)
                }

                alert.setView(view)
                val txtMessage = view.findViewById<TextView>(R.id.txtMessage)
                val btn = view.findViewById<Button>(R.id.confirm_button)
                btn.text = LoginActivity.getStringResources().getString(R.string.ok)
                txtMessage.text = message
                val ad: AlertDialog = alert.create()
                btn.setOnClickListener(VersionErrorDismissListener())
                ad.show()
            }

        }

        // Once this branch or the CurrentUserSync branch sets isAlerted, later calls skip all
        // three dialogs unless something resets the flag.
        if (action == "CloudVersionError") {
            if (!isAlerted) {
                val alert: AlertDialog.Builder = AlertDialog.Builder(this@KitchenActivity, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                val view: View
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    view = layoutInflater.inflate(R.layout.dialog_1button, null)
                } else {
                    view = layoutInflater.inflate(R.layout.dialog_1button_big, null)
                }

                alert.setView(view)
                val txtMessage = view.findViewById<TextView>(R.id.txtMessage)
                val btn = view.findViewById<Button>(R.id.confirm_button)
                btn.text = LoginActivity.getStringResources().getString(R.string.ok)
                txtMessage.setText(LoginActivity.getStringResources().getString(R.string.versionconflictcloud))
                val ad: AlertDialog = alert.create()
                btn.setOnClickListener(CloudVersionDismissListener(ad))
                isAlerted = true
                // Showing a dialog window for a finishing activity can fail, so this dialog is
                // skipped in that case.
                if (!isFinishing) {
                    ad.show()
                }
            }
        } else if (action == "CurrentUserSync") {
            if (!isAlerted) {
                val alert: AlertDialog.Builder = AlertDialog.Builder(this@KitchenActivity, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                val view: View
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    view = layoutInflater.inflate(R.layout.dialog_1button, null)
                } else {
                    view = layoutInflater.inflate(R.layout.dialog_1button_big, null)
                }

                alert.setView(view)
                val txtMessage = view.findViewById<TextView>(R.id.txtMessage)
                val btn = view.findViewById<Button>(R.id.confirm_button)
                btn.text = LoginActivity.getStringResources().getString(R.string.ok)
                txtMessage.setText(LoginActivity.getStringResources().getString(R.string.currentUserSyncError))
                val ad: AlertDialog = alert.create()
                btn.setOnClickListener(CurrentUserSyncDismissListener())
                isAlerted = true
                ad.show()
            }
        }
    }

    /**
     * Steps "1" to "14" only change the progress text and are skipped while progressDialog is
     * unassigned. Unknown actions are ignored.
     */
    override fun onDataChangedFromCloudRefresh(action: String?) {
        // A version conflict closes any visible progress dialog before showing the alert.
        // Execution then continues, and the action matches none of the equality checks below.
        if (action!!.contains("VersionError_")) {
            val ss = action.split("VersionError_")
            val message = LoginActivity.getStringResources().getString(R.string.versionconflict2).replace("XX", "v1.02.36").replace("YY", ss[1])
            if (::progressDialog.isInitialized && progressDialog.isShowing) progressDialog.dismiss()
            GuiUtil.showAlert(this, message, false)

        }

        // DONE and UpdateError must pass this guard even without a progress dialog, because they
        // do more than update text and check isInitialized themselves.
        if (!::progressDialog.isInitialized && action != "DONE" && action != "UpdateError") return

        if (action == "1") {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncMeals))
        } else if (action == "2") {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncMealCateg))
        } else if (action == "3") {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncPropData))
        } else if (action == "4") {
            // For steps 4 to 9, the text depends on which FlavorType description equals "kitchen".
            // If neither matches, the message is left unchanged.
            if ("kitchen" == Constants.FlavorType.WAITER.description) {
                progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncpaymenttypes))
            } else if ("kitchen" == Constants.FlavorType.KITCHEN.description) {
                progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncTables))
            }

        } else if (action == "5") {
            if ("kitchen" == Constants.FlavorType.WAITER.description) {
                progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncCustomers))
            } else if ("kitchen" == Constants.FlavorType.KITCHEN.description) {
                progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncTableCat))
            }

        } else if (action == "6") {
            if ("kitchen" == Constants.FlavorType.WAITER.description) {
                progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncTables))
            } else if ("kitchen" == Constants.FlavorType.KITCHEN.description) {
                progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncUserAuth))
            }

        } else if (action == "7") {
            if ("kitchen" == Constants.FlavorType.WAITER.description) {
                progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncTableCat))
            } else if ("kitchen" == Constants.FlavorType.KITCHEN.description) {
                progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncRestData))
            }

        } else if (action == "8") {
            if ("kitchen" == Constants.FlavorType.WAITER.description) {
                progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncUserAuth))
            } else if ("kitchen" == Constants.FlavorType.KITCHEN.description) {
                progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncUsers))
            }

        } else if (action == "9") {
            if ("kitchen" == Constants.FlavorType.WAITER.description) {
                progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncRestData))
            } else if ("kitchen" == Constants.FlavorType.KITCHEN.description) {
                progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncRestData))
            }

        } else if (action == "10") {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncRezervation))
        } else if (action == "11") {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncUsers))
        } else if (action == "12") {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        } else if (action == "13") {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        } else if (action == "14") {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        } else if (action == "DONE") {
            if (::progressDialog.isInitialized && progressDialog.isShowing)
                progressDialog.dismiss()

            settingsService.insertOrUpdate("lastCloudVersion", AppData.lastCloudVersion)

            // From Android O onward, a background start must use startForegroundService. Older
            // versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!isMyServiceRunning(RemoteUserSyncService::class.java)) {
                    startForegroundService(Intent(this, RemoteUserSyncService::class.java))
                }
            } else {
                if (!isMyServiceRunning(RemoteUserSyncService::class.java)) {
                    startService(Intent(this, RemoteUserSyncService::class.java))
                }
            }
            startActivity(Intent(this, LoginActivity::class.java))
        } else if (action == "UpdateError") {

            if (::progressDialog.isInitialized && progressDialog.isShowing)
                progressDialog.dismiss()

            // The alert is shown with its last argument false. This branch is the failure
            // counterpart of DONE, and no service is started and LoginActivity is not opened.
            GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.cloudDBError), false)
        }
    }

    /**
     * After "updateEnded", a brand new adapter is set, so the pager rebuilds every page from mTabs
     * with fresh data.
     */
    override fun onDataChangedFromSync(action: String?) {
        log.info("onDataChangedFromSync action -> $action")
        if (action == "updateEnded") {
            log.info("deniz updateEnded")
            adapter = KitchenFragmentPagerAdapter(supportFragmentManager)
            mViewPager.adapter = adapter
        }
    }

    /**
     * The bus registration comes first so that the current-status event sent when NetworkEvents
     * registers already has a subscriber.
     */
    override fun onStart() {
        super.onStart()
        busWrapper.register(this)
        // start receiving network connectivity events
        networkEvents.register()
    }

    /**
     * Unregisters in the reverse order of onStart, and super.onStop runs last.
     */
    override fun onStop() {
        busWrapper.unregister(this)
        // stop receiving network connectivity events
        networkEvents.unregister()
        super.onStop()
    }

    /**
     * remove(this) takes out only this instance, so a newer KitchenActivity that registered in the
     * meantime keeps its entries.
     */
    override fun onDestroy() {
        AppData.mCashRefreshObservers.remove(this)
        AppData.mCashSyncObservers.remove(this)
        AppData.mKitchenObservers.remove(this)
        AppData.mCloudUserRefreshObservers.remove(this)
        super.onDestroy()
    }

    /**
     * Builds the view for the always-visible account action. Without a signed-in Firebase user, it
     * returns the empty padded layout. The sizes are raw pixels: an 80 by 80 card with radius 40,
     * half its side, makes the picture round.
     */
    fun setAccountIcon(): View {
        //in this layout, we are placing the image of the user.
        //simple layout codes
        val linearLayout = LinearLayout(this)
        val linearParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        linearLayout.layoutParams = linearParams
        linearLayout.setGravity(Gravity.CENTER)
        linearLayout.setPadding(0, 0, 30, 0)
        linearLayout.orientation = LinearLayout.VERTICAL
        //firebase
        val auth = FirebaseAuth.getInstance()
        //get current user
        val firebaseUser = auth.currentUser
        if (firebaseUser != null) {
            //card view to make rounded image with shadow to look bit stylish.
            val cardView = CardView(this)
            cardView.radius = 40f
            val params = LinearLayout.LayoutParams(80, 80)
            cardView.layoutParams = params
            cardView.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            cardView.cardElevation = 0f
            val imageView = ImageView(this)
            imageView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP

            // The placeholder is set before Glide starts, so it stays visible until the photo
            // loads or when there is no photo URL.
            imageView.setImageResource(R.drawable.customer_profile_image)

            if (firebaseUser.photoUrl != null) {
                Glide.with(this).load(firebaseUser.photoUrl.toString()).into(imageView)
            } else {
                imageView.setImageResource(R.drawable.customer_profile_image)
            }
            cardView.setOnClickListener(ProfileClickListener())
            imageView.setOnClickListener(ProfileImageClickListener(cardView))
            //add image to carview
            cardView.addView(imageView)
            //add carview to layout

            linearLayout.addView(cardView)
        }
        return linearLayout

    }

    /**
     * Id 3 opens AboutFragment, and id 1 opens the password dialog without a fragment, so that
     * case returns at the null check. Any other id does nothing.
     */
    fun displayView(viewId: Int) {
        var fragment: Fragment? = null

        when (viewId) {
            3 -> try {
                fragmentPos = 3
                fragment = AboutFragment()
                actionBar!!.setIcon(R.drawable.aboutmenu)
            } catch (t: Throwable) {
                log.error("displayView error. " + Util.getErrorAndShowMsg(t, this@KitchenActivity))
                return
            }

            1 -> try {
                showChangePasswordDialog()
            } catch (t: Throwable) {
                log.error("displayView error. " + Util.getErrorAndShowMsg(t, this@KitchenActivity))
                return
            }

        }
        if (fragment == null)
            return
        try {
            // replace the content with the selected fragment and update the title
            try {
                val fragmentManager = supportFragmentManager
                val ft: FragmentTransaction = fragmentManager.beginTransaction()
                // Replacing android.R.id.content puts the fragment over the whole activity layout,
                // and onBackPressed inspects this same container.
                ft.replace(android.R.id.content, fragment!!)
                ft.commit()
                // fragmentPos lives in the companion object, so its value is shared by every
                // instance of this activity.
                if (fragmentPos == 3) {
                    var value: String? = LoginActivity.getStringResources().getString(R.string.Option_About)
                    actionBar!!.setTitle(value)
                }
            } catch (t: Throwable) {
                log.error("onCreateView error. " + Util.getErrorAndShowMsg(t, this@KitchenActivity))
            }

        } catch (t: Throwable) {
            log.error("displayView error. " + Util.getErrorAndShowMsg(t, this@KitchenActivity))
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val mi = ActivityManager.MemoryInfo()
        val activityManager = getSystemService(Activity.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        // Shifting right by 20 divides by 1,048,576 to get MiB. For example, 3,221,225,472 free
        // bytes logs 3072.0.
        val availableMegs = (mi.availMem shr 20).toDouble()

        // Immersive mode is applied again on each menu selection when enabled, since opening the
        // menu can bring the system bars back.
        if(AppData.isImmerseModeEnable) {
            GuiUtil.enableImmerseMode(findViewById<View>(android.R.id.content).rootView)
        }

        log.info("Bellek Durumu $availableMegs")
        try {


            val itemId = item.itemId
            when (itemId) {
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
                    reporDialog()
                    return true
                }

                else -> {
                    // If we got here, the user's action was not recognized.
                    // Invoke the superclass to handle it.
                    log.error("UNHANDELED itemId($itemId)")
                    // Ids not listed, including the home/up button enabled in onCreate, go to the
                    // framework's default handling.
                    return super.onOptionsItemSelected(item)
                }
            }
        } catch (t: Throwable) {
            log.error("onOptionsItemSelected error. " + Util.getErrorAndShowMsg(t, this@KitchenActivity))
            // Any exception raised while handling the item is logged and shown, and false reports
            // the item as unhandled.
            return false
        }
    }

    /**
     * Builds the problem report dialog. The confirm button assembles the message, closes the
     * dialog, shows progressDialog and starts ReportThread.
     */
    fun reporDialog() {
        val alert: AlertDialog.Builder = AlertDialog.Builder(this@KitchenActivity, R.style.AlertDialogTheme)

        val view: View
        if (AppData.screenSize < AppData.screenSizeLimit) {
            view = layoutInflater.inflate(R.layout.dialog_reportproblem, null)
        } else {
            view = layoutInflater.inflate(R.layout.dialog_reportproblem_big, null)
        }
        alert.setView(view)
        val txtHeader = view.findViewById<TextView>(R.id.txtMessage)
        val txtKvkk = view.findViewById<TextView>(R.id.txtKvk) as TextView
        val btn = view.findViewById<Button>(R.id.confirm_button)
        val cbx = view.findViewById<CheckBox>(R.id.cbxkvkk) as CheckBox
        val txterror = view.findViewById<EditText>(R.id.txterror)
        val radiomail = view.findViewById<RadioGroup>(R.id.radiomail)
        val btncancel = view.findViewById<Button>(R.id.btncancel)

        // A one-element array shared by the radio and confirm listeners. 0 means problem and 1
        // means suggestion, and it starts at 0 when nothing is picked.
        val select = intArrayOf(0)
        btn.text = LoginActivity.getStringResources().getString(R.string.ok)
        btncancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
        txtHeader.text = LoginActivity.getStringResources().getString(R.string.reporterrortitle)
        val ad = alert.create()
        // Not cancelable, so the dialog closes only through its confirm or cancel button.
        ad.setCancelable(false)
        // LinkMovementMethod makes the anchor built by Html.fromHtml clickable. The device
        // language code is added as a query parameter.
        txtKvkk.movementMethod = LinkMovementMethod.getInstance()
        txtKvkk.text = Html.fromHtml("<a href=http://vendor.example/kvkk-aydinlatma-metni?lang=" + Locale.getDefault().language + ">" + LoginActivity.getStringResources().getString(R.string.kvkktext2) + "<a>") as Spannable

        // parseBoolean yields true only for "true" in any letter case, so a missing setting keeps
        // the confirm button disabled and half transparent.
        AppData.isKvkkAccepted = java.lang.Boolean.parseBoolean(settingsService.getValue("IS_KVKK_ACCEPTED"))

        if (AppData.isKvkkAccepted) {
            cbx.isChecked = true
            btn.isEnabled = true
            btn.alpha = 1f
        } else {
            cbx.isChecked = false
            btn.isEnabled = false
            btn.alpha = .5f
        }

        cbx.setOnCheckedChangeListener(KvkkCheckedListener(btn))

        radiomail.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
                if (i == R.id.rbtnproblem) {
                    select[0] = 0
                } else if (i == R.id.rbtnsuggest) {
                    select[0] = 1
                }
            }
        }
        )

        btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(currentView: View) {
                try {
                    var message: String? = null
                    if (select[0] == 0) {
                        // Only text longer than 10 characters is sent. For example, 11 characters
                        // are kept as typed, while 10 are replaced by the warningLength2 text.
                        if (txterror.text.length > 10) {
                            message = txterror.text.toString()
                        } else {
                            message = getString(R.string.warningLength2)
                        }

                    } else if (select[0] == 1) {
                        if (txterror.text.length > 10) {
                            message = txterror.text.toString()
                        } else {
                            message = getString(R.string.warningLength2)
                        }
                    }
                    // Starts with the username, or "No user", and appends ", " and AppData.userIps
                    // when that text is not null or empty.
                    val sbIps = StringBuilder()

                    if (AppData.user != null) {
                        sbIps.append(AppData.user.username)
                    } else {
                        sbIps.append("No user")
                    }
                    if (!AppData.userIps.isNullOrEmpty()) {
                        sbIps.append(" , ${AppData.userIps}")
                    }

                    // The raw string is not trimmed, so the indentation before each line becomes
                    // part of the report text.
                    val finalMsg = """
                        ----------Message----------
                        $message
                        ----------UserIps----------
                        $sbIps
                        ${AppData.getSystemHealtInfo()}"""

                    // Captures whichever view has focus before the dialog is dismissed, and
                    // ReportThread passes it to reportProblem.
                    val currentView = this@KitchenActivity.currentFocus

                    ad.dismiss()
                    // Assigned here, before the thread starts, so handler's dismiss finds it
                    // initialized.
                    progressDialog = ProgressDialog.show(this@KitchenActivity, "Please wait...",
                            "Ereport data...", true)

                    val t = ReportThread(currentView, finalMsg)
                    t.start()

                } catch (e: ArrayIndexOutOfBoundsException) {
                    e.printStackTrace()
                }

            }
        })

        btncancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(currentView: View) {
                try {
                    ad.dismiss()
                } catch (e: ArrayIndexOutOfBoundsException) {
                    e.printStackTrace()
                }

            }
        })

        ad.show()
    }


    /**
     * Runs off the main thread. It sets AppData.databasePath for the database name of the current
     * flavor, lets ReportProblemService build the mail intent, and then signals handler.
     */
    private inner class ReportThread(private val currentView: View?, private val finalMsg: String) : Thread() {

        override fun run() {
            val rpro = ReportProblemService()
            var absulutePath = ""
            // Each flavor group maps to one database name from Constants.Database_Name, and the
            // resolved path is stored for the report service.
            if ("kitchen" == Constants.FlavorType.REPOS.description ||
                    "kitchen" == Constants.FlavorType.REPOS_PLAY_STORE.description ||
                    "kitchen" == Constants.FlavorType.WAITER.description ||
                    "kitchen" == Constants.FlavorType.KITCHEN.description) {
                absulutePath = Constants.Database_Name.REPOS.description
            } else if ("kitchen" == Constants.FlavorType.BUPOS.description ||
                    "kitchen" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                absulutePath = Constants.Database_Name.MARKETPOS.description
            }

            AppData.databasePath = getDatabasePath(absulutePath)

            // mailIntent is cleared first, so if reportProblem throws ReposException the
            // handler sees null and only closes the progress dialog.
            mailIntent = null
            try {
                mailIntent = rpro.reportProblem(currentView, finalMsg)
            } catch (e: ReposException) {
                e.printStackTrace()
                runOnUiThread { log.error("reportProblem error. " + Util.getErrorAndShowMsg(e, this@KitchenActivity)) }
            }

            // Sent after both success and failure, so the progress dialog always closes.
            handler.sendEmptyMessage(1)
        }
    }

    /**
     * If the user lookup returns null, usercurrent!! throws, and the catch below logs and shows
     * the error. Each dialog button gets its own listener, and all three receive the AlertDialog
     * so they can close it.
     */
    fun showChangePasswordDialog() {
        val mi = ActivityManager.MemoryInfo()
        val activityManager = getSystemService(Activity.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        val availableMegs = (mi.availMem shr 20).toDouble()

        log.info("Bellek Durumu $availableMegs")
        try {
            val alert: AlertDialog.Builder = AlertDialog.Builder(this@KitchenActivity, R.style.AlertDialogTheme)
            val view: View
            if (AppData.screenSize < AppData.screenSizeLimit) {
                view = layoutInflater.inflate(R.layout.dialog_change_password_material, null)
            } else {
                view = layoutInflater.inflate(R.layout.dialog_change_password_material_big, null)
            }
            val llCurrentPass = view.findViewById<LinearLayout>(R.id.llCurrentPass)
            val CurrentPassword = view.findViewById<EditText>(R.id.txtCurrentPassword)
            val tvNewPass1 = view.findViewById<TextView>(R.id.tvNewPassword)
            val tvNewPass2 = view.findViewById<TextView>(R.id.tvNewPassword2)
            val NewPassword1 = view.findViewById<EditText>(R.id.txtNewPassword)
            val NewPassword2 = view.findViewById<EditText>(R.id.txtNewPassword2)
            val btn = view.findViewById<Button>(R.id.confirm_button)
            val btnCancel = view.findViewById<Button>(R.id.cancel_button)
            val btnMiddle = view.findViewById<Button>(R.id.btnmidle)
            btn.text = LoginActivity.getStringResources().getString(R.string.ok)
            btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
            btnMiddle.text = LoginActivity.getStringResources().getString(R.string.reset)
            val txtMessage = view.findViewById<TextView>(R.id.txtMessage)
            alert.setView(view)
            usercurrent = userService.getUser(AppData.user.username)
            // An empty stored password means set-password mode. The current-password row is
            // removed with GONE, and the reset button is hidden with INVISIBLE, which keeps its
            // space in the row.
            if (usercurrent!!.password.equals("")) {
                llCurrentPass.visibility = View.GONE
                txtMessage.text = LoginActivity.getStringResources().getString(R.string.SetPassword)
                tvNewPass1.text = LoginActivity.getStringResources().getString(R.string.Hint_New_Password)
                tvNewPass2.text = LoginActivity.getStringResources().getString(R.string.Hint_New_Password_Repeat)
                btnMiddle.visibility = View.INVISIBLE
            } else {
                llCurrentPass.visibility = View.VISIBLE
                txtMessage.text = LoginActivity.getStringResources().getString(R.string.ChangePassword)
                btnMiddle.visibility = View.VISIBLE
            }

            // Not cancelable, so the user must use one of the three buttons to close it.
            alert.setCancelable(false)
            val ad: AlertDialog = alert.create()
            btn.setOnClickListener(ChangePasswordListener(CurrentPassword, NewPassword1, NewPassword2, ad))
            btnMiddle.setOnClickListener(ResetPasswordListener(ad))
            btnCancel.setOnClickListener(ChangePasswordCancelListener(ad))
            ad.show()
        } catch (t: Throwable) {
            log.error("showChangePasswordDialog error. " + Util.getErrorAndShowMsg(t, this@KitchenActivity))
            return
        }

    }

    /**
     * log is shared by every instance, and by KitchenFragmentPagerAdapter through the enclosing
     * class. fragmentPos keeps the last page chosen in displayView.
     */
    companion object {

        @JvmField
        val log: Logger = LoggerFactory.getLogger(KitchenActivity::class.java)
        @JvmField
        var fragmentPos: Int = 0
    }

    /**
     * An inner class so it can read mTabs and report errors through this activity.
     * FragmentStatePagerAdapter keeps the saved state of pages rather than the fragments
     * themselves.
     */
    inner class KitchenFragmentPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getPageTitle(position: Int): CharSequence? {
            try {
                return mTabs[position].mTitle.toString()
            } catch (t: Throwable) {
                log.error("YemekSecFragmentPagerAdapter getPageTitle error. " + Util.getErrorAndShowMsg(t, this@KitchenActivity))
                return null
            }

        }

        /**
         * Returns 2 after a normal onCreate, one page per entry added to mTabs.
         */
        override fun getCount(): Int {
            try {
                return mTabs.size
            } catch (t: Throwable) {
                log.error("KitchenFragmentPagerAdapter getCount error. " + Util.getErrorAndShowMsg(t, this@KitchenActivity))
                return 0
            }

        }

        /**
         * Returns an empty page when creating the page fails; the error is logged and not rethrown.
         */
        override fun getItem(i: Int): Fragment {
            // The inner catch logs a failure from newInstance without showing it, which leaves
            // result null. The !! then throws, and the outer catch shows the error.
            try {

                val item = mTabs[i]
                var result: KitchenSamplePagerItem? = null
                try {
                    result = KitchenSamplePagerItem.newInstance(i, item.mTitle, item.mIndicatorColor, item.mDividerColor)
                } catch (t: Throwable) {
                    KitchenSlidingTabColorFragment.log.error("createFragment2 error. " + Util.getErrorMsg(t))
                }

                return result!!
            } catch (t: Throwable) {
                log.error("KitchenFragmentPagerAdapter getItem error. " + Util.getErrorAndShowMsg(t, this@KitchenActivity))
                return Fragment()
            }

        }

        /**
         * POSITION_NONE marks every existing page as stale, so pages are recreated whenever the
         * pager refreshes.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }


    }
    /**
     * Guards the dialogs in onDataChangedFromService. It starts false for each new activity
     * instance.
     */
    var isAlerted = false
}
