/*
 * Bundles three callback roles in one class: a preference change handler, a deep-link result
 * handler and a billing product-details handler. onPreferenceChange uses classId to pick a branch.
 * Each branch casts first to the owning fragment and second to a preference key, an editor or an
 * array of summary labels. onResult casts first to the quick-order interactor and second to the
 * activity that launches the share chooser. onProductDetailsResponse passes both captured values
 * to BillingOperator. Each instance must be built with first and second of the types its branch
 * casts to, or the cast throws when the callback runs.
 */
package com.fenmeria.activity.general

import android.content.Intent
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.kitchen.KitchenSettingsFragment
import com.fenmeria.activity.quickorder.QuickOrderInteractor
import com.fenmeria.activity.settings.CashPrinterPreferencesChildFragment
import com.fenmeria.activity.settings.CashUserSettingsFragment
import com.fenmeria.activity.settings.KitchenPrinterPreferencesChildFragment
import com.fenmeria.activity.settings.ServiceUserSettingsFragment
import com.fenmeria.activity.waiter.WaiterSettingsFragment
import com.fenmeria.googlePlayBilling.CompletableFutureCompat
import com.fenmeria.googlePlayBilling.model.BillingResponse
import com.fenmeria.googlePlayBilling.service.BillingOperator
import com.fenmeria.model.AppData
import com.fenmeria.services.RestaurantDataServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.DynamicLinkUtil
import com.reposkitchen.R
import java.io.Serializable

/**
 * Shared callback implementation; [classId] selects which behaviour each callback runs,
 * [first] and [second] hold the captured values.
 */
class PreferenceToggleListeners(
    @JvmField val classId: Int, @JvmField val first: Any?,
    @JvmField val second: Any?
) : Preference.OnPreferenceChangeListener, DynamicLinkUtil.OnResultListener, ProductDetailsResponseListener {

    /**
     * The checkbox branches return false so the framework does not store newValue itself; they
     * flip the box by hand instead. The list branches return true, so the framework keeps the
     * selected value.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        when (classId) {
            // Inverts the box's current state and writes the new state under the key held in
            // second. For example, an unchecked box becomes true both in the stored settings and
            // on screen.
            7 -> {
                val edit = (first as KitchenSettingsFragment).settings.edit()
                if (!(preference as CheckBoxPreference).isChecked) {
                    edit.putBoolean(second as String, true)
                    preference.setChecked(true)
                } else {
                    edit.putBoolean(second as String, false)
                    preference.setChecked(false)
                }
                // apply() writes the edit in the background; returning false below keeps newValue
                // from being applied on top of it.
                edit.apply()

                return false
            }
            10 -> {
                // Delegates entirely to the fragment, passing the editor captured in second; the
                // fragment decides the return value.
                return (first as CashPrinterPreferencesChildFragment).onDoublePrintToggled(
                    second as SharedPreferences.Editor,
                    preference,
                    newValue as Serializable?
                )
            }
            // Same flip as branch 7, but against the cash user settings fragment's preferences.
            11 -> {
                val sharedPreferences = (first as CashUserSettingsFragment).settings
                val edit = sharedPreferences.edit()
                if (!(preference as CheckBoxPreference).isChecked) {
                    edit.putBoolean(second as String, true)
                    preference.setChecked(true)
                } else {
                    edit.putBoolean(second as String, false)
                    preference.setChecked(false)
                }
                edit.apply()

                return false
            }
            12 -> {
                // The kitchen double print toggle is the listener the fragment set on its own
                // preference; it writes through the same editor.
                return (first as KitchenPrinterPreferencesChildFragment)
                    .findPreference<Preference>("switch_double_print_kitchen")!!
                    .onPreferenceChangeListener!!.onPreferenceChange(preference, newValue)
            }
            // Finds newValue's index among the list's values and shows the label at that same
            // index from second, so the labels must line up index for index with the values.
            13 -> {
                val findIndexOfValue =
                    (preference as ListPreference).findIndexOfValue(newValue.toString())
                preference.setSummary((second as Array<String>)[findIndexOfValue])

                val edit = (first as ServiceUserSettingsFragment).settings.edit()
                // Stores the raw value as a long under editText_time, so every value of this list
                // must parse as a number; for example, "30" is stored as 30L.
                edit.putLong(
                    "editText_time",
                    newValue.toString().toLong()
                )
                edit.apply()
                return true
            }
            14 -> {
                val findIndexOfValue =
                    (preference as ListPreference).findIndexOfValue(newValue.toString())
                preference.summary = (second as Array<String>)[findIndexOfValue]

                // The selected index, not the value, is cached in AppData and saved through the
                // settings service as a string; for example, index 2 is stored as "2".
                AppData.orderSummarySelectionVal = findIndexOfValue
                ((first as WaiterSettingsFragment).settingsService as SettingsServiceImpl).insertOrUpdate(
                    "ORDER_SUMMARY_DIALOG_NEVER_SHOW_AGAIN",
                    findIndexOfValue.toString()
                )
                return true
            }
            else -> {
                // Fallback for every other classId: the same checkbox flip as branch 7, against
                // the waiter settings fragment's preferences.
                val edit = (first as WaiterSettingsFragment).settings.edit()
                if (!(preference as CheckBoxPreference).isChecked) {
                    edit.putBoolean(second as String, true)
                    preference.setChecked(true)
                } else {
                    edit.putBoolean(second as String, false)
                    preference.setChecked(false)
                }
                edit.apply()
                return false
            }
        }
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>
    ) {
        // Hands the captured response holder and future to BillingOperator together with the query
        // result and the product list.
        BillingOperator.handleProductDetails(
            first as BillingResponse,
            second as CompletableFutureCompat<*>,
            billingResult,
            productDetailsList
        )
    }

    override fun onResult(deepLink: String?) {
        // Share text is a localized greeting, a comma, a second localized string, "..", the link
        // on its own line, a blank line, then the restaurant name. A null deepLink appears as the
        // text "null".
        val interactor = first as QuickOrderInteractor
        val orderDetail: String = LoginActivity.getStringResources().getString(
            R.string.dearUser
        ) + ", " + LoginActivity.getStringResources().getString(
            R.string.sms2
        ) + ".." + "\n" + deepLink + "\n\n" + (interactor.restaurantDataService as RestaurantDataServiceImpl)
            .getName()
        // Shares as plain text through a chooser so the user picks the target app; the activity
        // held in second starts it.
        val myIntent = Intent(Intent.ACTION_SEND)
        myIntent.setType("text/plain")
        val shareSubject: String = LoginActivity.getStringResources().getString(
            R.string.shareorderDetail
        )
        myIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject)
        myIntent.putExtra(Intent.EXTRA_TEXT, orderDetail)
        val intent =
            Intent.createChooser(myIntent, LoginActivity.getStringResources().getString(R.string.shareAppChooseOne))
        (second as FragmentActivity).startActivity(intent)
    }


}
