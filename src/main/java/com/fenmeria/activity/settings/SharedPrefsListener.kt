package com.fenmeria.activity.settings

import android.content.SharedPreferences

/** Follows the sale tax switch: its two sub-switches are enabled only while sale tax is on. */
class SharedPrefsListener(private val fragment: CashUserSettingsFragment) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        if (key == "switch_saletax") {
            fragment.updateSaleTaxDependentStates(sharedPreferences.getBoolean(key, false))
        }
    }
}
