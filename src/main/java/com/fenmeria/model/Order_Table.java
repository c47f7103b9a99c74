/*
 * Serializable link row joining a table id to an order id under its own id. The no-argument
 * constructor leaves all three fields at zero so they can be filled one by one.
 */
package com.fenmeria.model;

import java.io.Serializable;

public class Order_Table implements Serializable {
    public Order_Table() {
    }

    public int id;
    public int table_id;
    public int order_id;

    @Override
    public String toString() {
        return "Order_Table{" +
                "id=" + id +
                ", table_id=" + table_id +
                ", order_id=" + order_id +
                '}';
    }

    public Order_Table(int id, int table_id, int order_id) {
        this.id = id;
        this.table_id = table_id;
        this.order_id = order_id;
    }
}
