/*
 * Runs one print job for an order as a Runnable, in one of two modes fixed by which public
 * constructor built it. In quick-order mode it loads saved USB printer IDs into AppData and
 * rescales some order amounts by 100. It then splits the cart items held in AppData into a cash
 * list and a kitchen list, using each meal's printerSelection and the
 * showNonPrinterProductInfoOnReceipt flag. Each non-empty list goes to the printer kind named in
 * AppData.printerTypeKitchen or AppData.printerTypeCash, kitchen first, after permission checks
 * that depend on the action string. In table-order mode the task only hands its stored list to
 * TableOrdersInteractor.printOrder. AppData is shared both ways: the task reads settings and cart
 * lists from it and writes IDs, USB devices and pending print data back.
 */
package com.fenmeria.activity.quickorder

import android.content.Context
import android.hardware.usb.UsbManager

import androidx.fragment.app.FragmentActivity

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.Order
import com.fenmeria.model.OrderDataForPrint
import com.fenmeria.model.PocketOrder
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.printer.BluetoothPrinter
import com.fenmeria.util.printer.Printer
import com.fenmeria.util.printer.PrinterServiceCash
import com.fenmeria.util.printer.PrinterServiceKitchen
import com.fenmeria.util.printer.USBPrinter
import com.fenmeria.util.printer.UsbReceiverCash
import com.fenmeria.util.printer.UsbRecieverKitchen
import com.reposkitchen.R

import java.util.Collections
import java.util.LinkedList

/**
 * Holds the job parameters. classId picks the branch in run, owner is cast back to the interactor
 * type matching that classId, and extra holds the pocket order (classId 0) or the cart list
 * (classId 1). Being private, it is reached only through the two public constructors, which keep
 * classId, owner and extra consistent with each other.
 */
class QuickOrderPrintTask private constructor(
    private val classId: Int,
    private val owner: Any,
    private val orderData: OrderData,
    private val action: String,
    private val order: Order?,
    private val history: MealTableHistory?,
    private val activity: FragmentActivity,
    private val extra: Any?
) : Runnable {

    /**
     * Quick-order job (classId 0). The pocketOrder, possibly null, is stored as extra and later
     * passed to the cash printers only, never to the kitchen printers.
     */
    constructor(
        interactor: QuickOrderInteractor,
        orderData: OrderData,
        action: String,
        order: Order?,
        history: MealTableHistory?,
        activity: FragmentActivity,
        pocketOrder: PocketOrder?
    ) : this(0, interactor, orderData, action, order, history, activity, pocketOrder)

    /**
     * Table-order job (classId 1). All printing is handed to the interactor's printOrder.
     */
    constructor(
        interactor: TableOrdersInteractor,
        orderData: OrderData,
        cartItemList: LinkedList<*>,
        action: String,
        order: Order?,
        history: MealTableHistory?,
        activity: FragmentActivity
    ) : this(1, interactor, orderData, action, order, history, activity, cartItemList)

    /**
     * All work happens synchronously on the calling thread. Exceptions inside each printer block
     * are caught per block, so a kitchen failure still lets the cash block run. Exceptions in the
     * setup steps before those blocks propagate out of run.
     */
    override fun run() {
        // classId is only ever 0 or 1, because only the two public constructors set it; 0 selects
        // the quick-order path.
        when (classId) {
            0 -> {
                val qo = owner as QuickOrderInteractor
                // Stored globally before any check, so it is set even when the subscription check
                // below stops the job. For example, a remainingAmoount of 4.5 becomes -4.5.
                AppData.remainingAmount = orderData.remainingAmoount * -1.0
                // When checkSubState returns false nothing else runs: no settings are loaded, no
                // amounts are scaled and nothing is printed.
                if (!qo.checkSubState()) {
                    return
                } else {
                    // Each of the four saved USB IDs is copied into AppData only when the setting
                    // exists. A missing setting leaves the earlier AppData value in place. A value
                    // that is not a decimal integer makes toInt throw NumberFormatException
                    // outside the try blocks, which ends run.
                    val selectedUsb = qo.settingsService.getValue("usbCashProductId")
                    if (selectedUsb != null) {
                        AppData.usbCashProductId = selectedUsb.toInt()
                    }
                    val selectedP = qo.settingsService.getValue("usbCashVendorId")
                    if (selectedP != null) {
                        AppData.usbCashVendorId = selectedP.toInt()
                    }
                    val selectedUsbKitchen = qo.settingsService.getValue("usbKitchenVendorId")
                    if (selectedUsbKitchen != null) {
                        AppData.usbKitchenVendorId = selectedUsbKitchen.toInt()
                    }
                    val selectedUsbKitchenPrinter = qo.settingsService.getValue("usbKitchenProductId")
                    if (selectedUsbKitchenPrinter != null) {
                        AppData.usbKitchenProductId = selectedUsbKitchenPrinter.toInt()
                    }
                    // The Order is changed in place, so the caller's object holds the scaled
                    // values after run. For UpdateOrder only the total and the discount are
                    // scaled, e.g. a total of 12.5 becomes 1250.0; tax is left as it is.
                    if (action == "UpdateOrder" && order != null) {
                        order.totalAmount *= 100.0
                        order.discount?.let {
                            it.amount *= 100.0
                            order.discount = it
                        }
                    } else if (action == "TableOrder" || action == "TableOrderAdd" || action == "TableOrderUpdate") {
                        // For the three table actions, scaling applies only when orderType is 3,
                        // and there tax is scaled as well. Any other action, or a null order,
                        // skips scaling entirely.
                        if (order != null && order.orderType == 3) {
                            order.totalAmount *= 100.0
                            order.discount?.let {
                                it.amount *= 100.0
                                order.discount = it
                            }
                            order.tax?.let {
                                it.amount *= 100.0
                                order.tax = it
                            }
                        }
                    }

                    // The job stops unless at least one of these six exact strings matches. The
                    // strings must match the values compared in the when blocks below character
                    // for character, including the kitchen Bluetooth value written with
                    // underscores. When only one side matches, this check passes and the other
                    // side's when simply finds no branch.
                    if (!(AppData.printerTypeCash == "Ethernet Printer_Cash"
                                || AppData.printerTypeKitchen == "Ethernet Printer_Kitchen"
                                || AppData.printerTypeCash == "Bluetooth Printer_Cash"
                                || AppData.printerTypeKitchen == "Bluetooth_Printer_Kitchen"
                                || AppData.printerTypeCash == "USB Printer_Cash"
                                || AppData.printerTypeKitchen == "USB Printer_Kitchen")
                    ) {
                        // Returning here leaves the amounts scaled above and the loaded USB IDs in
                        // place.
                        return
                    }

                    // The two target lists are filled in the loop below and handed to the kitchen
                    // and cash printers respectively.
                    val orderCartItemListKitchen = LinkedList<OrderCartItem>()
                    val orderCartItemListCash = LinkedList<OrderCartItem>()
                    // A working copy of the source list, so the reversal below does not touch the
                    // shared AppData list.
                    val orderCartItemListOriginalData = LinkedList<OrderCartItem>()
                    // TableOrderAdd prints from ORDER_CART_ITEM_LIST_FOR_PRINT; every other action
                    // prints from ORDER_CART_ITEM_LIST.
                    if (action == "TableOrderAdd") {
                        orderCartItemListOriginalData.addAll(AppData.ORDER_CART_ITEM_LIST_FOR_PRINT)
                    } else {
                        orderCartItemListOriginalData.addAll(AppData.ORDER_CART_ITEM_LIST)
                    }
                    // Reversing the copy means items are routed, and handed to the printers, in
                    // the opposite order to the AppData list. With [A, B, C] the printers receive
                    // C, B, A.
                    Collections.reverse(orderCartItemListOriginalData)
                    for (orderCartItem in orderCartItemListOriginalData) {
                        // With showNonPrinterProductInfoOnReceipt on, every meal goes to the cash
                        // list whatever its printerSelection. It also goes to the kitchen only for
                        // selection 2 or 3, so selection 1 reaches cash alone.
                        if (AppData.showNonPrinterProductInfoOnReceipt) {
                            if (Constants.productType.isMEAL(orderCartItem.orderProduct.type)) {
                                orderCartItemListCash.add(orderCartItem)
                                // The cast assumes a MEAL-type product carries a Meal object. Any
                                // other object throws ClassCastException here, outside the try
                                // blocks.
                                val meal = orderCartItem.orderProduct.`object` as Meal
                                if (meal.printerSelection == 2 || meal.printerSelection == 3) {
                                    orderCartItemListKitchen.add(orderCartItem)
                                }
                            } else {
                                // Non-meal products go to both lists in either mode.
                                orderCartItemListCash.add(orderCartItem)
                                orderCartItemListKitchen.add(orderCartItem)
                            }
                        } else {
                            // With the flag off, meal routing follows printerSelection exactly: 1
                            // goes to cash only, 2 to kitchen only, 3 to both. Any other value
                            // puts the meal on neither list, so it is not printed at all.
                            if (Constants.productType.isMEAL(orderCartItem.orderProduct.type)) {
                                val meal = orderCartItem.orderProduct.`object` as Meal
                                if (meal.printerSelection == 1) {
                                    orderCartItemListCash.add(orderCartItem)
                                } else if (meal.printerSelection == 2) {
                                    orderCartItemListKitchen.add(orderCartItem)
                                } else if (meal.printerSelection == 3) {
                                    orderCartItemListCash.add(orderCartItem)
                                    orderCartItemListKitchen.add(orderCartItem)
                                }
                            } else {
                                orderCartItemListCash.add(orderCartItem)
                                orderCartItemListKitchen.add(orderCartItem)
                            }
                        }
                    }

                    // An empty kitchen list skips the whole block, including its permission checks
                    // and alerts.
                    if (orderCartItemListKitchen.size > 0) {
                        try {
                            // A kitchen type with no matching branch, such as a cash-only setup,
                            // prints nothing here and shows no alert.
                            when (AppData.printerTypeKitchen) {
                                "Ethernet Printer_Kitchen" -> {
                                    // For the three table actions, the kitchen print needs both
                                    // the isPrintEnableWhenOrderKitchen flag and the
                                    // TABLE_ORDERS_PRINT_WHEN_ORDER right for the current user.
                                    // Other actions, such as UpdateOrder, are not blocked here.
                                    var printBlocked = false
                                    if (action == "TableOrder" || action == "TableOrderAdd" || action == "TableOrderUpdate") {
                                        if (!AppData.isPrintEnableWhenOrderKitchen) {
                                            printBlocked = true
                                        } else if (!qo.userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.code, AppData.user.id.toLong())) {
                                            printBlocked = true
                                        }
                                    }
                                    if (!printBlocked) {
                                        // The printed order is whatever orderService returns for
                                        // this id, not the object scaled above. With a null order
                                        // the !! throws NullPointerException, which the catch
                                        // below turns into the network alert.
                                        val createdOrder = qo.orderService.getOrder(order!!.id.toLong())
                                        val restaurantData = qo.restaurantDataService.getData()
                                        val printerKitchen: Printer? = AppData.printerKitchen
                                        // A null AppData.printerKitchen and a failed
                                        // connectKitchen both end in the same network alert, and
                                        // the items are not kept for a later print.
                                        if (printerKitchen != null) {
                                            if (printerKitchen.connectKitchen()) {
                                                // The service is built on AppData.printerKitchen,
                                                // the same instance connected on the line above.
                                                val printerServiceKitchen = PrinterServiceKitchen(AppData.printerKitchen)
                                                printerServiceKitchen.setCodePage(AppData.EthPrinterCodePageKitchen)
                                                printerServiceKitchen.printOrder(orderCartItemListKitchen, createdOrder.id, createdOrder, restaurantData, history, qo.menuService, qo.propertyService)
                                                qo.printerSelectionCloudHelper.setKitchen(activity)
                                                // The cut is sent only after the whole order and the
                                                // cloud helper call, and only when
                                                // printCutEnableKitchen is set.
                                                if (AppData.printCutEnableKitchen) {
                                                    printerServiceKitchen.cutPart()
                                                }
                                            } else {
                                                GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network))
                                            }
                                        } else {
                                            GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network))
                                        }
                                    }
                                }
                                "USB Printer_Kitchen" -> {
                                    // Same table-action gate as the Ethernet kitchen branch.
                                    var printBlocked = false
                                    if (action == "TableOrder" || action == "TableOrderAdd" || action == "TableOrderUpdate") {
                                        if (!AppData.isPrintEnableWhenOrderKitchen) {
                                            printBlocked = true
                                        } else if (!qo.userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.code, AppData.user.id.toLong())) {
                                            printBlocked = true
                                        }
                                    }
                                    if (!printBlocked) {
                                        val createdOrder = qo.orderService.getOrder(order!!.id.toLong())
                                        val restaurantData = qo.restaurantDataService.getData()
                                        // The kitchen device saved in shared preferences is taken
                                        // first. Only when that yields null are attached devices
                                        // searched by the vendor and product IDs loaded at the
                                        // start of run. The result is stored in
                                        // AppData.usbPrinterKitchen.
                                        val usbManager = activity.getSystemService(Context.USB_SERVICE) as UsbManager
                                        val usbPrinter = USBPrinter(usbManager, activity)
                                        AppData.usbPrinterKitchen = UsbRecieverKitchen(0).getFromSharedPreferences(activity)
                                        if (AppData.usbPrinterKitchen == null) {
                                            AppData.usbPrinterKitchen = usbPrinter.search_device(AppData.usbKitchenVendorId, AppData.usbKitchenProductId)
                                        }
                                        if (AppData.usbPrinterKitchen != null) {
                                            // A second USBPrinter on the same manager is the one
                                            // connected and printed through; the first is used
                                            // only for the device search.
                                            val connectedPrinter = USBPrinter(usbManager, activity)
                                            if (connectedPrinter.connectKitchen()) {
                                                val printerServiceKitchen = PrinterServiceKitchen(connectedPrinter)
                                                printerServiceKitchen.setCodePage(AppData.EthPrinterCodePageKitchen)
                                                printerServiceKitchen.printOrder(orderCartItemListKitchen, createdOrder.id, createdOrder, restaurantData, history, qo.menuService, qo.propertyService)
                                                qo.printerSelectionCloudHelper.setKitchen(activity)
                                                if (AppData.printCutEnableKitchen) {
                                                    printerServiceKitchen.cutPart()
                                                }
                                            } else {
                                                // Kept so the order can be printed once the printer is connected
                                                AppData.orderDataForPrintKitchen = OrderDataForPrint(orderCartItemListKitchen, createdOrder.id, createdOrder, restaurantData, history, qo.menuService, qo.propertyService)
                                            }
                                        } else {
                                            // Reached only when neither shared preferences nor the
                                            // device search found a kitchen printer.
                                            GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network))
                                        }
                                    }
                                }
                                "Bluetooth_Printer_Kitchen" -> {
                                    // Same table-action gate as the Ethernet kitchen branch.
                                    var printBlocked = false
                                    if (action == "TableOrder" || action == "TableOrderAdd" || action == "TableOrderUpdate") {
                                        if (!AppData.isPrintEnableWhenOrderKitchen) {
                                            printBlocked = true
                                        } else if (!qo.userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.code, AppData.user.id.toLong())) {
                                            printBlocked = true
                                        }
                                    }
                                    if (!printBlocked) {
                                        val createdOrder = qo.orderService.getOrder(order!!.id.toLong())
                                        val restaurantData = qo.restaurantDataService.getData()
                                        // This branch checks no connect result. The kitchen
                                        // connection is reset and the order is printed directly,
                                        // so any failure shows up only as an exception caught
                                        // below.
                                        val bluetoothPrinter = BluetoothPrinter(0)
                                        BluetoothPrinter.resetConnectionKitchen()
                                        bluetoothPrinter.printOrderBluetoothPrinterKitchen(orderCartItemListKitchen, createdOrder.id, createdOrder, restaurantData, history, qo.menuService, qo.propertyService)
                                        qo.printerSelectionCloudHelper.setKitchen(activity)
                                        if (AppData.printCutEnableKitchen) {
                                            BluetoothPrinter.cutPartKitchen()
                                        }
                                    }
                                }
                            }
                        } catch (ex: Throwable) {
                            // Any Throwable from the kitchen block is logged and shown as the
                            // network alert posted to the UI thread. run then carries on to the
                            // cash block.
                            ex.printStackTrace()
                            activity.runOnUiThread { GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)) }
                        }
                    }

                    // Cash printing runs even when the kitchen block failed or printed nothing.
                    if (orderCartItemListCash.size > 0) {
                        // extra holds the pocketOrder from the quick-order constructor; a null
                        // value is passed on as null to the cash printers.
                        val pocketOrder = extra as PocketOrder?
                        try {
                            when (AppData.printerTypeCash) {
                                "Ethernet Printer_Cash" -> {
                                    // Cash gating differs from kitchen in two ways. For table
                                    // actions the flag checked is isPrintEnableWhenOrderCash, and
                                    // every action also needs the AUTO_PRINT_QUICKORDER right, so
                                    // a user without it gets no cash print from this task.
                                    var printBlocked = false
                                    if (action == "TableOrder" || action == "TableOrderAdd" || action == "TableOrderUpdate") {
                                        if (AppData.isPrintEnableWhenOrderCash) {
                                            if (!qo.userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.code, AppData.user.id.toLong())) {
                                                printBlocked = true
                                            }
                                        } else {
                                            printBlocked = true
                                        }
                                    }
                                    // Both conditions must hold. When printing is skipped for lack
                                    // of rights, no alert is shown.
                                    if (qo.userService.isUserAuthorized(Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.code, AppData.user.id.toLong()) && !printBlocked) {
                                        val createdOrder = qo.orderService.getOrder(order!!.id.toLong())
                                        val restaurantData = qo.restaurantDataService.getData()
                                        // Logs the re-read order before printing; among the cash
                                        // branches, only the Ethernet one logs this.
                                        qo.log.info("printedCashQuickOrder order :" + createdOrder.toString())
                                        val printerCash: Printer? = AppData.printerCash
                                        // As in the Ethernet kitchen branch, a missing printer or
                                        // a failed connectCash gives the network alert and keeps
                                        // nothing for later.
                                        if (printerCash != null) {
                                            if (printerCash.connectCash()) {
                                                val printerServiceCash = PrinterServiceCash(AppData.printerCash)
                                                printerServiceCash.setCodePage(AppData.EthPrinterCodePageCash)
                                                printerServiceCash.printOrder(orderCartItemListCash, createdOrder.id, createdOrder, restaurantData, pocketOrder, history, qo.menuService, qo.propertyService)
                                                qo.printerSelectionCloudHelper.setCash(activity)
                                                if (AppData.printCutEnableCash) {
                                                    printerServiceCash.cutPart()
                                                }
                                            } else {
                                                GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network))
                                            }
                                        } else {
                                            GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network))
                                        }
                                    }
                                }
                                "Bluetooth Printer_Cash" -> {
                                    // Same two-part gate as the Ethernet cash branch.
                                    var printBlocked = false
                                    if (action == "TableOrder" || action == "TableOrderAdd" || action == "TableOrderUpdate") {
                                        if (AppData.isPrintEnableWhenOrderCash) {
                                            if (!qo.userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.code, AppData.user.id.toLong())) {
                                                printBlocked = true
                                            }
                                        } else {
                                            printBlocked = true
                                        }
                                    }
                                    if (qo.userService.isUserAuthorized(Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.code, AppData.user.id.toLong()) && !printBlocked) {
                                        val createdOrder = qo.orderService.getOrder(order!!.id.toLong())
                                        val restaurantData = qo.restaurantDataService.getData()
                                        // As with the kitchen, the cash Bluetooth connection is
                                        // reset before each print and no connect result is
                                        // checked.
                                        val bluetoothPrinter = BluetoothPrinter(0)
                                        BluetoothPrinter.resetConnectionCash()
                                        bluetoothPrinter.printOrderBluetoothPrinterCash(orderCartItemListCash, createdOrder.id, createdOrder, restaurantData, pocketOrder, history, qo.menuService, qo.propertyService)
                                        qo.printerSelectionCloudHelper.setCash(activity)
                                        if (AppData.printCutEnableCash) {
                                            BluetoothPrinter.cutPartCash()
                                        }
                                    }
                                }
                                "USB Printer_Cash" -> {
                                    // Same two-part gate as the Ethernet cash branch.
                                    var printBlocked = false
                                    if (action == "TableOrder" || action == "TableOrderAdd" || action == "TableOrderUpdate") {
                                        if (AppData.isPrintEnableWhenOrderCash) {
                                            if (!qo.userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.code, AppData.user.id.toLong())) {
                                                printBlocked = true
                                            }
                                        } else {
                                            printBlocked = true
                                        }
                                    }
                                    if (qo.userService.isUserAuthorized(Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.code, AppData.user.id.toLong()) && !printBlocked) {
                                        val createdOrder = qo.orderService.getOrder(order!!.id.toLong())
                                        val restaurantData = qo.restaurantDataService.getData()
                                        val usbManager = activity.getSystemService(Context.USB_SERVICE) as UsbManager
                                        val usbPrinter = USBPrinter(usbManager, activity)
                                        // Device lookup mirrors the USB kitchen branch but uses
                                        // the cash receiver, the cash IDs and
                                        // AppData.usbPrinterCash.
                                        AppData.usbPrinterCash = UsbReceiverCash(0).getFromSharedPreferences(activity)
                                        if (AppData.usbPrinterCash == null) {
                                            AppData.usbPrinterCash = usbPrinter.search_device(AppData.usbCashVendorId, AppData.usbCashProductId)
                                        }
                                        if (AppData.usbPrinterCash != null) {
                                            // Again a separate USBPrinter is connected and printed
                                            // through, while the one above is only used for the
                                            // search.
                                            val connectedPrinter = USBPrinter(usbManager, activity)
                                            if (connectedPrinter.connectCash()) {
                                                val printerServiceCash = PrinterServiceCash(connectedPrinter)
                                                printerServiceCash.setCodePage(AppData.EthPrinterCodePageCash)
                                                printerServiceCash.printOrder(orderCartItemListCash, createdOrder.id, createdOrder, restaurantData, pocketOrder, history, qo.menuService, qo.propertyService)
                                                qo.printerSelectionCloudHelper.setCash(activity)
                                                if (AppData.printCutEnableCash) {
                                                    printerServiceCash.cutPart()
                                                }
                                            } else {
                                                // Kept so the order can be printed once the printer is connected
                                                AppData.orderDataForPrint = OrderDataForPrint(orderCartItemListCash, createdOrder.id, createdOrder, restaurantData, pocketOrder, history, qo.menuService, qo.propertyService)
                                            }
                                        } else {
                                            // Reached only when no cash USB device was found by
                                            // either lookup.
                                            GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network))
                                        }
                                    }
                                }
                            }
                        } catch (ex: Throwable) {
                            // Cash failures are handled like kitchen ones. As this is the last
                            // step, run ends once the alert is posted.
                            ex.printStackTrace()
                            activity.runOnUiThread { GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)) }
                        }
                    }
                }
            }
            else -> {
                // In this branch, none of the amount scaling, printer-ID loading or routing above
                // runs. The table interactor's printOrder does the job.
                val list = extra as LinkedList<OrderCartItem>
                (owner as TableOrdersInteractor).printOrder(activity, orderData, history, order, action, list)
            }
        }
    }
}
