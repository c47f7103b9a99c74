package com.fenmeria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.fenmeria.AppRun;
import com.fenmeria.activity.customermanagement.CustomerDetailActivity;
import com.fenmeria.activity.customermanagement.CustomerManagementFragment;
import com.fenmeria.activity.expensemanagement.ExpenseManagementFragment;
import com.fenmeria.activity.general.RestauranFragment;
import com.fenmeria.activity.general.TableRezervationFragment;
import com.fenmeria.activity.report.ReportFragment;
import com.fenmeria.activity.stockmanagement.StockManagementContentFragment;
import com.fenmeria.activity.stockmanagement.StockManagementFragment;
import com.fenmeria.activity.stockmanagement.StockStatusFragment;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.model.Expense;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.model.TableCategory;
import com.fenmeria.model.TableModel;
import com.fenmeria.util.Util;
import com.fenmeria.util.barcodeScanner.BarcodeReaderActivity;
import com.fenmeria.util.customerutil.CustomerPicker;
import com.fenmeria.util.weekview.WeekView;
import com.reposkitchen.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The admin's back-office screens, opened from the admin screen's drawer positions. */
@RunWith(RobolectricTestRunner.class)
public class BackOfficeTest {

    private ServiceUserActivity host;

    @Before
    public void setUp() {
        AppRun.installProviders();
        AppData.selectedStockOperations.clear();
        StockManagementFragment.checkAll = false;
        host = AppRun.logInTo(ServiceUserActivity.class, "admin", "");
    }

    private static AppComponent app() {
        return AppData.mainApplication.component;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the drawer entry at the host's own position and returns the screen it shows. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T open(int position) {
        host.displayView(position);
        idle();
        return (T) host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private long soup(int stock, int critical) {
        long soups = app().getMealCategoryService().insert(new MealCategory(0, "Soups", 0));
        return app().getMealService().insert(new Meal(0, "Lentil soup", 40.0, soups, null, 1, 1, "Kitchen", stock, "", 15.0, critical, "Bowl", 0, 1, "", 1, 0.0, 5, 0));
    }

    /** Picks the first product of the stock screen's tab, types an amount and saves it. */
    private void moveStock(StockManagementFragment stock, String amount) {
        row(StockManagementContentFragment.mListView, 0).findViewById(R.id.primary_target_stock).performClick();
        stock.txtStockQuantity.setText(amount);
        stock.btnUpdatStock.performClick();
        idle();
    }

    @Test
    public void stockGoesInAndOutAndItsStatusShows() {
        long id = soup(10, 2);
        StockManagementFragment stock = open(24);
        moveStock(stock, "5");
        moveStock(stock, "-3");
        assertEquals(Integer.valueOf(12), app().getMealService().getMeal(id).getStockNumber());
        assertEquals(2, app().getStockHistoryService().getStockHistoryList(id).size());

        StockStatusFragment status = open(10);
        View line = row(status.mListView, 0);
        assertEquals("Lentil soup", text(line, R.id.tvMealName));
        assertEquals("12", text(line, R.id.text_number_of_meal));
        assertEquals("2", text(line, R.id.text_critical_number_of_meal));
        assertEquals(View.VISIBLE, line.findViewById(R.id.llimgchart).getVisibility());
    }

    @Test
    public void theCameraScannerOfTheStockScreenOutlivesARotation() {
        soup(10, 2);
        StockManagementFragment stock = open(24);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        stock.scanBarcode();
        Intent scan = shadowOf(host).getNextStartedActivity();
        ActivityController<BarcodeReaderActivity> scanner = Robolectric.buildActivity(BarcodeReaderActivity.class, scan).setup();
        scanner.recreate();
        BarcodeReaderActivity turned = scanner.get();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
        assertSame(turned.getSupportFragmentManager().getFragments().get(0), turned.mBarcodeReaderFragment);
    }

    @Test
    public void anExpenseIsRecordedAndShowsInTheReport() throws Exception {
        ExpenseManagementFragment expenses = open(15);
        expenses.txtExpenseName.setText("Gas bill");
        expenses.txtExpenseAmount.setText("125.5");
        expenses.btnAddExpense.performClick();
        idle();
        Expense saved = app().getExpenseService().getExpenseList().get(0);
        assertEquals("Gas bill", saved.getName());
        assertEquals(125.5, saved.getAmount(), 0.001);
        assertEquals(1, expenses.mListView.getAdapter().getCount());

        Sheet expenseSheet = export(showReport()).getSheet(5);
        assertEquals("Gas bill", expenseSheet.getCell(0, 1).getContents());
        assertEquals(125.5, ((NumberCell) expenseSheet.getCell(1, 1)).getValue(), 0.001);
    }

    @Test
    public void theExpenseSheetsTotalStandsOnItsLabelsRow() throws Exception {
        ExpenseManagementFragment expenses = open(15);
        expenses.txtExpenseName.setText("Water");
        expenses.txtExpenseAmount.setText("12.5");
        expenses.btnAddExpense.performClick();
        idle();
        expenses.txtExpenseName.setText("Bread");
        expenses.txtExpenseAmount.setText("7.5");
        expenses.btnAddExpense.performClick();
        idle();

        Sheet expenseSheet = export(showReport()).getSheet(5);
        assertEquals(host.getString(R.string.total), expenseSheet.getCell(0, 3).getContents());
        assertEquals(20.0, ((NumberCell) expenseSheet.getCell(1, 3)).getValue(), 0.001);
    }

    @Test
    public void anUnpaidExpenseKeepsItsReminderUntilPaid() {
        ExpenseManagementFragment expenses = open(15);
        expenses.txtExpenseName.setText("Rent");
        expenses.txtExpenseAmount.setText("900");
        expenses.cbPaymentStatus.setChecked(false);
        expenses.cbNotificationStatus.setChecked(true);
        expenses.btnAddExpense.performClick();
        idle();
        Expense saved = app().getExpenseService().getExpenseList().get(0);
        assertEquals(Constants.ExpensePaymentStatus.NOT_PAID.ordinal(), saved.getPaymentStatus());
        assertEquals(1, saved.notificationStatus);

        expenses.mListView.performItemClick(null, 0, 0);
        assertTrue(expenses.cbNotificationStatus.isChecked());
        expenses.cbPaymentStatus.setChecked(true);
        expenses.btnUpdate.performClick();
        idle();
        saved = app().getExpenseService().getExpenseList().get(0);
        assertEquals(Constants.ExpensePaymentStatus.PAID.ordinal(), saved.getPaymentStatus());
        assertEquals(0, saved.notificationStatus);
    }

    @Test
    public void theBusinessDataIsSavedAndShown() {
        RestauranFragment shown = open(26);
        shown.fabSave.performClick();
        idle();
        RestauranFragment form = (RestauranFragment) host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        form.name.setText("Harbour Kebab");
        form.adress.setText("Quay street 5");
        form.phoneNumber.setText("5321112233");
        form.workingHours.setText("10:00-22:00");
        form.website.setText("http://kebab.example/");
        form.mail.setText("info@kebab.example");
        form.fabSave.performClick();
        idle();

        RestaurantData saved = app().getRestaurantDataService().getData();
        assertEquals("Harbour Kebab", saved.getName());
        assertEquals("Quay street 5", saved.getAdress());
        assertEquals("info@kebab.example", saved.getMail());
        shown = (RestauranFragment) host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertEquals("Quay street 5", shown.tvadress.getText().toString());
        assertEquals("+" + saved.getCountryCode() + " 5321112233", shown.tvphoneNumber.getText().toString());
        assertEquals("10:00-22:00", shown.tvworkingHours.getText().toString());
    }

    /** Opens the address dialog of the customer screen and saves one address with the customer's phone; its address field. */
    private static EditText addAddress(CustomerDetailActivity detail, String address) {
        detail.llAddAddress.performClick();
        idle();
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("ADD_ADDRESS");
        EditText field = dialog.requireView().findViewById(R.id.txtAddress);
        field.setText(address);
        dialog.requireView().findViewById(R.id.btnSave).performClick();
        idle();
        return field;
    }

    @Test
    public void aCustomerWithTwoAddressesIsAddedAndFoundByPhone() {
        CustomerManagementFragment customers = open(9);
        customers.requireView().findViewById(R.id.btnAddCustomer).performClick();
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        detail.txtCustomerName.setText("Ayse Demir");
        detail.txtCustomerPhone1.setText("0532 111 22 33");
        addAddress(detail, "Home street 1");
        addAddress(detail, "Office avenue 2");
        detail.btnAddCustomer.performClick();
        idle();
        assertEquals(2, app().getCustomerService().getCustomerListInfo().get(0).customerAddressList.size());

        customers = open(9);
        customers.edtSearch.setText("111 22");
        assertEquals(1, customers.getCustomerManagementListAdapter().getItemCount());
        assertEquals("Ayse Demir", customers.getCustomerManagementListAdapter().getCustomerList().get(0).name);
        customers.edtSearch.setText("999");
        assertEquals(0, customers.getCustomerManagementListAdapter().getItemCount());
    }

    @Test
    public void anAddressTakenOffTheCustomerIsGoneWhenTheCustomerIsReadAgain() {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        Customer customer = new Customer("Ayse Demir", "05321112233", null, null, "90", "");
        customer.customerAddressList.add(new Customer.CustomerAddress(-1, -1, "05321112233", 0, "Home", "Home street 1", "", "90"));
        customer.customerAddressList.add(new Customer.CustomerAddress(-1, -1, "05321112233", 1, "Office", "Office avenue 2", "", "90"));
        long id = app().getCustomerService().insertCustomer(customer, local);
        Customer stored = app().getCustomerService().getCustomer(id);
        stored.customerAddressList.removeIf(a -> a.address.equals("Office avenue 2"));
        app().getCustomerService().updateCustomer(stored, local);

        List<Customer.CustomerAddress> addresses = app().getCustomerService().getCustomer(id).customerAddressList;
        assertEquals(1, addresses.size());
        assertEquals("Home street 1", addresses.get(0).address);
    }

    @Test
    public void deletingACustomerDeletesTheOneShownAndNotAnotherOfTheSameName() {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        Customer first = new Customer("Ayse Demir", "05321112233", null, null, "90", "");
        first.customerAddressList.add(new Customer.CustomerAddress(-1, -1, "05321112233", 0, "Home", "Home street 1", "", "90"));
        long shown = app().getCustomerService().insertCustomer(first, local);
        Customer second = new Customer("Ayse Demir", "05329998877", null, null, "90", "");
        second.customerAddressList.add(new Customer.CustomerAddress(-1, -1, "05329998877", 0, "Home", "Park road 7", "", "90"));
        long other = app().getCustomerService().insertCustomer(second, local);

        // The first one's record, opened from the customer list, and its Delete button confirmed.
        Intent open = new Intent(host, CustomerDetailActivity.class).putExtra("customerId", shown);
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, open).setup().get();
        detail.btnAddCustomer.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        idle();

        List<Customer> left = app().getCustomerService().getCustomerListInfo();
        assertEquals(1, left.size());
        assertEquals(other, left.get(0).id);
    }

    /** An order paid as the order screens pay it: the payment goes in hundredths, as the app's payment callers pass it. */
    private static void paidOrder(double amount, Constants.PaymentTypeCode type) {
        Date now = new Date();
        Order order = new OrderBuilder().id(-1L).userHistoryId(1L).created(now).completed(now).totalAmount(amount)
                .orderState(Constants.OrderState.ORDER_COMPLETED.getCode()).orderItemList(new ArrayList<>()).build();
        long id = app().getOrderService().insert(order, Constants.DataOperationAction.LOCALDB.getAction());
        app().getOrderService().addOrderPayment(Collections.singletonList(new Order.PaymentBuilder().id(-1L).orderId(id)
                .paymentTypeCode(type.getCode()).amount(amount * 100).userName("admin").build()), null);
    }

    @Test
    public void aDaysReportTotalsTheOrdersAndItsExportHoldsThem() throws Exception {
        paidOrder(30.0, Constants.PaymentTypeCode.CASH);
        paidOrder(70.0, Constants.PaymentTypeCode.CREDIT_CARD);
        ReportFragment report = showReport();
        assertTrue(report.totalPayment, report.totalPayment.contains(Util.formatPriceWithCurrencySymbol(100.0)));

        Sheet payments = export(report).getSheet(0);
        assertEquals(Constants.PaymentType.CASH.getDescription(), payments.getCell(0, 1).getContents());
        assertEquals(Util.FormatDecimal(30.0), payments.getCell(2, 1).getContents());
        assertEquals(Constants.PaymentType.CREDIT_CARD.getDescription(), payments.getCell(0, 2).getContents());
        assertEquals(Util.FormatDecimal(70.0), payments.getCell(2, 2).getContents());
        assertEquals(host.getString(R.string.TotalUPCASE), payments.getCell(0, 3).getContents());
        assertEquals(Util.FormatDecimal(100.0), payments.getCell(2, 3).getContents());
    }

    /** Taps the week view's slot an hour ahead of now, as a finger would, and returns the customer picker it opens. */
    private CustomerPicker tapFreeSlot(TableRezervationFragment rezervations) {
        WeekView week = rezervations.mWeekView;
        float x = 110 + (week.getWidth() - 110) / 14f;
        float y = 90 + 60;
        long t = SystemClock.uptimeMillis();
        week.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        week.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (CustomerPicker) host.getSupportFragmentManager().findFragmentByTag("CUSTOMER_PICKER");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i))) return (T) dialogs.get(i);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** A customer and a table to reserve, as the customer and table screens add them. */
    private static void customerAndTable() {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        Customer customer = new Customer("Ayse Demir", "05321112233", null, null, "90", "");
        customer.customerAddressList.add(new Customer.CustomerAddress(-1, -1, "05321112233", 0, "Home", "Home street 1", "", "90"));
        app().getCustomerService().insertCustomer(customer, local);
        long garden = app().getTableCategoryService().insert(new TableCategory(0, "Garden"), local);
        int empty = Constants.MealTableStatusCode.EMPTY.getCode();
        app().getTableService().insert(new TableModel(0, empty, 1, "G1", "", empty, 0, -1, garden, 0), local);
    }

    @Test
    public void aReservationIsMadeAndListed() {
        customerAndTable();
        TableRezervationFragment rezervations = open(16);
        tapFreeSlot(rezervations).mlistViewCustomer.performItemClick(null, 0, 0);
        AlertDialog booking = ShadowAlertDialog.getLatestAlertDialog();
        booking.findViewById(R.id.editTextDate).performClick();
        shown(DatePickerDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shown(TimePickerDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        booking.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(1, app().getRezervationService().getRezervationList().size());
        assertEquals(1, AppData.events.size());
        assertTrue(AppData.events.get(0).mName, AppData.events.get(0).mName.startsWith("G1\nAyse Demir\n"));

        // the next booking asks for its own time instead of taking the last one's
        tapFreeSlot(rezervations).mlistViewCustomer.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(host.getString(R.string.rezervationCheck1), ShadowToast.getTextOfLatestToast());
        assertEquals(1, app().getRezervationService().getRezervationList().size());
    }

    /** Before any table is added the booking form still opens, and asks for a table. */
    @Test
    public void aReservationBeforeAnyTableAsksForATable() {
        Customer customer = new Customer("Ayse Demir", "05321112233", null, null, "90", "");
        customer.customerAddressList.add(new Customer.CustomerAddress(-1, -1, "05321112233", 0, "Home", "Home street 1", "", "90"));
        app().getCustomerService().insertCustomer(customer, Constants.DataOperationAction.LOCALDB.getAction());
        TableRezervationFragment rezervations = open(16);
        tapFreeSlot(rezervations).mlistViewCustomer.performItemClick(null, 0, 0);
        AlertDialog booking = ShadowAlertDialog.getLatestAlertDialog();
        booking.findViewById(R.id.editTextDate).performClick();
        shown(DatePickerDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shown(TimePickerDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        booking.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(host.getString(R.string.rezervationCheck2), ShadowToast.getTextOfLatestToast());
        assertEquals(0, app().getRezervationService().getRezervationList().size());
    }

    /** A drag of three and a half days shows 25-31 January and, at the edge, 1 February, whose month is asked for too. */
    @Test
    public void aDraggedWeekAsksForTheEdgeDaysMonth() {
        TableRezervationFragment rezervations = open(16);
        WeekView week = rezervations.mWeekView;
        List<Integer> months = new ArrayList<>();
        week.setMonthChangeListener((year, month) -> { months.add(month); return null; });
        Calendar day = Calendar.getInstance();
        day.set(2025, Calendar.JANUARY, 22);
        week.goToDate(day);
        float x = week.getWidth() / 2f, y = 300;
        long t = SystemClock.uptimeMillis();
        week.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        week.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - (week.getWidth() - 110) / 2f, y, 0));
        week.draw(new Canvas(Bitmap.createBitmap(week.getWidth(), week.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(months.toString(), months.contains(2));
    }

    @Test
    public void aBulkStockUpdateEndsWhenASelectedProductWasRenamedMeanwhile() throws InterruptedException {
        long id = soup(10, 2);
        StockManagementFragment stock = open(24);
        row(StockManagementContentFragment.mListView, 0).findViewById(R.id.checkBoxSelectedItem).performClick();
        // another device renames the product while it is selected here
        Meal renamed = app().getMealService().getMeal(id);
        renamed.setMealName("Red lentil soup");
        app().getMealService().update(renamed, Constants.DataOperationAction.LOCALDB.getAction());
        stock.btnUpdatStock.performClick();
        for (int i = 0; i < 100 && stock.progressDialog.isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(stock.progressDialog.isShowing());
    }

    @Test
    public void aHarmlessMistakeOnEachFormGetsTheCodesOwnMessage() {
        soup(10, 2);
        StockManagementFragment stock = open(24);
        moveStock(stock, "");
        assertEquals(host.getString(R.string.stock2), String.valueOf(stock.txtStockQuantity.getError()));

        ExpenseManagementFragment expenses = open(15);
        expenses.txtExpenseAmount.setText("10");
        expenses.btnAddExpense.performClick();
        assertEquals(host.getString(R.string.cantbeempty_error_r), String.valueOf(expenses.txtExpenseName.getError()));

        CustomerManagementFragment customers = open(9);
        customers.requireView().findViewById(R.id.btnAddCustomer).performClick();
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        detail.txtCustomerPhone1.setText("05321112233");
        assertEquals(host.getString(R.string.AddressEmptyAlert), String.valueOf(addAddress(detail, "").getError()));
        detail.btnAddCustomer.performClick();
        assertEquals(host.getString(R.string.AddressError1), String.valueOf(detail.txtCustomerName.getError()));

        customerAndTable();
        TableRezervationFragment rezervations = open(16);
        tapFreeSlot(rezervations).mlistViewCustomer.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(host.getString(R.string.rezervationCheck1), ShadowToast.getTextOfLatestToast());
        assertEquals(0, app().getRezervationService().getRezervationList().size());
    }

    /**
     * The report screen. In this flavour the host's Report entry (position 5) opens nothing, by
     * its own flavour switch; the screen is put where the host puts it in the other flavours.
     */
    private ReportFragment showReport() throws InterruptedException {
        // the range ends at the current second, after the second the data went in
        Thread.sleep(1000);
        ReportFragment report = new ReportFragment();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, report).commitNow();
        // the screen first loads an empty range, then the business day its filter starts with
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

    /** The report service's Excel export of the report screen's range, opened with jxl. */
    private static Workbook export(ReportFragment report) throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        File file = app().getReportService().createExcelReportFile(report.orderList, report.beginCalendar, report.endCalendar);
        assertNotNull(file);
        return Workbook.getWorkbook(file);
    }

    /** Stand-in for the device's MediaStore: a new entry is a file under external storage at its relative path. */
    public static class MediaStoreStandIn extends ContentProvider {
        private final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String[] path = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).split("/", 2);
            File dir = new File(Environment.getExternalStoragePublicDirectory(path[0]), path[1]);
            dir.mkdirs();
            files.add(new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            return ContentUris.withAppendedId(uri, files.size() - 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
