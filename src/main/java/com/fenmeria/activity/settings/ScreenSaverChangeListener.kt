package com.fenmeria.activity.settings

import androidx.preference.ListPreference
import androidx.preference.Preference
import com.fenmeria.model.AppData

/**
 * List settings of the cashier settings whose summary is the picked entry's label: 0 the screen
 * saver time (kept in ms under "editText_time"), 1 the order summary dialog choice.
 */
class ScreenSaverChangeListener(
    private val fragment: CashUserSettingsFragment,
    private val entries: Array<String>,
    private val classId: Int
) : Preference.OnPreferenceChangeListener {

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val index = (preference as ListPreference).findIndexOfValue(newValue.toString())
        preference.summary = entries[index]
        when (classId) {
            0 -> {
                val edit = fragment.settings.edit()
                edit.putLong("editText_time", newValue.toString().toLong())
                edit.apply()
            }
            else -> {
                AppData.orderSummarySelectionVal = index
                fragment.settingsService.insertOrUpdate("ORDER_SUMMARY_DIALOG_NEVER_SHOW_AGAIN", index.toString())
            }
        }
        // The ListPreference stores the value as well.
        return true
    }
}
