/*
 * Lists the strings in dataList as index rows in a RecyclerView and reports a tapped row's view to
 * the SelectListner. The row layout depends on screen size: item_index below screenSizeLimit and
 * item_index_big otherwise.
 */
package com.fenmeria.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.model.AppData
import com.reposkitchen.R

class IndexAdapter(val listener: SelectListner, val dragListener: DragListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Each position gets its own view type, so a holder is only reused for the same position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }
    /**
     * Plain list with no change tracking; whoever replaces or edits it has to call the adapter's
     * notify methods for the rows to update.
     */
    var dataList: ArrayList<String> = ArrayList()
    override fun getItemCount(): Int {
        return dataList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvIndex: TextView = itemView.findViewById(R.id.tvIndex)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_index,
                    parent,
                    false
                )
            )
        }
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_index_big, parent, false))
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ViewHolder
        val data = dataList[position]
        itemHolder.tvIndex.text = data
        // The listener gets the row view, not the string or the position.
        holder.itemView.setOnClickListener { listener.selectedIndex(itemHolder.itemView) }

    }

    /** The rows (item_index, item_index_big) have no background of their own. */
    fun getCellBackgroundColor(): Int {
        return Color.TRANSPARENT
    }

    interface SelectListner {
        fun selectedIndex(holder: View)
    }
    interface DragListener {
        fun draggedIndex(item: String)
    }
}
