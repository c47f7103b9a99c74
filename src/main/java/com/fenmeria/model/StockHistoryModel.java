package com.fenmeria.model;

import java.io.Serializable;
import java.util.Date;

/** A product's stock quantity at a moment (STOCK_HISTORY). */
public class StockHistoryModel implements Serializable {

    public long id;
    public long mealId;
    public int stockQuantity;
    public Date stockUpdateDate;

    public StockHistoryModel() {
    }

    public StockHistoryModel(long id, long mealId, int stockQuantity, Date stockUpdateDate) {
        this.id = id;
        this.mealId = mealId;
        this.stockQuantity = stockQuantity;
        this.stockUpdateDate = stockUpdateDate;
    }

    public long getId() { return id; }

    public long getMealId() { return mealId; }

    public int getStockQuantity() { return stockQuantity; }

    public Date getStockUpdateDate() { return stockUpdateDate; }
}
