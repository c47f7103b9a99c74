package com.fenmeria.activity

import android.app.Dialog
import android.view.View

/** Confirms the start or the end of the day; the dialog is closed when the operation is done. */
class DayStartEndConfirmListener(val activity: ServiceUserActivity, val isStart: Boolean, val dialog: Dialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        activity.doStartOrEndOfDay(isStart, dialog)
    }
}
