/*
 * Builds the service user's settings screen from a preference XML chosen by build flavor and
 * tablet mode. It fills that screen from the SETTINGS table, the "settings" SharedPreferences and
 * static AppData fields, and attaches listeners that write changes back to those same stores.
 * onCreate does all setup in order. ServiceUserSettingsPreferenceListener and
 * ServiceUserSettingsQrListener receive this fragment and use its insertOrUpdate, settings, cloud
 * services and multiSelectListPreference, so onCreate must set all of these before any change can
 * fire. onActivityResult pairs a Bluetooth printer for the cash or kitchen role and connects it on
 * a worker thread, reporting the result through mHandler. onDataChangedForUsbPlug lets the user
 * pick a USB printer for either role, or registers a receiver to wait for one when none is
 * attached.
 */
package com.fenmeria.activity.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.activity.WaiterUserActivity;
import com.fenmeria.activity.WaiterUserActivityHandler;
import com.fenmeria.cashObserver.PrinterPlugObserver;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.User;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.fenmeria.util.printer.DeviceListActivity;
import com.fenmeria.util.printer.UsbReceiverCash;
import com.fenmeria.util.printer.UsbRecieverKitchen;
import com.reposkitchen.BuildConfig;
import com.reposkitchen.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * onCreate clears AppData.mPrinterPlugObserver and adds this fragment to it, so USB plug events
 * for either printer role arrive at onDataChangedForUsbPlug here.
 */
public class ServiceUserSettingsFragment extends PreferenceFragmentCompat implements IOnBackPressed, PrinterPlugObserver {

    /**
     * Public and static so ServiceUserSettingsPreferenceListener writes its log lines through the
     * same logger.
     */
    public static final Logger log = LoggerFactory.getLogger(ServiceUserSettingsFragment.class);
    /**
     * Labels of the payment types currently enabled. It is static and shared with
     * ServiceUserSettingsPreferenceListener, which replaces its contents when the user accepts a
     * non-empty selection. Each onCreate clears it and rebuilds it from the AppData enable flags,
     * so contents left from an earlier fragment instance do not survive.
     */
    public static final ArrayList<String> currentEntries = new ArrayList<String>();
    public Preference keyPreference;
    public SettingsService settingsService;
    public final CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
    public CloudOperationService cloudOperationService;
    /**
     * The private "settings" SharedPreferences file, opened in onCreate. The checkbox listeners
     * and the lambdas in this class write switch states here, so it must be assigned before any of
     * them can run.
     */
    public SharedPreferences settings;
    public UsbManager mUsbManager;
    /**
     * Assigned only when no USB printer is attached and a receiver is registered to wait for one.
     * Every unregister is followed by setting the field to null, so onDestroy and later plug
     * events skip receivers that are already unregistered.
     */
    public UsbReceiverCash mUsbCashReceiver;
    public UsbRecieverKitchen mUsbKitchenReceiver;
    /**
     * Found under a key that depends on the flavor. Listener case 2 calls setValues on it to
     * restore the previous selection when the user clears every box.
     */
    public MultiSelectListPreference multiSelectListPreference;
    /**
     * Shown while a Bluetooth socket connects. The worker thread's eventOccurs dismisses it when
     * the attempt ends.
     */
    public ProgressDialog mBluetoothConnectProgressDialog;

    /**
     * Receives message 0 after a Bluetooth printer connects and message 1 after any failed lookup
     * or connection in onActivityResult.
     */
    public final WaiterUserActivityHandler mHandler = new WaiterUserActivityHandler(this, 15);

    /**
     * Runtime permissions that Android 12 and later require before an app may scan for or connect
     * to Bluetooth devices.
     */
    public static final String[] PERMISSIONS_BLUETOOTH_12 = new String[]{
            android.Manifest.permission.BLUETOOTH_SCAN,
            android.Manifest.permission.BLUETOOTH_CONNECT
    };

    /**
     * Nothing is added here. onCreate adds the XML itself because the resource depends on the
     * flavor and screen mode.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    /**
     * A null socket is ignored. A failed close is only logged, so the error paths that call this
     * do not throw a second time.
     */
    public static void closeSocket(BluetoothSocket socket) {
        if(socket!= null){
            try {
                socket.close();
                log.info("SocketClosed");
            } catch (IOException e2) {
                log.info("CouldNotCloseSocket");
            }
        }
    }

    /**
     * Returns the VALUE of the first SETTINGS row named LAST_USERNAME, or null when no such row
     * exists. Try-with-resources closes the cursor on the early return as well. Database errors
     * are logged and then rethrown to the caller.
     */
    public static String getLastUserName(){

        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        try (Cursor cursor = db.rawQuery("SELECT VALUE FROM SETTINGS WHERE NAME=?", new String[]{"LAST_USERNAME"})) {

            while (cursor.moveToNext()) {
                String lastUserName = cursor.getString(cursor.getColumnIndex("VALUE"));
                return lastUserName;
            }
            return null;

        } catch (Throwable e) {
            log.error("db error. getValue: " + Util.getErrorMsg(e));
            throw e;
        }

    }

    /**
     * Returns a User built from the USER row whose USER_NAME equals the stored last user name. It
     * returns null when no name is stored or no row matches. Only the first matching row is read.
     */
    public static User getLastUser() {

        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        Cursor cursor = null;
        try {

            // getLastUserName opens and closes its own cursor on the same database before this
            // query runs.
            String lastUserName = getLastUserName();

            if (lastUserName == null) {
                return null;
            }

            cursor = db.rawQuery("SELECT ID, ROLE, PASSWORD, ENABLED ,PHONE ,COUNTRY_CODE,MAIL FROM USER WHERE USER_NAME=?",
                    new String[]{lastUserName});
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
                int role = cursor.getInt(cursor.getColumnIndex("ROLE"));
                int enabled = cursor.getInt(cursor.getColumnIndex("ENABLED"));
                String phone = cursor.getString(cursor.getColumnIndex("PHONE"));
                String country_code = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"));
                String mail = cursor.getString(cursor.getColumnIndex("MAIL"));
                return new User(id, lastUserName, password, role, enabled, phone, country_code, mail);
            }

            return null;
        } catch (Throwable e) {
            log.error("db error. getUser: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Setup order matters: the XML must be added before any findPreference call, and
     * settingsService, cloudOperationService and settings must be set before listeners that use
     * them are attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingsService = AppData.mainApplication.component.getSettingsService();
        AppData.mainApplication.component.getPlayStoreHistoryService();
        cloudOperationService = AppData.mainApplication.component.getCloudOperationService();

        // Each flavor pair picks its tablet XML when ScreenOrientationManager.isScreenSetForTablet
        // is true and its phone XML when it is false.
        if (BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS.getDescription())||BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())){

            if (!ScreenOrientationManager.isScreenSetForTablet){
                addPreferencesFromResource(R.xml.service_admin_preferences_bupos);
            }else {
                addPreferencesFromResource(R.xml.service_admin_preferences_bupos_tablet);
            }

        }else if (BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS.getDescription())||BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())){

            if (ScreenOrientationManager.isScreenSetForTablet){
                addPreferencesFromResource(R.xml.service_admin_preferences_tablet);
            }else {
                addPreferencesFromResource(R.xml.service_admin_preferences);
            }

        }

        new UsbReceiverCash(0);
        // Clearing the list before each add leaves this fragment as the only printer-plug observer
        // in AppData.
        AppData.mPrinterPlugObserver.clear();
        AppData.mPrinterPlugObserver.add(this);
        new UsbRecieverKitchen(0);
        AppData.mPrinterPlugObserver.clear();
        AppData.mPrinterPlugObserver.add(this);


        try {
            if (settingsService.getValue("SUBSCRIBERS_PLAYSTORE") != null) {
                settingsService.getValue("SUBSCRIBERS_PLAYSTORE");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // AppData.payment_type is the label of the third, configurable payment type. Without a
        // DEFAULT_PAYMENT_TYPE row it becomes the empty string, and that empty string is still
        // offered as an entry further down.
        try {
            if (settingsService.getValue("DEFAULT_PAYMENT_TYPE") != null) {
                AppData.payment_type = settingsService.getValue("DEFAULT_PAYMENT_TYPE");
            } else {
                AppData.payment_type = "";
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Mode 0 is Context.MODE_PRIVATE.
        settings = getActivity().getSharedPreferences("settings", 0);

        // The summary shows the discount level now held in AppData. Listener id 0 parses the new
        // value, stores it and queues a cloud update.
        keyPreference = findPreference("maximumDiscountLevel");
        keyPreference.setSummary(Integer.toString(AppData.cashRegisterDiscountLevel));
        keyPreference.setOnPreferenceChangeListener(new ServiceUserSettingsPreferenceListener(this, 0));

        if (BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS.getDescription()) || BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {

            // The flavor decides which key holds the payment type list. Both keys lead to the same
            // setup below.
            multiSelectListPreference = (MultiSelectListPreference) findPreference("payment_types_selection");

        } else if (BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS.getDescription()) || BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {

            multiSelectListPreference = (MultiSelectListPreference) findPreference("payment_types_selection_bupos");
        }

        // Entries and entry values are the same three labels: Cash, Credit Card and
        // AppData.payment_type. Selected values are therefore display strings, and listener case 2
        // tests them against these same strings.
        ArrayList<CharSequence> rawList = new ArrayList<>();
        String cash = LoginActivity.getStringResources().getString(R.string.Cash);
        String credit_card = LoginActivity.getStringResources().getString(R.string.Credit_Card);
        rawList.add(cash);
        rawList.add(credit_card);
        rawList.add(AppData.payment_type);
        CharSequence[] types = rawList.toArray(new CharSequence[rawList.size()]);

        multiSelectListPreference.setEntries(types);
        multiSelectListPreference.setEntryValues(types);

        multiSelectListPreference.setOnPreferenceChangeListener(new ServiceUserSettingsPreferenceListener(this, 2));


        if (BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS.getDescription()) || BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {

            final ListPreference qrOrderListPreference = (ListPreference) findPreference("qrorderselection");
            // When QR_ORDER_TYPE is null or matches neither known code, the list keeps whatever
            // value and summary it already had.
            AppData.qrOrderType = settingsService.getValue("QR_ORDER_TYPE");
            if ("ONLINE_TABLE_ORDER_OPEN".equals(AppData.qrOrderType)) {
                qrOrderListPreference.setValueIndex(0);
                qrOrderListPreference.setSummary(R.string.qrorderoption1);
            } else if ("ONLINE_TABLE_ORDER_SHOW_MENU".equals(AppData.qrOrderType)) {
                qrOrderListPreference.setValueIndex(1);
                qrOrderListPreference.setSummary(R.string.qrorderoption2);
            }

            qrOrderListPreference.setOnPreferenceChangeListener(new ServiceUserSettingsQrListener(this, qrOrderListPreference, 0));

            ListPreference qrsizeselection = (ListPreference) findPreference("qrsizeselection");
            // The summary is first set from the current entry and is then replaced by the matching
            // resource string when one of the three sizes matches.
            qrsizeselection.setSummary(qrsizeselection.getEntry());
            // A5 stays in effect when the stored value equals none of the three size strings.
            AppData.qrSize = "A5";//default
            if (LoginActivity.getStringResources().getString(R.string.qrsizetype5).equals(qrsizeselection.getValue())) {
                AppData.qrSize = "A5";
                qrsizeselection.setSummary(R.string.qrsizetype5);
            } else if (LoginActivity.getStringResources().getString(R.string.qrsizetype6).equals(qrsizeselection.getValue())) {
                AppData.qrSize = "A6";
                qrsizeselection.setSummary(R.string.qrsizetype6);
            } else if (LoginActivity.getStringResources().getString(R.string.qrsizetype7).equals(qrsizeselection.getValue())) {
                AppData.qrSize = "A7";
                qrsizeselection.setSummary(R.string.qrsizetype7);
            }
            // Any classId other than 0 selects the size branch of ServiceUserSettingsQrListener.
            qrsizeselection.setOnPreferenceChangeListener(new ServiceUserSettingsQrListener(this, qrsizeselection, 1));
        }


        // The XML must declare switch_stockstate as a CheckBoxPreference for these casts to work.
        // Listener id 3 flips the value, stores it and updates the checkbox itself.
        Preference switch_stockstate = (Preference) findPreference("switch_stockstate");
        if (settings.getBoolean("switch_stockstate", false)) {
            ((CheckBoxPreference) switch_stockstate).setChecked(true);
            AppData.minusStokState = true;
        } else {
            ((CheckBoxPreference) switch_stockstate).setChecked(false);
            AppData.minusStokState = false;
        }
        switch_stockstate.setOnPreferenceChangeListener(new ServiceUserSettingsPreferenceListener(this, 3));

        {
            PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("preference_screen");
            PreferenceCategory otoDayStartEndCategory = (PreferenceCategory) findPreference("category_oto_day_start_end");
            if (preferenceScreen != null) {
                // The day start/end category is removed whenever the screen root is found.
                preferenceScreen.removePreference(otoDayStartEndCategory);
            }

            // The role is fixed to SERVICE here and copied into AppData.roleCode for other
            // screens.
            Constants.RoleCode lastUserRoleCode = Constants.RoleCode.SERVICE;

            AppData.roleCode = lastUserRoleCode.getDescription();

            // Only the cash register role keeps the screen saver category. Any other role removes
            // it from the screen.
            if (lastUserRoleCode != Constants.RoleCode.CASH_REGISTER) {
                PreferenceCategory screenSaverCategory = (PreferenceCategory) findPreference("category_screen_saver");
                if (preferenceScreen != null) {
                    preferenceScreen.removePreference(screenSaverCategory);
                }
            } else {


                // The screen saver switch defaults to on when nothing is stored. Listener id 4
                // toggles it under the key screen_saver.
                Preference switch_screen_saver = (Preference) findPreference("switch_screen_saver");
                if (switch_screen_saver != null) {
                    ((CheckBoxPreference) switch_screen_saver).setChecked(settings.getBoolean("screen_saver", true));
                }
                if (switch_screen_saver != null) {
                    switch_screen_saver.setOnPreferenceChangeListener(new ServiceUserSettingsPreferenceListener(this, 4));
                }

                Preference switch_password = (Preference) findPreference("switch_password");
                ((CheckBoxPreference) switch_password).setChecked(settings.getBoolean("switch_password", true));
                switch_password.setOnPreferenceChangeListener(new ServiceUserSettingsPreferenceListener(this, 5));


                // The two arrays are parallel: index i of screenSaverValues is the number stored
                // under editText_time, and index i of screenSaverOptions is its label.
                String[] cast_screen_time = getResources().getStringArray(R.array.screenSaverOptions);
                String[] cast_screen_time_entry_values = getResources().getStringArray(R.array.screenSaverValues);
                Preference screen_saver_time_list = (Preference) findPreference("screen_saver_time_list");
                // Finds the index whose value string equals the stored long, which defaults to
                // 300000. For example, if the values array held "60000" and "300000", a stored
                // 300000 matches index 1 and that option's label becomes the summary. With no
                // match, the label at index 0 is shown.
                long editText_time_pos = settings.getLong("editText_time", 300000);
                int editText_time_pos_extra = 0;
                int i = 0;
                while (i < cast_screen_time_entry_values.length) {
                    if (cast_screen_time_entry_values[i].equals(editText_time_pos + "")) {
                        editText_time_pos_extra = i;
                    }
                    i++;
                }
                screen_saver_time_list.setSummary(cast_screen_time[editText_time_pos_extra]);
                // Returns false so the framework stores nothing. The lambda writes editText_time
                // itself as a long parsed from the chosen value string, and sets the summary to
                // the matching label, or to index 0's label when nothing matches.
                screen_saver_time_list.setOnPreferenceChangeListener((preference, values) -> {
                    Preference screen_saver_time_list_inner = preference;

                    screen_saver_time_list_inner.setSummary(screen_saver_time_list_inner.getSummary());
                    int lastPos = 0;
                    for (int j = 0; j < cast_screen_time_entry_values.length; j++) {
                        if (cast_screen_time_entry_values[j].equals(values)) {
                            lastPos = j;
                        }
                    }
                    screen_saver_time_list_inner.setSummary(cast_screen_time[lastPos]);

                    settings.edit().putLong("editText_time", Long.parseLong(values.toString())).apply();

                    return false;
                });
            }

        }

        try {
            if (getLastUser() != null) {
                boolean isCashRegisterUser = String.valueOf(getLastUser().getRoleCode()).equals(String.valueOf(Constants.RoleCode.CASH_REGISTER.getDescription()));
            }
        } catch (Throwable t) {
            log.error("Error while getting last user.");
        }

        // Loads the auto opener checkbox from SharedPreferences, defaulting to off, and attaches
        // the toggling listener.
        checkSwitchAndUpdateSharedPreferences("switch_auto_opener", false);

        // Shows the in-memory full-screen flag. Listener id 1 flips it and stores it in both
        // SharedPreferences and the database.
        Preference switch_full_screen_enable = (Preference) findPreference("switch_full_screen_enable");
        ((CheckBoxPreference) switch_full_screen_enable).setChecked(AppData.isImmerseModeEnable);
        switch_full_screen_enable.setOnPreferenceChangeListener(new ServiceUserSettingsPreferenceListener(this, 1));

        // The double negation cancels out: the database value of switch_screen_orientation becomes
        // the default for the SharedPreferences value. parseBoolean gives false when the row is
        // missing. The orientation mode list is visible only while that switch is off.
        boolean isScreenOrientationEnableForUser = !Boolean.parseBoolean(settingsService.getValue("switch_screen_orientation"));
        boolean isSwitchScreenOrientation = checkSwitchAndUpdateSharedPreferences("switch_screen_orientation", !isScreenOrientationEnableForUser);
        boolean isScreenOrientationModeVisible = !isSwitchScreenOrientation;
        ListPreference list_orientation_mode = (ListPreference) findPreference("list_orientation_mode");
        if (list_orientation_mode != null) {
            if (isScreenOrientationModeVisible) {
                list_orientation_mode.setVisible(true);
            } else {
                list_orientation_mode.setVisible(false);
            }
            list_orientation_mode.setSummary(list_orientation_mode.getEntry());
            String[] orientationModeChart = getResources().getStringArray(R.array.orientation_mode_list);
            // At least two labels are needed because index 0 stands for tablet mode and every
            // other index stands for phone mode.
            if (orientationModeChart.length >= 2) {
                boolean orientationModeTablet = MainApplication.appContext.getSharedPreferences("settings", 0).getBoolean("orientation_mode_tablet", false);
                if (orientationModeTablet == true) {
                    AppData.isTabletMode = true;
                } else {
                    AppData.isTabletMode = false;
                }
                // Sets the summary to the label that equals the chosen value, or to index 0's
                // label when none does. It derives tablet mode from that index and stores it under
                // orientation_mode_tablet. For example, choosing the second label gives lastPos 1,
                // so isTabletMode becomes false. Returning false keeps the framework from storing
                // its own copy.
                list_orientation_mode.setOnPreferenceChangeListener((preference, values) -> {
                    preference.setSummary(list_orientation_mode.getEntry());
                    int lastPos = 0;
                    for (int j = 0; j < orientationModeChart.length; j++) {
                        if (orientationModeChart[j].equals(values)) {
                            lastPos = j;
                        }
                    }
                    list_orientation_mode.setSummary(orientationModeChart[lastPos]);

                    if (lastPos == 0) {
                        AppData.isTabletMode = true;
                    } else {
                        AppData.isTabletMode = false;
                    }

                    MainApplication.appContext.getSharedPreferences("settings", 0).edit().putBoolean("orientation_mode_tablet", AppData.isTabletMode).apply();

                    return false;
                });
            }
        }

        // The static list is cleared first because it outlives this fragment instance. It is then
        // refilled only with the labels whose AppData enable flag is set.
        currentEntries.clear();
        try {
            if (AppData.isCashEnable) {

                String cashEntry = LoginActivity.getStringResources().getString(R.string.Cash);
                currentEntries.add(cashEntry);

            }
            if (AppData.isCreditCardEnable) {
                String creditCardEntry = LoginActivity.getStringResources().getString(R.string.Credit_Card);
                currentEntries.add(creditCardEntry);

            }
            if (AppData.isTicketEnable) {
                String ticket = AppData.payment_type;
                currentEntries.add(ticket);

            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

        // The summary keeps only labels that are also names in the full payment type list, in that
        // list's order. For example, entries [Cash, X] against types Cash and Credit Card give the
        // summary "Cash".
        multiSelectListPreference.setSummary(TextUtils.join(", ", getSummaryListFromValueList(currentEntries)));

        Set<String> currentEntriesSet = new HashSet<String>(currentEntries);
        multiSelectListPreference.setValues(currentEntriesSet);
    }

    /**
     * Orientation is applied again before the framework handles the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        log.info("onConfigurationChanged -> setScreenOrientaion");
        ScreenOrientationManager.setScreenOrientaion(requireActivity());
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Stores the flag as the text "true" or "false" under paramName. A database failure is logged
     * and not rethrown, so callers continue.
     */
    public void storeConfigParameterPaymenTypesToDB(String paramName, boolean paramValue) {
        try {
            insertOrUpdate(paramName, paramValue ? "true" : "false");
            log.info("Param set to DB (" + paramValue + ")");
        } catch (Throwable t) {
            log.error("storeConfigParameterToDB error. " + Util.getErrorMsg(t));
        }
    }

    /**
     * For each payment type from settingsService, adds its name once for every equal entry in
     * currentEntries, so the output follows the service's order. Null names and null entries are
     * skipped, and a null list gives an empty result.
     */
    public ArrayList<String> getSummaryListFromValueList(ArrayList<String> currentEntries) {
        ArrayList<String> summaryList = new ArrayList<>();
        ArrayList<Payment_Type> types = settingsService.getPaymentTypeListAll();

        for (Payment_Type type : types) {
            if (type.getName() != null && currentEntries != null) {
                for (String entry : currentEntries) {
                    if (entry != null && entry.equals(type.getName())) {
                        summaryList.add(type.getName());
                    }
                }
            }
        }
        return summaryList;
    }

    /**
     * Shows the stored boolean for keyName, or defValue when nothing is stored, and returns it.
     * When the preference is absent, no listener is attached and defValue is returned. The value
     * is held in an AtomicBoolean because the lambda must change a captured local, which Java only
     * allows through a mutable holder.
     */
    public boolean checkSwitchAndUpdateSharedPreferences(String keyName, boolean defValue) {
        AtomicBoolean currentValue = new AtomicBoolean(defValue);
        Preference preference = findPreference(keyName);
        if (preference != null) {
            currentValue.set(settings.getBoolean(keyName, defValue));
            ((CheckBoxPreference) preference).setChecked(currentValue.get());
        }

        if (preference != null) {
            // Returning false stops the framework from storing anything. The listener flips the
            // current value, writes it and updates the checkbox itself.
            preference.setOnPreferenceChangeListener((preference1, values) -> {
                currentValue.set(!currentValue.get());
                settings.edit().putBoolean(keyName, currentValue.get()).apply();
                ((CheckBoxPreference) preference).setChecked(currentValue.get());
                return false;
            });
        }


        return currentValue.get();


    }


    /**
     * Deletes every SETTINGS row named key and inserts one row with the new value, both inside one
     * transaction. Afterward exactly one row holds the key, or on failure nothing changes.
     * endTransaction rolls back unless setTransactionSuccessful was reached. Errors are logged and
     * rethrown.
     */
    public void insertOrUpdate(String key, String stringValue) {

        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        String delSql = "DELETE FROM SETTINGS WHERE NAME = ?";
        String insertSql = "INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)";
        String[] insertArgs = new String[]{key, stringValue};

        db.beginTransaction();
        try {
            db.execSQL(delSql, new String[]{key});
            db.execSQL(insertSql, insertArgs);
            db.setTransactionSuccessful();

        } catch (Throwable e) {
            log.error("db error. insertOrUpdate: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Orientation is applied again each time the fragment pauses.
     */
    @Override
    public void onPause() {

        log.info("onPause -> setScreenOrientaion");
        ScreenOrientationManager.setScreenOrientaion(requireActivity());
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {

        // Opens ServiceUserActivity and shows a long toast before returning false.
        startActivity(new Intent(getContext(), ServiceUserActivity.class));
        Toast.makeText(getContext(), "çıkış yapılıyor", Toast.LENGTH_LONG).show();
        return false;
    }


    /**
     * Unregisters any USB receiver still waiting and clears the field. A failure is logged with
     * its cause and not rethrown.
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
            String errorMessage = "ServiceSettingsFragment -> onDestroy -> unregisterReceiver -> " + e.getCause();
            log.error(errorMessage);
        }
    }

    /**
     * Request 2 is handled first in the flow: on RESULT_OK it opens DeviceListActivity, whose
     * result returns as request 1 and names the device to connect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1://result coming from DeviceListActivity
                if (resultCode == Activity.RESULT_OK) {// islem basarili ise
                    Bundle extras = data.getExtras();
                    // printerKey 1 selects the cash printer. Every other value selects the kitchen
                    // printer.
                    String address = extras.getString("DeviceAddress");
                    int printerType = extras.getInt("printerKey");
                    if (printerType == 1) {
                        log.info("Coming incoming address " + address);
                        try {
                            // getRemoteDevice throws on an address that is not a valid Bluetooth
                            // address. The catch then resets the cash printer to "NO
                            // Printer_Cash", stores that type and sends message 1. The address is
                            // saved to the database only when the lookup succeeds.
                            AppData.mBluetoothDeviceCash = AppData.mBluetoothAdapter.getRemoteDevice(address);
                            AppData.bluetoothprinterdiviceaddressCash = address;
                            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_CASH",address);

                        } catch (Throwable e) {
                            log.info("CouldNotConnectToSocket", e);
                            closeSocket(AppData.mBluetoothSocketCash);
                            AppData.bluetoothprinterdiviceaddressCash = "";
                            AppData.bluetoothprinterdiviceNameCash = "";
                            AppData.printerTypeCash = "NO Printer_Cash";
                            try {
                                insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                            } catch (Throwable e1) {
                                e1.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(1);

                        }

                        if (AppData.mBluetoothDeviceCash != null) {
                            String mConnectingText = "";

                            mConnectingText = AppData.mBluetoothDeviceCash.getName() + " : " + AppData.mBluetoothDeviceCash.getAddress();
                            // The progress dialog is indeterminate and cannot be cancelled, so it
                            // stays up until the worker thread dismisses it.
                            mBluetoothConnectProgressDialog = ProgressDialog.show(getActivity(), LoginActivity.getStringResources().getString(R.string.connecting), mConnectingText, true, false);
                            // Connecting blocks, so it runs on its own thread. Discovery is
                            // cancelled before connect because an active discovery slows a
                            // connection down.
                            Thread thread = new Thread(new Runnable() {
                                public void run() {
                                    boolean fail = false;

                                    try {
                                        AppData.mBluetoothSocketCash = AppData.mBluetoothDeviceCash.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                                        AppData.mBluetoothAdapter.cancelDiscovery();
                                        AppData.mBluetoothSocketCash.connect();
                                        // A failure to open the streams is only logged, and the
                                        // attempt still counts as a success.
                                        try {
                                            AppData.mOutputStreamCash = AppData.mBluetoothSocketCash.getOutputStream();
                                            AppData.mInputStreamCash = AppData.mBluetoothSocketCash.getInputStream();
                                        } catch (IOException e) {
                                            log.error("CouldNotCreateStream" + " Cash_mOutputStream", e);
                                        }
                                    } catch (Throwable eConnect) {
                                        eConnect.printStackTrace();
                                        log.info("CouldNotConnectToSocket", eConnect);
                                        closeSocket(AppData.mBluetoothSocketCash);
                                        fail = true;
                                        AppData.printerTypeCash = "NO Printer_Cash";
                                        AppData.bluetoothprinterdiviceaddressCash = "";
                                        AppData.bluetoothprinterdiviceNameCash = "";
                                        try {
                                            insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);
                                        } catch (Throwable eConnect2) {
                                            eConnect2.printStackTrace();
                                        }
                                    }

                                    // Both branches hand the outcome to eventOccurs, which
                                    // dismisses the dialog and sends 1 on failure or 0 on success.
                                    if (fail == true) {
                                        eventOccurs(ServiceUserSettingsFragment.this.mBluetoothConnectProgressDialog, mHandler, fail);
                                    } else {
                                        eventOccurs(ServiceUserSettingsFragment.this.mBluetoothConnectProgressDialog, mHandler, false);
                                    }
                                }

                                private void eventOccurs(ProgressDialog mBluetoothConnectProgressDialog, Handler mHandler, boolean fail) {
                                    if (mBluetoothConnectProgressDialog.isShowing()) {
                                        mBluetoothConnectProgressDialog.dismiss();

                                    }
                                    if (fail) {
                                        mHandler.sendEmptyMessage(1);
                                    } else {
                                        mHandler.sendEmptyMessage(0);
                                    }
                                }

                            });
                            thread.start();
                        }
                    } else {
                        log.info("Coming incoming address " + address);
                        try {
                            AppData.mBluetoothDeviceKitchen = AppData.mBluetoothAdapter.getRemoteDevice(address);
                            AppData.bluetoothprinterdiviceaddressKitchen = address;
                            insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_KITCHEN",address);
                        } catch (Throwable e) {
                            log.info("CouldNotConnectToSocket", e);
                            closeSocket(AppData.mBluetoothSocketKitchen);
                            AppData.bluetoothprinterdiviceaddressKitchen = "";
                            AppData.bluetoothprinterdiviceNameKitchen = "";
                            AppData.printerTypeKitchen = "NO Printer_Kitchen";
                            try {
                                insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                            } catch (Throwable e1) {
                                e1.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(1);

                        }

                        if (AppData.mBluetoothDeviceKitchen != null) {
                            String mConnectingText = "";

                            mConnectingText = AppData.mBluetoothDeviceKitchen.getName() + " : " + AppData.mBluetoothDeviceKitchen.getAddress();
                            mBluetoothConnectProgressDialog = ProgressDialog.show(getActivity(), LoginActivity.getStringResources().getString(R.string.connecting), mConnectingText, true, false);
                            Thread thread = new Thread(new Runnable() {
                                public void run() {
                                    boolean fail = false;

                                    try {
                                        AppData.mBluetoothSocketKitchen = AppData.mBluetoothDeviceKitchen.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                                        AppData.mBluetoothAdapter.cancelDiscovery();
                                        AppData.mBluetoothSocketKitchen.connect();
                                        try {
                                            AppData.mOutputStreamKitchen = AppData.mBluetoothSocketKitchen.getOutputStream();
                                            AppData.mInputStreamKitchen = AppData.mBluetoothSocketKitchen.getInputStream();
                                        } catch (IOException e) {
                                            log.error("CouldNotCreateStream" + " Kitchen_mOutputStream", e);
                                        }
                                    } catch (Throwable eConnect) {
                                        eConnect.printStackTrace();
                                        log.info("CouldNotConnectToSocket", eConnect);
                                        closeSocket(AppData.mBluetoothSocketKitchen);
                                        fail = true;
                                        AppData.printerTypeKitchen = "NO Printer_Kitchen";
                                        AppData.bluetoothprinterdiviceaddressKitchen = "";
                                        AppData.bluetoothprinterdiviceNameKitchen = "";
                                        try {
                                            insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);
                                        } catch (Throwable eConnect2) {
                                            eConnect2.printStackTrace();
                                        }
                                    }

                                    if (fail == true) {
                                        eventOccurs(ServiceUserSettingsFragment.this.mBluetoothConnectProgressDialog, mHandler, fail);
                                    } else {
                                        eventOccurs(ServiceUserSettingsFragment.this.mBluetoothConnectProgressDialog, mHandler, false);
                                    }
                                }

                                private void eventOccurs(ProgressDialog mBluetoothConnectProgressDialog, Handler mHandler, boolean fail) {
                                    if (mBluetoothConnectProgressDialog.isShowing()) {
                                        mBluetoothConnectProgressDialog.dismiss();

                                    }
                                    if (fail) {
                                        mHandler.sendEmptyMessage(1);
                                    } else {
                                        mHandler.sendEmptyMessage(0);
                                    }
                                }

                            });
                            thread.start();
                        }

                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    Set<BluetoothDevice> pairedDevices = AppData.mBluetoothAdapter.getBondedDevices();

                    // Paired devices are only logged here. The actual choice happens in
                    // DeviceListActivity.
                    if (pairedDevices.size() > 0) {
                        for (BluetoothDevice device : pairedDevices) {
                            log.info("PairedDevices: " + device.getName() + "  " + device.getAddress());
                        }
                    }
                    Intent serverIntent = new Intent(getActivity(), DeviceListActivity.class);
                    Bundle extras = new Bundle();
                    // AppData.selectedPrinter travels as printerKey and comes back in request 1's
                    // extras, which decides whether the cash or the kitchen branch runs.
                    extras.putInt("printerKey", AppData.selectedPrinter);
                    serverIntent.putExtras(extras);
                    startActivityForResult(serverIntent, 1);
                } else {
                    // Shown when the user does not grant the request that led to code 2.
                    Toast.makeText(getActivity(), R.string.needblueper, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Handles the types "cash" and "kitchen" and ignores any other type. Each branch first
     * unregisters the other role's waiting receiver, so at most one receiver waits at a time.
     */
    @Override
    public void onDataChangedForUsbPlug( String type) {

        if (type.equals("cash")) {
            if (mUsbKitchenReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
                mUsbKitchenReceiver = null;
            }
            ArrayList<UsbDevice> devicelist = checkAndGetUSBDevicesList();
            // With no printer attached, old receivers are unregistered and a fresh receiver is
            // registered for the permission action plus attach and detach events. The user is then
            // told no device was found.
            if (devicelist.size() == 0) {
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
                    String errorMessage = "CashUserSettingsFrament -> showPlugUSBDeviceKitchen -> " + e.getMessage();
                    log.error(errorMessage, e);
                }

                IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
                mUsbCashReceiver = new UsbReceiverCash(0);
                filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                mUsbCashReceiver.removeFromSharedPreferences(getActivity());
                // On API levels above 33 the not-exported flag is passed, because Android 14
                // requires an export flag on runtime-registered receivers for apps that target it.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                    AppData.mainApplication.registerReceiver(mUsbCashReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    AppData.mainApplication.registerReceiver(mUsbCashReceiver, filter);
                }
                Toast.makeText(getActivity(), R.string.nousbdevice, Toast.LENGTH_LONG).show();
            } else {

                // The dialog lists each printer by product name, or by device name when the
                // product name is null. The index-to-device map turns the chosen row back into its
                // device.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle(LoginActivity.getStringResources().getString(R.string.selectusbprinter));
                HashMap<Integer, UsbDevice> mapping = new HashMap<>();
                ArrayList<String> items = new ArrayList<>();
                int i = 0;
                for (UsbDevice usbDevice : checkAndGetUSBDevicesList()) {
                    items.add(usbDevice.getProductName() != null ? usbDevice.getProductName() : usbDevice.getDeviceName());
                    mapping.put(i, usbDevice);
                    i++;
                }
                // Saves the chosen device through a new UsbReceiverCash, then closes the dialog
                // and shows a success alert.
                alertDialog.setItems(items.toArray(new String[0]), (dialog, index) -> {
                    UsbDevice usbDevice = mapping.get(index);
                    UsbReceiverCash usbReceiverCash = new UsbReceiverCash(0);
                    usbReceiverCash.saveToSharedPreferences(usbDevice, getContext());
                    dialog.dismiss();
                    GuiUtil.showAlert(getActivity(), getString(R.string.success));
                });
                AlertDialog alert = alertDialog.create();
                alert.show();
            }

        }else if (type.equals("kitchen")) {
            if (mUsbCashReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbCashReceiver);
                mUsbCashReceiver = null;
            }
            ArrayList<UsbDevice> devicelist = checkAndGetUSBDevicesList();
            if (devicelist.size() == 0) {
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
                    String errorMessage = "CashUserSettingsFrament -> showPlugUSBDeviceKitchen -> " + e.getMessage();
                    log.error(errorMessage, e);
                }

                IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
                mUsbKitchenReceiver = new UsbRecieverKitchen(0);
                filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                mUsbKitchenReceiver.removeFromSharedPreferences(getActivity());
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                    AppData.mainApplication.registerReceiver(mUsbKitchenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    AppData.mainApplication.registerReceiver(mUsbKitchenReceiver, filter);
                }
                Toast.makeText(getActivity(), R.string.nousbdevice, Toast.LENGTH_LONG).show();
            } else {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle(LoginActivity.getStringResources().getString(R.string.selectusbprinter));
                HashMap<Integer, UsbDevice> mapping = new HashMap<>();
                ArrayList<String> items = new ArrayList<>();
                int i = 0;
                for (UsbDevice usbDevice : checkAndGetUSBDevicesList()) {
                    items.add(usbDevice.getProductName() != null ? usbDevice.getProductName() : usbDevice.getDeviceName());
                    mapping.put(i, usbDevice);
                    i++;
                }
                // Saves the chosen device through a new UsbRecieverKitchen, then closes the dialog
                // and shows a success alert.
                alertDialog.setItems(items.toArray(new String[0]), (dialog, index) -> {
                    UsbDevice usbDevice = mapping.get(index);
                    UsbRecieverKitchen usbReceiverKitchen = new UsbRecieverKitchen(0);
                    usbReceiverKitchen.saveToSharedPreferences(usbDevice, getContext());
                    dialog.dismiss();
                    GuiUtil.showAlert(getActivity(), getString(R.string.success));
                });
                AlertDialog alert = alertDialog.create();
                alert.show();
            }
        }

    }
    /**
     * Returns the attached USB printers. A device is added once for each printer-class interface
     * it has, so a device with two such interfaces appears twice. No devices gives an empty list,
     * and an exception returns whatever had been collected so far.
     */
    public ArrayList<UsbDevice> checkAndGetUSBDevicesList() {
        ArrayList<UsbDevice> list = new ArrayList<>();
        // The manager is fetched again on each call, which requires the fragment to be attached to
        // an activity.
        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
        try {
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            if (deviceList.size() == 1) {
                for (UsbDevice device : deviceList.values()) {
                    for (int i = 0; i < device.getInterfaceCount(); i++) {
                        if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                            list.add(device);
                        }
                    }
                }
                return list;
            } else if (deviceList.size() > 1) {
                for (UsbDevice device : deviceList.values()) {
                    if (device.getInterfaceCount() == 0) {
                        // a device without interfaces: fall back to the attached printers saved for cash and kitchen
                        UsbRecieverKitchen usbRecieverKitchen=new UsbRecieverKitchen(0);
                        UsbReceiverCash usbReceiverCash=new UsbReceiverCash(0);
                        ArrayList<UsbDevice> mainlist = new ArrayList<>();
                        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
                        try {
                            HashMap<String, UsbDevice> attachedDevices = mUsbManager.getDeviceList();
                            UsbDevice savedCashDevice = usbReceiverCash.getFromSharedPreferences(getActivity());
                            UsbDevice savedKitchenDevice = usbRecieverKitchen.getFromSharedPreferences(getActivity());
                            boolean isCashAttached = false;
                            boolean isKitchenAttached = false;
                            for (UsbDevice attachedDevice : attachedDevices.values()) {
                                // A saved device counts as attached when some attached device has
                                // the same device name and the same product id.
                                if (savedCashDevice != null
                                        && Objects.equals(savedCashDevice.getDeviceName(), attachedDevice.getDeviceName())
                                        && savedCashDevice.getProductId() == attachedDevice.getProductId()) {
                                    isCashAttached = true;
                                }
                                if (savedKitchenDevice != null
                                        && Objects.equals(savedKitchenDevice.getDeviceName(), attachedDevice.getDeviceName())
                                        && savedKitchenDevice.getProductId() == attachedDevice.getProductId()) {
                                    isKitchenAttached = true;
                                }
                            }
                            // The condition is false only when both saved printers are attached
                            // and name the same device, and then that device is returned once.
                            // Otherwise both attached gives [cash, kitchen], only cash gives
                            // [cash], only kitchen gives [kitchen], and neither gives an empty
                            // list.
                            if (!isCashAttached || !isKitchenAttached
                                    || !Objects.equals(savedCashDevice.getDeviceName(), savedKitchenDevice.getDeviceName())
                                    || savedCashDevice.getProductId() != savedKitchenDevice.getProductId()) {
                                if (isCashAttached && isKitchenAttached) {
                                    mainlist.add(savedCashDevice);
                                    mainlist.add(savedKitchenDevice);
                                    return mainlist;
                                }
                                if (isCashAttached) {
                                    mainlist.add(savedCashDevice);
                                }
                                if (isKitchenAttached) {
                                    mainlist.add(savedKitchenDevice);
                                    return mainlist;
                                }
                            } else {
                                mainlist.add(savedCashDevice);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return mainlist;
                    }
                    // Keeps a device only when one of its interfaces has the USB printer class.
                    for (int i = 0; i < device.getInterfaceCount(); i++) {
                        if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                            list.add(device);
                        }
                    }
                }
                return list;
            } else {
                return list;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return list;

    }
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        if (requestCode == 126) {
            Context context = AppData.mainApplication.getApplicationContext();
            for (String permission : PERMISSIONS_BLUETOOTH_12) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
            }
        }
    }
}
