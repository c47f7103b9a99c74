package com.fenmeria.adminObservers;

import com.fenmeria.model.Meal;
import java.util.List;

/**
 * Receives the products that a search found.
 */
public interface AdminSearchObserver {

    void onDataChangedSearch(List<Meal> meals);
}
