/*
 * Draws the candidate tables as cards in a grid. Each card shows a short code derived from the
 * table name and the table's detail text. The selection is kept as a table name in
 * selectedTableName. Tapping a card stores that name and redraws every card, so the matching card
 * takes the selection colour and the rest the row colour. The tap then hands the table and its
 * position to UserActivityClickListener.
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
import com.fenmeria.activity.UserActivityClickListener
import com.fenmeria.model.TableModel
import com.reposkitchen.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Locale

/**
 * Elements are cast to TableModel. The list reference is held, not copied, so changes the caller
 * makes appear after notifyDataSetChanged.
 */
class ChangeTableCardAdapter(context: Context, tableModelList: ArrayList<*>) : BaseAdapter() {
    private val context: Context
    val tableModelList: ArrayList<*>

    /**
     * Holds the selected card's table name, compared against each card's table name. While it is
     * empty, no card colour is set here.
     */
    @JvmField
    var selectedTableName: String? = ""
    override fun getCount(): Int {
        return tableModelList.size
    }

    override fun getItem(position: Int): Any? {
        return tableModelList[position]
    }

    /**
     * Returns the table's own id as the item id rather than the position.
     */
    override fun getItemId(position: Int): Long {
        val tempMealTableModel = tableModelList[position] as TableModel
        return tempMealTableModel.tableId
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        var holder: Holder?

        if (convertView == null) {
            val mInflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = mInflater.inflate(R.layout.fragment_tableorder_mergetable_item, null)
            holder = Holder()
            holder.tvTableName = view.findViewById(R.id.tableName)
            holder.tvTableDetail = view.findViewById(R.id.tableDetail)
            holder.tableSelectInfo = view.findViewById(R.id.tableSelectInfo)
            holder.cardView = view.findViewById(R.id.cardview_id)

            view.tag = holder
        } else {
            holder = view!!.tag as Holder?
        }

        val tempMealTableModel = tableModelList[position] as TableModel?
        val tableName = tempMealTableModel!!.tableName
        // Cleared on every bind so text from a recycled card does not carry over.
        holder!!.tableSelectInfo!!.text = ""

        // When the name has no digits, the code is its first two characters uppercased, for
        // example "bar" gives "BA" and "x" gives "X".
        if (checkTableName(tempMealTableModel.tableName) == "") {
            if (tempMealTableModel.tableName.length > 1) {
                holder.tvTableName!!.text = (tempMealTableModel.tableName.substring(0, 2)
                    .uppercase(Locale.getDefault()))
            } else {
                holder.tvTableName!!.text = (tempMealTableModel.tableName
                    .uppercase(Locale.getDefault()))
            }
        } else {
            // When the name has digits and letters, the code is the first character uppercased
            // plus all digits, so "Table 12" gives "T12". When it has digits but no letters, only
            // the digits are used, so "1-2" gives "12".
            val nameText = tableName.filter { it in 'a'..'z' || it in 'A'..'Z' }
            if (nameText == "") {
                holder.tvTableName!!.text = checkTableName(tempMealTableModel.tableName)
            } else {
                holder.tvTableName!!.text = (tableName.substring(0, 1)
                    .uppercase(Locale.getDefault())
                        + checkTableName(tempMealTableModel.tableName))
            }
        }

        holder.tvTableDetail!!.text = tempMealTableModel.tableDetail

        // The selected card takes RowSelection and every other card RowOdd, with colours read from
        // the resources exposed by LoginActivity.
        if (selectedTableName != "") {
            if (selectedTableName == tableName) {
                holder.cardView!!.setCardBackgroundColor(
                    LoginActivity.getStringResources()!!.getColor(
                        R.color.RowSelection
                    )
                )
            } else {
                holder.cardView!!.setCardBackgroundColor(
                    LoginActivity.getStringResources()!!.getColor(
                        R.color.RowOdd
                    )
                )
            }
        }

        // Stores the tapped table's name and redraws every card so the highlight follows the new
        // selection, then asks whether the order moves to this table.
        holder.cardView!!.setOnClickListener { view1: View? ->
            selectedTableName = tempMealTableModel.tableName
            notifyDataSetChanged()
            // Runs after the redraw is requested, passing this adapter, the position, the table
            // and the fixed argument 4.
            UserActivityClickListener(this, position, tempMealTableModel, 4).onClick(view1)
        }

        return view
    }

    /**
     * Every field stays null until getView fills it from a freshly inflated row.
     */
    internal class Holder {
        var tvTableName: TextView? = null
        var tvTableDetail: TextView? = null
        var cardView: CardView? = null
        var tableSelectInfo: TextView? = null
    }

    companion object {
        private val log: Logger = LoggerFactory.getLogger(ChangeTableCardAdapter::class.java)

        // Keeps only the digits of a table name
        private fun checkTableName(tableNameString: String): String {
            var checkTableName = tableNameString
            checkTableName = tableNameString.filter { it.isDigit() }

            return checkTableName
        }
    }

    init {
        this.context = context
        this.tableModelList = tableModelList
    }
}
