/*
 * Shows the meals of one category, named by the title argument, in the admin screen as either a
 * list or a grid, depending on AppData.listOrCardMealFragment. The newInstance factories put the
 * title and colors in the arguments. onCreateView turns the title into a category id, loads that
 * category's meals and builds both adapters over the same list. It also makes itself the only
 * entry in AppData.mAdminSearchObserver, so search results it receives are added to
 * AppData.searchedMealList and AdminMealFragment's pager is told to refresh.
 */
package com.fenmeria.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.fenmeria.adapter.AdminMealCardAdapter;
import com.fenmeria.adapter.AdminMealDisplayAdapter;
import com.fenmeria.adminObservers.AdminDisplayRefreshObserver;
import com.fenmeria.adminObservers.AdminSearchObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.services.MealCategoryService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.UnitTypeService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminMealAddUpdFragmentContainer extends Fragment implements AdminSearchObserver {
    public static final Logger log = LoggerFactory.getLogger(AdminMealAddUpdFragmentContainer.class);
    @Inject
    public MealCategoryService mealCategoryService;
    @Inject
    public UnitTypeService unitTypeService;
    @Inject
    public MealService mealService;
    @Inject
    public PropertyService propertyService;
    /**
     * Shared by both adapters, so the list and grid show the same meals.
     */
    public List<Meal> tempMealList = new ArrayList<>();
    /**
     * Stays 0 until onCreateView resolves the category name.
     */
    public int categoryId =0;


    public AdminMealDisplayAdapter disadpt;
    public AdminMealCardAdapter cardAdapter;
    public AdminMealAddUpdFragmentContainer(){

    }

    /**
     * Returns null instead of throwing if building the arguments fails, so callers must handle a
     * null fragment.
     */
    public static AdminMealAddUpdFragmentContainer newInstance(CharSequence title, int indicatorColor,
                                                               int dividerColor) {
        final AdminMealAddUpdFragmentContainer fragment;
        try {
            Bundle bundle = new Bundle();
            bundle.putCharSequence("title", title);
            bundle.putInt("indicator_color", indicatorColor);
            bundle.putInt("divider_color", dividerColor);

            fragment = new AdminMealAddUpdFragmentContainer();
            fragment.setArguments(bundle);

            return fragment;
        } catch (Throwable t) {
            log.error("newInstance error. " + Util.getErrorMsg(t));
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.info("AdminMealAddUpdFragmentContainer -> onCreateView");

        AppComponent component = AppData.dagger2Application.component;
        Objects.requireNonNull(component);
        mealCategoryService = component.getMealCategoryService();
        unitTypeService = component.getUnitTypeService();
        mealService = component.getMealService();
        propertyService = component.getPropertyService();

        // Requires arguments from a newInstance factory; without them getArguments() is null and
        // this line throws.
        String categoryName = getArguments().getString("title");
        // If any lookup fails, the adapters stay null and the list or grid is set up with no
        // adapter, so it shows nothing.
        try {
            categoryId = mealCategoryService.getId(categoryName);
            tempMealList = mealService.getMealList(categoryId);
            disadpt = new AdminMealDisplayAdapter(getActivity(), tempMealList);
            cardAdapter = new AdminMealCardAdapter(getActivity(), tempMealList);
        } catch (Throwable t) {
            t.printStackTrace();

        }


        new AdminMealFragment();
        // Clearing first leaves this fragment as the single search observer, so the most recently
        // created container receives every search result.
        AppData.mAdminSearchObserver.clear();
        AppData.mAdminSearchObserver.add(this);


        View view = null;
        // If the setting matches neither description, view stays null and the fragment has no
        // view.
        if(AppData.listOrCardMealFragment.equals(Constants.ListType.LIST.getDescription())){
         view = inflater.inflate(R.layout.activity_admin_add_upd_meal_fragment_container, container, false);
        ListView Listi = view.findViewById(R.id.Listi);
        Listi.setAdapter(disadpt);
        }
        else if(AppData.listOrCardMealFragment.equals(Constants.ListType.CARD.getDescription())){
            view = inflater.inflate(R.layout.activity_admin_meal_fragment_cardview_container, container, false);
            GridView gridView = view.findViewById(R.id.gridview);
            gridView.setAdapter(cardAdapter);
            // Uses 3 columns when screenSize is below screenSizeLimit, otherwise 4.
            if(AppData.screenSize < AppData.screenSizeLimit) {
                gridView.setNumColumns(3);
            } else {
                gridView.setNumColumns(4);
            }
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Replaces the shared list's contents, so only one display refresh observer is held at a time.
     */
    public void registerObserver(AdminDisplayRefreshObserver repositoryObserver){
        AppData.mAdminDisplayRefreshObserver.clear();
        AppData.mAdminDisplayRefreshObserver.add(repositoryObserver);
    }

    /**
     * Same as the other factory, but also stores the tab position under tabIndex.
     */
    public static AdminMealAddUpdFragmentContainer newInstance(int position, CharSequence title, int indicatorColor,
                                               int dividerColor) {
        final AdminMealAddUpdFragmentContainer fragment;
        try {
            Bundle bundle = new Bundle();
            bundle.putCharSequence("title", title);
            bundle.putInt("indicator_color", indicatorColor);
            bundle.putInt("divider_color", dividerColor);
            bundle.putInt("tabIndex", position);
            fragment = new AdminMealAddUpdFragmentContainer();
            fragment.setArguments(bundle);

            return fragment;
        } catch (Throwable t) {
            log.error("newInstance2 error. " + Util.getErrorMsg(t));
            return null;
        }
    }

    @Override
    public void onDataChangedSearch(List<Meal> mList) {

        // An empty result does nothing; otherwise results are appended to what searchedMealList
        // already holds, and AdminMealFragment.mViewPager must already have an adapter or
        // requireNonNull throws.
        if(mList.size()>0){
            AppData.searchedMealList.addAll(mList);
            PagerAdapter adapter;
            adapter = AdminMealFragment.mViewPager.getAdapter();


            Objects.requireNonNull(adapter).notifyDataSetChanged();}
    }
}
