package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyDaoImpl {

	public static final Logger log = LoggerFactory.getLogger(PropertyDaoImpl.class);

	public ArrayList<Property> query(String where, String[] args) {
		ArrayList<Property> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, MEAL_ID, PROPERTY_NAME, PRICEABLE, PRICE, TYPE, PROP_ITEM_ID FROM PROPERTY" + (where == null ? "" : " WHERE " + where)
				+ " ORDER BY ID", args)) {
			while (c.moveToNext()) {
				list.add(new Property(c.getLong(0), c.getLong(1), c.getString(2), c.getInt(3), c.getDouble(4), c.getInt(5), c.getLong(6)));
			}
		} catch (Throwable e) {
			log.error("db error. getPropList: " + e);
			throw e;
		}
		return list;
	}

	public ArrayList<PropertyItem> queryItems(String where, String[] args) {
		ArrayList<PropertyItem> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, MEAL_ID, NAME, TYPE, POSITION FROM PROPERTY_ITEM" + (where == null ? "" : " WHERE " + where) + " ORDER BY POSITION, ID", args)) {
			while (c.moveToNext()) {
				list.add(new PropertyItem(c.getLong(0), c.getLong(1), c.getString(2), c.getInt(3), c.getInt(4)));
			}
		}
		return list;
	}

	private ContentValues values(Property property) {
		ContentValues cv = new ContentValues();
		cv.put("MEAL_ID", property.getMealId());
		cv.put("PROPERTY_NAME", property.getPropName());
		cv.put("PRICEABLE", property.getPriceable());
		cv.put("PRICE", property.getPrice());
		cv.put("TYPE", property.getType());
		cv.put("PROP_ITEM_ID", property.getPropItemId());
		return cv;
	}

	public long insert(Property property) {
		ContentValues cv = values(property);
		if (property.getId() > 0)
			cv.put("ID", property.getId());
		return AppData.dbHelper.getWritableDatabase().insertOrThrow("PROPERTY", null, cv);
	}

	public void update(Property property) {
		AppData.dbHelper.getWritableDatabase().update("PROPERTY", values(property), "ID=?", new String[]{String.valueOf(property.getId())});
	}

	public void delete(String where, String[] args) {
		AppData.dbHelper.getWritableDatabase().delete("PROPERTY", where, args);
	}
}
