/*
 * Holds a token and a food order id for cancelling an order. The class declares no constructor, so
 * instances come from the implicit no-argument one and the setters must fill both fields before
 * use.
 */
package com.fenmeria.getir.order_states;

import com.google.gson.annotations.SerializedName;

public class GetirFootOrdersCancelReq {
    @SerializedName("token")
    private String token;

    @SerializedName("foodOrderId")
    private String foodOrderId;

    /**
     * The field has no SerializedName annotation, so Gson writes it under its Java name, body.
     * Unlike the other two fields it is public and is not part of toString.
     */
    public Body body;

    public static class Body {
        public Body(String cancelNote, String cancelReasonId) {
        }
    }

    public String getFoodOrderId() {
        return foodOrderId;
    }

    public String getToken() {
        return token;
    }

    public void setFoodOrderId(String foodOrderId) {
        this.foodOrderId = foodOrderId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "GetirFootOrdersCancelReq{" +
                "token='" + token + '\'' +
                ", foodOrderId='" + foodOrderId + '\'' +
                '}';
    }
}
