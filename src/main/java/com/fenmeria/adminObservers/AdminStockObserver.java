package com.fenmeria.adminObservers;

import com.fenmeria.model.Meal;
import java.util.AbstractList;

/**
 * Told the stock screen when a stock operation (Constants.StockOperaiton) was chosen for products.
 */
public interface AdminStockObserver {

    void onDataChanged(Meal selectedStockMeal, AbstractList values, String stockOperationType);
}
