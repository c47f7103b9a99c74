/*
 * Shows a cloud sign-in screen where the restaurant name and phone are edited and saved through
 * RestaurantDataService, then signs in to Firebase with a Google account. onCreate picks a layout
 * and orientation from the screen size, fills the fields from stored data, builds the Google
 * sign-in client and opens the phone-number hint picker at once. Results come back through
 * onActivityResult: RC_SIGN_IN carries the Google account that firebaseAuthWithGoogle turns into a
 * Firebase credential, and 201 carries the chosen phone number. updateUI is the shared exit for a
 * signed-in user: it opens CashRegisterActivity and restarts OnlineSystemServiceForeground.
 */
package com.fenmeria.cloud

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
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
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.RestaurantDataService
import com.reposkitchen.R
import javax.inject.Inject

/**
 * Authenticate user with firebase
 */
class LoginFirebaseActviviy : AppCompatActivity() {
    lateinit var btnSignIn: Button
    lateinit var gso: GoogleSignInOptions
    lateinit var mGoogleSignInClient: GoogleSignInClient
    lateinit var edtRestaurantName: EditText
    lateinit var edtPhone: EditText
    /**
     * Request code for the Google sign-in intent; it must differ from 201, the hint picker's code,
     * or onActivityResult would send one result down the other branch.
     */
    var RC_SIGN_IN: Int = 200
    lateinit var auth: FirebaseAuth
    var ccp: CountryCodePicker? = null
    /**
     * A plain field that is not saved in the instance state, so a recreated activity starts with
     * false and checks the current user again.
     */
    private var signInChecked = false

    /**
     * Assigned by hand from the Dagger component in onCreate, so it can only be used from there
     * on; reading it earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var restaurantDataService: RestaurantDataService

    /**
     * Runs after onCreate, so auth is already set. A user still signed in goes straight to
     * updateUI, which opens CashRegisterActivity on the first start only.
     */
    public override fun onStart() {
        super.onStart()
        if (signInChecked) return
        signInChecked = true
        // Check if user is signed in (non-null) and update UI accordingly.
        val currentUser = auth.currentUser

        if (currentUser != null) {
            updateUI(currentUser)
            Toast.makeText(applicationContext, LoginActivity.getStringResources().getString(R.string.cloudWelcome) + " " + currentUser.displayName, Toast.LENGTH_SHORT).show()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The component must exist before this screen opens; if it is null the `!!` throws and the
        // activity fails to start.
        val component = AppData.dagger2Application.component!!
        restaurantDataService = component.restaurantDataService!!

        // The layout family comes from comparing the two flavor constants' descriptions with
        // "kitchen". Within each family, a screen smaller than the limit gets the small layout:
        // with a size of 7 and a limit of 8, activity_login_cloud is chosen.
        if (Constants.FlavorType.REPOS_PLAY_STORE.getDescription() == "kitchen" || Constants.FlavorType.REPOS.getDescription() == "kitchen") {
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

        // The background is set only when a platform action bar exists.
        if (getActionBar() != null) {
            getActionBar()
                    .setBackgroundDrawable(
                            getResources().getDrawable(R.drawable.background))
        }

        // Uses the same size test as the layout choice, so small layouts run in portrait and big
        // ones in landscape.
        if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Must be set here because onStart reads auth right after onCreate returns.
        auth = FirebaseAuth.getInstance()

        btnSignIn = findViewById<View>(R.id.google) as Button

        edtRestaurantName = findViewById<View>(R.id.edt_firebase_login_restaurant_name) as EditText;
        edtRestaurantName.setText(restaurantDataService.data.name);

        edtPhone = findViewById<View>(R.id.edt_phone) as EditText;
        edtPhone.setText(restaurantDataService.data.phoneNumber);

        // Registering the phone field lets the picker treat its text as the carrier number for the
        // selected country.
        ccp = findViewById<View>(R.id.ccp) as CountryCodePicker?;
        ccp!!.registerCarrierNumberEditText(edtPhone)
        // The stored code is a string, so it is parsed first: "44" selects country code 44. A
        // value that is not a number throws NumberFormatException.
        if (!restaurantDataService.data.countryCode.isNullOrEmpty())
            ccp!!.setCountryForPhoneCode(restaurantDataService.data.countryCode.toInt())

        // mGoogleSignInClient is assigned further down. This works only because a click cannot
        // happen until onCreate has returned. The name and phone must be filled; they are saved
        // with the picker's country code before sign-in starts.
        btnSignIn.setOnClickListener {
            // The name is checked before the phone, so when both are empty only the name shows an
            // error and takes focus.
            if (edtRestaurantName.text.isEmpty()) {
                edtRestaurantName.error = LoginActivity.getStringResources().getString(R.string.requiredRestaurantName)
                edtRestaurantName.requestFocus()
                return@setOnClickListener
            }
            if (edtPhone.text.isEmpty()) {
                edtPhone.error = LoginActivity.getStringResources().getString(R.string.requiredPhone)
                edtPhone.requestFocus()
                return@setOnClickListener
            }
            val restaurantData = restaurantDataService.data
            restaurantData.name = edtRestaurantName.text.toString()
            restaurantData.phoneNumber = edtPhone.text.toString()
            restaurantData.countryCode = ccp!!.selectedCountryCode
            restaurantDataService.updateBasicData(restaurantData)
            // The data has already been saved at this point, so it is kept even if the sign-in is
            // later cancelled or fails.
            startActivityForResult(mGoogleSignInClient.signInIntent, RC_SIGN_IN)
        }


        // The ID token is required because firebaseAuthWithGoogle builds the Firebase credential
        // from acct.idToken.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(LoginActivity.getStringResources().getString(R.string.default_web_client_id))
                .requestEmail()
                .build()

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        val hintRequest = HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build()

        // Ask the user to pick a phone number; the result arrives with request code 201
        val audo = Credentials.getClient(this)
        val intent = audo.getHintPickerIntent(hintRequest)
        // Runs on every onCreate, so the picker appears each time the screen opens, on top of the
        // prefilled phone.
        startIntentSenderForResult(intent.intentSender, 201, null, 0, 0, 0)


    }

    /**
     * The default handling finishes this activity; LoginActivity is then started explicitly to
     * return to it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val myIntent = Intent(applicationContext, LoginActivity::class.java)
        startActivity(myIntent)
    }

    /**
     * Matches the full class name against every service ActivityManager reports; the MAX_VALUE
     * limit asks for all of them, and the first match returns true.
     */
    public fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager: ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.className)) {
                return true;
            }
        }
        return false
    }


    /**
     * The listener is tied to this activity. On success it passes Firebase's new current user to
     * updateUI; on failure it logs and passes null, which updateUI ignores, so the user stays on
     * this screen.
     */
    fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct!!.id!!)

        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        updateUI(auth.currentUser)
                    } else {
                        Log.w(TAG, "signInWithCredential:failure", task.exception)
                        updateUI(null)
                    }
                };
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when Google sign-in is cancelled or fails; the
                // catch only logs it, so nothing else changes.
                val account = task.getResult(ApiException::class.java)
                Toast.makeText(getApplicationContext(), account!!.email.toString(), Toast.LENGTH_SHORT).show()
                firebaseAuthWithGoogle(account)
            } catch (e: ApiException) {// Google Sign In failed
                Log.w(TAG, "Google sign in failed", e)
            }
        } else if (requestCode == 201) {
            // If the user cancels, the phone number filled from restaurantDataService is kept.
            if (resultCode == Activity.RESULT_OK) {
                // The credential's id holds the phone number the user picked.
                val credential = data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                edtPhone.setText(credential!!.id)
            }
        }
    }

    /**
     * A null user does nothing. Otherwise CashRegisterActivity is opened first, and the online
     * service is then stopped if it is running and started again.
     */
    public fun updateUI(user: FirebaseUser?) {
        if (user != null) {
            Toast.makeText(this, getString(R.string.cloudExitToast) + " " + user?.displayName, Toast.LENGTH_SHORT).show()
            var myIntent = Intent(this, CashRegisterActivity::class.java)
            startActivity(myIntent)

            val auth2 = FirebaseAuth.getInstance()
            // Reads FirebaseAuth again instead of trusting the argument; the else toast is shown
            // only when Firebase holds no user at this moment.
            if (auth2.getCurrentUser() != null) {

                if (isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                    var myIntent = Intent(applicationContext!!, OnlineSystemServiceForeground::class.java)
                    stopService(myIntent!!)
                }

                // From Android O on, a foreground service is started with startForegroundService,
                // which expects it to call startForeground soon after; older versions use
                // startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                        myIntent = Intent(this, OnlineSystemServiceForeground::class.java)
                        startForegroundService(myIntent)
                    }
                } else {
                    if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                        myIntent = Intent(this, OnlineSystemServiceForeground::class.java)
                        startService(myIntent)
                    }
                }
            } else {
                Toast.makeText(this, getString(R.string.cloudLoginToast), Toast.LENGTH_SHORT).show()

            }
        }
    }

    companion object {
        /**
         * Tag used by every Log call in this class.
         */
        private val TAG = "ContentValues"
    }

}
