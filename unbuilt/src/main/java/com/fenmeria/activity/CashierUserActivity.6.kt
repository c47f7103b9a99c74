package com.fenmeria.activity

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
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

/**
 * Main cashier screen. It drives the navigation drawer, the toolbar menu and preference
 * sub-screens, and receives callbacks from several cloud, chat, notification and connection
 * observers.
 */
class CashierUserActivity : IdleStateCheckFragmentAppCompactActivity(),
    NavigationView.OnNavigationItemSelectedListener, WaiterActionObserver, CashRefreshObserver, CloudSyncActivityObserver,ChatObserver,
    CloudAdmonitionObserver, NotificationWarnObserver, InternetConnectionObserver,
    PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    lateinit var toolbar: Toolbar
    lateinit var drawer: DrawerLayout
    lateinit var busWrapper: KitchenUserActivityBusWrapper
    lateinit var settingsService: SettingsService

    /**
     * Non-touch input such as mouse, hover or scroll events also updates AppData.lastClickTime, so
     * it counts as activity for the idle check.
     */
    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        AppData.lastClickTime = System.currentTimeMillis()
        return super.onGenericMotionEvent(event)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        // An item that matches none of the ids below leaves -1, and -1 is still passed to
        // displayView.
        var mPosition = -1
        if (item.itemId == R.id.menu_orders) {
            mPosition = 0
        } else if (item.itemId == R.id.menu_tableorders) {
            mPosition = 11
        } else if (item.itemId == R.id.menu_rezervation) {
            mPosition = 16
        } else if (item.itemId == R.id.menu_quickorders) {
            mPosition = 8
        } else if (item.itemId == R.id.menu_onlinestore) {
            mPosition = 17
        } else if (item.itemId == R.id.menu_expense) {
            mPosition = 15
        } else if (item.itemId == R.id.menu_stok) {
            mPosition = 10
        } else if (item.itemId == R.id.menu_customerman) {
            mPosition = 9
        } else if (item.itemId == R.id.menu_dayend) {
            mPosition = 6
        } else if (item.itemId == R.id.menu_report) {
            mPosition = 5
        } else if (item.itemId == R.id.menu_systems) {
            mPosition = 14
        } else if (item.itemId == R.id.menu_mealman) {
            mPosition = 21
        } else if (item.itemId == R.id.menu_menuman) {
            mPosition = 22
        } else if (item.itemId == R.id.menu_userman) {
            mPosition = 23
        } else if (item.itemId == R.id.menu_stockman) {
            mPosition = 24
        } else if (item.itemId == R.id.menu_tableman) {
            mPosition = 25
        } else if (item.itemId == R.id.menu_restdata) {
            mPosition = 26
        } else if (item.itemId == R.id.menu_dbman) {
            mPosition = 27
        } else if (item.itemId == R.id.menu_sub) {
            mPosition = 28
        } else if (item.itemId == R.id.menu_settings_cashier) {
            mPosition = 2
        }

        // Leaving an order screen with items in the cart asks for confirmation first
        val fragmentPosition = AppData.fragmentPos
        // Positions 8, 1000 and 1001 trigger the confirmation only when the cart holds at least
        // one item. The partial and partial-paid lists are cleared only on the path without a
        // confirmation.
        if ((fragmentPosition == 8 || fragmentPosition == 1001 || fragmentPosition == 1000) && AppData.ORDER_CART_ITEM_LIST.size > 0) {
            val builder2: AlertDialog.Builder
            builder2 = AlertDialog.Builder(this@CashierUserActivity, R.style.AlertDialogTheme)

            val dialogView2 = layoutInflater.inflate(R.layout.dialog_2button, null)
            builder2.setView(dialogView2)
            val txtMessage = dialogView2.findViewById<TextView>(R.id.txtMessage)
            val btnok = dialogView2.findViewById<Button>(R.id.confirm_button)
            val btncancel = dialogView2.findViewById<Button>(R.id.cancel_button)
            txtMessage.setText(R.string.Alert_Cancel_Message)
            btnok.setText(R.string.ok)
            btncancel.setText(R.string.cancel)

            val alertDialog2 = builder2.create()
            // Both posts use the same 200 ms delay and displayView is posted first, so the new
            // view is requested before the dialog closes. Cancel keeps the current screen.
            btnok.setOnClickListener {
                val handler = Handler()
                handler.postDelayed({ displayView(mPosition) }, 200)
                val handler2 = Handler()
                handler2.postDelayed({ alertDialog2.dismiss() }, 200)
            }
            btncancel.setOnClickListener { alertDialog2.dismiss() }
            alertDialog2.show()
        } else {
            AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear()
            AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear()
            displayView(mPosition)
        }

        // The drawer closes right away, even while the confirmation dialog is still open.
        drawer.closeDrawer(GravityCompat.START)

        return true
    }

    override fun onNotificationCreatedFromCloudOperation() {
        // A missing setting behaves like "NO". Any value other than "NO" suppresses the warning
        // entirely.
        if (settingsService.getValue("dontShowNotificationDialog") != null) {
            if (settingsService.getValue("dontShowNotificationDialog").equals("NO")) {
                // 15 * 60 * 1000 = 900000 ms, so the warning appears at most once per 15 minutes.
                // The timestamp is stored before the dialog is shown, so repeated cloud
                // notifications inside the window do nothing.
                if(!checkIsNotificationAllowd() && (System.currentTimeMillis() - AppData.isNotificationAllowdDialogTimer) > 15 * 60 * 1000){
                    AppData.isNotificationAllowdDialogTimer = System.currentTimeMillis();
                    showNotificationWarningDialog(Constants.NotificationWarnAction.CLOUD_OP_NOTIFICATION.getDescription());
                }
            }
        }else{
            if(!checkIsNotificationAllowd() && (System.currentTimeMillis() - AppData.isNotificationAllowdDialogTimer) > 15 * 60 * 1000){
                AppData.isNotificationAllowdDialogTimer = System.currentTimeMillis();
                showNotificationWarningDialog(Constants.NotificationWarnAction.CLOUD_OP_NOTIFICATION.getDescription());
            }
        }
    }

    /**
     * This dialog cannot be cancelled, so only OK closes it. It always shows, and the
     * never-show-again box only records the choice.
     */
    override fun onOperationProcessed() {
        log.info("CashierUserActivity onOperationProcessed (no Internet Connection)");
        try {
            val builder: AlertDialog.Builder;
            builder = AlertDialog.Builder(this);

            val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_cloud_connection_admonition, null);
            builder.setView(dialogView);
            val alertDialog = builder.create();

            val neverShowAgain = settingsService.getValue("CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN");
            val checkboxNeverShowAgain = dialogView.findViewById<CheckBox>(R.id.checkbox_never_show_again);
            // parseBoolean returns false for null or any text other than "true" (case ignored), so
            // an unset value leaves the box unchecked.
            checkboxNeverShowAgain.isChecked = java.lang.Boolean.parseBoolean(neverShowAgain);
            val btnOk = dialogView.findViewById<Button>(R.id.btnOk);

            // Every toggle is saved immediately as "true" or "false", even if the dialog is later
            // dismissed.
            checkboxNeverShowAgain.setOnCheckedChangeListener { compoundButton, isChecked
                ->
                settingsService.insertSetting("CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN", isChecked.toString());

            }

            btnOk.setOnClickListener { alertDialog.dismiss() }

            alertDialog.setCancelable(false)

            alertDialog.show()

        } catch (e: Exception) {
            log.info("CashierUserActivity onOperationProcessed *showDialog ERROR -> " + e.cause);
            AppData.isShowingCloudOperationInternetConnectionAdmonition
                .set(false);
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val mi = ActivityManager.MemoryInfo()
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        // shr 20 turns bytes into whole MiB, dropping the fraction. For example, 1610612736 bytes
        // becomes 1536.0.
        val availableMegs: Double = (mi.availMem shr 20).toDouble()
        // Immerse mode is re-applied on every options item selection, before the item is handled.
        if (AppData.isImmerseModeEnable) {
            val view = findViewById<View>(android.R.id.content).rootView
            GuiUtil.enableImmerseMode(view)
        }
        val str = "Bellek Durumu $availableMegs"
        log.info(str);
        if (item.itemId == R.id.main_menu_action_item_report_bug) {
            log.info("main_menu_action_item_report_bug selected.");

            var builder2: AlertDialog.Builder
            builder2 = AlertDialog.Builder(this, R.style.AlertDialogTheme)

            val dialogView2 = layoutInflater.inflate(R.layout.dialog_reportproblem, null)
            builder2.setView(dialogView2)
            val txtMessage = dialogView2.findViewById<TextView>(R.id.txtMessage)
            val btnok = dialogView2.findViewById<Button>(R.id.confirm_button)
            val edtxterror = dialogView2.findViewById<EditText>(R.id.txterror)
            val radiomail = dialogView2.findViewById<RadioGroup>(R.id.radiomail)
            val btncancel = dialogView2.findViewById<Button>(R.id.btncancel)
            val txtkvkkText = dialogView2.findViewById<TextView>(R.id.txtKvk)
            val cbxkvkkText = dialogView2.findViewById<CheckBox>(R.id.cbxkvkk)
            val linearLayoutCbxCreateWAM2 = dialogView2.findViewById<LinearLayout>(R.id.cbxOpenChat_Layout)
            val cbxOpenChat = dialogView2.findViewById<CheckBox>(R.id.cbxOpenChat)

            linearLayoutCbxCreateWAM2.visibility = View.VISIBLE

            btnok.setText(LoginActivity.getStringResources().getString(R.string.ok))
            btncancel.setText(LoginActivity.getStringResources().getString(R.string.cancel))
            txtMessage.setText(LoginActivity.getStringResources().getString(R.string.reporterrortitle))
            // Single-element array used as a mutable holder for the listener and the delayed send.
            // RadioGroup reports the checked button's view id, so that id is what is stored. It
            // stays 0 until a button is checked.
            val selectedmail = intArrayOf(0)
            val alertDialog2 = builder2.create()

            // Non-cancelable and pinned to the top of the window; only OK or Cancel close it.
            alertDialog2.window!!.setGravity(Gravity.TOP);
            alertDialog2.setCancelable(false)

            txtkvkkText.setMovementMethod(LinkMovementMethod.getInstance());
            txtkvkkText.setText(Html.fromHtml("<a href=http://vendor.example/kvkk-aydinlatma-metni?lang=" + Locale.getDefault().getLanguage()
                        + ">" + LoginActivity.getStringResources().getString(R.string.kvkktext2) + "<a>") as Spannable);

            // The stored consent is loaded into AppData here. The OK button's enabled state
            // follows only later toggles of the consent box.
            AppData.isKvkkAccepted = java.lang.Boolean.parseBoolean(settingsService.getValue("IS_KVKK_ACCEPTED"))
            cbxkvkkText.setOnCheckedChangeListener { buttonView, isChecked ->

                btnok.setEnabled(isChecked)
            }

            // The open-chat choice goes to AppData on every toggle. The box's state at send time
            // is also passed to sendReport.
            cbxOpenChat.setOnCheckedChangeListener { buttonView, isChecked ->
                AppData.setOpenChatAfterSendingBugReport(isChecked)

            }

            radiomail.setOnCheckedChangeListener { radioGroup, i ->
                selectedmail[0] = i
            }
            btnok.setOnClickListener {
                val handler = Handler()
                // The text and the selected id are read inside the delayed block, so they reflect
                // the values 500 ms after the tap. The dialog is dismissed before the report is
                // sent.
                handler.postDelayed({
                    val error = edtxterror.getText().toString()
                    val mailIndex = selectedmail[0]
                    alertDialog2.dismiss()

                    GmailHelper(this@CashierUserActivity).sendReport(mailIndex, error, cbxOpenChat.isChecked)
                }, 500)
            }
            btncancel.setOnClickListener { alertDialog2.dismiss() }
            alertDialog2.show()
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
        //share app
        if (item.itemId == R.id.main_menu_action_item_share) {

            try {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.setType("text/plain")
                // The subject is the first value if any of these flavor descriptions equals
                // "kitchenPlay", otherwise the second.
                if ((Constants.FlavorType.REPOS.getDescription() == "kitchenPlay")
                    || (Constants.FlavorType.REPOS_PLAY_STORE.getDescription() == "kitchenPlay")
                    || (Constants.FlavorType.WAITER.getDescription() == "kitchenPlay")
                ) {
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Repos")
                } else {
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "MarketPOS")
                }
                sharingIntent.putExtra(
                    Intent.EXTRA_TEXT, (LoginActivity.getStringResources().getString(R.string.shareApp)
                            + " https://play.google.com/store/apps/details?id=" + "com.reposkitchen")
                            + "\n"
                )
                this.startActivity(
                    Intent.createChooser(
                        sharingIntent, LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)
                    )
                )
            } catch (ignore: Exception) {

            }

            return true
        }
        //evaluate app
        if (item.itemId == R.id.main_menu_action_evaluate) {
            VoteHelper(this).dialogReview(false)
            return true
        }

        if (item.itemId == R.id.main_menu_action_work_with_us) {


            try {
                val builder: AlertDialog.Builder;

                builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.AlertDialogTheme));

                val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_work_with_us, null)

                val txt_review_comment = dialogView.findViewById<EditText>(R.id.txt_review_comment)
                val txt_work_title = dialogView.findViewById<TextView>(R.id.txt_work_title)
                val btnOk = dialogView.findViewById<View>(R.id.confirm_button) as Button
                val btnCancel = dialogView.findViewById<View>(R.id.cancel_button) as Button

                val edtmsg1 = dialogView.findViewById<View>(R.id.edtmsg1) as EditText
                val edtmsg2 = dialogView.findViewById<View>(R.id.edtmsg2) as EditText
                val edtmsg3 = dialogView.findViewById<View>(R.id.edtmsg3) as EditText

                val llmsg1 = dialogView.findViewById<View>(R.id.llmsg1) as LinearLayout
                val llmsg2 = dialogView.findViewById<View>(R.id.llmsg2) as LinearLayout
                val llmsg3 = dialogView.findViewById<View>(R.id.llmsg3) as LinearLayout

                val cbx1 = dialogView.findViewById<View>(R.id.cbx1) as CheckBox
                val cbx2 = dialogView.findViewById<View>(R.id.cbx2) as CheckBox
                val cbx3 = dialogView.findViewById<View>(R.id.cbx3) as CheckBox
                val txt3 = dialogView.findViewById<View>(R.id.txt3) as TextView
                // Body text variant chosen by the same flavor description comparison.
                if ((Constants.FlavorType.BUPOS.getDescription() == "kitchenPlay")
                    || (Constants.FlavorType.BUPOS_PLAY_STORE.getDescription() == "kitchenPlay")
                ) {
                    txt3.setText(LoginActivity.getStringResources().getString(R.string.joinUsDialogbody3_M))
                } else {
                    txt3.setText(LoginActivity.getStringResources().getString(R.string.joinUsDialogbody3_R))
                }


                builder.setView(dialogView)
                builder.setCancelable(false)

                val alertDialog = builder.create()
                cbx1.setOnCheckedChangeListener { buttonView, isChecked ->
                    llmsg1.visibility = if (isChecked) View.VISIBLE else View.GONE
                }
                cbx2.setOnCheckedChangeListener { buttonView, isChecked ->
                    llmsg2.visibility = if (isChecked) View.VISIBLE else View.GONE
                }
                cbx3.setOnCheckedChangeListener { buttonView, isChecked ->
                    llmsg3.visibility = if (isChecked) View.VISIBLE else View.GONE
                }

                btnOk.setOnClickListener {
                    alertDialog.dismiss()
                }

                btnCancel.setOnClickListener {
                    alertDialog.dismiss()
                }
                alertDialog.show()

            } catch (e: Throwable) {
                val errorMessage = Util.getErrorAndShowMsg(e, this)
                log.error("dialogReview error: $errorMessage")
            }

            return true
        }


        // Two separate menu ids both open the chat screen.
        if (item.itemId == R.id.main_menu_action_chat) {
            openChatActivity()
            return true
        }

        if (item.itemId == R.id.main_menu_action_item_chat) {
            openChatActivity()
            return true
        }


        if (item.itemId == R.id.main_menu_cloud_no_connection_icon) {
            val operationList: DialogFragment = CloudOperationList()
            // show(transaction, tag) commits the transaction itself. The tag identifies the list
            // in the fragment manager.
            operationList.show(supportFragmentManager.beginTransaction(), "CLOUD_OPERATION_LIST")
            return true
        }
        if (item.itemId == R.id.main_menu_cloud_connected_icon) {
            GuiUtil.showAlert(
                this,
                LoginActivity.getStringResources().getString(R.string.userDataSystem)
            )
            return true
        }
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        log.error("UNHANDELED itemId(" + item.itemId + ")")

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        log.info("onpause")
        // After every pause this activity receives no bus events until it is registered again.
        busWrapper.bus.unregister(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {

        super.onPostCreate(savedInstanceState)
        val mi = ActivityManager.MemoryInfo()
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        // Same MiB conversion as in onOptionsItemSelected. Only logged.
        val availableMegs: Double = (mi.availMem shr 20).toDouble()
        val str = "Bellek Durumu $availableMegs"
        log.info(str);
    }

    /**
     * Opens a preference sub-screen inside frame_container in place of the current fragment.
     * Returning true tells the preference library the navigation was handled here.
     */
    override fun onPreferenceStartFragment(
        caller: PreferenceFragmentCompat?, pref: Preference
    ): Boolean {
        // Instantiate the new Fragment
        val args = pref.getExtras()
        // The class named by the preference is created through the fragment factory, and the
        // preference's extras become its arguments.
        val fragment = supportFragmentManager.getFragmentFactory().instantiate(
            classLoader, pref.getFragment()
        )
        fragment.arguments = args
        fragment.setTargetFragment(caller, 0)
        // Replace the existing Fragment with the new Fragment
        AppData.fragmentPos = 31
        toolbar.rootView
        // Added to the back stack so Back returns to the previous preference screen.
        supportFragmentManager.beginTransaction().replace(R.id.frame_container, fragment, null)
            .addToBackStack(null).commit()
        return true
    }


    public companion object {
        val log: Logger = LoggerFactory.getLogger(
            CashierUserActivity::class.java
        )
    }
}
