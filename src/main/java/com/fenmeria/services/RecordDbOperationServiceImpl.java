package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.RecordDbOperation;

import java.util.ArrayList;
import java.util.List;

/** Database changes recorded for the LAN/cloud sync (RECORD_DB_OPERATION), kept until they are sent. */
public class RecordDbOperationServiceImpl implements RecordDbOperationService {

    @Override
    public ArrayList<RecordDbOperation> getRecordDbOperationList() {
        ArrayList<RecordDbOperation> list = new ArrayList<>();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT ID, TABLE_NAME, ITEM_ID, OPERATION_TYPE FROM RECORD_DB_OPERATION ORDER BY ID", null)) {
            while (c.moveToNext()) {
                list.add(new RecordDbOperation(c.getInt(0), c.getString(1), c.getLong(2), c.getInt(3)));
            }
        }
        return list;
    }

    @Override
    public long insert(RecordDbOperation operation) {
        ContentValues cv = new ContentValues();
        cv.put("TABLE_NAME", operation.tableName);
        cv.put("ITEM_ID", operation.itemId);
        cv.put("OPERATION_TYPE", operation.operationType);
        return AppData.dbHelper.getWritableDatabase().insertOrThrow("RECORD_DB_OPERATION", null, cv);
    }

    @Override
    public void delete(int id) {
        AppData.dbHelper.getWritableDatabase().delete("RECORD_DB_OPERATION", "ID=?", new String[]{String.valueOf(id)});
    }

    /** Deletes the recorded operations with these ids; null deletes them all. */
    @Override
    public void deleteCloudSyncTablesBukById(List<Integer> ids) {
        if (ids == null) {
            AppData.dbHelper.getWritableDatabase().delete("RECORD_DB_OPERATION", null, null);
            return;
        }
        for (Integer id : ids)
            delete(id);
    }
}
