package com.fenmeria.activity

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.navigation.NavigationView
import com.fenmeria.cashObserver.CashRefreshObserver
import com.fenmeria.cashObserver.ChatObserver
import com.fenmeria.cashObserver.CloudAdmonitionObserver
import com.fenmeria.cashObserver.CloudSyncActivityObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.NotificationWarnObserver
import com.fenmeria.cashObserver.WaiterActionObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.CallPopupService
import com.fenmeria.services.InternetConnectivityService
import com.fenmeria.services.SettingsService
import com.fenmeria.util.GmailHelper
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.fenmeria.util.VoteHelper
import com.fenmeria.util.cloudoperationsdialog.CloudOperationList
import com.reposkitchen.R
import java.util.Locale
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ServiceUserActivity : IdleStateCheckFragmentAppCompactActivity(), NavigationView.OnNavigationItemSelectedListener,
    CashRefreshObserver, WaiterActionObserver, CloudSyncActivityObserver, ChatObserver,
    CloudAdmonitionObserver, InternetConnectionObserver,
    NotificationWarnObserver, PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    lateinit var settingsService: SettingsService

    lateinit var toolbar: Toolbar
    lateinit var dialog: AlertDialog

    lateinit var busWrapper: KitchenUserActivity5
    lateinit var drawer: DrawerLayout

    override fun onDestroy() {
        // The active flag is cleared before super.onDestroy. Each service is stopped only when it
        // is found running.
        AppData.isActivityActive = false

        if (isMyServiceRunning(InternetConnectivityService::class.java)) {
            stopService(Intent(applicationContext, InternetConnectivityService::class.java))
        }

        if (isMyServiceRunning(CallPopupService::class.java)) {
            stopService(Intent(applicationContext, CallPopupService::class.java))
        }

        log.info("im in cashregister onDestroy")
        super.onDestroy()

        // The memory and Wi-Fi details are logged only for the cash-register role, after
        // super.onDestroy has run.
        if (AppData.roleCode === Constants.RoleCode.CASH_REGISTER.description) {
            val activityManager =
                this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memInfo =
                ActivityManager.MemoryInfo()

            activityManager.getMemoryInfo(memInfo)
            val availableMegs =
                (memInfo.availMem / 1048576L).toDouble()
            log.info("Bellek Durumu $availableMegs")
            log.info("Wifiname" + getWifiName(this))
        }

    }

    /**
     * Every generic motion event refreshes the last-interaction time used by the idle check.
     */
    override fun onGenericMotionEvent(event: MotionEvent?): Boolean {
        AppData.lastClickTime = System.currentTimeMillis()
        return super.onGenericMotionEvent(event)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // An item id not listed below keeps -1, and -1 is still passed to displayView.
        var fragmentTempPosition = -1
        when (item.itemId) {

            R.id.menu_quickorders -> fragmentTempPosition = 8
            R.id.menu_tableorders -> fragmentTempPosition = 11
            R.id.menu_orders -> fragmentTempPosition = 0
            R.id.menu_onlinestore -> fragmentTempPosition = 17
            R.id.menu_stok -> fragmentTempPosition = 10
            R.id.menu_report -> fragmentTempPosition = 5
            R.id.menu_expense -> fragmentTempPosition = 15
            R.id.menu_customerman -> fragmentTempPosition = 9
            R.id.menu_rezervation -> fragmentTempPosition = 16
            R.id.menu_dayend -> fragmentTempPosition = 6
            R.id.menu_mealman -> fragmentTempPosition = 21
            R.id.menu_menuman -> fragmentTempPosition = 22
            R.id.menu_userman -> fragmentTempPosition = 23
            R.id.menu_stockman -> fragmentTempPosition = 24
            R.id.menu_tableman -> fragmentTempPosition = 25
            R.id.menu_restdata -> fragmentTempPosition = 26
            R.id.menu_dbman -> fragmentTempPosition = 27
            R.id.menu_sub -> fragmentTempPosition = 28
            R.id.menu_systems -> fragmentTempPosition = 14
            R.id.menu_settings_admin -> fragmentTempPosition = 29
            R.id.menu_settings_cashier -> fragmentTempPosition = 30
        }

        // Sepette ürün varken sipariş ekranından çıkılırsa onay iste
        val selectedFragment = AppData.fragmentPos
        // Positions 8, 1000 and 1001 count as order screens. The confirmation appears only when
        // the cart holds items. The partial and partial-paid lists are cleared only on the direct
        // path, not after confirming in the dialog.
        if ((selectedFragment == 8 || selectedFragment == 1001
                    || selectedFragment == 1000) && AppData.ORDER_CART_ITEM_LIST.size > 0) {
            val builder =
                AlertDialog.Builder(this, R.style.AlertDialogTheme)
            val dialogLayout = layoutInflater.inflate(R.layout.dialog_2button, null)
            builder.setView(dialogLayout)

            val txtMessage = dialogLayout.findViewById<TextView>(R.id.txtMessage)
            val confirmButton = dialogLayout.findViewById<Button>(R.id.confirm_button)
            val concelButton = dialogLayout.findViewById<Button>(R.id.cancel_button)

            confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
            concelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
            txtMessage.text = LoginActivity.getStringResources().getString(R.string.Alert_Cancel_Message)

            val alertDialog = builder.create()
            confirmButton.setOnClickListener {
                alertDialog.dismiss()
                displayView(fragmentTempPosition)
            }
            concelButton.setOnClickListener {
                alertDialog.dismiss()

            }
            alertDialog.show()
        } else {
            AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear()
            AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear()

            displayView(fragmentTempPosition)
        }

        // The drawer closes at once, even while the confirmation dialog is still waiting for an
        // answer.
        drawer.closeDrawer(GravityCompat.START)

        return true
    }

    override fun onNotificationCreatedFromCloudOperation() {
        // A missing setting is handled like "NO". Any stored value other than "NO" means the
        // warning is never shown from here.
        if (settingsService.getValue("dontShowNotificationDialog") != null) {
            if (settingsService.getValue("dontShowNotificationDialog") == "NO" && !checkIsNotificationAllowd()) {
                // En son dialog göstermeden bu yana 15 dakika mı geçti?
                val currentMills = System.currentTimeMillis()
                val timeSinceLastShown = currentMills - AppData.isNotificationAllowdDialogTimer

                // 900000 ms is 15 × 60 × 1000, so 15 minutes. The timer moves only when the dialog
                // is actually shown, so every cloud notification inside that window stays silent.
                if (timeSinceLastShown > 900000) {
                    AppData.isNotificationAllowdDialogTimer = currentMills
                    showNotificationWarningDialog(Constants.NotificationWarnAction.CLOUD_OP_NOTIFICATION.description)
                }
            }
        } else {
            if (!checkIsNotificationAllowd()) {
                // En son dialog göstermeden bu yana 15 dakika mı geçti?
                val currentMills = System.currentTimeMillis()
                val timeSinceLastShown = currentMills - AppData.isNotificationAllowdDialogTimer

                if (timeSinceLastShown > 900000) {
                    AppData.isNotificationAllowdDialogTimer = currentMills
                    showNotificationWarningDialog(Constants.NotificationWarnAction.CLOUD_OP_NOTIFICATION.description)
                }
            }
        }
    }

    override fun onOperationProcessed() {
        log.info("ServiceUserActivity onOperationProcessed (no Internet Connection)")
        try {
            val mBuilder = AlertDialog.Builder(this)
            val v = LayoutInflater.from(this).inflate(R.layout.dialog_cloud_connection_admonition, null)
            mBuilder.setView(v)
            val dialog = mBuilder.create()

            val neverShowAgainValue = settingsService.getValue("CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN")

            val cbxNeverShowAgain = v.findViewById<CheckBox>(R.id.checkbox_never_show_again)
            // parseBoolean gives false for null or any text other than "true" (case ignored), so
            // an unset preference starts unchecked.
            cbxNeverShowAgain.isChecked = java.lang.Boolean.parseBoolean(neverShowAgainValue)

            val btnOk = v.findViewById<Button>(R.id.btnOk)

            // This listener is attached after isChecked is set, so restoring the saved state does
            // not write it back to settings.
            cbxNeverShowAgain.setOnCheckedChangeListener { _, isChecked ->
                settingsService.setValue("CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN", isChecked.toString())
            }

            btnOk.setOnClickListener {
                dialog.dismiss()
                // The flag is cleared here and in the catch block so a later admonition can be
                // shown. The dialog is not cancelable, so OK is the only way to close it and clear
                // the flag.
                AppData.isShowingCloudOperationInternetConnectionAdmonition.set(false)
            }

            dialog.setCancelable(false)
            dialog.show()
        } catch (e: Exception) {
            log.info("ServiceUserActivity onOperationProcessed *showDialog ERROR -> " + e.cause)
            AppData.isShowingCloudOperationInternetConnectionAdmonition.set(false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val activityManager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()

        activityManager.getMemoryInfo(memInfo)
        val availableMegs =
            (memInfo.availMem / 1048576L).toDouble()

        // This is a local captured by the radio listener, so it starts at 0 for every new report
        // dialog. 0 means no mail target has been chosen yet.
        var selectedRdioa = 0 //Gönderilecek mail seçili mi 1-2

        // Immersive mode is reapplied on every menu selection while it is enabled.
        if (AppData.isImmerseModeEnable) {
            GuiUtil.enableImmerseMode(findViewById<View>(android.R.id.content).rootView)
        }

        log.info("Bellek Durumu $availableMegs")
        if (item.itemId == R.id.main_menu_action_item_report_bug) {
            log.info("main_menu_action_item_report_bug selected.")

            val builder =
                AlertDialog.Builder(this, R.style.AlertDialogTheme)

            val dialogLayout = layoutInflater.inflate(R.layout.dialog_reportproblem, null)
            builder.setView(dialogLayout)

            val txtMessage = dialogLayout.findViewById<TextView>(R.id.txtMessage)
            val confirmButton = dialogLayout.findViewById<Button>(R.id.confirm_button)
            val eText = dialogLayout.findViewById<EditText>(R.id.txterror)
            val rdoMail = dialogLayout.findViewById<RadioGroup>(R.id.radiomail)
            val cancelButton = dialogLayout.findViewById<Button>(R.id.btncancel)
            val txtKvkk = dialogLayout.findViewById<TextView>(R.id.txtKvk)
            val checkBoxKvkkk: CheckBox = dialogLayout.findViewById(R.id.cbxkvkk)
            val checkBoxOpenChatLL: View = dialogLayout.findViewById(R.id.cbxOpenChat_Layout)
            val checkBoxOpenChat: CheckBox = dialogLayout.findViewById(R.id.cbxOpenChat)


            checkBoxOpenChatLL.visibility = View.VISIBLE

            confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
            cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
            txtMessage.text = LoginActivity.getStringResources().getString(R.string.reporterrortitle)

            val alertDialog = builder.create()
            // window is non-null once create() has returned, so the !! cannot fail here.
            alertDialog.window!!.setGravity(Gravity.TOP)
            alertDialog.setCancelable(false)

            txtKvkk.movementMethod = LinkMovementMethod.getInstance()
            txtKvkk.text = Html.fromHtml("<a href=http://pos-vendor.example/kvkk-aydinlatma-metni?lang=" + Locale.getDefault().language + ">" + LoginActivity.getStringResources().getString(R.string.kvkktext2) + "<a>") as Spannable
            // This is the persisted acceptance. The checkbox listener overrides it in memory, and
            // it is written to settings only after a complete, valid submit.
            AppData.isKvkkAccepted = java.lang.Boolean.parseBoolean(settingsService.getValue("IS_KVKK_ACCEPTED"))


            checkBoxKvkkk.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
                AppData.isKvkkAccepted = isChecked
                confirmButton.isEnabled = isChecked
            }


            checkBoxOpenChat.setOnCheckedChangeListener { _, isChecked ->
                checkBoxOpenChat.isChecked = isChecked
            }


            // The second argument is the id of the checked button. Any id other than radio1 or
            // radio2 leaves the previous choice in place.
            rdoMail.setOnCheckedChangeListener { _, index ->
                if (index == R.id.radio1) {
                    selectedRdioa = 1
                } else if (index == R.id.radio2) {
                    selectedRdioa = 2
                }
            }
            confirmButton.setOnClickListener {

                if (!AppData.isKvkkAccepted) {
                    // KVKK onaylanmadan rapor gönderilmez
                } else if (selectedRdioa == 0) {
                    // The report dialog is dismissed before the error is shown, so the user has to
                    // reopen it and the typed text is lost.
                    alertDialog.dismiss()
                    GuiUtil.getErrorAlertDialog(LoginActivity.getStringResources().getString(R.string.choose_mail_like_cust_service))

                        .show()
                } else if (eText.text.toString()
                        .trim { it <= ' ' }.isEmpty()
                ) {
                    alertDialog.dismiss()
                    GuiUtil.getErrorAlertDialog(LoginActivity.getStringResources().getString(R.string.cantbeempty_error_r))

                        .show()
                } else {

                    settingsService.setValue("IS_KVKK_ACCEPTED", "true")

                    AppData.isKvkkAccepted = true
                    // When chat is chosen, only the chat screen opens. The typed report text is
                    // not sent.
                    if (checkBoxOpenChat.isChecked) {

                        openChatActivity()
                    } else
                        OperationResultAsync(this@ServiceUserActivity, eText.text.toString(), selectedRdioa).execute()

                    alertDialog.dismiss()
                }
            }

            cancelButton.setOnClickListener { alertDialog.dismiss() }
            alertDialog.show()


            return true
        }
        if (item.itemId == R.id.main_menu_action_item_about) {
            displayView(3)
            return true
        }
        if (item.itemId == R.id.main_menu_action_item_help) {
            displayView(12)
            return true
        }
        if (item.itemId == R.id.main_menu_action_item_share) {
            try {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/plain"
                if ("kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Repos")
                } else {
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "MarketPOS")
                }
                sendIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    LoginActivity.getStringResources().getString(R.string.shareApp) + " https://play.google.com/store/apps/details?id=com.reposkitchen" + "\n"
                )
                startActivity(
                    Intent.createChooser(
                        sendIntent,
                        LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)
                    )
                )
            } catch (e: Exception) {
            }
            return true
        }
        if (item.itemId == R.id.main_menu_action_evaluate) {

            val vH = VoteHelper(this)
            vH.dialogReview(false)
            return true
        }
        if (item.itemId == R.id.main_menu_action_work_with_us) {
            try {
                val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)

                val inflater = LayoutInflater.from(this)
                val dialogView: View =
                    inflater.inflate(R.layout.dialog_work_with_us, null)
                val txtComment = dialogView.findViewById<EditText>(R.id.txt_review_comment)
                val txtTitle = dialogView.findViewById<TextView>(R.id.txt_work_title)
                val btnConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
                val cancelButton = dialogView.findViewById<Button>(R.id.cancel_button)
                val msg1 = dialogView.findViewById<EditText>(R.id.edtmsg1)
                val msg2 = dialogView.findViewById<EditText>(R.id.edtmsg2)
                val msg3 = dialogView.findViewById<EditText>(R.id.edtmsg3)
                val llmsg1 = dialogView.findViewById<LinearLayout>(R.id.llmsg1)
                val llmsg2 = dialogView.findViewById<LinearLayout>(R.id.llmsg2)
                val llmsg3 = dialogView.findViewById<LinearLayout>(R.id.llmsg3)
                val check1 = dialogView.findViewById<CheckBox>(R.id.cbx1)
                val check2 = dialogView.findViewById<CheckBox>(R.id.cbx2)
                val check3 = dialogView.findViewById<CheckBox>(R.id.cbx3)
                val txt3 = dialogView.findViewById<TextView>(R.id.txt3)


                if ("kitchenPlay" == Constants.FlavorType.BUPOS.description ||
                    "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description
                ) {
                    txt3.text = LoginActivity.getStringResources().getString(R.string.joinUsDialogbody3_M)

                } else {
                    txt3.text = LoginActivity.getStringResources().getString(R.string.joinUsDialogbody3_R)
                }

                dialogBuilder.setView(dialogView)
                dialogBuilder.setCancelable(false)

                val alertDialog = dialogBuilder.create()


                check1.setOnCheckedChangeListener { _, isChecked ->
                    llmsg1.visibility = if (isChecked) View.VISIBLE else View.GONE
                }
                check2.setOnCheckedChangeListener { _, isChecked ->
                    llmsg2.visibility = if (isChecked) View.VISIBLE else View.GONE
                }
                check3.setOnCheckedChangeListener { _, isChecked ->
                    llmsg3.visibility = if (isChecked) View.VISIBLE else View.GONE
                }

                btnConfirm.setOnClickListener {
                    // Each checked box adds its text plus a newline, and unchecked boxes are
                    // skipped even if their field has text. With boxes 1 and 3 checked holding "A"
                    // and "C", the mail body is the dashed line, "A\nC\n", then the dashed line.
                    var text = StringBuilder()
                    if (check1.isChecked) {
                        text.appendLine(msg1.text.toString())
                    }
                    if (check2.isChecked) {
                        text.appendLine(msg2.text.toString())
                    }
                    if (check3.isChecked) {
                        text.appendLine(msg3.text.toString())
                    }

                    // The mail is built only from the checked fields. If none is checked, only the
                    // two dashed lines remain.
                    val msg = "------------------------------\n" +
                            "$text" +
                            "------------------------------"

                    alertDialog.dismiss()

                    GmailHelper.sendMail(this, msg, "Work With Us")

                }
                cancelButton.setOnClickListener { alertDialog.dismiss() }
                alertDialog.show()

            } catch (e: Throwable) {

                log.error("dialogReview error: " + Util.getErrorAndShowMsg(e, this))
            }
            return true
        }
        if (item.itemId == R.id.main_menu_action_chat) {
            openChatActivity()
            return true
        }
        if (item.itemId == R.id.main_menu_action_item_chat) {
            openChatActivity()
            return true
        }
        if (item.itemId == R.id.main_menu_cloud_no_connection_icon) {
            val fragment = CloudOperationList()
            // The tag lets this dialog be found again in the fragment manager.
            fragment.show(supportFragmentManager.beginTransaction(), "CLOUD_OPERATION_LIST")
            return true
        }
        if (item.itemId == R.id.main_menu_cloud_connected_icon) {
            GuiUtil.showAlert(
                this,
                LoginActivity.getStringResources().getString(R.string.userDataSystem)
            )
            return true
        } else {
            // Ids not handled above go to the superclass, which also handles framework items such
            // as home.
            log.error("UNHANDELED itemId(" + item.itemId + ")")
            return super.onOptionsItemSelected(item)
        }

    }

    override fun onPause() {
        super.onPause()
        log.info("onpause")
        // After this, bus events no longer reach this activity while it is paused.
        busWrapper.bus.unregister(this)

    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        val activityManager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()

        activityManager.getMemoryInfo(memInfo)
        val availableMegs = (memInfo.availMem / 1048576L).toDouble()

        log.info("Bellek Durumu $availableMegs")
    }



    companion object {

        @JvmField
        val log: Logger = LoggerFactory.getLogger(ServiceUserActivity::class.java)
    }

    /**
     * pref.fragment!! throws if the preference names no fragment class. Extras and the caller are
     * attached before the transaction.
     */
    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat?, pref: Preference): Boolean {
        val args = pref.extras
        val fragment = supportFragmentManager.fragmentFactory.instantiate(
            classLoader,
            pref.fragment!!
        )
        fragment.arguments = args
        fragment.setTargetFragment(caller, 0)

        // 29 maps to 32 and 30 maps to 31. 32 and 31 map to themselves, so nested settings screens
        // keep the same position. Any other position is left unchanged.
        when (AppData.fragmentPos) {
            29, 32 -> { //Eğer admin settings ekranındaysan setting fragment pos değiştir
                AppData.fragmentPos = 32
            }
            30, 31 -> { //Eğer cashier settings ekranındaysan setting fragment pos değiştir
                AppData.fragmentPos = 31
            }
        }

        toolbar.rootView
        // addToBackStack lets Back return to the calling preference screen.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.frame_container, fragment)
            .addToBackStack(null)
            .commit()

        return true
    }


}
