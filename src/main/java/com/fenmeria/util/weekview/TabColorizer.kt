package com.fenmeria.util.weekview

import com.fenmeria.activity.tableorders.ChangeTableFragment
import com.fenmeria.util.SlidingTabLayout

/**
 * Tab colours read from an owner's tab list; classId picks the owner.
 * 11: the table categories of the change-table fragment (mTabChangeTable).
 */
class TabColorizer(private val owner: Any, private val classId: Int) : SlidingTabLayout.TabColorizer {

    override fun getIndicatorColor(position: Int): Int {
        return (owner as ChangeTableFragment).mTabChangeTable[position].indicatorColor
    }

    override fun getDividerColor(position: Int): Int {
        // every tab uses the same divider colour (white), as in the other colorizers
        return -1
    }
}
