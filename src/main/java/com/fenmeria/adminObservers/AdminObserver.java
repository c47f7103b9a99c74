package com.fenmeria.adminObservers;

import com.fenmeria.model.Meal;

/**
 * Told the product screen when a product was added or changed.
 */
public interface AdminObserver {

    void onDataChanged(final Meal meal);
}
