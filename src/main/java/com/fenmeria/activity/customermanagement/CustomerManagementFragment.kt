package com.fenmeria.activity.customermanagement

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.activity.CashierUserActivityClickListener
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityCheckedChangeListener
import com.fenmeria.cashObserver.CashAddressObserver
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.StockOperaiton
import com.fenmeria.model.Customer
import com.fenmeria.services.CustomerService
import com.fenmeria.util.SharedClickListener
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.Util
import com.reposkitchen.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Locale

/**
 * Customers (drawer position 9): the customer list in name order with an A–Z index, search by
 * name or phone, multi-select to delete, and the add button. A tapped customer opens
 * CustomerDetailActivity with the customer's details, addresses and orders.
 */
class CustomerManagementFragment : Fragment(), CashAddressObserver, IOnBackPressed {

    lateinit var customerService: CustomerService
    val customerList: MutableLiveData<ArrayList<Customer>> = MutableLiveData()
    val customerManagementListAdapter = CustomerManagementListAdapter()
    lateinit var cbxAllSelectedCustomers: CheckBox
    lateinit var mListView: RecyclerView
    lateinit var rxIndex: RecyclerView
    lateinit var edtSearch: EditText
    lateinit var txtSelectedCustomers: TextView
    lateinit var btnDeleteCustomers: Button
    private val indexAdapter by lazy { CustomerManagementSortAlphabetAdapter(this, this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customerService = (AppData.mainApplication.component as DaggerAppComponent).customerService
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation =
        AnimationUtils.loadAnimation(activity, if (enter) android.R.anim.fade_in else android.R.anim.fade_out)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_customer_management, container, false)
        mListView = view.findViewById(R.id.rvCustomerList)
        rxIndex = view.findViewById(R.id.rxIndex)
        edtSearch = view.findViewById(R.id.edtSearchCustomer)
        cbxAllSelectedCustomers = view.findViewById(R.id.cbxAllSelectedCustomers)
        txtSelectedCustomers = view.findViewById(R.id.txtSelectedCostumers)
        btnDeleteCustomers = view.findViewById(R.id.btnDeleteCustomers)

        val layoutManager = LinearLayoutManager(requireContext())
        AppData.layoutManager = layoutManager
        mListView.layoutManager = layoutManager
        mListView.adapter = customerManagementListAdapter
        rxIndex.layoutManager = LinearLayoutManager(requireContext())
        rxIndex.adapter = indexAdapter

        AppData.mCashAddressObservers.clear()
        AppData.mCashAddressObservers.add(this)
        AppData.selectedCustomerOperations.clear()

        cbxAllSelectedCustomers.setOnCheckedChangeListener(LoginActivityCheckedChangeListener(this, 3))
        view.findViewById<View>(R.id.btnAddCustomer).setOnClickListener { openDetail(null) }
        btnDeleteCustomers.setOnClickListener { showDeleteDialog() }
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                showList(search(s.toString()))
            }
        })
        return view
    }

    override fun onResume() {
        super.onResume()
        // Back from the customer screen: the list is read again.
        onBind()
    }

    /** Reads the customers, in name order, and shows them with their index letters. */
    fun onBind() {
        try {
            val customers = ArrayList(customerService.customerListInfo)
            customers.sortBy { (it.name ?: "").lowercase(Locale.getDefault()) }
            customerList.value = customers
            showList(if (edtSearch.text.isNullOrEmpty()) customers else search(edtSearch.text.toString()))
        } catch (e: Throwable) {
            log.error("onBind error. " + Util.getErrorAndShowMsg(e, activity))
        }
    }

    private fun showList(customers: List<Customer>) {
        customerManagementListAdapter.set(ArrayList(customers))
        customerManagementListAdapter.notifyDataSetChanged()
        val mapIndex = LinkedHashMap<String, Int>()
        for ((i, customer) in customers.withIndex()) {
            val letter = (customer.name ?: "").take(1).uppercase(Locale.getDefault())
            if (letter.isNotEmpty() && !mapIndex.containsKey(letter)) mapIndex[letter] = i
        }
        AppData.mapIndex = mapIndex
        indexAdapter.dataList = ArrayList(mapIndex.keys.map { it.toString() })
        indexAdapter.notifyDataSetChanged()
    }

    /** Customers whose name holds the text, or whose phone holds its digits. */
    fun search(text: String): List<Customer> {
        val all = customerList.value ?: return ArrayList()
        if (text.isBlank()) return all
        val lower = text.lowercase(Locale.getDefault())
        val digits = text.filter { it.isDigit() }
        return all.filter {
            (it.name ?: "").lowercase(Locale.getDefault()).contains(lower) ||
                (digits.isNotEmpty() && (it.phone ?: "").filter { c -> c.isDigit() }.contains(digits))
        }
    }

    /** An index letter was tapped: the list scrolls to its first customer. */
    fun onItemClick(viewHolder: CustomerManagementSortAlphabetAdapter.ViewHolder) {
        SharedClickListener(6, this, viewHolder).onClick(viewHolder.itemView)
    }

    private fun openDetail(customer: Customer?) {
        val intent = Intent(requireContext(), CustomerDetailActivity::class.java)
        if (customer != null) intent.putExtra("customerId", customer.id)
        startActivity(intent)
    }

    /** CustomerManagementListAdapter: a customer was tapped or checked. */
    override fun onDataChanged(customer: Customer?, list: List<Customer?>?, operation: String?) {
        when (operation) {
            StockOperaiton.SELECTED.description -> openDetail(customer)
            StockOperaiton.CLEAR.description -> cleanScreen()
            else -> openAllCostumerMultiOperationScreen()
        }
    }

    /** Shows how many customers are checked, with the delete button. */
    fun openAllCostumerMultiOperationScreen() {
        val count = AppData.selectedCustomerOperations.size
        txtSelectedCustomers.visibility = if (count > 0) View.VISIBLE else View.GONE
        btnDeleteCustomers.visibility = if (count > 0) View.VISIBLE else View.GONE
        txtSelectedCustomers.text = count.toString()
    }

    private fun showDeleteDialog() {
        val selected = ArrayList<Customer>(AppData.selectedCustomerOperations)
        if (selected.isEmpty()) return
        val dialogView = layoutInflater.inflate(R.layout.dialog_2button, null)
        val dialog = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).setView(dialogView).create()
        dialogView.findViewById<TextView>(R.id.txtMessage).text =
            LoginActivity.getStringResources().getString(R.string.areYouSureDeleteMultiCustomer)
        dialogView.findViewById<Button>(R.id.confirm_button).setOnClickListener(CashierUserActivityClickListener(selected, 6, this, dialog))
        dialogView.findViewById<Button>(R.id.cancel_button).setOnClickListener(SharedClickListener(5, this, dialog))
        dialog.show()
    }

    /** Drops the selection and the search. */
    fun cleanScreen() {
        AppData.selectedCustomerOperations.clear()
        AppData.selectedCustomerCheckedDelete = false
        txtSelectedCustomers.visibility = View.GONE
        btnDeleteCustomers.visibility = View.GONE
        customerManagementListAdapter.notifyDataSetChanged()
    }

    override fun onBackPressed(): Boolean {
        if (AppData.selectedCustomerOperations.size > 0) cleanScreen()
        return false
    }

    override fun onDestroyView() {
        AppData.mCashAddressObservers.remove(this)
        super.onDestroyView()
    }

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(CustomerManagementFragment::class.java)

        /** The order opened on the customer screen; -1 while none is. */
        @JvmField
        var selectedActiveOrderId: Long = -1L
    }
}
