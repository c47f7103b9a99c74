package com.fenmeria.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenmeria.model.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens the app database and creates every table the DAOs and the app's own SQL use.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final Logger log = LoggerFactory.getLogger(DatabaseHelper.class);

    public static final int DATABASE_VERSION = 82;

    private static final String KEY = "ID INTEGER PRIMARY KEY AUTOINCREMENT, ";

    private static final String ORDERS_COLS = "USER_HISTORY_ID INTEGER, CREATED TEXT, COMPLETED TEXT, IP_ADDRESS TEXT, USER_NOTE TEXT, "
            + "ORDER_STATE INTEGER, TOTAL_AMOUNT REAL, DISCOUNT_PERCENTAGE REAL, DISCOUNT_AMOUNT REAL, DISCOUNT_REFERENCE TEXT, ORDER_TYPE INTEGER, "
            + "TABLE_HISTORY_ID INTEGER, PERSON_COUNT INTEGER, PROFIT REAL, DELIVERY_TIME TEXT, TAX_PERCENTAGE REAL, TAX_AMOUNT REAL, TAX_NAME TEXT)";
    private static final String ORDER_ITEM_COLS = "ORDER_ID INTEGER, ITEM_ID INTEGER, QUANTITY REAL, ORDER_COMPLETED INTEGER, PRINTABLE INTEGER, "
            + "PRODUCT_ORIGIN INTEGER, IKRAM INTEGER, ZAYI INTEGER, POSITION INTEGER, PROFIT REAL, PAID_QUANTITY REAL, READY_QUANTITY REAL, TYPE INTEGER, "
            + "ITEM_HISTORY_ID INTEGER)";
    private static final String ORDER_ITEM_OPTION_COLS = "ORDER_ID INTEGER, ORDER_ITEM_ID INTEGER, PROP_NAME TEXT, PROP_QUANTITIY REAL, "
            + "PROP_PRICEABLE INTEGER, PROP_PRICE REAL, POSITION INTEGER, TYPE INTEGER, PROP_ITEM_ID INTEGER, PROP_ITEM_NAME TEXT)";
    private static final String ORDER_ITEM_PRODUCT_COLS = "ORDER_ID INTEGER, ORDER_ITEM_ID INTEGER, MEAL_ID INTEGER, EXTRA_PRICE REAL, "
            + "POSITION INTEGER, TYPE INTEGER, PROP_ITEM_ID INTEGER, PROP_ITEM_NAME TEXT, MEAL_HISTORY_ID INTEGER)";
    private static final String ORDER_PAYMENT_COLS = "ORDER_ID INTEGER, PAYMENT_TYPE INTEGER, PAYMENT_AMOUNT REAL, USER_NAME TEXT)";
    private static final String POCKET_COLS = "CUSTOMER_HISTORY_ID INTEGER, ORDER_ID INTEGER, MESSENGER TEXT, STATUS TEXT, SELECTED_PHONE INTEGER, "
            + "SELECTED_ADDRESS INTEGER, COURIER_ID INTEGER)";
    private static final String EXPENSES_COLS = "AMOUNT REAL, NAME TEXT, TYPE TEXT, TYPECODE INTEGER, DATE TEXT, NOTE TEXT, PAYMENT_STATUS INTEGER, NOTIFICATION_STATUS INTEGER)";
    private static final String YS_ORDERS_COLS = "(ID TEXT, MESSAGEID TEXT, STATE INTEGER, RESTAURANTNAME TEXT, RESTAURANTCATALOG TEXT, RESTAURANTCATEGORY TEXT, "
            + "CUSTOMERNAME TEXT, CUSTOMERID TEXT, CUSTOMERTYPE TEXT, PAYMENTNOTE TEXT, ORDERTOTAL TEXT, CUSTOMERPHONE TEXT, CUSTOMERPHONE2 TEXT, PROMOCODE TEXT, "
            + "CITY TEXT, REGION TEXT, ORGANIZATION TEXT, ADDRESS TEXT, ADDRESSDESCRIPTION TEXT, PAYMENTMETHODID TEXT, DELIVERYTIME TEXT, CHANGEINTOTAL TEXT, "
            + "CURRENCY TEXT, ORDERNOTE TEXT)";
    private static final String YS_PRODUCT_COLS = "(ORDERID TEXT, ID TEXT, NAME TEXT, PRICE TEXT, LISTPRICE TEXT, QUANTITY TEXT, OPTIONS TEXT, OPTIONIDS TEXT, "
            + "ORDERINDEX TEXT, PARENTINDEX TEXT, PROMOPARENTINDEX TEXT, PRODUCTOPTIONID TEXT)";
    private static final String YS_OPTION_COLS = "(ORDERID TEXT, ID TEXT, NAME TEXT, PRODUCTORDERID TEXT)";
    private static final String YS_PROMOTION_COLS = "(ORDERID TEXT, ID TEXT, DEFINITIONNAME TEXT, PRODUCTORDERID TEXT)";
    private static final String YS_COMMENTS_COLS = "(POINT_ID TEXT, TRACKING_NUMBER TEXT, DATE TEXT, SPEED TEXT, SERVING TEXT, FLAVOUR TEXT, CUSTOMER_ID TEXT, "
            + "USER_NAME TEXT, USER_PHONE_NUMBER TEXT, COMMENT_ID TEXT, COMMENT_TEXT TEXT, COMMENT_TYPE TEXT, COMMENT_TYPE_NAME TEXT, COMMENT_STATUS TEXT)";
    private static final String GETIR_ORDER_COLS = "(ID TEXT, STATUS INTEGER, ISSCHEDULED INTEGER, CONFIRMATIONID TEXT, CLIENTNOTE TEXT, TOTALPRICE REAL, "
            + "TOTALDISCOUNTEDPRICE REAL, CHECKOUTDATE TEXT, SCHEDULEDDATE TEXT, VERIFYDATE TEXT, SCHEDULEVERIFIEDDATE TEXT, PREPAREDATE TEXT, HANDOVERDATE TEXT, "
            + "REACHDATE TEXT, DELIVERDATE TEXT, DELIVERYTYPE INTEGER, ISECOFRIENDLY INTEGER, DONOTKNOCK INTEGER, PAYMENTMETHOD INTEGER, PAYMENTMETHODTEXT TEXT, "
            + "CANCELNOTE TEXT, CANCELREASON TEXT)";
    private static final String GETIR_CLIENT_COLS = "(ID TEXT, ORDER_ID TEXT, NAME TEXT, CLIENTPHONENUMBER TEXT, CLIENTUNMASKEDPHONENUMBER TEXT, "
            + "CONTACTPHONENUMBER TEXT, LAT TEXT, LON TEXT, ADDRESS TEXT, APTNO TEXT, FLOOR TEXT, DOORNO TEXT, DESCRIPTION TEXT)";
    private static final String GETIR_PRODUCTS_COLS = "(ID TEXT, ORDER_ID TEXT, COUNT INTEGER, PRODUCT TEXT, CHAINPRODUCT TEXT, NAME TEXT, NOTE TEXT, PRICE REAL, "
            + "OPTIONPRICE REAL, PRICEWITHOPTION REAL, TOTALPRICE REAL, TOTALOPTIONPRICE REAL, TOTALPRICEWITHOPTION REAL)";
    private static final String GETIR_CATEGORY_COLS = "(ID TEXT, ORDER_ID TEXT, ORDER_PRODUCT_ID TEXT, NAME TEXT)";
    private static final String GETIR_OPTIONS_COLS = "(ID TEXT, ORDER_ID TEXT, ORDER_PRODUCT_ID TEXT, CATEGORY_ID TEXT, NAME TEXT)";

    /** Every table, in creation order. */
    public static final String[] TABLES = {
            "USER (" + KEY + "USER_NAME TEXT, PASSWORD TEXT, ROLE INTEGER, ENABLED INTEGER, PHONE TEXT, COUNTRY_CODE TEXT, MAIL TEXT, LAST_CONNECTED_TIME INTEGER)",
            "USER_AUTHORIZATIONS (" + KEY + "USER_ID INTEGER, AUTH_CODE INTEGER, ENABLED INTEGER)",
            "USER_HISTORY (HID INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, USER_NAME TEXT, ROLE INTEGER, MAIL TEXT)",
            "USER_LICENSE (" + KEY + "USER_ID INTEGER, USER_NAME TEXT, ROLE INTEGER, SKU TEXT, LICENSE_ACTIVE INTEGER)",
            "SETTINGS (" + KEY + "NAME TEXT, VALUE TEXT)",
            "PAYMENT_TYPE (" + KEY + "NAME TEXT, ENABLED INTEGER, ONLINE_ENABLED INTEGER DEFAULT 1)",
            "SALE_TAX (" + KEY + "NAME TEXT, PERCENTAGE REAL, TYPE INTEGER, ENABLED INTEGER)",
            "RESTAURANT_DATA (" + KEY + "NAME TEXT, ADRESS TEXT, PHONE TEXT, WORKING_HOURS TEXT, WEBSITE TEXT, IMAGE_DATA BLOB, ONLINE_BANNER BLOB, WHATSAPP TEXT, "
                    + "INSTAGRAM TEXT, COUNTRY_CODE TEXT, MAIL TEXT)",
            "SYSTEM_STATUS (" + KEY + "START_OF_DAY TEXT, END_OF_DAY TEXT, USER_ID INTEGER)",
            "SYNC_TABLE (" + KEY + "TABLE_NAME TEXT, UPDATED_TABLE_TIME TEXT)",
            "ONLINE_SYNC_TABLE (" + KEY + "TABLE_NAME TEXT, UPDATED_TABLE_TIME TEXT)",
            "RECORD_DB_OPERATION (" + KEY + "TABLE_NAME TEXT, ITEM_ID INTEGER, OPERATION_TYPE INTEGER)",
            "CLOUD_REQUESTS (" + KEY + "OP_ID1 INTEGER, OP_ID2 INTEGER, OPERATION_TYPE INTEGER, OPERATION_STATE INTEGER, OPERATION_TIME TEXT)",
            "CLOUD_OPERATIONS (" + KEY + "TABLE_NAME TEXT, ITEM_ID INTEGER, OPERATION_TYPE INTEGER, OPERATION_STATE INTEGER, OPERATION_TIME TEXT, "
                    + "OPERATION_TIME_MILLIS INTEGER)",
            "ORDERS (" + KEY + ORDERS_COLS,
            "ARCHIVE_ORDERS (" + KEY + "ORDER_ID INTEGER, " + ORDERS_COLS,
            "ORDER_ITEM (" + KEY + ORDER_ITEM_COLS,
            "ARCHIVE_ORDER_ITEM (ID INTEGER, " + ORDER_ITEM_COLS,
            "ORDER_ITEM_OPTION (" + KEY + ORDER_ITEM_OPTION_COLS,
            "ARCHIVE_ORDER_ITEM_OPTION (" + KEY + ORDER_ITEM_OPTION_COLS,
            "ORDER_ITEM_PRODUCT (" + KEY + ORDER_ITEM_PRODUCT_COLS,
            "ARCHIVE_ORDER_ITEM_PRODUCT (ID INTEGER, " + ORDER_ITEM_PRODUCT_COLS,
            "ORDER_PAYMENT (" + KEY + ORDER_PAYMENT_COLS,
            "ARCHIVE_ORDER_PAYMENT (" + KEY + ORDER_PAYMENT_COLS,
            "ORDER_EDIT_HISTORY (" + KEY + "ORDER_ID INTEGER, USER_HISTORY_ID INTEGER, DETAIL_CODE INTEGER, COMPLETED TEXT, ACTION_ID INTEGER)",
            "ORDER_MEAL_PROP (" + KEY + "ORDER_MEAL_ID INTEGER, PROP_ID INTEGER, QUANTITY INTEGER)",
            "POCKET_ORDERS (" + KEY + POCKET_COLS,
            "ARCHIVE_POCKET_ORDERS (" + KEY + "POCKET_ORDER_ID INTEGER, " + POCKET_COLS,
            "PROCESS_STATUS (" + KEY + "TOKEN TEXT, STARTED TEXT, COMPLETED TEXT)",
            "ARCHIVE_PROCESS_STATUS (" + KEY + "TOKEN TEXT, STARTED TEXT, COMPLETED TEXT)",
            "STOCK_HISTORY (" + KEY + "MEAL_ID INTEGER, STOCK_QUANTITY REAL, STOCK_UPDATE_DATE TEXT)",
            "ARCHIVE_STOCK_HISTORY (" + KEY + "STOCK_HISTORY_ID INTEGER, MEAL_ID INTEGER, STOCK_QUANTITY REAL, STOCK_UPDATE_DATE TEXT)",
            "EXPENSES (" + KEY + EXPENSES_COLS,
            "ARCHIVE_EXPENSES (" + KEY + EXPENSES_COLS,
            "DEBT (" + KEY + "AMOUNT REAL, START_DATE TEXT, EXPIRE_DATE TEXT, STATE INTEGER)",
            "PAYMENT (" + KEY + "PACKAGE_NAME TEXT, PURCHASED_DATE TEXT, END_DATE TEXT, VIRTUAL_POS_ORDER_ID TEXT, ACTIVE INTEGER, PAID_PRICE REAL, "
                    + "TYPE INTEGER, STATUS TEXT, REFRESHED_MONTHS INTEGER, STATE INTEGER)",
            "MEAL_CATEGORY (" + KEY + "CATEGORY_NAME TEXT, POSITION INTEGER)",
            "MEAL (" + KEY + "MEAL_NAME TEXT, PRICE REAL, CATEGORY_ID INTEGER, ENABLED INTEGER, PRINTABLE INTEGER, KITCHEN_NAME TEXT, STOCK_NUMBER REAL, "
                    + "BARCODE TEXT, PURCHASE_PRICE REAL, CRITICAL_STOCK_NUMBER REAL, UNIT_TYPE_NAME TEXT, PRINTER INTEGER, STOCK_ALERT INTEGER, DESCRIPTION TEXT, "
                    + "ONLINE_ENABLED INTEGER, DISCOUNT_PRICE REAL, PREPARE_TIME INTEGER, TYPE INTEGER, IMAGE_DATA BLOB, POSITION INTEGER)",
            "MEAL_HISTORY (HID INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, MEAL_NAME TEXT, PRICE REAL, PURCHASE_PRICE REAL, UNIT_TYPE_NAME TEXT, PRINTER INTEGER, "
                    + "DISCOUNT_PRICE REAL)",
            "PROPERTY_ITEM (" + KEY + "MEAL_ID INTEGER, NAME TEXT, TYPE INTEGER, POSITION INTEGER)",
            "PROPERTY (" + KEY + "MEAL_ID INTEGER, PROPERTY_NAME TEXT, PRICEABLE INTEGER, PRICE REAL, TYPE INTEGER, PROP_ITEM_ID INTEGER)",
            "UNIT_TYPE (" + KEY + "NAME TEXT)",
            "MENU (" + KEY + "NAME TEXT, PRICE REAL, DISCOUNT_PRICE REAL, DESCRIPTION TEXT, IMAGE_DATA BLOB, ENABLED INTEGER, ONLINE_ENABLED INTEGER, "
                    + "PREPARE_TIME INTEGER, CATEGORY_ID INTEGER, UNIT_TYPE_NAME TEXT)",
            "MENU_ITEM (" + KEY + "MENU_ID INTEGER, NAME TEXT, TYPE INTEGER, POSITION INTEGER, MAX_SELECTION INTEGER, MIN_SELECTION INTEGER, "
                    + "CONNECTED_ITEM_POS INTEGER)",
            "MENU_PRODUCTS (" + KEY + "MENU_ID INTEGER, MENU_ITEM_ID INTEGER, MEAL_ID INTEGER, EXTRA_PRICE REAL)",
            "MENU_OPTIONS (" + KEY + "MENU_ID INTEGER, MENU_ITEM_ID INTEGER, NAME TEXT, EXTRA_PRICE REAL, TYPE INTEGER)",
            "MENU_HISTORY (HID INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, NAME TEXT, PRICE REAL, DISCOUNT_PRICE REAL, UNIT_TYPE_NAME TEXT)",
            "TABLE_CATEGORY (" + KEY + "NAME TEXT, POSITION INTEGER)",
            "MEAL_TABLE (" + KEY + "STATUS_CODE INTEGER, ENABLED INTEGER, NAME TEXT, DETAIL TEXT, PREV_STATUS_CODE INTEGER, MASTER_TABLE_ID INTEGER, "
                    + "ORDER_ID INTEGER, CATEGORY_ID INTEGER, ACTION_STATE INTEGER, ORDER_TYPE INTEGER)",
            "MEAL_TABLE_HISTORY (HID INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, NAME TEXT, ORDER_TYPE INTEGER)",
            "ORDER_TABLE (" + KEY + "ORDER_ID INTEGER, TABLE_ID INTEGER)",
            "COURIER_ORDER (" + KEY + "ORDER_ID INTEGER, USER_HISTORY_ID INTEGER)",
            "RECORD_ORDER (" + KEY + "ORDER_ID INTEGER, STATE INTEGER)",
            "LENDING_ORDERS (" + KEY + "ORDER_ID INTEGER, CUSTOMER_HISTORY_ID INTEGER, DEBT REAL, STATE INTEGER)",
            "REMOTE_USER_ORDER (" + KEY + "ORDER_ID INTEGER, REAL_ORDER_ID INTEGER)",
            "REZERVATION (" + KEY + "CUSTOMER_HID INTEGER, TABLE_HID INTEGER, NOTE TEXT, REZERVATION_DATE TEXT)",
            "CUSTOMERS (" + KEY + "NAME TEXT, PHONE TEXT, COUNTRY_CODE TEXT, E_MAIL TEXT, NOTE TEXT, UID TEXT)",
            "CUSTOMER_HISTORY (HID INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, NAME TEXT, PHONE TEXT, COUNTRY_CODE TEXT, E_MAIL TEXT, NOTE TEXT, UID TEXT)",
            "CUSTOMER_ADDRESSES (" + KEY + "CUSTOMER_ID INTEGER, ADDRESS TEXT, ADDRESS_DESC TEXT, ADDRESS_TITLE TEXT, ADDRESS_TYPE INTEGER, COUNTRY_CODE TEXT, PHONE TEXT)",
            "CUSTOMER_ADDRESSES_HISTORY (HID INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, CUSTOMER_ID INTEGER, CUSTOMER_HID INTEGER, ADDRESS TEXT, "
                    + "ADDRESS_DESC TEXT, ADDRESS_TITLE TEXT, ADDRESS_TYPE INTEGER, COUNTRY_CODE TEXT, PHONE TEXT)",
            "PRINTER (" + KEY + "NAME TEXT, CODE TEXT, TYPE INTEGER, ADDRESS TEXT, PORT INTEGER, CODE_PAGE INTEGER, PRINT_LENGTH INTEGER)",
            "PRINTER_SELECTION (" + KEY + "USER_ID INTEGER, PRINTER_TYPE TEXT, CONNECTED_DEVICE_ID TEXT, DEVICE_NAME TEXT, SELECTED_TIME TEXT, SELECTED_PRINTER_TYPE TEXT, DEVICE_ID TEXT)",
            "AD_SETTINGS (" + KEY + "NAME TEXT, STATE INTEGER)",
            "SUBSCRIPTION (" + KEY + "NAME TEXT, VALUE TEXT)",
            "KEYBOARD_AMOUNT (" + KEY + "AMOUNT INTEGER)",
            "PLAYSTORE_HISTORY (" + KEY + "ITEM_NAME TEXT, PURCHASED_STATUS INTEGER, PURCHASED_DATE TEXT)",
            "PLAY_SUBSCRIPTION_MANAGER (" + KEY + "SKU TEXT, TYPE INTEGER, PURCHASED_DATE TEXT, PURCHASE_END_DATE TEXT)",
            "QUESTIONNAIRE (" + KEY + "NAME TEXT, EMAIL TEXT, BUSINESS_TYPE TEXT, USAGE_TIME TEXT, CONVENIENCE_RATING TEXT, PRICE_PERFORMANCE TEXT, "
                    + "RECCOMENDATION_TO_FRIEND TEXT, FUNCTION_ADD_RECCOMEND TEXT, DATE TEXT, FIREBASE_SAVE_STATE INTEGER)",
            "RATING (" + KEY + "MESSAGE TEXT, POINT TEXT, STATE TEXT, DATE TEXT, DEVICE_ID TEXT, USER_MAIL TEXT)",
            "REPORT_CLOUD_TABLE (" + KEY + "REPORT_TYPE INTEGER, DURATION_TYPE INTEGER, VAL1 TEXT, VAL2 INTEGER, VAL3 INTEGER, VAL4 INTEGER, VAL5 TEXT, VAL6 TEXT)",
            "YS_ORDERS " + YS_ORDERS_COLS, "ARCHIVE_YS_ORDERS " + YS_ORDERS_COLS,
            "YS_ORDER_PRODUCT " + YS_PRODUCT_COLS, "ARCHIVE_YS_ORDER_PRODUCT " + YS_PRODUCT_COLS,
            "YS_ORDER_OPTION " + YS_OPTION_COLS, "ARCHIVE_YS_ORDER_OPTION " + YS_OPTION_COLS,
            "YS_ORDER_PROMOTION " + YS_PROMOTION_COLS, "ARCHIVE_YS_ORDER_PROMOTION " + YS_PROMOTION_COLS,
            "YS_COMMENTS " + YS_COMMENTS_COLS, "ARCHIVE_YS_COMMENTS " + YS_COMMENTS_COLS,
            "GETIR_ORDER " + GETIR_ORDER_COLS, "ARCHIEVE_GETIR_ORDER " + GETIR_ORDER_COLS,
            "GETIR_ORDER_CLIENT " + GETIR_CLIENT_COLS, "ARCHIEVE_GETIR_ORDER_CLIENT " + GETIR_CLIENT_COLS,
            "GETIR_ORDER_PRODUCTS " + GETIR_PRODUCTS_COLS, "ARCHIEVE_GETIR_ORDER_PRODUCTS " + GETIR_PRODUCTS_COLS,
            "GETIR_ORDER_PRODUCTS_CATEGORY " + GETIR_CATEGORY_COLS, "ARCHIEVE_GETIR_ORDER_PRODUCTS_CATEGORY " + GETIR_CATEGORY_COLS,
            "GETIR_ORDER_PRODUCTS_OPTIONS " + GETIR_OPTIONS_COLS, "ARCHIEVE_GETIR_ORDER_PRODUCTS_OPTIONS " + GETIR_OPTIONS_COLS,
    };

    public final Context context;

    /** Dates are stored as text in the form yyyy-MM-dd HH:mm:ss; null stays NULL. */
    public static String format(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** The stored date, or null for NULL, an empty text or a text that is no such date. */
    public static Date parse(String text) {
        if (text == null || text.isEmpty())
            return null;
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
        } catch (java.text.ParseException e) {
            log.error("db error. date " + text + ": " + e);
            return null;
        }
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    public DatabaseHelper(Context context, String name) {
        this(context, name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table);
        }
        insertFirstRows(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables added since the installed version are created; existing rows stay.
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table);
        }
    }

    /**
     * The rows the app reads but never inserts: the day status row that start and end of day
     * update, the first admin user with its authorizations, the rating prompt's order count, the two
     * payment types that orders are paid with and the cloud sync rows of the tables.
     */
    public void insertFirstRows(SQLiteDatabase db) {
        SimpleDateFormat dtFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues cv = new ContentValues();
        cv.put("ID", 1);
        cv.put("START_OF_DAY", dtFmt.format(new Date()));
        cv.put("END_OF_DAY", "");
        cv.put("USER_ID", 1);
        db.insert("SYSTEM_STATUS", null, cv);

        cv.clear();
        cv.put("USER_NAME", "admin");
        // No password: the login lets a user without one in, and the admin sets one.
        cv.put("PASSWORD", "");
        cv.put("ROLE", Constants.RoleCode.ADMIN.getDescription());
        cv.put("ENABLED", 1);
        db.insert("USER", null, cv);

        cv.clear();
        cv.put("HID", 1);
        cv.put("ID", 1);
        cv.put("USER_NAME", "admin");
        cv.put("ROLE", Constants.RoleCode.ADMIN.getDescription());
        db.insert("USER_HISTORY", null, cv);

        // The first user starts with the ten authorizations that the user screens give every new user.
        for (Constants.UserAuthorizations auth : new Constants.UserAuthorizations[]{Constants.UserAuthorizations.REVIEW_OLD_ORDERS,
                Constants.UserAuthorizations.CANCEL_ORDERS, Constants.UserAuthorizations.EDIT_ORDERS, Constants.UserAuthorizations.CANCEL_TABLE_ORDERS,
                Constants.UserAuthorizations.EDIT_TABLE_ORDERS, Constants.UserAuthorizations.DISCOUNT, Constants.UserAuthorizations.STOCK_REVIEW,
                Constants.UserAuthorizations.REPORT_REVIEW, Constants.UserAuthorizations.EXPENSE_REVIEW, Constants.UserAuthorizations.DAY_END_PASSWORD}) {
            cv.clear();
            cv.put("USER_ID", 1);
            cv.put("AUTH_CODE", auth.getCode());
            cv.put("ENABLED", 1);
            db.insert("USER_AUTHORIZATIONS", null, cv);
        }

        // The order count after which the rating prompt may show (VoteHelper raises it later).
        cv.clear();
        cv.put("NAME", "VOTE_ORDER_COUNT");
        cv.put("VALUE", "50");
        db.insert("SETTINGS", null, cv);

        // The cashier's discount limit (percent) that the login loads; 20 is the settings screen's own default.
        cv.clear();
        cv.put("NAME", "CASH_REGISTER_MAX_DISCOUNT_LEVEL");
        cv.put("VALUE", "20");
        db.insert("SETTINGS", null, cv);

        // Paper cutting for the cash and kitchen printers, which the printer settings screens read;
        // on, as the older settings screens' cut switch defaults.
        for (String cut : new String[]{"PRINTER_CUT_OPTION", "PRINTER_CUT_OPTION_KITCHEN"}) {
            cv.clear();
            cv.put("NAME", cut);
            cv.put("VALUE", "true");
            db.insert("SETTINGS", null, cv);
        }

        // The currency symbol shown beside amounts, which the login reads (empty, as the currency
        // settings start), and the online store's settings as a new store has them: web page in
        // English (the first of its languages), no domain, no master account, online orders off.
        String[][] rows = {{"symbollocale", ""}, {"webLanguage", "en"}, {"ONLINE_RESTAURANT_DOMAIN", ""}, {"mastermail", ""}, {"ONLINE_ORDERS", "false"}};
        for (String[] row : rows) {
            cv.clear();
            cv.put("NAME", row[0]);
            cv.put("VALUE", row[1]);
            db.insert("SETTINGS", null, cv);
        }

        // A payment type's id is the code an order payment stores.
        for (Constants.PaymentType type : new Constants.PaymentType[]{Constants.PaymentType.CASH, Constants.PaymentType.CREDIT_CARD}) {
            cv.clear();
            cv.put("ID", type.getCode());
            cv.put("NAME", type.getDescription());
            cv.put("ENABLED", 1);
            db.insert("PAYMENT_TYPE", null, cv);
        }
        // One sync row per table, with the time of its last change; the full cloud upload walks
        // these rows table by table.
        for (Constants.TableName table : Constants.TableName.values()) {
            cv.clear();
            cv.put("TABLE_NAME", table.getDescription());
            cv.put("UPDATED_TABLE_TIME", dtFmt.format(new Date()));
            db.insert("ONLINE_SYNC_TABLE", null, cv);
        }
        insertProductRows(db);
    }

    /**
     * The Play Store products start as not bought, so that their purchase state can be stored;
     * the quick cash buttons of the payment keyboard start with their amounts.
     */
    private void insertProductRows(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        for (Constants.BuPOSSubScriptions sku : Constants.BuPOSSubScriptions.values()) {
            cv.put("ITEM_NAME", sku.getDescription());
            cv.put("PURCHASED_STATUS", 0);
            db.insert("PLAYSTORE_HISTORY", null, cv);
        }
        for (Constants.ReposSubScriptions sku : Constants.ReposSubScriptions.values()) {
            cv.put("ITEM_NAME", sku.getDescription());
            cv.put("PURCHASED_STATUS", 0);
            db.insert("PLAYSTORE_HISTORY", null, cv);
        }
        for (int amount : new int[]{50, 100, 200, 500, 1000, 2000}) {
            cv.clear();
            cv.put("AMOUNT", amount);
            db.insert("KEYBOARD_AMOUNT", null, cv);
        }
        // The push topics the About screen offers, one per app, not followed until chosen there.
        for (Constants.App_Name app : Constants.App_Name.values()) {
            cv.clear();
            cv.put("NAME", app.getDescription());
            cv.put("VALUE", "false");
            db.insert("SUBSCRIPTION", null, cv);
        }
    }

    /** Copies the database file into the folder dir (a full path), named with the time of the copy. */
    public void backupDataBase(String dir) {
        File folder = new File(dir);
        folder.mkdirs();
        File source = context.getDatabasePath(getDatabaseName());
        File target = new File(folder, getDatabaseName() + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".db");
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Throwable e) {
            log.error("db error. backupDataBase: " + e);
        }
    }

    /** Writes every table as a tab-separated sheet (one .xls file per table) into the folder dir (a full path). */
    public void backupDataExcell(String dir) {
        File folder = new File(dir);
        folder.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        SQLiteDatabase db = getReadableDatabase();
        for (String table : TABLES) {
            String name = table.substring(0, table.indexOf(' '));
            try (Cursor c = db.rawQuery("SELECT * FROM " + name, null);
                 Writer out = new OutputStreamWriter(new FileOutputStream(new File(folder, name + "_" + stamp + ".xls")), "UTF-8")) {
                out.write(String.join("\t", c.getColumnNames()) + "\n");
                while (c.moveToNext()) {
                    for (int col = 0; col < c.getColumnCount(); col++) {
                        if (col > 0)
                            out.write("\t");
                        if (c.getType(col) != Cursor.FIELD_TYPE_BLOB && !c.isNull(col))
                            out.write(c.getString(col));
                    }
                    out.write("\n");
                }
            } catch (Throwable e) {
                log.error("db error. backupDataExcell: " + e);
            }
        }
    }
}
