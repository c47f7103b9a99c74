/*
 * Shows tables as cards in a BaseAdapter, each card holding a short label built from the table
 * name plus its detail text. Tapping a card stores that label in selectedTableName and refreshes
 * all rows, and getView then highlights every card whose label matches it. Row views are recycled
 * through a Holder kept in the view's tag.
 */
package com.fenmeria.adapter

import java.util.Locale
import android.annotation.SuppressLint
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
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ChangeTableCardViewAdapter(var context: Context, var tableModelList: List<TableModel>) :
        BaseAdapter() {
    companion object {
        val log: Logger = LoggerFactory.getLogger(ChangeTableCardViewAdapter::class.java)
    }

    /**
     * Label of the tapped card, empty until a card is tapped; rows are matched against it by
     * label, not by table id.
     */
    var selectedTableName: String = ""

    @SuppressLint("DefaultLocale")
    fun checkTableName(allTableName: String): String {
        return allTableName.toCharArray().filter { it.isDigit() }.joinToString("")
    }


    override fun getCount(): Int {
        return tableModelList.size
    }

    override fun getItem(position: Int): Any {
        return tableModelList[position]
    }

    override fun getItemId(position: Int): Long {
        // Throws a NullPointerException if the table has no tableId.
        return tableModelList[position].tableId!!.toLong()
    }

    @SuppressLint("DefaultLocale", "ClickableViewAccessibility")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val currentView: View
        var holder: Holder
        if (convertView == null) {
            val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Picks the layout named for tablets when screenSize is below screenSizeLimit,
            // otherwise the regular card layout.
            if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
                currentView = mInflater.inflate(R.layout.activity_cash_table_fragment_cardview_item_tablet, null)
            } else {
                currentView = mInflater.inflate(R.layout.activity_cash_table_fragment_cardview_item, null)
            }
            // Returning true consumes every hover event on the card.
            currentView.setOnHoverListener { _, _ -> true }
            holder = Holder()
            holder.tvTableName = currentView.findViewById(R.id.tableName)
            holder.tvTableDetail = currentView.findViewById(R.id.tableDetail)
            holder.tvTableDate = currentView.findViewById(R.id.tableDate)
            holder.tvTablePrice = currentView.findViewById(R.id.tablePrice)
            holder.tvTableUser = currentView.findViewById(R.id.tableUser)
            holder.cardView = currentView.findViewById(R.id.cardview_id)
            currentView.tag = holder
        } else {
            currentView = convertView
            holder = convertView.tag as Holder

        }
        val selectedTable: TableModel = tableModelList[position]
        val tableName = selectedTable.tableName
        // Resets the colour and the user, date and price texts first, since a recycled view still
        // shows the previous row's values.
        holder.cardView!!.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
        holder.tvTableUser!!.text = ""
        holder.tvTableDate!!.text = ""
        holder.tvTablePrice!!.text = ""
        // Label rules: with no digits the label is the first two characters uppercased ("bar"
        // gives "BA", "b" gives "B"); with digits but no ASCII letters it is just the digits ("12"
        // stays "12"); otherwise it is the first character uppercased plus all digits ("table 5"
        // gives "T5").
        if (checkTableName(selectedTable.tableName) == "") {
            if (selectedTable.tableName.length > 1) {
                holder.tvTableName!!.text = selectedTable.tableName.substring(0, 2).uppercase(Locale.getDefault())
            } else {
                holder.tvTableName!!.text = selectedTable.tableName.uppercase(Locale.getDefault())
            }
        } else {
            val allLetters = tableName.toCharArray().filter { it in 'a'..'z' || it in 'A'..'Z' }.joinToString("")
            if (allLetters == "") {
                holder.tvTableName!!.text = checkTableName(selectedTable.tableName)
            } else {
                holder.tvTableName!!.text = tableName.substring(0, 1).uppercase(Locale.getDefault()) + checkTableName(selectedTable.tableName)
            }
        }
        holder.tvTableDetail!!.text = selectedTable.tableDetail
        // With nothing selected, every card keeps the RowOdd colour set above.
        if (selectedTableName != "") {
            if (selectedTableName == holder.tvTableName!!.text.toString()) {
                holder.cardView!!.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.RowSelection))
            } else {
                holder.cardView!!.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
            }
        }
        //when button is clicked, this method will be called
        holder.cardView!!.setOnClickListener {
            log.info("Table clicked at position {}", position)
            // notifyDataSetChanged makes getView run again for the visible rows, so the highlight
            // moves to the tapped card.
            selectedTableName = holder.tvTableName!!.text.toString()
            notifyDataSetChanged()
        }
        return currentView
    }

    class Holder {
        var tvTableName: TextView? = null
        var tvTableDetail: TextView? = null
        var tvTableDate: TextView? = null
        var tvTablePrice: TextView? = null
        var tvTableUser: TextView? = null
        var cardView: CardView? = null
    }
}
