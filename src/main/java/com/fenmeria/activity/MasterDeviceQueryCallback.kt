/*
 * Decides, from a Firestore query snapshot of a user's registered devices, which device is the
 * master and how the splash screen goes on from there. invoke makes two passes over the snapshot:
 * the first finds the earliest install time, and the second copies the id, name and model of the
 * matching document into Ref cells that the caller owns. The next step depends on the literal
 * flavor string, the cloudState code and, for the main app, whether this device is the master. It
 * can start SaveCloudDataServiceForeground, mark database fixes in the cloud, open LoginActivity,
 * or show a retry/close dialog whose retry calls back into
 * SplashCloudCheckActivity.checkCloudState. Because count and the Ref cells are shared with the
 * caller, their state before invoke affects the result.
 */
package com.fenmeria.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.Html
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.firebase.Timestamp
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.cloud.services.SaveCloudDataServiceForeground
import com.fenmeria.model.Constants
import com.reposkitchen.R
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Takes the registered devices of the user, picks the one with the earliest install time
 * as the master device and continues the cloud sync check for the current flavor.
 */
class MasterDeviceQueryCallback(
    val count: Ref.IntRef,
    val earliest: Ref.ObjectRef<Date>,
    val activity: SplashCloudCheckActivity,
    val masterDeviceId: Ref.ObjectRef<String>,
    val masterDeviceName: Ref.ObjectRef<String>,
    val masterDeviceModel: Ref.ObjectRef<String>,
    val cloudState: Number,
    val userId: String,
    val localHealthy: Boolean,
    val localDeviceId: String?
) : (QuerySnapshot) -> Unit {

    /**
     * Runs once per query result. Each firstInstallTime_v2 value must be a Timestamp and each
     * deviceId a String, or the casts throw. If no document carries either time field, count and
     * earliest keep the values the caller gave them, and the second pass writes none of the master
     * cells.
     */
    override fun invoke(snapshot: QuerySnapshot) {
        // Find the earliest install time among all devices
        for (documentSnapshot in snapshot) {
            // When a document has both fields, firstInstallTime_v2 is used. Documents with neither
            // field are skipped and do not add to count.
            if (documentSnapshot.get("firstInstallTime_v2") != null) {
                val timeFixed = (documentSnapshot.get("firstInstallTime_v2") as Timestamp).toDate()
                // count tells whether earliest already holds a candidate: zero means seed it,
                // nonzero means compare against it. count is a shared Ref, so a caller that passes
                // a nonzero count must also have put a Date in earliest.
                if (count.element != 0) {
                    val timeTemp = earliest.element
                    // compareTo > 0 means the held date is later, so the smaller date replaces it.
                    // Example: times 10:00, 09:00 and 11:00 in that order leave earliest at 10:00,
                    // then 09:00, then 09:00 again, and count ends at 3.
                    if (timeTemp.compareTo(timeFixed) > 0) {
                        earliest.element = timeFixed
                    }
                } else {
                    earliest.element = timeFixed
                }
                // count is the number of documents that had a usable time, not the number of
                // documents in the snapshot.
                count.element++
            } else if (documentSnapshot.get("firstInstallTime") != null) {
                // The older field is read as text and turned into a Date by
                // SplashCloudCheckActivity.timePaternFormatConverter. This puts both kinds of
                // field on one Date scale for the comparison.
                val parsedTime = SplashCloudCheckActivity.timePaternFormatConverter(documentSnapshot.get("firstInstallTime").toString())
                if (count.element != 0) {
                    val timeTemp = earliest.element
                    if (timeTemp.compareTo(parsedTime) > 0) {
                        earliest.element = parsedTime
                    }
                } else {
                    earliest.element = parsedTime
                }
                count.element++
            }
        }
        // The device with the earliest install time is the master device
        for (documentSnapshot in snapshot) {
            // The second pass recomputes each document's Date the same way and compares it with
            // earliest using equals, which for Date means the same millisecond. If several devices
            // share the earliest time, the last one in snapshot order ends up in the master cells.
            if (documentSnapshot.get("firstInstallTime_v2") != null) {
                val time = (documentSnapshot.get("firstInstallTime_v2") as Timestamp).toDate()
                if (earliest.element == time) {
                    masterDeviceId.element = documentSnapshot.get("deviceId") as String
                    // If deviceName is missing, toString gives the text null. The name is
                    // upper-cased with Locale.ROOT so the result does not depend on the device
                    // language. deviceModel keeps its case.
                    masterDeviceName.element = documentSnapshot.get("deviceName").toString().uppercase(Locale.ROOT)
                    masterDeviceModel.element = documentSnapshot.get("deviceModel").toString()
                }
            } else if (documentSnapshot.get("firstInstallTime") != null) {
                // The text is parsed again here, not reused from the first pass. A match needs the
                // converter to return equal Dates for the same input.
                if (earliest.element == SplashCloudCheckActivity.timePaternFormatConverter(documentSnapshot.get("firstInstallTime").toString())) {
                    masterDeviceId.element = documentSnapshot.get("deviceId") as String
                    masterDeviceName.element = documentSnapshot.get("deviceName").toString().uppercase(Locale.ROOT)
                    masterDeviceModel.element = documentSnapshot.get("deviceModel").toString()
                }
            }
        }
        // A non-empty master id means the second pass picked a device or the caller preset one.
        // Otherwise the final else branch starts a full upload.
        if (masterDeviceId.element != "") {
            activity.log.info("Deniz : USER MASTER DEVICE ID : ->" + masterDeviceId.element)
            // The flavor is a fixed literal compared with Constants.FlavorType descriptions, so
            // the same branch runs on every call. This branch is taken when the literal matches
            // none of the four main-app flavor descriptions.
            if ("kitchenPlay" != Constants.FlavorType.BUPOS.description && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description && "kitchenPlay" != Constants.FlavorType.REPOS.description && "kitchenPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description) {
                // This is the side-app path. Only the KITCHEN or WAITER description leads on, and
                // any other value ends invoke with no further action. Unlike the main-app path,
                // the master id is never compared with the local id here.
                if ("kitchenPlay" == Constants.FlavorType.KITCHEN.description || "kitchenPlay" == Constants.FlavorType.WAITER.description) {
                    val masterId = masterDeviceId.element
                    val masterModel = masterDeviceModel.element
                    val masterName = masterDeviceName.element
                    // localDeviceId must not be null on this path. The !! throws
                    // NullPointerException before any dialog is built.
                    val localId = localDeviceId!!
                    // For both NOT_EXIST and EXIST_BUT_NOT_VALID, the side app uploads nothing. It
                    // only shows the master device's name and model and offers retry or close.
                    if (cloudState == SplashCloudCheckActivity.CloudConfigStatus.NOT_EXIST.code) {
                        activity.log.info("Deniz -> checkCloudState :  *NOT_EXIST")
                        val builderCreate_alert = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                        val inflater = activity.layoutInflater
                        // dialog_2button is inflated without a parent and then set on the builder,
                        // so create() below wraps this view. findViewById expects the layout to
                        // contain txtMessage, confirm_button and cancel_button.
                        val view = inflater.inflate(R.layout.dialog_2button, null)
                        builderCreate_alert.setView(view)
                        val txtMessage_alert = view.findViewById<TextView>(R.id.txtMessage)
                        val confirm_button_alert = view.findViewById<Button>(R.id.confirm_button)
                        val cancel_button_alert = view.findViewById<Button>(R.id.cancel_button)
                        // The button labels come from LoginActivity.getStringResources(), while
                        // the message texts come from activity.getString.
                        confirm_button_alert.setText(LoginActivity.getStringResources().getString(R.string.try_again_alert_btn))
                        cancel_button_alert.setText(LoginActivity.getStringResources().getString(R.string.close_app_alert_btn))
                        var message: String? = null
                        // The KITCHEN and WAITER branches build the same HTML. The heading shows
                        // the literal upper-cased with the default locale.
                        if ("kitchenPlay" == Constants.FlavorType.KITCHEN.description) {
                            val flavorName = "kitchenPlay".uppercase(Locale.getDefault())
                            val syncWarning = activity.getString(R.string.notification_sync_warning_side_app)
                            val deviceNameLabel = activity.getString(R.string.Device_Name)
                            val deviceModelLabel = activity.getString(R.string.Device_Model)
                            // The message is a bold heading with the flavor name, then the
                            // side-app sync warning, then bold labels each followed by the master
                            // device's name or model. The parts are separated by br tags for
                            // Html.fromHtml.
                            val messageBuilder = StringBuilder("<html><body><b>RePOS (")
                            messageBuilder.append(flavorName)
                            messageBuilder.append(")&#169</b> <br>")
                            messageBuilder.append(syncWarning)
                            messageBuilder.append("<br><br><b>")
                            messageBuilder.append(deviceNameLabel)
                            messageBuilder.append("</b> : ")
                            messageBuilder.append(masterName)
                            messageBuilder.append("<br><b>")
                            messageBuilder.append(deviceModelLabel)
                            messageBuilder.append("</b> : ")
                            messageBuilder.append(masterModel)
                            messageBuilder.append("<br> </body> </html>")
                            message = messageBuilder.toString()
                        } else if ("kitchenPlay" == Constants.FlavorType.WAITER.description) {
                            val flavorName = "kitchenPlay".uppercase(Locale.getDefault())
                            val syncWarning = activity.getString(R.string.notification_sync_warning_side_app)
                            val deviceNameLabel = activity.getString(R.string.Device_Name)
                            val deviceModelLabel = activity.getString(R.string.Device_Model)
                            val messageBuilder = StringBuilder("<html><body><b>RePOS (")
                            messageBuilder.append(flavorName)
                            messageBuilder.append(")&#169</b> <br>")
                            messageBuilder.append(syncWarning)
                            messageBuilder.append("<br><br><b>")
                            messageBuilder.append(deviceNameLabel)
                            messageBuilder.append("</b> : ")
                            messageBuilder.append(masterName)
                            messageBuilder.append("<br><b>")
                            messageBuilder.append(deviceModelLabel)
                            messageBuilder.append("</b> : ")
                            messageBuilder.append(masterModel)
                            messageBuilder.append("<br> </body> </html>")
                            message = messageBuilder.toString()
                        }
                        // Html.fromHtml turns the tags into styled text for the TextView.
                        txtMessage_alert.setText(Html.fromHtml(message))
                        val alertDialogAlert = builderCreate_alert.create()
                        // Retry dismisses the dialog first and then calls checkCloudState again
                        // with the same cloudState, the same userId and true. The listeners are on
                        // the inflated buttons, not on builder buttons, so a click does not
                        // dismiss the dialog by itself.
                        confirm_button_alert.setOnClickListener {
                            alertDialogAlert.dismiss()
                            activity.checkCloudState(cloudState, userId, true)
                        }
                        // Close calls finishAffinity, which finishes this activity and the
                        // activities below it in the task that share its affinity.
                        cancel_button_alert.setOnClickListener {
                            activity.finishAffinity()
                        }
                        // This dialog keeps the builder's default cancelable setting, unlike the
                        // failure dialogs further down. A back press dismisses it without retrying
                        // or closing.
                        alertDialogAlert.show()
                    } else if (cloudState == SplashCloudCheckActivity.CloudConfigStatus.EXIST_BUT_NOT_VALID.code) {
                        activity.log.info("Deniz -> checkCloudState :  *EXIST_BUT_NOT_VALID")
                        val builderCreate_alert = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                        val inflater = activity.layoutInflater
                        val view = inflater.inflate(R.layout.dialog_2button, null)
                        builderCreate_alert.setView(view)
                        val txtMessage_alert = view.findViewById<TextView>(R.id.txtMessage)
                        val confirm_button_alert = view.findViewById<Button>(R.id.confirm_button)
                        val cancel_button_alert = view.findViewById<Button>(R.id.cancel_button)
                        confirm_button_alert.setText(LoginActivity.getStringResources().getString(R.string.try_again_alert_btn))
                        cancel_button_alert.setText(LoginActivity.getStringResources().getString(R.string.close_app_alert_btn))
                        var message: String? = null
                        if ("kitchenPlay" == Constants.FlavorType.KITCHEN.description) {
                            val flavorName = "kitchenPlay".uppercase(Locale.getDefault())
                            val syncWarning = activity.getString(R.string.notification_sync_warning_side_app)
                            val deviceNameLabel = activity.getString(R.string.Device_Name)
                            val deviceModelLabel = activity.getString(R.string.Device_Model)
                            val messageBuilder = StringBuilder("<html><body><b>RePOS (")
                            messageBuilder.append(flavorName)
                            messageBuilder.append(")&#169</b> <br>")
                            messageBuilder.append(syncWarning)
                            messageBuilder.append("<br><br><b>")
                            messageBuilder.append(deviceNameLabel)
                            messageBuilder.append("</b> : ")
                            messageBuilder.append(masterName)
                            messageBuilder.append("<br><b>")
                            messageBuilder.append(deviceModelLabel)
                            messageBuilder.append("</b> : ")
                            messageBuilder.append(masterModel)
                            messageBuilder.append("<br> </body> </html>")
                            message = messageBuilder.toString()
                        } else if ("kitchenPlay" == Constants.FlavorType.WAITER.description) {
                            val flavorName = "kitchenPlay".uppercase(Locale.getDefault())
                            val syncWarning = activity.getString(R.string.notification_sync_warning_side_app)
                            val deviceNameLabel = activity.getString(R.string.Device_Name)
                            val deviceModelLabel = activity.getString(R.string.Device_Model)
                            val messageBuilder = StringBuilder("<html><body><b>RePOS (")
                            messageBuilder.append(flavorName)
                            messageBuilder.append(")&#169</b> <br>")
                            messageBuilder.append(syncWarning)
                            messageBuilder.append("<br><br><b>")
                            messageBuilder.append(deviceNameLabel)
                            messageBuilder.append("</b> : ")
                            messageBuilder.append(masterName)
                            messageBuilder.append("<br><b>")
                            messageBuilder.append(deviceModelLabel)
                            messageBuilder.append("</b> : ")
                            messageBuilder.append(masterModel)
                            messageBuilder.append("<br> </body> </html>")
                            message = messageBuilder.toString()
                        }
                        txtMessage_alert.setText(Html.fromHtml(message))
                        val alertDialogAlert = builderCreate_alert.create()
                        confirm_button_alert.setOnClickListener {
                            alertDialogAlert.dismiss()
                            activity.checkCloudState(cloudState, userId, true)
                        }
                        cancel_button_alert.setOnClickListener {
                            activity.finishAffinity()
                        }
                        alertDialogAlert.show()
                    } else if (cloudState == SplashCloudCheckActivity.CloudConfigStatus.VALID.code) {
                        // When the local data is usable, the flow goes straight to login.
                        // Otherwise the connected-device documents decide the next step in
                        // checkCloudState, which reads this user's connected devices and goes on.
                        if (localHealthy) {
                            activity.log.info("Deniz -> checkCloudState :  *VALID & *Local Healthy")
                            activity.log.warn("DENIZ : Cloud ve Local Senkron  device ID : > " + localId)
                            // setUpgradeCheckedData runs before LoginActivity is launched.
                            SplashCloudCheckActivity.setUpgradeCheckedData()
                            val intent = Intent(activity, LoginActivity::class.java)
                            // FLAG_ACTIVITY_NEW_TASK is set, and this activity is not finished
                            // here. syncState carries the fixed value senkron to LoginActivity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.putExtra("syncState", "senkron")
                            activity.startActivity(intent)
                        } else {
                            activity.log.info("Deniz -> checkCloudState :  *VALID & *Local is Empty*")
                            // The side app appends "_kitchenPlaySync" to ANDROID_ID, while the
                            // main app uses it bare. This keeps the two apps on one phone in
                            // separate connected-user documents under
                            // VERSION/USERS/{userId}/CONNECTED_USERS/{userId}. A read goes on to
                            // checkCloudState, which reads this user's connected devices and goes
                            // on; a failed read asks whether to try again or close the app.
                            val myDeviceId = Settings.Secure.getString(activity.contentResolver, "android_id") + "_kitchenPlaySync"
                            // The success listener does not look at the fetched document. Both the
                            // success path and the failure dialog's retry call checkCloudState
                            // with true. The failure dialog cannot be cancelled, so the user has
                            // to choose retry or close.
                            activity.db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(userId).document(Constants.FireStoreCollections.CONNECTED_USERS.description).collection(userId).document(myDeviceId).get().addOnSuccessListener { documentSnapshot ->
                                activity.checkCloudState(cloudState, userId, true)
                            }.addOnFailureListener { e ->
                                AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                                    .setMessage(e.localizedMessage)
                                    .setCancelable(false)
                                    .setPositiveButton(LoginActivity.getStringResources().getString(R.string.try_again_alert_btn)) { _, _ -> activity.checkCloudState(cloudState, userId, true) }
                                    .setNegativeButton(LoginActivity.getStringResources().getString(R.string.close_app_alert_btn)) { _, _ -> activity.finishAffinity() }
                                    .show()
                            }
                        }
                    }
                }
            } else {
                // This is the main-app path. As on the side-app path, localDeviceId must not be
                // null.
                val masterId = masterDeviceId.element
                val masterModel = masterDeviceModel.element
                val masterName = masterDeviceName.element
                val localId = localDeviceId!!
                if (cloudState == SplashCloudCheckActivity.CloudConfigStatus.NOT_EXIST.code) {
                    activity.log.info("Deniz -> checkCloudState :  *NOT_EXIST")
                    // This device counts as the master if the master id equals the local id as it
                    // is or with the suffix master added. Example: a local id abc matches a master
                    // id of abc or abcmaster.
                    val localDeviceIdMaster = localId + "master"
                    // Only the master device starts the upload. Any other device gets the dialog
                    // that names the master.
                    if (localId == masterId || localDeviceIdMaster == masterId) {
                        // From Android O on, the service is started through
                        // ContextCompat.startForegroundService; older versions use startService.
                        // Both paths first check isMyServiceRunning, so an upload that is already
                        // running is not started a second time.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!activity.isMyServiceRunning(SaveCloudDataServiceForeground::class.java)) {
                                val myIntent = Intent(activity, SaveCloudDataServiceForeground::class.java)
                                activity.log.info("SaveCloudDataServiceForeground startForegroundService-1 checkCloudStateForMainApp")
                                // The state extra is saveAll here and in the no-master case, and
                                // saveCloud1 on the EXIST_BUT_NOT_VALID path.
                                myIntent.putExtra("state", "saveAll")
                                activity.log.info("SaveCloudDataServiceForeground startForegroundService-2 checkCloudStateForMainApp")
                                ContextCompat.startForegroundService(activity, myIntent)
                            }
                        } else if (!activity.isMyServiceRunning(SaveCloudDataServiceForeground::class.java)) {
                            val myIntent = Intent(activity, SaveCloudDataServiceForeground::class.java)
                            activity.log.info("SaveCloudDataServiceForeground startService-1 checkCloudStateForMainApp")
                            myIntent.putExtra("state", "saveAll")
                            activity.log.info("SaveCloudDataServiceForeground startService-2 checkCloudStateForMainApp")
                            activity.startService(myIntent)
                        }
                        // If the isThereACloudUser setting equals yok, CLOUD_USERS_FIXED is marked
                        // first. CLOUD_DB_FIXED is then marked on every master-device NOT_EXIST
                        // call.
                        if (activity.settingsService.getValue("isThereACloudUser") != null && activity.settingsService.getValue("isThereACloudUser") == "yok") {
                            activity.setDatabaseImprovedValueToCloud(SplashCloudCheckActivity.DatabaseFixedType.CLOUD_USERS_FIXED.code)
                        }
                        activity.setDatabaseImprovedValueToCloud(SplashCloudCheckActivity.DatabaseFixedType.CLOUD_DB_FIXED.code)
                    } else {
                        // For a device that is not the master, the dialog has the same retry/close
                        // behaviour as on the side app. It uses the main-app sync warning and has
                        // no flavor name in the heading.
                        val builderCreate_alert = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                        val inflater = activity.layoutInflater
                        val view = inflater.inflate(R.layout.dialog_2button, null)
                        builderCreate_alert.setView(view)
                        val txtMessage_alert = view.findViewById<TextView>(R.id.txtMessage)
                        val confirm_button_alert = view.findViewById<Button>(R.id.confirm_button)
                        val cancel_button_alert = view.findViewById<Button>(R.id.cancel_button)
                        confirm_button_alert.setText(LoginActivity.getStringResources().getString(R.string.try_again_alert_btn))
                        cancel_button_alert.setText(LoginActivity.getStringResources().getString(R.string.close_app_alert_btn))
                        var message: String? = null
                        // The heading depends on the flavor pair: BUPOS or REPOS, each including
                        // its play-store variant. If the literal matches neither pair, message
                        // stays unset.
                        if ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                            val syncWarning = activity.getString(R.string.notification_sync_warning)
                            val deviceNameLabel = activity.getString(R.string.Device_Name)
                            val deviceModelLabel = activity.getString(R.string.Device_Model)
                            val messageBuilder = StringBuilder("<html><body><b>MarketPOS&#169 </b> <br>")
                            messageBuilder.append(syncWarning)
                            messageBuilder.append("<br><br><b>")
                            messageBuilder.append(deviceNameLabel)
                            messageBuilder.append("</b> : ")
                            messageBuilder.append(masterName)
                            messageBuilder.append("<br><b>")
                            messageBuilder.append(deviceModelLabel)
                            messageBuilder.append("</b> : ")
                            messageBuilder.append(masterModel)
                            messageBuilder.append("<br> </body> </html>")
                            message = messageBuilder.toString()
                        } else if ("kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                            val syncWarning = activity.getString(R.string.notification_sync_warning)
                            val deviceNameLabel = activity.getString(R.string.Device_Name)
                            val deviceModelLabel = activity.getString(R.string.Device_Model)
                            val messageBuilder = StringBuilder("<html><body><b>RePOS&#169 </b> <br>")
                            messageBuilder.append(syncWarning)
                            messageBuilder.append("<br><br><b>")
                            messageBuilder.append(deviceNameLabel)
                            messageBuilder.append("</b> : ")
                            messageBuilder.append(masterName)
                            messageBuilder.append("<br><b>")
                            messageBuilder.append(deviceModelLabel)
                            messageBuilder.append("</b> : ")
                            messageBuilder.append(masterModel)
                            messageBuilder.append("<br> </body> </html>")
                            message = messageBuilder.toString()
                        }
                        txtMessage_alert.setText(Html.fromHtml(message))
                        val alertDialogAlert = builderCreate_alert.create()
                        confirm_button_alert.setOnClickListener {
                            alertDialogAlert.dismiss()
                            activity.checkCloudState(cloudState, userId, true)
                        }
                        cancel_button_alert.setOnClickListener {
                            activity.finishAffinity()
                        }
                        alertDialogAlert.show()
                    }
                } else if (cloudState == SplashCloudCheckActivity.CloudConfigStatus.EXIST_BUT_NOT_VALID.code) {
                    activity.log.info("Deniz -> checkCloudState :  *EXIST_BUT_NOT_VALID")
                    // The master test is the same as for NOT_EXIST.
                    val localDeviceIdMaster = localId + "master"
                    if (localId == masterId || localDeviceIdMaster == masterId) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!activity.isMyServiceRunning(SaveCloudDataServiceForeground::class.java)) {
                                val myIntent = Intent(activity, SaveCloudDataServiceForeground::class.java)
                                activity.log.info("SaveCloudDataServiceForeground startForegroundService-1 checkCloudStateForMainApp")
                                // The state extra is saveCloud1 on this path, where saveAll is
                                // used elsewhere.
                                myIntent.putExtra("state", "saveCloud1")
                                activity.log.info("SaveCloudDataServiceForeground startForegroundService-2 checkCloudStateForMainApp")
                                ContextCompat.startForegroundService(activity, myIntent)
                            }
                        } else if (!activity.isMyServiceRunning(SaveCloudDataServiceForeground::class.java)) {
                            val myIntent = Intent(activity, SaveCloudDataServiceForeground::class.java)
                            activity.log.info("SaveCloudDataServiceForeground startService-1 checkCloudStateForMainApp")
                            myIntent.putExtra("state", "saveCloud1")
                            activity.log.info("SaveCloudDataServiceForeground startService-1 checkCloudStateForMainApp")
                            activity.startService(myIntent)
                        }
                        // The order differs from NOT_EXIST: CLOUD_DB_FIXED is marked first. Then,
                        // if isThereACloudUser equals yok, the local user list is sent with
                        // setCloudUsersToCloud before CLOUD_USERS_FIXED is marked.
                        activity.setDatabaseImprovedValueToCloud(SplashCloudCheckActivity.DatabaseFixedType.CLOUD_DB_FIXED.code)
                        if (activity.settingsService.getValue("isThereACloudUser") != null && activity.settingsService.getValue("isThereACloudUser") == "yok") {
                            activity.setCloudUsersToCloud(activity.userService.getUserList())
                            activity.setDatabaseImprovedValueToCloud(SplashCloudCheckActivity.DatabaseFixedType.CLOUD_USERS_FIXED.code)
                        }
                    } else {
                        // A device that is not the master gets the same dialog as on the NOT_EXIST
                        // path.
                        val builderCreate_alert = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                        val inflater = activity.layoutInflater
                        val view = inflater.inflate(R.layout.dialog_2button, null)
                        builderCreate_alert.setView(view)
                        val txtMessage_alert = view.findViewById<TextView>(R.id.txtMessage)
                        val confirm_button_alert = view.findViewById<Button>(R.id.confirm_button)
                        val cancel_button_alert = view.findViewById<Button>(R.id.cancel_button)
                        confirm_button_alert.setText(LoginActivity.getStringResources().getString(R.string.try_again_alert_btn))
                        cancel_button_alert.setText(LoginActivity.getStringResources().getString(R.string.close_app_alert_btn))
                        var message: String? = null
                        if ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                            val syncWarning = activity.getString(R.string.notification_sync_warning)
                            val deviceNameLabel = activity.getString(R.string.Device_Name)
                            val deviceModelLabel = activity.getString(R.string.Device_Model)
                            val messageBuilder = StringBuilder("<html><body><b>MarketPOS&#169 </b> <br>")
                            messageBuilder.append(syncWarning)
                            messageBuilder.append("<br><br><b>")
                            messageBuilder.append(deviceNameLabel)
                            messageBuilder.append("</b> : ")
                            messageBuilder.append(masterName)
                            messageBuilder.append("<br><b>")
                            messageBuilder.append(deviceModelLabel)
                            messageBuilder.append("</b> : ")
                            messageBuilder.append(masterModel)
                            messageBuilder.append("<br> </body> </html>")
                            message = messageBuilder.toString()
                        } else if ("kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                            val syncWarning = activity.getString(R.string.notification_sync_warning)
                            val deviceNameLabel = activity.getString(R.string.Device_Name)
                            val deviceModelLabel = activity.getString(R.string.Device_Model)
                            val messageBuilder = StringBuilder("<html><body><b>RePOS&#169 </b> <br>")
                            messageBuilder.append(syncWarning)
                            messageBuilder.append("<br><br><b>")
                            messageBuilder.append(deviceNameLabel)
                            messageBuilder.append("</b> : ")
                            messageBuilder.append(masterName)
                            messageBuilder.append("<br><b>")
                            messageBuilder.append(deviceModelLabel)
                            messageBuilder.append("</b> : ")
                            messageBuilder.append(masterModel)
                            messageBuilder.append("<br> </body> </html>")
                            message = messageBuilder.toString()
                        }
                        txtMessage_alert.setText(Html.fromHtml(message))
                        val alertDialogAlert = builderCreate_alert.create()
                        confirm_button_alert.setOnClickListener {
                            alertDialogAlert.dismiss()
                            activity.checkCloudState(cloudState, userId, true)
                        }
                        cancel_button_alert.setOnClickListener {
                            activity.finishAffinity()
                        }
                        alertDialogAlert.show()
                    }
                } else if (cloudState == SplashCloudCheckActivity.CloudConfigStatus.VALID.code) {
                    // For VALID on the main app, masterId is not checked, so this runs on every
                    // device of the user, master or not.
                    if (localHealthy) {
                        activity.log.info("Deniz -> checkCloudState :  *VALID & *Local Healthy")
                        activity.log.warn("DENIZ : Cloud ve Local Senkron  device ID : > " + localId)
                        SplashCloudCheckActivity.setUpgradeCheckedData()
                        val intent = Intent(activity, LoginActivity::class.java)
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("syncState", "senkron")
                        activity.startActivity(intent)
                        // The users upload runs after startActivity has been called but still
                        // inside this callback. startActivity only requests the launch, so the
                        // upload starts before LoginActivity runs.
                        if (activity.settingsService.getValue("isThereACloudUser") != null && activity.settingsService.getValue("isThereACloudUser") == "yok") {
                            activity.setCloudUsersToCloud(activity.userService.getUserList())
                            activity.setDatabaseImprovedValueToCloud(SplashCloudCheckActivity.DatabaseFixedType.CLOUD_USERS_FIXED.code)
                        }
                    } else {
                        activity.log.info("Deniz -> checkCloudState :  *VALID & *Local is Empty*")
                        // The document id here is the ANDROID_ID without a suffix. A failed read
                        // shows a dialog that cannot be cancelled, with retry and close buttons as
                        // in the side-app branch.
                        val myDeviceId = Settings.Secure.getString(activity.contentResolver, "android_id")
                        activity.db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description).collection(userId).document(Constants.FireStoreCollections.CONNECTED_USERS.description).collection(userId).document(myDeviceId).get().addOnSuccessListener { documentSnapshot ->
                            activity.checkCloudState(cloudState, userId, true)
                        }.addOnFailureListener { e ->
                            AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                                .setMessage(e.localizedMessage)
                                .setCancelable(false)
                                .setPositiveButton(LoginActivity.getStringResources().getString(R.string.try_again_alert_btn)) { _, _ -> activity.checkCloudState(cloudState, userId, true) }
                                .setNegativeButton(LoginActivity.getStringResources().getString(R.string.close_app_alert_btn)) { _, _ -> activity.finishAffinity() }
                                .show()
                        }
                    }
                }
            }
        } else {
            // This branch runs when the master id is empty, for example because no document had a
            // time field. The full upload then starts whatever the cloudState is.
            activity.log.info("Deniz : checkCloudState -> MASTER DEVICE BULUNAMADI")
            activity.log.info("Deniz : Veriler Cloud'a ta\u015f\u0131nmaya ba\u015fland\u0131")
            // The service is started the same way as on the master-device paths, with state
            // saveAll. No database-fix values are marked on this path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!activity.isMyServiceRunning(SaveCloudDataServiceForeground::class.java)) {
                    val myIntent = Intent(activity, SaveCloudDataServiceForeground::class.java)
                    activity.log.info("SaveCloudDataServiceForeground startForegroundService-1 checkCloudState")
                    myIntent.putExtra("state", "saveAll")
                    activity.log.info("SaveCloudDataServiceForeground startForegroundService-2 checkCloudState")
                    ContextCompat.startForegroundService(activity, myIntent)
                }
            } else if (!activity.isMyServiceRunning(SaveCloudDataServiceForeground::class.java)) {
                val myIntent = Intent(activity, SaveCloudDataServiceForeground::class.java)
                activity.log.info("SaveCloudDataServiceForeground startService-1 checkCloudState")
                myIntent.putExtra("state", "saveAll")
                activity.log.info("SaveCloudDataServiceForeground startService-2 checkCloudState")
                activity.startService(myIntent)
            }
        }
    }
}
