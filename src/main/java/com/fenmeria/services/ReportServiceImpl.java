/*
 * Writes a six-sheet .xls sales report with the jxl library. On Android Q and later the workbook
 * goes into the shared Documents area through MediaStore; on older versions it is written straight
 * to a file. Each sheet is filled in a fixed order from ReportCloudTableDaoImpl queries over
 * begin..end, with meals from mealService and expenses from expenseService. Most labels come from
 * LoginActivity's string resources. The workbook is written, then closed, and only then is the
 * file checked; any failure is logged and rethrown as ReposException. createExcelReport returns
 * the path and stamps a device id on order rows, while createExcelReportFile returns the File
 * itself.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.dao.ReportCloudTableDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants.FlavorType;
import com.fenmeria.model.Expense;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Order;
import com.fenmeria.model.ReportItem.OrderDetailReportItem;
import com.fenmeria.model.ReportItem.OrderPaymentItem;
import com.fenmeria.model.ReportItem.OrderProductItem;
import com.fenmeria.model.ReportItem.SimpleReportItem;
import com.fenmeria.model.ReposException;
import com.fenmeria.util.DeviceUtils;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import jxl.WorkbookSettings;
import jxl.write.NumberFormats;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.biff.WritableWorkbookImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the Excel sales report as an .xls workbook. createExcelReport and createExcelReportFile
 * fill the same sheets in the same order but differ in a few cells. Payment, order, product and
 * expense data come from the begin to end range, while the stock sheet lists every meal whatever the
 * range.
 */
public final class ReportServiceImpl implements ReportService {

    /**
     * Shared by both report methods. It logs the stage at which a report failed, numbered 1 for
     * filling sheets, 2 for closing and 3 for anything else, and it logs user-sheet items whose
     * value counter cannot be shown.
     */
    public static final Logger log = LoggerFactory.getLogger(ReportServiceImpl.class);

    /**
     * The report methods need all three services set before they are called.
     */
    public ExpenseServiceImpl expenseService;

    /**
     * Supplies the barcode lookup on the product sheet and the full meal list on the stock sheet.
     * When getMeal returns null for a product, its barcode cell gets an empty string.
     */
    public MealService mealService;

    /**
     * Used only for the per-order item lookups at the start of each report method.
     */
    public OrderService orderService;

/**
 * Writes the report for begin..end and returns the file's absolute path, or "" if it is not found
 * after writing. orders is used only for the item lookups at the start, and ctx only for the
 * device id.
 */
public final String createExcelReport(ArrayList<Order> orders, Calendar begin, Calendar end, Context ctx) throws ReposException {

    // Stays null until one of the two storage branches assigns it. On Q and later it is only a
    // path built to match the MediaStore RELATIVE_PATH and serves the existence check at the end,
    // while the bytes go through the content resolver stream.
    File excelFile = null;

    // Gathers the items of each given order, first from the live lookup and then from the archive
    // lookup, so n orders cost 2n service calls.
    ArrayList orderItemList = new ArrayList<>();

    for (Order order : orders) {
        orderItemList.addAll(orderService.getOrderItemListByOrderId(order.getId()));
    }

    // An archive lookup that throws is printed and skipped, so one failing order does not stop the
    // others or the report. A throw from the live lookup in the loop above is not caught here; it
    // ends the method before any file or MediaStore row is created.
    for (Order order : orders) {
        try {
            orderItemList.addAll(orderService.getArchieveOrderItemList(order.getId()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // The name is the localized report prefix, then the current time as formatted by
    // Util.convertCalendarToString, then the .xls extension. The same name is used for the
    // MediaStore display name and for the File path.
    StringBuilder excelFileName = new StringBuilder();

    try {
        Calendar c = Calendar.getInstance();

        excelFileName.append(LoginActivity.getStringResources().getString(R.string.reportnameexcel));
        excelFileName.append(Util.convertCalendarToString(c));
        excelFileName.append(".xls");

        WritableWorkbookImpl workbook;
        OutputStream reportStream;
        // On Android Q and later the report goes through MediaStore under Documents; older
        // versions build a direct File path and create the folder themselves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, excelFileName.toString());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "file/*");
            // The folder under Documents is chosen by comparing the constant text with the
            // descriptions of two FlavorType values; if neither matches, the other folder name is
            // used. The same test recurs for the File path below and in the pre-Q branch, so all
            // of them must change together or the existence check will look in the wrong folder.
            if ("kitchenPlay".equals(FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(FlavorType.REPOS_PLAY_STORE.getDescription()))
                values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/REPOS/generatedReports");
            else
                values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + "MarketPOS" + "/" + "generatedReports");

            // Inserts a new entry in the external Files collection with the name, type and
            // relative path set above; the returned Uri is what openOutputStream writes the
            // workbook bytes to.
            Uri uri = AppData.mainApplication.getApplicationContext().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);

            OutputStream outStream;
            outStream = AppData.mainApplication.getApplicationContext().getContentResolver().openOutputStream(uri);
            reportStream = outStream;

            // Builds the matching direct path so the existence check at the end can find the file
            // written through MediaStore; nothing is written through this File on this branch.
            if ("kitchenPlay".equals(FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(FlavorType.REPOS_PLAY_STORE.getDescription()))
                excelFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/REPOS/generatedReports", excelFileName.toString());
            else
                excelFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + "MarketPOS" + "/" + "generatedReports", excelFileName.toString());
            WorkbookSettings wbSettings = new WorkbookSettings();
            new Locale("en", "EN");

            // In jxl, passing true makes closing the workbook also close outStream, which is why
            // the success path never closes reportStream itself.
            workbook = new WritableWorkbookImpl(outStream, true, wbSettings);
        } else {

            File rootPath = null;
            if ("kitchenPlay".equals(FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(FlavorType.REPOS_PLAY_STORE.getDescription())) {
                rootPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/REPOS/generatedReports");
            } else {
                rootPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + "MarketPOS" + "/" + "generatedReports");
            }
            // mkdirs creates any missing parent folders as well. If the folder still cannot be
            // made, the FileOutputStream constructor below throws and the outer catch turns that
            // into a ReposException.
            if (!rootPath.isDirectory()) {
                rootPath.mkdirs();
            }
            excelFile = new File(rootPath, excelFileName.toString());
            WorkbookSettings wbSettings = new WorkbookSettings();
            new Locale("en", "EN");
            OutputStream fileOutStream;
            // Opening the stream creates the file, or empties an existing file of the same name,
            // before any sheet is filled.
            fileOutStream = new FileOutputStream(excelFile);
            reportStream = fileOutStream;
            workbook = new WritableWorkbookImpl(fileOutStream, true, wbSettings);
        }

        // Sheets sit at indexes 0 to 5. By what is written into them later, they hold payments,
        // order details, products, stock, payments by user and expenses. The variable numbers do
        // not match the indexes: wSheet5 is index 3 and wSheet6 is index 4.
        WritableSheet wSheet0 = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.report15), 0);
        WritableSheet wSheet1 = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.report0793), 1);
        WritableSheet wSheet2 = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.report17), 2);
        WritableSheet wSheet5 = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.menu_stok), 3);
        WritableSheet wSheet6 = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.report16), 4);
        WritableSheet wSheet7 = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.expenses), 5);

        try {
            WritableCellFormat cellFormat = null;
            // One date format is shared by every DateTime cell and one FLOAT number format by
            // every numeric cell across all sheets.
            jxl.write.DateFormat customDateFormat = new jxl.write.DateFormat("dd MMM yyyy hh:mm:ss");
            cellFormat = new WritableCellFormat(customDateFormat);

            WritableCellFormat cellQuantityFormat = null;
            cellQuantityFormat = new WritableCellFormat(NumberFormats.FLOAT);

            DateFormat df = null;

            // row holds the next free row of the sheet being filled and is reset whenever a new
            // sheet starts; row 0 of each sheet holds its headers.
            int row = 1;
            double paymentExpenseTotal = 0, paymentTotal = 0;

            // Summary rows, one per payment type. value1 goes in column 1 as a number and value2
            // in column 2 as formatted text, each only when it is not null, so a missing value
            // leaves its cell blank.
            ArrayList<SimpleReportItem> paymentsByPaymentType = ReportCloudTableDaoImpl.getPaymentReportByPaymentType(begin.getTime(), end.getTime());

            wSheet0.addCell(new Label(0, 0, LoginActivity.getStringResources().getString(R.string.paymenType)));
            wSheet0.addCell(new Label(1, 0, LoginActivity.getStringResources().getString(R.string.report19)));
            wSheet0.addCell(new Label(2, 0, LoginActivity.getStringResources().getString(R.string.report20) + " " + AppData.symbollocale));

            for (Iterator<SimpleReportItem> iterator = paymentsByPaymentType.iterator(); iterator.hasNext(); ) {
                SimpleReportItem simpleReportItem = iterator.next();

                String amountText = Util.FormatDecimal(simpleReportItem.getValue2());

                wSheet0.addCell(new Label(0, row, simpleReportItem.getName()));
                if (simpleReportItem.getValue1() != null) {
                    wSheet0.addCell(new jxl.write.Number(1, row, simpleReportItem.getValue1(), cellQuantityFormat));

                }
                if (simpleReportItem.getValue2() != null) {
                    wSheet0.addCell(new Label(2, row, amountText));
                }
                row++;
            }

            // Leaves two blank rows after the summary. Example: three payment types fill rows 1 to
            // 3, row becomes 4, and the header of the per-order list lands on row 6.
            row += 2;

            final int paymentHeaderRow = row;

            // Per-order payment rows for the range, carried in the orderPaymentItemList of one
            // SimpleReportItem.
            SimpleReportItem orderPaymentList = ReportCloudTableDaoImpl.getPaymentsListBasedOrders(begin.getTime(), end.getTime());

            wSheet0.addCell(new Label(0, paymentHeaderRow, "Index"));
            wSheet0.addCell(new Label(1, paymentHeaderRow, LoginActivity.getStringResources().getString(R.string.report21)));
            wSheet0.addCell(new Label(2, paymentHeaderRow, LoginActivity.getStringResources().getString(R.string.Order_Type)));
            wSheet0.addCell(new Label(3, paymentHeaderRow, LoginActivity.getStringResources().getString(R.string.paymenType)));
            wSheet0.addCell(new Label(4, paymentHeaderRow, LoginActivity.getStringResources().getString(R.string.report20) + " " + AppData.symbollocale));
            wSheet0.addCell(new Label(5, paymentHeaderRow, LoginActivity.getStringResources().getString(R.string.report22)));
            wSheet0.addCell(new Label(6, paymentHeaderRow, LoginActivity.getStringResources().getString(R.string.report23)));
            // paymentTotal sums only the non-null amounts of the per-order list below; the summary
            // rows above add nothing to it.
            paymentTotal = 0;
            int index = 1;

            row += 1;
            // Marks the first data row of the list; if row has not moved past it after the loop,
            // the list was empty. Continuing the example, this is row 7.
            final int payementListHeaderRow = row;

            for (Iterator<OrderPaymentItem> iterator = orderPaymentList.getOrderPaymentItemList().iterator(); iterator.hasNext(); ) {
                OrderPaymentItem orderPaymentItem = iterator.next();

                // index numbers the payments from 1 whatever spreadsheet row they land on.
                wSheet0.addCell(new Label(0, row, String.valueOf(index)));
                wSheet0.addCell(new Label(1, row, String.valueOf(orderPaymentItem.getId())));
                wSheet0.addCell(new Label(2, row, orderPaymentItem.getOrderType()));
                wSheet0.addCell(new Label(3, row, orderPaymentItem.getPaymentType()));
                String amountText = Util.FormatDecimal(orderPaymentItem.getPaymentAmount());
                wSheet0.addCell(new Label(4, row, amountText));
                // A null amount is left out of paymentTotal, so the total matches only the rows
                // that carry a value.
                if (orderPaymentItem.getPaymentAmount() != null) {
                    paymentTotal += orderPaymentItem.getPaymentAmount();
                    wSheet0.addCell(new Label(4, row, amountText));
                }
                wSheet0.addCell(new Label(5, row, orderPaymentItem.getUserName()));
                // The completion time is already a Date here and goes straight into a DateTime
                // cell, unlike the order-details sheet, which parses strings.
                if (orderPaymentItem.getCompleted() != null) {
                    wSheet0.addCell(new DateTime(6, row, orderPaymentItem.getCompleted(), cellFormat));
                }
                row++;
                index++;
            }

            // Example: two payments fill rows 7 and 8 and row ends at 9, which is more than 7, so
            // the total label and sum go in columns 3 and 4 of row 9. With no payments row stays
            // 7, and the report24 text goes in column 0 of row 7 instead.
            if (row > payementListHeaderRow) {
                wSheet0.addCell(new Label(3, row, LoginActivity.getStringResources().getString(R.string.total)));
                String totalText = Util.FormatDecimal(paymentTotal);
                wSheet0.addCell(new Label(4, row, totalText));

            } else {
                wSheet0.addCell(new Label(0, row, LoginActivity.getStringResources().getString(R.string.report24)));
            }
            // The date range line sits three rows under the total or the empty-list text; in the
            // two-payment example that is row 12.
            row += 3;
            wSheet0.addCell(new Label(0, row, LoginActivity.getStringResources().getString(R.string.daterange) + "(" + Util.convertCalendarToString(begin) + " - " + Util.convertCalendarToString(end) + ")"));

            //set column width
            wSheet1.setColumnView(0, 10);
            wSheet1.setColumnView(1, 20);
            wSheet1.setColumnView(2, 20);
            wSheet1.setColumnView(3, 20);
            wSheet1.setColumnView(4, 22);
            wSheet1.setColumnView(5, 22);
            wSheet1.setColumnView(6, 27);
            wSheet1.setColumnView(7, 22);
            wSheet1.setColumnView(8, 27);
            wSheet1.setColumnView(9, 10);
            wSheet1.setColumnView(10, 15);
            wSheet1.setColumnView(11, 15);

            // jxl row heights are in twentieths of a point, so the header row is 25 points high
            // and each order row below 20 points.
            wSheet1.setRowView(0, 500);
            wSheet1.addCell(new Label(0, 0, "Index"));
            wSheet1.addCell(new Label(1, 0, LoginActivity.getStringResources().getString(R.string.report21)));
            wSheet1.addCell(new Label(2, 0, LoginActivity.getStringResources().getString(R.string.Order_Type)));
            wSheet1.addCell(new Label(3, 0, LoginActivity.getStringResources().getString(R.string.report22)));
            wSheet1.addCell(new Label(4, 0, LoginActivity.getStringResources().getString(R.string.report0794)));
            wSheet1.addCell(new Label(5, 0, LoginActivity.getStringResources().getString(R.string.report23)));

            wSheet1.addCell(new Label(6, 0, LoginActivity.getStringResources().getString(R.string.report0795)));
            wSheet1.addCell(new Label(7, 0, LoginActivity.getStringResources().getString(R.string.report0796)));
            wSheet1.addCell(new Label(8, 0, LoginActivity.getStringResources().getString(R.string.report0797)));
            wSheet1.addCell(new Label(9, 0, LoginActivity.getStringResources().getString(R.string.report0798)));
            wSheet1.addCell(new Label(10, 0, LoginActivity.getStringResources().getString(R.string.paymenType)));
            wSheet1.addCell(new Label(11, 0, LoginActivity.getStringResources().getString(R.string.report0800)));
            // Column 12 is filled only by this method; createExcelReportFile takes no Context and
            // leaves the column out.
            wSheet1.addCell(new Label(12, 0, "DeviceId"));

            // The device id is worked out once and then repeated on every order row.
            final String deviceId = new DeviceUtils(ctx).generateUniqueID();
            // index and row both start at 1 and advance together on this sheet, so an order's
            // index always equals its spreadsheet row.
            index = 1; // orderDetail index
            row = 1; //rows for sheet 2

            // One row per order in the range. Columns are written out of order, but each column
            // number keeps the meaning given by the headers above.
            ArrayList<OrderDetailReportItem> orderItems = ReportCloudTableDaoImpl.getOrderDetailsByDateRange(begin.getTime(), end.getTime());

            for (Iterator<OrderDetailReportItem> iterator = orderItems.iterator(); iterator.hasNext(); ) {

                OrderDetailReportItem orderDetailReportItem = iterator.next();

                wSheet1.setRowView(row, 400);
                wSheet1.addCell(new Label(0, row, String.valueOf(index)));
                wSheet1.addCell(new Label(1, row, orderDetailReportItem.getOrderId()));
                wSheet1.addCell(new Label(2, row, orderDetailReportItem.getOrderType()));
                wSheet1.addCell(new Label(12, row, deviceId));
                wSheet1.addCell(new Label(10, row, orderDetailReportItem.getPaymentType()));
                String totalAmountText = Util.FormatDecimal(orderDetailReportItem.getTotalAmount());
                // A total of 0 leaves column 11 empty rather than showing a zero; the text is
                // formatted before the check either way.
                if (orderDetailReportItem.getTotalAmount() != 0) {
                    wSheet1.addCell(new Label(11, row, totalAmountText));
                }
                // Contact columns 6 to 8 stay empty when their value is null.
                if (orderDetailReportItem.getName() != null)
                    wSheet1.addCell(new Label(6, row, orderDetailReportItem.getName()));
                if (orderDetailReportItem.getPhone() != null)
                    wSheet1.addCell(new Label(7, row, orderDetailReportItem.getPhone()));
                if (orderDetailReportItem.getEmail() != null)
                    wSheet1.addCell(new Label(8, row, orderDetailReportItem.getEmail()));
                // Created and completed times arrive as yyyy-MM-dd HH:mm:ss strings and are parsed
                // in the device's default time zone. One try covers both, so if the created string
                // fails to parse, the completed cell of that row is skipped too. The error is
                // recorded and the loop moves on to the next order.
                try {
                    if (orderDetailReportItem.getCreated() != null) {
                        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date createDate = df.parse(orderDetailReportItem.getCreated());
                        wSheet1.addCell(new DateTime(4, row, createDate, cellFormat));
                    }

                    // The completed time is shown only when orderState is 0 or 2. Any other state
                    // writes an empty label in column 5, and a null completed string writes
                    // nothing there.
                    if (orderDetailReportItem.getCompleted() != null)
                        if (orderDetailReportItem.getOrderState() == 0 || orderDetailReportItem.getOrderState() == 2) {
                            df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date completeDate = df.parse(orderDetailReportItem.getCompleted());
                            wSheet1.addCell(new DateTime(5, row, completeDate, cellFormat));
                        } else {

                            wSheet1.addCell(new Label(5, row, ""));
                        }
                } catch (ParseException e) {
                    ReportCloudTableDaoImpl.logger.recordException("Error parsing date: ", e.getMessage(), e);
                }
                orderDetailReportItem.getDeliveryTime();
                // A person count of 0 leaves column 9 empty.
                int tempPersinCount = orderDetailReportItem.getPersonCount();
                if (tempPersinCount != 0)
                    wSheet1.addCell(new Label(9, row, String.valueOf(tempPersinCount)));
                wSheet1.addCell(new Label(3, row, orderDetailReportItem.getUserName()));
                row++;
                index++;
            }

            // Payments grouped by user, for the sheet at index 4.
            ArrayList<SimpleReportItem> paymentsByUsers = ReportCloudTableDaoImpl.getPaymentReportByUsers(begin.getTime(), end.getTime());

            wSheet6.addCell(new Label(0, 0, LoginActivity.getStringResources().getString(R.string.username)));
            wSheet6.addCell(new Label(1, 0, LoginActivity.getStringResources().getString(R.string.report19)));
            wSheet6.addCell(new Label(2, 0, LoginActivity.getStringResources().getString(R.string.report20) + " " + AppData.symbollocale));

            row = 1; //rows for the user payment sheet
            for (Iterator<SimpleReportItem> iterator = paymentsByUsers.iterator(); iterator.hasNext(); ) {
                SimpleReportItem userReportItem = iterator.next();
                wSheet6.addCell(new Label(0, row, userReportItem.getName()));
                // valueCounter tells how many values the item carries. With 2, value1 goes in
                // column 1 and value2 in column 2; with 1, that single value1 goes in column 2,
                // under the amount header. Any other counter is logged and the row keeps only the
                // user name, but row still advances.
                if (userReportItem.getValueCounter() == 2) {
                    wSheet6.addCell(new jxl.write.Number(1, row, userReportItem.getValue1(), cellQuantityFormat));
                    wSheet6.addCell(new jxl.write.Number(2, row, userReportItem.getValue2(), cellQuantityFormat));
                } else if (userReportItem.getValueCounter() == 1) {
                    wSheet6.addCell(new jxl.write.Number(2, row, userReportItem.getValue1(), cellQuantityFormat));
                } else {
                    log.error("sheet3/simpleReportItem.getValueCounter() is not in acceptable range(" + userReportItem.getValueCounter() + "), ignoring...");
                }
                row++;
            }
            // The date range goes three rows under the last user. Example: two users fill rows 1
            // and 2, row ends at 3, and the range lands on row 6.
            row += 3;
            wSheet6.addCell(new Label(0, row, LoginActivity.getStringResources().getString(R.string.daterange) + "(" + Util.convertCalendarToString(begin) + " - " + Util.convertCalendarToString(end) + ")"));

            // The product sheet starts its data at row 1, just below its header row.
            row = 1; //row for sheet 3
            //set column width
            wSheet2.setColumnView(0, 20);
            wSheet2.setColumnView(1, 25);
            wSheet2.setColumnView(2, 20);
            wSheet2.setColumnView(3, 15);
            wSheet2.setColumnView(4, 15);
            wSheet2.setColumnView(5, 15);
            wSheet2.setColumnView(6, 15);
            wSheet2.setColumnView(7, 15);
            wSheet2.setColumnView(8, 15);

            // Products sold in the range, carried in the orderProductItemList of one
            // SimpleReportItem.
            SimpleReportItem simpleReportItem = ReportCloudTableDaoImpl.getProductsDetail(begin.getTime(), end.getTime());

            wSheet2.addCell(new Label(0, 0, LoginActivity.getStringResources().getString(R.string.MealNumber)));
            wSheet2.addCell(new Label(1, 0, LoginActivity.getStringResources().getString(R.string.MealName)));
            wSheet2.addCell(new Label(2, 0, LoginActivity.getStringResources().getString(R.string.MealBarcode)));
            wSheet2.addCell(new Label(3, 0, LoginActivity.getStringResources().getString(R.string.report29)));
            wSheet2.addCell(new Label(4, 0, LoginActivity.getStringResources().getString(R.string.mealDiscPrice)));
            wSheet2.addCell(new Label(5, 0, LoginActivity.getStringResources().getString(R.string.report30)));
            wSheet2.addCell(new Label(6, 0, LoginActivity.getStringResources().getString(R.string.ikram)));
            wSheet2.addCell(new Label(7, 0, LoginActivity.getStringResources().getString(R.string.zayi)));
            wSheet2.addCell(new Label(8, 0, LoginActivity.getStringResources().getString(R.string.report31) + " " + AppData.symbollocale));
            row = 1;
            for (Iterator<OrderProductItem> iterator = simpleReportItem.getOrderProductItemList().iterator(); iterator.hasNext(); ) {
                OrderProductItem orderThenMealItem = iterator.next();
                // getOrderNumber is parsed as a long and passed to getMeal to fetch the barcode. A
                // non-numeric value throws NumberFormatException; the inner catch logs it, closes
                // the stream and rethrows, so the whole report ends in a ReposException.
                Meal meal = mealService.getMeal(Long.parseLong(orderThenMealItem.getOrderNumber()));
                String barcode = meal != null ? meal.getMealQr() : "";
                wSheet2.addCell(new Label(0, row, orderThenMealItem.getOrderNumber()));
                wSheet2.addCell(new Label(1, row, orderThenMealItem.getName()));
                wSheet2.addCell(new Label(2, row, barcode));
                // Prices, quantity, the ikram and zayi figures and the line total are FLOAT number
                // cells, so the spreadsheet can sum them, unlike the text amounts on the payment
                // sheet.
                wSheet2.addCell(new jxl.write.Number(3, row, orderThenMealItem.getUnitprice(), cellQuantityFormat));
                wSheet2.addCell(new jxl.write.Number(4, row, orderThenMealItem.getDiscountprice(), cellQuantityFormat));
                wSheet2.addCell(new jxl.write.Number(5, row, orderThenMealItem.getQuantity(), cellQuantityFormat));
                wSheet2.addCell(new jxl.write.Number(6, row, orderThenMealItem.getIkram(), cellQuantityFormat));
                wSheet2.addCell(new jxl.write.Number(7, row, orderThenMealItem.getZayi(), cellQuantityFormat));
                wSheet2.addCell(new jxl.write.Number(8, row, orderThenMealItem.getTotalprice(), cellQuantityFormat));
                row++;
            }
            // As on the other sheets, the date range line sits three rows below the last product.
            row += 3;
            wSheet2.addCell(new Label(0, row, LoginActivity.getStringResources().getString(R.string.daterange) + "(" + Util.convertCalendarToString(begin) + " - " + Util.convertCalendarToString(end) + ")"));

            row = 1;
            //expenseHeaders
            wSheet7.addCell(new Label(0, 0, LoginActivity.getStringResources().getString(R.string.ExpenseName)));
            wSheet7.addCell(new Label(1, 0, LoginActivity.getStringResources().getString(R.string.ExpenseAmount) + " " + AppData.symbollocale));
            wSheet7.addCell(new Label(2, 0, LoginActivity.getStringResources().getString(R.string.ExpenseType)));
            wSheet7.addCell(new Label(3, 0, LoginActivity.getStringResources().getString(R.string.ExpenseNote)));
            wSheet7.addCell(new Label(4, 0, LoginActivity.getStringResources().getString(R.string.Date)));

            // Live expenses in the range come first, then archived ones, and both end up in one
            // list in that order.
            ArrayList<Expense> allExpenses = new ArrayList<>();
            ArrayList<Expense> expenses = expenseService.getExpenseListWithDates(begin.getTime(), end.getTime());
            ArrayList<Expense> archieveExpenses = expenseService.getArchieveExpenseListWithDates(begin.getTime(), end.getTime());
            allExpenses.addAll(expenses);
            allExpenses.addAll(archieveExpenses);

            for (Iterator<Expense> iterator = allExpenses.iterator(); iterator.hasNext(); ) {
                Expense expense = iterator.next();
                wSheet7.addCell(new Label(0, row, expense.getName()));
                wSheet7.addCell(new jxl.write.Number(1, row, expense.getAmount(), cellQuantityFormat));
                wSheet7.addCell(new Label(2, row, expense.getType()));
                wSheet7.addCell(new Label(3, row, expense.getNote()));
                // Expense dates are written as text in the device's default time zone rather than
                // as DateTime cells, so they will not sort or filter as dates in the spreadsheet.
                DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                f.setTimeZone(TimeZone.getDefault());
                wSheet7.addCell(new Label(4, row, f.format(expense.getDate())));
                // paymentExpenseTotal is used only on this sheet. Example: expenses of 12.5 and
                // 7.5 fill rows 1 and 2, and the total 20.0 is written on row 3. With no expenses
                // the total row is row 1 with 0.
                paymentExpenseTotal += (expense.getAmount());
                row++;
            }
            wSheet7.addCell(new Label(0, row, LoginActivity.getStringResources().getString(R.string.total)));
            wSheet7.addCell(new jxl.write.Number(1, row, paymentExpenseTotal, cellQuantityFormat));

            // Row counting restarts for the stock sheet, which lists every meal regardless of begin
            // and end.
            row = 1;
            wSheet5.addCell(new Label(0, 0, LoginActivity.getStringResources().getString(R.string.reportProductName)));
            wSheet5.addCell(new Label(1, 0, LoginActivity.getStringResources().getString(R.string.StockManagement_Quantity)));
            wSheet5.addCell(new Label(2, 0, LoginActivity.getStringResources().getString(R.string.StockManagement_Critical)));
            wSheet5.addCell(new Label(3, 0, LoginActivity.getStringResources().getString(R.string.StockManagement_Enable)));

            for (Iterator<Meal> iterator = mealService.getMealList().iterator(); iterator.hasNext(); ) {
                Meal meal = iterator.next();
                wSheet5.addCell(new Label(0, row, meal.getMealName()));
                // A meal without a stock number shows a dash in both the quantity and the critical
                // column; with one, both numbers are written as FLOAT cells.
                if (meal.getStockNumber() != null) {

                    wSheet5.addCell(new jxl.write.Number(1, row, meal.getStockNumber(), cellQuantityFormat));
                    wSheet5.addCell(new jxl.write.Number(2, row, meal.getCriticalStockNumber(), cellQuantityFormat));
                } else {

                    wSheet5.addCell(new Label(1, row, "-"));
                    wSheet5.addCell(new Label(2, row, "-"));
                }

                // AppData.minusStokState changes the status rule. When true, any meal with a stock
                // number is active, even at 0 or below; when false, only a stock number above 0 is
                // active. Example: a stock of 0 is active in the first case and passive in the
                // second, and a null stock is passive in both.
                if (AppData.minusStokState) {
                    if (meal.getStockNumber() == null) {
                        wSheet5.addCell(new Label(3, row, LoginActivity.getStringResources().getString(R.string.Passive)));
                    } else {
                        wSheet5.addCell(new Label(3, row, LoginActivity.getStringResources().getString(R.string.active)));
                    }
                } else {
                    if (meal.getStockNumber() != null && meal.getStockNumber() > 0) {
                        wSheet5.addCell(new Label(3, row, LoginActivity.getStringResources().getString(R.string.active)));
                    } else {
                        wSheet5.addCell(new Label(3, row, LoginActivity.getStringResources().getString(R.string.Passive)));
                    }
                }
                row++;
            }
        } catch (Throwable t) {
            // A failure while filling the sheets closes the output stream before rethrowing,
            // because the workbook will not be written or closed on this path; the outer catch
            // then logs it again and wraps it.
            log.error("exportOrdersToExcel 1 error. " + Util.getErrorMsg(t));
            reportStream.close();
            throw t;
        }

        // jxl produces the workbook bytes in write, and close then finishes the output, so write
        // must come first or the file stays empty.
        workbook.write();

        try {
            workbook.close();
        } catch (Throwable t) {
            log.error("exportOrdersToExcel 2 error. " + Util.getErrorMsg(t));
            throw t;
        }
        // On Q and later this checks the path built to match the MediaStore location. If nothing
        // is found there, the caller gets an empty string rather than an exception.
        if (excelFile.exists()) {
            return excelFile.getAbsolutePath();
        } else {
            return "";
        }

    } catch (Throwable t) {
        // Every failure, including those already logged at stages 1 and 2, is logged here and
        // rethrown as ReposException. String.valueOf turns a null message into the text "null".
        log.error("exportOrdersToExcel 3 error. " + Util.getErrorMsg(t));
        throw new ReposException(String.valueOf(t.getMessage()));
    }

}

/**
 * Builds the same workbook as createExcelReport and returns the File, or null when it is not found
 * after writing. The sheet at index 4 is created but left empty, order rows carry no device id
 * column, and the completed time of an order depends on its order type instead of its state.
 */
public final File createExcelReportFile(ArrayList<Order> orders, Calendar begin, Calendar end) throws ReposException {

    File excelFile = null;

    // Items of each order are gathered from the live lookup and then the archive lookup, as in
    // createExcelReport.
    ArrayList orderItemList = new ArrayList<>();

    for (Order order : orders) {
        orderItemList.addAll(orderService.getOrderItemListByOrderId(order.getId()));
    }

    // A throwing archive lookup is printed and skipped; one in the live loop above ends the method
    // before any output exists.
    for (Order order : orders) {
        try {
            orderItemList.addAll(orderService.getArchieveOrderItemList(order.getId()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Same name scheme as createExcelReport: report prefix, current time, then .xls.
    StringBuilder excelFileName = new StringBuilder();

    try {
        Calendar c = Calendar.getInstance();

        excelFileName.append(LoginActivity.getStringResources().getString(R.string.reportnameexcel));
        excelFileName.append(Util.convertCalendarToString(c));
        excelFileName.append(".xls");

        WritableWorkbookImpl workbook;
        OutputStream reportStream;
        // Android Q and later write through MediaStore; older versions use a direct file under
        // Documents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, excelFileName.toString());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "file/*");
            // Same folder choice as createExcelReport, made from the FlavorType descriptions; it
            // must agree with the File paths below.
            if ("kitchenPlay".equals(FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(FlavorType.REPOS_PLAY_STORE.getDescription()))
                values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/REPOS/generatedReports");
            else
                values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + "MarketPOS" + "/" + "generatedReports");

            // The new MediaStore entry's Uri receives the workbook bytes through openOutputStream.
            Uri uri = AppData.mainApplication.getApplicationContext().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);

            OutputStream outStream = null;
            outStream = AppData.mainApplication.getApplicationContext().getContentResolver().openOutputStream(uri);
            reportStream = outStream;

            // This File is only used to check existence at the end; the data goes through the
            // content resolver stream.
            if ("kitchenPlay".equals(FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(FlavorType.REPOS_PLAY_STORE.getDescription()))
                excelFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/REPOS/generatedReports", excelFileName.toString());
            else
                excelFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + "MarketPOS" + "/" + "generatedReports", excelFileName.toString());
            WorkbookSettings wbSettings = new WorkbookSettings();
            new Locale("en", "EN");

            // With the true flag, closing the workbook also closes outStream.
            workbook = new WritableWorkbookImpl(outStream, true, wbSettings);
        } else {

            File rootPath = null;
            if ("kitchenPlay".equals(FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(FlavorType.REPOS_PLAY_STORE.getDescription())) {
                rootPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/REPOS/generatedReports");
            } else {
                rootPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + "MarketPOS" + "/" + "generatedReports");
            }
            // Missing folders are created here; if that fails, the stream constructor below
            // throws.
            if (!rootPath.isDirectory()) {
                rootPath.mkdirs();
            }
            excelFile = new File(rootPath, excelFileName.toString());
            WorkbookSettings wbSettings = new WorkbookSettings();
            new Locale("en", "EN");
            OutputStream fileOutStream = null;
            // Creates or empties the report file before the sheets are filled.
            fileOutStream = new FileOutputStream(excelFile);
            reportStream = fileOutStream;
            workbook = new WritableWorkbookImpl(fileOutStream, true, wbSettings);
        }

        WritableSheet wSheet0 = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.report15), 0);
        WritableSheet wSheet1 = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.report0793), 1);
        WritableSheet wSheet2 = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.report17), 2);
        WritableSheet wSheet5 = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.menu_stok), 3);
        // Index 4 is created but nothing is written to it, so the expenses sheet still lands at
        // index 5 as in createExcelReport.
        workbook.createSheet(LoginActivity.getStringResources().getString(R.string.report16), 4);
        WritableSheet wSheet7 = workbook.createSheet(LoginActivity.getStringResources().getString(R.string.expenses), 5);

        try {
            WritableCellFormat cellFormat = null;
            // A single date format and a single FLOAT number format serve every cell of this
            // workbook.
            jxl.write.DateFormat customDateFormat = new jxl.write.DateFormat("dd MMM yyyy hh:mm:ss");
            cellFormat = new WritableCellFormat(customDateFormat);

            WritableCellFormat cellQuantityFormat = null;
            cellQuantityFormat = new WritableCellFormat(NumberFormats.FLOAT);

            DateFormat df = null;

            int row = 1;
            double paymentExpenseTotal = 0, paymentTotal = 0;

            // Payment-type summary: value1 goes in column 1 and value2 in column 2, each only when
            // present.
            ArrayList<SimpleReportItem> paymentsByPaymentType = ReportCloudTableDaoImpl.getPaymentReportByPaymentType(begin.getTime(), end.getTime());

            wSheet0.addCell(new Label(0, 0, LoginActivity.getStringResources().getString(R.string.paymenType)));
            wSheet0.addCell(new Label(1, 0, LoginActivity.getStringResources().getString(R.string.report19)));
            wSheet0.addCell(new Label(2, 0, LoginActivity.getStringResources().getString(R.string.report20) + " " + AppData.symbollocale));

            for (Iterator<SimpleReportItem> iterator = paymentsByPaymentType.iterator(); iterator.hasNext(); ) {
                SimpleReportItem simpleReportItem = iterator.next();

                String amountText = Util.FormatDecimal(simpleReportItem.getValue2());

                wSheet0.addCell(new Label(0, row, simpleReportItem.getName()));
                if (simpleReportItem.getValue1() != null) {
                    wSheet0.addCell(new jxl.write.Number(1, row, simpleReportItem.getValue1(), cellQuantityFormat));

                }
                if (simpleReportItem.getValue2() != null) {
                    wSheet0.addCell(new Label(2, row, amountText));
                }
                row++;
            }

            // Two blank rows follow the summary, so three payment types put the per-order header
            // on row 6.
            row += 2;

            final int paymentHeaderRow = row;

            // Per-order payments for the range, read from one SimpleReportItem's
            // orderPaymentItemList.
            SimpleReportItem orderPaymentList = ReportCloudTableDaoImpl.getPaymentsListBasedOrders(begin.getTime(), end.getTime());

            wSheet0.addCell(new Label(0, paymentHeaderRow, "Index"));
            wSheet0.addCell(new Label(1, paymentHeaderRow, LoginActivity.getStringResources().getString(R.string.report21)));
            wSheet0.addCell(new Label(2, paymentHeaderRow, LoginActivity.getStringResources().getString(R.string.Order_Type)));
            wSheet0.addCell(new Label(3, paymentHeaderRow, LoginActivity.getStringResources().getString(R.string.paymenType)));
            wSheet0.addCell(new Label(4, paymentHeaderRow, LoginActivity.getStringResources().getString(R.string.report20) + " " + AppData.symbollocale));
            wSheet0.addCell(new Label(5, paymentHeaderRow, LoginActivity.getStringResources().getString(R.string.report22)));
            wSheet0.addCell(new Label(6, paymentHeaderRow, LoginActivity.getStringResources().getString(R.string.report23)));
            paymentTotal = 0;
            int index = 1;

            row += 1;
            // First data row of the list; comparing row with it after the loop tells whether any
            // payment was written.
            final int payementListHeaderRow = row;

            for (Iterator<OrderPaymentItem> iterator = orderPaymentList.getOrderPaymentItemList().iterator(); iterator.hasNext(); ) {
                OrderPaymentItem orderPaymentItem = iterator.next();

                wSheet0.addCell(new Label(0, row, String.valueOf(index)));
                wSheet0.addCell(new Label(1, row, String.valueOf(orderPaymentItem.getId())));
                wSheet0.addCell(new Label(2, row, orderPaymentItem.getOrderType()));
                wSheet0.addCell(new Label(3, row, orderPaymentItem.getPaymentType()));
                String amountText = Util.FormatDecimal(orderPaymentItem.getPaymentAmount());
                wSheet0.addCell(new Label(4, row, amountText));
                // Only non-null amounts add to paymentTotal.
                if (orderPaymentItem.getPaymentAmount() != null) {
                    paymentTotal += orderPaymentItem.getPaymentAmount();
                    wSheet0.addCell(new Label(4, row, amountText));
                }
                wSheet0.addCell(new Label(5, row, orderPaymentItem.getUserName()));
                if (orderPaymentItem.getCompleted() != null) {
                    wSheet0.addCell(new DateTime(6, row, orderPaymentItem.getCompleted(), cellFormat));
                }
                row++;
                index++;
            }

            // Example: with no payments row stays at the first data row and the report24 text is
            // written there; with one payment the total goes on the following row.
            if (row > payementListHeaderRow) {
                wSheet0.addCell(new Label(3, row, LoginActivity.getStringResources().getString(R.string.total)));
                String totalText = Util.FormatDecimal(paymentTotal);
                wSheet0.addCell(new Label(4, row, totalText));

            } else {
                wSheet0.addCell(new Label(0, row, LoginActivity.getStringResources().getString(R.string.report24)));
            }
            // The date range line lands three rows below the total or the empty-list text.
            row += 3;
            wSheet0.addCell(new Label(0, row, LoginActivity.getStringResources().getString(R.string.daterange) + "(" + Util.convertCalendarToString(begin) + " - " + Util.convertCalendarToString(end) + ")"));

            //set column width
            wSheet1.setColumnView(0, 10);
            wSheet1.setColumnView(1, 20);
            wSheet1.setColumnView(2, 20);
            wSheet1.setColumnView(3, 20);
            wSheet1.setColumnView(4, 22);
            wSheet1.setColumnView(5, 22);
            wSheet1.setColumnView(6, 27);
            wSheet1.setColumnView(7, 22);
            wSheet1.setColumnView(8, 27);
            wSheet1.setColumnView(9, 10);
            wSheet1.setColumnView(10, 15);
            wSheet1.setColumnView(11, 15);

            // Header row height 500 and data rows 400, in twentieths of a point. Unlike
            // createExcelReport there is no column 12 header.
            wSheet1.setRowView(0, 500);
            wSheet1.addCell(new Label(0, 0, "Index"));
            wSheet1.addCell(new Label(1, 0, LoginActivity.getStringResources().getString(R.string.report21)));
            wSheet1.addCell(new Label(2, 0, LoginActivity.getStringResources().getString(R.string.Order_Type)));
            wSheet1.addCell(new Label(3, 0, LoginActivity.getStringResources().getString(R.string.report22)));
            wSheet1.addCell(new Label(4, 0, LoginActivity.getStringResources().getString(R.string.report0794)));
            wSheet1.addCell(new Label(5, 0, LoginActivity.getStringResources().getString(R.string.report23)));

            wSheet1.addCell(new Label(6, 0, LoginActivity.getStringResources().getString(R.string.report0795)));
            wSheet1.addCell(new Label(7, 0, LoginActivity.getStringResources().getString(R.string.report0796)));
            wSheet1.addCell(new Label(8, 0, LoginActivity.getStringResources().getString(R.string.report0797)));
            wSheet1.addCell(new Label(9, 0, LoginActivity.getStringResources().getString(R.string.report0798)));
            wSheet1.addCell(new Label(10, 0, LoginActivity.getStringResources().getString(R.string.paymenType)));
            wSheet1.addCell(new Label(11, 0, LoginActivity.getStringResources().getString(R.string.report0800)));

            // index and row restart at 1 and advance together on the order-details sheet.
            index = 1; // orderDetail index
            row = 1; //rows for sheet 2

            // One row per order in the range, with no device id column.
            ArrayList<OrderDetailReportItem> orderItems = ReportCloudTableDaoImpl.getOrderDetailsByDateRange(begin.getTime(), end.getTime());

            for (Iterator<OrderDetailReportItem> iterator = orderItems.iterator(); iterator.hasNext(); ) {

                OrderDetailReportItem orderDetailReportItem = iterator.next();

                wSheet1.setRowView(row, 400);
                wSheet1.addCell(new Label(0, row, String.valueOf(index)));
                wSheet1.addCell(new Label(1, row, orderDetailReportItem.getOrderId()));
                wSheet1.addCell(new Label(2, row, orderDetailReportItem.getOrderType()));
                wSheet1.addCell(new Label(10, row, orderDetailReportItem.getPaymentType()));
                String totalAmountText = Util.FormatDecimal(orderDetailReportItem.getTotalAmount());
                if (orderDetailReportItem.getTotalAmount() != 0) {
                    wSheet1.addCell(new Label(11, row, totalAmountText));
                }
                if (orderDetailReportItem.getName() != null)
                    wSheet1.addCell(new Label(6, row, orderDetailReportItem.getName()));
                if (orderDetailReportItem.getPhone() != null)
                    wSheet1.addCell(new Label(7, row, orderDetailReportItem.getPhone()));
                if (orderDetailReportItem.getEmail() != null)
                    wSheet1.addCell(new Label(8, row, orderDetailReportItem.getEmail()));
                // Both timestamps are parsed from yyyy-MM-dd HH:mm:ss strings in one try. A bad
                // created string also skips the completed cell for that row, and the loop carries
                // on.
                try {
                    if (orderDetailReportItem.getCreated() != null) {
                        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date createDate = df.parse(orderDetailReportItem.getCreated());
                        wSheet1.addCell(new DateTime(4, row, createDate, cellFormat));
                    }

                    // When a completed time exists, orders whose type text equals the localized
                    // Restaurant_Order or Address_Pocket_Order string always show the parsed
                    // completed time. A null order type throws here, which ends the report with a
                    // ReposException.
                    if (orderDetailReportItem.getCompleted() != null)
                        if (orderDetailReportItem.getOrderType().equals(LoginActivity.getStringResources().getString(R.string.Restaurant_Order)) || orderDetailReportItem.getOrderType().equals(LoginActivity.getStringResources().getString(R.string.Address_Pocket_Order))) {
                            df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date completeDate = df.parse(orderDetailReportItem.getCompleted());
                            wSheet1.addCell(new DateTime(5, row, completeDate, cellFormat));
                        } else {

                            // For other order types, a completed string identical to the created
                            // string gives an empty cell in column 5; any other completed string
                            // is parsed and shown. Example: equal timestamp texts leave the cell
                            // blank, while differing ones show the completed time.
                            if (orderDetailReportItem.getCompleted().equals(orderDetailReportItem.getCreated()))
                                wSheet1.addCell(new Label(5, row, ""));
                            else {

                                df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date completeDate = df.parse(orderDetailReportItem.getCompleted());
                                wSheet1.addCell(new DateTime(5, row, completeDate, cellFormat));
                            }
                        }
                } catch (ParseException e) {
                    ReportCloudTableDaoImpl.logger.recordException("Error parsing date: ", e.getMessage(), e);
                }
                orderDetailReportItem.getDeliveryTime();
                // A person count of 0 leaves column 9 empty.
                int tempPersinCount = orderDetailReportItem.getPersonCount();
                if (tempPersinCount != 0)
                    wSheet1.addCell(new Label(9, row, String.valueOf(tempPersinCount)));
                wSheet1.addCell(new Label(3, row, orderDetailReportItem.getUserName()));
                row++;
                index++;
            }

            // The product sheet begins at row 1, below its headers.
            row = 1; //row for sheet 3
            //set column width
            wSheet2.setColumnView(0, 20);
            wSheet2.setColumnView(1, 25);
            wSheet2.setColumnView(2, 20);
            wSheet2.setColumnView(3, 15);
            wSheet2.setColumnView(4, 15);
            wSheet2.setColumnView(5, 15);
            wSheet2.setColumnView(6, 15);
            wSheet2.setColumnView(7, 15);
            wSheet2.setColumnView(8, 15);

            // Products sold in the range, from the orderProductItemList of one SimpleReportItem.
            SimpleReportItem simpleReportItem = ReportCloudTableDaoImpl.getProductsDetail(begin.getTime(), end.getTime());

            wSheet2.addCell(new Label(0, 0, LoginActivity.getStringResources().getString(R.string.MealNumber)));
            wSheet2.addCell(new Label(1, 0, LoginActivity.getStringResources().getString(R.string.MealName)));
            wSheet2.addCell(new Label(2, 0, LoginActivity.getStringResources().getString(R.string.MealBarcode)));
            wSheet2.addCell(new Label(3, 0, LoginActivity.getStringResources().getString(R.string.report29)));
            wSheet2.addCell(new Label(4, 0, LoginActivity.getStringResources().getString(R.string.mealDiscPrice)));
            wSheet2.addCell(new Label(5, 0, LoginActivity.getStringResources().getString(R.string.report30)));
            wSheet2.addCell(new Label(6, 0, LoginActivity.getStringResources().getString(R.string.ikram)));
            wSheet2.addCell(new Label(7, 0, LoginActivity.getStringResources().getString(R.string.zayi)));
            wSheet2.addCell(new Label(8, 0, LoginActivity.getStringResources().getString(R.string.report31) + " " + AppData.symbollocale));
            row = 1;
            for (Iterator<OrderProductItem> iterator = simpleReportItem.getOrderProductItemList().iterator(); iterator.hasNext(); ) {
                OrderProductItem orderThenMealItem = iterator.next();
                // The order number is parsed as a long and passed to getMeal for the barcode. A
                // non-numeric value throws and ends the report. A null meal gives an empty
                // barcode.
                Meal meal = mealService.getMeal(Long.parseLong(orderThenMealItem.getOrderNumber()));
                String barcode = meal != null ? meal.getMealQr() : "";
                wSheet2.addCell(new Label(0, row, orderThenMealItem.getOrderNumber()));
                wSheet2.addCell(new Label(1, row, orderThenMealItem.getName()));
                wSheet2.addCell(new Label(2, row, barcode));
                // All figures are FLOAT number cells, so they stay summable in the spreadsheet.
                wSheet2.addCell(new jxl.write.Number(3, row, orderThenMealItem.getUnitprice(), cellQuantityFormat));
                wSheet2.addCell(new jxl.write.Number(4, row, orderThenMealItem.getDiscountprice(), cellQuantityFormat));
                wSheet2.addCell(new jxl.write.Number(5, row, orderThenMealItem.getQuantity(), cellQuantityFormat));
                wSheet2.addCell(new jxl.write.Number(6, row, orderThenMealItem.getIkram(), cellQuantityFormat));
                wSheet2.addCell(new jxl.write.Number(7, row, orderThenMealItem.getZayi(), cellQuantityFormat));
                wSheet2.addCell(new jxl.write.Number(8, row, orderThenMealItem.getTotalprice(), cellQuantityFormat));
                row++;
            }
            row += 3;
            wSheet2.addCell(new Label(0, row, LoginActivity.getStringResources().getString(R.string.daterange) + "(" + Util.convertCalendarToString(begin) + " - " + Util.convertCalendarToString(end) + ")"));

            row = 1;
            //expenseHeaders
            wSheet7.addCell(new Label(0, 0, LoginActivity.getStringResources().getString(R.string.ExpenseName)));
            wSheet7.addCell(new Label(1, 0, LoginActivity.getStringResources().getString(R.string.ExpenseAmount) + " " + AppData.symbollocale));
            wSheet7.addCell(new Label(2, 0, LoginActivity.getStringResources().getString(R.string.ExpenseType)));
            wSheet7.addCell(new Label(3, 0, LoginActivity.getStringResources().getString(R.string.ExpenseNote)));
            wSheet7.addCell(new Label(4, 0, LoginActivity.getStringResources().getString(R.string.Date)));

            // Live expenses in the range come first, then archived ones.
            ArrayList<Expense> allExpenses = new ArrayList<>();
            ArrayList<Expense> expenses = expenseService.getExpenseListWithDates(begin.getTime(), end.getTime());
            ArrayList<Expense> archieveExpenses = expenseService.getArchieveExpenseListWithDates(begin.getTime(), end.getTime());
            allExpenses.addAll(expenses);
            allExpenses.addAll(archieveExpenses);

            for (Iterator<Expense> iterator = allExpenses.iterator(); iterator.hasNext(); ) {
                Expense expense = iterator.next();
                wSheet7.addCell(new Label(0, row, expense.getName()));
                wSheet7.addCell(new jxl.write.Number(1, row, expense.getAmount(), cellQuantityFormat));
                wSheet7.addCell(new Label(2, row, expense.getType()));
                wSheet7.addCell(new Label(3, row, expense.getNote()));
                // Dates are written as text in the device's default time zone.
                DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                f.setTimeZone(TimeZone.getDefault());
                wSheet7.addCell(new Label(4, row, f.format(expense.getDate())));
                // Running sum for the total row written after the last expense; with no expenses
                // it is 0 on row 1.
                paymentExpenseTotal += (expense.getAmount());
                row++;
            }
            wSheet7.addCell(new Label(0, row, LoginActivity.getStringResources().getString(R.string.total)));
            wSheet7.addCell(new jxl.write.Number(1, row, paymentExpenseTotal, cellQuantityFormat));

            // The stock sheet lists every meal, whatever the range, starting at row 1.
            row = 1;
            wSheet5.addCell(new Label(0, 0, LoginActivity.getStringResources().getString(R.string.reportProductName)));
            wSheet5.addCell(new Label(1, 0, LoginActivity.getStringResources().getString(R.string.StockManagement_Quantity)));
            wSheet5.addCell(new Label(2, 0, LoginActivity.getStringResources().getString(R.string.StockManagement_Critical)));
            wSheet5.addCell(new Label(3, 0, LoginActivity.getStringResources().getString(R.string.StockManagement_Enable)));

            // A meal with no stock number shows a dash in the quantity and critical columns.
            for (Iterator<Meal> iterator = mealService.getMealList().iterator(); iterator.hasNext(); ) {
                Meal meal = iterator.next();
                wSheet5.addCell(new Label(0, row, meal.getMealName()));
                if (meal.getStockNumber() != null) {

                    wSheet5.addCell(new jxl.write.Number(1, row, meal.getStockNumber(), cellQuantityFormat));
                    wSheet5.addCell(new jxl.write.Number(2, row, meal.getCriticalStockNumber(), cellQuantityFormat));
                } else {

                    wSheet5.addCell(new Label(1, row, "-"));
                    wSheet5.addCell(new Label(2, row, "-"));
                }

                // When minusStokState is true, any non-null stock counts as active, even 0 or
                // below; otherwise only stock above 0 does. A null stock is passive either way.
                if (AppData.minusStokState) {
                    if (meal.getStockNumber() == null) {
                        wSheet5.addCell(new Label(3, row, LoginActivity.getStringResources().getString(R.string.Passive)));
                    } else {
                        wSheet5.addCell(new Label(3, row, LoginActivity.getStringResources().getString(R.string.active)));
                    }
                } else {
                    if (meal.getStockNumber() != null && meal.getStockNumber() > 0) {
                        wSheet5.addCell(new Label(3, row, LoginActivity.getStringResources().getString(R.string.active)));
                    } else {
                        wSheet5.addCell(new Label(3, row, LoginActivity.getStringResources().getString(R.string.Passive)));
                    }
                }
                row++;
            }
        } catch (Throwable t) {
            // Closes the stream before rethrowing, since this path never reaches write or close.
            log.error("exportOrdersToExcel 1 error. " + Util.getErrorMsg(t));
            reportStream.close();
            throw t;
        }

        // write must come before close, or the file is left without the workbook data.
        workbook.write();

        try {
            workbook.close();
        } catch (Throwable t) {
            log.error("exportOrdersToExcel 2 error. " + Util.getErrorMsg(t));
            throw t;
        }
        // Returns null rather than throwing when the expected path does not exist after writing.
        if (excelFile.exists()) {
            return excelFile;
        } else {
            return null;
        }

    } catch (Throwable t) {
        // Wraps every failure in ReposException; a null message becomes the text "null".
        log.error("exportOrdersToExcel 3 error. " + Util.getErrorMsg(t));
        throw new ReposException(String.valueOf(t.getMessage()));
    }

}
}
