package com.fenmeria.activity.general

import android.app.Dialog
import android.view.View

/**
 * "Back" button of a dialog (19 and 24: the subscription purchase warnings of the market
 * screens): closes the dialog and changes nothing.
 */
class HelpActivityClickListener(private val dialog: Dialog, private val classId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
