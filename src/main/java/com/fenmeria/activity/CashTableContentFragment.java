/*
 * Displays the enabled tables of one table category, either as a list or as a card grid, chosen by
 * AppData.listOrCardCashTable. newInstance stores the category title and colours in the arguments.
 * onCreateView fetches the services and inflates the matching layout into a static view field.
 * onViewCreated then maps the title to a category id, loads the tables, table orders and users,
 * and attaches the matching adapter. All instances share the static gridView and mListView, so
 * onDestroyView clears them only when they still point at this fragment's own views.
 */
package com.fenmeria.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenmeria.adapter.CashTableAdapter;
import com.fenmeria.adapter.CashTableCardViewAdapter;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.TableModel;
import com.fenmeria.model.User;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.TableCategoryService;
import com.fenmeria.services.TableService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.List;
import java.util.ListIterator;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CashTableContentFragment extends Fragment {

	public static final Logger log = LoggerFactory.getLogger(CashTableContentFragment.class);

	@Inject
	public TableService tableService;
	@Inject
	public TableCategoryService tableCategoryService;
	@Inject
	public OrderService orderService;
	@Inject
	public UserService userService;

	/**
	 * Plain holder of a tab's title and its indicator and divider colours.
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

	/**
	 * These fields are static, so the view most recently created in the active mode replaces any
	 * earlier one. onViewCreated uses whichever view onCreateView just set.
	 */
	public static GridView gridView;
	public static ListView mListView;

	/**
	 * Also stores tabindex under "tabIndex". Any failure is logged and null is returned to the
	 * caller.
	 */
	public static CashTableContentFragment newInstance(int tabindex, CharSequence title, int indicatorColor,
			int dividerColor) {

		CashTableContentFragment fragmentFirst = null;
		try {
			Bundle args = new Bundle();
			args.putCharSequence("title", title);
			args.putInt("indicator_color", indicatorColor);
			args.putInt("divider_color", dividerColor);
			args.putInt("tabIndex", tabindex);
			fragmentFirst = new CashTableContentFragment();
			fragmentFirst.setArguments(args);
		} catch (Throwable e) {
			log.error("newInstance2 error. " + Util.getErrorAndShowMsg(e, null));
		}
		return fragmentFirst;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		log.info("CashTableContentFragment -> onCreateView");

		// Services are fetched here because onViewCreated needs them right after this method
		// returns.
		tableCategoryService = AppData.dagger2Application.component.getTableCategoryService();
		orderService = AppData.dagger2Application.component.getOrderService();
		tableService = AppData.dagger2Application.component.getTableService();
		userService = AppData.dagger2Application.component.getUserService();
		View view = null;
		// If the setting matches neither LIST nor CARD, no layout is inflated and null is
		// returned.
		if (AppData.listOrCardCashTable.equals(Constants.ListType.LIST.getDescription())) {
			view = inflater.inflate(R.layout.activity_cash_table_fragment_container, container, false);
			mListView = (ListView) view.findViewById(android.R.id.list);
			mListView.setOnItemClickListener((parent, v, position, id) -> {
			});
		} else if (AppData.listOrCardCashTable.equals(Constants.ListType.CARD.getDescription())) {
			view = inflater.inflate(R.layout.activity_cash_table_fragment_cardview_container, container, false);
			gridView = (GridView) view.findViewById(R.id.gridview);
			gridView.setOnItemClickListener((parent, v, position, id) -> {
			});
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {

			Bundle args = getArguments();

			String sectionTitle = args.getString("title");
			// The category is looked up from the title stored by newInstance.
			int mCategoryID = tableCategoryService.getId(sectionTitle);
			List<TableModel> tableList = tableService.getTableList(mCategoryID);
			// Removes entries in place through the iterator, so only tables whose enabled flag is
			// exactly 1 remain.
			for (ListIterator<TableModel> iterator = tableList.listIterator(); iterator.hasNext();) {
				TableModel oneTable = iterator.next();
				if (oneTable.getIsEnabled() != 1) {
					iterator.remove();
				}
			}
			// Only table-type orders, together with all users, are passed to either adapter
			// alongside the tables.
			List<Order> orderList = orderService.getOrderList(Constants.OrderType.TABLE_ORDER.getCode());
			List<User> userList = userService.getUserList();

			if (AppData.listOrCardCashTable.equals(Constants.ListType.LIST.getDescription())) {

				CashTableAdapter adapter = new CashTableAdapter(getActivity(), tableList, orderList, userList);

				mListView.setAdapter(adapter);

			} else {

				CashTableCardViewAdapter adapter = new CashTableCardViewAdapter(getActivity(), tableList,
						orderList, userList);

				// The column count depends on screen size and AppData.tableSize. Below the size
				// limit, 5 gives 3 columns and 3 gives 2; otherwise 5 gives 5 and 3 gives 3. Any
				// other tableSize keeps the layout's own column setting.
				if (AppData.screenSize < AppData.screenSizeLimit) {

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

				gridView.setAdapter(adapter);
			}

		} catch (Throwable e) {
			log.error("onViewCreated error. " + Util.getErrorAndShowMsg(e, getActivity()));
		}
	}

	@Override
	public void onDestroyView() {
		View root = getView();
		if (root != null) {
			// The identity checks stop this instance from clearing a static field that a newer
			// instance has already replaced.
			if (gridView != null && root.findViewById(R.id.gridview) == gridView) {
				gridView = null;
			}
			if (mListView != null && root.findViewById(android.R.id.list) == mListView) {
				mListView = null;
			}
		}
		super.onDestroyView();
	}
}
