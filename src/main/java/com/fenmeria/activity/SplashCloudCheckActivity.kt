/*
 * Runs the splash step after sign-in: it checks in Firestore whether this device may use the
 * cloud, then pulls cloud data before the login screen opens. onCreate resolves the account mail,
 * registers the activity as the cloud refresh observer and calls checkCloudAndLocalDatabase. That
 * method's listeners lead either to checkCloudState or to goToLoginActivity. checkCloudState
 * stores the validity flags in settings, starts GetCloudDataServiceForeground and records the
 * device under the database-improved collection, and that record then updates the device status.
 * Sync progress arrives in onDataChangedFromCloudRefresh, where "DONE" opens LoginActivity through
 * startOnlineService.
 */
package com.fenmeria.activity

import android.app.ActivityManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.cashObserver.CloudUserRefreshObserver
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.models.CloudUserBuilder
import com.fenmeria.cloud.repositories.CloudDataGetRepository
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.GetCloudDataServiceForeground
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.User
import com.fenmeria.services.SettingsService
import com.fenmeria.services.UserService
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.timeutil.TimeUtil
import com.reposkitchen.R

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import org.slf4j.LoggerFactory

/**
 * Most members need onCreate to have run first: settingsService, cloudDataSyncRepository,
 * cloudDevicesSyncAndStatus and progressDialog are lateinit, and reading one before onCreate
 * throws UninitializedPropertyAccessException.
 */
class SplashCloudCheckActivity : AppCompatActivity(), CloudUserRefreshObserver {

    val log = LoggerFactory.getLogger(SplashCloudCheckActivity::class.java)
    /**
     * checkCloudAndLocalDatabase, checkCloudState and setCloudUsersToCloud read through this
     * instance, while setDatabaseImprovedValueToCloud fetches its own.
     */
    val db: FirebaseFirestore = FirebaseFirestore.getInstance()
    lateinit var settingsService:SettingsService;

    private var initialCloudData = Constants.SynchorizedActionState.INIT.code
    /**
     * authMail names the collection under USERS that the checks read; onCreate fills it from the
     * "mastermail" setting first, then AppData.masterMail, then userMail.
     */
    var authMail: String = ""
    /**
     * With no signed-in user this becomes the text "null", because toString on a null receiver
     * returns that.
     */
    var userMail: String = ""
    lateinit var userService:UserService
    lateinit var cloudDataGetRepository : CloudDataGetRepository
    private lateinit var cloudDataSyncRepository : CloudDataSyncRepository
    private lateinit var cloudDevicesSyncAndStatus:CloudDevicesSyncAndStatusServiceImp
    /**
     * Created and shown in onCreate, given its messages by onDataChangedFromCloudRefresh and
     * dismissed in onPause; nothing shows it again on resume.
     */
    lateinit var progressDialog:ProgressDialog

    /**
     * A code from this enum is passed to setDatabaseImprovedValueToCloud, where it becomes the
     * suffix of the device document id and the stored "code" field; this activity passes
     * DB_UNCORRECTABLE (3).
     */
    enum class DatabaseFixedType(val code: Number) {
        LOCAL_DB_FIXED(0),
        CLOUD_DB_FIXED(1),
        CLOUD_USERS_FIXED(2),
        DB_UNCORRECTABLE(3)
    }

    /**
     * EXIST_BUT_NOT_VALID is what this activity passes as the first argument of checkCloudState.
     */
    enum class CloudConfigStatus(val code: Number) {
        NOT_EXIST(1),
        EXIST_BUT_NOT_VALID(2),
        VALID(3)
    }

    /**
     * Connectivity is checked before any Firestore read. With a connection, a non-empty
     * USERS/{authMail} collection leads to checkCloudState, while an empty result or a failed read
     * leads to goToLoginActivity.
     */
    private fun checkCloudAndLocalDatabase() {
        val connMgr = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (connMgr.activeNetworkInfo != null && connMgr.activeNetworkInfo!!.isConnected) {
            db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(authMail).get()
                    .addOnSuccessListener { mydocuments ->
                        if (!mydocuments.isEmpty) {
                            checkCloudState(
                                    CloudConfigStatus.EXIST_BUT_NOT_VALID.code,
                                    authMail,
                                    true
                            )
                        } else {
                            goToLoginActivity()
                        }
                    }
                    .addOnFailureListener {
                        log.error("SplashCloudCheckActivity checkCloudAndLocalDatabase -> ${it.message}")
                        goToLoginActivity()
                    }
        } else {
            // No connection: continue to the login screen
            val intent = Intent(
                    /* packageContext = */ this,
                    /* cls = */ LoginActivity::class.java
            )
            // This builds the same intent as goToLoginActivity, but this path skips
            // setUpgradeCheckedData and the database-improved record, so AppData.checkForUpdates
            // stays as it was.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("syncState", "senkron")
            startActivity(intent)
        }
    }
    /**
     * Reads the connected-users documents for mail and picks the one whose number is this device's
     * ANDROID_ID. It writes cloudValid, cloudConfigVersion and cloudLastState to settings, then
     * starts the data service. On a failed read or an empty collection the user goes to login and
     * none of those settings are written.
     */
    fun checkCloudState(
        lastIntFileUpload: Number?,
        mail: String,
        checkUsers: Boolean
    ) {
        log.info("Okan -> checkCloudState :  *Run")
        // ANDROID_ID is matched against each document's "number" field; setDeviceTimeToCloud later
        // identifies the device by DeviceUtils.generateUniqueID instead.
        val android_id: String = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)

        // Path: VERSION / USERS / {mail} / CONNECTED_USERS / {mail}, with mail used as both
        // collection names.
        val docRef = db.collection(Constants.FireStoreCollections.VERSION.description)
                .document(Constants.FireStoreCollections.USERS.description).collection(mail)
                .document(Constants.FireStoreCollections.CONNECTED_USERS.description).collection(mail)
        var cloudConfigVersion = ""
        var deviceTime = ""
        var lastStateCode = ""
        var daysRemaining = 0
        var currentTime = Date(System.currentTimeMillis())

        docRef.get().addOnSuccessListener { mDocuments ->
            if (!mDocuments.isEmpty) {
                // isValid stays false unless a document's number equals android_id. With no match,
                // daysRemaining stays 0 and the strings stay empty, so cloudValid becomes "false"
                // and cloudConfigVersion is stored as "".
                var isValid = false
                // Look for the entry that belongs to this device
                for (preDocument in mDocuments.documents) {
                    val cloudDeviceNumber = preDocument.data?.get("number") as String?
                    if (android_id == cloudDeviceNumber) {
                        log.info("Okan -> senkron 2")
                        isValid = true
                        deviceTime = preDocument.data?.get("time") as String? ?: ""
                        cloudConfigVersion = preDocument.data?.get("version_code") as String? ?: ""
                        // A missing last_state_code gives the text "null", since toString on a
                        // null Number? returns that, and that text is stored as cloudLastState.
                        lastStateCode = (preDocument.data?.get("last_state_code") as Number?).toString()
                        // A missing days_remaining counts as 0 and fails the check below; toInt
                        // truncates fractions, so 0.9 also counts as 0.
                        daysRemaining = (preDocument.data?.get("days_remaining") as Number? ?: 0).toInt()
                        if (deviceTime.isNotEmpty()) {
                            // deviceTime may hold only digits, '.', ':' and spaces; any other
                            // character throws NumberFormatException out of this listener, and
                            // then none of the settings below are written.
                            currentTime = timePaternFormatConverter(deviceTime)
                        }
                        // The first matching document wins, and later documents for the same
                        // device are not read.
                        break
                    }
                }
                log.info("Okan -> checkCloudState : state : $lastIntFileUpload , daysRemaining : $daysRemaining , deviceTime : $currentTime")
                // Example: a matching document with days_remaining 5 stores "true"; with 0, a
                // negative value or no matching document the flag is "false".
                if (isValid && daysRemaining > 0) {
                    log.info("Okan -> checkCloudState - 1")
                    settingsService.insertOrUpdate("cloudValid", "true") //Cloud Can Connected
                } else {
                    log.info("Okan -> checkCloudState -2")
                    settingsService.insertOrUpdate("cloudValid", "false") //Cloud Can't Connected
                }
                settingsService.insertOrUpdate("cloudConfigVersion", cloudConfigVersion)
                settingsService.insertOrUpdate("cloudLastState", lastStateCode)
                // The data service starts whatever the validity result was. Only the stored
                // cloudValid flag reflects the check. This screen shows the sync's progress and
                // opens login when the service reports DONE; the device is recorded meanwhile.
                startGetCloudDataService(android_id)
                // When this write succeeds, setDeviceTimeToCloud runs, and its callback also calls
                // startGetCloudDataService; the running-service check there starts nothing while
                // the service already runs.
                setDatabaseImprovedValueToCloud(DatabaseFixedType.DB_UNCORRECTABLE.code)
            } else {
                log.info("Okan -> senkron 6")
                // An empty connected-users collection sends the user to login with none of the
                // settings above changed.
                goToLoginActivity()
            }
        }.addOnFailureListener {
            log.error("Okan -> checkCloudState failure : ${it.message}")
            goToLoginActivity()
        }
    }
    /**
     * The cloud health check's results, in the order asked: the cloud users of the signed-in mail,
     * those of the auth mail, then the settings. As in checkCloudAndLocalDatabase, users stored
     * under the auth mail lead to the cloud state check, and none to the login screen.
     */
    fun onCloudCheckTasksSuccess(results: List<Any>, authMail: String, isUpdateRequired: Boolean) {
        // results needs at least two entries with a QuerySnapshot at index 1, or this throws
        // IndexOutOfBoundsException or ClassCastException; entries 0 and 2 are not read here.
        if (!(results[1] as com.google.firebase.firestore.QuerySnapshot).isEmpty) {
            checkCloudState(CloudConfigStatus.EXIST_BUT_NOT_VALID.code, authMail, isUpdateRequired)
        } else {
            goToLoginActivity()
        }
    }
    /**
     * Every path to login goes through here except the offline branch and startOnlineService. It
     * re-arms the update check and opens LoginActivity in a new task with syncState "senkron",
     * then records DB_UNCORRECTABLE for this device.
     */
    fun goToLoginActivity(){
        setUpgradeCheckedData()
        val intent = Intent(
                /* packageContext = */ this,
                /* cls = */ LoginActivity::class.java
        )
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("syncState", "senkron")
        startActivity(intent)
        // The record is written after startActivity, and its success chain through
        // setDeviceTimeToCloud can still start GetCloudDataServiceForeground while login is
        // opening.
        setDatabaseImprovedValueToCloud(DatabaseFixedType.DB_UNCORRECTABLE.code)
    }
    /**
     * Matches by fully qualified class name, and Integer.MAX_VALUE asks for the whole list; from
     * Android O on, getRunningServices reports only the caller's own services, which covers the
     * services checked here.
     */
    fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }
    /**
     * Order matters: services and settings are assigned before checkCloudAndLocalDatabase, whose
     * listeners read settingsService and cloudDataSyncRepository.
     */
    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        log.info("SplashCloudCheckActivity onCreate -> progressDialog")
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.checkSyncData))
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
       // The if covers only the try block; setCancelable(false) runs either way, so the back key
       // cannot close the dialog.
       if (!progressDialog.isShowing)
        try {
            progressDialog.show()
        }catch (e:Exception){
            log.info("SplashCloudCheckActivity onCreate -> progressDialog error : ${e.cause}")
        }
        progressDialog.setCancelable(false)
        cloudDataGetRepository = CloudDataGetRepository(this)
        cloudDataSyncRepository = CloudDataSyncRepository(this)
        this.userService = AppData.mainApplication.component!!.userService!!
        this.settingsService = AppData.mainApplication.component!!.settingsService!!
        // These two lines keep no value; each only throws NullPointerException if the component or
        // that service is null.
        AppData.mainApplication.component!!.onlineSyncTableService!!
        AppData.mainApplication.component!!.orderService!!
        this.cloudDevicesSyncAndStatus = CloudDevicesSyncAndStatusServiceImp()

        GetCloudDataServiceForeground()
        // Clearing first leaves this activity as the only registered observer, so callbacks
        // through AppData.mCloudUserRefreshObservers reach onDataChangedFromCloudRefresh here.
        AppData.mCloudUserRefreshObservers.clear()
        AppData.mCloudUserRefreshObservers.add(this)
        val auth = FirebaseAuth.getInstance();
        try{
            userMail = auth.currentUser?.email.toString();
        }catch (e: Error){
            log.error("SplashCloudCheckActivity onCreate -> userMail : ${auth.currentUser?.uid} hata oluştu. Hata :> ${e.cause}")
        }
        // setCloudUsersToCloud checks AppData.masterMail before the setting instead, so the two
        // can pick different mails when both are set and differ.
        if (this.settingsService.getValue("mastermail") != "" && this.settingsService.getValue("mastermail") != null) {
            authMail = this.settingsService.getValue("mastermail");
        }else if (AppData.masterMail != "" && AppData.masterMail != null){
            authMail = AppData.masterMail
        } else{
            try{
                authMail = userMail
            }catch (e:Error){
                log.error("SplashCloudCheckActivity onCreate -> uid : ${auth.currentUser!!.uid} hata oluştu. Hata :> ${e.cause}")
                Toast.makeText(this,"Giriş yapılan email adresine ulaşılamadı, Lütfen tekrar giriş yapınız", Toast.LENGTH_SHORT).show();
                goToLoginActivity()
            }
        }
        // Only a service running in the foreground is stopped; one found running without
        // foreground state leaves the flag false and keeps running.
        var isForegroundServiceRunning = false
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (OnlineSystemServiceForeground::class.java.name == service.service.className) {
                isForegroundServiceRunning = service.foreground
                break
            }
        }
        if (isForegroundServiceRunning) {
            stopService(Intent(this, OnlineSystemServiceForeground::class.java))
        }
        // Firestore delivers its listeners after onCreate returns, so with a connection the layout
        // below is set first; the offline branch starts LoginActivity at once, before
        // setContentView.
        checkCloudAndLocalDatabase()
        this.setContentView(R.layout.splashloading)
        ScreenOrientationManager.setScreenOrientaion(this)

        val txtWelcome : TextView = findViewById(R.id.txtWelcome)
        val splashScreenImage : ImageView = findViewById(R.id.SplashScreenImage)

        // The branch is chosen by comparing the fixed text "kitchenPlay" with the flavor
        // descriptions in Constants, so a build always takes the same branch; the last branch
        // covers no match.
        if ("kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.description) || "kitchenPlay".equals(Constants.FlavorType.REPOS.description)) {
            val login1 = LoginActivity.getStringResources().getString(R.string.login_1)
            val login2 = LoginActivity.getStringResources().getString(R.string.login_2)
            val login3 = LoginActivity.getStringResources().getString(R.string.login_3)
            // trimIndent drops the blank first and last lines and the shared indent, leaving the
            // three strings on separate lines.
            txtWelcome.text = """
            ${login1}
            ${login2}
            ${login3}
            """.trimIndent()
            splashScreenImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logowc));
        } else if ("kitchenPlay".equals(Constants.FlavorType.WAITER.description)) {
            txtWelcome.setText(LoginActivity.getStringResources().getString(R.string.login_clouduser3));
            splashScreenImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.waiter_logo));
        } else if ("kitchenPlay".equals(Constants.FlavorType.KITCHEN.description)) {
            txtWelcome.setText(LoginActivity.getStringResources().getString(R.string.login_clouduser4));
            splashScreenImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.cf_kitchen_chef_icon));
        } else {
            val loginmarketpos_1 = LoginActivity.getStringResources().getString(R.string.loginmarketpos_1)
            val login_2 = LoginActivity.getStringResources().getString(R.string.login_2)
            val loginmarketpos_3 = LoginActivity.getStringResources().getString(R.string.loginmarketpos_3)
            txtWelcome.text = """
            ${loginmarketpos_1}
            ${login_2}
            ${loginmarketpos_3}
            """.trimIndent();
            splashScreenImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logombat));
        }
    }

    /**
     * "DONE" fetches the time once and then runs startOnlineService. Each table name sets a dialog
     * message, and several share one: order tables show syncOrders, history tables syncHistories,
     * and the payment, tax, unit, stock and system status tables syncSettings. Any other action
     * changes nothing.
     */
    override fun onDataChangedFromCloudRefresh(action: String?) {
        log.info("onDataChangedFromCloudRefresh ->$action");
        if (action == "DONE") {
            // The dialog is not dismissed here; onPause closes it once LoginActivity covers this
            // screen.
            TimeUtil.fetchTimeOnce { startOnlineService() }
        }
        else if (action == Constants.TableName.MEAL.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncMeals))
        }
        else if (action == Constants.TableName.MEAL_CATEGORY.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncMealCateg))
        }
        else if (action == Constants.TableName.MEAL_HISTORY.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
        }
        else if (action == Constants.TableName.MENU.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncMenus))
        }
        else if (action == Constants.TableName.MENU_HISTORY.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
        }
        else if (action == Constants.TableName.MEALTABLE.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncTables))
        }
        else if (action == Constants.TableName.TABLECATEGORY.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncTableCat))
        }
        else if (action == Constants.TableName.MEAL_TABLE_HISTORY.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
        }
        else if (action == Constants.TableName.USER.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncUsers))
        }
        else if (action == Constants.TableName.USER_AUTHORIZATIONS.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncUserAuth))
        }
        else if (action == Constants.TableName.USER_HISTORY.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
        }
        else if (action == Constants.TableName.CUSTOMERS.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncCustomers))
        }
        else if (action == Constants.TableName.CUSTOMER_HISTORY.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
        }
        else if (action == Constants.TableName.ORDER.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        }
        else if (action == Constants.TableName.POCKET_ORDERS.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        }
        else if (action == Constants.TableName.LENDING_ORDERS.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        }
        else if (action == Constants.TableName.COURIER_ORDERS.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        }
        else if (action == Constants.TableName.RECORD_ORDERS.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        }
        else if (action == Constants.TableName.ARCHIVE_ORDERS.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        }
        else if (action == Constants.TableName.ARCHIVE_POCKET_ORDERS.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        }
        else if (action == Constants.TableName.EXPENSES.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncExpenses))
        }
        else if (action == Constants.TableName.ARCHIVE_EXPENSES.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncExpenses))
        }
        else if (action == Constants.TableName.RESTAURANT_DATA.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncRestData))
        }
        else if (action == Constants.TableName.REZERVATION.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncRezervation))
        }
        else if (action == Constants.TableName.PAYMENT_TYPE.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
        }
        else if (action == Constants.TableName.SALE_TAX.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
        }
        else if (action == Constants.TableName.UNIT_TYPE.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
        }
        else if (action == Constants.TableName.STOCK_HISTORY.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
        }
        else if (action == Constants.TableName.SYSTEM_STATUS.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
        }
        else if (action == Constants.TableName.USER_LICENSE.description) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncUserLicense))
        }

    }
    /**
     * Dismissing here keeps the dialog from outliving the activity's window when the screen is
     * left.
     */
    public override fun onPause() {
        super.onPause()
        progressDialog.dismiss()
    }
    /**
     * Writes one Firestore document per user with a mail, at VERSION / CLOUD_USERS / {userMail} /
     * {role index}. The cast of userList is unchecked, so an element that is not a User throws
     * ClassCastException in the loop.
     */
    fun setCloudUsersToCloud(
            userList:ArrayList<*>
    ){
        log.info("OKAN SplashCloudCheckActivity : UserList $userList")
        val auth = FirebaseAuth.getInstance();
        var isSuccessFull = false
        if (auth.currentUser != null) {
            var mongoMail = ""

            if (AppData.masterMail != "") {
                mongoMail = AppData.masterMail
            } else if (settingsService.getValue("mastermail") != "" && settingsService.getValue("mastermail") != null) {
                mongoMail = settingsService.getValue("mastermail")
            } else {
                // Here AppData.masterMail wins over the "mastermail" setting, and the signed-in
                // user's email is used last.
                mongoMail = auth.currentUser!!.email.toString()
            }

            val android_id = Settings.Secure.getString(this.applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            var cloudUsers = HashMap<String?, CloudUserBuilder>()

            for (u in userList as ArrayList<User>) {
                if (u.mail != null && u.mail != "") {
                    // android_id!! throws if ANDROID_ID is null.
                    val newUser = CloudUserBuilder.Builder().deviceId(android_id!!).remoteMail(mongoMail).userId(u.id).userMail(u.mail).role(u.roleCode).roleName(u.role).build()
                    // The map is keyed by username, so of two users with the same username only
                    // the later one is written.
                    cloudUsers[u.username] = newUser
                }
            }

            // completedCount grows only on successful writes, so it reaches cloudUsers.size only
            // when every write succeeded.
            var completedCount = 0

            var index = 1

            for (user in cloudUsers) {
                // Document index by role
                when {
                    user.value.role == Constants.RoleCode.SERVICE.description -> {
                        index = 1
                    }
                    user.value.role == Constants.RoleCode.ADMIN.description -> {
                        index = 1
                    }
                    user.value.role == Constants.RoleCode.CASH_REGISTER.description -> {
                        index = 2
                    }
                    user.value.role == Constants.RoleCode.WAITER.description -> {
                        index = 3
                    }
                    user.value.role == Constants.RoleCode.KITCHEN.description -> {
                        index = 4
                    }
                    else -> {
                        index = 5
                    }
                }

                db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.CLOUD_USERS.description).collection(user.value.userMail).document(index.toString())
                        .set(user.value).addOnSuccessListener {
                            completedCount++
                            if (completedCount == cloudUsers.size) {
                                log.info("SuccessFull -> initCloudUsers")
                                isSuccessFull = true
                            }
                        }.addOnFailureListener {
                            log.error("Failure -> initCloudUsers : ${it.message}")
                            isSuccessFull = false
                        }
            }
            // This runs after all writes are queued; an empty map means no write was made.
            if (cloudUsers.size == 0) {
                log.info("SuccessFull -> initCloudUsers -> Size(0)")
                isSuccessFull = true
                return
            }

        }
    }
    /**
     * Records a repair outcome for this device under the account's DB_TABLES / SETTINGS /
     * DATABASE_IMPROVED / DATABASE_IMPROVED_DEVICES path, and after a successful write updates the
     * device status through setDeviceTimeToCloud. With no signed-in Firebase user, nothing is
     * written and the chain stops.
     */
    fun setDatabaseImprovedValueToCloud(
            db_fixedType : Number
    ){
        // The content resolver comes from cloudDataSyncRepository, so this needs onCreate to have
        // assigned it.
        val android_id = Settings.Secure.getString(cloudDataSyncRepository.context.contentResolver, Settings.Secure.ANDROID_ID);
        val auth = FirebaseAuth.getInstance();
        var task : Task<Void>? = null;
        if (auth.currentUser != null) {
            val currentUser = auth.currentUser!!
            var mail = currentUser.email.toString()

            var mfDatabase = FirebaseFirestore.getInstance()
            // The repository's db is replaced by this fresh instance before the write.
            cloudDataSyncRepository!!.db = mfDatabase
            // The path uses AppData.masterMail, and authMail only when masterMail is empty. The
            // record therefore goes under the master account whenever one is set.
            val conRef = mfDatabase.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(AppData.masterMail.ifEmpty { authMail })
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.SETTINGS.description)
                    .document(Constants.FireStoreCollections.DATABASE_IMPROVED.description).collection(Constants.FireStoreCollections.DATABASE_IMPROVED_DEVICES.description).document(android_id + "_" + db_fixedType)
            // Example: ANDROID_ID "abc" with code 3 gives document id and device_id "abc_3", so a
            // repeat call with the same code overwrites that document.
            val returnHashMap = HashMap<String, Any>()
            returnHashMap["device_id"] = android_id+"_"+db_fixedType
            returnHashMap["code"] = db_fixedType
            returnHashMap["userMail"] = mail
            returnHashMap["remoteMail"] = AppData.masterMail
            // Number.equals compares both value and boxed type, so a description is set only when
            // the passed code and the Constants.DatabaseImprovedTypes code share a numeric type;
            // if none matches, the map has no description.
            if(db_fixedType.equals(Constants.DatabaseImprovedTypes.CLOUD_DB_FIXED.code)){
                returnHashMap["description"] = "Cloud Database Fixed"
            }else if(db_fixedType.equals(Constants.DatabaseImprovedTypes.LOCAL_DB_FIXED.code)){
                returnHashMap["description"] = "Local Database Fixed"
            }else if(db_fixedType.equals(Constants.DatabaseImprovedTypes.CLOUD_USERS_FIXED.code)){
                returnHashMap["description"] = "Cloud Users Fixed"
            }else if(db_fixedType.equals(Constants.DatabaseImprovedTypes.DB_UNCORRECTABLE.code)){
                returnHashMap["description"] = "Uncorrectable Database"
            }
            println(returnHashMap)
            task = conRef.set(returnHashMap)
        }
        // task stays null when no user is signed in, and ?. then adds no listener.
        task?.addOnSuccessListener {
            setDeviceTimeToCloud();
        }
    }

    /**
     * Identifies the device by DeviceUtils.generateUniqueID rather than ANDROID_ID, marks it
     * ADD_OR_UPDATE in the connected-device status and passes startGetCloudDataService as the
     * callback; MainApplication.appContext!! throws if it is null.
     */
    private fun setDeviceTimeToCloud(){
        val deviceId = DeviceUtils.getInstance(MainApplication.appContext!!).generateUniqueID()
        log.info("SplashCloudCheckActivity -> setDeviceTimeToCloud deviceId -> $deviceId")
        cloudDevicesSyncAndStatus.updateDeviceCloudStatusState({ startGetCloudDataService(deviceId) }, deviceId, Constants.ConnectedDeviceState.ADD_OR_UPDATE.state)
    }

    /**
     * Device appears only in the log. From Android O on, the service is started with
     * startForegroundService, and earlier versions use startService; either branch starts nothing
     * if isMyServiceRunning already finds it.
     */
    private fun startGetCloudDataService(Device:String?){
        log.info("Okan startGetCloudDataService *Run device :> $Device")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!isMyServiceRunning(GetCloudDataServiceForeground::class.java)) {
                log.info("GetCloudDataServiceForeground startForegroundService-1 startGetCloudDataService")
                ContextCompat.startForegroundService(this, Intent(this, GetCloudDataServiceForeground::class.java))
                log.info("GetCloudDataServiceForeground startForegroundService-2 startGetCloudDataService")
            }
        } else {
            if (!isMyServiceRunning(GetCloudDataServiceForeground::class.java)) {
                log.info("GetCloudDataServiceForeground startService-1 startGetCloudDataService")
                this.startService(Intent(this, GetCloudDataServiceForeground::class.java))
            }
        }

    }

    /**
     * Runs after "DONE". If CloudMustUpdate is "true" it sets cloudUpdateRequired and opens login
     * without marking CloudUpdateState completed; otherwise it stores ProgressState.Completed
     * first. Both paths open LoginActivity without the new-task flag or the syncState extra that
     * goToLoginActivity adds.
     */
    private fun startOnlineService(){
        log.info("SplashCloudCheckActivity -> startOnlineService (LoginActivityStart)")
        if(settingsService.getValue("CloudMustUpdate") != null &&  settingsService.getValue("CloudMustUpdate") == "true" ){
           settingsService.insertOrUpdate("cloudUpdateRequired", "true")
            setUpgradeCheckedData()
            this.startActivity(Intent(this,LoginActivity::class.java))
            return;
        }
        setUpgradeCheckedData()
        settingsService.insertOrUpdate("CloudUpdateState", Constants.ProgressState.Completed.code)
        this.startActivity(Intent(this,LoginActivity::class.java))
        return;
    }
    companion object{
        // Rebuilds the date string digit by digit before parsing it
        @JvmStatic
        fun timePaternFormatConverter(dateStr:String):Date{
            // The pattern is day.month.year and 24-hour hour:minute:second, read with the default
            // locale and time zone.
            val format: DateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
            var validDateStr = ""
            for (i in 0 until dateStr.length){
                if (dateStr[i].toString() == ":"){
                    validDateStr +=":"
                }else if (dateStr[i].toString() == "."){
                    validDateStr +="."
                }else if (dateStr[i].toString() == " "){
                    validDateStr +=" "
                }else{
                    // String.toInt accepts any Unicode decimal digit, so non-ASCII digits come out
                    // as ASCII ones; a letter or other sign throws NumberFormatException.
                    validDateStr +=(dateStr[i].toString().toInt())
                }
            }
            // SimpleDateFormat is lenient by default, so a field out of range, such as month 13,
            // rolls over into the next year instead of failing; a string that does not fit the
            // pattern throws ParseException.
            return format.parse(validDateStr)
        }
        /**
         * Sets AppData.checkForUpdates to true, and only when it was false schedules a reset to
         * false after 3 * 60 * 1000 = 180000 ms; a call while it is true adds no timer, so the
         * delay counts from the first call.
         */
        @JvmStatic
        fun setUpgradeCheckedData(){
            if (!AppData.checkForUpdates){
                // Allow the update check again after three minutes
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        AppData.checkForUpdates = false
                    }
                }, 3 * 60 * 1000L)
            }
            // The reset runs 180000 ms later on the Timer's own thread, so this write always comes
            // before it.
            AppData.checkForUpdates = true;
        }
    }
}
