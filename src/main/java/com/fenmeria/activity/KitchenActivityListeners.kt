package com.fenmeria.activity

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.fenmeria.cloud.AccountProfileActivity
import com.fenmeria.cloud.services.RemoteUserGetDataControllerService
import com.fenmeria.cloud.services.RemoteUserSyncService
import com.fenmeria.model.AppData
import com.reposkitchen.R

/**
 * The mail app could not be opened for the problem report: a toast tells the user.
 */
class MailIntentFailureAction(private val activity: KitchenActivity) : Runnable {
    override fun run() {
        Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.mailerror), Toast.LENGTH_LONG).show()
    }
}

/**
 * Each tap steps the order card size 1, 2, 3 and back to 1; the pager then rebuilds its pages
 * (getItemPosition gives POSITION_NONE), so KitchenSamplePagerItem lays out the new column count.
 */
class TableSizeClickListener(private val activity: KitchenActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        AppData.kitchenOrderCardSize = if (AppData.kitchenOrderCardSize >= 3) 1 else AppData.kitchenOrderCardSize + 1
        activity.adapter.notifyDataSetChanged()
    }
}

/**
 * The size icon forwards to the size row's click.
 */
class TableSizeButtonListener(private val llTableSize: LinearLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        llTableSize.performClick()
    }
}

/**
 * Stops the remote user data services, as the waiter screen does before leaving on a sync or version
 * error.
 */
private fun stopRemoteUserServices(v: View) {
    val context = v.context.applicationContext
    context.stopService(Intent(context, RemoteUserGetDataControllerService::class.java))
    context.stopService(Intent(context, RemoteUserSyncService::class.java))
}

/**
 * Version conflict with the master device: the remote user services stop and the login screen opens.
 */
class VersionErrorDismissListener : View.OnClickListener {
    override fun onClick(v: View) {
        stopRemoteUserServices(v)
        v.context.startActivity(Intent(v.context, LoginActivity::class.java))
    }
}

/**
 * Cloud version conflict: the remote user services stop and the dialog closes.
 */
class CloudVersionDismissListener(private val ad: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        stopRemoteUserServices(v)
        ad.dismiss()
    }
}

/**
 * The current user was changed or deleted elsewhere: the remote user services stop and the login
 * screen opens.
 */
class CurrentUserSyncDismissListener : View.OnClickListener {
    override fun onClick(v: View) {
        stopRemoteUserServices(v)
        v.context.startActivity(Intent(v.context, LoginActivity::class.java))
    }
}

/**
 * The account picture opens the cloud account profile.
 */
class ProfileClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        v.context.startActivity(Intent(v.context, AccountProfileActivity::class.java))
    }
}

/**
 * The picture inside the card forwards to the card's click.
 */
class ProfileImageClickListener(private val cardView: CardView) : View.OnClickListener {
    override fun onClick(v: View) {
        cardView.performClick()
    }
}

/**
 * The data-protection consent is stored in settings and AppData; the send button works only while it
 * is given.
 */
class KvkkCheckedListener(private val btn: Button) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppData.dagger2Application.component.getSettingsService().insertOrUpdate("IS_KVKK_ACCEPTED", isChecked.toString())
        AppData.isKvkkAccepted = isChecked
        btn.isEnabled = isChecked
        btn.alpha = if (isChecked) 1f else .5f
    }
}

/**
 * Checks the entered passwords and saves the new one, as the salesman screen does: with a password
 * set, the current one must be entered and match; both new entries must match and not be empty.
 * A failed check shows a toast and leaves the dialog open.
 */
class ChangePasswordListener(
    private val currentPassword: EditText,
    private val newPassword1: EditText,
    private val newPassword2: EditText,
    private val ad: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        val userService = AppData.dagger2Application.component.getUserService()
        val usercurrent = userService.getUser(AppData.user.username)
        val isChanging = usercurrent != null && usercurrent.password != ""
        val myCurrentPassword = if (isChanging) currentPassword.text.toString() else ""
        if (isChanging && (myCurrentPassword == "" || myCurrentPassword != usercurrent!!.password)) {
            toast(v, LoginActivity.getStringResources().getString(R.string.Error_CurrentPassword))
            return
        }
        val newPassword = newPassword1.text.toString()
        val confirmPassword = newPassword2.text.toString()
        if (newPassword != confirmPassword) {
            toast(v, LoginActivity.getStringResources().getString(R.string.Error_Passwordconfirmation))
            return
        }
        if (newPassword == "") {
            toast(v, LoginActivity.getStringResources().getString(R.string.Error_EmptyPassword))
            return
        }
        try {
            userService.changePassword(usercurrent, isChanging, newPassword)
        } catch (t: Throwable) {
            KitchenActivity.log.error("showChangePasswordDialog error. " + t.message, t)
            toast(v, LoginActivity.getStringResources().getString(R.string.Error_ChangePassword) + ":\n" + t.message)
            return
        }
        toast(v, LoginActivity.getStringResources().getString(R.string.Success_Password))
        ad.dismiss()
    }

    private fun toast(v: View, message: String) {
        Toast.makeText(v.context.applicationContext, message, Toast.LENGTH_LONG).show()
    }
}

/**
 * The middle button closes the dialog, as in the salesman screen.
 */
class ResetPasswordListener(private val ad: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        ad.dismiss()
    }
}

/**
 * Cancel closes the password dialog.
 */
class ChangePasswordCancelListener(private val ad: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        ad.dismiss()
    }
}
