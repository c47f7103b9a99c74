package com.fenmeria.activity

import androidx.viewpager.widget.ViewPager

/**
 * Page changes of a category pager (classId 2: the change table screen), where moving between
 * categories needs nothing more than the pager itself does.
 */
class KitchenPageChangeListener(private val classId: Int) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
