/*
 * Hosts the merge-table screen, with one pager tab per table category. onCreate resolves the table
 * being merged from the "title" argument, stores its name in AppData.masterTableName and registers
 * this fragment as the only merge observer. It also builds the tab list. Each tab page is a
 * MergeTableContentFragment, given the category name and the table id. Picks from those pages
 * arrive through updatedMergeTable. The merge button then asks for confirmation and passes both
 * tables to SharedDialogClickListener with code 12. Cancel swaps the screen back to
 * TableOrdersFragment, and onDestroy unregisters the observer.
 */
package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.tableorders.MergeTableContentFragment.SamplePagerItem
import com.fenmeria.cashObserver.MergeTableObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Order
import com.fenmeria.model.TableModel
import com.fenmeria.services.OrderService
import com.fenmeria.services.TableCategoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.SharedDialogClickListener
import com.fenmeria.util.SlidingTabLayout
import com.reposkitchen.R

import org.slf4j.LoggerFactory

class MergeTableFragment : Fragment(), MergeTableObserver, IOnBackPressed {
    private val log = LoggerFactory.getLogger(MergeTableFragment::class.java)
    private lateinit var viewPagerMergeTable: ViewPager
    private lateinit var btnCancelMerge: Button
    private lateinit var slidingTabLayout: SlidingTabLayout
    /**
     * Tab i here is pager page i; the adapter and tab colorizer both index this list by position.
     */
    private val mTabChangeTable = ArrayList<SamplePagerItem>()
    private val categories = ArrayList<String>()
    lateinit var previousTableId: String
    /**
     * Set only by updatedMergeTable; null until a table has been picked on a page.
     */
    var previousTableModel: TableModel? = null
    var mergedTableModel: TableModel? = null
    private lateinit var tableCategoryService: TableCategoryServiceImpl
    lateinit var orderService: OrderService
    lateinit var tableService: TableService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tableCategoryService =
            AppData.mainApplication.component.tableCategoryService
        orderService = AppData.mainApplication.component.orderService
        tableService = AppData.mainApplication.component.tableService
        val propertyService =
            AppData.mainApplication.component.propertyService
        val cloudOperationService =
            AppData.mainApplication.component.cloudOperationService
        val tableList = tableService.getTableList(1)
        val receivingBundle = requireArguments()
        // The "title" argument carries the current table's id as text. A missing value fails the
        // !! and a non-numeric one fails toLong, both outside any catch.
        previousTableId = receivingBundle.getString("title")!!
        AppData.masterTableName = tableService.getTable(previousTableId.toLong()).tableName
        AppData.linkedTableName = ""
        MergeTableCardAdapter(requireContext(), tableList)
        // Clearing before adding leaves this fragment as the sole observer, discarding any earlier
        // registration.
        AppData.mMergeTableObserver.clear()
        AppData.mMergeTableObserver.add(this)
        try {
            // Tabs follow the order of tableCategoryList and all share one colour. If the lookup
            // throws partway, the pager shows only the tabs added so far.
            for (tableCategory in tableCategoryService.tableCategoryList) { // Categories
                mTabChangeTable.add(
                    SamplePagerItem(
                        tableCategory.tableCategoryName,
                        Color.rgb(0, 95, 158)
                    )
                )
                categories.add(tableCategory.tableCategoryName)
            }
        } catch (ex: Throwable) {
            log.error("Error loading table categories :", ex)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_table_orders_merge, container, false)
        viewPagerMergeTable = rootView.findViewById(R.id.viewpager12)
        slidingTabLayout = rootView.findViewById(R.id.sliding_tabs_popup_change)
        btnCancelMerge = rootView.findViewById(R.id.btnCancel)
        val btnMergeTable = rootView.findViewById<Button>(R.id.btnMergeTable)
        btnMergeTable.setOnClickListener {
            // Without a picked merge table the click only shows the select_merge_table toast.
            if (mergedTableModel != null) {
                // Unwrapped with !!, so the callback that set mergedTableModel must also have
                // supplied the previous table.
                val previousTableObject = previousTableModel!!
                val mergeTableObject = mergedTableModel
                log.info("CashRegisterQuickOrder-> btnCancelOrderSummary.setOnClickListener -> Order Canceled")
                val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                val dialogView = layoutInflater.inflate(R.layout.dialog_2button, null)
                builder.setView(dialogView)
                val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
                val btnConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
                val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
                btnConfirm.text = LoginActivity.stringResources.getString(R.string.dialogMergeConfirm)
                btnCancel.text = LoginActivity.stringResources.getString(R.string.vtd_dialog_cancel)
                // The message is assembled in this order: the table label, the previous table's
                // name with the "'yi" suffix, the table label again, the merge table's name, then
                // the description string.
                txtMessage.text = (LoginActivity.stringResources.getString(R.string.table) + " " + previousTableObject.tableName
                        + "'yi " + LoginActivity.stringResources.getString(R.string.table)
                        + " " + mergeTableObject!!.tableName + " " + LoginActivity.stringResources.getString(
                    R.string.mergeDialogDescription
                ))
                val alert = builder.create()
                btnConfirm.setOnClickListener {
                    try {
                        // Counts how many of the two tables are their own master, giving 0, 1 or
                        // 2.
                        var setMaster: Short = 0
                        if (previousTableObject.masterTableId == previousTableObject.tableId) {
                            setMaster++
                        }
                        if (mergeTableObject.masterTableId == mergeTableObject.tableId) {
                            setMaster++
                        }

                    if (setMaster >= 0) { //Link Two Tables With no Orders /Link with Master Table
                        // No order list is passed; only the two tables and the dialog go on.
                        changeMergedTableOnDB(
                            previousTableObject,
                            mergeTableObject,
                            null,
                            alert
                        )
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            // Cancel only closes the dialog; the current selection stays stored.
            btnCancel.setOnClickListener { v: View? -> alert.dismiss() }
            alert.show()
        } else {
            Toast.makeText(
                context,
                LoginActivity.stringResources.getString(R.string.select_merge_table),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
    btnCancelMerge.setOnClickListener {
        // Clears the shared linked-table name so the next screen does not inherit it.
        AppData.linkedTableName = "" // initialize Linked Table Name
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        // The replace is not added to the back stack, so this screen is not returned to by going
        // back.
        transaction.replace(R.id.frame_container, TableOrdersFragment())
        transaction.commit()
    }
    return rootView
}

override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Using childFragmentManager nests the pages inside this fragment, so they are tied to its
    // lifecycle.
    viewPagerMergeTable.adapter = KitchenFragmentPagerAdapter(
        childFragmentManager
    )
    slidingTabLayout.setViewPager(viewPagerMergeTable)
    slidingTabLayout
        .setSelectedIndicatorColors(LoginActivity.stringResources.getColor(R.color.login_text_color))
    // All tabs share one colour because every SamplePagerItem was built with the same rgb value.
    slidingTabLayout.setCustomTabColorizer(SlidingTabLayout.TabColorizer { position ->
        mTabChangeTable[position].indicatorColor
    })
    val changeListener: ViewPager.OnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {}
    viewPagerMergeTable.setOnPageChangeListener(changeListener)
}

override fun onBackPressed(): Boolean {
    return true
}

override fun onDestroy() {
    // Unregisters so later merge selections no longer reach a destroyed fragment.
    AppData.mMergeTableObserver.remove(this)
    super.onDestroy()
}

private fun changeMergedTableOnDB(
    previousTableObject: TableModel?, mergeTableObject: TableModel?, list: ArrayList<Order?>?, alert: AlertDialog
) {
    try {
        // The listener is driven directly with this fragment's view and action code 12, not by a
        // real click.
        SharedDialogClickListener(this, previousTableObject, mergeTableObject as Any?, alert, 12).onClick(requireView())
        // The flag is set only when the call above returns without throwing.
        AppData.mergedSuccessfully = true
    } catch (e: Throwable) {
        log.error("Error on CheckoutOrdersTable :", e)
        e.printStackTrace()
    }
}

/**
 * Stores both tables as given, with no check. A null mergeTable makes the merge button fall back
 * to the toast.
 */
override fun updatedMergeTable(previousTable: TableModel?, mergeTable: TableModel?) {
    previousTableModel = previousTable
    mergedTableModel = mergeTable
}

/**
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page, while neighbouring pages
 * stay at STARTED.
 */
private inner class KitchenFragmentPagerAdapter(fm: FragmentManager?) :
    FragmentPagerAdapter(fm!!, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(i: Int): Fragment {
        log.info("getItem$i")
        val fragment = MergeTableContentFragment()
        val bundle = Bundle()
        // A null category name would fail here, since tabTitle is unwrapped with !!.
        bundle.putString("title", mTabChangeTable[i].tabTitle!!)
        // The content page reads this as its "mergeTable" long, which becomes previousTableId
        // there.
        bundle.putLong("mergeTable", previousTableId.toLong()) // For Linking
        fragment.arguments = bundle
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTabChangeTable[position].tabTitle
    }

    override fun getCount(): Int {
        // One page per category tab, so an empty category list gives an empty pager.
        return mTabChangeTable.size
    }

}
}
