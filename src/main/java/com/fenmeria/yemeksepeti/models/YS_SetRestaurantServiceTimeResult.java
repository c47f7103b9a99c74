package com.fenmeria.yemeksepeti.models;

/**
 * Reply of SetRestaurantServiceTime; false until the service answers true.
 */
public class YS_SetRestaurantServiceTimeResult {
    public boolean setRestaurantServiceTime;

    @Override
    public String toString() {
        return "YSSetRestaurantServiceTimeResult{" +
                "setRestaurantServiceTime=" + setRestaurantServiceTime +
                '}';
    }
}
