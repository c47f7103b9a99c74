/*
 * Handles clicks in an AlertDialog shown by CreateAccountActivity. Each id signs out of Firebase
 * only if a user is signed in, always signs out of the Google client, and then dismisses the
 * dialog.
 */
package com.fenmeria.cloud

import android.app.AlertDialog
import android.view.View
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.util.GuiUtil
import com.reposkitchen.R

class CreateAccountDialogClickHandler (val activity: CreateAccountActivity,
        val auth: FirebaseAuth,
        val dialog: AlertDialog,
        val classId: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (classId) {
            0 -> {
        // Ids 0 and 1 differ only in the log text and the completion id, 8 or 7, and both ids just
        // reset the items.
        activity.log.info("Dialog Cancel")
        GuiUtil.showAlert(
            activity,
            LoginActivity.getStringResources().getString(R.string.loginInfoMessage1_1)
        )
        if (auth.getCurrentUser() != null) {
            auth.signOut()
        }
        activity.mGoogleSignInClient.signOut()
            .addOnCompleteListener(activity, CreateAccountCompleteHandler<Void>(activity, 8))
        dialog.dismiss()
    }
            1 -> {
        activity.log.info("Cancel Dialog")
        GuiUtil.showAlert(
            activity,
            LoginActivity.getStringResources().getString(R.string.loginInfoMessage1_1)
        )
        if (auth.getCurrentUser() != null) {
            auth.signOut()
        }
        activity.mGoogleSignInClient.signOut()
            .addOnCompleteListener(activity, CreateAccountCompleteHandler<Void>(activity, 7))
        dialog.dismiss()
    }
            else -> {
        // The reset restores the -1 and "" state that CreateAccountClickHandler treats as nothing selected.
        activity.clLoginContent.setVisibility(View.VISIBLE)
        AppData.businessTypeName = ""
        AppData.businessType = -1
        if (auth.getCurrentUser() != null) {
            auth.signOut()
        }
        activity.mGoogleSignInClient.signOut()
            .addOnCompleteListener(activity, CreateAccountCompleteHandler<Void>(activity, 9))
        dialog.dismiss()
    }
        }
    }
}
