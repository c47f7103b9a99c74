/*
 * Plain value object built in one constructor call from a catalog name, a category name and a
 * restaurant state. Unlike YS_UpdateOrder it carries no XML annotations, and toString prints all
 * three fields inside quotes.
 */
package com.fenmeria.yemeksepeti.models;

public class YS_UpdateRestaurantState {

    public String catalogName;
    public String categoryName;
    public String restaurantState;

    public YS_UpdateRestaurantState( String catalogName ,String categoryName,String restaurantState) {
        this.catalogName = catalogName;
        this.categoryName = categoryName;
        this.restaurantState = restaurantState;
    }

    @Override
    public String toString() {
        return "YSUpdateRestaurantState{" +
                "catalogName='" + catalogName + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", restaurantState='" + restaurantState + '\'' +
                '}';
    }
}
