package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Rezervation;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Table reservations; a reservation keeps the customer's and the table's history ids. */
public class RezervationDaoImpl {

	public static final Logger log = LoggerFactory.getLogger(RezervationDaoImpl.class);

	public ArrayList<Rezervation> query(String where, String[] args) {
		ArrayList<Rezervation> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, CUSTOMER_HID, TABLE_HID, NOTE, REZERVATION_DATE FROM REZERVATION" + (where == null ? "" : " WHERE " + where)
				+ " ORDER BY REZERVATION_DATE", args)) {
			while (c.moveToNext()) {
				list.add(new Rezervation(c.getLong(0), c.getLong(1), c.getLong(2), c.getString(3), DatabaseHelper.parse(c.getString(4))));
			}
		}
		return list;
	}

	public long insert(Rezervation rezervation) {
		ContentValues cv = new ContentValues();
		if (rezervation.getId() > 0)
			cv.put("ID", rezervation.getId());
		cv.put("CUSTOMER_HID", rezervation.getHid());
		cv.put("TABLE_HID", rezervation.getThid());
		cv.put("NOTE", rezervation.getNote());
		cv.put("REZERVATION_DATE", DatabaseHelper.format(rezervation.getDate()));
		return AppData.dbHelper.getWritableDatabase().insertWithOnConflict("REZERVATION", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void delete(String where, String[] args) {
		AppData.dbHelper.getWritableDatabase().delete("REZERVATION", where, args);
	}
}
