package com.fenmeria.cloud.repositories

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.LoggerUtil
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import org.slf4j.Logger

// Uploads meal and menu images to cloud storage, refreshes the device sync time
// and plays the beep after a sync.
class CloudDataSyncRepository @Inject constructor(
    val context: Context,
    val log: Logger,
    val logger: LoggerUtil
) {

    /**
     * Injected after construction. Reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var cloudDevicesSyncAndStatus: CloudDevicesSyncAndStatusServiceImp

    var db: FirebaseFirestore = FirebaseFirestore.getInstance()

    fun playBeep() {
        // The beep plays at most once every five seconds.
        if (AppData.lastSyncDateForPlayBeep.get() == 0L) {
            // The first call only sets the window five seconds ahead, so that call never beeps.
            // The earliest beep comes from a call made more than five seconds later.
            AppData.lastSyncDateForPlayBeep.set(System.currentTimeMillis() + 5000)
        }

        if (AppData.lastSyncDateForPlayBeep.get() < System.currentTimeMillis()) {
            // The window is moved before playback starts, so a player that fails still blocks
            // beeps for five seconds. Example: a beep at 10000 ms sets 15000, and a call at 14999
            // ms stays silent.
            AppData.lastSyncDateForPlayBeep.set(System.currentTimeMillis() + 5000)
            val notification: Uri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            var r = MediaPlayer()
            try {
                r.setDataSource(context, notification)
                r.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
                r.prepare()
                if (r.isPlaying) {
                    r.stop()
                    r.release()
                    r = MediaPlayer()
                }
                r.setVolume(1f, 1f)
                r.start()
            } catch (e: IOException) {
                e.printStackTrace()
                log.error("printStackTrace(): ", Unit)
            }
        }
        return
    }

    fun refreshSyncDatenew(
        lastSyncTimeMillis: AtomicLong,
        size: Int,
        checkSize: Int
    ) {
        logger.flowMethodObject(
            "refreshSyncDatenew", "Size -> $size CheckSize -> $checkSize",
            CloudOperation::class.java, lastSyncTimeMillis.get()
        )
        // The completion steps run only once size has reached checkSize. Any other count leaves
        // the flag and the sync time untouched.
        if (size == checkSize) {
            // The started flag is cleared before the device sync time is written.
            AppData.isLastSyncDateMillisOperationStarted.set(false)
            cloudDevicesSyncAndStatus
                .updateDeviceLocalSyncTime(lastSyncTimeMillis.get())
            logger.method(
                "CloudDataSyncRepository",
                "start -> LastSyncTimeMillis : " + AppData.lastSyncDateMillis.get()
            )
            // The first-device state becomes DONE only inside the callback, after the
            // connected-user status has been written.
            cloudDevicesSyncAndStatus.addOrUpdateConnectedUsersMainStatusState {
                cloudDevicesSyncAndStatus.setFirstDeviceSyncState(Constants.SyncUp.DONE)
            }
        }
    }


    fun startGetImages() {
        (settingsService as SettingsServiceImpl).insertOrUpdate(
            "getRestImageState",
            "InProgress"
        )

        val masterMail = AppData.masterMail
        var count = 0
        val ref = FirebaseStorage.getInstance().reference

        // document() with no argument refers to a newly generated document id.
        db
            .collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.AppVersionCode.description)
            .collection(Constants.FireStoreCollections.USERS.description)
            .document(masterMail)
            .collection(Constants.FireStoreCollections.DB_TABLES.description)
            .document()
            .collection(Constants.TableName.RESTAURANT_DATA.description)
            .get()
            .addOnSuccessListener {
                // On a one-shot get, every returned document appears as an added change.
                for (doc in it.documentChanges) {
                    val restImage = doc.document.toObject(
                        RestImage::class.java
                    )

                    val mountainsRef = ref.child("$masterMail/RestaurantData/" + restImage.id)

                    // maxSize is in megabytes and is 10 when absent: 10 * 1024 * 1024 = 10485760
                    // bytes. getBytes fails for a larger file.
                    mountainsRef.getBytes((restImage.maxSize ?: 10L) * 1024 * 1024)
                        .addOnSuccessListener {
                        }.addOnFailureListener {
                        }
                }

            }.addOnFailureListener {
                log.error(
                    "SetUpRestImage -> ", Unit
                )
            }

    }

    /**
     * Uploads meal images one meal per call, starting at index count, which must be below
     * list.size. Nothing happens without a signed-in user unless the list is empty.
     */
    fun uploadMealImagesToCloud(list: ArrayList<Meal>, count: Int) {
        val mAuth = FirebaseAuth.getInstance()

        if (mAuth.currentUser != null && list.isNotEmpty()) {
            val masterMail = AppData.masterMail

            val firestore =
                db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.AppVersionCode.description)
                    .collection(Constants.FireStoreCollections.USERS.description)
                    .document(masterMail)
                    .collection(Constants.FireStoreCollections.DB_TABLES.description).document()
            db = FirebaseFirestore.getInstance()
            var counter = count
            val element = list[count]

            if (element.mealImagesList != null && element.mealImagesList.size > 0) {
                var imageCount = 0

                val ref = FirebaseStorage.getInstance().reference
                for (image in element.mealImagesList) {
                    // Images without data are not uploaded.
                    if (image.imgData != null) {
                        val imageBitmap = BitmapFactory.decodeByteArray(
                            image.imgData, 0, image.imgData.size
                        )

                        val baos = ByteArrayOutputStream()
                        // Every image is re-encoded as JPEG at quality 50 before upload, whatever
                        // format the stored bytes had.
                        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                        val data2 =
                            baos.toByteArray()

                        // The path is keyed by meal id and image id, so uploading the same image
                        // again replaces the stored object.
                        val imagesRef = ref.child(
                            "$masterMail/${Constants.TableName.MEAL.description}/${element.id}/${image.id}"
                        )
                        val uploadTask = imagesRef.putStream(
                            ByteArrayInputStream(data2)
                        )

                        uploadTask.addOnSuccessListener {
                            // The next meal starts only after every image of this meal has
                            // reported success. A failure callback starts nothing, so the chain
                            // stops at that meal and the state keys stay as they are. Listeners
                            // added without an executor run on the main thread, so these
                            // increments do not race.
                            if (++imageCount == element.mealImagesList.size) {
                                // counter starts at count, so this is true only at the last index.
                                // Example: 3 meals and count 2 give counter 3, which equals
                                // list.size.
                                if (++counter == list.size) {
                                    // last index
                                    log.info("SuccessFull -> ALL uploadMealImagesToCloud")

                                    (settingsService as SettingsServiceImpl).insertOrUpdate(
                                        "InitMealImageState",
                                        "Completed"
                                    )

                                    (settingsService as SettingsServiceImpl).insertOrUpdate(
                                        "InitMenuImageState",
                                        "InProgress"
                                    )

                                    // Meal completion is recorded first, then the menu phase is
                                    // marked in progress and started at index 0.
                                    uploadMenuImagesToCloud((menuService as MenuServiceImpl).getMenuList(), 0)
                                } else {
                                    log.info("SuccessFull -> uploadMealImagesToCloud ")
                                    uploadMealImagesToCloud(list, count + 1)
                                }
                            } else {
                                log.info("SuccessFull -> uploadMealImagesToCloud ")
                            }
                        }.addOnFailureListener {
                            log.error(
                                "SuccessFull -> uploadMealImagesToCloud " + it.message,
                                Unit
                            )
                        }
                    } else if (++counter == list.size) {
                        // last index
                        log.info("SuccessFull -> ALL uploadMealImagesToCloud")
                        (settingsService as SettingsServiceImpl).insertOrUpdate(
                            "InitMealImageState", "Completed"
                        )

                        (settingsService as SettingsServiceImpl).insertOrUpdate(
                            "InitMenuImageState",
                            "InProgress"
                        )
                        uploadMenuImagesToCloud((menuService as MenuServiceImpl).getMenuList(), 0)
                    } else {
                        log.info("SuccessFull -> uploadMealImagesToCloud -> No Image " + element.mealName)
                        uploadMealImagesToCloud(list, count + 1)
                    }
                }
            } else {
                if (++counter == list.size) {
                    // last index
                    log.info("SuccessFull -> ALL uploadMealImagesToCloud")
                    (settingsService as SettingsServiceImpl).insertOrUpdate(
                        "InitMealImageState", "Completed"
                    )

                    (settingsService as SettingsServiceImpl).insertOrUpdate(
                        "InitMenuImageState",
                        "InProgress"
                    )
                    uploadMenuImagesToCloud((menuService as MenuServiceImpl).getMenuList(), 0)
                } else {
                    log.info("SuccessFull -> uploadMealImagesToCloud -> No Image " + element.mealName)
                    uploadMealImagesToCloud(list, count + 1)
                }
            }
        }

        // An empty list skips the meal phase and goes straight to the menus, whether or not a user
        // is signed in.
        if (list.isEmpty()) {
            (settingsService as SettingsServiceImpl).insertOrUpdate("InitMealImageState", "Completed")
            (settingsService as SettingsServiceImpl).insertOrUpdate("InitMenuImageState", "InProgress")

            uploadMenuImagesToCloud((menuService as MenuServiceImpl).getMenuList(), 0)
        }
    }

    /**
     * Handles list[0] here and reports through UpdateMealImageState. Later meals are handed to the
     * bulk method.
     */
    fun uploadMealImagesToCloudSingle(list: ArrayList<Meal>) {
        (settingsService as SettingsServiceImpl).insertOrUpdate(
            "UpdateMealImageState",
            "InProgress"
        )

        val mAuth = FirebaseAuth.getInstance()

        if (mAuth.currentUser != null && list.isNotEmpty()) {
            val masterMail = AppData.masterMail

            val firestore =
                db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.AppVersionCode.description)
                    .collection(Constants.FireStoreCollections.USERS.description)
                    .document(masterMail)
                    .collection(Constants.FireStoreCollections.DB_TABLES.description).document()
            db = FirebaseFirestore.getInstance()
            var count = 0
            val element = list[count]

            if (element.mealImagesList != null && element.mealImagesList.size > 0) {
                var imageCount = 0

                val ref = FirebaseStorage.getInstance().reference
                for (image in element.mealImagesList) {
                    val imageBitmap = BitmapFactory.decodeByteArray(
                        image.imgData, 0, image.imgData.size
                    )

                    val baos = ByteArrayOutputStream()
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                    val data2 =
                        baos.toByteArray()

                    val imagesRef = ref.child(
                        "$masterMail/${Constants.TableName.MEAL.description}/${element.id}/${image.id}"
                    )
                    val uploadTask = imagesRef.putStream(
                        ByteArrayInputStream(data2)
                    )

                    uploadTask.addOnSuccessListener {
                        if (++imageCount == element.mealImagesList.size) {
                            if (++count == list.size) {
                                // last index
                                log.info("SuccessFull -> ALL uploadMealImagesToCloud")
                                (settingsService as SettingsServiceImpl).insertOrUpdate(
                                    "UpdateMealImageState",
                                    "Completed"
                                )
                            } else {
                                log.info("SuccessFull -> uploadMealImagesToCloud")
                                // count is 1 here, so the remaining meals go through
                                // uploadMealImagesToCloud. When that finishes it marks
                                // InitMealImageState completed and starts the menu upload.
                                uploadMealImagesToCloud(list, count)
                            }
                        }
                    }.addOnFailureListener {
                        log.error(
                            "SuccessFull -> uploadMealImagesToCloud " +
                                    it.message, Unit
                        )
                    }
                }
            } else {
                if (++count == list.size) {
                    // last index
                    log.info("SuccessFull -> ALL uploadMealImagesToCloud")
                    (settingsService as SettingsServiceImpl).insertOrUpdate(
                        "UpdateMealImageState",
                        "Completed"
                    )
                } else {
                    log.info("SuccessFull -> uploadMealImagesToCloud -> No Image " + element.mealName)
                    uploadMealImagesToCloud(list, count)
                }
            }
        }
        if (list.isEmpty()) {
            (settingsService as SettingsServiceImpl).insertOrUpdate(
                "UpdateMealImageState",
                "Completed"
            )
        }

    }

    /**
     * Uploads menu images one menu per call from index count, which must be below list.size. The
     * last menu, or an empty list, marks InitMenuImageState completed and then calls
     * addUpdateActionComleted.
     */
    fun uploadMenuImagesToCloud(list: ArrayList<Menu>, count: Int) {
        val mAuth = FirebaseAuth.getInstance()

        if (mAuth.currentUser != null && list.isNotEmpty()) {
            val masterMail = AppData.masterMail

            val firestore =
                db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.AppVersionCode.description)
                    .collection(Constants.FireStoreCollections.USERS.description)
                    .document(masterMail)
                    .collection(Constants.FireStoreCollections.DB_TABLES.description).document()
            db = FirebaseFirestore.getInstance()
            var counter = count
            val element = list[count]

            if (element.imgData != null) {
                // Only UnsupportedEncodingException is caught. Any other exception from decoding
                // or compressing reaches the caller.
                try {
                    val ref = FirebaseStorage.getInstance().reference

                    val imageBitmap = BitmapFactory.decodeByteArray(
                        element.imgData, 0, element.imgData!!.size
                    )

                    val baos = ByteArrayOutputStream()
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                    val data2 =
                        baos.toByteArray()

                    // Each menu has one image, keyed only by menu id, so a re-upload replaces it.
                    val imagesRef = ref.child(
                        "$masterMail/${Constants.TableName.MENU.description}/${element.id}"
                    )
                    val uploadTask = imagesRef.putStream(ByteArrayInputStream(data2))
                    uploadTask.addOnSuccessListener {
                        if (++counter == list.size) {
                            // last index
                            log.info("SuccessFull -> ALL uploadMenuImagesToCloud")
                            (settingsService as SettingsServiceImpl).insertOrUpdate(
                                "InitMenuImageState",
                                "Completed"
                            )
                            addUpdateActionComleted()
                        } else {
                            log.info("SuccessFull -> uploadMenuImagesToCloud " + element.menuName)
                            uploadMenuImagesToCloud(list, count + 1)
                        }
                    }.addOnFailureListener {
                        log.error(
                            "SuccessFull -> uploadMenuImagesToCloud " +
                                    it.message, Unit
                        )
                    }
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    log.error("printStackTrace(): ", Unit)
                }
            } else {
                if (++counter == list.size) {
                    // last index
                    log.info("SuccessFull -> ALL uploadMenuImagesToCloud")
                    (settingsService as SettingsServiceImpl).insertOrUpdate(
                        "InitMenuImageState",
                        "Completed"
                    )
                    addUpdateActionComleted()
                } else {
                    log.info("SuccessFull -> uploadMenuImagesToCloud -> No Image " + element.menuName)
                    uploadMenuImagesToCloud(list, count + 1)
                }
            }
        }
        if (list.isEmpty()) {
            (settingsService as SettingsServiceImpl).insertOrUpdate(
                "InitMenuImageState", "Completed"
            )
            addUpdateActionComleted()
        }
    }

    /**
     * Same pattern for menus: only list[0] is handled here, and progress is reported through
     * UpdateMenuImageState.
     */
    fun uploadMenuImagesToCloudSingle(
        list: ArrayList<Menu>
    ) {
        (settingsService as SettingsServiceImpl).insertOrUpdate(
            "UpdateMenuImageState",
            "InProgress"
        )

        val mAuth = FirebaseAuth.getInstance()

        if (mAuth.currentUser != null && list.isNotEmpty()) {
            val masterMail = AppData.masterMail

            val firestore =
                db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.AppVersionCode.description)
                    .collection(Constants.FireStoreCollections.USERS.description)
                    .document(masterMail)
                    .collection(Constants.FireStoreCollections.DB_TABLES.description).document()
            db = FirebaseFirestore.getInstance()
            var count = 0
            val element = list[count]

            if (element.imgData != null) {
                try {
                    val ref = FirebaseStorage.getInstance().reference

                    val imageBitmap = BitmapFactory.decodeByteArray(
                        element.imgData, 0, element.imgData!!.size
                    )

                    val baos = ByteArrayOutputStream()
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                    val data2 =
                        baos.toByteArray()

                    val imagesRef = ref.child(
                        "$masterMail/${Constants.TableName.MENU.description}/${element.id}"
                    )
                    val uploadTask = imagesRef.putStream(ByteArrayInputStream(data2))
                    uploadTask.addOnSuccessListener {
                        if (++count == list.size) {
                            // last index
                            log.info("SuccessFull -> ALL uploadMenuImagesToCloud")
                            (settingsService as SettingsServiceImpl).insertOrUpdate(
                                "UpdateMenuImageState",
                                "Completed"
                            )
                        } else {
                            log.info("SuccessFull -> uploadMenuImagesToCloud " + element.menuName)
                            // count is already 1 after the ++count above, so count++ passes 1 and
                            // the remaining menus go through uploadMenuImagesToCloud from the
                            // second one. That method reports through InitMenuImageState, not
                            // UpdateMenuImageState.
                            uploadMenuImagesToCloud(list, count++)
                        }
                    }.addOnFailureListener {
                        log.error(
                            "SuccessFull -> uploadMenuImagesToCloud " +
                                    it.message, Unit
                        )
                    }
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    log.error("printStackTrace(): ", Unit)
                }
            } else {
                if (++count == list.size) {
                    // last index
                    log.info("SuccessFull -> ALL uploadMenuImagesToCloud")
                    (settingsService as SettingsServiceImpl).insertOrUpdate(
                        "UpdateMenuImageState",
                        "Completed"
                    )
                } else {
                    log.info("SuccessFull -> uploadMenuImagesToCloud -> No Image " + element.menuName)
                    // As above, count++ hands over the value 1, so uploadMenuImagesToCloud carries
                    // on from index 1.
                    uploadMenuImagesToCloud(list, count++)
                }
            }
        }
        if (list.isEmpty()) {
            (settingsService as SettingsServiceImpl).insertOrUpdate(
                "UpdateMenuImageState", "Completed"
            )
        }
    }

}
