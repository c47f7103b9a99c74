/*
 * Collects a restaurant name and phone number, saves them, then signs the user in with a Google
 * account and exchanges it for a Firebase session. onCreate fills the fields from stored
 * restaurant data, wires the sign-in button and builds the Google sign-in client. The button saves
 * the edited data and launches the Google account picker, whose result reaches onActivityResult
 * and then firebaseAuthWithGoogle. On success, or in onStart when a Firebase user already exists,
 * updateUI opens AdminActivity and starts the Firebase fetches for currency, packages and
 * payments.
 */
package com.fenmeria.cloud

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.hbb20.CountryCodePicker
import com.fenmeria.activity.AdminActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.SmsUtil
import com.fenmeria.services.PaymentService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.util.FirebaseUtil
import com.reposkitchen.R

import javax.inject.Inject

class LoginFirebase : FragmentActivity() {
    /**
     * Request code for the Google sign-in screen; onActivityResult handles only results carrying
     * this code.
     */
    var RC_SIGN_IN: Int = 200
    lateinit var mGoogleSignInClient: GoogleSignInClient
    lateinit var auth: FirebaseAuth
    lateinit var gso: GoogleSignInOptions
    lateinit var btnSignIn: Button
    /**
     * Lets onStart check the existing Firebase user once per activity instance. onStart runs again
     * after the Google screen or AdminActivity returns, and without this guard updateUI would open
     * AdminActivity again each time.
     */
    private var signInChecked = false

    var ccp: CountryCodePicker? = null
    lateinit var edtRestaurantName: EditText
    lateinit var edtPhone: EditText
    lateinit var txtTitle: TextView
    @Inject
    lateinit var restaurantDataService: RestaurantDataService
    @Inject
    lateinit var paymentService: PaymentService
    @Inject
    lateinit var settingsService: SettingsService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The @Inject fields are filled by hand from the Dagger component; each !! throws if the
        // component or a service is null.
        restaurantDataService = AppData.dagger2Application.component!!.getRestaurantDataService()!!
        paymentService = AppData.dagger2Application.component!!.getPaymentService()!!
        settingsService = AppData.dagger2Application.component!!.getSettingsService()!!
        // The same screen-size comparison chooses both the layout and the orientation: below the
        // limit gives the small layout in portrait, otherwise the big layout in landscape.
        if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble())
            setContentView(R.layout.activity_login_cloud)
        else
            setContentView(R.layout.activity_login_cloud_big)
        requestedOrientation = if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble())
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        auth = FirebaseAuth.getInstance()
        btnSignIn = findViewById(R.id.google)
        txtTitle = findViewById(R.id.txtSubscribeActiviy)
        txtTitle.text = LoginActivity.getStringResources().getString(R.string.loginMarketTitle)
        edtRestaurantName = findViewById(R.id.edt_firebase_login_restaurant_name)
        edtRestaurantName.setText(restaurantDataService.data.name)
        edtPhone = findViewById(R.id.edt_phone)
        edtPhone.setText(restaurantDataService.data.phoneNumber)
        ccp = findViewById(R.id.ccp)
        // Ties the phone field to the picker so the selected country applies to the number typed
        // there.
        ccp!!.registerCarrierNumberEditText(edtPhone)
        val restaurantData = restaurantDataService.data

        // String.toInt throws NumberFormatException if a stored country code is not a whole
        // number. With none stored yet the picker keeps its default.
        if (!restaurantData.countryCode.isNullOrEmpty())
            ccp!!.setCountryForPhoneCode(restaurantData.countryCode.toInt())
        // Checks the name first, then the phone; the first empty field gets the error and the
        // focus, and nothing is saved or launched.
        btnSignIn.setOnClickListener {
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
            // The picker's dialing code is stored as digits, which is the form the toInt call in
            // onCreate reads back.
            restaurantData.countryCode = ccp!!.selectedCountryCode
            // The data is saved before sign-in starts, so it stays saved even if the user cancels
            // or sign-in fails.
            restaurantDataService.updateBasicData(restaurantData)
            // mGoogleSignInClient is assigned at the end of onCreate, but this listener runs only
            // on a click after onCreate has finished, so it is initialized by then.
            val signInIntent = mGoogleSignInClient.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN)

        }

        // The ID token requested with the web client id is the token firebaseAuthWithGoogle turns
        // into a Firebase credential.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(LoginActivity.getStringResources().getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    public override fun onStart() {
        super.onStart()
        if (signInChecked) return
        signInChecked = true
        val currentUser = auth.currentUser
        updateUI(currentUser)
        if (currentUser != null) {
            Toast.makeText(applicationContext, LoginActivity.getStringResources().getString(R.string.cloudWelcome) + " " + currentUser.displayName, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when the Google sign-in was cancelled or failed; the
            // error is only logged and the user stays on this screen.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)

            try {
                val account = task.getResult(ApiException::class.java)
                Toast.makeText(getApplicationContext(), account.email.toString(), Toast.LENGTH_SHORT).show()

                firebaseAuthWithGoogle(account)
            } catch (e: ApiException) {
                Log.w(TAG, "Google sign in failed", e)

            }
        }
    }


    fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        // acct.id!! throws a NullPointerException if the account has no id.
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.id!!)

        // Only the ID token is used; the access-token argument is null.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        // Passing the activity scopes the listener to it. A failed sign-in is only logged, so the
        // screen stays as it is.
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(TAG, "signInWithCredential:success")
                        val user = auth.currentUser
                        updateUI(user)
                    } else {
                        // If sign in fails, display a message to the user.
                        Log.e(TAG, "signInWithCredential:failure", task.exception)
                    }
                }
    }

    /**
     * A null user only shows the login hint. A signed-in user gets the country code resolved,
     * AdminActivity started with market set to 1, the account email saved under GOOGLE_ACCOUNT,
     * and the three Firebase fetches.
     */
    fun updateUI(user: FirebaseUser?) {
        if (user != null) {
            Toast.makeText(applicationContext, LoginActivity.getStringResources().getString(R.string.cloudWelcome) + " " + user.displayName, Toast.LENGTH_SHORT).show()
            try {
                // A stored country code is reused. Otherwise the lookup runs in the background,
                // but only when a network is connected. Any error here is printed and does not
                // stop the steps that follow.
                if (settingsService.getValue("countryCode") != null)
                    AppData.countryCode = settingsService.getValue("countryCode")
                else {
                    val connectivityManager = AppData.dagger2Application.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val activeNetworkInfo = connectivityManager.activeNetworkInfo
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected)
                        SmsUtil.AsyncTaskGetLang(this, settingsService).execute()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            val intent = Intent(applicationContext, AdminActivity::class.java)
            intent.putExtra("market", 1)
            // startActivity only queues the launch, so the account saving and fetches below still
            // run from this activity.
            startActivity(intent)

            if (FirebaseAuth.getInstance().currentUser != null) {
                try {
                    AppData.googleAccount = auth.currentUser!!.email

                    settingsService.insertOrUpdate("GOOGLE_ACCOUNT", AppData.googleAccount)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                FirebaseUtil.getFirebaseCurrency("USD")
                FirebaseUtil.getPackagesFromFirebase()
                FirebaseUtil.getFirebasePayments(this, paymentService, settingsService)
            }
        } else {
            Toast.makeText(applicationContext, R.string.cloudLoginToast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * After the default back handling, a fresh LoginActivity is started.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(applicationContext, LoginActivity::class.java)
        startActivity(intent)
    }

    companion object {

        private val TAG = "ContentValues"
    }
}
