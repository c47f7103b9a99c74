/*
 * One category page of stock management. newInstance packs the category title into the arguments.
 * onCreateView resolves that title to a category id, loads its meals, drops disabled ones and sets
 * a StockManagementAdapter on the static list view. It then fires the reverse-stock observers. The
 * fragment makes itself the only AdminSearchObserver: non-empty search results are stored in
 * AppData.searchedStockMealList and the ViewPager adapter is notified, so adapters built
 * afterwards show the search results.
 */
package com.fenmeria.activity.stockmanagement;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenmeria.adminObservers.AdminSearchObserver;
import com.fenmeria.adminObservers.AdminStockReverseObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.services.MealCategoryServiceImpl;
import com.fenmeria.services.MealService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StockManagementContentFragment extends Fragment implements
		AdminSearchObserver {


	/**
	 * Static and shared by all pages; the last created page's list wins.
	 */
	public static ListView mListView;
	public MealService mealService;
	public long categoryId;
	public MealCategoryServiceImpl mealCategoryService;
	public static final Logger log = LoggerFactory.getLogger(StockManagementContentFragment.class);

	public ArrayList tempList = new ArrayList();

	/**
	 * Returns null if building the arguments throws.
	 */
	public static StockManagementContentFragment newInstance(int num,
                                                             int indicator, String text) {

		StockManagementContentFragment f = null;
		Bundle bdl;
		try {

			bdl = new Bundle();
			bdl.putCharSequence("title", text);
			bdl.putInt("indicator_color", indicator);
			bdl.putInt("divider_color", Color.WHITE);
			bdl.putInt("tabIndex", num);

			f = new StockManagementContentFragment();
			f.setArguments(bdl);

		} catch (Throwable t) {
			final String msg = "newInstance2 error. "
					+ Util.getErrorAndShowMsg(t, null);
			log.error(msg);

		}
		return f;

	}


	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		log.info("AdminStockContentFragment -> onCreateView");
		
		// Services come from the application component; the last two results are discarded.
		mealService =   AppData.mainApplication.getComponent().getMealService();
		mealCategoryService =   AppData.mainApplication.getComponent().getMealCategoryService();
		AppData.mainApplication.getComponent().getStockHistoryService();
		AppData.mainApplication.getComponent().getOrderService();

		final View v = inflater.inflate(
				R.layout.fragment_stockmanagement1, container,
				false);

		mListView = v.findViewById(R.id.stockList);
		// Item clicks do nothing here; rows handle their own clicks through StockRowClickListener.
		mListView.setOnItemClickListener((adapterView, view, i, l) -> {

		});
		StockManagementFragment fr = new StockManagementFragment();

		AppData.mAdminSearchObserver.clear();
		AppData.mAdminSearchObserver.add(this);




		try{
			// Arguments from newInstance are required. Without them bundle is null, the exception
			// is caught and logged, and the list gets no adapter.
			Bundle bundle = getArguments();
			String title = bundle.getString("title");

			categoryId = mealCategoryService.getId(title);
			tempList.clear();
			// The clear acts on the previous list object, which is then replaced by the service's
			// list.
			tempList = mealService.getMealList((int) categoryId);
			// Removal goes through the iterator to avoid ConcurrentModificationException; meals
			// with enabled equal to 0 are dropped.
			for(ListIterator iter = tempList.listIterator(); iter.hasNext(); ) {
	            Meal meal = (Meal)iter.next();
	            if(meal.getEnabled()==0)
	            	iter.remove();
	        }

			StockManagementAdapter aAdpt = new StockManagementAdapter(
					getActivity(), tempList);
			mListView.setAdapter(aAdpt);
			for (AdminStockReverseObserver observer : AppData.mAdminStockReverseObservers) {
				try {
					observer.onDataChanged();
				} catch (Throwable e1) {
					e1.printStackTrace();
				}
			}
		}catch (Throwable t) {
			final String msg = "onViewCreated error. "
					+ Util.getErrorAndShowMsg(t, getActivity());
			log.error(msg);

		}
	

		return v;
	}

	@Override
	public void onDestroyView() {
		View v = getView();
		// The static is cleared only if it still points at this page's list, so a newer page's
		// list is kept.
		if (v != null && mListView == v.findViewById(R.id.stockList)) {
			mListView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDataChangedSearch(List meals) {
		// An empty result is ignored, leaving any earlier search in place; the argument must be an
		// ArrayList for the cast.
		if (((ArrayList) meals).size() > 0) {
			AppData.searchedStockMealList.clear();
			AppData.searchedStockMealList.addAll(meals);
			StockManagementFragment.mViewPager.getAdapter()
					.notifyDataSetChanged();
		}

	}

}
