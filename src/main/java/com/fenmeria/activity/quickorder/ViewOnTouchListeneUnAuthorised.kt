package com.fenmeria.activity.quickorder

import android.view.MotionEvent
import android.view.View

/**
 * Touches on a dimmed button without the right: no pressed state, the release is a click
 * (which tells the user about the missing right).
 */
class ViewOnTouchListeneUnAuthorised : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            view.performClick()
        }
        return true
    }
}
