package com.fenmeria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenmeria.AppRun;
import com.fenmeria.activity.activeorders.ActiveOrdersFragment;
import com.fenmeria.activity.quickorder.OrderProduct;
import com.fenmeria.activity.quickorder.OrderProductsContentFragment;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.CourierOrder;
import com.fenmeria.model.Customer;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.model.SaleTax;
import com.fenmeria.model.User;
import com.fenmeria.model.User_Auth;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.util.courierutil.CourierStatePicker;
import com.fenmeria.util.courierutil.CourierTakePayment;
import com.fenmeria.util.customerutil.CustomerPicker;
import com.fenmeria.util.printer.Activity_Ethernet;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.reposkitchen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.printer.EthernetPrinterStandIn;

/** The cashier's order list: delivery orders with their courier, reprints, printers. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    private AppComponent app;
    private CashierUserActivity host;
    private long categoryId;

    @Before
    public void setUp() {
        AppRun.installProviders();
        app = AppData.mainApplication.component;
        AppData.ORDER_CART_ITEM_LIST.clear();
        AppData.discountAmount = 0.0;
        AppData.discount = null;
        AppData.taxAmount = 0.0;
        AppData.tax = null;
        AppData.saleTax = null;
        AppData.isSaleTaxEnable = false;
        AppData.customer = null;
        AppData.customerAddress = null;
        AppData.courierid = -1L;
        AppData.orderType = Constants.OrderType.REST_ORDER.getCode();
        AppData.printerTypeCash = "NO Printer_Cash";
        AppData.printerTypeKitchen = "NO Printer_Kitchen";
        AppData.printerCash = null;
        AppData.printerKitchen = null;
        AppData.isPrintEnableWhenOrderKitchen = false;
        AppData.isPrintEnableWhenPaymentCash = false;
        QuickOrderFragment.cashPaymentAmount = 0.0;
        QuickOrderFragment.creditPaymentAmount = 0.0;
        QuickOrderFragment.ticketPaymentAmount = 0.0;
        categoryId = app.getMealCategoryService().create(new MealCategory(0, "Mains", 1));
        app.getMealService().insert(new Meal(0, "Pizza", 45.0, categoryId, "Mains", 1,
                1, "", null, "", 0.0, null, "", Constants.MealPrinterSelection.CASH_PRINTER.getCode(), 0, "", 1, 0.0, 0, 1));
    }

    /** A cashier whom the admin lets see the day's orders, logged in. */
    private void logInAsCashier() {
        AppRun.addUser("kasa", "1", Constants.RoleCode.CASH_REGISTER);
        long kasa = AppRun.users().getUser("kasa").id;
        AppRun.users().insertAuth(new User_Auth(0, kasa, Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1));
        host = AppRun.logInTo(CashierUserActivity.class, "kasa", "1");
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private Fragment open(int position) {
        host.displayView(position);
        idle();
        return host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The quick order screen on the test's category, with the named products tapped. */
    private QuickOrderFragment quickOrderWith(String... names) {
        QuickOrderFragment q = (QuickOrderFragment) open(8);
        for (int i = 0; i < q.mTabs.size(); i++) {
            if ("Mains".contentEquals(q.mTabs.get(i).mTitle)) {
                QuickOrderFragment.mViewPager.setCurrentItem(i);
            }
        }
        idle();
        for (String name : names) {
            tap(q, name);
        }
        return q;
    }

    private void tap(QuickOrderFragment q, String name) {
        for (Fragment f : q.getChildFragmentManager().getFragments()) {
            if (f instanceof OrderProductsContentFragment && ((OrderProductsContentFragment) f).lastCategoryId == categoryId) {
                OrderProductsContentFragment page = (OrderProductsContentFragment) f;
                AdapterView<?> grid = page.gridView != null ? page.gridView : page.mListView;
                grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 800, 1200);
                for (int i = 0; i < page.tempMealList.size(); i++) {
                    Object product = ((OrderProduct) page.tempMealList.get(i)).object;
                    if (product instanceof Meal && name.equals(((Meal) product).mealName)) {
                        View row = grid.getChildAt(i - grid.getFirstVisiblePosition());
                        View card = row.findViewById(R.id.cardview_id);
                        (card != null ? card : row).performClick();
                        idle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no product " + name);
    }

    /** The order list with the given order picked, its detail panel open. */
    private ActiveOrdersFragment pick(long orderId) {
        ActiveOrdersFragment list = (ActiveOrdersFragment) open(0);
        for (int i = 0; i < list.getOrderList().size(); i++) {
            if (list.getOrderList().get(i).id == orderId) {
                list.listView.performItemClick(null, i, 0);
                idle();
                return list;
            }
        }
        throw new AssertionError("order " + orderId + " not listed");
    }

    @Test
    public void aDeliveryOrderGoesToTheCourierAndIsPaid() {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        Customer customer = new Customer(-1L, "Ayla", "5550001122", "", "", "90", "");
        customer.customerAddressList.add(new Customer.CustomerAddress(-1L, -1L, "5550001122", 0, "Home", "Elm Street 1", "", "90"));
        app.getCustomerService().insertCustomer(customer, local);
        AppRun.addUser("moto", "1", Constants.RoleCode.COURIER);
        logInAsCashier();

        // A pizza to the customer's address: pick the customer and address, then "prepare".
        QuickOrderFragment q = quickOrderWith("Pizza");
        q.paket1.performClick();
        idle();
        CustomerPicker customers = (CustomerPicker) host.getSupportFragmentManager().findFragmentByTag("CUSTOMER_PICKER");
        customers.mlistViewCustomer.performItemClick(null, 0, 0);
        customers.mlistViewCustomerAddress.performItemClick(null, 0, 0);
        idle();
        CourierStatePicker state = (CourierStatePicker) host.getSupportFragmentManager().findFragmentByTag("COURIER_PICKER");
        assertEquals("Elm Street 1", state.address.getText().toString());
        state.getView().findViewById(R.id.btnPrepareOrder).performClick();
        idle();

        OrderServiceImpl orders = app.getOrderService();
        List<Order> all = orders.getOrderList();
        assertEquals(1, all.size());
        Order order = all.get(0);
        assertEquals(Constants.OrderState.PREPARING.getCode(), order.orderState);
        assertEquals(4500.0, order.totalAmount, 0.001);
        PocketOrder delivery = app.getPocketOrderService().getPocketOrderFromOrderId(order.id);
        assertEquals("Elm Street 1", delivery.customerAddressHistory.address);

        // From the order list the cashier hands it to the courier.
        ActiveOrdersFragment list = pick(order.id);
        assertEquals(View.VISIBLE, list.btnSelectPackageState.getVisibility());
        list.btnSelectPackageState.performClick();
        AlertDialog couriers = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(couriers).clickOnItem(0);
        idle();
        assertEquals(Constants.OrderState.ONDELIVERY.getCode(), orders.getOrder(order.id).orderState);
        List<CourierOrder> handed = orders.getCourierOrderList();
        assertEquals(1, handed.size());
        assertEquals(order.id, handed.get(0).orderId);
        assertEquals(AppRun.users().getMaxUserHistroyId(AppRun.users().getUser("moto").id), handed.get(0).userHistoryId);

        // Back from the road, the courier pays the 45.00 in cash.
        list = pick(order.id);
        list.btnSelectPackageState.performClick();
        idle();
        CourierTakePayment pay = (CourierTakePayment) host.getSupportFragmentManager().findFragmentByTag("COURIER_PAYMENT");
        assertNotNull(pay);
        pay.btnCompleteOrder.performClick();
        idle();
        Order paid = orders.getOrder(order.id);
        assertEquals(Constants.OrderState.ORDER_COMPLETED.getCode(), paid.orderState);
        assertEquals(4500.0, paid.totalAmount, 0.001);
        List<Order.Payment> payments = orders.getOrderPaymentList(order.id);
        assertEquals(1, payments.size());
        assertEquals(Constants.PaymentTypeCode.CASH.getCode(), payments.get(0).paymentTypeCode);
        assertEquals(4500.0, payments.get(0).amount, 0.001);
        assertTrue(pay.isRemoving() || !pay.isAdded());
    }

    @Test
    public void aDeliveryOrdersTaxIsCancelledAtTheDoorAndPaidByCard() {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        Customer customer = new Customer(-1L, "Deniz", "5550003344", "", "", "90", "");
        customer.customerAddressList.add(new Customer.CustomerAddress(-1L, -1L, "5550003344", 0, "Work", "Oak Street 2", "", "90"));
        app.getCustomerService().insertCustomer(customer, local);
        AppRun.addUser("moto", "1", Constants.RoleCode.COURIER);
        logInAsCashier();
        SaleTax vat = new SaleTax();
        vat.name = "VAT";
        vat.percent = 10;
        vat.type = Constants.SaleTaxType.ADDED_TO_PRICE.getCode();
        vat.enable = 1;
        AppData.saleTax = vat;
        AppData.isSaleTaxEnable = true;

        // A pizza (45.00) with 10% tax added, prepared and handed to the courier.
        QuickOrderFragment q = quickOrderWith("Pizza");
        q.paket1.performClick();
        idle();
        CustomerPicker customers = (CustomerPicker) host.getSupportFragmentManager().findFragmentByTag("CUSTOMER_PICKER");
        customers.mlistViewCustomer.performItemClick(null, 0, 0);
        customers.mlistViewCustomerAddress.performItemClick(null, 0, 0);
        idle();
        CourierStatePicker state = (CourierStatePicker) host.getSupportFragmentManager().findFragmentByTag("COURIER_PICKER");
        state.getView().findViewById(R.id.btnPrepareOrder).performClick();
        idle();
        OrderServiceImpl orders = app.getOrderService();
        Order order = orders.getOrderList().get(0);
        assertEquals(4950.0, order.totalAmount, 0.001);
        ActiveOrdersFragment list = pick(order.id);
        list.btnSelectPackageState.performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();

        // At the door the tax is cancelled and the courier is paid 45.00 by card.
        list = pick(order.id);
        list.btnSelectPackageState.performClick();
        idle();
        CourierTakePayment pay = (CourierTakePayment) host.getSupportFragmentManager().findFragmentByTag("COURIER_PAYMENT");
        pay.imgCancelTax.performClick();
        pay.llCredit.performClick();
        pay.btnCompleteOrder.performClick();
        idle();
        Order paid = orders.getOrder(order.id);
        assertEquals(Constants.OrderState.ORDER_COMPLETED.getCode(), paid.orderState);
        assertEquals(4500.0, paid.totalAmount, 0.001);
        List<Order.Payment> payments = orders.getOrderPaymentList(order.id);
        assertEquals(1, payments.size());
        assertEquals(Constants.PaymentTypeCode.CREDIT_CARD.getCode(), payments.get(0).paymentTypeCode);
        assertEquals(4500.0, payments.get(0).amount, 0.001);
    }

    @Test
    public void theCourierSmsCarriesAWeighedCountAndItsSum() throws Exception {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        Customer customer = new Customer(-1L, "Ayla", "5550001122", "", "", "90", "");
        customer.customerAddressList.add(new Customer.CustomerAddress(-1L, -1L, "5550001122", 0, "Home", "Elm Street 1", "", "90"));
        app.getCustomerService().insertCustomer(customer, local);
        AppRun.users().insert(new User(0, "moto", "1", Constants.RoleCode.COURIER.getDescription(), 1, "5551112233", "90", ""), local);
        // The owner is signed in; the courier gets the order's content by the device's SMS app.
        String claims = "{\"sub\":\"u1\",\"email\":\"owner@example.com\",\"name\":\"Owner\"}";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                "h." + Base64.encodeToString(claims.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".s", null));
        AppData.pocketOrdersmsselection = 1;
        AppData.selectedSmsOption = Constants.SMSOption.DEVICE.getCode();
        AppData.useOrderContentCourierSMS = true;
        AppData.issupportsms = true;
        app.getSettingsService().insertOrUpdate("currencyCode", "TRY");
        logInAsCashier();

        // One and a half pizzas (67.50) typed on the keypad and sent out with the courier.
        QuickOrderFragment q = quickOrderWith("Pizza");
        q.summaryListView.getAdapter().getView(0, null, q.summaryListView).findViewById(R.id.llListItem).performClick();
        q.buttons.get(1).performClick();
        q.btnDot.performClick();
        q.buttons.get(5).performClick();
        q.btnSpecial.performClick();
        q.paket1.performClick();
        idle();
        CustomerPicker customers = (CustomerPicker) host.getSupportFragmentManager().findFragmentByTag("CUSTOMER_PICKER");
        customers.mlistViewCustomer.performItemClick(null, 0, 0);
        customers.mlistViewCustomerAddress.performItemClick(null, 0, 0);
        idle();
        CourierStatePicker state = (CourierStatePicker) host.getSupportFragmentManager().findFragmentByTag("COURIER_PICKER");
        state.getView().findViewById(R.id.btnSendDistribution).performClick();
        idle();

        Intent sms = shadowOf(host).getNextStartedActivity();
        // The link to the courier's page is made first, off the main thread.
        for (int i = 0; i < 100 && sms == null; i++) {
            Thread.sleep(50);
            idle();
            sms = shadowOf(host).getNextStartedActivity();
        }
        String text = sms.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Pizza(45.0 TRY) x 1.5 "));
        assertTrue(text, text.contains(" : 67.50 TRY\r\n"));
    }

    @Test
    public void aCourierPickedFromTheOrderListGetsTheSms() throws Exception {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        Customer customer = new Customer(-1L, "Ayla", "5550001122", "", "", "90", "");
        customer.customerAddressList.add(new Customer.CustomerAddress(-1L, -1L, "5550001122", 0, "Home", "Elm Street 1", "", "90"));
        app.getCustomerService().insertCustomer(customer, local);
        AppRun.users().insert(new User(0, "moto", "1", Constants.RoleCode.COURIER.getDescription(), 1, "5551112233", "90", ""), local);
        String claims = "{\"sub\":\"u1\",\"email\":\"owner@example.com\",\"name\":\"Owner\"}";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                "h." + Base64.encodeToString(claims.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".s", null));
        AppData.pocketOrdersmsselection = 1;
        AppData.selectedSmsOption = Constants.SMSOption.DEVICE.getCode();
        AppData.useOrderContentCourierSMS = true;
        AppData.issupportsms = true;
        logInAsCashier();

        // A delivery order prepared, then handed to the courier from the order list.
        QuickOrderFragment q = quickOrderWith("Pizza");
        q.paket1.performClick();
        idle();
        CustomerPicker customers = (CustomerPicker) host.getSupportFragmentManager().findFragmentByTag("CUSTOMER_PICKER");
        customers.mlistViewCustomer.performItemClick(null, 0, 0);
        customers.mlistViewCustomerAddress.performItemClick(null, 0, 0);
        idle();
        CourierStatePicker state = (CourierStatePicker) host.getSupportFragmentManager().findFragmentByTag("COURIER_PICKER");
        state.getView().findViewById(R.id.btnPrepareOrder).performClick();
        idle();
        ActiveOrdersFragment list = pick(app.getOrderService().getOrderList().get(0).id);
        list.btnSelectPackageState.performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();

        Intent sms = shadowOf(host).getNextStartedActivity();
        for (int i = 0; i < 100 && sms == null; i++) {
            Thread.sleep(50);
            idle();
            sms = shadowOf(host).getNextStartedActivity();
        }
        assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT).contains("Pizza"));
    }

    @Test
    public void aReusedRowShowsItsOwnOrdersStatus() {
        logInAsCashier();
        QuickOrderFragment q = quickOrderWith("Pizza");
        q.btnFastPay.performClick();
        idle();
        long paid = app.getOrderService().getOrderList().get(0).id;
        long preparing = app.getOrderService().insert(new OrderBuilder().id(-1L).userHistoryId(1L).created(new Date())
                .orderType(Constants.OrderType.REST_ORDER.getCode()).orderState(Constants.OrderState.PREPARING.getCode())
                .totalAmount(4500.0).orderItemList(new ArrayList<>()).paymentList(new ArrayList<>())
                .editHistoryList(new ArrayList<>()).build(), Constants.DataOperationAction.LOCALDB.getAction());

        // The list hands the paid order's row back for the order being prepared, as it does on scrolling.
        ActiveOrdersFragment list = (ActiveOrdersFragment) open(0);
        View row = null;
        for (long id : new long[]{paid, preparing}) {
            for (int i = 0; i < list.getOrderList().size(); i++) {
                if (list.getOrderList().get(i).id == id) row = list.listView.getAdapter().getView(i, row, list.listView);
            }
            TextView status = row.findViewById(R.id.txtMealTableStatus);
            assertEquals(id == paid ? LoginActivity.getStringResources().getString(R.string.OrderStatus_Completed) : "",
                    status.getText().toString());
        }
    }

    @Test
    public void anOrderIsReprintedFromTheList() throws Exception {
        app.getMealService().insert(new Meal(0, "Ayran", 8.0, categoryId, "Mains", 1,
                1, "", null, "", 0.0, null, "", Constants.MealPrinterSelection.CASH_PRINTER.getCode(), 0, "", 1, 0.0, 0, 1));
        EthernetPrinterStandIn printer = new EthernetPrinterStandIn();
        printer.start(0);
        try {
            logInAsCashier();
            connectCashPrinter(printer.getPort());
            // The cash printer's paper width (80 mm, the settings screen's default).
            AppData.printLenghtCash = 48;

            // Sold without a receipt (printing on payment is off).
            QuickOrderFragment q = quickOrderWith("Pizza", "Ayran");
            q.btnFastPay.performClick();
            idle();
            Order order = app.getOrderService().getOrderList().get(0);
            assertEquals(0, printer.bytes().length);

            ActiveOrdersFragment list = pick(order.id);
            list.btnPrint.performClick();
            idle();
            String receipt = waitFor(printer, "Ayran");
            assertTrue(receipt, receipt.contains("Pizza"));
        } finally {
            printer.stop();
        }
    }

    /** The Ethernet printer screen for the cash printer: address and port typed in, then connect. */
    private void connectCashPrinter(int port) throws InterruptedException {
        Thread.sleep(1100); // the screen ignores a second click within a second
        Intent intent = new Intent(host, Activity_Ethernet.class).putExtra("printerKey", 1);
        Activity_Ethernet screen = Robolectric.buildActivity(Activity_Ethernet.class, intent).setup().get();
        screen.edtIP.setText("127.0.0.1");
        screen.edtPort.setText(String.valueOf(port));
        screen.onClickConnect(null);
        for (int i = 0; i < 100 && !(screen.isFinishing() && "Ethernet Printer_Cash".equals(AppData.printerTypeCash)); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("printer connected", screen.isFinishing());
    }

    private static String waitFor(EthernetPrinterStandIn printer, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !printer.text().contains(text); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("printer got " + text + ": " + printer.text(), printer.text().contains(text));
        return printer.text();
    }
}
