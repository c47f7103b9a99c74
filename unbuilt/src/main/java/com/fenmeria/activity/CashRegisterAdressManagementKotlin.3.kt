package com.fenmeria.activity

import android.app.AlertDialog
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenmeria.adapter.IndexAdapter
import com.fenmeria.cashObserver.CashActiveObserver
import com.fenmeria.cashObserver.CashAddressObserver
import com.fenmeria.cashObserver.HistoryObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.util.IOnBackPressed
import com.reposkitchen.R
import java.util.ArrayList
import org.slf4j.Logger

class CashRegisterAdressManagementKotlin : Fragment(), CashAddressObserver, IOnBackPressed, IndexAdapter.SelectListner, IndexAdapter.DragListener, CashActiveObserver, HistoryObserver {

    companion object {
        lateinit var log: Logger
    }

    lateinit var btnAddCustomer: Button
    lateinit var btnTick: Button
    lateinit var btnTickOrderPayment: Button
    lateinit var btnCancel: Button
    lateinit var btnEditCustomer: Button
    lateinit var btnUpdate: Button
    lateinit var txt_active_orders_info: TextView
    lateinit var llbuttonsbot: LinearLayout
    lateinit var llpayment: LinearLayout
    lateinit var lldebt: LinearLayout
    var debtAmount = 0.0
    var creditPaymentAmount = 0.0
    var cashPaymentAmount = 0.0
    var creditPaymentAmountforMulti = 0.0
    var cashPaymentAmountforMulti = 0.0
    lateinit var llbuttons: LinearLayout
    lateinit var llButtonsCancelAdd: LinearLayout
    lateinit var llInvisible: LinearLayout
    lateinit var llOrdersDetail: LinearLayout
    lateinit var llShareDetail: LinearLayout
    lateinit var llOrderInformation: LinearLayout
    lateinit var llOrderInfo: LinearLayout
    lateinit var llCustomerInformations: LinearLayout
    lateinit var llOrderNote: LinearLayout
    lateinit var llgoneDistotal: LinearLayout
    lateinit var llgoneDis: LinearLayout
    lateinit var llDisRef: LinearLayout
    lateinit var llPersonCount: LinearLayout
    lateinit var llTableID: LinearLayout
    var isOrderDetailViewOpen = false
    lateinit var tvSelectedTickOrderCount: TextView
    lateinit var tvSelectedTickOrderTotalPrice: TextView
    var selectedTickOrdersCount = 0
    /**
     * Whether this list is empty decides if configureButtons offers btnTickOrderPayment.
     */
    val tickOrderList: ArrayList<Order> = ArrayList()
    fun clearPaymentScreen() {
        log.info("CashRegisterAddresManagementKotlin-> clearPaymentScreen")
        isOrderDetailViewOpen = false
        llCustomerInformations.visibility = View.VISIBLE
        llOrderInformation.visibility = View.GONE
        llOrderNote.visibility = View.INVISIBLE
        // Detaching these views from llOrderInfo lets a later addView attach them again, since a
        // view that still has a parent cannot be added elsewhere.
        llOrderInfo.removeView(llDisRef)
        llOrderInfo.removeView(llTableID)
        llOrderInfo.removeView(llPersonCount)
        llDisRef.visibility = View.INVISIBLE
        llgoneDistotal.visibility = View.INVISIBLE
        llgoneDis.visibility = View.INVISIBLE

        // Order_Info is shown when any of these three flavors has the description "kitchen";
        // otherwise Sale_Info is shown.
        if (("kitchen" == Constants.FlavorType.REPOS.description) || ("kitchen" == Constants.FlavorType.REPOS_PLAY_STORE.description) || ("kitchen" == Constants.FlavorType.WAITER.description)) {
            if (context != null)
                txt_active_orders_info.setText(R.string.Order_Info)
        } else {
            txt_active_orders_info.setText(R.string.Sale_Info)
        }
        llInvisible.visibility = View.INVISIBLE
        llpayment.visibility = View.GONE
        llOrdersDetail.visibility = View.VISIBLE
        llShareDetail.visibility = View.GONE
        llbuttons.visibility = View.INVISIBLE
        lldebt.visibility = View.INVISIBLE
        // All payment and debt totals go back to 0.0, so the next payment does not carry over
        // earlier amounts.
        debtAmount = 0.0
        cashPaymentAmount = 0.0
        creditPaymentAmount = 0.0
        cashPaymentAmountforMulti = 0.0
        creditPaymentAmountforMulti = 0.0
        // The order lists are redrawn after the visibility and totals have been reset.
        lastOrdersAdapter.notifyDataSetChanged()
        ordersAdapter.notifyDataSetChanged()
        tickOrdersAdapter.notifyDataSetChanged()
    }
    /**
     * Unlike clearPaymentScreen, this leaves the customer and order information panels and
     * isOrderDetailViewOpen alone. It also hides the tick-order summary, zeroes the selection
     * count and rebuilds the buttons.
     */
    fun clearScreen() {
        log.info("CashRegisterAddresManagementKotlin-> clearScreen")
        llOrderNote.visibility = View.INVISIBLE
        llOrderInfo.removeView(llDisRef)
        llOrderInfo.removeView(llTableID)
        llOrderInfo.removeView(llPersonCount)
        llDisRef.visibility = View.INVISIBLE
        llgoneDistotal.visibility = View.INVISIBLE
        llgoneDis.visibility = View.INVISIBLE
        if (("kitchen" == Constants.FlavorType.REPOS.description) || ("kitchen" == Constants.FlavorType.REPOS_PLAY_STORE.description) || ("kitchen" == Constants.FlavorType.WAITER.description)) {
            if (context != null)
                txt_active_orders_info.setText(R.string.Order_Info)
        } else {
            txt_active_orders_info.setText(R.string.Sale_Info)
        }
        llInvisible.visibility = View.INVISIBLE
        llpayment.visibility = View.GONE
        llOrdersDetail.visibility = View.VISIBLE
        llShareDetail.visibility = View.GONE
        llbuttons.visibility = View.INVISIBLE
        lldebt.visibility = View.INVISIBLE
        debtAmount = 0.0
        cashPaymentAmount = 0.0
        creditPaymentAmount = 0.0
        cashPaymentAmountforMulti = 0.0
        creditPaymentAmountforMulti = 0.0
        tvSelectedTickOrderTotalPrice.visibility = View.GONE
        tvSelectedTickOrderCount.visibility = View.GONE
        selectedTickOrdersCount = 0
        // Status 0 with drag level 2 shows btnCancel, plus btnTickOrderPayment only while
        // tickOrderList is not empty.
        configureButtons(0, 2)
    }

    fun configureAndShowDeleteCustomerDialog() {
        var deleteType: String
        deleteType = ""
        val builder: AlertDialog.Builder
        builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
        val inflater = LayoutInflater.from(requireContext())
        val view =
                if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
                    inflater.inflate(R.layout.dialog_are_you_sure, null)
                } else {
                    inflater.inflate(R.layout.dialog_are_you_sure, null)
                }
        val tVDialogTitledialog = view.findViewById<TextView>(R.id.areYouSureText)
        val btnOkdialog = view.findViewById<Button>(R.id.btnOk)
        val btnCanceldialog = view.findViewById<Button>(R.id.btnCancel)
        btnCanceldialog.setBackgroundColor(resources.getColor(R.color.Red))
        tVDialogTitledialog.setTypeface(null, Typeface.BOLD)
        tVDialogTitledialog.textAlignment = View.TEXT_ALIGNMENT_CENTER
        tVDialogTitledialog.setTextColor(resources.getColor(R.color.login_text_color))
        builder.setView(view)
        // The dialog is built before the branches so each click listener can be given this dialog
        // instance.
        val dialog = builder.create()
        tVDialogTitledialog.setTextSize(18f)

        // The tag on btnAddCustomer picks single or multi delete. Kotlin == calls equals, so the
        // tag must match these strings exactly. If neither matches, the OK button gets no click
        // listener.
        if (btnAddCustomer.tag == "Delete Customer") {
            deleteType = "deleteCustomerDialog"
            tVDialogTitledialog.text = getString(R.string.areYouSureDeleteCustomer)

            btnOkdialog.setOnClickListener(ConfirmDeleteCustomerClickListener(this, dialog))
        } else if (btnAddCustomer.tag == "Delete Multi Customer") {
            deleteType = "deleteMultiCustomerDialog"
            tVDialogTitledialog.text = getString(R.string.areYouSureDeleteMultiCustomer)
            btnOkdialog.setOnClickListener(ConfirmDeleteMultiCustomerClickListener(this, dialog))
        }

        btnCanceldialog.setOnClickListener(CancelDeleteDialogClickListener(deleteType, dialog, this))
        dialog.show()
    }

    /**
     * Both containers are emptied before anything is added, so repeated calls never attach a
     * button twice. btnCancel always comes first in llbuttonsbot. A statusLevel other than 0 or 1
     * leaves only btnCancel. A null orderDraggedLevel falls to the else branch.
     */
    fun configureButtons(statusLevel: Int, orderDraggedLevel: Int?) {
        llButtonsCancelAdd.removeAllViews()
        llbuttonsbot.removeAllViews()
        llbuttonsbot.addView(btnCancel)
        when (statusLevel) {
            0 -> when (orderDraggedLevel) {
                0 -> llbuttonsbot.addView(btnEditCustomer)
                1 -> llbuttonsbot.addView(btnTick)
                2 ->
                    if (tickOrderList.size != 0) {
                        llbuttonsbot.addView(btnTickOrderPayment)
                    } else {
                        llbuttonsbot.removeView(btnTickOrderPayment)
                    }
                else -> {
                    llButtonsCancelAdd.addView(btnAddCustomer)
                    llButtonsCancelAdd.addView(btnUpdate)
                }
            }
            1 -> llButtonsCancelAdd.addView(btnAddCustomer)
        }
    }

}
