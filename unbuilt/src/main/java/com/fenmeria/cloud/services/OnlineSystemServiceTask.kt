/*
 * Runs one of several periodic background jobs for the foreground service, picked by the task id
 * given at construction. The jobs are: upgrade and image-sync steps driven by settings flags, a
 * remote log request read, listener teardown followed by the real-time task, registration of two
 * Firestore snapshot listeners, upload of stored ratings and questionnaires with a daily
 * expired-expense reminder, and, for any other id, a refresh of reservation table states. Every
 * branch takes its collaborators (settings service, cloud repository, logger) from the foreground
 * object. The listener branches write their registrations back to its syncListener and
 * versionListener fields. Shared values such as masterMail, the remote-log flag and
 * lastSyncDateMillis live in AppData, and Firestore paths are built under
 * VERSION/USERS/<masterMail>/DB_TABLES.
 */
package com.fenmeria.cloud.services

import android.provider.Settings
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.fenmeria.activity.LoginActivityHelpers
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.models.SurveyInfo
import com.fenmeria.cloud.repositories.CloudDataSyncCallback
import com.fenmeria.cloud.repositories.CloudDataSyncFailureListener
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.repositories.CloudDataSyncSuccessListener
import com.fenmeria.cloud.repositories.CloudOperationsSnapshotListener
import com.fenmeria.cloud.repositories.CloudVersionSnapshotListener
import com.fenmeria.cloud.repositories.DegerlendirmeRepository
import com.fenmeria.cloud.repositories.OnlineMarketSuccessListener
import com.fenmeria.dao.SurveyDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Questionnaire
import com.fenmeria.model.Rezervation
import com.fenmeria.model.Survey
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.Util
import com.fenmeria.util.VoteHelperCallback
import com.fenmeria.util.VoteHelperFailureListener
import com.fenmeria.util.scale.ScaleDialogExternalSyntheticLambda0
import org.slf4j.Logger
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Periodic tasks of [OnlineSystemServiceForeground]; [taskId] selects which one runs.
 */
class OnlineSystemServiceTask(
  val foreground: OnlineSystemServiceForeground,
  val taskId: Int
) : Runnable {
  /**
   * Each call runs exactly one branch of the when on taskId and then returns. Ids 0 to 4 have
   * their own branches, and every other value, negatives included, falls to the reservation check
   * at the end. Results of cloud calls arrive later through the attached listeners, not before run
   * returns.
   */
  override fun run() {
    when (taskId) {
      0 -> {
        // Settings values are compared as strings, so a flag counts only when getValue returns
        // exactly the text checked; a missing key yields null and fails the comparison.
        val log: Logger = foreground.log
        log.info("Runnable: " + Thread.currentThread().getName() + "taskCloudSync" + "  Start. Time = " + Date())
        // The local upgrade is tried before the cloud upgrade. An exception from startLocalUpgrade
        // is logged and swallowed, so the cloud upgrade check and the image steps still run in the
        // same cycle.
        if ((foreground.settingsService as SettingsServiceImpl)
            .getValue("localUpgradeRequired") != null &&
          (foreground.settingsService as SettingsServiceImpl)
            .getValue("localUpgradeRequired") == "true"
        ) {
          try {
            log.info("OnlineSystemService localUpgradeRequired* true")
            foreground.upgradeDatabaseService
              .startLocalUpgrade()
          } catch (e: Exception) {
            LoginActivityHelpers.logError("OnlineSystemService localUpgradeRequired* ERROR -> ", e, log)
          }
        }
        // Same pattern for the cloud upgrade: only the exact value "true" starts it, and a thrown
        // exception is logged without stopping the image steps that follow.
        if ((foreground.settingsService as SettingsServiceImpl)
            .getValue("cloudUpgradeRequired") != null &&
          (foreground.settingsService as SettingsServiceImpl)
            .getValue("cloudUpgradeRequired") == "true"
        ) {
          try {
            log.info("OnlineSystemService cloudUpgradeRequired* true")
            foreground.upgradeDatabaseService
              .startCloudUpgrade()
          } catch (e: Exception) {
            LoginActivityHelpers.logError("OnlineSystemService cloudUpgradeRequired* ERROR -> ", e, log)
          }
        }
        // The whole image block is skipped when the KITCHEN flavor description equals
        // "kitchenPlay". Otherwise the Init, get and update image stages are checked in that order
        // on every run.
        if (!"kitchenPlay".equals(Constants.FlavorType.KITCHEN.getDescription())) {
          // The initial image download starts when all three Init states are OnWaiting, or when at
          // least one is Interrupted. Because && binds tighter than ||, each state is tested as
          // its own null-and-equals pair. Example: Rest OnWaiting, Meal Interrupted and Menu unset
          // fails the first test and passes the second, so one task is submitted.
          if ((foreground.settingsService as SettingsServiceImpl)
              .getValue("InitRestImageState") != null &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("InitRestImageState") == "OnWaiting" &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("InitMealImageState") != null &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("InitMealImageState") == "OnWaiting" &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("InitMenuImageState") != null &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("InitMenuImageState") == "OnWaiting"
          ) {
            // The work is handed to AppData.cloudExecutorService rather than run here, so this run
            // moves on to the next stage without waiting for it; both branches submit the same
            // repository with argument 5.
            AppData.cloudExecutorService
              .submit(
                ScaleDialogExternalSyntheticLambda0(
                  foreground.cloudDataSyncRepository,
                  5
                )
              )
          } else if ((foreground.settingsService as SettingsServiceImpl)
              .getValue("InitRestImageState") != null &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("InitRestImageState") == "Interrupted" ||
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("InitMealImageState") != null &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("InitMealImageState") == "Interrupted" ||
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("InitMenuImageState") != null &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("InitMenuImageState") == "Interrupted"
          ) {
            AppData.cloudExecutorService
              .submit(
                ScaleDialogExternalSyntheticLambda0(
                  foreground.cloudDataSyncRepository,
                  5
                )
              )
          }
          // The get-image stage uses the same rule as the Init stage (all three OnWaiting, or any
          // one Interrupted). Unlike that stage, it calls startGetImages directly on this thread
          // instead of submitting it to the executor.
          if ((foreground.settingsService as SettingsServiceImpl)
              .getValue("getRestImageState") != null &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("getRestImageState") == "OnWaiting" &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("getMealImageState") != null &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("getMealImageState") == "OnWaiting" &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("getMenuImageState") != null &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("getMenuImageState") == "OnWaiting"
          ) {
            foreground.cloudDataSyncRepository.startGetImages()
          } else if ((foreground.settingsService as SettingsServiceImpl)
              .getValue("getRestImageState") != null &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("getRestImageState") == "Interrupted" ||
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("getMealImageState") != null &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("getMealImageState") == "Interrupted" ||
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("getMenuImageState") != null &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("getMenuImageState") == "Interrupted"
          ) {
            foreground.cloudDataSyncRepository.startGetImages()
          }
          // The restaurant, meal and menu upload stages are independent of each other. A state of
          // OnWaiting or Interrupted triggers that stage's upload, and any other value or a
          // missing key skips it, so more than one upload can start in a single run.
          if ((foreground.settingsService as SettingsServiceImpl)
              .getValue("UpdateRestImageState") != null &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("UpdateRestImageState") == "OnWaiting"
          ) {
            // Passes whatever the restaurant service holds at the moment of the call.
            foreground.cloudDataSyncRepository
              .uploadRestImagesToCloudSingle(foreground.restaurantService.data)
          } else if ((foreground.settingsService as SettingsServiceImpl)
              .getValue("UpdateRestImageState") != null &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("UpdateRestImageState") == "Interrupted"
          ) {
            foreground.cloudDataSyncRepository
              .uploadRestImagesToCloudSingle(foreground.restaurantService.data)
          }
          if ((foreground.settingsService as SettingsServiceImpl)
              .getValue("UpdateMealImageState") != null &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("UpdateMealImageState") == "OnWaiting"
          ) {
            // Meal images are uploaded from the meal service's current list; menu images below
            // follow the same rule with the menu service's list.
            foreground.cloudDataSyncRepository
              .uploadMealImagesToCloudSingle(foreground.mealService.mealList)
          } else if ((foreground.settingsService as SettingsServiceImpl)
              .getValue("UpdateMealImageState") != null &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("UpdateMealImageState") == "Interrupted"
          ) {
            foreground.cloudDataSyncRepository
              .uploadMealImagesToCloudSingle(foreground.mealService.mealList)
          }
          if ((foreground.settingsService as SettingsServiceImpl)
              .getValue("UpdateMenuImageState") != null &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("UpdateMenuImageState") == "OnWaiting"
          ) {
            foreground.cloudDataSyncRepository
              .uploadMenuImagesToCloudSingle(foreground.menuService.menuList)
          } else if ((foreground.settingsService as SettingsServiceImpl)
              .getValue("UpdateMenuImageState") != null &&
            (foreground.settingsService as SettingsServiceImpl)
              .getValue("UpdateMenuImageState") == "Interrupted"
          ) {
            foreground.cloudDataSyncRepository
              .uploadMenuImagesToCloudSingle(foreground.menuService.menuList)
          }
        }
      }

      1 -> {
        foreground.log.info(
          Thread.currentThread()
            .getName() + " taskRemoteLogController " + " Start. Time = " +
            Date() + "isRemoteLogInProgress" +
            AppData.isRemoteLogInProgress
            .get()
        )
        // The shared AppData.isRemoteLogInProgress flag is checked here and set to true before the
        // Firestore read starts, so a run that overlaps a pending request skips it. This task
        // never clears the flag itself.
        if (!AppData.isRemoteLogInProgress
            .get()) {
          val cloudDataSyncRepository: CloudDataSyncRepository =
            foreground.cloudDataSyncRepository
          val firebaseAuth = FirebaseAuth.getInstance()
          // Without a signed-in Firebase user nothing is requested and the flag stays unchanged.
          if (firebaseAuth.getCurrentUser() != null) {
            // Asks for a forced token refresh. The returned task is not awaited, so the read below
            // is issued right away.
            firebaseAuth.getCurrentUser()!!.getIdToken(true)
            // masterMail is reloaded from settings on each run and stored in AppData, where later
            // branches and callbacks read it; it names the per-account collection in the path.
            AppData.masterMail =
              (cloudDataSyncRepository.getSettingsService() as SettingsServiceImpl)
                .getValue("mastermail")
            AppData.isRemoteLogInProgress
              .set(true)
            // Reads the single document log_request_data from
            // VERSION/USERS/<masterMail>/DB_TABLES/REMOTE_LOG_REQUEST. Success goes to a
            // CloudDataSyncCallback with code 7 wrapped with 25, and failure to a listener with
            // code 19; both are bound to the same repository.
            cloudDataSyncRepository.db
              .collection(Constants.FireStoreCollections.VERSION.description)
              .document(Constants.FireStoreCollections.USERS.description)
              .collection(AppData.masterMail)
              .document(Constants.FireStoreCollections.DB_TABLES.description)
              .collection(Constants.FireStoreCollections.REMOTE_LOG_REQUEST.description)
              .document("log_request_data")
              .get()
              .addOnSuccessListener(
                CloudDataSyncSuccessListener(
                  CloudDataSyncCallback(cloudDataSyncRepository, 7),
                  25
                )
              )
              .addOnFailureListener(CloudDataSyncFailureListener(cloudDataSyncRepository, 19))
          }
        }
      }

      2 -> {
        // Both existing registrations are detached first because the real-time task overwrites
        // syncListener and versionListener. Without removal, the old listeners would keep firing
        // with no reference left to remove them by.
        if (foreground.syncListener != null) {
          foreground.syncListener!!
            .remove()
        }
        if (foreground.versionListener != null) {
          foreground.versionListener!!
            .remove()
        }
        // Sets the interrupt flag on the current thread before the real-time task runs on it. The
        // flag stays set for whatever this thread executes next unless something clears it.
        Thread.currentThread()
          .interrupt()
        // Runs foreground.taskCloudRealTime synchronously on this thread when it is set; if it is
        // null, the listeners are only removed.
        foreground.taskCloudRealTime?.run()
      }

      3 -> {
        val log: Logger = foreground.log
        log.info(
          Thread.currentThread()
            .name + " taskCloudRealTime" + "  Start. Time = " + Date()
        )
        val cloudDataSyncRepository2: CloudDataSyncRepository =
          foreground.cloudDataSyncRepository
        val firebaseAuth = FirebaseAuth.getInstance()
        // Holds the registration to store. It stays null when no user is signed in, and the field
        // below is then set to null.
        var addSnapshotListener: ListenerRegistration? = null
        if (firebaseAuth.getCurrentUser() != null) {
          firebaseAuth.getCurrentUser()!!.getIdToken(true)
          AppData.masterMail =
            (cloudDataSyncRepository2.getSettingsService() as SettingsServiceImpl)
              .getValue("mastermail")
          // Reads the device's android_id secure setting. The !! makes a null result throw
          // NullPointerException, which ends this run before any listener is registered.
          val androidId: String = Settings.Secure.getString(
            cloudDataSyncRepository2.context
              .getContentResolver(),
            "android_id"
          )!!
          // deviceId and androidId are both handed to the snapshot listener, together with the
          // DB_TABLES document, the auth instance and masterMail as captured at registration.
          val deviceId: String = DeviceUtils.getInstance(
            MainApplication.appContext!!
          )
            .generateUniqueID()
          val masterMail: String = AppData.masterMail
          // Resolves the DB_TABLES document under VERSION/USERS/<masterMail> through
          // LoginActivityHelpers. The result is both the base of the query and an argument of the
          // listener.
          val dbTables =
            LoginActivityHelpers.childDocument(
              Constants.FireStoreCollections.DB_TABLES,
              LoginActivityHelpers.usersCollection(
                Constants.FireStoreCollections.USERS,
                cloudDataSyncRepository2.db.collection(
                  Constants.FireStoreCollections.VERSION.description
                ),
                masterMail
              ),
              "document(...)"
            )
          cloudDataSyncRepository2.log
            .info("CloudDataSyncRepository -> getCloudOperationsListRealTime listener run")
          // Listens to CLOUD_SYNC_OPERATIONS ordered by operationTimeMillis, keeping only entries
          // newer than AppData.lastSyncDateMillis as read now. The bound is fixed at registration,
          // so later changes to lastSyncDateMillis apply only once this task registers again.
          // Example: a bound of 1000 passes an operation at 1001 and drops one at exactly 1000.
          addSnapshotListener = dbTables.collection(
            Constants.FireStoreCollections.CLOUD_SYNC_OPERATIONS.description
          )
            .orderBy("operationTimeMillis")
            .whereGreaterThan(
              "operationTimeMillis", AppData.lastSyncDateMillis
              .get()
            )
            .addSnapshotListener(
              CloudOperationsSnapshotListener(
                cloudDataSyncRepository2,
                deviceId,
                androidId,
                dbTables,
                firebaseAuth,
                masterMail
              )
            )
        }
        // Stored even when null, which replaces any reference syncListener held before.
        foreground.syncListener = addSnapshotListener
        val cloudDataSyncRepository3: CloudDataSyncRepository =
          foreground.cloudDataSyncRepository
        val firebaseAuth2 = FirebaseAuth.getInstance()
        // Reset so the version registration starts from null and stays null if the second user
        // check fails.
        addSnapshotListener = null
        if (firebaseAuth2.getCurrentUser() != null) {
          firebaseAuth2.getCurrentUser()!!.getIdToken(true)
          AppData.masterMail =
            (cloudDataSyncRepository3.getSettingsService() as SettingsServiceImpl)
              .getValue("mastermail")
          // Listens to the CLOUD_VERSION document in the SETTINGS collection of the same account
          // path; changes are handled by CloudVersionSnapshotListener.
          addSnapshotListener = LoginActivityHelpers.childDocument(
            Constants.FireStoreCollections.CLOUD_VERSION,
            cloudDataSyncRepository3.db
              .collection(
                Constants.FireStoreCollections.VERSION.description
              )
              .document(
                Constants.FireStoreCollections.USERS.description
              )
              .collection(AppData.masterMail)
              .document(Constants.FireStoreCollections.DB_TABLES.description)
              .collection(Constants.FireStoreCollections.SETTINGS.description), "document(...)"
          )
            .addSnapshotListener(
              CloudVersionSnapshotListener(
                cloudDataSyncRepository3
              )
            )
        }
        // versionListener is overwritten here, null included, just as syncListener was above.
        foreground.versionListener = addSnapshotListener
      }

      4 -> {
        // The uploads and the expense reminder run only when the network is active and a Firebase
        // user is signed in. Otherwise this branch does nothing, not even log.
        if (Util.isNetworkActive(foreground.applicationContext)) {
          foreground.log.info(
            Thread.currentThread()
              .name + " taskSurveyController" + "  Start. Time = " + Date()
          )
          val firebaseAuth3 = FirebaseAuth.getInstance()
          if (firebaseAuth3.getCurrentUser() != null) {
            firebaseAuth3.getCurrentUser()!!
            // A new repository is built on each run; its db is set to the default Firestore
            // instance before each rating upload.
            val degerlendirmeRepository: DegerlendirmeRepository =
              DegerlendirmeRepository(foreground.applicationContext)

            // Load all locally stored ratings
            val surveyDatabase = AppData.dbHelper.writableDatabase
            // Rows are read into memory first and uploaded afterwards, so use has closed the
            // cursor before any network call begins.
            val surveyList: ArrayList<Survey> = ArrayList()
            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            format.timeZone = TimeZone.getDefault()
            try {
              surveyDatabase.rawQuery(
                "SELECT ID, MESSAGE, POINT, STATE, DATE, DEVICE_ID, USER_MAIL FROM RATING",
                null
              ).use { cursor ->
                while (cursor.moveToNext()) {
                  val id = cursor.getInt(cursor.getColumnIndex("ID"))
                  val message = cursor.getString(cursor.getColumnIndex("MESSAGE"))
                  val point = cursor.getString(cursor.getColumnIndex("POINT"))
                  val state = cursor.getString(cursor.getColumnIndex("STATE"))
                  val dateString = cursor.getString(cursor.getColumnIndex("DATE"))
                  val deviceId = cursor.getString(cursor.getColumnIndex("DEVICE_ID"))
                  val userMail = cursor.getString(cursor.getColumnIndex("USER_MAIL"))
                  // DATE must match yyyy-MM-dd HH:mm:ss in the default time zone. A parse error
                  // leaves the loop through the catch below, keeping the rows added before it and
                  // dropping the rest.
                  val date = format.parse(dateString)
                  surveyList.add(Survey(id, message, point, state, date, deviceId, userMail))
                }
              }
            } catch (e: Throwable) {
              // Any failure while reading is recorded under the getSurveyList label. The uploads
              // still go ahead with whatever was collected, possibly nothing.
              val errorMsg = Util.getErrorMsg(e)
              SurveyDaoImpl.logger.recordException("db error. getSurveyList: ", errorMsg, e)
            }
            // Every rating row is uploaded whatever its STATE value. The document id is the row
            // ID, so set replaces the same document on each run instead of adding a new one.
            for (survey: Survey in surveyList) {
              val surveyInfo = SurveyInfo(
                survey.getId(),
                survey.getPoint(),
                survey.getMessage(),
                survey.getDate(),
                survey.getState(),
                survey.getDeviceId(),
                survey.getUserMail()
              )
              degerlendirmeRepository.db = FirebaseFirestore.getInstance()
              val firebaseAuth4: FirebaseAuth = FirebaseAuth.getInstance()
              // The signed-in user is checked again for each rating; if sign-out happens mid-loop,
              // the remaining ratings are skipped.
              if (firebaseAuth4.getCurrentUser() != null) {
                val currentUser: FirebaseUser? = firebaseAuth4.getCurrentUser()
                currentUser!!.email
                // masterMail is refreshed from the repository's settings service for each rating,
                // so every upload uses the current value.
                AppData.masterMail =
                  (degerlendirmeRepository.settingsService as SettingsServiceImpl)
                    .getValue("mastermail")
                Settings.Secure.getString(
                    degerlendirmeRepository.context
                      .getContentResolver(),
                    "android_id"
                  )
                // Writes to VERSION/USERS/<masterMail>/DB_TABLES/RATING/<id>. Success goes to a
                // VoteHelperCallback with code 4 wrapped with 25, and failure to a listener with
                // code 4.
                degerlendirmeRepository.db.collection(
                    Constants.FireStoreCollections.VERSION.description
                  )
                  .document(
                    Constants.FireStoreCollections.USERS.description
                  )
                  .collection(AppData.masterMail)
                  .document(Constants.FireStoreCollections.DB_TABLES.description)
                  .collection("RATING")
                  .document(surveyInfo.id.toString() + "")
                  .set(surveyInfo)
                  .addOnSuccessListener(
                    OnlineMarketSuccessListener(
                      VoteHelperCallback(
                        4,
                        degerlendirmeRepository,
                        surveyInfo
                      ),
                      25
                    )
                  )
                  .addOnFailureListener(VoteHelperFailureListener(degerlendirmeRepository, 4))
              }
            }
            firebaseAuth3.getCurrentUser()!!

            // Load all locally stored questionnaires
            val questionnaireDatabase = AppData.dbHelper.writableDatabase
            val questionnaireList: ArrayList<Questionnaire> = ArrayList()
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").timeZone = TimeZone.getDefault()
            try {
              questionnaireDatabase.rawQuery(
                "SELECT ID, BUSINESS_TYPE, USAGE_TIME, PRICE_PERFORMANCE, CONVENIENCE_RATING, FUNCTION_ADD_RECCOMEND, RECCOMENDATION_TO_FRIEND, NAME, EMAIL, FIREBASE_SAVE_STATE, DATE FROM QUESTIONNAIRE",
                null
              ).use { cursor ->
                while (cursor.moveToNext()) {
                  val id = cursor.getInt(cursor.getColumnIndex("ID"))
                  val businessType = cursor.getString(cursor.getColumnIndex("BUSINESS_TYPE"))
                  val usageTime = cursor.getString(cursor.getColumnIndex("USAGE_TIME"))
                  val pricePerformance = cursor.getString(cursor.getColumnIndex("PRICE_PERFORMANCE"))
                  val convenienceRating = cursor.getString(cursor.getColumnIndex("CONVENIENCE_RATING"))
                  val functionAddRecommend = cursor.getString(cursor.getColumnIndex("FUNCTION_ADD_RECCOMEND"))
                  val recommendationToFriend = cursor.getString(cursor.getColumnIndex("RECCOMENDATION_TO_FRIEND"))
                  val name = cursor.getString(cursor.getColumnIndex("NAME"))
                  val email = cursor.getString(cursor.getColumnIndex("EMAIL"))
                  // FIREBASE_SAVE_STATE is read as an int and later compared with the NOT_SAVED
                  // code to decide whether to upload the row.
                  val firebaseSaveState = cursor.getInt(cursor.getColumnIndex("FIREBASE_SAVE_STATE"))
                  val date = cursor.getString(cursor.getColumnIndex("DATE"))
                  questionnaireList.add(
                    Questionnaire(
                      id, businessType, usageTime, pricePerformance, convenienceRating,
                      functionAddRecommend, recommendationToFriend, name, email, firebaseSaveState, date
                    )
                  )
                }
              }
            } catch (e: Throwable) {
              val errorMsg = Util.getErrorMsg(e)
              // Same handling as the rating query: the error is recorded, and any questionnaires
              // read before the failure are still processed.
              SurveyDaoImpl.logger.recordException("db error. getSurveyList: ", errorMsg, e)
            }
            for (questionnaire: Questionnaire in questionnaireList) {
              val firebaseSaveState: Int = questionnaire.getFirebaseSaveState()
              val questionnaireType: Constants.QuestionnaireFirebaseSaveState =
                Constants.QuestionnaireFirebaseSaveState.NOT_SAVED
              // Only questionnaires whose save state equals the NOT_SAVED code are written; rows
              // in any other state are skipped on every run.
              if (firebaseSaveState == questionnaireType.getCode()) {
                val firebaseAuth5: FirebaseAuth = FirebaseAuth.getInstance()
                if (firebaseAuth5.getCurrentUser() != null) {
                  val currentUser: FirebaseUser = firebaseAuth5.getCurrentUser()!!
                  // Kotlin's toString on a null email gives the text "null", which then becomes
                  // the collection name.
                  val userEmail: String = currentUser.email.toString()
                  AppData.masterMail =
                    (foreground.settingsService as SettingsServiceImpl)
                      .getValue("mastermail")
                  val androidId: String? = Settings.Secure.getString(
                    foreground.applicationContext
                      .getContentResolver(),
                    "android_id"
                  )
                  val description: String = Constants.FireStoreCollections.VERSION.description
                  // The path is
                  // VERSION/USERS/<masterMail>/DB_TABLES/QUESTIONNAIRE/<androidId>/<userEmail>/<date>.
                  // The questionnaire's date string is therefore its document id, and two entries
                  // with the same date for the same user overwrite each other. Callbacks use code
                  // 5 wrapped with 22 and failure code 13, and are bound to the foreground rather
                  // than a repository.
                  foreground.db.collection(description)
                    .document(Constants.FireStoreCollections.USERS.description)
                    .collection(AppData.masterMail)
                    .document(Constants.FireStoreCollections.DB_TABLES.description)
                    .collection("QUESTIONNAIRE")
                    .document(androidId)
                    .collection(userEmail)
                    .document(questionnaire.getDate())
                    .set(questionnaire)
                    .addOnSuccessListener(
                      GetCloudDataSuccessListener(
                        VoteHelperCallback(
                          5,
                          questionnaire,
                          foreground
                        ),
                        22
                      )
                    )
                    .addOnFailureListener(VoteHelperFailureListener(foreground, 13))
                }
              }
            }
            // An unset or empty lastExpiredExpenseShowTime shows the reminder at once; otherwise
            // it is shown only when at least one whole day has passed since that time.
            val lastExpiredExpenseShowTime: String? =
              (foreground.settingsService as SettingsServiceImpl)
                .getValue("lastExpiredExpenseShowTime")
            if (lastExpiredExpenseShowTime != null && lastExpiredExpenseShowTime.length != 0) {
              var simpleDateFormat: SimpleDateFormat =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
              // Now is formatted and parsed back with the same pattern, so both sides lose their
              // milliseconds and are read in the default time zone before they are subtracted.
              val formattedDateString: String = simpleDateFormat.format(Date(System.currentTimeMillis()))
              var force: Long
              simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
              try {
                val convert = simpleDateFormat.parse(formattedDateString).time -
                  simpleDateFormat.parse(lastExpiredExpenseShowTime).time
                val unit = TimeUnit.MILLISECONDS
                // DAYS.convert truncates toward zero. For example, 30 hours (108,000,000 ms) gives
                // 1 and shows the reminder, while 23 hours (82,800,000 ms) gives 0 and does not. A
                // stored time in the future gives zero or a negative count, so no reminder is
                // shown.
                force = TimeUnit.DAYS.convert(convert, unit)
              } catch (e: Exception) {
                // A stored value that can't be parsed sets the count to 0, so no reminder is shown
                // while the setting holds an unreadable time.
                e.printStackTrace()
                force = 0
              }
              // At most one notification per day
              if (force >= 1) {
                foreground.showExpiredExpenseNotification()
              }
            } else {
              foreground.showExpiredExpenseNotification()
            }
          }
        }
      }

      else -> {
        foreground.log.info(
          Thread.currentThread()
            .getName() + " taskRezervationController" + "  Start. Time = " + Date()
        )
        // Each reservation is compared with a clock reading taken per iteration. Past ones are set
        // to false, ones starting within the next 1,800,000 ms are set to true, and later ones are
        // left as they are. Example: a start 20 minutes away leaves 1,200,000 ms, under the limit,
        // so the table is marked; 45 minutes away leaves 2,700,000 ms and nothing changes.
        for (rezervation: Rezervation in foreground.rezervationService.rezervationList) {
          val currentTimeMillis = System.currentTimeMillis()
          val time = rezervation.getDate()!!.getTime()
          // A start time equal to now fails this test, but its difference of 0 passes the next
          // one, so it is treated as upcoming and marked true.
          if (currentTimeMillis > time) {
            // When AppData.controlRezerveTable is null, the loop still runs but no table state
            // changes.
            if (AppData.controlRezerveTable != null) {
              AppData.controlRezerveTable
                .setRezerveTable(rezervation, false)
            }
          } else if (time - currentTimeMillis < 1800000) {
            // Reservation starts within the next 30 minutes
            if (AppData.controlRezerveTable != null) {
              AppData.controlRezerveTable
                .setRezerveTable(rezervation, true)
            }
          }
        }
        foreground.log.info(
          Thread.currentThread()
            .getName() + " taskRezervationController" + "  End. Time = " + Date()
        )
      }
    }
  }
}
