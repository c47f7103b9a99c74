package com.fenmeria.activity.report

import androidx.fragment.app.Fragment
import com.fenmeria.activity.LoginActivityResourceHelpers
import com.reposkitchen.R

/**
 * Posted by the report screen (context): shows the report message on the screen's activity.
 */
class ReportFragmentAction(@JvmField val context: Fragment) : Runnable {
    override fun run() {
        LoginActivityResourceHelpers.showAlert(R.string.ReportMessage, (context as ReportFragment).requireActivity())
    }
}
