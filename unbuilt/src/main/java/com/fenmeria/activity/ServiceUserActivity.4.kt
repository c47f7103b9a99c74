package com.fenmeria.activity

import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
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
import com.fenmeria.activity.general.RestauranFragment
import com.fenmeria.activity.general.TableRezervationFragment
import com.fenmeria.activity.market.PaymentFragment
import com.fenmeria.activity.market.ServiceMarketSplashFragmentBuPos
import com.fenmeria.activity.market.ServiceMarketSplashFragmentRepos
import com.fenmeria.activity.mealmanagement.MealManagementFragment
import com.fenmeria.activity.menumanagement.MenuManagementFragment
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.report.ReportFragment
import com.fenmeria.activity.settings.CashUserSettingsFragment
import com.fenmeria.activity.settings.ServiceUserSettingsFragment
import com.fenmeria.activity.stockmanagement.StockManagementFragment
import com.fenmeria.activity.stockmanagement.StockStatusFragment
import com.fenmeria.activity.tablemanagement.TableManagementFragment
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.activity.usermanagement.UserManagementFragment
import com.fenmeria.cashObserver.CashRefreshObserver
import com.fenmeria.cashObserver.ChatObserver
import com.fenmeria.cashObserver.CloudAdmonitionObserver
import com.fenmeria.cashObserver.CloudSyncActivityObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.NotificationWarnObserver
import com.fenmeria.cashObserver.WaiterActionObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.User
import com.fenmeria.services.PreferenceServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.reposkitchen.R
import java.util.Locale

import jxl.biff.IntegerHelper

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * This is the drawer activity for service users. Positions passed to displayView map to screens
 * through the constants in the companion object.
 */
class ServiceUserActivity : IdleStateCheckFragmentAppCompactActivity(), NavigationView.OnNavigationItemSelectedListener, CashRefreshObserver, WaiterActionObserver, CloudSyncActivityObserver, ChatObserver, CloudAdmonitionObserver, InternetConnectionObserver, NotificationWarnObserver, PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * displayView casts both services to their Impl classes, so any other implementation throws
     * ClassCastException there.
     */
    lateinit var userService: UserService
    lateinit var settingsService: SettingsService
    /**
     * Both views must be initialized before displayView, which reads them outside its try block.
     */
    lateinit var toolbar: Toolbar
    lateinit var navigationView: NavigationView

    // Shows the screen that belongs to the given menu position
    fun displayView(position: Int) {
        val startView = System.currentTimeMillis()
        var fragment: Fragment? = null
        var preferenceFragment: PreferenceFragmentCompat? = null

        // These lookups and casts run outside the try, so a missing view makes the cast throw out
        // of displayView.
        val imgMenu = toolbar.rootView.findViewById<View>(R.id.imgMenu) as ImageView
        val txtTitle = toolbar.rootView.findViewById<View>(R.id.txtTitle) as TextView
        val menuNav = navigationView.menu
        // Every branch below flips its menu item with isChecked = !isChecked. The item only ends
        // up checked because all items are unchecked here first.
        unCheckAllMenuItems(menuNav)

        // This runs before the try below, so a non-numeric ORDERSIZELIMITGIFT makes toInt throw
        // out of displayView. When the key is absent, the value already held in
        // Constants.ORDERSIZELIMITGIFT stays in use.
        if((settingsService as SettingsServiceImpl).getValue("ORDERSIZELIMITGIFT") != null) {
            val orderGiftCount = (settingsService as SettingsServiceImpl).getValue("ORDERSIZELIMITGIFT").toInt()
            Constants.ORDERSIZELIMITGIFT = orderGiftCount
        }
        // The limit is recomputed on every call. For example, a base of 100 plus a gift of 20
        // gives a Play Store order limit of 120.
        Constants.ORDERSIZELIMITPLAYSTORE = Constants.ORDERSIZELIMITPLAYSTOREWITHOUTGIFT + Constants.ORDERSIZELIMITGIFT

        val memInfo = ActivityManager.MemoryInfo()

        val activityManager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(memInfo)

        val avaliableMem = "Bellek Durumu " + (memInfo.availMem shr 20).toDouble()
        log.info(avaliableMem)

        val wifiname = getWifiName(this)
        log.info("Wifiname" + wifiname)

        try {
            when (position) {
                SalesFragments //Satışlar
                -> {
                    selectCashItems()
                    // Users without REVIEW_OLD_ORDERS only get a toast. screenState and
                    // fragmentPos keep their previous values.
                    if ((userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.REVIEW_OLD_ORDERS.code, AppData.user.id)) {
                        AppData.screenState = Constants.AppScreenState.ORDERS_ON_VIEW.code
                        AppData.fragmentPos = 0
                        fragment = ActiveOrdersFragment()
                        imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.nav_sales, IntegerHelper.get().theme)
                        // When neither flavor pair matches, the title keeps its previous text
                        // while the icon and fragment still change.
                        if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.REPOS.description) {
                            txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_orders)
                        } else if ("kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.BUPOS.description) {
                            txtTitle.text = LoginActivity.getStringResources().getString(R.string.sales)
                        }
                        val menuItem = menuNav.findItem(R.id.menu_orders)
                        menuItem.isChecked = !menuItem.isChecked

                    }else {
                        Toast.makeText(applicationContext,
                                getString(R.string.Toast4),
                                Toast.LENGTH_LONG).show()
                    }
                    //Firebase
                    val bundle = Bundle()
                    // This event is sent whether or not the user passed the authorization check
                    // above.
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("cashRegister_sales", bundle)
                }


                OptionAbout ->                     //hakkında
                {
                    AppData.fragmentPos = 3
                    AppData.screenState = Constants.AppScreenState.NONE.code
                    fragment = AboutFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.about, IntegerHelper.get().theme)
                    txtTitle.setText(LoginActivity.getStringResources().getString(R.string.Option_About))

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("cashRegister_about", bundle)
                }

                OptionQuitCashUser ->                     //Çıkış
                {
                    try {

                      log.info("Settings Auto_login to false... ")

                        val preferenceService = PreferenceServiceImpl()
                        // The key is per user, for example user "cashier1" gives
                        // "remember_cashier1". A failure here is only logged, and the login screen
                        // opens anyway.
                        preferenceService.put(this, "remember_" + AppData.user.username, "false", null)
                    } catch (e: Throwable) {
                        log.info("Settings Auto_login to false is failed.")
                    }

                    val intent = Intent(this@ServiceUserActivity.applicationContext, LoginActivity::class.java)
                    startActivity(intent)

                    // Returning here skips the fragment swap, checkCongratulationsDialog and the
                    // timing log. No analytics event is sent for this option.
                    return
                }

                OptionAccounting -> {
                    selectCashItems()
                    // users without this authorization have to enter a password first
                    if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.DAY_END_PASSWORD.code, AppData.user.id)) {
                        val serviceUserListHasPassword = getServiceUserListHasPassword()
                        // With exactly one user, the password dialog opens for that user directly.
                        // An empty list makes [0] throw, and the outer catch logs and reports it.
                        if (serviceUserListHasPassword.size > 1) {
                            showSelectServiceUserForPasswordDialog(serviceUserListHasPassword)
                        } else {
                            showPasswordDialogForStartOrEndOfDay((serviceUserListHasPassword[0] as User).password)
                        }
                    } else {
                        // Authorized users skip the password step and go straight to the start or
                        // end of day operations.
                        showStartOrEndOfDayOperations()
                    }
                }

                QuickOrders -> {
                    selectCashItems()
                    AppData.fragmentPos = 8
                    AppData.screenState = Constants.AppScreenState.QUICKORDER.code
                    fragment = QuickOrderFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.bupos_lightning, IntegerHelper.get().theme)
                    if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.REPOS.description) {
                        txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_quickorders)
                    } else if ("kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.BUPOS.description) {
                        txtTitle.text = LoginActivity.getStringResources().getString(R.string.quick_Order)
                    }
                    val menuItem = menuNav.findItem(R.id.menu_quickorders)
                    menuItem.isChecked = !menuItem.isChecked

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("cashRegister_quickSale", bundle)
                }

                CustomerManagement -> {
                    selectCashItems()
                    AppData.screenState = Constants.AppScreenState.NONE.code
                    AppData.fragmentPos = 9
                    fragment = CustomerManagementFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131230970, IntegerHelper.get().theme)
                    txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_customerman)
                    val menuItem = menuNav.findItem(R.id.menu_customerman)
                    menuItem.isChecked = !menuItem.isChecked

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("cashRegister_address_management", bundle)
                }

                TableSelection ->                             //Table Orders
                {
                    selectCashItems()
                    AppData.fragmentPos = 11
                    AppData.screenState = Constants.AppScreenState.TABLE_ORDER_ON_VIEW.code
                    fragment = TableOrdersFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.table, IntegerHelper.get().theme)
                    txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_tableorders)
                    val menuItem = menuNav.findItem(R.id.menu_tableorders)
                    menuItem.isChecked = !menuItem.isChecked

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("cashRegister_table_orders", bundle)
                }

                OnlineOrders ->                     //Online Siparişler
                {
                    selectCashItems()
                    AppData.fragmentPos = 17
                    AppData.screenState = Constants.AppScreenState.NONE.code
                    fragment = OnlineOrdersFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.online_orders, IntegerHelper.get().theme)
                    txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_onlinestore)
                    val menuItem = menuNav.findItem(R.id.menu_onlinestore)
                    menuItem.isChecked = !menuItem.isChecked

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("cashRegister_online_sales", bundle)
                }


                OPTION_HELP_CASH_USER -> {
                    AppData.fragmentPos = 12
                    AppData.screenState = Constants.AppScreenState.NONE.code
                    fragment = HelpFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.logo, IntegerHelper.get().theme)
                    txtTitle.setText(LoginActivity.getStringResources().getString(R.string.Option_Help))

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("cashRegister_help", bundle)
                }

                OptionOurSystems -> {
                    val customTabsIntent = CustomTabsIntent.Builder()
                            .addDefaultShareMenuItem()
                            .setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                            .setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(R.color.White))
                            .setShowTitle(true)
                            .build()
                    try {
                        // The device language code, for example "en", is sent as the lang
                        // parameter. If no app can handle the link, the exception is only logged
                        // and the analytics event still fires.
                        customTabsIntent.launchUrl(this, Uri.parse("http://www.vendor.example/magaza?lang=" + Locale.getDefault().language))
                    } catch (e: ActivityNotFoundException) {
                        log.error(e.message)
                    }

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("cashRegister_our_systems", bundle)
                }

                OptionExpense -> {
                    selectCashItems()
                    // Unauthorized users get only the toast. Unlike on the sales screen, no
                    // analytics event is sent for them.
                    if ((userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.EXPENSE_REVIEW.code, AppData.user.id)) {
                        AppData.fragmentPos = 15
                        AppData.screenState = Constants.AppScreenState.NONE.code
                        fragment = ExpenseManagementFragment()
                        imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231115, IntegerHelper.get().theme)
                        txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_expense)
                        val menuItem = menuNav.findItem(R.id.menu_expense)
                        menuItem.isChecked = !menuItem.isChecked

                        //Firebase
                        val bundle = Bundle()
                        bundle.putBoolean("state", true)
                        FirebaseAnalytics.getInstance(applicationContext)
                                .logEvent("cashRegister_expenses", bundle)
                    } else {
                        Toast.makeText(applicationContext,
                                getString(R.string.Toast4),
                                Toast.LENGTH_LONG).show()
                    }
                }

                OPTION_TABLE_RESERVATION -> {
                    selectCashItems()
                    AppData.fragmentPos = 16
                    AppData.screenState = Constants.AppScreenState.NONE.code
                    fragment = TableRezervationFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.rezervation, IntegerHelper.get().theme)
                    txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_rezervation)
                    val menuItem = menuNav.findItem(R.id.menu_rezervation)
                    menuItem.isChecked = !menuItem.isChecked

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext).logEvent("rezervation", bundle)
                }


                OptionChangeUser -> {

                    // This flag is set before the login screen is started.
                    AppData.changeUser = true


                    try {
                        log.info("Settings Auto_login to false... ")
                        val preferenceService = PreferenceServiceImpl()
                        // This matches the quit option, except that the analytics event below is
                        // still sent before returning.
                        preferenceService.put(this, "remember_" + AppData.user.username, "false", null)
                    } catch (e: Throwable) {
                        log.info("Settings Auto_login to false is failed.")
                    }

                    val intent = Intent(this@ServiceUserActivity.applicationContext, LoginActivity::class.java)
                    startActivity(intent)

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("cashRegister_change_user", bundle)

                    return
                }

                OPTION_SETTINGS_CASH_USER -> {
                    // Position 30 uses the cash-user drawer items, although its constant is listed
                    // with the admin ones. Settings screens toggle no menu item.
                    selectCashItems()
                    AppData.fragmentPos = 30
                    AppData.screenState = Constants.AppScreenState.NONE.code

                    // Preference screens go through the separate tagged replace below rather than
                    // the plain fragment path.
                    preferenceFragment = CashUserSettingsFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.settings, IntegerHelper.get().theme)
                    txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_settings_cashier)


                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("cashRegister_setting", bundle)
                }

                MealManagement ->                     //yemek yönetimi
                {
                    // Admin screens switch the drawer to admin items. Only the meal, menu and
                    // branch data screens also record mainfragmentPos. Admin screens other than
                    // settings leave screenState unchanged.
                    selectAdminItems()
                    AppData.fragmentPos = 21
                    AppData.mainfragmentPos = 21
                    fragment = MealManagementFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.installation_meals, IntegerHelper.get().theme)
                    txtTitle.setText(LoginActivity.getStringResources().getString(R.string.menu_mealman))
                    val menuItem = menuNav.findItem(R.id.menu_mealman)
                    menuItem.isChecked = !menuItem.isChecked

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("installationRes_products", bundle)
                }

                MenuManagement ->                     //menu yönetimi
                {
                    selectAdminItems()
                    AppData.fragmentPos = 22
                    AppData.mainfragmentPos = 22
                    fragment = MenuManagementFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.installation_menu, IntegerHelper.get().theme)
                    txtTitle.setText(LoginActivity.getStringResources().getString(R.string.menu_menuman))
                    val menuItem = menuNav.findItem(R.id.menu_menuman)
                    menuItem.isChecked = !menuItem.isChecked

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("installationRes_menu", bundle)
                }

                UserManagement ->                     //kullanıcı yönetimi
                {
                    selectAdminItems()
                    AppData.fragmentPos = 23
                    fragment = UserManagementFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.installation_users, IntegerHelper.get().theme)
                    txtTitle.setText(LoginActivity.getStringResources().getString(R.string.menu_userman))
                    val menuItem = menuNav.findItem(R.id.menu_userman)
                    menuItem.isChecked = !menuItem.isChecked

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("installationRes_users", bundle)
                }

                StockManagement ->                     //stok yönetimi
                {
                    selectAdminItems()
                    AppData.fragmentPos = 24
                    fragment = StockManagementFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.stok, IntegerHelper.get().theme)
                    txtTitle.setText(LoginActivity.getStringResources().getString(R.string.menu_stockman))
                    val menuItem = menuNav.findItem(R.id.menu_stockman)
                    menuItem.isChecked = !menuItem.isChecked

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("installationRes_stock", bundle)
                }

                StockStatus ->                     //stok durumu
                {
                    selectCashItems()

                    // Blocked users get only the toast, and no event is logged.
                    if ((userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.STOCK_REVIEW.code, AppData.user.id)) {
                        AppData.fragmentPos = 10
                        AppData.screenState = Constants.AppScreenState.NONE.code
                        fragment = StockStatusFragment()
                        imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.stok, IntegerHelper.get().theme)
                        txtTitle.setText(LoginActivity.getStringResources().getString(R.string.menu_stok))
                        val menuItem = menuNav.findItem(R.id.menu_stok)
                        menuItem.isChecked = !menuItem.isChecked

                        //Firebase
                        val bundle = Bundle()
                        bundle.putBoolean("state", true)
                        FirebaseAnalytics.getInstance(applicationContext)
                                .logEvent("cashRegister_stock_status", bundle)
                    } else {
                        Toast.makeText(applicationContext,
                                getString(R.string.Toast4),
                                Toast.LENGTH_LONG).show()
                    }

                }

                TableManagement ->                     //masa yönetimi
                {
                    selectAdminItems()
                    AppData.fragmentPos = 25
                    fragment = TableManagementFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.table, IntegerHelper.get().theme)
                    txtTitle.setText(LoginActivity.getStringResources().getString(R.string.menu_tableman))
                    val menuItem = menuNav.findItem(R.id.menu_tableman)
                    menuItem.isChecked = !menuItem.isChecked

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("installationRes_table", bundle)
                }

                Report -> {
                    selectCashItems()
                    if ((userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.REPORT_REVIEW.code, AppData.user.id)) {
                        AppData.screenState = Constants.AppScreenState.NONE.code
                        AppData.fragmentPos = 5

                        // The direct flavors open reports with no order limit; only the two Play
                        // Store flavors are gated. If neither pair matches, no fragment is set,
                        // but the event below is still logged.
                        if ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.REPOS.description) {

                            fragment = ReportFragment()
                            imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.nav_reports, IntegerHelper.get().theme)
                            txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_report)
                            val menuItem = menuNav.findItem(R.id.menu_report)
                            menuItem.isChecked = !menuItem.isChecked

                        } else if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {


                            val orderCount = (settingsService as SettingsServiceImpl).orderCount
                            log.info("Service User Activity DISPLAY_VIEW_ITEM_REPORT -> Order Count = $orderCount")

                            // The limit is inclusive. With a limit of 120, 120 orders still open
                            // the report, while 121 need SUBSCRIBERS_PLAYSTORE set to "true".
                            if (orderCount <= Constants.ORDERSIZELIMITPLAYSTORE) {
                                fragment = ReportFragment()
                                imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.nav_reports, IntegerHelper.get().theme)
                                txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_report)
                                val menuItem = menuNav.findItem(R.id.menu_report)
                                menuItem.isChecked = !menuItem.isChecked
                            } else if ((settingsService as SettingsServiceImpl).getValue("SUBSCRIBERS_PLAYSTORE") == "true") {
                                log.info("Service User Activity DISPLAY_VIEW_ITEM_REPORT -> Order Count = TRUE")
                                fragment = ReportFragment()
                                imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.nav_reports, IntegerHelper.get().theme)
                                txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_report)
                                val menuItem = menuNav.findItem(R.id.menu_report)
                                menuItem.isChecked = !menuItem.isChecked
                            } else {
                                log.info("Service User Activity DISPLAY_VIEW_ITEM_REPORT -> SUBSCRIBERS_PLAYSTORE = FALSE")
                                // OLD_SUB only decides which alert text is shown. Both cases leave
                                // the current screen in place.
                                if ((settingsService as SettingsServiceImpl).getValue("OLD_SUB") == "true")
                                    GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub))
                                else
                                    GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.ordersizealert))
                            }

                        }

                        //Firebase
                        val bundle = Bundle()
                        // This is sent for every authorized user, even when the order limit
                        // blocked the report.
                        bundle.putBoolean("state", true)
                        FirebaseAnalytics.getInstance(applicationContext)
                                .logEvent("cashRegister_report", bundle)
                    } else {
                        Toast.makeText(applicationContext,
                                getString(R.string.Toast4),
                                Toast.LENGTH_LONG).show()
                    }

                }

                Payment -> {
                    selectAdminItems()
                    AppData.fragmentPos = 28
                    // REPOS_PLAY_STORE gets its own splash and the direct flavors get
                    // PaymentFragment. Every other value, including BUPOS_PLAY_STORE, falls to the
                    // BuPos splash.
                    fragment = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                        ServiceMarketSplashFragmentRepos()
                    } else if ("kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.BUPOS.description) {
                        PaymentFragment()
                    } else {
                        ServiceMarketSplashFragmentBuPos()
                    }
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.signal, IntegerHelper.get().theme)
                    if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.REPOS.description) {
                        txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_sub)
                    } else if ("kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.BUPOS.description) {
                        txtTitle.text = LoginActivity.getStringResources().getString(R.string.marketpossub)
                    }
                    val menuItem = menuNav.findItem(R.id.menu_sub)
                    menuItem.isChecked = !menuItem.isChecked

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("installationRes_market", bundle)
                }

                RestDataManagement ->                     //şube yönetimi
                {
                    selectAdminItems()
                    AppData.fragmentPos = 26
                    AppData.mainfragmentPos = 26
                    fragment = RestauranFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.installation_restaurant, IntegerHelper.get().theme)
                    txtTitle.setText(LoginActivity.getStringResources().getString(R.string.menu_restdata))
                    val menuItem = menuNav.findItem(R.id.menu_restdata)
                    menuItem.isChecked = !menuItem.isChecked

                    val bundle = Bundle()
                    bundle.putBoolean("isSplashScreen", false)
                    // Arguments have to be set before the transaction below commits. A fragment
                    // that is already added and has saved its state rejects setArguments.
                    fragment.setArguments(bundle)

                    //Firebase
                    val bundle2 = Bundle()
                    bundle2.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("installationRes_restourant", bundle2)
                }

                OPTION_ADMIN_SETTINGS_ADMIN_START -> {
                    selectAdminItems()
                    AppData.fragmentPos = 29
                    AppData.screenState = Constants.AppScreenState.NONE.code
                    preferenceFragment = ServiceUserSettingsFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.settings, IntegerHelper.get().theme)
                    txtTitle.setText(LoginActivity.getStringResources().getString(R.string.menu_settings_admin))

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("installationRes_setting", bundle)
                }

                // fragmentPos becomes 27 even when an alert is shown instead of the dialog. No
                // fragment is set, so the container keeps its current screen. Flavors outside both
                // pairs do nothing more.
                AdminSwitch -> {
                    AppData.fragmentPos = 27
                    if ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.REPOS.description) {
                        adminDialog()
                    } else if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                        // This is the same gate as the report screen, written the other way round.
                        // Only a count strictly above the limit needs a subscription, so a count
                        // equal to the limit still opens the dialog.
                        if ((settingsService as SettingsServiceImpl).orderCount > Constants.ORDERSIZELIMITPLAYSTORE) {
                            if ((settingsService as SettingsServiceImpl).getValue("SUBSCRIBERS_PLAYSTORE") == "true")
                                adminDialog()
                            else if ((settingsService as SettingsServiceImpl).getValue("OLD_SUB") == "true")
                                GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub))
                            else
                                GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.ordersizealert))
                        } else {
                            adminDialog()
                        }
                    }
                }

                else -> {

                }
            }

            // No transaction happens for positions that set neither variable, such as blocked
            // authorizations, dialogs, alerts or unknown positions. The current screen stays in
            // those cases.
            if (fragment != null || preferenceFragment != null) {
                detachFragments()
                // update the main content by replacing fragments
                try {
                    if (fragment != null) {
                        val fragmentTransaction = supportFragmentManager
                                .beginTransaction()
                        fragmentTransaction.replace(
                                R.id.frame_container, fragment, null)
                        // commit is asynchronous. A commit after the activity has saved its state
                        // throws IllegalStateException, which the catch below logs.
                        fragmentTransaction.commit()
                    } else if (preferenceFragment != null) {
                        detachFragments()
                        val fragmentTransaction = supportFragmentManager
                                .beginTransaction()
                        // The "preferenceFragment" tag lets the settings screen be found again by
                        // tag. Plain fragments are added without a tag.
                        fragmentTransaction.replace(
                                R.id.frame_container, preferenceFragment, "preferenceFragment")
                        fragmentTransaction.commit()
                    }
                } catch (e: Throwable) {

                    log.error("onCreateView error. " + Util.getErrorAndShowMsg(e, this))
                }

            }
        } catch (e: Throwable) {

            // This catches anything thrown by the branches above, including a ClassCastException
            // if userService or settingsService is not the Impl class.
            log.error("displayView error. " + Util.getErrorAndShowMsg(e, this))
        }

        // This runs after every position that does not return early, including blocked and unknown
        // ones, and also after a caught exception.
        checkCongratulationsDialog()

        // The measured time covers the whole method except the two branches that return early.
        val takenTime = System.currentTimeMillis() - startView
        log.info("dev displayView${takenTime}ms")

    }

    companion object {

        /**
         * JvmField exposes log to Java callers as a static field.
         */
        @JvmField
        val log: Logger = LoggerFactory.getLogger(ServiceUserActivity::class.java)

        // cash user itemlari
        private val SalesFragments = 0
        /**
         * Each branch stores its own position constant in AppData.fragmentPos, for example
         * QuickOrders stores 8. The values must stay distinct, because when runs only the first
         * matching branch. Unlisted values such as 1, 2, 7 and 18 to 20 reach the empty else.
         */
        private val OptionAbout = 3
        private val OptionQuitCashUser = 4
        private val Report = 5
        private val OptionAccounting = 6
        private val QuickOrders = 8
        private val CustomerManagement = 9
        private val StockStatus = 10
        private val TableSelection = 11
        private val OPTION_HELP_CASH_USER = 12
        private val OptionChangeUser = 13
        private val OptionOurSystems = 14
        private val OptionExpense = 15
        private val OPTION_TABLE_RESERVATION = 16
        private val OnlineOrders = 17

        // admin itemlari
        private val AdminSwitch = 27
        /**
         * Positions 21 to 29 are admin screens. Position 30 is the cash-user settings screen even
         * though it is listed here.
         */
        private val MealManagement = 21
        private val MenuManagement = 22
        private val UserManagement = 23
        private val StockManagement = 24
        private val TableManagement = 25
        private val RestDataManagement = 26
        private val OPTION_ADMIN_SETTINGS_ADMIN_START = 29
        private val OPTION_SETTINGS_CASH_USER = 30
        private val Payment = 28


    }
}
