package com.fenmeria.activity.menumanagement

/** Told when an option was taken off the menu option list, so the dialog can redraw. */
fun interface OnPropSelectedListener {
    fun onPropSelected()
}
