package com.fenmeria.cloud.models

/** A bought product, stored per product name under IN APP PURCHASE & SUBSCRIBERS. */
data class SubscriberInfo(
    val date: String,
    val email: String,
    val productName: String,
) {
    class Builder {
        private var date: String = ""
        private var email: String = ""
        private var productName: String = ""

        fun date(date: String) = apply { this.date = date }
        fun email(email: String) = apply { this.email = email }
        fun productName(productName: String) = apply { this.productName = productName }

        fun build() = SubscriberInfo(date, email, productName)
    }
}
