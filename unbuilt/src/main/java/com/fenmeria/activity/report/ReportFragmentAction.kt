package com.fenmeria.activity.report

import androidx.core.app.ActivityCompatExternalSyntheticLambda0
import androidx.fragment.app.Fragment

/**
 * Posted by the report screen (context): shows the report message on the screen's activity, which
 * ActivityCompatExternalSyntheticLambda0 does for a ReportFragmentAction.
 */
class ReportFragmentAction(@JvmField val context: Fragment) : Runnable {
    override fun run() {
        ActivityCompatExternalSyntheticLambda0(this, -1).run()
    }
}
