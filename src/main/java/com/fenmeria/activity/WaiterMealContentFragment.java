/*
 * One page of a meal-selection pager, showing the meals of a single category as a card grid or a
 * list, as AppData.listOrCardQuickOrder decides. newInstance stores the tab title and colours in
 * the arguments. onCreateView takes both services from the shared component and inflates the
 * layout for the current view type. onViewCreated then turns the title into a category id, loads
 * that category's meals, drops the disabled ones and binds an adapter. The page also makes itself
 * the only cash-search observer: search results are appended to a shared AppData list and the
 * enclosing pager is refreshed.
 */
package com.fenmeria.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenmeria.adapter.WaiterMealAdapter;
import com.fenmeria.adapter.WaiterMealCardAdapter;
import com.fenmeria.cashObserver.CashSearchObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.services.MealCategoryService;
import com.fenmeria.services.MealService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WaiterMealContentFragment extends Fragment implements CashSearchObserver {
    public static final Logger log = LoggerFactory.getLogger(WaiterMealContentFragment.class);

    @Inject
    public MealService mealService;
    @Inject
    public MealCategoryService mealCategoryService;
    /**
     * Stays -1 until onViewCreated looks up the category for this page's title.
     */
    public int lastCategoryId = -1;

    public WaiterMealAdapter waiterMealAdapter;
    public WaiterMealCardAdapter waiterMealCardAdapter;
    public ListView mListView;
    public GridView gridView;
    /**
     * The meals shown on this page once disabled ones are removed. Each onViewCreated points this
     * field at a new list from the service.
     */
    public List<Meal> tempMealList = new ArrayList<>();

    /**
     * Returns null if building the bundle or the fragment throws; the error is only logged.
     */
    public static WaiterMealContentFragment newInstance(CharSequence title, int indicatorColor,
                                                       int dividerColor) {
        WaiterMealContentFragment pagerFragment = null;
        try {
            Bundle bundle = new Bundle();
            bundle.putCharSequence("title", title);
            bundle.putInt("indicator_color", indicatorColor);
            bundle.putInt("divider_color", dividerColor);
            pagerFragment = new WaiterMealContentFragment();
            pagerFragment.setArguments(bundle);
        } catch (Throwable e) {
            log.error(
                    "newInstance error. " + Util.getErrorMsg(e));
        }
        return pagerFragment;
    }

    /**
     * Same as the three-argument form, but also stores tabIndex; nothing in this class reads that
     * key.
     */
    public static WaiterMealContentFragment newInstance(int tabIndex, CharSequence title, int indicatorColor,
                                                       int dividerColor) {
        WaiterMealContentFragment pagerFragment = null;
        try {
            Bundle bundle = new Bundle();
            bundle.putCharSequence("title", title);
            bundle.putInt("indicator_color", indicatorColor);
            bundle.putInt("divider_color", dividerColor);
            bundle.putInt("tabIndex", tabIndex);
            pagerFragment = new WaiterMealContentFragment();
            pagerFragment.setArguments(bundle);
        } catch (Throwable e) {
            log.error(
                    "newInstance2 error. " + Util.getErrorMsg(e));
        }
        return pagerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The @Inject fields are filled by hand from the shared component. requireNonNull throws
        // at once if the component is not built, and that throw is not caught here.
        AppComponent component = AppData.dagger2Application.component;
        Objects.requireNonNull(component);
        mealService = component.getMealService();
        AppComponent categoryComponent = AppData.dagger2Application.component;
        Objects.requireNonNull(categoryComponent);
        mealCategoryService = categoryComponent.getMealCategoryService();

        View rootView;
        // Only one of gridView or mListView is assigned, to match the layout. onViewCreated tests
        // the same setting so it only touches the assigned one.
        if (AppData.listOrCardQuickOrder.equals(Constants.ListType.CARD.getDescription())) {
            rootView = inflater.inflate(R.layout.activity_waiter_select_meal_card_fragment_container, container, false);
            gridView = rootView.findViewById(R.id.gridview);
        } else {
            rootView = inflater.inflate(R.layout.activity_waiter_select_meal_fragment_container, container, false);
            mListView = rootView.findViewById(android.R.id.list);
        }
        return rootView;
    }

    @Override
    public void onDataChangedSearch(List<Meal> list) {
        // Empty results change nothing. Other results are appended rather than replacing the list,
        // so the shared list grows with each non-empty search.
        if (list.size() > 0) {
            AppData.searchedCashMealList.addAll(list);
            // This page's view sits in the meal pager, whose adapter is refreshed.
            Objects.requireNonNull(((androidx.viewpager.widget.ViewPager) requireView().getParent()).getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // getArguments() is null for a page not created through newInstance. The resulting
            // exception lands in the catch at the end of this method.
            String title = getArguments().getString("title");
            ArrayList <CashSearchObserver> cashSearchObservers = AppData.mCashSearchObserver;
            // Clearing first leaves the most recently created page as the only observer, so search
            // results reach that page alone.
            cashSearchObservers.clear();
            cashSearchObservers.add(this);

            // The tab title is the key used to find the category.
            lastCategoryId = mealCategoryService.getId(title);
            tempMealList.clear();
            tempMealList = mealService.getMealList(lastCategoryId);

            // drop disabled meals
            ListIterator<Meal> iter = tempMealList.listIterator();
            // An iterator is used because removing from the list inside a for-each loop would
            // throw ConcurrentModificationException. Example: enabled flags 1, 0, 1 leave two
            // meals.
            while (iter.hasNext()) {
                Meal iMeal = iter.next();
                if (iMeal.enabled == 0)
                    iter.remove();
            }

            if (AppData.listOrCardQuickOrder.equals(Constants.ListType.CARD.getDescription())) {
                final double currentScreenSize = AppData.screenSize;
                final double screenSizeLimit = AppData.screenSizeLimit;

                if (currentScreenSize < screenSizeLimit) {
                    waiterMealCardAdapter = new WaiterMealCardAdapter(requireActivity(), tempMealList);
                } else
                {
                    waiterMealCardAdapter = new WaiterMealCardAdapter(requireActivity(), tempMealList);
                }

                // The grid adapter works on tempMealList, which at this point has had its disabled
                // meals removed.
                gridView.setAdapter(waiterMealCardAdapter);
                if (currentScreenSize < screenSizeLimit)
                {
                    gridView.setNumColumns(AppData.cashGridSize);
                } else
                {
                    gridView.setNumColumns(AppData.cashGridSize);
                }

                // Columns widen so that together they fill the grid's width.
                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                // With reverseListOrGrid set, items are stacked from the bottom edge of the view
                // upward.
                if (AppData.reverseListOrGrid)
                {
                    gridView.setStackFromBottom(true);
                }
                else
                {
                    gridView.setStackFromBottom(false);
                }

            } else {
                final double currentScreenSize = AppData.screenSize;
                final double screenSizeLimit = AppData.screenSizeLimit;
                // Screens below the size limit use the activity_waiter_select_meal_fragment_tablet
                // row layout; larger ones use activity_waiter_select_meal_fragment_item.
                if (currentScreenSize < screenSizeLimit) {
                    waiterMealAdapter = new WaiterMealAdapter(requireActivity(), R.layout.activity_waiter_select_meal_fragment_tablet, R.id.tvMealId,
                            R.id.tvMealName, R.id.tvMealPrice, R.id.tvMealPrintable,
                            R.id.tvKitchenName, R.id.tvMealStockNumber, R.id.tvMealDiscountPrice, tempMealList);
                } else {
                    waiterMealAdapter = new WaiterMealAdapter(requireActivity(), R.layout.activity_waiter_select_meal_fragment_item, R.id.tvMealId,
                            R.id.tvMealName, R.id.tvMealPrice, R.id.tvMealPrintable,
                            R.id.tvKitchenName, R.id.tvMealStockNumber, R.id.tvMealDiscountPrice, tempMealList);
                }

                mListView.setAdapter(waiterMealAdapter);
                // Lets focusable views inside a row take focus, so their own controls can respond.
                mListView.setItemsCanFocus(true);
                if (AppData.reverseListOrGrid)
                {
                    mListView.setStackFromBottom(true);
                }
                else
                {
                    mListView.setStackFromBottom(false);
                }

            }

        } catch (Throwable e) {
            // Any failure here, such as missing arguments, is shown to the user and logged, and
            // the page is left without an adapter.
            String errMsg = Util.getErrorAndShowMsg(e, getActivity());
            log.error("onViewCreated error. " + errMsg);
        }
    }
}
