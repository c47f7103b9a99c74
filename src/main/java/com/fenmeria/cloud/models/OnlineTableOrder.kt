/*
 * Holds one table order together with its payments, meal lines, state code and number, assembled
 * through a chained builder. Each setter stores its argument and returns the same builder, and
 * build() copies the current fields into an immutable data class instance.
 */
package com.fenmeria.cloud.models

import com.fenmeria.model.Order
import java.io.Serializable

data class OnlineTableOrder(
    val order: Order,
    val paymentType: List<Order.Payment>,
    val orderMealList: List<Order.OrderMeal>,
    val orderState: Int,
    val orderNumber: Int
) {

    class Builder : Serializable {
        /**
         * If this field or either list is never set, build() throws
         * UninitializedPropertyAccessException; orderState and orderNumber fall back to 0.
         */
        private lateinit var order: Order
        private lateinit var paymentType: List<Order.Payment>
        private lateinit var orderMealList: List<Order.OrderMeal>
        private var orderState: Int = 0
        private var orderNumber: Int = 0

        fun order(order: Order) = apply { this.order = order }
        fun paymentType(paymentType: List<Order.Payment>) =
            apply { this.paymentType = paymentType }

        fun orderMealList(orderMealList: List<Order.OrderMeal>) =
            apply { this.orderMealList = orderMealList }

        fun orderState(orderState: Int) = apply { this.orderState = orderState }
        fun orderNumber(orderNumber: Int) = apply { this.orderNumber = orderNumber }

        fun build() =
            OnlineTableOrder(order, paymentType, orderMealList, orderState, orderNumber)
    }


}
