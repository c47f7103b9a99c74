package com.fenmeria.cloud

import android.content.ActivityNotFoundException
import android.content.ContentValues.TAG
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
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
import com.fenmeria.cloud.repositories.OnlineOrdersAddRepository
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

import org.slf4j.LoggerFactory

/**
 * Screen that signs the restaurant into Firebase through a Google account and then opens
 * CashRegisterActivity, while showing the stored restaurant name and phone number for the user to
 * check.
 */
class LoginOnlineOrdersActivity : FragmentActivity() {

    lateinit var gso: GoogleSignInOptions

    lateinit var mGoogleSignInClient: GoogleSignInClient

    lateinit var auth: FirebaseAuth

    lateinit var btnSignIn: Button

    lateinit var txtTitle: TextView
    lateinit var imglogo: ImageView
    lateinit var edtPhone: EditText
    lateinit var edtRestaurantName: EditText
    lateinit var ccp: CountryCodePicker
    /**
     * Guards onStart so the signed-in check runs once per activity instance; the flag is a plain
     * field, not saved in the bundle, so a recreated instance checks again.
     */
    private var signInChecked = false

    /**
     * Request code that onActivityResult matches for the Google sign-in result; it has to differ
     * from 201, which is used for the phone hint picker.
     */
    var RC_SIGN_IN = 200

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
     * Takes each service from the application component, picks the layout and orientation by
     * screen size, fills the fields from stored restaurant data, builds the Google client and
     * finally opens the phone hint picker.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These fields carry @Inject but are filled here by reading getters on the component, so
        // they are set before any later line in onCreate uses them.
        restaurantDataService = AppData.dagger2Application.component.restaurantDataService
        settingsService = AppData.dagger2Application.component.settingsService
        mealService = AppData.dagger2Application.component.mealService
        mealCategoryService = AppData.dagger2Application.component.mealCategoryService
        customerService = AppData.dagger2Application.component.customerService
        tableService = AppData.dagger2Application.component.tableService

        onlineSyncTableService = AppData.dagger2Application.component.onlineSyncTableService

        val logger = LoggerFactory.getLogger(OnlineOrdersAddRepository::class.java)
        // A size strictly below the limit gets the compact layout and portrait mode below; a size
        // equal to or above it gets the big layout and landscape.
        if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble())
            setContentView(R.layout.activity_login_cloud)
        else
            setContentView(R.layout.activity_login_cloud_big)


        // The safe call skips this step when the activity has no action bar.
        actionBar?.setBackgroundDrawable(resources.getDrawable(R.drawable.background))

        if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble())
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        auth = FirebaseAuth.getInstance()
        btnSignIn = findViewById(R.id.google)
        txtTitle = findViewById(R.id.txtSubscribeActiviy)
        imglogo = findViewById(R.id.imgrepos)

        // Both branches set the same title text; only the logo drawable differs.
        if(Constants.FlavorType.REPOS_PLAY_STORE.description.equals("kitchen") || (Constants.FlavorType.REPOS.description.equals("kitchen"))){
            imglogo.setImageDrawable(LoginActivity.getStringResources().getDrawable(R.drawable.repostext, theme))
            txtTitle.text = getString(R.string.loginonlineorder)
        }else{
            imglogo.setImageDrawable(LoginActivity.getStringResources().getDrawable(R.drawable.marketposmain, theme))
            txtTitle.text = getString(R.string.loginonlineorder)
        }

        edtRestaurantName = findViewById(R.id.edt_firebase_login_restaurant_name)
        edtRestaurantName.setText(restaurantDataService.data.name)

        edtPhone = findViewById(R.id.edt_phone)
        edtPhone.setText(restaurantDataService.data.phoneNumber)
        ccp = findViewById<CountryCodePicker>(R.id.ccp) as CountryCodePicker
        // Linking the picker to edtPhone lets the picker read the number typed there together with
        // the selected country code.
        ccp.registerCarrierNumberEditText(edtPhone)
        // A stored countryCode must hold digits only (for example "90"). A non-numeric value
        // makes parseInt throw, and onCreate fails. With none stored yet the picker keeps its
        // default.
        if (!restaurantDataService.data.countryCode.isNullOrEmpty())
            ccp.setCountryForPhoneCode(Integer.parseInt(restaurantDataService.data.countryCode))

        // mGoogleSignInClient is only assigned further down in onCreate, which works because a
        // click can only arrive after onCreate has returned.
        btnSignIn.setOnClickListener {
            val signInIntent = mGoogleSignInClient.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }

        // The ID token requested with the web client id is what firebaseAuthWithGoogle passes to
        // GoogleAuthProvider; without requestIdToken the account's idToken would be null.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(LoginActivity.getStringResources().getString(R.string.default_web_client_id))
            .requestEmail()
            .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Let the user pick a phone number; the result arrives with request code 201
        val hintRequest = HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build()
        val intent = Credentials.getClient(this).getHintPickerIntent(hintRequest)
        try {
            // The picker is launched every time onCreate runs; if no activity can handle it, the
            // exception is only printed and the screen works without a hint.
            startIntentSenderForResult(intent.intentSender, 201,
                    null, 0, 0, 0);
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }



    }

    /**
     * Runs after onCreate, so auth has already been assigned when currentUser is read here.
     */
    public override fun onStart() {
        super.onStart()
        if (signInChecked) return
        signInChecked = true
        // Check if user is signed in (non-null) and update UI accordingly.
        val currentUser = auth.currentUser
        // A user already signed in to Firebase skips the Google flow and is sent to the cash
        // register when this activity first starts, not again on returning here.
        if (currentUser != null) {
            updateUI(currentUser)
            Toast.makeText(applicationContext, LoginActivity.getStringResources().getString(R.string.cloudWelcome) + " " + currentUser.displayName , Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Request code 200 is handled whatever the result code, because a cancelled or failed sign-in
     * surfaces as an ApiException from getResult; code 201 is handled only on RESULT_OK, so a
     * dismissed picker leaves the phone field unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Google Sign In was successful, authenticate with Firebase
                val account = task.getResult(ApiException::class.java)
                Toast.makeText(applicationContext, account.email.toString(), Toast.LENGTH_SHORT).show()
                // On success the email is shown first, then the account is exchanged for a
                // Firebase session.
                firebaseAuthWithGoogle(account!!)
            } catch (e: ApiException) {
                // Google Sign In failed, update UI appropriately
                Log.w(TAG, "Google sign in failed", e)
            }

        } else if (requestCode == 201 && resultCode == RESULT_OK) {
            // Asserts the result intent is present; a null intent here throws a
            // NullPointerException.
            data!!

            // The credential id holds the phone number the user picked, which replaces the number
            // prefilled from restaurant data.
            val cred = data.getParcelableExtra<Parcelable>(Credential.EXTRA_KEY)!! as Credential
            edtPhone.setText(cred.id)

        }

    }

    /**
     * Turns the Google ID token into a Firebase credential and signs in. The listener is tied to
     * this activity, and both outcomes go through updateUI: the new Firebase user on success, null
     * on failure.
     */
    fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.id!!)

        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        auth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    updateUI(auth.currentUser)
                } else {
                    updateUI(null)
                }
            }
    }

    /**
     * A null user only shows the login toast and the user stays on this screen to try again. Any
     * signed-in user gets a welcome toast and CashRegisterActivity is started with the extra
     * onlinelogin set to 1; this activity is not finished.
     */
    fun updateUI(currentUser: FirebaseUser?){
        if(currentUser === null){
            Toast.makeText(this, getString(R.string.cloudLoginToast), Toast.LENGTH_SHORT).show()
        }else{
            Toast.makeText(this, getString(R.string.cloudWelcome)  + " " + currentUser.displayName, Toast.LENGTH_SHORT).show()
            val intent = Intent(this, CashRegisterActivity::class.java)
            intent.putExtra("onlinelogin", 1)
            startActivity(intent)
        }
    }

    /**
     * super finishes this activity first, then CashRegisterActivity is started without the
     * onlinelogin extra that updateUI adds, so backing out opens the cash register the same way as
     * before sign-in.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, CashRegisterActivity::class.java)
        startActivity(intent)
    }
}
