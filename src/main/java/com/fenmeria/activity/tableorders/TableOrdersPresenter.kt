package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderData
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.LendingOrder
import com.fenmeria.model.Order
import com.fenmeria.model.ReposException
import com.fenmeria.model.SaleTax
import com.fenmeria.model.TableModel
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.SharedDialogClickListener
import com.fenmeria.util.Util
import com.reposkitchen.R

import java.util.LinkedList

/**
 * Presenter of the table orders screen. The buttons of TableOrdersFragment call the onClick
 * methods, which run the matching branch of the fragment's shared click listeners; the
 * interactor reports back through OnProcessFinishedListener.
 */
class TableOrdersPresenter(
    @JvmField val tableOrdersInteractor: TableOrdersInteractor,
    @JvmField val tableOrdersView: TableOrdersFragment
) : TableOrdersInteractor.OnProcessFinishedListener {

    private fun click(classId: Int, view: View) {
        TableOrdersFragmentClickListener(tableOrdersView, classId).onClick(view)
    }

    private fun onClick(classId: Int, view: View) {
        TableOrdersFragmentOnClickListener(tableOrdersView, classId).onClick(view)
    }

    fun onClickChangeTable() = click(23, tableOrdersView.changeTableButton)

    fun onClickMergeTable() = onClick(2, tableOrdersView.mergeTableButton)

    fun onClickCancelTax() = onClick(6, tableOrdersView.imgCancelTax)

    fun onClickBtnFabDown(fabDown: FloatingActionButton) = onClick(7, fabDown)

    fun onClickFabTable() = onClick(8, tableOrdersView.fabtable)

    fun onClickCancelOrder() = click(22, tableOrdersView.btnCancelActive)

    // The sale tax is chosen for the order on screen; the choice comes back in
    // onSuccessSelectSaleTax.
    fun onClickBtnTax(orderId: Long) {
        TableOrdersFragment.log.info("CashRegisterTableQuickOrder-> btnSaleTax -> orderId: $orderId")
        click(0, tableOrdersView.btnSaleTax)
    }

    fun onClickBtnViewChange(view: View) = click(26, view)

    fun onClickBtnTableSize() = onClick(0, tableOrdersView.imgBtnTableSize)

    fun onClickPersonPlusMinus(count: Int, isPlus: Boolean) {
        TableOrdersFragment.log.info("CashRegisterTableQuickOrder-> person count $count plus: $isPlus")
        click(if (isPlus) 1 else 2, tableOrdersView.txtNumberOfCustomers)
    }

    // On the payment panel the options are discount, guests, printing and sale tax; on the order
    // detail they are discount, cancel and edit.
    fun onClickOptions() {
        if (tableOrdersView.llTablePayment.visibility == View.VISIBLE) {
            click(19, tableOrdersView.lloptions)
        } else {
            click(20, tableOrdersView.lloptions)
        }
    }

    fun onClickBtnDiscount() = click(21, tableOrdersView.btnDiscount)

    fun onClickAddOrder() = click(25, tableOrdersView.btnAddOrder)

    fun onClickGetOrder() = click(27, tableOrdersView.btnGetOrder)

    fun onClickCancelPayment() = click(28, tableOrdersView.btnTableCancelPayment)

    // The same button opens the partial payment panel and, while it is shown, goes back from it.
    fun onClickPartial() {
        if (tableOrdersView.llpartial.visibility == View.VISIBLE) {
            onClick(1, tableOrdersView.btnBackPartial)
        } else {
            click(29, tableOrdersView.btnPayPartial)
        }
    }

    // 11 and 19 are the long clicks of the meal ticket buttons (full and partial payment), which
    // pick the ticket payment type. 13 is pay: on the partial panel it completes the partial
    // payment, otherwise it pays the whole table.
    fun onClickPayment(code: Int) {
        when (code) {
            11 -> TableOrdersFragmentLongClickListener(tableOrdersView, 0).onLongClick(tableOrdersView.llMealPlug)
            19 -> TableOrdersFragmentLongClickListener(tableOrdersView, 0).onLongClick(tableOrdersView.llMealPlugPartial)
            else -> if (tableOrdersView.llpartial.visibility == View.VISIBLE) {
                onClick(3, tableOrdersView.btnPayPartial)
            } else {
                onClick(4, tableOrdersView.btnPay)
            }
        }
    }

    // Opens the payment panel for the order on screen.
    fun onCompleteOrder(order: Order?, table: TableModel?) {
        if (order != null) {
            tableOrdersView.mainOrder = order
        }
        if (table != null) {
            tableOrdersView.selectedtable = table
        }
        onClick(5, tableOrdersView.btnCompleteOrder)
    }

    fun confirmLendOrder(activity: FragmentActivity, customer: Customer, data: OrderData) {
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        val dialogView = activity.layoutInflater.inflate(R.layout.dialog_2button, null)
        builder.setView(dialogView)
        val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
        val confirmButton = dialogView.findViewById<Button>(R.id.confirm_button)
        val cancelButton = dialogView.findViewById<Button>(R.id.cancel_button)
        confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
        cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
        // Cash and card are paid now; the ticket amount is what the customer owes.
        val paidAmount = data.cashPaymentAmount + data.creditPaymentAmount
        val paid = if (AppData.isSymbolOnLeft) AppData.symbollocale + " " + Util.FormatDecimal(paidAmount)
        else Util.FormatDecimal(paidAmount) + " " + AppData.symbollocale
        val remain = if (AppData.isSymbolOnLeft) AppData.symbollocale + " " + Util.FormatDecimal(data.ticketPaymentAmount)
        else Util.FormatDecimal(data.ticketPaymentAmount) + " " + AppData.symbollocale
        txtMessage.text = LoginActivity.getStringResources().getString(R.string.customername) + " " + customer.name + "\n" +
                LoginActivity.getStringResources().getString(R.string.Total_Paid) + " : " + paid + "\n" +
                LoginActivity.getStringResources().getString(R.string.Remain) + " : " + remain + "\n\n" +
                LoginActivity.getStringResources().getString(R.string.confirmlendorder)
        val dialog = builder.create()
        // Confirming raises the flag; the lending record is written in onSuccessOrderCompleted
        // once the table is paid.
        confirmButton.setOnClickListener {
            dialog.dismiss()
            AppData.isLendingOrder = true
        }
        cancelButton.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Builds the partial payment list from the order: each line keeps what is still unpaid, with
     * its totals rebuilt from the unit prices. Lines fully paid earlier are left out.
     */
    fun createOrderCartItemListFromOrderForPartialPayment(order: Order?) {
        if (order == null) {
            return
        }
        tableOrdersInteractor.inject()
        AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear()
        for (cartItem in tableOrdersInteractor.createOrderCartItemListFromOrder(order)) {
            val remaining = cartItem.mainquantity - cartItem.paidquantity
            if (remaining <= 0.0) {
                continue
            }
            cartItem.quantity = remaining
            cartItem.mainquantity = remaining
            cartItem.totalPrice = cartItem.unitPrice * remaining
            cartItem.totaldiscountPrice = cartItem.unitdiscountPrice * remaining
            cartItem.ikramquantity = 0.0
            cartItem.zayiquantity = 0.0
            cartItem.paidquantity = 0.0
            AppData.ORDER_CART_ITEM_LIST_PARTIAL.add(cartItem)
        }
        val adapter = TableOrdersPartialPaymentAdapter(tableOrdersView.requireActivity(), AppData.ORDER_CART_ITEM_LIST_PARTIAL)
        tableOrdersView.partialPaymentAdapter = adapter
        tableOrdersView.partiallistview.adapter = adapter
    }

    /**
     * The lines picked on the partial panel (paid quantity above 0) become the paid list. A card
     * amount above the partial price asks for confirmation first; the payment then goes through
     * only when nothing of the partial price remains.
     */
    fun setQuantityOfPartialItems(data: OrderData, activity: FragmentActivity?) {
        val fragmentActivity = activity ?: tableOrdersView.requireActivity()
        tableOrdersInteractor.inject()
        AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear()
        for (cartItem in AppData.ORDER_CART_ITEM_LIST_PARTIAL) {
            if (cartItem.paidquantity > 0.0) {
                AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.add(cartItem)
            }
        }
        val tax = data.tableOrder?.tax
        val taxAmount = if (tax != null && tax.amount > 0.0) tax.amount / 100.0 else 0.0
        if (data.creditPaymentAmountPartial > AppData.partialprice + taxAmount) {
            val builder = AlertDialog.Builder(fragmentActivity, R.style.AlertDialogTheme)
            val dialogView = fragmentActivity.layoutInflater.inflate(R.layout.dialog_2button, null)
            builder.setView(dialogView)
            val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
            val confirmButton = dialogView.findViewById<Button>(R.id.confirm_button)
            val cancelButton = dialogView.findViewById<Button>(R.id.cancel_button)
            confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
            cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
            txtMessage.text = LoginActivity.getStringResources().getString(R.string.CreditPaymentAlert)
            val dialog = builder.create()
            confirmButton.setOnClickListener(
                SharedDialogClickListener(tableOrdersInteractor, dialog, data, this, fragmentActivity)
            )
            cancelButton.setOnClickListener { dialog.dismiss() }
            dialog.show()
        } else if (data.remainingAmountPartial <= 0.0) {
            TableOrdersInteractor.doPartialPayment(this, data)
        } else {
            GuiUtil.showAlert(fragmentActivity, LoginActivity.getStringResources().getString(R.string.Error9))
        }
    }

    /**
     * The discount dialog stores the discount in AppData. On success it goes onto the order on
     * screen (amounts in hundredths, as stored), the payable price follows it and the payment
     * panel is shown again with the new totals.
     */
    override fun onSetDiscountResult(result: String) {
        val order = tableOrdersView.mainOrder ?: return
        val oldDiscount = if (order.discount != null) order.discount.amount / 100.0 else 0.0
        if (result == "Failed") {
            AppData.discountAmount = oldDiscount
            return
        }
        val newDiscount = if (result == "Reset") 0.0 else AppData.discountAmount
        order.discount = if (newDiscount > 0.0) {
            Order.DiscountBuilder().amount(newDiscount * 100.0).reference(AppData.discountRef)
                .percentage(AppData.discountPerc.toInt()).build()
        } else {
            null
        }
        order.totalAmount = order.totalAmount + (oldDiscount - newDiscount) * 100.0
        AppData.discountAmount = newDiscount
        AppData.price = AppData.price + oldDiscount - newDiscount
        if (tableOrdersView.llTablePayment.visibility == View.VISIBLE) {
            onClick(5, tableOrdersView.btnCompleteOrder)
        }
    }

    /**
     * The table is paid: a lending sale is recorded for the customer, the table and the tables
     * linked to it are emptied, and the receipt is printed before the screen is cleared.
     */
    fun onSuccessOrderCompleted(order: Order, table: TableModel) {
        tableOrdersInteractor.inject()
        TableOrdersFragment.log.info("TableOrdersPresenter -> onSuccessOrderCompleted -> table: " + table.tableName)
        if (AppData.isLendingOrder && AppData.customer != null) {
            try {
                tableOrdersView.orderService.insertLendingOrder(
                    LendingOrder(
                        -1L,
                        tableOrdersView.customerService.getMaxCustomerHistroyId(AppData.customer.id),
                        order.id,
                        Constants.LendingState.NEW.code,
                        TableOrdersFragment.ticketPaymentAmount
                    ),
                    Constants.DataOperationAction.LOCALDB.action
                )
            } catch (e: ReposException) {
                e.printStackTrace()
            }
            AppData.customer = null
            AppData.customerAddress = null
            AppData.isLendingOrder = false
        }
        val model = tableOrdersInteractor.tableService.getTable(table.tableId)
        tableOrdersInteractor.cleanLinkedTable(model)
        model.statusCode = Constants.MealTableStatusCode.EMPTY.code
        model.orderId = -1L
        model.masterTableId = 0L
        model.prevStatusCode = 0
        model.actionState = Constants.MealTableActionCode.NONE.code
        tableOrdersInteractor.tableService.update(model, Constants.DataOperationAction.LOCALDB.action)
        AppData.discountAmount = 0.0
        AppData.discountRef = ""
        AppData.discountPerc = 0.0
        // Prints the paid order and clears the screen.
        tableOrdersInteractor.createOrderCartItemListFromOrder(order, this, "Payment")
    }

    override fun doPartialPayment(selectedLeftItemList: LinkedList<OrderCartItem?>?) {
        TableOrdersInteractor.doPartialPayment(this, tableOrdersView.getOrderData())
    }

    override fun onSuccessSelectTable(tableModel: TableModel?) {
        if (tableModel != null) {
            tableOrdersView.selectedtable = tableModel
            tableOrdersView.lastTableModel = tableModel
        }
    }

    override fun onSuccessSetPayment() {
        tableOrdersView.clearScreen()
    }

    /**
     * After a partial payment the panel shows what is still unpaid. When nothing is left, the
     * order is completed and the table is closed like a full payment.
     */
    override fun onSuccessSetPaymentsForPartial() {
        AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear()
        AppData.partialprice = 0.0
        tableOrdersView.tvCashPaymentAmountPartial.setText("")
        tableOrdersView.tvCashPaymentAmountDecimalPartial.setText("")
        tableOrdersView.tvCreditPaymentAmountPartial.setText("")
        tableOrdersView.tvCreditPaymentAmountDecimalPartial.setText("")
        tableOrdersView.tvTicketPaymentAmountPartial.setText("")
        tableOrdersView.tvTicketPaymentAmountDecimalPartial.setText("")
        val table = tableOrdersView.selectedtable ?: return
        val order = tableOrdersView.getMainOrder(table)
        tableOrdersView.mainOrder = order
        if (order == null || AppData.ORDER_CART_ITEM_LIST_PARTIAL.isEmpty()) {
            tableOrdersView.llpartial.visibility = View.GONE
            if (order != null) {
                tableOrdersView.orderService.updateOrderState(order.id, Constants.OrderState.ORDER_COMPLETED.code, null, Constants.DataOperationAction.LOCALDB.action)
                tableOrdersInteractor.inject()
                val model = tableOrdersInteractor.tableService.getTable(table.tableId)
                tableOrdersInteractor.cleanLinkedTable(model)
                model.statusCode = Constants.MealTableStatusCode.EMPTY.code
                model.orderId = -1L
                model.masterTableId = 0L
                model.prevStatusCode = 0
                model.actionState = Constants.MealTableActionCode.NONE.code
                tableOrdersInteractor.tableService.update(model, Constants.DataOperationAction.LOCALDB.action)
            }
            tableOrdersView.clearScreen()
        } else {
            createOrderCartItemListFromOrderForPartialPayment(order)
            AppData.price = order.totalAmount / 100.0 - tableOrdersView.getMainOrderPaidAmount(order) / 100.0
        }
    }

    override fun onSuccessClearTable() {
        tableOrdersView.clearScreen()
    }

    override fun onErrorClearTable(e: Throwable?) {
        TableOrdersFragment.log.error("onErrorClearTable " + e?.message)
    }

    override fun onSuccessShiftTable() {
        tableOrdersView.clearScreen()
    }

    override fun onErrorShiftTable(e: Throwable?) {
        TableOrdersFragment.log.error("onErrorShiftTable " + e?.message)
    }

    override fun onSuccessMergeTable() {
        tableOrdersView.clearScreen()
    }

    override fun onErrorMergeTable(e: Throwable?) {
        TableOrdersFragment.log.error("onErrorMergeTable " + e?.message)
    }

    override fun onSuccessTransferTable() {
        tableOrdersView.clearScreen()
    }

    override fun onErrorTransferTable(e: Throwable?) {
        TableOrdersFragment.log.error("onErrorTransferTable " + e?.message)
    }

    override fun onSuccessPrintBill() {
        TableOrdersFragment.log.info("onSuccessPrintBill")
    }

    override fun onSuccessPrepareOrder() {
        TableOrdersFragment.log.info("onSuccessPrepareOrder")
    }

    override fun onSuccessCheckOrder() {
        TableOrdersFragment.log.info("onSuccessCheckOrder")
    }

    override fun onSuccessPrintOrderIslipListForOrderSummaryDialog() {
        TableOrdersFragment.log.info("onSuccessPrintOrderIslipListForOrderSummaryDialog")
    }

    /**
     * The picked sale tax goes onto the order on screen and the tax amounts are worked out again
     * for the payable price.
     */
    override fun onSuccessSelectSaleTax(saleTax: SaleTax) {
        AppData.saleTax = saleTax
        AppData.isSaleTaxSelected = true
        AppData.isSaleTaxCanceled = false
        val order = tableOrdersView.mainOrder ?: return
        order.tax = Order.TaxBuilder().amount(0.0).percentage(saleTax.percentage).taxName(saleTax.name).build()
        tableOrdersView.calculateTaxAmount(AppData.price, "selectSaleTax")
        order.tax = Order.TaxBuilder().amount(AppData.taxAmounttoDB * 100.0).percentage(saleTax.percentage)
            .taxName(saleTax.name).build()
        if (tableOrdersView.llTablePayment.visibility == View.VISIBLE) {
            onClick(5, tableOrdersView.btnCompleteOrder)
        }
    }

    override fun doNegativePayment(negativeAmount: Double, chosenOption: Int) {
        TableOrdersFragment.log.info("doNegativePayment $negativeAmount option: $chosenOption")
    }

    override fun onSuccessCreateOrderCartItemListFromOrder(OrderCartItemList: LinkedList<OrderCartItem>?) {
        if (OrderCartItemList != null) {
            AppData.ORDER_CART_ITEM_LIST.clear()
            AppData.ORDER_CART_ITEM_LIST.addAll(OrderCartItemList)
        }
    }

    override fun onSuccessUpdateCurrentOrderWithOrderItemChanges(order: Order?) {
        if (order != null) {
            tableOrdersView.mainOrder = order
        }
    }

    override fun onErrorSelectTable(message: String?) {
        if (message != null) {
            GuiUtil.showAlert(tableOrdersView.requireActivity(), message)
        }
    }

    override fun onErrorSetPayment(e: ReposException?) {
        TableOrdersFragment.log.error("onErrorSetPayment " + e?.message)
    }

    override fun onErrorPrepareOrder(e: ReposException?) {
        TableOrdersFragment.log.error("onErrorPrepareOrder " + e?.message)
    }

    override fun onErrorSetPaymentsForPartial(e: ReposException?) {
        TableOrdersFragment.log.error("onErrorSetPaymentsForPartial " + e?.message)
    }
}
