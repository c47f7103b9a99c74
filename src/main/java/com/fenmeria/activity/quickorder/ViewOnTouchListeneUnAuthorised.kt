package com.fenmeria.activity.quickorder

import android.view.MotionEvent
import android.view.View

/**
 * Touches on a dimmed table order button: no pressed state, the release is a click.
 */
class ViewOnTouchListeneUnAuthorised : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            view.performClick()
        }
        return true
    }
}
