package com.fenmeria.adminObservers;

import com.fenmeria.model.Meal;

/**
 * Told the product screen when products were checked for deletion, one or all.
 */
public interface AdminDelObserver {

    void onDataChanged(final boolean checkAllButton, final Meal meal, final boolean isChecked);
}
