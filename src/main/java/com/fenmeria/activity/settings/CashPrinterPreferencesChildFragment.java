/*
 * Builds the cash printer settings screen and keeps each choice in step across the widgets, the
 * AppData statics, the SharedPreferences file "settings" and the SETTINGS table. onCreate assigns
 * the services, loads the cash printer preference XML and registers this fragment in the printer
 * observer lists. It then calls initSettings, which reads the stored values, sets summaries and
 * attaches every listener. A new connection type (none, USB, Bluetooth, Ethernet or direct
 * printing through another user's device) goes through onPrinterTypeChanged. That method may open
 * dialogs, start DeviceListActivity or Activity_Ethernet for a result, or fall back to no printer;
 * answers return through onActivityResult and the observer callbacks. Each checkbox listener
 * returns false and flips its own checkbox, so widget, AppData field and stored value change
 * together.
 */
package com.fenmeria.activity.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.content.res.ColorStateList;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import com.fenmeria.util.printer.SerialTestPageTask;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.WaiterUserActivityHandler;
import com.fenmeria.activity.waiter.WaiterSettingsFragment;
import com.fenmeria.cashObserver.PrinterConObservable;
import com.fenmeria.cashObserver.PrinterConObserver;
import com.fenmeria.cashObserver.PrinterObserver;
import com.fenmeria.cashObserver.PrinterPlugObserver;
import com.fenmeria.cloud.dagger.AppComponent;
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
import com.fenmeria.util.printer.Activity_Ethernet;
import com.fenmeria.util.printer.BluetoothPrinter;
import com.fenmeria.util.printer.DeviceListActivity;
import com.fenmeria.util.printer.PrinterSelectionCloudHelper;
import com.fenmeria.util.printer.PrinterServiceCash;
import com.fenmeria.util.printer.SerialPrinterUtil;
import com.fenmeria.util.printer.USBPrinter;
import com.fenmeria.util.printer.UsbReceiverCash;
import com.fenmeria.util.printer.UsbRecieverKitchen;
import com.fenmeria.util.scale.ScaleHelper;
import com.reposkitchen.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps its working state mostly in AppData statics that other screens share, so a change here
 * affects printing elsewhere at once. onUserDataChanged only turns the status flag into the
 * Ethernet connected or not-connected summary. onDataChangedForPrinterPermission acts on a
 * "CashPermGranted" message. onDataChangedForUsbPlug receives "cash" or "kitchen" to say which USB
 * receiver fired. Everything runs on the main thread except the Bluetooth socket connect, which
 * onActivityResult starts on its own Thread.
 */
public class CashPrinterPreferencesChildFragment extends PreferenceFragmentCompat implements PrinterConObserver, PrinterObserver, PrinterPlugObserver {

    /**
     * Request codes that onActivityResult switches on: 1 for the device list returning a chosen
     * Bluetooth address, 2 for the system dialog that enables Bluetooth. Activity_Ethernet is
     * started with the literal 4, which the switch in onActivityResult does not list, so its
     * result falls through without action here.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Runtime Bluetooth permissions that the Bluetooth branch of onPrinterTypeChanged checks only
     * when SDK_INT is at least S; any that are missing are requested together under
     * REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS_BT.
     */
    static final String[] PERMISSIONS_BLUETOOTH_12 = {
            android.Manifest.permission.BLUETOOTH_SCAN,
            android.Manifest.permission.BLUETOOTH_CONNECT
    };
    public final static Logger log = LoggerFactory.getLogger(CashPrinterPreferencesChildFragment.class);
    /**
     * Filled in onCreate from the SUBSCRIBERS_PLAYSTORE setting when that value is non-null. Only
     * the exact string "true" skips the order-count limit in the Play Store flavor branches, so
     * the empty default and any other value mean the limit applies.
     */
    String subscriber = "";
    public ProgressDialog mBluetoothConnectProgressDialog;
    public String ConnectType = "";
    ListPreference printerSelectionCash;
    Preference changeCashPrinterCharCode;
    Preference switch_double_print;
    Preference switch_double_print_wait;
    /**
     * Set in onCreate to Activity_Ethernet.INSTANCE, which onCreate creates first if it is still
     * null.
     */
    private PrinterConObservable mUserDataRepository;
    /**
     * Always empty; it is passed to Activity_Ethernet as the "PN" extra each time that activity is
     * launched.
     */
    private final String PrinterName = "";
    private UsbManager mUsbManager;
    /**
     * Receivers are registered on AppData.mainApplication, not on this fragment's context, so they
     * must be unregistered there too. onDestroy, showPlugUSBDeviceCash, onUsbDeviceSelected and
     * onDataChangedForUsbPlug clear them and set the field to null, so at most one receiver per
     * role stays referenced.
     */
    private UsbReceiverCash mUsbCashReceiver;
    private UsbRecieverKitchen mUsbKitchenReceiver;
    /**
     * Opened in onCreate before initSettings runs, because initSettings calls settings.edit() and
     * several listeners write through that editor.
     */
    private SharedPreferences settings;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS_MESSAGE = 125;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS_BT = 126;
    private static final String[] wifi_PERMISSIONS = {
            android.Manifest.permission.CHANGE_WIFI_STATE,
    android.Manifest.permission.ACCESS_WIFI_STATE};
    /**
     * Created in inject(). setCash is called whenever the cash type is moved to none or Bluetooth,
     * and setCashDirect when a direct device is picked.
     */
    private PrinterSelectionCloudHelper printerSelectionCloudHelper;
    @Inject
    RestaurantDataService restaurantDataService;
    @Inject
    SettingsService settingsService;
    @Inject
    CloudOperationService cloudOperationService;
    @Inject
    PlayStoreHistoryService playStoreHistoryService;
    @Inject
    UserService userService;
    @Inject
    PrinterSelectionService printerSelectionService;
    /**
     * Used after a setting that also exists as a global setting changes. It receives the new value
     * together with the id of the CloudOperation row just queued in cloudOperationService.
     */
    private CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
    private static final int PERMISSION_READ_PHONE_REQUEST_CODE = 201;
    /**
     * Assigned inside initSettings. onCreate and onTableOrderPrintsConfirm write its summary, so
     * it must not be read before initSettings has run.
     */
    Preference printTableSettingsCash;
    /**
     * Only logs each bonded device's name and address; nothing is returned or stored.
     * AppData.mBluetoothAdapter must already be non-null, as it is on every path that calls this
     * method.
     */
    private void ListPairedDevices() {
        Set<BluetoothDevice> pairedDevices = AppData.mBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                log.info("PairedDevices: " + device.getName() + "  " + device.getAddress());
            }
        }
    }
    /**
     * Decides whether a printer selection is recent enough to count as connected. A null time
     * returns false. Developer users (AppData.isDevUser) get a window of 5 whole minutes and
     * everyone else 3 whole days, and both use truncating TimeUnit conversion. Example: a
     * selection made 3 days and 20 hours ago converts to 3 days, which is not above 3, so the
     * result is true; one made 4 days ago gives false. For a developer user, 5 minutes 59 seconds
     * still counts as 5 and passes.
     */
    private Boolean checkTimeDiff(Date selectedTime) {
        if (selectedTime != null) {
            Date today = new Date(System.currentTimeMillis());
            long inDiffTime = (today.getTime() - selectedTime.getTime());
            long daysTime = inDiffTime;
            if (AppData.isDevUser) {
                daysTime = TimeUnit.MILLISECONDS.toMinutes(daysTime);
                if (daysTime > 5) {
                    return false;
                }
            } else {
                daysTime = TimeUnit.MILLISECONDS.toDays(daysTime);
                if (daysTime > 3) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }
    /**
     * Closes the given socket when it is not null. A failing close is only logged, so callers can
     * use it inside their own error handling without a nested try.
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
     * Disables the whole Bluetooth adapter when neither the kitchen type nor the cash type equals
     * its Bluetooth literal. It then closes the cash socket for printerNo 1, or the kitchen socket
     * for any other number. Callers set AppData.printerTypeCash before or after this call, and
     * that order decides whether the adapter is turned off; errors from close are printed and
     * ignored.
     */
    private void disconnectBlutoothPrinter(int printerNo) {
        if (!AppData.printerTypeKitchen.equals("Bluetooth_Printer_Kitchen") && !AppData.printerTypeCash.equals("Bluetooth Printer_Cash") && AppData.mBluetoothAdapter != null) {
            AppData.mBluetoothAdapter.disable();
        }
        try {
            if (printerNo == 1) {
                if (AppData.mBluetoothSocketCash != null) {
                    AppData.mBluetoothSocketCash.close();
                }
            } else {
                if (AppData.mBluetoothSocketKitchen != null) {
                    AppData.mBluetoothSocketKitchen.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the row count of ORDERS plus ARCHIVE_ORDERS; for example, 400 open and 150 archived
     * orders give 550. A database error is logged and rethrown, so the callers in
     * onPrinterTypeChanged get the exception rather than a zero count.
     */
    private long getOrderCount() {
        long orderCount = 0;

        AppData.dbHelper.getWritableDatabase();
        try {
            long cashOrderCount = DatabaseUtils.queryNumEntries(AppData.dbHelper.getWritableDatabase(), "ORDERS");
            long cashArchiveOrderCount = DatabaseUtils.queryNumEntries(AppData.dbHelper.getWritableDatabase(), "ARCHIVE_ORDERS");
            orderCount = cashOrderCount + cashArchiveOrderCount;
        } catch (Throwable ex) {
            log.error("db error. getOrderCount: " + Util.getErrorMsg(ex));
            throw ex;
        }
        return orderCount;
    }
    /**
     * Copies the list into a new array in the same order; an empty list gives a zero-length array.
     * AlertDialog.Builder.setItems needs the array form.
     */
    public static String[] getStringArray(ArrayList<String> arr) {

        // declaration and initialise String Array
        String str[] = new String[arr.size()];

        // ArrayList to Array Conversion
        for (int j = 0; j < arr.size(); j++) {

            // Assign each value to String array
            str[j] = arr.get(j);
        }

        return str;
    }

    /**
     * Both arrays are read from the same resource, so summaries[i] always equals values[i], and
     * the result is the selected strings that exist in that array. They come back in resource
     * order, not selection order: with a resource array of A, B, C and a selection of C, A, the
     * result is A, C. Selected strings that are not in the array are dropped, and a string
     * selected twice appears twice.
     */
    private List<String> getSummaryListFromValueListPrint(List<String> selectedList) {
        String[] summaries = getResources().getStringArray(R.array.print_types_selection);
        String[] values = getResources().getStringArray(R.array.print_types_selection);
        List<String> summaryList = new ArrayList<>();

        for (int i = 0; i < values.length; i++) {
            for (String selectedValue : selectedList) {
                if (values[i].equals(selectedValue)) {
                    summaryList.add(summaries[i]);
                }
            }
        }
        return summaryList;
    }

    /**
     * Fills the service fields from the application's AppComponent and creates the cloud helper.
     * onCreate calls it before the preferences are loaded, because initSettings depends on every
     * one of these fields.
     */
    private void inject() {

        AppComponent appComponent = AppData.mainApplication.component;
        settingsService = appComponent.getSettingsService();
        playStoreHistoryService = appComponent.getPlayStoreHistoryService();
        restaurantDataService = appComponent.getRestaurantDataService();
        userService = appComponent.getUserService();
        printerSelectionService = appComponent.getPrinterSelectionService();
        cloudOperationService = appComponent.getCloudOperationService();
        printerSelectionCloudHelper = new PrinterSelectionCloudHelper();

    }
    /**
     * Returns true when any cash-register, admin or service user has a cash printer selection
     * whose type is not "NO Printer_Cash" and whose selectedTime passes checkTimeDiff. It uses the
     * same filter as showCashPrinterListDialog, so both agree on whether any direct target exists.
     * The loops do not stop at the first match. initSettings uses this in the waiter flavor to
     * drop a stored direct selection that no longer has a live target.
     */
    private boolean isConnectedPrinterExist() {
        Boolean connectedPrinter = false;
        ArrayList<User> cashRegisterList = userService.getUserList(Constants.RoleCode.CASH_REGISTER.getDescription());
        ArrayList<User> adminList = userService.getUserList(Constants.RoleCode.ADMIN.getDescription());
        ArrayList<User> serviceList = userService.getUserList(Constants.RoleCode.SERVICE.getDescription());

        for (User u : cashRegisterList) {
            PrinterSelectionModel ps = printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.CASH.getCode(), u.getId());
            if (ps != null && !Objects.equals(ps.getSelectedPrinterType(), "NO Printer_Cash") && checkTimeDiff(ps.getSelectedTime())){
                connectedPrinter = true;
            }
        }
        for (User u : adminList) {
            PrinterSelectionModel ps = printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.CASH.getCode(), u.getId());
            if (ps != null && !Objects.equals(ps.getSelectedPrinterType(), "NO Printer_Cash") && checkTimeDiff(ps.getSelectedTime())){
                connectedPrinter = true;
            }
        }
        for (User u : serviceList) {
            PrinterSelectionModel ps = printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.CASH.getCode(), u.getId());
            if (ps != null && !Objects.equals(ps.getSelectedPrinterType(), "NO Printer_Cash") && checkTimeDiff(ps.getSelectedTime())){
                connectedPrinter = true;
            }
        }
        return connectedPrinter;
    }
    private Boolean isNetworkActive() {
        Context context = MainApplication.appContext.getApplicationContext();
        return Util.isNetworkActive(context);
    }
    private static void dismissDialogAndReturn(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Positive answer from the negative button of the direct-print authorization dialog: opens the
     * help page in whatever app handles ACTION_VIEW for that URI.
     */
    private void onOpenWaiterHelp(DialogInterface dialogInterface, int which) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/en-help-center/how-to-manage-waiter-authorizations/"));
        requireContext().startActivity(browserIntent);
    }

    /**
     * Pattern shared by all the checkbox listeners here. Returning false tells the preference
     * framework not to store newValue itself. The handler ignores newValue and inverts the current
     * checked state, then writes the new state to the editor, the checkbox and
     * AppData.isPrintBusinessInfoCash. The editor passed in is the single editor created in
     * initSettings, so apply() also writes any change still pending on it, such as the default
     * false that initSettings may have queued.
     */
    private static boolean onBusinessInfoToggled(SharedPreferences.Editor editor, Preference preference, Object newValue) {
        CheckBoxPreference switch_PrintBusinessInfo = (CheckBoxPreference) preference;
        if (switch_PrintBusinessInfo.isChecked()) {
            editor.putBoolean("switch_PrintBusinessInfoCash", false);
            switch_PrintBusinessInfo.setChecked(false);
            AppData.isPrintBusinessInfoCash = false;
        } else {
            editor.putBoolean("switch_PrintBusinessInfoCash", true);
            switch_PrintBusinessInfo.setChecked(true);
            AppData.isPrintBusinessInfoCash = true;
        }
        editor.apply();
        return false;
    }

    /**
     * Same toggle pattern, but the value goes to the SETTINGS table through settingsService as the
     * string "true" or "false", not to SharedPreferences. The summary switches between the on and
     * off note texts.
     */
    private boolean onNoteToggled(Preference preference, Object newValue) {
        CheckBoxPreference switch_PrintNoteFragment = (CheckBoxPreference) preference;
        if (switch_PrintNoteFragment.isChecked()) {
            switch_PrintNoteFragment.setChecked(false);
            switch_PrintNoteFragment.setSummary(LoginActivity.getStringResources().getString(R.string.Printer_Note_SummaryOff));
            settingsService.insertOrUpdate("switch_PrintNoteCash", "false");
            AppData.allowOrderNoteCash = false;
        } else {
            switch_PrintNoteFragment.setChecked(true);
            switch_PrintNoteFragment.setSummary(LoginActivity.getStringResources().getString(R.string.Printer_Note_SummaryOn));
            settingsService.insertOrUpdate("switch_PrintNoteCash", "true");
            AppData.allowOrderNoteCash = true;
        }
        return false;
    }

    /**
     * Public toggle for double printing. Apart from the flag and summary, it shows
     * switch_double_print_wait only while double printing is on and hides it when turned off. The
     * null check covers a call made before initSettings has assigned that field.
     */
    public boolean onDoublePrintToggled(SharedPreferences.Editor editor, Preference preference, Object newValue) {
        CheckBoxPreference switch_double_print_local = (CheckBoxPreference) preference;
        if (switch_double_print_local.isChecked()) {
            editor.putBoolean("switch_double_print", false);
            switch_double_print_local.setChecked(false);
            AppData.isDoublePrintCash = false;
            switch_double_print_local.setSummary(LoginActivity.getStringResources().getString(R.string.switch_double_print_SummaryOff));
            if (switch_double_print_wait != null) {
                switch_double_print_wait.setVisible(false);
            }
        } else {
            editor.putBoolean("switch_double_print", true);
            switch_double_print_local.setChecked(true);
            AppData.isDoublePrintCash = true;
            switch_double_print_local.setSummary(LoginActivity.getStringResources().getString(R.string.switch_double_print_SummaryOn));
            if (switch_double_print_wait != null) {
                switch_double_print_wait.setVisible(true);
            }
        }
        editor.apply();
        return false;
    }

    /**
     * Chooses between the wait and direct modes of double printing. The checkbox summary shows the
     * chosen mode's text, and the flag lands in both the shared editor and
     * AppData.isDoublePrintCashWait.
     */
    private static boolean onDoublePrintWaitToggled(SharedPreferences.Editor editor, Preference preference, Object newValue) {
        CheckBoxPreference switch_double_print_wait_local = (CheckBoxPreference) preference;
        if (switch_double_print_wait_local.isChecked()) {
            editor.putBoolean("switch_double_print_wait", false);
            AppData.isDoublePrintCashWait = false;
            switch_double_print_wait_local.setChecked(false);
            switch_double_print_wait_local.setSummary(LoginActivity.getStringResources().getString(R.string.switch_double_print_Direct));
        } else {
            editor.putBoolean("switch_double_print_wait", true);
            AppData.isDoublePrintCashWait = true;
            switch_double_print_wait_local.setChecked(true);
            switch_double_print_wait_local.setSummary(LoginActivity.getStringResources().getString(R.string.switch_double_print_Wait));
        }
        editor.apply();
        return false;
    }

    /**
     * Stores the cut setting in the SETTINGS table under PRINTER_CUT_OPTION as "true" or "false".
     * initSettings later compares that stored string with "true" when it restores the checkbox.
     */
    private boolean onCutOptionToggled(Preference preference, Object newValue) {
        CheckBoxPreference switch_printer_cut_option = (CheckBoxPreference) preference;
        if (switch_printer_cut_option.isChecked()) {
            settingsService.insertOrUpdate("PRINTER_CUT_OPTION", "false");
            switch_printer_cut_option.setChecked(false);
            AppData.printCutEnableCash = false;
        } else {
            settingsService.insertOrUpdate("PRINTER_CUT_OPTION", "true");
            switch_printer_cut_option.setChecked(true);
            AppData.printCutEnableCash = true;
        }
        return false;
    }
    /**
     * Click handlers return false after opening their dialog; the dialog's own buttons do the
     * saving.
     */
    private boolean onPrintMessageClicked(Preference preference) {
        updatePrintMessage();
        return false;
    }
    private boolean onTableSettingsClicked(Preference preference) {
        showTableOrderPrintsDialog(1, printTableSettingsCash);
        return false;
    }
    /**
     * Handles a new connection type by comparing newValue with the localized labels, so it depends
     * on the list's entry values being those same resource strings. Each branch first enables or
     * disables the dependent options through updatePreferenceStates. Returning true lets the
     * ListPreference store newValue; the unauthorized direct-print branch returns false, so the
     * framework keeps the value the branch just set. USB and Ethernet leave the type itself to
     * later callbacks: USB waits for onDataChangedForPrinterPermission, and this Ethernet branch
     * never sets AppData.printerTypeCash.
     */
    private boolean onPrinterTypeChanged(Preference preference, Object newValue) {
        // None: the type becomes "NO Printer_Cash" before disconnectBlutoothPrinter runs, so the
        // adapter is switched off there as well unless the kitchen printer uses Bluetooth. A
        // failed database write is printed and the cloud helper is still told.
        if (LoginActivity.getStringResources().getString(R.string.None_Printer).equals(newValue.toString())) {
            AppData.printerTypeCash = "NO Printer_Cash";
            updatePreferenceStates(false);
            if (AppData.printerCash != null) {
                AppData.printerCash.closeCash();
            }
            disconnectBlutoothPrinter(1);
            printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
            try {
                insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            log.info("Printer yok seçildi");
            printerSelectionCloudHelper.setCash(getContext());
        } else if (LoginActivity.getStringResources().getString(R.string.Usb_Printer).equals(newValue.toString())) {
            updatePreferenceStates(true);
            // Play Store gate: it compares the literal flavor name with two FlavorType
            // descriptions, so this block only runs in builds whose name matches one of them.
            // Subscribers ("true") go straight on. Others are blocked when order count exceeds
            // Constants.ORDERSIZELIMITPLAYSTORE; for example, 400 open plus 150 archived orders
            // compare 550 with that limit. A blocked user sees an alert and the list falls back to
            // index 0, the none entry.
            if ("kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                if (subscriber.equals("true")) {
                    if (AppData.printerCash != null) {
                        AppData.printerCash.closeCash();
                    }

                    // No attached printer-class device means a receiver is registered and the user
                    // is asked to plug one in. Otherwise a chooser lists the devices. Neither path
                    // sets AppData.printerTypeCash; that happens only when a USB permission
                    // callback reports success.
                    if (checkAndGetUSBDevicesList().size() == 0) {
                        showPlugUSBDeviceCash();
                    } else {
                        showUSBDialogCash();
                    }
                } else {
                    long orderSize = getOrderCount();

                    if (orderSize > Constants.ORDERSIZELIMITPLAYSTORE) {
                        // OLD_SUB equal to "true" picks the ended-subscription wording of the same
                        // order-limit alert. getValue must not return null here, since equals is
                        // called on its result.
                        if (settingsService.getValue("OLD_SUB").equals("true")) {
                            GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub));
                        } else {
                            GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealert));
                        }
                        printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                        printerSelectionCash.setValueIndex(0);
                    } else {
                        if (AppData.printerCash != null) {
                            AppData.printerCash.closeCash();
                        }

                        if (checkAndGetUSBDevicesList().size() == 0) {
                            showPlugUSBDeviceCash();
                        } else {
                            showUSBDialogCash();
                        }
                    }
                }
            } else {
                if (AppData.printerCash != null) {
                    AppData.printerCash.closeCash();
                }

                if (checkAndGetUSBDevicesList().size() == 0) {
                    showPlugUSBDeviceCash();
                } else {
                    showUSBDialogCash();
                }
            }
        } else if (LoginActivity.getStringResources().getString(R.string.Bluetooth_Printer).equals(newValue.toString())) {
            updatePreferenceStates(true);
            // On Android 12 and up, the scan and connect permissions must be granted before the
            // adapter is used. If any is missing, they are requested together and the cash type
            // falls back to none. Returning true at once leaves the user to choose Bluetooth again
            // after answering the permission prompt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ArrayList<String> permissionsNotGranted = new ArrayList<>();

                for (String permission : PERMISSIONS_BLUETOOTH_12) {
                    if (ContextCompat.checkSelfPermission(getContext(), permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                        permissionsNotGranted.add(permission);
                    }
                }

                if (!permissionsNotGranted.isEmpty()) {
                    ActivityCompat.requestPermissions(getActivity(),
                            permissionsNotGranted.toArray(new String[0]),
                            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS_BT);

                    AppData.printerTypeCash = "NO Printer_Cash";
                    disconnectBlutoothPrinter(1);
                    printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                    printerSelectionCloudHelper.setCash(getContext());

                    return true;
                }

            }

            // The two Play Store flavor branches and the plain branch run the same connect
            // sequence and differ only in the order-limit gate. The order count is read before the
            // subscriber check, so the database is queried even for subscribers.
            if ("kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                long orderSize = getOrderCount();


                if (subscriber.equals("true")) {
                    AppData.printerTypeCash = "Bluetooth Printer_Cash";
                    if (AppData.printerCash != null) {
                        AppData.printerCash.closeCash();
                    }
                    printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.Bluetooth_Printer));
                    try {
                        insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    log.info("Printer bluetooth seçildi");
                    // Shared Bluetooth sequence. A device without an adapter gets a toast. A
                    // disabled adapter triggers the system enable request; AppData.selectedPrinter
                    // is set to 1 first so onActivityResult can reopen the device list for the
                    // cash printer. An enabled adapter opens DeviceListActivity with printerKey 1
                    // at once. The type has already been stored as Bluetooth, and
                    // connectCashBluetoothSocket resets it to none if the later connect fails.
                    AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // Do we have Bluetooth module
                    if (AppData.mBluetoothAdapter == null) {
                        Toast.makeText(getActivity(), LoginActivity.getStringResources().getString(R.string.noBluetooth), Toast.LENGTH_SHORT).show();
                    } else {
                        // Bluetooth is disabled -> Open Settings
                        if (!AppData.mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            AppData.selectedPrinter = 1;
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        } else {
                            //Bluetooth is enabled
                            ListPairedDevices();
                            Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putInt("printerKey", 1);
                            connectIntent.putExtras(bundle);
                            startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                        }
                    }
                } else {
                    if (orderSize > Constants.ORDERSIZELIMITPLAYSTORE) {
                        if (settingsService.getValue("OLD_SUB").equals("true")) {
                            GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub));
                        } else {
                            GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealert));
                        }
                        printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                        printerSelectionCash.setValueIndex(0);
                    } else {
                        AppData.printerTypeCash = "Bluetooth Printer_Cash";
                        if (AppData.printerCash != null) {
                            AppData.printerCash.closeCash();
                        }
                        printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.Bluetooth_Printer));
                        try {
                            insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        log.info("Printer bluetooth seçildi");
                        AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        // Do we have Bluetooth module
                        if (AppData.mBluetoothAdapter == null) {
                            Toast.makeText(getActivity(), LoginActivity.getStringResources().getString(R.string.noBluetooth), Toast.LENGTH_SHORT).show();
                        } else {
                            // Bluetooth is disabled -> Open Settings
                            if (!AppData.mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                AppData.selectedPrinter = 1;
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            } else {
                                //Bluetooth is enabled
                                ListPairedDevices();
                                Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);

                                Bundle bundle = new Bundle();
                                bundle.putInt("printerKey", 1);
                                connectIntent.putExtras(bundle);
                                startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                            }
                        }
                    }
                }
            } else if ("kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                long orderSize = getOrderCount();


                if (subscriber.equals("true")) {
                    AppData.printerTypeCash = "Bluetooth Printer_Cash";
                    if (AppData.printerCash != null) {
                        AppData.printerCash.closeCash();
                    }
                    printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.Bluetooth_Printer));
                    try {
                        insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    log.info("Printer bluetooth seçildi");
                    AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // Do we have Bluetooth module
                    if (AppData.mBluetoothAdapter == null) {
                        Toast.makeText(getActivity(), LoginActivity.getStringResources().getString(R.string.noBluetooth), Toast.LENGTH_SHORT).show();
                    } else {
                        // Bluetooth is disabled -> Open Settings
                        if (!AppData.mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            AppData.selectedPrinter = 1;
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        } else {
                            //Bluetooth is enabled
                            ListPairedDevices();
                            Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putInt("printerKey", 1);
                            connectIntent.putExtras(bundle);
                            startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                        }
                    }
                } else {
                    if (orderSize > Constants.ORDERSIZELIMITPLAYSTORE) {
                        if (settingsService.getValue("OLD_SUB").equals("true")) {
                            GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub));
                        } else {
                            GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealert));
                        }
                        printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                        printerSelectionCash.setValueIndex(0);
                    } else {
                        AppData.printerTypeCash = "Bluetooth Printer_Cash";
                        if (AppData.printerCash != null) {
                            AppData.printerCash.closeCash();
                        }
                        printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.Bluetooth_Printer));
                        try {
                            insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        log.info("Printer bluetooth seçildi");
                        AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        // Do we have Bluetooth module
                        if (AppData.mBluetoothAdapter == null) {
                            Toast.makeText(getActivity(), LoginActivity.getStringResources().getString(R.string.noBluetooth), Toast.LENGTH_SHORT).show();
                        } else {
                            // Bluetooth is disabled -> Open Settings
                            if (!AppData.mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                AppData.selectedPrinter = 1;
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            } else {
                                //Bluetooth is enabled
                                ListPairedDevices();
                                Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);

                                Bundle bundle = new Bundle();
                                bundle.putInt("printerKey", 1);
                                connectIntent.putExtras(bundle);
                                startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                            }
                        }
                    }
                }
            } else {
                AppData.printerTypeCash = "Bluetooth Printer_Cash";
                if (AppData.printerCash != null) {
                    AppData.printerCash.closeCash();
                }
                printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.Bluetooth_Printer));
                try {
                    insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                log.info("Printer bluetooth seçildi");
                AppData.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // Do we have Bluetooth module
                if (AppData.mBluetoothAdapter == null) {
                    Toast.makeText(getActivity(), LoginActivity.getStringResources().getString(R.string.noBluetooth), Toast.LENGTH_SHORT).show();
                } else {
                    // Bluetooth is disabled -> Open Settings
                    if (!AppData.mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        AppData.selectedPrinter = 1;
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    } else {
                        //Bluetooth is enabled
                        ListPairedDevices();
                        Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putInt("printerKey", 1);
                        connectIntent.putExtras(bundle);
                        startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                    }
                }
            }
            // Runs after every Bluetooth branch, including the one where the order limit reset the
            // list to none, so the cloud helper is told about whatever type AppData now holds.
            printerSelectionCloudHelper.setCash(getContext());
        } else if (LoginActivity.getStringResources().getString(R.string.Ethernet_Printer).equals(newValue.toString())) {
            // disconnectBlutoothPrinter(1) runs while AppData.printerTypeCash still holds the
            // previous type. If that type was Bluetooth, the cash socket is closed but the adapter
            // stays on.
            updatePreferenceStates(true);
            disconnectBlutoothPrinter(1);

            // The Ethernet option needs a local IP address; with a null or empty address only an
            // alert is shown and nothing else changes.
            if (AppData.localIPAddress == null || AppData.localIPAddress.equals("")) {
                GuiUtil.showAlert(getActivity(), getString(R.string.EthernetPrinter_Alert9));
            } else {
                if (AppData.printerCash != null) {
                    AppData.printerCash.closeCash();
                }
                printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.Ethernet_Printer));

                log.info("Printer Ethernet seçildi");

                FragmentActivity activity = getActivity();


                // Only ACCESS_WIFI_STATE is checked, but both wifi permissions are requested,
                // under request code 100. While it is missing the method returns true without
                // opening the Ethernet setup.
                int accessWifiPermission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_WIFI_STATE);
                if (accessWifiPermission != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            activity,
                            wifi_PERMISSIONS,
                            100
                    );
                    return true;
                } else {
                    if ("kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                        long orderSize = getOrderCount();

                        if (subscriber.equals("true")) {
                            showEthernetDialog();
                        } else {
                            if (orderSize > Constants.ORDERSIZELIMITPLAYSTORE) {
                                if (settingsService.getValue("OLD_SUB").equals("true")) {
                                    GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub));
                                } else {
                                    GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealert));
                                }
                                printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                                printerSelectionCash.setValueIndex(0);
                            } else {
                                showEthernetDialog();
                            }
                        }
                    } else if ("kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                        long orderSize = getOrderCount();

                        if (subscriber.equals("true")) {
                            showEthernetDialog();
                        } else {
                            if (orderSize > Constants.ORDERSIZELIMITPLAYSTORE) {
                                if (settingsService.getValue("OLD_SUB").equals("true")) {
                                    GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub));
                                } else {
                                    GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealert));
                                }
                                printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                                printerSelectionCash.setValueIndex(0);
                            } else {
                                showEthernetDialog();
                            }
                        }
                    } else {
                        showEthernetDialog();
                    }
                }

            }
        } else if (LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer).equals(newValue.toString())) {
            // Direct printing sends receipts through another device's printer, so the local print
            // options are disabled first. It needs the DIRECT_PRINT authorization for the
            // logged-in user.
            updatePreferenceStates(false);

            if (!userService.isUserAuthorized(Constants.UserAuthorizations.DIRECT_PRINT.getCode(), AppData.user.getId())) {

                // Unauthorized: the list is put back to none and the dialog explains why.
                // Returning false at the end stops the framework from storing the direct value.
                // The none type set here is not written to the database and is not reported to the
                // cloud helper.
                AppData.printerTypeCash = "NO Printer_Cash";
                printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                printerSelectionCash.setValueIndex(0);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());
                alertDialogBuilder.setTitle(LoginActivity.getStringResources().getString(R.string.direct_print_auth_error));
                alertDialogBuilder.setMessage(LoginActivity.getStringResources().getString(R.string.no_permission_contact_admin));

                alertDialogBuilder.setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok),
                        (dialog, which) -> {
                            dismissDialogAndReturn(dialog, which);
                        });

                // The help button label is underlined, coloured and bold across its full length,
                // so it looks like a link even though it is a dialog button.
                SpannableString helpString = new SpannableString(LoginActivity.getStringResources().getString(R.string.help_page));
                helpString.setSpan(new UnderlineSpan(), 0, helpString.length(), 0);
                helpString.setSpan(new ForegroundColorSpan(Color.parseColor("#007BFF")), 0, helpString.length(), 0);
                helpString.setSpan(new StyleSpan(Typeface.BOLD), 0, helpString.length(), 0);

                alertDialogBuilder.setNegativeButton(helpString,
                        (dialog, which) -> {
                            onOpenWaiterHelp(dialog, which);
                        });

                Dialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                // The message view can only be looked up after show(); the movement method lets
                // any links in the message text respond to taps.
                TextView messageView = alertDialog.findViewById(android.R.id.message);

                if (messageView != null) {
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                }
                return false;
            }else {
                // Authorized: the direct type is stored, any Ethernet printer is closed and the
                // Bluetooth socket is released. Index 4 is the direct entry, and the device list
                // dialog then chooses which user's printer to use.
                AppData.printerTypeCash = "Direct Printer_Cash";
                if (AppData.printerCash != null) {
                    AppData.printerCash.closeCash();
                }

                disconnectBlutoothPrinter(1);
                insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer));
                printerSelectionCash.setValueIndex(4);

                showCashPrinterListDialog();
            }
        }
        return true;
    }

    /**
     * Maps the large label to 48 characters per line and the small label to 33. It stores the
     * number as a string under CASH_PRINTER_LENGTH. An unknown label changes nothing but still
     * returns true.
     */
    private boolean onPrinterLengthChanged(ListPreference printLength, Preference preference, Object newValue) {
        if (LoginActivity.getStringResources().getString(R.string.bigPrinterLength).equals(newValue.toString())) {
            printLength.setSummary(LoginActivity.getStringResources().getString(R.string.bigPrinterLength));
            AppData.printLenghtCash = 48;
            try {
                settingsService.insertOrUpdate("CASH_PRINTER_LENGTH", "48");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            log.info("Printer Length Cash büyük (80mm) seçildi");
        } else if (LoginActivity.getStringResources().getString(R.string.smallPrinterLength).equals(newValue.toString())) {
            printLength.setSummary(LoginActivity.getStringResources().getString(R.string.smallPrinterLength));
            AppData.printLenghtCash = 33;
            try {
                settingsService.insertOrUpdate("CASH_PRINTER_LENGTH", "33");
            } catch (Throwable e) {
                log.error("initSettings-setOnPreferenceChangeListener{}", Util.getErrorMsg(e));
            }
            log.info("Printer Length Cash küçük (58mm) seçildi");
        }
        return true;
    }

    private boolean onCharCodeClick(Preference preference) {
        updateCashPrinterCharCode();
        return false;
    }

    /**
     * Same toggle pattern as the other checkboxes, but it opens its own editor from settings on
     * each call instead of using the one shared from initSettings.
     */
    private boolean onLanguageToggled(Preference preference, Object newValue) {
        SharedPreferences.Editor editor = settings.edit();
        CheckBoxPreference switch_language = (CheckBoxPreference) preference;
        if (switch_language.isChecked()) {
            editor.putBoolean("switch_language", false);
            switch_language.setChecked(false);
            AppData.printEngCharsCash = false;
        } else {
            editor.putBoolean("switch_language", true);
            switch_language.setChecked(true);
            AppData.printEngCharsCash = true;
        }
        editor.apply();
        return false;
    }

    /**
     * Translates each of the four font size labels into the mode name kept in
     * AppData.printFontSizeCash and stored under PRINT_FONT_SIZE_CASH. An unmatched label leaves
     * the previous mode in place.
     */
    private boolean onFontSizeChanged(ListPreference printfontsize, Preference preference, Object newValue) {
        if (LoginActivity.getStringResources().getString(R.string.printfontsize1).equals(newValue.toString())) {
            AppData.printFontSizeCash = "TXT_NORMAL";
            printfontsize.setSummary(LoginActivity.getStringResources().getString(R.string.printfontsize1));
            try {
                insertOrUpdate("PRINT_FONT_SIZE_CASH", AppData.printFontSizeCash);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (LoginActivity.getStringResources().getString(R.string.printfontsize2).equals(newValue.toString())) {
            AppData.printFontSizeCash = "TXT_2HEIGHT";
            printfontsize.setSummary(LoginActivity.getStringResources().getString(R.string.printfontsize2));
            try {
                insertOrUpdate("PRINT_FONT_SIZE_CASH", AppData.printFontSizeCash);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (LoginActivity.getStringResources().getString(R.string.printfontsize3).equals(newValue.toString())) {
            AppData.printFontSizeCash = "TXT_2WIDTH";
            printfontsize.setSummary(LoginActivity.getStringResources().getString(R.string.printfontsize3));
            try {
                insertOrUpdate("PRINT_FONT_SIZE_CASH", AppData.printFontSizeCash);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (LoginActivity.getStringResources().getString(R.string.printfontsize4).equals(newValue.toString())) {
            AppData.printFontSizeCash = "TXT_4SQUARE";
            printfontsize.setSummary(LoginActivity.getStringResources().getString(R.string.printfontsize4));
            try {
                insertOrUpdate("PRINT_FONT_SIZE_CASH", AppData.printFontSizeCash);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Single-line mode is written in three places, the AppData string, the SETTINGS table and the
     * SharedPreferences editor. A CloudOperation row with id -1L and state WAITING is then queued,
     * and its returned id is handed to the repository with the new value, so the global setting
     * can be synced.
     */
    private boolean onSingleLineToggled(Preference preference, Object newValue) {
        SharedPreferences.Editor editor = settings.edit();
        CheckBoxPreference switch_PrinterSingleLine = (CheckBoxPreference) preference;
        if (switch_PrinterSingleLine.isChecked()) {
            switch_PrinterSingleLine.setChecked(false);
            AppData.printerUseSingleLine = "false";
            settingsService.insertOrUpdate("PRINTER_USE_SINGLE_LINE", "false");
            editor.putBoolean("switch_PrinterSingleLine", false);
        } else {
            switch_PrinterSingleLine.setChecked(true);
            AppData.printerUseSingleLine = "true";
            settingsService.insertOrUpdate("PRINTER_USE_SINGLE_LINE", "true");
            editor.putBoolean("switch_PrinterSingleLine", true);
        }
        editor.apply();
        long operationId = cloudOperationService.insert(new CloudOperation(-1L, Constants.TableName.SETTINGS.getDescription(), Constants.GlobalSettings.printerUseSingleLine.getCode(), Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis()));
        cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.printerUseSingleLine.getName(), AppData.printerUseSingleLine, operationId);
        return false;
    }

    /**
     * Each label maps to one of three fixed option strings kept in AppData.cashDrawerOption and
     * stored under CASH_DRAWER_OPTION. Choosing the none option also calls openCashDrawer on the
     * current printer before the new option is saved.
     */
    private boolean onCashDrawerChanged(ListPreference cashDrawer, Preference preference, Object newValue) {
        if (LoginActivity.getStringResources().getString(R.string.cashDrawerNone).equals(newValue.toString())) {
            AppData.cashDrawerOption = "Cash Drawer Disable";
            cashDrawer.setSummary(LoginActivity.getStringResources().getString(R.string.cashDrawerNone));
            openCashDrawer();
            try {
                insertOrUpdate("CASH_DRAWER_OPTION", AppData.cashDrawerOption);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            log.info("Para Çekmecesi yok seçildi");
        } else if (LoginActivity.getStringResources().getString(R.string.cashDrawerAll).equals(newValue.toString())) {
            AppData.cashDrawerOption = "Cash Drawer Enable For All Payment";
            cashDrawer.setSummary(LoginActivity.getStringResources().getString(R.string.cashDrawerAll));
            try {
                insertOrUpdate("CASH_DRAWER_OPTION", AppData.cashDrawerOption);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            log.info("Para Çekmecesi Tüm Ödemeler için seçildi");
        } else if (LoginActivity.getStringResources().getString(R.string.cashDrawerCash).equals(newValue.toString())) {
            AppData.cashDrawerOption = "Cash Drawer Enable For Only Cash Payment";
            cashDrawer.setSummary(LoginActivity.getStringResources().getString(R.string.cashDrawerCash));
            try {
                insertOrUpdate("CASH_DRAWER_OPTION", AppData.cashDrawerOption);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            log.info("Para Çekmecesi Sadece Nakit için seçildi");
        }
        return true;
    }
    private boolean onTestPrintClicked(Preference preference) {
        printTestPage();
        return true;
    }
    /**
     * Receives message 0 from a connect thread after a Bluetooth socket connects and 1 after a
     * failure; onActivityResult also sends 1 when an address cannot be resolved.
     */
    private final Handler mHandler = new WaiterUserActivityHandler(this, 12);
    /**
     * Runs on the thread started in onActivityResult, because BluetoothSocket.connect blocks until
     * it connects or fails. Discovery is cancelled first, since an ongoing discovery slows a
     * connection. On success the device name is stored both in AppData and under
     * CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_CASH in one assignment-expression call. On IOException
     * the socket is closed, the saved address and name are cleared and the type falls back to none
     * in memory and in the database before the failure message is sent.
     */
    private void connectCashBluetoothSocket() {
        try {
            AppData.mBluetoothDeviceCash.getUuids();
            UUID uuid = Util.getUUID();
            AppData.mBluetoothSocketCash = AppData.mBluetoothDeviceCash.createInsecureRfcommSocketToServiceRecord(uuid);
            AppData.mBluetoothAdapter.cancelDiscovery();
            AppData.mBluetoothSocketCash.connect();
            mHandler.sendEmptyMessage(0);
            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_CASH", AppData.bluetoothprinterdiviceNameCash = AppData.mBluetoothDeviceCash.getName());
        } catch (IOException ex) {
            log.info("CouldNotConnectToSocket", ex);
            closeSocket(AppData.mBluetoothSocketCash);
            AppData.bluetoothprinterdiviceaddressCash = "";
            AppData.bluetoothprinterdiviceNameCash = "";
            AppData.printerTypeCash = "NO Printer_Cash";
            try {
                insertOrUpdate("PRINTER_TYPE_CASH", "NO Printer_Cash");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mHandler.sendEmptyMessage(1);
            return;
        }
    }

    /**
     * Kitchen counterpart of connectCashBluetoothSocket, used when DeviceListActivity returns a
     * printerKey other than 1. It resets only the kitchen fields and PRINTER_TYPE_KITCHEN on
     * failure.
     */
    private void connectKitchenBluetoothSocket() {
        try {
            AppData.mBluetoothDeviceKitchen.getUuids();
            UUID uuid = Util.getUUID();
            AppData.mBluetoothSocketKitchen = AppData.mBluetoothDeviceKitchen.createInsecureRfcommSocketToServiceRecord(uuid);
            AppData.mBluetoothAdapter.cancelDiscovery();
            AppData.mBluetoothSocketKitchen.connect();
            mHandler.sendEmptyMessage(0);
            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_KITCHEN", AppData.bluetoothprinterdiviceNameKitchen = AppData.mBluetoothDeviceKitchen.getName());
        } catch (IOException ex) {
            log.info("CouldNotConnectToSocket", ex);
            closeSocket(AppData.mBluetoothSocketKitchen);
            AppData.bluetoothprinterdiviceaddressKitchen = "";
            AppData.bluetoothprinterdiviceNameKitchen = "";
            AppData.printerTypeKitchen = "NO Printer_Kitchen";
            try {
                insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mHandler.sendEmptyMessage(1);
            return;
        }
    }

    /**
     * OK button of the empty-list dialog: since no direct target exists, the cash type goes back
     * to none in memory, in the list and in the cloud helper.
     */
    private void onNoPrinterSelected(DialogInterface dialogInterface, int which) {
        AppData.printerTypeCash = "NO Printer_Cash";
        printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
        printerSelectionCash.setValueIndex(0);
        printerSelectionCloudHelper.setCash(getContext());
        log.info("CashPrinterPreferencesChildFragment -> showCashPrinterListDialog -> AlertDialog dismissed");
        dialogInterface.dismiss();
    }

    public void onHelpIconClicked(View view) {
        openHelpCenter();
    }

    /**
     * Called from the dialog's show listener because the icon view exists only once the dialog is
     * shown. Tapping the icon opens the help center search.
     */
    private void onCashListDialogShown(AlertDialog alertDialog, DialogInterface dialogInterface) {
        ImageView helpIcon = alertDialog.findViewById(android.R.id.icon);
        if (helpIcon != null) {
            helpIcon.setOnClickListener(view -> {
                onHelpIconClicked(view);
            });
        }
    }

    /**
     * The which index points into the same uniquePrinters list whose names were given to setItems,
     * so position and model always match. The type is set to direct before anything else. If a
     * later step throws, the error is only logged and the type stays direct even though the device
     * name may not have been saved.
     */
    public void onDirectPrinterSelected(List<PrinterSelectionModel> printerSelectionModels, DialogInterface dialogInterface, int which) {
        try {
            AppData.printerTypeCash = "Direct Printer_Cash";
            printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + " - " + printerSelectionModels.get(which).getDeviceName());
            log.info("CashPrinterPreferencesChildFragment -> showCashPrinterListDialog selectedDevice > " + printerSelectionModels.get(which).getDeviceName());
            settingsService.insertOrUpdate("Cashier_Direct_Printer", printerSelectionModels.get(which).getDeviceName());
            printerSelectionCloudHelper.setCashDirect(getContext(), printerSelectionModels.get(which).getDeviceId(), printerSelectionModels.get(which).getUserId());
        } catch (Throwable e) {
            log.error("CashPrinterPreferencesChildFragment -> showCashPrinterListDialog -> " + Util.getErrorMsg(e));
        }
    }

    /**
     * Cancel listener of the device list, for example back or a touch outside: no device was
     * chosen, so the selection returns to none everywhere.
     */
    private void onCashListDismissed(DialogInterface dialogInterface) {
        AppData.printerTypeCash = "NO Printer_Cash";
        printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
        printerSelectionCash.setValueIndex(0);
        printerSelectionCloudHelper.setCash(getContext());
        log.info("CashPrinterPreferencesChildFragment -> showCashPrinterListDialog -> Dialog dismissed");
    }


    /**
     * OK on the offline notice still launches the Ethernet setup activity with the same extras as
     * the online path.
     */
    private void onEthernetDialogConfirm(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
            ConnectType = "WiFi";
            Intent connectIntentEthernet = new Intent(getActivity(), Activity_Ethernet.class);

            Bundle bundle = new Bundle();
            bundle.putInt("printerKey", 1);
            bundle.putString("PN", PrinterName);
            connectIntentEthernet.putExtras(bundle);
            startActivityForResult(connectIntentEthernet, 4);
    }

    /**
     * Click listeners copy the box's state into the holder because the lambdas can only capture
     * effectively final locals; setChecked calls made in code do not fire these listeners.
     */
    private static void onPrintWhenOrderChecked(AtomicBoolean isPrintEnableWhenOrderCash, CheckBox cbxPrintWhenOrder, View v) {
        isPrintEnableWhenOrderCash.set(cbxPrintWhenOrder.isChecked());
    }
    private static void onPrintWhenRequestedChecked(AtomicBoolean isPrintEnableWhenRequestedCash, CheckBox cbxPrintWhenRequest, View v) {
        isPrintEnableWhenRequestedCash.set(cbxPrintWhenRequest.isChecked());
    }
    private static void onPrintWhenPaymentChecked(AtomicBoolean isPrintEnableWhenPaymentCash, CheckBox cbxPrintWhenPayment, View v) {
        isPrintEnableWhenPaymentCash.set(cbxPrintWhenPayment.isChecked());
    }

    /**
     * Only porttype 1 saves. It copies the three holders into AppData, stores each as "true" or
     * "false" and rebuilds the shared WaiterSettingsFragment.currentEntriesprint list. An option
     * reaches that list only if it is both enabled and authorized. For example, with the order
     * option on and authorized, requested off, and payment on but not authorized, the list holds
     * just the first label. Any other porttype only dismisses the dialog.
     */
    private void onTableOrderPrintsConfirm(int porttype, AtomicBoolean isPrintEnableWhenOrderCash, AtomicBoolean isPrintEnableWhenRequestedCash, AtomicBoolean isPrintEnableWhenPaymentCash, AlertDialog alertDialog, View v) {
        if (porttype == 1) {
            //cash login
            AppData.isPrintEnableWhenOrderCash = isPrintEnableWhenOrderCash.get();
            AppData.isPrintEnableWhenRequestedCash = isPrintEnableWhenRequestedCash.get();
            AppData.isPrintEnableWhenPaymentCash = isPrintEnableWhenPaymentCash.get();

            storeConfigParameterPaymenTypesToDB("PRINT_WHEN_ORDER_CASH", AppData.isPrintEnableWhenOrderCash);
            storeConfigParameterPaymenTypesToDB("PRINT_WHEN_REQUESETED_CASH", AppData.isPrintEnableWhenRequestedCash);
            storeConfigParameterPaymenTypesToDB("PRINT_WHEN_PAYMENT_CASH", AppData.isPrintEnableWhenPaymentCash);

            log.info("isPrintEnableWhenOrderCash -> " + AppData.isPrintEnableWhenOrderCash);
            log.info("isPrintEnableWhenRequestedCash -> " + AppData.isPrintEnableWhenRequestedCash);
            log.info("isPrintEnableWhenPaymentCash -> " + AppData.isPrintEnableWhenPaymentCash);

            // The static list is cleared and refilled in place, so any other holder of that list
            // reference sees the new contents. Authorization errors stop the refill part way, and
            // the summary shows whatever was added.
            ArrayList<String> valuesprint = WaiterSettingsFragment.currentEntriesprint;
            valuesprint.clear();
            try {
                if (AppData.isPrintEnableWhenOrderCash) {
                    if (userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(), AppData.user.getId())) {
                        valuesprint.add(LoginActivity.getStringResources().getString(R.string.print_types_selection1));
                    }
                }
                if (AppData.isPrintEnableWhenRequestedCash) {
                    if (userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(), AppData.user.getId())) {
                        valuesprint.add(LoginActivity.getStringResources().getString(R.string.print_types_selection2));
                    }
                }
                if (AppData.isPrintEnableWhenPaymentCash) {
                    if (userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(), AppData.user.getId())) {
                        valuesprint.add(LoginActivity.getStringResources().getString(R.string.print_types_selection3));
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            printTableSettingsCash.setSummary(TextUtils.join(", ", getSummaryListFromValueListPrint(WaiterSettingsFragment.currentEntriesprint)));
        }
        alertDialog.dismiss();
    }
    private static void onTableOrderPrintsCancel(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    /**
     * Picks the device for the tapped row. Its product and vendor ids go to the SETTINGS table and
     * the device itself to the receiver's shared preferences. Both are fallbacks that
     * openCashDrawer and printTestPage use to find it again. The type is not changed here;
     * initPrinter with "Cash" starts the USB setup, and the type is only stored when a
     * "CashPermGranted" message reaches onDataChangedForPrinterPermission.
     */
    public void onUsbDeviceSelected(HashMap<Integer, UsbDevice> index, DialogInterface dialogInterface, int which) {
        UsbDevice device = index.get(which);
        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);

        AppData.usbPrinterCash = device;

// Günceller, usbCashProductId'yi içerir
        AppData.usbCashProductId = device.getProductId();
        AppData.usbCashVendorId = device.getVendorId();
        settingsService.insertOrUpdate("usbCashProductId", String.valueOf(AppData.usbCashProductId));
        settingsService.insertOrUpdate("usbCashVendorId", String.valueOf(AppData.usbCashVendorId));

        UsbReceiverCash usbReceiverCash = new UsbReceiverCash(0);
        usbReceiverCash.saveToSharedPreferences(device, getActivity());
        try {
            // The plug receiver is no longer needed once a device has been chosen; unregister
            // errors are logged so the printer setup still runs.
            if (mUsbCashReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbCashReceiver);
                mUsbCashReceiver = null;
            }
        } catch (Exception e) {
            log.error("CashUserSettingsFragment -> showUSBDialogCash -> " + Util.getErrorMsg(e));
        }

        USBPrinter.getInstance(mUsbManager, getActivity()).initPrinter(getActivity(), "Cash");
    }

    /**
     * Stores the code page text exactly as typed, including an empty string. The Ethernet test
     * page reads it through AppData.EthPrinterCodePageCash.
     */
    private void onCharCodeConfirmed(EditText etPrinterCharCode, AlertDialog alertDialog, View v) {
        AppData.EthPrinterCodePageCash = etPrinterCharCode.getText().toString();
        settingsService.insertOrUpdate("ETH_PRINTER_CODE_PAGE_CASH", AppData.EthPrinterCodePageCash);
        changeCashPrinterCharCode.setSummary(AppData.EthPrinterCodePageCash);
        alertDialog.dismiss();
    }
    private static void onCharCodeCancel(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    /**
     * Saves on every check change, not on OK, so cancelling the message dialog keeps the new
     * alignment. The gravity changes at once as a preview, and a CloudOperation is queued for sync
     * in the same way as the single-line setting.
     */
    public void onCenterToggled(EditText multilineEtCashRegister, CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            multilineEtCashRegister.setGravity(Gravity.CENTER);
            AppData.isPrinterMessageCentered = true;
            settingsService.insertOrUpdate("IS_PRINTER_MSG_CENTERED", "true");
        } else {
            multilineEtCashRegister.setGravity(Gravity.START);
            AppData.isPrinterMessageCentered = false;
            settingsService.insertOrUpdate("IS_PRINTER_MSG_CENTERED", "false");
        }
        long operationId = cloudOperationService.insert(new CloudOperation(-1L, Constants.TableName.SETTINGS.getDescription(), Constants.GlobalSettings.isPrinterMessageCentered.getCode(), Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis()));
        cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.isPrinterMessageCentered.getName(), Boolean.toString(AppData.isPrinterMessageCentered), operationId);
    }

    /**
     * Saves the message text in AppData and the SETTINGS table, then queues the matching
     * global-setting sync before closing the dialog.
     */
    private void onPrintMessageConfirmed(EditText multilineEtCashRegister, AlertDialog alertDialog, View v) {
        AppData.printerMsg = multilineEtCashRegister.getText().toString();
        settingsService.insertOrUpdate("PRINTER_MESSAGE", AppData.printerMsg);
        long operationId = cloudOperationService.insert(new CloudOperation(-1L, Constants.TableName.SETTINGS.getDescription(), Constants.GlobalSettings.printerMsg.getCode(), Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis()));
        cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.printerMsg.getName(), AppData.printerMsg, operationId);
        alertDialog.dismiss();
    }
    private static void onPrintMessageCancel(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }


    /**
     * Opens the drawer through whichever connection the current cash type names. Ethernet needs a
     * live AppData.printerCash, Bluetooth writes to the socket's output stream, Serial is skipped,
     * and USB looks up the device first. Any other type, including none or direct, shows the same
     * no-printer alert that printTestPage uses.
     */
    private void openCashDrawer() {
        log.info("cash drawer opening...");
        if ("Ethernet Printer_Cash".equals(AppData.printerTypeCash)) {
            if (AppData.printerCash != null) {
                int printLength = PrinterServiceCash.printLenght;
                PrinterServiceCash printerServiceCash = new PrinterServiceCash(AppData.printerCash);
                printerServiceCash.openCashDrawer(getActivity());
                log.info("cash drawer opened over ethernet");
            } else {
                GuiUtil.showAlert(getActivity(), getString(R.string.Settings_Alert2));
            }
        } else if ("Bluetooth Printer_Cash".equals(AppData.printerTypeCash)) {
            Logger bluetoothLog = BluetoothPrinter.log;
            bluetoothLog.info("openCashDrawer");
            // The static Bluetooth stream is reset, then taken again from the cash socket when one
            // exists. The drawer pulses for pin 2 and pin 5 are sent only if that stream is
            // non-null. The opened log line is written either way.
            BluetoothPrinter.resetConnectionCash();
            try {
                if (AppData.mBluetoothSocketCash != null) {
                    BluetoothPrinter.osCash = AppData.mBluetoothSocketCash.getOutputStream();
                }
            } catch (IOException e) {
                bluetoothLog.error("BluetoothPrinter -> printTestPageCash(Activity activity) -> Error", e);
            }
            if (BluetoothPrinter.osCash != null) {
                BluetoothPrinter.openCashDrawerPin2();
                BluetoothPrinter.uopenCashDrawerPin5();
                bluetoothLog.info("Cash Drawer Opened");
            }
            log.info("cash drawer opened over bluetooth");
        } else if ("Serial_Printer_Cash".equals(AppData.printerTypeCash)) {
            log.info("cash drawer opened over serial SKIPPED");
        } else if ("USB Printer_Cash".equals(AppData.printerTypeCash)) {
            // The device remembered in shared preferences is tried first, then a search by the
            // saved vendor and product ids. When both fail nothing is sent and no alert is shown.
            UsbManager usbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
            USBPrinter printer = USBPrinter.getInstance(usbManager, getActivity());

            UsbReceiverCash usbReceiverCash = new UsbReceiverCash(0);
            AppData.usbPrinterCash = usbReceiverCash.getFromSharedPreferences(getActivity());
            if (AppData.usbPrinterCash == null) {
                AppData.usbPrinterCash = printer.search_device(AppData.usbCashVendorId, AppData.usbCashProductId);
            }
            if (AppData.usbPrinterCash != null) {
                USBPrinter mUSBPrinter = USBPrinter.getInstance(usbManager, getActivity());
                mUSBPrinter.connectCash();
                PrinterServiceCash printerServiceCash = new PrinterServiceCash(mUSBPrinter);
                printerServiceCash.openCashDrawer(getActivity());
                log.info("cash drawer opened over USB");
            }
        } else {
            GuiUtil.showAlert(getActivity(), getString(R.string.Settings_Alert2));
        }
    }

    /**
     * Picks a help search address from the default locale language: Turkish gets its own page and
     * other languages pass the code as a parameter. The two host variants depend on whether the
     * literal flavor name matches either of two flavor descriptions. A missing browser is only
     * logged.
     */
    private void openHelpCenter() {
        String finalURL = "";
        String language = Locale.getDefault().getLanguage();
        try {
            if (!"kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription()) && !"kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                if (language.equals("tr")) {
                    finalURL = "https://help.example/tr/?s=yazıcı";
                } else {
                    finalURL = "https://help.example/?s=printer&lang=" + language;
                }
            } else {
                if (language.equals("tr")) {
                    finalURL = "https://shop-help.example/tr/?s=yazıcı";
                } else {
                    finalURL = "https://shop-help.example/?s=printer&lang=" + language;
                }
            }

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(finalURL));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                log.error(e.getMessage());
            }
        } catch (ActivityNotFoundException e) {
            log.error(e.getMessage());
        }
    }

    /**
     * Sends a test page down the same per-type routing as openCashDrawer, so both must be kept in
     * step when a connection type is added. The Ethernet path applies the code page saved by the
     * char code dialog, and Serial hands the work to the serial executor.
     */
    private void printTestPage() {
        String printerCodePage = "";

        if ("Ethernet Printer_Cash".equals(AppData.printerTypeCash)) {
            printerCodePage = AppData.EthPrinterCodePageCash;
            if (AppData.printerCash != null) {
                int printLength = PrinterServiceCash.printLenght;
                PrinterServiceCash printerServiceCash = new PrinterServiceCash(AppData.printerCash);
                printerServiceCash.setCodePage(printerCodePage);
                printerServiceCash.printTestPage(getActivity());
            } else {
                GuiUtil.showAlert(getActivity(), getString(R.string.Settings_Alert2));
            }
        } else if ("Bluetooth Printer_Cash".equals(AppData.printerTypeCash)) {
            Context activity = getActivity();
            Logger bluetoothLog = BluetoothPrinter.log;
            bluetoothLog.info("printTestPageCash");
            BluetoothPrinter.resetConnectionCash();
            try {
                if (AppData.mBluetoothSocketCash != null) {
                    BluetoothPrinter.osCash = AppData.mBluetoothSocketCash.getOutputStream();
                }
            } catch (IOException e) {
                bluetoothLog.error("BluetoothPrinter -> printTestPageCash(Activity activity) -> Error", e);
            }
            // Each line of the testPage resource array goes through clearTurkishChars and then
            // change2PC857 with argument 1 before it is written. A failing line is logged and the
            // rest are still sent.
            if (BluetoothPrinter.osCash != null) {
                for (String line : activity.getResources().getStringArray(R.array.testPage)) {
                    try {
                        BluetoothPrinter.osCash.write(BluetoothPrinter.change2PC857(1, BluetoothPrinter.clearTurkishChars(line)));
                    } catch (IOException e) {
                        bluetoothLog.error("BluetoothPrinter -> printTestPageCash(Activity activity) -> Error", e);
                    }
                }
            }
            // The cut command is issued even when no output stream could be obtained.
            BluetoothPrinter.cutPartCash();
        } else if ("Serial_Printer_Cash".equals(AppData.printerTypeCash)) {
            FragmentActivity activity = getActivity();
            // test page is printed on the serial printer's background executor
            SerialTestPageTask printTask = new SerialTestPageTask();
            printTask.activity = activity;
            SerialPrinterUtil.executor.execute(printTask);
        } else if ("USB Printer_Cash".equals(AppData.printerTypeCash)) {
            // Same device lookup as in openCashDrawer: shared preferences first, then the saved
            // vendor and product ids; without a device nothing prints and no alert appears.
            UsbManager usbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
            USBPrinter printer = USBPrinter.getInstance(usbManager, getActivity());

            UsbReceiverCash usbReceiverCash = new UsbReceiverCash(0);
            AppData.usbPrinterCash = usbReceiverCash.getFromSharedPreferences(getActivity());
            if (AppData.usbPrinterCash == null) {
                AppData.usbPrinterCash = printer.search_device(AppData.usbCashVendorId, AppData.usbCashProductId);
            }
            if (AppData.usbPrinterCash != null) {
                USBPrinter mUSBPrinter = USBPrinter.getInstance(usbManager, getActivity());
                mUSBPrinter.connectCash();
                PrinterServiceCash printerServiceCash = new PrinterServiceCash(mUSBPrinter);
                printerServiceCash.printTestPage(getActivity());
            }
        } else {
            GuiUtil.showAlert(getActivity(), getString(R.string.Settings_Alert2));
        }
    }


    /**
     * Sets enabled state and layout together, so a disabled preference also looks disabled. A null
     * preference, missing from the XML, is skipped.
     */
    private void setPreferenceLayout(Preference preference, int layoutResId, boolean isEnable) {
        if (preference != null) {
            preference.setEnabled(isEnable);
            preference.setLayoutResource(layoutResId);
        }
    }

    /**
     * Lists other users' recent cash printers as targets for direct printing. It collects the
     * cash-register, admin and service selections that pass the same filter as
     * isConnectedPrinterExist. With none, it shows a notice whose OK resets the type to none.
     * Otherwise the user picks one device from a list whose cancel also resets to none.
     */
    private void showCashPrinterListDialog() {
        log.info("CashPrinterPreferencesChildFragment -> showCashPrinterListDialog");

        List<PrinterSelectionModel> printerSelectionModels = new ArrayList<>();
        ArrayList<User> cashRegisterList = userService.getUserList(Constants.RoleCode.CASH_REGISTER.getDescription());
        ArrayList<User> adminList = userService.getUserList(Constants.RoleCode.ADMIN.getDescription());
        ArrayList<User> serviceList = userService.getUserList(Constants.RoleCode.SERVICE.getDescription());

        for (User u : cashRegisterList) {
            PrinterSelectionModel ps = printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.CASH.getCode(), u.getId());
            if (ps != null && !Objects.equals(ps.getSelectedPrinterType(), "NO Printer_Cash") && checkTimeDiff(ps.getSelectedTime())){
                printerSelectionModels.add(ps);
            }
        }
        for (User u : adminList) {
            PrinterSelectionModel ps = printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.CASH.getCode(), u.getId());
            if (ps != null && !Objects.equals(ps.getSelectedPrinterType(), "NO Printer_Cash") && checkTimeDiff(ps.getSelectedTime())){
                printerSelectionModels.add(ps);
            }
        }
        for (User u : serviceList) {
            PrinterSelectionModel ps = printerSelectionService.getSelectionByUserIdAndType(Constants.PrinterType.CASH.getCode(), u.getId());
            if (ps != null && !Objects.equals(ps.getSelectedPrinterType(), "NO Printer_Cash") && checkTimeDiff(ps.getSelectedTime())){
                printerSelectionModels.add(ps);
            }
        }

        // Deduplicates by device id and keeps the first model seen, so cash-register users win
        // over admins, and admins over service users. The list built from the HashMap values has
        // no guaranteed order, but the same list feeds both the names and the index lookup.
        Map<String, PrinterSelectionModel> uniquePrinterMap = new HashMap<>();
        for (PrinterSelectionModel printer : printerSelectionModels) {
            String deviceId = printer.getDeviceId();
            if (!uniquePrinterMap.containsKey(deviceId)) {
                uniquePrinterMap.put(deviceId, printer);
            }
        }

        List<PrinterSelectionModel> uniquePrinters = new ArrayList<>(uniquePrinterMap.values());

        if (uniquePrinters.isEmpty()) {
            log.info("CashPrinterPreferencesChildFragment -> showCashPrinterListDialog printerSelectionModels.isEmpty");

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(LoginActivity.getStringResources().getString(R.string.multipleOperationTextInfo))
                    .setMessage(LoginActivity.getStringResources().getString(R.string.direct_print_warn))
                    .setIcon(R.drawable.dialog_icon_print_info)
                    .setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok), (dialogInterface, i) -> {
                        onNoPrinterSelected(dialogInterface, i);
                    })
                    .setCancelable(false);

            // setCancelable(false) forces the OK button, so onNoPrinterSelected always runs to
            // close this dialog.
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setOnShowListener(dialogInterface -> {
                onCashListDialogShown(alertDialog, dialogInterface);
            });
            alertDialog.show();

        } else {
            log.info("CashPrinterPreferencesChildFragment -> showCashPrinterListDialog printerSelectionModels.size " + uniquePrinters.size());

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(LoginActivity.getStringResources().getString(R.string.selectdevicecashier));

            final ArrayList<String> printerName = new ArrayList<>();

            for (PrinterSelectionModel printerSelectionModel : uniquePrinters) {
                printerName.add(printerSelectionModel.getDeviceName());
            }

            alertDialogBuilder.setItems(getStringArray(printerName), (dialog, which) -> {
                onDirectPrinterSelected(uniquePrinters, dialog, which);
            });

            alertDialogBuilder.setOnCancelListener(dialogInterface -> {
                onCashListDismissed(dialogInterface);
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Online, it launches the Ethernet setup activity at once. Offline, it shows a one-button
     * notice that cannot be cancelled, and OK still launches the setup activity.
     */
    private void showEthernetDialog() {
        if (isNetworkActive()) {
            ConnectType = "WiFi";
            Intent connectIntentEthernet = new Intent(getActivity(), Activity_Ethernet.class);

            Bundle bundle = new Bundle();
            bundle.putInt("printerKey", 1);
            bundle.putString("PN", PrinterName);
            connectIntentEthernet.putExtras(bundle);
            startActivityForResult(connectIntentEthernet, 4);
        } else {
            LayoutInflater inflater = LayoutInflater.from(requireContext());

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme);

            View alertLayout = inflater.inflate(R.layout.dialog_1button, null);
            dialogBuilder.setView(alertLayout);

            TextView msg = alertLayout.findViewById(R.id.txtMessage);
            Button confirm = alertLayout.findViewById(R.id.confirm_button);
            confirm.setText(LoginActivity.getStringResources().getString(R.string.ok));
            msg.setText(getString(R.string.EthernetPrinter_Alert10));

            AlertDialog dialog = dialogBuilder.create();
            dialog.setCancelable(false);
            confirm.setOnClickListener(v -> {
                onEthernetDialogConfirm(dialog, v);
            });

            dialog.show();
        }
    }

    private void showNoUSBDevice() {
        GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.nousbdevice));
    }

    /**
     * Prepares to wait for a printer to be plugged in. The kitchen receiver is dropped first,
     * since onDataChangedForUsbPlug would unregister it again. Any cash receiver is replaced by a
     * new one listening for the permission action plus device attach and detach, and the
     * remembered cash device is removed from shared preferences. The receiver is registered on the
     * application object and the plug-in alert is shown.
     */
    private void showPlugUSBDeviceCash() {
        try {
            if (mUsbKitchenReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                mUsbKitchenReceiver = null;
            }
        } catch (Exception e) {
            log.error("CashUserSettingsFrament -> showPlugUSBDeviceKitchen -> " + Util.getErrorMsg(e));
        }

        IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
        if (mUsbCashReceiver != null) {
            AppData.mainApplication.unregisterReceiver(mUsbCashReceiver);
        }
        mUsbCashReceiver = new UsbReceiverCash(0);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        mUsbCashReceiver.removeFromSharedPreferences(getActivity());
        // Only above TIRAMISU, that is API 34 and up, is the RECEIVER_EXPORTED flag passed; older
        // versions use the two-argument call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            AppData.mainApplication.registerReceiver(mUsbCashReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            AppData.mainApplication.registerReceiver(mUsbCashReceiver, filter);
        }
        GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.nousbdevice));
    }

    /**
     * Edits the three table-order print triggers in a dialog. porttype 1 loads the cash flags and
     * any other value loads the kitchen flags, but only porttype 1 saves on OK. AtomicBoolean
     * holders carry the state because the click lambdas can only capture effectively final locals.
     */
    private void showTableOrderPrintsDialog(int porttype, Preference preferencePrint) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);

        View alertLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_tableprintsettings, null);
        dialogBuilder.setView(alertLayout);

        Button confirm = alertLayout.findViewById(R.id.confirm_button);
        Button cancel = alertLayout.findViewById(R.id.cancel_button);

        CheckBox cbxPrintWhenOrder = alertLayout.findViewById(R.id.cbxPrintWhenOrder);
        CheckBox cbxPrintWhenRequest = alertLayout.findViewById(R.id.cbxPrintWhenRequest);
        CheckBox cbxPrintWhenPayment = alertLayout.findViewById(R.id.cbxPrintWhenPayment);

        confirm.setText(LoginActivity.getStringResources().getString(R.string.ok));
        cancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));

        AtomicBoolean isPrintEnableWhenOrderCash = new AtomicBoolean();
        AtomicBoolean isPrintEnableWhenRequestedCash = new AtomicBoolean();
        AtomicBoolean isPrintEnableWhenPaymentCash = new AtomicBoolean();

        if (porttype == 1) {
            //cash login
            isPrintEnableWhenOrderCash.set(AppData.isPrintEnableWhenOrderCash);
            isPrintEnableWhenRequestedCash.set(AppData.isPrintEnableWhenRequestedCash);
            isPrintEnableWhenPaymentCash.set(AppData.isPrintEnableWhenPaymentCash);

            cbxPrintWhenOrder.setChecked(AppData.isPrintEnableWhenOrderCash);
            cbxPrintWhenRequest.setChecked(AppData.isPrintEnableWhenRequestedCash);
            cbxPrintWhenPayment.setChecked(AppData.isPrintEnableWhenPaymentCash);
        } else {
            //kitchen login
            isPrintEnableWhenOrderCash.set(AppData.isPrintEnableWhenOrderKitchen);
            isPrintEnableWhenRequestedCash.set(AppData.isPrintEnableWhenRequestedKitchen);
            isPrintEnableWhenPaymentCash.set(AppData.isPrintEnableWhenPaymentKitchen);

            cbxPrintWhenOrder.setChecked(AppData.isPrintEnableWhenOrderKitchen);
            cbxPrintWhenRequest.setChecked(AppData.isPrintEnableWhenRequestedKitchen);
            cbxPrintWhenPayment.setChecked(AppData.isPrintEnableWhenPaymentKitchen);
        }

        // Options the user may not change are disabled, greyed and labelled with the no-auth text.
        // The order and payment boxes are shown unchecked and the requested box checked.
        // setChecked does not fire the click listeners, so the holders keep the stored AppData
        // values, and onTableOrderPrintsConfirm saves those.
        if (!userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(), AppData.user.getId())) {
            cbxPrintWhenOrder.setEnabled(false);
            cbxPrintWhenOrder.setButtonTintList(ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.reposGray)));
            cbxPrintWhenOrder.setTextColor(LoginActivity.getStringResources().getColor(R.color.reposGray));
            cbxPrintWhenOrder.setText(cbxPrintWhenOrder.getText().toString() + "\n(" + LoginActivity.getStringResources().getString(R.string.no_auth) + ")");
            cbxPrintWhenOrder.setChecked(false);
        }

        if (!userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(), AppData.user.getId())) {
            cbxPrintWhenRequest.setEnabled(false);
            cbxPrintWhenRequest.setButtonTintList(ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.reposGray)));
            cbxPrintWhenRequest.setTextColor(LoginActivity.getStringResources().getColor(R.color.reposGray));
            cbxPrintWhenRequest.setText(cbxPrintWhenRequest.getText().toString() + "\n(" + LoginActivity.getStringResources().getString(R.string.no_auth) + ")");
            cbxPrintWhenRequest.setChecked(true);
        }

        if (!userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(), AppData.user.getId())) {
            cbxPrintWhenPayment.setEnabled(false);
            cbxPrintWhenPayment.setButtonTintList(ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.reposGray)));
            cbxPrintWhenPayment.setTextColor(LoginActivity.getStringResources().getColor(R.color.reposGray));
            cbxPrintWhenPayment.setText(cbxPrintWhenPayment.getText().toString() + "\n(" + LoginActivity.getStringResources().getString(R.string.no_auth) + ")");
            cbxPrintWhenPayment.setChecked(false);
        }

        cbxPrintWhenOrder.setOnClickListener(v -> {
            onPrintWhenOrderChecked(isPrintEnableWhenOrderCash, cbxPrintWhenOrder, v);
        });

        cbxPrintWhenRequest.setOnClickListener(v -> {
            onPrintWhenRequestedChecked(isPrintEnableWhenRequestedCash, cbxPrintWhenRequest, v);
        });

        cbxPrintWhenPayment.setOnClickListener(v -> {
            onPrintWhenPaymentChecked(isPrintEnableWhenPaymentCash, cbxPrintWhenPayment, v);
        });

        final AlertDialog alertDialog = dialogBuilder.create();

        confirm.setOnClickListener(v -> {
            onTableOrderPrintsConfirm(porttype, isPrintEnableWhenOrderCash, isPrintEnableWhenRequestedCash, isPrintEnableWhenPaymentCash, alertDialog, v);
        });

        cancel.setOnClickListener(v -> {
            onTableOrderPrintsCancel(alertDialog, v);
        });

        alertDialog.show();
    }
    /**
     * Builds a chooser from checkAndGetUSBDevicesList. The counter i keys each device by its row
     * position, so the which value from setItems maps straight back to the device in
     * onUsbDeviceSelected.
     */
    private void showUSBDialogCash() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(LoginActivity.getStringResources().getString(R.string.selectusbprinter));
        final HashMap<Integer, UsbDevice> index = new HashMap<>();
        final ArrayList<String> printerName = new ArrayList<String>();

        int i = 0;
        ArrayList<UsbDevice> deviceList = checkAndGetUSBDevicesList();
        for (UsbDevice printerSelectionModel : deviceList) {
            printerName.add(printerSelectionModel.getProductName());
            index.put(i, printerSelectionModel);

            i++;
        }
        alertDialogBuilder.setItems(getStringArray(printerName), (dialog, which) -> {
            onUsbDeviceSelected(index, dialog, which);
        });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Writes "true" or "false" under the given name; a database failure is logged and swallowed,
     * so the remaining saves in onTableOrderPrintsConfirm still run.
     */
    private void storeConfigParameterPaymenTypesToDB(String paramName, boolean isEnable) {
        try {
            insertOrUpdate(paramName, isEnable ? "true" : "false");
            log.info("Param set to DB (" + isEnable + ")");
        } catch (Throwable ex) {
            log.error("storeConfigParameterToDB error. " + Util.getErrorMsg(ex));
        }
    }
    /**
     * Dialog pre-filled with the current code page; OK saves through onCharCodeConfirmed and
     * Cancel discards the edit.
     */
    private void updateCashPrinterCharCode() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(MainApplication.appContext);
        View alertLayout = inflater.inflate(R.layout.dialog_printer_char_code, null);
        dialogBuilder.setView(alertLayout);

        TextView tvChangeCharCode = alertLayout.findViewById(R.id.tvChangeCharCode);
        EditText etPrinterCharCode = alertLayout.findViewById(R.id.etPrinterCharCode);
        Button confirm = alertLayout.findViewById(R.id.btnConfirm);
        Button cancel = alertLayout.findViewById(R.id.btnCancel);

        tvChangeCharCode.setText(LoginActivity.getStringResources().getString(R.string.char_code_for_cash_printer));
        etPrinterCharCode.setText(AppData.EthPrinterCodePageCash);

        confirm.setText(LoginActivity.getStringResources().getString(R.string.ok));
        cancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));

        final AlertDialog alertDialog = dialogBuilder.create();

        confirm.setOnClickListener(v -> {
            onCharCodeConfirmed(etPrinterCharCode, alertDialog, v);
        });

        cancel.setOnClickListener(v -> {
            onCharCodeCancel(alertDialog, v);
        });

        alertDialog.show();
    }
    /**
     * Dialog for the receipt message. The text is saved only on OK, but the centre checkbox saves
     * on every change through onCenterToggled. The initial gravity is set before the listener is
     * attached, so opening the dialog does not trigger a save.
     */
    private void updatePrintMessage() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(MainApplication.appContext);
        View alertLayout = inflater.inflate(R.layout.dialog_printermsg, null);
        dialogBuilder.setView(alertLayout);

        EditText multilineEtCashRegister = alertLayout.findViewById(R.id.multiline_et_cash_register);
        multilineEtCashRegister.setText(AppData.printerMsg);
        Button confirm = alertLayout.findViewById(R.id.cash_register_btn_confirm);
        Button cancel = alertLayout.findViewById(R.id.cash_register_btn_cancel);
        CheckBox cbCenter = alertLayout.findViewById(R.id.cbCenter);

        confirm.setText(LoginActivity.getStringResources().getString(R.string.ok));
        cancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));
        cbCenter.setText(LoginActivity.getStringResources().getString(R.string.center));

        cbCenter.setChecked(AppData.isPrinterMessageCentered);
        if (AppData.isPrinterMessageCentered)
        {
            multilineEtCashRegister.setGravity(Gravity.CENTER);
        }else
        {
            multilineEtCashRegister.setGravity(Gravity.START);
        }

        final AlertDialog alertDialog = dialogBuilder.create();

        cbCenter.setOnCheckedChangeListener((compoundButton, b) -> {
            onCenterToggled(multilineEtCashRegister, compoundButton, b);
        });

        confirm.setOnClickListener(v -> {
            onPrintMessageConfirmed(multilineEtCashRegister, alertDialog, v);
        });

        cancel.setOnClickListener(v -> {
            onPrintMessageCancel(alertDialog, v);
        });

        alertDialog.show();
    }

    /**
     * Returns attached devices that have a printer-class interface, adding a device once for each
     * such interface. With no devices the list is empty. With several devices, meeting one that
     * has no interfaces stops the scan and returns the remembered cash and kitchen printers from
     * getUsbDevicesFromSharedPref instead. Exceptions are printed and whatever was collected is
     * returned.
     */
    public ArrayList<UsbDevice> checkAndGetUSBDevicesList() {
        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
        ArrayList<UsbDevice> listUsbDevice = new ArrayList<>();
        try {
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            if (deviceList.size() == 1) {
                for (UsbDevice usbDevice : deviceList.values()) {
                    for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                        if (usbDevice.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                            listUsbDevice.add(usbDevice);
                        }
                    }
                }
            } else if (deviceList.size() > 1) {
                for (UsbDevice usbDevice : deviceList.values()) {
                    if (usbDevice.getInterfaceCount() != 0) {
                        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                            if (usbDevice.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                                listUsbDevice.add(usbDevice);
                            }
                        }
                    } else {
                        return getUsbDevicesFromSharedPref();
                    }
                }
                return listUsbDevice;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return listUsbDevice;
    }

    /**
     * Returns the remembered cash and kitchen USB printers that are still attached, matched by
     * device name and product id. When both roles remember the same device, it is returned once.
     * The objects returned are the remembered ones, not those from getDeviceList.
     */
    public ArrayList<UsbDevice> getUsbDevicesFromSharedPref() {
        // The cash and kitchen helpers each read their own remembered device; either may be null
        // when nothing is stored for that role.
        UsbRecieverKitchen sharedPreferenceHelperKitchen = new UsbRecieverKitchen(0);
        UsbReceiverCash sharedPreferenceHelperCash = new UsbReceiverCash(0);
        boolean containsCashPrinter = false;
        boolean containsKitchenPrinter = false;
        ArrayList<UsbDevice> devices = new ArrayList<>();
        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
        try {
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            UsbDevice cashUsbPrinter = sharedPreferenceHelperCash.getFromSharedPreferences(getActivity());
            UsbDevice kitchenUsbPrinter = sharedPreferenceHelperKitchen.getFromSharedPreferences(getActivity());

            for (UsbDevice usbDevice : deviceList.values()) {
                if (cashUsbPrinter != null && Objects.equals(cashUsbPrinter.getDeviceName(), usbDevice.getDeviceName()) && cashUsbPrinter.getProductId() == usbDevice.getProductId()) {
                    containsCashPrinter = true;
                }
                if (kitchenUsbPrinter != null && Objects.equals(kitchenUsbPrinter.getDeviceName(), usbDevice.getDeviceName()) && kitchenUsbPrinter.getProductId() == usbDevice.getProductId()) {
                    containsKitchenPrinter = true;
                }
            }

            // When both roles remember the same device name and product id, only the cash object
            // is added, so the chooser never shows that device twice. An exception before this
            // point leaves the result empty.
            if (containsCashPrinter && containsKitchenPrinter && Objects.equals(cashUsbPrinter.getDeviceName(), kitchenUsbPrinter.getDeviceName()) && cashUsbPrinter.getProductId() == kitchenUsbPrinter.getProductId()) {
                devices.add(cashUsbPrinter);
            } else if (containsCashPrinter && containsKitchenPrinter) {
                devices.add(cashUsbPrinter);
                devices.add(kitchenUsbPrinter);
            } else if (containsCashPrinter) {
                devices.add(cashUsbPrinter);
            } else if (containsKitchenPrinter) {
                devices.add(kitchenUsbPrinter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return devices;
    }

    /**
     * Restores every preference from AppData and storage and attaches the listeners; it must run
     * after inject() and after settings is assigned. The switch on AppData.printerTypeCash picks
     * the list entry by index: 0 none, 1 USB, 2 Ethernet, 3 Bluetooth, 4 direct. Its default
     * covers USB and also any other stored type, so "Serial_Printer_Cash" shows as the USB entry.
     */
    public void initSettings() {
        printerSelectionCash = (ListPreference) findPreference("printerSelectionCash");

        // In the waiter flavor the printer list takes the waiter entries. A stored direct type
        // with no recent direct target left is dropped to none here, before the switch below picks
        // the entry.
        if ("kitchenPlay".equals(Constants.FlavorType.WAITER.getDescription())) {
            PreferenceCategory category_app_name = (PreferenceCategory) findPreference("category_app_name");
            if (category_app_name != null) {
                category_app_name.setTitle(getString(R.string.Waiter));
            }
            printerSelectionCash.setEntries(LoginActivity.getStringResources().getStringArray(R.array.printerSelectionWaiter));
            printerSelectionCash.setEntryValues(LoginActivity.getStringResources().getStringArray(R.array.printerSelectionWaiter));
            if (!isConnectedPrinterExist() && Objects.equals(AppData.printerTypeCash, "Direct Printer_Cash")) {
                AppData.printerTypeCash = "NO Printer_Cash";
                printerSelectionCloudHelper.setCash(getContext());
            }
        }

        // Starts from the entry's own label, which the switch below then replaces in every case.
        printerSelectionCash.setSummary(printerSelectionCash.getEntry());
        switch (AppData.printerTypeCash) {
            default:
                printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.Usb_Printer));
                printerSelectionCash.setValueIndex(1);
                break;
            case "Ethernet Printer_Cash":
                updatePreferenceStates(true);
                // For Ethernet, connectCash is attempted right here, so opening the screen can
                // open a network connection; the summary shows the result.
                if (AppData.printerCash != null) {
                    if (AppData.printerCash.connectCash()) {
                        printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.Ethernet_Printer_Connected));
                    } else {

                        printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.Ethernet_Printer_NotConnected));
                    }
                } else {
                    printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.Ethernet_Printer_NotConnected));
                }
                printerSelectionCash.setValueIndex(2);
                break;
            case "Direct Printer_Cash":
                updatePreferenceStates(false);

                if (settingsService.getValue("Cashier_Direct_Printer") != null) {
                    printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + " - " + settingsService.getValue("Cashier_Direct_Printer"));
                    printerSelectionCash.setValueIndex(4);
                } else {
                    printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer));
                    printerSelectionCash.setValueIndex(4);
                }
                break;
            case "NO Printer_Cash":
                printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.None_Printer));
                printerSelectionCash.setValueIndex(0);
                updatePreferenceStates(false);
                break;
            case "Bluetooth Printer_Cash":
                updatePreferenceStates(true);

                printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.Bluetooth_Printer) + " " + AppData.bluetoothprinterdiviceNameCash);
                printerSelectionCash.setValueIndex(3);
                break;
        }
        String msg = getString(R.string.Printer_Selection) + " " + AppData.printerTypeCash + " idi";
        log.info(msg);
        printerSelectionCash.setOnPreferenceChangeListener((preference, newValue) -> onPrinterTypeChanged(preference, newValue));
        AppData.printerOptionsMap.clear();
        ListPreference printLength = (ListPreference) findPreference("printLength");
        // A stored "48" selects the large width; any other stored value selects the small width of
        // 33. With no stored value, 48 is used and also written back, so the next start finds a
        // value.
        if (settingsService.getValue("CASH_PRINTER_LENGTH") != null) {
            if (settingsService.getValue("CASH_PRINTER_LENGTH").equals("48")) {
                AppData.printLenghtCash = 48;

                if (printLength != null) {
                    printLength.setSummary(LoginActivity.getStringResources().getString(R.string.bigPrinterLength));
                    printLength.setValueIndex(1);
                }
            } else {
                if (printLength != null) {
                    printLength.setSummary(LoginActivity.getStringResources().getString(R.string.smallPrinterLength));
                    AppData.printLenghtCash = 33;
                    printLength.setValueIndex(0);
                }
            }
        } else {
            if (printLength != null) {
                printLength.setSummary(LoginActivity.getStringResources().getString(R.string.bigPrinterLength));
                AppData.printLenghtCash = 48;
                printLength.setValueIndex(1);
            }
            try {
                settingsService.insertOrUpdate("CASH_PRINTER_LENGTH", "48");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        printLength.setOnPreferenceChangeListener((preference, newValue) -> onPrinterLengthChanged(printLength, preference, newValue));

        changeCashPrinterCharCode = findPreference("changeCashPrinterCharCode");
        changeCashPrinterCharCode.setOnPreferenceClickListener(preference -> onCharCodeClick(preference));
        // Reads the code page saved by the char code dialog; the summary shows it exactly as
        // stored.
        AppData.EthPrinterCodePageCash = settingsService.getValue("ETH_PRINTER_CODE_PAGE_CASH");
        changeCashPrinterCharCode.setSummary(AppData.EthPrinterCodePageCash);

        Preference switch_language = findPreference("switch_language");
        ((CheckBoxPreference) switch_language).setChecked(AppData.printEngCharsCash);
        switch_language.setOnPreferenceChangeListener((preference, newValue) -> onLanguageToggled(preference, newValue));

        ListPreference printfontsize = (ListPreference) findPreference("printfontsize");
        printfontsize.setSummary(printfontsize.getEntry());

        // The font mode first defaults to normal and is then refined from the list's stored value.
        // A value matching none of the four labels keeps normal, and the summary keeps the entry
        // label.
        AppData.printFontSizeCash = "TXT_NORMAL";
        if (LoginActivity.getStringResources().getString(R.string.printfontsize1).equals((String) printfontsize.getValue())) {
            AppData.printFontSizeCash = "TXT_NORMAL";
            printfontsize.setSummary(LoginActivity.getStringResources().getString(R.string.printfontsize1));
        } else if (LoginActivity.getStringResources().getString(R.string.printfontsize2).equals((String) printfontsize.getValue())) {
            AppData.printFontSizeCash = "TXT_2HEIGHT";
            printfontsize.setSummary(LoginActivity.getStringResources().getString(R.string.printfontsize2));
        } else if (LoginActivity.getStringResources().getString(R.string.printfontsize3).equals((String) printfontsize.getValue())) {
            AppData.printFontSizeCash = "TXT_2WIDTH";
            printfontsize.setSummary(LoginActivity.getStringResources().getString(R.string.printfontsize3));
        } else if (LoginActivity.getStringResources().getString(R.string.printfontsize4).equals((String) printfontsize.getValue())) {
            AppData.printFontSizeCash = "TXT_4SQUARE";
            printfontsize.setSummary(LoginActivity.getStringResources().getString(R.string.printfontsize4));
        }
        printfontsize.setOnPreferenceChangeListener((preference, newValue) -> onFontSizeChanged(printfontsize, preference, newValue));

        Preference switch_PrinterSingleLine = findPreference("switch_PrinterSingleLine");
        ((CheckBoxPreference) switch_PrinterSingleLine).setChecked(AppData.printerUseSingleLine.equals("true"));
        switch_PrinterSingleLine.setOnPreferenceChangeListener((preference, newValue) -> onSingleLineToggled(preference, newValue));

        ListPreference cashDrawer = (ListPreference) findPreference("cashDrawer");
        cashDrawer.setSummary(cashDrawer.getEntry());

        // The drawer option defaults to disabled, but the final else catches any value other than
        // the first two labels, including null. With no stored value the option therefore becomes
        // cash-only.
        AppData.cashDrawerOption = "Cash Drawer Disable";
        if (LoginActivity.getStringResources().getString(R.string.cashDrawerNone).equals((String) cashDrawer.getValue())) {
            AppData.cashDrawerOption = "Cash Drawer Disable";
            cashDrawer.setSummary(LoginActivity.getStringResources().getString(R.string.cashDrawerNone));
        } else if (LoginActivity.getStringResources().getString(R.string.cashDrawerAll).equals((String) cashDrawer.getValue())) {
            AppData.cashDrawerOption = "Cash Drawer Enable For All Payment";
            cashDrawer.setSummary(LoginActivity.getStringResources().getString(R.string.cashDrawerAll));
        } else {
            AppData.cashDrawerOption = "Cash Drawer Enable For Only Cash Payment";
            cashDrawer.setSummary(LoginActivity.getStringResources().getString(R.string.cashDrawerCash));
        }
        cashDrawer.setOnPreferenceChangeListener((preference, newValue) -> onCashDrawerChanged(cashDrawer, preference, newValue));

        Preference test_page = findPreference("testPrint");
        if (test_page != null) {
            test_page.setOnPreferenceClickListener(preference -> onTestPrintClicked(preference));
        }
        // One editor is shared by the business-info, double-print and double-print-wait listeners.
        // A false queued here for a missing business-info preference is only written when one of
        // those listeners later calls apply().
        SharedPreferences.Editor editor = settings.edit();
        if (findPreference("switch_PrintBusinessInfoCash") == null) {
            editor.putBoolean("switch_PrintBusinessInfoCash", false);
        }
        Preference switch_PrintBusinessInfo = findPreference("switch_PrintBusinessInfoCash");
        if (settings.getBoolean("switch_PrintBusinessInfoCash", false)) {
            if (switch_PrintBusinessInfo != null)
                ((CheckBoxPreference) switch_PrintBusinessInfo).setChecked(true);
            AppData.isPrintBusinessInfoCash = true;
        } else {
            if (switch_PrintBusinessInfo != null)
                ((CheckBoxPreference) switch_PrintBusinessInfo).setChecked(false);
            AppData.isPrintBusinessInfoCash = false;
        }
        if (switch_PrintBusinessInfo != null) {
            switch_PrintBusinessInfo.setOnPreferenceChangeListener((preference, newValue) -> onBusinessInfoToggled(editor, preference, newValue));
        }

        Preference switch_PrintNoteCash = findPreference("switch_PrintNoteCash");
        if (AppData.allowOrderNoteCash) {
            ((CheckBoxPreference) switch_PrintNoteCash).setChecked(true);
            ((CheckBoxPreference) switch_PrintNoteCash).setSummary(LoginActivity.getStringResources().getString(R.string.Printer_Note_SummaryOn));
        } else {
            ((CheckBoxPreference) switch_PrintNoteCash).setChecked(false);
            ((CheckBoxPreference) switch_PrintNoteCash).setSummary(LoginActivity.getStringResources().getString(R.string.Printer_Note_SummaryOff));
        }
        switch_PrintNoteCash.setOnPreferenceChangeListener((preference, newValue) -> onNoteToggled(preference, newValue));

        switch_double_print = findPreference("switch_double_print");
        ((CheckBoxPreference) switch_double_print).setChecked(AppData.isDoublePrintCash);
        if (AppData.isDoublePrintCash) {
            if (AppData.isDoublePrintCashWait) {
                ((CheckBoxPreference) switch_double_print).setSummary(LoginActivity.getStringResources().getString(R.string.switch_double_print_Wait));
            } else {
                ((CheckBoxPreference) switch_double_print).setSummary(LoginActivity.getStringResources().getString(R.string.switch_double_print_Direct));
            }
        } else {
            ((CheckBoxPreference) switch_double_print).setSummary(LoginActivity.getStringResources().getString(R.string.switch_double_print_SummaryOff));
        }

        // Without the DOUBLE_PRINT authorization the box is unchecked, disabled, made unselectable
        // and given the disabled layout. No listener is attached, so AppData.isDoublePrintCash
        // itself is not changed here.
        if (!userService.isUserAuthorized(Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), AppData.user.getId())) {
            ((CheckBoxPreference) switch_double_print).setChecked(false);
            switch_double_print.setEnabled(false);
            if (switch_double_print.isSelectable()) {
                switch_double_print.setSelectable(false);
            }
            switch_double_print.setLayoutResource(R.layout.preference_switch_disable);
            ((CheckBoxPreference) switch_double_print).setSummary(LoginActivity.getStringResources().getString(R.string.no_auth));
        } else {
            switch_double_print.setOnPreferenceChangeListener((preference, newValue) -> onDoublePrintToggled(editor, preference, newValue));
        }

        switch_double_print_wait = findPreference("switch_double_print_wait");
        ((CheckBoxPreference) switch_double_print_wait).setChecked(AppData.isDoublePrintCashWait);
        if (AppData.isDoublePrintCashWait) {
            ((CheckBoxPreference) switch_double_print_wait).setSummary(LoginActivity.getStringResources().getString(R.string.switch_double_print_Wait));
        } else {
            ((CheckBoxPreference) switch_double_print_wait).setSummary(LoginActivity.getStringResources().getString(R.string.switch_double_print_Direct));
        }
        // Same authorization rule for the wait option. When it is allowed, the option is hidden
        // while double printing is off, which matches what onDoublePrintToggled does when the user
        // changes it.
        if (!userService.isUserAuthorized(Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), AppData.user.getId())) {
            ((CheckBoxPreference) switch_double_print_wait).setChecked(false);
            switch_double_print_wait.setEnabled(false);
            if (switch_double_print_wait.isSelectable()) {
                switch_double_print_wait.setSelectable(false);
            }
            switch_double_print_wait.setLayoutResource(R.layout.preference_switch_disable);
            ((CheckBoxPreference) switch_double_print_wait).setSummary(LoginActivity.getStringResources().getString(R.string.no_auth));
            ((CheckBoxPreference) switch_double_print_wait).setSummary(LoginActivity.getStringResources().getString(R.string.no_auth));
        } else {
            switch_double_print_wait.setOnPreferenceChangeListener((preference, newValue) -> onDoublePrintWaitToggled(editor, preference, newValue));
            if (!AppData.isDoublePrintCash) {
                switch_double_print_wait.setVisible(false);
            }
        }

        // Cut state comes from the SETTINGS table's PRINTER_CUT_OPTION string; only "true" enables
        // cutting.
        Preference switch_printer_cut_option = findPreference("switch_printer_cut_option");
        if (settingsService.getValue("PRINTER_CUT_OPTION").equals("true")) {
            ((CheckBoxPreference) switch_printer_cut_option).setChecked(true);
            AppData.printCutEnableCash = true;
        } else {
            ((CheckBoxPreference) switch_printer_cut_option).setChecked(false);
            AppData.printCutEnableCash = false;
        }
        switch_printer_cut_option.setOnPreferenceChangeListener((preference, newValue) -> onCutOptionToggled(preference, newValue));

        Preference print_message = findPreference("printmsgcash");
        print_message.setOnPreferenceClickListener(preference -> onPrintMessageClicked(preference));
        printTableSettingsCash = findPreference("printTableSettingsCash");
        printTableSettingsCash.setOnPreferenceClickListener(preference -> onTableSettingsClicked(preference));
    }
    /**
     * Enables or disables every dependent cash option in one call, using normal layouts for plain
     * and list preferences and switch layouts for checkboxes. Preferences missing from the loaded
     * XML are skipped by setPreferenceLayout.
     */
    private void updatePreferenceStates(boolean isEnabled) {
        int normalLayout = isEnabled ? R.layout.preference_normal : R.layout.preference_disabled;
        int switchLayout = isEnabled ? R.layout.preference_switch : R.layout.preference_switch_disable;


        setPreferenceLayout((ListPreference) findPreference("printLength"), normalLayout, isEnabled);
        setPreferenceLayout(findPreference("changeCashPrinterCharCode"), normalLayout, isEnabled);
        setPreferenceLayout((CheckBoxPreference) findPreference("switch_language"), switchLayout, isEnabled);
        setPreferenceLayout((ListPreference) findPreference("printfontsize"), normalLayout, isEnabled);
        setPreferenceLayout((CheckBoxPreference) findPreference("switch_PrinterSingleLine"), switchLayout, isEnabled);
        setPreferenceLayout((ListPreference) findPreference("cashDrawer"), normalLayout, isEnabled);
        setPreferenceLayout(findPreference("testPrint"), normalLayout, isEnabled);
        setPreferenceLayout((CheckBoxPreference) findPreference("switch_PrintBusinessInfoCash"), switchLayout, isEnabled);
        setPreferenceLayout((CheckBoxPreference) findPreference("switch_double_print"), switchLayout, isEnabled);
        setPreferenceLayout((CheckBoxPreference) findPreference("switch_double_print_wait"), switchLayout, isEnabled);
        setPreferenceLayout((CheckBoxPreference) findPreference("switch_printer_cut_option"), switchLayout, isEnabled);
        setPreferenceLayout((CheckBoxPreference) findPreference("switch_PrintNoteCash"), switchLayout, isEnabled);
        setPreferenceLayout(findPreference("printmsgcash"), normalLayout, isEnabled);
        setPreferenceLayout(findPreference("printTableSettingsCash"), normalLayout, isEnabled);
    }
    /**
     * Replaces the SETTINGS row for a name by deleting and then inserting inside one transaction,
     * so a name is left with exactly one row holding the new value. If either statement fails,
     * endTransaction rolls back because setTransactionSuccessful was not reached, and the error is
     * logged and rethrown to the caller.
     */
    public void insertOrUpdate(String name, String value) {
        SQLiteDatabase sqlite = AppData.dbHelper.getWritableDatabase();
        String sql = "INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)";
        String[] sqlValues = {name, value};
        String sqlDelete = "DELETE FROM SETTINGS WHERE NAME = ?";
        String[] sqlValuesDelete = {name};
        sqlite.beginTransaction();
        try {
            sqlite.execSQL(sqlDelete, sqlValuesDelete);
            sqlite.execSQL(sql, sqlValues);
            sqlite.setTransactionSuccessful();
        } catch (Throwable ex) {
            log.error("db error. insertOrUpdate: " + Util.getErrorMsg(ex));
            throw ex;
        } finally {
            sqlite.endTransaction();
        }
    }
    /**
     * Handles the Bluetooth activity results. A chosen address becomes the cash or kitchen device
     * according to the returned printerKey. For the enable request, success reopens the device
     * list with AppData.selectedPrinter as the key, and refusal shows a toast. Results for other
     * request codes, such as 4 from the Ethernet setup, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String address;
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    address = bundle.getString("DeviceAddress");
                    int selectedPrinter = bundle.getInt("printerKey");
                    if (selectedPrinter == 1) {
                        log.info("Coming incoming address " + address);

                        try {
                            // getRemoteDevice rejects an invalid address by throwing. The catch
                            // then clears the cash device and its saved fields, falls back to none
                            // and sends message 1, and leaves the device null so no connect thread
                            // starts.
                            AppData.mBluetoothDeviceCash = AppData.mBluetoothAdapter.getRemoteDevice(address);
                            AppData.bluetoothprinterdiviceaddressCash = address;
                            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_CASH", address);
                        } catch (Throwable ex) {
                            log.info("CouldNotConnectToSocket", ex);
                            closeSocket(AppData.mBluetoothSocketCash);
                            AppData.mBluetoothDeviceCash = null;
                            AppData.bluetoothprinterdiviceaddressCash = "";
                            AppData.bluetoothprinterdiviceNameCash = "";
                            AppData.printerTypeCash = "NO Printer_Cash";
                            try {
                                insertOrUpdate("PRINTER_TYPE_CASH", "NO Printer_Cash");
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(1);
                        }
                        // A modal, non-cancelable progress dialog is shown before the connect
                        // thread starts; the thread reports back only through mHandler with
                        // message 0 or 1.
                        if (AppData.mBluetoothDeviceCash != null) {
                            this.mBluetoothConnectProgressDialog = ProgressDialog.show(getActivity(), LoginActivity.getStringResources().getString(R.string.connecting), AppData.mBluetoothDeviceCash.getName() + " : " + AppData.mBluetoothDeviceCash.getAddress(), true, false);
                            Thread connectThread = new Thread(() -> {
                                connectCashBluetoothSocket();
                            });
                            connectThread.start();
                        }
                    } else {
                        log.info("Coming incoming address " + address);
                        try {
                            AppData.mBluetoothDeviceKitchen = AppData.mBluetoothAdapter.getRemoteDevice(address);
                            AppData.bluetoothprinterdiviceaddressKitchen = address;
                            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_KITCHEN", address);
                        } catch (Throwable ex) {
                            log.info("CouldNotConnectToSocket", ex);
                            closeSocket(AppData.mBluetoothSocketKitchen);
                            AppData.mBluetoothDeviceKitchen = null;
                            AppData.bluetoothprinterdiviceaddressKitchen = "";
                            AppData.bluetoothprinterdiviceNameKitchen = "";
                            AppData.printerTypeKitchen = "NO Printer_Kitchen";
                            try {
                                insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen");
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(1);
                        }
                        if (AppData.mBluetoothDeviceKitchen != null) {
                            this.mBluetoothConnectProgressDialog = ProgressDialog.show(getActivity(), LoginActivity.getStringResources().getString(R.string.connecting), AppData.mBluetoothDeviceKitchen.getName() + " : " + AppData.mBluetoothDeviceKitchen.getAddress(), true, false);
                            Thread connectThread = new Thread(() -> {
                                connectKitchenBluetoothSocket();
                            });
                            connectThread.start();
                        }
                    }
                }
                break;
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    ListPairedDevices();
                    Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putInt("printerKey", AppData.selectedPrinter);
                    connectIntent.putExtras(bundle);
                    startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                } else {
                    Toast.makeText(getActivity(), LoginActivity.getStringResources().getString(R.string.needblueper), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Intentionally empty; the preferences are loaded in onCreate with addPreferencesFromResource
     * instead.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    /**
     * Order matters: inject() before loading the XML, the settings file before initSettings, and
     * initSettings before printTableSettingsCash is used. The plug observer list is cleared and
     * set to this fragment twice, ending with this fragment as its only entry.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        log.info("CashRegisterSettingsFragment-> onCreate Started");
        super.onCreate(savedInstanceState);
        inject();
        addPreferencesFromResource(R.xml.cash_printer_preferences);
        new UsbReceiverCash(0);

        List<PrinterPlugObserver> printerPlugObservers = AppData.mPrinterPlugObserver;
        printerPlugObservers.clear();
        printerPlugObservers.add(this);
        new UsbRecieverKitchen(0);
        printerPlugObservers.clear();
        printerPlugObservers.add(this);
        settings = getActivity().getSharedPreferences("settings", 0);


        // A missing or failing SUBSCRIBERS_PLAYSTORE read leaves subscriber as the empty string,
        // which means non-subscriber.
        try {
            if (settingsService.getValue("SUBSCRIBERS_PLAYSTORE") != null) {
                subscriber = settingsService.getValue("SUBSCRIBERS_PLAYSTORE");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        PreferenceCategory printerOptionsCash_Basic, printerOptionsCash_Receipt;
        printerOptionsCash_Basic = (PreferenceCategory) findPreference("PrinterOptionsCash_Basic");
        printerOptionsCash_Receipt = (PreferenceCategory) findPreference("PrinterOptionsCash_Receipt");


        // Both option category titles get the direct-printer label appended in brackets each time
        // onCreate runs, when those categories exist.
        if (printerOptionsCash_Basic != null) {
            printerOptionsCash_Basic.setTitle(printerOptionsCash_Basic.getTitle() + " (" + LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + ")");
        }
        if (printerOptionsCash_Receipt != null) {
            printerOptionsCash_Receipt.setTitle(printerOptionsCash_Receipt.getTitle() + " (" + LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + ")");
        }

        // A fresh Activity_Ethernet instance also clears the connection observers. The list is
        // then cleared again and holds only this fragment, so Ethernet status updates reach
        // onUserDataChanged here.
        if (Activity_Ethernet.INSTANCE == null) {
            Activity_Ethernet.INSTANCE = new Activity_Ethernet();
            AppData.M_PRINTER_CON_OBSERVERS.clear();
        }
        mUserDataRepository = Activity_Ethernet.INSTANCE;
        // this fragment becomes the only printer connection observer
        ArrayList<PrinterConObserver> printerConObservers = AppData.M_PRINTER_CON_OBSERVERS;
        printerConObservers.clear();
        printerConObservers.add(this);

        new ScaleHelper();


        AppData.mPrinterObserver.add(this);
        initSettings();
        // Summary of the table print triggers, built from the shared currentEntriesprint list
        // after initSettings has assigned the preference.
        printTableSettingsCash.setSummary(TextUtils.join(", ", getSummaryListFromValueListPrint(WaiterSettingsFragment.currentEntriesprint)));

    }
    /**
     * Reacts only to "CashPermGranted". If connectCash succeeds, the type becomes USB, any
     * Ethernet printer is closed and the Bluetooth socket is released, and the type is stored.
     * Because the type is already USB when disconnectBlutoothPrinter runs, the adapter is switched
     * off unless the kitchen printer uses Bluetooth. On failure the remembered USB device is
     * cleared and an error alert is shown.
     */
    @Override
    public void onDataChangedForPrinterPermission(String message) {
        if (message.equals("CashPermGranted")) {
            mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
            USBPrinter printer = USBPrinter.getInstance(mUsbManager, getActivity());
            if (printer.connectCash()) {

                AppData.printerTypeCash = "USB Printer_Cash";
                if (AppData.printerCash != null) {
                    AppData.printerCash.closeCash();
                }
                disconnectBlutoothPrinter(1);
                printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.Usb_Printer));

                try {
                    insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                log.info("Printer usb seçildi");
            } else {
                AppData.usbPrinterCash = null;
                GuiUtil.showAlert(getActivity(), LoginActivity.getStringResources().getString(R.string.usbconnecterror));
            }
        }
    }
    /**
     * "cash" drops the kitchen receiver and checks the devices again, showing either the plug-in
     * prompt or the chooser. "kitchen" drops the cash receiver. Any other message is ignored.
     */
    @Override
    public void onDataChangedForUsbPlug(String message) {
        if (message.equals("cash")) {
            if (mUsbKitchenReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                mUsbKitchenReceiver = null;
            }

            if (checkAndGetUSBDevicesList().size() == 0) {
                showPlugUSBDeviceCash();
            } else {
                showUSBDialogCash();
            }
        } else if (message.equals("kitchen")) {
            if (mUsbCashReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbCashReceiver);
                mUsbCashReceiver = null;
            }
        }
    }
    /**
     * Unregisters the receivers from the application object and removes this fragment from the
     * connection and printer observer lists. An error while unregistering is logged so the
     * observer removal still runs.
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
            log.error("CashPrinterPrefrencesChildFragment -> onDestroy -> unregisterReceiver -> " + Util.getErrorMsg(e));
        }
        AppData.M_PRINTER_CON_OBSERVERS.remove(this);
        AppData.mPrinterObserver.remove(this);
    }
    /**
     * Only printerType 1 (cash) is handled: the status flag picks the Ethernet connected or
     * not-connected summary. The preference is looked up again by key instead of using the field.
     */
    @Override
    public void onUserDataChanged(boolean status, int printerType) {
        if (printerType == 1) {
            ListPreference printerSelectionCash = (ListPreference) findPreference("printerSelectionCash");
            if (status) {
                printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.Ethernet_Printer_Connected));
            } else {
                printerSelectionCash.setSummary(LoginActivity.getStringResources().getString(R.string.Ethernet_Printer_NotConnected));
            }
        }
    }
}
