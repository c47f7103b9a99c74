package com.fenmeria.activity.stockmanagement;

/**
 * A tab of the stock management pager: a meal category name and its indicator colour.
 */
public class StockManagementFragment$SamplePagerItem {
    public final CharSequence mTitle;
    public final int mIndicatorColor;

    public StockManagementFragment$SamplePagerItem(CharSequence title, int indicatorColor) {
        this.mTitle = title;
        this.mIndicatorColor = indicatorColor;
    }
}
