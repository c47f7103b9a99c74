/*
 * Shows the meals of one meal category for admin management, either as a list or as a card grid,
 * and feeds search hits into a shared search list. newInstance stores the category title and tab
 * settings in the fragment arguments, and onCreateView later reads the title back, turns it into a
 * category id and loads that category's order products, which both adapters share. Creating the
 * view also makes the list adapter the single display refresh observer and this fragment the
 * single search observer, so the most recently created view replaces any earlier registration.
 * Search results arrive through onDataChangedSearch and are appended to
 * AppData.searchedOrderProductList before the pager is refreshed.
 */
package com.fenmeria.activity.mealmanagement;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.fenmeria.activity.quickorder.OrderProduct;
import com.fenmeria.adminObservers.AdminSearchObserver;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.services.MealCategoryServiceImpl;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.util.ScreenOrientationManager;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MealContainerFragment extends Fragment implements AdminSearchObserver {

    public MealCategoryServiceImpl mealCategoryService;
    public OrderService orderService;
    /**
     * Empty until onCreateView replaces it with the category's order products, and stays empty if
     * that load throws.
     */
    public ArrayList tempMealList;
    public MealManagementListAdapter disadpt;
    public MealManagementCardAdapter cardAdapter;
    public static final Logger log = LoggerFactory.getLogger(MealContainerFragment.class);

    public MealContainerFragment() {
        tempMealList = new ArrayList();
    }

    /**
     * Of the four arguments, only title is read in this class, by onCreateView, to find the
     * category. If anything throws before the fragment is constructed, the error is logged and
     * null is returned.
     */
    public static MealContainerFragment newInstance(int position, int color, String mealCategoryTitle) {
        MealContainerFragment f = null;
        try {
            Bundle b = new Bundle();
            b.putCharSequence("title", mealCategoryTitle);
            b.putInt("indicator_color", color);
            b.putInt("divider_color", Color.WHITE);
            b.putInt("tabIndex", position);



            f = new MealContainerFragment();
            f.setArguments(b);

            return f;
        }catch (Throwable t){
            log.error("newInstance2 error. "+t);
        }
        return f;

    }

    @Override
    public void onDataChangedSearch(List pMealList) {
        // The caller must pass an ArrayList of Meal. Each meal is wrapped as an OrderProduct of
        // type 1, so three found meals add three entries. An empty result adds nothing and skips
        // the pager refresh.
        ArrayList<Meal> tmealList = (ArrayList<Meal>) pMealList;
        if (tmealList.size() > 0) {
            ArrayList<OrderProduct> toProductList = new ArrayList<>();
            for (Meal tmpMeal : tmealList) {
                OrderProduct tmplistOrderProduct = new OrderProduct();
                tmplistOrderProduct.object = tmpMeal;
                tmplistOrderProduct.type = 1;
                toProductList.add(tmplistOrderProduct);
            }

            //update searched order list with found products of meals
            AppData.searchedOrderProductList.addAll(toProductList);

            //refresh view pager for searched list will be viewed
            PagerAdapter pagerAdapter = MealManagementFragment.mViewPager.getAdapter();
            pagerAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        log.info("AdminMealContentFragment -> onCreateView");

        // Resolve services from the application component
        mealCategoryService = ((DaggerAppComponent) AppData.mainApplication.component).getMealCategoryService();
        ((DaggerAppComponent) AppData.mainApplication.component).getUnitTypeService();
        ((DaggerAppComponent) AppData.mainApplication.component).getMealService();
        ((DaggerAppComponent) AppData.mainApplication.component).getPropertyService();
        // Of these lookups, only the meal category and order services are kept in fields.
        orderService = ((DaggerAppComponent) AppData.mainApplication.component).getOrderService();

        CharSequence mealCatTitle = getArguments().getString("title");
        try {
            // The title stored by newInstance is mapped to a category id. Anything thrown in this
            // block, including a failed cast of the order service to OrderServiceImpl, is caught
            // and leaves disadpt and cardAdapter unset.
            long mealCategoryId = mealCategoryService.getId((String) mealCatTitle);

                tempMealList = ((OrderServiceImpl) orderService).getOrderProductsToManage(mealCategoryId);



            // Both adapters are built over the same tempMealList, so a change to its contents
            // reaches the list and the card view alike.
            disadpt = new MealManagementListAdapter(0);
            disadpt.mContext = getActivity();
            disadpt.mealList = tempMealList;
            new MealContainerFragment();
            // the list adapter becomes the only display refresh observer
            AppData.mAdminDisplayRefreshObserver.clear();
            AppData.mAdminDisplayRefreshObserver.add(disadpt);
            // Starts selectedMealpos at -1, which is outside every valid row index.
            disadpt.selectedMealpos = -1;
            cardAdapter =new MealManagementCardAdapter(getActivity(),tempMealList);

        } catch (Throwable t) {
            t.printStackTrace();
            t.printStackTrace();
        }
        new MealManagementFragment();
        // this fragment becomes the only search observer
        AppData.mAdminSearchObserver.clear();
        AppData.mAdminSearchObserver.add(this);

        View rootView = null;
        // The view style comes from comparing AppData.listOrCardMealFragment with the LIST and
        // CARD descriptions. If it matches neither, no layout is inflated and null is returned.
        if (AppData.listOrCardMealFragment.equals(Constants.ListType.LIST.getDescription())) {
            rootView = inflater.inflate(R.layout.fragment_meal_fragment_container, container, false);
            ListView lst = (ListView) rootView.findViewById(R.id.Listi);


            lst.setAdapter(disadpt);



        } else if (AppData.listOrCardMealFragment.equals(Constants.ListType.CARD.getDescription())) {
            rootView = inflater.inflate(R.layout.fragment_meal_fragment_container_cardview, container, false);
            GridView gridview = (GridView) rootView.findViewById(R.id.gridview);
            gridview.setAdapter(cardAdapter);

            // Uses three columns when the tablet flag is off and eight when it is on.
            // STRETCH_COLUMN_WIDTH spreads the spare width across those columns.
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                gridview.setNumColumns(3);
            } else {
                gridview.setNumColumns(8);
            }
            gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        }
        return rootView;
    }
}
