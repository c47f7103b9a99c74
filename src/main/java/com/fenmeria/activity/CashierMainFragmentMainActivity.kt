package com.fenmeria.activity

/** Window height of the role screens' main fragment area, read by their layout listeners. */
object CashierMainFragmentMainActivity {
    @JvmField
    var initialHeight = 0
}
