package com.fenmeria.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.ListPreference
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.fenmeria.activity.login.LoginInteractor
import com.fenmeria.activity.login.LoginPresenter
import com.fenmeria.cloud.CreateAccountActivity
import com.fenmeria.cloud.LoginRemoteUser
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.User
import com.fenmeria.services.PaymentServiceImpl
import com.fenmeria.services.PreferenceServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.UserService
import com.fenmeria.util.SharedSuccessListener
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.DialogButtonClickListener
import com.fenmeria.util.SecurityUtil
import com.fenmeria.util.UserManager
import com.reposkitchen.R

import java.net.NetworkInterface
import java.util.Collections

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Local staff login: a user is picked or typed, the password is checked against the stored hash,
 * and the screen of the user's role opens. A user saved with "remember me" is logged in without
 * the form until "change user" or "quit" clears the flag.
 */
class LoginActivity : AppCompatActivity() {

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(LoginActivity::class.java)

        @JvmField
        val logger: LoggerUtil = LoggerUtil(LoginActivity::class.java)

        lateinit var mInstance: LoginActivity

        /**
         * The application's resources, set by MainApplication before any screen starts, so the
         * splash screen can read texts before a LoginActivity exists.
         */
        @JvmStatic
        fun getStringResources(): Resources = AppData.appResources ?: MainApplication.appContext.resources

        @get:JvmName("stringResourcesValue")
        val stringResources: Resources
            get() = getStringResources()

        @get:JvmName("StringResourcesValue")
        val StringResources: Resources
            get() = getStringResources()

        @JvmStatic
        fun getAppContext(): Context = MainApplication.appContext

        @JvmStatic
        fun getAdminThis(): Any = mInstance

        @JvmStatic
        fun showCustomToast(message: String?, activity: Activity?) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }

        /** Shows the chosen option's text as the list preference's summary. */
        @JvmStatic
        fun setListPreferenceData(listPreference: ListPreference, resId: Int) {
            listPreference.summary = getStringResources().getString(resId)
        }

        /** The Wi-Fi interface's hardware address as "AA:BB:...", or "" when it has none. */
        @JvmStatic
        fun getMacAddr(): String {
            try {
                for (networkInterface in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (!networkInterface.name.equals("wlan0", ignoreCase = true)) continue
                    val macBytes = networkInterface.hardwareAddress ?: return ""
                    val sb = StringBuilder()
                    for (b in macBytes) {
                        sb.append(String.format("%02X:", b))
                    }
                    if (sb.isNotEmpty()) sb.deleteCharAt(sb.length - 1)
                    return sb.toString()
                }
            } catch (e: Exception) {
                log.error("getMacAddr error. " + e.message)
            }
            return "02:00:00:00:00:00"
        }

        @JvmStatic
        fun openLinkInBrowser(url: String, context: Context?) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            try {
                context?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.e("UrlHelper", "No browser found to open the URL: " + url, e)
            }
        }
    }

    lateinit var settingsService: SettingsService
    lateinit var userService: UserService
    lateinit var paymentService: PaymentServiceImpl
    lateinit var appUpdateManager: AppUpdateManager
    val installStateUpdatedListener = LoginActivityInstallStateListener(this)

    @JvmField
    val loginPresenter = LoginPresenter(LoginInteractor())

    lateinit var imgrepos: View
    lateinit var carouselPicker: ViewPager
    lateinit var editText_username: EditText
    lateinit var editText_password: EditText
    lateinit var llPassword1: LinearLayout
    lateinit var cbShowPassword: CheckBox
    lateinit var cbRememberMe: CheckBox
    lateinit var btnLogin: Button
    lateinit var btnCreateAccount: Button
    lateinit var btnRemoteUser: Button

    var arrangedUserList: MutableList<User> = ArrayList()
    var selectedUserName: String? = null
    var selectedUserCode = 0

    // Problem report by mail or chat (ReportProblemThread and LoginActivityHandler)
    lateinit var progressDialog: ProgressDialog
    var mailIntent: Intent? = null
    var reportWithChat = false
    var sorunOneriMsg = ""
    val handler = LoginActivityHandler(this)

    // Licence, purchase and debt alerts sent as "broadcastMsg" by the payment checks
    val mMessageReceiver = AppReceiver(this, 0)

    val administrator: FirebaseAnalytics
        get() = FirebaseAnalytics.getInstance(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mInstance = this
        inject()
        setContentView(R.layout.activity_login)

        imgrepos = findViewById(R.id.imgrepos)
        carouselPicker = findViewById(R.id.carouselPicker)
        editText_username = findViewById(R.id.editText_username)
        editText_password = findViewById(R.id.editText_password)
        llPassword1 = findViewById(R.id.llPassword1)
        cbShowPassword = findViewById(R.id.cbShowPassword)
        cbRememberMe = findViewById(R.id.cbRememberMe)
        btnLogin = findViewById(R.id.btnLogin)
        btnCreateAccount = findViewById(R.id.btnCreateAccount)
        btnRemoteUser = findViewById(R.id.btnRemoteUser)

        editText_username.hint = getStringResources().getString(R.string.username)
        editText_password.hint = getStringResources().getString(R.string.password)
        cbShowPassword.text = getStringResources().getString(R.string.show_password)
        cbRememberMe.text = getStringResources().getString(R.string.remember_me)
        btnLogin.text = getStringResources().getString(R.string.login)
        btnCreateAccount.text = getStringResources().getString(R.string.createNewAccountButton)
        btnRemoteUser.text = getStringResources().getString(R.string.login_clouduser11)

        cbShowPassword.setOnCheckedChangeListener(LoginActivityCheckedChangeListener(this, 0))
        btnLogin.setOnClickListener { login() }
        // The cloud screens come back here when they finish or are left.
        btnCreateAccount.setOnClickListener { startActivity(Intent(this, CreateAccountActivity::class.java)) }
        btnRemoteUser.setOnClickListener { startActivity(Intent(this, LoginRemoteUser::class.java)) }
        findViewById<View>(R.id.txtReportProblem).setOnClickListener { reportProblem() }

        (loginPresenter.cache as LoginInteractor).initDefaultSettings(this)

        arrangedUserList = ArrayList(userService.getUserList())
        carouselPicker.adapter = UserPagerAdapter()
        carouselPicker.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val user = arrangedUserList[position]
                changeUser(user.roleCode, user.username)
            }
        })

        // A user who chose "remember me" last time goes straight to the role screen.
        val lastUsername = settingsService.getValue("LAST_USERNAME")
        if (lastUsername != null) {
            val rememberedUser = userService.getUser(lastUsername)
            if (rememberedUser != null
                && PreferenceServiceImpl().get(this, "remember_" + lastUsername) == "true"
            ) {
                log.info("Auto login -> $lastUsername")
                openUserScreen(rememberedUser)
                return
            }
            editText_username.setText(lastUsername)
        }

        controlUpdateManager()
    }

    fun inject() {
        val component = AppData.mainApplication.component as DaggerAppComponent
        settingsService = component.settingsService
        userService = component.userService
        paymentService = component.paymentService
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, IntentFilter("broadcastMsg"))
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
    }

    override fun onDestroy() {
        if (this::appUpdateManager.isInitialized) {
            appUpdateManager.unregisterListener(installStateUpdatedListener)
        }
        super.onDestroy()
    }

    /**
     * Selects the user of the carousel entry: fills the user name and shows the password row only
     * when that user has a password.
     */
    fun changeUser(roleCode: Int, username: String) {
        selectedUserName = username
        selectedUserCode = roleCode
        editText_username.setText(username)
        editText_password.setText("")
        val user = userService.getUser(username)
        llPassword1.visibility = if (user != null && user.password.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** Checks the form. An empty field, an unknown user or a wrong password is refused. */
    fun login() {
        editText_username.error = null
        editText_password.error = null
        val username = editText_username.text.toString().trim()
        val password = editText_password.text.toString()
        if (username == "") {
            editText_username.error = getStringResources().getString(R.string.userFieldEmpty)
            return
        }
        val user = userService.getUser(username)
        if (user == null) {
            editText_username.error = getStringResources().getString(R.string.UserNameDoesNotExist)
            return
        }
        // An empty stored password means the user logs in without one.
        if (!user.password.isNullOrEmpty()) {
            if (password == "") {
                editText_password.error = getStringResources().getString(R.string.Error_EmptyPassword)
                return
            }
            // Stored passwords are salted SHA-256 hashes, so the typed text is hashed the same way.
            if (userService.getUser(username, SecurityUtil.getHash(password, "SHA-256", "_56%rdr")) == null) {
                editText_password.error = getStringResources().getString(R.string.WrongPassword)
                return
            }
        }
        try {
            PreferenceServiceImpl().put(this, "remember_" + user.username, cbRememberMe.isChecked.toString(), null)
        } catch (e: Throwable) {
            log.info("Settings Auto_login is failed.")
        }
        openUserScreen(user)
    }

    /** Sets the logged-in user and opens the screen of its role. */
    fun openUserScreen(user: User) {
        AppData.user = user
        AppData.roleCode = user.roleCode
        UserManager.getInstance(this).saveUser(user)
        settingsService.insertOrUpdate("LAST_USERNAME", user.username)
        settingsService.insertOrUpdate("lastRoleCode", user.roleCode.toString())
        val roleCode = user.roleCode
        val cls: Class<out Activity>? = if (roleCode == Constants.RoleCode.CASH_REGISTER.description) {
            CashierUserActivity::class.java
        } else if (roleCode == Constants.RoleCode.ADMIN.description || roleCode == Constants.RoleCode.SERVICE.description) {
            ServiceUserActivity::class.java
        } else if (roleCode == Constants.RoleCode.WAITER.description) {
            WaiterUserActivity::class.java
        } else if (roleCode == Constants.RoleCode.KITCHEN.description) {
            KitchenUserActivity::class.java
        } else {
            null
        }
        if (cls == null) {
            log.info("No screen for role " + user.role)
            return
        }
        val intent = Intent(this, cls)
        // A notification that opened the app tells the role screen which page to show.
        val extras = getIntent().extras
        val message = getIntent().getStringExtra("Message")
        if (message != null) {
            intent.putExtra("Type", message)
        } else if (extras != null && extras.getString("type") != null) {
            intent.putExtras(extras)
        }
        log.info("Starting " + cls.simpleName + " for " + user)
        startActivity(intent)
        finish()
    }

    /** Starts a flexible Play update when one is available (SharedSuccessListener case 3). */
    fun controlUpdateManager() {
        logger.method("controlUpdateManager", "start")
        try {
            appUpdateManager = AppUpdateManagerFactory.create(this)
            appUpdateManager.registerListener(installStateUpdatedListener)
            appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
                SharedSuccessListener(this, 3).onSuccess(info)
            }
        } catch (e: Throwable) {
            log.error("controlUpdateManager error. " + e.message)
        }
        logger.method("controlUpdateManager", "finish")
    }

    /** Offers a restart once the downloaded update can be installed. */
    fun notifyUser() {
        logger.method("notifyUser", "start -> Update Complete")
        val make = Snackbar.make(
            findViewById<View>(R.id.imgrepos),
            getStringResources().getString(R.string.updatesucces),
            Snackbar.LENGTH_INDEFINITE
        )
        make.setAction(getStringResources().getString(R.string.restart), LoginActivityRestartClickListener(this, 0))
        val view = make.view
        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.CENTER
        view.layoutParams = layoutParams
        make.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
        make.setTextColor(resources.getColor(R.color.White))
        make.setActionTextColor(resources.getColor(R.color.White))
        make.show()
        logger.method("notifyUser", "finish")
    }

    /** The problem or suggestion form; OK hands it to ReportProblemThread (mail or chat). */
    fun reportProblem() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_reportproblem, null)
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(dialogView).create()
        val btnok = dialogView.findViewById<Button>(R.id.confirm_button)
        val choice = intArrayOf(0)
        dialogView.findViewById<TextView>(R.id.txtMessage).text = getStringResources().getString(R.string.reporterrortitle)
        btnok.text = getStringResources().getString(R.string.ok)
        dialogView.findViewById<CheckBox>(R.id.cbxkvkk).setOnCheckedChangeListener { _, isChecked -> btnok.isEnabled = isChecked }
        dialogView.findViewById<RadioGroup>(R.id.radiomail).setOnCheckedChangeListener { _, id -> choice[0] = if (id == R.id.rbtnsuggest) 1 else 0 }
        btnok.setOnClickListener(DialogButtonClickListener(this, dialogView.findViewById(R.id.txterror), choice, dialog, dialogView.findViewById(R.id.cbxOpenChat), 5))
        dialogView.findViewById<Button>(R.id.btncancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /** One page per user of arrangedUserList, showing the user name and role. */
    inner class UserPagerAdapter : PagerAdapter() {
        override fun getCount(): Int = arrangedUserList.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val user = arrangedUserList[position]
            val textView = TextView(this@LoginActivity)
            textView.text = user.username + "\n" + user.role
            textView.gravity = Gravity.CENTER
            textView.setOnClickListener { changeUser(user.roleCode, user.username) }
            container.addView(textView)
            return textView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
