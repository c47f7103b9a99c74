package com.fenmeria.activity

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.navigation.NavigationView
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
import com.fenmeria.cashObserver.CashRefreshObserver
import com.fenmeria.cashObserver.ChatObserver
import com.fenmeria.cashObserver.CloudAdmonitionObserver
import com.fenmeria.cashObserver.CloudSyncActivityObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.NotificationWarnObserver
import com.fenmeria.cashObserver.WaiterActionObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.PreferenceServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.reposkitchen.BuildConfig
import com.reposkitchen.R

import jxl.biff.IntegerHelper

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Cashier screen driven by the navigation drawer. It also implements the listed observer
 * interfaces and the preference-start callback, so it can be registered wherever those callbacks
 * are raised.
 */
open class CashierUserActivity: IdleStateCheckFragmentAppCompactActivity(),
    NavigationView.OnNavigationItemSelectedListener
        , WaiterActionObserver, CashRefreshObserver, CloudSyncActivityObserver,
    ChatObserver, CloudAdmonitionObserver, NotificationWarnObserver, InternetConnectionObserver
    ,PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    lateinit var toolbar: Toolbar
    lateinit var navigationView: NavigationView
    lateinit var userService: UserService
    lateinit var settingsService: SettingsService
    // Maps a drawer position to a screen or an action. Positions not listed in the when block
    // change nothing but the limit and log lines. Positions 4 and 13 return early, so they skip
    // the fragment swap and the timing log.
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
        // This runs before the outer try. A stored value that is not numeric makes parseInt throw
        // NumberFormatException, and that exception escapes displayView. When the key is absent,
        // the previous ORDERSIZELIMITGIFT is kept.
        if((settingsService as SettingsServiceImpl).getValue("ORDERSIZELIMITGIFT") != null) {
            Constants.ORDERSIZELIMITGIFT = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("ORDERSIZELIMITGIFT"))
        }
        // Recomputed on every call so the report check at position 5 sees the current gift. For
        // example, a base of 100 plus a gift of 50 gives a limit of 150.
        Constants.ORDERSIZELIMITPLAYSTORE = Constants.ORDERSIZELIMITPLAYSTOREWITHOUTGIFT + Constants.ORDERSIZELIMITGIFT
        val info = ActivityManager.MemoryInfo()
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(info)
        val mb = 1L shl 20
        log.info("Bellek Durumu " + (info.availMem / mb).toDouble())
        // The Wi-Fi name is only logged here; nothing below reads it.
        val wifiName = getWifiName(this@CashierUserActivity)
        log.info("Wifiname" + wifiName)
        // Any Throwable from the branches is reported through Util.getErrorAndShowMsg and is not
        // rethrown, so the timing line at the end still runs.
        try {
            val mAnalytics = FirebaseAnalytics.getInstance(applicationContext)
            // Each branch replaces this Bundle with a fresh one before logging its event.
            var birundleos = Bundle()
            when (position) {
                0 -> {
                    // A null user id throws here and is caught by the outer try. In that case no
                    // screen is shown.
                    if (userService.isUserAuthorized(Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(),AppData.getUser().id!!)) {
                        AppData.setScreenState(Constants.AppScreenState.ORDERS_ON_VIEW.code)
                        AppData.setFragmentPos(0)
                        fragment = ActiveOrdersFragment()
                        toolbarImage.background = ResourcesCompat.getDrawable(
                            LoginActivity.getStringResources(),
                            R.drawable.ic_cashier_sales_vector, IntegerHelper.get().theme
                        )
                        // Only these four flavors set a title. For any other flavor the title
                        // keeps its previous text.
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
                        // This flips the item's current state rather than setting it to true. The
                        // result therefore depends on what unCheckAllMenuItems left at the top of
                        // the method.
                        val isChecked = !menuItem.isChecked
                        menu.findItem(R.id.menu_orders).isChecked = isChecked
                    } else {
                        Toast.makeText(applicationContext, getString(R.string.Toast4), Toast.LENGTH_LONG)
                            .show()
                    }
                    // Unlike positions 5, 10 and 15, this event is logged even when the
                    // authorization check failed.
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_sales", birundleos)
                }
                8 -> {
                    AppData.setFragmentPos(8)
                    AppData.setScreenState(Constants.AppScreenState.QUICKORDER.code)
                    fragment = QuickOrderFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_quick_order_vector, IntegerHelper.get().theme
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
                    val isChecked = !menuItem.isChecked
                    menu.findItem(R.id.menu_quickorders).isChecked = isChecked
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_quickSale", birundleos)
                }
                3 -> {
                    AppData.setFragmentPos(3)
                    AppData.setScreenState(Constants.AppScreenState.NONE.code)
                    fragment = AboutFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_about, IntegerHelper.get().theme
                    )
                    toolbarTitle.text = LoginActivity.getStringResources()
                        .getString(R.string.Option_About)
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_about", birundleos)
                }
                // Clears the remembered-login flag and opens the login screen. If the preference
                // write fails, the failure is only logged and navigation still happens. No
                // analytics event is sent for this position.
                4 -> {
                    try {
                        log.info("Settings Auto_login to false... ")
                        PreferenceServiceImpl().put(
                            this,
                            "remember_" + AppData.getUser().username,
                            "false", null
                        )
                    } catch (ee: Throwable) {
                        log.info("Settings Auto_login to false is failed.")
                    }
                    // This activity is not finished here, so it stays under the login screen.
                    val loginIntent = Intent(applicationContext, LoginActivity::class.java)
                    startActivity(loginIntent)
                    return
                }
                // Shows a dialog only. No fragment is swapped and AppData is left unchanged on
                // either path.
                6 -> if (userService.isUserAuthorized(
                        Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(),
                        AppData.getUser().id!!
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

                    // All three spans cover the whole phrase, from 0 to its length, so the entire
                    // button label is underlined, colored and bold.
                    helpPhraseSpannable.setSpan(UnderlineSpan(), 0, helpPhraseSpannable.length, 0)
                    helpPhraseSpannable.setSpan(ForegroundColorSpan(Color.parseColor("#007BFF")), 0, helpPhraseSpannable.length, 0)
                    helpPhraseSpannable.setSpan(StyleSpan(Typeface.BOLD), 0, helpPhraseSpannable.length, 0)// Make the text bold


                    // getPreferences reads the file private to the running activity class. Because
                    // this class is open, a subclass reads its own file, and there the test-mode
                    // flag defaults to false.
                    builder.setNegativeButton(helpPhraseSpannable) { _: DialogInterface, _: Int ->
                        if (Util.isNetworkAvailable(this@CashierUserActivity)) {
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

                    // The message view only exists after show(); looking it up before show would
                    // return null. The safe call covers a dialog with no message view.
                    val messageView = alertDialog.findViewById<TextView>(android.R.id.message)
                    messageView?.movementMethod = LinkMovementMethod.getInstance()
                }

                // On the play-store flavors the report is allowed while orderCount stays within
                // the limit, or when the subscription flag is set. Otherwise an alert chosen by
                // OLD_SUB is shown instead. BUPOS and REPOS always open the report.
                5 -> if (userService.isUserAuthorized(Constants.UserAuthorizations.REPORT_REVIEW.getCode(),AppData.getUser().id!!)
                ) {
                    AppData.setScreenState(Constants.AppScreenState.NONE.code)
                    AppData.setFragmentPos(5)
                    if (Constants.FlavorType.REPOS_PLAY_STORE.description ==
                        BuildConfig.FLAVOR ||
                        Constants.FlavorType.BUPOS_PLAY_STORE.description ==
                        BuildConfig.FLAVOR
                    ) {
                        // The check is inclusive. With a limit of 150, an orderCount of 150 still
                        // opens the report, while 151 falls through to the subscription check.
                        if((settingsService as SettingsServiceImpl).orderCount <= Constants.ORDERSIZELIMITPLAYSTORE) {
                            fragment = ReportFragment()
                            toolbarImage.background = ResourcesCompat.getDrawable(
                                LoginActivity.getStringResources(),
                                R.drawable.ic_report, IntegerHelper.get().theme
                            )
                            toolbarTitle.text = LoginActivity.getStringResources()
                                .getString(R.string.menu_report)
                            val menuItem = menu!!.findItem(R.id.menu_report)
                            val isChecked = !menuItem.isChecked
                            menu.findItem(R.id.menu_report).isChecked = isChecked
                        } else if((settingsService as SettingsServiceImpl).getValue("SUBSCRIBERS_PLAYSTORE") == "true") {
                            fragment = ReportFragment()
                            toolbarImage.background = ResourcesCompat.getDrawable(
                                LoginActivity.getStringResources(),
                                R.drawable.ic_report, IntegerHelper.get().theme
                            )
                            toolbarTitle.text = LoginActivity.getStringResources()
                                .getString(R.string.menu_report)
                            val menuItem = menu!!.findItem(R.id.menu_report)
                            val isChecked = !menuItem.isChecked
                            menu.findItem(R.id.menu_report).isChecked = isChecked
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
                            R.drawable.ic_report, IntegerHelper.get().theme
                        )
                        toolbarTitle.text = LoginActivity.getStringResources()
                            .getString(R.string.menu_report)
                        val menuItem = menu!!.findItem(R.id.menu_report)
                        val isChecked = !menuItem.isChecked
                        menu.findItem(R.id.menu_report).isChecked = isChecked
                    }
                    // This event is logged whenever the user is authorized, including when an
                    // alert was shown instead of the report.
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_report", birundleos)
                } else {
                    Toast.makeText(applicationContext, getString(R.string.Toast4), Toast.LENGTH_LONG)
                        .show()
                }
                9 -> {
                    AppData.setScreenState(Constants.AppScreenState.NONE.code)
                    AppData.setFragmentPos(9)
                    fragment = CustomerManagementFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_customer_management, IntegerHelper.get().theme
                    )
                    toolbarTitle.text = LoginActivity.getStringResources()
                        .getString(R.string.menu_customerman)
                    val menuItem = menu!!.findItem(R.id.menu_customerman)
                    val isChecked = !menuItem.isChecked
                    menu.findItem(R.id.menu_customerman).isChecked = isChecked
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_address_management", birundleos)
                }
                1 -> {
                    showChangePasswordDialog()
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cash_register_change_password", birundleos)
                }
                10 -> if (userService.isUserAuthorized(Constants.UserAuthorizations.STOCK_REVIEW.getCode(),AppData.getUser().id!!)
                ) {
                    AppData.setFragmentPos(10)
                    AppData.setScreenState(Constants.AppScreenState.NONE.code)
                    // The stock fragment is kept in its own variable. The swap below handles it in
                    // a separate branch, after the general fragment.
                    stockStatusFragment = StockStatusFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_stock_status, IntegerHelper.get().theme
                    )
                    toolbarTitle.text = LoginActivity.getStringResources()
                        .getString(R.string.menu_stok)
                    val menuItem = menu!!.findItem(R.id.menu_stok)
                    val isChecked = !menuItem.isChecked
                    menu.findItem(R.id.menu_stok).isChecked = isChecked
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_stock_status", birundleos)
                } else {
                    Toast.makeText(applicationContext, getString(R.string.Toast4), Toast.LENGTH_LONG)
                        .show()
                }

                11 -> {
                    AppData.setFragmentPos(11)
                    AppData.setScreenState(Constants.AppScreenState.TABLE_ORDER_ON_VIEW.code)
                    fragment = TableOrdersFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_table_orders, IntegerHelper.get().theme
                    )
                    toolbarTitle.text = LoginActivity.getStringResources()
                        .getString(R.string.menu_tableorders)
                    val menuItem = menu!!.findItem(R.id.menu_tableorders)
                    val isChecked = !menuItem.isChecked
                    menu.findItem(R.id.menu_tableorders).isChecked = isChecked
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_table_orders", birundleos)
                }

                16 -> {
                    AppData.setFragmentPos(16)
                    AppData.setScreenState(Constants.AppScreenState.NONE.code)
                    fragment = TableRezervationFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_table_reservation, IntegerHelper.get().theme
                    )
                    toolbarTitle.text = LoginActivity.getStringResources()
                        .getString(R.string.menu_rezervation)
                    val menuItem = menu!!.findItem(R.id.menu_rezervation)
                    val isChecked = !menuItem.isChecked
                    menu.findItem(R.id.menu_rezervation).isChecked = isChecked
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("rezervation", birundleos)
                }

                17 -> {
                    AppData.setFragmentPos(17)
                    AppData.setScreenState(Constants.AppScreenState.NONE.code)
                    fragment = OnlineOrdersFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_website_sales, IntegerHelper.get().theme
                    )
                    toolbarTitle.text = LoginActivity.getStringResources()
                        .getString(R.string.menu_onlinestore)
                    val menuItem = menu!!.findItem(R.id.menu_onlinestore)
                    val isChecked = !menuItem.isChecked
                    menu.findItem(R.id.menu_onlinestore).isChecked = isChecked
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_online_sales", birundleos)
                }

                12 -> {
                    AppData.setFragmentPos(12)
                    AppData.setScreenState(Constants.AppScreenState.NONE.code)
                    fragment = HelpFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_help_vector, IntegerHelper.get().theme
                    )
                    toolbarTitle.text = LoginActivity.getStringResources()
                        .getString(R.string.Option_Help)
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_help", birundleos)
                }
                2 -> {
                    AppData.setFragmentPos(2)
                    AppData.setScreenState(Constants.AppScreenState.NONE.code)
                    // Kept apart so that the swap below can add it under the tag
                    // "preferenceFragment", where it can later be looked up by tag.
                    preferenceFragment = CashUserSettingsFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_menu_manage, IntegerHelper.get().theme
                    )
                    toolbarTitle.text = LoginActivity.getStringResources()
                        .getString(R.string.menu_settings_cashier)
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_setting", birundleos)
                }
                // The change-user flag is set before the login screen starts. Unlike position 4,
                // this position logs an analytics event before returning.
                13 -> {
                    AppData.setChangeUser(true)
                    //update auto_login to false
                    try {
                        log.info("Settings Auto_login to false... ")
                        PreferenceServiceImpl().put(
                            this,
                            "remember_" + AppData.getUser().username,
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
                15 -> if (userService.isUserAuthorized(Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(),AppData.getUser().id!!)
                ) {
                    AppData.setFragmentPos(15)
                    AppData.setScreenState(Constants.AppScreenState.NONE.code)
                    fragment = ExpenseManagementFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_expense, IntegerHelper.get().theme
                    )
                    toolbarTitle.text = LoginActivity.getStringResources()
                        .getString(R.string.menu_expense)
                    val menuItem = menu!!.findItem(R.id.menu_expense)
                    val isChecked = !menuItem.isChecked
                    menu.findItem(R.id.menu_expense).isChecked = isChecked
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("cashRegister_expenses", birundleos)
                } else
                    Toast.makeText(applicationContext, getString(R.string.Toast4), Toast.LENGTH_LONG).show()
                // Neither fragment position nor screen state is set here, so AppData keeps the
                // values from the previous screen.
                21 -> {
                    fragment = MealManagementFragment()
                    toolbarImage.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.ic_product_management, IntegerHelper.get().theme
                    )
                    toolbarTitle.text = LoginActivity.getStringResources()
                        .getString(R.string.menu_mealman)
                    val menuItem = menu!!.findItem(R.id.menu_mealman)
                    val isChecked = !menuItem.isChecked
                    menu.findItem(R.id.menu_mealman).isChecked = isChecked
                    birundleos = Bundle()
                    birundleos.putBoolean("state", true)
                    mAnalytics.logEvent("installationRes_products", birundleos)
                }
            }
            // Each call sets at most one of the three variables. When one is set, the priority is
            // general fragment, then stock, then settings.
            if (fragment != null || stockStatusFragment != null || preferenceFragment != null) {
                detachFragments()
                try {
                    val fragmentManager = supportFragmentManager
                    if(fragment != null){
                        val fragmentTransaction = fragmentManager.beginTransaction()
                        fragmentTransaction.replace(R.id.frame_container, fragment, null)
                        // commit() is asynchronous. If it is called after the activity's state was
                        // saved it throws IllegalStateException, which is caught below and does
                        // not fall through to the outer catch.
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
        // This is skipped by the early returns at positions 4 and 13.
        log.info("alex displayView" + (System.currentTimeMillis() - startTime) + "ms")
    }

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(CashierUserActivity::class.java)
    }

}
