/*
 * Signs the user in to Firebase with a Google account and then opens the market or manager screen,
 * starting OnlineSystemServiceForeground. onCreate fills the restaurant name, phone and country
 * code from RestaurantDataService, builds the Google sign-in client and opens the phone-number
 * hint picker. The button's sign-in result and the picker result both return through
 * onActivityResult, which tells them apart by request code. A Google account is exchanged for a
 * Firebase credential in firebaseAuthWithGoogle, and its outcome goes to updateUI. The
 * signedInForwarded flag is shared by onStart and updateUI so that a user already signed in is
 * forwarded only once.
 */
package com.fenmeria.cloud

import android.app.Activity
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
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
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.hbb20.CountryCodePicker
import com.fenmeria.activity.CashRegisterActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.ServiceManagerActivity
import com.fenmeria.activity.ServiceMarketActivity
import com.fenmeria.cloud.dagger.AppComponent
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.services.RestaurantDataService
import com.reposkitchen.R

import javax.inject.Inject

class LoginFirebaseSubscribeActivity : FragmentActivity() {
    lateinit var auth: FirebaseAuth
    lateinit var btnSignIn: Button
    lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Request code for the Google sign-in intent; the hint picker uses 201, so onActivityResult
     * can tell the two results apart.
     */
    var RC_SIGN_IN = 200
    lateinit var gso: GoogleSignInOptions
    lateinit var txtTitle: TextView
    lateinit var edtPhone: EditText


    @Inject
    lateinit var restaurantDataService: RestaurantDataService
    lateinit var edtRestaurantName: EditText
    var ccp: CountryCodePicker? = null
    /**
     * Set to true once updateUI has forwarded a signed-in user; onStart checks it.
     */
    private var signedInForwarded = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both the component and the service it returns are force-unwrapped, so a null from either
        // throws before any view is set.
        val appComponent: AppComponent? = AppData.dagger2Application.component
        restaurantDataService = appComponent!!.getRestaurantDataService()!!
        // Below the size limit the compact layout is used with portrait orientation; at or above
        // it, the big layout is used with landscape.
        if ((AppData.screenSize.toDouble()) < AppData.screenSizeLimit.toDouble())
            setContentView(R.layout.activity_login_cloud);
        else setContentView(R.layout.activity_login_cloud_big);
        if ((AppData.screenSize.toDouble()) < AppData.screenSizeLimit.toDouble())
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        auth = FirebaseAuth.getInstance()
        btnSignIn = findViewById<Button>(R.id.google)
        txtTitle = findViewById<TextView>(R.id.txtSubscribeActiviy)
        txtTitle.setText(LoginActivity.getStringResources().getString(R.string.loginMarketTitle));
        edtRestaurantName = findViewById<EditText>(R.id.edt_firebase_login_restaurant_name)
        edtRestaurantName.setText(restaurantDataService.data.name)
        edtPhone = findViewById<EditText>(R.id.edt_phone)
        edtPhone.setText(restaurantDataService.data.phoneNumber)
        // Registering the phone field lets the picker read the number typed there together with
        // the chosen country code.
        ccp = findViewById(R.id.ccp) as CountryCodePicker?
        ccp!!.registerCarrierNumberEditText(edtPhone)
        val cur_code = restaurantDataService.data.countryCode
        // The country code is stored as text; toInt throws NumberFormatException if it is not
        // numeric. With none stored yet the picker keeps its default.
        if (!cur_code.isNullOrEmpty())
            ccp!!.setCountryForPhoneCode(cur_code.toInt())
        btnSignIn.setOnClickListener {
            // Launch the Google sign-in flow; the result arrives in onActivityResult
            val signInIntent = mGoogleSignInClient.getSignInIntent()
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }

        // Configure Google Sign In
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(LoginActivity.getStringResources().getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
        // The click listener above reads this client only when the button is pressed, after
        // onCreate has returned, so the lateinit field is set by then.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        val hintRequest = HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build()
        // With phone identifiers supported, the picker offers the device's phone numbers; the
        // chosen one comes back under request code 201.
        val intent = Credentials.getClient(this).getHintPickerIntent(hintRequest)
        try {
            // Runs as soon as the screen opens; if no activity can handle the intent, the error is
            // printed and the screen goes on without a hint.
            startIntentSenderForResult(intent.intentSender, 201, null, 0, 0, 0)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        // Check if user is signed in (non-null) and update UI accordingly.
        val currentUser = auth!!.getCurrentUser()
        // With a user already signed in, the first onStart runs updateUI, which opens the next
        // screen and shows the welcome toast; once updateUI has opened it, later starts, such as
        // returning here, do not open it again.
        if (currentUser != null && !signedInForwarded) {
            signedInForwarded = true
            updateUI(currentUser)
        }
    }

    /**
     * Turns the Google ID token into a Firebase credential; a failed Firebase sign-in ends in
     * updateUI(null), which shows the login toast.
     */
    fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        Log.d(ContentValues.TAG, "firebaseAuthWithGoogle:" + acct.id!!)
        // Only the ID token is passed; the access token argument is null.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        auth!!.signInWithCredential(credential)
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) updateUI(auth.currentUser) else updateUI(null)
                }

    }

    /**
     * With a user, welcomes them, opens the market screen when AppData.isNotification is set or
     * the manager screen otherwise, both with the "market" extra set to 1, and then starts the
     * service; with null it only shows the login toast.
     */
    fun updateUI(currentUser: FirebaseUser?) {
        if (currentUser != null) {
            // Marks forwarding done so a later onStart does not open the next screen again.
            signedInForwarded = true
            Toast.makeText(this, this.getString(R.string.cloudWelcome) + " " + currentUser.displayName, Toast.LENGTH_SHORT).show()
            if (AppData.isNotification) {
                var intent: Intent = Intent(this, ServiceMarketActivity::class.java)
                intent.putExtra("market", 1);
                startActivity(intent)
            } else {
                var intent: Intent = Intent(this, ServiceManagerActivity::class.java)
                intent.putExtra("market", 1);
                startActivity(intent)
            }
            val firebaseAuth = FirebaseAuth.getInstance()
            if (firebaseAuth.getCurrentUser() != null) {


                // A running instance is stopped first; the start below is skipped if the check
                // still finds it running.
                if (isMyServiceRunning(OnlineSystemServiceForeground::class.java))
                    stopService(Intent(applicationContext, OnlineSystemServiceForeground::class.java));
                // From Android O on, a background service must be started with
                // startForegroundService, and it must then call startForeground soon after.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                        startForegroundService(Intent(this, OnlineSystemServiceForeground::class.java));
                    }
                } else {
                    if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java))
                        startService(Intent(this, OnlineSystemServiceForeground::class.java));
                }
            }
        } else
            Toast.makeText(this, this.getString(R.string.cloudLoginToast), Toast.LENGTH_SHORT).show()
    }

    /**
     * Asks ActivityManager for all running services (MAX_VALUE as the limit) and compares class
     * names; returns false when none match.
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
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                val account = task.getResult(ApiException::class.java)
                // account is force-unwrapped; its email is shown before the Firebase exchange
                // starts.
                Toast.makeText(this.applicationContext, account!!.email.toString(), Toast.LENGTH_SHORT).show()
                firebaseAuthWithGoogle(account)
            } catch (e: ApiException) {
                // Google Sign In failed
                Log.w(ContentValues.TAG, "Google sign in failed", e)
            }
        } else if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            // Both the data intent and the credential are force-unwrapped; the credential id holds
            // the chosen phone number.
            val cred = data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)!!

            edtPhone!!.setText(cred.getId());
        }
    }

    override fun onBackPressed() {
        // The parent call finishes this activity; the next screen is then chosen by the same
        // notification flag as in updateUI.
        super.onBackPressed();
        if (AppData.isNotification) {
            startActivity(Intent(this, ServiceMarketActivity::class.java));
        } else {
            if (AppData.fromCashier) {
                // Cleared before leaving so a later back press does not return to the cash
                // register again.
                AppData.fromCashier = false;
                startActivity(Intent(this, CashRegisterActivity::class.java));
            } else
                startActivity(Intent(this, ServiceManagerActivity::class.java));
        }
    }
}
