package com.fenmeria.activity.tableorders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ListView

import androidx.fragment.app.Fragment

import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.TableModel
import com.fenmeria.services.TableCategoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.util.ScreenOrientationManager
import com.reposkitchen.R

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * One page of the table orders screen: the enabled tables of one table category, as cards or
 * as a list (AppData.listOrCardCashTable). Tapping a table reaches TableOrdersFragment through
 * the cash table observers of the adapters.
 */
class TableOrdersContentFragment : Fragment() {
    lateinit var tableService: TableService
    lateinit var tableCategoryService: TableCategoryServiceImpl
    var gridView: GridView? = null
    var listView: ListView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        tableService = AppData.mainApplication.component.getTableService()
        tableCategoryService = AppData.mainApplication.component.getTableCategoryService()
        val rootView: View
        if (AppData.listOrCardCashTable == Constants.ListType.LIST.description) {
            rootView = inflater.inflate(R.layout.fragment_quickorder_container_list, container, false)
            listView = rootView.findViewById(android.R.id.list)
        } else {
            rootView = inflater.inflate(R.layout.fragment_tableorders_changetable_container, container, false)
            gridView = rootView.findViewById(R.id.gridview)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            val tableCategoryId = tableCategoryService.getId(requireArguments().getString("title"))
            val tableModelList = ArrayList<TableModel>()
            for (table in tableService.getTableList(tableCategoryId)) {
                // Only enabled tables are shown.
                if (table.isEnabled != null && table.isEnabled == 1) {
                    tableModelList.add(table)
                }
            }
            val grid = gridView
            if (grid != null) {
                // Column count follows tableSize: 5 gives 3 columns on phones and 5 on tablets,
                // 3 gives 2 and 3.
                if (AppData.tableSize == 5) {
                    grid.numColumns = if (ScreenOrientationManager.isScreenSetForTablet) 5 else 3
                } else if (AppData.tableSize == 3) {
                    grid.numColumns = if (ScreenOrientationManager.isScreenSetForTablet) 3 else 2
                }
                grid.stretchMode = GridView.STRETCH_COLUMN_WIDTH
                grid.adapter = TableOrdersCardAdapter(requireActivity(), tableModelList)
            } else {
                listView?.adapter = TableOrdersListAdapter(requireActivity(), tableModelList)
            }
        } catch (e: Throwable) {
            log.error("onViewCreated error. " + e.message)
        }
    }

    /**
     * A tab of the table orders pager: the category name and its indicator colour.
     */
    class SamplePagerItem(val title: CharSequence, val indicatorColor: Int) {
        fun createFragment(): Fragment = newInstance(title.toString())
    }

    companion object {
        private val log: Logger = LoggerFactory.getLogger(TableOrdersContentFragment::class.java)

        @JvmStatic
        fun newInstance(title: String): TableOrdersContentFragment {
            val fragment = TableOrdersContentFragment()
            val args = Bundle()
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }
}
