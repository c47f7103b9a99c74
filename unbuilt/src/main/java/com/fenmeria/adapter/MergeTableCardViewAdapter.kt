/*
 * Binds a list of TableModel rows to card views for choosing tables to merge, showing a short
 * label built from the table name, the table detail in brackets, and a status text. Each card's
 * colors and status text come from comparing the full table name with AppData.masterTableName and
 * AppData.linkedTableName. On construction the adapter makes itself the only entry in
 * AppData.mReverseMergeTableObserver. getView reuses recycled views through a Holder kept in the
 * view tag, reads both services from the Dagger component on every bind, and gives each card a
 * click listener holding this adapter, the position, the model and the holder.
 */
package com.fenmeria.adapter

import java.util.Locale
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.MergeTableFragment
import com.fenmeria.model.AppData
import com.fenmeria.model.TableModel
import com.fenmeria.services.OrderService
import com.fenmeria.services.UserService
import com.reposkitchen.R

import javax.inject.Inject

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Rows are read by index from tableModelList, so positions passed to the getters must lie in 0
 * until its size.
 */
class MergeTableCardViewAdapter(var context: Context, var tableModelList: List<TableModel>) : BaseAdapter() {

    @Inject
    lateinit var orderService: OrderService

    @Inject
    lateinit var userService: UserService

    var selectedTableName: String = ""

    /**
     * Caches the four child views of an inflated card so a recycled row needs no fresh
     * findViewById lookups.
     */
    class Holder {
        lateinit var cardView: CardView
        lateinit var tableSelectInfo: TextView
        lateinit var tvTableDetail: TextView
        lateinit var tvTableName: TextView
    }

    /**
     * Clearing the observer list before adding this leaves only the newest adapter registered with
     * AppData.mReverseMergeTableObserver.
     */
    init {
        selectedTableName = ""
        MergeTableFragment()
        AppData.mReverseMergeTableObserver.clear()
        AppData.mReverseMergeTableObserver.add(this)
    }

    // Keeps only the digits of the given table name.
    fun checkTableName(input: String): String {
        // Char.isDigit keeps Unicode digits, so "T12" gives "12" and "Bar" gives "", which getView
        // reads as a name with no digits.
        return input.toCharArray().filter(Char::isDigit).joinToString("")
    }

    override fun getCount(): Int {
        return tableModelList.size
    }

    override fun getItem(position: Int): Any {
        return tableModelList[position]
    }

    override fun getItemId(position: Int): Long {
        // A null tableId throws here, so every listed table must carry an id.
        return tableModelList[position].tableId!!.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: Holder
        if (convertView == null) {
            val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The tablet card layout is chosen only when AppData.screenSize is below
            // AppData.screenSizeLimit; both layouts must contain the four ids looked up below.
            if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
                view = mInflater.inflate(R.layout.activity_merge_table_fragment_cardview_item_tablet, null)
            } else {
                view = mInflater.inflate(R.layout.activity_merge_table_fragment_cardview_item, null)
            }

            view.setOnHoverListener(MergeTableCardViewHoverListener)

            holder = Holder()
            holder.tvTableName = view.findViewById(R.id.tableName)
            holder.tvTableDetail = view.findViewById(R.id.tableDetail)
            holder.tableSelectInfo = view.findViewById(R.id.tableSelectInfo)
            holder.cardView = view.findViewById(R.id.cardview_id)
            view.tag = holder
        } else {
            // The tag is set only in the inflate branch above, so a convertView from any other
            // adapter would fail this cast.
            holder = convertView.tag as Holder
            view = convertView
        }

        val tableModel = tableModelList[position]
        var tableName = tableModel.tableName
        // Both services are fetched again on each bind; a null component or service throws here.
        orderService = AppData.dagger2Application.component!!.orderService!!
        userService = AppData.dagger2Application.component!!.userService!!

        holder.tvTableDetail.text = "( " + tableModel.tableDetail + " )"

        // Short label: letters only -> first two letters, digits only -> the digits,
        // mixed -> first character followed by the digits.
        if (checkTableName(tableModel.tableName).equals("")) {
            // The length check guards substring(0, 2): "Bar" gives "BA", "B" gives "B", and an
            // empty name gives an empty label.
            if (tableModel.tableName.length > 1) {
                holder.tvTableName.text = tableModel.tableName.substring(0, 2).uppercase(Locale.getDefault())
            } else {
                holder.tvTableName.text = tableModel.tableName.uppercase(Locale.getDefault())
            }
        } else {
            // Only ASCII letters count, so "T12" gives "T" plus digits "12", labelled "T12", while
            // "1A2" has first character "1" and digits "12", labelled "112".
            var englishChar = tableName.toCharArray().filter { it in 'a'..'z' || it in 'A'..'Z' }.joinToString("")
            if (englishChar == "") {
                holder.tvTableName.text = checkTableName(tableModel.tableName)
            } else {
                // The label takes only the first character, and the master and linked checks below
                // compare against the full table name.
                val firstChar = tableName.substring(0, 1)
                holder.tvTableName.text = firstChar.uppercase(Locale.getDefault()) + checkTableName(tableModel.tableName)
            }
        }

        // Recycled views keep the previous row's text and colors, so defaults are set before the
        // status checks below override them.
        holder.tableSelectInfo.text = ""
        holder.cardView.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
        holder.tableSelectInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        holder.tvTableName.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        holder.tvTableDetail.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))

        // With a master set, the master card gets a DeepSkyBlue background and the selected text,
        // and the linked card gets the merged text on a login_text_color background. Any other
        // card keeps the defaults.
        if (AppData.masterTableName != ""){
            if (AppData.masterTableName == tableName){
                holder.tableSelectInfo.text = LoginActivity.getStringResources().getString(R.string.mergeSelectedTable)
                holder.tableSelectInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                holder.tvTableName.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                holder.tvTableDetail.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                holder.cardView.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.DeepSkyBlue))
            }else if(AppData.linkedTableName == tableName){
                holder.tableSelectInfo.text = LoginActivity.getStringResources().getString(R.string.mergeMergedTable)
                holder.tableSelectInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                holder.tvTableName.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                holder.tvTableDetail.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                holder.cardView.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            }else{
                holder.tableSelectInfo.text = ""
                holder.cardView.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                holder.tableSelectInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                holder.tvTableName.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                holder.tvTableDetail.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            }
        }else{
            // With no master, the linked table alone is marked, and it shows the selected text
            // rather than the merged text.
            if(AppData.linkedTableName == tableName){
                holder.tableSelectInfo.text = LoginActivity.getStringResources().getString(R.string.mergeSelectedTable)
                holder.tableSelectInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                holder.tvTableName.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                holder.tvTableDetail.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                holder.cardView.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            }else{
                holder.tableSelectInfo.text = ""
                holder.cardView.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                holder.tableSelectInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                holder.tvTableName.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                holder.tvTableDetail.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            }
        }

        // A new listener is made on every bind so it carries the current position and model, even
        // when the card view has been recycled.
        holder.cardView.setOnClickListener(MergeTableCardViewClickListener(this, position, tableModel, holder))
        return view
    }

    companion object {
        val log: Logger = LoggerFactory.getLogger(ChangeTableCardViewAdapter::class.java)
    }
}
