/*
 * Runs one success result through one of five handlers chosen by classId, and each handler casts
 * captured to the type it expects. Id 0 loads a resolved Uri into an ImageView. Id 1 runs the
 * splash screen's cloud check, starting a save service or querying Firestore. Id 2 marks stale
 * connected devices as timed out and clears cloud operations up to the oldest active sync time. Id
 * 3 ends a remote log upload, and any other id renders an item as text against a captured list. An
 * instance holds no state beyond captured and classId, so it can be invoked more than once.
 */
package com.fenmeria.chat

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.activity.SplashCloudCheckActivity
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.cloud.services.SaveCloudDataServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.s3.UploadService
import com.reposkitchen.R
import java.util.ArrayList
import java.util.Collections

// Callback shared by several listeners; classId selects which one runs on the captured object.
class SharedSuccessCallback(
  val captured: Any,
  val classId: Int
) : Function1<Any?, Any?> {
  /**
   * Each classId casts captured and result to its own types. A pairing that doesn't match throws
   * ClassCastException at the cast.
   */
  override fun invoke(result: Any?): Any? = when (classId) {
    // Expects captured to be an ImageView and the result to be a Uri.
    0 -> {
      loadImage(result as Uri)
    }
    1 -> {
      // Expects captured to be a SplashCloudCheckActivity; this is the only handler that accepts a
      // null result.
      checkCloudHealth(result as QuerySnapshot?)
    }
    2 -> {
      // Expects captured to be a CloudDataOperationRepository and the result to be a non-null
      // QuerySnapshot.
      checkIsAllUsersUpdate(result as QuerySnapshot)
    }
    3 -> {
      // Expects captured to be an UploadService; the result itself is never read.
      onRemoteLogUploaded(result)
    }
    else -> collectionItemToString(result)
  }

  public final fun loadImage(uri: Uri) {
    Glide.with((captured as ImageView).getContext())
          .load(uri.toString())
          .into((captured as ImageView))
  }

  public final fun checkCloudHealth(querySnapshot: QuerySnapshot?) {
    var isUpdateRequired: Boolean = false
    // A null snapshot skips the Firestore reads entirely and only starts the save service with
    // state "saveAll", and only if that service is not already running.
    if (querySnapshot == null) {
      // Both branches are identical apart from how they start the service: startForegroundService
      // from Android O onward, plain startService below it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        if (!(captured as SplashCloudCheckActivity).isMyServiceRunning(SaveCloudDataServiceForeground::class.java!!)) {
          val intentSaveCloudDataServiceForeground =
              Intent((captured as SplashCloudCheckActivity),
                  SaveCloudDataServiceForeground::class.java!!)
          (captured as SplashCloudCheckActivity).log.info("SaveCloudDataServiceForeground startForegroundService-0")
          intentSaveCloudDataServiceForeground.putExtra("state", "saveAll")
          (captured as SplashCloudCheckActivity).log.info("SaveCloudDataServiceForeground startForegroundService-1")
          ContextCompat.startForegroundService((captured as SplashCloudCheckActivity),
              intentSaveCloudDataServiceForeground)
        }
      } else {
        if (!(captured as SplashCloudCheckActivity).isMyServiceRunning(SaveCloudDataServiceForeground::class.java!!)) {
          val intentSaveCloudDataServiceForeground =
              Intent((captured as SplashCloudCheckActivity),
                  SaveCloudDataServiceForeground::class.java!!)
          (captured as SplashCloudCheckActivity).log.info("SaveCloudDataServiceForeground startService-0")
          intentSaveCloudDataServiceForeground.putExtra("state", "saveAll")
          (captured as SplashCloudCheckActivity).log.info("SaveCloudDataServiceForeground startService-1")
          (captured as SplashCloudCheckActivity).startService(intentSaveCloudDataServiceForeground)
        }
      }
    } else {
      // This is true only when at least one local user exists and a lastCloudVersion setting is
      // stored. For example, two users with no stored setting gives false. The value is captured
      // here and passed to the success callback below.
      isUpdateRequired = (captured as SplashCloudCheckActivity).userService!!.getUserList()
          .size > 0
          && (captured as SplashCloudCheckActivity).settingsService!!.getValue("lastCloudVersion") != null
      val authMail = (captured as SplashCloudCheckActivity).authMail
      // When the auth mail matches the fixed demo account, userMail is set to that same value, so
      // both user queries below read the same collection.
      if (authMail == "demo.account@mail.example") {
        (captured as SplashCloudCheckActivity).userMail = "demo.account@mail.example"
      }
      (captured as SplashCloudCheckActivity).log.info("Alex -> cloudHealtyCheck :  *Run")
      val tasks = ArrayList<Task<*>>()
      val cloudDataGetRepository = (captured as SplashCloudCheckActivity).cloudDataGetRepository
      val userMail = (captured as SplashCloudCheckActivity).userMail
      // Cloud users of the signed-in mail, cloud users of the auth mail, then the settings
      cloudDataGetRepository.log.info("ALEX -> Thread : getCloudUsers *Run")
      tasks.add(cloudDataGetRepository.db.collection(Constants.FireStoreCollections.VERSION.description)
          .document(Constants.FireStoreCollections.CLOUD_USERS.description).collection(userMail).get())
      cloudDataGetRepository.log.info("ALEX -> Thread : getCloudUsers *Run")
      tasks.add(cloudDataGetRepository.db.collection(Constants.FireStoreCollections.VERSION.description)
          .document(Constants.FireStoreCollections.CLOUD_USERS.description).collection(authMail).get())
      tasks.add(cloudDataGetRepository.getSettings(authMail))
      // Results come back in the order the tasks were added. The success listener runs only if all
      // three tasks succeed; a failure goes on to the login screen.
      Tasks.whenAllSuccess<Any>(tasks).addOnSuccessListener { results ->
        (captured as SplashCloudCheckActivity).onCloudCheckTasksSuccess(results, authMail, isUpdateRequired)
      }.addOnFailureListener { e ->
        (captured as SplashCloudCheckActivity).log.error("Alex -> cloudHealtyCheck :  *Failed -> ${e.message}")
        (captured as SplashCloudCheckActivity).goToLoginActivity()
      }
    }
  }

  public final fun checkIsAllUsersUpdate(querySnapshot: QuerySnapshot) {
    val timeout: Long
    var deviceTimeMillisList = ArrayList<Long>()
    if (AppData.isDevTimeoutActive) {
      (captured as CloudDataOperationRepository).log.info("checkIsAllUsersUpdate -> DevUser -> Active")
      timeout = 300000
    } else {
      (captured as CloudDataOperationRepository).log.info("checkIsAllUsersUpdate -> DevUser -> Not Active")
      timeout = 86400000
    }
    // Each document must carry lastSyncDateMillis, deviceId and state. A missing
    // lastSyncDateMillis becomes the string "null", and toLong then throws NumberFormatException.
    for (documentSnapshot in querySnapshot) {
      val userData = documentSnapshot.getData()
      (captured as CloudDataOperationRepository).log.info("userData ->${documentSnapshot.getData()}")
      val lastSyncDateMillis: Long = userData.get("lastSyncDateMillis").toString().toLong()
      val cloudDeviceId = userData.get("deviceId").toString()
      // Devices already in the timeout state are skipped: they are neither marked again nor
      // counted toward the oldest sync time.
      if (userData.get("state").toString() == Constants.ConnectedDeviceState.TIMEOUT.state) {
        continue;
      }
      // Take timeout 86400000, a local sync time of 200000000 and a device sync time of 100000000.
      // The gap is 100000000, which is greater than the timeout, so that device is marked TIMEOUT
      // unless it is this device. This device is always counted instead of being marked.
      if (AppData.lastSyncDateMillis.get() - lastSyncDateMillis > timeout && cloudDeviceId !=
          (captured as CloudDataOperationRepository).deviceId) {
        (captured as CloudDataOperationRepository).log.info("checkIsAllUsersUpdate -> updateConnectedDeviceDataTimeout  cloudDeviceId :> $cloudDeviceId")
        (captured as CloudDataOperationRepository).log.info("CloudDataOperationRepository -> updateConnectedDeviceData deviceId -> $cloudDeviceId")
        (captured as CloudDataOperationRepository).cloudDevicesSyncAndStatus.updateDeviceCloudStatusState(
            { result -> (captured as CloudDataOperationRepository).log.info("updateDeviceCloudStatusState -> $result") },
            cloudDeviceId, Constants.ConnectedDeviceState.TIMEOUT.state)
      } else {
        (captured as CloudDataOperationRepository).log.info("checkIsAllUsersUpdate -> addDevice To deviceTimeMillisList with time :> $lastSyncDateMillis" +
            " cloudDeviceId :> $cloudDeviceId")
        deviceTimeMillisList.add(lastSyncDateMillis)
      }
    }
    // After an ascending sort, index 0 holds the oldest sync time among the devices still active,
    // and clearCloudOps receives that value. With no active devices, the local last sync time is
    // used instead.
    if (deviceTimeMillisList.size > 0) {
      if (deviceTimeMillisList.size > 1) Collections.sort(deviceTimeMillisList)
      val lastActiveTimeMillis = deviceTimeMillisList.get(0)
      (captured as CloudDataOperationRepository).log.info("CloudDataOperationRepository checkIsAllUsersUpdate -> lastActiveTimeMillis(1) > $lastActiveTimeMillis")
      (captured as CloudDataOperationRepository).clearCloudOps(lastActiveTimeMillis)
    } else {
      (captured as CloudDataOperationRepository).log.info("CloudDataOperationRepository checkIsAllUsersUpdate -> lastActiveTimeMillis(2) > ${AppData.lastSyncDateMillis.get()}")
      (captured as CloudDataOperationRepository).clearCloudOps(AppData.lastSyncDateMillis.get())
    }
  }

  public final fun onRemoteLogUploaded(result: Any?) {
    // The in-progress flag is cleared before the toast appears, so a new report can start
    // immediately.
    AppData.isRemoteLogInProgress.set(false)
    Toast.makeText((captured as UploadService).getApplicationContext(),
        R.string.reportProblem_success, Toast.LENGTH_LONG).show()
  }

  /**
   * Uses identity (===), not equality, so only the captured list itself prints the marker; an
   * equal but different list prints through toString.
   */
  public final fun collectionItemToString(item: Any?): String =
      if (item === (captured as AbstractList<*>)) "(this Collection)" else item.toString()
}
