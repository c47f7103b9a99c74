/*
 * Runs one of two jobs, chosen by which constructor built it and recorded in classId. Job 0 closes
 * a dialog and then shows critical messages or runs the double-print check. Job 1 splits the
 * shared cart in AppData into a cash list and a kitchen list. It prints them on the cash and
 * kitchen printers named by AppData's printer types, using Ethernet, Bluetooth or USB. The fields
 * are typed Any so both jobs fit one class, and run() casts them back according to classId.
 * Printing reads and writes global AppData state (printer handles, USB ids, pending print jobs),
 * and the cash section always runs before the kitchen section.
 */
package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.content.Context
import android.hardware.usb.UsbManager
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.activeorders.ActiveOrdersInteractor
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.Order
import com.fenmeria.model.OrderDataForPrint
import com.fenmeria.model.PocketOrder
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.doubleprint.DoublePrintChecker
import com.fenmeria.util.printer.BluetoothPrinter
import com.fenmeria.util.printer.PrinterServiceCash
import com.fenmeria.util.printer.PrinterServiceKitchen
import com.fenmeria.util.printer.USBPrinter
import com.fenmeria.util.printer.UsbReceiverCash
import com.fenmeria.util.printer.UsbRecieverKitchen
import com.reposkitchen.R
import java.util.LinkedList

/**
 * The casts in run() only hold because each constructor sets classId together with matching field
 * types. A new constructor must keep target, primary, secondary and details consistent with the
 * classId it sets, or run() throws ClassCastException.
 */
class QuickOrderInteractorRunnable : Runnable {
    // Holds either a QuickOrderInteractor (classId 0) or an ActiveOrdersInteractor (classId 1)
    val target: Any
    // Button (classId 0) or Order (classId 1)
    val primary: Any?
    // AlertDialog (classId 0) or PocketOrder (classId 1)
    val secondary: Any?
    val databasePrintType: String
    // Critical messages (classId 0) or MealTableHistory (classId 1)
    val details: Any?
    val activity: FragmentActivity

    // 0: critical-status dialog check, 1: printing the quick order on cash and kitchen printers
    val classId: Int

    /**
     * Builds the printing job (classId 1). Any of order, pocketOrder and mealTableHistory may be
     * null. A null order makes each printer branch load the order whose id is
     * settingsService.orderCount.
     */
    constructor(
        interactor: ActiveOrdersInteractor,
        databasePrintType: String,
        order: Order?,
        pocketOrder: PocketOrder?,
        mealTableHistory: MealTableHistory?,
        activity: FragmentActivity
    ) {
        target = interactor
        this.databasePrintType = databasePrintType
        primary = order
        secondary = pocketOrder
        details = mealTableHistory
        this.activity = activity
        classId = 1
    }

    /**
     * Builds the critical-status job (classId 0). criticalMessages may only be null when
     * databasePrintType is "EnterPayment", because every other type dereferences it with !! in
     * run().
     */
    constructor(
        this_checkForCritical: QuickOrderInteractor,
        dialogCritical: Button,
        dialog: AlertDialog,
        databasePrintType: String,
        criticalMessages: ArrayList<*>?,
        activity: FragmentActivity
    ) {
        target = this_checkForCritical
        primary = dialogCritical
        secondary = dialog
        this.databasePrintType = databasePrintType
        details = criticalMessages
        this.activity = activity
        classId = 0
    }

    override fun run() {
        if (classId == 0) {
            val this_checkForCritical = target as QuickOrderInteractor
            val dialogCritical = primary as Button

            // Nothing happens unless the button's tag equals "Freeze". With any other tag,
            // including null, run() returns without touching the dialog.
            if (dialogCritical.tag == "Freeze") {
                val dialog = secondary as AlertDialog
                // The dialog is dismissed before the next dialog or check is started, and only if
                // it is still showing.
                if (dialog.isShowing()) {
                    dialog.dismiss()
                }
                // "EnterPayment" skips the critical-message list entirely and goes straight to the
                // double-print check.
                if (databasePrintType != "EnterPayment") {
                    @Suppress("UNCHECKED_CAST")
                    val criticalMessages = details as ArrayList<String>?
                    if (criticalMessages!!.size > 0) {
                        this_checkForCritical.showDialogCriticalStatus(criticalMessages, activity, databasePrintType)
                    } else {
                        QuickOrderInteractor.checkForDoublePrint(activity, databasePrintType)
                    }
                } else {
                    QuickOrderInteractor.checkForDoublePrint(activity, databasePrintType)
                }
            }
        } else {
            val interactor = target as ActiveOrdersInteractor
            val order = primary as Order?
            val pocketOrder = secondary as PocketOrder?
            val mealTableHistory = details as MealTableHistory?

            if (AppData.printerTypeCash!!.equals("Ethernet Printer_Cash") || AppData.printerTypeKitchen!!.equals(
                    "Ethernet Printer_Kitchen"
                ) || AppData.printerTypeCash!!.equals("Bluetooth Printer_Cash") || AppData.printerTypeKitchen!!.equals(
                    "Bluetooth_Printer_Kitchen"
                ) || AppData.printerTypeCash!!.equals("USB Printer_Cash") || AppData.printerTypeKitchen!!.equals(
                    "USB Printer_Kitchen"
                )
            ) {

                // Each USB id is reloaded from settings on every run, and only when a value is
                // stored, so AppData keeps its previous id otherwise. A stored value that is not a
                // number makes parseInt throw NumberFormatException here, outside both try blocks
                // below.
                if (interactor.settingsService.getValue("usbCashProductId") != null)
                    AppData.usbCashProductId = Integer.parseInt(interactor.settingsService.getValue("usbCashProductId")!!)
                if (interactor.settingsService.getValue("usbCashVendorId") != null)
                    AppData.usbCashVendorId = Integer.parseInt(interactor.settingsService.getValue("usbCashVendorId")!!)

                if (interactor.settingsService.getValue("usbKitchenVendorId") != null)
                    AppData.usbKitchenVendorId = Integer.parseInt(interactor.settingsService.getValue("usbKitchenVendorId")!!)
                if (interactor.settingsService.getValue("usbKitchenProductId") != null)
                    AppData.usbKitchenProductId = Integer.parseInt(interactor.settingsService.getValue("usbKitchenProductId")!!)

                // Iterates over a copy of AppData.ORDER_CART_ITEM_LIST, so changes made to the
                // shared list during the loop do not affect it.
                val orderCartItemsOld: List<OrderCartItem> = LinkedList<OrderCartItem>(AppData.ORDER_CART_ITEM_LIST)
                val orderCartItemsKitchen: LinkedList<OrderCartItem?> = LinkedList()
                val orderCartItemsPrinted: LinkedList<OrderCartItem?> = LinkedList()

                // Every item goes to the cash list. Non-meal items always go to the kitchen list
                // as well, and meal items do so only when printerSelection is 2 or 3. Example: a
                // meal with selection 1, a meal with selection 2 and a non-meal give a cash list
                // of 3 and a kitchen list of 2.
                for (cartItem in orderCartItemsOld) {
                    if (Constants.productType.isMEAL(cartItem.orderProduct.type)) {
                        orderCartItemsPrinted.add(cartItem)

                        // Assumes every product whose type isMEAL reports carries a Meal object;
                        // anything else throws ClassCastException.
                        val meal = cartItem.orderProduct.`object` as Meal

                        // Only meals routed to the kitchen printer go to the kitchen list
                        if (meal.printerSelection == 2 || meal.printerSelection == 3) {
                            orderCartItemsKitchen.add(cartItem)
                        }
                    } else {
                        orderCartItemsPrinted.add(cartItem)
                        orderCartItemsKitchen.add(cartItem)
                    }
                }
                // Since every cart item lands in the cash list, this is false only for an empty
                // cart.
                if (orderCartItemsPrinted.size > 0) {
                    // "Print" runs both the cash and kitchen sections, "PrintCash" only this one,
                    // and "PrintKitchen" only the kitchen one.
                    if (databasePrintType == "Print" || databasePrintType == "PrintCash") {
                        // Throwable is caught so a cash failure, such as a null order hitting !!,
                        // does not stop the kitchen section below. The error is printed as a
                        // stack trace and an alert is shown.
                        try {

                            // A cash type that matches no branch, for instance when only the
                            // kitchen type passed the gate above, prints nothing for cash and
                            // shows no alert.
                            when (AppData.printerTypeCash) {
                                "Ethernet Printer_Cash" -> {
                                    // Order resolution, repeated in every branch. A null order is
                                    // loaded by the id settingsService.orderCount. A passed order
                                    // with id -1 gets orderCount as its id, or 1 when orderCount
                                    // is also -1. Example: orderCount 42 turns id -1 into 42. The
                                    // passed order object is changed in place, so the kitchen
                                    // section later sees the new id.
                                    var cashOrder: Order? = null
                                    if (order == null) {
                                        val orderId = interactor.settingsService.orderCount
                                        cashOrder = interactor.orderService.getOrder(orderId)
                                    } else {
                                        val orderId = interactor.settingsService.orderCount

                                        if (order.id == -1L) {
                                            order.id = if (orderId == -1L) 1 else orderId
                                        }
                                        cashOrder = order
                                    }
                                    val restaurantData = interactor.restaurantDataService.data

                                    // cashOrder!! throws if no order with that id exists. The
                                    // catch below absorbs it, so nothing is printed and an alert
                                    // is shown.
                                    interactor.log.info("printedCashQuickOrder order :" + cashOrder!!.toString())

                                    // If there is no Ethernet cash printer or connectCash() fails,
                                    // only an alert is shown and the double-print check is
                                    // skipped.
                                    if (AppData.printerCash != null) {

                                        if (AppData.printerCash!!.connectCash()) {
                                            val printer = PrinterServiceCash(AppData.printerCash!!)
                                            // The code page is set before printOrder so the
                                            // receipt is encoded with the cash printer's page.
                                            printer.setCodePage(AppData.EthPrinterCodePageCash)

                                            printer.printOrder(
                                                orderCartItemsPrinted,
                                                cashOrder.id,
                                                cashOrder,
                                                restaurantData,
                                                pocketOrder,
                                                mealTableHistory,
                                                interactor.menuService,
                                                interactor.propertyService
                                            )
                                            // printCutEnableCash must be non-null here; !! throws
                                            // otherwise, and the catch below turns that into the
                                            // printer alert.
                                            if (AppData.printCutEnableCash!!) {
                                                printer.cutPart()
                                            }
                                            // Here the double-print check runs only after a
                                            // successful Ethernet print and cut.
                                            val d = DoublePrintChecker(activity, "active")
                                            d.checkForDoublePrint()
                                        } else {
                                            GuiUtil.showAlert(activity, LoginActivity.getStringResources()!!.getString(R.string.Printer_Error_Network))
                                        }

                                    } else {
                                        GuiUtil.showAlert(activity, LoginActivity.getStringResources()!!.getString(R.string.Printer_Error_Network))
                                    }

                                }
                                "Bluetooth Printer_Cash" -> {
                                    var cashOrder: Order? = null
                                    if (order == null) {
                                        val orderId = interactor.settingsService.orderCount
                                        cashOrder = interactor.orderService.getOrder(orderId)
                                    } else {
                                        val orderId = interactor.settingsService.orderCount

                                        if (order.id == -1L) {
                                            order.id = if (orderId == -1L) 1 else orderId
                                        }
                                        cashOrder = order
                                    }
                                    val restaurantData = interactor.restaurantDataService.data
                                    // resetConnectionCash() is called before every Bluetooth cash
                                    // print. Unlike the Ethernet and USB branches, there is no
                                    // connect result to check, so no alert is shown unless an
                                    // exception reaches the catch.
                                    val bluetoothPrinter = BluetoothPrinter(0)
                                    BluetoothPrinter.resetConnectionCash()
                                    bluetoothPrinter.printOrderBluetoothPrinterCash(
                                        orderCartItemsPrinted,
                                        cashOrder!!.id,
                                        cashOrder,
                                        restaurantData,
                                        pocketOrder,
                                        mealTableHistory,
                                        interactor.menuService,
                                        interactor.propertyService
                                    )

                                    // In this branch the double-print check runs before the paper
                                    // cut, whereas the Ethernet and USB branches cut first.
                                    val d = DoublePrintChecker(activity, "active")
                                    d.checkForDoublePrint()


                                    if (AppData.printCutEnableCash!!) {
                                        BluetoothPrinter.cutPartCash()
                                    }


                                }
                                "USB Printer_Cash" -> {
                                    var usbCashOrder: Order? = null
                                    if (order == null) {
                                        val orderId = interactor.settingsService.orderCount
                                        usbCashOrder = interactor.orderService.getOrder(orderId)
                                    } else {
                                        val orderId = interactor.settingsService.orderCount

                                        if (order.id == -1L) {
                                            order.id = if (orderId == -1L) 1 else orderId
                                        }
                                        usbCashOrder = order
                                    }

                                    val restaurantData = interactor.restaurantDataService.data

                                    // The UsbManager comes from the activity's system services and
                                    // is shared by the searching and connecting USBPrinter
                                    // objects.
                                    val mUsbManager = activity.getSystemService(Context.USB_SERVICE) as UsbManager
                                    val usbPrinter = USBPrinter(mUsbManager, activity)

                                    // The cash USB device is taken first from what UsbReceiverCash
                                    // stored in shared preferences. Only if that gives null is it
                                    // searched for by the vendor and product ids loaded above. If
                                    // both give null, the alert below is shown.
                                    AppData.usbPrinterCash = UsbReceiverCash(0).getFromSharedPreferences(activity)
                                    if (AppData.usbPrinterCash == null) {
                                        AppData.usbPrinterCash = usbPrinter.search_device(AppData.usbCashVendorId, AppData.usbCashProductId)
                                    }
                                    if (AppData.usbPrinterCash != null) {
                                        // A fresh USBPrinter is built to connect and print; the
                                        // earlier one is only used for the device search.
                                        val usbPrinterCash: USBPrinter = USBPrinter(mUsbManager, activity)

                                        // When connectCash() fails, the job is stored in
                                        // AppData.orderDataForPrint instead of an alert being
                                        // shown. This replaces any job already stored there, and
                                        // the double-print check is skipped.
                                        if (usbPrinterCash.connectCash()) {
                                            val usbPrinterService = PrinterServiceCash(usbPrinterCash)
                                            usbPrinterService.setCodePage(AppData.EthPrinterCodePageCash)
                                            usbPrinterService.printOrder(
                                                orderCartItemsPrinted,
                                                usbCashOrder!!.id,
                                                usbCashOrder,
                                                restaurantData,
                                                pocketOrder,
                                                mealTableHistory,
                                                interactor.menuService,
                                                interactor.propertyService
                                            )

                                            if (AppData.printCutEnableCash!!) {
                                                usbPrinterService.cutPart()
                                            }

                                            val d = DoublePrintChecker(activity, "active")
                                            d.checkForDoublePrint()
                                        } else {
                                            // Keep the order so it can be printed once the USB printer connects
                                            AppData.orderDataForPrint = OrderDataForPrint(
                                                orderCartItemsPrinted,
                                                usbCashOrder!!.id,
                                                usbCashOrder,
                                                restaurantData,
                                                pocketOrder,
                                                mealTableHistory,
                                                interactor.menuService,
                                                interactor.propertyService
                                            )
                                        }


                                    } else {
                                        GuiUtil.showAlert(
                                            activity,
                                            LoginActivity.getStringResources()!!.getString(R.string.Printer_Error_Network)
                                        )
                                    }

                                }
                            }
                        } catch (t: Throwable) {
                            t.printStackTrace()
                            // The alert is posted with runOnUiThread here, while the alerts inside
                            // the try call GuiUtil.showAlert directly.
                            activity.runOnUiThread { GuiUtil.showAlert(activity, LoginActivity.getStringResources()!!.getString(R.string.Printer_Error_Network)) }
                        }
                    }
                }

                // The kitchen list is empty when the cart is empty or holds only meals whose
                // printerSelection is neither 2 nor 3; then no kitchen output happens.
                if (orderCartItemsKitchen.size > 0) {
                    if (databasePrintType == "Print" || databasePrintType == "PrintKitchen") {
                        try {

                            // Kitchen types are matched on their own, so the kitchen can use a
                            // different transport from the cash printer. Here too, an unmatched
                            // type prints nothing.
                            when (AppData.printerTypeKitchen) {
                                "Ethernet Printer_Kitchen" -> {
                                    // If the cash section already ran on the same passed order,
                                    // its id was set there and is no longer -1, so this check
                                    // leaves it unchanged.
                                    var kitchenOrder: Order? = null
                                    if (order == null) {
                                        val orderId = interactor.settingsService.orderCount
                                        kitchenOrder = interactor.orderService.getOrder(orderId)
                                    } else {
                                        val orderId = interactor.settingsService.orderCount
                                        if (order.id == -1L) {
                                            order.id = if (orderId == -1L) 1 else orderId
                                        }
                                        kitchenOrder = order
                                    }
                                    val restaurantData = interactor.restaurantDataService.data

                                    if (AppData.printerKitchen != null) {
                                        // Kitchen printing never runs a DoublePrintChecker,
                                        // whether or not it succeeds.
                                        if (AppData.printerKitchen!!.connectKitchen()) {
                                            val printer = PrinterServiceKitchen(AppData.printerKitchen!!)
                                            printer.setCodePage(AppData.EthPrinterCodePageKitchen)
                                            // The kitchen printOrder takes no pocketOrder, so that
                                            // data reaches only the cash receipt.
                                            printer.printOrder(
                                                orderCartItemsKitchen,
                                                kitchenOrder!!.id,
                                                kitchenOrder,
                                                restaurantData,
                                                mealTableHistory,
                                                interactor.menuService,
                                                interactor.propertyService
                                            )
                                            // printCutEnableKitchen is a separate flag from the
                                            // cash cut flag, and it too must be non-null.
                                            if (AppData.printCutEnableKitchen!!) {
                                                printer.cutPart()
                                            }
                                        } else {
                                            GuiUtil.showAlert(activity, LoginActivity.getStringResources()!!.getString(R.string.Printer_Error_Network))
                                        }


                                    } else {
                                        GuiUtil.showAlert(activity, LoginActivity.getStringResources()!!.getString(R.string.Printer_Error_Network))
                                    }
                                }
                                "Bluetooth_Printer_Kitchen" -> {
                                    var kitchenOrder: Order? = null
                                    if (order == null) {
                                        val orderId = interactor.settingsService.orderCount
                                        kitchenOrder = interactor.orderService.getOrder(orderId)
                                    } else {
                                        val orderId = interactor.settingsService.orderCount
                                        if (order.id == -1L) {
                                            order.id = if (orderId == -1L) 1 else orderId
                                        }
                                        kitchenOrder = order
                                    }
                                    val restaurantData = interactor.restaurantDataService.data
                                    // The Bluetooth kitchen path mirrors the cash one: the kitchen
                                    // connection is reset, then the order is printed, with no
                                    // connect result to check.
                                    val bluetoothPrinter = BluetoothPrinter(0)
                                    BluetoothPrinter.resetConnectionKitchen()
                                    bluetoothPrinter.printOrderBluetoothPrinterKitchen(
                                        orderCartItemsKitchen,
                                        kitchenOrder!!.id,
                                        kitchenOrder,
                                        restaurantData,
                                        mealTableHistory,
                                        interactor.menuService,
                                        interactor.propertyService
                                    )

                                    if (AppData.printCutEnableKitchen!!) {
                                        BluetoothPrinter.cutPartKitchen()
                                    }

                                }
                                "USB Printer_Kitchen" -> {
                                    var usbKitchenOrder: Order? = null
                                    if (order == null) {
                                        val orderId = interactor.settingsService.orderCount
                                        usbKitchenOrder = interactor.orderService.getOrder(orderId)
                                    } else {
                                        val orderId = interactor.settingsService.orderCount

                                        if (order.id == -1L) {
                                            order.id = if (orderId == -1L) 1 else orderId
                                        }
                                        usbKitchenOrder = order
                                    }
                                    val restaurantData = interactor.restaurantDataService.data
                                    // The kitchen USB device lookup has the same order as the cash
                                    // one: UsbRecieverKitchen's stored device first, then a search
                                    // by the kitchen vendor and product ids.
                                    val mUsbManager = activity.getSystemService(Context.USB_SERVICE) as UsbManager
                                    val usbPrinter = USBPrinter(mUsbManager, activity)

                                    AppData.usbPrinterKitchen = UsbRecieverKitchen(0).getFromSharedPreferences(activity)
                                    if (AppData.usbPrinterKitchen == null) {
                                        AppData.usbPrinterKitchen = usbPrinter.search_device(AppData.usbKitchenVendorId, AppData.usbKitchenProductId)
                                    }
                                    if (AppData.usbPrinterKitchen != null) {
                                        // As in the cash path, a new USBPrinter does the
                                        // connecting and printing while the first one only
                                        // searched.
                                        val usbPrinterKitchen: USBPrinter = USBPrinter(mUsbManager, activity)
                                        // On failure, the else stores the job in
                                        // AppData.orderDataForPrintKitchen, apart from the cash
                                        // USB path's AppData.orderDataForPrint, so a pending cash
                                        // job from the same run is kept.
                                        if (usbPrinterKitchen.connectKitchen()) {
                                            val usbPrinterService = PrinterServiceKitchen(usbPrinterKitchen)
                                            usbPrinterService.setCodePage(AppData.EthPrinterCodePageKitchen)
                                            usbPrinterService.printOrder(
                                                orderCartItemsKitchen,
                                                usbKitchenOrder!!.id,
                                                usbKitchenOrder,
                                                restaurantData,
                                                mealTableHistory,
                                                interactor.menuService,
                                                interactor.propertyService
                                            )

                                            if (AppData.printCutEnableKitchen!!) {
                                                usbPrinterService.cutPart()
                                            }

                                        } else {
                                            // Keep the order so it can be printed once the USB printer connects
                                            AppData.orderDataForPrintKitchen = OrderDataForPrint(
                                                orderCartItemsKitchen,
                                                usbKitchenOrder!!.id,
                                                usbKitchenOrder,
                                                restaurantData,
                                                mealTableHistory,
                                                interactor.menuService,
                                                interactor.propertyService
                                            )
                                        }


                                    } else {
                                        // Reached when neither the stored kitchen device nor the
                                        // search found a USB printer.
                                        GuiUtil.showAlert(
                                            activity,
                                            LoginActivity.getStringResources()!!.getString(R.string.Printer_Error_Network)
                                        )
                                    }


                                }
                            }
                        } catch (t: Throwable) {
                            // A failure in the kitchen section is reported the same way as in the
                            // cash section. Because each section has its own try, a cash failure
                            // does not stop this section.
                            t.printStackTrace()
                            activity.runOnUiThread { GuiUtil.showAlert(activity, LoginActivity.getStringResources()!!.getString(R.string.Printer_Error_Network)) }
                        }
                    }
                }


            }
        }
    }

}
