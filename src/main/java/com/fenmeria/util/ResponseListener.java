/*
 * Receives the meal page that FetchItemsTask loads, on the UI thread; the list may be null.
 */
package com.fenmeria.util;

import com.fenmeria.model.Meal;

import java.util.List;

public interface ResponseListener {
    void onResponse(List<Meal> mealList);
}
