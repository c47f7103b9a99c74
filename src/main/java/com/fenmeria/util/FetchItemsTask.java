/*
 * Loads one page of up to 20 meals for a category off the UI thread, starting at startIndex, and
 * hands the list to the ResponseListener on the UI thread in onPostExecute.
 */
package com.fenmeria.util;

import android.os.AsyncTask;

import com.fenmeria.model.Meal;
import com.fenmeria.services.MealService;

import java.util.List;

public class FetchItemsTask extends AsyncTask<Void,Void,List<Meal>> {

    public List<Meal> mealList;

    public final int startIndex;

    public final ResponseListener responseListener;

    public final int categoryId;

    public final MealService mealService;

    public FetchItemsTask(int startIndex, ResponseListener responseListener, int categoryId, MealService mealService) {
        this.startIndex = startIndex;
        this.responseListener = responseListener;
        this.categoryId = categoryId;
        this.mealService = mealService;
    }


    @Override
    public List<Meal> doInBackground(Void... voids) {
        // A failure is only printed; mealList then stays null and the listener receives null, so
        // callers must handle a null list.
        try {
            mealList = mealService.getMealList(startIndex, 20, categoryId);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return mealList;
    }

    @Override
    public void onPostExecute(List<Meal> mealList) {
        responseListener.onResponse(mealList);
    }
}
