package com.fenmeria.cloud.repositories

import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderContentDetail
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem.ContentOptions
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem.ContentProducts
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Order
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderServiceImpl
import java.util.ArrayList
import java.util.LinkedList

class CloudDataSyncRepository {

    /**
     * Removing an id that is not present still re-checks the size, so the lock is released
     * whenever nothing is left waiting.
     */
    fun checkUploadWaitingDataListSize(id: Long) {
        AppData.uploadWaitingDataToCloudCount.remove(id)
        this.logger.flowMethodObject(
            "checkUploadWaitingDataListSize",
            "listSize -> ${AppData.uploadWaitingDataToCloudCount.size}",
            CloudOperation::class.java,
            id
        )
        // The upload lock opens only once every waiting id has reported back; any remaining entry
        // keeps it held.
        if (AppData.uploadWaitingDataToCloudCount.size == 0) {
            this.logger.method("checkUploadWaitingDataListSize", "openLock")
            AppData.uploadWaitingDataToCloudLock.set(false)
        } else {
            this.logger.method("checkUploadWaitingDataListSize", "stayLock")
        }
    }

    fun createOrderCartItemListFromOldOrder(order: Order): LinkedList<OrderCartItem> {
        val ret = LinkedList<OrderCartItem>()
        // An empty in-memory item list is treated as not loaded, so the items are fetched by order
        // id instead.
        val orderItemList: List<Order.OrderItem>? = if (order.orderItemList.size == 0) {
            (orderService as OrderServiceImpl).getOrderItemListByOrderId(order.id)
        } else {
            order.orderItemList
        }
        // This throws if the service lookup returned null.
        orderItemList!!.forEach {
            val orderCartItem = OrderCartItem()
            val orderContentDetail = OrderContentDetail()
            val orderProduct = OrderProduct()
            if (it.type == 1) {
                orderProduct.type = 1
                orderProduct.`object` = (mealService as MealServiceImpl).getMeal(it.itemId)
            } else {
                orderProduct.type = 0
                orderProduct.`object` = (menuService as MenuServiceImpl).getMenu(it.itemId)
            }
            val list = ArrayList<ContentItem>()
            // One content item per distinct property item id
            it.orderItemProductList.forEach { orderItemProduct ->
                val contentItem = ContentItem()
                contentItem.itemId = orderItemProduct.propItemId
                // Returning from run skips the add, so each propItemId appears once. Product
                // groups come first, then groups that have only options.
                run {
                    list.forEach { l ->
                        if (l.itemId == contentItem.itemId) return@run
                    }
                    list.add(contentItem)
                }
            }
            it.orderItemOptionList.forEach { orderItemOption ->
                val contentItem = ContentItem()
                contentItem.itemId = orderItemOption.propItemId
                run {
                    list.forEach { l ->
                        if (l.itemId == contentItem.itemId) {
                            return@run
                        }
                    }
                    list.add(contentItem)
                }
            }
            // Each group then collects every option and product sharing its itemId, so duplicates
            // removed above are not lost.
            list.forEach { contentItem ->
                val contentOptionsList: ArrayList<ContentOptions?> = ArrayList<ContentOptions?>()
                it.orderItemOptionList.forEach { option ->
                    if (contentItem.itemId == option.propItemId) {
                        val contentOptions = ContentOptions()
                        contentOptions.propName = option.propName
                        if (it.type == 1) {
                            contentOptions.propPrice = option.propPrice
                        } else {
                            contentOptions.propPrice = option.propPrice
                        }
                        contentOptions.propType = option.propType
                        contentOptionsList.add(contentOptions)
                    }
                }
                contentItem.contentOptions = contentOptionsList
                val contentProductsList: ArrayList<ContentProducts?> = ArrayList<ContentProducts?>()
                it.orderItemProductList.forEach { p ->
                    if (contentItem.itemId == p.propItemId) {
                        val contentProducts = ContentProducts()
                        contentProducts.extraPrice = p.extraPrice
                        contentProducts.meal = (mealService as MealServiceImpl).getMeal(p.mealId)
                        contentProductsList.add(contentProducts)
                    }
                }
                contentItem.contentProducts = contentProductsList

            }
            orderContentDetail.contentItems = list
            orderCartItem.orderProduct = orderProduct
            orderCartItem.orderContentDetail = orderContentDetail
            orderCartItem.position = it.position
            // Quantities are stored multiplied by 1000. For example, quantity 3000 with ikram 1000
            // and zayi 0 gives quantity 3 and mainquantity 2.
            orderCartItem.mainquantity = (it.quantity - it.ikram - it.zayi) / 1000
            orderCartItem.quantity = it.quantity / 1000
            orderCartItem.paidquantity = it.paidQuantity / 1000
            orderCartItem.readyquantity = it.readyQuantity / 1000
            orderCartItem.ikramquantity = it.ikram / 1000
            orderCartItem.zayiquantity = it.zayi / 1000
            var optionPrice = 0.0
            if (it.type == 1) {
                // Prices come from the history entry at itemHistoryId, while orderProduct above
                // holds the current meal or menu.
                val meal = (mealService as MealServiceImpl).getMealFromHistory(it.itemId, it.itemHistoryId)
                it.orderItemOptionList.forEach { orderItemOption ->
                    optionPrice += orderItemOption.propPrice / 100
                }
                // The total uses only the unit price; unitoptionPrice is kept separately and not
                // added. For example, price 12.5 with quantity 2000 gives 25.0.
                orderCartItem.totalPrice = (meal.price * it.quantity) / 1000
                orderCartItem.totaldiscountPrice = ((meal.discountPrice) * it.quantity) / 1000
                orderCartItem.unitPrice = meal.price
                orderCartItem.unitdiscountPrice = meal.discountPrice
                orderCartItem.unitoptionPrice = optionPrice
            } else {
                val menu = (menuService as MenuServiceImpl).getMenuFromHistory(it.itemId, it.itemHistoryId)
                it.orderItemOptionList.forEach { orderItemOption ->
                    optionPrice += orderItemOption.propPrice / 100
                }
                // Unlike meals, menus also add each product's extraPrice, scaled by 100 like the
                // option prices.
                it.orderItemProductList.forEach { product ->
                    optionPrice += product.extraPrice / 100
                }
                orderCartItem.totalPrice = (menu.price * it.quantity) / 1000
                orderCartItem.totaldiscountPrice = (menu.discountPrice * it.quantity) / 1000
                orderCartItem.unitPrice = menu.price
                orderCartItem.unitdiscountPrice = menu.discountPrice
                orderCartItem.unitoptionPrice = optionPrice
            }
            ret.add(orderCartItem)
        }
        return ret
    }

}
