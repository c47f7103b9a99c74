/*
 * Dispatches each broadcast on classId to one handler, and casts owner to the type that handler
 * expects. Handlers 0, 4 and 5 show licence-expired, purchase and debt dialogs on three
 * activities. Handler 7 runs on clock broadcasts: it reloads licence dates and flags into the
 * shared AppData state, then sends "broadcastMsg" local broadcasts carrying the same extras that
 * 0, 4 and 5 read. Handler 6 starts or stops the online system as connectivity changes, 8 feeds a
 * connectivity LiveData, and 10 handles USB permission, attach and detach for the serial scale.
 * Handler 10 re-broadcasts status actions whose names handler 9 logs and passes on to printer
 * observers.
 */
package com.fenmeria.activity

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager
import android.net.ConnectivityManager
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.instacart.library.truetime.TrueTime
import com.fenmeria.activity.report.ReportFragment
import com.fenmeria.activity.report.ReportFragmentWorker
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.cloud.services.OnlineSystemServiceForegroundTimeListener
import com.fenmeria.model.AppData
import com.fenmeria.model.FirebaseModelPayment
import com.fenmeria.services.PaymentExpireService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.FirebaseUtil
import com.fenmeria.util.NetworkConnectionLiveData
import com.fenmeria.util.Util
import com.fenmeria.util.scale.ScaleHelper
import com.fenmeria.util.scale.SerialUsbService
import com.fenmeria.util.timeutil.TimeUtil
import com.reposkitchen.R

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Objects

// Shared receiver; classId selects the owner type and how the broadcast is handled.
class AppReceiver constructor(val owner: Any, val classId:Int) : BroadcastReceiver() {

    /**
     * Runs one branch chosen by classId; a value with no branch (1 to 3, or anything above 10)
     * does nothing. Each branch except 9 casts owner to a fixed type: 0 LoginActivity, 4
     * CashierUserActivity, 5 ServiceUserActivity, 6 OnlineSystemServiceForeground, 7
     * PaymentExpireService, 8 NetworkConnectionLiveData, 10 SerialUsbService. A mismatched owner
     * throws ClassCastException.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        when(classId){
            0->{
                // getBooleanExtra gives false when the extra is missing. A null intent makes this
                // null, and the !! check below then throws.
                val showalert = intent?.getBooleanExtra("showalert", false)
                // This shadows the context parameter, so inside this branch context means the
                // activity and not the receiving Context.
                val context = owner as LoginActivity
                // The three extras are checked one after another and each on its own. An intent
                // with several flags set shows several dialogs, stacked in the order expired,
                // purchase, debt.
                if (showalert!!.equals(true)) {
                    // Each payment with active == 1 is switched to 0 and saved through update
                    // before the expired flag is set. Payments that are already inactive are left
                    // untouched, and a null list throws.
                    for (payment: FirebaseModelPayment in context.paymentService.getPaymentList()!!) {
                        if (payment.active == 1) {
                            payment.active = 0
                            context!!.paymentService!!.update(payment)
                        }
                    }
                    // This flag lives in the shared AppData object, so other code that reads it
                    // sees the licence as expired from here on.
                    AppData.isExpired = true
                    LoginActivity.logger.method("showExpireDialog", "start")
                    // Each dialog is built the same way: inflate dialog_1button, then fill its
                    // txtMessage text and confirm_button label from LoginActivity's string
                    // resources.
                    val mBuilder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                    val mView = context.layoutInflater.inflate(R.layout.dialog_1button, null)
                    mBuilder.setView(mView)
                    val textView = mView.findViewById<View>(R.id.txtMessage) as TextView
                    val button = mView.findViewById<View>(R.id.confirm_button) as Button
                    button.setText(LoginActivity.getStringResources().getString(R.string.ok))
                    textView.setText(LoginActivity.getStringResources()
                        .getString(R.string.endedlicense))
                    val dialog = mBuilder.create()
                    // The dialog cannot be cancelled, so the confirm button is the only way to
                    // close it. Its listener receives the dialog so that it can dismiss it.
                    dialog.setCancelable(false)

                    // The third argument tells LoginActivityClickListener which action to run on
                    // click. Each dialog in every branch passes its own value.
                    button.setOnClickListener(LoginActivityClickListener(context, dialog, 3))
                    // The dialog is shown only while the activity is not finishing, so no window
                    // is attached to an activity that is going away.
                    if (!context.isFinishing) {
                        dialog.show()
                    }
                    LoginActivity.logger.method("showExpireDialog", "finish")
                }

                // The purchase flag only sets isExpired and shows the getlicense message; unlike
                // the expired case, payments are not deactivated.
                val showalert2 = intent?.getBooleanExtra("showalertPurchase", false)
                if (showalert2!!.equals(true)) {
                    AppData.isExpired = true
                    LoginActivity.logger.method("showPurchaseialog", "start")
                    val mBuilder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                    val mView = context.layoutInflater.inflate(R.layout.dialog_1button, null)
                    mBuilder.setView(mView)
                    val textView = mView.findViewById<View>(R.id.txtMessage) as TextView
                    val button = mView.findViewById<View>(R.id.confirm_button) as Button
                    button.setText(LoginActivity.getStringResources().getString(R.string.ok))
                    textView.setText(LoginActivity.getStringResources()
                        .getString(R.string.getlicense))
                    val dialog = mBuilder.create()
                    dialog.setCancelable(false)

                    button.setOnClickListener(LoginActivityClickListener(context, dialog, 5))
                    dialog.show()
                    LoginActivity.logger.method("showPurchaseialog", "finish")

                }

                // The debt flag sets isDebtor instead of isExpired and builds a countdown message
                // from AppData.debtEndDate.
                val showalert3 = intent?.getBooleanExtra("showalertDebt", false)

                if (showalert3!!.equals(true)) {
                    AppData.isDebtor = true
                    LoginActivity.logger.method("showDebtDialog", "start")
                    val mBuilder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                    val mView = context.layoutInflater.inflate(R.layout.dialog_1button, null)
                    mBuilder.setView(mView)
                    val textView = mView.findViewById<View>(R.id.txtMessage) as TextView
                    val button = mView.findViewById<View>(R.id.confirm_button) as Button
                    val debtDateStringDateMin =
                        Calendar.getInstance()
                    val thisDate =
                        Calendar.getInstance()

                    // debtEndDate must already be set, for instance by handler 7 parsing
                    // DEBT_EXPIRE_DATE. Calendar.setTime throws on a null Date.
                    debtDateStringDateMin.time = AppData.debtEndDate
                    val difference = debtDateStringDateMin.timeInMillis - thisDate.timeInMillis
                    // Whole days come from integer division by 86,400,000 ms, which truncates
                    // toward zero. An end date 3.5 days ahead gives 302,400,000 / 86,400,000 = 3.
                    // An end date 10 hours ahead gives 0, and a past end date gives a negative
                    // count.
                    val days = difference / (1000 * 60 * 60 * 24)
                    button.setText(LoginActivity.getStringResources().getString(R.string.ok))
                    // Only a positive count shows the remaining-days text, built as debtinfo + " "
                    // + days + " " + marketremain2. Zero, which includes less than a full day
                    // left, falls to the debtinfoended message.
                    if (days > 0) {
                        textView.setText(LoginActivity.getStringResources().getString(R.string.debtinfo) + " " + days.toString() + " " + LoginActivity.getStringResources().getString(R.string.marketremain2))
                    } else {
                        textView.setText(LoginActivity.getStringResources().getString(R.string.debtinfoended))
                    }

                    val dialog = mBuilder.create()
                    dialog.setCancelable(false)

                    button.setOnClickListener(LoginActivityClickListener(context, dialog, 4))
                    dialog.show()
                    LoginActivity.logger.method("showDebtDialog", "finish")

                }
            }
            // The cashier activity repeats the login handling, but every dialog is built only
            // inside an isFinishing check. The click codes differ: 4 for expired, 3 for purchase,
            // 5 for debt. The text still comes from LoginActivity.getStringResources().
            4 -> {
                val showalert = intent?.getBooleanExtra("showalert", false)
                val context = owner as CashierUserActivity
                if (showalert!!.equals(true)) {
                    // The same deactivation pass as in the login branch runs before the dialog,
                    // and it runs even when the activity is finishing.
                    for (payment: FirebaseModelPayment in context.paymentService.getPaymentList()!!) {
                        if (payment.active == 1) {
                            payment.active = 0
                            context!!.paymentService.update(payment)
                        }
                    }
                    AppData.isExpired = true
                    if (!context.isFinishing) {
                        val mBuilder = AlertDialog.Builder(context, R.style.AlertDialogTheme);
                        val mView =
                            context!!.layoutInflater
                                .inflate(R.layout.dialog_1button, null)
                        mBuilder.setView(mView);
                        val textView = mView.findViewById<View>(R.id.txtMessage) as TextView;
                        val button = mView.findViewById<View>(R.id.confirm_button) as Button;
                        button.text = LoginActivity.getStringResources().getString(R.string.ok)
                        textView.text =
                            LoginActivity.getStringResources().getString(R.string.endedlicense)
                        val dialog = mBuilder.create();
                        dialog.setCancelable(false)

                        button.setOnClickListener(
                            LoginActivityClickListener(
                                context,
                                dialog,
                                4
                            )
                        );
                        // isFinishing is checked a second time right before show, after the dialog
                        // has been built.
                        if (!context.isFinishing) {
                            dialog.show();
                        }

                    }
                }
                val showalert2 = intent?.getBooleanExtra("showalertPurchase", false)
                if (showalert2!!.equals(true)) {
                    AppData.isExpired = true
                    if (!context.isFinishing) {
                        val mBuilder =
                            AlertDialog.Builder(context, R.style.AlertDialogTheme);
                        val mView =
                            context!!.layoutInflater
                                .inflate(R.layout.dialog_1button, null)
                        mBuilder.setView(mView);
                        val textView = mView.findViewById<View>(R.id.txtMessage) as TextView;
                        val button = mView.findViewById<View>(R.id.confirm_button) as Button;
                        button.text = LoginActivity.getStringResources().getString(R.string.ok)
                        textView.text =
                            LoginActivity.getStringResources().getString(R.string.getlicense)
                        val dialog = mBuilder.create();
                        dialog.setCancelable(false)

                        button.setOnClickListener(
                            LoginActivityClickListener(
                                context,
                                dialog,
                                3
                            )
                        );
                        dialog.show();
                    }

                }
                // The debt dialog here uses the same day count as the login branch. It is skipped
                // entirely when the activity is finishing, though isDebtor is still set.
                val showalert3 = intent?.getBooleanExtra("showalertDebt", false)
                if (showalert3!!.equals(true)) {
                    AppData.isDebtor = true
                    if (!context!!.isFinishing) {
                        val mBuilder =
                            AlertDialog.Builder(context, R.style.AlertDialogTheme);
                        val mView =
                            context.layoutInflater
                                .inflate(R.layout.dialog_1button, null)
                        mBuilder.setView(mView);
                        val textView = mView.findViewById<View>(R.id.txtMessage) as TextView;
                        val button = mView.findViewById<View>(R.id.confirm_button) as Button;
                        button.text = LoginActivity.getStringResources().getString(R.string.ok)
                        val debtDateStringDateMin =
                            Calendar.getInstance()
                        val thisDate =
                            Calendar.getInstance()
                        debtDateStringDateMin.time = AppData.debtEndDate
                        val difference =
                            debtDateStringDateMin.timeInMillis - thisDate.timeInMillis
                        // 86,400,000 ms per day, with truncating division. For example, 47 hours
                        // left gives 1 day, and 23 hours left gives 0, which shows debtinfoended.
                        val days = difference / (1000 * 60 * 60 * 24)
                        button.setText(LoginActivity.getStringResources().getString(R.string.ok))
                        if (days > 0) {
                            textView.setText(LoginActivity.getStringResources().getString(R.string.debtinfo) + " " + days.toString() + " " + LoginActivity.getStringResources().getString(R.string.marketremain2))
                        } else {
                            textView.setText(LoginActivity.getStringResources().getString(R.string.debtinfoended))
                        }
                        val dialog = mBuilder.create();
                        dialog.setCancelable(false)

                        button.setOnClickListener(
                            LoginActivityClickListener(
                                context,
                                dialog,
                                5
                            )
                        );
                        dialog.show();
                    }
                }
            }
            // The service-user activity follows the cashier pattern with click codes 2 for
            // expired, 1 for purchase and 4 for debt. Its paymentService is read through !!, so a
            // null service throws before any dialog appears.
            5 -> {
                val showalert = intent?.getBooleanExtra("showalert", false)
                val context = owner as ServiceUserActivity
                 if (showalert!!.equals(true)) {
                    for (payment: FirebaseModelPayment in context.paymentService!!.getPaymentList()!!) {
                        if (payment.active == 1) {
                            payment.active = 0
                            context.paymentService!!.update(payment)
                        }
                    }
                    AppData.isExpired = true
                    if (!context.isFinishing) {
                        val mBuilder = AlertDialog.Builder(context, R.style.AlertDialogTheme);
                        val mView =
                            context.layoutInflater
                                .inflate(R.layout.dialog_1button, null)
                        mBuilder.setView(mView);
                        val textView = mView.findViewById<View>(R.id.txtMessage) as TextView;
                        val button = mView.findViewById<View>(R.id.confirm_button) as Button;
                        button.text = LoginActivity.getStringResources().getString(R.string.ok)
                        textView.text =
                            LoginActivity.getStringResources().getString(R.string.endedlicense)
                        val dialog = mBuilder.create();
                        dialog.setCancelable(false)

                        button.setOnClickListener(
                            LoginActivityClickListener(
                                context,
                                dialog,
                                2
                            )
                        );
                        if (!context.isFinishing) {
                            dialog.show();
                        }
                    }
                }
                val showalert2 = intent?.getBooleanExtra("showalertPurchase", false)
                if (showalert2!!.equals(true)) {
                    AppData.isExpired = true
                    if (!context.isFinishing) {
                        val mBuilder =
                            AlertDialog.Builder(context, R.style.AlertDialogTheme);
                        val mView =
                            context.layoutInflater
                                .inflate(R.layout.dialog_1button, null)
                        mBuilder.setView(mView);
                        val textView = mView.findViewById<View>(R.id.txtMessage) as TextView;
                        val button = mView.findViewById<View>(R.id.confirm_button) as Button;
                        button.text = LoginActivity.getStringResources().getString(R.string.ok)
                        textView.text =
                            LoginActivity.getStringResources().getString(R.string.getlicense)
                        val dialog = mBuilder.create();
                        dialog.setCancelable(false)

                        button.setOnClickListener(
                            LoginActivityClickListener(
                                context,
                                dialog,
                                1
                            )
                        );
                        dialog.show();
                    }

                }
                val showalert3 = intent?.getBooleanExtra("showalertDebt", false)
                if (showalert3!!.equals(true)) {
                    AppData.isDebtor = true
                    if (!context.isFinishing) {
                        val mBuilder =
                            AlertDialog.Builder(context, R.style.AlertDialogTheme);
                        val mView =
                            context.layoutInflater
                                .inflate(R.layout.dialog_1button, null)
                        mBuilder.setView(mView);
                        val textView = mView.findViewById<View>(R.id.txtMessage) as TextView;
                        val button = mView.findViewById<View>(R.id.confirm_button) as Button;
                        button.text = LoginActivity.getStringResources().getString(R.string.ok)
                        val debtDateStringDateMin =
                            Calendar.getInstance()
                        val thisDate =
                            Calendar.getInstance()
                        debtDateStringDateMin.time =
                            AppData.debtEndDate
                        val difference =
                            debtDateStringDateMin.timeInMillis - thisDate.timeInMillis
                        val days = difference / (1000 * 60 * 60 * 24)
                        button.setText(LoginActivity.getStringResources().getString(R.string.ok))
                        // compareTo(0) > 0 is the same test as days > 0 in the other branches. A
                        // count of zero or less shows debtinfoended.
                        if (days.compareTo(0) > 0) {
                            textView.text =
                                LoginActivity.getStringResources()
                                    .getString(R.string.debtinfo) + " " + days.toString() + " " + LoginActivity.getStringResources()
                                    .getString(R.string.marketremain2)
                        } else {
                            textView.setText(LoginActivity.getStringResources().getString(R.string.debtinfoended))
                        }
                        val dialog = mBuilder.create();
                        dialog.setCancelable(false)

                        button.setOnClickListener(
                            LoginActivityClickListener(
                                context,
                                dialog,
                                4
                            )
                        );
                        dialog.show();
                    }
                }
            }
            // Reacts to each connectivity broadcast by checking the current network state itself,
            // rather than reading anything from the intent.
            6 -> {

                val context = owner as OnlineSystemServiceForeground
                val isNetworkActive = Util.isNetworkActive(context.applicationContext)
                // When connected, the shared isOnlineSystemWorking flag is the guard, so repeated
                // broadcasts while online start the online system only once.
                if (isNetworkActive) {
                    context.log.info("OnlineSystemServiceForeground -> BroadcastReceiver -> Bağlantı Var")
                    if (!AppData.isOnlineSystemWorking.get()) {
                        context.log
                            .info("OnlineSystemServiceForeground -> BroadcastReceiver -> onlineSystem Start tWorking")
                        // The flag is set before the device id and time fetch, so a broadcast
                        // arriving during startup takes the already-working path.
                        AppData.isOnlineSystemWorking.set(true)
                        // A fresh unique device id is stored on the service before the time fetch
                        // begins.
                        context.deviceId =
                            DeviceUtils
                                .getInstance(MainApplication.appContext!!)
                                .generateUniqueID()

                        // The service is handed to a time listener. Nothing else in this branch
                        // runs after the fetch is requested.
                        TimeUtil.fetchTimeOnce(OnlineSystemServiceForegroundTimeListener(context))
                    } else {
                        context.log
                            .info("OnlineSystemServiceForeground -> BroadcastReceiver -> onlineSystem Already tWorking")
                    }
                } else {
                    context.log
                        .info("OnlineSystemServiceForeground -> BroadcastReceiver -> Bağlantı Koptu")
                    // When disconnected, the flag is cleared first so that the next connected
                    // broadcast starts the system again. The service's online parts are then
                    // stopped, and each registered observer is told the connection is down.
                    AppData.isOnlineSystemWorking.set(false)
                    context.stopOnlineSystemServices()
                    for (internetConnectionObserver in AppData.mInternetConnectionObservers) {
                        internetConnectionObserver.onConnectionStateChanged(false)
                    }

                }
            }

            // Only the clock-tick, time-changed and timezone-changed actions do anything. The tick
            // action arrives once per minute, so the whole check below repeats every minute.
            7 -> {
                if (Objects.equals(intent?.action, Intent.ACTION_TIME_TICK)
                    || Objects.equals(intent?.action, Intent.ACTION_TIME_CHANGED)
                    || Objects.equals(intent?.action, Intent.ACTION_TIMEZONE_CHANGED)
                ) {
                    val service = owner as PaymentExpireService
                    // Payments are refreshed from Firebase through the service's payment and
                    // settings services before the stored dates are read.
                    FirebaseUtil.getFirebasePayments(
                        context!!,
                        service.paymentService,
                        service.settingsService
                    )
                    // When a trxCode setting exists, it is copied to AppData and the payment on
                    // hold under that code is checked against Firebase.
                    if ((service.settingsService as SettingsServiceImpl).getValue(
                            "trxCode"
                        ) != null
                    ) {
                        AppData.trxCode =
                            (service.settingsService as SettingsServiceImpl).getValue(
                                "trxCode"
                            )
                        FirebaseUtil<Any>()
                            .checkFirebasePayment(
                                context,
                                service.paymentService,
                                service.settingsService,
                                service.paymentService.getPaymentonHold(
                                    AppData.trxCode
                                )
                            )
                    }
                    // Stored dates use the pattern year/month/day hour:minute:second.
                    // SimpleDateFormat uses the device's default locale and time zone.
                    val sdf: SimpleDateFormat =
                        SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                    // Each key is parsed only if present, in this order: EXPIRE_DATE,
                    // EXPIRE_DATE_ONLINE_ORDER, DEBT_EXPIRE_DATE, EXPIRE_DATE again, ALERT_DATE,
                    // ISALERTED. A ParseException stops the remaining keys, keeps the values
                    // already assigned, and leaves older AppData values in place for the rest.
                    try {
                        if ((service.settingsService as SettingsServiceImpl).getValue(
                                "EXPIRE_DATE"
                            ) != null
                        ) {
                            AppData.expireDate = sdf.parse(
                                (service.settingsService as SettingsServiceImpl).getValue(
                                    "EXPIRE_DATE"
                                )
                            )
                        }
                        if ((service.settingsService as SettingsServiceImpl).getValue(
                                "EXPIRE_DATE_ONLINE_ORDER"
                            ) != null
                        ) {
                            AppData.expireDateOnlineOrder = sdf.parse(
                                (service.settingsService as SettingsServiceImpl).getValue(
                                    "EXPIRE_DATE_ONLINE_ORDER"
                                )
                            )
                        }
                        if ((service.settingsService as SettingsServiceImpl).getValue(
                                "DEBT_EXPIRE_DATE"
                            ) != null
                        ) {
                            AppData.debtEndDate = sdf.parse(
                                (service.settingsService as SettingsServiceImpl).getValue(
                                    "DEBT_EXPIRE_DATE"
                                )
                            )
                        }
                        if ((service.settingsService as SettingsServiceImpl).getValue(
                                "EXPIRE_DATE"
                            ) != null
                        ) {
                            AppData.expireDate = sdf.parse(
                                (service.settingsService as SettingsServiceImpl).getValue(
                                    "EXPIRE_DATE"
                                )
                            )
                        }
                        if ((service.settingsService as SettingsServiceImpl).getValue(
                                "ALERT_DATE"
                            ) != null
                        ) {
                            AppData.lastAlertDate = sdf.parse(
                                (service.settingsService as SettingsServiceImpl).getValue(
                                    "ALERT_DATE"
                                )
                            )
                        }
                        if ((service.settingsService as SettingsServiceImpl).getValue(
                                "ISALERTED"
                            ) != null
                        ) {
                            // parseBoolean gives true only for "true" in any letter case; any
                            // other stored text gives false.
                            AppData.isAlerted =
                                java.lang.Boolean.parseBoolean((service.settingsService as SettingsServiceImpl).getValue("ISALERTED"))
                        }
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }


                    // The connectivity service is fetched with !!, so a missing service throws. A
                    // null active network counts as not connected.
                    val activeNetwork = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)!!.activeNetworkInfo
                    val isConnected: Boolean = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting()
                    if (isConnected) {
                        // When online and TrueTime has not been initialised, a
                        // ReportFragmentWorker with code 1 is started.
                        if (!TrueTime.isInitialized()) {
                            ReportFragmentWorker(context, 1).start()
                        }
                    }

                    // Formatting both dates as yyyyMMdd compares calendar days only. An alert at
                    // 23:50 and a true time of 00:10 the next day give different strings, so
                    // showed stays false.
                    val df: DateFormat = SimpleDateFormat("yyyyMMdd")

                    var showed = false
                    // If the last alert was on another day, isAlerted is cleared in memory and in
                    // settings. This lets the daily alert fire again. With no lastAlertDate at
                    // all, nothing is reset and showed stays false.
                    if (AppData.lastAlertDate != null) {
                        if (df.format(AppData.lastAlertDate)
                                .equals(df.format(PaymentExpireService.getTrueTime()))
                        ) {
                            showed = true
                        } else {
                            try {
                                AppData.isAlerted = false
                                (service.settingsService as SettingsServiceImpl).insertOrUpdate(
                                    "ISALERTED",
                                    "false"
                                )
                            } catch (t: Throwable) {
                                t.printStackTrace()
                            }
                        }
                    }
                    // orderCount stays 0 if the settings read throws, which keeps the purchase
                    // thresholds below from firing.
                    var orderCount: Long = 0
                    try {
                        orderCount =
                            (service.settingsService as SettingsServiceImpl).getOrderCount()
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }

                    // Debt takes priority: while isDebtor is true, the expire-date and purchase
                    // checks below are skipped on this tick.
                    if (AppData.isDebtor) {
                        if (AppData.debtEndDate != null && !AppData.isAlerted) {
                            // On a day with no alert yet, the debt alert fires only while the debt
                            // end date is still in the future. The alert date and isAlerted =
                            // "true" are saved, so the reload on later ticks blocks further alerts
                            // until the day changes.
                            if (!showed) {
                                PaymentExpireService.log.info("debtEndDate : " + sdf.format(AppData.debtEndDate))
                                PaymentExpireService.log.info(
                                    "getTrueTime : " + sdf.format(PaymentExpireService.getTrueTime())
                                )
                                if (AppData.debtEndDate.after(PaymentExpireService.getTrueTime())) {
                                    try {
                                        AppData.lastAlertDate =
                                            PaymentExpireService.getTrueTime()
                                        (service.settingsService as SettingsServiceImpl).insertOrUpdate(
                                            "ALERT_DATE",
                                            sdf.format(PaymentExpireService.getTrueTime())
                                        )
                                        AppData.isAlerted = true
                                        (service.settingsService as SettingsServiceImpl).insertOrUpdate(
                                            "ISALERTED",
                                            "true"
                                        )
                                    } catch (t: Throwable) {
                                        t.printStackTrace()
                                    }
                                    // This local broadcast carries the showalertDebt extra that
                                    // handlers 0, 4 and 5 read.
                                    val intent = Intent("broadcastMsg")
                                    intent.putExtra("showalertDebt", true)
                                    LocalBroadcastManager.getInstance(service.applicationContext)
                                        .sendBroadcast(intent)
                                }
                            } else {
                                PaymentExpireService.log.info("debtEndDate : " + sdf.format(AppData.debtEndDate))
                                PaymentExpireService.log.info(
                                    "getTrueTime : " + sdf.format(PaymentExpireService.getTrueTime())
                                )
                                // Once today's alert has been shown, this path fires only when the
                                // debt end date is now or past. It sets isAlerted in memory but
                                // stores "false", so each later tick that day reloads false and,
                                // while the date has passed, sends the alert again.
                                if (!AppData.debtEndDate.after(PaymentExpireService.getTrueTime())) {
                                    try {
                                        AppData.lastAlertDate =
                                            PaymentExpireService.getTrueTime()
                                        (service.settingsService as SettingsServiceImpl).insertOrUpdate(
                                            "ALERT_DATE",
                                            sdf.format(PaymentExpireService.getTrueTime())
                                        )
                                        AppData.isAlerted = true
                                        (service.settingsService as SettingsServiceImpl).insertOrUpdate(
                                            "ISALERTED",
                                            "false"
                                        )
                                    } catch (t: Throwable) {
                                        t.printStackTrace()
                                    }
                                    val intent = Intent("broadcastMsg")
                                    intent.putExtra("showalertDebt", true)
                                    LocalBroadcastManager.getInstance(service.applicationContext)
                                        .sendBroadcast(intent)
                                }
                            }
                        }
                    } else if (AppData.expireDate == null) {
                        if (AppData.isDevUser) {
                            if (orderCount > 10) {
                                val intent = Intent("broadcastMsg")
                                intent.putExtra("showalertPurchase", true)
                                LocalBroadcastManager.getInstance(service.applicationContext)
                                    .sendBroadcast(intent)
                            }
                        } else {
                            if (orderCount > 100) {
                                val intent = Intent("broadcastMsg")
                                intent.putExtra("showalertPurchase", true)
                                LocalBroadcastManager.getInstance(service.applicationContext)
                                    .sendBroadcast(intent)
                            }
                        }
                    } else {
                        PaymentExpireService.log.info("Expire_Date : " + sdf.format(AppData.expireDate))
                        PaymentExpireService.log.info("getTrueTime : " + sdf.format(PaymentExpireService.getTrueTime()))
                        // A stored expire date earlier than the true time sends showalert, whose
                        // handlers deactivate active payments, and marks isExpired. A future date
                        // changes nothing, and isExpired is not cleared here.
                        if (AppData.expireDate.before(PaymentExpireService.getTrueTime())) {
                            val intent = Intent("broadcastMsg")
                            intent.putExtra("showalert", true)
                            LocalBroadcastManager.getInstance(service.applicationContext)
                                .sendBroadcast(intent)
                            AppData.isExpired = true
                        }
                    }

                    // The online-order check runs on every tick, whatever the debt or expire
                    // outcome above.
                    if (AppData.expireDateOnlineOrder == null) {
                        // With no online-order expiry stored, more than 50 online orders sends a
                        // purchase prompt unless one was already acknowledged. At 50 or fewer, the
                        // online-order expired flag is cleared; above 50 the flag is left
                        // unchanged.
                        if (AppData.OnlineOrderCount > 50) {
                            if (!AppData.isAlertedOnlineOrderExpired) {
                                val intent = Intent("broadcastMsg")
                                intent.putExtra("showalertOnlineOrderPurchase", true)
                                LocalBroadcastManager.getInstance(service.applicationContext)
                                    .sendBroadcast(intent)
                            }
                        } else {
                            AppData.isExpiredOnlineOrder = false
                        }
                    } else {
                        PaymentExpireService.log.info(
                            "Expire_Date_Online_Order : " + sdf.format(AppData.expireDateOnlineOrder)
                        )
                        PaymentExpireService.log.info("getTrueTime : " + sdf.format(PaymentExpireService.getTrueTime()))
                        // A past online-order expiry marks it expired every tick, but sends the
                        // alert only while isAlertedOnlineOrderExpired is false. A future date
                        // clears the expired flag.
                        if (AppData.expireDateOnlineOrder.before(PaymentExpireService.getTrueTime())) {
                            if (!AppData.isAlertedOnlineOrderExpired) {
                                val intent = Intent("broadcastMsg")
                                intent.putExtra("showalertOnlineOrderExpired", true)
                                LocalBroadcastManager.getInstance(service.applicationContext)
                                    .sendBroadcast(intent)
                            }
                            AppData.isExpiredOnlineOrder = true
                        } else {
                            AppData.isExpiredOnlineOrder = false
                        }
                    }
                }
            }

            // Posts true only when an active network exists and is connected. postValue hands the
            // value to the main thread, so this is safe from the receiver's thread.
            8 -> {
                val context = owner as NetworkConnectionLiveData
                val networkInfo = context.connectivityManager.activeNetworkInfo
                context.postValue(networkInfo != null && networkInfo.isConnected)
            }
            // Reacts only to the USB status action names listed below; any other action, including
            // a null one, is ignored.
            9 -> {
                val action = intent?.action
                when (action) {
                    "com.felhr.usbservice.USB_PERMISSION_NOT_GRANTED" -> {
                        ScaleHelper.log.info("USB Permission not granted")
                    }

                    "com.felhr.usbservice.USB_PERMISSION_GRANTED" -> {
                        ScaleHelper.log.info("USB Ready")
                        // Each printer observer is told the scale permission was granted. Each
                        // call is wrapped separately, so one observer that throws does not stop
                        // the rest.
                        for (printerObserver: PrinterObserver in AppData.mPrinterObserver) {
                            try {
                                printerObserver.onDataChangedForPrinterPermission("ScalePermGranted")
                            } catch (t: Throwable) {
                                t.printStackTrace()
                            }
                        }
                    }

                    "com.felhr.usbservice.USB_DISCONNECTED" -> {
                        ScaleHelper.log.info("USB disconnected")
                    }

                    "com.felhr.usbservice.NO_USB" -> ScaleHelper.log.info("No USB connected")
                    "com.felhr.usbservice.USB_NOT_SUPPORTED" -> ScaleHelper.log.info("USB device not supported")
                }
            }
            // Handles three actions in order: the permission result, device attached, and device
            // detached. Anything else reaching the last test is compared after intent!!, so a null
            // intent throws there.
            10 -> {
                val service = owner as SerialUsbService
                if (Objects.equals(intent?.action, "com.android.example.USB_PERMISSION")) {
                    // A permission result with no extras throws here instead of reading a missing
                    // granted flag.
                    Objects.requireNonNull(intent!!.extras)
                    val granted = intent!!.extras!!.getBoolean(UsbManager.EXTRA_PERMISSION_GRANTED)
                    if (granted) // User accepted our USB connection. Try to open the device as a serial port
                    {
                        // This status action is the one handler 9 acts on, which wakes the printer
                        // observers.
                        context!!.sendBroadcast(Intent("com.felhr.usbservice.USB_PERMISSION_GRANTED"))
                        // The scale is looked up by its stored vendor and product ids. When it is
                        // found, the device is opened through the service's UsbManager and a
                        // ReportFragmentWorker with code 3 is started; when it is not found,
                        // nothing more happens.
                        AppData.usbScale = service.search_device(
                            AppData.usbScaleVendorId,
                            AppData.usbScaleProductId
                        )
                        if (AppData.usbScale != null) {
                            SerialUsbService.log.info("ACTION_USB_PERMISSION_GRANTED ")
                            service.connection = service.usbManager!!.openDevice(AppData.usbScale)
                            ReportFragmentWorker(service, 3)
                                .start()
                        }
                    } else // User did not accept our USB connection. Broadcast it
                    {
                        // When permission is refused, the scale reference is cleared and the
                        // not-granted status is broadcast for handler 9 to log.
                        AppData.usbScale = null
                        context!!.sendBroadcast(Intent("com.felhr.usbservice.USB_PERMISSION_NOT_GRANTED"))
                    }
                } else if (Objects.equals(intent?.action, "android.hardware.usb.action.USB_DEVICE_ATTACHED")) {
                    // An attach while a serial port is already connected is ignored. Otherwise the
                    // matching device, if present, goes through the service's own serial-port
                    // setup.
                    if (!service.serialPortConnected) {
                        AppData.usbScale = service.search_device(
                            AppData.usbScaleVendorId,
                            AppData.usbScaleProductId
                        )
                        if (AppData.usbScale != null) {
                            service.findSerialPortDevice()
                        }
                    }
                } else if (intent!!.action.equals("android.hardware.usb.action.USB_DEVICE_DETACHED")) {
                    // On detach, the scale is cleared and the service marked disconnected before
                    // the status broadcast. The port is closed and the pending scale task
                    // cancelled only if a port was open, and serialPortConnected ends false either
                    // way.
                    AppData.usbScale = null
                    // Usb device was disconnected. Broadcast it
                    SerialUsbService.SERVICE_CONNECTED = false
                    val intent = Intent("com.felhr.usbservice.USB_DISCONNECTED")
                    context!!.sendBroadcast(intent)
                    if (service.serialPortConnected) {
                        service.serialPort!!.syncClose()
                        if (AppData.futureScale != null) {
                            AppData.futureScale?.cancel(true)
                        }
                    }
                    service.serialPortConnected = false
                }
            }
        }
    }
}
