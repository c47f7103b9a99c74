package com.fenmeria.activity.settings

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.ListPreference
import com.fenmeria.model.AppData

/**
 * Once the SMS verification dialog shows, its positive button gets SmsVerifyClickListener (the
 * button of an AlertDialog exists only after show); the dialog starts on the phone step.
 */
class CashUserSettingsSmsVerifyShowListener(
    private val fragment: CashUserSettingsFragment, private val phoneInput: EditText,
    private val statusView: TextView, private val countryCodeView: TextView,
    private val phoneLayout: LinearLayout, private val codeLayout: LinearLayout,
    private val codeInput: EditText, private val dialog: AlertDialog,
    private val preference: ListPreference, private val classId: Int
) : DialogInterface.OnShowListener {
    override fun onShow(d: DialogInterface) {
        AppData.isSmsWaiting = true
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
            SmsVerifyClickListener(fragment, phoneInput, statusView, countryCodeView, phoneLayout, codeLayout,
                codeInput, dialog, preference, classId)
        )
    }
}
