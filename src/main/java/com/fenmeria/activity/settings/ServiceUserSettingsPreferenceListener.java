/*
 * Reacts to changes of the fragment's discount level, full-screen, payment type, stock, screen
 * saver and password preferences, with classId choosing the branch: 0 discount level, 1 full
 * screen, 2 payment types, 3 stock state, 4 screen saver, any other value password. Each branch
 * updates AppData and stores the new value through the fragment's insertOrUpdate or its settings
 * SharedPreferences. Branches 0 and 2 also queue a WAITING cloud operation and pass its id to the
 * cloud repository. The checkbox branches and a rejected payment selection return false, so the
 * framework does not store the value itself.
 */
package com.fenmeria.activity.settings;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.CheckBoxPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;

public final class ServiceUserSettingsPreferenceListener implements Preference.OnPreferenceChangeListener {

    private final ServiceUserSettingsFragment fragment;
    private final int classId;

    /**
     * The fragment must have finished onCreate, because the branches read its settings, services
     * and multiSelectListPreference.
     */
    public ServiceUserSettingsPreferenceListener(ServiceUserSettingsFragment fragment, int classId) {
        this.classId = classId;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object values) {

        // Stays true for the discount level and for an accepted payment selection, so the
        // framework stores the chosen value as well.
        boolean output = true;

        switch (classId) {
            case 0:
                // A value that is not an integer throws here, before anything is stored.
                AppData.cashRegisterDiscountLevel = Integer.parseInt(values.toString());
                preference.setSummary(values.toString());
                int turnedValue = AppData.cashRegisterDiscountLevel;
                Logger log = ServiceUserSettingsFragment.log;
                // A database failure is only logged, and the cloud update below still runs.
                try {
                    fragment.insertOrUpdate("CASH_REGISTER_MAX_DISCOUNT_LEVEL", Integer.toString(turnedValue));
                    log.info("Param set to DB (" + turnedValue + ")");
                } catch (Throwable t) {
                    log.error("storeConfigParameterToDB error. " + Util.getErrorMsg(t));
                }
                // The id returned by insert links the repository update to the queued operation
                // record.
                long cloudOperationId = fragment.cloudOperationService.insert(
                        new CloudOperation(-1L, Constants.TableName.SETTINGS.getDescription(), Constants.GlobalSettings.maxDiscountLevel.getCode(), Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis()));
                fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.maxDiscountLevel.getName(), Integer.toString(AppData.cashRegisterDiscountLevel),cloudOperationId );
                break;
            case 1:
                SharedPreferences.Editor settingsEditor = fragment.settings.edit();
                // Flips the current checked state instead of reading the passed value. It updates
                // the checkbox itself, stores a boolean in SharedPreferences and stores "1" or "0"
                // in the database.
                if (((CheckBoxPreference) preference).isChecked() == true) {
                    settingsEditor.putBoolean("switch_full_screen_enable", false);
                    ((CheckBoxPreference) preference).setChecked(false);
                    AppData.isImmerseModeEnable = false;
                } else {
                    settingsEditor.putBoolean("switch_full_screen_enable", true);
                    ((CheckBoxPreference) preference).setChecked(true);
                    AppData.isImmerseModeEnable = true;
                }
                boolean turnedValue1 = AppData.isImmerseModeEnable;
                Logger log1 = ServiceUserSettingsFragment.log;
                try {
                    fragment.insertOrUpdate("CONFIG_PARAM_IMMERSE_MODE_ENABLE", turnedValue1 ? "1" : "0");
                    log1.info("Param set to DB (" + turnedValue1 + ")");
                } catch (Throwable t) {
                    log1.error("storeConfigParameterToDB error. " + Util.getErrorMsg(t));
                }

                // The SharedPreferences write is applied asynchronously, after the database write
                // has already been attempted.
                settingsEditor.apply();
                output = false;
                break;
            case 2:
                if (preference instanceof MultiSelectListPreference) {
                    ArrayList<String> currentEntries = ServiceUserSettingsFragment.currentEntries;
                    // The shared list is emptied only once the new selection is accepted.
                    // The framework delivers the selection as a HashSet, so the dialog's order is
                    // not kept.
                    ArrayList<String> newEntries = new ArrayList<String>((HashSet<String>) values);
                    // An empty selection is rejected: an alert is shown, the previous values are
                    // put back, and false stops the framework from saving.
                    if (newEntries.size() == 0) {
                        GuiUtil.showAlert(fragment.getActivity(), fragment.getString(R.string.Payment_Type_Error));
                        Set<String> currentEntriesSet = new HashSet<String>(currentEntries);
                        fragment.multiSelectListPreference.setValues(currentEntriesSet);
                        output = false;
                    } else {
                        currentEntries.clear();
                        currentEntries.addAll(newEntries);

                        // Flags follow from string matches against the same labels used as
                        // entries. For example, the selection {Cash, AppData.payment_type} makes
                        // isCashEnable true, isCreditCardEnable false and isTicketEnable true.
                        if (currentEntries.contains(LoginActivity.getStringResources().getString(R.string.Cash))) {
                            AppData.isCashEnable = true;
                        } else {
                            AppData.isCashEnable = false;
                        }

                        if (currentEntries.contains(LoginActivity.getStringResources().getString(R.string.Credit_Card))) {
                            AppData.isCreditCardEnable = true;
                        } else {
                            AppData.isCreditCardEnable = false;
                        }

                        if (currentEntries.contains(AppData.payment_type)) {
                            AppData.isTicketEnable = true;

                        } else {
                            AppData.isTicketEnable = false;
                        }

                        // The summary is rebuilt from the new selection with the fragment's
                        // helper, which keeps only labels known to the payment type list.
                        fragment.multiSelectListPreference.setSummary(TextUtils.join(", ", fragment.getSummaryListFromValueList(newEntries)));

                        fragment.storeConfigParameterPaymenTypesToDB("CONFIG_PARAM_CASH_PAYMENT_ENABLE", AppData.isCashEnable);
                        fragment.storeConfigParameterPaymenTypesToDB("CONFIG_PARAM_CREDITCARD_PAYMENT_ENABLE", AppData.isCreditCardEnable);
                        fragment.storeConfigParameterPaymenTypesToDB("CONFIG_PARAM_TICKET_PAYMENT_ENABLE", AppData.isTicketEnable);

                        /** to CLOUD SIDE **/
                        CloudOperation operationIsCashEnable = new CloudOperation(-1L, Constants.TableName.SETTINGS.getDescription(), Constants.GlobalSettings.isCashEnable.getCode(), Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()),System.currentTimeMillis());
                        long isCashEnableId = fragment.cloudOperationService.insert(operationIsCashEnable);
                        fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.isCashEnable.getName(), Boolean.toString(AppData.isCashEnable),isCashEnableId);

                        CloudOperation operationIsCreditCardEnable = new CloudOperation(-1L, Constants.TableName.SETTINGS.getDescription(), Constants.GlobalSettings.isCreditCardEnable.getCode(), Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()),System.currentTimeMillis());
                        long isCreditCardEnableId = fragment.cloudOperationService.insert(operationIsCreditCardEnable);
                        fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.isCreditCardEnable.getName(), Boolean.toString(AppData.isCreditCardEnable),isCreditCardEnableId);

                        CloudOperation operationIsTicketEnable = new CloudOperation(-1L, Constants.TableName.SETTINGS.getDescription(), Constants.GlobalSettings.isTicketEnable.getCode(), Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()),System.currentTimeMillis());
                        long isTicketEnableId = fragment.cloudOperationService.insert(operationIsTicketEnable);
                        fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.isTicketEnable.getName(), Boolean.toString(AppData.isTicketEnable),isTicketEnableId);

                    }
                }
                break;
            case 3:
                SharedPreferences.Editor settingsEditor1 = fragment.settings.edit();
                // Flips AppData.minusStokState and stores it under switch_stockstate, which
                // onCreate reads back.
                if (((CheckBoxPreference) preference).isChecked() == true) {
                    settingsEditor1.putBoolean("switch_stockstate", false);
                    ((CheckBoxPreference) preference).setChecked(false);
                    AppData.minusStokState = false;
                } else {
                    settingsEditor1.putBoolean("switch_stockstate", true);
                    ((CheckBoxPreference) preference).setChecked(true);
                    AppData.minusStokState = true;
                }
                settingsEditor1.apply();
                output = false;
                break;
            case 4:
                SharedPreferences.Editor settingsEditor2 = fragment.settings.edit();
                // Toggles only the stored screen_saver flag and the checkbox. No AppData field
                // changes.
                if (((CheckBoxPreference) preference).isChecked() == true) {
                    settingsEditor2.putBoolean("screen_saver", false);
                    ((CheckBoxPreference) preference).setChecked(false);
                } else {
                    settingsEditor2.putBoolean("screen_saver", true);
                    ((CheckBoxPreference) preference).setChecked(true);
                }
                settingsEditor2.apply();
                output = false;
                break;
            // Reached for the password switch, which the fragment registers with classId 5.
            default:
                SharedPreferences.Editor settingsEditor3 = fragment.settings.edit();
                if (((CheckBoxPreference) preference).isChecked() == true) {
                    settingsEditor3.putBoolean("switch_password", false);
                    ((CheckBoxPreference) preference).setChecked(false);
                } else {
                    settingsEditor3.putBoolean("switch_password", true);
                    ((CheckBoxPreference) preference).setChecked(true);
                }
                settingsEditor3.apply();
                output = false;
                break;
        }
        return output;
    }

}
