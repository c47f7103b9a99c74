/*
 * Shows one table category as either a list or a card grid, chosen by AppData.listOrCard.
 * onCreateView inflates the matching layout, stores the list or grid in a static field, and wires
 * a click handler that clears the adapter's selected table. onViewCreated then reads the "title"
 * argument, looks up the category id, loads that category's tables from tableService and binds the
 * matching adapter. In grid mode, the column count depends on screen size and AppData.tableSize.
 * onDestroyView clears each static view field only while it still points into this fragment's
 * view.
 */
package com.fenmeria.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenmeria.adapter.AdminTableAdapter;
import com.fenmeria.adapter.AdminTableCardViewAdapter;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.TableModel;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.TableCategoryService;
import com.fenmeria.services.TableService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminTableContentFragment extends Fragment {
    @Inject
    public TableService tableService;
    @Inject
    public TableCategoryService tableCategoryService;
    @Inject
    public OrderService orderService;
    public static final Logger log = LoggerFactory.getLogger(AdminTableContentFragment.class);

    /**
     * Static and shared by every instance, so each field holds the list or grid of whichever page
     * was created last.
     */
    public static ListView mListView;
    public static GridView gridView;

    /**
     * Holds one tab's title and its indicator and divider colors, fixed at construction.
     */
    public static class SamplePagerItem {
        public final CharSequence mTitle;
        public final int mIndicatorColor;
        public final int mDividerColor;

        public SamplePagerItem(CharSequence title, int indicatorColor, int dividerColor) {
            mTitle = title;
            mIndicatorColor = indicatorColor;
            mDividerColor = dividerColor;
        }

    }


    public AdminTableContentFragment(){}

    /**
     * Stores the title, colors and tabIndex as arguments; only "title" is read in this class, in
     * onViewCreated. Returns null if building fails.
     */
    public static AdminTableContentFragment newInstance(int receivedTabIndex, CharSequence title, int indicatorColor, int dividerColor) {

        Bundle bundle = null;

        AdminTableContentFragment fragmentFirst = null;

        try{

            bundle = new Bundle();

            bundle.putCharSequence("title", title);
            bundle.putInt("indicator_color", indicatorColor);
            bundle.putInt("divider_color", dividerColor);
            bundle.putInt("tabIndex", receivedTabIndex);
            fragmentFirst = new AdminTableContentFragment();
            fragmentFirst.setArguments(bundle);

        }catch (Throwable e){
            log.error("newInstance2 error. "+Util.getErrorMsg(e));
        }

        return fragmentFirst;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        log.info("AdminTableContentFragment -> onCreateView");
        View view = null;

        // Takes the services from the application component here, before onViewCreated needs them.
        tableCategoryService = AppData.dagger2Application.component.getTableCategoryService();
        tableService = AppData.dagger2Application.component.getTableService();
        orderService = AppData.dagger2Application.component.getOrderService();

        // If listOrCard matches neither type, view stays null and the fragment has no view, so
        // onViewCreated is not called.
        if(AppData.listOrCard.equals(Constants.ListType.LIST.getDescription())) {

            view = inflater.inflate(R.layout.activity_admin_table_fragment_container, container, false);
            mListView = (ListView) view.findViewById(android.R.id.list);
            mListView.setOnItemClickListener((adapterView, view1, i, l) -> {

                if (!AppData.child_swipe) {

                    // Deselects every table of this tab: the adapter forgets its selected name.
                    AdminTableAdapter adminTableAdapter = (AdminTableAdapter) adapterView.getAdapter();
                    adminTableAdapter.selectedTableName = null;
                    adminTableAdapter.notifyDataSetChanged();

                }


            });
            mListView.setDivider(null);

        } else if(AppData.listOrCard.equals(Constants.ListType.CARD.getDescription())) {

            view = inflater.inflate(R.layout.activity_admin_table_fragment_cardview_container, container, false);
            gridView = (GridView)view.findViewById(R.id.gridview);
            gridView.setOnItemClickListener((adapterView, view1, i, l) -> {

                if (!AppData.child_swipe) {

                    // Same deselection as in list mode, applied to the card adapter.
                    AdminTableCardViewAdapter adminTableCardViewAdapter = (AdminTableCardViewAdapter) adapterView.getAdapter();
                    adminTableCardViewAdapter.selectedTableName = null;
                    adminTableCardViewAdapter.notifyDataSetChanged();

                }

            });

        }

        return view;

    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        super.onViewCreated(v, savedInstanceState);

        try {

            Bundle args = getArguments();

            String title = args.getString("title");
            // Missing arguments or a failed lookup throw here; the catch only prints the stack
            // trace, leaving the view without an adapter.
            int categoryId = tableCategoryService.getId(title);

            List<TableModel> tableList = null;
            tableList = tableService.getTableList(categoryId);

            if (AppData.listOrCard.equals(Constants.ListType.LIST.getDescription())) {

                AdminTableAdapter adminTableAdapter = new AdminTableAdapter(getActivity(), tableList);

                // Binds to the static mListView set in onCreateView.
                mListView.setAdapter(adminTableAdapter);

            } else if(AppData.listOrCard.equals(Constants.ListType.CARD.getDescription())) {

                // Card mode loads the order list before building the card adapter.
                orderService.getOrderList();

                AdminTableCardViewAdapter adminTableCardViewAdapter = new AdminTableCardViewAdapter(getActivity(), tableList);

                // Column count depends on screen size and the configured table size
                if (AppData.screenSize < AppData.screenSizeLimit) {

                    // Example: on a screen below AppData.screenSizeLimit, tableSize 5 gives 3
                    // columns and tableSize 3 gives 2; on larger screens they give 5 and 3. Any
                    // other tableSize keeps the layout's own column count.
                    if (AppData.tableSize == 5) {

                        gridView.setNumColumns(3);
                        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

                    } else if (AppData.tableSize == 3) {

                        gridView.setNumColumns(2);
                        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

                    }

                } else {

                    if (AppData.tableSize == 5) {

                        gridView.setNumColumns(5);
                        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

                    } else if (AppData.tableSize == 3) {

                        gridView.setNumColumns(3);
                        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    }

                }

                gridView.setAdapter(adminTableCardViewAdapter);

            }

        }catch (Throwable e){

            e.printStackTrace();

        }

    }

    @Override
    public void onDestroyView() {

        // Reads the view before super.onDestroyView runs and compares by identity, so a static
        // field already taken over by a newer page is left alone.
        View root = getView();
        if (root != null) {
            if (mListView != null && root.findViewById(android.R.id.list) == mListView) {
                mListView = null;
            }
            if (gridView != null && root.findViewById(R.id.gridview) == gridView) {
                gridView = null;
            }
        }
        super.onDestroyView();

    }

}
