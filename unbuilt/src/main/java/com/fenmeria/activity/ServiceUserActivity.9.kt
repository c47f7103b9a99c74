package com.fenmeria.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.text.Html
import android.view.MotionEvent
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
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
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.model.Constants.MealTableStatusCode
import com.fenmeria.model.Constants.NotificationWarnAction
import com.fenmeria.model.Constants.OrderState
import com.fenmeria.model.Constants.OrderType
import com.fenmeria.model.Order
import com.fenmeria.model.ReposException
import com.fenmeria.model.User
import com.fenmeria.services.OrderService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.util.DontShowAgainListener
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.PasswordConfirmListener
import com.fenmeria.util.RestoreDbListener
import com.fenmeria.util.Util
import com.reposkitchen.BuildConfig
import com.reposkitchen.R

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Timer
import java.util.concurrent.Executors

import jxl.biff.IntegerHelper

import org.slf4j.LoggerFactory

@Suppress("DEPRECATION", "KotlinConstantConditions")
class ServiceUserActivity : IdleStateCheckFragmentAppCompactActivity(),
    NavigationView.OnNavigationItemSelectedListener, CashRefreshObserver,
    WaiterActionObserver, CloudSyncActivityObserver, ChatObserver,
    CloudAdmonitionObserver, InternetConnectionObserver,
    NotificationWarnObserver, PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    lateinit var navigationView: NavigationView
    lateinit var dialog: AlertDialog

    lateinit var orderService: OrderService

    lateinit var tableService: TableService
    lateinit var settingsService: SettingsService
    lateinit var imgCash: ImageView
    lateinit var imgAdmin: ImageView
    lateinit var llcash: LinearLayout
    lateinit var lladmin: LinearLayout

    /**
     * Clearing the bundle after super drops all saved view and fragment state, so a recreated
     * activity rebuilds its screen from scratch.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.clear()
    }

    override fun onStart() {
        super.onStart()
        val start = System.currentTimeMillis()
        AppData.isActivityActive = true
        if (BuildConfig.FLAVOR == FlavorType.REPOS_PLAY_STORE.description || BuildConfig.FLAVOR == FlavorType.BUPOS_PLAY_STORE.description) {
            val isWorkUs = (settingsService as SettingsServiceImpl).getValue("WORK_US")
            // Runs only for the two store flavors. WORK_US is written once: with 161 orders and no
            // stored value it becomes "1", and after that the non-null value skips this block. At
            // exactly 160 orders nothing is written.
            if (isWorkUs == null && (settingsService as SettingsServiceImpl).getOrderCount() > 160L) {
                (settingsService as SettingsServiceImpl).insertOrUpdate("WORK_US", "1")
            }
        }
        log.info("jordan onStart" + (System.currentTimeMillis() - start) + "ms")

    }

    /**
     * The active flag is cleared before super, so observers see the activity as inactive for the
     * rest of its stop.
     */
    override fun onStop() {
        AppData.isActivityActive = false
        super.onStop()
        log.info("im in cashregister onStop")
        // The timer lives in the companion and is shared by all instances. A cancelled
        // java.util.Timer cannot be scheduled again.
        timer?.cancel()
    }

    /**
     * Resets the last-click time, so entering the idle state restarts the idle countdown.
     */
    override fun startIdleState() {
        AppData.lastClickTime = System.currentTimeMillis()
        log.info("reactToIdleState")
    }

    /**
     * Always returns false, so the touch is recorded for idle tracking but never consumed here.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        AppData.lastClickTime = System.currentTimeMillis()
        super.onTouchEvent(ev)
        return false
    }

    override fun onUserInteraction() {
        AppData.lastClickTime = System.currentTimeMillis()

        super.onUserInteraction()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The screen saver reads this flag to know whether this window currently has focus.
        CashRegisterScreenSaver.isFocused = hasFocus
    }

    fun openChatActivity() {
        val mIntent = Intent(applicationContext, ChatActivity::class.java)
        mIntent.putExtra("sorunOneriMsg", "")
        mIntent.putExtra("isOneri", true)
        (settingsService as SettingsServiceImpl).insertOrUpdate("isChatScreen", "YES")
        startActivity(mIntent)
    }

    fun playBeep() {
        val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        var mMediaPlayer = MediaPlayer()
        try {
            mMediaPlayer.setDataSource(this, notification)
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
            mMediaPlayer.prepare()
            if (mMediaPlayer.isPlaying) {
                mMediaPlayer.stop()
                mMediaPlayer.release()
                mMediaPlayer = MediaPlayer()
            }
            mMediaPlayer.setVolume(1f, 1f)
            mMediaPlayer.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Each call uses a fresh single-thread executor. shutdown() still lets the submitted print
     * task finish but accepts no more tasks, and the thread ends after it.
     */
    fun print(order: Order, isDuplicate: Boolean, isPrepaid: Boolean) {
        val singleThreadExecutor = Executors.newSingleThreadExecutor()
        singleThreadExecutor.submit(PrintTask(this, order, isDuplicate, isPrepaid, 1))
        singleThreadExecutor.shutdown()
    }



    /**
     * Any failure is logged and rethrown as ReposException carrying the original message.
     */
    fun reportCustomMail(): Intent {
        try {
            val date = Date()
            SimpleDateFormat("yyyyMMddHHmmss").format(date)


            return sendCustomMail(date)


        } catch (e: Throwable) {

            val errorMessage = "reportProblem error. " + e.message
            log.error(errorMessage)
            throw ReposException(e.message)
        }

    }

    fun restoreDatabase(fd: ParcelFileDescriptor, activity: ServiceUserActivity, file: File) {
        val fileName = file.path
        // The suffix check is case-sensitive, so a name ending in ".DB" is rejected.
        if (!fileName.endsWith(".db")) {
            GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.dbop1))
        } else {

            val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
            val viewInflated = this.layoutInflater.inflate(R.layout.dialog_2button, null)
            builder.setView(viewInflated)
            val txtMessage = viewInflated.findViewById<TextView>(R.id.txtMessage)
            val confirmButton = viewInflated.findViewById<Button>(R.id.confirm_button)
            val cancelButton = viewInflated.findViewById<Button>(R.id.cancel_button)
            confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
            cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
            @Suppress("DEPRECATION")
            txtMessage.text = Html.fromHtml(LoginActivity.getStringResources().getString(R.string.dbop2) + "<br>" + file.path)
            val dialog = builder.create()
            // The restore runs only from the confirm button. The descriptor and file are handed to
            // that listener.
            confirmButton.setOnClickListener(RestoreDbListener(dialog, activity, fd, file))
            cancelButton.setOnClickListener { dialog.dismiss() }
            dialog.show()

        }
    }

    fun selectAdminItems() {
        // selectAdminItems and selectCashItems mirror each other: the selected side gets the plain
        // border and full opacity, the other gets the "_flu" border and half opacity.
        llcash.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_white_rect_flu, IntegerHelper.get().theme)
        lladmin.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_white_rect, IntegerHelper.get().theme)
        imgAdmin.alpha = 1f
        imgCash.alpha = 0.5f
    }

    fun selectCashItems() {
        llcash.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_white_rect, IntegerHelper.get().theme)
        lladmin.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_white_rect_flu, IntegerHelper.get().theme)
        imgCash.alpha = 1f
        imgAdmin.alpha = 0.5f
    }

    fun showNotificationWarningDialog(action: String) {

        (settingsService as SettingsServiceImpl).insertOrUpdate("dontShowNotificationDialog", "NO")

        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val viewInflated = this.layoutInflater.inflate(R.layout.dialog_notification_warning, null)
        builder.setView(viewInflated)
        val txtMessage = viewInflated.findViewById<TextView>(R.id.txtMessage)
        val confirmButton = viewInflated.findViewById<Button>(R.id.btn_settings)
        val cancelButton = viewInflated.findViewById<Button>(R.id.btn_ok)
        val btnDontShowAgain = viewInflated.findViewById<CheckBox>(R.id.cbxdontShowAgain)
        confirmButton.text = LoginActivity.getStringResources().getString(R.string.Option_Settings)
        cancelButton.text = LoginActivity.getStringResources().getString(R.string.ok)
        // Only CHAT_NOTIFICATION gets the chat text. Every other action gets the cloud-operation
        // text.
        if (action == NotificationWarnAction.CHAT_NOTIFICATION.description) {
            txtMessage.text = LoginActivity.getStringResources().getString(R.string.notification_warn_dialog)
        } else {
            txtMessage.text = LoginActivity.getStringResources().getString(R.string.cloud_op_notification_warn_dialog)
        }
        val dialog = builder.create()
        // Not cancelable, so the dialog closes only through one of its buttons.
        dialog.setCancelable(false)
        btnDontShowAgain.setOnCheckedChangeListener(DontShowAgainListener(this, btnDontShowAgain))
        confirmButton.setOnClickListener(SettingsButtonListener(this, dialog)) // Set the button's listener
        cancelButton.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    fun showPasswordDialogForStartOrEndOfDay(activityName: String) {

        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val viewInflated =
            layoutInflater.inflate(R.layout.dialog_enter_password, null)
        val password = viewInflated.findViewById<EditText>(R.id.etPassword)
        val btnConfirm = viewInflated.findViewById<Button>(R.id.btnConfirm)
        val btnCancel = viewInflated.findViewById<Button>(R.id.btnCancel)
        builder.setView(viewInflated)

        val dialog = builder.create()


        btnConfirm
            .setOnClickListener(
                PasswordConfirmListener(
                    this,
                    activityName,
                    password,
                    dialog
                )
            )
        btnCancel.setOnClickListener { dialog.dismiss() }
        // show it
        dialog.show()

    }

    fun showSelectServiceUserForPasswordDialog(serviceUserArrayList: ArrayList<User>) {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val viewInflated =
            layoutInflater.inflate(R.layout.dialog_select_service_user_for_password, null)
        builder.setView(viewInflated)

        val listView = viewInflated.findViewById<ListView>(R.id.lvServiceUserListHasPassword)
        val txtMessage = viewInflated.findViewById<TextView>(R.id.tvSelectServiceUserForPasswordEntry)
        // "XXX" is replaced by the service label for the store, waiter and kitchen flavors, and by
        // the admin label for REPOS and BUPOS. Any other flavor gets an empty string.
        txtMessage.text =
            LoginActivity.getStringResources().getString(R.string.select_service_user_for_password)
                .replace("XXX", if (BuildConfig.FLAVOR == FlavorType.REPOS_PLAY_STORE.description || BuildConfig.FLAVOR == FlavorType.BUPOS_PLAY_STORE.description || BuildConfig.FLAVOR == FlavorType.WAITER.description || BuildConfig.FLAVOR == FlavorType.KITCHEN.description)
                    LoginActivity.getStringResources().getString(R.string.Service1)
                else if (BuildConfig.FLAVOR == FlavorType.REPOS.description || BuildConfig.FLAVOR == FlavorType.BUPOS.description)
                    LoginActivity.getStringResources().getString(R.string.Admin1) else "")

        val dialog = builder.create()

        // Entries are numbered from 1, for example "1- name". An empty user list gives an empty
        // list view.
        val itemlist = arrayOfNulls<String>(serviceUserArrayList.size)

        var i = 0
        for (user in serviceUserArrayList) {
            itemlist[i] = (i + 1).toString() + "- " + user.username
            i++
        }

        val adapter = ArrayAdapter(
            applicationContext, R.layout.my_textview_list_item, itemlist
        )
        listView.adapter = adapter

        // The listener receives the same list the labels were built from, so a clicked position
        // maps to the user at that index.
        listView.onItemClickListener =
            ServiceUserItemClickListener(
                this,
                serviceUserArrayList,
                dialog
            )


        dialog.show()
    }

    fun showStartOrEndOfDayOperations() {
        // Must run before reading the menu title below, or the choice between day start and day
        // end may be stale.
        checkDayEndState()

        // Day start is chosen when the menu item title equals the day-start text. This relies on
        // checkDayEndState having just refreshed that title.
        val islemDayStart = navigationView.menu.findItem(R.id.menu_dayend).title == LoginActivity.getStringResources().getString(
            R.string.menu_daystart)

        try {
            val masaList = tableService.tableList

            var isActiveAccount = false
            val orderList = orderService.orderList
            for (order in orderList) {
                // An open pocket order is one that is neither deleted nor completed and has no
                // payments. A null payment list counts as unpaid.
                if ((order.orderType == OrderType.POCKET_ORDER.code
                            && order.orderState != OrderState.DELETED.code
                            && (order.paymentList == null || order.paymentList.isEmpty()) &&
                            order.orderState != OrderState.ORDER_COMPLETED.code)
                ) {
                    isActiveAccount = true
                }
            }

            var isActiveTable = false
            for (table in masaList) {
                // Any table whose status is not EMPTY blocks the day start or day end.
                if (table.statusCode != MealTableStatusCode.EMPTY.code) {
                    isActiveTable = true
                }
            }


            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            if (isActiveTable || isActiveAccount
            ) {

                val viewInflated =
                    layoutInflater.inflate(R.layout.dialog_1button, null)
                builder.setView(viewInflated)
                val txtMessage = viewInflated.findViewById<TextView>(R.id.txtMessage)
                val confirmButton = viewInflated.findViewById<Button>(R.id.confirm_button)
                confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)

                val dialog: Dialog
                // When tables and pocket orders are both open, the table message wins.
                if (isActiveTable) {
                    txtMessage.text =
                        LoginActivity.getStringResources().getString(R.string.tablerorderalert1) + "\n" +
                                LoginActivity.getStringResources().getString(R.string.tablerorderalert2)

                } else {
                    txtMessage.text =
                        LoginActivity.getStringResources().getString(R.string.courierorderalert1) + "\n" +
                                LoginActivity.getStringResources().getString(R.string.tablerorderalert2)

                }
                dialog = builder.create()
                // Not cancelable, so the only way out is the confirm button and its listener.
                dialog.setCancelable(false)
                confirmButton.setOnClickListener(
                    TableAlertConfirmListener(
                        this,
                        3,
                        txtMessage,
                        dialog
                    )
                )
                dialog.show()


            } else {
                val viewInflated =
                    layoutInflater.inflate(R.layout.start_end_of_day, null)
                builder.setView(viewInflated)
                val txtMessage = viewInflated.findViewById<TextView>(R.id.txtMessage)

                val confirmButton = viewInflated.findViewById<Button>(R.id.confirm_button)
                val cancelButton = viewInflated.findViewById<Button>(R.id.cancel_button)


                confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
                cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
                txtMessage.text =
                    (if (islemDayStart) getString(R.string.BeginofDay) else getString(R.string.EndofDay)) + "  " +
                            getString(R.string.Cont_Text)
                val dialog = builder.create()
                confirmButton
                    .setOnClickListener(DayStartEndConfirmListener(this, islemDayStart, dialog))

                cancelButton
                    .setOnClickListener { dialog.dismiss() }
                dialog.show()

            }

        } catch (ex: Throwable) {
            val errorMessage = "showStartOfDayDialog error. " + Util.getErrorAndShowMsg(ex, this)
            log.error(errorMessage)
        }

        // Logged after the try/catch, so the event is sent even when the dialog is blocked or an
        // error occurred, and "state" is always true.
        val params = Bundle()
        params.putBoolean("state", true)
        FirebaseAnalytics.getInstance(applicationContext).logEvent("cashRegister_day_end", params)
    }



    companion object {

        /**
         * Static, so one timer is shared by every instance and survives recreation until onStop
         * cancels it.
         */
        var timer: Timer? = null

        val log = LoggerFactory.getLogger(ServiceUserActivity::class.java)
    }


}
