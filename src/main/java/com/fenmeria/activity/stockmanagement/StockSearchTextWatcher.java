/*
 * Runs a meal search as text is typed into the search field and passes the results to every
 * registered search observer. A search starts once the text is longer than a threshold. Deleting
 * characters while the text is at or below that length ends search mode and refreshes the pager.
 */
package com.fenmeria.activity.stockmanagement;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenmeria.adminObservers.AdminSearchObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;

import java.util.ArrayList;

public final class StockSearchTextWatcher implements TextWatcher {
    public final /* synthetic */ StockManagementFragment fragment;

    public StockSearchTextWatcher(StockManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        StockManagementFragment fragment = this.fragment;
        // The threshold is 2, so the third typed character starts a search. It drops to 0, so any
        // first character searches, when either flavor description equals the literal compared
        // here.
        int maxLenghtAutoCompleteTextBox = 2;
        if ("kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                || "kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()))
            maxLenghtAutoCompleteTextBox = 0;
        if (s.length() > maxLenghtAutoCompleteTextBox) {
            AppData.isSearching = true;
            try {
                // The shared search result list is emptied before every lookup.
                AppData.searchedMealList.clear();
                // if the barcode search finds meals, the name search is skipped
                ArrayList meals = fragment.mealService.getMealFromSearch(StockManagementFragment.edtSearch.getText().toString(), "Barcode");
                if (meals.size() > 0) {
                    for (AdminSearchObserver observer : AppData.mAdminSearchObserver)
                        observer.onDataChangedSearch(meals);
                } else {
                    meals = fragment.mealService.getMealFromSearch(StockManagementFragment.edtSearch.getText().toString(), "MealName");
                    for (AdminSearchObserver observer : AppData.mAdminSearchObserver)
                        observer.onDataChangedSearch(meals);
                }

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else if (before > count) {
            AppData.isSearching = false;
            AppData.searchedStockMealList.clear();
            if (StockManagementFragment.mViewPager.getAdapter() != null) {
                StockManagementFragment.mViewPager.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}
