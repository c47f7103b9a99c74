package com.fenmeria.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenmeria.AppRun;
import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.onlineorders.OnlineOrderSamplePagerItem;
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Order;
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
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** An order the online store leaves for the cashier's device is taken in, listed and accepted. */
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

    @Test
    public void onlineOrderIsListedAndAccepted() {
        String owner = "store.owner@example.com";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(CloudAccountTest.idToken(owner, "Store Owner"), null));
        // The store is open for online orders (as its settings screen leaves it) and knows the customer and the soup.
        SettingsServiceImpl settings = (SettingsServiceImpl) AppData.mainApplication.component.getSettingsService();
        settings.insertOrUpdate("ONLINE_ORDERS", "true");
        settings.insertOrUpdate("INIT_ONLINE", "true");
        long soups = AppData.mainApplication.component.getMealCategoryService().insert(new MealCategory(0, "Soups", 0));
        long soup = AppData.mainApplication.component.getMealService().insert(new Meal(0, "Lentil soup", 40.0, soups, null, 1, 1, "Kitchen", 10, "8690001", 15.0, 2, "Bowl", 0, 1, "", 1, 0.0, 5, 0));
        AppData.mainApplication.component.getCustomerService().insert(new Customer("Ayse", "5551112233", null, null, "90", ""));

        // The store's web page leaves the order for this device.
        String deviceId = Settings.Secure.getString(AppData.mainApplication.getContentResolver(), Settings.Secure.ANDROID_ID);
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
        doc.put("paymentType", 1);
        doc.put("orderMeals", new java.util.ArrayList<>(Collections.singletonList(meal)));
        DocumentReference stacked = FirebaseFirestore.getInstance().collection(owner).document(deviceId).collection("ONLINE_ORDERS_STACK").document("w1");
        result(stacked.set(doc));

        AppRun.addUser("kasa", "1", Constants.RoleCode.CASH_REGISTER);
        CashierUserActivity host = AppRun.logInTo(CashierUserActivity.class, "kasa", "1");
        idle();
        assertEquals(Boolean.TRUE, result(stacked.get()).get("isGottenByPos"));

        host.displayView(17);
        idle();
        Fragment screen = host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(screen instanceof OnlineOrdersFragment);
        OnlineOrdersFragment online = (OnlineOrdersFragment) screen;
        ListView list = null;
        for (Fragment f : online.getChildFragmentManager().getFragments()) {
            if (f instanceof OnlineOrderSamplePagerItem && f.getView() != null && list == null) {
                list = f.getView().findViewById(R.id.active_order_list);
            }
        }
        assertNotNull(list);
        assertEquals("the online order is listed", 1, list.getAdapter().getCount());
        Order order = AppData.mainApplication.component.getOrderService().getOrderList().get(0);

        list.getAdapter().getView(0, null, list).performClick();
        idle();
        online.requireView().findViewById(R.id.btnAcceptOrder).performClick();
        idle();
        assertEquals(Constants.OrderState.ACCEPTED.getCode(),
                AppData.mainApplication.component.getOrderService().getOrder(order.getId()).getOrderState());
        DocumentSnapshot kept = result(FirebaseFirestore.getInstance().collection(owner).document(deviceId)
                .collection("ONLINE_ORDERS").document(String.valueOf(order.getId())).get());
        assertEquals(Long.valueOf(Constants.OrderState.ACCEPTED.getCode()), kept.getLong("orderState"));
    }
}
