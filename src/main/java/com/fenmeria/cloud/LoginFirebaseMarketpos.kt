/*
 * Collects a restaurant name and phone number, then signs the user in with Google and exchanges
 * the Google ID token for a Firebase credential. onCreate picks the layout, pre-fills the fields
 * from the restaurant data and builds the sign-in options. The click listener checks the phone and
 * name, saves them and starts the Google sign-in intent. onActivityResult passes the account to
 * firebaseAuthWithGoogle, whose completion listener calls updateUI. updateUI opens AdminActivity
 * and starts the Firebase downloads, and onStart calls it once per activity instance so an
 * existing Firebase session skips the form.
 */
package com.fenmeria.cloud

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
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
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.AuthResult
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
import com.fenmeria.util.BupleUtils
import com.reposkitchen.R

import javax.inject.Inject

class LoginFirebaseMarketpos : FragmentActivity() {

    /**
     * Request code shared by startActivityForResult in the click listener and the check in
     * onActivityResult.
     */
    private var RC_SIGN_IN = 200

    /**
     * The three service fields are also assigned directly from the application component in
     * onCreate, so they are set before any listener reads them.
     */
    @Inject
    lateinit var paymentService: PaymentService

    @Inject
    lateinit var restaurantDataService: RestaurantDataService

    @Inject
    lateinit var settingsService: SettingsService

    /**
     * Built in onCreate and built again from gso on every valid click before the sign-in intent is
     * taken from it.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient

    private lateinit var auth: FirebaseAuth
    /**
     * Set on the first onStart so that later starts of the same instance skip the session check
     * and updateUI.
     */
    private var signInChecked = false

    // Override methods
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when sign-in failed or was cancelled; the catch only
            // logs it, so the user stays on this screen.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Google Sign In was successful, authenticate with Firebase
                val account = task.getResult(ApiException::class.java)
                // The account's email is shown before Firebase authentication starts, so this
                // toast does not mean the Firebase login succeeded.
                Toast.makeText(applicationContext, account!!.email.toString(), Toast.LENGTH_SHORT).show()
                firebaseAuthWithGoogle(account)
            } catch (e: ApiException) {
                // Google Sign In failed
                Log.w(TAG, "Google sign in failed", e)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The default back handling ends this activity, then LoginActivity is started in its
        // place.
        startActivity(Intent(applicationContext, LoginActivity::class.java))
    }

    // my methods
    fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.id!!)

        // The ID token exists because gso calls requestIdToken with the web client id; no access
        // token is passed.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        // The listener is registered against this activity, so the Tasks API drops it when the
        // activity stops.
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, firebaseAuthCompleteListener(this))
    }

    /**
     * A non-null user leads to AdminActivity and the downloads; null only shows the login toast,
     * both after a failed Firebase sign-in and on a first start with no session.
     */
    fun updateUI(user: FirebaseUser?) {
        if (user != null) {
            Toast.makeText(applicationContext, LoginActivity.getStringResources().getString(R.string.cloudWelcome) + " " + user.displayName, Toast.LENGTH_SHORT).show()

            // get country for calculation currencies
            try {
                // A stored country code always wins; otherwise SmsUtil.AsyncTaskGetLang starts
                // only when a network is connected, and without one AppData.countryCode keeps its
                // value.
                if (settingsService.getValue("countryCode") != null) {
                    AppData.countryCode = settingsService.getValue("countryCode")
                } else {
                    val cm = AppData.dagger2Application.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val activeNetwork = cm.activeNetworkInfo
                    val isConnected = activeNetwork != null
                            && activeNetwork.isConnected

                    // check if device is connected to internet
                    if (isConnected) {
                        SmsUtil.AsyncTaskGetLang(this, settingsService).execute()
                    }
                }
            } catch (ex: Throwable) {
                // Any error in the country lookup is only printed, so navigation to AdminActivity
                // still happens.
                ex.printStackTrace()
            }

            // AdminActivity opens with market set to 1 before the downloads below start, and this
            // activity is not finished.
            val intent = Intent(applicationContext, AdminActivity::class.java)
            intent.putExtra("market", 1)
            startActivity(intent)

            //  download currency, packages & payments from Firebase
            val mAuth = FirebaseAuth.getInstance()
            // FirebaseAuth.getInstance returns the default instance, the same one held in auth, so
            // this check matches the user passed in.
            if (mAuth.currentUser != null) {
                try {
                    // The email is stored under GOOGLE_ACCOUNT; if this fails the error is printed
                    // and the downloads still run.
                    AppData.googleAccount = auth.currentUser!!.email
                    settingsService.insertOrUpdate("GOOGLE_ACCOUNT", AppData.googleAccount)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }

                val currency = applicationContext
                // Currency data is always requested with the fixed code USD, whatever country was
                // resolved above.
                com.fenmeria.util.FirebaseUtil.getFirebaseCurrency("USD")
                com.fenmeria.util.FirebaseUtil.getPackagesFromFirebase()
                com.fenmeria.util.FirebaseUtil.getFirebasePayments(this, paymentService, settingsService)
            }
        } else {
            Toast.makeText(applicationContext, R.string.cloudLoginToast, Toast.LENGTH_SHORT).show()
        }
    }

    // add event listeners
    private fun signInClickListener(activity: FragmentActivity) : View.OnClickListener{
        // With no connection the click does nothing and shows no message.
        return View.OnClickListener { view ->
            if (BupleUtils.isConnected(activity)) {
                // The code from settings is preferred over the restaurant data; either must be
                // numeric text, since toInt throws otherwise.
                if (!TextUtils.isEmpty(restaurantDataService.data.countryCode) || !TextUtils.isEmpty(settingsService.getValue("countryCode"))) {
                    val country = if (!TextUtils.isEmpty(settingsService.getValue("countryCode"))) settingsService.getValue("countryCode") else restaurantDataService.data.countryCode
                    ccp?.setCountryForPhoneCode(country.toInt())
                }

                // check selected country & phone code
                if (!ccp?.isValidFullNumber!!) {
                    // isValidFullNumber checks the number in edtPhone, linked in onCreate, against
                    // the selected country, e.g. country code 44 with an incomplete number fails.
                    Toast.makeText(applicationContext, R.string.phoneErrorWhenLogin, Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                }

                // Name, country code and phone are saved only after both the phone and name checks
                // pass.
                if (TextUtils.isEmpty(edtRestaurantName?.text.toString())) {
                    Toast.makeText(applicationContext, R.string.restNameErrorWhenLogin, Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                } else {
                    val restaurantData = restaurantDataService.data
                    restaurantData.name = edtRestaurantName?.text.toString()
                    // selectedCountryCode is the phone code digits without a plus sign, the
                    // numeric form that the toInt and parseInt calls need later.
                    restaurantData.countryCode = ccp?.selectedCountryCode.toString()
                    restaurantData.phoneNumber = edtPhone?.text.toString()
                    restaurantDataService.updateBasicData(restaurantData)
                    settingsService?.setValue("PHONE", edtPhone?.text.toString())
                }

                // The app's package name is stored as the current restaurant.
                AppData.myRestaurant = activity.getPackageName()

                // Needs gso from onCreate; a click before onCreate finishes would throw on the
                // lateinit field.
                mGoogleSignInClient = GoogleSignIn.getClient(activity!!, gso!!)
                val signInIntent = mGoogleSignInClient.signInIntent

                // The result comes back to onActivityResult with RC_SIGN_IN.
                activity.startActivityForResult(signInIntent, RC_SIGN_IN) // call onActivityResult in response
            }

        }
    }
    /**
     * On success the signed-in user goes to updateUI; on failure the exception is logged and
     * updateUI(null) shows the login toast.
     */
    private fun firebaseAuthCompleteListener(activitiy : Activity) : OnCompleteListener<AuthResult> {
        return OnCompleteListener { task ->
            if (task.isSuccessful) {
                // Sign in success, update UI with the signed-in user's information
                Log.d(TAG, "signInWithCredential:success")
                updateUI(auth.currentUser)
            } else {
                // If sign in fails, display a message to the user.
                Log.w(TAG, "signInWithCredential:failure", task.exception)
                updateUI(null)
            }
        }
    }

    /**
     * Only the first onStart sends an already signed-in user straight to AdminActivity; returning
     * to this screen later does not open it again.
     */
    override fun onStart() {
        super.onStart()
        if (signInChecked) return
        signInChecked = true
        // Check if user is signed in (non-null) and update UI accordingly.
        val currentUser = auth.currentUser
        // With a stored session this opens AdminActivity; the welcome toast below then appears a
        // second time, after the one updateUI shows.
        updateUI(currentUser)
        if (currentUser != null) {
            Toast.makeText(applicationContext, LoginActivity.getStringResources().getString(R.string.cloudWelcome) + " " + currentUser?.displayName, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // The services come straight from the application component, and each result is asserted
        // non-null.
        restaurantDataService = AppData.dagger2Application.component!!.getRestaurantDataService()!!
        paymentService = AppData.dagger2Application.component!!.getPaymentService()!!
        settingsService = AppData.dagger2Application.component!!.getSettingsService()!!

        // The same screen size test picks both the layout and the orientation: portrait with the
        // small layout, landscape with the big one.
        if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
            setContentView(R.layout.activity_login_cloud_bupos)
        } else {
            setContentView(R.layout.activity_login_cloud_bupos_big)
        }

        // Lock the orientation by screen size
        requestedOrientation = if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // Initialize Firebase Auth
        auth = FirebaseAuth.getInstance()

        // Sign-in button
        btnSignIn = findViewById(R.id.google)

        txtTitle = findViewById(R.id.txtSubscribeActiviy)
        txtTitle.text = LoginActivity.getStringResources().getString(R.string.loginMarketTitle)

        // Edit text for set restaurant name
        edtRestaurantName = findViewById(R.id.edt_firebase_login_restaurant_name)
        // The fields are pre-filled from the saved restaurant data, so a repeat visit shows the
        // last saved name and phone.
        edtRestaurantName.setText(restaurantDataService.getData().name)

        edtPhone = findViewById(R.id.edt_phone)
        edtPhone.setText(restaurantDataService.getData().phoneNumber)

        // Country Code
        ccp = findViewById(R.id.ccp)
        // Linking the phone field lets the picker check the full number in the click listener.
        ccp!!.registerCarrierNumberEditText(edtPhone)
        // A stored country code, when present, must be a numeric phone code; Integer.parseInt
        // throws on non-numeric text.
        if (!TextUtils.isEmpty(restaurantDataService.getData().countryCode)) {
            ccp!!.setCountryForPhoneCode(Integer.parseInt(restaurantDataService.getData().countryCode))
        }

        // Assign event listener for sign in button.
        btnSignIn.setOnClickListener(signInClickListener(this))

        // Google Sign-In options
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(LoginActivity.getStringResources().getString(R.string.default_web_client_id))
                .requestEmail()
                .build()

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    /**
     * These views and gso are lateinit and must be assigned in onCreate before any listener uses
     * them; only ccp is nullable.
     */
    private lateinit var btnSignIn: Button
    private lateinit var edtPhone: EditText
    private lateinit var edtRestaurantName: EditText
    private lateinit var txtTitle: TextView
    private lateinit var gso: GoogleSignInOptions
    private var ccp: CountryCodePicker? = null

    companion object {
        /**
         * Log tag used by the sign-in messages in this activity.
         */
        private val TAG = "ContentValues"
    }
}
