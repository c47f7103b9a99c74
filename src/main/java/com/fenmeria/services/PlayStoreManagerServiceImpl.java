package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.DatabaseHelper;
import com.fenmeria.model.AppData;
import com.fenmeria.model.PlayStoreManager;

import java.util.ArrayList;

/** Bought Play Store subscriptions (PLAY_SUBSCRIPTION_MANAGER): product, type and purchase period. */
public class PlayStoreManagerServiceImpl {

    private ArrayList<PlayStoreManager> query(String where, String[] args) {
        ArrayList<PlayStoreManager> list = new ArrayList<>();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT ID, SKU, TYPE, PURCHASED_DATE, PURCHASE_END_DATE FROM PLAY_SUBSCRIPTION_MANAGER WHERE " + where + " ORDER BY ID", args)) {
            while (c.moveToNext()) {
                PlayStoreManager manager = new PlayStoreManager();
                manager.setId(c.getLong(0));
                manager.setSku(c.getString(1));
                manager.setType(c.getInt(2));
                manager.setPurchasedDate(DatabaseHelper.parse(c.getString(3)));
                manager.setPurchaseEndDate(DatabaseHelper.parse(c.getString(4)));
                list.add(manager);
            }
        }
        return list;
    }

    /** The stored purchase of the product, null when it was never bought. */
    public PlayStoreManager getPlayStoreManager(String sku) {
        ArrayList<PlayStoreManager> list = query("SKU=?", new String[]{sku});
        return list.isEmpty() ? null : list.get(0);
    }

    public ArrayList<PlayStoreManager> getPlayStoreManagerListByType(int type) {
        return query("TYPE=?", new String[]{String.valueOf(type)});
    }

    public void insertOrUpdate(PlayStoreManager manager) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("SKU", manager.getSku());
        cv.put("TYPE", manager.getType());
        cv.put("PURCHASED_DATE", DatabaseHelper.format(manager.getPurchasedDate()));
        cv.put("PURCHASE_END_DATE", DatabaseHelper.format(manager.getPurchaseEndDate()));
        if (db.update("PLAY_SUBSCRIPTION_MANAGER", cv, "SKU=?", new String[]{manager.getSku()}) == 0)
            db.insertOrThrow("PLAY_SUBSCRIPTION_MANAGER", null, cv);
    }

    /** Forgets the stored purchase of the product. */
    public void delete(String sku) {
        AppData.dbHelper.getWritableDatabase().delete("PLAY_SUBSCRIPTION_MANAGER", "SKU=?", new String[]{sku});
    }
}
