package com.fenmeria.activity

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.fenmeria.activity.general.CashRegisterScreenSaver
import com.fenmeria.cashObserver.CashRefreshObserver
import com.fenmeria.cashObserver.ChatObserver
import com.fenmeria.cashObserver.CloudAdmonitionObserver
import com.fenmeria.cashObserver.CloudSyncActivityObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.NotificationWarnObserver
import com.fenmeria.cashObserver.WaiterActionObserver
import com.fenmeria.chat.ChatActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.ReposException
import com.fenmeria.model.TableModel
import com.fenmeria.model.User
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.Util
import com.reposkitchen.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.concurrent.Executors

// This file is one part of the class CashierUserActivity. It covers the start and stop
// handling, touch and focus events, chat and beep helpers, printing, report mail and the
// dialogs for passwords, warnings and start or end of day. It uses this member from the other parts:
//   fun sendCustomMail(date: Date): Intent
class CashierUserActivity : IdleStateCheckFragmentAppCompactActivity(),
    NavigationView.OnNavigationItemSelectedListener, WaiterActionObserver,
    CashRefreshObserver, CloudSyncActivityObserver, ChatObserver, CloudAdmonitionObserver,
    NotificationWarnObserver, InternetConnectionObserver,
    PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    companion object {

        @JvmField
        var timer: Timer? = null
        @JvmField
        val log: Logger = LoggerFactory.getLogger(CashierUserActivity::class.java)

    }

    lateinit var userService: UserService
    lateinit var orderService: OrderService
    lateinit var tableService: TableService
    lateinit var settingsService: SettingsService
    lateinit var usercurrent: User
    lateinit var navigationView: NavigationView


    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.clear()
    }


    public override fun onStart() {
        super.onStart()
        val now = System.currentTimeMillis()
        AppData.isActivityActive = true

        if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
            // work us chack
            if ( (settingsService as SettingsServiceImpl).getValue("WORK_US") == null) {
                if ( (settingsService as SettingsServiceImpl).orderCount > 160) {
                    (settingsService as SettingsServiceImpl).insertOrUpdate("WORK_US", "1")
                }
            }
        }

        val finished = System.currentTimeMillis()
        log.info("tomas onStart" + (finished - now) + "ms")
    }

    override fun onStop() {
        AppData.isActivityActive = false
        super.onStop()
        log.info("im in cashregister onStop")
        if (timer != null) timer!!.cancel()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        AppData.lastClickTime = System.currentTimeMillis()
        super.onTouchEvent(event)
        return false
    }

    override fun onUserInteraction() {
        AppData.lastClickTime = System.currentTimeMillis()
        super.onUserInteraction()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        CashRegisterScreenSaver.isFocused = hasFocus
    }

    override fun startIdleState() {
        AppData.lastClickTime = System.currentTimeMillis()
        log.info("reactToIdleState")
    }


    fun openChatActivity() {
        val intent = Intent(applicationContext, ChatActivity::class.java)
        intent.putExtra("sorunOneriMsg", "")
        intent.putExtra("isOneri", true)
        (settingsService as SettingsServiceImpl).insertOrUpdate("isChatScreen", "YES")
        startActivity(intent)
    }

    fun playBeep() {
        val notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        var player = MediaPlayer()
        try {
            player.setDataSource(this, notificationUri)
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
            player.prepare()
            if (player.isPlaying) {
                player.stop()
                player.release()
                player = MediaPlayer()
            }
            player.setVolume(1f, 1f)
            player.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }


    fun print(order: Order, isCopy: Boolean, isReprint: Boolean) {
        val executor = Executors.newSingleThreadExecutor()
        executor.submit {
            try {
                Util.print(order, settingsService, orderService, isCopy,
                        null as User?, "0", usercurrent, applicationContext, !Util.IS_TABLET,
                        "0.0", isReprint)
            } catch (e: Exception) {
                try {
                    this@CashierUserActivity.runOnUiThread {
                        Toast.makeText(this@CashierUserActivity, "Unexpected error has happened. See error : " + e.message + " please try again!", Toast.LENGTH_LONG).show()
                    }
                    this@CashierUserActivity.runOnUiThread {
                        Toast.makeText(this@CashierUserActivity, R.string.SPrinterNotProperlyConfigured2, Toast.LENGTH_LONG).show()
                    }
                } catch (e1: Exception) {
                    log.error("CashRegisterActivity.launchSelectedPrinter" + Util.getErrorAndShowMsg(e1, null))
                }

            }
        }
        executor.shutdown()
    }


    fun reportCustomMail(): Intent {
        try {
            val now = Date()
            SimpleDateFormat("yyyyMMddHHmmss").format(now)

            return sendCustomMail(now)
        } catch (t: Throwable) {
            log.error("reportProblem error. " + t)
            throw ReposException(t.message)
        }

    }

    fun showChangePasswordDialog() {
        val mi = ActivityManager.MemoryInfo()
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        val availableMegs = (mi.availMem / 0x100000L).toDouble()
        log.info("Bellek Durumu " + availableMegs)
        try {
            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            val inflater = this.layoutInflater
            val customView = inflater.inflate(R.layout.dialog_change_password_material, null) as View
            val llCurrentPass = customView.findViewById(R.id.llCurrentPass) as LinearLayout
            val txtCurrentPassword = customView.findViewById(R.id.txtCurrentPassword) as EditText
            val tvNewPassword = customView.findViewById(R.id.tvNewPassword) as TextView
            val tvNewPassword2 = customView.findViewById(R.id.tvNewPassword2) as TextView
            val txtNewPassword = customView.findViewById(R.id.txtNewPassword) as EditText
            val txtNewPassword2 = customView.findViewById(R.id.txtNewPassword2) as EditText
            val confirm_button = customView.findViewById(R.id.confirm_button) as Button
            val cancel_button = customView.findViewById(R.id.cancel_button) as Button
            val btnmidle = customView.findViewById(R.id.btnmidle) as Button
            confirm_button.text = LoginActivity.stringResources.getString(R.string.ok)
            cancel_button.text = LoginActivity.stringResources.getString(R.string.cancel)
            btnmidle.text = LoginActivity.stringResources.getString(R.string.reset)

            val txtMessage = customView.findViewById<View>(R.id.txtMessage) as TextView
            builder.setView(customView)

            usercurrent = (userService as UserServiceImpl).getUser(AppData.user!!.username)
            if (usercurrent!!.password == "") {
                llCurrentPass.visibility = View.GONE
                txtMessage.text = LoginActivity.stringResources.getString(R.string.SetPassword)
                tvNewPassword.text = LoginActivity.stringResources.getString(R.string.Hint_New_Password)
                tvNewPassword2.text = LoginActivity.stringResources.getString(R.string.Hint_New_Password_Repeat)
                btnmidle.visibility = View.INVISIBLE
            } else {
                llCurrentPass.visibility = View.VISIBLE
                txtMessage.text = LoginActivity.stringResources.getString(R.string.ChangePassword)
                btnmidle.visibility = View.VISIBLE
            }

            builder.setCancelable(false)
            val dialog = builder.create()
            confirm_button.setOnClickListener {
                try {
                    if (usercurrent!!.password == "") {
                        if (txtNewPassword.text.toString() == "") {
                            Toast.makeText(this@CashierUserActivity, "Lütfen alanları doldurunuz", Toast.LENGTH_LONG).show()
                            return@setOnClickListener
                        }
                        if (txtNewPassword.text.toString() == txtNewPassword2.text.toString()) {
                            usercurrent!!.password = txtNewPassword.text.toString()
                            userService.updateUser(usercurrent)
                            Toast.makeText(this@CashierUserActivity, "success", Toast.LENGTH_LONG).show()
                        }

                    } else {
                        if (usercurrent!!.password == txtCurrentPassword.text.toString()) {
                            if (txtNewPassword.text.toString() == txtNewPassword2.text.toString()) {
                                usercurrent!!.password = txtNewPassword.text.toString()
                                userService.updateUser(usercurrent)
                                Toast.makeText(this@CashierUserActivity, "success", Toast.LENGTH_LONG).show()
                            } else {
                                Toast.makeText(this@CashierUserActivity, LoginActivity.stringResources.getString(R.string.SPasswordsNotMatch), Toast.LENGTH_LONG).show()
                            }
                        } else {
                            Toast.makeText(this@CashierUserActivity, LoginActivity.stringResources.getString(R.string.SInvalidPassword), Toast.LENGTH_LONG).show()
                        }
                    }
                } catch (t: Throwable) {
                    log.error("changePassword error. " + Util.getErrorAndShowMsg(t, this@CashierUserActivity))
                    Toast.makeText(this@CashierUserActivity, "Yanlis giris yaptiniz! Lütfen programi yeniden baslatip deneyiniz", Toast.LENGTH_LONG).show()
                }

                dialog.dismiss()
            }

            btnmidle.setOnClickListener {
                try {
                    if (txtCurrentPassword.text.toString() == "REPOSRESET") {
                        usercurrent!!.password = ""
                        userService.updateUser(usercurrent)
                        Toast.makeText(this@CashierUserActivity, "Sifre Basariyla Sifirlandi", Toast.LENGTH_LONG).show()
                    }

                    dialog.dismiss()
                } catch (t: Throwable) {
                    log.error("changePassword error. " + Util.getErrorAndShowMsg(t, this@CashierUserActivity))
                    Toast.makeText(this@CashierUserActivity, "Yanlis giris yaptiniz!Lütfen etstekleyiniz", Toast.LENGTH_LONG).show()
                }

            }
            cancel_button.setOnClickListener { dialog.dismiss() }
            dialog.show()
        } catch (t: Throwable) {
            log.error("showChangePasswordDialog error. " + Util.getErrorAndShowMsg(t, this))
        }

    }


    fun showNotificationWarningDialog(notificationWarnAction: String) {
        (settingsService as SettingsServiceImpl).insertOrUpdate("dontShowNotificationDialog", "NO")
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val inflater = this.layoutInflater
        val customView = inflater.inflate(R.layout.dialog_notification_warning, null) as View
        builder.setView(customView)

        val txtMessage = customView.findViewById<View>(R.id.txtMessage) as TextView
        val btnSettings = customView.findViewById<View>(R.id.btn_settings) as Button
        val btnOk = customView.findViewById<View>(R.id.btn_ok) as Button
        val cbxdontShowAgain = customView.findViewById<View>(R.id.cbxdontShowAgain) as CheckBox
        btnSettings.text = LoginActivity.stringResources.getString(R.string.Option_Settings)
        btnOk.text = LoginActivity.stringResources.getString(R.string.ok)
        if (notificationWarnAction == Constants.NotificationWarnAction.CHAT_NOTIFICATION.description)
            txtMessage.text = LoginActivity.stringResources.getString(R.string.notification_warn_dialog)
        else txtMessage.text = LoginActivity.stringResources.getString(R.string.cloud_op_notification_warn_dialog)
        val dialog = builder.create()
        dialog.setCancelable(false)
        cbxdontShowAgain.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                (settingsService as SettingsServiceImpl).insertOrUpdate("dontShowNotificationDialog", "YES")
            } else
                (settingsService as SettingsServiceImpl).insertOrUpdate("dontShowNotificationDialog", "NO")
        }
        btnSettings.setOnClickListener {
            val intent = Intent(this@CashierUserActivity, SettingsActivityPreF::class.java)
            startActivity(intent)
            dialog.dismiss()
        }
        btnOk.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    fun showStartOrEndOfDayOperations() {
        val isBeginOfDay = navigationView!!.menu.findItem(R.id.menu_dayend).title.equals(LoginActivity.stringResources.getString(R.string.menu_daystart))
        try {
            var tableList: List<TableModel> = (tableService as TableServiceImpl).tableList
            var tableNotEmptyFound = false
            var pendingOrderExist = false
            for (`object` in (orderService as OrderServiceImpl).orderList) {
                val order = `object` as Order
                if (order.orderType == Constants.OrderType.POCKET_ORDER.code && order.orderState != Constants.OrderState.DELETED.code && (order.paymentList == null || order.paymentList.size == 0) && order.orderState != Constants.OrderState.ORDER_COMPLETED.code) {
                    pendingOrderExist = true
                    break
                }
            }
            for (table in tableList) {
                if (table.statusCode != Constants.MealTableStatusCode.EMPTY.code) {
                    tableNotEmptyFound = true
                    break
                }
            }

            val builder = AlertDialog.Builder(this@CashierUserActivity, R.style.AlertDialogTheme)
            if (tableNotEmptyFound || pendingOrderExist) {
                val inflater = layoutInflater as LayoutInflater
                val customView = inflater.inflate(R.layout.dialog_1button, null) as View
                builder.setView(customView)
                val txtMessage = customView.findViewById(R.id.txtMessage) as TextView
                val confirm_button = customView.findViewById(R.id.confirm_button) as Button
                confirm_button.text = LoginActivity.stringResources.getString(R.string.ok)
                if (tableNotEmptyFound) {
                    txtMessage.text = LoginActivity.stringResources.getString(R.string.tablerorderalert1) + "\n" + LoginActivity.stringResources.getString(R.string.tablerorderalert2)
                } else {
                    txtMessage.text = LoginActivity.stringResources.getString(R.string.courierorderalert1) + "\n" + LoginActivity.stringResources.getString(R.string.tablerorderalert2)
                }
                val dialog = builder.create()
                dialog.setCancelable(false)
                confirm_button.setOnClickListener { dialog.dismiss() }
                dialog.show()
            } else {
                val inflater = layoutInflater as LayoutInflater
                val customView = inflater.inflate(R.layout.start_end_of_day, null) as View
                builder.setView(customView)

                val txtMessage = customView.findViewById<View>(R.id.txtMessage) as TextView
                val confirm_button = customView.findViewById(R.id.confirm_button) as Button
                val cancel_button = customView.findViewById(R.id.cancel_button) as Button
                confirm_button.text = LoginActivity.stringResources.getString(R.string.ok)
                cancel_button.text = LoginActivity.stringResources.getString(R.string.cancel)
                txtMessage.text = (if (isBeginOfDay) getString(R.string.BeginofDay) else getString(R.string.EndofDay)) + "  " + getString(R.string.Cont_Text)

                val dialog = builder.create()
                confirm_button.setOnClickListener {
                    if (isBeginOfDay) {
                        try {
                            Util.launchSelectedPrinter(Constants.PrinterReportType.BEGIN_REPORT, orderService, tableService, settingsService, userService)
                            if (AppData.daySales != 0.0) {
                                orderService!!.addOldDaySales((-AppData.daySales).toDouble())
                                AppData.daySales = 0.0
                            }
                        } catch (t: Exception) {
                            log.error("launchSelectedPrinter printBeginReport error." + Util.getErrorAndShowMsg(t, null))
                        }

                    } else {
                        try {
                            if (AppData.IsClosed)
                                finishAffinity()
                            showChangePasswordDialog()
                            Util.launchSelectedPrinter(Constants.PrinterReportType.END_REPORT, orderService, tableService, settingsService, userService)
                            (settingsService as SettingsServiceImpl).insertOrUpdate("isWaiterInWork", "NO")
                            AppData.isWaiterInWork = false
                            if (AppData.daySales != 0.0) {
                                orderService!!.addOldDaySales(AppData.daySales)
                                AppData.daySales = 0.0
                            }
                        } catch (t: Exception) {
                            log.error("launchSelectedPrinter printBeginReport error." + Util.getErrorAndShowMsg(t, null))
                        }

                    }
                    dialog.dismiss()
                }
                cancel_button.setOnClickListener { dialog.dismiss() }
                dialog.show()
            }
        } catch (t: Throwable) {
            log.error("showStartOfDayDialog error. " + Util.getErrorAndShowMsg(t, this))
        }

        val bundle = Bundle()
        bundle.putBoolean("state", true)
        FirebaseAnalytics.getInstance(applicationContext).logEvent("cashRegister_day_end", bundle)
    }


}
