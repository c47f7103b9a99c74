/*
 * Handles long clicks on the table orders screen, with the action fixed by the classId given at
 * construction. For id 0 it reads payment types from the interactor's settings service, shows them
 * as a list dialog and passes the chosen type, with the presenter, to the interactor's
 * selectPaymentType. Ids 1 and 2 forward the event as a long click on the fragment's llMealPlug
 * view, and any other id forwards it to llMealPlugPartial.
 */
package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Constants
import com.fenmeria.model.Payment_Type
import com.reposkitchen.R

import java.util.ArrayList
import java.util.HashMap

internal class TableOrdersFragmentLongClickListener(
    private val fragment: TableOrdersFragment, private val classId: Int
) : View.OnLongClickListener {
    
    override fun onLongClick(v: View): Boolean {
        when (classId) {
            0 -> {
                val tableOrdersPresenter = fragment.tableOrdersPresenter
                val activity: FragmentActivity = fragment.requireActivity()
                val tableOrdersInteractor = tableOrdersPresenter.tableOrdersInteractor
                // inject() runs before settingsService is read below, so that read happens only
                // after it.
                tableOrdersInteractor.inject()
                val paymentTypes = HashMap<Int, Payment_Type>()
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(LoginActivity.getStringResources().getString(R.string.selectpaymenttype))
                // The editable list is used only when the WAITER flavor's description equals this
                // literal; otherwise the selectable list is shown.
                val list: List<Payment_Type> = if ("kitchenPlay" == Constants.FlavorType.WAITER.description)
                    tableOrdersInteractor.settingsService.getPaymentTypeListEditable()
                else
                    tableOrdersInteractor.settingsService.getPaymentTypeListSelectable()
                val names = ArrayList<String>()
                // The counter keeps each map key equal to the row's position in names. For
                // example, [Cash, Card] gives names[1] = "Card" and paymentTypes[1] = Card, so
                // tapping row 1 selects Card.
                var i = 0
                for (type in list) {
                    names.add(type.name)
                    paymentTypes[i] = type
                    i++
                }
                builder.setItems(names.toTypedArray()) { _, which ->
                    tableOrdersInteractor.selectPaymentType(paymentTypes[which], tableOrdersPresenter)
                }
                builder.create().show()
                // Returning true consumes the long click in every branch.
                return true
            }
            1 -> {
                fragment.llMealPlug.performLongClick()
                return true
            }
            2 -> {
                fragment.llMealPlug.performLongClick()
                return true
            }
        }
        // Reached for any classId other than 0, 1 or 2.
        fragment.llMealPlugPartial.performLongClick()
        return true
    }
}
