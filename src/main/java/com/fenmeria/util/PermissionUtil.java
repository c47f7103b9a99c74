/*
 * An activity that blocks the way to LoginActivity until storage permissions are held. The state
 * field decides what onResume shows: 0 asks for the permissions with request code 124, and 1 sends
 * the user to the app's settings page with the same code. On either result, holding all
 * permissions starts LoginActivity and finishes this activity; otherwise state becomes 1. On API
 * level 25 it also opens the overlay permission screen and logs whether it was granted.
 */
package com.fenmeria.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.fenmeria.activity.LoginActivity;
import com.reposkitchen.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PermissionUtil extends Activity {

    public static final Logger log = LoggerFactory.getLogger(PermissionUtil.class);

    /**
     * 0 after creation and 1 once a request or a return from settings still lacks permissions;
     * onResume picks its dialog from this value.
     */
    public int state;

    /**
     * Kept so the next onResume can dismiss this dialog before showing a new one, which stops
     * dialogs from stacking.
     */
    private AlertDialog shownAlert;

    /**
     * Requested together, and hasPermissions requires every entry to be granted.
     */
    public final static String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public static boolean hasPermissions(final Context context) {
        // From Android 10 (Q) on, the check is skipped and the permissions count as held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return true;
        for (final String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("BatteryLife")
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The overlay request code only logs the outcome, and only on API level 25.
        if (requestCode == 65635) {
            if (Build.VERSION.SDK_INT == 25) {
                boolean result;
                result = Settings.canDrawOverlays(PermissionUtil.this);
                if (result) {
                    log.info("ACTION_MANAGE_OVERLAY_PERMISSION granted");
                } else {

                    log.warn("ACTION_MANAGE_OVERLAY_PERMISSION NOT granted");
                }
            }
        }
        // Returning from settings goes straight to login once the permissions are held.
        if (requestCode == 124) {
            // onActivityResult runs before onResume, so state is already updated when onResume
            // chooses the next dialog.
            if (hasPermissions(this)) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                finish();
            }
            else {
                state = 1;
            }
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every new instance starts again from the request dialog, because state is not restored
        // from savedInstanceState.
        state = 0;

    }


    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        if (requestCode == 124) {
            if (hasPermissions(this)) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                finish();
            }
            else {
                // This has effect on the next onResume, which then offers the settings page
                // instead of asking again.
                state = 1;
            }
        }
        else {
            // Other request codes fall through to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT == 25) {
            if (Build.VERSION.SDK_INT == 25) {
                // This runs on every resume, so the overlay screen reopens each time the user
                // comes back on API level 25 without that permission.
                if (!Settings.canDrawOverlays(PermissionUtil.this)) {

                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 65635);
                }
            }
        }
        // Runs on every resume; a dialog still showing from the last resume is closed first.
        if (shownAlert != null) {
            shownAlert.dismiss();
            shownAlert = null;
        }
        if (state == 0) {
            // Both dialogs are non-cancelable, so the user can only proceed by pressing OK.
            android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(R.string.Permission_Alert)
                    .setCancelable(false)
                    .setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok),
                            (dialog, id) -> requestPermissions(PERMISSIONS, 124));

            final android.app.AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            shownAlert = alertDialog;
        }
        else if (state == 1) {
            android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(LoginActivity.getStringResources().getString(R.string.Permission_Alert2))
                    .setCancelable(false)
                    .setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok),
                            (dialog, id) -> {
                                final Intent intent = new Intent();
                                // The settings intent is built only from Gingerbread on, since the
                                // detail-settings action and package URI are used there.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    final Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    // Returning from settings arrives in onActivityResult with
                                    // code 124, which either moves on to login or keeps state at
                                    // 1.
                                    startActivityForResult(intent, 124);
                                }
                            });
            final android.app.AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            shownAlert = alertDialog;
        }

    }


}
