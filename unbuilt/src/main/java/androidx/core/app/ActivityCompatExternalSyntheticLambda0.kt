/*
 * Runs one of many unrelated actions, chosen by an integer id, on a single stored receiver. The id
 * picks a branch, and the receiver is cast to the type that branch expects. Some branches hand off
 * to library helpers, such as loading emoji font metadata, resetting a Room invalidation tracker
 * or recreating an activity through reflection. Others drive app screens: toasts, the splash
 * permission flow, a payment check and printing an online order to the cash and kitchen printers.
 * The object keeps only its two constructor values. The printing branch also reads and writes
 * shared AppData fields.
 */
package androidx.core.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Trace
import android.widget.EditText
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.ComponentActivity.ReportFullyDrawnExecutorApi16Impl
import androidx.activity.ComponentDialog
import androidx.core.graphics.TypefaceCompat
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.room.InvalidationTracker
import androidx.work.WorkManager

import com.android.billingclient.api.zzp
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.datepicker.DateSelector
import com.google.android.material.motion.MaterialBackOrchestrator
import com.google.firebase.appcheck.internal.DefaultTokenRefresher
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.core.TransactionRunner
import com.google.firebase.inappmessaging.internal.ForegroundNotifier
import com.google.firebase.installations.FirebaseInstallations
import com.fenmeria.activity.CashierUserActivity
import com.fenmeria.activity.IdleStateCheckFragmentAppCompactActivity
import com.fenmeria.activity.KitchenUserActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityOutline1
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.activity.SplashScreenActivity
import com.fenmeria.activity.WaiterUserActivity
import com.fenmeria.activity.WaiterUserActivityAction
import com.fenmeria.activity.customermanagement.CustomerDetailActivity
import com.fenmeria.activity.login.LoginInteractor
import com.fenmeria.activity.mealmanagement.MealManagementFragment
import com.fenmeria.activity.menumanagement.MenuManagementFragment
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.onlineorders.OnlineSettingsActivity
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.report.ReportDetailAdapter
import com.fenmeria.activity.report.ReportFragment
import com.fenmeria.activity.report.ReportFragmentAction
import com.fenmeria.model.AppData
import com.fenmeria.model.Meal
import com.fenmeria.model.Order
import com.fenmeria.model.OrderDataForPrint
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.ReposException
import com.fenmeria.model.RestaurantData
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.PermissionUtil
import com.fenmeria.util.doubleprint.DoublePrintChecker
import com.fenmeria.util.printer.BluetoothPrinter
import com.fenmeria.util.printer.PrinterServiceCash
import com.fenmeria.util.printer.PrinterServiceKitchen
import com.fenmeria.util.printer.USBPrinter
import com.fenmeria.util.printer.UsbReceiverCash
import com.fenmeria.util.printer.UsbRecieverKitchen
import com.reposkitchen.R

import io.grpc.internal.CallTracer

import java.util.LinkedList

import kotlinx.coroutines.Job

/**
 * Pairs a receiver with an id that picks the action in run. The cast of target is checked only
 * when run executes. A pair whose target does not match the type its id expects therefore builds
 * without error but throws ClassCastException when run.
 */
class ActivityCompatExternalSyntheticLambda0(
    val target: Any?,
    val classId: Int) : Runnable {
    /**
     * Runs on whatever thread the Runnable is handed to. The only hop to the UI thread is in the
     * printing branch's error handlers, through runOnUiThread.
     */
    override fun run() {

        // Every id from 0 through 28 has its own branch. Any other value, negative or above 28,
        // goes to the else branch, which expects a ReportFragmentAction.
        when (classId) {
            // Passes the dialog to ComponentDialog's static helper. This branch does nothing else.
            3 -> ComponentDialog.`$r8$lambda$qrzmfDOyDuplJFtpJLozn3P9EZI`(target as ComponentDialog)
            4->{
                // Loads emoji font metadata for a FontRequestMetadataLoader and reports the
                // outcome through the loader's callback.
                val loader = target as FontRequestEmojiCompatConfig.FontRequestMetadataLoader
                // A null callback, read under mLock, means there is no one to report to. Returning
                // here skips the font fetch entirely.
                synchronized(loader.mLock) {
                    if (loader.mCallback == null) {
                        return
                    }
                }
                try {
                    // Any exception from here to the callback, including the RuntimeExceptions
                    // thrown below, lands in the catch at the bottom of this branch. It is then
                    // reported through onFailed.
                    val fonts = loader.retrieveFontInfo()
                    val resultCode = fonts.mResultCode
                    if (resultCode == 2) {
                        synchronized(loader.mLock) {

                        }
                    }
                    // Any non-zero result code aborts the load. For example, a code of 1 throws
                    // "fetchFonts result is not OK. (1)", and the catch turns it into an onFailed
                    // call.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val metadata: CallTracer
                    try {
                        // The two trace sections are nested. Each has its own finally that ends
                        // it, so begin and end calls stay paired even when building the typeface
                        // or reading the buffer throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = TypefaceCompat.sTypefaceCompatImpl.createFromFontInfo(
                            loader.mContext, arrayOf(fonts), 0
                        )
                        // The font file is memory-mapped from the font's URI. If either the
                        // mapping or the typeface is null, the load fails with "Unable to open
                        // file." before any metadata is built.
                        val buffer =
                            androidx.tracing.Trace.mmap(loader.mContext, fonts.mUri)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        metadata = try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            // The metadata object combines the typeface with the result of
                            // WorkManager.read on the mapped buffer.
                            CallTracer(typeface, WorkManager.read(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // The callback is read again under the lock instead of reusing the earlier
                    // check. The ?. call skips delivery if the callback is null at this point.
                    synchronized(loader.mLock) {
                        val callback = loader.mCallback
                        callback?.onLoaded(metadata)
                    }
                    // cleanUp runs after a successful delivery. The catch path runs it too, so
                    // both ways out of the load end with cleanup.
                    loader.cleanUp()
                } catch (t: Throwable) {
                    synchronized(loader.mLock) {
                        val callback = loader.mCallback
                        callback?.onFailed(t)
                    }
                    loader.cleanUp()
                }
            }
            5 -> {
                // Resets the Room invalidation tracker.
                val tracker = target as InvalidationTracker
                // All three reset steps happen while holding trackerLock. Another holder of that
                // lock therefore never sees initialized false while the old trigger state or
                // statement is still in place.
                synchronized(tracker.trackerLock) {
                    tracker.initialized = false
                    tracker.observedTableTracker.resetTriggerState()
                    val cleanupStatement = tracker.cleanupStatement
                    // The cleanup statement may be null. It is closed only when one exists.
                    cleanupStatement?.close()
                }
            }
            6 -> {
                // The cast is to a nullable Job, so a null target makes this branch do nothing
                // instead of throwing.
                val job = target as Job?
                job?.cancel(null)
            }

            // Passes the TransactionRunner to its static helper.
            13 -> TransactionRunner.`$r8$lambda$if_TeLTl8biXSLKMHzoGjsNaHY8`(target as TransactionRunner)


            // Passes the ForegroundNotifier to its static helper.
            14 -> ForegroundNotifier.`$r8$lambda$EaGv09bmFlz37RCNGUAbN6LmhHc`(target as ForegroundNotifier)

            // Passes the FirebaseInstallations instance to its static helper.
            15 -> FirebaseInstallations.`$r8$lambda$jX0pccJHLZRoBEZDXzgxla0Cc58`(target as FirebaseInstallations)

            // Branches 16, 18, 20 and 22 all show the same long toast with the
            // noActivityFoundError text. They differ only in the activity type the
            // WaiterUserActivityAction's context must have. Any other context type throws
            // ClassCastException.
            20 -> Toast.makeText(
                (target as WaiterUserActivityAction).context as ServiceUserActivity,
                LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                Toast.LENGTH_LONG
            ).show()

            22 -> Toast.makeText(
                (target as WaiterUserActivityAction).context as WaiterUserActivity,
                LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                Toast.LENGTH_LONG
            ).show()

            18 -> Toast.makeText(
                (target as WaiterUserActivityAction).context as KitchenUserActivity,
                LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                Toast.LENGTH_LONG
            ).show()

            16 -> Toast.makeText(
                (target as WaiterUserActivityAction).context as CashierUserActivity,
                LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                Toast.LENGTH_LONG
            ).show()

            // Decides where the splash screen goes next.
            21 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { //Tiramisu =13
                    // On API 33 and above, the login screen starts only when
                    // requestNotificationPermission returns true. Otherwise this branch does
                    // nothing more.
                    if (((target as SplashScreenActivity).requestNotificationPermission())) {
                        (target as SplashScreenActivity).startLoginActivity()
                    }
                } else {
                    // Below API 33 there are three outcomes. If notifications are not allowed, the
                    // enable-notification dialog is shown. If they are allowed but hasPermissions
                    // is false, an intent naming PermissionUtil is started and the splash
                    // finishes. If both checks pass, the login screen starts.
                    if (((target as SplashScreenActivity).checkIsNotificationAllowd())) {
                        if (!PermissionUtil.hasPermissions((target as SplashScreenActivity).applicationContext)) {
                            (target as SplashScreenActivity).startActivity(
                                Intent(
                                    (target as SplashScreenActivity).applicationContext,
                                    PermissionUtil::class.java
                                )
                            )
                            (target as SplashScreenActivity).finish()
                        } else {
                            (target as SplashScreenActivity).startLoginActivity()
                        }
                    } else {
                        (target as SplashScreenActivity).builderForEnableNotificationService.show()
                    }
                }
            }
            // Asks the activity to rebuild its options menu.
            1 -> (target as ComponentActivity).invalidateMenu()

            // Recreates the activity. On older platforms it first tries a reflective relaunch and
            // uses a plain recreate whenever that path cannot be used or fails.
            0 ->{
                val activity = target as Activity
                // An activity that is already finishing is left alone and not recreated.
                if (activity.isFinishing) {
                    return
                }
                // From API 28 the plain recreate is used directly and none of the reflective
                // handles are touched.
                if (Build.VERSION.SDK_INT >= 28) {
                    ActivityRecreator.activityThreadClass
                    activity.recreate()
                    return
                }
                val activityThreadClass = ActivityRecreator.activityThreadClass
                // True only on API 26 and 27. Those versions go through
                // requestRelaunchActivityMethod instead of recreate.
                val access27 =
                    (Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27)
                val requestRelaunchActivityMethod =
                    ActivityRecreator.requestRelaunchActivityMethod
                // On API 26 or 27 without the relaunch method, there is no reflective path, so a
                // plain recreate is done.
                if (access27 && requestRelaunchActivityMethod == null) {
                    activity.recreate()
                    return
                }
                // If neither form of the perform-stop method was found, the reflective path is
                // skipped and a plain recreate is done.
                if (ActivityRecreator.performStopActivity2ParamsMethod == null &&
                    ActivityRecreator.performStopActivity3ParamsMethod == null
                ) {
                    activity.recreate()
                    return
                }
                try {
                    // Reads the activity's token through the reflective field. The main-thread
                    // field is read only when the token is present. If either value is null, the
                    // code falls through to the plain recreate at the end.
                    val token = ActivityRecreator.tokenField[activity]
                    val activityThread = if (token != null) ActivityRecreator.mainThreadField[activity] else null
                    if (token != null && activityThread != null) {
                        val application: Application = activity.getApplication()
                        // Lifecycle callbacks for this activity are registered on the application
                        // before the relaunch. A zzp built with 1, the callbacks and the token is
                        // then posted to the main handler.
                        val callbacks = ActivityRecreator.LifecycleCheckCallbacks(activity)
                        application.registerActivityLifecycleCallbacks(callbacks)
                        ActivityRecreator.mainHandler.post(
                            zzp(1, callbacks,token))
                        if (access27) {
                            try {
                                // Invokes the relaunch method on the activity thread with the
                                // token. The remaining arguments are fixed values: nulls, 0 and
                                // three FALSE flags.
                                requestRelaunchActivityMethod!!.invoke(
                                    activityThread,
                                    token,
                                    null,
                                    null,
                                    0,
                                    java.lang.Boolean.FALSE,
                                    null,
                                    null,
                                    java.lang.Boolean.FALSE,
                                    java.lang.Boolean.FALSE
                                )
                            } finally {
                                // This post sits in a finally block, so a zzp built with 2, the
                                // application and the callbacks is posted even when the relaunch
                                // call throws.
                                ActivityRecreator.mainHandler.post(
                                    zzp(2, application, callbacks))
                            }
                        } else {
                            // On API versions below 28 other than 26 and 27, the relaunch goes
                            // through a plain recreate, with the same registration before it and
                            // the same posted zzp after it.
                            try {
                                activity.recreate()
                            } finally {
                                ActivityRecreator.mainHandler.post(
                                    zzp(2, application, callbacks))
                            }
                        }
                        // Returning here skips the fallback recreate after a completed reflective
                        // path.
                        return
                    }
                } catch (throwable: Throwable) {
                    // reflective relaunch failed, fall back to a plain recreate below
                }
                // Reached when the token or thread was null, or when anything in the reflective
                // path threw. The catch above swallows the throwable, so the activity is still
                // recreated.
                activity.recreate()
            }
            23 -> {
                val orderSelected: Order
                // The order is settled only if cash plus credit covers the debt. For example, a
                // debt of 50 with cash 30 and credit 20 gives 50 <= 50, so the payments are set as
                // "Single", the payment screen is cleared and the completion dialog is shown.
                if ((target as CustomerDetailActivity).debtAmount <= (target as CustomerDetailActivity).cashPaymentAmount + (target as CustomerDetailActivity).creditPaymentAmount) {
                    orderSelected = (target as CustomerDetailActivity).orderSelected
                    (target as CustomerDetailActivity).setPayments(orderSelected, "Single")
                    (target as CustomerDetailActivity).clearPaymentScreen()
                    (target as CustomerDetailActivity).orderCompleteDialog()
                } else {
                    // If the payments fall short, such as a debt of 50 against 40 paid, only the
                    // Error9 alert is shown and no payment is recorded.
                    GuiUtil.showAlert(
                        target as CustomerDetailActivity,
                        LoginActivity.getStringResources().getString(
                            R.string.Error9
                        )
                    )
                }
            }

            // Shows the noActivityFoundError message through LoginActivityOutline1.m, here passing
            // the id, 1 and the fragment's context in that order.
            24 ->
                LoginActivityOutline1.m(
                    R.string.noActivityFoundError,
                    1,
                    (target as MealManagementFragment).requireContext()
                )

            // Same message helper as branch 24, with the arguments in the order id, hosting
            // activity, 1.
            25 ->
                LoginActivityOutline1.m(
                    R.string.noActivityFoundError,
                    (target as MenuManagementFragment).requireActivity(),
                    1
                )

            // Prints the selected online order to the configured cash and kitchen printers, then
            // runs the double-print check.
            26 -> {
                // Stays null when the pocket-order lookup below fails. Printing then goes ahead
                // with a null order.
                var order: PocketOrder? = null
                // Each of the four USB ids is copied from settings into AppData only when a stored
                // value exists. Otherwise the AppData value already there is kept. These values
                // run through Integer.parseInt outside any try block, so a non-numeric stored
                // value throws NumberFormatException out of run.
                if ((target as OnlineOrdersFragment).settingsService.getValue("usbCashProductId") != null) {
                    AppData.usbCashProductId = Integer.parseInt(
                        (target as OnlineOrdersFragment).settingsService.getValue(
                            "usbCashProductId"
                        )
                    )
                }
                if ((target as OnlineOrdersFragment).settingsService.getValue("usbCashVendorId") != null) {
                    AppData.usbCashVendorId = Integer.parseInt(
                        (target as OnlineOrdersFragment).settingsService.getValue("usbCashVendorId")
                    )
                }
                if ((target as OnlineOrdersFragment).settingsService.getValue("usbKitchenVendorId") != null) {
                    AppData.usbKitchenVendorId = Integer.parseInt(
                        (target as OnlineOrdersFragment).settingsService.getValue(
                            "usbKitchenVendorId"
                        )
                    )
                }
                if ((target as OnlineOrdersFragment).settingsService.getValue("usbKitchenProductId") != null) {
                    AppData.usbKitchenProductId = Integer.parseInt(
                        (target as OnlineOrdersFragment).settingsService.getValue(
                            "usbKitchenProductId"
                        )
                    )
                }
                (target as OnlineOrdersFragment).createQuickList((target as OnlineOrdersFragment).orderSelected)
                try {
                    order = (target as OnlineOrdersFragment).pocketOrderService
                        .getPocketOrderFromOrderId((target as OnlineOrdersFragment).orderSelected.id)
                } catch (e: ReposException) {
                    // A ReposException is only logged. Execution continues with order still null.
                    e.printStackTrace()
                }
                // Printing is attempted when at least one of the two printer types differs from
                // its "NO Printer" value. With both set to their "NO Printer" values, the whole
                // print block is skipped.
                if (!AppData.printerTypeCash.equals("NO Printer_Cash") || !AppData.printerTypeKitchen.equals("NO Printer_Kitchen")) {
                    val kitchenCartItemList: MutableList<OrderCartItem> = LinkedList()
                    val cashCartItemList: MutableList<OrderCartItem> = LinkedList()
                    // split the cart items between the cash and kitchen printers
                    for (item in AppData.ORDER_CART_ITEM_LIST_FOR_PRINT) {
                        val orderProduct = item.orderProduct
                        // Items of type 1 hold a Meal, and the meal's printer selection decides
                        // the list. Items of any other type go to both lists.
                        if (orderProduct.type == 1) {
                            val meal = orderProduct.`object` as Meal
                            // Selection 1 sends the item to the cash list, 2 to the kitchen list
                            // and 3 to both. Any other value leaves the meal off both tickets.
                            if (meal.printerSelection == 1) {
                                cashCartItemList.add(item)
                            } else if (meal.printerSelection == 2) {
                                kitchenCartItemList.add(item)
                            } else if (meal.printerSelection == 3) {
                                cashCartItemList.add(item)
                                kitchenCartItemList.add(item)
                            }
                        } else {
                            cashCartItemList.add(item)
                            kitchenCartItemList.add(item)
                        }
                    }
                    // print cash list
                    try {
                        var restaurantData: RestaurantData
                        // An empty cash list prints nothing, whatever the cash printer type.
                        if (cashCartItemList.size > 0) {
                            // The printer type is matched against exact strings. A value that
                            // matches none of the three cash types prints nothing and shows no
                            // alert.
                            if (AppData.printerTypeCash == "Bluetooth Printer_Cash") {
                                restaurantData = (target as OnlineOrdersFragment).restaurantDataService.getData()
                                val bluetoothPrinter =
                                    BluetoothPrinter(0)
                                // The cash Bluetooth connection is reset before printing the
                                // order. A cut follows only when printCutEnableCash is set.
                                BluetoothPrinter.resetConnectionCash()
                                bluetoothPrinter.printOrderBluetoothPrinterCash(
                                    cashCartItemList,
                                    (target as OnlineOrdersFragment).orderSelected.id,
                                    (target as OnlineOrdersFragment).orderSelected,
                                    restaurantData,
                                    order,
                                    null,
                                    (target as OnlineOrdersFragment).menuService,
                                    (target as OnlineOrdersFragment).propertyService
                                )
                                if (AppData.printCutEnableCash) {
                                    BluetoothPrinter.cutPartCash()
                                }
                            } else if (AppData.printerTypeCash == "USB Printer_Cash") {
                                restaurantData = (target as OnlineOrdersFragment).restaurantDataService.getData()
                                val mUsbManager = (target as OnlineOrdersFragment).requireActivity()
                                    .getSystemService(Context.USB_SERVICE) as UsbManager
                                var usbPrinter: USBPrinter =
                                    USBPrinter.getInstance(
                                        mUsbManager,
                                        (target as OnlineOrdersFragment).requireActivity()
                                    )
                                // The USB cash device is first read from shared preferences. Only
                                // if none is saved is it searched for by the vendor and product
                                // ids loaded at the top of this branch.
                                AppData.usbPrinterCash = UsbReceiverCash(0).getFromSharedPreferences(
                                    (target as OnlineOrdersFragment).activity
                                )
                                // If neither the saved value nor the search finds a device, the
                                // alert at the else branch below is shown.
                                if (AppData.usbPrinterCash == null) {
                                    AppData.usbPrinterCash =
                                        usbPrinter.search_device(AppData.usbCashVendorId, AppData.usbCashProductId)
                                }
                                if (AppData.usbPrinterCash != null) {
                                    usbPrinter = USBPrinter.getInstance(
                                        mUsbManager,
                                        (target as OnlineOrdersFragment).requireActivity()
                                    )
                                    // When connectCash fails, the ticket is not printed. Its full
                                    // data is stored in AppData.orderDataForPrint instead,
                                    // replacing any earlier value.
                                    if (usbPrinter.connectCash()) {
                                        val usbPrinterServiceCash =
                                            PrinterServiceCash(usbPrinter)
                                        // The code page is set before printOrder so the ticket
                                        // text uses the configured cash code page.
                                        usbPrinterServiceCash.setCodePage(AppData.EthPrinterCodePageCash)
                                        usbPrinterServiceCash.printOrder(
                                            cashCartItemList,
                                            (target as OnlineOrdersFragment).orderSelected.id,
                                            (target as OnlineOrdersFragment).orderSelected,
                                            restaurantData,
                                            order,
                                            null,
                                            (target as OnlineOrdersFragment).menuService,
                                            (target as OnlineOrdersFragment).propertyService
                                        )
                                        if (AppData.printCutEnableCash) {
                                            usbPrinterServiceCash.cutPart()
                                        }
                                    } else {
                                        AppData.orderDataForPrint = OrderDataForPrint(
                                            cashCartItemList,
                                            (target as OnlineOrdersFragment).orderSelected.id,
                                            (target as OnlineOrdersFragment).orderSelected,
                                            restaurantData,
                                            order,
                                            null,
                                            (target as OnlineOrdersFragment).menuService,
                                            (target as OnlineOrdersFragment).propertyService
                                        )
                                    }
                                } else {
                                    GuiUtil.showAlert(
                                        (target as OnlineOrdersFragment).requireActivity(),
                                        LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)
                                    )
                                }
                            } else if (AppData.printerTypeCash == "Ethernet Printer_Cash") {
                                restaurantData = (target as OnlineOrdersFragment).restaurantDataService.getData()
                                // For Ethernet, a missing shared printer and a failed connect both
                                // lead to the same network error alert.
                                if (AppData.printerCash != null) {
                                    if (AppData.printerCash!!.connectCash()) {
                                        val ethernetPrinterServiceCash =
                                            PrinterServiceCash(AppData.printerCash)
                                        ethernetPrinterServiceCash.setCodePage(AppData.EthPrinterCodePageCash)
                                        ethernetPrinterServiceCash.printOrder(
                                            cashCartItemList,
                                            (target as OnlineOrdersFragment).orderSelected.id,
                                            (target as OnlineOrdersFragment).orderSelected,
                                            restaurantData,
                                            order,
                                            null,
                                            (target as OnlineOrdersFragment).menuService,
                                            (target as OnlineOrdersFragment).propertyService
                                        )
                                        if (AppData.printCutEnableCash) {
                                            ethernetPrinterServiceCash.cutPart()
                                        }
                                    } else {
                                        GuiUtil.showAlert(
                                            (target as OnlineOrdersFragment).requireActivity(),
                                            LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)
                                        )
                                    }
                                } else {
                                    GuiUtil.showAlert(
                                        (target as OnlineOrdersFragment).requireActivity(),
                                        LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)
                                    )
                                }
                            }
                        }
                    } catch (ex: Throwable) {
                        // Any throwable from the cash section is logged. A network error alert is
                        // then posted to the activity through runOnUiThread.
                        ex.printStackTrace()
                        val activity = (target as OnlineOrdersFragment).requireActivity()
                        activity.runOnUiThread {
                            GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network))
                        }
                    }
                    // end print cash list
                    // print kitchen list
                    try {
                        // An empty kitchen list prints nothing.
                        if (kitchenCartItemList.size > 0) {
                            // The kitchen type strings are matched exactly, just like the cash
                            // ones. An unmatched value prints nothing.
                            if (AppData.printerTypeKitchen == "Ethernet Printer_Kitchen") {
                                val restaurantData =
                                    (target as OnlineOrdersFragment).restaurantDataService.getData()
                                if (AppData.printerKitchen != null) {
                                    // A failed kitchen connect shows the network alert. Unlike the
                                    // USB kitchen case, no print data is stored.
                                    if (AppData.printerKitchen!!.connectKitchen()) {
                                        val ethernetPrinterServiceKitchen =
                                            PrinterServiceKitchen(
                                                AppData.printerKitchen
                                            )
                                        ethernetPrinterServiceKitchen.setCodePage(AppData.EthPrinterCodePageKitchen)
                                        ethernetPrinterServiceKitchen.printOrder(
                                            kitchenCartItemList,
                                            (target as OnlineOrdersFragment).orderSelected.id,
                                            (target as OnlineOrdersFragment).orderSelected,
                                            restaurantData,
                                            null,
                                            (target as OnlineOrdersFragment).menuService,
                                            (target as OnlineOrdersFragment).propertyService
                                        )
                                        if (AppData.printCutEnableKitchen) {
                                            ethernetPrinterServiceKitchen.cutPart()
                                        }
                                    } else {
                                        GuiUtil.showAlert(
                                            (target as OnlineOrdersFragment).requireActivity(),
                                            LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)
                                        )
                                    }
                                } else {
                                    GuiUtil.showAlert(
                                        (target as OnlineOrdersFragment).requireActivity(),
                                        LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)
                                    )
                                }
                            } else if (AppData.printerTypeKitchen == "Bluetooth_Printer_Kitchen") {
                                val data =
                                    (target as OnlineOrdersFragment).restaurantDataService.getData()
                                val bluetoothPrinter =
                                    BluetoothPrinter(0)
                                // The kitchen Bluetooth connection is reset before the order is
                                // printed.
                                BluetoothPrinter.resetConnectionKitchen()
                                bluetoothPrinter.printOrderBluetoothPrinterKitchen(
                                    kitchenCartItemList,
                                    (target as OnlineOrdersFragment).orderSelected.id,
                                    (target as OnlineOrdersFragment).orderSelected,
                                    data,
                                    null,
                                    (target as OnlineOrdersFragment).menuService,
                                    (target as OnlineOrdersFragment).propertyService
                                )
                            } else if (AppData.printerTypeKitchen == "USB Printer_Kitchen") {
                                val restaurantData =
                                    (target as OnlineOrdersFragment).restaurantDataService.getData()
                                val mUsbManager = (target as OnlineOrdersFragment).requireActivity()
                                    .getSystemService(Context.USB_SERVICE) as UsbManager
                                var usbPrinter: USBPrinter =
                                    USBPrinter.getInstance(
                                        mUsbManager,
                                        (target as OnlineOrdersFragment).requireActivity()
                                    )
                                // As on the cash side, the saved kitchen USB device is tried
                                // first. The vendor and product search is used only when none is
                                // saved.
                                AppData.usbPrinterKitchen = UsbRecieverKitchen(0).getFromSharedPreferences(
                                    (target as OnlineOrdersFragment).activity
                                )
                                if (AppData.usbPrinterKitchen == null) {
                                    AppData.usbPrinterKitchen =
                                        usbPrinter.search_device(AppData.usbKitchenVendorId, AppData.usbKitchenProductId)
                                }
                                if (AppData.usbPrinterKitchen != null) {
                                    usbPrinter = USBPrinter.getInstance(
                                        mUsbManager,
                                        (target as OnlineOrdersFragment).requireActivity()
                                    )
                                    // On success the kitchen service prints with the kitchen code
                                    // page. A cut follows only when printCutEnableKitchen is set.
                                    if (usbPrinter.connectKitchen()) {
                                        val usbPrinterServiceKitchen =
                                            PrinterServiceKitchen(usbPrinter)
                                        usbPrinterServiceKitchen.setCodePage(AppData.EthPrinterCodePageKitchen)
                                        usbPrinterServiceKitchen.printOrder(
                                            kitchenCartItemList,
                                            (target as OnlineOrdersFragment).orderSelected.id,
                                            (target as OnlineOrdersFragment).orderSelected,
                                            restaurantData,
                                            null,
                                            (target as OnlineOrdersFragment).menuService,
                                            (target as OnlineOrdersFragment).propertyService
                                        )
                                        if (AppData.printCutEnableKitchen) {
                                            usbPrinterServiceKitchen.cutPart()
                                        }
                                    } else {
                                        // The kitchen job has its own slot, so a cash job saved
                                        // earlier in the same run is kept.
                                        AppData.orderDataForPrintKitchen = OrderDataForPrint(
                                            kitchenCartItemList,
                                            (target as OnlineOrdersFragment).orderSelected.id,
                                            (target as OnlineOrdersFragment).orderSelected,
                                            restaurantData,
                                            null,
                                            null,
                                            (target as OnlineOrdersFragment).menuService,
                                            (target as OnlineOrdersFragment).propertyService
                                        )
                                    }
                                } else GuiUtil.showAlert(
                                    (target as OnlineOrdersFragment).requireActivity(),
                                    LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)
                                )
                            }
                        }
                    } catch (ex: Throwable) {
                        // Any throwable from the kitchen section is logged and reported with the
                        // same alert, posted on the UI thread.
                        ex.printStackTrace()
                        val activity = (target as OnlineOrdersFragment).requireActivity()
                        activity.runOnUiThread {
                            GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network))
                        }
                    }
                    // end print kitchen list
                }
                // The double-print check runs after the print block in every case, including when
                // both printers are set to "NO Printer".
                DoublePrintChecker(
                    (target as OnlineOrdersFragment).requireActivity(),
                    "online"
                ).checkForDoublePrint()
            }

            // Same message helper and argument order as branch 25, for the settings fragment's
            // activity.
            27 -> {
                LoginActivityOutline1.m(
                    R.string.noActivityFoundError,
                    (target as OnlineSettingsActivity.SettingsFragment).requireActivity(),
                    1
                )
            }
            28 -> {
                // Attaches the target adapter to the static lstReport list of ReportFragment.
                ReportFragment.lstReport.adapter = (target as ReportDetailAdapter)
            }
            2 -> {
                // Runs the pending report runnable at most once. It is cleared after running, so a
                // second run of this branch finds null and does nothing.
                val compatImpl = target as ReportFullyDrawnExecutorApi16Impl
                val reportRunnable: Runnable
                if (compatImpl.mRunnable != null) {
                    reportRunnable = compatImpl.mRunnable!!
                    reportRunnable.run()
                    compatImpl.mRunnable = null
                }

            }
            9 -> {
                // Passes the EditText to the static keyboard helper of DateSelector.
                DateSelector.`_lambda$showKeyboardWithAutoHideBehavior$1`(target as EditText)
            }
            // Passes the DefaultTokenRefresher to its static helper.
            11 -> DefaultTokenRefresher.`$r8$lambda$_dZVoZ23_LIrOTcPhIqW8Yl5d8M`(target as DefaultTokenRefresher)
            // Removes the Firestore listener registration held as target.
            12 ->
                (target as ListenerRegistration).remove()
            // Starts listening for back callbacks on the orchestrator.
            10 -> {
                (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            }
            // Passes the WorkInitializer to its static helper.
            7 -> WorkInitializer.`$r8$lambda$tpvOkK6TzmDn8PHPQtWD9jX7_wo`(target as WorkInitializer)
            8 -> {
                // Passes the CarouselLayoutManager to its static helper.
                CarouselLayoutManager.`$r8$lambda$EVyYoVT11DpL60suE9bxns8qbCM`(target as CarouselLayoutManager)
            }
            17 -> {
                (target as IdleStateCheckFragmentAppCompactActivity).startIdleState()
            }
            19 -> {
                // The login presenter's cache must be a LoginInteractor. Default settings are then
                // initialized for this activity.
                val activity = target as LoginActivity
                (activity.loginPresenter.cache as LoginInteractor).initDefaultSettings(activity)
            }
            else -> LoginActivityOutline1.m(
                R.string.ReportMessage,
                ((target as ReportFragmentAction).context as ReportFragment).requireActivity()
            )
        }

    }

}
