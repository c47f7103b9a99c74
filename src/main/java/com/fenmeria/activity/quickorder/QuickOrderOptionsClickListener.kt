package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.view.View


import com.fenmeria.model.Constants

/**
 * Buttons of the quick order options dialog; the dialog closes first. classId: 2 discount,
 * 3 put the order on the stack, 4 show or hide the guest line, 5 print the receipt, 6 print the
 * kitchen ticket.
 */
class QuickOrderOptionsClickListener(
    private val dialog: AlertDialog,
    private val presenter: OperationImpl,
    private val classId: Int
) : View.OnClickListener {

    constructor(presenter: OperationImpl, dialog: AlertDialog, classId: Int) : this(dialog, presenter, classId)

    override fun onClick(view: View) {
        dialog.dismiss()
        val fragment = presenter.mOperationState as QuickOrderFragment
        when (classId) {
            2 -> fragment.btnDiscount.performClick()
            3 -> presenter.addOrdertoStack(fragment.getOrderData())
            4 -> {
                fragment.llGuestNumber.visibility =
                    if (fragment.llGuestNumber.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
                fragment.createTabletPaymentScreenTop()
            }
            5 -> fragment.printManual(Constants.PrinterType.CASH.code)
            else -> fragment.printManual(Constants.PrinterType.KITCHEN.code)
        }
    }
}
