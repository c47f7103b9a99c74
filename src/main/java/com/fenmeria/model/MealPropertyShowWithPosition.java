/*
 * Serializable wrapper that ties one MealPropertyShow to an integer position.
 */
package com.fenmeria.model;

import java.io.Serializable;

public class MealPropertyShowWithPosition implements Serializable {
    public int position;
    /**
     * Holds a single property despite the plural name.
     */
    public MealPropertyShow mealPropertyShows;

    public MealPropertyShowWithPosition(int position, MealPropertyShow mealPropertyShows) {
        this.position = position;
        this.mealPropertyShows = mealPropertyShows;
    }

    public MealPropertyShow getMealPropertyShows() {
        return mealPropertyShows;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String toString() {
        // The nested toString ends with a newline, so the closing brace prints on the following
        // line.
        return "MealPropertyShowWithPosition{" +
                "position=" + position +
                ", mealPropertyShows=" + mealPropertyShows +
                '}';
    }
}
