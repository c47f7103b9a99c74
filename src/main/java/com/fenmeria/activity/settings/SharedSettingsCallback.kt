/*
 * Answers settings-screen events with one object whose three captured values are cast differently
 * per entry point. Purchase acknowledgements go to BillingOperator. Preference changes branch on
 * classId into tablet orientation mode (4), a screen-orientation checkbox (5) or enabling a user
 * permission (any other value). Currency picks are saved locally and queued for cloud sync. A
 * caller must build the object with values of the types the triggered path casts to, or a
 * ClassCastException or null failure follows; results land in AppData, the settings store and, for
 * currency, cloud operation records.
 */
package com.fenmeria.activity.settings

import android.app.Activity
import android.widget.Toast

import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.usermanagement.UserManagementSettingsFragment
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.googlePlayBilling.service.BillingOperator
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.ReposException
import com.fenmeria.model.User_Auth
import com.fenmeria.services.CloudOperationServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.currency.CurrencyPicker
import com.reposkitchen.R

import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean



// Shared callback; what the captured values mean depends on classId.
class SharedSettingsCallback(val first: Any?, val classId: Int, val second: Any?, val third: Any?
) : Preference.OnPreferenceChangeListener, AcknowledgePurchaseResponseListener {

    /**
     * Here first must be the Purchase, second the Activity and third the
     * SubscriptionManagementService; all handling of the billing result is left to
     * BillingOperator.
     */
    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
        BillingOperator.handleAcknowledgement(first as Purchase, second as Activity, third as SubscriptionManagementService, result)
    }

    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        // Local copies read the constructor properties once; each branch below casts them to its
        // own types.
        val first: Any? = first
        val second: Any? = second
        val third: Any? = third
        when (classId) {
            4 -> {
                // Tablet mode: first is the fragment, second the entry values array, third the
                // ListPreference. A newValue equal to strings[1] turns tablet mode on and anything
                // else turns it off, with the summary showing the matching entry; for entries [a,
                // b], choosing b sets isTabletMode true and summary b.
                val list: ServiceUserSettingsFragment = first as ServiceUserSettingsFragment
                val data: String = newValue!!.toString()
                @Suppress("UNCHECKED_CAST")
                val strings = second as Array<String?>?
                if (data == strings!![1]) {
                    AppData.isTabletMode = true
                    (third as ListPreference).summary = strings[1]
                } else {
                    AppData.isTabletMode = false
                    (third as ListPreference?)!!.summary = strings[0]
                }
                (list.settingsService as SettingsServiceImpl)
                    .insertOrUpdate(
                        "orientation_mode_tablet",
                        AppData.isTabletMode.toString()
                    )
                // true lets the ListPreference keep newValue as well, beside the "true" or "false"
                // string just written under orientation_mode_tablet.
                return true
            }

            5 -> {
                // Checkbox toggle: second is an AtomicBoolean shared with the caller and third the
                // preference key. The listener flips the state itself from the current isChecked,
                // writes the opposite as a string and sets the checkbox to match.
                val usFragment: ServiceUserSettingsFragment = first as ServiceUserSettingsFragment
                val checkBoxPreference: CheckBoxPreference? = preference as CheckBoxPreference?
                val atomicBoolean = second as AtomicBoolean?
                if (checkBoxPreference!!.isChecked) {
                    (usFragment.settingsService as SettingsServiceImpl)
                        .insertOrUpdate(
                            "switch_screen_orientation", "false"
                        )
                    // Example: a checked box stores "false" under switch_screen_orientation and
                    // becomes unchecked; the else branch does the reverse.
                    atomicBoolean!!.set(false)
                    checkBoxPreference.isChecked = atomicBoolean.get()
                } else {
                    (usFragment.settingsService as SettingsServiceImpl)
                        .insertOrUpdate(
                            "switch_screen_orientation", "true"
                        )
                    atomicBoolean!!.set(true)
                    checkBoxPreference.isChecked = atomicBoolean.get()
                }
                // Only for the switch_screen_orientation key does the orientation list follow the
                // switch, shown while it is off and hidden while on; a missing
                // list_orientation_mode preference is skipped.
                if ((third as String) == "switch_screen_orientation") {
                    val pref: ListPreference? = usFragment.findPreference<ListPreference>("list_orientation_mode")
                    if (pref != null) {
                        if (atomicBoolean.get()) {
                            pref.isVisible = false
                        } else {
                            pref.isVisible = true
                        }
                    }
                }
                // false tells the preference not to apply newValue itself, since the checkbox
                // state and stored value were already set above.
                return false
            }

            else -> {
                // Default path: first is the user management fragment, second the User_Auth being
                // toggled and third a key passed to handleDependency. newValue must be a Boolean;
                // true maps to enabled 1, false to 0.
                val str: String? = third as String?
                val umsFragment: UserManagementSettingsFragment = first as UserManagementSettingsFragment
                val auth: User_Auth? = second as User_Auth?
                if (auth != null) {
                    val value = if ((newValue as Boolean)) 1 else 0
                    auth.setEnabled(value)
                    try {
                        (umsFragment.userService as UserServiceImpl)
                            .updateAuth(auth, Constants.DataOperationAction.LOCALDB.action)
                        // The toast reads the auth_updated_messagee text, a space and the
                        // preference title; handleDependency then gets the key and the new enabled
                        // state.
                        val message: String = umsFragment.getString(R.string.auth_updated_messagee) + " " + preference!!.title
                        Toast.makeText(umsFragment.context, message, Toast.LENGTH_SHORT).show()
                        umsFragment.handleDependency(str, value != 0)
                    } catch (e: ReposException) {
                        e.printStackTrace()
                        // 1 - value restores the previous flag (1 becomes 0, 0 becomes 1), and
                        // false rejects the change so the preference keeps its old state.
                        auth.setEnabled(1 - value)
                        return false
                    }
                }
                return true
            }
        }
    }

    /**
     * Called with the chosen currency: first must be the CashUserSettingsFragment, second the
     * currency Preference and third the open CurrencyPicker. Steps run as: update AppData, save
     * both keys in settings, refresh the summary, queue two cloud operations, record the global
     * settings, close the picker.
     */
    fun onSelectCurrency(currencyCode: String?, symbollocale: String?) {
        val settingsFragment: CashUserSettingsFragment = first as CashUserSettingsFragment
        AppData.symbollocale = symbollocale
        AppData.currencyCode = currencyCode
        (settingsFragment.settingsService as SettingsServiceImpl)
            .insertOrUpdate("currencyCode", currencyCode)
        (settingsFragment.settingsService as SettingsServiceImpl)
            .insertOrUpdate("symbollocale", AppData.symbollocale)
        // The summary joins the currency_summary text, the code and symbollocale with single
        // spaces; a null value is appended as "null".
        val newSummary = StringBuilder()
        newSummary.append(LoginActivity.getStringResources().getString(R.string.currency_summary)).append(" ")
        newSummary.append((AppData.currencyCode)).append(" ").append((AppData.symbollocale))
        ((second as Preference).setSummary(newSummary.toString()))
        // Each setting gets its own UPDATE operation in WAITING state, built with -1L as its first
        // argument and the current time; the id returned by insert links it to the global settings
        // row written below, so the inserts must come first.
        val operationCurrencyCodeId = (settingsFragment.cloudOperationService as CloudOperationServiceImpl)
            .insert(
                CloudOperation(
                    -1L, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.currencyCode.code,
                    Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis()
                )
            )
        val operationSymbolLocalId = (settingsFragment.cloudOperationService as CloudOperationServiceImpl)
            .insert(
                CloudOperation(
                    -1L, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.symbollocale.code,
                    Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis()
                )
            )
        // The currency code and symbollocale rows each carry their own operation id, one per
        // setting.
        settingsFragment.cloudDataOperationRepository
            .insertUpdateGlobalSettings(
                Constants.GlobalSettingsName.currencyCode.getName(),
                AppData.currencyCode,
                operationCurrencyCodeId
            )
        settingsFragment.cloudDataOperationRepository
            .insertUpdateGlobalSettings(
                Constants.GlobalSettingsName.symbollocale.getName(),
                AppData.symbollocale,
                operationSymbolLocalId
            )
        (third as CurrencyPicker).dismiss()
    }

}
