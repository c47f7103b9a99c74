package com.fenmeria.activity.quickorder

import android.content.DialogInterface

import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.model.User

/**
 * The courier list of a delivery order on the order list (classId 1): the picked courier takes
 * the order, as QuickOrderFragmentDialogClickListener kind 1 does it.
 */
class QuickOrderUserListener(classId: Int, fragment: ActiveOrdersFragment, users: Map<Int, User?>) :
    DialogInterface.OnClickListener by QuickOrderFragmentDialogClickListener(classId, fragment, users)
