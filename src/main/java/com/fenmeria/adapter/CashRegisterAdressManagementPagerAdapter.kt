/*
 * Serves a fixed number of pager pages through RecyclerView, each page's holder being built by the
 * supplied provider. Because the view type equals the position, the provider receives the page
 * position and creates that page's whole view, so binding does nothing.
 */
package com.fenmeria.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class CashRegisterAdressManagementPagerAdapter(context: Context, val numberOfTabs: Int, val provider: CashRegisterViewPagerPageHolderProvider) : RecyclerView.Adapter<CashRegisterAdressManagementPagerAdapter.PageHolder>() {

    interface CashRegisterViewPagerPageHolderProvider {
        fun providePageHolder(position: Int): PageHolder
    }

    enum class ViewTypes(val viewType: Int) {
        CUSTOMER_INFO(0), CUSTOMER_ORDERS(1), CUSTOMER_TICK_ORDERS(2), EDIT_CUSTOMER_INFO(3);
    }

    /**
     * Returning the position gives every page its own view type, so a holder is never reused for a
     * different page.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return numberOfTabs
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        return provider.providePageHolder(viewType)
    }

    class PageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
