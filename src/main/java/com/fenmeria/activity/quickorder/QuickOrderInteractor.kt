package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.graphics.drawable.Animatable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem.ContentOptions
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem.ContentProducts
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.Meal
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.Menu
import com.fenmeria.model.Order
import com.fenmeria.model.Order.EditHistoryBuilder
import com.fenmeria.model.Order.OrderItem.OrderItemOptionBuilder
import com.fenmeria.model.Order.OrderItem.OrderItemProductBuilder
import com.fenmeria.model.Order.OrderItemBuilder
import com.fenmeria.model.Order.PaymentBuilder
import com.fenmeria.model.OrderBuilder
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.TableModel
import com.fenmeria.services.CustomerService
import com.fenmeria.services.KeyboardAmountService
import com.fenmeria.services.MealService
import com.fenmeria.services.MenuService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PocketOrderService
import com.fenmeria.services.PropertyService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.fenmeria.util.courierutil.SmsUtil
import com.fenmeria.util.customerutil.CustomerPicker
import com.fenmeria.util.customerutil.CustomerPickerListener
import com.fenmeria.util.doubleprint.DoublePrintChecker
import com.fenmeria.util.printer.PrinterSelectionCloudHelper
import com.reposkitchen.R

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference

/**
 * Does the quick order screen's work against the services: builds the order from the cart
 * (items with their options and set-menu contents, payments, profit and edit history), saves it,
 * keeps the stock, prints it and tells the presenter. The presenter is the OperationImpl built
 * with the fragment and this interactor.
 */
class QuickOrderInteractor {
    lateinit var orderService: OrderService
    lateinit var settingsService: SettingsService
    lateinit var customerService: CustomerService
    lateinit var tableService: TableService
    lateinit var mealService: MealService
    lateinit var menuService: MenuService
    lateinit var propertyService: PropertyService
    lateinit var pocketOrderService: PocketOrderService
    lateinit var restaurantDataService: RestaurantDataService
    lateinit var userService: UserService
    lateinit var printerSelectionCloudHelper: PrinterSelectionCloudHelper
    // The amounts of the custom cash keyboard.
    var keyboardAmountService: KeyboardAmountService? = null

    // Profit of the items built by the last updateStock call.
    @JvmField
    var orderProfit = 0.0

    @JvmField
    val log: Logger = LoggerFactory.getLogger(QuickOrderInteractor::class.java)

    /**
     * Fetches the services from the application component.
     */
    fun inject() {
        val component = AppData.mainApplication.component
        orderService = component.getOrderService()
        settingsService = component.getSettingsService()
        customerService = component.getCustomerService()
        tableService = component.getTableService()
        mealService = component.getMealService()
        menuService = component.getMenuService()
        propertyService = component.getPropertyService()
        pocketOrderService = component.getPocketOrderService()
        restaurantDataService = component.getRestaurantDataService()
        userService = component.getUserService()
        printerSelectionCloudHelper = PrinterSelectionCloudHelper()
        keyboardAmountService = component.getKeyboardAmountService()
    }

    /**
     * Builds the order items of the cart lines. Quantities are stored in thousandths. With
     * decreaseStock the meals' stock goes down by the quantity (below zero only when negative
     * stock is allowed) and meals falling under their critical stock are collected in checkedMeals.
     * The items' profit is left in orderProfit.
     */
    private fun buildOrderItems(
        cartItems: List<OrderCartItem>,
        quantityOf: (OrderCartItem) -> Double,
        decreaseStock: Boolean,
        checkedMeals: ArrayList<Meal>,
        completed: Date
    ): ArrayList<Order.OrderItem> {
        val orderItemList = ArrayList<Order.OrderItem>()
        orderProfit = 0.0
        for (cartItem in cartItems) {
            val quantity = quantityOf(cartItem)
            if (quantity <= 0.0) {
                continue
            }
            val optionList = ArrayList<Order.OrderItem.OrderItemOption>()
            val productList = ArrayList<Order.OrderItem.OrderItemProduct>()
            if (Constants.productType.isMEAL(cartItem.orderProduct.type)) {
                val cartMeal = cartItem.orderProduct.`object` as Meal
                val meal = mealService.getMeal(cartMeal.id)
                if (decreaseStock) {
                    decreaseStock(meal, quantity, checkedMeals)
                }
                for (contentItem in cartItem.orderContentDetail.contentItems as List<ContentItem>) {
                    for (contentOption in contentItem.contentOptions as List<ContentOptions>) {
                        optionList.add(
                            OrderItemOptionBuilder().id(-1L).orderItemId(-1L).orderId(-1L)
                                .propItemId(contentItem.itemId)
                                .propItemName(propertyService.getPropItem(contentItem.itemId).name)
                                .position(cartItem.position)
                                .priceable(if (contentOption.propPrice > 0.0) 1 else 0)
                                .propName(contentOption.propName)
                                .propPrice(contentOption.propPrice)
                                .propQuantity((quantity * 1000.0).toInt())
                                .propType(contentOption.propType)
                                .build()
                        )
                    }
                }
                // Profit is (discount price if set, else price, minus purchase price) x quantity,
                // and 0 without a purchase price.
                val mealProfit = if (meal.purchasePrice != 0.0) {
                    if (meal.discountPrice > 0.0) (meal.discountPrice - meal.purchasePrice) * quantity
                    else (meal.price - meal.purchasePrice) * quantity
                } else {
                    0.0
                }
                orderProfit += mealProfit
                orderItemList.add(
                    OrderItemBuilder().id(-1L).orderId(-1L).itemId(meal.id).completed(completed)
                        .quantity((quantity * 1000.0).toInt())
                        .readyQuantity(0)
                        .paidQuantity(0)
                        .ikram(cartItem.ikramquantity.toInt() * 1000)
                        .zayi(cartItem.zayiquantity.toInt() * 1000)
                        .profit(mealProfit)
                        .position(cartItem.position)
                        .printable(meal.printable)
                        .productOrigin(meal.kitchenName)
                        .type(1)
                        .itemHistoryId(mealService.getMaxMealHistroyId(meal.id))
                        .orderItemOptionList(optionList)
                        .orderItemProductList(productList)
                        .build()
                )
            } else {
                val menu = cartItem.orderProduct.`object` as Menu
                var menuProfit = 0.0
                for (contentItem in cartItem.orderContentDetail.contentItems as List<ContentItem>) {
                    for (contentProduct in contentItem.contentProducts as List<ContentProducts>) {
                        val meal = contentProduct.meal
                        if (meal.purchasePrice != 0.0) {
                            menuProfit += if (meal.discountPrice > 0.0) (meal.discountPrice - meal.purchasePrice) * quantity
                            else (meal.price - meal.purchasePrice) * quantity
                        }
                        if (decreaseStock) {
                            decreaseStock(mealService.getMeal(meal.id), quantity, checkedMeals)
                        }
                        productList.add(
                            OrderItemProductBuilder().id(-1L).orderItemId(-1L).orderId(-1L)
                                .propItemName(menuService.getMenuItem(contentItem.itemId).name)
                                .propItemId(contentItem.itemId)
                                .mealId(meal.id)
                                .extraPrice(contentProduct.extraPrice)
                                .propType(0)
                                .position(cartItem.position)
                                .mealHistoryId(mealService.getMaxMealHistroyId(meal.id))
                                .build()
                        )
                    }
                    for (contentOption in contentItem.contentOptions as List<ContentOptions>) {
                        optionList.add(
                            OrderItemOptionBuilder().id(-1L).orderItemId(-1L).orderId(-1L)
                                .propItemId(contentItem.itemId)
                                .propItemName(menuService.getMenuItem(contentItem.itemId).name)
                                .position(cartItem.position)
                                .priceable(if (contentOption.propPrice > 0.0) 1 else 0)
                                .propName(contentOption.propName)
                                .propPrice(contentOption.propPrice)
                                .propQuantity((quantity * 1000.0).toInt())
                                .propType(contentOption.propType)
                                .build()
                        )
                    }
                }
                orderProfit += menuProfit
                orderItemList.add(
                    OrderItemBuilder().id(-1L).orderId(-1L).itemId(menu.id).completed(completed)
                        .quantity((quantity * 1000.0).toInt())
                        .readyQuantity(0)
                        .paidQuantity(0)
                        .ikram(cartItem.ikramquantity.toInt() * 1000)
                        .zayi(cartItem.zayiquantity.toInt() * 1000)
                        .profit(menuProfit)
                        .position(cartItem.position)
                        .printable(1)
                        .productOrigin("")
                        .type(0)
                        .itemHistoryId(menuService.getMaxMenuHistroyId(menu.id))
                        .orderItemOptionList(optionList)
                        .orderItemProductList(productList)
                        .build()
                )
            }
        }
        return orderItemList
    }

    private fun decreaseStock(meal: Meal, quantity: Double, checkedMeals: ArrayList<Meal>) {
        if (meal.stockNumber != null) {
            if (AppData.minusStokState || meal.stockNumber > 0) {
                meal.setStockNumber(if (AppData.minusStokState) (meal.stockNumber - quantity).toInt() else maxOf(meal.stockNumber - quantity, 0.0).toInt())
                mealService.updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
            }
        }
        if (meal.stockNumber != null && meal.criticalStockNumber != null && meal.stockAlert != 0) {
            if (meal.stockNumber < meal.criticalStockNumber && (AppData.minusStokState || meal.stockNumber != 0)) {
                checkedMeals.add(meal)
            }
        }
    }

    /**
     * Payment rows for the entered amounts (amounts as shown, not in hundredths). The remainder
     * (negative when change is given) is booked with the cash row, and with no cash amount a cash
     * row is added only for a nonzero remainder. The ticket row takes the selected payment type.
     */
    private fun buildPayments(cash: Double, credit: Double, ticket: Double, remaining: Double, orderId: Long): ArrayList<Order.Payment> {
        val paymentList = ArrayList<Order.Payment>()
        val userName = AppData.user.username
        if (cash != 0.0 || remaining != 0.0) {
            paymentList.add(
                PaymentBuilder().userName(userName).amount(cash + remaining)
                    .paymentTypeCode(Constants.PaymentTypeCode.CASH.code).orderId(orderId).id(-1L).build()
            )
        }
        if (credit != 0.0) {
            paymentList.add(
                PaymentBuilder().userName(userName).amount(credit)
                    .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.code).orderId(orderId).id(-1L).build()
            )
        }
        if (ticket != 0.0) {
            paymentList.add(
                PaymentBuilder().userName(userName).amount(ticket)
                    .paymentTypeCode(AppData.payment_code).orderId(orderId).id(-1L).build()
            )
        }
        return paymentList
    }

    // The cart's discount or tax as the order stores it, in hundredths; the cart's own stays as shown.
    fun inHundredths(discount: Order.Discount?): Order.Discount? = if (discount == null) null else Order.DiscountBuilder()
        .amount(discount.amount * 100.0).percentage(discount.percentage).reference(discount.reference).build()

    fun inHundredths(tax: Order.Tax?): Order.Tax? = if (tax == null) null else Order.TaxBuilder()
        .amount(tax.amount * 100.0).percentage(tax.percentage).taxName(tax.taxName).build()

    private fun history(orderId: Long, detailCode: Int, action: Constants.Action, completed: Date): Order.EditHistory {
        return EditHistoryBuilder().id(-1L).orderId(orderId)
            .userHistoryId(userService.getMaxUserHistroyId(AppData.user.id))
            .detailCode(detailCode).completed(completed).actionId(action.code).build()
    }

    /**
     * Items of the cart for an edited order. The stock moves only by the difference to the saved
     * order: a line that grew takes more stock, a line that shrank or went away gives it back.
     */
    fun updateStock(data: OrderData, completed: Date): List<Order.OrderItem> {
        inject()
        val oldItems = if (data.updatedOrderId != -1L) orderService.getOrderItemListByOrderId(data.updatedOrderId) else ArrayList()
        val checkedMeals = ArrayList<Meal>()
        val items = buildOrderItems(AppData.ORDER_CART_ITEM_LIST, { it.quantity }, false, checkedMeals, completed)
        for (item in items) {
            val old = oldItems.firstOrNull { it.position == item.position && it.itemId == item.itemId && it.type == item.type }
            val delta = (item.quantity - (old?.quantity ?: 0)) / 1000.0
            if (delta != 0.0) {
                for (mealId in stockMealIds(item)) {
                    val meal = mealService.getMeal(mealId)
                    if (delta > 0.0) {
                        decreaseStock(meal, delta, checkedMeals)
                    } else if (meal.stockNumber != null) {
                        meal.setStockNumber((meal.stockNumber - delta).toInt())
                        mealService.updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
                    }
                }
            }
        }
        for (old in oldItems) {
            if (items.none { it.position == old.position && it.itemId == old.itemId && it.type == old.type }) {
                for (mealId in stockMealIds(old)) {
                    val meal = mealService.getMeal(mealId)
                    if (meal.stockNumber != null) {
                        meal.setStockNumber(meal.stockNumber + old.quantity / 1000)
                        mealService.updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
                    }
                }
            }
        }
        return items
    }

    // The meals whose stock an item moves: the meal itself, or a set menu's content meals.
    private fun stockMealIds(item: Order.OrderItem): List<Long> =
        if (item.type == 1) listOf(item.itemId) else item.orderItemProductList.map { it.mealId }

    /**
     * Pays and saves the cart as a completed order. A delivery (orderType 1) with a chosen
     * customer and address is saved as a pocket order for that address.
     */
    fun insertOrder(presenter: OperationImpl, data: OrderData, activity: FragmentActivity, orderType: Int) {
        inject()
        val completedFixed = Date(System.currentTimeMillis())
        try {
            val checkedMeals = ArrayList<Meal>()
            val orderItemList = buildOrderItems(AppData.ORDER_CART_ITEM_LIST, { it.quantity }, true, checkedMeals, completedFixed)
            val paymentList = buildPayments(data.cashPaymentAmount, data.creditPaymentAmount, data.ticketPaymentAmount, data.remainingAmoount, -1L)
            val action = Constants.Action.INSERT
            val editHistoryList = ArrayList<Order.EditHistory>()
            val detailCode = if (AppData.isLendingOrder) Constants.OrderDetailCode.SCHEDULED_AS_LENDING.code
            else Constants.OrderDetailCode.ORDER_COMPLETED.code
            editHistoryList.add(history(-1L, detailCode, action, completedFixed))
            if (data.discount != null && data.discount.amount > 0.0) {
                editHistoryList.add(history(-1L, Constants.OrderDetailCode.DISCOUNT_ADDED.code, action, completedFixed))
            }
            if (isIkramAdded()) {
                editHistoryList.add(history(-1L, Constants.OrderDetailCode.IKRAM_ADDED.code, action, completedFixed))
            }
            val order = OrderBuilder()
                .id(-1L)
                .userHistoryId(userService.getMaxUserHistroyId(AppData.user.id))
                .created(completedFixed)
                .completed(completedFixed)
                .localIPAddress(AppData.localIPAddress)
                .orderNote(data.note)
                .orderState(Constants.OrderState.ORDER_COMPLETED.code)
                .totalAmount(AppData.price - AppData.discountAmount + AppData.taxAmount)
                .orderType(orderType)
                .personCount(AppData.personCount)
                .tableHistoryId(-1L)
                .profit(orderProfit)
                .deliveryTime(null)
                .discount(data.discount)
                .tax(data.tax)
                .paymentList(paymentList)
                .editHistoryList(editHistoryList)
                .orderItemList(orderItemList)
                .action(action)
                .build()
            var pocketOrder: PocketOrder? = null
            val insertedId: Long
            if (orderType == 1 && AppData.customer != null && AppData.customerAddress != null) {
                pocketOrder = createPocketOrder(order)
                insertedId = pocketOrderService.insert(pocketOrder, Constants.DataOperationAction.LOCALDB.action)
            } else {
                insertedId = orderService.insert(order, Constants.DataOperationAction.LOCALDB.action)
            }
            order.setId(insertedId)
            if ("kitchenPlay" == Constants.FlavorType.WAITER.description) {
                increaseWaiterOrderCountForRating()
            }
            showOrderCompleteDialog(activity, order, false, "InsertOrder", orderItemList.size, insertedId, checkedMeals)
            print(activity, order, pocketOrder, "Order", null, data)
            presenter.onSuccessOrderCompleted(order, insertedId)
            checkOrderItemList(insertedId, completedFixed, orderItemList)
        } catch (e: Exception) {
            sendCommonException(e)
        }
    }

    private fun createPocketOrder(order: Order): PocketOrder {
        val customer = AppData.customer
        val address = AppData.customerAddress
        val customerHistoryId = customerService.getMaxCustomerHistroyId(customer.id)
        val customerHistory = com.fenmeria.model.CustomerHistory(
            customerHistoryId, customer.id, customer.name, customer.phone, customer.email,
            customer.note, customer.countryCode, customer.uid
        )
        val addressHistory = com.fenmeria.model.CustomerHistory.CustomerAddressHistory(
            customerService.getMaxCustomerAddressHistroyId(address.id), customerHistoryId, address.id,
            address.customerId, address.phone, address.addressType, address.addressTitle, address.address,
            address.addressDescription, address.countryCode
        )
        val pocketOrder = PocketOrder()
        pocketOrder.setCustomerHistory(customerHistory)
        pocketOrder.setCustomerAddressHistory(addressHistory)
        pocketOrder.setCustomerHistoryId(customerHistoryId)
        pocketOrder.setStatus("Al\u0131nd\u0131")
        pocketOrder.setSelectedPhone(1)
        pocketOrder.setSelectedAddress(addressHistory.hid)
        pocketOrder.setOrder(order)
        val courier = userService.getUserHistoryWithHID(AppData.courierid)
        pocketOrder.setMessenger(if (courier != null) courier.userName else "")
        pocketOrder.setOrderId(order.id)
        pocketOrder.setCourierid(AppData.courierid)
        return pocketOrder
    }

    /**
     * Saves the edited cart over the order being edited (data.updatedOrderId) with the new
     * payments. The edit history keeps the old rows and adds EDITED and the discount, ikram and
     * zayi changes.
     */
    fun updateOrder(presenter: OperationImpl, data: OrderData, activity: FragmentActivity, orderType: Int) {
        inject()
        val completedFixed = Date(System.currentTimeMillis())
        try {
            val oldOrder = orderService.getOrder(data.updatedOrderId)
            val orderItemList = updateStock(data, completedFixed) as ArrayList<Order.OrderItem>
            val action = Constants.Action.UPDATE
            val editHistoryList = ArrayList(orderService.getOrderEditHistoryList(oldOrder))
            editHistoryList.add(history(data.updatedOrderId, Constants.OrderDetailCode.EDITED.code, action, completedFixed))
            if (checkDiscountState(oldOrder) == Constants.OrderDetailCode.DISCOUNT_ADDED.code) {
                editHistoryList.add(history(data.updatedOrderId, Constants.OrderDetailCode.DISCOUNT_ADDED.code, action, completedFixed))
            }
            val ikramState = checkIkramState(oldOrder, orderItemList)
            if (ikramState != -1) {
                editHistoryList.add(history(data.updatedOrderId, ikramState, action, completedFixed))
            }
            val zayiState = checkZayiState(oldOrder, orderItemList)
            if (zayiState != -1) {
                editHistoryList.add(history(data.updatedOrderId, zayiState, action, completedFixed))
            }
            // An update stores the payments as given, so they go in hundredths like the other payment savers'.
            val paymentList = buildPayments(data.cashPaymentAmount * 100.0, data.creditPaymentAmount * 100.0, data.ticketPaymentAmount * 100.0, data.remainingAmoount * 100.0, data.updatedOrderId)
            val order = OrderBuilder()
                .id(data.updatedOrderId)
                .userHistoryId(userService.getMaxUserHistroyId(AppData.user.id))
                .created(if (oldOrder.created != null) oldOrder.created else completedFixed)
                .completed(completedFixed)
                .localIPAddress(AppData.localIPAddress)
                .orderNote(data.note)
                .orderState(Constants.OrderState.ORDER_COMPLETED.code)
                .totalAmount(AppData.price - AppData.discountAmount + AppData.taxAmount)
                .orderType(orderType)
                .personCount(oldOrder.personCount)
                .tableHistoryId(oldOrder.tableHistoryId)
                .profit(orderProfit)
                .deliveryTime(null)
                .discount(data.discount)
                .tax(data.tax)
                .paymentList(paymentList)
                .editHistoryList(editHistoryList)
                .orderItemList(orderItemList)
                .action(action)
                .build()
            orderService.update(order, Constants.DataOperationAction.LOCALDB.action)
            print(activity, order, null, "Order", null, data)
            presenter.onSuccessOrderUpdated(order)
            checkOrderItemList(order.id, completedFixed, orderItemList)
        } catch (e: Exception) {
            sendCommonException(e)
        }
    }

    /**
     * Saves a delivery order edited from the order list; it keeps its state and payments.
     */
    fun editCourierOrder(data: OrderData, activity: FragmentActivity) {
        inject()
        val completedFixed = Date(System.currentTimeMillis())
        try {
            val oldOrder = orderService.getOrder(data.updatedOrderId)
            val orderItemList = updateStock(data, completedFixed) as ArrayList<Order.OrderItem>
            val action = Constants.Action.UPDATE
            val editHistoryList = ArrayList(orderService.getOrderEditHistoryList(oldOrder))
            editHistoryList.add(history(data.updatedOrderId, Constants.OrderDetailCode.EDITED.code, action, completedFixed))
            val order = OrderBuilder()
                .id(data.updatedOrderId)
                .userHistoryId(userService.getMaxUserHistroyId(AppData.user.id))
                .created(if (oldOrder.created != null) oldOrder.created else completedFixed)
                .completed(completedFixed)
                .localIPAddress(AppData.localIPAddress)
                .orderNote(data.note)
                .orderState(oldOrder.orderState)
                .totalAmount(AppData.price - AppData.discountAmount + AppData.taxAmount)
                .orderType(1)
                .personCount(oldOrder.personCount)
                .tableHistoryId(-1L)
                .profit(orderProfit)
                .deliveryTime(null)
                .discount(data.discount)
                .tax(data.tax)
                .paymentList(null)
                .editHistoryList(editHistoryList)
                .orderItemList(orderItemList)
                .action(action)
                .build()
            orderService.update(order, Constants.DataOperationAction.LOCALDB.action)
            print(activity, order, pocketOrderService.getPocketOrderFromOrderId(order.id), "Order", null, data)
            checkOrderItemList(order.id, completedFixed, orderItemList)
        } catch (e: Exception) {
            sendCommonException(e)
        }
    }

    /**
     * Adds the cart to the open order of a table: the new lines follow the old ones, the total
     * grows by the cart, the table goes back to "order received" and the new lines are printed.
     */
    fun addTableOrder(presenter: OperationImpl, data: OrderData, activity: FragmentActivity, tableId: Long) {
        inject()
        val completedFixed = Date(System.currentTimeMillis())
        try {
            val table = tableService.getTable(tableId)
            val oldOrder = orderService.getOrder(table.orderId)
            val checkedMeals = ArrayList<Meal>()
            val oldItems = ArrayList(orderService.getOrderItemListByOrderId(oldOrder.id))
            var nextPosition = 0
            for (old in oldItems) {
                if (old.position >= nextPosition) {
                    nextPosition = old.position + 1
                }
            }
            for (cartItem in AppData.ORDER_CART_ITEM_LIST) {
                cartItem.position = nextPosition++
            }
            val newItems = buildOrderItems(AppData.ORDER_CART_ITEM_LIST, { it.quantity }, true, checkedMeals, completedFixed)
            val orderItemList = ArrayList<Order.OrderItem>()
            orderItemList.addAll(oldItems)
            orderItemList.addAll(newItems)
            val action = Constants.Action.UPDATE
            val editHistoryList = ArrayList(orderService.getOrderEditHistoryList(oldOrder))
            editHistoryList.add(history(oldOrder.id, Constants.OrderDetailCode.ORDER_ADDED.code, action, completedFixed))
            val discount = if (oldOrder.discount == null) null else Order.DiscountBuilder()
                .amount(oldOrder.discount.amount / 100.0).percentage(oldOrder.discount.percentage)
                .reference(oldOrder.discount.reference).build()
            val tax = if (oldOrder.tax == null) null else Order.TaxBuilder()
                .amount(oldOrder.tax.amount / 100.0).percentage(oldOrder.tax.percentage)
                .taxName(oldOrder.tax.taxName).build()
            val order = OrderBuilder()
                .id(oldOrder.id)
                .userHistoryId(userService.getMaxUserHistroyId(AppData.user.id))
                .created(if (oldOrder.created != null) oldOrder.created else completedFixed)
                .completed(completedFixed)
                .localIPAddress(AppData.localIPAddress)
                .orderNote(oldOrder.orderNote)
                .orderState(Constants.OrderState.ORDER_RECIEVED.code)
                .totalAmount(oldOrder.totalAmount / 100.0 + AppData.price)
                .orderType(Constants.OrderType.TABLE_ORDER.code)
                .personCount(oldOrder.personCount)
                .tableHistoryId(tableService.getMaxTableHistroyId(tableId))
                .profit(oldOrder.profit + orderProfit)
                .deliveryTime(null)
                .discount(discount)
                .tax(tax)
                .paymentList(null)
                .editHistoryList(editHistoryList)
                .orderItemList(orderItemList)
                .action(action)
                .build()
            orderService.update(order, Constants.DataOperationAction.LOCALDB.action)
            table.statusCode = Constants.MealTableStatusCode.ORDER_RECIEVE.code
            tableService.update(table, Constants.DataOperationAction.LOCALDB.action)
            // Only the added lines go to the printers.
            AppData.ORDER_CART_ITEM_LIST_FOR_PRINT.clear()
            AppData.ORDER_CART_ITEM_LIST_FOR_PRINT.addAll(AppData.ORDER_CART_ITEM_LIST)
            print(activity, order, null, "TableOrderAdd", tableService.getLastTableDataFromHistory(tableId), data)
            presenter.onSuccessTableOrderUpdated(order, newItems.size, order.id, 1, checkedMeals)
            checkOrderItemList(order.id, completedFixed, orderItemList)
        } catch (e: Exception) {
            sendCommonException(e)
        }
    }

    /**
     * Pays the lines picked on the partial panel (paid quantity above 0) as a completed order of
     * their own; the presenter then leaves the unpaid rest in the cart.
     */
    fun doPartialPayment(presenter: OperationImpl, data: OrderData, activity: FragmentActivity, orderType: Int) {
        inject()
        val completedFixed = Date(System.currentTimeMillis())
        AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear()
        for (cartItem in AppData.ORDER_CART_ITEM_LIST_PARTIAL) {
            if (cartItem.paidquantity > 0.0) {
                AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.add(cartItem)
            }
        }
        if (AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.isEmpty()) {
            return
        }
        try {
            val checkedMeals = ArrayList<Meal>()
            val orderItemList = buildOrderItems(AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID, { it.paidquantity }, true, checkedMeals, completedFixed)
            val paymentList = buildPayments(
                data.cashPaymentAmountPartial, data.creditPaymentAmountPartial,
                data.ticketPaymentAmountPartial, data.remainingAmountPartial, -1L
            )
            val action = Constants.Action.INSERT
            val editHistoryList = ArrayList<Order.EditHistory>()
            editHistoryList.add(history(-1L, Constants.OrderDetailCode.PARTIAL_PAID.code, action, completedFixed))
            val tax = if (AppData.saleTax != null && AppData.taxAmounttoDB != 0.0) Order.TaxBuilder()
                .amount(AppData.taxAmounttoDB).percentage(AppData.saleTax.percentage).taxName(AppData.saleTax.name).build() else null
            val order = OrderBuilder()
                .id(-1L)
                .userHistoryId(userService.getMaxUserHistroyId(AppData.user.id))
                .created(completedFixed)
                .completed(completedFixed)
                .localIPAddress(AppData.localIPAddress)
                .orderNote(data.note)
                .orderState(Constants.OrderState.ORDER_COMPLETED.code)
                .totalAmount(AppData.partialprice + AppData.taxAmount)
                .orderType(orderType)
                .personCount(0)
                .tableHistoryId(-1L)
                .profit(orderProfit)
                .deliveryTime(null)
                .discount(null)
                .tax(tax)
                .paymentList(paymentList)
                .editHistoryList(editHistoryList)
                .orderItemList(orderItemList)
                .action(action)
                .build()
            val insertedId = orderService.insert(order, Constants.DataOperationAction.LOCALDB.action)
            order.setId(insertedId)
            print(activity, order, null, "Payment", null, data)
            presenter.onSuccessCompletedOrderPartial(order)
            checkOrderItemList(insertedId, completedFixed, orderItemList)
        } catch (e: Exception) {
            sendCommonException(e)
        }
    }

    /**
     * After a save the stored items are read back; a count that differs from what was built is
     * reported.
     */
    fun checkOrderItemList(orderId: Long, completed: Date, orderItemList: List<Order.OrderItem>) {
        if (orderId == -1L) {
            return
        }
        try {
            val stored = orderService.getOrderItemListByOrderId(orderId)
            if (stored.size != orderItemList.size) {
                log.error("checkOrderItemList -> order " + orderId + " (" + completed + ") has " + stored.size +
                        " items, " + orderItemList.size + " were built")
            }
        } catch (e: Exception) {
            sendCommonException(e)
        }
    }

    // DISCOUNT_ADDED when the edit brings a discount the saved order did not have, else -1.
    fun checkDiscountState(oldOrder: Order): Int {
        val hadDiscount = oldOrder.discount != null && oldOrder.discount.amount > 0.0
        return if (!hadDiscount && AppData.discountAmount > 0.0) Constants.OrderDetailCode.DISCOUNT_ADDED.code else -1
    }

    // IKRAM_ADDED when the saved order had no complimentary items and the edit has some,
    // IKRAM_EDITED when the complimentary quantity changed, else -1.
    fun checkIkramState(oldOrder: Order, orderItemList: List<Order.OrderItem>): Int {
        val oldIkram = orderService.getOrderItemListByOrderId(oldOrder.id).sumOf { it.ikram }
        val newIkram = orderItemList.sumOf { it.ikram }
        return if (oldIkram == 0 && newIkram > 0) Constants.OrderDetailCode.IKRAM_ADDED.code
        else if (oldIkram != newIkram) Constants.OrderDetailCode.IKRAM_EDITED.code else -1
    }

    // The same for waste (zayi) quantities.
    fun checkZayiState(oldOrder: Order, orderItemList: List<Order.OrderItem>): Int {
        val oldZayi = orderService.getOrderItemListByOrderId(oldOrder.id).sumOf { it.zayi }
        val newZayi = orderItemList.sumOf { it.zayi }
        return if (oldZayi == 0 && newZayi > 0) Constants.OrderDetailCode.ZAYI_ADDED.code
        else if (oldZayi != newZayi) Constants.OrderDetailCode.ZAYI_EDITED.code else -1
    }

    /**
     * The Play flavours print only within the free order limit, or with an active subscription.
     */
    fun checkSubState(): Boolean {
        inject()
        var playstoresubcheck = true
        if (Constants.FlavorType.BUPOS.description != "kitchenPlay" && Constants.FlavorType.REPOS.description != "kitchenPlay" &&
            Constants.FlavorType.REMOTE.description != "kitchenPlay" && Constants.FlavorType.WAITER.description != "kitchenPlay" &&
            settingsService.getOrderCount() > Constants.ORDERSIZELIMITPLAYSTORE
        ) {
            playstoresubcheck = settingsService.getValue("SUBSCRIBERS_PLAYSTORE") == "true"
        }
        return playstoresubcheck
    }

    /**
     * Prints the order (receipt and kitchen ticket, by the printer settings) on a background
     * thread. The job reads the shared cart, which is emptied once the order is done, so the
     * caller waits for it.
     */
    fun print(activity: FragmentActivity, order: Order?, pocketOrder: PocketOrder?, action: String, history: MealTableHistory?, data: OrderData) {
        log.info("QuickOrderInteractor -> print ACTION -> $action")
        val executor = Executors.newSingleThreadExecutor()
        val job = executor.submit(QuickOrderPrintTask(this, data, action, order, history, activity, pocketOrder))
        executor.shutdown()
        try {
            job.get()
        } catch (e: Exception) {
            log.error("QuickOrderInteractor -> print -> " + e.message)
        }
    }

    /**
     * The short "order completed" dialog with the total and payments; meals that fell under their
     * critical stock are listed under it.
     */
    fun showOrderCompleteDialog(
        activity: FragmentActivity, order: Order, isTable: Boolean, type: String, itemCount: Int,
        orderId: Long, checkedMeals: ArrayList<Meal>
    ) {
        log.info("showOrderCompleteDialog -> $type order $orderId items $itemCount table $isTable")
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        val view = activity.layoutInflater.inflate(R.layout.dialog_ordercompleted, null)
        val busy = view.findViewById<ImageView>(R.id.imgCompleted)
        val txt = view.findViewById<TextView>(R.id.tvCompleted)
        view.findViewById<TextView>(R.id.tvTableName).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.llbtn).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.llstat).visibility = View.GONE
        val text = StringBuilder()
        text.append(LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete)).append("\n\n")
            .append(LoginActivity.getStringResources().getString(R.string.order_complete_dialog_total))
            .append(Util.formatPriceWithCurrencySymbol(order.totalAmount)).append("\n")
        val payments = order.paymentList
        if (payments != null) {
            for (p in payments) {
                text.append(p.paymentType).append(": ").append(Util.formatPriceWithCurrencySymbol(p.amount)).append(" \n")
            }
        }
        for (meal in checkedMeals) {
            text.append("\n").append(meal.mealName).append(" : ").append(meal.stockNumber)
        }
        txt.text = text.toString()
        builder.setView(view)
        val dialog = builder.create()
        if (!activity.isFinishing) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({ dialog.show() }, 100)
            handler.postDelayed({
                val d = busy.drawable
                if (d is Animatable) {
                    d.start()
                }
            }, 1000)
            handler.postDelayed({ dialog.cancel() }, 2500)
        }
    }

    /**
     * Lists the meals whose stock is critical; closing it goes on to the double print check.
     */
    fun showDialogCriticalStatus(criticalMessages: ArrayList<String>, activity: FragmentActivity, databasePrintType: String) {
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_2button, null)
        builder.setView(dialogView)
        val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
        val confirmButton = dialogView.findViewById<Button>(R.id.confirm_button)
        dialogView.findViewById<Button>(R.id.cancel_button).visibility = View.GONE
        confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
        txtMessage.text = criticalMessages.joinToString("\n")
        val dialog = builder.create()
        confirmButton.tag = "Freeze"
        confirmButton.setOnClickListener(View.OnClickListener {
            QuickOrderInteractorRunnable(this, confirmButton, dialog, "EnterPayment", null, activity).run()
            checkForDoublePrint(activity, databasePrintType)
        })
        dialog.show()
    }

    /**
     * The discount dialog's OK: the percentage must be within 0-100 and the cashier's limit, a
     * reference is required, and the amount may not exceed the price.
     */
    fun applyDiscount(
        presenter: OperationImpl, activity: FragmentActivity, dialog: AlertDialog,
        txtDiscountPercentage: EditText, txtDiscountAmount: EditText, txtDiscountReference: EditText
    ) {
        try {
            txtDiscountPercentage.error = null
            txtDiscountReference.error = null
            val percentText = txtDiscountPercentage.text.toString()
            val amountText = txtDiscountAmount.text.toString()
            if (percentText == "" && amountText == "") {
                txtDiscountPercentage.error = LoginActivity.getStringResources().getString(R.string.Error1)
                txtDiscountAmount.requestFocus()
                txtDiscountAmount.error = LoginActivity.getStringResources().getString(R.string.Error2)
                return
            }
            val percent = if (percentText == "") 0.0 else replaceNonstandardDigits(percentText)!!.toDouble()
            if (percent < 0.0 || percent > 100.0) {
                txtDiscountPercentage.requestFocus()
                txtDiscountPercentage.error = LoginActivity.getStringResources().getString(R.string.Error3)
                return
            }
            if (percent > AppData.cashRegisterDiscountLevel) {
                txtDiscountPercentage.requestFocus()
                txtDiscountPercentage.error = LoginActivity.getStringResources().getString(R.string.Error6) +
                        AppData.cashRegisterDiscountLevel + "'" + LoginActivity.getStringResources().getString(R.string.Error7)
                return
            }
            if (txtDiscountReference.text.toString() == "") {
                txtDiscountReference.requestFocus()
                txtDiscountReference.error = LoginActivity.getStringResources().getString(R.string.Error4)
                return
            }
            val price = AppData.price
            if (price == 0.0) {
                Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.Error5), Toast.LENGTH_SHORT).show()
                AppData.discountAmount = 0.0
                AppData.discountPerc = 0.0
                dialog.dismiss()
                presenter.onFailSetDiscount()
                return
            }
            val amount = if (amountText == "") price * percent / 100.0 else replaceNonstandardDigits(amountText)!!.toDouble()
            if (price >= amount) {
                if (amount > 0.0) {
                    AppData.discountPerc = percent
                    AppData.discountAmount = Util.FormatDecimalDouble(amount)
                    AppData.discountRef = txtDiscountReference.text.toString()
                    presenter.onSuccessSetDiscount()
                }
            } else {
                txtDiscountPercentage.setText("")
                txtDiscountAmount.setText("")
                txtDiscountReference.setText("")
                AppData.discountAmount = 0.0
                AppData.discountRef = ""
                AppData.discountPerc = 0.0
                GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Error8))
                presenter.onFailSetDiscount()
            }
            dialog.dismiss()
        } catch (ex: Throwable) {
            log.error("applyDiscount error. " + Util.getErrorAndShowMsg(ex, activity))
        }
    }

    /**
     * The discount dialog's reset, after a confirmation: the discount is cleared.
     */
    fun resetDiscount(
        presenter: OperationImpl, activity: FragmentActivity, dialog: AlertDialog,
        txtDiscountPercentage: EditText, txtDiscountAmount: EditText, txtDiscountReference: EditText
    ) {
        val dialogbox = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_2button, null)
        dialogbox.setView(view)
        val txtMessage = view.findViewById<TextView>(R.id.txtMessage)
        val confirmButton = view.findViewById<Button>(R.id.confirm_button)
        val cancelButton = view.findViewById<Button>(R.id.cancel_button)
        confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
        cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
        txtMessage.text = LoginActivity.getStringResources().getString(R.string.Message1)
        val confirmDialog = dialogbox.create()
        confirmButton.setOnClickListener {
            txtDiscountPercentage.setText("")
            txtDiscountReference.setText("")
            txtDiscountAmount.setText("")
            AppData.discountAmount = 0.0
            AppData.discountRef = ""
            AppData.discountPerc = 0.0
            presenter.onFailSetDiscount()
            confirmDialog.dismiss()
            dialog.dismiss()
        }
        cancelButton.setOnClickListener { confirmDialog.cancel() }
        confirmDialog.show()
    }

    // The payment type of the meal ticket (other) payment is picked from the payment types.
    fun addExternalMoney(activity: FragmentActivity, presenter: OperationImpl) {
        presenter.selectExternalPayment(activity)
    }

    fun showDiscountHelp(activity: FragmentActivity) {
        GuiUtil.showAlert(
            activity,
            LoginActivity.getStringResources().getString(R.string.Maximum) + " %" + AppData.cashRegisterDiscountLevel
        )
    }

    /**
     * A lending sale needs a customer: the picked one is kept in AppData and the lending is
     * confirmed through the presenter.
     */
    fun createLendingCustomerListener(
        customerReference: AtomicReference<Any?>, orderDataReference: AtomicReference<Any?>,
        activity: FragmentActivity, presenter: OperationImpl, picker: CustomerPicker
    ): CustomerPickerListener {
        return CustomerPickerListener { customerId, _ ->
            val customer = customerService.getCustomer(customerId)
            customerReference.set(customer)
            AppData.customer = customer
            picker.dismiss()
            val data = (presenter.mOperationState as QuickOrderFragment).getOrderData()
            orderDataReference.set(data)
            presenter.confirmLendOrder(activity, customer, data)
        }
    }

    /**
     * The text a customer gets when an order is shared: the restaurant, the order number and the
     * total.
     */
    fun getShareOrderData(orderId: Long): String {
        inject()
        val order = orderService.getOrder(orderId)
        val restaurant = restaurantDataService.getData()
        return (if (restaurant != null) restaurant.name + "\n" else "") + "#" + orderId + "\n" +
                LoginActivity.getStringResources().getString(R.string.order_complete_dialog_total) +
                Util.formatPriceWithCurrencySymbol(order.totalAmount / 100.0)
    }

    fun sendCustomerSMS(activity: FragmentActivity, orderId: Long) {
        val customer = AppData.customer ?: return
        if (customer.phone == null || customer.phone == "") {
            return
        }
        try {
            com.fenmeria.model.SmsUtil.AsyncTaskNetGSM(getShareOrderData(orderId), customer.phone, activity).execute()
        } catch (e: Exception) {
            sendCommonException(e)
        }
    }

    fun sendKuryeSMS(activity: FragmentActivity, kurye: com.fenmeria.model.User, orderId: Long, presenter: OperationImpl) {
        SmsUtil().sendSMSCourier(activity, kurye, orderId)
    }

    // Waiters are asked to rate the app after a number of orders; each order counts.
    fun increaseWaiterOrderCountForRating() {
        inject()
        val count = settingsService.getValue("WAITER_ORDER_COUNT_FOR_RATING")?.toIntOrNull() ?: 0
        settingsService.insertOrUpdate("WAITER_ORDER_COUNT_FOR_RATING", (count + 1).toString())
    }

    fun sendCommonException(e: Throwable) {
        log.error("QuickOrderInteractor error. " + Util.getErrorMsg(e))
        try {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e)
        } catch (t: Throwable) {
            log.error("recordException " + t.message)
        }
    }

    companion object {
        /**
         * AppData.price from the cart: (discount unit price when the line has one, else unit
         * price, plus options) x main quantity, summed.
         */
        @JvmStatic
        fun getTotalPrice() {
            var price = 0.0
            for (cartItem in AppData.ORDER_CART_ITEM_LIST) {
                price += if (cartItem.totaldiscountPrice > 0.0) {
                    (cartItem.unitdiscountPrice + cartItem.unitoptionPrice) * cartItem.mainquantity
                } else {
                    (cartItem.unitPrice + cartItem.unitoptionPrice) * cartItem.mainquantity
                }
            }
            AppData.price = price
        }

        @JvmStatic
        fun isIkramAdded(): Boolean {
            for (cartItem in AppData.ORDER_CART_ITEM_LIST) {
                if (cartItem.ikramquantity > 0.0) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun checkForDoublePrint(activity: FragmentActivity, type: String) {
            DoublePrintChecker(activity, type).checkForDoublePrint()
        }

        /**
         * Digits of other scripts become ASCII digits, the Arabic decimal separator a dot; the thousands one is dropped.
         */
        @JvmStatic
        fun replaceNonstandardDigits(source: String?): String? {
            if (source == null || source.isEmpty()) {
                return source
            }
            val result = StringBuilder()
            for (ch in source) {
                if (Character.isDigit(ch) && (ch < '0' || ch > '9')) {
                    val numericValue = Character.getNumericValue(ch)
                    if (numericValue >= 0) {
                        result.append(numericValue)
                    }
                } else if (ch.code == 0x066B) {
                    result.append('.')
                } else if (ch.code != 0x066C) {
                    result.append(ch)
                }
            }
            return result.toString()
        }
    }
}
