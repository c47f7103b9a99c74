package com.fenmeria.activity

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot

/**
 * Next step of the cloud health check (SplashCloudHealthCheckResults): once the
 * account's connected devices are read, the account counts as valid when its cloud version,
 * interface and local version documents all exist, otherwise as existing but not valid, and
 * checkCloudState takes it from there.
 */
class SplashCloudConnectedUsersCheck(
    val activity: SplashCloudCheckActivity,
    val stateFlag: Boolean,
    val masterMail: String,
    val cloudVersion: DocumentSnapshot?,
    val cloudInterface: DocumentSnapshot?,
    val localVersion: DocumentSnapshot?
) : (QuerySnapshot) -> Unit {

    override fun invoke(connectedUsers: QuerySnapshot) {
        activity.log.info("SuccessFull -> getConnectedUsers -> " + connectedUsers.size())
        val status = if (cloudVersion != null && cloudInterface != null && localVersion != null) {
            SplashCloudCheckActivity.CloudConfigStatus.VALID
        } else {
            SplashCloudCheckActivity.CloudConfigStatus.EXIST_BUT_NOT_VALID
        }
        activity.checkCloudState(status.code, masterMail, stateFlag)
    }
}
