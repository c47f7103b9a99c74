/*
 * Handles the OK button of the customer delete dialogs on CustomerDetailActivity. classId 0
 * deletes the customer being shown, and any other value deletes each customer in the shared
 * multi-selection. Every delete goes through CustomerServiceImpl with the local-database action,
 * and then the dialog closes, the activity clears its screen and a toast appears. The activity's
 * customerService must be a CustomerServiceImpl, or the cast throws.
 */
package com.fenmeria.activity.customermanagement

import android.app.AlertDialog
import android.view.View
import android.widget.Toast
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.CustomerServiceImpl
import com.reposkitchen.R

/**
 * classId 0 deletes the single customer shown (selectedCustomer). Any other value deletes every
 * customer in AppData.selectedCustomerOperations.
 */
class CustomerDetailDialogClickListener(
    private val activity: CustomerDetailActivity,
    private val dialog: AlertDialog,
    private val classId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (classId) {
            0 -> {
                activity.log.info("Button.setOnClickListener:deleteCustomerDialog->btnOk")
                // The customer is matched by the id of the customer shown, so a shared or
                // edited name deletes no other customer.
                var customerId: Long = 0
                // Scans the loaded customers for the shown customer's id. If none matches, or
                // selectedCustomer is null, customerId stays 0 and delete is called with 0.
                for (customer in activity.customerService.customerListInfo) {
                    if (customer.id == activity.selectedCustomer?.id) {
                        customerId = customer.id
                    }
                }
                (activity.customerService as CustomerServiceImpl)
                    .delete(customerId, Constants.DataOperationAction.LOCALDB.action)
                dialog.dismiss()
                activity.cleanScreen()
                Toast.makeText(activity, activity.getString(R.string.AddressToast2), Toast.LENGTH_SHORT).show()
            }
            else -> {
                activity.log.info("Button.setOnClickListener:deleteMultiCustomerDialog->btnOk")
                // Each selected customer gets its own delete call. An empty selection deletes
                // nothing but still shows the toast and clears the screen.
                for (customer in AppData.selectedCustomerOperations) {
                    (activity.customerService as CustomerServiceImpl)
                        .delete(customer.id, Constants.DataOperationAction.LOCALDB.action)
                }
                Toast.makeText(activity, activity.getString(R.string.AddressToast3), Toast.LENGTH_SHORT).show()
                dialog.dismiss()
                activity.cleanScreen()
            }
        }
    }
}
