/*
 * Handles a click on a row of CustomerPicker's customer list, where the position indexes the
 * picker's filtered selectedCustomerList. In selection type 0 it switches the picker to its
 * address list and fills selectedCustomerAddressList with the clicked customer's addresses.
 * Otherwise it reports the customer id with a null address to the picker's listener.
 */
package com.fenmeria.util.customerutil

import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import com.fenmeria.activity.LoginActivity
import com.reposkitchen.R

import com.fenmeria.util.KeyboardUtil

class CustomerPickerItemClickListener:AdapterView.OnItemClickListener {

    val picker: CustomerPicker?
    val search: EditText?
    val imgCustomer:ImageButton?
    val title: TextView?
    val imgBack: ImageButton?

    constructor(picker: CustomerPicker,search: EditText,imgNewCustomer: ImageButton,lblTitle: TextView,imgBack: ImageButton){
        this.picker=picker
        this.search=search
        this.imgCustomer=imgNewCustomer
        this.title=lblTitle
        this.imgBack=imgBack
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // In selection type 0 the addresses of the clicked customer are listed next,
        // otherwise the customer is handed to the listener directly
        if(picker!!.selectionType == 0) {
            // Hides the keyboard, search box, customer list and add button, and shows the address
            // list with its title and back button.
            KeyboardUtil.closeKeyboard(picker.requireActivity())
            search!!.visibility = View.GONE
            picker!!.mlistViewCustomer!!.visibility = View.GONE
            imgCustomer!!.visibility = View.GONE
            picker!!.mlistViewCustomerAddress.visibility = View.VISIBLE
            var string = LoginActivity.getStringResources().getString(R.string.selectCustomerAddress)
            title!!.text = string
            imgBack!!.visibility = View.VISIBLE

            // The position refers to the filtered rows, so it picks the customer shown on screen
            // even after a search.
            val customer = picker!!.selectedCustomerList.get(position)
            val addressList = picker!!.selectedCustomerAddressList
            // The picker's list is refilled in place because the address click handler in
            // CustomerPicker reads this same list by position.
            addressList.clear()
            addressList.addAll(customer.customerAddressList)
            val addressAdapter = CustomerAddressListAdapter()
            addressAdapter.customerAddressList = addressList
            addressAdapter.inflater = LayoutInflater.from(picker!!.activity)
            picker!!.mlistViewCustomerAddress.adapter = addressAdapter

        }else{
            // With no listener set, the click has no effect.
            if (picker!!.listener != null) {
                val customer = picker.selectedCustomerList.get(position)
                picker!!.listener!!.onSelectCustomer(customer.id, null)
            }
        }

    }
}
