package com.fenmeria.activity

import android.view.Gravity
import android.view.Menu
import android.view.View
import android.widget.Button
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.BaseTransientBottomBar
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
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.Util
import com.fenmeria.util.addActionToSnackbar
import com.reposkitchen.R
import java.math.BigDecimal
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Activity for the service user that reacts to cash, waiter, cloud sync, chat, admonition,
 * connectivity and notification events, mostly by updating the action bar icons or showing centred
 * snackbars.
 */
class ServiceUserActivity : IdleStateCheckFragmentAppCompactActivity(), CashRefreshObserver, WaiterActionObserver, CloudSyncActivityObserver, ChatObserver, CloudAdmonitionObserver, InternetConnectionObserver, NotificationWarnObserver, NavigationView.OnNavigationItemSelectedListener, PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    lateinit var adminMenu: Menu
    lateinit var orderService: OrderService
    lateinit var settingsService: SettingsService
    lateinit var userService: UserService
    /**
     * While true, the four current-user cloud sync actions show no alert dialog; this class only
     * reads the flag.
     */
    var isAlerted = false

    /**
     * Shows the chat icon whenever unread messages exist, and may also ask for notification
     * permission, at most once every 900000 ms (15 minutes).
     */
    override fun onChatStateChange(messageSize: Int) {
        log.info("ServiceUserService -> onChatStateChange,  messageSize ->  $messageSize")
        try {
            // adminMenu is lateinit, so a call before onCreateOptionsMenu has run throws here; the
            // catch below only logs it.
            val item = adminMenu.findItem(R.id.main_menu_action_item_chat)
            if (AppData.notReadMessageList.size > 0) {
                item.isVisible = true
                item.setIcon(2131231504)
                // A null setting means no choice was ever stored, so the dialog may show; once
                // stored, it shows only while the value is "NO".
                if ((settingsService as SettingsServiceImpl).getValue("dontShowNotificationDialog") != null) {
                    if ((settingsService as SettingsServiceImpl).getValue("dontShowNotificationDialog").equals("NO")) {
                        // The timestamp is kept in AppData, so the 15-minute gap holds across both
                        // branches and any other screen that reads it.
                        if (!checkIsNotificationAllowd() && System.currentTimeMillis() - AppData.isNotificationAllowdDialogTimer > 900000) {
                            //Chat Notification Allowd Dialogu lütfen izin verin.
                            AppData.isNotificationAllowdDialogTimer = System.currentTimeMillis()
                            showNotificationWarningDialog(Constants.NotificationWarnAction.CHAT_NOTIFICATION.description)
                            return
                        }
                    }
                } else {
                    //ilk defa
                    if (!checkIsNotificationAllowd() && System.currentTimeMillis() - AppData.isNotificationAllowdDialogTimer > 900000) {
                        //Chat Notification Allowd Dialogu lütfen izin verin.
                        AppData.isNotificationAllowdDialogTimer = System.currentTimeMillis()
                        showNotificationWarningDialog(Constants.NotificationWarnAction.CHAT_NOTIFICATION.description)
                        return
                    }
                }
            } else {
                // findItem returns null when the inflated menu has no chat item, so the safe call
                // keeps that case from throwing.
                item?.isVisible = false
            }
        } catch (e: Exception) {
            log.info("ServiceUserService -> onChatStateChange,  MenuItem olu\u015fturulmad\u0131  -> ${e.message}")
        }
    }

    override fun onConnectionStateChanged(state: Boolean?) {
        try {
            log.info("ServiceUserActivity onConnectionStateChanged > State =  $state")
            val cloudConnect = adminMenu.findItem(R.id.main_menu_cloud_connected_icon)
            val noCloudConnect = adminMenu.findItem(R.id.main_menu_cloud_no_connection_icon)
            // The items are looked up on the calling thread but changed inside runOnUiThread, so
            // the update works whichever thread delivers the callback.
            runOnUiThread {
                // A null state is treated like false and shows the no-connection icon.
                if (state == true) {
                    cloudConnect.isVisible = true
                    noCloudConnect.isVisible = false
                } else {
                    cloudConnect.isVisible = false
                    noCloudConnect.isVisible = true
                }
            }
        } catch (e: Exception) {
            log.info("ServiceUserActivity onConnectionStateChanged > ERROR =  ${e.message}")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        try {
            // The fixed string is compared with each flavour description, and only the first match
            // inflates its menu; with no match, R.menu.main is inflated without setting the chat
            // or cloud icons.
            if ("kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)) {
                menuInflater.inflate(R.menu.main_bupos_playstore, menu)
                /**
                 * CHAT MANAGEMENT
                 *******************************************************************************/
                val item = menu.findItem(R.id.main_menu_action_item_chat)
                if (AppData.notReadMessageList.size > 0) {
                    item.isVisible = true
                    item.setIcon(2131231504)
                } else {
                    item.isVisible = false
                }

                /**
                 * CLOUD MANAGEMENT
                 *******************************************************************************/
                val cloudConnect = menu.findItem(R.id.main_menu_cloud_connected_icon)
                val noCloudConnect = menu.findItem(R.id.main_menu_cloud_no_connection_icon)
                if (isNetworkActive()) {
                    // Building the menu also seeds the shared cloud connectivity flag from the
                    // current network state, before any connection callback arrives.
                    AppData.internetConnectionStatusForCloud.set(true)
                    cloudConnect.isVisible = true
                    noCloudConnect.isVisible = false
                } else {
                    AppData.internetConnectionStatusForCloud.set(false)
                    cloudConnect.isVisible = false
                    noCloudConnect.isVisible = true
                }
            } else if ("kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.description)) {
                menuInflater.inflate(R.menu.main_playstore, menu)

                /**
                 * CHAT MANAGEMENT
                 *******************************************************************************/
                val item = menu.findItem(R.id.main_menu_action_item_chat)
                if (AppData.notReadMessageList.size > 0) {
                    item.isVisible = true
                    item.setIcon(2131231504)
                } else {
                    item.isVisible = false
                }

                /**
                 * CLOUD MANAGEMENT
                 *******************************************************************************/
                val cloudConnect = menu.findItem(R.id.main_menu_cloud_connected_icon)
                val noCloudConnect = menu.findItem(R.id.main_menu_cloud_no_connection_icon)
                if (isNetworkActive()) {
                    AppData.internetConnectionStatusForCloud.set(true)
                    cloudConnect.isVisible = true
                    noCloudConnect.isVisible = false
                } else {
                    AppData.internetConnectionStatusForCloud.set(false)
                    cloudConnect.isVisible = false
                    noCloudConnect.isVisible = true
                }
            } else if ("kitchenPlay".equals(Constants.FlavorType.REPOS.description)) {
                // Inflate the menu; this adds items to the action bar if it is present.
                menuInflater.inflate(R.menu.main, menu)

                /**
                 * CHAT MANAGEMENT
                 *******************************************************************************/
                val item = menu.findItem(R.id.main_menu_action_item_chat)
                if (AppData.notReadMessageList.size == 0) {
                    item.isVisible = true
                    item.setIcon(2131231504)
                } else {
                    item.isVisible = false
                }

                /**
                 * CLOUD MANAGEMENT
                 *******************************************************************************/
                val cloudConnect = menu.findItem(R.id.main_menu_cloud_connected_icon)
                val noCloudConnect = menu.findItem(R.id.main_menu_cloud_no_connection_icon)
                if (isNetworkActive()) {
                    AppData.internetConnectionStatusForCloud.set(true)
                    cloudConnect.isVisible = true
                    noCloudConnect.isVisible = false
                } else {
                    AppData.internetConnectionStatusForCloud.set(false)
                    cloudConnect.isVisible = false
                    noCloudConnect.isVisible = true
                }
            } else if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.description)) {
                // Inflate the menu; this adds items to the action bar if it is present.
                menuInflater.inflate(R.menu.main_bupos, menu)

                /**
                 * CHAT MANAGEMENT
                 *******************************************************************************/
                val item = menu.findItem(R.id.main_menu_action_item_chat)
                if (AppData.notReadMessageList.size == 0) {
                    item.isVisible = true
                    item.setIcon(2131231504)
                } else {
                    item.isVisible = false
                }

                /**
                 * CLOUD MANAGEMENT
                 *******************************************************************************/
                val cloudConnect = menu.findItem(R.id.main_menu_cloud_connected_icon)
                val noCloudConnect = menu.findItem(R.id.main_menu_cloud_no_connection_icon)
                if (isNetworkActive()) {
                    AppData.internetConnectionStatusForCloud.set(true)
                    cloudConnect.isVisible = true
                    noCloudConnect.isVisible = false
                } else {
                    AppData.internetConnectionStatusForCloud.set(false)
                    cloudConnect.isVisible = false
                    noCloudConnect.isVisible = true
                }
            } else {
                // Inflate the menu; this adds items to the action bar if it is present.
                menuInflater.inflate(R.menu.main, menu)
            }

            // Set only after inflation succeeds; if anything above throws, adminMenu stays unset
            // and the later menu callbacks fall into their catch blocks.
            this.adminMenu = menu
        } catch (t: Throwable) {
            val errorMsg = "onCreateOptionsMenu error. ${Util.getErrorAndShowMsg(t, this@ServiceUserActivity)}"
            log.error(errorMsg)
        }
        // Returns true even after an error, so the menu is still displayed.
        return true
    }


    /**
     * Decides from the order's edit history whether a cloud change should build a quick list and
     * print.
     */
    override fun onDataChangedFromCloud(orderBeforeChange: Order?, orderAfterChange: Order?, code: Int) {
        try {
            if (orderBeforeChange != null) {
                val editHistoryList = (orderService as OrderServiceImpl).getOrderEditHistoryList(orderBeforeChange)
                // Only the last edit counts. An empty history makes this index -1 and throw, which
                // the outer catch logs, so nothing prints.
                val lastHistory = editHistoryList[editHistoryList.size - 1] as Order.EditHistory
                log.info("ServiceUserActivity onDataChangedFromCloud -> LastEditHistory -> $lastHistory")
                if (lastHistory.detailCode != Constants.OrderDetailCode.PARTIAL_PAID.code) {
                    // Authorization is checked for the user who made the last edit, found through
                    // its user history id, not for the signed-in user.
                    if ((userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.DIRECT_PRINT.code, (userService as UserServiceImpl).getUserHistoryWithHID(lastHistory.userHistoryId).userId)) {
                        createQuickList(orderBeforeChange, orderAfterChange, code)
                        checkForPrint(orderBeforeChange, code)
                    } else {
                        //ONLINE Siparişlerimiz otomatik istek tipine yönlendiriyoruz.
                        if (orderBeforeChange.localIPAddress != null && (orderBeforeChange.localIPAddress.equals("Online Cahs Table order") || orderBeforeChange.localIPAddress.equals("Online Cahs Paket order") || orderBeforeChange.localIPAddress.equals("Online order"))) {
                            createQuickList(orderBeforeChange, orderAfterChange, code)
                            checkForPrint(orderBeforeChange, code)
                        }
                    }
                } else if (lastHistory.detailCode == Constants.OrderDetailCode.PARTIAL_PAID.code && orderBeforeChange.orderState == Constants.OrderState.ORDER_COMPLETED.code) {
                    if ((userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.DIRECT_PRINT.code, (userService as UserServiceImpl).getUserHistoryWithHID(lastHistory.userHistoryId).userId)) {
                        // Shadows the code parameter, so both calls below treat this change as a
                        // payment request whatever code arrived.
                        val code = Constants.CloudRequestType.PAYMENT.code
                        createQuickList(orderBeforeChange, orderAfterChange, code)
                        checkForPrint(orderBeforeChange, code)
                    }
                }
            }
        } catch (t: Throwable) {
            log.error("ServiceUserActivity createQuickList -> Hata : ${t.message}")
        }
    }

    override fun onDataChangedFromCloudSync(action: String) {
        // These four actions open the same alert dialog. They still pass through the checks below
        // but match none of them.
        if (action.equals("CurrentUserSyncUpdate")) {
            if (!isAlerted) {
                runOnUiThread { showCloudSyncAlertDialog(action) }
            }
        } else if (action.equals("CurrentUserSyncDelete")) {
            if (!isAlerted) {
                runOnUiThread { showCloudSyncAlertDialog(action) }
            }
        } else if (action.equals("CurrentUserSyncUpdateMailChanged")) {
            if (!isAlerted) {
                runOnUiThread { showCloudSyncAlertDialog(action) }
            }
        } else if (action.equals("CurrentUserSyncDeleteMailLogged")) {
            if (!isAlerted) {
                runOnUiThread { showCloudSyncAlertDialog(action) }
            }
        }


        when (action) {
            "newonlinecashorder" -> {
                // LENGTH_INDEFINITE keeps the snackbar on screen until OK is pressed.
                val mSnackBar = Snackbar.make(findViewById<View>(R.id.coordinator), LoginActivity.getStringResources().getString(R.string.newonlinecashorder), BaseTransientBottomBar.LENGTH_INDEFINITE)
                mSnackBar.setAction(LoginActivity.getStringResources().getString(R.string.ok)) { v: View? ->
                    try {
                        runOnUiThread {
                            mSnackBar.dismiss()
                            // Confirming a new online cash order also resets the shared discount
                            // state to a zero money discount.
                            AppData.discountType = Constants.DiscountType.MONEY
                            AppData.totalDiscountPrice = BigDecimal.ZERO
                        }
                    } catch (e: java.lang.Exception) {
                        log.info("ServiceUserActivity onDataChangedFromCloudSync -> NEW_ONLINE_ORDER error -> ${e.message}")
                    }
                }
                val snackbarView = mSnackBar.view
                // This cast holds only while the snackbar's parent is a CoordinatorLayout; any
                // other parent throws ClassCastException, which nothing here catches.
                val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
                // Centres the snackbar on screen instead of the default bottom position.
                params.gravity = Gravity.CENTER
                snackbarView.layoutParams = params
                mSnackBar.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
                mSnackBar.setTextColor(resources.getColor(R.color.White))
                mSnackBar.setActionTextColor(resources.getColor(R.color.White))
                mSnackBar.show()
                playBeep()
            }
            "newonlinetableorder" -> {
                val mSnackBar = Snackbar.make(findViewById<View>(R.id.coordinator), LoginActivity.getStringResources().getString(R.string.newOnlineTableOrder), BaseTransientBottomBar.LENGTH_INDEFINITE)
                mSnackBar.setAction(LoginActivity.getStringResources().getString(R.string.ok)) { v: View? -> runOnUiThread { mSnackBar.dismiss() } }
                val snackbarView = mSnackBar.view
                val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
                params.gravity = Gravity.CENTER
                snackbarView.layoutParams = params
                mSnackBar.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
                mSnackBar.setTextColor(resources.getColor(R.color.White))
                mSnackBar.setActionTextColor(resources.getColor(R.color.White))
                mSnackBar.show()
                playBeep()
            }
            "newonlineorder" -> {
                val mSnackBar = Snackbar.make(findViewById<View>(R.id.coordinator), LoginActivity.getStringResources().getString(R.string.newOnlineOrder), BaseTransientBottomBar.LENGTH_INDEFINITE)
                mSnackBar.setAction(LoginActivity.getStringResources().getString(R.string.ok)) { v: View? -> runOnUiThread { mSnackBar.dismiss() } }
                val snackbarView = mSnackBar.view
                val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
                params.gravity = Gravity.CENTER
                snackbarView.layoutParams = params
                mSnackBar.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
                mSnackBar.setTextColor(resources.getColor(R.color.White))
                mSnackBar.setActionTextColor(resources.getColor(R.color.White))
                mSnackBar.show()
                playBeep()
            }
            "thereAreExpiredExpenses" -> {
                val mSnackBar = Snackbar.make(findViewById<View>(R.id.coordinator), LoginActivity.getStringResources().getString(R.string.expired_expenses_alert), BaseTransientBottomBar.LENGTH_INDEFINITE)
                // Two buttons replace the single action: OK only dismisses, and Show also opens
                // the expense calendar through the drawer handler.
                mSnackBar.addActionToSnackbar(Button(this), LoginActivity.getStringResources().getString(R.string.ok)) { v -> mSnackBar.dismiss() }
                mSnackBar.addActionToSnackbar(Button(this), LoginActivity.getStringResources().getString(R.string.show)) { v ->
                    runOnUiThread { mSnackBar.dismiss() }
                    onNavigationItemSelected(findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_expense_calender))
                }
                val snackbarView = mSnackBar.view
                val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
                params.gravity = Gravity.CENTER
                snackbarView.layoutParams = params
                mSnackBar.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
                mSnackBar.setTextColor(resources.getColor(R.color.White))
                mSnackBar.setActionTextColor(resources.getColor(R.color.White))
                mSnackBar.show()
            }
        }

        // Runs after the when block, independently of it. The action is "Waiter_AlertXX" followed
        // by the table, so "Waiter_AlertXX12" splits into ["", "12"] and "12" is appended to the
        // message.
        if (action.contains("Waiter_AlertXX")) {
            // With nothing after the marker, the split gives ["", ""], so the message ends with an
            // empty table number.
            val tableNo = action.split("Waiter_AlertXX")
            val mSnackBar = Snackbar.make(findViewById<View>(R.id.coordinator), LoginActivity.getStringResources().getString(R.string.waiterAlert) + tableNo[1], BaseTransientBottomBar.LENGTH_INDEFINITE)
            mSnackBar.setAction(LoginActivity.getStringResources().getString(R.string.ok)) { v: View? -> runOnUiThread { mSnackBar.dismiss() } }
            val snackbarView = mSnackBar.view
            val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
            params.gravity = Gravity.CENTER
            snackbarView.layoutParams = params
            mSnackBar.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
            mSnackBar.setTextColor(resources.getColor(R.color.White))
            mSnackBar.setActionTextColor(resources.getColor(R.color.White))
            mSnackBar.show()
            playBeep()
        } else if (action.contains("Bill_AlertXX")) {
            // Same format as the waiter alert: "Bill_AlertXX7" yields table "7".
            val tableNo = action.split("Bill_AlertXX")
            val mSnackBar = Snackbar.make(findViewById<View>(R.id.coordinator), LoginActivity.getStringResources().getString(R.string.billAlert) + tableNo[1], BaseTransientBottomBar.LENGTH_INDEFINITE)
            mSnackBar.setAction(LoginActivity.getStringResources().getString(R.string.ok)) { v: View? -> runOnUiThread { mSnackBar.dismiss() } }
            val snackbarView = mSnackBar.view
            val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
            params.gravity = Gravity.CENTER
            snackbarView.layoutParams = params
            mSnackBar.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
            mSnackBar.setTextColor(resources.getColor(R.color.White))
            mSnackBar.setActionTextColor(resources.getColor(R.color.White))
            mSnackBar.show()
            playBeep()
        }
    }

    /**
     * Shows the same expired-expenses snackbar as the sync action, without a beep. Here the
     * navigation runs inside runOnUiThread together with the dismiss.
     */
    override fun onDataChangedFromService() {
        log.info("onDataChangedFromService ->thereAreExpiredExpenses");
        val mSnackBar = Snackbar.make(findViewById<View>(R.id.coordinator), LoginActivity.getStringResources().getString(R.string.expired_expenses_alert), BaseTransientBottomBar.LENGTH_INDEFINITE);
        mSnackBar.addActionToSnackbar(Button(this), LoginActivity.getStringResources().getString(R.string.ok)) { v: View? -> mSnackBar.dismiss() }
        mSnackBar.addActionToSnackbar(Button(this), LoginActivity.getStringResources().getString(R.string.show)) { v: View? ->
            runOnUiThread {
                mSnackBar.dismiss();
                onNavigationItemSelected(findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_expense_calender));
            }
        }
        val snackbarView = mSnackBar.view
        val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
        params.gravity = Gravity.CENTER
        snackbarView.layoutParams = params
        mSnackBar.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
        mSnackBar.setTextColor(resources.getColor(R.color.White))
        mSnackBar.setActionTextColor(resources.getColor(R.color.White))
        mSnackBar.show()
    }

    companion object {
        /**
         * Exposes the logger as a plain static field, so Java callers can reach it without a
         * Companion accessor.
         */
        @JvmField
        val log: Logger = LoggerFactory.getLogger(ServiceUserActivity::class.java)
    }
}
