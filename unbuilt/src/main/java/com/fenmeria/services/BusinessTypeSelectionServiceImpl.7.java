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
 * Seeds the database with sample shoe-shop data. Existing categories, meals and meal histories are
 * deleted first, so running this again replaces the data rather than adding to it.
 */
public final class BusinessTypeSelectionServiceImpl implements BusinessTypeSelectionService {

	public static final Logger log = LoggerFactory.getLogger(BusinessTypeSelectionServiceImpl.class);

	/**
	 * Both services must be set before setShoeShopDatabase runs. mealService must also be a
	 * MealServiceImpl, because it is cast to that class for the delete calls.
	 */
	public MealService mealService;
	public MealCategoryServiceImpl mealCategoryService;

	public final void setShoeShopDatabase(SQLiteDatabase db) {
		log.info("BusinessTypeSelectionService -> setShoeShopDatabase");
		ContentValues newRow = new ContentValues();
		newRow.clear();
		List<String> resultList = new ArrayList<String>();
		// create the 4 meal categories and insert them
		List<MealCategory> mealCategories = new ArrayList<MealCategory>();
		// Names are resolved from the string resources now and stored as plain text. Rows
		// therefore keep the language that was active at seeding time.
		mealCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.women_shoes), 1));
		mealCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.men_shoes), 2));
		mealCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.children_shoes), 3));
		mealCategories.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.bags), 4));
		// The old categories are removed before the new ones are inserted. This keeps only these
		// four.
		mealCategoryService.deleteAllMealCategory();
		for (MealCategory mealCategory : mealCategories) {
			newRow.clear();
			// An ID of 0 means "let SQLite assign the row id". Every category and meal here is
			// built with 0L, so ID is never written and the database picks the ids.
			if (mealCategory.getId() != 0) {
				newRow.put("ID", mealCategory.getId());
			}
			newRow.put("CATEGORY_NAME", mealCategory.getCategoryName());
			newRow.put("POSITION", mealCategory.getCategoryPosition());
			// insertOrThrow throws on a failed insert, which stops the remaining seeding. Rows
			// inserted before the failure stay unless the caller runs this inside a transaction.
			db.insertOrThrow("MEAL_CATEGORY", null, newRow);
			newRow.clear();
		}

		// create meal list and insert
		List<Meal> meals = new ArrayList<Meal>();
		newRow.clear();
		// Meals point to categories by the literal ids 1L to 4L, not by ids read back after the
		// category inserts. These literals must match the ids the database gave the four
		// categories above.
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
		// Item names repeat across categories, for example snow_boots in categories 1, 2 and 3.
		// Rows are told apart by their generated ID and CATEGORY_ID, not by name.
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

			db.insertOrThrow("MEAL", null, newRow);
			newRow.clear();

		}

		// init meal history table
		((MealServiceImpl) mealService).deleteAllHistories();

		// This must run after the MEAL inserts. Reading MEAL back is how the database-assigned ids
		// become known, and each history row copies its meal's ID so the two tables share keys.
		Cursor cursor = null;
		try {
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
				// The ID is written explicitly, unlike the inserts above, so that each history row
				// keeps its meal's id.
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
			// The error is logged, then rethrown so the caller still sees it. Rethrowing a caught
			// Throwable compiles without a throws clause because the try body throws only
			// unchecked exceptions.
			log.error("db error. initmealhistory: " + Util.getErrorMsg(ex));
			throw ex;
		} finally {
			// The cursor is closed on both the normal path and the error path. cursor stays null
			// if rawQuery itself throws.
			if (cursor != null) {
				cursor.close();
			}
		}

		// sets images to shoeshop meals
		setMealImages(db, "SHOE_SHOP");

	}

}
