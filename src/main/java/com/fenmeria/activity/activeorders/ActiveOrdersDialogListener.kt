package com.fenmeria.activity.activeorders

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText

import androidx.fragment.app.Fragment

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.expensemanagement.ExpenseManagementFragment
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.SortingType
import com.reposkitchen.R

/**
 * The type decides the casts. For 0, array must be Array<String?> and context an
 * ActiveOrdersFragment. Otherwise array must be an EditText and context an
 * ExpenseManagementFragment. A mismatch throws ClassCastException.
 */
class ActiveOrdersDialogListener (private val context: Fragment, private val array: Any?, private val type: Int): DialogInterface.OnClickListener, View.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            // Printer choice for the order: cashier printer or kitchen printer
            0 -> {
                // which is the index of the tapped item. Only the localized cashier-printer label
                // prints to the cashier; every other choice prints to the kitchen.
                if (LoginActivity.getStringResources()!!.getString(R.string.Cashier_Direct_Printer) ==
                        (array as Array<String?>)[which]
                ) (context as ActiveOrdersFragment).activeOrdersPresenter.createOrderCartItemListFromOrder(
                    (context).orderForDeletion,
                    "PrintCash"
                ) else (context as ActiveOrdersFragment).activeOrdersPresenter.createOrderCartItemListFromOrder(
                    (context).orderForDeletion,
                    "PrintKitchen"
                )
            }
            // New expense type entered in the text field
            else -> {
                val newEntry =
                    (array as EditText).text.toString()
                // Empty input is ignored. Whitespace-only input is not empty and gets added.
                if (newEntry.isNotEmpty()) {
                    ((context as ExpenseManagementFragment).spnExpenseType.adapter as ArrayAdapter<String>)
                        .add(newEntry)
                    (context.spnExpenseType
                        .adapter as ArrayAdapter<*>).notifyDataSetChanged()

                    // getPosition returns the first match, so a duplicate entry selects the
                    // earlier copy.
                    context.spnExpenseType.setSelection((context.spnExpenseType.adapter as ArrayAdapter<String?>).getPosition(newEntry))
                }
            }
        }
    }

    /**
     * array is the dialog, which closes. Sort buttons (type 1-4: time, order state, amount, order
     * number) set that sort, its increasing variant first and then turn by turn the decreasing
     * one, and the list is sorted again. The confirm button of the cancel-order dialog (type 6, or
     * 7 in the waiter flavour) cancels the order on screen.
     */
    override fun onClick(v: View?) {
        (array as AlertDialog).dismiss()
        val fragment = context as ActiveOrdersFragment
        val sort = when (type) {
            1 -> SortingType.TIME_INC
            2 -> SortingType.ORDERSTATE_INC
            3 -> SortingType.AMOUNT_INC
            4 -> SortingType.ORDERNO_INC
            else -> null
        }
        if (sort == null) {
            fragment.activeOrdersPresenter.createOrderCartItemListFromOrder(fragment.orderForDeletion, "DeleteOrder")
            return
        }
        // Each decreasing code follows its increasing one.
        AppData.sortingType = if (AppData.sortingType == sort.code) sort.code + 1 else sort.code
        fragment.refreshOrderList()
    }
}
