package com.fenmeria.activity.quickorder

import android.content.DialogInterface

/**
 * Dialog list items handled by QuickOrderFragmentDialogClickListener (kind 8: the table order
 * picked in the "order to edit" list opens for editing).
 */
class TableOrderToEditClickListener(kind: Int, target: Any, argument: Any) :
    DialogInterface.OnClickListener by QuickOrderFragmentDialogClickListener(kind, target, argument)
