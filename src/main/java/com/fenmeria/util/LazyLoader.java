package com.fenmeria.util;

import android.widget.AbsListView;

/**
 * Scroll listener of the paged lists: when the user scrolls to within a few rows of the end of the
 * list, loadMore is called once for that list length, so the next page can be fetched.
 */
public abstract class LazyLoader implements AbsListView.OnScrollListener {

    private static final int THRESHOLD = 5;
    private int lastRequestedTotal = -1;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && totalItemCount != lastRequestedTotal
                && firstVisibleItem + visibleItemCount + THRESHOLD >= totalItemCount) {
            lastRequestedTotal = totalItemCount;
            loadMore(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public abstract void loadMore(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
