package com.fenmeria.model;

import java.io.Serializable;

/** A table as it was when an order was taken on it (MEAL_TABLE_HISTORY). */
public class MealTableHistory implements Serializable {

    public long historyId;
    public long tableId;
    public String tableName;
    public int orderType;

    public MealTableHistory(long historyId, long tableId, String tableName, int orderType) {
        this.historyId = historyId;
        this.tableId = tableId;
        this.tableName = tableName;
        this.orderType = orderType;
    }

    public long getHistoryId() { return historyId; }

    public long getTableId() { return tableId; }

    public String getTableName() { return tableName; }

    public int getOrderType() { return orderType; }
}
