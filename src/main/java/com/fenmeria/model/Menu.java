package com.fenmeria.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A menu (MENU): a set product with its price, picture, category and its items; each item offers
 * products to choose from (Menu_Products) and options (Menu_Options), with selection limits.
 */
public class Menu implements Serializable {

    public long menuId;
    public String menuName;
    public double menuPrice;
    public double discountPrice;
    public String description;
    public byte[] imgData;
    public int enabled;
    public int online_enabled;
    public int prepare_time;
    public long categoryId;
    public String unitTypeName;
    public List<Menu_Item> menuItemList = new ArrayList<>();

    public Menu() {
    }

    public long getId() { return menuId; }

    public long getMenuId() { return menuId; }

    public void setMenuId(long menuId) { this.menuId = menuId; }

    public String getMenuName() { return menuName; }

    public void setMenuName(String menuName) { this.menuName = menuName; }

    public double getMenuPrice() { return menuPrice; }

    public void setMenuPrice(double menuPrice) { this.menuPrice = menuPrice; }

    public double getDiscountPrice() { return discountPrice; }

    public void setDiscountPrice(double discountPrice) { this.discountPrice = discountPrice; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public byte[] getImgData() { return imgData; }

    public void setImgData(byte[] imgData) { this.imgData = imgData; }

    public int getEnabled() { return enabled; }

    /** The quantity one tap on the partial payment screen adds to or takes from the paid count. */
    public double getBackStep() { return 1.0; }

    public void setEnabled(int enabled) { this.enabled = enabled; }

    public int getOnline_enabled() { return online_enabled; }

    public void setOnline_enabled(int online_enabled) { this.online_enabled = online_enabled; }

    public int getPrepare_time() { return prepare_time; }

    public void setPrepare_time(int prepare_time) { this.prepare_time = prepare_time; }

    public long getCategoryId() { return categoryId; }

    public void setCategoryId(long categoryId) { this.categoryId = categoryId; }

    public String getUnitTypeName() { return unitTypeName; }

    public void setUnitTypeName(String unitTypeName) { this.unitTypeName = unitTypeName; }

    public List<Menu_Item> getMenuItemList() { return menuItemList; }

    public void setMenuItemList(List<Menu_Item> menuItemList) { this.menuItemList = menuItemList; }

    @Override
    public String toString() {
        return menuName;
    }

    /**
     * An item of a menu (MENU_ITEM): its name, type, place, how many choices it needs (minimum and
     * maximum) and the item it is connected to.
     */
    public static class Menu_Item implements Serializable {
        public long menuId;
        public long menuItemId;
        public String name;
        public int type;
        public int position;
        public int maxSelection;
        public int minSelection;
        public int connectedItemPos;
        public List<Menu_Options> menuOptionsList = new ArrayList<>();
        public List<Menu_Products> menuProductsList = new ArrayList<>();

        public Menu_Item() {
        }

        public long getMenuId() { return menuId; }

        public void setMenuId(long menuId) { this.menuId = menuId; }

        public long getMenuItemId() { return menuItemId; }

        public void setMenuItemId(long menuItemId) { this.menuItemId = menuItemId; }

        public String getName() { return name; }

        public void setName(String name) { this.name = name; }

        public int getType() { return type; }

        public void setType(int type) { this.type = type; }

        public int getPosition() { return position; }

        public void setPosition(int position) { this.position = position; }

        public int getMaxSelection() { return maxSelection; }

        public void setMaxSelection(int maxSelection) { this.maxSelection = maxSelection; }

        public int getMinSelection() { return minSelection; }

        public void setMinSelection(int minSelection) { this.minSelection = minSelection; }

        public int getConnectedItemPos() { return connectedItemPos; }

        public void setConnectedItemPos(int connectedItemPos) { this.connectedItemPos = connectedItemPos; }

        public List<Menu_Options> getMenuOptionsList() { return menuOptionsList; }

        public void setMenuOptionsList(List<Menu_Options> menuOptionsList) { this.menuOptionsList = menuOptionsList; }

        public List<Menu_Products> getMenuProductsList() { return menuProductsList; }

        public void setMenuProductsList(List<Menu_Products> menuProductsList) { this.menuProductsList = menuProductsList; }

        /** An option of a menu item (MENU_OPTIONS) with its extra price. */
        public static class Menu_Options implements Serializable {
            public long menuId;
            public long menuItemId;
            public long menuOptionId;
            public String name;
            public double extraPrice;
            public int type;

            public Menu_Options() {
            }

            public Menu_Options(long menuOptionId, long menuItemId, long menuId, String name, double extraPrice, int type) {
                this.menuOptionId = menuOptionId;
                this.menuItemId = menuItemId;
                this.menuId = menuId;
                this.name = name;
                this.extraPrice = extraPrice;
                this.type = type;
            }

            public long getMenuId() { return menuId; }

            public void setMenuId(long menuId) { this.menuId = menuId; }

            public long getMenuItemId() { return menuItemId; }

            public void setMenuItemId(long menuItemId) { this.menuItemId = menuItemId; }

            public long getMenuOptionId() { return menuOptionId; }

            public void setMenuOptionId(long menuOptionId) { this.menuOptionId = menuOptionId; }

            public String getName() { return name; }

            public void setName(String name) { this.name = name; }

            public double getExtraPrice() { return extraPrice; }

            public void setExtraPrice(double extraPrice) { this.extraPrice = extraPrice; }

            public int getType() { return type; }

            public void setType(int type) { this.type = type; }
        }

        /** A product offered by a menu item (MENU_PRODUCTS) with its extra price. */
        public static class Menu_Products implements Serializable {
            public long menuId;
            public long menuItemId;
            public long menuProductId;
            public long mealId;
            public double extraPrice;

            public Menu_Products() {
            }

            public Menu_Products(long menuId, long menuItemId, long menuProductId, long mealId, double extraPrice) {
                this.menuId = menuId;
                this.menuItemId = menuItemId;
                this.menuProductId = menuProductId;
                this.mealId = mealId;
                this.extraPrice = extraPrice;
            }

            public long getMenuId() { return menuId; }

            public void setMenuId(long menuId) { this.menuId = menuId; }

            public long getMenuItemId() { return menuItemId; }

            public void setMenuItemId(long menuItemId) { this.menuItemId = menuItemId; }

            public long getMenuProductId() { return menuProductId; }

            public void setMenuProductId(long menuProductId) { this.menuProductId = menuProductId; }

            public long getMealId() { return mealId; }

            public void setMealId(long mealId) { this.mealId = mealId; }

            public double getExtraPrice() { return extraPrice; }

            public void setExtraPrice(double extraPrice) { this.extraPrice = extraPrice; }
        }
    }
}
