package com.fenmeria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenmeria.AppRun;
import com.fenmeria.activity.activeorders.ActiveOrdersFragment;
import com.fenmeria.activity.quickorder.OrderCartItem;
import com.fenmeria.activity.quickorder.OrderProduct;
import com.fenmeria.activity.quickorder.OrderProductsContentFragment;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.cashObserver.ScaleObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderDataForPrint;
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.model.User_Auth;
import com.fenmeria.services.MealServiceImpl;
import com.fenmeria.services.PropertyServiceImpl;
import com.fenmeria.util.Util;
import com.fenmeria.util.scale.ScaleDialog;
import com.reposkitchen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The cashier's quick sale and order list, from the cashier's screen. */
@RunWith(RobolectricTestRunner.class)
public class CashierOrdersTest {

    private CashierUserActivity host;
    private long categoryId;

    @Before
    public void setUp() {
        AppRun.installProviders();
        AppData.ORDER_CART_ITEM_LIST.clear();
        AppData.discountAmount = 0.0;
        AppData.discount = null;
        QuickOrderFragment.cashPaymentAmount = 0.0;
        QuickOrderFragment.creditPaymentAmount = 0.0;
        QuickOrderFragment.ticketPaymentAmount = 0.0;
        AppData.isScaleEnabled = false;
        AppData.sortingType = Constants.SortingType.TIME_INC.getCode();
        AppComponent app = AppData.mainApplication.component;
        // The admin's settings: a cashier may give up to 30 % discount.
        app.getSettingsService().insertOrUpdate("CASH_REGISTER_MAX_DISCOUNT_LEVEL", "30");
        // A category with a burger (option group "Extras": cheese +2.00) and a cola.
        categoryId = app.getMealCategoryService().create(new MealCategory(0, "Mains", 1));
        long burger = addMeal("Burger", 10.0);
        addMeal("Cola", 4.0);
        addMeal("Tea", 9.0);
        MealServiceImpl meals = (MealServiceImpl) app.getMealService();
        meals.addPropertyItem(new PropertyItem(0, burger, "Extras", 0, 0));
        long itemId = ((PropertyServiceImpl) app.getPropertyService()).getPropertyItemList(burger).get(0).id;
        meals.addProperty(new Property(0, burger, "Cheese", 1, 200, 0, itemId));

        AppRun.addUser("kasa", "1", Constants.RoleCode.CASH_REGISTER);
        // The admin lets the cashier see and cancel the day's orders.
        long kasa = AppRun.users().getUser("kasa").id;
        AppRun.users().insertAuth(new User_Auth(0, kasa, Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1));
        AppRun.users().insertAuth(new User_Auth(0, kasa, Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 1));
        host = AppRun.logInTo(CashierUserActivity.class, "kasa", "1");
    }

    private long addMeal(String name, double price) {
        return AppData.mainApplication.component.getMealService().insert(new Meal(0, name, price, categoryId, "Mains", 1,
                0, "", null, "", 0.0, null, "", 0, 0, "", 1, 0.0, 0, 1));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private Fragment open(int position) {
        host.displayView(position);
        idle();
        return host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The quick sale screen, showing the test's category. */
    private QuickOrderFragment quickOrder() {
        QuickOrderFragment q = (QuickOrderFragment) open(8);
        for (int i = 0; i < q.mTabs.size(); i++) {
            if ("Mains".contentEquals(q.mTabs.get(i).mTitle)) {
                QuickOrderFragment.mViewPager.setCurrentItem(i);
            }
        }
        idle();
        return q;
    }

    /** Taps the product card with this name on the category's page (laid out first: the pager gives it no height). */
    private void tapProduct(QuickOrderFragment q, String name) {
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

    private static String dialogText(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
    }

    @Test
    public void quickOrderPaidHalfCashHalfCardIsSavedAndListed() {
        QuickOrderFragment q = quickOrder();
        tapProduct(q, "Burger");
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView optionList = options.getListView();
        optionList.performItemClick(optionList.getAdapter().getView(0, null, optionList), 0, 0);
        options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        tapProduct(q, "Cola");

        // 10 + 2 (cheese) + 4 = 16: 8 by card, 8 in cash.
        q.imgBtnPayment.performClick();
        q.tvCreditPaymentAmount.setText("8");
        q.tvCashPaymentAmount.setText("8");
        q.btnCompleteOrder.performClick();
        idle();

        List<Order> orders = AppData.mainApplication.component.getOrderService().getOrderList();
        assertEquals(1, orders.size());
        Order order = orders.get(0);
        // Amounts are stored in hundredths.
        assertEquals(1600.0, order.totalAmount, 0.001);
        assertEquals(2, order.orderItemList.size());
        List<Order.OrderItem.OrderItemOption> opts = AppData.mainApplication.component.getOrderService().getOrderItemOptionListByOrderId(order.id);
        assertEquals(1, opts.size());
        assertEquals("Cheese", opts.get(0).propName);
        assertEquals(2, order.paymentList.size());
        for (Order.Payment p : order.paymentList) {
            assertEquals(800.0, p.amount, 0.001);
        }
        assertEquals(Constants.PaymentTypeCode.CASH.getCode(), order.paymentList.get(0).paymentTypeCode);
        assertEquals(Constants.PaymentTypeCode.CREDIT_CARD.getCode(), order.paymentList.get(1).paymentTypeCode);
        assertTrue(AppData.ORDER_CART_ITEM_LIST.isEmpty());

        ActiveOrdersFragment list = (ActiveOrdersFragment) open(0);
        assertEquals(1, list.listView.getAdapter().getCount());
        assertEquals(order.id, list.getOrderList().get(0).id);
        View row = list.listView.getAdapter().getView(0, null, list.listView);
        // The row shows the 16 the cashier took.
        assertEquals(Util.formatPriceWithCurrencySymbol(16.0), ((TextView) row.findViewById(R.id.txtTotalOrderPrice)).getText().toString());
    }

    @Test
    public void aSplitPaymentThatAddsUpToTheTotalCompletesTheOrder() {
        addMeal("Soup", 10.3);
        QuickOrderFragment q = quickOrder();
        tapProduct(q, "Soup");

        // 10.30: 0.20 by card, 10.10 in cash.
        q.imgBtnPayment.performClick();
        q.tvCreditPaymentAmount.setText("0");
        q.tvCreditPaymentAmountDecimal.setText("20");
        q.tvCashPaymentAmount.setText("10");
        q.tvCashPaymentAmountDecimal.setText("10");
        q.btnCompleteOrder.performClick();
        idle();

        assertEquals(1, AppData.mainApplication.component.getOrderService().getOrderList().size());
    }

    @Test
    public void aKitchenTicketThatCannotBePrintedShowsAnAlert() {
        // The soup goes to the kitchen printer, which is chosen but not connected.
        AppData.mainApplication.component.getMealService().insert(new Meal(0, "Soup", 6.0, categoryId, "Mains", 1,
                0, "", null, "", 0.0, null, "", Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode(), 0, "", 1, 0.0, 0, 1));
        String kitchenPrinter = AppData.printerTypeKitchen;
        AppData.printerTypeKitchen = "Ethernet Printer_Kitchen";
        AppData.printerKitchen = null;
        try {
            QuickOrderFragment q = quickOrder();
            tapProduct(q, "Soup");
            q.btnFastPay.performClick();
            idle();

            boolean alerted = false;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView message = dialog.findViewById(R.id.txtMessage);
                alerted |= message != null && host.getString(R.string.Printer_Error_Network).contentEquals(message.getText());
            }
            assertTrue(alerted);
        } finally {
            AppData.printerTypeKitchen = kitchenPrinter;
        }
    }

    /** A USB printer plugged in and allowed, whose one interface has no endpoint to print to, so it never connects. */
    private static UsbDevice usbPrinter(String name, int productId) {
        UsbConfiguration config = new UsbConfiguration(1, "config", 0, 0);
        UsbInterface usbInterface = new UsbInterface(0, 0, "interface", UsbConstants.USB_CLASS_PRINTER, 0, 0);
        usbInterface.setEndpoints(new Parcelable[0]);
        config.setInterfaces(new Parcelable[] {usbInterface});
        return new UsbDevice.Builder(name, 0x0416, productId, 0, 0, 0, "maker", "device", "1.0",
                new UsbConfiguration[] {config}, null, false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    private static String kept(OrderDataForPrint job) {
        StringBuilder names = new StringBuilder();
        for (Object item : job.getPrintedQuickOrder()) {
            names.append(((Meal) ((OrderCartItem) item).orderProduct.object).mealName).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void receiptAndKitchenTicketForUsbPrintersThatDoNotConnectAreBothKept() {
        AppData.mainApplication.component.getMealService().insert(new Meal(0, "Soup", 6.0, categoryId, "Mains", 1,
                0, "", null, "", 0.0, null, "", Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode(), 0, "", 1, 0.0, 0, 1));
        AppData.mainApplication.component.getMealService().insert(new Meal(0, "Bread", 2.0, categoryId, "Mains", 1,
                0, "", null, "", 0.0, null, "", Constants.MealPrinterSelection.CASH_PRINTER.getCode(), 0, "", 1, 0.0, 0, 1));
        AppRun.users().insertAuth(new User_Auth(0, AppRun.users().getUser("kasa").id, Constants.UserAuthorizations.AUTO_PRINT_QUICKORDER.getCode(), 1));
        // Both printers are on USB, plugged in and allowed, as their settings screens leave them.
        UsbManager usb = (UsbManager) host.getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(usbPrinter("/dev/bus/usb/001/002", 0x5011), true);
        shadowOf(usb).addOrUpdateUsbDevice(usbPrinter("/dev/bus/usb/001/003", 0x5012), true);
        AppComponent app = AppData.mainApplication.component;
        app.getSettingsService().insertOrUpdate("usbCashVendorId", String.valueOf(0x0416));
        app.getSettingsService().insertOrUpdate("usbCashProductId", String.valueOf(0x5011));
        app.getSettingsService().insertOrUpdate("usbKitchenVendorId", String.valueOf(0x0416));
        app.getSettingsService().insertOrUpdate("usbKitchenProductId", String.valueOf(0x5012));
        String cashPrinter = AppData.printerTypeCash;
        String kitchenPrinter = AppData.printerTypeKitchen;
        AppData.printerTypeCash = "USB Printer_Cash";
        AppData.printerTypeKitchen = "USB Printer_Kitchen";
        try {
            QuickOrderFragment q = quickOrder();
            tapProduct(q, "Soup");
            tapProduct(q, "Bread");
            q.btnFastPay.performClick();
            idle();

            // Neither printer connects: each job waits for its own printer.
            assertEquals("Bread", kept(AppData.orderDataForPrint));
            assertEquals("Soup", kept(AppData.orderDataForPrintKitchen));
        } finally {
            AppData.printerTypeCash = cashPrinter;
            AppData.printerTypeKitchen = kitchenPrinter;
        }
    }

    @Test
    public void discountChangesTheTotal() {
        QuickOrderFragment q = quickOrder();
        tapProduct(q, "Cola");
        q.btnDiscount.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // 25 % of 4 is 1, within the cashier's limit of 30 %.
        ((TextView) dialog.findViewById(R.id.txtDiscountPercentage)).setText("25");
        ((TextView) dialog.findViewById(R.id.txtDiscountReference)).setText("regular");
        dialog.findViewById(R.id.btnOk).performClick();
        idle();
        assertEquals(1.0, AppData.discountAmount, 0.001);
        assertTrue(q.tvTotalAccount.getText().toString().contains(": 3"));

        q.btnFastPay.performClick();
        idle();
        Order order = AppData.mainApplication.component.getOrderService().getOrderList().get(0);
        assertEquals(300.0, order.totalAmount, 0.001);
        assertEquals(100.0, order.discount.amount, 0.001);
    }

    @Test
    public void orderIsCancelledFromTheList() {
        QuickOrderFragment q = quickOrder();
        tapProduct(q, "Cola");
        q.btnFastPay.performClick();
        idle();
        ActiveOrdersFragment list = (ActiveOrdersFragment) open(0);
        Order order = list.getOrderList().get(0);
        list.listView.performItemClick(null, 0, 0);
        list.btnCancelOrderActive.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.getString(R.string.Alert_Cancel_Message2), dialogText(confirm));
        confirm.findViewById(R.id.confirm_button).performClick();
        idle();
        assertEquals(Constants.OrderState.DELETED.getCode(),
                AppData.mainApplication.component.getOrderService().getOrder(order.id).orderState);
    }

    @Test
    public void payingAnEmptyCartIsRefused() {
        QuickOrderFragment q = quickOrder();
        q.imgBtnPayment.performClick();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.getString(R.string.Empty_Record), dialogText(alert));
        assertEquals(0, AppData.mainApplication.component.getOrderService().getOrderList().size());
    }

    @Test
    public void aDecimalDiscountIsKeptAndAmountsShowNoNull() {
        QuickOrderFragment q = quickOrder();
        tapProduct(q, "Tea");
        q.btnDiscount.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // 10 % of 9.00 is 0.90, which the amount field takes with the default two decimals.
        ((TextView) dialog.findViewById(R.id.txtDiscountPercentage)).setText("10");
        ((TextView) dialog.findViewById(R.id.txtDiscountReference)).setText("regular");
        dialog.findViewById(R.id.btnOk).performClick();
        idle();
        assertEquals(0.9, AppData.discountAmount, 0.001);
        String total = q.tvTotalAccount.getText().toString();
        assertTrue(total, total.contains("8.10") && !total.contains("null"));

        q.btnFastPay.performClick();
        idle();
        Order order = AppData.mainApplication.component.getOrderService().getOrderList().get(0);
        assertEquals(810.0, order.totalAmount, 0.001);
        assertEquals(90.0, order.discount.amount, 0.001);
    }

    @Test
    public void aCountMarkedPaidInPartialPaymentIsTakenBack() {
        QuickOrderFragment q = quickOrder();
        tapProduct(q, "Cola");
        q.btnPayPartial.performClick();
        idle();
        View row = q.partiallistview.getAdapter().getView(0, null, q.partiallistview);
        // Add marks one cola paid ("1.0"); remove takes it back.
        row.findViewById(R.id.img_meal_add).performClick();
        row.findViewById(R.id.img_meal_remove).performClick();
        assertEquals("0", ((TextView) row.findViewById(R.id.txtAmount)).getText().toString());
        assertEquals(0.0, AppData.ORDER_CART_ITEM_LIST_PARTIAL.get(0).paidquantity, 0.001);
    }

    /** Selects the cart line of the product, types the count on the keypad and presses the count button. */
    private static void count(QuickOrderFragment q, String name, int digit) {
        for (int i = 0; i < AppData.ORDER_CART_ITEM_LIST.size(); i++) {
            if (name.equals(((Meal) AppData.ORDER_CART_ITEM_LIST.get(i).orderProduct.object).mealName)) {
                q.summaryListView.getAdapter().getView(i, null, q.summaryListView).findViewById(R.id.llListItem).performClick();
                idle();
            }
        }
        q.buttons.get(digit).performClick();
        q.btnSpecial.performClick();
        idle();
    }

    @Test
    public void eachLineTakesItsOwnKeypadCount() {
        QuickOrderFragment q = quickOrder();
        tapProduct(q, "Cola");
        count(q, "Cola", 2);
        tapProduct(q, "Tea");
        count(q, "Tea", 3);
        assertEquals(2.0, AppData.ORDER_CART_ITEM_LIST.get(0).quantity, 0.001);
        assertEquals(3.0, AppData.ORDER_CART_ITEM_LIST.get(1).quantity, 0.001);
    }

    @Test
    public void sortingTheListKeepsThePickedOrder() {
        QuickOrderFragment q = quickOrder();
        tapProduct(q, "Tea");
        q.btnFastPay.performClick();
        idle();
        tapProduct(q, "Cola");
        q.btnFastPay.performClick();
        idle();
        ActiveOrdersFragment list = (ActiveOrdersFragment) open(0);
        // Newest first: the cola (4.00), then the tea (9.00), which is picked.
        Order tea = list.getOrderList().get(1);
        list.listView.performItemClick(null, 1, 0);
        list.getView().findViewById(R.id.imgSort).performClick();
        AlertDialog sort = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        sort.findViewById(R.id.btnAmountBased).performClick();
        idle();

        assertTrue(!sort.isShowing());
        assertEquals(Constants.SortingType.AMOUNT_INC.getCode(), AppData.sortingType);
        assertEquals(tea.id, list.getOrderList().get(0).id);
        assertEquals(tea.id, list.orderForDeletion.id);
        assertEquals(Constants.OrderState.ORDER_COMPLETED.getCode(),
                AppData.mainApplication.component.getOrderService().getOrder(tea.id).orderState);
    }

    @Test
    public void aWeighedProductTakesTheWeightFromTheScale() {
        AppData.isScaleEnabled = true;
        QuickOrderFragment q = quickOrder();
        tapProduct(q, "Cola");
        ScaleDialog scale = (ScaleDialog) q.getChildFragmentManager().findFragmentByTag("ScaleDialog");
        assertTrue(AppData.ORDER_CART_ITEM_LIST.isEmpty());
        // The scale sends its reading as the scale helper hands it on to its observers.
        for (ScaleObserver observer : new ArrayList<>(AppData.mScaleObserver)) {
            observer.onDataChanged("ST,GS,+1.250kg");
        }
        idle();
        assertTrue(scale.mTime.getText().toString().contains("1.250 KG"));
        scale.getDialog().findViewById(R.id.confirm_button).performClick();
        idle();

        assertEquals(1, AppData.ORDER_CART_ITEM_LIST.size());
        assertEquals(1.25, AppData.ORDER_CART_ITEM_LIST.get(0).quantity, 0.001);
        assertEquals(5.0, AppData.ORDER_CART_ITEM_LIST.get(0).totalPrice, 0.001);
        assertTrue(q.getChildFragmentManager().findFragmentByTag("ScaleDialog") == null);
    }

    @Test
    public void aCancelledScaleDialogTakesNoMoreReadings() {
        AppData.isScaleEnabled = true;
        QuickOrderFragment q = quickOrder();
        tapProduct(q, "Cola");
        ScaleDialog scale = (ScaleDialog) q.getChildFragmentManager().findFragmentByTag("ScaleDialog");
        scale.getDialog().findViewById(R.id.cancel_button).performClick();
        idle();
        assertFalse(AppData.mScaleObserver.contains(scale));
    }
}
