/*
 * Binds a list of Property rows, each showing the option's name, an editable extra price, and edit
 * and delete actions. mContext and mealOptionsList are lateinit and must be set before the adapter
 * is attached, because getCount reads the list. Recycled rows keep their price watcher in a view
 * tag, so rebinding can detach the old watcher before the new row's price is written.
 */
package com.fenmeria.activity.mealmanagement

import android.content.Context
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenmeria.activity.ViewClickListener
import com.fenmeria.activity.quickorder.QuickOrderTextWatcher
import com.fenmeria.activity.quickorder.QuickOrderTouchListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Property
import com.fenmeria.util.DecimalDigitsInputFilter
import com.fenmeria.util.Util
import com.reposkitchen.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MealNewOptionContentAdapter : BaseAdapter() {
    lateinit var mContext: Context
    lateinit var mealOptionsList: List<Property>
    var isUserInput: Boolean? = null
    var onPropSelectedListener: MealOptionPropSelectedListener? = null


    override fun getCount(): Int {
        return mealOptionsList.size
    }

    /**
     * Rows are not exposed through getItem or getItemId; callers reach the data through
     * mealOptionsList.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        // A new row is inflated only when the list has no recycled view to reuse.
        if (convertView == null) {
            convertView = (mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.menu_content_sub_item, null
            )
        }
        val `item` = mealOptionsList[position]
        val lblListItem = convertView.findViewById<TextView>(R.id.lblListItem)
        val txtExtraPrice = convertView.findViewById<EditText>(R.id.txtExtraPrice)
        // Restricts input to AppData.decimalDigits decimal places; the filter is replaced on every
        // bind.
        txtExtraPrice.setFilters(
            arrayOf<InputFilter>(
                DecimalDigitsInputFilter(
                    AppData.decimalDigits
                )
            )
        )
        val llextraprice = convertView.findViewById<LinearLayout>(R.id.llextraprice)

        val lledit = convertView.findViewById<LinearLayout>(R.id.lledit)
        val imgedit = convertView.findViewById<ImageView>(R.id.imgedit)
        val lldelete = convertView.findViewById<LinearLayout>(R.id.lldelete)
        val imgdelete = convertView.findViewById<ImageView>(R.id.imgdelete)

        lblListItem.text = `item`.getPropName()
        (txtExtraPrice.getTag(R.id.llextraprice) as? TextWatcher)?.let {
            txtExtraPrice.removeTextChangedListener(it)
        }
        // Stores the row position on the field, so handlers attached to the field can tell which
        // row it belongs to.
        txtExtraPrice.setTag(R.id.txtExtraPrice, position)
        // Prices are held in hundredths: a stored 1250 becomes 12.5 before Util.FormatDecimal
        // formats it.
        txtExtraPrice.setText(Util.FormatDecimal(`item`.getPrice().toDouble() / 100.0))
        txtExtraPrice.isEnabled = true
        txtExtraPrice.alpha = 1.0f

        // The edit handler is given the row position; the delete handler below is built without
        // one.
        lledit.setOnClickListener(MealOptionContentClickListener(this, `item`, position))
        // The pencil icon's listener is handed the surrounding edit layout rather than acting on
        // its own.
        imgedit.setOnClickListener(ViewClickListener(lledit, 5))
        txtExtraPrice.setOnTouchListener(QuickOrderTouchListener(this, 4))

        // The watcher is added after setText, so binding the price does not trigger it, and is
        // saved in the tag for the next rebind.
        val priceWatcher = QuickOrderTextWatcher(this, txtExtraPrice)
        txtExtraPrice.addTextChangedListener(priceWatcher)
        txtExtraPrice.setTag(R.id.llextraprice, priceWatcher)

        lldelete.setOnClickListener(
            MealOptionContentClickListener(
                this,
                `item`
            )
        )
        imgdelete.setOnClickListener(ViewClickListener(lldelete, 6))

        return convertView
    }


    companion object {
        /**
         * One logger is shared by every instance of the adapter.
         */
        val log: Logger = LoggerFactory.getLogger(MealNewOptionContentAdapter::class.java)
    }
}
