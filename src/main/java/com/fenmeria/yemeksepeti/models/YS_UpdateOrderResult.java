package com.fenmeria.yemeksepeti.models;

/**
 * Reply of UpdateOrder: "OK" when the service took the new state, its message otherwise, null
 * when no reply came.
 */
public class YS_UpdateOrderResult {
    public String updateOrderResult;

    @Override
    public String toString() {
        return "YSUpdateOrderResult{" +
                "updateOrderResult='" + updateOrderResult + '\'' +
                '}';
    }
}
