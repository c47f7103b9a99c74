package com.fenmeria.cloud.services

import android.content.res.Resources
import android.os.Build
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.SetOptions
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.models.ConnectedDeviceBuilder
import com.fenmeria.cloud.models.ConnectedUserBuilder
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.DeviceUtils
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Date
import java.util.Locale

/**
 * The account's record of its devices, under VERSION/USERS/<master mail>/CONNECTED_USERS: the
 * shared sync counter (the CONNECTED_USERS document itself), each device's sync state
 * (STATUS/<device id>) and each signed-in user's device data (<user mail>/<device id>).
 */
class CloudDevicesSyncAndStatusServiceImp {

    val log: Logger = LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
    val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
    val fireauth: FirebaseAuth = FirebaseAuth.getInstance()
    val orderService: OrderService = AppData.mainApplication.component.orderService!!
    val settingsService: SettingsService = AppData.mainApplication.component.settingsService!!

    private val ownDeviceId: String = DeviceUtils.getInstance(MainApplication.appContext!!).generateUniqueID()

    /** Live listeners by slot: 0 this device's state, 1 the shared counter. */
    val listenerRegistrationList = HashMap<Int, ListenerRegistration>()

    fun stopListening(key: Int) {
        listenerRegistrationList.remove(key)?.remove()
    }

    private fun connectedUsers(): DocumentReference {
        AppData.masterMail = settingsService.getValue("mastermail")
        return firestore.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description)
            .collection(AppData.masterMail)
            .document(Constants.FireStoreCollections.CONNECTED_USERS.description)
    }

    private fun status(deviceId: String): DocumentReference {
        return connectedUsers().collection(Constants.FireStoreCollections.STATUS.description).document(deviceId)
    }

    /**
     * Follows the shared sync counter; each change marks the counter as read, and the last sync
     * time it carries is taken when it is later than this device's.
     */
    fun realtimeCounterSync(deviceId: String?, callback: (Boolean) -> Unit) {
        log.info("CloudDevicesSyncAndStatusServiceImp -> realtimeCounterSync deviceId : $deviceId")
        if (fireauth.currentUser == null) {
            callback(false)
            return
        }
        stopListening(1)
        listenerRegistrationList[1] = connectedUsers().addSnapshotListener { snapshot, error ->
            if (error != null || snapshot == null || !snapshot.exists()) {
                callback(false)
                return@addSnapshotListener
            }
            val cloudMillis = snapshot.getLong("lastSyncDateMillis")
            if (cloudMillis != null && cloudMillis > AppData.lastSyncDateMillis.get()) {
                AppData.lastSyncDateMillis.set(cloudMillis)
            }
            AppData.isCloudCounterUpdated.set(true)
            callback(true)
        }
    }

    /** Whether the account's tables were archived in the cloud (its local version record). */
    fun getDeviceDataArchiveStatus(callback: (Boolean) -> Unit) {
        if (fireauth.currentUser == null) {
            callback(false)
            return
        }
        firestore.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description)
            .collection(AppData.masterMail)
            .document(Constants.FireStoreCollections.DB_TABLES.description)
            .collection(Constants.TableName.SETTINGS.description)
            .document(Constants.FireStoreCollections.LOCAL_VERSION.description)
            .get()
            .addOnSuccessListener { callback(it.exists()) }
            .addOnFailureListener { callback(false) }
    }

    /** Writes this device's user and device data under the signed-in user's mail. */
    fun getDeviceUserStatusData(deviceId: String?, callback: (Boolean) -> Unit) {
        val user = fireauth.currentUser
        if (user == null || deviceId == null) {
            callback(false)
            return
        }
        val metrics = Resources.getSystem().displayMetrics
        val previous = AppData.deviceCloudUserData
        val builder = ConnectedUserBuilder.Builder()
            .deviceId(deviceId)
            .systemLanguage(Locale.getDefault().language)
            .authName(user.displayName)
            .authImage(user.photoUrl?.toString() ?: "")
            .authUId(user.uid)
            .country(Locale.getDefault().country)
            .deviceName(Build.MANUFACTURER)
            .deviceModel(Build.MODEL)
            .lastPoint(previous?.lastPoint ?: "")
            .purchaseTrial(AppData.purchasetrialcount)
            .apkVersion("v1.03.86d")
            .apkCompileTime_v2(AppData.compileTime_v2)
            .firstInstallTime_v2(AppData.installTime_v2)
            .dbVersion("82")
            .screenResolution("${metrics.widthPixels}x${metrics.heightPixels}")
            .orderCount((settingsService as SettingsServiceImpl).getOrderCount().toInt())
            .lastActiveTime(Date(System.currentTimeMillis()))
            .lastOrderTime((orderService as OrderServiceImpl).getMaxDate())
            .lastSyncDate(Date(AppData.lastSyncDateMillis.get()))
            .lastSyncDateMillis(AppData.lastSyncDateMillis.get())
        AppData.deviceCloudUserData = builder.build()
        connectedUsers().collection(user.email!!).document(deviceId)
            .set(builder.build())
            .addOnSuccessListener { callback(true) }
            .addOnFailureListener { e ->
                log.error("CloudDevicesSyncAndStatusServiceImp -> getDeviceUserStatusData -> $e")
                callback(false)
            }
    }

    /**
     * Follows this device's state: another device marks it TIMEOUT when it fell too far behind,
     * and then no cloud operation is applied here until the data is downloaded again.
     */
    fun getDeviceStatusState(deviceId: String?, callback: (Boolean) -> Unit) {
        if (fireauth.currentUser == null || deviceId == null) {
            callback(false)
            return
        }
        stopListening(0)
        listenerRegistrationList[0] = status(deviceId).addSnapshotListener { snapshot, error ->
            if (error != null || snapshot == null || !snapshot.exists()) {
                callback(false)
                return@addSnapshotListener
            }
            val state = snapshot.getString("state") ?: ""
            AppData.cloudstatus = state
            settingsService.insertOrUpdate("cloudstatus", state)
            callback(state != Constants.ConnectedDeviceState.TIMEOUT.state)
        }
    }

    fun updateDeviceCloudStatusState(callback: (Boolean) -> Unit, deviceId: String, state: String) {
        val user = fireauth.currentUser
        if (user == null) {
            callback(false)
            return
        }
        // This device's entry is written whole with its sync time; another device's entry (marked
        // TIMEOUT) only changes its state.
        val task = if (deviceId == ownDeviceId) {
            status(deviceId).set(
                ConnectedDeviceBuilder.Builder()
                    .deviceId(deviceId)
                    .userMail(user.email ?: "")
                    .state(state)
                    .lastSyncDate(Date(AppData.lastSyncDateMillis.get()))
                    .lastSyncDateMillis(AppData.lastSyncDateMillis.get())
                    .build()
            )
        } else {
            status(deviceId).set(hashMapOf("deviceId" to deviceId, "state" to state), SetOptions.merge())
        }
        task.addOnSuccessListener { callback(true) }
            .addOnFailureListener { e ->
                log.error("CloudDevicesSyncAndStatusServiceImp -> updateDeviceCloudStatusState -> $e")
                callback(false)
            }
    }

    /** Marks this device up to date, with its last sync time, in the account's device list. */
    fun addOrUpdateConnectedUsersMainStatusState(callback: (Boolean) -> Unit) {
        updateDeviceCloudStatusState(callback, ownDeviceId, Constants.ConnectedDeviceState.UPTODATE.state)
    }

    fun setFirstDeviceSyncState(state: String) {
        settingsService.insertOrUpdate("firstDeviceSyncState", state)
    }

    fun updateDeviceLocalSyncTime(lastSyncTimeMillis: Long) {
        AppData.lastSyncDateMillis.set(lastSyncTimeMillis)
        settingsService.insertOrUpdate("lastSyncDateMillis", lastSyncTimeMillis.toString())
    }
}
