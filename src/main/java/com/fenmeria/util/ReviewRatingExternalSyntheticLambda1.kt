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
import com.fenmeria.activity.LoginActivityLambda16
import com.fenmeria.activity.ReportProblemThread
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.activity.WaiterUserActivity
import com.fenmeria.activity.WaiterUserActivityTask
import com.fenmeria.activity.onlineorders.OnlineSettingsActivity
import com.fenmeria.activity.quickorder.QuickOrderFragmentExternalSyntheticLambda119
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
 * Click listener shared by several dialogs; [switching_field] selects which action runs
 * and how the captured values are read.
 */
class ReviewRatingExternalSyntheticLambda1 : View.OnClickListener {
    @JvmField
    val switching_field: Int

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

    constructor(activity: AppCompatActivity, text: EditText, choice: IntArray, dialog: AlertDialog, box: CheckBox, i: Int) {
        this.switching_field = i
        this.owner = activity
        this.primary = text
        this.secondary = choice
        this.keyCallback = dialog
        this.extra = box
    }

    constructor(interactor: QuickOrderInteractor, list: ArrayList<*>, dialog: AlertDialog, activity: FragmentActivity, s: String) {
        this.switching_field = 9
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
        this.switching_field = 13
        this.owner = interactor
        this.keyCallback = dialog
        this.primary = order
        this.secondary = listener
        this.extra = activity
    }

    constructor(obj: Any?, callback: KeyEvent.Callback?, obj2: Any?, obj3: Any?, obj4: Any?, i: Int) {
        this.switching_field = i
        this.owner = obj
        this.keyCallback = callback
        this.primary = obj2
        this.secondary = obj3
        this.extra = obj4
    }

    constructor(obj: Any?, obj2: Any?, obj3: Any?, obj4: Any?, dialog: AlertDialog?, i: Int) {
        this.switching_field = i
        this.owner = obj
        this.primary = obj2
        this.secondary = obj3
        this.extra = obj4
        this.keyCallback = dialog
    }

    private fun onClickUserManagement(view: View) {
        val userManagementSettings = this.owner as UserManagementSettings
        val editText = this.primary as EditText
        if (editText.text.toString() == "") {
            editText.error = editText.resources.getString(R.string.reporterrormsg)
            return
        }
        userManagementSettings.sorunOneriMsg = editText.text.toString()
        val intArray = this.secondary as IntArray
        val message = if (intArray[0] == 0) {
            LoginActivity.getStringResources().getString(R.string.problem) + "\n\n" + editText.text.toString()
        } else {
            LoginActivity.getStringResources().getString(R.string.suggestion) + "\n\n" + editText.text.toString()
        }
        (this.keyCallback as AlertDialog).dismiss()
        val rootView = userManagementSettings.window.decorView.rootView
        val progressDialog = ProgressDialog(userManagementSettings)
        userManagementSettings.progressDialog = progressDialog
        progressDialog.setProgressStyle(0)
        progressDialog.setMessage(userManagementSettings.resources.getString(R.string.serviceMarketProgressDialog))
        progressDialog.show()
        UserManagementSettingsTask(userManagementSettings, rootView, message, this.extra as CheckBox, intArray).start()
    }

    private fun onClickCustomerPicker(view: View) {
        val customerPicker = this.owner as CustomerPicker
        val customerList = customerPicker.customerList
        customerPicker.selectedCustomerList = ArrayList(customerList.size)
        customerPicker.selectedCustomerList.addAll(customerList)
        val adapter = CurrencyListAdapter(customerPicker.activity, customerPicker.selectedCustomerList)
        customerPicker.adapter = adapter
        customerPicker.mlistViewCustomer.adapter = adapter
        (this.keyCallback as ImageButton).visibility = 8
        (this.primary as ImageButton).visibility = 0
        (this.secondary as EditText).visibility = 0
        customerPicker.mlistViewCustomer.visibility = 0
        (this.extra as TextView).text = LoginActivity.getStringResources().getString(R.string.selectCustomer)
        customerPicker.mlistViewCustomerAddress.visibility = 8
    }

    override fun onClick(view: View) {
        when (this.switching_field) {
            0 -> {
                val reviewRating = this.owner as ReviewRating
                (this.keyCallback as AlertDialog).dismiss()
                if ((this.primary as MaterialButton).tag.equals("Url")) {
                    val parse = Uri.parse((this.extra as String) + "?lang=" + Locale.getDefault().language)
                    val activity = reviewRating.activity
                    (this.secondary as CustomTabsIntent).launchUrl(activity, parse)
                }
                return
            }
            1 -> {
                val cashierUserActivity = this.owner as CashierUserActivity
                val editText = this.primary as EditText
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
                val rootView = cashierUserActivity.window.decorView.rootView
                val progressDialog = ProgressDialog(cashierUserActivity)
                cashierUserActivity.progressDialog = progressDialog
                progressDialog.setProgressStyle(0)
                progressDialog.setMessage(cashierUserActivity.resources.getString(R.string.serviceMarketProgressDialog))
                progressDialog.show()
                WaiterUserActivityTask(cashierUserActivity, rootView, message, this.extra as CheckBox, intArray, 1).start()
                return
            }
            2 -> {
                val editText2 = this.primary as EditText
                val editText3 = this.secondary as EditText
                val editText4 = this.extra as EditText
                val dialog: Dialog = this.keyCallback as AlertDialog
                val cashierUserActivity2 = this.owner as CashierUserActivity
                val logger2 = CashierUserActivity.log
                try {
                    logger2.info("Button.setOnClickListener:showChangePasswordDialog->btnVerify")
                    editText2.error = null
                    editText3.error = null
                    editText4.error = null
                    val currentPasswordError: Int
                    if (!cashierUserActivity2.usercurrent.password.equals("")) {
                        if (editText2.text.toString() == "") {
                            editText2.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass1)
                            currentPasswordError = 1
                        } else if (cashierUserActivity2.usercurrent.password.equals(SecurityUtil.getHash(editText2.text.toString(), "SHA-256", "_56%rdr"))) {
                            currentPasswordError = 0
                        } else {
                            editText2.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass2)
                            currentPasswordError = 1
                        }
                    } else {
                        currentPasswordError = 0
                    }
                    val newPasswordError: Int
                    if (editText3.text.toString() == "") {
                        editText3.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass3)
                        newPasswordError = 1
                    } else {
                        newPasswordError = 0
                    }
                    val verifyPasswordError: Int
                    if (editText4.text.toString() == "") {
                        editText4.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass4)
                        verifyPasswordError = 1
                    } else {
                        verifyPasswordError = 0
                    }
                    if (editText3.text.toString() != editText4.text.toString()) {
                        editText3.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass5)
                        editText4.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass5)
                    } else if (newPasswordError == 0 && currentPasswordError == 0 && verifyPasswordError == 0) {
                        try {
                            cashierUserActivity2.userService.update(AppData.user, editText3.text.toString(), Constants.DataOperationAction.LOCALDB.action)
                            (cashierUserActivity2.settingsService as SettingsServiceImpl).insertOrUpdate(AppData.user.username, "false")
                            cashierUserActivity2.invalidateOptionsMenu()
                        } catch (th: Throwable) {
                            logger2.error("showChangePasswordDialog btnAddRemoveItems error. " + Util.getErrorAndShowMsg(th, cashierUserActivity2))
                            GuiUtil.showAlert(cashierUserActivity2, th.message)
                        }
                        if (AppData.isImmerseModeEnable) {
                            GuiUtil.enableImmerseMode(cashierUserActivity2.findViewById<View>(android.R.id.content).rootView)
                        }
                        dialog.dismiss()
                    }
                } catch (th: Throwable) {
                    logger2.error("showChangePasswordDialog btnAddRemoveItems error. " + Util.getErrorAndShowMsg(th, cashierUserActivity2))
                }
                return
            }
            3 -> {
                val editText5 = this.primary as EditText
                val editText6 = this.secondary as EditText
                val editText7 = this.extra as EditText
                val dialog2: Dialog = this.keyCallback as AlertDialog
                val kitchenUserActivity = this.owner as KitchenUserActivity
                val logger3 = KitchenUserActivity.log
                try {
                    logger3.info("Button.setOnClickListener:showChangePasswordDialog->btnVerify")
                    editText5.error = null
                    editText6.error = null
                    editText7.error = null
                    val currentPasswordError: Int
                    if (!kitchenUserActivity.usercurrent.password.equals("")) {
                        if (editText5.text.toString() == "") {
                            editText5.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass1)
                            currentPasswordError = 1
                        } else if (kitchenUserActivity.usercurrent.password.equals(SecurityUtil.getHash(editText5.text.toString(), "SHA-256", "_56%rdr"))) {
                            currentPasswordError = 0
                        } else {
                            editText5.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass2)
                            currentPasswordError = 1
                        }
                    } else {
                        currentPasswordError = 0
                    }
                    val newPasswordError: Int
                    if (editText6.text.toString() == "") {
                        editText6.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass3)
                        newPasswordError = 1
                    } else {
                        newPasswordError = 0
                    }
                    val verifyPasswordError: Int
                    if (editText7.text.toString() == "") {
                        editText7.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass4)
                        verifyPasswordError = 1
                    } else {
                        verifyPasswordError = 0
                    }
                    if (editText6.text.toString() != editText7.text.toString()) {
                        editText6.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass5)
                        editText7.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass5)
                    } else if (newPasswordError == 0 && currentPasswordError == 0 && verifyPasswordError == 0) {
                        try {
                            kitchenUserActivity.userService.update(AppData.user, editText6.text.toString(), Constants.DataOperationAction.LOCALDB.action)
                            (kitchenUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(AppData.user.username, "false")
                            kitchenUserActivity.invalidateOptionsMenu()
                        } catch (th2: Throwable) {
                            logger3.error("showChangePasswordDialog btnAddRemoveItems error. " + Util.getErrorAndShowMsg(th2, kitchenUserActivity))
                            GuiUtil.showAlert(kitchenUserActivity, th2.message)
                        }
                        if (AppData.isImmerseModeEnable) {
                            GuiUtil.enableImmerseMode(kitchenUserActivity.findViewById<View>(android.R.id.content).rootView)
                        }
                        dialog2.dismiss()
                    }
                } catch (th2: Throwable) {
                    logger3.error("showChangePasswordDialog btnAddRemoveItems error. " + Util.getErrorAndShowMsg(th2, kitchenUserActivity))
                }
                return
            }
            4 -> {
                val kitchenUserActivity2 = this.owner as KitchenUserActivity
                val editText8 = this.primary as EditText
                if (editText8.text.toString() == "") {
                    editText8.error = editText8.resources.getString(R.string.reporterrormsg)
                    return
                }
                kitchenUserActivity2.sorunOneriMsg = editText8.text.toString()
                val intArray2 = this.secondary as IntArray
                val message = if (intArray2[0] == 0) {
                    LoginActivity.getStringResources().getString(R.string.problem) + "\n\n" + editText8.text.toString()
                } else {
                    LoginActivity.getStringResources().getString(R.string.suggestion) + "\n\n" + editText8.text.toString()
                }
                (this.keyCallback as AlertDialog).dismiss()
                val rootView4 = kitchenUserActivity2.window.decorView.rootView
                val progressDialog = ProgressDialog(kitchenUserActivity2)
                kitchenUserActivity2.progressDialog = progressDialog
                progressDialog.setProgressStyle(0)
                progressDialog.setMessage(kitchenUserActivity2.resources.getString(R.string.serviceMarketProgressDialog))
                progressDialog.show()
                WaiterUserActivityTask(kitchenUserActivity2, rootView4, message, this.extra as CheckBox, intArray2, 2).start()
                return
            }
            5 -> {
                val loginActivity = this.owner as LoginActivity
                val editText9 = this.primary as EditText
                if (editText9.text.toString() == "") {
                    editText9.error = editText9.resources.getString(R.string.reporterrormsg)
                    return
                }
                loginActivity.sorunOneriMsg = editText9.text.toString()
                val intArray3 = this.secondary as IntArray
                val message = if (intArray3[0] == 0) {
                    LoginActivity.getStringResources().getString(R.string.problem) + "\n\n" + editText9.text.toString()
                } else {
                    LoginActivity.getStringResources().getString(R.string.suggestion) + "\n\n" + editText9.text.toString()
                }
                (this.keyCallback as AlertDialog).dismiss()
                val rootView5 = loginActivity.window.decorView.rootView
                val progressDialog = ProgressDialog(loginActivity)
                loginActivity.progressDialog = progressDialog
                progressDialog.setProgressStyle(0)
                progressDialog.setMessage(loginActivity.resources.getString(R.string.serviceMarketProgressDialog))
                progressDialog.show()
                ReportProblemThread(loginActivity, rootView5, message, this.extra as CheckBox, intArray3).start()
                return
            }
            6 -> {
                val serviceUserActivity = this.owner as ServiceUserActivity
                val editText10 = this.primary as EditText
                if (editText10.text.toString() == "") {
                    editText10.error = editText10.resources.getString(R.string.reporterrormsg)
                    return
                }
                serviceUserActivity.sorunOneriMsg = editText10.text.toString()
                val intArray4 = this.secondary as IntArray
                val message = if (intArray4[0] == 0) {
                    LoginActivity.getStringResources().getString(R.string.problem) + "\n\n" + editText10.text.toString()
                } else {
                    LoginActivity.getStringResources().getString(R.string.suggestion) + "\n\n" + editText10.text.toString()
                }
                (this.keyCallback as AlertDialog).dismiss()
                val rootView6 = serviceUserActivity.window.decorView.rootView
                val progressDialog = ProgressDialog(serviceUserActivity)
                serviceUserActivity.progressDialog = progressDialog
                progressDialog.setProgressStyle(0)
                progressDialog.setMessage(serviceUserActivity.resources.getString(R.string.serviceMarketProgressDialog))
                progressDialog.show()
                WaiterUserActivityTask(serviceUserActivity, rootView6, message, this.extra as CheckBox, intArray4, 3).start()
                return
            }
            7 -> {
                val waiterUserActivity = this.owner as WaiterUserActivity
                val editText11 = this.primary as EditText
                if (editText11.text.toString() == "") {
                    editText11.error = editText11.resources.getString(R.string.reporterrormsg)
                    return
                }
                waiterUserActivity.sorunOneriMsg = editText11.text.toString()
                val intArray5 = this.secondary as IntArray
                val message = if (intArray5[0] == 0) {
                    LoginActivity.getStringResources().getString(R.string.problem) + "\n\n" + editText11.text.toString()
                } else {
                    LoginActivity.getStringResources().getString(R.string.suggestion) + "\n\n" + editText11.text.toString()
                }
                (this.keyCallback as AlertDialog).dismiss()
                val rootView7 = waiterUserActivity.window.decorView.rootView
                val progressDialog = ProgressDialog(waiterUserActivity)
                waiterUserActivity.progressDialog = progressDialog
                progressDialog.setProgressStyle(0)
                progressDialog.setMessage(waiterUserActivity.resources.getString(R.string.serviceMarketProgressDialog))
                progressDialog.show()
                WaiterUserActivityTask(waiterUserActivity, rootView7, message, this.extra as CheckBox, intArray5, 0).start()
                return
            }
            8 -> {
                val settingsFragment = this.owner as OnlineSettingsActivity.SettingsFragment
                val logger8 = OnlineSettingsActivity.log
                val textView = this.primary as TextView
                val domainText = this.secondary as EditText
                val mainTextView = this.extra as TextView
                logger8.info("URL ->" + textView.text.toString() + domainText.text.toString() + mainTextView.text.toString())
                textView.text.toString()
                domainText.text.toString()
                mainTextView.text.toString()
                val obj4 = domainText.text.toString()
                if (domainText.text.toString() == "") {
                    domainText.error = domainText.resources.getString(R.string.onlineMarketdomainalert2)
                    return
                }
                (this.keyCallback as AlertDialog).dismiss()
                if (!obj4.matches(Regex("^[-a-z0-9_]*\$"))) {
                    logger8.info("URL -> not matches")
                    GuiUtil.showAlert(settingsFragment.requireContext(), LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert2) + "\n" + LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert3))
                    return
                }
                val obj5 = textView.text.toString() + domainText.text.toString() + mainTextView.text.toString()
                if (Patterns.WEB_URL.matcher(obj5).matches()) {
                    AppData.checkDomain = obj4
                    val context = settingsFragment.requireContext()
                    val onlineMarketRepository = OnlineMarketRepository(context)
                    val obj7 = domainText.text.toString()
                    val obj8 = mainTextView.text.toString()
                    val authInstance = FirebaseAuth.getInstance()
                    if (authInstance.currentUser != null) {
                        val progressDialog2 = ProgressDialog(context)
                        progressDialog2.setProgressStyle(0)
                        progressDialog2.setMessage(LoginActivity.getStringResources().getString(R.string.onlineMarketdomainCheck))
                        progressDialog2.show()
                        val string2 = Settings.Secure.getString(context.contentResolver, "android_id")
                        val settingsService3 = onlineMarketRepository.settingsService as SettingsServiceImpl
                        settingsService3.insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", AppData.onlinerestaurantDomain)
                        val value2 = if ((onlineMarketRepository.settingsService as SettingsServiceImpl).getValue("mastermail") != "" && (onlineMarketRepository.settingsService as SettingsServiceImpl).getValue("mastermail") != null) {
                            (onlineMarketRepository.settingsService as SettingsServiceImpl).getValue("mastermail")
                        } else {
                            authInstance.currentUser!!.email
                        }
                        val hashMap = HashMap<Int, DomainRequest>()
                        val builder = DomainRequest.Builder()
                        builder.id(1).deviceId(string2).email(value2!!).domainName(obj7).domainVersion("v2")
                        hashMap[1] = builder.build()
                        val booleanRef = Ref.BooleanRef()
                        val instance = FirebaseFirestore.getInstance()
                        onlineMarketRepository.db = instance
                        instance.collection("_ORGANIZATIONS").document(obj7).collection("id").get()
                            .addOnSuccessListener(SuccessListenerAdapter(OnlineMarketRepositoryResultCallback(onlineMarketRepository, obj7, booleanRef, progressDialog2, hashMap, obj8), 0))
                            .addOnFailureListener(OnlineMarketRepositoryFailureListener(onlineMarketRepository, progressDialog2, 0))
                    }
                    return
                }
                logger8.info("URL -> not valid")
                GuiUtil.showAlert(settingsFragment.requireContext(), LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert2) + "\n" + LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert3))
                return
            }
            9 -> {
                val quickOrderInteractor = this.owner as QuickOrderInteractor
                for (meal in this.primary as ArrayList<Meal>) {
                    meal.setStockAlert(0)
                    try {
                        quickOrderInteractor.mealService.updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
                    } catch (th3: Throwable) {
                        th3.printStackTrace()
                    }
                }
                (this.keyCallback as AlertDialog).dismiss()
                QuickOrderInteractor.checkForDoublePrint(this.secondary as FragmentActivity, this.extra as String)
                return
            }
            10 -> {
                val tableOrdersInteractor = this.owner as TableOrdersInteractor
                (this.keyCallback as AlertDialog).dismiss()
                val str = (this.primary as AtomicReference<*>).get() as String?
                AppData.qrOrderType = str
                try {
                    (tableOrdersInteractor.settingsService as SettingsServiceImpl).insertOrUpdate("QR_ORDER_TYPE", str)
                    val cloudDataOperationRepository = CloudDataOperationRepository()
                    val cloudOperation = CloudOperation(-1L, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.qrOrderType.code, Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                    val operationId = (tableOrdersInteractor.cloudOperationService as CloudOperationServiceImpl).insert(cloudOperation)
                    cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.qrOrderType.getName(), AppData.qrOrderType, operationId)
                } catch (th4: Throwable) {
                    th4.printStackTrace()
                }
                val str2 = (this.secondary as AtomicReference<*>).get() as String?
                AppData.qrSize = str2
                try {
                    (tableOrdersInteractor.settingsService as SettingsServiceImpl).insertOrUpdate("QR_SIZE", str2)
                } catch (th5: Throwable) {
                    th5.printStackTrace()
                }
                val str3 = (this.extra as AtomicReference<*>).get() as String?
                AppData.qrTableName = str3
                try {
                    (tableOrdersInteractor.settingsService as SettingsServiceImpl).insertOrUpdate("QR_TABLE_INFO", str3)
                } catch (th6: Throwable) {
                    th6.printStackTrace()
                }
                return
            }
            11 -> {
                (this.keyCallback as AlertDialog).dismiss()
                TableOrdersInteractor.shareQrForTable(this.primary as FragmentActivity, this.secondary as Bitmap, this.extra as TableModel)
                return
            }
            12 -> {
                val order = this.primary as Order
                val onProcessFinishedListener = this.secondary as TableOrdersInteractor.OnProcessFinishedListener
                val tableModel = this.extra as TableModel
                val dialog3: Dialog = this.keyCallback as AlertDialog
                val tableOrdersInteractor2 = this.owner as TableOrdersInteractor
                try {
                    order.setCompleted(Date(System.currentTimeMillis()))
                    order.setOrderState(Constants.OrderState.DELETED.code)
                    val action = Constants.DataOperationAction.LOCALDB
                    tableOrdersInteractor2.orderService.delete(order, action.action)
                    tableOrdersInteractor2.createOrderCartItemListFromOrder(order, onProcessFinishedListener, "DeleteOrder")
                    try {
                        tableOrdersInteractor2.cleanLinkedTable(tableModel)
                        tableModel.setStatusCode(Constants.MealTableStatusCode.EMPTY.code)
                        tableModel.setMasterTableId(0L)
                        tableModel.setOrderId(-1L)
                        tableOrdersInteractor2.tableService.update(tableModel, action.action)
                    } catch (th7: Throwable) {
                        th7.printStackTrace()
                        throw th7
                    }
                    val tableOrdersFragment = (onProcessFinishedListener as TableOrdersPresenter).tableOrdersView
                    tableOrdersFragment.llDiscountLine.visibility = 4
                    tableOrdersFragment.llGuestNumber.visibility = 4
                    tableOrdersFragment.createTabletPaymentScreenTop()
                    tableOrdersFragment.clearScreen()
                    dialog3.dismiss()
                } catch (th8: Throwable) {
                    th8.printStackTrace()
                    GuiUtil.showAlert(dialog3.context, th8.message)
                }
                return
            }
            13 -> {
                val tableOrdersInteractor3 = this.owner as TableOrdersInteractor
                tableOrdersInteractor3.log.info("TableOrdersFragment-> btnPopupEdit.setOnClickListener")
                (this.keyCallback as AlertDialog).dismiss()
                val order2 = this.primary as Order?
                if (order2 != null) {
                    val hashMap2 = HashMap<Int, Order>()
                    val builder2 = AlertDialog.Builder(this.extra as FragmentActivity, R.style.AlertDialogTheme)
                    builder2.setTitle(LoginActivity.getStringResources().getString(R.string.selectordertoedit))
                    SimpleDateFormat("kk:mm:ss").timeZone = TimeZone.getDefault()
                    val arrayList = ArrayList<String>()
                    arrayList.add(tableOrdersInteractor3.getOrderSummary(order2))
                    hashMap2[0] = order2
                    builder2.setItems(arrayList.toTypedArray(), QuickOrderFragmentExternalSyntheticLambda119(8, hashMap2, this.secondary as TableOrdersInteractor.OnProcessFinishedListener))
                    builder2.setNegativeButton(LoginActivity.getStringResources().getString(R.string.cancel), LoginActivityLambda16(11))
                    builder2.create().show()
                }
                return
            }
            14 -> {
                onClickUserManagement(view)
                return
            }
            15 -> {
                onClickCustomerPicker(view)
                return
            }
            else -> {
                val customerPicker2 = this.owner as CustomerPicker
                (this.keyCallback as EditText).visibility = 8
                customerPicker2.mlistViewCustomer.visibility = 8
                (this.primary as ImageButton).visibility = 8
                customerPicker2.mlistViewCustomerAddress.visibility = 8
                (this.secondary as LinearLayout).visibility = 0
                (this.extra as TextView).text = LoginActivity.getStringResources().getString(R.string.newcustomer)
                return
            }
        }
    }
}
