/*
 * Backs the kitchen-printer section of the settings screen. onCreate loads
 * kitchen_printer_preferences, and initSettings fills each preference from AppData and the
 * SETTINGS table, then attaches listeners that write choices back to AppData, SharedPreferences,
 * the SETTINGS table and, for some, cloud helpers. Picking a printer type runs
 * handleKitchenPrinterSettings, which gates USB, Bluetooth and Ethernet behind a subscription or
 * order-count check on store flavors, then starts a USB picker, a Bluetooth enable and device-list
 * flow, the Ethernet screen or a direct-printer picker. Results arrive later: Bluetooth through
 * onActivityResult and a background connect thread reporting to mHandler, the rest through
 * observer callbacks registered in static AppData lists. initSettings must run after inject() and
 * after settings is assigned, and onDestroy removes the fragment from those lists.
 */
package com.fenmeria.activity.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.waiter.WaiterSettingsFragment;
import com.fenmeria.cashObserver.PrinterConObservable;
import com.fenmeria.cashObserver.PrinterConObserver;
import com.fenmeria.cashObserver.PrinterObserver;
import com.fenmeria.cashObserver.PrinterPlugObserver;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.PrinterSelectionModel;
import com.fenmeria.model.User;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.PlayStoreHistoryService;
import com.fenmeria.services.PrinterSelectionService;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.Util;
import com.fenmeria.util.SharedClickListener;
import com.fenmeria.util.printer.Activity_Ethernet;
import com.fenmeria.util.printer.BluetoothPrinter;
import com.fenmeria.util.printer.DeviceListActivity;
import com.fenmeria.util.printer.PrinterSelectionCloudHelper;
import com.fenmeria.util.printer.PrinterServiceKitchen;
import com.fenmeria.util.printer.USBPrinter;
import com.fenmeria.util.printer.UsbReceiverCash;
import com.fenmeria.util.printer.UsbRecieverKitchen;
import com.fenmeria.util.scale.ScaleHelper;
import com.reposkitchen.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the three observer interfaces so that the callbacks near the end (Ethernet connection
 * state, USB permission results and USB plug events) reach this screen; onCreate adds the fragment
 * to the matching AppData lists and onDestroy takes it out again.
 */
public class KitchenPrinterPreferencesChildFragment extends PreferenceFragmentCompat implements PrinterConObserver, PrinterObserver, PrinterPlugObserver {
    /**
     * Assigned in initSettings; onNoPrinterSelected, onDataChangedForPrinterPermission and the
     * dialogs use it, so none of them may run before initSettings has set it.
     */
    ListPreference printerSelectionKitchen;
    Preference changeKitchenPrinterCharCode;
    Preference printTableSettingsKitchen;
    /**
     * Shown while a Bluetooth connect thread runs; mHandler dismisses it when any result message
     * arrives.
     */
    public ProgressDialog mBluetoothConnectProgressDialog;
    private UsbReceiverCash mUsbCashReceiver;
    /**
     * Registered on the application context by showPlugUSBDeviceKitchen and set back to null each
     * time it is unregistered, so a later unregister call is not made on a stale reference.
     */
    private UsbRecieverKitchen mUsbKitchenReceiver;
    /**
     * Always empty; sent as the PN extra each time the Ethernet screen is opened.
     */
    private final String PrinterName = "";
    private UsbManager mUsbManager;
    /**
     * Points at the shared Activity_Ethernet instance, which onCreate creates on first use.
     */
    private PrinterConObservable mUserDataRepository;
    /**
     * Created in inject(); the selection handlers call setKitchen or setKitchenDirect on it to
     * push the kitchen printer choice.
     */
    private PrinterSelectionCloudHelper printerSelectionCloudHelper;
    ListPreference orderNumberTypeSelection;
    /**
     * Reassigned several times in initSettings; the double-print listener reads this field only
     * when it fires, by which time it refers to the wait preference.
     */
    Preference switch_double_print_kitchen_wait;
    Preference switch_double_print_kitchen;
    /**
     * The service fields below are assigned in inject() from the application component, which
     * onCreate calls before initSettings uses any of them.
     */
    @Inject
    SettingsService settingsService;
    @Inject
    UserService userService;
    @Inject
    PrinterSelectionService printerSelectionService;
    @Inject
    RestaurantDataService restaurantDataService;
    @Inject
    CloudOperationService cloudOperationService;
    @Inject
    PlayStoreHistoryService playStoreHistoryService;
    /**
     * Receives the single-line setting together with the row id of the CloudOperation queued for
     * it.
     */
    private CloudDataOperationRepository cloudDataOperationRepository =
            new CloudDataOperationRepository();
    /**
     * Both are requested together, with request code 100, when Ethernet is chosen and
     * ACCESS_WIFI_STATE is not yet granted.
     */
    private static final String[] wifi_PERMISSIONS = {
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
    };

    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS_MESSAGE = 125;
    /**
     * Passed to requestPermissions when the Bluetooth runtime permissions below are missing.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS_BT = 126;
    /**
     * Checked only on API level 31 (Build.VERSION_CODES.S) and above; each missing entry is
     * requested before a Bluetooth selection can proceed.
     */
    static final String[] PERMISSIONS_BLUETOOTH_12 =
            new String[] {
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            };

    /**
     * The private "settings" SharedPreferences file, assigned in onCreate before initSettings;
     * several switches keep their state here rather than in the SETTINGS table.
     */
    private SharedPreferences settings;
    public static final Logger log = LoggerFactory.getLogger(KitchenPrinterPreferencesChildFragment.class);

    /**
     * Request codes matched in onActivityResult: the device list returns an address and printer
     * key, the enable request returns only a result code.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Loaded from the subscribers setting in onCreate; only the exact string "true" lets the
     * printer-type branches skip the order-count limit, and an empty value means the limit
     * applies.
     */
    String subscriber = "";

    /**
     * Set to "WiFi" just before the Ethernet screen is launched.
     */
    public String ConnectType = "";
    // Receives the bluetooth connection result (0 = connected, 1 = failed)
    private final Handler mHandler =
            new Handler(msg -> {
                // Built with the Handler(Callback) constructor on the thread that creates the
                // fragment, so messages sent from the connect threads are handled there and may
                // touch the dialog. Any message closes the progress dialog; only what == 1 also
                // shows the failure alert.
                if (mBluetoothConnectProgressDialog != null && mBluetoothConnectProgressDialog.isShowing())
                    mBluetoothConnectProgressDialog.dismiss();
                switch (msg.what) {
                    case 1:
                        GuiUtil.showAlert(getActivity(), getString(R.string.bluetoothprinterconnectionfailed));
                        break;
                }
                return true;
            });
    private final static int PERMISSION_READ_PHONE_REQUEST_CODE = 201;

    /**
     * Null-safe, so keys absent from the XML are skipped; the enabled state and the layout always
     * change together, for example false with preference_disabled.
     */
    private void setPreferenceLayout(Preference preference, int layoutResId, boolean isEnabled) {
        if (preference != null) {
            preference.setEnabled(isEnabled);
            preference.setLayoutResource(layoutResId);
        }
    }


    /**
     * Drops any registered USB receivers, registers a fresh kitchen receiver and tells the user no
     * USB device is plugged in. Unregistering first keeps at most one receiver of each kind
     * registered; errors there, such as an already-unregistered receiver, are only logged so
     * registration still happens.
     */
    private void showPlugUSBDeviceKitchen() {
        try {
            if (mUsbCashReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbCashReceiver);
                mUsbCashReceiver = null;
            }
            if (mUsbKitchenReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                mUsbKitchenReceiver = null;
            }
        } catch (Exception e) {
            log.error("CashUserSettingsFrament -> showPlugUSBDeviceKitchen -> ", e);
        }
        // The receiver hears the custom USB_PERMISSION action as well as device attach and detach.
        IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
        mUsbKitchenReceiver = new UsbRecieverKitchen();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        mUsbKitchenReceiver.removeFromSharedPreferences(getActivity());
        // RECEIVER_EXPORTED is passed only when SDK_INT is above TIRAMISU (API 33); at 33 and
        // below the two-argument overload is used.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU ){
            AppData.mainApplication.registerReceiver(mUsbKitchenReceiver, filter, Context.RECEIVER_EXPORTED);
        }else{
            AppData.mainApplication.registerReceiver(mUsbKitchenReceiver, filter);
        }
        GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.nousbdevice));
    }

    /**
     * Returns the listener for the printer-type list. Each branch is chosen by
     * GuiUtil.isDifferentLocale comparing newValue with a printer-type string; if none matches,
     * nothing changes and true is returned. Returning true lets the ListPreference keep newValue;
     * false is returned only when Bluetooth permissions are still missing or the user lacks the
     * direct-print authorization, and in both cases the list is set back to None first.
     */
    private ListPreference.OnPreferenceChangeListener handleKitchenPrinterSettings(
            ListPreference printerSelectionKitchen) {
        return (Preference preference, Object newValue) -> {
            // None: the type is cleared before disconnectBlutoothPrinter runs, so the adapter is
            // disabled unless the cash printer is Bluetooth; the open kitchen printer is closed,
            // and the choice is persisted and pushed to the cloud helper.
            if (GuiUtil.isDifferentLocale(newValue.toString(), R.string.None_Printer)) {
                AppData.printerTypeKitchen = "NO Printer_Kitchen";
                updatePreferenceStates(false);
                if (AppData.printerKitchen != null)
                    AppData.printerKitchen.closeKitchen();
                disconnectBlutoothPrinter(2);
                LoginActivity.setListPreferenceData(printerSelectionKitchen, R.string.None_Printer);
                try {
                    // A database failure is only printed, so AppData and the list keep the new
                    // type even if the SETTINGS row was not written.
                    insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                printerSelectionCloudHelper.setKitchen(getContext());
                log.info("Printer yok seçildi");
            } else if (GuiUtil.isDifferentLocale(newValue.toString(), R.string.Usb_Printer)) {
                updatePreferenceStates(true);
                // The build-flavor literal is compared with the store flavor descriptions; a match
                // enforces the subscription or order-count gate, while any other flavor goes
                // straight to the device scan.
                if (("kitchenPlay").equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                    // Counted before the subscriber check, so both table counts run even for
                    // subscribers. Example: 120 current plus 380 archived orders give 500, which
                    // is then compared with the order-size limit constant.
                    long size = getOrderCount();
                    //subscription control
                    if (subscriber.equals("true")) {
                        if (AppData.printerKitchen != null)
                            AppData.printerKitchen.closeKitchen();
                        // No printer-class device means the user is asked to plug one in while the
                        // kitchen receiver listens; otherwise the picker lists what was found.
                        if (checkAndGetUSBDevicesList().size() == 0) {
                            showPlugUSBDeviceKitchen();
                        } else {
                            showUSBDialogKitchen();
                        }
                    } else if (size > Constants.ORDERSIZELIMITPLAYSTORE){
                        // OLD_SUB only chooses which alert text is shown; in both cases the list
                        // is set back to None.
                        if(settingsService.getValue("OLD_SUB").equals("true"))
                            GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub));
                        else
                            GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealert));
                        LoginActivity.setListPreferenceData(
                                printerSelectionKitchen, R.string.None_Printer);
                        printerSelectionKitchen.setValueIndex(0);
                    } else {
                        if (AppData.printerKitchen != null)
                            AppData.printerKitchen.closeKitchen();
                        if (checkAndGetUSBDevicesList().size() == 0) {
                            showPlugUSBDeviceKitchen();
                        } else {
                            showUSBDialogKitchen();
                        }
                    }

                } else if (("kitchenPlay").equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                    long size = getOrderCount();
                    //subscription control
                    if (subscriber.equals("true")) {
                        if (AppData.printerKitchen != null)
                            AppData.printerKitchen.closeKitchen();
                        if (checkAndGetUSBDevicesList().size() == 0) {
                            showPlugUSBDeviceKitchen();
                        } else {
                            showUSBDialogKitchen();
                        }
                    } else if (size > Constants.ORDERSIZELIMITPLAYSTORE){
                        if(settingsService.getValue("OLD_SUB").equals("true"))
                            GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub));
                        else
                            GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealert));
                        LoginActivity.setListPreferenceData(
                                printerSelectionKitchen, R.string.None_Printer);
                        printerSelectionKitchen.setValueIndex(0);
                    } else {
                        if (AppData.printerKitchen != null)
                            AppData.printerKitchen.closeKitchen();
                        if (checkAndGetUSBDevicesList().size() == 0) {
                            showPlugUSBDeviceKitchen();
                        } else {
                            showUSBDialogKitchen();
                        }
                    }

                } else {
                    // Flavors matching neither store description skip the subscription and
                    // order-count checks.
                    if (AppData.printerKitchen != null)
                        AppData.printerKitchen.closeKitchen();
                    if (checkAndGetUSBDevicesList().size() == 0) {
                        showPlugUSBDeviceKitchen();
                    } else {
                        showUSBDialogKitchen();
                    }
                }
            } else if (GuiUtil.isDifferentLocale(newValue.toString(), R.string.Bluetooth_Printer)) {
                // Bluetooth: on API 31 and above each missing permission from
                // PERMISSIONS_BLUETOOTH_12 is requested, the selection is reset to None and false
                // is returned, so the user must choose Bluetooth again after granting. Example:
                // SCAN granted and CONNECT denied requests only CONNECT.
                updatePreferenceStates(true);
                String[] permissionsToRequest =
                        new String[0];
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ArrayList<String> permissionsArray = new ArrayList<>();
                    for (String p : PERMISSIONS_BLUETOOTH_12) {
                        int result = ContextCompat.checkSelfPermission(getContext(), p);
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            permissionsArray.add(p);
                        }
                    }
                    if (!permissionsArray.isEmpty()) {
                        permissionsToRequest = permissionsArray.toArray(new String[0]);
                        ActivityCompat.requestPermissions(getActivity(), permissionsToRequest, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS_BT);
                        AppData.printerTypeKitchen = "NO Printer_Kitchen";
                        disconnectBlutoothPrinter(2);
                        LoginActivity.setListPreferenceData(printerSelectionKitchen, R.string.None_Printer);
                        printerSelectionKitchen.setValueIndex(0);
                        printerSelectionCloudHelper.setKitchen(getContext());
                        return false;
                    }
                }

                // With permissions in place the same gate as USB applies; an allowed selection
                // persists "Bluetooth_Printer_Kitchen" before any device has been picked.
                if (("kitchenPlay").equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                    long size = getOrderCount();
                    //subscription control
                    if (subscriber.equals("true")) {
                        AppData.printerTypeKitchen = "Bluetooth_Printer_Kitchen";
                        if (AppData.printerKitchen != null)
                            AppData.printerKitchen.closeKitchen();
                        LoginActivity.setListPreferenceData(
                                printerSelectionKitchen, R.string.Bluetooth_Printer);
                        try {
                            insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        log.info("Printer bluetooth seçildi");
                        // Null means the device has no Bluetooth adapter; only a toast is shown
                        // and the persisted type stays Bluetooth.
                        AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (AppData.mBluetoothAdapter == null) {
                            Toast.makeText(getActivity(), LoginActivity.getStringResources().getString(R.string.noBluetooth), Toast.LENGTH_SHORT).show();
                        } else {
                            // A disabled adapter goes through the system enable request first,
                            // with selectedPrinter = 2 stored so onActivityResult can open the
                            // device list for the kitchen printer afterwards; an enabled adapter
                            // goes straight to DeviceListActivity, whose result carries the chosen
                            // address.
                            if (!AppData.mBluetoothAdapter.isEnabled()) {
                                Intent enableIntent =
                                        new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                AppData.selectedPrinter = 2; // 1 = Printer Cash, 2 = Printer Kitchen
                                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                            } else {
                                ListPairedDevices();
                                Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);
                                Bundle extras = new Bundle();
                                extras.putInt("printerKey", 2); // 1 = Printer Cash, 2 = Printer Kitchen
                                connectIntent.putExtras(extras);
                                startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                            }
                        }
                    } else if (size > Constants.ORDERSIZELIMITPLAYSTORE) {
                        if(settingsService.getValue("OLD_SUB").equals("true"))
                            GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub));
                        else
                            GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealert));
                        LoginActivity.setListPreferenceData(
                                printerSelectionKitchen, R.string.None_Printer);
                        printerSelectionKitchen.setValueIndex(0);
                    } else {
                        AppData.printerTypeKitchen = "Bluetooth_Printer_Kitchen";
                        if (AppData.printerKitchen != null)
                            AppData.printerKitchen.closeKitchen();
                        LoginActivity.setListPreferenceData(
                                printerSelectionKitchen, R.string.Bluetooth_Printer);
                        try {
                            insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        log.info("Printer bluetooth seçildi");
                        AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (AppData.mBluetoothAdapter == null) {
                            Toast.makeText(getActivity(), LoginActivity.getStringResources().getString(R.string.noBluetooth), Toast.LENGTH_SHORT).show();
                        } else {
                            if (!AppData.mBluetoothAdapter.isEnabled()) {
                                Intent enableIntent =
                                        new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                AppData.selectedPrinter = 2; // 1 = Printer Cash, 2 = Printer Kitchen
                                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                            } else {
                                ListPairedDevices();
                                Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);
                                Bundle extras = new Bundle();
                                extras.putInt("printerKey", 2); // 1 = Printer Cash, 2 = Printer Kitchen
                                connectIntent.putExtras(extras);
                                startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                            }
                        }
                    }
                } else if (("kitchenPlay").equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                    long size = getOrderCount();
                    //subscription control
                    if (subscriber.equals("true")) {
                        AppData.printerTypeKitchen = "Bluetooth_Printer_Kitchen";
                        if (AppData.printerKitchen != null)
                            AppData.printerKitchen.closeKitchen();
                        LoginActivity.setListPreferenceData(
                                printerSelectionKitchen, R.string.Bluetooth_Printer);
                        try {
                            insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        log.info("Printer bluetooth seçildi");
                        AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (AppData.mBluetoothAdapter == null) {
                            Toast.makeText(getActivity(), LoginActivity.getStringResources().getString(R.string.noBluetooth), Toast.LENGTH_SHORT).show();
                        } else {
                            if (!AppData.mBluetoothAdapter.isEnabled()) {
                                Intent enableIntent =
                                        new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                AppData.selectedPrinter = 2; // 1 = Printer Cash, 2 = Printer Kitchen
                                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                            } else {
                                ListPairedDevices();
                                Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);
                                Bundle extras = new Bundle();
                                extras.putInt("printerKey", 2); // 1 = Printer Cash, 2 = Printer Kitchen
                                connectIntent.putExtras(extras);
                                startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                            }
                        }
                    } else if (size > Constants.ORDERSIZELIMITPLAYSTORE) {
                        if(settingsService.getValue("OLD_SUB").equals("true"))
                            GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub));
                        else 
                            GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealert));
                        LoginActivity.setListPreferenceData(
                                printerSelectionKitchen, R.string.None_Printer);
                        printerSelectionKitchen.setValueIndex(0);
                    } else {
                        AppData.printerTypeKitchen = "Bluetooth_Printer_Kitchen";
                        if (AppData.printerKitchen != null)
                            AppData.printerKitchen.closeKitchen();
                        LoginActivity.setListPreferenceData(
                                printerSelectionKitchen, R.string.Bluetooth_Printer);
                        try {
                            insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        log.info("Printer bluetooth seçildi");
                        AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (AppData.mBluetoothAdapter == null) {
                            Toast.makeText(getActivity(), LoginActivity.getStringResources().getString(R.string.noBluetooth), Toast.LENGTH_SHORT).show();
                        } else {
                            if (!AppData.mBluetoothAdapter.isEnabled()) {
                                Intent enableIntent =
                                        new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                AppData.selectedPrinter = 2; // 1 = Printer Cash, 2 = Printer Kitchen
                                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                            } else {
                                ListPairedDevices();
                                Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);
                                Bundle extras = new Bundle();
                                extras.putInt("printerKey", 2); // 1 = Printer Cash, 2 = Printer Kitchen
                                connectIntent.putExtras(extras);
                                startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                            }
                        }
                    }

                } else {
                    AppData.printerTypeKitchen = "Bluetooth_Printer_Kitchen";
                    if (AppData.printerKitchen != null)
                        AppData.printerKitchen.closeKitchen();
                    LoginActivity.setListPreferenceData(
                            printerSelectionKitchen, R.string.Bluetooth_Printer);
                    try {
                        insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    log.info("Printer bluetooth seçildi");
                    AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (AppData.mBluetoothAdapter == null) {
                        Toast.makeText(getActivity(), LoginActivity.getStringResources().getString(R.string.noBluetooth), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!AppData.mBluetoothAdapter.isEnabled()) {
                            Intent enableIntent =
                                    new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            AppData.selectedPrinter = 2; // 1 = Printer Cash, 2 = Printer Kitchen
                            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                        } else {
                            ListPairedDevices();
                            Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);
                            Bundle extras = new Bundle();
                            extras.putInt("printerKey", 2); // 1 = Printer Cash, 2 = Printer Kitchen
                            connectIntent.putExtras(extras);
                            startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                        }
                    }
                }
                // Reached on every Bluetooth path past the permission check, including the
                // order-limit rejection, where printerTypeKitchen still holds its earlier value.
                printerSelectionCloudHelper.setKitchen(getContext());
            } else if (GuiUtil.isDifferentLocale(newValue.toString(), R.string.Ethernet_Printer)) {
                updatePreferenceStates(true);
                disconnectBlutoothPrinter(2);
                if (AppData.localIPAddress != null && !AppData.localIPAddress.equals("")) {
                    if (AppData.printerKitchen != null)
                        AppData.printerKitchen.closeKitchen();
                    LoginActivity.setListPreferenceData(
                            printerSelectionKitchen, R.string.Ethernet_Printer);
                    log.info("Printer Ethernet seçildi");
                    FragmentActivity activity = getActivity();
                    String[] permissionsToRequest =
                            wifi_PERMISSIONS;
                    // Only ACCESS_WIFI_STATE is checked. When it is missing, both Wi-Fi
                    // permissions are requested with code 100 and nothing else happens, so the
                    // user must pick Ethernet again after granting.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, permissionsToRequest, 100);
                    } else {

                        if (("kitchenPlay").equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                            long size = getOrderCount();
                            //subscription control
                            if (subscriber.equals("true")) {
                                showEthernetDialog();
                            } else if (size > Constants.ORDERSIZELIMITPLAYSTORE) {
                                if(settingsService.getValue("OLD_SUB").equals("true"))
                                    GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub));
                                else
                                    GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealert));
                                LoginActivity.setListPreferenceData(
                                        printerSelectionKitchen, R.string.None_Printer);
                                printerSelectionKitchen.setValueIndex(0);
                            } else {
                                showEthernetDialog();
                            }
                        } else if (("kitchenPlay").equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                            long size = getOrderCount();
                            //subscription control
                            if (subscriber.equals("true")) {
                                showEthernetDialog();
                            } else if (size > Constants.ORDERSIZELIMITPLAYSTORE) {
                                if(settingsService.getValue("OLD_SUB").equals("true"))
                                    GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub));
                                else 
                                    GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealert));
                                LoginActivity.setListPreferenceData(
                                        printerSelectionKitchen, R.string.None_Printer);
                                printerSelectionKitchen.setValueIndex(0);
                            } else {
                                showEthernetDialog();
                            }
                        } else {
                            showEthernetDialog();
                        }
                    }

                } else {
                    GuiUtil.showAlert(getActivity(), getString(R.string.EthernetPrinter_Alert9));
                }
            } else if (GuiUtil.isDifferentLocale(
                    newValue.toString(), R.string.Cashier_Direct_Printer_Kitchen)) {
                updatePreferenceStates(false);
                // An unauthorized user gets an alert and the type is reset to None in AppData and
                // the list only; nothing is persisted or sent to the cloud helper on this path.
                if (!userService.isUserAuthorized(Constants.UserAuthorizations.DIRECT_PRINT.getCode(), AppData.user.getId())) {
                    GuiUtil.showAlert(getContext(), LoginActivity.getStringResources().getString(R.string.direct_print_auth_error));
                    AppData.printerTypeKitchen = "NO Printer_Kitchen";
                    LoginActivity.setListPreferenceData(printerSelectionKitchen, R.string.None_Printer);
                    printerSelectionKitchen.setValueIndex(0);
                    return false;

                } else {
                    AppData.printerTypeKitchen = "Direct Printer_Kitchen";
                    if (AppData.printerKitchen != null)
                        AppData.printerKitchen.closeKitchen();
                    // Not wrapped in try, so a database error leaves the listener before the
                    // Bluetooth socket is closed and before the picker is shown.
                    insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                    disconnectBlutoothPrinter(2);
                    LoginActivity.setListPreferenceData(
                            printerSelectionKitchen, R.string.Cashier_Direct_Printer_Kitchen);
                    // Index 4 is the direct-printer entry, the same index initSettings uses.
                    printerSelectionKitchen.setValueIndex(4);
                    showKitchenPrinterListDialog();
                }
            }
            return true;
        };
    }

    /**
     * Offers the kitchen printers other users selected recently. For cashiers, admins and service
     * users in that order, a selection counts when it exists, is not None and its time passes
     * checkTimeDiff; the result drives either a notice or a device picker.
     */
    private void showKitchenPrinterListDialog() {
        log.info("KitchenPrinterPreferencesChildFragment -> showKitchenPrinterListDialog");

        ArrayList<User> cashiers = userService.getUserList(Constants.RoleCode.CASH_REGISTER.getDescription());
        ArrayList<User> admins = userService.getUserList(Constants.RoleCode.ADMIN.getDescription());
        ArrayList<User> services = userService.getUserList(Constants.RoleCode.SERVICE.getDescription());

        ArrayList<PrinterSelectionModel> allSelectionModels = new ArrayList<>();
        for (User cashier : cashiers) {
            PrinterSelectionModel selectionModel = printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.KITCHEN.getCode(), cashier.getId());
            if (selectionModel != null && !Objects.equals(selectionModel.getSelectedPrinterType(), "NO Printer_Kitchen")) {
                if (checkTimeDiff(selectionModel.getSelectedTime()))
                    allSelectionModels.add(selectionModel);
            }
        }


        for (User a : admins) {
            PrinterSelectionModel selectionModel = printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.KITCHEN.getCode(), a.getId());
            if (selectionModel != null && !Objects.equals(selectionModel.getSelectedPrinterType(), "NO Printer_Kitchen")) {
                if (checkTimeDiff(selectionModel.getSelectedTime()))
                    allSelectionModels.add(selectionModel);
            }
        }

        for (User a : services) {
            PrinterSelectionModel selectionModel = printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.KITCHEN.getCode(), a.getId());
            if (selectionModel != null && !Objects.equals(selectionModel.getSelectedPrinterType(), "NO Printer_Kitchen")) {
                if (checkTimeDiff(selectionModel.getSelectedTime()))
                    allSelectionModels.add(selectionModel);
            }
        }

        // The first model per device id is kept, so a cashier's entry wins over an admin's for the
        // same device; a null device id is a valid HashMap key, so all selections without an id
        // collapse into one. List order follows the HashMap, but the dialog and
        // onDirectPrinterSelected share this list, so indices match.
        HashMap<String, PrinterSelectionModel> uniquePrinterSelections = new HashMap<>();
        for (PrinterSelectionModel selectionModel : allSelectionModels) {
            String printerId = selectionModel.getDeviceId();
            if (!uniquePrinterSelections.containsKey(printerId)) {
                uniquePrinterSelections.put(printerId, selectionModel);
            }
        }
        ArrayList<PrinterSelectionModel> printerSelectionModels = new ArrayList<>(uniquePrinterSelections.values());

        // With no candidate, a non-cancellable notice leaves only OK, which resets the type to
        // None through onNoPrinterSelected.
        if (printerSelectionModels.isEmpty()) {
            log.info("KitchenPrinterPreferencesChildFragment -> showKitchenPrinterListDialog printerSelectionModels.isEmpty");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(LoginActivity.getStringResources().getString(R.string.multipleOperationTextInfo))
                    .setMessage(LoginActivity.getStringResources().getString(R.string.direct_print_warn))
                    .setIcon(R.drawable.threedots)
                    .setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok), this::onNoPrinterSelected).setCancelable(false);

            AlertDialog dialog = builder.create();
            // The icon view only exists once the dialog is shown, so its click listener, which
            // opens the help center, is attached in the show listener.
            dialog.setOnShowListener(dialogInterface -> {
                ImageView imageView = (ImageView) dialog.findViewById(android.R.id.icon);
                if (imageView != null) {
                    imageView.setOnClickListener((v) -> {
                        openHelpCenter();
                    });
                }
            });
            dialog.show();
        } else {
            log.info("KitchenPrinterPreferencesChildFragment -> showKitchenPrinterListDialog printerSelectionModels.size " + printerSelectionModels.size());
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(LoginActivity.getStringResources().getString(R.string.selectdevicecashier));
            ArrayList<String> list = new ArrayList<>();
            for (PrinterSelectionModel each : printerSelectionModels) {
                list.add(each.getDeviceName());
            }
            builder.setItems(
                    getStringArray(list),
                    (dialog, which) -> onDirectPrinterSelected(printerSelectionModels, dialog, which));
            // Backing out of the picker resets the kitchen type to None and pushes that to the
            // cloud helper, so cancelling does not leave Direct chosen without a device.
            builder.setOnCancelListener(dialog -> {
                AppData.printerTypeKitchen = "NO Printer_Kitchen";
                LoginActivity.setListPreferenceData(printerSelectionKitchen, R.string.None_Printer);
                printerSelectionKitchen.setValueIndex(0);
                printerSelectionCloudHelper.setKitchen(getContext());
                log.info("KitchenPrinterPreferencesChildFragment -> showKitchenPrinterListDialog -> Dialog dismissed");
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * A direct printer picked from the list of showKitchenPrinterListDialog.
     */
    public void onDirectPrinterSelected(List<PrinterSelectionModel> printerSelectionModels, DialogInterface dialog, int which) {
        // which indexes the same list the dialog was built from. The device name is stored under
        // Cashier_Direct_Printer_Kitchen, which initSettings reads back for the summary, and the
        // device and user ids go to setKitchenDirect. Any Throwable, such as an out-of-range
        // index, is logged and the remaining steps are skipped.
        try {
            AppData.printerTypeKitchen = "Direct Printer" + "_Kitchen";
            printerSelectionKitchen.setSummary(
                    LoginActivity.getStringResources()
                            .getString(R.string.Cashier_Direct_Printer_Kitchen)
                            + " - "
                            + printerSelectionModels.get(which).getDeviceName());
            log.info("KitchenPrinterPreferencesChildFragment -> showKitchenPrinterListDialog selectedDevice > " + printerSelectionModels.get(which).getDeviceName());
            settingsService.insertOrUpdate("Cashier_Direct_Printer_Kitchen", printerSelectionModels.get(which).getDeviceName());
            printerSelectionCloudHelper.setKitchenDirect(getContext(),
                    printerSelectionModels.get(which).getDeviceId(),
                    printerSelectionModels.get(which).getUserId());

        } catch (Throwable e) {
            log.error(
                    "KitchenPrinterPreferencesChildFragment -> showKitchenPrinterListDialog -> ",
                    e);
        }
    }

    /**
     * A USB device picked from the list of showUSBDialogKitchen.
     */
    public void onUsbDeviceSelected(HashMap<Integer, UsbDevice> deviceList, DialogInterface dialog, int which) {
        // which is the tapped row, and showUSBDialogKitchen stored devices under keys 0, 1, 2 in
        // row order, so it maps back to the chosen device. Vendor and product ids are persisted so
        // the test print can search for the device by them when no device was saved by the
        // receiver.
        UsbDevice tempUsbDevice = deviceList.get(which);

        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
        AppData.usbPrinterKitchen = tempUsbDevice;
        AppData.usbKitchenProductId = AppData.usbPrinterKitchen.getProductId();
        AppData.usbKitchenVendorId = tempUsbDevice.getVendorId();
        settingsService.insertOrUpdate(
                "usbKitchenProductId",
                String.valueOf(AppData.usbKitchenProductId));
        settingsService.insertOrUpdate(
                "usbKitchenVendorId",
                String.valueOf(AppData.usbKitchenVendorId));

        UsbRecieverKitchen recieverObj = new UsbRecieverKitchen();
        recieverObj.saveToSharedPreferences(tempUsbDevice, getActivity());

        // Unregistered once a device is chosen; unregistering a receiver that is not registered
        // throws IllegalArgumentException, which is only logged here.
        try {
            if (mUsbKitchenReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                mUsbKitchenReceiver = null;
            }
        } catch (Exception e) {
            log.error(
                    "KitchenPrinterPreferencesChildFragment -> showUSBDialogKitchen -> ",
                    e);
        }
        // printerTypeKitchen is not changed here; onDataChangedForPrinterPermission sets it after
        // a successful connect.
        USBPrinter printer =
                USBPrinter.getInstance(mUsbManager, getActivity());
        printer.initPrinter(getActivity(), "Kitchen");
    }

    /**
     * Opens a printer search on one of two help-center sites chosen by build flavor, with a
     * Turkish path when the device language is "tr" and a lang parameter otherwise. A missing
     * browser only logs the ActivityNotFoundException.
     */
    public void openHelpCenter() {
        String language = Locale.getDefault().getLanguage();
        try {
            String url;
            if (!("kitchenPlay").equals(Constants.FlavorType.BUPOS.getDescription())
                    && !("kitchenPlay").equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                if(language.equals("tr"))
                    url = "https://help-center-one.example/tr/?s=yazıcı";
                else
                    url = "https://help-center-one.example/?s=printer&lang=" + language;
            } else {
                if(language.equals("tr"))
                    url = "https://help-center-two.example/tr/?s=yazıcı";
                else
                    url = "https://help-center-two.example/?s=printer&lang=" + language;
            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                log.error(e.getMessage());
            }

        } catch (ActivityNotFoundException e) {
            log.error(e.getMessage());
        }
    }

    private void showNoUSBDevice() {
        GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.nousbdevice));
    }

    /**
     * Returns attached devices having an interface of class 7, adding a device once for each such
     * interface. One attached device is checked directly; with several, a device reporting zero
     * interfaces stops the scan and the result comes from getUsbDevicesFromSharedPref instead.
     * Example: one device with interface classes 7 and 8 gives a one-entry list; no devices gives
     * an empty list. Exceptions are printed and whatever was collected is returned.
     */
    public ArrayList<UsbDevice> checkAndGetUSBDevicesList() {
        // Turns false when a device without interfaces is met.
        boolean keep = true;
        ArrayList<UsbDevice> devicelist = new ArrayList<UsbDevice>();
        // Reassigns the shared mUsbManager field; getActivity() must be non-null here.
        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);

        try {
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            if (deviceList.size() == 1) {
                Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
                while (deviceIterator.hasNext()) {
                    UsbDevice device = deviceIterator.next();
                    int interfaceCount = device.getInterfaceCount();
                    for (int i = 0; i < interfaceCount; i++) {
                        UsbInterface usbInterface = device.getInterface(i);
                        if (usbInterface.getInterfaceClass() == 7) {
                            devicelist.add(device);
                        }
                    }
                }

            } else if (deviceList.size() > 1) {

                Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
                while (deviceIterator.hasNext()) {
                    UsbDevice device = deviceIterator.next();
                    int interfaceCount = device.getInterfaceCount();
                    if (interfaceCount == 0) {
                        keep = false;
                        break;
                    } else {
                        for (int i = 0; i < interfaceCount; i++) {
                            UsbInterface usbInterface = device.getInterface(i);
                            if (usbInterface.getInterfaceClass() == 7) {
                                devicelist.add(device);
                            }
                        }
                    }
                }

                // Devices collected before the zero-interface device are discarded in favour of
                // the saved ones.
                if (!keep) {

                    devicelist = getUsbDevicesFromSharedPref();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return devicelist;
    }

    /**
     * Rebuilds the candidate list from the cash and kitchen devices the receivers saved, keeping
     * only those still attached, matched by device name and product id. Outcomes: both attached
     * and the same device gives an empty list; both attached and different gives cash then
     * kitchen; only one attached gives just that one; none gives an empty list.
     */
    public ArrayList<UsbDevice> getUsbDevicesFromSharedPref() {
        UsbRecieverKitchen kitchenRecieverObj = new UsbRecieverKitchen();
        UsbReceiverCash cashRecieverObj = new UsbReceiverCash();

        ArrayList<UsbDevice> devicelist = new ArrayList<UsbDevice>();
        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);

        try {
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();

            UsbDevice cashPrinter = cashRecieverObj.getFromSharedPreferences(getActivity());
            UsbDevice kitchenPrinter = kitchenRecieverObj.getFromSharedPreferences(getActivity());

            boolean isCashPrinterExists = false, isKitchenPrinterExists = false;

            for (UsbDevice device : deviceList.values()) {
                if (cashPrinter != null &&
                        Objects.equals(cashPrinter.getDeviceName(), device.getDeviceName()) &&
                        cashPrinter.getProductId() == device.getProductId()
                ) {
                    isCashPrinterExists = true;
                }
                if (kitchenPrinter != null &&
                        Objects.equals(kitchenPrinter.getDeviceName(), device.getDeviceName()) &&
                        kitchenPrinter.getProductId() == device.getProductId()

                ) {
                    isKitchenPrinterExists = true;
                }
            }
            if (isCashPrinterExists && isKitchenPrinterExists &&
                    Objects.equals(cashPrinter.getDeviceName(), kitchenPrinter.getDeviceName()) &&
                    cashPrinter.getProductId() == kitchenPrinter.getProductId()
            ) {
                return devicelist;
            } else if (isCashPrinterExists && isKitchenPrinterExists) {
                devicelist.add(cashPrinter);
                devicelist.add(kitchenPrinter);
                return devicelist;
            } else if (isCashPrinterExists) {
                devicelist.add(cashPrinter);
            }
            if (isKitchenPrinterExists) {
                devicelist.add(kitchenPrinter);
                return devicelist;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return devicelist;
    }

    /**
     * Scans again rather than reusing the caller's list, so rows reflect what is attached now.
     * Each row shows the product name, or the device name when the product name is null, and its
     * index is the key into deviceList.
     */
    private void showUSBDialogKitchen() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(LoginActivity.getStringResources().getString(R.string.selectusbprinter));
        int index = 0;
        HashMap<Integer, UsbDevice> deviceList = new HashMap<Integer, UsbDevice>();
        ArrayList<String> list = new ArrayList<>();
        for (UsbDevice device : checkAndGetUSBDevicesList()) {
            list.add(device.getProductName() != null ? device.getProductName() : device.getDeviceName());
            deviceList.put(index, device);
            index++;
        }

        builder.setItems(
                getStringArray(list),
                (dialog, which) -> onUsbDeviceSelected(deviceList, dialog, which));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Enables or disables the thirteen preferences that depend on a usable local printer,
     * switching each to its normal or disabled layout. The printer-type listener passes true for
     * USB, Bluetooth and Ethernet and false for None and Direct.
     */
    private void updatePreferenceStates(boolean isPrinterConnected) {
        setPreferenceLayout((ListPreference)findPreference("printLengthKitchen"),isPrinterConnected ? R.layout.preference_normal : R.layout.preference_disabled,isPrinterConnected);
        setPreferenceLayout(findPreference("changeKitchenPrinterCharCode"),isPrinterConnected ? R.layout.preference_normal_big : R.layout.preference_disabled,isPrinterConnected);
        setPreferenceLayout((CheckBoxPreference)findPreference("switch_language_kitchen"),isPrinterConnected ? R.layout.preference_switch_big : R.layout.preference_switch_disable,isPrinterConnected);
        setPreferenceLayout((ListPreference)findPreference("printfontsizekitchen"),isPrinterConnected ? R.layout.preference_normal_big : R.layout.preference_disabled,isPrinterConnected);
        setPreferenceLayout((CheckBoxPreference)findPreference("switch_PrinterSingleLine"),isPrinterConnected ? R.layout.preference_switch_big : R.layout.preference_switch_disable,isPrinterConnected);
        setPreferenceLayout(findPreference("testPrintKitchen"),isPrinterConnected ? R.layout.preference_normal_bottom_item : R.layout.preference_disabled,isPrinterConnected);
        setPreferenceLayout((ListPreference)findPreference("orderNumberTypeSelection"),isPrinterConnected ? R.layout.preference_normal : R.layout.preference_disabled,isPrinterConnected);
        setPreferenceLayout((CheckBoxPreference)findPreference("switch_PrintBusinessInfoKitchen"),isPrinterConnected ? R.layout.preference_switch_big : R.layout.preference_switch_disable,isPrinterConnected);
        setPreferenceLayout((CheckBoxPreference)findPreference("switch_PrintNoteKitchen"),isPrinterConnected ? R.layout.preference_switch_big : R.layout.preference_switch_disable,isPrinterConnected);
        setPreferenceLayout((CheckBoxPreference)findPreference("switch_double_print_kitchen"),isPrinterConnected ? R.layout.preference_switch_big : R.layout.preference_switch_disable,isPrinterConnected);
        setPreferenceLayout((CheckBoxPreference)findPreference("switch_double_print_kitchen_wait"),isPrinterConnected ? R.layout.preference_switch_big : R.layout.preference_switch_disable,isPrinterConnected);
        setPreferenceLayout((CheckBoxPreference)findPreference("switch_printer_cut_option_kitchen"),isPrinterConnected ? R.layout.preference_switch_big : R.layout.preference_switch_disable,isPrinterConnected);
        setPreferenceLayout(findPreference("printTableSettingsKitchen"),isPrinterConnected ? R.layout.preference_normal_bottom_item : R.layout.preference_disabled,isPrinterConnected);
    }

    /**
     * Loads current values into the kitchen preferences and attaches their listeners. Needs
     * inject() to have run and settings to be assigned, and AppData.printerTypeKitchen must be
     * non-null, since a switch on a null String throws NullPointerException. Most toggle listeners
     * set the checkbox themselves and return false so the framework does not apply newValue again.
     */
    public void initSettings() {
        // enable disable
        printerSelectionKitchen = findPreference("printerSelectionKitchen");
        // In the waiter flavor the entries come from the printerSelectionKitchen array, and a
        // stored Direct choice is reset to None when no user has a recent kitchen selection to
        // print through.
        if (("kitchenPlay").equals(Constants.FlavorType.WAITER.getDescription())) {
            printerSelectionKitchen.setEntries(LoginActivity.getStringResources().getStringArray(R.array.printerSelectionKitchen));
            printerSelectionKitchen.setEntryValues(LoginActivity.getStringResources().getStringArray(R.array.printerSelectionKitchen));
            if(!isConnectedPrinterExist()) {
                if (Objects.equals(AppData.printerTypeKitchen, "Direct Printer_Kitchen")) {
                    AppData.printerTypeKitchen = "NO Printer_Kitchen";
                    printerSelectionCloudHelper.setKitchen(getContext());
                }
            }
        }
        printerSelectionKitchen.setSummary(printerSelectionKitchen.getEntry());
        // List indices used here: 0 None, 1 USB, 2 Ethernet, 3 Bluetooth, 4 Direct. Any other
        // type, including "USB Printer_Kitchen", falls to default, shows USB and leaves the
        // dependent preferences as loaded.
        switch (AppData.printerTypeKitchen) {
            case "NO Printer_Kitchen":
                LoginActivity.setListPreferenceData(printerSelectionKitchen, R.string.None_Printer);
                printerSelectionKitchen.setValueIndex(0);
                updatePreferenceStates(false);
                break;
            case "Ethernet Printer_Kitchen":
                updatePreferenceStates(true);
                // connectKitchen runs here on the calling thread to decide between the connected
                // and not-connected summaries.
                if (AppData.printerKitchen != null)
                    if (AppData.printerKitchen.connectKitchen()) {
                        LoginActivity.setListPreferenceData(printerSelectionKitchen, R.string.Ethernet_Printer_Connected);
                    } else {
                        LoginActivity.setListPreferenceData(printerSelectionKitchen, R.string.Ethernet_Printer_NotConnected);
                    }
                else {
                    LoginActivity.setListPreferenceData(printerSelectionKitchen, R.string.Ethernet_Printer_NotConnected);
                }
                printerSelectionKitchen.setValueIndex(2);
                break;
            case "Bluetooth_Printer_Kitchen":
                updatePreferenceStates(true);
                printerSelectionKitchen.setSummary(LoginActivity.getStringResources().getString(R.string.Bluetooth_Printer) + " " + AppData.bluetoothprinterdiviceNameKitchen);
                printerSelectionKitchen.setValueIndex(3);
                break;
            case "Direct Printer_Kitchen":
                updatePreferenceStates(false);
                // A stored direct-printer name is appended to the summary after " - "; without one
                // the plain direct label is shown.
                if (settingsService.getValue("Cashier_Direct_Printer_Kitchen") != null) {
                    printerSelectionKitchen.setSummary(LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer_Kitchen) + " - "
                            + settingsService.getValue("Cashier_Direct_Printer_Kitchen"));
                    printerSelectionKitchen.setValueIndex(4);
                } else {
                    LoginActivity.setListPreferenceData(printerSelectionKitchen, R.string.Cashier_Direct_Printer_Kitchen);
                    printerSelectionKitchen.setValueIndex(4);
                }
                break;
            default:
                LoginActivity.setListPreferenceData(printerSelectionKitchen, R.string.Usb_Printer);
                printerSelectionKitchen.setValueIndex(1);
                break;
        }
        log.info(
                getString(R.string.Printer_Selection)
                        + " "
                        + AppData.printerTypeKitchen
                        + " idi");
        printerSelectionKitchen.setOnPreferenceChangeListener(
                handleKitchenPrinterSettings(printerSelectionKitchen));

        log.info(
                getString(R.string.Printer_Selection)
                        + " "
                        + AppData.printerTypeKitchen
                        + " idi");
        AppData.printerOptionsMap.clear();

        ListPreference printLengthKitchen = (ListPreference) findPreference("printLengthKitchen");
        // Only the stored text "48" selects 48 columns; any other stored value, such as "42",
        // selects 33. An absent setting defaults to 48 and is written back.
        if (settingsService.getValue("KITCHEN_PRINTER_LENGTH") != null) {
            if (settingsService.getValue("KITCHEN_PRINTER_LENGTH").equals("48")) {
                AppData.printLenghtKitchen = 48;
                LoginActivity.setListPreferenceData(printLengthKitchen, R.string.bigPrinterLength);
                printLengthKitchen.setValueIndex(1);
            } else {
                LoginActivity.setListPreferenceData(printLengthKitchen, R.string.smallPrinterLength);
                AppData.printLenghtKitchen = 33;
                printLengthKitchen.setValueIndex(0);
            }
        } else {
            LoginActivity.setListPreferenceData(printLengthKitchen, R.string.bigPrinterLength);
            AppData.printLenghtKitchen = 48;
            printLengthKitchen.setValueIndex(1);
            try {
                settingsService.insertOrUpdate("KITCHEN_PRINTER_LENGTH", "48");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        printLengthKitchen.setOnPreferenceChangeListener(
                (preference, newValue) -> {
                    // Stores the column count as text, "48" or "33", the same form the startup
                    // branch reads back.
                    if (GuiUtil.isDifferentLocale(newValue.toString(), R.string.bigPrinterLength)) {
                        LoginActivity.setListPreferenceData(printLengthKitchen, R.string.bigPrinterLength);
                        AppData.printLenghtKitchen = 48;
                        try {
                            settingsService.insertOrUpdate("KITCHEN_PRINTER_LENGTH", "48");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        log.info("Printer Length Kitchen büyük (80mm) seçildi");
                    } else if (GuiUtil.isDifferentLocale(
                            newValue.toString(), R.string.smallPrinterLength)) {
                        LoginActivity.setListPreferenceData(printLengthKitchen, R.string.smallPrinterLength);
                        AppData.printLenghtKitchen = 33;
                        try {
                            settingsService.insertOrUpdate("KITCHEN_PRINTER_LENGTH", "33");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        log.info("Printer Length Kitchen  küçük (58mm) seçildi");
                    }
                    return true;
                });

        changeKitchenPrinterCharCode = findPreference("changeKitchenPrinterCharCode");
        changeKitchenPrinterCharCode.setOnPreferenceClickListener(preference -> {
            updateKitchenPrinterCharCode();
            return false;
        });
        // The code page is kept in AppData for printing and shown as the summary; a null setting
        // shows no summary.
        AppData.EthPrinterCodePageKitchen =
                settingsService.getValue("ETH_PRINTER__CODE_PAGE_KITCHEN");
        changeKitchenPrinterCharCode.setSummary(AppData.EthPrinterCodePageKitchen);

        CheckBoxPreference changePrinterEngLangKitchen = (CheckBoxPreference) findPreference("switch_language_kitchen");
        changePrinterEngLangKitchen.setChecked(AppData.printEngCharsKitchen);
        // State lives in the "settings" SharedPreferences, not the SETTINGS table. The listener
        // flips from the current isChecked and ignores newValue, returning false so the framework
        // does not toggle the box a second time.
        changePrinterEngLangKitchen.setOnPreferenceChangeListener(
                (preference, newValue) -> {
                    SharedPreferences.Editor editor = settings.edit();
                    if (((CheckBoxPreference) preference).isChecked()) {
                        editor.putBoolean("switch_language_kitchen", false);
                        ((CheckBoxPreference) preference).setChecked(false);
                        AppData.printEngCharsKitchen = false;
                    } else {
                        editor.putBoolean("switch_language_kitchen", true);
                        ((CheckBoxPreference) preference).setChecked(true);
                        AppData.printEngCharsKitchen = true;
                    }
                    editor.apply();
                    return false;
                });

        ListPreference fontsizeSelection = (ListPreference) findPreference("printfontsizekitchen");
        fontsizeSelection.setSummary(fontsizeSelection.getEntry());
        // Reset to TXT_NORMAL first, so an unset or unrecognised list value prints at normal size;
        // unlike the listener below, nothing is written to the database at startup.
        AppData.printFontSizeKitchen = "TXT_NORMAL";
        if (GuiUtil.isDifferentLocale(fontsizeSelection.getValue(), R.string.printfontsize1)) {
            AppData.printFontSizeKitchen = "TXT_NORMAL";
            LoginActivity.setListPreferenceData(fontsizeSelection, R.string.printfontsize1);
        } else if (GuiUtil.isDifferentLocale(
                fontsizeSelection.getValue(), R.string.printfontsize2)) {
            AppData.printFontSizeKitchen = "TXT_2HEIGHT";
            LoginActivity.setListPreferenceData(fontsizeSelection, R.string.printfontsize2);
        } else if (GuiUtil.isDifferentLocale(
                fontsizeSelection.getValue(), R.string.printfontsize3)) {
            AppData.printFontSizeKitchen = "TXT_2WIDTH";
            LoginActivity.setListPreferenceData(fontsizeSelection, R.string.printfontsize3);
        } else if (GuiUtil.isDifferentLocale(fontsizeSelection.getValue(), R.string.printfontsize4)) {
            AppData.printFontSizeKitchen = "TXT_4SQUARE";
            LoginActivity.setListPreferenceData(fontsizeSelection, R.string.printfontsize4);
        }
        fontsizeSelection.setOnPreferenceChangeListener(
                (preference, newValue) -> {

                    // Each recognised entry maps to a printer text-size code persisted under
                    // PRINT_FONT_SIZE_KITCHEN; an unrecognised value changes nothing but is still
                    // accepted, since true is returned.
                    if (GuiUtil.isDifferentLocale(newValue.toString(), R.string.printfontsize1)) {
                        AppData.printFontSizeKitchen = "TXT_NORMAL";
                        LoginActivity.setListPreferenceData(fontsizeSelection, R.string.printfontsize1);
                        try {
                            insertOrUpdate("PRINT_FONT_SIZE_KITCHEN", AppData.printFontSizeKitchen);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else if (GuiUtil.isDifferentLocale(
                            newValue.toString(), R.string.printfontsize2)) {
                        AppData.printFontSizeKitchen = "TXT_2HEIGHT";
                        LoginActivity.setListPreferenceData(fontsizeSelection, R.string.printfontsize2);
                        try {
                            insertOrUpdate("PRINT_FONT_SIZE_KITCHEN", AppData.printFontSizeKitchen);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else if (GuiUtil.isDifferentLocale(
                            newValue.toString(), R.string.printfontsize3)) {
                        AppData.printFontSizeKitchen = "TXT_2WIDTH";
                        LoginActivity.setListPreferenceData(fontsizeSelection, R.string.printfontsize3);
                        try {
                            insertOrUpdate("PRINT_FONT_SIZE_KITCHEN", AppData.printFontSizeKitchen);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else if (GuiUtil.isDifferentLocale(
                            newValue.toString(), R.string.printfontsize4)) {
                        AppData.printFontSizeKitchen = "TXT_4SQUARE";
                        LoginActivity.setListPreferenceData(fontsizeSelection, R.string.printfontsize4);
                        try {
                            insertOrUpdate("PRINT_FONT_SIZE_KITCHEN", AppData.printFontSizeKitchen);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                });

        CheckBoxPreference switchPrinterSingleLIne =
                (CheckBoxPreference) findPreference("switch_PrinterSingleLine");
        // Throws NullPointerException if AppData.printerUseSingleLine is null; only "true" checks
        // the box.
        if (AppData.printerUseSingleLine.equals("true"))
            switchPrinterSingleLIne.setChecked(true);
        else {
            switchPrinterSingleLIne.setChecked(false);
        }

        // Writes the new state to three places: the SETTINGS table, the SharedPreferences file and
        // a cloud update. The CloudOperation is queued as WAITING with id -1, and the row id
        // returned by insert is passed on to insertUpdateGlobalSettings.
        switchPrinterSingleLIne.setOnPreferenceChangeListener(
                (preference, newValue) -> {
                    SharedPreferences.Editor editor = settings.edit();
                    if (((CheckBoxPreference) preference).isChecked()) {
                        ((CheckBoxPreference) preference).setChecked(false);
                        AppData.printerUseSingleLine = "false";
                        settingsService.insertOrUpdate(
                                "PRINTER_USE_SINGLE_LINE", AppData.printerUseSingleLine);
                        editor.putBoolean("switch_PrinterSingleLine", false);
                    } else {
                        ((CheckBoxPreference) preference).setChecked(true);
                        AppData.printerUseSingleLine = "true";
                        settingsService.insertOrUpdate(
                                "PRINTER_USE_SINGLE_LINE", AppData.printerUseSingleLine);
                        editor.putBoolean("switch_PrinterSingleLine", true);
                    }
                    editor.apply();
                    //cloud part
                    long result = cloudOperationService.insert(new CloudOperation(
                            -1L,
                            Constants.TableName.SETTINGS.getDescription(),
                            Constants.GlobalSettings.printerUseSingleLine.getCode(),
                            Constants.CloudOperationType.UPDATE.getCode(),
                            Constants.CloudOperationState.WAITING.getCode(),
                            new Date(System.currentTimeMillis()),
                            System.currentTimeMillis()
                    ));
                    cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.printerUseSingleLine.getName(),
                            AppData.printerUseSingleLine, result);
                    return false;
                });

        // Dispatches on the exact type string. Ethernet and USB print through
        // PrinterServiceKitchen; Bluetooth writes the testPageKitchen lines straight to the socket
        // stream; any other type, None and Direct included, shows Settings_Alert2.
        Preference testPrintKitchen = (Preference) findPreference("testPrintKitchen");
        testPrintKitchen.setOnPreferenceClickListener(
                preference -> {
                    if ("Ethernet Printer_Kitchen".equals(AppData.printerTypeKitchen)) {
                        if (AppData.printerKitchen != null) {
                            PrinterServiceKitchen printer =
                                    new PrinterServiceKitchen(AppData.printerKitchen);
                            printer.printTestPage(getActivity());
                        } else {
                            GuiUtil.showAlert(getActivity(), getString(R.string.Settings_Alert2));
                        }
                    } else if ("Bluetooth_Printer_Kitchen".equals(AppData.printerTypeKitchen)) {
                        Context activity = getActivity();
                        Logger printerLog = BluetoothPrinter.log;
                        printerLog.info("printTestPageKitchen");
                        BluetoothPrinter.resetConnectionKitchen();
                        try {
                            if (AppData.mBluetoothSocketKitchen != null) {
                                BluetoothPrinter.osKitchen = AppData.mBluetoothSocketKitchen.getOutputStream();
                            } else {
                                printerLog.info("AppData.mBluetoothSocketKitchen is NULL");
                            }
                        } catch (IOException e) {
                            printerLog.error("BluetoothPrinter -> printTestPageKitchen(Activity activity) -> Error", e);
                        }
                        if (BluetoothPrinter.osKitchen != null) {
                            // Each line goes through clearTurkishChars and then change2PC857 with
                            // argument 2 before writing; a failed line is logged and the next is
                            // still tried, and the cut command is sent even when no line was
                            // written.
                            for (String line : activity.getResources().getStringArray(R.array.testPageKitchen)) {
                                try {
                                    BluetoothPrinter.osKitchen.write(BluetoothPrinter.change2PC857(2,
                                            BluetoothPrinter.clearTurkishChars(line)));
                                } catch (IOException e) {
                                    printerLog.error("BluetoothPrinter -> printTestPageKitchen(Activity activity) -> Error", e);
                                }
                            }
                        } else {
                            printerLog.info("os is NULL");
                        }
                        BluetoothPrinter.cutPartKitchen();
                    } else if ("USB Printer_Kitchen".equals(AppData.printerTypeKitchen)) {
                        UsbManager usbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
                        USBPrinter printer =
                                USBPrinter.getInstance(usbManager, getActivity());
                        // The device saved by the USB receiver is preferred; if none is saved, the
                        // stored vendor and product ids are searched. If neither finds a device,
                        // the click does nothing visible.
                        AppData.usbPrinterKitchen =
                                new UsbRecieverKitchen().getFromSharedPreferences(getActivity());
                        if (AppData.usbPrinterKitchen == null)
                            AppData.usbPrinterKitchen =
                                    printer.search_device(AppData.usbKitchenVendorId, AppData.usbKitchenProductId);
                        if (AppData.usbPrinterKitchen != null) {
                            printer =
                                    USBPrinter.getInstance(usbManager, getActivity());
                            printer.connectKitchen();
                            new PrinterServiceKitchen(printer).printTestPage(getActivity());
                        }
                    } else {
                        GuiUtil.showAlert(getActivity(), getString(R.string.Settings_Alert2));
                    }
                    return true;
                });

        orderNumberTypeSelection = (ListPreference) findPreference("orderNumberTypeSelection");
        orderNumberTypeSelection.setSummary(orderNumberTypeSelection.getEntry());
        // A missing state is seeded as DEFAULT before the switch. ADJUSTABLE shows the initial
        // number in the summary; any other stored value leaves the list as loaded.
        if (settingsService.getValue(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.getDescription()) == null) {
            settingsService.insertOrUpdate(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.getDescription(),
                    Constants.PrinterNumberState.DEFAULT.getDescription());
        }
        switch (settingsService.getValue(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.getDescription())) {
            case "ADJUSTABLE":
                orderNumberTypeSelection.setSummary(
                        LoginActivity.getStringResources().getString(R.string.Order_Number_Type_Initial)
                                + "(" + Long.toString(AppData.printerOrderNumberInitialValue) + ")");
                orderNumberTypeSelection.setValueIndex(1);
                break;
            case "DEFAULT":
                LoginActivity.setListPreferenceData(
                        orderNumberTypeSelection, R.string.Order_Number_Type_Default);
                orderNumberTypeSelection.setValueIndex(0);
                break;
        }
        log.info(
                "Cash User Settings orderNumberTypeSelection -> "
                        + settingsService.getValue(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.getDescription()));
        orderNumberTypeSelection.setOnPreferenceChangeListener(
                (preference, newValue) -> {
                    // The list accepts newValue at once because true is returned; choosing the
                    // initial-number entry only opens the editor, which stores ADJUSTABLE on
                    // either button.
                    if (GuiUtil.isDifferentLocale(newValue.toString(), R.string.Order_Number_Type_Default)) {
                        settingsService.insertOrUpdate(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.getDescription(),
                                Constants.PrinterNumberState.DEFAULT.getDescription());
                        LoginActivity.setListPreferenceData(
                                orderNumberTypeSelection, R.string.Order_Number_Type_Default);
                        orderNumberTypeSelection.setValueIndex(0);
                    } else if (GuiUtil.isDifferentLocale(
                            newValue.toString(), R.string.Order_Number_Type_Initial)) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                        View view = LayoutInflater.from(MainApplication.appContext)
                                .inflate(R.layout.dialog_order_initial_number, null);
                        builder.setView(view);

                        TextView tvHeader = view.findViewById(R.id.tvOrderNumberInitValue);
                        EditText etInitValue = view.findViewById(R.id.etOrderNumberInitValue);
                        Button btnSave = view.findViewById(R.id.btnConfirm);
                        Button btnCancel = view.findViewById(R.id.btnCancel);

                        tvHeader.setText(R.string.order_number_init_value_header);
                        etInitValue.setText(String.valueOf(AppData.printerOrderNumberInitialValue));
                        btnSave.setText(LoginActivity.getStringResources().getString(R.string.ok));
                        btnCancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));

                        AlertDialog dialog = builder.create();

                        btnSave.setOnClickListener(view1 -> {
                            String val = etInitValue.getText().toString();
                            // Negative input is stored in AppData as 0. Empty, non-numeric or too
                            // large text is ignored and the dialog stays open. The text is written
                            // to settings as typed.
                            long initialValue;
                            try {
                                // Examples: "150" stores 150; "-5" stores 0 in AppData while the
                                // text "-5" is saved; "3000000000" passes Long.parseLong but fails
                                // Integer.parseInt and is ignored.
                                initialValue = Long.parseLong(val) >= 0 ? Integer.parseInt(val) : 0;
                            } catch (NumberFormatException e) {
                                return;
                            }
                            AppData.printerOrderNumberInitialValue = initialValue;
                            settingsService.insertOrUpdate("PRINTER_ORDER_NUMBER_INITIAL_VALUE", val);
                            settingsService.insertOrUpdate(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.getDescription(),
                                    Constants.PrinterNumberState.ADJUSTABLE.getDescription());
                            orderNumberTypeSelection.setSummary(
                                    LoginActivity.getStringResources().getString(R.string.Order_Number_Type_Initial)
                                            + "(" + Long.toString(AppData.printerOrderNumberInitialValue) + ")");
                            orderNumberTypeSelection.setValueIndex(1);
                            dialog.dismiss();
                        });

                        // Cancel also stores ADJUSTABLE, with 0 as the initial value in AppData
                        // and the SETTINGS table.
                        btnCancel.setOnClickListener(view12 -> {
                            AppData.printerOrderNumberInitialValue = 0;
                            settingsService.insertOrUpdate("PRINTER_ORDER_NUMBER_INITIAL_VALUE", "0");
                            settingsService.insertOrUpdate(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.getDescription(),
                                    Constants.PrinterNumberState.ADJUSTABLE.getDescription());
                            orderNumberTypeSelection.setSummary(
                                    LoginActivity.getStringResources().getString(R.string.Order_Number_Type_Initial)
                                            + "(" + Long.toString(AppData.printerOrderNumberInitialValue) + ")");
                            orderNumberTypeSelection.setValueIndex(1);
                            dialog.dismiss();
                        });

                        dialog.show();
                    } else {
                        // A value matching neither entry falls back to DEFAULT.
                        settingsService.insertOrUpdate(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.getDescription(),
                                Constants.PrinterNumberState.DEFAULT.getDescription());
                        LoginActivity.setListPreferenceData(
                                orderNumberTypeSelection, R.string.Order_Number_Type_Default);
                        orderNumberTypeSelection.setValueIndex(0);
                    }
                    return true;
                });

        // This one editor is shared by the business-info and double-print listeners below; each
        // apply() commits everything put so far, including the default put here when the
        // preference is absent.
        SharedPreferences.Editor editor = settings.edit();
        if (findPreference("switch_PrintBusinessInfoKitchen") == null)
            editor.putBoolean("switch_PrintBusinessInfoKitchen", false);
        Preference printBusinessInfoKitchen = findPreference("switch_PrintBusinessInfoKitchen");
        // The business-info flag is read from SharedPreferences, defaulting to false, and mirrored
        // into AppData.isPrintBusinessInfoKitchen; the listener is attached only when the
        // preference exists.
        if (settings.getBoolean("switch_PrintBusinessInfoKitchen", false)) {
            if (printBusinessInfoKitchen != null) {
                ((CheckBoxPreference) printBusinessInfoKitchen).setChecked(true);
            }
            AppData.isPrintBusinessInfoKitchen = true;
        } else {
            if (printBusinessInfoKitchen != null)
                ((CheckBoxPreference) printBusinessInfoKitchen).setChecked(false);
            AppData.isPrintBusinessInfoKitchen = false;
        }

        if (printBusinessInfoKitchen != null) {
            printBusinessInfoKitchen.setOnPreferenceChangeListener(
                    (preference, newValue) -> {
                        if (((CheckBoxPreference) preference).isChecked()) {
                            editor.putBoolean("switch_PrintBusinessInfoKitchen", false);
                            ((CheckBoxPreference) preference).setChecked(false);
                            AppData.isPrintBusinessInfoKitchen = false;
                        } else {
                            editor.putBoolean("switch_PrintBusinessInfoKitchen", true);
                            ((CheckBoxPreference) preference).setChecked(true);
                            AppData.isPrintBusinessInfoKitchen = true;
                        }
                        editor.apply();
                        return false;
                    }
            );
        }

        // Print-note state comes from AppData at startup and is persisted as "true" or "false" in
        // the SETTINGS table on change, with the summary following the state. The casts assume the
        // key exists and is a checkbox.
        Preference printNote = (Preference) findPreference("switch_PrintNoteKitchen");
        if (AppData.allowOrderNoteKitchen) {
            ((CheckBoxPreference) printNote).setChecked(true);
            ((CheckBoxPreference) printNote).setSummary(LoginActivity.getStringResources().getString(R.string.Printer_Note_SummaryOn));
        } else {
            ((CheckBoxPreference) printNote).setChecked(false);
            ((CheckBoxPreference) printNote).setSummary(LoginActivity.getStringResources().getString(R.string.Printer_Note_SummaryOff));
        }
        printNote.setOnPreferenceChangeListener(
                (preference, newValue) -> {
                    if (((CheckBoxPreference) preference).isChecked()) {
                        ((CheckBoxPreference) preference).setChecked(false);
                        ((CheckBoxPreference) preference).setSummary(LoginActivity.getStringResources().getString(R.string.Printer_Note_SummaryOff));
                        settingsService.insertOrUpdate("switch_PrintNoteKitchen", "false");
                        AppData.allowOrderNoteKitchen = false;
                    } else {
                        ((CheckBoxPreference) preference).setChecked(true);
                        ((CheckBoxPreference) preference).setSummary(LoginActivity.getStringResources().getString(R.string.Printer_Note_SummaryOn));
                        settingsService.insertOrUpdate("switch_PrintNoteKitchen", "true");
                        AppData.allowOrderNoteKitchen = true;
                    }
                    return false;
                }
        );


        switch_double_print_kitchen = (Preference) findPreference("switch_double_print_kitchen");
        ((CheckBoxPreference) switch_double_print_kitchen)
                .setChecked(AppData.isDoublePrintKitchen);
        // The main box shows off, or on with the Wait or Direct summary depending on
        // AppData.isDoublePrintKitchenWait.
        if (AppData.isDoublePrintKitchen) {
            if (AppData.isDoublePrintKitchenWait) {
                ((CheckBoxPreference) switch_double_print_kitchen)
                        .setSummary(
                                LoginActivity.getStringResources().getString(R.string.switch_double_print_Wait));
            } else {
                ((CheckBoxPreference) switch_double_print_kitchen)
                        .setSummary(
                                LoginActivity.getStringResources().getString(R.string.switch_double_print_Direct));
            }
        } else {
            ((CheckBoxPreference) switch_double_print_kitchen)
                    .setSummary(
                            LoginActivity.getStringResources().getString(R.string.switch_double_print_SummaryOff));
        }
        // The field first points at the main double-print preference; the listener reads it only
        // when it fires, after the later assignments in this method have set it to the wait
        // preference, so toggling the main box shows or hides the wait box.
        switch_double_print_kitchen_wait = (Preference) findPreference("switch_double_print_kitchen");
        // Without the DOUBLE_PRINT authorization the box is forced off, disabled and labelled
        // no_auth; AppData.isDoublePrintKitchen itself is left unchanged.
        if (!userService.isUserAuthorized(Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), AppData.user.getId())) {
            ((CheckBoxPreference) switch_double_print_kitchen)
                    .setChecked(false);
            switch_double_print_kitchen.setEnabled(false);
            switch_double_print_kitchen.setSelectable(false);
            switch_double_print_kitchen.setLayoutResource(R.layout.preference_switch_disable);
            ((CheckBoxPreference) switch_double_print_kitchen)
                    .setSummary(
                            LoginActivity.getStringResources().getString(R.string.no_auth));
        } else {
            switch_double_print_kitchen.setOnPreferenceChangeListener(
                    (preference, newValue) -> {
                        if (((CheckBoxPreference) preference).isChecked()) {
                            editor.putBoolean("switch_double_print_kitchen", false);
                            ((CheckBoxPreference) preference).setChecked(false);
                            AppData.isDoublePrintKitchen = false;
                            ((CheckBoxPreference) preference)
                                    .setSummary(
                                            LoginActivity.getStringResources()
                                                    .getString(R.string.switch_double_print_SummaryOff));
                            if(switch_double_print_kitchen_wait != null)
                                switch_double_print_kitchen_wait.setVisible(false);
                        } else {
                            editor.putBoolean("switch_double_print_kitchen", true);
                            ((CheckBoxPreference) preference).setChecked(true);
                            AppData.isDoublePrintKitchen = true;
                            ((CheckBoxPreference) preference)
                                    .setSummary(
                                            LoginActivity.getStringResources()
                                                    .getString(R.string.switch_double_print_SummaryOn));
                            if(switch_double_print_kitchen_wait != null)
                                switch_double_print_kitchen_wait.setVisible(true);
                        }
                        editor.apply();
                        return false;
                    });
            switch_double_print_kitchen_wait =
                    (Preference) findPreference("switch_double_print_kitchen_wait");
            ((CheckBoxPreference) switch_double_print_kitchen_wait)
                    .setChecked(AppData.isDoublePrintKitchenWait);
            if (AppData.isDoublePrintKitchenWait) {
                ((CheckBoxPreference) switch_double_print_kitchen_wait)
                        .setSummary(
                                LoginActivity.getStringResources().getString(R.string.switch_double_print_Wait));
            } else {
                ((CheckBoxPreference) switch_double_print_kitchen_wait)
                        .setSummary(
                                LoginActivity.getStringResources()
                                        .getString(R.string.switch_double_print_Direct));
            }
        }
        switch_double_print_kitchen_wait = (Preference) findPreference("switch_double_print_kitchen_wait");
        // The wait box repeats the authorization check on its own. When authorized, it is hidden
        // while double printing is off, and the main listener makes it visible again when double
        // printing is turned on.
        if (!userService.isUserAuthorized(Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), AppData.user.getId())) {
            ((CheckBoxPreference) switch_double_print_kitchen_wait)
                    .setChecked(false);
            switch_double_print_kitchen_wait.setEnabled(false);
            switch_double_print_kitchen_wait.setSelectable(false);
            switch_double_print_kitchen_wait.setLayoutResource(R.layout.preference_switch_disable);
            ((CheckBoxPreference) switch_double_print_kitchen_wait)
                    .setSummary(
                            LoginActivity.getStringResources().getString(R.string.no_auth));
        } else {
            // Stores the wait choice in SharedPreferences through the shared editor; the summary
            // switches between Wait and Direct.
            switch_double_print_kitchen_wait.setOnPreferenceChangeListener(
                    (preference, newValue) -> {
                        if (((CheckBoxPreference) preference).isChecked()) {
                            editor.putBoolean("switch_double_print_kitchen_wait", false);
                            AppData.isDoublePrintKitchenWait = false;
                            ((CheckBoxPreference) preference).setChecked(false);
                            ((CheckBoxPreference) preference)
                                    .setSummary(
                                            LoginActivity.getStringResources()
                                                    .getString(R.string.switch_double_print_Direct));
                        } else {
                            editor.putBoolean("switch_double_print_kitchen_wait", true);
                            AppData.isDoublePrintKitchenWait = true;
                            ((CheckBoxPreference) preference).setChecked(true);
                            ((CheckBoxPreference) preference)
                                    .setSummary(
                                            LoginActivity.getStringResources().getString(R.string.switch_double_print_Wait));
                        }
                        editor.apply();
                        return false;
                    });

            if (!AppData.isDoublePrintKitchen)
                switch_double_print_kitchen_wait.setVisible(false);
        }

        Preference printOption = (Preference) findPreference("switch_printer_cut_option_kitchen");
        // PRINTER_CUT_OPTION_KITCHEN is seeded with the database. Only the exact value "true"
        // enables cutting.
        if (settingsService.getValue("PRINTER_CUT_OPTION_KITCHEN").equals("true")) {
            ((CheckBoxPreference) printOption).setChecked(true);
            AppData.printCutEnableKitchen = true;
        } else {
            ((CheckBoxPreference) printOption).setChecked(false);
            AppData.printCutEnableKitchen = false;
        }
        // The cut flag is persisted in the SETTINGS table and mirrored into
        // AppData.printCutEnableKitchen.
        printOption.setOnPreferenceChangeListener(
                (preference, newValue) -> {
                    if (((CheckBoxPreference) preference).isChecked()) {
                        settingsService.insertOrUpdate("PRINTER_CUT_OPTION_KITCHEN", "false");
                        ((CheckBoxPreference) preference).setChecked(false);
                        AppData.printCutEnableKitchen = false;
                    } else {
                        settingsService.insertOrUpdate("PRINTER_CUT_OPTION_KITCHEN", "true");
                        ((CheckBoxPreference) preference).setChecked(true);
                        AppData.printCutEnableKitchen = true;
                    }
                    return false;
                });

        printTableSettingsKitchen = (Preference) findPreference("printTableSettingsKitchen");
        printTableSettingsKitchen.setOnPreferenceClickListener(
                preference -> {
                    // Key 2 makes the dialog load, edit and save the kitchen flags.
                    showTableOrderPrintsDialog(
                            2, printTableSettingsKitchen);
                    return false;
                });
    }

    /**
     * True when any cashier, admin or service user has a kitchen selection that is not None and
     * whose time passes checkTimeDiff; every user is checked without stopping early. The filter
     * matches showKitchenPrinterListDialog, so true here means that dialog would list at least one
     * printer at this moment.
     */
    private boolean isConnectedPrinterExist() {
        Boolean isConnectedPrinterExist = false;
        ArrayList<User> cashiers = userService.getUserList(Constants.RoleCode.CASH_REGISTER.getDescription());
        ArrayList<User> admins = userService.getUserList(Constants.RoleCode.ADMIN.getDescription());
        ArrayList<User> services = userService.getUserList(Constants.RoleCode.SERVICE.getDescription());
        for (User user : cashiers) {
            PrinterSelectionModel selection = printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.KITCHEN.getCode(), user.getId());
            if (selection != null && !Objects.equals(selection.getSelectedPrinterType(), "NO Printer_Kitchen")) {
                if (checkTimeDiff(selection.getSelectedTime())) {
                    isConnectedPrinterExist = true;
                }
            }
        }
        for (User a : admins) {
            PrinterSelectionModel selection = printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.KITCHEN.getCode(), a.getId());
            if (selection != null && !Objects.equals(selection.getSelectedPrinterType(), "NO Printer_Kitchen")) {
                if (checkTimeDiff(selection.getSelectedTime())) {
                    isConnectedPrinterExist = true;
                }
            }
        }
        for (User a : services) {
            PrinterSelectionModel selection = printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.KITCHEN.getCode(), a.getId());
            if (selection != null && !Objects.equals(selection.getSelectedPrinterType(), "NO Printer_Kitchen")) {
                if (checkTimeDiff(selection.getSelectedTime())) {
                    isConnectedPrinterExist = true;
                }
            }
        }
        return isConnectedPrinterExist;
    }

    /**
     * Edits the code-page text. Save stores it exactly as typed, empty included, in AppData, the
     * SETTINGS table and the summary; Cancel changes nothing.
     */
    private void updateKitchenPrinterCharCode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        View view = LayoutInflater.from(MainApplication.appContext)
                .inflate(R.layout.dialog_printer_char_code, null);
        builder.setView(view);

        TextView tvHeader = view.findViewById(R.id.tvChangeCharCode);
        EditText etInitValue = view.findViewById(R.id.etPrinterCharCode);
        Button btnSave = view.findViewById(R.id.btnConfirm);
        Button btnCancel = view.findViewById(R.id.btnCancel);

        tvHeader.setText(R.string.char_code_for_kitchen_printer);
        etInitValue.setText(AppData.EthPrinterCodePageKitchen);
        btnSave.setText(LoginActivity.getStringResources().getString(R.string.ok));
        btnCancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));

        AlertDialog dialog = builder.create();

        btnSave.setOnClickListener(view1 -> {
            String newCode = etInitValue.getText().toString();
            AppData.EthPrinterCodePageKitchen = newCode;
            settingsService.insertOrUpdate("ETH_PRINTER__CODE_PAGE_KITCHEN", newCode);
            changeKitchenPrinterCharCode.setSummary(AppData.EthPrinterCodePageKitchen);
            dialog.dismiss();
        });

        btnCancel.setOnClickListener(view12 -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Replaces a setting by deleting every row with that NAME and inserting one, inside a
     * transaction. If either statement throws, setTransactionSuccessful is skipped, so
     * endTransaction rolls both back, and the error is logged and rethrown. Example: two stale
     * PRINTER_TYPE_KITCHEN rows become one row with the new value.
     */
    public void insertOrUpdate(String name, String value) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        String[] bindArgs = {name, value};
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM SETTINGS WHERE NAME = ?", new String[]{name});
            db.execSQL("INSERT INTO SETTINGS (NAME, VALUE) " +
                    "VALUES (?, ?)", bindArgs);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            log.error("db error. insertOrUpdate: ", e);
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Only logs the bonded devices; AppData.mBluetoothAdapter must be non-null.
     */
    private void ListPairedDevices() {
        Set<BluetoothDevice> pairedDevices =
                AppData.mBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices)
                log.info("PairedDevices: "
                        + device.getName() + "  " + device.getAddress());
        }
    }

    /**
     * Decides whether a printer selection is recent. Elapsed time is truncated to whole minutes
     * for dev users and whole days otherwise, then compared with 5 and 3. Examples: 3 days 23
     * hours gives 3, accepted; 4 days is rejected; a dev user's 5 min 59 s gives 5, accepted. A
     * future time gives a negative difference and is accepted; null is rejected.
     */
    private boolean checkTimeDiff(Date selectedTime) {
        if (selectedTime != null) {
            Date currentTime = new Date(System.currentTimeMillis());
            long diffInMillies = currentTime.getTime() - selectedTime.getTime();

            long diffInDays;
            if(AppData.isDevUser)
                diffInDays = TimeUnit.MILLISECONDS.toMinutes(diffInMillies);
            else
                diffInDays = TimeUnit.MILLISECONDS.toDays(diffInMillies);

            if (AppData.isDevUser)
                return diffInDays <= 5;
            else
                return diffInDays <= 3;
        } else {
            return false;
        }

    }

    private Boolean isNetworkActive() {
        return Util.isNetworkActive(MainApplication.appContext.getApplicationContext());
    }

    /**
     * Left empty because onCreate loads the XML with addPreferencesFromResource.
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String s) {

    }

    /**
     * Order matters: inject() must come before anything using the services, settings must be
     * assigned before initSettings, and initSettings must run before printTableSettingsKitchen is
     * used. The plug and connection observer lists are cleared before this fragment is added, so
     * it ends up their only member.
     */
    @Override
    public void onCreate(Bundle saveInstacesState) {
        log.info("KitchenhRegisterSettingsFragment-> onCreate Started");
        super.onCreate(saveInstacesState);
        inject();
        addPreferencesFromResource(R.xml.kitchen_printer_preferences);
        new UsbReceiverCash();
        ArrayList<PrinterPlugObserver> mPrinterPlugObserver = AppData.mPrinterPlugObserver;
        mPrinterPlugObserver.clear();
        mPrinterPlugObserver.add(this);

        new UsbRecieverKitchen();
        mPrinterPlugObserver.clear();
        mPrinterPlugObserver.add(this);
        settings =
                getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // A missing value leaves subscriber empty and errors are only printed; in both cases the
        // order limit applies.
        try {
            if (settingsService.getValue("SUBSCRIBERS_PLAYSTORE") != null)
                subscriber = settingsService.getValue("SUBSCRIBERS_PLAYSTORE");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The kitchen-printer label is appended in parentheses to both category titles; a missing
        // category is skipped.
        PreferenceCategory printerOptionsKitchen_Basic = (PreferenceCategory) findPreference("PrinterOptionsKitchen_Basic");
        PreferenceCategory PrinterOptionsKitchen_Receipt = (PreferenceCategory) findPreference("PrinterOptionsKitchen_Receipt");
        if (printerOptionsKitchen_Basic != null) {
            printerOptionsKitchen_Basic.setTitle(printerOptionsKitchen_Basic.getTitle() + " (" + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + ")");
        }
        if (PrinterOptionsKitchen_Receipt != null) {
            PrinterOptionsKitchen_Receipt.setTitle(PrinterOptionsKitchen_Receipt.getTitle() + " (" + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + ")");
        }
        // Creates the shared Activity_Ethernet instance on first use and keeps a reference in
        // mUserDataRepository.
        if (Activity_Ethernet.INSTANCE == null) {
            Activity_Ethernet.INSTANCE = new Activity_Ethernet();
            AppData.M_PRINTER_CON_OBSERVERS.clear();
        }
        mUserDataRepository = Activity_Ethernet.INSTANCE;
        AppData.M_PRINTER_CON_OBSERVERS.clear();
        AppData.M_PRINTER_CON_OBSERVERS.add(this);
        new ScaleHelper();
        AppData.mPrinterObserver.add(this);
        initSettings();
        // The summary lists the entries currently kept in
        // WaiterSettingsFragment.currentEntriesprintkitchen.
        printTableSettingsKitchen.setSummary(TextUtils.join(", ", getSummaryListFromValueListPrint(WaiterSettingsFragment.currentEntriesprintkitchen)));
    }

    /**
     * Pulls each service from the application component and creates the cloud helper; all of them
     * must exist before initSettings runs.
     */
    private void inject() {
        settingsService = AppData.mainApplication.component.getSettingsService();
        playStoreHistoryService = AppData.mainApplication.component.getPlayStoreHistoryService();
        restaurantDataService = AppData.mainApplication.component.getRestaurantDataService();
        userService = AppData.mainApplication.component.getUserService();
        printerSelectionService = AppData.mainApplication.component.getPrinterSelectionService();
        cloudOperationService = AppData.mainApplication.component.getCloudOperationService();
        printerSelectionCloudHelper = new PrinterSelectionCloudHelper();
    }

    /**
     * Closes the cash socket for printerKey 1 and the kitchen socket for any other key. Before
     * that, the adapter is disabled unless the kitchen type is "Bluetooth_Printer_Kitchen" or the
     * cash type is "Bluetooth Printer_Cash", so setting the kitchen type before calling decides
     * whether Bluetooth is switched off. Close errors are printed and ignored.
     */
    private void disconnectBlutoothPrinter(int printerKey) {
        if (!(AppData.printerTypeKitchen.equals("Bluetooth_Printer_Kitchen")
                || AppData.printerTypeCash.equals("Bluetooth Printer_Cash"))) {
            /* Reset BT adapter */
            if (AppData.mBluetoothAdapter != null) {
                AppData.mBluetoothAdapter.disable();
            }
        }
        try {
            if (printerKey == 1) {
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
     * Handles the Bluetooth flow: the device-list result carries DeviceAddress and printerKey,
     * where 1 selects the cash printer and any other key the kitchen printer; the enable result
     * reopens the device list for AppData.selectedPrinter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String address = bundle.getString("DeviceAddress");
                    int key = bundle.getInt("printerKey");
                    if (key == 1) {
                        log.info("Coming incoming address " + address);
                        try {
                            // getRemoteDevice throws IllegalArgumentException for a malformed
                            // address; the catch then clears the stored address, sets the cash
                            // type to None and sends message 1.
                            AppData.mBluetoothDeviceCash =
                                    AppData.mBluetoothAdapter.getRemoteDevice(address);
                            AppData.bluetoothprinterdiviceaddressCash = address;
                            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_CASH", address);
                        } catch (Throwable e) {
                            log.info("CouldNotConnectToSocket", e);
                            closeSocket(AppData.mBluetoothSocketCash);
                            AppData.bluetoothprinterdiviceaddressCash = "";
                            AppData.bluetoothprinterdiviceNameCash = "";
                            AppData.printerTypeCash = "NO Printer_Cash";
                            try {
                                insertOrUpdate("PRINTER_TYPE_CASH", "NO Printer_Cash");
                            } catch (Throwable e1) {
                                e1.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(1);
                        }
                        // The address check stops the connect step after that failure, since the
                        // static device field may still hold an earlier device.
                        if (AppData.mBluetoothDeviceCash != null && !TextUtils.isEmpty(AppData.bluetoothprinterdiviceaddressCash)) {
                            mBluetoothConnectProgressDialog =
                                    ProgressDialog.show(
                                            getActivity(),
                                            LoginActivity.getStringResources().getString(R.string.connecting),
                                            AppData.mBluetoothDeviceCash.getName()
                                                    + " : "
                                                    + AppData.mBluetoothDeviceCash.getAddress(),
                                            true,
                                            false);
                            // Connecting blocks, so it runs on a new thread and reports through
                            // mHandler. The old socket is closed before a new insecure RFCOMM
                            // socket is made, discovery is cancelled before connect, and the
                            // device name is saved only after success. On IOException the cash
                            // printer is reset to None and persisted.
                            Thread connectThread =
                                    new Thread(
                                            () -> {
                                                try {
                                                    // Blocks until connected or an exception is thrown
                                                    AppData.mBluetoothDeviceCash.getUuids();
                                                    UUID uuid = Util.getUUID();
                                                    closeSocket(AppData.mBluetoothSocketCash);
                                                    AppData.mBluetoothSocketCash =
                                                            AppData.mBluetoothDeviceCash.createInsecureRfcommSocketToServiceRecord(
                                                                    uuid);
                                                    AppData.mBluetoothAdapter.cancelDiscovery();
                                                    AppData.mBluetoothSocketCash.connect();
                                                    mHandler.sendEmptyMessage(0);
                                                    AppData.bluetoothprinterdiviceNameCash =
                                                            AppData.mBluetoothDeviceCash.getName();
                                                    insertOrUpdate(
                                                            "CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_CASH",
                                                            AppData.bluetoothprinterdiviceNameCash);
                                                } catch (IOException eConnectException) {
                                                    log.info(
                                                            "CouldNotConnectToSocket",
                                                            eConnectException);
                                                    closeSocket(AppData.mBluetoothSocketCash);
                                                    AppData.bluetoothprinterdiviceaddressCash = "";
                                                    AppData.bluetoothprinterdiviceNameCash = "";
                                                    AppData.printerTypeCash = "NO Printer_Cash";
                                                    try {
                                                        insertOrUpdate(
                                                                "PRINTER_TYPE_CASH",
                                                                "NO Printer_Cash");
                                                    } catch (Throwable e1) {
                                                        e1.printStackTrace();
                                                    }
                                                    mHandler.sendEmptyMessage(1);
                                                }
                                            });
                            connectThread.start();
                        }
                    } else {
                        // The kitchen path mirrors the cash path with the kitchen fields and the
                        // CONFIG_PARAM_..._KITCHEN keys.
                        log.info("Coming incoming address " + address);
                        try {
                            AppData.mBluetoothDeviceKitchen =
                                    AppData.mBluetoothAdapter.getRemoteDevice(address);
                            AppData.bluetoothprinterdiviceaddressKitchen = address;
                            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_KITCHEN", address);
                        } catch (Throwable e) {
                            log.info("CouldNotConnectToSocket", e);
                            closeSocket(AppData.mBluetoothSocketKitchen);
                            AppData.bluetoothprinterdiviceaddressKitchen = "";
                            AppData.bluetoothprinterdiviceNameKitchen = "";
                            AppData.printerTypeKitchen = "NO Printer_Kitchen";
                            try {
                                insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen");
                            } catch (Throwable e1) {
                                e1.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(1);
                        }
                        if (AppData.mBluetoothDeviceKitchen != null && !TextUtils.isEmpty(AppData.bluetoothprinterdiviceaddressKitchen)) {
                            mBluetoothConnectProgressDialog =
                                    ProgressDialog.show(
                                            getActivity(),
                                            LoginActivity.getStringResources().getString(R.string.connecting),
                                            AppData.mBluetoothDeviceKitchen.getName()
                                                    + " : "
                                                    + AppData.mBluetoothDeviceKitchen.getAddress(),
                                            true,
                                            false);
                            Thread connectThread =
                                    new Thread(
                                            () -> {
                                                try {
                                                    // Blocks until connected or an exception is thrown
                                                    AppData.mBluetoothDeviceKitchen.getUuids();
                                                    UUID uuid = Util.getUUID();
                                                    closeSocket(AppData.mBluetoothSocketKitchen);
                                                    AppData.mBluetoothSocketKitchen =
                                                            AppData.mBluetoothDeviceKitchen.createInsecureRfcommSocketToServiceRecord(
                                                                    uuid);
                                                    AppData.mBluetoothAdapter.cancelDiscovery();
                                                    AppData.mBluetoothSocketKitchen.connect();
                                                    // Message 0 is sent before the name is written, so
                                                    // the progress dialog can close while insertOrUpdate
                                                    // is still running.
                                                    mHandler.sendEmptyMessage(0);
                                                    AppData.bluetoothprinterdiviceNameKitchen =
                                                            AppData.mBluetoothDeviceKitchen.getName();
                                                    insertOrUpdate(
                                                            "CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_KITCHEN",
                                                            AppData.bluetoothprinterdiviceNameKitchen);
                                                } catch (IOException eConnectException) {
                                                    log.info(
                                                            "CouldNotConnectToSocket",
                                                            eConnectException);
                                                    closeSocket(AppData.mBluetoothSocketKitchen);
                                                    AppData.bluetoothprinterdiviceaddressKitchen = "";
                                                    AppData.bluetoothprinterdiviceNameKitchen = "";
                                                    AppData.printerTypeKitchen = "NO Printer_Kitchen";
                                                    try {
                                                        insertOrUpdate(
                                                                "PRINTER_TYPE_KITCHEN",
                                                                "NO Printer_Kitchen");
                                                    } catch (Throwable e1) {
                                                        e1.printStackTrace();
                                                    }
                                                    mHandler.sendEmptyMessage(1);
                                                }
                                            });
                            connectThread.start();
                        }
                    }
                }
                break;
            case REQUEST_ENABLE_BT:
                // With Bluetooth enabled, the device list opens for the printer key saved before
                // the enable request; a refusal only shows a toast and the stored type stays as it
                // was.
                if (resultCode == Activity.RESULT_OK) {
                    ListPairedDevices();
                    Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);
                    Bundle extras = new Bundle();
                    extras.putInt("printerKey", AppData.selectedPrinter);
                    connectIntent.putExtras(extras);
                    startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                } else {
                    Toast.makeText(getActivity(), LoginActivity.getStringResources().getString(R.string.needblueper), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Null-safe close; a failed close is logged and ignored so reset paths carry on.
     */
    private void closeSocket(BluetoothSocket nOpenSocket) {
        if (nOpenSocket != null) {
            try {
                nOpenSocket.close();
                log.info("SocketClosed");
            } catch (IOException ex) {
                log.info("CouldNotCloseSocket");
            }
        }
    }

    /**
     * Unregisters any USB receiver still held and removes this fragment from the three AppData
     * observer lists, so callbacks stop reaching the destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mUsbCashReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbCashReceiver);
                mUsbCashReceiver = null;
            }
            if (mUsbKitchenReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                mUsbKitchenReceiver = null;
            }
        } catch (Exception e) {
            log.error(
                    "KitchenPrinterPrefrencesChildFragment -> onDestroy -> unregisterReceiver -> ",
                    e);
        }
        AppData.M_PRINTER_CON_OBSERVERS.remove(this);
        AppData.mPrinterObserver.remove(this);
        AppData.mPrinterPlugObserver.remove(this);
    }

    /**
     * Only errorCode 2 is handled, setting the Ethernet summary to connected when status is true
     * and to not connected otherwise; other codes are ignored.
     */
    @Override
    public void onUserDataChanged(boolean status, int errorCode) {
        if (errorCode == 2) {
            ListPreference printerSelectionKitchen = (ListPreference) findPreference("printerSelectionKitchen");
            if (status) {
                LoginActivity.setListPreferenceData(printerSelectionKitchen, R.string.Ethernet_Printer_Connected);
            } else {
                LoginActivity.setListPreferenceData(printerSelectionKitchen, R.string.Ethernet_Printer_NotConnected);
            }
        }
    }

    /**
     * Copies the list into a String[] for AlertDialog.Builder.setItems; an empty list gives an
     * empty array.
     */
    public static String[] getStringArray(ArrayList<String> arr) {
        // declaration and initialise String Array
        Object[] strArr = arr.toArray();
        String[] str = Arrays.copyOf(strArr, strArr.length, String[].class);
        // Return the formed String[]
        return str;
    }

    /**
     * Total rows in ORDERS plus ARCHIVE_ORDERS; errors are logged and rethrown, which carries them
     * out of the printer-type listener.
     */
    private long getOrderCount() {
        AppData.dbHelper.getWritableDatabase();
        long orderCount = 0;
        try {
            orderCount = DatabaseUtils.queryNumEntries(AppData.dbHelper.getWritableDatabase(), "ORDERS");
            orderCount += DatabaseUtils.queryNumEntries(AppData.dbHelper.getWritableDatabase(), "ARCHIVE_ORDERS");
        } catch (Throwable e) {
            log.error("db error. getOrderCount: ", e);
            throw e;
        }
        return orderCount;
    }

    /**
     * With an active network, opens Activity_Ethernet for the kitchen printer (printerKey 2,
     * request code 4). Without one, shows a non-cancellable notice whose button is handled by
     * SharedClickListener with code 19.
     */
    private void showEthernetDialog() {
        if (isNetworkActive()){
            ConnectType = "WiFi";
            Intent serverIntent = new Intent(getActivity(), Activity_Ethernet.class);
            Bundle extras = new Bundle();
            extras.putInt("printerKey", 2);
            extras.putString("PN", PrinterName);
            serverIntent.putExtras(extras);
            startActivityForResult(serverIntent, 4);
        }else{
            LayoutInflater inflater = LayoutInflater.from(requireContext());
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme);
            View dialogView = inflater.inflate(R.layout.dialog_1button, null);
            builder.setView(dialogView);

            TextView txtMessage = dialogView.findViewById(R.id.txtMessage);
            Button confirm_button = dialogView.findViewById(R.id.confirm_button);

            confirm_button.setText(LoginActivity.getStringResources().getString(R.string.ok));
            txtMessage.setText(getString(R.string.EthernetPrinter_Alert10));

            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);

            confirm_button.setOnClickListener(new SharedClickListener(19, this, dialog));
            dialog.show();
        }
    }

    /** OK on the no-network notice: the Ethernet printer screen opens all the same. */
    public static void onPrinterDialogClick(KitchenPrinterPreferencesChildFragment fragment, AlertDialog dialog, View v) {
        // Repeats the networked launch of showEthernetDialog with identical extras after
        // dismissing the notice.
        dialog.dismiss();
        fragment.ConnectType = "WiFi";
        Intent serverIntent = new Intent(fragment.getActivity(), Activity_Ethernet.class);
        Bundle extras = new Bundle();
        extras.putInt("printerKey", 2);
        extras.putString("PN", fragment.PrinterName);
        serverIntent.putExtras(extras);
        fragment.startActivityForResult(serverIntent, 4);
    }

    @Override
    public void onDataChangedForPrinterPermission(String key) {
        // Reacts only to "KitchenPermGranted". A successful connectKitchen makes USB the kitchen
        // type: the previous printerKitchen is closed, the Bluetooth socket closed and the type
        // persisted. A failed connect forgets the USB device and alerts the user, leaving the
        // stored type unchanged.
        if (key.equals("KitchenPermGranted")) {
            mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
            USBPrinter queue = USBPrinter.getInstance(mUsbManager, getActivity());
            if (queue.connectKitchen()) {
                AppData.printerTypeKitchen = "USB Printer_Kitchen";
                if (AppData.printerKitchen != null)
                    AppData.printerKitchen.closeKitchen();
                disconnectBlutoothPrinter(2);
                LoginActivity.setListPreferenceData(printerSelectionKitchen, R.string.Usb_Printer);
                try {
                    insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                log.info("Printer usb seçildi");

            } else {
                AppData.usbPrinterKitchen = null;
                GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.usbconnecterror));
            }
        }
    }

    @Override
    public void onDataChangedForUsbPlug(String key) {
        // For "cash" the kitchen receiver is dropped; for "kitchen" the cash receiver is dropped
        // and devices are rescanned, opening the picker or, when nothing is found, re-registering
        // through showPlugUSBDeviceKitchen. Other keys are ignored, and unregister errors are not
        // caught here.
        if (key.equals("cash")) {
            if (mUsbKitchenReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                mUsbKitchenReceiver = null;
            }
        } else if (key.equals("kitchen")) {
            if (mUsbCashReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbCashReceiver);
                mUsbCashReceiver = null;
            }
            if (checkAndGetUSBDevicesList().size() == 0)
                showPlugUSBDeviceKitchen();
            else
                showUSBDialogKitchen();

        }
    }

    /**
     * Edits when table orders print: on order, on request and on payment. key 1 loads the cash
     * flags and 2 the kitchen flags, but only key 2 saves on confirm; with key 1 confirm just
     * closes. Each AtomicBoolean starts from AppData and changes only through its checkbox's click
     * listener.
     */
    private void showTableOrderPrintsDialog(int key, Preference premmiter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        View dialogLayout = (getActivity().getLayoutInflater().inflate(R.layout.dialog_tableprintsettings, null));
        builder.setView(dialogLayout);

        final Button confirm_button = (Button) dialogLayout.findViewById(R.id.confirm_button);
        Button cancel_button = (Button) dialogLayout.findViewById(R.id.cancel_button);
        CheckBox cbxPrintWhenOrder = dialogLayout.findViewById(R.id.cbxPrintWhenOrder);
        CheckBox cbxPrintWhenRequest = dialogLayout.findViewById(R.id.cbxPrintWhenRequest);
        CheckBox cbxPrintWhenPayment = dialogLayout.findViewById(R.id.cbxPrintWhenPayment);
        confirm_button.setText(LoginActivity.getStringResources().getString(R.string.ok));
        cancel_button.setText(LoginActivity.getStringResources().getString(R.string.cancel));


        AtomicBoolean isPrintWhenOrder = new AtomicBoolean();
        AtomicBoolean isPrintWhenRequest = new AtomicBoolean();
        AtomicBoolean isPrintWhenPayment = new AtomicBoolean();


        if (key == 1) {
            isPrintWhenOrder.set(AppData.isPrintEnableWhenOrderCash);
            isPrintWhenRequest.set(AppData.isPrintEnableWhenRequestedCash);
            isPrintWhenPayment.set(AppData.isPrintEnableWhenPaymentCash);

            cbxPrintWhenOrder.setChecked(AppData.isPrintEnableWhenOrderCash);
            cbxPrintWhenRequest.setChecked(AppData.isPrintEnableWhenRequestedCash);
            cbxPrintWhenPayment.setChecked(AppData.isPrintEnableWhenPaymentCash);
        } else {
            isPrintWhenOrder.set(AppData.isPrintEnableWhenOrderKitchen);
            isPrintWhenRequest.set(AppData.isPrintEnableWhenRequestedKitchen);
            isPrintWhenPayment.set(AppData.isPrintEnableWhenPaymentKitchen);

            cbxPrintWhenOrder.setChecked(AppData.isPrintEnableWhenOrderKitchen);
            cbxPrintWhenRequest.setChecked(AppData.isPrintEnableWhenRequestedKitchen);
            cbxPrintWhenPayment.setChecked(AppData.isPrintEnableWhenPaymentKitchen);
        }

        // Without authorization a box is disabled, greyed and labelled no_auth, with the order box
        // shown checked and the others unchecked. setChecked does not fire the click listener, so
        // the matching AtomicBoolean keeps the AppData value and confirm saves that value
        // unchanged.
        if (!userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(), AppData.user.getId())) {
            cbxPrintWhenOrder.setEnabled(false);
            cbxPrintWhenOrder.setButtonTintList(ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.reposGray)));
            cbxPrintWhenOrder.setTextColor(LoginActivity.getStringResources().getColor(R.color.reposGray));
            cbxPrintWhenOrder.setText(cbxPrintWhenOrder.getText().toString() + "\n" + "(" + LoginActivity.getStringResources().getString(R.string.no_auth) + ")");
            cbxPrintWhenOrder.setChecked(true);
        }

        if (!userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(), AppData.user.getId())) {
            cbxPrintWhenRequest.setEnabled(false);
            cbxPrintWhenRequest.setButtonTintList(ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.reposGray)));
            cbxPrintWhenRequest.setTextColor(LoginActivity.getStringResources().getColor(R.color.reposGray));
            cbxPrintWhenRequest.setText(cbxPrintWhenRequest.getText().toString() + "\n" + "(" + LoginActivity.getStringResources().getString(R.string.no_auth) + ")");
            cbxPrintWhenRequest.setChecked(false);
        }

        if (!userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(), AppData.user.getId())) {
            cbxPrintWhenPayment.setEnabled(false);
            cbxPrintWhenPayment.setButtonTintList(ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.reposGray)));
            cbxPrintWhenPayment.setTextColor(LoginActivity.getStringResources().getColor(R.color.reposGray));
            cbxPrintWhenPayment.setText(cbxPrintWhenPayment.getText().toString() + "\n" + "(" + LoginActivity.getStringResources().getString(R.string.no_auth) + ")");
            cbxPrintWhenPayment.setChecked(false);
        }

        cbxPrintWhenOrder.setOnClickListener(view -> {
            isPrintWhenOrder.set(cbxPrintWhenOrder.isChecked());
        });

        cbxPrintWhenRequest.setOnClickListener(view -> {
            isPrintWhenRequest.set(cbxPrintWhenRequest.isChecked());
        });

        cbxPrintWhenPayment.setOnClickListener(view -> {
            isPrintWhenPayment.set(cbxPrintWhenPayment.isChecked());
        });

        AlertDialog dialog = builder.create();
        // Confirm writes the three kitchen flags to AppData and the SETTINGS table, then rebuilds
        // the shared summary list with only flags that are both on and authorized. Example: order
        // on and authorized, request on but unauthorized, payment off gives just the first
        // selection label.
        confirm_button.setOnClickListener(view -> {
            if (key == 2) {
                AppData.isPrintEnableWhenOrderKitchen = isPrintWhenOrder.get();
                AppData.isPrintEnableWhenRequestedKitchen = isPrintWhenRequest.get();
                AppData.isPrintEnableWhenPaymentKitchen = isPrintWhenPayment.get();
                storeConfigParameterPaymenTypesToDB("PRINT_WHEN_ORDER_KITCHEN", AppData.isPrintEnableWhenOrderKitchen);
                storeConfigParameterPaymenTypesToDB("PRINT_WHEN_REQUESETED_KITCHEN", AppData.isPrintEnableWhenRequestedKitchen);
                storeConfigParameterPaymenTypesToDB("PRINT_WHEN_PAYMENT_KITCHEN", AppData.isPrintEnableWhenPaymentKitchen);

                log.info("isPrintEnableWhenOrderKitchen -> " + AppData.isPrintEnableWhenOrderKitchen);
                log.info("isPrintEnableWhenRequestedKitchen -> " + AppData.isPrintEnableWhenRequestedKitchen);
                log.info("isPrintEnableWhenPaymentKitchen -> " + AppData.isPrintEnableWhenPaymentKitchen);

                WaiterSettingsFragment.currentEntriesprintkitchen.clear();
                try {
                    if (AppData.isPrintEnableWhenOrderKitchen && userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(), AppData.user.getId()))
                        WaiterSettingsFragment.currentEntriesprintkitchen.add(LoginActivity.getStringResources().getString(R.string.print_types_selection1));
                    if (AppData.isPrintEnableWhenRequestedKitchen && userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(), AppData.user.getId()))
                        WaiterSettingsFragment.currentEntriesprintkitchen.add(LoginActivity.getStringResources().getString(R.string.print_types_selection2));
                    if (AppData.isPrintEnableWhenPaymentKitchen && userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(), AppData.user.getId()))
                        WaiterSettingsFragment.currentEntriesprintkitchen.add(LoginActivity.getStringResources().getString(R.string.print_types_selection3));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                printTableSettingsKitchen.setSummary(TextUtils.join(", ", getSummaryListFromValueListPrint(WaiterSettingsFragment.currentEntriesprintkitchen)));
            }
            dialog.dismiss();
        });

        cancel_button.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Walks the print_types_selection array and adds an entry for each value equal to it, so
     * output follows the array order and repeats when a value appears twice. Example: values
     * [second, first] give [first, second]; a value not in the array is dropped.
     */
    private List<String> getSummaryListFromValueListPrint(List<String> values) {
        String[] printSummaryKeys = getResources().getStringArray(R.array.print_types_selection);
        String[] printSummaryValues = getResources().getStringArray(R.array.print_types_selection);
        List<String> summary = new ArrayList<>();
        for (int i = 0; i < printSummaryValues.length; i++) {
            for (String value : values) {
                if (printSummaryValues[i].equals(value)) {
                    summary.add(printSummaryKeys[i]);
                }
            }
        }
        return summary;
    }

    /**
     * Stores the flag as "true" or "false"; a database error is logged and swallowed, so the
     * AppData value set by the caller stays even when saving failed.
     */
    private void storeConfigParameterPaymenTypesToDB(String param, boolean paymentType) {
        try {
            insertOrUpdate(param, paymentType ? "true" : "false");
            log.info("Param set to DB (" + paymentType + ")");
        } catch (Throwable e) {
            log.error("storeConfigParameterToDB error. ", e);
        }
    }

    /**
     * OK handler of the no-printer notice: resets the kitchen type to None in AppData, the list
     * and the cloud helper, then closes the dialog.
     */
    public void onNoPrinterSelected(DialogInterface dialog, int which) {
        AppData.printerTypeKitchen = "NO Printer_Kitchen";
        LoginActivity.setListPreferenceData(printerSelectionKitchen, R.string.None_Printer);
        printerSelectionKitchen.setValueIndex(0);
        printerSelectionCloudHelper.setKitchen(getContext());
        log.info("KitchenPrinterPreferencesChildFragment -> showKitchenPrinterListDialog -> AlertDialog dismissed");
        dialog.dismiss();
    }
}
