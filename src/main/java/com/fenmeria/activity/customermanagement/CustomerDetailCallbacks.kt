/*
 * Serves CustomerDetailActivity in two roles: it labels the tabs for a TabLayoutMediator, and it
 * receives a chosen customer address. Tab labels for positions 0 to 3 come from string resources,
 * and the first tab gets an inflated custom view. A selected address is appended to the shared
 * AppData.updatedCustomerAddressList, and the activity's address list view is then given a new
 * adapter over that list.
 */
package com.fenmeria.activity.customermanagement

import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.fenmeria.model.AppData
import com.fenmeria.model.Customer
import com.reposkitchen.R

/**
 * classId only chooses a branch in onSelectionComplete, and every branch there runs the same
 * steps.
 */
class CustomerDetailCallbacks(
    private val classId: Int,
    private val activity: CustomerDetailActivity
) : CustomerAddressListener, TabLayoutMediator.TabConfigurationStrategy {

    /**
     * The mediator calls this once per tab, and any position outside 0 to 3 leaves the tab without
     * a label.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (position) {
            0 -> {
                // Position 0 uses a custom view so its label can take up to three lines, ending
                // with an ellipsis when longer.
                val customView = LayoutInflater.from(activity).inflate(R.layout.custom_tab_text, null)
                val textView = customView.findViewById<TextView>(R.id.custom_tab_text_view)
                textView.setText(activity.getString(R.string.Customer_Info))
                textView.maxLines = 3
                textView.ellipsize = TextUtils.TruncateAt.END

                tab.customView = customView
            }
            1 -> {
                tab.setText(activity.getString(R.string.Orders))
            }
            2 -> {
                tab.setText(activity.getString(R.string.tick))
            }
            3 -> {
                tab.setText(activity.getString(R.string.vtd_dialog_edit))
            }
        }
    }

    /**
     * The address is appended, not replaced, so choosing the same address twice lists it twice.
     * The adapter is rebuilt over the whole shared list and reattached, so the list view shows
     * every address added so far.
     */
    override fun onSelectionComplete(selectedAddress: Customer.CustomerAddress) {
        when (classId) {
            1 -> {
                AppData.updatedCustomerAddressList.add(selectedAddress)
                activity.customerAddresseAdapter = CustomerAddressesAdapter(activity, AppData.updatedCustomerAddressList)
                activity.mlistViewCustomerAddress.adapter = activity.customerAddresseAdapter
                activity.customerAddresseAdapter.notifyDataSetChanged()

            }
            else -> {
                AppData.updatedCustomerAddressList.add(selectedAddress)
                activity.customerAddresseAdapter = CustomerAddressesAdapter(activity, AppData.updatedCustomerAddressList)
                activity.mlistViewCustomerAddress.adapter = activity.customerAddresseAdapter
                activity.customerAddresseAdapter.notifyDataSetChanged()

            }
        }
    }
}
