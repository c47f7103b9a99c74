package com.fenmeria.activity.login

import androidx.preference.ListPreference

import com.fenmeria.activity.LoginActivity

object ListPreferenceSummary {
    /** Shows the option's text as the summary and selects the option at index. */
    @JvmStatic
    fun setSummaryAndValueIndex(resId: Int, preference: ListPreference, index: Int) {
        preference.summary = LoginActivity.getStringResources().getString(resId)
        preference.setValueIndex(index)
    }
}
