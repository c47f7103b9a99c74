/*
 * Hosts the table-change screen: a ViewPager of table categories with sliding tabs and a cancel
 * button. onCreate fetches the order, table and category services from the app component,
 * registers this fragment as the sole ChangeTableObserver and builds one tab entry per category.
 * onCreateView and onViewCreated then bind the views and attach the pager adapter.
 * ChangeTableClickListener relies on orderService and tableService, which are set in onCreate.
 */
package com.fenmeria.activity.tableorders

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.fenmeria.activity.DismissClickListener
import com.fenmeria.activity.KitchenPageChangeListener
import com.fenmeria.activity.KitchenUserActivity.KitchenFragmentPagerAdapter
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cashObserver.ChangeTableObserver
import com.fenmeria.model.AppData
import com.fenmeria.services.OrderService
import com.fenmeria.services.TableCategoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.SlidingTabLayout
import com.fenmeria.util.weekview.TabColorizer
import com.reposkitchen.R

import org.slf4j.LoggerFactory

class ChangeTableFragment : Fragment(), ChangeTableObserver, IOnBackPressed {
    private val log = LoggerFactory.getLogger(ChangeTableFragment::class.java)

    /**
     * Tab entries and category names are filled together in onCreate, so index i in both lists
     * refers to the same category.
     */
    val mTabChangeTable = ArrayList<ChangeTableContentFragment.SamplePagerItem>()
    lateinit var viewPagerChangeTable: ViewPager
    lateinit var slidingTabLayout: SlidingTabLayout
    lateinit var btnCancel: ImageView
    lateinit var previousTableId: String
    val categories = ArrayList<String>()

    private var tableCategoryService: TableCategoryServiceImpl? = null
    /**
     * These are lateinit and public because ChangeTableClickListener reads them, and any access
     * before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var orderService: OrderService
    lateinit var tableService: TableService


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tableCategoryService = AppData.mainApplication.component!!.getTableCategoryService()!!
        orderService = AppData.mainApplication.component!!.getOrderService()!!
        tableService = AppData.mainApplication.component!!.getTableService()!!
        AppData.mainApplication.component!!.getCloudOperationService()!!

        var tablesList = tableService.getTableList(1)
        // toString turns a missing "title" argument into the text "null" instead of failing, while
        // requireArguments still throws if no arguments bundle was set.
        previousTableId = requireArguments().getString("title").toString()
        ChangeTableCardAdapter(requireContext(), tablesList)
        val mChangeTableObserver: ArrayList<ChangeTableObserver> = AppData.mChangeTableObserver
        // Clearing first leaves this fragment as the only registered ChangeTableObserver, and
        // onDestroy removes it again.
        mChangeTableObserver.clear()
        mChangeTableObserver.add(this)

        try {
            var tableCategories = tableCategoryService!!.getTableCategoryList()
            tableCategories.forEach {
                mTabChangeTable.add(ChangeTableContentFragment.SamplePagerItem(it.tableCategoryName,
                        Color.rgb(0, 95, 158)))
                categories.add(it.tableCategoryName)
            }
        } catch (e: Throwable) {
            // Any failure while loading categories is logged, and the tabs keep whatever entries
            // were added before it, possibly none.
            log.error("Failed to load table categories", e)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_table_orders_change, container, false)
        viewPagerChangeTable = root.findViewById(R.id.viewpager12) as ViewPager
        slidingTabLayout = root.findViewById(R.id.sliding_tabs_popup_change) as SlidingTabLayout
        btnCancel = root.findViewById(R.id.dismiss) as ImageView
        btnCancel.setOnClickListener(DismissClickListener(this@ChangeTableFragment, 17))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after onCreateView, which assigned the lateinit views used here.
        viewPagerChangeTable.adapter = KitchenFragmentPagerAdapter(this, childFragmentManager, 4)
        slidingTabLayout.setViewPager(viewPagerChangeTable)
        slidingTabLayout.setSelectedIndicatorColors(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        slidingTabLayout.setCustomTabColorizer(TabColorizer(this@ChangeTableFragment, 11))
        viewPagerChangeTable.setOnPageChangeListener(KitchenPageChangeListener(2))
    }

    override fun onBackPressed(): Boolean {
        // Always returns true, whatever the state of the screen.
        return true
    }

    override fun onDestroy() {
        AppData.mChangeTableObserver.remove(this)
        super.onDestroy()
    }
}
