package com.fenmeria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.fenmeria.AppRun;
import com.fenmeria.activity.mealmanagement.MealDetailActivity;
import com.fenmeria.activity.mealmanagement.MealManagementFragment;
import com.fenmeria.activity.menumanagement.MenuManagementFragment;
import com.fenmeria.activity.quickorder.OrderProductCardAdapter;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.activity.tablemanagement.TableManagementFragment;
import com.fenmeria.activity.tablemanagement.TableManagementContentFragment;
import com.fenmeria.activity.tableorders.TableOrdersContentFragment;
import com.fenmeria.activity.tableorders.TableOrdersFragment;
import com.fenmeria.activity.usermanagement.UserManagementFragment;
import com.fenmeria.activity.usermanagement.UserManagementSettings;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Menu;
import com.fenmeria.model.Rezervation;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.model.TableCategory;
import com.fenmeria.model.TableModel;
import com.fenmeria.services.MealServiceImpl;
import com.fenmeria.services.MenuServiceImpl;
import com.fenmeria.services.TableServiceImpl;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;
import java.util.List;

/** The admin's management screens (products, set menus, users, tables) as the admin works them. */
@RunWith(RobolectricTestRunner.class)
public class ManagementTest {

    private ServiceUserActivity admin;

    @Before
    public void setUp() {
        AppRun.installProviders();
        AppData.mLastClickTime = 0;
        OrderProductCardAdapter.isDialogOpened = false;
        AppData.ORDER_CART_ITEM_LIST.clear();
        QuickOrderFragment.cashPaymentAmount = 0.0;
        QuickOrderFragment.creditPaymentAmount = 0.0;
        QuickOrderFragment.ticketPaymentAmount = 0.0;
        admin = AppRun.logInTo(ServiceUserActivity.class, "admin", "");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's pause between taps (some buttons ignore a second tap within a second). */
    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private Fragment open(int position) {
        admin.displayView(position);
        idle();
        return admin.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Adds a product category on the product screen's own dialog. */
    private void addMealCategory(MealManagementFragment meals, String name) {
        click(meals.requireView(), R.id.btnAddMealCategory);
        AlertDialog category = dialog();
        type(category.getWindow().getDecorView(), R.id.txtMealCategory, name);
        click(category.getWindow().getDecorView(), R.id.confirm_button);
    }

    @Test
    public void productWithOptionGroupIsAdded() {
        MealManagementFragment meals = (MealManagementFragment) open(21);
        addMealCategory(meals, "Drinks");
        meals.fabAdd.performClick();
        Intent intent = shadowOf(admin).getNextStartedActivity();
        MealDetailActivity detail = Robolectric.buildActivity(MealDetailActivity.class, intent).setup().get();
        idle();
        // With no units yet, the unit list opens its "add unit" dialog.
        View unit = dialog().getWindow().getDecorView();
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
        // the option's price shows as typed, not a hundred times over
        String shown = texts(detail.getMealContentList().getExpandableListAdapter().getChildView(0, 0, false, null, detail.getMealContentList()));
        assertTrue(shown, shown.startsWith("Large ( +") && shown.contains(Util.FormatDecimal(2.0)) && !shown.contains(Util.FormatDecimal(200.0)));
        click(detail.getWindow().getDecorView(), R.id.btnSaveMeal);
        assertTrue(detail.isFinishing());

        MealServiceImpl mealService = (MealServiceImpl) AppData.mainApplication.component.getMealService();
        List<Meal> found = mealService.getMealFromSearch("Lemonade", "MealName");
        assertEquals(1, found.size());
        Meal meal = found.get(0);
        assertEquals(12.5, meal.getPrice(), 0.001);
        assertEquals(1, AppData.mainApplication.component.getPropertyService().getPropList(meal.getId()).size());
    }

    @Test
    public void reopenedProductScreenDeletesTheShownCategory() {
        MealManagementFragment meals = (MealManagementFragment) open(21);
        addMealCategory(meals, "Drinks");
        addMealCategory(meals, "Soups");
        MealManagementFragment.mViewPager.setCurrentItem(1);
        idle();
        open(22);
        // back on the products, the first category shows again and its delete button deletes it
        meals = (MealManagementFragment) open(21);
        click(meals.requireView(), R.id.btnDelCategory);
        List<MealCategory> left = AppData.mainApplication.component.getMealCategoryService().getMealCategoryList();
        assertEquals(1, left.size());
        assertEquals("Soups", left.get(0).getCategoryName());
    }

    @Test
    public void setMenuIsAdded() {
        MenuManagementFragment menus = (MenuManagementFragment) open(22);
        click(menus.requireView(), R.id.btnAddContent);
        click(dialog().getWindow().getDecorView(), R.id.btnOptionSelection);
        DialogFragment content = (DialogFragment) menus.getChildFragmentManager().findFragmentByTag("MenuOptionContentFragment");
        View form = content.requireView();
        type(form, R.id.txtTitle, "Extras");
        type(form, R.id.txtoptionname, "Cheese");
        type(form, R.id.txtOptionPrice, "1");
        click(form, R.id.btnAddoption);
        click(form, R.id.btnOk);
        menus.txtName.setText("Lunch");
        menus.txtPrice.setText("30");
        click(menus.requireView(), R.id.btnVerify);

        List<Menu> list = ((MenuServiceImpl) AppData.mainApplication.component.getMenuService()).getMenuList();
        assertEquals(1, list.size());
        Menu saved = AppData.mainApplication.component.getMenuService().getMenu(list.get(0).getMenuId());
        assertEquals("Lunch", saved.getMenuName());
        assertEquals("Extras", saved.getMenuItemList().get(0).getName());
    }

    @Test
    public void setMenuPriceThatIsNoNumberGetsThePriceMessage() {
        MenuManagementFragment menus = (MenuManagementFragment) open(22);
        click(menus.requireView(), R.id.btnAddContent);
        click(dialog().getWindow().getDecorView(), R.id.btnOptionSelection);
        View form = ((DialogFragment) menus.getChildFragmentManager().findFragmentByTag("MenuOptionContentFragment")).requireView();
        type(form, R.id.txtTitle, "Extras");
        type(form, R.id.txtoptionname, "Cheese");
        click(form, R.id.btnAddoption);
        click(form, R.id.btnOk);
        menus.txtName.setText("Lunch");
        menus.txtPrice.setText("12,5");
        click(menus.requireView(), R.id.btnVerify);

        assertEquals(admin.getString(R.string.hintmenuPrice), menus.txtPrice.getError().toString());
        assertEquals(0, ((MenuServiceImpl) AppData.mainApplication.component.getMenuService()).getMenuList().size());
    }

    @Test
    public void setMenuWithAProductChoiceIsAdded() {
        long drinks = AppData.mainApplication.component.getMealCategoryService().insert(new MealCategory(0, "Drinks", 0));
        long cola = AppData.mainApplication.component.getMealService().insert(new Meal(0, "Cola", 10.0, drinks, null, 1, 1, "Bar", 0, "", 0.0, 0, "Can", 0, 1, "", 1, 0.0, 5, 0));
        MenuManagementFragment menus = (MenuManagementFragment) open(22);
        click(menus.requireView(), R.id.btnAddContent);
        click(dialog().getWindow().getDecorView(), R.id.btnMealSelection);
        View form = ((DialogFragment) menus.getChildFragmentManager().findFragmentByTag("MenuOptionContentFragment")).requireView();
        type(form, R.id.txtTitle, "Drink");
        ExpandableListView products = form.findViewById(R.id.expandableListProducts);
        View row = products.getExpandableListAdapter().getChildView(0, 0, true, null, products);
        assertEquals("Cola", ((TextView) row.findViewById(R.id.lblListItem)).getText().toString());
        type(row, R.id.txtExtraPrice, "2");
        click(row, R.id.cbx);
        click(form, R.id.btnOk);
        menus.txtName.setText("Lunch");
        menus.txtPrice.setText("30");
        click(menus.requireView(), R.id.btnVerify);

        List<Menu> list = ((MenuServiceImpl) AppData.mainApplication.component.getMenuService()).getMenuList();
        Menu.Menu_Item choice = AppData.mainApplication.component.getMenuService().getMenu(list.get(0).getMenuId()).getMenuItemList().get(0);
        assertEquals("Drink", choice.getName());
        assertEquals(cola, choice.getMenuProductsList().get(0).getMealId());
        assertEquals(200.0, choice.getMenuProductsList().get(0).getExtraPrice(), 0.001);
    }

    @Test
    public void addedUserLogsIn() {
        UserManagementFragment users = (UserManagementFragment) open(23);
        View view = users.requireView();
        type(view, R.id.txtUserName, "anna");
        type(view, R.id.txtUserPassword, "7");
        pause();
        click(view, R.id.btnVerify);
        assertNotNull(AppRun.users().getUser("anna"));
        Intent role = AppRun.logIn("anna", "7", false);
        assertNotNull(role);
        assertEquals(CashierUserActivity.class.getName(), role.getComponent().getClassName());
    }

    @Test
    public void selectedUsersAreDisabledTogether() {
        for (String name : new String[]{"anna", "bob", "carl"}) AppRun.addUser(name, "", Constants.RoleCode.CASH_REGISTER);
        UserManagementFragment users = (UserManagementFragment) open(23);
        ListView list = users.requireView().findViewById(android.R.id.list);
        // anna and bob are ticked in the list, carl is not
        for (int i = 0; i < 2; i++) list.getAdapter().getView(i, null, list).findViewById(R.id.cbxAllSelectedUsersItem).performClick();
        idle();
        CheckBox enabled = users.requireView().findViewById(R.id.chkEnabled);
        enabled.setChecked(true);
        pause();
        enabled.performClick();
        pause();
        click(users.requireView(), R.id.btnUpdate);

        assertEquals(0, AppRun.users().getUser("anna").enabled);
        assertEquals(0, AppRun.users().getUser("bob").enabled);
        assertEquals(1, AppRun.users().getUser("carl").enabled);
    }

    @Test
    public void problemReportConsentTickedAgainShowsTheSendButton() {
        UserManagementSettings settings = Robolectric.buildActivity(UserManagementSettings.class).setup().get();
        settings.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_action_item_report_bug));
        AlertDialog form = dialog();
        CheckBox consent = form.findViewById(R.id.cbxkvkk);
        consent.setChecked(true);
        consent.setChecked(false);
        consent.setChecked(true);
        assertEquals(View.VISIBLE, form.findViewById(R.id.confirm_button).getVisibility());
    }

    @Test
    public void tableAndCategoryShowInTableOrders() {
        open(25);
        AlertDialog need = dialog();
        click(need.getWindow().getDecorView(), R.id.confirm_button);
        AlertDialog category = dialog();
        type(category.getWindow().getDecorView(), R.id.txtMealCategory, "Garden");
        click(category.getWindow().getDecorView(), R.id.confirm_button);
        TableManagementFragment tables = (TableManagementFragment) admin.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        View view = tables.requireView();
        type(view, R.id.txtTableName, "G1");
        ((CheckBox) view.findViewById(R.id.cbxTableEnable)).setChecked(true);
        click(view, R.id.btnVerify);

        List<TableModel> list = ((TableServiceImpl) AppData.mainApplication.component.getTableService()).getTableList();
        assertEquals(1, list.size());
        assertEquals("G1", list.get(0).getTableName());
        TableOrdersFragment orders = (TableOrdersFragment) open(11);
        assertTrue(texts(orders.requireView()).contains("Garden"));
        GridView grid = null;
        for (Fragment page : orders.getChildFragmentManager().getFragments()) {
            if (page instanceof TableOrdersContentFragment) grid = ((TableOrdersContentFragment) page).getGridView();
        }
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(texts(grid.getAdapter().getView(0, null, grid)).contains("G1"));
    }

    /** Picks the table at the position on the table screen's first page, as a tap on its card does. */
    private static void pickTable(TableManagementFragment tables, int position) {
        for (Fragment page : tables.getChildFragmentManager().getFragments()) {
            GridView grid = page instanceof TableManagementContentFragment ? page.requireView().findViewById(R.id.gridview) : null;
            if (grid != null) grid.getAdapter().getView(position, null, grid).findViewById(R.id.cardview_id).performClick();
        }
        idle();
    }

    @Test
    public void aTableIsDeletedWithItsReservations() {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        int empty = Constants.MealTableStatusCode.EMPTY.getCode();
        long garden = AppData.mainApplication.component.getTableCategoryService().insert(new TableCategory(0, "Garden"), local);
        TableServiceImpl tableService = (TableServiceImpl) AppData.mainApplication.component.getTableService();
        long g1 = tableService.insert(new TableModel(0, empty, 1, "G1", "", empty, 0, -1, garden, 0), local);
        tableService.insert(new TableModel(0, empty, 1, "G2", "", empty, 0, -1, garden, 0), local);
        Rezervation booked = new Rezervation(0, 0, 0, "", new Date(System.currentTimeMillis() + 3600_000));
        booked.tableId = g1;
        AppData.mainApplication.component.getRezervationService().insertOrUpdate("test", booked);

        TableManagementFragment tables = (TableManagementFragment) open(25);
        pickTable(tables, 1);
        click(tables.requireView(), R.id.btnVerify);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("G2"));
        click(dialog().getWindow().getDecorView(), R.id.confirm_button);
        assertEquals(1, tableService.getTableList().size());

        // a table with a reservation: the warning names its date; OK deletes the table and the reservation
        pickTable(tables, 0);
        click(tables.requireView(), R.id.btnVerify);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, tableService.getTableList().size());
        assertEquals(0, AppData.mainApplication.component.getRezervationService().getRezervationList().size());
    }

    @Test
    public void theCategoryDeletedFromTheSettingsIsTheOneOnScreen() {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        AppData.mainApplication.component.getTableCategoryService().insert(new TableCategory(0, "Hall"), local);
        AppData.mainApplication.component.getTableCategoryService().insert(new TableCategory(0, "Garden"), local);
        TableManagementFragment tables = (TableManagementFragment) open(25);
        click(tables.requireView(), R.id.llSettings);
        click(dialog().getWindow().getDecorView(), R.id.btnDelCat);
        click(dialog().getWindow().getDecorView(), R.id.confirm_button);
        List<TableCategory> left = AppData.mainApplication.component.getTableCategoryService().getTableCategoryList();
        assertEquals(1, left.size());
        assertEquals("Garden", left.get(0).getTableCategoryName());
    }

    @Test
    public void emptyNamesGetTheFormsMessages() {
        MealManagementFragment meals = (MealManagementFragment) open(21);
        meals.fabAdd.performClick();
        idle();
        View category = dialog().getWindow().getDecorView();
        click(category, R.id.confirm_button);
        assertEquals(admin.getString(R.string.cantbeempty_error_r), ((EditText) category.findViewById(R.id.txtMealCategory)).getError().toString());

        MenuManagementFragment menus = (MenuManagementFragment) open(22);
        click(menus.requireView(), R.id.btnVerify);
        assertEquals(admin.getString(R.string.hintmenuName), menus.txtName.getError().toString());

        UserManagementFragment users = (UserManagementFragment) open(23);
        pause();
        click(users.requireView(), R.id.btnVerify);
        assertEquals(admin.getString(R.string.UserManagement_Error1), ((EditText) users.requireView().findViewById(R.id.txtUserName)).getError().toString());

        open(25);
        View need = dialog().getWindow().getDecorView();
        click(need, R.id.confirm_button);
        View tableCategory = dialog().getWindow().getDecorView();
        type(tableCategory, R.id.txtMealCategory, "Hall");
        click(tableCategory, R.id.confirm_button);
        View tables = admin.getSupportFragmentManager().findFragmentById(R.id.frame_container).requireView();
        click(tables, R.id.btnVerify);
        assertEquals(admin.getString(R.string.TableManagement_Error1), ((EditText) tables.findViewById(R.id.txtTableName)).getError().toString());
        String shown = shownDialogs();
        assertTrue(shown, shown.contains(admin.getString(R.string.dataEntryError)) && shown.contains(admin.getString(R.string.needcategorytable)));
    }

    @Test
    public void restaurantDataEditsAreStored() {
        AdminActivity host = Robolectric.buildActivity(AdminActivity.class).setup().get();
        host.displayView(4);
        idle();
        AdminRestaurantDataFragment restaurant = (AdminRestaurantDataFragment) host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        View form = restaurant.requireView();
        type(form, R.id.RestaurantNameHolder, "Fenmeria");
        type(form, R.id.RestaurantAdressHolder, "Harbour Street 5");
        restaurant.ccpPhone.setCountryForPhoneCode(90);
        type(form, R.id.PhoneNumberHolder, "5321234567");
        type(form, R.id.WorkingHoursHolder, "09-22");
        click(form, R.id.btnSave);
        RestaurantData stored = AppData.mainApplication.component.getRestaurantDataService().getData();
        assertEquals("Harbour Street 5", stored.adress);
        assertEquals("09-22", stored.workinghours);
        assertEquals("5321234567", String.valueOf(stored.phoneNumber).replaceAll("\\D", ""));
    }

    private static String shownDialogs() {
        StringBuilder out = new StringBuilder();
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) collect(shown.getWindow().getDecorView(), out);
        return out.toString();
    }
}
