/*
 * Shows a grid of the tables in one category that are enabled and currently empty. newInstance
 * stores a "title" in the fragment's arguments. onCreateView inflates the layout and keeps the
 * grid. onViewCreated then looks up the category id from that title, loads the category's tables,
 * filters them and binds them through ChangeTableCardViewAdapter. The services are copied by hand
 * from the application's Dagger component. SamplePagerItem holds a pager tab's title and colours
 * and builds the fragment when asked.
 */
package com.fenmeria.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView

import androidx.fragment.app.Fragment

import com.fenmeria.adapter.ChangeTableCardViewAdapter
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.OrderService
import com.fenmeria.services.TableCategoryService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.fenmeria.util.Util
import com.reposkitchen.R

import javax.inject.Inject

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ChangeTableContentFragment : Fragment() {

    @Inject
    lateinit var tableCategoryService: TableCategoryService

    @Inject
    lateinit var orderService: OrderService

    @Inject
    lateinit var userService: UserService

    @Inject
    lateinit var tableService: TableService

    /**
     * Set in onViewCreated from the title lookup; it stays 0 until then, or if the lookup throws.
     */
    var categoryId: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        log.info("AdminTableContentFragment -> onCreateView")
        // The fields are filled from the component by hand, so they are ready before onViewCreated
        // reads them.
        val component = AppData.dagger2Application.component!!
        tableCategoryService = component.tableCategoryService
        orderService = component.orderService
        tableService = component.tableService
        userService = component.userService
        val rootView = inflater.inflate(
                R.layout.activity_cash_table_fragment_cardview_container_change_table, container, false)
        // The grid is kept in the companion, so every instance shares one reference and the most
        // recently created view replaces it.
        gridView = rootView!!.findViewById(R.id.gridview) as GridView
        gridView.setOnItemClickListener { _, _, _, _ -> }
        log.info("onCreateView")
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            val args = arguments
            val title = args!!.getString("title")
            // The id is looked up by the tab title text alone.
            val categoryId = tableCategoryService!!.getId(title)
            this.categoryId = categoryId

            val list = tableService!!.getTableList(categoryId)
            // Keep only enabled tables
            val iterator = list.listIterator()
            while (iterator.hasNext()) {
                val int = iterator.next().isEnabled
                // A null flag or any value other than 1 counts as disabled, and the table is
                // removed.
                if (int == null || int != 1) {
                    iterator.remove()
                }
            }
            // Keep only empty tables
            val iterator2 = list.listIterator()
            while (iterator2.hasNext()) {
                // Only tables whose status text equals the EMPTY description are kept.
                if (iterator2.next().status != Constants.MealTableStatus.EMPTY.description) {
                    iterator2.remove()
                }
            }
            val adapter = ChangeTableCardViewAdapter(context!!, list)
            // On large screens the column count equals tableSize; on smaller screens it drops, so
            // 5 becomes 3 and 3 becomes 2. Any other tableSize leaves the column count as the
            // layout set it.
            if (AppData.screenSize.toDouble() >= AppData.screenSizeLimit.toDouble()) {
                if (AppData.tableSize == 5) {
                    gridView.setNumColumns(5)
                    gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH)
                } else if (AppData.tableSize == 3) {
                    gridView.setNumColumns(3)
                    gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH)
                }
            } else {
                if (AppData.tableSize == 5) {
                    gridView.setNumColumns(3)
                    gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH)
                } else if (AppData.tableSize == 3) {
                    gridView.setNumColumns(2)
                    gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH)
                }
            }
            gridView.adapter = adapter
            gridView.setOnItemClickListener { _, _, _, _ -> }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    companion object {
        val log: Logger = LoggerFactory.getLogger(ChangeTableContentFragment::class.java)

        lateinit var gridView: GridView
        /**
         * Packs the title, colours and tab index into the arguments, though this class reads only
         * the title. Returns null if building the fragment fails.
         */
        fun newInstance(position: Int, title: CharSequence, indicatorColor: Int, dividerColor: Int): ChangeTableContentFragment? {
            try {
                log.info("newInstance")
                val bundle = Bundle()
                bundle.putCharSequence("title", title)
                bundle.putInt("indicator_color", indicatorColor)
                bundle.putInt("divider_color", dividerColor)
                bundle.putInt("tabIndex", position)
                val fragment = ChangeTableContentFragment()
                fragment.arguments = bundle
                return fragment
            } catch (t: Throwable) {
                log.error("newInstance2 error. " + Util.getErrorMsg(t))
                return null
            }

        }
    }


    class SamplePagerItem(internal val title: CharSequence,
                          internal val indicatorColor: Int,
                          internal val dividerColor: Int) {

        /**
         * Delegates to newInstance, so on failure the caller gets null instead of an exception.
         */
        fun createFragment(position: Int): Fragment? {
            try {
                return ChangeTableContentFragment.newInstance(position, title, indicatorColor, dividerColor)
            } catch (t: Throwable) {
                log.error("createFragment2 error. " + Util.getErrorMsg(t))
                return null
            }

        }
    }


}
