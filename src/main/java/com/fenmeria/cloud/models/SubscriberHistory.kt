package com.fenmeria.cloud.models

/** One purchase attempt and the store's answer, stored per date under _SUB_HISTORY_. */
data class SubscriberHistory(
    val date: String,
    val email: String,
    val productName: String?,
    val orderID: String?,
    val orderResponseCode: String?,
    val orderResponseDetail: String?,
    val deviceId: String?,
) {
    class Builder {
        private var date: String = ""
        private var email: String = ""
        private var productName: String? = null
        private var orderID: String? = null
        private var orderResponseCode: String? = null
        private var orderResponseDetail: String? = null
        private var deviceId: String? = null

        fun date(date: String) = apply { this.date = date }
        fun email(email: String) = apply { this.email = email }
        fun productName(productName: String?) = apply { this.productName = productName }
        fun orderID(orderID: String?) = apply { this.orderID = orderID }
        fun orderResponseCode(orderResponseCode: String?) = apply { this.orderResponseCode = orderResponseCode }
        fun orderResponseDetail(orderResponseDetail: String?) = apply { this.orderResponseDetail = orderResponseDetail }
        fun deviceId(deviceId: String?) = apply { this.deviceId = deviceId }

        fun build() = SubscriberHistory(date, email, productName, orderID, orderResponseCode, orderResponseDetail, deviceId)
    }
}
