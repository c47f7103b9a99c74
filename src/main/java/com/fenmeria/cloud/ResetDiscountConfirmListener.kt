package com.fenmeria.cloud

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.fenmeria.activity.quickorder.QuickOrderInteractor
import com.fenmeria.model.AppData
import com.fenmeria.activity.quickorder.OperationImpl

/**
 * Confirm button of the "reset discount" question in the quick-order discount dialog: the
 * discount is emptied (inputs and AppData), the order screen drops its discount line, and both the
 * question and the discount dialog close.
 */
class ResetDiscountConfirmListener(
    private val interactor: QuickOrderInteractor,
    private val percentText: EditText,
    private val referenceText: EditText,
    private val amountText: EditText,
    private val activity: FragmentActivity,
    private val logger: OperationImpl,
    private val confirmDialog: AlertDialog,
    private val discountDialog: AlertDialog,
    private val classId: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        interactor.log.info("CashRegisterQuickOrder-> showDiscountDialog-> btnResetDiscount confirmed")
        percentText.setText("")
        amountText.setText("")
        referenceText.setText("")
        AppData.discountAmount = 0.0
        AppData.discountRef = ""
        AppData.discountPerc = 0.0
        logger.onFailSetDiscount()
        confirmDialog.dismiss()
        discountDialog.dismiss()
    }
}
