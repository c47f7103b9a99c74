package com.fenmeria.cloud

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.model.AppData
import kotlin.jvm.internal.Ref

// Click handlers of the account screens' dialogs.

/**
 * Confirm of "this account already has a business": the business opens as its admin when the
 * account has one, else as its cashier.
 */
class AccountProfileClickHandler(
    private val activity: CreateAccountActivity,
    private val isAdmin: Ref.BooleanRef,
    private val adminMail: Ref.ObjectRef<String>,
    private val auth: FirebaseAuth,
    private val cashierMail: Ref.ObjectRef<String>,
    private val dialog: AlertDialog,
    private val classId: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        if (isAdmin.element) {
            activity.openExistBusiness(auth, "admin", adminMail.element)
        } else {
            activity.openExistBusiness(auth, "cashier", cashierMail.element)
        }
    }
}

/**
 * Buttons of the account profile's dialogs: classId 0 confirms signing out of the account (the
 * account mail is forgotten, the online system stops and the login screen opens); any other
 * classId closes the dialog.
 */
class AccountDialogClickListener(
    private val activity: AccountProfileActivity,
    private val dialog: AlertDialog,
    private val classId: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        if (classId != 0) {
            return
        }
        activity.log.info("AccountProfileActivity -> sign out")
        AppData.masterMail = ""
        activity.settingsService.insertOrUpdate("mastermail", "")
        FirebaseAuth.getInstance().signOut()
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
        if (activity.isMyServiceRunning()) {
            activity.stopService(Intent(activity.applicationContext, OnlineSystemServiceForeground::class.java))
        }
        activity.startActivity(Intent(activity, LoginActivity::class.java))
        activity.finish()
    }
}
