/*
 * Acts on a successful Play services task result for several screens, choosing the action by
 * classId. After Google sign-in it installs the Gmail credential and opens the report dialog for a
 * GmailHelper. After an update query it starts or completes a flexible update for LoginActivity,
 * it loads a Uri into a ShowImageDialog's image view, and for any other id it reports success to a
 * CloudServicesResultListener. The only state is target and classId, so one instance can handle
 * repeated results of the same kind.
 */
package com.fenmeria.util

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.IntentSender
import android.net.Uri
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.fenmeria.activity.LoginActivity
import com.fenmeria.chat.ShowImageDialog
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.model.AppData
import com.fenmeria.services.SettingsServiceImpl
import com.reposkitchen.R


import java.util.Collections
import java.util.Locale

/**
 * Dispatches on classId because one listener class serves several callers. 0 expects a
 * GoogleSignInAccount for a GmailHelper. 3 expects an AppUpdateInfo for a LoginActivity. 4 expects
 * a Uri for a ShowImageDialog. If target or result does not match its classId, the casts throw
 * ClassCastException.
 */
class SharedSuccessListener(
    private val target: Any?,
    private val classId: Int,
) : OnSuccessListener<Any?> {

    override fun onSuccess(result: Any?) {
        // Ids 1 and 2, and any value not listed, reach the else branch, which ignores result and
        // casts target to CloudServicesResultListener.
        when (classId) {
            0 -> {
                val googleSignInAccount = result as GoogleSignInAccount
                val gmailHelper = target as GmailHelper

                // The credential is replaced on each successful sign-in, using the same send scope
                // that GmailHelper.requestSignIn asked for; the signed-in account set next is what
                // GmailHelper's selectedAccountName then reads.
                AppData.mCredential = GoogleAccountCredential.usingOAuth2(
                    gmailHelper.activity,
                    Collections.singleton("https://www.googleapis.com/auth/gmail.send")
                )

                AppData.mCredential.selectedAccount = googleSignInAccount.account
                // Prepared with the sending-report message only; this listener does not show it.
                gmailHelper.mProgress = ProgressDialog(gmailHelper.activity)
                gmailHelper.mProgress!!.setMessage(LoginActivity.getStringResources().getString(R.string.sendingreport))
                val dialogBuilder = AlertDialog.Builder(
                    gmailHelper.activity,
                    R.style.AlertDialogTheme
                )

                val inflater = gmailHelper.activity.layoutInflater
                // Both layouts must contain every id looked up below, or the casts of a null view
                // throw.
                val dialogView = if (ScreenOrientationManager.isScreenSetForTablet) {
                    inflater.inflate(R.layout.dialog_reportproblem_big, null)
                } else {
                    inflater.inflate(R.layout.dialog_reportproblem, null)
                }
                dialogBuilder.setView(dialogView)
                val tv_message = dialogView.findViewById<View>(R.id.txtMessage) as TextView
                val confirm_button = dialogView.findViewById<View>(R.id.confirm_button) as Button
                val txtError = dialogView.findViewById<View>(R.id.txterror) as EditText
                val txtDebugMail = dialogView.findViewById<View>(R.id.txtdebugmail) as EditText
                val ll_debugmail = dialogView.findViewById<View>(R.id.lldebugmail) as LinearLayout
                val btn_cancel = dialogView.findViewById<View>(R.id.btncancel) as Button
                val terms = dialogView.findViewById<View>(R.id.txtKvk) as TextView
                val termsCheckbox = dialogView.findViewById<View>(R.id.cbxkvkk) as CheckBox

                confirm_button.text = LoginActivity.getStringResources().getString(R.string.ok)
                btn_cancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
                tv_message.text = LoginActivity.getStringResources().getString(R.string.reporterrortitle)
                // The debug mail row is hidden, though its field is still handed to the confirm
                // listener.
                ll_debugmail.visibility = View.GONE

                val alertDialog = dialogBuilder.create()
                // Not cancelable, so the dialog can only be left through its buttons.
                alertDialog.setCancelable(false)

                terms.movementMethod = LinkMovementMethod.getInstance()
                terms.text = Html.fromHtml("<a href=http://vendor.example/kvkk-aydinlatma-metni?lang=" + Locale.getDefault().language + ">" + LoginActivity.getStringResources().getString(R.string.kvkktext2) + "<a>")

                // Reloaded from settings each time. parseBoolean returns true only for "true" in
                // any case, so a missing value counts as not accepted and the confirm button
                // starts disabled at half opacity.
                AppData.isKvkkAccepted = java.lang.Boolean.parseBoolean((gmailHelper.settingsService as SettingsServiceImpl).getValue("IS_KVKK_ACCEPTED"))

                if (AppData.isKvkkAccepted) {
                    confirm_button.isEnabled = true
                    confirm_button.alpha = 1F
                } else {
                    confirm_button.isEnabled = false
                    confirm_button.alpha = 0.5F
                }

                // The checkbox listener is given the same confirm button whose starting state was
                // set above.
                termsCheckbox.setOnCheckedChangeListener(
                    SharedCheckedChangeListener(
                        0,
                        gmailHelper,
                        confirm_button
                    )
                )

                // Confirm and cancel use different SharedClickListener constructors, and only
                // confirm receives the two text fields.
                confirm_button.setOnClickListener(
                    SharedClickListener(
                        gmailHelper,
                        txtDebugMail,
                        txtError,
                        alertDialog
                    )
                )
                btn_cancel.setOnClickListener(
                    SharedClickListener(
                        0,
                        gmailHelper,
                        alertDialog
                    )
                )

                alertDialog.show()
            }

            3 -> {

                val info = result as AppUpdateInfo
                val loginActivity = target as LoginActivity
                // The flexible flow starts only when an update is available, flexible updates are
                // allowed and AppData.isUpgradeChecked is false. Only when that fails is a
                // downloaded install announced through notifyUser, so the two actions never both
                // run in one call.
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(
                        AppUpdateType.FLEXIBLE
                    ) && !AppData.isUpgradeChecked
                ) {
                    LoginActivity.logger.method("controlUpdateManager", "controlUpdateManager ->  appUpdateManager.startUpdateFlowForResult")
                    try {
                        // 911 is the request code the update result returns to loginActivity with;
                        // a SendIntentException is recorded and not rethrown, so onSuccess returns
                        // normally.
                        loginActivity.appUpdateManager.startUpdateFlowForResult(
                            info,
                            AppUpdateType.FLEXIBLE,
                            loginActivity,
                            911
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        LoginActivity.logger.recordException("controlUpdateManager", Util.getErrorMsg(e), e)
                    }
                } else if (info.installStatus() == InstallStatus.DOWNLOADED) {
                    LoginActivity.logger.method("controlUpdateManager", "controlUpdateManager ->  appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED")
                    loginActivity.notifyUser()
                }
            }

            4 -> {
                val downloadUri = result as Uri
                val showImageDialog = target as ShowImageDialog
                // Glide is bound to the image view's own context, and the Uri is passed as its
                // string form.
                Glide.with(showImageDialog.chatImageView.context)
                    .load(downloadUri.toString()).into(showImageDialog.chatImageView)
            }

            else -> {
                (target as CloudServicesResultListener).onSuccessListener(true)
            }
        }
    }
}
