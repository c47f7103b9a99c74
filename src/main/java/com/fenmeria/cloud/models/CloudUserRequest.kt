/*
 * Carries one cloud request about an order: the order with its payments, meals, meal properties
 * and edit history, two table models, and who sent it, from which device and when. Callers fill a
 * Builder through chained setters and call build(), which copies each builder field into the data
 * class constructor by position. Every builder field has a default except cloudRequest, so build()
 * needs only cloudRequest() to have been called first.
 */
package com.fenmeria.cloud.models

import com.fenmeria.model.CloudRequest
import com.fenmeria.model.Order
import com.fenmeria.model.TableModel
import java.io.Serializable

data class CloudUserRequest(
    @JvmField val order: Order,
    @JvmField val paymentType: List<Order.Payment>,
    @JvmField val orderMealList: List<Order.OrderMeal>,
    @JvmField val orderMealProps: List<Order.OrderMealProperty>,
    @JvmField val editHistory: List<Order.EditHistory>,
    @JvmField val orderNumber: Long,
    @JvmField val realOrderId: Long,
    @JvmField val syncState: Int,
    @JvmField val action: Int,
    @JvmField val cloudRequest: CloudRequest,
    @JvmField val requestedMail: String,
    @JvmField val tableModel: TableModel,
    @JvmField val tableModel2: TableModel,
    @JvmField val orderMealId: Long,
    @JvmField val readyquantity: Int,
    @JvmField val updatedUserId: Int,
    @JvmField val updatedUserPassword: String,
    @JvmField val requestTime: Long,
    @JvmField val requestedUserRole: String,
    @JvmField val requestedDeviceMac: String
) {
    /**
     * The builder implements Serializable, but CloudUserRequest itself does not.
     */
    class Builder constructor() : Serializable {
        private var action = 0
        /**
         * lateinit with no default: if cloudRequest() is never called, build() throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var cloudRequest: CloudRequest
        private var orderMealId: Long = 0
        private var orderNumber: Long = 0
        private var readyquantity = 0
        private var realOrderId: Long = 0
        private var requestTime: Long = 0
        private var syncState = 0
        private var updatedUserId = 0
        /**
         * The list defaults start out empty. A setter stores the caller's list reference as given,
         * so changes made to that list later show up in a request built from it.
         */
        private var paymentType: List<Order.Payment> = mutableListOf()
        private var orderMealList: List<Order.OrderMeal> = mutableListOf()
        private var editHistory: List<Order.EditHistory> = mutableListOf()
        private var orderMealProps: List<Order.OrderMealProperty> = mutableListOf()
        /**
         * Each builder gets its own fresh Order and TableModel instances. Calling build() twice on
         * one builder yields requests that share these same objects.
         */
        private var order = Order()
        private var requestedMail = ""
        private var tableModel = TableModel()
        private var tableModel2 = TableModel()
        private var updatedUserPassword = ""
        private var requestedUserRole = ""
        private var requestedDeviceMac = ""
        /**
         * Each setter overwrites the stored value and returns this for chaining. When a setter is
         * called twice, the last value wins.
         */
        fun action(action: Int): Builder {
            this.action = action
            return this
        }

        fun cloudRequest(cloudRequest: CloudRequest): Builder {
            this.cloudRequest = cloudRequest
            return this
        }

        fun editHistory(editHistory: List<Order.EditHistory>): Builder {
            this.editHistory = editHistory
            return this
        }

        fun order(order: Order): Builder {
            this.order = order
            return this
        }

        fun orderMealId(orderMealId: Long): Builder {
            this.orderMealId = orderMealId
            return this
        }

        fun orderMealList(orderMealList: List<Order.OrderMeal>): Builder {
            this.orderMealList = orderMealList
            return this
        }

        fun orderMealProps(orderMealProps: List<Order.OrderMealProperty>): Builder {
            this.orderMealProps = orderMealProps
            return this
        }

        fun orderNumber(orderNumber: Long): Builder {
            this.orderNumber = orderNumber
            return this
        }

        fun paymentType(paymentType: List<Order.Payment>): Builder {
            this.paymentType = paymentType
            return this
        }

        fun readyquantity(readyquantity: Int): Builder {
            this.readyquantity = readyquantity
            return this
        }

        fun realOrderId(realOrderId: Long): Builder {
            this.realOrderId = realOrderId
            return this
        }

        fun requestTime(requestTime: Long): Builder {
            this.requestTime = requestTime
            return this
        }

        fun requestedDeviceMac(requestedDeviceMac: String): Builder {
            this.requestedDeviceMac = requestedDeviceMac
            return this
        }

        fun requestedMail(requestedMail: String): Builder {
            this.requestedMail = requestedMail
            return this
        }

        fun requestedUserRole(requestedUserRole: String): Builder {
            this.requestedUserRole = requestedUserRole
            return this
        }

        fun syncState(syncState: Int): Builder {
            this.syncState = syncState
            return this
        }

        fun tableModel(tableModel: TableModel): Builder {
            this.tableModel = tableModel
            return this
        }

        fun tableModel2(tableModel2: TableModel): Builder {
            this.tableModel2 = tableModel2
            return this
        }

        fun updatedUserId(updatedUserId: Int): Builder {
            this.updatedUserId = updatedUserId
            return this
        }

        fun updatedUserPassword(updatedUserPassword: String): Builder {
            this.updatedUserPassword = updatedUserPassword
            return this
        }

        /**
         * Arguments are positional, so they must follow the constructor's parameter order.
         * Swapping two of the same type, such as orderNumber and realOrderId or tableModel and
         * tableModel2, would still compile but would fill the wrong fields.
         */
        fun build(): CloudUserRequest {
            return CloudUserRequest(
                order,
                paymentType, orderMealList,
                orderMealProps,
                editHistory,
                orderNumber,
                realOrderId,
                syncState,
                action,
                cloudRequest,
                requestedMail,
                tableModel,
                tableModel2,
                orderMealId,
                readyquantity,
                updatedUserId,
                updatedUserPassword,
                requestTime,
                requestedUserRole,
                requestedDeviceMac
            )
        }

    }

}
