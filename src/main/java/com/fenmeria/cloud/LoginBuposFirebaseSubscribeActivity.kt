/*
 * Shows a sign-in screen that prefills the restaurant name and phone from RestaurantDataService,
 * offers a phone-number hint picker, and signs a Google account into Firebase. onCreate builds the
 * views and the Google client and launches the hint picker. The button starts Google sign-in,
 * whose result returns through onActivityResult to firebaseAuthWithGoogle and ends in updateUI.
 * updateUI opens the market or manager screen and restarts OnlineSystemServiceForeground.
 * signedInUserHandled is shared by onStart and updateUI, so an already signed-in user is routed
 * only once per activity instance.
 */
package com.fenmeria.cloud

import android.app.ActionBar
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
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
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.hbb20.CountryCodePicker
import com.fenmeria.activity.CashRegisterActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.ServiceManagerActivity
import com.fenmeria.activity.ServiceMarketActivity
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.services.RestaurantDataService
import com.reposkitchen.R
import javax.inject.Inject

class LoginBuposFirebaseSubscribeActivity : FragmentActivity() {

    private lateinit var mGoogleSignInClient: GoogleSignInClient

    /**
     * Request code that marks Google sign-in results in onActivityResult; the phone hint picker
     * uses 201, so the two values must stay different.
     */
    private var RC_SIGN_IN = 200

    private lateinit var auth: FirebaseAuth
    private lateinit var gso: GoogleSignInOptions

    private lateinit var edtRestaurantName: EditText
    private lateinit var edtPhone: EditText
    private lateinit var ccp: CountryCodePicker
    private lateinit var btnSignIn: Button
    private lateinit var txtTitle: TextView

    /**
     * Set once a signed-in user has been routed; onStart checks it so that coming back to this
     * activity does not reopen the next screen and restart the service again.
     */
    private var signedInUserHandled = false


    @Inject
    lateinit var restaurantDataService: RestaurantDataService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Screens below AppData.screenSizeLimit get the compact layout and are locked to portrait
        // further down; larger screens use the big layout and keep free rotation.
        if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble())
            setContentView(R.layout.activity_login_cloud_bupos)
        else
            setContentView(R.layout.activity_login_cloud_bupos_big)


        val coreComponent = AppData.dagger2Application.component
        // Both !! operators throw NullPointerException if the component or the service is missing,
        // before any field is prefilled.
        restaurantDataService  = coreComponent!!.restaurantDataService!!

        val actionBar: ActionBar?
        actionBar = getActionBar()
        actionBar?.setBackgroundDrawable(resources.getDrawable(R.drawable.background))
        if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble())
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        auth = FirebaseAuth.getInstance()
        btnSignIn = findViewById(R.id.google)

        txtTitle = findViewById(R.id.txtSubscribeActiviy)
        txtTitle.text = LoginActivity.getStringResources().getString(R.string.loginMarketTitle)

        edtRestaurantName = findViewById(R.id.edt_firebase_login_restaurant_name)
        edtRestaurantName.setText(restaurantDataService.data.name)

        edtPhone = findViewById(R.id.edt_phone)
        edtPhone.setText(restaurantDataService.data.phoneNumber)

        ccp = (findViewById<CountryCodePicker>(R.id.ccp))
        // Binding the phone EditText lets the picker combine the number typed there with the
        // selected country code.
        ccp.registerCarrierNumberEditText(edtPhone)
        // A stored countryCode must be numeric text. toInt throws NumberFormatException otherwise.
        if (!restaurantDataService.data.countryCode.isNullOrEmpty())
            ccp.setCountryForPhoneCode(restaurantDataService.data.countryCode.toInt())

        // Launch the Google sign-in flow
        btnSignIn.setOnClickListener {
            // mGoogleSignInClient is assigned later in onCreate, but this listener only runs on a
            // click after onCreate returns, so the lateinit is set by then.
            val signInIntent = mGoogleSignInClient.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }


        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(LoginActivity.getStringResources().getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        val hintRequest = HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build()

        // The hint picker offers the device's phone numbers; its result arrives in
        // onActivityResult with request code 201 and fills edtPhone.
        val intent = Credentials.getClient(this).getHintPickerIntent(hintRequest)
        try {
            startIntentSenderForResult(intent.intentSender,
                    201, null, 0, 0, 0)
        } catch (e: ActivityNotFoundException) {
            // A missing picker activity is only logged, so the phone can still be typed in by
            // hand.
            e.printStackTrace()
        }

    }

    override fun onStart() {
        super.onStart()
        // onStart runs after onCreate and again on each return to this screen; a non-null
        // currentUser means Firebase already holds a session, which is routed only once.
        val currentUser = auth.currentUser
        if (currentUser != null && !signedInUserHandled) {
            signedInUserHandled = true
            updateUI(currentUser)
        }
    }

    /**
     * With a user, it shows a welcome toast, starts ServiceMarketActivity or
     * ServiceManagerActivity with extra "market" = 1 depending on AppData.isNotification, then
     * restarts the foreground service; with null it only shows the login toast. This activity is
     * not finished here.
     */
    fun updateUI(user: FirebaseUser?) {
        if (user != null) {
            signedInUserHandled = true
            Toast.makeText(this, getString(R.string.cloudWelcome) + " " + user.displayName, Toast.LENGTH_SHORT).show()


            if (AppData.isNotification) {
                val intent = Intent(this, ServiceMarketActivity::class.java)
                intent.putExtra("market", 1)
                startActivity(intent)
            } else {
                val intent = Intent(this, ServiceManagerActivity::class.java)
                intent.putExtra("market", 1)
                startActivity(intent)
            }

            val auth = FirebaseAuth.getInstance()
            if (auth.currentUser != null) {
                // Stops any running instance before the start below, so the service is started
                // again for the signed-in user.
                if (isMyServiceRunning(OnlineSystemServiceForeground::class.java))
                    stopService(Intent(applicationContext, OnlineSystemServiceForeground::class.java))

                // From Android O, a service meant to run in the foreground is started with
                // startForegroundService; older versions use startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                        startForegroundService(Intent(this, OnlineSystemServiceForeground::class.java))
                    }
                } else {
                    if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                        startService(Intent(this, OnlineSystemServiceForeground::class.java))
                    }
                }
            }
        } else
            Toast.makeText(this, getString(R.string.cloudLoginToast), Toast.LENGTH_SHORT).show()
    }

    fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.id!!)

        // The ID token, requested through requestIdToken in onCreate, becomes a Firebase
        // credential; no access token is passed.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        // The listener is tied to this activity's lifecycle. Success routes the current Firebase
        // user, and failure logs the error and shows the login toast through updateUI(null).
        auth.signInWithCredential(credential).addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                updateUI(auth.currentUser)
            } else {
                Log.w(TAG, "signInWithCredential:failure", task.exception)
                updateUI(null)
            }
        }
    }

    /**
     * Compares the fully qualified class name with each service that ActivityManager reports;
     * Int.MAX_VALUE asks for the whole list.
     */
    fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.getName() == service.service.className) {
                return true
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)

            try {
                // Google Sign In was successful, authenticate with Firebase
                val account = task.getResult(ApiException::class.java)!!
                Toast.makeText(applicationContext, account.email.toString(), Toast.LENGTH_SHORT).show()
                firebaseAuthWithGoogle(account)
            } catch (e: ApiException) {
                // Google Sign In failed
                Log.w(TAG, "Google sign in failed", e)
                updateUI(null)
            }
        } else if (requestCode == 201 && resultCode == RESULT_OK) {
            val credential: Credential? = data!!.getParcelableExtra<Parcelable>(Credential.EXTRA_KEY)!! as Credential
            edtPhone.setText(credential!!.id)
        }
    }

    override fun onBackPressed() {


        // super finishes this activity, and then a new screen is started. The market screen opens
        // in the notification flow. The cash register opens when the user came from the cashier,
        // and the flag is cleared so later back presses do not return there. Otherwise the manager
        // screen opens.
        super.onBackPressed()
        if (AppData.isNotification) {

            startActivity(Intent(this@LoginBuposFirebaseSubscribeActivity, ServiceMarketActivity::class.java))

        } else if (AppData.fromCashier) {
            AppData.fromCashier = false
            val intent = Intent(this@LoginBuposFirebaseSubscribeActivity, CashRegisterActivity::class.java)
            startActivity(intent)
        } else {
            startActivity(Intent(this@LoginBuposFirebaseSubscribeActivity, ServiceManagerActivity::class.java))
        }
    }

    companion object {
        private const val TAG = "ContentValues"
    }
}
