/*
 * An activity that requires the phone-state and call-log permissions by showing a non-cancellable
 * alert each time it resumes. onCreate sets state to 0, so the first alert's button uses
 * PermissionRequestListener. onRequestPermissionsResult re-checks every entry in PERMISSIONS and
 * sets state to 1 if any is still denied, so the next onResume shows the second message with
 * PermissionSettingsListener instead. On API level 25 only, onResume also opens the
 * overlay-permission settings screen when overlays are not allowed, and onActivityResult logs the
 * outcome.
 */
package com.fenmeria.util

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.fenmeria.activity.LoginActivity
import com.reposkitchen.R

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class PermissionPhoneUtil : Activity() {
    @JvmField
    val REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124
    @JvmField
    var state: Int = 0
    /**
     * Keeps the alert now on screen so onResume can dismiss it before building a new one, leaving
     * at most one of these alerts open.
     */
    private var shownAlert: AlertDialog? = null

    @RequiresApi(api = Build.VERSION_CODES.M)
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 65635) {
            if (Build.VERSION.SDK_INT == 25) {

                if (!Settings.canDrawOverlays(this)) {
                    log.warn("ACTION_MANAGE_OVERLAY_PERMISSION NOT granted")
                } else {
                    log.info("ACTION_MANAGE_OVERLAY_PERMISSION granted")
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)
        state = 0
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {

            // Each permission is checked again rather than read from grantResults; one denial,
            // such as READ_CALL_LOG refused while READ_PHONE_STATE is granted, makes this false.
            var permission = true
            for (pers in PERMISSIONS) {
                val res = ContextCompat.checkSelfPermission(this, pers)
                if (res != PackageManager.PERMISSION_GRANTED) {
                    permission = false
                }
            }
            // When every permission is granted, state is left as it was.
            if (!permission) {
                state = 1
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        }
    }


    public override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT == 25) {
            if (Build.VERSION.SDK_INT == 25) {


                if (!Settings.canDrawOverlays(this)) {


                    val myIntent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + packageName))

                    // The request code here must match the one onActivityResult tests for its log
                    // message.
                    this.startActivityForResult(myIntent, 65635)
                }
            }
        }


        shownAlert?.dismiss()
        shownAlert = null
        // State 0 shows the first alert and state 1 the second; any other value shows neither.
        if (state == 0) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(R.string.Permission_Alert).setCancelable(
                    false)
                    .setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok), PermissionRequestListener(this))

            val alert = builder.create()
            alert.show()
            shownAlert = alert

        } else {
            if (state == 1) {
                val builder = AlertDialog.Builder(this)
                builder.setMessage(LoginActivity.getStringResources().getString(R.string.Permission_Alert2)).setCancelable(
                        false)
                        .setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok), PermissionSettingsListener(this))
                val alert = builder.create()
                alert.show()
                shownAlert = alert
            }
        }
    }

    companion object {

        @JvmField
        val log: Logger = LoggerFactory.getLogger(PermissionUtil::class.java)

        @JvmField
        var PERMISSIONS = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG)
    }

}
