package com.fenmeria.util

import android.app.AlertDialog
import android.view.View
import android.widget.EditText

/**
 * Confirm of the typed reject reason of an online order (classId 5): as SharedDialogClickListener
 * role 5 does it, an empty reason is refused, otherwise the order is cancelled with it.
 */
class RejectReasonConfirmListener(fragment: Any, reasonInput: EditText, dialog: AlertDialog, history: Any?, classId: Int) :
    View.OnClickListener by SharedDialogClickListener(fragment, reasonInput, dialog, history, classId)
