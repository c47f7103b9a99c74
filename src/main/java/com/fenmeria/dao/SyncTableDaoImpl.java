/*
 * Reads and updates rows of the SQLite SYNC_TABLE, each holding an ID, a table name and a
 * last-update time. Times are stored as text in "yyyy-MM-dd HH:mm:ss" form in the device's default
 * time zone. The format and zone in getSyncTable and update must stay identical, or stored values
 * will not round-trip.
 */
package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.util.Util;
import com.fenmeria.model.AppData;
import com.fenmeria.model.SyncTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncTableDaoImpl implements SyncTableDao {
	public static final Logger log = LoggerFactory.getLogger(SyncTableDaoImpl.class);

	@Override
	public SyncTable getSyncTable(final String tableName) {
		SyncTable syncTable = null;
		final SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		SimpleDateFormat dtFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dtFmt.setTimeZone(TimeZone.getDefault());
		try {
			Cursor cursor = db.rawQuery("SELECT ID, UPDATED_TABLE_TIME FROM SYNC_TABLE WHERE TABLE_NAME =?", new String[] { tableName });
			try {
				// If several rows share the name, each one overwrites syncTable, so the last row
				// read wins. If no row matches, the method returns null.
				while (cursor.moveToNext()) {
					final int id = cursor.getInt(cursor.getColumnIndex("ID"));
					final String updateTime = cursor.getString(cursor.getColumnIndex("UPDATED_TABLE_TIME"));
					syncTable = new SyncTable(id, tableName, dtFmt.parse(updateTime));
				}
			} finally {
				cursor.close();
			}
		} catch (Throwable e) {
			log.error("db error. getMealList: " + Util.getErrorMsg(e));
		}
		return syncTable;
	}

	@Override
	public void update(final SyncTable syncTable) {
		final SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		final ContentValues cv = new ContentValues();
		SimpleDateFormat dtFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dtFmt.setTimeZone(TimeZone.getDefault());
		try {
			cv.clear();
			cv.put("ID", syncTable.id);
			cv.put("TABLE_NAME", syncTable.tableName);
			Date updateTime = syncTable.updateTime;
			// A null updateTime is stored as SQL NULL. Reading that row back with getSyncTable
			// fails on parse, which is caught there, so it yields null.
			cv.put("UPDATED_TABLE_TIME", updateTime == null ? null : dtFmt.format(updateTime));
			// The row is matched by ID only. If no row has that ID, nothing is written and no
			// error is raised.
			db.update("SYNC_TABLE", cv, "ID=?", new String[] { Long.toString(syncTable.id) });
		} catch (Throwable e) {
			log.error("db error. insert: " + Util.getErrorMsg(e));
			throw e;
		}
	}
}
