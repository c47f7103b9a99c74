/*
 * Drives the cloud sign-in screen. A Google account is signed in and exchanged for a Firebase
 * credential. The account's email is then looked up in Firestore to decide whether the device may
 * pull cloud data. onCreate reads the stored "cloudstatus" and "userExistState" settings to choose
 * between a timeout panel with a continue button and the normal sign-in panels, and it wires every
 * click to signIn, checkUser or the options menu. Sign-in results come back through two
 * activity-result launchers and go on to firebaseAuthWithGoogle or its test twin, then to
 * checkUser or updateUITest. Sync progress arrives in onDataChangedFromCloudRefresh as table names
 * and finally "DONE", which restarts the online-system service and returns to LoginActivity.
 */
package com.fenmeria.cloud

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.WaiterUserActivityHandler
import com.fenmeria.cashObserver.CloudUserRefreshObserver
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.services.GetCloudDataServiceForeground
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.SettingsService
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.reposkitchen.R
import com.fenmeria.services.OttoBusWrapper
import com.squareup.otto.Bus

import org.slf4j.LoggerFactory

/**
 * Registers itself as the only cloud refresh observer in onCreate and removes itself in onDestroy,
 * so refresh messages reach this screen only while it exists.
 */
class LoginRemoteUser : AppCompatActivity(), CloudUserRefreshObserver {

    val log = LoggerFactory.getLogger(LoginRemoteUser::class.java)
    /**
     * Created at the end of onCreate and registered with its bus between onStart and onStop; the
     * !! in those callbacks relies on onCreate having run first.
     */
    private var busWrapper: OttoBusWrapper? =null
    private val handler = WaiterUserActivityHandler(this, 18)
    lateinit var settingsService: SettingsService
    private lateinit var toolbar: Toolbar
    /**
     * Assigned in onCreate and used by the sign-in and sign-out paths, while checkUser and
     * updateUITest fetch their own FirebaseAuth instance.
     */
    lateinit var auth: FirebaseAuth
    lateinit var btnLogin: TextView
    private lateinit var btnDirectLogin: Button
    private lateinit var llLogin: FrameLayout
    lateinit var llSettings: LinearLayout
    private lateinit var llmsg1: LinearLayout
    private lateinit var imgSettings: ImageButton
    private lateinit var txtInfo: TextView
    private lateinit var txttitle: TextView
    private lateinit var txtStep2: TextView
    lateinit var llplaystore: LinearLayout
    private lateinit var imgPlaystore: ImageButton
    private lateinit var lltxtStep2: LinearLayout
    private lateinit var llDirectLogin: LinearLayout
    /**
     * Built in onCreate and shown only by updateUITest when the test lookup finds documents. Each
     * table-name message relabels it, and "DONE" dismisses it.
     */
    lateinit var progressDialog: ProgressDialog
    private lateinit var imgapp: ImageView
    lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Both launchers are registered in onCreate before the activity starts. The click listeners
     * set earlier in onCreate read them only when tapped, by which time they are assigned.
     */
    private lateinit var googleSignInLauncher: ActivityResultLauncher<Intent>
    lateinit var googleSignInTestLauncher: ActivityResultLauncher<Intent>
    /**
     * Reassigned on every confirm tap of the report dialog, so it holds the last mail intent sent.
     */
    lateinit var mailIntent: Intent

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appComponent = AppData.mainApplication.component
        appComponent!!.restaurantDataService!!

        val appComponent2 = AppData.mainApplication.component
        settingsService = appComponent2!!.settingsService!!

        val appComponent3 = AppData.mainApplication.component
        appComponent3!!.mealService!!

        val appComponent4 = AppData.mainApplication.component
        appComponent4!!.mealCategoryService!!

        val appComponent5 = AppData.mainApplication.component
        appComponent5!!.customerService!!

        val appComponent6 = AppData.mainApplication.component
        appComponent6!!.tableService!!

        val appComponent7 = AppData.mainApplication.component
        appComponent7!!.onlineSyncTableService!!


        // The tablet layout is used when ScreenOrientationManager says the screen is set for
        // tablets. If inflating either layout throws, the stored screen size is reset to 6.0 and
        // the phone layout is inflated instead, so the later findViewById calls still find their
        // views.
        try {
            LoginActivity.log.info("AppData.screenSize LoginRemoteUser Activity ->" + AppData.screenSize)
            if(!ScreenOrientationManager.isScreenSetForTablet)
                setContentView(R.layout.activity_login_remote_user)
            else setContentView(R.layout.activity_login_remote_user_big)
            LoginActivity.log.info("SUCCESS AppData.screenSize LoginRemoteUser Activity ->" + AppData.screenSize)
        }
        catch (e: Exception)
        {
            LoginActivity.log.info("ERROR AppData.screenSize LoginRemoteUser Activity ->" + AppData.screenSize + e.message)
            AppData.screenSize = 6.0
            setContentView(R.layout.activity_login_remote_user)
        }

        GetCloudDataServiceForeground()

        // Clearing before adding leaves this activity as the single observer, so an older instance
        // left in the list gets no more refresh callbacks.
        val cloudUserRefreshObserver=AppData.mCloudUserRefreshObservers
        cloudUserRefreshObserver.clear()
        cloudUserRefreshObserver.add(this)

        progressDialog =ProgressDialog(this)
        // Phones are locked to portrait; tablets keep whatever orientation the system gives them.
        if(!ScreenOrientationManager.isScreenSetForTablet)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        toolbar = findViewById(R.id.toolbar)
        // Cleared so the toolbar shows no title; it becomes the action bar that carries the menu
        // inflated in onCreateOptionsMenu.
        toolbar.title = ""
        setSupportActionBar(toolbar)

        auth = FirebaseAuth.getInstance()
        btnLogin = findViewById<TextView>(R.id.btnLogin)
        btnDirectLogin = findViewById<Button>(R.id.btnDirectLogin)
        txttitle = findViewById<TextView>(R.id.txttitle)
        llLogin = findViewById<FrameLayout>(R.id.llLogin)
        llSettings =findViewById<LinearLayout>(R.id.llSettings)
        imgSettings = findViewById<ImageButton>(R.id.imgSettings)
        imgapp = findViewById<ImageView>(R.id.imgapp)
        txtInfo =findViewById<TextView>(R.id.txtInfo)
        txtStep2 =findViewById<TextView>(R.id.txtStep2)
        llplaystore =findViewById<LinearLayout>(R.id.llplaystore)
        imgPlaystore = findViewById<ImageButton>(R.id.imgPlaystore)
        llmsg1 = findViewById<LinearLayout>(R.id.llmsg1)
        lltxtStep2 = findViewById<LinearLayout>(R.id.lltxtStep2)
        llDirectLogin = findViewById<LinearLayout>(R.id.llDirectLogin)



        // requestIdToken is what fills acct.idToken later, and firebaseAuthWithGoogle builds its
        // Firebase credential from that token. requestEmail supplies the address that checkUser
        // uses as the Firestore collection name.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
             .requestIdToken(LoginActivity.getStringResources().getString(R.string.default_web_client_id))
             .requestEmail()
             .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        // The picture and texts depend on whether the WAITER flavor's description equals
        // "kitchenPlay". The first branch uses login_clouduser3/5/8/10, and any other value gets
        // 4/6/9/11.
        if("kitchenPlay".equals(Constants.FlavorType.WAITER.description)) {
            imgapp.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.cloudini,
                MainApplication.appContext!!.theme
            )
            txttitle.text = LoginActivity.getStringResources().getString(R.string.login_clouduser3)
            txtInfo.text = LoginActivity.getStringResources().getString(R.string.login_clouduser5)
            txtStep2.text = LoginActivity.getStringResources().getString(R.string.login_clouduser8)
            btnLogin.text = LoginActivity.getStringResources().getString(R.string.login_clouduser10)
        }
        else {
            imgapp.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.cloudippran,
                MainApplication.appContext!!.theme
            )
            txttitle.text = LoginActivity.getStringResources().getString(R.string.login_clouduser4)
            txtInfo.text = LoginActivity.getStringResources().getString(R.string.login_clouduser6)
             txtStep2.text = LoginActivity.getStringResources().getString(R.string.login_clouduser9)
             btnLogin.text = LoginActivity.getStringResources().getString(R.string.login_clouduser11)
        }

         // A stored TIMEOUT state switches to the short path. The data request type is set to
         // GET_FOR_TIMEOUT and only the direct-login panel stays visible. Continue runs checkUser
         // against whatever Firebase user is still signed in; with none signed in, the button does
         // nothing.
         if(settingsService.getValue("cloudstatus") != null && settingsService.getValue("cloudstatus") == Constants.ConnectedDeviceState.TIMEOUT.state
         ) {
             settingsService.insertOrUpdate("getCloudDataType", Constants.GetCloudDataType.GET_FOR_TIMEOUT.description)
             llDirectLogin.visibility= View.VISIBLE
             llmsg1.visibility= View.GONE
             lltxtStep2.visibility= View.GONE
             llLogin.visibility= View.GONE
             txtInfo.visibility= View.GONE
             btnDirectLogin.text = LoginActivity.getStringResources().getString(R.string.continueButton)
             val loginRemoteUserClickListener = View.OnClickListener { checkUser() }
             btnDirectLogin.setOnClickListener(loginRemoteUserClickListener)
         }
         else {
             // NO_USER_EXIST is written by checkUser or updateUITest when the lookup came back
             // empty. Here both the Firebase session and the Google client are signed out, so the
             // next signIn shows the account picker again. The login panels appear only once the
             // Google sign-out completes.
             if (settingsService.getValue("userExistState") != null && settingsService.getValue(
                     "userExistState"
                 ) == "NO_USER_EXIST"
             ) {
                 auth!!.signOut()
                 mGoogleSignInClient!!.signOut()
                     .addOnCompleteListener(this) { setItemsToLoginState() }
                 val loginRemoteUserClickListener = View.OnClickListener { if (isGoogleApiAvailabilityCheck()) signIn() }
                 btnLogin.setOnClickListener(loginRemoteUserClickListener)
                 val loginRemoteUserClickListener2 = View.OnClickListener { if (isGoogleApiAvailabilityCheck()) signIn() }

                 llLogin.setOnClickListener(loginRemoteUserClickListener2)
             } else {
                 // With no special state, the login panels are shown at once and the request type
                 // becomes GET_FULL.
                 setItemsToLoginState()
                 val loginRemoteUserClickListener = View.OnClickListener { if (isGoogleApiAvailabilityCheck()) signIn() }
                 btnLogin.setOnClickListener(loginRemoteUserClickListener)
                 val loginRemoteUserClickListener2 = View.OnClickListener { if (isGoogleApiAvailabilityCheck()) signIn() }
                 llLogin.setOnClickListener(loginRemoteUserClickListener2)
             }
         }
        // a long press on the settings area starts the sign-in for the test account
        val loginRemoteUserLongClickListener = View.OnLongClickListener {
            googleSignInTestLauncher.launch(mGoogleSignInClient.signInIntent)
            true
        }
        llSettings.setOnLongClickListener(loginRemoteUserLongClickListener)
        // A short tap on the settings area or its icon opens the options menu, while the long tap
        // above goes to the test sign-in.
        val loginRemoteUserClickListener1 = View.OnClickListener { openOptionsMenu() }
        llSettings.setOnClickListener(loginRemoteUserClickListener1)

        val loginRemoteUserClickListener2 = View.OnClickListener { openOptionsMenu() }
        imgSettings.setOnClickListener(loginRemoteUserClickListener2)
        // Every sign-in entry point first runs the Play services check, which shows its own dialog
        // and returns false when sign-in cannot proceed.
        val loginRemoteUserClickListener3 = View.OnClickListener { if (isGoogleApiAvailabilityCheck()) signIn() }
        llmsg1.setOnClickListener(loginRemoteUserClickListener3)
        // These two taps only run the Play services check for the dialog it may show; the result
        // is dropped.
        val loginRemoteUserClickListener4 = View.OnClickListener { isGoogleApiAvailabilityCheck() }
        llplaystore.setOnClickListener(loginRemoteUserClickListener4)
        val loginRemoteUserClickListener6 = View.OnClickListener { isGoogleApiAvailabilityCheck() }
        imgPlaystore.setOnClickListener(loginRemoteUserClickListener6)
         // Shown after the panels are set, so the alert appears over the timeout or normal layout.
         // The chain stops at the first match, so TIMEOUT is tested before UPGRADED_VERSION.
         if(settingsService.getValue("cloudstatus") != null && settingsService.getValue("cloudstatus") == Constants.ConnectedDeviceState.TIMEOUT.state) {
             GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.timeouterror))
         }
        else if(settingsService.getValue("cloudstatus") != null && settingsService.getValue("cloudstatus") == Constants.ConnectedDeviceState.UPGRADED_VERSION.state) {
             GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.upgradeerror))
        }

        // Only RESULT_OK is handled; a cancelled picker returns without any message. getResult
        // with ApiException throws when Google sign-in failed, and that case is only logged.
        googleSignInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // There are no request codes
                val taskResult: Intent? = result.data
                val task = GoogleSignIn.getSignedInAccountFromIntent(taskResult)

                try {
                    // Google Sign In was successful, authenticate with Firebase
                    val account = task.getResult(ApiException::class.java)
                    firebaseAuthWithGoogle(account)
                } catch (e: ApiException) {
                    // Google Sign In failed
                    Log.w(this.localClassName, "Google sign in failed", e)
                }
            }
        }

        // Same handling as the normal launcher, but a successful account goes to
        // firebaseAuthWithGoogleTest, which ends in updateUITest instead of checkUser.
        googleSignInTestLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // There are no request codes
                val taskResult: Intent? = result.data
                val task = GoogleSignIn.getSignedInAccountFromIntent(taskResult)

                try {
                    // Google Sign In was successful, authenticate with Firebase
                    val account = task.getResult(ApiException::class.java)
                    firebaseAuthWithGoogleTest(account)
                } catch (e: ApiException) {
                    // Google Sign In failed
                    Log.w(this.localClassName, "Google sign in failed", e)
                }
            }
        }

        busWrapper = OttoBusWrapper(Bus())

    }

    /**
     * Called from onCreate, either at once or after the Google sign-out completes. It writes
     * GET_FULL so the cloud data request is of the full type rather than the timeout type, and it
     * shows every login panel while hiding the direct-login one.
     */
    fun setItemsToLoginState() {
        settingsService.insertOrUpdate("getCloudDataType", Constants.GetCloudDataType.GET_FULL.description)
        llDirectLogin.visibility= View.GONE
        llmsg1.visibility= View.VISIBLE
        lltxtStep2.visibility= View.VISIBLE
        llLogin.visibility= View.VISIBLE
        txtInfo.visibility= View.VISIBLE
    }

    /**
     * Looks up the collection named after the signed-in email under the VERSION collection's
     * CLOUD_USERS document. An empty collection marks the device NO_USER_EXIST, signs out of
     * Firebase and shows the login toast. Any document hands the snapshot to
     * LoginRemoteUserSnapshotListener with this activity, the auth instance and 0. With no current
     * user nothing happens, and a null email becomes the string "null" through toString.
     */
    fun checkUser(){
        val  auth = FirebaseAuth.getInstance()
        val firestore= FirebaseFirestore.getInstance()
        if (auth.currentUser != null) {
            val cuser: FirebaseUser = auth.currentUser!!
            val email: String = cuser.email.toString()
            val ref = firestore.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.CLOUD_USERS.description)
                .collection(email)

            ref.get().addOnSuccessListener { documents ->
                if (documents.isEmpty) {
                    settingsService.insertOrUpdate("userExistState", "NO_USER_EXIST")
                    auth.signOut()
                    Toast.makeText(this, getString(R.string.cloudLoginToast), Toast.LENGTH_SHORT).show()
                } else {
                    LoginRemoteUserSnapshotListener(this, auth, 0).invoke(documents)
                }
            }
        }
    }

    /**
     * Launches the Google account picker; the result comes back to googleSignInLauncher,
     * registered in onCreate.
     */
    fun signIn() {
        googleSignInLauncher.launch(mGoogleSignInClient.signInIntent)
    }
    /**
     * Registers before super.onStart and unregisters before super.onStop, so the bus holds this
     * activity only while it is started.
     */
    public override fun onStart() {
        busWrapper!!.bus.register(this)
        super.onStart()
    }

    public override fun onStop() {
        busWrapper!!.bus.unregister(this)
        super.onStop()
    }

    /**
     * Removes this activity from the shared observer list so later refresh messages no longer
     * reach a destroyed screen.
     */
    override fun onDestroy() {
        AppData.mCloudUserRefreshObservers.remove(this)
        super.onDestroy()
    }


    /**
     * After the default back handling finishes this activity, LoginActivity is started explicitly.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(getApplicationContext(), LoginActivity::class.java))
    }

    /**
     * Inflates cloud_user; returning true lets the menu show, which openOptionsMenu from the
     * settings taps relies on.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.cloud_user, menu)
        return true
    }

    /**
     * Two menu items are handled, and each returns true to consume the event; anything else is
     * logged and passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.main_menu_action_item_report_bug) {
            log.info("main_menu_action_item_report_bug selected.")
            val mBuilder1 = AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
            val inflater = this.layoutInflater
            val layout_Chat = inflater.inflate(R.layout.dialog_reportproblem, null)
            mBuilder1.setView(layout_Chat)
            val txtMessage = layout_Chat.findViewById<TextView>(R.id.txtMessage)
            val yes_no_dialog_yes_button = layout_Chat.findViewById<Button>(R.id.confirm_button)
            val txtError = layout_Chat.findViewById<EditText>(R.id.txterror)
            val mailType =  layout_Chat.findViewById<RadioGroup>(R.id.radiomail)
            val yes_no_dialog_no_button = layout_Chat.findViewById<Button>(R.id.btncancel)
            val cbOpenChatLayout = layout_Chat.findViewById<LinearLayout>(R.id.cbxOpenChat_Layout)
            val cbOpenChat = layout_Chat.findViewById<CheckBox>(R.id.cbxOpenChat)
            // A one-element array lets the radio listener change the choice captured by the
            // confirm lambda. 0 means nothing was picked, which gives the problem subject. For
            // example, picking rbtnsuggest stores its id, and the next confirm sends "REPORT A
            // SUGGESTION".
            val mailTypeSelection = intArrayOf(0)
            // The chat option of the shared report layout is hidden on this screen.
            cbOpenChatLayout.visibility = View.GONE

            yes_no_dialog_yes_button.text = LoginActivity.getStringResources().getString(R.string.ok)
            yes_no_dialog_no_button.text = LoginActivity.getStringResources().getString(R.string.cancel)

            txtMessage.text = LoginActivity.getStringResources().getString(R.string.reporterrortitle)

            val dialog = mBuilder1.create()
            // Not cancelable, so only the OK and cancel buttons close it.
            dialog.setCancelable(false)

            mailType.setOnCheckedChangeListener { _, checkedId ->
                mailTypeSelection[0] = checkedId
            }

            yes_no_dialog_yes_button.setOnClickListener {
                // message/rfc822 limits the chooser to apps that handle mail. The typed text
                // becomes the body, and the chooser title reuses the dialog title.
                mailIntent = Intent(Intent.ACTION_SEND)
                mailIntent.type = "message/rfc822"
                // The report goes to the support account that ReportProblemService mails; the chosen type names it.
                mailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@pos-vendor.example"))
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, if (mailTypeSelection[0] == R.id.rbtnsuggest) "REPORT A SUGGESTION" else "REPORT A PROBLEM")
                mailIntent.putExtra(Intent.EXTRA_TEXT, txtError.text.toString())
                startActivity(Intent.createChooser(mailIntent, LoginActivity.getStringResources().getString(R.string.reporterrortitle)))
                dialog.dismiss()
            }
            yes_no_dialog_no_button.setOnClickListener { dialog.dismiss() }

            dialog.show()
            return true
        }

        // The about text is chosen by comparing "kitchenPlay" with the WAITER and then the KITCHEN
        // flavor descriptions. Any Throwable while building or showing the dialog is caught and
        // passed with this activity to Util.getErrorAndShowMsg, whose result is logged.
        if (item.itemId == R.id.main_menu_action_item_about) {
            log.info("main_menu_action_item_about selected.")
            LoginActivity.log.info("LoginActivity-> AboutDialog")
            try {
                val mBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                val layout_Progress = layoutInflater.inflate(R.layout.dialog_1button, null)
                mBuilder.setView(layout_Progress)
                val txtMessage = layout_Progress.findViewById<TextView>(R.id.txtMessage)
                val yes_no_dialog_yes_button = layout_Progress.findViewById<Button>(R.id.confirm_button)

                yes_no_dialog_yes_button.text =
                    MainApplication.appContext!!.resources.getString(R.string.ok)
                val settingsDialog = mBuilder.create()


                txtMessage.setText(
                    Html.fromHtml(
                        if (("kitchenPlay" == Constants.FlavorType.WAITER.description)) {
                            "<html><body><b>RePOS Waiter&#169 </b> " + getString(R.string.AboutNameRepos) + "<br>" +
                                    "<a href=\"http://pos-vendor.example//\">pos-vendor.example<a><br><br>" +
                                    getString(R.string.Version) + ":v1.03.86d<br>" +
                                    getString(R.string.Database_Version) + ":82<br>" +
                                    getString(R.string.Compile_Time) + ":" + AppData.compileTime +
                                    "<br> </body> </html>"
                        } else if (("kitchenPlay" == Constants.FlavorType.KITCHEN.description)) {
                            "<html><body><b>RePOS Kitchen&#169 </b> " + getString(R.string.AboutNameRepos) + "<br>" +
                                    "<a href=\"http://pos-vendor.example//\">pos-vendor.example<a><br><br>" +
                                    getString(R.string.Version) + ":v1.03.86d<br>" +
                                    getString(R.string.Database_Version) + ":82<br>" +
                                    getString(R.string.Compile_Time) + ":" + AppData.compileTime +
                                    "<br> </body> </html>"
                        } else null
                    )
                )

                // The single button only dismisses the dialog.
                val onclickListenerYES = View.OnClickListener { settingsDialog.dismiss() }

                yes_no_dialog_yes_button.setOnClickListener(onclickListenerYES)
                settingsDialog.show()
            } catch (t: Throwable) {
                LoginActivity.log.error("AboutDialog error. " + Util.getErrorAndShowMsg(t, this))

            }

            return true

        }
        log.error("UNHANDELED itemId(" + item.itemId + ")")

        return super.onOptionsItemSelected(item)
    }
    /**
     * Returns true only for ConnectionResult.SUCCESS. Missing, outdated or disabled Play services
     * get the library's resolution dialog with request code 1234, and any other code gets a
     * generic alert. Both cases return false, so the caller skips signIn.
     */
    fun isGoogleApiAvailabilityCheck(): Boolean {

        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(this)
        when (result)
        {
           ConnectionResult.SUCCESS->{
               log.info("Google Play Hizmetleri Kontrol -> SUCCESS")
                return true
            }
            ConnectionResult.SERVICE_MISSING, ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,ConnectionResult.SERVICE_DISABLED->{
                log.info("Google Play Hizmetleri Kontrol -> MISSING | VERSION_UPDATE_REQUIRED | DISABLED")
                val errorDialog =googleAPI.getErrorDialog(this, result, 1234)
                errorDialog!!.show()
            }

            else ->{
                log.info("Google Play Hizmetleri Kontrol -> HATA")
                GuiUtil.showAlert(this,LoginActivity.getStringResources().getString(R.string.googleplayapierror))
            }
        }
        return false
    }


    /**
     * Exchanges the Google ID token for a Firebase credential. On success, checkUser decides
     * whether the account has cloud data; on failure, only a toast is shown. acct.id!! throws if
     * the account carries no id.
     */
    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        Log.d("ContentValues", "firebaseAuthWithGoogle:" + acct.id!!)

        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        auth!!.signInWithCredential(credential)
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        checkUser()
                    } else {
                        Toast.makeText(this, getString(R.string.cloudLoginToast), Toast.LENGTH_SHORT).show()
                    }
                }
    }

    /**
     * Signs in to Firebase the same way as firebaseAuthWithGoogle, but passes the current user, or
     * null on failure, to updateUITest.
     */
    private fun firebaseAuthWithGoogleTest(acct: GoogleSignInAccount) {
        Log.d("ContentValues", "firebaseAuthWithGoogle:" + acct.id!!)

        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        auth!!.signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                updateUITest(if (task.isSuccessful) auth.currentUser else null)
            }
    }


    /**
     * Unlike checkUser, it queries a fixed collection name rather than the signed-in email. An
     * empty result marks NO_USER_EXIST, signs out and shows the toast. Documents only show the
     * progress dialog, which then waits for refresh messages to relabel and close it. A null user
     * gives only the toast.
     */
    fun updateUITest(fbUser: FirebaseUser?) {
        if(fbUser!=null){
            val  auth = FirebaseAuth.getInstance()
            val firestore= FirebaseFirestore.getInstance()
            if (auth.currentUser != null) {
                val email: String ="cloud.test@mail.example"
                val ref = firestore.collection(Constants.FireStoreCollections.VERSION.description).document(                Constants.FireStoreCollections.CLOUD_USERS.description)
                    .collection(email)
                ref.get().addOnSuccessListener { documents ->
                    if (documents.isEmpty) {
                        settingsService.insertOrUpdate("userExistState", "NO_USER_EXIST")
                        auth.signOut()
                        Toast.makeText(this, getString(R.string.cloudLoginToast), Toast.LENGTH_SHORT).show()
                    } else {
                        progressDialog.show()
                    }
                }
            }
        }
        else{
            Toast.makeText(this,getString(R.string.cloudLoginToast),Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Called by the cloud refresh with a table name while data is copied and with "DONE" at the
     * end. Each known table name sets a progress message, and several names share one string, such
     * as the histories or orders text. Unknown messages are only logged.
     */
    override fun onDataChangedFromCloudRefresh(msg: String?) {
        log.info("onDataChangedFromCloudRefresh ->"+msg)
        if(msg=="DONE") {
            // The dialog is dismissed only while it is showing and the activity is not finishing,
            // so a "DONE" after the screen closed leaves it alone.
            if (progressDialog != null && progressDialog!!.isShowing && !isFinishing()) {
                progressDialog!!.dismiss()
            }
         // The online-system service is stopped if the running-services list shows it, then
         // started when the list does not show it. API 26 and above use startForegroundService,
         // and older versions use startService.
         if (isMyServiceRunning()) stopService(Intent(this, OnlineSystemServiceForeground::class.java))
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                     if (!isMyServiceRunning()) {
                         log.info("OnlineSystemServiceForeground startForegroundService-1 onDataChangedFromCloudRefresh")
                         startForegroundService(Intent(this, OnlineSystemServiceForeground::class.java))
                         log.info("OnlineSystemServiceForeground startForegroundService-2 onDataChangedFromCloudRefresh")
                     }
                 }
                 else if(!isMyServiceRunning()) {
                         log.info("OnlineSystemServiceForeground-1 startService onDataChangedFromCloudRefresh")
                         startService(Intent(this, OnlineSystemServiceForeground::class.java))
                 }
            // Completion is recorded before LoginActivity is started, so that screen can read the
            // Completed code.
            settingsService.insertOrUpdate("CloudUpdateState",Constants.ProgressState.Completed.getCode())
            startActivity(Intent(this@LoginRemoteUser,LoginActivity::class.java))
        }
        else if(msg==Constants.TableName.MEAL.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncMeals))
        else if(msg==Constants.TableName.MEAL_CATEGORY.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncMealCateg))
        else if(msg==Constants.TableName.MEAL_HISTORY.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
        else if(msg==Constants.TableName.MENU.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncMenus))
        else if(msg==Constants.TableName.MENU_HISTORY.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
        else if(msg==Constants.TableName.MEALTABLE.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncTables))
        else if(msg==Constants.TableName.TABLECATEGORY.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncTableCat))
        else if(msg==Constants.TableName.MEAL_TABLE_HISTORY.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
        else if(msg==Constants.TableName.USER.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncUsers))
        else if(msg==Constants.TableName.USER_AUTHORIZATIONS.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncUserAuth))
        else if(msg==Constants.TableName.USER_HISTORY.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
        else if(msg==Constants.TableName.CUSTOMERS.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncCustomers))
        else if(msg==Constants.TableName.CUSTOMER_HISTORY.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
        else if(msg==Constants.TableName.ORDER.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        else if(msg==Constants.TableName.POCKET_ORDERS.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        else if(msg==Constants.TableName.LENDING_ORDERS.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        else if(msg==Constants.TableName.COURIER_ORDERS.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        else if(msg==Constants.TableName.RECORD_ORDERS.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        else if(msg==Constants.TableName.ARCHIVE_ORDERS.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        else if(msg==Constants.TableName.ARCHIVE_POCKET_ORDERS.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        else if(msg==Constants.TableName.EXPENSES.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncExpenses))
        else if(msg==Constants.TableName.ARCHIVE_EXPENSES.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncExpenses))
        else if(msg==Constants.TableName.RESTAURANT_DATA.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncRestData))
        else if(msg==Constants.TableName.REZERVATION.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncRezervation))
        else if(msg==Constants.TableName.PAYMENT_TYPE.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
        else if(msg==Constants.TableName.SALE_TAX.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
        else if(msg==Constants.TableName.UNIT_TYPE.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
        else if(msg==Constants.TableName.STOCK_HISTORY.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
        else if(msg==Constants.TableName.SYSTEM_STATUS.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
        else if(msg==Constants.TableName.USER_LICENSE.description) progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.syncUserLicense))
    }

    /**
     * Scans the running services reported by ActivityManager and matches on the fully qualified
     * class name of OnlineSystemServiceForeground; Int.MAX_VALUE asks for the whole list. From API
     * 26, getRunningServices reports only the calling app's own services, which include this one.
     */
    fun isMyServiceRunning (): Boolean {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (OnlineSystemServiceForeground::class.java.name.equals(service.service.className)) {
                return true
            }
        }
        return false
    }


}
