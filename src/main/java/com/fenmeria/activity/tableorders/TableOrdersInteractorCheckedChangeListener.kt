/*
 * Reacts to a checkbox toggle by switching shared order-mode flags and recolouring the related
 * views. The two AtomicReferences come from the caller, which reads the strings set here: checked
 * selects the open-order state, and unchecked selects the show-menu state and hides the table
 * name. The changeListener checkbox is enabled, tinted and, when unchecked, forced off to match.
 */
package com.fenmeria.activity.tableorders

import android.content.res.ColorStateList
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import com.fenmeria.activity.LoginActivity
import com.reposkitchen.R

import java.util.concurrent.atomic.AtomicReference

internal class TableOrdersInteractorCheckedChangeListener(
    private val changeListener: CheckBox, private val state: AtomicReference<String?>,
    private val onlineStatus: TextView, private val tableNameStatus: AtomicReference<String?>
) : CompoundButton.OnCheckedChangeListener {
    
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The second checkbox is enabled only while this one is checked, so unchecking also locks
        // it.
        changeListener.isEnabled = isChecked
        if (isChecked) {
            state.set("ONLINE_TABLE_ORDER_OPEN")
            onlineStatus.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            changeListener.buttonTintList = ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        } else {
            state.set("ONLINE_TABLE_ORDER_SHOW_MENU")
            onlineStatus.setTextColor(LoginActivity.getStringResources().getColor(R.color.ampm_text_color))
            changeListener.buttonTintList = ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.ampm_text_color))
            // Clears the second checkbox together with disabling it, so it cannot stay on while
            // the feature is off.
            changeListener.isChecked = false
            // The table-name flag is only ever cleared here. Checking again does not restore it.
            tableNameStatus.set("QR_DONT_SHOW_TABLE_NAME")
        }
    }
}
