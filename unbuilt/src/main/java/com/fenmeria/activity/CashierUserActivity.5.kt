package com.fenmeria.activity

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.widget.Button
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.fenmeria.cashObserver.CashRefreshObserver
import com.fenmeria.cashObserver.ChatObserver
import com.fenmeria.cashObserver.CloudAdmonitionObserver
import com.fenmeria.cashObserver.CloudSyncActivityObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.NotificationWarnObserver
import com.fenmeria.cashObserver.WaiterActionObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.services.CallPopupService
import com.fenmeria.services.InternetConnectivityService
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.Util
import com.fenmeria.util.addActionToSnackbar
import com.reposkitchen.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Receives cloud, chat, waiter, internet and notification callbacks, and the options menu it
 * builds is the only place the cloud status icons are shown.
 */
class CashierUserActivity : IdleStateCheckFragmentAppCompactActivity(),
    NavigationView.OnNavigationItemSelectedListener,
    WaiterActionObserver, CashRefreshObserver, CloudSyncActivityObserver,
    ChatObserver, CloudAdmonitionObserver, NotificationWarnObserver, InternetConnectionObserver,
    PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    var cashierMenu: Menu? = null

    lateinit var orderService: OrderService
    lateinit var userService: UserService
    var isAlerted = false


    override fun onConnectionStateChanged(isConnected: Boolean?) {

        try {
            log.info("CashierUserActivity onConnectionStateChanged > State =  $isConnected")
            // If the menu is not created yet, cashierMenu is null and !! throws. The catch logs
            // it, and the icons keep whatever onCreateOptionsMenu set from isNetworkActive().
            val update = cashierMenu!!.findItem(R.id.main_menu_cloud_connected_icon)
            val noupdate = cashierMenu!!.findItem(R.id.main_menu_cloud_no_connection_icon)
            // Toggle the cloud connection icons on the UI thread
            runOnUiThread {
                // A null state counts as disconnected.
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

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        try {
            // At most one flavor branch matches the fixed "kitchenPlay" value. Each matching
            // branch sets the chat and cloud icons and records the network state in AppData.
            if ("kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                menuInflater.inflate(R.menu.main_bupos_playstore, menu)

                val chatMenuItem = menu.findItem(R.id.main_menu_action_item_chat)
                // The chat item is shown only while there are unread messages.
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

            // Set only after inflation succeeds, so connection callbacks never see a half-built
            // menu.
            cashierMenu = menu
        } catch (ex: Throwable) {

            val msgg = "onCreateOptionsMenu error. " + Util.getErrorAndShowMsg(ex, this)

            log.error(msgg)

        }

        // Returns true even after an error, so whatever was inflated is still shown.
        return true
    }

    override fun onDataChangedFromCloud(localOrder: Order?, tableOrder: Order?, requestType: Int) {
        if (localOrder != null) {
            try {

                val iter = (orderService as OrderServiceImpl).getOrderEditHistoryList(localOrder)
                // Only the last entry of the edit history decides printing. An empty list or a
                // failed cast throws here, and the catch below logs it, so nothing is printed.
                val oo = iter[iter.size - 1] as Order.EditHistory

                log.info("CashierUserActivity onDataChangedFromCloud -> LastEditHistory -> $oo")

                if (oo.detailCode != Constants.OrderDetailCode.PARTIAL_PAID.code) {
                    if ((userService as UserServiceImpl).isUserAuthorized(
                            Constants.UserAuthorizations.DIRECT_PRINT.code,
                            (userService as UserServiceImpl).getUserHistoryWithHID(oo.userHistoryId).userId
                        )
                    ) {
                        createQuickList(localOrder, tableOrder, requestType)
                        checkForPrint(localOrder, requestType)
                    } else if (localOrder.localIPAddress != null) {
                        // These literals are compared exactly, so they must match, character for
                        // character, whatever sets localIPAddress for online orders. Such orders
                        // are printed even when the editing user lacks DIRECT_PRINT.
                        if (localOrder.localIPAddress == "Online Cahs Table order" || localOrder.localIPAddress == "Online Cahs Paket order" || localOrder.localIPAddress == "Online order") {
                            createQuickList(localOrder, tableOrder, requestType)
                            checkForPrint(localOrder, requestType)
                        }
                    }
                } else if (oo.detailCode == Constants.OrderDetailCode.PARTIAL_PAID.code && localOrder.orderState == Constants.OrderState.ORDER_COMPLETED.code) {

                    // This overrides requestType for both the quick list and the print check
                    // below.
                    val rt = Constants.CloudRequestType.PAYMENT.code
                    if ((userService as UserServiceImpl).isUserAuthorized(
                            Constants.UserAuthorizations.DIRECT_PRINT.code,
                            (userService as UserServiceImpl).getUserHistoryWithHID(oo.userHistoryId).userId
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

    override fun onDataChangedFromCloudSync(who: String) {

        // The four current-user sync events share one alert, shown only while isAlerted is false.
        // This method reads the flag but never sets it.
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

        // Each branch returns, so the marker checks below run only for values that match none of
        // these names.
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
                        startActivity(Intent(applicationContext, ActiveTableOrdersListActivity::class.java).apply {
                            putStringArrayListExtra("CURRENT_ROLES", AppData.currentUserRoles)
                            //for make knovn that ontable order
                            putExtra("ONTABLE",true)
                        })
                    })
                val snackbarView = snackbar.view
                // This cast holds only while the snackbar sits in a CoordinatorLayout. Any other
                // parent throws ClassCastException here.
                val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
                // Centers the snackbar instead of docking it at the bottom.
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
                        startActivity(Intent(applicationContext, ActiveTableOrdersListActivity::class.java).apply {
                            putStringArrayListExtra("CURRENT_ROLES", AppData.currentUserRoles)
                            //for make knovn that ontable order
                            putExtra("ONTABLE",false)
                        })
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
                addActionToSnackbar(
                    snackbar, Button(this),
                    LoginActivity.getStringResources().getString(R.string.ok),
                    View.OnClickListener {
                        snackbar.dismiss()
                    })

                addActionToSnackbar(
                    snackbar, Button(this),
                    LoginActivity.getStringResources().getString(R.string.show),
                    View.OnClickListener {
                        snackbar.dismiss()
                        startActivity(Intent(this@CashierUserActivity, ExpensesActivity::class.java))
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

                        // Setting the flag before startService means repeated taps start the Print
                        // service only once, until something clears isActivePrint.
                        if (!AppData.isActivePrint) {
                            AppData.isActivePrint = true
                            AppData.Print = "Active Print"
                            log.warn("Print.class run in CashierActivity")
                            val service = Intent(this@CashierUserActivity, Print::class.java)
                            startService(service)
                        }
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

        // The text after the marker is appended to the message, e.g. "Waiter_AlertXX3" gives "3".
        // Because contains() passed, split always returns at least two parts, so [1] is safe. If
        // the marker ends the string, [1] is "".
        if (who.contains("Waiter_AlertXX")){
            // If the marker occurs twice, only the text between the first and second occurrence is
            // used.
            val amount = who.split("Waiter_AlertXX")[1]
            val snackbar = Snackbar.make(findViewById(R.id.coordinator), LoginActivity.getStringResources().getString(R.string.waiterAlert)+ amount, Snackbar.LENGTH_INDEFINITE)
            snackbar.setAction(LoginActivity.getStringResources ().getString (R.string.ok), View.OnClickListener { snackbar.dismiss()

                // Acknowledging the alert clears isActivePrint, which lets the online cash order
                // path start Print again.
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

            // The amount is parsed the same way as for Waiter_AlertXX. Text after a second marker
            // is dropped.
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
     * Shows the same expired-expenses notice as the "thereAreExpiredExpenses" key, with OK and
     * Show actions, but without a beep.
     */
    override fun onDataChangedFromService() {

        log.info("onDataChangedFromService ->" + "thereAreExpiredExpenses")

        val snackbar = Snackbar.make(
            findViewById(R.id.coordinator),
            LoginActivity.getStringResources().getString(R.string.expired_expenses_alert),
            Snackbar.LENGTH_INDEFINITE
        )

        // addActionToSnackbar is used here because this notice needs two buttons, while setAction
        // gives only one.
        addActionToSnackbar(snackbar, Button(this), LoginActivity.getStringResources().getString(R.string.ok),
                View.OnClickListener {
                    snackbar.dismiss()
                })
        addActionToSnackbar(snackbar, Button(this), LoginActivity.getStringResources().getString(R.string.show),
                View.OnClickListener {
                    snackbar.dismiss()
                    startActivity(
                        Intent(
                            this@CashierUserActivity,
                            ExpensesActivity::class.java
                        )
                    )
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

    public override fun onDestroy() {
        // Cleared first, so anything polling this flag stops treating the activity as live while
        // teardown runs.
        AppData.isActivityActive = false
        // Each service is stopped only if it is running, since these services are tied to this
        // screen's lifetime.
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
        // The memory and Wi-Fi diagnostics are logged only for the cash register role, after
        // super.onDestroy().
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

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(CashierUserActivity::class.java)
    }
}
