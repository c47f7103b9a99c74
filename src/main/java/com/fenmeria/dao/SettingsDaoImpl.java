package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsDaoImpl {

	public static final Logger log = LoggerFactory.getLogger(SettingsDaoImpl.class);

	/** The VALUE of the setting, or null when no row has that name. */
	public String getValue(String name) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT VALUE FROM SETTINGS WHERE NAME=?", new String[]{name})) {
			return c.moveToNext() ? c.getString(0) : null;
		} catch (Throwable e) {
			log.error("db error. getValue: " + e);
			throw e;
		}
	}

	/** Leaves exactly one row with the name, holding the value. */
	public void insertOrUpdate(String name, String value) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.delete("SETTINGS", "NAME=?", new String[]{name});
			ContentValues cv = new ContentValues();
			cv.put("NAME", name);
			cv.put("VALUE", value);
			db.insertOrThrow("SETTINGS", null, cv);
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			log.error("db error. insertOrUpdate setting: " + e);
			throw e;
		} finally {
			db.endTransaction();
		}
	}

	/** A single number from a query, 0 when it gives none. */
	public long queryLong(String sql, String[] args) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery(sql, args)) {
			return c.moveToNext() ? c.getLong(0) : 0;
		}
	}
}
