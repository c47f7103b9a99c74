/*
 * Runs one of two actions on the fragment, chosen by which constructor built it: it shows a
 * low-storage message or checks that the fragment's listener is set.
 */
package com.fenmeria.activity.quickorder

import com.fenmeria.activity.LoginActivityMessages
import com.reposkitchen.R

class QuickOrderFragmentRunnable : Runnable {
    val kind: Int
    val fragment: QuickOrderFragment

    override fun run() {
        when (kind) {
            0 -> LoginActivityMessages.showMessage(R.string.low_storage_error, 0, fragment.context)
            // fails fast when no listener is attached to the fragment
            else -> fragment.mListener!!
        }
    }

    constructor(fragment: QuickOrderFragment) : super() {
        kind = 0
        this.fragment = fragment
    }

    /**
     * The list argument only selects kind 1; it is not stored.
     */
    constructor(fragment: QuickOrderFragment, list: ArrayList<*>) : super() {
        kind = 1
        this.fragment = fragment
    }
}
