package com.fenmeria.util.weekview

import android.graphics.Color
import com.fenmeria.util.SlidingTabLayout

/**
 * Tab colours of a pager's tab strip; classId names the owner (11: the table pages of the change
 * table dialog). Every tab gets the app's blue indicator and a white divider.
 */
class TabColorizer(private val owner: Any?, private val classId: Int) : SlidingTabLayout.TabColorizer {
    override fun getIndicatorColor(position: Int): Int = Color.rgb(0, 95, 158)

    override fun getDividerColor(position: Int): Int = Color.WHITE
}
