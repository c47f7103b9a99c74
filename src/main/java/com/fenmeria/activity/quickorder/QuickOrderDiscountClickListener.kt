/*
 * Validates and applies a discount entered in the quick-order discount dialog, or asks for
 * confirmation before resetting it. The constructor used fixes classId: the one that takes the
 * dialog right after amountText sets 0, and the one that takes activity second sets 1. Mode 0
 * checks the percent, amount and reference fields, writes the result into AppData, reports success
 * or failure through the OperationImpl logger and closes the dialog. Mode 1 opens a confirmation
 * dialog and passes the reset to ResetDiscountConfirmListener along with both dialogs and the
 * three fields.
 */
package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.fenmeria.activity.CashierUserActivityHelper
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.login.LoginInteractorHelper
import com.fenmeria.activity.report.ReportFragmentDismissListener
import com.fenmeria.cloud.ResetDiscountConfirmListener
import com.fenmeria.model.AppData
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.reposkitchen.R


class QuickOrderDiscountClickListener : View.OnClickListener {
    // 0: OK button of the discount dialog, 1: reset discount button
    val classId: Int
    val interactor: QuickOrderInteractor
    val percentText: EditText
    val referenceText: EditText
    val amountText: EditText
    val dialog: AlertDialog
    val activity: FragmentActivity
    /**
     * Gets onSuccessSetDiscount when a discount is stored. Gets onFailSetDiscount when the price
     * is zero or the amount exceeds it.
     */
    val logger: OperationImpl

    constructor(interactor: QuickOrderInteractor, percentText: EditText, referenceText: EditText, amountText: EditText, dialog: AlertDialog, activity: FragmentActivity, logger: OperationImpl) {
        this.classId = 0
        this.interactor = interactor
        this.percentText = percentText
        this.referenceText = referenceText
        this.amountText = amountText
        this.dialog = dialog
        this.activity = activity
        this.logger = logger
    }

    constructor(interactor: QuickOrderInteractor, activity: FragmentActivity, percentText: EditText, referenceText: EditText, amountText: EditText, logger: OperationImpl, dialog: AlertDialog) {
        this.classId = 1
        this.interactor = interactor
        this.activity = activity
        this.percentText = percentText
        this.referenceText = referenceText
        this.amountText = amountText
        this.logger = logger
        this.dialog = dialog
    }

    override fun onClick(view: View) {

        when (classId) {
            0 -> {
                val percentInput = percentText
                val referenceInput = referenceText
                val currentActivity = activity
                val log = interactor.log
                log.debug("Button.setOnClickListener:showDiscountDialog->btnOk")
				log.info("CashRegisterQuickOrder-> showDiscountDialog-> btnOk.setOnClickListener")
                // The amount is cleared before validation. Any early exit therefore leaves
                // discountAmount at 0, while discountPerc and discountRef keep their previous
                // values unless a later branch resets them.
                AppData.discountAmount = 0.0
                var flag = true
                try {
                    percentInput.error = null
                    referenceInput.error = null
                    // Only the first failing check applies. When both fields are empty, both get
                    // errors and focus ends on amountText, because it is requested last.
                    if (percentInput.text.toString() == "" && amountText.text.toString() == "") {
                        percentInput.requestFocus()
                        percentInput.error =
                                LoginActivity.getStringResources().getString(R.string.Error1)
                        amountText.requestFocus()
                        amountText.error =
                                LoginActivity.getStringResources().getString(R.string.Error2)
                       flag = false
                    }
                    else if (percentInput.text.toString() == "" || amountText.text.toString() == "") {
                        dialog.dismiss()
                       flag = false
                    } else if (QuickOrderInteractor.replaceNonstandardDigits(percentInput.text.toString())!!.toDouble() < 0.0) {
                        percentInput.requestFocus()
                        percentInput.error =
                                LoginActivity.getStringResources().getString(R.string.Error3)
                       flag = false
                    } else if (QuickOrderInteractor.replaceNonstandardDigits(percentInput.text.toString())!!.toDouble() > 100.0) {
                        percentInput.requestFocus()
                        percentInput.error =
                                LoginActivity.getStringResources().getString(R.string.Error3)
                      flag = false
                    } else if (QuickOrderInteractor.replaceNonstandardDigits(percentInput.text.toString())!!.toDouble() > AppData.cashRegisterDiscountLevel) {
                        percentInput.requestFocus()
                       percentInput.error =
                                LoginActivity.getStringResources().getString(R.string.Error6) +
                                        AppData.cashRegisterDiscountLevel + "'" +
                                        (LoginActivity.getStringResources().getString(R.string.Error7))
                      flag = false
                    } else if (referenceText.text.toString() == "") {
                        referenceText.requestFocus()
                        referenceText.error =
                                LoginActivity.getStringResources().getString(R.string.Error4)
                       flag = false
                    }


                    // This check runs even when validation failed. A zero price always clears the
                    // stored percent and amount, closes the dialog and reports failure, whatever
                    // the fields hold.
                    if (AppData.price == 0.0) {
                        Toast.makeText(
                                currentActivity,
                                LoginActivity.getStringResources().getString(R.string.Error5),
                                Toast.LENGTH_SHORT
                        ).show()
                        AppData.discountAmount = 0.0
                        AppData.discountPerc = 0.0
                        dialog.dismiss()
                        logger.onFailSetDiscount()

                        return
                    }
                    if (flag) {
                        // Percent and amount are stored as entered; neither is derived from the
                        // other. For example, price 50, amount 20 and percent 40 store 40 and the
                        // formatted 20.0. An amount of 0 stores nothing but still closes the
                        // dialog.
                        if (AppData.price >= QuickOrderInteractor.replaceNonstandardDigits(amountText.text.toString())!!.toDouble()) {
                            if (QuickOrderInteractor.replaceNonstandardDigits(amountText.text.toString())!!.toDouble() > 0) {
                                AppData.discountPerc =
                                    (QuickOrderInteractor.replaceNonstandardDigits(percentInput.text.toString())!!.toDouble())
                                AppData.discountAmount = Util.FormatDecimalDouble(
                                    QuickOrderInteractor.replaceNonstandardDigits(amountText.text.toString())!!.toDouble()
                                )
                                AppData.discountRef = referenceText.text.toString()
                                logger.onSuccessSetDiscount()
                            }

                        } else {
                            // An amount above the price, such as 60 against 50, clears all three
                            // fields and the stored discount, shows Error8 and reports failure.
                            percentInput.setText("")
                            amountText.setText("")
                            referenceText.setText("")
                            AppData.discountAmount = (0.0)
                            AppData.discountRef=("")
                            AppData.discountPerc = 0.0
                            GuiUtil.showAlert(
                                    currentActivity,
                                    LoginActivity.getStringResources().getString(R.string.Error8)
                            )
                            logger.onFailSetDiscount()
                        }
                        // Reached only when every field check passed. Failed checks keep the
                        // dialog open with field errors, apart from the one-field-empty case
                        // above, which already dismissed it.
                        dialog.dismiss()
                    }
                } catch (ex: Throwable) {
                    // Util.getErrorAndShowMsg receives the activity along with the error, and its
                    // result is appended to the log line.
                    log.error("showDiscountDialog btnOk error. " + Util.getErrorAndShowMsg(ex, currentActivity))
                }
            }
            else -> {
				val log = interactor.log
				log.debug("Button.setOnClickListener:showDiscountDialog->btnResetDiscount")
				log.info("CashRegisterQuickOrder-> showDiscountDialog-> btnResetDiscount.setOnClickListener")
				val finalActivity = activity
				val mBuild = AlertDialog.Builder(finalActivity,R.style.AlertDialogTheme)
				// The two-button layout is inflated through the builder. The text returned by
				// CashierUserActivityHelper.buttonText becomes the message; that call also
				// receives both buttons and the ok and cancel strings.
				val twoButtonLayout = LoginInteractorHelper.inflateDialog(finalActivity,R.layout.dialog_2button,null, mBuild)
				twoButtonLayout.findViewById<TextView>(R.id.txtMessage).text =
                        CashierUserActivityHelper.buttonText(
								R.string.ok,
								twoButtonLayout.findViewById(R.id.confirm_button),
								R.string.cancel,
								twoButtonLayout.findViewById(R.id.cancel_button),
								R.string.Message1
						)
				// The confirmation dialog is created before the button listeners so both can hold
				// it. The confirm listener also gets the discount dialog, the three fields and the
				// logger.
				val mAlertDialog = mBuild.create()
				twoButtonLayout.findViewById<Button>(R.id.confirm_button).setOnClickListener(
						ResetDiscountConfirmListener(interactor,
								percentText,
								referenceText,
								amountText,
								activity,
								logger,
								mAlertDialog,
								dialog,
								3
						)
				)
				twoButtonLayout.findViewById<Button>(R.id.cancel_button).setOnClickListener(
						ReportFragmentDismissListener(
								mAlertDialog,
								7
						)
				)

				mAlertDialog.show()
			}
        }

    }
}
