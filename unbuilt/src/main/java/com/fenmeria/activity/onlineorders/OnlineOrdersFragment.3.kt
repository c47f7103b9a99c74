package com.fenmeria.activity.onlineorders

import androidx.fragment.app.Fragment
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderContentDetail
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.cashObserver.CashOnlineObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Order
import com.fenmeria.services.MealService
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuService
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.util.IOnBackPressed

class OnlineOrdersFragment : Fragment(), CashOnlineObserver, IOnBackPressed, PrinterObserver, CloudSyncObserver {

    lateinit var mealService: MealService
    lateinit var menuService: MenuService
    lateinit var orderService: OrderService

    // Builds the quick-print cart list from an order: resolves each order item's meal or
    // menu, its options and its products, and fills the shared print list with the
    // computed prices and quantities.
    fun createQuickList(order: Order) {
        // The shared print list is emptied first, so each call leaves only this order's items in
        // it.
        AppData.ORDER_CART_ITEM_LIST_FOR_PRINT.clear()

        val orderItemList: List<Order.OrderItem>
        // An order that arrives without items has them loaded by its id instead.
        if (order.orderItemList.isEmpty()) {
            val ormOrderItemList = (orderService as OrderServiceImpl).getOrderItemListByOrderId(order.id)
            orderItemList = ormOrderItemList
        } else {
            orderItemList = order.orderItemList
        }

        for (i in orderItemList.indices) {

            val orderItem = orderItemList[i]
            val orderCartItem = OrderCartItem()
            val oi = OrderContentDetail()
            val op = OrderProduct()

            // Type 1 resolves the item as a meal; any other type resolves it as a menu.
            if (orderItem.type == 1) {
                op.type = 1
                op.`object` = (mealService as MealServiceImpl).getMeal(orderItem.itemId)
            } else {
                op.type = 0
                op.`object` = (menuService as MenuServiceImpl).getMenu(orderItem.itemId)
            }


            // Collects one entry per distinct propItemId. Product ids are taken first, then option
            // ids not already present, each in first-seen order.
            val passedItemsKey = mutableListOf<OrderContentDetail.ContentItem>()

            val passedItems = orderItem.orderItemProductList
            for (j in passedItems) {
                val productItem = OrderContentDetail.ContentItem()
                productItem.itemId = j.propItemId

                var isPass = false
                for (k in passedItemsKey) {
                    if (k.itemId == productItem.itemId) {
                        isPass = true
                        break
                    }
                }
                if (!isPass)
                    passedItemsKey.add(productItem)
            }

            val passedItemOptions = orderItem.orderItemOptionList
            for (o in passedItemOptions) {
                val itemOption = OrderContentDetail.ContentItem()
                itemOption.itemId = o.propItemId

                var isPass = false
                for (k in passedItemsKey) {
                    if (k.itemId == itemOption.itemId) {
                        isPass = true
                        break
                    }
                }
                if (!isPass)
                    passedItemsKey.add(itemOption)
            }

            for (k in passedItemsKey) {
                //ADD CONTENT OPTIONS
                val contentOptionsList = mutableListOf<OrderContentDetail.ContentItem.ContentOptions>()
                for (o in passedItemOptions) {
                    if (k.itemId == o.propItemId) {
                        val co = OrderContentDetail.ContentItem.ContentOptions()
                        co.propName = o.propName
                        // Meal options take their price from getPropPrice(); menu options copy
                        // propPrice directly.
                        if (orderItem.type == 1) {
                            co.propPrice = o.getPropPrice()
                        } else {
                            co.propPrice = o.propPrice
                        }

                        co.propType = o.propType
                        contentOptionsList.add(co)
                    }
                }
                k.contentOptions = contentOptionsList


                //ADD CONTENT PRODUCTS
                val contentProductList = mutableListOf<OrderContentDetail.ContentItem.ContentProducts>()
                for (p in passedItems) {
                    if (k.itemId == p.propItemId) {
                        val co = OrderContentDetail.ContentItem.ContentProducts()
                        co.extraPrice = p.extraPrice
                        co.meal = (mealService as MealServiceImpl).getMeal(p.mealId)
                        contentProductList.add(co)
                    }
                }
                k.contentProducts = contentProductList
            }

            oi.contentItems = passedItemsKey

            orderCartItem.orderProduct = op
            orderCartItem.orderContentDetail = oi
            orderCartItem.position = orderItem.position

            // Quantities are stored multiplied by 1000. The main quantity is what remains after
            // ikram and zayi, e.g. (5000 - 1000 - 0) / 1000 = 4.
            orderCartItem.mainquantity = (orderItem.quantity - (orderItem.ikram).toLong() - (orderItem.zayi).toLong()) / 1000
            orderCartItem.quantity = orderItem.quantity / 1000
            orderCartItem.paidquantity = orderItem.paidQuantity / 1000
            orderCartItem.readyquantity = orderItem.readyQuantity / 1000
            orderCartItem.ikramquantity = orderItem.ikram / 1000
            orderCartItem.zayiquantity = orderItem.zayi / 1000

            var optionPrice = 0.0

            if (orderItem.type == 1) {

                val menuHistory = (mealService as MealServiceImpl).getMealFromHistory(orderItem.itemId, orderItem.itemHistoryId)

                for (pm in orderItem.orderItemOptionList) {
                    // Meal option prices are divided by 100, e.g. getPropPrice() of 250 adds 2.5
                    // per unit.
                    optionPrice += pm.getPropPrice() / 100.0
                }

                // Prices come from the item's history record (itemHistoryId), not its current
                // record. The scaled quantity is divided by 1000.0, e.g. price 12.0 with quantity
                // 1500 gives 18.0.
                orderCartItem.totalPrice = menuHistory.price * orderItem.quantity / 1000.0
                orderCartItem.totaldiscountPrice = menuHistory.getDiscountPrice() * orderItem.quantity / 1000.0
                orderCartItem.unitPrice = menuHistory.price
                orderCartItem.unitdiscountPrice = menuHistory.getDiscountPrice()
                orderCartItem.unitoptionPrice = optionPrice
                orderCartItem.quantity = orderItem.quantity / 1000

            } else {

                val menuHistory = (menuService as MenuServiceImpl).getMenuFromHistory(orderItem.itemId, orderItem.itemHistoryId)

                for (pm in orderItem.orderItemOptionList) {
                    // Menu option prices and product extra prices are summed unscaled into the
                    // per-unit option price.
                    optionPrice += pm.propPrice
                }

                for (pm in orderItem.orderItemProductList) {
                    optionPrice += pm.extraPrice
                }

                orderCartItem.totalPrice = menuHistory.price * orderItem.quantity / 1000.0
                orderCartItem.totaldiscountPrice = menuHistory.getDiscountPrice() * orderItem.quantity / 1000.0
                orderCartItem.unitPrice = menuHistory.price
                orderCartItem.unitdiscountPrice = menuHistory.getDiscountPrice()
                orderCartItem.unitoptionPrice = optionPrice
                orderCartItem.quantity = orderItem.quantity / 1000

            }

            // Cart items are appended in the order of orderItemList; position is copied from each
            // item separately.
            AppData.ORDER_CART_ITEM_LIST_FOR_PRINT.add(orderCartItem)

        }
    }
}
