package com.fenmeria.model;

/**
 * One row under a set-menu item in the menu content lists: a product (mealId) or an option
 * (mealId -1), its name and extra price in hundredths. contentType is the item's
 * Constants.MenuItemType code. menuProductId / menuOptionId name the stored row, -1 when none;
 * menuItemId the menu item it belongs to.
 */
public class MenuContentShow {

    public int contentType;
    public long mealId;
    public String name;
    public double extraPrice;
    public long menuProductId = -1;
    public long menuOptionId = -1;
    public long menuItemId = -1;

    public MenuContentShow(int contentType, long mealId, String name, double extraPrice) {
        this.contentType = contentType;
        this.mealId = mealId;
        this.name = name;
        this.extraPrice = extraPrice;
    }

    public int getContentType() { return contentType; }

    public long getMealId() { return mealId; }

    public String getName() { return name; }

    public double getExtraPrice() { return extraPrice; }

    public long getMenuProductId() { return menuProductId; }

    public long getMenuOptionId() { return menuOptionId; }

    public long getMenuItemId() { return menuItemId; }
}
