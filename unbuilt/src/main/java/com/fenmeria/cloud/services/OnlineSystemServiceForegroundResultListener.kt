/*
 * Handles the results of three cloud calls made by OnlineSystemServiceForeground, chosen by
 * classId: 0 for the device user status, 1 for adding the device status, and any other value for
 * the active device count. When the status call succeeds, it writes this device's connected-user
 * record to Firestore and then re-attaches a snapshot listener on the device's status document.
 * When adding the device status succeeds, it asks the service for the cloud user data. A count
 * result is stored in AppData, and failures of all three calls are only logged.
 */
package com.fenmeria.cloud.services

import android.content.res.Resources
import android.os.Build

import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.cloud.models.ConnectedUserBuilder
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.Util

import java.util.Date
import java.util.Locale

class OnlineSystemServiceForegroundResultListener(private val service: OnlineSystemServiceForeground, private val classId: Int) : CloudServicesResultListener {
    override fun onSuccessListener(result: Any?) {
        when(classId) {
            0 -> {
                // The result must be a Boolean; any other type makes this cast throw before
                // anything is written.
                val connected = result as Boolean
                service.log.info("OnlineSystemServiceForeground -> getDeviceUserStatusData -> onSuccessListener -> $connected")
                service.log.info("OnlineSystemServiceForeground -> addOrUpdateCloudUserandDeviceData -> START")

                // Writes this device's user data to the cloud
                val cloudDevicesSyncAndStatus = service.cloudDevicesSyncAndStatus
                // This listener only logs the outcome of the Firestore write below.
                val userDataListener = object : CloudServicesResultListener {
                    override fun onSuccessListener(result: Any?) {
                        service.log.info("OnlineSystemServiceForeground -> addOrUpdateCloudUserandDeviceData -> onSuccessListener")
                    }

                    override fun onFailureListener(error: Exception) {
                        service.log.error("OnlineSystemServiceForeground -> addOrUpdateCloudUserandDeviceData -> onFailureListener -> Error : ${Util.getErrorMsg(error)}")
                    }
                }
                val deviceId = service.deviceId
                val log = cloudDevicesSyncAndStatus.log
                log.info("CloudDevicesSyncAndStatusServiceImp -> addOrUpdateCloudUserData deviceId : $deviceId")
                val fireauth = cloudDevicesSyncAndStatus.fireauth
                // These lines need a signed-in Firebase user: each !! throws when currentUser is
                // null. The email is forced again when the document path is built.
                val email = fireauth.currentUser!!.email
                val displayName = fireauth.currentUser!!.displayName
                val authImage = fireauth.currentUser!!.photoUrl?.toString() ?: ""
                val uid = fireauth.currentUser!!.uid
                val language = Locale.getDefault().language
                val country = Locale.getDefault().country
                // The metrics come from the system resources, so they describe the whole display.
                // For example, 1080 by 1920 becomes the screenResolution string 1080x1920.
                val widthPixels = Resources.getSystem().displayMetrics.widthPixels
                val heightPixels = Resources.getSystem().displayMetrics.heightPixels
                // This assumes the settings service is a SettingsServiceImpl; any other
                // implementation makes the cast fail.
                val orderCount = (cloudDevicesSyncAndStatus.settingsService as SettingsServiceImpl).getOrderCount().toInt()
                // Each of the four build and install times is filled in only while it is null,
                // each inside its own try. One failure is logged and does not stop the others.
                if (AppData.compileTime == null) {
                    try {
                        AppData.mainApplication.applicationContext
                        AppData.compileTime = Util.getCompileTime()
                    } catch (e: Exception) {
                        log.error("CloudDevicesSyncAndStatusServiceImp -> addOrUpdateUserSyncData -> AppData.compileTime")
                    }
                }
                if (AppData.installTime == null) {
                    try {
                        AppData.installTime = Util.getInstallTime(AppData.mainApplication.applicationContext)
                    } catch (e: Exception) {
                        log.error("CloudDevicesSyncAndStatusServiceImp -> addOrUpdateUserSyncData -> AppData.installTime")
                    }
                }
                if (AppData.compileTime_v2 == null) {
                    try {
                        AppData.mainApplication.applicationContext
                        AppData.compileTime_v2 = Util.getCompileTime_V2()
                    } catch (e: Exception) {
                        log.error("CloudDevicesSyncAndStatusServiceImp -> addOrUpdateUserSyncData -> AppData.compileTime_v2")
                    }
                }
                if (AppData.installTime_v2 == null) {
                    try {
                        AppData.installTime_v2 = Util.getInstallTime_V2(AppData.mainApplication.applicationContext)
                    } catch (e: Exception) {
                        log.error("CloudDevicesSyncAndStatusServiceImp -> addOrUpdateUserSyncData -> AppData.installTime_v2")
                    }
                }
                val deviceCloudUserData = AppData.deviceCloudUserData
                // lastPoint carries over from the record cached by the previous call, and is empty
                // on the first call.
                val lastPoint = if (deviceCloudUserData != null) deviceCloudUserData.getLastPoint() else ""
                val userDataMap = HashMap<String, ConnectedUserBuilder>()
                val builder = ConnectedUserBuilder.Builder()
                builder.deviceId(deviceId).systemLanguage(language).authName(displayName).authImage(authImage).authUId(uid)
                    .country(country).deviceName(Build.MANUFACTURER).deviceModel(Build.MODEL).lastPoint(lastPoint)
                    .purchaseTrial(AppData.purchasetrialcount).apkVersion("v1.03.86d")
                    .apkCompileTime_v2(AppData.compileTime_v2).firstInstallTime_v2(AppData.installTime_v2)
                    .dbVersion(82.toString()).screenResolution("${widthPixels}x$heightPixels")
                    .orderCount(orderCount).lastActiveTime(Date(System.currentTimeMillis()))
                    .lastOrderTime((cloudDevicesSyncAndStatus.orderService as OrderServiceImpl).getMaxDate())
                    .lastSyncDate(Date(AppData.lastSyncDateMillis.get()))
                    .lastSyncDateMillis(AppData.lastSyncDateMillis.get())
                // The built record is cached in AppData, where the next call reads its lastPoint.
                // A record is also put in the map under deviceId, and that map entry is what gets
                // written.
                AppData.deviceCloudUserData = builder.build()
                userDataMap[deviceId] = builder.build()
                // The document sits under the collections named by the VERSION, USERS and
                // CONNECTED_USERS descriptions, then the master mail and the user's email, with
                // deviceId as its id. Firestore's set without merge replaces the whole document
                // each time.
                FirebaseFirestore.getInstance()
                    .collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description)
                    .collection(AppData.masterMail)
                    .document(Constants.FireStoreCollections.CONNECTED_USERS.description)
                    .collection(email!!)
                    .document(deviceId)
                    .set(userDataMap[deviceId]!!)
                    .addOnSuccessListener {
                        cloudDevicesSyncAndStatus.log.info("CloudDevicesSyncAndStatusServiceImp -> addOrUpdateCloudUserData -> onSuccessListener")
                        userDataListener.onSuccessListener(true)
                    }
                    .addOnFailureListener { e -> userDataListener.onFailureListener(e) }

                // Listens to the status document of this device
                val statusSyncService = service.cloudDevicesSyncAndStatus
                val statusListener = object : CloudServicesResultListener {
                    override fun onSuccessListener(result: Any?) {
                        service.log.info("OnlineSystemServiceForeground -> listenDeviceStatusState -> onSuccessListener")
                    }

                    override fun onFailureListener(error: Exception) {
                        service.log.error("OnlineSystemServiceForeground -> listenDeviceStatusState -> onFailureListener -> Error : ${Util.getErrorMsg(error)}")
                    }
                }
                val statusDeviceId = service.deviceId
                statusSyncService.log.info("CloudDevicesSyncAndStatusServiceImp -> listenDeviceStatusState -> deviceId : $statusDeviceId")
                val listenerKey = 0
                // Whatever is registered under key 0 is stopped first, and the new registration is
                // stored under that same key. A repeated success therefore replaces the entry
                // instead of adding a second one.
                statusSyncService.stopListening(listenerKey)
                // The status document is keyed by the same deviceId under the STATUS collection.
                // Each snapshot or error is passed to statusListener, which only logs it.
                val registration = statusSyncService.firestore
                    .collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description)
                    .collection(AppData.masterMail)
                    .document(Constants.FireStoreCollections.CONNECTED_USERS.description)
                    .collection(Constants.FireStoreCollections.STATUS.description)
                    .document(statusDeviceId)
                    .addSnapshotListener { snapshot, error ->
                        if (error != null) {
                            statusListener.onFailureListener(error)
                        } else {
                            statusListener.onSuccessListener(snapshot)
                        }
                    }
                statusSyncService.listenerRegistrationList[listenerKey] = registration
                service.cloudDevicesStatusListener = registration
            }
            1 -> {
                // This cast throws unless the result is a Boolean; after it, the service goes on
                // to fetch the cloud user data.
                result as Boolean
                service.log.info("OnlineSystemServiceForeground -> addDeviceCloudStatus -> onSuccessListener")
                service.getCloudUserData()
            }
            else -> {
                // Any Number is accepted and truncated by toInt, so both a Long 3 and a Double 3.7
                // store 3 in cloudActiveDeviceCount.
                val count = (result as Number).toInt()
                service.log.info("OnlineSystemServiceForeground -> getActiveDevicesCount -> onSuccessListener -> Count : $count")
                AppData.cloudActiveDeviceCount.set(count)
            }
        }
    }

    /**
     * Failures are only logged. Classes 0 and 1 print the exception itself; any other class prints
     * the text from Util.getErrorMsg.
     */
    override fun onFailureListener(error: Exception) {
        when(classId) {
            0 -> {
                service.log.error("OnlineSystemServiceForeground -> getDeviceUserStatusData -> onFailureListener -> Error : $error")
            }
            1 -> {
                service.log.error("OnlineSystemServiceForeground -> addDeviceCloudStatus -> onFailureListener -> Error : $error")
            }
            else -> {
                service.log.error("OnlineSystemServiceForeground -> getActiveDevicesCount -> onFailureListener -> Error : ${Util.getErrorMsg(error)}")
            }
        }
    }

}
