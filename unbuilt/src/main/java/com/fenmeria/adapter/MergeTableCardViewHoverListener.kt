package com.fenmeria.adapter

import android.view.MotionEvent
import android.view.View

/** Hover events on the merge screen's table cards are consumed and do nothing. */
object MergeTableCardViewHoverListener : View.OnHoverListener {
    override fun onHover(v: View, event: MotionEvent): Boolean = true
}
