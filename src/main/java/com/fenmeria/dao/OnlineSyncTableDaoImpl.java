package com.fenmeria.dao;

import com.fenmeria.util.LoggerUtil;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.OnlineSyncTable;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** When each table was last brought in line with the online (cloud) copy. */
public class OnlineSyncTableDaoImpl {

	public static final LoggerUtil logger = new LoggerUtil(OnlineSyncTableDaoImpl.class);

	public static final Logger log = LoggerFactory.getLogger(OnlineSyncTableDaoImpl.class);

	public ArrayList<OnlineSyncTable> getSyncTableList() {
		ArrayList<OnlineSyncTable> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, TABLE_NAME, UPDATED_TABLE_TIME FROM ONLINE_SYNC_TABLE ORDER BY ID", null)) {
			while (c.moveToNext()) {
				list.add(new OnlineSyncTable(c.getLong(0), c.getString(1), DatabaseHelper.parse(c.getString(2))));
			}
		}
		return list;
	}

	/** One row per table name: the row of that name is replaced. */
	public long insertOrUpdate(OnlineSyncTable syncTable) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		db.delete("ONLINE_SYNC_TABLE", "TABLE_NAME=?", new String[]{syncTable.getTableName()});
		ContentValues cv = new ContentValues();
		if (syncTable.getId() > 0)
			cv.put("ID", syncTable.getId());
		cv.put("TABLE_NAME", syncTable.getTableName());
		cv.put("UPDATED_TABLE_TIME", DatabaseHelper.format(syncTable.getUpdateTime()));
		return db.insertOrThrow("ONLINE_SYNC_TABLE", null, cv);
	}

	public void deleteAll() {
		AppData.dbHelper.getWritableDatabase().delete("ONLINE_SYNC_TABLE", null, null);
	}
}
