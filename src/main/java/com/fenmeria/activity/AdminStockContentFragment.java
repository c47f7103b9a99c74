/*
 * Shows one meal category's stock list and keeps it growing as the user scrolls. onCreateView
 * looks up the category from the "title" argument and loads a first batch through
 * mealService.getMealList(0, 20, categoryId). It then drops disabled meals, sorts the rest and
 * binds an AdminStockAdapter. Scrolling starts a FetchItemsTask whose result comes back through
 * responseListener. That listener appends to the same tempList, reapplies saved stock orders from
 * AppData.stockOrderList, filters, sorts and rebinds. Both paths then notify every
 * AdminStockReverseObserver, and the page registers itself as the only search observer.
 */
package com.fenmeria.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.fenmeria.adapter.AdminStockAdapter;
import com.fenmeria.adminObservers.AdminDisplayRefreshObserver;
import com.fenmeria.adminObservers.AdminSearchObserver;
import com.fenmeria.adminObservers.AdminStockReverseObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.services.MealCategoryService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.StockHistoryService;
import com.fenmeria.util.FetchItemsTask;
import com.fenmeria.util.LazyLoader;
import com.fenmeria.util.ResponseListener;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminStockContentFragment extends Fragment implements AdminSearchObserver {

    @Inject
    public MealService mealService;
    @Inject
    public StockHistoryService stockHistoryService;
    @Inject
    public MealCategoryService mealCategoryService;
    @Inject
    public OrderService orderService;
    /**
     * Category id looked up from the "title" argument and reused for every later fetch.
     */
    public int categoryId;
    public static final Logger log = LoggerFactory.getLogger(AdminStockContentFragment.class);
    /**
     * Every meal shown on this page, in display order; responseListener appends to it, so it grows
     * with each fetched batch.
     */
    public List<Meal> tempList = new ArrayList<>();
    public AdminStockAdapter adminStockdispAdapter;
    /**
     * Static and shared by all instances; it holds whichever list view was created last.
     * responseListener writes to this page's own list view.
     */
    public static ListView mListView ;
    private ListView listView;
    public AdminStockContentFragment(){}
    /**
     * Receives each batch fetched on scroll; a null batch changes nothing. The stock-order pass,
     * filtering, sorting and rebinding all run over the whole of tempList, not just the new batch.
     */
    public final ResponseListener responseListener = mealList -> {

        try {

            if(mealList != null){

                // Cash-register users only see meals that have a stock number.
                if(AppData.roleCode == Constants.RoleCode.CASH_REGISTER.getDescription()){

                    for(Meal totalMeal : mealList){

                        if(totalMeal.getStockNumber() != null) tempList.add(totalMeal);

                    }

                }else{

                    tempList.addAll(mealList);

                }

                // This only runs while AppData.stockOrderList is non-empty; otherwise stock orders
                // stay as loaded. A meal with no match in stockOrderList gets -1. If it matches,
                // the saved stock order goes to this meal.
                for(Meal meal : tempList){

                    // Example: with saved meal ids "M1 " and "M2", meal "M2" sets the index to -1
                    // at k=0, then to 1 at k=1 and breaks, so it takes entry 1's stock order. Meal
                    // "M3" mismatches both and ends at -1. Only the saved id is trimmed before
                    // comparing.
                    int stockOrderListIndex = 0;
                    Boolean checkStock = false;

                    if (AppData.stockOrderList.size() > 0) {
                        checkStock = true;
                    }

                    if (checkStock) {

                        for (int k = 0; k < AppData.stockOrderList.size(); k++) {

                            if (AppData.stockOrderList.get(k).getMeal().getMealId().trim().equals(meal.getMealId())) {
                                stockOrderListIndex = k;
                                break;
                            } else {
                                stockOrderListIndex = -1;
                            }

                        }
                        if (stockOrderListIndex == -1) {

                            meal.setStockOrder(-1);

                        } else {

                            int index = -1;

                            for (int i = 0; i < tempList.size(); i++) {

                                if (tempList.get(i).getStockOrder() == -1) {

                                    index = i;
                                    break;

                                }

                            }
                            if (index != -1) {

                                meal.setStockOrder(AppData.stockOrderList.get(stockOrderListIndex).getMeal().getStockOrder());

                            } else {

                                meal.setStockOrder(AppData.stockOrderList.get(stockOrderListIndex).getMeal().getStockOrder());

                            }

                        }

                    }

                }

                ListIterator<Meal> iterator = tempList.listIterator();

                while (iterator.hasNext()) {

                    Meal meal = iterator.next();

                    // Disabled meals are removed after stock orders are applied, so they never
                    // reach the adapter.
                    if (meal.getEnabled() == 0) {

                        iterator.remove();

                    }

                }

                if(AppData.roleCode == Constants.RoleCode.CASH_REGISTER.getDescription()){

                    // Sorts by stock order, highest first, so meals marked -1 sink to the end; for
                    // example, orders 3, -1, 5 display as 5, 3, -1. A null stock order throws, and
                    // the catch below leaves the old adapter in place.
                    Collections.sort(tempList, (o1, o2) -> {
                        return o2.getStockOrder().compareTo(o1.getStockOrder());
                    });

                }

                // A new adapter over the same tempList replaces the old one for every batch.
                adminStockdispAdapter = new AdminStockAdapter(getActivity(), tempList, stockHistoryService);
                listView.setAdapter(adminStockdispAdapter);

                // Each observer is told the data changed, with (false, null); one observer failing
                // does not stop the others.
                for (AdminStockReverseObserver adminStockReverseObserver : AppData.mAdminStockReverseObservers) {

                    try {
                        adminStockReverseObserver.onDataChanged(false, null);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                }

            }

        }catch (Throwable e){

            log.error("onViewCreated error. "+ Util.getErrorAndShowMsg(e,getActivity()));

        }

    };

    /**
     * Works like the three-argument overload but also stores tabIndex; returns null if building
     * fails.
     */
    public static AdminStockContentFragment newInstance(int receivedTabIndex, CharSequence title, int indicatorColor, int dividerColor) {

        Bundle bundle = null;

        AdminStockContentFragment fragmentFirst = null;

        try{

            bundle = new Bundle();

            bundle.putCharSequence("title", title);
            bundle.putInt("indicator_color", indicatorColor);
            bundle.putInt("divider_color", dividerColor);
            bundle.putInt("tabIndex", receivedTabIndex);
            fragmentFirst = new AdminStockContentFragment();
            fragmentFirst.setArguments(bundle);

        }catch (Throwable e){
            log.error("newInstance2 error. "+Util.getErrorMsg(e));
        }

        return fragmentFirst;

    }

    public static AdminStockContentFragment newInstance(CharSequence title, int indicatorColor,
                                                        int dividerColor) {

        Bundle bundle = null;

        AdminStockContentFragment fragmentFirst = null;

        try{

            bundle = new Bundle();

            bundle.putCharSequence("title", title);
            bundle.putInt("indicator_color", indicatorColor);
            bundle.putInt("divider_color", dividerColor);

            fragmentFirst = new AdminStockContentFragment();
            fragmentFirst.setArguments(bundle);

        }catch (Throwable e){
            log.error("newInstance error. "+ Util.getErrorMsg(e));
        }

        return fragmentFirst;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        log.info("AdminStockContentFragment -> onCreateView");

        // Takes the services from the application component here, so they are set before the
        // category lookup below.
        mealService = AppData.dagger2Application.component.getMealService();
        mealCategoryService = AppData.dagger2Application.component.getMealCategoryService();
        stockHistoryService = AppData.dagger2Application.component.getStockHistoryService();
        orderService = AppData.dagger2Application.component.getOrderService();
        View view = inflater.inflate(R.layout.activity_waiter_select_stock, container, false);
        // Here the static mListView and this page's listView point to the same view; onDestroyView
        // clears the static one only while that still holds.
        mListView = (ListView) view.findViewById(R.id.stockList);
        listView = mListView;

        AdminStockFragment adminStockFragment = new AdminStockFragment();
        // Clearing first makes this page the only search observer, so whichever page built its
        // view last receives search results.
        AppData.mAdminSearchObserver.clear();
        AppData.mAdminSearchObserver.add(AdminStockContentFragment.this);

        try {

            Bundle args = getArguments();

            // Missing arguments throw here and are caught below, leaving the list without an
            // adapter; the click and scroll listeners are still set.
            String title = args.getString("title");
            categoryId = mealCategoryService.getId(title);

            tempList.clear();

            // For the cash-register role, only meals with a stock number are kept; every other
            // role takes the batch whole.
            if(AppData.roleCode == Constants.RoleCode.CASH_REGISTER.getDescription()){

                List<Meal> mealList = mealService.getMealList(0, 20, categoryId);

                for(Meal meal : mealList){

                    if(meal.getStockNumber() != null) tempList.add(meal);

                }

            }else{

                tempList = mealService.getMealList(0, 20, categoryId);

            }

            // Remove disabled meals
            ListIterator<Meal> iterator = tempList.listIterator();

            while (iterator.hasNext()) {

                Meal meal = iterator.next();

                if (meal.getEnabled() == 0) {

                    iterator.remove();

                }

            }

            // Sorted the same way as in responseListener, highest stock order first.
            if(AppData.roleCode == Constants.RoleCode.CASH_REGISTER.getDescription()){

                Collections.sort(tempList, (o1, o2) -> {
                    return o2.getStockOrder().compareTo(o1.getStockOrder());
                });

            }

            adminStockdispAdapter = new AdminStockAdapter(getActivity(), tempList, stockHistoryService);
            mListView.setAdapter(adminStockdispAdapter);

            for (AdminStockReverseObserver adminStockReverseObserver : AppData.mAdminStockReverseObservers) {

                try {

                    adminStockReverseObserver.onDataChanged(false, null);

                } catch (Throwable t) {

                    t.printStackTrace();

                }

            }

        }catch (Throwable e){

            log.error("onViewCreated error. "+Util.getErrorAndShowMsg(e,getActivity()));

        }

        mListView.setOnItemClickListener((adapterView, view1, i, l) -> {

            // Taps deselect all meals only while AppData.child_swipe is false.
            if (!AppData.child_swipe) {

                AdminDesselectAllMeals adminDesselectAllMeals = new AdminDesselectAllMeals();
                adminDesselectAllMeals.desselectAllMeals();

            }


        });

        // Fetch the next page of meals once the list is scrolled
        mListView.setOnScrollListener(new LazyLoader() {
            @Override
            public void loadMore(final AbsListView view, final int firstVisibleItem, final
            int visibleItemCount, final int totalItemCount) {
                // Passes the id of the last meal in tempList, together with the category, to the
                // fetch; its result arrives in responseListener.
                if(visibleItemCount > 0){
                    int id = (int) tempList.get(tempList.size()-1).getId();
                    new FetchItemsTask(id, responseListener, categoryId, mealService).execute();
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the shared field only if no newer page has taken it over.
        if (mListView == listView) {
            mListView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        super.onViewCreated(v, savedInstanceState);

    }

    @Override
    public void onDataChangedSearch(List<Meal> searchedMealList) {

        // An empty result is ignored, so earlier search results stay. A non-empty result replaces
        // AppData.searchedStockMealList and makes the AdminStockFragment pager refresh its pages.
        if(searchedMealList.size() > 0) {

            AppData.searchedStockMealList.clear();
            AppData.searchedStockMealList.addAll(searchedMealList);

            PagerAdapter adapter = AdminStockFragment.mViewPager.getAdapter();
            adapter.notifyDataSetChanged();

        }

    }

    public void registerObserver(AdminDisplayRefreshObserver adminDisplayRefreshObserver) {

        // Keeps at most one display-refresh observer; each call replaces the previous one.
        AppData.mAdminDisplayRefreshObserver.clear();
        AppData.mAdminDisplayRefreshObserver.add(adminDisplayRefreshObserver);

    }

}
