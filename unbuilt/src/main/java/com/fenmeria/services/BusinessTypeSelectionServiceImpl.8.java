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
 * Seeds the stationery demo catalogue: categories, meals, a history copy of each meal,
 * extra-property groups and their options. Each step deletes or reuses ids that later steps refer
 * to by number, so the order of steps matters.
 */
public final class BusinessTypeSelectionServiceImpl implements BusinessTypeSelectionService {

    public static final Logger log = LoggerFactory.getLogger(BusinessTypeSelectionServiceImpl.class);
    /**
     * Both services must be set before setStationeryDatabase runs. mealService must also be a
     * MealServiceImpl, because the method casts it.
     */
    public MealCategoryServiceImpl mealCategoryService;
    public MealService mealService;

    // STATIONERY (KIRTASIYE) DATABASE

    public final void setStationeryDatabase(SQLiteDatabase db) {
        log.info("BusinessTypeSelectionService -> setStationeryDatabase");
        Cursor c = null;
        // One ContentValues is reused for every row. It is cleared before each row because ID is
        // only put conditionally, and a stale ID from a previous row would otherwise be inserted
        // again.
        ContentValues cv = new ContentValues();

        //MealCategory adding
        cv.clear();
        ArrayList<MealCategory> mealCategoryList = new ArrayList<>();
        MealCategory mealCat;

        // The third argument is the category position, 1 to 5. The meals below refer to categories
        // by these same numbers.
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
        // Existing categories are removed first, so running this twice does not leave duplicate
        // category names.
        mealCategoryService.deleteAllMealCategory();
        for (MealCategory cat : mealCategoryList) {
            cv.clear();
            // An id of 0 means unset. The ID column is left out so the table supplies the id
            // instead of every row colliding on 0.
            if (cat.getId() != 0) {
                cv.put("ID", cat.getId());
            }
            cv.put("CATEGORY_NAME", cat.getCategoryName());
            cv.put("POSITION", cat.getCategoryPosition());
            // insertOrThrow raises on a constraint failure rather than returning -1, so one bad
            // row aborts the whole seed.
            db.insertOrThrow("MEAL_CATEGORY", null, cv);
            cv.clear();
        }

        cv.clear();
        ArrayList<Meal> mealList = new ArrayList<>();
        Meal meal;
        int printerId;
        // Every seeded meal uses the same printer and kitchen name.
        printerId = 1;

        // Notebooks, category 1
        meal = new Meal(0, LoginActivity.getStringResources().getString(R.string.checkered_notebook), 1200, 1, LoginActivity.getStringResources().getString(R.string.notebooks), 1, printerId, LoginActivity.getStringResources().getString(R.string.Kitchen1),
                50, "", 6, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0, 0, 1);
        // The fourth constructor argument is the category number. It only points at the right
        // category if the five categories above received ids 1 to 5 in list order.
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
        // Rows go in the order of mealList. Reordering the list changes which meal each property
        // belongs to.
        for (Meal m : mealList) {
            cv.clear();
            // Same rule as for categories: an id of 0 is left for the table to fill in.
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
            db.insertOrThrow("MEAL", null, cv);
            cv.clear();
        }

        ((MealServiceImpl) mealService).deleteAllHistories();
        // Copy the inserted meals into MEAL_HISTORY
        try {
            // MEAL is read back instead of using mealList, so the history rows carry the ids the
            // table actually assigned.
            c = db.rawQuery(
                    "SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL",
                    null);
            while (c.moveToNext()) {
                // getColumnIndex always finds these columns because each one is named in the
                // SELECT.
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
                int printerId2 = c.getInt(c
                        .getColumnIndex("PRINTER"));
                cv.clear();
                // The history row reuses the meal's id, keeping MEAL and MEAL_HISTORY keyed the
                // same way.
                cv.put("ID", mealId);
                cv.put("MEAL_NAME", mealName);
                cv.put("PRICE", price);
                cv.put("UNIT_TYPE_NAME", unit);
                cv.put("PRINTER", printerId2);
                cv.put("DISCOUNT_PRICE", discountPrice);
                db.insertOrThrow("MEAL_HISTORY", null, cv);
                cv.clear();
            }
        } catch (Throwable e) {
            log.error("db error. initmealhistory: "
                    + Util.getErrorMsg(e));
            throw e;
        } finally {
            // The cursor is closed on every path. It stays null if rawQuery itself threw.
            if (c != null) {
                c.close();
            }
        }
        cv.clear(); // Extra prop
        ArrayList<PropertyItem> propItemList = new ArrayList<>();
        PropertyItem propItem;
        // Property items get explicit ids 1 to 5, and the last constructor argument of each
        // Property refers back to them. The second argument is the meal id, here 1, 2, 3, 7 and
        // 10.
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
        for (PropertyItem item : propItemList) {
            cv.clear();
            // ID is always written here, unlike the other tables, because the property rows depend
            // on these fixed values.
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
        // The second argument is the meal id and the last is the property item id. For example,
        // meal 1 (the first notebook) gets three page-count options under item 1.
        prop = new Property(0, 1, "120 " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 300.00, 1, 1);
        propluslist.add(prop);
        prop = new Property(0, 1, "180 " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 500.00, 1, 1);
        propluslist.add(prop);
        // The 80 option is priced at 0.00, while 120 and 180 add 300.00 and 500.00.
        prop = new Property(0, 1, "80 " + LoginActivity.getStringResources().getString(R.string.leaf), 1, 0.00, 1, 1);
        propluslist.add(prop);
        // Meals 2 and 3 repeat meal 1's three options under their own items, 2 and 3.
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
        // Meal 7 gets three colour options under item 4, all at zero price.
        prop = new Property(0, 7, LoginActivity.getStringResources().getString(R.string.blue), 1, 0.00, 1, 4);
        propluslist.add(prop);
        prop = new Property(0, 7, LoginActivity.getStringResources().getString(R.string.red), 1, 0.00, 1, 4);
        propluslist.add(prop);
        prop = new Property(0, 7, LoginActivity.getStringResources().getString(R.string.black), 1, 0.00, 1, 4);
        propluslist.add(prop);
        // Meal 10 gets the same colours under item 5.
        prop = new Property(0, 10, LoginActivity.getStringResources().getString(R.string.blue), 1, 0.00, 1, 5);
        propluslist.add(prop);
        prop = new Property(0, 10, LoginActivity.getStringResources().getString(R.string.red), 1, 0.00, 1, 5);
        propluslist.add(prop);
        prop = new Property(0, 10, LoginActivity.getStringResources().getString(R.string.black), 1, 0.00, 1, 5);
        propluslist.add(prop);
        for (Property prp : propluslist) {
            cv.clear();
            // Property ids are left for the table to fill in, since every entry here passes 0.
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
        // Runs last, after every meal row exists, with the business-type key for this data set.
        setMealImages(db, "STATIONERY");
    }

}
