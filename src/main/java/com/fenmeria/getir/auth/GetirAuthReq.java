/*
 * Holds the app and restaurant secret keys that are sent as the JSON body of an authentication
 * call, with Gson naming each key after its annotation. An instance is filled either by the
 * no-argument constructor followed by both setters, or by the two-argument constructor. No value
 * is checked, so an unset key stays null.
 */
package com.fenmeria.getir.auth;

import com.google.gson.annotations.SerializedName;

public class GetirAuthReq {
    /**
     * Gson uses the annotation value as the JSON key, so renaming this Java field leaves the wire
     * format unchanged.
     */
    @SerializedName("appSecretKey")
    private String appSecretKey;
    @SerializedName("restaurantSecretKey")
    private String restaurantSecretKey;

    public void setAppSecretKey(String appSecretKey) {
        this.appSecretKey = appSecretKey;
    }

    public void setRestaurantSecretKey(String restaurantSecretKey) {
        this.restaurantSecretKey = restaurantSecretKey;
    }

    public GetirAuthReq() {
    }

    public GetirAuthReq(String appSecretKey, String restaurantSecretKey) {
        this.appSecretKey = appSecretKey;
        this.restaurantSecretKey = restaurantSecretKey;
    }

    @Override
    public String toString() {
        return "GetirAuth{" +
                "appSecretKey='" + appSecretKey + '\'' +
                ", restaurantSecretKey='" + restaurantSecretKey + '\'' +
                '}';
    }
}
