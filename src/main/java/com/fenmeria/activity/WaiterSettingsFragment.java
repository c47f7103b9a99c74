/*
 * Builds the waiter settings screen and ties each printer, print-trigger, keyboard and character
 * option to static fields in AppData. Choices are saved either to the SETTINGS table through
 * insertOrUpdate or to the "settings" SharedPreferences. The cash and kitchen printers each choose
 * none, USB, Ethernet or Bluetooth. USB connects inline or later in
 * onDataChangedForPrinterPermission, and Ethernet goes through WifiPrintUtility and the Ethernet
 * callbacks. Bluetooth goes through DeviceListActivity and onActivityResult, whose worker thread
 * reports back through mHandler. onCreate fills the fields and registers the observers that every
 * later listener and callback relies on.
 */
package com.fenmeria.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenmeria.cashObserver.PrinterObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.GeneralUtils;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.WifiPrintUtility;
import com.fenmeria.util.printer.DeviceListActivity;
import com.fenmeria.util.printer.PrinterServiceCash;
import com.fenmeria.util.printer.PrinterServiceKitchen;
import com.fenmeria.util.printer.USBPrinter;
import com.reposkitchen.R;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The suppression covers the deprecated android.preference classes and ProgressDialog used
 * throughout. As an observer, the fragment receives USB permission events and Ethernet connection
 * results.
 */
@SuppressWarnings("deprecation")
public class WaiterSettingsFragment extends PreferenceFragment implements Observer, IOnBackPressed, PrinterObserver{

    public static final Logger log = LoggerFactory.getLogger(WaiterSettingsFragment.class);

    /**
     * The injection annotations are present, but onCreate assigns both services directly from the
     * application component. They are set only once onCreate has run.
     */
    @Inject public RestaurantDataService restaurantDataService;
    @Inject public SettingsService settingsService;

    /**
     * Shown while a Bluetooth worker thread connects, and dismissed by mHandler on success or
     * failure. A new dialog replaces it each time a device is picked.
     */
    public ProgressDialog mBluetoothConnectProgressDialog;
    /**
     * Kept as fields so that code running after onCreate returns can still change these summaries.
     * That includes onDataChangedForPrinterPermission and the list listeners.
     */
    public ListPreference printerSelectionCash;
    public ListPreference printerSelectionKitchen;
    /**
     * The private "settings" preferences file, opened in onCreate. It holds only the cut and
     * adesyon switches; every other option here is written to the SETTINGS table.
     */
    public SharedPreferences settings;
    /**
     * Holds the Activity_Ethernet instance this fragment registered with, so Ethernet connect
     * results reach onUserDataChanged.
     */
    public Observable mUserDataRepository;
    /**
     * Reassigned from the system service before each USB use, so it always holds the manager for
     * the current activity.
     */
    public UsbManager mUsbManager;

    public MultiSelectListPreference multiSelectListPreferenceprint;
    /**
     * Static, so one list is shared by every instance of the fragment. onCreate rebuilds it from
     * the three AppData cash print flags, and the cash multi-select listener replaces it with the
     * user's selection.
     */
    public final static List<String> currentEntriesprint = new ArrayList<String>();

    public MultiSelectListPreference multiSelectListPreferenceprintkitchen;
    /**
     * Kitchen counterpart of currentEntriesprint, rebuilt in onCreate and replaced by the kitchen
     * multi-select listener.
     */
    public final static List<String> currentEntriesprintkitchen = new ArrayList<String>();
    /**
     * Filled in onCreate from four AppData SMS flags; no preference in this class is updated from
     * it.
     */
    public final static List<String> currentEntriesSMSOptions = new ArrayList<String>();

    /**
     * Only logs the name and address of each bonded device. It dereferences
     * AppData.mBluetoothAdapter, and its one caller here runs it after the Bluetooth enable
     * request returns RESULT_OK.
     */
    public final void ListPairedDevices() {
        Set<BluetoothDevice> mPairedDevices = AppData.mBluetoothAdapter.getBondedDevices();

        if (mPairedDevices.size() > 0) {
            for (BluetoothDevice mDevice : mPairedDevices) {
                log.info("PairedDevices: " + mDevice.getName() + "  " + mDevice.getAddress());
            }
        }
    }

    public static final String[] wifi_PERMISSIONS = {
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
    };

    /**
     * Wires every preference in one pass: it picks the layout, registers as an observer, and syncs
     * each printer list from AppData with its change and test listeners. It then loads the
     * switches and rebuilds the multi-select values. findPreference results are used without null
     * checks, so every key must exist in both XML layouts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        log.info("CashRegisterSettingsFragment-> onCreate Started");

        super.onCreate(savedInstanceState);

        {
            // The application component must already exist; requireNonNull fails here with
            // NullPointerException rather than inside a later service call.
            AppComponent component = AppData.dagger2Application.component;
            Objects.requireNonNull(component);
            settingsService = component.getSettingsService();
            restaurantDataService = component.getRestaurantDataService();
        }

        // Screens below AppData.screenSizeLimit get the compact layout. Both layouts must define
        // the same keys, since everything below looks them up by key.
        if (AppData.screenSize < AppData.screenSizeLimit){
            addPreferencesFromResource(R.xml.waiter_preferences);
        } else {
            addPreferencesFromResource(R.xml.waiter_preferences_big);
        }

        // Registers for USB permission results, which arrive in onDataChangedForPrinterPermission
        // as "CashPermGranted" or "KitchenPermGranted".
        new USBPrinter().registerObserver(this);

        // Mode 0 is Context.MODE_PRIVATE.
        settings = getActivity().getSharedPreferences("settings", 0);

        // The cast requires getInstance to return an Activity_Ethernet. After registration, its
        // connect results call onUserDataChanged.
        mUserDataRepository = Activity_Ethernet.getInstance();
        ((Activity_Ethernet) mUserDataRepository).registerObserver(this);

        {
            log.info("CashRegisterSettingsFragment-> resetSettings");

            final ListPreference printers = (ListPreference) findPreference("printerSelectionCash");
            printerSelectionCash = printers;
            // Set summary to be the user-description for the selected value
            printers.setSummary(printers.getEntry());

            // Shows the type already loaded into AppData. Value indexes 0 to 3 are used throughout
            // as none, USB, Ethernet and Bluetooth. Any unmatched string, including the USB one,
            // takes the default USB branch. printerTypeCash must be non-null, because a switch on
            // a null String throws NullPointerException.
            switch (AppData.printerTypeCash) {
                case "Bluetooth Printer_Cash":
                {
                    printers.setSummary(getString(R.string.Bluetooth_Printer) + " " + AppData.bluetoothprinterdiviceNameCash);
                    printers.setValueIndex(3);
                    break;
                }
                case "Ethernet Printer_Cash":
                {
                    // For Ethernet, the summary reflects a live connectCash call made while the
                    // screen is being built, not a stored connection state.
                    if (AppData.printerCash != null) {
                        if (AppData.printerCash.connectCash()) {
                            printers.setSummary(R.string.Ethernet_Printer_Connected);
                        } else {
                            printers.setSummary(R.string.Ethernet_Printer_NotConnected);
                        }
                    } else {
                        printers.setSummary(R.string.Ethernet_Printer_NotConnected);
                    }
                    printers.setValueIndex(2);
                    break;
                }
                case "NO Printer_Cash":
                {
                    printers.setSummary(R.string.None_Printer);
                    printers.setValueIndex(0);
                    break;
                }
                default:
                {
                    printers.setSummary(R.string.Usb_Printer);
                    printers.setValueIndex(1);
                }
            }

            log.info(getString(R.string.Printer_Selection) + " " + AppData.printerTypeCash + " idi");

            // Always returns true, so the list stores newValue whatever happens inside.
            // AppData.printerTypeCash changes when no printer is chosen, or after a transport
            // actually connects: the USB branch below, the Bluetooth thread in onActivityResult, or
            // onDataChangedForPrinterPermission.
            printers.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, Object newValue) {

                    // The selected value string decides the branch, while AppData.printerTypeCash
                    // still holds the previous type. The Bluetooth and USB branches compare
                    // against it to skip repeating work.
                    final String printerType = (String) newValue;

                    switch (printerType) {
                        // Ethernet: WifiPrintUtility checks the Wi-Fi permissions and then calls
                        // EthernetCashCallback, which opens Activity_Ethernet with printerKey 1.
                        // The AppData type is left unchanged here.
                        case "Ethernet Printer_Cash": {
                            WifiPrintUtility.checkWifiPermissionAndContinue(new EthernetCashCallback(WaiterSettingsFragment.this),
                                    WaiterSettingsFragment.this);
                            break;
                        }
                        case "Bluetooth Printer_Cash":
                        {

                            // The name shown is whatever cash device connected last, so it can be
                            // empty until a device connects.
                            WaiterSettingsFragment.this.printerSelectionCash.setSummary(getString(R.string.Bluetooth_Printer) + " " + AppData.bluetoothprinterdiviceNameCash);

                            log.info("BluetoothPrinterSelected");

                            // No adapter: a null type is first stored as no printer, so later code
                            // sees a non-null value. The list then shows Ethernet not connected if
                            // Ethernet is its current value, or none otherwise.
                            if (AppData.mBluetoothAdapter == null) {
                                GeneralUtils.showAndroidToast(getActivity(), R.string.bluetoothe);
                                if (AppData.printerTypeCash == null) {
                                    AppData.printerTypeCash = "NO Printer_Cash";
                                    try {
                                        insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }
                                if ("Ethernet Printer_Cash".equals(WaiterSettingsFragment.this.printerSelectionCash.getValue())) {
                                    WaiterSettingsFragment.this.printerSelectionCash.setSummary(R.string.Ethernet_Printer_NotConnected);
                                    WaiterSettingsFragment.this.printerSelectionCash.setValueIndex(2);
                                } else {
                                    WaiterSettingsFragment.this.printerSelectionCash.setSummary(R.string.None_Printer);
                                    WaiterSettingsFragment.this.printerSelectionCash.setValueIndex(0);
                                }
                            }else if (!AppData.mBluetoothAdapter.isEnabled()) {
                                GeneralUtils.showAndroidToast(getActivity(), R.string.bluetooth_off_message);
                                if (AppData.printerTypeCash == null) {
                                    AppData.printerTypeCash = "NO Printer_Cash";
                                    try {
                                        insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }
                                if ("Ethernet Printer_Cash".equals(WaiterSettingsFragment.this.printerSelectionCash.getValue())) {
                                    WaiterSettingsFragment.this.printerSelectionCash.setSummary(R.string.Ethernet_Printer_NotConnected);
                                    WaiterSettingsFragment.this.printerSelectionCash.setValueIndex(2);
                                } else {
                                    WaiterSettingsFragment.this.printerSelectionCash.setSummary(R.string.None_Printer);
                                    WaiterSettingsFragment.this.printerSelectionCash.setValueIndex(0);
                                }
                            } else {
                                // When cash is already Bluetooth, the picker is skipped and the
                                // current device stays. Otherwise DeviceListActivity returns its
                                // choice to onActivityResult under request code 1, and printerKey
                                // 1 marks it as the cash printer.
                                if (!AppData.printerTypeCash.equals("Bluetooth Printer_Cash")) {
                                    Intent startedIntent = new Intent(getActivity(), DeviceListActivity.class);
                                    Bundle bundleRet = new Bundle();
                                    bundleRet.putInt("printerKey", 1);
                                    startedIntent.putExtras(bundleRet);
                                    startActivityForResult(startedIntent, 1);
                                }
                            }
                            break;
                        }
                        // None: the type is stored first, and then every transport the cash
                        // printer may hold is closed: Ethernet, the USB cash printer if one
                        // exists, and the Bluetooth socket.
                        case "NO Printer_Cash": {
                            WaiterSettingsFragment.this.printerSelectionCash.setSummary(R.string.None_Printer);
                            AppData.printerTypeCash = "NO Printer_Cash";
                            try {
                                insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            if(AppData.printerCash != null){
                                AppData.printerCash.closeCash();
                            }

                            if(AppData.usbPrinterCash != null){
                                USBPrinter.getInstance((UsbManager) getActivity().getSystemService(Context.USB_SERVICE), getActivity()).closeCash();
                            }
                            // Because printerTypeCash is already the no-printer value, this also
                            // turns the adapter off unless the kitchen printer is still Bluetooth.
                            disconnectBlutoothPrinter(1);

                            break;
                        }
                        // Any other value is treated as USB. Returning early when cash is already
                        // USB avoids a second connect and a repeated toast.
                        default: {
                            if(AppData.printerTypeCash.equals("USB Printer_Cash")){
                                break;
                            }

                            WaiterSettingsFragment.this.printerSelectionCash.setSummary(R.string.Usb_Printer);

                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
                            {
                                log.info("UsbPrinterSelected");
                                if (Build.VERSION.SDK_INT > 21) {
                                    mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
                                }
                                else {
                                    mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
                                }
                                // When connectCash fails, only the permission toast shows. A later
                                // "CashPermGranted" event performs the same switch-over in
                                // onDataChangedForPrinterPermission.
                                if(!USBPrinter.getInstance(mUsbManager, getActivity()).connectCash()){
                                    GeneralUtils.showAndroidToast(getActivity(), R.string.usbPerm, false);

                                } else {
                                    GeneralUtils.showAndroidToast(getActivity(), R.string.usbpermitted);
                                    // Once connected, the line width is set to 48 and the type is
                                    // saved. The Ethernet and Bluetooth paths for cash are then
                                    // closed, so only USB stays open.
                                    AppData.printLenght = 48;
                                    AppData.printerTypeCash = "USB Printer_Cash";

                                    try {
                                        insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }

                                    if(AppData.printerCash != null){
                                        AppData.printerCash.closeCash();
                                    }
                                    // With cash now USB, this turns the adapter off unless the
                                    // kitchen type is Bluetooth_Printer_Kitchen.
                                    disconnectBlutoothPrinter(1);

                                    WaiterSettingsFragment.this.printerSelectionCash.setValueIndex(1);
                                }
                            }
                        }
                    }

                    return true;
                }
            });

            AppData.printerOptionsMap.clear();

            Preference testP = (Preference) findPreference("testPrint");

            {
                // Cash test print, run on the main thread. It dispatches on
                // AppData.printerTypeCash, not on the value the list shows. Only a failed Ethernet
                // connect returns false; every other failure shows a toast and returns true.
                testP.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        {
                            try {
                                if (AppData.printerTypeCash.equals("Bluetooth Printer_Cash")) {

                                    // createRfcommSocket is reached by reflection and called with
                                    // channel 1. Each test therefore opens a fresh socket into
                                    // AppData.mBluetoothSocketCash.
                                    Method m = AppData.mBluetoothDeviceCash.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
                                    try {
                                        AppData.mBluetoothSocketCash = (BluetoothSocket) m.invoke(AppData.mBluetoothDeviceCash, 1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        log.info("---Trying to connect cash printer");
                                        // connect blocks until it succeeds or throws. On failure
                                        // the socket is closed and cleared and the adapter is
                                        // switched off, so the next Bluetooth choice hits the
                                        // adapter-off branch.
                                        AppData.mBluetoothSocketCash.connect();
                                        if(!AppData.mBluetoothSocketCash.isConnected() ){
                                            AppData.mBluetoothSocketCash = null;
                                            GeneralUtils.showAndroidToast(getActivity(), R.string.activity_main_connecterr);
                                            AppData.mBluetoothAdapter.disable();
                                        }
                                    } catch (Throwable t) {
                                        closeSocket(AppData.mBluetoothSocketCash);
                                        AppData.mBluetoothSocketCash = null;
                                        GeneralUtils.showAndroidToast(getActivity(), R.string.activity_main_connecterr);
                                        log.info("---CouldNotConnectToSocket cash printer", t);
                                        AppData.mBluetoothAdapter.disable();
                                    } finally {

                                        // Runs whether connect succeeded or not. With a connected
                                        // socket it writes the fixed three bytes, then logs one
                                        // reply byte or -1.
                                        try {
                                            if (AppData.mBluetoothSocketCash.isConnected() && AppData.mBluetoothSocketCash != null) {
                                                byte[] askData = { 0x10, 0x04, 0x05 };
                                                AppData.mBluetoothSocketCash.getOutputStream().write(askData);
                                                // Only an answer already received is read: the stream has no timeout
                                                // and this runs on the main thread, so a silent printer would hang it.
                                                int n = AppData.mBluetoothSocketCash.getInputStream().available() > 0
                                                        ? AppData.mBluetoothSocketCash.getInputStream().read() : -1;
                                                log.info("Answer : " + n);
                                            }
                                        } catch (Throwable t){
                                            closeSocket(AppData.mBluetoothSocketCash);
                                            AppData.mBluetoothSocketCash = null;
                                            GeneralUtils.showAndroidToast(getActivity(), R.string.activity_main_connecterr);
                                            log.info("---CouldNotConnected to cash printer:", t);
                                            AppData.mBluetoothAdapter.disable();
                                        }
                                    }

                                } else if (AppData.printerTypeCash.equals("USB Printer_Cash")) {

                                    if (Build.VERSION.SDK_INT > 21) {
                                        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
                                    } else {
                                        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
                                    }
                                    // Without USB permission, only the toast shows and nothing
                                    // prints; a later grant is handled by
                                    // onDataChangedForPrinterPermission.
                                    if (!USBPrinter.getInstance(mUsbManager, getActivity()).connectCash()) {
                                        GeneralUtils.showAndroidToast(getActivity(), R.string.usbPerm);

                                    } else {
                                        // The test page of the live cash print service.
                                        new PrinterServiceCash(USBPrinter.getInstance(mUsbManager, getActivity())).printTestPage((androidx.fragment.app.FragmentActivity) getActivity());
                                    }

                                } else if (AppData.printerTypeCash.equals("Ethernet Printer_Cash")) {
                                    // The Ethernet test connects, prints and closes again, so the
                                    // printer connection is not held between tests.
                                    if (AppData.printerCash != null && AppData.printerCash.connectCash()) {
                                        new PrinterServiceCash(AppData.printerCash).printTestPage((androidx.fragment.app.FragmentActivity) getActivity());

                                        if(AppData.printerCash != null) {
                                            AppData.printerCash.closeCash();
                                        }

                                    } else {
                                        GeneralUtils.showAndroidToast(getActivity(), R.string.cannotConnectWifi);
                                        // Returning false marks the click as not handled when the
                                        // Ethernet printer cannot be reached.
                                        return false;
                                    }

                                } else if (AppData.printerTypeCash.equals("NO Printer_Cash")) {
                                    GeneralUtils.showAndroidToast(getActivity(), R.string.noPrinter, false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                GeneralUtils.showAndroidToast(getActivity(), R.string.activity_main_connecterr);
                            }

                            return true;
                        }
                    }
                });
            }

            // Keeps the three AppData cash print flags, each saved as a CONFIG_PARAM row, equal to
            // the entries the user ticked.
            multiSelectListPreferenceprint = (MultiSelectListPreference) findPreference("print_types_selection");
            {
                multiSelectListPreferenceprint.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                    public boolean onPreferenceChange(Preference preference, Object newValue) {

                        WaiterSettingsFragment.this.currentEntriesprint.clear();

                        @SuppressWarnings("unchecked")
                        Set<String> set = (Set<String>) newValue;
                        // The summary is built from the incoming set before the static list is
                        // replaced, so it shows the new selection.
                        preference.setSummary(TextUtils.join(", ", WaiterSettingsFragment.this.getSummaryListFromValueListPrint(new ArrayList<String>(set))));
                        WaiterSettingsFragment.this.currentEntriesprint.clear();
                        WaiterSettingsFragment.this.currentEntriesprint.addAll(set);

                        try {
                            // Entries are matched by the localized strings print_types_selection1
                            // to 3. Values saved under another locale therefore count as unticked.
                            // Each flag is written to AppData and then to the SETTINGS table.
                            if (WaiterSettingsFragment.this.currentEntriesprint.contains(LoginActivity.getStringResources().getString(R.string.print_types_selection1))) {
                                AppData.isPrintEnableWhenOrderCash = true;
                                storeConfigParameterPaymenTypesToDB("CONFIG_PARAM_IS_PRINT_EN_WHEN_ORDER_CASH", true);
                            } else {
                                AppData.isPrintEnableWhenOrderCash = false;
                                storeConfigParameterPaymenTypesToDB("CONFIG_PARAM_IS_PRINT_EN_WHEN_ORDER_CASH", false);
                            }

                            if (WaiterSettingsFragment.this.currentEntriesprint.contains(LoginActivity.getStringResources().getString(R.string.print_types_selection2))) {
                                AppData.isPrintEnableWhenRequestedCash = true;
                                storeConfigParameterPaymenTypesToDB("CONFIG_PARAM_IS_PRINT_EN_WHEN_REQUESTED_CASH", true);
                            } else {
                                AppData.isPrintEnableWhenRequestedCash = false;
                                storeConfigParameterPaymenTypesToDB("CONFIG_PARAM_IS_PRINT_EN_WHEN_REQUESTED_CASH", false);
                            }

                            if (WaiterSettingsFragment.this.currentEntriesprint.contains(LoginActivity.getStringResources().getString(R.string.print_types_selection3))) {
                                AppData.isPrintEnableWhenPaymentCash = true;
                                storeConfigParameterPaymenTypesToDB("CONFIG_PARAM_IS_PRINT_EN_WHEN_PAYMENT_CASH", true);
                            } else {
                                AppData.isPrintEnableWhenPaymentCash = false;
                                storeConfigParameterPaymenTypesToDB("CONFIG_PARAM_IS_PRINT_EN_WHEN_PAYMENT_CASH", false);
                            }

                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        log.info("isPrintEnableWhenOrderCash -> " + AppData.isPrintEnableWhenOrderCash);
                        log.info("isPrintEnableWhenRequestedCash -> " + AppData.isPrintEnableWhenRequestedCash);
                        log.info("isPrintEnableWhenPaymentCash -> " + AppData.isPrintEnableWhenPaymentCash);

                        return true;
                    }

                });
            }

            final ListPreference printers_kitchen = (ListPreference) findPreference("printerSelectionKitchen");
            printerSelectionKitchen = printers_kitchen;
            // Set summary to be the user-description for the selected value
            printers_kitchen.setSummary(printers_kitchen.getEntry());

            // Mirrors the cash sync. The kitchen Bluetooth value is spelled
            // Bluetooth_Printer_Kitchen, with an underscore, and must match exactly here, in the
            // listeners and in disconnectBlutoothPrinter.
            switch (AppData.printerTypeKitchen) {
                case "Bluetooth_Printer_Kitchen":
                {
                    printers_kitchen.setSummary(getString(R.string.Bluetooth_Printer) + " " + AppData.bluetoothprinterdiviceNameKitchen);
                    printers_kitchen.setValueIndex(3);
                    break;
                }
                case "Ethernet Printer_Kitchen":
                {
                    // As with cash, the Ethernet summary comes from a live connectKitchen call
                    // made while the screen is built.
                    if (AppData.printerKitchen != null) {
                        if (AppData.printerKitchen.connectKitchen()) {
                            printers_kitchen.setSummary(R.string.Ethernet_Printer_Connected);
                        } else {
                            printers_kitchen.setSummary(R.string.Ethernet_Printer_NotConnected);
                        }
                    } else {
                        printers_kitchen.setSummary(R.string.Ethernet_Printer_NotConnected);
                    }
                    printers_kitchen.setValueIndex(2);
                    break;
                }
                case "NO Printer_Kitchen":
                {
                    printers_kitchen.setSummary(R.string.None_Printer);
                    printers_kitchen.setValueIndex(0);
                    break;
                }
                default:
                {
                    printers_kitchen.setSummary(R.string.Usb_Printer);
                    printers_kitchen.setValueIndex(1);
                }
            }

            log.info(getString(R.string.Printer_Selection) + " " + AppData.printerTypeKitchen + " idi");

            // Mirrors the cash listener with printerKey 2 and the kitchen fields, and it also
            // always returns true.
            printers_kitchen.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    String printerType = (String) newValue;

                    switch (printerType) {
                        case "Ethernet Printer_Kitchen": {
                            // Permission check first; EthernetKitchenCallback then opens
                            // Activity_Ethernet with printerKey 2.
                            WifiPrintUtility.checkWifiPermissionAndContinue(new EthernetKitchenCallback(WaiterSettingsFragment.this),
                                    WaiterSettingsFragment.this);

                            break;
                        }
                        case "Bluetooth_Printer_Kitchen":
                        {
                            WaiterSettingsFragment.this.printerSelectionKitchen.setSummary(getString(R.string.Bluetooth_Printer) + " " + AppData.bluetoothprinterdiviceNameCash);

                            log.info("BluetoothPrinterSelected");

                            // With no adapter, or with the adapter off in the next branch, a null
                            // kitchen type is stored as no printer and the list summary is reset.
                            if (AppData.mBluetoothAdapter == null) {
                                GeneralUtils.showAndroidToast(getActivity(), R.string.bluetoothe);
                                if (AppData.printerTypeKitchen == null) {
                                    AppData.printerTypeKitchen = "NO Printer_Kitchen";
                                    try {
                                        insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }
                                if (WaiterSettingsFragment.this.printerSelectionKitchen.getEntry() == "Ethernet Printer_Kitchen") {
                                    WaiterSettingsFragment.this.printerSelectionKitchen.setSummary(R.string.Ethernet_Printer_NotConnected);
                                    WaiterSettingsFragment.this.printerSelectionKitchen.setValueIndex(2);
                                } else {
                                    WaiterSettingsFragment.this.printerSelectionKitchen.setSummary(R.string.None_Printer);
                                    WaiterSettingsFragment.this.printerSelectionKitchen.setValueIndex(0);
                                }
                            }else if (!AppData.mBluetoothAdapter.isEnabled()) {
                                GeneralUtils.showAndroidToast(getActivity(), R.string.bluetooth_off_message);
                                if (AppData.printerTypeKitchen == null) {
                                    AppData.printerTypeKitchen = "NO Printer_Kitchen";
                                    try {
                                        insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }
                                if (WaiterSettingsFragment.this.printerSelectionKitchen.getEntry() == "Ethernet Printer_Kitchen") {
                                    WaiterSettingsFragment.this.printerSelectionKitchen.setSummary(R.string.Ethernet_Printer_NotConnected);
                                    WaiterSettingsFragment.this.printerSelectionKitchen.setValueIndex(2);
                                } else {
                                    WaiterSettingsFragment.this.printerSelectionKitchen.setSummary(R.string.None_Printer);
                                    WaiterSettingsFragment.this.printerSelectionKitchen.setValueIndex(0);
                                }
                            } else {
                                // printerKey 2 routes the picked device to the kitchen branch of
                                // onActivityResult.
                                if (!AppData.printerTypeKitchen.equals("Bluetooth_Printer_Kitchen")) {
                                        Intent startedIntent = new Intent(getActivity(), DeviceListActivity.class);
                                        Bundle bundleRet = new Bundle();
                                        bundleRet.putInt("printerKey", 2);
                                        startedIntent.putExtras(bundleRet);
                                        startActivityForResult(startedIntent, 1);
                                }
                            }

                            break;
                        }
                        // None: the type is stored, then kitchen Ethernet, USB and Bluetooth are
                        // closed. disconnectBlutoothPrinter also turns the adapter off unless the
                        // cash printer is Bluetooth.
                        case "NO Printer_Kitchen": {
                            WaiterSettingsFragment.this.printerSelectionKitchen.setSummary(R.string.None_Printer);
                            AppData.printerTypeKitchen = "NO Printer_Kitchen";
                            try {
                                insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            if(AppData.printerKitchen != null){
                                AppData.printerKitchen.closeKitchen();
                            }

                            if(AppData.usbPrinterKitchen != null){
                                USBPrinter.getInstance((UsbManager) getActivity().getSystemService(Context.USB_SERVICE), getActivity()).closeKitchen();
                            }
                            disconnectBlutoothPrinter(2);
                            break;
                        }
                        // Unlike the cash listener, the USB summary is set before the early return
                        // for a printer that is already USB.
                        default: {
                            WaiterSettingsFragment.this.printerSelectionKitchen.setSummary(R.string.Usb_Printer);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                if(AppData.printerTypeKitchen.equals("USB Printer_Kitchen")){
                                    break;
                                }

                                if (Build.VERSION.SDK_INT > 21) {
                                    mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
                                }
                                else {
                                    mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
                                }

                                // When connectKitchen fails, a later "KitchenPermGranted" event
                                // completes the same switch in onDataChangedForPrinterPermission.
                                if(!USBPrinter.getInstance(mUsbManager, getActivity()).connectKitchen()){
                                    GeneralUtils.showAndroidToast(getActivity(), R.string.usbPerm, false);

                                } else {
                                    GeneralUtils.showAndroidToast(getActivity(), R.string.usbpermittedkit);
                                    // On success the line width is set to 48, and the kitchen
                                    // Ethernet and Bluetooth paths are closed after the type is
                                    // saved.
                                    AppData.printLenght = 48;
                                    AppData.printerTypeKitchen = "USB Printer_Kitchen";

                                    try {
                                        insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }

                                    if(AppData.printerKitchen != null){
                                        AppData.printerKitchen.closeKitchen();
                                    }
                                    disconnectBlutoothPrinter(2);

                                    WaiterSettingsFragment.this.printerSelectionKitchen.setValueIndex(1);
                                }

                            }
                            break;
                        }
                    }

                    return true;
                }
            });

            {
                AppData.printerOptionsMap.clear();

                Preference testP_kitchen = (Preference) findPreference("testPrintKitchen");
                // Kitchen test print, with the same dispatch as the cash test but on
                // AppData.printerTypeKitchen. In the Bluetooth branch a failed connect closes the
                // socket but leaves the adapter on.
                testP_kitchen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        {
                            try {
                                if (AppData.printerTypeKitchen.equals("Bluetooth_Printer_Kitchen")) {
                                    // A fresh socket from createRfcommSocket on channel 1 replaces
                                    // AppData.mBluetoothSocketKitchen on each test.
                                    Method m = AppData.mBluetoothDeviceKitchen.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
                                    try {
                                        AppData.mBluetoothSocketKitchen = (BluetoothSocket) m.invoke(AppData.mBluetoothDeviceKitchen, 1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        log.info("---Trying to connect kitchen printer");
                                        AppData.mBluetoothSocketKitchen.connect();
                                    } catch (Throwable t) {
                                        closeSocket(AppData.mBluetoothSocketKitchen);
                                        AppData.mBluetoothSocketKitchen = null;
                                        GeneralUtils.showAndroidToast(getActivity(), R.string.activity_main_connecterr);
                                        log.info("---CouldNotConnectToSocket kitchen printer", t);
                                    } finally {
                                        // Only a connected socket is probed: the same three bytes
                                        // are written, then one byte already received is logged,
                                        // or -1.
                                        try {
                                            if (AppData.mBluetoothSocketKitchen.isConnected()) {

                                                byte[] askData = { 0x10, 0x04, 0x05 };
                                                AppData.mBluetoothSocketKitchen.getOutputStream().write(askData);
                                                // Only an answer already received is read: the stream has no timeout
                                                // and this runs on the main thread, so a silent printer would hang it.
                                                int n = AppData.mBluetoothSocketKitchen.getInputStream().available() > 0
                                                        ? AppData.mBluetoothSocketKitchen.getInputStream().read() : -1;
                                                log.info("Answer : " + n);
                                            }
                                        } catch (Throwable t){
                                            closeSocket(AppData.mBluetoothSocketKitchen);
                                            AppData.mBluetoothSocketKitchen = null;
                                            GeneralUtils.showAndroidToast(getActivity(), R.string.activity_main_connecterr);
                                            log.info("---CouldNotConnected to kitchen printer:", t);
                                        }
                                    }

                                } else if (AppData.printerTypeKitchen.equals("USB Printer_Kitchen")) {

                                    if (Build.VERSION.SDK_INT > 21) {
                                        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
                                    } else {
                                        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
                                    }
                                    if (!USBPrinter.getInstance(mUsbManager, getActivity()).connectKitchen()) {
                                        GeneralUtils.showAndroidToast(getActivity(), R.string.usbPerm);

                                    } else {
                                        // The test page of the live kitchen print service.
                                        new PrinterServiceKitchen(USBPrinter.getInstance(mUsbManager, getActivity())).printTestPage((androidx.fragment.app.FragmentActivity) getActivity());
                                    }

                                } else if (AppData.printerTypeKitchen.equals("Ethernet Printer_Kitchen")) {
                                    // Connect, print, close: the kitchen Ethernet connection is
                                    // not kept open after the test.
                                    if (AppData.printerKitchen != null && AppData.printerKitchen.connectKitchen()) {
                                        new PrinterServiceKitchen(AppData.printerKitchen).printTestPage((androidx.fragment.app.FragmentActivity) getActivity());

                                        if(AppData.printerKitchen != null) {
                                            AppData.printerKitchen.closeKitchen();
                                        }

                                    } else {
                                        GeneralUtils.showAndroidToast(getActivity(), R.string.cannotConnectWifi);
                                        return false;
                                    }

                                } else if (AppData.printerTypeKitchen.equals("NO Printer_Kitchen")) {
                                    GeneralUtils.showAndroidToast(getActivity(), R.string.noPrinter, false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                GeneralUtils.showAndroidToast(getActivity(), R.string.activity_main_connecterr);
                            }

                            return true;
                        }
                    }
                });
            }

            // Defaults to true when the key was never saved. The checkbox and
            // AppData.printCutEnableKitchen are loaded from the stored value. The listener updates
            // both, writing with apply(), which is asynchronous.
            final CheckBoxPreference switch_printer_cut_option_kitchen = (CheckBoxPreference) findPreference("switch_printer_cut_option_kitchen");

            if (settings.getBoolean("switch_printer_cut_option_kitchen", true)) {
                switch_printer_cut_option_kitchen.setChecked(true);
                AppData.printCutEnableKitchen = true;
            } else {
                switch_printer_cut_option_kitchen.setChecked(false);
                AppData.printCutEnableKitchen = false;
            }

            switch_printer_cut_option_kitchen.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    AppData.printCutEnableKitchen = (boolean) newValue;
                    settings.edit().putBoolean("switch_printer_cut_option_kitchen", (boolean) newValue).apply();
                    return true;
                }
            });

            // Defaults to false when the key was never saved, and otherwise follows the cut switch
            // pattern for AppData.isPrintAdesyonKitchen.
            final CheckBoxPreference switch_adesyon_kitchen = (CheckBoxPreference) findPreference("switch_adesyon_kitchen");

            if (settings.getBoolean("switch_adesyon_kitchen", false)) {
                switch_adesyon_kitchen.setChecked(true);
                AppData.isPrintAdesyonKitchen = true;
            } else {
                switch_adesyon_kitchen.setChecked(false);
                AppData.isPrintAdesyonKitchen = false;
            }

            switch_adesyon_kitchen.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    AppData.isPrintAdesyonKitchen = (boolean) newValue;
                    settings.edit().putBoolean("switch_adesyon_kitchen", (boolean) newValue).apply();
                    return true;
                }
            });

            // Same as the cash multi-select, but it updates the three kitchen flags and their
            // CONFIG_PARAM rows. Its summary is built from the same string array.
            multiSelectListPreferenceprintkitchen = (MultiSelectListPreference) findPreference("print_types_selection_kitchen");
            {
                multiSelectListPreferenceprintkitchen.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                    public boolean onPreferenceChange(Preference preference, Object newValue) {

                        WaiterSettingsFragment.this.currentEntriesprintkitchen.clear();

                        @SuppressWarnings("unchecked")
                        Set<String> set = (Set<String>) newValue;
                        preference.setSummary(TextUtils.join(", ", WaiterSettingsFragment.this.getSummaryListFromValueListPrint(new ArrayList<String>(set))));
                        WaiterSettingsFragment.this.currentEntriesprintkitchen.clear();
                        WaiterSettingsFragment.this.currentEntriesprintkitchen.addAll(set);

                        try {
                            if (WaiterSettingsFragment.this.currentEntriesprintkitchen.contains(LoginActivity.getStringResources().getString(R.string.print_types_selection1))) {
                                AppData.isPrintEnableWhenOrderKitchen = true;
                                storeConfigParameterPaymenTypesToDB("CONFIG_PARAM_IS_PRINT_EN_WHEN_ORDER_KITCHEN", true);
                            } else {
                                AppData.isPrintEnableWhenOrderKitchen = false;
                                storeConfigParameterPaymenTypesToDB("CONFIG_PARAM_IS_PRINT_EN_WHEN_ORDER_KITCHEN", false);
                            }

                            if (WaiterSettingsFragment.this.currentEntriesprintkitchen.contains(LoginActivity.getStringResources().getString(R.string.print_types_selection2))) {
                                AppData.isPrintEnableWhenRequestedKitchen = true;
                                storeConfigParameterPaymenTypesToDB("CONFIG_PARAM_IS_PRINT_EN_WHEN_REQUESTED_KITCHEN", true);
                            } else {
                                AppData.isPrintEnableWhenRequestedKitchen = false;
                                storeConfigParameterPaymenTypesToDB("CONFIG_PARAM_IS_PRINT_EN_WHEN_REQUESTED_KITCHEN", false);
                            }

                            if (WaiterSettingsFragment.this.currentEntriesprintkitchen.contains(LoginActivity.getStringResources().getString(R.string.print_types_selection3))) {
                                AppData.isPrintEnableWhenPaymentKitchen = true;
                                storeConfigParameterPaymenTypesToDB("CONFIG_PARAM_IS_PRINT_EN_WHEN_PAYMENT_KITCHEN", true);
                            } else {
                                AppData.isPrintEnableWhenPaymentKitchen = false;
                                storeConfigParameterPaymenTypesToDB("CONFIG_PARAM_IS_PRINT_EN_WHEN_PAYMENT_KITCHEN", false);
                            }

                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        log.info("isPrintEnableWhenOrderKitchen -> " + AppData.isPrintEnableWhenOrderKitchen);
                        log.info("isPrintEnableWhenRequestedKitchen -> " + AppData.isPrintEnableWhenRequestedKitchen);
                        log.info("isPrintEnableWhenPaymentKitchen -> " + AppData.isPrintEnableWhenPaymentKitchen);

                        return true;
                    }

                });
            }

            // This state is read from AppData, not from SharedPreferences, and is saved to the
            // SETTINGS table as "true" or "false".
            final CheckBoxPreference switch_keyboard_language = (CheckBoxPreference) findPreference("switch_keyboard");

            if(AppData.useDefaultAndroidKeyboard == true){
                switch_keyboard_language.setChecked(true);
            }else{
                switch_keyboard_language.setChecked(false);
            }

            switch_keyboard_language.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if((boolean) newValue){
                        AppData.useDefaultAndroidKeyboard = true;
                        switch_keyboard_language.setChecked(true);
                    }else {
                        AppData.useDefaultAndroidKeyboard = false;
                        switch_keyboard_language.setChecked(false);
                    }

                    storeConfigParameterPaymenTypesToDB("CONFIG_PARAM_USE_DEFAULT_ANDROID_KEYBOARD", (boolean) newValue);
                    return true;
                }
            });


            // Cash cut option, with the same default of true and the same storage pattern as the
            // kitchen one.
            final CheckBoxPreference switch_printer_cut_option = (CheckBoxPreference) findPreference("switch_printer_cut_option");

            if (settings.getBoolean("switch_printer_cut_option", true)) {
                switch_printer_cut_option.setChecked(true);
                AppData.printCutEnableCash = true;
            } else {
                switch_printer_cut_option.setChecked(false);
                AppData.printCutEnableCash = false;
            }

            switch_printer_cut_option.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    AppData.printCutEnableCash = (boolean) newValue;
                    settings.edit().putBoolean("switch_printer_cut_option", (boolean) newValue).apply();
                    return true;
                }
            });

            // Cash adesyon option, defaulting to false and kept in AppData.isPrintAdesyonCash.
            final CheckBoxPreference switch_adesyon = (CheckBoxPreference) findPreference("switch_adesyon");

            if (settings.getBoolean("switch_adesyon", false)) {
                switch_adesyon.setChecked(true);
                AppData.isPrintAdesyonCash = true;
            } else {
                switch_adesyon.setChecked(false);
                AppData.isPrintAdesyonCash = false;
            }

            switch_adesyon.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    AppData.isPrintAdesyonCash = (boolean) newValue;
                    settings.edit().putBoolean("switch_adesyon", (boolean) newValue).apply();
                    return true;
                }
            });

            // Loaded from AppData.printEngCharsCash. The listener writes the new value both to
            // that flag and to the CONFIG_PARAM_IS_PRINT_TURKISH_CHARACTERS row.
            final CheckBoxPreference switch_language = (CheckBoxPreference) findPreference("switch_language");

            if(AppData.printEngCharsCash == true){
                switch_language.setChecked(true);
            }else{
                switch_language.setChecked(false);
            }

            switch_language.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if((boolean) newValue){
                        AppData.printEngCharsCash = true;
                        switch_language.setChecked(true);
                    }else {
                        AppData.printEngCharsCash = false;
                        switch_language.setChecked(false);
                    }

                    storeConfigParameterPaymenTypesToDB("CONFIG_PARAM_IS_PRINT_TURKISH_CHARACTERS", (boolean) newValue);

                    return true;
                }
            });

            // Kitchen counterpart: AppData.printEngCharsKitchen is paired with the row ending in
            // _KITCHEN.
            final CheckBoxPreference switch_language_kitchen = (CheckBoxPreference) findPreference("switch_language_kitchen");

            if(AppData.printEngCharsKitchen == true){
                switch_language_kitchen.setChecked(true);
            }else{
                switch_language_kitchen.setChecked(false);
            }

            switch_language_kitchen.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if((boolean) newValue){
                        AppData.printEngCharsKitchen = true;
                        switch_language_kitchen.setChecked(true);
                    }else {
                        AppData.printEngCharsKitchen = false;
                        switch_language_kitchen.setChecked(false);
                    }
                    storeConfigParameterPaymenTypesToDB("CONFIG_PARAM_IS_PRINT_TURKISH_CHARACTERS_KITCHEN", (boolean) newValue);

                    return true;
                }
            });
        }

        // Rebuilds the cash multi-select from the AppData flags after the listeners are attached.
        // setValues does not fire the change listener, so nothing is written back to the database.
        // For example, with the order and payment flags set, the values become selection1 and
        // selection3.
        currentEntriesprint.clear();

        try {
            if (AppData.isPrintEnableWhenOrderCash) {
                currentEntriesprint.add(LoginActivity.getStringResources().getString(R.string.print_types_selection1));
            }

            if (AppData.isPrintEnableWhenRequestedCash) {
                currentEntriesprint.add(LoginActivity.getStringResources().getString(R.string.print_types_selection2));
            }

            if (AppData.isPrintEnableWhenPaymentCash) {
                currentEntriesprint.add(LoginActivity.getStringResources().getString(R.string.print_types_selection3));
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // The summary lists the ticked entries in string-array order, joined by a comma and a
        // space.
        multiSelectListPreferenceprint.setSummary(TextUtils.join(", ", getSummaryListFromValueListPrint(currentEntriesprint)));
        Set<String> valueSet = new HashSet<String>(currentEntriesprint);
        multiSelectListPreferenceprint.setValues(valueSet);

        log.info("isPrintEnableWhenOrderCash -> " + AppData.isPrintEnableWhenOrderCash);
        log.info("isPrintEnableWhenRequestedCash -> " + AppData.isPrintEnableWhenRequestedCash);
        log.info("isPrintEnableWhenPaymentCash -> " + AppData.isPrintEnableWhenPaymentCash);

        // Four SMS flags map to sms_optionsetting1 to 4. Only this static list is filled from
        // them.
        currentEntriesSMSOptions.clear();

        try {
            if (AppData.isSendSMSWhenCustomerAdded) {
                currentEntriesSMSOptions.add(LoginActivity.getStringResources().getString(R.string.sms_optionsetting1));
            }

            if (AppData.isSendSMSWhenOrderAccepted) {
                currentEntriesSMSOptions.add(LoginActivity.getStringResources().getString(R.string.sms_optionsetting2));
            }

            if (AppData.isSendSMSWhenOrderOnDelivery) {
                currentEntriesSMSOptions.add(LoginActivity.getStringResources().getString(R.string.sms_optionsetting3));
            }

            if (AppData.isSendSMSWhenOrderCanceled) {
                currentEntriesSMSOptions.add(LoginActivity.getStringResources().getString(R.string.sms_optionsetting4));
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Kitchen rebuild, the same as the cash one, so the kitchen multi-select shows the flags
        // loaded at start.
        currentEntriesprintkitchen.clear();

        try {
            if (AppData.isPrintEnableWhenOrderKitchen) {
                currentEntriesprintkitchen.add(LoginActivity.getStringResources().getString(R.string.print_types_selection1));
            }

            if (AppData.isPrintEnableWhenRequestedKitchen) {
                currentEntriesprintkitchen.add(LoginActivity.getStringResources().getString(R.string.print_types_selection2));
            }

            if (AppData.isPrintEnableWhenPaymentKitchen) {
                currentEntriesprintkitchen.add(LoginActivity.getStringResources().getString(R.string.print_types_selection3));
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        multiSelectListPreferenceprintkitchen.setSummary(TextUtils.join(", ", getSummaryListFromValueListPrint(currentEntriesprintkitchen)));
        Set<String> valueSet2 = new HashSet<String>(currentEntriesprintkitchen);
        multiSelectListPreferenceprintkitchen.setValues(valueSet2);

        log.info("isPrintEnableWhenOrderKitchen -> " + AppData.isPrintEnableWhenOrderKitchen);
        log.info("isPrintEnableWhenRequestedKitchen -> " + AppData.isPrintEnableWhenRequestedKitchen);
        log.info("isPrintEnableWhenPaymentKitchen -> " + AppData.isPrintEnableWhenPaymentKitchen);

    }

    /**
     * Walks the print_types_selection array and, for each element equal to some value in
     * valueList, adds the element at that index. The result follows array order, drops values not
     * in the array, and repeats an element once per duplicate. For example, with an array [A, B,
     * C] and values [C, A, C], the result is [A, C, C].
     */
    public final List<String> getSummaryListFromValueListPrint(List<String> valueList) {
        String[] values = getResources().getStringArray(R.array.print_types_selection);
        String[] entries = getResources().getStringArray(R.array.print_types_selection);
        List<String> summaryList = new ArrayList<String>();

        for(int i = 0; i < entries.length; i++) {
            for (String value : valueList) {
                if (entries[i].equals(value)){
                    summaryList.add(values[i]);
                }
            }
        }

        return summaryList;
    }

    /**
     * Replaces the row for configName by deleting and then inserting inside one transaction, so
     * any earlier rows for that name are removed. endTransaction in finally rolls back unless
     * setTransactionSuccessful ran, so a failure keeps the old row. The error is logged and
     * rethrown, and callers catch it themselves.
     */
    public void insertOrUpdate(String configName, String value) {

        // Runs on the caller's thread: the main thread for listeners, and the worker thread after
        // a Bluetooth connect.
        SQLiteDatabase mDb = AppData.dbHelper.getWritableDatabase();
        String sqlInsert = "INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)";
        String sqlDelete = "DELETE FROM SETTINGS WHERE NAME = ?";

        Object[] insertBindArgs = {
                configName, value
        };

        mDb.beginTransaction();

        try {
            {
                // Deleting before inserting means NAME needs no unique constraint for the row to
                // be replaced.
                mDb.execSQL(sqlDelete, new Object[]{configName});
            }
            {
                mDb.execSQL(sqlInsert, insertBindArgs);
            }
            mDb.setTransactionSuccessful();
        } catch (Throwable e) {
            log.error("db error. insertOrUpdate: " + e.getMessage(), e);
            throw e;
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * Only request codes 1 and 2 are acted on. Any other code, including 4 from the Ethernet
     * callbacks, reaches only super.
     */
    @Override
    public void onActivityResult(int mRequestCode, int mResultCode, Intent mDataIntent) {
        super.onActivityResult(mRequestCode, mResultCode, mDataIntent);

        if (mRequestCode == 1) {
            // device chosen in DeviceListActivity
            if (mResultCode == Activity.RESULT_OK) {
                // On RESULT_OK the data intent must carry extras. A printerKey of 1 selects the
                // cash branch, and any other value the kitchen branch.
                Bundle mExtra = mDataIntent.getExtras();
                String mDeviceAddress = mExtra.getString("DeviceAddress");

                if (mExtra.getInt("printerKey") == 1) {
                    log.info("Coming incoming address " + mDeviceAddress);
                    try {
                        // getRemoteDevice throws IllegalArgumentException for a malformed address.
                        // The catch then clears every cash Bluetooth field, stores no printer and
                        // reports the error through mHandler.
                        AppData.mBluetoothDeviceCash = AppData.mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
                        AppData.bluetoothprinterdiviceaddressCash = mDeviceAddress;
                        insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_CASH", mDeviceAddress);
                    } catch (Throwable t) {
                        log.info("CouldNotConnectToSocket", t);
                        closeSocket(AppData.mBluetoothSocketCash);
                        AppData.mBluetoothDeviceCash = null;
                        AppData.bluetoothprinterdiviceaddressCash = "";
                        AppData.bluetoothprinterdiviceNameCash = "";
                        AppData.printerTypeCash = "NO Printer_Cash";
                        try {
                            insertOrUpdate("PRINTER_TYPE_CASH", "NO Printer_Cash");
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        mHandler.sendEmptyMessage(1);
                    }

                    // Connecting blocks, so it runs on a new thread behind a progress dialog that
                    // is indeterminate and cannot be cancelled. The thread's result reaches
                    // mHandler, which dismisses the dialog.
                    if (AppData.mBluetoothDeviceCash != null) {
                        mBluetoothConnectProgressDialog = ProgressDialog.show(getActivity(),
                                LoginActivity.getStringResources().getString(R.string.connecting),
                                AppData.mBluetoothDeviceCash.getName() + " : " + AppData.mBluetoothDeviceCash.getAddress(),
                                true, false);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Method m = AppData.mBluetoothDeviceCash.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
                                    AppData.mBluetoothSocketCash = (BluetoothSocket) m.invoke(AppData.mBluetoothDeviceCash, 1);
                                    // The device name and the Bluetooth type are set and saved
                                    // only after connect succeeds. On failure the previous type
                                    // stays, while the device address saved above is kept.
                                    AppData.mBluetoothSocketCash.connect();
                                    AppData.bluetoothprinterdiviceNameCash = AppData.mBluetoothDeviceCash.getName();
                                    AppData.printerTypeCash = "Bluetooth Printer_Cash";
                                    insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                                    mHandler.sendEmptyMessage(0);
                                } catch (Throwable t) {
                                    log.info("CouldNotConnectToSocket", t);
                                    closeSocket(AppData.mBluetoothSocketCash);
                                    mHandler.sendEmptyMessage(1);
                                }
                            }
                        }).start();
                    }
                } else {
                    // Kitchen branch, the same as cash except for the kitchen fields and the
                    // stored type value Bluetooth_Printer_Kitchen.
                    log.info("Coming incoming address " + mDeviceAddress);
                    try {
                        AppData.mBluetoothDeviceKitchen = AppData.mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
                        AppData.bluetoothprinterdiviceaddressKitchen = mDeviceAddress;
                        insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_KITCHEN", mDeviceAddress);
                    } catch (Throwable t) {
                        log.info("CouldNotConnectToSocket", t);
                        closeSocket(AppData.mBluetoothSocketKitchen);
                        AppData.mBluetoothDeviceKitchen = null;
                        AppData.bluetoothprinterdiviceaddressKitchen = "";
                        AppData.bluetoothprinterdiviceNameKitchen = "";
                        AppData.printerTypeKitchen = "NO Printer_Kitchen";
                        try {
                            insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen");
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        mHandler.sendEmptyMessage(1);
                    }

                    if (AppData.mBluetoothDeviceKitchen != null) {
                        mBluetoothConnectProgressDialog = ProgressDialog.show(getActivity(),
                                LoginActivity.getStringResources().getString(R.string.connecting),
                                AppData.mBluetoothDeviceKitchen.getName() + " : " + AppData.mBluetoothDeviceKitchen.getAddress(),
                                true, false);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Method m = AppData.mBluetoothDeviceKitchen.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
                                    AppData.mBluetoothSocketKitchen = (BluetoothSocket) m.invoke(AppData.mBluetoothDeviceKitchen, 1);
                                    AppData.mBluetoothSocketKitchen.connect();
                                    AppData.bluetoothprinterdiviceNameKitchen = AppData.mBluetoothDeviceKitchen.getName();
                                    AppData.printerTypeKitchen = "Bluetooth_Printer_Kitchen";
                                    insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                                    mHandler.sendEmptyMessage(0);
                                } catch (Throwable t) {
                                    log.info("CouldNotConnectToSocket", t);
                                    closeSocket(AppData.mBluetoothSocketKitchen);
                                    mHandler.sendEmptyMessage(1);
                                }
                            }
                        }).start();
                    }
                }
            }
        } else if (mRequestCode == 2) {
            // Bluetooth enable request
            if (mResultCode == Activity.RESULT_OK) {
                // After Bluetooth is turned on, the picker opens for AppData.selectedPrinter, and
                // its result comes back through request code 1.
                ListPairedDevices();
                Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);
                Bundle bundleRet = new Bundle();
                bundleRet.putInt("printerKey", AppData.selectedPrinter);
                connectIntent.putExtras(bundleRet);
                startActivityForResult(connectIntent, 1);
            } else {
                GeneralUtils.showAndroidToast(getActivity(), R.string.needblueper);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment from AppData.mObservers when it is destroyed.
        AppData.mObservers.remove(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Takes the list view built by PreferenceFragment and gives it a white background,
        // match-parent LinearLayout params and zero padding.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        v.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        v.setPadding(0, 0, 0, 0);

        return v;
    }

    /**
     * Starts WaiterActivity instead of leaving the back press to the default handling, and returns
     * true.
     */
    @Override
    public boolean onBackPressed() {
        WaiterSettingsFragment.this.startActivity(new Intent(AppData.context, WaiterActivity.class));

        return true;
    }

    /**
     * Closes the Bluetooth socket of one printer, where 1 is cash and any other value is kitchen.
     * First it turns the adapter off if neither stored type is Bluetooth. Callers set the new
     * non-Bluetooth type before calling. Switching cash to USB while the kitchen is USB disables
     * the adapter; while the kitchen is Bluetooth_Printer_Kitchen, it stays on. Both type strings
     * must be non-null.
     */
    public final void disconnectBlutoothPrinter(int printerType) {

        if (!((AppData.printerTypeKitchen.equals("Bluetooth_Printer_Kitchen")) || (AppData.printerTypeCash.equals("Bluetooth Printer_Cash")))) {
            if (AppData.mBluetoothAdapter != null) {
                AppData.mBluetoothAdapter.disable();
            }
        }
        try {
            if (printerType == 1) {
                // The socket field keeps its reference after close.
                if (AppData.mBluetoothSocketCash != null)
                    AppData.mBluetoothSocketCash.close();
            } else {
                if (AppData.mBluetoothSocketKitchen != null)
                    AppData.mBluetoothSocketKitchen.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts null. An IOException from close is logged and swallowed, so callers can use this
     * inside their own catch blocks.
     */
    public final void closeSocket(BluetoothSocket nOpenSocket) {
        try {
            if(nOpenSocket != null){
                nOpenSocket.close();
                log.info("SocketClosed");
            }

        } catch (IOException ex) {
            log.info("CouldNotCloseSocket");
        }
    }

    /**
     * A Handler built with no Looper argument binds to the thread that creates the fragment, the
     * main thread. The Bluetooth worker threads can therefore safely touch the dialog and show
     * toasts through it. A what of 0 means connected; any other value shows the connect error.
     */
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed whichever the result, since either message ends the connect
            // attempt.
            if (mBluetoothConnectProgressDialog != null && mBluetoothConnectProgressDialog.isShowing()) {
                mBluetoothConnectProgressDialog.dismiss();
            }
            if (msg.what == 0) {
                GeneralUtils.showAndroidToast(getActivity(), R.string.connectedPrinter);
            } else {
                GeneralUtils.showAndroidToast(getActivity(), R.string.activity_main_connecterr);
            }
        }
    };

    /**
     * Returns the attached devices that have at least one interface of the USB printer class. A
     * device is added once for each matching interface, so a device with two printer interfaces
     * appears twice. An exception returns the devices found so far.
     */
    public ArrayList<UsbDevice> getUsbDevicesList() {
        ArrayList<UsbDevice> usbDevices = new ArrayList<UsbDevice>();
        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
        try {
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

            UsbDevice device;
            while (deviceIterator.hasNext()) {
                device = deviceIterator.next();
                for (int j = 0; j < device.getInterfaceCount(); j++) {
                    if (device.getInterface(j).getInterfaceClass() == android.hardware.usb.UsbConstants.USB_CLASS_PRINTER) {
                        usbDevices.add(device);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return usbDevices;
    }

    /**
     * Completes a USB switch once permission is granted. A successful connect sets the USB type,
     * closes that printer's Ethernet and Bluetooth paths, updates the summary, saves the type and
     * sets the line width to 48. A failed connect clears the USB printer reference. Other action
     * strings are ignored, and getActivity must be non-null when this runs.
     */
    @Override
    public void onDataChangedForPrinterPermission(String action) {
        if((action.equals("CashPermGranted"))) {
            mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);

            Activity activity = getActivity();

            USBPrinter instance = USBPrinter.getInstance(mUsbManager, activity);

            if(instance.connectCash()) {
                AppData.printerTypeCash ="USB Printer_Cash";

                if(AppData.printerCash != null) {
                    AppData.printerCash.closeCash();
                }
                disconnectBlutoothPrinter(1);
                printerSelectionCash.setSummary(R.string.Usb_Printer);
                try {
                    insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                log.info("Printer usb seçildi");
                AppData.printLenght = 48;

            } else {
                // With usbPrinterCash null, the none branch of the cash listener skips the USB
                // close.
                AppData.usbPrinterCash = null;
                GeneralUtils.showAndroidToast(getActivity(), R.string.usbconnecterror, false);
            }
        }
        else if((action.equals("KitchenPermGranted"))) {
            mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);

            Activity activity = getActivity();

            USBPrinter instance = USBPrinter.getInstance(mUsbManager, activity);

             if(instance.connectKitchen()) {
                AppData.printerTypeKitchen ="USB Printer_Kitchen";

                 if(AppData.printerKitchen != null) {
                     AppData.printerKitchen.closeKitchen();
                 }
                 disconnectBlutoothPrinter(2);
                printerSelectionKitchen.setSummary(R.string.Usb_Printer);
                try {
                    insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                 log.info("Printer usb seçildi");
                 AppData.printLenght = 48;

            } else {
                 // With usbPrinterKitchen null, the none branch of the kitchen listener skips the
                 // USB close.
                 AppData.usbPrinterKitchen = null;
                GeneralUtils.showAndroidToast(getActivity(), R.string.usbconnecterror, false);
            }
        }
    }

    /**
     * Ethernet connect result from the registered Activity_Ethernet. A printerType of 1 updates
     * the cash list, and any other value the kitchen list. Only the summary text changes; the list
     * value and the AppData types are left as they are.
     */
    @Override
    public void onUserDataChanged(boolean status, int printerType) {

        ListPreference printers;

        if(printerType == 1) {
            printers = (ListPreference) findPreference("printerSelectionCash");
        } else {
            printers = (ListPreference) findPreference("printerSelectionKitchen");
        }

        if (status) {
            printers.setSummary(R.string.Ethernet_Printer_Connected);
        } else {
            printers.setSummary(R.string.Ethernet_Printer_NotConnected);
        }

    }

    /**
     * Stores a flag as the text "true" or "false" through insertOrUpdate, and logs and swallows
     * any error. The callers have already changed AppData, so a failed write leaves memory and
     * database out of step until the next successful save.
     */
    public final void storeConfigParameterPaymenTypesToDB(String configParamName, boolean value) {

        try {
            insertOrUpdate(configParamName, value ? "true" : "false");
            log.info("Param set to DB (" + value + ")");
        } catch (Throwable e) {
            log.error("storeConfigParameterToDB error. " + e.getMessage(), e);
        }
    }
}
