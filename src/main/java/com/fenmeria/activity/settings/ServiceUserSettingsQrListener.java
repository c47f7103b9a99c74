/*
 * Handles the QR order type list (classId 0) and the QR size list (any other classId). The chosen
 * value is compared with localized strings, mapped to a fixed code in AppData, shown as the
 * summary and stored through the fragment's insertOrUpdate. A value matching none of the strings
 * changes nothing here, and true is always returned, so the framework keeps the chosen value.
 */
package com.fenmeria.activity.settings;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.reposkitchen.R;

public final class ServiceUserSettingsQrListener implements Preference.OnPreferenceChangeListener {

    private final ServiceUserSettingsFragment fragment;
    private final int classId;
    /**
     * The summary is set on this stored list, which the fragment passes as the same preference the
     * listener is attached to.
     */
    private final ListPreference preference;

    public ServiceUserSettingsQrListener(ServiceUserSettingsFragment fragment,ListPreference preference, int classId) {
        this.classId = classId;
        this.fragment = fragment;
        this.preference=preference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object values) {

        switch (classId) {
            case 0:
                // A match needs the list's entry values to equal these localized strings exactly.
                if (LoginActivity.getStringResources().getString(R.string.qrorderoption1).equals(values.toString())) {
                    AppData.qrOrderType = "ONLINE_TABLE_ORDER_OPEN";
                    this.preference.setSummary(R.string.qrorderoption1);
                    // A database failure is only printed, while AppData and the summary have
                    // already changed.
                    try {
                        fragment.insertOrUpdate("QR_ORDER_TYPE",AppData.qrOrderType);
                    } catch (Throwable t){
                        t.printStackTrace();
                    }
                } else if (LoginActivity.getStringResources().getString(R.string.qrorderoption2).equals(values.toString())) {
                    AppData.qrOrderType = "ONLINE_TABLE_ORDER_SHOW_MENU";
                    this.preference.setSummary(R.string.qrorderoption2);
                    try {
                        fragment.insertOrUpdate("QR_ORDER_TYPE",AppData.qrOrderType);
                    } catch (Throwable t){
                        t.printStackTrace();
                    }
                }
                break;
            default:
                // Each size string maps to a fixed code stored under QR_SIZE. For example, the
                // qrsizetype6 string sets AppData.qrSize to "A6".
                if (LoginActivity.getStringResources().getString(R.string.qrsizetype5).equals(values.toString())) {
                    AppData.qrSize = "A5";
                    this.preference.setSummary(R.string.qrsizetype5);
                    try {
                        fragment.insertOrUpdate("QR_SIZE",AppData.qrSize);
                    } catch (Throwable t){
                        t.printStackTrace();
                    }
                } else if (LoginActivity.getStringResources().getString(R.string.qrsizetype6).equals(values.toString())) {
                    AppData.qrSize = "A6";
                    this.preference.setSummary(R.string.qrsizetype6);
                    try {
                        fragment.insertOrUpdate("QR_SIZE",AppData.qrSize);
                    } catch (Throwable t){
                        t.printStackTrace();
                    }
                } else if (LoginActivity.getStringResources().getString(R.string.qrsizetype7).equals(values.toString())) {
                    AppData.qrSize = "A7";
                    this.preference.setSummary(R.string.qrsizetype7);
                    try {
                        fragment.insertOrUpdate("QR_SIZE",AppData.qrSize);
                    } catch (Throwable t){
                        t.printStackTrace();
                    }
                }
                break;
        }
        // Lets the framework store the chosen value, which onCreate reads back through
        // qrsizeselection.getValue().
        return true;
    }

}
