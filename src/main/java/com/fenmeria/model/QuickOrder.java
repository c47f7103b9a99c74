/*
 * Serializable line item of an order. It holds a meal with its id, name and unit price, the
 * quantity, paid and ready amounts, ikram and zayi amounts with their prices, a discount, a
 * property flag with its list, a position and a total. Fields are public and are also read through
 * getters, but only paid has a setter. The full constructor copies each of its sixteen arguments
 * into its field unchanged, so totalPrice is stored as given and not computed here.
 */
package com.fenmeria.model;

import java.io.Serializable;
import java.util.List;

public class QuickOrder implements Serializable {
    public Meal meal;
    public int mealId;
    public String mealName;
    public double mealPrice;
    /**
     * Quantities are doubles, so fractional amounts are allowed.
     */
    public double quantity;
    public double paid;
    public double readyquantity;
    public double ikram;
    public double ikramprice;
    public double zayi;
    public double zayiprice;
    /**
     * An int rather than a boolean, so its meaning rests on the codes stored in it.
     */
    public int hasProperty;
    public double totalPrice;
    /**
     * The constructor keeps the caller's list reference, so later edits to that list show here,
     * and a null list stays null.
     */
    public List<MealPropertyShow> propertiesList;
    public int position;

    public double discountPrice;

    /** An empty line; the meal grids fill in the meal id, name and price. */
    public QuickOrder() {
    }

    /**
     * Parameter order differs from field order. Meal comes first, and position, paid and
     * readyquantity come after propertiesList, so check the argument order at every call.
     */
    public QuickOrder(Meal meal, int mealId, String mealName, double mealPrice, double quantity, int hasProperty, double totalPrice, List<MealPropertyShow> propertiesList, int position, double paid, double readyquantity, double ikram, double ikramprice, double zayi, double zayiprice,double discountPrice) {
        this.mealId = mealId;
        this.mealName = mealName;
        this.mealPrice = mealPrice;
        this.quantity = quantity;
        this.hasProperty = hasProperty;
        this.totalPrice = totalPrice;
        this.propertiesList = propertiesList;
        this.position = position;
        this.meal = meal;
        this.paid = paid;
        this.readyquantity = readyquantity;
        this.ikram = ikram;
        this.ikramprice = ikramprice;
        this.zayi = zayi;
        this.zayiprice = zayiprice;
        this.discountPrice = discountPrice;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public int getHasProperty() {
        return hasProperty;
    }

    public double getIkram() {
        return ikram;
    }

    public double getIkramprice() {
        return ikramprice;
    }

    public Meal getMeal() {
        return meal;
    }

    public int getMealId() {
        return mealId;
    }

    public String getMealName() {
        return mealName;
    }

    public double getMealPrice() {
        return mealPrice;
    }

    public double getPaid() {
        return paid;
    }

    public int getPosition() {
        return position;
    }

    public List<MealPropertyShow> getPropertiesList() {
        return propertiesList;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getReadyquantity() {
        return readyquantity;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getZayi() {
        return zayi;
    }

    public double getZayiprice() {
        return zayiprice;
    }

    public void setPaid(double paid) {
        this.paid = paid;
    }

    @Override
    public String toString() {
        // toString prints only name, quantity and paid, each on its own line, and leaves the other
        // fields out.
        return "\nQuickOrder{" +
                ", mealName='" + mealName + '\'' +
                "\n, quantity=" + quantity +
                "\n, paid=" + paid +
                "\n" +
                '}';
    }
}
