/*
 * Hosts the service-side administration screen: a navigation drawer whose entries swap admin
 * fragments into a shared container, plus dialogs for database restore, password change and
 * problem reports. Every flavor-dependent branch compares the literal "kitchen" with a FlavorType
 * description, so the drawer rows built in OnCreateWithIdleState, the position tables in
 * displayView, the options menu and the back handling must stay aligned. Services are pulled from
 * the Dagger component by inject before the drawer is built. The field fragmentPosition, set by
 * displayView, steers onActivityResult and onBackPressed. On API levels below 29, backupDBPath
 * carries a picked file path from onActivityResult to onResume.
 */
package com.fenmeria.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenmeria.activity.general.AboutFragment;
import com.fenmeria.activity.general.HelpFragment;
import com.fenmeria.adapter.NavDrawerListAdapter;
import com.fenmeria.adminObservers.ServiceActivityResultObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.NawDrawerItem;
import com.fenmeria.model.User;
import com.fenmeria.services.LicenceService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.MenuService;
import com.fenmeria.services.PlayStoreHistoryService;
import com.fenmeria.services.PreferenceServiceImpl;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.RecordDbOperationService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.UriUtils;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses two fragment APIs side by side: admin screens go through the support FragmentManager, while
 * the settings screen is a framework fragment placed through getFragmentManager under the tag
 * "preferenceFragment". Every screen switch therefore has to clear both managers, which
 * detachFragments does before displayView commits the new screen.
 */
public class ServiceManagerActivity extends IdleStateCheckFragmentActivity {

    public static final Logger log = LoggerFactory.getLogger(ServiceManagerActivity.class);

    /**
     * Fresh copy of the logged-in user, reloaded by username in onCreateOptionsMenu and in
     * showChangePasswordDialog. The password dialog edits this object in place and saves it
     * through userService.
     */
    public User usercurrent;
    public DrawerLayout mDrawerLayout;
    public ListView mDrawerList;
    public ActionBarDrawerToggle mDrawerToggle;
    public CharSequence mTitle;
    public String[] navMenuTitles;
    /**
     * Static, so the drawer list and its adapter are shared by every instance of this activity;
     * each run of OnCreateWithIdleState replaces both.
     */
    public static ArrayList<NawDrawerItem> navDrawerItems;
    public static NavDrawerListAdapter navDrawerAdapter;
    /**
     * Position of the last displayView call that set it, or -1 before any such call. Dialog cases
     * and browser-tab cases never set it, and logout cases set it only in the REPOS tables, so it
     * can still name an earlier screen. onActivityResult and onBackPressed branch on its value.
     */
    public int fragmentPosition = -1;
    public AlertDialog dialog;
    public ProgressDialog progressDialog;
    /**
     * Path of a database file picked on API levels below 29, handed from onActivityResult to
     * onResume. The empty string means nothing is pending; adminDialog and onResume both reset it
     * to empty.
     */
    public String backupDBPath = "";
    /**
     * Characters gathered from key-up events of non-virtual input devices in dispatchKeyEvent,
     * kept until an Enter key-up hands them to the meal fragment's fields.
     */
    public String barcode = "";

    //Dagger2
    @Inject
    public SettingsService settingsService;
    @Inject
    public PlayStoreHistoryService playStoreHistoryService;
    @Inject
    public LicenceService licenceService;
    @Inject
    public UserService userService;
    @Inject
    public PropertyService propertyService;
    @Inject
    public RecordDbOperationService recordDbOperationService;
    @Inject
    public MealService mealService;
    @Inject
    public MenuService menuService;

    /**
     * The onCreate() callback method is called when the system first creates the activity.
     * For an activity, we can initialize essential components, configure the UI & instantiate
     * variables (such as retrieve real-time data).
     */
    @Override
    public void OnCreateWithIdleState(Bundle savedInstanceState) {

        // The two try blocks are independent. A failure in this one, such as a failure in inject,
        // is logged and shown, and the drawer setup below still runs in its own try. There, null
        // services throw, and that catch logs the error.
        try {
            // Layout and orientation follow the same screen-size test: below
            // AppData.screenSizeLimit the compact layout is used in portrait, otherwise the big
            // layout in landscape.
            if (AppData.screenSize < AppData.screenSizeLimit) {
                setContentView(R.layout.nav_menu);
            } else {
                setContentView(R.layout.nav_menu_big);
            }


            // inject must run before the drawer block below, which calls userService and
            // mealService to fill the badge counts on the first two rows.
            inject();
            if (AppData.screenSize < AppData.screenSizeLimit) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                Rect r = new Rect();
                View view = getWindow().getDecorView();
                view.getWindowVisibleDisplayFrame(r);
            });
            File backup = AppData.databasePath;
        } catch (Throwable e) {
            log.error("onCreate error. " + Util.getErrorAndShowMsg(e, this));
            log.info("im in admin onCreate()");
        }


        // Both stay 0 unless the launching intent asks for the market screen. toMarketTab then
        // holds the displayView position of the market fragment for the active flavor: 6 in the
        // REPOS_PLAY_STORE table (ServiceMarketSplashFragmentRepos), 5 in the BUPOS table
        // (ServiceMarketSplashFragmentBuPos).
        int toMealTab = 0, toMarketTab = 0;

        final Bundle bundle = getIntent().getExtras();
        boolean isOrderSizeAlert = false;


        if (bundle != null) {
            // getInt returns 0 when "market" is absent, so only an explicit 1 selects the market
            // screen. OrderSizeAlert is compared as the string "true"; Objects.equals also copes
            // with the extra being missing (null).
            final int notification = bundle.getInt("market");
            final String orderSizeAlert = bundle.getString("OrderSizeAlert");
            if (notification == 1) {


                // Only the two play-store flavors have a market target; any other flavor keeps
                // both values at 0 and later opens position 0.
                if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                    toMealTab = 1;
                    toMarketTab = 6;


                } else if ("kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                    toMealTab = 1;
                    toMarketTab = 5;
                }
            }
            if (Objects.equals(orderSizeAlert, "true")) {
                isOrderSizeAlert = true;
                if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                    toMealTab = 1;
                    toMarketTab = 6;

                } else if ("kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                    toMealTab = 1;
                    toMarketTab = 5;

                }


            }

        }

        try {
            // A new list on every create. The static field is then wrapped by a new adapter below,
            // which replaces the one left by any earlier instance.
            navDrawerItems = new ArrayList<NawDrawerItem>();


            // Each flavor branch reads its own title and icon arrays and adds a fixed number of
            // rows: ten for the REPOS flavors, nine for BUPOS. The title array must hold at least
            // that many entries, or indexing throws and the catch below logs it, leaving the
            // drawer without an adapter.
            if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {


                if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {

                    mTitle = getTitle();
                    //load slide menu items
                    navMenuTitles = getResources().getStringArray(R.array.servis_menu_items_playStore);
                    //load slide menu icons
                    TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.servis_menu_icons_playStore);
                    mDrawerLayout = findViewById(R.id.drawer_layout);
                    mDrawerList = findViewById(R.id.list_slidermenu);
                    // Counts users for the second row's badge. A user is counted unless its role
                    // code matches KITCHEN, ADMIN or REMOTE. The name list is used only for its
                    // size.
                    List<User> tempUsers = userService.getUserList();
                    List<String> usersNameList = new ArrayList<String>();
                    for (User tempUser : tempUsers) {
                        if (!((tempUser.getRoleCode() == Constants.RoleCode.KITCHEN.getDescription() || tempUser.getRoleCode() == Constants.RoleCode.ADMIN.getDescription() || tempUser.getRoleCode() == Constants.RoleCode.REMOTE.getDescription()))) {
                            usersNameList.add(tempUser.getRole());
                        }
                    }
                    // adding nav drawer items to array
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1), true,
                            String.valueOf(mealService.getTableSize())));
                    // Only the first two rows carry a counter: the meal table size and the user
                    // count filtered above. The other rows have a title and icon only, and
                    // getResourceId falls back to -1 when the icon array has no resource at that
                    // index.
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1), true,
                            String.valueOf(usersNameList.size())));
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1)));
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1)));
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1)));
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(5, -1)));
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[6], navMenuIcons.getResourceId(6, -1)));
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[7], navMenuIcons.getResourceId(7, -1)));
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[8], navMenuIcons.getResourceId(8, -1)));
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[9], navMenuIcons.getResourceId(9, -1)));
                    // Recycle the typed array
                    navMenuIcons.recycle();


                } else {
                    // Same ten rows as the play-store branch, but read from the plain arrays. Row
                    // order must match the plain REPOS table in displayView, because row clicks
                    // pass their index unchanged.
                    mTitle = getTitle();
                    //load slide menu items
                    navMenuTitles = getResources().getStringArray(R.array.servis_menu_items);
                    //load slide menu icons
                    TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.servis_menu_icons);
                    mDrawerLayout = findViewById(R.id.drawer_layout);
                    mDrawerList = findViewById(R.id.list_slidermenu);
                    List<User> tempUsers = userService.getUserList();
                    List<String> usersNameList = new ArrayList<String>();
                    for (User tempUser : tempUsers) {
                        if (!((tempUser.getRoleCode() == Constants.RoleCode.KITCHEN.getDescription() || tempUser.getRoleCode() == Constants.RoleCode.ADMIN.getDescription() || tempUser.getRoleCode() == Constants.RoleCode.REMOTE.getDescription()))) {
                            usersNameList.add(tempUser.getRole());
                        }
                    }
                    // adding nav drawer items to array
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1), true,
                            String.valueOf(mealService.getTableSize())));
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1), true,
                            String.valueOf(usersNameList.size())));
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1)));
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1)));
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1)));
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(5, -1)));
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[6], navMenuIcons.getResourceId(6, -1)));
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[7], navMenuIcons.getResourceId(7, -1)));
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[8], navMenuIcons.getResourceId(8, -1)));
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[9], navMenuIcons.getResourceId(9, -1)));
                    // Recycle the typed array
                    navMenuIcons.recycle();
                }
            }
            //////////////////////////////////////////for only BuPos//////////////////////////////////////////

            else if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {

                // BUPOS flavors build nine rows (indices 0 to 8) from the bupos arrays. Positions
                // 9 to 11 of the BUPOS table in displayView are reached only from the options
                // menu.
                mTitle = getTitle();
                //load slide menu items
                navMenuTitles = getResources().getStringArray(R.array.servis_menu_items_bupos);
                //load slide menu icons
                TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.servis_menu_icons_bupos);
                mDrawerLayout = findViewById(R.id.drawer_layout);
                mDrawerList = findViewById(R.id.list_slidermenu);
                List<User> tempUsers = userService.getUserList();
                List<String> usersNameList = new ArrayList<String>();
                // Unlike the REPOS branches, WAITER users are also left out of the badge count.
                for (User tempUser : tempUsers) {
                    if (!((tempUser.getRoleCode() == Constants.RoleCode.KITCHEN.getDescription() || tempUser.getRoleCode() == Constants.RoleCode.ADMIN.getDescription() || tempUser.getRoleCode() == Constants.RoleCode.WAITER.getDescription() || tempUser.getRoleCode() == Constants.RoleCode.REMOTE.getDescription()))) {
                        usersNameList.add(tempUser.getRole());
                    }
                }
                // adding nav drawer items to array
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1), true,
                        String.valueOf(mealService.getTableSize())));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1), true,
                        String.valueOf(usersNameList.size())));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(5, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[6], navMenuIcons.getResourceId(6, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[7], navMenuIcons.getResourceId(7, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[8], navMenuIcons.getResourceId(8, -1)));
                // Recycle the typed array
                navMenuIcons.recycle();


            }

            // The listener passes the tapped row index straight to displayView, so row order is
            // the position numbering of the matching switch table.
            mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
            navDrawerAdapter = new NavDrawerListAdapter(this, navDrawerItems);
            mDrawerList.setAdapter(navDrawerAdapter);
            //enable ActionBar app icon to behave as action to toggle nav drawer
            Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(true);

            //ActionBarDrawerToggle tanımlama
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.drawericon,
                    R.string.app_name, R.string.app_name) {

                public void onDrawerClosed(View view) {
                }

                public void onDrawerOpened(View drawerView) {
                }
            };
            // Registering the toggle lets it track open and close; onPostCreate then syncs its
            // indicator, and onConfigurationChanged forwards changes to it.
            mDrawerLayout.setDrawerListener(mDrawerToggle);


            // Worked cases: OrderSizeAlert "true" under REPOS_PLAY_STORE opens position 6, and
            // market 1 under BUPOS_PLAY_STORE opens 5. With no extras both values are 0 and
            // position 0 opens. An alert in a flavor with no market target still opens 0, because
            // toMarketTab stays 0.
            if (isOrderSizeAlert) {
                displayView(toMarketTab);
            } else {
                if (toMealTab == 0) {
                    displayView(0);
                } else {
                    displayView(toMarketTab);
                }
            }

        } catch (Throwable e) {
            log.error("createMenu error. " + Util.getErrorAndShowMsg(e, this));
        }
        // Immersive mode is applied after the drawer setup, whether or not that setup failed,
        // because it sits outside both try blocks.
        if (AppData.isImmerseModeEnable) {
            View decorView = findViewById(android.R.id.content).getRootView();
            GuiUtil.enableImmerseMode(decorView);
        }

    }


    /**
     * Slide menu item click listener
     */
    public class SlideMenuClickListener implements
            AdapterView.OnItemClickListener {

        /**
         * Row clicks route through displayView, so tapping a row that opens a dialog or logs out
         * behaves exactly like the matching options-menu item.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // display view for selected nav drawer item
            displayView(position);
        }
    }


    /**
     * Builds a non-cancelable dialog with restore, backup and exit buttons, choosing the layout
     * variant by screen size like the rest of the activity. The dialog is stored in the field so
     * the exit button's listener can dismiss it. Errors during inflation or view lookup are logged
     * and shown.
     */
    public void adminDialog() {
        try {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            View view1;
            final LayoutInflater inflaterDB = LayoutInflater.from(this);
            if (AppData.screenSize < AppData.screenSizeLimit) {
                view1 = inflaterDB.inflate(R.layout.dialog_admin_operations_tablet_material, null);
            } else {
                view1 = inflaterDB.inflate(R.layout.dialog_admin_operations_tablet_material_big, null);
            }
            Button dbrestore, dbbackup, btnexit;
            dbrestore = view1.findViewById(R.id.btnDbRestore);
            dbbackup = view1.findViewById(R.id.btnDbBackup);
            btnexit = view1.findViewById(R.id.btnExit);

            builder1.setView(view1);
            builder1.setCancelable(false);
            dialog = builder1.create();
            dbrestore.setOnClickListener(view -> {

                // Clearing the pending path first means a canceled pick leaves nothing for
                // onResume to replay.
                backupDBPath = "";

                // pick the database file, the result arrives in onActivityResult with request code 1
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                startActivityForResult(intent, 1);

            });
            dbbackup.setOnClickListener(view -> {
            });
            btnexit.setOnClickListener(view -> ServiceManagerActivity.this.dialog.dismiss());
            dialog.show();
        } catch (Throwable e) {
            log.error("adminDialog error. " + Util.getErrorAndShowMsg(e, this));
        }
    }

    /**
     * Eski fragmentları kaldırır
     */
    public void detachFragments() {
        // Each support fragment is removed in its own committed transaction, and null entries are
        // skipped. Commits are queued and run in order, so these removals apply before the replace
        // that displayView commits next.
        for (Fragment currentFragment : getSupportFragmentManager().getFragments()) {
            if (currentFragment != null) {
                androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction fragTransaction = fm.beginTransaction();
                fragTransaction.remove(currentFragment);
                fragTransaction.commit();
            }
        }
        // The settings screen lives in the framework manager under the tag displayView gives it,
        // so it is detached separately. Without this step it would stay attached in the shared
        // container.
        android.app.Fragment currentFragment = getFragmentManager().findFragmentByTag("preferenceFragment");
        if (currentFragment != null) {
            getFragmentManager().beginTransaction().detach(currentFragment).commit();
        }
    }

    /**
     * Collects scanner input across key events and, on Enter, routes the code into
     * AdminMealFragment's static search or QR fields. A device id of -1 is
     * KeyCharacterMap.VIRTUAL_KEYBOARD, so soft-keyboard input is never buffered. Every event is
     * still passed to super at the end, so normal key handling continues.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Check if event made from bluetooth scanner
        if (event.getDeviceId() != -1) {

            // Event action is key released
            if (event.getAction() == KeyEvent.ACTION_UP) {

                // Set current pressed key to string
                final char pressedKey = (char) event.getUnicodeChar();

                // Add current pressed key to barcode string
                if (pressedKey != 0) {
                    // getUnicodeChar returns 0 for keys that produce no character, such as Shift,
                    // so those keys add nothing to the buffer.
                    barcode += pressedKey;
                }
            }

        }



        // Check if event is enter key & event is done by the bluetooth scanner
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getDeviceId() != -1) {
            // Event action is key released
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Bluetooth scanner adds a new line to the input field, remove it
                barcode = barcode.replace("\n", "");
                // Any line feed or carriage return appended to the buffer by the accumulation
                // above is dropped here, so the code is passed on without them.
                barcode = barcode.replace("\r", "");

                try {

                    // The two fields take turns. If the QR field is empty, the code goes to the
                    // search box and the buffer is cleared; the search box is then non-empty, so
                    // the next check is skipped. The code goes to the QR field only when the QR
                    // field is already filled and the search box is empty. If the fragment's
                    // static views are not set, the exception is printed and the buffer is left
                    // unchanged.
                    if (AdminMealFragment.txtQrCode.getText().toString().equals("")) {
                        AdminMealFragment.edtSearch.setText("");
                        AdminMealFragment.edtSearch.setFocusable(true);
                        AdminMealFragment.edtSearch.setText(barcode);
                        barcode = "";
                    }
                    if (AdminMealFragment.edtSearch.getText().toString().equals("")) {
                        // A 13-character code starting with "2" is cut to its first seven
                        // characters before going to the QR field; for example "2001234567890"
                        // becomes "2001234". Every other code passes whole.
                        if (barcode.length() == 13 && barcode.startsWith("2")) {
                            barcode = barcode.substring(0, 7);
                        }
                        AdminMealFragment.txtQrCode.setText("");
                        AdminMealFragment.txtQrCode.setFocusable(true);
                        AdminMealFragment.txtQrCode.setText(barcode);
                        barcode = "";
                    }

                }catch(Throwable e){
                    e.printStackTrace();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Diplaying fragment view for selected nav drawer list item
     */
    public final void displayView(int position) {

        // Works in two stages. First, a flavor-specific switch maps the position to a new
        // fragment, a dialog, a browser tab or a logout. Second, only when a fragment was created,
        // the container is cleared and refilled and the title and drawer selection are updated.
        // Cases that return, or that leave both fragment variables null, skip the second stage, so
        // the current screen and title stay.
        Fragment fragment = null;
        ServiceAdminSettingsFragment preferenceFragment = null;
        Bundle args;

        try {
            /////////////////////////////For Only BUPOS
            if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                switch (position) {
                    case 0:
                        fragmentPosition = 0;
                        // Each fragment case also logs a FirebaseAnalytics event carrying a single
                        // state=true parameter; only the event name differs from case to case.
                        fragment = new AdminMealFragment(propertyService);
                        getActionBar().setIcon(R.drawable.mealmenuwhite);
                        Bundle bundle1 = new Bundle();
                        bundle1.putBoolean("state", true);
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("installationRes_products", bundle1);

                        break;
                    case 1:
                        fragmentPosition = 1;
                        fragment = new AdminUserFragment();
                        getActionBar().setIcon(R.drawable.userman);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("state", true);
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("installationRes_users", bundle);

                        break;
                    case 2:
                        fragmentPosition = 2;
                        fragment = new AdminRestaurantDataFragment();
                        args = new Bundle();
                        args.putBoolean("isSplashScreen", true);
                        fragment.setArguments(args);
                        getActionBar().setIcon(R.drawable.restman);
                        Bundle bundle2 = new Bundle();
                        bundle2.putBoolean("state", true);
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("installationRes_restourant", bundle2);

                        break;
                    case 3: {
                        // When the BUPOS or REPOS description matches, the dialog opens at once.
                        // For the play-store flavors it is gated by the order count: above
                        // ORDERSIZELIMITPLAYSTORE, only SUBSCRIBERS_PLAYSTORE "true" opens it,
                        // OLD_SUB "true" shows the ended-subscription alert, and anything else
                        // shows the order-size alert. A null setting value throws here and is
                        // caught by the outer catch.
                        if (("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS.getDescription()))) {

                            adminDialog();


                        } else if (("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))) {
                            if (settingsService.getLastOrderId() > Constants.ORDERSIZELIMITPLAYSTORE) {

                                if ((settingsService.getValue("SUBSCRIBERS_PLAYSTORE")).equals("true")) {
                                    adminDialog();
                                } else if ((settingsService.getValue("OLD_SUB")).equals("true")) {

                                    GuiUtil.showAlert(ServiceManagerActivity.this, LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub), false);
                                } else {

                                    GuiUtil.showAlert(ServiceManagerActivity.this, LoginActivity.getStringResources().getString(R.string.ordersizealert), false);
                                }
                            } else {
                                adminDialog();
                            }
                        }

                        break;
                    }
                    case 4:
                        fragmentPosition = 4;
                        fragment = new AdminStockFragment();
                        getActionBar().setIcon(R.drawable.stock);
                        Bundle bundle4 = new Bundle();
                        bundle4.putBoolean("state", true);
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("installationRes_stock", bundle4);

                        break;
                    case 5:
                        fragmentPosition = 5;
                        fragment = new ServiceMarketSplashFragmentBuPos();
                        getActionBar().setIcon(R.drawable.marketman);
                        Bundle bundle5 = new Bundle();
                        bundle5.putBoolean("state", true);
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("installationRes_market", bundle5);

                        break;
                    case 6:
                        // No fragment is set, so the current screen and title remain after the tab
                        // opens. The lang query value is the default locale's language.
                        // ActivityNotFoundException, raised when nothing can open the link, is
                        // only logged, and the analytics event is sent in either case.
                        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                                .addDefaultShareMenuItem()
                                .setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                                .setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(R.color.White))
                                .setShowTitle(true)
                                .build();
// and launch the desired Url with CustomTabsIntent
                        try {

                            customTabsIntent.launchUrl(ServiceManagerActivity.this, Uri.parse("http://www.pos-vendor.example/magaza?lang=" + Locale.getDefault().getLanguage()));
                        } catch (ActivityNotFoundException ex) {
                            log.error(ex.getMessage());
                        }
                        Bundle bundle6 = new Bundle();
                        bundle6.putBoolean("state", true);
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_our_systems", bundle6);
                        break;
                    case 7:
                        // Logout path: sets AppData.changeUserServiceToCash, turns off the
                        // remember flag for the current user, and starts LoginActivity without
                        // finishing this activity. The return skips the fragment stage. Case 8
                        // does the same but leaves the flag untouched.
                        AppData.changeUserServiceToCash = true;
                        java.io.File backupLink = AppData.databasePath;
                        try {
                            // The preference key is "remember_" followed by the username. A null
                            // AppData.user throws inside this try and is only logged, so the login
                            // screen still opens.
                            new PreferenceServiceImpl().put(ServiceManagerActivity.this, "remember_" + AppData.user.getUsername(), "false", null);
                        } catch (Throwable e) {
                            log.info("Settings Auto_login to false is failed.");
                        }
                        Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(in);
                        return;
                    case 8:
                        java.io.File backupLink1 = AppData.databasePath;
                        try {
                            new PreferenceServiceImpl().put(ServiceManagerActivity.this, "remember_" + AppData.user.getUsername(), "false", null);
                        } catch (Throwable e) {
                            log.info("Settings Auto_login to false is failed.");
                        }
                        Intent in1 = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(in1);
                        return;
                    case 9:
                        fragmentPosition = 9;
                        fragment = new AboutFragment();
                        getActionBar().setIcon(R.drawable.aboutmenu);
                        break;
                    case 10:
                        fragmentPosition = 10;
                        fragment = new HelpFragment();
                        getActionBar().setIcon(R.drawable.help);
                        break;
                    // Settings is a framework fragment, so it goes into preferenceFragment. The
                    // second stage then commits it through getFragmentManager with its tag.
                    case 11:
                        fragmentPosition = 11;
                        preferenceFragment = new ServiceAdminSettingsFragment();
                        getActionBar().setIcon(R.drawable.settingscreen);
                        Bundle bundle7 = new Bundle();
                        bundle7.putBoolean("state", true);
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("installationRes_setting", bundle7);
                        break;
                    default:
                        break;
                }
            } else if ((("kitchen".equals(Constants.FlavorType.REPOS.getDescription()) || ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()))))) {
                // REPOS_PLAY_STORE table: 0 AdminMealFragment, 1 AdminUserFragment, 2
                // AdminStockFragment, 3 AdminTableFragment, 4 AdminRestaurantDataFragment, 5
                // database dialog, 6 ServiceMarketSplashFragmentRepos, 7 browser tab, 8 and 9
                // logout, 11 settings, 12 HelpFragment, 13 AboutFragment. Position 10 has no case
                // and changes nothing.
                if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                    switch (position) {
                        case 0:
                            fragmentPosition = 0;
                            fragment = new AdminMealFragment(propertyService);
                            getActionBar().setIcon(R.drawable.mealman);
                            Bundle bundle1 = new Bundle();
                            bundle1.putBoolean("state", true);
                            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("installationRes_products", bundle1);
                            break;
                        case 1:
                            fragmentPosition = 1;
                            fragment = new AdminUserFragment();
                            getActionBar().setIcon(R.drawable.userman);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("state", true);
                            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("installationRes_users", bundle);
                            break;
                        case 2:
                            fragmentPosition = 2;
                            fragment = new AdminStockFragment();
                            getActionBar().setIcon(R.drawable.stock);
                            Bundle bundle4 = new Bundle();
                            bundle4.putBoolean("state", true);
                            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("installationRes_stock", bundle4);
                            break;
                        case 3:
                            fragmentPosition = 3;
                            fragment = new AdminTableFragment();
                            getActionBar().setIcon(R.drawable.tables);
                            Bundle bundle5 = new Bundle();
                            bundle5.putBoolean("state", true);
                            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("installationRes_table", bundle5);

                            break;
                        case 4:
                            fragmentPosition = 4;
                            fragment = new AdminRestaurantDataFragment();
                            args = new Bundle();
                            args.putBoolean("isSplashScreen", true);
                            fragment.setArguments(args);
                            getActionBar().setIcon(R.drawable.restman);
                            Bundle bundle2 = new Bundle();
                            bundle2.putBoolean("state", true);
                            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("installationRes_restourant", bundle2);

                            break;
                        case 5: {
                            // Same gating as BUPOS case 3; which arm runs follows the same flavor
                            // comparisons, the last order id and the subscription settings.
                            if (("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS.getDescription()))) {

                                adminDialog();


                            } else if (("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))) {
                                if (settingsService.getLastOrderId() > Constants.ORDERSIZELIMITPLAYSTORE) {

                                    if ((settingsService.getValue("SUBSCRIBERS_PLAYSTORE")).equals("true")) {
                                        adminDialog();
                                    } else if ((settingsService.getValue("OLD_SUB")).equals("true")) {

                                        GuiUtil.showAlert(ServiceManagerActivity.this, LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub), false);
                                    } else {

                                        GuiUtil.showAlert(ServiceManagerActivity.this, LoginActivity.getStringResources().getString(R.string.ordersizealert), false);
                                    }
                                } else {
                                    adminDialog();
                                }
                            }

                            break;
                        }
                        case 6:
                            fragmentPosition = 6;
                            fragment = new ServiceMarketSplashFragmentRepos();
                            getActionBar().setIcon(R.drawable.marketman);
                            Bundle bundle6 = new Bundle();
                            bundle6.putBoolean("state", true);
                            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("installationRes_market", bundle6);

                            break;
                        case 7:
                            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                                    .addDefaultShareMenuItem()
                                    .setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                                    .setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(R.color.White))
                                    .setShowTitle(true)
                                    .build();
// and launch the desired Url with CustomTabsIntent
                            try {
                                customTabsIntent.launchUrl(ServiceManagerActivity.this, Uri.parse("http://www.pos-vendor.example/magaza?lang=" + Locale.getDefault().getLanguage()));

                            } catch (ActivityNotFoundException ex) {
                                log.error(ex.getMessage());
                            }
                            Bundle bundle7 = new Bundle();
                            bundle7.putBoolean("state", true);
                            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_our_systems", bundle7);

                            break;
                        case 8:
                            // Unlike the BUPOS logout cases, these set fragmentPosition before
                            // leaving, so onBackPressed and onActivityResult see 8 or 9 if this
                            // activity comes back to the front.
                            fragmentPosition = 8;
                            AppData.changeUserServiceToCash = true;
                            java.io.File backupLink = AppData.databasePath;
                            try {
                                log.info("Settings Auto_login to false... ");
                                new PreferenceServiceImpl().put(ServiceManagerActivity.this, "remember_" + AppData.user.getUsername(), "false", null);

                            } catch (Throwable e) {
                                log.info("Settings Auto_login to false is failed.");
                            }
                            Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(in);
                            return;
                        case 9:
                            fragmentPosition = 9;
                            java.io.File backupLink1 = AppData.databasePath;
                            try {
                                log.info("Settings Auto_login to false... ");
                                new PreferenceServiceImpl().put(ServiceManagerActivity.this, "remember_" + AppData.user.getUsername(), "false", null);

                            } catch (Throwable e) {
                                log.info("Settings Auto_login to false is failed.");
                            }
                            Intent in1 = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(in1);
                            return;
                        case 11:
                            fragmentPosition = 11;
                            preferenceFragment = new ServiceAdminSettingsFragment();
                            getActionBar().setIcon(R.drawable.settingscreen);
                            Bundle bundle3 = new Bundle();
                            bundle3.putBoolean("state", true);
                            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("installationRes_setting", bundle3);

                            break;
                        case 12:
                            fragmentPosition = 12;
                            fragment = new HelpFragment();
                            getActionBar().setIcon(R.drawable.help);
                            break;
                        case 13:
                            fragmentPosition = 13;
                            fragment = new AboutFragment();
                            getActionBar().setIcon(R.drawable.aboutmenu);
                            break;
                        default:
                            break;
                    }

                } else {
                    // Plain REPOS table: 0 AdminMealFragment, 1 AdminUserFragment, 3
                    // AdminStockFragment, 4 AdminTableFragment, 5 AdminRestaurantDataFragment, 6
                    // database dialog, 7 browser tab, 8 and 9 logout, 10 settings, 11
                    // HelpFragment, 12 AboutFragment. From settings onward each number is one
                    // below the play-store table, and the offset in the title step relies on that
                    // shift.
                    switch (position) {
                        case 0:
                            fragmentPosition = 0;
                            fragment = new AdminMealFragment(propertyService);
                            getActionBar().setIcon(R.drawable.mealman);
                            break;
                        case 1:
                            fragmentPosition = 1;
                            fragment = new AdminUserFragment();
                            getActionBar().setIcon(R.drawable.userman);
                            break;
                        case 2:
                            getActionBar().setIcon(R.drawable.mealman);
                            break;
                        case 3:
                            fragmentPosition = 3;
                            fragment = new AdminStockFragment();
                            getActionBar().setIcon(R.drawable.stock);
                            break;
                        case 4:
                            fragmentPosition = 4;
                            fragment = new AdminTableFragment();
                            getActionBar().setIcon(R.drawable.tables);
                            break;
                        case 5:
                            fragmentPosition = 5;
                            fragment = new AdminRestaurantDataFragment();
                            args = new Bundle();
                            args.putBoolean("isSplashScreen", true);
                            fragment.setArguments(args);
                            getActionBar().setIcon(R.drawable.restman);
                            break;
                        case 6: {
                            if (("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS.getDescription()))) {

                                adminDialog();


                            } else if (("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))) {
                                if (settingsService.getLastOrderId() > Constants.ORDERSIZELIMITPLAYSTORE) {

                                    if ((settingsService.getValue("SUBSCRIBERS_PLAYSTORE")).equals("true")) {
                                        adminDialog();
                                    } else if ((settingsService.getValue("OLD_SUB")).equals("true")) {

                                        GuiUtil.showAlert(ServiceManagerActivity.this, LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub), false);
                                    } else {

                                        GuiUtil.showAlert(ServiceManagerActivity.this, LoginActivity.getStringResources().getString(R.string.ordersizealert), false);
                                    }
                                } else {
                                    adminDialog();
                                }
                            }

                            break;
                        }
                        case 7:
                            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                                    .addDefaultShareMenuItem()
                                    .setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                                    .setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(R.color.White))
                                    .setShowTitle(true)
                                    .build();
// and launch the desired Url with CustomTabsIntent
                            try {
                                customTabsIntent.launchUrl(this, Uri.parse("http://www.pos-vendor.example/magaza?lang=" + Locale.getDefault().getLanguage()));
                            } catch (ActivityNotFoundException ex) {
                                log.error(ex.getMessage());
                            }
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("state", true);
                            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_our_systems", bundle);
                            break;
                        case 8:
                            fragmentPosition = 8;
                            AppData.changeUserServiceToCash = true;
                            java.io.File backupLink = AppData.databasePath;
                            try {
                                log.info("Settings Auto_login to false... ");
                                new PreferenceServiceImpl().put(ServiceManagerActivity.this, "remember_" + AppData.user.getUsername(), "false", null);
                            } catch (Throwable e) {
                                log.info("Settings Auto_login to false is failed.");
                            }
                            Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(in);
                            // These logout cases break instead of returning. Both fragment
                            // variables are still null, so the second stage is skipped all the
                            // same.
                            break;
                        case 9:
                            fragmentPosition = 9;
                            java.io.File backupLink1 = AppData.databasePath;
                            try {
                                log.info("Settings Auto_login to false... ");
                                new PreferenceServiceImpl().put(ServiceManagerActivity.this, "remember_" + AppData.user.getUsername(), "false", null);
                            } catch (Throwable e) {
                                log.info("Settings Auto_login to false is failed.");
                            }
                            Intent in1 = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(in1);
                            break;
                        case 10:
                            fragmentPosition = 10;
                            preferenceFragment = new ServiceAdminSettingsFragment();
                            getActionBar().setIcon(R.drawable.settingscreen);
                            break;
                        case 11:
                            fragmentPosition = 11;
                            fragment = new HelpFragment();
                            getActionBar().setIcon(R.drawable.help);
                            break;
                        case 12:
                            fragmentPosition = 12;
                            fragment = new AboutFragment();
                            getActionBar().setIcon(R.drawable.aboutmenu);
                            break;
                        default:
                            break;
                    }
                }

            }


            // At most one of the two is set, because each case assigns at most one of them.
            if (fragment != null || preferenceFragment != null) {

                detachFragments();
                try {
                    // update the main content by replacing fragments
                    androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
                    // A support fragment replaces whatever is in frame_container through the
                    // support manager. The settings fragment goes through the framework manager
                    // under the tag that detachFragments looks up.
                    if (fragment != null) {
                        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
                        mFragmentTransaction.replace(R.id.frame_container, fragment);
                        mFragmentTransaction.commit();
                    } else {
                        detachFragments();
                        getFragmentManager().beginTransaction().replace(R.id.frame_container, preferenceFragment, "preferenceFragment").commit();
                    }
                    // update selected item and title, then close the drawer


                    if (("kitchen".equals(Constants.FlavorType.REPOS.getDescription())) || (("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())))) {
                        // offset is 0 for REPOS_PLAY_STORE and 1 for plain REPOS, matching the
                        // shift between their tables: settings 11 or 10, help 12 or 11, about 13
                        // or 12. Those menu-only screens get a fixed title. Any other position
                        // checks its drawer row and takes navMenuTitles[position], so that
                        // position must be a valid row index.
                        int offset = "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) ? 0 : 1;
                        if (fragmentPosition == 12 - offset) {

                            setTitle(LoginActivity.getStringResources().getString(R.string.Option_Help));
                        } else if (fragmentPosition == 13 - offset) {
                            setTitle(LoginActivity.getStringResources().getString(R.string.Option_About));
                        } else if (fragmentPosition == 11 - offset) {
                            setTitle(LoginActivity.getStringResources().getString(R.string.Option_Settings));
                        } else {
                            mDrawerList.setItemChecked(position, true);
                            mDrawerList.setSelection(position);
                            setTitle(navMenuTitles[position]);
                        }
                    } else {
                        // BUPOS numbering: 9 about, 10 help, 11 settings, none of which is a
                        // drawer row; every other fragment position is a row in the nine-row
                        // drawer.
                        if (fragmentPosition == 9) {
                            setTitle(LoginActivity.getStringResources().getString(R.string.Option_About));
                        } else if (fragmentPosition == 11) {
                            setTitle(LoginActivity.getStringResources().getString(R.string.Option_Settings));
                        } else if (fragmentPosition == 10) {
                            setTitle(LoginActivity.getStringResources().getString(R.string.Option_Help));
                        } else {
                            mDrawerList.setItemChecked(position, true);
                            mDrawerList.setSelection(position);
                            setTitle(navMenuTitles[position]);
                        }
                    }

                    mDrawerLayout.closeDrawer(mDrawerList);

                } catch (Throwable e) {
                    log.error("displayView error. " + Util.getErrorAndShowMsg(e, this));
                }
            }
        } catch (Throwable e) {
            log.error("displayView2 error. " + Util.getErrorAndShowMsg(e, this));
        }
    }

    /**
     * Returns the REPOS database name for the REPOS, REPOS_PLAY_STORE, WAITER and KITCHEN flavors,
     * the MARKETPOS name for the two BUPOS flavors, and an empty string when none of those
     * descriptions equals "kitchen".
     */
    public String getDatabaseName() {
        if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription())
                || "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                || "kitchen".equals(Constants.FlavorType.WAITER.getDescription())
                || "kitchen".equals(Constants.FlavorType.KITCHEN.getDescription())) {
            return Constants.Database_Name.REPOS.getDescription();
        } else if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
                || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
            return Constants.Database_Name.MARKETPOS.getDescription();
        }
        return "";
    }

    /**
     * Forwards a result to every attached support fragment whose simple class name equals
     * fragmentName, ignoring case. When none matches, nothing happens. Exceptions are printed, not
     * rethrown.
     */
    public final void onActivityRequestResult(int requestCode, int resultCode, Intent data, String fragmentName) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.getFragments().size() > 0) {
                for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
                    Fragment fragment = fragmentManager.getFragments().get(i);
                    if (fragment != null && fragment.getClass().getSimpleName().equalsIgnoreCase(fragmentName)) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // results forwarded to the meal or restaurant fragment
        if (requestCode == 609 ||
                requestCode == 610 ||
                requestCode == 201 ||
                requestCode == 69) {
            // Any fragmentPosition other than 0, including a stale one, sends these codes to
            // AdminRestaurantDataFragment. If no attached fragment has that name, the result is
            // dropped.
            if (fragmentPosition == 0)
                onActivityRequestResult(requestCode, resultCode, intent, AdminMealFragment.class.getSimpleName());
            else
                onActivityRequestResult(requestCode, resultCode, intent, AdminRestaurantDataFragment.class.getSimpleName());
        }

        // A successful result for this request code notifies every observer registered in
        // AppData.mServiceActivityResultObserver; any other result code is ignored.
        if (requestCode == 32459 && resultCode == Activity.RESULT_OK) {

            for (ServiceActivityResultObserver serviceActivityResultObserver : AppData.mServiceActivityResultObserver) {
                serviceActivityResultObserver.onDataChanged();
            }
        }

        // Request code 1 comes from the restore button in adminDialog. Both the returned URI and
        // its path must be non-null for anything to happen.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (intent.getData() != null && intent.getData().getPath() != null) {

                // This path is read from the URI itself and is only logged; the usable file path
                // is resolved by getFile below.
                String pathFromApp = Objects.requireNonNull(intent.getData().getPath());
                Uri uri = intent.getData();

                log.info("Path_from_App -> " + pathFromApp);

                // From API 29 the pick is handled at once: the path is resolved, the document is
                // opened read-only, restoreDatabase is shown, and the descriptor is closed. Below
                // 29 only the path is stored, and onResume, which runs after onActivityResult,
                // shows the dialog. When getFile returns null, the descriptor is still opened and
                // closed, but no dialog appears.
                if (Build.VERSION.SDK_INT >= 29) {
                    try {
                        File file = getFile(this, uri);

                        if (file != null)
                            log.info("Path_from_File -> " + file.getPath());

                        // openFileDescriptor throws FileNotFoundException for a URI it cannot
                        // open. Both exceptions are only printed, so the user sees no dialog.
                        ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
                        if (parcelFileDescriptor != null) {
                            if (file != null)
                                restoreDatabase(parcelFileDescriptor, ServiceManagerActivity.this, file);
                            parcelFileDescriptor.close();
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    File file = getFile(this, uri);
                    if (file != null) {
                        log.info("Path_from_File -> " + file.getPath());
                        backupDBPath = file.getPath();
                    }
                }
            }
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the
     * activity's main thread. Message 1 requires progressDialog to exist; it is dismissed, then
     * mailIntent is started if set. A missing handling app is reported through an alert.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    progressDialog.dismiss();
                    if (mailIntent != null) {
                        try {
                            startActivity(mailIntent);

                        } catch (ActivityNotFoundException e) {
                            runOnUiThread(() -> GuiUtil.showAlert(ServiceManagerActivity.this, getString(R.string.gmail_error), false));
                            log.error(e.getMessage());
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Intent launched by the handler on message 1; while it is null, nothing is started.
     */
    public Intent mailIntent = null;


    /**
     * Decides by file name only: a path ending in ".db" gets a two-button dialog showing the dbop2
     * text and the path, and anything else gets the dbop1 alert. Html.fromHtml turns the <br> into
     * a line break between the message and the path.
     */
    public void restoreDatabase(final ParcelFileDescriptor backupDBPath, final Activity activity, File backup) {
        if (backup.getPath().endsWith(".db")) {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
            View view2;
            if (AppData.screenSize < AppData.screenSizeLimit) {
                view2 = getLayoutInflater().inflate(R.layout.dialog_2button, null);
            } else {
                view2 = getLayoutInflater().inflate(R.layout.dialog_2button_big, null);
            }
            builder2.setView(view2);
            TextView message = view2.findViewById(R.id.txtMessage);
            Button btnok = view2.findViewById(R.id.confirm_button);
            Button btncancel = view2.findViewById(R.id.cancel_button);
            btnok.setText(LoginActivity.getStringResources().getString(R.string.ok));
            btncancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));
            message.setText(Html.fromHtml(LoginActivity.getStringResources().getString(R.string.dbop2) + "<br>" + backup.getPath()));
            final AlertDialog dialog2 = builder2.create();
            btnok.setOnClickListener(view -> dialog2.dismiss());
            btncancel.setOnClickListener(view -> dialog2.dismiss());
            dialog2.show();
        } else {
            GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.dbop1), false);
        }

    }


    /**
     * Resolves a content URI to a filesystem path through UriUtils. Returns null for a null URI or
     * when no path can be found. The File only wraps the path, so the file it names may not exist.
     */
    public final File getFile(Context context, Uri uri) {
        if (uri != null) {
            String path = new UriUtils(context).getPath(uri);
            if (path != null) {


                return new File(path);

            }
        }
        return null;
    }

    /**
     * Returns true at once when every cash-register user holds the DAY_END_PASSWORD authorization,
     * which also covers having no such users. If any one lacks it, the result depends on SERVICE
     * users (play-store, WAITER and KITCHEN flavors) or ADMIN users (REPOS and BUPOS). Example:
     * one cashier without the right and two ADMIN users with passwords gives true; with only one
     * password it gives false. A flavor in neither group gives false.
     */
    public final boolean isPasswordErasable() {
        List<User> cashNames = userService.getUserList(Constants.RoleCode.CASH_REGISTER.getDescription());

        boolean isAuthorizedAll = false;
        for (User cashieruser : cashNames) {
            if (!userService.isUserAuthorized(Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), cashieruser.getId())) {
                isAuthorizedAll = true;
                break;
            }
        }

        if (isAuthorizedAll) {
            boolean isAuthorizedAdmin = false;
            List<User> list = new ArrayList<User>();

            if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                    || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())
                    || "kitchen".equals(Constants.FlavorType.WAITER.getDescription())
                    || "kitchen".equals(Constants.FlavorType.KITCHEN.getDescription())
            ) {
                list.addAll(userService.getUserList(Constants.RoleCode.SERVICE.getDescription()));
            } else if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription()) ||
                    "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())

            ) {
                list.addAll(userService.getUserList(Constants.RoleCode.ADMIN.getDescription()));
            }
            // erasable only if more than one of these users has a password
            int mode = 0;
            // Null and empty passwords are both left out of the count.
            for (final User user : list) {
                if (user.getPassword() != null && !user.getPassword().equals(""))
                    mode++;
            }
            if (mode > 1) {
                isAuthorizedAdmin = true;

                return isAuthorizedAdmin;
            } else {

                return isAuthorizedAdmin;
            }
        } else {
            return true;
        }
    }

    /**
     * In each branch that handles back, a fragment implementing IOnBackPressed decides first:
     * super.onBackPressed runs only if that fragment returns true, or if the fragment in the
     * container does not implement the interface.
     */
    @Override
    public void onBackPressed() {
        // In plain REPOS the second check runs only when the first is skipped, so back is handled
        // once at every position.
        if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription())) {
            if (fragmentPosition != 7) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
                if (!(fragment instanceof IOnBackPressed) || ((IOnBackPressed) fragment).onBackPressed()) {
                    super.onBackPressed();
                }
            } else if (fragmentPosition != 2) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
                if (!(fragment instanceof IOnBackPressed) || ((IOnBackPressed) fragment).onBackPressed()) {
                    super.onBackPressed();
                }
            }
        } else if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            // At the REPOS_PLAY_STORE settings position, 11, back starts a new
            // ServiceManagerActivity. With no extras, that activity rebuilds the drawer and opens
            // position 0.
            if (fragmentPosition != 11) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
                if (!(fragment instanceof IOnBackPressed) || ((IOnBackPressed) fragment).onBackPressed()) {
                    super.onBackPressed();
                }
            } else {
                startActivity(new Intent(getApplicationContext(), ServiceManagerActivity.class));
            }
        } else if ("kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
            // For BUPOS_PLAY_STORE only fragmentPosition 8 reacts, by starting a new
            // ServiceManagerActivity; at every other position this branch does nothing.
            if (fragmentPosition == 8) {
                startActivity(new Intent(getApplicationContext(), ServiceManagerActivity.class));
            }
        } else if (fragmentPosition != 6) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
            if (!(fragment instanceof IOnBackPressed) || ((IOnBackPressed) fragment).onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Shows a non-cancelable form for reporting a problem or making a suggestion. The OK button is
     * usable only while the cbxKvk checkbox is ticked, and the starting tick comes from the
     * IS_KVKK_ACCEPTED setting.
     */
    public final void reporDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ServiceManagerActivity.this, R.style.AlertDialogTheme);
        View view;
        if (AppData.screenSize < AppData.screenSizeLimit) {
            view = getLayoutInflater().inflate(R.layout.dialog_reportproblem, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.dialog_reportproblem_big, null);
        }
        builder.setView(view);
        TextView textView = view.findViewById(R.id.txtMessage);
        Button btnok = view.findViewById(R.id.confirm_button);
        EditText errorText = view.findViewById(R.id.txterror);
        RadioGroup radioGroup = view.findViewById(R.id.radiomail);
        Button btncancel = view.findViewById(R.id.btncancel);
        TextView txtKvk = view.findViewById(R.id.txtKvk);
        CheckBox cbxKvk = view.findViewById(R.id.cbxkvkk);
        btnok.setText(LoginActivity.getStringResources().getString(R.string.ok));
        btncancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));
        textView.setText(LoginActivity.getStringResources().getString(R.string.reporterrortitle));
        final int[] selection = {0}; // 0 = Report Problem ; 1 = Suggest Opinion
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        // LinkMovementMethod must be set for the anchor inside a TextView to respond to taps.
        txtKvk.setMovementMethod(LinkMovementMethod.getInstance());
        txtKvk.setText((Spannable) Html.fromHtml("<a href=" + "http://pos-vendor.example/kvkk-aydinlatma-metni?lang="
                + Locale.getDefault().getLanguage() + ">"
                + LoginActivity.getStringResources().getString(R.string.kvkktext2) + "<a>"));


        // The parsed setting is assigned to AppData.isKvkkAccepted and tested in one step.
        // parseBoolean gives false for null and for any text other than "true" in any letter case,
        // so a missing setting starts with OK disabled at half opacity.
        if (AppData.isKvkkAccepted = Boolean.parseBoolean(settingsService.getValue("IS_KVKK_ACCEPTED"))) {
            cbxKvk.setChecked(true);
            btnok.setEnabled(true);
            btnok.setAlpha(1f);

        } else {
            cbxKvk.setChecked(false);
            btnok.setEnabled(false);
            btnok.setAlpha(0.5f);
        }
        // Ticking or unticking the box toggles OK and its opacity while the dialog is open.
        cbxKvk.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {

                btnok.setEnabled(true);
                btnok.setAlpha(1f);


            } else {

                btnok.setEnabled(false);
                btnok.setAlpha(0.5f);

            }
        });

        // selection is a one-element array so the lambdas can change it. rbtnproblem sets it to 0,
        // rbtnsuggest to 1, and any other id leaves it unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                if (checkedId == R.id.rbtnproblem) {
                    selection[0] = 0;
                } else if (checkedId == R.id.rbtnsuggest) {
                    selection[0] = 1;
                }
            }
        });
        btnok.setOnClickListener(view1 -> {


            // Empty text keeps the dialog open and shows the empty-text alert for the current
            // selection. Non-empty text closes the dialog and shows the confirmation for that
            // selection.
            if (errorText.getText().toString().equals("")) {
                if (selection[0] == 0) {
                    GuiUtil.showAlert(ServiceManagerActivity.this, getResources().getString(R.string.reporterrorcantemptymessage), false);
                } else {
                    GuiUtil.showAlert(ServiceManagerActivity.this, getResources().getString(R.string.reporterrorerrorcantemptyfeedback), false);
                }
            } else {

                dialog.dismiss();
                if (selection[0] == 0) {
                    GuiUtil.showAlert(ServiceManagerActivity.this, getString(R.string.reporterrorerrorsub), false);

                } else {
                    GuiUtil.showAlert(ServiceManagerActivity.this, getString(R.string.reporterrorerrorsubfeedback), false);

                }


            }
        });

        btncancel.setOnClickListener(view2 -> dialog.dismiss());

        dialog.show();
    }


    /**
     * Offers to set, change or reset the current user's password, depending on whether the stored
     * password is empty. Every action first checks isPasswordErasable. The dialog closes only
     * through its buttons.
     */
    public void showChangePasswordDialog() {
        final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(mi);

        // availMem is in bytes; dividing by 1048576 (1024 × 1024) logs whole mebibytes, so
        // 536870912 bytes logs as 512.
        log.info("Bellek Durumu " + (mi.availMem / 1048576));
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ServiceManagerActivity.this, R.style.AlertDialogTheme);
            View view;
            if (AppData.screenSize < AppData.screenSizeLimit) {
                view = getLayoutInflater().inflate(R.layout.dialog_change_password_material, null);
            } else {
                view = getLayoutInflater().inflate(R.layout.dialog_change_password_material_big, null);
            }
            LinearLayout llCurrentPass = view.findViewById(R.id.llCurrentPass);
            EditText edtCurrentPass = view.findViewById(R.id.txtCurrentPassword);
            TextView tvNewPass = view.findViewById(R.id.tvNewPassword);
            TextView tvNewPass2 = view.findViewById(R.id.tvNewPassword2);
            EditText edtNewPass = view.findViewById(R.id.txtNewPassword);
            EditText edtNewPass2 = view.findViewById(R.id.txtNewPassword2);

            Button btnok = view.findViewById(R.id.confirm_button);
            Button btncancel = view.findViewById(R.id.cancel_button);

            Button btnReset = view.findViewById(R.id.btnmidle);
            btnok.setText(LoginActivity.getStringResources().getString(R.string.ok));
            btncancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));
            btnReset.setText(LoginActivity.getStringResources().getString(R.string.reset));

            TextView message = view.findViewById(R.id.txtMessage);


            builder.setView(view);


            // usercurrent is reloaded each time the dialog opens. A null user or null password
            // throws on the next line and is caught by the outer catch, so no dialog appears.
            usercurrent = userService.getUser(AppData.user.getUsername());

            // An empty stored password selects set mode: the current-password row is hidden, the
            // new-password labels are retitled, and reset is made invisible.
            if (usercurrent.getPassword().equals("")) {
                llCurrentPass.setVisibility(View.GONE);

                message.setText(LoginActivity.getStringResources().getString(R.string.SetPassword));
                tvNewPass.setText(LoginActivity.getStringResources().getString(R.string.Hint_New_Password));
                tvNewPass2.setText(LoginActivity.getStringResources().getString(R.string.Hint_New_Password_Repeat));

                btnReset.setVisibility(View.INVISIBLE);
            } else {
                llCurrentPass.setVisibility(View.VISIBLE);
                message.setText(LoginActivity.getStringResources().getString(R.string.ChangePassword));

                btnReset.setVisibility(View.VISIBLE);
            }
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            btnok.setOnClickListener(view1 ->
                    {

                        String currpassword = edtCurrentPass.getText().toString();
                        String newpass = edtNewPass.getText().toString();
                        String verifypass = edtNewPass2.getText().toString();
                        User user = null;
                        try {
                            // isPasswordErasable is checked on every OK tap. When it returns
                            // false, the dialog closes with the cannot-change alert and nothing is
                            // saved.
                            if (!isPasswordErasable()) {
                                GuiUtil.showAlert((Activity) ServiceManagerActivity.this, LoginActivity.getStringResources().getString(R.string.passwordcannotchange), false);
                                dialog.dismiss();

                            } else if (usercurrent.getPassword().equals("")) //Dışarıdan şifre vermeden girdi Yeni şifre oluştur.
                            {
                                // The new and repeated passwords must be equal and non-empty;
                                // matches("") is true only for empty text. A mismatch shows an
                                // alert and keeps the dialog open.
                                if (newpass.equals(verifypass)) {
                                    if (newpass.matches("")) {
                                        GuiUtil.showAlert(ServiceManagerActivity.this, LoginActivity.getStringResources().getString(R.string.dontleave), false);
                                        return;
                                    }
                                    user = usercurrent;
                                    user.setPassword(newpass);
                                    userService.update(user);
                                    GuiUtil.showAlert(ServiceManagerActivity.this, LoginActivity.getStringResources().getString(R.string.SetPassword) + LoginActivity.getStringResources().getString(R.string.successful), false);
                                    dialog.dismiss();
                                } else {
                                    GuiUtil.showAlert(ServiceManagerActivity.this, LoginActivity.getStringResources().getString(R.string.mismatchpassword), false);
                                }
                            } else //Varolan şifresini değiştir
                            {

                                String oldpassword = usercurrent.getPassword();
                                if (newpass.equals(verifypass)) {
                                    if (newpass.matches("")) {
                                        GuiUtil.showAlert(ServiceManagerActivity.this, LoginActivity.getStringResources().getString(R.string.dontleave), false);
                                        return;
                                    }
                                    // A change requires the typed current password to equal the
                                    // stored one exactly. A wrong one shows an alert and returns
                                    // with user still null, so no second save follows.
                                    if (oldpassword.equals(currpassword)) {
                                        user = usercurrent;
                                        user.setPassword(newpass);
                                        userService.update(user);
                                        GuiUtil.showAlert(ServiceManagerActivity.this, LoginActivity.getStringResources().getString(R.string.ChangePassword) + LoginActivity.getStringResources().getString(R.string.successful), false);
                                        dialog.dismiss();
                                    } else {
                                        GuiUtil.showAlert(ServiceManagerActivity.this, LoginActivity.getStringResources().getString(R.string.Password) + LoginActivity.getStringResources().getString(R.string.mismatch), false);
                                        return;
                                    }
                                } else {
                                    GuiUtil.showAlert(ServiceManagerActivity.this, LoginActivity.getStringResources().getString(R.string.mismatchpassword), false);
                                }
                            }
                        } catch (Throwable e) {
                            log.error("change password error: " + Util.getErrorAndShowMsg(e, ServiceManagerActivity.this));
                        }
                        // After a successful set or change, user is saved a second time and
                        // usercurrent is reloaded, so the next dialog sees the new password. The
                        // early returns above skip this block.
                        if (user != null) {
                            try {
                                userService.update(user);
                                usercurrent = userService.getUser(AppData.user.getUsername());

                            } catch (Throwable e) //şifre Değiştirilemedi
                            {
                                log.info("error while updating the password: " + e.getMessage());
                            }
                        }
                    }
            );
            // Reset runs the same isPasswordErasable check and, if the typed current password
            // matches, stores an empty password. The next dialog then opens in set mode.
            btnReset.setOnClickListener(view1 ->
            {
                String currpassword = edtCurrentPass.getText().toString();
                if (!isPasswordErasable()) {
                    GuiUtil.showAlert((Activity) ServiceManagerActivity.this, LoginActivity.getStringResources().getString(R.string.passwordcannotchange), false);
                    dialog.dismiss();

                } else if (usercurrent.getPassword().equals(currpassword)) {
                    User user = usercurrent;

                    user.setPassword("");
                    userService.update(user);
                    GuiUtil.showAlert(ServiceManagerActivity.this, LoginActivity.getStringResources().getString(R.string.passwordhasbeenerased), false);
                    dialog.dismiss();
                } else {
                    GuiUtil.showAlert(ServiceManagerActivity.this, LoginActivity.getStringResources().getString(R.string.password_match_failed), false);

                }

            });


            btncancel.setOnClickListener(view12 -> dialog.dismiss());

            dialog.show();
        } catch (Throwable t) {
            log.error("showChangePasswordDialog error. " + Util.getErrorAndShowMsg(t, this));
        }
    }


    /**
     * When the stored role code equals the SERVICE role, the shared CashRegisterActivity.timer is
     * canceled on stop; for any other role it is left running.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (AppData.roleCode == Constants.RoleCode.SERVICE.getDescription()) {
            log.info("im in admin onStop");
            if (CashRegisterActivity.timer != null) {
                CashRegisterActivity.timer.cancel();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows the pending restore dialog for a path stored below API 29 and clears the path
     * afterwards, so the dialog appears once. Currency settings and the role code are then
     * reloaded into AppData. Integer.parseInt throws NumberFormatException if lastRoleCode is
     * missing or not a whole number.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!backupDBPath.equals("")) {
            final String backupPath = backupDBPath;
            // Same file-name rule as restoreDatabase: a path not ending in ".db" gets the dbop1
            // alert instead of a dialog.
            if (!backupPath.endsWith(".db")) {
                GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.dbop1), false);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                View view;
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    view = getLayoutInflater().inflate(R.layout.dialog_2button, null);
                } else {
                    view = getLayoutInflater().inflate(R.layout.dialog_2button_big, null);
                }
                builder.setView(view);
                TextView message = view.findViewById(R.id.txtMessage);
                Button btnok = view.findViewById(R.id.confirm_button);
                Button btncancel = view.findViewById(R.id.cancel_button);
                btnok.setText(LoginActivity.getStringResources().getString(R.string.ok));
                btncancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));
                message.setText(Html.fromHtml(LoginActivity.getStringResources().getString(R.string.dbop2) + "<br>" + backupPath));
                final AlertDialog restoreDialog = builder.create();
                btnok.setOnClickListener(view1 -> restoreDialog.dismiss());
                btncancel.setOnClickListener(view1 -> restoreDialog.dismiss());
                restoreDialog.show();
            }
            backupDBPath = "";
        }
        AppData.currencyCode = settingsService.getValue("currencyCode");
        AppData.symbollocale = settingsService.getValue("symbollocale");
        AppData.roleCode = Integer.parseInt(settingsService.getValue("lastRoleCode"));
    }

    /**
     * Inflates the BUPOS or common menu resource, then fills in the user. A null AppData.user is
     * reloaded from LAST_USERNAME. Item index 1 is retitled set or change password depending on
     * whether the stored password is empty, so that item must stay second in both menu resources.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
        if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
            getMenuInflater().inflate(R.menu.service_menu_bupos, menu);
        } else {
            getMenuInflater().inflate(R.menu.service_menu, menu);
        }
        try {


            if (AppData.user == null) {
                String username = settingsService.getValue("LAST_USERNAME");
                AppData.user = userService.getUser(username);
            }
            usercurrent = userService.getUser(AppData.user.getUsername());

            // A username with no stored user leaves usercurrent null, and the item keeps the title
            // from the menu resource.
            if (usercurrent != null) {
                if (usercurrent.getPassword().equals(""))
                    menu.getItem(1).setTitle(LoginActivity.getStringResources().getString(R.string.SetPassword));
                else
                    menu.getItem(1).setTitle(LoginActivity.getStringResources().getString(R.string.ChangePassword));
            }
            final TextView txtuser = new TextView(this);
            final String username = AppData.user.getUsername();
            // The action-bar label keeps at most eight characters: "administrator" shows as
            // "administ". A name of exactly eight takes substring(0, 8), which is the whole
            // string.
            if (username.length() > 7) {
                txtuser.setText(username.substring(0, 8));
            } else {
                txtuser.setText(username);
            }

            txtuser.setTextColor(Color.WHITE);
            txtuser.setPadding(0, 0, 10, 0);
            txtuser.setTypeface(null, Typeface.BOLD);
            if (AppData.screenSize < AppData.screenSizeLimit) {
                txtuser.setTextSize(12);
            } else {
                txtuser.setTextSize(14);

            }

            // Added with id 0 and no title; the bold white label is shown as the item's action
            // view whenever the bar has room.
            menu.add(Menu.NONE, 0, Menu.NONE, null).setActionView(txtuser).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } catch (Throwable e) {
            log.error("onCreateOptionsMenu error. " + Util.getErrorAndShowMsg(e, this));
        }

        // Returns true even after an error, so whatever was inflated is still shown.
        return true;
    }

    // Called whenever we call invalidateOptionsMenu()
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // An exception from the base implementation is logged and false is returned, which hides
        // the menu for that pass.
        try {
            return super.onPrepareOptionsMenu(menu);
        } catch (Throwable e) {
            log.error("onPrepareOptionsMenu error. " + Util.getErrorAndShowMsg(e, this));
        }
        return false;
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        try {
            // mDrawerToggle is null when drawer setup failed in OnCreateWithIdleState, hence the
            // check here and in onConfigurationChanged.
            if (mDrawerToggle != null) mDrawerToggle.syncState();
        } catch (Throwable e) {
            log.error("onPostCreate error. " + Util.getErrorAndShowMsg(e, this));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        try {
            if (mDrawerToggle != null) mDrawerToggle.onConfigurationChanged(newConfig);
        } catch (Throwable e) {
            log.error("onConfigurationChanged error. " + Util.getErrorAndShowMsg(e, this));
        }
    }

    /**
     * The drawer toggle sees the event first, so the home icon is handled before any menu id. Each
     * flavor then maps menu ids to positions in its own displayView table; settings, for example,
     * opens 11 for REPOS_PLAY_STORE and BUPOS but 10 for plain REPOS. A null toggle throws, is
     * logged, and leads to false, as does a flavor matching no branch.
     */
    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        if (AppData.isImmerseModeEnable) {
            View decorView = findViewById(android.R.id.content).getRootView();
            GuiUtil.enableImmerseMode(decorView);
        }
        try {
            if (mDrawerToggle.onOptionsItemSelected(item)) {
                return true;
            }

            // REPOS_PLAY_STORE: about 13, help 12, settings 11, exit 8. About, help, report,
            // settings and share each also log their own analytics event.
            if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                switch (item.getItemId()) {
                    case R.id.main_menu_action_item_about:
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("state", true);
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("installationRes_about", bundle);
                        displayView(13);
                        return true;


                    case R.id.main_menu_action_item_change_password:
                        showChangePasswordDialog();
                        return true;

                    case R.id.main_menu_action_item_exit:

                        displayView(8);
                        return true;

                    case R.id.main_menu_action_item_help:
                        Bundle bundle1 = new Bundle();
                        bundle1.putBoolean("state", true);
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("installationRes_help", bundle1);

                        displayView(12);
                        return true;

                    case R.id.main_menu_action_item_report_bug:
                        log.info("main_menu_action_item_report_bug selected.");
                        reporDialog();
                        Bundle bundle2 = new Bundle();
                        bundle2.putBoolean("state", true);
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("installationRes_report_problem", bundle2);

                        return true;
                    case R.id.main_menu_action_item_setting:
                        Bundle bundle3 = new Bundle();
                        bundle3.putBoolean("state", true);
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("installationRes_settings", bundle3);

                        displayView(11);
                        return true;


                    case R.id.main_menu_action_item_share:
                        Bundle bundle4 = new Bundle();
                        bundle4.putBoolean("state", true);
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("installationRes_share", bundle4);

                        shareAppWithFriends();
                        return true;


                    default:
                        log.error("UNHANDELED itemId(" + item.getItemId() + ")");
                        return super.onOptionsItemSelected(item);
                }
            } else if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                // This branch has no exit item. Help, about and settings use BUPOS positions 10, 9
                // and 11.
                switch (item.getItemId()) {

                    case R.id.main_menu_action_item_help: {
                        displayView(10);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("state", true);
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("installationRes_help", bundle);


                        return true;
                    }

                    case R.id.main_menu_action_item_about:
                        displayView(9);
                        Bundle bundle1 = new Bundle();
                        bundle1.putBoolean("state", true);
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("installationRes_about", bundle1);

                        return true;

                    case R.id.main_menu_action_item_share:
                        shareAppWithFriends();
                        return true;

                    case R.id.main_menu_action_item_report_bug:
                        log.info("main_menu_action_item_report_bug selected.");
                        reporDialog();
                        return true;

                    case R.id.main_menu_action_item_change_password:
                        showChangePasswordDialog();
                        return true;

                    case R.id.main_menu_action_item_setting:
                        displayView(11);
                        Bundle bundle2 = new Bundle();
                        bundle2.putBoolean("state", true);
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("installationRes_settings", bundle2);
                        return true;

                    default:
                        log.error("UNHANDELED itemId(" + item.getItemId() + ")");
                        return super.onOptionsItemSelected(item);
                }
            } else if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription())) {
                // Plain REPOS uses about 12, help 11 and settings 10, one below the play-store
                // numbers. It has no share case, so a share id reaches the default branch.
                switch (item.getItemId()) {

                    case R.id.main_menu_action_item_exit:

                        displayView(8);
                        return true;


                    case R.id.main_menu_action_item_change_password:
                        showChangePasswordDialog();
                        return true;


                    case R.id.main_menu_action_item_about:
                        displayView(12);
                        return true;


                    case R.id.main_menu_action_item_help:
                        displayView(11);

                        return true;


                    case R.id.main_menu_action_item_report_bug:
                        log.info("main_menu_action_item_report_bug selected.");
                        reporDialog();
                        return true;

                    case R.id.main_menu_action_item_setting:
                        displayView(10);
                        return true;

                    default:
                        log.error("UNHANDELED itemId(" + item.getItemId() + ")");
                        return super.onOptionsItemSelected(item);
                }
            }
        } catch (Throwable e) {
            log.error("onOptionsItemSelected error. " + Util.getErrorAndShowMsg(e, this));
        }
        return false;
    }


    /**
     * Builds a plain-text share intent with a flavor-dependent subject and the shareApp text
     * followed by a store link, then shows a chooser. Any exception is swallowed without logging.
     */
    public final void shareAppWithFriends() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);

            sendIntent.setType("text/plain");
            if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Repos");
            } else {
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "MarketPOS");
            }
            sendIntent.putExtra(Intent.EXTRA_TEXT, LoginActivity.getStringResources().getString(R.string.shareApp) + " https://play.google.com/store/apps/details?id=com.reposkitchen" + "\n");
            startActivity(Intent.createChooser(sendIntent, LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)));
        } catch (Exception e) {
        }
    }


    /**
     * Sets the shared CashRegisterActivity.lastClickTime to the current time in milliseconds and
     * logs the call.
     */
    @Override
    public void startIdleState() {
        CashRegisterActivity.lastClickTime = System.currentTimeMillis();
        log.info("reactToIdleState");
    }


    /**
     * Overridden so every title change, including those from displayView, is kept in mTitle and
     * written to the framework action bar. requireNonNull throws if the activity has no action
     * bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        Objects.requireNonNull(getActionBar()).setTitle(mTitle);
    }

    public final void inject() {
        AppComponent appComponent = AppData.dagger2Application.component;
        settingsService = Objects.requireNonNull(appComponent).getSettingsService();
        playStoreHistoryService = Objects.requireNonNull(appComponent).getPlayStoreHistoryService();
        licenceService = Objects.requireNonNull(appComponent).getLicenceService();
        userService = Objects.requireNonNull(appComponent).getUserService();
        propertyService = Objects.requireNonNull(appComponent).getPropertyService();
        recordDbOperationService = Objects.requireNonNull(appComponent).getRecordDbOperationService();
        mealService = Objects.requireNonNull(appComponent).getMealService();
        menuService = Objects.requireNonNull(appComponent).getMenuService();
    }

}
