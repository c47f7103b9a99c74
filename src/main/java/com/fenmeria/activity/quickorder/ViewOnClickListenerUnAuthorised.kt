package com.fenmeria.activity.quickorder

import android.view.View

import androidx.fragment.app.FragmentActivity

/**
 * A table order button the user has no right for: the no-permission dialog.
 */
class ViewOnClickListenerUnAuthorised(private val classId: Int, private val activity: FragmentActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        QuickOrderClickListener(classId, activity).onClick(view)
    }
}
