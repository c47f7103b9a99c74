/*
 * Handles clicks for MealDetailActivity's dialogs, with the action picked by the classId given at
 * construction. Each branch calls back into the activity and dismisses the dialog it was given:
 * cropping an image, opening the camera, opening the image picker, deleting the meal, or resetting
 * the unit spinner. Codes 1, 3 and 5 behave the same, as do 2, 4 and 6. MealDetailSpinnerListener
 * uses code 8 for the add-unit Cancel button and code 9 for the edit-unit Cancel button; code 9
 * reaches the else branch.
 */
package com.fenmeria.activity.mealmanagement

import android.app.AlertDialog
import android.view.View
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Constants
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.reposkitchen.R

class MealDetailDialogClickListener(private val dialog: AlertDialog, private val activity: MealDetailActivity, private val classId: Int) : View.OnClickListener {
    /**
     * Takes the activity first and the dialog second, the reverse of the primary constructor, and
     * builds the same object.
     */
    constructor(activity: MealDetailActivity, dialog: AlertDialog, classId: Int) :
            this(dialog, activity, classId)

    // Override the onClick method as required by View.OnClickListener
    override fun onClick(view: View) {
        when (classId) {
            0 -> {
                // Both URIs must be set on the activity before this click, otherwise !! throws
                // before dismiss() runs and the dialog stays open.
                val mSourceUri4 = activity.mSourceUri!!
                val mDestinationUri = activity.mDestinationUri!!

                activity.openCropActivity(mSourceUri4, mDestinationUri)
                dialog.dismiss() // Dismiss the dialog
            }

            1 -> {
                // With zero cameras an alert is shown instead of opening the camera; the dialog is
                // dismissed in both cases.
                if (android.hardware.Camera.getNumberOfCameras() > 0) {

                    activity.openCamera()
                } else {
                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.MealManagement_Alert15))
                }
                dialog.dismiss()
            }

            2 -> {
                // The dialog is dismissed before the picker opens, unlike the camera branches,
                // which dismiss afterwards.
                dialog.dismiss()
                activity.openImagesDocument()
            }

            3 -> {
                if (android.hardware.Camera.getNumberOfCameras() > 0) {
                    activity.openCamera()
                } else {
                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.MealManagement_Alert15))
                }
                dialog.dismiss()
            }

            4 -> {
                dialog.dismiss()
                activity.openImagesDocument()
            }

            5 -> {
                if (android.hardware.Camera.getNumberOfCameras() > 0) {
                    activity.openCamera()
                } else {
                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.MealManagement_Alert15))
                }
                dialog.dismiss()
            }

            6 -> {
                dialog.dismiss()
                activity.openImagesDocument()
            }

            7 -> {
                try {
                    // Deletes the meal from the local database, then its properties by the same
                    // meal id, then closes the activity. If any step throws, the earlier calls
                    // have already run, an error message is shown and logged, and the dialog stays
                    // open.
                    activity.getMealService()
                        .delete(activity.mealIdUpdate, Constants.DataOperationAction.LOCALDB.action)
                    activity.getPropertyService().deleteWitMealId(activity.mealIdUpdate)
                    activity.finishActivity()
                    dialog.dismiss()
                } catch (e: Throwable) {
                    activity.log.error("onCreateView error. " + Util.getErrorAndShowMsg(e, activity))
                }
            }

            8 -> {
                // Moves the unit spinner back to entry 0, so the special entry that opened the
                // add-unit dialog does not stay selected.
                activity.spnUnitType.setSelection(0)
                dialog.dismiss()
            }

            else -> {
                // Also reached by code 9 and by any code not listed; it logs and then does what
                // code 8 does.
                activity.log.debug("Button.setOnClickListener:showUpdateUnitDialog->btnCancel")
                activity.spnUnitType.setSelection(0)
                dialog.dismiss()
            }
        }
    }
}
