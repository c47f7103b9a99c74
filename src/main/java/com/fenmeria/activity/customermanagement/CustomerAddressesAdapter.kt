/*
 * Lists a customer's saved addresses as rows with edit and delete controls, and applies those
 * edits to the shared AppData state. getView binds each row through a Cell holder stored in the
 * view's tag, and wires both controls to notifyObservers with the row's position. notifyObservers
 * walks the registered address observers, each treated as a CustomerDetailActivity. It either
 * opens an address editor whose callback patches AppData.updatedCustomerAddressList, or removes
 * the entry from that list. After either change the activity gets a new adapter over that list, so
 * row positions must index AppData.updatedCustomerAddressList.
 */
package com.fenmeria.activity.customermanagement

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.reposkitchen.R

class CustomerAddressesAdapter : BaseAdapter{
    lateinit var customerAddressList : MutableList<Customer.CustomerAddress>
    lateinit var inflater: LayoutInflater

    /**
     * The no-argument constructor leaves both lateinit fields unset. They must be assigned before
     * the adapter is attached, or getCount and getView throw UninitializedPropertyAccessException.
     */
    constructor()

    constructor(context: Context?, list : MutableList<Customer.CustomerAddress>){
        inflater = LayoutInflater.from(context)
        customerAddressList=list
    }

    /**
     * Items are not exposed through the adapter. Rows act only through their edit and delete
     * controls.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return customerAddressList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val selectedCustomerAddress = customerAddressList[position]
        var viewHolder: Cell? = null
        var localConvertView = convertView
        // A recycled row from the list is reused, and a row is inflated only when none is passed
        // in.
        if (localConvertView == null) {
            localConvertView = inflater.inflate(R.layout.customer_adress_row_management, null)
        }
      
        if (localConvertView != null) {
            // The holder is built once per row view and kept in its tag, so recycled rows skip the
            // findViewById lookups.
            if (localConvertView.tag == null) {
                viewHolder = Cell()
               
                viewHolder.title = localConvertView.findViewById(R.id.title)
                viewHolder.address = localConvertView.findViewById(R.id.address)
                viewHolder.addressdesc = localConvertView.findViewById(R.id.addressdesc)
                viewHolder.phone = localConvertView.findViewById(R.id.phone)
                viewHolder.lledit = localConvertView.findViewById(R.id.lledit)
                viewHolder.lldelete = localConvertView.findViewById(R.id.lldelete)
                viewHolder.imgedit = localConvertView.findViewById(R.id.imgedit)
                viewHolder.imgdelete = localConvertView.findViewById(R.id.imgdelete)
                localConvertView.tag = viewHolder
            } else {
                viewHolder = localConvertView.tag as Cell?
            }
        }
       


        viewHolder!!.title!!.text =selectedCustomerAddress.addressTitle
        viewHolder!!.address!!.text =selectedCustomerAddress.address
        viewHolder!!.addressdesc!!.text =selectedCustomerAddress.addressDescription
        // The phone shows the country code and number joined after a plus. Example: code 44 and
        // phone 123 give ( +44123 ).
        viewHolder!!.phone!!.text ="( +"+selectedCustomerAddress.countryCode+selectedCustomerAddress.phone+" )"
        // Listeners are set again on every bind, replacing the ones left by the row's previous
        // position, because recycled rows show other addresses.
        viewHolder!!.lledit!!.setOnClickListener {
            notifyObservers("Edit", selectedCustomerAddress,position)
          
        }
        // Image taps are forwarded to the row layouts, so both controls reach the same
        // notifyObservers call.
        viewHolder!!.imgedit!!.setOnClickListener { viewHolder!!.lledit!!.performClick() }
        viewHolder!!.lldelete!!.setOnClickListener {
            notifyObservers("Delete", selectedCustomerAddress,position)
            }
        viewHolder!!.imgdelete!!.setOnClickListener { viewHolder!!.lldelete!!.performClick() }
        

        return localConvertView!!
    }

    companion object{

        /**
         * Every observer in AppData.mCashCustomerAddressObservers is cast to
         * CustomerDetailActivity, so any other type throws ClassCastException. Operation strings
         * other than Edit and Delete do nothing.
         */
        @JvmStatic
        fun notifyObservers(operation: String, selectedAddress: Customer.CustomerAddress, position: Int) {
            for (observer in AppData.mCashCustomerAddressObservers) {
                val customerObserver = observer as CustomerDetailActivity
                when (operation) {
                    "Edit" -> {
                        
                        AppData.updatedCustomerAddress = selectedAddress
                        val fm = customerObserver.supportFragmentManager
                        val transaction = fm.beginTransaction()
                        // The editor opens with the activity's current phone text, the picker's
                        // country code and the id of the address being updated.
                        val customerAddressesFragment = CustomerAddressesFragment.newInstance(
                            selectedAddress.customerId, Constants.CustomerOperation.UPDATE_ADDRESS.description,
                            customerObserver!!.txtCustomerPhone1?.text.toString(),
                            selectedAddress.id,
                            customerObserver!!.ccp!!.getSelectedCountryCode()
                        )
                        // Inside this callback, selectedAddress and operation are the lambda's own
                        // parameters and shadow the outer ones. The edited fields are written into
                        // the list entry at the row's position.
                        customerAddressesFragment.customerAddressListener = CustomerAddressesFragment.AddressListener { contactNumberFormatted, customerName, selectedAddress, operation, selectedAddressId, countryCode, phone, countryCodeRadio, inputDesc, selectedPlace ->

                            
                            AppData.updatedCustomerAddressList.get(position).address = selectedAddress
                            AppData.updatedCustomerAddressList.get(position).addressDescription = inputDesc
                            AppData.updatedCustomerAddressList.get(position).phone = phone
                            // The plus sign is stripped, so +44 is stored as 44.
                            AppData.updatedCustomerAddressList.get(position).countryCodeNumeric = countryCodeRadio.replace("+", "")
                            AppData.updatedCustomerAddressList.get(position).longitude = selectedPlace.longitude
                            AppData.updatedCustomerAddressList.get(position).latitude = selectedPlace.latitude

                            customerObserver?.customerAddresseAdapter = CustomerAddressesAdapter(customerObserver, AppData.updatedCustomerAddressList)
                            customerObserver?.mlistViewCustomerAddress?.adapter = customerObserver?.customerAddresseAdapter
                            customerObserver?.customerAddresseAdapter!!.notifyDataSetChanged()
                            // Selects parentExpandableList as the group of the activity's
                            // expandable list after the rebuild.
                            customerObserver.expandableListView?.setSelectedGroup(customerObserver.parentExpandableList)
                        }
                        customerAddressesFragment.show(transaction, "UPDATE_ADDRESS")
                    }
                    "Delete" -> {
                        // Removing the entry shifts later entries down by one. A new adapter is
                        // bound so that the rows are rebuilt with fresh positions in their
                        // listeners.
                        AppData.updatedCustomerAddressList.removeAt(position)
                        customerObserver.customerAddresseAdapter = CustomerAddressesAdapter(customerObserver, AppData.updatedCustomerAddressList)
                        customerObserver.mlistViewCustomerAddress!!.adapter = customerObserver.customerAddresseAdapter
                        customerObserver.customerAddresseAdapter!!.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /** Row views of customer_adress_row_management, kept in the row's tag. */
    class Cell {
        var title: TextView? = null
        var address: TextView? = null
        var addressdesc: TextView? = null
        var phone: TextView? = null
        var lledit: View? = null
        var lldelete: View? = null
        var imgedit: ImageView? = null
        var imgdelete: ImageView? = null
    }
}
