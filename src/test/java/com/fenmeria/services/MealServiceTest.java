package com.fenmeria.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MealServiceTest extends DataTestBase {

    @Test
    public void aPriceChangeKeepsTheOldPriceInHistory() {
        long soups = component.getMealCategoryService().insert(new MealCategory(0, "Soups", 0));
        MealServiceImpl meals = component.getMealService();
        long id = meals.insert(new Meal(0, "Lentil soup", 40.0, soups, null, 1, 1, "Kitchen", 10, "8690001", 15.0, 2, "Bowl", 0, 1, "", 1, 0.0, 5, 0));
        long firstHistory = meals.getMaxMealHistroyId(id);

        Meal meal = meals.getMeal(id);
        assertEquals("Soups", meal.getCategoryName());
        meal.setPrice(45.0);
        meals.update(meal, Constants.DataOperationAction.LOCALDB.getAction());

        assertEquals(45.0, meals.getMealPrice(id), 0.001);
        assertEquals(40.0, meals.getMealFromHistory(id, firstHistory).getPrice(), 0.001);
        assertTrue(meals.getMaxMealHistroyId(id) > firstHistory);
        assertEquals("Lentil soup", meals.getMealFromBarcode("8690001").getMealName());
        assertEquals(1, meals.getTableSizeByCategory((int) soups));

        meal.setStockNumber(7);
        meals.updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.getAction());
        assertEquals(Integer.valueOf(7), meals.getStockMealList().get(0).getStockNumber());

        meals.delete(id);
        assertNull(meals.getMeal(id));
    }
}
