/*
 * Plain value holder pairing a meal name with an integer position. Both fields are public and
 * mutable, and toString prints them for logging.
 */
package com.fenmeria.model;

public class ClickModel2Adapter {
    public String mealName;
    public int position;

    public ClickModel2Adapter(String mealName, int position) {
        this.mealName = mealName;
        this.position = position;
    }

    @Override
    public String toString() {
        return "ClickModel2Adapter{" +
                "mealName='" + mealName + '\'' +
                ", position=" + position +
                '}';
    }
}
