package com.fenmeria.util

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** OK on PermissionPhoneUtil's alert after a refusal: opens the app's settings screen. */
class PermissionSettingsListener(private val activity: PermissionPhoneUtil) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivityForResult(intent, activity.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS)
    }
}
