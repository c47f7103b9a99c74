package com.fenmeria.activity

import android.view.View

/**
 * Passes a tap on to another view, so an icon runs its row's action (classId 5: edit, 6: delete
 * in the option rows).
 */
class ViewClickListener(private val target: View, private val classId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        target.performClick()
    }
}
