package com.fenmeria.model;

import java.io.Serializable;

/** A menu as it was when an order was taken (MENU_HISTORY). */
public class MenuHistory implements Serializable {

    public long historyId;
    public long menuId;
    public String menuName;
    public double price;
    public double discountPrice;
    public String unitTypeName;

    public MenuHistory() {
    }

    public String getMenuName() { return menuName; }

    public double getPrice() { return price; }

    public double getDiscountPrice() { return discountPrice; }

    public String getUnitTypeName() { return unitTypeName; }
}
