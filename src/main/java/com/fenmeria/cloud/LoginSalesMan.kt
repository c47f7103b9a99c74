/*
 * Drives the salesman login screen: a scanned QR code supplies the username, password and domain,
 * which are kept in AppData before Google sign-in starts. The returned Google account is exchanged
 * for a Firebase credential, and the result goes to FirebaseAuthCompleteListener. updateUI shows a
 * blocking progress dialog and queries Firestore for the organization named by the stored domain,
 * passing the outcome to FireStoreSuccessListener or FireStoreFailureListener. When the registered
 * observer callback receives "DONE", the dialog closes, the AppData login values are saved through
 * settingsService, and LoginActivity opens.
 */
package com.fenmeria.cloud

import android.app.ActivityManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cashObserver.CloudUserRefreshObserver
import com.fenmeria.cloud.services.SalesmanGetDataControllerService
import com.fenmeria.model.AppData
import com.fenmeria.services.CustomerService
import com.fenmeria.services.MealCategoryService
import com.fenmeria.services.MealService
import com.fenmeria.services.OnlineSyncTableService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableService
import com.reposkitchen.R

import javax.inject.Inject

import kotlin.jvm.internal.Ref

import org.json.JSONException
import org.json.JSONObject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Implements CloudUserRefreshObserver so that the registration in onCreate routes cloud refresh
 * messages to onDataChangedFromCloudRefresh.
 */
class LoginSalesMan : FragmentActivity(),CloudUserRefreshObserver {
    lateinit var gso : GoogleSignInOptions
    lateinit var mGoogleSignInClient : GoogleSignInClient
    lateinit var auth: FirebaseAuth
    lateinit var btnLogin: Button
    lateinit var btnqrlogin: MaterialButton
    lateinit var txtUserName:EditText
    lateinit var txtPassword:EditText
    lateinit var txtDomain:EditText
    /**
     * Request code that onActivityResult uses to recognize the Google sign-in result; it must
     * differ from BARCODE_READER_ACTIVITY_REQUEST.
     */
    var RC_SIGN_IN =200
    val log: Logger = LoggerFactory.getLogger(LoginSalesMan::class.java)
    /**
     * Request code that onActivityResult uses to recognize the barcode reader result.
     */
    val  BARCODE_READER_ACTIVITY_REQUEST =1208
    /**
     * These fields are not filled by injection here; onCreate assigns each one from the Dagger
     * component, so they are unusable before onCreate.
     */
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
     * Created in onCreate, shown by updateUI and dismissed only when the refresh callback reports
     * "DONE".
     */
    lateinit var progressDialog: ProgressDialog

    /**
     * Needs an account that carries an ID token; gso asks for one through requestIdToken, and that
     * token becomes the Firebase credential.
     */
    fun firebaseAuthWithGoogle(acct : GoogleSignInAccount) {
        Log.d("ContentValues", "firebaseAuthWithGoogle:" + acct.getId()!!)

        val credential = GoogleAuthProvider.getCredential(acct!!.getIdToken(), null)
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, FirebaseAuthCompleteListener(this))
    }

    fun isMyServiceRunning(c:Class<*>):Boolean{
        val manager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if(c.getName().equals(service.service.getClassName()))
                return true
        }

        return false
    }

    /**
     * The two request-code checks are separate ifs, so each result is tested against both codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int,data : Intent?){
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==RC_SIGN_IN){
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Throws ApiException when Google sign-in fails or is cancelled; the catch only
                // logs it, and the user stays on this screen.
                val account = task.getResult(ApiException::class.java)
                Toast.makeText(getApplicationContext(), account!!.getEmail().toString(), Toast.LENGTH_SHORT).show()
                firebaseAuthWithGoogle(account)
            } catch (e: ApiException) {
                Log.w("ContentValues", "Google sign in failed", e)
            }
        }
        // A barcode result without an intent is ignored.
        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && data !=null ) {
            // Expects the barcode screen to put a Barcode under "key_captured_barcode".
            val barcode = data.getParcelableExtra<Parcelable>("key_captured_barcode")!! as Barcode
            Toast.makeText(this,barcode.rawValue,Toast.LENGTH_SHORT).show()

            try {
                // The raw value must be a JSON object with string keys username, password and
                // domain, e.g. {"username":"a","password":"b","domain":"x"}. Invalid JSON or a
                // missing key throws JSONException, which shows cloudLoginToast and skips Google
                // sign-in.
                var loginData= JSONObject(barcode.rawValue)
                 var username = loginData.getString("username")
                 var password = loginData.getString("password")
                 var domain = loginData.getString("domain")
                log.info("username- > "+username)
                 log.info("domain- > "+domain)

                // updateUI reads the domain from AppData, and onDataChangedFromCloudRefresh saves
                // all three values, so they must be set before sign-in starts.
                AppData.salesmanRequestCode =password
                AppData.salesmanDomainName=domain
                AppData.salesmanUserName=username
                // On this path, Google sign-in starts only after the QR payload parses
                // successfully; its result returns under RC_SIGN_IN.
                val signInIntent = mGoogleSignInClient.getSignInIntent()
                startActivityForResult(signInIntent, RC_SIGN_IN)

            } catch (e: JSONException) {
                e.printStackTrace()
                Toast.makeText(this, this.getString(R.string.cloudLoginToast), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override
    /**
     * After the default back handling, LoginActivity is opened explicitly.
     */
    fun onBackPressed() {
        super.onBackPressed()

        startActivity(Intent(applicationContext, LoginActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Services are pulled from the component before any other setup, because the callbacks
        // below depend on them.
        restaurantDataService = AppData.dagger2Application.component.getRestaurantDataService()
        settingsService = AppData.dagger2Application.component.getSettingsService()
        mealService = AppData.dagger2Application.component.getMealService()
        mealCategoryService = AppData.dagger2Application.component.getMealCategoryService()
        customerService = AppData.dagger2Application.component.getCustomerService()
        tableService = AppData.dagger2Application.component.getTableService()
        onlineSyncTableService = AppData.dagger2Application.component.getOnlineSyncTableService()
        if(AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
            setContentView(R.layout.activity_login_salesman)
        }
        else{
            setContentView(R.layout.activity_login_salesman_big)

        }

        // Registers this activity with a new SalesmanGetDataControllerService instance so it
        // receives refresh messages.
        SalesmanGetDataControllerService().registerObserver(this)



        val build = GoogleApiClient.Builder(this).addApi(Auth.CREDENTIALS_API).build()

        progressDialog = ProgressDialog(this)
        // getActionBar returns null when the theme has no action bar, so the background is set
        // only if one exists.
        val build1 = getActionBar()
        if (build1 != null) {
            build1.setBackgroundDrawable(getResources().getDrawable(R.drawable.background))
        }
        if(AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        // Initialize Firebase Auth
        auth = FirebaseAuth.getInstance()
        btnLogin  = findViewById(R.id.btnLogin)
        btnqrlogin  = findViewById(R.id.btnqrlogin)
        txtUserName  = findViewById(R.id.txtUserName)
        txtPassword  = findViewById(R.id.txtPassword)
        txtDomain  = findViewById(R.id.txtDomain)
        val txttitle : TextView = findViewById(R.id.txttitle)
        btnLogin.setOnClickListener( LoginButtonClickListener(this))
        btnqrlogin.setOnClickListener( QrLoginButtonClickListener(this))


        // Configure Google Sign In
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(LoginActivity.getStringResources().getString(R.string.default_web_client_id))
                .requestEmail()
                .build()

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

    }

    /**
     * Only the exact message "DONE" triggers completion; any other message is ignored.
     */
    override fun onDataChangedFromCloudRefresh(msg:String) {
        if(msg.equals("DONE")){

            if(progressDialog.isShowing){
                progressDialog.dismiss()

            }
            // Saves the master device, mail and three salesman values under fixed keys before
            // switching to LoginActivity.
            settingsService.insertOrUpdate("masterdeviceId", AppData.masterDeviceId)
            settingsService.insertOrUpdate("mastermail", AppData.masterMail)
            settingsService.insertOrUpdate("salesmanRequestCode", AppData.salesmanRequestCode)
            settingsService.insertOrUpdate("salesmanDomainName", AppData.salesmanDomainName)
            settingsService.insertOrUpdate("salesmanUserName", AppData.salesmanUserName)

            startActivity(Intent(this, LoginActivity::class.java))
        }

    }
    /**
     * A null user means Firebase sign-in produced no user; only a toast is shown and no query
     * runs.
     */
    fun updateUI(user : FirebaseUser?) {
        if (user != null) {
            progressDialog.setMessage(getResources().getString(R.string.serviceMarketProgressDialog))
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog.show()
            // The user cannot dismiss the dialog, so it stays up until the "DONE" message closes
            // it.
            progressDialog.setCancelable(false)

            val db = FirebaseFirestore.getInstance()
            // A mutable boolean holder shared with the success listener, so that listener can read
            // and change the same flag.
            var flag = Ref.BooleanRef()
            var domainName = AppData.salesmanDomainName.replace(".repos.shop", "").replace(".marketpos.shop","").replace("www.", "")
            log.info("domainName -> $domainName")
            // Reads every document in the "id" subcollection of _ORGANIZATIONS/<domainName>,
            // handing the Firestore instance, flag and user to the success listener.
            db.collection("_ORGANIZATIONS").document(domainName).collection("id").get()
                    .addOnSuccessListener(FireStoreSuccessListener(this,domainName,db,flag,user))
                    .addOnFailureListener(FireStoreFailureListener(this))

        }else{
            Toast.makeText(this, this.getString(R.string.cloudLoginToast), Toast.LENGTH_SHORT).show()

        }
    }
}
