package com.fenmeria.activity.quickorder

import android.app.Activity
import android.content.Context
import android.hardware.usb.UsbManager
import androidx.fragment.app.FragmentActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.OrderBuilder
import com.fenmeria.model.OrderDataForPrint
import com.fenmeria.model.PocketOrder
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.fenmeria.util.printer.BluetoothPrinter
import com.fenmeria.util.printer.PrinterServiceCash
import com.fenmeria.util.printer.PrinterServiceKitchen
import com.fenmeria.util.printer.USBPrinter
import com.fenmeria.util.printer.UsbReceiverCash
import com.fenmeria.util.printer.UsbRecieverKitchen
import com.reposkitchen.R
import java.util.Date
import java.util.LinkedList
import org.slf4j.Logger

/**
 * Prints the quick order on screen without saving it (the options dialog's print buttons, through
 * QuickOrderFragment.printManual): target is the QuickOrderInteractor, value the OrderData, helper
 * the printer kind (Constants.PrinterType code), extra the activity and extra2 the PocketOrder or
 * null.
 */
class QuickOrderTempPrintTask(
    val target: Any?,
    val value: Any?,
    val helper: Any?,
    val extra: Any?,
    val extra2: Any?
) : Runnable {

    override fun run() {
        // The four USB ids are loaded first because the USB branches below search for printers by them. A
        // missing setting keeps the previous AppData value. A non-numeric one throws
        // NumberFormatException out of run.
        val quickOrderInteractor = target as QuickOrderInteractor
        if (quickOrderInteractor.settingsService.getValue(
                "usbCashProductId"
            ) != null
        ) {
            AppData.usbCashProductId = java.lang.Integer.parseInt(
                quickOrderInteractor.settingsService.getValue(
                    "usbCashProductId"
                )
            )
        }
        if (quickOrderInteractor.settingsService.getValue(
                "usbCashVendorId"
            ) != null
        ) {
            AppData.usbCashVendorId = java.lang.Integer.parseInt(
                quickOrderInteractor.settingsService.getValue(
                    "usbCashVendorId"
                )
            )
        }
        if (quickOrderInteractor.settingsService.getValue(
                "usbKitchenVendorId"
            ) != null
        ) {
            AppData.usbKitchenVendorId = java.lang.Integer.parseInt(
                quickOrderInteractor.settingsService.getValue(
                    "usbKitchenVendorId"
                )
            )
        }
        if (quickOrderInteractor.settingsService.getValue(
                "usbKitchenProductId"
            ) != null
        ) {
            AppData.usbKitchenProductId = java.lang.Integer.parseInt(
                quickOrderInteractor.settingsService.getValue(
                    "usbKitchenProductId"
                )
            )
        }
        // Nothing is printed unless at least one printer type equals one of these names
        // exactly.
        if (AppData.printerTypeCash.equals("Ethernet Printer_Cash")
            || AppData.printerTypeKitchen.equals("Ethernet Printer_Kitchen")
            || AppData.printerTypeCash.equals("Bluetooth Printer_Cash")
            || AppData.printerTypeKitchen.equals("Bluetooth_Printer_Kitchen")
            || AppData.printerTypeCash.equals("USB Printer_Cash")
            || AppData.printerTypeKitchen.equals("USB Printer_Kitchen")
        ) {
            val orderData = value as OrderData
            val log: Logger = quickOrderInteractor.log
            log.info("QuickOrder -> printTempOrder -> id: " + orderData.updatedOrderId)
            // Placeholder order with id -1, its amounts in hundredths as stored. Price 20.00,
            // discount 2.00 and tax 1.50 give (20.00 - 2.00 + 1.50) * 100 = 1950.0.
            var order = OrderBuilder().id(-1L).created(Date()).orderNote(orderData.note)
                .orderType(AppData.orderType).discount(quickOrderInteractor.inHundredths(orderData.discount))
                .tax(quickOrderInteractor.inHundredths(orderData.tax))
                .totalAmount((AppData.price - AppData.discountAmount + AppData.taxAmount) * 100.0)
                .build()
            val updatedOrderId: Long = orderData.updatedOrderId
            // -1 means there is no saved order. Otherwise the stored order replaces the
            // placeholder. A lookup failure is logged and rethrown, which ends the run
            // before anything prints.
            if (updatedOrderId != -1L) {
                try {
                    order = quickOrderInteractor.orderService.getOrder(
                        updatedOrderId
                    )
                } catch (th: Throwable) {
                    log.error(
                        "QuickOrder -> printTempOrder ERROR -> id: " + orderData.updatedOrderId + Util.getErrorMsg(
                            th
                        )
                    )
                    throw RuntimeException(th)
                }
            }
            // kitchenItems collects the kitchen items and cashItems the cash receipt
            // items.
            val kitchenItems = LinkedList<OrderCartItem>()
            val cashItems = LinkedList<OrderCartItem>()
            val it: Iterator<OrderCartItem> = AppData.ORDER_CART_ITEM_LIST.iterator()
            while (it.hasNext()) {
                val orderCartItem = it.next()
                // With this flag every item goes on the cash receipt. Meals reach the
                // kitchen only with printerSelection 2 or 3; other products always do.
                if (AppData.showNonPrinterProductInfoOnReceipt) {
                    if (Constants.productType.isMEAL(orderCartItem.orderProduct.type)) {
                        cashItems.add(orderCartItem)
                        val meal = orderCartItem.orderProduct.`object` as Meal
                        if (meal.printerSelection == 2 || meal.printerSelection == 3) {
                            kitchenItems.add(orderCartItem)
                        }
                    } else {
                        cashItems.add(orderCartItem)
                        kitchenItems.add(orderCartItem)
                    }
                } else if (Constants.productType.isMEAL(orderCartItem.orderProduct.type)) {
                    // Without the flag a meal is routed by printerSelection: 1 is cash
                    // only, 2 kitchen only, 3 both, and any other value neither. Non-meal
                    // products go to both lists.
                    val meal = orderCartItem.orderProduct.`object` as Meal
                    if (meal.printerSelection == 1) {
                        cashItems.add(orderCartItem)
                    } else if (meal.printerSelection == 2) {
                        kitchenItems.add(orderCartItem)
                    } else if (meal.printerSelection == 3) {
                        cashItems.add(orderCartItem)
                        kitchenItems.add(orderCartItem)
                    }
                } else {
                    cashItems.add(orderCartItem)
                    kitchenItems.add(orderCartItem)
                }
            }
            // helper picks the printer kind. It must be non-null once a list is non-empty,
            // or !! throws NullPointerException outside any catch.
            val printerType = helper as Int?
            val activity: Activity? = extra as FragmentActivity?

            if (kitchenItems.size > 0 && printerType!! == Constants.PrinterType.KITCHEN.code) {
                // Errors here are caught, logged and shown as an alert, so a kitchen
                // failure neither stops the cash block below nor fails the run.
                try {
                    // A kitchen type not listed here prints nothing and shows no alert.
                    when (AppData.printerTypeKitchen) {
                        "Ethernet Printer_Kitchen" -> {
                            val restaurantData =
                                quickOrderInteractor.restaurantDataService.getData()
                            // A missing printer and a failed connection both show the same
                            // network error alert.
                            if (AppData.printerKitchen != null) {
                                if (AppData.printerKitchen.connectKitchen()) {
                                    val printerServiceKitchen =
                                        PrinterServiceKitchen(AppData.printerKitchen)
                                    printerServiceKitchen.setCodePage(AppData.EthPrinterCodePageKitchen)
                                    printerServiceKitchen.printOrder(
                                        kitchenItems,
                                        order.id,
                                        order,
                                        restaurantData,
                                        null,
                                        quickOrderInteractor.menuService,
                                        quickOrderInteractor.propertyService
                                    )
                                    if (AppData.printCutEnableKitchen) {
                                        printerServiceKitchen.cutPart()
                                    }
                                } else {
                                    GuiUtil.showAlert(
                                        activity,
                                        LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)
                                    )
                                }
                            } else {
                                GuiUtil.showAlert(
                                    activity,
                                    LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)
                                )
                            }
                        }
                        "Bluetooth_Printer_Kitchen" -> {
                            val restaurantData =
                                quickOrderInteractor.restaurantDataService.getData()
                            // resetConnectionKitchen is called before every print.
                            val bluetoothPrinter = BluetoothPrinter(0)
                            BluetoothPrinter.resetConnectionKitchen()
                            bluetoothPrinter.printOrderBluetoothPrinterKitchen(
                                kitchenItems,
                                order.id,
                                order,
                                restaurantData,
                                null,
                                quickOrderInteractor.menuService,
                                quickOrderInteractor.propertyService
                            )
                            if (AppData.printCutEnableKitchen) {
                                BluetoothPrinter.cutPartKitchen()
                            }
                        }
                        "USB Printer_Kitchen" -> {
                            val restaurantData =
                                quickOrderInteractor.restaurantDataService.getData()
                            // The USB branch needs a non-null activity. Null throws
                            // NullPointerException, which the catch below absorbs.
                            val usbManager =
                                activity!!.getSystemService(Context.USB_SERVICE) as UsbManager?
                            val usbPrinter =
                                USBPrinter(usbManager, activity)
                            // A device saved in shared preferences is preferred. The
                            // vendor and product ids from settings are used only when none
                            // is saved.
                            AppData.usbPrinterKitchen = UsbRecieverKitchen(0).getFromSharedPreferences(
                                activity
                            )
                            if (AppData.usbPrinterKitchen == null) {
                                AppData.usbPrinterKitchen = usbPrinter.search_device(
                                    AppData.usbKitchenVendorId,
                                    AppData.usbKitchenProductId
                                )
                            }
                            if (AppData.usbPrinterKitchen != null) {
                                val printer =
                                    USBPrinter(usbManager, activity)
                                if (printer.connectKitchen()) {
                                    PrinterServiceKitchen(printer).apply {
                                        setCodePage(AppData.EthPrinterCodePageKitchen)
                                        printOrder(
                                            kitchenItems,
                                            order.id,
                                            order,
                                            restaurantData,
                                            null,
                                            quickOrderInteractor.menuService,
                                            quickOrderInteractor.propertyService
                                        )
                                        if (AppData.printCutEnableKitchen) {
                                            cutPart()
                                        }
                                    }
                                } else {
                                    // When the USB connection fails, the job is kept in
                                    // AppData.orderDataForPrintKitchen instead of printed, and no
                                    // alert is shown.
                                    AppData.orderDataForPrintKitchen = OrderDataForPrint(
                                        kitchenItems,
                                        order.id,
                                        order,
                                        restaurantData,
                                        null,
                                        quickOrderInteractor.menuService,
                                        quickOrderInteractor.propertyService
                                    )
                                }
                            } else {
                                GuiUtil.showAlert(
                                    activity,
                                    LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)
                                )
                            }
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    log.error(
                        "QuickOrder -> printTempOrder kitchen ERROR -> id: " + orderData.updatedOrderId + Util.getErrorMsg(
                            e
                        )
                    )
                    activity?.runOnUiThread {
                        GuiUtil.showAlert(
                            activity,
                            LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)
                        )
                    }
                }
            }
            if (cashItems.size > 0 && printerType!! == Constants.PrinterType.CASH.code) {
                // extra2 may be null; it is passed to every cash printer as the
                // PocketOrder.
                val pocketOrder = extra2 as PocketOrder?
                try {
                    // Same connection and error handling as the kitchen block, but using
                    // the cash printer settings and cashItems.
                    when (AppData.printerTypeCash) {
                        "Bluetooth Printer_Cash" -> {
                            val restaurantData =
                                quickOrderInteractor.restaurantDataService.getData()
                            val bluetoothPrinter = BluetoothPrinter(0)
                            BluetoothPrinter.resetConnectionCash()
                            bluetoothPrinter.printOrderBluetoothPrinterCash(
                                cashItems,
                                order.id,
                                order,
                                restaurantData,
                                pocketOrder,
                                null,
                                quickOrderInteractor.menuService,
                                quickOrderInteractor.propertyService
                            )
                            if (AppData.printCutEnableCash) {
                                BluetoothPrinter.cutPartCash()
                            }
                        }
                        "Ethernet Printer_Cash" -> {
                            val restaurantData =
                                quickOrderInteractor.restaurantDataService.getData()
                            // The full order is logged only for Ethernet cash printing.
                            log.info("printedCashQuickOrder order :" + order.toString())
                            if (AppData.printerCash != null) {
                                if (AppData.printerCash.connectCash()) {
                                    val printerServiceCash =
                                        PrinterServiceCash(AppData.printerCash)
                                    printerServiceCash.setCodePage(AppData.EthPrinterCodePageCash)
                                    printerServiceCash.printOrder(
                                        cashItems,
                                        order.id,
                                        order,
                                        restaurantData,
                                        pocketOrder,
                                        null,
                                        quickOrderInteractor.menuService,
                                        quickOrderInteractor.propertyService
                                    )
                                    if (AppData.printCutEnableCash) {
                                        printerServiceCash.cutPart()
                                    }
                                } else {
                                    GuiUtil.showAlert(
                                        activity,
                                        LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)
                                    )
                                }
                            } else {
                                GuiUtil.showAlert(
                                    activity,
                                    LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)
                                )
                            }
                        }
                        "USB Printer_Cash" -> {
                            val restaurantData =
                                quickOrderInteractor.restaurantDataService.getData()
                            val usbManager =
                                activity!!.getSystemService(Context.USB_SERVICE) as UsbManager?
                            val usbPrinter =
                                USBPrinter(usbManager, activity)
                            AppData.usbPrinterCash = UsbReceiverCash(0).getFromSharedPreferences(
                                activity
                            )
                            if (AppData.usbPrinterCash == null) {
                                AppData.usbPrinterCash = usbPrinter.search_device(
                                    AppData.usbCashVendorId,
                                    AppData.usbCashProductId
                                )
                            }
                            if (AppData.usbPrinterCash != null) {
                                val printer =
                                    USBPrinter(usbManager, activity)
                                if (printer.connectCash()) {
                                    PrinterServiceCash(printer).apply {
                                        setCodePage(AppData.EthPrinterCodePageCash)
                                        printOrder(
                                            cashItems,
                                            order.id,
                                            order,
                                            restaurantData,
                                            pocketOrder,
                                            null,
                                            quickOrderInteractor.menuService,
                                            quickOrderInteractor.propertyService
                                        )
                                        if (AppData.printCutEnableCash) {
                                            cutPart()
                                        }
                                    }
                                } else {
                                    AppData.orderDataForPrint = OrderDataForPrint(
                                        cashItems,
                                        java.lang.Long.valueOf(order.id),
                                        order,
                                        restaurantData,
                                        pocketOrder,
                                        null,
                                        quickOrderInteractor.menuService,
                                        quickOrderInteractor.propertyService
                                    )
                                }
                            } else {
                                GuiUtil.showAlert(
                                    activity,
                                    LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)
                                )
                            }
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    log.error(
                        "QuickOrder -> printTempOrder cash ERROR -> id: " + orderData.updatedOrderId + Util.getErrorMsg(
                            e
                        )
                    )
                    activity?.runOnUiThread {
                        GuiUtil.showAlert(
                            activity,
                            LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)
                        )
                    }
                }
            }
        }
    }
}
