/*
 * Builds the waiter's settings screen from a preference XML and keeps its checkboxes, lists and
 * multi-select in step with static AppData flags, the "settings" SharedPreferences file and the
 * SETTINGS table in SQLite. onCreate loads the screen, seeds each preference from the current
 * state and attaches change listeners that update both the flag and the stored value. Bluetooth
 * printer setup runs through onActivityResult: request code 2 opens DeviceListActivity, whose
 * chosen address comes back under code 1 and is connected on a background thread that reports to
 * MyHandler. USB printer plug events reach onDataChangedForUsbPlug, which lists printer devices,
 * asks for USB permission and swaps the broadcast receivers that onDestroy unregisters.
 */
package com.fenmeria.activity.waiter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.WaiterUserActivity;
import com.fenmeria.cashObserver.PrinterPlugObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.fenmeria.util.printer.DeviceListActivity;
import com.fenmeria.util.printer.UsbReceiverCash;
import com.fenmeria.util.printer.UsbRecieverKitchen;
import com.reposkitchen.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as a PrinterPlugObserver: onCreate puts this fragment into AppData.mPrinterPlugObserver, so
 * USB plug events for the cash or kitchen printer reach onDataChangedForUsbPlug.
 */
public class WaiterSettingsFragment extends PreferenceFragmentCompat implements IOnBackPressed, PrinterPlugObserver {
    private static final Logger log = LoggerFactory.getLogger(WaiterSettingsFragment.class);
    /**
     * Shown on the UI thread just before a Bluetooth connect thread starts, and dismissed by that
     * thread once the connect attempt ends, whether it succeeded or failed.
     */
    public ProgressDialog mBluetoothConnectProgressDialog;
    /**
     * Notification type multi-select; its listener updates the sound, vibration and detail flags,
     * and the end of onCreate sets its summary and ticked values.
     */
    private MultiSelectListPreference multiSelectListPreferenceNotificationTypeSettings;
    /**
     * The private "settings" SharedPreferences file, assigned in onCreate before any listener is
     * attached; the full screen and keyboard listeners write through it, and the auto opener and
     * orientation listeners open the same file by name.
     */
    public SharedPreferences settings;
    /**
     * Created while the fragment is built, so it handles messages on the main thread; the connect
     * threads post status codes 0 to 3 to it, and it turns them into user messages.
     */
    private final MyHandler mHandler = new MyHandler(this);
    /**
     * Reassigned each time a USB device list is built, so it holds the manager from the most
     * recent call.
     */
    private UsbManager mUsbManager;
    /**
     * The runtime Bluetooth permissions checked in onRequestPermissionsResult for request code
     * 126.
     */
    public static final String[] PERMISSIONS_BLUETOOTH_12 = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
    };

    /**
     * Set only in onDataChangedForUsbPlug; before a new receiver is registered the old one is
     * unregistered from the application context and the field set to null, and onDestroy does the
     * same.
     */
    private UsbReceiverCash mUsbCashReceiver;
    /**
     * Kitchen counterpart of mUsbCashReceiver, handled by the same unregister, null and
     * re-register steps.
     */
    private UsbRecieverKitchen mUsbKitchenReceiver;
    private UserService userService;
    public SettingsService settingsService;
    /**
     * Labels of the print moments that apply to the cash printer, cleared and rebuilt in onCreate;
     * it is static, so every instance of this fragment shares one list.
     */
    public static final ArrayList currentEntriesprint = new ArrayList<CharSequence>();
    /**
     * Kitchen counterpart of currentEntriesprint, rebuilt from the kitchen flags with the same
     * authorization codes.
     */
    public static final ArrayList currentEntriesprintkitchen = new ArrayList<CharSequence>();
    /**
     * Notification type values currently selected; they are the source for the summary and for the
     * ticked values of the multi-select.
     */
    private static final ArrayList currentEntriesNotificationTypeSettings = new ArrayList<CharSequence>();
    /**
     * Scale checkbox; the listener set on it decides the checked state itself rather than leaving
     * it to the framework.
     */
    private Preference switch_scale;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        log.info("onConfigurationChanged -> setScreenOrientaion");
        ScreenOrientationManager.setScreenOrientaion(requireActivity());
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        log.info("onPause -> setScreenOrientaion");
        ScreenOrientationManager.setScreenOrientaion(requireActivity());
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        log.info("WaiterRegisterSettingsFragment-> onCreate Started");
        super.onCreate(savedInstanceState);
        settingsService = AppData.mainApplication.component.getSettingsService();
        AppData.mainApplication.component.getRestaurantDataService();
        userService =  AppData.mainApplication.component.getUserService();

        // Uses the larger layout when the screen is set up for tablets, otherwise the phone
        // layout.
        if (!ScreenOrientationManager.isScreenSetForTablet)
            addPreferencesFromResource(R.xml.waiter_preferences);
        else
            addPreferencesFromResource(R.xml.waiter_preferences_big);

        new UsbReceiverCash();
        // Clearing the shared observer list first leaves this fragment as its only entry; the
        // second clear and add below end in the same state.
        AppData.mPrinterPlugObserver.clear();
        AppData.mPrinterPlugObserver.add(WaiterSettingsFragment.this);

        new UsbRecieverKitchen();
        AppData.mPrinterPlugObserver.clear();
        AppData.mPrinterPlugObserver.add(WaiterSettingsFragment.this);
        Context context = getActivity();
        // getActivity must be attached here, since the context is used without a null check.
        settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

        resetSettings();

        switch_scale = findPreference("switch_scale");
        ((CheckBoxPreference) switch_scale).setChecked(AppData.isScaleEnabled);
        // Returning false stops the framework from toggling or persisting the checkbox, so the
        // state is set by hand. A checked box is turned off at once and the scale state cleared;
        // an unchecked box is not ticked here, because enabling the scale goes through the USB
        // device choice and permission request instead.
        switch_scale.setOnPreferenceChangeListener((preference, newValue) -> {
            CheckBoxPreference cb = (CheckBoxPreference) preference;
            if (cb.isChecked()) {
                log.info("switch_scale.setOnPreferenceChangeListene");
                cb.setChecked(false);
                AppData.isScaleFirstInit = true;
                AppData.isScaleEnabled = false;
                AppData.usbScale = null;
                // Stores the disabled state in the SETTINGS table as the text "false".
                settingsService.insertOrUpdate("SCALE_ENABLED", String.valueOf(false));
            } else {//Show usb choose pop up menu
                // Each call builds a fresh list from the UsbManager, so this check and the loop
                // below query attached devices twice.
                if (getUsbDevicesListForScale().size() == 0) {
                    Util.showInfo(R.string.nousbdevice, getActivity());
                } else {
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
                    builderSingle.setTitle(LoginActivity.getStringResources().getString(R.string.selectscale));
                    // The dialog row number maps straight to a device, because index grows with
                    // each name added; for example the first device listed becomes row 0 and the
                    // second row 1.
                    HashMap<Integer, UsbDevice> indexedUSBDevices = new HashMap<>();
                    List<String> modelNames = new ArrayList<>();
                    int index = 0;
                    for (UsbDevice model : (ArrayList<UsbDevice>) getUsbDevicesListForScale()) {
                        // Product name is preferred for the row label; the system device name is
                        // used when the product name is null.
                        if (model.getProductName() != null) {
                            modelNames.add(model.getProductName());
                        } else {
                            modelNames.add(model.getDeviceName());
                        }
                        indexedUSBDevices.put(index, model);
                        index = index + 1;
                    }
                    builderSingle.setItems(modelNames.toArray(new CharSequence[0]), (dialog, which) -> {
                        UsbDevice selectedUsbDevice = indexedUSBDevices.get(which);
                        // Only asks the system for access to the chosen device; the answer comes
                        // back as a broadcast with the USB_PERMISSION action, not through this
                        // dialog.
                        checkAndRequestUSBPermissionScly(selectedUsbDevice, getActivity());
                    });
                    builderSingle.create().show();
                }
            }
            return false;
        });

        User lastUser;
        try {
            // getLastUser and getLastUserName rethrow database errors; the catch here reduces any
            // such failure to a log line, so the settings screen still opens.
            lastUser = getLastUser();
            log.info("AUTO BAŞLATMA Waiter lastUser :> " + lastUser);
            if (lastUser != null) {
                // the result of the role check is not used
                String.valueOf(getLastUser().getRoleCode()).equals(String.valueOf(Constants.RoleCode.WAITER.getDescription()));
            }
        } catch (Throwable e) {
            log.error("Error while getting last user.");
        }

        // Reads the stored value with a default of false, so a fresh install shows the auto opener
        // unchecked.
        final Preference autoOpen = findPreference("switch_auto_opener_waiter");
        if (autoOpen != null) {
            String preferenceNameSingle = "switch_auto_opener_waiter";
            ((CheckBoxPreference) autoOpen).setChecked(settings.getBoolean(preferenceNameSingle, false));
        }
        if (autoOpen != null)
            autoOpen.setOnPreferenceChangeListener((preference, newValue) -> {
                if (settings != null)
                    preference.setDefaultValue(settings.getBoolean("switch_auto_opener_waiter", false));
                String preferenceNameSingle = "switch_auto_opener_waiter";
                Context context1 = getActivity();
                if (context1 != null) {
                    SharedPreferences.Editor editor = context1.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
                    // When the preference has no SharedPreferences yet, the manager is pointed at
                    // the "settings" file, so the check below reads the same file the editor
                    // writes.
                    if (preference.getSharedPreferences() == null)
                        getPreferenceManager().setSharedPreferencesName("settings");
                    if (editor != null) {
                        // With no stored value the default false counts as off, so the first tap
                        // writes true.
                        if (preference.getSharedPreferences() != null && preference.getSharedPreferences().getBoolean(preferenceNameSingle, false)) {
                            editor.putBoolean(preferenceNameSingle, false);
                            ((CheckBoxPreference) preference).setChecked(false);
                        } else {
                            editor.putBoolean(preferenceNameSingle, true);
                            ((CheckBoxPreference) preference).setChecked(true);
                        }
                        editor.apply();
                    }
                }

                return false;
            });

        // Screen orientation defaults to true when nothing is stored, so a fresh install shows it
        // checked.
        final Preference screen_orientation = findPreference("switch_screen_orientation");
        if (screen_orientation != null) {
            String preferenceNameSingle = "switch_screen_orientation";
            ((CheckBoxPreference) screen_orientation).setChecked(settings.getBoolean(preferenceNameSingle, true));
        }
        if (screen_orientation != null)
            screen_orientation.setOnPreferenceChangeListener((preference, newValue) -> {
                if (settings != null)
                    preference.setDefaultValue(settings.getBoolean("switch_screen_orientation", true));
                String preferenceNameSingle = "switch_screen_orientation";
                Context context1 = getActivity();
                if (context1 != null) {
                    SharedPreferences.Editor editor = context1.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
                    if (preference.getSharedPreferences() == null)
                        getPreferenceManager().setSharedPreferencesName("settings");
                    if (editor != null) {
                        // Default true here means a missing value counts as on, so the first tap
                        // writes false.
                        if (preference.getSharedPreferences() != null && preference.getSharedPreferences().getBoolean(preferenceNameSingle, true)) {
                            editor.putBoolean(preferenceNameSingle, false);
                            ((CheckBoxPreference) preference).setChecked(false);
                        } else {
                            editor.putBoolean(preferenceNameSingle, true);
                            ((CheckBoxPreference) preference).setChecked(true);
                        }
                        editor.apply();
                    }
                }

                return false;
            });

        /**
         * FULL SCREEN MODE
         */
        final Preference switch_full_screen_mode = findPreference("switch_full_screen_enable");
        ((CheckBoxPreference) (switch_full_screen_mode)).setChecked(AppData.isImmerseModeEnable);
        // Flips the box's current checked state and writes the result to the settings file and
        // AppData.isImmerseModeEnable; returning false keeps the framework from toggling it a
        // second time.
        switch_full_screen_mode.setOnPreferenceChangeListener((preference, newValue) -> {
            SharedPreferences.Editor editor = this.settings.edit();
            CheckBoxPreference cb = (CheckBoxPreference) preference;
            if (cb.isChecked()) {
                editor.putBoolean("switch_full_screen_enable", false);
                cb.setChecked(false);
                AppData.isImmerseModeEnable = false;
            } else {
                editor.putBoolean("switch_full_screen_enable", true);
                cb.setChecked(true);
                AppData.isImmerseModeEnable = true;
            }
            editor.apply();
            return false;
        });


        final Preference switch_keyboard = findPreference("switch_keyboard");
        ((CheckBoxPreference) (switch_keyboard)).setChecked(AppData.useDefaultAndroidKeyboard);
        // Same toggle as full screen mode, backed by AppData.useDefaultAndroidKeyboard and the
        // "switch_keyboard" key.
        switch_keyboard.setOnPreferenceChangeListener((preference, newValue) -> {
            SharedPreferences.Editor editor = this.settings.edit();
            CheckBoxPreference cb = (CheckBoxPreference) preference;
            if (cb.isChecked()) {
                editor.putBoolean("switch_keyboard", false);
                cb.setChecked(false);
                AppData.useDefaultAndroidKeyboard = false;
            } else {
                editor.putBoolean("switch_keyboard", true);
                cb.setChecked(true);
                AppData.useDefaultAndroidKeyboard = true;
            }
            editor.apply();
            return false;
        });


        /**
         * NOTIFICATION TYPE SETTINGS
         */
        multiSelectListPreferenceNotificationTypeSettings = (MultiSelectListPreference) findPreference("notification_type_settings");
        // newValue is cast to HashSet, so the listener depends on the multi-select handing over
        // that type. Returning true lets the framework save the new selection.
        multiSelectListPreferenceNotificationTypeSettings.setOnPreferenceChangeListener((preference, newValue) -> {
            if (preference instanceof MultiSelectListPreference) {
                currentEntriesNotificationTypeSettings.clear();
                ArrayList<String> selectedValues = new ArrayList<String>((HashSet) newValue);
                currentEntriesNotificationTypeSettings.addAll(selectedValues);
                // Each flag is true only if the matching resource string is among the selected
                // values; onCreate adds these same strings when it rebuilds the selection from the
                // flags.
                AppData.notificationWithSound = currentEntriesNotificationTypeSettings.contains(LoginActivity.getStringResources().getString(R.string.notification_type_sound));
                AppData.notificationWithVibration = currentEntriesNotificationTypeSettings.contains(LoginActivity.getStringResources().getString(R.string.notification_type_vibrate));
                AppData.notificationWithDetail = currentEntriesNotificationTypeSettings.contains(LoginActivity.getStringResources().getString(R.string.notification_type_detail));

                // Builds the summary labels from the selected values; with nothing selected the
                // summary reads the closed string.
                ArrayList summaryList = getSummaryListFromValueNotification(selectedValues);
                multiSelectListPreferenceNotificationTypeSettings.setSummary(TextUtils.join(", ", summaryList));

                // Each flag is written as its own SETTINGS row; a database failure is only logged,
                // so AppData and the stored rows may then differ until the next change.
                storeConfigParameterPaymenTypesToDB("notificationWithSound", AppData.notificationWithSound);
                storeConfigParameterPaymenTypesToDB("notificationWithVibration", AppData.notificationWithVibration);
                storeConfigParameterPaymenTypesToDB("notificationWithDetail", AppData.notificationWithDetail);

                log.info("notificationWithSound -> " + AppData.notificationWithSound);
                log.info("notificationWithVibration -> " + AppData.notificationWithVibration);
                log.info("notificationWithDetail -> " + AppData.notificationWithDetail);

            }
            return true;
        });

        /**
         * ORDER SUMMARY SETTINGS
         */
        final String[] stringarray = getResources().getStringArray(R.array.ordersummaryinfoarray);
        final String[] stringarrayval = getResources().getStringArray(R.array.ordersummaryinfoval);
        // stringarray and stringarrayval are parallel arrays. selectedIndex stays 0 when the stored value
        // matches nothing, so the summary then shows the first label without setting a value. For
        // example, a stored value equal to stringarrayval[2] gives the summary stringarray[2].
        int selectedIndex = 0;
        String stringvaltmp = "";
        // Concatenating onto an empty string turns AppData.orderSummarySelectionVal into text,
        // whatever its type, so it can be compared with the string values.
        stringvaltmp = stringvaltmp + AppData.orderSummarySelectionVal;

        ListPreference ordersummaryinfolist = (ListPreference) findPreference("ordersummaryinfo");
        // The loop does not break, so if a value appeared twice the last match would decide the
        // index and the set value.
        for (int i = 0; i < stringarrayval.length; i++) {
            if (stringarrayval[i].equals(stringvaltmp)) {
                selectedIndex = i;
                ordersummaryinfolist.setValue(stringarrayval[i]);
            }
        }
        ordersummaryinfolist.setSummary(stringarray[selectedIndex]);

        ordersummaryinfolist.setOnPreferenceChangeListener((preference, newValue) -> {
            // The summary follows the label at the chosen value's position among the list's entry
            // values, read from stringarray in parallel.
            int index = ordersummaryinfolist.findIndexOfValue((String) newValue);
            preference.setSummary(stringarray[index]);
            return true;
        });

        //Print Settings
        currentEntriesprint.clear();

        try {
            if (AppData.isPrintEnableWhenOrderCash && userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(), AppData.user.getId())) {
                currentEntriesprint.add(LoginActivity.getStringResources().getString(R.string.print_types_selection1));
            }
            if (AppData.isPrintEnableWhenRequestedCash && userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(), AppData.user.getId())) {
                currentEntriesprint.add(LoginActivity.getStringResources().getString(R.string.print_types_selection2));
            }
            if (AppData.isPrintEnableWhenPaymentCash && userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(), AppData.user.getId())) {
                currentEntriesprint.add(LoginActivity.getStringResources().getString(R.string.print_types_selection3));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        currentEntriesprintkitchen.clear();
        // Uses the kitchen flags but the same three authorization codes as the cash list above.
        try {
            if (AppData.isPrintEnableWhenOrderKitchen && userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(), AppData.user.getId())) {
                currentEntriesprintkitchen.add(LoginActivity.getStringResources().getString(R.string.print_types_selection1));
            }
            if (AppData.isPrintEnableWhenRequestedKitchen && userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.getCode(), AppData.user.getId())) {
                currentEntriesprintkitchen.add(LoginActivity.getStringResources().getString(R.string.print_types_selection2));
            }
            if (AppData.isPrintEnableWhenPaymentKitchen && userService.isUserAuthorized(Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(), AppData.user.getId())) {
                currentEntriesprintkitchen.add(LoginActivity.getStringResources().getString(R.string.print_types_selection3));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        // Rebuilds the selection from the flags in the order sound, vibration, detail, so the
        // multi-select opens with the saved choices.
        currentEntriesNotificationTypeSettings.clear();
        try {
            if (AppData.notificationWithSound) {
                currentEntriesNotificationTypeSettings.add(LoginActivity.getStringResources().getString(R.string.notification_type_sound));
            }
            if (AppData.notificationWithVibration) {
                currentEntriesNotificationTypeSettings.add(LoginActivity.getStringResources().getString(R.string.notification_type_vibrate));
            }
            if (AppData.notificationWithDetail) {
                currentEntriesNotificationTypeSettings.add(LoginActivity.getStringResources().getString(R.string.notification_type_detail));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        // With all three flags off the list is empty and the summary shows only the closed string.
        String[] mEntriesNotificationTypeSettings = (String[]) getSummaryListFromValueNotification(currentEntriesNotificationTypeSettings).toArray(new String[0]);
        multiSelectListPreferenceNotificationTypeSettings.setSummary(TextUtils.join(", ", mEntriesNotificationTypeSettings));
        Set<String> set = new HashSet<>(currentEntriesNotificationTypeSettings);
        // Setting the values from the same list keeps the ticked items in the dialog matched with
        // the summary.
        multiSelectListPreferenceNotificationTypeSettings.setValues(set);

        log.info("notificationWithSound -> " + AppData.notificationWithSound);
        log.info("notificationWithVibration -> " + AppData.notificationWithVibration);
        log.info("notificationWithDetail -> " + AppData.notificationWithDetail);
    }

    /**
     * Turns selected values into display labels. Both arrays come from the same resource, so label
     * and value are the same string; the nested loop emits labels in resource order, not selection
     * order. For example, selecting detail then sound yields sound then detail. A value selected
     * twice gives its label twice, and an empty input gives a single closed string.
     */
    private ArrayList getSummaryListFromValueNotification(ArrayList currentEntriesNotificationTypeSettings) {
        String mEntries[] = getResources().getStringArray(R.array.notification_type_settings_entries);
        String mEntryValues[] = getResources().getStringArray(R.array.notification_type_settings_entries);
        // This local list shadows the static field of the same name, so the static print list is
        // not touched here.
        ArrayList currentEntriesprint = new ArrayList<CharSequence>();

        for (int i = 0; i < mEntryValues.length; i++) {
            for (String key : (ArrayList<String>) currentEntriesNotificationTypeSettings) {
                if (mEntryValues[i].equals(key)) {
                    currentEntriesprint.add(mEntries[i]);
                }
            }
        }

        /**
         * When no notification type is selected,
         * the summary shows the CLOSED string
         */
        if (currentEntriesNotificationTypeSettings.size() == 0) {
            currentEntriesprint.add(LoginActivity.getStringResources().getString(R.string.closed));
        }
        return currentEntriesprint;
    }

    /**
     * Writes the boolean as the text "true" or "false", so readers of the SETTINGS table must
     * compare text.
     */
    private void storeConfigParameterPaymenTypesToDB(String param, boolean value) {
        String val = "false";
        if (value) {
            val = "true";
        }
        try {
            insertOrUpdate(param, val);
            log.info("Param set to DB (" + value + ")");
        } catch (Throwable th) {
            log.error("storeConfigParameterToDB error. " + Util.getErrorMsg(th));
        }
    }

    /**
     * Only logs at present; onCreate calls it after the settings field is set.
     */
    private void resetSettings() {
        log.info("WaiterSettingsFragment-> resetSettings");
    }


    /**
     * Static, so it can be called from the connect threads and the catch blocks alike. A null
     * socket is skipped, and an IOException on close is logged and not rethrown.
     */
    public static void closeSocket(BluetoothSocket nOpenSocket) {
        try {
            if (nOpenSocket != null) {
                nOpenSocket.close();
                log.info("SocketClosed");
            }
        } catch (IOException ex1) {
            log.info("CouldNotCloseSocket");
        }
    }

    /**
     * Returns the VALUE of the first LAST_USERNAME row, or null when no such row exists.
     * try-with-resources closes the cursor on both paths, and errors are logged and rethrown.
     */
    private static String getLastUserName() {
        log.info("WaiterRegisterSettingsFragment-> getLastUserName");
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        String query = "SELECT VALUE FROM SETTINGS WHERE NAME=?";
        String value = "LAST_USERNAME";

        try (Cursor cursor = db.rawQuery(query, new String[]{value})) {
            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("VALUE"));
            }
        } catch (Throwable th) {
            log.error("db error. getValue: " + Util.getErrorMsg(th));
            throw th;
        }
        return null;
    }

    /**
     * Two lookups in a row: the stored last user name, then the USER row with that name. Returns
     * null when either is missing; when several rows match only the first is used. The finally
     * block closes the cursor on every path.
     */
    private static User getLastUser() {
        log.info("WaiterRegisterSettingsFragment-> getLastUser");
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        Cursor cursor = null;

        try {
            String userName = getLastUserName();
            if (userName == null) {
                return null;
            }
            String query = "SELECT ID, ROLE, PASSWORD, ENABLED ,PHONE ,COUNTRY_CODE,MAIL FROM USER WHERE USER_NAME=?";
            cursor = db.rawQuery(query, new String[]{userName});

            if (!cursor.moveToNext()) {
                return null;
            }
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
            int role = cursor.getInt(cursor.getColumnIndex("ROLE"));
            int enabled = cursor.getInt(cursor.getColumnIndex("ENABLED"));
            String phoneNumber = cursor.getString(cursor.getColumnIndex("PHONE"));
            String countryCode = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"));
            String mail = cursor.getString(cursor.getColumnIndex("MAIL"));

            return new User(id, userName, password, role, enabled, phoneNumber, countryCode, mail);
        } catch (Throwable th) {
            log.error("db error. getUser: " + Util.getErrorMsg(th));
            throw th;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds each attached device once per interface, so a device with two interfaces shows twice
     * and one with none is not listed at all. An exception leaves the list as it was when the
     * exception happened.
     */
    private ArrayList getUsbDevicesListForScale() {
        ArrayList usbDeviceList = new ArrayList<>();
        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);

        try {
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            for (UsbDevice device : deviceList.values()) {
                int count = device.getInterfaceCount();
                for (int x = 0; x < count; x++) {
                    usbDeviceList.add(device);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return usbDeviceList;
    }

    /**
     * Lists attached devices that expose a printer-class interface. With one device only that
     * device is checked; with several, the scan stops at the first device that has no interfaces
     * and switches to the fallback. With none attached the result is empty. A device with two
     * printer interfaces is added twice.
     */
    private ArrayList checkAndGetUSBDevicesList() {
        int printerCashFound = 0;
        int printerKitchenFound = 0;
        ArrayList usbDeviceList = new ArrayList<>();
        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
        boolean hasDeviceWithoutInterface = false;

        try {
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();

            if (deviceList.size() == 1) {
                for (UsbDevice device : deviceList.values()) {
                    int count = device.getInterfaceCount();
                    for (int x = 0; x < count; x++) {
                        UsbInterface usbInterface = device.getInterface(x);
                        if (usbInterface.getInterfaceClass() == 7) { //7 -> UsbConstants.USB_CLASS_PRINTER
                            usbDeviceList.add(device);
                        }
                    }
                }
            } else if (deviceList.size() > 1) {
                for (UsbDevice device : deviceList.values()) {
                    int count = device.getInterfaceCount();
                    // A device reporting zero interfaces ends the loop at once, so the devices
                    // after it are not scanned and the fallback below decides the result.
                    if (count == 0) {
                        hasDeviceWithoutInterface = true;
                        break;
                    }
                    for (int x = 0; x < count; x++) {
                        UsbInterface usbInterface = device.getInterface(x);
                        if (usbInterface.getInterfaceClass() == 7) { //7 -> UsbConstants.USB_CLASS_PRINTER
                            usbDeviceList.add(device);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A device without interfaces falls back to the printers stored in the shared preferences
        if (!hasDeviceWithoutInterface) {
            return usbDeviceList;
        }

        // These receivers are created only to read the stored cash and kitchen devices; they are
        // never registered.
        UsbRecieverKitchen mUsbKitchenReceiver = new UsbRecieverKitchen();
        UsbReceiverCash mUsbCashReceiver = new UsbReceiverCash();
        ArrayList<UsbDevice> externalDevices = new ArrayList<>();
        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);

        try {
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            UsbDevice printerCash = mUsbCashReceiver.getFromSharedPreferences(getActivity());
            UsbDevice printerKitchen = mUsbKitchenReceiver.getFromSharedPreferences(getActivity());

            for (UsbDevice device : deviceList.values()) {
                // A stored printer counts as present when an attached device has the same device
                // name and product id; vendor id and serial are not compared.
                if (printerCash != null && Objects.equals(printerCash.getDeviceName(), device.getDeviceName()) && printerCash.getProductId() == device.getProductId()) {
                    printerCashFound = 1;
                }
                if (printerKitchen != null && Objects.equals(printerKitchen.getDeviceName(), device.getDeviceName()) && printerKitchen.getProductId() == device.getProductId()) {
                    printerKitchenFound = 1;
                }
            }
            // When both stored printers are present and are the same device, only
            // printerKitchenFound is reset and the adding branch is skipped, so nothing is added.
            // For example, stored cash and kitchen both naming the same device at product id 5
            // give an empty list.
            if (printerCashFound != 0 && printerKitchenFound != 0 && Objects.equals(printerCash.getDeviceName(), printerKitchen.getDeviceName()) && printerCash.getProductId() == printerKitchen.getProductId()) {
                printerKitchenFound = 0;
            } else {
                if (printerCashFound != 0) {
                    externalDevices.add(printerCash);
                }
                if (printerKitchenFound != 0) {
                    externalDevices.add(printerKitchen);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Holds zero, one or two devices: the stored cash printer first, then the stored kitchen
        // printer, each only if attached.
        return externalDevices;
    }

    /**
     * The scale, cash and kitchen variants all delegate to the same request, so the device role is
     * not part of the permission request.
     */
    private void checkAndRequestUSBPermissionScly(UsbDevice usbDevice, Context context) {
        requestUsbPermission(usbDevice, context);
    }

    private void checkAndRequestUSBPermissionCashPrinter(UsbDevice usbDevice, Context context) {
        requestUsbPermission(usbDevice, context);
    }

    private void checkAndRequestUSBPermissionKitchenPrinter(UsbDevice usbDevice, Context context) {
        requestUsbPermission(usbDevice, context);
    }

    /**
     * Returns quietly on a null device or context. The intent is limited to this app's package,
     * and FLAG_MUTABLE lets the system add the device and grant result to it before the broadcast
     * reaches the receiver that listens for the USB_PERMISSION action.
     */
    private void requestUsbPermission(UsbDevice usbDevice, Context context) {
        if (usbDevice == null || context == null) {
            return;
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Intent permissionIntent = new Intent("com.android.example.USB_PERMISSION").setPackage(context.getPackageName());
        usbManager.requestPermission(usbDevice, PendingIntent.getBroadcast(context, 0, permissionIntent, PendingIntent.FLAG_MUTABLE));
    }

    @Override
    public boolean onBackPressed() {
        startActivity(new Intent().setClass(getContext(), WaiterUserActivity.class));
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        view.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setPadding(0, 0, 0, 0);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // data and its extras are used without null checks, so RESULT_OK must come
                    // with both the address and the printer key.
                    Bundle extra = data.getExtras();
                    String incomingaddress = extra.getString("DeviceAddress");
                    int printerKey = extra.getInt("printerKey");
                    if (printerKey == 1) {
                        log.info("Coming incoming address " + incomingaddress);

                        try {
                            // getRemoteDevice throws for a malformed address; the catch then
                            // clears the stored address, so the check below skips the connect
                            // thread and only the failure message is posted.
                            AppData.mBluetoothDeviceCash = AppData.mBluetoothAdapter.getRemoteDevice(incomingaddress);
                            AppData.bluetoothprinterdiviceaddressCash = incomingaddress;
                            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_CASH", incomingaddress);
                        } catch (Throwable th) {
                            log.info("CouldNotConnectToSocket", th);
                            closeSocket(AppData.mBluetoothSocketCash);
                            AppData.bluetoothprinterdiviceaddressCash = "";
                            AppData.bluetoothprinterdiviceNameCash = "";

                            AppData.printerTypeCash = "NO Printer_Cash";
                            try {
                                insertOrUpdate("PRINTER_TYPE_CASH", "NO Printer_Cash");
                            } catch (Throwable exception) {
                                exception.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(1);
                        }

                        // Connecting runs on its own thread because BluetoothSocket.connect blocks
                        // until it succeeds or fails, which must not happen on the UI thread.
                        if (AppData.mBluetoothDeviceCash != null && !TextUtils.isEmpty(AppData.bluetoothprinterdiviceaddressCash)) {
                            mBluetoothConnectProgressDialog = ProgressDialog.show(getActivity(), LoginActivity.getStringResources().getString(R.string.connecting), AppData.mBluetoothDeviceCash.getName() + " : "
                                    + AppData.mBluetoothDeviceCash.getAddress(), true, false);
                            Thread mBlutoothConnectThread = new Thread(() -> {
                                try {
                                    // Counter raised by one on each connect attempt, cash or
                                    // kitchen.
                                    AppData.sockaddres = AppData.sockaddres + 1;
                                    BluetoothSocket socket;
                                    // Without BLUETOOTH_CONNECT the socket stays null, and the
                                    // IOException thrown below sends the flow to the failure path.
                                    if (ActivityCompat.checkSelfPermission(AppData.mainApplication.getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                        socket = AppData.mBluetoothDeviceCash.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                                    } else {
                                        socket = null;
                                    }
                                    // The old socket is closed before the field is replaced, so
                                    // AppData holds only the socket for the new device.
                                    closeSocket(AppData.mBluetoothSocketCash);
                                    AppData.mBluetoothSocketCash = socket;
                                    if (socket == null) {
                                        throw new IOException("BLUETOOTH_CONNECT permission not granted");
                                    }
                                    socket.connect();

                                    if (AppData.mBluetoothSocketCash == null) {
                                        AppData.printerTypeCash = "NO Printer_Cash";
                                        insertOrUpdate("PRINTER_TYPE_CASH", "NO Printer_Cash");
                                    } else {
                                        // On success the cash printer type is stored as the
                                        // BLK_ESC printer name with a "_Cash" suffix, both in
                                        // AppData and in SETTINGS.
                                        AppData.printerTypeCash = Constants.PrinterType.BLK_ESC.getName() + "_Cash";
                                        insertOrUpdate("PRINTER_TYPE_CASH", Constants.PrinterType.BLK_ESC.getName() + "_Cash");
                                    }
                                    mHandler.sendEmptyMessage(0);
                                } catch (IOException e) {
                                    log.info("Printer BLUETOOTH PAIRING error ");
                                    closeSocket(AppData.mBluetoothSocketCash);
                                    AppData.mBluetoothSocketCash = null;
                                    AppData.printerTypeCash = "NO Printer_Cash";
                                    try {
                                        insertOrUpdate("PRINTER_TYPE_CASH", "NO Printer_Cash");
                                    } catch (Throwable exception) {
                                        exception.printStackTrace();
                                    }
                                    mHandler.sendEmptyMessage(2);
                                    e.printStackTrace();
                                }
                                // Reached after both the success and the IOException path, so the
                                // progress dialog is closed either way.
                                mBluetoothConnectProgressDialog.dismiss();
                            });
                            mBlutoothConnectThread.start();
                        }
                    } else {
                        // Mirrors the cash branch with the kitchen fields and keys; both failure
                        // paths here post code 3.
                        log.info("Coming incoming address " + incomingaddress);

                        try {
                            AppData.mBluetoothDeviceKitchen = AppData.mBluetoothAdapter.getRemoteDevice(incomingaddress);
                            AppData.bluetoothprinterdiviceaddressKitchen = incomingaddress;
                            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_KITCHEN", incomingaddress);
                        } catch (Throwable th) {
                            log.info("CouldNotConnectToSocket", th);
                            closeSocket(AppData.mBluetoothSocketKitchen);
                            AppData.bluetoothprinterdiviceaddressKitchen = "";
                            AppData.bluetoothprinterdiviceNameKitchen = "";

                            AppData.printerTypeKitchen = "NO Printer_Kitchen";
                            try {
                                insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen");
                            } catch (Throwable exception) {
                                exception.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(3);
                        }

                        // Starts the kitchen connect thread only when the address lookup above
                        // succeeded and left a device and a non-empty address.
                        if (AppData.mBluetoothDeviceKitchen != null && !TextUtils.isEmpty(AppData.bluetoothprinterdiviceaddressKitchen)) {
                            mBluetoothConnectProgressDialog = ProgressDialog.show(getActivity(), LoginActivity.getStringResources().getString(R.string.connecting), AppData.mBluetoothDeviceKitchen.getName() + " : "
                                    + AppData.mBluetoothDeviceKitchen.getAddress(), true, false);
                            Thread mBlutoothConnectThread = new Thread(() -> {
                                try {
                                    AppData.sockaddres = AppData.sockaddres + 1;
                                    BluetoothSocket socket;
                                    if (ActivityCompat.checkSelfPermission(AppData.mainApplication.getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                        socket = AppData.mBluetoothDeviceKitchen.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                                    } else {
                                        socket = null;
                                    }
                                    closeSocket(AppData.mBluetoothSocketKitchen);
                                    AppData.mBluetoothSocketKitchen = socket;
                                    if (socket == null) {
                                        throw new IOException("BLUETOOTH_CONNECT permission not granted");
                                    }
                                    socket.connect();

                                    if (AppData.mBluetoothSocketKitchen == null) {
                                        AppData.printerTypeKitchen = "NO Printer_Kitchen";
                                        insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen");
                                    } else {
                                        // On success the kitchen printer type is stored as the
                                        // BLK_ESC printer name with a "_Kitchen" suffix.
                                        AppData.printerTypeKitchen = Constants.PrinterType.BLK_ESC.getName() + "_Kitchen";
                                        insertOrUpdate("PRINTER_TYPE_KITCHEN", Constants.PrinterType.BLK_ESC.getName() + "_Kitchen");
                                    }
                                    mHandler.sendEmptyMessage(0);
                                } catch (IOException e) {
                                    log.info("Printer BLUETOOTH PAIRING error ");
                                    closeSocket(AppData.mBluetoothSocketKitchen);
                                    AppData.mBluetoothSocketKitchen = null;
                                    AppData.printerTypeKitchen = "NO Printer_Kitchen";
                                    try {
                                        insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen");
                                    } catch (Throwable exception) {
                                        exception.printStackTrace();
                                    }
                                    mHandler.sendEmptyMessage(3);
                                    e.printStackTrace();
                                }
                                mBluetoothConnectProgressDialog.dismiss();
                            });
                            mBlutoothConnectThread.start();
                        }

                    }
                }
                break;
            case 2:
                // Paired devices are only logged; the picking itself happens in
                // DeviceListActivity, whose result returns under request code 1.
                if (resultCode == Activity.RESULT_OK) {
                    BluetoothAdapter mBluetoothAdapter = AppData.mBluetoothAdapter;
                    Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                    if (pairedDevices.size() > 0) {
                        for (BluetoothDevice device : pairedDevices) {
                            log.info("PairedDevices: " + device.getName() + "  " + device.getAddress());
                        }
                    }
                    Intent serverIntent = new Intent(getActivity(), DeviceListActivity.class);
                    Bundle tempBundle = new Bundle();
                    tempBundle.putInt("printerKey", AppData.selectedPrinter);
                    serverIntent.putExtras(tempBundle);
                    startActivityForResult(serverIntent, 1);
                } else {
                    // Any result other than RESULT_OK only shows the needblueper message and opens
                    // no device list.
                    Util.showInfo(R.string.needblueper, getActivity());
                }
                break;
        }

    }

    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep it alive; a
     * message that arrives after the fragment is gone is ignored.
     */
    public static class MyHandler extends android.os.Handler {
        private final WeakReference<WaiterSettingsFragment> doa;

        public MyHandler(WaiterSettingsFragment service) {
            doa = new WeakReference<>(service);
        }

        @SuppressLint("MissingPermission")
        @Override
        public void handleMessage(Message msg) {

            WaiterSettingsFragment service = doa.get();
            if (service != null) {
                // 0 shows connected; 1 and 3 warn that the cash or kitchen printer could not
                // connect, adding the device name or nothing when the device is null; 2 and 4 warn
                // of a pairing failure for cash or kitchen.
                switch (msg.what) {
                    case 0:
                        Util.showInfo(LoginActivity.getStringResources().getString(R.string.concted), service.getActivity());
                        break;
                    case 1:
                        Util.showWarn(LoginActivity.getStringResources().getString(R.string.coulnotconnecetprinter) + (AppData.mBluetoothDeviceCash == null ? "" : AppData.mBluetoothDeviceCash.getName()), service.getActivity());
                        break;
                    case 2:
                        // Reads the cash device name without a null check; code 2 is posted only
                        // from the connect thread, which starts after the device was checked as
                        // non-null.
                        Util.showWarn(LoginActivity.getStringResources().getString(R.string.couldnotPairprinter) + AppData.mBluetoothDeviceCash.getName(), service.getActivity());
                        break;
                    case 3:
                        Util.showWarn(LoginActivity.getStringResources().getString(R.string.coulnotconnecetprinter) + (AppData.mBluetoothDeviceKitchen == null ? "" : AppData.mBluetoothDeviceKitchen.getName()), service.getActivity());
                        break;
                    case 4:
                        Util.showWarn(LoginActivity.getStringResources().getString(R.string.couldnotPairprinter) + AppData.mBluetoothDeviceKitchen.getName(), service.getActivity());
                        break;
                }
            }
        }
    }

    @Override
    public void onDataChangedForUsbPlug(String data) {
        if (data.equals("cash")) {//cash
            if (mUsbKitchenReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                mUsbKitchenReceiver = null;
            }
            // In the non-empty case the list is built twice, once for this size check and again
            // for the dialog rows.
            if (checkAndGetUSBDevicesList().size() == 0) {
                try {
                    if (mUsbKitchenReceiver != null) {
                        AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                        mUsbKitchenReceiver = null;
                    }
                    if (mUsbCashReceiver != null) {
                        AppData.mainApplication.unregisterReceiver(mUsbCashReceiver);
                        mUsbCashReceiver = null;
                    }
                } catch (Exception e) {
                    log.error("CashUserSettingsFrament -> showPlugUSBDeviceKitchen -> ", e);
                }
                IntentFilter filterCash = new IntentFilter("com.android.example.USB_PERMISSION");
                mUsbCashReceiver = new UsbReceiverCash();
                filterCash.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                filterCash.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                // Forgets the stored cash printer, so the fallback in checkAndGetUSBDevicesList no
                // longer finds it until a new device is stored.
                mUsbCashReceiver.removeFromSharedPreferences(getActivity());
                // From API level 34 a receiver registered at runtime must state whether it is
                // exported, so the not-exported flag is passed there; older levels use the
                // two-argument call.
                if (Build.VERSION.SDK_INT > 33) {
                    AppData.mainApplication.registerReceiver(mUsbCashReceiver, filterCash, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    AppData.mainApplication.registerReceiver(mUsbCashReceiver, filterCash);
                }
                Util.showInfo(R.string.nousbdevice, getActivity());
            } else {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
                builderSingle.setTitle(LoginActivity.getStringResources().getString(R.string.selectusbprinter));
                HashMap<Integer, UsbDevice> indexedUSBDevices = new HashMap<>();
                List<String> modelNames = new ArrayList<>();
                int index = 0;
                for (UsbDevice model : (ArrayList<UsbDevice>) checkAndGetUSBDevicesList()) {
                    if (model.getProductName() != null) {
                        modelNames.add(model.getProductName());
                    } else {
                        modelNames.add(model.getDeviceName());
                    }
                    indexedUSBDevices.put(index, model);
                    index = index + 1;
                }
                builderSingle.setItems(modelNames.toArray(new CharSequence[0]), (dialog, which) -> {
                    UsbDevice selectedUsbDevice = indexedUSBDevices.get(which);
                    // Only requests permission for the chosen device; the receiver that handles
                    // the resulting broadcast is not registered on this path.
                    checkAndRequestUSBPermissionCashPrinter(selectedUsbDevice, getActivity());
                });
                builderSingle.create().show();
            }
        } else if (data.equals("kitchen")) {//kitchen
            if (mUsbCashReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbCashReceiver);
                mUsbCashReceiver = null;
            }
            if (checkAndGetUSBDevicesList().size() == 0) {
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
                IntentFilter filterCash = new IntentFilter("com.android.example.USB_PERMISSION");
                mUsbKitchenReceiver = new UsbRecieverKitchen();
                filterCash.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                filterCash.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                // Forgets the stored kitchen printer before the fresh kitchen receiver is
                // registered.
                mUsbKitchenReceiver.removeFromSharedPreferences(getActivity());

                if (Build.VERSION.SDK_INT > 33) {
                    AppData.mainApplication.registerReceiver(mUsbKitchenReceiver, filterCash, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    AppData.mainApplication.registerReceiver(mUsbKitchenReceiver, filterCash);
                }
                Util.showInfo(R.string.nousbdevice, getActivity());
            } else {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
                builderSingle.setTitle(LoginActivity.getStringResources().getString(R.string.selectusbprinter));
                HashMap<Integer, UsbDevice> indexedUSBDevices = new HashMap<>();
                List<String> modelNames = new ArrayList<>();
                int index = 0;
                for (UsbDevice model : (ArrayList<UsbDevice>) checkAndGetUSBDevicesList()) {
                    if (model.getProductName() != null) {
                        modelNames.add(model.getProductName());
                    } else {
                        modelNames.add(model.getDeviceName());
                    }
                    indexedUSBDevices.put(index, model);
                    index = index + 1;
                }
                builderSingle.setItems(modelNames.toArray(new CharSequence[0]), (dialog, which) -> {
                    UsbDevice selectedUsbDevice = indexedUSBDevices.get(which);
                    checkAndRequestUSBPermissionKitchenPrinter(selectedUsbDevice, getActivity());
                });
                builderSingle.create().show();
            }
        }
    }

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
            log.error("WaiterSettingsFragment -> onDestroy -> unregisterReceiver -> " + e.getCause());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 126) {
            Context c = AppData.mainApplication.getApplicationContext();
            // Bluetooth Permission
            String[] bluetoothselfPerm12 = PERMISSIONS_BLUETOOTH_12;
            for (String perm : bluetoothselfPerm12) {
                if (ContextCompat.checkSelfPermission(c, perm) != PackageManager.PERMISSION_GRANTED) {
                    break;
                }

            }
        }
    }

    /**
     * Delete and insert run in one transaction: unless setTransactionSuccessful is reached,
     * endTransaction rolls back and the old row stays. For example, writing PRINTER_TYPE_CASH
     * replaces every existing row with that name by a single new row. Errors are logged and
     * rethrown to the caller.
     */
    private void insertOrUpdate(String name, String value) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        Object[] bindArgs = {name, value};
        db.beginTransaction();

        try {
            db.execSQL("DELETE FROM SETTINGS WHERE NAME = ?", new Object[]{name});
            db.execSQL("INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)", bindArgs);
            db.setTransactionSuccessful();
        } catch (Throwable th) {
            log.error("db error. insertOrUpdate: " + Util.getErrorMsg(th));
            throw th;
        } finally {
            db.endTransaction();
        }
    }
}
