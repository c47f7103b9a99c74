package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.getir.util.GetirConstants;
import com.fenmeria.model.AppData;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Getir orders in the app database: GETIR_ORDER with its GETIR_ORDER_CLIENT,
 * GETIR_ORDER_PRODUCTS and GETIR_ORDER_PRODUCTS_OPTIONS rows, keyed by the platform's order id.
 */
public class GetirDaoImpl {

    public static final Logger log = LoggerFactory.getLogger(GetirDaoImpl.class);

    private static final String OPEN_STATES = "(" + GetirConstants.OrderStatus.DELIVERED.getCode() + ","
            + GetirConstants.OrderStatus.CANCELLED_BY_ADMIN.getCode() + "," + GetirConstants.OrderStatus.CANCELLED_BY_RESTAURANT.getCode() + ")";

    /** Writes the order, replacing the stored copy of the same id with its client and products. */
    public void insertOrUpdateOrder(GetirOrder order) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            String[] id = {order.id};
            long rowId = -1;
            try (Cursor rc = db.rawQuery("SELECT rowid FROM GETIR_ORDER WHERE ID=?", id)) {
                if (rc.moveToNext()) rowId = rc.getLong(0);
            }
            db.delete("GETIR_ORDER", "ID=?", id);
            db.delete("GETIR_ORDER_CLIENT", "ORDER_ID=?", id);
            db.delete("GETIR_ORDER_PRODUCTS", "ORDER_ID=?", id);
            db.delete("GETIR_ORDER_PRODUCTS_OPTIONS", "ORDER_ID=?", id);
            ContentValues v = new ContentValues();
            v.put("ID", order.id);
            v.put("STATUS", order.status);
            v.put("ISSCHEDULED", order.isScheduled);
            v.put("CONFIRMATIONID", order.confirmationId);
            v.put("CLIENTNOTE", order.clientNote);
            v.put("TOTALPRICE", order.totalPrice);
            v.put("TOTALDISCOUNTEDPRICE", order.totalDiscountedPrice);
            v.put("CHECKOUTDATE", order.checkoutDate);
            v.put("SCHEDULEDDATE", order.scheduledDate);
            v.put("VERIFYDATE", order.verifyDate);
            v.put("SCHEDULEVERIFIEDDATE", order.scheduleVerifiedDate);
            v.put("PREPAREDATE", order.prepareDate);
            v.put("HANDOVERDATE", order.handoverDate);
            v.put("REACHDATE", order.reachDate);
            v.put("DELIVERDATE", order.deliverDate);
            v.put("DELIVERYTYPE", order.deliveryType);
            v.put("ISECOFRIENDLY", order.isEcoFriendly);
            v.put("DONOTKNOCK", order.doNotKnock);
            v.put("PAYMENTMETHOD", order.paymentMethod);
            v.put("PAYMENTMETHODTEXT", order.paymentMethodText);
            v.put("CANCELNOTE", order.cancelNote);
            v.put("CANCELREASON", order.cancelReason);
            if (rowId != -1) v.put("rowid", rowId);
            db.insert("GETIR_ORDER", null, v);

            GetirOrder.GetirOrderClient c = order.getirOrderClient;
            v = new ContentValues();
            v.put("ID", c.id);
            v.put("ORDER_ID", order.id);
            v.put("NAME", c.name);
            v.put("CLIENTPHONENUMBER", c.clientphonenumber);
            v.put("CLIENTUNMASKEDPHONENUMBER", c.clientunmaskedphonenumber);
            v.put("CONTACTPHONENUMBER", c.contactphonenumber);
            v.put("LAT", c.lat);
            v.put("LON", c.lon);
            v.put("ADDRESS", c.address);
            v.put("APTNO", c.aptno);
            v.put("FLOOR", c.floor);
            v.put("DOORNO", c.doorno);
            v.put("DESCRIPTION", c.description);
            db.insert("GETIR_ORDER_CLIENT", null, v);

            for (GetirOrder.GetirOrderProduct p : order.getirOrderProducts) {
                v = new ContentValues();
                v.put("ID", p.id);
                v.put("ORDER_ID", order.id);
                v.put("COUNT", p.count);
                v.put("PRODUCT", p.product);
                v.put("CHAINPRODUCT", p.chainProduct);
                v.put("NAME", p.name);
                v.put("NOTE", p.note);
                v.put("PRICE", p.price);
                v.put("OPTIONPRICE", p.optionPrice);
                v.put("PRICEWITHOPTION", p.priceWithOption);
                v.put("TOTALPRICE", p.totalPrice);
                v.put("TOTALOPTIONPRICE", p.totalOptionPrice);
                v.put("TOTALPRICEWITHOPTION", p.totalPriceWithOption);
                db.insert("GETIR_ORDER_PRODUCTS", null, v);
                for (String option : p.options) {
                    v = new ContentValues();
                    v.put("ORDER_ID", order.id);
                    v.put("ORDER_PRODUCT_ID", p.id);
                    v.put("NAME", option);
                    db.insert("GETIR_ORDER_PRODUCTS_OPTIONS", null, v);
                }
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            log.error("db error. insertOrUpdateOrder: " + e);
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    public GetirOrder getOrder(String id) {
        List<GetirOrder> list = query("ID=?", new String[]{id});
        return list.isEmpty() ? null : list.get(0);
    }

    /** Orders not yet delivered or cancelled, oldest first. */
    public List<GetirOrder> getOpenOrderList() {
        return query("STATUS NOT IN " + OPEN_STATES, null);
    }

    /** Delivered and cancelled orders, oldest first. */
    public List<GetirOrder> getCompletedOrderList() {
        return query("STATUS IN " + OPEN_STATES, null);
    }

    /** Orders still waiting for the restaurant's approval. */
    public int getNewOrdersCount() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM GETIR_ORDER WHERE STATUS IN (?,?)", new String[]{
                String.valueOf(GetirConstants.OrderStatus.APPROVAL_PENDING.getCode()),
                String.valueOf(GetirConstants.OrderStatus.APPROVAL_PENDING_FOR_SCHEDULED_ORDER.getCode())})) {
            return c.moveToNext() ? c.getInt(0) : 0;
        }
    }

    private List<GetirOrder> query(String where, String[] args) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ArrayList<GetirOrder> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT ID, STATUS, ISSCHEDULED, CONFIRMATIONID, CLIENTNOTE, TOTALPRICE, TOTALDISCOUNTEDPRICE, CHECKOUTDATE, "
                + "SCHEDULEDDATE, VERIFYDATE, SCHEDULEVERIFIEDDATE, PREPAREDATE, HANDOVERDATE, REACHDATE, DELIVERDATE, DELIVERYTYPE, ISECOFRIENDLY, "
                + "DONOTKNOCK, PAYMENTMETHOD, PAYMENTMETHODTEXT, CANCELNOTE, CANCELREASON FROM GETIR_ORDER WHERE " + where + " ORDER BY rowid", args)) {
            while (c.moveToNext()) {
                GetirOrder o = new GetirOrder();
                o.id = c.getString(0);
                o.status = c.getInt(1);
                o.isScheduled = c.getInt(2);
                o.confirmationId = c.getString(3);
                o.clientNote = c.getString(4);
                o.totalPrice = c.getDouble(5);
                o.totalDiscountedPrice = c.getDouble(6);
                o.checkoutDate = c.getString(7);
                o.scheduledDate = c.getString(8);
                o.verifyDate = c.getString(9);
                o.scheduleVerifiedDate = c.getString(10);
                o.prepareDate = c.getString(11);
                o.handoverDate = c.getString(12);
                o.reachDate = c.getString(13);
                o.deliverDate = c.getString(14);
                o.deliveryType = c.getInt(15);
                o.isEcoFriendly = c.getInt(16);
                o.doNotKnock = c.getInt(17);
                o.paymentMethod = c.getInt(18);
                o.paymentMethodText = c.getString(19);
                o.cancelNote = c.getString(20);
                o.cancelReason = c.getString(21);
                list.add(o);
            }
        }
        for (GetirOrder o : list) {
            readClient(db, o);
            readProducts(db, o);
        }
        return list;
    }

    private void readClient(SQLiteDatabase db, GetirOrder o) {
        try (Cursor c = db.rawQuery("SELECT ID, NAME, CLIENTPHONENUMBER, CLIENTUNMASKEDPHONENUMBER, CONTACTPHONENUMBER, LAT, LON, ADDRESS, APTNO, "
                + "FLOOR, DOORNO, DESCRIPTION FROM GETIR_ORDER_CLIENT WHERE ORDER_ID=?", new String[]{o.id})) {
            if (c.moveToNext()) {
                GetirOrder.GetirOrderClient cl = o.getirOrderClient;
                cl.id = c.getString(0);
                cl.orderId = o.id;
                cl.name = c.getString(1);
                cl.clientphonenumber = c.getString(2);
                cl.clientunmaskedphonenumber = c.getString(3);
                cl.contactphonenumber = c.getString(4);
                cl.lat = c.getString(5);
                cl.lon = c.getString(6);
                cl.address = c.getString(7);
                cl.aptno = c.getString(8);
                cl.floor = c.getString(9);
                cl.doorno = c.getString(10);
                cl.description = c.getString(11);
            }
        }
    }

    private void readProducts(SQLiteDatabase db, GetirOrder o) {
        try (Cursor c = db.rawQuery("SELECT ID, COUNT, PRODUCT, CHAINPRODUCT, NAME, NOTE, PRICE, OPTIONPRICE, PRICEWITHOPTION, TOTALPRICE, "
                + "TOTALOPTIONPRICE, TOTALPRICEWITHOPTION FROM GETIR_ORDER_PRODUCTS WHERE ORDER_ID=? ORDER BY rowid", new String[]{o.id})) {
            while (c.moveToNext()) {
                GetirOrder.GetirOrderProduct p = new GetirOrder.GetirOrderProduct();
                p.id = c.getString(0);
                p.orderId = o.id;
                p.count = c.getInt(1);
                p.product = c.getString(2);
                p.chainProduct = c.getString(3);
                p.name = c.getString(4);
                p.note = c.getString(5);
                p.price = c.getDouble(6);
                p.optionPrice = c.getDouble(7);
                p.priceWithOption = c.getDouble(8);
                p.totalPrice = c.getDouble(9);
                p.totalOptionPrice = c.getDouble(10);
                p.totalPriceWithOption = c.getDouble(11);
                o.getirOrderProducts.add(p);
            }
        }
        for (GetirOrder.GetirOrderProduct p : o.getirOrderProducts) {
            try (Cursor c = db.rawQuery("SELECT NAME FROM GETIR_ORDER_PRODUCTS_OPTIONS WHERE ORDER_ID=? AND ORDER_PRODUCT_ID=? ORDER BY rowid",
                    new String[]{o.id, p.id})) {
                while (c.moveToNext()) p.options.add(c.getString(0));
            }
        }
    }
}
