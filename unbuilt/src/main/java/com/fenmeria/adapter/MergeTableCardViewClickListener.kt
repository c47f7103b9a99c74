package com.fenmeria.adapter

import android.view.View
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.MergeTableFragment
import com.fenmeria.model.AppData
import com.fenmeria.model.TableModel
import com.reposkitchen.R

/**
 * A tap on a table card of the merge screen. Any table but the master becomes the table merged
 * into it: the merge fragments get both table models, the card is marked, and every card is
 * redrawn against the new linkedTableName. Tapping the master's own card does nothing.
 */
class MergeTableCardViewClickListener(
    private val adapter: MergeTableCardViewAdapter,
    private val position: Int,
    private val tableModel: TableModel,
    private val holder: MergeTableCardViewAdapter.Holder
) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.selectedTableName = tableModel.tableName
        if (AppData.masterTableName != adapter.selectedTableName) {
            for (mObserver in AppData.mMergeTableObserver) {
                val fragment = mObserver as MergeTableFragment
                fragment.previousTableModel = fragment.tableService.getTable(fragment.previousTableId.toInt())
                fragment.mergedTableModel = fragment.tableService.getTable(tableModel.tableId)
            }
            holder.tableSelectInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
            holder.tvTableName.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
            holder.tvTableDetail.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
            holder.cardView.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            holder.tableSelectInfo.text = LoginActivity.getStringResources().getString(R.string.mergeMergedTable)
            AppData.linkedTableName = adapter.selectedTableName
            adapter.notifyDataSetChanged()
        }
    }
}
