/*
 * Closes a business day and reads or overwrites the SYSTEM_STATUS table. endOfDay first copies the
 * SQLite database file to a timestamped backup under the shared Documents folder. On Android 10
 * and later the copy goes through MediaStore; on older releases it is a plain file copy. It then
 * runs one of two paths. For the local-database action it archives and clears the live tables,
 * stamps the close, starts the next day through the DAO and queues two cloud operations, all in
 * one transaction; for any other action it schedules a delayed sync on a timer.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.SystemStatusDao;
import com.fenmeria.dao.SystemStatusDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.ReposException;
import com.fenmeria.model.SystemStatus;
import com.fenmeria.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;

public final class SystemStatusServiceImpl implements SystemStatusService {

    /**
     * endOfDay casts this field to SystemStatusDaoImpl before its try block, so any other
     * implementation makes endOfDay throw a ClassCastException straight to the caller;
     * getSystemStatus works with any implementation.
     */
    public SystemStatusDao systemStatusDao;

    public SystemStatusServiceImpl(SystemStatusDao systemStatusDao) {
        this.systemStatusDao = systemStatusDao;
    }

    /**
     * Copies the database file to a timestamped backup first. A failed backup is only logged and
     * never stops the steps that follow. Only when dataOperationTble equals the LOCALDB action are
     * live tables archived, cleared and the day closed; any other value schedules syncYsOrders
     * instead.
     */
    public final void endOfDay(long userId, int dataOperationTble) {
        // The concrete type is needed for autoStartofDay, syncYsOrders, getSystemStatus and the
        // cloudOperationService field used further down.
        final SystemStatusDaoImpl systemStatusDaoImpl = (SystemStatusDaoImpl) this.systemStatusDao;
        FileChannel src = null;
        FileChannel dst = null;
        // Uses the DAO's static logger, so both classes log through the same logger object.
        Logger logger = SystemStatusDaoImpl.log;
        logger.info("endOfDay started");

        // Declared outside the branches so each branch's finally block can close whatever was
        // opened; they stay null when an earlier step fails.
        FileInputStream fis = null;
        FileOutputStream fos = null;
        String packName = "";
        String backupFileName = "";
        // Picks the file-name prefix from the build flavor; the folder choice below tests a
        // different set of flavors, so prefix and folder are decided separately.
        if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription())
                || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())
                || "kitchenPlay".equals(Constants.FlavorType.REMOTE.getDescription())) {
            packName = "MarketPOS";
        } else {
            packName = "REPOS";
        }
        // The name is the prefix, a version tag, "d_endOfDay_", a 14-digit local timestamp from
        // yyyyMMddHHmmss, then ".db"; closes run in different seconds therefore get different
        // names.
        backupFileName += packName + "v1.03.86" + "d" + "_" + "endOfDay" + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".db";

        // From API 29 shared storage is written through MediaStore content URIs, so the copy goes
        // to a URI there; older releases write the path directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.MediaColumns.DISPLAY_NAME, backupFileName);
            cv.put(MediaStore.MediaColumns.MIME_TYPE, "file/*");
            if ("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                // RELATIVE_PATH puts the entry under Documents/<folder>/databaseBackup, and
                // MediaStore creates the missing folders itself.
                cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/REPOS" + "/databaseBackup");
            } else {
                cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/MarketPOS" + "/databaseBackup");
            }
            // insert returns null when the provider rejects the entry; that case, like a missing
            // database file, skips the copy and only logs an error.
            Uri backupUri = AppData.mainApplication.getApplicationContext().getContentResolver().insert(MediaStore.Files.getContentUri("external"), cv);

            ParcelFileDescriptor pfd = null;
            try {
                // Both the source file and the new entry are checked before any stream is opened.
                if (AppData.databasePath.exists() && backupUri != null) {
                    // Mode "w" opens the new entry for writing; a null descriptor is handled by
                    // the else branch.
                    pfd = AppData.mainApplication.getApplicationContext().getContentResolver().openFileDescriptor(backupUri, "w");
                    if (pfd != null) {
                        fis = new FileInputStream(AppData.databasePath);
                        fos = new FileOutputStream(pfd.getFileDescriptor());
                        src = fis.getChannel();
                        dst = fos.getChannel();
                        // Copies the file from position 0 in one channel transfer, using the size
                        // read at this moment.
                        dst.transferFrom(src, 0, src.size());
                    } else {
                        logger.error("Database backupfile Null, backup ignored.");
                    }
                } else {
                    logger.error("Database(" + AppData.databasePath.toString() + ") NOT be found!, backup ignored.");
                }
            } catch (Exception error) {
                logger.error("backupDataBase error. " + Util.getErrorMsg(error));
            } finally {
                // Each resource is closed in its own try, so a failing close still lets the later
                // ones run; channels close before their streams and the descriptor goes last.
                try {
                    if (src != null) src.close();
                } catch (IOException error) {
                    logger.error("src closeCash error. " + error);
                }
                try {
                    if (dst != null) dst.close();
                } catch (IOException error) {
                    logger.error("dst closeCash error. " + error);
                }
                try {
                    if (fis != null) fis.close();
                } catch (IOException error) {
                    logger.error("srcFis closeCash error. " + error);
                }
                try {
                    if (fos != null) fos.close();
                } catch (IOException error) {
                    logger.error("dstFis closeCash error. " + error);
                }
                try {
                    if (pfd != null) pfd.close();
                } catch (IOException error) {
                    logger.error("pfd closeCash error. " + error);
                }
            }

        } else {
            try {
                if (AppData.databasePath.exists()) {
                    String backupPath = "";
                    if ("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                        backupPath = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOCUMENTS).toString() + "/REPOS" + "/databaseBackup";
                    } else {
                        backupPath = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOCUMENTS).toString() + "/MarketPOS" + "/databaseBackup";
                    }
                    File backupFolderHandle = new File(backupPath);
                    if (!backupFolderHandle.exists()) {
                        // A failed mkdirs is only logged; the FileOutputStream below then throws,
                        // and the catch logs it as a backup error.
                        if (!backupFolderHandle.mkdirs()) {
                            logger.error("backupPath" + "(" + backupPath + ") can't be created.");
                        }
                    }

                    File backupFile = new File(backupPath, backupFileName);
                    fis = new FileInputStream(AppData.databasePath);
                    fos = new FileOutputStream(backupFile);

                    src = fis.getChannel();
                    dst = fos.getChannel();
                    dst.transferFrom(src, 0, src.size());

                    logger.info("Database backup created (" + backupFileName + ")");
                } else {
                    logger.error("Database(" + AppData.databasePath.toString() + ") NOT be found!, backup ignored.");
                }
            } catch (Exception error) {
                logger.error("backupDataBase error. " + Util.getErrorMsg(error));
            } finally {
                try {
                    if (src != null) src.close();
                } catch (IOException error) {
                    logger.error("src closeCash error. " + error);
                }
                try {
                    if (dst != null) dst.close();
                } catch (IOException error) {
                    logger.error("dst closeCash error. " + error);
                }
                try {
                    if (fis != null) fis.close();
                } catch (IOException error) {
                    logger.error("srcFis closeCash error. " + error);
                }
                try {
                    if (fos != null) fos.close();
                } catch (IOException error) {
                    logger.error("dstFis closeCash error. " + error);
                }
            }

        }
        try {
            if (dataOperationTble == Constants.DataOperationAction.LOCALDB.getAction()) {
                SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
                // Everything written through db up to setTransactionSuccessful is one transaction:
                // if any statement, autoStartofDay or a cloud insert throws, endTransaction rolls
                // it all back and the live tables stay as they were.
                db.beginTransaction();
                try {

                Calendar date = Calendar.getInstance();
                // The retention cutoff is the current moment minus three years; a close run now
                // prunes archived rows dated more than three years before this instant.
                date.add(Calendar.YEAR, -3);

                // CREATED is compared as text with the output of Util.toString, so the cutoff
                // works only if that output orders the same way as the stored values.
                db.execSQL("DELETE FROM ARCHIVE_ORDERS WHERE CREATED < '" + Util.toString(date.getTime()) + "'");
                // Must run after the ARCHIVE_ORDERS prune: child archives are pruned by dropping
                // rows whose ORDER_ID no longer has a parent there, not by date.
                db.execSQL("DELETE FROM ARCHIVE_ORDER_ITEM WHERE ORDER_ID NOT IN (SELECT ORDER_ID FROM ARCHIVE_ORDERS)");
                db.execSQL("DELETE FROM ARCHIVE_ORDER_ITEM_OPTION WHERE ORDER_ID NOT IN (SELECT ORDER_ID FROM ARCHIVE_ORDERS)");
                db.execSQL("DELETE FROM ARCHIVE_ORDER_ITEM_PRODUCT WHERE ORDER_ID NOT IN (SELECT ORDER_ID FROM ARCHIVE_ORDERS)");
                db.execSQL("DELETE FROM ARCHIVE_ORDER_PAYMENT WHERE ORDER_ID NOT IN (SELECT ORDER_ID FROM ARCHIVE_ORDERS)");
                db.execSQL("DELETE FROM ARCHIVE_POCKET_ORDERS WHERE ORDER_ID NOT IN (SELECT ORDER_ID FROM ARCHIVE_ORDERS)");
                // Process status, stock history and expenses have no parent order, so each is
                // pruned on its own date column with the same cutoff.
                db.execSQL("DELETE FROM ARCHIVE_PROCESS_STATUS WHERE STARTED < '" + Util.toString(date.getTime()) + "'");
                db.execSQL("DELETE FROM ARCHIVE_STOCK_HISTORY WHERE STOCK_UPDATE_DATE < '" + Util.toString(date.getTime()) + "'");
                db.execSQL("DELETE FROM ARCHIVE_EXPENSES WHERE DATE < '" + Util.toString(date.getTime()) + "'");
                // Live ORDERS.ID becomes ARCHIVE_ORDERS.ORDER_ID, the key the orphan prunes above
                // match child rows against; all archive copies run before the deletes below.
                db.execSQL("INSERT INTO ARCHIVE_ORDERS (ORDER_ID, USER_HISTORY_ID, CREATED, COMPLETED, IP_ADDRESS, USER_NOTE, ORDER_STATE, TOTAL_AMOUNT, DISCOUNT_PERCENTAGE, DISCOUNT_AMOUNT, DISCOUNT_REFERENCE, ORDER_TYPE ,TABLE_HISTORY_ID,PERSON_COUNT,PROFIT,DELIVERY_TIME ,TAX_PERCENTAGE , TAX_AMOUNT , TAX_NAME) " + " SELECT ID, USER_HISTORY_ID, CREATED, COMPLETED, IP_ADDRESS, USER_NOTE, ORDER_STATE, TOTAL_AMOUNT, DISCOUNT_PERCENTAGE, DISCOUNT_AMOUNT, DISCOUNT_REFERENCE, ORDER_TYPE ,TABLE_HISTORY_ID,PERSON_COUNT,PROFIT,DELIVERY_TIME,TAX_PERCENTAGE , TAX_AMOUNT , TAX_NAME FROM ORDERS");
                db.execSQL("INSERT INTO ARCHIVE_ORDER_ITEM (ID, ORDER_ID, ITEM_ID, QUANTITY, ORDER_COMPLETED, PRINTABLE, PRODUCT_ORIGIN , IKRAM  , ZAYI, POSITION , PROFIT ,PAID_QUANTITY, READY_QUANTITY, TYPE,ITEM_HISTORY_ID) " + " SELECT ID, ORDER_ID, ITEM_ID, QUANTITY, ORDER_COMPLETED, PRINTABLE, PRODUCT_ORIGIN , IKRAM  , ZAYI, POSITION , PROFIT ,PAID_QUANTITY, READY_QUANTITY, TYPE,ITEM_HISTORY_ID FROM ORDER_ITEM");
                db.execSQL("INSERT INTO ARCHIVE_ORDER_ITEM_OPTION ( ORDER_ID, ORDER_ITEM_ID, PROP_NAME, PROP_QUANTITIY, PROP_PRICEABLE, PROP_PRICE, POSITION , TYPE,PROP_ITEM_ID,PROP_ITEM_NAME) " + " SELECT ORDER_ID, ORDER_ITEM_ID, PROP_NAME, PROP_QUANTITIY, PROP_PRICEABLE, PROP_PRICE, POSITION , TYPE,PROP_ITEM_ID,PROP_ITEM_NAME FROM ORDER_ITEM_OPTION");
                db.execSQL("INSERT INTO ARCHIVE_ORDER_ITEM_PRODUCT (ID, ORDER_ID, ORDER_ITEM_ID, MEAL_ID, EXTRA_PRICE, POSITION, TYPE, PROP_ITEM_ID,PROP_ITEM_NAME,MEAL_HISTORY_ID) " + " SELECT ID, ORDER_ID, ORDER_ITEM_ID, MEAL_ID, EXTRA_PRICE, POSITION, TYPE, PROP_ITEM_ID,PROP_ITEM_NAME,MEAL_HISTORY_ID FROM ORDER_ITEM_PRODUCT");
                db.execSQL("INSERT INTO ARCHIVE_ORDER_PAYMENT (ORDER_ID, PAYMENT_TYPE, PAYMENT_AMOUNT, USER_NAME) " + " SELECT ORDER_ID, PAYMENT_TYPE, PAYMENT_AMOUNT, USER_NAME FROM ORDER_PAYMENT");
                // POCKET_ORDERS.ID is kept as POCKET_ORDER_ID, and ORDER_ID is copied as is, so
                // pocket rows stay linked to their archived order.
                db.execSQL("INSERT INTO ARCHIVE_POCKET_ORDERS (POCKET_ORDER_ID, CUSTOMER_HISTORY_ID, ORDER_ID, MESSENGER, STATUS) " + " SELECT ID, CUSTOMER_HISTORY_ID, ORDER_ID, MESSENGER, STATUS FROM POCKET_ORDERS");
                db.execSQL("INSERT INTO ARCHIVE_PROCESS_STATUS (TOKEN, STARTED, COMPLETED) " + " SELECT TOKEN, STARTED, COMPLETED FROM PROCESS_STATUS");
                // STOCK_HISTORY.ID is stored as STOCK_HISTORY_ID in the archive.
                db.execSQL("INSERT INTO ARCHIVE_STOCK_HISTORY (STOCK_HISTORY_ID ,MEAL_ID, STOCK_QUANTITY, STOCK_UPDATE_DATE) " + " SELECT ID ,MEAL_ID, STOCK_QUANTITY, STOCK_UPDATE_DATE FROM STOCK_HISTORY");
                db.execSQL("INSERT INTO ARCHIVE_EXPENSES (AMOUNT  ,NAME , TYPE  , TYPECODE , DATE  , NOTE , PAYMENT_STATUS , NOTIFICATION_STATUS ) " + "SELECT AMOUNT  ,NAME , TYPE  , TYPECODE , DATE  , NOTE , PAYMENT_STATUS , NOTIFICATION_STATUS FROM EXPENSES");

                //YEMEKSEPETI
                db.execSQL("INSERT INTO ARCHIVE_YS_ORDERS (ID,MESSAGEID,STATE,RESTAURANTNAME,RESTAURANTCATALOG,RESTAURANTCATEGORY,CUSTOMERNAME,CUSTOMERID,CUSTOMERTYPE,PAYMENTNOTE,ORDERTOTAL,CUSTOMERPHONE,CUSTOMERPHONE2,PROMOCODE,CITY,REGION,ORGANIZATION,ADDRESS,ADDRESSDESCRIPTION,PAYMENTMETHODID,DELIVERYTIME,CHANGEINTOTAL,CURRENCY,ORDERNOTE) " + "SELECT ID,MESSAGEID,STATE,RESTAURANTNAME,RESTAURANTCATALOG,RESTAURANTCATEGORY,CUSTOMERNAME,CUSTOMERID,CUSTOMERTYPE,PAYMENTNOTE,ORDERTOTAL,CUSTOMERPHONE,CUSTOMERPHONE2,PROMOCODE,CITY,REGION,ORGANIZATION,ADDRESS,ADDRESSDESCRIPTION,PAYMENTMETHODID,DELIVERYTIME,CHANGEINTOTAL,CURRENCY,ORDERNOTE FROM YS_ORDERS");
                // These archive tables have no prune step above, so they keep the rows of every
                // closed day.
                db.execSQL("INSERT INTO ARCHIVE_YS_ORDER_PRODUCT (ORDERID,ID,NAME,PRICE,LISTPRICE,QUANTITY,OPTIONS,OPTIONIDS,ORDERINDEX,PARENTINDEX,PROMOPARENTINDEX,PRODUCTOPTIONID) " + "SELECT ORDERID,ID,NAME,PRICE,LISTPRICE,QUANTITY,OPTIONS,OPTIONIDS,ORDERINDEX,PARENTINDEX,PROMOPARENTINDEX,PRODUCTOPTIONID FROM YS_ORDER_PRODUCT");
                db.execSQL("INSERT INTO ARCHIVE_YS_ORDER_OPTION (ORDERID,ID,NAME,PRODUCTORDERID) " + "SELECT ORDERID,ID,NAME,PRODUCTORDERID FROM YS_ORDER_OPTION");
                db.execSQL("INSERT INTO ARCHIVE_YS_ORDER_PROMOTION (ORDERID,ID,DEFINITIONNAME,PRODUCTORDERID) " + "SELECT ORDERID,ID,DEFINITIONNAME,PRODUCTORDERID FROM YS_ORDER_PROMOTION");
                db.execSQL("INSERT INTO ARCHIVE_YS_COMMENTS (POINT_ID,TRACKING_NUMBER,DATE,SPEED,SERVING,FLAVOUR,CUSTOMER_ID,USER_NAME,USER_PHONE_NUMBER,COMMENT_ID,COMMENT_TEXT,COMMENT_TYPE,COMMENT_TYPE_NAME,COMMENT_STATUS) " + "SELECT POINT_ID,TRACKING_NUMBER,DATE,SPEED, SERVING,FLAVOUR,CUSTOMER_ID,USER_NAME,USER_PHONE_NUMBER,COMMENT_ID,COMMENT_TEXT,COMMENT_TYPE,COMMENT_TYPE_NAME,COMMENT_STATUS FROM YS_COMMENTS");

                //GETIR
                db.execSQL("INSERT INTO ARCHIEVE_GETIR_ORDER (ID  , STATUS , ISSCHEDULED  , CONFIRMATIONID  , CLIENTNOTE  , TOTALPRICE  , TOTALDISCOUNTEDPRICE, CHECKOUTDATE  , SCHEDULEDDATE  , VERIFYDATE  , SCHEDULEVERIFIEDDATE , PREPAREDATE , HANDOVERDATE, REACHDATE , DELIVERDATE , DELIVERYTYPE , ISECOFRIENDLY , DONOTKNOCK  ,  PAYMENTMETHOD  , PAYMENTMETHODTEXT, CANCELNOTE, CANCELREASON) " + "SELECT ID  , STATUS , ISSCHEDULED  , CONFIRMATIONID  , CLIENTNOTE  , TOTALPRICE  , TOTALDISCOUNTEDPRICE,CHECKOUTDATE  , SCHEDULEDDATE  , VERIFYDATE  , SCHEDULEVERIFIEDDATE , PREPAREDATE , HANDOVERDATE, REACHDATE , DELIVERDATE , DELIVERYTYPE ,ISECOFRIENDLY , DONOTKNOCK  ,  PAYMENTMETHOD  , PAYMENTMETHODTEXT, CANCELNOTE, CANCELREASON FROM GETIR_ORDER");
                db.execSQL("INSERT INTO ARCHIEVE_GETIR_ORDER_CLIENT (ID  , ORDER_ID , NAME  , CLIENTPHONENUMBER  , CLIENTUNMASKEDPHONENUMBER  , CONTACTPHONENUMBER , LAT  , LON  , ADDRESS  , APTNO , FLOOR , DOORNO , DESCRIPTION ) " + "SELECT ID  , ORDER_ID , NAME  , CLIENTPHONENUMBER  , CLIENTUNMASKEDPHONENUMBER  , CONTACTPHONENUMBER , LAT  , LON  , ADDRESS  , APTNO , FLOOR , DOORNO , DESCRIPTION FROM GETIR_ORDER_CLIENT");
                db.execSQL("INSERT INTO ARCHIEVE_GETIR_ORDER_PRODUCTS (ID  , ORDER_ID , COUNT  , PRODUCT  , CHAINPRODUCT  , NAME  , NOTE , PRICE  , OPTIONPRICE  , PRICEWITHOPTION  , TOTALPRICE , TOTALOPTIONPRICE , TOTALPRICEWITHOPTION  ) " + "SELECT ID  , ORDER_ID , COUNT  , PRODUCT  , CHAINPRODUCT  , NAME  , NOTE , PRICE  , OPTIONPRICE  , PRICEWITHOPTION  , TOTALPRICE , TOTALOPTIONPRICE , TOTALPRICEWITHOPTION  FROM GETIR_ORDER_PRODUCTS");
                db.execSQL("INSERT INTO ARCHIEVE_GETIR_ORDER_PRODUCTS_CATEGORY (ID  , ORDER_ID , ORDER_PRODUCT_ID  , NAME) " + "SELECT ID  , ORDER_ID , ORDER_PRODUCT_ID  , NAME FROM GETIR_ORDER_PRODUCTS_CATEGORY");
                db.execSQL("INSERT INTO ARCHIEVE_GETIR_ORDER_PRODUCTS_OPTIONS (ID  , ORDER_ID , ORDER_PRODUCT_ID  , CATEGORY_ID ,NAME) " + "SELECT ID  , ORDER_ID , ORDER_PRODUCT_ID  , CATEGORY_ID ,NAME FROM GETIR_ORDER_PRODUCTS_OPTIONS");

                // A null where-clause deletes every row; the live tables are emptied only after
                // every archive copy has succeeded.
                db.delete("ORDERS", null, null);
                db.delete("ORDER_ITEM", null, null);
                db.delete("ORDER_ITEM_OPTION", null, null);
                db.delete("ORDER_ITEM_PRODUCT", null, null);
                db.delete("ORDER_PAYMENT", null, null);
                db.delete("ORDER_EDIT_HISTORY", null, null);
                db.delete("POCKET_ORDERS", null, null);
                db.delete("PROCESS_STATUS", null, null);
                db.delete("STOCK_HISTORY", null, null);
                db.delete("EXPENSES", null, null);

                //YEMEKSEPETI
                db.delete("YS_ORDERS", null, null);
                db.delete("YS_ORDER_PRODUCT", null, null);
                db.delete("YS_ORDER_OPTION", null, null);
                db.delete("YS_ORDER_PROMOTION", null, null);
                db.delete("YS_COMMENTS", null, null);

                db.delete("GETIR_ORDER", null, null);
                db.delete("GETIR_ORDER_CLIENT", null, null);
                db.delete("GETIR_ORDER_PRODUCTS", null, null);
                db.delete("GETIR_ORDER_PRODUCTS_CATEGORY", null, null);
                db.delete("GETIR_ORDER_PRODUCTS_OPTIONS", null, null);

                // Has no WHERE clause, so every SYSTEM_STATUS row gets the local time as
                // YYYY-MM-DD HH:MM:SS and the closing user; userId is written as quoted text.
                db.execSQL("UPDATE SYSTEM_STATUS SET END_OF_DAY = datetime('now','localtime'), USER_ID='" + userId + "'");
                logger.info("Alex -> autoStartOfDay *run");
                // Starting the next day runs inside the same transaction, so a failure there also
                // undoes the close.
                systemStatusDaoImpl.autoStartofDay();

                CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
                // Queues two WAITING operations on SYSTEM_STATUS, an UPDATE and a DAYEND; insert
                // returns the id each is stored under, and that id is passed on with the status.
                CloudOperation newUpdate = new CloudOperation(-1, Constants.TableName.SYSTEM_STATUS.getDescription(), 1,
                        Constants.CloudOperationType.UPDATE.getCode(),
                        Constants.CloudOperationState.WAITING.getCode(),
                        new Date(System.currentTimeMillis()),
                        System.currentTimeMillis());
                long newUpdateId = systemStatusDaoImpl.cloudOperationService.insert(newUpdate);
                CloudOperation newDayEnd = new CloudOperation(-1, Constants.TableName.SYSTEM_STATUS.getDescription(), 1,
                        Constants.CloudOperationType.DAYEND.getCode(),
                        Constants.CloudOperationState.WAITING.getCode(),
                        new Date(System.currentTimeMillis()),
                        System.currentTimeMillis());
                long newDayEndId = systemStatusDaoImpl.cloudOperationService.insert(newDayEnd);

                // The status is read after the UPDATE and autoStartofDay, so the record sent with
                // each operation carries the values just written; it is fetched again for each
                // call.
                cloudDataOperationRepository.insertUpdateSystemStatus(systemStatusDaoImpl.getSystemStatus(), newUpdateId);
                cloudDataOperationRepository.insertUpdateSystemStatus(systemStatusDaoImpl.getSystemStatus(), newDayEndId);

                // Success is marked only after every step; without it, endTransaction rolls back
                // everything above.
                db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                logger.info("endOfDay completed");
            } else {
                // No archiving happens on this path; syncYsOrders runs once on the Timer's own
                // thread after 1500 ms. endOfDay returns first, and errors in that task are not
                // caught by the catch below.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        systemStatusDaoImpl.syncYsOrders();
                    }
                }, 1500);

            }
        } catch (Throwable error) {
            // After logging, the error is rethrown. A ReposException is caught and its stack trace
            // printed, while unchecked exceptions and errors leave endOfDay.
            logger.error("db error. endOfDay: " + error);
            try {
                throw error;
            } catch (ReposException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates to the DAO.
     */
    public final SystemStatus getSystemStatus() {
        return this.systemStatusDao.getSystemStatus();
    }

    /**
     * Overwrites START_OF_DAY, END_OF_DAY and USER_ID on every SYSTEM_STATUS row, outside any
     * transaction; a null date is stored as an empty string, not SQL NULL.
     */
    public final void setSystemStatus(SystemStatus systemStatus) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // This pattern matches the text SQLite's datetime() writes in endOfDay, so both paths
        // store dates in one format.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            db.execSQL("UPDATE SYSTEM_STATUS SET START_OF_DAY = '" + (systemStatus.getStartOfDay() != null ? dateTimeFormat.format(systemStatus.getStartOfDay()) : "") + "', END_OF_DAY='" + (systemStatus.getEndOfDay() != null ? dateTimeFormat.format(systemStatus.getEndOfDay()) : "") + "', USER_ID='" + systemStatus.getUserId() + "'");
        } catch (Throwable e) {
            SystemStatusDaoImpl.log.error("db error. startOfDay: " + e);
            // The failure is logged under a startOfDay label and rethrown unchanged to the caller.
            throw e;
        }
    }
}
