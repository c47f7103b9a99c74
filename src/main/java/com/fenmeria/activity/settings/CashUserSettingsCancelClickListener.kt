package com.fenmeria.activity.settings

import android.content.DialogInterface
import androidx.preference.ListPreference
import com.fenmeria.model.AppData

/**
 * Cancel of the SMS verification dialog (1 the full option list, 0 the list without device SMS):
 * the option stays as it was, so the list goes back to the entry its summary still shows.
 */
class CashUserSettingsCancelClickListener(private val classId: Int, private val listPreference: ListPreference) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        AppData.isSmsWaiting = false
        val index = listPreference.entries.indexOfFirst { it.toString() == listPreference.summary.toString() }
        if (index >= 0) listPreference.setValueIndex(index)
        dialog.dismiss()
    }
}
