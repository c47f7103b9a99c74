package com.fenmeria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.fenmeria.AppRun;
import com.fenmeria.activity.quickorder.OrderProductsContentFragment;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.activity.tableorders.ChangeTableContentFragment;
import com.fenmeria.activity.tableorders.MergeTableFragment;
import com.fenmeria.activity.tableorders.TableOrdersContentFragment;
import com.fenmeria.activity.tableorders.TableOrdersFragment;
import com.fenmeria.activity.tableorders.TableOrdersFragmentClickListener;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Order;
import com.fenmeria.model.SystemStatus;
import com.fenmeria.model.TableCategory;
import com.fenmeria.model.TableModel;
import com.fenmeria.model.User_Auth;
import com.fenmeria.services.TableServiceImpl;
import com.fenmeria.util.Util;
import com.fenmeria.util.printer.Activity_Ethernet;
import com.reposkitchen.R;

import standin.printer.EthernetPrinterStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TableOrdersTest {

    private AppComponent app;
    private CashierUserActivity host;

    @Before
    public void setUp() {
        AppRun.installProviders();
        app = AppData.mainApplication.component;
        AppData.ORDER_CART_ITEM_LIST.clear();
        AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear();
        AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear();
        AppData.discountAmount = 0.0;
        AppData.taxAmount = 0.0;
        AppData.animationState = false;
        AppData.lastTableViewPosition = 0;
        AppData.listOrCardCashTable = Constants.ListType.CARD.getDescription();
        AppData.listOrCardQuickOrder = Constants.ListType.CARD.getDescription();
        AppData.printerTypeCash = "NO Printer_Cash";
        AppData.printerTypeKitchen = "NO Printer_Kitchen";
        AppData.printerCash = null;
        AppData.printerKitchen = null;
        AppData.isPrintEnableWhenOrderKitchen = false;
        AppData.isPrintEnableWhenPaymentCash = false;
    }

    @Test
    public void aTableIsOpenedMovedAndMerged() {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        TableServiceImpl tables = app.getTableService();
        long salon = app.getTableCategoryService().insert(new TableCategory(0, "Salon"), local);
        int empty = Constants.MealTableStatusCode.EMPTY.getCode();
        long s1 = tables.insert(new TableModel(0, empty, 1, "S1", "", empty, 0, -1, salon, 0), local);
        long s2 = tables.insert(new TableModel(0, empty, 1, "S2", "", empty, 0, -1, salon, 0), local);
        long s3 = tables.insert(new TableModel(0, empty, 1, "S3", "", empty, 0, -1, salon, 0), local);
        long mains = app.getMealCategoryService().insert(new MealCategory(0, "Mains", 0));
        app.getMealService().insert(new Meal(0, "Kebab", 100.0, mains, null, 1, 1, "Kitchen", null, "", 0.0, null, "Portion", 3, 0, "", 1, 0.0, 5, 0));
        app.getMealService().insert(new Meal(0, "Ayran", 20.0, mains, null, 1, 1, "Kitchen", null, "", 0.0, null, "Glass", 3, 0, "", 1, 0.0, 5, 0));
        SystemStatus day = new SystemStatus();
        day.startOfDay = new Date(System.currentTimeMillis() - 60_000);
        app.getSystemStatusService().setSystemStatus(day);

        AppRun.addUser("kasa2", "1", Constants.RoleCode.CASH_REGISTER);
        host = AppRun.logInTo(CashierUserActivity.class, "kasa2", "1");
        host.displayView(11);
        idle();

        // Open S1 and order a kebab and an ayran.
        tapTable("S1");
        QuickOrderFragment quick = (QuickOrderFragment) screen();
        tapProduct(quick, "Mains", "Kebab");
        tapProduct(quick, "Mains", "Ayran");
        quick.imgBtnPayment.performClick();
        idle();
        long orderId = tables.getTable(s1).getOrderId();
        assertEquals(Constants.MealTableStatusCode.ORDER_RECIEVE.getCode(), tables.getTable(s1).getStatusCode());
        assertEquals(2, app.getOrderService().getOrderItemListByOrderId(orderId).size());

        // Move the order to S2.
        tapTable("S1");
        ((TableOrdersFragment) screen()).changeTableButton.performClick();
        idle();
        child(screen(), ChangeTableContentFragment.class);
        clickCard(ChangeTableContentFragment.gridView, "S2");
        changeDialog("S2").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(-1L, tables.getTable(s1).getOrderId());
        assertEquals(orderId, tables.getTable(s2).getOrderId());

        // Merge S3 with S2.
        tapTable("S2");
        ((TableOrdersFragment) screen()).mergeTableButton.performClick();
        idle();
        MergeTableFragment merge = (MergeTableFragment) screen();
        Fragment mergePage = merge.getChildFragmentManager().getFragments().get(0);
        clickCard((GridView) mergePage.getView().findViewById(R.id.gridview), "S3");
        merge.getView().findViewById(R.id.btnMergeTable).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        idle();
        assertEquals(Constants.MealTableStatusCode.LINKED.getCode(), tables.getTable(s3).getStatusCode());
        assertEquals(s2, tables.getTable(s3).getMasterTableId());

        assertEquals(orderId, tables.getTable(s3).getOrderId());
        assertEquals(s2, tables.getTable(s2).getMasterTableId());
        // S3 now shows S2's order and names S2 as the table it is linked to.
        tapTable("S3");
        TableOrdersFragment linked = (TableOrdersFragment) screen();
        assertTrue(linked.textInfo.getText().toString().endsWith("S2"));
        assertEquals(2, linked.layoutgoneListView.getAdapter().getCount());

        // Pay the ayran alone.
        tapTable("S2");
        TableOrdersFragment tablesScreen = (TableOrdersFragment) screen();
        tablesScreen.btnPayPartial.performClick();
        idle();
        ListView partial = tablesScreen.partiallistview;
        for (int i = 0; i < partial.getAdapter().getCount(); i++) {
            View row = partial.getAdapter().getView(i, null, partial);
            if (((android.widget.TextView) row.findViewById(R.id.txtmealName)).getText().toString().contains("Ayran")) {
                row.findViewById(R.id.img_meal_add).performClick();
            }
        }
        idle();
        tablesScreen.getView().findViewById(R.id.btnCompletePartial).performClick();
        idle();
        // The kebab (100.00) stays on the table; the ayran is a new completed order of 20.00 paid in cash.
        com.fenmeria.services.OrderServiceImpl orders = app.getOrderService();
        int cash = Constants.PaymentTypeCode.CASH.getCode();
        assertEquals(10000.0, orders.getOrder(orderId).getTotalAmount(), 0.001);
        assertEquals(1, orders.getOrderItemListByOrderId(orderId).size());
        assertEquals(Constants.OrderState.ORDER_COMPLETED.getCode(), orders.getOrder(orderId + 1).getOrderState());
        assertEquals(2000.0, orders.getOrder(orderId + 1).getTotalAmount(), 0.001);
        assertEquals(1000, orders.getOrderItemListByOrderId(orderId + 1).get(0).getPaidQuantity(), 0.001);
        assertEquals(cash, orders.getOrderPaymentList(orderId + 1).get(0).getPaymentTypeCode());
        assertEquals(2000.0, orders.getOrderPaymentList(orderId + 1).get(0).getAmount(), 0.001);

        // Leave the partial panel, pay the rest in cash and close the table.
        tablesScreen.btnBackPartial.performClick();
        idle();
        assertTrue(tablesScreen.tvTotalAccount.getText().toString().contains("100"));
        tablesScreen.btnCashPayment.performClick();
        tablesScreen.btnPay.performClick();
        idle();
        assertEquals(Constants.OrderState.ORDER_COMPLETED.getCode(), orders.getOrder(orderId).getOrderState());
        assertEquals(10000.0, orders.getOrder(orderId).getTotalAmount(), 0.001);
        assertEquals(1, orders.getOrderPaymentList(orderId).size());
        assertEquals(cash, orders.getOrderPaymentList(orderId).get(0).getPaymentTypeCode());
        assertEquals(10000.0, orders.getOrderPaymentList(orderId).get(0).getAmount(), 0.001);
        assertEquals(empty, tables.getTable(s2).getStatusCode());
        assertEquals(-1L, tables.getTable(s2).getOrderId());
        assertEquals(empty, tables.getTable(s3).getStatusCode());
        assertEquals(-1L, tables.getTable(s3).getOrderId());
    }

    @Test
    public void splittingTheLastTableOfAMergeFreesItsMasterWhileAnotherMergeStands() {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        TableServiceImpl tables = app.getTableService();
        long salon = app.getTableCategoryService().insert(new TableCategory(0, "Salon"), local);
        int empty = Constants.MealTableStatusCode.EMPTY.getCode();
        long s1 = tables.insert(new TableModel(0, empty, 1, "S1", "", empty, 0, -1, salon, 0), local);
        long s2 = tables.insert(new TableModel(0, empty, 1, "S2", "", empty, 0, -1, salon, 0), local);
        long s3 = tables.insert(new TableModel(0, empty, 1, "S3", "", empty, 0, -1, salon, 0), local);
        long s4 = tables.insert(new TableModel(0, empty, 1, "S4", "", empty, 0, -1, salon, 0), local);
        long mains = app.getMealCategoryService().insert(new MealCategory(0, "Mains", 0));
        app.getMealService().insert(new Meal(0, "Kebab", 100.0, mains, null, 1, 1, "Kitchen", null, "", 0.0, null, "Portion", 3, 0, "", 1, 0.0, 5, 0));
        SystemStatus day = new SystemStatus();
        day.startOfDay = new Date(System.currentTimeMillis() - 60_000);
        app.getSystemStatusService().setSystemStatus(day);
        AppRun.addUser("kasa2", "1", Constants.RoleCode.CASH_REGISTER);
        host = AppRun.logInTo(CashierUserActivity.class, "kasa2", "1");
        host.displayView(11);
        idle();

        // A kebab on S1 and on S3; S2 merged with S1, S4 with S3.
        for (String[] merge : new String[][] {{"S1", "S2"}, {"S3", "S4"}}) {
            tapTable(merge[0]);
            QuickOrderFragment quick = (QuickOrderFragment) screen();
            tapProduct(quick, "Mains", "Kebab");
            quick.imgBtnPayment.performClick();
            idle();
            tapTable(merge[0]);
            ((TableOrdersFragment) screen()).mergeTableButton.performClick();
            idle();
            MergeTableFragment mergeScreen = (MergeTableFragment) screen();
            Fragment mergePage = mergeScreen.getChildFragmentManager().getFragments().get(0);
            clickCard((GridView) mergePage.getView().findViewById(R.id.gridview), merge[1]);
            mergeScreen.getView().findViewById(R.id.btnMergeTable).performClick();
            idle();
            mergeDialog(merge[1]).findViewById(R.id.confirm_button).performClick();
            idle();
        }
        assertEquals(s1, tables.getTable(s2).getMasterTableId());
        assertEquals(s3, tables.getTable(s4).getMasterTableId());

        // S2, the only table merged with S1, is split off: S1 is merged with nothing any more.
        tapTable("S2");
        TableOrdersFragment linked = (TableOrdersFragment) screen();
        new TableOrdersFragmentClickListener(linked, 24).onClick(linked.splitTableButton);
        idle();
        assertEquals(0L, tables.getTable(s2).getMasterTableId());
        assertEquals(0L, tables.getTable(s1).getMasterTableId());
        assertEquals(s3, tables.getTable(s4).getMasterTableId());
    }

    @Test
    public void theKitchenTicketAndTheReceiptReachThePrinters() throws Exception {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        long garden = app.getTableCategoryService().insert(new TableCategory(0, "Garden"), local);
        int empty = Constants.MealTableStatusCode.EMPTY.getCode();
        app.getTableService().insert(new TableModel(0, empty, 1, "G1", "", empty, 0, -1, garden, 0), local);
        long mains = app.getMealCategoryService().insert(new MealCategory(0, "Pide", 0));
        app.getMealService().insert(new Meal(0, "Lahmacun", 50.0, mains, null, 1, 1, "Kitchen", null, "", 0.0, null, "Portion", 3, 0, "", 1, 0.0, 5, 0));
        app.getMealService().insert(new Meal(0, "Sucuklu", 70.0, mains, null, 1, 1, "Kitchen", null, "", 0.0, null, "Portion", 3, 0, "", 1, 0.0, 5, 0));
        SystemStatus day = new SystemStatus();
        day.startOfDay = new Date(System.currentTimeMillis() - 60_000);
        app.getSystemStatusService().setSystemStatus(day);
        EthernetPrinterStandIn cashPrinter = new EthernetPrinterStandIn();
        EthernetPrinterStandIn kitchenPrinter = new EthernetPrinterStandIn();
        cashPrinter.start(0);
        kitchenPrinter.start(0);
        try {
            AppRun.addUser("kasa2", "1", Constants.RoleCode.CASH_REGISTER);
            // Rights to print table orders, as the user screen grants them.
            long cashier = AppRun.users().getUser("kasa2").getId();
            AppRun.users().insertAuth(new User_Auth(0, cashier, Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.getCode(), 1));
            AppRun.users().insertAuth(new User_Auth(0, cashier, Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.getCode(), 1));
            host = AppRun.logInTo(CashierUserActivity.class, "kasa2", "1");
            // The printers' addresses as the Ethernet printer screen takes them, and when each prints.
            connectPrinter(host, 1, cashPrinter.getPort());
            connectPrinter(host, 2, kitchenPrinter.getPort());
            assertEquals(String.valueOf(kitchenPrinter.getPort()), app.getSettingsService().getValue("ETH_PRINTER_IP_PORT_KITCHEN"));
            // The cash printer's paper width (80 mm, the settings screen's default) and when each prints.
            AppData.printLenghtCash = 48;
            AppData.isPrintEnableWhenOrderKitchen = true;
            AppData.isPrintEnableWhenPaymentCash = true;

            host.displayView(11);
            idle();
            tapTable("G1");
            QuickOrderFragment quick = (QuickOrderFragment) screen();
            tapProduct(quick, "Pide", "Lahmacun");
            tapProduct(quick, "Pide", "Sucuklu");
            quick.imgBtnPayment.performClick();
            idle();
            String ticket = waitFor(kitchenPrinter, "Sucuklu");
            assertTrue(ticket.contains("Lahmacun"));

            tapTable("G1");
            TableOrdersFragment tablesScreen = (TableOrdersFragment) screen();
            tablesScreen.btnCompleteOrder.performClick();
            idle();
            tablesScreen.btnCashPayment.performClick();
            tablesScreen.btnPay.performClick();
            idle();
            String receipt = waitFor(cashPrinter, "Sucuklu");
            assertTrue(receipt.contains("Lahmacun"));
        } finally {
            cashPrinter.stop();
            kitchenPrinter.stop();
        }
    }

    @Test
    public void aSentTableOrderLeavesAnEmptyCartForTheNextTable() {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        TableServiceImpl tables = app.getTableService();
        long bahce = app.getTableCategoryService().insert(new TableCategory(0, "Bahce"), local);
        int empty = Constants.MealTableStatusCode.EMPTY.getCode();
        tables.insert(new TableModel(0, empty, 1, "B1", "", empty, 0, -1, bahce, 0), local);
        long b3 = tables.insert(new TableModel(0, empty, 1, "B3", "", empty, 0, -1, bahce, 0), local);
        long mains = app.getMealCategoryService().insert(new MealCategory(0, "Mains", 0));
        app.getMealService().insert(new Meal(0, "Kebab", 180.0, mains, null, 1, 1, "Kitchen", null, "", 0.0, null, "Portion", 3, 0, "", 1, 0.0, 5, 0));
        app.getMealService().insert(new Meal(0, "Ayran", 35.0, mains, null, 1, 1, "Kitchen", null, "", 0.0, null, "Glass", 3, 0, "", 1, 0.0, 5, 0));
        SystemStatus day = new SystemStatus();
        day.startOfDay = new Date(System.currentTimeMillis() - 60_000);
        app.getSystemStatusService().setSystemStatus(day);
        AppRun.addUser("kasa2", "1", Constants.RoleCode.CASH_REGISTER);
        host = AppRun.logInTo(CashierUserActivity.class, "kasa2", "1");
        host.displayView(11);
        idle();

        tapTable("B1");
        QuickOrderFragment quick = (QuickOrderFragment) screen();
        tapProduct(quick, "Mains", "Kebab");
        tapProduct(quick, "Mains", "Ayran");
        quick.imgBtnPayment.performClick();
        idle();
        assertTrue(AppData.ORDER_CART_ITEM_LIST.isEmpty());

        tapTable("B3");
        quick = (QuickOrderFragment) screen();
        tapProduct(quick, "Mains", "Ayran");
        quick.imgBtnPayment.performClick();
        idle();
        long orderId = tables.getTable(b3).getOrderId();
        assertEquals(1, app.getOrderService().getOrderItemListByOrderId(orderId).size());
        assertEquals(3500.0, app.getOrderService().getOrder(orderId).getTotalAmount(), 0.001);
    }

    @Test
    public void cashAboveTheBillShowsTheChangeDue() {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        long teras = app.getTableCategoryService().insert(new TableCategory(0, "Teras"), local);
        int empty = Constants.MealTableStatusCode.EMPTY.getCode();
        app.getTableService().insert(new TableModel(0, empty, 1, "T1", "", empty, 0, -1, teras, 0), local);
        long mains = app.getMealCategoryService().insert(new MealCategory(0, "Mains", 0));
        app.getMealService().insert(new Meal(0, "Kebab", 100.0, mains, null, 1, 1, "Kitchen", null, "", 0.0, null, "Portion", 3, 0, "", 1, 0.0, 5, 0));
        SystemStatus day = new SystemStatus();
        day.startOfDay = new Date(System.currentTimeMillis() - 60_000);
        app.getSystemStatusService().setSystemStatus(day);
        AppRun.addUser("kasa2", "1", Constants.RoleCode.CASH_REGISTER);
        host = AppRun.logInTo(CashierUserActivity.class, "kasa2", "1");
        host.displayView(11);
        idle();
        tapTable("T1");
        QuickOrderFragment quick = (QuickOrderFragment) screen();
        tapProduct(quick, "Mains", "Kebab");
        quick.imgBtnPayment.performClick();
        idle();

        // 150 in cash for a bill of 100: 50 is due back.
        tapTable("T1");
        TableOrdersFragment tablesScreen = (TableOrdersFragment) screen();
        tablesScreen.btnCompleteOrder.performClick();
        idle();
        tablesScreen.tvCashPaymentAmount.setText("150");
        tablesScreen.tvCashPaymentAmountDecimal.setText("00");
        idle();
        assertEquals(View.VISIBLE, tablesScreen.llChangePayment.getVisibility());
        assertTrue(tablesScreen.tvChangePayment.getText().toString().contains(Util.FormatDecimal(50.0)));
    }

    @Test
    public void theTableToMoveToIsHighlighted() {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        long salon = app.getTableCategoryService().insert(new TableCategory(0, "Salon"), local);
        int empty = Constants.MealTableStatusCode.EMPTY.getCode();
        app.getTableService().insert(new TableModel(0, empty, 1, "S1", "", empty, 0, -1, salon, 0), local);
        app.getTableService().insert(new TableModel(0, empty, 1, "Bar", "", empty, 0, -1, salon, 0), local);
        long mains = app.getMealCategoryService().insert(new MealCategory(0, "Mains", 0));
        app.getMealService().insert(new Meal(0, "Kebab", 100.0, mains, null, 1, 1, "Kitchen", null, "", 0.0, null, "Portion", 3, 0, "", 1, 0.0, 5, 0));
        SystemStatus day = new SystemStatus();
        day.startOfDay = new Date(System.currentTimeMillis() - 60_000);
        app.getSystemStatusService().setSystemStatus(day);
        AppRun.addUser("kasa2", "1", Constants.RoleCode.CASH_REGISTER);
        host = AppRun.logInTo(CashierUserActivity.class, "kasa2", "1");
        host.displayView(11);
        idle();
        tapTable("S1");
        QuickOrderFragment quick = (QuickOrderFragment) screen();
        tapProduct(quick, "Mains", "Kebab");
        quick.imgBtnPayment.performClick();
        idle();

        // The card of "Bar" shows "BA"; tapped, it takes the selection colour.
        tapTable("S1");
        ((TableOrdersFragment) screen()).changeTableButton.performClick();
        idle();
        child(screen(), ChangeTableContentFragment.class);
        GridView grid = ChangeTableContentFragment.gridView;
        clickCard(grid, "Bar");
        int shown = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((TableModel) grid.getAdapter().getItem(i)).getTableName().equals("Bar")) {
                View card = grid.getAdapter().getView(i, null, grid);
                shown = ((CardView) card.findViewById(R.id.cardview_id)).getCardBackgroundColor().getDefaultColor();
            }
        }
        assertEquals(host.getColor(R.color.RowSelection), shown);
    }

    @Test
    public void aTaxedTableWithoutDiscountIsPaidInPart() {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        TableServiceImpl tables = app.getTableService();
        long salon = app.getTableCategoryService().insert(new TableCategory(0, "Salon"), local);
        int empty = Constants.MealTableStatusCode.EMPTY.getCode();
        long v1 = tables.insert(new TableModel(0, empty, 1, "V1", "", empty, 0, -1, salon, 0), local);
        long mains = app.getMealCategoryService().insert(new MealCategory(0, "Mains", 0));
        app.getMealService().insert(new Meal(0, "Kebab", 100.0, mains, null, 1, 1, "Kitchen", null, "", 0.0, null, "Portion", 3, 0, "", 1, 0.0, 5, 0));
        app.getMealService().insert(new Meal(0, "Ayran", 20.0, mains, null, 1, 1, "Kitchen", null, "", 0.0, null, "Glass", 3, 0, "", 1, 0.0, 5, 0));
        SystemStatus day = new SystemStatus();
        day.startOfDay = new Date(System.currentTimeMillis() - 60_000);
        app.getSystemStatusService().setSystemStatus(day);
        AppRun.addUser("kasa2", "1", Constants.RoleCode.CASH_REGISTER);
        host = AppRun.logInTo(CashierUserActivity.class, "kasa2", "1");
        host.displayView(11);
        idle();
        tapTable("V1");
        QuickOrderFragment quick = (QuickOrderFragment) screen();
        tapProduct(quick, "Mains", "Kebab");
        tapProduct(quick, "Mains", "Ayran");
        quick.imgBtnPayment.performClick();
        idle();
        // The order carries an 8% sale tax and no discount.
        com.fenmeria.services.OrderServiceImpl orders = app.getOrderService();
        long orderId = tables.getTable(v1).getOrderId();
        Order order = orders.getOrder(orderId);
        order.setTotalAmount(order.getTotalAmount() / 100.0);
        order.setTax(new Order.TaxBuilder().amount(9.6).percentage(8).taxName("KDV").build());
        order.setAction(Constants.Action.UPDATE);
        orders.update(order, local);

        // Pay the ayran alone.
        tapTable("V1");
        TableOrdersFragment tablesScreen = (TableOrdersFragment) screen();
        tablesScreen.btnPayPartial.performClick();
        idle();
        ListView partial = tablesScreen.partiallistview;
        for (int i = 0; i < partial.getAdapter().getCount(); i++) {
            View row = partial.getAdapter().getView(i, null, partial);
            if (((android.widget.TextView) row.findViewById(R.id.txtmealName)).getText().toString().contains("Ayran")) {
                row.findViewById(R.id.img_meal_add).performClick();
            }
        }
        idle();
        tablesScreen.getView().findViewById(R.id.btnCompletePartial).performClick();
        idle();
        assertEquals(1, orders.getOrderItemListByOrderId(orderId).size());
        assertEquals(Constants.OrderState.ORDER_COMPLETED.getCode(), orders.getOrder(orderId + 1).getOrderState());

        // Paying the kebab in part as well completes the order and empties the table.
        for (int i = 0; i < partial.getAdapter().getCount(); i++) {
            partial.getAdapter().getView(i, null, partial).findViewById(R.id.img_meal_add).performClick();
        }
        idle();
        tablesScreen.getView().findViewById(R.id.btnCompletePartial).performClick();
        idle();
        assertEquals(-1L, tables.getTable(v1).getOrderId());
        assertEquals(Constants.OrderState.ORDER_COMPLETED.getCode(), orders.getOrder(orderId).getOrderState());
    }

    /** The Ethernet printer screen: address and port typed in, then connect (1 cash, 2 kitchen). */
    public static void connectPrinter(android.app.Activity host, int printerKey, int port) throws InterruptedException {
        Thread.sleep(1100); // the screen ignores a second click within a second
        android.content.Intent intent = new android.content.Intent(host, Activity_Ethernet.class).putExtra("printerKey", printerKey);
        Activity_Ethernet screen = Robolectric.buildActivity(Activity_Ethernet.class, intent).setup().get();
        screen.edtIP.setText("127.0.0.1");
        screen.edtPort.setText(String.valueOf(port));
        screen.onClickConnect(null);
        String type = printerKey == 1 ? "Ethernet Printer_Cash" : "Ethernet Printer_Kitchen";
        for (int i = 0; i < 100 && !(screen.isFinishing() && type.equals(printerKey == 1 ? AppData.printerTypeCash : AppData.printerTypeKitchen)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(200);
        assertTrue("printer " + printerKey + " connected", screen.isFinishing());
    }

    public static String waitFor(EthernetPrinterStandIn printer, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !printer.text().contains(text); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("printer got " + text + ": " + printer.text(), printer.text().contains(text));
        return printer.text();
    }

    /** The open question whether the named table is merged in. */
    private static android.app.Dialog mergeDialog(String table) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            android.widget.TextView message = d.findViewById(R.id.txtMessage);
            if (d.isShowing() && message != null && message.getText().toString().contains(" " + table + " ")) {
                return d;
            }
        }
        throw new AssertionError("no question to merge " + table);
    }

    /** The open question whether the order moves to the named table. */
    private static AlertDialog changeDialog(String table) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).endsWith(table)) {
                return (AlertDialog) d;
            }
        }
        throw new AssertionError("no question to move to " + table);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment screen() {
        return host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + parent);
    }

    /** Taps the card of the named table on the table orders screen. */
    private void tapTable(String name) {
        TableOrdersContentFragment page = child(screen(), TableOrdersContentFragment.class);
        clickCard(page.getGridView(), name);
        idle();
    }

    /** Clicks the card whose model is the named table, as the grid shows it. */
    private void clickCard(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            TableModel model = item instanceof TableModel ? (TableModel) item : null;
            View card = grid.getAdapter().getView(i, null, grid);
            if (model == null) {
                CharSequence shown = ((android.widget.TextView) card.findViewById(R.id.tableName)).getText();
                if (!shown.toString().equalsIgnoreCase(name)) {
                    continue;
                }
            } else if (!model.getTableName().equals(name)) {
                continue;
            }
            card.findViewById(R.id.cardview_id).performClick();
            idle();
            return;
        }
        throw new AssertionError("no card " + name);
    }

    /** Opens the product category's tab on the quick order screen and taps the named product. */
    private void tapProduct(QuickOrderFragment quick, String category, String name) {
        androidx.viewpager.widget.PagerAdapter tabs = QuickOrderFragment.mViewPager.getAdapter();
        StringBuilder seen = new StringBuilder();
        for (int t = 0; t < tabs.getCount(); t++) {
            if (!category.contentEquals(tabs.getPageTitle(t))) {
                seen.append(tabs.getPageTitle(t)).append(' ');
                continue;
            }
            QuickOrderFragment.mViewPager.setCurrentItem(t);
            idle();
            for (Fragment f : quick.getChildFragmentManager().getFragments()) {
                if (!(f instanceof OrderProductsContentFragment) || !category.equals(f.getArguments().getString("title"))) {
                    continue;
                }
                GridView grid = ((OrderProductsContentFragment) f).gridView;
                // The pager gives the page no size here; the grid is laid out as the screen would, so
                // the cards are attached and their delayed tap runs.
                grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 800, 1200);
                for (int i = 0; i < grid.getChildCount(); i++) {
                    View card = grid.getChildAt(i);
                    if (containsText(card, name)) {
                        card.findViewById(R.id.cardview_id).performClick();
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no product " + name + " in " + category + " (tabs " + seen + ")");
    }

    private static boolean containsText(View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
