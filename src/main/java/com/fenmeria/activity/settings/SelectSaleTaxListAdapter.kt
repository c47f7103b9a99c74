/*
 * Lists sale taxes, one row per SaleTax showing its name and rate, with edit and delete icons. The
 * adapter reaches its host only through onTaxClickListener. A tap reads the settings fragment from
 * mOperationFuture and the open tax list dialog from mOperationState, then builds its own dialog.
 * It hands both dialogs to a click handler that does the update or delete. While
 * onTaxClickListener is null, both icons do nothing when tapped.
 */
package com.fenmeria.activity.settings

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Constants
import com.fenmeria.model.SaleTax
import com.fenmeria.util.SharedDialogClickListener
import com.reposkitchen.R
import com.fenmeria.activity.quickorder.OperationImpl
import java.util.concurrent.atomic.AtomicInteger

/**
 * Every element of saleTaxList is cast to SaleTax, so any other element type throws a
 * ClassCastException when its row is drawn or fetched.
 */
class SelectSaleTaxListAdapter(
    mContext: FragmentActivity,
    private val saleTaxList: ArrayList<*>
) : BaseAdapter() {
    /**
     * Assigned once in init from the activity passed in; rows are inflated from it with no parent
     * view.
     */
    private val mInflater: LayoutInflater

    // level holds the settings fragment, logger holds the tax list dialog
    var onTaxClickListener: OperationImpl? = null
    override fun getCount(): Int {
        return saleTaxList.size
    }

    override fun getItem(position: Int): Any? {
        return saleTaxList[position] as SaleTax
    }

    /**
     * The position doubles as the item id, so ids shift whenever the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Reuses convertView when the list recycles a row, otherwise inflates sale_tax_item. The
     * handlers set below capture this position's SaleTax, so a recycled row acts on the tax it now
     * shows.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val tempSaleTaxList = saleTaxList[position] as SaleTax
        var convertView = convertView
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sale_tax_item, null)
        }
        val tvSaleTax = convertView.findViewById<TextView>(R.id.tvSaleTax)
        val btnSettings = convertView.findViewById<ImageView>(R.id.imgEditTax)
        val btnDelete = convertView.findViewById<ImageView>(R.id.imgDeleteTax)
        // For a tax named VAT, the text reads "VAT %" followed by the percent value as Kotlin
        // prints it.
        val saleTax = (saleTaxList[position] as SaleTax).name + " %" + (saleTaxList[position] as SaleTax).percent
        tvSaleTax.text = saleTax
        // Visibility is reset on every bind, so a recycled row that showed the default tax does
        // not keep its delete icon hidden.
        var deleteVisibility = View.VISIBLE
        // A value of 1 in enable marks the default tax: it gets no delete icon, and its label
        // gains the localized default marker in parentheses.
        if ((saleTaxList[position] as SaleTax).enable == 1) {
            deleteVisibility = View.GONE
            tvSaleTax.append(
                " (" + LoginActivity.getStringResources()!!.getString(R.string.default_tax) + ")"
            )
        }
        btnDelete.visibility = deleteVisibility
        btnDelete.setOnClickListener {
                v: View? ->
            val listener = onTaxClickListener
            if (listener != null) {
                // These casts throw ClassCastException if the listener holds some other fragment
                // or state type.
                val fragment = listener.mOperationFuture as CashUserSettingsFragment
                val builder = AlertDialog.Builder(fragment.activity, R.style.AlertDialogTheme)
                val dialogView = LayoutInflater.from(fragment.activity).inflate(R.layout.dialog_2button, null)
                builder.setView(dialogView)
                val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
                val btnConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
                val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
                btnConfirm.text = LoginActivity.getStringResources()!!.getString(R.string.confirm)
                btnCancel.text = LoginActivity.getStringResources()!!.getString(R.string.cancel)
                val message = LoginActivity.getStringResources()!!.getString(R.string.delete_sale_tax_alert)
                // The localized message carries the placeholder XXX, which is replaced by the
                // tax's name.
                txtMessage.text = message.replace("XXX", tempSaleTaxList.name)
                val dialog = builder.create()
                btnCancel.setOnClickListener { dialog.dismiss() }
                // The delete handler receives both the confirmation dialog and the tax list dialog.
                val taxListDialog = listener.mOperationState as AlertDialog
                // The confirm handler receives the fragment, the tax, this confirmation dialog and
                // the tax list dialog, plus the fixed argument 10.
                btnConfirm.setOnClickListener(SharedDialogClickListener(fragment, tempSaleTaxList as Any?, dialog, taxListDialog as Any?, 10))
                dialog.show()
            }
        }
        btnSettings.setOnClickListener {
            val listener = onTaxClickListener
            if (listener != null) {
                val fragment = listener.mOperationFuture as CashUserSettingsFragment
                val builder = AlertDialog.Builder(fragment.activity, R.style.AlertDialogTheme)
                val dialogView = LayoutInflater.from(fragment.activity).inflate(R.layout.saletax_add, null)
                builder.setView(dialogView)
                val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)
                val btnOk = dialogView.findViewById<Button>(R.id.btnOk)
                val txtDesc = dialogView.findViewById<EditText>(R.id.txtDesc)
                val txtRate = dialogView.findViewById<EditText>(R.id.txtRate)
                val radioType = dialogView.findViewById<RadioGroup>(R.id.radiotype)
                btnOk.text = LoginActivity.getStringResources()!!.getString(R.string.update)
                // The edit form starts from the tax's current name and rate; the rate is written
                // with toString.
                txtDesc.setText(tempSaleTaxList.name)
                txtRate.setText(tempSaleTaxList.percent.toString())
                // AtomicInteger serves as a mutable holder shared by the radio listener and the OK
                // handler, so the handler sees the last type picked.
                val saleTaxType = AtomicInteger()
                // Any type code other than ADDED_TO_PRICE preselects the included option, so
                // unless the user changes it the handler receives INCLUDED_IN_PRICE.
                if (tempSaleTaxList.type == Constants.SaleTaxType.ADDED_TO_PRICE.code) {
                    radioType.check(R.id.rbtnAdded)
                    saleTaxType.set(Constants.SaleTaxType.ADDED_TO_PRICE.code)
                } else {
                    radioType.check(R.id.rbtnInclude)
                    saleTaxType.set(Constants.SaleTaxType.INCLUDED_IN_PRICE.code)
                }
                val dialog = builder.create()
                // Attached after the initial check(), so preselection does not fire it. Ids other
                // than the two radio buttons leave the holder unchanged.
                radioType.setOnCheckedChangeListener { _: RadioGroup?, checkedId: Int ->
                    if (checkedId == R.id.rbtnAdded) {
                        saleTaxType.set(Constants.SaleTaxType.ADDED_TO_PRICE.code)
                    } else if (checkedId == R.id.rbtnInclude) {
                        saleTaxType.set(Constants.SaleTaxType.INCLUDED_IN_PRICE.code)
                    }
                }
                val taxListDialog = listener.mOperationState as AlertDialog
                // The text fields are passed as views, so the edit handler reads whatever they hold
                // when OK is pressed.
                btnOk.setOnClickListener(CashUserSettingsFragmentClickListener(fragment, txtDesc, txtRate, tempSaleTaxList, saleTaxType, dialog, taxListDialog))
                btnCancel.setOnClickListener { dialog.dismiss() }
                dialog.show()
            }
        }
        return convertView
    }

    /**
     * Runs after the property initializers and before any getView call, so mInflater is ready when
     * rows are drawn.
     */
    init {
        mInflater = LayoutInflater.from(mContext)
    }
}
