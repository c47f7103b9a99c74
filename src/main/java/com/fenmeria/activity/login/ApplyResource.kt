package com.fenmeria.activity.login

import androidx.preference.ListPreference

import com.fenmeria.activity.LoginActivity

/** Shows the chosen option's text as the list preference's summary. */
fun applyResource(resId: Int, listPreference: ListPreference) {
    listPreference.summary = LoginActivity.getStringResources().getString(resId)
}

/** Shows the option's text as the summary and selects the option at index. */
fun applyResourceWithIndex(resId: Int, listPreference: ListPreference, index: Int) {
    listPreference.summary = LoginActivity.getStringResources().getString(resId)
    listPreference.setValueIndex(index)
}
