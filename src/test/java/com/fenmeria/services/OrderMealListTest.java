package com.fenmeria.services;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderMealListTest extends DataTestBase {

    @Test
    public void theOlderScreensSeeTheOrderLinesWithTheirMealNamesAndOptions() {
        ContentValues meal = new ContentValues();
        meal.put("ID", 7L);
        meal.put("MEAL_NAME", "Burger");
        meal.put("PRICE", 4000.0); // prices are stored in hundredths
        long hid = AppData.dbHelper.getWritableDatabase().insertOrThrow("MEAL_HISTORY", null, meal);

        OrderServiceImpl orders = component.getOrderService();
        ArrayList<Order.OrderItem.OrderItemOption> options = new ArrayList<>();
        options.add(new Order.OrderItem.OrderItemOptionBuilder().id(-1L).propName("Extra cheese").propPrice(5.0).propQuantity(1000).propType(1).build());
        ArrayList<Order.OrderItem> items = new ArrayList<>();
        items.add(new Order.OrderItemBuilder().id(-1L).itemId(7L).quantity(2000).position(0).type(1).itemHistoryId(hid)
                .orderItemOptionList(options).orderItemProductList(new ArrayList<>()).build());
        Date now = new Date(1_700_000_000_000L);
        long id = orders.insert(new OrderBuilder().id(-1L).userHistoryId(1L).created(now).orderType(Constants.OrderType.TABLE_ORDER.getCode())
                .totalAmount(85.0).orderItemList(items).paymentList(new ArrayList<>()).editHistoryList(new ArrayList<>()).build(),
                Constants.DataOperationAction.LOCALDB.getAction());

        List<Order.OrderMeal> meals = orders.getOrderMealList(id);
        List<Order.OrderMealProperty> properties = orders.getOrderMealPropertyListByOrder(id);
        assertEquals(1, meals.size());
        assertEquals("Burger", meals.get(0).mealName);
        assertEquals(40.0, meals.get(0).price, 0.001);
        assertEquals(id, meals.get(0).orderId);
        assertEquals(1, properties.size());
        assertEquals("Extra cheese", properties.get(0).getPropName());
        assertEquals(meals.get(0).orderMealId, properties.get(0).orderMealId);
        assertEquals(7L, properties.get(0).mealId);
    }
}
