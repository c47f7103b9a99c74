/*
 * Handles a customer chosen in the customer picker dialog of the quick-order screen. For UPDATE
 * orders it reloads the customer through the customer service and passes that customer, with the
 * matching address, to the fragment. For any other action type it opens a courier state picker
 * that carries the customer and address ids on to its own listener. The customer picker is
 * dismissed at the end of either branch.
 */
package com.fenmeria.activity.quickorder

import android.os.Bundle

import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.util.courierutil.CourierStatePicker
import com.fenmeria.util.customerutil.CustomerPicker
import com.fenmeria.util.customerutil.CustomerPickerListener
import com.reposkitchen.R

class QuickOrderCustomerPickerListener(private val fragment: QuickOrderFragment, private val picker: CustomerPicker) : CustomerPickerListener {


    override fun onSelectCustomer(customerId: Long, address: Customer.CustomerAddress?) {
        // UPDATE orders reload the customer and take the picked address. Every other action type
        // goes on to choose a courier state.
        if (fragment.order_action_type == Constants.OrderActionType.UPDATE.getCode()) {
            // The service is cast to CustomerServiceImpl and asserted non-null, so a null service
            // throws, and so does a service of any other type.
            val customerData = (fragment.customerService as CustomerServiceImpl?)!!.getCustomer(customerId)
            // The picked address must not be null; a null address throws before anything is
            // loaded.
            val id = address!!.id
            // The freshly loaded address with the same id is preferred; if the reloaded list has
            // no such id, say the picker passed id 7 and the list holds only 3 and 5, the picker's
            // own address object is used.
            val customerAddress = customerData.customerAddressList.firstOrNull { it.id == id } ?: address

            fragment.setCustomersInformation(customerData, customerAddress)
        } else {
            val id2 = address!!.id
            fragment.log.info("QuickOrderFragment -> dialogSelectCourierState")
            val transaction = fragment.requireActivity().supportFragmentManager.beginTransaction()
            val title = LoginActivity.getStringResources().getString(R.string.CourierDB)
            val courierPicker = CourierStatePicker(customerId, id2)
            val bundle = Bundle()
            bundle.putString("dialogTitle", title)
            courierPicker.arguments = bundle
            // Back presses and outside touches cannot close this dialog, so the user has to pick a
            // courier state.
            courierPicker.isCancelable = false
            courierPicker.listener = QuickOrderCourierStatePickerListener(fragment, customerId, id2, courierPicker)
            courierPicker.show(transaction, "COURIER_PICKER")
        }
        // This runs after the courier picker has been shown, so the new dialog opens before this
        // one closes.
        picker.dismiss()
    }

}
