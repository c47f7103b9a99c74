/*
 * Pairs a date string with an order count string; both default to empty, so build() succeeds even
 * if no setter was called.
 */
package com.fenmeria.cloud.models

data class OrderInfo(
    val date: String = "",
    val orderCount: String = ""
)
{
    class Builder {
        private var date: String = ""
        private var orderCount: String = ""

        fun date(date: String) = apply { this.date = date }
        fun count(orderCount: String) = apply { this.orderCount = orderCount }

        fun build() = OrderInfo(date, orderCount)
    }
}
