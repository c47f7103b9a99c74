package com.fenmeria.model;

import java.io.Serializable;
import java.util.List;

/** An option group of a product (for example "Extras"), holding its options. */
public class PropertyItem implements Serializable, Cloneable {

    public long id;
    public long mealId;
    public String name;
    public int type;
    public int position;
    public List<Property> propertyList;

    public PropertyItem() {
    }

    public PropertyItem(long id, long mealId, String name, int type, int position) {
        this.id = id;
        this.mealId = mealId;
        this.name = name;
        this.type = type;
        this.position = position;
    }

    public PropertyItem(long id, long mealId, String name, int type, int position, List<Property> propertyList) {
        this(id, mealId, name, type, position);
        this.propertyList = propertyList;
    }

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public long getMealId() { return mealId; }

    public void setMealId(long mealId) { this.mealId = mealId; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public int getPosition() { return position; }

    public void setPosition(int position) { this.position = position; }

    public List<Property> getPropertyList() { return propertyList; }

    public void setPropertyList(List<Property> propertyList) { this.propertyList = propertyList; }

    /** A shallow copy, for editing an option group in the option dialog. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
