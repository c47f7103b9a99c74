/*
 * Bundles a token and a food order id for a handover request. The constructor is the only place
 * they are set, since there are no setters, and the getters expose them. Gson serializes each
 * field under its annotated key.
 */
package com.fenmeria.getir.order_states;

import com.google.gson.annotations.SerializedName;

public class GetirFootOrdersHandoverReq {
    @SerializedName("token")
    private String token;

    @SerializedName("foodOrderId")
    private String foodOrderId;

    public GetirFootOrdersHandoverReq(String token, String foodOrderId) {
        this.token = token;
        this.foodOrderId = foodOrderId;
    }

    public String getFoodOrderId() {
        return foodOrderId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "GetirFootOrdersHandoverReq{" +
                "token='" + token + '\'' +
                ", foodOrderId='" + foodOrderId + '\'' +
                '}';
    }
}
