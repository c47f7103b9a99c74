package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.SaleTax;

import java.util.ArrayList;

import com.fenmeria.util.LoggerUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsDaoImpl {

	public static final Logger log = LoggerFactory.getLogger(SettingsDaoImpl.class);
	public static final LoggerUtil logger = new LoggerUtil(SettingsDaoImpl.class);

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

	// region payment types
	public ArrayList<Payment_Type> queryPaymentTypes(String where, String[] args) {
		ArrayList<Payment_Type> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, NAME, ENABLED, ONLINE_ENABLED FROM PAYMENT_TYPE" + (where == null ? "" : " WHERE " + where) + " ORDER BY ID", args)) {
			while (c.moveToNext()) {
				Payment_Type type = new Payment_Type();
				type.id = c.getLong(0);
				type.name = c.getString(1);
				type.isEnabled = c.getInt(2);
				type.onlineEnabled = c.getInt(3);
				list.add(type);
			}
		}
		return list;
	}

	public long insertPaymentType(Payment_Type type) {
		ContentValues cv = new ContentValues();
		if (type.id > 0)
			cv.put("ID", type.id);
		cv.put("NAME", type.name);
		cv.put("ENABLED", type.isEnabled);
		cv.put("ONLINE_ENABLED", type.onlineEnabled);
		return AppData.dbHelper.getWritableDatabase().insertWithOnConflict("PAYMENT_TYPE", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deletePaymentTypes(String where, String[] args) {
		AppData.dbHelper.getWritableDatabase().delete("PAYMENT_TYPE", where, args);
	}
	// endregion payment types

	// region sale taxes
	public ArrayList<SaleTax> querySaleTaxes(String where, String[] args) {
		ArrayList<SaleTax> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, NAME, PERCENTAGE, TYPE, ENABLED FROM SALE_TAX" + (where == null ? "" : " WHERE " + where) + " ORDER BY ID", args)) {
			while (c.moveToNext()) {
				SaleTax tax = new SaleTax();
				tax.id = c.getLong(0);
				tax.name = c.getString(1);
				tax.percent = c.getDouble(2);
				tax.type = c.getInt(3);
				tax.enable = c.getInt(4);
				list.add(tax);
			}
		}
		return list;
	}

	public long insertSaleTax(SaleTax tax) {
		ContentValues cv = new ContentValues();
		if (tax.id > 0)
			cv.put("ID", tax.id);
		cv.put("NAME", tax.name);
		cv.put("PERCENTAGE", tax.percent);
		cv.put("TYPE", tax.type);
		cv.put("ENABLED", tax.enable);
		return AppData.dbHelper.getWritableDatabase().insertWithOnConflict("SALE_TAX", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteSaleTaxes(String where, String[] args) {
		AppData.dbHelper.getWritableDatabase().delete("SALE_TAX", where, args);
	}
	// endregion sale taxes
}
