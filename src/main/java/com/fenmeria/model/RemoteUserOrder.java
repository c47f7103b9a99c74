package com.fenmeria.model;

import java.io.Serializable;

/**
 * An order taken on a remote user's device (REMOTE_USER_ORDER): the local order id and the id
 * the order got on the master device, which the order lists show as its number.
 */
public class RemoteUserOrder implements Serializable {

    public long id;
    public long orderId;
    public long realOrderId;

    public RemoteUserOrder(long id, long orderId, long realOrderId) {
        this.id = id;
        this.orderId = orderId;
        this.realOrderId = realOrderId;
    }

    public long getRealOrderId() { return realOrderId; }
}
