/*
 * Lets the user pick one table from a category's enabled, empty tables, shown in a grid.
 * onCreateView pulls the services from the application component and keeps the grid in a companion
 * field. onViewCreated reads the category title from the arguments and loads that category's
 * tables, filtering out any that are disabled or not empty. It then sizes the columns from the
 * device type and the table size setting and attaches a ChangeTableCardAdapter.
 */
package com.fenmeria.activity.tableorders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.GridView
import androidx.fragment.app.Fragment
import com.fenmeria.cloud.dagger.AppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.TableModel
import com.fenmeria.services.TableCategoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.util.ScreenOrientationManager
import com.reposkitchen.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ChangeTableContentFragment : Fragment() {
    /**
     * Both services are assigned in onCreateView and read in onViewCreated, which relies on that
     * call order to avoid an uninitialized lateinit access.
     */
    lateinit var tableService: TableService

    lateinit var tableCategoryService: TableCategoryServiceImpl

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        log.info("AdminTableContentFragment -> onCreateView")
        // Services come from the application component.
        val component: AppComponent = AppData.mainApplication.component
        val dagger = component
        tableCategoryService = dagger.tableCategoryService
        // checkNotNull throws IllegalStateException when the component lacks an order or user
        // service, so view creation stops there.
        checkNotNull(dagger.orderService)
        tableService = dagger.tableService
        checkNotNull(dagger.userService)
        val rootView = inflater.inflate(
            R.layout.fragment_tableorders_changetable_container,
            container,
            false,
        )

        // gridView lives in the companion object, so each new fragment's view replaces the grid
        // held for all instances.
        gridView = rootView.findViewById(R.id.gridview)
        // Replaced in onViewCreated once the table list is loaded
        gridView.onItemClickListener =
            OnItemClickListener { _: AdapterView<*>?, _: View?, _: Int, _: Long -> }

        log.info("onCreateView")

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // requireArguments throws when no bundle was set; the catch below absorbs that.
            val bundle = requireArguments()
            val value = bundle.getString("title")

            // The title argument is the category name, which the category service turns into its
            // id.
            val tableCategoryId = tableCategoryService.getId(value)

            val tableModelList =
                tableService.getTableList(
                    tableCategoryId,
                )

            // Removal goes through the iterator so the list can shrink while it is walked; a table
            // whose isEnabled is null or anything but 1 is dropped.
            val ite = tableModelList.listIterator()
            while (ite.hasNext()) {
                val tmpElement = ite.next() as TableModel?
                if (tmpElement!!.isEnabled == null || tmpElement.isEnabled != 1) {
                    ite.remove()
                }
            }

            // The second pass keeps only tables whose status equals the EMPTY description, so
            // occupied tables are never offered.
            val occupiedTableListIte = tableModelList.listIterator()
            while (occupiedTableListIte.hasNext()) {
                val tempMealTableModel = occupiedTableListIte.next() as TableModel
                if (tempMealTableModel.status != Constants.MealTableStatus.EMPTY.description) {
                    occupiedTableListIte.remove()
                }
            }

            val adapter =
                ChangeTableCardAdapter(
                    getContext()!!,
                    tableModelList as ArrayList<*>,
                )

            // Phones get 3 columns for table size 5 and 2 for size 3; tablets get 5 and 3. Any
            // other size keeps the layout's own column settings.
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                if (AppData.tableSize == 5) {
                    gridView.numColumns = 3
                    gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH
                } else if (AppData.tableSize == 3) {
                    gridView.numColumns = 2
                    gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH
                }
            } else {
                if (AppData.tableSize == 5) {
                    gridView.numColumns = 5
                    gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH
                } else if (AppData.tableSize == 3) {
                    gridView.numColumns = 3
                    gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH
                }
            }

            gridView.adapter = adapter

            // Selection uses the tapped card's table name, then redraws so the matching card is
            // highlighted.
            gridView.onItemClickListener =
                OnItemClickListener { parent: AdapterView<*>, _: View, position: Int, _: Long ->
                    val tableAdapter = parent.adapter as ChangeTableCardAdapter
                    // The selection is stored by name, so the adapter highlights every card whose
                    // table name matches.
                    tableAdapter.selectedTableName = (tableAdapter.getItem(position) as TableModel).tableName
                    tableAdapter.notifyDataSetChanged()
                }
        } catch (e: Throwable) {
            // Any Throwable is only printed. A failure before the adapter is set leaves the grid
            // empty, with the no-op click listener from onCreateView.
            e.printStackTrace()
        }
    }

    /** A tab of the pager: the table category's name and the tab's indicator colour. */
    class SamplePagerItem(val tabTitle: String?, val indicatorColor: Int)

    companion object {
        lateinit var gridView: GridView

        private val log: Logger = LoggerFactory.getLogger(ChangeTableContentFragment::class.java)
    }
}
