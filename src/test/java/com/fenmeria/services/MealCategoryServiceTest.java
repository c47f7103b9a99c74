package com.fenmeria.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Property;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MealCategoryServiceTest extends DataTestBase {

    @Test
    public void categoriesKeepTheirOrderAndMealPropertiesAreFoundByName() {
        MealCategoryServiceImpl categories = component.getMealCategoryService();
        categories.insert(new MealCategory(0, "Drinks", 1));
        categories.insert(new MealCategory(0, "Soups", 0));
        assertEquals("Soups", categories.getMealCategoryList().get(0).getCategoryName());

        ArrayList<MealCategory> list = categories.getMealCategoryList();
        list.get(0).setCategoryPosition(5);
        categories.updateList("", list);
        assertEquals("Drinks", categories.getMealCategoryList().get(0).getCategoryName());
        assertEquals(5, categories.getPos("Soups"));
        assertEquals(-1, categories.getId("Desserts"));

        PropertyServiceImpl properties = component.getPropertyService();
        properties.insert(new Property(0, 3, "Large", 1, 2.5, 1, 1));
        assertEquals(2.5, properties.getPropertyWithName(3, "Large").getPrice(), 0.001);
        properties.deleteWitMealId(3);
        assertNull(properties.getPropertyWithName(3, "Large"));
    }
}
