package com.fenmeria.model;

import java.io.Serializable;
import java.util.List;

/**
 * A product (MEAL): name, prices, category, stock, printing and online settings, its option
 * groups and its pictures.
 */
public class Meal implements Serializable {

    public long id;
    public String mealName;
    public double price;
    public long categoryId;
    public String categoryName;
    public int enabled;
    public int printable;
    public String kitchenName;
    public Integer stockNumber;
    public String mealQr;
    public double purchasePrice;
    public Integer criticalStockNumber;
    public String unitTypeName;
    public int printerSelection;
    public int stockAlert;
    public String description;
    public int online_enabled;
    public double discountPrice;
    public int prepareTime;
    public int type;
    public List<PropertyItem> propertyItems;
    public List<MealImage> mealImagesList;
    public byte[] imgMeal;
    public String imagePathInCloud;
    public String imagePath;
    /** The download address of the meal's image in cloud storage (cloud field imgWebLink). */
    public String imgWebLink;
    /** The place of the meal in the cash register's stock list; -1 when it has none. */
    public Integer stockOrder;

    public Meal() {
    }

    public Meal(long id, String mealName, double price, long categoryId, String categoryName, int enabled,
                int printable, String kitchenName, Integer stockNumber, String mealQr, double purchasePrice,
                Integer criticalStockNumber, String unitTypeName, int printerSelection, int stockAlert,
                String description, int online_enabled, double discountPrice, int prepareTime, int type) {
        this.id = id;
        this.mealName = mealName;
        this.price = price;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.enabled = enabled;
        this.printable = printable;
        this.kitchenName = kitchenName;
        this.stockNumber = stockNumber;
        this.mealQr = mealQr;
        this.purchasePrice = purchasePrice;
        this.criticalStockNumber = criticalStockNumber;
        this.unitTypeName = unitTypeName;
        this.printerSelection = printerSelection;
        this.stockAlert = stockAlert;
        this.description = description;
        this.online_enabled = online_enabled;
        this.discountPrice = discountPrice;
        this.prepareTime = prepareTime;
        this.type = type;
    }

    public Meal(long id, String mealName, double price, long categoryId, String categoryName, int enabled,
                int printable, String kitchenName, Integer stockNumber, String mealQr, double purchasePrice,
                Integer criticalStockNumber, String unitTypeName, int printerSelection, int stockAlert,
                String description, int online_enabled, double discountPrice, int prepareTime, int type,
                List<PropertyItem> propertyItems) {
        this(id, mealName, price, categoryId, categoryName, enabled, printable, kitchenName, stockNumber, mealQr,
                purchasePrice, criticalStockNumber, unitTypeName, printerSelection, stockAlert, description,
                online_enabled, discountPrice, prepareTime, type);
        this.propertyItems = propertyItems;
    }

    /** The form of the older admin screens: the picture's bytes in place of the type. */
    public Meal(long id, String mealName, double price, long categoryId, String categoryName, int enabled,
                int printable, String kitchenName, Integer stockNumber, String mealQr, double purchasePrice,
                Integer criticalStockNumber, String unitTypeName, byte[] imgMeal, int printerSelection,
                int stockAlert, String description, int online_enabled, double discountPrice, int prepareTime) {
        this(id, mealName, price, categoryId, categoryName, enabled, printable, kitchenName, stockNumber, mealQr,
                purchasePrice, criticalStockNumber, unitTypeName, printerSelection, stockAlert, description,
                online_enabled, discountPrice, prepareTime, 0);
        this.imgMeal = imgMeal;
    }

    /** A picture of a product, stored as image bytes, in its place among the product's pictures. */
    public static class MealImage implements Serializable {
        public long id;
        public long mealId;
        public int position;
        public byte[] imgData;

        public MealImage() {
        }

        public void setId(long id) { this.id = id; }

        public void setMealId(long mealId) { this.mealId = mealId; }

        public void setPosition(int position) { this.position = position; }

        public byte[] getImgData() { return imgData; }
    }

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public String getMealName() { return mealName; }

    public void setMealName(String mealName) { this.mealName = mealName; }

    public double getPrice() { return price; }

    public void setPrice(double price) { this.price = price; }

    public long getCategoryId() { return categoryId; }

    public void setCategoryId(long categoryId) { this.categoryId = categoryId; }

    public String getCategoryName() { return categoryName; }

    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }

    public int getEnabled() { return enabled; }

    /** The quantity one tap on the partial payment screen adds to or takes from the paid count. */
    public double getBackStep() { return 1.0; }

    public void setEnabled(int enabled) { this.enabled = enabled; }

    public int getPrintable() { return printable; }

    public void setPrintable(int printable) { this.printable = printable; }

    public String getKitchenName() { return kitchenName; }

    public void setKitchenName(String kitchenName) { this.kitchenName = kitchenName; }

    public Integer getStockNumber() { return stockNumber; }

    public void setStockNumber(Integer stockNumber) { this.stockNumber = stockNumber; }

    public String getMealQr() { return mealQr; }

    public void setMealQr(String mealQr) { this.mealQr = mealQr; }

    public double getPurchasePrice() { return purchasePrice; }

    public void setPurchasePrice(double purchasePrice) { this.purchasePrice = purchasePrice; }

    public Integer getCriticalStockNumber() { return criticalStockNumber; }

    public void setCriticalStockNumber(Integer criticalStockNumber) { this.criticalStockNumber = criticalStockNumber; }

    public String getUnitTypeName() { return unitTypeName; }

    public void setUnitTypeName(String unitTypeName) { this.unitTypeName = unitTypeName; }

    public int getPrinterSelection() { return printerSelection; }

    public void setPrinterSelection(int printerSelection) { this.printerSelection = printerSelection; }

    public int getStockAlert() { return stockAlert; }

    public void setStockAlert(int stockAlert) { this.stockAlert = stockAlert; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public int getOnline_enabled() { return online_enabled; }

    public void setOnline_enabled(int online_enabled) { this.online_enabled = online_enabled; }

    public double getDiscountPrice() { return discountPrice; }

    public void setDiscountPrice(double discountPrice) { this.discountPrice = discountPrice; }

    public int getPrepareTime() { return prepareTime; }

    public void setPrepareTime(int prepareTime) { this.prepareTime = prepareTime; }

    public int getType() { return type; }

    public String getMealId() { return String.valueOf(id); }

    public Integer getStockOrder() { return stockOrder; }

    public void setStockOrder(Integer stockOrder) { this.stockOrder = stockOrder; }

    public List<PropertyItem> getPropertyItems() { return propertyItems; }

    public void setPropertyItems(List<PropertyItem> propertyItems) { this.propertyItems = propertyItems; }

    public List<MealImage> getMealImagesList() { return mealImagesList; }

    public void setMealImagesList(List<MealImage> mealImagesList) { this.mealImagesList = mealImagesList; }

    /** Local path of the product's picture file; empty when it has none. */
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }

    @Override
    public String toString() {
        return mealName;
    }
}
