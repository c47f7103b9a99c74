/*
 * Builds the admin settings screen from a preference XML chosen by flavor and screen size. It
 * fills each preference from AppData globals, the "settings" SharedPreferences or the SETTINGS
 * table, and attaches listeners that update AppData and persist choices through insertOrUpdate.
 * Printers have two roles: cash (key 1) and kitchen (key 2, REPOS flavors only). Bluetooth goes
 * through DeviceListActivity and a background socket thread that reports via mHandler; USB goes
 * through a device dialog plus a permission callback; Ethernet goes through the
 * ServiceAdminSettingsFragment$2/$3 callbacks. The fragment registers with Activity_Ethernet in
 * onCreate and removes itself in onDestroy.
 */
package com.fenmeria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.cashObserver.PrinterObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.User;
import com.fenmeria.services.PlayStoreHistoryService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.Util;
import com.fenmeria.util.printer.DeviceListActivity;
import com.fenmeria.util.printer.USBPrinter;
import com.fenmeria.util.printer.PrinterServiceCash;
import com.fenmeria.util.printer.PrinterServiceKitchen;
import com.reposkitchen.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives Ethernet printer state through onUserDataChanged and USB permission outcomes through
 * onDataChangedForPrinterPermission. onBackPressed serves the IOnBackPressed hook.
 */
@SuppressWarnings("deprecation")
public class ServiceAdminSettingsFragment extends PreferenceFragment implements Observer, IOnBackPressed, PrinterObserver {

    public static final Logger log = LoggerFactory.getLogger(ServiceAdminSettingsFragment.class);

    /**
     * Requested with request code 1 by both test-print listeners when ACCESS_WIFI_STATE is not
     * granted. The request is made on the hosting activity, so its result goes to that activity
     * and no test page prints on that tap.
     */
    public static final String[] wifi_PERMISSIONS = {
            android.Manifest.permission.CHANGE_WIFI_STATE,
            android.Manifest.permission.ACCESS_WIFI_STATE
    };
    /**
     * Static, so it outlives this fragment and is shared by every instance. It is cleared and
     * refilled by the payment listener with filtered names, and at the end of onCreate with the
     * raw entries from the AppData flags.
     */
    public static final List<String> currentEntries = new ArrayList<>();
    /**
     * Looked up again from the activity's USB service before each use, so it only ever holds the
     * most recent lookup.
     */
    public UsbManager mUsbManager;

    /**
     * Holds the Activity_Ethernet instance. It is cast back to Activity_Ethernet both to register
     * in onCreate and to unregister in onDestroy, so it must stay that type.
     */
    public Observable mUserDataRepository;
    public SharedPreferences settings;
    /**
     * Read by ServiceAdminSettingsFragment$2/$3, which compare it to "true". It starts as "" and
     * is replaced only by a non-null SUBSCRIBERS_PLAYSTORE value, so it is never null.
     */
    public String subscriber = "";
    /**
     * Shown while a Bluetooth connect thread runs and dismissed by mHandler when a message
     * arrives.
     */
    public ProgressDialog mBluetoothConnectProgressDialog;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the fragment. The Bluetooth threads send 0 after a successful connect and 1 on
     * failure, and the toasts then run on that looper's thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // A message can arrive before any dialog exists, for example when getRemoteDevice
            // fails before the dialog is created, hence the null check.
            if (mBluetoothConnectProgressDialog != null && mBluetoothConnectProgressDialog.isShowing()) {
                mBluetoothConnectProgressDialog.dismiss();
            }
            // what 0 means connected; every other value, in practice 1, shows the connection error
            // text.
            if (msg.what == 0) {
                Toast.makeText(getActivity(), R.string.connectedPrinter, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), R.string.activity_main_connecterr, Toast.LENGTH_SHORT).show();
            }
        }

    };
    /**
     * Both services are also assigned directly from the Dagger component at the start of onCreate,
     * so they are set before the first getValue call there.
     */
    @Inject
    public SettingsService settingsService;
    @Inject
    public PlayStoreHistoryService playStoreHistoryService;
    /**
     * Cash printer list. Its indexes are 0 none, 1 USB, 2 Ethernet and 3 Bluetooth, as used by the
     * setValueIndex calls. ServiceAdminSettingsFragment$2 reads and resets it.
     */
    public ListPreference printerSelectionCash;
    /**
     * Assigned only in REPOS flavors. Its summary is written by the kitchen listener, the kitchen
     * USB dialog, the permission callback and ServiceAdminSettingsFragment$3.
     */
    public ListPreference printerSelectionKitchen;
    public Preference keyPreference;
    /**
     * Payment type selection. Its key is payment_types_selection in REPOS flavors and
     * payment_types_selection_bupos in BUPOS flavors.
     */
    public MultiSelectListPreference multiSelectListPreference;
    /**
     * Kept as fields because the double-print dialog's OK handler reads and updates these
     * checkboxes after onCreate has returned.
     */
    public Preference switch_double_print_kitchen;
    public Preference switch_double_print;

    /**
     * Runs all setup in one pass: services, preference XML, observer registration, then one block
     * per preference. Each block reads stored state into the summary and AppData before attaching
     * its listener. Every findPreference lookup depends on the XML chosen first, so that step must
     * stay ahead of them.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsService = AppData.dagger2Application.component.getSettingsService();
        playStoreHistoryService = AppData.dagger2Application.component.getPlayStoreHistoryService();

        // Load the preferences from an XML resource
        if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
            // The tablet layout is used when AppData.screenSize is below AppData.screenSizeLimit.
            // BUPOS flavors load the bupos files and REPOS flavors the plain ones.
            if (AppData.screenSize < AppData.screenSizeLimit) {
                addPreferencesFromResource(R.xml.service_admin_preferences_bupos_tablet);
            } else {
                addPreferencesFromResource(R.xml.service_admin_preferences_bupos);
            }
        } else if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            if (AppData.screenSize < AppData.screenSizeLimit) {
                addPreferencesFromResource(R.xml.service_admin_preferences_tablet);
            } else {
                addPreferencesFromResource(R.xml.service_admin_preferences);
            }
        }
        // A fresh USBPrinter registers this fragment as its observer. That is how
        // onDataChangedForPrinterPermission can be reached after a USB permission request.
        USBPrinter printer = new USBPrinter();
        printer.registerObserver(this);

        try {
            // Any Throwable from the lookup is printed and leaves subscriber as "", which the
            // Ethernet callbacks treat as not subscribed.
            if (settingsService.getValue("SUBSCRIBERS_PLAYSTORE") != null) {

                subscriber = settingsService.getValue("SUBSCRIBERS_PLAYSTORE");
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        // Private "settings" file from which the checkbox states below are read, each under the
        // same key as its preference.
        settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        // Get the USER_DATA repository (Observable)
        mUserDataRepository = Activity_Ethernet.getInstance();

        // Add this fragment to the Observer list to receive events when the
        // USER_DATA state is changed.
        ((Activity_Ethernet) mUserDataRepository).registerObserver(this);

        // Must be set before the payment entries are built below, because it supplies the third
        // entry there and the ticket entry at the end of onCreate.
        AppData.payment_type = settingsService.getValue("DEFAULT_PAYMENT_TYPE");


        // The summary shows AppData.cashRegisterDiscountLevel, not the row written by the listener
        // below.
        keyPreference = findPreference("maximumDiscountLevel");
        // Present the current saved value in the summary
        keyPreference.setSummary(Integer.toString(AppData.cashRegisterDiscountLevel));

        keyPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            try {
                // Maximum discount level changed: update the summary text and store the value

                int newMaxDiscountLevel;
                // Only empty or all-blank input takes the default 20. The untrimmed text is what
                // gets parsed, so " 7 " throws NumberFormatException and ends in the
                // dataEntryError toast without storing anything.
                if (newValue.toString().trim().isEmpty()) {
                    // Set default value
                    newMaxDiscountLevel = 20;
                } else {
                    newMaxDiscountLevel = Integer.parseInt(newValue.toString());
                }
                // The summary is set before the write, so it shows the new level even if the
                // database write below fails.
                preference.setSummary(String.valueOf(newMaxDiscountLevel));

                // A failed write is only logged. The outer catch handles parse errors, and the
                // listener returns true in every case, so the preference always accepts the typed
                // text.
                try {
                    insertOrUpdate(LoginActivity.getStringResources().getString(R.string.config_param_maximum_discount_level),
                            String.valueOf(newMaxDiscountLevel));
                    log.info("Maximum Discount Level is set to " + newMaxDiscountLevel +
                            " successfully.");

                } catch (Throwable t) {
                    log.error("storeConfigParameterToDB error. Max Discount Level: " +
                            Util.getErrorMsg(t), t);
                }

            } catch (Exception ex) {
                Toast.makeText(getActivity(), LoginActivity.getStringResources().
                        getString(R.string.dataEntryError), Toast.LENGTH_LONG).show();
            }

            return true;
        });

        if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            multiSelectListPreference = (MultiSelectListPreference) findPreference("payment_types_selection");

        } else if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
            multiSelectListPreference = (MultiSelectListPreference) findPreference("payment_types_selection_bupos");
        }


        // Get the custom preference
        ArrayList<String> entryList = new ArrayList<>();
        // Entries and entry values are the same three strings, so a selected value equals its
        // displayed text; this is what lets values be matched against payment-type names later.
        entryList.add(LoginActivity.getStringResources().getString(R.string.Cash));
        entryList.add(LoginActivity.getStringResources().getString(R.string.Credit_Card));
        entryList.add(AppData.payment_type);

        CharSequence[] entries = entryList.toArray(new CharSequence[entryList.size()]);

        multiSelectListPreference.setEntries(entries);
        multiSelectListPreference.setEntryValues(entries);

        // Filters the chosen values down to known payment-type names, shows them and replaces
        // currentEntries. It persists only whether Cash is among them, as "true" or "false" under
        // this preference's key; for example, choosing Credit card alone stores "false".
        multiSelectListPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            // The new values (after the change)
            @SuppressWarnings("unchecked")
            Set<String> values = (Set<String>) newValue;


            // Get summaries from values
            List<String> summaryList = getSummaryListFromValueList(new ArrayList<>(values));

            // Convert list to string
            String summaryListStr = TextUtils.join(", ", summaryList);

            // Display selected data
            multiSelectListPreference.setSummary(summaryListStr);

            // Cleared before the refill so currentEntries mirrors exactly the filtered selection,
            // not any earlier state.
            currentEntries.clear();
            currentEntries.addAll(summaryList);

            storeConfigParameterPaymenTypesToDB((String) preference.getKey(), currentEntries.contains(
                    LoginActivity.getStringResources().getString(R.string.Cash)));
            return true;
        });

        if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            // REPOS flavors only. The summary defaults to option 2 text, and AppData.qrOrderType
            // changes only when the stored value matches one of the two options; otherwise it
            // keeps its earlier value.
            final ListPreference qrorderselection = (ListPreference) findPreference("qrorderselection");
            qrorderselection.setSummary(LoginActivity.getStringResources().getString(R.string.qrorderoption2));
            String value = qrorderselection.getValue();
            if ((getActivity().getString(R.string.qrorderoption1)).equals(value)) {
                AppData.qrOrderType = "ONLINE_TABLE_ORDER_OPEN";
                qrorderselection.setSummary(getActivity().getString(R.string.qrorderoption1));
            } else if ((getActivity().getString(R.string.qrorderoption2)).equals(value)) {
                AppData.qrOrderType = "ONLINE_TABLE_ORDER_SHOW_MENU";
                qrorderselection.setSummary(getActivity().getString(R.string.qrorderoption2));
            }

            qrorderselection.setOnPreferenceChangeListener((preference, newValue) -> {
                // Each recognised option updates the summary, AppData.qrOrderType and the
                // QR_ORDER_TYPE row. An unrecognised value changes nothing but is still accepted
                // by returning true, and database errors are printed and ignored.
                String value1 = newValue.toString();

                // set the summary text
                if ((getActivity().getString(R.string.qrorderoption1)).equals(value1)) {
                    qrorderselection.setSummary(LoginActivity.getStringResources().getString(R.string.qrorderoption1));
                    AppData.qrOrderType = "ONLINE_TABLE_ORDER_OPEN";
// Save In DB
                    try {
                        insertOrUpdate("QR_ORDER_TYPE", AppData.qrOrderType);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    log.info("QROrderType set to  " + AppData.qrOrderType);
                } else if ((getActivity().getString(R.string.qrorderoption2)).equals(value1)) {
                    qrorderselection.setSummary(LoginActivity.getStringResources().getString(R.string.qrorderoption2));
                    AppData.qrOrderType = "ONLINE_TABLE_ORDER_SHOW_MENU";
// Save In DB
                    try {
                        insertOrUpdate("QR_ORDER_TYPE", AppData.qrOrderType);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    log.info("QROrderType set to  " + AppData.qrOrderType);

                }
                return true;
            });

            final ListPreference qrsizeselection = (ListPreference) findPreference("qrsizeselection");
            qrsizeselection.setSummary(qrsizeselection.getEntry());


            // Reset to A5 first, so a stored value matching none of the three options falls back
            // to A5.
            AppData.qrSize = "A5";
            if ((getActivity().getString(R.string.qrsizetype5)).equals(qrsizeselection.getValue())) {
                AppData.qrSize  = "A5";
                qrsizeselection.setSummary(getActivity().getString(R.string.qrsizetype5));
             } else if ((getActivity().getString(R.string.qrsizetype6)).equals(qrsizeselection.getValue())) {
                AppData.qrSize  = "A6";
                qrsizeselection.setSummary(getActivity().getString(R.string.qrsizetype6));
            } else if ((getActivity().getString(R.string.qrsizetype7)).equals(qrsizeselection.getValue())) {
                AppData.qrSize  = "A7";
                qrsizeselection.setSummary(getActivity().getString(R.string.qrsizetype7));
            }

            qrsizeselection.setOnPreferenceChangeListener((preference, newValue) -> {
                // Persists QR_SIZE as A5, A6 or A7 for the matching option. A write error is
                // printed and the in-memory size still changes.
                String value12 = newValue.toString();

                if ((getActivity().getString(R.string.qrsizetype5)).equals(value12)) {
                    qrsizeselection.setSummary(LoginActivity.getStringResources().getString(R.string.qrsizetype5));
                    AppData.qrSize = "A5";
// Save In DB
                    try {
                        insertOrUpdate("QR_SIZE", AppData.qrSize);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    log.info("QRSIZE set to  " + AppData.qrSize);
                } else if ((getActivity().getString(R.string.qrsizetype6)).equals(value12)) {
                    qrsizeselection.setSummary(LoginActivity.getStringResources().getString(R.string.qrsizetype6));
                    AppData.qrSize = "A6";
// Save In DB
                    try {
                        insertOrUpdate("QR_SIZE", AppData.qrSize);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    log.info("QRSIZE set to  " + AppData.qrSize);
                } else if ((getActivity().getString(R.string.qrsizetype7)).equals(value12)) {
                    qrsizeselection.setSummary(LoginActivity.getStringResources().getString(R.string.qrsizetype7));
                    AppData.qrSize = "A7";
// Save In DB
                    try {
                        insertOrUpdate("QR_SIZE", AppData.qrSize);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    log.info("QRSIZE set to  " + AppData.qrSize);
                }
                return true;
            });


        }
        printerSelectionCash = (ListPreference) findPreference("printerSelectionCash");
        // Shows the stored entry first; the switch below then overwrites both summary and
        // selection from AppData.printerTypeCash.
        printerSelectionCash.setSummary(printerSelectionCash.getEntry());

        String val = AppData.printerTypeCash;
        // Switching on a null String throws NullPointerException, so AppData.printerTypeCash must
        // be set before this screen opens. Any text not listed, such as "USB Printer_Cash", falls
        // to the USB default at index 1.
        switch (val) {
            case "NO Printer_Cash":
                printerSelectionCash.setSummary(getActivity().getString(R.string.None_Printer));
                printerSelectionCash.setValueIndex(0);
                break;
            case "Ethernet Printer_Cash":
                if (AppData.printerCash != null) {
                    // Connects synchronously here only to choose between the connected and
                    // not-connected summaries; index 2 is selected either way.
                    Boolean state = AppData.printerCash.connectCash();
                    if (state) {
                        printerSelectionCash.setSummary(getActivity().getString(R.string.Ethernet_Printer_Connected));
                    } else {
                        printerSelectionCash.setSummary(getActivity().getString(R.string.Ethernet_Printer_NotConnected));
                    }
                } else {
                    printerSelectionCash.setSummary(getActivity().getString(R.string.Ethernet_Printer_NotConnected));
                }
                printerSelectionCash.setValueIndex(2);
                break;
            case "Bluetooth Printer_Cash":
                // Shows the stored device name after the label without checking the socket.
                printerSelectionCash.setSummary(getActivity().getString(R.string.Bluetooth_Printer) + " " + AppData.bluetoothprinterdiviceNameCash);
                printerSelectionCash.setValueIndex(3);
                break;
            default:
                printerSelectionCash.setSummary(getActivity().getString(R.string.Usb_Printer));
                printerSelectionCash.setValueIndex(1);
                break;
        }
        log.info(getString(R.string.Printer_Selection) + " " + AppData.printerTypeCash + " idi");
        // Values are compared to localized strings, so the list's entry values must be exactly
        // these strings. The none choice is persisted here, while USB and Bluetooth choices are
        // persisted once a device connects; the Ethernet choices set AppData.printerTypeCash in
        // memory.
        printerSelectionCash.setOnPreferenceChangeListener((preference, newValue) -> {
            // set the key to the summary
            String value = newValue.toString();

            // set the summary text
            if ((getActivity().getString(R.string.None_Printer)).equals(value)) {
                printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                AppData.printerCash = null;
                AppData.printerTypeCash = "NO Printer_Cash";
                // Runs after the type changes, so the Bluetooth adapter is disabled unless the
                // kitchen printer is still Bluetooth.
                disconnectBlutoothPrinter(1);


// Save In DB
                try {
                    insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                log.info("Printer none se\u00e7ildi");

            } else if ((getActivity().getString(R.string.Usb_Printer)).equals(value)) {
                // The type is left unchanged here; showUSBDialogCash sets it only after a device
                // connects.
                showUSBDialogCash();


            } else if ((getActivity().getString(R.string.Ethernet_Printer_Connected)).equals(value)) {
                printerSelectionCash.setSummary(getActivity().getString(R.string.Ethernet_Printer));
                // The type is set before disconnectBlutoothPrinter so the adapter goes off when
                // the kitchen printer is not Bluetooth. permit() then applies the play-store order
                // limit or opens Activity_Ethernet.
                AppData.printerTypeCash = "Ethernet Printer_Cash";
                disconnectBlutoothPrinter(1);

                new ServiceAdminSettingsFragment$2(this).permit();

            } else if ((getActivity().getString(R.string.Ethernet_Printer_NotConnected)).equals(value)) {
                printerSelectionCash.setSummary(getActivity().getString(R.string.Ethernet_Printer));
                AppData.printerTypeCash = "Ethernet Printer_Cash";
                disconnectBlutoothPrinter(1);


                new ServiceAdminSettingsFragment$2(this).permit();

            } else if ((getActivity().getString(R.string.Bluetooth_Printer)).equals(value)) {
                // Only logs the paired devices; the actual pick happens in DeviceListActivity.
                ListPairedDevices();
                // Setting the type first keeps the adapter enabled, because the cash type now
                // reads as Bluetooth; only the old cash socket is closed.
                AppData.printerTypeCash = "Bluetooth Printer_Cash";
                disconnectBlutoothPrinter(1);

                Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);
                Bundle bundle = new Bundle();
                // A literal 1 makes onActivityResult treat the chosen device as the cash
                // printer.
                bundle.putInt("printerKey", 1);
                connectIntent.putExtras(bundle);
                // Request code 1 brings the chosen address back to onActivityResult, which starts
                // the socket connection thread.
                startActivityForResult(connectIntent, 1);
                AppData.printLenght = 48;


            }

            return true;
        });

        AppData.printerOptionsMap.clear();
        // Get the custom preference
        Preference testPrint = findPreference("testPrint");
        testPrint.setOnPreferenceClickListener(p -> {
            // Records the cash printer as current, so a later request-code 2 result reopens the
            // device list with printerKey 1.
            AppData.selectedPrinter = 1;

            // Ethernet, USB and other non-Bluetooth types print inside try and show an alert on
            // any error. With no printer, Bluetooth or a null type, a missing Wi-Fi state
            // permission is requested; otherwise the pages print outside that catch.
            if (AppData.printerTypeCash != null && !(AppData.printerTypeCash.equals("NO Printer_Cash")) && !(AppData.printerTypeCash.equals("Bluetooth Printer_Cash"))) {
                try {
                    // Send "TEST PRINT";

                    if ("true".equals(settingsService.getValue(
                            LoginActivity.getStringResources().getString(R.string.config_param_kitchen_printer)
                    )) || settingsService.getValue(
                            LoginActivity.getStringResources().getString(R.string.config_param_kitchen_printer)
                    ) == null) {


                        // The kitchen test page prints first when the kitchen-printer setting is
                        // "true" or has no value; the cash page always follows.
                        new PrinterServiceKitchen(AppData.printerKitchen).printTestPage((FragmentActivity) getActivity());

                    }
                    new PrinterServiceCash(AppData.printerCash).printTestPage((FragmentActivity) getActivity());


                } catch (Throwable e) {
                    // Falls back to fixed English text when string resources are not yet
                    // available.
                    log.error("Action Code: 2. Print receipt error: " + Util.getErrorMsg(e));
                    String messageStr;
                    if (LoginActivity.getStringResources() != null) {
                        messageStr = LoginActivity.getStringResources().getString(R.string.cannot_print_receipt);
                    } else {
                        messageStr = "Cannot Print Receipt";
                    }
                    new AlertDialog.Builder(getActivity())
                            .setMessage(messageStr)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            } else if (getActivity().checkSelfPermission(android.Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                getActivity().requestPermissions(
                        wifi_PERMISSIONS,
                        1
                );
            } else {
                if ("true".equals(settingsService.getValue(
                        LoginActivity.getStringResources().getString(R.string.config_param_kitchen_printer)
                )) || settingsService.getValue(
                        LoginActivity.getStringResources().getString(R.string.config_param_kitchen_printer)
                ) == null) {


                    new PrinterServiceKitchen(AppData.printerKitchen).printTestPage((FragmentActivity) getActivity());

                }
                new PrinterServiceCash(AppData.printerCash).printTestPage((FragmentActivity) getActivity());

            }


            return true;
        });

        final ListPreference printfontsize = (ListPreference) findPreference("printfontsize");
        printfontsize.setSummary(printfontsize.getEntry());

        // Reset to TXT_NORMAL so an unmatched stored value falls back to normal text. The mapping
        // is option 1 TXT_NORMAL, 2 TXT_2HEIGHT, 3 TXT_2WIDTH, 4 TXT_4SQUARE.
        AppData.printFontSizeCash = "TXT_NORMAL";
        String value = printfontsize.getValue();

        if ((getActivity().getString(R.string.printfontsize1)).equals(value)) {
            AppData.printFontSizeCash = "TXT_NORMAL";
            printfontsize.setSummary(getActivity().getString(R.string.printfontsize1));
        } else if ((getActivity().getString(R.string.printfontsize2)).equals(value)) {
            AppData.printFontSizeCash = "TXT_2HEIGHT";
            printfontsize.setSummary(getActivity().getString(R.string.printfontsize2));
        } else if ((getActivity().getString(R.string.printfontsize3)).equals(value)) {
            AppData.printFontSizeCash = "TXT_2WIDTH";
            printfontsize.setSummary(getActivity().getString(R.string.printfontsize3));
        } else if ((getActivity().getString(R.string.printfontsize4)).equals(value)) {
            AppData.printFontSizeCash = "TXT_4SQUARE";
            printfontsize.setSummary(getActivity().getString(R.string.printfontsize4));
        }

        printfontsize.setOnPreferenceChangeListener((preference, newValue) -> {

            // Applies the same mapping and persists it under PRINT_FONT_SIZE_CASH. A write error
            // is printed and the in-memory size still changes.
            String value1 = newValue.toString();


            if ((getActivity().getString(R.string.printfontsize1)).equals(value1)) {
                printfontsize.setSummary(LoginActivity.getStringResources().getString(R.string.printfontsize1));
                AppData.printFontSizeCash = "TXT_NORMAL";
// Save In DB
                try {
                    insertOrUpdate("PRINT_FONT_SIZE_CASH", AppData.printFontSizeCash);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                log.info("Printfontsize set to  " + AppData.printFontSizeCash);
            } else if ((getActivity().getString(R.string.printfontsize2)).equals(value1)) {
                printfontsize.setSummary(LoginActivity.getStringResources().getString(R.string.printfontsize2));
                AppData.printFontSizeCash = "TXT_2HEIGHT";
// Save In DB
                try {
                    insertOrUpdate("PRINT_FONT_SIZE_CASH", AppData.printFontSizeCash);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                log.info("Printfontsize set to  " + AppData.printFontSizeCash);
            } else if ((getActivity().getString(R.string.printfontsize3)).equals(value1)) {
                printfontsize.setSummary(LoginActivity.getStringResources().getString(R.string.printfontsize3));
                AppData.printFontSizeCash = "TXT_2WIDTH";
// Save In DB
                try {
                    insertOrUpdate("PRINT_FONT_SIZE_CASH", AppData.printFontSizeCash);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                log.info("Printfontsize set to  " + AppData.printFontSizeCash);
            } else if ((getActivity().getString(R.string.printfontsize4)).equals(value1)) {
                printfontsize.setSummary(LoginActivity.getStringResources().getString(R.string.printfontsize4));
                AppData.printFontSizeCash = "TXT_4SQUARE";
// Save In DB
                try {
                    insertOrUpdate("PRINT_FONT_SIZE_CASH", AppData.printFontSizeCash);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                log.info("Printfontsize set to  " + AppData.printFontSizeCash);

            }
            return true;

        });

        if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            // Everything in this block exists only in REPOS flavors: the kitchen printer, its test
            // page, and the cut, adesyon and font options. AppData.roleCode is set to SERVICE here
            // and again further down.
            AppData.roleCode = Constants.RoleCode.SERVICE.getDescription();
            printerSelectionKitchen = (ListPreference) findPreference("printerSelectionKitchen");
            printerSelectionKitchen.setSummary(printerSelectionKitchen.getEntry());
            String valbase = AppData.printerTypeKitchen;


            // Same rules as the cash switch: null throws and unknown text means USB at index 1.
            // The Bluetooth case uses the underscore form "Bluetooth_Printer_Kitchen", which must
            // match what the listener and the connect thread write.
            switch (valbase) {
                case "NO Printer_Kitchen":
                    printerSelectionKitchen.setSummary(getActivity().getString(R.string.None_Printer));
                    printerSelectionKitchen.setValueIndex(0);
                    break;
                case "Ethernet Printer_Kitchen":
                    if (AppData.printerKitchen != null) {
                        // Connects synchronously only to pick the summary text; index 2 is
                        // selected whether or not it succeeds.
                        Boolean state = AppData.printerKitchen.connectKitchen();
                        if (state) {
                            printerSelectionKitchen.setSummary(getActivity().getString(R.string.Ethernet_Printer_Connected));
                        } else {
                            printerSelectionKitchen.setSummary(getActivity().getString(R.string.Ethernet_Printer_NotConnected));
                        }
                    } else {
                        printerSelectionKitchen.setSummary(getActivity().getString(R.string.Ethernet_Printer_NotConnected));
                    }
                    printerSelectionKitchen.setValueIndex(2);
                    break;
                case "Bluetooth_Printer_Kitchen":
                    printerSelectionKitchen.setSummary(getActivity().getString(R.string.Bluetooth_Printer) + " " + AppData.bluetoothprinterdiviceNameKitchen);
                    printerSelectionKitchen.setValueIndex(3);
                    break;
                default:
                    printerSelectionKitchen.setSummary(getActivity().getString(R.string.Usb_Printer));
                    printerSelectionKitchen.setValueIndex(1);
                    break;
            }

            log.info(getString(R.string.Printer_Selection) + " " + AppData.printerTypeKitchen + " idi");
            // Kitchen counterpart of the cash listener. It persists only the none choice, and
            // every branch passes 2 to disconnectBlutoothPrinter so only the kitchen socket is
            // closed.
            printerSelectionKitchen.setOnPreferenceChangeListener((preference, newValue) -> {
                // set the key to the summary
                String value13 = newValue.toString();


                // set the summary text
                if ((getActivity().getString(R.string.None_Printer)).equals(value13)) {
                    printerSelectionKitchen.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                    AppData.printerKitchen = null;
                    AppData.printerTypeKitchen = "NO Printer_Kitchen";

                    disconnectBlutoothPrinter(2);
// Save In DB
                    try {
                        insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    log.info("Printer none se\u00e7ildi");

                } else if ((getActivity().getString(R.string.Usb_Printer)).equals(value13)) {
                    // The kitchen type stays unchanged until showUSBDialogKitchen connects a
                    // device.
                    showUSBDialogKitchen();

                } else if ((getActivity().getString(R.string.Ethernet_Printer_Connected)).equals(value13)) {
                    printerSelectionKitchen.setSummary(getActivity().getString(R.string.Ethernet_Printer));
                    // The type is set before disconnecting so the adapter turns off unless the
                    // cash printer is Bluetooth; permit() on the kitchen callback then decides
                    // whether the Ethernet screen opens.
                    AppData.printerTypeKitchen = "Ethernet Printer_Kitchen";
                    disconnectBlutoothPrinter(2);

                    new ServiceAdminSettingsFragment$3(this).permit();

                } else if ((getActivity().getString(R.string.Ethernet_Printer_NotConnected)).equals(value13)) {
                    printerSelectionKitchen.setSummary(getActivity().getString(R.string.Ethernet_Printer));
                    AppData.printerTypeKitchen = "Ethernet Printer_Kitchen";
                    disconnectBlutoothPrinter(2);

                    new ServiceAdminSettingsFragment$3(this).permit();

                } else if ((getActivity().getString(R.string.Bluetooth_Printer)).equals(value13)) {

                    ListPairedDevices();
                    // Set before disconnectBlutoothPrinter(2) so the adapter stays enabled.
                    // printerKey 2 tells onActivityResult to connect the kitchen socket.
                    AppData.printerTypeKitchen = "Bluetooth_Printer_Kitchen";
                    disconnectBlutoothPrinter(2);

                    Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("printerKey", 2);
                    connectIntent.putExtras(b);
                    startActivityForResult(connectIntent, 1);
                    AppData.printLenght = 48;

                }

                return true;
            });

            AppData.printerOptionsMap.clear();
            // Get the custom preference
            Preference testPrintKitchen = findPreference("testPrintKitchen");
            testPrintKitchen.setOnPreferenceClickListener(p -> {
                // Marks the kitchen printer as current for a later request-code 2 result.
                AppData.selectedPrinter = 2;

                // Only the kitchen page prints here, and only when the kitchen-printer setting is
                // "true" or unset; otherwise the tap prints nothing.
                if (AppData.printerTypeKitchen != null && !(AppData.printerTypeKitchen.equals("NO Printer_Kitchen")) && !(AppData.printerTypeKitchen.equals("Bluetooth_Printer_Kitchen"))) {
                    try {
                        // Send "TEST PRINT";
                        if ("true".equals(settingsService.getValue(
                                LoginActivity.getStringResources().getString(R.string.config_param_kitchen_printer)
                        )) || settingsService.getValue(
                                LoginActivity.getStringResources().getString(R.string.config_param_kitchen_printer)
                        ) == null) {
                            new PrinterServiceKitchen(AppData.printerKitchen).printTestPage((FragmentActivity) getActivity());
                        }
                    } catch (Throwable e) {
                        log.error("Action Code: 2. Print receipt error: " + Util.getErrorMsg(e));
                        String messageStr1;
                        if (LoginActivity.getStringResources() != null) {
                            messageStr1 = LoginActivity.getStringResources().getString(R.string.cannot_print_receipt);
                        } else {
                            messageStr1 = "Cannot Print Receipt";
                        }
                        new AlertDialog.Builder(getActivity())
                                .setMessage(messageStr1)
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }
                } else if (getActivity().checkSelfPermission(android.Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                    getActivity().requestPermissions(
                            wifi_PERMISSIONS,
                            1
                    );
                } else {
                    if ("true".equals(settingsService.getValue(LoginActivity.getStringResources().getString(R.string.config_param_kitchen_printer))) || settingsService.getValue(LoginActivity.getStringResources().getString(R.string.config_param_kitchen_printer)) == null) {
                        new PrinterServiceKitchen(AppData.printerKitchen).printTestPage((FragmentActivity) getActivity());
                    }
                }


                return true;
            });
            Preference switch_printer_cut_option = findPreference("switch_printer_cut_option_kitchen");

            // A missing key defaults to true, so kitchen cutting is enabled until a false value is
            // saved.
            if (settings.getBoolean("switch_printer_cut_option_kitchen", true)) {
                ((CheckBoxPreference) switch_printer_cut_option).setChecked(true);
                AppData.printCutEnableKitchen = true;
            } else {
                ((CheckBoxPreference) switch_printer_cut_option).setChecked(false);
                AppData.printCutEnableKitchen = false;
            }

            switch_printer_cut_option.setOnPreferenceChangeListener((preference, newValue) -> {
                return true;
            });

            Preference switch_adesyon = findPreference("switch_adesyon_kitchen");

            // A missing key defaults to false for the kitchen adesyon option.
            if (settings.getBoolean("switch_adesyon_kitchen", false)) {
                ((CheckBoxPreference) switch_adesyon).setChecked(true);
                AppData.isPrintAdesyonKitchen = true;
            } else {
                ((CheckBoxPreference) switch_adesyon).setChecked(false);
                AppData.isPrintAdesyonKitchen = false;
            }

            switch_adesyon.setOnPreferenceChangeListener((preference, newValue) -> {
                return true;
            });

            final ListPreference printfontsizekitchen = (ListPreference) findPreference("printfontsizekitchen");
            printfontsizekitchen.setSummary(printfontsizekitchen.getEntry());

            // Reset to TXT_NORMAL first so an unmatched stored value falls back to normal, using
            // the same four-way mapping as the cash font.
            AppData.printFontSizeKitchen = "TXT_NORMAL";
            String value11 = printfontsizekitchen.getValue();

            if ((getActivity().getString(R.string.printfontsize1)).equals(value11)) {
                AppData.printFontSizeKitchen = "TXT_NORMAL";
                printfontsizekitchen.setSummary(getActivity().getString(R.string.printfontsize1));
            } else if ((getActivity().getString(R.string.printfontsize2)).equals(value11)) {
                AppData.printFontSizeKitchen = "TXT_2HEIGHT";
                printfontsizekitchen.setSummary(getActivity().getString(R.string.printfontsize2));
            } else if ((getActivity().getString(R.string.printfontsize3)).equals(value11)) {
                AppData.printFontSizeKitchen = "TXT_2WIDTH";
                printfontsizekitchen.setSummary(getActivity().getString(R.string.printfontsize3));
            } else if ((getActivity().getString(R.string.printfontsize4)).equals(value11)) {
                AppData.printFontSizeKitchen = "TXT_4SQUARE";
                printfontsizekitchen.setSummary(getActivity().getString(R.string.printfontsize4));
            }


            // Persists the chosen size under PRINT_FONT_SIZE_KITCHEN. A write failure is printed
            // and AppData.printFontSizeKitchen keeps the new value.
            printfontsizekitchen.setOnPreferenceChangeListener((preference, newValue) -> {
                // Change the font type

                String value1 = newValue.toString();

                if ((getActivity().getString(R.string.printfontsize1)).equals(value1)) {
                    printfontsizekitchen.setSummary(LoginActivity.getStringResources().getString(R.string.printfontsize1));
                    AppData.printFontSizeKitchen = "TXT_NORMAL";
// Save In DB
                    try {
                        insertOrUpdate("PRINT_FONT_SIZE_KITCHEN", AppData.printFontSizeKitchen);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    log.info("Printfontsize set to  " + AppData.printFontSizeKitchen);
                } else if ((getActivity().getString(R.string.printfontsize2)).equals(value1)) {
                    printfontsizekitchen.setSummary(LoginActivity.getStringResources().getString(R.string.printfontsize2));
                    AppData.printFontSizeKitchen = "TXT_2HEIGHT";
// Save In DB
                    try {
                        insertOrUpdate("PRINT_FONT_SIZE_KITCHEN", AppData.printFontSizeKitchen);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    log.info("Printfontsize set to  " + AppData.printFontSizeKitchen);
                } else if ((getActivity().getString(R.string.printfontsize3)).equals(value1)) {
                    printfontsizekitchen.setSummary(LoginActivity.getStringResources().getString(R.string.printfontsize3));
                    AppData.printFontSizeKitchen = "TXT_2WIDTH";
// Save In DB
                    try {
                        insertOrUpdate("PRINT_FONT_SIZE_KITCHEN", AppData.printFontSizeKitchen);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    log.info("Printfontsize set to  " + AppData.printFontSizeKitchen);
                } else if ((getActivity().getString(R.string.printfontsize4)).equals(value1)) {
                    printfontsizekitchen.setSummary(LoginActivity.getStringResources().getString(R.string.printfontsize4));
                    AppData.printFontSizeKitchen = "TXT_4SQUARE";
// Save In DB
                    try {
                        insertOrUpdate("PRINT_FONT_SIZE_KITCHEN", AppData.printFontSizeKitchen);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    log.info("Printfontsize set to  " + AppData.printFontSizeKitchen);
                }
                return true;
            });


        }
        Preference switch_printer_cut_option = findPreference("switch_printer_cut_option");
        // The cash cut option also defaults to true when no value is saved.
        if (settings.getBoolean("switch_printer_cut_option", true)) {
            ((CheckBoxPreference) switch_printer_cut_option).setChecked(true);
            AppData.printCutEnableCash = true;
        } else {
            ((CheckBoxPreference) switch_printer_cut_option).setChecked(false);
            AppData.printCutEnableCash = false;

        }


        switch_printer_cut_option.setOnPreferenceChangeListener((preference, newValue) -> {
            return true;
        });

        Preference switch_adesyon = findPreference("switch_adesyon");

        if (settings.getBoolean("switch_adesyon", false)) {
            ((CheckBoxPreference) switch_adesyon).setChecked(true);
            AppData.isPrintAdesyonCash = true;
        } else {
            ((CheckBoxPreference) switch_adesyon).setChecked(false);
            AppData.isPrintAdesyonCash = false;
        }

        switch_adesyon.setOnPreferenceChangeListener((preference, newValue) -> {
            return true;
        });
        Preference switch_language = findPreference("switch_language");

        // The initial state comes from AppData.printEngCharsCash, not from the settings file.
        if (AppData.printEngCharsCash) {
            ((CheckBoxPreference) switch_language).setChecked(true);

        } else {
            ((CheckBoxPreference) switch_language).setChecked(false);

        }

        switch_language.setOnPreferenceChangeListener((preference, newValue) -> {
            return true;
        });

        switch_double_print = findPreference("switch_double_print");
        ((CheckBoxPreference) switch_double_print).setChecked(AppData.isDoublePrintCash);

        // The summary is Off when double printing is disabled; otherwise it is Wait or Direct
        // according to AppData.isDoublePrintCashWait.
        if (AppData.isDoublePrintCash) {
            if (AppData.isDoublePrintCashWait) {
                ((CheckBoxPreference) switch_double_print).setSummary(R.string.switch_double_print_Wait);
            } else {
                ((CheckBoxPreference) switch_double_print).setSummary(R.string.switch_double_print_Direct);
            }
        } else {
            ((CheckBoxPreference) switch_double_print).setSummary(R.string.switch_double_print_SummaryOff);
        }

        // Returning true accepts the checkbox toggle. The dialog's OK handler then reads
        // isChecked(), so unchecking the box and pressing OK turns double printing off.
        switch_double_print.setOnPreferenceChangeListener((preference, newValue) -> {
            showDoublePrintDialog(1);

            return true;
        });

        if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS.getDescription())) {


            Preference switch_language_kitchen = findPreference("switch_language_kitchen");
            ((CheckBoxPreference) switch_language_kitchen).setChecked(AppData.printEngCharsKitchen);
            switch_language_kitchen.setOnPreferenceChangeListener((preference, newValue) -> {
                return true;
            });


            // Needed as a field because showDoublePrintDialog(2) updates this checkbox; it is
            // assigned only in REPOS flavors.
            switch_double_print_kitchen = findPreference("switch_double_print_kitchen");
            ((CheckBoxPreference) switch_double_print_kitchen).setChecked(AppData.isDoublePrintKitchen);

            if (AppData.isDoublePrintKitchen) {
                if (AppData.isDoublePrintKitchenWait) {
                    ((CheckBoxPreference) switch_double_print_kitchen).setSummary(R.string.switch_double_print_Wait);
                } else {
                    ((CheckBoxPreference) switch_double_print_kitchen).setSummary(R.string.switch_double_print_Direct);
                }
            } else {
                ((CheckBoxPreference) switch_double_print_kitchen).setSummary(R.string.switch_double_print_SummaryOff);
            }

            ((CheckBoxPreference) switch_double_print_kitchen).setChecked(AppData.isDoublePrintKitchen);
            switch_double_print_kitchen.setOnPreferenceChangeListener((preference, newValue) -> {
                showDoublePrintDialog(2);

                return true;
            });
        }
        Preference switch_stockstate = findPreference("switch_stockstate");

        // Stock state defaults to false when no value is saved and is copied into
        // AppData.minusStokState.
        if (settings.getBoolean("switch_stockstate", false)) {
            ((CheckBoxPreference) switch_stockstate).setChecked(true);
            AppData.minusStokState = true;
        } else {
            ((CheckBoxPreference) switch_stockstate).setChecked(false);
            AppData.minusStokState = false;
        }

        switch_stockstate.setOnPreferenceChangeListener((preference, newValue) -> {
            return true;
        });

        // Starts false and becomes true only when the last logged-in user's role, compared as
        // text, equals the CASH_REGISTER description. Database errors are logged and leave it
        // false.
        boolean isCashRegister = false;

        try {
            if (getLastUser() != null && String.valueOf(getLastUser().getRoleCode())
                    .equals(String.valueOf(Constants.RoleCode.CASH_REGISTER.getDescription()))) {
                isCashRegister = true;
            }
        } catch (Throwable e) {
            log.error("Error while getting last user.");
        }

        Preference switch_auto_opener = findPreference("switch_auto_opener");
        // The saved value wins; only when none exists does the auto-opener default to whether the
        // last user is a cash register.
        boolean isAutoOpener = this.settings.getBoolean("switch_auto_opener", isCashRegister);
        ((CheckBoxPreference) switch_auto_opener).setChecked(isAutoOpener);

        switch_auto_opener.setOnPreferenceChangeListener((preference, newValue) -> true);

        Preference switch_full_screen_enable = findPreference("switch_full_screen_enable");

        ((CheckBoxPreference) switch_full_screen_enable).setChecked(AppData.isImmerseModeEnable);
        switch_full_screen_enable.setOnPreferenceChangeListener((preference, newValue) -> true);

        PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("preference_screen");
        PreferenceCategory OtoDayStartEndCategory = (PreferenceCategory) findPreference("category_oto_day_start_end");
        // The automatic day start/end category is removed from every layout.
        preferenceScreen.removePreference(OtoDayStartEndCategory);

        AppData.roleCode = Constants.RoleCode.SERVICE.getDescription();
        // roleCode was just set to SERVICE, so the outcome depends only on how the SERVICE and
        // CASH_REGISTER descriptions compare under ==. When false, the screen-saver category is
        // removed and its listeners are never attached.
        if (AppData.roleCode == Constants.RoleCode.CASH_REGISTER.getDescription()) {
            Preference switch_screen_saver = findPreference("switch_screen_saver");
            ((CheckBoxPreference) switch_screen_saver).setChecked(this.settings.getBoolean("screen_saver", true));
            switch_screen_saver.setOnPreferenceChangeListener((preference, newValue) -> true);

            Preference switch_password = findPreference("switch_password");
            ((CheckBoxPreference) switch_password).setChecked(this.settings.getBoolean("switch_password", true));
            switch_password.setOnPreferenceChangeListener((preference, newValue) -> true);

            String[] screenSaverOptions = getResources().getStringArray(R.array.screenSaverOptions);
            String[] mScreenSaverValues = getResources().getStringArray(R.array.screenSaverValues);

            Preference screen_saver_time_list = findPreference("screen_saver_time_list");
            // The default is 5 × 60 × 1000 = 300000 ms. The loop keeps the last index whose value
            // equals that number as text, for example "300000"; with no match, the first option's
            // label is shown.
            long savedScreenSaverTime = this.settings.getLong("editText_time", 5L * 60L * 1000L);    //by default 5 minutes

            int selectedValueIndex = 0;
            for (int i = 0; i < mScreenSaverValues.length; i++) {
                if (mScreenSaverValues[i].equals(savedScreenSaverTime + "")) {
                    selectedValueIndex = i;
                }
            }

            screen_saver_time_list.setSummary(screenSaverOptions[selectedValueIndex]);

            screen_saver_time_list.setOnPreferenceChangeListener((preference, newValue) -> {
                // Maps the chosen value back to its position to show the matching label.
                int newItemAtIndex = ((ListPreference) preference).findIndexOfValue((String) newValue);
                preference.setSummary((screenSaverOptions[newItemAtIndex]));
                return true;
            });

        } else {
            PreferenceCategory screenSaverCategory = (PreferenceCategory) findPreference("category_screen_saver");
            preferenceScreen.removePreference(screenSaverCategory);
        }

        // Rebuilt from the AppData enable flags: Cash, Credit card and, when tickets are enabled,
        // AppData.payment_type. A resource lookup error is printed and keeps whatever was added
        // before it.
        currentEntries.clear();

        try {
            if (AppData.isCashEnable) {
                currentEntries.add(LoginActivity.getStringResources().getString(R.string.Cash));
            }
            if (AppData.isCreditCardEnable) {
                currentEntries.add(LoginActivity.getStringResources().getString(R.string.Credit_Card));
            }
            if (AppData.isTicketEnable) {
                currentEntries.add(AppData.payment_type);
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        // Refresh multiselectlistpreference summary
        multiSelectListPreference.setSummary(TextUtils.join(", ", getSummaryListFromValueList(currentEntries)));

        // Activate the values
        Set<String> activateValues = new HashSet<>(currentEntries);
        // The raw entries become the selected values, while the summary lists only names known to
        // settingsService; an entry with no matching payment type is selected but not shown.
        multiSelectListPreference.setValues(activateValues);

    }

    /**
     * Request 1 carries a device picked in DeviceListActivity. Request 2 with RESULT_OK reopens
     * that list for AppData.selectedPrinter and otherwise shows the needblueper toast. Other
     * codes, including 4 from the Ethernet screen, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dIntent) {
        super.onActivityResult(requestCode, resultCode, dIntent);
        String address;

        switch (requestCode) {
            case 1:
                if (resultCode == DeviceListActivity.RESULT_OK) {
                    Bundle b = dIntent.getExtras();
                    // The extras must hold DeviceAddress and printerKey; any printerKey other than
                    // 1 is treated as the kitchen printer.
                    address = b.getString("DeviceAddress");

                    int selectedprinter = b.getInt("printerKey");

                    if (selectedprinter == 1) {
                        log.info("Coming incoming address " + address);
                        try {
                            // getRemoteDevice throws IllegalArgumentException for a malformed
                            // address. That error, or a failed write of the address row, lands in
                            // the catch below, which resets the cash printer to none, persists
                            // that and sends message 1.
                            AppData.mBluetoothDeviceCash = AppData.mBluetoothAdapter.getRemoteDevice(address);
                            AppData.bluetoothprinterdiviceaddressCash = address;
// Save In DB
                            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_CASH", address);

                        } catch (Throwable t) {
                            log.info("CouldNotConnectToSocket", t);
                            closeSocket(AppData.mBluetoothSocketCash);
                            AppData.mBluetoothDeviceCash = null;
                            AppData.bluetoothprinterdiviceaddressCash = "";
                            AppData.bluetoothprinterdiviceNameCash = "";
                            AppData.printerTypeCash = "NO Printer_Cash";
// Save In DB
                            try {
                                insertOrUpdate("PRINTER_TYPE_CASH", "NO Printer_Cash");
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            mHandler.sendEmptyMessage(1);
                        }

                        // A null device means the catch ran, so neither dialog nor thread starts.
                        // The dialog is indeterminate and not cancelable, so only mHandler
                        // dismisses it.
                        if (AppData.mBluetoothDeviceCash != null) {
                            mBluetoothConnectProgressDialog = ProgressDialog.show(getActivity(), LoginActivity.getStringResources().getString(R.string.connecting), AppData.mBluetoothDeviceCash.getName() + " : " + AppData.mBluetoothDeviceCash.getAddress(), true, false);
                            // Connect the cash printer socket in the background, retrying a few times
                            new Thread(() -> {
                                // Runs off the main thread, so UI feedback goes only through
                                // mHandler, while AppData fields and the SETTINGS table are
                                // written from this thread. Discovery is cancelled before
                                // connecting.
                                closeSocket(AppData.mBluetoothSocketCash);
                                AppData.mBluetoothAdapter.cancelDiscovery();
                                // counter only advances in the catch block. Each failed attempt
                                // resets the cash printer to "NO Printer_Cash" and persists that.
                                // A success sets the Bluetooth type and persists it.
                                int counter = 0;
                                do {
                                    try {
                                        AppData.mBluetoothSocketCash = AppData.mBluetoothDeviceCash.createRfcommSocketToServiceRecord(AppData.applicationUUID);
                                        AppData.mBluetoothSocketCash.connect();

                                        if (AppData.mBluetoothSocketCash != null && AppData.mBluetoothSocketCash.isConnected()) {
                                            AppData.printerTypeCash = "Bluetooth Printer_Cash";
                                            AppData.bluetoothprinterdiviceaddressCash = AppData.mBluetoothDeviceCash.getAddress();
                                            try {
                                                insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }


                                            mHandler.sendEmptyMessage(0);
                                            log.info("connectToDevice : Socket connected :" + AppData.bluetoothprinterdiviceaddressCash);

                                            break;
                                        }
                                    } catch (Throwable eConnect) {
                                        closeSocket(AppData.mBluetoothSocketCash);
                                        AppData.bluetoothprinterdiviceaddressCash = "";
                                        AppData.bluetoothprinterdiviceNameCash = "";
                                        AppData.printerTypeCash = "NO Printer_Cash";
                                        try {
                                            insertOrUpdate("PRINTER_TYPE_CASH", "NO Printer_Cash");
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                        log.error("connectToDevice : Unable to connect socket :" + eConnect.getMessage());
                                        try {
                                            // Each failure waits 500 ms, so 20 failures add 10 s
                                            // of waiting on top of the connect attempts before the
                                            // loop gives up.
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                        }
                                        counter++;
                                    }
                                } while (counter < 20);
                                // Reached after a break on success or after 20 failures; only the
                                // failure case sends message 1 here.
                                if (AppData.mBluetoothSocketCash == null || !AppData.mBluetoothSocketCash.isConnected()) {
                                    mHandler.sendEmptyMessage(1);
                                }
                            }).start();

                        }

                    } else {
                        log.info("Coming incoming address " + address);
                        try {
                            // Same steps as the cash branch, using the kitchen device, the kitchen
                            // socket, CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_KITCHEN and the kitchen
                            // type strings.
                            AppData.mBluetoothDeviceKitchen = AppData.mBluetoothAdapter.getRemoteDevice(address);
                            AppData.bluetoothprinterdiviceaddressKitchen = address;
// Save In DB
                            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_KITCHEN", address);

                        } catch (Throwable t) {
                            log.info("CouldNotConnectToSocket", t);
                            closeSocket(AppData.mBluetoothSocketKitchen);
                            AppData.mBluetoothDeviceKitchen = null;
                            AppData.bluetoothprinterdiviceaddressKitchen = "";
                            AppData.bluetoothprinterdiviceNameKitchen = "";
                            AppData.printerTypeKitchen = "NO Printer_Kitchen";
// Save In DB
                            try {
                                insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen");
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            mHandler.sendEmptyMessage(1);
                        }

                        if (AppData.mBluetoothDeviceKitchen != null) {
                            mBluetoothConnectProgressDialog = ProgressDialog.show(getActivity(), LoginActivity.getStringResources().getString(R.string.connecting), AppData.mBluetoothDeviceKitchen.getName() + " : " + AppData.mBluetoothDeviceKitchen.getAddress(), true, false);
                            // Connect the kitchen printer socket in the background, retrying a few times
                            new Thread(() -> {
                                // Retries up to 20 times like the cash thread. Success persists
                                // "Bluetooth_Printer_Kitchen"; each failure persists "NO
                                // Printer_Kitchen" and clears the stored address and name.
                                closeSocket(AppData.mBluetoothSocketKitchen);
                                AppData.mBluetoothAdapter.cancelDiscovery();
                                int counter = 0;
                                do {
                                    try {
                                        AppData.mBluetoothSocketKitchen = AppData.mBluetoothDeviceKitchen.createRfcommSocketToServiceRecord(AppData.applicationUUID);
                                        AppData.mBluetoothSocketKitchen.connect();

                                        if (AppData.mBluetoothSocketKitchen != null && AppData.mBluetoothSocketKitchen.isConnected()) {
                                            AppData.printerTypeKitchen = "Bluetooth_Printer_Kitchen";
                                            AppData.bluetoothprinterdiviceaddressKitchen = AppData.mBluetoothDeviceKitchen.getAddress();
                                            try {
                                                insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                            mHandler.sendEmptyMessage(0);
                                            log.info("connectToDevice : Socket connected :" + AppData.bluetoothprinterdiviceaddressKitchen);

                                            break;
                                        }
                                    } catch (Throwable eConnect) {
                                        closeSocket(AppData.mBluetoothSocketKitchen);
                                        AppData.bluetoothprinterdiviceaddressKitchen = "";
                                        AppData.bluetoothprinterdiviceNameKitchen = "";
                                        AppData.printerTypeKitchen = "NO Printer_Kitchen";
                                        try {
                                            insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen");
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                        log.error("connectToDevice : Unable to connect socket :" + eConnect.getMessage());
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                        }
                                        counter++;
                                    }
                                } while (counter < 20);
                                if (AppData.mBluetoothSocketKitchen == null || !AppData.mBluetoothSocketKitchen.isConnected()) {
                                    mHandler.sendEmptyMessage(1);
                                }
                            }).start();

                        }

                    }

                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    ListPairedDevices();
                    // Reopens the device list for whichever printer the last test-print tap
                    // recorded in AppData.selectedPrinter.
                    Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("printerKey", AppData.selectedPrinter);
                    connectIntent.putExtras(b);
                    startActivityForResult(connectIntent, 1);
                } else {
                    Toast.makeText(getActivity(), R.string.needblueper, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }


    }

    /**
     * Used for payment types and the double-print flags alike. It writes "true" or "false" through
     * insertOrUpdate; a failure is logged and not rethrown, so callers continue.
     */
    public final void storeConfigParameterPaymenTypesToDB(String key, boolean value) {
        String valueStr = value ? "true" : "false";
        try {
            insertOrUpdate(key, valueStr);
            log.info("Param set to DB (" + valueStr + ")");

        } catch (Throwable t) {
            log.error("storeConfigParameterToDB error. " + Util.getErrorMsg(t));
        }
    }

    /**
     * Starts ServiceManagerActivity from AppData.context, shows a long toast and returns false to
     * the IOnBackPressed caller.
     */
    @Override
    public boolean onBackPressed() {
        Intent intent = new Intent(AppData.context, ServiceManagerActivity.class);

        startActivity(intent);
        Toast.makeText(AppData.context, "\u00e7\u0131k\u0131\u015f yap\u0131l\u0131yor", Toast.LENGTH_LONG).show();

        return false;
    }

    /**
     * Only logs the name and address of each bonded device; nothing is selected here.
     */
    public final void ListPairedDevices() {
        Set<BluetoothDevice> mPairedDevices = AppData.mBluetoothAdapter.getBondedDevices();
        if (mPairedDevices.size() > 0) {
            for (BluetoothDevice mDevice : mPairedDevices) {
                log.info("PairedDevices: " + mDevice.getName() + "  " + mDevice.getAddress());
            }
        }
    }

    /**
     * Accepts null. A close error is logged and swallowed so callers can go on resetting state.
     */
    public final void closeSocket(BluetoothSocket nOpenSocket) {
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
     * Disables the Bluetooth adapter when neither printer type is Bluetooth, then closes the
     * socket for the given role: 1 is cash, anything else kitchen. Callers set the new type first.
     * For example, cash moving to Ethernet while the kitchen type is "Bluetooth_Printer_Kitchen"
     * keeps the adapter on and closes only the cash socket. Both type fields must be non-null
     * here.
     */
    public final void disconnectBlutoothPrinter(int selectedPrinter) {
        if ((!AppData.printerTypeKitchen.equals("Bluetooth_Printer_Kitchen")) && (!AppData.printerTypeCash.equals("Bluetooth Printer_Cash"))) {
            if (AppData.mBluetoothAdapter != null) {
                AppData.mBluetoothAdapter.disable();
            }
        }
        try {
            if (selectedPrinter == 1) {
                if (AppData.mBluetoothSocketCash != null) {
                    AppData.mBluetoothSocketCash.close();
                }
            } else if (AppData.mBluetoothSocketKitchen != null) {
                AppData.mBluetoothSocketKitchen.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the ORDER_ID value from SETTINGS: the last row's value if several exist, or -1 when
     * there is none. Database errors are logged and rethrown to the caller, such as the Ethernet
     * callbacks.
     */
    public final long getLastOrderId() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        long orderId = -1;
        try (Cursor cursor = db.rawQuery("SELECT VALUE FROM SETTINGS " +
                "WHERE NAME=?", new String[]{"ORDER_ID"})) {
            while (cursor.moveToNext()) {
                orderId = cursor.getLong(cursor.getColumnIndex("VALUE"));
            }
        } catch (Throwable t) {
            log.error("db error. getMealList: " + Util.getErrorMsg(t));
            throw t;
        }
        return orderId;
    }

    /**
     * Replaces every row named keyName with one row, deleting then inserting inside one
     * transaction. If either statement fails, endTransaction rolls back because
     * setTransactionSuccessful was never reached, so the old rows remain; the error is logged and
     * rethrown, and most callers catch and print it.
     */
    public void insertOrUpdate(String keyName, String keyValue) {


        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        String stringQuery2 = "INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)";
        String stringQuery1 = "DELETE FROM SETTINGS WHERE NAME = ?";

        db.beginTransaction();

        try {
            db.execSQL(stringQuery1, new String[]{keyName});
            db.execSQL(stringQuery2, new String[]{keyName, keyValue});
            db.setTransactionSuccessful();

        } catch (Throwable t) {
            log.error("db error. insertOrUpdate: " + Util.getErrorMsg(t));
            throw t;
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Keeps input values that equal a payment-type name from settingsService, in the order of that
     * list. A value given twice is added twice, while null names, null values and a null input are
     * skipped. Example: input [Credit card, Cash] with types [Cash, Credit card, X] gives [Cash,
     * Credit card].
     */
    public final List<String> getSummaryListFromValueList(List<String> inputValues) {
        List<String> retVal = new ArrayList<>();

        List<Payment_Type> paymentTypeList = settingsService.getPaymentTypeListAll();

        for (Payment_Type paymentType : paymentTypeList) {
            if (paymentType.name != null) {
                if (inputValues != null) {
                    for (String currentValue : inputValues) {
                        if (currentValue != null) {
                            if (currentValue.equals(paymentType.name)) {
                                retVal.add(paymentType.name);
                            }
                        }
                    }
                }
            }
        }

        return retVal;
    }

    /**
     * Looks up LAST_USERNAME first; no name, or no USER row with that name, returns null. Only the
     * first matching row becomes a User, the cursor is closed in finally, and database errors are
     * logged and rethrown.
     */
    public final User getLastUser() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        Cursor cursor = null;
        try {
            String userName = getLastUserName();
            if (userName == null) {
                return null;
            }

            cursor = db.rawQuery("SELECT ID, ROLE, PASSWORD, ENABLED ," +
                    "PHONE ,COUNTRY_CODE,MAIL FROM USER " +
                    "WHERE USER_NAME=?", new String[]{userName});
            if (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String password = cursor.getString(cursor.getColumnIndex("PASSWORD"));

                int role = cursor.getInt(cursor.getColumnIndex("ROLE"));
                int enabled = cursor.getInt(cursor.getColumnIndex("ENABLED"));
                String phone = cursor.getString(cursor.getColumnIndex("PHONE"));
                String countryCode = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"));
                String mail = cursor.getString(cursor.getColumnIndex("MAIL"));
                return new User(id, userName, password, role, enabled, phone, countryCode, mail);
            }
        } catch (Throwable t) {
            log.error("db error. getUser: " + Util.getErrorMsg(t));
            throw t;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Returns the first row's VALUE, or null when no LAST_USERNAME row exists; errors are logged
     * and rethrown.
     */
    public final String getLastUserName() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        try (Cursor cursor = db.rawQuery("SELECT VALUE FROM SETTINGS " +
                "WHERE NAME=?", new String[]{"LAST_USERNAME"})) {
            while (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("VALUE"));
            }
        } catch (Throwable t) {
            log.error("db error. getValue: " + Util.getErrorMsg(t));
            throw t;
        }
        return null;
    }


    /**
     * Lists printer-class USB devices by product name, and a tapped position maps back to its
     * device. With permission already held, the cash printer connects at once. Without it, a
     * request is sent with AppData.permissionIntentCash; the same connect steps also appear in
     * onDataChangedForPrinterPermission under "CashPermGranted".
     */
    public final void showUSBDialogCash() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        HashMap<Integer, UsbDevice> usbDevicePositionMap = new HashMap<>();
        builder.setTitle(R.string.selectusbprinter);


        List<CharSequence> usbDeviceNames = new ArrayList<>();
        int cnt = 0;
        for (UsbDevice d : getUsbDevicesList()) {
            usbDeviceNames.add(d.getProductName());
            usbDevicePositionMap.put(cnt, d);
            cnt++;
        }

        CharSequence[] usbDeviceNamesArray = usbDeviceNames.toArray(new CharSequence[0]);
        builder.setItems(usbDeviceNamesArray, (dialog, which) -> {
            // usbCashDevice is stored before the permission check, so it stays set whether the
            // connect succeeds, fails or waits for permission.
            AppData.usbCashDevice = usbDevicePositionMap.get(which);
            mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
            if (AppData.usbCashDevice != null) {
                if (mUsbManager.hasPermission(AppData.usbCashDevice)) {

                    if (USBPrinter.getInstance(mUsbManager, getActivity()).connectCash()) {
                        AppData.printerTypeCash = "USB Printer_Cash";
                        if (AppData.printerCash != null) {
                            // Any existing AppData.printerCash is closed before the USB type takes
                            // over, and then the cash Bluetooth socket is closed.
                            AppData.printerCash.closeCash();
                        }
                        disconnectBlutoothPrinter(1);
                        printerSelectionCash.setSummary(getActivity().getString(R.string.Usb_Printer));
// Save In DB
                        try {
                            insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        log.info("Printer usb se\u00e7ildi");
                        AppData.printLenght = 48;


                    } else {
                        AppData.usbPrinterCash = null;
                        showNoUSBDevice();
                    }
                } else {
                    mUsbManager.requestPermission(AppData.usbCashDevice, AppData.permissionIntentCash);
                }

            } else {

                showNoUSBDevice();
            }
        });

        builder.create().show();
    }

    /**
     * Kitchen twin of showUSBDialogCash. It uses usbKitchenDevice, connectKitchen,
     * permissionIntentKitchen and the PRINTER_TYPE_KITCHEN row.
     */
    public final void showUSBDialogKitchen() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        HashMap<Integer, UsbDevice> usbDevicePositionMap = new HashMap<>();
        builder.setTitle(R.string.selectusbprinter);


        List<CharSequence> usbDeviceNames = new ArrayList<>();
        int cnt = 0;
        for (UsbDevice d : getUsbDevicesList()) {
            usbDeviceNames.add(d.getProductName());
            usbDevicePositionMap.put(cnt, d);
            cnt++;
        }

        CharSequence[] usbDeviceNamesArray = usbDeviceNames.toArray(new CharSequence[0]);
        builder.setItems(usbDeviceNamesArray, (dialog, which) -> {
            AppData.usbKitchenDevice = usbDevicePositionMap.get(which);
            mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
            if (AppData.usbKitchenDevice != null) {
                if (mUsbManager.hasPermission(AppData.usbKitchenDevice)) {

                    if (USBPrinter.getInstance(mUsbManager, getActivity()).connectKitchen()) {
                        AppData.printerTypeKitchen = "USB Printer_Kitchen";
                        if (AppData.printerKitchen != null) {
                            AppData.printerKitchen.closeKitchen();
                        }
                        disconnectBlutoothPrinter(2);
                        printerSelectionKitchen.setSummary(getActivity().getString(R.string.Usb_Printer));
// Save In DB
                        try {
                            insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        log.info("Printer usb se\u00e7ildi");
                        AppData.printLenght = 48;


                    } else {
                        AppData.usbPrinterKitchen = null;
                        showNoUSBDevice();
                    }
                } else {
                    mUsbManager.requestPermission(AppData.usbKitchenDevice, AppData.permissionIntentKitchen);
                }

            } else {

                showNoUSBDevice();
            }
        });

        builder.create().show();
    }

    /**
     * Offers two options for the given printer, where 1 is cash and anything else kitchen. Item 0
     * starts checked and item 1 reflects the saved wait flag. AtomicBoolean holders let the
     * lambdas change the choices, since captured locals must be effectively final.
     */
    public final void showDoublePrintDialog(int selectedPrinter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);

        builder.setTitle(LoginActivity.getStringResources().getString(R.string.switch_double_print));

        CharSequence[] charSequence = new CharSequence[2];

        boolean[] fontSelectedList = new boolean[2];
        AtomicBoolean selected1_Copy;
        AtomicBoolean selected2_Copy;

        if (selectedPrinter == 1) {
            //cash printer
            //First print always able to be selected

            fontSelectedList[0] = true;

            fontSelectedList[1] = AppData.isDoublePrintCashWait;

            selected1_Copy = new AtomicBoolean(true);

            selected2_Copy = new AtomicBoolean(AppData.isDoublePrintCashWait);
        } else {
            //kitchen printer
            fontSelectedList[0] = true;

            fontSelectedList[1] = AppData.isDoublePrintKitchenWait;

            selected1_Copy = new AtomicBoolean(true);
            selected2_Copy = new AtomicBoolean(AppData.isDoublePrintKitchenWait);
        }

        charSequence[0] = LoginActivity.getStringResources().getString(R.string.switch_double_print_SummaryOn);
        charSequence[1] = LoginActivity.getStringResources().getString(R.string.switch_double_print_second_print);


        // Each tap on item 0 flips selected1_Copy whatever the check mark shows: one tap makes it
        // false, two taps true again. Tapping item 1 while selected1_Copy is false forces the
        // second print on.
        builder.setMultiChoiceItems(charSequence, fontSelectedList, (dialog, position, isChecked) -> {
            if (position == 0) {

                fontSelectedList[0] = true;
                if (selected1_Copy.get()) {
                    selected1_Copy.set(false);
                } else {
                    selected1_Copy.set(true);
                }

            } else if (position == 1) {
                if (selected1_Copy.get()) {
                    if (isChecked) {
                        selected2_Copy.set(true);
                        fontSelectedList[1] = true;

                    } else {
                        selected2_Copy.set(false);
                        fontSelectedList[1] = false;

                    }
                } else {
                    selected2_Copy.set(true);
                    fontSelectedList[0] = true;
                    fontSelectedList[1] = true;
                }
            }
        });


        // adding ok and cancel button
        builder.setPositiveButton(
                getString(android.R.string.ok), (dialogInterface, i) -> {
                    //Printer Cash
                    if (selectedPrinter == 1) {
                        // Off when item 0 ended false or the checkbox was unchecked by the tap
                        // that opened the dialog. Off stores only IS_DOUBLE_PRINT_SHIFT as false
                        // and leaves the wait flag as it was; otherwise the second-print choice
                        // picks Wait or Direct and both rows are written.
                        if (!selected1_Copy.get() || !((CheckBoxPreference) switch_double_print).isChecked()) {
                            AppData.isDoublePrintCash = false;
                            ((CheckBoxPreference) switch_double_print).setChecked(false);
                            ((CheckBoxPreference) switch_double_print).setSummary(R.string.switch_double_print_SummaryOff);
                            storeConfigParameterPaymenTypesToDB("IS_DOUBLE_PRINT_SHIFT", false);
                        } else if (selected2_Copy.get()) {
                            AppData.isDoublePrintCash = true;
                            AppData.isDoublePrintCashWait = true;
                            ((CheckBoxPreference) switch_double_print).setChecked(true);
                            ((CheckBoxPreference) switch_double_print).setSummary(R.string.switch_double_print_Wait);
                            storeConfigParameterPaymenTypesToDB("IS_DOUBLE_PRINT_SHIFT", true);
                            storeConfigParameterPaymenTypesToDB("IS_DOUBLE_PRINT_SHIFT_WAIT", true);
                        } else {
                            AppData.isDoublePrintCash = true;
                            AppData.isDoublePrintCashWait = false;
                            ((CheckBoxPreference) switch_double_print).setChecked(true);
                            ((CheckBoxPreference) switch_double_print).setSummary(R.string.switch_double_print_Direct);
                            storeConfigParameterPaymenTypesToDB("IS_DOUBLE_PRINT_SHIFT", true);
                            storeConfigParameterPaymenTypesToDB("IS_DOUBLE_PRINT_SHIFT_WAIT", false);
                        }

                    } else {

                        // Same three outcomes for the kitchen checkbox, stored under
                        // IS_DOUBLE_PRINT_KITCHEN and IS_DOUBLE_PRINT_KITCHEN_WAIT.
                        if (!selected1_Copy.get() || !((CheckBoxPreference) switch_double_print_kitchen).isChecked()) {
                            AppData.isDoublePrintKitchen = false;
                            ((CheckBoxPreference) switch_double_print_kitchen).setChecked(false);
                            ((CheckBoxPreference) switch_double_print_kitchen).setSummary(R.string.switch_double_print_SummaryOff);
                            storeConfigParameterPaymenTypesToDB("IS_DOUBLE_PRINT_KITCHEN", false);
                        } else if (selected2_Copy.get()) {
                            AppData.isDoublePrintKitchen = true;
                            AppData.isDoublePrintKitchenWait = true;
                            ((CheckBoxPreference) switch_double_print_kitchen).setChecked(true);
                            ((CheckBoxPreference) switch_double_print_kitchen).setSummary(R.string.switch_double_print_Wait);
                            storeConfigParameterPaymenTypesToDB("IS_DOUBLE_PRINT_KITCHEN", true);
                            storeConfigParameterPaymenTypesToDB("IS_DOUBLE_PRINT_KITCHEN_WAIT", true);
                        } else {
                            AppData.isDoublePrintKitchen = true;
                            AppData.isDoublePrintKitchenWait = false;
                            ((CheckBoxPreference) switch_double_print_kitchen).setChecked(true);
                            ((CheckBoxPreference) switch_double_print_kitchen).setSummary(R.string.switch_double_print_Direct);
                            storeConfigParameterPaymenTypesToDB("IS_DOUBLE_PRINT_KITCHEN", true);
                            storeConfigParameterPaymenTypesToDB("IS_DOUBLE_PRINT_KITCHEN_WAIT", false);
                        }

                    }
                });
        // adding cancel button
        builder.setNegativeButton(getString(android.R.string.cancel), (dialogInterface, i) -> {

        });
        // Cancel changes nothing here, although the checkbox toggle that opened the dialog was
        // already accepted by its listener.
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shown when a tapped entry has no device or a connect attempt from the USB dialog fails.
     */
    public final void showNoUSBDevice() {
        Toast.makeText(getActivity(), R.string.nousbdevice, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Returns every attached device that has a printer-class interface. A device is added once per
     * such interface, so one with two appears twice in the dialog. An exception stops the scan and
     * returns what was found so far, and an empty result gives a dialog with no items.
     */
    public ArrayList<UsbDevice> getUsbDevicesList() {
        ArrayList<UsbDevice> printerDevices = new ArrayList<>();
        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);

        try {
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            for (UsbDevice usbDevice : deviceList.values()) {
                for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                    UsbInterface usbInterface = usbDevice.getInterface(i);
                    // Interface class 7 is the USB printer class
                    if (usbInterface.getInterfaceClass() == 7) {
                        printerDevices.add(usbDevice);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return printerDevices;
    }

    /**
     * Key 1 updates the cash summary and any other key the kitchen one, to the Ethernet connected
     * or not-connected text; the selected index is not changed.
     */
    @Override
    public void onUserDataChanged(boolean isPrinterConnected, int selectedPrinterKey) {
        if (selectedPrinterKey == 1) {
            ListPreference cashPreference = (ListPreference) findPreference("printerSelectionCash");
            if (isPrinterConnected) {
                cashPreference.setSummary(getActivity().getString(R.string.Ethernet_Printer_Connected));
            } else {
                cashPreference.setSummary(getActivity().getString(R.string.Ethernet_Printer_NotConnected));
            }
        } else {
            ListPreference kitchenPreference = (ListPreference) findPreference("printerSelectionKitchen");
            if (isPrinterConnected) {
                kitchenPreference.setSummary(getActivity().getString(R.string.Ethernet_Printer_Connected));
            } else {
                kitchenPreference.setSummary(getActivity().getString(R.string.Ethernet_Printer_NotConnected));
            }
        }
    }

    @Override
    public void onResume() {
        log.info("onResume");
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Remove this fragment from the observers list to stop receiving state
        // changed events
        ((Activity_Ethernet) mUserDataRepository).removeObserver(this);
    }

    /**
     * Completes a USB selection after permission. "CashPermGranted" and "KitchenPermGranted" run
     * the same connect, close, persist and summary steps as the USB dialogs, and any other message
     * is ignored. A failed connect shows usbconnecterror rather than nousbdevice.
     */
    @Override
    public void onDataChangedForPrinterPermission(String message) {

        if (message.equals("CashPermGranted")) {
            mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);

            if (USBPrinter.getInstance(mUsbManager, getActivity()).connectCash()) {

                AppData.printerTypeCash = "USB Printer_Cash";
                if (AppData.printerCash != null) {
                    AppData.printerCash.closeCash();
                }
                disconnectBlutoothPrinter(1);

                printerSelectionCash.setSummary(getActivity().getString(R.string.Usb_Printer));
// Save In DB
                try {
                    insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                log.info("Printer usb se\u00e7ildi");
                AppData.printLenght = 48;

            } else {
                AppData.usbPrinterCash = null;
                Toast.makeText(getActivity(), R.string.usbconnecterror, Toast.LENGTH_SHORT
                ).show();
            }
        } else if (message.equals("KitchenPermGranted")) {
            mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);

            if (USBPrinter.getInstance(mUsbManager, getActivity()).connectKitchen()) {

                AppData.printerTypeKitchen = "USB Printer_Kitchen";
                if (AppData.printerKitchen != null) {
                    AppData.printerKitchen.closeKitchen();
                }
                disconnectBlutoothPrinter(2);
                printerSelectionKitchen.setSummary(getActivity().getString(R.string.Usb_Printer));
// Save In DB
                try {
                    insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                log.info("Printer usb se\u00e7ildi");
                AppData.printLenght = 48;

            } else {
                AppData.usbPrinterKitchen = null;
                Toast.makeText(getActivity(), R.string.usbconnecterror, Toast.LENGTH_SHORT
                ).show();
            }
        }
    }


}
