/*
 * Sorts the items in AppData.ORDER_CART_ITEM_LIST_FOR_PRINT into a cash list and a kitchen list,
 * then sends each list to the printer set up in AppData for that side. run picks one of two
 * private methods by classId. The two methods follow the same steps and differ only in the
 * activity type they cast the host to and the logger they use. Each method splits the items and
 * works out a user history id for the order. It then runs the cash block and after it the kitchen
 * block. Each block looks up the printer selection for that history's user, checks that this
 * device is the chosen one, and picks Ethernet, Bluetooth or USB output from a type string. The
 * task reads printer objects, flags and code pages from AppData. It also writes AppData's USB
 * printer fields and its two fallback slots for jobs that could not be printed.
 */
package com.fenmeria.activity

import android.content.Context
import android.hardware.usb.UsbManager

import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.Order
import com.fenmeria.model.OrderDataForPrint
import com.fenmeria.model.ReposException
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.printer.BluetoothPrinter
import com.fenmeria.util.printer.PrinterServiceCash
import com.fenmeria.util.printer.PrinterServiceKitchen
import com.fenmeria.util.printer.USBPrinter
import com.fenmeria.util.printer.UsbReceiverCash
import com.fenmeria.util.printer.UsbRecieverKitchen
import com.reposkitchen.R

import java.util.LinkedList

/**
 * The host must be a CashierUserActivity when classId is 0 and a ServiceUserActivity for any other
 * value, or the cast at the start of the chosen method throws ClassCastException. printCash and
 * printKitchen turn the two output blocks on or off one by one. The printed items come from the
 * shared AppData list, not from printOrder. printOrder supplies the id, table history id, user
 * history id and localIPAddress used while printing.
 */
class PrintOrderTask(private val host:IdleStateCheckFragmentAppCompactActivity, private val printOrder: Order, private val printCash: Boolean, private val printKitchen: Boolean, private val classId:Int): Runnable {

    override fun run() {
        // Only 0 selects the cashier path. Every other value, negative ones included, selects the
        // waiter path, so classId 1 and classId 7 act the same.
        when(classId) {
            0 -> printCashierOrders()
            else -> printWaiterOrders()
        }
    }
    /**
     * Output depends on two things: the printer type strings in AppData, and whether the stored
     * printer selection names this device. The cash and kitchen blocks each catch their own
     * Throwable, but the cast, the item split and the history lookup outside them have no such
     * guard.
     */
    private fun printCashierOrders() {
        // This is an unchecked `as` cast, so a host of another type throws here, before any
        // printing, and the exception leaves run.
        val activity = host as CashierUserActivity
        // The method stops only when both sides are "NO Printer_..."; if just one is, both lists
        // are still built and both blocks still run. On the side with no printer, no type branch
        // matches, so nothing prints for it.
        if (!(AppData.printerTypeCash.equals("NO Printer_Cash") && AppData.printerTypeKitchen.equals("NO Printer_Kitchen"))) {
            // Fresh lists are made on each run. One cart item can be in both lists as the same
            // object.
            val printerItemListCash = LinkedList<OrderCartItem>()
            val printerItemListKitchen = LinkedList<OrderCartItem>()

            for (orderCartItemForPrint in AppData.ORDER_CART_ITEM_LIST_FOR_PRINT) {
                // Split rules. With the flag on, every meal (type 1) goes to cash, and also to
                // kitchen when printerSelection is 2 or 3. With the flag off, a meal goes to cash
                // for 1, to kitchen for 2, to both for 3, and to neither for any other value.
                // Items of any other type go to both lists in either mode. Example: a meal with
                // printerSelection 2 lands in both lists with the flag on, but only in kitchen
                // with it off.
                if(AppData.showNonPrinterProductInfoOnReceipt){
                    if(orderCartItemForPrint.orderProduct.type == 1){
                        printerItemListCash.add(orderCartItemForPrint)
                        // A type 1 item must hold a Meal in `object`. Any other object throws
                        // ClassCastException here, outside every try in this method.
                        val meal = orderCartItemForPrint.orderProduct.`object` as Meal
                        if(meal.printerSelection == 2 || meal.printerSelection == 3) {
                            printerItemListKitchen.add(orderCartItemForPrint)
                        }

                    }else{
                        printerItemListCash.add(orderCartItemForPrint)
                        printerItemListKitchen.add(orderCartItemForPrint)
                    }

                }else{
                    // With the flag off, printerSelection alone decides where a meal goes, so a
                    // cash receipt can leave out meals that only go to the kitchen.
                    if(orderCartItemForPrint.orderProduct.type == 1){
                        val meal = orderCartItemForPrint.orderProduct.`object` as Meal
                        if(meal.printerSelection == 1 ){
                            printerItemListCash.add(orderCartItemForPrint)
                        }else if(meal.printerSelection == 2 ){
                            printerItemListKitchen.add(orderCartItemForPrint)
                        }else if(meal.printerSelection == 3 ){
                            printerItemListCash.add(orderCartItemForPrint)
                            printerItemListKitchen.add(orderCartItemForPrint)
                        }
                    }else{
                        printerItemListCash.add(orderCartItemForPrint)
                        printerItemListKitchen.add(orderCartItemForPrint)
                    }
                }
            }

            val mDeviceUtils = DeviceUtils(activity)
            // This id is compared with the selection's connectedDeviceId below, to decide whether
            // this device is the chosen printer host.
            val uniqueId = mDeviceUtils.generateUniqueID()

            val order = printOrder
            // Declared without a value: the try and the catch below each assign it, so it is set
            // on every path that reaches the print blocks.
            var mhistoryId:Long
            // Stays 0 except for the two "Online Cahs" variants. A value of 1 lets the cash block
            // skip the direct-printer and device check.
            var isOrderEdited = 0

            try{
                // For these three online markers, the history id is the largest user history id of
                // the logged-in AppData.user, not one taken from the order. Of the three, "Online
                // order" alone keeps isOrderEdited at 0.
                if(order.localIPAddress.equals("Online Cahs Table order") || order.localIPAddress.equals("Online Cahs Paket order") || order.localIPAddress.equals("Online order")){
                    mhistoryId = activity.userService.getMaxUserHistroyId(AppData.user.id)
                    if(order.localIPAddress.equals("Online order")){
                        isOrderEdited = 0
                    }else{
                        isOrderEdited = 1
                    }
                }else{
                    // The other orders use their edit history. The list must not be empty, since
                    // the newest entry is read at index size - 1; a list of 3 reads index 2.
                    val orderEditHistoryList = activity.orderService.getOrderEditHistoryList(order)
                    mhistoryId = orderEditHistoryList.get(orderEditHistoryList.size - 1).userHistoryId
                }
            }catch (e:ReposException){
                // A ReposException from either lookup falls back to the id stored on the order. If
                // getMaxUserHistroyId is the call that threw, isOrderEdited is still 0, because
                // that is set only after the call returns.
                mhistoryId = order.userHistoryId
                val errorMessage = "ServiceUserActivity directPrintError  "+e.message
                CashierUserActivity.log.error(errorMessage)
            }

            // The block is skipped when the split gave cash no items, even if printCash is true.
            if (printerItemListCash.size > 0 && printCash) {
                try{
                    // The selection is keyed by the CASH type code and by the user who owns the
                    // resolved history id. If it is null, the block ends with no print and no
                    // alert.
                    val printerSelection = activity.printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.CASH.code, activity.userService.getUserHistoryWithHID(mhistoryId).userId)
                    if(printerSelection != null){
                        // Except for online table and packet orders, the cash receipt is printed only on the device selected as direct printer
                        if(isOrderEdited != 0 || (printerSelection.selectedPrinterType.equals("Direct Printer_Cash") && printerSelection.connectedDeviceId.equals(uniqueId))){
                            // The type string must match one of the three labels exactly. Any
                            // other value, "NO Printer_Cash" included, matches nothing and ends
                            // the cash block with no alert.
                            when (AppData.printerTypeCash) {
                                "Ethernet Printer_Cash" -> {
                                    // Restaurant data and table history are read only once a type
                                    // branch is chosen, so an unmatched type makes no service
                                    // calls.
                                    val rd = activity.restaurantDataService.data
                                    val th = activity.tableService.getTableHistoryWithHID(order.tableHistoryId)
                                    if (AppData.printerCash != null) {
                                        // A printer object alone is not enough: connectCash must
                                        // also return true, or the print is replaced by a network
                                        // alert.
                                        if (AppData.printerCash.connectCash()) {
                                            val printerService = PrinterServiceCash(AppData.printerCash)
                                            // Steps run in a fixed order: set the code page,
                                            // print, call setCash on the cloud helper, then cut if
                                            // enabled. setCash is therefore reached only after
                                            // printOrder returns without throwing.
                                            printerService.setCodePage(AppData.EthPrinterCodePageCash)
                                            printerService.printOrder(printerItemListCash, order.id, order, rd, null, th, activity.menuService, activity.propertyService)
                                            activity.printerSelectionCloudHelper.setCash(activity)
                                            if(AppData.printCutEnableCash)printerService.cutPart()
                                        } else {
                                            GuiUtil.showAlert(activity, LoginActivity.stringResources.getString(R.string.Printer_Error_Network))
                                        }
                                    } else {
                                        GuiUtil.showAlert(activity, LoginActivity.stringResources.getString(R.string.Printer_Error_Network))
                                    }
                                }
                                "Bluetooth Printer_Cash" -> {
                                    val rd = activity.restaurantDataService.data
                                    val th = activity.tableService.getTableHistoryWithHID(order.tableHistoryId)
                                    val mBluetoothPrinter = BluetoothPrinter()
                                    // The static cash connection is reset before each Bluetooth
                                    // print. No connect result is checked in this branch, so a
                                    // problem shows up here only if one of these calls throws.
                                    BluetoothPrinter.resetConnectionCash()
                                    mBluetoothPrinter.printOrderBluetoothPrinterCash(printerItemListCash, order.id, order, rd, null, th, activity.menuService, activity.propertyService)
                                    activity.printerSelectionCloudHelper.setCash(activity)
                                    // The cut goes through a static call on BluetoothPrinter, not
                                    // through the instance made above.
                                    if(AppData.printCutEnableCash)BluetoothPrinter.cutPartCash()
                                }
                                "USB Printer_Cash" -> {
                                    val rd = activity.restaurantDataService.data
                                    val th = activity.tableService.getTableHistoryWithHID(order.tableHistoryId)
                                    val usbManager = activity.getSystemService(Context.USB_SERVICE) as UsbManager
                                    val mUSBPrinter = USBPrinter.getInstance(usbManager, activity)
                                    // Each run overwrites AppData.usbPrinterCash with the device
                                    // saved in shared preferences. A search by the stored vendor
                                    // and product ids follows only when nothing was saved.
                                    AppData.usbPrinterCash = UsbReceiverCash().getFromSharedPreferences(activity!!)
                                    if(AppData.usbPrinterCash == null){
                                        AppData.usbPrinterCash = mUSBPrinter.search_device(AppData.usbCashVendorId, AppData.usbCashProductId)
                                    }
                                    // An alert is shown only when neither the saved device nor the
                                    // search gave a device.
                                    if (AppData.usbPrinterCash != null) {
                                        val usbPrinter = USBPrinter.getInstance(usbManager, activity)
                                        // Opens the cash side of the USB printer. A false result
                                        // leads to the stored fallback, not to an alert.
                                        if (usbPrinter.connectCash()) {
                                            val printerService = PrinterServiceCash(usbPrinter)
                                            printerService.setCodePage(AppData.EthPrinterCodePageCash)
                                            printerService.printOrder(printerItemListCash, order.id, order, rd, null, th, activity.menuService, activity.propertyService)
                                            activity.printerSelectionCloudHelper.setCash(activity)
                                            if(AppData.printCutEnableCash)printerService.cutPart()
                                        }else{
                                            // When the connection fails, nothing is printed. The
                                            // same arguments are kept in AppData.orderDataForPrint
                                            // instead, which holds a single order. A kitchen
                                            // fallback later in this run goes to its own slot.
                                            val orderDataForPrint = OrderDataForPrint(printerItemListCash , order.id, order, rd, null, th, activity.menuService, activity.propertyService)
                                            // This replaces any cash job stored by an earlier run.
                                            // No alert is shown in this case, unlike the
                                            // missing-device case just below.
                                            AppData.orderDataForPrint = orderDataForPrint
                                        }
                                    }else {
                                        GuiUtil.showAlert(activity, LoginActivity.stringResources.getString(R.string.Printer_Error_Network))
                                    }
                                }
                            }
                        }
                    }
                }catch(e:Throwable){
                    // Every Throwable in the cash block ends here, is logged and shown as a
                    // printer alert on the UI thread (this task runs on a worker thread). A failed
                    // cash print therefore never stops the kitchen block below, which has its own
                    // try.
                    e.printStackTrace()
                    CashierUserActivity.log.error("CashierUserActivity cashPrintError  "+e.message)
                    activity.runOnUiThread { GuiUtil.showAlert(activity, LoginActivity.stringResources.getString(R.string.Printer_Error_Network)) }
                }
            }

            // Same gate as cash: kitchen items must exist and printKitchen must be true.
            if (printerItemListKitchen.size > 0 && printKitchen) {
                try{
                    // The kitchen selection is looked up under the KITCHEN type code for the same
                    // history user as the cash one.
                    val printerSelection = activity.printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.KITCHEN.code, activity.userService.getUserHistoryWithHID(mhistoryId).userId)
                    if(printerSelection != null){
                        // Unlike cash, the kitchen side never reads isOrderEdited. Every order,
                        // online table and packet orders included, needs a "Direct
                        // Printer_Kitchen" selection whose device id matches this device.
                        if (printerSelection.selectedPrinterType.equals("Direct Printer_Kitchen")) {//DIREKT PRINTER
                            if(printerSelection.connectedDeviceId.equals(uniqueId)){
                                // An if/else chain on printerTypeKitchen. Each label must equal
                                // the string written here exactly, or the block ends silently.
                                if (AppData.printerTypeKitchen.equals("Ethernet Printer_Kitchen")) {
                                    val rd = activity.restaurantDataService.data
                                    val th = activity.tableService.getTableHistoryWithHID(order.tableHistoryId)
                                    if (AppData.printerKitchen != null) {
                                        // The `!!` follows the null check above. connectKitchen
                                        // must return true before a service is made.
                                        if (AppData.printerKitchen!!.connectKitchen()) {
                                            val printerService = PrinterServiceKitchen(AppData.printerKitchen!!)
                                            printerService.setCodePage(AppData.EthPrinterCodePageKitchen)
                                            // The kitchen printOrder takes seven arguments, with
                                            // no null slot, unlike the cash call.
                                            printerService.printOrder(printerItemListKitchen, order.id, order, rd, th, activity.menuService, activity.propertyService)
                                            activity.printerSelectionCloudHelper.setKitchen(activity)
                                            // Same order as cash: code page, print, cloud
                                            // setKitchen, then the optional cut.
                                            if(AppData.printCutEnableKitchen)printerService.cutPart()
                                        } else {
                                            GuiUtil.showAlert(activity, LoginActivity.stringResources.getString(R.string.Printer_Error_Network))
                                        }
                                    } else {
                                        GuiUtil.showAlert(activity, LoginActivity.stringResources.getString(R.string.Printer_Error_Network))
                                    }
                                } else if (AppData.printerTypeKitchen.equals("Bluetooth_Printer_Kitchen")) {
                                    val rd = activity.restaurantDataService.data
                                    val th = activity.tableService.getTableHistoryWithHID(order.tableHistoryId)
                                    val mBluetoothPrinter = BluetoothPrinter()
                                    // The kitchen connection is reset before printing. This branch
                                    // has no cut step, unlike the Bluetooth cash branch.
                                    BluetoothPrinter.resetConnectionKitchen()
                                    mBluetoothPrinter.printOrderBluetoothPrinterKitchen(printerItemListKitchen, order.id, order, rd, th, activity.menuService, activity.propertyService)
                                    activity.printerSelectionCloudHelper.setKitchen(activity)
                                } else if (AppData.printerTypeKitchen.equals("USB Printer_Kitchen")) {//USB PRINTER
                                    val rd = activity.restaurantDataService.data
                                    val th = activity.tableService.getTableHistoryWithHID(order.tableHistoryId)
                                    val usbManager = activity.getSystemService(Context.USB_SERVICE) as UsbManager
                                    val mUSBPrinter = USBPrinter.getInstance(usbManager, activity)
                                    // The kitchen USB device is found as on the cash side: shared
                                    // preferences first, then a search by the kitchen vendor and
                                    // product ids, with the result written to
                                    // AppData.usbPrinterKitchen.
                                    AppData.usbPrinterKitchen = UsbRecieverKitchen().getFromSharedPreferences(activity)
                                    if(AppData.usbPrinterKitchen == null){
                                        AppData.usbPrinterKitchen = mUSBPrinter.search_device(AppData.usbKitchenVendorId, AppData.usbKitchenProductId)
                                    }
                                    if (AppData.usbPrinterKitchen != null) {
                                        val usbPrinter = USBPrinter.getInstance(usbManager, activity)
                                        if (usbPrinter.connectKitchen()) {
                                            val printerService = PrinterServiceKitchen(usbPrinter)
                                            printerService.setCodePage(AppData.EthPrinterCodePageKitchen)
                                            printerService.printOrder(printerItemListKitchen, order.id, order, rd, th, activity.menuService, activity.propertyService)
                                            activity.printerSelectionCloudHelper.setKitchen(activity)
                                            if(AppData.printCutEnableKitchen)printerService.cutPart()
                                        }else{
                                            // The fallback uses the same eight-argument shape as
                                            // the cash one, so a null is placed fifth here even
                                            // though the kitchen printOrder call above takes
                                            // seven.
                                            val orderDataForPrint = OrderDataForPrint(printerItemListKitchen , order.id, order, rd, null, th, activity.menuService, activity.propertyService)
                                            AppData.orderDataForPrintKitchen = orderDataForPrint
                                        }
                                    } else {
                                        GuiUtil.showAlert(activity, LoginActivity.stringResources.getString(R.string.Printer_Error_Network))
                                    }
                                }
                            }
                        }
                    }
                }catch(e:Throwable){
                    // Kitchen failures are logged and shown like cash ones, and the cash result
                    // above is not affected.
                    e.printStackTrace()
                    CashierUserActivity.log.error("CashierUserActivity kitchenPrintError  "+e.message)
                    activity.runOnUiThread { GuiUtil.showAlert(activity, LoginActivity.stringResources.getString(R.string.Printer_Error_Network)) }
                }
            }
        }
    }

    /**
     * Follows printCashierOrders step for step. Only the host cast and the logger differ, so the
     * split rules, history lookup, device checks and fallback slots described there hold here too.
     */
    private fun printWaiterOrders() {
        // Throws ClassCastException right away when classId was not 0 but the host is not a
        // ServiceUserActivity.
        val activity = host as ServiceUserActivity
        // Ends the run only when both printer types are "NO Printer_..."; one configured side is
        // enough to go on.
        if (!(AppData.printerTypeCash.equals("NO Printer_Cash") && AppData.printerTypeKitchen.equals("NO Printer_Kitchen"))) {
            val printerItemListCash = LinkedList<OrderCartItem>()
            val printerItemListKitchen = LinkedList<OrderCartItem>()
            // Split as in the cashier path. Non-meal items go to both lists; meals follow
            // showNonPrinterProductInfoOnReceipt and printerSelection 1, 2 or 3.
            for (orderCartItemForPrint in AppData.ORDER_CART_ITEM_LIST_FOR_PRINT) {
                if(AppData.showNonPrinterProductInfoOnReceipt){
                    if(orderCartItemForPrint.orderProduct.type == 1){
                        printerItemListCash.add(orderCartItemForPrint)
                        // Throws, outside any try, when a type 1 item does not hold a Meal.
                        val meal = orderCartItemForPrint.orderProduct.`object` as Meal
                        if(meal.printerSelection == 2 || meal.printerSelection == 3) {
                            printerItemListKitchen.add(orderCartItemForPrint)
                        }

                    }else{
                        printerItemListCash.add(orderCartItemForPrint)
                        printerItemListKitchen.add(orderCartItemForPrint)
                    }

                }else{
                    if(orderCartItemForPrint.orderProduct.type == 1){
                        // With the flag off, a meal whose printerSelection is not 1, 2 or 3 is
                        // printed nowhere.
                        val meal = orderCartItemForPrint.orderProduct.`object` as Meal
                        if(meal.printerSelection == 1 ){
                            printerItemListCash.add(orderCartItemForPrint)
                        }else if(meal.printerSelection == 2 ){
                            printerItemListKitchen.add(orderCartItemForPrint)
                        }else if(meal.printerSelection == 3 ){
                            printerItemListCash.add(orderCartItemForPrint)
                            printerItemListKitchen.add(orderCartItemForPrint)
                        }
                    }else{
                        printerItemListCash.add(orderCartItemForPrint)
                        printerItemListKitchen.add(orderCartItemForPrint)
                    }
                }
            }
            val mDeviceUtils = DeviceUtils(activity)
            // Compared with connectedDeviceId so that only the device the selection names takes
            // the print.
            val uniqueId = mDeviceUtils.generateUniqueID()


            val order = printOrder
            var mhistoryId: Long
            var isOrderEdited = 0
            try{
                // The online markers take the largest history id of the current user. Only the two
                // "Online Cahs" ones set isOrderEdited to 1.
                if(order.localIPAddress.equals("Online Cahs Table order") || order.localIPAddress.equals("Online Cahs Paket order") || order.localIPAddress.equals("Online order")){
                    mhistoryId = activity.userService.getMaxUserHistroyId(AppData.user.id)
                    if(order.localIPAddress.equals("Online order")){
                        isOrderEdited = 0
                    }else{
                        isOrderEdited = 1
                    }
                }else{
                    val orderEditHistoryList = activity.orderService.getOrderEditHistoryList(order)
                    // The newest edit decides whose printer selection is used. The list needs at
                    // least one entry for index size - 1 to be valid.
                    mhistoryId = orderEditHistoryList.get(orderEditHistoryList.size - 1).userHistoryId
                }
            }catch (e:ReposException){
                // On ReposException the order's own userHistoryId is used, and the print blocks
                // below still run.
                mhistoryId = order.userHistoryId
                val errorMessage = "ServiceUserActivity directPrintError  "+e.message
                ServiceUserActivity.log.error(errorMessage)
            }

            // Runs only with cash items and printCash set.
            if (printerItemListCash.size > 0 && printCash) {
                try {
                    // Both the user history and the selection must resolve. A thrown error goes to
                    // the catch below, and a null selection means no cash print.
                    val printerSelection = activity.printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.CASH.code, activity.userService.getUserHistoryWithHID(mhistoryId).userId)
                    if(printerSelection != null){
                        // Except for online table and packet orders, the cash receipt is printed only on the device selected as direct printer
                        if(isOrderEdited != 0 || (printerSelection.selectedPrinterType.equals("Direct Printer_Cash") && printerSelection.connectedDeviceId.equals(uniqueId))){
                            // An exact string match on the cash printer type. An unknown or "NO
                            // Printer_Cash" value prints nothing and shows no alert.
                            when (AppData.printerTypeCash) {
                                "Ethernet Printer_Cash" -> {
                                    val rd = activity.restaurantDataService.data
                                    val th = activity.tableService.getTableHistoryWithHID(order.tableHistoryId)
                                    if (AppData.printerCash != null) {
                                        // A connection failure on Ethernet gives an alert. No job
                                        // is stored for it, unlike the USB case.
                                        if (AppData.printerCash.connectCash()) {
                                            val printerService = PrinterServiceCash(AppData.printerCash)
                                            printerService.setCodePage(AppData.EthPrinterCodePageCash)
                                            printerService.printOrder(printerItemListCash, order.id, order, rd, null, th, activity.menuService, activity.propertyService)
                                            activity.printerSelectionCloudHelper.setCash(activity)
                                            if(AppData.printCutEnableCash)printerService.cutPart()
                                        } else {
                                            GuiUtil.showAlert(activity, LoginActivity.stringResources.getString(R.string.Printer_Error_Network))
                                        }
                                    } else {
                                        GuiUtil.showAlert(activity, LoginActivity.stringResources.getString(R.string.Printer_Error_Network))
                                    }
                                }
                                "Bluetooth Printer_Cash" -> {
                                    val rd = activity.restaurantDataService.data
                                    val th = activity.tableService.getTableHistoryWithHID(order.tableHistoryId)
                                    val mBluetoothPrinter = BluetoothPrinter()
                                    // The cash Bluetooth link is reset before each print, and no
                                    // connect result is checked before printing.
                                    BluetoothPrinter.resetConnectionCash()
                                    mBluetoothPrinter.printOrderBluetoothPrinterCash(printerItemListCash, order.id, order, rd, null, th, activity.menuService, activity.propertyService)
                                    activity.printerSelectionCloudHelper.setCash(activity)
                                    if(AppData.printCutEnableCash)BluetoothPrinter.cutPartCash()
                                }
                                "USB Printer_Cash" -> {
                                    val rd = activity.restaurantDataService.data
                                    val th = activity.tableService.getTableHistoryWithHID(order.tableHistoryId)
                                    val usbManager = activity.getSystemService(Context.USB_SERVICE) as UsbManager
                                    val mUSBPrinter = USBPrinter.getInstance(usbManager, activity)
                                    // The shared preferences entry wins over a device search. The
                                    // search runs only when no device was saved.
                                    AppData.usbPrinterCash = UsbReceiverCash().getFromSharedPreferences(activity!!)
                                    if(AppData.usbPrinterCash == null){
                                        AppData.usbPrinterCash = mUSBPrinter.search_device(AppData.usbCashVendorId, AppData.usbCashProductId)
                                    }
                                    if (AppData.usbPrinterCash != null) {
                                        val usbPrinter = USBPrinter.getInstance(usbManager, activity)
                                        // A failed connectCash stores the job in
                                        // AppData.orderDataForPrint instead of printing, with no
                                        // alert.
                                        if (usbPrinter.connectCash()) {
                                            val printerService = PrinterServiceCash(usbPrinter)
                                            printerService.setCodePage(AppData.EthPrinterCodePageCash)
                                            printerService.printOrder(printerItemListCash, order.id, order, rd, null, th, activity.menuService, activity.propertyService)
                                            activity.printerSelectionCloudHelper.setCash(activity)
                                            if(AppData.printCutEnableCash)printerService.cutPart()
                                        }else{
                                            val orderDataForPrint = OrderDataForPrint(printerItemListCash , order.id, order, rd, null, th, activity.menuService, activity.propertyService)
                                            // Holds one job only, so a later failure in another
                                            // run replaces this one.
                                            AppData.orderDataForPrint = orderDataForPrint
                                        }
                                    }else {
                                        GuiUtil.showAlert(activity, LoginActivity.stringResources.getString(R.string.Printer_Error_Network))
                                    }
                                }
                            }
                        }
                    }
                }catch(e:Throwable){
                    e.printStackTrace()
                    ServiceUserActivity.log.error("ServiceUserActivity cashPrintError  "+e.message)
                    // The alert is posted through runOnUiThread. Logging and the stack trace
                    // happen on the thread that runs this task.
                    activity.runOnUiThread { GuiUtil.showAlert(activity, LoginActivity.stringResources.getString(R.string.Printer_Error_Network)) }
                }
            }

            // Skipped when the split gave no kitchen items or printKitchen is false.
            if (printerItemListKitchen.size > 0 && printKitchen) {
                try{
                    val printerSelection = activity.printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.KITCHEN.code, activity.userService.getUserHistoryWithHID(mhistoryId).userId)
                    if(printerSelection != null){
                        // Always requires a direct kitchen selection tied to this device; the
                        // online-order exception used for cash does not apply.
                        if (printerSelection!!.selectedPrinterType.equals("Direct Printer_Kitchen")) {//DIREKT PRINTER
                            if(printerSelection.connectedDeviceId.equals(uniqueId)){
                                // The type strings are matched one by one, and the first match
                                // wins.
                                if (AppData.printerTypeKitchen.equals("Ethernet Printer_Kitchen")) {
                                    val rd = activity.restaurantDataService.data
                                    val th = activity.tableService.getTableHistoryWithHID(order.tableHistoryId)
                                    if (AppData.printerKitchen != null) {
                                        // The kitchen print starts only after the null check and a
                                        // true connectKitchen.
                                        if (AppData.printerKitchen!!.connectKitchen()) {
                                            val printerService = PrinterServiceKitchen(AppData.printerKitchen!!)
                                            printerService.setCodePage(AppData.EthPrinterCodePageKitchen)
                                            printerService.printOrder(printerItemListKitchen, order.id, order, rd, th, activity.menuService, activity.propertyService)
                                            activity.printerSelectionCloudHelper.setKitchen(activity)
                                            if(AppData.printCutEnableKitchen)printerService.cutPart()
                                        } else {
                                            GuiUtil.showAlert(activity, LoginActivity.stringResources.getString(R.string.Printer_Error_Network))
                                        }
                                    } else {
                                        GuiUtil.showAlert(activity, LoginActivity.stringResources.getString(R.string.Printer_Error_Network))
                                    }
                                } else if (AppData.printerTypeKitchen.equals("Bluetooth_Printer_Kitchen")) {
                                    val rd = activity.restaurantDataService.data
                                    val th = activity.tableService.getTableHistoryWithHID(order.tableHistoryId)
                                    val mBluetoothPrinter = BluetoothPrinter()
                                    // The kitchen Bluetooth print ends after setKitchen, with no
                                    // cut call.
                                    BluetoothPrinter.resetConnectionKitchen()
                                    mBluetoothPrinter.printOrderBluetoothPrinterKitchen(printerItemListKitchen, order.id, order, rd, th, activity.menuService, activity.propertyService)
                                    activity.printerSelectionCloudHelper.setKitchen(activity)
                                } else if (AppData.printerTypeKitchen.equals("USB Printer_Kitchen")) {
                                    val rd = activity.restaurantDataService.data
                                    val th = activity.tableService.getTableHistoryWithHID(order.tableHistoryId)
                                    val usbManager = activity.getSystemService(Context.USB_SERVICE) as UsbManager
                                    val mUSBPrinter = USBPrinter.getInstance(usbManager, activity)
                                    // Overwrites AppData.usbPrinterKitchen on each run, first from
                                    // shared preferences, then by vendor and product id search.
                                    AppData.usbPrinterKitchen = UsbRecieverKitchen().getFromSharedPreferences(activity)
                                    if(AppData.usbPrinterKitchen == null){
                                        AppData.usbPrinterKitchen = mUSBPrinter.search_device(AppData.usbKitchenVendorId, AppData.usbKitchenProductId)
                                    }
                                    if (AppData.usbPrinterKitchen != null) {
                                        val usbPrinter = USBPrinter.getInstance(usbManager, activity)
                                        // A false connectKitchen sends the job to the kitchen
                                        // fallback slot, not to an alert.
                                        if (usbPrinter.connectKitchen()) {
                                            val printerService = PrinterServiceKitchen(usbPrinter)
                                            printerService.setCodePage(AppData.EthPrinterCodePageKitchen)
                                            printerService.printOrder(printerItemListKitchen, order.id, order, rd, th, activity.menuService, activity.propertyService)
                                            activity.printerSelectionCloudHelper.setKitchen(activity)
                                            if(AppData.printCutEnableKitchen)printerService.cutPart()
                                        }else{
                                            // Kept in the kitchen's own slot, beside any cash job
                                            // stored above in the same run.
                                            val orderDataForPrint = OrderDataForPrint(printerItemListKitchen , order.id, order, rd, null, th, activity.menuService, activity.propertyService)
                                            AppData.orderDataForPrintKitchen = orderDataForPrint
                                        }
                                    } else {
                                        GuiUtil.showAlert(activity, LoginActivity.stringResources.getString(R.string.Printer_Error_Network))
                                    }
                                }
                            }
                        }
                    }
                }catch(e:Throwable){
                    // Failures here are logged and shown, and do not undo the cash print.
                    e.printStackTrace()
                    // Logged under the ServiceUserActivity logger and shown as the same network
                    // alert used for every printer failure here.
                    ServiceUserActivity.log.error("ServiceUserActivity kitchenPrintError  "+e.message)
                    activity.runOnUiThread { GuiUtil.showAlert(activity, LoginActivity.stringResources.getString(R.string.Printer_Error_Network)) }
                }
            }
        }
    }
}
