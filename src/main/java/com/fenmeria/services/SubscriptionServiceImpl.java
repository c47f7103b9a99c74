package com.fenmeria.services;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Subscription;

import java.util.ArrayList;

/** The notification topics the device may follow, each with "true" when it does (SUBSCRIPTION). */
public class SubscriptionServiceImpl implements SubscriptionService {

    @Override
    public ArrayList<Subscription> getSubList() {
        ArrayList<Subscription> list = new ArrayList<>();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT NAME, VALUE FROM SUBSCRIPTION ORDER BY ID", null)) {
            while (c.moveToNext()) {
                Subscription subscription = new Subscription();
                subscription.setName(c.getString(0));
                subscription.setValue(c.getString(1));
                list.add(subscription);
            }
        }
        return list;
    }

    @Override
    public void update(String name, String value) {
        AppData.dbHelper.getWritableDatabase().execSQL("UPDATE SUBSCRIPTION SET VALUE = ? WHERE NAME = ?", new Object[]{value, name});
    }
}
