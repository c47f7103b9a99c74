package com.fenmeria.activity.market

import android.view.View

/**
 * Button of the RePos subscription list's dialogs; classId 1 is the help button, which opens the
 * subscription help as the list's own help buttons do.
 */
class ServiceRePosPlayStoreSubscriptionAdapterClickListener(
    private val adapter: ServiceRePosPlayStoreSubscriptionAdapter,
    private val classId: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.openHelpCnter()
    }
}
