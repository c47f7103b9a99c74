package com.fenmeria.activity.tablemanagement

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.fenmeria.adapter.AdminTableAdapter
import com.fenmeria.adapter.AdminTableCardViewAdapter
import com.fenmeria.adminObservers.AdminTableObserver
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.ListType
import com.fenmeria.model.TableModel
import com.fenmeria.services.TableCategoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.util.Util
import com.reposkitchen.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * One page of the table management pager: the tables of the category named by the "title"
 * argument, as a list or a card grid after AppData.listOrCard. A click on a table goes to the
 * parent fragment (an AdminTableObserver) through the adapter, which fills the form.
 */
class TableManagementContentFragment : Fragment() {

    /** Tab of the pager: category name and the colours of the tab strip. */
    class SamplePagerItem(val mTitle: CharSequence, val indicatorColor: Int, val dividerColor: Int = Color.WHITE)

    private var mParentFragment: Fragment? = null
    private var mListView: ListView? = null
    private var gridView: GridView? = null
    private lateinit var tableService: TableService
    private lateinit var tableCategoryService: TableCategoryServiceImpl

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        log.info("TableManagementContentFragment -> onCreateView")
        tableService = (AppData.mainApplication.component as DaggerAppComponent).tableService
        tableCategoryService = (AppData.mainApplication.component as DaggerAppComponent).tableCategoryService
        var view: View? = null
        if (AppData.listOrCard == ListType.CARD.description) {
            view = inflater.inflate(R.layout.activity_admin_table_fragment_cardview_container, container, false)
            gridView = view.findViewById(R.id.gridview)
        } else {
            view = inflater.inflate(R.layout.activity_admin_table_fragment_container, container, false)
            mListView = view.findViewById(android.R.id.list)
            mListView!!.divider = null
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mParentFragment == null) mParentFragment = parentFragment
        try {
            val title = requireArguments().getCharSequence("title").toString()
            val tableList: List<TableModel> = tableService.getTableList(tableCategoryService.getId(title))
            if (gridView != null) {
                val adapter = AdminTableCardViewAdapter(activity, tableList)
                if (mParentFragment is AdminTableObserver) adapter.registerObserver(mParentFragment as AdminTableObserver)
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    gridView!!.numColumns = if (AppData.tableSize == 5) 3 else 2
                } else {
                    gridView!!.numColumns = if (AppData.tableSize == 5) 5 else 3
                }
                gridView!!.stretchMode = GridView.STRETCH_COLUMN_WIDTH
                gridView!!.adapter = adapter
            } else {
                val adapter = AdminTableAdapter(activity, tableList)
                if (mParentFragment is AdminTableObserver) adapter.registerObserver(mParentFragment as AdminTableObserver)
                mListView!!.adapter = adapter
            }
        } catch (e: Throwable) {
            log.error("onViewCreated error. " + Util.getErrorMsg(e))
        }
    }

    companion object {
        val log: Logger = LoggerFactory.getLogger(TableManagementContentFragment::class.java)

        @JvmStatic
        fun newInstance(title: String?, parentFragment: Fragment?): TableManagementContentFragment {
            val fragment = TableManagementContentFragment()
            val bundle = Bundle()
            bundle.putCharSequence("title", title)
            fragment.arguments = bundle
            fragment.mParentFragment = parentFragment
            return fragment
        }
    }
}
