/*
 * Runs one of three actions chosen by classId, using five slots fixed at construction. classId 1
 * passes the slots to a FirestoreClient helper. classId 0 runs a traced Function0 and reports the
 * outcome to a MutableLiveData and a CallbackToFutureAdapter completer;
 * OperationKt$$ExternalSyntheticLambda0.attachCompleter builds this form and hands it to a
 * TransactionExecutor. Any other classId prints a temporary quick order: it loads printer settings
 * into AppData, scales the discount, builds or loads the order, splits
 * AppData.ORDER_CART_ITEM_LIST into kitchen and cash lists, prints one list as helper selects,
 * then scales the discount back. Apart from the slots, all state read or written lives in global
 * AppData fields, so every run shares the same printers, USB ids and pending jobs.
 */
package androidx.work

import android.app.Activity
import android.content.Context
import android.hardware.usb.UsbManager
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.tracing.Trace
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.core.ComponentProvider
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.remote.GrpcMetadataProvider
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderData
import com.fenmeria.activity.quickorder.QuickOrderInteractor
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.OrderBuilder
import com.fenmeria.model.OrderDataForPrint
import com.fenmeria.model.PocketOrder
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.RestaurantDataServiceImpl
import com.fenmeria.services.SettingsServiceImpl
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
import kotlin.jvm.functions.Function0
import org.slf4j.Logger

/**
 * Runs one of several actions chosen by classId. The five slots hold different types for each
 * action, so the slot types must match the classId given.
 */
class `OperationKt$$ExternalSyntheticLambda1` : Runnable {
    /**
     * Branch selector, set once in the constructor. 0 and 1 each have their own branch, and every
     * other value falls through to quick-order printing.
     */
    val classId: Int
    /**
     * target holds the object the chosen action works on: a FirestoreClient for 1, a Tracer for 0,
     * and a QuickOrderInteractor otherwise.
     */
    val target: Any?
    val value: Any?
    val helper: Any?
    val extra: Any?
    val extra2: Any?


    constructor(
        target: Any?,
        value: Any?,
        helper: Any?,
        extra: Any?,
        extra2: Any?,
        i: Int
    ) {
        // classId is the last constructor argument. attachCompleter passes (tracer, label,
        // function, liveData, completer, 0), which places the Function0 in helper, the LiveData in
        // extra and the completer in extra2.
        classId = i
        this.target = target
        this.value = value
        this.helper = helper
        this.extra = extra
        this.extra2 = extra2
    }

    /**
     * Everything runs on the calling thread. Errors outside the explicit catch blocks leave run,
     * including ClassCastExceptions from wrongly typed slots and the rethrown order lookup
     * failure.
     */
    override fun run() {
        // classId selects which of the merged actions this runnable performs
        when (classId) {
            // The slots are passed in declaration order as client, TaskCompletionSource, Context,
            // ComponentProvider and GrpcMetadataProvider. This runnable adds no work of its own
            // here.
            1 -> FirestoreClient.`$r8$lambda$e7Jq5jRm_qfkoV2_OBI2jp2ezGs`(
                target as FirestoreClient,
                value as TaskCompletionSource<*>,
                helper as Context,
                extra as ComponentProvider,
                extra2 as GrpcMetadataProvider
            )
            // helper runs as the operation. Its outcome goes to both the LiveData and the
            // completer, so both observers see the same result.
            0 -> {
                // All five casts come before tracing starts and before the try. A wrongly typed
                // slot therefore throws ClassCastException with no trace section opened, and the
                // completer is never completed.
                val s = value as String
                val function = helper as Function0<*>
                val mutableLiveData = extra as MutableLiveData<Any?>
                val completer = extra2 as CallbackToFutureAdapter.Completer<Any?>
                val tracer = target as Tracer
                // Read once, so the section is ended only when it was begun, even if tracing is
                // switched during the call.
                val isEnabled = Trace.isEnabled()
                // The outer try exists only so its finally can close the trace section, whatever
                // happens inside.
                try {
                    if (isEnabled) {
                        // The label is passed through Trace.truncatedTraceSectionLabel before the
                        // section is opened, so the section name can differ from s.
                        android.os.Trace.beginSection(Trace.truncatedTraceSectionLabel(s))
                    }
                    try {
                        // The work's return value is ignored. Only whether it returns normally or
                        // throws decides the reported state.
                        function.invoke()
                        // One shared SUCCESS state from SystemClock is reported. It carries no
                        // data from the work.
                        val success: Operation.State.SUCCESS = SystemClock.SUCCESS
                        // postValue hands the value to the main thread later, while completer.set
                        // below takes effect at once. Future listeners can therefore see the
                        // result before LiveData observers do.
                        mutableLiveData.postValue(success)
                        completer.set(success)
                    } catch (th: Throwable) {
                        // Any Throwable from the work, errors included, becomes a FAILURE state
                        // instead of leaving the runnable.
                        mutableLiveData.postValue(Operation.State.FAILURE(th))
                        // The completer gets the original Throwable, not the FAILURE wrapper the
                        // LiveData receives.
                        completer.setException(th)
                    }
                } finally {
                    // Running in finally, the section is closed even when postValue or the
                    // completer throws.
                    if (isEnabled) {
                        android.os.Trace.endSection()
                    }
                }
            }

            else -> {
                // Any classId other than 0 and 1 prints a temporary quick order. The four USB ids
                // are loaded first because the USB branches below search for printers by them. A
                // missing setting keeps the previous AppData value. A non-numeric one throws
                // NumberFormatException out of run.
                val quickOrderInteractor = target as QuickOrderInteractor
                // Each setting is fetched twice, once for the null test and once for parsing. The
                // parsed value goes into the global AppData, so it remains there even if this run
                // stops later.
                if ((quickOrderInteractor.settingsService as SettingsServiceImpl).getValue(
                        "usbCashProductId"
                    ) != null
                ) {
                    AppData.usbCashProductId = java.lang.Integer.parseInt(
                        (quickOrderInteractor.settingsService as SettingsServiceImpl).getValue(
                            "usbCashProductId"
                        )
                    )
                }
                // The cash pair fills the ids the cash USB branch passes to search_device.
                if ((quickOrderInteractor.settingsService as SettingsServiceImpl).getValue(
                        "usbCashVendorId"
                    ) != null
                ) {
                    AppData.usbCashVendorId = java.lang.Integer.parseInt(
                        (quickOrderInteractor.settingsService as SettingsServiceImpl).getValue(
                            "usbCashVendorId"
                        )
                    )
                }
                // The kitchen pair fills the ids the kitchen USB branch passes to search_device.
                // Each of the four settings is independent, so a missing one leaves only its own
                // field as it was.
                if ((quickOrderInteractor.settingsService as SettingsServiceImpl).getValue(
                        "usbKitchenVendorId"
                    ) != null
                ) {
                    AppData.usbKitchenVendorId = java.lang.Integer.parseInt(
                        (quickOrderInteractor.settingsService as SettingsServiceImpl).getValue(
                            "usbKitchenVendorId"
                        )
                    )
                }
                if ((quickOrderInteractor.settingsService as SettingsServiceImpl).getValue(
                        "usbKitchenProductId"
                    ) != null
                ) {
                    AppData.usbKitchenProductId = java.lang.Integer.parseInt(
                        (quickOrderInteractor.settingsService as SettingsServiceImpl).getValue(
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
                    // value is cast to OrderData only after a printer type matches. If none
                    // matches, no slot beyond target is read.
                    val orderData = value as OrderData
                    // This local holds the same discount object the OrderData owns. It is used
                    // both to scale the amount and to restore it later.
                    val discount = orderData.discount
                    if (discount != null) {
                        // The discount is kept in hundredths, so 12.5 becomes 1250.0. The change
                        // is made on the OrderData's own discount object and undone after printing.
                        discount.amount = discount.amount * 100.0
                    }
                    // Both log lines print updatedOrderId, so -1 in the log means a placeholder
                    // order.
                    val log: Logger = quickOrderInteractor.log
                    log.info("QuickOrder -> printTempOrder -> id: " + orderData.updatedOrderId)
                    // Placeholder order with id -1 and its total in hundredths. Price 20.00,
                    // discount 2.00 and tax 1.50 give (20.00 - 2.00 + 1.50) * 100 = 1950.0.
                    var order = OrderBuilder().id(-1L).created(Date()).orderNote(orderData.note)
                        .orderType(AppData.orderType).discount(orderData.discount)
                        .tax(orderData.tax)
                        .totalAmount((AppData.price - AppData.discountAmount + AppData.taxAmount) * 100.0)
                        .build()
                    // The id decides between the placeholder built above and a stored order.
                    val j: Long = orderData.updatedOrderId
                    // -1 means there is no saved order. Otherwise the stored order replaces the
                    // placeholder. A lookup failure is logged and rethrown, which ends the run
                    // before anything prints.
                    if (j != -1L) {
                        try {
                            // The stored order replaces the placeholder completely. The note,
                            // discount, tax and total from orderData and AppData therefore reach
                            // the printer only when j is -1.
                            order = (quickOrderInteractor.orderService as OrderServiceImpl).getOrder(
                                j
                            )
                        } catch (th: Throwable) {
                            log.error(
                                "QuickOrder -> printTempOrder ERROR -> id: " + orderData.updatedOrderId + Util.getErrorMsg(
                                    th
                                )
                            )
                            // The discount is divided back before rethrowing, so a failed lookup
                            // leaves the amount in its original units.
                            if (discount != null) {
                                discount.amount = discount.amount / 100.0
                            }
                            // The error is wrapped in a RuntimeException. Nothing has been printed
                            // yet, and the catch blocks further down do not cover this throw.
                            throw RuntimeException(th)
                        }
                    }
                    // linkedList collects the kitchen items and linkedList2 the cash receipt
                    // items.
                    val linkedList = LinkedList<OrderCartItem>()
                    // Both lists hold references to the same OrderCartItem objects, so an item can
                    // sit in both without being copied.
                    val linkedList2 = LinkedList<OrderCartItem>()
                    // Items come from the global AppData.ORDER_CART_ITEM_LIST, not from the
                    // OrderData in value.
                    val it: Iterator<OrderCartItem> = AppData.ORDER_CART_ITEM_LIST.iterator()
                    while (it.hasNext()) {
                        val orderCartItem = it.next()
                        // With this flag every item goes on the cash receipt. Meals reach the
                        // kitchen only with printerSelection 2 or 3; other products always do.
                        if (AppData.showNonPrinterProductInfoOnReceipt) {
                            // Example with the flag on: a meal with printerSelection 0 or 1 goes
                            // to the cash list only, and one with 2 or 3 goes to both lists.
                            if (Constants.productType.isMEAL(orderCartItem.orderProduct.type)) {
                                linkedList2.add(orderCartItem)
                                // An item typed as a meal whose object is not a Meal throws
                                // ClassCastException, which is outside any catch and ends the run.
                                val meal = orderCartItem.orderProduct.`object` as Meal
                                if (meal.printerSelection == 2 || meal.printerSelection == 3) {
                                    linkedList.add(orderCartItem)
                                }
                            } else {
                                // Non-meal products are always added to both lists.
                                linkedList2.add(orderCartItem)
                                linkedList.add(orderCartItem)
                            }
                        } else if (Constants.productType.isMEAL(orderCartItem.orderProduct.type)) {
                            // Without the flag a meal is routed by printerSelection: 1 is cash
                            // only, 2 kitchen only, 3 both, and any other value neither. Non-meal
                            // products go to both lists.
                            val meal2 = orderCartItem.orderProduct.`object` as Meal
                            // Example with the flag off: selection 1 adds to linkedList2 only, 2
                            // to linkedList only, 3 to both, and 0 to neither, so that item is
                            // never printed.
                            if (meal2.printerSelection == 1) {
                                linkedList2.add(orderCartItem)
                            } else if (meal2.printerSelection == 2) {
                                linkedList.add(orderCartItem)
                            } else if (meal2.printerSelection == 3) {
                                linkedList2.add(orderCartItem)
                                linkedList.add(orderCartItem)
                            }
                        } else {
                            // Non-meal products are treated the same way whether or not the flag
                            // is set.
                            linkedList2.add(orderCartItem)
                            linkedList.add(orderCartItem)
                        }
                    }
                    // helper picks the printer kind. It must be non-null once a list is non-empty,
                    // or !! throws NullPointerException outside any catch.
                    val i = helper as Int?
                    val activity: Activity? = extra as FragmentActivity?

                    if (linkedList.size > 0 && i!! == Constants.PrinterType.KITCHEN.code) {
                        // Errors here are caught and only their stack trace is printed, so a
                        // kitchen failure neither stops the cash block below nor fails the run.
                        try {
                            // A kitchen type not listed here prints nothing and shows no alert.
                            when (AppData.printerTypeKitchen) {
                                "Ethernet Printer_Kitchen" -> {
                                    // Restaurant data is loaded before the printer check, so it is
                                    // fetched even when the printer turns out to be missing.
                                    val restaurantData =
                                        (quickOrderInteractor.restaurantDataService as RestaurantDataServiceImpl).getData()
                                    // A missing printer and a failed connection both show the same
                                    // network error alert.
                                    if (AppData.printerKitchen != null) {
                                        // The shared AppData.printerKitchen connects again on
                                        // every print. A false return reaches the same alert as a
                                        // missing printer.
                                        if (AppData.printerKitchen.connectKitchen()) {
                                            // A new PrinterServiceKitchen wraps the shared printer
                                            // for each print.
                                            val printerServiceKitchen =
                                                PrinterServiceKitchen(AppData.printerKitchen)
                                            // The code page has to be set before printOrder, since
                                            // the service is new on every call.
                                            printerServiceKitchen.setCodePage(AppData.EthPrinterCodePageKitchen)
                                            // The order id is passed both on its own and inside
                                            // the order. The fifth argument is always null on this
                                            // path.
                                            printerServiceKitchen.printOrder(
                                                linkedList,
                                                order.id,
                                                order,
                                                restaurantData,
                                                null,
                                                quickOrderInteractor.menuService,
                                                quickOrderInteractor.propertyService
                                            )
                                            // The cut is sent only after printOrder returns. If
                                            // printing throws, the cut is skipped and the catch
                                            // below takes over.
                                            if (AppData.printCutEnableKitchen) {
                                                printerServiceKitchen.cutPart()
                                            }
                                        } else {
                                            // The alert is shown directly from the thread that
                                            // calls run. Only the cash catch block posts its alert
                                            // with runOnUiThread.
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
                                    // The Bluetooth branch does not check a connection and shows
                                    // no alert. It relies entirely on the surrounding catch for
                                    // errors.
                                    val restaurantData2 =
                                        (quickOrderInteractor.restaurantDataService as RestaurantDataServiceImpl).getData()
                                    // resetConnectionKitchen is called before every print.
                                    val bluetoothPrinter = BluetoothPrinter(0)
                                    // resetConnectionKitchen is static, so it affects all kitchen
                                    // Bluetooth printing, not just the instance created above.
                                    BluetoothPrinter.resetConnectionKitchen()
                                    // printOrderBluetoothPrinterKitchen is the only call made on
                                    // the instance. The cut below is also static.
                                    bluetoothPrinter.printOrderBluetoothPrinterKitchen(
                                        linkedList,
                                        order.id,
                                        order,
                                        restaurantData2,
                                        null,
                                        quickOrderInteractor.menuService,
                                        quickOrderInteractor.propertyService
                                    )
                                    // The cut follows only when printing returns normally and the
                                    // kitchen cut flag is true.
                                    if (AppData.printCutEnableKitchen) {
                                        BluetoothPrinter.cutPartKitchen()
                                    }
                                }
                                "USB Printer_Kitchen" -> {
                                    // As in the other branches, restaurant data is fetched before
                                    // any device lookup.
                                    val restaurantData3 =
                                        (quickOrderInteractor.restaurantDataService as RestaurantDataServiceImpl).getData()
                                    // The USB branch needs a non-null activity. Null throws
                                    // NullPointerException, which the catch below absorbs.
                                    val usbManager =
                                        activity!!.getSystemService("usb") as UsbManager?
                                    val usbPrinter =
                                        USBPrinter(usbManager, activity)
                                    // A device saved in shared preferences is preferred. The
                                    // vendor and product ids from settings are used only when none
                                    // is saved.
                                    AppData.usbPrinterKitchen = UsbRecieverKitchen(0).getFromSharedPreferences(
                                        activity
                                    )
                                    // search_device uses the kitchen ids loaded from settings at
                                    // the start of run. It is called only when shared preferences
                                    // returned null.
                                    if (AppData.usbPrinterKitchen == null) {
                                        // The search result is written back to the global
                                        // AppData.usbPrinterKitchen, so a later run that also
                                        // finds nothing saved will search again.
                                        AppData.usbPrinterKitchen = usbPrinter.search_device(
                                            AppData.usbKitchenVendorId,
                                            AppData.usbKitchenProductId
                                        )
                                    }
                                    // A null here, after both the saved device and the id search,
                                    // gets the same network error alert used for Ethernet.
                                    if (AppData.usbPrinterKitchen != null) {
                                        // The connection is made on a second USBPrinter built from
                                        // the same manager and activity, not on the one used for
                                        // the search.
                                        val usbPrinter2 =
                                            USBPrinter(usbManager, activity)
                                        if (usbPrinter2.connectKitchen()) {
                                            PrinterServiceKitchen(usbPrinter2).apply {
                                                // The USB kitchen printer uses the same
                                                // EthPrinterCodePageKitchen setting as the Ethernet
                                                // kitchen printer.
                                                setCodePage(AppData.EthPrinterCodePageKitchen)
                                                printOrder(
                                                    linkedList,
                                                    order.id,
                                                    order,
                                                    restaurantData3,
                                                    null,
                                                    quickOrderInteractor.menuService,
                                                    quickOrderInteractor.propertyService
                                                )
                                                // Inside apply, cutPart acts on this
                                                // PrinterServiceKitchen and follows the same cut
                                                // flag as the Ethernet branch.
                                                if (AppData.printCutEnableKitchen) {
                                                    cutPart()
                                                }
                                            }
                                        } else {
                                            // When the USB connection fails, the job is kept in
                                            // AppData.orderDataForPrintKitchen instead of printed, and
                                            // no alert is shown.
                                            AppData.orderDataForPrintKitchen = OrderDataForPrint(
                                                linkedList,
                                                order.id,
                                                order,
                                                restaurantData3,
                                                null,
                                                quickOrderInteractor.menuService,
                                                quickOrderInteractor.propertyService
                                            )
                                        }
                                    } else {
                                        // This alert is reached only when activity is non-null,
                                        // because activity!! above would already have thrown
                                        // otherwise.
                                        GuiUtil.showAlert(
                                            activity,
                                            LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)
                                        )
                                    }
                                }
                            }
                        } catch (e3: Throwable) {
                            // Only the stack trace is printed. No alert is shown, and the discount
                            // is still restored after the cash block.
                            e3.printStackTrace()
                        }
                    }
                    // This check is independent of the kitchen one. Each block runs only when
                    // helper equals its own type code, so in a given run the other list is built
                    // but not printed.
                    if (linkedList2.size > 0 && i!! == Constants.PrinterType.CASH.code) {
                        // extra2 may be null; it is passed to every cash printer as the
                        // PocketOrder.
                        val pocketOrder = extra2 as PocketOrder?
                        try {
                            // Same connection handling as the kitchen block, but using the cash
                            // printer settings and linkedList2. A thrown error also shows an alert.
                            when (AppData.printerTypeCash) {
                                "Bluetooth Printer_Cash" -> {
                                    // Cash Bluetooth follows the kitchen Bluetooth pattern, using
                                    // resetConnectionCash and cutPartCash.
                                    val restaurantData4 =
                                        (quickOrderInteractor.restaurantDataService as RestaurantDataServiceImpl).getData()
                                    val bluetoothPrinter = BluetoothPrinter(0)
                                    BluetoothPrinter.resetConnectionCash()
                                    // Unlike the kitchen printers, the cash printers also receive
                                    // the PocketOrder, placed before the always-null argument.
                                    bluetoothPrinter.printOrderBluetoothPrinterCash(
                                        linkedList2,
                                        order.id,
                                        order,
                                        restaurantData4,
                                        pocketOrder,
                                        null,
                                        quickOrderInteractor.menuService,
                                        quickOrderInteractor.propertyService
                                    )
                                    // The cash cut uses its own flag, printCutEnableCash, separate
                                    // from the kitchen flag.
                                    if (AppData.printCutEnableCash) {
                                        BluetoothPrinter.cutPartCash()
                                    }
                                }
                                "Ethernet Printer_Cash" -> {
                                    // Restaurant data is loaded before the order is logged and
                                    // before the printer check.
                                    val restaurantData5 =
                                        (quickOrderInteractor.restaurantDataService as RestaurantDataServiceImpl).getData()
                                    // The full order is logged only for Ethernet cash printing.
                                    log.info("printedCashQuickOrder order :" + order.toString())
                                    // A missing AppData.printerCash or a failed connectCash shows
                                    // the same network error alert.
                                    if (AppData.printerCash != null) {
                                        if (AppData.printerCash.connectCash()) {
                                            // A new PrinterServiceCash wraps the shared cash
                                            // printer for each print.
                                            val printerServiceCash =
                                                PrinterServiceCash(AppData.printerCash)
                                            // The code page has to be set before printOrder, since
                                            // the service is new on every call.
                                            printerServiceCash.setCodePage(AppData.EthPrinterCodePageCash)
                                            printerServiceCash.printOrder(
                                                linkedList2,
                                                order.id,
                                                order,
                                                restaurantData5,
                                                pocketOrder,
                                                null,
                                                quickOrderInteractor.menuService,
                                                quickOrderInteractor.propertyService
                                            )
                                            // The cut follows only when printOrder returns
                                            // normally.
                                            if (AppData.printCutEnableCash) {
                                                printerServiceCash.cutPart()
                                            }
                                        } else {
                                            // As in the kitchen block, this alert is shown from
                                            // run's own thread, not posted to the UI thread.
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
                                    // Restaurant data is fetched before the activity is checked.
                                    val restaurantData6 =
                                        (quickOrderInteractor.restaurantDataService as RestaurantDataServiceImpl).getData()
                                    // A null activity throws NullPointerException here. The catch
                                    // below then skips its alert because of activity?., so nothing
                                    // is shown to the user.
                                    val usbManager2 =
                                        activity!!.getSystemService("usb") as UsbManager?
                                    val usbPrinter3 =
                                        USBPrinter(usbManager2, activity)
                                    // A cash device saved in shared preferences wins. Otherwise
                                    // the cash vendor and product ids loaded at the start are
                                    // searched.
                                    AppData.usbPrinterCash = UsbReceiverCash(0).getFromSharedPreferences(
                                        activity
                                    )
                                    // The search result replaces the global AppData.usbPrinterCash
                                    // for later runs as well.
                                    if (AppData.usbPrinterCash == null) {
                                        AppData.usbPrinterCash = usbPrinter3.search_device(
                                            AppData.usbCashVendorId,
                                            AppData.usbCashProductId
                                        )
                                    }
                                    // If both lookups fail, the network error alert is shown and
                                    // nothing is stored for later.
                                    if (AppData.usbPrinterCash != null) {
                                        // As with the kitchen printer, the connection uses a fresh
                                        // USBPrinter and not the one used for the search.
                                        val usbPrinter4 =
                                            USBPrinter(usbManager2, activity)
                                        // On success the receipt prints at once. On failure the
                                        // job is kept for later instead.
                                        if (usbPrinter4.connectCash()) {
                                            PrinterServiceCash(usbPrinter4).apply {
                                                setCodePage(AppData.EthPrinterCodePageCash)
                                                // The USB cash printer uses the same
                                                // EthPrinterCodePageCash setting as the Ethernet
                                                // cash printer.
                                                printOrder(
                                                    linkedList2,
                                                    order.id,
                                                    order,
                                                    restaurantData6,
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
                                            // A failed cash job goes into
                                            // AppData.orderDataForPrint, a separate field from the
                                            // kitchen one, so one kitchen job and one cash job can
                                            // be held at the same time. Any job already held there
                                            // is replaced.
                                            AppData.orderDataForPrint = OrderDataForPrint(
                                                linkedList2,
                                                java.lang.Long.valueOf(order.id),
                                                order,
                                                restaurantData6,
                                                pocketOrder,
                                                null,
                                                quickOrderInteractor.menuService,
                                                quickOrderInteractor.propertyService
                                            )
                                        }
                                    } else {
                                        // This alert is reached only when activity is non-null,
                                        // because activity!! above would already have thrown
                                        // otherwise.
                                        GuiUtil.showAlert(
                                            activity,
                                            LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)
                                        )
                                    }
                                }
                            }
                        } catch (e4: Throwable) {
                            // Unlike the kitchen catch, this catch also tries to tell the user,
                            // after printing the stack trace.
                            e4.printStackTrace()
                            // With a null activity no alert is shown. Otherwise the alert is
                            // posted to the UI thread rather than shown from run's thread.
                            activity?.runOnUiThread {
                                GuiUtil.showAlert(
                                    activity,
                                    LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)
                                )
                            }
                        }
                    }
                    // The amount is divided by the same 100 used earlier, so 12.5 goes to 1250.0
                    // and back to 12.5 after both printer blocks have run.
                    if (discount != null) {
                        discount.amount = discount.amount / 100.0
                    }
                }
            }
        }
    }
}
