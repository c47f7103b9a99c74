package com.fenmeria.cloud.repositories

import android.content.Context
import android.provider.Settings
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.cashObserver.CashSyncObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.OnlineSyncTable
import com.fenmeria.services.OnlineSyncTableService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.UserService
import javax.inject.Inject
import org.slf4j.Logger

class OrderRepository @Inject constructor(
    @JvmField var context: Context,
    @JvmField val log: Logger,
    val settingsService: SettingsService,
    val userService: UserService
    ) {

    lateinit var db: FirebaseFirestore

    /**
     * Must be assigned before saveSyncTables runs, since it supplies the context and receives the
     * Firestore instance.
     */
    lateinit var mealRepository: OnlineOrdersAddRepository

    @Inject
    lateinit var onlineSyncTableService: OnlineSyncTableService


    fun saveSyncTables() {
        val syncTableList = onlineSyncTableService.syncTableList
        val tableMap = convertListToMap(syncTableList)
        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) {

            val database = firebaseAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(mealRepository.context.contentResolver, Settings.Secure.ANDROID_ID)

            mealRepository.db = FirebaseFirestore.getInstance()
            for (entry in tableMap.entries) {
                // Path is user email / ANDROID_ID / SYNC_TABLES / table id, so each device keeps
                // its own copy. Writes complete asynchronously and the loop does not wait for
                // them.
                mealRepository.db!!.collection(database).document(androidId).collection("SYNC_TABLES").document(entry.value.id!!.toString()).set(entry.value)
                        .addOnSuccessListener(OnSuccessSyncTable(mealRepository, entry)).addOnFailureListener(OnFailureSyncTable(mealRepository))
            }
        }
        mealRepository.addVersion()
        mealRepository.addSettings()
        mealRepository.addRestaurantState()
        mealRepository.addCurrency()
        mealRepository.addUserDeviceData()
        mealRepository.addRemoteUser(userService.cloudUserList)
        mealRepository.addRemoteUserToMaster(userService.cloudUserList)
        mealRepository.addWaiterKitchenStableVersion()
        // A missing value is stored as "0". Any stored value other than "1" reads as false.
        if (settingsService.getValue("isDayEndOnMaster") != null)
            AppData.isDayEndOnMaster = settingsService.getValue("isDayEndOnMaster") == "1"
        else {
            settingsService.insertOrUpdate("isDayEndOnMaster", "0")
            AppData.isDayEndOnMaster = false
        }

        mealRepository.addCloudGlobalSettings()



    }

    fun sendCloudOpAndConfirmSync(operation: CloudOperation, tenantId: Int, subTenantId: Int) {
        log.info("jordan sendCloudOpAndConfirmSync " + operation.tableName)
        val firebaseAuth = FirebaseAuth.getInstance()

        if (firebaseAuth.currentUser != null) {

            val database = firebaseAuth.currentUser!!.email!!
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            db = FirebaseFirestore.getInstance()
            // Keyed by the operation id, so resending the same operation overwrites one document.
            db.collection(database).document(androidId).collection("CLOUD_SYNC_OPERATIONS").document(operation.id.toString())
                    .set(operation)
                    .addOnSuccessListener(OnSuccessCloudOperation(operation, this, tenantId, subTenantId)).addOnFailureListener(OnFailureCloudOperation(this))
        }

    }

    private fun convertListToMap(list: List<OnlineSyncTable>): MutableMap<Int, OnlineSyncTable> {
        val map: MutableMap<Int, OnlineSyncTable> = HashMap()
        // A later entry with the same id replaces an earlier one, and a null id throws.
        list.forEach { map[it.id!!] = it }
        return map
    }


    // Keeps only the most recently registered observer.
    fun registerObserver(observer: CashSyncObserver) {
        val cashSyncObservers = AppData.mCashSyncObservers
        cashSyncObservers.clear()
        cashSyncObservers.add(observer)
    }





}
