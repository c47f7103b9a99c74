package com.fenmeria.yemeksepeti.models;

/**
 * Reply of UpdateRestaurantState: "OK" when the service took the new state, its message
 * otherwise, null when no reply came.
 */
public class YS_UpdateRestaurantStateResult {
    public String updateRestaurantStateResult;

    @Override
    public String toString() {
        return "YSUpdateRestaurantStateResult{" +
                "updateRestaurantStateResult='" + updateRestaurantStateResult + '\'' +
                '}';
    }
}
