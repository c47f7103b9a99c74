/*
 * Runs the cloud sign-up and sign-in screen. The user picks a new or existing business, accepts
 * the consent box and signs in with Google through Firebase Auth. A Firestore collection named
 * after the signed-in email is then queried: any documents lead to the existing-business path
 * after 3000 ms, and none opens a details dialog that leads to the same path. That path stores the
 * master mail and role, starts the cloud check activity and shows a progress dialog. This activity
 * keeps that dialog updated because it is the only entry in the shared cloud-refresh observer
 * list, and on DONE it restarts the online service and opens the login activity.
 */
package com.fenmeria.cloud

import android.app.ActivityManager
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.hbb20.CountryCodePicker
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.SplashCloudCheckActivity
import com.fenmeria.activity.login.LoginInteractor
import com.fenmeria.cashObserver.CloudUserRefreshObserver
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.services.GetCloudDataServiceForeground
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.BusinessTypeSelectionService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.fenmeria.util.webviewdialog.WebviewDialog
import com.reposkitchen.R
import com.reposkitchen.databinding.ActivityCreateAccountBinding
import com.squareup.otto.Bus
import com.squareup.otto.ThreadEnforcer

import java.util.Locale

import org.slf4j.LoggerFactory

/**
 * Implements CloudUserRefreshObserver to receive sync stages and View.OnClickListener for the
 * Google sign-in button, which onCreate wires to this instance.
 */
class CreateAccountActivity : AppCompatActivity(), CloudUserRefreshObserver, View.OnClickListener {

    lateinit var txtLoginInfo: TextView
    lateinit var auth: FirebaseAuth
    private var toolbar: Toolbar? = null
    private lateinit var llLoginTypes: LinearLayout
    private lateinit var llLoginGoogle: LinearLayout
    val log = LoggerFactory.getLogger(CreateAccountActivity::class.java)
    /**
     * Holds "" until a choice is made, then "new" or "exist" from the first-screen buttons, or
     * "exist" set directly in the timeout case of onCreate; within this class it is only written
     * to the checkUser log.
     */
    var loginType = ""
    private lateinit var btnNewRePos: Button
    private lateinit var imgSettings: ImageButton
    private lateinit var btnExistRePos: Button
    lateinit var clLoginContent: ConstraintLayout
    lateinit var clBusinessTypeContent: LinearLayout
    lateinit var listViewBusinessTypes: ListView
    lateinit var btnConfirmBusinessType: Button
    private lateinit var txtWelcome : TextView
    /**
     * Mirrors of the restaurant-name and phone fields, kept equal to their text by the
     * TextWatchers in onCreate; onClick reads these rather than the EditTexts.
     */
    private var restaurantInput = ""
    private var phoneInput = ""
    private lateinit var edtRestaurantName: EditText
    private lateinit var edtPhone: EditText
    private lateinit var llRestPhone: LinearLayout
    /**
     * Country code picker bound to edtPhone in onCreate; onClick derives the dialling prefix from
     * its full number.
     */
    private var ccp: CountryCodePicker? = null
    private lateinit var btnBack: Button
    lateinit var btnSignIn: Button
    lateinit var llkvk: LinearLayout
    private lateinit var splashScreenImage: ImageView
    /**
     * Created in onCreate, shown as a non-cancelable spinner by openExistBusiness, relabelled per
     * table by onDataChangedFromCloudRefresh and dismissed there on DONE.
     */
    lateinit var progressDialog: ProgressDialog
    lateinit var llSettings: LinearLayout
    lateinit var businessTypeSelectionService: BusinessTypeSelectionService
    lateinit var restaurantDataService: RestaurantDataService
    lateinit var settingsService: SettingsService
    lateinit var cbxkvkk: CheckBox
    lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Otto bus created in onCreate with ThreadEnforcer.ANY; onStart registers and onStop
     * unregisters this activity on it, so it must exist before onStart runs.
     */
    private var busWrapper: Bus? = null
    /**
     * Both launchers are registered in onCreate, as the Activity Result API requires registration
     * before the activity is started; this one feeds firebaseAuthWithGoogleTest, the one below
     * feeds checkUser.
     */
    lateinit var googleSignInTestLauncher: ActivityResultLauncher<Intent>
    private lateinit var googleSignInLauncher: ActivityResultLauncher<Intent>
    /**
     * Holds the last ACTION_SEND intent built by the report-bug dialog.
     */
    var mailIntent: Intent? = null
    /**
     * Main-looper handler for the delayed openExistBusiness calls; onDestroy removes every pending
     * callback so none runs against a destroyed activity.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Runs after a successful Firebase credential sign-in. With a current user it applies default
     * settings, then reads the VERSION / CLOUD_USERS / <email> collection once. One or more
     * documents means the account already has a business, so openExistBusiness runs 3000 ms later
     * as admin; zero documents opens the details dialog. With no current user nothing happens, and
     * since only a success listener is attached, a failed query also changes nothing on screen.
     */
    fun checkUser() {
        log.info("CreateAccountActivity -> *checkUser LoginType =  $loginType")

        val mAuth = FirebaseAuth.getInstance()
        val firestoreDB =
            FirebaseFirestore.getInstance()

        if (mAuth.getCurrentUser() != null) {
            val loginInteractor =
                LoginInteractor()
            loginInteractor.initDefaultSettings(this)

            // currentUser was checked non-null just above, so the !! holds; toString on a null
            // email yields the text "null", which would then be used as the collection name.
            val email = mAuth.currentUser!!.getEmail().toString()

            log.info("CreateAccountActivity -> checkUser query Start -> $email")

            // The email itself is the subcollection name under the CLOUD_USERS document, so each
            // account's records are grouped under its address.
            val request = firestoreDB.collection(Constants.FireStoreCollections.VERSION.description)
                .document(Constants.FireStoreCollections.CLOUD_USERS.description)
                .collection(email)

            request.get()
                .addOnSuccessListener { value ->
                    log.info("CreateAccountActivity -> checkUser query End -> $email")
                    log.info("CreateAccountActivity -> value.size() -> ${value.size()}")

                    // Example: a result of 2 documents takes the delayed existing-business branch;
                    // a result of 0 documents takes the new-business dialog.
                    if (value.size() >= 1) {
                        log.info("CreateAccountActivity -> Start handler ")
                        // The delayed call runs on the main looper 3000 ms later. It is posted
                        // through the shared handler field, which onDestroy clears.
                        handler.postDelayed({
                            log.info("CreateAccountActivity -> Open Exist Biz Start ")
                            openExistBusiness(mAuth, "admin", email)
                            log.info("CreateAccountActivity -> Open Exist Biz End")
                        }, 3000)
                    } else {
                        log.info("CreateAccountActivity -> openRequestAdresInfo dialog  " + email)
                        openRequestAdresInfoDialog(email, mAuth)
                    }
                }
        }
    }

    /**
     * Scans the services reported by ActivityManager and returns true as soon as one has the class
     * name of OnlineSystemServiceForeground; no match returns false. Since API 26
     * getRunningServices reports only the caller's own services, which still includes this app's
     * service.
     */
    fun isMyServiceRunning(): Boolean {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (OnlineSystemServiceForeground::class.java.name.equals(service.service.className)) {
                return true
            }
        }
        return false
    }

    /**
     * Handles the Google sign-in button. Consent is read from btnSignIn.tag, which the checkbox
     * listener keeps at "true" or "false". With the restaurant/phone row visible, both mirrored
     * inputs must be non-empty; then consent is checked, the data is saved locally and sign-in
     * starts. If either input is empty, the Customer_Error alert is shown and nothing is saved.
     */
    override fun onClick(view: View?) {
        // Without the restaurant/phone fields only the consent check is needed
        if (llRestPhone.visibility == View.GONE) {
            if (btnSignIn.tag == "false") {
                GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.error_kvkk))
                return
            }
            signIn()
            return
        }
        // Only the empty string is rejected here; whitespace-only text passes the check.
        if (phoneInput != "" && restaurantInput != "") {
            if (btnSignIn.tag == "false") {
                GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.error_kvkk))
                return
            }
            val data = restaurantDataService.data
            data.phoneNumber = phoneInput
            data.name = restaurantInput
            val fullNumber: String = ccp!!.fullNumber
            // Removing the local digits from the picker's full number leaves the prefix, e.g. full
            // number 905551112233 with input 5551112233 leaves "90". replace removes every
            // occurrence of the input, not only a trailing one.
            data.countryCode = fullNumber.replace(phoneInput, "")
            // The data is written before signIn, so the name, phone and prefix stay stored even if
            // the Google sign-in is then cancelled.
            restaurantDataService.update(data, Constants.DataOperationAction.LOCALDB.action)
            signIn()
            return
        }
        GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.Customer_Error))
    }

    /**
     * Step order matters here: services come from the component first because settingsService
     * decides the initial panel state; the orientation is set before setContentView; the observer
     * list is reset to just this activity; and both result launchers are registered before the
     * method returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restaurantDataService = AppData.mainApplication.component!!.getRestaurantDataService()!!
        AppData.mainApplication.component!!.getPaymentService()!!
        settingsService = AppData.mainApplication.component!!.getSettingsService()!!
        businessTypeSelectionService =
            AppData.mainApplication.component!!.getBusinessTypeSelectionService()!!

        // View binding inflation; throws if a required view is missing from the layout
        ActivityCreateAccountBinding.inflate(layoutInflater)

        // If the orientation helper throws, the screen size falls back to 6.0 and the activity is
        // locked to portrait, so the layout always gets a defined orientation.
        try {
            val log = LoginActivity.log
            log.info("AppData.screenSize CreateAccount Activity ->" + AppData.screenSize)
            ScreenOrientationManager.setScreenOrientaion(this)
            log.info("SUCCESS AppData.screenSize CreateAccount Activity ->" + AppData.screenSize)
        } catch (e: Exception) {
            LoginActivity.log.info("ERROR AppData.screenSize CreateAccount Activity ->" + AppData.screenSize + e.message)
            AppData.screenSize = 6.0
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(R.layout.activity_create_account)
        // Initializes the default Firebase app with this context before FirebaseAuth.getInstance
        // is first called below.
        FirebaseApp.initializeApp(this)
        GetCloudDataServiceForeground()
        // Clearing the shared list first leaves this activity as its single observer, so sync
        // stages reach only the current screen; onDestroy removes it again.
        val observers = AppData.mCloudUserRefreshObservers
        observers.clear()
        observers.add(this)

        toolbar = findViewById(R.id.toolbar)
        toolbar!!.title = ""
        setSupportActionBar(toolbar)

        auth = FirebaseAuth.getInstance()
        btnSignIn = findViewById(R.id.google)
        btnBack = findViewById(R.id.getLoginTypesBack)
        btnNewRePos = findViewById(R.id.newRePos)
        btnExistRePos = findViewById(R.id.existRePos)
        llLoginTypes = findViewById(R.id.llLoginTypes)
        llLoginGoogle = findViewById(R.id.llLoginGoogle)
        clLoginContent = findViewById(R.id.clLoginContent)
        clBusinessTypeContent = findViewById(R.id.clBusinessTypeContent)
        listViewBusinessTypes = findViewById(R.id.listViewBusinessTypes)
        btnConfirmBusinessType = findViewById(R.id.btnConfirmBusinessType)
        clBusinessTypeContent.visibility = View.GONE
        llkvk = findViewById(R.id.llkvk)
        txtLoginInfo = findViewById(R.id.txtLoginInfo)
        btnSignIn.setOnClickListener(this)
        splashScreenImage = findViewById(R.id.splashScreenImage)
        edtPhone = findViewById(R.id.edt_phone)
        edtRestaurantName = findViewById(R.id.edt_firebase_login_restaurant_name)
        txtWelcome = findViewById(R.id.txtWelcome)
        llSettings = findViewById(R.id.llSettings)
        imgSettings = findViewById(R.id.imgSettings)
        val llRestName: LinearLayout = findViewById(R.id.llRestName)
        llRestPhone = findViewById(R.id.llRestPhone)
        ccp = findViewById(R.id.ccp)
        val txtKvk: TextView = findViewById(R.id.txtKvk)
        cbxkvkk = findViewById(R.id.cbxkvkk)
        progressDialog = ProgressDialog(this)

        // Requesting the ID token with the web client id is what lets the Google account result be
        // turned into a Firebase credential in the launcher callbacks; requestEmail asks Google
        // for the account address as well.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(LoginActivity.getStringResources().getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        // A stored cloudstatus equal to the TIMEOUT state means a previous cloud session timed
        // out. The screen then shows only the Google panel with the back button relabelled
        // Continue, the consent box is ticked, and getCloudDataType is set to the timeout variant
        // instead of the full fetch. Continue calls signIn directly, so onClick's input and
        // consent checks do not apply on this path.
        if (settingsService.getValue("cloudstatus") != null
            && settingsService.getValue("cloudstatus") == Constants.ConnectedDeviceState.TIMEOUT.state
        ) {
            loginType = "exist"
            cbxkvkk.isChecked = true
            btnSignIn.tag = "true"
            settingsService.insertOrUpdate("getCloudDataType", Constants.GetCloudDataType.GET_FOR_TIMEOUT.description)
            txtLoginInfo.visibility = View.GONE
            txtWelcome.visibility = View.GONE
            llLoginGoogle.visibility = View.VISIBLE
            btnSignIn.visibility = View.GONE
            llkvk.visibility = View.GONE
            llLoginTypes.visibility = View.GONE
            btnBack.text = LoginActivity.getStringResources().getString(R.string.continueButton)
            btnBack.setOnClickListener { signIn() }
        } else if (settingsService.getValue("userExistState") != null
            && settingsService.getValue("userExistState") == "NO_USER_EXIST"
        ) {
            // For NO_USER_EXIST both the Firebase and the Google sessions are signed out, and the
            // initial panel is shown only once the Google sign-out task completes.
            auth.signOut()
            mGoogleSignInClient.signOut().addOnCompleteListener(this) { setItemsToInitState() }
            btnBack.setOnClickListener { setItemsToInitState() }
        } else {
            // Default path: the initial panel, with the back button leading back to it.
            setItemsToInitState()
            btnBack.setOnClickListener { setItemsToInitState() }
        }

        // LinkMovementMethod makes the anchor inside the HTML text respond to taps; the click
        // listener below also opens the same page in an in-app web dialog with the device language
        // appended.
        txtKvk.movementMethod = LinkMovementMethod.getInstance()
        txtKvk.text = Html.fromHtml(
            "<a href=http://vendor.example/kvkk-aydinlatma-metni?lang=" + Locale.getDefault().language + ">" +
                    LoginActivity.getStringResources().getString(R.string.kvkktext2) + "<a>"
        )
        txtKvk.setOnClickListener {
            WebviewDialog(
                this,
                "http://vendor.example/kvkk-aydinlatma-metni?lang=" + Locale.getDefault().language
            ).show()
        }

        // Welcome text and branding depend on the build flavor
        val type = Constants.FlavorType.REPOS_PLAY_STORE
        // Each comparison is against the literal flavor name "kitchenPlay", and the if/else chain
        // applies exactly one branch, which picks the welcome text, the splash background and the
        // button labels.
        if (!"kitchenPlay".equals(type.description) && !"kitchenPlay".equals(Constants.FlavorType.REPOS.description)) {
            if ("kitchenPlay".equals(Constants.FlavorType.WAITER.description)) {
                txtWelcome.text = LoginActivity.getStringResources().getString(R.string.login_clouduser3)
                splashScreenImage.setBackgroundResource(2131231909)
                llLoginTypes.visibility = View.GONE
                txtLoginInfo.visibility = View.GONE
            } else if ("kitchenPlay".equals(Constants.FlavorType.KITCHEN.description)) {
                txtWelcome.text = LoginActivity.getStringResources().getString(R.string.login_clouduser4)
                splashScreenImage.setBackgroundResource(2131231521)
                llLoginTypes.visibility = View.GONE
                txtLoginInfo.visibility = View.GONE
            } else {
                val welcome1 = LoginActivity.getStringResources().getString(R.string.loginmarketpos_1)
                val welcome2 = LoginActivity.getStringResources().getString(R.string.login_2)
                val welcome3 = LoginActivity.getStringResources().getString(R.string.loginmarketpos_3)
                // trimIndent drops the blank first and last lines and the common leading indent,
                // leaving the three strings on separate lines.
                txtWelcome.text = """
                  $welcome1
                  $welcome2
                  $welcome3
                  """.trimIndent()
                splashScreenImage.setBackgroundResource(2131231562)
                btnNewRePos.text = LoginActivity.getStringResources().getString(R.string.createNewMarketPos)
                btnExistRePos.text = LoginActivity.getStringResources().getString(R.string.loginExistMarketPos)
            }
        } else {
            val welcome1 = LoginActivity.getStringResources().getString(R.string.login_1)
            val welcome2 = LoginActivity.getStringResources().getString(R.string.login_2)
            val welcome3 = LoginActivity.getStringResources().getString(R.string.login_3)
            txtWelcome.text = """
                  $welcome1
                  $welcome2
                  $welcome3
                  """.trimIndent()
            splashScreenImage.setBackgroundResource(2131231763)
            btnNewRePos.text = LoginActivity.getStringResources().getString(R.string.createNewRePos)
            btnExistRePos.text = LoginActivity.getStringResources().getString(R.string.loginExistRePos)
        }

        // The sign-in button's tag records whether the consent box is checked
        btnSignIn.tag = "false"
        // From this point only this listener changes the tag, so ticking or unticking the box is
        // what lets onClick pass or fail its consent check.
        cbxkvkk.setOnCheckedChangeListener { _, isChecked ->
            btnSignIn.tag = if (isChecked) "true" else "false"
        }
        restaurantDataService.data
        imgSettings.setOnClickListener { openOptionsMenu() }
        llSettings.setOnClickListener { openOptionsMenu() }
        // A long press skips signIn's network and Play services checks and goes to the test
        // launcher, whose result path queries a fixed test collection instead of the user's own.
        llSettings.setOnLongClickListener {
            googleSignInTestLauncher.launch(mGoogleSignInClient.signInIntent)
            true
        }
        // Both buttons only record the choice and switch to the login panel; the actual sign-in
        // waits for the Google button.
        btnExistRePos.setOnClickListener {
            loginType = "exist"
            setItemsToLoginState()
        }
        btnNewRePos.setOnClickListener {
            loginType = "new"
            setItemsToLoginState()
        }
        // Both extra-input rows start hidden, so onClick takes its first branch unless llRestPhone
        // is made visible later.
        llRestName.visibility = View.GONE
        llRestPhone.visibility = View.GONE
        edtRestaurantName.setText("")
        edtPhone.setText("")
        // The setText calls above run before these watchers are attached, so the mirrors keep
        // their initial "" until the user types.
        edtRestaurantName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                restaurantInput = s.toString()
            }
        })
        edtPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                phoneInput = s.toString()
            }
        })
        // Registering edtPhone lets the picker build fullNumber from its dialling code plus the
        // typed digits, which onClick relies on.
        ccp!!.registerCarrierNumberEditText(edtPhone)
        // The stored code is parsed with Integer.parseInt, e.g. "90" selects the country with that
        // dialling code; a non-numeric stored value throws NumberFormatException here.
        if (restaurantDataService.data.countryCode != null) {
            val countryCode: String = restaurantDataService.data.countryCode
            ccp!!.setCountryForPhoneCode(Integer.parseInt(countryCode))
        }

        // TIMEOUT and UPGRADED_VERSION each show their own alert; any other or missing cloudstatus
        // shows none.
        if (settingsService.getValue("cloudstatus") != null
            && settingsService.getValue("cloudstatus") == Constants.ConnectedDeviceState.TIMEOUT.state
        ) {
            GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.timeouterror))
        } else if (settingsService.getValue("cloudstatus") != null
            && settingsService.getValue("cloudstatus") == Constants.ConnectedDeviceState.UPGRADED_VERSION.state
        ) {
            GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.upgradeerror))
        }

        if (settingsService.getValue("isCloudAdShowed") != null
            && settingsService.getValue("isCloudAdShowed") == "false"
        ) {
            // The flag is set to "true" before the dialog opens, so the announcement appears once
            // even if it is closed straight away; a missing key shows nothing.
            settingsService.insertOrUpdate("isCloudAdShowed", "true")
            if ("kitchenPlay".equals(type.description)) {
                val language = Locale.getDefault().language
                val url = if (language == "tr")
                    "https://repos.vendor.example/tr/2022/07/20/sizin-icin-yenilendik/"
                else
                    "https://repos.vendor.example/blog/2022/07/14/we-are-renewed-for-you?lang=$language"
                WebviewDialog(this, url).show()
            } else if ("kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)) {
                val language = Locale.getDefault().language
                val url = if (language == "tr")
                    "https://marketpos.vendor.example/tr/2022/07/29/sizin-icin-yenilendik/"
                else
                    "http://marketpos.vendor.example/blog/2022/07/29/sizin-icin-yenilendik?lang=$language"
                WebviewDialog(this, url).show()
            }
        }

        // Created here, before onStart, which registers the activity on it.
        busWrapper = Bus(ThreadEnforcer.ANY)
        // Normal sign-in result. getResult throws ApiException when the user cancels or Google
        // sign-in fails, and that is only logged. On success the ID token becomes a Firebase
        // credential, and checkUser runs only if the Firebase sign-in also succeeds; a failed
        // Firebase sign-in leaves the screen unchanged.
        googleSignInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
            try {
                val account = task.getResult(ApiException::class.java)
                val credential = GoogleAuthProvider.getCredential(account.idToken, null)
                auth.signInWithCredential(credential).addOnCompleteListener(this) { signInTask ->
                    if (signInTask.isSuccessful) {
                        checkUser()
                    }
                }
            } catch (e: ApiException) {
                log.error("Google sign in failed " + e.statusCode)
            }
        }
        // Test sign-in result, handled the same way up to the account, which is then handed to
        // firebaseAuthWithGoogleTest.
        googleSignInTestLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
            try {
                firebaseAuthWithGoogleTest(task.getResult(ApiException::class.java))
            } catch (e: ApiException) {
                log.error("Google sign in failed " + e.statusCode)
            }
        }
    }

    /**
     * Inflates the cloud_user menu; its report-bug and about items are handled in
     * onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.cloud_user, menu)
        return true
    }

    /**
     * Receives sync stages through CloudUserRefreshObserver. "DONE" finishes the flow; a value
     * equal to a table-name description only updates the progress text; any other value, including
     * null, is ignored. Several tables share one message, e.g. every order and archive-order table
     * shows syncOrders and every history table shows syncHistories.
     */
    override fun onDataChangedFromCloudRefresh(state: String?) {
        var messageSource: String
        log.info("onDataChangedFromCloudRefresh ->$state")
        if (state == "DONE") {
            // The isFinishing check avoids dismissing a dialog whose window is already going away.
            if (progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss()
            }

            // A running online service is stopped first; the branch below then starts it again
            // unless a mandatory update is flagged.
            if (isMyServiceRunning()) {
                val serviceIntent = Intent(this, OnlineSystemServiceForeground::class.java)
                stopService(serviceIntent)
            }

            // With CloudMustUpdate set to "true", cloudUpdateRequired is recorded and
            // LoginActivity opens at once; the service is not restarted and CloudUpdateState is
            // not marked Completed.
            if (settingsService.getValue("CloudMustUpdate") != null && settingsService.getValue(
                    "CloudMustUpdate"
                ) == "true"
            ) {
                settingsService.insertOrUpdate("cloudUpdateRequired", "true")
                val intent2 = Intent(this, LoginActivity::class.java)
                startActivity(intent2)
                return
            } else {
                // From API 26 a background app must use startForegroundService, and the started
                // service then has to call startForeground within a few seconds; older versions
                // use plain startService.
                if (Build.VERSION.SDK_INT >= 26) {
                    if (!isMyServiceRunning()) {
                        log.info("OnlineSystemServiceForeground startForegroundService-1 onDataChangedFromCloudRefresh")
                        val intent = Intent(this, OnlineSystemServiceForeground::class.java)
                        startForegroundService(intent)
                        log.info("OnlineSystemServiceForeground startForegroundService-1 onDataChangedFromCloudRefresh")
                    }
                } else {
                    if (!isMyServiceRunning()) {
                        log.info("OnlineSystemServiceForeground-1 startService onDataChangedFromCloudRefresh")
                        val intent = Intent(this, OnlineSystemServiceForeground::class.java)
                        startService(intent)
                    }
                }
            }

            // Completed is stored before LoginActivity starts, so the next screen can already read
            // the finished state.
            settingsService.insertOrUpdate("CloudUpdateState", Constants.ProgressState.Completed.code)
            val intent2 = Intent(this, LoginActivity::class.java)
            startActivity(intent2)
        } else if (state == Constants.TableName.MEAL.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncMeals)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.MEAL_CATEGORY.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncMealCateg)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.MEAL_HISTORY.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncHistories)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.MENU.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncMenus)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.MENU_HISTORY.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncHistories)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.MEALTABLE.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncTables)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.TABLECATEGORY.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncTableCat)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.MEAL_TABLE_HISTORY.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncHistories)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.USER.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncUsers)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.USER_AUTHORIZATIONS.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncUserAuth)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.USER_HISTORY.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncHistories)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.CUSTOMERS.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncCustomers)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.CUSTOMER_HISTORY.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncHistories)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.ORDER.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncOrders)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.POCKET_ORDERS.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncOrders)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.LENDING_ORDERS.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncOrders)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.COURIER_ORDERS.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncOrders)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.RECORD_ORDERS.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncOrders)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.ARCHIVE_ORDERS.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncOrders)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.ARCHIVE_POCKET_ORDERS.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncOrders)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.EXPENSES.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncExpenses)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.ARCHIVE_EXPENSES.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncExpenses)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.RESTAURANT_DATA.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncRestData)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.REZERVATION.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncRezervation)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.PAYMENT_TYPE.description) {
            // Payment types, sale tax, unit types, stock history and system status all share the
            // generic syncSettings message.
            messageSource = LoginActivity.getStringResources().getString(R.string.syncSettings)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.SALE_TAX.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncSettings)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.UNIT_TYPE.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncSettings)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.STOCK_HISTORY.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncSettings)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.SYSTEM_STATUS.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncSettings)
            progressDialog.setMessage(messageSource)
        } else if (state == Constants.TableName.USER_LICENSE.description) {
            messageSource = LoginActivity.getStringResources().getString(R.string.syncUserLicense)
            progressDialog.setMessage(messageSource)
        }

    }

    /**
     * Two items are handled and return true: report bug opens a dialog that sends the typed
     * description through an ACTION_SEND chooser, and about shows a flavor-specific HTML text. Any
     * other id is logged and passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.main_menu_action_item_report_bug -> {
                log.info("main_menu_action_item_report_bug selected.")
                val builder = AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                val dialogView: View = layoutInflater.inflate(R.layout.dialog_reportproblem, null)
                builder.setView(dialogView)
                val tvTitle = dialogView.findViewById<TextView>(R.id.txtMessage)
                val imgButtonYes = dialogView.findViewById<Button>(R.id.confirm_button)
                val errorDescription = dialogView.findViewById<EditText>(R.id.txterror)
                val rbSelect = dialogView.findViewById<RadioGroup>(R.id.radiomail)
                val imgButtonNo = dialogView.findViewById<Button>(R.id.btncancel)
                val cbxOpenChat_Layout = dialogView.findViewById<LinearLayout>(R.id.cbxOpenChat_Layout)
                val cbxOpenChat = dialogView.findViewById<CheckBox>(R.id.cbxOpenChat)
                cbxOpenChat_Layout.setVisibility(View.GONE)

                val okName = LoginActivity.getStringResources().getString(R.string.ok)
                imgButtonYes.setText(okName)

                val cancelName = LoginActivity.getStringResources().getString(R.string.cancel)

                imgButtonNo.text = cancelName
                tvTitle.text = LoginActivity.getStringResources().getString(R.string.reporterrortitle)
                val selectMail = intArrayOf(0)

                val alert = builder.create()
                // Not cancelable, so the dialog closes only through its OK or Cancel button.
                alert.setCancelable(false)

                rbSelect.setOnCheckedChangeListener { _, checkedId -> selectMail[0] = checkedId }
                imgButtonYes.setOnClickListener {
                    // message/rfc822 narrows the chooser to apps that handle e-mail; only the body
                    // text is set, so the recipient is picked in the mail app.
                    mailIntent = Intent(Intent.ACTION_SEND)
                    mailIntent!!.type = "message/rfc822"
                    mailIntent!!.putExtra(Intent.EXTRA_TEXT, errorDescription.text.toString())
                    startActivity(
                        Intent.createChooser(
                            mailIntent,
                            LoginActivity.getStringResources().getString(R.string.reporterrortitle)
                        )
                    )
                    alert.dismiss()
                }
                imgButtonNo.setOnClickListener { alert.dismiss() }

                alert.show()

                return true
            }

            R.id.main_menu_action_item_about -> {
                log.info("main_menu_action_item_about selected.")
                log.info("LoginActivity-> AboutDialog")
                // Any Throwable while building the about dialog is caught and passed to
                // Util.getErrorAndShowMsg, so a failing dialog does not end the activity.
                try {
                    val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    val dialogView: View = layoutInflater.inflate(R.layout.dialog_1button, null)
                    builder.setView(dialogView)
                    val tvTitle = dialogView.findViewById<TextView>(R.id.txtMessage)
                    val imgButtonOK = dialogView.findViewById<Button>(R.id.confirm_button)
                    val ctx = MainApplication.appContext
                    imgButtonOK.setText(ctx!!.getString(R.string.ok))
                    val local = Locale.getDefault()
                    val lang = local.language
                    val BuposVersionName = Constants.FlavorType.BUPOS
                    val ayrac: String
                    // The link text depends on the flavor and on whether the device language is
                    // "tr".
                    if (!"kitchenPlay".equals(BuposVersionName.description)
                        && !"kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)
                    ) {
                        if (lang == "tr") {
                            ayrac = "<a href=http://repos.vendor.example/tr//>reppos.vendor.example/tr<a>"
                        } else {
                            ayrac = "<a href=http://repos.vendor.example//>repos.vendor.example<a>"
                        }
                    } else if (lang == "tr") {
                        ayrac = "<a href=http://marketpos.vendor.example/tr//>marketpos.vendor.example/tr<a>"
                    } else {
                        ayrac = "<a href=http://marketpos.vendor.example//>marketpos.vendor.example<a>"
                    }
                    // The message is chosen by flavor and embeds the version text, the database
                    // version and AppData.compileTime.
                    val messageSource: String?
                    if (!"kitchenPlay".equals(BuposVersionName.description)
                        && !"kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)
                    ) {
                        if (!"kitchenPlay".equals(Constants.FlavorType.REPOS.description)
                            && !"kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.description)
                        ) {
                            messageSource = null
                        } else {
                            messageSource = "<html><body><b>RePOS&#169 </b> " + getString(R.string.AboutNameRepos) +
                                    "<br>" + ayrac + "<br><br>" + getString(R.string.Version) + ":v1.03.86d<br>" +
                                    getString(R.string.Database_Version) + ":82<br>" + getString(R.string.Compile_Time) +
                                    ":" + AppData.compileTime + "<br> </body> </html>"
                        }
                    } else {
                        messageSource = "<html><body><b>MarketPOS&#169 </b> " + getString(R.string.AboutNameBupos) +
                                "<br>" + ayrac + "<br><br>" + getString(R.string.Version) + ":v1.03.86d<br>" +
                                getString(R.string.Database_Version) + ":82<br>" + getString(R.string.Compile_Time) +
                                ":" + AppData.compileTime + "<br> </body> </html>"
                    }

                    tvTitle.text = Html.fromHtml(messageSource)
                    val AlertAlert = builder.create()
                    imgButtonOK.setOnClickListener { AlertAlert.dismiss() }
                    AlertAlert.show()
                } catch (e: Throwable) {
                    LoginActivity.log.error("AboutDialog error. " + Util.getErrorAndShowMsg(e, this))
                }
                return true
            }

            else -> {
                log.error("UNHANDELED itemId(" + item.itemId + ")")
                return super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Registration happens before super.onStart and unregistration before super.onStop, so the
     * activity is on the bus only while started.
     */
    override fun onStart() {
        busWrapper!!.register(this)
        super.onStart()
    }

    override fun onStop() {
        busWrapper!!.unregister(this)
        super.onStop()
    }

    /**
     * Pending delayed openExistBusiness calls are dropped and the activity leaves the observer
     * list, so neither the handler nor the sync callbacks reach it after destruction.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        AppData.mCloudUserRefreshObservers.remove(this)
        super.onDestroy()
    }

    /** Signs out of the account and of the Google sign-in client, back to the first screen state. */
    fun signOut(auth: FirebaseAuth) {
        // The Firebase sign-out takes effect at once; the initial state is shown only when the
        // Google client's sign-out task completes.
        auth.signOut()
        mGoogleSignInClient.signOut().addOnCompleteListener(this) { setItemsToInitState() }
    }

    /**
     * Both branches run the same steps and differ only in the role stored: s equal to "admin"
     * stores Admin, any other value stores Cashier, and every call in this class passes "admin".
     * The master mail goes to AppData and settings, a welcome toast appears when a user is signed
     * in, SplashCloudCheckActivity starts, and a non-cancelable spinner is shown for the refresh
     * callbacks to relabel and dismiss.
     */
    fun openExistBusiness(auth: FirebaseAuth, s: String, masterMail: String) {
        var messageSource: String
        log.info("CreateAccount *openExistBusiness Run")

        if (s.equals("admin")) {
            AppData.masterMail = masterMail
            settingsService.insertOrUpdate("mastermail", AppData.masterMail)
            settingsService.insertOrUpdate("USER_ROLE", "Admin")

            log.info("ALEX(Create Account Activity) -> SplashCloudCheckActivity Çağırıldı")

            if (auth.currentUser != null) {
                messageSource = getString(R.string.cloudWelcome)
                // A null displayName is concatenated as the text "null" in the toast.
                messageSource += " " + auth.currentUser!!.displayName
                Toast.makeText(this, messageSource, Toast.LENGTH_SHORT).show()
            }

            // The splash activity is started before the spinner is shown, and this activity is not
            // finished here, so it can keep receiving sync stages.
            val intent = Intent(this, SplashCloudCheckActivity::class.java)
            startActivity(intent)

            messageSource = LoginActivity.getStringResources().getString(R.string.checkSyncData)
            progressDialog.setMessage(messageSource)
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog.show()

            progressDialog.setCancelable(false)
        } else {
            AppData.masterMail = masterMail
            settingsService.insertOrUpdate("mastermail", AppData.masterMail)
            settingsService.insertOrUpdate("USER_ROLE", "Cashier")

            log.info("ALEX(Create Account Activity) -> SplashCloudCheckActivity Çağırıldı")

            if (auth.currentUser != null) {
                messageSource = getString(R.string.cloudWelcome)
                messageSource += " " + auth.currentUser!!.displayName
                Toast.makeText(this, messageSource, Toast.LENGTH_SHORT).show()
            }

            val intent = Intent(this, SplashCloudCheckActivity::class.java)
            startActivity(intent)

            messageSource = LoginActivity.getStringResources().getString(R.string.checkSyncData)
            progressDialog.setMessage(messageSource)
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog.show()

            progressDialog.setCancelable(false)
        }
    }

    /**
     * Collects name, address and phone for a new business. Save requires all three to be
     * non-empty, then stores name, phone and the picker's country code locally and proceeds as
     * admin. Cancel signs out of both Firebase and Google and returns to the initial state.
     */
    fun openRequestAdresInfoDialog(email: String, auth: FirebaseAuth) {
        LoginActivity.log.info("CreateAccount-> CreateNew RePos/MarketPos Account  *openRequestAdresInfoDialog")
        try {
            val builder =
                AlertDialog.Builder(this, R.style.AlertDialogTheme)
            val dialogView: View =
                layoutInflater.inflate(R.layout.activity_request_restaurant_info, null)
            builder.setView(dialogView)

            val restaurantName = dialogView.findViewById<EditText>(R.id.edt_firebase_login_restaurant_name)
            val restaurantAddress = dialogView.findViewById<EditText>(R.id.edt_firebase_login_restaurant_address)
            val restaurantPhone = dialogView.findViewById<EditText>(R.id.edt_phone)
            val btnSave = dialogView.findViewById<Button>(R.id.btn_save)
            val btnCancel = dialogView.findViewById<Button>(R.id.btn_cancel)
            val ccpPhoneCode = dialogView.findViewById<CountryCodePicker>(R.id.ccpPhone)

            //Set the Dialog not cancelable
            val alert = builder.create()
            alert.setCancelable(false)

            // The picker is preset from AppData.countryCode only when it is non-empty; otherwise
            // it keeps its own default country.
            if (AppData.countryCode != "") ccpPhoneCode.setCountryForNameCode(AppData.countryCode)

            btnSave.setOnClickListener {
                val name = restaurantName.text.toString()
                val address = restaurantAddress.text.toString()
                val phone = restaurantPhone.text.toString()
                if (name == "" || address == "" || phone == "") {
                    GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.Customer_Error))
                } else {
                    val data = restaurantDataService.data
                    data.name = name
                    data.phoneNumber = phone
                    // selectedCountryCode is the dialling code without a plus, e.g. "90", the same
                    // form onCreate later parses with Integer.parseInt.
                    data.countryCode = ccpPhoneCode.selectedCountryCode
                    restaurantDataService.update(data, Constants.DataOperationAction.LOCALDB.action)
                    alert.dismiss()
                    openExistBusiness(auth, "admin", email)
                }
            }
            // Firebase and Google are both signed out so the next sign-in starts from no cached
            // session.
            btnCancel.setOnClickListener {
                auth.signOut()
                mGoogleSignInClient.signOut()
                alert.dismiss()
                setItemsToInitState()
            }
            alert.show()

        } catch (e: Throwable) {
            LoginActivity.log.error("AboutDialog error. " + Util.getErrorAndShowMsg(e, this))
        }
    }

    /**
     * Shows the welcome text and the new/existing choice and hides the login info, the Google
     * panel and the consent row; it also resets getCloudDataType to the full fetch each time it
     * runs.
     */
    fun setItemsToInitState() {
        settingsService.insertOrUpdate("getCloudDataType", Constants.GetCloudDataType.GET_FULL.description)
        txtLoginInfo.visibility = View.GONE
        txtWelcome.visibility = View.VISIBLE
        llLoginGoogle.visibility = View.GONE
        llkvk.visibility = View.GONE
        llLoginTypes.visibility = View.VISIBLE
    }

    /**
     * Opposite of the initial state: hides the welcome text and choice and shows the login info,
     * the Google panel and the consent row. Both methods write getCloudDataType, so whichever ran
     * last decides the fetch type.
     */
    fun setItemsToLoginState() {
        settingsService.insertOrUpdate("getCloudDataType", Constants.GetCloudDataType.GET_FULL.description)
        txtLoginInfo.visibility = View.VISIBLE
        txtWelcome.visibility = View.GONE
        llLoginGoogle.visibility = View.VISIBLE
        llkvk.visibility = View.VISIBLE
        llLoginTypes.visibility = View.GONE
    }

    /**
     * Checks connectivity first, then Play services. SUCCESS launches the Google sign-in intent
     * into googleSignInLauncher; SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED and
     * SERVICE_DISABLED show Google's resolution dialog with request code 1234; any other status
     * shows a generic error. No network shows the connection alert instead.
     */
    fun signIn() {

        if (Util.isNetworkActive(applicationContext)) {

            val googleApiAvailability = GoogleApiAvailability.getInstance()
            val availability = googleApiAvailability.isGooglePlayServicesAvailable(this)

            if (availability != ConnectionResult.SUCCESS) {
                if (availability != ConnectionResult.SERVICE_MISSING
                    && availability != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                    && availability != ConnectionResult.SERVICE_DISABLED
                ) {
                    log.info("Google Play Hizmetleri Kontrol -> HATA")
                    GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.googleplayapierror))
                    return
                }
                log.info("Google Play Hizmetleri Kontrol -> MISSING | VERSION_UPDATE_REQUIRED | DISABLED")
                // getErrorDialog returns null for codes the user cannot resolve; the three codes
                // that reach this line are user-resolvable ones.
                val dialog = googleApiAvailability.getErrorDialog(this, availability, 1234)
                dialog!!.show()
                return
            }

            log.info("Google Play Hizmetleri Kontrol -> SUCCESS")
            val signInIntent = mGoogleSignInClient.signInIntent
            googleSignInLauncher.launch(signInIntent)
        } else {
            GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.etherneterror))
        }
    }

    /**
     * Exchanges the test account's ID token for a Firebase credential and hands the signed-in
     * user, or null when the Firebase sign-in fails, to updateUITest.
     */
    fun firebaseAuthWithGoogleTest(acct: GoogleSignInAccount) {

        Log.d("ContentValues", "firebaseAuthWithGoogleTest:" + acct.id!!)

        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)

        auth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    updateUITest(auth.currentUser)
                } else {
                    updateUITest(null)
                }
            }

    }

    /**
     * Follows checkUser but reads a fixed test collection chosen by flavor instead of the user's
     * own email, and does nothing when that collection is empty; a null user shows the
     * cloudLoginToast message.
     */
    fun updateUITest(user: FirebaseUser?) {

        if (user != null) {
            log.info("CreateAccountActivity -> *checkUserTest")

            val mAuth = FirebaseAuth.getInstance()
            val firestoreDB =
                FirebaseFirestore.getInstance()

            if (mAuth.getCurrentUser() != null) {
                val loginInteractor =
                    LoginInteractor()
                loginInteractor.initDefaultSettings(this)

                // Test account collection depends on the build flavor
                var email = "repos.test@vendor.example"

                // Either of the two flavor names switches to the second test address; any other
                // flavor keeps the first.
                if ("kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)
                    || "kitchenPlay".equals(Constants.FlavorType.BUPOS.description)
                ) email = "test.user.01@vendor.example"

                val request =
                    firestoreDB.collection(Constants.FireStoreCollections.VERSION.description)
                        .document(Constants.FireStoreCollections.CLOUD_USERS.description)
                        .collection(email)

                request.get()
                    .addOnSuccessListener { value ->
                        log.info("CreateAccountActivity -> checkUser query End -> $email")
                        log.info("CreateAccountActivity -> value.size() -> ${value.size()}")

                        // At least one document opens the existing business as admin after the
                        // same 3000 ms delay, with the test address stored as the master mail.
                        if (value.size() >= 1) {
                            log.info("CreateAccountActivity -> Start handler ")
                            handler.postDelayed({
                                log.info("CreateAccountActivity -> Open Exist Biz Start ")
                                openExistBusiness(mAuth, "admin", email)
                                log.info("CreateAccountActivity -> Open Exist Biz End")
                            }, 3000)
                        }
                    }
            }
        } else {
            Toast.makeText(this, getString(R.string.cloudLoginToast), Toast.LENGTH_SHORT).show()
        }
    }

}
