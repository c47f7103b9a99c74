package com.fenmeria.activity.market

import com.fenmeria.googlePlayBilling.model.BillingProduct

/** Holds the BuPos subscription products that the market grid shows. */
class ServiceBuPosSubscriptionAdapterController private constructor() {

    var data: ArrayList<BillingProduct> = ArrayList()
        private set

    fun setData(products: ArrayList<BillingProduct>?) {
        data = products ?: ArrayList()
    }

    companion object {
        val instance = ServiceBuPosSubscriptionAdapterController()
    }
}
