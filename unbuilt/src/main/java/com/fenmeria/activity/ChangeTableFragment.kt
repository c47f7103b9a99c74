/*
 * Switches from the table named in the fragment arguments to a table the user picks in one of the
 * category tabs. In onCreate the fragment registers itself as the only change-table observer and
 * builds one pager tab per table category. When onDataChanged fires with the picked table, a
 * yes/no dialog asks for confirmation. On yes, the table service makes the change, a background
 * thread sends a table-number label to the cloud service, the hosting activity closes, and the
 * cloud table layout is refreshed. mTabChangeTable is filled in onCreate and later read by both
 * the tab colorizer and the pager adapter, so onCreate must run before onViewCreated.
 */
package com.fenmeria.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenmeria.adapter.ChangeTableCardViewAdapter
import com.fenmeria.adapter.SlidingTabLayout
import com.fenmeria.cashObserver.ChangeTableObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.TableCategory
import com.fenmeria.model.TableModel
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.OrderService
import com.fenmeria.services.TableCategoryService
import com.fenmeria.services.TableService
import com.fenmeria.util.IOnBackPressed
import com.reposkitchen.R
import javax.inject.Inject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ChangeTableFragment : Fragment(), ChangeTableObserver, IOnBackPressed {

    @Inject
    lateinit var tableCategoryService: TableCategoryService

    @Inject
    lateinit var orderService: OrderService

    @Inject
    lateinit var tableService: TableService

    @Inject
    lateinit var cloudOperationService: CloudOperationService

    internal lateinit var viewPagerChangeTable: ViewPager
    lateinit var slidingTabLayout: SlidingTabLayout

    internal val log: Logger = LoggerFactory.getLogger(ChangeTableFragment::class.java)

    /**
     * Tab descriptors, one per category in the order the category service returns them; pager
     * position i uses element i.
     */
    private var mTabChangeTable = ArrayList<ChangeTableContentFragment.SamplePagerItem>()

    private var categories = ArrayList<String>()

    /**
     * Id of the table being changed from, taken from the "title" argument. onDataChanged parses it
     * with toInt, so it must hold a decimal integer. A missing argument becomes the text "null"
     * through the template and would make that parse throw.
     */
    lateinit var previousTableId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the dagger component has not been built yet.
        val component = AppData.dagger2Application.component!!

        tableCategoryService = component.tableCategoryService
        orderService =component.orderService
        tableService = component.tableService
        cloudOperationService = component.cloudOperationService
        val tableModelList = tableService.getTableList(1)

        previousTableId = "${arguments!!.getString("title")}"
        ChangeTableCardViewAdapter(context!!, tableModelList)
        // Clearing before adding leaves this fragment as the sole observer, so a table pick
        // reaches only this screen; onDestroy removes it again.
        AppData.mChangeTableObserver.clear()
        AppData.mChangeTableObserver.add(this)
        // A failure while loading categories is only logged and keeps the tabs built so far,
        // possibly none, so the pager shows fewer or zero pages instead of crashing.
        try {
            val categoryModelList = tableCategoryService.getTableCategoryList()
            var itemStrings: ChangeTableContentFragment.SamplePagerItem
            for (categoryModel: TableCategory in categoryModelList) {
                val categoryName = categoryModel.tableCategoryName
                // Every tab gets the same fixed blue as its indicator colour and white as its
                // third colour.
                val colourCode = Color.rgb(0, 95, 158)
                itemStrings = ChangeTableContentFragment.SamplePagerItem(
                        categoryName, // Title
                        colourCode,     // Indicator color
                        Color.WHITE
                )
                mTabChangeTable.add(itemStrings)
                categories.add(categoryModel.tableCategoryName)
            }
        }catch(t:Throwable){
            log.error("Failed to load table categories", t)
        }

    }
    lateinit var btnCancel:Button
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View? {

        val v= layoutInflater.inflate(R.layout.activity_change_table, viewGroup, false)
        viewPagerChangeTable = v!!.findViewById(R.id.viewpager12)
        slidingTabLayout = v.findViewById(R.id.sliding_tabs_popup_change)
        btnCancel = v.findViewById(R.id.dismiss)
        // Cancel finishes the whole hosting activity, not just this fragment.
        btnCancel.setOnClickListener { activity!!.finish() }

        return v
    }
    /**
     * Reached through the observer list with the picked target table; tableModel must be non-null
     * or the !! throws. Example: previous table "T1" and picked table "T5" give a message of the
     * form "T1 <text1><text2> T5".
     */
    override fun onDataChanged(tableModel: TableModel?, string: String?) {
        val tableModelPrevious:TableModel = tableService.getTable(previousTableId.toInt())
        // Declared before the listener so the lambda can dismiss it; builder.create() assigns it
        // before show, so it is set by the time any button is clicked.
        lateinit var alert: AlertDialog
        val builder = AlertDialog.Builder(context,R.style.Theme_AppCompat_DayNight_Dialog_Alert)
        builder.setTitle(LoginActivity.stringResources.getString(R.string.changeTableTitle))
        val message = StringBuilder(tableModelPrevious.tableName + " " + LoginActivity.stringResources.getString(R.string.changeTableTitle1))
        message.append(LoginActivity.stringResources.getString(R.string.changeTableTitle2)).append(" ").append(tableModel!!.tableName)
        builder.setMessage(message)
        // One listener serves both buttons and tells them apart by which.
        val alertDialog=DialogInterface.OnClickListener { _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    tableService.changeTable(tableModelPrevious,tableModel)
                    // Sends the path "/tablenumbers/" plus the new table's name with value "1" on
                    // its own thread; the dialog closes without waiting for it.
                    val tc1 = LabelThreadRunnable(cloudOperationService,
                            "/tablenumbers/"+tableModel.tableName,"1")
                    val th = Thread(tc1)
                    th.start()
                    alert.dismiss()
                    // The activity finishes before refreshTableLayout runs; the refresh goes
                    // through the service, not through this fragment's views.
                    activity!!.finish()
                    cloudOperationService.refreshTableLayout()
                }
                else{
                    alert.dismiss()}
        }

        builder.setPositiveButton(LoginActivity.stringResources.getString(R.string.vtd_dialog_yes), alertDialog)
        builder.setNegativeButton(LoginActivity.stringResources.getString(R.string.vtd_dialog_no),alertDialog)

        alert = builder.create()
        alert.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fm = childFragmentManager
        // The child fragment manager makes the tab pages belong to this fragment.
        viewPagerChangeTable.adapter = ChangeTablePagerAdapter(fm)
        slidingTabLayout.setViewPager(viewPagerChangeTable)

        slidingTabLayout.setSelectedIndicatorColors(LoginActivity.stringResources.getColor(R.color.login_text_color))


        // Colours for a position come straight from mTabChangeTable, which needs an entry for
        // every position the pager reports.
        slidingTabLayout.setCustomTabColorizer(object : SlidingTabLayout.TabColorizer {
            override fun getDividerColor(position: Int): Int {
                return mTabChangeTable[position].dividerColor

            }

            override fun getIndicatorColor(position: Int): Int {
                return mTabChangeTable[position].indicatorColor
            }
        })


        viewPagerChangeTable.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })

}


    /**
     * Count, titles and pages all index the same list, so they stay consistent as long as
     * mTabChangeTable does not change.
     */
    inner class ChangeTablePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(i: Int): Fragment {
            var contentFragment: Fragment
            try {
                log.info("getItem")
                // If the first createFragment call throws, the catch calls it once more with the
                // same index; a second failure propagates out of getItem.
                contentFragment = mTabChangeTable[i].createFragment(i)!!
            } catch (t: Throwable) {
                contentFragment = mTabChangeTable[i].createFragment(i)!!
            }

            return contentFragment

        }

        override fun getCount(): Int {
            return try {
                mTabChangeTable.size
            } catch (t: Throwable) {
                0
            }

        }

        override fun getPageTitle(position: Int): CharSequence? {
            return try {
                mTabChangeTable[position].title
            } catch (t: Throwable) {
                null
            }

        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes the pager drop and rebuild every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE
        }
    }
    /**
     * Returns true on every back press; what true means is decided by whoever calls
     * IOnBackPressed.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate so that a destroyed fragment stops receiving
        // table picks.
        AppData.mChangeTableObserver.remove(this)
        super.onDestroy()
    }

}
