package com.fenmeria.activity.quickorder

import android.content.DialogInterface

/**
 * Dialog buttons handled by QuickOrderFragmentDialogClickListener (kind 5: the currency
 * placement setting is shown and sent to the cloud).
 */
class CurrencyPlacementClickListener(kind: Int, target: Any, argument: Any) :
    DialogInterface.OnClickListener by QuickOrderFragmentDialogClickListener(kind, target, argument)
