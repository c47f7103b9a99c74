package com.fenmeria.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenmeria.AppRun;
import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.TableOrdersTest;
import com.fenmeria.activity.onlineorders.OnlineSettingsActivity;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.activity.onlineorders.OnlineOrderSamplePagerItem;
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Order;
import com.fenmeria.model.User_Auth;
import com.fenmeria.services.SettingsServiceImpl;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.reposkitchen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.printer.EthernetPrinterStandIn;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Orders the online store leaves for the cashier's device are taken in, listed, and accepted, rejected or completed. */
@RunWith(RobolectricTestRunner.class)
public class OnlineOrdersTest {

    @Before
    public void setUp() {
        AppRun.installProviders();
        FirebaseAuth.getInstance().signOut();
        AppData.masterMail = "";
        CloudAccountTest.playServicesInstalled();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static <T> T result(Task<T> task) {
        idle();
        return task.getResult();
    }

    private static final String OWNER = "store.owner@example.com";

    /** Signs the store's owner in, opens the store for online orders and gives it the customer and the soup; returns the soup's id. */
    private static long openStore() {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(CloudAccountTest.idToken(OWNER, "Store Owner"), null));
        // The store is open for online orders (as its settings screen leaves it) and knows the customer and the soup.
        SettingsServiceImpl settings = (SettingsServiceImpl) AppData.mainApplication.component.getSettingsService();
        settings.insertOrUpdate("ONLINE_ORDERS", "true");
        settings.insertOrUpdate("INIT_ONLINE", "true");
        long soups = AppData.mainApplication.component.getMealCategoryService().insert(new MealCategory(0, "Soups", 0));
        long soup = AppData.mainApplication.component.getMealService().insert(new Meal(0, "Lentil soup", 40.0, soups, null, 1, 1, "Kitchen", 10, "8690001", 15.0, 2, "Bowl", 3, 1, "", 1, 0.0, 5, 0));
        Customer customer = new Customer("Ayse", "5551112233", null, null, "90", "");
        customer.customerAddressList.add(new Customer.CustomerAddress(-1L, -1L, "5551112233", 0, "Home", "Elm Street 5", "", "90"));
        long customerId = AppData.mainApplication.component.getCustomerService().insert(customer);
        address = AppData.mainApplication.component.getCustomerService().getMaxCustomerAddressHistroyId(
                AppData.mainApplication.component.getCustomerService().getCustomer(customerId).customerAddressList.get(0).id);
        return soup;
    }

    /** The customer's address as the store names it (its history row). */
    private static long address;

    private static DocumentReference device() {
        String deviceId = Settings.Secure.getString(AppData.mainApplication.getContentResolver(), Settings.Secure.ANDROID_ID);
        return FirebaseFirestore.getInstance().collection(OWNER).document(deviceId);
    }

    /** The store's web page leaves an order of two soups for this device. */
    private static DocumentReference leaveOrder(String name, long soup) {
        Map<String, Object> meal = new HashMap<>();
        meal.put("name", "Lentil soup");
        meal.put("price", "40.0");
        meal.put("quantity", "2");
        meal.put("code", String.valueOf(soup));
        Map<String, Object> doc = new HashMap<>();
        doc.put("checked", "1");
        doc.put("isGottenByPos", false);
        doc.put("orderType", "5");
        doc.put("customerName", "Ayse");
        doc.put("customerPhone", "5551112233");
        doc.put("customerAddress", "Elm Street 5");
        doc.put("selectedAddress", address);
        doc.put("paymentType", 1);
        doc.put("orderMeals", new java.util.ArrayList<>(Collections.singletonList(meal)));
        DocumentReference stacked = device().collection("ONLINE_ORDERS_STACK").document(name);
        result(stacked.set(doc));
        return stacked;
    }

    /** The cashier (who may print by hand and edit orders) logs in, taking in the stacked orders; returns the cashier's screen. */
    private static CashierUserActivity logIn() {
        AppRun.addUser("kasa", "1", Constants.RoleCode.CASH_REGISTER);
        long cashier = AppRun.users().getUser("kasa").getId();
        AppRun.users().insertAuth(new User_Auth(0, cashier, Constants.UserAuthorizations.MANUAL_PRINT.getCode(), 1));
        AppRun.users().insertAuth(new User_Auth(0, cashier, Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1));
        CashierUserActivity host = AppRun.logInTo(CashierUserActivity.class, "kasa", "1");
        idle();
        return host;
    }

    /** The online orders screen opened from the cashier's screen. */
    private static OnlineOrdersFragment openOnlineOrders(CashierUserActivity host) {
        host.displayView(17);
        idle();
        Fragment screen = host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(screen instanceof OnlineOrdersFragment);
        return (OnlineOrdersFragment) screen;
    }

    private static OnlineOrdersFragment openOnlineOrders() {
        return openOnlineOrders(logIn());
    }

    private static ListView orderList(OnlineOrdersFragment online) {
        for (Fragment f : online.getChildFragmentManager().getFragments()) {
            if (f instanceof OnlineOrderSamplePagerItem && f.getView() != null) {
                return f.getView().findViewById(R.id.active_order_list);
            }
        }
        throw new AssertionError("no order list");
    }

    /** Taps the listed orders until one other than the given one is open in the detail. */
    private static Order openOtherThan(OnlineOrdersFragment online, long notId) {
        ListView list = orderList(online);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.getAdapter().getView(i, null, list).performClick();
            idle();
            if (online.getOrderSelected().getId() != notId) return online.getOrderSelected();
        }
        throw new AssertionError("no other order listed");
    }

    private static void tap(OnlineOrdersFragment online, int button) {
        online.requireView().findViewById(button).performClick();
        idle();
    }

    private static void assertState(Constants.OrderState state, long orderId) {
        assertEquals(state.getCode(), AppData.mainApplication.component.getOrderService().getOrder(orderId).getOrderState());
        DocumentSnapshot kept = result(device().collection("ONLINE_ORDERS").document(String.valueOf(orderId)).get());
        assertEquals(Long.valueOf(state.getCode()), kept.getLong("orderState"));
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void onlineOrderIsListedAndAccepted() {
        long soup = openStore();
        DocumentReference stacked = leaveOrder("w1", soup);
        OnlineOrdersFragment online = openOnlineOrders();
        assertEquals(Boolean.TRUE, result(stacked.get()).get("isGottenByPos"));
        ListView list = orderList(online);
        assertEquals("the online order is listed", 1, list.getAdapter().getCount());
        // Its total: two soups at 40.00 (the store sends plain amounts; the screens show hundredths / 100).
        String total = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtTotalOrderPrice)).getText().toString();
        assertTrue(total, total.contains("80"));
        Order order = AppData.mainApplication.component.getOrderService().getOrderList().get(0);
        // Its line is saved: two soups (quantities in thousandths).
        java.util.List<Order.OrderItem> items = AppData.mainApplication.component.getOrderService().getOrderItemListByOrderId(order.getId());
        assertEquals(1, items.size());
        assertEquals(soup, items.get(0).getItemId());
        assertEquals(2000, items.get(0).getQuantity());

        list.getAdapter().getView(0, null, list).performClick();
        idle();
        ListView lines = online.requireView().findViewById(R.id.layoutgoneListView);
        assertEquals("the detail shows the order's line", 1, lines.getAdapter().getCount());
        assertTrue(showsText(lines.getAdapter().getView(0, null, lines), "Lentil soup"));
        assertEquals("Elm Street 5", ((TextView) online.requireView().findViewById(R.id.txtAdressInfo)).getText().toString());
        tap(online, R.id.btnAcceptOrder);
        assertState(Constants.OrderState.ACCEPTED, order.getId());

        // Edit: the order's line goes into the quick order's cart.
        list.getAdapter().getView(0, null, list).performClick();
        idle();
        tap(online, R.id.btnEditOrder);
        assertTrue(online.requireActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof QuickOrderFragment);
        assertEquals(1, AppData.ORDER_CART_ITEM_LIST.size());
        assertEquals("Lentil soup", ((Meal) AppData.ORDER_CART_ITEM_LIST.get(0).orderProduct.object).getMealName());
    }

    @Test
    public void onlineOrdersAreRejectedWithAReasonOrPrintedAndPaid() throws Exception {
        long soup = openStore();
        leaveOrder("w1", soup);
        leaveOrder("w2", soup);
        EthernetPrinterStandIn printer = new EthernetPrinterStandIn();
        printer.start(0);
        try {
            CashierUserActivity host = logIn();
            TableOrdersTest.connectPrinter(host, 1, printer.getPort());
            AppData.printLenghtCash = 48;
            OnlineOrdersFragment online = openOnlineOrders(host);
            assertEquals(2, orderList(online).getAdapter().getCount());

            // Rejected: confirmed, then a reason picked from the list.
            Order rejected = openOtherThan(online, -1);
            tap(online, R.id.btnRejectOrder);
            ShadowAlertDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
            idle();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            idle();
            DocumentSnapshot kept = result(device().collection("ONLINE_ORDERS").document(String.valueOf(rejected.getId())).get());
            assertEquals(Long.valueOf(Constants.OrderState.REJECTED.getCode()), kept.getLong("orderState"));
            assertEquals("the rejected order leaves the device", null, AppData.mainApplication.component.getOrderService().getOrder(rejected.getId()));

            Order completed = openOtherThan(online, rejected.getId());
            tap(online, R.id.btnAcceptOrder);
            assertState(Constants.OrderState.ACCEPTED, completed.getId());
            openOtherThan(online, rejected.getId());
            tap(online, R.id.btnPrintstate);
            TableOrdersTest.waitFor(printer, "Lentil soup");
            tap(online, R.id.btnCompleteOrder);
            // Nothing typed in: the order is not paid.
            tap(online, R.id.btnPay);
            assertState(Constants.OrderState.ACCEPTED, completed.getId());
            tap(online, R.id.btnCashPayment);
            // The cash button puts the whole unpaid total on cash.
            assertEquals(AppData.mainApplication.component.getOrderService().getOrder(completed.getId()).getTotalAmount() / 100.0, OnlineOrdersFragment.cashPaymentAmount, 0.001);
            tap(online, R.id.btnPay);
            assertState(Constants.OrderState.ORDER_COMPLETED, completed.getId());
            // The payment is recorded on the order: all of it in cash.
            Order paid = AppData.mainApplication.component.getOrderService().getOrder(completed.getId());
            java.util.List<Order.Payment> payments = AppData.mainApplication.component.getOrderService().getOrderPaymentList(paid.getId());
            assertEquals(1, payments.size());
            assertEquals(Constants.PaymentTypeCode.CASH.getCode(), payments.get(0).getPaymentTypeCode());
            assertEquals(paid.getTotalAmount(), payments.get(0).getAmount(), 0.001);
            // A second after the payment, the completion dialog's image is animated.
            ImageView done = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.imgCompleted);
            idle();
            assertTrue(((Animatable) done.getDrawable()).isRunning());
        } finally {
            printer.stop();
        }
    }

    @Test
    public void aRejectedOrdersSoupsGoBackIntoStock() {
        long soup = openStore();
        leaveOrder("w1", soup);
        OnlineOrdersFragment online = openOnlineOrders();
        // Taking the order in took its two soups from the stock of 10.
        assertEquals(Integer.valueOf(8), AppData.mainApplication.component.getMealService().getMeal(soup).getStockNumber());
        openOtherThan(online, -1);
        tap(online, R.id.btnRejectOrder);
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        // Rejecting it puts them back.
        assertEquals(Integer.valueOf(10), AppData.mainApplication.component.getMealService().getMeal(soup).getStockNumber());
    }

    @Test
    public void aSecondOrdersPaymentShowsNoAmountLeftFromTheFirst() {
        long soup = openStore();
        leaveOrder("w1", soup);
        leaveOrder("w2", soup);
        OnlineOrdersFragment online = openOnlineOrders();
        Order first = openOtherThan(online, -1);
        tap(online, R.id.btnAcceptOrder);
        Order second = openOtherThan(online, first.getId());
        tap(online, R.id.btnAcceptOrder);
        // The first order's payment is opened, its total put on cash, then left unpaid.
        openOtherThan(online, second.getId());
        tap(online, R.id.btnCompleteOrder);
        tap(online, R.id.btnCashPayment);
        EditText cash = online.requireView().findViewById(R.id.editTextNakitTutari);
        assertEquals("80", cash.getText().toString());
        tap(online, R.id.btnTableCancelPayment);

        openOtherThan(online, first.getId());
        tap(online, R.id.btnCompleteOrder);
        // Nothing is paid yet, and the cash field says so.
        assertEquals(0.0, OnlineOrdersFragment.cashPaymentAmount, 0.001);
        assertEquals("", cash.getText().toString());
    }

    @Test
    public void storeSettingsOpenOnANewDatabase() {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(CloudAccountTest.idToken(OWNER, "Store Owner"), null));
        CashierUserActivity host = logIn();
        openOnlineOrders(host);
        // Online orders are off on a new database, so the screen opens the store's settings.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(OnlineSettingsActivity.class.getName(), started.getComponent().getClassName());
        OnlineSettingsActivity settings = Robolectric.buildActivity(OnlineSettingsActivity.class, started).setup().get();
        idle();
        OnlineSettingsActivity.SettingsFragment page = (OnlineSettingsActivity.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertEquals("English", page.row_title.getText().toString());
        assertEquals(settings.getString(R.string.onlineMarketdomainalert), page.txtDomain.getText().toString());

        // The store's address: the name typed in is registered for the owner and kept.
        page.imgEditdomain.performClick();
        idle();
        android.app.Dialog dialog = ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtDomain)).setText("lentilhouse");
        dialog.findViewById(R.id.confirm_button).performClick();
        idle();
        DocumentSnapshot registered = result(FirebaseFirestore.getInstance().collection("_ORGANIZATIONS").document("lentilhouse").collection("id").document("1").get());
        assertEquals(OWNER, registered.getString("email"));
        assertEquals("www.lentilhouse.storefront-a.example", AppData.mainApplication.component.getSettingsService().getValue("ONLINE_RESTAURANT_DOMAIN"));
    }
}
