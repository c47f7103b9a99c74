package com.fenmeria.activity

import android.content.Intent
import android.view.View
import com.fenmeria.activity.market.ServiceMarketActivity

/** The premium banner of the drawer header opens the subscription screen. */
class ServiceUserPremiumClickListener(val activity: ServiceUserActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.startActivity(Intent(activity, ServiceMarketActivity::class.java))
    }
}
