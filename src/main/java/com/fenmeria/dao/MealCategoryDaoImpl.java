package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.MealCategory;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MealCategoryDaoImpl {

	public static final Logger log = LoggerFactory.getLogger(MealCategoryDaoImpl.class);

	public ArrayList<MealCategory> query(String where, String[] args) {
		ArrayList<MealCategory> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, CATEGORY_NAME, POSITION FROM MEAL_CATEGORY" + (where == null ? "" : " WHERE " + where) + " ORDER BY POSITION, ID", args)) {
			while (c.moveToNext()) {
				list.add(new MealCategory(c.getLong(0), c.getString(1), c.getInt(2)));
			}
		} catch (Throwable e) {
			log.error("db error. getMealCategoryList: " + e);
			throw e;
		}
		return list;
	}

	public MealCategory getMealCategory(String name) {
		ArrayList<MealCategory> list = query("CATEGORY_NAME=?", new String[]{name});
		return list.isEmpty() ? null : list.get(0);
	}

	public MealCategory getMealCategoryWithId(long id) {
		ArrayList<MealCategory> list = query("ID=?", new String[]{String.valueOf(id)});
		return list.isEmpty() ? null : list.get(0);
	}

	public long insert(MealCategory category) {
		ContentValues cv = new ContentValues();
		if (category.getId() > 0)
			cv.put("ID", category.getId());
		cv.put("CATEGORY_NAME", category.getCategoryName());
		cv.put("POSITION", category.getCategoryPosition());
		try {
			return AppData.dbHelper.getWritableDatabase().insertOrThrow("MEAL_CATEGORY", null, cv);
		} catch (Throwable e) {
			log.error("db error. insert meal category: " + e);
			throw e;
		}
	}

	public void update(MealCategory category) {
		ContentValues cv = new ContentValues();
		cv.put("CATEGORY_NAME", category.getCategoryName());
		cv.put("POSITION", category.getCategoryPosition());
		AppData.dbHelper.getWritableDatabase().update("MEAL_CATEGORY", cv, "ID=?", new String[]{String.valueOf(category.getId())});
	}

	public void delete(String where, String[] args) {
		AppData.dbHelper.getWritableDatabase().delete("MEAL_CATEGORY", where, args);
	}
}
