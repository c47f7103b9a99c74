package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Seeds the delicatessen business type: replaces all meal categories, meals and meal history with
 * a fixed catalogue, then sets meal images.
 */
public final class BusinessTypeSelectionServiceImpl implements BusinessTypeSelectionService {

    public static final Logger log = LoggerFactory.getLogger(BusinessTypeSelectionServiceImpl.class);
    public MealCategoryServiceImpl mealCategoryService;
    /**
     * Must hold a MealServiceImpl, because the delete calls below cast it and would throw
     * ClassCastException for any other implementation.
     */
    public MealService mealService;

    /**
     * Nothing here opens a transaction, so a throw partway through leaves the rows already deleted
     * or inserted in place.
     */
    public final void setDelicatessenDatabase(SQLiteDatabase db){
        log.info("BusinessTypeSelectionService -> setDelicatessenDatabase");

        //MEAL CATEGORY
        ContentValues mealCategoryContentValues = new ContentValues();
        mealCategoryContentValues.clear();

        List<MealCategory> insertCategoryList = new ArrayList<>();
        List<MealCategory> delicatessenCategoryList = new ArrayList<>();

        // Names are looked up through LoginActivity's resources when this runs, so the stored text
        // follows the locale active at that moment.
        delicatessenCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.cheeses),1));
        delicatessenCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.milks),2));
        delicatessenCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.oils),3));
        delicatessenCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.olives),4));
        delicatessenCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.honey_jam),5));

        // Categories are cleared before inserting, so running this twice gives the same five rows
        // rather than duplicates.
        mealCategoryService.deleteAllMealCategory();

        for(MealCategory mealCategory : delicatessenCategoryList){
            mealCategoryContentValues.clear();
            // An id of 0L means "not assigned", so the ID column is left out and SQLite picks the
            // row id. Every category above uses 0L.
            if (mealCategory.getId() != 0L)
            mealCategoryContentValues.put("ID", mealCategory.getId());
            mealCategoryContentValues.put("CATEGORY_NAME", mealCategory.getCategoryName());
            mealCategoryContentValues.put("POSITION", mealCategory.getCategoryPosition());
            // insertOrThrow raises SQLException on a constraint failure instead of returning -1,
            // which stops the seeding.
            db.insertOrThrow("MEAL_CATEGORY", null, mealCategoryContentValues);
            mealCategoryContentValues.clear();
        }


        //MEALS
        ContentValues mealContentValues = new ContentValues();
        mealContentValues.clear();

        List<Meal> mealList = new ArrayList<>();

        //----------Peynirler
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.curd_cheese),6000.0,1L, LoginActivity.getStringResources().getString(R.string.cheeses),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),null,"",30.0,null,LoginActivity.getStringResources().getString(R.string.Kilogram),1,0,"",1,0.0,0,1));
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
        // Piece-unit rows pass 50 in the two slots where Kilogram rows pass null, and 1 where
        // Kilogram rows pass 0.
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.sunflower_oil),3000.0,3L, LoginActivity.getStringResources().getString(R.string.oils),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",18.0,50,LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.olive_oil),12000.0,3L, LoginActivity.getStringResources().getString(R.string.oils),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",65.0,50,LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.margarine),800.0,3L, LoginActivity.getStringResources().getString(R.string.oils),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",2.0,50,LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0.0,0,1));
        //Zeytinler
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.sele_black_olives),7500.0,4L, LoginActivity.getStringResources().getString(R.string.olives),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),null,"",30.0,null,LoginActivity.getStringResources().getString(R.string.Kilogram),1,0,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.scratched_green_olives),3500.0,4L, LoginActivity.getStringResources().getString(R.string.olives),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),null,"",12.0,null,LoginActivity.getStringResources().getString(R.string.Kilogram),1,0,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.crushed_green_olives),4000.0,4L, LoginActivity.getStringResources().getString(R.string.olives),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),null,"",16.0,null,LoginActivity.getStringResources().getString(R.string.Kilogram),1,0,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.peppered_green_olives),3000.0,4L, LoginActivity.getStringResources().getString(R.string.olives),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),null,"",14.0,null,LoginActivity.getStringResources().getString(R.string.Kilogram),1,0,"",1,0.0,0,1));

        //----------BalReçeller
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.milk_jam),2800.0,5L, LoginActivity.getStringResources().getString(R.string.honey_jam),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",14.0,50,LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.strawberry_jam),2000.0,5L, LoginActivity.getStringResources().getString(R.string.honey_jam),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",9.0,50,LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.cherry_jam),1500.0,5L, LoginActivity.getStringResources().getString(R.string.honey_jam),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",7.0,50,LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.apricot_jam),2200.0,5L, LoginActivity.getStringResources().getString(R.string.honey_jam),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",10.0,50,LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0.0,0,1));
        mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.flower_honey),13000.0,5L, LoginActivity.getStringResources().getString(R.string.honey_jam),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",75.0,50,LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0.0,0,1));


        ((MealServiceImpl) mealService).deleteAllMeals();

        for(Meal meal : mealList){
            mealContentValues.clear();
            // Same rule as for categories: with 0L, SQLite assigns the meal id.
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
            db.insertOrThrow("MEAL", null, mealContentValues);
            mealContentValues.clear();
        }

        //MEAL HISTORY TABLE
        ((MealServiceImpl) mealService).deleteAllHistories();

        Cursor cursor = null;
        try {
            // This reads back the rows just inserted, so it must run after the meal loop. It picks
            // up whatever IDs SQLite assigned there.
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

                // The meal ContentValues is reused and cleared on each row, so no column from the
                // previous meal carries into this insert.
                mealContentValues.clear();
                // The meal's ID is copied into the history row, so history rows are keyed by the
                // ID of the meal they came from.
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
            log.error("db error. initmealhistory: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        //MEAL IMAGE
        setMealImages(db, "DELICATESSEN");
    }

}
