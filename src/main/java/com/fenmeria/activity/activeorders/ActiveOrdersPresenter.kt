package com.fenmeria.activity.activeorders

import com.fenmeria.activity.quickorder.QuickOrderInteractorRunnable
import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.Order
import com.fenmeria.util.Util

import java.util.Date
import java.util.concurrent.Executors

/**
 * Actions on an order of the list. The order's lines are put in the cart (as the printers and
 * the stock read them): "Print", "PrintCash" and "PrintKitchen" print it again, "DeleteOrder"
 * cancels it and gives its stock back.
 */
class ActiveOrdersPresenter(
    @JvmField val view: ActiveOrdersFragment,
    @JvmField val logger: ActiveOrdersInteractor
) {
    fun createOrderCartItemListFromOrder(order: Order?, action: String) {
        if (order == null) {
            return
        }
        logger.inject()
        val cartBuilder = TableOrdersInteractor()
        cartBuilder.inject()
        AppData.ORDER_CART_ITEM_LIST.clear()
        AppData.ORDER_CART_ITEM_LIST.addAll(cartBuilder.createOrderCartItemListFromOrder(order))
        try {
            if (action == "DeleteOrder") {
                cancelOrder(order)
            } else {
                print(order, action)
            }
        } finally {
            AppData.ORDER_CART_ITEM_LIST.clear()
        }
    }

    // Printed on a background thread; the caller waits, since the job reads the cart.
    private fun print(order: Order, action: String) {
        val pocketOrder = if (order.orderType == Constants.OrderType.POCKET_ORDER.code)
            logger.pocketOrderService.getPocketOrderFromOrderId(order.id) else null
        val history = if (order.tableHistoryId > 0L) logger.tableService.getTableHistoryWithHID(order.tableHistoryId) else null
        val executor = Executors.newSingleThreadExecutor()
        val job = executor.submit(QuickOrderInteractorRunnable(logger, action, order, pocketOrder, history, view.requireActivity()))
        executor.shutdown()
        try {
            job.get()
        } catch (e: Exception) {
            logger.log.error("ActiveOrdersPresenter -> print -> " + Util.getErrorMsg(e))
        }
    }

    /**
     * The order is marked cancelled with a history row; its meals' stock (also the meals of set
     * menus) is given back.
     */
    private fun cancelOrder(order: Order) {
        for (cartItem in AppData.ORDER_CART_ITEM_LIST) {
            if (cartItem.orderProduct.type == 1) {
                val meal = logger.mealService.getMeal((cartItem.orderProduct.`object` as Meal).id)
                if (meal != null && meal.stockNumber != null) {
                    meal.stockNumber = meal.stockNumber + cartItem.quantity.toInt()
                    logger.mealService.updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
                }
            } else {
                for (contentItem in cartItem.orderContentDetail.contentItems) {
                    for (contentProduct in contentItem.contentProducts) {
                        val meal = logger.mealService.getMeal(contentProduct.meal.id)
                        if (meal != null && meal.stockNumber != null) {
                            meal.stockNumber = meal.stockNumber + cartItem.quantity.toInt()
                            logger.mealService.updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
                        }
                    }
                }
            }
        }
        val history = Order.EditHistoryBuilder().id(-1L).orderId(order.id)
            .userHistoryId(logger.userService.getMaxUserHistroyId(AppData.user.id))
            .detailCode(Constants.OrderDetailCode.DELETED.code)
            .completed(Date(System.currentTimeMillis()))
            .actionId(Constants.Action.UPDATE.code).build()
        logger.orderService.updateOrderState(
            order.id, Constants.OrderState.DELETED.code, history, Constants.DataOperationAction.LOCALDB.action
        )
        view.clearScreen()
        view.refreshOrderList()
    }
}
