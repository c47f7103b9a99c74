/*
 * Drives drag gestures on the index list of an `IndexAdapter`. Dragging over another row reports
 * that row's entry to the adapter's drag listener. When the drag ends, the row's elevation,
 * position and background are put back.
 */
package com.fenmeria.util

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.adapter.IndexAdapter
import com.reposkitchen.R

class ItemMoveCallback (private val mAdapter: IndexAdapter) : ItemTouchHelper.Callback()  {

    /** Index letters are dragged up and down; they are never swiped away. */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    /** Dragging over a letter tells the drag listener that letter; the letters keep their order. */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        mAdapter.dragListener.draggedIndex(mAdapter.dataList[target.adapterPosition])
        return false
    }

    /**
     * Left empty because the swipe flags are zero, so no swipe is ever delivered.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }


    /**
     * `super.clearView` is not called, so these steps do the reset by hand. They restore the
     * elevation saved under the helper's tag, clear that tag and zero the translations. The
     * background is then set back to the adapter's cell colour for index rows.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        val view = viewHolder.itemView
        val tag = view.getTag(R.id.item_touch_helper_previous_elevation)
        if (tag is Float) {
            ViewCompat.setElevation(view, tag)
        }
        view.setTag(R.id.item_touch_helper_previous_elevation, null)
        viewHolder.itemView.translationX = 0f
        viewHolder.itemView.translationY = 0f

        if (viewHolder is IndexAdapter.ViewHolder) {
          viewHolder.itemView.setBackgroundColor(mAdapter.getCellBackgroundColor())
        }

    }
}
