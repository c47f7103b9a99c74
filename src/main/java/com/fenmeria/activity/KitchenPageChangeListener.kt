package com.fenmeria.activity

import androidx.viewpager.widget.ViewPager

/** Page listener of the change-table tabs (class id 2); page changes need no action there. */
class KitchenPageChangeListener(val classId: Int) : ViewPager.SimpleOnPageChangeListener()
