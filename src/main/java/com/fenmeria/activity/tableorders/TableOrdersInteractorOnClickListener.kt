package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.view.View
import android.widget.EditText

import androidx.fragment.app.FragmentActivity

/**
 * Buttons of the table order dialogs. Built with the discount dialog's fields it is the OK
 * button (first constructor) or the reset button (second), handled by
 * TableOrdersInteractorDiscountClickListener. Built with the options dialog, classId picks:
 * 1 discount, 2 guest count line, 3 print the bill, 4 print for the kitchen. Built with only the
 * dialog and the presenter it opens the discount from the order detail dialog.
 */
class TableOrdersInteractorOnClickListener private constructor(
    private val presenter: TableOrdersPresenter,
    private val dialog: AlertDialog,
    private val classId: Int,
    private val discountListener: TableOrdersInteractorDiscountClickListener?
) : View.OnClickListener {

    constructor(
        interactor: TableOrdersInteractor, etDiscount: EditText, etRef: EditText, etAmount: EditText,
        dialog: AlertDialog, activity: FragmentActivity, presenter: TableOrdersPresenter
    ) : this(presenter, dialog, 0, TableOrdersInteractorDiscountClickListener(interactor, etDiscount, etRef, etAmount, dialog, activity, presenter, 0))

    constructor(
        interactor: TableOrdersInteractor, activity: FragmentActivity, etDiscount: EditText, etAmount: EditText,
        etRef: EditText, presenter: TableOrdersPresenter, dialog: AlertDialog
    ) : this(presenter, dialog, 0, TableOrdersInteractorDiscountClickListener(interactor, etDiscount, etRef, etAmount, dialog, activity, presenter, 1))

    constructor(presenter: TableOrdersPresenter, dialog: AlertDialog, classId: Int) : this(presenter, dialog, classId, null)

    constructor(dialog: AlertDialog, presenter: TableOrdersPresenter) : this(presenter, dialog, 1, null)

    override fun onClick(v: View) {
        if (discountListener != null) {
            discountListener.onClick(v)
            return
        }
        val fragment = presenter.tableOrdersView
        dialog.dismiss()
        when (classId) {
            1 -> presenter.onClickBtnDiscount()
            2 -> {
                fragment.llGuestNumber.visibility =
                    if (fragment.llGuestNumber.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
                fragment.createTabletPaymentScreenTop()
            }
            3 -> presenter.tableOrdersInteractor.createOrderCartItemListFromOrder(fragment.mainOrder!!, presenter, "Cash")
            else -> presenter.tableOrdersInteractor.createOrderCartItemListFromOrder(fragment.mainOrder!!, presenter, "Kitchen")
        }
    }
}
