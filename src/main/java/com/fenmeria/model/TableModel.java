package com.fenmeria.model;

import java.io.Serializable;

/**
 * A table of the restaurant (MEALTABLE): its name, category, status (Constants.MealTableStatusCode),
 * the order on it, the table it is linked to and the waiter action asked for
 * (Constants.MealTableActionCode).
 */
public class TableModel implements Serializable {

    /** The table being added or edited in the table screens. */
    private static TableModel tableInstance;

    public long tableId;
    public int statusCode;
    public String status;
    public int isEnabled;
    public String tableName;
    public String tableDetail;
    public int prevStatusCode;
    public String prevStatus;
    public long masterTableId;
    public long orderId;
    public long tableCategoryId;
    public int tableordertype;
    public int actionState;
    public int rezervationStatus;

    public TableModel() {
    }

    public TableModel(long tableId, int statusCode, int isEnabled, String tableName, String tableDetail,
                      int prevStatusCode, long masterTableId, long orderId, long tableCategoryId) {
        this.tableId = tableId;
        this.statusCode = statusCode;
        this.isEnabled = isEnabled;
        this.tableName = tableName;
        this.tableDetail = tableDetail;
        this.prevStatusCode = prevStatusCode;
        this.masterTableId = masterTableId;
        this.orderId = orderId;
        this.tableCategoryId = tableCategoryId;
    }

    public TableModel(long tableId, int statusCode, int isEnabled, String tableName, String tableDetail,
                      int prevStatusCode, long masterTableId, long orderId, long tableCategoryId, int actionState) {
        this(tableId, statusCode, isEnabled, tableName, tableDetail, prevStatusCode, masterTableId, orderId, tableCategoryId);
        this.actionState = actionState;
    }

    public TableModel(long tableId, int statusCode, int isEnabled, String tableName, String tableDetail,
                      int prevStatusCode, long masterTableId, long orderId, long tableCategoryId,
                      int tableordertype, int actionState) {
        this(tableId, statusCode, isEnabled, tableName, tableDetail, prevStatusCode, masterTableId, orderId, tableCategoryId, actionState);
        this.tableordertype = tableordertype;
    }

    public static TableModel getTableInstance() {
        if (tableInstance == null) {
            tableInstance = new TableModel();
        }
        return tableInstance;
    }

    public long getTableId() { return tableId; }

    public void setTableId(long tableId) { this.tableId = tableId; }

    public int getStatusCode() { return statusCode; }

    public void setStatusCode(int statusCode) { this.statusCode = statusCode; }

    public String getStatus() { return status; }

    public Integer getIsEnabled() { return isEnabled; }

    public String getTableName() { return tableName; }

    public String getTableDetail() { return tableDetail; }

    public int getPrevStatusCode() { return prevStatusCode; }

    public long getMasterTableId() { return masterTableId; }

    public void setMasterTableId(long masterTableId) { this.masterTableId = masterTableId; }

    public long getOrderId() { return orderId; }

    public void setOrderId(long orderId) { this.orderId = orderId; }

    public long getTableCategoryId() { return tableCategoryId; }

    public int getTableordertype() { return tableordertype; }

    public int getActionState() { return actionState; }

    public int getRezervationStatus() { return rezervationStatus; }

    @Override
    public String toString() {
        return tableName;
    }
}
