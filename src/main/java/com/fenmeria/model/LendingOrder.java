package com.fenmeria.model;

import java.io.Serializable;

/**
 * An order sold on credit (LENDING_ORDERS): the customer (history row), the order, its state
 * (Constants.LendingState) and the debt.
 */
public class LendingOrder implements Serializable {

    public long id;
    public long customerHistoryId;
    public long orderId;
    public int state;
    public double debt;

    public LendingOrder() {
    }

    public LendingOrder(long id, long customerHistoryId, long orderId, int state, double debt) {
        this.id = id;
        this.customerHistoryId = customerHistoryId;
        this.orderId = orderId;
        this.state = state;
        this.debt = debt;
    }

    public int getState() { return state; }
}
