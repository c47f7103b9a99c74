package com.fenmeria.activity.quickorder

import android.view.MotionEvent
import android.view.View

import com.fenmeria.activity.mealmanagement.MealNewOptionContentAdapter

/**
 * A touch on an option's extra price field (classId 4) marks the following text changes as the
 * user's own, so QuickOrderTextWatcher stores them; the field handles the touch as usual.
 */
class QuickOrderTouchListener(private val adapter: MealNewOptionContentAdapter, private val classId: Int) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        adapter.isUserInput = true
        return false
    }
}
