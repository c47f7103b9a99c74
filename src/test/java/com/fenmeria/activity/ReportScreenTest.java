package com.fenmeria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.fenmeria.AppRun;
import com.fenmeria.activity.report.ReportFragment;
import com.fenmeria.activity.report.SalesChartRunnable;
import com.fenmeria.activity.report.UserSalesChartRunnable;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.util.Util;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.reposkitchen.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The report screen's date, product, user and payment reports, and its Excel export button. */
@RunWith(RobolectricTestRunner.class)
public class ReportScreenTest {

    private ServiceUserActivity host;

    @Before
    public void setUp() {
        AppRun.installProviders();
        host = AppRun.logInTo(ServiceUserActivity.class, "admin", "");
    }

    private static AppComponent app() {
        return AppData.mainApplication.component;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long meal(String name, double price, long category) {
        return app().getMealService().insert(new Meal(0, name, price, category, null, 1, 1, "Kitchen", 0, "", 0.0, 0, "", 0, 1, "", 1, 0.0, 0, 0));
    }

    /** An order of these products (id, quantity), paid at once by the user in the given way, as the order screens save one. */
    private static void sale(double amount, Constants.PaymentTypeCode type, String user, long... items) {
        saleOn(new Date(), amount, type, user, items);
    }

    /** The same, for an order taken at the given time. */
    private static void saleOn(Date now, double amount, Constants.PaymentTypeCode type, String user, long... items) {
        ArrayList<Order.OrderItem> list = new ArrayList<>();
        for (int i = 0; i < items.length; i += 2) {
            list.add(new Order.OrderItemBuilder().id(-1L).itemId(items[i]).quantity((int) items[i + 1] * 1000).position(i / 2).type(1)
                    .itemHistoryId(app().getMealService().getMaxMealHistroyId(items[i]))
                    .orderItemOptionList(new ArrayList<>()).orderItemProductList(new ArrayList<>()).build());
        }
        Order order = new OrderBuilder().id(-1L).userHistoryId(1L).created(now).completed(now).totalAmount(amount)
                .orderState(Constants.OrderState.ORDER_COMPLETED.getCode()).orderItemList(list).build();
        long id = app().getOrderService().insert(order, Constants.DataOperationAction.LOCALDB.getAction());
        app().getOrderService().addOrderPayment(Collections.singletonList(new Order.PaymentBuilder().id(-1L).orderId(id)
                .paymentTypeCode(type.getCode()).amount(amount * 100).userName(user).build()), null);
    }

    /** The report screen, put where the host puts it in the flavours whose drawer has it. */
    private ReportFragment showReport() throws InterruptedException {
        Thread.sleep(1000);
        ReportFragment report = new ReportFragment();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, report).commitNow();
        for (int i = 0; i < 200 && (report.dateStart == null || !report.dateStart.before(report.dateEnd)); i++) {
            idle();
            Thread.sleep(50);
        }
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
        return report;
    }

    /** Label -> value of the first data set of a chart's data. */
    private static Map<String, Float> slices(IDataSet<?> set) {
        Map<String, Float> map = new HashMap<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = (PieEntry) set.getEntryForIndex(i);
            map.put(e.getLabel(), e.getValue());
        }
        return map;
    }

    @Test
    public void eachReportTotalsTheOrdersAndTheExportButtonWritesThem() throws Exception {
        long drinks = app().getMealCategoryService().insert(new MealCategory(0, "Drinks", 0));
        long soup = meal("Soup", 40.0, drinks);
        long cola = meal("Cola", 10.0, drinks);
        AppRun.addUser("kasa", "1", Constants.RoleCode.CASH_REGISTER);
        sale(80.0, Constants.PaymentTypeCode.CASH, "admin", soup, 2);
        sale(60.0, Constants.PaymentTypeCode.CREDIT_CARD, "kasa", soup, 1, cola, 2);
        ReportFragment report = showReport();

        // date based: the periods of the range add up to the two orders
        float amount = 0;
        int count = 0;
        for (int i = 0; i < report.SaleAmounts.size(); i++) {
            amount += (Float) report.SaleAmounts.get(i);
            count += (Integer) report.SaleNumbers.get(i);
        }
        assertEquals(140.0, amount, 0.001);
        assertEquals(2, count);

        // payments: the total and the share of each type
        assertTrue(report.totalPayment, report.totalPayment.contains(Util.formatPriceWithCurrencySymbol(140.0)));
        Map<String, Float> payments = slices(report.piePaymentTypes.getData().getDataSets().get(0));
        assertEquals(2, payments.size());
        assertEquals(100.0, payments.values().stream().mapToDouble(Float::doubleValue).sum(), 0.01);

        // users: who took how much
        assertTrue(report.totalUserPayment, report.totalUserPayment.contains(Util.formatPriceWithCurrencySymbol(140.0)));
        assertEquals(2, report.Users.size());
        assertEquals("admin", report.Users.get(0));
        assertEquals(80.0f, (Float) report.UsersSales.get(0), 0.001);
        assertEquals("kasa", report.Users.get(1));
        assertEquals(60.0f, (Float) report.UsersSales.get(1), 0.001);

        // products: quantities sold, most first
        IDataSet<?> sold = report.barMostSaled.getData().getDataSets().get(0);
        assertEquals(2, sold.getEntryCount());
        assertEquals(3.0f, ((BarEntry) sold.getEntryForIndex(0)).getY(), 0.001);
        assertEquals(2.0f, ((BarEntry) sold.getEntryForIndex(1)).getY(), 0.001);

        // the export button writes the workbook and offers to open it
        Robolectric.setupContentProvider(BackOfficeTest.MediaStoreStandIn.class, "media");
        report.requireView().findViewById(R.id.ibtnExportExcel).performClick();
        AlertDialog offer = null;
        for (int i = 0; i < 200 && offer == null; i++) {
            Thread.sleep(50);
            idle();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != null && latest.isShowing() && latest.findViewById(R.id.confirm_button) != null) offer = latest;
        }
        assertEquals(host.getString(R.string.ReportCreated), ((TextView) offer.findViewById(R.id.txtMessage)).getText().toString());
        // the file it wrote, in the reports folder
        File[] written = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "MarketPOS/generatedReports").listFiles();
        assertEquals(1, written.length);
        Sheet sheet = Workbook.getWorkbook(written[0]).getSheet(0);
        assertEquals(host.getString(R.string.TotalUPCASE), sheet.getCell(0, 3).getContents());
        assertEquals(Util.FormatDecimal(140.0), sheet.getCell(2, 3).getContents());
    }

    @Test
    public void aDateReportOverAYearCountsItsSales() throws Exception {
        sale(80.0, Constants.PaymentTypeCode.CASH, "admin");
        ReportFragment report = showReport();
        long day = 24L * 3600 * 1000;
        report.dateStart = new Date(System.currentTimeMillis() - 300 * day);
        report.dateEnd = new Date(System.currentTimeMillis() + 65 * day);
        report.displayReport(Constants.ReportTypes.DATE_BASED.getType());
        assertEquals(80.0, report.totalamount, 0.001);
    }

    @Test
    public void aDateReportFromDecemberIntoJanuaryNamesItsPeriods() throws Exception {
        ReportFragment report = showReport();
        Calendar c = Calendar.getInstance();
        c.set(2025, Calendar.DECEMBER, 20, 0, 0, 0);
        report.dateStart = c.getTime();
        c.set(2026, Calendar.JANUARY, 10, 0, 0, 0);
        report.dateEnd = c.getTime();
        report.displayReport(Constants.ReportTypes.DATE_BASED.getType());
        assertEquals("(22/12/2025/ 02:24)", report.SaleDates.get(0));
        // the sales chart's card names its periods the same way
        new SalesChartRunnable(report).run();
        assertEquals("(22/12/2025/ 02:24)", report.SaleDates.get(0));
    }

    @Test
    public void theUserReportLoadedAgainListsEachUserOnce() throws Exception {
        sale(80.0, Constants.PaymentTypeCode.CASH, "admin");
        ReportFragment report = showReport();
        report.displayReport(Constants.ReportTypes.USER_BASED.getType());
        report.displayReport(Constants.ReportTypes.USER_BASED.getType());
        assertEquals(Arrays.asList("admin"), report.Users);
        // the users' card, as a new range reloads it
        new UserSalesChartRunnable(report).run();
        assertEquals(Arrays.asList("admin"), report.Users);
    }

    @Test
    public void aCardOpenedAndItsRangeChangedLoadsThatCardsReport() throws Exception {
        long drinks = app().getMealCategoryService().insert(new MealCategory(0, "Drinks", 0));
        meal("Soup", 40.0, drinks);
        ReportFragment report = showReport();
        // the critical stock card, then the range is set again from the filter
        report.requireView().findViewById(R.id.card3).performClick();
        for (int position : new int[] {1, 0}) {
            report.spnreportfilters.setSelection(position);
            for (int i = 0; i < 40; i++) {
                idle();
                Thread.sleep(50);
            }
        }
        assertNotNull(ReportFragment.lstReport.getAdapter());
        assertEquals(1, ReportFragment.lstReport.getAdapter().getCount());
        // and its share names that report
        shadowOf(report.requireActivity()).clearNextStartedActivities();
        report.requireView().findViewById(R.id.ibtnShare).performClick();
        Intent chooser = shadowOf(report.requireActivity()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Critical stock"));
    }

    /** The last 30 days, picked from the filter, load the open card's report over them. */
    @Test
    public void aRangePickedFromTheFilterLoadsTheOpenReportForIt() throws Exception {
        long day = 24L * 3600 * 1000;
        saleOn(new Date(System.currentTimeMillis() - 10 * day), 80.0, Constants.PaymentTypeCode.CASH, "admin");
        ReportFragment report = showReport();
        // the users' card, then the last 30 days from the filter
        report.requireView().findViewById(R.id.card6).performClick();
        report.spnreportfilters.setSelection(5);
        for (int i = 0; i < 40; i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(report.dateStart.getTime() < System.currentTimeMillis() - 29 * day);
        assertEquals(Arrays.asList("admin"), report.Users);
        assertEquals(80.0f, (Float) report.UsersSales.get(0), 0.001);
    }
}
