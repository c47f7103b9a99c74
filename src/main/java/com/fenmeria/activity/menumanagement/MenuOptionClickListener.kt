/*
 * Handles the buttons inside dialogs opened from MenuActionClickListener. Each code starts one
 * fragment action (cropping, camera, gallery or content-type selection) and dismisses the dialog
 * passed in. Codes 1, 3 and 5 behave the same, as do codes 2, 4 and 6, so either set can be used
 * by callers.
 */
package com.fenmeria.activity.menumanagement

import android.app.AlertDialog
import android.hardware.Camera
import android.view.View
import com.fenmeria.util.GuiUtil
import com.fenmeria.activity.LoginActivity
import com.reposkitchen.R

class MenuOptionClickListener(
    private val fragment: MenuManagementFragment,
    private val dialog: AlertDialog,
    private val itemClicked: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (itemClicked) {
            0 -> {
                // Code 0 opens the crop screen with the fragment's current mSourceUri and
                // mDestinationUri, then dismisses the dialog.
                fragment.openCropActivity(fragment.mSourceUri, fragment.mDestinationUri)
                dialog.dismiss()
            }
            1 -> {
                // When the device reports zero cameras, an alert is shown instead of opening the
                // camera. The dialog is dismissed in both cases.
                if (Camera.getNumberOfCameras() > 0) {
                    fragment.openCamera()
                } else {
                    GuiUtil.showAlert(fragment.activity, LoginActivity.getStringResources().getString(R.string.MealManagement_Alert15))
                }
                dialog.dismiss()
            }
            2 -> {
                // Gallery codes dismiss the dialog before opening the document picker.
                dialog.dismiss()
                fragment.openImagesDocument()
            }
            3 -> {
                if (Camera.getNumberOfCameras() > 0) {
                    fragment.openCamera()
                } else {
                    GuiUtil.showAlert(fragment.activity, LoginActivity.getStringResources().getString(R.string.MealManagement_Alert15))
                }
                dialog.dismiss()
            }
            4 -> {
                dialog.dismiss()
                fragment.openImagesDocument()
            }
            5 -> {
                if (Camera.getNumberOfCameras() > 0) {
                    fragment.openCamera()
                } else {
                    GuiUtil.showAlert(fragment.activity, LoginActivity.getStringResources().getString(R.string.MealManagement_Alert15))
                }
                dialog.dismiss()
            }
            6 -> {
                dialog.dismiss()
                fragment.openImagesDocument()
            }
            7 -> {
                // Codes 7 and 8 select content types 0 and 1. The else branch maps 9, and any
                // other code, to type 2.
                dialog.dismiss()
                fragment.selectContentType(0)
            }
            8 -> {
                dialog.dismiss()
                fragment.selectContentType(1)
            }
            else -> {
                dialog.dismiss()
                fragment.selectContentType(2)
            }
        }
    }

}
