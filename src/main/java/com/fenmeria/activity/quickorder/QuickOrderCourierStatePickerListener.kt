package com.fenmeria.activity.quickorder

import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.User
import com.fenmeria.util.courierutil.CourierStatePicker

/**
 * The courier state picker of a delivery order: the picked customer and address go onto the
 * order, which is then saved as preparing, sent to the courier, or paid at once.
 */
class QuickOrderCourierStatePickerListener(
    private val fragment: QuickOrderFragment,
    private val customerId: Long,
    private val customerAddressId: Long,
    private val picker: CourierStatePicker
) {
    private fun takeCustomer() {
        val customer = fragment.customerService.getCustomer(customerId)
        var address = customer.customerAddressList.firstOrNull { it.id == customerAddressId }
        if (address == null && customer.customerAddressList.isNotEmpty()) {
            address = customer.customerAddressList[0]
        }
        fragment.setCustomersInformation(customer, address)
    }

    fun prepareOrRejectOrder(courier: User?) {
        takeCustomer()
        fragment.quickOrderPresenter.insertCourierOrder(
            fragment.getOrderData(), fragment.requireActivity(), Constants.CourierStateActionType.PREPARE_ORDER.code
        )
    }

    fun sendDistribution(courier: User?) {
        takeCustomer()
        fragment.kurye = courier
        fragment.txtKurye.text = courier?.username ?: ""
        fragment.quickOrderPresenter.insertCourierOrder(
            fragment.getOrderData(), fragment.requireActivity(), Constants.CourierStateActionType.SEND_TO_DISTRIBUTION.code
        )
    }

    // Paid at once: the payment panel opens for the delivery order.
    fun completeOrder() {
        takeCustomer()
        AppData.orderType = Constants.OrderType.POCKET_ORDER.code
        fragment.imgBtnPayment.performClick()
    }
}
