package com.fenmeria.activity.stockmanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.services.MealService;
import com.fenmeria.services.StockHistoryService;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stock status for the cashier (drawer position 10, needs STOCK_REVIEW): every meal whose stock
 * is followed, with its stock, critical stock and stock history chart. Changes are made in
 * StockManagementFragment.
 */
public class StockStatusFragment extends Fragment implements IOnBackPressed {

    public static final Logger log = LoggerFactory.getLogger(StockStatusFragment.class);
    public MealService mealService;
    public StockHistoryService stockHistoryService;
    public ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mealService = ((DaggerAppComponent) AppData.mainApplication.component).getMealService();
        stockHistoryService = ((DaggerAppComponent) AppData.mainApplication.component).getStockHistoryService();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return AnimationUtils.loadAnimation(getActivity(), enter ? android.R.anim.fade_in : android.R.anim.fade_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_waiter_select_stock, container, false);
        mListView = view.findViewById(R.id.stockList);
        mListView.setDivider(null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            List<Meal> mealList = mealService.getStockMealList();
            mListView.setAdapter(new StockStatusAdapter(getActivity(), mealList, stockHistoryService));
        } catch (Throwable e) {
            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(e, getActivity()));
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
