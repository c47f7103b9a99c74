package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.KeyboardAmount;

import java.util.ArrayList;

/** The amounts of the quick cash buttons of the payment keyboard (KEYBOARD_AMOUNT), in button order. */
public class KeyboardAmountServiceImpl implements KeyboardAmountService {

    @Override
    public ArrayList<KeyboardAmount> getKeyboardAmountList() {
        ArrayList<KeyboardAmount> list = new ArrayList<>();
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT ID, AMOUNT FROM KEYBOARD_AMOUNT ORDER BY ID", null)) {
            while (c.moveToNext()) {
                KeyboardAmount amount = new KeyboardAmount();
                amount.setId(c.getLong(0));
                amount.setAmount(c.getInt(1));
                list.add(amount);
            }
        }
        return list;
    }

    @Override
    public void update(KeyboardAmount keyboardAmount) {
        ContentValues cv = new ContentValues();
        cv.put("AMOUNT", keyboardAmount.getAmount());
        AppData.dbHelper.getWritableDatabase().update("KEYBOARD_AMOUNT", cv, "ID=?", new String[]{String.valueOf(keyboardAmount.getId())});
    }
}
