/*
 * Checks the set/change password dialog when its confirm button is pressed and, if every check
 * passes, stores the new password and refreshes the owning activity. When the user already has a
 * password, the typed current one must hash to the stored value. The new password must be
 * non-empty and typed the same way twice. Failures are shown as field errors and the dialog stays
 * open. On success it updates through the activity's userService, writes a setting and relabels
 * the password button, then dismisses.
 */
package com.fenmeria.cloud

import android.app.AlertDialog
import android.view.View
import android.widget.EditText

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityHelper
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.User
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.SecurityUtil
import com.fenmeria.util.Util
import com.reposkitchen.R

/**
 * txtCurrentPassword and txtNewPassword receive the dialog's new-password and repeat fields, in
 * the order AccountProfileActivity passes them.
 */
class MultiClickListener(
    val activity: AccountProfileActivity,
    val edttCurrentPass: EditText,
    val txtCurrentPassword: EditText,
    val txtNewPassword: EditText,
    val user: User,
    private val alertDialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val log = activity.log
        var isError = false
        var isCurrentPassError = false
        var isNewPassError = false
        var isNewPassRepeatError = false
        try {
            log.info("Button.setOnClickListener:showChangePasswordDialog->btnVerify")
            // Clears earlier errors so only the failures from this press are shown.
            edttCurrentPass.error = null
            txtCurrentPassword.error = null
            txtNewPassword.error = null
            if (user.getPassword() != "") {
                if (edttCurrentPass.getText().toString() == "") {
                    edttCurrentPass.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass1)
                    isCurrentPassError = true
                } else {
                    // The typed current password is hashed by SecurityUtil.getHash with "SHA-256"
                    // and a fixed string, then compared with the stored value.
                    if (user.getPassword() != SecurityUtil.getHash(edttCurrentPass.getText().toString(), "SHA-256", "_56%rdr")) {
                        edttCurrentPass.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass2)
                        isCurrentPassError = true
                    }
                }
            }
            if (txtCurrentPassword.getText().toString() == "") {
                txtCurrentPassword.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass3)
                isNewPassError = true
            }
            if (txtNewPassword.getText().toString() == "") {
                txtNewPassword.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass4)
                isNewPassRepeatError = true
            }
            // Runs even when a field is empty. For example, "abc" and "" set both errors to the
            // mismatch text, replacing the empty-field message on the repeat field.
            if (txtCurrentPassword.getText().toString() != txtNewPassword.getText().toString()) {
                txtCurrentPassword.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass5)
                txtNewPassword.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass5)
                isError = true
            }
            // Saving happens only when all four flags are still false.
            if (!isError && !isCurrentPassError && !isNewPassError && !isNewPassRepeatError) {
                // The update goes to AppData.user, not the user passed in, and the setting written
                // is keyed by that username with the value "false".
                try {
                    (activity.userService as UserServiceImpl).update(
                             AppData.user,
                            txtCurrentPassword.getText().toString(),
                            Constants.DataOperationAction.LOCALDB.getAction())
                    activity.settingsService.insertOrUpdate(
                        AppData.user.getUsername(), "false")
                    activity.checkUserPassword()
                } catch (e: Throwable) {
                    log.error("showChangePasswordDialog btnAddRemoveItems error. " + Util.getErrorAndShowMsg(e, activity))
                    GuiUtil.showAlert(activity, e.message)
                }
                // Dismisses after the save attempt even if it threw, because the inner catch only
                // logs and shows an alert.
                alertDialog.dismiss()

            }
        } catch (e: Throwable) {
            LoginActivityHelper.logError("showChangePasswordDialog btnAddRemoveItems error. ", Util.getErrorAndShowMsg(e, activity), log)
        }
    }
}
