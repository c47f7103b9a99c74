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
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Seeds a fresh data set for one business type, replacing the existing catalogue so the app starts
 * with sample products.
 */
public final class BusinessTypeSelectionServiceImpl implements BusinessTypeSelectionService {

    public static final Logger log = LoggerFactory.getLogger(BusinessTypeSelectionServiceImpl.class);

    public MealCategoryServiceImpl mealCategoryService;
    /**
     * Must be a MealServiceImpl, because the clothing seed casts it to reach deleteAllMeals and
     * deleteAllHistories and would throw ClassCastException otherwise.
     */
    public MealService mealService;

    /**
     * Seeds the clothing store's categories, meals, meal history, property items and properties.
     */
    public final void setClothingStoreDatabase(SQLiteDatabase db) {
        // The steps run in a fixed order: categories, meals, meal history, property items,
        // properties, images. Later steps read or reference rows written by earlier ones. No
        // transaction is opened here, so a failing insert leaves whatever was already deleted or
        // inserted unless the caller wraps this call in one.
        log.info("BusinessTypeSelectionService -> setClothingStoreDatabase");
        ContentValues values = new ContentValues();
        values.clear();
        List<MealCategory> categoryList = new ArrayList<>();
        // Every seed object uses id 0 so the insert loops leave ID out. The positions 1 to 4 fix
        // the display order men, women, children, accessories.
        MealCategory faturaCategory = new MealCategory(0l, LoginActivity.getStringResources().getString(R.string.men), 1);
        MealCategory postCategory = new MealCategory(0l, LoginActivity.getStringResources().getString(R.string.women), 2);
        MealCategory reternCategory = new MealCategory(0l, LoginActivity.getStringResources().getString(R.string.children), 3);
        MealCategory tahsilatCategory = new MealCategory(0l, LoginActivity.getStringResources().getString(R.string.accessories), 4);

        categoryList.add(faturaCategory);
        categoryList.add(postCategory);
        categoryList.add(reternCategory);
        categoryList.add(tahsilatCategory);

        // Existing categories are removed first so the seed does not stack on a previous business
        // type's categories.
        mealCategoryService.deleteAllMealCategory();
        for (MealCategory category : categoryList) {
            values.clear();
            // An id of 0 means "not set": ID is left out and the database supplies it.
            if (category.getId() != 0)
                values.put("ID", category.getId());
            values.put("CATEGORY_NAME", category.getCategoryName());
            values.put("POSITION", category.getCategoryPosition());
            // insertOrThrow raises SQLException on a failed insert, and nothing in this method
            // catches it, so seeding stops at that row.
            db.insertOrThrow("MEAL_CATEGORY", null, values);
            values.clear();
        }
        values.clear();
        // 24 meals in total: 8 men, 6 women, 6 children, 4 accessories. The fourth constructor
        // argument follows the category positions above, paired with the matching category name.
        List<Meal> mealList = new ArrayList<>();
        Meal bisikletMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.t_shirt_v), 2900.0, 1,
                LoginActivity.getStringResources().getString(R.string.men),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);
        Meal cekiciMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.t_shirt_n), 2900.0, 1,
                LoginActivity.getStringResources().getString(R.string.men),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);
        Meal bombaMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.shirt), 8000.0, 1,
                LoginActivity.getStringResources().getString(R.string.men),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 35.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);
        Meal ensettrafoMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.jumper), 6000.0, 1,
                LoginActivity.getStringResources().getString(R.string.men),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 20.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);
        Meal gogusMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.jean), 22000.0, 1,
                LoginActivity.getStringResources().getString(R.string.men),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 130.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);
        Meal tirMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.coats), 50000.0, 1,
                LoginActivity.getStringResources().getString(R.string.men),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 200.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);

        Meal vinchMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.trousers), 5500.0, 1,
                LoginActivity.getStringResources().getString(R.string.men),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 20.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);

        Meal damperMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.tracksuit), 3500.0, 1,
                LoginActivity.getStringResources().getString(R.string.men),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 8.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);

        Meal kamyonMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.shirt), 4000.0, 2,
                LoginActivity.getStringResources().getString(R.string.women),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 8.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);

        Meal kamyonetMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.jumper), 1000.0, 2,
                LoginActivity.getStringResources().getString(R.string.women),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 7.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);

        Meal otobusMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.jean), 5000.0, 2,
                LoginActivity.getStringResources().getString(R.string.women),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 13.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);

        Meal minibusMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.coats), 18000.0, 2,
                LoginActivity.getStringResources().getString(R.string.women),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 65.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);

        Meal midibusMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.skirt), 9000.0, 2,
                LoginActivity.getStringResources().getString(R.string.women),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 30.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);

        Meal yolcuMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.tracksuit), 4500.0, 2,
                LoginActivity.getStringResources().getString(R.string.women),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 16.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);

        Meal ticariaracMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.coats), 45000.0, 3,
                LoginActivity.getStringResources().getString(R.string.children),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 190.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);

        Meal banyoMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.jumper), 4500.0, 3,
                LoginActivity.getStringResources().getString(R.string.children),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 26.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);

        Meal wcMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.t_shirt), 5500.0, 3,
                LoginActivity.getStringResources().getString(R.string.children),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 18.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);

        Meal duvarMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.shirt), 3000.0, 3,
                LoginActivity.getStringResources().getString(R.string.children),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 10.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);

        Meal penceMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.trousers), 6500.0, 3,
                LoginActivity.getStringResources().getString(R.string.children),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 27.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);

        Meal tuvaletMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.jean), 9000.0, 3,
                LoginActivity.getStringResources().getString(R.string.children),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 30.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);

        Meal sarjMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.bag), 4000.0, 4,
                LoginActivity.getStringResources().getString(R.string.accessories),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 18.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);

        Meal lavaboMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.purse), 3000.0, 4,
                LoginActivity.getStringResources().getString(R.string.accessories),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 13.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);

        Meal masaMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.belt), 2500.0, 4,
                LoginActivity.getStringResources().getString(R.string.accessories),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);

        Meal koltukMeal = new Meal(0L, LoginActivity.getStringResources().getString(R.string.hat), 1500.0, 4,
                LoginActivity.getStringResources().getString(R.string.accessories),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 4.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "",
                1, 0, 0, 1);

        // List order is insert order. The property items below point at MEAL_ID 1 and 7, which are
        // the first and seventh entries here (V-neck T-shirt and men's trousers) only when meal
        // ids are handed out from 1 in this order. Reordering or inserting entries ahead of them
        // moves those links.
        mealList.add(bisikletMeal);
        mealList.add(cekiciMeal);
        mealList.add(bombaMeal);
        mealList.add(ensettrafoMeal);
        mealList.add(gogusMeal);
        mealList.add(tirMeal);
        mealList.add(vinchMeal);
        mealList.add(damperMeal);
        mealList.add(kamyonMeal);
        mealList.add(kamyonetMeal);
        mealList.add(otobusMeal);
        mealList.add(minibusMeal);
        mealList.add(midibusMeal);
        mealList.add(yolcuMeal);
        mealList.add(ticariaracMeal);
        mealList.add(banyoMeal);
        mealList.add(wcMeal);
        mealList.add(duvarMeal);
        mealList.add(penceMeal);
        mealList.add(tuvaletMeal);
        mealList.add(sarjMeal);
        mealList.add(lavaboMeal);
        mealList.add(masaMeal);
        mealList.add(koltukMeal);
        ((MealServiceImpl) mealService).deleteAllMeals();

        // Same id rule as the category loop: ID 0 is left out so the row gets a generated ID.
        for (Meal meal : mealList) {
            values.clear();
            if (meal.getId() != 0)
                values.put("ID", meal.getId());
            values.put("MEAL_NAME", meal.getMealName());
            values.put("PRICE", meal.getPrice());
            values.put("CATEGORY_ID", meal.getCategoryId());
            values.put("ENABLED", meal.getEnabled());
            values.put("PRINTABLE", meal.getPrintable());
            values.put("KITCHEN_NAME", meal.getKitchenName());
            values.put("STOCK_NUMBER", meal.getStockNumber());
            values.put("BARCODE", meal.getMealQr());
            values.put("PURCHASE_PRICE", meal.getPurchasePrice());
            values.put("CRITICAL_STOCK_NUMBER", meal.getCriticalStockNumber());
            values.put("UNIT_TYPE_NAME", meal.getUnitTypeName());
            values.put("PRINTER", meal.getPrinterSelection());
            values.put("STOCK_ALERT", meal.getStockAlert());
            values.put("DESCRIPTION", meal.getDescription());
            values.put("ONLINE_ENABLED", meal.getOnline_enabled());
            values.put("DISCOUNT_PRICE", meal.getDiscountPrice());
            values.put("PREPARE_TIME", meal.getPrepareTime());
            values.put("TYPE", meal.getType());
            db.insertOrThrow("MEAL", null, values);
            values.clear();
        }
        ((MealServiceImpl) mealService).deleteAllHistories();
        // History is filled by reading MEAL back rather than from mealList, so each history row
        // carries the ID the database actually assigned. Every MEAL row is copied, not only the
        // ones just inserted.
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL", null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String mealName = cursor.getString(cursor.getColumnIndex("MEAL_NAME"));
                double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                double discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
                String unitType = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
                int printer = cursor.getInt(cursor.getColumnIndex("PRINTER"));
                values.clear();
                values.put("ID", id);
                values.put("MEAL_NAME", mealName);
                values.put("PRICE", price);
                values.put("UNIT_TYPE_NAME", unitType);
                values.put("PRINTER", printer);
                values.put("DISCOUNT_PRICE", discountPrice);
                db.insertOrThrow("MEAL_HISTORY", null, values);
                values.clear();
            }
        } catch (Throwable t) {
            try {
                log.error("db error. initmealhistory: " + Util.getErrorMsg(t));
                throw t;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Only reached when the loop finished without throwing, so this is the success-path close.
        // The failure path closed the cursor in the finally block above.
        cursor.close();
        values.clear();
        List<PropertyItem> propItemList = new ArrayList<>();
        // Unlike the other seeds, these carry fixed IDs (1 and 2) and ID is always written, so
        // those IDs must be free in PROPERTY_ITEM. This method does not clear that table. Item 1
        // hangs off meal 1 and item 2 off meal 7.
        PropertyItem epkitemPropItem = new PropertyItem(1, 1, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0);
        PropertyItem adrespropItem = new PropertyItem(2, 7, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0);

        propItemList.add(epkitemPropItem);
        propItemList.add(adrespropItem);


        // No id-zero check here, because the fixed IDs are what the properties below refer to.
        for (PropertyItem propItem : propItemList) {
            values.clear();
            values.put("ID", propItem.getId());
            values.put("MEAL_ID", propItem.getMealId());
            values.put("NAME", propItem.getName());
            values.put("TYPE", propItem.getType());
            values.put("POSITION", propItem.getPosition());
            db.insertOrThrow("PROPERTY_ITEM", null, values);
            values.clear();
        }

        values.clear();
        List<Property> propertyList = new ArrayList<>();
        // Each property pairs a meal with a property item. Sizes carry meal 1 and item 1, and
        // colours carry meal 7 and item 2, matching the two property items above. Changing one
        // side without the other breaks that pairing. All six have price 0.0.
        Property sizeSProperty = new Property(0, 1L, LoginActivity.getStringResources().getString(R.string.size_s), 1, 0.0, 1, 1);
        Property sizeMProperty = new Property(0, 1L, LoginActivity.getStringResources().getString(R.string.size_m), 1, 0.0, 1, 1);
        Property sizeLProperty = new Property(0, 1L, LoginActivity.getStringResources().getString(R.string.size_l), 1, 0.0, 1, 1);
        Property blackProperty = new Property(0, 7L, LoginActivity.getStringResources().getString(R.string.black), 1, 0.0, 1, 2);
        Property beigeProperty = new Property(0, 7L, LoginActivity.getStringResources().getString(R.string.beige), 1, 0.0, 1, 2);
        Property navyBlueProperty = new Property(0, 7L, LoginActivity.getStringResources().getString(R.string.navy_blue), 1, 0.0, 1, 2);


        propertyList.add(sizeSProperty);
        propertyList.add(sizeMProperty);
        propertyList.add(sizeLProperty);
        propertyList.add(blackProperty);
        propertyList.add(beigeProperty);
        propertyList.add(navyBlueProperty);

        for (Property property : propertyList) {
            values.clear();
            // Same id rule as above: all six use 0, so ID is generated.
            if (property.getId() != 0)
                values.put("ID", property.getId());
            values.put("MEAL_ID", property.getMealId());
            values.put("PROPERTY_NAME", property.getPropName());
            values.put("PRICEABLE", property.getPriceable());
            values.put("PRICE", property.getPrice());
            values.put("TYPE", property.getType());
            values.put("PROP_ITEM_ID", property.getPropItemId());
            db.insertOrThrow("PROPERTY", null, values);
            values.clear();
        }
        // Runs last, once the meal rows exist. The "CLOTHING_STORE" key selects the image set for
        // this business type.
        setMealImages(db, "CLOTHING_STORE");
    }
}
