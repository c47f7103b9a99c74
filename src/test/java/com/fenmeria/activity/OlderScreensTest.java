package com.fenmeria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmeria.AppRun;
import com.fenmeria.activity.quickorder.QuickOrderCourierStatePickerListener;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.adapter.CashRegisterActiveOrdersDisplayAdapter;
import com.fenmeria.adapter.CashRegisterOnlineOrdersDisplayAdapter;
import com.fenmeria.adapter.CashTableAdapter;
import com.fenmeria.cloud.services.RemoteUserGetDataControllerService;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.Rezervation;
import com.fenmeria.model.TableCategory;
import com.fenmeria.model.TableModel;
import com.fenmeria.model.User;
import com.fenmeria.util.courierutil.CourierStatePicker;
import com.reposkitchen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Older screens start by an explicit intent after the app has started from its launcher and the
 * admin has logged in, and show what the live app's services put in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    private static final int LOCAL = Constants.DataOperationAction.LOCALDB.getAction();
    private AppComponent component;

    @Before
    public void startAndLogIn() {
        // The launcher measures the screen once per process; the older screens read that size.
        AppData.screenSize = null;
        AppData.defaultMenu = 0;
        AppRun.installProviders();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
        AppRun.logIn("admin", "", false);
        component = AppData.mainApplication.component;
    }

    private static String shown(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Pager pages are added while laying out and drawn on the frames after.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        System.out.println(screen.getSimpleName() + ": " + out);
        return out.toString();
    }

    /** The texts of the view tree, with every row that a list or grid's adapter gives, laid out or not. */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter rows = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < rows.getCount(); i++) texts(rows.getView(i, null, (ViewGroup) view), out);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private long meal(String name, long category, int printer) {
        return component.getMealService().insert(new Meal(0, name, 40.0, category, null, 1, 1, "Kitchen", 10, "", 15.0, 2, "Bowl", printer, 0, "", 1, 0.0, 5, 0));
    }

    @Test
    public void cashRegisterScreenShowsTheMenu() {
        meal("Lentil soup", component.getMealCategoryService().insert(new MealCategory(0, "Soups", 0)), 0);
        String screen = shown(CashRegisterActivity.class);
        assertTrue(screen.contains("|Soups|"));
        assertTrue(screen.contains("|Lentil soup|"));
    }

    @Test
    public void passwordChangedOnTheCashRegisterLogsIn() {
        AppRun.addUser("kasa", "k123", Constants.RoleCode.CASH_REGISTER);
        AppData.user = AppRun.users().getUser("kasa");
        CashRegisterActivity screen = Robolectric.buildActivity(CashRegisterActivity.class).setup().get();
        screen.showChangePasswordDialog();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtCurrentPassword)).setText("k123");
        ((EditText) dialog.findViewById(R.id.txtNewPassword)).setText("yeni1");
        ((EditText) dialog.findViewById(R.id.txtNewPassword2)).setText("yeni1");
        dialog.findViewById(R.id.confirm_button).performClick();
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // what the cash register screen opened itself
        }
        Intent cashier = AppRun.logIn("kasa", "yeni1", false);
        assertNotNull(cashier);
        assertEquals(CashierUserActivity.class.getName(), cashier.getComponent().getClassName());
    }

    @Test
    public void cashRegisterAddsTheWeightOfEachScaleLabel() {
        long deli = component.getMealCategoryService().insert(new MealCategory(0, "Deli", 0));
        component.getMealService().insert(new Meal(0, "Cheese", 40.0, deli, null, 1, 1, "Kitchen", 10, "2000001", 15.0, 2, "kg", 0, 0, "", 1, 0.0, 5, 0));
        CashRegisterActivity screen = Robolectric.buildActivity(CashRegisterActivity.class).setup().get();
        AppData.quicList.clear();
        // Two scale labels of the same product, 1.234 kg each (weight in digits 8-12).
        for (String label : new String[]{"2000001012340", "2000001012340"}) {
            for (char c : (label + "\n").toCharArray()) {
                int key = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + (c - '0');
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            }
        }
        assertEquals(1, AppData.quicList.size());
        assertEquals(2.468, AppData.quicList.get(0).quantity, 0.0001);
    }

    /** A list row of the older cash register screens, bound on an activity of the app's theme. */
    private static Activity host() {
        org.robolectric.android.controller.ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    private static Order order(long id, int state, long table, ArrayList<Order.Payment> payments) {
        Order order = new OrderBuilder().id(id).created(new Date()).completed(new Date()).totalAmount(1250)
                .paymentList(payments).build();
        order.stateId = state;
        order.table_ID = table;
        order.userId = 1;
        return order;
    }

    @Test
    public void tableListShowsDashesForAnOrderedTableWithoutOrders() {
        Activity host = host();
        int ordered = Constants.MealTableStatusCode.ORDER_RECIEVE.getCode();
        List<TableModel> tables = Arrays.asList(new TableModel(1, ordered, 1, "A1", "", ordered, 0, 7, 0),
                new TableModel(2, ordered, 1, "A2", "", ordered, 0, -1, 0));
        CashTableAdapter adapter = new CashTableAdapter(host, tables,
                Collections.singletonList(order(7, Constants.OrderState.ORDER_RECIEVED.getCode(), 1, new ArrayList<>())),
                Collections.singletonList(new User(1, "admin", "", 0, 1)));
        ListView list = new ListView(host);
        // The second table's row reuses the view of the first, which showed its order.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("-", ((TextView) row.findViewById(R.id.tvTableUser)).getText().toString());
        assertEquals("-", ((TextView) row.findViewById(R.id.tvTableDate)).getText().toString());
    }

    @Test
    public void activeOrderRowShowsOnlyItsOwnPayments() {
        Activity host = host();
        ActiveOrderSamplePagerItem.selectedActiveOrderId = -1;
        ArrayList<Order.Payment> payments = new ArrayList<>();
        payments.add(new Order.PaymentBuilder().id(1).orderId(8).paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode()).amount(1250).userName("admin").build());
        CashRegisterActiveOrdersDisplayAdapter adapter = new CashRegisterActiveOrdersDisplayAdapter(host,
                Collections.singletonList(order(7, Constants.OrderState.ORDER_RECIEVED.getCode(), 0, payments)), component.getOrderService());
        View row = adapter.getView(0, null, new ListView(host));
        assertEquals(View.GONE, row.findViewById(R.id.imgPaymentCash).getVisibility());
    }

    @Test
    public void onlineOrderRowDropsTheStatusOfTheOrderItShowedBefore() {
        Activity host = host();
        OnlineOrderSamplePagerItem.selectedActiveOrderId = -1;
        CashRegisterOnlineOrdersDisplayAdapter adapter = new CashRegisterOnlineOrdersDisplayAdapter(host, Arrays.asList(
                order(1, Constants.OrderState.ORDER_COMPLETED.getCode(), 0, new ArrayList<>()),
                order(2, Constants.OrderState.PREPARING.getCode(), 0, new ArrayList<>())), component.getOrderService());
        ListView list = new ListView(host);
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("", ((TextView) row.findViewById(R.id.txtMealTableStatus)).getText().toString());
    }

    @Test
    public void waiterScreenShowsTheTables() {
        int empty = Constants.MealTableStatusCode.EMPTY.getCode();
        long garden = component.getTableCategoryService().insert(new TableCategory(0, "Garden"), LOCAL);
        component.getTableService().insert(new TableModel(0, empty, 1, "G7", "", empty, 0, -1, garden, 0), LOCAL);
        String screen = shown(WaiterActivity.class);
        assertTrue(screen.contains("|Garden|"));
        assertTrue(screen.contains("G7"));
    }

    /** A reservation booked on the reservations screen shows on the cash register's calendar. */
    @Test
    public void cashRegisterCalendarShowsTheBookedReservation() {
        int empty = Constants.MealTableStatusCode.EMPTY.getCode();
        long garden = component.getTableCategoryService().insert(new TableCategory(0, "Garden"), LOCAL);
        long table = component.getTableService().insert(new TableModel(0, empty, 1, "G7", "", empty, 0, -1, garden, 0), LOCAL);
        long customer = component.getCustomerService().insertCustomer(new Customer("Ayse Demir", "05321112233", null, null, "90", ""), LOCAL);
        Rezervation booked = new Rezervation();
        booked.tableId = table;
        booked.setCustomerId(customer);
        booked.setDate(new Date(System.currentTimeMillis() + 3600_000));
        component.getRezervationService().insertOrUpdate(null, booked);

        CashRegisterActivity screen = Robolectric.buildActivity(CashRegisterActivity.class).setup().get();
        screen.displayView(16);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, AppData.events.size());
        assertTrue(AppData.events.get(0).mName, AppData.events.get(0).mName.startsWith("G7\nAyse Demir\n"));
    }

    @Test
    public void salesmanScreenShowsTheProducts() {
        meal("Baklava", component.getMealCategoryService().insert(new MealCategory(0, "Desserts", 0)), 0);
        String screen = shown(SalesmanActivity.class);
        assertTrue(screen.contains("|Desserts|"));
        assertTrue(screen.contains("Baklava"));
    }

    @Test
    public void adminScreenShowsTheProducts() {
        long soups = component.getMealCategoryService().insert(new MealCategory(0, "Soups", 0));
        meal("Lentil soup", soups, 0);
        meal("Tomato soup", soups, 0);
        String screen = shown(AdminActivity.class);
        assertTrue(screen.contains("Menu meal management|2|"));
        // The category's page lists its products, and the product form's category list names it.
        assertTrue(screen.contains("|Lentil soup|"));
        assertTrue(screen.contains("|Tomato soup|"));
        assertTrue(screen.contains("|Soups|"));
    }

    @Test
    public void adminScreenTakesEachScannedBarcodeAlone() {
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // With both the product's barcode and the search box filled, a scan goes into neither.
        AdminMealFragment.txtQrCode.setText("8690000000011");
        AdminMealFragment.edtSearch.setText("Soup");
        scan(admin, "123");
        AdminMealFragment.edtSearch.setText("");
        scan(admin, "456");
        assertEquals("456", AdminMealFragment.txtQrCode.getText().toString());
    }

    /** Digits and ENTER as a barcode scanner types them: key down and up from a real device. */
    private static void scan(Activity screen, String digits) {
        for (char c : (digits + "\n").toCharArray()) {
            int key = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + (c - '0');
            screen.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, key, 0, 0, KeyCharacterMap.BUILT_IN_KEYBOARD, 0));
            screen.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, key, 0, 0, KeyCharacterMap.BUILT_IN_KEYBOARD, 0));
        }
    }

    @Test
    public void kitchenScreenShowsTheOrderForTheKitchen() {
        long soups = component.getMealCategoryService().insert(new MealCategory(0, "Soups", 0));
        long id = meal("Lentil soup", soups, Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode());
        ArrayList<Order.OrderItem> items = new ArrayList<>();
        items.add(new Order.OrderItemBuilder().id(-1L).itemId(id).quantity(2000).position(0).type(1)
                .itemHistoryId(component.getMealService().getMaxMealHistroyId(id))
                .orderItemOptionList(new ArrayList<>()).orderItemProductList(new ArrayList<>()).build());
        long order = component.getOrderService().insert(new OrderBuilder().id(-1L).userHistoryId(1L).created(new Date())
                .orderType(Constants.OrderType.REST_ORDER.getCode()).totalAmount(80.0).orderItemList(items)
                .paymentList(new ArrayList<>()).editHistoryList(new ArrayList<>()).build(), LOCAL);
        // One order card, with its button to mark the order ready, titled with the order and who took it.
        String card = "|" + LoginActivity.getStringResources().getString(R.string.setcomleted) + "|";
        String screen = shown(KitchenActivity.class);
        assertEquals(screen.indexOf(card), screen.lastIndexOf(card));
        assertTrue(screen.contains(card));
        assertTrue(screen.matches("(?s).*\\|Order no  " + order + " / \\d\\d:\\d\\d / admin\\|.*"));
        assertTrue(screen.contains("|Lentil soup ( x 2 ) |"));
    }

    @Test
    public void kitchenScreenTakesTheRemoteSyncSteps() {
        KitchenActivity kitchen = Robolectric.buildActivity(KitchenActivity.class).setup().get();
        // The remote user's sync service reports its steps to the screen, which opened no dialog.
        new RemoteUserGetDataControllerService().notifyObservers("1");
        new RemoteUserGetDataControllerService().notifyObservers("UpdateError");
        assertFalse(kitchen.isFinishing());
    }

    @Test
    public void serviceManagerScreen() {
        Activity screen = Robolectric.buildActivity(ServiceManagerActivity.class).setup().get();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theSalesmansCourierPickerClosesWhenTheScreenTurns() {
        ActivityController<SalesmanActivity> salesman = Robolectric.buildActivity(SalesmanActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The courier picker of a delivery order, as the quick order screen shows it.
        QuickOrderFragment quick = (QuickOrderFragment) salesman.get().getSupportFragmentManager().findFragmentById(R.id.frame_container);
        CourierStatePicker picker = new CourierStatePicker(0L, 0L);
        picker.listener = new QuickOrderCourierStatePickerListener(quick, 0L, 0L, picker);
        picker.show(salesman.get().getSupportFragmentManager(), "COURIER_PICKER");
        shadowOf(Looper.getMainLooper()).idle();

        salesman.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(salesman.get().getSupportFragmentManager().findFragmentByTag("COURIER_PICKER"));
    }
}
