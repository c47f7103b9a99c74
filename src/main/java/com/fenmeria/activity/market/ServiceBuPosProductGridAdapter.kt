package com.fenmeria.activity.market

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.model.AppData
import com.fenmeria.services.PlayStoreManagerServiceImpl

/**
 * The BuPos market grid over the products held by ServiceBuPosSubscriptionAdapterController; each
 * cell is drawn by ServiceBuPosPlayStoreSubscriptionAdapter.
 */
class ServiceBuPosProductGridAdapter(context: Context) : BaseAdapter() {

    private val cells = ServiceBuPosPlayStoreSubscriptionAdapter().also {
        it.mContext = context
        it.billingProductList = ServiceBuPosSubscriptionAdapterController.instance.data
        it.subscriptionManagementService = SubscriptionManagementService()
        it.playStoreManagerService = AppData.mainApplication.component.playStoreManagerService as PlayStoreManagerServiceImpl
    }

    override fun getCount(): Int = cells.getCount()

    override fun getItem(position: Int): Any = cells.getItem(position)

    override fun getItemId(position: Int): Long = cells.getItemId(position)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View = cells.getView(position, convertView, parent)
}
