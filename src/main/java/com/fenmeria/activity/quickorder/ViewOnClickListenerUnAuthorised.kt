package com.fenmeria.activity.quickorder

import android.view.View

import androidx.fragment.app.FragmentActivity

/**
 * A button the user has no right for: it tells so (the no-permission dialog of
 * QuickOrderClickListener, kind 1 or 2).
 */
class ViewOnClickListenerUnAuthorised(private val classId: Int, private val activity: FragmentActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        QuickOrderClickListener(classId, activity).onClick(view)
    }
}
