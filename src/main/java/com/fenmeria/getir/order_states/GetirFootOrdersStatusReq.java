package com.fenmeria.getir.order_states;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of a state change (verify, prepare, handover, deliver): the confirmation ids of the orders
 * it applies to. The order itself is named in the request path.
 */
public class GetirFootOrdersStatusReq {
    @SerializedName("orderIds")
    private List<String> orderIds;

    public List<String> getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(List<String> orderIds) {
        this.orderIds = orderIds;
    }

    @Override
    public String toString() {
        return "GetirFootOrdersStatusReq{" +
                "orderIds=" + orderIds +
                '}';
    }
}
