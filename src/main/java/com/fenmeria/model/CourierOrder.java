package com.fenmeria.model;

import java.io.Serializable;

/** An order given to a courier (COURIER_ORDERS): the order and the courier's user history row. */
public class CourierOrder implements Serializable {

    public long id;
    public long orderId;
    public long userHistoryId;

    public CourierOrder() {
    }

    public CourierOrder(long id, long orderId, long userHistoryId) {
        this.id = id;
        this.orderId = orderId;
        this.userHistoryId = userHistoryId;
    }
}
