/*
 * Handles clicks on two currency preferences of CashUserSettingsFragment, chosen by classId. Class
 * 0 shows a CurrencyPicker dialog fragment titled with the currency_change string. Its listener is
 * a SharedSettingsCallback that holds the fragment, the preference and the picker. Any other class
 * shows a single-choice dialog for placing the currency symbol left or right of the amount.
 */
package com.fenmeria.activity.settings

import android.app.AlertDialog
import android.os.Bundle

import androidx.preference.Preference

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityDialogClickListener
import com.fenmeria.activity.CancelDialogClickListener
import com.fenmeria.activity.quickorder.CurrencyPlacementClickListener
import com.fenmeria.model.AppData
import com.fenmeria.util.currency.CurrencyPicker
import com.reposkitchen.R

/**
 * Click handler for the currency preferences; [classId] tells which one it serves.
 */
class CurrencyPreferenceClickListener(
    @JvmField val fragment: CashUserSettingsFragment,
    @JvmField val preference: Preference,
    @JvmField val classId: Int
) : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(clicked: Preference): Boolean {
        when (classId) {
            0 -> {
                // Opens the currency picker
                val supportFragmentManager = fragment.activity!!.supportFragmentManager
                val transaction = supportFragmentManager.beginTransaction()
                val title = LoginActivity.getStringResources().getString(R.string.currency_change)
                val picker = CurrencyPicker()
                val bundle = Bundle()
                // The title reaches the picker through its arguments bundle under the key
                // "dialogTitle", not through a direct setter.
                bundle.putString("dialogTitle", title)
                picker.arguments = bundle
                picker.listener = SharedSettingsCallback(fragment, 0, preference, picker)
                // DialogFragment.show with a transaction commits that transaction and adds the
                // picker under the tag "CURRENCY_PICKER".
                picker.show(transaction, "CURRENCY_PICKER")
                // Returning true reports the click as handled.
                return true
            }
            else -> {
                // Asks on which side of the amount the currency symbol goes
                val builder = AlertDialog.Builder(fragment.activity)
                builder.setTitle(fragment.context!!.getString(R.string.currency_placement))
                // The preselected item is 0 (left) when AppData.isSymbolOnLeft is true and 1
                // (right) otherwise, which matches the order of the two labels. Taps on an item go
                // to LoginActivityDialogClickListener with 9.
                builder.setSingleChoiceItems(
                    arrayOf<CharSequence>(
                        fragment.context!!.getString(R.string.currency_on_the_left),
                        fragment.context!!.getString(R.string.currency_on_the_right)
                    ),
                    if (!AppData.isSymbolOnLeft) 1 else 0,
                    LoginActivityDialogClickListener(fragment, 9)
                )
                // OK is handled by CurrencyPlacementClickListener, which is given 5, the fragment
                // and the preference, so it can update that preference.
                builder.setPositiveButton(
                    fragment.context!!.getString(R.string.ok),
                    CurrencyPlacementClickListener(5, fragment, preference)
                )
                builder.setNegativeButton(
                    fragment.context!!.getString(R.string.cancel),
                    CancelDialogClickListener(9)
                )
                builder.create().show()
                return true
            }
        }
    }
}
