package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.SystemStatus;
import com.fenmeria.services.CloudOperationService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The single SYSTEM_STATUS row: when the open day started and the last day ended, and by whom. */
public class SystemStatusDaoImpl implements SystemStatusDao {

	public static final Logger log = LoggerFactory.getLogger(SystemStatusDaoImpl.class);

	public CloudOperationService cloudOperationService;

	public SystemStatusDaoImpl(CloudOperationService cloudOperationService) {
		this.cloudOperationService = cloudOperationService;
	}

	@Override
	public SystemStatus getSystemStatus() {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		SystemStatus status = new SystemStatus();
		try (Cursor c = db.rawQuery("SELECT START_OF_DAY, END_OF_DAY, USER_ID FROM SYSTEM_STATUS ORDER BY ID LIMIT 1", null)) {
			if (c.moveToNext()) {
				status.startOfDay = DatabaseHelper.parse(c.getString(0));
				status.endOfDay = DatabaseHelper.parse(c.getString(1));
				status.userId = c.getLong(2);
			}
		} catch (Throwable e) {
			log.error("db error. getSystemStatus: " + e);
			throw e;
		}
		return status;
	}

	/** Opens a new day now, by the user. */
	@Override
	public void startOfDay(long userId) {
		AppData.dbHelper.getWritableDatabase().execSQL("UPDATE SYSTEM_STATUS SET START_OF_DAY = datetime('now','localtime'), USER_ID=?", new Object[]{userId});
	}

	/** Opens the next day right after end of day, keeping the user of the day's end. */
	public void autoStartofDay() {
		AppData.dbHelper.getWritableDatabase().execSQL("UPDATE SYSTEM_STATUS SET START_OF_DAY = datetime('now','localtime')");
	}

	/** Copies the open YemekSepeti orders to the archive tables, so that reports of closed days show them. */
	public void syncYsOrders() {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try {
			db.execSQL("INSERT INTO ARCHIVE_YS_ORDERS SELECT * FROM YS_ORDERS WHERE ID NOT IN (SELECT ID FROM ARCHIVE_YS_ORDERS)");
		} catch (Throwable e) {
			log.error("db error. syncYsOrders: " + e);
		}
	}
}
