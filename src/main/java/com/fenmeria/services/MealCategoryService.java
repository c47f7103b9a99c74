package com.fenmeria.services;

import com.fenmeria.model.MealCategory;

import java.util.ArrayList;
import java.util.List;

public interface MealCategoryService {

    ArrayList<MealCategory> getMealCategoryList();

    MealCategory getMealCategory(String name);

    MealCategory getMealCategoryWithId(long id);

    int getId(String name);

    String getName(long id);

    int getPos(String name);

    long create(MealCategory category);

    long insert(MealCategory category);

    void update(MealCategory category);

    void updateList(String tag, List<MealCategory> categories);

    void delete(int id);

    void delete(String name);

    void delete(String name, int action);

    void deleteAllMealCategory();
}
