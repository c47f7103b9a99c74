/*
 * Simple XML model written as an UpdateOrder element with three attributes: an order id, an order
 * state and a reason. The constructor sets all three at once, and toString prints orderId without
 * quotes and the other two fields inside quotes.
 */
package com.fenmeria.yemeksepeti.models;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "UpdateOrder")
public class YS_UpdateOrder implements Serializable {

    @Attribute(name = "orderId")
    public String orderId;

    @Attribute(name = "orderState")
    public String orderState;


    @Attribute(name = "reason")
    public String reason;

    public YS_UpdateOrder( String orderId,String orderState,String reason) {
        this.orderId = orderId;
        this.orderState = orderState;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "YSUpdateOrder{" +
                "orderId=" + orderId +
                ", orderState='" + orderState + '\'' +
                ", reason='" + reason + '\'' +
                '}';
    }
}
