/*
 * Handles a list of Firestore query results, choosing what to do with each one by its position in
 * the list. Result 0 checks whether the expected user documents exist and sends the activity to
 * login if they do not. Result 1 stores "var" or "yok" under isThereACloudUser. Result 2 checks
 * for the global settings document and either starts a connected-users query or reports NOT_EXIST
 * to checkCloudState. Each branch writes its outcome into the activity's settingsService. The
 * activity's log, db and checkCloudState are shared with the activity.
 */
package com.fenmeria.activity

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.chat.CloudReadSuccessListener
import com.fenmeria.model.Constants
import com.fenmeria.util.Util

class SplashCloudHealthCheckResults(
    val activity: SplashCloudCheckActivity,
    val masterMail: String,
    val stateFlag: Boolean
) : (List<*>) -> Unit {

    override fun invoke(results: List<*>) {
        try {
            // Each query result is handled according to its position in the list.
            for ((index, result) in results.withIndex()) {
                // Any element that is not a QuerySnapshot throws here, which ends the loop and
                // leaves the later results unhandled.
                val querySnapshot = result as QuerySnapshot
                when (index) {
                    0 -> {
                        // The choice between the kitchen/waiter path and the admin/cash path
                        // depends only on the description strings in Constants, not on the query
                        // data.
                        if ("kitchenPlay" == Constants.FlavorType.KITCHEN.description || "kitchenPlay" == Constants.FlavorType.WAITER.description) {
                            if (querySnapshot.documents.size == 0) {
                                activity.log.error("CLOUD'da kayıtlı kullanıcı Kontrol -> loginUserWaiterKitchenExist  NO USER-> " + masterMail)
                            } else if ("kitchenPlay" == Constants.FlavorType.WAITER.description) {
                                // On the waiter path, the user exists only if a document has id
                                // "3". On the kitchen path, the id must be "4".
                                val waiterUser = querySnapshot.documents.firstOrNull { it.id == "3" }
                                if (waiterUser != null) {
                                    activity.log.info("CLOUD'da kayıtlı kullanıcı Kontrol -> loginUserWaiterKitchenExist Kullanıcı Var-> " + masterMail)
                                    // This continue skips the NO_USER_EXIST write and the
                                    // redirect. Every other path through this branch, including an
                                    // empty snapshot, reaches them.
                                    continue
                                }
                                activity.log.error("CLOUD'da kayıtlı kullanıcı Kontrol -> loginUserWaiterKitchenExist  NO USER-> " + masterMail)
                            } else {
                                val kitchenUser = querySnapshot.documents.firstOrNull { it.id == "4" }
                                if (kitchenUser != null) {
                                    activity.log.info("CLOUD'da kayıtlı kullanıcı Kontrol -> loginUserWaiterKitchenExist Kullanıcı Var-> " + masterMail)
                                    continue
                                }
                                activity.log.error("CLOUD'da kayıtlı kullanıcı Kontrol -> loginUserWaiterKitchenExist  NO USER-> " + masterMail)
                            }
                            activity.settingsService.insertOrUpdate("userExistState", "NO_USER_EXIST")
                            // The loop keeps going after the redirect, so results 1 and 2 are
                            // still processed.
                            Util.redirectToLogin(activity)
                        } else if (activity.settingsService.getValue("adminCashUserFirstCheck") == "true") {
                            if (querySnapshot.documents.size == 0) {
                                activity.log.error("CLOUD'da kayıtlı kullanıcı Kontrol -> loginUserCashAdminExist  NO USER-> " + masterMail)
                            } else {
                                val adminUser = querySnapshot.documents.firstOrNull { it.id == "1" }
                                val cashUser = querySnapshot.documents.firstOrNull { it.id == "2" }
                                // A document with id "1" or one with id "2" is enough to count the
                                // user as present.
                                if (adminUser != null || cashUser != null) {
                                    activity.log.info("CLOUD'da kayıtlı kullanıcı Kontrol -> loginUserCashAdminExist Kullanıcı Var-> " + masterMail)
                                    continue
                                }
                                activity.log.error("CLOUD'da kayıtlı kullanıcı Kontrol -> loginUserCashAdminExist  NO USER-> " + masterMail)
                            }
                            activity.settingsService.insertOrUpdate("userExistState", "NO_USER_EXIST")
                            Util.redirectToLogin(activity)
                        }
                    }
                    1 -> {
                        // An empty snapshot and a snapshot without document "1" both store "yok".
                        // Only the presence of "1" stores "var".
                        if (querySnapshot.documents.size == 0) {
                            activity.settingsService.insertOrUpdate("isThereACloudUser", "yok")
                            activity.log.info("SuccessFull -> getCloudUsers NO USER FOUND masterMail -> " + masterMail)
                        } else {
                            val adminUser = querySnapshot.documents.firstOrNull { it.id == "1" }
                            if (adminUser != null) {
                                activity.settingsService.insertOrUpdate("isThereACloudUser", "var")
                                activity.log.info("SuccessFull -> getCloudUsers User Found")
                            } else {
                                activity.settingsService.insertOrUpdate("isThereACloudUser", "yok")
                                activity.log.info("SuccessFull -> getCloudUsers ADMIN USER NOT FOUND -> " + masterMail)
                            }
                        }
                    }
                    2 -> {
                        // Without the global settings document, the version documents are not
                        // looked at and the state is reported as NOT_EXIST.
                        val globalSettings = querySnapshot.documents.firstOrNull { it.id == Constants.FireStoreCollections.GlOBAL_SETTINGS.description }
                        if (globalSettings != null) {
                            // These three lookups may each be null. They are passed on unchecked
                            // to SplashCloudConnectedUsersCheck.
                            val cloudVersion = querySnapshot.documents.firstOrNull { it.id == Constants.FireStoreCollections.CLOUD_VERSION.description }
                            val cloudInterface = querySnapshot.documents.firstOrNull { it.id == Constants.FireStoreCollections.CLOUD_INTERFACE.description }
                            val localVersion = querySnapshot.documents.firstOrNull { it.id == Constants.FireStoreCollections.LOCAL_VERSION.description }
                            // masterMail is used twice as a collection name, once under the users
                            // document and once under the connected-users document.
                            val query: Query = activity.db.collection(Constants.FireStoreCollections.VERSION.description)
                                .document(Constants.FireStoreCollections.USERS.description).collection(masterMail)
                                .document(Constants.FireStoreCollections.CONNECTED_USERS.description)
                                .collection(masterMail)
                            // get() is asynchronous: the log below runs before the result arrives,
                            // and a failed query goes on to the cloud state check as not valid.
                            val task: Task<QuerySnapshot> = query.get()
                            // CloudReadSuccessListener hands the snapshot to
                            // SplashCloudConnectedUsersCheck, together with the fixed value 7. The
                            // current stateFlag and masterMail travel with it.
                            task.addOnSuccessListener(CloudReadSuccessListener(SplashCloudConnectedUsersCheck(activity, stateFlag, masterMail, cloudVersion, cloudInterface, localVersion), 7))
                            task.addOnFailureListener { e ->
                                activity.log.error("Failure -> getSettings version query -> " + e.message)
                                activity.checkCloudState(SplashCloudCheckActivity.CloudConfigStatus.EXIST_BUT_NOT_VALID.code, masterMail, stateFlag)
                            }
                            activity.log.info("SuccessFull -> getSettings")
                        } else {
                            activity.checkCloudState(SplashCloudCheckActivity.CloudConfigStatus.NOT_EXIST.code, masterMail, stateFlag)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception stops the remaining results. It is only logged, so no settings are
            // written for the results that were not reached.
            activity.log.error("Ayla : cloudHealtyCheck ->" + e.message)
        }
    }
}
