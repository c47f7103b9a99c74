package com.fenmeria.model;

import java.io.Serializable;

/**
 * A row of the stock screens: the product with its name, purchase price, barcode, stock state
 * (a Constants.StockOperaiton description when chosen for an operation), whether it is in stock
 * (a nonzero count) when checked in the list, critical and current stock.
 */
public class StockModel implements Serializable {

    public Meal meal;
    public String stockName;
    public double purchasePrice;
    public String barcode;
    public String state;
    public boolean inStock;
    public int criticalStockNumber;
    public Integer stockNumber;

    public StockModel(Meal meal, String state) {
        this.meal = meal;
        this.stockName = meal.getMealName();
        this.state = state;
    }

    public StockModel(Meal meal, String stockName, double purchasePrice, String barcode, boolean inStock,
                      int criticalStockNumber, Integer stockNumber) {
        this.meal = meal;
        this.stockName = stockName;
        this.purchasePrice = purchasePrice;
        this.barcode = barcode;
        this.inStock = inStock;
        this.criticalStockNumber = criticalStockNumber;
        this.stockNumber = stockNumber;
    }

    public Meal getMeal() { return meal; }

    public String getStockName() { return stockName; }
}
