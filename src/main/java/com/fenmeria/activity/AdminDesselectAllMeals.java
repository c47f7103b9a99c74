package com.fenmeria.activity;

import com.fenmeria.adminObservers.AdminDisplayRefreshObserver;
import com.fenmeria.model.AppData;

/**
 * Deselects every meal of the stock lists: empties the shared selection and has the lists redraw.
 */
public class AdminDesselectAllMeals {

    public void desselectAllMeals() {
        AppData.selectedStockOperations.clear();
        for (Object observer : AppData.mAdminDisplayRefreshObserver) {
            ((AdminDisplayRefreshObserver) observer).onDataChanged();
        }
    }
}
