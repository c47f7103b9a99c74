/*
 * Reacts to tab changes on CustomerDetailActivity. On every selection it hides the customer info
 * panel for tab 3 and passes the new position to configureButtons. On any tab except 2 it also
 * closes lending selection in the tick orders list. Closing clears every checked entry in
 * AppData.historyOperations, hides the count and total, and zeroes the selected count.
 */
package com.fenmeria.activity.customermanagement

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.reposkitchen.R

class CustomerDetailTabSelectedListener(
    private val activity: CustomerDetailActivity
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // tab may be null. In that case the panel stays visible and configureButtons receives a
        // null position.
        activity.llCustomerInfo.visibility = if (tab!=null && tab.position==3)  View.GONE else View.VISIBLE
        activity.configureButtons(0, tab?.position)
        // Tab 2 returns here, so its lending selection and checked orders stay as they are.
        if(tab != null && tab.position==2){
            return
        }

        activity.apply {
            // Skipped until the tick orders list has an adapter. The casts assume that adapter is
            // a CustomerOrdersAdapter.
            if (rvCustomerTickOrdersList.adapter != null) {

                (rvCustomerTickOrdersList.adapter as CustomerOrdersAdapter).isCbLendingEnabled = false
                activity.btnTickOrderPayment.setTag("Open Lending Selection Checkbox")
                btnTickOrderPayment.text = LoginActivity.getStringResources().getString(R.string.TakeBill)
                // Each value is set to false and the keys are kept, so the map keeps its size.
                for (entry in AppData.historyOperations.entries) {
                    entry.setValue(false)
                }
                tvSelectedTickOrderCount.visibility = View.GONE
                tvSelectedTickOrderTotalPrice.visibility = View.GONE
                selectedTickOrdersCount = 0
                (rvCustomerTickOrdersList.adapter as CustomerOrdersAdapter).notifyDataSetChanged()
                // The no-orders view shows only when tickOrderList is empty.
                llNoTickOrders.visibility = if (tickOrderList.size == 0) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Leaving a tab resets nothing. The reset runs when the next tab is selected.
     */
    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
