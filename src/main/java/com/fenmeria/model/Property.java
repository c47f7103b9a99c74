package com.fenmeria.model;

import java.io.Serializable;

/**
 * One option of a product's option group (PROPERTY): its name, whether it changes the price
 * and by how much, and the group (propItemId) it belongs to.
 */
public class Property implements Serializable {

    public long id;
    public long mealId;
    public String propName;
    public int priceable;
    public double price;
    public int type;
    public long propItemId;
    public int position;

    public Property() {
    }

    public Property(long mealId, String propName) {
        this.mealId = mealId;
        this.propName = propName;
    }

    public Property(long id, long mealId, String propName, int priceable, double price, int type, long propItemId) {
        this.id = id;
        this.mealId = mealId;
        this.propName = propName;
        this.priceable = priceable;
        this.price = price;
        this.type = type;
        this.propItemId = propItemId;
    }

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public long getMealId() { return mealId; }

    public void setMealId(long mealId) { this.mealId = mealId; }

    public String getPropName() { return propName; }

    public void setPropName(String propName) { this.propName = propName; }

    public int getPriceable() { return priceable; }

    public void setPriceable(int priceable) { this.priceable = priceable; }

    public double getPrice() { return price; }

    public void setPrice(double price) { this.price = price; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public long getPropItemId() { return propItemId; }

    public void setPropItemId(long propItemId) { this.propItemId = propItemId; }
}
