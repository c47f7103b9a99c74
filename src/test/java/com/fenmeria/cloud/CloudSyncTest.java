package com.fenmeria.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.fenmeria.AppRun;
import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.kitchen.KitchenSamplePagerItem;
import com.fenmeria.activity.KitchenUserActivity;
import com.fenmeria.activity.quickorder.OrderProduct;
import com.fenmeria.activity.quickorder.OrderProductsContentFragment;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.repositories.CloudDataSyncRepository;
import com.fenmeria.cloud.services.OnlineSystemServiceForeground;
import com.fenmeria.cloud.services.RemoteUserGetDataControllerService;
import com.fenmeria.cloud.services.SaveCloudDataServiceForeground;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.model.TableCategory;
import com.fenmeria.model.TableModel;
import com.fenmeria.services.MealServiceImpl;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.services.TableServiceImpl;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.android.gms.tasks.Task;
import com.reposkitchen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/** An order taken on one device of a cloud account reaches another device's kitchen display. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    static {
        // The online service waits with coroutine delays; on the main looper the test moves its clock on.
        System.setProperty("kotlinx.coroutines.main.delay", "true");
    }

    private static final String OWNER = "owner.sync@example.com";
    private long categoryId;

    @Before
    public void setUp() {
        AppRun.installProviders();
        FirebaseAuth.getInstance().signOut();
        AppData.masterMail = "";
        AppData.cloudstatus = "";
        AppData.lastSyncDateMillis.set(0);
        AppData.isCloudCounterUpdated.set(false);
        AppData.isUserCloudDataSync.set(false);
        AppData.uploadWaitingDataToCloudLock.set(false);
        AppData.uploadWaitingDataToCloudCount.clear();
        AppData.ORDER_CART_ITEM_LIST.clear();
        AppData.discountAmount = 0.0;
        AppData.discount = null;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the service's background work and the main looper run until the condition holds. */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(1000);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static int waitingCloudOperations() {
        try (Cursor c = AppData.dbHelper.getWritableDatabase().rawQuery("SELECT ID FROM CLOUD_OPERATIONS", null)) {
            return c.getCount();
        }
    }

    private static void deviceId(String id) {
        Settings.Secure.putString(AppData.mainApplication.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** The online service as the role screen started it (its start request), created and started. */
    private static OnlineSystemServiceForeground startedOnlineService() {
        Intent start = shadowOf(AppData.mainApplication).getNextStartedService();
        while (start != null && !OnlineSystemServiceForeground.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(AppData.mainApplication).getNextStartedService();
        }
        assertNotNull("online service started", start);
        return Robolectric.buildService(OnlineSystemServiceForeground.class, start).create().startCommand(0, 1).get();
    }

    /** Taps the product card with this name on the quick sale's page of the category. */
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
                        idle(400);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no product " + name);
    }

    @Test
    public void cloudCheckWithoutSignInEndsTheSaveService() {
        // No account is signed in on this device: the save writes nothing and stops.
        Intent save = new Intent(AppData.mainApplication, SaveCloudDataServiceForeground.class).putExtra("state", "saveCloud1");
        ServiceController<SaveCloudDataServiceForeground> saving = Robolectric.buildService(SaveCloudDataServiceForeground.class, save).create().startCommand(0, 1);
        idle(1000);
        assertTrue(shadowOf(saving.get()).isStoppedBySelf());
    }

    @Test
    public void cloudCheckStopsTheSaveServiceOnceItsWritesAreDone() {
        deviceId("aaaa000000000001");
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(CloudAccountTest.idToken(OWNER, "Owner"), null));
        AppData.mainApplication.component.getSettingsService().insertOrUpdate("mastermail", OWNER);
        AppData.masterMail = OWNER;
        Intent save = new Intent(AppData.mainApplication, SaveCloudDataServiceForeground.class).putExtra("state", "saveCloud1");
        ServiceController<SaveCloudDataServiceForeground> saving = Robolectric.buildService(SaveCloudDataServiceForeground.class, save).create().startCommand(0, 1);
        idle(1000);
        // The service left running would make the next cloud check skip its save.
        assertTrue(shadowOf(saving.get()).isStoppedBySelf());
    }

    @Test
    public void remoteDataReloadWithoutSignInKeepsTheLocalData() {
        MealServiceImpl meals = AppData.mainApplication.component.getMealService();
        long soups = AppData.mainApplication.component.getMealCategoryService().insert(new MealCategory(0, "Soups", 0));
        meals.insert(new Meal(0, "Lentil soup", 115.5, soups, null, 1, 1, "Kitchen", 10, "8690001", 15.0, 2, "Bowl", 0, 1, "", 1, 0.0, 5, 0));
        int mealCount = meals.getMealList().size();
        // No account is signed in on this device, so the cloud cannot be read.
        Robolectric.buildService(RemoteUserGetDataControllerService.class).create().startCommand(0, 1);
        idle(1000);
        assertEquals(mealCount, meals.getMealList().size());
    }

    @Test
    public void orderFromTheCashierReachesTheKitchenOfAnotherDevice() {
        AppComponent app = AppData.mainApplication.component;
        // The account: its owner signed in on device A, the master, which holds the menu.
        deviceId("aaaa000000000001");
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(CloudAccountTest.idToken(OWNER, "Owner"), null));
        app.getSettingsService().insertOrUpdate("mastermail", OWNER);
        AppData.masterMail = OWNER;
        categoryId = app.getMealCategoryService().create(new MealCategory(0, "Grill", 1));
        long kebab = app.getMealService().insert(new Meal(0, "Adana kebab", 90.0, categoryId, "Grill", 1, 1, "Kitchen", null, "", 0.0,
                null, "", Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode(), 0, "", 1, 0.0, 10, 1));
        AppRun.addUser("kasa", "1", Constants.RoleCode.CASH_REGISTER);
        AppRun.addUser("mutfak", "2", Constants.RoleCode.KITCHEN);
        // The master device's cloud check writes the account's versions, device states and sync counter.
        Intent save = new Intent(AppData.mainApplication, SaveCloudDataServiceForeground.class).putExtra("state", "saveCloud1");
        Robolectric.buildService(SaveCloudDataServiceForeground.class, save).create().startCommand(0, 1);
        idle(1000);
        // Its online service ran once after the upload and follows the account's sync counter.
        ServiceController<OnlineSystemServiceForeground> first = Robolectric.buildService(OnlineSystemServiceForeground.class).create().startCommand(0, 1);
        waitFor(AppData.isCloudCounterUpdated::get);
        first.destroy();
        long kitchenLastSync = AppData.lastSyncDateMillis.get();

        // Device A: the cashier sells a kebab; the sale is sent to the account at once.
        shadowOf(AppData.mainApplication).clearStartedServices();
        CashierUserActivity cashier = AppRun.logInTo(CashierUserActivity.class, "kasa", "1");
        cashier.displayView(8);
        idle(400);
        QuickOrderFragment q = (QuickOrderFragment) cashier.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        for (int i = 0; i < q.mTabs.size(); i++) {
            if ("Grill".contentEquals(q.mTabs.get(i).mTitle)) {
                QuickOrderFragment.mViewPager.setCurrentItem(i);
            }
        }
        idle(400);
        tapProduct(q, "Adana kebab");
        q.btnFastPay.performClick();
        idle(400);
        Order sold = app.getOrderService().getOrderList().get(0);
        waitFor(() -> waitingCloudOperations() == 0);
        Task<QuerySnapshot> inStore = FirebaseFirestore.getInstance()
                .collection(Constants.FireStoreCollections.VERSION.getDescription())
                .document(Constants.FireStoreCollections.USERS.getDescription()).collection(OWNER)
                .document(Constants.FireStoreCollections.DB_TABLES.getDescription())
                .collection(Constants.TableName.ORDER.getDescription()).whereEqualTo("id", sold.id).get();
        idle(400);
        assertEquals(1, inStore.getResult().size());

        // Device B, the kitchen tablet of the same account: its own database has no order yet.
        deviceId("bbbb000000000002");
        ((OrderServiceImpl) app.getOrderService()).deleteAllOrders();
        AppData.lastSyncDateMillis.set(kitchenLastSync);
        shadowOf(AppData.mainApplication).clearStartedServices();
        KitchenUserActivity kitchen = AppRun.logInTo(KitchenUserActivity.class, "mutfak", "2");
        startedOnlineService();
        waitFor(() -> app.getOrderService().getOrderList().size() == 1);

        Order received = app.getOrderService().getOrderList().get(0);
        assertEquals(sold.id, received.id);
        assertEquals(sold.totalAmount, received.totalAmount, 0.001);
        // The kitchen's pager is laid out as on a screen (Robolectric gives it no size of its own).
        kitchen.mViewPager.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        kitchen.mViewPager.layout(0, 0, 1200, 1600);
        idle(400);
        AdapterView<?> cards = null;
        for (Fragment f : kitchen.getSupportFragmentManager().getFragments()) {
            if (f instanceof KitchenSamplePagerItem && f.getArguments().getInt("tabIndex") == 0) {
                cards = f.getView().findViewById(R.id.active_order_list);
            }
        }
        assertNotNull(cards);
        assertEquals(1, cards.getAdapter().getCount());
        assertEquals(sold.id, ((Order) cards.getAdapter().getItem(0)).id);
        View card = cards.getAdapter().getView(0, null, cards);
        // The card lists the kebab for the kitchen to prepare.
        AdapterView<?> meals = card.findViewById(R.id.gridview);
        assertEquals(1, meals.getAdapter().getCount());
        assertEquals(kebab, ((Order.OrderItem) meals.getAdapter().getItem(0)).itemId);

        // The kitchen marks the order ready: the change leaves the device for the cashier's.
        card.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> waitingCloudOperations() == 0);
        assertEquals(0, waitingCloudOperations());
        Task<QuerySnapshot> ready = FirebaseFirestore.getInstance()
                .collection(Constants.FireStoreCollections.VERSION.getDescription())
                .document(Constants.FireStoreCollections.USERS.getDescription()).collection(OWNER)
                .document(Constants.FireStoreCollections.DB_TABLES.getDescription())
                .collection(Constants.FireStoreCollections.CLOUD_SYNC_OPERATIONS.getDescription())
                .whereEqualTo("operationType", (long) Constants.CloudOperationType.UPDATE_ORDER_ITEM.getCode()).get();
        idle(400);
        assertFalse(ready.getResult().isEmpty());
    }

    @Test
    public void tableOrderFromAnotherDeviceKeepsAMealWithOtherOptionsApart() {
        AppComponent app = AppData.mainApplication.component;
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        long grill = app.getMealCategoryService().insert(new MealCategory(0, "Grill", 0));
        long burger = app.getMealService().insert(new Meal(0, "Burger", 10.0, grill, "Grill", 1, 1, "Kitchen", null, "", 0.0,
                null, "", 0, 0, "", 1, 0.0, 0, 1));
        ((MealServiceImpl) app.getMealService()).addPropertyItem(new PropertyItem(0, burger, "Sauce", 0, 0));
        ((MealServiceImpl) app.getMealService()).addPropertyItem(new PropertyItem(0, burger, "Side", 0, 1));
        List<PropertyItem> groups = app.getPropertyService().getPropertyItemList(burger);
        TableServiceImpl tables = app.getTableService();
        int empty = tables.getStatusCode(Constants.MealTableStatus.EMPTY.getDescription());
        long table = tables.insert(new TableModel(0, empty, 1, "G1", "", empty, 0, -1,
                app.getTableCategoryService().insert(new TableCategory(0, "Garden"), local), 0), local);
        long history = tables.getMaxTableHistroyId(table);
        // This device's order on the table: a burger with ketchup.
        long here = app.getOrderService().insert(burgerOn(history, burger, groups.get(0).id, "Ketchup"), local);
        TableModel g1 = tables.getTable(table);
        g1.setOrderId(here);
        tables.update(g1, local);
        // Another device's order for the same table comes in: a burger with fries.
        Order there = burgerOn(history, burger, groups.get(1).id, "Fries");
        there.id = here + 1;
        Order merged = new CloudDataSyncRepository(AppData.mainApplication).checkForTableState(there);
        assertEquals(2, merged.orderItemList.size());
    }

    private static Order burgerOn(long tableHistoryId, long burger, long group, String option) {
        ArrayList<Order.OrderItem.OrderItemOption> options = new ArrayList<>();
        options.add(new Order.OrderItem.OrderItemOptionBuilder().id(-1L).propItemId(group).propName(option).build());
        ArrayList<Order.OrderItem> items = new ArrayList<>();
        items.add(new Order.OrderItemBuilder().id(-1L).itemId(burger).quantity(1000).type(1)
                .itemHistoryId(AppData.mainApplication.component.getMealService().getMaxMealHistroyId(burger))
                .orderItemOptionList(options).orderItemProductList(new ArrayList<>()).build());
        return new OrderBuilder().id(-1L).userHistoryId(1L).created(new Date()).tableHistoryId(tableHistoryId)
                .orderType(Constants.OrderType.TABLE_ORDER.getCode()).orderState(Constants.OrderState.ORDER_RECIEVED.getCode())
                .totalAmount(10.0).orderItemList(items).paymentList(new ArrayList<>()).editHistoryList(new ArrayList<>()).build();
    }
}
