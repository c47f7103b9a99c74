/*
 * Shows a searchable list of stored customers, either as a dialog or as a fragment on the back
 * stack, and reports the chosen customer and address through CustomerPickerListener. The customer
 * snapshot is copied into customerList when the object is built. onCreateView copies it again into
 * selectedCustomerList, the list the adapter shows, which the search watcher refilters in place. A
 * row click goes to CustomerPickerItemClickListener, which either reports the customer at once or
 * fills selectedCustomerAddressList and switches to the address list, whose clicks report an
 * address. The new-customer form is saved by CustomerPickerClickListener, which also reports the
 * saved customer.
 */
package com.fenmeria.util.customerutil

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.hbb20.CountryCodePicker
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Customer
import com.fenmeria.services.CustomerService
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.currency.CurrencyListAdapter
import com.reposkitchen.R

class CustomerPicker : DialogFragment() {
    /**
     * Created in onCreateView over selectedCustomerList, so it must not be used before the view
     * exists.
     */
    lateinit var adapter: CurrencyListAdapter
    var listener: CustomerPickerListener? = null
    val customerList = ArrayList<Customer>()
    /**
     * Rows now on screen. The search watcher and CustomerPickerItemClickListener both index it by
     * list position, so it must stay the same instance the adapter was given.
     */
    var selectedCustomerList = ArrayList<Customer>()
    /**
     * Addresses of the customer last clicked. CustomerPickerItemClickListener fills it, and the
     * address list click handler reads it by position.
     */
    val selectedCustomerAddressList = ArrayList<Customer.CustomerAddress>()

    /**
     * 0 means a customer click leads on to that customer's addresses; any other value reports the
     * customer with a null address. It stays 0 unless onCreateView reads it from the arguments.
     */
    var selectionType: Int = 0
    lateinit var mlistViewCustomer: ListView
    lateinit var mlistViewCustomerAddress: ListView
    lateinit var customerService: CustomerService

    init {
        // Read once at construction, so the list holds the customers known then; customers saved
        // later are not added to this instance.
        customerService = AppData.mainApplication.component.customerService
        val customerListInfo = (customerService as CustomerServiceImpl).customerListInfo
        customerList.clear()
        customerList.addAll(customerListInfo)
    }

    /**
     * When shown embedded rather than as a dialog there is no Dialog to close, so the fragment is
     * removed by popping the back stack instead.
     */
    override fun dismiss() {
        if (dialog != null) {
            super.dismiss()
        } else {
            fragmentManager!!.popBackStack()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        @SuppressLint("InflateParams") val v = inflater.inflate(R.layout.customer_picker, null)
        customerService = AppData.mainApplication.component.customerService

        val args = arguments
        // Title and selection type are applied only when a dialog exists; shown embedded,
        // selectionType keeps 0 and a customer click always goes on to the address list.
        if (args != null && dialog != null) {
            val title = args.getString("dialogTitle")
            dialog!!.setTitle(title)
            selectionType = args.getInt("selectionType")
        }

        val lblTitle = v.findViewById<TextView>(R.id.title)
        val inputSearch = v.findViewById<EditText>(R.id.search)
        val imgBack = v.findViewById<ImageButton>(R.id.imgBack)
        mlistViewCustomer = v.findViewById(R.id.mlistViewCustomer)
        mlistViewCustomerAddress = v.findViewById(R.id.mlistViewCustomerAddress)
        val imgNewCustomer = v.findViewById<ImageButton>(R.id.imgCustomer)
        val btnBack = v.findViewById<Button>(R.id.btnBack)
        val btnOk = v.findViewById<Button>(R.id.btnOk)
        //New Customer fields
        val etCustomerName = v.findViewById<EditText>(R.id.txtCustomerName)
        val ccp = v.findViewById<CountryCodePicker>(R.id.ccp)
        val etCustomerPhoneNumber1 = v.findViewById<EditText>(R.id.txtCustomerPhoneNumber1)
        val spnAdress1Type = v.findViewById<Spinner>(R.id.spnAdress1Type)
        val etCustomerAddress1Title = v.findViewById<EditText>(R.id.etCustomerAddress1Title)
        val etCustomerAddress1 = v.findViewById<EditText>(R.id.txtCustomerAddress1)
        val etCustomerAddressDescription = v.findViewById<EditText>(R.id.txtCustomerAddressDesc)
        val etCustomerAddressEmail = v.findViewById<EditText>(R.id.txtCustomerEmail)
        val etCustomerAddressNote = v.findViewById<EditText>(R.id.txtcustomerNote)
        val llNewCustomer = v.findViewById<LinearLayout>(R.id.llNewCustomer)
        ccp.registerCarrierNumberEditText(etCustomerPhoneNumber1)


        // Creating adapter for spinner

        val customerAdptr: ArrayAdapter<String>
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            customerAdptr = ArrayAdapter(requireActivity(), R.layout.spinner_textview,
                    LoginActivity.getStringResources().getStringArray(R.array.customer_address_type_list))

        } else {
            customerAdptr = ArrayAdapter(requireActivity(), R.layout.spinner_textview_big,
                    LoginActivity.getStringResources().getStringArray(R.array.customer_address_type_list))

        }

        // Drop down layout style - list view with radio button
        customerAdptr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // attaching data adapter to spinner
        spnAdress1Type.adapter = customerAdptr
        // Hidden until the address type spinner picks a type whose titleVisibility shows it.
        etCustomerAddress1Title.visibility = View.GONE
        spnAdress1Type.onItemSelectedListener = CustomerPickerItemSelectedListener(etCustomerAddress1Title, etCustomerAddress1, 0)
        // A fresh copy of all customers, so the first view lists everyone before any search text
        // is typed.
        selectedCustomerList = ArrayList(customerList.size)
        selectedCustomerList!!.addAll(customerList)
        adapter = CurrencyListAdapter(activity, selectedCustomerList)
        mlistViewCustomer!!.adapter = adapter
        inputSearch.requestFocus()

        // Leaves the new-customer form for the customer list, restoring the title, the search box
        // and the add button.
        btnBack.setOnClickListener { imgNewCustomer.visibility = View.VISIBLE
            llNewCustomer.visibility = View.GONE
            imgBack.visibility = View.GONE
            mlistViewCustomer.visibility = View.VISIBLE

            mlistViewCustomerAddress.visibility = View.GONE
            lblTitle.text = getString(R.string.order_from_text)
            inputSearch.visibility = View.VISIBLE }
        // Same as btnBack but leaves the new-customer form as it is; used to return from the
        // address list.
        imgBack.setOnClickListener { imgNewCustomer.visibility = View.VISIBLE
            imgBack.visibility = View.GONE
            mlistViewCustomer.visibility = View.VISIBLE

            mlistViewCustomerAddress.visibility = View.GONE
            lblTitle.text = getString(R.string.order_from_text)
            inputSearch.visibility = View.VISIBLE }

        // Shows the new-customer form and hides both lists and the search box.
        imgNewCustomer.setOnClickListener { llNewCustomer.visibility = View.VISIBLE
            imgNewCustomer.visibility = View.GONE
            inputSearch.visibility = View.GONE
            lblTitle.text = getString(R.string.addNewCustomerText)
            mlistViewCustomer.visibility = View.GONE
            mlistViewCustomerAddress.visibility = View.GONE }
        // The row click handler switches views itself, so it gets the search box, add button,
        // title and back button passed in.
        mlistViewCustomer!!.onItemClickListener = CustomerPickerItemClickListener(this, inputSearch, imgNewCustomer, lblTitle, imgBack)
        btnOk.setOnClickListener(CustomerPickerClickListener(this,etCustomerName,etCustomerPhoneNumber1,etCustomerAddress1Title,etCustomerAddress1,etCustomerAddressEmail,ccp,spnAdress1Type,etCustomerAddressDescription))
        mlistViewCustomerAddress.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            // Hands the chosen address of the selected customer to the listener
            listener?.let {
                val address = selectedCustomerAddressList[position]
                it.onSelectCustomer(address.customerId, address)
            }
        }


        inputSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(query: CharSequence, start: Int, before: Int, count: Int) {
                // When user changed the Text: the rows (selectedCustomerList) are the customers
                // whose name or phone holds it
                selectedCustomerList.clear()
                // The name test ignores case while the phone test does not, and a null name or
                // phone counts as empty text. For example, "ali" keeps a customer named "Alice",
                // and an empty query keeps every customer.
                customerList.filterTo(selectedCustomerList) {
                    (it.name ?: "").contains(query, true) || (it.phone ?: "").contains(query)
                }
                // Needed because the list the adapter holds was changed in place, not replaced.
                adapter.notifyDataSetChanged()
            }

            override fun beforeTextChanged(cs: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            }

            override fun afterTextChanged(arg0: Editable) {
            }
        })
        return v
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // Stretches the dialog window to full width while the height follows the content; nothing
        // is done when shown without a dialog.
        if (dialog != null && dialog.window != null) {
            dialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
    }

    companion object {

        /**
         * Stores the title and selection type under the same keys onCreateView reads back.
         */
        @JvmStatic
        fun newInstance(selectionType: Int, title: String?): CustomerPicker {
            val frag = CustomerPicker()
            val args = Bundle()
            args.putString("dialogTitle", title)
            args.putInt("selectionType", selectionType)
            frag.arguments = args
            return frag
        }
    }

}
