package com.fenmeria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.fenmeria.AppRun;
import com.fenmeria.activity.mealmanagement.MealDetailActivity;
import com.fenmeria.activity.mealmanagement.MealManagementFragment;
import com.fenmeria.activity.quickorder.OrderProduct;
import com.fenmeria.activity.quickorder.OrderProductCardAdapter;
import com.fenmeria.activity.quickorder.OrderProductListAdapter;
import com.fenmeria.activity.quickorder.OrderProductsContentFragment;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Order;
import com.fenmeria.services.MealServiceImpl;
import com.reposkitchen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

/** A product with an option group, added on the admin's screens and sold by the cashier with its option. */
@RunWith(RobolectricTestRunner.class)
public class ProductSaleTest {

    @Before
    public void setUp() {
        AppRun.installProviders();
        AppData.mLastClickTime = 0;
        OrderProductCardAdapter.isDialogOpened = false;
        OrderProductListAdapter.isDialogOpened = false;
        AppData.ORDER_CART_ITEM_LIST.clear();
        AppData.discountAmount = 0.0;
        AppData.discount = null;
        QuickOrderFragment.cashPaymentAmount = 0.0;
        QuickOrderFragment.creditPaymentAmount = 0.0;
        QuickOrderFragment.ticketPaymentAmount = 0.0;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static View dialogView() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog.getWindow().getDecorView();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The admin adds the category, the product with its unit and price, and its option group "Size" with "Large" (+2). */
    private static Meal addProductOnAdminScreens() {
        ServiceUserActivity admin = AppRun.logInTo(ServiceUserActivity.class, "admin", "");
        admin.displayView(21);
        idle();
        MealManagementFragment meals = (MealManagementFragment) admin.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        click(meals.requireView(), R.id.btnAddMealCategory);
        type(dialogView(), R.id.txtMealCategory, "Drinks");
        click(dialogView(), R.id.confirm_button);
        meals.fabAdd.performClick();
        Intent intent = shadowOf(admin).getNextStartedActivity();
        MealDetailActivity detail = Robolectric.buildActivity(MealDetailActivity.class, intent).setup().get();
        idle();
        // With no units yet, the unit list opens its "add unit" dialog.
        View unit = dialogView();
        type(unit, R.id.txtMealCategory, "Glass");
        click(unit, R.id.confirm_button);
        detail.txtMealName.setText("Lemonade");
        detail.txtMealPrice.setText("12.5");
        detail.findViewById(R.id.btnAddOption).performClick();
        idle();
        DialogFragment option = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("MealOptionFragment");
        View form = option.requireView();
        type(form, R.id.txtTitle, "Size");
        click(form, R.id.imgaddoption);
        type(form, R.id.txtoptionname, "Large");
        type(form, R.id.txtOptionPrice, "2");
        click(form, R.id.btnAddoption);
        click(form, R.id.btnOk);
        click(detail.getWindow().getDecorView(), R.id.btnSaveMeal);
        assertTrue(detail.isFinishing());
        List<Meal> found = ((MealServiceImpl) AppData.mainApplication.component.getMealService()).getMealFromSearch("Lemonade", "MealName");
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** The cashier's quick order, on the product's category page. */
    private static QuickOrderFragment quickOrder(CashierUserActivity host) {
        host.displayView(8);
        idle();
        QuickOrderFragment q = (QuickOrderFragment) host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        for (int i = 0; i < q.mTabs.size(); i++) {
            if ("Drinks".contentEquals(q.mTabs.get(i).mTitle)) {
                QuickOrderFragment.mViewPager.setCurrentItem(i);
            }
        }
        idle();
        return q;
    }

    /** Taps the product's card on its category page (laid out first: the pager gives it no height). */
    private static void tapProduct(QuickOrderFragment q, Meal meal) {
        for (Fragment f : q.getChildFragmentManager().getFragments()) {
            if (f instanceof OrderProductsContentFragment && ((OrderProductsContentFragment) f).lastCategoryId == meal.categoryId) {
                OrderProductsContentFragment page = (OrderProductsContentFragment) f;
                AdapterView<?> grid = page.gridView != null ? page.gridView : page.mListView;
                grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 800, 1200);
                for (int i = 0; i < page.tempMealList.size(); i++) {
                    Object product = ((OrderProduct) page.tempMealList.get(i)).object;
                    if (product instanceof Meal && ((Meal) product).id == meal.id) {
                        View row = grid.getChildAt(i - grid.getFirstVisiblePosition());
                        View card = row.findViewById(R.id.cardview_id);
                        (card != null ? card : row).performClick();
                        idle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no product " + meal.mealName);
    }

    @Test
    public void productWithOptionGroupIsAddedAndSoldWithItsOption() {
        Meal lemonade = addProductOnAdminScreens();

        AppRun.addUser("kasa", "1", Constants.RoleCode.CASH_REGISTER);
        CashierUserActivity cashier = AppRun.logInTo(CashierUserActivity.class, "kasa", "1");
        QuickOrderFragment q = quickOrder(cashier);
        tapProduct(q, lemonade);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        ListView optionList = options.getListView();
        assertEquals(1, optionList.getAdapter().getCount());
        optionList.performItemClick(optionList.getAdapter().getView(0, null, optionList), 0, 0);
        options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        q.btnFastPay.performClick();
        idle();

        List<Order> orders = AppData.mainApplication.component.getOrderService().getOrderList();
        assertEquals(1, orders.size());
        Order order = orders.get(0);
        // 12.50 and the large size's 2.00, in hundredths.
        assertEquals(1450.0, order.totalAmount, 0.001);
        assertEquals(1, order.orderItemList.size());
        assertEquals(lemonade.id, order.orderItemList.get(0).itemId);
        List<Order.OrderItem.OrderItemOption> sold = AppData.mainApplication.component.getOrderService().getOrderItemOptionListByOrderId(order.id);
        assertEquals(1, sold.size());
        assertEquals("Large", sold.get(0).propName);
        assertEquals("Size", sold.get(0).propItemName);
        assertEquals(order.orderItemList.get(0).id, sold.get(0).orderItemId);
    }
}
