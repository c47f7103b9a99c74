/*
 * Shows an in-app rating prompt once enough orders have piled up and handles what the user picks.
 * checkVoteDialogEnable compares the combined live and archived order count with the
 * VOTE_ORDER_COUNT setting and the last cloud rating, then opens dialogReview. A rating above 4
 * saves a survey row and the cloud point, then hands over to dialogReviewStore, which offers the
 * store page. A lower rating with a comment is saved the same way. For automatic prompts, every
 * closing path pushes the threshold forward from the current order total, so the next prompt waits
 * for more orders.
 */
package com.fenmeria.util

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.text.InputType
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.models.ConnectedUserBuilder
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Survey
import com.fenmeria.services.OrderService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SurveyServiceImpl
import com.reposkitchen.BuildConfig
import com.reposkitchen.R
import java.util.Date
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Bound to one activity, which is used to inflate and theme the dialogs and to show toasts, log
 * analytics events and read the device id; the services come from the application component in
 * init.
 */
class VoteHelper(private val activity: AppCompatActivity) {
    private val log: Logger = LoggerFactory.getLogger(VoteHelper::class.java)
    /**
     * Holds VOTE_ORDER_COUNT, the order total that must be exceeded before checkVoteDialogEnable
     * shows the prompt; the dialogs rewrite it.
     */
    private val settingsService: SettingsService
    /**
     * Receives one Survey row for each accepted submission from dialogReview.
     */
    private val surveyService: SurveyServiceImpl
    /**
     * Only tableSize and archieveTableSize are read; their sum is the order total that is compared
     * with the threshold and added to it.
     */
    private val orderService: OrderService

    /**
     * Store page opened by dialogReviewStore. init replaces it according to BuildConfig.FLAVOR,
     * and it keeps this default when no flavor matches.
     */
    var evaluateUrl = "https://play.google.com/store/apps/details?id=com.fenmeria"
    /**
     * Clamped value from the rating bar, between 1.0 and 5.0 once the bar has been touched. It
     * stays 0 until then and lives on the instance, so a later dialogReview call starts with the
     * previous value.
     */
    private var ratingFinal: Float = 0.toFloat()
    /**
     * Supplies the signed-in user's email, which goes into the survey row and into the cloud
     * document path.
     */
    private val auth: FirebaseAuth


    init {
        // Each !! throws if the component or a service is missing, so the helper cannot be built
        // before the application component exists.
        settingsService = AppData.mainApplication.component!!.settingsService!!
        surveyService = AppData.mainApplication.component!!.surveyService!!
        orderService = AppData.mainApplication.component!!.orderService!!
        val database = FirebaseDatabase.getInstance()

        auth = FirebaseAuth.getInstance()
        // Flavors are matched by their description strings, and the first match in the chain wins.
        if (BuildConfig.FLAVOR == Constants.FlavorType.WAITER.description) {
            evaluateUrl = "https://play.google.com/store/apps/details?id=com.reposwaiter"
        } else if (BuildConfig.FLAVOR == Constants.FlavorType.KITCHEN.description) {
            evaluateUrl = "https://play.google.com/store/apps/details?id=com.reposkitchen"
        } else if (BuildConfig.FLAVOR == Constants.FlavorType.REPOS_PLAY_STORE.description) {
            evaluateUrl = "https://play.google.com/store/apps/details?id=com.fenmeria"
        } else if (BuildConfig.FLAVOR == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
            evaluateUrl = "https://play.google.com/store/apps/details?id=com.bupos"
        }

    }

    /**
     * Needs the order total to be strictly above the stored threshold and the last cloud rating to
     * be 4 or lower, or absent, before the prompt opens.
     */
    fun checkVoteDialogEnable() {
        var lastPointCast = 0
        val oi = orderService.tableSize
        val oiArchieve = orderService.archieveTableSize
        val totalOi = oi + oiArchieve
        // Integer.valueOf needs the stored setting to be a decimal integer string; a missing or
        // non-numeric value throws out of this method.
        var voteOrderCount = Integer.valueOf(settingsService.getValue("VOTE_ORDER_COUNT"))

        val deviceCloudUserData: ConnectedUserBuilder? = AppData.deviceCloudUserData
        // Missing cloud data or an empty lastPoint leaves lastPointCast at 0, which never blocks
        // the prompt.
        if (deviceCloudUserData != null && deviceCloudUserData.lastPoint != "") {
            try {
                // The value is parsed as a double and then truncated: "4.5" gives 4 and still
                // allows the prompt, while "5.0" gives 5 and blocks it. Text that cannot be parsed
                // is logged and leaves 0.
                lastPointCast = deviceCloudUserData.lastPoint.toDouble().toInt()
                log.info("checkVoteDialogEnable -> lastPoint -> cast $lastPointCast")
            } catch (ex: java.lang.Exception) {
                log.info("checkVoteDialogEnable -> lastPoint -> cast ${ex.message}")
            }
        }

        // Example: 30 live plus 25 archived orders make 55. With a threshold of 50 and lastPoint
        // "3.0" the dialog opens; with a threshold of 55 it does not, because the test is strict.
        if (totalOi > voteOrderCount && lastPointCast <= 4) dialogReview(true)
    }

    // VOTE DIALOG ALL
    fun dialogReview(isRateFromVoteHelper: Boolean) {
        // isRateFromVoteHelper marks a prompt opened by checkVoteDialogEnable; only then do the
        // buttons here and in dialogReviewStore move VOTE_ORDER_COUNT forward.
        val mContext: Activity = this.activity
        try {
            val builder: android.app.AlertDialog.Builder
            builder = android.app.AlertDialog.Builder(activity, R.style.CustomAlertDialog)
            val inflater = LayoutInflater.from(activity)
            // Tablets get the larger layout. Both layouts must contain the five ids looked up
            // below, or a null view makes a later call fail into the outer catch.
            val dialogView: View = if (!ScreenOrientationManager.isScreenSetForTablet)
                inflater.inflate(R.layout.dialog_review, null)
            else
                inflater.inflate(R.layout.dialog_review_big, null)

            val reviewBar = dialogView.findViewById<RatingBar>(R.id.rating_bar_review)
            val commentMessage = dialogView.findViewById<EditText>(R.id.txt_review_comment)
            val reviewTitle = dialogView.findViewById<TextView>(R.id.txt_review_title)
            val yesBtn = dialogView.findViewById<Button>(R.id.confirm_button)
            val noBtn = dialogView.findViewById<Button>(R.id.cancel_button)

            reviewTitle.setText(LoginActivity.getStringResources().getString(R.string.ratedesc))

            // Clamps the rating into ratingFinal and reshapes the comment box: two lines below 1
            // star, five lines under 5, and a single line at 5.
            reviewBar.onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener {
                override fun onRatingChanged(
                    ratingBar: RatingBar,
                    rating: Float,
                    fromUser: Boolean
                ) {
                    // A rating under 1.0 is stored as 1.0, so a bar cleared to zero still counts
                    // as a low rating that needs a comment.
                    if (rating < 1.0f) {
                        ratingFinal = 1.0f
                        commentMessage.inputType =
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        commentMessage.setLines(2)
                        // setSingleLine resets the line count and horizontal scrolling, so the two
                        // calls after it restore wrapping and the two-line limit.
                        commentMessage.isSingleLine = true
                        commentMessage.setHorizontallyScrolling(false);
                        commentMessage.maxLines = 2
                    } else if (rating < 5.0f) {
                        ratingFinal = rating
                        commentMessage.inputType =
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        commentMessage.setLines(5)
                        commentMessage.isSingleLine = false
                    } else {
                        ratingFinal = 5.0f
                        commentMessage.isSingleLine = true
                    }

                }
            }

            with(builder) {
                setView(dialogView)
                // Because the dialog cannot be cancelled, only the two buttons close it, and each
                // one decides whether the threshold moves.
                setCancelable(false)
            }

            val alertDialog = builder.create()

            //ok butonuna basılırsa
            yesBtn.setOnClickListener(View.OnClickListener {
                try {

                    // Device id and email are read on every click; the email is empty when nobody
                    // is signed in.
                    val deviceID = DeviceUtils.getInstance(activity).generateUniqueID()
                    val currentUser = auth.currentUser
                    val email = currentUser?.email ?: ""

                    when {
                        // Ratings from 1.0 to 4.0 inclusive need a comment; without one the click
                        // ends after a toast and the dialog stays open. An untouched bar leaves
                        // ratingFinal at 0, which reaches the else branch and does nothing.
                        ratingFinal in 1.0..4.0 -> {
                            if (commentMessage.length() > 0) {
                                val bundle = Bundle()
                                bundle.putBoolean("state", true)
                                com.google.firebase.analytics.FirebaseAnalytics.getInstance(activity)
                                    .logEvent("vote_dialog_comment_btn", bundle)
                                Toast.makeText(
                                    activity,
                                    LoginActivity.getStringResources()
                                        .getString(R.string.review_message_send),
                                    Toast.LENGTH_LONG
                                ).show()
                            } else {
                                Toast.makeText(
                                    activity,
                                    LoginActivity.getStringResources()
                                        .getString(R.string.review_message_not),
                                    Toast.LENGTH_LONG
                                ).show()
                                return@OnClickListener
                            }

                        }
                        // Ratings above 4.0, such as 4.5 or 5.0, save the survey and cloud point
                        // at once, and the store prompt replaces this dialog; that prompt's
                        // buttons move the threshold instead of this branch.
                        ratingFinal > 4.0 -> {
                            // Ok butonuna basıldığı zaman yapılan işlem
                            surveyService.insert(
                                Survey(
                                    -1,
                                    commentMessage.text.toString(),
                                    ratingFinal.toString(),
                                    "true",
                                    Date(System.currentTimeMillis()),
                                    deviceID,
                                    email
                                )
                            )

                            addPointToFirebaseUser(ratingFinal.toString())

                            alertDialog.dismiss()

                            val bundle = Bundle()
                            bundle.putBoolean("state", true)
                            com.google.firebase.analytics.FirebaseAnalytics.getInstance(activity)
                                .logEvent("vote_dialog_go_btn", bundle)

                            dialogReviewStore(isRateFromVoteHelper)
                            return@OnClickListener
                        }
                        else -> return@OnClickListener
                    }

                    // Only commented low ratings reach this point. The threshold becomes the
                    // current total plus a per-flavor increment; with a total of 55, the next
                    // automatic prompt needs more than 55 plus that increment. Other flavors leave
                    // the threshold unchanged.
                    if (isRateFromVoteHelper) {
                        val oi = orderService.tableSize
                        val oiArchieve = orderService.archieveTableSize
                        val totalOi = oi + oiArchieve
                        if (BuildConfig.FLAVOR == Constants.FlavorType.REPOS_PLAY_STORE.description
                            || BuildConfig.FLAVOR == Constants.FlavorType.BUPOS_PLAY_STORE.description
                        )
                            settingsService.insertOrUpdate(
                                "VOTE_ORDER_COUNT",
                                (totalOi + Constants.VOTE_REPOS_BUPOS_INCREASE_COUNT).toString()
                            )
                        else if (BuildConfig.FLAVOR == Constants.FlavorType.WAITER.description || BuildConfig.FLAVOR == Constants.FlavorType.KITCHEN.description) {
                            settingsService.insertOrUpdate(
                                "VOTE_ORDER_COUNT",
                                (totalOi + Constants.VOTE_KITCHEN_WAITER_INCREASE_COUNT).toString()
                            )
                        }
                    }

                    // The insert runs after the threshold update, so a failure here keeps the new
                    // threshold and leaves the dialog open.
                    surveyService.insert(
                        Survey(
                            -1,
                            commentMessage.text.toString(),
                            ratingFinal.toString(),
                            "true",
                            Date(System.currentTimeMillis()),
                            deviceID,
                            email
                        )
                    )

                    // Pushes the rating string, for example "3.0", as the cloud lastPoint; since 3
                    // is at most 4, a later check can prompt again.
                    addPointToFirebaseUser(ratingFinal.toString())

                    alertDialog.dismiss()

                } catch (e: Throwable) {
                    // Any failure during the click is only printed, and the dialog stays open.
                    e.printStackTrace()
                }
            })

            //Ask Later butonuna basılırsa
            noBtn.setOnClickListener(View.OnClickListener {

                // Ask later saves no survey and no rating. It logs the event, sets
                // AppData.reviewState and, for automatic prompts, delays the next prompt the same
                // way a low rating does.
                val bundle = Bundle()
                bundle.putBoolean("state", true)
                com.google.firebase.analytics.FirebaseAnalytics.getInstance(activity)
                    .logEvent("vote_dialog_ask_later", bundle)

                AppData.reviewState = 2
                if (isRateFromVoteHelper) {
                    val oi = orderService.tableSize
                    val oiArchieve = orderService.archieveTableSize
                    val totalOi = oi + oiArchieve
                    if (BuildConfig.FLAVOR == Constants.FlavorType.REPOS_PLAY_STORE.description || BuildConfig.FLAVOR == Constants.FlavorType.BUPOS_PLAY_STORE.description)
                        settingsService.insertOrUpdate(
                            "VOTE_ORDER_COUNT",
                            (totalOi + Constants.VOTE_REPOS_BUPOS_INCREASE_COUNT).toString()
                        )
                    else if (BuildConfig.FLAVOR == Constants.FlavorType.WAITER.description || BuildConfig.FLAVOR == Constants.FlavorType.KITCHEN.description) {
                        settingsService.insertOrUpdate(
                            "VOTE_ORDER_COUNT",
                            (totalOi + Constants.VOTE_KITCHEN_WAITER_INCREASE_COUNT).toString()
                        )
                    }
                }
                alertDialog.dismiss()
            })

            alertDialog.show()

        } catch (e: Throwable) {
            // A failure while building or showing the dialog is caught and passed with the
            // activity to Util.getErrorAndShowMsg, and the result is logged, so callers never see
            // the exception.
            ReviewRating.log.info("dialogReview error: " + Util.getErrorAndShowMsg(e, mContext))
        }

    }

    //-- STORE YORUM ALMA SAYFASINA YONLENDIREN ALERT
    fun dialogReviewStore(isRateFromVoteHelper: Boolean) {
        // Second step for ratings above 4, asking whether to open the store page. Both buttons
        // move the threshold forward for automatic prompts, so the user is not asked again until
        // more orders arrive.
        val mContext: Activity = activity
        // Uses the device default dialog theme rather than the custom style used by dialogReview.
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(mContext, android.R.style.Theme_DeviceDefault_Dialog)
        )

        val inflater = LayoutInflater.from(mContext)
        val promptsView: View
        promptsView = if (!ScreenOrientationManager.isScreenSetForTablet)
            inflater.inflate(R.layout.dialog_comment, null)
        else
            inflater.inflate(R.layout.dialog_comment_big, null)


        builder.setCancelable(false)

        val confirm_btn = promptsView.findViewById<Button>(R.id.confirm_button)
        val cancel_btn = promptsView.findViewById<Button>(R.id.cancel_button)
        builder.setView(promptsView)
        val dialog = builder.create()

        confirm_btn.setOnClickListener {
            dialog.dismiss()
            // Both flags are set before goUrl is called; isVoteSystemTrigger copies
            // isRateFromVoteHelper.
            AppData.isVoteHelperPlayStoreProcessing = true
            AppData.isVoteSystemTrigger = isRateFromVoteHelper
            // goUrl receives the application context, not the activity.
            GeneralUtils.getInstance(activity.applicationContext).goUrl(evaluateUrl)

            if (isRateFromVoteHelper) {
                val oi = orderService.tableSize
                val oiArchieve = orderService.archieveTableSize
                val totalOi = oi + oiArchieve
                if (BuildConfig.FLAVOR == Constants.FlavorType.REPOS_PLAY_STORE.description || BuildConfig.FLAVOR == Constants.FlavorType.BUPOS_PLAY_STORE.description)
                    settingsService.insertOrUpdate(
                        "VOTE_ORDER_COUNT",
                        (totalOi + Constants.VOTE_REPOS_BUPOS_INCREASE_COUNT).toString()
                    )
                else if (BuildConfig.FLAVOR == Constants.FlavorType.WAITER.description || BuildConfig.FLAVOR == Constants.FlavorType.KITCHEN.description) {
                    settingsService.insertOrUpdate(
                        "VOTE_ORDER_COUNT",
                        (totalOi + Constants.VOTE_KITCHEN_WAITER_INCREASE_COUNT).toString()
                    )
                }
            }
        }

        // Declining the store visit moves the threshold forward exactly as confirming does.
        cancel_btn.setOnClickListener {
            if (isRateFromVoteHelper) {
                val oi = orderService.tableSize
                val oiArchieve = orderService.archieveTableSize
                val totalOi = oi + oiArchieve
                if (BuildConfig.FLAVOR == Constants.FlavorType.REPOS_PLAY_STORE.description || BuildConfig.FLAVOR == Constants.FlavorType.BUPOS_PLAY_STORE.description)
                    settingsService.insertOrUpdate(
                        "VOTE_ORDER_COUNT",
                        (totalOi + Constants.VOTE_REPOS_BUPOS_INCREASE_COUNT).toString()
                    )
                else if (BuildConfig.FLAVOR == Constants.FlavorType.WAITER.description || BuildConfig.FLAVOR == Constants.FlavorType.KITCHEN.description) {
                    settingsService.insertOrUpdate(
                        "VOTE_ORDER_COUNT",
                        (totalOi + Constants.VOTE_KITCHEN_WAITER_INCREASE_COUNT).toString()
                    )
                }
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    // Add point to current user in firebase.
    fun addPointToFirebaseUser(currentPoint: String) {

        // Writes the rating into the lastPoint field of this device's document, stored under the
        // master account and the signed-in email. The write is asynchronous, and its outcome is
        // only logged.
        val deviceId = DeviceUtils.getInstance(activity).generateUniqueID()
        val user = auth.currentUser
        // When no user is signed in or the user has no email, the cloud update is skipped.
        val mail = user?.email ?: return

        val firestore = FirebaseFirestore.getInstance()
        // A Firestore update changes only an existing document and fails if it is absent; that
        // failure reaches the failure listener below, not the caller.
        firestore.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description)
            .collection(AppData.masterMail)
            .document(Constants.FireStoreCollections.CONNECTED_USERS.description)
            .collection(mail)
            .document(deviceId)
            .update("lastPoint", currentPoint)
            .addOnSuccessListener {
                log.info("addPointToFirebaseUser lastPoint alanı güncellendi$currentPoint")
            }
            .addOnFailureListener {
                log.info("addPointToFirebaseUser lastPoint alanı güncellenemedi ${it.message}")
            }

    }


}
