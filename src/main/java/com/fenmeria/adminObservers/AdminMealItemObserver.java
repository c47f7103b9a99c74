package com.fenmeria.adminObservers;

import com.fenmeria.model.PropertyItem;

/**
 * Told the product detail screen when an option group changed.
 */
public interface AdminMealItemObserver {

    void onDataChanged(PropertyItem propertyItem, String flag);
}
