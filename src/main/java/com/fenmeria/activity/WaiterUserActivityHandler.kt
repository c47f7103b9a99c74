/*
 * Routes Handler messages back to many different screens, where the branch is picked by classId,
 * fixed at construction, and the object it acts on is owner, cast to whatever type that branch
 * expects. Most branches close a progress dialog and then act on msg.what, msg.obj, msg.arg1 or
 * msg.data: they open a chat or mail chooser, forward a dialog button click, refresh payment and
 * licence data, fill a subscription grid, or report a Bluetooth printer connection result. Any
 * classId without its own branch falls to the Ethernet printer branch, which saves the entered
 * printer settings and closes that screen. Callers must pair each classId with the matching owner
 * type, because every cast here is unchecked at construction and fails only when a message
 * arrives.
 */
package com.fenmeria.activity

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Toast
import androidx.preference.PreferenceFragmentCompat
import com.google.firebase.database.FirebaseDatabase
import com.fenmeria.activity.market.PaymentFragment
import com.fenmeria.activity.market.ServiceBuPosPlayStoreSubscriptionAdapter
import com.fenmeria.activity.market.ServiceMarketSplashFragmentBuPos
import com.fenmeria.activity.market.ServiceMarketSplashFragmentRepos
import com.fenmeria.activity.market.ServiceRePosPlayStoreSubscriptionAdapter
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.report.ReportFragment
import com.fenmeria.activity.settings.CashPrinterPreferencesChildFragment
import com.fenmeria.activity.settings.CashUserSettingsFragment
import com.fenmeria.activity.settings.KitchenPrinterPreferencesChildFragment
import com.fenmeria.activity.settings.ServiceUserSettingsFragment
import com.fenmeria.activity.waiter.WaiterSettingsFragment
import com.fenmeria.chat.ChatActivity
import com.fenmeria.cloud.CreateAccountActivity
import com.fenmeria.cloud.LoginRemoteUser
import com.fenmeria.cloud.services.PaymentPackagesListener
import com.fenmeria.googlePlayBilling.model.BillingProductSerializable
import com.fenmeria.model.AppData
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.services.PlayStoreManagerServiceImpl
import com.fenmeria.model.FirebaseModelPayment
import com.fenmeria.model.PrinterModel
import com.fenmeria.util.printer.Activity_Ethernet
import com.reposkitchen.R
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.ArrayList

/**
 * One Handler type shared by many screens: classId picks the branch in handleMessage, and owner
 * supplies the object that branch casts and works on.
 */
class WaiterUserActivityHandler : Handler {
    /**
     * The object the current branch acts on. It is public and mutable, so it can be set or
     * replaced after construction. Branch 1 expects a WeakReference to a DialogInterface here;
     * every other branch expects the screen itself.
     */
    @JvmField
    var owner: Any? = null
    /**
     * Selects the branch in handleMessage. Values 0, 1 and 4 through 18 have their own branch, and
     * anything else, such as 2 or 3, runs the Ethernet printer branch.
     */
    @JvmField
    val classId: Int

    /**
     * Uses the no-argument Handler constructor, which binds to the calling thread's Looper, and
     * sets classId 1, the dialog-button branch. owner stays null here, so it must be set to a
     * WeakReference to the dialog before a button message is handled.
     */
    constructor() {
        classId = 1
    }

    /**
     * Binds to the given Looper, so messages are handled on that Looper's thread rather than the
     * creating thread.
     */
    constructor(classId: Int, looper: Looper, owner: Any?) : super(looper) {
        this.classId = classId
        this.owner = owner
    }

    /**
     * Binds to the calling thread's Looper; note that the argument order is the reverse of the
     * Looper constructor's.
     */
    constructor(owner: Any?, classId: Int) : super() {
        this.classId = classId
        this.owner = owner
    }

    /**
     * Runs on the Looper's thread for each message. The unchecked cast is the WeakReference in
     * branch 1, and the other branches cast owner directly, so the wrong owner type throws
     * ClassCastException here.
     */
    @Suppress("UNCHECKED_CAST")
    @SuppressLint("SetTextI18n", "NonConstantResourceId")
    override fun handleMessage(msg: Message) {
        // Only one branch runs per message. Branches 0, 4, 5 and 6 are the same flow for four
        // activity types, and 12 to 16 are the same flow for five settings screens.
        when (classId) {
            // Report flow for WaiterUserActivity: the progress dialog is closed first, whatever
            // the outcome.
            0 -> {
                val activity = owner as WaiterUserActivity
                activity.progressDialog?.dismiss()
                // Nothing after this runs when mailIntent is null, including the chat path, which
                // never uses the intent itself.
                activity.mailIntent?.let {
                    try {
                        // reportWithChat picks between the in-app chat screen and an external mail
                        // app chosen from a system chooser.
                        if (activity.reportWithChat) {
                            // msg.obj is the text to pass on and may be null. arg1 set to 1 marks
                            // it as isOneri, and any other value, including the default 0, means
                            // false.
                            val sorunOneriMsg = msg.obj as String?
                            val isOneri = msg.arg1 == 1
                            val intent = Intent(activity.applicationContext, ChatActivity::class.java)
                            intent.putExtra("sorunOneriMsg", sorunOneriMsg)
                            intent.putExtra("isOneri", isOneri)
                            // Stores "NO" under isChatScreen before the chat screen starts.
                            activity.settingsService.insertOrUpdate("isChatScreen", "NO")
                            activity.startActivity(intent)
                        } else {
                            // The chooser gets an empty title and lets the user pick the app for
                            // mailIntent.
                            activity.startActivity(Intent.createChooser(it, ""))
                        }
                    } catch (ex: ActivityNotFoundException) {
                        activity.runOnUiThread { Globals.showMessage(activity, activity.getString(R.string.atlasoft_noclient), "") }
                        WaiterUserActivity.log.error(ex.message)
                    }

                }
            }
            // Dialog button branch: what carries either a DialogInterface button constant or 1 for
            // dismiss, and any other what is ignored.
            1 -> run {
                when (msg.what) {
                    // The button constants are negative (POSITIVE -1, NEGATIVE -2, NEUTRAL -3), so
                    // they never clash with the dismiss code 1. msg.obj must be the listener, and
                    // it gets the dialog read from the weak reference, which is null once the
                    // dialog has been collected, plus the same which value.
                    DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE -> (msg.obj as DialogInterface.OnClickListener).onClick((owner as WeakReference<DialogInterface>).get(), msg.what)

                    // Here msg.obj must be the dialog itself, not a listener.
                    1 -> (msg.obj as DialogInterface).dismiss()
                }
            }

            // Same report flow as branch 0, for CashierUserActivity. Its progressDialog is used
            // without a null check, so it must exist before the message arrives.
            4 -> {
                val cashierActivity = owner as CashierUserActivity
                cashierActivity.progressDialog.dismiss()
                cashierActivity.mailIntent?.let {
                    try {
                        if (cashierActivity.reportWithChat) {
                            val sorunOneriMsg = msg.obj as String?
                            val isOneri = msg.arg1 == 1
                            val intent = Intent(cashierActivity.applicationContext, ChatActivity::class.java)
                            intent.putExtra("sorunOneriMsg", sorunOneriMsg)
                            intent.putExtra("isOneri", isOneri)
                            cashierActivity.settingsService.insertOrUpdate("isChatScreen", "NO")
                            cashierActivity.startActivity(intent)
                        } else {
                            cashierActivity.startActivity(Intent.createChooser(it, ""))
                        }
                    } catch (ex: ActivityNotFoundException) {
                        cashierActivity.runOnUiThread { Globals.showMessage(cashierActivity, cashierActivity.getString(R.string.atlasoft_noclient), "") }
                        CashierUserActivity.log.error(ex.message)
                    }

                }
            }

            // Same report flow as branch 0, for KitchenUserActivity.
            5 -> {
                val kitchenUserActivity = owner as KitchenUserActivity
                kitchenUserActivity.progressDialog?.dismiss()
                kitchenUserActivity.mailIntent?.let {
                    try {
                        if (kitchenUserActivity.reportWithChat) {
                            val sorunOneriMsg = msg.obj as String?
                            val isOneri = msg.arg1 == 1
                            val intent = Intent(kitchenUserActivity.applicationContext, ChatActivity::class.java)
                            intent.putExtra("sorunOneriMsg", sorunOneriMsg)
                            intent.putExtra("isOneri", isOneri)
                            kitchenUserActivity.settingsService.insertOrUpdate("isChatScreen", "NO")
                            kitchenUserActivity.startActivity(intent)
                        } else {
                            kitchenUserActivity.startActivity(Intent.createChooser(it, ""))
                        }
                    } catch (ex: ActivityNotFoundException) {
                        kitchenUserActivity.runOnUiThread { Globals.showMessage(kitchenUserActivity, kitchenUserActivity.getString(R.string.atlasoft_noclient), "") }
                        KitchenUserActivity.log.error(ex.message)
                    }

                }
            }

            // Same report flow as branch 0, for ServiceUserActivity.
            6 -> {
                val serviceUserActivity = owner as ServiceUserActivity
                serviceUserActivity.progressDialog?.dismiss()
                serviceUserActivity.mailIntent?.let {
                    try {
                        if (serviceUserActivity.reportWithChat) {
                            val sorunOneriMsg = msg.obj as String?
                            val isOneri = msg.arg1 == 1
                            val intent = Intent(serviceUserActivity.applicationContext, ChatActivity::class.java)
                            intent.putExtra("sorunOneriMsg", sorunOneriMsg)
                            intent.putExtra("isOneri", isOneri)
                            serviceUserActivity.settingsService.insertOrUpdate("isChatScreen", "NO")
                            serviceUserActivity.startActivity(intent)
                        } else {
                            serviceUserActivity.startActivity(Intent.createChooser(it, ""))
                        }
                    } catch (ex: ActivityNotFoundException) {
                        serviceUserActivity.runOnUiThread { Globals.showMessage(serviceUserActivity, serviceUserActivity.getString(R.string.atlasoft_noclient), "") }
                        ServiceUserActivity.log.error(ex.message)
                    }

                }
            }

            // Payment screen branch: what 1 reloads from Firebase, and what 5 shows the licence
            // end date and starts loading packages. The two checks are independent ifs, and any
            // other what does nothing.
            7 -> {
                val messgg = msg.what
                val paymentFragment = owner as PaymentFragment
                if (messgg == 1) {
                    // Passes the application context, not the fragment, and requireActivity throws
                    // if the fragment is no longer attached.
                    paymentFragment.RefreshFromFirebase(paymentFragment.requireActivity().applicationContext, paymentFragment.paymentService)
                }
                if (msg.what == 5) {
                    val paymentList = paymentFragment.paymentService.paymentList
                    // Every payment with active equal to 1 and a non-zero state overwrites the
                    // label, so with two such payments the label shows the later one's end date in
                    // list order. If none match, the label keeps its old text.
                    for (paymentModel in paymentList as ArrayList<FirebaseModelPayment>) {
                        if (paymentModel.active == 1 && paymentModel.state != 0) {
                            // The pattern gives year/month/day and then 24-hour time with seconds,
                            // and the date follows the translated end-date caption on a new line.
                            val dateFormatter = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                            paymentFragment.tvLicenseState.text = LoginActivity.getStringResources().getString(R.string.enddate) + "\n" + dateFormatter.format(paymentModel.endDate)
                        }
                    }

                    val database = FirebaseDatabase.getInstance()
                    // The shared package list is emptied before the listener refills it, so
                    // entries from an earlier load do not stay in it.
                    AppData.paymentPackageList.clear()
                    val myRef1 = database.getReference("Packages/")
                    // This handler, the same payment list and the code 1 are given to the listener
                    // on the Packages node. Firebase calls a value listener once with the current
                    // data and again on every later change.
                    myRef1.addValueEventListener(PaymentPackagesListener(this, paymentList, 1))
                }

            }

            // Subscription grid for ServiceMarketSplashFragmentBuPos: msg.data may carry a
            // BillingProductSerializable under "serializableObj".
            8 -> {
                val bundle = msg.data
                val billingProductSerializable1 = bundle.getSerializable("serializableObj")

                val servMarSplhFragBu = owner as ServiceMarketSplashFragmentBuPos
                // Without the product object only the progress dialog closes and the grid keeps
                // its current adapter.
                if (billingProductSerializable1 != null) {

                    // The same key is read again and cast, so a non-null value of another
                    // Serializable type throws ClassCastException.
                    val billingProductSerializable = bundle.getSerializable("serializableObj") as BillingProductSerializable

                    val billingProductList = billingProductSerializable.billingProductList

                    // Each message builds a new adapter with a new SubscriptionManagementService.
                    // The Play Store service is cast to the concrete implementation, which fails
                    // if the app component supplies another type.
                    val gridAdapterCar = ServiceBuPosPlayStoreSubscriptionAdapter().also {
                        it.mContext = servMarSplhFragBu.context
                        it.billingProductList = billingProductList
                        it.subscriptionManagementService = SubscriptionManagementService()
                        it.playStoreManagerService = AppData.mainApplication.component.playStoreManagerService as PlayStoreManagerServiceImpl
                    }

                    // The progress dialog closes only after the adapter is in place.
                    servMarSplhFragBu.gridView.adapter = gridAdapterCar
                    servMarSplhFragBu.progressDialog?.dismiss()

                } else {
                    servMarSplhFragBu.progressDialog?.dismiss()

                }
            }

            // Same as branch 8, for ServiceMarketSplashFragmentRepos and its adapter type.
            9 -> {
                val bundle = msg.data
                val billingProductSerializable1 = bundle.getSerializable("serializableObj")
                val servMarSplhFragRe = owner as ServiceMarketSplashFragmentRepos
                if (billingProductSerializable1 != null) {

                    val billingProductSerializable = bundle.getSerializable("serializableObj") as BillingProductSerializable

                    val billingProductList = billingProductSerializable.billingProductList

                    val gridAdapterCar = ServiceRePosPlayStoreSubscriptionAdapter().also {
                        it.mContext = servMarSplhFragRe.context
                        it.billingProductList = billingProductList
                        it.subscriptionManagementService = SubscriptionManagementService()
                        it.playStoreManagerService = AppData.mainApplication.component.playStoreManagerService as PlayStoreManagerServiceImpl
                    }

                    servMarSplhFragRe.gridView.adapter = gridAdapterCar
                    servMarSplhFragRe.progressDialog?.dismiss()

                } else {
                    servMarSplhFragRe.progressDialog?.dismiss()

                }
            }

            // QuickOrderFragment: only what 1 closes its progress dialog, and other codes leave it
            // open.
            10 -> run {

                if (msg.what == 1) {
                    val quickOrderFragment = owner as QuickOrderFragment
                    quickOrderFragment.progressDialog.dismiss()
                }
            }

            // ReportFragment: only what 1 closes its progress dialog.
            11 -> run {

                if (msg.what == 1) {
                    val reportFragment = owner as ReportFragment
                    reportFragment.progressDialog.dismiss()
                }
            }
            // Bluetooth connect result for CashPrinterPreferencesChildFragment. Branches 12 to 16
            // all treat what 0 as connected and any other value as a failure.
            12 -> {
                val cashPrinterPreferencesChildFragment = owner as CashPrinterPreferencesChildFragment
                // The dialog is closed only when it exists and is showing, so a repeated result
                // message does nothing to it.
                if (cashPrinterPreferencesChildFragment.mBluetoothConnectProgressDialog != null && cashPrinterPreferencesChildFragment.mBluetoothConnectProgressDialog.isShowing) {
                    cashPrinterPreferencesChildFragment.mBluetoothConnectProgressDialog.dismiss()
                }
                if (msg.what == 0) {
                    // Text comes from LoginActivity's shared resources. The toast uses the
                    // fragment's activity, which is null once the fragment is detached.
                    Toast.makeText(cashPrinterPreferencesChildFragment.activity, LoginActivity.getStringResources().getString(R.string.connectedPrinter), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(cashPrinterPreferencesChildFragment.activity, LoginActivity.getStringResources().getString(R.string.activity_main_connecterr), Toast.LENGTH_SHORT).show()
                }
            }
            // Same result flow for CashUserSettingsFragment, whose dialog field is nullable and so
            // is dereferenced with !! after the null check.
            13 -> {
                val cashUserSettingsFragment = owner as CashUserSettingsFragment
                if (cashUserSettingsFragment.mBluetoothConnectProgressDialog != null && cashUserSettingsFragment.mBluetoothConnectProgressDialog!!.isShowing) {
                    cashUserSettingsFragment.mBluetoothConnectProgressDialog!!.dismiss()
                }
                if (msg.what == 0) {
                    Toast.makeText(cashUserSettingsFragment.activity, LoginActivity.getStringResources().getString(R.string.connectedPrinter), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(cashUserSettingsFragment.activity, LoginActivity.getStringResources().getString(R.string.activity_main_connecterr), Toast.LENGTH_SHORT).show()
                }
            }
            // Same result flow for KitchenPrinterPreferencesChildFragment.
            14 -> {

                val kitchenPrinterPreferencesChildFragment = owner as KitchenPrinterPreferencesChildFragment
                if (kitchenPrinterPreferencesChildFragment.mBluetoothConnectProgressDialog != null && kitchenPrinterPreferencesChildFragment.mBluetoothConnectProgressDialog.isShowing) {
                    kitchenPrinterPreferencesChildFragment.mBluetoothConnectProgressDialog.dismiss()
                }
                if (msg.what == 0) {
                    Toast.makeText(kitchenPrinterPreferencesChildFragment.activity, LoginActivity.getStringResources().getString(R.string.connectedPrinter), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(kitchenPrinterPreferencesChildFragment.activity, LoginActivity.getStringResources().getString(R.string.activity_main_connecterr), Toast.LENGTH_SHORT).show()
                }
            }
            // Same result flow for ServiceUserSettingsFragment.
            15 -> {

                val serviceUserSettingsFragment = owner as ServiceUserSettingsFragment
                if (serviceUserSettingsFragment.mBluetoothConnectProgressDialog != null && serviceUserSettingsFragment.mBluetoothConnectProgressDialog.isShowing) {
                    serviceUserSettingsFragment.mBluetoothConnectProgressDialog.dismiss()
                }
                if (msg.what == 0) {
                    Toast.makeText(serviceUserSettingsFragment.activity, LoginActivity.getStringResources().getString(R.string.connectedPrinter), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(serviceUserSettingsFragment.activity, LoginActivity.getStringResources().getString(R.string.activity_main_connecterr), Toast.LENGTH_SHORT).show()
                }
            }
            // Same result flow, with owner cast to WaiterSettingsFragment.
            16 -> {

                val kitchenPrinterPreferencesChildFragment = owner as WaiterSettingsFragment
                if (kitchenPrinterPreferencesChildFragment.mBluetoothConnectProgressDialog != null && kitchenPrinterPreferencesChildFragment.mBluetoothConnectProgressDialog.isShowing) {
                    kitchenPrinterPreferencesChildFragment.mBluetoothConnectProgressDialog.dismiss()
                }
                if (msg.what == 0) {
                    Toast.makeText(kitchenPrinterPreferencesChildFragment.activity, LoginActivity.getStringResources().getString(R.string.connectedPrinter), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(kitchenPrinterPreferencesChildFragment.activity, LoginActivity.getStringResources().getString(R.string.activity_main_connecterr), Toast.LENGTH_SHORT).show()
                }
            }
            // CreateAccountActivity: the progress dialog closes for every message, but the mail
            // chooser opens only for what 1 and only when mailIntent is set.
            17 -> {
                val createAccountActivity = owner as CreateAccountActivity
                val mProgressDialog = createAccountActivity.progressDialog
                mProgressDialog.dismiss()
                if (msg.what == 1) {
                    createAccountActivity.mailIntent?.let {
                        try {
                            createAccountActivity.startActivity(Intent.createChooser(it, ""))
                        } catch (ex: ActivityNotFoundException) {
                            // Posts the no-client message to the UI thread and logs through the
                            // activity's own logger.
                            createAccountActivity.runOnUiThread { Globals.showMessage(createAccountActivity, createAccountActivity.getString(R.string.atlasoft_noclient), "") }
                            val message = ex.message
                            createAccountActivity.log.error(message)
                        }

                    }
                }
            }
            // Same flow as branch 17, for LoginRemoteUser.
            18 -> {

                val loginRemoteUser = owner as LoginRemoteUser
                val mProgressDialog = loginRemoteUser.progressDialog
                mProgressDialog.dismiss()
                if (msg.what == 1) {
                    loginRemoteUser.mailIntent?.let {
                        try {
                            loginRemoteUser.startActivity(Intent.createChooser(it, ""))
                        } catch (ex: ActivityNotFoundException) {
                            loginRemoteUser.runOnUiThread { Globals.showMessage(loginRemoteUser, loginRemoteUser.getString(R.string.atlasoft_noclient), "") }
                            val message = ex.message
                            loginRemoteUser.log.error(message)
                        }

                    }
                }
            }

            else -> {


                // The base Handler method is called first and the Ethernet work follows. Reaching
                // here with any owner other than Activity_Ethernet throws ClassCastException.
                super.handleMessage(msg)
                val EthernetActivity = owner as Activity_Ethernet
                // Stored in the record together with the entered code page text.
                val extSettingsValue = "Ethernet Printer"
                // printerKey 1 sets mIsPrinterConnected and printerKey 2 sets
                // mIsPrinterConnectedKitchen, and both then run the same save. Any other key
                // leaves the screen open with nothing saved.
                if (EthernetActivity.printerKey == 1) {
                    EthernetActivity.mIsPrinterConnected = true

                    // Record built with id -1 from the current user, IP and code page fields. The
                    // port field must hold a decimal integer, because Integer.parseInt runs
                    // outside any try, so other text makes handleMessage throw before anything is
                    // saved.
                    val printerModel = PrinterModel(-1,
                            AppData.user.id, EthernetActivity.edtIP.text.toString(), Integer.parseInt(EthernetActivity.edtPort.text.toString()),
                            extSettingsValue, EthernetActivity.edtCodePage.text.toString(), "Code Page", 1, EthernetActivity.printerKey)
                    // Observers are told before the settings are written, so they run before the
                    // database changes.
                    EthernetActivity.notifyObservers()
                    // With an empty list the new record is inserted directly. Otherwise the stored
                    // record for this printerKey is looked up and updated, and the new one is
                    // inserted only when none is found.
                    if (EthernetActivity.printerModelList.size == 0) {
                        try {
                            // Failures are printed and swallowed, so the screen still hides its
                            // progress bar and finishes.
                            EthernetActivity.printerService.insert(printerModel)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                    } else {
                        try {
                            val printerModelReturn = EthernetActivity.printerService.getPrinterWithCode(EthernetActivity.printerKey)
                            if (printerModelReturn != null) {
                                // The update keeps the stored record's other fields and replaces
                                // only IP, port and settingType, which takes the code page text.
                                printerModelReturn.printerIp = EthernetActivity.edtIP.text.toString()
                                printerModelReturn.printerPort = Integer.parseInt(EthernetActivity.edtPort.text.toString())
                                printerModelReturn.settingType = EthernetActivity.edtCodePage.text.toString()
                                EthernetActivity.printerService.update(printerModelReturn)
                            } else {
                                try {
                                    EthernetActivity.printerService.insert(printerModel)
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }

                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                    }
                    // Reached on every save outcome, including a failed insert or update, because
                    // each of them is caught above.
                    EthernetActivity.pro_bar.visibility = View.GONE
                    Intent().putExtra("is_connected", "OK")

                    // Closes the Ethernet screen once the save attempt is done.
                    EthernetActivity.finish()

                } else if (EthernetActivity.printerKey == 2) {
                    // Kitchen printer: the same save and close as printerKey 1, with only the
                    // connected flag different.
                    EthernetActivity.mIsPrinterConnectedKitchen = true
                    val printerModel = PrinterModel(-1,
                            AppData.user.id, EthernetActivity.edtIP.text.toString(), Integer.parseInt(EthernetActivity.edtPort.text.toString()),
                            extSettingsValue, EthernetActivity.edtCodePage.text.toString(), "Code Page", 1, EthernetActivity.printerKey)
                    // Observers are again told before the settings are written.
                    EthernetActivity.notifyObservers()
                    // Same choice as printerKey 1: insert into an empty list, otherwise update the
                    // record stored under key 2 or insert when it is missing.
                    if (EthernetActivity.printerModelList.size == 0) {
                        try {
                            EthernetActivity.printerService.insert(printerModel)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                    } else {
                        try {
                            val printerModelReturn = EthernetActivity.printerService.getPrinterWithCode(EthernetActivity.printerKey)
                            if (printerModelReturn != null) {
                                printerModelReturn.printerIp = EthernetActivity.edtIP.text.toString()
                                printerModelReturn.printerPort = Integer.parseInt(EthernetActivity.edtPort.text.toString())
                                printerModelReturn.settingType = EthernetActivity.edtCodePage.text.toString()
                                EthernetActivity.printerService.update(printerModelReturn)
                            } else {
                                try {
                                    EthernetActivity.printerService.insert(printerModel)
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }

                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                    }
                    // Hides the progress bar and closes the screen whether or not the save
                    // succeeded.
                    EthernetActivity.pro_bar.visibility = View.GONE
                    Intent().putExtra("is_connected", "OK")
                    EthernetActivity.finish()

                }
            }
        }
    }
}
