/*
 * Builds one tab page of a table-merge picker: a grid of the tables in one category, filtered down
 * to those that can still be merged with a chosen table. newInstance packs the tab title and the
 * chosen table id into the fragment arguments. onCreateView then takes the services from the app
 * component and finds the grid, and onViewCreated reads the arguments, loads and filters the
 * category's tables, sizes the columns and binds the adapter. The grid is held in a companion
 * field, so every instance shares it. Failures are logged instead of thrown.
 */
package com.fenmeria.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import androidx.fragment.app.Fragment
import com.fenmeria.adapter.MergeTableCardViewAdapter
import com.fenmeria.cloud.dagger.AppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.TableModel
import com.fenmeria.services.OrderService
import com.fenmeria.services.TableCategoryService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.fenmeria.util.Util
import com.reposkitchen.R
import javax.inject.Inject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MergeTableContentFragment : Fragment() {
    /**
     * Marked for injection, but onCreateView sets these four services by hand from the app
     * component before onViewCreated uses them.
     */
    @Inject
    lateinit var tableCategoryService: TableCategoryService
    @Inject
    lateinit var orderService: OrderService
    @Inject
    lateinit var tableService: TableService
    @Inject
    lateinit var userService: UserService
    /**
     * Resolved in onViewCreated by looking up the tab title as a category name.
     */
    var categoryId = 0
    /**
     * Stays -1 until onViewCreated reads the "mergeTable" argument, which is the id of the table
     * that merge candidates are listed for.
     */
    var previousTableId: Long = -1
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(MergeTableContentFragment::class.java)
        /**
         * Each onCreateView overwrites this single grid reference, so onViewCreated configures
         * whichever fragment's view was inflated last.
         */
        @SuppressLint("StaticFieldLeak")

        lateinit var gridView: GridView

        /**
         * @return a new instance of [MergeTableContentFragment], adding the parameters into a bundle and
         * setting them as arguments.
         */
        @JvmStatic
        fun newInstance(tabIndex: Int, title: CharSequence, indicatorColor: Int, dividerColor: Int, mergeTable: Long): MergeTableContentFragment? {
            // Stays null if building the bundle throws, so callers must handle a null fragment.
            var merge: MergeTableContentFragment? = null

            try {
                log.info("newInstance")
                val b = Bundle()
                b.putCharSequence("title", title)
                b.putInt("indicator_color", indicatorColor)
                b.putInt("divider_color", dividerColor)
                b.putInt("tabIndex", tabIndex)
                // onViewCreated reads this back with getLong and uses it as previousTableId.
                b.putLong("mergeTable", mergeTable)
                merge = MergeTableContentFragment().also { fragment ->
                    fragment.arguments = b
                }
            }catch (e: Throwable){
                log.error("newInstance2 error. "+Util.getErrorMsg(e)!!)
            }
            return merge
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        log.info("AdminTableContentFragment -> onCreateView")
        // The !! throws if the component was never created, and onCreateView has no try block to
        // catch it.
        val appComponent: AppComponent = AppData.dagger2Application.component!!
        tableCategoryService = appComponent.tableCategoryService
        orderService = appComponent.orderService
        tableService = appComponent.tableService
        userService = appComponent.userService

        val layout = inflater.inflate(R.layout.activity_cash_table_fragment_cardview_container_change_table, container, false)


        gridView = layout!!.findViewById<View>(R.id.gridview) as GridView
        // This click listener does nothing and is replaced in onViewCreated.
        gridView.onItemClickListener = AdapterView.OnItemClickListener { _, _, _, _ -> }

        log.info("onCreateView")
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // The tab title doubles as the category name that is resolved to categoryId.
            val categoryName: String? = requireArguments().getString("title")
            previousTableId = requireArguments().getLong("mergeTable")
            categoryId = tableCategoryService.getId(categoryName)


            val tableModelList = tableService.getTableList(categoryId)

            // keep only enabled tables
            val iterator0: MutableIterator<TableModel?> = tableModelList.iterator()
            // Removing through the iterator means getTableList must return a mutable list.
            while (iterator0.hasNext()) {
                val layout = iterator0.next()
                if(layout!!.isEnabled != 1)
                    iterator0.remove()
            }

            //remove the master table of the selected table from the list
            val previousTableModel = tableService.getTable(previousTableId.toInt())

            // Applies only when the selected table is linked to another table. For example, if
            // table 7 has masterTableId 3, table 3 is dropped. A master value of 0, or one equal
            // to the table's own id, skips this step.
            if(previousTableModel!!.masterTableId.toInt() > 0 && previousTableModel!!.masterTableId != previousTableModel!!.tableId) {
                val iterator1 = tableModelList.iterator()
                var masterTableModel: TableModel? = null

                while (iterator1.hasNext()) {
                    val tableModel = iterator1.next()
                    if (tableModel.tableId == previousTableModel.masterTableId) {
                        masterTableModel = tableModel
                        break
                    }
                }
                if (masterTableModel != null) tableModelList.remove(masterTableModel)
            }

            // remove tables linked to the same master as the selected table
            val iterator = tableModelList.listIterator()
            while (iterator.hasNext()) {
                val table = iterator.next()
                // Drops the other tables that share the selected table's master, for example table
                // 8 with master 3 when table 7 has master 3. When the selected table has master 0,
                // the "> 0" test means nothing is removed here.
                if (table!!.masterTableId == previousTableModel.masterTableId && previousTableModel!!.masterTableId != table!!.tableId && table!!.masterTableId.toInt() > 0)
                    iterator.remove()
            }

            // remove tables that are linked to another master table
            val iterator2: MutableIterator<TableModel?> = tableModelList.iterator()
            while (iterator2.hasNext()) {
                val table = iterator2.next()
                // Drops every remaining table linked to some master other than itself. Unlinked
                // tables (master 0) and masters (master equal to their own id) remain.
                if (table!!.masterTableId.toInt() > 0 && table!!.masterTableId != table!!.tableId)
                    iterator2.remove()
            }

            // Cleared before the adapter is built from the filtered list.
            AppData.linkedTableName = ""
            val mergeTableCardViewAdapter: MergeTableCardViewAdapter = MergeTableCardViewAdapter(requireContext(), tableModelList)

            // On small screens, tableSize 5 gives 3 columns and tableSize 3 gives 2. On larger
            // screens they give 5 and 3. Any other tableSize keeps the column settings from the
            // layout.
            if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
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
            gridView.adapter = mergeTableCardViewAdapter
            // A click only logs the position and the selected table id.
            gridView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                log.info("onItemClick position {} previousTableId {}", position, previousTableId)
            }
        }catch (e: Throwable){
            // Any failure above is only logged, so the grid may be left without an adapter.
            log.error("onViewCreated error. "+Util.getErrorMsg(e)!!)
        }
    }

    /**
     * Pager item that creates a [MergeTableContentFragment].
     */
    class SamplePagerItem(val title: CharSequence,
                          val indicatorColor: Int,
                          val dividerColor: Int) {

        /**
         * Returns null when newInstance returns null or throws.
         */
        fun createFragment(tabIndex: Int, mergeTable: Long): Fragment? {
            var fragment: Fragment? = null
            try{
                fragment = MergeTableContentFragment.newInstance(tabIndex, title, indicatorColor, dividerColor, mergeTable)
            }catch(e: Throwable){
                log.error("createFragment2 error. "+Util.getErrorMsg(e)!!)
            }
            return fragment
        }
    }

}
