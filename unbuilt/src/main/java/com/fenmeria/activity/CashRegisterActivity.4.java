package com.fenmeria.activity;

import android.app.AlertDialog;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.android.tools.r8.GeneratedOutlineSupport;
import com.fenmeria.adapter.NawDrawerListAdapter;
import com.fenmeria.cashObserver.CashRefreshGetirObserver;
import com.fenmeria.cashObserver.CashRefreshObserver;
import com.fenmeria.cashObserver.CashRefreshYSObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.NawDrawerItem;
import com.fenmeria.model.SystemStatus;
import com.fenmeria.services.GetirService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.SystemStatusService;
import com.fenmeria.services.TableService;
import com.fenmeria.services.YemekSepetiService;
import com.fenmeria.util.KeyboardUtil;
import com.fenmeria.util.MessageUtil;
import com.reposkitchen.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cash register screen that builds the navigation drawer for the enabled online order channels and
 * reads barcode scanner input from key events.
 */
public class CashRegisterActivity extends IdleStateCheckFragmentActivity implements CashRefreshObserver, CashRefreshYSObserver, CashRefreshGetirObserver {

    public static final Logger log = LoggerFactory.getLogger(CashRegisterActivity.class);

    @Inject
    public GetirService getirService;
    @Inject
    public MealService mealService;
    @Inject
    public OrderService orderService;
    @Inject
    public SystemStatusService systemStatusService;
    @Inject
    public TableService tableService;
    @Inject
    public YemekSepetiService yemekSepetiService;

    public DrawerLayout mDrawerLayout;
    public LinearLayout mDrawerList;
    public ListView mlistview;
    public ActionBarDrawerToggle mDrawerToggle;
    public static ArrayList<NawDrawerItem> navDrawerItems;
    public static NawDrawerListAdapter navDrawerAdapter;
    public CharSequence mTitle;
    public String[] navMenuTitles;
    /**
     * Characters collected from key-downs since the last scan that was handled on Enter.
     */
    public String barcode = "";
    /**
     * While this is true, dispatchKeyEvent does not collect keystrokes into barcode.
     */
    public boolean isKeyboardOpen = false;


    public final void createMenu(boolean isloginstate, int state) {

        try {
            SystemStatus systemStatus = systemStatusService.getSystemStatus();

            mTitle = getTitle();
            // BUPOS flavors use their own menu
            if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                // Each branch reads fixed indexes, so its title and icon arrays must hold at least
                // 11 entries here, and 13, 14, 14 and 15 in the later branches. A shorter title
                // array throws ArrayIndexOutOfBoundsException, which the outer catch reports.
                navMenuTitles = getResources().getStringArray(
                        R.array.cash_register_menu_items_bupos);

                TypedArray navMenuIcons = getResources()
                        .obtainTypedArray(R.array.cash_register_menu_icons_bupos);

                mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                mDrawerList = (LinearLayout) findViewById(R.id.llnav);
                mlistview = (ListView) findViewById(R.id.list_slidermenu);
                // navDrawerItems is static, so this replaces the list seen by every instance. The
                // count badges are read once while building and change only when createMenu runs
                // again.
                navDrawerItems = new ArrayList<NawDrawerItem>();

                navDrawerItems.add(new NawDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(
                        0, -1)));
                navDrawerItems
                        .add(new NawDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1), true, String
                                .valueOf(orderService.getActiveOrderCount())));
                navDrawerItems
                        .add(new NawDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1), true, String
                                .valueOf(orderService.getNewOnlineOrdersCount())));

                navDrawerItems.add(new NawDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(
                        3, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(
                        4, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(
                        5, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[6], navMenuIcons.getResourceId(
                        6, -1)));
                // The day counts as open when it has a start and either no end or an end not after
                // the start. An open day shows the title at index 8, otherwise the one at 7. Only
                // one of the pair enters the drawer, so later items sit one position below their
                // array index.
                if ((systemStatus.getStartOfDay() != null && (systemStatus.getEndOfDay() == null || !systemStatus.getStartOfDay().before(systemStatus.getEndOfDay())))) {
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[8], navMenuIcons.getResourceId(8, -1)));
                } else {
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[7], navMenuIcons.getResourceId(7, -1)));
                }
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[9], navMenuIcons.getResourceId(9, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[10], navMenuIcons.getResourceId(10, -1)));
                // The TypedArray goes back to the pool here, so it must not be read after this
                // line.
                navMenuIcons.recycle();

            } else if (!AppData.isYsEnabled && !AppData.isGetirEnabled) {
                navMenuTitles = getResources().getStringArray(
                        R.array.cash_register_menu_items);

                TypedArray navMenuIcons = getResources()
                        .obtainTypedArray(R.array.cash_register_menu_icons_blue);

                mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                mDrawerList = (LinearLayout) findViewById(R.id.llnav);
                mlistview = (ListView) findViewById(R.id.list_slidermenu);
                navDrawerItems = new ArrayList<NawDrawerItem>();

                navDrawerItems.add(new NawDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(
                        0, -1)));
                navDrawerItems
                        .add(new NawDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1), true, String
                                .valueOf(tableService.getActiveTableCount())));
                navDrawerItems
                        .add(new NawDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1), true, String
                                .valueOf(orderService.getActiveOrderCount())));

                navDrawerItems
                        .add(new NawDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1), true, String
                                .valueOf(orderService.getNewOnlineOrdersCount())));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(
                        4, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(
                        5, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[6], navMenuIcons.getResourceId(
                        6, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[7], navMenuIcons.getResourceId(
                        7, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[8], navMenuIcons.getResourceId(8, -1)));
                // Same open-day rule as in the first branch, here choosing between titles 10 and
                // 9.
                if ((systemStatus.getStartOfDay() != null && (systemStatus.getEndOfDay() == null || !systemStatus.getStartOfDay().before(systemStatus.getEndOfDay())))) {
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[10], navMenuIcons.getResourceId(10, -1)));
                } else {
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[9], navMenuIcons.getResourceId(9, -1)));
                }
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[11], navMenuIcons.getResourceId(11, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[12], navMenuIcons.getResourceId(12, -1)));
                navMenuIcons.recycle();

            } else if (AppData.isYsEnabled && !AppData.isGetirEnabled) {
                navMenuTitles = getResources().getStringArray(
                        R.array.cash_register_menu_items_yemeksepeti);

                TypedArray navMenuIcons = getResources()
                        .obtainTypedArray(R.array.cash_register_menu_icons_blue_yemeksepeti);

                mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                mDrawerList = (LinearLayout) findViewById(R.id.llnav);
                mlistview = (ListView) findViewById(R.id.list_slidermenu);
                navDrawerItems = new ArrayList<NawDrawerItem>();

                navDrawerItems.add(new NawDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(
                        0, -1)));
                navDrawerItems
                        .add(new NawDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1), true, String
                                .valueOf(tableService.getActiveTableCount())));
                navDrawerItems
                        .add(new NawDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1), true, String
                                .valueOf(orderService.getActiveOrderCount())));

                navDrawerItems
                        .add(new NawDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1), true, String
                                .valueOf(orderService.getNewOnlineOrdersCount())));
                navDrawerItems
                        .add(new NawDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1), true, String
                                .valueOf(yemekSepetiService.getNewYSOrdersCount())));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(
                        5, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[6], navMenuIcons.getResourceId(
                        6, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[7], navMenuIcons.getResourceId(
                        7, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[8], navMenuIcons.getResourceId(
                        8, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[9], navMenuIcons.getResourceId(9, -1)));
                if ((systemStatus.getStartOfDay() != null && (systemStatus.getEndOfDay() == null || !systemStatus.getStartOfDay().before(systemStatus.getEndOfDay())))) {
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[11], navMenuIcons.getResourceId(11, -1)));
                } else {
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[10], navMenuIcons.getResourceId(10, -1)));
                }
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[12], navMenuIcons.getResourceId(12, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[13], navMenuIcons.getResourceId(13, -1)));
                navMenuIcons.recycle();

            } else if (!AppData.isYsEnabled && AppData.isGetirEnabled) {
                navMenuTitles = getResources().getStringArray(
                        R.array.cash_register_menu_items_getir);

                TypedArray navMenuIcons = getResources()
                        .obtainTypedArray(R.array.cash_register_menu_icons_blue_getir);

                mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                mDrawerList = (LinearLayout) findViewById(R.id.llnav);
                mlistview = (ListView) findViewById(R.id.list_slidermenu);
                navDrawerItems = new ArrayList<NawDrawerItem>();

                navDrawerItems.add(new NawDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(
                        0, -1)));
                navDrawerItems
                        .add(new NawDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1), true, String
                                .valueOf(tableService.getActiveTableCount())));
                navDrawerItems
                        .add(new NawDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1), true, String
                                .valueOf(orderService.getActiveOrderCount())));

                navDrawerItems
                        .add(new NawDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1), true, String
                                .valueOf(orderService.getNewOnlineOrdersCount())));
                navDrawerItems
                        .add(new NawDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1), true, String
                                .valueOf(getirService.getNewGetirOrdersCount())));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(
                        5, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[6], navMenuIcons.getResourceId(
                        6, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[7], navMenuIcons.getResourceId(
                        7, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[8], navMenuIcons.getResourceId(
                        8, -1)));

                navDrawerItems.add(new NawDrawerItem(navMenuTitles[9], navMenuIcons.getResourceId(9, -1)));
                if ((systemStatus.getStartOfDay() != null && (systemStatus.getEndOfDay() == null || !systemStatus.getStartOfDay().before(systemStatus.getEndOfDay())))) {
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[11], navMenuIcons.getResourceId(11, -1)));
                } else {
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[10], navMenuIcons.getResourceId(10, -1)));
                }
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[12], navMenuIcons.getResourceId(12, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[13], navMenuIcons.getResourceId(13, -1)));
                navMenuIcons.recycle();
            } else {
                navMenuTitles = getResources().getStringArray(
                        R.array.cash_register_menu_items_getirYS);

                TypedArray navMenuIcons = getResources()
                        .obtainTypedArray(R.array.cash_register_menu_icons_blue_getirYs);

                mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                mDrawerList = (LinearLayout) findViewById(R.id.llnav);
                mlistview = (ListView) findViewById(R.id.list_slidermenu);
                navDrawerItems = new ArrayList<NawDrawerItem>();

                navDrawerItems.add(new NawDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(
                        0, -1)));
                navDrawerItems
                        .add(new NawDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1), true, String
                                .valueOf(tableService.getActiveTableCount())));
                navDrawerItems
                        .add(new NawDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1), true, String
                                .valueOf(orderService.getActiveOrderCount())));

                navDrawerItems
                        .add(new NawDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1), true, String
                                .valueOf(orderService.getNewOnlineOrdersCount())));
                navDrawerItems
                        .add(new NawDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1), true, String
                                .valueOf(yemekSepetiService.getNewYSOrdersCount())));
                navDrawerItems
                        .add(new NawDrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(5, -1), true, String
                                .valueOf(getirService.getNewGetirOrdersCount())));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[6], navMenuIcons.getResourceId(
                        6, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[7], navMenuIcons.getResourceId(
                        7, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[8], navMenuIcons.getResourceId(
                        8, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[9], navMenuIcons.getResourceId(
                        9, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[10], navMenuIcons.getResourceId(10, -1)));
                if ((systemStatus.getStartOfDay() != null && (systemStatus.getEndOfDay() == null || !systemStatus.getStartOfDay().before(systemStatus.getEndOfDay())))) {
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[12], navMenuIcons.getResourceId(12, -1)));
                } else {
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[11], navMenuIcons.getResourceId(11, -1)));
                }
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[13], navMenuIcons.getResourceId(13, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[14], navMenuIcons.getResourceId(14, -1)));
                navMenuIcons.recycle();
            }
            // The listener and adapter are attached after the branches, so every branch must
            // assign mlistview and navDrawerItems.
            mlistview.setOnItemClickListener(new SlideMenuClickListener());
            navDrawerAdapter = new NawDrawerListAdapter(this,
                    navDrawerItems);
            mlistview.setAdapter(navDrawerAdapter);
            // This is the only null check on getActionBar(). Without an action bar, the
            // NullPointerException ends createMenu through the outer catch, before the drawer
            // toggle is created.
            Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(true);
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                    R.drawable.drawericon, R.string.app_name,
                    R.string.app_name) {
                public void onDrawerClosed(View view) {
                    try {
                        Objects.requireNonNull(getActionBar()).setTitle(mTitle);
                        invalidateOptionsMenu();
                    } catch (Throwable e) {
                        GeneratedOutlineSupport.outline237(e, CashRegisterActivity.this,
                                GeneratedOutlineSupport.outline117("onDrawerClosed error. "), log);
                    }
                }

                public void onDrawerOpened(View drawerView) {
                    try {
                        // mTitle.toString() throws if mTitle is null. The catch reports the error
                        // instead of letting it escape the drawer callback.
                        Objects.requireNonNull(getActionBar()).setTitle(mTitle.toString());
                        invalidateOptionsMenu();
                        CashRegisterActivity._access$700(CashRegisterActivity.this);
                        KeyboardUtil.closeKeyboard(CashRegisterActivity.this);
                    } catch (Throwable e) {
                        GeneratedOutlineSupport.outline237(e, CashRegisterActivity.this,
                                GeneratedOutlineSupport.outline117("onDrawerOpened error. "), log);
                    }
                }
            };

            mDrawerLayout.setDrawerListener(mDrawerToggle);

            // select view
            if (isloginstate == false) {
                if (AppData.defaultMenu == 0) {
                    displayView(8);
                } else {
                    displayView(11);
                }
            } else {
                displayView(state);
            }
        } catch (Throwable e) {
            GeneratedOutlineSupport.outline237(e, this, GeneratedOutlineSupport.outline117("createMenu error. "), log);
        }
    }

    /**
     * Removes every support fragment and detaches the framework preference fragment. Each removal
     * is its own transaction, and commit() is asynchronous, so the fragments may still be attached
     * when this method returns.
     */
    public final void detachFragments() {
        List<Fragment> tempFragments = getSupportFragmentManager()
                .getFragments();
        // getFragments() can contain null entries, hence the check.
        for (Fragment fragment : tempFragments) {
            if (fragment != null) {
                FragmentTransaction replaceTransaction = getSupportFragmentManager().beginTransaction();
                replaceTransaction.remove(fragment);
                replaceTransaction.commit();
            }
        }
        android.app.Fragment oldFragment = getFragmentManager().findFragmentByTag("preferenceFragment");
        if (oldFragment != null) {
            // Unlike remove, detach keeps the preference fragment in its manager along with its
            // state, and only its view is torn down.
            getFragmentManager().beginTransaction().detach(oldFragment).commit();
        }
    }

    /**
     * Shows the work-with-us dialog. Confirm closes it only when at least one option is checked
     * and every checked option has text. The text test uses equals(""), so whitespace alone
     * passes.
     */
    public final void dialogWorkWithUs() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(CashRegisterActivity.this, android.R.style.Theme_DeviceDefault_Dialog));
            LayoutInflater inflater = LayoutInflater.from(CashRegisterActivity.this);
            View layout;
            // Screens below AppData.screenSizeLimit get the compact layout, and all others get the
            // big one.
            if (AppData.screenSize < AppData.screenSizeLimit) {
                layout = inflater.inflate(R.layout.dialog_work_with_us, null);
            } else {
                layout = inflater.inflate(R.layout.dialog_work_with_us_big, null);
            }
            EditText txtReviewComment = (EditText) layout.findViewById(R.id.txt_review_comment);
            TextView txtWorkTitle = (TextView) layout.findViewById(R.id.txt_work_title);
            Button btnConfirm = (Button) layout.findViewById(R.id.confirm_button);
            Button btnCancel = (Button) layout.findViewById(R.id.cancel_button);
            EditText edtmsg1 = (EditText) layout.findViewById(R.id.edtmsg1);
            EditText edtmsg2 = (EditText) layout.findViewById(R.id.edtmsg2);
            EditText edtmsg3 = (EditText) layout.findViewById(R.id.edtmsg3);
            LinearLayout llmsg1 = (LinearLayout) layout.findViewById(R.id.llmsg1);
            LinearLayout llmsg2 = (LinearLayout) layout.findViewById(R.id.llmsg2);
            LinearLayout llmsg3 = (LinearLayout) layout.findViewById(R.id.llmsg3);
            CheckBox cbx1 = (CheckBox) layout.findViewById(R.id.cbx1);
            CheckBox cbx2 = (CheckBox) layout.findViewById(R.id.cbx2);
            CheckBox cbx3 = (CheckBox) layout.findViewById(R.id.cbx3);

            builder.setView(layout);
            // The dialog is not cancelable, so back presses and outside taps do not close it; only
            // the two buttons do.
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.create();

            // Each checkbox shows its message row while checked. It hides the row with GONE, which
            // also frees the row's space.
            cbx1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        llmsg1.setVisibility(View.VISIBLE);
                    } else {
                        llmsg1.setVisibility(View.GONE);
                    }
                }
            });

            cbx2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        llmsg2.setVisibility(View.VISIBLE);
                    } else {
                        llmsg2.setVisibility(View.GONE);
                    }
                }
            });

            cbx3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        llmsg3.setVisibility(View.VISIBLE);
                    } else {
                        llmsg3.setVisibility(View.GONE);
                    }
                }
            });

            btnConfirm.setOnClickListener(v -> {
                try {
                    // The checks run in order and return at the first failure, so only one toast
                    // appears per tap.
                    if (cbx1.isChecked() == false && cbx2.isChecked() == false && cbx3.isChecked() == false) {
                        Toast.makeText(
                                CashRegisterActivity.this,
                                MessageUtil.getMessage("21239"),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (cbx1.isChecked() == true && edtmsg1.getText().toString().equals("")) {
                        Toast.makeText(
                                CashRegisterActivity.this,
                                MessageUtil.getMessage("21240"),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (cbx2.isChecked() == true && edtmsg2.getText().toString().equals("")) {
                        Toast.makeText(
                                CashRegisterActivity.this,
                                MessageUtil.getMessage("21239"),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (cbx3.isChecked() == true && edtmsg3.getText().toString().equals("")) {
                        Toast.makeText(
                                CashRegisterActivity.this,
                                MessageUtil.getMessage("21243"),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    alertDialog.dismiss();
                } catch (Throwable e) {
                    log.error("dialogReview error: " + e, this);
                }
            });

            btnCancel.setOnClickListener(view -> alertDialog.dismiss());
            alertDialog.show();
        } catch (Throwable e) {
            GeneratedOutlineSupport.outline237(e, this, GeneratedOutlineSupport.outline117("dialogReview error: "), log);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the soft keyboard is open, key events are not buffered, so typing into a field is
        // not taken as a scan.
        if (!isKeyboardOpen) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                char pressedKey = (char) event.getUnicodeChar();
                // Every key-down is appended while the keyboard is closed, so the buffer holds a
                // whole scan from its first key until Enter. Keys with no character append (char)
                // 0.
                barcode += pressedKey;

            }
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                if (CashRegisterQuickOrder.llx != null) {
                    CashRegisterQuickOrder.llx.clearFocus();
                }
                // The Enter key-down itself was appended above as a line-break character, so line
                // breaks are stripped before the length test. A 13-digit scan therefore measures
                // 13 here.
                barcode = barcode.replace("\n", "").replace("\r", "");
                boolean isPocketOrderOpen = CashRegisterQuickOrder.isPocketOrderOpen;

                // 13-digit barcodes starting with "2" carry the quantity in digits 7-11
                if (barcode.length() == 13) {
                    if (barcode.startsWith("2")) {
                        // Worked example: "2123456012345" gives substring(7, 12) = "01234", so
                        // quantity is 1234 / 1000 = 1.234, and the final digit is dropped. A
                        // non-digit in that span makes parseDouble throw NumberFormatException
                        // here, and this sits outside the inner try.
                        double quantity = Double.parseDouble(barcode.substring(7, 12)) / 1000;
                        // Only the first seven characters are kept as the lookup key, so scans
                        // that differ only in their quantity digits find the same meal.
                        barcode = barcode.substring(0, 7);
                        Meal meal = null;
                        try {
                            meal = mealService.getMealFromBarcode(barcode);
                            inserBarcodeMeal(meal, quantity);
                            barcode = "";
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other 13-character code is looked up whole, with quantity 1.
                        double quantity = 1;
                        Meal meal = null;
                        try {
                            meal = mealService.getMealFromBarcode(barcode);
                            inserBarcodeMeal(meal, quantity);
                            barcode = "";
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Codes of any other length are looked up exactly as collected, with quantity
                    // 1.
                    double quantity = 1;
                    Meal meal = null;
                    try {
                        meal = mealService.getMealFromBarcode(barcode);
                        inserBarcodeMeal(meal, quantity);
                        barcode = "";
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        // The event always reaches the default dispatch too, whether or not it was taken as part
        // of a barcode.
        return super.dispatchKeyEvent(event);
    }


}
