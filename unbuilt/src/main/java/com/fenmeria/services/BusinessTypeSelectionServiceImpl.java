package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.firestore.FirebaseFirestore;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BusinessTypeSelectionServiceImpl
        implements BusinessTypeSelectionService {

    public static final Logger log = LoggerFactory.getLogger(BusinessTypeSelectionServiceImpl.class);
    public FirebaseFirestore db;
    /**
     * Must be set before setButcherDatabase runs; the method calls it without a null check.
     */
    public MealCategoryServiceImpl mealCategoryService;
    /**
     * Must be a MealServiceImpl. setButcherDatabase casts it to reach deleteAllMeals and
     * deleteAllHistories, and any other implementation fails there with ClassCastException.
     */
    public MealService mealService;
    public SettingsService settingsService;

    /**
     * Replaces the whole menu with the butcher defaults: categories, then meals, then price
     * history, then images. Each step reads what the step before wrote, so the order must stay.
     * Nothing here rolls back the deletes if a later insert throws.
     */
    @Override
    public final void setButcherDatabase(SQLiteDatabase db) {
        log.info("BusinessTypeSelectionService -> setButcherDatabase");

        ContentValues vals = new ContentValues();

        vals.clear();
        ArrayList<Meal> mealList = new ArrayList<>();
        ArrayList<MealCategory> mealCategoryList = new ArrayList<>();
        // Names are resolved from the resources active at this moment, so the stored rows keep
        // that language even if the locale changes later. Id 0 marks a row whose key the database
        // assigns; the third value, 1 to 4, is the display position.
        mealCategoryList.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.red_meats), 1));
        mealCategoryList.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.white_meats), 2));
        mealCategoryList.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.offal), 3));
        mealCategoryList.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.mince_types), 4));
        mealCategoryService.deleteAllMealCategory();
        for (MealCategory item : mealCategoryList) {
            vals.clear();
            // A zero id is left out of the insert, so the ID column gets its database-assigned
            // value instead of a literal 0 on every row.
            if ((item.getId()) != 0)
                vals.put("ID", item.getId());
            vals.put("CATEGORY_NAME", item.getCategoryName());
            vals.put("POSITION", item.getCategoryPosition());
            // insertOrThrow throws on a constraint failure. At that point the categories have
            // already been deleted and only part of the list has been inserted.
            db.insertOrThrow("MEAL_CATEGORY", null, vals);

            vals.clear();
        }

        vals.clear();


        // Each meal names its category twice: by the literal id 1 to 4 and by the same string used
        // for the category. The ids must match the IDs the category rows actually receive above,
        // or the meals point at the wrong category or none.
        Meal meal1 = new Meal(0, LoginActivity.getStringResources().getString(R.string.lamb_chops), 10500,
                1, LoginActivity.getStringResources().getString(R.string.red_meats),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 50, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal1);

        Meal meal2 = new Meal(0, LoginActivity.getStringResources().getString(R.string.lamb_shank), 6800,
                1, LoginActivity.getStringResources().getString(R.string.red_meats),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 20, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal2);

        Meal meal3 = new Meal(0, LoginActivity.getStringResources().getString(R.string.lamb_leg), 6500,
                1, LoginActivity.getStringResources().getString(R.string.red_meats),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 15, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal3);

        Meal meal4 = new Meal(0, LoginActivity.getStringResources().getString(R.string.lamb_butterfly), 10000,
                1, LoginActivity.getStringResources().getString(R.string.red_meats),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 40, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal4);

        Meal meal5 = new Meal(0, LoginActivity.getStringResources().getString(R.string.lamb_tenderloin), 11000,
                1, LoginActivity.getStringResources().getString(R.string.red_meats),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 60, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal5);

        Meal meal6 = new Meal(0, LoginActivity.getStringResources().getString(R.string.veal_chop), 7000,
                1, LoginActivity.getStringResources().getString(R.string.red_meats),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 20, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal6);

        Meal meal7 = new Meal(0, LoginActivity.getStringResources().getString(R.string.beef_ribs), 5500,
                1, LoginActivity.getStringResources().getString(R.string.red_meats),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 12, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal7);

        Meal meal8 =
                new Meal(0, LoginActivity.getStringResources().getString(R.string.entrecote), 6000,
                        1, LoginActivity.getStringResources().getString(R.string.red_meats),
                        1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                        null, "", 15, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                        0, "", 1, 0, 0, 1);
        mealList.add(meal8);

        Meal meal9 = new Meal(0, LoginActivity.getStringResources().getString(R.string.beef), 7500,
                1, LoginActivity.getStringResources().getString(R.string.red_meats),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 14, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal9);

        Meal meal10 = new Meal(0, LoginActivity.getStringResources().getString(R.string.steak), 9500,
                1, LoginActivity.getStringResources().getString(R.string.red_meats),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 23, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal10);

        // From here the category id changes to 2 (white meats). Offal uses 3 and minced meats use
        // 4, mirroring the category list order.
        Meal meal11 = new Meal(0, LoginActivity.getStringResources().getString(R.string.whole_backyard_chicken), 2500,
                2, LoginActivity.getStringResources().getString(R.string.white_meats),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 12, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal11);

        Meal meal12 = new Meal(0, LoginActivity.getStringResources().getString(R.string.turkey), 3000,
                2, LoginActivity.getStringResources().getString(R.string.white_meats),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 14, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal12);

        Meal meal13 = new Meal(0, LoginActivity.getStringResources().getString(R.string.whole_chicken_bags), 1900,
                2, LoginActivity.getStringResources().getString(R.string.white_meats),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 8, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal13);

        Meal meal14 = new Meal(0, LoginActivity.getStringResources().getString(R.string.chicken_wing), 2800,
                2, LoginActivity.getStringResources().getString(R.string.white_meats),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 12, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal14);

        Meal meal15 = new Meal(0, LoginActivity.getStringResources().getString(R.string.chicken_drumstick), 2100,
                2, LoginActivity.getStringResources().getString(R.string.white_meats),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 9, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal15);

        Meal meal16 = new Meal(0, LoginActivity.getStringResources().getString(R.string.kokorec), 3200,
                3, LoginActivity.getStringResources().getString(R.string.offal),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 14, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal16);

        Meal meal17 = new Meal(0, LoginActivity.getStringResources().getString(R.string.lamb_tripe), 1500,
                3, LoginActivity.getStringResources().getString(R.string.offal),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 6, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal17);

        Meal meal18 = new Meal(0, LoginActivity.getStringResources().getString(R.string.beef_liver), 5000,
                3, LoginActivity.getStringResources().getString(R.string.offal),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 18, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal18);

        Meal meal19 = new Meal(0, LoginActivity.getStringResources().getString(R.string.medium_fat_ground_lamb), 7000,
                4, LoginActivity.getStringResources().getString(R.string.mince_types),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 26, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal19);

        Meal meal20 = new Meal(0, LoginActivity.getStringResources().getString(R.string.lean_minced_lamb), 10000,
                4, LoginActivity.getStringResources().getString(R.string.mince_types),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 40, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal20);

        Meal meal21 = new Meal(0, LoginActivity.getStringResources().getString(R.string.medium_fat_ground_ground_beef), 5500,
                4, LoginActivity.getStringResources().getString(R.string.mince_types),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 12, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal21);

        Meal meal22 = new Meal(0, LoginActivity.getStringResources().getString(R.string.lean_ground_beef), 8000,
                4, LoginActivity.getStringResources().getString(R.string.mince_types),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 30, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal22);

        Meal meal23 = new Meal(0, LoginActivity.getStringResources().getString(R.string.lamb_veal_mixed_minced_meat), 7500,
                4, LoginActivity.getStringResources().getString(R.string.mince_types),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 26, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        mealList.add(meal23);

        ((MealServiceImpl) mealService).deleteAllMeals();
        // Same rule as for categories: a zero id is omitted so each meal gets a fresh database
        // key. The history copy below depends on reading those keys back.
        for (Meal meal : mealList) {
            vals.clear();
            if ((meal.getId()) != 0)
                vals.put("ID", meal.getId());
            vals.put("MEAL_NAME", meal.getMealName());
            vals.put("PRICE", meal.getPrice());
            vals.put("CATEGORY_ID", meal.getCategoryId());
            vals.put("ENABLED", meal.getEnabled());
            vals.put("PRINTABLE", meal.getPrintable());
            vals.put("KITCHEN_NAME", meal.getKitchenName());
            vals.put("STOCK_NUMBER", meal.getStockNumber());
            // The meal's QR value is stored in the BARCODE column.
            vals.put("BARCODE", meal.getMealQr());
            vals.put("PURCHASE_PRICE", meal.getPurchasePrice());
            vals.put("CRITICAL_STOCK_NUMBER", meal.getCriticalStockNumber());
            vals.put("UNIT_TYPE_NAME", meal.getUnitTypeName());
            vals.put("PRINTER", meal.getPrinterSelection());
            vals.put("STOCK_ALERT", meal.getStockAlert());
            vals.put("DESCRIPTION", meal.getDescription());
            vals.put("ONLINE_ENABLED", meal.getOnline_enabled());
            vals.put("DISCOUNT_PRICE", meal.getDiscountPrice());
            vals.put("PREPARE_TIME", meal.getPrepareTime());
             vals.put("TYPE", meal.getType());
            db.insertOrThrow("MEAL", null, vals);

            vals.clear();
        }
        ((MealServiceImpl) mealService).deleteAllHistories();
        Cursor cursor = null;
        try {
            // Copy every inserted meal into the price history table
            String mSQL = "SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL";
            cursor = db.rawQuery(mSQL, null);
            while (cursor.moveToNext()) {
                int mealId = cursor.getInt(cursor.getColumnIndex("ID"));
                String mealName = cursor.getString(cursor.getColumnIndex("MEAL_NAME"));
                // PRICE and DISCOUNT_PRICE are read back as doubles and written to history in that
                // form.
                double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                double discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
                String unitTypeName = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
                int printer = cursor.getInt(cursor.getColumnIndex("PRINTER"));
                vals.clear();
                vals.put("ID", mealId);
                vals.put("MEAL_NAME", mealName);
                vals.put("PRICE", price);
                vals.put("UNIT_TYPE_NAME", unitTypeName);
                vals.put("PRINTER", printer);
                vals.put("DISCOUNT_PRICE", discountPrice);
                // Each history row takes the meal's ID as its own ID, giving one history row per
                // meal after the reset.
                db.insertOrThrow("MEAL_HISTORY", null, vals);

                vals.clear();

            }
        } catch (Throwable ex) {
            log.error("db error. initmealhistory: " + Util.getErrorMsg(ex));
            throw ex;
        } finally {
            // The cursor stays null if rawQuery itself throws, so close is guarded.
            if (cursor != null) {
                cursor.close();
            }
        }

        // Runs last, after every meal row is in place, and uses the same database handle as the
        // inserts above.
        setMealImages(db, "BUTCHER");



    }

}
