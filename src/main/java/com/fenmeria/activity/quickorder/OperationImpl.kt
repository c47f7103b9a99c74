/*
 * Turns the quick-order cart into Order objects, stores or stacks them, and drives the fragment
 * screens that follow: payment labels, partial payment, lending, courier and table orders. What an
 * instance can do depends on what its constructor put into mOperationState and mOperationFuture,
 * and the methods cast those fields on use. For order work the fields hold a QuickOrderFragment
 * and a QuickOrderInteractor. The ResourceFinder lookups need a Fragment, and the cloud callbacks
 * need a CloudDataOperationRepository and a CloudOperation. The order paths read AppData's cart
 * and totals and build items and edit history with id -1. They then insert, update or stack the
 * order, print where needed and call the matching onSuccess method to reset the fragment and
 * switch screens.
 */
package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderContentDetail
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem.ContentOptions
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem.ContentProducts
import com.fenmeria.activity.quickorder.OrderData
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.activity.quickorder.PartialPaymentAdapter
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.quickorder.QuickOrderInteractor
import com.fenmeria.activity.quickorder.QuickOrderView
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.Customer
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.CustomerHistory.CustomerAddressHistory
import com.fenmeria.model.LendingOrder
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.model.Order
import com.fenmeria.model.Order.DiscountBuilder
import com.fenmeria.model.Order.EditHistoryBuilder
import com.fenmeria.model.Order.OrderItem.OrderItemOptionBuilder
import com.fenmeria.model.Order.OrderItem.OrderItemProductBuilder
import com.fenmeria.model.Order.OrderItemBuilder
import com.fenmeria.model.Order.PaymentBuilder
import com.fenmeria.model.OrderBuilder
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.TableModel
import com.fenmeria.services.LicenceService
import com.reposkitchen.R


import java.util.Date


import uk.co.samuelwall.materialtaptargetprompt.ResourceFinder

/**
 * Implements two unrelated interfaces on one class. The CloudServicesResultListener callbacks
 * expect a CloudDataOperationRepository in mOperationState, while the ResourceFinder overrides
 * expect a Fragment there. Calling a method whose cast does not match the stored object throws
 * ClassCastException, so an instance can only be used through the members of the role it was built
 * for.
 */
class OperationImpl : CloudServicesResultListener, ResourceFinder {

    // Selects which of the shared behaviours this instance provides.
    @JvmField
    val classId: Int

    /**
     * Primary collaborator for the current role: a QuickOrderFragment for the order and payment
     * methods, a Fragment for the ResourceFinder lookups, or a CloudDataOperationRepository for
     * the cloud callbacks. It is read at each call, not captured, so it must still hold the right
     * object when a dialog button or callback fires.
     */
    @JvmField
    var mOperationState: Any? = null

    /**
     * Secondary collaborator: the QuickOrderInteractor whose services the order methods use, or
     * the CloudOperation whose id onSuccessListener reports. In the ResourceFinder role it starts
     * null, and getPromptParentView fills it with the fragment's parent ViewGroup on first use.
     */
    @JvmField
    var mOperationFuture: Any? = null

    /**
     * Stores the role's objects as given. No cast happens here, so a wrong type only shows up when
     * a method later casts the field.
     */
    constructor(classId: Int, future: Any?, state: Any?) {
        this.classId = classId
        mOperationFuture = future
        mOperationState = state
    }

    /**
     * Builds a completed order from the current cart and keeps it in memory by adding it to
     * AppData.orderStack; nothing is inserted through orderService here. Every id, including the
     * order's own, is -1. totalAmount, orderType and payments come from AppData and the given
     * OrderData, so those must be current when this runs. Afterwards the fragment is reset and the
     * partial panel hidden.
     */
    fun addOrdertoStack(data: OrderData) {
        val interactor = mOperationFuture as QuickOrderInteractor
        // The interactor's services are only read below, after inject() has run.
        interactor.inject()
        val orderItemList = ArrayList<Order.OrderItem>()
        val paymentList = ArrayList<Order.Payment>()
        val editHistoryList = ArrayList<Order.EditHistory>()
        // One timestamp is taken once and reused for every item's completed time, every edit
        // history entry and the order's created and completed times, so all of them carry the same
        // instant.
        val completedFixed = Date(System.currentTimeMillis())
        // Running total of per-item profit, stored in the order's profit field. Items whose
        // purchase price is 0 add nothing.
        var profit = 0.0
        for (cartItem in AppData.ORDER_CART_ITEM_LIST) {
            // A cart item is either a single meal (written as item type 1) or a menu (type 0). The
            // two branches differ in where option names come from and in how profit is derived.
            if (Constants.productType.isMEAL(cartItem.orderProduct.type)) {
                val optionList = ArrayList<Order.OrderItem.OrderItemOption>()
                val productList = ArrayList<Order.OrderItem.OrderItemProduct>()
                val cartMeal = cartItem.orderProduct.`object` as Meal
                // The Meal is fetched again by id, so kitchen name, printable flag and prices come
                // from mealService rather than from the object held in the cart.
                val meal = interactor.mealService.getMeal(cartMeal.id)
                if (cartItem.orderContentDetail.contentItems.size > 0) {
                    for (contentItem in cartItem.orderContentDetail.contentItems as List<ContentItem>) {
                        if (contentItem.contentOptions.size > 0) {
                            for (contentOption in contentItem.contentOptions as List<ContentOptions>) {
                                // One option row is added per chosen option of each content item.
                                // propQuantity follows the cart quantity in thousandths, so
                                // quantity 2.0 gives 2000. priceable is 1 only for a price above
                                // zero. For a meal the item name comes from propertyService.
                                optionList.add(
                                    OrderItemOptionBuilder()
                                        .id(-1L)
                                        .orderItemId(-1L)
                                        .orderId(-1L)
                                        .propItemId(contentItem.itemId)
                                        .propItemName(interactor.propertyService.getPropItem(contentItem.itemId).name)
                                        .position(cartItem.position)
                                        .priceable(if (contentOption.propPrice > 0.0) 1 else 0)
                                        .propName(contentOption.propName)
                                        .propPrice(contentOption.propPrice)
                                        .propQuantity((cartItem.quantity * 1000.0).toInt())
                                        .propType(contentOption.propType)
                                        .build()
                                )
                            }
                        }
                    }
                }
                val productOrigin = meal.kitchenName
                val printable = meal.printable
                // Profit per unit is the sale price minus the purchase price, where a positive
                // discountPrice replaces price. Example: price 12, discountPrice 10, purchasePrice
                // 6 and quantity 2 give (10 − 6) × 2 = 8. When purchasePrice is 0 the profit is 0,
                // not the full price.
                val mealProfit = if (meal.purchasePrice != 0.0) {
                    if (meal.discountPrice > 0.0) (meal.discountPrice - meal.purchasePrice) * cartItem.quantity
                    else (meal.price - meal.purchasePrice) * cartItem.quantity
                } else {
                    0.0
                }
                profit += mealProfit
                // Quantities are stored as thousandths: quantity 1.5 becomes 1500, and
                // paidquantity is scaled the same way. ikram and zayi are truncated to whole units
                // before scaling, so 2.7 becomes 2000. itemHistoryId pins the meal's newest
                // history row, which createOrderCartItemListFromOrder uses to read the price back.
                orderItemList.add(
                    OrderItemBuilder()
                        .id(-1L)
                        .orderId(-1L)
                        .itemId(meal.id)
                        .completed(completedFixed)
                        .quantity((cartItem.quantity * 1000.0).toInt())
                        .readyQuantity(0)
                        .paidQuantity((cartItem.paidquantity * 1000.0).toInt())
                        .ikram(cartItem.ikramquantity.toInt() * 1000)
                        .zayi(cartItem.zayiquantity.toInt() * 1000)
                        .profit(mealProfit)
                        .position(cartItem.position)
                        .printable(printable)
                        .productOrigin(productOrigin)
                        .type(1)
                        .itemHistoryId(interactor.mealService.getMaxMealHistroyId(meal.id))
                        .orderItemOptionList(optionList)
                        .orderItemProductList(productList)
                        .build()
                )
            } else {
                // For a menu, profit is summed over the chosen component meals. Each contributes
                // (price, or a positive discountPrice, minus purchasePrice) × cart quantity.
                // Example: quantity 2 with components (price 8, purchase 5) and (price 6, purchase
                // 0) gives (8 − 5) × 2 = 6; the second is skipped because its purchase price is 0.
                // The menu's own price is not used here.
                val menu = cartItem.orderProduct.`object` as Menu
                val optionList = ArrayList<Order.OrderItem.OrderItemOption>()
                val productList = ArrayList<Order.OrderItem.OrderItemProduct>()
                var mealProfit: Double
                if (cartItem.orderContentDetail.contentItems.size > 0) {
                    mealProfit = 0.0
                    for (contentItem in cartItem.orderContentDetail.contentItems as List<ContentItem>) {
                        if (contentItem.contentProducts.size > 0) {
                            for (contentProduct in contentItem.contentProducts as List<ContentProducts>) {
                                // Takes the Meal stored in the cart's content product as is.
                                // Unlike the courier and table paths, it is not fetched again, and
                                // no stock is changed anywhere in this method.
                                val meal = contentProduct.meal
                                if (meal.purchasePrice != 0.0) {
                                    mealProfit = if (meal.discountPrice > 0.0) {
                                        (meal.discountPrice - meal.purchasePrice) * cartItem.quantity + mealProfit
                                    } else {
                                        (meal.price - meal.purchasePrice) * cartItem.quantity + mealProfit
                                    }
                                }
                                // One product row is added per chosen component. It is tied to the
                                // content item by propItemId and to the meal by id, and it carries
                                // the meal's newest history id so the component can be rebuilt
                                // later.
                                productList.add(
                                    OrderItemProductBuilder()
                                        .id(-1L)
                                        .orderItemId(-1L)
                                        .orderId(-1L)
                                        .propItemName(interactor.menuService.getMenuItem(contentItem.itemId).name)
                                        .propItemId(contentItem.itemId)
                                        .mealId(contentProduct.meal.id)
                                        .extraPrice(contentProduct.extraPrice)
                                        .propType(0)
                                        .position(cartItem.position)
                                        .mealHistoryId(interactor.mealService.getMaxMealHistroyId(contentProduct.meal.id))
                                        .build()
                                )
                            }
                        }
                        // Menu options take their item name from menuService.getMenuItem, whereas
                        // meal options use propertyService.
                        if (contentItem.contentOptions.size > 0) {
                            for (contentOption in contentItem.contentOptions as List<ContentOptions>) {
                                optionList.add(
                                    OrderItemOptionBuilder()
                                        .id(-1L)
                                        .orderItemId(-1L)
                                        .orderId(-1L)
                                        .propItemId(contentItem.itemId)
                                        .propItemName(interactor.menuService.getMenuItem(contentItem.itemId).name)
                                        .position(cartItem.position)
                                        .priceable(if (contentOption.propPrice > 0.0) 1 else 0)
                                        .propName(contentOption.propName)
                                        .propPrice(contentOption.propPrice)
                                        .propQuantity((cartItem.quantity * 1000.0).toInt())
                                        .propType(contentOption.propType)
                                        .build()
                                )
                            }
                        }
                    }
                    // profit only grows when the menu has content items; a menu without them gets
                    // mealProfit 0.
                    profit += mealProfit
                } else {
                    mealProfit = 0.0
                }
                // Menu rows are always printable, carry an empty productOrigin and have type 0.
                // createOrderCartItemListFromOrder reads that type back to choose menuService over
                // mealService.
                orderItemList.add(
                    OrderItemBuilder()
                        .id(-1L)
                        .orderId(-1L)
                        .itemId(menu.id)
                        .completed(completedFixed)
                        .quantity((cartItem.quantity * 1000.0).toInt())
                        .readyQuantity(0)
                        .paidQuantity((cartItem.paidquantity * 1000.0).toInt())
                        .ikram(cartItem.ikramquantity.toInt() * 1000)
                        .zayi(cartItem.zayiquantity.toInt() * 1000)
                        .profit(mealProfit)
                        .position(cartItem.position)
                        .printable(1)
                        .productOrigin("")
                        .type(0)
                        .itemHistoryId(interactor.menuService.getMaxMenuHistroyId(menu.id))
                        .orderItemOptionList(optionList)
                        .orderItemProductList(productList)
                        .build()
                )
            }
        }
        // Payment amounts come from OrderData, not from the fragment's static fields.
        // remainingAmount is added into the cash row below.
        val cashPaymentAmount = data.cashPaymentAmount
        val creditPaymentAmount = data.creditPaymentAmount
        val ticketPaymentAmount = data.ticketPaymentAmount
        val remainingAmount = data.remainingAmoount
        // With cash entered, a single cash row holds cash + remaining, followed by credit and
        // ticket rows for any nonzero amounts. Example: cash 60 with remaining −10 gives a cash
        // row of 50. When cash, credit and ticket are all 0, no branch matches and the order gets
        // no payment rows.
        if (cashPaymentAmount != 0.0) {
            paymentList.add(
                PaymentBuilder().userName(AppData.user.username).amount(cashPaymentAmount + remainingAmount)
                    .paymentTypeCode(Constants.PaymentTypeCode.CASH.code).orderId(-1L).id(-1L).build()
            )
            // Credit and ticket rows sit next to the cash row, each added only when its amount is
            // nonzero.
            if (creditPaymentAmount != 0.0) {
                paymentList.add(
                    PaymentBuilder().userName(AppData.user.username).amount(creditPaymentAmount)
                        .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.code).orderId(-1L).id(-1L).build()
                )
            }
            // Ticket payments use AppData.payment_code, the type chosen at run time, instead of a
            // fixed PaymentTypeCode.
            if (ticketPaymentAmount != 0.0) {
                paymentList.add(
                    PaymentBuilder().userName(AppData.user.username).amount(ticketPaymentAmount)
                        .paymentTypeCode(AppData.payment_code).orderId(-1L).id(-1L).build()
                )
            }
        } else if (creditPaymentAmount != 0.0 && ticketPaymentAmount == 0.0) {
            // Without cash, a cash row still appears when remainingAmount is nonzero. It then
            // holds only that amount, since cashPaymentAmount is 0 in this branch.
            if (remainingAmount != 0.0) {
                paymentList.add(
                    PaymentBuilder().userName(AppData.user.username).amount(cashPaymentAmount + remainingAmount)
                        .paymentTypeCode(Constants.PaymentTypeCode.CASH.code).orderId(-1L).id(-1L).build()
                )
            }
            // Credit only: the credit row follows the optional cash row.
            paymentList.add(
                PaymentBuilder().userName(AppData.user.username).amount(creditPaymentAmount)
                    .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.code).orderId(-1L).id(-1L).build()
            )
        } else if (creditPaymentAmount == 0.0 && ticketPaymentAmount != 0.0) {
            if (remainingAmount != 0.0) {
                paymentList.add(
                    PaymentBuilder().userName(AppData.user.username).amount(cashPaymentAmount + remainingAmount)
                        .paymentTypeCode(Constants.PaymentTypeCode.CASH.code).orderId(-1L).id(-1L).build()
                )
            }
            // Ticket only: same shape, with the ticket row and AppData.payment_code.
            paymentList.add(
                PaymentBuilder().userName(AppData.user.username).amount(ticketPaymentAmount)
                    .paymentTypeCode(AppData.payment_code).orderId(-1L).id(-1L).build()
            )
        } else if (creditPaymentAmount != 0.0 && ticketPaymentAmount != 0.0) {
            // Credit and ticket together: the same optional cash row, then one credit row and one
            // ticket row.
            if (remainingAmount != 0.0) {
                paymentList.add(
                    PaymentBuilder().userName(AppData.user.username).amount(cashPaymentAmount + remainingAmount)
                        .paymentTypeCode(Constants.PaymentTypeCode.CASH.code).orderId(-1L).id(-1L).build()
                )
            }
            paymentList.add(
                PaymentBuilder().userName(AppData.user.username).amount(creditPaymentAmount)
                    .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.code).orderId(-1L).id(-1L).build()
            )
            paymentList.add(
                PaymentBuilder().userName(AppData.user.username).amount(ticketPaymentAmount)
                    .paymentTypeCode(AppData.payment_code).orderId(-1L).id(-1L).build()
            )
        }
        val action = Constants.Action.INSERT
        // The ORDER_COMPLETED entry always comes first; discount and ikram entries follow in that
        // order when they apply. Each entry looks up the user's newest history id again.
        editHistoryList.add(
            EditHistoryBuilder()
                .id(-1L)
                .orderId(-1L)
                .userHistoryId(interactor.userService.getMaxUserHistroyId(AppData.user.id))
                .detailCode(Constants.OrderDetailCode.ORDER_COMPLETED.code)
                .completed(completedFixed)
                .actionId(action.code)
                .build()
        )
        val discount = data.discount
        // A discount entry is added only for a non-null discount with an amount above 0, so a zero
        // discount leaves no entry in history.
        if (discount != null && discount.amount > 0.0) {
            editHistoryList.add(
                EditHistoryBuilder()
                    .id(-1L)
                    .orderId(-1L)
                    .userHistoryId(interactor.userService.getMaxUserHistroyId(AppData.user.id))
                    .detailCode(Constants.OrderDetailCode.DISCOUNT_ADDED.code)
                    .completed(completedFixed)
                    .actionId(action.code)
                    .build()
            )
        }
        // isIkramAdded is read from QuickOrderInteractor's static state, not from the cart loop
        // above.
        if (QuickOrderInteractor.isIkramAdded()) {
            editHistoryList.add(
                EditHistoryBuilder()
                    .id(-1L)
                    .orderId(-1L)
                    .userHistoryId(interactor.userService.getMaxUserHistroyId(AppData.user.id))
                    .detailCode(Constants.OrderDetailCode.IKRAM_ADDED.code)
                    .completed(completedFixed)
                    .actionId(action.code)
                    .build()
            )
        }
        // totalAmount is subtotal minus discount plus tax, all from AppData: 100 − 10 + 8 = 98.
        // The order is marked ORDER_COMPLETED at creation, with tableHistoryId −1 and personCount
        // 0, and orderType is whatever AppData.orderType holds.
        val order = OrderBuilder()
            .id(-1L)
            .userHistoryId(interactor.userService.getMaxUserHistroyId(AppData.user.id))
            .created(completedFixed)
            .completed(completedFixed)
            .localIPAddress(AppData.localIPAddress)
            .orderNote(data.note)
            .orderState(Constants.OrderState.ORDER_COMPLETED.code)
            .totalAmount(AppData.price - AppData.discountAmount + AppData.taxAmount)
            .orderType(AppData.orderType)
            .personCount(0)
            .tableHistoryId(-1L)
            .profit(profit)
            .deliveryTime(null)
            .discount(data.discount)
            .tax(data.tax)
            .paymentList(paymentList)
            .editHistoryList(editHistoryList)
            .orderItemList(orderItemList)
            .action(action)
            .build()
        // checkOrderItemList receives order.id, which is still −1 because nothing was inserted.
        interactor.checkOrderItemList(order.id, completedFixed, orderItemList)
        AppData.orderStack.add(order)
        // mOperationState must be a QuickOrderFragment here, because the reset below uses its
        // fields directly.
        val view = mOperationState as QuickOrderFragment
        QuickOrderFragment.logger.method("onSuccessAddOrderToStack", "Siparis Verildi.")
        // cleanOrder runs before setstackMenu. The toast text comes from LoginActivity's string
        // resources rather than the fragment's.
        view.cleanOrder()
        view.setstackMenu()
        Toast.makeText(
            view.context,
            LoginActivity.getStringResources().getString(R.string.orderaddedtoStack),
            Toast.LENGTH_SHORT
        ).show()
        // The partial payment panel is hidden; in landscape llpos3 is shown in its place.
        view.llpartial.setVisibility(View.GONE)
        if (QuickOrderFragment.isOrientationLandscape()) {
            view.llpos3.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Shows a two-button confirmation. cleanOrder on the fragment runs only when OK is pressed;
     * Cancel just dismisses.
     */
    fun clearOrder(activity: FragmentActivity) {
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        val dialogView = activity.layoutInflater.inflate(R.layout.dialog_2button, null)
        builder.setView(dialogView)
        val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
        val confirmButton = dialogView.findViewById<Button>(R.id.confirm_button)
        val cancelButton = dialogView.findViewById<Button>(R.id.cancel_button)
        confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok))
        cancelButton.setText(LoginActivity.getStringResources().getString(R.string.cancel))
        txtMessage.setText(LoginActivity.getStringResources().getString(R.string.Alert_Cancel_Message))
        val dialog = builder.create()
        confirmButton.setOnClickListener {
            // The dialog is dismissed first, then the fragment is reset through mOperationState,
            // which is read at click time.
            dialog.dismiss()
            (mOperationState as QuickOrderFragment).cleanOrder()
        }
        cancelButton.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Asks for confirmation of a lending order for the given customer, showing what has been paid
     * and what stays open. Confirming goes through QuickOrderDialogClickListener with this
     * instance.
     */
    fun confirmLendOrder(activity: FragmentActivity, customer: Customer, data: OrderData) {
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        val dialogView = activity.layoutInflater.inflate(R.layout.dialog_2button, null)
        builder.setView(dialogView)
        val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
        val confirmButton = dialogView.findViewById<Button>(R.id.confirm_button)
        val cancelButton = dialogView.findViewById<Button>(R.id.cancel_button)
        confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok))
        cancelButton.setText(LoginActivity.getStringResources().getString(R.string.cancel))
        // Paid is cash plus credit, and the ticket amount is shown as the remainder. Example: cash
        // 30, credit 20 and ticket 15 show Total Paid 50 and Remain 15.
        val ticketPaymentAmount = data.ticketPaymentAmount
        val paidAmount = data.cashPaymentAmount + data.creditPaymentAmount
        val message: String
        // The currency symbol goes before amounts when AppData.isSymbolOnLeft, after them
        // otherwise. The same switch appears in every label this class writes.
        if (AppData.isSymbolOnLeft) {
            message = LoginActivity.getStringResources().getString(R.string.customername) + " " + customer.name + "\n" +
                LoginActivity.getStringResources().getString(R.string.Total_Paid) + " : " + AppData.symbollocale +
                " " + com.fenmeria.util.Util.FormatDecimal(paidAmount) + "\n" +
                LoginActivity.getStringResources().getString(R.string.Remain) + " : " + AppData.symbollocale + " " +
                com.fenmeria.util.Util.FormatDecimal(ticketPaymentAmount) + "\n\n" +
                LoginActivity.getStringResources().getString(R.string.confirmlendorder)
        } else {
            // Same message as the left-symbol branch, with the symbol placed after each amount.
            val sb = StringBuilder()
            sb.append(LoginActivity.getStringResources().getString(R.string.customername))
            sb.append(" ")
            sb.append(customer.name)
            sb.append("\n")
            sb.append(LoginActivity.getStringResources().getString(R.string.Total_Paid))
            sb.append(" : ")
            sb.append(com.fenmeria.util.Util.FormatDecimal(paidAmount)).append(" ")
            sb.append(AppData.symbollocale)
            sb.append("\n")
            sb.append(LoginActivity.getStringResources().getString(R.string.Remain))
            sb.append(" : ")
            sb.append(com.fenmeria.util.Util.FormatDecimal(ticketPaymentAmount)).append(" ")
            message = sb.append(AppData.symbollocale).append("\n\n")
                .append(LoginActivity.getStringResources().getString(R.string.confirmlendorder)).toString()
        }
        txtMessage.setText(message)
        val dialog = builder.create()
        // Confirming completes the order as lending; the lending record itself is written in
        // onSuccessOrderCompleted after the order is inserted.
        confirmButton.setOnClickListener(QuickOrderDialogClickListener(dialog, this, 1))
        // Cancel only closes the dialog; no order is created.
        cancelButton.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Rebuilds the cart after a partial payment and copies it into
     * AppData.ORDER_CART_ITEM_LIST_PARTIAL. onSuccessCompletedOrderPartial calls this before it
     * clears ORDER_CART_ITEM_LIST_PARTIAL_PAID, because an empty paid list sends this method down
     * the reset-only branch.
     */
    fun createOrderCartItemListForPartialPayment() {
        (mOperationFuture as QuickOrderInteractor).inject()
        // Non-empty paid list: each cart item whose position matches a paid item is cut down to
        // what is still unpaid. Empty paid list: paid quantities are zeroed and items with nothing
        // left are dropped.
        if (AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.size != 0) {
            AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear()
            val iterator = AppData.ORDER_CART_ITEM_LIST.iterator()
            while (iterator.hasNext()) {
                val cartItem = iterator.next()
                for (paidItem in AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID) {
                    // Matching is by position. Example: mainquantity 3 with paid 1 leaves 2.
                    // Quantity and mainquantity become 2, totalPrice becomes unitPrice × 2, and
                    // ikram and zayi are reset to 0.
                    if (cartItem.position == paidItem.position) {
                        cartItem.paidquantity = paidItem.paidquantity
                        val remaining = cartItem.mainquantity - cartItem.paidquantity
                        cartItem.quantity = remaining
                        cartItem.mainquantity = remaining
                        cartItem.totalPrice = cartItem.unitPrice * remaining
                        cartItem.totaldiscountPrice = cartItem.unitdiscountPrice * remaining
                        cartItem.ikramquantity = 0.0
                        cartItem.zayiquantity = 0.0
                        // A fully paid item leaves the cart through the iterator, which avoids a
                        // ConcurrentModificationException in the outer loop.
                        if (remaining == 0.0) {
                            iterator.remove()
                            continue
                        }
                        // Surviving items start the next round with nothing paid.
                        cartItem.paidquantity = 0.0
                    }
                }
            }
            // The partial list is refilled from the trimmed cart, so both lists hold references to
            // the same item objects.
            AppData.ORDER_CART_ITEM_LIST_PARTIAL.addAll(AppData.ORDER_CART_ITEM_LIST)
        } else {
            val iterator = AppData.ORDER_CART_ITEM_LIST.iterator()
            while (iterator.hasNext()) {
                val cartItem = iterator.next()
                cartItem.paidquantity = 0.0
                // Items whose mainquantity is 0 are removed so they do not reappear in the partial
                // list.
                if (cartItem.mainquantity == 0.0) {
                    iterator.remove()
                }
            }
            AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear()
            AppData.ORDER_CART_ITEM_LIST_PARTIAL.addAll(AppData.ORDER_CART_ITEM_LIST)
        }
    }

    /**
     * Rebuilds the cart from a stored order so it can be edited. Each Order.OrderItem becomes an
     * OrderCartItem whose product, options and components are looked up again. Its prices come
     * from the meal or menu history row the item points to. After the loop
     * QuickOrderInteractor.getTotalPrice is called and the fragment's summary and info views are
     * refreshed.
     */
    fun createOrderCartItemListFromOrder(order: Order) {
        val interactor = mOperationFuture as QuickOrderInteractor
        interactor.inject()
        // The cart is emptied first, so the result holds only this order's items.
        AppData.ORDER_CART_ITEM_LIST.clear()
        // An order loaded without items gets them from orderService by its id.
        val newOrderItemList: List<Order.OrderItem> = if (order.orderItemList.size == 0) {
            interactor.orderService.getOrderItemListByOrderId(order.id) as List<Order.OrderItem>
        } else {
            order.orderItemList
        }
        for (orderItem in newOrderItemList) {
            val cartItem = OrderCartItem()
            val contentDetail = OrderContentDetail()
            val product = OrderProduct()
            // Item type 1 maps back to a Meal and anything else to a Menu, matching the type
            // written by the insert paths.
            if (orderItem.type == 1) {
                product.type = 1
                product.`object` = interactor.mealService.getMeal(orderItem.itemId)
            } else {
                product.type = 0
                product.`object` = interactor.menuService.getMenu(orderItem.itemId)
            }
            val contentItems = ArrayList<ContentItem>()
            // Content items are collected once per propItemId, first from components and then from
            // options. Example: products with propItemId 4, 4, 7 and options with 7, 9 give
            // content items 4, 7 and 9.
            products@ for (itemProduct in orderItem.orderItemProductList) {
                val contentItem = ContentItem()
                contentItem.itemId = itemProduct.propItemId
                for (existing in contentItems) {
                    if (existing.itemId == contentItem.itemId) {
                        continue@products
                    }
                }
                contentItems.add(contentItem)
            }
            options@ for (itemOption in orderItem.orderItemOptionList) {
                val contentItem = ContentItem()
                contentItem.itemId = itemOption.propItemId
                for (existing in contentItems) {
                    if (existing.itemId == contentItem.itemId) {
                        continue@options
                    }
                }
                contentItems.add(contentItem)
            }
            // Each content item then gathers every option and every component that shares its
            // itemId.
            for (contentItem in contentItems) {
                val options = ArrayList<ContentOptions>()
                for (itemOption in orderItem.orderItemOptionList) {
                    if (contentItem.itemId == itemOption.propItemId) {
                        val contentOption = ContentOptions()
                        contentOption.propName = itemOption.propName
                        if (orderItem.type == 1) {
                            contentOption.propPrice = itemOption.propPrice
                        } else {
                            contentOption.propPrice = itemOption.propPrice
                        }
                        contentOption.propType = itemOption.propType
                        options.add(contentOption)
                    }
                }
                contentItem.contentOptions = options
                val products = ArrayList<ContentProducts>()
                for (itemProduct in orderItem.orderItemProductList) {
                    if (contentItem.itemId == itemProduct.propItemId) {
                        val contentProduct = ContentProducts()
                        contentProduct.extraPrice = itemProduct.extraPrice
                        // Components are resolved to the current Meal by id, not to the meal
                        // history row stored with them.
                        contentProduct.meal = interactor.mealService.getMeal(itemProduct.mealId)
                        products.add(contentProduct)
                    }
                }
                contentItem.contentProducts = products
            }
            contentDetail.contentItems = contentItems
            cartItem.orderProduct = product
            cartItem.orderContentDetail = contentDetail
            cartItem.position = orderItem.position
            // Quantities come back from thousandths. Example: quantity 3000, ikram 1000 and zayi 0
            // give quantity 3.0 and mainquantity 2.0, so mainquantity excludes ikram and zayi
            // while quantity keeps them.
            cartItem.mainquantity = ((orderItem.quantity - orderItem.ikram - orderItem.zayi) / 1000.0).toDouble()
            cartItem.quantity = (orderItem.quantity / 1000.0).toDouble()
            cartItem.paidquantity = (orderItem.paidQuantity / 1000.0).toDouble()
            cartItem.readyquantity = (orderItem.readyQuantity / 1000.0).toDouble()
            cartItem.ikramquantity = (orderItem.ikram / 1000.0).toDouble()
            cartItem.zayiquantity = (orderItem.zayi / 1000.0).toDouble()
            var optionTotalPrice = 0.0
            if (orderItem.type == 1) {
                // When no history row matches, continue skips the item entirely. It is not added
                // to the cart, even though its quantities were already filled in.
                val mealHistory = interactor.mealService.getMealFromHistory(orderItem.itemId, orderItem.itemHistoryId)
                    ?: continue
                for (itemOption in orderItem.orderItemOptionList) {
                    // Option prices are divided by 100. Example: options 250 and 150 give
                    // unitoptionPrice 4.0.
                    optionTotalPrice += itemOption.propPrice / 100.0
                }
                // Totals use the historical unit price. Example: price 12 and quantity 2500 give
                // totalPrice 12 × 2500 / 1000 = 30.
                cartItem.totalPrice = mealHistory.price * orderItem.quantity / 1000.0
                cartItem.totaldiscountPrice = mealHistory.discountPrice * orderItem.quantity / 1000.0
                cartItem.unitPrice = mealHistory.price
                cartItem.unitdiscountPrice = mealHistory.discountPrice
                cartItem.unitoptionPrice = optionTotalPrice
                orderItem.quantity
            } else {
                val menuHistory = interactor.menuService.getMenuFromHistory(orderItem.itemId, orderItem.itemHistoryId)
                    ?: continue
                for (itemOption in orderItem.orderItemOptionList) {
                    optionTotalPrice += itemOption.propPrice / 100.0
                }
                // For a menu, the unit option price also includes each component's extraPrice
                // divided by 100.
                for (itemProduct in orderItem.orderItemProductList) {
                    optionTotalPrice += itemProduct.extraPrice / 100.0
                }
                cartItem.totalPrice = menuHistory.price * orderItem.quantity / 1000.0
                cartItem.totaldiscountPrice = menuHistory.discountPrice * orderItem.quantity / 1000.0
                cartItem.unitPrice = menuHistory.price
                cartItem.unitdiscountPrice = menuHistory.discountPrice
                cartItem.unitoptionPrice = optionTotalPrice
                orderItem.quantity
            }
            AppData.ORDER_CART_ITEM_LIST.add(cartItem)
        }
        // The total is recalculated only after every item is back in the cart, and the fragment's
        // views are refreshed after that.
        QuickOrderInteractor.getTotalPrice()
        val view = mOperationState as QuickOrderFragment
        view.refreshSummaryAdapter()
        view.refreshOrderInfo()
    }

    /**
     * ResourceFinder lookups resolve against the fragment in mOperationState. view!! throws
     * NullPointerException if the fragment has no view yet.
     */
    override fun findViewById(id: Int): View? {
        return (mOperationState as Fragment).view!!.findViewById(id)
    }

    override fun getContext(): Context {
        return (mOperationState as Fragment).requireContext()
    }

    /**
     * The drawable is loaded through the fragment's Resources without a theme.
     */
    override fun getDrawable(id: Int): Drawable {
        return (mOperationState as Fragment).resources.getDrawable(id)
    }

    /**
     * The parent ViewGroup is cached in mOperationFuture on the first call and returned as is
     * afterwards. This role therefore needs mOperationFuture to start null, as the Fragment
     * constructor leaves it.
     */
    override fun getPromptParentView(): ViewGroup {
        if (mOperationFuture == null) {
            mOperationFuture = (mOperationState as Fragment).view!!.parent as ViewGroup
        }
        return mOperationFuture as ViewGroup
    }

    override fun getResources(): Resources {
        return (mOperationState as Fragment).resources
    }

    override fun getString(id: Int): String {
        return (mOperationState as Fragment).getString(id)
    }

    /**
     * The theme comes from the hosting activity, so requireActivity throws IllegalStateException
     * when the fragment is detached.
     */
    override fun getTheme(): Resources.Theme {
        return (mOperationState as Fragment).requireActivity().theme
    }

    /**
     * Creates a pocket order for delivery from the cart, reduces stock for each meal and menu
     * component, and stores it with or without customer details. state selects the initial order
     * state; SEND_TO_DISTRIBUTION also inserts a CourierOrder row. Exceptions after the order is
     * built go to sendCommonException, by which time the stock updates in the loop have already
     * been made.
     */
    fun insertCourierOrder(data: OrderData, activity: FragmentActivity, state: Int) {
        val interactor = mOperationFuture as QuickOrderInteractor
        interactor.inject()
        // Meals whose stock falls below their critical level are collected here and handed to
        // showOrderCompleteDialog.
        val checkedMeals = ArrayList<Meal>()
        val orderItemList = ArrayList<Order.OrderItem>()
        val paymentList = ArrayList<Order.Payment>()
        val editHistoryList = ArrayList<Order.EditHistory>()
        val completedFixed = Date(System.currentTimeMillis())
        var profit = 0.0
        // Stays empty when no user history exists for AppData.courierid.
        var courierName = ""
        for (cartItem in AppData.ORDER_CART_ITEM_LIST) {
            if (Constants.productType.isMEAL(cartItem.orderProduct.type)) {
                val optionList = ArrayList<Order.OrderItem.OrderItemOption>()
                val productList = ArrayList<Order.OrderItem.OrderItemProduct>()
                val cartMeal = cartItem.orderProduct.`object` as Meal
                val meal = interactor.mealService.getMeal(cartMeal.id)
                // Stock is only touched for meals that track it (stockNumber not null). With
                // AppData.minusStokState it is always reduced; otherwise only when it was above 0
                // before the subtraction. The result is truncated to Int, so stock 5 minus
                // quantity 1.5 gives 3.
                if (meal.stockNumber != null) {
                    if (AppData.minusStokState) {
                        meal.setStockNumber((meal.stockNumber - cartItem.quantity).toInt())
                        interactor.mealService.updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
                    } else if (meal.stockNumber > 0) {
                        meal.setStockNumber((meal.stockNumber - cartItem.quantity).toInt())
                        interactor.mealService.updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
                    }
                }
                // An alert needs stockNumber, criticalStockNumber and a nonzero stockAlert.
                // Example with critical 5: stock 3 is collected in both modes, while stock 0 is
                // collected only when minusStokState is set.
                if (meal.stockNumber != null && meal.criticalStockNumber != null && meal.stockAlert != 0) {
                    if (AppData.minusStokState) {
                        if (meal.stockNumber < meal.criticalStockNumber) {
                            checkedMeals.add(meal)
                        }
                    } else if (meal.stockNumber < meal.criticalStockNumber && meal.stockNumber != 0) {
                        checkedMeals.add(meal)
                    }
                }
                if (cartItem.orderContentDetail.contentItems.size > 0) {
                    for (contentItem in cartItem.orderContentDetail.contentItems as List<ContentItem>) {
                        if (contentItem.contentOptions.size > 0) {
                            for (contentOption in contentItem.contentOptions as List<ContentOptions>) {
                                optionList.add(
                                    OrderItemOptionBuilder()
                                        .id(-1L)
                                        .orderItemId(-1L)
                                        .orderId(-1L)
                                        .propItemId(contentItem.itemId)
                                        .propItemName(interactor.propertyService.getPropItem(contentItem.itemId).name)
                                        .position(cartItem.position)
                                        .priceable(if (contentOption.propPrice > 0.0) 1 else 0)
                                        .propName(contentOption.propName)
                                        .propPrice(contentOption.propPrice)
                                        .propQuantity((cartItem.quantity * 1000.0).toInt())
                                        .propType(contentOption.propType)
                                        .build()
                                )
                            }
                        }
                    }
                }
                val productOrigin = meal.kitchenName
                val printable = meal.printable
                val mealProfit = if (meal.purchasePrice != 0.0) {
                    if (meal.discountPrice > 0.0) (meal.discountPrice - meal.purchasePrice) * cartItem.quantity
                    else (meal.price - meal.purchasePrice) * cartItem.quantity
                } else {
                    0.0
                }
                profit += mealProfit
                orderItemList.add(
                    OrderItemBuilder()
                        .id(-1L)
                        .orderId(-1L)
                        .itemId(meal.id)
                        .completed(completedFixed)
                        .quantity((cartItem.quantity * 1000.0).toInt())
                        .readyQuantity(0)
                        .paidQuantity((cartItem.paidquantity * 1000.0).toInt())
                        .ikram(cartItem.ikramquantity.toInt() * 1000)
                        .zayi(cartItem.zayiquantity.toInt() * 1000)
                        .profit(mealProfit)
                        .position(cartItem.position)
                        .printable(printable)
                        .productOrigin(productOrigin)
                        .type(1)
                        .itemHistoryId(interactor.mealService.getMaxMealHistroyId(meal.id))
                        .orderItemOptionList(optionList)
                        .orderItemProductList(productList)
                        .build()
                )
            } else {
                val menu = cartItem.orderProduct.`object` as Menu
                val optionList = ArrayList<Order.OrderItem.OrderItemOption>()
                val productList = ArrayList<Order.OrderItem.OrderItemProduct>()
                var mealProfit: Double
                if (cartItem.orderContentDetail.contentItems.size > 0) {
                    mealProfit = 0.0
                    for (contentItem in cartItem.orderContentDetail.contentItems as List<ContentItem>) {
                        if (contentItem.contentProducts.size > 0) {
                            for (contentProduct in contentItem.contentProducts as List<ContentProducts>) {
                                // Each component meal is fetched again by id, so its stock is
                                // reduced by the cart quantity of the whole menu.
                                val meal = interactor.mealService.getMeal(contentProduct.meal.id)
                                if (meal.stockNumber != null) {
                                    if (AppData.minusStokState) {
                                        meal.setStockNumber((meal.stockNumber - cartItem.quantity).toInt())
                                        interactor.mealService.updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
                                    } else if (meal.stockNumber > 0) {
                                        meal.setStockNumber((meal.stockNumber - cartItem.quantity).toInt())
                                        interactor.mealService.updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
                                    }
                                }
                                if (meal.stockNumber != null && meal.criticalStockNumber != null && meal.stockAlert != 0) {
                                    if (AppData.minusStokState) {
                                        if (meal.stockNumber < meal.criticalStockNumber) {
                                            checkedMeals.add(meal)
                                        }
                                    } else if (meal.stockNumber < meal.criticalStockNumber && meal.stockNumber != 0) {
                                        checkedMeals.add(meal)
                                    }
                                }
                                // Menu profit is summed per component in the same way as in
                                // addOrdertoStack.
                                if (meal.purchasePrice != 0.0) {
                                    mealProfit = if (meal.discountPrice > 0.0) {
                                        (meal.discountPrice - meal.purchasePrice) * cartItem.quantity + mealProfit
                                    } else {
                                        (meal.price - meal.purchasePrice) * cartItem.quantity + mealProfit
                                    }
                                }
                                productList.add(
                                    OrderItemProductBuilder()
                                        .id(-1L)
                                        .orderItemId(-1L)
                                        .orderId(-1L)
                                        .propItemName(interactor.menuService.getMenuItem(contentItem.itemId).name)
                                        .propItemId(contentItem.itemId)
                                        .mealId(contentProduct.meal.id)
                                        .extraPrice(contentProduct.extraPrice)
                                        .propType(0)
                                        .position(cartItem.position)
                                        .mealHistoryId(interactor.mealService.getMaxMealHistroyId(contentProduct.meal.id))
                                        .build()
                                )
                            }
                        }
                        if (contentItem.contentOptions.size > 0) {
                            for (contentOption in contentItem.contentOptions as List<ContentOptions>) {
                                optionList.add(
                                    OrderItemOptionBuilder()
                                        .id(-1L)
                                        .orderItemId(-1L)
                                        .orderId(-1L)
                                        .propItemId(contentItem.itemId)
                                        .propItemName(interactor.menuService.getMenuItem(contentItem.itemId).name)
                                        .position(cartItem.position)
                                        .priceable(if (contentOption.propPrice > 0.0) 1 else 0)
                                        .propName(contentOption.propName)
                                        .propPrice(contentOption.propPrice)
                                        .propQuantity((cartItem.quantity * 1000.0).toInt())
                                        .propType(contentOption.propType)
                                        .build()
                                )
                            }
                        }
                    }
                    profit += mealProfit
                } else {
                    mealProfit = 0.0
                }
                orderItemList.add(
                    OrderItemBuilder()
                        .id(-1L)
                        .orderId(-1L)
                        .itemId(menu.id)
                        .completed(completedFixed)
                        .quantity((cartItem.quantity * 1000.0).toInt())
                        .readyQuantity(0)
                        .paidQuantity((cartItem.paidquantity * 1000.0).toInt())
                        .ikram(cartItem.ikramquantity.toInt() * 1000)
                        .zayi(cartItem.zayiquantity.toInt() * 1000)
                        .profit(mealProfit)
                        .position(cartItem.position)
                        .printable(1)
                        .productOrigin("")
                        .type(0)
                        .itemHistoryId(interactor.menuService.getMaxMenuHistroyId(menu.id))
                        .orderItemOptionList(optionList)
                        .orderItemProductList(productList)
                        .build()
                )
            }
        }
        // The first history entry here is ORDERING rather than ORDER_COMPLETED.
        val action = Constants.Action.INSERT
        editHistoryList.add(
            EditHistoryBuilder()
                .id(-1L)
                .orderId(-1L)
                .userHistoryId(interactor.userService.getMaxUserHistroyId(AppData.user.id))
                .detailCode(Constants.OrderDetailCode.ORDERING.code)
                .completed(completedFixed)
                .actionId(action.code)
                .build()
        )
        if (QuickOrderInteractor.isIkramAdded()) {
            editHistoryList.add(
                EditHistoryBuilder()
                    .id(-1L)
                    .orderId(-1L)
                    .userHistoryId(interactor.userService.getMaxUserHistroyId(AppData.user.id))
                    .detailCode(Constants.OrderDetailCode.IKRAM_ADDED.code)
                    .completed(completedFixed)
                    .actionId(action.code)
                    .build()
            )
        }
        val detailCode: Int
        val orderStateCode: Int
        // Any state other than PREPARE_ORDER maps to ONDELIVERY. The chosen codes go both into a
        // third history entry and into the order's state.
        if (state == Constants.CourierStateActionType.PREPARE_ORDER.code) {
            detailCode = Constants.OrderDetailCode.PREPARING.code
            orderStateCode = Constants.OrderState.PREPARING.code
        } else {
            detailCode = Constants.OrderDetailCode.ONDELIVERY.code
            orderStateCode = Constants.OrderState.ONDELIVERY.code
        }
        editHistoryList.add(
            EditHistoryBuilder()
                .id(-1L)
                .orderId(-1L)
                .userHistoryId(interactor.userService.getMaxUserHistroyId(AppData.user.id))
                .detailCode(detailCode)
                .completed(completedFixed)
                .actionId(action.code)
                .build()
        )
        // Courier orders are always POCKET_ORDER, with no payment list and no table.
        // onSuccessOrderCompleted later reads orderState to decide about SMS.
        val order = OrderBuilder()
            .id(-1L)
            .userHistoryId(interactor.userService.getMaxUserHistroyId(AppData.user.id))
            .created(completedFixed)
            .completed(completedFixed)
            .localIPAddress(AppData.localIPAddress)
            .orderNote(data.note)
            .orderState(orderStateCode)
            .totalAmount(AppData.price - AppData.discountAmount + AppData.taxAmount)
            .orderType(Constants.OrderType.POCKET_ORDER.code)
            .personCount(0)
            .tableHistoryId(-1L)
            .profit(profit)
            .deliveryTime(null)
            .discount(data.discount)
            .tax(data.tax)
            .paymentList(null)
            .editHistoryList(editHistoryList)
            .orderItemList(orderItemList)
            .action(action)
            .build()
        try {
            val customer = AppData.customer
            val insertedId: Long
            // A customer with an address turns the order into a PocketOrder carrying snapshots of
            // both; otherwise the plain order is inserted through orderService.
            if (customer != null && AppData.customerAddress != null) {
                val pocketOrder = PocketOrder()
                // The customer snapshot carries the newest customer history id. The same lookup is
                // repeated for the address snapshot and for customerHistoryId, so all three refer
                // to one history row as long as nothing inserts in between.
                val customerHistory = CustomerHistory(
                    interactor.customerService.getMaxCustomerHistroyId(AppData.customer.id),
                    AppData.customer.id,
                    AppData.customer.name,
                    AppData.customer.phone,
                    AppData.customer.email,
                    AppData.customer.note,
                    AppData.customer.countryCode,
                    AppData.customer.uid
                )
                // The address snapshot gets the address's newest history id, and its second field
                // links it to the customer history row.
                val customerAddressHistory = CustomerAddressHistory(
                    interactor.customerService.getMaxCustomerAddressHistroyId(AppData.customerAddress.id),
                    interactor.customerService.getMaxCustomerHistroyId(AppData.customer.id),
                    AppData.customerAddress.id,
                    AppData.customerAddress.customerId,
                    AppData.customerAddress.phone,
                    AppData.customerAddress.addressType,
                    AppData.customerAddress.addressTitle,
                    AppData.customerAddress.address,
                    AppData.customerAddress.addressDescription,
                    AppData.customerAddress.countryCode
                )
                pocketOrder.setCustomerHistory(customerHistory)
                pocketOrder.setCustomerAddressHistory(customerAddressHistory)
                pocketOrder.setCustomerHistoryId(interactor.customerService.getMaxCustomerHistroyId(AppData.customer.id))
                pocketOrder.setStatus("Al\u0131nd\u0131")
                pocketOrder.setSelectedPhone(1)
                // The selected address is the snapshot's hid, not the live address id.
                pocketOrder.setSelectedAddress(customerAddressHistory.hid)
                pocketOrder.setOrder(order)
                // The courier is looked up by history id, twice when found; a null result leaves
                // courierName empty.
                if (interactor.userService.getUserHistoryWithHID(AppData.courierid) != null) {
                    courierName = interactor.userService.getUserHistoryWithHID(AppData.courierid).userName
                }
                pocketOrder.setMessenger(courierName)
                pocketOrder.setOrderId(order.id)
                pocketOrder.setCourierid(AppData.courierid)
                // pocketOrderService.insert returns the new id, which is written back into the
                // order before anything reads order.id.
                insertedId = interactor.pocketOrderService.insert(
                    pocketOrder,
                    Constants.DataOperationAction.LOCALDB.action
                )
                order.setId(insertedId)
                // A CourierOrder row tying the new id to the courier is written only when the
                // order is sent out; a prepared order gets none.
                if (state == Constants.CourierStateActionType.SEND_TO_DISTRIBUTION.code) {
                    interactor.orderService.insertCourierOrder(
                        CourierOrder(-1L, insertedId, pocketOrder.courierid),
                        Constants.DataOperationAction.LOCALDB.action
                    )
                }
                // The completion dialog and printing run before onSuccessOrderCompleted. That
                // method may set AppData.customer and customerAddress to null, and it calls
                // cleanOrder and cleanCustomerInfos.
                interactor.showOrderCompleteDialog(
                    activity,
                    order,
                    false,
                    "InsertOrder",
                    orderItemList.size,
                    insertedId,
                    checkedMeals
                )
                interactor.print(activity, order, pocketOrder, "Order", null, data)
                orderItemList.size
                onSuccessOrderCompleted(order, insertedId)
            } else {
                // Without a customer or an address, the Order itself is inserted and its returned
                // id is set back on it.
                insertedId = interactor.orderService.insert(order, Constants.DataOperationAction.LOCALDB.action)
                order.setId(insertedId)
                // The waiter rating counter is increased only when WAITER's description equals
                // "kitchenPlay".
                if ("kitchenPlay" == Constants.FlavorType.WAITER.description) {
                    interactor.increaseWaiterOrderCountForRating()
                }
                interactor.showOrderCompleteDialog(
                    activity,
                    order,
                    false,
                    "InsertOrder",
                    orderItemList.size,
                    insertedId,
                    checkedMeals
                )
                interactor.print(activity, order, null, "Order", null, data)
                orderItemList.size
                onSuccessOrderCompleted(order, insertedId)
            }
            // checkOrderItemList runs after the insert, with the real id, in both branches.
            interactor.checkOrderItemList(insertedId, completedFixed, orderItemList)
        } catch (e: Exception) {
            // Failures from either branch are reported through sendCommonException instead of
            // reaching the caller.
            interactor.sendCommonException(e)
        }
    }

    /**
     * Creates a table order from the cart, reducing stock as insertCourierOrder does. It inserts
     * the order and then marks the table as having received it under the new order id. The order
     * has no payments and no discount object; tax, note and personCount come from data and
     * AppData.
     */
    fun insertTableOrder(data: OrderData, activity: FragmentActivity, isOpend: Int, tableId: Long) {
        val interactor = mOperationFuture as QuickOrderInteractor
        interactor.inject()
        val checkedMeals = ArrayList<Meal>()
        val orderItemList = ArrayList<Order.OrderItem>()
        val editHistoryList = ArrayList<Order.EditHistory>()
        val completedFixed = Date(System.currentTimeMillis())
        var profit = 0.0
        for (cartItem in AppData.ORDER_CART_ITEM_LIST) {
            if (Constants.productType.isMEAL(cartItem.orderProduct.type)) {
                val optionList = ArrayList<Order.OrderItem.OrderItemOption>()
                val productList = ArrayList<Order.OrderItem.OrderItemProduct>()
                val cartMeal = cartItem.orderProduct.`object` as Meal
                val meal = interactor.mealService.getMeal(cartMeal.id)
                if (meal.stockNumber != null) {
                    if (AppData.minusStokState) {
                        meal.setStockNumber((meal.stockNumber - cartItem.quantity).toInt())
                        interactor.mealService.updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
                    } else if (meal.stockNumber > 0) {
                        meal.setStockNumber((meal.stockNumber - cartItem.quantity).toInt())
                        interactor.mealService.updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
                    }
                }
                if (meal.stockNumber != null && meal.criticalStockNumber != null && meal.stockAlert != 0) {
                    if (AppData.minusStokState) {
                        if (meal.stockNumber < meal.criticalStockNumber) {
                            checkedMeals.add(meal)
                        }
                    } else if (meal.stockNumber < meal.criticalStockNumber && meal.stockNumber != 0) {
                        checkedMeals.add(meal)
                    }
                }
                if (cartItem.orderContentDetail.contentItems.size > 0) {
                    for (contentItem in cartItem.orderContentDetail.contentItems as List<ContentItem>) {
                        if (contentItem.contentOptions.size > 0) {
                            for (contentOption in contentItem.contentOptions as List<ContentOptions>) {
                                optionList.add(
                                    OrderItemOptionBuilder()
                                        .id(-1L)
                                        .orderItemId(-1L)
                                        .orderId(-1L)
                                        .propItemId(contentItem.itemId)
                                        .propItemName(interactor.propertyService.getPropItem(contentItem.itemId).name)
                                        .position(cartItem.position)
                                        .priceable(if (contentOption.propPrice > 0.0) 1 else 0)
                                        .propName(contentOption.propName)
                                        .propPrice(contentOption.propPrice)
                                        .propQuantity((cartItem.quantity * 1000.0).toInt())
                                        .propType(contentOption.propType)
                                        .build()
                                )
                            }
                        }
                    }
                }
                // Meal profit is computed as in addOrdertoStack, with the factors written in the
                // other order.
                val productOrigin = meal.kitchenName
                val printable = meal.printable
                val mealProfit = if (meal.purchasePrice != 0.0) {
                    if (meal.discountPrice > 0.0) cartItem.quantity * (meal.discountPrice - meal.purchasePrice)
                    else (meal.price - meal.purchasePrice) * cartItem.quantity
                } else {
                    0.0
                }
                profit += mealProfit
                orderItemList.add(
                    OrderItemBuilder()
                        .id(-1L)
                        .orderId(-1L)
                        .itemId(meal.id)
                        .completed(completedFixed)
                        .quantity((cartItem.quantity * 1000.0).toInt())
                        .readyQuantity(0)
                        .paidQuantity((cartItem.paidquantity * 1000.0).toInt())
                        .ikram(cartItem.ikramquantity.toInt() * 1000)
                        .zayi(cartItem.zayiquantity.toInt() * 1000)
                        .profit(mealProfit)
                        .position(cartItem.position)
                        .printable(printable)
                        .productOrigin(productOrigin)
                        .type(1)
                        .itemHistoryId(interactor.mealService.getMaxMealHistroyId(meal.id))
                        .orderItemOptionList(optionList)
                        .orderItemProductList(productList)
                        .build()
                )
            } else {
                val menu = cartItem.orderProduct.`object` as Menu
                val optionList = ArrayList<Order.OrderItem.OrderItemOption>()
                val productList = ArrayList<Order.OrderItem.OrderItemProduct>()
                // Menus on this path sum their component purchase prices and subtract that sum
                // from the menu's own price. addOrdertoStack and insertCourierOrder instead sum
                // per-component profit.
                var purchaseTotal: Double
                if (cartItem.orderContentDetail.contentItems.size > 0) {
                    purchaseTotal = 0.0
                    for (contentItem in cartItem.orderContentDetail.contentItems as List<ContentItem>) {
                        if (contentItem.contentProducts.size > 0) {
                            for (contentProduct in contentItem.contentProducts as List<ContentProducts>) {
                                // Components are fetched again so their stock is reduced by the
                                // menu's cart quantity.
                                val meal = interactor.mealService.getMeal(contentProduct.meal.id)
                                if (meal.stockNumber != null) {
                                    if (AppData.minusStokState) {
                                        meal.setStockNumber((meal.stockNumber - cartItem.quantity).toInt())
                                        interactor.mealService.updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
                                    } else if (meal.stockNumber > 0) {
                                        meal.setStockNumber((meal.stockNumber - cartItem.quantity).toInt())
                                        interactor.mealService.updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
                                    }
                                }
                                // Same low-stock rule as for single meals.
                                if (meal.stockNumber != null && meal.criticalStockNumber != null && meal.stockAlert != 0) {
                                    if (AppData.minusStokState) {
                                        if (meal.stockNumber < meal.criticalStockNumber) {
                                            checkedMeals.add(meal)
                                        }
                                    } else if (meal.stockNumber < meal.criticalStockNumber && meal.stockNumber != 0) {
                                        checkedMeals.add(meal)
                                    }
                                }
                                // Each component's purchase price counts once, whatever the cart
                                // quantity; the quantity is applied after the subtraction below.
                                if (meal.purchasePrice != 0.0) {
                                    purchaseTotal = meal.purchasePrice + purchaseTotal
                                }
                                productList.add(
                                    OrderItemProductBuilder()
                                        .id(-1L)
                                        .orderItemId(-1L)
                                        .orderId(-1L)
                                        .propItemName(interactor.menuService.getMenuItem(contentItem.itemId).name)
                                        .propItemId(contentItem.itemId)
                                        .mealId(contentProduct.meal.id)
                                        .extraPrice(contentProduct.extraPrice)
                                        .propType(0)
                                        .position(cartItem.position)
                                        .mealHistoryId(interactor.mealService.getMaxMealHistroyId(contentProduct.meal.id))
                                        .build()
                                )
                            }
                        }
                        if (contentItem.contentOptions.size > 0) {
                            for (contentOption in contentItem.contentOptions as List<ContentOptions>) {
                                optionList.add(
                                    OrderItemOptionBuilder()
                                        .id(-1L)
                                        .orderItemId(-1L)
                                        .orderId(-1L)
                                        .propItemId(contentItem.itemId)
                                        .propItemName(interactor.menuService.getMenuItem(contentItem.itemId).name)
                                        .position(cartItem.position)
                                        .priceable(if (contentOption.propPrice > 0.0) 1 else 0)
                                        .propName(contentOption.propName)
                                        .propPrice(contentOption.propPrice)
                                        .propQuantity((cartItem.quantity * 1000.0).toInt())
                                        .propType(contentOption.propType)
                                        .build()
                                )
                            }
                        }
                    }
                } else {
                    purchaseTotal = 0.0
                }
                // With menu price 20, components costing 6 and 4, and quantity 2, the profit is
                // (20 − 10) × 2 = 20. A positive discountPrice replaces menuPrice.
                val menuProfit = if (menu.discountPrice > 0.0) {
                    (menu.discountPrice - purchaseTotal) * cartItem.quantity
                } else {
                    (menu.menuPrice - purchaseTotal) * cartItem.quantity
                }
                profit += menuProfit
                orderItemList.add(
                    OrderItemBuilder()
                        .id(-1L)
                        .orderId(-1L)
                        .itemId(menu.id)
                        .completed(completedFixed)
                        .quantity((cartItem.quantity * 1000.0).toInt())
                        .readyQuantity(0)
                        .paidQuantity((cartItem.paidquantity * 1000.0).toInt())
                        .ikram(cartItem.ikramquantity.toInt() * 1000)
                        .zayi(cartItem.zayiquantity.toInt() * 1000)
                        .profit(menuProfit)
                        .position(cartItem.position)
                        .printable(1)
                        .productOrigin("")
                        .type(0)
                        .itemHistoryId(interactor.menuService.getMaxMenuHistroyId(menu.id))
                        .orderItemOptionList(optionList)
                        .orderItemProductList(productList)
                        .build()
                )
            }
        }
        val action = Constants.Action.INSERT
        // History starts with ORDER_CREATED, plus IKRAM_ADDED when the interactor reports one.
        editHistoryList.add(
            EditHistoryBuilder()
                .id(-1L)
                .orderId(-1L)
                .userHistoryId(interactor.userService.getMaxUserHistroyId(AppData.user.id))
                .detailCode(Constants.OrderDetailCode.ORDER_CREATED.code)
                .completed(completedFixed)
                .actionId(action.code)
                .build()
        )
        if (QuickOrderInteractor.isIkramAdded()) {
            editHistoryList.add(
                EditHistoryBuilder()
                    .id(-1L)
                    .orderId(-1L)
                    .userHistoryId(interactor.userService.getMaxUserHistroyId(AppData.user.id))
                    .detailCode(Constants.OrderDetailCode.IKRAM_ADDED.code)
                    .completed(completedFixed)
                    .actionId(action.code)
                    .build()
            )
        }
        // State ORDER_RECIEVED and type TABLE_ORDER, with table history taken from tableId;
        // discount and paymentList are both null.
        val order = OrderBuilder()
            .id(-1L)
            .userHistoryId(interactor.userService.getMaxUserHistroyId(AppData.user.id))
            .created(completedFixed)
            .completed(completedFixed)
            .localIPAddress(AppData.localIPAddress)
            .orderNote(data.note)
            .orderState(Constants.OrderState.ORDER_RECIEVED.code)
            .totalAmount(AppData.price - AppData.discountAmount + AppData.taxAmount)
            .orderType(Constants.OrderType.TABLE_ORDER.code)
            .personCount(AppData.personCount)
            .tableHistoryId(interactor.tableService.getMaxTableHistroyId(tableId))
            .profit(profit)
            .deliveryTime(null)
            .discount(null)
            .tax(data.tax)
            .paymentList(null)
            .editHistoryList(editHistoryList)
            .orderItemList(orderItemList)
            .action(action)
            .build()
        try {
            // The order is inserted first so its id can be written into the table.
            val insertedId = interactor.orderService.insert(order, Constants.DataOperationAction.LOCALDB.action)
            val oldTable = interactor.tableService.getTable(tableId)
            // The table is rewritten with status ORDER_RECIEVE and orderId set to the new order;
            // every other field is copied from the stored table.
            interactor.tableService.update(
                TableModel(
                    oldTable.tableId,
                    Constants.MealTableStatusCode.ORDER_RECIEVE.code,
                    oldTable.isEnabled,
                    oldTable.tableName,
                    oldTable.tableDetail,
                    oldTable.prevStatusCode,
                    oldTable.masterTableId,
                    insertedId,
                    oldTable.tableCategoryId,
                    oldTable.actionState
                ),
                Constants.DataOperationAction.LOCALDB.action
            )
            if ("kitchenPlay" == Constants.FlavorType.WAITER.description) {
                interactor.increaseWaiterOrderCountForRating()
            }
            // Table data for printing is read after the table update.
            val lastTableData = interactor.tableService.getLastTableDataFromHistory(tableId)
            order.setId(insertedId)
            interactor.print(activity, order, null, "TableOrder", lastTableData, data)
            // The success step shows the completion dialog with checkedMeals and switches screens;
            // checkOrderItemList follows with the real id.
            onSuccessTableOrderCompleted(order, orderItemList.size, insertedId, isOpend, checkedMeals)
            interactor.checkOrderItemList(insertedId, completedFixed, orderItemList)
        } catch (e: Exception) {
            interactor.sendCommonException(e)
        }
    }

    /**
     * Styled attributes resolve against the activity hosting the fragment.
     */
    override fun obtainStyledAttributes(resId: Int, attrs: IntArray): TypedArray {
        return (mOperationState as Fragment).requireActivity().obtainStyledAttributes(resId, attrs)
    }

    /**
     * Refreshes every payment label after a discount could not be applied. It drops
     * AppData.discount, then recomputes the amounts shown from AppData.price, discountAmount and
     * taxAmount and from the fragment's static payment amounts.
     */
    fun onFailSetDiscount() {
        val view = mOperationState as QuickOrderFragment
        // In portrait the discount line is hidden and the tablet payment top is rebuilt; landscape
        // leaves both as they are.
        if (!QuickOrderFragment.isOrientationLandscape()) {
            view.llDiscountLine.setVisibility(View.INVISIBLE)
            view.createTabletPaymentScreenTop()
        }
        // Only the Discount object is cleared here; AppData.discountAmount is not reset and keeps
        // feeding the totals below.
        AppData.discount = null
        // The guest count is parsed from the text field. Non-numeric text throws
        // NumberFormatException, and a count of 0 turns the per-guest amount into an infinite or
        // NaN double.
        val customerCount = view.txtNumberOfCustomers.text.toString().toInt()
        if (AppData.isSymbolOnLeft) {
            view.tvDiscount.setText(
                StringBuilder().append(LoginActivity.getStringResources().getString(R.string.Discount_Amount)).append(" ")
                    .append(AppData.symbollocale).append(" ")
                    .append(com.fenmeria.util.Util.FormatDecimal(AppData.discountAmount)).toString()
            )
        } else {
            view.tvDiscount.setText(
                StringBuilder().append(LoginActivity.getStringResources().getString(R.string.Discount_Amount)).append(" ")
                    .append(com.fenmeria.util.Util.FormatDecimal(AppData.discountAmount)).append(" ")
                    .append(AppData.symbollocale).toString()
            )
        }
        // The tax label is written only when AppData.saleTax is set, and it shows taxAmounttoShow
        // rather than taxAmount.
        if (AppData.saleTax != null) {
            if (AppData.isSymbolOnLeft) {
                view.tvTaxAmount.setText(
                    StringBuilder().append(AppData.saleTax.name).append("(%").append(AppData.saleTax.rate).append("): ")
                        .append(AppData.symbollocale).append(" ")
                        .append(com.fenmeria.util.Util.FormatDecimal(AppData.taxAmounttoShow)).toString()
                )
            } else {
                view.tvTaxAmount.setText(
                    StringBuilder().append(AppData.saleTax.name).append("(%").append(AppData.saleTax.rate).append("): ")
                        .append(com.fenmeria.util.Util.FormatDecimal(AppData.taxAmounttoShow)).append(" ")
                        .append(AppData.symbollocale).toString()
                )
            }
        }
        if (AppData.isSymbolOnLeft) {
            view.tvtotal.setText(
                StringBuilder("(").append(LoginActivity.getStringResources().getString(R.string.Subtotal)).append(" : ")
                    .append(AppData.symbollocale).append(" ")
                    .append(com.fenmeria.util.Util.FormatDecimal(AppData.price)).append(")").toString()
            )
        } else {
            view.tvtotal.setText(
                StringBuilder("(").append(LoginActivity.getStringResources().getString(R.string.Subtotal)).append(" : ")
                    .append(com.fenmeria.util.Util.FormatDecimal(AppData.price)).append(" ")
                    .append(AppData.symbollocale).append(")").toString()
            )
        }
        // The amount to pay is price − discountAmount + taxAmount, the same figure the order paths
        // store as totalAmount.
        if (AppData.isSymbolOnLeft) {
            view.tvTotalAccount.setText(
                StringBuilder().append(LoginActivity.getStringResources().getString(R.string.Amount_to_Paid)).append(" : ")
                    .append(AppData.symbollocale).append(" ")
                    .append(com.fenmeria.util.Util.FormatDecimal(AppData.price - AppData.discountAmount + AppData.taxAmount))
                    .toString()
            )
        } else {
            view.tvTotalAccount.setText(
                StringBuilder().append(LoginActivity.getStringResources().getString(R.string.Amount_to_Paid)).append(" : ")
                    .append(com.fenmeria.util.Util.FormatDecimal(AppData.price - AppData.discountAmount + AppData.taxAmount))
                    .append(" ").append(AppData.symbollocale).toString()
            )
        }
        // The per-guest share divides that total by the guest count, so 90 for 3 guests shows 30.
        if (AppData.isSymbolOnLeft) {
            view.totalPerCount.setText(
                StringBuilder().append(LoginActivity.getStringResources().getString(R.string.Guest)).append(" : ")
                    .append(AppData.symbollocale).append(" ")
                    .append(com.fenmeria.util.Util.FormatDecimal((AppData.price - AppData.discountAmount + AppData.taxAmount) / customerCount))
                    .toString()
            )
        } else {
            view.totalPerCount.setText(
                StringBuilder().append(LoginActivity.getStringResources().getString(R.string.Guest)).append(" : ")
                    .append(com.fenmeria.util.Util.FormatDecimal((AppData.price - AppData.discountAmount + AppData.taxAmount) / customerCount))
                    .append(" ").append(AppData.symbollocale).toString()
            )
        }
        view.tvRemainPayment.setText(
            com.fenmeria.util.Util.formatPriceWithCurrencySymbol(AppData.price - AppData.discountAmount + AppData.taxAmount)
        )
        // The full amount is prefilled into the one payment field in use: cash when credit and
        // ticket are 0, credit when cash and ticket are 0, ticket when cash and credit are 0. With
        // two or more methods in use, no field is prefilled.
        val creditPaymentAmount = QuickOrderFragment.creditPaymentAmount
        if (creditPaymentAmount == 0.0 && QuickOrderFragment.ticketPaymentAmount == 0.0) {
            QuickOrderFragment.splitValues(
                AppData.price - AppData.discountAmount + AppData.taxAmount,
                view.tvCashPaymentAmount,
                view.tvCashPaymentAmountDecimal
            )
        } else {
            val cashPaymentAmount = QuickOrderFragment.cashPaymentAmount
            if (cashPaymentAmount == 0.0 && QuickOrderFragment.ticketPaymentAmount == 0.0) {
                QuickOrderFragment.splitValues(
                    AppData.price - AppData.discountAmount + AppData.taxAmount,
                    view.tvCreditPaymentAmount,
                    view.tvCreditPaymentAmountDecimal
                )
            } else if (cashPaymentAmount == 0.0 && creditPaymentAmount == 0.0) {
                QuickOrderFragment.splitValues(
                    AppData.price - AppData.discountAmount + AppData.taxAmount,
                    view.tvTicketPaymentAmount,
                    view.tvTicketPaymentAmountDecimal
                )
            }
        }
        // remainingAmount is reset, then set to the rounded total minus everything paid. price
        // first passes through FormatDecimalDouble, and the total is rounded to four decimals.
        // Example: total 45.50 with cash 50 gives −4.5.
        QuickOrderFragment.remainingAmount = 0.0
        val remaining = Math.round(
            (com.fenmeria.util.Util.FormatDecimalDouble(AppData.price).toDouble() - AppData.discountAmount + AppData.taxAmount) * 10000.0
        ) / 10000.0 - (QuickOrderFragment.cashPaymentAmount + QuickOrderFragment.creditPaymentAmount +
            QuickOrderFragment.ticketPaymentAmount)
        QuickOrderFragment.remainingAmount = remaining
        // A negative remainder means change is due. The change label shows its absolute value,
        // 4.50 in the example, and the remaining label shows a dash.
        if (remaining < 0.0) {
            if (AppData.isSymbolOnLeft) {
                view.tvChangePayment.setText(
                    StringBuilder().append(AppData.symbollocale).append(" ")
                        .append(com.fenmeria.util.Util.FormatDecimal(-QuickOrderFragment.remainingAmount)).toString()
                )
            } else {
                view.tvChangePayment.setText(
                    StringBuilder().append(com.fenmeria.util.Util.FormatDecimal(-QuickOrderFragment.remainingAmount))
                        .append(" ").append(AppData.symbollocale).toString()
                )
            }
            view.tvRemainPayment.setText("-")
            view.checkTabletPaymentScreenBotNoRemain()
        } else if (remaining == 0.0) {
            // Exact payment: both labels show a dash.
            view.tvRemainPayment.setText("-")
            view.tvChangePayment.setText("-")
            view.checkTabletPaymentScreenBotNoChange()
        } else {
            // Still owing: the remaining label is set from the payable total, and the change label
            // shows a dash.
            view.tvRemainPayment.setText(
                com.fenmeria.util.Util.formatPriceWithCurrencySymbol(AppData.price - AppData.discountAmount + AppData.taxAmount)
            )
            view.tvChangePayment.setText("-")
            view.checkTabletPaymentScreenBotNoChange()
        }
        // Total paid is cash plus credit plus ticket, taken from the fragment's static fields.
        if (AppData.isSymbolOnLeft) {
            view.tvTotalPayment.setText(
                StringBuilder().append(AppData.symbollocale).append(" ")
                    .append(com.fenmeria.util.Util.FormatDecimal(QuickOrderFragment.cashPaymentAmount +
                        QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount)).toString()
            )
        } else {
            view.tvTotalPayment.setText(
                StringBuilder().append(com.fenmeria.util.Util.FormatDecimal(QuickOrderFragment.cashPaymentAmount +
                    QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount))
                    .append(" ").append(AppData.symbollocale).toString()
            )
        }
    }

    /**
     * A failed cloud delete is recorded through the repository's logger under
     * "deleteCloudOperationFromLocal"; nothing is retried here.
     */
    override fun onFailureListener(e: Exception) {
        (mOperationState as CloudDataOperationRepository).logger.recordException(
            "deleteCloudOperationFromLocal",
            com.fenmeria.util.Util.getErrorMsg(e),
            e
        )
    }

    /**
     * Runs after part of the cart was paid. If items remain, the partial view is reset and
     * AppData.price is recomputed from what is left. Otherwise the whole order screen is cleared
     * as for a finished order.
     */
    fun onSuccessCompletedOrderPartial(order: Order) {
        val view = mOperationState as QuickOrderFragment
        QuickOrderFragment.logger.method("onSuccessCompletedOrderPartial", "Siparis Verildi.")
        // The cart is trimmed through the presenter before the paid list is cleared. Clearing
        // first would send createOrderCartItemListForPartialPayment down its reset-only branch,
        // and items would not be reduced by what was paid.
        view.quickOrderPresenter.createOrderCartItemListForPartialPayment()
        AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear()
        val cartItems = AppData.ORDER_CART_ITEM_LIST
        if (cartItems.size != 0) {
            // The old adapter is notified, then replaced by a new PartialPaymentAdapter over
            // ORDER_CART_ITEM_LIST_PARTIAL.
            view.partialPaymentAdapter.notifyDataSetChanged()
            val adapter = PartialPaymentAdapter(view.requireContext(), AppData.ORDER_CART_ITEM_LIST_PARTIAL)
            view.partialPaymentAdapter = adapter
            view.partiallistview.setAdapter(adapter)
            // All partial-payment inputs and amounts are blanked for the next round.
            view.remainingAmoountPartial = 0.0
            AppData.partialprice = 0.0
            view.tvCreditPaymentAmountPartial.setText("")
            view.tvTicketPaymentAmountPartial.setText("")
            view.tvCreditPaymentAmountDecimalPartial.setText("")
            view.tvTicketPaymentAmountDecimalPartial.setText("")
            view.tvCashPaymentAmountPartial.setText("")
            view.tvCashPaymentAmountDecimalPartial.setText("")
            // The summary header shows the item count and AppData.price as it was before the
            // recomputation below.
            if (AppData.isSymbolOnLeft) {
                view.txtOrderSummary.setText(
                    StringBuilder().append(LoginActivity.getStringResources().getString(R.string.Order_Summary))
                        .append(" (").append(cartItems.size).append(") : ").append(AppData.symbollocale).append(" ")
                        .append(com.fenmeria.util.Util.FormatDecimal(AppData.price)).toString()
                )
            } else {
                view.txtOrderSummary.setText(
                    StringBuilder().append(LoginActivity.getStringResources().getString(R.string.Order_Summary))
                        .append(" (").append(cartItems.size).append(") : ")
                        .append(com.fenmeria.util.Util.FormatDecimal(AppData.price)).append(" ")
                        .append(AppData.symbollocale).toString()
                )
            }
            view.refreshSummaryAdapter()
            // AppData.price is rebuilt from the remaining items, using the discounted unit price
            // when the item's totaldiscountPrice is positive. Example: unitdiscountPrice 8,
            // unitoptionPrice 2 and mainquantity 2 add (8 + 2) × 2 = 20.
            AppData.price = 0.0
            for (i in AppData.ORDER_CART_ITEM_LIST.indices) {
                val cartItem = AppData.ORDER_CART_ITEM_LIST[i]
                if (cartItem.totaldiscountPrice > 0.0) {
                    AppData.price = (cartItem.unitdiscountPrice + cartItem.unitoptionPrice) * cartItem.mainquantity + AppData.price
                } else {
                    AppData.price = (cartItem.unitPrice + cartItem.unitoptionPrice) * cartItem.mainquantity + AppData.price
                }
            }
            // Tax is recalculated from the new subtotal before returning.
            view.calculateTaxAmount(AppData.price)
            return
        }
        // Nothing left to pay: orderType 1 also closes the pocket order screen, while other types
        // clear the order note. Both then call cleanOrder and hide the partial panel.
        AppData.partialprice = 0.0
        if (order.orderType == 1) {
            view.closePocketOrderScreen()
            view.tvCashPaymentAmount.setText("")
            view.tvCashPaymentAmountDecimal.setText("")
        } else {
            view.tvCashPaymentAmount.setText("")
            view.tvCashPaymentAmountDecimal.setText("")
            view.txtOrderNote.setText("")
        }
        view.cleanOrder()
        view.llpartial.setVisibility(View.GONE)
        if (QuickOrderFragment.isOrientationLandscape()) {
            view.llpos3.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Handles a successful cloud delete. o must be a Number, and its long value is only logged.
     * The waiting-upload check uses the id of the CloudOperation in mOperationFuture. The last
     * upload sync time is then stored as the current time plus the saved timeDifferenceOnCloud.
     */
    override fun onSuccessListener(o: Any?) {
        val id = (o as Number).toLong()
        val repository = mOperationState as CloudDataOperationRepository
        repository.logger.flowMethodObject(
            "deleteCloudOperationFromLocal",
            "Delete Op onSuccess",
            CloudOperation::class.java,
            id
        )
        repository.checkUploadWaitingDataListSize((mOperationFuture as CloudOperation).id)
        val currentTimeMillis = System.currentTimeMillis()
        // Example: a stored difference of −2000 at 1,000,000 ms stores 998000. A stored value that
        // is not a whole number makes toLong throw NumberFormatException.
        val value: String = repository.settingsService.getValue("timeDifferenceOnCloud")
        val lastSyncMillis = value.toLong() + currentTimeMillis
        repository.settingsService.insertOrUpdate("lastSyncDateMillis_upload", lastSyncMillis.toString())
    }

    /**
     * Finishes a newly inserted order. It writes the lending record when one was requested,
     * optionally sends an SMS for orders going out for delivery, and then resets the fragment.
     * insertCourierOrder calls it after printing.
     */
    fun onSuccessOrderCompleted(order: Order, orderid: Long) {
        val view = mOperationState as QuickOrderFragment
        // log is the fragment's own logger, used here only for the courier lookup messages.
        val log = view.log
        QuickOrderFragment.logger.method("onSuccessOrderCompleted", "Siparis Verildi.")
        // A lending record needs both AppData.isLendingOrder and a customer. Its amount is the
        // fragment's static ticketPaymentAmount, and it is linked to the customer's newest history
        // row and to orderid.
        if (AppData.isLendingOrder && AppData.customer != null) {
            view.orderService.insertLendingOrder(
                LendingOrder(
                    -1L,
                    view.customerService.getMaxCustomerHistroyId(AppData.customer.id),
                    orderid,
                    Constants.LendingState.NEW.code,
                    QuickOrderFragment.ticketPaymentAmount
                ),
                Constants.DataOperationAction.LOCALDB.action
            )
            // The customer, the address and the lending flag are cleared right away. This happens
            // before the SMS step, which reads AppData.customer for option 2.
            AppData.customer = null
            AppData.customerAddress = null
            AppData.isLendingOrder = false
        }
        // An SMS goes out only for orders in state ONDELIVERY and only when
        // pocketOrdersmsselection is nonzero; 1 targets the courier and 2 the customer.
        if (AppData.pocketOrdersmsselection != 0 && order.orderState == Constants.OrderState.ONDELIVERY.code) {
            val smsSelection = AppData.pocketOrdersmsselection
            if (smsSelection == 1) {
                try {
                    // The courier is resolved through the user history row for AppData.courierid.
                    // A failed lookup is logged, and view.kurye keeps whatever it held before.
                    val userId = view.userService.getUserHistoryWithHID(AppData.courierid).userId
                    view.kurye = view.userService.getUser(userId)
                    log.error("QuickOrderFragment -> onSuccessOrderCompleted -> Courier Found HI : " + AppData.courierid)
                } catch (e: Exception) {
                    log.error("QuickOrderFragment -> onSuccessOrderCompleted -> Courier Not Found HI : " + AppData.courierid)
                }
                val kurye = view.kurye
                // A courier SMS also needs a non-empty phone number.
                if (kurye != null && kurye.phone != null && kurye.phone != "" && view.kurye != null) {
                    val presenter = view.quickOrderPresenter
                    val activity = view.requireActivity()
                    (presenter.mOperationFuture as QuickOrderInteractor)
                        .sendKuryeSMS(activity, kurye, orderid, presenter)
                }
            } else if (smsSelection == 2) {
                // A customer SMS only needs a customer with a phone; sendCustomerSMS receives just
                // the activity and the order id.
                val customer = AppData.customer
                if (customer != null && customer.phone != null) {
                    val presenter = view.quickOrderPresenter
                    val activity = view.requireActivity()
                    (presenter.mOperationFuture as QuickOrderInteractor).sendCustomerSMS(activity, orderid)
                }
            }
        }
        // The fragment is reset for every completed order, and the pocket screen is closed for
        // orderType 1.
        view.cleanOrder()
        view.cleanCustomerInfos()
        if (order.orderType == 1) {
            view.closePocketOrderScreen()
            view.tvCashPaymentAmount.setText("")
            view.tvCashPaymentAmountDecimal.setText("")
        } else {
            view.tvCashPaymentAmount.setText("")
            view.tvCashPaymentAmountDecimal.setText("")
            view.txtOrderNote.setText("")
        }
        // The order count event is raised last, after the reset.
        view.setEventForOrderCount()
    }

    /**
     * Finishes an order update. It resets the fragment as onSuccessOrderCompleted does, then
     * replaces the container with a list screen chosen by orderType.
     */
    fun onSuccessOrderUpdated(order: Order) {
        val view = mOperationState as QuickOrderFragment
        QuickOrderFragment.logger.method("onSuccessOrderUpdated", "Siparis Verildi.")
        view.cleanOrder()
        view.cleanCustomerInfos()
        if (order.orderType == 1) {
            view.closePocketOrderScreen()
            view.tvCashPaymentAmount.setText("")
            view.tvCashPaymentAmountDecimal.setText("")
        } else {
            view.tvCashPaymentAmount.setText("")
            view.tvCashPaymentAmountDecimal.setText("")
            view.txtOrderNote.setText("")
        }
        // Types 4 and 10 go to the online orders list, and every other type goes to active orders.
        if (order.orderType != 4 && order.orderType != 10) {
            view.manageActionBar(-1, LoginActivity.getStringResources().getString(R.string.Orders))
            val record = view.requireActivity().supportFragmentManager.beginTransaction()
            record.replace(R.id.frame_container, ActiveOrdersFragment(), null)
            // A normal commit keeps its state-loss check.
            record.commit()
        } else {
            view.manageActionBar(-1, LoginActivity.getStringResources().getString(R.string.onlineorder))
            val record = view.requireActivity().supportFragmentManager.beginTransaction()
            record.replace(R.id.frame_container, OnlineOrdersFragment(), null)
            record.commit()
        }
    }

    /**
     * Counterpart of onFailSetDiscount for an accepted discount. It builds AppData.discount from
     * discountAmount, discountRef and discountPerc, then refreshes the same labels in the same
     * order.
     */
    fun onSuccessSetDiscount() {
        val view = mOperationState as QuickOrderFragment
        // discountPerc is truncated to Int, so 12.5 becomes 12.
        AppData.discount = DiscountBuilder().amount(AppData.discountAmount).reference(AppData.discountRef)
            .percentage(AppData.discountPerc.toInt()).build()
        // Same guest-count parsing and limits as in onFailSetDiscount.
        val customerCount = view.txtNumberOfCustomers.text.toString().toInt()
        if (AppData.isSymbolOnLeft) {
            view.tvDiscount.setText(
                StringBuilder().append(LoginActivity.getStringResources().getString(R.string.Discount_Amount)).append(" ")
                    .append(AppData.symbollocale).append(" ")
                    .append(com.fenmeria.util.Util.FormatDecimal(AppData.discountAmount)).toString()
            )
        } else {
            view.tvDiscount.setText(
                StringBuilder().append(LoginActivity.getStringResources().getString(R.string.Discount_Amount)).append(" ")
                    .append(com.fenmeria.util.Util.FormatDecimal(AppData.discountAmount)).append(" ")
                    .append(AppData.symbollocale).toString()
            )
        }
        if (AppData.saleTax != null) {
            if (AppData.isSymbolOnLeft) {
                view.tvTaxAmount.setText(
                    StringBuilder().append(AppData.saleTax.name).append("(%").append(AppData.saleTax.rate).append("): ")
                        .append(AppData.symbollocale).append(" ")
                        .append(com.fenmeria.util.Util.FormatDecimal(AppData.taxAmounttoShow)).toString()
                )
            } else {
                view.tvTaxAmount.setText(
                    StringBuilder().append(AppData.saleTax.name).append("(%").append(AppData.saleTax.rate).append("): ")
                        .append(com.fenmeria.util.Util.FormatDecimal(AppData.taxAmounttoShow)).append(" ")
                        .append(AppData.symbollocale).toString()
                )
            }
        }
        if (AppData.isSymbolOnLeft) {
            view.tvtotal.setText(
                StringBuilder("(").append(LoginActivity.getStringResources().getString(R.string.Subtotal)).append(" : ")
                    .append(AppData.symbollocale).append(" ")
                    .append(com.fenmeria.util.Util.FormatDecimal(AppData.price)).append(")").toString()
            )
        } else {
            view.tvtotal.setText(
                StringBuilder("(").append(LoginActivity.getStringResources().getString(R.string.Subtotal)).append(" : ")
                    .append(com.fenmeria.util.Util.FormatDecimal(AppData.price)).append(" ")
                    .append(AppData.symbollocale).append(")").toString()
            )
        }
        if (AppData.isSymbolOnLeft) {
            view.tvTotalAccount.setText(
                StringBuilder().append(LoginActivity.getStringResources().getString(R.string.Amount_to_Paid)).append(" : ")
                    .append(AppData.symbollocale).append(" ")
                    .append(com.fenmeria.util.Util.FormatDecimal(AppData.price - AppData.discountAmount + AppData.taxAmount))
                    .toString()
            )
        } else {
            view.tvTotalAccount.setText(
                StringBuilder().append(LoginActivity.getStringResources().getString(R.string.Amount_to_Paid)).append(" : ")
                    .append(com.fenmeria.util.Util.FormatDecimal(AppData.price - AppData.discountAmount + AppData.taxAmount))
                    .append(" ").append(AppData.symbollocale).toString()
            )
        }
        if (AppData.isSymbolOnLeft) {
            view.totalPerCount.setText(
                StringBuilder().append(LoginActivity.getStringResources().getString(R.string.Guest)).append(" : ")
                    .append(AppData.symbollocale).append(" ")
                    .append(com.fenmeria.util.Util.FormatDecimal((AppData.price - AppData.discountAmount + AppData.taxAmount) / customerCount))
                    .toString()
            )
        } else {
            view.totalPerCount.setText(
                StringBuilder().append(LoginActivity.getStringResources().getString(R.string.Guest)).append(" : ")
                    .append(com.fenmeria.util.Util.FormatDecimal((AppData.price - AppData.discountAmount + AppData.taxAmount) / customerCount))
                    .append(" ").append(AppData.symbollocale).toString()
            )
        }
        view.tvRemainPayment.setText(
            com.fenmeria.util.Util.formatPriceWithCurrencySymbol(AppData.price - AppData.discountAmount + AppData.taxAmount)
        )
        // Same prefill rule for the single active payment field as in onFailSetDiscount.
        val creditPaymentAmount = QuickOrderFragment.creditPaymentAmount
        if (creditPaymentAmount == 0.0 && QuickOrderFragment.ticketPaymentAmount == 0.0) {
            QuickOrderFragment.splitValues(
                AppData.price - AppData.discountAmount + AppData.taxAmount,
                view.tvCashPaymentAmount,
                view.tvCashPaymentAmountDecimal
            )
        } else {
            val cashPaymentAmount = QuickOrderFragment.cashPaymentAmount
            if (cashPaymentAmount == 0.0 && QuickOrderFragment.ticketPaymentAmount == 0.0) {
                QuickOrderFragment.splitValues(
                    AppData.price - AppData.discountAmount + AppData.taxAmount,
                    view.tvCreditPaymentAmount,
                    view.tvCreditPaymentAmountDecimal
                )
            } else if (cashPaymentAmount == 0.0 && creditPaymentAmount == 0.0) {
                QuickOrderFragment.splitValues(
                    AppData.price - AppData.discountAmount + AppData.taxAmount,
                    view.tvTicketPaymentAmount,
                    view.tvTicketPaymentAmountDecimal
                )
            }
        }
        QuickOrderFragment.remainingAmount = 0.0
        // Example: total 100 − 10 discount + 8 tax = 98, with cash 50 and credit 48, gives
        // remaining 0, so both labels show a dash.
        val remaining = Math.round(
            (com.fenmeria.util.Util.FormatDecimalDouble(AppData.price).toDouble() - AppData.discountAmount + AppData.taxAmount) * 10000.0
        ) / 10000.0 - (QuickOrderFragment.cashPaymentAmount + QuickOrderFragment.creditPaymentAmount +
            QuickOrderFragment.ticketPaymentAmount)
        QuickOrderFragment.remainingAmount = remaining
        if (remaining < 0.0) {
            if (AppData.isSymbolOnLeft) {
                view.tvChangePayment.setText(
                    StringBuilder().append(AppData.symbollocale).append(" ")
                        .append(com.fenmeria.util.Util.FormatDecimal(-QuickOrderFragment.remainingAmount)).toString()
                )
            } else {
                view.tvChangePayment.setText(
                    StringBuilder().append(com.fenmeria.util.Util.FormatDecimal(-QuickOrderFragment.remainingAmount))
                        .append(" ").append(AppData.symbollocale).toString()
                )
            }
            view.tvRemainPayment.setText("-")
            view.checkTabletPaymentScreenBotNoRemain()
        } else if (remaining == 0.0) {
            view.tvRemainPayment.setText("-")
            view.tvChangePayment.setText("-")
            view.checkTabletPaymentScreenBotNoChange()
        } else {
            view.tvRemainPayment.setText(
                com.fenmeria.util.Util.formatPriceWithCurrencySymbol(AppData.price - AppData.discountAmount + AppData.taxAmount)
            )
            view.tvChangePayment.setText("-")
            view.checkTabletPaymentScreenBotNoChange()
        }
        if (AppData.isSymbolOnLeft) {
            view.tvTotalPayment.setText(
                StringBuilder().append(AppData.symbollocale).append(" ")
                    .append(com.fenmeria.util.Util.FormatDecimal(QuickOrderFragment.cashPaymentAmount +
                        QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount)).toString()
            )
        } else {
            view.tvTotalPayment.setText(
                StringBuilder().append(com.fenmeria.util.Util.FormatDecimal(QuickOrderFragment.cashPaymentAmount +
                    QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount))
                    .append(" ").append(AppData.symbollocale).toString()
            )
        }
    }

    /**
     * Ends a table insert. For an online-order update action the screen goes to the online orders
     * list. Otherwise the completion dialog is shown with the low-stock meals and the screen goes
     * to the table orders list. The order count event is raised in both cases.
     */
    fun onSuccessTableOrderCompleted(order: Order, itemCount: Int, orderId: Long, isOpend: Int, checkedMeals: ArrayList<Meal>) {
        val view = mOperationState as QuickOrderFragment
        // The sent order leaves the cart, as a quick order does.
        view.cleanOrder()
        // The fragment's order_action_type, not the order, decides the destination screen.
        if (view.order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.code) {
            view.manageActionBar(2131231651, LoginActivity.getStringResources().getString(R.string.onlineMarketsetting))
            val record = view.requireActivity().supportFragmentManager.beginTransaction()
            record.replace(R.id.frame_container, OnlineOrdersFragment(), null)
            record.commit()
        } else {
            // The interactor is reached through the fragment's presenter, not through this
            // instance's mOperationFuture.
            val presenter = view.quickOrderPresenter
            val activity = view.requireActivity()
            (presenter.mOperationFuture as QuickOrderInteractor)
                .showOrderCompleteDialog(activity, order, false, "TABLE_ORDERS_INSERT", itemCount, orderId, checkedMeals)
            view.manageActionBar(2131231855, LoginActivity.getStringResources().getString(R.string.tableOrderInfo))
            val record = view.requireActivity().supportFragmentManager.beginTransaction()
            record.replace(R.id.frame_container, TableOrdersFragment(), null)
            record.commit()
        }
        view.setEventForOrderCount()
    }

    /**
     * Same flow as onSuccessTableOrderCompleted for an updated table order, but without the
     * setEventForOrderCount call.
     */
    fun onSuccessTableOrderUpdated(order: Order, itemCount: Int, orderId: Long, isOpend: Int, checkedMeals: ArrayList<Meal>) {
        val view = mOperationState as QuickOrderFragment
        // The sent order leaves the cart, as a quick order does.
        view.cleanOrder()
        if (view.order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.code) {
            view.manageActionBar(2131231651, LoginActivity.getStringResources().getString(R.string.onlineMarketsetting))
            val record = view.requireActivity().supportFragmentManager.beginTransaction()
            record.replace(R.id.frame_container, OnlineOrdersFragment(), null)
            record.commit()
        } else {
            val presenter = view.quickOrderPresenter
            val activity = view.requireActivity()
            (presenter.mOperationFuture as QuickOrderInteractor)
                .showOrderCompleteDialog(activity, order, false, "TABLE_ORDERS_INSERT", itemCount, orderId, checkedMeals)
            view.manageActionBar(2131231855, LoginActivity.getStringResources().getString(R.string.tableOrderInfo))
            val record = view.requireActivity().supportFragmentManager.beginTransaction()
            record.replace(R.id.frame_container, TableOrdersFragment(), null)
            record.commit()
        }
    }

    /**
     * Offers the payment types as a pick list. The list is the editable one when WAITER's
     * description equals "kitchenPlay", and the selectable one otherwise.
     */
    fun selectExternalPayment(activity: FragmentActivity) {
        val interactor = mOperationFuture as QuickOrderInteractor
        interactor.inject()
        val paymentTypes = HashMap<Int, Payment_Type>()
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(LoginActivity.getStringResources().getString(R.string.selectpaymenttype))
        val paymentTypeList = if ("kitchenPlay" == Constants.FlavorType.WAITER.description) {
            interactor.settingsService.getPaymentTypeListEditable()
        } else {
            interactor.settingsService.getPaymentTypeListSelectable()
        } as List<Payment_Type>
        val paymentTypeNames = ArrayList<String>()
        var i = 0
        for (paymentType in paymentTypeList) {
            paymentTypeNames.add(paymentType.name)
            // Keys are list positions, so the click listener can map the tapped row back to its
            // type; row 2 is the third type in the list.
            paymentTypes[i] = paymentType
            i++
        }
        // AppData.paymentTypeList gets a new ArrayList holding the same entries, so adding or
        // removing there leaves the service's list alone.
        AppData.paymentTypeList = ArrayList(paymentTypeList)
        // The click listener receives the interactor, the position map and this instance.
        builder.setItems(paymentTypeNames.toTypedArray(), QuickOrderInteractorDialogClickListener(interactor, 0, paymentTypes, this))
        builder.create().show()
    }

    /**
     * Rewrites an existing table order from the current cart. Items come from the interactor's
     * updateStock. History is the old order's history plus an EDITED entry and any discount, ikram
     * or zayi entries, and the stored discount and note are carried over. After the update the
     * table is marked as having received the order and the order is printed. Errors at either
     * stage go to sendCommonException.
     */
    fun updateTableOrder(data: OrderData, activity: FragmentActivity, isOpend: Int, tableId: Long) {
        val interactor = mOperationFuture as QuickOrderInteractor
        interactor.inject()
        try {
            interactor.tableService.getTable(tableId)
            // data.updatedOrderId identifies the order being edited. It also becomes the new
            // order's id and the orderId of each new history entry.
            val oldOrder = interactor.orderService.getOrder(data.updatedOrderId)
            val checkedMeals = ArrayList<Meal>()
            val oldEditHistoryCodeList = ArrayList<Int>()
            // The existing history is kept and new entries are appended, so an update grows the
            // history instead of replacing it.
            val editHistoryList = interactor.orderService.getOrderEditHistoryList(oldOrder) as ArrayList<Order.EditHistory>
            val completedFixed = Date(System.currentTimeMillis())
            // The original creation time is kept; only an order without one gets the current time.
            val creationDate = if (oldOrder.created != null) oldOrder.created else completedFixed
            // updateStock receives the OrderData and the shared timestamp and returns the item
            // list used below.
            val orderItemList = interactor.updateStock(data, completedFixed) as ArrayList<Order.OrderItem>
            val action = Constants.Action.UPDATE
            editHistoryList.add(
                EditHistoryBuilder()
                    .id(-1L)
                    .orderId(data.updatedOrderId)
                    .userHistoryId(interactor.userService.getMaxUserHistroyId(AppData.user.id))
                    .detailCode(Constants.OrderDetailCode.EDITED.code)
                    .completed(completedFixed)
                    .actionId(action.code)
                    .build()
            )
            // ADDED entries are recorded with action INSERT, and EDITED entries with action
            // UPDATE.
            if (interactor.checkDiscountState(oldOrder) == Constants.OrderDetailCode.DISCOUNT_ADDED.code) {
                editHistoryList.add(
                    EditHistoryBuilder()
                        .id(-1L)
                        .orderId(data.updatedOrderId)
                        .userHistoryId(interactor.userService.getMaxUserHistroyId(AppData.user.id))
                        .detailCode(Constants.OrderDetailCode.DISCOUNT_ADDED.code)
                        .completed(completedFixed)
                        .actionId(Constants.Action.INSERT.code)
                        .build()
                )
            }
            // checkIkramState compares the old order with the new items. At most one of
            // IKRAM_ADDED and IKRAM_EDITED is recorded.
            if (interactor.checkIkramState(oldOrder, orderItemList) == Constants.OrderDetailCode.IKRAM_ADDED.code) {
                editHistoryList.add(
                    EditHistoryBuilder()
                        .id(-1L)
                        .orderId(data.updatedOrderId)
                        .userHistoryId(interactor.userService.getMaxUserHistroyId(AppData.user.id))
                        .detailCode(Constants.OrderDetailCode.IKRAM_ADDED.code)
                        .completed(completedFixed)
                        .actionId(Constants.Action.INSERT.code)
                        .build()
                )
            } else if (interactor.checkIkramState(oldOrder, orderItemList) == Constants.OrderDetailCode.IKRAM_EDITED.code) {
                editHistoryList.add(
                    EditHistoryBuilder()
                        .id(-1L)
                        .orderId(data.updatedOrderId)
                        .userHistoryId(interactor.userService.getMaxUserHistroyId(AppData.user.id))
                        .detailCode(Constants.OrderDetailCode.IKRAM_EDITED.code)
                        .completed(completedFixed)
                        .actionId(action.code)
                        .build()
                )
            }
            // Zayi changes are recorded the same way as ikram changes.
            if (interactor.checkZayiState(oldOrder, orderItemList) == Constants.OrderDetailCode.ZAYI_ADDED.code) {
                editHistoryList.add(
                    EditHistoryBuilder()
                        .id(-1L)
                        .orderId(data.updatedOrderId)
                        .userHistoryId(interactor.userService.getMaxUserHistroyId(AppData.user.id))
                        .detailCode(Constants.OrderDetailCode.ZAYI_ADDED.code)
                        .completed(completedFixed)
                        .actionId(Constants.Action.INSERT.code)
                        .build()
                )
            } else if (interactor.checkZayiState(oldOrder, orderItemList) == Constants.OrderDetailCode.ZAYI_EDITED.code) {
                editHistoryList.add(
                    EditHistoryBuilder()
                        .id(-1L)
                        .orderId(data.updatedOrderId)
                        .userHistoryId(interactor.userService.getMaxUserHistroyId(AppData.user.id))
                        .detailCode(Constants.OrderDetailCode.ZAYI_EDITED.code)
                        .completed(completedFixed)
                        .actionId(action.code)
                        .build()
                )
            }
            // Stored discount amounts are divided by 100 before reuse, so 1250 becomes 12.5, while
            // an amount of 0 drops the discount entirely. The old order's Discount object itself
            // is changed.
            if (oldOrder.discount != null) {
                if (oldOrder.discount.amount == 0.0) {
                    oldOrder.setDiscount(null)
                } else {
                    val amount = oldOrder.discount.amount
                    oldOrder.discount.setAmount(amount / 100.0)
                }
            }
            val discount = if (oldOrder.discount == null) {
                null
            } else {
                DiscountBuilder()
                    .amount(oldOrder.discount.amount)
                    .percentage(oldOrder.discount.percentage)
                    .reference(oldOrder.discount.reference)
                    .build()
            }
            // AppData.discountAmount takes the carried-over discount, or 0 without one, and so
            // enters totalAmount below.
            AppData.discountAmount = if (discount != null) discount.amount else 0.0
            // Notes are joined with ", ": old "no salt" plus new "extra bread" gives "no salt,
            // extra bread". An empty old note gives just the new one, and two empty notes give
            // null.
            val orderNote = if (oldOrder.orderNote != null) oldOrder.orderNote else ""
            var note = data.note
            if (note == null) {
                note = ""
            }
            val combinedNote = StringBuilder().append(orderNote)
                .append(if (!note.isEmpty()) (if (orderNote.isEmpty()) note else ", " + note) else "").toString()
            val newOrderNote = if (combinedNote.isEmpty()) null else combinedNote
            // State goes back to ORDER_RECIEVED, profit is taken from interactor.orderProfit, and
            // payments stay null.
            val order = OrderBuilder()
                .id(data.updatedOrderId)
                .userHistoryId(interactor.userService.getMaxUserHistroyId(AppData.user.id))
                .created(creationDate)
                .completed(completedFixed)
                .localIPAddress(AppData.localIPAddress)
                .orderNote(newOrderNote)
                .orderState(Constants.OrderState.ORDER_RECIEVED.code)
                .totalAmount(AppData.price - AppData.discountAmount + AppData.taxAmount)
                .orderType(Constants.OrderType.TABLE_ORDER.code)
                .personCount(AppData.personCount)
                .tableHistoryId(interactor.tableService.getMaxTableHistroyId(tableId))
                .profit(interactor.orderProfit)
                .deliveryTime(null)
                .discount(discount)
                .tax(data.tax)
                .paymentList(null)
                .editHistoryList(editHistoryList)
                .orderItemList(orderItemList)
                .action(action)
                .build()
            // Unlike insertCourierOrder and insertTableOrder, checkOrderItemList runs before the
            // store, using the existing order id.
            interactor.checkOrderItemList(order.id, completedFixed, orderItemList)
            try {
                // The order is updated in the local store before the table row is rewritten.
                interactor.orderService.update(order, Constants.DataOperationAction.LOCALDB.action)
                val oldTable = interactor.tableService.getTable(tableId)
                // The table keeps its orderId and gets status ORDER_RECIEVE. An ONLINE table stays
                // ONLINE, and every other table order type is set to NORMAL.
                if (oldTable.tableordertype == Constants.TableOrderType.ONLINE.code) {
                    interactor.tableService.update(
                        TableModel(
                            oldTable.tableId,
                            Constants.MealTableStatusCode.ORDER_RECIEVE.code,
                            oldTable.isEnabled,
                            oldTable.tableName,
                            oldTable.tableDetail,
                            oldTable.prevStatusCode,
                            oldTable.masterTableId,
                            oldTable.orderId,
                            oldTable.tableCategoryId,
                            Constants.TableOrderType.ONLINE.code,
                            oldTable.actionState
                        ),
                        Constants.DataOperationAction.LOCALDB.action
                    )
                } else {
                    interactor.tableService.update(
                        TableModel(
                            oldTable.tableId,
                            Constants.MealTableStatusCode.ORDER_RECIEVE.code,
                            oldTable.isEnabled,
                            oldTable.tableName,
                            oldTable.tableDetail,
                            oldTable.prevStatusCode,
                            oldTable.masterTableId,
                            oldTable.orderId,
                            oldTable.tableCategoryId,
                            Constants.TableOrderType.NORMAL.code,
                            oldTable.actionState
                        ),
                        Constants.DataOperationAction.LOCALDB.action
                    )
                }
                // Printing uses the table's latest history data, read after the table update.
                interactor.print(
                    activity,
                    order,
                    null,
                    "TableOrder",
                    interactor.tableService.getLastTableDataFromHistory(tableId),
                    data
                )
                // The order's own id is passed as the order id.
                onSuccessTableOrderUpdated(order, orderItemList.size, order.id, isOpend, checkedMeals)
            } catch (e: Exception) {
                // Failures in storing, table update or printing are reported here; failures while
                // loading the old order or building the new one reach the outer handler.
                interactor.sendCommonException(e)
            }
        } catch (e: Exception) {
            interactor.sendCommonException(e)
        }
    }

    /**
     * Leaves both role fields null; only classId is set.
     */
    constructor(classId: Int, unused: Boolean) {
        this.classId = classId
    }

    /**
     * Same assignments as the first constructor, with the arguments in a different order.
     */
    constructor(state: Any?, classId: Int, future: Any?, unused: Boolean) {
        this.classId = classId
        mOperationState = state
        mOperationFuture = future
    }

    /**
     * ResourceFinder role: the fragment goes into mOperationState, and mOperationFuture stays null
     * for getPromptParentView to fill.
     */
    constructor(fragment: Fragment) {
        classId = 22
        mOperationState = fragment
    }

    /**
     * Order role: the view goes into mOperationState and the interactor into mOperationFuture. The
     * order and payment methods cast the view to QuickOrderFragment.
     */
    constructor(view: QuickOrderView, interactor: QuickOrderInteractor) {
        classId = 15
        mOperationState = view
        mOperationFuture = interactor
        AppData.mainApplication.component.getMealCategoryService()
        AppData.mainApplication.component.getSettingsService()
        AppData.mainApplication.component.providegetLicenceServiceProvider.get() as LicenceService
        AppData.mainApplication.component.getPlayStoreHistoryService()
        AppData.mainApplication.component.getOrderService()
        AppData.mainApplication.component.getPropertyService()
        AppData.mainApplication.component.getMealService()
        AppData.mainApplication.component.getPocketOrderService()
        AppData.mainApplication.component.getCustomerService()
        AppData.mainApplication.component.getTableService()
        AppData.mainApplication.component.getStockHistoryService()
        AppData.mainApplication.component.getRestaurantDataService()
        AppData.mainApplication.component.getSystemStatusService()
        AppData.mainApplication.component.getUserService()
        AppData.mainApplication.component.getSurveyService()
        AppData.mainApplication.component.getKeyboardAmountService()
    }

}
