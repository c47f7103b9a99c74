/*
 * Runs one of several UI, billing, scanning and cloud jobs as a Runnable, chosen by an integer
 * task type. The caller passes the object the job acts on as owner and the job's input as
 * argument. Each case casts both to the types it needs, so a mismatched pair throws
 * ClassCastException when the task runs. Cases 0 and 12 form FirebaseMsgService's
 * image-notification chain: 0 loads Config.imageUrl into a view, and its success posts 12, which
 * sends the notification. Each job runs on whatever thread the task is posted to.
 */
package com.fenmeria.cloud

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.google.android.gms.vision.barcode.Barcode
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.customermanagement.CustomerDetailActivity
import com.fenmeria.activity.general.TableRezervationFragment
import com.fenmeria.activity.market.PaymentFragment
import com.fenmeria.activity.market.ServiceMarketSplashFragmentBuPos
import com.fenmeria.activity.market.ServiceMarketSplashFragmentRepos
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.report.ReportFragment
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.googlePlayBilling.model.BillingResponse
import com.fenmeria.googlePlayBilling.model.BillingProduct
import com.fenmeria.googlePlayBilling.service.BillingOperator
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.FirebaseModelPayment
import com.fenmeria.model.Order
import com.fenmeria.model.User
import com.fenmeria.util.FirebaseUtil
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.fenmeria.util.barcodeScanner.BarcodeReaderActivity
import com.fenmeria.util.barcodeScanner.BarcodeReaderFragment
import com.reposkitchen.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

/**
 * Any taskType other than 0 to 13 falls through to the barcode-return case at the end.
 */
class FirebaseMsgServiceTask(val taskType: Int, val owner: Any?, val argument: Any?): Runnable {

    override fun run() {
        when (taskType) {
            0 -> { // Loads the notification image, then sends the notification with it
                val service = owner as FirebaseMsgService
                val imageView = argument as ImageView
                // Config.imageUrl is read when the task runs, not when it was posted. If a later
                // message has changed it by then, that message's picture is the one that loads.
                Picasso.get().load(Config.imageUrl)
                    .into(imageView, object : Callback {
                        override fun onSuccess() {
                            // Picasso calls back on the main thread, so Handler() binds to the
                            // main looper, and case 12 runs there after the view holds the image.
                            Handler().post(FirebaseMsgServiceTask(12, service, imageView))
                        }

                        // Nothing is posted on failure, so a message whose picture fails to load
                        // shows no notification.
                        override fun onError(e: Exception) {
                        }
                    })
            }
            1 -> { // Pays the selected orders of the customer
                val activity = owner as CustomerDetailActivity
                val selectedOrders = argument as ArrayList<Order>
                // The payments must cover the debt. With debt 100, credit 40 and cash 50, the test
                // 100 > 90 shows Error9. With cash 60, 100 > 100 is false, so every selected order
                // is paid with type Multi, then the screen is cleared and the completion dialog is
                // shown.
                if (activity.debtAmount > activity.creditPaymentAmount + activity.cashPaymentAmount) {
                    GuiUtil.showAlert(activity, LoginActivity.getStringResources()
                        .getString(R.string.Error9))
                } else {
                    for (order in selectedOrders) {
                        activity.setPayments(order, "Multi")
                    }
                    activity.clearPaymentScreen()
                    activity.orderCompleteDialog()
                }
            }
            2 -> { // Shows a dialog unless the activity is finishing

                val activity = owner as CustomerDetailActivity
                val dialog = argument as AlertDialog
                // A dialog cannot be shown without a live window, so it is dropped while the
                // activity is finishing.
                if (!activity.isFinishing) {
                    dialog.show()
                }
            }
            3 -> { // Loads an image unless the activity is finishing

                val activity = owner as CustomerDetailActivity
                val imageView = argument as ImageView
                // Glide.with throws for a destroyed activity, and the isFinishing check keeps the
                // load away from an activity that is closing.
                if (!activity.isFinishing) {
                    Glide.with(activity).load("").into(imageView)
                }
            }
            4 -> { // Loads an image unless the activity is finishing
                val fragment = owner as TableRezervationFragment
                val imageView = argument as ImageView
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached.
                if (!fragment.requireActivity().isFinishing) {
                    Glide.with(fragment.requireActivity()).load("").into(imageView)
                }
            }
            5 -> { // Shows a dialog unless the activity is finishing
                val fragment = owner as TableRezervationFragment
                val dialog = argument as AlertDialog
                if (!fragment.requireActivity().isFinishing) {
                    dialog.show()
                }
            }
            6 -> { // Updates the payment activation
                val fragment = owner as PaymentFragment
                val firebaseModelPayment = argument as FirebaseModelPayment
                // The payment activation is written through FirebaseUtil, built with the
                // fragment's context.
                FirebaseUtil<Any>(fragment.getContext()).updatePaymentActivation(firebaseModelPayment)
            }
            7 -> { // Starts the billing flow for the selected product
                val fragment = owner as ServiceMarketSplashFragmentBuPos
                val context = fragment.getContext()
                val activity = fragment.activity
                // Both a context and an activity are needed. If either is missing, the instance is
                // null and the !! below throws NullPointerException.
                val billingOperatorInstance = if (context != null && activity != null) {
                    BillingOperator.getBillingOperatorInstance(context, activity)
                } else {
                    null
                }
                fragment.billingOperator = billingOperatorInstance!!
                val responseFuture = fragment.billingOperator.startBillingClientConnection(
                    fragment.getContext(),
                    fragment.activity
                )
                // get() blocks the running thread until the connection attempt completes, and
                // errorOccured must be non-null or its !! throws.
                val response = responseFuture.get()!!
                if (!response.errorOccured!!) {
                    val clientReady: BillingResponse
                    // Reads the same completed future again, so clientReady is the same response
                    // as above. Only a result of Boolean true goes on; false or null ends the task
                    // without a message.
                    clientReady = responseFuture.get()!!
                    if (java.lang.Boolean.TRUE == clientReady.result as Boolean?) {
                        // The product's offerIndexId selects which offer the purchase flow
                        // launches.
                        val linkResponseFuture = fragment.billingOperator.launchFlowParam(
                            fragment.activity,
                            argument as BillingProduct,
                            (argument as BillingProduct).offerIndexId as Int
                        )
                        val linkResponse = linkResponseFuture.get()!!
                        if (!linkResponse.errorOccured!!) {
                            val msgLink = Message()
                            val bundle = Bundle()
                            // The message carries only a null serializableObj entry; what follows
                            // depends on the fragment's handler.
                            bundle.putSerializable("serializableObj", null)
                            msgLink.data = bundle
                            fragment.handler.sendMessage(msgLink)
                        } else {
                            // On a launch error, the operator's message is shown as a long toast.
                            Toast.makeText(
                                fragment.getContext(),
                                linkResponseFuture.get()!!.message,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }
            8 -> { // Starts the billing flow for the selected product
                // Same steps as case 7, run for the Repos splash fragment.
                val fragment = owner as ServiceMarketSplashFragmentRepos
                val context = fragment.getContext()
                val activity = fragment.activity
                val billingOperatorInstance = if (context != null && activity != null) {
                    BillingOperator.getBillingOperatorInstance(context, activity)
                } else {
                    null
                }
                fragment.billingOperator = billingOperatorInstance!!
                val responseFuture = fragment.billingOperator.startBillingClientConnection(
                    fragment.getContext(),
                    fragment.activity
                )
                val response = responseFuture.get()!!
                if (!response.errorOccured!!) {
                    val clientReady: BillingResponse
                    clientReady = responseFuture.get()!!
                    if (java.lang.Boolean.TRUE == clientReady.result as Boolean?) {
                        val linkResponseFuture = fragment.billingOperator.launchFlowParam(
                            fragment.activity,
                            argument as BillingProduct,
                            (argument as BillingProduct).offerIndexId as Int
                        )
                        val linkResponse = linkResponseFuture.get()!!
                        if (!linkResponse.errorOccured!!) {
                            val msgLink = Message()
                            val bundle = Bundle()
                            bundle.putSerializable("serializableObj", null)
                            msgLink.data = bundle
                            fragment.handler.sendMessage(msgLink)
                        } else {
                            Toast.makeText(
                                fragment.getContext(),
                                linkResponseFuture.get()!!.message,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }
            9 -> { // Adds the scanned meal to the quick order cart
                val result = argument as Barcode
                val fragment = owner as QuickOrderFragment
                // isWaiting throttles scans. A scan that arrives while it is false is handled and
                // sets it to true. A scan that arrives while it is true is not handled and only
                // schedules isWaiting back to false after barcodeTimer seconds; for example, 3
                // gives 3000 ms. The next scan after that delay is handled again.
                if (!AppData.isWaiting) {
                    try {
                        val meal = fragment.mealService.getMealFromBarcode(result.rawValue)
                        if (meal != null) {
                            Toast.makeText(
                                fragment.getContext(),
                                result.rawValue,
                                Toast.LENGTH_SHORT
                            ).show()
                            fragment.quickOrderCartPresenter.addItemFromBarcode(meal)
                            // In single-scan mode, the scanner closes itself after one meal by
                            // clicking its back control.
                            if (AppData.isSingleScan) {
                                fragment.llScannerBack.performClick()
                            }
                        } else {
                            Toast.makeText(
                                fragment.getContext(),
                                result.rawValue + " " + fragment.getString(R.string.barcodenoMeal),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        val mp = MediaPlayer()
                        try {
                            if (mp.isPlaying) {
                                mp.stop()
                            }
                            mp.release()
                            // MediaPlayer.create can return null. The exception that follows, like
                            // any other beep failure, is caught here, so isWaiting is still set.
                            val beep = MediaPlayer.create(fragment.getContext(), R.raw.beep)
                            beep.setVolume(1F, 1F)
                            // Each beep player releases itself when playback ends.
                            beep.setOnCompletionListener { it.release() }
                            beep.start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        AppData.isWaiting = true
                    } catch (e2: Throwable) {
                        e2.printStackTrace()
                    }
                } else {
                    Handler().postDelayed(
                        { AppData.isWaiting = false },
                        AppData.barcodeTimer * 1000L
                    )
                }
            }
            10 -> { // Shows a dialog unless the activity is finishing
                val activity = owner as FragmentActivity
                val dialog = argument as AlertDialog
                if (!activity.isFinishing) {
                    dialog.show()
                }

            }
            11 -> { // Shows the dialog for the created Excel report
                val fragment = owner as ReportFragment
                val path = argument as String
                ReportFragment.log.info("ReportFragment-> showExcelReportDialog")
                try {
                    // The dialog uses the two-button layout. Its texts come from LoginActivity's
                    // string resources, and ReportCreated is rendered as HTML.
                    val builder = AlertDialog.Builder(fragment.getContext(), R.style.AlertDialogTheme)
                    val inflater = fragment.getLayoutInflater()
                    val convertView = inflater.inflate(R.layout.dialog_2button, null)
                    builder.setView(convertView)
                    val txtMessage = convertView.findViewById<TextView>(R.id.txtMessage)
                    val confirmButton = convertView.findViewById<Button>(R.id.confirm_button)
                    val cancelButton = convertView.findViewById<Button>(R.id.cancel_button)
                    txtMessage.setText(
                        Html
                            .fromHtml(
                                LoginActivity.getStringResources()
                                    .getString(R.string.ReportCreated)
                            )
                    )
                    confirmButton.setText(
                        LoginActivity.getStringResources()
                            .getString(R.string.DisplayReport)
                    )
                    cancelButton.setText(
                        LoginActivity.getStringResources().getString(R.string.cancel)
                    )
                    val dialog = builder.create()
                    // Confirm opens the report file at the given path and then closes the dialog;
                    // cancel only closes it.
                    confirmButton.setOnClickListener {
                        fragment.openFileByPath(
                            path
                        )
                        dialog.dismiss()
                    }
                    cancelButton.setOnClickListener { v: View? -> dialog.dismiss() }
                    dialog.show()
                } catch (ex: Throwable) {
                    // Any failure while building or showing the dialog is logged with the text
                    // returned by Util.getErrorAndShowMsg.
                    ReportFragment.log.error(
                        "showCancelOrderDialog error. " +
                                Util.getErrorAndShowMsg(ex, fragment.getActivity())
                    )
                }
            }
            12 -> { // Sends the notification with the loaded image
                val imageView = argument as ImageView
                // The cast needs the view's drawable to be a BitmapDrawable; anything else throws
                // ClassCastException.
                val bitmap = (imageView.drawable as BitmapDrawable).bitmap
                // Title, content and image URL must all be set. A message whose notification has
                // no title or no body shows nothing, even after its picture loads.
                if (Config.title != null && Config.content != null
                    && Config.imageUrl != null
                ) {
                    (owner as FirebaseMsgService).sendNotification(bitmap)
                }
            }
            13 -> { // Removes the user's entry from the cloud users collection
                val mFirebaseAuth = FirebaseAuth.getInstance()
                // Nothing happens unless a user is signed in.
                if (mFirebaseAuth.currentUser != null) {
                    // Requests a forced token refresh; the returned task is not awaited before the
                    // deletion below.
                    mFirebaseAuth.currentUser!!.getIdToken(true)
                    val repository = owner as CloudDataOperationRepository
                    // The mastermail setting is copied into AppData on every run that has a
                    // signed-in user.
                    AppData.masterMail = repository.settingsService.getValue("mastermail")
                    var realmConfiguration = 5
                    val user = argument as User
                    // The role chooses the document name: SERVICE or ADMIN give 1, CASH_REGISTER
                    // gives 2, WAITER 3, KITCHEN 4, and any other role 5.
                    if (user.roleCode == Constants.RoleCode.SERVICE.getDescription() ||
                        user.roleCode == Constants.RoleCode.ADMIN.getDescription()
                    )
                        realmConfiguration = 1
                    else if (user.roleCode == Constants.RoleCode.CASH_REGISTER.getDescription()) realmConfiguration =
                        2
                    else if (user.roleCode == Constants.RoleCode.WAITER.getDescription()) realmConfiguration =
                        3
                    else if (user.roleCode == Constants.RoleCode.KITCHEN.getDescription()) realmConfiguration =
                        4
                    // Without a mail there is no collection to address, so nothing is deleted.
                    if (!(user.mail == null || user.mail == "")) {
                        // Deletes VERSION / CLOUD_USERS / mail / number; for a waiter, this is
                        // document 3 in the collection named by the user's mail. A failed delete
                        // is only printed.
                        repository.db.collection(Constants.FireStoreCollections.VERSION.getDescription())
                            .document(Constants.FireStoreCollections.CLOUD_USERS.getDescription())
                            .collection(user.mail)
                            .document(
                                realmConfiguration
                                    .toString()
                            ).delete()
                            .addOnSuccessListener { }
                            .addOnFailureListener { e -> e.printStackTrace() }
                    }
                }
            }
            else -> { // Returns the scanned barcode to the calling activity
                val fragment = owner as BarcodeReaderFragment
                val listener = fragment.mListener as BarcodeReaderActivity
                val barcodeReaderFragment = listener.mBarcodeReaderFragment
                // The reader is paused before the barcode is checked, so a null barcode still
                // leaves it paused.
                barcodeReaderFragment?.isPaused = true

                val barcode = argument as Barcode?
                if (barcode != null) {
                    // Returns both the Barcode object and its raw text, then finishes the activity
                    // so the caller receives RESULT_OK.
                    val data = Intent()
                    data.putExtra(
                        "key_captured_barcode",
                        barcode
                    )
                    data.putExtra(
                        "key_captured_raw_barcode",
                        barcode.rawValue
                    )
                    // A null barcode returns nothing and leaves the activity open.
                    listener.setResult(Activity.RESULT_OK, data)
                    listener.finish()
                }

            }
        }

    }
}
