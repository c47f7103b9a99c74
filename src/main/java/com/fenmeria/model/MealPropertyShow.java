/*
 * Holds one property chosen for a meal, with its price and a type code, and renders it as a single
 * text line for display.
 */
package com.fenmeria.model;

public class MealPropertyShow {
    public String mealName;
    public String propName;
    public double propPrice;
    public int propType;

    public MealPropertyShow(String mealName, String propName, double propPrice, int propType) {
        this.mealName = mealName;
        this.propName = propName;
        this.propPrice = propPrice;
        this.propType = propType;
    }

    public String getMealName() {
        return mealName;
    }

    public String getPropName() {
        return propName;
    }

    public double getPropPrice() {
        return propPrice;
    }

    public int getPropType() {
        return propType;
    }

    @Override
    public String toString() {
        // The price is shown only when it is above zero, so zero and negative prices print the
        // name alone. The prefix is "(-)" when propType equals the DELETE code and "(+)" for any
        // other code. Example: a Cheese property at 2.5 with a non-DELETE type gives
        // "(+)Cheese(2.5", then AppData.currencyCode, then ")" and a newline.
        if(propPrice > 0) {
            if (propType == Constants.PropType.DELETE.getCode())
                return "(-)" + propName + "("+ propPrice + AppData.currencyCode +")"  + "\n";
            else
                return "(+)" + propName + "("+ propPrice + AppData.currencyCode +")" + "\n";
        }else {
            if (propType == Constants.PropType.DELETE.getCode())
                return "(-)" + propName + "\n";
            else
                return "(+)" + propName + "\n";
        }
    }

}
