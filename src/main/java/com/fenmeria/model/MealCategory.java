package com.fenmeria.model;

import java.io.Serializable;

/** A product category (MEAL_CATEGORY): its id, name and place in the category list. */
public class MealCategory implements Serializable {

    public long id;
    public String categoryName;
    public int categoryPosition;

    public MealCategory() {
    }

    public MealCategory(long id, String categoryName, int categoryPosition) {
        this.id = id;
        this.categoryName = categoryName;
        this.categoryPosition = categoryPosition;
    }

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public String getCategoryName() { return categoryName; }

    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }

    public int getCategoryPosition() { return categoryPosition; }

    public void setCategoryPosition(int categoryPosition) { this.categoryPosition = categoryPosition; }

    @Override
    public String toString() {
        return categoryName;
    }
}
