package com.fenmeria.activity.quickorder

import com.fenmeria.model.AppData
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu

/**
 * The cart arithmetic of the quick order screen, on AppData.ORDER_CART_ITEM_LIST. A line's
 * quantity is split into the sold part (mainquantity) and its complimentary (ikram) and waste
 * (zayi) parts; line totals follow the unit prices and the whole quantity.
 */
class QuickOrderCartInteractor {

    private fun productId(product: OrderProduct): Long {
        return if (product.type == 1) (product.`object` as Meal).id else (product.`object` as Menu).id
    }

    // Lines are merged only for the same product without chosen contents and without a note.
    private fun isSameLine(a: OrderCartItem, b: OrderCartItem): Boolean {
        return a.orderProduct.type == b.orderProduct.type &&
                productId(a.orderProduct) == productId(b.orderProduct) &&
                a.orderContentDetail.contentItems.isEmpty() && b.orderContentDetail.contentItems.isEmpty() &&
                a.productNote.isNullOrEmpty() && b.productNote.isNullOrEmpty() &&
                a.unitPrice == b.unitPrice && a.unitdiscountPrice == b.unitdiscountPrice
    }

    fun updateTotals(item: OrderCartItem) {
        item.mainquantity = item.quantity - item.ikramquantity - item.zayiquantity
        item.totalPrice = item.unitPrice * item.quantity
        item.totaldiscountPrice = item.unitdiscountPrice * item.quantity
    }

    /**
     * Adds the line, or its quantity to an equal line already in the cart. A new line takes the
     * next free position.
     */
    fun addItem(item: OrderCartItem) {
        for (cartItem in AppData.ORDER_CART_ITEM_LIST) {
            if (cartItem !== item && isSameLine(cartItem, item)) {
                cartItem.quantity = cartItem.quantity + item.quantity
                updateTotals(cartItem)
                QuickOrderInteractor.getTotalPrice()
                return
            }
        }
        if (!AppData.ORDER_CART_ITEM_LIST.contains(item)) {
            var position = 0
            for (cartItem in AppData.ORDER_CART_ITEM_LIST) {
                if (cartItem.position >= position) {
                    position = cartItem.position + 1
                }
            }
            item.position = position
            updateTotals(item)
            AppData.ORDER_CART_ITEM_LIST.add(item)
        }
        QuickOrderInteractor.getTotalPrice()
    }

    /**
     * A one-unit line of a meal without options, as a scanned barcode or a plain product tap
     * adds it.
     */
    fun createItem(meal: Meal): OrderCartItem {
        val product = OrderProduct()
        product.`object` = meal
        product.type = 1
        val item = OrderCartItem()
        item.orderProduct = product
        item.orderContentDetail = OrderContentDetail()
        item.quantity = 1.0
        item.mainquantity = 1.0
        item.unitPrice = meal.price
        item.unitdiscountPrice = meal.discountPrice
        item.unitoptionPrice = 0.0
        updateTotals(item)
        return item
    }

    fun increase(item: OrderCartItem) {
        item.quantity = item.quantity + 1.0
        updateTotals(item)
        QuickOrderInteractor.getTotalPrice()
    }

    // One unit less; a line whose sold part runs out leaves the cart.
    fun decrease(item: OrderCartItem) {
        if (item.mainquantity > 1.0) {
            item.quantity = item.quantity - 1.0
            updateTotals(item)
        } else {
            AppData.ORDER_CART_ITEM_LIST.remove(item)
        }
        QuickOrderInteractor.getTotalPrice()
    }

    // The keypad count becomes the line's quantity; a line not yet in the cart is added.
    fun setQuantity(item: OrderCartItem, count: Double) {
        item.quantity = count
        if (count - item.ikramquantity - item.zayiquantity <= 0.0) {
            item.ikramquantity = 0.0
            item.zayiquantity = 0.0
        }
        updateTotals(item)
        if (!AppData.ORDER_CART_ITEM_LIST.contains(item)) {
            addItem(item)
        } else {
            QuickOrderInteractor.getTotalPrice()
        }
    }

    // Complimentary and waste units are taken out of the sold part of the line.
    fun setIkramZayi(item: OrderCartItem, ikram: Double, zayi: Double) {
        item.ikramquantity = ikram
        item.zayiquantity = zayi
        updateTotals(item)
        QuickOrderInteractor.getTotalPrice()
    }
}
