package com.fenmeria.activity

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.View

/** "Settings" button of the notification warning: opens this app's notification settings. */
class SettingsButtonListener(val activity: ServiceUserActivity, val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(android.net.Uri.fromParts("package", activity.packageName, null))
        }
        activity.startActivity(intent)
    }
}
