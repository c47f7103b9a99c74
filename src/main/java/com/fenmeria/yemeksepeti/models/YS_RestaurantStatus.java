/*
 * Holds a restaurant's status name and description, its state, its pickup time and the
 * CanBeOpenedByRestaurant flag. toString leaves out RestaurantState and PickupTime and prints the
 * boolean inside quotes.
 */
package com.fenmeria.yemeksepeti.models;

public class YS_RestaurantStatus {
    public String  RestaurantName;
    public String  StatusName;
    public String  StatusDescription;
    public boolean CanBeOpenedByRestaurant;
    public String  RestaurantState;
    public String  PickupTime;

    @Override
    public String toString() {
        return "YSRestaurantStatus{" +
                "RestaurantName='" + RestaurantName + '\'' +
                ", StatusName='" + StatusName + '\'' +
                ", StatusDescription='" + StatusDescription + '\'' +
                ", CanBeOpenedByRestaurant='" + CanBeOpenedByRestaurant + '\'' +
                '}';
    }
}
