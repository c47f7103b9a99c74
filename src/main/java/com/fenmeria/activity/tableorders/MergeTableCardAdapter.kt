/*
 * Shows each table of a merge screen as a card in a list and lets the user pick the table to
 * merge. Each card gets a short label built from the table name and a colour scheme chosen by
 * comparing the name with AppData.masterTableName and AppData.linkedTableName. Tapping any card
 * other than the master stores its name in AppData.linkedTableName and reloads the previous and
 * merged table models on every registered MergeTableFragment. It then redraws the list, so the
 * colours always follow the shared AppData state. On construction the adapter makes itself the
 * only entry in AppData.mReverseMergeTableObserver.
 */
package com.fenmeria.activity.tableorders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.TableModel
import com.reposkitchen.R

import java.util.ArrayList
import java.util.Locale

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Every element of tableModelList must be a TableModel, because getItemId, getView and the click
 * handler cast each element without checking.
 */
class MergeTableCardAdapter(val context: Context, val tableModelList: ArrayList<*>) : BaseAdapter() {

    /**
     * Holds the name of the last tapped card, including the master table, which is otherwise
     * ignored on tap.
     */
    var selectedTableName = ""

    init {

        MergeTableFragment()
        // Clearing before adding keeps this adapter as the single registered entry, so a newly
        // built adapter replaces any older one.
        AppData.mReverseMergeTableObserver.clear()
        AppData.mReverseMergeTableObserver.add(this)

    }

    override fun getCount(): Int {
        return tableModelList.size
    }

    override fun getItem(i: Int): Any? {
        return tableModelList[i]
    }

    /**
     * Uses the table's own id rather than the position.
     */
    override fun getItemId(i: Int): Long {
        val tableModel = tableModelList[i] as TableModel
        return tableModel.tableId
    }

    /**
     * Reuses convertView and its Holder tag when given, so every colour and text must be set again
     * below for each position.
     */
    override fun getView(i: Int, convertView: View?, viewGroup: ViewGroup): View {

        var view: View? = convertView
        val holder: Holder

        if (view == null) {
            val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = mInflater.inflate(R.layout.fragment_tableorder_mergetable_item, null)
            holder = Holder()
            holder.tvTableName = view!!.findViewById(R.id.tableName) as TextView
            holder.tvTableDetail = view.findViewById(R.id.tableDetail) as TextView
            holder.tableSelectInfo = view.findViewById(R.id.tableSelectInfo) as TextView
            holder.cardView = view.findViewById(R.id.cardview_id) as CardView
            view.tag = holder
        } else {
            holder = view.tag as Holder
        }

        val tableModel = tableModelList[i] as TableModel

        val tableName = tableModel.tableName
        val itemTableName = tableModel.tableName

        val orderService = AppData.mainApplication.component.orderService
        val userService = AppData.mainApplication.component.userService

        holder.tvTableDetail!!.text = "( " + tableModel.tableDetail + " )"

        // With no digits in the name, the label is its first two characters in upper case, e.g.
        // "bar" gives "BA" and "b" gives "B". With digits, the label is the first character of the
        // name in upper case plus all the digits, e.g. "table 12" gives "T12". A name made only of
        // digits, such as "12", shows just "12".
        if (checkTableName(tableModel.tableName) == "") {
            if (tableModel.tableName.length > 1) {
                holder.tvTableName!!.text = tableModel.tableName.substring(0, 2).uppercase(Locale.getDefault())
            } else {
                holder.tvTableName!!.text = tableModel.tableName.uppercase(Locale.getDefault())
            }
        } else {
            val firstTableNameChar = tableName.substring(0, 1)

            var firstStrChar = tableName.filter { it in 'a'..'z' || it in 'A'..'Z' }

            if (firstStrChar == "") {
                holder.tvTableName!!.text = checkTableName(tableModel.tableName)
            } else {
                holder.tvTableName!!.text =
                    firstTableNameChar.uppercase(Locale.getDefault()) + checkTableName(tableModel.tableName)
            }

        }

        // Resets a recycled card to the default look before the state checks below choose its
        // final colours.
        holder.tableSelectInfo!!.text = ""
        holder.cardView!!.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
        holder.tableSelectInfo!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        holder.tvTableName!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        holder.tvTableDetail!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))

        // With a master set, the master card reads as selected on DeepSkyBlue and the linked card
        // reads as merged. Every other card gets the default look.
        if (AppData.masterTableName != "") {

            if (AppData.masterTableName == itemTableName) {
                holder.tableSelectInfo!!.text = LoginActivity.getStringResources().getString(R.string.mergeSelectedTable)
                holder.tableSelectInfo!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                holder.tvTableName!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                holder.tvTableDetail!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                holder.cardView!!.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.DeepSkyBlue))
            } else if (AppData.linkedTableName == itemTableName) {
                holder.tableSelectInfo!!.text = LoginActivity.getStringResources().getString(R.string.mergeMergedTable)
                holder.tableSelectInfo!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                holder.tvTableName!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                holder.tvTableDetail!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                holder.cardView!!.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            } else {
                holder.tableSelectInfo!!.text = ""
                holder.cardView!!.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                holder.tableSelectInfo!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                holder.tvTableName!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                holder.tvTableDetail!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            }
        } else if (AppData.linkedTableName == itemTableName) {
            holder.tableSelectInfo!!.text = LoginActivity.getStringResources().getString(R.string.mergeSelectedTable)
            holder.tableSelectInfo!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
            holder.tvTableName!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
            holder.tvTableDetail!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
            holder.cardView!!.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        } else {
            holder.tableSelectInfo!!.text = ""
            holder.cardView!!.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
            holder.tableSelectInfo!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            holder.tvTableName!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            holder.tvTableDetail!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        }

        // The listener captures position i, so it always reads the element at that position when
        // tapped.
        holder.cardView!!.setOnClickListener {

            selectedTableName = (tableModelList[i] as TableModel).tableName

            // A tap on the master table changes nothing except selectedTableName.
            if( AppData.masterTableName != selectedTableName) {

                val tableModel = tableModelList[i] as TableModel

                val tableLinkId = tableModel.tableName.toString()

                val rMergeTableObserver = AppData.mMergeTableObserver
                // Each registered observer must be a MergeTableFragment with a non-null
                // previousTableId, or the cast or !! throws inside the click.
                for (mObserver in rMergeTableObserver) {
                    val fragment = mObserver as MergeTableFragment
                    fragment.previousTableModel = fragment.tableService.getTable(fragment.previousTableId!!.toLong())
                    fragment.mergedTableModel = fragment.tableService.getTable(tableModel.tableId)
                }

                // Restyles the tapped card at once. notifyDataSetChanged then redraws every card
                // from the new linkedTableName, which returns the previously linked card to the
                // default look.
                holder.tableSelectInfo!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                holder.tvTableName!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                holder.tvTableDetail!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                holder.cardView!!.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                holder.tableSelectInfo!!.text = LoginActivity.getStringResources().getString(R.string.mergeMergedTable)
                AppData.linkedTableName = selectedTableName

                this.notifyDataSetChanged()
            }
        }

        return view
    }

    /**
     * Caches the card's views in the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    class Holder {
        var tvTableName: TextView? = null
        var tvTableDetail: TextView? = null
        var tableSelectInfo: TextView? = null
        var cardView: CardView? = null
    }

    companion object {

        @JvmField
        val log: Logger = LoggerFactory.getLogger(ChangeTableCardAdapter::class.java)

        @JvmStatic
        fun checkTableName(name: String): String {
            val numericValue = name.filter {
                it.isDigit()
            }

            return numericValue
        }
    }
}
