package com.fenmeria.cloud

import android.content.Intent
import android.view.View
import android.widget.Toast

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.cloud.services.SalesmanGetDataControllerService
import com.fenmeria.model.AppData
import com.fenmeria.util.barcodeScanner.BarcodeReaderActivity
import com.reposkitchen.R

import kotlin.jvm.internal.Ref

/**
 * Firebase sign-in with the Google credential finished: the signed-in user, or null after a failure,
 * goes to updateUI.
 */
class FirebaseAuthCompleteListener(private val activity: LoginSalesMan) : OnCompleteListener<AuthResult> {
    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            activity.updateUI(activity.auth.currentUser)
        } else {
            activity.log.error("signInWithCredential failed: " + task.exception?.message)
            activity.updateUI(null)
        }
    }
}

/**
 * The typed user name, password and domain go into AppData as the QR code's values do, then the
 * Google sign-in starts.
 */
class LoginButtonClickListener(private val activity: LoginSalesMan) : View.OnClickListener {
    override fun onClick(v: View) {
        AppData.salesmanUserName = activity.txtUserName.text.toString()
        AppData.salesmanRequestCode = activity.txtPassword.text.toString()
        AppData.salesmanDomainName = activity.txtDomain.text.toString()
        activity.startActivityForResult(activity.mGoogleSignInClient.signInIntent, activity.RC_SIGN_IN)
    }
}

/**
 * Opens the barcode reader; its result comes back to onActivityResult with the
 * "key_captured_barcode" extra.
 */
class QrLoginButtonClickListener(private val activity: LoginSalesMan) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.startActivityForResult(BarcodeReaderActivity.getLaunchIntent(activity), activity.BARCODE_READER_ACTIVITY_REQUEST)
    }
}

/**
 * Reads _ORGANIZATIONS/<domainName>/id: the entry for the domain names the master account (mail and
 * device id) whose data the salesman device fetches. SalesmanGetDataControllerService then loads it
 * and reports back to onDataChangedFromCloudRefresh.
 */
class FireStoreSuccessListener(
    private val activity: LoginSalesMan,
    private val domainName: String,
    private val db: FirebaseFirestore,
    private val flag: Ref.BooleanRef,
    private val user: FirebaseUser
) : OnSuccessListener<QuerySnapshot> {
    override fun onSuccess(querySnapshot: QuerySnapshot) {
        for (document in querySnapshot) {
            activity.log.info("_ORGANIZATIONS -> " + document.id + " => " + document.data)
            val map = document.data
            if (domainName == map["domainName"]) {
                AppData.masterMail = map["email"] as String
                AppData.masterDeviceId = map["deviceId"] as String
                flag.element = true
                break
            }
        }
        if (flag.element) {
            activity.startService(Intent(activity, SalesmanGetDataControllerService::class.java))
        } else {
            activity.log.info("domain not found -> $domainName (" + user.email + ")")
            activity.progressDialog.dismiss()
            Toast.makeText(activity, activity.getString(R.string.cloudLoginToast), Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * The domain could not be read: the progress dialog closes and the sign-in toast is shown.
 */
class FireStoreFailureListener(private val activity: LoginSalesMan) : OnFailureListener {
    override fun onFailure(e: Exception) {
        activity.log.error("_ORGANIZATIONS read error: " + e.message)
        activity.progressDialog.dismiss()
        Toast.makeText(activity, activity.getString(R.string.cloudLoginToast), Toast.LENGTH_SHORT).show()
    }
}
