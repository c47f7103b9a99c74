package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Seeds the local database with a starter catalogue for a business type. The only method here is
 * the water sales dealer setup.
 */
public final class BusinessTypeSelectionServiceImpl implements BusinessTypeSelectionService {
    public static final Logger log = LoggerFactory.getLogger(BusinessTypeSelectionServiceImpl.class);
    public MealCategoryServiceImpl mealCategoryService;
    public MealService mealService;

    /**
     * Replaces the meal categories, meals and meal history with a fixed water-dealer catalogue,
     * then adds property items and properties. Both service fields must be set before this is
     * called, and mealService must be a MealServiceImpl or the casts below throw. Display names
     * come from LoginActivity's string resources, so they are stored in whatever language those
     * resources resolve to at seeding time.
     */
    public final void setWaterSalesDealerDatabase(final SQLiteDatabase db) {
        log.info("BusinessTypeSelectionService -> setWaterSalesDealerDatabase");
        ContentValues contentValues = new ContentValues();
        ArrayList<PropertyItem> propertyItems;
        ArrayList<MealCategory> mealCategories = new ArrayList<>();
        ArrayList<Property> properties;
        Cursor cursor = null;
        contentValues.clear();
        ArrayList<Meal> meals = new ArrayList<>();
        MealCategory mealCategory = new MealCategory(0, LoginActivity.getStringResources().getString(R.string.carboys), 1);
        mealCategories.add(mealCategory);
        mealCategory = new MealCategory(0, LoginActivity.getStringResources().getString(R.string.pet_bottles), 2);
        mealCategories.add(mealCategory);
        mealCategory = new MealCategory(0, LoginActivity.getStringResources().getString(R.string.mineral_waters), 3);
        mealCategories.add(mealCategory);
        // Existing categories are removed before the three new ones are inserted, so this step
        // replaces the categories rather than adding to them.
        mealCategoryService.deleteAllMealCategory();
        for (MealCategory m : mealCategories) {
            contentValues.clear();
            // Every category here is built with ID 0, so SQLite assigns the IDs. The meals below
            // hard-code CATEGORY_ID 1, 2 and 3, which relies on these three rows receiving those
            // IDs in insertion order.
            if (m.getId() != 0)
                contentValues.put("ID", m.getId());
            contentValues.put("CATEGORY_NAME", m.getCategoryName());
            contentValues.put("POSITION", m.getCategoryPosition());
            db.insertOrThrow("MEAL_CATEGORY", null, contentValues);
            contentValues.clear();
        }


        // Meals are grouped by category: two under category 1, six under category 2 and five under
        // category 3. The category name passed with each meal must match the category ID beside
        // it.
        Meal meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.glass_carboy), 2100.0, 1L, LoginActivity.getStringResources().getString(R.string.carboys), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 14.0, 50, LoginActivity.getStringResources().getString(R.string.Piece),
                1, 1, "", 1, 0.0, 0,1);
        meals.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.carboy_), 1800.0, 1L, LoginActivity.getStringResources().getString(R.string.carboys), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 12.0, 50, LoginActivity.getStringResources().getString(R.string.Piece),
                1, 1, "", 1, 0.0, 0,1);
        meals.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.water_12_330), 1300.0, 2L, LoginActivity.getStringResources().getString(R.string.pet_bottles), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 7.0, 50, LoginActivity.getStringResources().getString(R.string.Piece),
                1, 1, "", 1, 0.0, 0,1);
        meals.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.water_12_500), 1200.0, 2L, LoginActivity.getStringResources().getString(R.string.pet_bottles), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 8.0, 50, LoginActivity.getStringResources().getString(R.string.Piece),
                1, 1, "", 1, 0.0, 0,1);
        meals.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.water_6_1000), 1100.0, 2L, LoginActivity.getStringResources().getString(R.string.pet_bottles), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 7.0, 50, LoginActivity.getStringResources().getString(R.string.Piece),
                1, 0, "", 1, 0.0, 0,1);
        meals.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.water_6_1500), 1000.0, 2L, LoginActivity.getStringResources().getString(R.string.pet_bottles), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 6.0, 50, LoginActivity.getStringResources().getString(R.string.Piece),
                1, 0, "", 1, 0.0, 0,1);
        meals.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.water_2_5000), 900.0, 2L, LoginActivity.getStringResources().getString(R.string.pet_bottles), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 4.0, 50, LoginActivity.getStringResources().getString(R.string.Piece),
                1, 0, "", 1, 0.0, 0,1);
        meals.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.water_2_8000), 800.0, 2L, LoginActivity.getStringResources().getString(R.string.pet_bottles), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 3.0, 50, LoginActivity.getStringResources().getString(R.string.Piece),
                1, 0, "", 1, 0.0, 0,1);
        meals.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.mineral_water_plain), 900.0, 3L, LoginActivity.getStringResources().getString(R.string.mineral_waters), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 2.0, 50, LoginActivity.getStringResources().getString(R.string.Piece),
                1, 0, "", 1, 0.0, 0,1);
        meals.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.mineral_water_lemon), 1000.0, 3L, LoginActivity.getStringResources().getString(R.string.mineral_waters), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 3.0, 50, LoginActivity.getStringResources().getString(R.string.Piece),
                1, 0, "", 1, 0.0, 0,1);
        meals.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.mineral_water_c_vitamin), 1000.0, 3L, LoginActivity.getStringResources().getString(R.string.mineral_waters), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 3.0, 50, LoginActivity.getStringResources().getString(R.string.Piece),
                1, 0, "", 1, 0.0, 0,1);
        meals.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.mineral_water_mandarin), 1000.0, 3L, LoginActivity.getStringResources().getString(R.string.mineral_waters), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 3.0, 50, LoginActivity.getStringResources().getString(R.string.Piece),
                1, 0, "", 1, 0.0, 0,1);
        meals.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.mineral_water_apple), 1000.0, 3L, LoginActivity.getStringResources().getString(R.string.mineral_waters), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 3.0, 50, LoginActivity.getStringResources().getString(R.string.Piece),
                1, 0, "", 1, 0.0, 0,1);
        meals.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.mineral_water_pomegranate), 1000.0, 3L, LoginActivity.getStringResources().getString(R.string.mineral_waters), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 3.0, 50, LoginActivity.getStringResources().getString(R.string.Piece),
                1, 0, "", 1, 0.0, 0,1);
        meals.add(meal);


        ((MealServiceImpl) mealService).deleteAllMeals();
        // As with categories, ID 0 leaves the meal ID to SQLite. The property items below use
        // MEAL_ID 1 and 2, which assumes the first two meals in this list receive IDs 1 and 2.
        for (Meal m : meals) {
            contentValues.clear();
            if (m.getId() != 0)
                contentValues.put("ID", m.getId());
            contentValues.put("MEAL_NAME", m.getMealName());
            contentValues.put("PRICE", m.getPrice());
            contentValues.put("CATEGORY_ID", m.getCategoryId());
            contentValues.put("ENABLED", m.getEnabled());
            contentValues.put("PRINTABLE", m.getPrintable());
            contentValues.put("KITCHEN_NAME", m.getKitchenName());
            contentValues.put("STOCK_NUMBER", m.getStockNumber());
            contentValues.put("BARCODE", m.getMealQr());
            contentValues.put("PURCHASE_PRICE", m.getPurchasePrice());
            contentValues.put("CRITICAL_STOCK_NUMBER", m.getCriticalStockNumber());
            contentValues.put("UNIT_TYPE_NAME", m.getUnitTypeName());
            contentValues.put("PRINTER", m.getPrinterSelection());
            contentValues.put("STOCK_ALERT", m.getStockAlert());
            contentValues.put("DESCRIPTION", m.getDescription());
            contentValues.put("ONLINE_ENABLED", m.getOnline_enabled());
            contentValues.put("DISCOUNT_PRICE", m.getDiscountPrice());
            contentValues.put("PREPARE_TIME", m.getPrepareTime());
            contentValues.put("TYPE", m.getType());
            db.insertOrThrow("MEAL", null, contentValues);
            contentValues.clear();
        }
        // History is rebuilt only after all meal inserts, so every MEAL row, including its
        // generated ID, can be copied. With the thirteen meals above and no other rows, this
        // writes thirteen history rows.
        String mealsSQL;
        ((MealServiceImpl) mealService).deleteAllHistories();
        //get all existing meals
        try {
            // Only the columns copied into MEAL_HISTORY are selected. Each history row keeps the
            // same ID as its meal, which is why the history is cleared first.
            mealsSQL = "SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL";
            cursor = db.rawQuery(mealsSQL, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String mealName = cursor.getString(cursor.getColumnIndex("MEAL_NAME"));
                double mealPrice = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                double discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
                String unitTypeName = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
                int printer = cursor.getInt(cursor.getColumnIndex("PRINTER"));
                contentValues.clear();
                contentValues.put("ID", id);
                contentValues.put("MEAL_NAME", mealName);
                contentValues.put("PRICE", mealPrice);
                contentValues.put("UNIT_TYPE_NAME", unitTypeName);
                contentValues.put("PRINTER", printer);
                contentValues.put("DISCOUNT_PRICE", discountPrice);
                db.insertOrThrow("MEAL_HISTORY", null, contentValues);
                contentValues.clear();
            }
        } catch (final Throwable e) {
            log.error("db error. initmealhistory: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        contentValues.clear();
        propertyItems = new ArrayList<>();
        // Property items are inserted with explicit IDs 1 and 2, with no zero check, because the
        // properties below refer to them through PROP_ITEM_ID.
        propertyItems.add(new PropertyItem(1, 1, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));
        propertyItems.add(new PropertyItem(2, 2, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));
        for (PropertyItem i : propertyItems) {
            contentValues.clear();
            contentValues.put("ID", i.getId());
            contentValues.put("MEAL_ID", i.getMealId());
            contentValues.put("NAME", i.getName());
            contentValues.put("TYPE", i.getType());
            contentValues.put("POSITION", i.getPosition());
            db.insertOrThrow("PROPERTY_ITEM", null, contentValues);
            contentValues.clear();
        }
        contentValues.clear();
        properties = new ArrayList<>();
        Property part = new Property(0, 1, LoginActivity.getStringResources().getString(R.string.different_brand), 1, 2500.0, 1, 1);
        properties.add(part);
        part = new Property(0, 2, LoginActivity.getStringResources().getString(R.string.different_brand), 1, 1500.0, 1, 2);
        properties.add(part);
        // A property with ID 0 gets a generated ID. The MEAL_ID and PROP_ITEM_ID values must match
        // rows inserted earlier in this method.
        for (Property p : properties) {
            contentValues.clear();
            if (p.getId() != 0)
                contentValues.put("ID", p.getId());
            contentValues.put("MEAL_ID", p.getMealId());
            contentValues.put("PROPERTY_NAME", p.getPropName());
            contentValues.put("PRICEABLE", p.getPriceable());
            contentValues.put("PRICE", p.getPrice());
            contentValues.put("TYPE", p.getType());
            contentValues.put("PROP_ITEM_ID", p.getPropItemId());
            db.insertOrThrow("PROPERTY", null, contentValues);
            contentValues.clear();
        }
        // Runs last, once the meal rows exist, using the business-type key for this catalogue.
        setMealImages(db, "WATER_SALES_DEALER");

    }
}
