package com.fenmeria.model;

import java.io.Serializable;

/** A unit in which products are sold (UNIT_TYPE), such as piece or kilogram. */
public class UnitType implements Serializable {

    public long id;
    public String unitName;

    public UnitType() {
    }

    public UnitType(String unitName) {
        this.unitName = unitName;
    }

    public UnitType(long id, String unitName) {
        this.id = id;
        this.unitName = unitName;
    }

    public long getId() { return id; }

    public String getName() { return unitName; }

    public String getUnitName() { return unitName; }

    @Override
    public String toString() {
        return unitName;
    }
}
