/*
 * Bundles a pocket order with its meal lines, total, state, number, date, selected payment code
 * and couirerid, filled in through a chained builder. Each setter overwrites its field and returns
 * the builder, and build() hands the fields positionally to the constructor.
 */
package com.fenmeria.cloud.models

import com.fenmeria.model.Order
import com.fenmeria.model.PocketOrder
import java.io.Serializable

data class PocketOrderCloud(
    val pocketOrder: PocketOrder,
    val orderMealList: List<Order.OrderMeal>,
    val totalPrice: Double,
    val orderState: Int,
    val orderNumber: Long,
    val orderDate: String,
    val selectedpaymentType: Int,
    val couirerid: Int
) {

    class Builder : Serializable {
        /**
         * This field and orderMealList must be set before build(), which otherwise throws
         * UninitializedPropertyAccessException; the other fields default to zero or an empty
         * string.
         */
        private lateinit var pocketOrder: PocketOrder
        private lateinit var orderMealList: List<Order.OrderMeal>
        private var totalPrice: Double = 0.0
        private var orderState: Int = 0
        /**
         * This is a Long here, whereas OnlineTableOrder keeps orderNumber as an Int, and the date
         * below is a plain String rather than a Date.
         */
        private var orderNumber: Long = 0
        private var orderDate: String = ""
        private var selectedpaymentType: Int = 0
        private var couirerid: Int = 0

        fun pocketOrder(pocketOrder: PocketOrder) = apply { this.pocketOrder = pocketOrder }
        fun orderMealList(orderMealList: List<Order.OrderMeal>) =
            apply { this.orderMealList = orderMealList }

        fun totalPrice(totalPrice: Double) = apply { this.totalPrice = totalPrice }
        fun orderState(orderState: Int) = apply { this.orderState = orderState }
        fun orderNumber(orderNumber: Long) = apply { this.orderNumber = orderNumber }
        fun orderDate(orderDate: String) = apply { this.orderDate = orderDate }
        fun selectedpaymentType(selectedpaymentType: Int) =
            apply { this.selectedpaymentType = selectedpaymentType }

        fun couirerid(couirerid: Int) = apply { this.couirerid = couirerid }


        fun build() = PocketOrderCloud(
            pocketOrder,
            orderMealList,
            totalPrice,
            orderState,
            orderNumber,
            orderDate,
            selectedpaymentType,
            couirerid
        )


    }
}
