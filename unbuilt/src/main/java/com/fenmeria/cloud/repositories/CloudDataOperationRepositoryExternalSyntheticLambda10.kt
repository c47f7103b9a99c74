package com.fenmeria.cloud.repositories

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import com.fenmeria.chat.ShowImageDialogExternalSyntheticLambda0
import com.fenmeria.cloud.services.FirebaseSyncRepositoryExternalSyntheticLambda0
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.Customer
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.Expense
import com.fenmeria.model.LendingOrder
import com.fenmeria.model.MealCategory
import com.fenmeria.model.MealHistory
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.Menu
import com.fenmeria.model.MenuHistory
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.PrinterSelectionModel
import com.fenmeria.model.RecordOrder
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.Rezervation
import com.fenmeria.model.SaleTax
import com.fenmeria.model.StockHistoryModel
import com.fenmeria.model.SystemStatus
import com.fenmeria.model.TableCategory
import com.fenmeria.model.TableModel
import com.fenmeria.model.UnitType
import com.fenmeria.model.UserHistory
import com.fenmeria.model.UserLicense
import com.fenmeria.model.User_Auth
import com.fenmeria.services.SettingsServiceImpl
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

// Writes one local record to the signed-in master account's Firestore tables; classId selects the record type.
class CloudDataOperationRepositoryExternalSyntheticLambda10(
    private val repository: CloudDataOperationRepository,
    private val item: Any,
    private val timestamp: Long,
    private val classId: Int,
) : Runnable {
    /**
     * Nothing here blocks: every Firebase call returns a Task whose listeners run later, so run()
     * returns as soon as the requests are queued. The four fields never change. Running the same
     * instance twice sends the same write to the same document id twice, and because set()
     * replaces the document, the item's state at the moment of the later call is what remains.
     */
    override fun run() {
        // Branches 0 to 23 each name a table. Any other value, negatives included, falls to else
        // and is treated as a TableCategory. If classId does not match the item's class, the cast
        // inside the branch throws ClassCastException, and by then the user check, the settings
        // read and the AppData.masterMail assignment have already run.
        when (classId) {
            // MenuHistory rows are keyed by historyId, not id. Example: a MenuHistory with
            // historyId 42 goes to document "42" in the MENU_HISTORY collection and replaces
            // whatever that document held.
            0 -> {
                // getInstance() returns the shared default-app instance, so this check sees the
                // same sign-in state as the rest of the app.
                val auth = FirebaseAuth.getInstance()
                // With nobody signed in, the branch returns quietly. No write is queued and
                // neither callback runs, so nothing in this class reports that the record was not
                // sent.
                val user = auth.currentUser ?: return
                // Forces a token refresh, but the returned Task is not awaited, so the write below
                // is issued without waiting for the refresh to finish.
                user.getIdToken(true)
                // The cast throws if the repository holds some other settings implementation. The
                // value is stored in AppData.masterMail even when getValue gives null, so a
                // missing setting also nulls the cached mail before masterMail!! below throws.
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }


                // The path is VERSION / USERS / <master mail> / DB_TABLES / MENU_HISTORY /
                // <historyId>, so each master account keeps its tables in its own collection named
                // by its mail. After the cast in document(), item is smart-cast to MenuHistory for
                // set() and the callbacks. The success wrapper is
                // CloudDataSyncRepositoryExternalSyntheticLambda102 with 14, around
                // FirebaseSyncRepositoryExternalSyntheticLambda0 with 24. Failure goes to
                // CloudDataOperationRepositoryExternalSyntheticLambda6 with 1.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.MENU_HISTORY.description)
                    .document((item as MenuHistory).historyId.toString())
                    .set(item)
                    .addOnSuccessListener(
                        CloudDataSyncRepositoryExternalSyntheticLambda102(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository,
                                item,
                                timestamp,
                                24
                            ), 14
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda6(
                            repository,
                            timestamp,
                            1
                        )
                    )
            }

            // StockHistoryModel rows are keyed by id. Example: id 7 is written to STOCK_HISTORY/7.
            // The inner success selector is 17 and the failure selector is 26.
            1 -> {
                // This branch repeats the same user, token and master-mail steps as branch 0
                // before it writes, so the caveats noted there hold here as well.
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // Firestore's set() completes its Task only after the backend acknowledges the
                // write. While the device is offline, neither listener may run for a long time,
                // even though the write sits in the local cache.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.STOCK_HISTORY.description)
                    .document((item as StockHistoryModel).id.toString())
                    .set(item)
                    .addOnSuccessListener(
                        CloudDataSyncRepositoryExternalSyntheticLambda102(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository,
                                item,
                                timestamp,
                                17
                            ), 2
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda6(
                            repository,
                            timestamp,
                            26
                        )
                    )
            }

            // MealCategory rows are keyed by id. Unlike branches 0 and 1, the success wrapper here
            // is CloudDataOperationRepositoryExternalSyntheticLambda5 with 6. Inside it is
            // FirebaseSyncRepositoryExternalSyntheticLambda0 with 9, and the failure selector is
            // 13.
            2 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // set(item) lets Firestore map the object's readable properties to document
                // fields, so a property added to MealCategory is uploaded with no change to this
                // code.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.MEAL_CATEGORY.description)
                    .document((item as MealCategory).id.toString())
                    .set(item)
                    .addOnSuccessListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda5(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository,
                                item,
                                timestamp,
                                9
                            ), 6
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda6(
                            repository,
                            timestamp,
                            13
                        )
                    )
            }

            // PocketOrder rows are keyed by id. This is one of the four branches (3, 5, 8, 11)
            // whose failures go to CloudDataOperationRepositoryExternalSyntheticLambda9 rather
            // than Lambda6. Here its selector is 2.
            3 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // Example: a PocketOrder with id 300 lands at …/DB_TABLES/POCKET_ORDERS/300. The
                // success path is CloudDataSyncRepositoryExternalSyntheticLambda102 with 8, around
                // the inner callback with 21.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.POCKET_ORDERS.description)
                    .document((item as PocketOrder).id.toString())
                    .set(item)
                    .addOnSuccessListener(
                        CloudDataSyncRepositoryExternalSyntheticLambda102(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository,
                                item,
                                timestamp,
                                21
                            ), 8
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda9(
                            repository,
                            timestamp,
                            2
                        )
                    )
            }

            // UnitType rows are keyed by id. The success path is Lambda5 with 15, around the inner
            // callback with 11. The failure selector is 16.
            4 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // The same timestamp goes to both callbacks, so whichever one runs gets the exact
                // value the caller passed into this Runnable.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.UNIT_TYPE.description)
                    .document((item as UnitType).id.toString())
                    .set(item)
                    .addOnSuccessListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda5(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository,
                                item,
                                timestamp,
                                11
                            ), 15
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda6(
                            repository,
                            timestamp,
                            16
                        )
                    )
            }

            // SaleTax rows are keyed by id. Failure goes to Lambda9 with selector 5. Success goes
            // to Lambda102 with 13, around the inner callback with 23.
            5 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // The cast sits inside document(), so a wrong item type is caught only after the
                // collection path has been built. No request is sent, because set() is never
                // reached.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.SALE_TAX.description)
                    .document((item as SaleTax).id.toString())
                    .set(item)
                    .addOnSuccessListener(
                        CloudDataSyncRepositoryExternalSyntheticLambda102(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository,
                                item,
                                timestamp,
                                23
                            ), 13
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda9(
                            repository,
                            timestamp,
                            5
                        )
                    )
            }

            // Rezervation rows are keyed by id. The success path is Lambda5 with 18, around the
            // inner callback with 12. The failure selector is 17.
            6 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // Across all branches, no two use the same inner
                // FirebaseSyncRepositoryExternalSyntheticLambda0 selector. A new record type
                // therefore needs its own value, chosen to match that class.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.REZERVATION.description)
                    .document((item as Rezervation).id.toString())
                    .set(item)
                    .addOnSuccessListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda5(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository,
                                item,
                                timestamp,
                                12
                            ), 18
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda6(
                            repository,
                            timestamp,
                            17
                        )
                    )
            }

            // The Menu branch may upload an image before anything reaches Firestore, so the order
            // is: upload, then the follow-up in the upload callback.
            7 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // The reference stops at DB_TABLES, so both the upload callback and the direct
                // write can add the MENU collection themselves.
                val documentReference =
                    repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                        .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                        .document(Constants.FireStoreCollections.DB_TABLES.description)
                // The cast result is kept in menu. From here on item is also smart-cast to Menu,
                // which is why item.imgData compiles on the next line.
                val menu = item as Menu
                // A menu with image bytes goes through Storage first. A menu with null imgData
                // goes straight to MENU/<id>.
                if (item.imgData != null) {
                    // This is the root reference of the default Storage bucket, and the upload
                    // path below is built under it.
                    val storageRef = FirebaseStorage.getInstance().reference
                    // decodeByteArray returns null when the bytes are not a decodable image. The
                    // !! below then throws NullPointerException, and nothing is uploaded or
                    // written for this menu.
                    val decodeByteArray = BitmapFactory.decodeByteArray(
                        menu.imgData, 0, menu.imgData!!.size
                    )
                    // Holds the re-encoded image in memory. The whole compressed image is held as
                    // one byte array before upload.
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    // Re-encodes the stored bytes as JPEG at quality 50, whatever format they
                    // started in, so every uploaded menu image is a JPEG. Any transparency in the
                    // source is dropped, because JPEG has none.
                    decodeByteArray!!.compress(
                        Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream
                    )
                    // The object path is <master mail>/<MENU description>/<menu id>. Example: menu
                    // id 12 uploads to <mail>/<menu>/12, and a later upload for the same menu
                    // replaces it. On success,
                    // CloudDataOperationRepositoryExternalSyntheticLambda56 with 1 gets the menu,
                    // the document reference, the repository and the timestamp, wrapped in
                    // ShowImageDialogExternalSyntheticLambda0 with 24. A failed upload goes to
                    // Lambda78 with only the repository and 1, without the timestamp.
                    storageRef.child("$masterMail/${Constants.TableName.MENU.description}/${menu.id}")
                        .putStream(ByteArrayInputStream(byteArrayOutputStream.toByteArray()))
                        .addOnSuccessListener(
                            ShowImageDialogExternalSyntheticLambda0(
                                CloudDataOperationRepositoryExternalSyntheticLambda56(
                                    menu,
                                    documentReference,
                                    repository,
                                    timestamp,
                                    1
                                ), 24
                            )
                        ).addOnFailureListener(
                            CloudDataOperationRepositoryExternalSyntheticLambda78(
                                repository,
                                1
                            )
                        )
                } else {
                    // With no image, the menu is written directly under MENU/<id>. Success goes
                    // through CloudDataOperationRepositoryExternalSyntheticLambda116 with 0, not
                    // through the FirebaseSyncRepository callback that the plain tables use.
                    // Failure uses Lambda6 with 6.
                    documentReference.collection(Constants.TableName.MENU.description)
                        .document(menu.id.toString()).set(menu)
                        .addOnSuccessListener(
                            ShowImageDialogExternalSyntheticLambda0(
                                CloudDataOperationRepositoryExternalSyntheticLambda116(
                                    repository,
                                    menu,
                                    timestamp,
                                    0
                                ), 25
                            )
                        )
                        .addOnFailureListener(
                            CloudDataOperationRepositoryExternalSyntheticLambda6(
                                repository,
                                timestamp,
                                6
                            )
                        )
                }
            }

            // Payment_Type rows are keyed by id. Failure goes to Lambda9 with 4. Success goes to
            // Lambda102 with 12, around the inner callback with 22.
            8 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // Example: a Payment_Type with id 3 replaces PAYMENT_TYPE/3 under the current
                // master mail. A different master mail writes into a separate tree, so the same id
                // does not collide across accounts.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.PAYMENT_TYPE.description)
                    .document((item as Payment_Type).id.toString())
                    .set(item)
                    .addOnSuccessListener(
                        CloudDataSyncRepositoryExternalSyntheticLambda102(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository,
                                item,
                                timestamp,
                                22
                            ), 12
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda9(
                            repository,
                            timestamp,
                            4
                        )
                    )
            }

            // Customer rows are keyed by id. The success path is Lambda5 with 27, around the inner
            // callback with 15. The failure selector is 23.
            9 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // Only the fields that Firestore can map from Customer are stored. The document is
                // replaced as a whole, so fields already in the cloud document but not produced
                // from the object are removed.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.CUSTOMERS.description)
                    .document((item as Customer).id.toString())
                    .set(item)
                    .addOnSuccessListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda5(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository,
                                item,
                                timestamp,
                                15
                            ), 27
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda6(
                            repository,
                            timestamp,
                            23
                        )
                    )
            }

            // TableModel rows are keyed by tableId, and this is the only branch that reads before
            // it writes, depending on the flavor check below.
            10 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }

                // The reference is kept at the DB_TABLES level so that both flavors can add the
                // MEALTABLE collection and the tableId document themselves.
                val documentReference =
                    repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                        .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                        .document(Constants.FireStoreCollections.DB_TABLES.description)

                // The kitchen flavor reads the table document first instead of overwriting it.
                if ("kitchenPlay" == Constants.FlavorType.KITCHEN.description) {
                    // get() only reads. The snapshot goes to
                    // CloudDataOperationRepositoryExternalSyntheticLambda56, built from the
                    // reference, the item, the repository and the timestamp, and wrapped in
                    // Lambda5 with 28. Whatever is written afterwards is decided in that callback,
                    // not here.
                    documentReference.collection(Constants.TableName.MEALTABLE.description)
                        .document((item as TableModel).tableId.toString()).get().addOnSuccessListener(
                            CloudDataOperationRepositoryExternalSyntheticLambda5(
                                CloudDataOperationRepositoryExternalSyntheticLambda56(
                                    documentReference,
                                    item,
                                    repository,
                                    timestamp
                                ), 28
                            )
                        )
                } else {
                    // When the flavor check does not match, MEALTABLE/<tableId> is overwritten
                    // outright. Example: tableId 5 replaces document "5". Success goes to
                    // CloudDataOperationRepositoryExternalSyntheticLambda58 with 0 inside Lambda5
                    // with 29, and failure goes to Lambda6 with 24.
                    documentReference.collection(Constants.TableName.MEALTABLE.description)
                        .document((item as TableModel).tableId.toString())
                        .set(item).addOnSuccessListener(
                            CloudDataOperationRepositoryExternalSyntheticLambda5(
                                CloudDataOperationRepositoryExternalSyntheticLambda58(
                                    repository,
                                    item,
                                    timestamp,
                                    0
                                ), 29
                            )
                        ).addOnFailureListener(
                            CloudDataOperationRepositoryExternalSyntheticLambda6(
                                repository,
                                timestamp,
                                24
                            )
                        )
                }
            }

            // MealHistory rows are keyed by historyId. Failure goes to Lambda9 with 1. Success
            // goes to Lambda102 with 7, around the inner callback with 20.
            11 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // Like branch 0, this uses historyId as the document name, so two history entries
                // with the same historyId share one document and the later write wins.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.MEAL_HISTORY.description)
                    .document((item as MealHistory).historyId.toString())
                    .set(item)
                    .addOnSuccessListener(
                        CloudDataSyncRepositoryExternalSyntheticLambda102(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository,
                                item,
                                timestamp,
                                20
                            ), 7
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda9(
                            repository,
                            timestamp,
                            1
                        )
                    )
            }

            // MealTableHistory rows are keyed by historyId. The success path is
            // ShowImageDialogExternalSyntheticLambda0 with 21, around the inner callback with 2.
            // The failure selector is 3.
            12 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // Example: historyId 900 is written to MEAL_TABLE_HISTORY/900, replacing any
                // earlier document stored under that id.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.MEAL_TABLE_HISTORY.description)
                    .document((item as MealTableHistory).historyId.toString())
                    .set(item)
                    .addOnSuccessListener(
                        ShowImageDialogExternalSyntheticLambda0(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository, item, timestamp, 2
                            ), 21
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda6(
                            repository,
                            timestamp,
                            3
                        )
                    )
            }

            // SystemStatus is not keyed by a field of the item. It always goes to the fixed
            // document "1", so each master account has exactly one status document.
            13 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // Each call replaces that single document with the current SystemStatus. Two quick
                // calls leave whichever write the backend applies last. Success goes to Lambda5
                // with 23 around the inner callback with 13, and failure goes to Lambda6 with 19.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.SYSTEM_STATUS.description).document("1")
                    .set(item as SystemStatus)
                    .addOnSuccessListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda5(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository,
                                item,
                                timestamp,
                                13
                            ), 23
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda6(
                            repository,
                            timestamp,
                            19
                        )
                    )
            }

            // RecordOrder rows are keyed by id. The success path is
            // ShowImageDialogExternalSyntheticLambda0 with 27, around the inner callback with 6.
            // The failure selector is 8.
            14 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // Example: a RecordOrder with id 1500 replaces RECORD_ORDERS/1500. Resending the
                // same order overwrites it rather than creating a duplicate.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.RECORD_ORDERS.description)
                    .document((item as RecordOrder).id.toString())
                    .set(item)
                    .addOnSuccessListener(
                        ShowImageDialogExternalSyntheticLambda0(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository, item, timestamp, 6
                            ), 27
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda6(
                            repository,
                            timestamp,
                            8
                        )
                    )
            }

            // CustomerHistory rows are keyed by historyId. The success path is
            // ShowImageDialogExternalSyntheticLambda0 with 26, around the inner callback with 5.
            // The failure selector is 7.
            15 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // The document name is historyId.toString(). Two different objects with equal
                // historyId values therefore map to one document, and the later write wins.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.CUSTOMER_HISTORY.description)
                    .document((item as CustomerHistory).historyId.toString())
                    .set(item)
                    .addOnSuccessListener(
                        ShowImageDialogExternalSyntheticLambda0(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository,
                                item,
                                timestamp,
                                5
                            ), 26
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda6(
                            repository,
                            timestamp,
                            7
                        )
                    )
            }

            // LendingOrder rows are keyed by id. The success path is
            // ShowImageDialogExternalSyntheticLambda0 with 22, around the inner callback with 3.
            // The failure selector is 4.
            16 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // Only a signed-in user with the mastermail setting reaches this write. Otherwise
                // the branch either returns or throws at masterMail!! before the path is built.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.LENDING_ORDERS.description)
                    .document((item as LendingOrder).id.toString())
                    .set(item)
                    .addOnSuccessListener(
                        ShowImageDialogExternalSyntheticLambda0(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository, item, timestamp, 3
                            ), 22
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda6(
                            repository,
                            timestamp,
                            4
                        )
                    )
            }

            // PrinterSelectionModel rows are keyed by id. The success path is Lambda102 with 1,
            // around the inner callback with 16. The failure selector is 25.
            17 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // Example: printer selection id 2 is stored at PRINTER_SELECTION/2 under the
                // master account, so every device signed in to that account reads the same
                // document.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.PRINTER_SELECTION.description)
                    .document((item as PrinterSelectionModel).id.toString())
                    .set(item)
                    .addOnSuccessListener(
                        CloudDataSyncRepositoryExternalSyntheticLambda102(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository,
                                item,
                                timestamp,
                                16
                            ), 1
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda6(
                            repository,
                            timestamp,
                            25
                        )
                    )
            }

            // Expense rows are keyed by id. The success path is
            // ShowImageDialogExternalSyntheticLambda0 with 28, around the inner callback with 7.
            // The failure selector is 9.
            18 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // The write is a full replacement, so an expense edited locally and sent again
                // overwrites its earlier cloud copy under the same id.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.EXPENSES.description)
                    .document((item as Expense).id.toString())
                    .set(item)
                    .addOnSuccessListener(
                        ShowImageDialogExternalSyntheticLambda0(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository, item, timestamp, 7
                            ), 28
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda6(
                            repository,
                            timestamp,
                            9
                        )
                    )
            }

            // RestaurantData can carry two images, imgRest and banner. At most one is uploaded per
            // call, and imgRest takes priority.
            19 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // res is the DB_TABLES reference. It is passed to the upload callbacks and used
                // for the direct write, and each of those adds the RESTAURANT_DATA collection
                // itself.
                val res =
                    repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                        .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                        .document(Constants.FireStoreCollections.DB_TABLES.description)

                // The Storage root is fetched before the image check, so the restaurant-image
                // callback gets it too.
                val storageRef = FirebaseStorage.getInstance().reference
                // The cast here also smart-casts item to RestaurantData for the rest of the
                // branch. The banner is looked at only when imgRest is null.
                if ((item as RestaurantData).imgRest != null) {
                    // If imgRest holds bytes that do not decode, this returns null, the !! below
                    // throws, and neither image nor record is sent.
                    val decodeByteArray = BitmapFactory.decodeByteArray(
                        item.imgRest,
                        0,
                        item.imgRest!!.size
                    )
                    // Holds the JPEG-encoded restaurant image before it is streamed to Storage.
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    // Same re-encoding as the menu image: JPEG at quality 50, whatever the source
                    // format.
                    decodeByteArray!!.compress(
                        Bitmap.CompressFormat.JPEG,
                        50,
                        byteArrayOutputStream
                    )
                    // The path is <master mail>/<RESTAURANT_DATA description>/Rest_Image/<id>.
                    // Example: id 1 gives <mail>/<restaurant>/Rest_Image/1, next to the
                    // Rest_Banner folder used below.
                    val child =
                        storageRef.child("$masterMail/${Constants.TableName.RESTAURANT_DATA.description}/Rest_Image/${item.id}")
                    // CloudDataOperationRepositoryExternalSyntheticLambda67 with 0 gets the item,
                    // the mail, the Storage root, res, the repository and the timestamp. Unlike
                    // the banner callback, it also gets the Storage root and the mail. It is
                    // wrapped in Lambda102 with 3. A failed upload goes to Lambda6 with 27.
                    child.putStream(ByteArrayInputStream(byteArrayOutputStream.toByteArray()))
                        .addOnSuccessListener(
                            CloudDataSyncRepositoryExternalSyntheticLambda102(
                                CloudDataOperationRepositoryExternalSyntheticLambda67(
                                    item, masterMail, storageRef, res, repository, timestamp, 0
                                ), 3
                            )
                        )
                        .addOnFailureListener(
                            CloudDataOperationRepositoryExternalSyntheticLambda6(
                                repository,
                                timestamp,
                                27
                            )
                        )
                } else {
                    // imgRest is already null here, and imgWebLink is set to an empty string
                    // before either the banner upload or the direct write, so both carry that
                    // reset value in the item.
                    item.imgRest = null
                    item.imgWebLink = ""
                    // This is reached only when imgRest is null. If banner is null as well, the
                    // record is written as it is, with no upload.
                    if (item.banner != null) {
                        // The banner is decoded the same way, and undecodable bytes throw at the
                        // !! below.
                        val decodeByteArray2 = BitmapFactory.decodeByteArray(
                            item.banner,
                            0,
                            item.banner!!.size
                        )
                        // A separate buffer for the banner's JPEG bytes.
                        val byteArrayOutputStream2 = ByteArrayOutputStream()
                        // JPEG at quality 50, as with the other images.
                        decodeByteArray2!!.compress(
                            Bitmap.CompressFormat.JPEG,
                            50,
                            byteArrayOutputStream2
                        )
                        // The path is <master mail>/<RESTAURANT_DATA
                        // description>/Rest_Banner/<id>, one object per restaurant id, and a later
                        // upload replaces it.
                        val child2 =
                            storageRef.child("$masterMail/${Constants.TableName.RESTAURANT_DATA.description}/Rest_Banner/${item.id}")
                        // On success, CloudDataOperationRepositoryExternalSyntheticLambda70 with 0
                        // gets the item, res, the repository and the timestamp, wrapped in
                        // Lambda102 with 4. Failure goes to Lambda6 with 28.
                        child2.putStream(ByteArrayInputStream(byteArrayOutputStream2.toByteArray()))
                            .addOnSuccessListener(
                                CloudDataSyncRepositoryExternalSyntheticLambda102(
                                    CloudDataOperationRepositoryExternalSyntheticLambda70(
                                        item, res, repository, timestamp, 0
                                    ), 4
                                )
                            ).addOnFailureListener(
                                CloudDataOperationRepositoryExternalSyntheticLambda6(
                                    repository,
                                    timestamp,
                                    28
                                )
                            )
                    } else {
                        // With no images at all, the record goes straight to RESTAURANT_DATA/<id>.
                        // Only a failure listener is attached, with the same selector 28 as the
                        // banner upload failure, so both failures reach Lambda6 with identical
                        // arguments.
                        res.collection(Constants.TableName.RESTAURANT_DATA.description)
                            .document(item.id.toString())
                            .set(item)
                            .addOnFailureListener(
                                CloudDataOperationRepositoryExternalSyntheticLambda6(
                                    repository,
                                    timestamp,
                                    28
                                )
                            )
                    }
                }
            }

            // UserLicense rows are keyed by id. The success path is Lambda102 with 5, around the
            // inner callback with 18. The failure selector is 29.
            20 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)

                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // Example: license id 1 is written to USER_LICENSE/1 in the master account's tree.
                // The record goes into the master mail's tree, not a per-user path of the
                // signed-in user.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.USER_LICENSE.description)
                    .document((item as UserLicense).id.toString())
                    .set(item)
                    .addOnSuccessListener(
                        CloudDataSyncRepositoryExternalSyntheticLambda102(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository,
                                item,
                                timestamp,
                                18
                            ), 5
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda6(
                            repository,
                            timestamp,
                            29
                        )
                    )
            }

            // User_Auth rows are keyed by id. The success path is
            // ShowImageDialogExternalSyntheticLambda0 with 23, around the inner callback with 4.
            // The failure selector is 5.
            21 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // The master mail, not the signed-in user's own identity, selects the tree. A user
                // signed in under one account still writes into whichever master account the
                // settings name.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.USER_AUTHORIZATIONS.description)
                    .document((item as User_Auth).id.toString())
                    .set(item)
                    .addOnSuccessListener(
                        ShowImageDialogExternalSyntheticLambda0(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository, item, timestamp, 4
                            ), 23
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda6(
                            repository,
                            timestamp,
                            5
                        )
                    )
            }

            // CourierOrder rows are keyed by id. The success path is
            // ShowImageDialogExternalSyntheticLambda0 with 20, around the inner callback with 1.
            // The failure selector is 2.
            22 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // Example: a CourierOrder with id 77 replaces COURIER_ORDERS/77, and its success
                // callback gets that same object and the caller's timestamp.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.COURIER_ORDERS.description)
                    .document((item as CourierOrder).id.toString())
                    .set(item)
                    .addOnSuccessListener(
                        ShowImageDialogExternalSyntheticLambda0(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository,
                                item,
                                timestamp,
                                1
                            ), 20
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda6(
                            repository,
                            timestamp,
                            2
                        )
                    )
            }

            // UserHistory rows are keyed by historyId. The success path is Lambda5 with 26, around
            // the inner callback with 14. The failure selector is 22.
            23 -> {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // As with the other history tables, resending an entry with the same historyId
                // overwrites one document rather than adding a new one.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.USER_HISTORY.description)
                    .document((item as UserHistory).historyId.toString())
                    .set(item)
                    .addOnSuccessListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda5(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository,
                                item,
                                timestamp,
                                14
                            ), 26
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda6(
                            repository,
                            timestamp,
                            22
                        )
                    )
            }

            else -> {
                // The fallback branch handles every classId outside 0 to 23. It assumes a
                // TableCategory keyed by tableCategoryId. Success goes to Lambda5 with 4 around
                // the inner callback with 8, and failure goes to Lambda6 with 12.
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser ?: return
                user.getIdToken(true)
                val masterMail =
                    (repository.settingsService as SettingsServiceImpl).getValue("mastermail").also {
                        AppData.masterMail = it
                    }
                // Example: classId 24 with a TableCategory whose tableCategoryId is 3 writes
                // TABLECATEGORY/3. The same classId with any other item class throws at the cast
                // instead.
                repository.db.collection(Constants.FireStoreCollections.VERSION.description)
                    .document(Constants.FireStoreCollections.USERS.description).collection(masterMail!!)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection(Constants.TableName.TABLECATEGORY.description)
                    .document((item as TableCategory).tableCategoryId.toString())
                    .set(item)
                    .addOnSuccessListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda5(
                            FirebaseSyncRepositoryExternalSyntheticLambda0(
                                repository, item, timestamp, 8
                            ), 4
                        )
                    )
                    .addOnFailureListener(
                        CloudDataOperationRepositoryExternalSyntheticLambda6(
                            repository,
                            timestamp,
                            12
                        )
                    )
            }
        }
    }
}
