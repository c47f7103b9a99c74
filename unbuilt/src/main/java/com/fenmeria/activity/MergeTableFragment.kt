/*
 * Shows a tabbed pager for merging tables, with one tab per table category, opened for the table
 * whose id arrives in the "title" argument. onCreate pulls the services from the application
 * component, stores the master table name in AppData, registers this fragment as the only
 * merge-table observer and builds the tab list. onCreateView inflates a layout chosen by screen
 * size and wires the buttons. onViewCreated then attaches the pager adapter and the tab strip,
 * both of which read that tab list. Observer callbacks reload the master table and the chosen
 * table.
 */
package com.fenmeria.activity

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenmeria.adapter.MergeTableCardViewAdapter
import com.fenmeria.adapter.SlidingTabLayout
import com.fenmeria.cashObserver.MergeTableObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.TableModel
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PropertyService
import com.fenmeria.services.TableCategoryService
import com.fenmeria.services.TableService
import com.fenmeria.util.IOnBackPressed
import com.reposkitchen.R
import javax.inject.Inject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MergeTableFragment : Fragment(), MergeTableObserver, IOnBackPressed {
    val log: Logger = LoggerFactory.getLogger(MergeTableFragment::class.java)

    @Inject
    lateinit var tableCategoryService: TableCategoryService

    @Inject
    lateinit var orderService: OrderService

    @Inject
    lateinit var tableService: TableService

    @Inject
    lateinit var propertyService: PropertyService

    @Inject
    lateinit var cloudOperationService: CloudOperationService

    lateinit var viewPagerMergeTable: ViewPager

    lateinit var slidingTabLayout: SlidingTabLayout

    lateinit var btnCancel: Button

    lateinit var btnCancelMerge: Button

    lateinit var btnBack: Button

    lateinit var btnMergeTable: Button

    /**
     * Master table as re-read in onDataChanged; stays null until the first callback arrives.
     */
    var previousTableModel: TableModel? = null

    /**
     * Table chosen for the merge, re-read in onDataChanged; null until then.
     */
    var mergedTableModel: TableModel? = null
    /**
     * Parsed with toInt or toLong wherever it is used, so a non-numeric "title" argument throws.
     */
    lateinit var previousTableId: String

    // Each tab template indicates which type of view pager item should be created for the given tab.
    val mTabChangeTable = ArrayList<MergeTableContentFragment.SamplePagerItem>()

    /**
     * Holds category names in the same order as mTabChangeTable.
     */
    val categories = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each assignment overwrites the injected field from the component; any !! throws if the
        // component or that service is absent.
        tableCategoryService = AppData.dagger2Application.component!!.tableCategoryService!!
        orderService = AppData.dagger2Application.component!!.orderService!!
        tableService = AppData.dagger2Application.component!!.tableService!!
        propertyService = AppData.dagger2Application.component!!.propertyService!!
        cloudOperationService = AppData.dagger2Application.component!!.cloudOperationService!!

        val tableList = tableService.getTableList(1)
        // Throws if the fragment was created without arguments or without a "title" entry.
        previousTableId = arguments!!.getString("title")!!
        AppData.masterTableName = tableService.getTable(previousTableId.toInt()).tableName
        AppData.linkedTableName = ""
        MergeTableCardViewAdapter(context!!, tableList)
        // Clearing before adding leaves this fragment as the only merge-table observer, so any
        // earlier instance stops receiving callbacks.
        AppData.mMergeTableObserver.clear()
        AppData.mMergeTableObserver.add(this)
        // A failure while reading categories is only logged, so the tabs added before it remain
        // and the pager may show fewer pages or none.
        try {
            for (tableCategoryModel in tableCategoryService.tableCategoryList) {
                // Every category gets one tab, and all tabs share the same indicator and divider
                // colors.
                mTabChangeTable.add(MergeTableContentFragment.SamplePagerItem(
                        tableCategoryModel.tableCategoryName,
                        Color.rgb(0, 95, 158),
                        Color.WHITE
                ))
                categories.add(tableCategoryModel.tableCategoryName)
            }
        } catch (ex: Throwable) {
            log.error("Failed to build table category tabs", ex)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Choose the layout by screen size
        val rootView: View = if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble())
            inflater.inflate(R.layout.activity_merge_table, container, false)
        else
            inflater.inflate(R.layout.activity_merge_table_big, container, false)
        viewPagerMergeTable = rootView.findViewById(R.id.viewpager12)
        slidingTabLayout = rootView.findViewById(R.id.sliding_tabs_popup_change)
        btnCancel = rootView.findViewById(R.id.dismiss)
        btnCancelMerge = rootView.findViewById(R.id.btnCancel)
        btnBack = rootView.findViewById(R.id.btnBack)
        btnMergeTable = rootView.findViewById(R.id.btnMergeTable)
        // Each listener is given this fragment so it can read the tables and fields held here.
        btnMergeTable.setOnClickListener(MergeTableClickListener(this))
        btnBack.setOnClickListener(BackClickListener(this))
        btnCancelMerge.setOnClickListener(CancelMergeClickListener(this))
        btnCancel.setOnClickListener(CancelClickListener(this))
        return rootView
    }

    /**
     * freshTableId is not used. A null tableModel throws at !!. Both tables are fetched again from
     * the service, so they reflect the stored state at the time of the callback.
     */
    override fun onDataChanged(tableModel: TableModel?, freshTableId: String) {
        previousTableModel = tableService.getTable(previousTableId.toInt())
        mergedTableModel = tableService.getTable(tableModel!!.tableId.toInt())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // childFragmentManager makes the pages children of this fragment, so they are removed
        // along with it.
        viewPagerMergeTable.adapter = MergeTableMergeAdapter(childFragmentManager)
        slidingTabLayout.setViewPager(viewPagerMergeTable)
        slidingTabLayout.setSelectedIndicatorColors(LoginActivity.getStringResources()!!.getColor(R.color.login_text_color))
        // Tab positions index straight into mTabChangeTable, which matches the adapter's page
        // order.
        slidingTabLayout.setCustomTabColorizer(object : SlidingTabLayout.TabColorizer {
            override fun getIndicatorColor(position: Int): Int {
                return mTabChangeTable[position].indicatorColor
            }

            override fun getDividerColor(position: Int): Int {
                return mTabChangeTable[position].dividerColor
            }
        })
        viewPagerMergeTable.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Refreshing on every page change, together with POSITION_NONE in getItemPosition,
            // makes the pager rebuild its pages, so a page shows changes made on another tab.
            override fun onPageSelected(position: Int) {
                val adapter = viewPagerMergeTable.adapter
                adapter!!.notifyDataSetChanged()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun onDestroy() {
        // Removal here keeps the shared observer list from holding this fragment after it is
        // destroyed.
        AppData.mMergeTableObserver.remove(this)
        super.onDestroy()
    }

    /**
     * Returns true on every back press, whatever the state of the screen.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    /**
     * Maps pages one to one onto mTabChangeTable and builds each page from its tab index and the
     * master table id.
     */
    inner class MergeTableMergeAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            return try {
                mTabChangeTable.size
            } catch (ignored: Throwable) {
                0
            }
        }

        override fun getItem(i: Int): Fragment {
            return try {
                log.info("getItem")
                // If this call fails, the catch block makes the same call once more, and a second
                // failure propagates to the pager.
                mTabChangeTable[i].createFragment(i, previousTableId.toLong())!!
            } catch (ignored: Throwable) {
                mTabChangeTable[i].createFragment(i, previousTableId.toLong())!!
            }
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes ViewPager treat every existing page as removed on
            // notifyDataSetChanged, so all pages are created again.
            return PagerAdapter.POSITION_NONE
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return try {
                // An out-of-range position returns null instead of throwing.
                mTabChangeTable[position].title

            } catch (ignored: Throwable) {
                null
            }

        }
    }
}
