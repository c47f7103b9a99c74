package com.fenmeria.activity.market

import android.view.View

/**
 * Button of the BuPos subscription list's dialogs; classId 1 is the help button, which opens the
 * subscription help as the list's own help buttons do.
 */
class ServiceBuPosPlayStoreSubscriptionAdapterClickListener(
    private val adapter: ServiceBuPosPlayStoreSubscriptionAdapter,
    private val classId: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.openHelpCnter()
    }
}
