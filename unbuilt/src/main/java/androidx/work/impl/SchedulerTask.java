/*
 * Packs one deferred action into a Runnable as a numeric id plus four untyped slots, filled by one
 * of three constructors and read back with casts in run(). Ids 0 to 3 pass their slots to a
 * WorkManager scheduling step, a datatransport DefaultScheduler, a Crashlytics UserMetadata method
 * and a Firestore client query. Every other id prints a quick order: cart items are split into a
 * cash list and a kitchen list. The kitchen list and then the cash list are sent to the Ethernet,
 * Bluetooth or USB printer named in AppData. The print path reads and writes shared static AppData
 * state, such as device ids, printer objects and jobs kept for a later print.
 */
package androidx.work.impl;

import android.content.Context;
import android.hardware.usb.UsbManager;

import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.impl.model.WorkGenerationalId;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.core.Query;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.quickorder.OrderCartItem;
import com.fenmeria.activity.quickorder.QuickOrderInteractor;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderDataForPrint;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.services.OrderService;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.printer.BluetoothPrinter;
import com.fenmeria.util.printer.PrinterServiceCash;
import com.fenmeria.util.printer.PrinterServiceKitchen;
import com.fenmeria.util.printer.USBPrinter;
import com.fenmeria.util.printer.UsbReceiverCash;
import com.fenmeria.util.printer.UsbRecieverKitchen;
import com.reposkitchen.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Has no logic outside run(). The caller must pick the constructor and slot order that match the
 * case run() will take, because nothing checks the types until a cast fails with
 * ClassCastException.
 */
public final class SchedulerTask implements Runnable {

    /**
     * Set once at construction, so an instance always takes the same branch. The two typed
     * constructors fix it at 3 and 2, and the general constructor takes it from the caller.
     */
    public final int classId;

    /**
     * Meaning depends on classId: the Scheduler list for 0, the DefaultScheduler for 1, and the
     * List argument for 2 and 3.
     */
    public final Object arg0;

    /**
     * Holds the WorkGenerationalId for 0, the TransportContext for 1, the UserMetadata for 2 and
     * the FirestoreClient for 3.
     */
    public final Object arg1;

    /**
     * Holds the Configuration for 0, the TransportScheduleCallback for 1, the String for 2 and the
     * Query for 3.
     */
    public final Object arg2;

    /**
     * Holds the WorkDatabase for 0, the EventInternal for 1, the Map for 2 and the
     * TaskCompletionSource for 3.
     */
    public final Object arg3;

    /**
     * Parameters are stored in order into arg0 to arg3. For id 0 the caller passes the scheduler
     * list, the WorkGenerationalId, the Configuration and the WorkDatabase, and for id 1 the
     * DefaultScheduler, the TransportContext, the callback and the EventInternal.
     */
    public SchedulerTask(Object someCallable, Object someInput, Object someContext, Object scheduledJobRepository, int classId) {
        this.classId = classId;
        this.arg0 = someCallable;
        this.arg1 = someInput;
        this.arg2 = someContext;
        this.arg3 = scheduledJobRepository;
    }

    // FirestoreClient
    public SchedulerTask(FirestoreClient me, Query query, List results, TaskCompletionSource source) {
        // The slots must match what case 3 of run() reads: arg1 client, arg2 query, arg0 results,
        // arg3 source. Swapping them only fails at the cast when the task runs.
        this.classId = 3;
        this.arg1 = me;
        this.arg2 = query;
        this.arg0 = results;
        this.arg3 = source;
    }

    // UserMetadata
    public SchedulerTask(UserMetadata queue, String minimumTimestamps, Map localKeys, List incomingKeys) {
        // The slots must match case 2 of run(): arg1 metadata, arg2 the string, arg3 the map, arg0
        // the list.
        this.classId = 2;
        this.arg1 = queue;
        this.arg2 = minimumTimestamps;
        this.arg3 = localKeys;
        this.arg0 = incomingKeys;
    }

    @Override
    public final void run() {
        // classId selects the action, and the meaning of arg0..arg3 depends on it. Any id other
        // than 0 to 3 is the quick order print. There arg0 is the QuickOrderInteractor, arg1 a
        // LinkedList of OrderCartItem, arg2 the Order and arg3 the FragmentActivity used for
        // alerts and USB access.
        switch (classId) {
            case 0:
                // The raw List cast is unchecked, so an element that is not a Scheduler only fails
                // at the cast inside the loop.
                List<Scheduler> schedulers = (List) arg0;
                // Every scheduler cancels this work spec id before Schedulers.schedule runs. This
                // way each scheduler drops its existing entry before the work is handed out again.
                Iterator<Scheduler> iterator = ((List) arg0).iterator();
                while (iterator.hasNext()) {
                    ((Scheduler)iterator.next()).cancel(((WorkGenerationalId)arg1).workSpecId);
                }
                // Runs only after every cancel has finished, and passes the same scheduler list
                // together with the Configuration and WorkDatabase slots.
                Schedulers.schedule((Configuration)arg2, (WorkDatabase)arg3, schedulers);
                break;
            case 1:
                // Passes the four slots unchanged, in arg0 to arg3 order, to a static
                // DefaultScheduler method. run() adds no handling, so any exception from that
                // method leaves run().
                DefaultScheduler.$r8$lambda$e6JsNcl7eJ_uvseaJMOS9AGgb2A((DefaultScheduler)arg0, (TransportContext)arg1, (TransportScheduleCallback)arg2, (EventInternal)arg3);
                break;
            case 2:
                // Unlike id 1, the list in arg0 is passed last, to match the slot layout of the
                // UserMetadata constructor.
                UserMetadata.$r8$lambda$sua7MVTuuODCDLBTra_qW_AyS1g((UserMetadata)arg1, (String)arg2, (Map)arg3, (List)arg0);
                break;
            case 3:
                // The slots are unpacked into typed locals first, so a wrong type fails here with
                // ClassCastException before the Firestore call is made.
                FirestoreClient me = (FirestoreClient) arg1;
                Query query = (Query) arg2;
                List batch = (List)arg0;
                TaskCompletionSource source = (TaskCompletionSource) arg3;

                FirestoreClient.$r8$lambda$NkmKjfLjhZuv4gFlnD4V5Or8cn0(me, query, batch, source);
                break;
            default:

                // The interactor supplies every service used below: settings, orders, restaurant
                // data, menu and properties, plus the logger.
                QuickOrderInteractor mSelf = (QuickOrderInteractor) arg0;
                // Nothing is loaded or printed unless checkSubState returns true.
                if (mSelf.checkSubState()) {

                    // parseInt throws NumberFormatException for a non-numeric stored value. This
                    // happens outside the print try blocks, so run() exits before anything prints.
                    if (mSelf.settingsService.getValue("usbCashProductId") != null) {
                        // Each id is overwritten only when its setting exists. A missing key keeps
                        // whatever value AppData already held.
                        AppData.usbCashProductId = Integer.parseInt(mSelf.settingsService.getValue("usbCashProductId"));
                    }

                    if (mSelf.settingsService.getValue("usbCashVendorId") != null) {
                        // Values are parsed as decimal integers, so a stored "1234" becomes 1234.
                        AppData.usbCashVendorId = Integer.parseInt(mSelf.settingsService.getValue("usbCashVendorId"));
                    }

                    if (mSelf.settingsService.getValue("usbKitchenVendorId") != null) {
                        AppData.usbKitchenVendorId = Integer.parseInt(mSelf.settingsService.getValue("usbKitchenVendorId"));
                    }

                    if (mSelf.settingsService.getValue("usbKitchenProductId") != null) {
                        AppData.usbKitchenProductId = Integer.parseInt(mSelf.settingsService.getValue("usbKitchenProductId"));
                    }

                    // Both type strings must be non-null, since equals is called on them. The
                    // Bluetooth kitchen value is spelled with underscores and must match the case
                    // label in the kitchen switch exactly, or that printer is never used.
                    if (AppData.printerTypeCash.equals("Ethernet Printer_Cash")
                            || AppData.printerTypeKitchen.equals("Ethernet Printer_Kitchen")
                            || AppData.printerTypeCash.equals("Bluetooth Printer_Cash")
                            || AppData.printerTypeKitchen.equals("Bluetooth_Printer_Kitchen")
                            || AppData.printerTypeCash.equals("USB Printer_Cash")
                            || AppData.printerTypeKitchen.equals("USB Printer_Kitchen")) {
                        // Two separate lists let one cart item reach both printers. The same
                        // OrderCartItem reference is added to each list.
                        LinkedList<OrderCartItem> printListKitchen = new LinkedList<OrderCartItem>();
                        LinkedList<OrderCartItem> printListCash = new LinkedList<OrderCartItem>();
                        // Printer selection of a meal: 1 = cash, 2 = kitchen, 3 = both
                        for (OrderCartItem o : (LinkedList<OrderCartItem>) arg1) {
                            // With this flag on, every meal goes to the cash list whatever its
                            // selection, and the selection only decides the kitchen copy. For
                            // example, selection 1 prints on cash only, while 2 or 3 prints on
                            // both.
                            if (AppData.showNonPrinterProductInfoOnReceipt) {
                                if (Constants.productType.isMEAL(o.orderProduct.type)) {
                                    printListCash.add(o);
                                    // A meal type is expected to carry a Meal object; any other
                                    // object fails this cast.
                                    Meal meal = (Meal) o.orderProduct.object;
                                    if (meal.getPrinterSelection() == 2
                                            || meal.getPrinterSelection() == 3) {
                                        printListKitchen.add(o);
                                    }
                                } else {
                                    // Products that are not meals go to both lists in either mode.
                                    printListCash.add(o);
                                    printListKitchen.add(o);
                                }
                            } else {
                                // Without the flag the selection alone decides: 1 is cash only, 2
                                // is kitchen only and 3 is both. Any other value, such as 0,
                                // leaves the meal out of both lists.
                                if (Constants.productType.isMEAL(o.orderProduct.type)) {
                                    Meal meal = (Meal) o.orderProduct.object;
                                    if (meal.getPrinterSelection() == 1) {
                                        printListCash.add(o);
                                    } else if (meal.getPrinterSelection() == 2) {
                                        printListKitchen.add(o);
                                    } else if (meal.getPrinterSelection() == 3) {
                                        printListCash.add(o);
                                        printListKitchen.add(o);
                                    }
                                } else {
                                    printListCash.add(o);
                                    printListKitchen.add(o);
                                }
                            }
                        }
                        // KITCHEN
                        if (printListKitchen.size() > 0) {
                            try {
                                OrderService orderService = mSelf.orderService;
                                Order printOrder;
                                RestaurantData restaurantDataP;

                                // A kitchen type that matches no case prints nothing for the
                                // kitchen, for example when only a cash printer type is set.
                                switch (AppData.printerTypeKitchen) {
                                    case "Ethernet Printer_Kitchen":
                                        // The order is read again by id, so the printed copy is
                                        // the stored one, not the object passed in.
                                        printOrder = orderService.getOrder(((Order) arg2).getId());
                                        // The stored order and the restaurant data are both
                                        // fetched before the printer check, so these service calls
                                        // run even when the printer turns out to be missing.
                                        restaurantDataP = mSelf.restaurantDataService.getData();
                                        // The printer object comes from shared AppData state. This
                                        // task only connects to it and prints through it.
                                        if (AppData.printerKitchen != null) {
                                            if (AppData.printerKitchen.connectKitchen()) {
                                                PrinterServiceKitchen printService = new PrinterServiceKitchen(AppData.printerKitchen);
                                                printService.setCodePage(AppData.EthPrinterCodePageKitchen);
                                                // The cut is issued only after printOrder returns,
                                                // on the same PrinterServiceKitchen, so it follows
                                                // the printed order.
                                                printService.printOrder(printListKitchen, printOrder.getId(), printOrder, restaurantDataP, null,
                                                        mSelf.menuService, mSelf.propertyService);
                                                if (AppData.printCutEnableKitchen) {
                                                    printService.cutPart();
                                                }
                                            } else {
                                                // A failed connection shows the same network error
                                                // as a missing printer.
                                                GuiUtil.showAlert((FragmentActivity) arg3, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network));
                                            }
                                        } else {
                                            // The same alert appears when no kitchen Ethernet
                                            // printer object exists at all.
                                            GuiUtil.showAlert((FragmentActivity) arg3, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network));
                                        }
                                        break;
                                    case "Bluetooth_Printer_Kitchen":
                                        printOrder = orderService.getOrder(((Order) arg2).getId());
                                        restaurantDataP = mSelf.restaurantDataService.getData();
                                        // This case has no connection check and no alert branch. A
                                        // Bluetooth failure only shows up as an exception, which
                                        // the catch below turns into the network alert.
                                        BluetoothPrinter printService = new BluetoothPrinter(0);
                                        BluetoothPrinter.resetConnectionKitchen();
                                        printService.printOrderBluetoothPrinterKitchen(printListKitchen, printOrder.getId(), printOrder, restaurantDataP, null,
                                                mSelf.menuService, mSelf.propertyService);
                                        if (AppData.printCutEnableKitchen) {
                                            BluetoothPrinter.cutPartKitchen();
                                        }
                                        break;
                                    case "USB Printer_Kitchen":
                                        printOrder = orderService.getOrder(((Order) arg2).getId());
                                        restaurantDataP = mSelf.restaurantDataService.getData();
                                        // The activity in arg3 supplies the system UsbManager, so
                                        // this case fails with ClassCastException if arg3 is not a
                                        // FragmentActivity.
                                        UsbManager usbManager = (UsbManager) ((FragmentActivity) arg3).getSystemService(Context.USB_SERVICE);
                                        USBPrinter usbPrinter = new USBPrinter(usbManager, (FragmentActivity) arg3);
                                        // A device saved in shared preferences takes priority. The
                                        // vendor and product ids loaded above are used only when
                                        // none is saved.
                                        AppData.usbPrinterKitchen = new UsbRecieverKitchen(0).getFromSharedPreferences((FragmentActivity) arg3);
                                        if (AppData.usbPrinterKitchen == null) {
                                            // search_device receives the kitchen ids loaded at the
                                            // top of this branch, or older AppData values when
                                            // those settings are absent.
                                            AppData.usbPrinterKitchen = usbPrinter.search_device(AppData.usbKitchenVendorId, AppData.usbKitchenProductId);
                                        }
                                        if (AppData.usbPrinterKitchen != null) {
                                            // A second USBPrinter is created for the connection.
                                            // The first one is used only for the device search.
                                            USBPrinter usbPrinter2 = new USBPrinter(usbManager, (FragmentActivity) arg3);
                                            if (usbPrinter2.connectKitchen()) {
                                                PrinterServiceKitchen printerService = new PrinterServiceKitchen(usbPrinter2);
                                                printerService.setCodePage(AppData.EthPrinterCodePageKitchen);
                                                printerService.printOrder(printListKitchen, printOrder.getId(), printOrder, restaurantDataP, null,
                                                        mSelf.menuService, mSelf.propertyService);
                                                if (AppData.printCutEnableKitchen) {
                                                    printerService.cutPart();
                                                }
                                            } else {
                                                // When the USB connection fails, the job is kept in
                                                // AppData.orderDataForPrintKitchen instead of showing
                                                // an alert, apart from a failed cash USB print later
                                                // in this run.
                                                AppData.orderDataForPrintKitchen = new OrderDataForPrint(printListKitchen, printOrder.getId(), printOrder, restaurantDataP, null,
                                                        mSelf.menuService, mSelf.propertyService);
                                            }
                                        } else {
                                            // A USB device that is neither saved nor found by id
                                            // reports the network error string.
                                            GuiUtil.showAlert((FragmentActivity) arg3, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network));
                                        }
                                        break;
                                }

                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                                ((FragmentActivity) arg3).runOnUiThread(() -> GuiUtil.showAlert((FragmentActivity) arg3, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)));
                            }
                        }
                        // CASH
                        if (printListCash.size() > 0) {
                            try {
                                OrderService orderService = mSelf.orderService;
                                Order printOrder;
                                RestaurantData restaurantDataP;

                                // Every cash type string accepted by the check above has a
                                // matching case here.
                                switch (AppData.printerTypeCash) {
                                    case "Ethernet Printer_Cash":
                                        printOrder = orderService.getOrder(((Order) arg2).getId());
                                        restaurantDataP = mSelf.restaurantDataService.getData();
                                        // The order is logged before any connection attempt, so
                                        // the entry appears even when printing fails.
                                        mSelf.log.info("printedCashQuickOrder order :" + printOrder.toString());
                                        if (AppData.printerCash != null) {
                                            if (AppData.printerCash.connectCash()) {
                                                PrinterServiceCash printService = new PrinterServiceCash(AppData.printerCash);
                                                printService.setCodePage(AppData.EthPrinterCodePageCash);
                                                // The cash printOrder takes one more argument than
                                                // the kitchen version, and it is passed as null here
                                                // next to the other null.
                                                printService.printOrder(printListCash, printOrder.getId(), printOrder, restaurantDataP, null,
                                                        null, mSelf.menuService, mSelf.propertyService);
                                                if (AppData.printCutEnableCash) {
                                                    printService.cutPart();
                                                }
                                            } else {
                                                GuiUtil.showAlert((FragmentActivity) arg3, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network));
                                            }
                                        } else {
                                            GuiUtil.showAlert((FragmentActivity) arg3, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network));
                                        }
                                        break;

                                    case "Bluetooth Printer_Cash":
                                        printOrder = orderService.getOrder(((Order) arg2).getId());
                                        restaurantDataP = mSelf.restaurantDataService.getData();
                                        // As in the kitchen case there is no connection check, so
                                        // only an exception inside these calls leads to the alert
                                        // in the catch.
                                        BluetoothPrinter printService = new BluetoothPrinter(0);
                                        BluetoothPrinter.resetConnectionCash();
                                        printService.printOrderBluetoothPrinterCash(printListCash, printOrder.getId(), printOrder, restaurantDataP, null,
                                                null, mSelf.menuService, mSelf.propertyService);
                                        if (AppData.printCutEnableCash) {
                                            BluetoothPrinter.cutPartCash();
                                        }
                                        break;
                                    case "USB Printer_Cash":
                                        printOrder = orderService.getOrder(((Order) arg2).getId());
                                        restaurantDataP = mSelf.restaurantDataService.getData();
                                        UsbManager usbManager = (UsbManager) ((FragmentActivity) arg3).getSystemService(Context.USB_SERVICE);
                                        USBPrinter usbPrinter = new USBPrinter(usbManager, (FragmentActivity) arg3);
                                        // A device saved in shared preferences takes priority. The
                                        // cash vendor and product ids are the fallback.
                                        AppData.usbPrinterCash = new UsbReceiverCash(0).getFromSharedPreferences((FragmentActivity) arg3);
                                        if (AppData.usbPrinterCash == null) {
                                            AppData.usbPrinterCash = usbPrinter.search_device(AppData.usbCashVendorId, AppData.usbCashProductId);
                                        }
                                        if (AppData.usbPrinterCash != null) {
                                            // As for the kitchen, the first USBPrinter only
                                            // searches for the device and this one makes the
                                            // connection.
                                            USBPrinter usbPrinter2 = new USBPrinter(usbManager, (FragmentActivity) arg3);

                                            if (usbPrinter2.connectCash()) {
                                                PrinterServiceCash printerService = new PrinterServiceCash(usbPrinter2);
                                                printerService.setCodePage(AppData.EthPrinterCodePageCash);
                                                printerService.printOrder(printListCash, printOrder.getId(), printOrder, restaurantDataP,
                                                        null, null, mSelf.menuService, mSelf.propertyService);
                                                if (AppData.printCutEnableCash) {
                                                    printerService.cutPart();
                                                }
                                            } else {
                                                // This keeps the cash job for a later print. It
                                                // replaces any kitchen job stored earlier in this
                                                // run.
                                                AppData.orderDataForPrint = new OrderDataForPrint(printListCash, printOrder.getId(), printOrder, restaurantDataP, null,
                                                        null, mSelf.menuService, mSelf.propertyService);
                                            }
                                        } else {
                                            // Reached when no cash device is saved in preferences
                                            // or found by the cash vendor and product ids.
                                            GuiUtil.showAlert((FragmentActivity) arg3, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network));
                                        }
                                        break;
                                }

                            } catch (Throwable throwable) {
                                // Same handling as the kitchen catch. This is the last step of
                                // run(), so nothing else follows a cash failure.
                                throwable.printStackTrace();
                                ((FragmentActivity) arg3).runOnUiThread(() -> GuiUtil.showAlert((FragmentActivity) arg3, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)));
                            }
                        }
                    }
                }

        }
    }
}
