/*
 * Confirms an SMS option dialog; both classId branches run the same steps. Each branch first sets
 * isSmsWaiting. If selectedSmsOption is 0, it becomes DEVICE and the preference shows entry index
 * 0 with the smssettings1 summary. If it is 2, it becomes WHATSAPP with index 2 and smssettings3.
 * Any other value leaves the option and the preference unchanged, and the dialog is then
 * dismissed.
 */
package com.fenmeria.activity.settings

import android.content.DialogInterface

import androidx.preference.ListPreference

import com.fenmeria.activity.login.ListPreferenceSummary
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.reposkitchen.R

/**
 * Confirm handler of the SMS and WhatsApp dialogs; [classId] tells which one it serves.
 */
class SmsOptionConfirmListener(
    @JvmField val classId: Int,
    @JvmField val preference: ListPreference
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            0 -> {
                // The flag is set before the option check, so it becomes true even when the option
                // matches neither case.
                AppData.isSmsWaiting = true
                val selectedSmsOption = AppData.selectedSmsOption
                // An option of 1, or any value other than 0 and 2, skips both cases.
                if (selectedSmsOption == 0) {
                    AppData.selectedSmsOption = Constants.SMSOption.DEVICE.code
                    ListPreferenceSummary.setSummaryAndValueIndex(R.string.smssettings1, preference, 0)
                } else if (selectedSmsOption == 2) {
                    AppData.selectedSmsOption = Constants.SMSOption.WHATSAPP.code
                    ListPreferenceSummary.setSummaryAndValueIndex(R.string.smssettings3, preference, 2)
                }
                // The dismiss runs whichever case applied, including none.
                dialog.dismiss()
                return
            }
            else -> {
                // These are the same steps as in the classId 0 branch.
                AppData.isSmsWaiting = true
                val selectedSmsOption = AppData.selectedSmsOption
                if (selectedSmsOption == 0) {
                    AppData.selectedSmsOption = Constants.SMSOption.DEVICE.code
                    ListPreferenceSummary.setSummaryAndValueIndex(R.string.smssettings1, preference, 0)
                } else if (selectedSmsOption == 2) {
                    AppData.selectedSmsOption = Constants.SMSOption.WHATSAPP.code
                    ListPreferenceSummary.setSummaryAndValueIndex(R.string.smssettings3, preference, 2)
                }
                dialog.dismiss()
                return
            }
        }
    }
}
