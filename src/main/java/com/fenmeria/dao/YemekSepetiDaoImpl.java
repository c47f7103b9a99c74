package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.yemeksepeti.models.YS_Message;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * YemekSepeti orders in the app database: YS_ORDERS with their YS_ORDER_PRODUCT, YS_ORDER_OPTION
 * and YS_ORDER_PROMOTION rows, keyed by the platform's order id; STATE holds the order state's
 * name.
 */
public class YemekSepetiDaoImpl {

    public static final Logger log = LoggerFactory.getLogger(YemekSepetiDaoImpl.class);

    private static final String[] ORDER_COLS = {"ID", "MESSAGEID", "STATE", "RESTAURANTNAME", "RESTAURANTCATALOG", "RESTAURANTCATEGORY",
            "CUSTOMERNAME", "CUSTOMERID", "CUSTOMERTYPE", "PAYMENTNOTE", "ORDERTOTAL", "CUSTOMERPHONE", "CUSTOMERPHONE2", "PROMOCODE", "CITY",
            "REGION", "ORGANIZATION", "ADDRESS", "ADDRESSDESCRIPTION", "PAYMENTMETHODID", "DELIVERYTIME", "CHANGEINTOTAL", "CURRENCY", "ORDERNOTE"};
    private static final String[] PRODUCT_COLS = {"ID", "NAME", "PRICE", "LISTPRICE", "QUANTITY", "OPTIONS", "OPTIONIDS", "ORDERINDEX",
            "PARENTINDEX", "PROMOPARENTINDEX", "PRODUCTOPTIONID"};

    public boolean exists(String orderId) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT ID FROM YS_ORDERS WHERE ID=?", new String[]{orderId})) {
            return c.moveToNext();
        }
    }

    /** Stores a new order with its products, their options and promotions. */
    public void insertOrder(YS_Message.Orders o) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            String[] values = {o.Id, o.MessageId, o.state, o.RestaurantName, o.RestaurantCatalog, o.RestaurantCategory, o.CustomerName,
                    o.CustomerId, o.CustomerType, o.PaymentNote, String.valueOf(o.OrderTotal), o.CustomerPhone, o.CustomerPhone2, o.PromoCode,
                    o.City, o.Region, o.Organization, o.Address, o.AddressDescription, o.PaymentMethodId, o.DeliveryTime, o.ChangeInTotal,
                    o.Currency, o.OrderNote};
            ContentValues v = new ContentValues();
            for (int i = 0; i < ORDER_COLS.length; i++) v.put(ORDER_COLS[i], values[i]);
            if (db.insert("YS_ORDERS", null, v) == -1) {
                log.error("db error. insertOrder: order row not inserted, id=" + o.Id);
                return;
            }
            if (o.productsArrayList != null) {
                for (YS_Message.Orders.Products p : o.productsArrayList) {
                    String[] pv = {p.Id, p.Name, p.Price, p.ListPrice, p.Quantity, p.Options, p.OptionIds, p.OrderIndex, p.ParentIndex,
                            p.PromoParentIndex, p.ProductOptionId};
                    v = new ContentValues();
                    v.put("ORDERID", o.Id);
                    for (int i = 0; i < PRODUCT_COLS.length; i++) v.put(PRODUCT_COLS[i], pv[i]);
                    db.insert("YS_ORDER_PRODUCT", null, v);
                    if (p.optionsArrayList != null) {
                        for (YS_Message.Orders.Products.Options op : p.optionsArrayList) {
                            v = new ContentValues();
                            v.put("ORDERID", o.Id);
                            v.put("ID", op.Id);
                            v.put("NAME", op.Name);
                            v.put("PRODUCTORDERID", op.ProductOrderId);
                            db.insert("YS_ORDER_OPTION", null, v);
                        }
                    }
                    if (p.promotionsArrayList != null) {
                        for (YS_Message.Orders.Products.Promotions pr : p.promotionsArrayList) {
                            v = new ContentValues();
                            v.put("ORDERID", o.Id);
                            v.put("ID", pr.Id);
                            v.put("DEFINITIONNAME", pr.DefinitionName);
                            v.put("PRODUCTORDERID", pr.ProductOrderId);
                            db.insert("YS_ORDER_PROMOTION", null, v);
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            log.error("db error. insertOrder: " + e);
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    public void updateOrderState(YS_Message.Orders order) {
        ContentValues v = new ContentValues();
        v.put("STATE", order.state);
        AppData.dbHelper.getWritableDatabase().update("YS_ORDERS", v, "ID=?", new String[]{order.Id});
    }

    public int getOrderCountWithState(String state) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM YS_ORDERS WHERE STATE=?", new String[]{state})) {
            return c.moveToNext() ? c.getInt(0) : 0;
        }
    }

    /** The orders in that state, oldest first, with their products (never a null list). */
    public YS_Message getOrdersWithState(String state) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        YS_Message message = new YS_Message();
        message.ordersArrayList = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT " + String.join(", ", ORDER_COLS) + " FROM YS_ORDERS WHERE STATE=? ORDER BY rowid", new String[]{state})) {
            while (c.moveToNext()) {
                YS_Message.Orders o = new YS_Message.Orders();
                o.Id = c.getString(0);
                o.MessageId = c.getString(1);
                o.state = c.getString(2);
                o.RestaurantName = c.getString(3);
                o.RestaurantCatalog = c.getString(4);
                o.RestaurantCategory = c.getString(5);
                o.CustomerName = c.getString(6);
                o.CustomerId = c.getString(7);
                o.CustomerType = c.getString(8);
                o.PaymentNote = c.getString(9);
                o.OrderTotal = c.getDouble(10);
                o.CustomerPhone = c.getString(11);
                o.CustomerPhone2 = c.getString(12);
                o.PromoCode = c.getString(13);
                o.City = c.getString(14);
                o.Region = c.getString(15);
                o.Organization = c.getString(16);
                o.Address = c.getString(17);
                o.AddressDescription = c.getString(18);
                o.PaymentMethodId = c.getString(19);
                o.DeliveryTime = c.getString(20);
                o.ChangeInTotal = c.getString(21);
                o.Currency = c.getString(22);
                o.OrderNote = c.getString(23);
                message.ordersArrayList.add(o);
            }
        }
        for (YS_Message.Orders o : message.ordersArrayList) {
            o.productsArrayList = new ArrayList<>();
            try (Cursor c = db.rawQuery("SELECT " + String.join(", ", PRODUCT_COLS) + " FROM YS_ORDER_PRODUCT WHERE ORDERID=? ORDER BY rowid", new String[]{o.Id})) {
                while (c.moveToNext()) {
                    YS_Message.Orders.Products p = new YS_Message.Orders.Products();
                    p.Id = c.getString(0);
                    p.Name = c.getString(1);
                    p.Price = c.getString(2);
                    p.ListPrice = c.getString(3);
                    p.Quantity = c.getString(4);
                    p.Options = c.getString(5);
                    p.OptionIds = c.getString(6);
                    p.OrderIndex = c.getString(7);
                    p.ParentIndex = c.getString(8);
                    p.PromoParentIndex = c.getString(9);
                    p.ProductOptionId = c.getString(10);
                    o.productsArrayList.add(p);
                }
            }
        }
        return message;
    }
}
