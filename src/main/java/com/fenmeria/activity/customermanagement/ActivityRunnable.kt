package com.fenmeria.activity.customermanagement

/**
 * Posted by the complete button of CustomerDetailActivity when no tick orders are selected
 * (classId 23): the order shown is paid with the amounts entered ("Single"), then the payment
 * screen closes and the confirmation shows.
 */
class ActivityRunnable(private val activity: CustomerDetailActivity, private val classId: Int) : Runnable {

    override fun run() {
        when (classId) {
            23 -> {
                activity.setPayments(activity.orderSelected, "Single")
                activity.clearPaymentScreen()
                activity.orderCompleteDialog()
            }
        }
    }
}
