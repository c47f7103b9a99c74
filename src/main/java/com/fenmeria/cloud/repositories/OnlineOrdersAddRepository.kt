/*
 * Pushes this device's app settings, state flags, version info, device details and user records to
 * Cloud Firestore. Each method reads the signed-in Firebase user's email and the device's
 * ANDROID_ID, and does nothing when no user is signed in. Most write a single document at
 * <email>/<androidId>/SETTINGS/<name>, with values taken from the shared AppData object, a
 * parameter or a fixed string. User records go either under the device's CLOUD_USERS subcollection
 * or into the top-level _CLOUD_USERS collection, keyed by each user's mail. Writes use set(),
 * which replaces the whole target document, and run asynchronously, so callers get no result and
 * outcomes only reach the log.
 */
package com.fenmeria.cloud.repositories

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.cloud.models.CloudGlobalSettings
import com.fenmeria.cloud.models.CloudUserBuilder
import com.fenmeria.cloud.models.UserDeviceData
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.User
import java.net.NetworkInterface
import java.util.Collections
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The Context is used only to reach the content resolver for reading Settings.Secure.ANDROID_ID,
 * which names the per-device document under the user's email collection.
 */
class OnlineOrdersAddRepository(var context: Context) {

    val log: Logger = LoggerFactory.getLogger(OnlineOrdersAddRepository::class.java)
    /**
     * Each method assigns this before its write, so reading it from outside before any method has
     * run throws UninitializedPropertyAccessException.
     */
    lateinit var db: FirebaseFirestore

    /**
     * Builds a CloudGlobalSettings from AppData and writes it to SETTINGS/GLOBAL_SETTINGS. Most
     * boolean flags are sent as strings via toString(), for example true becomes "true", while
     * isWaiterCanDirectPrint and printerMsg are passed as they are.
     */
    fun addCloudGlobalSettings() {
        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) {
            // The collection name is the account email, so the !! makes a signed-in account whose
            // email is null throw here instead of skipping the write.
            val mail = firebaseAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // Both currency fields are required by the builder calls below, so if either is unset
            // nothing is written at all, including the printer and payment flags.
            if (AppData.currencyCode == null || AppData.symbollocale == null)
                return
            val cloudGlobalSettings = CloudGlobalSettings.Builder()
                    .currencyCode(AppData.currencyCode!!)
                    .symbollocale(AppData.symbollocale!!)
                    .isCashEnable(AppData.isCashEnable.toString())
                    .isCreditCardEnable(AppData.isCreditCardEnable.toString())
                    .isTicketEnable(AppData.isTicketEnable.toString())
                    .isWaiterCanDirectPrint(AppData.isWaiterCanDirectPrint)
                    .printerMsg(AppData.printerMsg)
                    .isPrinterMessageCentered(AppData.isPrinterMessageCentered.toString())
                    .useDecimalPart(AppData.useDecimalPart.toString())
                    .build()

            db = FirebaseFirestore.getInstance()
            val currencyRef = db.collection(mail).document(androidId).collection("SETTINGS").document("GLOBAL_SETTINGS")

            // set() replaces the stored document, so fields held remotely but not present in this
            // object are dropped.
            currencyRef.set(cloudGlobalSettings)
                    .addOnSuccessListener { log.info("GlobalSettingsSuccessListener ->  successfully written!") }
                    .addOnFailureListener { e -> log.error("Error writing document", e) }
        }
    }

    /**
     * Writes the currency symbol locale and currency code to SETTINGS/CURRENCY, only when both
     * AppData values are set.
     */
    fun addCurrency() {
        if (AppData.symbollocale != null) {
            val firebaseAuth = FirebaseAuth.getInstance()
            if (firebaseAuth.currentUser != null) {
                val mail = firebaseAuth.currentUser!!.email!!
                val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                if (AppData.symbollocale == null || AppData.currencyCode == null)
                    return
                db = FirebaseFirestore.getInstance()
                val currencyRef = db.collection(mail).document(androidId).collection("SETTINGS").document("CURRENCY")
                // The keys rest_currency and rest_currency_code are the field names stored in
                // Firestore, so renaming them changes what remote readers of this document see.
                val currencyState = HashMap<String, Any>()
                currencyState["rest_currency"] = AppData.symbollocale!!
                currencyState["rest_currency_code"] = AppData.currencyCode!!

                currencyRef.set(currencyState)
                        .addOnFailureListener { e -> log.error("Error writing document", e) }
                        .addOnSuccessListener { }
            }
        }
    }


    /**
     * Stores the given string unchanged as the isDayEnd field of SETTINGS/DAYENDSTATE, replacing
     * any earlier value.
     */
    fun addDayEndState(state: String) {
        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) {
            val mail = firebaseAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            db = FirebaseFirestore.getInstance()
            val dayendStateRef = db.collection(mail).document(androidId).collection("SETTINGS").document("DAYENDSTATE")
            val dayendState = HashMap<String, Any>()

            dayendState["isDayEnd"] = state
            dayendStateRef.set(dayendState)
                    .addOnFailureListener { e -> log.error("Error writing document", e) }
                    .addOnSuccessListener { }
        }
    }

    /**
     * Converts the given users into CloudUserBuilder records tagged with this device's id and the
     * signed-in email, then writes each record into the top-level _CLOUD_USERS collection under a
     * document named by the user's mail.
     */
    fun addRemoteUser(tablelist: List<User>) {
        val firebaseAuth = FirebaseAuth.getInstance()
        var complete = false
        if (firebaseAuth.currentUser != null) {
            val mail = firebaseAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            val usersHashMap = HashMap<String, CloudUserBuilder>()
            for (table in tablelist) {
                // Users with a null or empty mail are skipped, because their mail becomes a
                // document id below.
                if (table.mail != null && table.mail != "") {
                    val cloudUser = CloudUserBuilder.Builder()
                            .deviceId(androidId)
                            .remoteMail(mail)
                            .userId(table.id)
                            .userMail(table.mail)
                            .role(table.roleCode)
                            .build()
                    // Records are keyed by username, so when two users share a username only the
                    // one later in the list is written.
                    usersHashMap[table.username] = cloudUser
                }
            }

            db = FirebaseFirestore.getInstance()
            var userWriteCounter = 0
            for (user in usersHashMap) {
                // Example: a user whose roleCode equals the WAITER description is written to
                // _CLOUD_USERS/<userMail>/Info/1, and any other role goes to Info/2, so one mail
                // can hold at most one waiter and one non-waiter record.
                val roleUser: Int = if (user.value.role == Constants.RoleCode.WAITER.description) 1 else 2 // 1 is waiter, 2 is any other role
                db.collection("_CLOUD_USERS").document(user.value.userMail).collection("Info").document(roleUser.toString())
                        .set(user.value)
                        .addOnSuccessListener {
                            // The counter rises only in success callbacks, so the completion line
                            // is logged only once every write has succeeded; a single failure
                            // keeps the count below the map size, and that line is never logged.
                            userWriteCounter++
                            if (userWriteCounter == usersHashMap.size) {
                                complete = true
                                log.info("SuccessFull -> addRemoteUser -> Size(${usersHashMap.size})")
                            }
                        }
                        .addOnFailureListener { e ->
                            complete = false
                            log.error("Error writing document", e)
                        }
            }

            // With no eligible users no callbacks fire, so the empty case is logged here directly.
            if (usersHashMap.size == 0)
                log.info("SuccessFull -> addRemoteUser -> Size(0)")
        }
    }

    /**
     * Same conversion as addRemoteUser, but the records are written under this device's own
     * document, at <email>/<androidId>/CLOUD_USERS/<userId>.
     */
    fun addRemoteUserToMaster(tablelist: List<User>) {
        val firebaseAuth = FirebaseAuth.getInstance()
        var complete = false
        if (firebaseAuth.currentUser != null) {
            val mail = firebaseAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            val usersHashMap = HashMap<String, CloudUserBuilder>()
            for (table in tablelist) {
                if (table.mail != null && table.mail != "") {
                    val cloudUser = CloudUserBuilder.Builder()
                            .deviceId(androidId)
                            .remoteMail(mail)
                            .userId(table.id)
                            .userMail(table.mail)
                            .role(table.roleCode)
                            .build()
                    // Keyed by id here instead of username, so duplicate ids collapse to the last
                    // one while users that share a username are all kept.
                    usersHashMap[table.id.toString()] = cloudUser
                }
            }

            db = FirebaseFirestore.getInstance()
            var userWriteCounter = 0
            for (user in usersHashMap) {
                db.collection(mail).document(androidId).collection("CLOUD_USERS").document(user.value.userId.toString())
                        .set(user.value)
                        .addOnSuccessListener {
                            userWriteCounter++
                            if (userWriteCounter == usersHashMap.size) {
                                complete = true
                                log.info("SuccessFull -> addRemoteUserToMaster -> Size(${usersHashMap.size})")
                            }
                        }
                        .addOnFailureListener { e ->
                            complete = false
                            log.error("Error writing document", e)
                        }
            }

            if (usersHashMap.size == 0)
                log.info("SuccessFull -> addRemoteUserToMaster -> Size(0)")
        }
    }

    /**
     * Writes AppData.onlinerestaurantState as rest_state in SETTINGS/ONLINE_RESTAURANT_STATE; the
     * !! throws if that state is still null.
     */
    fun addRestaurantState() {
        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) {
            val mail = firebaseAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            db = FirebaseFirestore.getInstance()
            val restaurantStateRef = db.collection(mail).document(androidId).collection("SETTINGS").document("ONLINE_RESTAURANT_STATE")
            val restaurantState = HashMap<String, Any>()

            restaurantState["rest_state"] = AppData.onlinerestaurantState!!
            restaurantStateRef.set(restaurantState)
                    .addOnFailureListener { e -> log.error("Error writing document", e) }
                    .addOnSuccessListener { }
        }
    }

    fun addSettings() {
        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) {
            val mail = firebaseAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            db = FirebaseFirestore.getInstance()
            // The document id comes from Constants.QR_ORDER_TYPE rather than a literal, so
            // changing that constant moves where this setting is stored.
            val settingsRef = db.collection(mail).document(androidId).collection("SETTINGS").document(Constants.QR_ORDER_TYPE)

            val settings = HashMap<String, Any>()
            settings["qr_order_type"] = AppData.qrOrderType
            settingsRef.set(settings)
                    .addOnFailureListener { e -> log.error("Error writing document", e) }
                    .addOnSuccessListener { }
        }
    }

    /**
     * Sets cloud_updateaction to "Completed" in SETTINGS/UPDATE_ACTION; addUpdateActionInProgress
     * writes the same document, so whichever write lands last decides the stored state.
     */
    fun addUpdateActionComleted() {
        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) {
            val mail = firebaseAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            db = FirebaseFirestore.getInstance()
            val updateActionRef = db.collection(mail).document(androidId).collection("SETTINGS").document("UPDATE_ACTION")

            val updateAction = HashMap<String, Any>()
            updateAction["cloud_updateaction"] = "Completed"
            updateActionRef.set(updateAction)
                    .addOnFailureListener { e -> log.error("Error writing document", e) }
                    .addOnSuccessListener { }
        }
    }

    /**
     * Marks the update action as "InProgress" in the same document that addUpdateActionComleted
     * overwrites with "Completed".
     */
    fun addUpdateActionInProgress() {
        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) {
            val mail = firebaseAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            db = FirebaseFirestore.getInstance()
            val updateActionRef = db.collection(mail).document(androidId).collection("SETTINGS").document("UPDATE_ACTION")

            val updateAction = HashMap<String, Any>()
            updateAction["cloud_updateaction"] = "InProgress"
            updateActionRef.set(updateAction)
                    .addOnFailureListener { e -> log.error("Error writing document", e) }
                    .addOnSuccessListener { }
        }
    }


    /**
     * Stores the given number as lastCloudVersion in SETTINGS/CLOUD_VERSION, which is kept
     * separate from the app version document written by addVersion.
     */
    fun addUpdateCloudVersion(version: Long) {
        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) {
            val mail = firebaseAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            db = FirebaseFirestore.getInstance()
            val versionRef = db.collection(mail).document(androidId).collection("SETTINGS").document("CLOUD_VERSION")

            val settings = HashMap<String, Any>()
            settings["lastCloudVersion"] = version
            versionRef.set(settings)
                    .addOnFailureListener { e -> log.error("Error writing document", e) }
                    .addOnSuccessListener { }
        }
    }


    /**
     * Writes the device document itself at <email>/<androidId>, holding the device id, the wlan0
     * MAC address and the brand and model name; the SETTINGS and CLOUD_USERS subcollections under
     * it are separate documents, and set() leaves them in place.
     */
    fun addUserDeviceData() {
        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) {
            val mail = firebaseAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            db = FirebaseFirestore.getInstance()

            val deviceRef = db.collection(mail).document(androidId)

            val userDeviceData = UserDeviceData.Builder()
                    .deviceId(androidId)

            // get and set mac address
            var macAddress = ""
            try {
                val all = Collections.list(NetworkInterface.getNetworkInterfaces())
                for (nif in all) {
                    // Only the interface named wlan0, compared without regard to case, is read, so
                    // devices with no such interface send an empty MAC string.
                    if (!nif.name.equals("wlan0", ignoreCase = true)) continue

                    // A null hardware address ends the search, leaving macAddress empty.
                    val macBytes = nif.hardwareAddress ?: break

                    val res1 = StringBuilder()
                    for (b in macBytes) {
                        // Masking with 0xFF stops negative bytes from sign-extending: byte -1
                        // gives "ff" instead of "ffffffff", and byte 10 gives "a", which the next
                        // step pads to "0a".
                        var hex = Integer.toHexString(b.toInt() and 0xFF)
                        if (hex.length == 1)
                            hex = "0$hex"

                        res1.append("$hex:")
                    }

                    if (res1.isNotEmpty()) {
                        // Drops the colon appended after the last byte, so bytes 0x02,0x1a become
                        // "02:1a:" and then "02:1a".
                        res1.deleteCharAt(res1.length - 1)
                    }

                    macAddress = res1.toString()
                    break
                }

            } catch (ignored: Exception) {
            }

            // The device name joins brand and model with one space, so brand "Google" and model
            // "Pixel 7" give "Google Pixel 7".
            userDeviceData.macAddress(macAddress).deviceName(Build.BRAND + ' ' + Build.MODEL)

            deviceRef.set(userDeviceData.build())
                    .addOnFailureListener { e -> log.error("Error writing document", e) }
                    .addOnSuccessListener { }
        }
    }


    /**
     * Writes a fixed version string into SETTINGS/VERSION, so the stored value changes only when
     * that literal is edited.
     */
    fun addVersion() {
        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) {
            val mail = firebaseAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            db = FirebaseFirestore.getInstance()
            val versionRef = db.collection(mail).document(androidId).collection("SETTINGS").document("VERSION")

            val settings = HashMap<String, Any>()
            settings["app_version"] = "v1.02.36"
            versionRef.set(settings)
                    .addOnFailureListener { e -> log.error("Error writing document", e) }
                    .addOnSuccessListener { }
        }
    }

    /**
     * Copies AppData.WaiterKitchenStableVersion into the SETTINGS document whose id is spelled
     * WATER_KITCHEN_INTERFACE; readers must use that exact spelling to find it.
     */
    fun addWaiterKitchenStableVersion() {
        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) {
            val mail = firebaseAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            db = FirebaseFirestore.getInstance()
            val versionRef = db.collection(mail).document(androidId).collection("SETTINGS").document("WATER_KITCHEN_INTERFACE")

            val settings = HashMap<String, Any>()
            settings["waiterKitchenStableVersion"] = AppData.WaiterKitchenStableVersion
            versionRef.set(settings)
                .addOnFailureListener { e -> log.error("Error writing document", e) }
                .addOnSuccessListener { }
        }
    }
}
