/*
 * Shows a two-button dialog asking whether to print a second copy of an order, and on confirm
 * sends that copy to the cash printer, the kitchen printer, or both. The pending copies and all
 * switches live in the global AppData object: secondPrintDataCash and secondPrintDataKitchen hold
 * the order, the isDoublePrint flags gate each side, and the printerType strings pick Ethernet,
 * USB or Bluetooth. The caller must set listener before the user confirms, because its activity
 * supplies the USB service and hosts error alerts. The cash side always runs first and the kitchen
 * side second, each on its own, so a failure on one does not stop the other.
 */
package com.fenmeria.util.doubleprint

import android.app.AlertDialog
import android.content.Context
import android.hardware.usb.UsbManager
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.OrderDataForPrint
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.printer.BluetoothPrinter
import com.fenmeria.util.printer.Printer
import com.fenmeria.util.printer.PrinterServiceCash
import com.fenmeria.util.printer.PrinterServiceKitchen
import com.fenmeria.util.printer.USBPrinter
import com.fenmeria.util.printer.UsbReceiverCash
import com.fenmeria.util.printer.UsbRecieverKitchen
import com.reposkitchen.R

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The nullable context is asserted with !!, so constructing the dialog with null throws a
 * NullPointerException at once. The dialog is styled with CustomAlertDialog.
 */
class DoublePrintDialog(context: Context?) :
    AlertDialog(context!!, R.style.CustomAlertDialog) {
    val log: Logger = LoggerFactory.getLogger(DoublePrintDialog::class.java)
    /**
     * These three views are lateinit but are all assigned in init, so they are ready as soon as
     * the constructor returns.
     */
    lateinit var txtMessage: TextView
    lateinit var btncancel: Button
    lateinit var btnok: Button
    /**
     * When left null, pressing OK only dismisses the dialog and prints nothing. When set, its
     * activity is used for the UsbManager lookup and for every error alert.
     */
    var listener: DoublePrintChecker? = null

    init {
        // The tablet flag picks the larger layout. Both layouts must define txtMessage,
        // cancel_button and confirm_button, because the lookups below expect all three.
        val view: View = if (!ScreenOrientationManager.isScreenSetForTablet) {
            LayoutInflater.from(getContext()).inflate(R.layout.dialog_2button, null)
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.dialog_2button_big, null)
        }
        txtMessage = view.findViewById(R.id.txtMessage)
        btncancel = view.findViewById(R.id.cancel_button)
        btnok = view.findViewById(R.id.confirm_button)
        // All three labels are resolved through LoginActivity's resources rather than this
        // dialog's context.
        txtMessage.setText(LoginActivity.getStringResources().getString(R.string.msg_doubleprint))
        btnok.setText(LoginActivity.getStringResources().getString(R.string.ok))
        btncancel.setText(LoginActivity.getStringResources().getString(R.string.cancel))
        // On confirm, print the pending second copies on the cash and kitchen printers
        btnok.setOnClickListener(View.OnClickListener {
            // Dismissing before any printer work means the dialog closes whether printing then
            // succeeds or fails, and any alert appears on the listener's activity.
            dismiss()
            listener?.let { checker ->
                var bluetoothPrinter: BluetoothPrinter
                // All three checks must pass before anything prints. For example, with
                // isDoublePrintCash true but isDoublePrintCashWait false, the whole cash side is
                // skipped. The local copy is used only for the null check, and the print calls
                // read AppData.secondPrintDataCash directly.
                val secondPrintDataCash: OrderDataForPrint? = AppData.secondPrintDataCash
                if (secondPrintDataCash != null && AppData.isDoublePrintCashWait && AppData.isDoublePrintCash) {
                    // Matching is on exact strings. Any printer type not listed falls into the
                    // empty else branch and prints nothing.
                    when (AppData.printerTypeCash) {
                        "Ethernet Printer_Cash" -> {
                            var printerServiceCash: PrinterServiceCash
                            val printer: Printer? = AppData.printerCash
                            // A missing printer object and a failed connectCash both show the same
                            // network error alert.
                            if (printer != null) {
                                if (printer.connectCash()) {
                                    run {
                                        printerServiceCash =
                                            PrinterServiceCash(AppData.printerCash)
                                        // The code page is set on the service before printOrder,
                                        // so the text is encoded with the configured cash code
                                        // page.
                                        printerServiceCash.setCodePage(AppData.EthPrinterCodePageCash)
                                        printerServiceCash.printOrder(
                                            AppData.secondPrintDataCash.printedQuickOrder,
                                            AppData.secondPrintDataCash.orderId,
                                            AppData.secondPrintDataCash.order1,
                                            AppData.secondPrintDataCash.restaurantData,
                                            AppData.secondPrintDataCash.pocketOrder,
                                            AppData.secondPrintDataCash.tableModel,
                                            AppData.secondPrintDataCash.menuService,
                                            AppData.secondPrintDataCash.propertyService
                                        )
                                        // The paper is cut only after the order has printed, and
                                        // only when cutting is enabled for the cash printer.
                                        if (AppData.printCutEnableCash) {
                                            printerServiceCash.cutPart()
                                        }
                                    }
                                } else {
                                    GuiUtil.showAlert(
                                        checker.activity,
                                        LoginActivity.getStringResources()
                                            .getString(R.string.Printer_Error_Network)
                                    )
                                }
                            } else {
                                GuiUtil.showAlert(
                                    checker.activity,
                                    LoginActivity.getStringResources()
                                        .getString(R.string.Printer_Error_Network)
                                )
                            }
                        }

                        "USB Printer_Cash" -> {
                            // The USB branch needs a system UsbManager, taken from the listener's
                            // activity.
                            val usbManager =
                                checker.activity
                                    .getSystemService(Context.USB_SERVICE) as UsbManager
                            val activity = checker.activity
                            val usbPrinterCash =
                                USBPrinter.getInstance(usbManager, activity)
                            // A device saved in shared preferences is tried first. Only if none is
                            // stored is a connected device searched for by the configured cash
                            // vendor and product IDs. Either result is written back into
                            // AppData.usbPrinterCash.
                            AppData.usbPrinterCash = UsbReceiverCash().getFromSharedPreferences(activity)
                            if (AppData.usbPrinterCash == null) {
                                AppData.usbPrinterCash =
                                    usbPrinterCash.search_device(
                                        AppData.usbCashVendorId,
                                        AppData.usbCashProductId
                                    )
                            }
                            // Printing continues only when a device was found, either from
                            // preferences or from the search.
                            if (AppData.usbPrinterCash != null) {
                                val cashPrinter = USBPrinter.getInstance(usbManager, activity)
                                if (cashPrinter.connectCash()) {
                                    val printerServiceCash = PrinterServiceCash(cashPrinter)
                                    // The USB cash path reuses the Ethernet cash code page
                                    // setting, so changing EthPrinterCodePageCash affects both
                                    // transports.
                                    printerServiceCash.setCodePage(AppData.EthPrinterCodePageCash)
                                    printerServiceCash.printOrder(
                                        AppData.secondPrintDataCash.printedQuickOrder,
                                        AppData.secondPrintDataCash.orderId,
                                        AppData.secondPrintDataCash.order1,
                                        AppData.secondPrintDataCash.restaurantData,
                                        AppData.secondPrintDataCash.pocketOrder,
                                        AppData.secondPrintDataCash.tableModel,
                                        AppData.secondPrintDataCash.menuService,
                                        AppData.secondPrintDataCash.propertyService
                                    )
                                    if (AppData.printCutEnableCash) {
                                        printerServiceCash.cutPart()
                                    }
                                }
                            } else {
                                GuiUtil.showAlert(
                                    activity,
                                    LoginActivity.getStringResources()
                                        .getString(R.string.Printer_Error_Network)
                                )
                            }
                        }

                        "Bluetooth Printer_Cash" -> {
                            // Bluetooth printing does not check the connection first. The shared
                            // cash connection is reset, then the order is sent, and the cut is
                            // made through the static cutPartCash.
                            bluetoothPrinter = BluetoothPrinter()
                            BluetoothPrinter.resetConnectionCash()
                            bluetoothPrinter.printOrderBluetoothPrinterCash(
                                AppData.secondPrintDataCash.printedQuickOrder,
                                AppData.secondPrintDataCash.orderId,
                                AppData.secondPrintDataCash.order1,
                                AppData.secondPrintDataCash.restaurantData,
                                AppData.secondPrintDataCash.pocketOrder,
                                AppData.secondPrintDataCash.tableModel,
                                AppData.secondPrintDataCash.menuService,
                                AppData.secondPrintDataCash.propertyService
                            )
                            if (AppData.printCutEnableCash) {
                                BluetoothPrinter.cutPartCash()
                            }
                        }


                        else -> {}
                    }
                }
                // The kitchen side is evaluated after the cash side finishes and does not depend
                // on its outcome. It has the same three-part gate, using the kitchen data and
                // flags.
                val secondPrintDataKitchen = AppData.secondPrintDataKitchen
                if (secondPrintDataKitchen != null && AppData.isDoublePrintKitchenWait && AppData.isDoublePrintKitchen) {
                    // The Bluetooth kitchen key is spelled with underscores, unlike the other
                    // keys. The stored printerTypeKitchen value must match each spelling exactly,
                    // or the else branch silently skips printing.
                    when (AppData.printerTypeKitchen) {
                        "Bluetooth_Printer_Kitchen" -> {
                            bluetoothPrinter = BluetoothPrinter()
                            BluetoothPrinter.resetConnectionKitchen()
                            // Kitchen print calls take seven arguments, with no pocketOrder, while
                            // the cash calls take eight.
                            bluetoothPrinter.printOrderBluetoothPrinterKitchen(
                                AppData.secondPrintDataKitchen.printedQuickOrder,
                                AppData.secondPrintDataKitchen.orderId,
                                AppData.secondPrintDataKitchen.order1,
                                AppData.secondPrintDataKitchen.restaurantData,
                                AppData.secondPrintDataKitchen.tableModel,
                                AppData.secondPrintDataKitchen.menuService,
                                AppData.secondPrintDataKitchen.propertyService
                            )
                            if (AppData.printCutEnableKitchen) {
                                BluetoothPrinter.cutPartKitchen()
                            }
                        }

                        "Ethernet Printer_Kitchen" -> {
                            var printerServiceKitchen: PrinterServiceKitchen
                            val printerKitchen: Printer? = AppData.printerKitchen
                            if (printerKitchen != null) {
                                // The connection must succeed before a PrinterServiceKitchen is
                                // built. A null printer or a failed connectKitchen shows the
                                // network error alert.
                                if (printerKitchen.connectKitchen()) {
                                    printerServiceKitchen =
                                        PrinterServiceKitchen(AppData.printerKitchen)
                                    // The code page for kitchen output comes from
                                    // EthPrinterCodePageKitchen, which is separate from the cash
                                    // setting.
                                    printerServiceKitchen.setCodePage(AppData.EthPrinterCodePageKitchen)
                                    printerServiceKitchen.printOrder(
                                        AppData.secondPrintDataKitchen.printedQuickOrder,
                                        AppData.secondPrintDataKitchen.orderId,
                                        AppData.secondPrintDataKitchen.order1,
                                        AppData.secondPrintDataKitchen.restaurantData,
                                        AppData.secondPrintDataKitchen.tableModel,
                                        AppData.secondPrintDataKitchen.menuService,
                                        AppData.secondPrintDataKitchen.propertyService
                                    )
                                    if (AppData.printCutEnableKitchen) {
                                        printerServiceKitchen.cutPart()
                                    }
                                } else {
                                    GuiUtil.showAlert(
                                        checker.activity,
                                        LoginActivity.getStringResources()
                                            .getString(R.string.Printer_Error_Network)
                                    )
                                }
                            } else {
                                GuiUtil.showAlert(
                                    checker.activity,
                                    LoginActivity.getStringResources()
                                        .getString(R.string.Printer_Error_Network)
                                )
                            }
                        }

                        "USB Printer_Kitchen" -> {
                            val usbManager =
                                checker.activity
                                    .getSystemService(Context.USB_SERVICE) as UsbManager
                            val activity = checker.activity
                            val usbPrinterKitchen =
                                USBPrinter.getInstance(usbManager, activity)
                            // The lookup order mirrors the USB cash branch: the saved kitchen
                            // device first, then a search by the kitchen vendor and product IDs,
                            // with the result stored in AppData.usbPrinterKitchen.
                            AppData.usbPrinterKitchen = UsbRecieverKitchen().getFromSharedPreferences(activity)
                            if (AppData.usbPrinterKitchen == null) {
                                AppData.usbPrinterKitchen =
                                    usbPrinterKitchen.search_device(
                                        AppData.usbKitchenVendorId,
                                        AppData.usbKitchenProductId
                                    )
                            }
                            // The connect, print and cut steps run only when a kitchen USB device
                            // was obtained. Otherwise the network error alert is shown on the
                            // activity.
                            if (AppData.usbPrinterKitchen != null) {
                                val kitchenPrinter = USBPrinter.getInstance(usbManager, activity)
                                if (kitchenPrinter.connectKitchen()) {
                                    val printerServiceKitchen = PrinterServiceKitchen(kitchenPrinter)
                                    // The USB kitchen path also uses the Ethernet kitchen code
                                    // page.
                                    printerServiceKitchen.setCodePage(AppData.EthPrinterCodePageKitchen)
                                    printerServiceKitchen.printOrder(
                                        AppData.secondPrintDataKitchen.printedQuickOrder,
                                        AppData.secondPrintDataKitchen.orderId,
                                        AppData.secondPrintDataKitchen.order1,
                                        AppData.secondPrintDataKitchen.restaurantData,
                                        AppData.secondPrintDataKitchen.tableModel,
                                        AppData.secondPrintDataKitchen.menuService,
                                        AppData.secondPrintDataKitchen.propertyService
                                    )
                                    if (AppData.printCutEnableKitchen) {
                                        printerServiceKitchen.cutPart()
                                    }
                                }
                            } else {
                                GuiUtil.showAlert(
                                    activity,
                                    LoginActivity.getStringResources()
                                        .getString(R.string.Printer_Error_Network)
                                )
                            }
                        }

                        else -> {}
                    }
                }
            }
        })
        // Cancel only closes the dialog. The pending second-print data and the wait flags in
        // AppData are left as they were.
        btncancel.setOnClickListener{
            dismiss()
        }
        // With cancelling disabled, the back key and outside touches cannot close the dialog, so
        // the user has to press one of the two buttons.
        setCancelable(false)
        // The inflated view becomes the dialog's content. This has to happen before the dialog is
        // shown for the custom layout to appear.
        setView(view)
    }
}
