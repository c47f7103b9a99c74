package com.fenmeria.activity.settings

import androidx.preference.Preference
import com.fenmeria.util.currency.CurrencyPicker

/**
 * Listener of the currency picker opened from the cashier settings: the picked currency is stored
 * and shown on the preference, and the picker closes (SharedSettingsCallback.onSelectCurrency).
 */
class CurrencySelectListener(
    private val fragment: CashUserSettingsFragment,
    private val classId: Int,
    private val preference: Preference,
    private val picker: CurrencyPicker
) {
    fun onSelectCurrency(currencyCode: String?, symbollocale: String?) {
        SharedSettingsCallback(fragment, classId, preference, picker).onSelectCurrency(currencyCode, symbollocale)
    }
}
