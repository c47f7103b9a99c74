package com.fenmeria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmeria.AppRun;
import com.fenmeria.activity.activeorders.ActiveOrdersFragment;
import com.fenmeria.activity.customermanagement.CustomerDetailActivity;
import com.fenmeria.activity.customermanagement.CustomerManagementFragment;
import com.fenmeria.activity.quickorder.OrderProduct;
import com.fenmeria.activity.quickorder.OrderProductsContentFragment;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.model.LendingOrder;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Menu;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.User_Auth;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.util.customerutil.CustomerPicker;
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

/** The cashier picks products (search, scanner, set menu), changes the lines and pays by card, meal ticket or on account. */
@RunWith(RobolectricTestRunner.class)
public class CashierPickPayTest {

    private CashierUserActivity host;
    private long categoryId;
    private long cola;
    private long ayran;

    @Before
    public void setUp() {
        AppRun.installProviders();
        AppData.ORDER_CART_ITEM_LIST.clear();
        AppData.searchedOrderProductList.clear();
        AppData.discountAmount = 0.0;
        AppData.discount = null;
        AppData.customer = null;
        AppData.isLendingOrder = false;
        AppData.isPaymentTypeLending = false;
        QuickOrderFragment.cashPaymentAmount = 0.0;
        QuickOrderFragment.creditPaymentAmount = 0.0;
        QuickOrderFragment.ticketPaymentAmount = 0.0;
        AppComponent app = AppData.mainApplication.component;
        categoryId = app.getMealCategoryService().create(new MealCategory(0, "Mains", 1));
        cola = addMeal("Cola", 4.0, "8690001");
        ayran = addMeal("Ayran", 3.0, "8690002");
        // A set menu: a drink to choose (ayran +1.00) and a sauce option (ketchup +0.50), prices in hundredths.
        Menu lunch = new Menu();
        lunch.setMenuName("Lunch");
        lunch.setMenuPrice(30.0);
        lunch.setCategoryId(categoryId);
        lunch.setEnabled(1);
        Menu.Menu_Item drink = new Menu.Menu_Item();
        drink.setName("Drink");
        drink.setType(Constants.MenuItemType.MEAL_SELECTION.getCode());
        drink.getMenuProductsList().add(new Menu.Menu_Item.Menu_Products(0, 0, 0, cola, 0));
        drink.getMenuProductsList().add(new Menu.Menu_Item.Menu_Products(0, 0, 0, ayran, 100));
        Menu.Menu_Item sauce = new Menu.Menu_Item();
        sauce.setName("Sauce");
        sauce.setType(Constants.MenuItemType.MENU_OPTION_SELECTION_ADD.getCode());
        sauce.setPosition(1);
        sauce.getMenuOptionsList().add(new Menu.Menu_Item.Menu_Options(0, 0, 0, "Ketchup", 50, 1));
        lunch.getMenuItemList().add(drink);
        lunch.getMenuItemList().add(sauce);
        app.getMenuService().insert(lunch, Constants.DataOperationAction.LOCALDB.getAction());
        AppRun.addUser("kasa", "1", Constants.RoleCode.CASH_REGISTER);
        host = AppRun.logInTo(CashierUserActivity.class, "kasa", "1");
    }

    private long addMeal(String name, double price, String barcode) {
        return AppData.mainApplication.component.getMealService().insert(new Meal(0, name, price, categoryId, "Mains", 1,
                0, "", null, barcode, 0.0, null, "", 0, 0, "", 1, 0.0, 0, 1));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The quick sale screen, showing the test's category. */
    private QuickOrderFragment quickOrder() {
        host.displayView(8);
        idle();
        QuickOrderFragment q = (QuickOrderFragment) host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        for (int i = 0; i < q.mTabs.size(); i++) {
            if ("Mains".contentEquals(q.mTabs.get(i).mTitle)) {
                QuickOrderFragment.mViewPager.setCurrentItem(i);
            }
        }
        idle();
        return q;
    }

    /** Taps the card with this name on the shown page (laid out first: the pager gives it no height). */
    private void tapProduct(QuickOrderFragment q, String name) {
        for (Fragment f : q.getChildFragmentManager().getFragments()) {
            if (f instanceof OrderProductsContentFragment && ((OrderProductsContentFragment) f).lastCategoryId == categoryId) {
                OrderProductsContentFragment page = (OrderProductsContentFragment) f;
                AdapterView<?> grid = page.gridView != null ? page.gridView : page.mListView;
                grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 800, 1200);
                for (int i = 0; i < page.tempMealList.size(); i++) {
                    Object product = ((OrderProduct) page.tempMealList.get(i)).object;
                    String shown = product instanceof Meal ? ((Meal) product).mealName : ((Menu) product).getMenuName();
                    if (name.equals(shown)) {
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

    /** Clicks the view with this id on the cart line at this index. */
    private static void clickOnLine(QuickOrderFragment q, int line, int id) {
        View row = q.summaryListView.getAdapter().getView(line, null, q.summaryListView);
        row.findViewById(id).performClick();
        idle();
    }

    private static void pickItem(AlertDialog dialog, int index) {
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
    }

    /** Ticks the content at this child of this menu item in the set menu's dialog (a radio button or a check box). */
    private static void pickContent(AlertDialog dialog, int group, int child) {
        ExpandableListView list = (ExpandableListView) shadowOf(dialog).getView();
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        View radio = row.findViewById(R.id.rdbtnSelect);
        (radio.getVisibility() == View.VISIBLE ? radio : row.findViewById(R.id.cbxSelect)).performClick();
    }

    /** A handheld scanner types the code and Enter into the screen that has the focus. */
    private static void scan(QuickOrderFragment q, String code) {
        View screen = q.requireView();
        screen.requestFocus();
        int[] keys = new int[code.length() + 1];
        for (int i = 0; i < code.length(); i++) {
            keys[i] = KeyEvent.KEYCODE_0 + (code.charAt(i) - '0');
        }
        keys[code.length()] = KeyEvent.KEYCODE_ENTER;
        for (int key : keys) {
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        idle();
    }

    private static int lineOf(String name) {
        for (int i = 0; i < AppData.ORDER_CART_ITEM_LIST.size(); i++) {
            Object product = AppData.ORDER_CART_ITEM_LIST.get(i).orderProduct.object;
            if (product instanceof Meal && name.equals(((Meal) product).mealName)) {
                return i;
            }
        }
        throw new AssertionError("no line " + name);
    }

    @Test
    public void productsPickedBySearchScannerAndSetMenuAreCountedGivenAndNoted() {
        QuickOrderFragment q = quickOrder();
        // The search box finds the ayran by name; the scanner adds the cola by its barcode.
        q.edtSearch.setText("Ayr");
        idle();
        tapProduct(q, "Ayran");
        q.edtSearch.setText("");
        idle();
        scan(q, "8690001");
        // The set menu with the ayran (+1.00, picked after the cola: one drink) and ketchup (+0.50).
        tapProduct(q, "Lunch");
        AlertDialog contents = ShadowAlertDialog.getLatestAlertDialog();
        pickContent(contents, 0, 0);
        pickContent(contents, 0, 1);
        pickContent(contents, 1, 0);
        contents.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, AppData.ORDER_CART_ITEM_LIST.size());

        // Three colas by the keypad, one of them on the house.
        clickOnLine(q, lineOf("Cola"), R.id.llListItem);
        q.buttons.get(3).performClick();
        q.btnSpecial.performClick();
        idle();
        clickOnLine(q, lineOf("Cola"), R.id.llikram);
        AlertDialog ikram = ShadowAlertDialog.getLatestAlertDialog();
        ikram.findViewById(R.id.llimgincrease).performClick();
        ikram.findViewById(R.id.confirm_button).performClick();
        idle();
        q.txtOrderNote.setText("no ice");
        q.btnFastPay.performClick();
        idle();

        OrderServiceImpl orders = (OrderServiceImpl) AppData.mainApplication.component.getOrderService();
        Order order = orders.getOrderList().get(0);
        // 3 (ayran) + 2 x 4 (colas, one free) + 31.50 (menu), in hundredths.
        assertEquals(4250.0, order.totalAmount, 0.001);
        assertEquals("no ice", order.orderNote);
        Order.OrderItem colaRow = null;
        Order.OrderItem menuRow = null;
        for (Order.OrderItem item : order.orderItemList) {
            if (item.type == 1 && item.itemId == cola) colaRow = item;
            if (item.type == 0) menuRow = item;
        }
        assertNotNull(colaRow);
        assertEquals(3000, colaRow.quantity);
        assertEquals(1000, colaRow.ikram);
        assertNotNull(menuRow);
        List<Order.OrderItem.OrderItemProduct> picked = orders.getOrderItemProductListByOrderId(order.id);
        assertEquals(1, picked.size());
        assertEquals(ayran, picked.get(0).mealId);
        assertEquals(100.0, picked.get(0).extraPrice, 0.001);
        assertEquals("Drink", picked.get(0).propItemName);
        List<Order.OrderItem.OrderItemOption> options = orders.getOrderItemOptionListByOrderId(order.id);
        assertEquals(1, options.size());
        assertEquals("Ketchup", options.get(0).propName);
        boolean ikramLogged = false;
        for (Order.EditHistory h : orders.getOrder(order.id).editHistoryList) {
            ikramLogged |= h.detailCode == Constants.OrderDetailCode.IKRAM_ADDED.getCode();
        }
        assertTrue(ikramLogged);
    }

    @Test
    public void aSetMenuLinesDialogListsItsChosenProducts() {
        QuickOrderFragment q = quickOrder();
        tapProduct(q, "Lunch");
        AlertDialog contents = ShadowAlertDialog.getLatestAlertDialog();
        pickContent(contents, 0, 1);
        pickContent(contents, 1, 0);
        contents.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        clickOnLine(q, 0, R.id.llListItem);
        ListView shown = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(2, shown.getAdapter().getCount());
        assertEquals("Ayran", shown.getAdapter().getItem(0).toString());
        assertEquals("Ketchup", shown.getAdapter().getItem(1).toString());
    }

    /** Picks the meal ticket button's payment type in the options dialog. */
    private static void choosePaymentType(QuickOrderFragment q, String name) {
        q.btnOptions.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnMoney).performClick();
        idle();
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < types.getListView().getAdapter().getCount(); i++) {
            if (name.equals(types.getListView().getAdapter().getItem(i).toString())) {
                pickItem(types, i);
            }
        }
        idle();
    }

    private static Order lastOrder() {
        List<Order> list = AppData.mainApplication.component.getOrderService().getOrderList();
        Order last = list.get(0);
        for (Order o : list) {
            if (o.id > last.id) last = o;
        }
        return last;
    }

    @Test
    public void cardMealTicketAndOnAccountPaymentsAreSavedAsTheirTypes() {
        AppComponent app = AppData.mainApplication.component;
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        // The admin's payment types: a meal ticket (on) and a sale on account (lending, 3).
        Payment_Type ticket = new Payment_Type();
        ticket.name = "Ticket";
        ticket.isEnabled = 1;
        long ticketId = app.getSettingsService().insertPaymentType(ticket, local);
        Payment_Type account = new Payment_Type();
        account.name = "On account";
        account.isEnabled = 3;
        long accountId = app.getSettingsService().insertPaymentType(account, local);
        Customer customer = new Customer("Ali Veli", "05321112233", null, null, "90", "");
        long customerId = app.getCustomerService().insertCustomer(customer, local);
        QuickOrderFragment q = quickOrder();

        // Card only.
        tapProduct(q, "Cola");
        q.imgBtnPayment.performClick();
        q.btnCreditPayment.performClick();
        q.btnCompleteOrder.performClick();
        idle();
        Order card = lastOrder();
        assertEquals(1, card.paymentList.size());
        assertEquals(Constants.PaymentTypeCode.CREDIT_CARD.getCode(), card.paymentList.get(0).paymentTypeCode);
        assertEquals(400.0, card.paymentList.get(0).amount, 0.001);

        // Meal ticket: the payment row takes the chosen type's code.
        choosePaymentType(q, "Ticket");
        assertEquals("Ticket", q.txtTicketPayment.getText().toString());
        tapProduct(q, "Cola");
        q.imgBtnPayment.performClick();
        q.btnMealPlugPayment.performClick();
        q.btnCompleteOrder.performClick();
        idle();
        Order meal = lastOrder();
        assertEquals(1, meal.paymentList.size());
        assertEquals(ticketId, meal.paymentList.get(0).paymentTypeCode);

        // On account: the customer is picked and owes the amount.
        choosePaymentType(q, "On account");
        tapProduct(q, "Cola");
        q.imgBtnPayment.performClick();
        q.btnMealPlugPayment.performClick();
        q.btnCompleteOrder.performClick();
        idle();
        CustomerPicker picker = (CustomerPicker) host.getSupportFragmentManager().findFragmentByTag("CUSTOMER_PICKER");
        picker.mlistViewCustomer.performItemClick(null, 0, 0);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm_button).performClick();
        idle();
        Order lent = lastOrder();
        assertTrue(lent.id != meal.id);
        assertEquals(accountId, lent.paymentList.get(0).paymentTypeCode);
        LendingOrder debt = ((OrderServiceImpl) app.getOrderService()).getLendingOrderWithOrder((int) lent.id);
        assertNotNull(debt);
        assertEquals(4.0, debt.debt, 0.001);
        assertEquals(Constants.LendingState.NEW.getCode(), debt.state);
        assertEquals(app.getCustomerService().getMaxCustomerHistroyId(customerId), debt.customerHistoryId);
        boolean scheduled = false;
        for (Order.EditHistory h : app.getOrderService().getOrder(lent.id).editHistoryList) {
            scheduled |= h.detailCode == Constants.OrderDetailCode.SCHEDULED_AS_LENDING.getCode();
        }
        assertTrue(scheduled);
    }

    @Test
    public void wasteIsGivenWhenAnOrderIsEdited() {
        long kasa = AppRun.users().getUser("kasa").id;
        AppRun.users().insertAuth(new User_Auth(0, kasa, Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1));
        AppRun.users().insertAuth(new User_Auth(0, kasa, Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1));
        QuickOrderFragment q = quickOrder();
        tapProduct(q, "Cola");
        tapProduct(q, "Cola");
        q.btnFastPay.performClick();
        idle();
        long orderId = lastOrder().id;

        // The waste counter shows when a saved order is edited from the order list.
        host.displayView(0);
        idle();
        ActiveOrdersFragment list = (ActiveOrdersFragment) host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        list.listView.performItemClick(null, 0, 0);
        list.btnEditOrder.performClick();
        idle();
        QuickOrderFragment edit = (QuickOrderFragment) host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        clickOnLine(edit, 0, R.id.llikram);
        AlertDialog waste = ShadowAlertDialog.getLatestAlertDialog();
        waste.findViewById(R.id.llimgincreasezayi).performClick();
        waste.findViewById(R.id.confirm_button).performClick();
        idle();
        edit.btnCompleteOrder.performClick();
        idle();

        OrderServiceImpl orders = (OrderServiceImpl) AppData.mainApplication.component.getOrderService();
        Order.OrderItem row = orders.getOrderItemListByOrderId(orderId).get(0);
        assertEquals(2000, row.quantity);
        assertEquals(1000, row.zayi);
        assertEquals(400.0, orders.getOrder(orderId).totalAmount, 0.001);
    }

    /** Binds the row at this position of the list, as the list shows it, and taps the view with this id on it. */
    private static void tapRow(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(row, position);
        row.itemView.findViewById(id).performClick();
        idle();
    }

    @Test
    public void aTickOrderUntickedInTheCustomersRecordCanBeTickedAgain() {
        AppComponent app = AppData.mainApplication.component;
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        long customer = app.getCustomerService().insertCustomer(new Customer("Ali Veli", "05321112233", null, null, "90", ""), local);
        Date now = new Date();
        long orderId = app.getOrderService().insert(new OrderBuilder().id(-1L).userHistoryId(1L).created(now).completed(now).totalAmount(4.0)
                .orderState(Constants.OrderState.ORDER_COMPLETED.getCode()).orderItemList(new ArrayList<>()).build(), local);
        app.getOrderService().insertLendingOrder(new LendingOrder(-1L, app.getCustomerService().getMaxCustomerHistroyId(customer),
                orderId, Constants.LendingState.NEW.getCode(), 4.0), local);

        host.displayView(9);
        idle();
        CustomerManagementFragment customers = (CustomerManagementFragment) host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        tapRow(customers.mListView, 0, R.id.primary_target_CostumerItem);
        CustomerDetailActivity record = Robolectric.buildActivity(CustomerDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        record.cashRegisterTabLayout.getTabAt(1).select();
        record.cashRegisterTabLayout.getTabAt(2).select();
        record.btnTickOrderPayment.performClick();
        // ticked, unticked, and ticked again
        for (int i = 0; i < 3; i++) tapRow(record.rvCustomerTickOrdersList, 0, R.id.cbLendingOrderSelection);
        assertEquals(1, record.getSelectedTickOrdersCount());
    }

    @Test
    public void anOnAccountDebtIsCollectedFromTheCustomersRecord() {
        AppComponent app = AppData.mainApplication.component;
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        // The sale on account, under the name with which the customer's record closes the debt.
        Payment_Type tick = new Payment_Type();
        tick.name = host.getString(R.string.tick);
        tick.isEnabled = 3;
        app.getSettingsService().insertPaymentType(tick, local);
        app.getCustomerService().insertCustomer(new Customer("Ali Veli", "05321112233", null, null, "90", ""), local);
        QuickOrderFragment q = quickOrder();
        choosePaymentType(q, tick.name);
        tapProduct(q, "Cola");
        q.imgBtnPayment.performClick();
        q.btnMealPlugPayment.performClick();
        q.btnCompleteOrder.performClick();
        idle();
        ((CustomerPicker) host.getSupportFragmentManager().findFragmentByTag("CUSTOMER_PICKER")).mlistViewCustomer.performItemClick(null, 0, 0);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm_button).performClick();
        idle();
        long orderId = lastOrder().id;

        // The customer's record, from the customer list: the order on account is ticked and paid in cash.
        host.displayView(9);
        idle();
        CustomerManagementFragment customers = (CustomerManagementFragment) host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        tapRow(customers.mListView, 0, R.id.primary_target_CostumerItem);
        CustomerDetailActivity record = Robolectric.buildActivity(CustomerDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        record.cashRegisterTabLayout.getTabAt(1).select();
        record.cashRegisterTabLayout.getTabAt(2).select();
        record.btnTickOrderPayment.performClick();
        tapRow(record.rvCustomerTickOrdersList, 0, R.id.cbLendingOrderSelection);
        record.btnTickOrderPayment.performClick();
        String toPay = record.tv_total_account.getText().toString();
        assertTrue(toPay, toPay.contains("4.00") && !toPay.contains("null"));
        record.findViewById(R.id.btnComplete).performClick();
        idle();

        OrderServiceImpl orders = (OrderServiceImpl) app.getOrderService();
        assertEquals(Constants.LendingState.PAID.getCode(), orders.getLendingOrderWithOrder((int) orderId).state);
        List<Order.Payment> payments = orders.getOrderPaymentList(orderId);
        assertEquals(1, payments.size());
        assertEquals(Constants.PaymentTypeCode.CASH.getCode(), payments.get(0).paymentTypeCode);
        assertEquals(400.0, payments.get(0).amount, 0.001);
    }
}
