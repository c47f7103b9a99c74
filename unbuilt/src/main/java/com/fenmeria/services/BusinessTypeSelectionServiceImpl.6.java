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
 * Seeds a business-type catalogue straight into the given database, using the two injected
 * services to empty the tables first.
 */
public final class BusinessTypeSelectionServiceImpl implements
		BusinessTypeSelectionService {

	public static final Logger log = LoggerFactory.getLogger(BusinessTypeSelectionServiceImpl.class);
	/**
	 * Both service fields must be set before setNutsShopDatabase runs; they are used without a
	 * null check.
	 */
	public MealCategoryServiceImpl mealCategoryService;
	/**
	 * Must hold a MealServiceImpl, because setNutsShopDatabase casts it to reach deleteAllMeals
	 * and deleteAllHistories; any other implementation fails with ClassCastException.
	 */
	public MealService mealService;

	/*
	 * Seeds the database for the nut shop business type: categories, meals and
	 * meal history, then the meal images.
	 */
	public final void setNutsShopDatabase(SQLiteDatabase database) {
		log.info("BusinessTypeSelectionService -> setNutsShopDatabase");
		
		ContentValues values = new ContentValues();
        values.clear();

		List<MealCategory> mealCategories = new ArrayList<>();
		
		mealCategories = new ArrayList<MealCategory>();
		// Insertion order sets the id each category gets; the third argument sets display
		// position. NonBarcoded is inserted first but placed last, at position 6.
		mealCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.NonBarcoded), 6));
		mealCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1));
		mealCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.raw_nuts), 2));
		mealCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.dried_fruits), 3));
		mealCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.confectionery), 4));
		mealCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.Beverage), 5));
		// Existing categories are removed first, so calling this again replaces the catalogue
		// rather than adding to it.
		mealCategoryService.deleteAllMealCategory();
		for (MealCategory tmpMealCategory : mealCategories) {
			values.clear();
			// Every seeded category has id 0, so ID is left out and the database assigns it.
			if (tmpMealCategory.getId() != 0L) {
				values.put("ID", Long.valueOf(tmpMealCategory.getId()));
			}
			values.put("CATEGORY_NAME", tmpMealCategory.getCategoryName());
			values.put("POSITION", Integer.valueOf(tmpMealCategory.getCategoryPosition()));
			// insertOrThrow throws on a failed insert. This method opens no transaction, so rows
			// already deleted or inserted before the failure stay that way.
			database.insertOrThrow("MEAL_CATEGORY", null, values);
			values.clear();
		}

				
		ContentValues contentValues = new ContentValues();
		contentValues.clear();
		
		List<Meal> meals = new ArrayList<Meal>();
		// Meals point at categories by fixed ids 1 to 6, which only line up if the categories
		// above received ids 1 to 6 in insertion order. NonBarcoded, inserted first, is 1, and
		// Beverage, inserted last, is 6. Reordering the category list moves meals into the wrong
		// category.
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.Bread), 125.00, 1L, LoginActivity.getStringResources().getString(R.string.NonBarcoded), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), Integer.valueOf(50), "", 1.00, Integer.valueOf(50), LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 0, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.product10), 100.00, 1L, LoginActivity.getStringResources().getString(R.string.NonBarcoded), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen2), null, "", 0.0, null, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 0, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.product05), 50.00, 1L, LoginActivity.getStringResources().getString(R.string.NonBarcoded), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen2), null, "", 0.0, null, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 0, 0.0, 0, 1));

		// Names repeat across categories, such as pistachios, hazelnut, mixed and cashew under
		// both roasted and raw nuts. Only ID and CATEGORY_ID tell these rows apart.
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.pistachios), 16000.00, 2L, LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 50.0, null, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.hazelnut), 16000.00, 2L, LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 40.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.cashew), 18000.00, 2L, LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 60.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.sunflower_seeds), 4000.00, 2L, LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 10.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.almond), 17000.00, 2L, LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 80.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.mixed), 7000.00, 2L, LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 20.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.luxury_mixed), 19000.00, 2L, LoginActivity.getStringResources().getString(R.string.roasted_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 80.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));

		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.pistachios), 14000.00, 3L, LoginActivity.getStringResources().getString(R.string.raw_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 50.0, null, LoginActivity.getStringResources().getString(R.string.Piece), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.hazelnut), 11000.00, 3L, LoginActivity.getStringResources().getString(R.string.raw_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 40.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.almond) + "_" + 2, 15000.00, 3L, LoginActivity.getStringResources().getString(R.string.raw_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 70.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.mixed), 12000.00, 3L, LoginActivity.getStringResources().getString(R.string.raw_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 40.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.walnut), 21000.00, 3L, LoginActivity.getStringResources().getString(R.string.raw_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 130.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.cashew), 17000.00, 3L, LoginActivity.getStringResources().getString(R.string.raw_nuts), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 55.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));

		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.grape), 2000.00, 4L, LoginActivity.getStringResources().getString(R.string.dried_fruits), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 5.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.apricot), 2500.00, 4L, LoginActivity.getStringResources().getString(R.string.dried_fruits), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 5.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.fig), 4000.00, 4L, LoginActivity.getStringResources().getString(R.string.dried_fruits), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 15.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.apple), 7000.00, 4L, LoginActivity.getStringResources().getString(R.string.dried_fruits), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 30.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.plum), 5000.00, 4L, LoginActivity.getStringResources().getString(R.string.dried_fruits), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 15.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));

		
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.sugared_chickpeas), 3000.00, 5L, LoginActivity.getStringResources().getString(R.string.confectionery), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 10.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.turkish_delight_plain), 2000.00, 5L, LoginActivity.getStringResources().getString(R.string.confectionery), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 5.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.almond_candy), 11000.00, 5L, LoginActivity.getStringResources().getString(R.string.confectionery), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 30.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));
		meals.add( new Meal(0L, LoginActivity.getStringResources().getString(R.string.hazelnut_dragee), 12000.00, 5L, LoginActivity.getStringResources().getString(R.string.confectionery), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), null, "", 25.0, null, LoginActivity.getStringResources().getString(R.string.Kilogram), 1, 0, "", 1, 0.0, 0, 1));	

		
		meals.add( new Meal(0L,  "Coca Cola(" + LoginActivity.getStringResources().getString(R.string.Can) + ")", 800.00, 6L, LoginActivity.getStringResources().getString(R.string.Beverages), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), Integer.valueOf(50), "", 5.0, Integer.valueOf(50), LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));	
		meals.add( new Meal(0L,  "Coca Cola(" + LoginActivity.getStringResources().getString(R.string.Bottle) + ")", 700.00, 6L, LoginActivity.getStringResources().getString(R.string.Beverages), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), Integer.valueOf(50), "", 5.0, Integer.valueOf(50), LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));	
		meals.add( new Meal(0L,  "Fanta(" + LoginActivity.getStringResources().getString(R.string.Can) + ")", 800.00, 6L, LoginActivity.getStringResources().getString(R.string.Beverages), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), Integer.valueOf(50), "", 5.0, Integer.valueOf(50), LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));	
		meals.add( new Meal(0L,  LoginActivity.getStringResources().getString(R.string.MineralWater) + "(Beypazar\u0131)", 600.00, 6L, LoginActivity.getStringResources().getString(R.string.Beverages), 1, 1,LoginActivity.getStringResources().getString(R.string.Kitchen1), Integer.valueOf(50), "", 3.0, Integer.valueOf(50), LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0, 0, 1));	

		((MealServiceImpl) mealService).deleteAllMeals();
		for (Meal tmpMeal : meals) {
			contentValues.clear();
			// Seeded meals all carry id 0, so ID is omitted and assigned on insert. The history
			// step below reads those generated ids back.
			if (tmpMeal.getId() != 0L) {
				contentValues.put("ID", Long.valueOf(tmpMeal.getId()));
			}
			contentValues.put("MEAL_NAME", tmpMeal.getMealName());
			contentValues.put("PRICE", Double.valueOf(tmpMeal.getPrice()));
			contentValues.put("CATEGORY_ID", Long.valueOf(tmpMeal.getCategoryId()));
			contentValues.put("ENABLED", Integer.valueOf(tmpMeal.getEnabled()));
			contentValues.put("PRINTABLE", Integer.valueOf(tmpMeal.getPrintable()));
			contentValues.put("KITCHEN_NAME", tmpMeal.getKitchenName());
			// Stock and critical stock are Integer and may be null, as for most nut items. A null
			// here is stored as SQL NULL rather than as 0.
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
			database.insertOrThrow("MEAL", null, contentValues);
			contentValues.clear();
		}


		((MealServiceImpl) mealService).deleteAllHistories();
		Cursor cursor = null;
		try {
			// This must run after the meal inserts, since it copies whatever MEAL now holds,
			// including the ids the database generated. Each MEAL_HISTORY row reuses its meal's
			// ID, so the two tables share ids.
			cursor = database.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL", null);
			while (cursor.moveToNext()) {
				// The ID is read as int and widened back when stored. Ids above Integer.MAX_VALUE
				// would not survive this copy.
				int id = cursor.getInt(cursor.getColumnIndex("ID"));
				String mealName = cursor.getString(cursor.getColumnIndex("MEAL_NAME"));
				double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
				double discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
				String unitTypeName = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
				int printer = cursor.getInt(cursor.getColumnIndex("PRINTER"));
				contentValues.clear();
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
            // The failure is logged with the helper's message, then rethrown so the caller still
            // sees that seeding stopped partway.
            log.error("db error. initmealhistory: " + Util.getErrorMsg(t));
            throw t;
        } finally {
            // The cursor is closed on both the success path and the error path. It stays null if
            // rawQuery itself threw.
            if(cursor != null)	cursor.close();
        }
		// Images are attached last, after the meals they belong to exist. The "NUTS_SHOP" key
		// selects this business type's image set.
		setMealImages(database, "NUTS_SHOP");
	}


}
