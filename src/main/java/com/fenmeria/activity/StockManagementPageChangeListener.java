package com.fenmeria.activity;

import androidx.viewpager.widget.ViewPager;

import com.fenmeria.activity.stockmanagement.StockManagementFragment;
import com.fenmeria.activity.stockmanagement.StockSamplePagerItem;
import com.fenmeria.model.AppData;

/**
 * Page listener of the stock management category tabs (class id 4): a new tab selects its
 * category and clears the selection, the form and the search.
 */
public final class StockManagementPageChangeListener implements ViewPager.OnPageChangeListener {
    public final Object target;
    public final int classId;

    public StockManagementPageChangeListener(Object target, int classId) {
        this.target = target;
        this.classId = classId;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The adapter refreshes once a swipe settles.
        if (state == ViewPager.SCROLL_STATE_IDLE && StockManagementFragment.mViewPager.getAdapter() != null) {
            StockManagementFragment.mViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        StockManagementFragment fragment = (StockManagementFragment) target;
        StockManagementFragment.log.info("AdminStockFragment->  OnCreateView ->  mViewPager.setOnPageChangeListener -> onPageSelected");
        fragment.selectedMealCategoryName = ((StockSamplePagerItem) fragment.mTabs.get(position)).mTitle.toString();
        fragment.chkBoxSelectAllItems.setChecked(false);
        AppData.selectedStockOperations.clear();
        fragment.cleanScreen();
        StockManagementFragment.edtSearch.setText("");
        AppData.searchedStockMealList.clear();
    }
}
