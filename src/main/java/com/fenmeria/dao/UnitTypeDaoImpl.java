package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.UnitType;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnitTypeDaoImpl {

	public static final Logger log = LoggerFactory.getLogger(UnitTypeDaoImpl.class);

	public ArrayList<UnitType> query(String where, String[] args) {
		ArrayList<UnitType> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, NAME FROM UNIT_TYPE" + (where == null ? "" : " WHERE " + where) + " ORDER BY ID", args)) {
			while (c.moveToNext()) {
				list.add(new UnitType(c.getLong(0), c.getString(1)));
			}
		}
		return list;
	}

	/** The id of the unit type with that name, -1 when there is none. */
	public long getId(String name) {
		ArrayList<UnitType> list = query("NAME=?", new String[]{name});
		return list.isEmpty() ? -1 : list.get(0).getId();
	}

	public long insert(UnitType unitType) {
		ContentValues cv = new ContentValues();
		if (unitType.getId() > 0)
			cv.put("ID", unitType.getId());
		cv.put("NAME", unitType.getName());
		return AppData.dbHelper.getWritableDatabase().insertOrThrow("UNIT_TYPE", null, cv);
	}

	public void updateName(long id, String name) {
		ContentValues cv = new ContentValues();
		cv.put("NAME", name);
		AppData.dbHelper.getWritableDatabase().update("UNIT_TYPE", cv, "ID=?", new String[]{String.valueOf(id)});
	}

	public void delete(long id) {
		AppData.dbHelper.getWritableDatabase().delete("UNIT_TYPE", "ID=?", new String[]{String.valueOf(id)});
	}
}
