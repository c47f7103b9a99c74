package com.fenmeria.dao;

import com.fenmeria.util.LoggerUtil;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.TableCategory;
import com.fenmeria.model.TableModel;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Tables (MEAL_TABLE), their history and their categories (TABLE_CATEGORY). */
public class TableDaoImpl {

	public static final LoggerUtil logger = new LoggerUtil(TableDaoImpl.class);

	public static final Logger log = LoggerFactory.getLogger(TableDaoImpl.class);

	public ArrayList<TableModel> query(String where, String[] args) {
		ArrayList<TableModel> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, STATUS_CODE, ENABLED, NAME, DETAIL, PREV_STATUS_CODE, MASTER_TABLE_ID, ORDER_ID, CATEGORY_ID, ACTION_STATE FROM MEAL_TABLE"
				+ (where == null ? "" : " WHERE " + where) + " ORDER BY ID", args)) {
			while (c.moveToNext()) {
				TableModel table = new TableModel(c.getLong(0), c.getInt(1), c.getInt(2), c.getString(3), c.getString(4), c.getInt(5), c.getLong(6), c.getLong(7),
						c.getInt(8), c.getInt(9));
				table.status = statusDescription(table.statusCode);
				list.add(table);
			}
		} catch (Throwable e) {
			log.error("db error. getTableList: " + e);
			throw e;
		}
		return list;
	}

	// The status as the screens compare it (Constants.MealTableStatus); null for a status without a description.
	private static String statusDescription(int code) {
		for (Constants.MealTableStatus status : Constants.MealTableStatus.values()) {
			if (Constants.MealTableStatusCode.valueOf(status.name()).getCode() == code) {
				return status.getDescription();
			}
		}
		return null;
	}

	public long count(String where, String[] args) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM MEAL_TABLE" + (where == null ? "" : " WHERE " + where), args)) {
			return c.moveToNext() ? c.getLong(0) : 0;
		}
	}

	private ContentValues values(TableModel table) {
		ContentValues cv = new ContentValues();
		cv.put("STATUS_CODE", table.getStatusCode());
		cv.put("ENABLED", table.getIsEnabled());
		cv.put("NAME", table.getTableName());
		cv.put("DETAIL", table.getTableDetail());
		cv.put("PREV_STATUS_CODE", table.getPrevStatusCode());
		cv.put("MASTER_TABLE_ID", table.getMasterTableId());
		cv.put("ORDER_ID", table.getOrderId());
		cv.put("CATEGORY_ID", table.getTableCategoryId());
		cv.put("ACTION_STATE", table.getActionState());
		return cv;
	}

	public long insert(TableModel table) {
		ContentValues cv = values(table);
		if (table.getTableId() > 0)
			cv.put("ID", table.getTableId());
		try {
			return AppData.dbHelper.getWritableDatabase().insertOrThrow("MEAL_TABLE", null, cv);
		} catch (Throwable e) {
			log.error("db error. insert table: " + e);
			throw e;
		}
	}

	public void update(TableModel table) {
		try {
			AppData.dbHelper.getWritableDatabase().update("MEAL_TABLE", values(table), "ID=?", new String[]{String.valueOf(table.getTableId())});
		} catch (Throwable e) {
			log.error("db error. update table: " + e);
			throw e;
		}
	}

	public void delete(String where, String[] args) {
		AppData.dbHelper.getWritableDatabase().delete("MEAL_TABLE", where, args);
	}

	// region history
	public long insertTableHistory(MealTableHistory history) {
		ContentValues cv = new ContentValues();
		if (history.getHistoryId() > 0)
			cv.put("HID", history.getHistoryId());
		cv.put("ID", history.getTableId());
		cv.put("NAME", history.getTableName());
		cv.put("ORDER_TYPE", history.getOrderType());
		return AppData.dbHelper.getWritableDatabase().insertOrThrow("MEAL_TABLE_HISTORY", null, cv);
	}

	public MealTableHistory queryHistory(String where, String[] args) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT HID, ID, NAME, ORDER_TYPE FROM MEAL_TABLE_HISTORY WHERE " + where + " ORDER BY HID DESC LIMIT 1", args)) {
			if (c.moveToNext())
				return new MealTableHistory(c.getLong(0), c.getLong(1), c.getString(2), c.getInt(3));
		}
		return null;
	}

	public long getMaxTableHistroyId(long tableId) {
		MealTableHistory history = queryHistory("ID=?", new String[]{String.valueOf(tableId)});
		return history == null ? 0 : history.getHistoryId();
	}
	// endregion history

	// region categories
	public ArrayList<TableCategory> queryCategories(String where, String[] args) {
		ArrayList<TableCategory> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, NAME FROM TABLE_CATEGORY" + (where == null ? "" : " WHERE " + where) + " ORDER BY POSITION, ID", args)) {
			while (c.moveToNext()) {
				list.add(new TableCategory(c.getLong(0), c.getString(1)));
			}
		}
		return list;
	}

	public long insertCategory(TableCategory category, int position) {
		ContentValues cv = new ContentValues();
		if (category.getTableCategoryId() > 0)
			cv.put("ID", category.getTableCategoryId());
		cv.put("NAME", category.getTableCategoryName());
		cv.put("POSITION", position);
		return AppData.dbHelper.getWritableDatabase().insertOrThrow("TABLE_CATEGORY", null, cv);
	}

	public void updateCategory(long id, String name, int position) {
		ContentValues cv = new ContentValues();
		cv.put("NAME", name);
		if (position >= 0)
			cv.put("POSITION", position);
		AppData.dbHelper.getWritableDatabase().update("TABLE_CATEGORY", cv, "ID=?", new String[]{String.valueOf(id)});
	}

	public void deleteCategory(String where, String[] args) {
		AppData.dbHelper.getWritableDatabase().delete("TABLE_CATEGORY", where, args);
	}
	// endregion categories
}
