package com.fenmeria.cloud.repositories

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.RestaurantData
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.LoggerUtil
import org.slf4j.Logger
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.UnsupportedEncodingException
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.TimeZone

class CloudDataSyncRepository(@JvmField val context: Context, @JvmField val log: Logger, @JvmField val logger: LoggerUtil) {
    @JvmField
    var db: FirebaseFirestore = FirebaseFirestore.getInstance()
    lateinit var cloudOperationFirebaseService: CloudOperationsFirebaseSyncServiceImp

    fun uploadRestImagesToCloud(data: RestaurantData) {
        // The method returns without any write when no user is signed in.
        if (FirebaseAuth.getInstance().currentUser == null) {
            return
        }
        val userId: String = AppData.masterMail
        val rootDocumentRef: DocumentReference =
            db.collection(Constants.FireStoreCollections.VERSION.getDescription()).document(
                Constants.FireStoreCollections.USERS.getDescription()
            ).collection(userId).document(Constants.FireStoreCollections.DB_TABLES.getDescription())

        db = FirebaseFirestore.getInstance()
        val storageRef: StorageReference = FirebaseStorage.getInstance().getReference()
        // Only one branch runs per call. When imgRest is present, only the image is uploaded and
        // the banner bytes and link are left as they are. Otherwise the image fields are cleared
        // and the banner is handled.
        if (data.imgRest != null) {
            try {
                val bitmap = BitmapFactory.decodeByteArray(data.imgRest, 0, data.imgRest.size)
                val baos = ByteArrayOutputStream()
                // PNG is lossless, so the quality value 50 is ignored by Bitmap.compress.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
                val bytes = baos.toByteArray()
                // The storage path is built as <masterMail>/<RESTAURANT_DATA table
                // name>/Rest_Image/<id>. The download URL is read back from the same path after
                // the upload.
                val imgPath: StorageReference =
                    storageRef.child(userId + "/" + Constants.TableName.RESTAURANT_DATA.getDescription() + "/" + "Rest_Image" + "/" + data.id)
                val uploadTask1 = imgPath.putStream(ByteArrayInputStream(bytes))
                uploadTask1.addOnSuccessListener {
                    val ref = storageRef.child(userId + "/" + Constants.TableName.RESTAURANT_DATA.getDescription() + "/" + "Rest_Image" + "/" + data.id).downloadUrl
                    ref.addOnSuccessListener { uri ->
                        if (uri != null) {
                            // The bytes are nulled only once a URL exists. If uri is null, imgRest
                            // stays set and is written to Firestore with the rest of the document.
                            data.imgWebLink = uri.toString()
                            data.imgRest = null
                        }
                        val docRef: DocumentReference =
                            rootDocumentRef.collection(Constants.TableName.RESTAURANT_DATA.getDescription())
                                .document(data.id.toString())
                        // set() replaces the whole RESTAURANT_DATA document for this id with the
                        // current fields of data.
                        docRef.set(data).addOnFailureListener { exception ->
                            logger.firebaseErrorLog("uploadRestImagesToCloud", exception)
                        }
                    }
                }.addOnFailureListener { exception ->
                    logger.firebaseErrorLog("uploadRestImagesToCloud", exception)
                }
            } catch (ex: UnsupportedEncodingException) {
                log.error("printStackTrace(): ", ex.printStackTrace())
            }
        } else {
            // With no restaurant image, the image link is stored as an empty string rather than
            // being left at its old value.
            data.imgRest = null
            data.imgWebLink = ""
            if (data.banner != null) {
                val bitmap = BitmapFactory.decodeByteArray(data.banner, 0, data.banner.size)
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
                val bytes = baos.toByteArray()
                val imgPath: StorageReference =
                    storageRef.child(userId + "/" + Constants.TableName.RESTAURANT_DATA.getDescription() + "/" + "Rest_Banner" + "/" + data.id)
                val uploadTask2 = imgPath.putStream(ByteArrayInputStream(bytes))
                uploadTask2.addOnSuccessListener { taskSnapshot ->
                    val ref = taskSnapshot.storage.downloadUrl
                    ref.addOnSuccessListener { uri ->
                        if (uri != null) {
                            data.bannerWeblink = uri.toString()
                            data.banner = null
                        }
                        val docRef: DocumentReference =
                            rootDocumentRef.collection(Constants.TableName.RESTAURANT_DATA.getDescription())
                                .document(data.id.toString())
                        docRef.set(data).addOnFailureListener { exception ->
                            logger.firebaseErrorLog("uploadRestImagesToCloud", exception)
                        }
                    }
                }.addOnFailureListener { exception ->
                    logger.firebaseErrorLog("uploadRestImagesToCloud", exception)
                }
            } else {
                // With neither an image nor a banner, both links are written as empty strings and
                // no Storage upload happens.
                data.banner = null
                data.bannerWeblink = ""
                val docRef: DocumentReference =
                    rootDocumentRef.collection(Constants.TableName.RESTAURANT_DATA.getDescription())
                        .document(data.id.toString())
                docRef.set(data).addOnSuccessListener {
                    log.info("uploadRestImagesToCloud -> Rest Data uploaded")
                }.addOnFailureListener { exception ->
                    logger.firebaseErrorLog("uploadRestImagesToCloud", exception)
                }
            }
        }
    }

    fun uploadRestImagesToCloudSingle(data: RestaurantData) {
        (settingsService as SettingsServiceImpl).insertOrUpdate("UpdateRestImageState", "InProgress")
        if (FirebaseAuth.getInstance().currentUser == null) {
            return
        }
        val userId: String = AppData.masterMail
        val rootDocumentRef: DocumentReference =
            db.collection(Constants.FireStoreCollections.VERSION.getDescription()).document(
                Constants.FireStoreCollections.USERS.getDescription()
            ).collection(userId).document(Constants.FireStoreCollections.DB_TABLES.getDescription())

        db = FirebaseFirestore.getInstance()
        val storageRef: StorageReference = FirebaseStorage.getInstance().getReference()
        if (data.imgRest != null) {
            try {
                val bitmap = BitmapFactory.decodeByteArray(data.imgRest, 0, data.imgRest.size)
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
                val bytes = baos.toByteArray()
                val imgPath: StorageReference =
                    storageRef.child(userId + "/" + Constants.TableName.RESTAURANT_DATA.getDescription() + "/" + "Rest_Image" + "/" + data.id)
                val uploadTask1 = imgPath.putStream(ByteArrayInputStream(bytes))
                uploadTask1.addOnSuccessListener {
                    // This runs after the Storage upload but before the Firestore write. The
                    // Firestore write can still fail afterwards.
                    alertD("Image File uploading succesfully Refreshing Rest item")
                    val ref = storageRef.child(userId + "/" + Constants.TableName.RESTAURANT_DATA.getDescription() + "/" + "Rest_Image" + "/" + data.id).downloadUrl
                    ref.addOnSuccessListener { uri ->
                        if (uri != null) {
                            data.imgWebLink = uri.toString()
                            data.imgRest = null
                        }
                        // In this path the banner bytes and banner link are cleared before the
                        // write, so the stored document loses any banner link.
                        data.banner = null
                        data.bannerWeblink = ""
                        val docRef: DocumentReference =
                            rootDocumentRef.collection(Constants.TableName.RESTAURANT_DATA.getDescription())
                                .document(data.id.toString())
                        docRef.set(data).addOnSuccessListener {
                            // The preference key holds the last uploaded URL. That is the image
                            // link here, the banner link in the banner path, and "End" when there
                            // is nothing to upload.
                            SharedPreferenceHelper.putPreference(
                                context,
                                Constants.shared_pref_isUploadRestImagesToCloudSingleVer_key,
                                data.imgWebLink
                            )
                            (settingsService as SettingsServiceImpl).insertOrUpdate("UpdateRestImageState", "Success")
                            SharedPreferenceHelper.putPreference(
                                context,
                                Constants.shared_pref_isUploadRestImagesToCloudSingleVer_key,
                                data.imgWebLink
                            )
                            alertD("Rest Data Refreshing Downloading Rest Image from cloud")
                            // This is set only after the Firestore write succeeds, so a failed
                            // write does not mark an update as found.
                            AppData.isUpdateFound = true
                        }.addOnFailureListener {
                            (settingsService as SettingsServiceImpl).insertOrUpdate(
                                "UpdateRestImageState",
                                "Failed"
                            )
                            alertD("Rest Image Uploading Issue")
                        }
                    }
                }.addOnFailureListener { exception ->
                    (settingsService as SettingsServiceImpl).insertOrUpdate(
                        "UpdateRestImageState",
                        "Failed"
                    )
                    logger.firebaseErrorLog(
                        "uploadRestImagesToCloudSingleVer",
                        exception
                    )
                    logger.firebaseErrorLog("uploadRestImagesToCloudSingleVer", exception)
                }
            } catch (ex: UnsupportedEncodingException) {
                log.error("printStackTrace(): ", ex.printStackTrace())
            }
        } else {
            // As in uploadRestImagesToCloud, the banner is handled only when no restaurant image
            // is present.
            data.imgRest = null
            data.imgWebLink = ""
            if (data.banner != null) {
                val bitmap = BitmapFactory.decodeByteArray(data.banner, 0, data.banner.size)
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
                val bytes = baos.toByteArray()
                val imgPath: StorageReference =
                    storageRef.child(userId + "/" + Constants.TableName.RESTAURANT_DATA.getDescription() + "/" + "Rest_Banner" + "/" + data.id)
                val uploadTask2 = imgPath.putStream(ByteArrayInputStream(bytes))
                uploadTask2.addOnSuccessListener { taskSnapshot ->
                    val ref = taskSnapshot.storage.downloadUrl
                    // The banner link replaces the bytes only when a URL came back. Otherwise the
                    // banner bytes are written to the document.
                    ref.addOnSuccessListener(OnSuccessListener {  uri : Uri? ->
                        if (uri != null) {
                            data.bannerWeblink = uri.toString()
                            data.banner = null
                        }
                        val docRef: DocumentReference =
                            rootDocumentRef.collection(Constants.TableName.RESTAURANT_DATA.getDescription())
                                .document(data.id.toString())
                        docRef.set(data).addOnSuccessListener {
                            SharedPreferenceHelper.putPreference(
                                context,
                                Constants.shared_pref_isUploadRestImagesToCloudSingleVer_key,
                                data.bannerWeblink
                            )
                            alertD("Banner Data Refreshing ...")
                        }.addOnFailureListener {
                            (settingsService as SettingsServiceImpl).insertOrUpdate(
                                "UpdateRestImageState",
                                "Failed"
                            )
                            alertD("Rest Banner Uploading Issue")
                        }
                    })
                }.addOnFailureListener { exception ->
                    (settingsService as SettingsServiceImpl).insertOrUpdate("UpdateRestImageState", "Failed")
                    logger.firebaseErrorLog(
                        "uploadRestImagesToCloudSingleVer",
                        exception
                    )
                    logger.firebaseErrorLog("uploadRestImagesToCloudSingleVer", exception)
                }
            } else {
                data.banner = null
                data.bannerWeblink = ""
                // The whole document is still rewritten here, with both image links empty.
                val docRef: DocumentReference =
                    rootDocumentRef.collection(Constants.TableName.RESTAURANT_DATA.getDescription())
                        .document(data.id.toString())
                docRef.set(data).addOnSuccessListener {
                    SharedPreferenceHelper.putPreference(
                        context,
                        Constants.shared_pref_isUploadRestImagesToCloudSingleVer_key,
                        "End"
                    )
                }.addOnFailureListener {
                    (settingsService as SettingsServiceImpl).insertOrUpdate("UpdateRestImageState", "Failed")
                    alertD("Rest Data Uploading Issue")
                }
            }
        }
    }

    fun uploadWaitingDataToCloud() {
        logger.method(
            "uploadWaitingDataToCloud",
            "start -> Lock -> " + AppData.uploadWaitingDataToCloudLock.get()
        )
        FirebaseAuth.getInstance().currentUser ?: return
        if (AppData.uploadWaitingDataToCloudLock.get()) {
            return
        }
        AppData.uploadWaitingDataToCloudLock.set(true)
        // Both listeners clear the lock. When the read fails, onFailureListener runs and
        // onSuccessListener still follows with whatever rows were read before the error.
        val callback = object {
            fun onSuccessListener(list: List<CloudOperation>) {
                logger.method("uploadWaitingDataToCloud", "Result -> operations ::: size = " + list.size)
                AppData.uploadWaitingDataToCloudLock.set(false)
            }

            fun onFailureListener(cause: Exception) {
                AppData.uploadWaitingDataToCloudLock.set(false)
            }
        }
        val serviceLog: Logger = cloudOperationFirebaseService.log
        serviceLog.info("CloudOperationsFirebaseSyncServiceImp -> createListForSendingOperation -> limit : 100")
        val writableDatabase: SQLiteDatabase = AppData.dbHelper.writableDatabase
        val list = ArrayList<CloudOperation>()
        // Remove operations that are no longer used
        try {
            // State 2 rows are removed before anything is read, so they never reach the list.
            writableDatabase.execSQL("DELETE FROM CLOUD_OPERATIONS WHERE OPERATION_STATE = 2")
        } catch (e: Exception) {
            serviceLog.error("CloudOperationsFirebaseSyncServiceImp -> createListForSendingOperation -> deleteQueryForNotUseOp Err: " + e.message)
        }
        // Drop superseded waiting operations; SETTINGS and SYSTEM_STATUS rows are kept
        writableDatabase.execSQL("DELETE FROM CLOUD_OPERATIONS  WHERE (ITEM_ID, TABLE_NAME) IN (     SELECT ITEM_ID, TABLE_NAME FROM (        SELECT ITEM_ID, TABLE_NAME, MAX(OPERATION_TIME_MILLIS) AS max_time        FROM CLOUD_OPERATIONS        WHERE OPERATION_STATE = 3 AND OPERATION_TYPE != 1        AND TABLE_NAME NOT IN ('SETTINGS', 'SYSTEM_STATUS')        GROUP BY ITEM_ID, TABLE_NAME    ) AS grouped)AND NOT (ITEM_ID, OPERATION_TIME_MILLIS, TABLE_NAME) IN (    SELECT ITEM_ID, MAX(OPERATION_TIME_MILLIS) AS max_time, TABLE_NAME    FROM CLOUD_OPERATIONS    WHERE OPERATION_STATE = 3 AND OPERATION_TYPE != 1    AND TABLE_NAME NOT IN ('SETTINGS', 'SYSTEM_STATUS')    GROUP BY ITEM_ID, TABLE_NAME)AND NOT (ITEM_ID, OPERATION_TIME_MILLIS, TABLE_NAME) IN (    SELECT ITEM_ID, MAX(OPERATION_TIME_MILLIS) AS max_time, TABLE_NAME    FROM CLOUD_OPERATIONS    WHERE OPERATION_STATE = 3 AND OPERATION_TYPE = 1    AND TABLE_NAME NOT IN ('SETTINGS', 'SYSTEM_STATUS')    GROUP BY ITEM_ID, TABLE_NAME)AND TABLE_NAME NOT IN ('SETTINGS', 'SYSTEM_STATUS');")
        try {
            // Rows are read oldest first, at most 100 per call. Any further waiting rows are
            // picked up on a later call.
            val cursor = writableDatabase.rawQuery(
                "SELECT ID, TABLE_NAME, ITEM_ID, OPERATION_TYPE , OPERATION_STATE,OPERATION_TIME,OPERATION_TIME_MILLIS FROM CLOUD_OPERATIONS WHERE OPERATION_STATE =? ORDER BY OPERATION_TIME_MILLIS ASC  LIMIT 100",
                arrayOf(3.toString())
            )
            cursor.use {
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(cursor.getColumnIndex("ID"))
                    val tableName = cursor.getString(cursor.getColumnIndex("TABLE_NAME"))
                    val itemId = cursor.getLong(cursor.getColumnIndex("ITEM_ID"))
                    val operationType = cursor.getInt(cursor.getColumnIndex("OPERATION_TYPE"))
                    val operationState = cursor.getInt(cursor.getColumnIndex("OPERATION_STATE"))
                    val operationTime = cursor.getString(cursor.getColumnIndex("OPERATION_TIME"))
                    val operationTimeMillis = cursor.getLong(cursor.getColumnIndex("OPERATION_TIME_MILLIS"))
                    serviceLog.info("CloudOperationsFirebaseSyncServiceImp -> add From Database -> OperationId  : " + id)
                    val date: Date?
                    if (operationTime != null) {
                        // OPERATION_TIME is parsed in the device's default time zone. A value that
                        // cannot be parsed, or is null, gives a null date, and the operation is
                        // still added to the list.
                        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        format.timeZone = TimeZone.getDefault()
                        date = try {
                            format.parse(operationTime)
                        } catch (e: ParseException) {
                            e.printStackTrace()
                            null
                        }
                    } else {
                        date = null
                    }
                    list.add(CloudOperation(id, tableName, itemId, operationType, operationState, date, operationTimeMillis))
                }
            }
        } catch (e: Exception) {
            serviceLog.info("CloudOperationsFirebaseSyncServiceImp -> createListForSendingOperation -> ERROR :>  " + e.cause)
            callback.onFailureListener(e)
        }
        serviceLog.info("CloudOperationsFirebaseSyncServiceImp -> Resualt return success  Size " + list.size)
        callback.onSuccessListener(list)
    }

    fun vibrate() {
        // On the first call, the next allowed time is set 5 s ahead, so the first call never
        // vibrates. For example, a call at t=0 sets 5000 and does not vibrate. A call at 6000
        // vibrates and moves the limit to 11000, so vibrations come at most once every 5 s.
        if (AppData.lastSyncDateForVibrate.get() == 0L) {
            AppData.lastSyncDateForVibrate.set(System.currentTimeMillis() + 5000)
        }
        if (AppData.lastSyncDateForVibrate.get() < System.currentTimeMillis()) {
            AppData.lastSyncDateForVibrate.set(System.currentTimeMillis() + 5000)
            val v: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // VibrationEffect needs API 26. Older devices fall back to a plain 1000 ms vibration
            // instead of the 150 ms one-shot.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.cancel()
                v.vibrate(
                    VibrationEffect.createOneShot(
                        150,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            } else {
                //deprecated in API 26
                v.vibrate(1000)
            }
        }
    }
}
