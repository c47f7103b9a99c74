package com.fenmeria.activity

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.fenmeria.adapter.CashRegisterCustomerOrdersAdapter
import com.fenmeria.adapter.IndexAdapter
import com.fenmeria.cashObserver.CashActiveObserver
import com.fenmeria.cashObserver.CashAddressObserver
import com.fenmeria.cashObserver.HistoryObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Order
import com.fenmeria.model.PocketOrder
import com.fenmeria.util.IOnBackPressed
import com.reposkitchen.R
import org.slf4j.Logger

class CashRegisterAdressManagementKotlin : Fragment(), CashAddressObserver, IOnBackPressed, IndexAdapter.SelectListner, IndexAdapter.DragListener, CashActiveObserver, HistoryObserver {
    lateinit var llOrdersDetail: LinearLayout
    lateinit var llOrderInformation: LinearLayout
    lateinit var llpayment: LinearLayout
    lateinit var tvSelectedTickOrderCount: TextView
    lateinit var tvSelectedTickOrderTotalPrice: TextView
    /**
     * Reading this before a non-null order has been selected throws.
     */
    lateinit var orderSelected: Order
    var selectedOrderMealList: List<Order.OrderMeal>? = null
    var paymentMode: String? = null
    lateinit var btnTickOrderPayment: Button
    lateinit var rvCustomerTickOrdersList: RecyclerView
    lateinit var llCustomerInformations: LinearLayout
    lateinit var llNoTickOrders: LinearLayout
    var isOrderDetailViewOpen = false

    val tickOrderList = ArrayList<Order>()
    override fun onDataChanged(orderSelected: Order?, pocketOrder: PocketOrder?, orderMealList: List<Order.OrderMeal>?) {
        paymentMode = "Single"
        log.info("CashRegisterAddresManagementKotlin-> onDataChanged(order,pocketOrder,orderMealList)")
        tvSelectedTickOrderCount!!.visibility = View.GONE
        tvSelectedTickOrderTotalPrice!!.visibility = View.GONE
        btnTickOrderPayment!!.tag = "Open Lending Selection Checkbox"
        btnTickOrderPayment!!.text = requireContext().getString(R.string.TakeBill)
        (rvCustomerTickOrdersList!!.adapter!! as CashRegisterCustomerOrdersAdapter).isCbLendingEnabled = false
        if (rvCustomerTickOrdersList!!.adapter != null)
            rvCustomerTickOrdersList!!.adapter!!.notifyDataSetChanged()
        llNoTickOrders!!.visibility = if (tickOrderList.size == 0) View.VISIBLE else View.GONE
        // Rebuilt from scratch on each single selection: every tick order starts unmarked (false),
        // and ids no longer in tickOrderList are dropped.
        AppData.historyOperations.clear()
        for (order in tickOrderList) {
            AppData.historyOperations.put(order.id, false)
        }
        llOrderInformation!!.visibility = View.VISIBLE
        llOrdersDetail!!.visibility = View.VISIBLE
        llpayment!!.visibility = View.GONE
        llCustomerInformations!!.visibility = View.GONE
        if (orderSelected != null) {
            this.orderSelected = orderSelected
            this.selectedOrderMealList = orderMealList
            // The order is stored even when its meal list is null, but the detail view opens only
            // with a list, so isOrderDetailViewOpen keeps its previous value otherwise.
            if (orderMealList != null) {
                displayOrderDetail(orderSelected, orderMealList)
                isOrderDetailViewOpen = true
            }
        }
        CashRegisterActivity.lastClickTime = System.currentTimeMillis()
    }

    /**
     * paymentMode becomes "MultiSelection" even when the command clears the screen. Exceptions are
     * only logged, so a failure midway leaves the screen partly updated.
     */
    override fun onDataChanged(command: String?, pocketOrderTable: Order?, isStatusUpdated: Boolean) {
        try {
            paymentMode = "MultiSelection"
            if (command == "Multi") {
                displaySelectionInfo()
            } else {
                clearScreen()
            }
        } catch (e: Exception) {
            log.error("CashRegisterAddresManagementKotlin -> onDataChangedError : " + e.localizedMessage)
        }
    }

    companion object {
        /**
         * Must be assigned before any observer callback runs; otherwise the first log call throws.
         */
        lateinit var log: Logger
    }
}
