/*
 * Category record whose id, name and position are all package-private Strings. They stay null
 * until set and are printed by toString.
 */
package com.fenmeria.model.firebaseModels;

public class MealCategoryFirebase {
    public MealCategoryFirebase() {
    }

    String id;
    String categoryName;
    String position;

    @Override
    public String toString() {
        return "MealCategoryFirebase{" +
                "id='" + id + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", position='" + position + '\'' +
                '}';
    }
}
