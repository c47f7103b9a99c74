package com.fenmeria.model;

import java.io.Serializable;

/** The table an order is served at (ORDER_TABLE). */
public class Order_Table implements Serializable {
    private int id;
    private long orderId;
    private long tableId;

    public Order_Table() {
    }

    public Order_Table(int id, long orderId, long tableId) {
        this.id = id;
        this.orderId = orderId;
        this.tableId = tableId;
    }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public long getOrderId() { return orderId; }

    public void setOrderId(long orderId) { this.orderId = orderId; }

    public long getTableId() { return tableId; }

    public void setTableId(long tableId) { this.tableId = tableId; }
}
