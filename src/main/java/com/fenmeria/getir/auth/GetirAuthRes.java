/*
 * Carries the restaurant id and token that come back from authentication. No constructor or setter
 * assigns these fields, so they stay null unless something sets them reflectively, as Gson does
 * when it parses JSON into this type.
 */
package com.fenmeria.getir.auth;

import com.google.gson.annotations.SerializedName;

public class GetirAuthRes {
    @SerializedName("restaurantId")
    private String restaurantId;

    @SerializedName("token")
    private String token;

    public String getRestaurantId() {
        return restaurantId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "GetirAuth{" +
                "restaurantId='" + restaurantId + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
