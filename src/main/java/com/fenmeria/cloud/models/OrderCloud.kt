/*
 * Carries an order record with id, status, price, payments, date, employee, meal lines, type and a
 * record id, filled in through a chained builder whose setters each return the builder. build()
 * passes the fields positionally, so its argument order must match the constructor's declaration
 * order.
 */
package com.fenmeria.cloud.models

import com.fenmeria.model.Order
import java.io.Serializable
import java.util.Date

data class OrderCloud(

    val orderId: Long,
    val orderStatus: Int,
    val totalPrice: Double,
    val paymentType: List<Order.Payment>,
    val orderDate: Date,
    val relatedEmployee: String,
    val orderMealList: List<Order.OrderMeal>,
    val orderType: Int,

    val recordId: Long
) {
    class Builder : Serializable {
        private var orderId: Long = 0
        private var orderStatus: Int = 0
        private var totalPrice: Double = 0.0
        /**
         * Only this list and orderMealList lack a default, so build() throws
         * UninitializedPropertyAccessException unless both were set; numbers default to 0 and
         * relatedEmployee to an empty string.
         */
        private lateinit var paymentType: List<Order.Payment>
        /**
         * This default is the moment the builder was created, not when build() runs, so a builder
         * kept around stamps an older date unless orderDate() is called.
         */
        private var orderDate: Date = Date(System.currentTimeMillis())
        private var relatedEmployee: String = ""
        private lateinit var orderMealList: List<Order.OrderMeal>
        private var orderType: Int = 0

        private var recordId: Long = 0

        fun orderId(orderId: Long) = apply { this.orderId = orderId }
        fun orderStatus(orderStatus: Int) = apply { this.orderStatus = orderStatus }
        fun totalPrice(totalPrice: Double) = apply { this.totalPrice = totalPrice }
        fun paymentType(paymentType: List<Order.Payment>) =
            apply { this.paymentType = paymentType }

        fun orderDate(orderDate: Date) =
            apply { this.orderDate = orderDate }

        fun relatedEmployee(relatedEmployee: String) =
            apply { this.relatedEmployee = relatedEmployee }

        fun orderMealList(orderMealList: List<Order.OrderMeal>) =
            apply { this.orderMealList = orderMealList }

        fun orderType(orderType: Int) =
            apply { this.orderType = orderType }

        fun recordId(recordId: Long) = apply { this.recordId = recordId }

        fun build() = OrderCloud(
            orderId,
            orderStatus,
            totalPrice,
            paymentType,
            orderDate,
            relatedEmployee,
            orderMealList,
            orderType,
            recordId
        )
    }

}
