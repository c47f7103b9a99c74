package com.fenmeria.activity.stockmanagement;

/**
 * A tab of the stock management pager: a meal category name and its indicator colour.
 */
public class StockSamplePagerItem {
    public final CharSequence mTitle;
    public final int mIndicatorColor;

    public StockSamplePagerItem(CharSequence title, int indicatorColor) {
        this.mTitle = title;
        this.mIndicatorColor = indicatorColor;
    }
}
