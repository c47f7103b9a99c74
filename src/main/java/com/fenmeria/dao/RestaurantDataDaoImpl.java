/*
 * Keeps the restaurant profile in the row of RESTAURANT_DATA with ID 1. getData seeds that row
 * with default values through initialize when it is missing, then reads every column into a
 * RestaurantData. update writes all fields back into the same row. Every database error inside the
 * try blocks is logged through LoggerUtil with the method's label and then rethrown unchanged.
 */
package com.fenmeria.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.io.ByteArrayOutputStream;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RestaurantDataDaoImpl implements RestaurantDataDao {

    public static final Logger log = LoggerFactory.getLogger(RestaurantDataDaoImpl.class);

    public static final LoggerUtil logger = new LoggerUtil(RestaurantDataDaoImpl.class);

    public CloudOperationService cloudOperationService;

    // region getData
    public RestaurantData getData() {
        Cursor c = null;
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        RestaurantData data = new RestaurantData();
        // If blank init first
        c = db.query("RESTAURANT_DATA", new String[]{"*"}, "id=?", new String[]{"1"}, null, null, null);
        if (c.getCount() > 0) {
            c.close();
        } else {
            c.close();
            // initialize sets no ID, so the next query finds the seeded row only if the table
            // gives it id 1, as an empty table with an integer primary key does.
            initialize();
        }

        try {
            c = db.query("RESTAURANT_DATA", new String[]{"*"}, "ID =?",
                    new String[]{"1"}, null, null, null, null);

            // Each matching row overwrites the same object, so the last one read wins; with no
            // match, the object keeps the values it was constructed with.
            while (c.moveToNext()) {
                data.setId(c.getInt(c.getColumnIndex("ID")));
                data.setName(c.getString(c.getColumnIndex("NAME")));
                data.setAdress(c.getString(c.getColumnIndex("ADRESS")));
                data.setPhoneNumber(c.getString(c.getColumnIndex("PHONE")));
                data.setWorkinghours(c.getString(c.getColumnIndex("WORKING_HOURS")));
                data.setWebSite(c.getString(c.getColumnIndex("WEBSITE")));
                // Images come back as the raw blobs stored, for example the PNG bytes of the
                // default logo written by initialize.
                data.setImgRest(c.getBlob(c.getColumnIndex("IMAGE_DATA")));
                data.setBanner(c.getBlob(c.getColumnIndex("ONLINE_BANNER")));
                data.setWhatsapp(c.getString(c.getColumnIndex("WHATSAPP")));
                data.setInstagram(c.getString(c.getColumnIndex("INSTAGRAM")));
                data.setCountryCode(c.getString(c.getColumnIndex("COUNTRY_CODE")));
                data.setMail((c.getString(c.getColumnIndex("MAIL"))));
            }
        } catch (Throwable e) {
            // Util turns the throwable into a message, and the exception itself is also passed to
            // the logger before the rethrow.
            final String errorMsg = Util.getErrorMsg(e);
            logger.recordException("db error. getRestaurantData: ", errorMsg, e);
            throw e;
        } finally {
            // A cursor may be closed more than once, so this also covers the case where the second
            // query threw and c still holds the first, already closed cursor.
            if (c != null)
                c.close();
        }
        return data;
    }
    // endregion getData

    // Writes every field of the data into the single row ID 1.
    public void update(RestaurantData data) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        try {
            cv.put("NAME", data.getName());
            cv.put("ADRESS", data.getAdress());
            cv.put("PHONE", data.getPhoneNumber());
            cv.put("WORKING_HOURS", data.getWorkinghours());
            cv.put("WEBSITE", data.getWebSite());
            cv.put("IMAGE_DATA", data.getImgRest());
            cv.put("ONLINE_BANNER", data.getBanner());
            cv.put("WHATSAPP", data.getWhatsapp());
            cv.put("INSTAGRAM", data.getInstagram());
            cv.put("COUNTRY_CODE", data.getCountryCode());
            cv.put("MAIL", data.getMail());
            // Only rewrites an existing row: if ID 1 is missing, no row changes and nothing is
            // inserted, and null getters write SQL NULL.
            db.update("RESTAURANT_DATA", cv, "ID=?", new String[]{"1"});
        } catch (Throwable e) {
            final String errorMsg = Util.getErrorMsg(e);
            logger.recordException("db error. updateRestaurantData: ", errorMsg, e);
            throw e;
        }
    }

    // Inserts the default restaurant record
    public static void initialize() {
        // Static, which lets getData call it without an instance.
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        try {
            Resources res = LoginActivity.getStringResources();
            Context con = MainApplication.appContext;
            Drawable addPhoto = ResourcesCompat.getDrawable(res, R.drawable.repos_logo_final, MainApplication.appContext.getTheme());
            cv.put("NAME", "RePos İşletme");
            cv.put("ADRESS", "EXAMPLE COMPANY LTD. / Example Street 1 / EXAMPLE CITY");
            cv.put("PHONE", "555 000 00 00");
            cv.put("WORKING_HOURS", "08:00-19:00");
            cv.put("WEBSITE", "http://www.company.example/");
            // If the drawable is not a BitmapDrawable, the cast throws, is logged below and
            // rethrown, and no row is inserted.
            final Bitmap bitmap = ((BitmapDrawable) addPhoto).getBitmap();
            byte[] data = null;
            // A null bitmap leaves IMAGE_DATA NULL instead of failing.
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the bytes.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                data = stream.toByteArray();
            }
            cv.put("IMAGE_DATA", data);
            cv.put("WHATSAPP", "+90 555 000 00 00");
            cv.put("INSTAGRAM", "https://www.instagram.com/example.app/");
            cv.put("COUNTRY_CODE", "90");
            cv.put("MAIL", "info@company.example");
            // Throws on a constraint violation such as an existing row; the catch below logs and
            // rethrows it.
            db.insertOrThrow("RESTAURANT_DATA", null, cv);
        } catch (Throwable e) {
            final String errorMsg = Util.getErrorMsg(e);
            logger.recordException("db error. restaurantDataInitial: ", errorMsg, e);
            throw e;
        }
    }

}
