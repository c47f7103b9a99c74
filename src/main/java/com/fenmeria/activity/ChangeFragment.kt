package com.fenmeria.activity

/** A fragment that can close its soft keyboard when the role screen's window shrinks. */
interface ChangeFragment {
    fun hideSoftKeyboard()
}
