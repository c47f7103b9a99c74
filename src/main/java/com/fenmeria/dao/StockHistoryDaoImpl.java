package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.StockHistoryModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StockHistoryDaoImpl {

	public static final Logger log = LoggerFactory.getLogger(StockHistoryDaoImpl.class);

	public long insert(StockHistoryModel history) {
		ContentValues cv = new ContentValues();
		if (history.getId() > 0)
			cv.put("ID", history.getId());
		cv.put("MEAL_ID", history.getMealId());
		cv.put("STOCK_QUANTITY", history.getStockQuantity());
		cv.put("STOCK_UPDATE_DATE", history.getStockUpdateDate() == null ? null
				: new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(history.getStockUpdateDate()));
		try {
			return AppData.dbHelper.getWritableDatabase().insertOrThrow("STOCK_HISTORY", null, cv);
		} catch (Throwable e) {
			log.error("db error. insert stock history: " + e);
			throw e;
		}
	}

	/** The meal's stock changes of the open day, oldest first. */
	public ArrayList<StockHistoryModel> getStockHistoryList(long mealId) {
		ArrayList<StockHistoryModel> list = new ArrayList<>();
		SimpleDateFormat dtFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, MEAL_ID, STOCK_QUANTITY, STOCK_UPDATE_DATE FROM STOCK_HISTORY WHERE MEAL_ID=? ORDER BY ID",
				new String[]{String.valueOf(mealId)})) {
			while (c.moveToNext()) {
				list.add(new StockHistoryModel(c.getLong(0), c.getLong(1), c.getInt(2), c.getString(3) == null ? null : dtFmt.parse(c.getString(3))));
			}
		} catch (ParseException e) {
			log.error("db error. getStockHistoryList: " + e);
		}
		return list;
	}

	/** Every stock change, oldest first (for the full cloud upload). */
	public ArrayList<StockHistoryModel> getStockHistoryList() {
		ArrayList<StockHistoryModel> list = new ArrayList<>();
		SimpleDateFormat dtFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try (Cursor c = AppData.dbHelper.getWritableDatabase().rawQuery("SELECT ID, MEAL_ID, STOCK_QUANTITY, STOCK_UPDATE_DATE FROM STOCK_HISTORY ORDER BY ID", null)) {
			while (c.moveToNext()) {
				list.add(new StockHistoryModel(c.getLong(0), c.getLong(1), c.getInt(2), c.getString(3) == null ? null : dtFmt.parse(c.getString(3))));
			}
		} catch (ParseException e) {
			log.error("db error. getStockHistoryList: " + e);
		}
		return list;
	}

	public void delete(String where, String[] args) {
		AppData.dbHelper.getWritableDatabase().delete("STOCK_HISTORY", where, args);
	}
}
