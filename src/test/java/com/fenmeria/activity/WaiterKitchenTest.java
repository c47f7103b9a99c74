package com.fenmeria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.fenmeria.AppRun;
import com.fenmeria.activity.general.AboutFragment;
import com.fenmeria.activity.kitchen.KitchenSamplePagerItem;
import com.fenmeria.activity.quickorder.OrderProductsContentFragment;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.activity.tableorders.TableOrdersContentFragment;
import com.fenmeria.activity.tableorders.TableOrdersFragment;
import com.fenmeria.activity.vtd.Opened_Database_Activity;
import com.fenmeria.cloud.AccountProfileActivity;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.SystemStatus;
import com.fenmeria.model.TableCategory;
import com.fenmeria.model.TableModel;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.reposkitchen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WaiterKitchenTest {

    @Before
    public void setUp() {
        AppRun.installProviders();
        AppData.isImmerseModeEnable = false;
        AppData.ORDER_CART_ITEM_LIST.clear();
        AppData.listOrCardCashTable = Constants.ListType.CARD.getDescription();
        AppData.listOrCardQuickOrder = Constants.ListType.CARD.getDescription();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static Fragment shown(FragmentActivity host, int container) {
        idle();
        return host.getSupportFragmentManager().findFragmentById(container);
    }

    /** Picks an item of the screen's toolbar menu, as a tap on it does. */
    private static void toolbarItem(Activity screen, int id) {
        idle();
        assertTrue(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0));
        idle();
    }

    @Test
    public void waiterTakesATableOrderFromTheDrawerThatReachesTheKitchen() {
        AppComponent app = AppData.mainApplication.component;
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        int empty = Constants.MealTableStatusCode.EMPTY.getCode();
        long terrace = app.getTableCategoryService().insert(new TableCategory(0, "Terrace"), local);
        app.getTableService().insert(new TableModel(0, empty, 1, "T1", "", empty, 0, -1, terrace, 0), local);
        long soups = app.getMealCategoryService().insert(new MealCategory(0, "Soups", 0));
        long soup = app.getMealService().insert(new Meal(0, "Lentil soup", 40.0, soups, null, 1, 1, "Kitchen", null, "", 0.0, null, "Bowl",
                Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode(), 0, "", 1, 0.0, 5, 0));
        SystemStatus day = new SystemStatus();
        day.startOfDay = new Date(System.currentTimeMillis() - 60_000);
        app.getSystemStatusService().setSystemStatus(day);
        AppRun.addUser("ali", "1234", Constants.RoleCode.WAITER);
        WaiterUserActivity waiter = AppRun.logInTo(WaiterUserActivity.class, "ali", "1234");

        Menu drawer = waiter.navigationView.getMenu();
        assertEquals(4, drawer.size());
        assertTrue(drawer.findItem(R.id.menu_orders).isVisible());
        assertTrue(drawer.performIdentifierAction(R.id.menu_quickorders, 0));
        assertTrue(shown(waiter, R.id.frame_container) instanceof QuickOrderFragment);
        assertTrue(drawer.performIdentifierAction(R.id.menu_tableorders, 0));
        Fragment tables = shown(waiter, R.id.frame_container);
        assertTrue(tables instanceof TableOrdersFragment);
        assertTrue(drawer.findItem(R.id.menu_tableorders).isChecked());

        // The waiter opens T1 and sends a soup.
        for (Fragment page : tables.getChildFragmentManager().getFragments()) {
            if (page instanceof TableOrdersContentFragment) {
                GridView grid = ((TableOrdersContentFragment) page).getGridView();
                grid.getAdapter().getView(0, null, grid).findViewById(R.id.cardview_id).performClick();
            }
        }
        QuickOrderFragment quick = (QuickOrderFragment) shown(waiter, R.id.frame_container);
        idle();
        for (Fragment f : quick.getChildFragmentManager().getFragments()) {
            if (f instanceof OrderProductsContentFragment && f.getView() != null) {
                GridView grid = ((OrderProductsContentFragment) f).gridView;
                grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 800, 1200);
                grid.getChildAt(0).findViewById(R.id.cardview_id).performClick();
                idle();
            }
        }
        quick.imgBtnPayment.performClick();
        idle();

        AppRun.addUser("ayse", "1234", Constants.RoleCode.KITCHEN);
        KitchenUserActivity kitchen = AppRun.logInTo(KitchenUserActivity.class, "ayse", "1234");
        kitchen.mViewPager.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        kitchen.mViewPager.layout(0, 0, 1200, 1600);
        idle();
        AdapterView<?> cards = null;
        for (Fragment f : kitchen.getSupportFragmentManager().getFragments()) {
            if (f instanceof KitchenSamplePagerItem && f.getArguments().getInt("tabIndex") == 0) {
                cards = f.getView().findViewById(R.id.active_order_list);
            }
        }
        assertEquals(1, cards.getAdapter().getCount());
        AdapterView<?> meals = cards.getAdapter().getView(0, null, cards).findViewById(R.id.gridview);
        assertEquals(soup, ((Order.OrderItem) meals.getAdapter().getItem(0)).itemId);
    }

    @Test
    public void kitchenShowsAnOrderWhoseOtherProductWasDeleted() {
        AppComponent app = AppData.mainApplication.component;
        long soups = app.getMealCategoryService().insert(new MealCategory(0, "Soups", 0));
        ArrayList<Order.OrderItem> items = new ArrayList<>();
        for (String name : new String[]{"Lentil soup", "Tomato soup"}) {
            long id = app.getMealService().insert(new Meal(0, name, 40.0, soups, null, 1, 1, "Kitchen", null, "", 0.0, null, "Bowl",
                    Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode(), 0, "", 1, 0.0, 5, 0));
            items.add(new Order.OrderItemBuilder().id(-1L).itemId(id).quantity(1000).position(items.size()).type(1)
                    .itemHistoryId(app.getMealService().getMaxMealHistroyId(id))
                    .orderItemOptionList(new ArrayList<>()).orderItemProductList(new ArrayList<>()).build());
        }
        app.getOrderService().insert(new OrderBuilder().id(-1L).userHistoryId(1L).created(new Date())
                .orderType(Constants.OrderType.REST_ORDER.getCode()).totalAmount(80.0).orderItemList(items)
                .paymentList(new ArrayList<>()).editHistoryList(new ArrayList<>()).build(), Constants.DataOperationAction.LOCALDB.getAction());
        // The tomato soup leaves the menu while the order waits for the kitchen.
        app.getMealService().delete(items.get(1).itemId);

        AppRun.addUser("ayse", "1234", Constants.RoleCode.KITCHEN);
        KitchenUserActivity kitchen = AppRun.logInTo(KitchenUserActivity.class, "ayse", "1234");
        kitchen.mViewPager.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        kitchen.mViewPager.layout(0, 0, 1200, 1600);
        idle();
        AdapterView<?> cards = null;
        for (Fragment f : kitchen.getSupportFragmentManager().getFragments()) {
            if (f instanceof KitchenSamplePagerItem && f.getArguments().getInt("tabIndex") == 0) {
                cards = f.getView().findViewById(R.id.active_order_list);
            }
        }
        assertEquals(1, cards.getAdapter().getCount());
    }

    @Test
    public void aTapOnACompletedOrdersMealKeepsItReady() {
        AppComponent app = AppData.mainApplication.component;
        long soups = app.getMealCategoryService().insert(new MealCategory(0, "Soups", 0));
        long soup = app.getMealService().insert(new Meal(0, "Lentil soup", 40.0, soups, null, 1, 1, "Kitchen", null, "", 0.0, null, "Bowl",
                Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode(), 0, "", 1, 0.0, 5, 0));
        ArrayList<Order.OrderItem> items = new ArrayList<>();
        items.add(new Order.OrderItemBuilder().id(-1L).itemId(soup).quantity(1000).readyQuantity(1000).position(0).type(1)
                .itemHistoryId(app.getMealService().getMaxMealHistroyId(soup))
                .orderItemOptionList(new ArrayList<>()).orderItemProductList(new ArrayList<>()).build());
        long order = app.getOrderService().insert(new OrderBuilder().id(-1L).userHistoryId(1L).created(new Date())
                .orderType(Constants.OrderType.REST_ORDER.getCode()).totalAmount(40.0).orderItemList(items)
                .paymentList(new ArrayList<>()).editHistoryList(new ArrayList<>()).build(), Constants.DataOperationAction.LOCALDB.getAction());

        AppRun.addUser("ayse", "1234", Constants.RoleCode.KITCHEN);
        KitchenUserActivity kitchen = AppRun.logInTo(KitchenUserActivity.class, "ayse", "1234");
        kitchen.mViewPager.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        kitchen.mViewPager.layout(0, 0, 1200, 1600);
        idle();
        AdapterView<?> cards = null;
        for (Fragment f : kitchen.getSupportFragmentManager().getFragments()) {
            if (f instanceof KitchenSamplePagerItem && f.getArguments().getInt("tabIndex") == 1) {
                cards = f.getView().findViewById(R.id.active_order_list);
            }
        }
        // The completed tab shows the order; the cook taps its meal's ticked box.
        AdapterView<?> meals = cards.getChildAt(0).findViewById(R.id.gridview);
        CheckBox box = meals.getChildAt(0).findViewById(R.id.cbx);
        long now = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertTrue(box.isChecked());
        assertEquals(1000, app.getOrderService().getOrderItemListByOrderId(order).get(0).readyQuantity);
    }

    /** Ticks the named entries of a multi-choice setting's dialog, then OK. */
    private static void pick(PreferenceFragmentCompat settings, String key, int... entries) {
        settings.findPreference(key).performClick();
        idle();
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i : entries) {
            list.performItemClick(null, i, i);
        }
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void kitchenNotificationSettingsAreStored() {
        AppRun.addUser("ayse", "1234", Constants.RoleCode.KITCHEN);
        KitchenUserActivity kitchen = AppRun.logInTo(KitchenUserActivity.class, "ayse", "1234");
        toolbarItem(kitchen, R.id.main_menu_action_item_setting);
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) kitchen.getSupportFragmentManager().findFragmentByTag("preferenceFragment");

        // Sound and pop-up; new orders only.
        pick(settings, "notification_type_settings", 0, 2);
        pick(settings, "notification_waiter_to_kitchen", 0);
        AppComponent app = AppData.mainApplication.component;
        assertEquals("true", app.getSettingsService().getValue("notificationWithSound"));
        assertEquals("false", app.getSettingsService().getValue("notificationWithVibration"));
        assertEquals("true", app.getSettingsService().getValue("notificationWithDetail"));
        assertEquals("true", app.getSettingsService().getValue("notificationOnInsertKitchen"));
        assertEquals("false", app.getSettingsService().getValue("notificationOnUpdateKitchen"));
        assertEquals("false", app.getSettingsService().getValue("notificationOnCompleteKitchen"));
    }

    @Test
    public void aboutOpensFromTheKitchenAndCashierToolbars() {
        AppRun.addUser("ayse", "1234", Constants.RoleCode.KITCHEN);
        KitchenUserActivity kitchen = AppRun.logInTo(KitchenUserActivity.class, "ayse", "1234");
        toolbarItem(kitchen, R.id.main_menu_action_item_about);
        assertTrue(shown(kitchen, android.R.id.content) instanceof AboutFragment);

        AppRun.addUser("kasa", "1234", Constants.RoleCode.CASH_REGISTER);
        CashierUserActivity cashier = AppRun.logInTo(CashierUserActivity.class, "kasa", "1234");
        toolbarItem(cashier, R.id.main_menu_action_item_about);
        assertTrue(shown(cashier, R.id.frame_container) instanceof AboutFragment);
    }

    @Test
    public void accountProfileAndDatabaseViewerOpen() {
        String claims = "{\"sub\":\"u1\",\"email\":\"owner@example.com\",\"name\":\"Owner\"}";
        String token = "h." + Base64.encodeToString(claims.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".s";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        AppRun.addUser("kasa", "1234", Constants.RoleCode.CASH_REGISTER);
        CashierUserActivity cashier = AppRun.logInTo(CashierUserActivity.class, "kasa", "1234");
        idle();
        cashier.navigationView.getHeaderView(0).findViewById(R.id.lluser).performClick();
        Intent opened = shadowOf(cashier).getNextStartedActivity();
        assertEquals(AccountProfileActivity.class.getName(), opened.getComponent().getClassName());
        AccountProfileActivity profile = Robolectric.buildActivity(AccountProfileActivity.class, opened).setup().get();
        assertEquals(LoginActivity.getStringResources().getString(R.string.user_info), profile.getActionBar().getTitle());
        assertEquals("kasa", ((TextView) profile.findViewById(R.id.tvUserName)).getText().toString());

        // The About screen's database viewer, once its hidden buttons are unlocked.
        cashier.getSharedPreferences("settings", 0).edit().putBoolean("showingSecretButton", true).commit();
        toolbarItem(cashier, R.id.main_menu_action_item_about);
        shown(cashier, R.id.frame_container).requireView().findViewById(R.id.secret_button).performClick();
        opened = shadowOf(cashier).getNextStartedActivity();
        ActivityController<Opened_Database_Activity> viewer = Robolectric.buildActivity(Opened_Database_Activity.class, opened);
        String tried = "";
        try {
            viewer.create();
        } catch (SQLiteCantOpenDatabaseException noDeviceFolder) {
            // The host has no /data/data, so the copy of the app's database can't be made in its folder there.
            tried = noDeviceFolder.getMessage();
        }
        assertEquals(cashier.getDatabasePath("repos.db").getPath(), AppData.vtd_openedDatabasePath);
        assertTrue(tried.contains("/data/data/com.reposkitchen/databases/copy.db"));
        // Past its toolbar as action bar, the screen has found its drawer.
        assertNotNull(viewer.get().navigationView);
    }
}
