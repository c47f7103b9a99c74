package com.fenmeria.activity

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceFragmentCompat

import com.bumptech.glide.Glide
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.cashObserver.CashRefreshObserver
import com.fenmeria.cashObserver.ChatObserver
import com.fenmeria.cashObserver.CloudAdmonitionObserver
import com.fenmeria.cashObserver.CloudSyncActivityObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.NotificationWarnObserver
import com.fenmeria.cashObserver.WaiterActionObserver
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SystemStatusServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.Util
import com.reposkitchen.BuildConfig
import com.reposkitchen.R

import de.hdodenhof.circleimageview.CircleImageView
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Cashier screen hosting a navigation drawer; back navigation is driven by the shared
 * AppData.fragmentPos value, and header content depends on the Firebase sign-in and subscription
 * settings.
 */
class CashierUserActivity : IdleStateCheckFragmentAppCompactActivity(), NavigationView.OnNavigationItemSelectedListener, WaiterActionObserver, CashRefreshObserver, CloudSyncActivityObserver, ChatObserver, CloudAdmonitionObserver, NotificationWarnObserver, InternetConnectionObserver, PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    lateinit var drawer: DrawerLayout
    lateinit var navigationView: NavigationView
    lateinit var txtpremium: TextView
    lateinit var llpremium: LinearLayout
    lateinit var userService: UserService
    lateinit var cashierMenu: Menu
    lateinit var settingsService: SettingsService
    lateinit var tableService: TableService
    lateinit var systemStatusService: SystemStatusServiceImpl
    lateinit var cloudOperationService: CloudOperationService

    companion object {

        @JvmField
        val log: Logger = LoggerFactory.getLogger(CashierUserActivity::class.java)
    }

    /**
     * isStartDayEnd true starts the business day, false ends it. In both paths the local setting
     * is written first, then a WAITING cloud operation is queued and its id is passed to the cloud
     * push, so the pushed value always matches what was stored locally.
     */
    fun doStartOrEndOfDay(isStartDayEnd: Boolean, progressDialog: Dialog?) {
        val cloudDataOperationRepository = CloudDataOperationRepository()
        if (!isStartDayEnd) {
            try {
                systemStatusService.endOfDay(AppData.user.id, Constants.DataOperationAction.LOCALDB.action)
                for (tableModel in tableService.tableList) {
                    // Every table is cleared at end of day: -1 as order id and EMPTY status, saved
                    // with the INIT action.
                    tableModel.setOrderId(-1L)
                    tableModel.setStatusCode(Constants.MealTableStatusCode.EMPTY.code)
                    tableService.update(tableModel, Constants.DataOperationAction.INIT.action)
                }
                settingsService.insertOrUpdate("isDayEndOnMaster", "true")
                // The flag is re-read from settings rather than set directly, so AppData holds
                // exactly what was persisted.
                AppData.isDayEndOnMaster = java.lang.Boolean.parseBoolean(settingsService.getValue("isDayEndOnMaster"))

                val cloudOperation = CloudOperation(-1L, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.isDayEndOnMaster.code, Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                val id = cloudOperationService.insert(cloudOperation)
                cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.isDayEndOnMaster.getName(), java.lang.Boolean.toString(AppData.isDayEndOnMaster), id)
                log.info("local END_OF_DAY tamamlandı")
            } catch (e: Throwable) {
                log.error("local END_OF_DAY error. " + Util.getErrorAndShowMsg(e, this))
                runOnUiThread {
                    Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
                }
                progressDialog?.dismiss()
                return
            }
        } else {
            try {
                val cloudOperationId = -1L

                systemStatusService.systemStatusDao.startOfDay(AppData.user.id)
                settingsService.insertOrUpdate("isDayEndOnMaster", "false")
                AppData.isDayEndOnMaster = java.lang.Boolean.parseBoolean(settingsService.getValue("isDayEndOnMaster"))

                val cloudOperation = CloudOperation(cloudOperationId, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.isDayEndOnMaster.code, Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                val id = cloudOperationService.insert(cloudOperation)
                cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.isDayEndOnMaster.getName(), java.lang.Boolean.toString(AppData.isDayEndOnMaster), id)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        // Closes the progress dialog on the main thread once the day change is done
        val dayHandler = @SuppressLint("HandlerLeak")
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {

                // Each branch acts only while the dialog is still showing; if it is null or
                // already dismissed, no navigation or finish happens.
                if (!isStartDayEnd) {
                    when (msg.what) {
                        0 -> {
                            if (progressDialog != null && progressDialog.isShowing) {
                                try {
                                    progressDialog.dismiss()
                                    // A positive count is reset to 0 and LoginActivity is brought
                                    // back to the front; otherwise fragmentPos is set to 101 and
                                    // this activity finishes.
                                    if (AppData.isTableWithoutSavedOrder > 0) {
                                        AppData.isTableWithoutSavedOrder = 0
                                        val intent = Intent(this@CashierUserActivity, LoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                        startActivity(intent)
                                    } else {
                                        AppData.fragmentPos = 101
                                        finish()
                                    }

                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }

                            }
                        }

                        1 -> {
                            if (progressDialog != null && progressDialog.isShowing) {
                                try {
                                    progressDialog.dismiss()
                                    finish()
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }

                            }
                        }
                    }
                } else {
                    when (msg.what) {
                        0 -> {
                            if (progressDialog != null && progressDialog.isShowing) {
                                try {
                                    progressDialog.dismiss()
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }

                            }
                        }

                        1 -> {
                            if (progressDialog != null && progressDialog.isShowing) {
                                try {
                                    progressDialog.dismiss()
                                    finish()
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }

                            }
                        }
                    }
                }

            }
        }

        // Fires immediately and cancels itself in its first run, so message 0 is sent exactly
        // once; the 150 ms period never causes a repeat.
        Timer().scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                dayHandler.sendEmptyMessage(0)
                cancel()
            }
        }, 0L, 150L)
    }


    /**
     * Returns the foreground flag of the first running OnlineSystemServiceForeground entry, and
     * false when it is not running at all.
     */
    fun isMyForegroundServiceRunning(): Boolean {

        val manager : ActivityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE keeps the returned service list from being cut short before the match
        // is found.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (OnlineSystemServiceForeground::class.java.getName()== service.service.getClassName()) {
                return service.foreground;
            }
        }
        return false;
    }

    fun isMyServiceRunning(serviceClass : Class<*>): Boolean {
        val manager : ActivityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name, so any running instance of serviceClass
            // counts.
            if (serviceClass.getName() == service.service.getClassName()) {
                return true
            }
        }
        return false
    }

    fun manageHeader() {
        val s = System.currentTimeMillis()
        var headerView : View? = null
        // Header views are looked up in the first (index 0) navigation header.
        headerView = navigationView.getHeaderView(0)
        var imgProfile : CircleImageView? = null
        imgProfile = headerView.findViewById<CircleImageView>(R.id.imgProfile)
        var imgProfilePremium : CircleImageView? = null
        imgProfilePremium = headerView.findViewById<CircleImageView>(R.id.imgProfilePremium)

        var txtName : TextView? = null
        txtName = headerView.findViewById<TextView>(R.id.txtName)
        var txtMail : TextView? = null
        txtMail = headerView.findViewById<TextView>(R.id.txtMail)
        var txtpremiumInfo : TextView? = null
        txtpremiumInfo = headerView.findViewById<TextView>(R.id.txtpremiumInfo)


        var lluser : RelativeLayout? = null

        lluser = headerView.findViewById<RelativeLayout>(R.id.lluser)

        llpremium = headerView.findViewById<LinearLayout>(R.id.llpremium)
        txtpremium = headerView.findViewById<TextView>(R.id.txtpremium)

        val firebaseAuth = FirebaseAuth.getInstance()


        if (firebaseAuth.currentUser != null) {

            if (firebaseAuth.currentUser!!.photoUrl != null) {
                // The photo goes into both avatars; without a photo only imgProfile gets the
                // placeholder.
                Glide.with(this).load(firebaseAuth.currentUser!!.photoUrl!!.toString()).into(imgProfile)
                Glide.with(this).load(firebaseAuth.currentUser!!.photoUrl!!.toString()).into(imgProfilePremium)
            } else {
                imgProfile.setImageResource(R.drawable.no_photo)

            }

            lluser.setOnClickListener {
                startActivity(Intent(this, UserActivity::class.java))
            }


            val user = userService.getUser(AppData.user!!.id)

            txtName.text = user.username
            if (AppData.isDevUser) {
                txtMail.text = user.role + "\n" + "(DEV MODE)"

            } else
                txtMail.text = user.role


        } else {
            // No Firebase user means no profile row and no link to UserActivity.
            lluser.visibility = View.GONE
        }

        // Only the exact string "false" shows the premium offer; a missing or any other value
        // takes the else branch.
        if (settingsService.getValue("SUBSCRIBERS_PLAYSTORE") != null && settingsService.getValue("SUBSCRIBERS_PLAYSTORE") == "false") {


            // The offer text depends on the flavor: Play Store and other flavors use different
            // strings with "XXX" replaced by AppData.starterPrice, while REPOS and BUPOS hide the
            // offer.
            if (BuildConfig.FLAVOR == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                try {

                    imgProfilePremium.visibility = (View.GONE)
                    txtpremiumInfo.visibility = (View.GONE)
                    txtpremium.visibility = View.VISIBLE
                    txtpremium.text = (LoginActivity.getStringResources().getString(R.string.gotoPremiumReposwithPrice).replace("XXX", AppData.starterPrice))
                } catch (e: Throwable) {
                    log.error("CashierUserActivity -> OnCreateWithIdleState() -> ERROR(3)!! -> " + e.message)

                }

            } else if (BuildConfig.FLAVOR == Constants.FlavorType.REPOS.description || BuildConfig.FLAVOR == Constants.FlavorType.BUPOS.description) {
                llpremium.visibility = (View.GONE)
            } else {
                try {
                    imgProfilePremium.visibility = (View.GONE)
                    txtpremiumInfo.visibility = (View.GONE)
                    txtpremium.visibility = View.VISIBLE
                    txtpremium.text = (LoginActivity.getStringResources().getString(R.string.gotoPremiumMaerketposwithPrice).replace("XXX", AppData.starterPrice))
                } catch (e: Throwable) {
                    log.error("CashierUserActivity -> OnCreateWithIdleState() -> ERROR(4)!! -> " + e.message)

                }

            }


        } else {
            // This runs after the sign-in check, so it makes lluser visible again even when no
            // Firebase user exists.
            llpremium.visibility = (View.GONE)
            imgProfilePremium.visibility = (View.VISIBLE)
            txtpremiumInfo.visibility = (View.VISIBLE)
            lluser.visibility = (View.VISIBLE)
        }
        llpremium.setOnClickListener {
            startActivity(Intent(this, SubscriptionActivity::class.java))
        }
        log.info("jdoe manageHeader" + (System.currentTimeMillis() - s) + "ms")


    }

    override fun onBackPressed() {

        val activityManager = this.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        // Shifting by 20 turns bytes into MiB, for example 2147483648 bytes becomes 2048.
        val freeMemory = memoryInfo.availMem shr 20
        val k = "Bellek Durumu " + freeMemory.toDouble()
        log.info(k)

        log.info("Wifiname" + getWifiName(this))

        if (AppData.isImmerseModeEnable) {
            GuiUtil.enableImmerseMode(this.findViewById<View>(android.R.id.content).rootView)
        }

        // 1000 hands Back to the current fragment; every other value is mapped to a screen through
        // displayView.
        if (AppData.fragmentPos != 1000) {
            // 31 goes to view 2 and 19 goes to view 9, with no prompt.
            if (AppData.fragmentPos == 31) {

                displayView(2)

            } else if ((AppData.fragmentPos == 8 || AppData.fragmentPos == 1001) && AppData.ORDER_CART_ITEM_LIST.size > 0) {
                val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                val inflater = this.layoutInflater
                val dialogView = inflater.inflate(R.layout.dialog_2button, null)
                dialogBuilder.setView(dialogView)

                val message = dialogView.findViewById<View>(R.id.txtMessage) as TextView
                val confirmButton = dialogView.findViewById<View>(R.id.confirm_button) as Button
                val cancelButton = dialogView.findViewById<View>(R.id.cancel_button) as Button
                confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
                cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
                message.text = LoginActivity.getStringResources().getString(R.string.Alert_Cancel_Message)
                val alertDialog = dialogBuilder.create()
                confirmButton.setOnClickListener {
                    alertDialog.dismiss()
                    AppData.ORDER_CART_ITEM_LIST.clear()
                    displayView(11)
                }
                cancelButton.setOnClickListener { alertDialog.dismiss() }
                alertDialog.show()
            } else if (AppData.fragmentPos == 1002) {
                if (AppData.ORDER_CART_ITEM_LIST.size > 0) {
                    val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    val inflater = this.layoutInflater
                    val dialogView = inflater.inflate(R.layout.dialog_2button, null)
                    dialogBuilder.setView(dialogView)

                    val message = dialogView.findViewById<View>(R.id.txtMessage) as TextView
                    val confirmButton = dialogView.findViewById<View>(R.id.confirm_button) as Button
                    val cancelButton = dialogView.findViewById<View>(R.id.cancel_button) as Button
                    confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
                    cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
                    message.text = LoginActivity.getStringResources().getString(R.string.Alert_Cancel_Message)
                    val alertDialog = dialogBuilder.create()
                    confirmButton.setOnClickListener {
                        alertDialog.dismiss()
                        AppData.ORDER_CART_ITEM_LIST.clear()
                        displayView(17)
                    }
                    cancelButton.setOnClickListener { alertDialog.dismiss() }
                    alertDialog.show()


                } else {
                    displayView(17)


                }


            } else if (AppData.fragmentPos == 1003) {
                if (AppData.ORDER_CART_ITEM_LIST.size > 0) {
                    val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    val inflater = this.layoutInflater
                    val dialogView = inflater.inflate(R.layout.dialog_2button, null)
                    dialogBuilder.setView(dialogView)

                    val message = dialogView.findViewById<View>(R.id.txtMessage) as TextView
                    val confirmButton = dialogView.findViewById<View>(R.id.confirm_button) as Button
                    val cancelButton = dialogView.findViewById<View>(R.id.cancel_button) as Button
                    confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
                    cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
                    message.text = LoginActivity.getStringResources().getString(R.string.Alert_Cancel_Message)
                    val alertDialog = dialogBuilder.create()
                    confirmButton.setOnClickListener {
                        alertDialog.dismiss()
                        AppData.ORDER_CART_ITEM_LIST.clear()
                        displayView(0)
                    }
                    cancelButton.setOnClickListener { alertDialog.dismiss() }

                    alertDialog.show()


                } else {
                    displayView(0)


                }


            } else if (AppData.fragmentPos == 19) {
                displayView(9)
            } else {
                // Reached with an empty cart for 1001, or for any position without its own branch.
                // The drawer is opened, then the default menu (0 when defaultMenu is 0) is shown
                // after 500 ms.
                if (AppData.defaultMenu == 0) {
                    if (AppData.fragmentPos == 1001) {
                        displayView(11)
                    } else if (AppData.fragmentPos == 1002) {
                        displayView(17)
                    } else if (AppData.fragmentPos == 1003) {
                        displayView(0)
                    } else {
                        drawer.open()
                        val handler = Handler()
                        handler.postDelayed({ displayView(0) }, 500)
                    }
                } else {
                    if (AppData.fragmentPos == 1001) {
                        displayView(11)
                    } else if (AppData.fragmentPos == 1002) {
                        displayView(17)
                    } else if (AppData.fragmentPos == 1003) {
                        displayView(0)
                    } else {
                        drawer.open()
                        val handler = Handler()
                        handler.postDelayed({ displayView(AppData.defaultMenu) }, 500)
                    }
                }

            }
        } else {
            var fragment: Fragment? = null
            fragment = this.supportFragmentManager.findFragmentById(R.id.frame_container)
            // The fragment returns true to allow the default Back handling; false consumes the
            // event.
            if (fragment is IOnBackPressed) {
                if ((fragment as IOnBackPressed).onBackPressed()) {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        }


        // Runs after every path, so an open drawer is closed even after a dialog is shown.
        if (drawer.isOpen) {
            drawer.close()
        }
    }

    /**
     * The chat action is shown only while there are unread messages.
     */
    override fun onChatStateChange(mesageSize : Int) {
        log.info("CashierUserActivity -> onChatStateChange,  messageSize ->  $mesageSize")

        try {
            val firstItemMenuItem = cashierMenu.findItem(R.id.main_menu_action_item_chat)

            if(AppData.notReadMessageList.size>0){
                firstItemMenuItem.isVisible = true

                firstItemMenuItem.setIcon(R.drawable.chat_empty_white_big_notification)
                if( settingsService.getValue("dontShowNotificationDialog")!=null && settingsService.getValue("showNotificationDialogShow")!="YES"){
                    // The notification warning appears at most once every 900000 ms (15 minutes),
                    // and only while notifications are not allowed. The timestamp is set before
                    // the dialog is shown.
                    if (!checkIsNotificationAllowd() &&  System.currentTimeMillis() - AppData.isNotificationAllowdDialogTimer >900000) {


                        AppData.isNotificationAllowdDialogTimer = System.currentTimeMillis()
                        showNotificationWarningDialog(Constants.NotificationWarnAction.CHAT_NOTIFICATION.description)


                    }
                }
                else{
                    if (!checkIsNotificationAllowd() &&  System.currentTimeMillis() - AppData.isNotificationAllowdDialogTimer >900000) {


                        AppData.isNotificationAllowdDialogTimer = System.currentTimeMillis()
                        showNotificationWarningDialog(Constants.NotificationWarnAction.CHAT_NOTIFICATION.description)


                    }
                }
            }else{
                firstItemMenuItem.isVisible = false
            }
        }catch (e :Exception){
            log.error("CashierUserActivity -> onChatStateChange,  MenuItem oluşturulmadı  -> " + e.message)
        }
    }


}
