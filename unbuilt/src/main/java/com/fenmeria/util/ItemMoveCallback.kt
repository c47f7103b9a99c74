package com.fenmeria.util

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.activity.customermanagement.CustomerManagementSortAlphabetAdapter
import com.reposkitchen.R

class ItemMoveCallback (private val mAdapter: CustomerManagementSortAlphabetAdapter) : ItemTouchHelper.Callback()  {


    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        val view = viewHolder.itemView
        // This restores the elevation saved under this tag id, then clears the tag so the next
        // drag records a fresh value.
        val tag = view.getTag(R.id.item_touch_helper_previous_elevation)
        if (tag is Float) {
            ViewCompat.setElevation(view, tag)
        }
        view.setTag(R.id.item_touch_helper_previous_elevation, null)
        viewHolder.itemView.translationX = 0f
        viewHolder.itemView.translationY = 0f

        // Only this adapter's own view holders get their background reset.
        if (viewHolder is CustomerManagementSortAlphabetAdapter.ViewHolder) {
          viewHolder.itemView.setBackgroundColor(mAdapter.getCellBackgroundColor())
        }

    }
}
