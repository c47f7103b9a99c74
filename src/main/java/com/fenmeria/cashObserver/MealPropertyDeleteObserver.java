package com.fenmeria.cashObserver;

import com.fenmeria.model.Property;

/**
 * Told when an option of a product was chosen for deletion.
 */
public interface MealPropertyDeleteObserver {

    void onPropSelected(Property item);
}
