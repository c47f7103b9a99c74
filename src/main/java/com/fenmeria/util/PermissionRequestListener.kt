package com.fenmeria.util

import android.content.DialogInterface

/** OK on PermissionPhoneUtil's first alert: asks for the phone and call-log permissions. */
class PermissionRequestListener(private val activity: PermissionPhoneUtil) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.requestPermissions(PermissionPhoneUtil.PERMISSIONS, activity.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS)
    }
}
