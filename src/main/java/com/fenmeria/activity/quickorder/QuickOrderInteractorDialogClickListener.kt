package com.fenmeria.activity.quickorder

import android.content.DialogInterface

/**
 * Dialog list items handled by QuickOrderDialogClickListener's dialog cases (classId 2: the
 * reject reason of an online order).
 */
class QuickOrderInteractorDialogClickListener(target: Any?, classId: Int, firstValue: Any?, secondValue: Any?) :
    DialogInterface.OnClickListener by QuickOrderDialogClickListener(target, classId, firstValue, secondValue)
