/*
 * Builds the kitchen settings screen from a preference XML resource and keeps three stores in
 * step: static flags in AppData, a private SharedPreferences file named "settings", and rows in
 * the SETTINGS table of the app database. On creation it loads the phone or tablet layout and
 * attaches change listeners to each preference. It then fills the two multi-select notification
 * lists from the current AppData flags and shows their summaries. When a notification list
 * changes, its listener recomputes three AppData flags from the selected values, rewrites the
 * summary and stores each flag as a "true"/"false" row through insertOrUpdate. The auto opener and
 * orientation checkboxes are kept only in SharedPreferences, and full screen in SharedPreferences
 * and AppData.
 */
package com.fenmeria.activity.kitchen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.preference.CheckBoxPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KitchenSettingsFragment extends PreferenceFragmentCompat implements IOnBackPressed {

    public static final Logger log = LoggerFactory.getLogger(KitchenSettingsFragment.class);
    /**
     * Private "settings" preferences file, assigned in onCreate before any listener that writes
     * through it can run.
     */
    public SharedPreferences settings;
    public MultiSelectListPreference multiSelectListPreferenceNotificationTypeSettings,multiSelectListPreferenceNotificationWaiterToKitchen;
    /**
     * Static lists shared by every instance of this fragment; each is cleared and refilled both
     * when the screen is built and on every change to its notification list.
     */
    public static final ArrayList currentEntriesNotificationTypeSettings = new ArrayList();
    public static final ArrayList currentEntriesNotificationWaiterToKitchen = new ArrayList();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
            log.info("KitchenSettingsFragment-> onCreate Started");
            super.onCreate(savedInstanceState);

            AppData.mainApplication.component.getSettingsService();
            AppData.mainApplication.component.getRestaurantDataService();

            // Chooses between two layouts by the tablet flag; the code below looks up keys in
            // whichever layout was loaded.
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                addPreferencesFromResource(R.xml.kitchen_preferences);
            } else {
                addPreferencesFromResource(R.xml.kitchen_preferences_big);
            }

            settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

            log.info("KitchenSettingsFragment-> resetSettings");

            // Both layouts must declare this key as a MultiSelectListPreference, because the
            // result is cast and used without a null check.
            multiSelectListPreferenceNotificationTypeSettings = (MultiSelectListPreference) findPreference("notification_type_settings");
            multiSelectListPreferenceNotificationTypeSettings.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (preference instanceof MultiSelectListPreference) {

                        // newValue is the set of selected entry values; it replaces the shared
                        // list's earlier contents instead of merging with them.
                        currentEntriesNotificationTypeSettings.clear();
                        ArrayList currentValue = new ArrayList(((HashSet)newValue));
                        currentEntriesNotificationTypeSettings.addAll(currentValue);
                        // Each flag is true only when its string resource is among the selected
                        // values, so selecting only sound and detail gives sound true, vibration
                        // false and detail true.
                        AppData.notificationWithSound = currentEntriesNotificationTypeSettings.contains(LoginActivity.getStringResources().getString(R.string.notification_type_sound));
                        AppData.notificationWithVibration = currentEntriesNotificationTypeSettings.contains(LoginActivity.getStringResources().getString(R.string.notification_type_vibrate));
                        AppData.notificationWithDetail = currentEntriesNotificationTypeSettings.contains(LoginActivity.getStringResources().getString(R.string.notification_type_detail));

                        CharSequence summary = TextUtils.join(", ",getSummaryListFromValueNotification(currentValue,R.array.notification_type_settings_entries));
                        multiSelectListPreferenceNotificationTypeSettings.setSummary(summary);
                        // Each flag becomes its own SETTINGS row; a failed write is logged inside
                        // the helper and does not stop the other two writes.
                        storeConfigParameterPaymenTypesToDB("notificationWithSound",AppData.notificationWithSound);
                        storeConfigParameterPaymenTypesToDB("notificationWithVibration",AppData.notificationWithVibration);
                        storeConfigParameterPaymenTypesToDB("notificationWithDetail",AppData.notificationWithDetail);
                        log.info("notificationWithSound -> " + AppData.notificationWithSound);
                        log.info("notificationWithVibration -> " + AppData.notificationWithVibration);
                        log.info("notificationWithDetail -> " + AppData.notificationWithDetail);
                    }
                    // Returning true lets the preference accept and keep the new selection.
                    return true;
                }
            });

            multiSelectListPreferenceNotificationWaiterToKitchen = (MultiSelectListPreference) findPreference("notification_waiter_to_kitchen");
            multiSelectListPreferenceNotificationWaiterToKitchen.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (preference instanceof MultiSelectListPreference) {

                        currentEntriesNotificationWaiterToKitchen.clear();
                        ArrayList currentValue = new ArrayList(((HashSet)newValue));
                        currentEntriesNotificationWaiterToKitchen.addAll(currentValue);
                        AppData.notificationOnInsertKitchen = currentEntriesNotificationWaiterToKitchen.contains(LoginActivity.getStringResources().getString(R.string.notification_on_insert));
                        AppData.notificationOnUpdateKitchen = currentEntriesNotificationWaiterToKitchen.contains(LoginActivity.getStringResources().getString(R.string.notification_on_update));
                        // The completion flag is matched against the OrderState_Completed string,
                        // so that string must be one of the values in this list's resource.
                        AppData.notificationOnCompleteKitchen = currentEntriesNotificationWaiterToKitchen.contains(LoginActivity.getStringResources().getString(R.string.OrderState_Completed));

                        CharSequence summary = TextUtils.join(", ",getSummaryListFromValueNotification(currentValue,R.array.notification_waiter_to_kitchen_entries));
                        multiSelectListPreferenceNotificationWaiterToKitchen.setSummary(summary);
                        storeConfigParameterPaymenTypesToDB("notificationOnInsertKitchen",AppData.notificationOnInsertKitchen);
                        storeConfigParameterPaymenTypesToDB("notificationOnUpdateKitchen",AppData.notificationOnUpdateKitchen);
                        storeConfigParameterPaymenTypesToDB("notificationOnCompleteKitchen",AppData.notificationOnCompleteKitchen);
                        log.info("notificationOnInsertKitchen -> " + AppData.notificationOnInsertKitchen);
                        log.info("notificationOnUpdateKitchen -> " + AppData.notificationOnUpdateKitchen);
                        log.info("notificationOnCompleteKitchen -> " + AppData.notificationOnCompleteKitchen);
                    }
                    return true;
                }
            });


            // Any Throwable from the lookup, including database errors that getLastUser rethrows,
            // is logged here so the rest of the screen is still built.
            try{
                User lastUser = getLastUser();
                log.info("AUTO BA\u015eLATMA Kitchen lastUser :> " + lastUser);
                if(lastUser != null) {
                    if(String.valueOf(getLastUser().getRoleCode()).equals(String.valueOf(Constants.RoleCode.KITCHEN.getDescription()))){

                    }
                }
            }catch (Throwable t){
                log.error("Error while getting last user.");
            }

            // Null checks let a layout leave this preference out; when it was never saved, the
            // stored value defaults to false.
            Preference bluetoothAutoOpenerKitchenEnabled = findPreference("switch_auto_opener_kitchen");
            if (bluetoothAutoOpenerKitchenEnabled != null) {
                boolean isAutoOpenerEnable = settings.getBoolean("switch_auto_opener_kitchen", false);
                ((CheckBoxPreference) bluetoothAutoOpenerKitchenEnabled).setChecked(isAutoOpenerEnable);
            }
            if (bluetoothAutoOpenerKitchenEnabled != null) {
                // The checkbox hands over a boxed Boolean; apply writes it to the file
                // asynchronously.
                bluetoothAutoOpenerKitchenEnabled.setOnPreferenceChangeListener((preference, newValue) -> {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("switch_auto_opener_kitchen", (Boolean) newValue);
                    editor.apply();
                    return true;
                });
            }

            // Has no null check, so both layouts must declare this key; the initial state comes
            // from AppData.isImmerseModeEnable, not from SharedPreferences.
            Preference fullScreenPreference = findPreference("switch_full_screen_enable");
            ((CheckBoxPreference)fullScreenPreference).setChecked(AppData.isImmerseModeEnable);
            fullScreenPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    SharedPreferences.Editor editor = settings.edit();
                    CheckBoxPreference item = (CheckBoxPreference) preference;

                    // isChecked still reports the state before the click, so the branch flips it
                    // by hand: a checked box becomes unchecked and stores false in both the file
                    // and AppData.
                    if (item.isChecked()) {

                        editor.putBoolean("switch_full_screen_enable",false);
                        item.setChecked(false);
                        AppData.isImmerseModeEnable = false;
                    } else {
                        editor.putBoolean("switch_full_screen_enable",true);
                        item.setChecked(true);
                        AppData.isImmerseModeEnable = true;
                    }

                    editor.apply();
                    // Returning false stops the library from applying newValue itself, since the
                    // checkbox was already set above.
                    return false;
                }
            });

            Preference autosynchSettingKitchen = findPreference("switch_screen_orientation");
            if (autosynchSettingKitchen != null) {
                // Defaults to true, the portrait setting, when no value was ever stored.
                boolean isScreenOrientationPortrait = settings.getBoolean("switch_screen_orientation", true);
                ((CheckBoxPreference) autosynchSettingKitchen).setChecked(isScreenOrientationPortrait);
            }
            if (autosynchSettingKitchen != null) {
                autosynchSettingKitchen.setOnPreferenceChangeListener((preference, newValue) -> {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("switch_screen_orientation", (Boolean) newValue);
                    editor.apply();
                    return true;
                });
            }

            // Rebuilds the selection from the in-memory AppData flags, so the list opens showing
            // the current state.
            currentEntriesNotificationTypeSettings.clear();

            // A failing resource lookup leaves the list filled only up to that point; the stack
            // trace is printed and building continues.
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
            } catch (Throwable tr) {
                tr.printStackTrace();
            }

            // An empty selection yields a single "closed" summary entry (see
            // getSummaryListFromValueNotification).
            CharSequence summary = TextUtils.join(", ",
                    getSummaryListFromValueNotification(currentEntriesNotificationTypeSettings,R.array.notification_type_settings_entries));
            multiSelectListPreferenceNotificationTypeSettings.setSummary(summary);
            // setValues takes a Set, so the list is copied into a HashSet; this marks which items
            // appear checked in the dialog.
            HashSet defaultSelections = new HashSet(currentEntriesNotificationTypeSettings);
            multiSelectListPreferenceNotificationTypeSettings.setValues(defaultSelections);
            log.info("notificationWithSound -> " + AppData.notificationWithSound);
            log.info("notificationWithVibration -> " + AppData.notificationWithVibration);
            log.info("notificationWithDetail -> " + AppData.notificationWithDetail);

            // Same rebuild as above, driven by the three kitchen notification flags.
            currentEntriesNotificationWaiterToKitchen.clear();

            try {
                if (AppData.notificationOnInsertKitchen) {
                    currentEntriesNotificationWaiterToKitchen.add(LoginActivity.getStringResources().getString(R.string.notification_on_insert));
                }

                if (AppData.notificationOnUpdateKitchen) {
                    currentEntriesNotificationWaiterToKitchen.add(LoginActivity.getStringResources().getString(R.string.notification_on_update));
                }

                if (AppData.notificationOnCompleteKitchen) {
                    currentEntriesNotificationWaiterToKitchen.add(LoginActivity.getStringResources().getString(R.string.OrderState_Completed));
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }

            summary = TextUtils.join(", ",
                    getSummaryListFromValueNotification(currentEntriesNotificationWaiterToKitchen,R.array.notification_waiter_to_kitchen_entries));
            multiSelectListPreferenceNotificationWaiterToKitchen.setSummary(summary);
            HashSet defaultSelections0 = new HashSet(currentEntriesNotificationWaiterToKitchen);
            multiSelectListPreferenceNotificationWaiterToKitchen.setValues(defaultSelections0);
            log.info("notificationOnInsertKitchen -> " + AppData.notificationOnInsertKitchen);
            log.info("notificationOnUpdateKitchen -> " + AppData.notificationOnUpdateKitchen);
            log.info("notificationOnCompleteKitchen -> " + AppData.notificationOnCompleteKitchen);

    }

    /**
     * Left empty because the preferences are already added in onCreate; the method is abstract in
     * PreferenceFragmentCompat and must be overridden.
     */
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    /**
     * Reapplies the orientation chosen by ScreenOrientationManager before passing the change to
     * the superclass.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        log.info("onConfigurationChanged -> setScreenOrientaion");
        ScreenOrientationManager.setScreenOrientaion(requireActivity());
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns false for every back press and does nothing else.
     */
    @Override
    public final boolean onBackPressed() {
        return false;
    }

    /**
     * Reapplies the screen orientation each time the fragment is paused.
     */
    @Override
    public final void onPause() {
        log.info("onPause -> setScreenOrientaion");
        ScreenOrientationManager.setScreenOrientaion(requireActivity());
        super.onPause();
    }

    /**
     * Takes the view built by the superclass and gives it a white background, layout params that
     * fill both width and height, and zero padding.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        int color = LoginActivity.getStringResources().getColor(R.color.White);
        v.setBackgroundColor(color);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        v.setPadding(0,0,0,0);
        return v;
    }

    /**
     * Turns the boolean into the text "true" or "false" before writing; any Throwable is caught
     * and logged, so a database failure never reaches the preference listeners.
     */
    public final void storeConfigParameterPaymenTypesToDB(String parameter,boolean value) {
        try {
            insertOrUpdate(parameter,value ? "true" : "false");
            log.info("Param set to DB ("+value+")");
        } catch (Throwable e) {
            log.error("storeConfigParameterToDB error. " + Util.getErrorMsg(e));
        }
    }

    /**
     * Takes the name stored under LAST_USERNAME and reads that user's first matching USER row.
     * Returns null when no name is stored or no row matches. Database errors are logged and
     * rethrown, and the cursor is closed in finally on every path.
     */
    public static User getLastUser() {
        log.info("KitchenRegisterSettingsFragment-> getLastUser");
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            String userName = getLastUserName();
            if(userName == null)
                return null;
            c = db.rawQuery("SELECT ID, ROLE, PASSWORD, ENABLED ,PHONE ,COUNTRY_CODE,MAIL FROM USER WHERE USER_NAME=?", new String[]{userName});
            if (c.moveToNext()) {
                User user = new User(
                        c.getInt(c.getColumnIndex("ID")),
                        userName,
                        c.getString(c.getColumnIndex("PASSWORD")),
                        c.getInt(c.getColumnIndex("ROLE")),
                        c.getInt(c.getColumnIndex("ENABLED")),
                        c.getString(c.getColumnIndex("PHONE")),
                        c.getString(c.getColumnIndex("COUNTRY_CODE")),
                        c.getString(c.getColumnIndex("MAIL")));
                return user;
            } else {
                return null;
            }
        } catch (Throwable th) {
            log.error("db error. getUser: " + Util.getErrorMsg(th));
            throw th;
        }  finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Reads the single SETTINGS value named LAST_USERNAME, or null when it is absent;
     * try-with-resources closes the cursor, and errors are logged and rethrown.
     */
    public static String getLastUserName() {
        log.info("KitchenRegisterSettingsFragment-> getLastUserName");
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT VALUE FROM SETTINGS WHERE NAME=?", new String[]{"LAST_USERNAME"})) {
            if (c.moveToNext()) {
                return c.getString(c.getColumnIndex("VALUE"));
            } else {
                return null;
            }
        } catch (Throwable th) {
            log.error("db error. getValue: " + Util.getErrorMsg(th));
            throw th;
        }
    }

    /**
     * Deletes then inserts inside one transaction, so each write through here leaves one row for
     * the name. If the insert fails, setTransactionSuccessful is never reached and endTransaction
     * rolls the delete back, keeping the old value; the error is then rethrown.
     */
    public final void insertOrUpdate(String name, String value) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        String[] params = new String[] { name, value };
        db.beginTransaction();
        try {
            String sql = "DELETE FROM SETTINGS WHERE NAME = ?";
            db.execSQL(sql, new Object[] { name });
            db.execSQL("INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)", params);
            db.setTransactionSuccessful();
        } catch (Throwable th) {
            log.error("db error. insertOrUpdate: " + Util.getErrorMsg(th));
            throw th;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Walks the resource array in order and, for each position whose text is among the selected
     * values, adds the text at that position. The summary therefore follows resource order, not
     * selection order: with the array A, B, C and the selection C, A, the result is A, C, joined
     * by the caller as "A, C".
     */
    public final ArrayList getSummaryListFromValueNotification(ArrayList currentValueArray, int r_entries) {
        String[] valueList = getResources().getStringArray(r_entries);
        String[] entryList = getResources().getStringArray(r_entries);
        ArrayList summaryList = new ArrayList();

        for (int j = 0; j < valueList.length; j++) {
            for (String entry : (ArrayList<String>) currentValueArray) {
                if (entryList[j].equals(entry)) {
                    summaryList.add(valueList[j]);
                }
            }
        }
        // With nothing selected, the list holds only the "closed" string, so the summary is never
        // blank.
        if (currentValueArray.size() == 0) {
            summaryList.add(LoginActivity.getStringResources().getString(R.string.closed));
        }
        return summaryList;
    }

}
