package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.DatabaseHelper;
import com.fenmeria.model.AppData;
import com.fenmeria.model.PlayStoreHistory;

import java.util.ArrayList;
import java.util.List;

/** The Play Store subscriptions of the app, one row per product, with whether and when it was bought. */
public class PlayStoreHistoryServiceImpl implements PlayStoreHistoryService {

    private ArrayList<PlayStoreHistory> query(String where, String[] args) {
        ArrayList<PlayStoreHistory> list = new ArrayList<>();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT ID, ITEM_NAME, PURCHASED_STATUS, PURCHASED_DATE FROM PLAYSTORE_HISTORY" + (where == null ? "" : " WHERE " + where)
                + " ORDER BY ID", args)) {
            while (c.moveToNext()) {
                PlayStoreHistory history = new PlayStoreHistory(c.getString(1));
                history.setId(c.getLong(0));
                history.setPurchasedStatus(c.getInt(2));
                history.setPurchasedDate(DatabaseHelper.parse(c.getString(3)));
                list.add(history);
            }
        }
        return list;
    }

    @Override
    public ArrayList<PlayStoreHistory> getPlayStoreHistoryList() {
        return query(null, null);
    }

    @Override
    public ArrayList<PlayStoreHistory> getPlayHistoryList(List<String> itemNames) {
        ArrayList<PlayStoreHistory> list = new ArrayList<>();
        for (String name : itemNames)
            list.addAll(query("ITEM_NAME=?", new String[]{name}));
        return list;
    }

    @Override
    public PlayStoreHistory getPlayStoreHistory(String itemName) {
        ArrayList<PlayStoreHistory> list = query("ITEM_NAME=?", new String[]{itemName});
        return list.isEmpty() ? null : list.get(0);
    }

    /** Stores the product's purchase state; a product not stored yet gets its row. */
    @Override
    public void update(PlayStoreHistory history) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("ITEM_NAME", history.getItemName());
        cv.put("PURCHASED_STATUS", history.getPurchasedStatus());
        cv.put("PURCHASED_DATE", DatabaseHelper.format(history.getPurchasedDate()));
        if (db.update("PLAYSTORE_HISTORY", cv, "ITEM_NAME=?", new String[]{history.getItemName()}) == 0)
            db.insertOrThrow("PLAYSTORE_HISTORY", null, cv);
    }
}
