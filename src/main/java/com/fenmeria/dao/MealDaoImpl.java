package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealHistory;
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MealDaoImpl {

	public static final Logger log = LoggerFactory.getLogger(MealDaoImpl.class);

	// PRICE (in MEAL and MEAL_HISTORY) is stored in hundredths, as the cloud upload and the
	// business-type catalogues have it: 12.50 is kept as 1250. Discount and purchase prices as given.
	private static final String MEAL_COLS = "M.ID, M.MEAL_NAME, M.PRICE, M.CATEGORY_ID, C.CATEGORY_NAME, M.ENABLED, M.PRINTABLE, M.KITCHEN_NAME, M.STOCK_NUMBER, M.BARCODE, "
			+ "M.PURCHASE_PRICE, M.CRITICAL_STOCK_NUMBER, M.UNIT_TYPE_NAME, M.PRINTER, M.STOCK_ALERT, M.DESCRIPTION, M.ONLINE_ENABLED, M.DISCOUNT_PRICE, M.PREPARE_TIME, M.TYPE, M.IMAGE_DATA";

	public MealCategoryDaoImpl mealCategoryDao;

	public MealDaoImpl(MealCategoryDaoImpl mealCategoryDao) {
		this.mealCategoryDao = mealCategoryDao;
	}

	private Meal readMeal(Cursor c) {
		Meal meal = new Meal();
		meal.setId(c.getInt(0));
		meal.setMealName(c.getString(1));
		meal.setPrice(c.getDouble(2) / 100.0);
		meal.setCategoryId(c.getInt(3));
		meal.setCategoryName(c.getString(4));
		meal.setEnabled(c.getInt(5));
		meal.setPrintable(c.getInt(6));
		meal.setKitchenName(c.getString(7));
		meal.setStockNumber(c.getInt(8));
		meal.setMealQr(c.getString(9));
		meal.setPurchasePrice(c.getDouble(10));
		meal.setCriticalStockNumber(c.getInt(11));
		meal.setUnitTypeName(c.getString(12));
		meal.setPrinterSelection(c.getInt(13));
		meal.setStockAlert(c.getInt(14));
		meal.setDescription(c.getString(15));
		meal.setOnline_enabled(c.getInt(16));
		meal.setDiscountPrice(c.getDouble(17));
		meal.setPrepareTime(c.getInt(18));
		meal.type = c.getInt(19);
		meal.imgMeal = c.getBlob(20);
		return meal;
	}

	public ArrayList<Meal> query(String where, String[] args, String limit) {
		ArrayList<Meal> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT " + MEAL_COLS + " FROM MEAL M LEFT JOIN MEAL_CATEGORY C ON C.ID = M.CATEGORY_ID"
				+ (where == null ? "" : " WHERE " + where) + " ORDER BY M.POSITION, M.ID" + (limit == null ? "" : " LIMIT " + limit), args)) {
			while (c.moveToNext()) {
				list.add(readMeal(c));
			}
		} catch (Throwable e) {
			log.error("db error. getMealList: " + e);
			throw e;
		}
		return list;
	}

	public Meal getMeal(long id) {
		ArrayList<Meal> list = query("M.ID=?", new String[]{String.valueOf(id)}, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The pictures of a product: the MEAL row keeps one, at position 0; none when it has no picture. */
	public ArrayList<Meal.MealImage> getMealImageList(long mealId) {
		ArrayList<Meal.MealImage> list = new ArrayList<>();
		try (Cursor c = AppData.dbHelper.getWritableDatabase().rawQuery("SELECT IMAGE_DATA FROM MEAL WHERE ID=?", new String[]{String.valueOf(mealId)})) {
			if (c.moveToNext() && !c.isNull(0)) {
				Meal.MealImage image = new Meal.MealImage();
				image.id = mealId;
				image.mealId = mealId;
				image.imgData = c.getBlob(0);
				list.add(image);
			}
		}
		return list;
	}

	public long count(String where, String[] args) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM MEAL" + (where == null ? "" : " WHERE " + where), args)) {
			return c.moveToNext() ? c.getLong(0) : 0;
		}
	}

	private ContentValues values(Meal meal) {
		ContentValues cv = new ContentValues();
		cv.put("MEAL_NAME", meal.getMealName());
		cv.put("PRICE", Math.round(meal.getPrice() * 100));
		cv.put("CATEGORY_ID", meal.getCategoryId());
		cv.put("ENABLED", meal.getEnabled());
		cv.put("PRINTABLE", meal.getPrintable());
		cv.put("KITCHEN_NAME", meal.getKitchenName());
		cv.put("STOCK_NUMBER", meal.getStockNumber());
		cv.put("BARCODE", meal.getMealQr());
		cv.put("PURCHASE_PRICE", meal.getPurchasePrice());
		cv.put("CRITICAL_STOCK_NUMBER", meal.getCriticalStockNumber());
		cv.put("UNIT_TYPE_NAME", meal.getUnitTypeName());
		cv.put("PRINTER", meal.getPrinterSelection());
		cv.put("STOCK_ALERT", meal.getStockAlert());
		cv.put("DESCRIPTION", meal.getDescription());
		cv.put("ONLINE_ENABLED", meal.getOnline_enabled());
		cv.put("DISCOUNT_PRICE", meal.getDiscountPrice());
		cv.put("PREPARE_TIME", meal.getPrepareTime());
		cv.put("TYPE", meal.getType());
		cv.put("IMAGE_DATA", meal.imgMeal);
		return cv;
	}

	public long insert(Meal meal) {
		ContentValues cv = values(meal);
		if (meal.getId() > 0)
			cv.put("ID", meal.getId());
		try {
			long id = AppData.dbHelper.getWritableDatabase().insertOrThrow("MEAL", null, cv);
			meal.setId(id);
			return id;
		} catch (Throwable e) {
			log.error("db error. insert meal: " + e);
			throw e;
		}
	}

	public void update(Meal meal) {
		try {
			AppData.dbHelper.getWritableDatabase().update("MEAL", values(meal), "ID=?", new String[]{String.valueOf(meal.getId())});
		} catch (Throwable e) {
			log.error("db error. update meal: " + e);
			throw e;
		}
	}

	public void updateStock(long id, Integer stockNumber) {
		ContentValues cv = new ContentValues();
		cv.put("STOCK_NUMBER", stockNumber);
		AppData.dbHelper.getWritableDatabase().update("MEAL", cv, "ID=?", new String[]{String.valueOf(id)});
	}

	public void delete(long id) {
		AppData.dbHelper.getWritableDatabase().delete("MEAL", "ID=?", new String[]{String.valueOf(id)});
	}

	public void deleteAllMeals() {
		AppData.dbHelper.getWritableDatabase().delete("MEAL", null, null);
	}

	// region history
	public long insertMealHistory(MealHistory history) {
		ContentValues cv = new ContentValues();
		if (history.getHistoryId() > 0)
			cv.put("HID", history.getHistoryId());
		cv.put("ID", history.getMealId());
		cv.put("MEAL_NAME", history.getMealName());
		cv.put("PRICE", Math.round(history.getPrice() * 100));
		cv.put("DISCOUNT_PRICE", history.getDiscountPrice());
		cv.put("PURCHASE_PRICE", history.getPurchasePrice());
		cv.put("PRINTER", history.getPrinterSelection());
		cv.put("UNIT_TYPE_NAME", history.getUnitTypeName());
		return AppData.dbHelper.getWritableDatabase().insertOrThrow("MEAL_HISTORY", null, cv);
	}

	/** Stores the meal's current name and prices as a new history row; orders refer to it. */
	public long addHistory(Meal meal) {
		return insertMealHistory(new MealHistory(0, meal.getId(), meal.getMealName(), meal.getPrice(), meal.getDiscountPrice(), meal.getPurchasePrice(),
				meal.getPrinterSelection(), meal.getUnitTypeName()));
	}

	private MealHistory queryHistory(String where, String[] args) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT HID, ID, MEAL_NAME, PRICE, DISCOUNT_PRICE, PURCHASE_PRICE, PRINTER, UNIT_TYPE_NAME FROM MEAL_HISTORY WHERE " + where
				+ " ORDER BY HID DESC LIMIT 1", args)) {
			if (c.moveToNext())
				return new MealHistory(c.getLong(0), c.getLong(1), c.getString(2), c.getDouble(3) / 100.0, c.getDouble(4), c.getDouble(5), c.getInt(6), c.getString(7));
		}
		return null;
	}

	public MealHistory getMealHistoryWithHID(long hid) {
		return queryHistory("HID=?", new String[]{String.valueOf(hid)});
	}

	public MealHistory getMealFromHistory(long mealId, long hid) {
		return queryHistory("ID=? AND HID=?", new String[]{String.valueOf(mealId), String.valueOf(hid)});
	}

	public MealHistory getLastMealFromHistory(long mealId) {
		return queryHistory("ID=?", new String[]{String.valueOf(mealId)});
	}

	public long getMaxMealHistroyId(long mealId) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT MAX(HID) FROM MEAL_HISTORY WHERE ID=?", new String[]{String.valueOf(mealId)})) {
			return c.moveToNext() ? c.getLong(0) : 0;
		}
	}

	public void deleteAllHistories() {
		AppData.dbHelper.getWritableDatabase().delete("MEAL_HISTORY", null, null);
	}
	// endregion history

	public void addProperty(Property property) {
		ContentValues cv = new ContentValues();
		if (property.getId() != 0)
			cv.put("ID", property.getId());
		cv.put("MEAL_ID", property.getMealId());
		cv.put("PROPERTY_NAME", property.getPropName());
		cv.put("PRICEABLE", property.getPriceable());
		cv.put("PRICE", property.getPrice());
		cv.put("TYPE", property.getType());
		cv.put("PROP_ITEM_ID", property.getPropItemId());
		AppData.dbHelper.getWritableDatabase().insertOrThrow("PROPERTY", null, cv);
	}

	public void addPropertyItem(PropertyItem item) {
		ContentValues cv = new ContentValues();
		if (item.getId() != 0)
			cv.put("ID", item.getId());
		cv.put("MEAL_ID", item.getMealId());
		cv.put("NAME", item.getName());
		cv.put("TYPE", item.getType());
		cv.put("POSITION", item.getPosition());
		AppData.dbHelper.getWritableDatabase().insertOrThrow("PROPERTY_ITEM", null, cv);
	}
}
