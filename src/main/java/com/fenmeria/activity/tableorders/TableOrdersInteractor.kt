/*
 * Runs the business side of the table orders screen. It closes a table order with its cash, card
 * and ticket payments, and it splits a partial payment into a new completed order while the unpaid
 * items stay on the table. It also converts between cart items and stored order items, sends
 * receipts to the kitchen and cash printers on a background thread, and draws shareable QR cards
 * for tables. The service fields are lateinit and are filled by inject() from the application
 * component, so a method that touches a service needs inject() to have run first, either itself or
 * through an earlier entry point. Shared state lives in AppData: the cart lists
 * ORDER_CART_ITEM_LIST, ORDER_CART_ITEM_LIST_PARTIAL and ORDER_CART_ITEM_LIST_PARTIAL_PAID, the
 * chosen ticket payment code, the partial price, the tax amount and the printer settings. Stored
 * quantities are thousandths while the cart uses decimals, so 2500 in an order item is 2.5 in a
 * cart item, and stored order totals are divided by 100.0 when read here.
 */
package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderContentDetail
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem
import com.fenmeria.activity.quickorder.OrderData
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.dao.MealDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.MealHistory
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.Menu
import com.fenmeria.model.Order
import com.fenmeria.model.Order.Discount
import com.fenmeria.model.Order.EditHistory
import com.fenmeria.model.Order.EditHistoryBuilder
import com.fenmeria.model.Order.OrderItem
import com.fenmeria.model.Order.OrderItem.OrderItemOption
import com.fenmeria.model.Order.OrderItem.OrderItemOptionBuilder
import com.fenmeria.model.Order.OrderItem.OrderItemProduct
import com.fenmeria.model.Order.OrderItem.OrderItemProductBuilder
import com.fenmeria.model.Order.OrderItemBuilder
import com.fenmeria.model.Order.Payment
import com.fenmeria.model.Order.PaymentBuilder
import com.fenmeria.model.Order.Tax
import com.fenmeria.model.Order.TaxBuilder
import com.fenmeria.model.OrderBuilder
import com.fenmeria.model.OrderDataForPrint
import com.fenmeria.model.ReposException
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.SaleTax
import com.fenmeria.model.StockHistoryModel
import com.fenmeria.model.TableModel
import com.fenmeria.model.Payment_Type
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.CustomerService
import com.fenmeria.services.MealService
import com.fenmeria.services.MenuService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PropertyService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.StockHistoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.fenmeria.util.doubleprint.DoublePrintChecker
import com.fenmeria.util.printer.BluetoothPrinter
import com.fenmeria.util.printer.PrinterSelectionCloudHelper
import com.fenmeria.util.printer.PrinterServiceCash
import com.fenmeria.util.printer.PrinterServiceKitchen
import com.fenmeria.util.printer.USBPrinter
import com.fenmeria.util.printer.UsbReceiverCash
import com.fenmeria.util.printer.UsbRecieverKitchen
import com.reposkitchen.R
import java.io.File
import java.io.FileOutputStream
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedList
import java.util.concurrent.Executors
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.math.roundToInt
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Plain class with no constructor arguments: callers create it, make sure inject() has run, and
 * then use the public methods. It keeps no order state of its own beyond the service references,
 * so everything about the current order arrives through OrderData, Order or AppData.
 */
class TableOrdersInteractor {
    /**
     * Every service field below is lateinit, so reading one before inject() has assigned it throws
     * UninitializedPropertyAccessException; that is why most entry points call inject() first.
     */
    lateinit var orderService: OrderService
    lateinit var settingsService: SettingsService
    lateinit var customerService: CustomerService
    lateinit var tableService: TableService
    lateinit var mealService: MealService
    lateinit var menuService: MenuService
    lateinit var restaurantDataService: RestaurantDataService
    lateinit var userService: UserService
    lateinit var propertyService: PropertyService
    lateinit var stockHistoryService: StockHistoryServiceImpl
    @JvmField
    var price = 0.0
    lateinit var cloudOperationService: CloudOperationService
    /**
     * Unlike the services, this helper is created here and is recreated on every inject() call;
     * the print paths call setKitchen or setCash on it after a successful print.
     */
    lateinit var printerSelectionCloudHelper: PrinterSelectionCloudHelper
    @JvmField
    val log: Logger = LoggerFactory.getLogger(TableOrdersInteractor::class.java)

    /**
     * Reassigns each service from AppData.mainApplication.component. It can be called any number
     * of times, because each call only overwrites the fields, and setPayment, print, checkSubState
     * and others call it at their start so that they also work on a freshly created interactor.
     */
    fun inject() {
        orderService =
            AppData.mainApplication.component.getOrderService()
        customerService = AppData.mainApplication.component.customerService
        settingsService =
            AppData.mainApplication.component.getSettingsService()
        tableService =
            AppData.mainApplication.component.getTableService()
        mealService =
            AppData.mainApplication.component.getMealService()
        menuService =
            AppData.mainApplication.component.getMenuService()
        AppData.mainApplication.component.pocketOrderService
        restaurantDataService = AppData.mainApplication.component.restaurantDataService
        userService =
            AppData.mainApplication.component.getUserService()
        AppData.mainApplication.component.keyboardAmountService
        propertyService = AppData.mainApplication.component.propertyService
        stockHistoryService =
            AppData.mainApplication.component.getStockHistoryService()
        cloudOperationService =
            AppData.mainApplication.component.getCloudOperationService()
        AppData.mainApplication.component.onlineSyncTableService
        printerSelectionCloudHelper = PrinterSelectionCloudHelper()
    }

    /**
     * Closes a table order in full. It turns the cash, card, ticket and remaining amounts of data
     * into Payment rows and stores them next to the order's earlier payments. It then appends an
     * ORDER_COMPLETED or SCHEDULED_AS_LENDING edit history entry, rewrites the order as completed
     * and calls onSuccessOrderCompleted. listener must be a TableOrdersPresenter, because the cast
     * at the end throws ClassCastException for any other type and that exception is not caught
     * here.
     */
    fun setPayment(listener: OnProcessFinishedListener, data: OrderData) {
        inject()
        val tableOrder = data.tableOrder
        val orderItemList = tableOrder.getOrderItemList()
        val editHistoryList = tableOrder.getEditHistoryList()
        val paymentList = ArrayList<Payment>()
        // One timestamp is taken up front and used for the closing history entry, the completion
        // time and, when the order has none, the creation time, so all three match.
        val orderCompleted = Date(System.currentTimeMillis())
        var cashamount = 0.00
        var creditAmount = 0.00
        var ticketamount = 0.00
        var remainingAmount = 0.00
        // Amounts from OrderData are decimals and are scaled by 100.0 before being stored, so a
        // cash amount of 12.50 becomes 1250.0. The branches below compare these doubles against
        // 0.0 exactly.
        cashamount = data.getCashPaymentAmount() * 100.0
        creditAmount = data.getCreditPaymentAmount() * 100.0
        ticketamount = data.getTicketPaymentAmount() * 100.0
        remainingAmount = data.getRemainingAmoount() * 100.0
        // Nothing was paid in any form, but a single zero cash row is still written so the order
        // has a payment record. This row is the only one in this method built with orderId -1
        // rather than the table order's id.
        if (cashamount == 0.0 && creditAmount == 0.0 && ticketamount == 0.0 && remainingAmount == 0.0) {
            paymentList.add(
                PaymentBuilder()
                    .userName(AppData.user.username).amount(0.0).paymentTypeCode(
                        Constants.PaymentTypeCode.CASH.code
                    ).orderId(-1).id(-1).build()
            )
        } else if (cashamount != 0.0) {
            // When cash was given, the remaining amount is folded into the cash row: cash 20.00
            // with remaining 1.50 stores 2000.0 + 150.0 = 2150.0. Card and ticket rows then
            // follow, each only for a non-zero amount.
            paymentList.add(
                PaymentBuilder()
                    .userName(AppData.user.getUsername()).amount(cashamount + remainingAmount)
                    .paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode())
                    .orderId(tableOrder.getId())
                    .id(-1).build()
            )
            if (creditAmount != 0.0) {
                paymentList.add(
                    PaymentBuilder()
                        .userName(AppData.user.getUsername()).amount(
                            creditAmount
                        ).paymentTypeCode(
                            Constants.PaymentTypeCode.CREDIT_CARD.getCode()
                        ).orderId(tableOrder.getId())
                        .id(-1).build()
                )
            }
            if (ticketamount != 0.0) {
                // Ticket payments are stored under AppData.payment_code, the payment type last
                // chosen through selectPaymentType, not under a fixed constant.
                paymentList.add(
                    PaymentBuilder()
                        .userName(AppData.user.getUsername()).amount(
                            ticketamount
                        ).paymentTypeCode(AppData.payment_code).orderId(tableOrder.getId())
                        .id(-1).build()
                )
            }
        } else {
            // No cash was given. A cash row is written here only when the remaining amount is
            // non-zero, and its amount is just that remaining amount because cashamount is 0.0.
            // When card and ticket are both zero, none of the three branches matches and no row is
            // added.
            if (creditAmount != 0.0 && ticketamount == 0.0) {
                if (remainingAmount != 0.0) {
                    paymentList.add(
                        PaymentBuilder()
                            .userName(AppData.user.getUsername()).amount(
                                cashamount + remainingAmount
                            ).paymentTypeCode(
                                Constants.PaymentTypeCode.CASH.getCode()
                            ).orderId(tableOrder.getId())
                            .id(-1).build()
                    )
                }
                paymentList.add(
                    PaymentBuilder()
                        .userName(AppData.user.getUsername()).amount(
                            creditAmount
                        ).paymentTypeCode(
                            Constants.PaymentTypeCode.CREDIT_CARD.getCode()
                        ).orderId(tableOrder.getId())
                        .id(-1).build()
                )
            } else if (creditAmount == 0.0 && ticketamount != 0.0) {
                if (remainingAmount != 0.0) {
                    paymentList.add(
                        PaymentBuilder()
                            .userName(AppData.user.getUsername()).amount(
                                cashamount + remainingAmount
                            ).paymentTypeCode(
                                Constants.PaymentTypeCode.CASH.getCode()
                            ).orderId(tableOrder.getId())
                            .id(-1).build()
                    )
                }
                paymentList.add(
                    PaymentBuilder()
                        .userName(AppData.user.getUsername()).amount(
                            ticketamount
                        ).paymentTypeCode(AppData.payment_code)
                        .orderId(tableOrder.getId()).id(-1).build()
                )
            } else if (creditAmount != 0.0 && ticketamount != 0.0) {
                // Card and ticket were both used, so rows are added in this order: cash when
                // remaining is non-zero, then card, then ticket. This is the same order the cash
                // branch above uses.
                if (remainingAmount != 0.0) {
                    paymentList.add(
                        PaymentBuilder()
                            .userName(AppData.user.getUsername()).amount(
                                cashamount + remainingAmount
                            ).paymentTypeCode(
                                Constants.PaymentTypeCode.CASH.getCode()
                            ).orderId(tableOrder.getId())
                            .id(-1).build()
                    )
                }
                paymentList.add(
                    PaymentBuilder()
                        .userName(AppData.user.getUsername()).amount(
                            creditAmount
                        ).paymentTypeCode(
                            Constants.PaymentTypeCode.CREDIT_CARD.getCode()
                        ).orderId(tableOrder.getId())
                        .id(-1).build()
                )
                paymentList.add(
                    PaymentBuilder()
                        .userName(AppData.user.getUsername()).amount(
                            ticketamount
                        ).paymentTypeCode(AppData.payment_code)
                        .orderId(tableOrder.getId()).id(-1).build()
                )
            }
        }
        try {
            // The stored payments are read first and passed together with the new ones to
            // addOrderPayment. Any Throwable from either call is only printed, so the order is
            // still closed below even when the payments were not written.
            val previouspaymentList = orderService.getOrderPaymentList(tableOrder.getId())
            orderService.addOrderPayment(paymentList, previouspaymentList)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // AppData.isLendingOrder switches only the detail code of the closing entry; the order
        // state written below is ORDER_COMPLETED in both cases.
        var detailCode = Constants.OrderDetailCode.ORDER_COMPLETED.code
        if (AppData.isLendingOrder) {
            detailCode = Constants.OrderDetailCode.SCHEDULED_AS_LENDING.code
        }
        // The user history id is the highest one for the logged-in user, and it is looked up again
        // when the order itself is built below.
        val closeOrderHistory = EditHistoryBuilder()
            .id(-1).orderId(tableOrder.getId()).userHistoryId(
                userService
                    .getMaxUserHistroyId(AppData.user.getId())
            ).detailCode(detailCode).completed(orderCompleted).actionId(Constants.Action.UPDATE.code)
            .build()
        // The entry is appended to the table order's own edit history list, which is then passed
        // unchanged into the rebuilt order, so the list inside data.tableOrder gains the entry
        // too.
        editHistoryList.add(closeOrderHistory)
        var discount: Discount? = null
        // The discount object belongs to the table order and is changed in place from hundredths
        // to units, so 500 becomes 5.0; calling this method twice on the same OrderData would
        // divide it twice. The tax block below works the same way.
        if (tableOrder.getDiscount() != null) {
            discount = tableOrder.getDiscount()
            discount!!.amount = discount.amount / 100.0
        }
        var tax: Tax? = null
        if (tableOrder.getTax() != null) {
            tax = tableOrder.getTax()
            tax!!.amount = tax.amount / 100.0
        }
        // An order without a stored creation time gets the completion time as its creation time.
        var created: Date? = orderCompleted

        if (tableOrder.getCreated() != null) created = tableOrder.getCreated()
        // The order is rebuilt under its existing id with action UPDATE. The total is converted
        // from hundredths, so 11000 becomes 110.0, orderType is the literal 3, and paymentList is
        // null because the payments were already written through addOrderPayment above.
        val order = OrderBuilder()
            .id(tableOrder.getId()).userHistoryId(
                userService
                    .getMaxUserHistroyId(AppData.user.getId())
            ).created(created)
            .completed(orderCompleted).localIPAddress(AppData.localIPAddress)
            .orderNote(data.getNote())
            .orderState(Constants.OrderState.ORDER_COMPLETED.getCode())
            .totalAmount(tableOrder.getTotalAmount() / 100.0)
            .orderType(3)
            .personCount(tableOrder.getPersonCount()).tableHistoryId(
                tableService.getMaxTableHistroyId(data.table.tableId)
            ).profit(tableOrder.getProfit())
            .deliveryTime(null).discount(discount).tax(tax).paymentList(null)
            .editHistoryList(editHistoryList).orderItemList(orderItemList)
            .action(Constants.Action.UPDATE).build()
        try {
            // The presenter is notified only after update returns. A ReposException is printed,
            // and in that case the screen is never told that the order completed.
            orderService.update(order, Constants.DataOperationAction.LOCALDB.action)
            (listener as TableOrdersPresenter).onSuccessOrderCompleted(tableOrder, data.table)
        } catch (e: ReposException) {
            e.printStackTrace()
        }
    }

    /**
     * Records a payment on a table order that may be paid item by item. When
     * AppData.ORDER_CART_ITEM_LIST_PARTIAL is empty, nothing remains on the table and the payments
     * are simply added to the existing order. Otherwise the order is split: the remaining items
     * are written back to the existing order, which stays ORDER_RECIEVED with a recomputed total
     * and tax. The paid items are inserted as a new ORDER_COMPLETED order carrying the payments,
     * and that order is printed as a payment receipt. The presenter hears
     * onSuccessSetPaymentsForPartial in both cases unless a ReposException is thrown.
     */
    fun setPaymentsForPartial(
        activity: FragmentActivity, listener: TableOrdersPresenter,
        data: OrderData
    ) {
        inject()
        try {
            val ccdto = data.tableOrder
            // The order is reloaded from the store, and its stored tax, total and discount
            // overwrite the values on data.tableOrder. The tax is taken only when the in-memory
            // order has one, and it is divided by 100.0 in place, so 800 becomes 8.0.
            val testorder = orderService.getOrder(ccdto.getId())
            var tax: Tax? = null
            if (ccdto.getTax() != null) {
                tax = testorder.getTax()
                tax!!.amount = tax.amount / 100.0
            }
            ccdto.tax = tax
            ccdto.totalAmount = testorder.getTotalAmount()
            ccdto.discount = testorder.getDiscount()
            val previouspaymentList = orderService.getOrderPaymentList(ccdto.getId())
            val paymentList = ArrayList<Payment>()
            var cashamount = 0.00
            var creditAmount = 0.00
            var ticketamount = 0.00
            var remainingAmount = 0.00
            // Partial amounts are scaled to hundredths here, so 7.25 in card becomes 725.0. These
            // scaled values are used only in the branch that does not split the order.
            cashamount = data.getCashPaymentAmountPartial() * 100.0
            creditAmount = data.getCreditPaymentAmountPartial() * 100.0
            ticketamount = data.getTicketPaymentAmountPartial() * 100.0
            remainingAmount = data.getRemainingAmountPartial() * 100.0
            // An empty remaining list means every item has been paid. Rows are built with the
            // order's id using the same cash, card and ticket rules as setPayment, except that no
            // zero row is written when every amount is zero.
            if (AppData.ORDER_CART_ITEM_LIST_PARTIAL.isEmpty()) {
                if (cashamount != 0.0) {
                    paymentList.add(
                        PaymentBuilder()
                            .userName(AppData.user.username).amount(cashamount + remainingAmount)
                            .paymentTypeCode(Constants.PaymentTypeCode.CASH.code)
                            .orderId(ccdto.getId()).id(-1).build()
                    )
                    if (creditAmount != 0.0) {
                        paymentList.add(
                            PaymentBuilder()
                                .userName(AppData.user.username).amount(creditAmount)
                                .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.code)
                                .orderId(ccdto.getId()).id(-1).build()
                        )
                    }
                    if (ticketamount != 0.0) {
                        paymentList.add(
                            PaymentBuilder()
                                .userName(AppData.user.username).amount(ticketamount)
                                .paymentTypeCode(AppData.payment_code).orderId(ccdto.getId())
                                .id(-1).build()
                        )
                    }
                } else {
                    if (creditAmount != 0.0 && ticketamount == 0.0) {
                        if (remainingAmount != 0.0) {
                            paymentList.add(
                                PaymentBuilder().userName(AppData.user.username)
                                    .amount(cashamount + remainingAmount)
                                    .paymentTypeCode(Constants.PaymentTypeCode.CASH.code)
                                    .orderId(ccdto.getId()).id(-1).build()
                            )
                        }
                        paymentList.add(
                            PaymentBuilder()
                                .userName(AppData.user.username).amount(creditAmount)
                                .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.code)
                                .orderId(ccdto.getId()).id(-1).build()
                        )
                    } else if (creditAmount == 0.0 && ticketamount != 0.0) {
                        if (remainingAmount != 0.0) {
                            paymentList.add(
                                PaymentBuilder()
                                    .userName(AppData.user.username).amount(
                                        cashamount + remainingAmount
                                    )
                                    .paymentTypeCode(Constants.PaymentTypeCode.CASH.code)
                                    .orderId(ccdto.getId()).id(-1).build()
                            )
                        }
                        paymentList.add(
                            PaymentBuilder()
                                .userName(AppData.user.username).amount(ticketamount)
                                .paymentTypeCode(AppData.payment_code).orderId(ccdto.getId())
                                .id(-1).build()
                        )
                    } else if (creditAmount != 0.0 && ticketamount != 0.0) {
                        if (remainingAmount != 0.0) {
                            paymentList.add(
                                PaymentBuilder()
                                    .userName(AppData.user.username).amount(
                                        cashamount + remainingAmount
                                    )
                                    .paymentTypeCode(Constants.PaymentTypeCode.CASH.code)
                                    .orderId(ccdto.getId()).id(-1).build()
                            )
                        }
                        paymentList.add(
                            PaymentBuilder()
                                .userName(AppData.user.username).amount(creditAmount)
                                .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.code)
                                .orderId(ccdto.getId()).id(-1).build()
                        )
                        paymentList.add(
                            PaymentBuilder()
                                .userName(AppData.user.username).amount(ticketamount)
                                .paymentTypeCode(AppData.payment_code).orderId(ccdto.getId())
                                .id(-1).build()
                        )
                    }
                }
                // Only the payments change in this branch; the order itself is neither rewritten
                // nor closed.
                orderService.addOrderPayment(paymentList, previouspaymentList)
            } else {
                // The paid part is split off as a separate completed order, the rest stays on the table.
                val orderCompleted = Date(System.currentTimeMillis())
                // Remaining items come from ORDER_CART_ITEM_LIST_PARTIAL and paid items from
                // ORDER_CART_ITEM_LIST_PARTIAL_PAID; both lists are turned into new order items
                // with id -1.
                val orderItemList = getRemainingOrderItemList(AppData.ORDER_CART_ITEM_LIST_PARTIAL)
                val orderItemListPartial =
                    getPaidOrderItemList(AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID)
                // The amounts are read again without the ×100.0 scaling. The rows for the new
                // order therefore hold plain decimals such as 7.25, the same unit as
                // AppData.partialprice, which becomes the new order's total.
                cashamount = data.getCashPaymentAmountPartial()
                creditAmount = data.getCreditPaymentAmountPartial()
                ticketamount = data.getTicketPaymentAmountPartial()
                remainingAmount = data.getRemainingAmountPartial()
                if (cashamount != 0.0) {
                    // These rows use orderId -1 because the order they belong to does not exist
                    // yet; they travel inside the new order's paymentList.
                    paymentList.add(
                        PaymentBuilder()
                            .userName(AppData.user.username).amount(cashamount + remainingAmount)
                            .paymentTypeCode(Constants.PaymentTypeCode.CASH.code)
                            .orderId(-1).id(-1).build()
                    )
                    if (creditAmount != 0.0) {
                        paymentList.add(
                            PaymentBuilder()
                                .userName(AppData.user.username).amount(creditAmount)
                                .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.code)
                                .orderId(-1).id(-1).build()
                        )
                    }
                    if (ticketamount != 0.0) {
                        paymentList.add(
                            PaymentBuilder()
                                .userName(AppData.user.username).amount(ticketamount)
                                .paymentTypeCode(AppData.payment_code).orderId(-1)
                                .id(-1).build()
                        )
                    }
                } else {
                    if (creditAmount != 0.0 && ticketamount == 0.0) {
                        if (remainingAmount != 0.0) {
                            paymentList.add(
                                PaymentBuilder().userName(AppData.user.username)
                                    .amount(cashamount + remainingAmount)
                                    .paymentTypeCode(Constants.PaymentTypeCode.CASH.code)
                                    .orderId(-1).id(-1).build()
                            )
                        }
                        paymentList.add(
                            PaymentBuilder()
                                .userName(AppData.user.username).amount(creditAmount)
                                .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.code)
                                .orderId(-1).id(-1).build()
                        )
                    } else if (creditAmount == 0.0 && ticketamount != 0.0) {
                        if (remainingAmount != 0.0) {
                            paymentList.add(
                                PaymentBuilder()
                                    .userName(AppData.user.username).amount(
                                        cashamount + remainingAmount
                                    )
                                    .paymentTypeCode(Constants.PaymentTypeCode.CASH.code)
                                    .orderId(-1).id(-1).build()
                            )
                        }
                        paymentList.add(
                            PaymentBuilder()
                                .userName(AppData.user.username).amount(ticketamount)
                                .paymentTypeCode(AppData.payment_code).orderId(-1)
                                .id(-1).build()
                        )
                    } else if (creditAmount != 0.0 && ticketamount != 0.0) {
                        if (remainingAmount != 0.0) {
                            paymentList.add(
                                PaymentBuilder()
                                    .userName(AppData.user.username).amount(
                                        cashamount + remainingAmount
                                    )
                                    .paymentTypeCode(Constants.PaymentTypeCode.CASH.code)
                                    .orderId(-1).id(-1).build()
                            )
                        }
                        paymentList.add(
                            PaymentBuilder()
                                .userName(AppData.user.username).amount(creditAmount)
                                .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.code)
                                .orderId(-1).id(-1).build()
                        )
                        paymentList.add(
                            PaymentBuilder()
                                .userName(AppData.user.username).amount(ticketamount)
                                .paymentTypeCode(AppData.payment_code).orderId(-1)
                                .id(-1).build()
                        )
                    }
                }
                // The existing order gets a PARTIAL_PAID entry appended to a copy of its stored
                // edit history, so the list returned by the service is not modified here.
                var closeOrderHistory = EditHistoryBuilder()
                    .id(-1).orderId(ccdto.getId()).userHistoryId(
                        userService.getMaxUserHistroyId(AppData.user.id)
                    ).detailCode(Constants.OrderDetailCode.PARTIAL_PAID.code)
                    .completed(orderCompleted).actionId(Constants.Action.INSERT.code).build()
                val editHistorylist: MutableList<EditHistory> =
                    ArrayList(orderService.getOrderEditHistoryList(ccdto))
                editHistorylist.add(closeOrderHistory)
                // A stored discount greater than zero is recorded as DISCOUNT_REMOVED, and the
                // remaining order is written with discount(null) below. The discount amount is
                // still added back into the tax base and the total.
                val discountt = orderService.getOrderDiscount(ccdto.getId())
                if (discountt != null) if (discountt.amount > 0) {
                    closeOrderHistory = EditHistoryBuilder()
                        .id(-1).orderId(ccdto.getId()).userHistoryId(
                            userService
                                .getMaxUserHistroyId(AppData.user.getId())
                        ).detailCode(Constants.OrderDetailCode.DISCOUNT_REMOVED.getCode())
                        .completed(orderCompleted)
                        .actionId(Constants.Action.INSERT.getCode()).build()
                    editHistorylist.add(closeOrderHistory)
                }
                var taxx: Tax? = null
                if (ccdto.getTax() != null) {
                    taxx = ccdto.getTax()
                    var orderrtotalamount = ccdto.getTotalAmount() / 100.0 + (discountt?.amount ?: 0.0)
                    orderrtotalamount =
                        orderrtotalamount - AppData.partialprice
                    // When AppData.taxAmount is non-zero, the base is worked out differently: the
                    // current tax and the paid amount net of AppData.taxAmount are taken off
                    // instead. For example, total 11000, no discount, tax amount 10.0,
                    // partialprice 44.0 and taxAmount 4.0 give 110.0 - 10.0 - (44.0 - 4.0) = 60.0.
                    orderrtotalamount =
                        if (AppData.taxAmount != 0.0) ccdto.getTotalAmount() / 100.0 + (discountt?.amount ?: 0.0) - taxx.amount - (AppData.partialprice - AppData.taxAmount) else orderrtotalamount
                    // The new tax is the base times the percentage, so a base of 60.0 at 10
                    // percent gives 6.0. A negative stored tax amount keeps its sign, so -10.0
                    // would become -6.0.
                    val calculatetaxamount = orderrtotalamount * taxx.percentage / 100.0
                    if (taxx.amount < 0) taxx.amount = calculatetaxamount * -1 else taxx.amount =
                        calculatetaxamount
                }
                // The remaining total adds a positive discount back, converts from hundredths and
                // then subtracts the paid part. For example, total 11000 with no discount and
                // partialprice 40.0 gives 110.0 - 40.0 = 70.0.
                var calculatedordertotal =
                    if (ccdto.getDiscount() != null && ccdto.getDiscount().amount > 0) ccdto.getTotalAmount() + ccdto.getDiscount().amount else ccdto.getTotalAmount()
                calculatedordertotal = calculatedordertotal / 100.0 - AppData.partialprice
                // The existing order keeps its id, creation time and completion time, and stays in
                // state ORDER_RECIEVED while holding only the unpaid items; its profit is written
                // as 0.0 and its discount is cleared.
                val order = OrderBuilder()
                    .id(ccdto.getId()).userHistoryId(
                        userService
                            .getMaxUserHistroyId(AppData.user.getId())
                    ).created(ccdto.getCreated())
                    .completed(ccdto.getCompleted())
                    .localIPAddress(AppData.localIPAddress)
                    .orderNote(data.getNote())
                    .orderState(Constants.OrderState.ORDER_RECIEVED.getCode())
                    .totalAmount(calculatedordertotal)
                    .orderType(Constants.OrderType.TABLE_ORDER.getCode())
                    .personCount(ccdto.getPersonCount()).tableHistoryId(
                        tableService.getMaxTableHistroyId(data.table.tableId)
                    )
                    .profit(0.0).deliveryTime(null).discount(null).tax(taxx).paymentList(null)
                    .editHistoryList(editHistorylist)
                    .orderItemList(orderItemList).action(Constants.Action.UPDATE).build()
                orderService.update(
                    order,
                    Constants.DataOperationAction.LOCALDB.getAction()
                )
                // The table is found through the order's table history id, and its status is
                // recomputed from the remaining items only, so paid items no longer count towards
                // READY or PARTIAL_READY. If the table lookup returns null, the table is left
                // unchanged.
                val tempTableModel = tableService.getTableHistoryWithHID(order.getTableHistoryId())
                val t = tableService.getTable(tempTableModel.getTableId())
                if (t != null) {
                    t.statusCode = getTableOrderItemReadyState(orderItemList)
                    tableService.update(t, Constants.DataOperationAction.LOCALDB.getAction())
                }
                // The paid part is inserted as a new order.
                editHistorylist.clear()
                // The same list object is cleared and refilled for the new order after update has
                // already been called with it for the existing order. The new order's history
                // therefore holds only this PARTIAL_PAID entry, with orderId -1.
                closeOrderHistory = EditHistoryBuilder()
                    .id(-1).orderId(-1).userHistoryId(
                        userService.getMaxUserHistroyId(AppData.user.id)
                    ).detailCode(Constants.OrderDetailCode.PARTIAL_PAID.code)
                    .completed(orderCompleted).actionId(Constants.Action.INSERT.code).build()
                editHistorylist.add(closeOrderHistory)
                var taxxx: Tax? = null
                // Tax for the paid part: a non-zero AppData.taxAmount is used as it is, which
                // assumes the order has a tax, since its percentage and name are read without a
                // null check. Otherwise the tax is the negative share of the paid price, so 10
                // percent on 40.0 gives -4.0; it is null when the order has no tax.
                taxxx = if (AppData.taxAmount != 0.0) {
                    TaxBuilder()
                        .amount(AppData.taxAmount).percentage(ccdto.getTax().percentage)
                        .taxName(ccdto.getTax().taxName).build()
                } else {
                    if (ccdto.getTax() != null) {
                        TaxBuilder()
                            .amount(-(ccdto.getTax().percentage * AppData.partialprice / 100.0))
                            .percentage(ccdto.getTax().percentage)
                            .taxName(ccdto.getTax().taxName).build()
                    } else {
                        null
                    }
                }
                // The paid part becomes a new order with id -1 and action INSERT, with total
                // AppData.partialprice and the payment rows built above. The original order's id
                // is written, as text, into its localIPAddress field, which is the only link
                // between the two orders that this method stores.
                val orderr = OrderBuilder()
                    .id(-1).userHistoryId(
                        userService
                            .getMaxUserHistroyId(AppData.user.getId())
                    ).created(orderCompleted)
                    .completed(orderCompleted).localIPAddress(ccdto.getId().toString())
                    .orderNote(data.getNote())
                    .orderState(Constants.OrderState.ORDER_COMPLETED.getCode())
                    .totalAmount(AppData.partialprice)
                    .orderType(Constants.OrderType.TABLE_ORDER.getCode())
                    .personCount(ccdto.getPersonCount()).tableHistoryId(
                        tableService.getMaxTableHistroyId(data.table.tableId)
                    )
                    .profit(0.0).deliveryTime(null).discount(null).tax(taxxx).paymentList(paymentList)
                    .editHistoryList(editHistorylist)
                    .orderItemList(orderItemListPartial).action(Constants.Action.INSERT).build()

                orderService.insert(
                    orderr,
                    Constants.DataOperationAction.LOCALDB.getAction()
                )
                // The receipt is printed from cart items rebuilt out of the inserted order, with
                // typeplace Payment, so the payment print settings decide what reaches each
                // printer. print runs on its own thread, and this method does not wait for it.
                val temporderCartItemList = LinkedList<OrderCartItem>()
                temporderCartItemList.addAll(createOrderCartItemListFromOrder(orderr))
                print(
                    activity,
                    data,
                    tableService.getLastTableDataFromHistory(data.table.tableId),
                    null,
                    "Payment",
                    temporderCartItemList
                )
            }
            // Reached in both branches once the writes succeed. A ReposException skips it and is
            // only printed, and exceptions of other types are not caught here.
            listener.onSuccessSetPaymentsForPartial()
        } catch (e: ReposException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds new order items, all with id -1, from cart items for the part that stays on the
     * table. Quantities become thousandths, so 2.5 is stored as 2500, and paidQuantity starts at
     * 0. Meals are reloaded through mealService for their kitchen, printable and price data, while
     * menus take their profit from the meals inside them. This method does not call inject(), so
     * the services must already be set.
     */
    fun getRemainingOrderItemList(orderCartItemList: LinkedList<OrderCartItem>): ArrayList<OrderItem> {
        var orderItem: OrderItem
        val orderItemList = ArrayList<OrderItem>()
        val orderCompleted = Date(System.currentTimeMillis())
        for (r in orderCartItemList) {
            if (Constants.productType.isMEAL(r.getOrderProduct().type)) {
                val orderItemOptionList =
                    ArrayList<OrderItemOption>()
                val orderItemProductList =
                    ArrayList<OrderItemProduct>()
                val m = r.getOrderProduct().getObject() as Meal
                val mealLocal = mealService.getMeal(m.id)
                if (r.getOrderContentDetail().contentItems.size > 0) {
                    for (c in r.getOrderContentDetail().contentItems) {
                        if (c.contentOptions.size > 0) {
                            for (o in c.contentOptions) {
                                // An option counts as priceable only when its price is above zero;
                                // a price of 0 or below gives 0.
                                var priceable = 0
                                if (o.propPrice > 0) priceable = 1
                                val orderItemOption: OrderItemOption = OrderItemOptionBuilder()
                                    .id(-1).orderItemId(-1).orderId(-1)
                                    .propItemId(c.itemId)
                                    .propItemName(
                                        propertyService.getPropItem(c.itemId).name
                                    ).position(r.getPosition()).priceable(priceable)
                                    .propName(o.propName).propPrice(o.propPrice)
                                    .propQuantity((r.getQuantity() * 1000).toInt())
                                    .propType(o.propType).build()
                                orderItemOptionList.add(orderItemOption)
                            }
                        }
                    }
                }
                val productOrigin = mealLocal.kitchenName
                val printable = mealLocal.printable
                var profit = 0.0
                // Profit uses the discount price when it is above zero and the regular price
                // otherwise, minus the purchase price, times the quantity; a zero purchase price
                // leaves profit at 0.0. For example, price 12.0, purchase 7.0, no discount and
                // quantity 2 give 10.0.
                if (mealLocal.purchasePrice != 0.0) if (mealLocal.discountPrice > 0) profit =
                    (mealLocal.discountPrice - mealLocal.purchasePrice) * r.getQuantity() else profit =
                    (mealLocal.price - mealLocal.purchasePrice) * r.getQuantity()

                val mealHistoryId = mealService.getMaxMealHistroyId(mealLocal.id)
                // The ready quantity is capped at the item quantity and truncated to whole
                // portions before scaling, so ready 1.5 of 3 stores 1000 and ready 4 of 3 stores
                // 3000.
                val readyitemcount =
                    if (r.readyquantity >= r.quantity) r.quantity.toInt() else r.readyquantity.toInt()
                orderItem = OrderItemBuilder()
                    .id(-1).orderId(-1).itemId(mealLocal.id).itemHistoryId(mealHistoryId).completed(
                        orderCompleted
                    ).quantity((r.getQuantity() * 1000).toInt()).readyQuantity(readyitemcount * 1000)
                    .paidQuantity(0)
                    .ikram(r.ikramquantity.toInt() * 1000).zayi(r.zayiquantity.toInt() * 1000).profit(
                        profit
                    )
                    .orderItemOptionList(orderItemOptionList).orderItemProductList(
                        orderItemProductList
                    ).position(r.getPosition()).printable(printable)
                    .productOrigin(productOrigin).type(1).build()
                orderItemList.add(orderItem)
            } else {
                // For menus, PurchasePrice adds up a margin for each meal inside the menu: price,
                // or discount price when positive, minus purchase price, times the item quantity.
                // That sum is stored as the profit. Menu items are written with printable 1, an
                // empty product origin and type 0, while meals use type 1.
                val menu = r.getOrderProduct().getObject() as Menu
                val orderItemOptionList =
                    ArrayList<OrderItemOption>()
                val orderItemProductList =
                    ArrayList<OrderItemProduct>()
                var PurchasePrice = 0.0
                if (r.getOrderContentDetail().contentItems.size > 0) {
                    for (c in r.getOrderContentDetail().contentItems) {
                        if (c.contentProducts.size > 0) {
                            for (p in c.contentProducts) {
                                val tempmeall = p.meal
                                if (tempmeall.purchasePrice != 0.0) {
                                    PurchasePrice = if (tempmeall.discountPrice > 0) {
                                        PurchasePrice + (tempmeall.discountPrice - tempmeall.purchasePrice) * r.getQuantity()
                                    } else {
                                        PurchasePrice + (tempmeall.price - tempmeall.purchasePrice) * r.getQuantity()
                                    }
                                }
                                // One product row is written for each meal chosen inside a menu
                                // section, carrying that meal's latest history id and its extra
                                // price.
                                val orderItemProduct = OrderItemProductBuilder()
                                    .id(-1).orderItemId(-1).orderId(-1)
                                    .propItemName(
                                        menuService.getMenuItem(c.itemId).name
                                    )
                                    .propItemId(c.itemId)
                                    .mealId(p.meal.id).extraPrice(p.extraPrice)
                                    .propType(0)
                                    .position(r.getPosition()).mealHistoryId(
                                        mealService.getMaxMealHistroyId(p.meal.id)
                                    )
                                    .build()
                                orderItemProductList.add(orderItemProduct)
                            }
                        }
                        if (c.contentOptions.size > 0) {
                            for (o in c.contentOptions) {
                                var priceable = 0
                                if (o.propPrice > 0) priceable = 1
                                val orderItemOption: OrderItemOption = OrderItemOptionBuilder()
                                    .id(-1).orderItemId(-1).orderId(-1)
                                    .propItemId(c.itemId)
                                    .propItemName(
                                        menuService.getMenuItem(c.itemId).getName()
                                    )
                                    .position(r.getPosition()).priceable(priceable)
                                    .propName(o.propName).propPrice(o.propPrice)
                                    .propQuantity((r.getQuantity() * 1000).toInt())
                                    .propType(o.propType).build()
                                orderItemOptionList.add(orderItemOption)
                            }
                        }
                    }
                }
                val readyitemcount =
                    if (r.readyquantity >= r.quantity) r.quantity.toInt() else r.readyquantity.toInt()
                val menuHistoryId = menuService.getMaxMenuHistroyId(menu.id)
                orderItem = OrderItemBuilder()
                    .id(-1).orderId(-1).itemId(menu.id).itemHistoryId(menuHistoryId).completed(
                        orderCompleted
                    ).quantity((r.getQuantity() * 1000).toInt()).readyQuantity(readyitemcount * 1000)
                    .paidQuantity(0)
                    .ikram(r.ikramquantity.toInt() * 1000).zayi(r.zayiquantity.toInt() * 1000).profit(
                        PurchasePrice
                    )
                    .orderItemOptionList(orderItemOptionList).orderItemProductList(
                        orderItemProductList
                    ).position(r.getPosition()).printable(1)
                    .productOrigin("").type(0).build()
                orderItemList.add(orderItem)
            }
        }
        return orderItemList
    }

    /**
     * Does the same conversion as getRemainingOrderItemList, but for the paid part. Quantity,
     * paidQuantity, option quantities and profit all use paidquantity, the ready quantity is
     * capped at paidquantity, and ikram and zayi are written as 0. For example, a cart item with 2
     * of 5 paid yields quantity 2000 and paidQuantity 2000.
     */
    fun getPaidOrderItemList(orderCartItemList: LinkedList<OrderCartItem>): ArrayList<OrderItem> {
        var orderItem: OrderItem
        val orderItemList = ArrayList<OrderItem>()
        val orderCompleted = Date(System.currentTimeMillis())
        for (r in orderCartItemList) {
            if (Constants.productType.isMEAL(r.getOrderProduct().type)) {
                val orderItemOptionList =
                    ArrayList<OrderItemOption>()
                val orderItemProductList =
                    ArrayList<OrderItemProduct>()
                val m = r.getOrderProduct().getObject() as Meal
                val mealLocal = mealService.getMeal(m.id)
                if (r.getOrderContentDetail().contentItems.size > 0) {
                    for (c in r.getOrderContentDetail().contentItems) {
                        if (c.contentOptions.size > 0) {
                            for (o in c.contentOptions) {
                                var priceable = 0
                                if (o.propPrice > 0) priceable = 1
                                val orderItemOption: OrderItemOption = OrderItemOptionBuilder()
                                    .id(-1).orderItemId(-1).orderId(-1)
                                    .propItemId(c.itemId)
                                    .propItemName(
                                        propertyService.getPropItem(c.itemId).name
                                    ).position(r.getPosition()).priceable(priceable)
                                    .propName(o.propName).propPrice(o.propPrice)
                                    .propQuantity((r.paidquantity * 1000).toInt())
                                    .propType(o.propType).build()
                                orderItemOptionList.add(orderItemOption)
                            }
                        }
                    }
                }
                val productOrigin = mealLocal.kitchenName
                val printable = mealLocal.printable
                var profit = 0.0
                if (mealLocal.purchasePrice != 0.0) if (mealLocal.discountPrice > 0) profit =
                    (mealLocal.discountPrice - mealLocal.purchasePrice) * r.paidquantity else profit =
                    (mealLocal.price - mealLocal.purchasePrice) * r.paidquantity

                val mealHistoryId = mealService.getMaxMealHistroyId(mealLocal.id)
                val readyitemcount =
                    if (r.readyquantity >= r.paidquantity) r.paidquantity.toInt() else r.readyquantity.toInt()
                orderItem = OrderItemBuilder()
                    .id(-1).orderId(-1).itemId(mealLocal.id).itemHistoryId(mealHistoryId).completed(
                        orderCompleted
                    ).quantity((r.paidquantity * 1000).toInt()).readyQuantity(readyitemcount * 1000)
                    .paidQuantity(
                        (r.paidquantity * 1000).toInt()
                    ).ikram(0).zayi(0).profit(
                        profit
                    )
                    .orderItemOptionList(orderItemOptionList).orderItemProductList(
                        orderItemProductList
                    ).position(r.getPosition()).printable(printable)
                    .productOrigin(productOrigin).type(1).build()
                orderItemList.add(orderItem)
            } else {
                val menu = r.getOrderProduct().getObject() as Menu
                val orderItemOptionList =
                    ArrayList<OrderItemOption>()
                val orderItemProductList =
                    ArrayList<OrderItemProduct>()
                var PurchasePrice = 0.0
                if (r.getOrderContentDetail().contentItems.size > 0) {
                    for (c in r.getOrderContentDetail().contentItems) {
                        if (c.contentProducts.size > 0) {
                            for (p in c.contentProducts) {
                                val tempmeall = p.meal
                                if (tempmeall.purchasePrice != 0.0) {
                                    PurchasePrice = if (tempmeall.discountPrice > 0) {
                                        PurchasePrice + (tempmeall.discountPrice - tempmeall.purchasePrice) * r.paidquantity
                                    } else {
                                        PurchasePrice + (tempmeall.price - tempmeall.purchasePrice) * r.paidquantity
                                    }
                                }
                                val orderItemProduct = OrderItemProductBuilder()
                                    .id(-1).orderItemId(-1).orderId(-1)
                                    .propItemName(
                                        menuService.getMenuItem(c.itemId).name
                                    )
                                    .propItemId(c.itemId)
                                    .mealId(p.meal.id).extraPrice(p.extraPrice)
                                    .propType(0)
                                    .position(r.getPosition()).mealHistoryId(
                                        mealService.getMaxMealHistroyId(p.meal.id)
                                    )
                                    .build()
                                orderItemProductList.add(orderItemProduct)
                            }
                        }
                        if (c.contentOptions.size > 0) {
                            for (o in c.contentOptions) {
                                var priceable = 0
                                if (o.propPrice > 0) priceable = 1
                                val orderItemOption: OrderItemOption = OrderItemOptionBuilder()
                                    .id(-1).orderItemId(-1).orderId(-1)
                                    .propItemId(c.itemId)
                                    .propItemName(
                                        menuService.getMenuItem(c.itemId).name
                                    )
                                    .position(r.getPosition()).priceable(priceable)
                                    .propName(o.propName).propPrice(o.propPrice)
                                    .propQuantity((r.paidquantity * 1000).toInt())
                                    .propType(o.propType).build()
                                orderItemOptionList.add(orderItemOption)
                            }
                        }
                    }
                }
                val readyitemcount =
                    if (r.readyquantity >= r.paidquantity) r.paidquantity.toInt() else r.readyquantity.toInt()
                val menuHistoryId = menuService.getMaxMenuHistroyId(menu.id)
                orderItem = OrderItemBuilder()
                    .id(-1).orderId(-1).itemId(menu.id).itemHistoryId(menuHistoryId).completed(
                        orderCompleted
                    ).quantity((r.paidquantity * 1000).toInt()).readyQuantity(readyitemcount * 1000)
                    .paidQuantity(
                        (r.paidquantity * 1000).toInt()
                    ).ikram(0).zayi(0).profit(PurchasePrice)
                    .orderItemOptionList(orderItemOptionList).orderItemProductList(
                        orderItemProductList
                    ).position(r.getPosition()).printable(1)
                    .productOrigin("").type(0).build()
                orderItemList.add(orderItem)
            }
        }
        return orderItemList
    }

    /**
     * Quantities are integer thousandths, so 2500 prints as 2. "HH" gives hours from 0 to 23.
     */
    fun getOrderSummary(order: Order): String {
        // Items are read from the store by order id rather than taken from the order object, so
        // the summary shows what has been saved. The count next to the total is the number of
        // order items, not the sum of their quantities.
        val orderItemList =
            orderService.getOrderItemListByOrderId(order.id)
        val simpleDateFormat: DateFormat = SimpleDateFormat("HH:mm:ss")
        val itemSize = orderItemList.size.toString()
        var totalString: String
        // The currency symbol goes before or after the amount depending on AppData.isSymbolOnLeft,
        // and the amount is converted from hundredths, so 4550 is formatted from 45.5.
        totalString = if (AppData.isSymbolOnLeft) {
            (LoginActivity.getStringResources().getString(R.string.TotalUPCASE) + "(" + itemSize + ") :" + AppData.symbollocale + " " + Util.FormatDecimal(
                order.totalAmount / 100.0
            ) + "\n")
        } else {
            (LoginActivity.getStringResources().getString(R.string.TotalUPCASE) + "(" + itemSize + ") :" + Util.FormatDecimal(
                order.totalAmount / 100.0
            ) + " " + AppData.symbollocale + "\n")
        }
        val sb = StringBuilder()
        sb.append("*" + LoginActivity.getStringResources().getString(R.string.OrderNo) + order.id + " " + LoginActivity.getStringResources().getString(R.string.Date) + ":" + simpleDateFormat.format(
            order.completed
        ) + "\n")
        // The total line is appended twice, each copy prefixed with an asterisk.
        sb.append("*" + totalString + "*" + totalString)
        // Type 1 items are meals and the others are menus. Names come from the history row the
        // item was ordered with, so a later rename does not change the summary.
        for (orderItems in orderItemList) {
            if (orderItems.type == 1) {
                val meal = mealService.getMealFromHistory(
                    orderItems.itemId,
                    orderItems.itemHistoryId
                )
                sb.apply { append(" ->" + meal.mealName + " x " + (orderItems.quantity / 1000) + " " + "\n") }
            } else {
                val menu = menuService.getMenuFromHistory(
                    orderItems.itemId,
                    orderItems.itemHistoryId
                )
                sb.apply { append(" ->" + menu.menuName + " x " + (orderItems.quantity / 1000) + " " + "\n") }
            }
        }
        return sb.toString()
    }

    /**
     * Shows the stored sale taxes in a list dialog and passes the tapped one to
     * listener.onSuccessSelectSaleTax, then closes the dialog; Cancel closes it without any
     * callback.
     */
    fun selectSaleTax(listener: OnProcessFinishedListener, activity: FragmentActivity) {
        inject()
        val settingDialog = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        val v = View.inflate(activity, R.layout.dialog_select_sale_tax, null)
        settingDialog.setView(v)
        val lvSaleTaxlist = v.findViewById<ListView>(R.id.lvSaleTaxList)
        val btnCancel = v.findViewById<Button>(R.id.btnCancel)
        settingDialog.setTitle(LoginActivity.getStringResources().getString(R.string.selectsaletax))
        val dialog = settingDialog.create()
        val saleTaxList = settingsService.getSaleTaxList()
        val itemArray = arrayOfNulls<String>(saleTaxList.size)
        var counter = 0
        for (st in saleTaxList) {
            // Each label is the name, a space, a percent sign and the percent, so a tax named A at
            // 8 shows as A %8. A null entry in the list throws at st!!.
            itemArray[counter] = st!!.name + " %" + st.percent
            counter += 1
        }
        val adapter = ArrayAdapter<String>(
            activity,
            R.layout.my_textview_list_item, itemArray
        )
        lvSaleTaxlist.adapter = adapter
        lvSaleTaxlist.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                listener.onSuccessSelectSaleTax(saleTaxList[position])
                dialog.dismiss()
            }
        btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Encodes data as a QR code, shows it on a printable card built by createQrForTable, and
     * offers two share buttons: one for the whole card and one for the bare code. The table
     * supplies the name used for the shared file.
     */
    fun showDialogTableOrderQr(
        activity: FragmentActivity, data: String,
        table: TableModel
    ) {
        val settingDialog = AlertDialog.Builder(
            activity, R.style.AlertDialogTheme
        )
        val v = View.inflate(activity, R.layout.dialog_tablerorderonlineqr, null)
        settingDialog.setView(v)
        val llCancelImg = v.findViewById<LinearLayout>(R.id.llcancelimg)
        val cancelImg = v.findViewById<ImageView>(R.id.cancelimg)
        val imgQr = v.findViewById<ImageView>(R.id.imgQr)
        val btnShareQr = v.findViewById<Button>(R.id.btnShareQr)
        val btnShare = v.findViewById<Button>(R.id.btnShare)
        // Restaurant data is read once, and its name goes onto the card.
        val tempres = restaurantDataService.data
        val bitmapr: Bitmap?
        val mwriter = MultiFormatWriter()
        bitmapr = try {
            // a screen sized code is rendered first; the shown code is always 250x250
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                val bitMatrixr = mwriter.encode(
                    data, BarcodeFormat.QR_CODE,
                    500, 500
                )
                val wr = bitMatrixr.width
                val hr = bitMatrixr.height
                val pixelsr = IntArray(wr * hr)
                for (y in 0 until hr) {
                    // Pixels are laid out row by row, so module (x, y) lands at index y * width +
                    // x; set modules become black and all others white.
                    val offset = y * wr
                    for (x in 0 until wr) {
                        pixelsr[offset + x] = if (bitMatrixr[x, y]) Color.BLACK else Color.WHITE
                    }
                }
                val bmpr = Bitmap.createBitmap(
                    wr, hr, Bitmap.Config.ARGB_8888
                )
                bmpr.setPixels(pixelsr, 0, wr, 0, 0, wr, hr)
            } else {
                val bitMatrixr = mwriter.encode(
                    data, BarcodeFormat.QR_CODE,
                    200, 200
                )
                val wr = bitMatrixr.width
                val hr = bitMatrixr.height
                val pixelsr = IntArray(wr * hr)
                for (y in 0 until hr) {
                    val offset = y * wr
                    for (x in 0 until wr) {
                        pixelsr[offset + x] = if (bitMatrixr[x, y]) Color.BLACK else Color.WHITE
                    }
                }
                val bmpr = Bitmap.createBitmap(
                    wr, hr, Bitmap.Config.ARGB_8888
                )
                bmpr.setPixels(pixelsr, 0, wr, 0, 0, wr, hr)
            }
            val bitMatrixr = mwriter.encode(
                data, BarcodeFormat.QR_CODE,
                250, 250
            )
            val wr = bitMatrixr.width
            val hr = bitMatrixr.height
            val pixelsr = IntArray(wr * hr)
            for (y in 0 until hr) {
                val offset = y * wr
                for (x in 0 until wr) {
                    pixelsr[offset + x] = if (bitMatrixr[x, y]) Color.BLACK else Color.WHITE
                }
            }
            val bmpr = Bitmap.createBitmap(
                wr, hr, Bitmap.Config.ARGB_8888
            )
            bmpr.setPixels(pixelsr, 0, wr, 0, 0, wr, hr)
            // The 250 by 250 bitmap is the value of the try block. A WriterException from any of
            // the encode calls is printed, and the value is null instead.
            bmpr
        } catch (e: WriterException) {
            e.printStackTrace()
            null
        }
        val dialog = settingDialog.create()
        // The card is null when no restaurant image is stored, and the image view then shows
        // nothing.
        imgQr.setImageBitmap(createQrForTable(activity, bitmapr, tempres.name, table.tableName))
        val finalBitmapr = bitmapr
        // Sharing the card composes it again from the same QR bitmap rather than reusing the one
        // already shown.
        btnShare.setOnClickListener { v1: View? ->
            dialog.dismiss()
            shareQrForTable(
                activity, createQrForTable(
                    activity, finalBitmapr,
                    tempres.name, table.tableName
                ), table
            )
        }
        // This button shares only the QR bitmap, without the template, logo or text.
        btnShareQr.setOnClickListener { v1: View? ->
            dialog.dismiss()
            shareQrForTable(activity, finalBitmapr, table)
        }
        llCancelImg.setOnClickListener { v: View? -> dialog.dismiss() }
        cancelImg.setOnClickListener { v: View? -> dialog.dismiss() }
        dialog.show()
    }

    /**
     * Draws a table card on an empty template chosen by AppData.qrSize: A6, A7, or A5 for any
     * other value. It places the restaurant logo, the step text, the QR code, the name passed as
     * qrname and a fixed two-line text, each centred horizontally, at heights given as fractions
     * of the template size. It returns null when restaurantDataService has no image under key 1,
     * and bitmap must be non-null because it is dereferenced with !! further down.
     */
    fun createQrForTable(
        activity: FragmentActivity, bitmap: Bitmap?,
        qrname: String, table: String
    ): Bitmap? {
        if (restaurantDataService.getimgRest(1) != null) {
            val s = restaurantDataService.getimgRest(1)
            val b = BitmapFactory.decodeByteArray(
                s, 0, s.size
            )
            // Screen density comes from LoginActivity.mInstance and scales the text sizes, so a
            // title size of 15 at density 2.0 becomes 30 pixels.
            val tempcontext: AppCompatActivity = LoginActivity.mInstance
            val scale = tempcontext.resources.displayMetrics.density
            val qrSize = AppData.qrSize
            // shared defaults, overridden per paper size below
            var logoDivide = 4.5f
            var titleTextSize = 15
            var logoTopDivide = 2.1f
            var nameTextSize = 12
            val bitmapres: Bitmap
            val nameTopDivide: Float
            val qrDivide: Float
            val detailTextSize: Int
            val addressTopDivide: Float
            val qrTopDivide: Float
            val detailTopDivide: Float
            val nextLinedetailuphight: Float
            // Each divide value turns into a size or offset as the template size divided by that
            // value. With A6, logoDivide 4.5 on a template 900 pixels wide gives a 200 pixel logo,
            // and qrDivide 3.75 gives a 240 pixel QR code.
            if (qrSize == "A6") {
                bitmapres = BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.a6emptynew)
                nextLinedetailuphight = 42f
                nameTopDivide = 2.75f
                qrDivide = 3.75f
                detailTextSize = 12
                nameTextSize = 13
                addressTopDivide = 2.55f
                qrTopDivide = 13f
                detailTopDivide = 6f
            } else if (qrSize == "A7") {
                bitmapres = BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.a7emptynew)
                nextLinedetailuphight = 38f
                qrDivide = 3.5f
                qrTopDivide = 11.5f
                detailTopDivide = 5.25f
                detailTextSize = 9
                nameTopDivide = 3f
                logoDivide = 5.5f
                addressTopDivide = 2.5f
                titleTextSize = 12
            } else {
                // A5 template
                bitmapres = BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.a5emptynew)
                nextLinedetailuphight = 45f
                logoTopDivide = 2.45f
                qrDivide = 4f
                nameTopDivide = 4.5f
                logoDivide = 7f
                addressTopDivide = 3.5f
                qrTopDivide = 7.5f
                detailTopDivide = 5f
                detailTextSize = 14
                nameTextSize = 15
                titleTextSize = 20
            }
            // The bold font is loaded from resources. If it comes back null, Typeface.create falls
            // back to the default family.
            val font: Typeface? = ResourcesCompat.getFont(tempcontext, R.font.gothambold)

            // A Canvas can draw only on a mutable bitmap, hence the copy made with mutable set to
            // true. A template without a config falls back to ARGB_8888.
            val config = bitmapres.config
            // resulting bitmap, drawn on a mutable copy of the empty template
            val res = bitmapres
                .copy(config ?: Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(res)

            val tablenamePaint = Paint(Paint.ANTI_ALIAS_FLAG)
            tablenamePaint.setColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            // Sizes are scaled by density and rounded to whole pixels before being set.
            tablenamePaint.setTextSize((titleTextSize * scale).roundToInt().toFloat())
            tablenamePaint.setTypeface(Typeface.create(font, Typeface.NORMAL))
            tablenamePaint.setShadowLayer(1f, 0f, 1f, Color.WHITE)
            val qr1Paint = Paint(Paint.ANTI_ALIAS_FLAG)
            qr1Paint.setColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            qr1Paint.setTextSize((detailTextSize * scale).roundToInt().toFloat())
            qr1Paint.setTypeface(Typeface.create(font, Typeface.NORMAL))
            qr1Paint.setShadowLayer(1f, 0f, 1f, Color.WHITE)
            val qr1detailPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            qr1detailPaint.setColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            qr1detailPaint.setTextSize((nameTextSize * scale).roundToInt().toFloat())
            qr1detailPaint.setTypeface(Typeface.create(font, Typeface.NORMAL))
            qr1detailPaint.setShadowLayer(1f, 0f, 1f, Color.WHITE)
            val qr2detailPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            qr2detailPaint.setColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            qr2detailPaint.setTextSize((detailTextSize * scale).roundToInt().toFloat())
            qr2detailPaint.setTypeface(Typeface.create(font, Typeface.NORMAL))
            qr2detailPaint.setShadowLayer(1f, 0f, 1f, Color.WHITE)
            val textBounds = Rect()
            val receiptdetailStepbystep: String =
                LoginActivity.getStringResources().getString(R.string.qr2steps)
            val qrKartName: String =
                LoginActivity.getStringResources().getString(R.string.tableName)
            val qrPhotoOrderOnTable: String =
                LoginActivity.getStringResources().getString(R.string.qrstep1)
            val qrPhotoOrderOnTableName: String =
                LoginActivity.getStringResources().getString(R.string.qrstep1detail)
            val qrOrderOnPhone: String =
                LoginActivity.getStringResources().getString(R.string.qrstep2)
            val qrOrderOnPhoneName: String =
                LoginActivity.getStringResources().getString(R.string.qrstep2detailwithwaiter)
            val tempbitmapquickorder = Paint(Paint.ANTI_ALIAS_FLAG)

            // restaurant logo
            val tempbitmapresize =
                Bitmap.createScaledBitmap(b, (res.width / logoDivide).toInt(), (res.width / logoDivide).toInt(), true)
            // The logo is centred horizontally, and its top sits at height/2 -
            // height/logoTopDivide; for a template 1260 pixels tall with 2.1, that is 630 - 600 =
            // 30.
            canvas.drawBitmap(
                tempbitmapresize, res.width / 2f - tempbitmapresize.width / 2f, res.height / 2f - res.height / logoTopDivide,
                null
            )

            // step description, line by line
            qr1Paint.getTextBounds(
                qrPhotoOrderOnTableName,
                0,
                qrPhotoOrderOnTableName.length,
                textBounds
            )
            // The first line's baseline is (textHeight + height)/2 minus (textHeight +
            // height)/detailTopDivide. A 30 pixel line on a 1260 pixel template with divide 6
            // therefore starts at 645 - 215 = 430.
            val nextLinedetailx = (res.width - textBounds.width()) / 2f
            var nextLine =
                (textBounds.height() + res.height) / 2f -
                        (textBounds.height() + res.height) / detailTopDivide
            // Multi-line text is split at its newlines, and each piece is measured and centred on
            // its own width. The baseline then moves down by (textHeight +
            // height)/nextLinedetailuphight, which is about 30.7 pixels for (30 + 1260)/42.
            if (qrPhotoOrderOnTableName.contains("\n")) {
                for (nextLinedetailtext in splitnextlineextended(qrPhotoOrderOnTableName)) {
                    qr1Paint.getTextBounds(
                        nextLinedetailtext,
                        0, nextLinedetailtext.length, textBounds
                    )
                    canvas.drawText(
                        nextLinedetailtext,
                        (res.width - textBounds.width()) / 2f,
                        nextLine,
                        qr1Paint
                    )
                    nextLine += (textBounds.height() + res.height) / nextLinedetailuphight
                }
            } else {
                canvas.drawText(
                    qrPhotoOrderOnTableName,
                    nextLinedetailx,
                    nextLine,
                    qr1Paint
                )
            }

            // table qr code
            val qrresize =
                Bitmap.createScaledBitmap(bitmap!!, (res.width / qrDivide).toInt(), (res.width / qrDivide).toInt(), true)
            // The QR code is centred horizontally, with its top at height/2 - height/qrTopDivide.
            canvas.drawBitmap(
                qrresize, res.width / 2f - qrresize.width / 2f, res.height / 2f - res.height / qrTopDivide,
                null
            )

            // restaurant name
            qr1detailPaint.getTextBounds(qrname, 0, qrname.length, textBounds)
            val nextLinex = (res.width - textBounds.width()) / 2f
            var nextLiney =
                (textBounds.height() + res.height) / nameTopDivide + (textBounds.height() + res.height) / 2f
            if (qrname.contains("\n")) {
                // Every name line uses the x computed from the bounds of the whole string, so
                // these lines are not centred one by one as the step lines are.
                for (nextLinename in splitnextlineextended(qrname)) {
                    canvas.drawText(
                        nextLinename,
                        nextLinex,
                        nextLiney,
                        qr1detailPaint
                    )
                    nextLiney += (textBounds.height() + res.height) / nextLinedetailuphight
                }
            } else {
                canvas.drawText(
                    qrname,
                    nextLinex,
                    nextLiney,
                    qr1detailPaint
                )
            }

            // address drawn on two lines at the bottom
            tempbitmapquickorder.setColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            // This text uses 26 pixels as is, without the density scaling applied to the other
            // paints.
            tempbitmapquickorder.setTextSize(26f)
            tempbitmapquickorder.setTypeface(Typeface.create(font, Typeface.NORMAL))
            tempbitmapquickorder.setShadowLayer(1f, 0f, 1f, Color.WHITE)
            val qrmenuaddress = "http://shop.example/\nmenu.example"
            tempbitmapquickorder.getTextBounds(
                qrmenuaddress,
                0,
                qrmenuaddress.length,
                textBounds
            )
            val nextLineFixedx = (res.width - textBounds.width()) / 2f
            var nextLineFixed = (textBounds.height() + res.height) / addressTopDivide +
                    (textBounds.height() + res.height) / 2f
            // Each line is measured and centred on its own, and the method returns right after
            // drawing the last one.
            if (qrmenuaddress.contains("\n")) {
                for (nextLineFixedhint in splitnextlineextended(qrmenuaddress)) {
                    tempbitmapquickorder.getTextBounds(
                        nextLineFixedhint,
                        0, nextLineFixedhint.length, textBounds
                    )
                    canvas.drawText(
                        nextLineFixedhint,
                        (res.width - textBounds.width()) / 2f,
                        nextLineFixed,
                        tempbitmapquickorder
                    )
                    nextLineFixed += (textBounds.height() + res.height) / nextLinedetailuphight
                }
                return res
            }
            canvas.drawText(
                qrmenuaddress,
                nextLineFixedx,
                nextLineFixed,
                tempbitmapquickorder
            )
            return res
        }
        return null
    }

    /**
     * The payment type picked for the meal ticket (other) payment; both payment panels show it.
     */
    fun selectPaymentType(paymentType: Payment_Type?, presenter: TableOrdersPresenter) {
        // A null selection leaves the stored code, the name and both labels as they were.
        if (paymentType == null) {
            return
        }
        // The id is narrowed to Int and becomes the paymentTypeCode of every ticket Payment built
        // by setPayment and setPaymentsForPartial.
        AppData.payment_code = paymentType.id.toInt()
        AppData.payment_type = paymentType.name
        presenter.tableOrdersView.txtTicketPayment.text = paymentType.name
        presenter.tableOrdersView.txtTicketPaymentPartial.text = paymentType.name
    }

    /**
     * Decides whether printing may go ahead. It returns false only when all of these hold: none of
     * the four flavor descriptions equals kitchenPlay, the stored order count is above
     * ORDERSIZELIMITPLAYSTORE, and the SUBSCRIBERS_PLAYSTORE setting is not the string true. In
     * every other case it returns true.
     */
    fun checkSubState(): Boolean {
        inject()
        var playstoresubcheck = true
        if (Constants.FlavorType.BUPOS.description != "kitchenPlay" && Constants.FlavorType.REPOS.description != "kitchenPlay" && Constants.FlavorType.REMOTE.description != "kitchenPlay" &&
            Constants.FlavorType.WAITER.description != "kitchenPlay" && settingsService.getOrderCount() > Constants.ORDERSIZELIMITPLAYSTORE
        ) {
            playstoresubcheck = settingsService.getValue("SUBSCRIBERS_PLAYSTORE") == "true"
        }
        return playstoresubcheck
    }

    /**
     * Releases the tables linked to this one, and acts only when table.masterTableId is above
     * zero. Each table whose masterTableId equals this table's id and whose name differs is reset
     * to EMPTY, with order id -1, no master and previous status 0. Any error stops the loop and is
     * only printed, so tables already reset stay reset.
     */
    fun cleanLinkedTable(table: TableModel) {
        try {
            if (table.masterTableId > 0L) {
                for (linkedTable in tableService.getTableList()) {
                    if (linkedTable.masterTableId == table.tableId && linkedTable.tableName != table.tableName) {
                        linkedTable.statusCode = Constants.MealTableStatusCode.EMPTY.code
                        linkedTable.orderId = -1L
                        linkedTable.masterTableId = 0L
                        linkedTable.prevStatusCode = 0
                        tableService.update(linkedTable, Constants.DataOperationAction.LOCALDB.action)
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Callback set implemented by TableOrdersPresenter. Of these callbacks, this class itself
     * calls only onSuccessSelectSaleTax and onSuccessSetPaymentsForPartial; setPayment reports
     * through onSuccessOrderCompleted, which is a presenter method outside this interface.
     */
    interface OnProcessFinishedListener {
        fun doPartialPayment(selectedLeftItemList: LinkedList<OrderCartItem?>?)
        fun onSuccessSelectTable(tableModel: TableModel?)
        fun onSuccessSetPayment()
        fun onSuccessSetPaymentsForPartial()
        fun onSuccessClearTable()
        fun onErrorClearTable(e: Throwable?)
        fun onSuccessShiftTable()
        fun onErrorShiftTable(e: Throwable?)
        fun onSuccessMergeTable()
        fun onErrorMergeTable(e: Throwable?)
        fun onSuccessTransferTable()
        fun onErrorTransferTable(e: Throwable?)
        fun onSuccessPrintBill()
        fun onSuccessPrepareOrder()
        fun onSuccessCheckOrder()
        fun onSuccessPrintOrderIslipListForOrderSummaryDialog()
        fun onSuccessSelectSaleTax(saleTax: SaleTax)
        fun doNegativePayment(negativeAmount: Double, chosenOption: Int)
        fun onSuccessCreateOrderCartItemListFromOrder(OrderCartItemList: LinkedList<OrderCartItem>?)
        fun onSuccessUpdateCurrentOrderWithOrderItemChanges(order: Order?)
        fun onErrorSelectTable(message: String?)
        fun onErrorSetPayment(e: ReposException?)
        fun onErrorPrepareOrder(e: ReposException?)
        fun onErrorSetPaymentsForPartial(e: ReposException?)
        fun onSetDiscountResult(result: String)
    }

    /**
     * Does the actual printing and runs on the executor thread started by print. It splits the
     * cart items into kitchen and cash lists by each meal's printerSelection, checks the print
     * settings and the user's rights for the typeplace, and then prints to the configured kitchen
     * and cash printers over USB, Bluetooth or Ethernet. typeplace Cash skips the kitchen printer,
     * Kitchen skips the cash printer, and any other value may use both.
     */
    fun printOrder(
        activity: FragmentActivity,
        data: OrderData?,
        history: MealTableHistory?,
        tableOrder: Order?,
        typeplace: String,
        orderCartItemList: LinkedList<OrderCartItem>
    ) {

        // AppData.remainingAmount is set to the negated remaining amount from data, or to 0.0 when
        // there is no data. This happens before the subscription check, so the value changes even
        // when nothing is printed.
        data?.let {
            AppData.remainingAmount = -1 * (it.remainingAmoount)
        } ?: run {
            AppData.remainingAmount = 0.0
        }
        if (checkSubState()) {
            var isError = false

            // Printing is attempted only when at least one printer type equals one of these six
            // strings. The Bluetooth kitchen name uses underscores where the others use a space,
            // and the when blocks below match the same spellings.
            if (AppData.printerTypeCash == "Ethernet Printer_Cash" || AppData.printerTypeKitchen == "Ethernet Printer_Kitchen"
                || AppData.printerTypeCash == "Bluetooth Printer_Cash"
                || AppData.printerTypeKitchen == "Bluetooth_Printer_Kitchen" || AppData.printerTypeCash == "USB Printer_Cash" ||
                AppData.printerTypeKitchen == "USB Printer_Kitchen"
            ) {

                val printedKitchenQuickOrder: LinkedList<OrderCartItem> = LinkedList()
                val printedCashQuickOrder: LinkedList<OrderCartItem> = LinkedList()
                // The list passed in is reversed in place, so both printer lists receive the items
                // in reverse order and the caller's list stays reversed afterwards.
                // createOrderCartItemListFromOrder passes a copy, which keeps
                // AppData.ORDER_CART_ITEM_LIST in its own order.
                orderCartItemList.reverse()
                // printer selection of a meal: 1 cash, 2 kitchen, 3 cash and kitchen
                for (item in orderCartItemList) {
                    // With showNonPrinterProductInfoOnReceipt on, every item goes to the cash
                    // list, and meals with selection 2 or 3 also go to the kitchen. With it off,
                    // each meal goes only where its selection says, and a meal with any other
                    // selection value is printed nowhere. Items of other types go to both lists in
                    // either mode, so a selection 2 meal is kitchen-only with the flag off but on
                    // both printers with it on.
                    if (AppData.showNonPrinterProductInfoOnReceipt) {
                        if (item.orderProduct.type == 1) {
                            printedCashQuickOrder.add(item)
                            val meal = item.orderProduct.getObject() as Meal
                            if (meal.printerSelection == 2 || meal.printerSelection == 3) {
                                printedKitchenQuickOrder.add(item)
                            }
                        } else {
                            printedCashQuickOrder.add(item)
                            printedKitchenQuickOrder.add(item)
                        }
                    } else {
                        if (item.orderProduct.type == 1) {
                            val meal = item.orderProduct.getObject() as Meal
                            if (meal.printerSelection == 1) printedCashQuickOrder.add(
                                item
                            ) else if (meal.printerSelection == 2) printedKitchenQuickOrder.add(
                                item
                            ) else if (meal.printerSelection == 3) {
                                printedCashQuickOrder.add(item)
                                printedKitchenQuickOrder.add(item)
                            }
                        } else {
                            printedCashQuickOrder.add(item)
                            printedKitchenQuickOrder.add(item)
                        }
                    }
                }
                log.info(
                    "TableOrderInteractor -> printedKitchenQuickOrder  size -> " + printedKitchenQuickOrder.size
                )
                if (printedKitchenQuickOrder.size > 0 && typeplace != "Cash") {
                    try {
                        when (AppData.printerTypeKitchen) {
                            "USB Printer_Kitchen" -> {
                                // A Payment print to the kitchen needs
                                // isPrintEnableWhenPaymentKitchen and the user's
                                // TABLE_ORDERS_PRINT_WHEN_PAYMENT right, and a Requested print
                                // needs the matching requested setting and right; any other
                                // typeplace is allowed. A blocked print is skipped silently,
                                // without an alert.
                                isError = if (typeplace == "Payment") {
                                    !AppData.isPrintEnableWhenPaymentKitchen || !userService.isUserAuthorized(
                                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.code,
                                        AppData.user.getId()
                                    )
                                } else false
                                if (typeplace == "Requested" && (!AppData.isPrintEnableWhenRequestedKitchen ||
                                            !userService.isUserAuthorized(
                                                Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.code,
                                                AppData.user.getId()
                                            ))
                                ) isError = true
                                log.info("TableOrderInteractor -> isError  -> $isError")
                                if (!isError) {
                                    // The order to print is reloaded by id, or, when no table
                                    // order is given, the latest order by date is used. order!!
                                    // below throws if the lookup returns nothing, and the
                                    // surrounding catch prints that error.
                                    val order: Order? = if (tableOrder != null)
                                        orderService.getOrder(
                                            tableOrder.id
                                        )
                                    else
                                        orderService
                                            .maxOrderDate

                                    val tempres: RestaurantData? = restaurantDataService.data
                                    val usbManagerL = activity.getSystemService(Context.USB_SERVICE) as UsbManager
                                    val usbPrinter = USBPrinter(usbManagerL, activity)
                                    // The kitchen device saved in shared preferences is tried
                                    // first, and only if none is saved is a device searched for by
                                    // the configured vendor and product id.
                                    val device: UsbDevice? = UsbRecieverKitchen().getFromSharedPreferences(activity)
                                    AppData.usbPrinterKitchen = device
                                    if (device == null) {
                                        AppData.usbPrinterKitchen = usbPrinter.search_device(
                                            AppData.usbKitchenVendorId, AppData.usbKitchenProductId
                                        )
                                    }
                                    if (AppData.usbPrinterKitchen != null) {
                                        // The printer that connects and prints comes from
                                        // USBPrinter.getInstance; usbPrinter above is used only
                                        // for the device search.
                                        val kitchenPrinter = USBPrinter.getInstance(usbManagerL, activity)
                                        val printerManager = kitchenPrinter.connectKitchen()
                                        if (printerManager) {
                                            val printService = PrinterServiceKitchen(kitchenPrinter)
                                            printService.setCodePage(AppData.EthPrinterCodePageKitchen)
                                            printService.printOrder(
                                                printedKitchenQuickOrder, order!!.id, order,
                                                tempres, history, menuService, propertyService
                                            )
                                            // After a successful kitchen print, the cloud helper
                                            // is told through setKitchen, and the paper is cut
                                            // only when printCutEnableKitchen is on.
                                            printerSelectionCloudHelper.setKitchen(activity)
                                            if (AppData.printCutEnableKitchen) printService.cutPart()
                                        } else {
                                            // kept so the order can be printed once the usb printer is reachable
                                            AppData.orderDataForPrintKitchen =
                                                OrderDataForPrint(
                                                    printedKitchenQuickOrder, order!!.id, order, tempres,
                                                    history, menuService, propertyService
                                                )
                                        }
                                    } else {
                                        GuiUtil.showAlert(
                                            activity, LoginActivity.getStringResources()
                                                .getString(R.string.Printer_Error_Network)
                                        )
                                    }
                                }
                            }

                            "Bluetooth_Printer_Kitchen" -> {
                                isError = if (typeplace == "Payment") {
                                    !AppData.isPrintEnableWhenPaymentKitchen || !userService.isUserAuthorized(
                                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.code,
                                        AppData.user.getId()
                                    )
                                } else false
                                if (typeplace == "Requested" && (!AppData.isPrintEnableWhenRequestedKitchen ||
                                            !userService.isUserAuthorized(
                                                Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.code,
                                                AppData.user.getId()
                                            ))
                                ) isError = true
                                log.info("TableOrderInteractor -> isError  -> $isError")
                                if (!isError) {
                                    val order: Order? = if ((tableOrder == null)) {
                                        orderService
                                            .maxOrderDate
                                    } else {
                                        orderService.getOrder(tableOrder.id)
                                    }
                                    val tempres: RestaurantData? = restaurantDataService.data
                                    val bluetoothPrinter = BluetoothPrinter()
                                    // The Bluetooth kitchen connection is reset before every
                                    // print, and the order is then sent through a fresh
                                    // BluetoothPrinter.
                                    BluetoothPrinter.resetConnectionKitchen()
                                    bluetoothPrinter.printOrderBluetoothPrinterKitchen(
                                        printedKitchenQuickOrder, order!!.id,
                                        order, tempres, history, menuService, propertyService
                                    )
                                    printerSelectionCloudHelper.setKitchen(activity)
                                    if (AppData.printCutEnableKitchen) BluetoothPrinter.cutPartKitchen()
                                }
                            }

                            "Ethernet Printer_Kitchen" -> {
                                isError = if (typeplace == "Payment") {
                                    !AppData.isPrintEnableWhenPaymentKitchen || !userService.isUserAuthorized(
                                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.code,
                                        AppData.user.getId()
                                    )
                                } else false
                                if (typeplace == "Requested" && (!AppData.isPrintEnableWhenRequestedKitchen ||
                                            !userService.isUserAuthorized(
                                                Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.code,
                                                AppData.user.getId()
                                            ))
                                ) isError = true
                                log.info("TableOrderInteractor -> isError  -> $isError")
                                if (!isError) {
                                    val order: Order? = if ((tableOrder == null)) {
                                        orderService
                                            .maxOrderDate
                                    } else {
                                        orderService.getOrder(tableOrder.id)
                                    }
                                    val tempres: RestaurantData? = restaurantDataService.data
                                    // Ethernet printing uses the printer object kept in
                                    // AppData.printerKitchen and connects it for each print. A
                                    // missing object or a failed connect shows the network error
                                    // alert, and nothing is printed.
                                    if (AppData.printerKitchen != null) {
                                        val printerManager = AppData.printerKitchen!!.connectKitchen()
                                        if (printerManager) {
                                            val printService = PrinterServiceKitchen(
                                                AppData.printerKitchen
                                            )
                                            printService.setCodePage(AppData.EthPrinterCodePageKitchen)
                                            printService.printOrder(
                                                printedKitchenQuickOrder, order!!.id,
                                                order, tempres, history, menuService, propertyService
                                            )
                                            printerSelectionCloudHelper.setKitchen(activity)
                                            if (AppData.printCutEnableKitchen) printService.cutPart()
                                        } else {
                                            GuiUtil.showAlert(
                                                activity, LoginActivity.getStringResources()
                                                    .getString(R.string.Printer_Error_Network)
                                            )
                                        }
                                    } else {
                                        // When the order carries a tax, the base for the new tax
                                        // is the stored total converted from hundredths, plus the
                                        // stored discount amount, minus the part paid now. A
                                        // missing discount record counts as no discount. For
                                        // example, a total of
                                        // 11000 with discount 0 and partialprice 40.0 gives 110.0
                                        // - 40.0 = 70.0.
                                        GuiUtil.showAlert(
                                            activity, LoginActivity.getStringResources()
                                                .getString(R.string.Printer_Error_Network)
                                        )
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // A failure in the kitchen path is printed and swallowed here, so the cash
                        // printer below is still tried.
                        e.printStackTrace()
                    }
                }
                log.info(
                    "TableOrderInteractor -> printedCashQuickOrder  size -> " + printedCashQuickOrder.size
                )
                // Cash printing follows the kitchen path, but with the cash settings,
                // AppData.printerCash and the cash USB device, and it passes an extra null
                // argument to the cash print calls.
                if (printedCashQuickOrder.size > 0 && typeplace != "Kitchen") {
                    try {
                        when (AppData.printerTypeCash) {
                            "Bluetooth Printer_Cash" -> {
                                isError = if (typeplace == "Payment") {
                                    !AppData.isPrintEnableWhenPaymentCash || !userService.isUserAuthorized(
                                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.code,
                                        AppData.user.getId()
                                    )
                                } else false
                                if (typeplace == "Requested" && (!AppData.isPrintEnableWhenRequestedCash ||
                                            !userService.isUserAuthorized(
                                                Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.code,
                                                AppData.user.getId()
                                            ))
                                ) isError = true
                                log.info("TableOrderInteractor -> isError  -> $isError")
                                if (!isError) {
                                    val order: Order? = if ((tableOrder == null)) {
                                        orderService
                                            .maxOrderDate
                                    } else {
                                        orderService.getOrder(tableOrder.id)
                                    }
                                    val tempres: RestaurantData? = restaurantDataService.data
                                    val bluetoothPrinter = BluetoothPrinter()
                                    BluetoothPrinter.resetConnectionCash()
                                    bluetoothPrinter.printOrderBluetoothPrinterCash(
                                        printedCashQuickOrder, order!!.id,
                                        order, tempres, null, history, menuService, propertyService
                                    )
                                    printerSelectionCloudHelper.setCash(activity)
                                    if (AppData.printCutEnableCash) BluetoothPrinter.cutPartCash()
                                }
                            }

                            "Ethernet Printer_Cash" -> {
                                isError = if (typeplace == "Payment") {
                                    !AppData.isPrintEnableWhenPaymentCash || !userService.isUserAuthorized(
                                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.code,
                                        AppData.user.getId()
                                    )
                                } else false
                                if (typeplace == "Requested" && (!AppData.isPrintEnableWhenRequestedCash ||
                                            !userService.isUserAuthorized(
                                                Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.code,
                                                AppData.user.getId()
                                            ))
                                ) isError = true
                                log.info("TableOrderInteractor -> isError  -> $isError")
                                if (!isError) {
                                    val order: Order? = if ((tableOrder == null)) {
                                        orderService
                                            .maxOrderDate
                                    } else {
                                        orderService.getOrder(tableOrder.id)
                                    }
                                    val tempres: RestaurantData? = restaurantDataService.data
                                    log.info("printedCashQuickOrder order :" + order.toString())
                                    if (AppData.printerCash != null) {
                                        val printerManager = AppData.printerCash!!.connectCash()
                                        if (printerManager) {
                                            val printService = PrinterServiceCash(
                                                AppData.printerCash
                                            )
                                            printService.setCodePage(AppData.EthPrinterCodePageCash)
                                            printService.printOrder(
                                                printedCashQuickOrder, order!!.id,
                                                order, tempres, null, history, menuService, propertyService
                                            )
                                            printerSelectionCloudHelper.setCash(activity)
                                            if (AppData.printCutEnableCash) printService.cutPart()
                                        } else {
                                            GuiUtil.showAlert(
                                                activity, LoginActivity.getStringResources()
                                                    .getString(R.string.Printer_Error_Network)
                                            )
                                        }
                                    } else {
                                        GuiUtil.showAlert(
                                            activity, LoginActivity.getStringResources()
                                                .getString(R.string.Printer_Error_Network)
                                        )
                                    }
                                }
                            }

                            "USB Printer_Cash" -> {
                                isError = if (typeplace == "Payment") {
                                    !AppData.isPrintEnableWhenPaymentCash || !userService.isUserAuthorized(
                                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.code,
                                        AppData.user.getId()
                                    )
                                } else false
                                if (typeplace == "Requested" && (!AppData.isPrintEnableWhenRequestedCash ||
                                            !userService.isUserAuthorized(
                                                Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.code,
                                                AppData.user.getId()
                                            ))
                                ) isError = true
                                log.info("TableOrderInteractor -> isError  -> $isError")
                                if (!isError) {
                                    val order: Order? = if ((tableOrder == null)) {
                                        orderService
                                            .maxOrderDate
                                    } else {
                                        orderService.getOrder(tableOrder.id)
                                    }
                                    val tempres: RestaurantData? = restaurantDataService.data
                                    val usbManager = activity.getSystemService(Context.USB_SERVICE) as UsbManager
                                    val cashPrinter = USBPrinter(usbManager, activity)
                                    // Unlike the kitchen path, the cash device is stored straight
                                    // into AppData.usbPrinterCash, and a second USBPrinter
                                    // instance does the connect and the printing.
                                    AppData.usbPrinterCash = UsbReceiverCash().getFromSharedPreferences(activity)
                                    if (AppData.usbPrinterCash == null) {
                                        AppData.usbPrinterCash = cashPrinter.search_device(
                                            AppData.usbCashVendorId, AppData.usbCashProductId
                                        )
                                    }
                                    if (AppData.usbPrinterCash != null) {
                                        val cashPrinter2 = USBPrinter(usbManager, activity)
                                        val printerManager2 = cashPrinter2.connectCash()
                                        if (printerManager2) {
                                            val printService = PrinterServiceCash(cashPrinter2)
                                            printService.setCodePage(AppData.EthPrinterCodePageCash)
                                            // Below API 24 the order itself is not printed on the
                                            // cash USB printer, but the cloud helper update and
                                            // the cut still run.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                printService.printOrder(
                                                    printedCashQuickOrder, order!!.id, order, tempres,
                                                    null, history, menuService, propertyService
                                                )
                                            }
                                            printerSelectionCloudHelper.setCash(activity)
                                            if (AppData.printCutEnableCash) printService.cutPart()
                                        } else {
                                            // kept so the order can be printed once the usb printer is reachable
                                            AppData.orderDataForPrint =
                                                OrderDataForPrint(
                                                    printedCashQuickOrder, order!!.id, order, tempres,
                                                    null, history, menuService, propertyService
                                                )
                                        }
                                    } else {
                                        GuiUtil.showAlert(
                                            activity, LoginActivity.getStringResources()
                                                .getString(R.string.Printer_Error_Network)
                                        )
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            // Runs whenever the subscription check passed, whether or not any printer matched or
            // printed.
            DoublePrintChecker(activity, typeplace).checkForDoublePrint()
        }
    }

    /**
     * Starts printOrder on a new single-thread executor and returns at once. inject() runs here on
     * the calling thread, so the services are set before the task starts. shutdown lets the
     * submitted task finish and only refuses new ones, and because each call makes its own
     * executor, two calls can print at the same time.
     */
    fun print(
        activity: FragmentActivity,
        data: OrderData?,
        mealhistory: MealTableHistory?,
        tableOrder: Order?,
        typeplace: String,
        orderCartItemList: LinkedList<OrderCartItem>
    ) {
        val modeicin = typeplace
        log.info("TableOrderInteractor -> print ACTION -> " + modeicin + "OrderCartItemList Size -> " + orderCartItemList.size)
        inject()
        val executorPages = Executors.newSingleThreadExecutor()
        executorPages.submit(Runnable {
            printOrder(
                activity,
                data,
                mealhistory,
                tableOrder,
                modeicin,
                orderCartItemList
            )
        })
        executorPages.shutdown()
    }

    /**
     * Splits at each newline and keeps empty pieces, including a trailing one. For example, a,
     * newline, newline, b gives a, an empty string and b; a followed by a newline gives a and an
     * empty string; text without a newline comes back as a single element.
     */
    private fun splitnextlineextended(strtoprint: String): Array<String> {
        val spliteSpitedtmpStrtoPrint: Array<String>
        val patterntmpstrtoprint: Pattern
        val matchertmpstrtoprint: Matcher
        val regextmpstrtoprint = "\n"
        patterntmpstrtoprint = Pattern.compile(regextmpstrtoprint)
        matchertmpstrtoprint = patterntmpstrtoprint.matcher(strtoprint)
        val nonEmptytmpstrtoprint = matchertmpstrtoprint.find()
        if (!nonEmptytmpstrtoprint) {
            spliteSpitedtmpStrtoPrint = arrayOf(strtoprint)
        } else {
            val tmpStrstrtoprint: MutableList<String> = ArrayList()
            var lastEndstrtoprint = 0
            do {
                tmpStrstrtoprint.add(
                    strtoprint.subSequence(lastEndstrtoprint, matchertmpstrtoprint.start())
                        .toString()
                )
                lastEndstrtoprint = matchertmpstrtoprint.end()
            } while (matchertmpstrtoprint.find())
            tmpStrstrtoprint.add(
                strtoprint.subSequence(lastEndstrtoprint, strtoprint.length).toString()
            )
            spliteSpitedtmpStrtoPrint = tmpStrstrtoprint.toTypedArray()
        }
        return spliteSpitedtmpStrtoPrint
    }

    /**
     * Works out a table status from order items. Meals count only when their history's printer
     * selection involves the kitchen, and other item types always count. The result is READY when
     * every counted item has readyQuantity equal to quantity, which includes the case of no
     * counted items at all. It is PARTIAL_READY when not all are ready but at least one counted
     * item is fully ready with a positive quantity, and ORDER_RECIEVE otherwise. For example,
     * items at 1000 of 1000 and 0 of 2000 give PARTIAL_READY, while a single item at 500 of 1000
     * gives ORDER_RECIEVE.
     */
    fun getTableOrderItemReadyState(orderItemList: ArrayList<OrderItem>): Int {
        var allTableItemsReady = true
        var partialReadyCondition = false
        for (orderItem in orderItemList) {
            if (orderItem.type == 1) {
                val tempMealfromhodtory = mealService.getMealFromHistory(
                    orderItem.itemId,
                    orderItem.itemHistoryId
                )
                // A meal whose history row is missing is not counted at all.
                if (tempMealfromhodtory != null && tempMealfromhodtory.printerSelection == Constants.MealPrinterSelection.CASH_AND_KITCHEN_PRINTER.code
                    || tempMealfromhodtory != null && tempMealfromhodtory.printerSelection == Constants.MealPrinterSelection.KITCHEN_PRINTER.code
                ) {
                    if (orderItem.readyQuantity != orderItem.quantity) allTableItemsReady =
                        false else if (orderItem.readyQuantity > 0) partialReadyCondition = true
                }
            } else {
                if (orderItem.readyQuantity != orderItem.quantity) allTableItemsReady =
                    false else if (orderItem.readyQuantity > 0) partialReadyCondition = true
            }
        }
        return if (allTableItemsReady)
            Constants.MealTableStatusCode.READY.code
        else if (partialReadyCondition)
            Constants.MealTableStatusCode.PARTIAL_READY.code
        else
            Constants.MealTableStatusCode.ORDER_RECIEVE.getCode()
    }

    /**
     * Rebuilds AppData.ORDER_CART_ITEM_LIST from an order and then acts on actionn. DeleteOrder
     * gives the stock back and resets the screen; any other value prints the rebuilt list with
     * actionn as the typeplace, and Payment also clears the screen afterwards. listener must be a
     * TableOrdersPresenter, because it is cast to one once the list is built.
     */
    fun createOrderCartItemListFromOrder(order: Order, listener: OnProcessFinishedListener, actionn: String) {
        val orderItems: List<OrderItem>
        inject()
        AppData.ORDER_CART_ITEM_LIST.clear()
        // The items already on the order are used; when that list is empty, the stored items for
        // the order's id are loaded instead.
        orderItems = if (order.getOrderItemList().size == 0) {
            orderService.getOrderItemListByOrderId(order.id)
        } else {
            order.getOrderItemList()
        }
        for (orderItem in orderItems) {
            val orderCartItem = OrderCartItem()
            val orderContentDetail: OrderContentDetail = OrderContentDetail()
            val orderProduct: OrderProduct = OrderProduct()
            if (orderItem.type == 1) {
                orderProduct.setType(1)
                val meal: Meal? =
                    mealService.getMeal(orderItem.itemId)
                orderProduct.setObject(meal)
            } else {
                orderProduct.setType(0)
                val menu: Menu? =
                    menuService.getMenu(orderItem.itemId)
                orderProduct.setObject(menu)
            }
            val contentItems = ArrayList<ContentItem>()
            // Content sections are collected by propItemId without duplicates, product sections
            // first and then option sections, so a section that holds both products and options
            // appears only once.
            for (op in orderItem.getOrderItemProductList()) {
                val temp = ContentItem()
                temp.itemId = op.propItemId
                var flag = false
                for (contentItem in contentItems) {
                    if (contentItem.itemId == temp.itemId) {
                        flag = true
                        break
                    }
                }
                if (!flag) contentItems.add(temp)
            }
            for (op in orderItem.getOrderItemOptionList()) {
                val temp = ContentItem()
                temp.itemId = op.propItemId
                var flag = false
                for (contentItem in contentItems) {
                    if (contentItem.itemId == temp.itemId) {
                        flag = true
                        break
                    }
                }
                if (!flag) contentItems.add(temp)
            }
            // Each section then receives the options and products whose propItemId matches it, in
            // the order they have on the item.
            for (contentItem in contentItems) {
                val contentOptionsLocal = ArrayList<ContentItem.ContentOptions>()
                for (op in orderItem.getOrderItemOptionList()) {
                    if (contentItem.itemId == op.propItemId) {
                        val contentOptions: ContentItem.ContentOptions =
                            ContentItem.ContentOptions()
                        contentOptions.propName = op.propName
                        if (orderItem.type == 1)
                            contentOptions.propPrice = op.propPrice.toDouble()
                        else
                            contentOptions.propPrice = op.propPrice.toDouble()
                        contentOptions.propType = op.propType
                        contentOptionsLocal.add(contentOptions)
                    }
                }
                contentItem.contentOptions = contentOptionsLocal
                val contentProductsLocal = ArrayList<ContentItem.ContentProducts>()
                for (op in orderItem.getOrderItemProductList()) {
                    if (contentItem.itemId == op.propItemId) {
                        val contentProducts: ContentItem.ContentProducts =
                            ContentItem.ContentProducts()
                        contentProducts.extraPrice = op.extraPrice.toDouble()
                        val meal: Meal? =
                            mealService.getMeal(op.mealId)
                        contentProducts.meal = meal
                        contentProductsLocal.add(contentProducts)
                    }
                }
                contentItem.contentProducts = contentProductsLocal
            }
            orderContentDetail.contentItems = contentItems
            orderCartItem.orderProduct = orderProduct
            orderCartItem.orderContentDetail = orderContentDetail
            orderCartItem.position = orderItem.position
            // Thousandths are divided as decimals, so 2500 becomes 2.5.
            // mainquantity excludes ikram and zayi: (3000 - 1000 - 0) / 1000 = 2.0.
            orderCartItem.mainquantity =
                ((orderItem.quantity - orderItem.getIkram() - orderItem.getZayi()) / 1000.0).toDouble()
            orderCartItem.quantity = (orderItem.quantity / 1000.0).toDouble()
            orderCartItem.paidquantity = (orderItem.paidQuantity / 1000.0).toDouble()
            orderCartItem.readyquantity = (orderItem.readyQuantity / 1000.0).toDouble()
            orderCartItem.ikramquantity = (orderItem.getIkram() / 1000.0).toDouble()
            orderCartItem.zayiquantity = (orderItem.getZayi() / 1000.0).toDouble()
            // Option prices are hundredths and are summed as units, so options of 250 and 150 give
            // 4.0. For menus, the extra prices of the chosen meals are added as well.
            var optionPrice = 0.0
            if (orderItem.type == 1) {
                val mealHistory: MealHistory =
                    (mealService.getMealDao() as MealDaoImpl).getMealHistoryWithHID(
                        orderItem.itemHistoryId
                    ) as MealHistory
                for (op in orderItem.getOrderItemOptionList()) {
                    optionPrice += (op.getPropPrice() / 100.0)
                }
                // Meal prices come from the history row the item was ordered with, so a price
                // change made after ordering does not change the cart. The total is the unit price
                // times the quantity in thousandths divided by 1000, so 12.0 with 2500 gives 30.0,
                // and option prices are not part of it.
                orderCartItem.totalPrice = mealHistory.price * orderItem.quantity / 1000.0
                orderCartItem.totaldiscountPrice =
                    mealHistory.discountPrice * orderItem.quantity / 1000.0
                orderCartItem.unitPrice = mealHistory.price
                orderCartItem.unitdiscountPrice = mealHistory.discountPrice
                orderCartItem.unitoptionPrice = optionPrice
                orderItem.quantity
            } else {
                val menuHistory =
                    menuService.getMenuDao().getMenuHistoryWithHID(orderItem.itemHistoryId)
                for (op in orderItem.getOrderItemOptionList()) {
                    optionPrice += (op.getPropPrice() / 100.0)
                }
                for (op in orderItem.getOrderItemProductList()) {
                    optionPrice += (op.getExtraPrice() / 100.0)
                }
                // For menus both totals use the history discount price, while unitPrice keeps the
                // regular price.
                orderCartItem.totalPrice = menuHistory.discountPrice * orderItem.quantity / 1000.0
                orderCartItem.totaldiscountPrice =
                    menuHistory.discountPrice * orderItem.quantity / 1000.0
                orderCartItem.unitPrice = menuHistory.price
                orderCartItem.unitdiscountPrice = menuHistory.discountPrice
                orderCartItem.unitoptionPrice = optionPrice
                orderItem.quantity
            }
            AppData.ORDER_CART_ITEM_LIST.add(orderCartItem)
        }
        // From here on, listener is used as a TableOrdersPresenter, and any other implementation
        // throws ClassCastException at this cast.
        val mPrinter = listener as TableOrdersPresenter
        // Deleting an order gives its stock back. The interactor held by the presenter is used and
        // injected again, so its services are set even if that instance was never used before.
        if (actionn == "DeleteOrder") {
            // give the stock of the deleted items back and record it in the stock history
            val tableOrdersPresenter = mPrinter.tableOrdersView.tableOrdersPresenter
            val mainOrder = mPrinter.tableOrdersView.mainOrder!!
            val tableOrdersInteractor = tableOrdersPresenter.tableOrdersInteractor
            tableOrdersInteractor.inject()
            for (cartItem in AppData.ORDER_CART_ITEM_LIST) {
                val cartProduct = cartItem.orderProduct
                if (cartProduct.type == 1) {
                    val meal = cartProduct.getObject() as Meal?
                    if (meal != null && meal.stockNumber != null && meal.stockNumber!! > 0) {
                        meal.stockNumber = meal.stockNumber!! + cartItem.quantity.toInt()
                        tableOrdersInteractor.mealService.update(
                            meal,
                            Constants.DataOperationAction.LOCALDB.action
                        )
                    }
                } else if (cartItem.orderContentDetail.contentItems.size > 0) {
                    for (contentItem in cartItem.orderContentDetail.contentItems) {
                        if (contentItem.contentProducts.size > 0) {
                            for (contentProduct in contentItem.contentProducts) {
                                val meal = tableOrdersInteractor.mealService.getMeal(contentProduct.meal.id)
                                if (meal.stockNumber != null) {
                                    // Meals inside menus get their stock back whenever
                                    // AppData.minusStokState is on, even at zero or below, and
                                    // otherwise only when their stock is above zero. These go
                                    // through updateStockInfo, while plain meals go through
                                    // update.
                                    if (AppData.minusStokState) {
                                        meal.stockNumber = meal.stockNumber!! + cartItem.quantity.toInt()
                                        tableOrdersInteractor.mealService.updateStockInfo(
                                            meal,
                                            Constants.DataOperationAction.LOCALDB.action
                                        )
                                    } else if (meal.stockNumber!! > 0) {
                                        meal.stockNumber = meal.stockNumber!! + cartItem.quantity.toInt()
                                        tableOrdersInteractor.mealService.updateStockInfo(
                                            meal,
                                            Constants.DataOperationAction.LOCALDB.action
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A stock history row is written for each stocked meal of the view's mainOrder, not of
            // the order passed in, and it holds the meal's stock after the updates above. Rows for
            // meals inside a menu carry the menu item's id together with that meal's stock.
            for (mainOrderItem in mainOrder.getOrderItemList()) {
                if (mainOrderItem.type == 1) {
                    val meal = tableOrdersInteractor.mealService.getMeal(mainOrderItem.itemId)
                    if (meal != null && meal.stockNumber != null) {
                        tableOrdersInteractor.stockHistoryService.insert(
                            StockHistoryModel(
                                -1L, mainOrderItem.itemId,
                                meal.stockNumber!!, Date(System.currentTimeMillis())
                            ),
                            Constants.DataOperationAction.LOCALDB.action
                        )
                    }
                } else if (mainOrderItem.getOrderItemProductList().size > 0) {
                    for (op in mainOrderItem.getOrderItemProductList()) {
                        val meal = tableOrdersInteractor.mealService.getMeal(op.mealId)
                        if (meal.stockNumber != null) {
                            tableOrdersInteractor.stockHistoryService.insert(
                                StockHistoryModel(
                                    -1L, mainOrderItem.itemId,
                                    meal.stockNumber!!, Date(System.currentTimeMillis())
                                ),
                                Constants.DataOperationAction.LOCALDB.action
                            )
                        }
                    }
                }
            }
            // The screen is reset: the discount and guest lines are hidden, the tablet payment
            // header is rebuilt and the order view is cleared.
            mPrinter.tableOrdersView.llDiscountLine.visibility = View.INVISIBLE
            mPrinter.tableOrdersView.llGuestNumber.visibility = View.INVISIBLE
            mPrinter.tableOrdersView.createTabletPaymentScreenTop()
            mPrinter.tableOrdersView.clearScreen()
        } else {
            // Printing gets a copy because printOrder reverses its list in place, which keeps
            // AppData.ORDER_CART_ITEM_LIST in its original order. Nothing is printed for
            // DeleteOrder.
            val temporderCartItemList = LinkedList<OrderCartItem>()
            temporderCartItemList.addAll(AppData.ORDER_CART_ITEM_LIST)
            mPrinter.tableOrdersView.tableOrdersPresenter.tableOrdersInteractor.print(
                mPrinter.tableOrdersView.requireActivity(),
                null,
                mPrinter.tableOrdersView.tableService.getLastTableDataFromHistory(
                    mPrinter.tableOrdersView.selectedtable.tableId
                ),
                mPrinter.tableOrdersView.mainOrder,
                actionn,
                temporderCartItemList
            )
        }
        // print only submits the job, so the screen is cleared while printing may still be
        // running.
        if (actionn == "Payment") {
            mPrinter.tableOrdersView.clearScreen()
        }
    }

    /**
     * Does the same conversion as the overload above, but into a new list that it returns.
     * AppData.ORDER_CART_ITEM_LIST is left untouched, and nothing is printed or cleared.
     * setPaymentsForPartial uses this overload to print the newly inserted paid order.
     */
    fun createOrderCartItemListFromOrder(order: Order): LinkedList<OrderCartItem> {
        inject()
        val orderCartItemList = LinkedList<OrderCartItem>()
        val orderItems: List<OrderItem> = if (order.getOrderItemList().isEmpty()) {
            orderService.getOrderItemListByOrderId(order.id)
        } else {
            order.getOrderItemList()
        }
        for (orderItem in orderItems) {
            val orderCartItem = OrderCartItem()
            val orderContentDetail: OrderContentDetail = OrderContentDetail()
            val orderProduct: OrderProduct = OrderProduct()
            if (orderItem.type == 1) {
                orderProduct.setType(1)
                val meal: Meal? =
                    mealService.getMeal(orderItem.itemId)
                orderProduct.setObject(meal)
            } else {
                orderProduct.setType(0)
                val menu: Menu? =
                    menuService.getMenu(orderItem.itemId)
                orderProduct.setObject(menu)
            }
            val contentItems = ArrayList<ContentItem>()
            for (op in orderItem.getOrderItemProductList()) {
                val temp = ContentItem()
                temp.itemId = op.propItemId
                var flag = false
                for (contentItem in contentItems) {
                    if (contentItem.itemId == temp.itemId) {
                        flag = true
                        break
                    }
                }
                if (!flag) contentItems.add(temp)
            }
            for (op in orderItem.getOrderItemOptionList()) {
                val temp = ContentItem()
                temp.itemId = op.propItemId
                var flag = false
                for (contentItem in contentItems) {
                    if (contentItem.itemId == temp.itemId) {
                        flag = true
                        break
                    }
                }
                if (!flag) contentItems.add(temp)
            }
            for (contentItem in contentItems) {
                val contentOptionsLocal = ArrayList<ContentItem.ContentOptions>()
                for (op in orderItem.getOrderItemOptionList()) {
                    if (contentItem.itemId == op.propItemId) {
                        val contentOptions: ContentItem.ContentOptions =
                            ContentItem.ContentOptions()
                        contentOptions.propName = op.propName
                        if (orderItem.type == 1)
                            contentOptions.propPrice = op.propPrice.toDouble()
                        else
                            contentOptions.propPrice = op.propPrice.toDouble()
                        contentOptions.propType = op.propType
                        contentOptionsLocal.add(contentOptions)
                    }
                }
                contentItem.contentOptions = contentOptionsLocal
                val contentProductsLocal = ArrayList<ContentItem.ContentProducts>()
                for (op in orderItem.getOrderItemProductList()) {
                    if (contentItem.itemId == op.propItemId) {
                        val contentProducts: ContentItem.ContentProducts =
                            ContentItem.ContentProducts()
                        contentProducts.extraPrice = op.extraPrice.toDouble()
                        val meal: Meal? =
                            mealService.getMeal(op.mealId)
                        contentProducts.meal = meal
                        contentProductsLocal.add(contentProducts)
                    }
                }
                contentItem.contentProducts = contentProductsLocal
            }
            orderContentDetail.contentItems = contentItems
            orderCartItem.orderProduct = orderProduct
            orderCartItem.orderContentDetail = orderContentDetail
            orderCartItem.position = orderItem.position
            orderCartItem.mainquantity =
                ((orderItem.quantity - orderItem.getIkram() - orderItem.getZayi()) / 1000.0).toDouble()
            orderCartItem.quantity = (orderItem.quantity / 1000.0).toDouble()
            orderCartItem.paidquantity = (orderItem.paidQuantity / 1000.0).toDouble()
            orderCartItem.readyquantity = (orderItem.readyQuantity / 1000.0).toDouble()
            orderCartItem.ikramquantity = (orderItem.getIkram() / 1000.0).toDouble()
            orderCartItem.zayiquantity = (orderItem.getZayi() / 1000.0).toDouble()
            var optionPrice = 0.0
            if (orderItem.type == 1) {
                val mealHistory: MealHistory =
                    (mealService.getMealDao() as MealDaoImpl).getMealHistoryWithHID(
                        orderItem.itemHistoryId
                    ) as MealHistory
                for (op in orderItem.getOrderItemOptionList()) {
                    optionPrice += (op.getPropPrice() / 100.0)
                }
                orderCartItem.totalPrice = mealHistory.price * orderItem.quantity / 1000.0
                orderCartItem.totaldiscountPrice =
                    mealHistory.discountPrice * orderItem.quantity / 1000.0
                orderCartItem.unitPrice = mealHistory.price
                orderCartItem.unitdiscountPrice = mealHistory.discountPrice
                orderCartItem.unitoptionPrice = optionPrice
                orderItem.quantity
            } else {
                val menuHistory =
                    menuService.getMenuDao().getMenuHistoryWithHID(orderItem.itemHistoryId)
                for (op in orderItem.getOrderItemOptionList()) {
                    optionPrice += (op.getPropPrice() / 100.0)
                }
                for (op in orderItem.getOrderItemProductList()) {
                    optionPrice += (op.getExtraPrice() / 100.0)
                }
                orderCartItem.totalPrice = menuHistory.discountPrice * orderItem.quantity / 1000.0
                orderCartItem.totaldiscountPrice =
                    menuHistory.discountPrice * orderItem.quantity / 1000.0
                orderCartItem.unitPrice = menuHistory.price
                orderCartItem.unitdiscountPrice = menuHistory.discountPrice
                orderCartItem.unitoptionPrice = optionPrice
                orderItem.quantity
            }
            orderCartItemList.add(orderCartItem)
        }
        return orderCartItemList
    }

    companion object {
        @JvmStatic
        fun replaceNonstandardDigits(source: String?): String? {
            if (source == null)
                return null

            // make sure it is not empty
            if (source.isEmpty()) {
                return source
            }

            val result = StringBuilder()
            for (i in source.indices) {
                val ch = source[i]
                if (Character.isDigit(ch) &&
                    (ch.toInt() < '0'.toInt() || ch.toInt() > '9'.toInt())
                ) {
                    val numericValue =
                        Character.getNumericValue(ch)
                    if (numericValue >= 0) {
                        result.append(numericValue)
                    }
                } else {
                    // Arabic decimal and thousands separators
                    var replacementChar = ch
                    // The decimal separator is mapped to '.' and the thousands separator is
                    // dropped, so "١٫٢" becomes "1.2" and "١٬٢" becomes "12".
                    if (replacementChar.toInt() == 0x066B) {
                        replacementChar = '.'
                    } else if (replacementChar.toInt() == 0x066C) {
                        continue
                    }
                    result.append(replacementChar)
                }
            }
            return result.toString()
        }

        @JvmStatic
        fun doPartialPayment(
            listener: TableOrdersPresenter, data: OrderData
        ) {
            val rrr = data.tableOrder.getOrderItemList()
            val remaininglistemp = ArrayList<OrderItem>()
            if (AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.size != 0) {
                for (orderItemmuss in rrr) {
                    for (partialorderIteminpaid in AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID) {
                        // Items are matched on position. The paid quantity is scaled to
                        // thousandths and taken off the item, so quantity 3000 with 1.0 paid
                        // leaves 2000. When nothing would be left, for example 2000 with 2.0 paid,
                        // the quantity stays as it is and paidQuantity grows by 2000 instead.
                        // Several paid entries with the same position are applied one after
                        // another.
                        if (orderItemmuss.position == partialorderIteminpaid.position) {
                            // order item quantities are stored in thousandths
                            val partialquantity =
                                (partialorderIteminpaid.paidquantity * 1000).toInt()
                            val paidquantitytemp = partialquantity
                            val miktarString =
                                (orderItemmuss.quantity - paidquantitytemp).toDouble()
                            if (miktarString != 0.0) {
                                orderItemmuss.quantity =
                                    orderItemmuss.quantity - paidquantitytemp
                                remaininglistemp.add(orderItemmuss)
                            } else orderItemmuss.paidQuantity =
                                orderItemmuss.paidQuantity + paidquantitytemp
                        }
                    }
                }
                // The presenter first rebuilds cart items for the view's mainOrder, and then
                // setPaymentsForPartial runs with the view's current OrderData.
                listener.tableOrdersView.tableOrdersPresenter.createOrderCartItemListFromOrderForPartialPayment(
                    listener.tableOrdersView.mainOrder
                )
                (listener.tableOrdersView.tableOrdersPresenter.tableOrdersInteractor.setPaymentsForPartial(
                    listener.tableOrdersView.requireActivity(),
                    listener.tableOrdersView.tableOrdersPresenter,
                    listener.tableOrdersView.getOrderData()
                ))
            }
        }

        @JvmStatic
        fun shareQrForTable(activity: FragmentActivity, bitmap: Bitmap?, table: TableModel) {
            try {
                val cachePath: String =
                    Constants.DIRECTORY_LOG_FILES.toString() + "/" + table.tableName + ".png"
                val file: File = File(cachePath)
                val fileOutputStream: FileOutputStream
                fileOutputStream = FileOutputStream(file)
                try {
                    bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                    fileOutputStream.flush()
                } catch (e: Exception) {
                    fileOutputStream.close()
                    file.delete()
                    throw e
                }
                fileOutputStream.close()

                // The file is made readable by everyone, so a file URI used on releases before API
                // 24 can be read by the receiving app.
                file.setReadable(true, false)
                // Sharing
                val intent = Intent(Intent.ACTION_SEND)
                var photoURI: Uri? = null
                // From API 24 on, putting a file URI into an intent throws
                // FileUriExposedException, so a content URI is built through FileProvider. Its
                // authority, the package name plus .provider, has to match the provider the app
                // declares.
                photoURI = if (Build.VERSION.SDK_INT >= 24) {
                    FileProvider.getUriForFile(
                        activity, activity.getApplicationContext()
                            .getPackageName() + ".provider", file
                    )
                } else {
                    Uri.fromFile(file)
                }
                intent.setType("image/*")
                intent.putExtra(Intent.EXTRA_STREAM, photoURI)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(Intent.createChooser(intent, "Share image via"))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
