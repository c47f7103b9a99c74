package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;

/** Which in-app announcements ("Adv_n") were shown, and the counters that time them (AD_SETTINGS). */
public class AdSettingsServiceImpl {

    /** The stored state of name, 0 when it was never stored. */
    public int getState(String name) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT STATE FROM AD_SETTINGS WHERE NAME=?", new String[]{name})) {
            return c.moveToNext() ? c.getInt(0) : 0;
        }
    }

    public void insertOrUpdate(int state, String name) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        db.delete("AD_SETTINGS", "NAME=?", new String[]{name});
        ContentValues cv = new ContentValues();
        cv.put("NAME", name);
        cv.put("STATE", state);
        db.insertOrThrow("AD_SETTINGS", null, cv);
    }
}
