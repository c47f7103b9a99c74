package com.fenmeria.activity.customermanagement

import android.app.Dialog
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityCheckedChangeListener
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.CustomerService
import com.fenmeria.util.customerutil.CustomerPickerItemSelectedListener
import com.hbb20.CountryCodePicker
import com.reposkitchen.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Locale

/**
 * Dialog to add an address to a customer (ADD_ADDRESS) or change one (UPDATE_ADDRESS): the type
 * with its title, the address and its description, and the phone for it, which may be the
 * customer's own. The entered address goes to customerAddressListener.
 */
class CustomerAddressesFragment : DialogFragment() {

    /** Gets the entered address; selectedPlace is its geocoded position when one was found. */
    fun interface AddressListener {
        fun onAddressEntered(
            contactNumberFormatted: String, customerName: String, selectedAddress: String, operation: String,
            selectedAddressId: Long, countryCode: String, phone: String, countryCodeRadio: String,
            inputDesc: String, selectedPlace: Address
        )
    }

    var customerAddressListener: AddressListener? = null
    var customerId: Long = -1L
    var addressId: Long = -1L
    var operation: String = ""
    var defaultPhone: String? = null
    var defaultPhoneCode: String? = null
    lateinit var customerService: CustomerService
    lateinit var txtPhone: EditText
    lateinit var ccp: CountryCodePicker
    private lateinit var txtAddress: EditText
    private lateinit var txtAddressTitle: EditText
    private lateinit var txtAddressDesc: EditText
    private lateinit var spnAddressType: Spinner

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogTheme)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        customerService = (AppData.mainApplication.component as DaggerAppComponent).customerService
        val args = requireArguments()
        customerId = args.getLong("customerId", -1L)
        operation = args.getString("operation") ?: Constants.CustomerOperation.ADD_ADDRESS.description
        defaultPhone = args.getString("phone")
        addressId = args.getLong("addressId", -1L)
        defaultPhoneCode = args.getString("countryCode")

        val view = inflater.inflate(R.layout.dialog_customer_address, container, false)
        spnAddressType = view.findViewById(R.id.spnAddressType)
        txtAddressTitle = view.findViewById(R.id.txtAddressTitle)
        txtAddress = view.findViewById(R.id.txtAddress)
        txtAddressDesc = view.findViewById(R.id.txtAddressDesc)
        txtPhone = view.findViewById(R.id.txtPhone)
        ccp = view.findViewById(R.id.ccp)
        ccp.registerCarrierNumberEditText(txtPhone)

        // The entries follow CustomerAddressType's order, which the spinner listener indexes.
        spnAddressType.adapter = ArrayAdapter(requireContext(), R.layout.spinner_dd_etxt,
            LoginActivity.getStringResources().getStringArray(R.array.customer_address_type_list))
        spnAddressType.onItemSelectedListener = CustomerPickerItemSelectedListener(txtAddressTitle, txtAddress, 0)

        val cbSamePhone = view.findViewById<CheckBox>(R.id.cbSamePhone)
        cbSamePhone.setOnCheckedChangeListener(LoginActivityCheckedChangeListener(this, 2))

        val edited = AppData.updatedCustomerAddress
        if (operation == Constants.CustomerOperation.UPDATE_ADDRESS.description && edited != null) {
            spnAddressType.setSelection(edited.addressType)
            txtAddressTitle.setText(edited.addressTitle)
            txtAddress.setText(edited.address)
            txtAddressDesc.setText(edited.addressDescription)
            txtPhone.setText(edited.phone)
        } else {
            cbSamePhone.isChecked = true
        }
        view.findViewById<Button>(R.id.btnSave).setOnClickListener { save() }
        view.findViewById<Button>(R.id.btnCancel).setOnClickListener { dismiss() }
        return view
    }

    /** An empty address or phone gets the code's own messages; otherwise the address is handed on. */
    private fun save() {
        val address = txtAddress.text.toString().trim()
        val phone = txtPhone.text.toString().trim()
        var error = false
        if (address.isEmpty()) {
            txtAddress.error = LoginActivity.getStringResources().getString(R.string.AddressEmptyAlert)
            error = true
        }
        if (phone.isEmpty()) {
            txtPhone.error = LoginActivity.getStringResources().getString(R.string.AddressError3)
            error = true
        }
        if (error) return
        val place = Address(Locale.getDefault())
        try {
            @Suppress("DEPRECATION")
            Geocoder(requireContext(), Locale.getDefault()).getFromLocationName(address, 1)?.firstOrNull()?.let {
                place.latitude = it.latitude
                place.longitude = it.longitude
            }
        } catch (e: Exception) {
            log.info("CustomerAddressesFragment -> no position for the address -> " + e.message)
        }
        val customerName = if (customerId != -1L) customerService.getCustomer(customerId).name ?: "" else ""
        customerAddressListener?.onAddressEntered(
            ccp.fullNumberWithPlus, customerName, address, operation, addressId,
            ccp.selectedCountryCode, phone, ccp.selectedCountryCodeWithPlus, txtAddressDesc.text.toString(), place
        )
        dismiss()
    }

    companion object {
        val log: Logger = LoggerFactory.getLogger(CustomerAddressesFragment::class.java)

        @JvmStatic
        fun newInstance(customerId: Long, operation: String, phone: String?, addressId: Long, countryCode: String?): CustomerAddressesFragment {
            val fragment = CustomerAddressesFragment()
            val args = Bundle()
            args.putLong("customerId", customerId)
            args.putString("operation", operation)
            args.putString("phone", phone)
            args.putLong("addressId", addressId)
            args.putString("countryCode", countryCode)
            fragment.arguments = args
            return fragment
        }
    }
}
