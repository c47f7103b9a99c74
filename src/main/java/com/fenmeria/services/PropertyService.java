package com.fenmeria.services;

import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;

import java.util.ArrayList;

public interface PropertyService {

    ArrayList<Property> getPropList(long mealId);

    ArrayList<Property> getPropList();

    Property getPropertyWithName(long mealId, String propName);

    PropertyItem getPropItem(long id);

    long create(Property property);

    long insert(Property property);

    void update(Property property);

    void delete(long id);

    void deleteWitMealId(long mealId);

    void deleteAllProperties();

    Property getProperty(long id);
}
