package com.fenmeria.activity.usermanagement

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.reposkitchen.R

/**
 * The user management screen's views from fragment_user_management: the root and, as clazz,
 * its sliding panel (SlidingUpPanelLayout).
 */
class UserManagementFragmentBinding private constructor(val root: View, val clazz: View?) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, container: ViewGroup?): UserManagementFragmentBinding {
            val root = inflater.inflate(R.layout.fragment_user_management, container, false)
            return UserManagementFragmentBinding(root, root.findViewById(R.id.sliding_layout))
        }
    }
}
