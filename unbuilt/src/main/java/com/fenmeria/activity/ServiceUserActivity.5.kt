package com.fenmeria.activity

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.preference.Preference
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
import com.fenmeria.dao.SystemStatusDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.TableModel
import com.fenmeria.model.User
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.CloudOperationServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.SystemStatusServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.Util
import com.reposkitchen.BuildConfig
import com.reposkitchen.R

import de.hdodenhof.circleimageview.CircleImageView

import es.dmoral.toasty.Toasty

import java.io.FileNotFoundException
import java.util.ArrayList
import java.util.Date
import java.util.Objects
import java.util.Timer
import java.util.TimerTask

import org.slf4j.LoggerFactory

open class ServiceUserActivity(
    ) : IdleStateCheckFragmentAppCompactActivity(), NavigationView.OnNavigationItemSelectedListener, CashRefreshObserver, WaiterActionObserver,
    CloudSyncActivityObserver, ChatObserver, CloudAdmonitionObserver,
    InternetConnectionObserver,
    NotificationWarnObserver,
    PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
            lateinit var imgAdmin : ImageView
            lateinit var imgCash : ImageView
            lateinit var cloudOperationService : CloudOperationService
            lateinit var settingsService : SettingsService
            lateinit var systemStatusService : SystemStatusServiceImpl
            lateinit var tableService :TableService
            lateinit var userService : UserService

            lateinit var navigationView : NavigationView
            lateinit var drawer : DrawerLayout
            lateinit var llcash:LinearLayout
    lateinit var lladmin:LinearLayout
    /**
     * This stays empty until a file is picked on a device below Q.
     */
    var backupDBPath = ""

    fun doStartOrEndOfDay(isStart: Boolean, progressDialog: Dialog?) {
        val cloudDataOperationRepository =
            CloudDataOperationRepository()
        if (!isStart) {
            /*SYSTEM STATUS UPDATE*/try {
                systemStatusService
                    .endOfDay(AppData.user.id, Constants.DataOperationAction.LOCALDB.action)
                val tableModelList: MutableList<TableModel?> = (tableService as TableServiceImpl).tableList
                for (tableModel in tableModelList) {
                    // Every table is reset to no order (-1) and EMPTY. A null entry in the list
                    // throws here and is handled by the error branch below.
                    tableModel!!.orderId = -1L
                    tableModel.statusCode = Constants.MealTableStatusCode.EMPTY.code
                    (tableService as TableServiceImpl).update(tableModel, Constants.DataOperationAction.INIT.action)
                }
                (settingsService as SettingsServiceImpl).insertOrUpdate("isDayEndOnMaster", "true")
                // The flag is read back from settings rather than set directly, so AppData mirrors
                // whatever value was actually stored.
                AppData.isDayEndOnMaster = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue(
                    "isDayEndOnMaster"))
                // The queued operation is created in WAITING state, and its result is passed on to
                // the cloud settings update.
                val isDayendOnMasterInsertedcCloudOperation =
                    (cloudOperationService as CloudOperationServiceImpl).insert(
                        CloudOperation(
                            -1L,
                            Constants.TableName.SETTINGS.description
                            , Constants.GlobalSettings.isDayEndOnMaster.code,
                            Constants.CloudOperationType.UPDATE.code,
                            Constants.CloudOperationState.WAITING.code,
                            Date(System.currentTimeMillis()),
                            System.currentTimeMillis()
                        )
                    )

                cloudDataOperationRepository.insertUpdateGlobalSettings(
                    Constants.GlobalSettingsName.isDayEndOnMaster.getName(),
                    AppData.isDayEndOnMaster.toString(), isDayendOnMasterInsertedcCloudOperation)
                log.info("local END_OF_DAY tamamlandı")
            } catch (e: Throwable) {
                log.error("local END_OF_DAY error. " + Util.getErrorAndShowMsg(e, this))
                // The toast is posted to the UI thread so it still shows when this method runs off
                // the main thread.
                runOnUiThread { Helper.showErrorToast(this, e) }
                if (progressDialog != null) progressDialog.dismiss()
                // A failed end of day returns before any polling starts, so the success toast
                // never appears. A failed start of day, by contrast, only prints the trace and
                // still reaches the polling below.
                return
            }
        } else {
            /*SYSTEM STATUS UPDATE*/try {
                (systemStatusService
                    .systemStatusDao as SystemStatusDaoImpl).startOfDay(AppData.user.id)
                (settingsService as SettingsServiceImpl).insertOrUpdate("isDayEndOnMaster", "false")
                AppData.isDayEndOnMaster = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue(
                    "isDayEndOnMaster"))
                val dayendONLocalCloudOperation =
                    (cloudOperationService as CloudOperationServiceImpl).insert(
                        CloudOperation(
                            -1L,
                            Constants.TableName.SETTINGS.description
                            , Constants.GlobalSettings.isDayEndOnMaster.code,
                            Constants.CloudOperationType.UPDATE.code,
                            Constants.CloudOperationState.WAITING.code,
                            Date(System.currentTimeMillis()),
                            System.currentTimeMillis()
                        )
                    )

                cloudDataOperationRepository.insertUpdateGlobalSettings(
                    Constants.GlobalSettingsName.isDayEndOnMaster.getName(),
                    AppData.isDayEndOnMaster.toString(), dayendONLocalCloudOperation)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // The handler is bound to the main looper because the TimerTask runs on the Timer's own
        // thread. The dialog, the dismissal and the toast therefore always run on the UI thread.
        val mHandler: Handler = @SuppressLint("HandlerLeak")
        object : Handler(Looper.getMainLooper()) {
            override fun dispatchMessage(msg: Message) {
                super.dispatchMessage(msg)
                // Only the end-of-day path asks whether to run a full sync. The yes/no answer does
                // not hold back the dismissal and toast below.
                if (!isStart) Helper.showYesOrNoDialog(
                    StateLayoutUtil.getContext(),
                    LoginActivity.getStringResources().getString(R.string.alreadySyncAdminQuestion)
                ) { result: Boolean? ->
                    if (result!!) {
                        doSync(Constants.DataOperationAction.HARD,
                            Constants.CloudOperationTransferType.CASHAPPINGFULL.code,
                            this@ServiceUserActivity)
                    }
                }
                if (progressDialog != null) progressDialog.dismiss()
                Toasty.success(
                    this@ServiceUserActivity,
                    if (isStart) LoginActivity.getStringResources().getString(R.string.develdystart) else LoginActivity.getStringResources().getString(R.string.develdyend),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        val timer = Timer()
        val delay = 0L
        // The queue is polled every 150 ms, starting at once because the delay is 0.
        val intevalPeriod = 1 * 150L
        // schedules the task to be run in an interval
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // The task polls until no cloud operation is left in WAITING state, which includes
                // the one just queued above. Only then does it post to the handler and cancel
                // itself, so the dialog and toast wait for the queue to drain.
                if ((cloudOperationService as CloudOperationServiceImpl).getNotFinishedCloudOperationList(Constants.CloudOperationState.WAITING.code).size == 0) {
                    val message: Message = Message.obtain()
                    message.target = mHandler
                    message.sendToTarget()
                    this.cancel()
                }
            }
        }, delay, intevalPeriod)
    }

    fun getServiceUserListHasPassword(): ArrayList<User?> {
        var serviceUserList: ArrayList<User?> = ArrayList()
        var serviceUserList1: ArrayList<User?> = ArrayList()
        // The flavor decides the role. Play Store, waiter and kitchen builds list SERVICE users,
        // REPOS and BUPOS list ADMIN users, and any other flavor gets an empty list.
        if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals(BuildConfig.FLAVOR_type)||Constants.FlavorType.BUPOS_PLAY_STORE.description.equals(BuildConfig.FLAVOR_type)||Constants.FlavorType.WAITER.description.equals(BuildConfig.FLAVOR_type)||Constants.FlavorType.KITCHEN.description.equals(BuildConfig.FLAVOR_type)) {
            serviceUserList1.addAll((userService as UserServiceImpl).getUserList(Constants.RoleCode.SERVICE.description))
        } else if (Constants.FlavorType.REPOS.description.equals(BuildConfig.FLAVOR_type)||Constants.FlavorType.BUPOS.description.equals(BuildConfig.FLAVOR_type)) {
            serviceUserList1.addAll((userService as UserServiceImpl).getUserList(Constants.RoleCode.ADMIN.description))
        }
        for (user in serviceUserList1) {
            // Users with a null or empty password are dropped. A null entry in the list throws.
            if (user!!.password != null && !user.password.equals("")) {
                serviceUserList.add(user)
            }
        }
        return serviceUserList
    }

    fun isMyForegroundServiceRunning(): Boolean {
        val manager =
            getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (OnlineSystemServiceForeground::class.java.name == service.service.className) {
                // The first running instance decides the result, and its foreground flag is
                // returned. If the service is not found, the result is false.
                return service.foreground
            }
        }
        return false
    }

    fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager =
            getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            // A match on the class name alone means the service is running, whether or not it is
            // in the foreground.
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For these request codes the result is forwarded to the fragment chosen by
        // mainfragmentPos: 21 goes to MealManagementFragment, 22 to MenuManagementFragment, and
        // anything else to RestauranFragment.
        if (requestCode == 609 || requestCode == 610 || requestCode == 201 || requestCode == 69
        ) {
            if (AppData.mainfragmentPos == 21) {
                onActivityRequestResult(requestCode, resultCode, data, "MealManagementFragment")
            } else if (AppData.mainfragmentPos == 22) {
                onActivityRequestResult(requestCode, resultCode, data, "MenuManagementFragment")
            } else {
                onActivityRequestResult(requestCode, resultCode, data, "RestauranFragment")
            }
        }
        // Registered observers are notified only on RESULT_OK.
        if (requestCode == 32459 && resultCode == RESULT_OK) {
            for (observer in AppData.mServiceActivityResultObserver) {
                observer.onDataChanged()
            }
        }

        //dev db backup
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null && data!!.getData() != null) {
                if (data!!.getData()!!.getPath() != null) {
                    var path = data!!.getData()!!.getPath()
                    Objects.requireNonNull(path)
                    val srcFileUri = data!!.getData()
                    log.info("Path_from_App -> $path")
                    // From Q onwards the picked file is restored straight away through a read-only
                    // descriptor. Below Q only its path is kept, in backupDBPath.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            val file = srcFileUri?.let { getFile(this, it) }
                            if (file != null) {
                                log.info("Path_from_File -> " + file.getPath())
                            }
                            val pfd =
                                contentResolver.openFileDescriptor(srcFileUri!!, "r")
                            if (pfd != null && file != null) {
                                restoreDatabase(pfd, this, file)
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    } else {
                        val file = srcFileUri?.let { getFile(this, it) }
                        if (file != null) {
                            log.info("Path_from_File -> " + file.getPath())
                            backupDBPath = file.getPath()
                        }
                    }
                }
            }
        }
    }

    public override fun onBackPressed() {
        log.info("onBackPressed")
        val mi = ActivityManager.MemoryInfo()
        val activityManager =
            getSystemService(ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        // Shifting right by 20 converts bytes to MiB, e.g. 3221225472 >> 20 = 3072.
        log.info("Bellek Durumu " + mi.availMem.shr(20).toDouble())
        log.info("Wifiname" + getWifiName(this))
        if (AppData.isImmerseModeEnable) GuiUtil.enableImmerseMode(findViewById<View>(android.R.id.content).rootView)
        if (AppData.fragmentPos == 1000) {
            val currentFragment: Fragment? =
                supportFragmentManager.findFragmentById(R.id.frame_container)
            if (currentFragment is IOnBackPressed) {
                // A fragment that returns false has consumed the back press, so the activity does
                // nothing more. Returning true lets the normal back handling run.
                if (!(currentFragment as IOnBackPressed).onBackPressed()) return
            }
            super.onBackPressed()
            return
        }
        if (AppData.fragmentPos == 32) {
            displayView(29)
            return
        }
        if (AppData.fragmentPos == 31) {
            displayView(30)
            return
        }
        if (AppData.fragmentPos == 8 || AppData.fragmentPos == 1001) {
            // While the cart holds items, leaving these screens first asks for confirmation
            // through a dialog.
            if (AppData.ORDER_CART_ITEM_LIST.size > 0) {
                dialogChangeFragment()
                return
            }
        }
        if (AppData.fragmentPos == 1002) {
            if (AppData.ORDER_CART_ITEM_LIST.size > 0) {
                dialogChangeFragment()
                return
            }
        }
        if (AppData.fragmentPos == 1003) {
            if (AppData.ORDER_CART_ITEM_LIST.size > 0) {
                dialogChangeFragment()
                return
            }
        }
        if (AppData.fragmentPos == 19) { displayView(9);return;}
        // This goes through llcash's listener, which forwards the click to imgCash, and that
        // toggles which header panel is visible. It throws if manageHeader has not yet initialised
        // llcash.
        llcash.performClick()
        // The cashier-side mapping applies when defaultMenu is 0. Any other value uses the
        // admin-side mapping below.
        if (AppData.defaultMenu == 0) {
            if (AppData.fragmentPos == 8) {
                if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START)
                displayView(8)
            } else if (AppData.fragmentPos == 1001) {
                displayView(11)
            } else if (AppData.fragmentPos == 1002) {
                displayView(17)
            } else if (AppData.fragmentPos == 1003) {
                displayView(0)
            } else {
                drawer.openDrawer(GravityCompat.START)
                // The drawer is opened first and the header click is delayed by 500 ms.
                Handler().postDelayed({ imgCash.performClick() }, 500)
            }
            return
        }
        if (AppData.fragmentPos == 11) {
            if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START)
            displayView(11)
        } else if (AppData.fragmentPos == 1001) {
            displayView(11)
        } else if (AppData.fragmentPos == 1002) {
            displayView(17)
        } else if (AppData.fragmentPos == 1003) {
            displayView(0)
        } else {
            drawer.openDrawer(GravityCompat.START)
            Handler().postDelayed({ imgAdmin.performClick() }, 500)
        }
        return
    }

    fun manageHeader() {
        val startTime = System.currentTimeMillis()
        logger.method("manageHeader", "start")

        val view = navigationView.getHeaderView(0)
        val txtPremium = view.findViewById<TextView>(R.id.txtpremium)
        val llpremium = view.findViewById<LinearLayout>(R.id.llpremium)
        val imgProfile = view.findViewById<CircleImageView>(R.id.imgProfile)
        val txtName = view.findViewById<TextView>(R.id.txtName)
        val txtMail = view.findViewById<TextView>(R.id.txtMail)
        val txtpremiumInfo = view.findViewById<TextView>(R.id.txtpremiumInfo)
        val imgProfilePremium = view.findViewById<CircleImageView>(R.id.imgProfilePremium)
        val lluser = view.findViewById<RelativeLayout>(R.id.lluser)
        // These four fields are lateinit. onBackPressed uses llcash, imgCash and imgAdmin, so this
        // method must run before any back press.
        llcash = view.findViewById(R.id.llcash)
        lladmin = view.findViewById(R.id.lladmin)
        imgCash = view.findViewById(R.id.imgCash)
        imgAdmin = view.findViewById(R.id.imgAdmin)
        // Each row forwards its click to its image, so both entry points share a single toggle.
        llcash.setOnClickListener {
            imgCash.performClick()
        }
        imgCash.setOnClickListener {
            if (imgCash.visibility == View.VISIBLE) {
                llcash.visibility = View.GONE
                lladmin.visibility = View.VISIBLE
            } else {
                llcash.visibility = View.VISIBLE
                lladmin.visibility = View.GONE
            }
        }
        lladmin.setOnClickListener {
            imgAdmin.performClick()
        }
        imgAdmin.setOnClickListener {
            if (imgAdmin.visibility == View.VISIBLE) {
                llcash.visibility = View.VISIBLE
                lladmin.visibility = View.GONE
            } else {
                llcash.visibility = View.GONE
                lladmin.visibility = View.VISIBLE
            }
        }
        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) {
            // With a photo URL, both profile images load the photo. Without one, only imgProfile
            // gets the default icon.
            if(firebaseAuth.currentUser!!.photoUrl!=null){
                Glide.with(this).load(firebaseAuth.currentUser!!.photoUrl.toString()).into(
                    imgProfile
                )
                Glide.with(this).load(firebaseAuth.currentUser!!.photoUrl.toString()).into(
                    imgProfilePremium
                )
            }else{
                imgProfile.setImageResource(R.drawable.ic_admin)
            }
            lluser.setOnClickListener {
            }
            val user = (userService as UserServiceImpl).getUser(AppData.user.id)
            if (user != null) {
                txtName.setText(user.username)
                if (AppData.isDevUser) txtMail.setText(user.role + "\n" + "(DEV MODE)") else txtMail.setText(
                    user.role
                )
            }
        } else {
            // Without a signed-in Firebase user, the user row is hidden and no profile data is
            // loaded.
            lluser.setVisibility(View.GONE)
        }
        // The upgrade prompt appears only when the setting is exactly "false". A missing setting,
        // or any other value, takes the subscribed branch.
        if ((settingsService as SettingsServiceImpl).getValue("SUBSCRIBERS_PLAYSTORE") != null && (settingsService as SettingsServiceImpl).getValue(
                        "SUBSCRIBERS_PLAYSTORE"
                    ).equals("false")) {
            if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals(BuildConfig.FLAVOR_type)) {
                try {
                    imgProfilePremium.visibility = View.GONE
                    txtpremiumInfo.visibility = View.GONE
                    txtPremium.visibility = View.VISIBLE
                    // The "XXX" placeholder in the string resource is replaced with
                    // AppData.starterPrice.
                    txtPremium.setText(
                            LoginActivity.getStringResources()
                                    .getString(R.string.gotoPremiumReposwithPrice).replace("XXX", AppData.starterPrice)
                    )
                } catch (e: Throwable) {
                    log.error("ServiceUserActivity -> " + "OnCreateWithIdleState() -> " + "ERROR(3)!! -> " + e.message,
                            e)
                }
            } else if (Constants.FlavorType.REPOS.description.equals(BuildConfig.FLAVOR_type) ||
                    Constants.FlavorType.BUPOS.description.equals(BuildConfig.FLAVOR_type)) {
                llpremium.visibility = View.GONE
            } else {
                try {
                    imgProfilePremium.visibility = View.GONE
                    txtpremiumInfo.visibility = View.GONE
                    txtPremium.visibility = View.VISIBLE
                    txtPremium.setText(
                            LoginActivity.getStringResources()
                                    .getString(R.string.gotoPremiumMaerketposwithPrice).replace("XXX", AppData.starterPrice)
                    )
                } catch (e: Throwable) {
                    log.error("ServiceUserActivity -> " + "OnCreateWithIdleState() -> " + "ERROR(4)!! -> " + e.message,
                            e)
                }
            }
        } else {
            llpremium.visibility = View.GONE
            imgProfilePremium.visibility = View.VISIBLE
            txtpremiumInfo.visibility = View.GONE
            lluser.visibility = View.VISIBLE
            txtpremiumInfo.visibility = View.VISIBLE
        }
        llpremium.setOnClickListener {
        }
        log.info("jordan manageHeader" + (System.currentTimeMillis() - startTime) + "ms")

    }

    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat?, pref: Preference?): Boolean {
        val fragmentFactory = supportFragmentManager.fragmentFactory
        // A preference that names no fragment returns false, leaving default handling in place. A
        // null preference throws.
        if (pref!!.fragment != null) {
            val mainFragment = fragmentFactory.instantiate(classLoader, pref.fragment!!)
            // The fragment is created by class name and added to the back stack, so back returns
            // to the preference screen.
            supportFragmentManager.beginTransaction().replace(R.id.frame_container, mainFragment)
                    .addToBackStack(null).commit()
            return true
        }
        return false
    }

    /**
     * Updating the result in to fragments
     */
    fun onActivityRequestResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?,
            fragmentName: String?
    ) {
        try {
            val fm = supportFragmentManager
            val fragmentStore = fm.mFragmentStore
            if (fragmentStore.fragments.size > 0) {
                var i = 0
                while (i < fragmentStore.fragments.size) {
                    val mainfragment = fragmentStore.fragments[i] as Fragment?
                    if (mainfragment != null) {
                        // The simple class name is compared case-insensitively, and every matching
                        // fragment receives the result. Any exception is printed and swallowed.
                        if (mainfragment.javaClass.simpleName.equals(fragmentName, ignoreCase = true)) {
                            mainfragment.onActivityResult(requestCode, resultCode, data)
                        }
                    }
                    i++
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * log is used for plain messages, and logger for method start markers.
     */
    companion object {
        @JvmField
        val log = LoggerFactory.getLogger(ServiceUserActivity::class.java)
        @JvmField
        val logger = LoggerUtil(ServiceUserActivity::class.java)
    }
}
