/*
 * Holds an order as an online order: the Order with its payments, meals and meal properties, plus
 * the customer, a state, a number and a control id. Values are collected through the chained
 * setters of Builder, and build() passes them to the data class constructor by position. build()
 * works only after all five list and object setters have been called.
 */
package com.fenmeria.cloud.models

import com.fenmeria.model.Customer
import com.fenmeria.model.Order
import java.io.Serializable

data class OnlineOrder(
    @JvmField val order: Order,
    @JvmField val paymentType: List<Order.Payment>,
    @JvmField val orderMealList: List<Order.OrderMeal>,
    @JvmField val orderState: Int,
    @JvmField val orderNumber: Int,
    @JvmField val customer: Customer,
    @JvmField val orderControlId: String,
    @JvmField val orderMealPropertyList: List<Order.OrderMealProperty>
) {
    class Builder constructor() : Serializable {
        /**
         * customer, order, orderMealList, orderMealPropertyList and paymentType are lateinit. If
         * any of them is unset, build() throws UninitializedPropertyAccessException.
         */
        private lateinit var customer: Customer
        private lateinit var order: Order
        private lateinit var orderMealList: List<Order.OrderMeal>
        private lateinit var orderMealPropertyList: List<Order.OrderMealProperty>
        private var orderNumber = 0
        private var orderState = 0
        private lateinit var paymentType: List<Order.Payment>
        /**
         * orderControlId is the only String here with a default, "-1". orderNumber and orderState
         * start at 0.
         */
        private var orderControlId = "-1"
        fun customer(customer: Customer): Builder {
            this.customer = customer
            return this
        }

        fun order(order: Order): Builder {
            this.order = order
            return this
        }

        fun orderControlId(orderControlId: String): Builder {
            this.orderControlId = orderControlId
            return this
        }

        fun orderMealList(orderMealList: List<Order.OrderMeal>): Builder {
            this.orderMealList = orderMealList
            return this
        }

        fun orderMealPropertyList(orderMealPropertyList: List<Order.OrderMealProperty>): Builder {
            this.orderMealPropertyList = orderMealPropertyList
            return this
        }

        fun orderNumber(orderNumber: Int): Builder {
            this.orderNumber = orderNumber
            return this
        }

        fun orderState(orderState: Int): Builder {
            this.orderState = orderState
            return this
        }

        fun paymentType(paymentType: List<Order.Payment>): Builder {
            this.paymentType = paymentType
            return this
        }

        /**
         * Arguments follow the constructor order. The two Int values, orderState and orderNumber,
         * could be swapped without a compile error.
         */
        fun build(): OnlineOrder {
            return OnlineOrder(
                order, paymentType, orderMealList, orderState,
                orderNumber, customer, orderControlId, orderMealPropertyList
            )
        }

    }

}
