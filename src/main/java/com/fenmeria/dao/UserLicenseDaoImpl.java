package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.UserLicense;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Which users hold an active licence (a subscription seat), as stored on this device. */
public class UserLicenseDaoImpl {

	public static final Logger log = LoggerFactory.getLogger(UserLicenseDaoImpl.class);

	public ArrayList<UserLicense> query(String where, String[] args) {
		ArrayList<UserLicense> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, USER_ID, USER_NAME, ROLE, SKU, LICENSE_ACTIVE FROM USER_LICENSE" + (where == null ? "" : " WHERE " + where) + " ORDER BY ID",
				args)) {
			while (c.moveToNext()) {
				list.add(new UserLicense(c.getLong(0), c.getLong(1), c.getString(2), c.getInt(3), c.getString(4), c.getInt(5)));
			}
		}
		return list;
	}

	private ContentValues values(UserLicense license) {
		ContentValues cv = new ContentValues();
		cv.put("USER_ID", license.getUserId());
		cv.put("USER_NAME", license.getUserName());
		cv.put("ROLE", license.getUserRoleCode());
		cv.put("SKU", license.getSubscriptionManagerSku());
		cv.put("LICENSE_ACTIVE", license.getLicenseActive());
		return cv;
	}

	public long insert(UserLicense license) {
		ContentValues cv = values(license);
		if (license.getId() > 0)
			cv.put("ID", license.getId());
		return AppData.dbHelper.getWritableDatabase().insertOrThrow("USER_LICENSE", null, cv);
	}

	public void update(UserLicense license) {
		AppData.dbHelper.getWritableDatabase().update("USER_LICENSE", values(license), "ID=?", new String[]{String.valueOf(license.getId())});
	}

	public void delete(long id) {
		AppData.dbHelper.getWritableDatabase().delete("USER_LICENSE", "ID=?", new String[]{String.valueOf(id)});
	}
}
