package com.fenmeria.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.github.pwittchen.networkevents.library.BusWrapper;
import com.github.pwittchen.networkevents.library.NetworkEvents;
import com.fenmeria.adapter.NawDrawerListAdapter;
import com.fenmeria.cashObserver.CashRefreshGetirObserver;
import com.fenmeria.cashObserver.CashRefreshObserver;
import com.fenmeria.cashObserver.CashRefreshYSObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.FirebaseModelPayment;
import com.fenmeria.model.NawDrawerItem;
import com.fenmeria.model.User;
import com.fenmeria.services.GetirService;
import com.fenmeria.services.LicenceService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PaymentService;
import com.fenmeria.services.PlayStoreHistoryService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.RecordDbOperationService;
import com.fenmeria.services.ReportCloudTableService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SurveyService;
import com.fenmeria.services.SystemStatusService;
import com.fenmeria.services.TableService;
import com.fenmeria.services.UserService;
import com.fenmeria.services.YemekSepetiService;
import com.reposkitchen.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetSequence;

/**
 * Main cash-register screen; it is notified of cash, Yemeksepeti and Getir refreshes through the
 * three observer interfaces.
 */
public class CashRegisterActivity extends IdleStateCheckFragmentActivity implements CashRefreshObserver, CashRefreshYSObserver, CashRefreshGetirObserver {

    public static final Logger log = LoggerFactory.getLogger(CashRegisterActivity.class);

    /**
     * Static, so one value is shared by every instance of this activity and outlives any single
     * one.
     */
    public static int fragmentPos = 0;
    public static long lastClickTime = 0;
    /**
     * Shared drawer entries; updateNavDrawerCounts writes their badge counts by fixed position.
     */
    public static ArrayList<NawDrawerItem> navDrawerItems;
    public static NawDrawerListAdapter navDrawerAdapter;
    @Inject
    public TableService tableService;
    @Inject
    public YemekSepetiService yemekSepetiService;
    @Inject
    public GetirService getirService;
    @Inject
    public SurveyService surveyService;
    @Inject
    public PlayStoreHistoryService playStoreHistoryService;
    @Inject
    public PropertyService propertyService;
    @Inject
    public OrderService orderService;
    @Inject
    public SettingsService settingsService;
    @Inject
    public UserService userService;
    @Inject
    public MealService mealService;
    @Inject
    public LicenceService licenceService;
    @Inject
    public PaymentService paymentService;
    @Inject
    public SystemStatusService systemStatusService;
    @Inject
    public RecordDbOperationService recordDbOperationService;
    @Inject
    public ReportCloudTableService reportCloudTableService;
    public String barcode = "";
    public User usercurrent;
    public TextView txtpremium;
    public LinearLayout llpremium;
    public ListView mlistview;
    public String[] navMenuTitles;
    public LinearLayout mDrawerList;
    public DrawerLayout mDrawerLayout;
    public ActionBarDrawerToggle mDrawerToggle;
    public CharSequence mTitle;
    public NetworkEvents networkEvents;
    public BusWrapper busWrapper;
    public ProgressDialog progressDialog;
    public MaterialTapTargetSequence msCash;

    public int promptCountCash = 0;
    public Intent mailIntent = null;
    public static Timer timer;
    public boolean isKeyboardOpen = false;
    /**
     * Handles three independent flags; one intent may carry several, and each one found shows its
     * own dialog.
     */
    public final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("showalert", false)) {

                // Every active payment record is set inactive and saved before the app is marked
                // expired.
                for (FirebaseModelPayment obj : paymentService.getPaymentList()) {
                    if (obj.active == 1) {
                        obj.active = 0;
                        paymentService.update(obj);
                    }
                }

                AppData.isExpired = true;

                // No dialog is shown once the activity is finishing, because its window may
                // already be gone.
                if (!isFinishing()) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(CashRegisterActivity.this, R.style.AlertDialogTheme);
                    View view;
                    // Screens below AppData.screenSizeLimit get the compact layout, larger ones
                    // the big layout.
                    if (AppData.screenSize < AppData.screenSizeLimit) {
                        view = CashRegisterActivity.this.getLayoutInflater().inflate(R.layout.dialog_1button, null);
                    } else {
                        view = CashRegisterActivity.this.getLayoutInflater().inflate(R.layout.dialog_1button_big, null);
                    }
                    alert.setView(view);

                    TextView txtMessage = view.findViewById(R.id.txtMessage);
                    final Button btnAccept = view.findViewById(R.id.confirm_button);
                    btnAccept.setText(LoginActivity.getStringResources().getString(R.string.ok));
                    txtMessage.setText(LoginActivity.getStringResources().getString(R.string.endedlicense));

                    final AlertDialog alertDialog = alert.create();
                    // Not cancelable, so the OK button is the only way to close it.
                    alertDialog.setCancelable(false);

                    btnAccept.setOnClickListener(view13 -> alertDialog.dismiss());

                    if (!isFinishing())
                        alertDialog.show();
                }
            }
            // Marks the app expired without touching payment records, unlike the "showalert" case.
            if (intent.getBooleanExtra("showalertPurchase", false)) {

                AppData.isExpired = true;

                if (!isFinishing()) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(CashRegisterActivity.this, R.style.AlertDialogTheme);

                    View view;
                    if (AppData.screenSize < AppData.screenSizeLimit) {
                        view = CashRegisterActivity.this.getLayoutInflater().inflate(R.layout.dialog_1button, null);
                    } else {
                        view = CashRegisterActivity.this.getLayoutInflater().inflate(R.layout.dialog_1button_big, null);
                    }
                    alert.setView(view);

                    TextView txtMessage = view.findViewById(R.id.txtMessage);
                    final Button btnAccept = view.findViewById(R.id.confirm_button);
                    btnAccept.setText(LoginActivity.getStringResources().getString(R.string.ok));
                    txtMessage.setText(LoginActivity.getStringResources().getString(R.string.getlicense));

                    final AlertDialog alertDialog = alert.create();
                    alertDialog.setCancelable(false);

                    btnAccept.setOnClickListener(view12 -> alertDialog.dismiss());

                    alertDialog.show();
                }
            }
            // Sets the debtor flag and tells the user how many whole days remain before the debt
            // deadline.
            if (intent.getBooleanExtra("showalertDebt", false)) {
                AppData.isDebtor = true;
                if (!isFinishing()) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(CashRegisterActivity.this, R.style.AlertDialogTheme);

                    View view;
                    if (AppData.screenSize < AppData.screenSizeLimit) {
                        view = CashRegisterActivity.this.getLayoutInflater().inflate(R.layout.dialog_1button, null);
                    } else {
                        view = CashRegisterActivity.this.getLayoutInflater().inflate(R.layout.dialog_1button_big, null);
                    }
                    alert.setView(view);

                    TextView txtMessage = view.findViewById(R.id.txtMessage);
                    final Button btnAccept = view.findViewById(R.id.confirm_button);
                    btnAccept.setText(LoginActivity.getStringResources().getString(R.string.ok));
                    Calendar debtEndDate = Calendar.getInstance();
                    Calendar currentDate = Calendar.getInstance();
                    // AppData.debtEndDate must be set here; Calendar.setTime dereferences its
                    // argument.
                    debtEndDate.setTime(AppData.debtEndDate);
                    long milis = debtEndDate.getTimeInMillis() - currentDate.getTimeInMillis();
                    // Integer division drops the partial day: 36 hours left gives 1, and 20 hours
                    // left gives 0.
                    long days = milis / (24 * 60 * 60 * 1000);
                    btnAccept.setText(LoginActivity.getStringResources().getString(R.string.ok));
                    // Zero or negative days, including a passed deadline, show the "ended" message
                    // instead of a count.
                    if (days > 0) {
                        txtMessage.setText(LoginActivity.getStringResources().getString(R.string.debtinfo) + " " + days + " " + LoginActivity.getStringResources().getString(R.string.marketremain2));
                    } else {
                        txtMessage.setText(LoginActivity.getStringResources().getString(R.string.debtinfoended));
                    }

                    final AlertDialog alertDialog = alert.create();
                    alertDialog.setCancelable(false);

                    btnAccept.setOnClickListener(view1 -> alertDialog.dismiss());

                    alertDialog.show();
                }
            }
        }
    };


    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the thread
     * building the activity.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Message 1 means the mail preparation is done: the progress dialog is closed, then
            // the mail app is opened if an intent was set.
            if (msg.what == 1) {

                // progressDialog must already exist when message 1 arrives.
                progressDialog.dismiss();
                if (mailIntent != null) {
                    try {
                        startActivity(mailIntent);
                    } catch (ActivityNotFoundException ex) {
                        // No installed app can handle the mail intent; the user is told on the UI
                        // thread and the error is logged.
                        runOnUiThread(() -> new Thread(() -> runOnUiThread(() -> Toast.makeText(CashRegisterActivity.this, LoginActivity.getStringResources().getString(R.string.noemailclientfound), Toast.LENGTH_SHORT).show())).start());
                        log.error(ex.getMessage());
                    }
                }
            }
        }
    };

    // Refreshes the badge counts of the navigation drawer entries for the enabled order channels.
    public static void updateNavDrawerCounts(CashRegisterActivity activity) {
        // Nothing is updated, not even the adapter, until the drawer items exist.
        if (navDrawerItems != null) {
            // Both flavor descriptions are compared with "kitchen"; only if one matches does the
            // shorter branch below run.
            if (!"kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
                    && !"kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                // Drawer positions depend on which delivery channels are on: 1 tables, 2 active
                // orders, 3 new online orders, then one slot per enabled channel.
                if (!AppData.isYsEnabled && !AppData.isGetirEnabled) {
                    navDrawerItems.get(1).count = String.valueOf(activity.tableService.getActiveTableCount());
                    navDrawerItems.get(2).count = String.valueOf(activity.orderService.getActiveOrderCount());
                    navDrawerItems.get(3).count = String.valueOf(activity.orderService.getNewOnlineOrdersCount());
                } else if (AppData.isYsEnabled && !AppData.isGetirEnabled) {
                    navDrawerItems.get(1).count = String.valueOf(activity.tableService.getActiveTableCount());
                    navDrawerItems.get(2).count = String.valueOf(activity.orderService.getActiveOrderCount());
                    navDrawerItems.get(3).count = String.valueOf(activity.orderService.getNewOnlineOrdersCount());
                    // With only Yemeksepeti on, slot 4 holds its new-order count.
                    navDrawerItems.get(4).count = String.valueOf(activity.yemekSepetiService.getNewYSOrdersCount());
                } else if (!AppData.isYsEnabled && AppData.isGetirEnabled) {
                    navDrawerItems.get(1).count = String.valueOf(activity.tableService.getActiveTableCount());
                    navDrawerItems.get(2).count = String.valueOf(activity.orderService.getActiveOrderCount());
                    navDrawerItems.get(3).count = String.valueOf(activity.orderService.getNewOnlineOrdersCount());
                    // With only Getir on, slot 4 holds the Getir count instead.
                    navDrawerItems.get(4).count = String.valueOf(activity.getirService.getNewGetirOrdersCount());
                } else {
                    // Both channels on: Yemeksepeti takes slot 4 and Getir slot 5, so the list
                    // needs at least six items.
                    navDrawerItems.get(1).count = String.valueOf(activity.tableService.getActiveTableCount());
                    navDrawerItems.get(2).count = String.valueOf(activity.orderService.getActiveOrderCount());
                    navDrawerItems.get(3).count = String.valueOf(activity.orderService.getNewOnlineOrdersCount());
                    navDrawerItems.get(4).count = String.valueOf(activity.yemekSepetiService.getNewYSOrdersCount());
                    navDrawerItems.get(5).count = String.valueOf(activity.getirService.getNewGetirOrdersCount());
                }
            } else {
                // Kitchen layout: only slot 2 is written, and the second assignment's value is the
                // one kept.
                navDrawerItems.get(2).count = String.valueOf(activity.orderService.getActiveOrderCount());
                navDrawerItems.get(2).count = String.valueOf(activity.orderService.getNewOnlineOrdersCount());
            }
            // The adapter must be set whenever navDrawerItems is, or this call fails.
            navDrawerAdapter.notifyDataSetChanged();
        }
    }
}
