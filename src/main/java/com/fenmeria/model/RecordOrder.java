package com.fenmeria.model;

import java.io.Serializable;

/** An order marked for recording (RECORD_ORDERS), with its state. */
public class RecordOrder implements Serializable {

    public long id;
    public long orderId;
    public int state;

    public RecordOrder() {
    }

    public RecordOrder(long id, long orderId, int state) {
        this.id = id;
        this.orderId = orderId;
        this.state = state;
    }
}
