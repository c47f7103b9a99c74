/*
 * Shows the signed-in Firebase account and the local app user, and lets that user set or change a
 * password, switch to another user, or log out. onCreate gets its services from the application
 * component, binds the views and fills them from FirebaseAuth and the shared AppData.user. It then
 * wires the password and change-user buttons. The password dialog gives its confirm button to
 * MultiClickListener, which calls back into userService, settingsService and checkUserPassword on
 * this activity. The change-user button is enabled only when more than one user is left after the
 * role filtering. Back navigation reads AppData.fragmentPos and the user's role code to pick the
 * next screen.
 */
package com.fenmeria.cloud

import android.app.ActivityManager
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.CashierUserActivity
import com.fenmeria.activity.KitchenUserActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityHelper
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.activity.WaiterUserActivity
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.User
import com.fenmeria.services.PreferenceServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.DialogDismissListener
import com.fenmeria.util.SharedDialogClickListener
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.reposkitchen.R

import de.hdodenhof.circleimageview.CircleImageView

import org.slf4j.LoggerFactory

class AccountProfileActivity : Activity() {
    /**
     * Public so MultiClickListener can save the password through it; every use here and there
     * casts it to UserServiceImpl.
     */
    lateinit var userService: UserService
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    private lateinit var imgPhoto: CircleImageView
    private lateinit var txtAccountName: TextView
    private lateinit var txtAccountEmail: TextView
    private lateinit var txt_connected_email: TextView
    lateinit var auth: FirebaseAuth
    lateinit var tvUserRole: TextView
    lateinit var tvUserName: TextView
    lateinit var btnPassword: Button
    lateinit var btnChangeUser: Button
    private lateinit var fireBaseAuth: FirebaseAuth
    /**
     * Shared with MultiClickListener, which logs through activity.log.
     */
    val log = LoggerFactory.getLogger(AccountProfileActivity::class.java)!!
    /**
     * Public for MultiClickListener, which writes a setting after a save; here it supplies the
     * mastermail and USER_ROLE values.
     */
    lateinit var settingsService: SettingsService
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The component and each service are forced non-null, so a missing one makes onCreate
        // throw before any view is set.
        settingsService = AppData.mainApplication.component!!.getSettingsService()!!
        userService = AppData.mainApplication.component!!.getUserService()!!
        AppData.mainApplication.component!!.getCloudOperationService()!!
        setContentView(R.layout.activity_user_info)
        ScreenOrientationManager.setScreenOrientaion(this)
        // The action bar is assumed to exist; the up arrow set here is handled in
        // onOptionsItemSelected.
        this.actionBar!!.setDisplayShowTitleEnabled(true)
        this.actionBar!!.setDisplayHomeAsUpEnabled(true)
        this.actionBar!!.setHomeButtonEnabled(true)
        this.actionBar!!.setHomeAsUpIndicator(R.drawable.arrowleft)
        this.actionBar!!.title = LoginActivity.getStringResources().getString(R.string.user_info)
        imgPhoto = findViewById<View>(R.id.img_account_image) as CircleImageView
        txtAccountName = findViewById<View>(R.id.txt_account_name) as TextView
        txtAccountEmail = findViewById<View>(R.id.txt_account_email) as TextView
        txt_connected_email = findViewById<View>(R.id.txt_connected_email) as TextView
        tvUserRole = findViewById<View>(R.id.tvUserRole) as TextView
        tvUserName = findViewById<View>(R.id.tvUserName) as TextView
        btnPassword = findViewById<View>(R.id.btnPassword) as Button
        btnChangeUser = findViewById<View>(R.id.btnChangeUser) as Button
        auth = FirebaseAuth.getInstance()
        fireBaseAuth = FirebaseAuth.getInstance()
        // Account fields are filled only when a Firebase user is signed in. Otherwise the views
        // keep their layout defaults and checkUserPassword is never called to label the password
        // button.
        if (fireBaseAuth.currentUser != null) {
            val firebaseUser = fireBaseAuth.currentUser!!
            // Refreshes the shared AppData.masterMail from the stored "mastermail" setting before
            // it is shown as the connected email.
            AppData.masterMail = settingsService.getValue("mastermail")
            txtAccountName.text = firebaseUser.displayName
            txtAccountEmail.text = firebaseUser.email
            txt_connected_email.text = AppData.masterMail
            tvUserRole.text = AppData.user.getRole()
            tvUserName.text = AppData.user.getUsername()
            checkUserPassword()
            // Glide loads the account photo URL into the circular image using the application
            // context.
            Glide.with(applicationContext).load(firebaseUser.photoUrl).into(imgPhoto)
        }
        // The dialog is built again on every click, so its fields start empty and match the user's
        // currently stored password.
        btnPassword.setOnClickListener {
            log.info("showChangePasswordDialog")
            try {
                val alertDialogBuilder = AlertDialog.Builder(this@AccountProfileActivity, R.style.AlertDialogTheme)
                val alertDialogView2: View
                // Tablet screens get the larger dialog layout. Both layouts need the ids looked up
                // below, or a failed cast is caught and reported by the catch at the end.
                if (!ScreenOrientationManager.isScreenSetForTablet) alertDialogView2 = this@AccountProfileActivity.getLayoutInflater()
                    .inflate(R.layout.dialog_change_password_material, null) else {
                    alertDialogView2 = this@AccountProfileActivity.getLayoutInflater()
                        .inflate(R.layout.dialog_change_password_material_big, null)
                }
                val llCurrentPass = alertDialogView2.findViewById<View>(R.id.llCurrentPass) as LinearLayout
                val edttCurrentPass = alertDialogView2.findViewById<View>(R.id.txtCurrentPassword) as EditText
                val edttNewPass = alertDialogView2.findViewById<View>(R.id.tvNewPassword) as TextView
                val edttNewPassRepeat = alertDialogView2.findViewById<View>(R.id.tvNewPassword2) as TextView
                // Despite their names, txtCurrentPassword holds the new-password field and
                // txtNewPassword holds the repeat field. MultiClickListener receives them in that
                // order.
                val txtCurrentPassword = alertDialogView2.findViewById<View>(R.id.txtNewPassword) as EditText
                val txtNewPassword = alertDialogView2.findViewById<View>(R.id.txtNewPassword2) as EditText
                val confirmButton = alertDialogView2.findViewById<View>(R.id.confirm_button) as Button
                val cancelButton = alertDialogView2.findViewById<View>(R.id.cancel_button) as Button
                val resetButton = alertDialogView2.findViewById<View>(R.id.btnmidle) as Button
                confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
                cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
                resetButton.text = LoginActivity.getStringResources().getString(R.string.reset)
                val txtMessage = alertDialogView2.findViewById<View>(R.id.txtMessage) as TextView
                alertDialogBuilder.setView(alertDialogView2)
                // Reloads the user record by the username of AppData.user, so the empty-password
                // check uses the stored value.
                val user = (userService as UserServiceImpl).getUser(AppData.user.getUsername())
                // An empty stored password means none is set. The current-password row is hidden
                // and the reset button made invisible, so the user only types the new password
                // twice.
                if (user.getPassword() == "") {
                    llCurrentPass.setVisibility(View.GONE)
                    txtMessage.text = LoginActivity.getStringResources().getString(R.string.SetPassword)
                    edttNewPass.text = LoginActivity.getStringResources().getString(R.string.Hint_New_Password)
                    edttNewPassRepeat.text = LoginActivity.getStringResources().getString(R.string.Hint_New_Password_Repeat)
                    resetButton.setVisibility(View.INVISIBLE)
                } else {
                    llCurrentPass.setVisibility(View.VISIBLE)
                    txtMessage.text = LoginActivity.getStringResources().getString(R.string.ChangePassword)
                    resetButton.setVisibility(View.VISIBLE)
                }
                // Not cancelable, so the dialog closes only through its buttons' listeners.
                alertDialogBuilder.setCancelable(false)
                val alertDialog = alertDialogBuilder.create()
                // MultiClickListener validates the input and saves it, and dismisses the dialog
                // only when every check passes.
                confirmButton.setOnClickListener(
                    MultiClickListener(
                        this@AccountProfileActivity,
                        edttCurrentPass,
                        txtCurrentPassword,
                        txtNewPassword,
                        user,
                        alertDialog
                    )
                )
                resetButton.setOnClickListener(
                        SharedDialogClickListener(
                                edttCurrentPass, user, this@AccountProfileActivity, alertDialog, 17
                        )
                )
                cancelButton.setOnClickListener(
                        AccountDialogClickListener(this@AccountProfileActivity, alertDialog, 1))
                alertDialog.show()
            } catch (e: Throwable) {
                LoginActivityHelper.logError("showChangePasswordDialog error. ",
                        Util.getErrorAndShowMsg(e, this@AccountProfileActivity), log)
            }
        }
        btnChangeUser.setOnClickListener {
            log.info("onAccountChangeUserClick")
            try {
                // Clears the remember flag for the current username. Any failure is ignored, so
                // the switch to the login screen still happens.
                PreferenceServiceImpl(0).put(this, "remember_" + AppData.user.getUsername(), "false", null)
            } catch (ex: Throwable) {
            }
            // With fragmentPos reset to 0, onBackPressed here only finishes instead of routing to
            // a role screen.
            AppData.fragmentPos = 0
            val intent = Intent(this.applicationContext, LoginActivity::class.java)
            startActivity(intent)

        }
        // userList is filtered in place below; the number of users left decides whether switching
        // user is offered.
        val userList = (userService as UserServiceImpl).getUserList()
        val it = userList.iterator()

        // Each flavor branch runs only when that flavor's description equals "kitchenPlay". This
        // branch drops admin, waiter, kitchen and remote users, and also service users when the
        // USER_ROLE setting is "Cashier".
        if (Constants.FlavorType.REPOS_PLAY_STORE.getDescription() == "kitchenPlay" || Constants.FlavorType.BUPOS_PLAY_STORE.getDescription() == "kitchenPlay") {
            while (it.hasNext()) {
                val user = it.next() as User

                if (settingsService.getValue("USER_ROLE") != null && settingsService.getValue("USER_ROLE") != "" && settingsService.getValue("USER_ROLE") == "Cashier"
                    && user.roleCode == Constants.RoleCode.SERVICE.getDescription())
                    it.remove()
                if (user.roleCode == Constants.RoleCode.ADMIN.getDescription())
                    it.remove()
                if (user.roleCode == Constants.RoleCode.WAITER.getDescription())
                    it.remove()
                if (user.roleCode == Constants.RoleCode.KITCHEN.getDescription())
                    it.remove()
                if (user.roleCode == Constants.RoleCode.REMOTE.getDescription())
                    it.remove()
            }
        } else if (Constants.FlavorType.BUPOS.getDescription() == "kitchenPlay" || Constants.FlavorType.REPOS.getDescription() == "kitchenPlay") {
            // This branch drops waiter, kitchen and remote users, and service users only when
            // AppData.isServiceEnable is the string "false".
            while (it.hasNext()) {
                val user = it.next() as User
                if (user.roleCode == Constants.RoleCode.SERVICE.getDescription() && AppData.isServiceEnable == "false")
                    it.remove()
                if (user.roleCode == Constants.RoleCode.WAITER.getDescription())
                    it.remove()
                if (user.roleCode == Constants.RoleCode.KITCHEN.getDescription())
                    it.remove()
                if (user.roleCode == Constants.RoleCode.REMOTE.getDescription())
                    it.remove()
            }
        }
        // For the waiter, kitchen and remote flavors the list is narrowed to that single role.
        // Each uses a fresh iterator because the earlier one is already used up.
        if (Constants.FlavorType.WAITER.getDescription() == "kitchenPlay") {
            val waiterIt = userList.iterator()
            while (waiterIt.hasNext()) {
                if ((waiterIt.next() as User).roleCode != Constants.RoleCode.WAITER.getDescription())
                    waiterIt.remove()
            }
        }
        if (Constants.FlavorType.KITCHEN.getDescription() == "kitchenPlay") {
            val kitchenIt = userList.iterator()
            while (kitchenIt.hasNext()) {
                if ((kitchenIt.next() as User).roleCode != Constants.RoleCode.KITCHEN.getDescription())
                    kitchenIt.remove()
            }
        }
        if (Constants.FlavorType.REMOTE.getDescription() == "kitchenPlay") {
            val remoteIt = userList.iterator()
            while (remoteIt.hasNext()) {
                if ((remoteIt.next() as User).roleCode != Constants.RoleCode.REMOTE.getDescription())
                    remoteIt.remove()
            }
        }
        // Courier users are removed whatever the flavor.
        val courierIt = userList.iterator()
        while (courierIt.hasNext()) {
            val user = courierIt.next() as User
            if (user.roleCode == Constants.RoleCode.COURIER.getDescription()) {
                courierIt.remove()
            }
        }
        // Example: admin, cashier and courier under the first branch leave only the cashier, so
        // size is 1 and the button is dimmed to half alpha and disabled. An empty list goes to the
        // else branch and stays enabled.
        if (userList.size == 1) {
            btnChangeUser.alpha = 0.5f
            btnChangeUser.isEnabled = false
        } else {
            btnChangeUser.alpha = 1f
            btnChangeUser.isEnabled = true
        }
        // Asks Google sign-in for an ID token for the configured web client id and for the account
        // email.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(LoginActivity.getStringResources().getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    /**
     * Asks for all running services, with Int.MAX_VALUE as the limit, and returns true on the
     * first whose class name matches OnlineSystemServiceForeground.
     */
    fun isMyServiceRunning(): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (OnlineSystemServiceForeground::class.java.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Shows a two-button confirm dialog. OK hands the dialog to AccountDialogClickListener with 0,
     * and cancel hands it to DialogDismissListener with 12.
     */
    fun onAccountLogoutClick(view: View) {
        val alertDialogBuilderUserInput = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val alertDialogView2 = this.layoutInflater.inflate(R.layout.dialog_2button, null)
        alertDialogBuilderUserInput.setView(alertDialogView2)
        val txtMessage = alertDialogView2.findViewById<View>(R.id.txtMessage) as TextView
        val confirm_button = alertDialogView2.findViewById<View>(R.id.confirm_button) as Button
        val cancel_button = alertDialogView2.findViewById<View>(R.id.cancel_button) as Button
        confirm_button.text = LoginActivity.getStringResources().getString(R.string.ok)
        cancel_button.text = LoginActivity.getStringResources().getString(R.string.cancel)
        val dialog = alertDialogBuilderUserInput.create()
        txtMessage.setText(getString(R.string.logoutmsg))
        confirm_button.setOnClickListener(AccountDialogClickListener(this, dialog, 0))
        cancel_button.setOnClickListener(DialogDismissListener(dialog, 12))
        dialog.show()
    }

    /**
     * Labels the password button SetPassword when the stored password is empty, and ChangePassword
     * otherwise; a null lookup leaves the label unchanged. Called from onCreate and again by
     * MultiClickListener after a save.
     */
    fun checkUserPassword() {
        val user = (userService as UserServiceImpl).getUser(AppData.user.getUsername())
        if (user != null) {
            if (user.getPassword() == "") {
                LoginActivityHelper.setText(R.string.SetPassword, this@AccountProfileActivity.btnPassword)
            } else {
                LoginActivityHelper.setText(R.string.ChangePassword, this@AccountProfileActivity.btnPassword)
            }
        }
    }

    /**
     * The up arrow only finishes, with none of the role routing that onBackPressed does.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * super.onBackPressed runs first. After that, fragmentPos 0 finishes; otherwise the role code
     * picks the screen to start. Admin and service both open ServiceUserActivity, and any other
     * role starts nothing.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (AppData.fragmentPos == 0)
            this.finish()
        else if (AppData.user.getRoleCode() == Constants.RoleCode.CASH_REGISTER.getDescription()) {
            val intent = Intent(this, CashierUserActivity::class.java)
            startActivity(intent)
        } else if (AppData.user.getRoleCode() == Constants.RoleCode.ADMIN.getDescription()) {
            val intent = Intent(this, ServiceUserActivity::class.java)
            startActivity(intent)
        } else if (AppData.user.getRoleCode() == Constants.RoleCode.SERVICE.getDescription()) {
            val intent = Intent(this, ServiceUserActivity::class.java)
            startActivity(intent)
        } else if (AppData.user.getRoleCode() == Constants.RoleCode.WAITER.getDescription()) {
            val intent = Intent(this, WaiterUserActivity::class.java)
            startActivity(intent)
        } else if (AppData.user.getRoleCode() == Constants.RoleCode.KITCHEN.getDescription()) {
            val intent = Intent(this, KitchenUserActivity::class.java)
            startActivity(intent)
        }
    }
}
