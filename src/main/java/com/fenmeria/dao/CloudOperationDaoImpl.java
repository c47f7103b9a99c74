package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.model.AppData;
import com.google.firebase.auth.FirebaseAuth;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The queue of local changes waiting to be sent to the cloud. */
public class CloudOperationDaoImpl {

	public static final Logger log = LoggerFactory.getLogger(CloudOperationDaoImpl.class);
	public static final com.fenmeria.util.LoggerUtil logger = new com.fenmeria.util.LoggerUtil(CloudOperationDaoImpl.class);

	/** An OPERATION_TIME text (yyyy-MM-dd HH:mm:ss) as a date, null when there is none. */
	public static java.util.Date parseDateTime(String text) {
		return DatabaseHelper.parse(text);
	}

	public long insert(CloudOperation op) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("TABLE_NAME", op.getTableName());
		cv.put("ITEM_ID", op.getItemId());
		cv.put("OPERATION_TYPE", op.getOperationType());
		cv.put("OPERATION_STATE", op.getOperationState());
		cv.put("OPERATION_TIME", op.getOperationTime() == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(op.getOperationTime()));
		cv.put("OPERATION_TIME_MILLIS", op.getOperationTimeMillis());
		try {
			return db.insertOrThrow("CLOUD_OPERATIONS", null, cv);
		} catch (Throwable e) {
			log.error("db error. insert cloud operation: " + e);
			throw e;
		}
	}

	/**
	 * Queues a WAITING operation for a change made on this device. Changes that came from the cloud
	 * (any action other than LOCALDB) are not sent back.
	 */
	public long record(int action, String tableName, long itemId, int operationType) {
		if (Constants.DataOperationAction.LOCALDB.getAction() != action)
			return -1;
		long now = System.currentTimeMillis();
		long id = insert(new CloudOperation(-1L, tableName, itemId, operationType, Constants.CloudOperationState.WAITING.getCode(), new Date(now), now));
		// A device signed in to its account sends the change at once (the online service sends the
		// queue only when its sync starts); without a user or a network it stays queued.
		if (AppData.mainApplication != null && FirebaseAuth.getInstance().getCurrentUser() != null)
			new CloudDataOperationRepository().uploadWaitingOperations(query("ID=?", new String[]{String.valueOf(id)}));
		return id;
	}

	public void updateState(long id, String state) {
		ContentValues cv = new ContentValues();
		cv.put("OPERATION_STATE", state);
		AppData.dbHelper.getWritableDatabase().update("CLOUD_OPERATIONS", cv, "ID=?", new String[]{String.valueOf(id)});
	}

	private ArrayList<CloudOperation> query(String where, String[] args) {
		ArrayList<CloudOperation> list = new ArrayList<>();
		SimpleDateFormat dtFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, TABLE_NAME, ITEM_ID, OPERATION_TYPE, OPERATION_STATE, OPERATION_TIME, OPERATION_TIME_MILLIS FROM CLOUD_OPERATIONS WHERE "
				+ where + " ORDER BY ID", args)) {
			while (c.moveToNext()) {
				Date time = null;
				try {
					time = c.getString(5) == null ? null : dtFmt.parse(c.getString(5));
				} catch (java.text.ParseException e) {
					log.error("db error. cloud operation time: " + e);
				}
				list.add(new CloudOperation(c.getLong(0), c.getString(1), c.getLong(2), c.getInt(3), c.getInt(4), time, c.getLong(6)));
			}
		}
		return list;
	}

	public ArrayList<CloudOperation> getListWithState(int state) {
		return query("OPERATION_STATE=?", new String[]{String.valueOf(state)});
	}

	public ArrayList<CloudOperation> getListOfTableItem(String tableName, long itemId) {
		return query("TABLE_NAME=? AND ITEM_ID=?", new String[]{tableName, String.valueOf(itemId)});
	}

	public void deleteAll() {
		AppData.dbHelper.getWritableDatabase().delete("CLOUD_OPERATIONS", null, null);
	}

	// region requests
	/** A request sent to the other devices about an order (op id 1) and a table or item (op id 2), pending until answered. */
	public long insertRequest(long opId1, long opId2, int requestType, long timeMillis) {
		ContentValues cv = new ContentValues();
		cv.put("OP_ID1", opId1);
		cv.put("OP_ID2", opId2);
		cv.put("OPERATION_TYPE", requestType);
		cv.put("OPERATION_STATE", Constants.CloudOperationState.WAITING.getCode());
		cv.put("OPERATION_TIME", DatabaseHelper.format(new Date(timeMillis)));
		return AppData.dbHelper.getWritableDatabase().insertOrThrow("CLOUD_REQUESTS", null, cv);
	}

	public long countPendingRequests(String where, String[] args) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		String[] all = new String[args.length + 1];
		all[0] = String.valueOf(Constants.CloudOperationState.WAITING.getCode());
		System.arraycopy(args, 0, all, 1, args.length);
		try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM CLOUD_REQUESTS WHERE OPERATION_STATE=? AND " + where, all)) {
			return c.moveToNext() ? c.getLong(0) : 0;
		}
	}
	// endregion requests
}
