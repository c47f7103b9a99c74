package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.DatabaseHelper;
import com.fenmeria.model.AppData;
import com.fenmeria.model.PrinterSelectionModel;

/** Which device prints a user's cash or kitchen receipts (PRINTER_SELECTION). */
public class PrinterSelectionServiceImpl implements PrinterSelectionService {

    /** The user's newest selection for that printer type, null when there is none. */
    @Override
    public PrinterSelectionModel getSelectionByUserIdAndType(int printerType, long userId) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT USER_ID, SELECTED_PRINTER_TYPE, CONNECTED_DEVICE_ID, DEVICE_NAME, SELECTED_TIME, PRINTER_TYPE, DEVICE_ID FROM PRINTER_SELECTION "
                + "WHERE PRINTER_TYPE=? AND USER_ID=? ORDER BY SELECTED_TIME DESC LIMIT 1", new String[]{String.valueOf(printerType), String.valueOf(userId)})) {
            if (!c.moveToNext())
                return null;
            PrinterSelectionModel selection = new PrinterSelectionModel();
            selection.setUserId(c.getLong(0));
            selection.setSelectedPrinterType(c.getString(1));
            selection.setConnectedDeviceId(c.getString(2));
            selection.setDeviceName(c.getString(3));
            selection.setSelectedTime(DatabaseHelper.parse(c.getString(4)));
            selection.setPrinterType(c.getInt(5));
            selection.deviceId = c.getString(6);
            return selection;
        }
    }

    @Override
    public long insert(PrinterSelectionModel selection) {
        ContentValues cv = new ContentValues();
        cv.put("USER_ID", selection.getUserId());
        cv.put("PRINTER_TYPE", String.valueOf(selection.getPrinterType()));
        cv.put("SELECTED_PRINTER_TYPE", selection.getSelectedPrinterType());
        cv.put("CONNECTED_DEVICE_ID", selection.getConnectedDeviceId());
        cv.put("DEVICE_NAME", selection.getDeviceName());
        cv.put("DEVICE_ID", selection.getDeviceId());
        cv.put("SELECTED_TIME", DatabaseHelper.format(selection.getSelectedTime()));
        return AppData.dbHelper.getWritableDatabase().insertOrThrow("PRINTER_SELECTION", null, cv);
    }

    /** Stores a selection read from the cloud over the row with its id (this table keeps no cloud operations). */
    public long insertOrUpdate(PrinterSelectionModel selection, int action) {
        ContentValues cv = new ContentValues();
        if (selection.id > 0)
            cv.put("ID", selection.id);
        cv.put("USER_ID", selection.getUserId());
        cv.put("PRINTER_TYPE", String.valueOf(selection.getPrinterType()));
        cv.put("SELECTED_PRINTER_TYPE", selection.getSelectedPrinterType());
        cv.put("DEVICE_ID", selection.getDeviceId());
        cv.put("CONNECTED_DEVICE_ID", selection.getConnectedDeviceId());
        cv.put("DEVICE_NAME", selection.getDeviceName());
        cv.put("SELECTED_TIME", DatabaseHelper.format(selection.getSelectedTime()));
        return AppData.dbHelper.getWritableDatabase().insertWithOnConflict("PRINTER_SELECTION", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void deleteAll() {
        AppData.dbHelper.getWritableDatabase().delete("PRINTER_SELECTION", null, null);
    }
}
