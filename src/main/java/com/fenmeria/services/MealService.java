package com.fenmeria.services;

import com.fenmeria.dao.MealDaoImpl;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealHistory;

import java.util.ArrayList;

public interface MealService {

    Meal getMeal(long id);

    Meal getMeal(int id);

    ArrayList<Meal> getMealList();

    ArrayList<Meal> getMealList(int categoryId);

    ArrayList<Meal> getMealList(int startIndex, int count, int categoryId);

    ArrayList<Meal> getMealListCloud();

    Meal getMealFromBarcode(String barcode);

    ArrayList<Meal> getMealFromSearch(String text, String searchType);

    ArrayList<Meal> getStockMealList();

    long getTableSize();

    long getTableSizeByCategory(int categoryId);

    String getMealName(long id);

    double getMealPrice(long id);

    long insert(Meal meal);

    long insert(Meal meal, int action);

    void update(Meal meal);

    void update(Meal meal, int action);

    void updateStockInfo(Meal meal, int action);

    void delete(long id);

    void delete(long id, int action);

    MealHistory getMealFromHistory(long mealId, long historyId);

    long getMaxMealHistroyId(long mealId);

    MealDaoImpl getMealDao();

    void deleteAllMeals();
}
