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
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;
import java.util.List;
import static com.fenmeria.activity.LoginActivity.getStringResources;
import com.fenmeria.model.AppData;
import android.content.Intent;
import android.os.Looper;
import androidx.annotation.NonNull;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.fenmeria.model.Constants;

/**
 * Keeps no seed data between calls: every routine builds its lists and ContentValues locally, so
 * the public fields below are the only state that calls share. No constructor in this class sets
 * those fields, so whoever creates an instance must assign them before the first seeding call; the
 * methods dereference them without any null check.
 */
public final class BusinessTypeSelectionServiceImpl
        implements BusinessTypeSelectionService {

    /**
     * One logger for the whole class. Every seeding routine logs its own name at info level on
     * entry, and each failure while copying MEAL into MEAL_HISTORY is logged at error level just
     * before it is rethrown, so the log shows which shop seed was running when a database error
     * occurred.
     */
    public static final Logger log = LoggerFactory.getLogger(BusinessTypeSelectionServiceImpl.class);
    /**
     * Firestore client, read only by setMealImages. Six seeding methods also name their
     * SQLiteDatabase parameter db, which hides this field inside their bodies; setMealImages can
     * still reach the field because its own database parameter is named SQLdatabase. Renaming that
     * parameter to db would make the Firestore call resolve to the SQLite handle instead and stop
     * compiling.
     */
    public FirebaseFirestore db;
    /**
     * Used by every seeding routine, including the category-only cases of
     * setDefaultDataForSelectedType, to clear the category table right before new categories are
     * inserted. It is declared with the concrete class, so unlike mealService it is called without
     * a cast.
     */
    public MealCategoryServiceImpl mealCategoryService;
	/**
	 * Every call through this field casts it to MealServiceImpl first, so assigning any other
	 * implementation of MealService makes the first call that reaches deleteAllMeals,
	 * deleteAllHistories, addProperty or addPropertyItem throw ClassCastException. The
	 * category-only selections 0 to 3 never touch it.
	 */
	public MealService mealService;
    public SettingsService settingsService;

    /**
     * Replaces the catalog with butcher data: four categories, twenty-three items sold by the
     * kilogram, one MEAL_HISTORY row per MEAL row, then the Firestore extras for BUTCHER. No
     * PROPERTY_ITEM or PROPERTY rows are written locally for this shop. The steps run strictly in
     * order on the given database; insertOrThrow raises SQLException on a failed insert and the
     * method stops there, so unless the caller holds a transaction the rows already written stay
     * and setMealImages is not reached.
     */
    @Override
    public final void setButcherDatabase(SQLiteDatabase db) {
        log.info("BusinessTypeSelectionService -> setButcherDatabase");

        // One ContentValues is reused for every row of every table in this method, which is why it
        // is cleared before and after each insert; keys such as ID are only put for some rows, and
        // a stale key would otherwise ride along into the next insert.
        ContentValues vals = new ContentValues();

        vals.clear();
        // Items are collected in this list and written only after the category table has been
        // filled, so the literal category numbers they carry refer to rows that already exist when
        // the MEAL inserts run.
        ArrayList<Meal> mealList = new ArrayList<>();
        ArrayList<MealCategory> mealCategoryList = new ArrayList<>();
        // Positions 1 to 4 follow insertion order, so red meats, inserted first, is also the row
        // the items below address as category 1, provided the table starts numbering at 1. An id
        // of 0 means the insert loop leaves the ID column out and the database chooses the key.
        mealCategoryList.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.red_meats), 1));
        mealCategoryList.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.white_meats), 2));
        mealCategoryList.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.offal), 3));
        mealCategoryList.add(new MealCategory(0, LoginActivity.getStringResources().getString(R.string.mince_types), 4));
        // deleteAllMealCategory runs after the whole list is built and before any insert, so
        // anything that throws while the localised names are being read happens before it is
        // called, and the category table is only touched once the new rows are ready.
        mealCategoryService.deleteAllMealCategory();
        for (MealCategory item : mealCategoryList) {
            // Cleared at the top of each pass because ID is only put conditionally; without this,
            // an ID left over from an earlier row could be carried into the next insert and
            // collide with it.
            vals.clear();
            // Every seed category here has id 0, so this branch is skipped and ID is left to the
            // database; a nonzero id would be written as given and would have to be unique in the
            // table.
            if ((item.getId()) != 0)
                vals.put("ID", item.getId());
            vals.put("CATEGORY_NAME", item.getCategoryName());
            vals.put("POSITION", item.getCategoryPosition());
            // insertOrThrow turns a failed insert into an SQLException instead of the -1 that
            // insert would return, so a rejected category aborts the method before any item is
            // written and before the meal table is cleared.
            db.insertOrThrow("MEAL_CATEGORY", null, vals);

            vals.clear();
        }

        vals.clear();


        // Butcher items use the Kilogram unit and pass null in the two slots where the
        // piece-counted items of other shops pass 50. The fourth argument follows the category
        // grouping: 1 for red meats here, then 2 for white meats, 3 for offal and 4 for mince
        // types, matching the order the categories were inserted above.
        Meal meal1 = new Meal(0, LoginActivity.getStringResources().getString(R.string.lamb_chops), 10500,
                1, LoginActivity.getStringResources().getString(R.string.red_meats),
                1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                null, "", 50, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1,
                0, "", 1, 0, 0, 1);
        // Items are added in display order; under sequential numbering this order also decides the
        // IDs the database hands out, so lamb chops becomes meal 1 and the last mince item meal
        // 23, and the history copy below reuses those IDs.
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

        // First white-meat item: the fourth argument switches to 2, the second category inserted
        // above, and stays 2 for the next four items, which become meals 11 to 15 under sequential
        // IDs.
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

        // Offal items address category 3, the third category inserted, and become meals 16 to 18
        // under sequential IDs.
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

        // Mince items address category 4; this group ends the list, so its rows get the highest
        // IDs of this seed, 19 to 23 when numbering starts at 1.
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
        // deleteAllMeals is called right before this loop, after all twenty-three items are built,
        // so MEAL is only cleared once the whole list is ready. Each item becomes one MEAL row;
        // the getter-to-column mapping in this loop is repeated in every seeding routine and has
        // to change together with the MEAL schema in all of them.
        for (Meal meal : mealList) {
            vals.clear();
            // All seed items have id 0, so ID is omitted and the database assigns it; the history
            // copy below then reads those generated keys back instead of relying on values set
            // here.
            if ((meal.getId()) != 0)
                vals.put("ID", meal.getId());
            vals.put("MEAL_NAME", meal.getMealName());
            vals.put("PRICE", meal.getPrice());
            vals.put("CATEGORY_ID", meal.getCategoryId());
            vals.put("ENABLED", meal.getEnabled());
            vals.put("PRINTABLE", meal.getPrintable());
            vals.put("KITCHEN_NAME", meal.getKitchenName());
            vals.put("STOCK_NUMBER", meal.getStockNumber());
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
            // A failed item insert throws here, after the categories are already in place and
            // before the history table is touched, leaving MEAL partly filled unless the caller
            // rolls back.
            db.insertOrThrow("MEAL", null, vals);

            vals.clear();
        }
        ((MealServiceImpl) mealService).deleteAllHistories();
        // Declared outside the try so the finally block can close it; it stays null if rawQuery
        // throws, which the null check in the finally allows for.
        Cursor cursor = null;
        try {
            // Copy every inserted meal into the price history table
            String mSQL = "SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL";
            // Reads every MEAL row present at this moment, not only the twenty-three just written,
            // so the history mirrors the whole table as it stands, including any row
            // deleteAllMeals left in place.
            cursor = db.rawQuery(mSQL, null);
            while (cursor.moveToNext()) {
                // Each column index is looked up by name on every row; all six names appear in the
                // SELECT list, so none of them resolves to -1.
                int mealId = cursor.getInt(cursor.getColumnIndex("ID"));
                String mealName = cursor.getString(cursor.getColumnIndex("MEAL_NAME"));
                double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                double discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
                String unitTypeName = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
                int printer = cursor.getInt(cursor.getColumnIndex("PRINTER"));
                vals.clear();
                // The history row reuses the meal's own ID, so MEAL and MEAL_HISTORY rows pair up
                // by key; for meal 1 the history row gets ID 1 with the same PRICE,
                // DISCOUNT_PRICE, unit and printer values the MEAL row was just given.
                vals.put("ID", mealId);
                vals.put("MEAL_NAME", mealName);
                vals.put("PRICE", price);
                vals.put("UNIT_TYPE_NAME", unitTypeName);
                vals.put("PRINTER", printer);
                vals.put("DISCOUNT_PRICE", discountPrice);
                db.insertOrThrow("MEAL_HISTORY", null, vals);

                vals.clear();

            }
        } catch (Throwable ex) {
            // Any failure, including an SQLException from insertOrThrow, is logged through
            // Util.getErrorMsg and rethrown unchanged. The try block throws no checked exception,
            // so rethrowing the caught Throwable needs no throws clause on this method.
            log.error("db error. initmealhistory: " + Util.getErrorMsg(ex));
            throw ex;
        } finally {
            // Runs on both the normal and the failure path; the null check covers a rawQuery that
            // threw before the cursor was assigned.
            if (cursor != null) {
                cursor.close();
            }
        }

        // Starts the Firestore read and returns at once; the extras for this shop arrive later on
        // another thread, so a caller cannot count on them being in the database when this method
        // returns.
        setMealImages(db, "BUTCHER");



    }

    /**
     * Seeds the clothing store's categories, meals, meal history, property items and properties.
     */
    public final void setClothingStoreDatabase(SQLiteDatabase db) {
        // Unlike the butcher seed, this one closes its history cursor in two places, explained at
        // the history copy, and it writes two option groups and six options that hang on fixed
        // item IDs.
        log.info("BusinessTypeSelectionService -> setClothingStoreDatabase");
        ContentValues values = new ContentValues();
        values.clear();
        List<MealCategory> categoryList = new ArrayList<>();
        // Positions 1 to 4 match insertion order: men, women, children, accessories. The items
        // below address men as category 1 and accessories as category 4, which only holds while
        // the categories receive IDs 1 to 4 in this order.
        MealCategory faturaCategory = new MealCategory(0l, LoginActivity.getStringResources().getString(R.string.men), 1);
        MealCategory postCategory = new MealCategory(0l, LoginActivity.getStringResources().getString(R.string.women), 2);
        MealCategory reternCategory = new MealCategory(0l, LoginActivity.getStringResources().getString(R.string.children), 3);
        MealCategory tahsilatCategory = new MealCategory(0l, LoginActivity.getStringResources().getString(R.string.accessories), 4);

        categoryList.add(faturaCategory);
        categoryList.add(postCategory);
        categoryList.add(reternCategory);
        categoryList.add(tahsilatCategory);

        // Called after the four categories are built and before the first insert, so reading the
        // localised names happens before the category table is touched.
        mealCategoryService.deleteAllMealCategory();
        for (MealCategory category : categoryList) {
            values.clear();
            // With id 0 on every seed category, ID is left out and the database picks the key.
            if (category.getId() != 0)
                values.put("ID", category.getId());
            values.put("CATEGORY_NAME", category.getCategoryName());
            values.put("POSITION", category.getCategoryPosition());
            db.insertOrThrow("MEAL_CATEGORY", null, values);
            values.clear();
        }
        values.clear();
        List<Meal> mealList = new ArrayList<>();
        // Piece-counted item: it uses the Piece unit and passes 50 in the two slots the kilogram
        // seeds leave null. The item is only built here; its position in the list, and so its ID
        // under sequential numbering, is set by the add calls further down, not by the order of
        // these declarations.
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

        // Women's items start here with category 2. Several names repeat across categories (shirt,
        // jumper, jean, coats, tracksuit), so in MEAL those rows are told apart only by category,
        // their numeric values and their own IDs.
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

        // Children's items use category 3, the third category inserted.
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

        // Accessories use category 4, the last category inserted; these four items end the list.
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

        // This add order fixes the item IDs under sequential numbering: bisikletMeal becomes meal
        // 1 and vinchMeal meal 7, the two items the option groups below are attached to.
        // Reordering or inserting lines here moves the sizes and colours onto other items without
        // any error.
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

        // deleteAllMeals has just run; each of the twenty-four list entries becomes one MEAL row,
        // with ID omitted because every seed id is 0.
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
            // A failed insert throws here, leaving the categories written and MEAL partly filled
            // unless the caller rolls back; history, options and extras are skipped.
            db.insertOrThrow("MEAL", null, values);
            values.clear();
        }
        ((MealServiceImpl) mealService).deleteAllHistories();
        // Declared outside the try so the catch path can close it; it stays null if rawQuery
        // throws.
        Cursor cursor = null;
        try {
            // Copies every current MEAL row; at this point those are the twenty-four items just
            // written plus any rows deleteAllMeals left in place.
            cursor = db.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL", null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String mealName = cursor.getString(cursor.getColumnIndex("MEAL_NAME"));
                double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                double discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
                String unitType = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
                int printer = cursor.getInt(cursor.getColumnIndex("PRINTER"));
                values.clear();
                // History keeps the meal's ID, pairing each history row with its MEAL row by key.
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
            // The failure path closes the cursor in this inner finally after logging and
            // rethrowing; the success path never enters the catch, which is why the cursor is
            // closed again after it. If rawQuery itself threw, cursor is still null and the close
            // is skipped.
            try {
                log.error("db error. initmealhistory: " + Util.getErrorMsg(t));
                throw t;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Reached only when the copy finished without a throw, because the catch always rethrows;
        // cursor is therefore non-null here and this is the single close on the success path.
        cursor.close();
        values.clear();
        // Option groups are written with fixed IDs, since the options below refer to them by those
        // numbers through PROP_ITEM_ID.
        List<PropertyItem> propItemList = new ArrayList<>();
        // Arguments follow the order setMealImages uses when it builds a PropertyItem: ID,
        // MEAL_ID, NAME, TYPE, POSITION. Group 1 hangs on meal 1 and group 2 on meal 7, both named
        // with the same Extra_Prop text, with TYPE 1 and POSITION 0.
        PropertyItem epkitemPropItem = new PropertyItem(1, 1, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0);
        PropertyItem adrespropItem = new PropertyItem(2, 7, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0);

        propItemList.add(epkitemPropItem);
        propItemList.add(adrespropItem);


        // Nothing clears PROPERTY_ITEM or PROPERTY before these inserts, and the group IDs are
        // fixed, so this step assumes the tables hold no rows with IDs 1 and 2.
        for (PropertyItem propItem : propItemList) {
            values.clear();
            // ID is always written here, unlike for categories and items, because it must equal
            // the literal group numbers the options use.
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
        // Property arguments follow the order setMealImages uses: ID, MEAL_ID, PROPERTY_NAME,
        // PRICEABLE, PRICE, TYPE, PROP_ITEM_ID. The three sizes attach to meal 1 under group 1
        // with PRICEABLE 1, PRICE 0.0 and TYPE 1.
        Property sizeSProperty = new Property(0, 1L, LoginActivity.getStringResources().getString(R.string.size_s), 1, 0.0, 1, 1);
        Property sizeMProperty = new Property(0, 1L, LoginActivity.getStringResources().getString(R.string.size_m), 1, 0.0, 1, 1);
        Property sizeLProperty = new Property(0, 1L, LoginActivity.getStringResources().getString(R.string.size_l), 1, 0.0, 1, 1);
        // The colours attach to meal 7 under group 2 and carry TYPE 2, where the sizes carry TYPE
        // 1; MEAL_ID and PROP_ITEM_ID must be changed together when an option is moved to another
        // item.
        Property blackProperty = new Property(0, 7L, LoginActivity.getStringResources().getString(R.string.black), 1, 0.0, 1, 2);
        Property beigeProperty = new Property(0, 7L, LoginActivity.getStringResources().getString(R.string.beige), 1, 0.0, 1, 2);
        Property navyBlueProperty = new Property(0, 7L, LoginActivity.getStringResources().getString(R.string.navy_blue), 1, 0.0, 1, 2);


        propertyList.add(sizeSProperty);
        propertyList.add(sizeMProperty);
        propertyList.add(sizeLProperty);
        propertyList.add(blackProperty);
        propertyList.add(beigeProperty);
        propertyList.add(navyBlueProperty);

        // Options get database-assigned IDs (id 0), since nothing refers to them by number.
        for (Property property : propertyList) {
            values.clear();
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
        // Runs last, after every local table is filled; the Firestore extras for CLOTHING_STORE
        // are added later through mealService, next to the groups and options written here.
        setMealImages(db, "CLOTHING_STORE");
    }

    /**
     * Opens the writable database from AppData.dbHelper and seeds it for the shop kind chosen by
     * index. Indexes 0 to 3 replace only the categories and leave items, history and options
     * alone; 4 to 11 delegate to the matching routine; 12 seeds a gift store inline; 13 and every
     * other value only log. Whatever is thrown, checked or not, leaves the method unchanged
     * through rethrow$.
     */
    @Override
    public final void setDefaultDataForSelectedType(int selection) {
        // The try spans the whole switch; its catch hands any Throwable to rethrow$, which throws
        // that same object on, so callers see an SQLException or runtime failure from a routine
        // exactly as it was raised.
        try {
        // initialValues and categoryList serve cases 0 to 3 only; the delegated routines and case
        // 12 build their own lists and ContentValues.
        ContentValues initialValues = new ContentValues();
        ArrayList<MealCategory> categoryList = new ArrayList<>();
        // One database handle for the whole switch, passed to the routines as their parameter;
        // AppData.dbHelper must already be set, since it is dereferenced before the switch runs.
        final SQLiteDatabase database = AppData.dbHelper.getWritableDatabase();

        // The index order is the contract with the caller: 4 nuts shop, 5 water dealer, 6 butcher,
        // 7 delicatessen, 8 stationery, 9 shoe shop, 10 clothing store, 11 florist, 12 gift store.
        // Renumbering cases changes what an existing selection produces.
        switch (selection) {
            case 0:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> MARKET");
                initialValues.clear();
                // Market order by POSITION: Beverage 1, Dairy products 2, Greengrocer 3,
                // non-barcoded 4, Toasts 5. Insertion order still starts with non-barcoded, so
                // under sequential IDs the ID order and the position order differ.
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.NonBarcoded), 4));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Beverage), 1));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Greengrocer), 3));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Dairyproducts), 2));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Toasts), 5));
                // Only the categories are replaced for this index; no items, history or options
                // are written and setMealImages is not called.
                mealCategoryService.deleteAllMealCategory();
                for (MealCategory mc : categoryList) {
                    initialValues.clear();
                    // Seed ids are all 0, so ID is left to the database.
                    if (mc.getId() != 0) {
                        initialValues.put("ID", mc.getId()); // ID
                    }
                    initialValues.put("CATEGORY_NAME", mc.getCategoryName()); // CATEGORY_NAME

                    initialValues.put("POSITION", mc.getCategoryPosition()); // POSITION

                    // An SQLException here leaves the method through the outer catch and rethrow$,
                    // with the categories partly written.
                    database.insertOrThrow("MEAL_CATEGORY", null, initialValues);
                    initialValues.clear();
                }
                break;
            // Buffet: the same five categories as the market, with Toasts moved to position 1,
            // Beverage to 2, Dairy products to 3 and Greengrocer to 5.
            case 1:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> BUFFET");
                initialValues.clear();
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.NonBarcoded), 4));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Beverage), 2));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Greengrocer), 5));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Dairyproducts), 3));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Toasts), 1));
                // As in the market case, existing MEAL rows are left in place; they keep their
                // CATEGORY_ID numbers, which are then matched against whichever new category rows
                // carry those IDs.
                mealCategoryService.deleteAllMealCategory();
                for (MealCategory mc : categoryList) {
                    initialValues.clear();
                    if (mc.getId() != 0) {
                        initialValues.put("ID", mc.getId()); // ID
                    }
                    initialValues.put("CATEGORY_NAME", mc.getCategoryName()); // CATEGORY_NAME

                    initialValues.put("POSITION", mc.getCategoryPosition()); // POSITION

                    database.insertOrThrow("MEAL_CATEGORY", null, initialValues);
                    initialValues.clear();
                }
                break;
            // Canteen uses exactly the buffet list and positions; the two cases differ only in
            // their log line.
            case 2:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> CANTEEN");
                initialValues.clear();
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.NonBarcoded), 4));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Beverage), 2));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Greengrocer), 5));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Dairyproducts), 3));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Toasts), 1));
                mealCategoryService.deleteAllMealCategory();
                for (MealCategory mc : categoryList) {
                    initialValues.clear();
                    if (mc.getId() != 0) {
                        initialValues.put("ID", mc.getId()); // ID
                    }
                    initialValues.put("CATEGORY_NAME", mc.getCategoryName()); // CATEGORY_NAME

                    initialValues.put("POSITION", mc.getCategoryPosition()); // POSITION

                    database.insertOrThrow("MEAL_CATEGORY", null, initialValues);
                    initialValues.clear();
                }
                break;
            // Greengrocer puts its own category first by position (1) and Toasts last (5); like
            // the other category-only cases it leaves items untouched.
            case 3:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> GREENGROCER");
                initialValues.clear();
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.NonBarcoded), 4));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Beverage), 2));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Greengrocer), 1));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Dairyproducts), 3));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Toasts), 5));
                mealCategoryService.deleteAllMealCategory();
                for (MealCategory mc : categoryList) {
                    initialValues.clear();
                    if (mc.getId() != 0) {
                        initialValues.put("ID", mc.getId()); // ID
                    }
                    initialValues.put("CATEGORY_NAME", mc.getCategoryName()); // CATEGORY_NAME

                    initialValues.put("POSITION", mc.getCategoryPosition()); // POSITION

                    database.insertOrThrow("MEAL_CATEGORY", null, initialValues);
                    initialValues.clear();
                }
                break;
            // Cases 4 to 11 hand the same database to a routine that clears and refills categories
            // and items itself and ends by starting the Firestore extras load.
            case 4:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> NUTS_SHOP");
                setNutsShopDatabase(database);
                break;
            case 5:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> WATER_SALES_DEALER");
                setWaterSalesDealerDatabase(database);
                break;
            case 6:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> BUTCHER");
                setButcherDatabase(database);
                break;
            case 7:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> DELICATESSEN");
                setDelicatessenDatabase(database);
                break;
            case 8:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> STATIONERY");
                setStationeryDatabase(database);
                break;
            case 9:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> SHOE_SHOP");
                setShoeShopDatabase(database);
                break;
            case 10:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> CLOTHING_STORE");
                setClothingStoreDatabase(database);
                break;
            case 11:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> FLORIST");
                setFloristDatabase(database);
                break;
            // The gift store is seeded inline rather than in a routine of its own, but follows the
            // same steps: categories, items, history copy, then extras. Its locals are declared in
            // the switch block, so their scope reaches the later cases and another case cannot
            // reuse these names without braces.
            case 12:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> GIFT_STORE");
                        log.info("BusinessTypeSelectionService -> setGiftStoreDatabase");
                        // A separate ContentValues for the categories; items and the history copy
                        // share giftStoreMealValues further down.
                        ContentValues giftStoreCategoryValues = new ContentValues();
                        giftStoreCategoryValues.clear();
                        ArrayList<MealCategory> giftStoreCategories = new ArrayList<>();
                        // Four categories at positions 1 to 4 in insertion order: home living,
                        // accessory, toys, clothes; the items below address them as 1 to 4.
                        giftStoreCategories.add(new MealCategory(0, getStringResources().getString(R.string.home_living), 1));
                        giftStoreCategories.add(new MealCategory(0, getStringResources().getString(R.string.accessory), 2));
                        giftStoreCategories.add(new MealCategory(0, getStringResources().getString(R.string.toys), 3));
                        giftStoreCategories.add(new MealCategory(0, getStringResources().getString(R.string.clothes), 4));
                        // Runs only inside case 12, after the gift categories are built, so
                        // selection 13 or an unknown index never clears the categories.
                        mealCategoryService.deleteAllMealCategory();
                        for (MealCategory mc : giftStoreCategories) {
                            giftStoreCategoryValues.clear();
                            if (mc.getId() != 0) {
                                giftStoreCategoryValues.put("ID", mc.getId()); // ID
                            }
                            giftStoreCategoryValues.put("CATEGORY_NAME", mc.getCategoryName()); // CATEGORY_NAME
                            giftStoreCategoryValues.put("POSITION", mc.getCategoryPosition()); // POSITION
                            // insertOrThrow aborts the whole gift-store seed on a failed insert;
                            // the outer catch passes the exception on unchanged.
                            database.insertOrThrow("MEAL_CATEGORY", null, giftStoreCategoryValues);
                            giftStoreCategoryValues.clear();
                        }
                        ContentValues giftStoreMealValues = new ContentValues();
                        giftStoreMealValues.clear();
                        ArrayList<Meal> meals = new ArrayList<>();
                        // Each item is built on one line; the fourth argument follows the category
                        // grouping, 1 for these seven home-living items, which become meals 1 to 7
                        // under sequential IDs.
                        meals.add(new Meal(0,getStringResources().getString(R.string.letter_mug),2500,1,getStringResources().getString(R.string.home_living),1,1,getStringResources().getString(R.string.Kitchen1),50,"",8,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.magnet),500,1,getStringResources().getString(R.string.home_living),1,1,getStringResources().getString(R.string.Kitchen1),50,"",1,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.key_chain),1000,1,getStringResources().getString(R.string.home_living),1,1,getStringResources().getString(R.string.Kitchen1),50,"",3,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.thermos),6000,1,getStringResources().getString(R.string.home_living),1,1,getStringResources().getString(R.string.Kitchen1),50,"",28,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.glass_bottle),3000,1,getStringResources().getString(R.string.home_living),1,1,getStringResources().getString(R.string.Kitchen1),50,"",8,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.snow_globe),5000,1,getStringResources().getString(R.string.home_living),1,1,getStringResources().getString(R.string.Kitchen1),50,"",12,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.pillow),9000,1,getStringResources().getString(R.string.home_living),1,1,getStringResources().getString(R.string.Kitchen1),50,"",35,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));

                        // Accessory items use category 2 and become meals 8 to 13 under sequential
                        // IDs.
                        meals.add(new Meal(0,getStringResources().getString(R.string.beret),2000,2,getStringResources().getString(R.string.accessory),1,1,getStringResources().getString(R.string.Kitchen1),50,"",7,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.glove),1600,2,getStringResources().getString(R.string.accessory),1,1,getStringResources().getString(R.string.Kitchen1),50,"",5,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.necklace),1500,2,getStringResources().getString(R.string.accessory),1,1,getStringResources().getString(R.string.Kitchen1),50,"",4,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.sunglasses),2000,2,getStringResources().getString(R.string.accessory),1,1,getStringResources().getString(R.string.Kitchen1),50,"",6,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.wall_clock),1700,2,getStringResources().getString(R.string.accessory),1,1,getStringResources().getString(R.string.Kitchen1),50,"",8,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.purse),2500,2,getStringResources().getString(R.string.accessory),1,1,getStringResources().getString(R.string.Kitchen1),50,"",10,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));

                        // These two lines share the plush_toys name resource and differ only in
                        // their numeric values (1900 against 2400, 12 against 15), so in MEAL they
                        // are told apart by those values and their own IDs.
                        meals.add(new Meal(0,getStringResources().getString(R.string.plush_toys),1900,3,getStringResources().getString(R.string.toys),1,1,getStringResources().getString(R.string.Kitchen1),50,"",12,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.plush_toys),2400,3,getStringResources().getString(R.string.toys),1,1,getStringResources().getString(R.string.Kitchen1),50,"",15,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.pop_it),3000,3,getStringResources().getString(R.string.toys),1,1,getStringResources().getString(R.string.Kitchen1),50,"",10,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));

                        // Clothes items use category 4, the last category inserted, and close the
                        // list as meals 17 to 19.
                        meals.add(new Meal(0,getStringResources().getString(R.string.shawl),2000,4,getStringResources().getString(R.string.clothes),1,1,getStringResources().getString(R.string.Kitchen1),50,"",3,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.sock),1500,4,getStringResources().getString(R.string.clothes),1,1,getStringResources().getString(R.string.Kitchen1),50,"",7,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.mask),1200,4,getStringResources().getString(R.string.clothes),1,1,getStringResources().getString(R.string.Kitchen1),50,"",1,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));

                        ((MealServiceImpl) mealService).deleteAllMeals();
                        // deleteAllMeals runs just before this loop, once all nineteen items are
                        // built.
                        for (Meal m : meals) {
                            giftStoreMealValues.clear();
                            // Skipped for every seed item, since all pass 0, so the database
                            // assigns each ID.
                            if (m.getId() != 0) {
                                giftStoreMealValues.put("ID", m.getId()); // ID
                            }
                            giftStoreMealValues.put("MEAL_NAME", m.getMealName()); // MEAL_NAME
                            giftStoreMealValues.put("PRICE", m.getPrice()); // PRICE
                            giftStoreMealValues.put("CATEGORY_ID", m.getCategoryId()); // CATEGORY_ID
                            giftStoreMealValues.put("ENABLED", m.getEnabled()); // ENABLED
                            giftStoreMealValues.put("PRINTABLE", m.getPrintable()); // PRINTABLE
                            giftStoreMealValues.put("KITCHEN_NAME", m.getKitchenName()); // KITCHEN_NAME
                            giftStoreMealValues.put("STOCK_NUMBER", m.getStockNumber()); // STOCK_NUMBER
                            giftStoreMealValues.put("BARCODE", m.getMealQr()); // BARCODE
                            giftStoreMealValues.put("PURCHASE_PRICE", m.getPurchasePrice()); // PURCHASE_PRICE
                            giftStoreMealValues.put("CRITICAL_STOCK_NUMBER", m.getCriticalStockNumber()); // CRITICAL_STOCK_NUMBER
                            giftStoreMealValues.put("UNIT_TYPE_NAME", m.getUnitTypeName()); // UNIT_TYPE_NAME
                            giftStoreMealValues.put("PRINTER", m.getPrinterSelection()); // PRINTER

                            giftStoreMealValues.put("STOCK_ALERT", m.getStockAlert()); // STOCK_ALERT
                            giftStoreMealValues.put("DESCRIPTION", m.getDescription()); // DESCRIPTION
                            giftStoreMealValues.put("ONLINE_ENABLED", m.getOnline_enabled()); // ONLINE_ENABLED
                            giftStoreMealValues.put("DISCOUNT_PRICE", m.getDiscountPrice()); // DISCOUNT_PRICE
                            giftStoreMealValues.put("PREPARE_TIME", m.getPrepareTime()); // PREPARE_TIME
                            giftStoreMealValues.put("TYPE", m.getType());
                            // One MEAL row per item; a failure here stops the case before history
                            // and extras.
                            database.insertOrThrow("MEAL", null, giftStoreMealValues);
                            giftStoreMealValues.clear();
                        }
                        // Declared outside the try so the finally block can close it; stays null
                        // if rawQuery throws.
                        Cursor cursorMeals = null;
                        // The same six columns as every other history copy; only these reach
                        // MEAL_HISTORY.
                        String selectQuery = "SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL";
                        ((MealServiceImpl) mealService).deleteAllHistories();
                        try {


                            // The query reads every row in MEAL, so the history mirrors the table
                            // as it stands, not just this case's nineteen items.
                            cursorMeals = database.rawQuery(selectQuery, null);
                            while (cursorMeals.moveToNext()) {
                                int mealId = cursorMeals.getInt(cursorMeals.getColumnIndex("ID"));
                                String mealName = cursorMeals.getString(cursorMeals.getColumnIndex("MEAL_NAME"));
                                double price = cursorMeals.getDouble(cursorMeals.getColumnIndex("PRICE"));
                                double discountprice = cursorMeals.getDouble(cursorMeals.getColumnIndex("DISCOUNT_PRICE"));
                                String unitTypeName = cursorMeals.getString(cursorMeals.getColumnIndex("UNIT_TYPE_NAME"));
                                int printer = cursorMeals.getInt(cursorMeals.getColumnIndex("PRINTER"));
                                giftStoreMealValues.clear();
                                // The history row keeps the meal's ID, so each one pairs with its
                                // MEAL row by key.
                                giftStoreMealValues.put("ID", mealId); // ID
                                giftStoreMealValues.put("MEAL_NAME", mealName); // MEAL_NAME
                                giftStoreMealValues.put("PRICE", price); // PRICE
                                giftStoreMealValues.put("UNIT_TYPE_NAME", unitTypeName); // UNIT_TYPE_NAME
                                giftStoreMealValues.put("PRINTER", printer); // PRINTER
                                giftStoreMealValues.put("DISCOUNT_PRICE", discountprice); // DISCOUNT_PRICE
                                database.insertOrThrow("MEAL_HISTORY", null, giftStoreMealValues);
                                giftStoreMealValues.clear();
                            }
                        } catch (Throwable e) {
                            // Logged and rethrown as is; the outer catch then passes it through
                            // rethrow$ unchanged.
                            log.error("db error. initmealhistory: " + Util.getErrorMsg(e));
                            throw e;
                        } finally {
                            // Closes on both paths; skipped when rawQuery itself threw.
                            if (cursorMeals != null) {
                                cursorMeals.close();
                            }
                        }
                        // The extras for GIFT_STORE load asynchronously, after the switch and the
                        // method have returned.
                        setMealImages(database, "GIFT_STORE");
                break;
            // Index 13 leaves the database untouched; it only logs.
            case 13:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> OTHER");
                break;
            // Any index outside 0 to 13, negative ones included, also just logs and returns
            // without touching the database.
            default:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> Seçili Öge Bulunamadı");
                break;
        }
        } catch (Throwable undeclared) {
            // rethrows any failure unchanged, without declaring it
            throw rethrow$(undeclared);
        }

    }

    /**
     * Replaces categories, items and history with delicatessen data: five categories and
     * twenty-two items, some by the kilogram and some by the piece, then starts the DELICATESSEN
     * extras load. No local option rows are written for this shop. A failed insert stops the
     * method where it happens, and failures in the history step are logged before being rethrown.
     */
    public final void setDelicatessenDatabase(SQLiteDatabase db){
        log.info("BusinessTypeSelectionService -> setDelicatessenDatabase");

        //MEAL CATEGORY
        ContentValues mealCategoryContentValues = new ContentValues();
        // Categories get their own ContentValues; the items and the history copy share
        // mealContentValues below.
        mealCategoryContentValues.clear();

        List<MealCategory> insertCategoryList = new ArrayList<>();
        List<MealCategory> delicatessenCategoryList = new ArrayList<>();

        // Positions 1 to 5 equal insertion order, so cheeses is category 1 and honey and jam
        // category 5 for the items below.
        delicatessenCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.cheeses),1));
        delicatessenCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.milks),2));
        delicatessenCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.oils),3));
        delicatessenCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.olives),4));
        delicatessenCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.honey_jam),5));

        // Runs after the five categories are built and before the first insert.
        mealCategoryService.deleteAllMealCategory();

        for(MealCategory mealCategory : delicatessenCategoryList){
            mealCategoryContentValues.clear();
            // Without braces, the if guards only the put on the next line; every seed id is 0L, so
            // that put never runs and the database assigns the ID.
            if (mealCategory.getId() != 0L)
            mealCategoryContentValues.put("ID", mealCategory.getId());
            mealCategoryContentValues.put("CATEGORY_NAME", mealCategory.getCategoryName());
            mealCategoryContentValues.put("POSITION", mealCategory.getCategoryPosition());
            // A rejected category throws SQLException and stops the method before any item is
            // written.
            db.insertOrThrow("MEAL_CATEGORY", null, mealCategoryContentValues);
            mealCategoryContentValues.clear();
        }


        //MEALS
        ContentValues mealContentValues = new ContentValues();
        mealContentValues.clear();

        // Items are appended in category groups 1 to 5; with sequential IDs curd cheese becomes
        // meal 1 and flower honey meal 22.
        List<Meal> mealList = new ArrayList<>();

        //----------Peynirler
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.curd_cheese),6000.0,1L, LoginActivity.getStringResources().getString(R.string.cheeses),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),null,"",30.0,null,LoginActivity.getStringResources().getString(R.string.Kilogram),1,0,"",1,0.0,0,1));
        // Cheese items are sold by the kilogram and pass null in the two slots where piece-counted
        // items pass 50.
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.tulum_cheese),11000.0,1L, LoginActivity.getStringResources().getString(R.string.cheeses),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),null,"",50.0,null,LoginActivity.getStringResources().getString(R.string.Kilogram),1,0,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.feta_cheese),6500.0,1L, LoginActivity.getStringResources().getString(R.string.cheeses),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),null,"",15.0,null,LoginActivity.getStringResources().getString(R.string.Kilogram),1,0,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.cheddar_cheese),9500.0,1L, LoginActivity.getStringResources().getString(R.string.cheeses),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),null,"",40.0,null,LoginActivity.getStringResources().getString(R.string.Kilogram),1,0,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.toast_cheese),8000.0,1L, LoginActivity.getStringResources().getString(R.string.cheeses),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),null,"",50.0,null,LoginActivity.getStringResources().getString(R.string.Kilogram),1,0,"",1,0.0,0,1));

        //----------Sütler
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.cow_milk),1000.0,2L, LoginActivity.getStringResources().getString(R.string.milks),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),null,"",3.0,null,LoginActivity.getStringResources().getString(R.string.Kilogram),1,0,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.buffalo_milk),5500.0,2L, LoginActivity.getStringResources().getString(R.string.milks),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),null,"",20.0,null,LoginActivity.getStringResources().getString(R.string.Kilogram),1,0,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.lactose_free_milk),1300.0,2L, LoginActivity.getStringResources().getString(R.string.milks),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),null,"",6.0,null,LoginActivity.getStringResources().getString(R.string.Kilogram),1,0,"",1,0.0,0,1));

        //----------Yağlar
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.organic_butter),10500.0,3L, LoginActivity.getStringResources().getString(R.string.oils),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),null,"",45.0,null,LoginActivity.getStringResources().getString(R.string.Kilogram),1,0,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.breakfast_butter),9000.0,3L, LoginActivity.getStringResources().getString(R.string.oils),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),null,"",25.0,null,LoginActivity.getStringResources().getString(R.string.Kilogram),1,0,"",1,0.0,0,1));
        // From sunflower oil on, the oils switch from Kilogram to Piece and from null to 50, so
        // this one category mixes both kinds of unit.
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.sunflower_oil),3000.0,3L, LoginActivity.getStringResources().getString(R.string.oils),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",18.0,50,LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.olive_oil),12000.0,3L, LoginActivity.getStringResources().getString(R.string.oils),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",65.0,50,LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.margarine),800.0,3L, LoginActivity.getStringResources().getString(R.string.oils),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",2.0,50,LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0.0,0,1));
        //Zeytinler
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.sele_black_olives),7500.0,4L, LoginActivity.getStringResources().getString(R.string.olives),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),null,"",30.0,null,LoginActivity.getStringResources().getString(R.string.Kilogram),1,0,"",1,0.0,0,1));
        // Olives, category 4, go back to the kilogram form with null in those two slots.
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.scratched_green_olives),3500.0,4L, LoginActivity.getStringResources().getString(R.string.olives),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),null,"",12.0,null,LoginActivity.getStringResources().getString(R.string.Kilogram),1,0,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.crushed_green_olives),4000.0,4L, LoginActivity.getStringResources().getString(R.string.olives),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),null,"",16.0,null,LoginActivity.getStringResources().getString(R.string.Kilogram),1,0,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.peppered_green_olives),3000.0,4L, LoginActivity.getStringResources().getString(R.string.olives),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),null,"",14.0,null,LoginActivity.getStringResources().getString(R.string.Kilogram),1,0,"",1,0.0,0,1));

        //----------BalReçeller
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.milk_jam),2800.0,5L, LoginActivity.getStringResources().getString(R.string.honey_jam),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",14.0,50,LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0.0,0,1));
        // Jams and honey are piece-counted and sit in category 5, the last category inserted.
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.strawberry_jam),2000.0,5L, LoginActivity.getStringResources().getString(R.string.honey_jam),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",9.0,50,LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.cherry_jam),1500.0,5L, LoginActivity.getStringResources().getString(R.string.honey_jam),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",7.0,50,LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.apricot_jam),2200.0,5L, LoginActivity.getStringResources().getString(R.string.honey_jam),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",10.0,50,LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.flower_honey),13000.0,5L, LoginActivity.getStringResources().getString(R.string.honey_jam),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",75.0,50,LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0.0,0,1));


        ((MealServiceImpl) mealService).deleteAllMeals();

        // deleteAllMeals has run just above; each of the twenty-two items becomes one MEAL row.
        for(Meal meal : mealList){
            mealContentValues.clear();
            if (meal.getId() != 0L)
            mealContentValues.put("ID", meal.getId());
            mealContentValues.put("MEAL_NAME", meal.getMealName());
            mealContentValues.put("PRICE", meal.getPrice());
            mealContentValues.put("CATEGORY_ID", meal.getCategoryId());
            mealContentValues.put("ENABLED", meal.getEnabled());
            mealContentValues.put("PRINTABLE", meal.getPrintable());
            mealContentValues.put("KITCHEN_NAME", meal.getKitchenName());
            mealContentValues.put("STOCK_NUMBER", meal.getStockNumber());
            mealContentValues.put("BARCODE", meal.getMealQr());
            mealContentValues.put("PURCHASE_PRICE", meal.getPurchasePrice());
            mealContentValues.put("CRITICAL_STOCK_NUMBER", meal.getCriticalStockNumber());
            mealContentValues.put("UNIT_TYPE_NAME", meal.getUnitTypeName());
            mealContentValues.put("PRINTER", meal.getPrinterSelection());
            mealContentValues.put("STOCK_ALERT", meal.getStockAlert());
            mealContentValues.put("DESCRIPTION", meal.getDescription());
            mealContentValues.put("ONLINE_ENABLED", meal.getOnline_enabled());
            mealContentValues.put("DISCOUNT_PRICE", meal.getDiscountPrice());
            mealContentValues.put("PREPARE_TIME", meal.getPrepareTime());
            mealContentValues.put("TYPE", meal.getType());
            // A failed insert throws here and skips history and extras.
            db.insertOrThrow("MEAL", null, mealContentValues);
            mealContentValues.clear();
        }

        //MEAL HISTORY TABLE
        ((MealServiceImpl) mealService).deleteAllHistories();

        // Declared outside the try so the finally block can close it.
        Cursor cursor = null;
        try {
            // The two string pieces join into the same six-column query used by every history copy
            // in this class.
            cursor = db.rawQuery("SELECT ID, MEAL_NAME, PRICE," +
                    "UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL", null);
            while (cursor.moveToNext()) {
                // Read columnIndex values & their values
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String MealName = cursor.getString(cursor.getColumnIndex("MEAL_NAME"));
                double Price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                double DiscountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
                String UnitTypeName = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
                int Printer = cursor.getInt(cursor.getColumnIndex("PRINTER"));

                mealContentValues.clear();
                // History reuses the meal ID, so the two tables pair by key.
                mealContentValues.put("ID", id);
                mealContentValues.put("MEAL_NAME", MealName);
                mealContentValues.put("PRICE", Price);
                mealContentValues.put("UNIT_TYPE_NAME", UnitTypeName);
                mealContentValues.put("PRINTER", Printer);
                mealContentValues.put("DISCOUNT_PRICE", DiscountPrice);

                db.insertOrThrow("MEAL_HISTORY", null, mealContentValues);
                mealContentValues.clear();
            }
        }catch (Throwable e) {
            // Logged and rethrown; the method declares nothing because the try block throws no
            // checked exception.
            log.error("db error. initmealhistory: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            // Closed on both paths; null only if rawQuery threw.
            if (cursor != null)
                cursor.close();
        }
        //MEAL IMAGE
        setMealImages(db, "DELICATESSEN");
    }

    /**
     * Replaces the catalog with florist data: three categories, nineteen items, history copies,
     * one option group and two colour options for a single item, then starts the FLORIST extras
     * load. The whole body sits in a try whose catch passes any Throwable through rethrow$, so a
     * failure leaves the method exactly as it was thrown.
     */
    @Override
    public final void setFloristDatabase(SQLiteDatabase database) {
        // any failure is rethrown unchecked
        try {
            log.info("BusinessTypeSelectionService -> setFloristDatabase");

            // One ContentValues serves categories, items, history, groups and options in turn,
            // cleared around every insert.
            ContentValues nameValuePairs = new ContentValues();
            // The four lists are declared up front and assigned just before the step that uses
            // each one.
            List<MealCategory> mealCategoryList;
            List<Meal> mealList;
            List<PropertyItem> propertyItemList;
            List<Property> propertyList;
            nameValuePairs.clear();
            mealList = new ArrayList<>();

            mealCategoryList = new ArrayList<>();
            // Positions 1 to 3 follow insertion order: potted flowers, flower bouquets, design
            // flowers.
            mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.potted_flowers), 1));
            mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.flower_bouquets), 2));
            mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.design_flowers), 3));
            // Runs after the three categories are built and before any insert.
            this.mealCategoryService.deleteAllMealCategory();
            for (MealCategory item : mealCategoryList) {
                nameValuePairs.clear();
                if (item.getId() != 0)
                    nameValuePairs.put("ID", item.getId());
                nameValuePairs.put("CATEGORY_NAME", item.getCategoryName());
                nameValuePairs.put("POSITION", item.getCategoryPosition());
                database.insertOrThrow("MEAL_CATEGORY", null, nameValuePairs);
                nameValuePairs.clear();
            }

            nameValuePairs.clear();
            mealList = new ArrayList<>();
            // Items are appended in category order 1, 2, 3; with sequential IDs the ninth one, the
            // potted rose, becomes meal 9, the item the option group below attaches to.
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.orchid), 9000.0d, 1L, LoginActivity.getStringResources().getString(R.string.potted_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 15.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.lavender), 2500.0d, 1L, LoginActivity.getStringResources().getString(R.string.potted_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 4.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.cactus), 1000.0d, 1L, LoginActivity.getStringResources().getString(R.string.potted_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 2.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.bamboo), 1200.0d, 1L, LoginActivity.getStringResources().getString(R.string.potted_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 3.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.succulent), 1000.0d, 1L, LoginActivity.getStringResources().getString(R.string.potted_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 2.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.daisy), 4000.0d, 1L, LoginActivity.getStringResources().getString(R.string.potted_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 5.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.aloe_vera), 3000.0d, 1L, LoginActivity.getStringResources().getString(R.string.potted_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 8.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.tulip), 3500.0d, 1L, LoginActivity.getStringResources().getString(R.string.potted_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 15.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.rose), 2500.0d, 1L, LoginActivity.getStringResources().getString(R.string.potted_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            // Bouquets, category 2, reuse names from the potted list, so daisy, rose and orchid
            // each appear twice, told apart by category, numeric values and ID.
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.daisy), 5000.0d, 2L, LoginActivity.getStringResources().getString(R.string.flower_bouquets), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 16.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.daisy_rose), 7000.0d, 2L, LoginActivity.getStringResources().getString(R.string.flower_bouquets), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.clove), 4000.0d, 2L, LoginActivity.getStringResources().getString(R.string.flower_bouquets), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 13.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.rose), 6000.0d, 2L, LoginActivity.getStringResources().getString(R.string.flower_bouquets), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 18.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.orchid), 4500.0d, 2L, LoginActivity.getStringResources().getString(R.string.flower_bouquets), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 10.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            // Design flowers use category 3, the last category inserted, and end the list as meals
            // 15 to 19.
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.mini_orchid), 3000.0d, 3L, LoginActivity.getStringResources().getString(R.string.design_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.succulent_series), 4500.0d, 3L, LoginActivity.getStringResources().getString(R.string.design_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 8.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.lavender_design), 5500.0d, 3L, LoginActivity.getStringResources().getString(R.string.design_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 10.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.bonsai), 2000.0d, 3L, LoginActivity.getStringResources().getString(R.string.design_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 6.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.aquarium), 5000.0d, 3L, LoginActivity.getStringResources().getString(R.string.design_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 15.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));

            ((MealServiceImpl) this.mealService).deleteAllMeals();
            // deleteAllMeals has run just above; each item becomes one MEAL row with its ID
            // assigned by the database.
            for (Meal item : mealList){
                nameValuePairs.clear();
                if (item.getId() != 0)
                    nameValuePairs.put("ID", item.getId());
                nameValuePairs.put("MEAL_NAME", item.getMealName());
                nameValuePairs.put("PRICE", item.getPrice());
                nameValuePairs.put("CATEGORY_ID", item.getCategoryId());
                nameValuePairs.put("ENABLED", item.getEnabled());
                nameValuePairs.put("PRINTABLE", item.getPrintable());
                nameValuePairs.put("KITCHEN_NAME", item.getKitchenName());
                nameValuePairs.put("STOCK_NUMBER", item.getStockNumber());
                nameValuePairs.put("BARCODE", item.getMealQr());
                nameValuePairs.put("PURCHASE_PRICE", item.getPurchasePrice());
                nameValuePairs.put("CRITICAL_STOCK_NUMBER", item.getCriticalStockNumber());
                nameValuePairs.put("UNIT_TYPE_NAME", item.getUnitTypeName());
                nameValuePairs.put("PRINTER", item.getPrinterSelection());
                nameValuePairs.put("STOCK_ALERT", item.getStockAlert());
                nameValuePairs.put("DESCRIPTION", item.getDescription());
                nameValuePairs.put("ONLINE_ENABLED", item.getOnline_enabled());
                nameValuePairs.put("DISCOUNT_PRICE", item.getDiscountPrice());
                nameValuePairs.put("PREPARE_TIME", item.getPrepareTime());
                nameValuePairs.put("TYPE", item.getType());
                // A rejected insert throws here and skips the history copy, options and extras.
                database.insertOrThrow("MEAL", null, nameValuePairs);
                nameValuePairs.clear();
            }

            ((MealServiceImpl) this.mealService).deleteAllHistories();
            // copy the inserted meals into the meal history
            Cursor cursor = null;
            // The history copy uses the same close pattern as the clothing seed: the catch path
            // closes the cursor in its own finally, and the success path closes it after the
            // catch.
            try {
                String query = "SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL";
                // Reads every current MEAL row, not only the nineteen written above.
                cursor = database.rawQuery(query, null);
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("ID"));
                    String mealName = cursor.getString(cursor.getColumnIndex("MEAL_NAME"));
                    double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                    double discountedPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
                    String unitTypeName = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
                    int printer = cursor.getInt(cursor.getColumnIndex("PRINTER"));
                    nameValuePairs.clear();
                    // History keeps the meal ID so the two tables pair by key.
                    nameValuePairs.put("ID", id);
                    nameValuePairs.put("MEAL_NAME", mealName);
                    nameValuePairs.put("PRICE", price);
                    nameValuePairs.put("UNIT_TYPE_NAME", unitTypeName);
                    nameValuePairs.put("PRINTER", printer);
                    nameValuePairs.put("DISCOUNT_PRICE", discountedPrice);
                    database.insertOrThrow("MEAL_HISTORY", null, nameValuePairs);
                    nameValuePairs.clear();
                }
            } catch (Throwable th) {
                // Logs, rethrows, and closes the cursor on the way out; cursor is null here only
                // if rawQuery threw.
                try {
                    log.error("db error. initmealhistory: " + Util.getErrorMsg(th));
                    throw th;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Reached only after a copy with no throw, where cursor is non-null; this is the
            // success-path close.
            cursor.close();

            nameValuePairs.clear();
            propertyItemList = new ArrayList<>();
            // One option group with fixed ID 1 on meal 9, in ID, MEAL_ID, NAME, TYPE, POSITION
            // order; nothing clears PROPERTY_ITEM first, so the step assumes no row with ID 1
            // exists there.
            propertyItemList.add(new PropertyItem(1L, 9L, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));
            for (PropertyItem item : propertyItemList) {
                nameValuePairs.clear();
                // ID is always written, since the options below name this group by number.
                nameValuePairs.put("ID", item.getId());
                nameValuePairs.put("MEAL_ID", item.getMealId());
                nameValuePairs.put("NAME", item.getName());
                nameValuePairs.put("TYPE", item.getType());
                nameValuePairs.put("POSITION", item.getPosition());
                database.insertOrThrow("PROPERTY_ITEM", null, nameValuePairs);
                nameValuePairs.clear();
            }

            nameValuePairs.clear();
            propertyList = new ArrayList<>();
            // Both options below point at group 1 through this value; it has to change together
            // with the group ID above.
            long propertyItemId = 1L;
            // White and red attach to meal 9 with PRICEABLE 1, PRICE 0 and TYPE 1 under group 1;
            // their own IDs are left to the database.
            propertyList.add(new Property(0L, 9L, LoginActivity.getStringResources().getString(R.string.white), 1, (double) 0, 1, propertyItemId));
            propertyList.add(new Property(0L, 9L, LoginActivity.getStringResources().getString(R.string.red), 1, (double) 0, 1, propertyItemId));
            for (Property item : propertyList) {
                nameValuePairs.clear();
                if (item.getId() != 0)
                    nameValuePairs.put("ID", item.getId());
                nameValuePairs.put("MEAL_ID", item.getMealId());
                nameValuePairs.put("PROPERTY_NAME", item.getPropName());
                nameValuePairs.put("PRICEABLE", item.getPriceable());
                nameValuePairs.put("PRICE", item.getPrice());
                nameValuePairs.put("TYPE", item.getType());
                nameValuePairs.put("PROP_ITEM_ID", item.getPropItemId());
                database.insertOrThrow("PROPERTY", null, nameValuePairs);
                nameValuePairs.clear();
            }

            // Last step inside the try; the Firestore read it starts is not covered by this catch,
            // since its results are handled later on another thread.
            setMealImages(database, "FLORIST");
        } catch (Throwable undeclared$) {
            // rethrow$ throws the original object itself, so callers see the same exception type;
            // the throw keyword here only satisfies Java's reachability rules and never executes.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Loads item options from Firestore for one shop kind: it reads the subcollection named by
     * businessType under document MARKETPOS of the DATABASE_TYPES collection, keeps the documents
     * marked as extras, turns them into Property and PropertyItem records, writes them through
     * mealService and broadcasts an update action. The method returns as soon as the read is
     * started; the rest runs in the completion listener and then on a new thread.
     */
    public final void setMealImages(final SQLiteDatabase SQLdatabase, final String businessType) {
        // The top-level collection name comes from the enum's description, so changing that
        // description changes where every shop's extras are read from.
        String subCollection = Constants.FireStoreCollections.DATABASE_TYPES.getDescription();
        // The business type passed by each seeding routine, such as BUTCHER or FLORIST, is used as
        // the subcollection name, so it must match the Firestore layout exactly, letter case
        // included.
        db.collection(subCollection)
                .document("MARKETPOS")
                .collection(businessType)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    // Firestore delivers this callback on the main thread by default; the work is
                    // moved onto a new thread right away so the parsing and database writes do not
                    // run there.
                    @Override
                    public void onComplete(@NonNull final Task<QuerySnapshot> task) {
                       // A fresh thread per call, started and never joined; two seeding calls in
                       // quick succession can therefore write their extras at the same time.
                       new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Gives this worker thread a Looper, so code run on it that
                                // requires one does not throw; Looper.prepare may be called only
                                // once per thread, which holds because every call creates a new
                                // thread.
                                Looper.prepare();
                                // Options and groups are collected first and written only after
                                // every document has been parsed.
                                List<Property> propertylist = new ArrayList<>();
                                List<PropertyItem> propertyItemLList = new ArrayList<>();

                                // Starts as an empty list so that a failed read falls through the
                                // loop with nothing to parse, and only the broadcast still
                                // happens.
                                Iterable<QueryDocumentSnapshot> documents = new ArrayList<>();
                                if (task.isSuccessful()) {
                                    // A QuerySnapshot is iterable over its documents, so the
                                    // result can be walked directly.
                                    documents = task.getResult();
                                } else {
                                    // A failed read is logged with its exception and not retried;
                                    // no option rows are written, but the update broadcast below
                                    // is still sent.
                                    log.error("DATABASE_TYPES read failed: " + task.getException());
                                }
                                // Documents are processed one by one in query order. Each field is
                                // read with get and toString, so a document missing a field throws
                                // NullPointerException and a non-numeric value throws
                                // NumberFormatException; either ends run() on this thread before
                                // the writes and the broadcast.
                                for (QueryDocumentSnapshot document : documents) {
                                    // Only documents whose Collection field equals the extras
                                    // collection's description are used; all others are skipped.
                                    if (document.get("Collection").toString().equals(Constants.FireStoreCollections.COLLECTION_EXTRAS.getDescription())) {
                                        // The TYPE field first tells the two record kinds apart by
                                        // the text Property or PropertyItem; a document with any
                                        // other text is ignored.
                                        if (document.get("TYPE").toString().equals("Property")) {
                                            // The seven fields map in order onto ID, MEAL_ID,
                                            // PROPERTY_NAME, PRICEABLE, PRICE, TYPE and
                                            // PROP_ITEM_ID, the same order the local seeds use
                                            // when they build a Property.
                                            propertylist.add(new Property(
                                                    Long.parseLong((document.get("ID").toString())),
                                                    Long.parseLong(document.get("MEAL_ID").toString()),
                                                    document.get("PROPERTY_NAME").toString(),
                                                    Integer.parseInt(document.get("PRICEABLE").toString()),
                                                    Double.parseDouble(document.get("PRICE").toString()),
                                                    Integer.parseInt(document.get("TYPE").toString()),
                                                    Long.parseLong(document.get("PROP_ITEM_ID").toString())
                                            ));
                                        } else if (document.get("TYPE").toString().equals("PropertyItem")) {
                                            // Group documents map in order onto ID, MEAL_ID, NAME,
                                            // TYPE and POSITION; their IDs come from Firestore, so
                                            // they must agree with the PROP_ITEM_ID values of the
                                            // Property documents.
                                            propertyItemLList.add(new PropertyItem(
                                                    Long.parseLong((document.get("ID").toString())),
                                                    Long.parseLong(document.get("MEAL_ID").toString()),
                                                    document.get("NAME").toString(),
                                                    Integer.parseInt(document.get("TYPE").toString()),
                                                    Integer.parseInt(document.get("POSITION").toString())
                                            ));
                                        }

                                    }
                                }

                                // The size checks only skip empty loops; all Property records are
                                // added first, one addProperty call each, before any PropertyItem
                                // record.
                                if (propertylist.size() != 0) {
                                    for (Property property : propertylist) {
                                        ((MealServiceImpl) mealService).addProperty(property);
                                    }
                                }
                                // PropertyItem records are written second, through the same
                                // service, one addPropertyItem call per record.
                                if (propertyItemLList.size() != 0) {
                                    for (PropertyItem propItem : propertyItemLList) {
                                        ((MealServiceImpl) mealService).addPropertyItem(propItem);
                                    }
                                }

                                // The action name comes from a string resource, so a receiver must
                                // register for that same resource value to hear this broadcast.
                                Intent updateMealCollectionIntent = new Intent(LoginActivity.getStringResources().getString(R.string.mealviewfragment_update_action));
                                // Sent after all writes, or after a failed read with none, telling
                                // any receiver of this action that the item data may have changed;
                                // it uses the application context LoginActivity provides.
                                LoginActivity.getAppContext().sendBroadcast(updateMealCollectionIntent);

                            }
                        }).start();
                    }

                });
    }

	/*
	 * Seeds the database for the nut shop business type: categories, meals and
	 * meal history, then the meal images.
	 */
	public final void setNutsShopDatabase(SQLiteDatabase database) {
		// Beyond the categories and items named above, this seed has six categories and
		// twenty-nine items and writes no local option rows. Values are boxed explicitly with
		// Long.valueOf, Integer.valueOf and Double.valueOf, which stores the same as the
		// autoboxing the other routines rely on.
		log.info("BusinessTypeSelectionService -> setNutsShopDatabase");
		
		// Used only for categories; items and the history copy use contentValues below.
		ContentValues values = new ContentValues();
        values.clear();

		List<MealCategory> mealCategories = new ArrayList<>();
		
		mealCategories = new ArrayList<MealCategory>();
		// Non-barcoded is inserted first but given position 6, so under sequential IDs it is
		// category 1 while by position it sorts last; the items below follow the ID, addressing
		// non-barcoded as 1 and roasted nuts as 2.
		mealCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.NonBarcoded), 6));
		mealCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1));
		mealCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.raw_nuts), 2));
		mealCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.dried_fruits), 3));
		mealCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.confectionery), 4));
		mealCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.Beverage), 5));
		// Categories are cleared here, after the list is ready; items are cleared later, just
		// before their own insert loop.
		mealCategoryService.deleteAllMealCategory();
		for (MealCategory tmpMealCategory : mealCategories) {
			values.clear();
			// Never true for this seed, where every id is 0L, so ID is left for the database to
			// assign.
			if (tmpMealCategory.getId() != 0L) {
				values.put("ID", Long.valueOf(tmpMealCategory.getId()));
			}
			values.put("CATEGORY_NAME", tmpMealCategory.getCategoryName());
			values.put("POSITION", Integer.valueOf(tmpMealCategory.getCategoryPosition()));
			// A failed insert throws and stops the method before any item exists.
			database.insertOrThrow("MEAL_CATEGORY", null, values);
			values.clear();
		}

				
		// Holds item and history rows; it is cleared around every insert because ID is only put
		// when nonzero.
		ContentValues contentValues = new ContentValues();
		contentValues.clear();
		
		// Items are appended in category order 1 to 6, so with sequential IDs bread becomes meal 1
		// and the mineral water meal 29.
		List<Meal> meals = new ArrayList<Meal>();
		// Bread sits in category 1, the first category inserted, and is piece-counted with 50 in
		// the two slots that kilogram items leave null; the two product items after it use
		// Kitchen2 and pass null there instead.
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.Bread), 125.00, 1L, LoginActivity.getStringResources().getString(R.string.NonBarcoded), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), Integer.valueOf(50), "", 1.00, Integer.valueOf(50), LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 0, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.product10), 100.00, 1L, LoginActivity.getStringResources().getString(R.string.NonBarcoded), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen2), null, "", 0.0, null, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 0, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.product05), 50.00, 1L, LoginActivity.getStringResources().getString(R.string.NonBarcoded), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen2), null, "", 0.0, null, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 0, 0.0, 0, 1));

		// Roasted nuts use category 2, the second category inserted; pistachios here is counted by
		// Piece while the rest of the group uses Kilogram.
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.pistachios), 16000.00, 2L, LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 50.0, null, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.hazelnut), 16000.00, 2L, LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 40.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.cashew), 18000.00, 2L, LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 60.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.sunflower_seeds), 4000.00, 2L, LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 10.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.almond), 17000.00, 2L, LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 80.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.mixed), 7000.00, 2L, LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 20.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.luxury_mixed), 19000.00, 2L, LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 80.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));

		// Raw nuts use category 3 and repeat several roasted names, so pistachios, hazelnut, mixed
		// and cashew each appear twice, told apart by category, numeric values and ID.
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.pistachios), 14000.00, 3L, LoginActivity.getStringResources().getString(R.string.raw_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 50.0, null, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.hazelnut), 11000.00, 3L, LoginActivity.getStringResources().getString(R.string.raw_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 40.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		// The name is the almond text followed by an underscore and 2, so this entry's name
		// differs from the roasted almond's.
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.almond) + "_" + 2, 15000.00, 3L, LoginActivity.getStringResources().getString(R.string.raw_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 70.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.mixed), 12000.00, 3L, LoginActivity.getStringResources().getString(R.string.raw_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 40.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.walnut), 21000.00, 3L, LoginActivity.getStringResources().getString(R.string.raw_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 130.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.cashew), 17000.00, 3L, LoginActivity.getStringResources().getString(R.string.raw_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 55.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));

		// Dried fruits use category 4 and are all sold by the kilogram.
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.grape), 2000.00, 4L, LoginActivity.getStringResources().getString(R.string.dried_fruits), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 5.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.apricot), 2500.00, 4L, LoginActivity.getStringResources().getString(R.string.dried_fruits), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 5.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.fig), 4000.00, 4L, LoginActivity.getStringResources().getString(R.string.dried_fruits), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 15.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.apple), 7000.00, 4L, LoginActivity.getStringResources().getString(R.string.dried_fruits), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 30.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.plum), 5000.00, 4L, LoginActivity.getStringResources().getString(R.string.dried_fruits), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 15.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));

		
		// Confectionery uses category 5, again by the kilogram.
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.sugared_chickpeas), 3000.00, 5L, LoginActivity.getStringResources().getString(R.string.confectionery), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 10.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.turkish_delight_plain), 2000.00, 5L, LoginActivity.getStringResources().getString(R.string.confectionery), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 5.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.almond_candy), 11000.00, 5L, LoginActivity.getStringResources().getString(R.string.confectionery), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 30.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.hazelnut_dragee), 12000.00, 5L, LoginActivity.getStringResources().getString(R.string.confectionery), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 25.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));	

		
		// Beverages use category 6, the sixth category inserted, whose position is 5. The name
		// joins a fixed brand text with the localised container word in parentheses, so only the
		// container part follows the device language.
		meals.add( new Meal(0L,  "Coca Cola(" + LoginActivity.getStringResources().getString(R.string.Can) + ")", 800.00, 6L, LoginActivity.getStringResources().getString(R.string.Beverages), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), Integer.valueOf(50), "", 5.0, Integer.valueOf(50), LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));	
		meals.add( new Meal(0L,  "Coca Cola(" + LoginActivity.getStringResources().getString(R.string.Bottle) + ")", 700.00, 6L, LoginActivity.getStringResources().getString(R.string.Beverages), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), Integer.valueOf(50), "", 5.0, Integer.valueOf(50), LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));	
		meals.add( new Meal(0L,  "Fanta(" + LoginActivity.getStringResources().getString(R.string.Can) + ")", 800.00, 6L, LoginActivity.getStringResources().getString(R.string.Beverages), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), Integer.valueOf(50), "", 5.0, Integer.valueOf(50), LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));	
		meals.add( new Meal(0L,  LoginActivity.getStringResources().getString(R.string.MineralWater) + "(Beypazar\u0131)", 600.00, 6L, LoginActivity.getStringResources().getString(R.string.Beverages), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), Integer.valueOf(50), "", 3.0, Integer.valueOf(50), LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));	

		((MealServiceImpl) mealService).deleteAllMeals();
		// deleteAllMeals has just run; each of the twenty-nine items becomes one MEAL row.
		for (Meal tmpMeal : meals) {
			contentValues.clear();
			if (tmpMeal.getId() != 0L) {
				contentValues.put("ID", Long.valueOf(tmpMeal.getId()));
			}
			contentValues.put("MEAL_NAME", tmpMeal.getMealName());
			contentValues.put("PRICE", Double.valueOf(tmpMeal.getPrice()));
			contentValues.put("CATEGORY_ID", Long.valueOf(tmpMeal.getCategoryId()));
			contentValues.put("ENABLED", Integer.valueOf(tmpMeal.getEnabled()));
			contentValues.put("PRINTABLE", Integer.valueOf(tmpMeal.getPrintable()));
			contentValues.put("KITCHEN_NAME", tmpMeal.getKitchenName());
			contentValues.put("STOCK_NUMBER", tmpMeal.getStockNumber());
			contentValues.put("BARCODE", tmpMeal.getMealQr());
			contentValues.put("PURCHASE_PRICE", Double.valueOf(tmpMeal.getPurchasePrice()));
			contentValues.put("CRITICAL_STOCK_NUMBER", tmpMeal.getCriticalStockNumber());
			contentValues.put("UNIT_TYPE_NAME", tmpMeal.getUnitTypeName());
			contentValues.put("PRINTER", Integer.valueOf(tmpMeal.getPrinterSelection()));
			contentValues.put("STOCK_ALERT", Integer.valueOf(tmpMeal.getStockAlert()));
			contentValues.put("DESCRIPTION", tmpMeal.getDescription());
			contentValues.put("ONLINE_ENABLED", Integer.valueOf(tmpMeal.getOnline_enabled()));
			contentValues.put("DISCOUNT_PRICE", Double.valueOf(tmpMeal.getDiscountPrice()));
			contentValues.put("PREPARE_TIME", Integer.valueOf(tmpMeal.getPrepareTime()));
			contentValues.put("TYPE", Integer.valueOf(tmpMeal.getType()));
			// A failed insert throws and stops the method before history and extras.
			database.insertOrThrow("MEAL", null, contentValues);
			contentValues.clear();
		}


		((MealServiceImpl) mealService).deleteAllHistories();
		// Declared outside the try so the finally block can close it; stays null if rawQuery
		// throws.
		Cursor cursor = null;
		try {
			// Copies every row MEAL holds now, not only the twenty-nine items just written.
			cursor = database.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL", null);
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("ID"));
				String mealName = cursor.getString(cursor.getColumnIndex("MEAL_NAME"));
				double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
				double discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
				String unitTypeName = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
				int printer = cursor.getInt(cursor.getColumnIndex("PRINTER"));
				contentValues.clear();
				// History reuses the meal ID, pairing the two tables by key.
				contentValues.put("ID", Integer.valueOf(id));
				contentValues.put("MEAL_NAME", mealName);
				contentValues.put("PRICE", Double.valueOf(price));
				contentValues.put("UNIT_TYPE_NAME", unitTypeName);
				contentValues.put("PRINTER", Integer.valueOf(printer));
				contentValues.put("DISCOUNT_PRICE", Double.valueOf(discountPrice));
				database.insertOrThrow("MEAL_HISTORY", null, contentValues);
				contentValues.clear();
            }
        } catch (Throwable t) {
            // Logged with Util.getErrorMsg and rethrown unchanged.
            log.error("db error. initmealhistory: " + Util.getErrorMsg(t));
            throw t;
        } finally {
            // Closed on both paths whenever the cursor was opened.
            if(cursor != null)	cursor.close();
        }
		// Starts the asynchronous extras load for NUTS_SHOP and returns.
		setMealImages(database, "NUTS_SHOP");
	}

	/**
	 * Replaces the catalog with shoe-shop data: four categories, twenty piece-counted items and
	 * their history rows, then starts the SHOE_SHOP extras load; no local option rows are written.
	 * Every insert uses insertOrThrow, so a failure stops the method where it happens and the
	 * later steps are skipped.
	 */
	public final void setShoeShopDatabase(SQLiteDatabase db) {
		log.info("BusinessTypeSelectionService -> setShoeShopDatabase");
		// One ContentValues for categories, items and history, cleared around each insert.
		ContentValues newRow = new ContentValues();
		newRow.clear();
		List<String> resultList = new ArrayList<String>();
		// create the 4 meal categories and insert them
		List<MealCategory> mealCategories = new ArrayList<MealCategory>();
		// Positions 1 to 4 match insertion order: women's, men's, children's shoes, bags; the
		// items below address them as 1 to 4.
		mealCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.women_shoes), 1));
		mealCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.men_shoes), 2));
		mealCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.children_shoes), 3));
		mealCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.bags), 4));
		// Runs after the categories are built and before the first insert.
		mealCategoryService.deleteAllMealCategory();
		for (MealCategory mealCategory : mealCategories) {
			newRow.clear();
			if (mealCategory.getId() != 0) {
				newRow.put("ID", mealCategory.getId());
			}
			newRow.put("CATEGORY_NAME", mealCategory.getCategoryName());
			newRow.put("POSITION", mealCategory.getCategoryPosition());
			db.insertOrThrow("MEAL_CATEGORY", null, newRow);
			newRow.clear();
		}

		// create meal list and insert
		List<Meal> meals = new ArrayList<Meal>();
		newRow.clear();
		// Women's shoes, category 1; with sequential IDs this becomes meal 1. The same names recur
		// for men and children, told apart by category, numeric values and ID.
		meals.add(
				new Meal(0l, LoginActivity.getStringResources().getString(R.string.black_boots), 45000.0,
						1L, LoginActivity.getStringResources().getString(R.string.women_shoes), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
						50, "", 180.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
		meals.add(
				new Meal(0l, LoginActivity.getStringResources().getString(R.string.snow_boots), 30000.0, 1L,
						LoginActivity.getStringResources().getString(R.string.women_shoes), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50,
						"", 140.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
		meals.add(new Meal(0l, LoginActivity.getStringResources().getString(R.string.leather_boots), 35000.0, 1L,
				LoginActivity.getStringResources().getString(R.string.women_shoes), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "",
				100.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
		meals.add(
				new Meal(0l, LoginActivity.getStringResources().getString(R.string.nike_sneakers), 60000.0, 1L,
						LoginActivity.getStringResources().getString(R.string.women_shoes), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
						50, "", 200.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
		meals.add(
				new Meal(0l, LoginActivity.getStringResources().getString(R.string.adidas_sneakers), 95000.0, 1L,
						LoginActivity.getStringResources().getString(R.string.women_shoes), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50,
						"", 350.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
		meals.add(new Meal(0l, LoginActivity.getStringResources().getString(R.string.panduf), 6000.0, 1L,
				LoginActivity.getStringResources().getString(R.string.women_shoes), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "",
				20.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));

		// men shoes
		meals.add(new Meal(0l, LoginActivity.getStringResources().getString(R.string.black_boots), 50000.0, 2L,
				LoginActivity.getStringResources().getString(R.string.men_shoes), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "",
				150.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
		// Men's items, category 2, follow the women's six, so under sequential IDs they become
		// meals 7 to 12; this is the second of them.
		meals.add(new Meal(0l, LoginActivity.getStringResources().getString(R.string.snow_boots), 35000.0, 2L,
				LoginActivity.getStringResources().getString(R.string.men_shoes), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "",
				80.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
		meals.add(new Meal(0l, LoginActivity.getStringResources().getString(R.string.leather_boots), 40000.0, 2L,
				LoginActivity.getStringResources().getString(R.string.men_shoes), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "",
				150.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
		meals.add(new Meal(0l, LoginActivity.getStringResources().getString(R.string.nike_sneakers), 65000.0, 2L,
				LoginActivity.getStringResources().getString(R.string.men_shoes), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "",
				220.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
		meals.add(new Meal(0l, LoginActivity.getStringResources().getString(R.string.adidas_sneakers), 90000.0, 2L,
				LoginActivity.getStringResources().getString(R.string.men_shoes), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "",
				310.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
		meals.add(new Meal(0l, LoginActivity.getStringResources().getString(R.string.classic_shoes), 25000.0, 2L,
				LoginActivity.getStringResources().getString(R.string.men_shoes), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "",
				110.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
		// children shoes
		meals.add(new Meal(0l, LoginActivity.getStringResources().getString(R.string.snow_boots), 25000.0, 3L,
				LoginActivity.getStringResources().getString(R.string.children_shoes), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50,
				"", 80.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));

		// Children's items, category 3, become meals 13 to 16 under sequential IDs.
		meals.add(
				new Meal(0l, LoginActivity.getStringResources().getString(R.string.nike_sneakers), 40000.0, 3L,
						LoginActivity.getStringResources().getString(R.string.children_shoes), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
						50, "", 125.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));

		meals.add(
				new Meal(0l, LoginActivity.getStringResources().getString(R.string.adidas_sneakers), 60000.0, 3L,
						LoginActivity.getStringResources().getString(R.string.children_shoes), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
						50, "", 190.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
		meals.add(new Meal(0l, LoginActivity.getStringResources().getString(R.string.daily_boots), 15000.0, 3L,
				LoginActivity.getStringResources().getString(R.string.children_shoes), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50,
				"", 95.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
		// bags
		meals.add(new Meal(0l, LoginActivity.getStringResources().getString(R.string.kids_school_bag), 10000.0, 4L,
				LoginActivity.getStringResources().getString(R.string.bags), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "",
				35.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
		// Bags, category 4, the last category inserted, are meals 17 to 20; this is the second of
		// them.
		meals.add(new Meal(0l, LoginActivity.getStringResources().getString(R.string.the_school_bag), 18000.0, 4L,
				LoginActivity.getStringResources().getString(R.string.bags), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "",
				70.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
		meals.add(new Meal(0l, LoginActivity.getStringResources().getString(R.string.women_bag), 21000.0, 4L,
				LoginActivity.getStringResources().getString(R.string.bags), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "",
				80.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));
		meals.add(new Meal(0l, LoginActivity.getStringResources().getString(R.string.briefcase), 9000.0, 4L,
				LoginActivity.getStringResources().getString(R.string.bags), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "",
				30.0, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));

		((MealServiceImpl) mealService).deleteAllMeals();
		// deleteAllMeals has run just above; each of the twenty items becomes a MEAL row.
		for (Meal meal : meals) {
			newRow.clear();
			if (meal.getId() != 0) {
				newRow.put("ID", meal.getId());
			}
			newRow.put("MEAL_NAME", meal.getMealName());
			newRow.put("PRICE", meal.getPrice());
			newRow.put("CATEGORY_ID", meal.getCategoryId());
			newRow.put("ENABLED", meal.getEnabled());
			newRow.put("PRINTABLE", meal.getPrintable());
			newRow.put("KITCHEN_NAME", meal.getKitchenName());
			newRow.put("STOCK_NUMBER", meal.getStockNumber());
			newRow.put("BARCODE", meal.getMealQr());
			newRow.put("PURCHASE_PRICE", meal.getPurchasePrice());
			newRow.put("CRITICAL_STOCK_NUMBER", meal.getCriticalStockNumber());
			newRow.put("UNIT_TYPE_NAME", meal.getUnitTypeName());
			newRow.put("PRINTER", meal.getPrinterSelection());
			newRow.put("STOCK_ALERT", meal.getStockAlert());
			newRow.put("DESCRIPTION", meal.getDescription());
			newRow.put("ONLINE_ENABLED", meal.getOnline_enabled());
			newRow.put("DISCOUNT_PRICE", meal.getDiscountPrice());
			newRow.put("PREPARE_TIME", meal.getPrepareTime());
			newRow.put("TYPE", meal.getType());

			// A failed insert throws here and skips history and extras.
			db.insertOrThrow("MEAL", null, newRow);
			newRow.clear();

		}

		// init meal history table
		((MealServiceImpl) mealService).deleteAllHistories();

		// Declared outside the try so the finally block can close it.
		Cursor cursor = null;
		try {
			// The pieces join into the same six-column query the other routines use.
			cursor = db.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE" + " FROM " + "MEAL", null);
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("ID")); // ID
				String mealName = cursor.getString(cursor.getColumnIndex("MEAL_NAME"));// MEAL_NAME
				double price = cursor.getDouble(cursor.getColumnIndex("PRICE")); // PRICE
				double discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
				String unitTypeName = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
				int printer = cursor.getInt(cursor.getColumnIndex("PRINTER"));
				// insert meal history table

				newRow.clear();
				// The history row keeps the meal ID so each pairs with its MEAL row.
				newRow.put("ID", id);
				newRow.put("MEAL_NAME", mealName);
				newRow.put("PRICE", price);
				newRow.put("UNIT_TYPE_NAME", unitTypeName);
				newRow.put("PRINTER", printer);
				newRow.put("DISCOUNT_PRICE", discountPrice);

				db.insertOrThrow("MEAL_HISTORY", null, newRow);
				newRow.clear();

			}
		} catch (Throwable ex) {
			// Logged and rethrown unchanged.
			log.error("db error. initmealhistory: " + Util.getErrorMsg(ex));
			throw ex;
		} finally {
			// Closed on both paths; null only if rawQuery threw.
			if (cursor != null) {
				cursor.close();
			}
		}

		// sets images to shoeshop meals
		setMealImages(db, "SHOE_SHOP");

	}

    // STATIONERY (KIRTASIYE) DATABASE

    public final void setStationeryDatabase(SQLiteDatabase db) {
        // Replaces the catalog with stationery data: five categories, twenty-eight piece-counted
        // items and their history rows, five option groups and fifteen options, then starts the
        // STATIONERY extras load. The options hang on fixed item IDs 1, 2, 3, 7 and 10, so the
        // item order below must not change without updating them.
        log.info("BusinessTypeSelectionService -> setStationeryDatabase");
        // Declared at the top and only opened in the history step, where the finally block closes
        // it.
        Cursor c = null;
        // Reused for every row of all five tables and cleared around each insert.
        ContentValues cv = new ContentValues();

        //MealCategory adding
        cv.clear();
        ArrayList<MealCategory> mealCategoryList = new ArrayList<>();
        MealCategory mealCat;

        // One variable is reassigned for each category; positions 1 to 5 match insertion order, so
        // notebooks is category 1 and hobby and toys category 5.
        mealCat = new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.notebooks), 1);
        mealCategoryList.add(mealCat);
        mealCat = new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.pencils), 2);
        mealCategoryList.add(mealCat);
        mealCat = new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.papers), 3);
        mealCategoryList.add(mealCat);
        mealCat = new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.painting_supplies), 4);
        mealCategoryList.add(mealCat);
        mealCat = new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.hobby_toy), 5);
        mealCategoryList.add(mealCat);
        // Runs after all five categories are built, before the first insert.
        mealCategoryService.deleteAllMealCategory();
        for (MealCategory cat : mealCategoryList) {
            cv.clear();
            // Skipped for every seed category, whose id is 0L.
            if (cat.getId() != 0) {
                cv.put("ID", cat.getId());
            }
            cv.put("CATEGORY_NAME", cat.getCategoryName());
            cv.put("POSITION", cat.getCategoryPosition());
            db.insertOrThrow("MEAL_CATEGORY", null, cv);
            cv.clear();
        }

        cv.clear();
        ArrayList<Meal> mealList = new ArrayList<>();
        Meal meal;
        // printerId is 1 for every item below; it fills the seventh Meal argument, where the other
        // routines pass a literal 1.
        int printerId;
        printerId = 1;

        // Notebooks, category 1
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.checkered_notebook), 1200, 1, LoginActivity.getStringResources().getString(R.string.notebooks), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 6, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        // Notebooks, in category 1, become meals 1 to 6 under sequential IDs; meals 1, 2 and 3 get
        // the leaf options below.
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.lined_notebook), 1200, 1, LoginActivity.getStringResources().getString(R.string.notebooks), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 6, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.unlined_notebook), 1000, 1, LoginActivity.getStringResources().getString(R.string.notebooks), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 5, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.compartment_notebook), 2000, 1, LoginActivity.getStringResources().getString(R.string.notebooks), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 10, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.music_book), 1400, 1, LoginActivity.getStringResources().getString(R.string.notebooks), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 7, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.notebook), 800, 1, LoginActivity.getStringResources().getString(R.string.notebooks), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 3, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);

        // Pencils, category 2
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.pen), 900, 2, LoginActivity.getStringResources().getString(R.string.pencils), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 4, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        // Pens start at meal 7 under sequential IDs; the plain pen (meal 7) and the board pen
        // (meal 10) get the colour options below.
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.pencil), 300, 2, LoginActivity.getStringResources().getString(R.string.pencils), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 1, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.tippet_pen), 2500, 2, LoginActivity.getStringResources().getString(R.string.pencils), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 12, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.board_pen), 400, 2, LoginActivity.getStringResources().getString(R.string.pencils), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 2, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.signature_pen), 600, 2, LoginActivity.getStringResources().getString(R.string.pencils), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 3, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.colored_pencil_set), 3000, 2, LoginActivity.getStringResources().getString(R.string.pencils), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 16, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);

        // Papers, category 3
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.postit), 300, 3, LoginActivity.getStringResources().getString(R.string.papers), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 2, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        // Papers, category 3, are meals 13 to 18 under sequential IDs.
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.sticker), 500, 3, LoginActivity.getStringResources().getString(R.string.papers), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 3, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.a4_paper), 3500, 3, LoginActivity.getStringResources().getString(R.string.papers), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 15, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.a5_paper), 4000, 3, LoginActivity.getStringResources().getString(R.string.papers), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 25, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.envelope), 200, 3, LoginActivity.getStringResources().getString(R.string.papers), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 1, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.label), 400, 3, LoginActivity.getStringResources().getString(R.string.papers), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 2, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);

        // Painting supplies, category 4
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.painting_book), 1500, 4, LoginActivity.getStringResources().getString(R.string.painting_supplies), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 8, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        // Painting supplies, category 4, are meals 19 to 23.
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.crayons), 3000, 4, LoginActivity.getStringResources().getString(R.string.painting_supplies), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 18, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.watercolor), 2500, 4, LoginActivity.getStringResources().getString(R.string.painting_supplies), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 12, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.crayons_set), 4000, 4, LoginActivity.getStringResources().getString(R.string.painting_supplies), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 30, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.paint_brush_set), 6000, 4, LoginActivity.getStringResources().getString(R.string.painting_supplies), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 25, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);

        // Hobby and toys, category 5
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.puzzle), 3000, 5, LoginActivity.getStringResources().getString(R.string.hobby_toy), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 12, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        // Hobby and toy items, category 5, close the list as meals 24 to 28.
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.play_dough), 1000, 5, LoginActivity.getStringResources().getString(R.string.hobby_toy), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 5, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.monopoly), 2500, 5, LoginActivity.getStringResources().getString(R.string.hobby_toy), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 10, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.uno), 2400, 5, LoginActivity.getStringResources().getString(R.string.hobby_toy), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 12, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.chess_set), 5000, 5, LoginActivity.getStringResources().getString(R.string.hobby_toy), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 30, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        mealList.add(meal);

        ((MealServiceImpl) mealService).deleteAllMeals();
        // deleteAllMeals has run just above; each of the twenty-eight items becomes one MEAL row.
        for (Meal m : mealList) {
            cv.clear();
            if (m.getId() != 0) {
                cv.put("ID", m.getId());
            }
            cv.put("MEAL_NAME", m.getMealName());
            cv.put("PRICE", m.getPrice());
            cv.put("CATEGORY_ID", m.getCategoryId());
            cv.put("ENABLED", m.getEnabled());
            cv.put("PRINTABLE", m.getPrintable());
            cv.put("KITCHEN_NAME", m.getKitchenName());
            cv.put("STOCK_NUMBER", m.getStockNumber());
            cv.put("BARCODE", m.getMealQr());
            cv.put("PURCHASE_PRICE", m.getPurchasePrice());
            cv.put("CRITICAL_STOCK_NUMBER",
                    m.getCriticalStockNumber());
            cv.put("UNIT_TYPE_NAME", m.getUnitTypeName());
            cv.put("PRINTER", m.getPrinterSelection());
            cv.put("STOCK_ALERT", m.getStockAlert());
            cv.put("DESCRIPTION", m.getDescription());
            cv.put("ONLINE_ENABLED", m.getOnline_enabled());
            cv.put("DISCOUNT_PRICE", m.getDiscountPrice());
            cv.put("PREPARE_TIME", m.getPrepareTime());
            cv.put("TYPE", m.getType());
            // A failed insert throws and stops the method before history, options and extras.
            db.insertOrThrow("MEAL", null, cv);
            cv.clear();
        }

        ((MealServiceImpl) mealService).deleteAllHistories();
        // Copy the inserted meals into MEAL_HISTORY
        try {
            // Copies every current MEAL row into MEAL_HISTORY, not only the items just written.
            c = db.rawQuery(
                    "SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL",
                    null);
            while (c.moveToNext()) {
                int mealId = c.getInt(c
                        .getColumnIndex("ID"));
                String mealName = c.getString(c
                        .getColumnIndex("MEAL_NAME"));
                double price = c.getDouble(c
                        .getColumnIndex("PRICE"));
                double discountPrice = c.getDouble(c
                        .getColumnIndex("DISCOUNT_PRICE"));
                String unit = c.getString(c
                        .getColumnIndex("UNIT_TYPE_NAME"));
                int printer = c.getInt(c
                        .getColumnIndex("PRINTER"));
                cv.clear();
                // History reuses the meal ID, so each row pairs with its MEAL row.
                cv.put("ID", mealId);
                cv.put("MEAL_NAME", mealName);
                cv.put("PRICE", price);
                cv.put("UNIT_TYPE_NAME", unit);
                cv.put("PRINTER", printer);
                cv.put("DISCOUNT_PRICE", discountPrice);
                db.insertOrThrow("MEAL_HISTORY", null, cv);
                cv.clear();
            }
        } catch (Throwable e) {
            // Logged with Util.getErrorMsg, then rethrown as is; the finally still closes the
            // cursor.
            log.error("db error. initmealhistory: "
                    + Util.getErrorMsg(e));
            throw e;
        } finally {
            // Null only when rawQuery itself threw.
            if (c != null) {
                c.close();
            }
        }
        cv.clear(); // Extra prop
        ArrayList<PropertyItem> propItemList = new ArrayList<>();
        PropertyItem propItem;
        // Groups 1 to 5 use fixed IDs in ID, MEAL_ID, NAME, TYPE, POSITION order: groups 1, 2 and
        // 3 sit on meals 1, 2 and 3, group 4 on meal 7 and group 5 on meal 10.
        propItem = new PropertyItem(1, 1,
                LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0);
        propItemList.add(propItem);
        propItem = new PropertyItem(2, 2,
                LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0);
        propItemList.add(propItem);
        propItem = new PropertyItem(3, 3,
                LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0);
        propItemList.add(propItem);
        propItem = new PropertyItem(4, 7,
                LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0);
        propItemList.add(propItem);
        propItem = new PropertyItem(5, 10,
                LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0);
        propItemList.add(propItem);
        // Nothing clears PROPERTY_ITEM or PROPERTY here, and the group IDs are fixed, so the step
        // assumes IDs 1 to 5 are free.
        for (PropertyItem item : propItemList) {
            cv.clear();
            // Always written, because the options refer to these exact numbers through
            // PROP_ITEM_ID.
            cv.put("ID", item.getId());
            cv.put("MEAL_ID", item.getMealId());
            cv.put("NAME", item.getName());
            cv.put("TYPE", item.getType());
            cv.put("POSITION", item.getPosition());
            db.insertOrThrow("PROPERTY_ITEM", null, cv);
            cv.clear();
        }

        cv.clear(); //property
        ArrayList<Property> propluslist = new ArrayList<>();
        Property prop;
        // Each of meals 1 to 3 gets three leaf options in its own group: 120 and 180 with PRICE
        // 300.00 and 500.00, and 80 at 0.00. The number is plain text joined to the localised
        // word, so it is not translated. For meal 1 the three options carry PROP_ITEM_ID 1, for
        // meal 2 they carry 2, for meal 3 they carry 3.
        prop = new Property(0, 1, "120 " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 300.00, 1, 1);
        propluslist.add(prop);
        prop = new Property(0, 1, "180 " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 500.00, 1, 1);
        propluslist.add(prop);
        prop = new Property(0, 1, "80 " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 0.00, 1, 1);
        propluslist.add(prop);
        // The same three leaf options for meal 2 under group 2; MEAL_ID and PROP_ITEM_ID must
        // change together when these lines are copied.
        prop = new Property(0, 2, "120 " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 300.00, 1, 2);
        propluslist.add(prop);
        prop = new Property(0, 2, "180 " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 500.00, 1, 2);
        propluslist.add(prop);
        prop = new Property(0, 2, "80 " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 0.00, 1, 2);
        propluslist.add(prop);
        prop = new Property(0, 3, "120 " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 300.00, 1, 3);
        propluslist.add(prop);
        prop = new Property(0, 3, "180 " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 500.00, 1, 3);
        propluslist.add(prop);
        prop = new Property(0, 3, "80 " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 0.00, 1, 3);
        propluslist.add(prop);
        // Colour options: blue, red and black at 0.00 for meal 7 under group 4, then the same
        // three for meal 10 under group 5.
        prop = new Property(0, 7, LoginActivity.getStringResources().getString(R.string.blue), 1, 0.00, 1, 4);
        propluslist.add(prop);
        prop = new Property(0, 7, LoginActivity.getStringResources().getString(R.string.red), 1, 0.00, 1, 4);
        propluslist.add(prop);
        prop = new Property(0, 7, LoginActivity.getStringResources().getString(R.string.black), 1, 0.00, 1, 4);
        propluslist.add(prop);
        prop = new Property(0, 10, LoginActivity.getStringResources().getString(R.string.blue), 1, 0.00, 1, 5);
        propluslist.add(prop);
        prop = new Property(0, 10, LoginActivity.getStringResources().getString(R.string.red), 1, 0.00, 1, 5);
        propluslist.add(prop);
        prop = new Property(0, 10, LoginActivity.getStringResources().getString(R.string.black), 1, 0.00, 1, 5);
        propluslist.add(prop);
        // Options take database-assigned IDs (id 0), since nothing refers to them by number.
        for (Property prp : propluslist) {
            cv.clear();
            if (prp.getId() != 0) {
                cv.put("ID", prp.getId());
            }
            cv.put("MEAL_ID", prp.getMealId());
            cv.put("PROPERTY_NAME", prp.getPropName());
            cv.put("PRICEABLE", prp.getPriceable());
            cv.put("PRICE", prp.getPrice());
            cv.put("TYPE", prp.getType());
            cv.put("PROP_ITEM_ID", prp.getPropItemId());
            db.insertOrThrow("PROPERTY", null, cv);
            cv.clear();
        }
        // Last step: starts the STATIONERY extras load and returns.
        setMealImages(db, "STATIONERY");
    }

    /**
     * Replaces the catalog with water-dealer data: three categories, fourteen piece-counted items
     * and their history rows, two option groups with one priced option each, then starts the
     * WATER_SALES_DEALER extras load. A failed insert stops the method where it happens.
     */
    public final void setWaterSalesDealerDatabase(final SQLiteDatabase db) {
        log.info("BusinessTypeSelectionService -> setWaterSalesDealerDatabase");
        ContentValues contentValues = new ContentValues();
        ArrayList<PropertyItem> propertyItems;
        ArrayList<MealCategory> mealCategories = new ArrayList<>();
        ArrayList<Property> properties;
        // Declared at the top and only opened in the history step, where the finally block closes
        // it.
        Cursor cursor = null;
        contentValues.clear();
        ArrayList<Meal> meals = new ArrayList<>();
        // One variable reassigned per category; positions 1 to 3 match insertion order: carboys,
        // PET bottles, mineral waters.
        MealCategory mealCategory = new MealCategory(0, LoginActivity.getStringResources().getString(R.string.carboys), 1);
        mealCategories.add(mealCategory);
        mealCategory = new MealCategory(0, LoginActivity.getStringResources().getString(R.string.pet_bottles), 2);
        mealCategories.add(mealCategory);
        mealCategory = new MealCategory(0, LoginActivity.getStringResources().getString(R.string.mineral_waters), 3);
        mealCategories.add(mealCategory);
        // Runs after the categories are built and before the first insert.
        mealCategoryService.deleteAllMealCategory();
        for (MealCategory m : mealCategories) {
            contentValues.clear();
            if (m.getId() != 0)
                contentValues.put("ID", m.getId());
            contentValues.put("CATEGORY_NAME", m.getCategoryName());
            contentValues.put("POSITION", m.getCategoryPosition());
            db.insertOrThrow("MEAL_CATEGORY", null, contentValues);
            contentValues.clear();
        }


        // The two carboys, category 1, become meals 1 and 2 under sequential IDs, which the two
        // option groups below attach to.
        Meal meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.glass_carboy), 2100.0, 1L, LoginActivity.getStringResources().getString(R.string.carboys), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 14.0, 50, LoginActivity.getStringResources().getString(R.string.Piece),
                1, 1, "", 1, 0.0, 0,1);
        meals.add(meal);
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.carboy_), 1800.0, 1L, LoginActivity.getStringResources().getString(R.string.carboys), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 12.0, 50, LoginActivity.getStringResources().getString(R.string.Piece),
                1, 1, "", 1, 0.0, 0,1);
        meals.add(meal);
        // PET bottles use category 2 and become meals 3 to 8 under sequential IDs.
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
        // Mineral waters use category 3 and end the list as meals 9 to 14.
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
        // deleteAllMeals has run just above; each of the fourteen items becomes a MEAL row.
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
            // A failed insert throws and stops the method before history, options and extras.
            db.insertOrThrow("MEAL", null, contentValues);
            contentValues.clear();
        }
        String mealsSQL;
        ((MealServiceImpl) mealService).deleteAllHistories();
        //get all existing meals
        try {
            mealsSQL = "SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL";
            // Reads every current MEAL row, not only the fourteen just written.
            cursor = db.rawQuery(mealsSQL, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String mealName = cursor.getString(cursor.getColumnIndex("MEAL_NAME"));
                double mealPrice = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                double discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
                String unitTypeName = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
                int printer = cursor.getInt(cursor.getColumnIndex("PRINTER"));
                contentValues.clear();
                // History keeps the meal ID, pairing the two tables by key.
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
            // Logged and rethrown unchanged; the finally still runs.
            log.error("db error. initmealhistory: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            // Null only when rawQuery itself threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        contentValues.clear();
        propertyItems = new ArrayList<>();
        // Two groups with fixed IDs 1 and 2 on meals 1 and 2; nothing clears PROPERTY_ITEM first,
        // so those IDs must be free.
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
        // One option per carboy, each with PRICEABLE 1 and a price: 2500.0 for meal 1 under group
        // 1, 1500.0 for meal 2 under group 2. Changing a group ID above means changing the last
        // argument here too.
        Property part = new Property(0, 1, LoginActivity.getStringResources().getString(R.string.different_brand), 1, 2500.0, 1, 1);
        properties.add(part);
        part = new Property(0, 2, LoginActivity.getStringResources().getString(R.string.different_brand), 1, 1500.0, 1, 2);
        properties.add(part);
        // Options take database-assigned IDs, since no row refers to them by number.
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
        // Starts the WATER_SALES_DEALER extras load and returns; the extras arrive later on a
        // worker thread.
        setMealImages(db, "WATER_SALES_DEALER");

    }

    /** Throws the throwable as it is, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        // T is inferred at each call site, as RuntimeException for throw rethrow$(x), and the cast
        // is erased at run time, so the original Throwable object is thrown as is, checked or not.
        // The method never returns normally, so the caller's throw keyword never executes and only
        // satisfies Java's reachability rules.
        throw (T) t;
    }
}
