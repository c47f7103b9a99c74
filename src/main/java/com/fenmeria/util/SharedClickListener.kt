/*
 * Handles clicks for many unrelated screens, adapters and dialogs with one View.OnClickListener. A
 * constructor stores the object that created the listener and the value it acts on. onClick then
 * checks whether classObj was set: if so, onClassIdClick dispatches on classId, otherwise the main
 * when dispatches on clickListenerId. Most branches work on shared AppData state or on the objects
 * they were given, then dismiss a dialog, start an activity, replace a fragment or notify
 * registered observers. Apart from those writes, nothing is kept between clicks.
 */
package com.fenmeria.util

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.stockmanagement.StockManagementFragment
import com.fenmeria.activity.tablemanagement.TableManagementFragment
import com.fenmeria.activity.tableorders.TableOrdersCardAdapter
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.activity.tableorders.TableOrdersInteractorCheckedChangeListener
import com.fenmeria.activity.tableorders.TableOrdersInteractor.OnProcessFinishedListener
import com.fenmeria.activity.vtd.Opened_Database_Activity
import com.fenmeria.activity.vtd.Opened_Table_Activity
import com.fenmeria.dao.DatabaseHelper
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.ConstantsBupos
import com.fenmeria.model.ConstantsKitchen
import com.fenmeria.model.ConstantsWaiter
import com.fenmeria.model.Order
import com.fenmeria.model.TableModel
import com.fenmeria.services.OrderServiceImpl
import com.reposkitchen.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.atomic.AtomicReference
import android.content.ActivityNotFoundException
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.widget.ImageButton
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.CashierUserActivity
import com.fenmeria.activity.CashierUserActivityClickListener
import com.fenmeria.activity.KitchenUserActivity
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.activity.WaiterPlaySubscriptionAcitivity
import com.fenmeria.activity.WaiterUserActivity
import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.activity.customermanagement.CustomerManagementFragment
import com.fenmeria.activity.customermanagement.CustomerManagementSortAlphabetAdapter
import com.fenmeria.activity.expensemanagement.ExpenseManagementFragment
import com.fenmeria.activity.general.AboutFragment
import com.fenmeria.activity.general.HelpActivityClickListener
import com.fenmeria.activity.general.LibraryActivity
import com.fenmeria.activity.market.ServiceBuPosPlayStoreSubscriptionAdapter
import com.fenmeria.activity.market.ServiceBuPosPlayStoreSubscriptionAdapterClickListener
import com.fenmeria.activity.market.ServiceRePosPlayStoreSubscriptionAdapter
import com.fenmeria.activity.market.ServiceRePosPlayStoreSubscriptionAdapterClickListener
import com.fenmeria.activity.mealmanagement.MealManagementCardAdapter
import com.fenmeria.activity.mealmanagement.MealManagementFragment
import com.fenmeria.activity.menumanagement.MenuFragmentAdapter
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.activity.quickorder.OrderProductCardAdapter
import com.fenmeria.activity.quickorder.OrderProductListAdapter
import com.fenmeria.activity.quickorder.OrderProductsContentFragment
import com.fenmeria.activity.quickorder.QuickOrderInteractor
import com.fenmeria.activity.settings.KitchenPrinterPreferencesChildFragment
import com.fenmeria.activity.usermanagement.UserManagementFragment
import com.fenmeria.activity.usermanagement.UserManagementSettings
import com.fenmeria.chat.FriendlyMessage
import com.fenmeria.chat.FriendlyMessageAdapter
import com.fenmeria.chat.ShowImageDialog
import com.fenmeria.cloud.CreateAccountActivity
import com.fenmeria.cloud.LoginRemoteUser
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.googlePlayBilling.model.BillingProduct
import com.fenmeria.model.Constants.DataOperationAction
import com.fenmeria.model.Constants.ExpenseTypes
import com.fenmeria.model.Constants.MenuItemType
import com.fenmeria.model.Constants.OrderActionType
import com.fenmeria.model.Constants.ReposSubScriptions
import com.fenmeria.model.Constants.RoleCode
import com.fenmeria.model.Constants.StockOperaiton
import com.fenmeria.model.Constants.SubscriptionType
import com.fenmeria.model.Meal
import com.fenmeria.model.MealContentShow
import com.fenmeria.model.Menu
import com.fenmeria.model.MenuContentShow
import com.fenmeria.model.PlayStoreManager
import com.fenmeria.model.User
import com.fenmeria.model.UserLicense
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.UserServiceImpl
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.Executors

/**
 * Routes every click through a single listener. classId picks the branch, and each branch casts
 * classObj and classObj2 to the types it expects, so passing the wrong objects for an id fails
 * with ClassCastException at click time.
 *
 * The listeners built with the three-argument constructors pick their branch
 * by clickListenerId instead:
 * Shared click listener for several screens: clickListenerId selects the handler,
 * owner is the screen or adapter that created it and argument is the value it works on.
 */
class SharedClickListener : View.OnClickListener {
    /**
     * Set only by the last three constructors. Whether it has been initialized is the test onClick
     * uses to choose onClassIdClick.
     */
    lateinit var classObj: Any
    /**
     * Second object for the classId branches. It is a string, a model, an EditText, an Activity or
     * a listener, depending on the branch.
     */
    lateinit var classObj2: Any
    /**
     * Closed by most classId branches after their work. Branch 7 dismisses it as a plain Dialog,
     * and the other branches that close it first cast it to AlertDialog.
     */
    lateinit var dialog: Dialog
    /**
     * The GmailHelper constructor never assigns this, so it stays 0 and that listener runs the
     * mail-report branch of onClassIdClick.
     */
    var classId = 0

    /**
     * Chooses the onClick branch when classObj is unset. Ids 0 to 27 have their own branches, and
     * any other value goes to the branch that treats argument as a User.
     */
    @JvmField
    val clickListenerId: Int
    /**
     * The screen, adapter, interactor or view that created the listener. Each branch casts it to
     * the one type it expects.
     */
    @JvmField
    val owner: Any?
    @JvmField
    val argument: Any?

    constructor(
        clickListenerId: Int,
        owner: Any?,
        argument: Any?
    ) {
        this.clickListenerId = clickListenerId
        this.owner = owner
        this.argument = argument
    }

    /**
     * Stores the dialog as argument. This suits branches that cast argument to AlertDialog, such
     * as 0, 5, 8, 19 and 22.
     */
    constructor(
        alertDialog: AlertDialog,
        owner: Any?,
        clickListenerId: Int
    ) {
        this.clickListenerId = clickListenerId
        this.argument = alertDialog
        this.owner = owner
    }

    // Always handles a meal card click, whatever id is passed.
    constructor(
        mealManagementAdapter: MealManagementCardAdapter,
        product: OrderProduct,
        clickListenerId: Int
    ) {
        this.clickListenerId = 12
        this.owner = mealManagementAdapter
        this.argument = product
    }

    /**
     * For classId branches that receive a generic Dialog. owner and argument repeat classObj and
     * classObj2, but onClassIdClick reads only the classObj fields.
     */
    constructor(classObj: Any, classObj2: Any, dialog: Dialog, classId: Int) {
        this.clickListenerId = classId
        this.owner = classObj
        this.argument = classObj2
        this.classId = classId
        this.classObj = classObj
        this.classObj2 = classObj2
        this.dialog = dialog
    }

    /**
     * Only edtSubject is kept, as classObj2 and argument. Branch 0 of onClassIdClick copies its
     * text into gmailHelper.msg before the report is sent.
     */
    constructor(classObj: GmailHelper, edtMesaj: EditText, edtSubject: EditText, dialog: AlertDialog) {
        this.clickListenerId = classId
        this.owner = classObj
        this.argument = edtSubject
        this.classObj = classObj
        this.classObj2 = edtSubject
        this.dialog = dialog
    }

    /**
     * Same as the Dialog form, with the parameters in a different order and an AlertDialog.
     */
    constructor(classObj: Any, dialog: AlertDialog, classObj2: Any, classId: Int) {
        this.clickListenerId = classId
        this.owner = classObj
        this.argument = classObj2
        this.classId = classId
        this.classObj = classObj
        this.classObj2 = classObj2
        this.dialog = dialog
    }

    /**
     * Called on the main thread. Branches that call requireActivity throw IllegalStateException if
     * the owning fragment is no longer attached.
     */
    override fun onClick(v: View) {
        // Built by one of the classObj constructors: those branches are picked by classId.
        if (this::classObj.isInitialized) {
            onClassIdClick(v)
            return
        }
        when (clickListenerId) {
            // Plain close button: argument must be the AlertDialog to dismiss.
            0 -> (argument as AlertDialog).dismiss()
            1 -> {
                val cashierUserActivity = owner as CashierUserActivity
                // argument is a sync-status keyword, not a user name. CurrentUserSyncUpdate only
                // opens the login screen. The other three keywords first clear the master mail,
                // sign out of Firebase and stop the online service, and only then open the login
                // screen. Any other string does nothing.
                val userName = argument as String
                if (userName == "CurrentUserSyncUpdate") {
                    cashierUserActivity.startActivity(
                        Intent(
                            cashierUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (userName == "CurrentUserSyncDelete") {
                    // Clears both the in-memory copy and the persisted "mastermail" setting, so
                    // that the two agree when the login screen reads them.
                    AppData.masterMail = ""
                    (cashierUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    // stopService is called only when the activity reports the foreground service
                    // as running.
                    if (cashierUserActivity.isMyForegroundServiceRunning()) {
                        cashierUserActivity.stopService(
                            Intent(
                                cashierUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    cashierUserActivity.startActivity(
                        Intent(
                            cashierUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (userName == "CurrentUserSyncUpdateMailChanged") {
                    AppData.masterMail = ""
                    (cashierUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (cashierUserActivity.isMyForegroundServiceRunning()) {
                        cashierUserActivity.stopService(
                            Intent(
                                cashierUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    cashierUserActivity.startActivity(
                        Intent(
                            cashierUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (userName == "CurrentUserSyncDeleteMailLogged") {
                    AppData.masterMail = ""
                    (cashierUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (cashierUserActivity.isMyForegroundServiceRunning()) {
                        cashierUserActivity.stopService(
                            Intent(
                                cashierUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    cashierUserActivity.startActivity(
                        Intent(
                            cashierUserActivity,
                            LoginActivity::class.java
                        )
                    )
                }
            }
            2 -> {
                val kitchenUserActivity = owner as KitchenUserActivity
                // Same keyword handling as branch 1, for the kitchen user screen.
                val userName = argument as String
                if (userName == "CurrentUserSyncUpdate") {
                    kitchenUserActivity.startActivity(
                        Intent(
                            kitchenUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (userName == "CurrentUserSyncDelete") {
                    AppData.masterMail = ""
                    (kitchenUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (kitchenUserActivity.isMyForegroundServiceRunning()) {
                        kitchenUserActivity.stopService(
                            Intent(
                                kitchenUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    kitchenUserActivity.startActivity(
                        Intent(
                            kitchenUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (userName == "CurrentUserSyncUpdateMailChanged") {
                    AppData.masterMail = ""
                    (kitchenUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (kitchenUserActivity.isMyForegroundServiceRunning()) {
                        kitchenUserActivity.stopService(
                            Intent(
                                kitchenUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    kitchenUserActivity.startActivity(
                        Intent(
                            kitchenUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (userName == "CurrentUserSyncDeleteMailLogged") {
                    AppData.masterMail = ""
                    (kitchenUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (kitchenUserActivity.isMyForegroundServiceRunning()) {
                        kitchenUserActivity.stopService(
                            Intent(
                                kitchenUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    kitchenUserActivity.startActivity(
                        Intent(
                            kitchenUserActivity,
                            LoginActivity::class.java
                        )
                    )
                }
            }
            3 -> {
                val serviceUserActivity = owner as ServiceUserActivity
                // Same keyword handling as branch 1, for the service user screen.
                val userName = argument as String
                if (userName == "CurrentUserSyncUpdate") {
                    serviceUserActivity.startActivity(
                        Intent(
                            serviceUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (userName == "CurrentUserSyncDelete") {
                    AppData.masterMail = ""
                    (serviceUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (serviceUserActivity.isMyForegroundServiceRunning()) {
                        serviceUserActivity.stopService(
                            Intent(
                                serviceUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    serviceUserActivity.startActivity(
                        Intent(
                            serviceUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (userName == "CurrentUserSyncUpdateMailChanged") {
                    AppData.masterMail = ""
                    (serviceUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (serviceUserActivity.isMyForegroundServiceRunning()) {
                        serviceUserActivity.stopService(
                            Intent(
                                serviceUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    serviceUserActivity.startActivity(
                        Intent(
                            serviceUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (userName == "CurrentUserSyncDeleteMailLogged") {
                    AppData.masterMail = ""
                    (serviceUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (serviceUserActivity.isMyForegroundServiceRunning()) {
                        serviceUserActivity.stopService(
                            Intent(
                                serviceUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java

                            )
                        )
                    }
                    serviceUserActivity.startActivity(
                        Intent(
                            serviceUserActivity,
                            LoginActivity::class.java
                        )
                    )
                }
            }
            4 -> {
                val waiterUserActivity = owner as WaiterUserActivity
                // Same keyword handling as branch 1, for the waiter user screen.
                val userName = argument as String
                if (userName == "CurrentUserSyncUpdate") {
                    waiterUserActivity.startActivity(
                        Intent(
                            waiterUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (userName == "CurrentUserSyncDelete") {
                    AppData.masterMail = ""
                    (waiterUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (waiterUserActivity.isMyForegroundServiceRunning()) {
                        waiterUserActivity.stopService(
                            Intent(
                                waiterUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    waiterUserActivity.startActivity(
                        Intent(
                            waiterUserActivity,
                            LoginActivity::class.java
                        )
                    )

                } else if (userName == "CurrentUserSyncUpdateMailChanged") {
                    AppData.masterMail = ""
                    (waiterUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (waiterUserActivity.isMyForegroundServiceRunning()) {
                        waiterUserActivity.stopService(
                            Intent(
                                waiterUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    waiterUserActivity.startActivity(
                        Intent(
                            waiterUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (userName == "CurrentUserSyncDeleteMailLogged") {
                    AppData.masterMail = ""
                    (waiterUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (waiterUserActivity.isMyForegroundServiceRunning()) {
                        waiterUserActivity.stopService(
                            Intent(
                                waiterUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    waiterUserActivity.startActivity(
                        Intent(
                            waiterUserActivity,
                            LoginActivity::class.java
                        )
                    )
                }
            }
            5 -> {
                // Closes the dialog before cleanScreen resets the customer form.
                val customerManagementFragment = owner as CustomerManagementFragment
                (argument as AlertDialog).dismiss()
                customerManagementFragment.cleanScreen()
            }

            6 -> {
                // Alphabet index tap. The text shown in tvIndex is looked up in AppData.mapIndex
                // to get a list position, and the shared layoutManager scrolls there with offset
                // 0, so that row becomes the top row. For example, if "C" maps to 12, row 12 moves
                // to the top. Both AppData values must be set by the list screen first, and a key
                // missing from the map throws.
                val viewHolder = argument as CustomerManagementSortAlphabetAdapter.ViewHolder
                val tvIndex = viewHolder.tvIndex as TextView
                AppData.layoutManager!!.scrollToPositionWithOffset(
                    AppData.mapIndex!![tvIndex.text]!!,
                    0
                )
            }
            7 -> {
                // Resets the expense filters to their defaults. The payment-method list holds only
                // the ALL code, the dates span the range Util gives for "allExpenseTimes", and
                // both radio selections return to their "all" options. The adapter then gets the
                // unfiltered list and the filter button colour is recomputed. Errors are logged,
                // and the dialog closes either way.
                val expenseManagementFragment = owner as ExpenseManagementFragment
                ExpenseManagementFragment.log.info("CashRegisterExpenseManagement -> showFilterDialog() -> btnDeleteFilters clicked")
                try {
                    expenseManagementFragment.savedFilteredPaymentMethodList.clear()
                    expenseManagementFragment.savedFilteredPaymentMethodList.add(
                        ExpenseTypes.ALL.code.toString()
                    )
                    expenseManagementFragment.dateForStartHistory =
                        Util.getFirstDateOf("allExpenseTimes")
                    expenseManagementFragment.dateForEndHistory =
                        Util.getLastDateOf("allExpenseTimes")
                    expenseManagementFragment.lastCheckedDateRangeFilterId = R.id.rbAllDateRange
                    expenseManagementFragment.lastCheckedPaymentStateFilterId = R.id.rbAllPaymentStatus
                    expenseManagementFragment.expenseListAdapter.updateExpenseList(expenseManagementFragment.allExpenseList)
                    expenseManagementFragment.configFilterButtonColor()
                } catch (e: Exception) {
                    ExpenseManagementFragment.log.error("btnDeleteFilters.setOnClickListener -> ERROR -> ", e)
                }
                (argument as AlertDialog).dismiss()
            }
            8 -> {
                val aboutFragment = owner as AboutFragment
                aboutFragment.log.info("Button.setOnClickListener:showPasswordDialog->btnCancel")
                (argument as AlertDialog).dismiss()
                // Resets clickNum, so the tap count starts again from zero after the password
                // dialog is cancelled.
                aboutFragment.clickNum = 0
            }
             9 -> {
                 val serviceBuPosPlayStoreSubscriptionAdapter = owner as ServiceBuPosPlayStoreSubscriptionAdapter
                 val productSubscription = argument as BillingProduct
                 // When an admin subscription is already active, a warning dialog appears before
                 // any purchase. Its message is the monthly warning when the active SKU equals the
                 // MONTHLY description, and the yearly warning otherwise. With no active admin
                 // subscription, the product goes straight to every market observer.
                 if(serviceBuPosPlayStoreSubscriptionAdapter.subscriptionManagementService.isActiveSubscriptionExist(SubscriptionType.ADMIN.code)) {
                     val subscription: PlayStoreManager? =
                         serviceBuPosPlayStoreSubscriptionAdapter.subscriptionManagementService.getFirstActiveSubscription(
                             SubscriptionType.ADMIN.code
                         )
                     // getFirstActiveSubscription may still return null. In that case no dialog
                     // appears and the click has no effect.
                     if (subscription != null) {

                         val builder: AlertDialog.Builder = AlertDialog.Builder(
                             serviceBuPosPlayStoreSubscriptionAdapter.mContext,
                             R.style.AlertDialogTheme
                         )
                         val dialog_view: View = LayoutInflater.from(
                             serviceBuPosPlayStoreSubscriptionAdapter.mContext
                         ).inflate(R.layout.dialog_2button_with_help, null)
                         builder.setView(dialog_view)
                         val txtMessage: TextView = dialog_view.findViewById(R.id.txtMessage)
                         val confirmButton: Button = dialog_view.findViewById(R.id.confirm_button)
                         val cancelButton: Button = dialog_view.findViewById(R.id.cancel_button)
                         val btnHelp = dialog_view.findViewById<ImageButton>(R.id.btn_Help)
                         confirmButton.text =
                             LoginActivity.getStringResources().getString(R.string.productstatus1)
                         cancelButton.text =
                             LoginActivity.getStringResources().getString(R.string.StringBack)
                         txtMessage.setText(
                             if (subscription.subscriptionSku.equals(ReposSubScriptions.MONTHLY.description)) R.string.purchase_warn_message_monthly else R.string.purchase_warn_message_yearly
                         )

                         val alert = builder.create()
                         // Not cancelable, so back and outside taps do not close it. One of its
                         // buttons has to handle the choice.
                         alert.setCancelable(false)
                         // Confirm hands the product and the alert to
                         // CashierUserActivityClickListener id 11. The RePos branch uses id 12 for
                         // the same role.
                         confirmButton.setOnClickListener(
                             CashierUserActivityClickListener(
                                 serviceBuPosPlayStoreSubscriptionAdapter, 11,
                                 productSubscription, alert
                             )
                         )
                         // Cancel is wired to HelpActivityClickListener id 19 with the alert, and
                         // the help button goes to the BuPos adapter listener id 1.
                         cancelButton.setOnClickListener(
                             HelpActivityClickListener(
                                 alert, 19
                             )
                         )
                         btnHelp.setOnClickListener(
                             ServiceBuPosPlayStoreSubscriptionAdapterClickListener(serviceBuPosPlayStoreSubscriptionAdapter,
                                 1
                             )
                         )
                         alert.show()
                     }
                 } else {
                     for (observer2 in AppData.mServiceMarketObserver) {
                         observer2.onDataChanged(productSubscription)
                     }
                 }
             }
            10 -> {
                // Mirrors branch 9 for the RePos adapter. It differs only in the listener ids
                // handed to the confirm button (12) and the cancel button (24).
                val serviceRePosPlayStoreSubscriptionAdapter = owner as ServiceRePosPlayStoreSubscriptionAdapter
                val productSubscription = argument as BillingProduct
                if(serviceRePosPlayStoreSubscriptionAdapter.subscriptionManagementService.isActiveSubscriptionExist(SubscriptionType.ADMIN.code)) {
                    val subscription: PlayStoreManager? =
                        serviceRePosPlayStoreSubscriptionAdapter.subscriptionManagementService.getFirstActiveSubscription(
                            SubscriptionType.ADMIN.code
                        )
                    if (subscription != null) {

                        val builder: AlertDialog.Builder = AlertDialog.Builder(
                            serviceRePosPlayStoreSubscriptionAdapter.mContext,
                            R.style.AlertDialogTheme
                        )
                        val dialog_view: View = LayoutInflater.from(
                            serviceRePosPlayStoreSubscriptionAdapter.mContext
                        ).inflate(R.layout.dialog_2button_with_help, null)
                        builder.setView(dialog_view)
                        val txtMessage: TextView = dialog_view.findViewById(R.id.txtMessage)
                        val confirmButton: Button = dialog_view.findViewById(R.id.confirm_button)
                        val cancelButton: Button = dialog_view.findViewById(R.id.cancel_button)
                        val btnHelp = dialog_view.findViewById<ImageButton>(R.id.btn_Help)
                        confirmButton.text =
                            LoginActivity.getStringResources().getString(R.string.productstatus1)
                        cancelButton.text =
                            LoginActivity.getStringResources().getString(R.string.StringBack)
                        txtMessage.setText(
                            if (subscription.subscriptionSku.equals(ReposSubScriptions.MONTHLY.description)) R.string.purchase_warn_message_monthly else R.string.purchase_warn_message_yearly
                        )

                        val alert = builder.create()
                        alert.setCancelable(false)

                        confirmButton.setOnClickListener(
                            CashierUserActivityClickListener(
                                serviceRePosPlayStoreSubscriptionAdapter, 12,
                                productSubscription, alert
                            )
                        )
                        cancelButton.setOnClickListener(
                            HelpActivityClickListener(
                                alert, 24
                            )
                        )
                        btnHelp.setOnClickListener(
                            ServiceRePosPlayStoreSubscriptionAdapterClickListener(serviceRePosPlayStoreSubscriptionAdapter,
                                1
                            )
                        )
                        alert.show()
                    }
                } else {
                    for (observer2 in AppData.mServiceMarketObserver) {
                        observer2.onDataChanged(productSubscription)
                    }
                }
            }

            11 -> {
              for (observer2 in AppData.mServiceWaiterObserver) {
                  // Each waiter observer must be a WaiterPlaySubscriptionAcitivity, or the cast
                  // throws.
                  val waiterActivity = observer2 as WaiterPlaySubscriptionAcitivity
                  // A null product skips the launch. Otherwise launchBillingFlow runs on a new
                  // single-thread executor for each observer, off the main thread.
                  val productSubscription = argument as BillingProduct?
                  if(productSubscription != null) {
                      Executors.newSingleThreadExecutor().execute {
                          waiterActivity.billingOperator.launchBillingFlow(waiterActivity, productSubscription)
                      }
                  }
                }
            }

            12 -> {
            // Meal card tap. The tapped Meal goes to the admin observers only when no delete
            // operations are pending and select-all is off. In every case the adapter is redrawn.
            // One observer's failure is caught, so the remaining observers still run.
            val orderProduct = argument as OrderProduct
            val mealManagementCardAdapter = owner as MealManagementCardAdapter
            try {
                // orderProduct.object must hold a Meal when this condition is true. Otherwise the
                // cast throws and the outer catch prints the error after nothing has been redrawn.
                if (AppData.delOperations.size == 0 && !MealManagementFragment.checkAll) {
                    val product = orderProduct.`object` as Meal
                    mealManagementCardAdapter.notifyDataSetChanged()
                    for (observer2 in AppData.mAdminObservers) {
                        try {
                            observer2.onDataChanged(product)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    mealManagementCardAdapter.notifyDataSetChanged()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
            13 -> {
                val menuFragmentAdapter = owner as MenuFragmentAdapter
                val selectedMenu = argument as Menu
                // Stores the menu id as the selection and redraws, so the highlight moves to the
                // tapped menu before the admin-menu observers receive it with the SELECTED
                // description.
                menuFragmentAdapter.selected = selectedMenu.menuId
                menuFragmentAdapter.notifyDataSetChanged()
                val description = StockOperaiton.SELECTED.description
                for (observer2 in AppData.mAdminMenuObservers) {
                    try {
                        observer2.onDataChanged(
                            selectedMenu,
                            description
                        )
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            14 -> {
                // The checkbox state after the tap decides the action. Unchecked removes the first
                // entry in AppData.mealContentShowList with the same propId and clears the
                // strikethrough. Checked appends the item, even if an equal entry is already
                // there, and strikes the text only for contentType 0.
                val cb = owner as CheckBox
                val mealContentShow = argument as MealContentShow
                if (!cb.isChecked) {
                    cb.paintFlags = cb.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    val insideIterator: MutableIterator<MealContentShow> =
                        AppData.mealContentShowList.iterator()
                    // Removing through the iterator avoids ConcurrentModificationException. The
                    // break stops after the first match, so one uncheck undoes one earlier add.
                    while (insideIterator.hasNext()) {
                        val insideMealContentShowObject = insideIterator.next()
                        if (insideMealContentShowObject.propId == mealContentShow.propId) {
                            insideIterator.remove()
                            break
                        }
                    }
                } else {
                    AppData.mealContentShowList.add(mealContentShow)
                    if (mealContentShow.contentType == 0) {
                        cb.paintFlags = cb.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    } else {
                        cb.paintFlags = cb.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    }
                }
            }
            15 -> {
                // Checked appends the item and strikes the text only for the two selection-delete
                // types. Unchecked clears the strikethrough and removes every matching entry, not
                // just the first.
                val cb = owner as CheckBox
                val menuContentShowObject = argument as MenuContentShow
                if (cb.isChecked) {
                    AppData.menuContentShowList.add(menuContentShowObject)
                    if (menuContentShowObject.contentType == MenuItemType.MEAL_OPTION_SELECTION_DELETE.code || menuContentShowObject.contentType == MenuItemType.MENU_OPTION_SELECTION_DELETE.code) {
                        cb.paintFlags = cb.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    } else {
                        cb.paintFlags = cb.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    }
                } else {
                    cb.paintFlags = cb.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    val menuContentShowInsideObject: MutableIterator<MenuContentShow>
                    menuContentShowInsideObject = AppData.menuContentShowList.iterator()
                    while (menuContentShowInsideObject.hasNext()) {
                        val insideObject = menuContentShowInsideObject.next()
                        // Promo meal items match on menuProductId, and all other types match on
                        // menuOptionId. With no break, all matches go, for example both entries
                        // for an option that was added twice.
                        if (menuContentShowObject.contentType == MenuItemType.PROMO_MEAL_SELECTION.code) {
                            if (insideObject.menuProductId == menuContentShowObject.menuProductId) {
                                menuContentShowInsideObject.remove()
                            }
                        } else {
                            if (insideObject.menuOptionId == menuContentShowObject.menuOptionId) {
                                menuContentShowInsideObject.remove()
                            }
                        }
                    }
                }
            }
            16 -> {
                // Sends the user back to their home screen with DayStart set to 1. The
                // cash-register role goes to CashierUserActivity and every other role to
                // ServiceUserActivity. Both paths clear the isDialogOpened flags on the card and
                // list adapters.
                val orderProductsContentFragment = owner as OrderProductsContentFragment
                (argument as AlertDialog).dismiss()
                if (AppData.user.roleCode == RoleCode.CASH_REGISTER.description) {
                    val intent = Intent(
                        orderProductsContentFragment.requireActivity(),
                        CashierUserActivity::class.java
                    )
                    intent.putExtra("DayStart", 1)
                    orderProductsContentFragment.requireActivity().startActivity(intent)
                    OrderProductCardAdapter.isDialogOpened = false
                    OrderProductListAdapter.isDialogOpened = false
                } else {
                    OrderProductCardAdapter.isDialogOpened = false
                    OrderProductListAdapter.isDialogOpened = false
                    val intent = Intent(
                        orderProductsContentFragment.requireActivity(),
                        ServiceUserActivity::class.java
                    )
                    intent.putExtra("DayStart", 1)
                    orderProductsContentFragment.requireActivity().startActivity(intent)
                }
            }
            17 -> {
                // Discards the order and customer data, then returns to the screen matching
                // order_action_type. The three table types go to the table list, UPDATE to active
                // orders and ONLINE_ORDER_UPDATE to online orders. The three ifs test the same
                // value, so at most one runs. Any other type stays on the cleared quick-order
                // screen.
                val quickOrderFragment = owner as QuickOrderFragment
                (argument as AlertDialog).dismiss()
                quickOrderFragment.cleanCustomerInfos()
                quickOrderFragment.cleanOrder()
                if (quickOrderFragment.order_action_type == OrderActionType.TABLE_ORDER_ADD.code || quickOrderFragment.order_action_type == OrderActionType.TABLE_UPDATE.code || quickOrderFragment.order_action_type == OrderActionType.TABLE_QUICK_ORDER.code) {
                    quickOrderFragment.manageActionBar(
                        R.drawable.back,
                        LoginActivity.getStringResources().getString(R.string.tableOrderInfo)
                    )
                    val fragmentManager: FragmentManager =
                        quickOrderFragment.requireActivity().supportFragmentManager
                    val tableOrdersFragment: TableOrdersFragment = TableOrdersFragment()
                    // replace without addToBackStack, so back does not return to the discarded
                    // order.
                    fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, tableOrdersFragment).commit()
                }
                if (quickOrderFragment.order_action_type == OrderActionType.UPDATE.code) {
                    quickOrderFragment.manageActionBar(
                        -1,
                        LoginActivity.getStringResources().getString(R.string.Orders)
                    )
                    val fragmentManager: FragmentManager =
                        quickOrderFragment.requireActivity().supportFragmentManager
                    val activeOrdersFragment: ActiveOrdersFragment = ActiveOrdersFragment()
                    fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, activeOrdersFragment).commit()
                }
                if (quickOrderFragment.order_action_type == OrderActionType.ONLINE_ORDER_UPDATE.code) {
                    quickOrderFragment.manageActionBar(
                        -1,
                        LoginActivity.getStringResources().getString(R.string.onlineorder)
                    )
                    val fragmentManager: FragmentManager =
                        quickOrderFragment.requireActivity().supportFragmentManager
                    val onlineOrdersFragment: OnlineOrdersFragment = OnlineOrdersFragment()
                    fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, onlineOrdersFragment).commit()
                }
            }
            18 -> {
                val quickOrderInteractor = owner as QuickOrderInteractor
                quickOrderInteractor.log.debug("Button.setOnClickListener:showDiscountDialog->btnCancel")
                quickOrderInteractor.log.info("CashRegisterQuickOrder-> showDiscountDialog-> btnCancel.setOnClickListener")
                (argument as AlertDialog).dismiss()
            }

            // The printer preferences fragment handles this click itself, given the clicked view
            // and the dialog.
            19 -> KitchenPrinterPreferencesChildFragment.onPrinterDialogClick(
                owner as KitchenPrinterPreferencesChildFragment,
                argument as AlertDialog,
                v
            )

            20 -> {
                // argument must be an Activity that can start the browser. The help page is the
                // Turkish one when the default locale language is "tr". Otherwise it is the
                // English page with the language code appended as a query value, for example "de".
                val activity = argument as Activity
                val tableOrdersInteractor = owner as TableOrdersInteractor
                val urlString:String
                urlString  = if (Locale.getDefault().language == "tr") "https://help.example/tr/yardim-merkezi/indirim-yetkisi-nasil-duzenlenir-indirim-nasil-kullanilir/"
                else "https://help.example/en-help-center/how-is-the-discount-authorization-arranged-how-to-use-the-discount/?lang=" + Locale.getDefault().language

                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlString))
                // When no app can open the link, the error is only logged through the interactor
                // and the user sees nothing.
                try {activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    tableOrdersInteractor.log.error( e.message)
                }
            }

            21 -> {
                (owner as TableOrdersInteractor).log.debug("Button.setOnClickListener:showDiscountDialog-btnResetDiscount.setOnClickListener->btnCancel")
                (argument as AlertDialog).dismiss()
            }
            22 -> {
                // Multi-user delete confirmation. The dialog closes before any work.
                val userManagementFragment = owner as UserManagementFragment
                UserManagementFragment.logger.method("deleteMultiUserConfirmDialog", "confirm butonuna t\u0131kland\u0131.")
                (argument as AlertDialog).dismiss()
                // If the signed-in user is among the selected ones, the whole request goes to
                // checkForUserProcess with "multidelete" and the handler returns without deleting
                // anyone.
                for (userObjectIterator in AppData.selectedUserOperations) {
                    if (AppData.user.username == userObjectIterator.username) {
                        userManagementFragment.checkForUserProcess(null, "multidelete")
                        return
                    }
                }
                // Each selected user loses their local record, their auth record and any license
                // found by user id.
                for (userObjectEach in AppData.selectedUserOperations) {
                    (userManagementFragment.userService as UserServiceImpl).delete(userObjectEach.id, DataOperationAction.LOCALDB.action)
                    (userManagementFragment.userService as UserServiceImpl).deleteUserAuth(userObjectEach.id, DataOperationAction.LOCALDB.action)

                    val existUserLicense: UserLicense? = userManagementFragment.userLicenseService!!.getUserLicenseByUserId(userObjectEach.id)
                    if (existUserLicense != null) {
                        userManagementFragment.userLicenseService!!.delete(existUserLicense.id, DataOperationAction.LOCALDB.action)
                    }
                    // Called inside the loop, so deleting three users runs the waiter subscription
                    // auto-assignment three times.
                    userManagementFragment.subscriptionManagementService.startAutoAssignSubscriptionsForWaiter()
                }
                UserManagementFragment.log.info("UserManagement", "Kullan\u0131c\u0131LAR ba\u015far\u0131yla silindi: ")
                UserManagementFragment.logger.method("deleteMultiUserConfirmDialog", "Kullan\u0131c\u0131LAR ba\u015far\u0131yla silindi:")
                Toast.makeText(userManagementFragment.activity, userManagementFragment.getString(
                    R.string.UserManagement_Toast3), Toast.LENGTH_SHORT).show()
                // The form is reset before the pager adapter is notified, so the pages redraw from
                // the updated data.
                userManagementFragment.cleanScreen()
                if (userManagementFragment.mViewPager!!.adapter != null) {
                    userManagementFragment.mViewPager!!.adapter!!.notifyDataSetChanged()
                }
            }
            23 -> {
                // Starts LibraryActivity from the settings screen and then closes the dialog.
                val userManagementSettings = owner as UserManagementSettings
                userManagementSettings.startActivity(
                    Intent(
                        userManagementSettings,
                        LibraryActivity::class.java
                    )
                )
                (argument as AlertDialog).dismiss()
            }
            24 -> {
                // Builds a dialog that shows a table's column definitions, with a button that
                // opens the table's rows.
                val openTableActivity = owner as Opened_Database_Activity
                val tableName = argument as String
                val dialog = Dialog(openTableActivity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setCancelable(false)
                dialog.setContentView(R.layout.vtd_dialog_edittext_button_button)
                try {
                    if (dialog.window != null) {
                        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                } catch (e: Exception) {
                    val errorMessage = "Error while setting dialog background: " + e.message
                    Opened_Database_Activity.LOGGER.error(errorMessage)
                }
                val titleTextView = dialog.findViewById<TextView>(R.id.dialog_textview_title)
                titleTextView.text = tableName
                titleTextView.setPaintFlags(titleTextView.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
                val dialogTableText = dialog.findViewById<TextView>(R.id.dialog_textview)
                // The table name goes in double quotes with any inner quotes doubled, so a name
                // like a"b is queried as "a""b" and cannot end the identifier early.
                val sb2Table = StringBuilder()
                // Lists every column of the table with its type and constraints.
                val infoCursor = openTableActivity.db.db.rawQuery(
                    "PRAGMA table_info(\"${tableName.replace("\"", "\"\"")}\")",
                    null
                )
                val columnLines = StringBuilder()
                val columnNameIndex = infoCursor.getColumnIndexOrThrow("name")
                val columnTypeIndex = infoCursor.getColumnIndexOrThrow("type")
                val columnNotNullIndex = infoCursor.getColumnIndexOrThrow("notnull")
                val columnDefaultIndex = infoCursor.getColumnIndexOrThrow("dflt_value")
                val columnPkIndex = infoCursor.getColumnIndexOrThrow("pk")
                while (infoCursor.moveToNext()) {
                    val name = infoCursor.getString(columnNameIndex)
                    val type = infoCursor.getString(columnTypeIndex)
                    val notnull = infoCursor.getString(columnNotNullIndex)
                    val dfltValue = infoCursor.getString(columnDefaultIndex)
                    val pk = infoCursor.getString(columnPkIndex)
                    // Builds one line per column. For example, a column id of type INTEGER with pk
                    // "1" and notnull "1" gives "->id INTEGER PRIMARY KEY NOT NULL ". UNIQUE is
                    // added from a separate isUnique call for each column.
                    var column = "->$name $type "
                    // pk and notnull are read as text, so they are compared with the string "1".
                    if (pk == "1") {
                        column += "PRIMARY KEY "
                    }
                    if (notnull == "1") {
                        column += "NOT NULL "
                    }
                    // dflt_value is null when the column has no default. Otherwise it holds the
                    // text of the default expression.
                    if (dfltValue != null) {
                        column += "DEFAULT $dfltValue "
                    }
                    if (openTableActivity.db.isUnique(tableName, name)) {
                        column += "UNIQUE"
                    }
                    columnLines.append(column).append("\n")
                }
                // The cursor is closed only after every row has been read into columnLines.
                infoCursor.close()
                val sb = StringBuilder()
                sb.append(sb2Table).append(columnLines.toString()).append("\n")
                dialogTableText.text = sb.toString()
                val userInput = dialog.findViewById<EditText>(R.id.dialog_edittext)
                // The shared layout also has an input field and a checkbox. Both are hidden
                // because this dialog only shows text.
                userInput.visibility = View.GONE
                val checkBox = dialog.findViewById<CheckBox>(R.id.dialog_checkBox)
                checkBox.visibility = View.GONE
                val btn_cancel = dialog.findViewById<Button>(R.id.dialog_btn_cancel)
                btn_cancel.setOnClickListener { btn: View? -> dialog.dismiss() }
                val btn_Ok = dialog.findViewById<Button>(R.id.dialog_btn_ok)
                btn_Ok.text = openTableActivity.resources.getString(R.string.vtd_dialog_go_to_table)
                // Opens the table's rows through showListDialog with 0 and 1, then closes this
                // schema dialog.
                btn_Ok.setOnClickListener { btn: View? ->
                    openTableActivity.showListDialog(tableName, 0, 1)
                    dialog.dismiss()
                }
                dialog.show()
            }
            25 -> {
                // Shows the tapped message's image in a ShowImageDialog titled with the getpaid
                // string.
                val friendlyMessageAdapter = owner as FriendlyMessageAdapter
                val friendlyMessage = argument as FriendlyMessage
                val manager: FragmentManager? = friendlyMessageAdapter.fragmentManager
                val DialogTransaction: FragmentTransaction? = manager?.beginTransaction()
                val dialogTitle = LoginActivity.getStringResources().getString(R.string.getpaid)
                val imageUrl = friendlyMessage.imageUrl
                val bottomSheetFragment: ShowImageDialog =
                    ShowImageDialog()
                // A null imageUrl leaves the dialog's own value in place. With no fragment
                // manager, no transaction exists and nothing is shown.
                if (imageUrl != null) {
                    bottomSheetFragment.imageUrl = imageUrl
                }
                val arg: Bundle = Bundle()
                arg.putString("dialogTitle", dialogTitle)
                bottomSheetFragment.setArguments(arg)
                if (DialogTransaction != null) {
                    bottomSheetFragment.show(DialogTransaction, "")
                }
            }
            26 -> {
                // Closes the dialog, then starts Google sign-in only when the network is active.
                // Otherwise an alert shows the connection error text.
                val createAccountActivity = owner as CreateAccountActivity
                (argument as AlertDialog).dismiss()
                if (Util.isNetworkActive(
                        createAccountActivity.applicationContext
                    )
                ) {
                    val signInIntent: Intent = createAccountActivity.mGoogleSignInClient.signInIntent
                    createAccountActivity.googleSignInTestLauncher.launch(
                        signInIntent
                    )
                } else {
                    GuiUtil.showAlert(
                        createAccountActivity,
                        LoginActivity.getStringResources().getString(R.string.etherneterror)
                    )
                }
            }
            27 -> {
                // Same flow as branch 26, for the remote-user login screen.
                val loginRemoteUser = owner as LoginRemoteUser
                (argument as AlertDialog).dismiss()
                if (Util.isNetworkActive(
                        loginRemoteUser.applicationContext
                    )
                ) {
                    val signInIntent: Intent = loginRemoteUser.mGoogleSignInClient.signInIntent
                    loginRemoteUser.googleSignInTestLauncher.launch(
                        signInIntent
                    )
                } else {
                    GuiUtil.showAlert(
                        loginRemoteUser,
                        LoginActivity.getStringResources().getString(R.string.etherneterror)
                    )
                }
            }
            else -> {
                // Any other id is a user-tile click. argument must be a User, and every carousel
                // observer must be a LoginActivity.
                val user = argument as User
                val username = user.username
                val roleCode = user.roleCode
                for (observer in AppData.mCarouselObserver) {
                    val that = observer as LoginActivity
                    // changeUser runs before the carousel is moved, so the selection fields read
                    // below come after the change.
                    that.changeUser(roleCode, username)

                    try {
                        val arrangedUserList: MutableList<User> = that.arrangedUserList

                        val userNameList: MutableList<String> = ArrayList()

                        for (arrangedUser in arrangedUserList) {
                            userNameList.add(arrangedUser.username)
                        }

                        // A null name or a code of 0 means no selected user, and then the carousel
                        // stays where it is.
                        if (that.selectedUserName != null &&
                            that.selectedUserCode != 0
                        ) {
                            // Counts the entries before the first match on both name and role, so
                            // a match at the third entry gives 2. With no match the count equals
                            // the list size.
                            var sequance = 0
                            for (each in arrangedUserList) {
                                if (each.username == that.selectedUserName &&
                                    each.roleCode == that.selectedUserCode
                                ) {
                                    break
                                }
                                sequance++
                            }
                            that.carouselPicker.currentItem = sequance
                        }

                        // When the password row is hidden, login starts at once instead of waiting
                        // for a password.
                        if (that.llPassword1.visibility != View.VISIBLE) {
                            that.btnLogin.performClick()
                        }

                    } catch (e: Throwable) {
                        // Errors are logged for each observer, so one failing LoginActivity does
                        // not stop the loop.
                        LoginActivity.log.error(
                            "LoginActivity -> onDataChanged(String userName , int rolecode) -> error ->$e"
                        )
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Runs for listeners built by the three classObj constructors. classObj, classObj2 and dialog
     * are all set by then, and each branch casts them to its types.
     */
    private fun onClassIdClick(view: View) {
        when(classId) {
            0 -> {

                val gmailHelper = classObj as GmailHelper
                // Copies the typed text into the helper and closes the dialog before the slower
                // screenshot, backup and send steps begin.
                gmailHelper.msg = (classObj2 as EditText).text.toString()
                (dialog as AlertDialog).dismiss()

                try {

                    val view = gmailHelper.view
                    val mesaj = gmailHelper.msg

                    try {
                        // The same Date gives the screenshot name and is passed to sendMail, so
                        // both refer to one moment. The pattern yields a 14-digit stamp of year,
                        // month, day, hour, minute and second.
                        val todaDate = Date()
                        val df = SimpleDateFormat("yyyyMMddHHmmss")
                        val today = df.format(todaDate)
                        // The directories come from the first flavor whose description equals
                        // "kitchenPlay", with the BUPOS constants as the fallback. In each case,
                        // old .jpg and .db files in the log directory and old .zip files in the
                        // report directory are deleted before a new screenshot and database backup
                        // are written. The log directory therefore holds no files of those types
                        // from earlier reports.
                        if (Constants.FlavorType.REPOS.description == "kitchenPlay" || Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchenPlay") {
                            val dirPath = Constants.DIRECTORY_LOG_FILES

                            Util.cleanDirectory(dirPath, ".jpg")
                            Util.cleanDirectory(dirPath, ".db")
                            Util.cleanDirectory(Constants.DIRECTORY_REPORT_PROBLEM, ".zip")

                            GmailHelper.takeScreenshot(view, today)
                            AppData.dbHelper.backupDataBase(dirPath)

                        } else if (Constants.FlavorType.WAITER.description == "kitchenPlay") {
                            val dirPath = ConstantsWaiter.DIRECTORY_LOG_FILES

                            Util.cleanDirectory(dirPath, ".jpg")
                            Util.cleanDirectory(dirPath, ".db")
                            Util.cleanDirectory(ConstantsWaiter.DIRECTORY_REPORT_PROBLEM, ".zip")

                            GmailHelper.takeScreenshot(view, today)
                            AppData.dbHelper.backupDataBase(dirPath)

                        } else if (Constants.FlavorType.KITCHEN.description == "kitchenPlay") {
                            val dirPath = ConstantsKitchen.DIRECTORY_LOG_FILES

                            Util.cleanDirectory(dirPath, ".jpg")
                            Util.cleanDirectory(dirPath, ".db")
                            Util.cleanDirectory(ConstantsKitchen.DIRECTORY_REPORT_PROBLEM, ".zip")

                            GmailHelper.takeScreenshot(view, today)
                            AppData.dbHelper.backupDataBase(dirPath)

                        } else {
                            val dirPath = ConstantsBupos.DIRECTORY_LOG_FILES

                            Util.cleanDirectory(dirPath, ".jpg")
                            Util.cleanDirectory(dirPath, ".db")
                            Util.cleanDirectory(ConstantsBupos.DIRECTORY_REPORT_PROBLEM, ".zip")

                            GmailHelper.takeScreenshot(view, today)
                            AppData.dbHelper.backupDataBase(dirPath)

                        }

                        // Runs only after the screenshot and backup steps return without throwing.
                        gmailHelper.sendMail(todaDate, mesaj)

                    } catch (t: Throwable) {
                        // The error is logged with detail and rethrown. The outer catch then
                        // prints the stack trace and the click ends there.
                        val errorMsg = Util.getErrorMsg(t)
                        GmailHelper.log.error("reportProblem error. $errorMsg")
                        throw t
                    }

                } catch (e: Throwable) {
                    e.printStackTrace()

                }

            }
            1 -> {
                // Opens a web search for the given text followed by the barcode search words.
                // Uri.encode escapes spaces and symbols, so "a b" is sent as "a%20b".
                val fragment = classObj as StockManagementFragment
                val stoklist = classObj2 as String
                val url = "https://www.google.com/search?q=${Uri.encode(stoklist)}+barkod+ara"
                fragment!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                (dialog as AlertDialog).dismiss()
            }
            2 -> {
                // Deletes the table locally, shows a toast, resets the form and redraws the pager.
                // The dialog closes only when all of that succeeds, and a failure prints the stack
                // trace and leaves it open.
                val tm = this.classObj2 as TableModel
                val dlg = this.dialog as AlertDialog

                val fragment = classObj as TableManagementFragment
                try {
                    val tableId = tm.tableId

                    fragment.tableService!!.delete(tableId, Constants.DataOperationAction.LOCALDB.action)
                    val toast = Toast.makeText(fragment.activity,
                            fragment.getString(R.string.TableManagement_Toast2),
                            Toast.LENGTH_SHORT)
                    toast.show()

                    fragment.cleanScreen()

                    if (fragment.mViewPager!!.adapter != null) {
                        fragment.mViewPager!!.adapter!!.notifyDataSetChanged()
                    }

                    dlg.dismiss()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

            }
            3 -> {
                // Unlocks a table. Its order and status fields are set to the values below, saved
                // locally, the user is alerted with the table name, and the card list is redrawn.
                val tco = this.classObj as TableOrdersCardAdapter

                val table = this.classObj2 as TableModel

                val logMsg = "Masa Kilidi Açıldı -> Mada Id > " + table.tableId + " " + table.tableName
                TableOrdersCardAdapter.log.info(logMsg)
                table.orderId = -1
                table.masterTableId = 0
                table.statusCode = 0
                table.prevStatusCode = 0

                tco.tableService!!.update(table, Constants.DataOperationAction.LOCALDB.action)
                val message = LoginActivity.getStringResources().getString(R.string.rezervationSelectTableName) + table.tableName + "\n" + LoginActivity.getStringResources().getString(R.string.tableSyncSuccess)
                GuiUtil.showAlert(tco.context, message)
                tco.notifyDataSetChanged()

                (dialog as AlertDialog).dismiss()
            }
            4 -> {
                // Reloads the table by id and deletes the first reservation whose tableHistoryId
                // equals it. It then clears rezervationStatus and opens the table's current order
                // in a quick-order screen.
                val fragment = classObj as TableOrdersFragment

                val rezervationService = fragment.rezervationService

                val preOrder: TableModel? = classObj2 as TableModel

                // preOrder must be non-null, and the fresh copy from tableService is the one that
                // gets updated.
                val table = fragment.tableService!!.getTable(preOrder!!.tableId)

                AppData.lastTableName = table.tableName

                for (r in rezervationService!!.rezervationList) {
                    if (r.tableHistoryId!! == table.tableId) {
                        fragment.rezervationService!!.delete(r.id, Constants.DataOperationAction.LOCALDB.action)
                        break
                    }
                }

                table.rezervationStatus = 0
                fragment.tableService!!.update(table, Constants.DataOperationAction.LOCALDB.action)

                var order: Order?

                try {
                    // A failed lookup is treated like a missing order: no screen opens and the
                    // dialog still closes.
                    order = (fragment.orderService as OrderServiceImpl).getOrder(table.orderId)
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                    order = null
                }

                if (order != null) {
                    val quickFragment = QuickOrderFragment.newInstance(0, Constants.OrderActionType.TABLE_QUICK_ORDER.code, preOrder.tableId, order.id)
                    val fragmentManager = fragment.requireActivity().supportFragmentManager
                    val transaction = fragmentManager.beginTransaction()
                    // Added to the back stack, so back returns to the table list.
                    transaction.addToBackStack(null)
                    transaction.replace(R.id.frame_container, quickFragment, null)
                    transaction.commit()
                }
                (dialog as AlertDialog).dismiss()

            }
            5 -> {
                // Cancelling the discount reports "Failed" to the listener held in classObj2, then
                // closes the dialog.
                val tableOrdersInteractor = classObj as TableOrdersInteractor

                tableOrdersInteractor.log.debug("Button.setOnClickListener:showDiscountDialog->btnCancel")

                tableOrdersInteractor.log.info("CashRegisterQuickOrder-> showDiscountDialog-> btnCancel.setOnClickListener")
                (classObj2 as OnProcessFinishedListener).onSetDiscountResult("Failed")
                (dialog as AlertDialog).dismiss()
            }
            6 -> {

                // Closes the calling dialog and opens the QR settings dialog. Its controls are
                // filled from the stored QR_ORDER_TYPE, QR_SIZE and QR_TABLE_INFO values, which
                // are also copied into AppData.
                val tableOrdersInteractor = classObj as TableOrdersInteractor

                (dialog as AlertDialog).dismiss()

                val activity = this.classObj2 as Activity
                val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                val view = activity.layoutInflater.inflate(R.layout.dialog_tableqrsettings, null)
                builder.setView(view)

                val cbxPermOrder = view.findViewById<CheckBox>(R.id.cbxPermOrder)
                val cbxshowinfo = view.findViewById<CheckBox>(R.id.cbxshowinfo)
                val radiotype = view.findViewById<RadioGroup>(R.id.radiotype)
                val rbtnA5 = view.findViewById<RadioButton>(R.id.rbtnA5)
                val rbtnA6 = view.findViewById<RadioButton>(R.id.rbtnA6)
                val rbtnA7 = view.findViewById<RadioButton>(R.id.rbtnA7)
                val btnCancel = view.findViewById<Button>(R.id.btnCancel)
                val btnSave = view.findViewById<Button>(R.id.btnSave)
                val tvShowTableInfo = view.findViewById<TextView>(R.id.tvShowTableInfo)


                AppData.qrOrderType = tableOrdersInteractor.settingsService!!.getValue("QR_ORDER_TYPE")
                AppData.qrSize = tableOrdersInteractor.settingsService!!.getValue("QR_SIZE")
                AppData.qrTableName = tableOrdersInteractor.settingsService!!.getValue("QR_TABLE_INFO")

                // The table-info option can be used only when ordering is on. Otherwise its
                // checkbox is disabled and its label and tint use the muted colour.
                if (AppData.qrOrderType == "ONLINE_TABLE_ORDER_OPEN") {
                    cbxPermOrder.setChecked(true)
                    cbxshowinfo.setEnabled(true)
                    tvShowTableInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    cbxshowinfo.buttonTintList = ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.login_text_color))

                } else {
                    cbxshowinfo.setEnabled(false)
                    cbxPermOrder.setChecked(false)
                    tvShowTableInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.ampm_text_color))
                    cbxshowinfo.buttonTintList = ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.ampm_text_color))

                }

                // Set before the listeners below are attached, so these initial values do not
                // trigger them.
                cbxPermOrder.setChecked(AppData.qrOrderType == "ONLINE_TABLE_ORDER_OPEN")
                cbxshowinfo.setChecked(AppData.qrTableName == "QR_SHOW_TABLE_NAME")

                // AtomicReference holders let the listener lambdas and objects below change values
                // that Save reads later. They start from the stored settings.
                var activeRadioButtonId: AtomicReference<String> = AtomicReference<String>("")
                var qrs_checkBoxerrAction: AtomicReference<String?> = AtomicReference<String?>("")

                var qrs_cbxshowinfo: AtomicReference<String?> = AtomicReference<String?>("")

                qrs_checkBoxerrAction.set(AppData.qrOrderType)
                qrs_cbxshowinfo.set(AppData.qrTableName)

                // A stored size other than A5, A6 or A7 leaves no size button checked and the
                // pending size empty.
                when (AppData.qrSize) {
                    "A5" -> {
                        rbtnA5.setChecked(true)
                        activeRadioButtonId.set("A5")
                    }
                    "A6" -> {
                        rbtnA6.setChecked(true)
                        activeRadioButtonId.set("A6")
                    }
                    "A7" -> {
                        rbtnA7.setChecked(true)
                        activeRadioButtonId.set("A7")
                    }
                }


                // Created before the listeners, so Save and Cancel have the dialog to close.
                var builderdialog = builder.create()
                // Maps each size button to its text code. Any other id leaves the pending size
                // unchanged.
                val paperSizeListener =
                        RadioGroup.OnCheckedChangeListener { group, checkedId ->
                            when (checkedId) {
                                R.id.rbtnA5 -> activeRadioButtonId.set("A5")
                                R.id.rbtnA6 -> activeRadioButtonId.set("A6")
                                R.id.rbtnA7 -> activeRadioButtonId.set("A7")
                            }
                        }
                radiotype.setOnCheckedChangeListener(paperSizeListener)

                // Unchecking also unchecks the table-info box and records ONLINE_TABLE_ORDER_SHOW_MENU.
                cbxPermOrder.setOnCheckedChangeListener(TableOrdersInteractorCheckedChangeListener(cbxshowinfo, qrs_checkBoxerrAction, tvShowTableInfo, qrs_cbxshowinfo))

                // Records the pending table-name choice. It is written to settings only when Save
                // is pressed.
                cbxshowinfo.setOnCheckedChangeListener { compoundButton, b ->
                    if (b == true) {
                        qrs_cbxshowinfo.set("QR_SHOW_TABLE_NAME")
                    } else {
                        qrs_cbxshowinfo.set("QR_HIDE_TABLE_NAME")
                    }
                }

                // Save is the only path that persists the settings (locally and in the account's
                // global settings). Cancel drops the pending values, while AppData keeps what was
                // loaded on open.
                btnSave.setOnClickListener(DialogButtonClickListener(tableOrdersInteractor, builderdialog, qrs_checkBoxerrAction, activeRadioButtonId, qrs_cbxshowinfo, 10))

                btnCancel.setOnClickListener {
                    builderdialog.dismiss()
                }

                builderdialog.show()
            }
            7 -> {
                // The chosen table name goes to Opened_Table_Activity through AppData. The intent
                // carries no extras.
                val activity = classObj as Opened_Database_Activity

                AppData.vtd_chosenTableName = classObj2 as String
                val intent = Intent(
                        activity.applicationContext,
                        Opened_Table_Activity::class.java)
                activity.startActivity(intent)
                dialog.dismiss()

            }
            else -> {
                // Any other classId is the rating prompt. The dialog closes, then a setting is set
                // to "1" depending on classObj2.
                val rating = classObj as ReviewRating
                (dialog as AlertDialog).dismiss()

                // Exactly "repos" selects COMMERCE_REPOS, and any other string selects
                // COMMERCE_AYPOS.
                if (classObj2 as String == "repos") {
                    rating.settingsService!!.insertOrUpdate("COMMERCE_REPOS", "1")
                } else {
                    rating.settingsService!!.insertOrUpdate("COMMERCE_AYPOS", "1")
                }
            }
        }
    }
}
