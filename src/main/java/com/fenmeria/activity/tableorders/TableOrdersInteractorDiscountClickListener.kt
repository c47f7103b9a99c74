/*
 * Handles the OK and reset buttons of a discount dialog: classId 0 is OK, and any other id is
 * reset. OK validates the percent, reference and amount fields, writes discountPerc,
 * discountAmount and discountRef into the shared AppData, and reports "Success" or "Failed"
 * through onSetDiscountResult. Reset opens a second confirmation dialog and clears the fields and
 * AppData values only when the user confirms. Every digit field is passed through
 * replaceNonstandardDigits before it is parsed.
 */
package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.reposkitchen.R

import java.text.DecimalFormat

internal class TableOrdersInteractorDiscountClickListener(
    private val interactor: TableOrdersInteractor, private val etDiscountField: EditText, private val etRef: EditText,
    private val etAmount: EditText, private val dialog: AlertDialog, private val activity: FragmentActivity,
    private val listener: TableOrdersInteractor.OnProcessFinishedListener, private val classId: Int
) : View.OnClickListener {
    
    override fun onClick(v: View) {
        when (classId) {
            0 -> {
                interactor.log.debug("Button.setOnClickListener:showDiscountDialog->btnOk")
                interactor.log.info("CashRegisterQuickOrder-> showDiscountDialog-> btnOk.setOnClickListener")
                // Zeroed on every OK press before validation, so a press that fails validation
                // leaves discountAmount at 0 but keeps the earlier percent and reference.
                AppData.discountAmount = 0.0
                val df = DecimalFormat("#0.00")
                try {
                    etDiscountField.error = null
                    etRef.error = null
                    // Becomes true only when every check below passes, and it gates storing the
                    // discount.
                    var isContinue = false
                    // When both fields are empty, both get errors; focus ends on the amount field
                    // because it is requested last.
                    if (etDiscountField.text.toString() == "" && etAmount.text.toString() == "") {
                        etDiscountField.requestFocus()
                        etDiscountField.error = LoginActivity.getStringResources().getString(R.string.Error1)
                        etAmount.requestFocus()
                        etAmount.error = LoginActivity.getStringResources().getString(R.string.Error2)
                    } else if (etDiscountField.text.toString() == "" && etAmount.text.toString() == "") {
                        dialog.dismiss()
                        isContinue = false
                    } else if (TableOrdersInteractor.replaceNonstandardDigits(etDiscountField.text.toString())!!.toDouble() < 0 || TableOrdersInteractor.replaceNonstandardDigits(etDiscountField.text.toString())!!.toDouble() > 100) {
                        etDiscountField.requestFocus()
                        etDiscountField.error = LoginActivity.getStringResources().getString(R.string.Error3)
                        isContinue = false
                    } else if (TableOrdersInteractor.replaceNonstandardDigits(etDiscountField.text.toString())!!.toDouble() > AppData.cashRegisterDiscountLevel) {
                        etDiscountField.requestFocus()
                        etDiscountField.error = LoginActivity.getStringResources().getString(R.string.Error6) + AppData.cashRegisterDiscountLevel + "'" + LoginActivity.getStringResources().getString(R.string.Error7)
                        isContinue = false
                    } else if (etRef.text.toString() == "") {
                        etRef.requestFocus()
                        etRef.error = LoginActivity.getStringResources().getString(R.string.Error4)
                        isContinue = false
                    } else isContinue = true
                    // The price check runs whatever the validation outcome, so a zero price
                    // reports "Failed" and closes the dialog even if fields show errors.
                    val price = interactor.price
                    if (price == 0.0) {
                        Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.Error5), Toast.LENGTH_SHORT).show()
                        AppData.discountAmount = 0.0
                        // This branch clears the percent and amount but leaves discountRef
                        // unchanged.
                        AppData.discountPerc = 0.0
                        dialog.dismiss()
                        listener.onSetDiscountResult("Failed")
                    }
                    else if (isContinue) {
                        // The discount amount may not exceed the price. With a price of 50, an
                        // amount of 60 goes to the else branch, which clears all fields and
                        // values.
                        if (price >= TableOrdersInteractor.replaceNonstandardDigits(etAmount.text.toString())!!.toDouble()) {
                            // An amount of zero or less stores nothing and reports no result, but
                            // the dialog is still dismissed below.
                            if (TableOrdersInteractor.replaceNonstandardDigits(etAmount.text.toString())!!.toDouble() > 0) {
                                AppData.discountPerc = TableOrdersInteractor.replaceNonstandardDigits(etDiscountField.text.toString())!!.toDouble()
                                // Only the amount is rounded through FormatDecimalDouble; the
                                // percent is stored as parsed.
                                AppData.discountAmount = Util.FormatDecimalDouble(TableOrdersInteractor.replaceNonstandardDigits(etAmount.text.toString())!!.toDouble())
                                AppData.discountRef = etRef.text.toString()
                                listener.onSetDiscountResult("Success")
                            }
                        } else {
                            etDiscountField.setText("")
                            etAmount.setText("")
                            etRef.setText("")
                            AppData.discountAmount = 0.0
                            AppData.discountRef = ""
                            AppData.discountPerc = 0.0
                            GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Error8))
                            listener.onSetDiscountResult("Failed")
                        }
                        // The dialog closes only when validation passed, so fields with errors
                        // stay open for correction.
                        dialog.dismiss()
                    }
                } catch (ex: Throwable) {
                    // Any failure, such as a parse error, is logged and shown; the dialog stays
                    // open and the listener gets no result.
                    interactor.log.error("showDiscountDialog btnOk error. " + Util.getErrorAndShowMsg(ex, activity))
                }
            }
            else -> {
                interactor.log.debug("Button.setOnClickListener:showDiscountDialog->btnResetDiscount")
                interactor.log.info("CashRegisterQuickOrder-> showDiscountDialog-> btnResetDiscount.setOnClickListener")
                // Reset first asks for confirmation in a separate two-button dialog built on top
                // of the discount dialog.
                val dialogbox = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                val view = LayoutInflater.from(activity).inflate(R.layout.dialog_2button, null)
                dialogbox.setView(view)
                val txtMessage = view.findViewById<TextView>(R.id.txtMessage)
                val confirmButton = view.findViewById<Button>(R.id.confirm_button)
                val cancelButton = view.findViewById<Button>(R.id.cancel_button)
                confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
                cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
                txtMessage.text = LoginActivity.getStringResources().getString(R.string.Message1)
                val confirmDialog = dialogbox.create()
                // Confirming clears the entered discount and closes both dialogs
                confirmButton.setOnClickListener {
                    etDiscountField.setText("")
                    etRef.setText("")
                    etAmount.setText("")
                    AppData.discountAmount = 0.0
                    AppData.discountRef = ""
                    AppData.discountPerc = 0.0
                    // Clearing is reported with the same "Success" string as applying a discount.
                    listener.onSetDiscountResult("Success")
                    confirmDialog.dismiss()
                    dialog.dismiss()
                }
                // Cancel closes only the confirmation, leaving the discount dialog, its fields and
                // AppData unchanged.
                cancelButton.setOnClickListener { confirmDialog.cancel() }
                confirmDialog.show()
            }
        }
    }
}
