package com.fenmeria.activity.customermanagement

import com.fenmeria.model.Order

/**
 * Posted by the complete button of CustomerDetailActivity when tick orders are selected
 * (classId 1): each selected order is paid in turn from the amounts entered ("Multi"), then the
 * payment screen closes and the confirmation shows.
 */
class SyncOrdersRunnable(
    private val classId: Int,
    private val activity: CustomerDetailActivity,
    private val orders: List<Order>
) : Runnable {

    override fun run() {
        when (classId) {
            1 -> {
                for (order in orders)
                    activity.setPayments(order, "Multi")
                activity.clearPaymentScreen()
                activity.orderCompleteDialog()
            }
        }
    }
}
