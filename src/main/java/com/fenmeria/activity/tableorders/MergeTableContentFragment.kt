/*
 * Shows, for one table category, the tables the current table can be merged with. onCreateView
 * inflates the layout and stores the grid in the shared companion field. onViewCreated reads the
 * category title and the current table id from the arguments. It loads that category's tables and
 * filters them in several passes, then sizes and fills the grid. Any failure during loading is
 * logged and shown as a toast.
 */
package com.fenmeria.activity.tableorders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.GridView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.fenmeria.model.AppData
import com.fenmeria.model.TableModel
import com.fenmeria.services.TableCategoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.util.ScreenOrientationManager
import com.reposkitchen.R

import org.slf4j.LoggerFactory

class MergeTableContentFragment : Fragment() {
    /**
     * Holds -1 until onViewCreated copies the "mergeTable" argument into it.
     */
    private var previousTableId: Long = -1
    private lateinit var tableCategoryService: TableCategoryServiceImpl
    private lateinit var tableService: TableService

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        log.info("AdminTableContentFragment -> onCreateView")
        tableCategoryService =
            AppData.mainApplication.component.tableCategoryService

        val orderService =
            AppData.mainApplication.component.orderService

        tableService =
            AppData.mainApplication.component.tableService
        val userService =
            AppData.mainApplication.component.userService

        val rootView =
            inflater.inflate(R.layout.fragment_tableorders_changetable_container, container, false)
        // The grid lives in the companion object, so every instance shares one field; it must be
        // set here before onViewCreated uses it.
        gridView = rootView!!.findViewById(R.id.gridview)

        gridView.onItemClickListener = OnItemClickListener { parent, itemView, position, id ->
        }
        log.info("onCreateView")
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            val receivingBundle = requireArguments()
            val title = receivingBundle.getString("title")
            // Bundle.getLong returns 0 when the key is absent, so a missing argument yields table
            // id 0 rather than -1.
            previousTableId = receivingBundle.getLong("mergeTable")
            // The tab title is the category name, which is turned back into a category id to fetch
            // its tables.
            var tableCategoryId = tableCategoryService.getId(title)
            val originalList = tableService.getTableList(tableCategoryId)
            //Remove if table is not enabled
            var iter = originalList.listIterator()
            while (iter.hasNext()) {
                val atable: TableModel = iter.next()
                // Only tables whose isEnabled is exactly 1 survive; both null and any other value
                // are dropped.
                if (atable.isEnabled == null || atable.isEnabled !=1) {
                    iter.remove()
                }
            }
            val previousTable = tableService.getTable(previousTableId)

                // A table whose masterTableId is positive but differs from its own id is a linked
                // table. For such a table its master is taken off the list. Example: table 7 with
                // master 3 removes table 3.
                if (previousTable.masterTableId > 0 && previousTable.masterTableId !=previousTable.tableId) {
                    for (a in originalList) {
                        if (a.tableId == previousTable.masterTableId) {
                            // Removing inside the for loop is only allowed because the loop breaks
                            // right after it, before the iterator advances again.
                            originalList.remove(a)
                            break
                        }
                    }
                }
            // Removing Linked Slaved Tables
            iter = originalList.listIterator()

            while (iter.hasNext()) {

                val atable: TableModel = iter.next()
                // Drops the other tables linked to the same master. Example: if table 7 has master
                // 3, tables 8 and 9 with master 3 go, while table 3 itself is skipped by this
                // check.
                if (atable.masterTableId == previousTable.masterTableId && previousTable.masterTableId != atable.tableId) {
                    if (atable.masterTableId > 0) {
                        iter.remove()
                    }
                }
            }
            // Removing tables linked to another master table
            iter = originalList.listIterator()
            while (iter.hasNext()) {
                val atable: TableModel = iter.next()
                // Any remaining table linked to some other master goes too. What stays are masters
                // (masterTableId equals tableId) and unlinked tables (masterTableId 0 or below).
                if (atable.masterTableId > 0 && (atable.masterTableId != atable.tableId)) {
                    iter.remove()
                }
            }
            // Clears the shared linked-table name before a new adapter is attached for this page.
            AppData.linkedTableName = ""
            val ordersTableAdapter = MergeTableCardAdapter(requireContext(), originalList)
            // Phone layout: a tableSize of 5 gives 3 columns and 3 gives 2. Tablet: 5 gives 5 and
            // 3 gives 3. Any other size keeps the column count from the layout.
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                when (AppData.tableSize) {
                    5 -> {
                        gridView.numColumns = 3
                        gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH
                    }
                    3 -> {
                        gridView.numColumns = 2
                        gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH
                    }
                }
            } else {
                when (AppData.tableSize) {
                    5 -> {
                        gridView.numColumns = 5
                        gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH
                    }
                    3 -> {
                        gridView.numColumns = 3
                        gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH
                    }
                }
            }
            gridView.adapter = ordersTableAdapter
            gridView.onItemClickListener =
                OnItemClickListener { parent: AdapterView<*>?, itemView: View?, position: Int, id: Long ->

                }
        } catch (e: Throwable) {
            // The grid is then left without an adapter, so the page shows no tables.
            log.error("Unable to load tables for merge page", e)
            Toast.makeText(requireContext(), "Unable to load tables", Toast.LENGTH_LONG).show()
        }
    }

    /** A tab of the pager: the table category's name and the tab's indicator colour. */
    class SamplePagerItem(val tabTitle: String?, val indicatorColor: Int)

    companion object {
        val log = LoggerFactory.getLogger(MergeTableContentFragment::class.java)
        /**
         * One grid reference shared by all instances of this fragment.
         */
        lateinit var gridView: GridView
    }
}
