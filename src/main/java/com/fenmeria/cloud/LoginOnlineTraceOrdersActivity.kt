/*
 * Lets the user sign in to Firebase with a Google account and then opens the cash register screen.
 * onCreate fills the restaurant name and phone fields from stored restaurant data, builds the
 * Google sign-in client and launches the phone-number hint picker under request code 201. A button
 * click starts Google sign-in under RC_SIGN_IN, and onActivityResult sends a successful result to
 * firebaseAuthWithGoogle, which trades the ID token for a Firebase credential and passes the user
 * to updateUI. updateUI opens CashRegisterActivity for a non-null user, and the autoLaunchDone
 * flag, shared with onStart, stops onStart from redirecting a signed-in user more than once per
 * instance.
 */
package com.fenmeria.cloud

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues.TAG
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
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
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.CustomerService
import com.fenmeria.services.MealCategoryService
import com.fenmeria.services.MealService
import com.fenmeria.services.OnlineSyncTableService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableService
import com.reposkitchen.R

import javax.inject.Inject

class LoginOnlineTraceOrdersActivity : FragmentActivity() {
    @Inject
    lateinit var restaurantDataService: RestaurantDataService
    @Inject
    lateinit var settingsService: SettingsService
    @Inject
    lateinit var mealService: MealService
    @Inject
    lateinit var mealCategoryService: MealCategoryService
    @Inject
    lateinit var customerService: CustomerService
    @Inject
    lateinit var tableService: TableService
    @Inject
    lateinit var onlineSyncTableService: OnlineSyncTableService

    /**
     * Request code for the Google sign-in intent. The phone hint picker uses the literal 201, and
     * the two must stay different because onActivityResult chooses its branch only by requestCode.
     */
    var RC_SIGN_IN = 200


    lateinit var auth: FirebaseAuth
    lateinit var mGoogleSignInClient: GoogleSignInClient
    lateinit var btnSignIn: Button
    lateinit var txtTitle: TextView
    lateinit var edtRestaurantName: EditText
    lateinit var gso: GoogleSignInOptions
    lateinit var imglogo: ImageView
    lateinit var edtPhone: EditText
    var ccp: CountryCodePicker? = null
    /**
     * Becomes true once a signed-in user has been sent on, or when the activity is rebuilt from
     * saved state. While it is true, onStart does not redirect.
     */
    private var autoLaunchDone = false


    @SuppressLint("SetTextI18n")
    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // A non-null bundle means the activity is being recreated, for example after a rotation,
        // so the automatic redirect in onStart is skipped. The flag comes from whether a bundle
        // exists, not from a value stored in it.
        autoLaunchDone = savedInstanceState != null

        // The @Inject fields are filled here by hand from the application's component. Each !!
        // throws if the component or that service is null, and this must run before
        // restaurantDataService is read further down.
        restaurantDataService = AppData.dagger2Application.component!!.restaurantDataService!!
        settingsService = AppData.dagger2Application.component!!.settingsService!!
        mealService = AppData.dagger2Application.component!!.mealService!!
        mealCategoryService = AppData.dagger2Application.component!!.mealCategoryService!!
        customerService = AppData.dagger2Application.component!!.customerService!!
        tableService = AppData.dagger2Application.component!!.tableService!!
        onlineSyncTableService = AppData.dagger2Application.component!!.onlineSyncTableService!!

        // The same size test also sets the orientation below, so smaller screens get
        // activity_login_cloud in portrait and the rest get activity_login_cloud_big in landscape.
        if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) setContentView(R.layout.activity_login_cloud) else
            setContentView(R.layout.activity_login_cloud_big)


        val ab = actionBar


        if (ab != null)
            // ab is null when the theme has no action bar, and then the background is left
            // unchanged.
            ab.setBackgroundDrawable(resources.getDrawable(R.drawable.background))

        // Conditionally set orientation.
        if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else
          requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // Initialize Firebase Auth
        auth = FirebaseAuth.getInstance()
        btnSignIn = findViewById(R.id.google)
        txtTitle = findViewById(R.id.txtSubscribeActiviy)
        imglogo = findViewById(R.id.imgrepos)
        // The logo depends only on whether either flavor description equals "kitchen"; nothing
        // here varies at runtime.
        if ("kitchen" == Constants.FlavorType.REPOS_PLAY_STORE.description
                || "kitchen" == Constants.FlavorType.REPOS.description)
            imglogo.setImageDrawable(LoginActivity.getStringResources().getDrawable(R.drawable.repostext))
        else {
            imglogo.setImageDrawable(LoginActivity.getStringResources().getDrawable(R.drawable.marketposmain))
        }
        txtTitle.setText(LoginActivity.getStringResources().getString(R.string.loginonlineorder))

        edtRestaurantName = findViewById(R.id.edt_firebase_login_restaurant_name)
        // Both fields start with the stored restaurant values. The phone may later be replaced by
        // the hint picker result.
        edtRestaurantName.setText(restaurantDataService.getData().name)
        edtPhone = findViewById(R.id.edt_phone)
        edtPhone.setText(restaurantDataService.getData().phoneNumber)
        ccp = findViewById(R.id.ccp)
        // Registers edtPhone with the picker so the number in that field is tied to the selected
        // country code.
        ccp!!.registerCarrierNumberEditText(edtPhone)
        // Throws NumberFormatException during onCreate if a stored country code is not a plain
        // integer string. With none stored yet the picker keeps its default.
        if (!restaurantDataService.data.countryCode.isNullOrEmpty())
            ccp!!.setCountryForPhoneCode(restaurantDataService.data.countryCode.toInt())

        // The listener reads mGoogleSignInClient only when clicked, which is after onCreate has
        // assigned it further down.
        btnSignIn.setOnClickListener(signInClickListener())


        // Configure Google Sign In
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(LoginActivity.getStringResources().getString(R.string.default_web_client_id))
                .requestEmail()
                .build()

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)


        // Ask the user to pick the device phone number
        val hintRequest = HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build()

        // Runs on every onCreate, including recreation, so the picker can appear again after a
        // rotation. Its result comes back to onActivityResult under code 201.
        val intent = Credentials.getClient(this).getHintPickerIntent(hintRequest)
        try {
            startIntentSenderForResult(intent.intentSender, 201, null, 0, 0, 0)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        // Check if user is signed in (non-null) and update UI accordingly.

        val currentUser = auth.currentUser
        // Runs only until updateUI has opened CashRegisterActivity once, so a user who is already
        // signed in goes straight there. updateUI also shows its own welcome toast.
        if (currentUser != null && !autoLaunchDone) {
            // Set before updateUI runs, so a later onStart in the same instance will not launch
            // CashRegisterActivity again.
            autoLaunchDone = true
            updateUI(currentUser)
            Toast.makeText(applicationContext, LoginActivity.getStringResources().getString(R.string.cloudWelcome) + " " + currentUser!!.getDisplayName(),Toast.LENGTH_SHORT).show()

        }
    }

    private fun signInClickListener(): View.OnClickListener {
        return View.OnClickListener {
            // The returned intent shows Google's account chooser, and its result arrives in
            // onActivityResult under RC_SIGN_IN.
            val signInIntent = mGoogleSignInClient.getSignInIntent()
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when sign-in failed or was cancelled. The catch only
            // logs it, so the user stays on this screen and can try again.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Google Sign In was successful, authenticate with Firebase
                val account = task.getResult(ApiException::class.java)
                val context: Context? = applicationContext
                Toast.makeText(
                        context,
                        account!!.email.toString(), Toast.LENGTH_SHORT
                ).show()
                // Runs asynchronously, and the email toast above appears before Firebase has
                // confirmed the sign-in.
                firebaseAuthWithGoogle(account)
            } catch (e: ApiException) {
                // Google Sign In failed, update UI appropriately
                Log.w(TAG, "Google sign in failed", e)
            }

        } else if (requestCode == 201) {

            // Obtain the phone number from the result
            if (resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK is handled. If the user dismisses the picker, the phone field
                // keeps its stored value. The credential id holds the chosen phone number.
                val credential = data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                edtPhone.setText(credential!!.id)
            }
        }
    }


    fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.id!!)

        // The ID token exists because gso requested it with the web client id. The access token
        // argument is null because only the ID token is used.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        // Passing the activity makes the listener activity-scoped, so it is removed when the
        // activity stops and a late result is not delivered.
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(TAG, "signInWithCredential:success")
                        val user = auth.getCurrentUser()
                        updateUI(user)
                    } else {
                        // If sign in fails, display a message to the user.
                        Log.w(TAG, "signInWithCredential:failure", task.exception)
                        Toast.makeText(this@LoginOnlineTraceOrdersActivity,resources!!.getString(R.string.cloudLoginFailed),Toast.LENGTH_LONG).show()

                        // Shows the generic login toast in addition to the failure toast above,
                        // and the user stays on this screen.
                        updateUI(null)
                    }
                }
    }

    /**
     * For a non-null user, shows a welcome toast and starts CashRegisterActivity. For null, it
     * only shows a toast.
     */
    fun updateUI(user: FirebaseUser?) {

        if (user != null) {
            autoLaunchDone = true
            Toast.makeText(this, getString(R.string.cloudWelcome) + " " + user!!.getDisplayName(), Toast.LENGTH_SHORT).show()

            val cashRegIntent = Intent(this, CashRegisterActivity::class.java)
            // Only this sign-in path sets goUrl. The back-button path below starts the same
            // activity without it.
            cashRegIntent.putExtra("goUrl", true)
            startActivity(cashRegIntent)
        } else Toast.makeText(this, getString(R.string.cloudLoginToast ), Toast.LENGTH_SHORT).show()


    }

    override fun onBackPressed() {

        // super.onBackPressed finishes this activity, and CashRegisterActivity is then started
        // without the goUrl extra.
        super.onBackPressed()
        val cashRegIntent = Intent(this,CashRegisterActivity::class.java)
        startActivity(cashRegIntent)
    }


}
