package com.fenmeria.cloud.repositories

import android.content.Context
import android.provider.Settings
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.BuildConfig
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem.ContentOptions
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.FireStoreCollections
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.model.Constants.RemoteLogUser
import com.fenmeria.model.SynchronsationActionState
import com.fenmeria.services.SettingsServiceImpl
import java.util.Date
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@Suppress("UNCHECKED_CAST", "UNUSED_EXPRESSION")
class CloudDataSyncRepository @Throws(Exception::class) constructor(context: Context?) {
    val log: Logger = LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
    val context: Context
    var db: FirebaseFirestore? = null

    companion object {
        // Maps the build flavor to the user name used for remote logs
        @JvmStatic
        @Throws(Exception::class)
        fun getRemoteLogUser(): String {
            return if (BuildConfig.FLAVOR.contentEquals(FlavorType.REPOS_PLAY_STORE.description)) {
                RemoteLogUser.REPOS.description!!
            } else if (BuildConfig.FLAVOR.contentEquals(FlavorType.WAITER.description)) {
                RemoteLogUser.WAITER.description!!
            } else if (BuildConfig.FLAVOR.contentEquals(FlavorType.KITCHEN.description)) {
                RemoteLogUser.KITCHEN.description!!
            } else if (BuildConfig.FLAVOR.contentEquals(FlavorType.BUPOS_PLAY_STORE.description)) {
                RemoteLogUser.MARKETPOS.description!!
            } else {
                // Any flavor not listed here has no remote log user and fails.
                throw Exception("Wrong Operation Cause -> " + BuildConfig.FLAVOR)
            }
        }

        // True when both non-empty lists hold the same option names with the same counts
        @JvmStatic
        fun isOptionsSame(optionList1: ArrayList<ContentOptions>?, optionList2: ArrayList<ContentOptions>?): Boolean {
            // Both lists must be non-null and non-empty, or the result is false, even for two
            // empty lists.
            if (optionList1 != null && optionList2 != null && (optionList1.size != 0 && optionList2.size != 0)) {
                // Counts each propName in optionList1, then optionList2 decrements them; order is
                // ignored. Example: [A, A, B] vs [A, B, B] gives A=1, B=-1, so false.
                val map: MutableMap<String, Int> = HashMap()
                for (option in optionList1) {
                    val entry = map[option.propName]
                    if (entry == null) {
                        map[option.propName] = 1
                    } else {
                        map[option.propName] = entry + 1
                    }
                }
                for (option in optionList2) {
                    val entry = map[option.propName]
                    if (entry == null) {
                        // optionList2 holds an option that is not in optionList1
                        return false
                    } else {
                        map[option.propName] = entry - 1
                    }
                }
                // Any count other than zero means one list holds a name more often than the other.
                for (column_under_zero in map.values) {
                    if (column_under_zero != 0) {
                        return false
                    }
                }
            } else {
                return false
            }
            return true
        }

        @JvmStatic
        fun notifySyncActivityObservers(tableIdentifierEnum: String?) {
            for (o in AppData.mCloudSyncActivityObservers) {
                o.onDataChangedFromCloudSync(tableIdentifierEnum)
            }
        }

        @JvmStatic
        fun notifySyncObservers(status: Long, synchActionState: String?) {
            for (o in AppData.mCloudSyncObservers) {
                o.onDataChangedFromCloudSync(status, synchActionState)
            }
        }
    }

    init {
        if (context!=null) this.context = context else throw Exception("Wrong Operation Cause -> CloudDataSyncRepository")
    }

    fun addSyncState(mail: String, syncState: String): Task<Void> {
        (settingsService as SettingsServiceImpl).insertOrUpdate("synchorizedActionState", syncState)
        // Kitchen and waiter flavors add a suffix to the device id, so their document differs from
        // that of another flavor on the same device.
        val uid: String = if (BuildConfig.FLAVOR == FlavorType.KITCHEN.description || BuildConfig.FLAVOR == FlavorType.WAITER.description) Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) + "_kitchenPlaySync" else Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val synchronsationActionState = SynchronsationActionState(1L, syncState, uid.toString(), Date(System.currentTimeMillis()))

        // db must already be set; within this class only addUpdateActionComleted assigns it.
        val collectionRef: CollectionReference = db!!.collection(FireStoreCollections.VERSION.description)
        // Path is VERSION/USERS/{mail}/CONNECTED_USERS/{mail}/{uid}, one document per device under
        // the account.
        val documentRef: DocumentReference = collectionRef.document(FireStoreCollections.USERS.description).collection(mail)
            .document(FireStoreCollections.CONNECTED_USERS.description)
            .collection(mail).document(uid)
        // set replaces the whole document, so only the latest state per device remains.
        return documentRef.set(synchronsationActionState)
    }

    fun addUpdateActionComleted(): Task<Void>? {
        log.info("AKIN -> Thread : addUpdateActionComleted")
        val auth = FirebaseAuth.getInstance()
        // Needs a signed-in user and a non-empty master mail; otherwise nothing is written and
        // null is returned.
        return if (null != auth.currentUser && AppData.masterMail != "" && null != AppData.masterMail) {
            val mailAddress = AppData.masterMail.toString()
            db = FirebaseFirestore.getInstance()
            val collectionRef: CollectionReference = db!!.collection(FireStoreCollections.VERSION.description)
            val tablesRef: DocumentReference = collectionRef.document(FireStoreCollections.USERS.description).collection(mailAddress)
                .document(FireStoreCollections.DB_TABLES.description)
            val updateActionRef: DocumentReference = tablesRef.collection("SETTINGS").document("UPDATE_ACTION1")
            val updateAction: MutableMap<String, String> = HashMap()
            updateAction["cloud_updateaction"] = "Completed"
            updateActionRef.set(updateAction)
        } else {
            null
        }
    }
}
