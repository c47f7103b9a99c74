package com.fenmeria.util.courierutil

import com.fenmeria.activity.activeorders.ActiveOrdersFragment

/**
 * What a courier payment dialog reports back to: once the payment is stored, the dialog is
 * dismissed and the active orders screen is cleared.
 */
class CourierPaymentListener(@JvmField val fragment: ActiveOrdersFragment, @JvmField val dialog: CourierTakePayment)
