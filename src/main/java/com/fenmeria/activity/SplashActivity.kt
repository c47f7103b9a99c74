/*
 * Shows a sign-in screen that pre-fills the restaurant name, phone and country code from
 * RestaurantDataService, offers a phone-number hint picker, and signs the user in to Firebase
 * through a Google account. onCreate builds the view and the Google client, then launches the hint
 * picker. onActivityResult tells the two request codes apart: it either feeds a Google account
 * into firebaseAuthWithGoogle or puts a picked number into the phone field. Once Firebase has a
 * user, updateUI opens LoginActivity and restarts OnlineSystemServiceForeground, and onStart takes
 * that path directly when a user is already signed in.
 */
package com.fenmeria.activity

import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.hbb20.CountryCodePicker
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.RestaurantDataService
import com.reposkitchen.R

import javax.inject.Inject

import org.slf4j.LoggerFactory

class SplashActivity : FragmentActivity() {

    lateinit var auth: FirebaseAuth
    lateinit var mGoogleSignInClient: GoogleSignInClient
    lateinit var btnSignIn: Button
    lateinit var edtRestaurantName: EditText
    lateinit var edtPhone: EditText
    lateinit var ccp: CountryCodePicker
    lateinit var gso: GoogleSignInOptions
    /**
     * Request code for the Google sign-in intent, matched in onActivityResult; it must differ from
     * CONTROL_TEL_NUMBER_REQ so the two results can be told apart.
     */
    private var RC_SIGN_IN = 200
    private val CONTROL_TEL_NUMBER_REQ = 2001
    private val log = LoggerFactory.getLogger(SplashActivity::class.java)

    @Inject
    lateinit var restaurantDataService: RestaurantDataService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Dagger component must already exist on AppData, and the !! throws if it or its
        // restaurantDataService is null; this must run before the data reads further down.
        val component = AppData.dagger2Application.component!!
        restaurantDataService = component.restaurantDataService!!
        // The layout family depends on flavor: the cloud login layouts when either REPOS flavor's
        // description equals "kitchen", and the bupos ones otherwise. In both cases a screen size
        // below screenSizeLimit picks the small variant.
        if(Constants.FlavorType.REPOS_PLAY_STORE.description.equals("kitchen")
            || Constants.FlavorType.REPOS.description.equals("kitchen")) {
            if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
                setContentView(R.layout.activity_login_cloud)
            } else {
                setContentView(R.layout.activity_login_cloud_big)
            }
        } else {
            if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
                setContentView(R.layout.activity_login_cloud_bupos)
            } else {
                setContentView(R.layout.activity_login_cloud_bupos_big)
            }
        }

        // Uses the same threshold as the layout choice: smaller screens are locked to portrait,
        // and a size equal to or above the limit is locked to landscape.
        if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        val actionBar = actionBar
        actionBar?.setBackgroundDrawable(resources.getDrawable(R.drawable.background))

        auth = FirebaseAuth.getInstance()

        btnSignIn = findViewById(R.id.google)
        edtRestaurantName = findViewById(R.id.edt_firebase_login_restaurant_name)
        edtRestaurantName.setText(restaurantDataService.data.name)
        edtPhone = findViewById(R.id.edt_phone)
        edtPhone.setText(restaurantDataService.data.phoneNumber)
        ccp = findViewById(R.id.ccp)
        ccp.registerCarrierNumberEditText(edtPhone)
        // A stored countryCode must parse as an Int; otherwise toInt throws and onCreate fails.
        // With none stored yet the picker keeps its default.
        if (!restaurantDataService.data.countryCode.isNullOrEmpty())
            ccp.setCountryForPhoneCode(restaurantDataService.data.countryCode.toInt())
        // The listener reads mGoogleSignInClient only when clicked. The client is assigned below,
        // and that finishes before any click can be handled on the main thread.
        btnSignIn.setOnClickListener {
            startActivityForResult(mGoogleSignInClient.signInIntent, RC_SIGN_IN)
        }
        // Requesting the ID token with the web client id lets firebaseAuthWithGoogle build a
        // Firebase credential from the returned account. The email is requested for the toast in
        // onActivityResult.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(LoginActivity.getStringResources().getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        val hintRequest = HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build()

        // The picker is launched on every onCreate, and the picked number comes back in
        // onActivityResult under CONTROL_TEL_NUMBER_REQ. A missing handler is only printed, which
        // leaves the phone field as pre-filled.
        val intent = Credentials.getClient(this).getHintPickerIntent(hintRequest)
        try {
            startIntentSenderForResult(intent.intentSender, CONTROL_TEL_NUMBER_REQ, null, 0, 0, 0)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs the default back handling, shows a hint toast, then starts a new SplashActivity, so
     * pressing back brings the user to this screen again. An IllegalStateException from
     * startActivity is ignored.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        Toast.makeText(applicationContext,R.string.cloudSplashConinueWithMail,Toast.LENGTH_SHORT).show()
        try {
            startActivity(Intent(applicationContext,
                    SplashActivity::class.java))
        }catch (ex: IllegalStateException){}
    }

    override fun onStart() {
        super.onStart()
        // auth is assigned in onCreate, which always runs before onStart, so the lateinit is set
        // here.
        val currentUser = auth.currentUser
        if (currentUser != null) {
            updateUI(currentUser)
            Toast.makeText(applicationContext,LoginActivity.getStringResources().getString(R.string.cloudWelcome) + currentUser!!.displayName, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Does nothing for null. For a user it shows a welcome, opens LoginActivity without finishing
     * this activity, and restarts the foreground service. A running instance is stopped first; if
     * the service then no longer shows as running, it is started with startForegroundService on
     * Android O and later, or with startService before that.
     */
    fun updateUI(currentUser: FirebaseUser?) {
        if (currentUser != null) {
            Toast.makeText(this, getString(R.string.cloudWelcome) + currentUser!!.displayName, Toast.LENGTH_SHORT).show()
            startActivity(Intent(this,
                    LoginActivity::class.java))

            val mAuth : FirebaseAuth = FirebaseAuth.getInstance()
            if(mAuth.currentUser != null) {
                if (isMyServiceRunning((OnlineSystemServiceForeground::class.java))) {
                    stopService(Intent(applicationContext,
                            OnlineSystemServiceForeground::class.java))
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!isMyServiceRunning((OnlineSystemServiceForeground::class.java))) {
                        startForegroundService(Intent(this,
                                OnlineSystemServiceForeground::class.java))
                    }
                } else {
                    if (!isMyServiceRunning((OnlineSystemServiceForeground::class.java))) {
                        startService(Intent(this,
                                OnlineSystemServiceForeground::class.java))
                    }
                }
            }
        }
    }

    /**
     * Scans ActivityManager's running services in order and compares fully qualified class names.
     * Integer.MAX_VALUE asks for no limit on how many services are returned.
     */
    fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For Google sign-in, getResult throws ApiException on failure or cancel. That exception
        // is only logged, so no Firebase sign-in is attempted.
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)
                Toast.makeText(applicationContext,account.getEmail().toString(),Toast.LENGTH_SHORT).show()
                firebaseAuthWithGoogle(account)
            } catch (e: ApiException) {
                Log.w(ContentValues.TAG, "Google sign in failed", e)
            }

        } else if (requestCode == CONTROL_TEL_NUMBER_REQ) {
            // For the phone hint, only a RESULT_OK reply is read, and the Credential's id is taken
            // as the number. A null intent or a missing extra throws inside the try and is logged,
            // leaving the field unchanged.
            if (resultCode == RESULT_OK) {
                try {
                    val credential = data!!.getParcelableExtra<Parcelable>(Credential.EXTRA_KEY) as Credential
                    edtPhone.setText(credential.id)
                } catch (e: Exception) {
                    log.error(e.message)
                }

            }
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase credential and signs in asynchronously. The
     * listener is bound to this activity and passes the new user to updateUI only on success;
     * failures get no handling here.
     */
    fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        // acct.getId() must be non-null here, or the !! throws before sign-in starts.
        Log.d(ContentValues.TAG, "firebaseAuthWithGoogle:" + acct.getId()!!)
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        auth!!.signInWithCredential(credential)
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        updateUI(auth.currentUser)
                    }
                }
    }
}
