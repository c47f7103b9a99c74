/*
 * Runs one of several dialog actions for a single View click, picked by the integer role fixed at
 * construction: sending a problem or suggestion report, changing a password, checking an
 * online-store domain, clearing stock alerts, saving QR settings, sharing a table QR, deleting a
 * table order, opening an order for editing, and switching customer-picker views. Each constructor
 * places what its dialog needs into five untyped slots: owner, primary, secondary, keyCallback and
 * extra. onClick casts them back to the types the current role expects. A slot filled with the
 * wrong type shows up only as a ClassCastException at click time, not at construction. Apart from
 * the objects placed in the slots, the only state the actions touch is the global AppData, the
 * owners' fields and the local and cloud services they reach.
 */
package com.fenmeria.util

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import android.util.Patterns
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.FragmentActivity

import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.activity.CashierUserActivity
import com.fenmeria.activity.KitchenUserActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.CancelDialogClickListener
import com.fenmeria.activity.ReportProblemThread
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.activity.WaiterUserActivity
import com.fenmeria.activity.WaiterUserActivityTask
import com.fenmeria.activity.onlineorders.OnlineSettingsActivity
import com.fenmeria.activity.quickorder.TableOrderToEditClickListener
import com.fenmeria.activity.quickorder.QuickOrderInteractor
import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.activity.tableorders.TableOrdersPresenter
import com.fenmeria.activity.usermanagement.UserManagementSettings
import com.fenmeria.activity.usermanagement.UserManagementSettingsTask
import com.fenmeria.cloud.models.DomainRequest
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.cloud.repositories.OnlineMarketRepository
import com.fenmeria.cloud.repositories.SuccessListenerAdapter
import com.fenmeria.cloud.repositories.OnlineMarketRepositoryFailureListener
import com.fenmeria.cloud.repositories.OnlineMarketRepositoryResultCallback
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.Order
import com.fenmeria.model.TableModel
import com.fenmeria.services.CloudOperationServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.currency.CurrencyListAdapter
import com.fenmeria.util.customerutil.CustomerPicker
import com.reposkitchen.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicReference

import kotlin.jvm.internal.Ref

/**
 * Click listener shared by several dialogs; [role] selects which action runs
 * and how the captured values are read.
 */
class DialogButtonClickListener : View.OnClickListener {
    /**
     * Chooses the branch in onClick. Values 0 through 15 have their own branches, and any other
     * value falls to the customer-picker branch in else. Two constructors fix the role themselves:
     * the QuickOrderInteractor one uses 9 and the TableOrdersInteractor one uses 13.
     */
    @JvmField
    val role: Int

    /**
     * The object that owns the dialog and whose fields or services the action uses. Its expected
     * class depends on role: CashierUserActivity for 1 and 2, LoginActivity for 5,
     * TableOrdersInteractor for 10, 12 and 13, and CustomerPicker for 15 and the fallback. The
     * four slots below are cast the same way, per role.
     */
    @JvmField
    val owner: Any?

    @JvmField
    val primary: Any?

    @JvmField
    val secondary: Any?

    @JvmField
    val keyCallback: KeyEvent.Callback?

    @JvmField
    val extra: Any?

    constructor(activity: AppCompatActivity, text: EditText, choice: IntArray, dialog: AlertDialog, box: CheckBox, role: Int) {
        // Report-dialog form. The EditText holds the message text, choice[0] picks problem or
        // suggestion, the AlertDialog is dismissed on success, and the CheckBox is passed to the
        // background task. These are the slot types that roles 1, 4, 5, 6, 7 and 14 read.
        this.role = role
        this.owner = activity
        this.primary = text
        this.secondary = choice
        this.keyCallback = dialog
        this.extra = box
    }

    /**
     * Fixes role 9. The list is the meals whose stock alert gets cleared. The activity goes into
     * secondary and the string into extra, and both are passed to
     * QuickOrderInteractor.checkForDoublePrint in that order.
     */
    constructor(interactor: QuickOrderInteractor, list: ArrayList<*>, dialog: AlertDialog, activity: FragmentActivity, s: String) {
        this.role = 9
        this.owner = interactor
        this.primary = list
        this.keyCallback = dialog
        this.secondary = activity
        this.extra = s
    }

    constructor(
        interactor: TableOrdersInteractor,
        dialog: AlertDialog,
        order: Order?,
        listener: TableOrdersInteractor.OnProcessFinishedListener,
        activity: FragmentActivity,
        model: TableModel?
    ) {
        // Fixes role 13. The order becomes primary, the finished-listener becomes secondary, and
        // the activity becomes extra; role 13 later uses that activity as the context for its
        // order-picking dialog.
        this.role = 13
        this.owner = interactor
        this.keyCallback = dialog
        this.primary = order
        this.secondary = listener
        this.extra = activity
    }

    constructor(owner: Any?, callback: KeyEvent.Callback?, primary: Any?, secondary: Any?, extra: Any?, role: Int) {
        // Generic form that takes any KeyEvent.Callback. Both View and Dialog implement that
        // interface, so keyCallback can carry a widget, such as the ImageButton that role 15 reads
        // or the EditText that the fallback reads, instead of a dialog.
        this.role = role
        this.owner = owner
        this.keyCallback = callback
        this.primary = primary
        this.secondary = secondary
        this.extra = extra
    }

    constructor(owner: Any?, primary: Any?, secondary: Any?, extra: Any?, dialog: AlertDialog?, role: Int) {
        // Same slots as the generic form above, but with the dialog typed as AlertDialog and
        // passed fifth. Callers pick between the two six-argument overloads by where they put the
        // dialog.
        this.role = role
        this.owner = owner
        this.primary = primary
        this.secondary = secondary
        this.extra = extra
        this.keyCallback = dialog
    }

    /**
     * Role 14 report for the user-management screen. It validates the text, builds the message,
     * dismisses the dialog, shows a spinner and starts UserManagementSettingsTask. If the text is
     * empty, the field gets an error and the dialog stays open for another try.
     */
    private fun onClickUserManagement(view: View) {
        val userManagementSettings = this.owner as UserManagementSettings
        val editText = this.primary as EditText
        // Only an exactly empty string is rejected, so text made only of spaces passes.
        if (editText.text.toString() == "") {
            editText.error = editText.resources.getString(R.string.reporterrormsg)
            return
        }
        // Keeps the raw text on the owner, without the heading that is added next.
        userManagementSettings.sorunOneriMsg = editText.text.toString()
        val intArray = this.secondary as IntArray
        // When choice[0] is 0 the problem heading is used; any other value uses the suggestion
        // heading. For example, choice [1] with the text "Printer jams" gives the suggestion
        // string, two newlines, then "Printer jams".
        val message = if (intArray[0] == 0) {
            LoginActivity.getStringResources().getString(R.string.problem) + "\n\n" + editText.text.toString()
        } else {
            LoginActivity.getStringResources().getString(R.string.suggestion) + "\n\n" + editText.text.toString()
        }
        (this.keyCallback as AlertDialog).dismiss()
        // The decor root view is captured here and handed to the task along with the composed
        // message.
        val rootView = userManagementSettings.window.decorView.rootView
        val progressDialog = ProgressDialog(userManagementSettings)
        // The spinner is stored on the owner rather than held locally, and nothing in this method
        // dismisses it.
        userManagementSettings.progressDialog = progressDialog
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog.setMessage(userManagementSettings.resources.getString(R.string.serviceMarketProgressDialog))
        progressDialog.show()
        // The task receives the message, the CheckBox and the whole choice array. This method
        // returns as soon as start() is called.
        UserManagementSettingsTask(userManagementSettings, rootView, message, this.extra as CheckBox, intArray).start()
    }

    /**
     * Role 15 switches the picker into list mode. It copies the full customer list into a new
     * selectedCustomerList and binds a new CurrencyListAdapter over that copy. It then hides the
     * keyCallback button and the address list, shows the primary button, the secondary EditText
     * and the customer list, and sets the extra header to the select-customer string.
     */
    private fun onClickCustomerPicker(view: View) {
        val customerPicker = this.owner as CustomerPicker
        val customerList = customerPicker.customerList
        // A new list sized to the source and filled with addAll. Later changes to the selection
        // list do not change which items customerList holds.
        customerPicker.selectedCustomerList = ArrayList(customerList.size)
        customerPicker.selectedCustomerList.addAll(customerList)
        val adapter = CurrencyListAdapter(customerPicker.activity, customerPicker.selectedCustomerList)
        customerPicker.adapter = adapter
        // The picker field and the ListView share one adapter instance, so updates made through
        // customerPicker.adapter appear in the list.
        customerPicker.mlistViewCustomer.adapter = adapter
        (this.keyCallback as ImageButton).visibility = View.GONE
        (this.primary as ImageButton).visibility = View.VISIBLE
        (this.secondary as EditText).visibility = View.VISIBLE
        customerPicker.mlistViewCustomer.visibility = View.VISIBLE
        (this.extra as TextView).text = LoginActivity.getStringResources().getString(R.string.selectCustomer)
        customerPicker.mlistViewCustomerAddress.visibility = View.GONE
    }

    /**
     * Casts the slots for the current role and runs that role's action. Every branch ends in
     * return, so one action runs per click.
     */
    override fun onClick(view: View) {
        when (this.role) {
            // Role 0 closes the dialog in every case. It opens a Custom Tab only when the primary
            // button's tag equals "Url".
            0 -> {
                val reviewRating = this.owner as ReviewRating
                (this.keyCallback as AlertDialog).dismiss()
                if ((this.primary as MaterialButton).tag.equals("Url")) {
                    // The target is extra with a lang query taken from the default locale. For
                    // example, with base <base> under an English locale it becomes <base>?lang=en.
                    val parse = Uri.parse((this.extra as String) + "?lang=" + Locale.getDefault().language)
                    val activity = reviewRating.activity
                    (this.secondary as CustomTabsIntent).launchUrl(activity, parse)
                }
                // The clicked view itself is never examined; only the tag on the primary button
                // decides whether a tab opens.
                return
            }
            // Role 1 is the cashier report. It follows the same validate, compose, dismiss and
            // spinner steps as role 14, then sends through WaiterUserActivityTask with a trailing
            // 1. Roles 4, 6 and 7 use the same task with 2, 3 and 0.
            1 -> {
                val cashierUserActivity = this.owner as CashierUserActivity
                val editText = this.primary as EditText
                // An empty field sets an error and returns before the dismiss below, so the dialog
                // stays open.
                if (editText.text.toString() == "") {
                    editText.error = editText.resources.getString(R.string.reporterrormsg)
                    return
                }
                cashierUserActivity.sorunOneriMsg = editText.text.toString()
                val intArray = this.secondary as IntArray
                val message = if (intArray[0] == 0) {
                    LoginActivity.getStringResources().getString(R.string.problem) + "\n\n" + editText.text.toString()
                } else {
                    LoginActivity.getStringResources().getString(R.string.suggestion) + "\n\n" + editText.text.toString()
                }
                (this.keyCallback as AlertDialog).dismiss()
                // Root view and spinner are set up after the dialog is dismissed, so the spinner
                // shows over the activity.
                val rootView = cashierUserActivity.window.decorView.rootView
                val progressDialog = ProgressDialog(cashierUserActivity)
                cashierUserActivity.progressDialog = progressDialog
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                progressDialog.setMessage(cashierUserActivity.resources.getString(R.string.serviceMarketProgressDialog))
                progressDialog.show()
                // The trailing 1 is the only value that sets this call apart from the kitchen,
                // service and waiter branches.
                WaiterUserActivityTask(cashierUserActivity, rootView, message, this.extra as CheckBox, intArray, 1).start()
                return
            }
            // Role 2 is the cashier password change. Errors left from the previous attempt are
            // cleared first. Each field is then checked on its own, recording 1 for an error and 0
            // for valid, so every problem shows at once.
            2 -> {
                val currentPasswordText = this.primary as EditText
                val newPasswordText = this.secondary as EditText
                val verifyPasswordText = this.extra as EditText
                val dialog: Dialog = this.keyCallback as AlertDialog
                val cashierUserActivity = this.owner as CashierUserActivity
                val logger = CashierUserActivity.log
                try {
                    logger.info("Button.setOnClickListener:showChangePasswordDialog->btnVerify")
                    currentPasswordText.error = null
                    newPasswordText.error = null
                    verifyPasswordText.error = null
                    val currentPasswordError: Int
                    // When the stored password is empty, the current-password field is not checked
                    // and counts as valid.
                    if (!cashierUserActivity.usercurrent.password.equals("")) {
                        // An empty current-password field is an error. Otherwise the typed text is
                        // hashed by SecurityUtil.getHash with SHA-256 and the fixed string passed
                        // there, and only a result equal to the stored value counts as valid.
                        if (currentPasswordText.text.toString() == "") {
                            currentPasswordText.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass1)
                            currentPasswordError = 1
                        } else if (cashierUserActivity.usercurrent.password.equals(SecurityUtil.getHash(currentPasswordText.text.toString(), "SHA-256", "_56%rdr"))) {
                            currentPasswordError = 0
                        } else {
                            currentPasswordText.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass2)
                            currentPasswordError = 1
                        }
                    } else {
                        currentPasswordError = 0
                    }
                    val newPasswordError: Int
                    // An empty new password sets its own message on that field.
                    if (newPasswordText.text.toString() == "") {
                        newPasswordText.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass3)
                        newPasswordError = 1
                    } else {
                        newPasswordError = 0
                    }
                    val verifyPasswordError: Int
                    // An empty confirmation sets a separate message, so both fields can show
                    // errors together.
                    if (verifyPasswordText.text.toString() == "") {
                        verifyPasswordText.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass4)
                        verifyPasswordError = 1
                    } else {
                        verifyPasswordError = 0
                    }
                    // A mismatch takes precedence: both new fields get the mismatch message and
                    // nothing is saved. Two empty new fields count as equal, so they reach the
                    // next test and fail there on their error flags.
                    if (newPasswordText.text.toString() != verifyPasswordText.text.toString()) {
                        newPasswordText.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass5)
                        verifyPasswordText.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass5)
                    } else if (newPasswordError == 0 && currentPasswordError == 0 && verifyPasswordError == 0) {
                        try {
                            // Passes the new text to userService.update for AppData.user with the
                            // local-DB action. It then stores "false" in settings under that
                            // user's username and rebuilds the options menu.
                            cashierUserActivity.userService.update(AppData.user, newPasswordText.text.toString(), Constants.DataOperationAction.LOCALDB.action)
                            (cashierUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(AppData.user.username, "false")
                            cashierUserActivity.invalidateOptionsMenu()
                        } catch (th: Throwable) {
                            // A failed save is logged and shown in an alert, but the flow
                            // continues to the dismiss below.
                            logger.error("showChangePasswordDialog btnAddRemoveItems error. " + Util.getErrorAndShowMsg(th, cashierUserActivity))
                            GuiUtil.showAlert(cashierUserActivity, th.message)
                        }
                        // Reapplies immersive mode to the content root when the app-wide flag is
                        // on, before the dialog closes.
                        if (AppData.isImmerseModeEnable) {
                            GuiUtil.enableImmerseMode(cashierUserActivity.findViewById<View>(android.R.id.content).rootView)
                        }
                        // Reached whenever the checks pass, whether or not the save succeeded.
                        dialog.dismiss()
                    }
                } catch (th: Throwable) {
                    // Any other failure in this branch is only logged, and the dialog stays open.
                    logger.error("showChangePasswordDialog btnAddRemoveItems error. " + Util.getErrorAndShowMsg(th, cashierUserActivity))
                }
                return
            }
            // Role 3 is the kitchen password change. It runs the same checks and save as role 2,
            // with KitchenUserActivity as owner and its logger.
            3 -> {
                val currentPasswordText = this.primary as EditText
                val newPasswordText = this.secondary as EditText
                val verifyPasswordText = this.extra as EditText
                val dialog: Dialog = this.keyCallback as AlertDialog
                val kitchenUserActivity = this.owner as KitchenUserActivity
                val logger = KitchenUserActivity.log
                try {
                    logger.info("Button.setOnClickListener:showChangePasswordDialog->btnVerify")
                    currentPasswordText.error = null
                    newPasswordText.error = null
                    verifyPasswordText.error = null
                    val currentPasswordError: Int
                    // As in role 2, an empty stored password skips the current-password check.
                    if (!kitchenUserActivity.usercurrent.password.equals("")) {
                        if (currentPasswordText.text.toString() == "") {
                            currentPasswordText.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass1)
                            currentPasswordError = 1
                        } else if (kitchenUserActivity.usercurrent.password.equals(SecurityUtil.getHash(currentPasswordText.text.toString(), "SHA-256", "_56%rdr"))) {
                            currentPasswordError = 0
                        } else {
                            currentPasswordText.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass2)
                            currentPasswordError = 1
                        }
                    } else {
                        currentPasswordError = 0
                    }
                    val newPasswordError: Int
                    if (newPasswordText.text.toString() == "") {
                        newPasswordText.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass3)
                        newPasswordError = 1
                    } else {
                        newPasswordError = 0
                    }
                    val verifyPasswordError: Int
                    if (verifyPasswordText.text.toString() == "") {
                        verifyPasswordText.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass4)
                        verifyPasswordError = 1
                    } else {
                        verifyPasswordError = 0
                    }
                    // A mismatch blocks the save even when all three error flags are 0.
                    if (newPasswordText.text.toString() != verifyPasswordText.text.toString()) {
                        newPasswordText.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass5)
                        verifyPasswordText.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass5)
                    } else if (newPasswordError == 0 && currentPasswordError == 0 && verifyPasswordError == 0) {
                        try {
                            kitchenUserActivity.userService.update(AppData.user, newPasswordText.text.toString(), Constants.DataOperationAction.LOCALDB.action)
                            (kitchenUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(AppData.user.username, "false")
                            kitchenUserActivity.invalidateOptionsMenu()
                        } catch (th: Throwable) {
                            // As in role 2, a failed save is logged and shown, and the dialog
                            // still closes below.
                            logger.error("showChangePasswordDialog btnAddRemoveItems error. " + Util.getErrorAndShowMsg(th, kitchenUserActivity))
                            GuiUtil.showAlert(kitchenUserActivity, th.message)
                        }
                        if (AppData.isImmerseModeEnable) {
                            GuiUtil.enableImmerseMode(kitchenUserActivity.findViewById<View>(android.R.id.content).rootView)
                        }
                        dialog.dismiss()
                    }
                } catch (th: Throwable) {
                    logger.error("showChangePasswordDialog btnAddRemoveItems error. " + Util.getErrorAndShowMsg(th, kitchenUserActivity))
                }
                return
            }
            // Role 4 is the kitchen report, sent through WaiterUserActivityTask with a trailing 2.
            4 -> {
                val kitchenUserActivity = this.owner as KitchenUserActivity
                val editText = this.primary as EditText
                // Empty text keeps the dialog open and shows the report error on the field.
                if (editText.text.toString() == "") {
                    editText.error = editText.resources.getString(R.string.reporterrormsg)
                    return
                }
                kitchenUserActivity.sorunOneriMsg = editText.text.toString()
                val intArray = this.secondary as IntArray
                val message = if (intArray[0] == 0) {
                    LoginActivity.getStringResources().getString(R.string.problem) + "\n\n" + editText.text.toString()
                } else {
                    LoginActivity.getStringResources().getString(R.string.suggestion) + "\n\n" + editText.text.toString()
                }
                (this.keyCallback as AlertDialog).dismiss()
                val rootView = kitchenUserActivity.window.decorView.rootView
                val progressDialog = ProgressDialog(kitchenUserActivity)
                kitchenUserActivity.progressDialog = progressDialog
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                progressDialog.setMessage(kitchenUserActivity.resources.getString(R.string.serviceMarketProgressDialog))
                progressDialog.show()
                // Same task class as roles 1, 6 and 7; only the owner and the trailing number
                // differ.
                WaiterUserActivityTask(kitchenUserActivity, rootView, message, this.extra as CheckBox, intArray, 2).start()
                return
            }
            // Role 5 is the login-screen report. It is sent through ReportProblemThread instead of
            // WaiterUserActivityTask, and that call takes no trailing number.
            5 -> {
                val loginActivity = this.owner as LoginActivity
                val editText = this.primary as EditText
                if (editText.text.toString() == "") {
                    editText.error = editText.resources.getString(R.string.reporterrormsg)
                    return
                }
                loginActivity.sorunOneriMsg = editText.text.toString()
                val intArray = this.secondary as IntArray
                // Same problem or suggestion heading choice as the other report roles, driven by
                // choice[0].
                val message = if (intArray[0] == 0) {
                    LoginActivity.getStringResources().getString(R.string.problem) + "\n\n" + editText.text.toString()
                } else {
                    LoginActivity.getStringResources().getString(R.string.suggestion) + "\n\n" + editText.text.toString()
                }
                (this.keyCallback as AlertDialog).dismiss()
                val rootView = loginActivity.window.decorView.rootView
                val progressDialog = ProgressDialog(loginActivity)
                loginActivity.progressDialog = progressDialog
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                progressDialog.setMessage(loginActivity.resources.getString(R.string.serviceMarketProgressDialog))
                progressDialog.show()
                // The thread gets the login activity, root view, message, CheckBox and choice
                // array.
                ReportProblemThread(loginActivity, rootView, message, this.extra as CheckBox, intArray).start()
                return
            }
            // Role 6 is the service-user report, sent through WaiterUserActivityTask with a
            // trailing 3.
            6 -> {
                val serviceUserActivity = this.owner as ServiceUserActivity
                val editText = this.primary as EditText
                if (editText.text.toString() == "") {
                    editText.error = editText.resources.getString(R.string.reporterrormsg)
                    return
                }
                // The raw text is kept on the owner before the heading is added.
                serviceUserActivity.sorunOneriMsg = editText.text.toString()
                val intArray = this.secondary as IntArray
                val message = if (intArray[0] == 0) {
                    LoginActivity.getStringResources().getString(R.string.problem) + "\n\n" + editText.text.toString()
                } else {
                    LoginActivity.getStringResources().getString(R.string.suggestion) + "\n\n" + editText.text.toString()
                }
                (this.keyCallback as AlertDialog).dismiss()
                val rootView = serviceUserActivity.window.decorView.rootView
                val progressDialog = ProgressDialog(serviceUserActivity)
                serviceUserActivity.progressDialog = progressDialog
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                progressDialog.setMessage(serviceUserActivity.resources.getString(R.string.serviceMarketProgressDialog))
                progressDialog.show()
                // The spinner stored on the owner just before this call is left for other code to
                // close.
                WaiterUserActivityTask(serviceUserActivity, rootView, message, this.extra as CheckBox, intArray, 3).start()
                return
            }
            // Role 7 is the waiter report, sent through WaiterUserActivityTask with a trailing 0.
            7 -> {
                val waiterUserActivity = this.owner as WaiterUserActivity
                val editText = this.primary as EditText
                if (editText.text.toString() == "") {
                    editText.error = editText.resources.getString(R.string.reporterrormsg)
                    return
                }
                // The raw text is kept on the owner before the heading is added.
                waiterUserActivity.sorunOneriMsg = editText.text.toString()
                val intArray = this.secondary as IntArray
                val message = if (intArray[0] == 0) {
                    LoginActivity.getStringResources().getString(R.string.problem) + "\n\n" + editText.text.toString()
                } else {
                    LoginActivity.getStringResources().getString(R.string.suggestion) + "\n\n" + editText.text.toString()
                }
                (this.keyCallback as AlertDialog).dismiss()
                val rootView = waiterUserActivity.window.decorView.rootView
                val progressDialog = ProgressDialog(waiterUserActivity)
                waiterUserActivity.progressDialog = progressDialog
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                progressDialog.setMessage(waiterUserActivity.resources.getString(R.string.serviceMarketProgressDialog))
                progressDialog.show()
                // Last of the four WaiterUserActivityTask callers; the trailing values used are 0,
                // 1, 2 and 3.
                WaiterUserActivityTask(waiterUserActivity, rootView, message, this.extra as CheckBox, intArray, 0).start()
                return
            }
            // Role 8 checks an online-store domain. The full URL is assembled from the prefix
            // TextView, the typed domain and the suffix TextView.
            8 -> {
                val settingsFragment = this.owner as OnlineSettingsActivity.SettingsFragment
                val logger = OnlineSettingsActivity.log
                val textView = this.primary as TextView
                val domainText = this.secondary as EditText
                val mainTextView = this.extra as TextView
                logger.info("URL ->" + textView.text.toString() + domainText.text.toString() + mainTextView.text.toString())
                textView.text.toString()
                domainText.text.toString()
                mainTextView.text.toString()
                val typedDomain = domainText.text.toString()
                // An empty domain sets a field error and keeps the dialog open.
                if (domainText.text.toString() == "") {
                    domainText.error = domainText.resources.getString(R.string.onlineMarketdomainalert2)
                    return
                }
                (this.keyCallback as AlertDialog).dismiss()
                // The dialog has already closed at this point, so a bad character shows an alert
                // instead of a field error. Only lowercase letters, digits, hyphen and underscore
                // pass. For example, "my-cafe" passes and "My Cafe" fails on the capitals and the
                // space.
                if (!typedDomain.matches(Regex("^[-a-z0-9_]*\$"))) {
                    logger.info("URL -> not matches")
                    GuiUtil.showAlert(settingsFragment.requireContext(), LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert2) + "\n" + LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert3))
                    return
                }
                val url = textView.text.toString() + domainText.text.toString() + mainTextView.text.toString()
                // The assembled prefix, domain and suffix must also match Android's WEB_URL
                // pattern. If it does not, the same alert is shown after this block.
                if (Patterns.WEB_URL.matcher(url).matches()) {
                    // The typed domain is recorded in AppData before the asynchronous lookup.
                    AppData.checkDomain = typedDomain
                    val context = settingsFragment.requireContext()
                    val onlineMarketRepository = OnlineMarketRepository(context)
                    val domainName = domainText.text.toString()
                    val mainDomain = mainTextView.text.toString()
                    val authInstance = FirebaseAuth.getInstance()
                    // Without a signed-in Firebase user, nothing further happens in this branch.
                    if (authInstance.currentUser != null) {
                        val progressDialog = ProgressDialog(context)
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                        progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.onlineMarketdomainCheck))
                        progressDialog.show()
                        // ANDROID_ID goes into the request as the device id.
                        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                        val settingsService = onlineMarketRepository.settingsService as SettingsServiceImpl
                        // Saves the current AppData.onlinerestaurantDomain, not the typed domain,
                        // under ONLINE_RESTAURANT_DOMAIN before the lookup.
                        settingsService.insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", AppData.onlinerestaurantDomain)
                        // Uses the mastermail setting when it is neither empty nor null, and
                        // otherwise the signed-in user's email. email!! throws if both are
                        // missing.
                        val email = if ((onlineMarketRepository.settingsService as SettingsServiceImpl).getValue("mastermail") != "" && (onlineMarketRepository.settingsService as SettingsServiceImpl).getValue("mastermail") != null) {
                            (onlineMarketRepository.settingsService as SettingsServiceImpl).getValue("mastermail")
                        } else {
                            authInstance.currentUser!!.email
                        }
                        // A single request, keyed 1 with id 1 and version "v2", is handed to the
                        // success callback.
                        val domainRequests = HashMap<Int, DomainRequest>()
                        val builder = DomainRequest.Builder()
                        builder.id(1).deviceId(deviceId).email(email!!).domainName(domainName).domainVersion("v2")
                        domainRequests[1] = builder.build()
                        // A mutable boolean holder passed by reference to the success callback.
                        val booleanRef = Ref.BooleanRef()
                        val firestore = FirebaseFirestore.getInstance()
                        onlineMarketRepository.db = firestore
                        // Reads the "id" subcollection under _ORGANIZATIONS/<typed domain>. The
                        // success callback receives the repository, domain, flag, spinner,
                        // requests and suffix, and the failure listener receives the spinner. Both
                        // are constructed with a trailing 0. The spinner is not closed in this
                        // method.
                        firestore.collection("_ORGANIZATIONS").document(domainName).collection("id").get()
                            .addOnSuccessListener(SuccessListenerAdapter(OnlineMarketRepositoryResultCallback(onlineMarketRepository, domainName, booleanRef, progressDialog, domainRequests, mainDomain), 0))
                            .addOnFailureListener(OnlineMarketRepositoryFailureListener(onlineMarketRepository, progressDialog, 0))
                    }
                    // Returns whether or not the lookup started, so the alert below runs only when
                    // the WEB_URL check fails.
                    return
                }
                logger.info("URL -> not valid")
                GuiUtil.showAlert(settingsFragment.requireContext(), LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert2) + "\n" + LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert3))
                return
            }
            // Role 9 sets every listed meal's stock alert to 0 and saves each one to the local DB.
            9 -> {
                val quickOrderInteractor = this.owner as QuickOrderInteractor
                for (meal in this.primary as ArrayList<Meal>) {
                    meal.setStockAlert(0)
                    // A failed save is printed and the loop continues, so one bad meal does not
                    // stop the rest.
                    try {
                        quickOrderInteractor.mealService.updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
                    } catch (th: Throwable) {
                        th.printStackTrace()
                    }
                }
                (this.keyCallback as AlertDialog).dismiss()
                // Runs after all saves and the dismiss, using the activity and string from the
                // constructor.
                QuickOrderInteractor.checkForDoublePrint(this.secondary as FragmentActivity, this.extra as String)
                return
            }
            // Role 10 saves three QR choices that the dialog left in AtomicReferences: order type,
            // size and table info. Each goes into AppData and the local settings. Only the order
            // type is also queued as a cloud settings write.
            10 -> {
                val tableOrdersInteractor = this.owner as TableOrdersInteractor
                (this.keyCallback as AlertDialog).dismiss()
                // get() may return null. The cast to String? lets null through to AppData and to
                // the setting.
                val qrOrderType = (this.primary as AtomicReference<*>).get() as String?
                AppData.qrOrderType = qrOrderType
                try {
                    (tableOrdersInteractor.settingsService as SettingsServiceImpl).insertOrUpdate("QR_ORDER_TYPE", qrOrderType)
                    val cloudDataOperationRepository = CloudDataOperationRepository()
                    // Builds a cloud-operation row with id -1, the SETTINGS table, the qrOrderType
                    // code, the UPDATE type, the WAITING state and the current time. The id
                    // returned by the insert is passed with the cloud settings write.
                    val cloudOperation = CloudOperation(-1L, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.qrOrderType.code, Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                    val operationId = (tableOrdersInteractor.cloudOperationService as CloudOperationServiceImpl).insert(cloudOperation)
                    cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.qrOrderType.getName(), AppData.qrOrderType, operationId)
                } catch (th: Throwable) {
                    // A failure in any of the three saves is printed and skipped, so the later
                    // saves still run.
                    th.printStackTrace()
                }
                val qrSize = (this.secondary as AtomicReference<*>).get() as String?
                AppData.qrSize = qrSize
                try {
                    (tableOrdersInteractor.settingsService as SettingsServiceImpl).insertOrUpdate("QR_SIZE", qrSize)
                } catch (th: Throwable) {
                    // The size is saved to AppData before its settings write, so AppData keeps the
                    // new size even if that write fails.
                    th.printStackTrace()
                }
                val qrTableName = (this.extra as AtomicReference<*>).get() as String?
                AppData.qrTableName = qrTableName
                try {
                    (tableOrdersInteractor.settingsService as SettingsServiceImpl).insertOrUpdate("QR_TABLE_INFO", qrTableName)
                } catch (th: Throwable) {
                    // Same pattern for the table info under QR_TABLE_INFO.
                    th.printStackTrace()
                }
                return
            }
            // Role 11 closes the dialog and then hands the activity, bitmap and table to
            // shareQrForTable.
            11 -> {
                (this.keyCallback as AlertDialog).dismiss()
                TableOrdersInteractor.shareQrForTable(this.primary as FragmentActivity, this.secondary as Bitmap, this.extra as TableModel)
                return
            }
            // Role 12 deletes the table's current order and frees the table.
            12 -> {
                val order = this.primary as Order
                val onProcessFinishedListener = this.secondary as TableOrdersInteractor.OnProcessFinishedListener
                val tableModel = this.extra as TableModel
                val dialog: Dialog = this.keyCallback as AlertDialog
                val tableOrdersInteractor = this.owner as TableOrdersInteractor
                try {
                    // The order is stamped completed now and marked DELETED before the local
                    // delete.
                    order.setCompleted(Date(System.currentTimeMillis()))
                    order.setOrderState(Constants.OrderState.DELETED.code)
                    val action = Constants.DataOperationAction.LOCALDB
                    tableOrdersInteractor.orderService.delete(order, action.action)
                    // Rebuilds cart items from the deleted order with the "DeleteOrder" tag and
                    // the finished-listener.
                    tableOrdersInteractor.createOrderCartItemListFromOrder(order, onProcessFinishedListener, "DeleteOrder")
                    // Resets the table: linked tables are cleaned, status is set to EMPTY, the
                    // master id to 0 and the order id to -1, then the table is saved. Any failure
                    // is printed and rethrown to the outer catch, so the screen is not cleared.
                    try {
                        tableOrdersInteractor.cleanLinkedTable(tableModel)
                        tableModel.setStatusCode(Constants.MealTableStatusCode.EMPTY.code)
                        tableModel.setMasterTableId(0L)
                        tableModel.setOrderId(-1L)
                        tableOrdersInteractor.tableService.update(tableModel, action.action)
                    } catch (th: Throwable) {
                        th.printStackTrace()
                        throw th
                    }
                    // The listener is cast to TableOrdersPresenter. A different type throws and
                    // lands in the outer catch with an alert.
                    val tableOrdersFragment = (onProcessFinishedListener as TableOrdersPresenter).tableOrdersView
                    // Hides the discount and guest rows, redraws the payment header and clears the
                    // order screen.
                    tableOrdersFragment.llDiscountLine.visibility = View.INVISIBLE
                    tableOrdersFragment.llGuestNumber.visibility = View.INVISIBLE
                    tableOrdersFragment.createTabletPaymentScreenTop()
                    tableOrdersFragment.clearScreen()
                    // The dialog closes only on full success. On failure it stays open and shows
                    // the exception message.
                    dialog.dismiss()
                } catch (th: Throwable) {
                    th.printStackTrace()
                    GuiUtil.showAlert(dialog.context, th.message)
                }
                return
            }
            // Role 13 dismisses the popup. When an order is present it opens a one-item list
            // dialog showing that order's summary; a null order stops after the dismiss.
            13 -> {
                val tableOrdersInteractor = this.owner as TableOrdersInteractor
                tableOrdersInteractor.log.info("TableOrdersFragment-> btnPopupEdit.setOnClickListener")
                (this.keyCallback as AlertDialog).dismiss()
                val order = this.primary as Order?
                if (order != null) {
                    // Maps list position to order. Here the only entry is position 0.
                    val ordersByIndex = HashMap<Int, Order>()
                    val builder = AlertDialog.Builder(this.extra as FragmentActivity, R.style.AlertDialogTheme)
                    builder.setTitle(LoginActivity.getStringResources().getString(R.string.selectordertoedit))
                    SimpleDateFormat("kk:mm:ss").timeZone = TimeZone.getDefault()
                    val arrayList = ArrayList<String>()
                    arrayList.add(tableOrdersInteractor.getOrderSummary(order))
                    ordersByIndex[0] = order
                    // Picking the item runs TableOrderToEditClickListener, built with 8, the map
                    // and the finished-listener. Cancel uses CancelDialogClickListener built with
                    // 11.
                    builder.setItems(arrayList.toTypedArray(), TableOrderToEditClickListener(8, ordersByIndex, this.secondary as TableOrdersInteractor.OnProcessFinishedListener))
                    builder.setNegativeButton(LoginActivity.getStringResources().getString(R.string.cancel), CancelDialogClickListener(11))
                    builder.create().show()
                }
                return
            }
            14 -> {
                // Role 14 is handled by onClickUserManagement.
                onClickUserManagement(view)
                return
            }
            15 -> {
                // Role 15 is handled by onClickCustomerPicker.
                onClickCustomerPicker(view)
                return
            }
            else -> {
                // Fallback for any other role. It hides the EditText in keyCallback, the customer
                // list, the primary ImageButton and the address list. It then shows the
                // LinearLayout in secondary and sets the extra header to the new-customer string.
                val customerPicker = this.owner as CustomerPicker
                (this.keyCallback as EditText).visibility = View.GONE
                customerPicker.mlistViewCustomer.visibility = View.GONE
                (this.primary as ImageButton).visibility = View.GONE
                customerPicker.mlistViewCustomerAddress.visibility = View.GONE
                (this.secondary as LinearLayout).visibility = View.VISIBLE
                (this.extra as TextView).text = LoginActivity.getStringResources().getString(R.string.newcustomer)
                return
            }
        }
    }
}
