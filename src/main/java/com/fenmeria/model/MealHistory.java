package com.fenmeria.model;

import java.io.Serializable;

/**
 * A product as it was when an order was taken (MEAL_HISTORY): orders point at this row, so later
 * changes to the product leave past orders as they were.
 */
public class MealHistory implements Serializable {

    public long historyId;
    public long mealId;
    public String mealName;
    public double price;
    public double discountPrice;
    public double purchasePrice;
    public int printerSelection;
    public String unitTypeName;

    public MealHistory() {
    }

    public MealHistory(long historyId, long mealId, String mealName, double price, double discountPrice,
                       double purchasePrice, int printerSelection, String unitTypeName) {
        this.historyId = historyId;
        this.mealId = mealId;
        this.mealName = mealName;
        this.price = price;
        this.discountPrice = discountPrice;
        this.purchasePrice = purchasePrice;
        this.printerSelection = printerSelection;
        this.unitTypeName = unitTypeName;
    }

    public long getHistoryId() { return historyId; }

    public long getMealId() { return mealId; }

    public String getMealName() { return mealName; }

    public double getPrice() { return price; }

    public double getDiscountPrice() { return discountPrice; }

    public double getPurchasePrice() { return purchasePrice; }

    public int getPrinterSelection() { return printerSelection; }

    public String getUnitTypeName() { return unitTypeName; }
}
