/*
 * Shows a list of strings as one row each from the item_index layout and hands any row tap to the
 * fragment's onItemClick together with that row's holder. Callers fill dataList directly and
 * notify the adapter themselves.
 */
package com.fenmeria.activity.customermanagement

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.reposkitchen.R

class CustomerManagementSortAlphabetAdapter(val listener: CustomerManagementFragment, val dragListener: CustomerManagementFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list read directly by getItemCount and onBindViewHolder. Changes made here show up
     * only once the adapter is notified.
     */
    var dataList: ArrayList<String> = ArrayList()
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast always holds, because onCreateViewHolder only ever returns this class's
        // ViewHolder.
        val viewHolder = holder as ViewHolder
        val item = dataList[position]
        viewHolder.tvIndex.text = item
        // The listener is set again on every bind, so a recycled row reports the holder it is
        // currently bound to.
        viewHolder.itemView.setOnClickListener { listener.onItemClick(viewHolder) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v : View = LayoutInflater.from(parent.context).inflate(R.layout.item_index,parent,false)
        return ViewHolder(v)
    }

    /**
     * Each position gets its own view type, so RecyclerView never reuses a holder from one
     * position at another; for example, positions 0 and 1 always inflate separate views.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvIndex: TextView = itemView.findViewById(R.id.tvIndex)
    }
}
