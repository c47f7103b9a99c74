/*
 * Runs the main cash-register screen. It measures the display once to choose phone or tablet
 * layouts and the orientation. It builds a navigation drawer whose rows depend on the active
 * flavor and on the isYsEnabled and isGetirEnabled flags, and displayView swaps the matching
 * fragment into frame_container. A drawer click goes through SlideMenuClickListener, which turns a
 * row into a view item number; displayView and convertViewItem2Position turn that number back into
 * a fragment and a row, so all three tables must change together. Flavor tests compare a
 * FlavorType description with "kitchen", and a flavor is called active below when that test holds.
 * State is shared through static AppData fields and the static fragmentPos, navDrawerItems and
 * navDrawerAdapter, so createMenu must run before anything reads drawer rows.
 */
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
import com.fenmeria.activity.general.AboutFragment;
import com.fenmeria.activity.general.HelpFragment;
import com.fenmeria.activity.general.CashRegisterScreenSaver;
import com.fenmeria.activity.report.ReportFragment;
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
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import androidx.core.content.res.ResourcesCompat;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.FirebaseDatabase;
import com.fenmeria.cloud.repositories.OrderRepository;
import com.fenmeria.dao.GetirDaoImpl;
import com.fenmeria.dao.YemekSepetiDaoImpl;
import com.fenmeria.util.ReviewRating;
import com.squareup.otto.Bus;
import java.util.Objects;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.CirclePromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.CirclePromptFocal;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.fenmeria.model.Meal;
import com.fenmeria.model.SystemStatus;
import com.fenmeria.util.KeyboardUtil;
import com.fenmeria.util.GmailHelper;
import com.fenmeria.util.SharedFailureListener;
import com.fenmeria.util.SharedSuccessListener;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.activity.settings.CashUserSettingsFragment;
import com.fenmeria.activity.tableorders.TableOrdersFragment;
import java.util.List;
import android.app.ActivityManager;
import android.net.Uri;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentManager;
import com.fenmeria.services.PreferenceServiceImpl;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.Util;
import com.reposkitchen.BuildConfig;
import java.io.File;
import java.util.Locale;
import android.app.Dialog;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import com.fenmeria.cashObserver.CashBarcodeScannerObserver;
import com.fenmeria.model.Constants.FlavorType;
import com.fenmeria.model.Constants.MealTableStatusCode;
import com.fenmeria.model.Constants.RoleCode;
import com.fenmeria.model.QuickOrder;
import com.fenmeria.model.TableModel;
import com.fenmeria.util.IOnBackPressed;
import java.util.TimerTask;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.text.Html;
import android.text.Spannable;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.github.pwittchen.networkevents.library.event.ConnectivityChanged;
import com.google.android.material.snackbar.Snackbar;
import com.fenmeria.cloud.services.PlayStoreProductControllerService;
import com.fenmeria.cloud.services.UserDataServiceForeground;
import com.fenmeria.services.CallPopupService;
import com.fenmeria.services.InternetConnectivityService;
import com.fenmeria.services.PaymentExpireService;
import com.squareup.otto.Subscribe;
import java.io.IOException;
import android.app.ActionBar;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.os.StrictMode;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import androidx.cardview.widget.CardView;
import com.bumptech.glide.Glide;
import com.github.pwittchen.networkevents.library.event.WifiSignalStrengthChanged;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.fenmeria.model.ReposException;
import com.fenmeria.util.UtilMethods;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The three observer interfaces are served by onDataChangedFromService, onDataChangedFromServiceYS
 * and onDataChangedFromGetirService, and each shows a centered snackbar and plays a sound.
 * OnCreateWithIdleState adds this instance to the YS and Getir observer lists in AppData and
 * passes it to a new OrderRepository, so those callbacks can reach it.
 */
public class CashRegisterActivity extends IdleStateCheckFragmentActivity implements CashRefreshObserver, CashRefreshYSObserver, CashRefreshGetirObserver {

    public static final Logger log = LoggerFactory.getLogger(CashRegisterActivity.class);

	/**
	 * Static view item number of the screen that displayView last opened, for example 8 for quick
	 * order and 11 for table orders. onBackPressed and SlideMenuClickListener branch on it.
	 * onBackPressed also reacts to 1000 to 1003, and this class sets 1000 after the user agrees to
	 * leave a screen that still holds quick-order lines.
	 */
	public static int fragmentPos = 0;
    /**
     * Milliseconds since the epoch of the last interaction seen here. onGenericMotionEvent,
     * onResume, startIdleState and the account card's click listener refresh it. Because it is
     * static, every instance of the activity shares one value.
     */
    public static long lastClickTime = 0;
    /**
     * Drawer rows, rebuilt from nothing by every createMenu call. The row order depends on the
     * active flavor and on the two channel flags. updateNavDrawerCounts, convertViewItem2Position,
     * SlideMenuClickListener and the day start/end helpers all index it by fixed numbers, so a row
     * added in createMenu must be added to each of them in the same place.
     */
    public static ArrayList<NawDrawerItem> navDrawerItems;
    /**
     * Adapter over navDrawerItems, replaced together with the list in createMenu. It is static so
     * that the static updateNavDrawerCounts can notify it after changing the badge strings.
     */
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
    /**
     * Buffer of characters typed while the soft keyboard is closed. dispatchKeyEvent appends each
     * key-down character to it and clears it after Enter, whether the product lookup worked or
     * failed.
     */
    public String barcode = "";
    /**
     * User record reloaded from userService by onCreateOptionsMenu and showChangePasswordDialog.
     * The day start/end case of displayView reads its id, and the password dialogs update it and
     * copy it into AppData.user.
     */
    public User usercurrent;
    public TextView txtpremium;
    public LinearLayout llpremium;
    public ListView mlistview;
    /**
     * Titles of the drawer layout built last. createMenu fills it from a resource array, and
     * displayView and the day start/end helpers index it directly, so it must match the row layout
     * in navDrawerItems.
     */
    public String[] navMenuTitles;
    public LinearLayout mDrawerList;
    public DrawerLayout mDrawerLayout;
    /**
     * Drawer toggle created in createMenu. onPostCreate and onConfigurationChanged forward to it
     * only when it is not null, and onOptionsItemSelected lets it claim the home button first.
     */
    public ActionBarDrawerToggle mDrawerToggle;
    /**
     * Title that setTitle stores and that the drawer toggle puts back on the action bar when the
     * drawer closes.
     */
    public CharSequence mTitle;
    public NetworkEvents networkEvents;
    public BusWrapper busWrapper;
    /**
     * Progress dialog that the handler dismisses when message 1 arrives, just before it starts
     * mailIntent.
     */
    public ProgressDialog progressDialog;
    /**
     * Tutorial sequence, built only when the phone tutorial is on. showTutorialCancelDialog reads
     * it at index promptCountCash, so it must exist before that dialog is opened.
     */
    public MaterialTapTargetSequence msCash;

    /**
     * Index into msCash of the prompt that showTutorialCancelDialog dismisses before asking
     * whether to leave the tutorial.
     */
    public int promptCountCash = 0;
    /**
     * Mail intent that the handler starts on message 1. A null value means only the progress
     * dialog is closed.
     */
    public Intent mailIntent = null;
    /**
     * Static screen-saver timer. startScreenSaver cancels and replaces it, and onStop cancels it
     * for the cash-register role. Because it is static, a new instance cancels the timer that an
     * older one started.
     */
    public static Timer timer;
    /**
     * Kept current by the KeyboardVisibilityEvent listener. dispatchKeyEvent collects scanner
     * input only while this is false, so typing into a field with the soft keyboard never fills
     * the barcode buffer.
     */
    public boolean isKeyboardOpen = false;
    /**
     * Local broadcast receiver for action "broadcastMsg", registered in onResume when REPOS is
     * active. Its three boolean extras are checked one after another, so one intent carrying
     * several flags opens several dialogs stacked on each other. Each dialog cannot be cancelled
     * and closes only through its OK button.
     */
    public final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // License-expired alert. The payment records are brought in line with the expired
            // state before the flag and the dialog change.
            if (intent.getBooleanExtra("showalert", false)) {

                // Every payment whose active flag is 1 is set to 0 and saved through
                // paymentService.update. Records that are already inactive are left untouched.
                for (FirebaseModelPayment obj : paymentService.getPaymentList()) {
                    if (obj.active == 1) {
                        obj.active = 0;
                        paymentService.update(obj);
                    }
                }

                // Shared expiry flag that other screens can read. It is set before the finishing
                // check, so it changes even when no dialog can be shown.
                AppData.isExpired = true;

                // A dialog shown on a finishing activity has no valid window and fails, so the
                // dialog part is skipped in that state.
                if (!isFinishing()) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(CashRegisterActivity.this, R.style.AlertDialogTheme);
                    View view;
                    // Phones, meaning screenSize below screenSizeLimit, get the plain layout and
                    // larger screens the _big variant. The same test chooses layouts and dialogs
                    // all through this class.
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
                    // Not cancelable, so a back press or an outside tap cannot close it. Only the
                    // OK listener below dismisses it.
                    alertDialog.setCancelable(false);

                    btnAccept.setOnClickListener(view13 -> alertDialog.dismiss());

                    if (!isFinishing())
                        alertDialog.show();
                }
            }
            // Purchase alert. It sets isExpired but leaves the payment records untouched, unlike
            // the expired-license branch above.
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
            // Debt alert. It raises AppData.isDebtor and explains how many days remain before
            // AppData.debtEndDate.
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
                    // Both calendars start at the current time, and debtEndDate then moves to the
                    // stored end date. AppData.debtEndDate must not be null here.
                    Calendar debtEndDate = Calendar.getInstance();
                    Calendar currentDate = Calendar.getInstance();
                    debtEndDate.setTime(AppData.debtEndDate);
                    long milis = debtEndDate.getTimeInMillis() - currentDate.getTimeInMillis();
                    // Whole days remaining, truncated toward zero. For example, 36 hours ahead is
                    // 129600000 ms, and 129600000 / 86400000 gives 1. Anything less than a day
                    // ahead, or a date already past, gives 0 or less.
                    long days = milis / (24 * 60 * 60 * 1000);
                    btnAccept.setText(LoginActivity.getStringResources().getString(R.string.ok));
                    // A positive count builds "debtinfo N marketremain2". Zero or a negative count
                    // selects the debtinfoended text instead.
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
     * Main-thread handler created with the activity. Message 1 marks that a mail report is ready:
     * it closes the progress dialog, then opens the mail client.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 1) {

                progressDialog.dismiss();
                if (mailIntent != null) {
                    try {
                        startActivity(mailIntent);
                    } catch (ActivityNotFoundException ex) {
                        // When no app can handle the mail intent, a short toast saying no mail
                        // client was found is posted back to the UI thread and the error is
                        // logged.
                        runOnUiThread(() -> new Thread(() -> runOnUiThread(() -> Toast.makeText(CashRegisterActivity.this, LoginActivity.getStringResources().getString(R.string.noemailclientfound), Toast.LENGTH_SHORT).show())).start());
                        log.error(ex.getMessage());
                    }
                }
            }
        }
    };

    // Refreshes the badge counts of the navigation drawer entries for the enabled order channels.
    public static void updateNavDrawerCounts(CashRegisterActivity activity) {
        // Does nothing until createMenu has built the list. Slot 0 is quick order and carries no
        // count. In the table layout, slots 1 to 3 hold active tables, active orders and new
        // online orders, followed by the YS and Getir counts.
        if (navDrawerItems != null) {
            // When neither BUPOS nor BUPOS_PLAY_STORE is active, the table-based drawer is in use
            // and the four flag combinations below apply.
            if (!"kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
                    && !"kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                // Each branch must match the branch of createMenu that built the rows. If the
                // flags change without a createMenu call, get(4) or get(5) can update the wrong
                // row or run past the end of a shorter list.
                if (!AppData.isYsEnabled && !AppData.isGetirEnabled) {
                    navDrawerItems.get(1).count = String.valueOf(activity.tableService.getActiveTableCount());
                    navDrawerItems.get(2).count = String.valueOf(activity.orderService.getActiveOrderCount());
                    navDrawerItems.get(3).count = String.valueOf(activity.orderService.getNewOnlineOrdersCount());
                } else if (AppData.isYsEnabled && !AppData.isGetirEnabled) {
                    navDrawerItems.get(1).count = String.valueOf(activity.tableService.getActiveTableCount());
                    navDrawerItems.get(2).count = String.valueOf(activity.orderService.getActiveOrderCount());
                    navDrawerItems.get(3).count = String.valueOf(activity.orderService.getNewOnlineOrdersCount());
                    navDrawerItems.get(4).count = String.valueOf(activity.yemekSepetiService.getNewYSOrdersCount());
                } else if (!AppData.isYsEnabled && AppData.isGetirEnabled) {
                    navDrawerItems.get(1).count = String.valueOf(activity.tableService.getActiveTableCount());
                    navDrawerItems.get(2).count = String.valueOf(activity.orderService.getActiveOrderCount());
                    navDrawerItems.get(3).count = String.valueOf(activity.orderService.getNewOnlineOrdersCount());
                    navDrawerItems.get(4).count = String.valueOf(activity.getirService.getNewGetirOrdersCount());
                } else {
                    navDrawerItems.get(1).count = String.valueOf(activity.tableService.getActiveTableCount());
                    navDrawerItems.get(2).count = String.valueOf(activity.orderService.getActiveOrderCount());
                    navDrawerItems.get(3).count = String.valueOf(activity.orderService.getNewOnlineOrdersCount());
                    navDrawerItems.get(4).count = String.valueOf(activity.yemekSepetiService.getNewYSOrdersCount());
                    navDrawerItems.get(5).count = String.valueOf(activity.getirService.getNewGetirOrdersCount());
                }
            } else {
                // Kitchen layout: slot 1 holds active orders and slot 2 new online orders.
                navDrawerItems.get(1).count = String.valueOf(activity.orderService.getActiveOrderCount());
                navDrawerItems.get(2).count = String.valueOf(activity.orderService.getNewOnlineOrdersCount());
            }
            // The counts are plain strings inside the items, so the adapter must be told to redraw
            // before the badges change on screen.
            navDrawerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the screen. The order of steps matters: the services are fetched first, the screen
     * size is measured before any layout choice, setContentView must come before findViewById, and
     * createMenu needs both the services and the drawer views.
     */
    @Override
    public void OnCreateWithIdleState(Bundle savedInstanceState) {
        // Every service is pulled from the application component, replacing the injected fields.
        // All later steps, the receivers and the observers use these references.
        userService = AppData.dagger2Application.component.getUserService();
        mealService = AppData.dagger2Application.component.getMealService();
        settingsService = AppData.dagger2Application.component.getSettingsService();
        licenceService = AppData.dagger2Application.component.getLicenceService();
        systemStatusService = AppData.dagger2Application.component.getSystemStatusService();
        propertyService = AppData.dagger2Application.component.getPropertyService();
        tableService = AppData.dagger2Application.component.getTableService();
        playStoreHistoryService = AppData.dagger2Application.component.getPlayStoreHistoryService();
        paymentService = AppData.dagger2Application.component.getPaymentService();
        surveyService = AppData.dagger2Application.component.getSurveyService();
        recordDbOperationService = AppData.dagger2Application.component.getRecordDbOperationService();
        reportCloudTableService = AppData.dagger2Application.component.getReportCloudTableService();
        orderService = AppData.dagger2Application.component.getOrderService();
        yemekSepetiService = AppData.dagger2Application.component.getYemekSepetiService();
        getirService = AppData.dagger2Application.component.getGetirService();

        // Marks the activity as visible for code that checks AppData. onStop and onDestroy clear
        // the flag, and onStart and onResume set it again.
        AppData.isActivityActive = true;

        // The size is measured only while the static AppData.screenSize is null, so it is computed
        // once per process and reused by later instances.
        if (AppData.screenSize == null) {
            double localScreenSize = 0.0;
            try {

                //region get real screen size
                DisplayMetrics displayMetrics2 = getResources().getDisplayMetrics();
                // Width comes from the resource metrics. Height is built from those metrics plus
                // the part hidden by the navigation bar, which is computed below.
                int widthforcalc = (int) (displayMetrics2.widthPixels);

                DisplayMetrics dm;
                dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int height = dm.heightPixels;

                // getRealMetrics reports the full display including system bars, while getMetrics
                // above leaves them out. The difference between the two heights is the hidden
                // part.
                getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                int realHeight = dm.heightPixels;

                // the height hidden by the navigation bar is added to the height
                // Example: height 1794 and realHeight 1920 add 126 px.
                int hiddenHeight = realHeight > height ? realHeight - height : 0;
                //endregion

                double x = Math.pow(widthforcalc / displayMetrics2.xdpi, 2);
                // Diagonal in inches, found by Pythagoras on the width and height each divided by
                // its axis dpi. For example, 1080 px at 420 dpi is 2.57 in and 1920 px at 420 dpi
                // is 4.57 in, which gives a diagonal of about 5.24 in.
                double y = Math.pow((displayMetrics2.heightPixels + hiddenHeight) / displayMetrics2.ydpi, 2);
                // Screen size
                localScreenSize = Math.sqrt(x + y);
            } catch (Throwable throwable) {
            }
            // Stored even after a failed measurement. A failure leaves 0.0, which picks the phone
            // layouts whenever screenSizeLimit is positive, and it is not measured again for the
            // rest of the process.
            AppData.screenSize = localScreenSize;
        }

        // Phones are locked to portrait and larger screens to landscape before the layout is
        // inflated.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Both layouts must define every view id used below, including the _Big internet icons,
        // which only the tablet branches touch.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            setContentView(R.layout.activity_cash_register);
        } else {
            setContentView(R.layout.activity_cash_register_big);
        }

        // The premium banner views are looked up again in onResume, which repeats this whole
        // banner logic on every resume.
        llpremium = findViewById(R.id.llpremium);
        txtpremium = findViewById(R.id.txtpremium);

        // The banner appears only when SUBSCRIBERS_PLAYSTORE is stored as exactly "false". A
        // missing value or any other text goes to the final else and hides it.
        if (settingsService.getValue("SUBSCRIBERS_PLAYSTORE") != null && settingsService.getValue("SUBSCRIBERS_PLAYSTORE").equals("false")) {
            if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                try {
                    AppData.premiumcurrencycode = settingsService.getValue("premiumcurrencycode");
                    // parseDouble throws on a missing or non-numeric price. The catch logs the
                    // error and leaves txtpremium with its layout text.
                    AppData.premiumstartprice = Double.parseDouble(settingsService.getValue("premiumstartprice"));
                    AppData.premiumpromprice = Double.parseDouble(settingsService.getValue("premiumpromprice"));
                    // A nonzero promotional price wins over the start price. For example,
                    // promprice 49.9 with code USD gives "49.9 USD", which replaces XXX in the
                    // string. With promprice 0 and startprice 99 the text reads "99.0 USD".
                    String priceText = AppData.premiumpromprice != 0 ? (AppData.premiumpromprice + " " + AppData.premiumcurrencycode) : (AppData.premiumstartprice + " " + AppData.premiumcurrencycode);
                    txtpremium.setText((LoginActivity.getStringResources().getString(R.string.gotoPremiumReposwithPrice)).replace("XXX", priceText));
                } catch (Throwable throwable) {
                    log.error("CashRegisterActivity -> OnCreateWithIdleState() -> ERROR(1) !! -> " + throwable);
                }
            } else if ("kitchen".equals(Constants.FlavorType.REMOTE.getDescription())
                    || "kitchen".equals(Constants.FlavorType.WAITER.getDescription())
                    || "kitchen".equals(Constants.FlavorType.REPOS.getDescription())
                    || "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())) {
                // These flavors never show the offer, even without a subscription.
                llpremium.setVisibility(View.GONE);
            } else {
                try {
                    AppData.premiumcurrencycode = settingsService.getValue("premiumcurrencycode");
                    AppData.premiumstartprice = Double.parseDouble(settingsService.getValue("premiumstartprice"));
                    AppData.premiumpromprice = Double.parseDouble(settingsService.getValue("premiumpromprice"));
                    String priceText = AppData.premiumpromprice != 0 ? (AppData.premiumpromprice + " " + AppData.premiumcurrencycode) : (AppData.premiumstartprice + " " + AppData.premiumcurrencycode);
                    txtpremium.setText((LoginActivity.getStringResources().getString(R.string.gotoPremiumMaerketposwithPrice)).replace("XXX", priceText));
                } catch (Throwable throwable) {
                    log.error("CashRegisterActivity -> OnCreateWithIdleState() -> ERROR(2)!! -> " + throwable);
                }
            }
        } else {
            // Covers a missing setting or any value other than "false", including "true".
            llpremium.setVisibility(View.GONE);
        }
        // The listener is set even when the banner is hidden; it opens the market screen.
        llpremium.setOnClickListener(v -> {
            startActivity(new Intent(this, com.fenmeria.activity.market.ServiceMarketActivity.class));
        });

        try {
            if (settingsService.getValue("SUBSCRIBERS_PLAYSTORE") != null) {
                settingsService.getValue("SUBSCRIBERS_PLAYSTORE");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Passes this activity to registerObserver of a new OrderRepository built with
        // recordDbOperationService. This is the refresh source whose callbacks arrive in
        // onDataChangedFromService.
        new OrderRepository(this, recordDbOperationService).registerObserver(this);

        YemekSepetiDaoImpl yemekSepetiDao = new YemekSepetiDaoImpl();
        // The shared YS observer list is emptied before this activity is added. Afterwards it
        // holds this instance alone, so an older instance of the screen stops receiving YS
        // callbacks.
        if (!AppData.mCashRefreshYSObservers.isEmpty())
            AppData.mCashRefreshYSObservers.clear();

        if (!AppData.mCashRefreshYSObservers.contains(this))
            AppData.mCashRefreshYSObservers.add(this);

        GetirDaoImpl getirDao = new GetirDaoImpl();
        // Same reset for the Getir observer list, so Getir notifications reach only the newest
        // instance.
        if (!AppData.mCashRefreshGetirObservers.isEmpty())
            AppData.mCashRefreshGetirObservers.clear();

        if (!AppData.mCashRefreshGetirObservers.contains(this))
            AppData.mCashRefreshGetirObservers.add(this);

        // watch the internet connection continuously from now on
        Bus bus = new Bus();
        // Adapts the local Otto bus to the BusWrapper interface that NetworkEvents expects.
        // onResume registers this activity on it and onPause unregisters it, so the @Subscribe
        // onEvent methods run only while the activity is resumed.
        busWrapper = new BusWrapper() {
            @Override
            public void register(Object object) {
                bus.register(object);
            }

            @Override
            public void unregister(Object object) {
                bus.unregister(object);
            }

            @Override
            public void post(Object event) {
                bus.post(event);
            }
        };
        // NetworkEvents posts its events through busWrapper. enableInternetCheck makes it test
        // real internet access as well as the network state.
        networkEvents = new NetworkEvents(getApplicationContext(), busWrapper);
        networkEvents.enableInternetCheck();

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();

        // This runs on every layout pass. A root/decor height difference above 200 px counts as
        // the soft keyboard being open. Nothing changes while IsInternetSpeedHasProblem is true.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Runs on every layout pass of the window, so it must stay cheap. It only switches
            // icon visibility.
            final int heightDiff = getWindow().getDecorView().getRootView().getHeight() - getWindow().getDecorView().getHeight();
            // Three outcomes: a height difference above 200 px shows the keyboard icon and hides
            // both connection icons. Otherwise the connection icons follow
            // AppData.hasActiveInternetConnection, with the phone and tablet layouts using
            // different ids. While AppData.IsInternetSpeedHasProblem is true, no branch runs and
            // the icons keep their state.
            if (heightDiff > 200 && !AppData.IsInternetSpeedHasProblem) {
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    findViewById(R.id.iv_internetOn).setVisibility(View.GONE);
                    findViewById(R.id.iv_internetOff).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.iv_internetOnBig).setVisibility(View.GONE);
                    findViewById(R.id.iv_internetOffBig).setVisibility(View.GONE);
                }
                findViewById(R.id.iv_keyboard).setVisibility(View.VISIBLE);
            } else if ((!AppData.IsInternetSpeedHasProblem) && (!AppData.hasActiveInternetConnection)) {
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    findViewById(R.id.iv_internetOn).setVisibility(View.GONE);
                    findViewById(R.id.iv_internetOff).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_keyboard).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.iv_internetOnBig).setVisibility(View.GONE);
                    findViewById(R.id.iv_internetOffBig).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_keyboard).setVisibility(View.GONE);
                }
            } else if (!AppData.IsInternetSpeedHasProblem) {
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    findViewById(R.id.iv_internetOn).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_internetOff).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.iv_internetOnBig).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_internetOffBig).setVisibility(View.GONE);
                }
                findViewById(R.id.iv_keyboard).setVisibility(View.GONE);
            }
        });

        // Second keyboard detector, from a library. Besides switching the same icons as the layout
        // listener, it records isKeyboardOpen, which dispatchKeyEvent reads to tell soft-keyboard
        // typing from scanner input.
        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        // Recorded before any icon change, so a failing findViewById cannot leave
                        // dispatchKeyEvent with a stale value.
                        isKeyboardOpen = isOpen;
                        // swap the internet icons for the keyboard icon while the keyboard is open
                        if (isOpen) {
                            // While the keyboard is open, only the keyboard icon shows, whatever
                            // the connection state.
                            if (AppData.screenSize < AppData.screenSizeLimit) {
                                findViewById(R.id.iv_internetOn).setVisibility(View.GONE);
                                findViewById(R.id.iv_internetOff).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.iv_internetOnBig).setVisibility(View.GONE);
                                findViewById(R.id.iv_internetOffBig).setVisibility(View.GONE);
                            }
                            findViewById(R.id.iv_keyboard).setVisibility(View.VISIBLE);
                        } else if ((!AppData.IsInternetSpeedHasProblem) && (!AppData.hasActiveInternetConnection)) {
                            if (AppData.screenSize < AppData.screenSizeLimit) {
                                findViewById(R.id.iv_internetOn).setVisibility(View.GONE);
                                findViewById(R.id.iv_internetOff).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.iv_internetOnBig).setVisibility(View.GONE);
                                findViewById(R.id.iv_internetOffBig).setVisibility(View.VISIBLE);
                            }

                            findViewById(R.id.iv_keyboard).setVisibility(View.GONE);
                        } else if (!AppData.IsInternetSpeedHasProblem) {
                            if (AppData.screenSize < AppData.screenSizeLimit) {
                                findViewById(R.id.iv_internetOn).setVisibility(View.VISIBLE);
                                findViewById(R.id.iv_internetOff).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.iv_internetOnBig).setVisibility(View.VISIBLE);
                                findViewById(R.id.iv_internetOffBig).setVisibility(View.GONE);
                            }

                            findViewById(R.id.iv_keyboard).setVisibility(View.GONE);
                        }
                    }
                });

        // AppData.isOnlineOrderActive is overwritten only when the setting exists; without it, the
        // earlier value stays.
        String isOnlineOrder = settingsService.getValue("ONLINE_ORDERS");
        if (isOnlineOrder != null) {
            AppData.isOnlineOrderActive = settingsService.getValue("ONLINE_ORDERS");
        }

        // Global handle to this instance for code outside the activity. It is set before
        // createMenu so that code reached from the first screen can already find it.
        AppData.cashRegisterActivity = this;
        // Launch extras choose the first screen. The first matching extra, in the order below,
        // wins and gives a view item number for displayView: 17 online orders, 18 YS, 20 Getir, 8
        // quick order, 2 settings, 12 help, 11 table orders. A missing int extra reads as 0, so
        // only a value of 1 matches.
        Bundle bundle = getIntent().getExtras();
        boolean isStartWithAlarm = false;
        int type = 0;
        if (bundle != null) {
            if (bundle.getInt("onlinelogin") == 1) {
                isStartWithAlarm = true;
                type = 17;
            } else if (bundle.getInt("loginys") == 1) {
                isStartWithAlarm = true;
                type = 18;
            } else if (bundle.getInt("logingetir") == 1) {
                isStartWithAlarm = true;
                type = 20;
            } else if (bundle.getInt("exitys") == 1) {
                isStartWithAlarm = true;
                type = 8;
            } else if (bundle.getBoolean("goUrl")) {
                // goUrl switches on online order tracing and leaves type at 0, so createMenu opens
                // view item 0, active orders.
                AppData.isOnlineTraceOrderEnable = true;
                isStartWithAlarm = true;
            } else if (bundle.getInt("DayStart") == 1) {
                // DayStart runs the local start of day immediately and does not set
                // isStartWithAlarm, so createMenu then opens the default screen.
                doStartOrEndOfDay(true, null);
            } else if (bundle.getInt("goSettings") == 1) {
                isStartWithAlarm = true;
                type = 2;
            } else if (bundle.getInt("goHelp") == 1) {
                isStartWithAlarm = true;
                type = 12;
            } else if (Objects.equals(bundle.getString("Type"), "Notification_TableOrder")) {
                isStartWithAlarm = true;
                type = 11;
            } else if (Objects.equals(bundle.getString("Type"), "Notification_OnlineOrder")) {
                isStartWithAlarm = true;
                type = 17;
            } else if (Objects.equals(bundle.getString("Type"), "Notification_OnlineCashOrder")) {
                // The online cash-order notification keeps type 0 and so opens active orders.
                isStartWithAlarm = true;
            } else if (Objects.equals(bundle.getString("Type"), "Notification_YSOrder")) {
                isStartWithAlarm = true;
                type = 18;
            } else if (Objects.equals(bundle.getString("Type"), "Notification_GetirOrder")) {
                isStartWithAlarm = true;
                type = 20;
            }
        }

        // Builds the drawer and opens the first screen: the type chosen above when
        // isStartWithAlarm is true, otherwise the default from AppData.defaultMenu.
        createMenu(isStartWithAlarm, type);
        // On the drawer, only ACTION_BUTTON_PRESS arriving at the hover callback is reported as
        // handled. Every other hover event continues as normal.
        findViewById(R.id.drawer_layout).setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_BUTTON_PRESS) {
                    return true; // Consume the event
                }
                return false; // Allow other events to be processed
            }
        });
        // Hover enter, move and exit on the content frame are reported as handled, so the frame's
        // own hover handling does not run for them.
        findViewById(R.id.frame_container).setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER ||
                        event.getAction() == MotionEvent.ACTION_HOVER_MOVE ||
                        event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    return true; // Consume the hover event
                }
                return false; // Allow other events to be processed
            }
        });

        // The tutorial exists only on phones and only while AppData.isCashTutorial is the string
        // "true". Its prompt targets are computed from these metrics in pixels.
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        if (AppData.screenSize < AppData.screenSizeLimit) {
            //region TUTORIAL Cash
            if (AppData.isCashTutorial.equals("true")) {
                // Shared typeface for every prompt's text, stored in AppData.
                AppData.typeface = ResourcesCompat.getFont(CashRegisterActivity.this, R.font.gothambold);
                Bundle params = new Bundle();
                params.putBoolean("state", true);
                // Logs the tutorial start to Firebase Analytics with a single "state" flag.
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("tutorial_cash_start", params);

                // Six prompts are chained in the order they are added below. Only the first is
                // shown here, and each prompt's listener decides whether the sequence ends early.
                msCash = new MaterialTapTargetSequence();

                // Screen size in pixels. Several targets below use integer division on these
                // values before scaling them.
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;

                MaterialTapTargetPrompt.Builder prompt0;

                // The first prompt points at the screen center horizontally and one third down,
                // for example (540, 640) on a 1080 × 1920 screen.
                prompt0 = new MaterialTapTargetPrompt.Builder(this)
                        .setTarget(width / 2f, height / 3f)
                        .setPrimaryText(LoginActivity.getStringResources().getString(R.string.tutorialCash2) + LoginActivity.getStringResources().getString(R.string.tutorialCash3))
                        .setSecondaryText(LoginActivity.getStringResources().getString(R.string.tutorialCash4))
                        .setPrimaryTextSize(LoginActivity.getStringResources().getDimension(R.dimen._18sdp))
                        .setSecondaryTextSize(LoginActivity.getStringResources().getDimension(R.dimen._16sdp))
                        .setPrimaryTextColour(LoginActivity.getStringResources().getColor(R.color.White))
                        .setSecondaryTextColour(LoginActivity.getStringResources().getColor(R.color.White))
                        .setPrimaryTextGravity(Gravity.CENTER_HORIZONTAL)
                        .setSecondaryTextGravity(Gravity.CENTER_HORIZONTAL)
                        .setPrimaryTextTypeface(AppData.typeface)
                        .setSecondaryTextTypeface(AppData.typeface)
                        .setPromptBackground(new CirclePromptBackground())
                        .setPromptFocal(new CirclePromptFocal())
                        .setBackgroundColour(LoginActivity.getStringResources().getColor(R.color.transblack))
                        .setAutoDismiss(false)
                        .setBackButtonDismissEnabled(false)
                        .setAutoFinish(false)
                        .setTextPadding(100f)
                        .setCaptureTouchEventOutsidePrompt(true)
                        .setCaptureTouchEventOnFocal(true) // The gesture will progress to touch the focal
                        .setPromptStateChangeListener((prompt, state) -> {
                            // A press outside the focal circle ends the whole sequence and marks
                            // the tutorial as done, so a later onCreate will not start it again.
                            if (state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED) {
                                // User has pressed the prompt target
                                msCash.finish();
                                AppData.isCashTutorial = "false";
                            }
                        });

                // Targets the bottom-right area. width / 10 is integer division before * 8.75, so
                // 1080 px gives 108 * 8.75 = 945 and height 1920 gives 192 * 9.75 = 1872.
                MaterialTapTargetPrompt.Builder prompt1 = new MaterialTapTargetPrompt.Builder(this)
                        .setPromptBackground(new CirclePromptBackground())
                        .setAutoDismiss(false)
                        .setBackButtonDismissEnabled(false)
                        .setTextPadding(100f)
                        .setCaptureTouchEventOutsidePrompt(true)
                        .setAutoFinish(false)
                        .setCaptureTouchEventOnFocal(true)
                        .setPromptFocal(new CirclePromptFocal())
                        .setPrimaryText(LoginActivity.getStringResources().getString(R.string.tutorialCash5))
                        .setSecondaryText(LoginActivity.getStringResources().getString(R.string.tutorialCash6))
                        .setPrimaryTextSize(LoginActivity.getStringResources().getDimension(R.dimen._18sdp))
                        .setSecondaryTextSize(LoginActivity.getStringResources().getDimension(R.dimen._16sdp))
                        .setPrimaryTextColour(LoginActivity.getStringResources().getColor(R.color.White))
                        .setSecondaryTextColour(LoginActivity.getStringResources().getColor(R.color.White))
                        .setBackgroundColour(LoginActivity.getStringResources().getColor(R.color.transblack))
                        .setFocalColour(LoginActivity.getStringResources().getColor(R.color.White))
                        .setPrimaryTextGravity(Gravity.CENTER_HORIZONTAL)
                        .setSecondaryTextGravity(Gravity.CENTER_HORIZONTAL)
                        .setPrimaryTextTypeface(AppData.typeface)
                        .setSecondaryTextTypeface(AppData.typeface)
                        .setTarget((float) (width / 10 * 8.75), (float) (height / 10 * 9.75))
                        .setPromptStateChangeListener((prompt, state) -> {
                            // On phones, every state change clears isCashTutorial, while the
                            // sequence is finished only on a press outside the focal.
                            if (AppData.screenSize < AppData.screenSizeLimit) {
                                if (state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED)
                                    msCash.finish();
                                AppData.isCashTutorial = "false";
                            }
                        });

                // Targets near the top-right corner: 1080 / 100 = 10 by integer division, times 95
                // gives 950, and 1920 / 20f gives 96.
                MaterialTapTargetPrompt.Builder prompt2 = new MaterialTapTargetPrompt.Builder(this)
                        .setPromptBackground(new CirclePromptBackground())
                        .setAutoDismiss(false)
                        .setBackButtonDismissEnabled(false)
                        .setAutoFinish(false)
                        .setTextPadding(100f)
                        .setCaptureTouchEventOutsidePrompt(true)
                        .setCaptureTouchEventOnFocal(true) // The gesture will progress to touch the focal
                        .setPromptFocal(new CirclePromptFocal())
                        .setFocalColour(LoginActivity.getStringResources().getColor(R.color.Trans))
                        .setTarget(width / 100 * 95, height / 20f)
                        .setPrimaryText(LoginActivity.getStringResources().getString(R.string.tutorialCash7))
                        .setSecondaryText(LoginActivity.getStringResources().getString(R.string.tutorialCash8))
                        .setPrimaryTextSize(LoginActivity.getStringResources().getDimension(R.dimen._18sdp))
                        .setSecondaryTextSize(LoginActivity.getStringResources().getDimension(R.dimen._16sdp))
                        .setPrimaryTextColour(LoginActivity.getStringResources().getColor(R.color.White))
                        .setSecondaryTextColour(LoginActivity.getStringResources().getColor(R.color.White))
                        .setPrimaryTextGravity(Gravity.CENTER_HORIZONTAL)
                        .setSecondaryTextGravity(Gravity.CENTER_HORIZONTAL)
                        .setPrimaryTextTypeface(AppData.typeface)
                        .setSecondaryTextTypeface(AppData.typeface)
                        .setBackgroundColour(LoginActivity.getStringResources().getColor(R.color.transblack))
                        .setPromptStateChangeListener((prompt, state) -> {
                            // Ends the sequence only on phones and only when the press is outside
                            // the focal circle.
                            if (AppData.screenSize < AppData.screenSizeLimit && state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED) {
                                msCash.finish();
                            }
                        });

                // Same row as the previous prompt, further right: 10 * 99 = 990 px on a 1080 px
                // wide screen.
                MaterialTapTargetPrompt.Builder prompt3 = new MaterialTapTargetPrompt.Builder(this)
                        .setPromptBackground(new CirclePromptBackground())
                        .setAutoDismiss(false)
                        .setBackButtonDismissEnabled(false)
                        .setAutoFinish(false)
                        .setTextPadding(100f)
                        .setCaptureTouchEventOutsidePrompt(true)
                        .setCaptureTouchEventOnFocal(true) // The gesture will progress to touch the focal
                        .setPromptFocal(new CirclePromptFocal())
                        .setFocalColour(LoginActivity.getStringResources().getColor(R.color.Trans))
                        .setTarget(width / 100 * 99, height / 20f)
                        .setPrimaryText(LoginActivity.getStringResources().getString(R.string.tutorialCash9))
                        .setSecondaryText(LoginActivity.getStringResources().getString(R.string.tutorialCash10))
                        .setPrimaryTextSize(LoginActivity.getStringResources().getDimension(R.dimen._18sdp))
                        .setSecondaryTextSize(LoginActivity.getStringResources().getDimension(R.dimen._16sdp))
                        .setPrimaryTextColour(LoginActivity.getStringResources().getColor(R.color.White))
                        .setSecondaryTextColour(LoginActivity.getStringResources().getColor(R.color.White))
                        .setPrimaryTextGravity(Gravity.CENTER_HORIZONTAL)
                        .setSecondaryTextGravity(Gravity.CENTER_HORIZONTAL)
                        .setPrimaryTextTypeface(AppData.typeface)
                        .setSecondaryTextTypeface(AppData.typeface)
                        .setBackgroundColour(LoginActivity.getStringResources().getColor(R.color.transblack))
                        .setPromptStateChangeListener((prompt, state) -> {
                            // Unlike the other listeners, this one finishes the sequence and
                            // clears the flag without checking the state.
                            msCash.finish();
                            AppData.isCashTutorial = "false";
                        });

                // Targets the left side halfway down: 10 * 15 = 150 and 19 * 49 = 931 on a 1080 ×
                // 1920 screen, both after integer division by 100.
                MaterialTapTargetPrompt.Builder prompt4 = new MaterialTapTargetPrompt.Builder(this)
                        .setPromptBackground(new CirclePromptBackground())
                        .setAutoDismiss(false)
                        .setBackButtonDismissEnabled(false)
                        .setAutoFinish(false)
                        .setTextPadding(100f)
                        .setCaptureTouchEventOutsidePrompt(true)
                        .setCaptureTouchEventOnFocal(true) // The gesture will progress to touch the focal
                        .setPromptFocal(new CirclePromptFocal())
                        .setFocalColour(LoginActivity.getStringResources().getColor(R.color.White))
                        .setTarget(width / 100 * 15, height / 100 * 49)
                        .setPrimaryText(LoginActivity.getStringResources().getString(R.string.tutorialCash11) + LoginActivity.getStringResources().getString(R.string.tutorialCash12))
                        .setSecondaryText(LoginActivity.getStringResources().getString(R.string.tutorialCash6))
                        .setPrimaryTextSize(LoginActivity.getStringResources().getDimension(R.dimen._16sdp))
                        .setSecondaryTextSize(LoginActivity.getStringResources().getDimension(R.dimen._14sdp))
                        .setPrimaryTextColour(LoginActivity.getStringResources().getColor(R.color.White))
                        .setSecondaryTextColour(LoginActivity.getStringResources().getColor(R.color.White))
                        .setSecondaryTextGravity(Gravity.CENTER_HORIZONTAL)
                        .setPrimaryTextTypeface(AppData.typeface)
                        .setSecondaryTextTypeface(AppData.typeface)
                        .setBackgroundColour(LoginActivity.getStringResources().getColor(R.color.transblack))
                        .setPromptStateChangeListener((prompt, state) -> {
                            if (AppData.screenSize < AppData.screenSizeLimit && state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED) {
                                msCash.finish();
                            }
                        });

                // The last prompt reuses the first prompt's center target. Any state change
                // finishes the sequence.
                MaterialTapTargetPrompt.Builder prompt5 = new MaterialTapTargetPrompt.Builder(this)
                        .setAutoDismiss(false)
                        .setBackButtonDismissEnabled(false)
                        .setAutoFinish(false)
                        .setPrimaryText(LoginActivity.getStringResources().getString(R.string.tutorialActiveOrders8) + "\n" + LoginActivity.getStringResources().getString(R.string.tutorialCash15))
                        .setSecondaryText(LoginActivity.getStringResources().getString(R.string.tutorialCash18))
                        .setPrimaryTextSize(LoginActivity.getStringResources().getDimension(R.dimen._18sdp))
                        .setSecondaryTextSize(LoginActivity.getStringResources().getDimension(R.dimen._16sdp))
                        .setPrimaryTextColour(LoginActivity.getStringResources().getColor(R.color.White))
                        .setSecondaryTextColour(LoginActivity.getStringResources().getColor(R.color.White))
                        .setPrimaryTextGravity(Gravity.CENTER_HORIZONTAL)
                        .setSecondaryTextGravity(Gravity.CENTER_HORIZONTAL)
                        .setPrimaryTextTypeface(AppData.typeface)
                        .setSecondaryTextTypeface(AppData.typeface)
                        .setPromptBackground(new CirclePromptBackground())
                        .setPromptFocal(new CirclePromptFocal())
                        .setTextPadding(100f)
                        .setCaptureTouchEventOutsidePrompt(true)
                        .setCaptureTouchEventOnFocal(true) // The gesture will progress to touch the focal
                        .setTarget(width / 2f, height / 3f)
                        .setBackgroundColour(LoginActivity.getStringResources().getColor(R.color.transblack))
                        .setPromptStateChangeListener((prompt, state) -> msCash.finish());

                // The order of addPrompt calls is the display order. Changing it changes which
                // prompt opens with msCash.get(0).
                msCash.addPrompt(prompt0);
                msCash.addPrompt(prompt1);
                msCash.addPrompt(prompt2);
                msCash.addPrompt(prompt3);
                msCash.addPrompt(prompt4);
                msCash.addPrompt(prompt5);

                // Starts the sequence at its first prompt; the prompts above decide when it ends.
                msCash.get(0).show();
                log.info("CashRegisterActivity -> showCashTutorial");
            }
            //endregion
        }
        // Restores the logged-in user from the stored LAST_USERNAME when nothing set it.
        // displayView and the options menu read AppData.user's id and name.
        if (AppData.user == null) {
            AppData.user = userService.getUser(settingsService.getValue("LAST_USERNAME"));
        }

        // The rating check runs only for the Play Store flavors.
        if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
            ReviewRating reviewRating = new ReviewRating(CashRegisterActivity.this);
            reviewRating.checkForRating();
        }
        log.info("im in cash onCreate");
    }

	// Maps a view item id to its tab position, depending on the flavor and on the
	// enabled delivery integrations; -1 when the item has no position.
	public final int convertViewItem2Position(int viewItem) {

		// Stays -1 for items without a row, such as 7, 12, 13 and 14. Callers use the result as an
		// index into navMenuTitles.
		int position = -1;

		// Most arms follow one pattern: one enabled channel shifts later rows down by one, and
		// both channels shift them by two. For example, item 5 (reports) is row 5 with no channel,
		// 6 with one, 7 with both, and 4 in the BUPOS flavors, matching SlideMenuClickListener.
		switch (viewItem) {
		// Active orders sit at row 1 in the BUPOS drawer and at row 2 elsewhere, after quick order
		// and table orders.
		case 0:
			position = "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 1 : 2;

			break;
		// Items 1 and 9 share a row. For item 9 (address management) it is row 6 in the BUPOS
		// flavors, then 7, 8 or 9 for zero, one or two channels.
		case 1:
		case 9:
			position = "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 6
							: (((!AppData.isYsEnabled && !AppData.isGetirEnabled) ? 7
									: ((AppData.isYsEnabled && !AppData.isGetirEnabled) ? 8
											: ((!AppData.isYsEnabled && AppData.isGetirEnabled) ? 8 : 9))));

			break;
		// Settings, about and logout share one row number. In the channel-free layout that is row
		// 11, the row SlideMenuClickListener turns into item 4.
		case 2:
		case 3:
		case 4:
			position = "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 9
							: (((!AppData.isYsEnabled && !AppData.isGetirEnabled) ? 11
									: ((AppData.isYsEnabled && !AppData.isGetirEnabled) ? 12
											: ((!AppData.isYsEnabled && AppData.isGetirEnabled) ? 12 : 13))));

			break;
		// Reports. The worked example in the comment above the switch traces this arm.
		case 5:
			position = "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 4
							: (((!AppData.isYsEnabled && !AppData.isGetirEnabled) ? 5
									: ((AppData.isYsEnabled && !AppData.isGetirEnabled) ? 6
											: ((!AppData.isYsEnabled && AppData.isGetirEnabled) ? 6 : 7))));

			break;

		case 6:
			position = "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 7
							: (((!AppData.isYsEnabled && !AppData.isGetirEnabled) ? 10
									: ((AppData.isYsEnabled && !AppData.isGetirEnabled) ? 11
											: ((!AppData.isYsEnabled && AppData.isGetirEnabled) ? 11 : 12))));

			break;

		// Quick order is row 0 in every layout.
		case 8:
			position = 0;

			break;

		// Stock: row 3 in the BUPOS flavors, otherwise 4, 5 or 6 for zero, one or two channels.
		case 10:
			position = "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 3
							: (((!AppData.isYsEnabled && !AppData.isGetirEnabled) ? 4
									: ((AppData.isYsEnabled && !AppData.isGetirEnabled) ? 5
											: ((!AppData.isYsEnabled && AppData.isGetirEnabled) ? 5 : 6))));

			break;
		// Table orders depend on the flavor alone: row 1 when a REPOS flavor is active, 2 for the
		// BUPOS flavors, and 3 otherwise.
		case 11:
			position = "kitchen".equals(Constants.FlavorType.REPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) ? 1
							: ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
									|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 2 : 3);

			break;

		// Expenses: row 5 in the BUPOS flavors, otherwise 6, 7 or 8.
		case 15:
			position = "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 5
							: (((!AppData.isYsEnabled && !AppData.isGetirEnabled) ? 6
									: ((AppData.isYsEnabled && !AppData.isGetirEnabled) ? 7
											: ((!AppData.isYsEnabled && AppData.isGetirEnabled) ? 7 : 8))));

			break;

		// The calendar row exists only when a REPOS flavor is active; for any other flavor the
		// result is -1.
		case 16:
			position = "kitchen".equals(Constants.FlavorType.REPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
							? (((!AppData.isYsEnabled && !AppData.isGetirEnabled) ? 8
									: ((AppData.isYsEnabled && !AppData.isGetirEnabled) ? 9
											: ((!AppData.isYsEnabled && AppData.isGetirEnabled) ? 9 : 10))))
							: -1;

			break;

		// Getir's row is 4 when it is the only channel and 5 when both channels are on. The
		// channel-free case also falls through to 5.
		case 20:
			position = "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 4
							: (((AppData.isYsEnabled && !AppData.isGetirEnabled) ? 4
									: ((!AppData.isYsEnabled && AppData.isGetirEnabled) ? 4 : 5)));

			break;

		// Online orders are row 2 in the BUPOS drawer and row 3 elsewhere.
		case 17:
			position = "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 2 : 3;

			break;

		// Every branch gives 4, the YS row in each layout that has one.
		case 18:
			position = "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 4
							: (((!AppData.isYsEnabled && !AppData.isGetirEnabled) ? 4
									: ((AppData.isYsEnabled && !AppData.isGetirEnabled) ? 4
											: ((!AppData.isYsEnabled && AppData.isGetirEnabled) ? 4 : 4))));

			break;

		default:
			position = -1;
			break;

		}

		// -1 is returned unchanged, so a caller indexing with it must test it first.
		return position;

	}

    /**
     * Rebuilds navDrawerItems, the adapter and the drawer toggle, then opens a screen. With
     * isloginstate false it opens the default screen, quick order when AppData.defaultMenu is 0
     * and table orders otherwise; with true it opens view item state. It is called again after a
     * day change and from onBackPressed. Any failure is logged and shown through
     * Util.getErrorAndShowMsg.
     */
    public final void createMenu(boolean isloginstate, int state) {

        try {
            // Read once per rebuild. Its start and end times decide which of the two day entries
            // goes into the drawer.
            SystemStatus systemStatus = systemStatusService.getSystemStatus();

            // The activity title becomes the toggle's title until displayView sets a screen title.
            mTitle = getTitle();
            // BUPOS flavors use their own menu
            if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                // Each layout has its own title array and a matching icon array. The two must stay
                // the same length and order, because item i takes title i and icon i.
                navMenuTitles = getResources().getStringArray(
                        R.array.cash_register_menu_items_bupos);

                // A TypedArray holds resources until recycle, which each branch calls once it has
                // read the icons.
                TypedArray navMenuIcons = getResources()
                        .obtainTypedArray(R.array.cash_register_menu_icons_bupos);

                mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                mDrawerList = (LinearLayout) findViewById(R.id.llnav);
                mlistview = (ListView) findViewById(R.id.list_slidermenu);
                // A new list is made on each call, so the old adapter keeps pointing at the
                // previous list until it is replaced below.
                navDrawerItems = new ArrayList<NawDrawerItem>();

                navDrawerItems.add(new NawDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(
                        0, -1)));
                // Rows that carry a count pass true and a string that updateNavDrawerCounts later
                // overwrites in place.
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
                // The day counts as open when a start exists and either no end exists or the start
                // is not before the end. An open day shows title 8 here and a closed day title 7,
                // so the drawer holds one of the two entries. For example, a start at 09:00 today
                // after yesterday's end counts as open.
                if ((systemStatus.getStartOfDay() != null && (systemStatus.getEndOfDay() == null || !systemStatus.getStartOfDay().before(systemStatus.getEndOfDay())))) {
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[8], navMenuIcons.getResourceId(8, -1)));
                } else {
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[7], navMenuIcons.getResourceId(7, -1)));
                }
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[9], navMenuIcons.getResourceId(9, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[10], navMenuIcons.getResourceId(10, -1)));
                // Icons are read before recycle. After this call the TypedArray must not be used.
                navMenuIcons.recycle();

            } else if (!AppData.isYsEnabled && !AppData.isGetirEnabled) {
                // Channel-free layout: 13 titles, of which 12 become rows because only one of
                // titles 9 and 10 is used.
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
                // Table-based layouts put active tables at row 1, which is why
                // updateNavDrawerCounts starts its table branches there.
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
                // Same open-day rule as above. Here titles 9 and 10 compete for row 9, and the day
                // helpers read row 9 in this layout.
                if ((systemStatus.getStartOfDay() != null && (systemStatus.getEndOfDay() == null || !systemStatus.getStartOfDay().before(systemStatus.getEndOfDay())))) {
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[10], navMenuIcons.getResourceId(10, -1)));
                } else {
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[9], navMenuIcons.getResourceId(9, -1)));
                }
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[11], navMenuIcons.getResourceId(11, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[12], navMenuIcons.getResourceId(12, -1)));
                navMenuIcons.recycle();

            } else if (AppData.isYsEnabled && !AppData.isGetirEnabled) {
                // Layout with only the YS channel: its count sits at row 4 and the day entry moves
                // to row 10.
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
                // The new YS order count becomes the badge of row 4.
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
                // Row 10 holds title 10 or 11, which showStartOrEndOfDayOperations compares for
                // this layout.
                if ((systemStatus.getStartOfDay() != null && (systemStatus.getEndOfDay() == null || !systemStatus.getStartOfDay().before(systemStatus.getEndOfDay())))) {
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[11], navMenuIcons.getResourceId(11, -1)));
                } else {
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[10], navMenuIcons.getResourceId(10, -1)));
                }
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[12], navMenuIcons.getResourceId(12, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[13], navMenuIcons.getResourceId(13, -1)));
                navMenuIcons.recycle();

            } else if (!AppData.isYsEnabled && AppData.isGetirEnabled) {
                // Layout with only the Getir channel. The rows mirror the YS layout, with the
                // Getir count at row 4.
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
                // The new Getir order count becomes the badge of row 4.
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
                // The day entry again sits at row 10, holding title 10 or 11.
                if ((systemStatus.getStartOfDay() != null && (systemStatus.getEndOfDay() == null || !systemStatus.getStartOfDay().before(systemStatus.getEndOfDay())))) {
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[11], navMenuIcons.getResourceId(11, -1)));
                } else {
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[10], navMenuIcons.getResourceId(10, -1)));
                }
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[12], navMenuIcons.getResourceId(12, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[13], navMenuIcons.getResourceId(13, -1)));
                navMenuIcons.recycle();
            } else {
                // Layout with both channels: YS at row 4, Getir at row 5, and the day entry at row
                // 11.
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
                // Row 4 and row 5 order must match the last branch of updateNavDrawerCounts.
                navDrawerItems
                        .add(new NawDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1), true, String
                                .valueOf(yemekSepetiService.getNewYSOrdersCount())));
                // Getir comes after YS in this layout.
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
                // Row 11 holds title 11 or 12 here.
                if ((systemStatus.getStartOfDay() != null && (systemStatus.getEndOfDay() == null || !systemStatus.getStartOfDay().before(systemStatus.getEndOfDay())))) {
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[12], navMenuIcons.getResourceId(12, -1)));
                } else {
                    navDrawerItems.add(new NawDrawerItem(navMenuTitles[11], navMenuIcons.getResourceId(11, -1)));
                }
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[13], navMenuIcons.getResourceId(13, -1)));
                navDrawerItems.add(new NawDrawerItem(navMenuTitles[14], navMenuIcons.getResourceId(14, -1)));
                navMenuIcons.recycle();
            }
            // A new listener and adapter are attached on each rebuild, so clicks always map
            // against the rows just created.
            mlistview.setOnItemClickListener(new SlideMenuClickListener());
            // Replacing the static adapter also changes what updateNavDrawerCounts will notify.
            navDrawerAdapter = new NawDrawerListAdapter(this,
                    navDrawerItems);
            mlistview.setAdapter(navDrawerAdapter);
            // requireNonNull throws when the theme gives no action bar. The outer catch then logs
            // it, and the screen selection below is skipped.
            Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(true);
            // Drawer toggle that shows the drawer icon. Opening the drawer also refreshes the
            // counts and closes the keyboard.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                    R.drawable.drawericon, R.string.app_name,
                    R.string.app_name) {
                // On close, the last screen title is restored and the options menu rebuilt.
                public void onDrawerClosed(View view) {
                    try {
                        Objects.requireNonNull(getActionBar()).setTitle(mTitle);
                        invalidateOptionsMenu();
                    } catch (Throwable e) {
                        log.error("onDrawerClosed error. " + Util.getErrorAndShowMsg(e, CashRegisterActivity.this));
                    }
                }

                // On open, the title is set and the menu rebuilt first, then the badge counts are
                // refreshed while the drawer is visible.
                public void onDrawerOpened(View drawerView) {
                    try {
                        Objects.requireNonNull(getActionBar()).setTitle(mTitle.toString());
                        invalidateOptionsMenu();
                        // Counts are fetched from the services on each opening, so the badges
                        // reflect the current database.
                        updateNavDrawerCounts(CashRegisterActivity.this);
                        // Closing the soft keyboard also lets isKeyboardOpen turn false, so
                        // scanner input is collected again.
                        KeyboardUtil.closeKeyboard(CashRegisterActivity.this);
                    } catch (Throwable e) {
                        log.error("onDrawerOpened error. " + Util.getErrorAndShowMsg(e, CashRegisterActivity.this));
                    }
                }
            };

            // Registers the toggle to receive the drawer's open and close events.
            mDrawerLayout.setDrawerListener(mDrawerToggle);

            // select view
            if (isloginstate == false) {
                // defaultMenu 0 selects quick order (8) as the home screen; any other value
                // selects table orders (11).
                if (AppData.defaultMenu == 0) {
                    displayView(8);
                } else {
                    displayView(11);
                }
            } else {
                // Used by login, notification and back-navigation paths to open a specific view
                // item.
                displayView(state);
            }
        } catch (Throwable e) {
            // Errors from any step above, including the menu arrays or a missing action bar, end
            // up here.
            log.error("createMenu error. " + Util.getErrorAndShowMsg(e, this));
        }
    }

    /**
     * Removes every fragment the support manager holds, one transaction each, then detaches the
     * framework fragment tagged "preferenceFragment" if one exists. displayView calls it before a
     * replace so no earlier screen stays attached.
     */
    public final void detachFragments() {
        List<Fragment> tempFragments = getSupportFragmentManager()
                .getFragments();
        // The list can hold null entries, which are skipped.
        for (Fragment fragment : tempFragments) {
            if (fragment != null) {
                FragmentTransaction replaceTransaction = getSupportFragmentManager().beginTransaction();
                replaceTransaction.remove(fragment);
                replaceTransaction.commit();
            }
        }
        // Only the framework fragment manager is searched for this tag.
        android.app.Fragment oldFragment = getFragmentManager().findFragmentByTag("preferenceFragment");
        if (oldFragment != null) {
            getFragmentManager().beginTransaction().detach(oldFragment).commit();
        }
    }

    /**
     * Shows a non-cancelable form with three checkboxes, each revealing its own text field.
     * onStart shows it once on the Play Store flavors, and the options menu can show it at any
     * time. Any failure in building it is logged and shown through Util.getErrorAndShowMsg.
     */
    public final void dialogWorkWithUs() {
        try {
            // The dialog is themed with the device default dialog style rather than
            // AlertDialogTheme.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(CashRegisterActivity.this, android.R.style.Theme_DeviceDefault_Dialog));
            LayoutInflater inflater = LayoutInflater.from(CashRegisterActivity.this);
            View layout;
            // The _big layout is used on larger screens. Both must define every id read below.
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
            // Not cancelable, so only the confirm and cancel buttons can close it.
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.create();

            // Checking a box shows its text field and unchecking hides it; the text already typed
            // stays in the field.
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

            // The checks run in order and stop at the first failure, which shows the notempty
            // toast and keeps the dialog open.
            btnConfirm.setOnClickListener(v -> {
                try {
                    // At least one box must be checked.
                    if (cbx1.isChecked() == false && cbx2.isChecked() == false && cbx3.isChecked() == false) {
                        Toast.makeText(
                                CashRegisterActivity.this,
                                LoginActivity.getStringResources().getString(R.string.notempty),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Each checked box needs non-empty text. An unchecked box's text is not
                    // tested.
                    if (cbx1.isChecked() == true && edtmsg1.getText().toString().equals("")) {
                        Toast.makeText(
                                CashRegisterActivity.this,
                                LoginActivity.getStringResources().getString(R.string.notempty),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (cbx2.isChecked() == true && edtmsg2.getText().toString().equals("")) {
                        Toast.makeText(
                                CashRegisterActivity.this,
                                LoginActivity.getStringResources().getString(R.string.notempty),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (cbx3.isChecked() == true && edtmsg3.getText().toString().equals("")) {
                        Toast.makeText(
                                CashRegisterActivity.this,
                                LoginActivity.getStringResources().getString(R.string.notempty),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Reached only when every check passed. The confirm button then just closes
                    // the dialog.
                    alertDialog.dismiss();
                } catch (Throwable e) {
                    log.error("dialogReview error: " + e, this);
                }
            });

            // Cancel closes the dialog without any check.
            btnCancel.setOnClickListener(view -> alertDialog.dismiss());
            alertDialog.show();
        } catch (Throwable e) {
            log.error("dialogReview error: " + Util.getErrorAndShowMsg(e, this));
        }
    }

    /**
     * Reads keyboard-style barcode scanners. Every event is still passed to super at the end, so a
     * focused view receives the keys too.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Input is treated as a scan only while the soft keyboard is closed.
        if (!isKeyboardOpen) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                // getUnicodeChar is 0 for keys without a character, such as Shift. Enter gives
                // '\n', which is removed below.
                char pressedKey = (char) event.getUnicodeChar();
                // Every key-down with a character is appended while the keyboard is closed, so the
                // buffer holds a whole scan from its first key until Enter.
                if (pressedKey != 0) {
                    // Enter is also appended here, before the Enter check runs.
                    barcode += pressedKey;
                }

            }
            // Enter ends the scan and starts the product lookup.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                // Focus is dropped so no edit field keeps it during the lookup.
                if (getCurrentFocus() != null) {
                    getCurrentFocus().clearFocus();
                }
                // Removes the Enter character added above and any carriage return the scanner
                // sent.
                barcode = barcode.replace("\n", "").replace("\r", "");

                // 13-digit barcodes starting with "2" carry the quantity in digits 7-11
                if (barcode.length() == 13) {
                    // A 13-digit code starting with "2" holds an item code and a quantity, as the
                    // existing comment explains.
                    if (barcode.startsWith("2")) {
                        // Worked example: "2123456012345" gives substring(7, 12) = "01234", so
                        // quantity is 1234 / 1000 = 1.234, and the final digit is dropped. A
                        // non-digit in that span throws NumberFormatException into the catch.
                        Meal meal = null;
                        try {
                            double quantity = Double.parseDouble(barcode.substring(7, 12)) / 1000;
                            // Only the first seven characters are looked up, so the stored product
                            // barcode for such items must be seven characters long.
                            barcode = barcode.substring(0, 7);
                            // The lookup returns null when no product matches, and
                            // inserBarcodeMeal then shows the not-found toast.
                            meal = mealService.getMealFromBarcode(barcode);
                            inserBarcodeMeal(meal, quantity);
                            // The buffer is cleared only after inserBarcodeMeal, because its
                            // not-found toast prints the current barcode.
                            barcode = "";
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // Any failure also clears the buffer, so the next scan starts from
                            // nothing.
                            barcode = "";
                        }
                    } else {
                        // Other 13-digit codes count as one unit and are looked up as a whole.
                        double quantity = 1;
                        Meal meal = null;
                        try {
                            meal = mealService.getMealFromBarcode(barcode);
                            inserBarcodeMeal(meal, quantity);
                            barcode = "";
                        } catch (Throwable e) {
                            e.printStackTrace();
                            barcode = "";
                        }
                    }
                } else {
                    // Every other length, for example an 8-digit code, is looked up as it stands
                    // with quantity 1.
                    double quantity = 1;
                    Meal meal = null;
                    try {
                        meal = mealService.getMealFromBarcode(barcode);
                        inserBarcodeMeal(meal, quantity);
                        barcode = "";
                    } catch (Throwable e) {
                        e.printStackTrace();
                        barcode = "";
                    }
                }

            }
        }

        // Returning super's result means the scan characters also reach the focused view.
        return super.dispatchKeyEvent(event);
    }

	/**
	 * Central screen switch keyed by view item number. Items 1, 4, 6 and 13 run an action and
	 * return before any fragment work. Item 14 opens a browser tab, and 7 or an unknown number
	 * changes nothing. A denied permission or a blocked Play Store screen leaves every fragment
	 * variable null, so the current screen stays.
	 */
	public final void displayView(int position) {
		// update the main content by replacing fragments
		if (settingsService.getValue("ORDERSIZELIMITGIFT") != null) {
			Constants.ORDERSIZELIMITGIFT = Integer.parseInt(settingsService.getValue("ORDERSIZELIMITGIFT"));
		}
		// Recomputed on every call, before the report, YS and Getir cases compare getLastOrderId
		// with it.
		Constants.ORDERSIZELIMITPLAYSTORE = Constants.ORDERSIZELIMITPLAYSTOREWITHOUTGIFT + Constants.ORDERSIZELIMITGIFT;
		// The free memory is logged on each screen change.
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// Shifting by 20 turns bytes into MiB, for example 3221225472 >> 20 gives 3072.
		double availableMegs = (double) (mi.availMem >> 20);
		log.info("Bellek Durumu " + availableMegs);

		// getWifiName returns null when Wi-Fi is off or not connected, which logs as "null".
		log.info("Wifiname" + getWifiName(this));

		// Two nested try blocks, each logging through Util.getErrorAndShowMsg, so a failure in a
		// case never escapes this method.
		try {

			// Exactly one of the variables below is set by a case. The replace chain further down
			// picks the first non-null one.
			FragmentManager fragmentManager = null;
			File databasePath = null;
			Fragment fragment = null;
			QuickOrderFragment quickFragment = null;
			CashUserSettingsFragment settingsFragment = null;
			AboutFragment aboutFragment = null;
			ReportFragment reportFragment = null;
			CashRegisterStockFragment stockFragment = null;
			CashRegisterExpenseManagement expenseFragment = null;
			TableOrdersFragment cashRegisterTable = null;
			HelpFragment cashRegisterHelp = null;
			CashRegisterAdressManagementKotlin cashRegisterAddress = null;
			CashRegisterCalendarFragment calendarFragment = null;
			CashRegisterOnlineOrders onlineOrdersFragment = null;
			CashRegisterYemekSepeti ysFragment = null;
			CashRegisterGetir getirFragment = null;

			try {
				// Numbers match SlideMenuClickListener, onOptionsItemSelected and
				// convertViewItem2Position.
				switch (position) {
				case 0:
					// Active orders need REVIEW_OLD_ORDERS for the current user. AppData.user must
					// be set, as OnCreateWithIdleState and onResume ensure.
					boolean status = userService.isUserAuthorized(Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), AppData.user.getId());
					if (status) {
						Constants.AppScreenState.ORDERS_ON_VIEW.getCode();
						databasePath = AppData.databasePath;
						fragmentPos = 0;
						// fragmentPos changes only when the user may open the screen.
						fragment = new CashRegisterActiveOrders();
						Objects.requireNonNull(getActionBar()).setIcon(R.drawable.orders);
					} else {
						// User is not authorized to view orders
						Toast.makeText(getApplicationContext(), this.getString(R.string.Toast4), Toast.LENGTH_LONG).show();
					}
					// The analytics event is logged even when permission was denied.
					Bundle bundle0 = new Bundle();
					bundle0.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_sales", bundle0);
					break;
				case 2:
					try {
						// Burada güncel bir kitchen listesi almak için çekiyoruz.
						List<String> tempUserList = AppData.kitchenUserList;
						// tempUserList is the same list object as AppData.kitchenUserList.
						// Clearing it and adding the Kitchen2 label first gives the settings
						// screen a list that starts with that label, followed by every
						// KITCHEN-role user name.
						tempUserList.clear();
						tempUserList.add(LoginActivity.getStringResources().getString(R.string.Kitchen2));
						// A failure while loading users is printed and the settings screen still
						// opens, with whatever the list holds.
						List<User> tempUsers = userService.getUserList(Constants.RoleCode.KITCHEN.getDescription());
						for (User tempUser : tempUsers) {
							AppData.kitchenUserList.add(tempUser.getUsername());
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
					// Settings have no drawer row, so the title code below uses a fixed string for
					// position 2.
					fragmentPos = 2;
					Constants.AppScreenState.NONE.getCode();
					databasePath = AppData.databasePath;

					// The settings fragment is added under the tag "preferenceFragment" by the
					// replace chain below.
					settingsFragment = new CashUserSettingsFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.settingscreen);
					Bundle bundle2 = new Bundle();
					bundle2.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_setting", bundle2);
					break;
				case 3:
					fragmentPos = 3;
					Constants.AppScreenState.NONE.getCode();
					databasePath = AppData.databasePath;

					aboutFragment = new AboutFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.aboutmenu);
					Bundle bundle3 = new Bundle();
					bundle3.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_about", bundle3);
					break;
				case 5:
					// Reports need REPORT_REVIEW for the current user.
					boolean status5 = userService.isUserAuthorized(Constants.UserAuthorizations.REPORT_REVIEW.getCode(), AppData.user.getId());
					if (status5) {
						Constants.AppScreenState.NONE.getCode();
						databasePath = AppData.databasePath;
						fragmentPos = 5;
						// REPOS and BUPOS builds always get reports. The Play Store builds are
						// limited as checked below.
						if (BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS.getDescription()) || BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS.getDescription())) {
							reportFragment = new ReportFragment();
							Objects.requireNonNull(getActionBar()).setIcon(R.drawable.report);
						} else if (BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
							// The Play Store builds open reports while the last order id is within
							// the limit, or with SUBSCRIBERS_PLAYSTORE set to "true". For example,
							// with a limit of 100, order 100 still opens them and order 101
							// without a subscription shows an alert instead.
							if (settingsService.getLastOrderId() <= Constants.ORDERSIZELIMITPLAYSTORE) {
								reportFragment = new ReportFragment();
								Objects.requireNonNull(getActionBar()).setIcon(R.drawable.report);
							} else {
								// getValue must not return null here, since equals is called on
								// its result directly.
								if (((settingsService.getValue("SUBSCRIBERS_PLAYSTORE")).equals("true"))) {
									reportFragment = new ReportFragment();
									Objects.requireNonNull(getActionBar()).setIcon(R.drawable.report);
								} else {
									// The alert text depends on OLD_SUB: "true" selects the
									// ended-subscription message, any other value the order-size
									// message.
									if (settingsService.getValue("OLD_SUB").equals("true")) {
										GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub), false);
									} else {
										GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.ordersizealert), false);
									}
								}
							}
						}
						// Logged for both the allowed and the blocked Play Store outcome.
						Bundle bundle5 = new Bundle();
						bundle5.putBoolean("state", true);
						FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_report_problem", bundle5);
					} else {
						Toast.makeText(getApplicationContext(), this.getString(R.string.Toast4), Toast.LENGTH_LONG).show();
					}
					break;
				// Quick order, the default home when AppData.defaultMenu is 0. It needs no
				// permission check.
				case 8:
					fragmentPos = 8;
					Constants.AppScreenState.QUICKORDER.getCode();
					databasePath = AppData.databasePath;

					// onBackPressed treats fragmentPos 8 specially: it asks before dropping lines
					// in AppData.quicList.
					quickFragment = new QuickOrderFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.clock);
					Bundle bundle8 = new Bundle();
					bundle8.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_quickSale", bundle8);
					break;
				case 10:
					// Stock needs STOCK_REVIEW. A denied user gets the same Toast4 message as the
					// other checks.
					boolean status10 = userService.isUserAuthorized(Constants.UserAuthorizations.STOCK_REVIEW.getCode(), AppData.user.getId());
					if (status10) {
						fragmentPos = 10;
						Constants.AppScreenState.NONE.getCode();
						databasePath = AppData.databasePath;

						stockFragment = new CashRegisterStockFragment();
						Objects.requireNonNull(getActionBar()).setIcon(R.drawable.stock);
						Bundle bundle10 = new Bundle();
						bundle10.putBoolean("state", true);
						FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_stock_status", bundle10);
					} else {
						Toast.makeText(getApplicationContext(), this.getString(R.string.Toast4), Toast.LENGTH_LONG).show();
					}
					break;
				// Table orders, the home screen when defaultMenu is not 0. It needs no permission
				// check.
				case 11:
					fragmentPos = 11;
					Constants.AppScreenState.TABLE_ORDER_ON_VIEW.getCode();
					databasePath = AppData.databasePath;

					// With defaultMenu set, onBackPressed opens the drawer on this screen instead
					// of leaving.
					cashRegisterTable = new TableOrdersFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.tables);
					Bundle bundle11 = new Bundle();
					bundle11.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_table_orders", bundle11);
					break;
				case 12:
					fragmentPos = 12;
					Constants.AppScreenState.NONE.getCode();
					databasePath = AppData.databasePath;

					cashRegisterHelp = new HelpFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.help);
					Bundle bundle12 = new Bundle();
					bundle12.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_help", bundle12);
					break;
				// Address management. onBackPressed returns here from fragmentPos 19.
				case 9:
					Constants.AppScreenState.NONE.getCode();
					databasePath = AppData.databasePath;
					fragmentPos = 9;
					cashRegisterAddress = new CashRegisterAdressManagementKotlin();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.buson);
					Bundle bundle9 = new Bundle();
					bundle9.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_address_management", bundle9);
					break;
				// Expenses need EXPENSE_REVIEW.
				case 15:
					boolean status15 = userService.isUserAuthorized(Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), AppData.user.getId());
					if (status15) {
						fragmentPos = 15;
						Constants.AppScreenState.NONE.getCode();
						databasePath = AppData.databasePath;

						expenseFragment = new CashRegisterExpenseManagement();
						Objects.requireNonNull(getActionBar()).setIcon(R.drawable.expensewhite);
						Bundle bundle15 = new Bundle();
						bundle15.putBoolean("state", true);
						FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_expenses", bundle15);
					} else {
						Toast.makeText(getApplicationContext(), this.getString(R.string.Toast4), Toast.LENGTH_LONG).show();
					}
					break;
				// The calendar opens without a check. Its drawer row exists only when a REPOS
				// flavor is active.
				case 16:
					fragmentPos = 16;
					Constants.AppScreenState.NONE.getCode();
					databasePath = AppData.databasePath;

					calendarFragment = new CashRegisterCalendarFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.calendar3white);
					Bundle bundle16 = new Bundle();
					bundle16.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("rezervation", bundle16);

					break;
				// Online orders open without a check. onBackPressed returns here from fragmentPos
				// 1002.
				case 17:
					fragmentPos = 17;
					Constants.AppScreenState.NONE.getCode();
					databasePath = AppData.databasePath;

					onlineOrdersFragment = new CashRegisterOnlineOrders();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.onlineorderwhitemenu);
					Bundle bundle17 = new Bundle();
					bundle17.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_online_sales", bundle17);
					break;
				// The YS screen is created only for the REPOS and REPOS_PLAY_STORE builds. For any
				// other build the fragment stays null and the screen does not change.
				case 18:
					fragmentPos = 18;
					Constants.AppScreenState.NONE.getCode();
					databasePath = AppData.databasePath;
					// The REPOS build opens it without the order limit.
					if (BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS.getDescription())) {
						ysFragment = new CashRegisterYemekSepeti();
						Objects.requireNonNull(getActionBar()).setIcon(R.drawable.ysman);
					} else if (BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
						// Same order-limit and subscription rule as reports.
						if (settingsService.getLastOrderId() <= Constants.ORDERSIZELIMITPLAYSTORE) {
							ysFragment = new CashRegisterYemekSepeti();
							Objects.requireNonNull(getActionBar()).setIcon(R.drawable.ysman);
						} else {
							if (((settingsService.getValue("SUBSCRIBERS_PLAYSTORE")).equals("true"))) {
								ysFragment = new CashRegisterYemekSepeti();
								Objects.requireNonNull(getActionBar()).setIcon(R.drawable.ysman);
							} else {
								if (settingsService.getValue("OLD_SUB").equals("true")) {
									GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub), false);
								} else {
									GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.ordersizealert), false);
								}
							}
						}
					}

					Bundle bundle18 = new Bundle();
					bundle18.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_yemeksepeti", bundle18);

					break;
				// Getir follows the same build and limit rules as reports.
				case 20:
					fragmentPos = 20;
					Constants.AppScreenState.NONE.getCode();
					databasePath = AppData.databasePath;
					// Getir is open in the REPOS and BUPOS builds and limited in their Play Store
					// builds.
					if (BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS.getDescription()) || BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS.getDescription())) {
						getirFragment = new CashRegisterGetir();
						Objects.requireNonNull(getActionBar()).setIcon(R.drawable.getirlogo);
					} else if (BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
						if (settingsService.getLastOrderId() <= Constants.ORDERSIZELIMITPLAYSTORE) {
							getirFragment = new CashRegisterGetir();
							Objects.requireNonNull(getActionBar()).setIcon(R.drawable.getirlogo);
						} else {
							if (((settingsService.getValue("SUBSCRIBERS_PLAYSTORE")).equals("true"))) {
								getirFragment = new CashRegisterGetir();
								Objects.requireNonNull(getActionBar()).setIcon(R.drawable.getirlogo);
							} else {
								if (settingsService.getValue("OLD_SUB").equals("true")) {
									GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub), false);
								} else {
									GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.ordersizealert), false);
								}
							}
						}
					}

					Bundle bundle20 = new Bundle();
					bundle20.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_getir", bundle20);
					break;
				// Item 7 reaches here from the verify-payments menu entry and changes nothing.
				case 7:
					break;
				// Logout: auto login is turned off for this user before LoginActivity starts, so
				// the login screen waits for input.
				case 4:
					try {
						log.info("Settings Auto_login to false... ");
						// The key is remember_ followed by the user name, with the value "false".
						// A failure is only logged and the login screen still opens.
						new PreferenceServiceImpl().put(this, "remember_" + AppData.user.getUsername(), "false", null);
					} catch (Throwable e) {
						log.info("Settings Auto_login to false is failed.");
					}
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
					// Returns so the fragment and title code below does not run. This activity is
					// not finished here.
					return;
				// Change user: also raises AppData.changeUser before the same logout steps.
				case 13:
					// The flag is set before the preference write, so it holds even if that write
					// fails.
					AppData.changeUser = true;
					try {
						log.info("Settings Auto_login to false... ");
						new PreferenceServiceImpl().put(this, "remember_" + AppData.user.getUsername(), "false", null);
					} catch (Throwable e) {
						log.info("Settings Auto_login to false is failed.");
					}
					Intent intent1 = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent1);
					Bundle bundle13 = new Bundle();
					bundle13.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_change_user", bundle13);
					return;
				// Opens a store page in a custom tab, with the device language added to the
				// address.
				case 14:
					// Toolbar colors come from app resources, with a share item and the page title
					// shown.
					CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().addDefaultShareMenuItem().setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color)).setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(R.color.White)).setShowTitle(true).build();
					try {
						// Without an app able to open the tab, the error is logged and nothing
						// else happens.
						customTabsIntent.launchUrl(this, Uri.parse("http://www.store.example/magaza?lang=" + Locale.getDefault().getLanguage()));
					} catch (ActivityNotFoundException ex) {
						log.error(ex.getMessage());
					}
					Bundle bundle14 = new Bundle();
					bundle14.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_our_systems", bundle14);
					break;
				// Day start or end. Users with DAY_END_PASSWORD go straight to the operations.
				// Others must enter a password belonging to one of the users returned by
				// getServiceUserListHasPassword.
				case 6:

					// usercurrent must already be loaded, which onCreateOptionsMenu does when the
					// menu is built.
					boolean status6 = userService.isUserAuthorized(Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), usercurrent.getId());
					if (!status6) {
						// With an empty list, get(0) below throws IndexOutOfBoundsException, which
						// the surrounding catch logs and shows as an error.
						List<User> serviceUserListBySettings = getServiceUserListHasPassword();
						// With several candidates a list dialog comes first. With exactly one, its
						// password is asked for directly.
						if (serviceUserListBySettings.size() > 1) {
							// More than one service user has a password, so let the user pick one.
							showSelectServiceUserForPasswordDialog(serviceUserListBySettings);
						} else {
							// The stored password is passed on, and the dialog compares it with
							// the MD5 of the typed text.
							showPasswordDialogForStartOrEndOfDay(serviceUserListBySettings.get(0).getPassword());
						}
					} else {
						// The current user may skip the password dialog, so show
						// options for start-of-day and end-of-day operations.
						showStartOrEndOfDayOperations();
					}

					// Returns before the fragment code, because the dialogs handle everything that
					// follows.
					return;
				// Change password opens a dialog only and returns, so the current screen stays.
				case 1:
					showChangePasswordDialog();
					Bundle bundle44 = new Bundle();
					bundle44.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cash_register_change_password", bundle44);
					// Returns before the fragment code like the other action items.
					return;
				// Unknown numbers leave every fragment null, so nothing changes.
				default:
					break;
				}

				// Fragment work happens only when some case created a screen. A denied or blocked
				// case leaves the current screen in place.
				if (fragment != null || quickFragment != null || settingsFragment != null || aboutFragment != null || reportFragment != null || stockFragment != null
						|| expenseFragment != null|| cashRegisterTable != null || cashRegisterHelp != null || cashRegisterAddress != null || calendarFragment != null || onlineOrdersFragment != null || ysFragment != null || getirFragment != null) {

					// Removes whatever is attached before the new screen is added.
					detachFragments();

					try {
						// The else-if chain sets precedence, but only one variable is ever
						// non-null at this point.
						fragmentManager = getSupportFragmentManager();
						// Each replace goes into frame_container with its own transaction.
						if (fragment != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, fragment);
							fragmentTransaction.commit();
						} else if (quickFragment != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, quickFragment);
							fragmentTransaction.commit();
						} else if (stockFragment != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, stockFragment);
							fragmentTransaction.commit();
						}  else if (cashRegisterTable != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, cashRegisterTable);
							fragmentTransaction.commit();
						} else if (cashRegisterHelp != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, cashRegisterHelp);
							fragmentTransaction.commit();
						} else if (cashRegisterAddress != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, cashRegisterAddress);
							fragmentTransaction.commit();
						}else if (expenseFragment != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, expenseFragment);
							fragmentTransaction.commit();
						} else if (calendarFragment != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, calendarFragment);
							fragmentTransaction.commit();
						} else if (onlineOrdersFragment != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, onlineOrdersFragment);
							fragmentTransaction.commit();
						} else if (aboutFragment != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, aboutFragment);
							fragmentTransaction.commit();
						} else if (reportFragment != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, reportFragment);
							fragmentTransaction.commit();
						} else if (ysFragment != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, ysFragment);
							fragmentTransaction.commit();
						} else if (getirFragment != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, getirFragment);
							fragmentTransaction.commit();
						} else {
							detachFragments();
							// Only the settings screen reaches this branch. It goes through
							// the support manager like the others, under the tag "preferenceFragment".
							getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, settingsFragment, "preferenceFragment").commit();
						}

						// update selected item and title, then close the drawer
						String selectedItem = "";
						// Help, about and settings have fixed titles. Other screens take their
						// title from the drawer row given by convertViewItem2Position and also
						// highlight that row.
						if (!BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS.getDescription()) && !BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
							if (fragmentPos == 12) {
								selectedItem = LoginActivity.getStringResources().getString(R.string.Option_Help);
							} else if (fragmentPos == 3) {
								selectedItem = LoginActivity.getStringResources().getString(R.string.Option_About);
							} else if (fragmentPos == 2) {
								selectedItem = LoginActivity.getStringResources().getString(R.string.Option_Settings);
							} else {
								// The row index is used directly, so it must not be -1 for a
								// screen that reaches this line.
								selectedItem = this.navMenuTitles[convertViewItem2Position(position)];

								// Beyond row 6 the title index is one higher, because createMenu
								// used only one of the two day titles. For example, in the BUPOS
								// drawer row 8 holds title 9.
								if (convertViewItem2Position(position) > 6) {
									selectedItem = this.navMenuTitles[convertViewItem2Position(position) + 1];
								}

								// Checking and selecting the row highlights the open screen in the
								// drawer.
								mlistview.setItemChecked(convertViewItem2Position(position), true);
								mlistview.setSelection(convertViewItem2Position(position));

							}
						} else {
							// When a REPOS flavor is active, the title at the row index is used as
							// it is, with no shift.
							if (fragmentPos == 12) {
								selectedItem = LoginActivity.getStringResources().getString(R.string.Option_Help);
							} else if (fragmentPos == 3) {
								selectedItem = LoginActivity.getStringResources().getString(R.string.Option_About);
							} else if (fragmentPos == 2) {
								selectedItem = LoginActivity.getStringResources().getString(R.string.Option_Settings);
							} else {
								// In each channel layout the title stays at the row index found
								// above.
								selectedItem = this.navMenuTitles[convertViewItem2Position(position)];
								if(!AppData.isYsEnabled && !AppData.isGetirEnabled) {
									if (convertViewItem2Position(position) > 3) {
										selectedItem = this.navMenuTitles[convertViewItem2Position(position)];
									}
								} else if(AppData.isYsEnabled && !AppData.isGetirEnabled){
									if (convertViewItem2Position(position) > 5) {
										selectedItem = this.navMenuTitles[convertViewItem2Position(position)];
									}
								} else if(!AppData.isYsEnabled && AppData.isGetirEnabled){
									if (convertViewItem2Position(position) > 5) {
										selectedItem = this.navMenuTitles[convertViewItem2Position(position)];
									}
								} else {
									if (convertViewItem2Position(position) > 6) {
										selectedItem = this.navMenuTitles[convertViewItem2Position(position)];
									}
								}

								mlistview.setItemChecked(convertViewItem2Position(position), true);
								mlistview.setSelection(convertViewItem2Position(position));

							}

						}
						// setTitle also stores mTitle, so closing the drawer later restores this
						// title.
						this.setTitle(selectedItem);
						// The drawer is closed after a successful switch.
						mDrawerLayout.closeDrawer(mDrawerList);
					} catch (Throwable e) {
						log.error("onCreateView error. " + Util.getErrorAndShowMsg(e, this));
					}

				}
			} catch (Throwable e) {
				// Logs errors thrown by the switch above and shows them through
				// Util.getErrorAndShowMsg.
				log.error("displayView error. " + Util.getErrorAndShowMsg(e, this));
			}

		} catch (Throwable e) {
			// Outer catch for anything escaping the inner handlers.
			log.error("displayView error. " + Util.getErrorAndShowMsg(e, this));
		}
	}

	/**
	 * Performs the local day change. On failure it closes the optional dialog and returns. On
	 * success a one-shot timer posts the completion toast and a createMenu(false, 0) rebuild to
	 * the main looper, and the rebuilt drawer then shows the other day entry.
	 */
	public final void doStartOrEndOfDay(final boolean isStartOfDay, final Dialog dialogNoInternet) {
		final CashRegisterActivity cashRegisterActivity = this;
		// End of day: closes the day for the current user in the local database and resets every
		// table.
		if (isStartOfDay == false) {
			try {
				// Runs first, so a failure here leaves the tables untouched.
				systemStatusService.endOfDay(AppData.user.getId(), Constants.DataOperationAction.LOCALDB.getAction());
				// Every table is reset, whatever its current status.
				List<TableModel> tblList = tableService.getTableList();
				for (TableModel table : tblList) {
					// orderId -1 and status EMPTY detach the table from any order. The INIT action
					// is passed to update.
					table.orderId = -1;
					table.statusCode = MealTableStatusCode.EMPTY.getCode();
					tableService.update(table, Constants.DataOperationAction.INIT.getAction());
				}

				// Stores "1" under isDayEndOnMaster after the tables are reset.
				settingsService.insertOrUpdate("isDayEndOnMaster", "1");
				AppData.isDayEndOnMaster = Boolean.parseBoolean(settingsService.getValue("isDayEndOnMaster"));
				log.info("local END_OF_DAY tamamlandı");

			} catch (final Throwable e) {
				log.error("local END_OF_DAY error. " + Util.getErrorAndShowMsg(e, cashRegisterActivity));
				runOnUiThread(new Runnable() {
					public void run() {
						GuiUtil.showAlert(cashRegisterActivity, Util.getErrorAndShowMsg(e, cashRegisterActivity));
					}
				});
				if (dialogNoInternet != null) {
					dialogNoInternet.dismiss();
				}
				return;
			}
		} else {

			// Start of day: calls the DAO's startOfDay directly through a cast, then stores "0"
			// under isDayEndOnMaster. The cast requires systemStatusService to be a
			// SystemStatusServiceImpl; any other implementation throws ClassCastException into the
			// catch.
			try {
				((com.fenmeria.services.SystemStatusServiceImpl) systemStatusService).systemStatusDao.startOfDay(AppData.user.getId());
				// Written only after startOfDay returned normally.
				settingsService.insertOrUpdate("isDayEndOnMaster", "0");
				AppData.isDayEndOnMaster = Boolean.parseBoolean(settingsService.getValue("isDayEndOnMaster"));
			} catch (Throwable e) {
				// A failed start of day is shown and returns before the completion toast.
				log.error("local START_OF_DAY error. " + Util.getErrorAndShowMsg(e, cashRegisterActivity));
				if (dialogNoInternet != null) {
					dialogNoInternet.dismiss();
				}
				return;
			}

		}

		// Created on the main looper so the toast and createMenu run on the UI thread, even though
		// the timer thread triggers them.
		Handler mHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				// The toast text is BeginofDay or EndofDay followed by OrderStatus_Completed.
				Toast.makeText(getApplicationContext(), (isStartOfDay == true ? getString(R.string.BeginofDay) : getString(R.string.EndofDay)) + " " + getString(R.string.OrderStatus_Completed), Toast.LENGTH_LONG)
						.show();
				// Rebuilds the drawer so it shows the other day entry, and opens the default
				// screen.
				createMenu(false, 0);
			}
		};

		// Runs once: the task cancels itself and its timer, which posts the toast and closes the dialog
		Timer mTimer = new Timer();
		// Zero delay, so the task runs almost at once on the timer's thread. The 150 ms period
		// never takes effect because the first run cancels the task.
		mTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public boolean cancel() {
				// Queues an empty message. handleMessage ignores its content and always shows the
				// toast.
				mHandler.obtainMessage().sendToTarget();
				if (dialogNoInternet != null) {
					dialogNoInternet.dismiss();
				}
				return super.cancel();
			}

			@Override
			public void run() {
				// Calls the override above, then cancels the timer itself so its thread ends.
				cancel();
				mTimer.cancel();
			}
		}, 0, 150);

	}

	/**
	 * Candidate users for the day password. The SERVICE role is used when REPOS_PLAY_STORE,
	 * BUPOS_PLAY_STORE, WAITER or KITCHEN is active, and the ADMIN role for REPOS or BUPOS. Any
	 * other flavor gives an empty list.
	 */
	public final List<User> getServiceUserListHasPassword() {
		List<User> userList = new ArrayList<>();
		List<User> usersToBeTransitionList = new ArrayList<>();

		// The first matching flavor group wins, so a flavor listed in both groups would take the
		// SERVICE role.
		if ("kitchen".equals (FlavorType.REPOS_PLAY_STORE.getDescription()) || "kitchen".equals(FlavorType.BUPOS_PLAY_STORE.getDescription()) || "kitchen".equals(FlavorType.WAITER.getDescription()) || "kitchen".equals(FlavorType.KITCHEN.getDescription()))
			usersToBeTransitionList.addAll(userService.getUserList(RoleCode.SERVICE.getDescription()));
		else if ("kitchen".equals(FlavorType.REPOS.getDescription()) || "kitchen".equals(FlavorType.BUPOS.getDescription()) )
			usersToBeTransitionList.addAll(userService.getUserList(RoleCode.ADMIN.getDescription()));

		// Keeps only users with a non-null, non-empty password. For example, three users with
		// passwords "", null and a hash give a list of one.
		for (User user : usersToBeTransitionList) {
			String userPwd = user.getPassword();
			if(userPwd != null && !(userPwd.equals(""))) {
				userList.add(user);
			}
		}
		return userList;
	}

	/**
	 * Hands a new or changed quick-order line to every barcode-scanner observer in AppData, so
	 * screens showing the list can redraw.
	 */
	public void notifyQuickOrder(QuickOrder qo) {
		for (CashBarcodeScannerObserver calisanListener : AppData.mCashBarcodeScannerObserver)
			calisanListener.refreshAfterReadBarcode(qo);
	}

	/**
	 * Returns the SSID while Wi-Fi is on and the link is connected or obtaining an address,
	 * otherwise null. Callers only log the result.
	 */
	public final String getWifiName(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// A disabled Wi-Fi returns null at once.
		if (wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				// Converts the supplicant state into a connection state so it can be compared with
				// CONNECTED and OBTAINING_IPADDR.
				NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
				if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
					return wifiInfo.getSSID();
				}
			}
		}
		return null;
	}

	/**
	 * Adds a scanned meal to AppData.quicList, newest line at index 0, and notifies observers. A
	 * meal with properties always gets a new line. A meal without properties merges into an
	 * existing line without properties of the same name, or gets a new one. A null meal shows a
	 * toast with the current barcode.
	 */
	public final void inserBarcodeMeal(Meal meal, double count) {
		// A null meal means the lookup found no match for the scanned code.
		if (meal != null) {
			QuickOrder qo = null, qOrderNoProp = null;
			int numberOfMealList = 0;
			boolean isMealListHasNoProp = false;
			// Counts lines with the same meal name and remembers the last one without properties,
			// which the merge below replaces.
			for (QuickOrder q : AppData.quicList) {
				if (q.mealName.equals(meal.mealName)) {
					// hasProperty 1 lines count toward numberOfMealList but are never merged.
					if (q.hasProperty == 1) {
						/*
						 * MEAL with property
						 */
						++numberOfMealList;
					} else {
						/* MEAL without property */
						qOrderNoProp = q;
						// A line without properties sets the flag that allows the merge.
						++numberOfMealList;
						isMealListHasNoProp = true;
					}
				}
			}
			/* retrieve properties for meal from database if any */
			if (propertyService.getPropList(meal.id).size() > 0) {
				/* MEAL has property(s) */
				if (meal.discountPrice > 0) {
					// A meal with properties gets its own line each time, priced at the discount
					// price when one is set.
					qo = new QuickOrder(meal, (int) meal.id, meal.mealName, meal.price, count,
							0, meal.discountPrice, null, 0, 0d, 0d, 0d, 0d, 0d, 0d, meal.discountPrice);
					// Inserting at index 0 puts the latest scan at the top of the list.
					AppData.quicList.add(0, qo);
				} else {
					qo = new QuickOrder(meal, (int) meal.id, meal.mealName, meal.price, count,
							0, meal.price, null, 0, 0d, 0d, 0d, 0d, 0d, 0d, meal.discountPrice);
					AppData.quicList.add(0, qo);
				}
				// Observers are told about the new line.
				notifyQuickOrder(qo);
			} else {
				// The line found is the last no-property line with this name. It is replaced and
				// moved to the top with quantity + count. Example: quantity 2 at
				// price 10 with no discount and count 1 becomes quantity 3 with total 30, and ikram and zayi
				// amounts are recomputed at the same unit price.
				if (numberOfMealList > 0) {
					// When lines with this name exist but all have properties, this test fails and
					// nothing is added.
					if (isMealListHasNoProp && qOrderNoProp.mealName.equals(meal.mealName)
							&& qOrderNoProp.hasProperty == 0) {
						// Ready, ikram and zayi quantities carry over from the old line so earlier
						// edits are kept.
						double quantityLocal = qOrderNoProp.quantity;
						double readyquantity = qOrderNoProp.readyquantity;
						double ikram = qOrderNoProp.ikram;
						double zayi = qOrderNoProp.zayi;
						// The old line is removed before its replacement is added at index 0.
						AppData.quicList.remove(qOrderNoProp);
						if (meal.discountPrice > 0) {
							// Quantity, total, ikram and zayi amounts all use the discount price
							// when one is set.
							qo = new QuickOrder(meal, (int) meal.id, meal.mealName, meal.price, (quantityLocal + count),
									0, (meal.discountPrice * (quantityLocal + count)), null, 0, 0d, readyquantity, ikram, (meal.discountPrice * ikram), zayi,
									(meal.discountPrice * zayi), meal.discountPrice);
							AppData.quicList.add(0, qo);
						} else {
							qo = new QuickOrder(meal, (int) meal.id, meal.mealName, meal.price, (quantityLocal + count),
									0, (meal.price * (quantityLocal + count)), null, 0, 0d, readyquantity, ikram, (meal.price * ikram), zayi, (meal.price * zayi),
									meal.discountPrice);
							AppData.quicList.add(0, qo);
						}
						notifyQuickOrder(qo);
					}
				} else {
					// First line for this meal without properties: total = unit price × count. For
					// example, a weighed 1.234 at price 20 gives 24.68.
					if (meal.discountPrice > 0) {
						// The discount price is used for the total whenever it is above zero.
						qo = new QuickOrder(meal, (int) meal.id, meal.mealName, meal.price, count,
								0, (meal.discountPrice * count), null, 0, 0d, 0d, 0d, 0d, 0d, 0d, meal.discountPrice);
						AppData.quicList.add(0, qo);
					} else {
						qo = new QuickOrder(meal, (int) meal.id, meal.mealName, meal.price, count,
								0, (meal.price * count), null, 0, 0d, 0d, 0d, 0d, 0d, 0d, meal.discountPrice);
						AppData.quicList.add(0, qo);
					}
					notifyQuickOrder(qo);
				}
			}
		} else {
			// The barcode field still holds the scanned code here, because dispatchKeyEvent clears
			// it only after this call.
			Toast.makeText(CashRegisterActivity.this, barcode + " "
					+ getString(R.string.barcodenoMeal), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * True when a running service's class name equals serviceClass's name. onDestroy uses it
	 * before each stopService.
	 */
	public final boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every entry. On recent Android versions the list holds only
		// this app's own services, which is all this check needs.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only with fragmentPos 1000 can back reach the fragment's IOnBackPressed and possibly
	 * super.onBackPressed. Other states ask before dropping quick-order lines, jump to another
	 * screen, or open the drawer and rebuild the menu 500 ms later.
	 */
	@Override
	public void onBackPressed() {
		// An open drawer is closed first, whatever branch follows.
		if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
			mDrawerLayout.closeDrawer(mDrawerList, true);
		}
		// Free memory and the Wi-Fi name are logged on each back press.
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		double availableMegs = mi.availMem >> 20;
		log.info("Bellek Durumu " + availableMegs);

		log.info("Wifiname" + getWifiName(this));
		// Immersive mode is applied again because the system bars may have come back.
		if (AppData.isImmerseModeEnable) {
			GuiUtil.enableImmerseMode(findViewById(android.R.id.content).getRootView());
		}

		// 1000 marks that the user has accepted leaving. The fragment in frame_container gets the
		// first say.
		if (fragmentPos == 1000) {

			// The fragment is looked up by container id.
			Fragment frag = getSupportFragmentManager().findFragmentById(R.id.frame_container);
			// A fragment without IOnBackPressed goes straight to super. One with it must return
			// true from onBackPressed to let the default back handling run.
			if (!(frag instanceof IOnBackPressed) || ((IOnBackPressed) frag).onBackPressed()) {
				super.onBackPressed();
			}
		} else if ((fragmentPos == 8 || fragmentPos == 1001) && AppData.quicList.size() > 0) {
			// Leaving quick order (8 or 1001) with lines in AppData.quicList needs confirmation.
			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
			View location;
			final TextView txtMessage, ok, cancel;
			if (AppData.screenSize < AppData.screenSizeLimit)
				location = getLayoutInflater().inflate(R.layout.dialog_2button, null);
			else
				location = getLayoutInflater().inflate(R.layout.dialog_2button_big, null);

			alertDialog.setView(location);
			txtMessage = location.findViewById(R.id.txtMessage);
			ok = location.findViewById(R.id.confirm_button);
			cancel = location.findViewById(R.id.cancel_button);

			ok.setText(this.getString(R.string.ok));
			cancel.setText(this.getString(R.string.cancel));
			txtMessage.setText(this.getString(R.string.Alert_Cancel_Message));

			final AlertDialog dialogR = alertDialog.create();

			// OK closes the dialog and drawer and sets fragmentPos to 1000, so the next back press
			// takes the first branch. The quick list is left as it is.
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogR.dismiss();
					if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
						mDrawerLayout.closeDrawer(mDrawerList, true);
					}
					// The next back press will consult the fragment and then the default handling.
					fragmentPos = 1000;
				}
			});
			// Cancel keeps the current screen and its lines.
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogR.dismiss();
				}
			});
			dialogR.show();
		} else if (fragmentPos == 1002 && AppData.quicList.size() > 0) {
			// Same confirmation for fragmentPos 1002 with lines in the quick list.
			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
			View location;
			final TextView txtMessage, ok, cancel;
			if (AppData.screenSize < AppData.screenSizeLimit)
				location = getLayoutInflater().inflate(R.layout.dialog_2button, null);
			else
				location = getLayoutInflater().inflate(R.layout.dialog_2button_big, null);

			alertDialog.setView(location);
			txtMessage = location.findViewById(R.id.txtMessage);
			ok = location.findViewById(R.id.confirm_button);
			cancel = location.findViewById(R.id.cancel_button);

			ok.setText(this.getString(R.string.ok));
			cancel.setText(this.getString(R.string.cancel));
			txtMessage.setText(this.getString(R.string.Alert_Cancel_Message));

			final AlertDialog dialogR = alertDialog.create();

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogR.dismiss();
					if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
						mDrawerLayout.closeDrawer(mDrawerList, true);
					}
					// Sets fragmentPos to 1000 like the first dialog.
					fragmentPos = 1000;
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogR.dismiss();
				}
			});
			dialogR.show();
		} else if (fragmentPos == 1003 && AppData.quicList.size() > 0) {
			// Same confirmation for fragmentPos 1003.
			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
			View location;
			final TextView txtMessage, ok, cancel;
			if (AppData.screenSize < AppData.screenSizeLimit)
				location = getLayoutInflater().inflate(R.layout.dialog_2button, null);
			else
				location = getLayoutInflater().inflate(R.layout.dialog_2button_big, null);

			alertDialog.setView(location);
			txtMessage = location.findViewById(R.id.txtMessage);
			ok = location.findViewById(R.id.confirm_button);
			cancel = location.findViewById(R.id.cancel_button);

			ok.setText(this.getString(R.string.ok));
			cancel.setText(this.getString(R.string.cancel));
			txtMessage.setText(this.getString(R.string.Alert_Cancel_Message));

			final AlertDialog dialogR = alertDialog.create();

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogR.dismiss();
					if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
						mDrawerLayout.closeDrawer(mDrawerList, true);
					}
					// Again sets fragmentPos to 1000 for the next back press.
					fragmentPos = 1000;
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogR.dismiss();
				}
			});
			dialogR.show();
		} else if (fragmentPos == 19) {
			// Screen 19 returns to address management (view item 9).
			displayView(9);
		} else {
			// With quick order as home, back on the home screen opens the drawer and, 500 ms
			// later, calls createMenu(true, 0), which shows active orders.
			if (AppData.defaultMenu == 0) {
				// Quick order is the home screen in this branch.
				if (fragmentPos == 8) {
					// The drawer opens at once; the menu rebuild comes after the delay.
					mDrawerLayout.openDrawer(mDrawerList, true);
					// The handler is created on the main thread, so the delayed rebuild runs
					// there.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// isloginstate true with state 0 opens view item 0 after the rebuild.
							createMenu(true, 0);
						}
					}, 500);

				} else if (fragmentPos == 1001) {
					// 1001 returns to table orders, 1002 to online orders and 1003 to active
					// orders, each without a rebuild.
					displayView(11);
					return;
				} else if (fragmentPos == 1002) {
					// Online orders.
					displayView(17);
					return;
				} else if (fragmentPos == 1003) {
					// Active orders.
					displayView(0);
					return;
				} else {
					// Any other screen opens the drawer and rebuilds, landing on the default home
					// (quick order).
					mDrawerLayout.openDrawer(mDrawerList, true);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// isloginstate false makes createMenu choose the screen from
							// defaultMenu.
							createMenu(false, 0);
						}
					}, 500);

				}
			} else {
				// With table orders as home, back there opens the drawer and shows active orders
				// after the rebuild.
				if (fragmentPos == 11) {
					mDrawerLayout.openDrawer(mDrawerList, true);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Same delayed rebuild as in the quick-order branch.
							createMenu(true, 0);
						}
					}, 500);
				} else if (fragmentPos == 1001) {
					displayView(11);
					return;
				} else if (fragmentPos == 1002) {
					displayView(17);
					return;
				} else if (fragmentPos == 1003) {
					displayView(0);
					return;
				} else {
					mDrawerLayout.openDrawer(mDrawerList, true);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							createMenu(false, 0);
						}
					}, 500);

				}
			}
		}
	}

	/**
	 * The toggle must learn about configuration changes to keep its icon correct.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			// Before createMenu has run, the toggle is null and is skipped.
			if (mDrawerToggle != null) {
				mDrawerToggle.onConfigurationChanged(newConfig);
			}
		} catch (Throwable t) {
			log.error("onConfigurationChanged error. " + Util.getErrorAndShowMsg(t, CashRegisterActivity.this));
		}
		// Free memory is logged after the change.
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		double availableMegs = mi.availMem >> 20;
		log.info("Bellek Durumu " + availableMegs);
	}

	/**
	 * Inflates the menu resource of the active flavor, disables items 0 to 5 (0 to 7 on the Play
	 * Store flavors) during the phone tutorial, and labels item 1 as set or change password. It
	 * then adds the account view. Index errors are logged, and the method still returns true.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			// The first matching flavor wins. A flavor not listed falls back to R.menu.main.
			if ("kitchen".equals(FlavorType.BUPOS_PLAY_STORE.getDescription()))
				getMenuInflater().inflate(R.menu.main_bupos_playstore, menu);
			else if ("kitchen".equals(FlavorType.REPOS_PLAY_STORE.getDescription()))
				getMenuInflater().inflate(R.menu.main_playstore, menu);
			else if ("kitchen".equals(FlavorType.REPOS.getDescription()))
				getMenuInflater().inflate(R.menu.main, menu);
			else if ("kitchen".equals(FlavorType.BUPOS.getDescription()))
				getMenuInflater().inflate(R.menu.main_bupos, menu);
			else
				getMenuInflater().inflate(R.menu.main, menu);

			// The REPOS flavors and WAITER enable or disable items 0 to 5, plus 6 and 7 for
			// REPOS_PLAY_STORE. The menu resource must contain that many items, or getItem throws
			// into the catch.
			if ("kitchen".equals(FlavorType.REPOS_PLAY_STORE.getDescription()) || "kitchen".equals(FlavorType.REPOS.getDescription()) || "kitchen".equals(FlavorType.WAITER.getDescription())) {
				// While the phone tutorial runs, menu items are disabled so they cannot interrupt
				// it.
				if (AppData.screenSize < AppData.screenSizeLimit && AppData.isCashTutorial.equals("true")) {
					menu.getItem(0).setEnabled(false);
					menu.getItem(1).setEnabled(false);
					menu.getItem(2).setEnabled(false);
					menu.getItem(3).setEnabled(false);
					menu.getItem(4).setEnabled(false);
					menu.getItem(5).setEnabled(false);
					// REPOS_PLAY_STORE's menu has two more items, at indexes 6 and 7.
					if ("kitchen".equals(FlavorType.REPOS_PLAY_STORE.getDescription())) {
						menu.getItem(6).setEnabled(false);
						menu.getItem(7).setEnabled(false);
					}
				} else {
					menu.getItem(0).setEnabled(true);
					menu.getItem(1).setEnabled(true);
					menu.getItem(2).setEnabled(true);
					menu.getItem(3).setEnabled(true);
					menu.getItem(4).setEnabled(true);
					menu.getItem(5).setEnabled(true);
					if ("kitchen".equals(FlavorType.REPOS_PLAY_STORE.getDescription())) {
						menu.getItem(6).setEnabled(true);
						menu.getItem(7).setEnabled(true);
					}
				}
			} else if (AppData.screenSize < AppData.screenSizeLimit && AppData.isCashTutorial.equals("true")) {
				// Other flavors disable the same six items during the tutorial.
				menu.getItem(0).setEnabled(false);
				menu.getItem(1).setEnabled(false);
				menu.getItem(2).setEnabled(false);
				menu.getItem(3).setEnabled(false);
				menu.getItem(4).setEnabled(false);
				menu.getItem(5).setEnabled(false);
				// BUPOS_PLAY_STORE has the two extra items.
				if ("kitchen".equals(FlavorType.BUPOS_PLAY_STORE.getDescription())) {
					menu.getItem(6).setEnabled(false);
					menu.getItem(7).setEnabled(false);
				}
			} else {
				menu.getItem(0).setEnabled(true);
				menu.getItem(1).setEnabled(true);
				menu.getItem(2).setEnabled(true);
				menu.getItem(3).setEnabled(true);
				menu.getItem(4).setEnabled(true);
				menu.getItem(5).setEnabled(true);
				if ("kitchen".equals(FlavorType.BUPOS_PLAY_STORE.getDescription())) {
					menu.getItem(6).setEnabled(true);
					menu.getItem(7).setEnabled(true);
				}
			}

			// The same fallback as in OnCreateWithIdleState, in case the menu is built before that
			// state is restored.
			if (AppData.user == null) {
				String lastSuccessfulUserName = settingsService.getValue("LAST_USERNAME");
				User userTmp = userService.getUser(lastSuccessfulUserName);
				AppData.user = userTmp;
			}

			// usercurrent is reloaded by user name, so password changes made elsewhere show up
			// here.
			usercurrent = userService.getUser(AppData.user.getUsername());

			// A missing user leaves the item titles from the resource.
			if (usercurrent != null) {
				// An empty stored password labels item 1 "SetPassword"; otherwise it reads
				// "ChangePassword".
				if (usercurrent.getPassword().equals("")) {
					menu.getItem(1).setTitle(LoginActivity.getStringResources().getString(R.string.SetPassword));
				} else {
					menu.getItem(1).setTitle(LoginActivity.getStringResources().getString(R.string.ChangePassword));
				}
			}

			// Adds an item with group 1, id 0 and order 0, whose action view is the account badge
			// from setAccountIcon.
			MenuItem logoutMenuItem = menu.add(1, 0, 0, null).setActionView(setAccountIcon());
			// SHOW_AS_ACTION_ALWAYS keeps the badge in the action bar instead of the overflow
			// menu.
			logoutMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} catch (Throwable t) {
			log.error("onCreateOptionsMenu error. " + Util.getErrorAndShowMsg(t, CashRegisterActivity.this));
		}

		// Returning true shows the menu even after an error above.
		return true;
	}

    /**
     * New Getir order: an indefinite snackbar centered over frame_container, plus a notification
     * sound.
     */
    @Override
    public void onDataChangedFromGetirService(final String param) {
        // LENGTH_INDEFINITE keeps it until the OK action dismisses it.
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.frame_container), LoginActivity.getStringResources().getString(R.string.newGetirOrder), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(LoginActivity.getStringResources().getString(R.string.ok), v -> snackbar.dismiss());
        final View snackbarView = snackbar.getView();
        // The cast expects FrameLayout layout params, which the snackbar gets when it attaches to
        // a FrameLayout parent.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        // Center gravity moves the snackbar from the bottom to the middle of the screen.
        params.gravity = Gravity.CENTER;
        snackbarView.setLayoutParams(params);
        // Background and text colors come from the app palette.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.login_text_color));
        snackbar.setTextColor(getResources().getColor(R.color.White));
        snackbar.setActionTextColor(getResources().getColor(R.color.White));
        snackbar.show();
        // The sound starts after the snackbar is shown.
        playBeep();

    }

    /**
     * Dispatches order-refresh messages by param. The switch handles exact names, and the two
     * alert checks below handle prefixed ids. A param matching neither changes nothing but the
     * log.
     */
    @Override
    public void onDataChangedFromService(final String param) {

        // Every param is logged before dispatch.
        log.info("onDataChangedFromService ->" + param);
        // Exact matches only. A param that also carries an alert marker still goes through the
        // checks below.
        switch (param) {

            // New online table order.
            case "newonlinetableorder":
                final Snackbar snackbar = Snackbar.make(findViewById(R.id.frame_container), LoginActivity.getStringResources().getString(R.string.newOnlineTableOrder), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(LoginActivity.getStringResources().getString(R.string.ok), v -> snackbar.dismiss());
                final View view = snackbar.getView();
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.gravity = Gravity.CENTER;
                view.setLayoutParams(params);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.login_text_color));
                snackbar.setTextColor(getResources().getColor(R.color.White));
                snackbar.setActionTextColor(getResources().getColor(R.color.White));
                snackbar.show();
                playBeep();
                break;

            // New online cash order.
            case "newonlinecashorder":
                final Snackbar snackbar2 = Snackbar.make(findViewById(R.id.frame_container), LoginActivity.getStringResources().getString(R.string.newonlinecashorder), Snackbar.LENGTH_INDEFINITE);
                snackbar2.setAction(LoginActivity.getStringResources().getString(R.string.ok), v -> snackbar2.dismiss());
                final View view2 = snackbar2.getView();
                final FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) view2.getLayoutParams();
                params2.gravity = Gravity.CENTER;
                view2.setLayoutParams(params2);
                snackbar2.getView().setBackgroundColor(getResources().getColor(R.color.login_text_color));
                snackbar2.setTextColor(getResources().getColor(R.color.White));
                snackbar2.setActionTextColor(getResources().getColor(R.color.White));
                snackbar2.show();
                playBeep();
                break;
            // New online order.
            case "newonlineorder":
                final Snackbar snackbar3 = Snackbar.make(findViewById(R.id.frame_container), LoginActivity.getStringResources().getString(R.string.newOnlineOrder), Snackbar.LENGTH_INDEFINITE);
                snackbar3.setAction(LoginActivity.getStringResources().getString(R.string.ok), v -> snackbar3.dismiss());
                final View view3 = snackbar3.getView();
                final FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) view3.getLayoutParams();
                params3.gravity = Gravity.CENTER;
                view3.setLayoutParams(params3);
                snackbar3.getView().setBackgroundColor(getResources().getColor(R.color.login_text_color));
                snackbar3.setTextColor(getResources().getColor(R.color.White));
                snackbar3.setActionTextColor(getResources().getColor(R.color.White));
                snackbar3.show();
                playBeep();
                break;

        }

        // Waiter alerts carry an id after the marker. For example, "Waiter_AlertXX12" splits into
        // "" and "12", so the message ends with 12.
        if (param.contains("Waiter_AlertXX")) {
            // A param ending with the marker yields a one-element array, and id[1] then throws
            // ArrayIndexOutOfBoundsException.
            final String[] id = param.split("Waiter_AlertXX");
            // The id text is appended directly after the waiterAlert string.
            final Snackbar snackbar1 = Snackbar.make(findViewById(R.id.frame_container), LoginActivity.getStringResources().getString(R.string.waiterAlert) + id[1], Snackbar.LENGTH_INDEFINITE);
            snackbar1.setAction(LoginActivity.getStringResources().getString(R.string.ok), v -> snackbar1.dismiss());
            final View view5 = snackbar1.getView();
            final FrameLayout.LayoutParams params5 = (FrameLayout.LayoutParams) view5.getLayoutParams();
            params5.gravity = Gravity.CENTER;
            view5.setLayoutParams(params5);
            snackbar1.getView().setBackgroundColor(getResources().getColor(R.color.login_text_color));
            snackbar1.setTextColor(getResources().getColor(R.color.White));
            snackbar1.setActionTextColor(getResources().getColor(R.color.White));
            snackbar1.show();
            playBeep();
        } else if (param.contains("Bill_AlertXX")) {
            // Bill alerts use the same split rule with the Bill_AlertXX marker.
            final String[] id = param.split("Bill_AlertXX");
            final Snackbar snackbar1 = Snackbar.make(findViewById(R.id.frame_container), LoginActivity.getStringResources().getString(R.string.billAlert) + id[1], Snackbar.LENGTH_INDEFINITE);
            snackbar1.setAction(LoginActivity.getStringResources().getString(R.string.ok), v -> snackbar1.dismiss());
            final View view5 = snackbar1.getView();
            final FrameLayout.LayoutParams params5 = (FrameLayout.LayoutParams) view5.getLayoutParams();
            params5.gravity = Gravity.CENTER;
            view5.setLayoutParams(params5);
            snackbar1.getView().setBackgroundColor(getResources().getColor(R.color.login_text_color));
            snackbar1.setTextColor(getResources().getColor(R.color.White));
            snackbar1.setActionTextColor(getResources().getColor(R.color.White));
            snackbar1.show();
            playBeep();
        }

    }

    /**
     * New YS order: same centered indefinite snackbar and sound as the other channels.
     */
    @Override
    public void onDataChangedFromServiceYS(final String param) {
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.frame_container), LoginActivity.getStringResources().getString(R.string.newysorder), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(LoginActivity.getStringResources().getString(R.string.ok), v -> snackbar.dismiss());
        final View view = snackbar.getView();
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.login_text_color));
        snackbar.setTextColor(getResources().getColor(R.color.White));
        snackbar.setActionTextColor(getResources().getColor(R.color.White));
        snackbar.show();
        playBeep();
    }

    /**
     * Marks the activity inactive, stops any of five services that are running, and logs memory
     * and the Wi-Fi name for the cash-register role.
     */
    @Override
    public void onDestroy() {
        // Cleared first so services checking the flag see the activity as gone.
        AppData.isActivityActive = false;
        // Each service is stopped only when isMyServiceRunning finds it.
        if (isMyServiceRunning(PlayStoreProductControllerService.class)) {
            stopService(new Intent(getApplicationContext(), PlayStoreProductControllerService.class));
        }
        if (isMyServiceRunning(PaymentExpireService.class)) {
            stopService(new Intent(getApplicationContext(), PaymentExpireService.class));
        }
        if (isMyServiceRunning(InternetConnectivityService.class)) {
            stopService(new Intent(getApplicationContext(), InternetConnectivityService.class));
        }
        if (isMyServiceRunning(CallPopupService.class)) {
            stopService(new Intent(getApplicationContext(), CallPopupService.class));
        }
        if (isMyServiceRunning(UserDataServiceForeground.class)) {
            stopService(new Intent(getApplicationContext(), UserDataServiceForeground.class));
        }

        // Logged before super.onDestroy, once the services are stopped.
        log.info("im in cashregister onDestroy");
        super.onDestroy();
        // Extra logging happens only when the stored role code matches CASH_REGISTER's
        // description.
        if (AppData.roleCode == Constants.RoleCode.CASH_REGISTER.getDescription()) {
            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
            final double availMemMb = memoryInfo.availMem >> 20;
            log.info("Bellek Durumu " + availMemMb);
            log.info("Wifiname" + getWifiName(this));
        }
    }

    /**
     * Otto subscriber, called through busWrapper while the activity is resumed. It stores the new
     * connectivity status as text and logs the Wi-Fi IP.
     */
    @Subscribe
    public void onEvent(final ConnectivityChanged event) {
        // Other code can read this string from AppData.connectivityStatus.
        AppData.connectivityStatus = event.connectivityStatus.toString();
        final WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final String ip;

        ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        log.info("connectivityStatus - >" + AppData.connectivityStatus + " IP Adress -> " + ip);

    }

    /**
     * Mouse, trackpad and hover input also count as activity for the idle timer.
     */
    @Override
    public boolean onGenericMotionEvent(final MotionEvent motionEvent) {
        // Updates the shared timestamp before the default handling runs.
        lastClickTime = System.currentTimeMillis();
        return super.onGenericMotionEvent(motionEvent);
    }

    /**
     * Maps action-bar items to displayView numbers or dialogs. The drawer toggle claims the home
     * button first. Any error is logged and returns false.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Free memory is logged on each menu selection.
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        final double availMemMb = memoryInfo.availMem >> 20;
        // Immersive mode is applied again, since opening the menu can show the system bars.
        if (AppData.isImmerseModeEnable) {
            GuiUtil.enableImmerseMode(findViewById(android.R.id.content).getRootView());
        }
        log.info("Bellek Durumu " + availMemMb);
        try {
            // True means the toggle opened or closed the drawer, so nothing else runs.
            if (mDrawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
            // Ids map to view items: change password 1, settings 2, help 12, verify payments 7,
            // about 3.
            switch (item.getItemId()) {

                case R.id.main_menu_action_item_change_password:
                    displayView(1);
                    return true;

                case R.id.main_menu_action_item_setting:
                    displayView(2);
                    return true;

                case R.id.main_menu_action_item_help:
                    displayView(12);
                    return true;

                // Opens the system share sheet with the store link.
                case R.id.main_menu_action_item_share:
                    shareAppWithFriends();
                    return true;

                // The same form that onStart can show.
                case R.id.main_menu_action_work_with_us:
                    dialogWorkWithUs();
                    return true;

                // View item 7 falls into displayView's empty case 7, so the screen stays as it is.
                case R.id.main_menu_action_item_verify_all_payments:
                    displayView(7);
                    return true;

                case R.id.main_menu_action_item_about:
                    displayView(3);
                    return true;

                // Opens the problem-report dialog.
                case R.id.main_menu_action_item_report_bug:
                    log.info("main_menu_action_item_report_bug selected.");
                    reporDialog();
                    return true;

                // Runs the rating check on request, without the flavor limit that onCreate
                // applies.
                case R.id.main_menu_action_evaluate:
                    ReviewRating rProsess = new ReviewRating(this);
                    rProsess.checkForRating();
                    return true;
                // The unhandled id is logged and passed to super.
                default:
                    log.error("UNHANDELED itemId(" + item.getItemId() + ")");
                    return super.onOptionsItemSelected(item);
            }

        } catch (final Throwable e) {
            // Errors are logged, and false reports the item as not handled.
            log.error("onOptionsItemSelected error. " + e, this);
            return false;

        }
    }

    /**
     * Unregisters from the bus and stops network events. Otto's register and unregister calls must
     * stay paired, and onResume is the matching call.
     */
    @Override
    public void onPause() {
        super.onPause();
        log.info("onpause");
        // This activity stops receiving connectivity and Wi-Fi events while paused.
        busWrapper.unregister(this);
        // Stops NetworkEvents monitoring until the next onResume.
        networkEvents.unregister();
    }

    /**
     * Syncs the toggle with the drawer state after restore, then logs memory.
     */
    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        try {
            if (mDrawerToggle != null) {
                mDrawerToggle.syncState();
            }
        } catch (final Throwable e) {
            log.error("onPostCreate error. " + e, this);

        }
        // Free memory is logged once creation is complete.
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        final double availMemMb = memoryInfo.availMem >> 20;
        log.info("Bellek Durumu " + availMemMb);
    }

    /**
     * Keeps the default behaviour; the item states are set in onCreateOptionsMenu.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * On each resume: registers the bus and network events, restarts the screen saver, restores
     * the user, registers the broadcast receiver when REPOS is active, refreshes the premium
     * banner, and reloads the currency and role settings.
     */
    @Override
    public void onResume() {
        super.onResume();
        log.info("im in cashregister onResume");
        // Set again after onStop cleared it.
        AppData.isActivityActive = true;
        // Pairs with the unregister calls in onPause.
        busWrapper.register(this);
        networkEvents.register();
        // Counting idle time starts again from the resume.
        lastClickTime = System.currentTimeMillis();
        // Recreates the static timer according to the screen_saver preference.
        startScreenSaver();
        log.info("Wifiname" + getWifiName(this));

        // The user may have been cleared while the activity was in the background.
        if (AppData.user == null) {
            final String lastusername = settingsService.getValue("LAST_USERNAME");
            AppData.user = userService.getUser(lastusername);
        }
        // The receiver is registered with LocalBroadcastManager on every resume of the REPOS
        // build.
        if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription())) {
            // Listens for "broadcastMsg", the action that carries the expiry, purchase and debt
            // flags.
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("broadcastMsg"));
        }

        // Views are looked up again, although OnCreateWithIdleState already set them.
        llpremium = findViewById(R.id.llpremium);
        txtpremium = findViewById(R.id.txtpremium);

        // Same banner rule as in OnCreateWithIdleState: shown only for a stored "false".
        if (settingsService.getValue("SUBSCRIBERS_PLAYSTORE") != null && settingsService.getValue("SUBSCRIBERS_PLAYSTORE").equals("false")) {
            if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {

                try {
                    AppData.premiumcurrencycode = settingsService.getValue("premiumcurrencycode");
                    AppData.premiumstartprice = Double.parseDouble(settingsService.getValue("premiumstartprice"));
                    AppData.premiumpromprice = Double.parseDouble(settingsService.getValue("premiumpromprice"));

                    String premiumformatedPrice = "";
                    // A nonzero promotional price wins, otherwise the start price is shown, each
                    // followed by the currency code.
                    if (AppData.premiumpromprice != 0) {
                        premiumformatedPrice = AppData.premiumpromprice + " " + AppData.premiumcurrencycode;

                    } else {
                        premiumformatedPrice = AppData.premiumstartprice + " " + AppData.premiumcurrencycode;
                    }

                    final String stringval = LoginActivity.getStringResources().getString(R.string.gotoPremiumReposwithPrice);
                    txtpremium.setText(stringval.replace("XXX", premiumformatedPrice));

                } catch (final Throwable e) {
                    log.error("CashRegisterActivity -> OnCreateWithIdleState() -> ERROR(3)!! -> " + e);
                }

            } else if ("kitchen".equals(Constants.FlavorType.REMOTE.getDescription()) || "kitchen".equals(Constants.FlavorType.WAITER.getDescription())
                    || "kitchen".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())) {
                // These flavors hide the banner.
                llpremium.setVisibility(View.GONE);
            } else {
                try {
                    AppData.premiumcurrencycode = settingsService.getValue("premiumcurrencycode");
                    AppData.premiumstartprice = Double.parseDouble(settingsService.getValue("premiumstartprice"));
                    AppData.premiumpromprice = Double.parseDouble(settingsService.getValue("premiumpromprice"));

                    String premiumformatedPrice = "";
                    if (AppData.premiumpromprice != 0) {
                        premiumformatedPrice = AppData.premiumpromprice + " " + AppData.premiumcurrencycode;

                    } else {
                        premiumformatedPrice = AppData.premiumstartprice + " " + AppData.premiumcurrencycode;
                    }

                    final String stringval = LoginActivity.getStringResources().getString(R.string.gotoPremiumMaerketposwithPrice);
                    txtpremium.setText(stringval.replace("XXX", premiumformatedPrice));

                } catch (final Throwable e) {
                    log.error("CashRegisterActivity -> OnCreateWithIdleState() -> ERROR(4)!! -> " + e);
                }


            }
        } else {
            llpremium.setVisibility(View.GONE);
        }
        // The currency code and symbol locale are reloaded into AppData on every resume.
        AppData.currencyCode = settingsService.getValue("currencyCode");
        AppData.symbollocale = settingsService.getValue("symbollocale");
        // The role code is kept only when the setting exists and parses as an integer.
        if (settingsService.getValue("lastRoleCode") != null) {
            AppData.roleCode = Integer.parseInt(settingsService.getValue("lastRoleCode"));
        }

    }

    /**
     * Lets super save its state, then throws the bundle away.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle drops the saved fragment and view state, so a recreated activity
        // starts from createMenu and does not restore old fragments.
        outState.clear();
    }

    /**
     * On the Play Store flavors, shows the work-with-us form once, the first time the last order
     * id exceeds 160.
     */
    @Override
    public void onStart() {
        super.onStart();
        AppData.isActivityActive = true;
        // Applies only to the Play Store flavors.
        if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {

            // WORK_US stays null until the form has been shown. For example, order 161 with no
            // stored value opens it.
            if (settingsService.getValue("WORK_US") == null && settingsService.getLastOrderId() > 160) {
                dialogWorkWithUs();
                // Stores "1" right after showing the form, so it does not open again.
                settingsService.insertOrUpdate("WORK_US", "1");
            }
        }
    }

    /**
     * Marks the activity inactive and, for the cash-register role, stops the screen-saver timer.
     */
    @Override
    public void onStop() {
        // Cleared before super.onStop so other code sees the change at once.
        AppData.isActivityActive = false;
        super.onStop();
        // The timer is cancelled only when the role code matches CASH_REGISTER.
        if (AppData.roleCode == Constants.RoleCode.CASH_REGISTER.getDescription()) {
            log.info("im in cashregister onStop");
            // Cancelling ends the timer thread; onResume creates a new one.
            if (timer != null) {
                timer.cancel();
            }
        }

    }

    /**
     * Passes the window focus to the screen saver through a static flag.
     */
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // CashRegisterScreenSaver reads this flag.
        CashRegisterScreenSaver.isFocused = hasFocus;
    }

    /**
     * Plays the default notification sound once at full volume.
     */
    public void playBeep() {
        // The system's default notification sound.
        final Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(this, notification);
            // The notification stream is used, so the sound follows the notification volume.
            mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mp.prepare();
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }
            mp.setVolume(1.0f, 1.0f);
            // The player releases itself when playback ends.
            mp.setOnCompletionListener(player -> player.release());
            mp.start();
        } catch (final IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * The printer choices of the Getir order screen, in the order its settings dialog reads them:
     * the cash printer types (none, Epson, Custom), then the kitchen printer types.
     */
    public static ArrayList<String> getPrinterOptions(androidx.fragment.app.FragmentActivity activity) {
        ArrayList<String> options = new ArrayList<>();
        // Builds six strings, three for each title. For example, index 4 reads the kitchen title
        // followed by ": Epson".
        for (int title : new int[]{R.string.Printer_Cash, R.string.Printer_Kitchen}) {
            options.add(activity.getString(title) + ": " + activity.getString(R.string.None_Printer));
            options.add(activity.getString(title) + ": Epson");
            options.add(activity.getString(title) + ": Custom");
        }
        // Size 6; the caller reads entries by position.
        return options;
    }

    /**
     * Problem-report dialog. Confirm stays disabled until the privacy checkbox is ticked, and the
     * choice is stored under IS_KVKK_ACCEPTED. A category from the radio group and the non-empty
     * text go to GmailHelper.sendReport.
     */
    public final void reporDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        View dialogLayout = null;
        // Phone or tablet layout, as chosen elsewhere in this class.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            dialogLayout = getLayoutInflater().inflate(R.layout.dialog_reportproblem, null);
        } else {
            dialogLayout = getLayoutInflater().inflate(R.layout.dialog_reportproblem_big, null);
        }
        builder.setView(dialogLayout);

        final TextView txtmessage = dialogLayout.findViewById(R.id.txtMessage);
        final Button btnconfirm = dialogLayout.findViewById(R.id.confirm_button);
        final EditText txterror = dialogLayout.findViewById(R.id.txterror);
        final RadioGroup rdogroup = dialogLayout.findViewById(R.id.radiomail);
        final Button btnCancel = dialogLayout.findViewById(R.id.btncancel);
        final TextView txtKvk = dialogLayout.findViewById(R.id.txtKvk);
        final CheckBox cbxkvk = dialogLayout.findViewById(R.id.cbxkvkk);

        btnconfirm.setText(LoginActivity.getStringResources().getString(R.string.ok));
        btnCancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));
        txtmessage.setText(LoginActivity.getStringResources().getString(R.string.reporterrortitle));

        AlertDialog dialog = null;
        // A one-element array lets the radio-group lambda change the category index.
        final int[] selectedIndex = {0};

        dialog = builder.create();
        // Shows the dialog at the top of the screen, leaving room for the keyboard.
        dialog.getWindow().setGravity(Gravity.TOP);
        // Only cancel or a successful send closes it.
        dialog.setCancelable(false);

        // The link text is built as HTML, with the device language added to its address.
        final String url = "<a href=http://company.example/kvkk-aydinlatma-metni?lang=" + Locale.getDefault().getLanguage() + ">" + LoginActivity.getStringResources().getString(R.string.kvkktext2) + "<a>";
        // LinkMovementMethod makes the link in the text tappable.
        txtKvk.setMovementMethod(LinkMovementMethod.getInstance());
        txtKvk.setText((Spannable) Html.fromHtml(url));

        // The stored consent is read again each time the dialog opens. A missing value parses as
        // false.
        AppData.isKvkkAccepted = Boolean.parseBoolean(settingsService.getValue("IS_KVKK_ACCEPTED"));


        // The confirm button starts enabled only when consent is already stored. Its alpha shows
        // its state.
        if (AppData.isKvkkAccepted) {
            btnconfirm.setEnabled(true);
            cbxkvk.setChecked(true);
            btnconfirm.setAlpha(1.0f);
        } else {
            cbxkvk.setChecked(false);
            btnconfirm.setEnabled(false);
            btnconfirm.setAlpha(0.50f);
        }

        // Every change of the box is saved at once, and the confirm button follows it.
        cbxkvk.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                settingsService.insertOrUpdate("IS_KVKK_ACCEPTED", "true");
                AppData.isKvkkAccepted = true;
                btnconfirm.setEnabled(true);
                btnconfirm.setAlpha(1.0f);

            } else {
                settingsService.insertOrUpdate("IS_KVKK_ACCEPTED", "false");
                AppData.isKvkkAccepted = false;
                btnconfirm.setAlpha(0.50f);
                btnconfirm.setEnabled(false);
            }
        });

        // Maps the three radio buttons to category 0, 1 or 2. The index stays 0 when nothing is
        // checked.
        rdogroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.techerror) {
                selectedIndex[0] = 0;
            } else if (checkedId == R.id.infoerror) {
                selectedIndex[0] = 1;
            } else if (checkedId == R.id.noterror) {
                selectedIndex[0] = 2;
            }
        });

        final AlertDialog finalDialog = dialog;
        btnconfirm.setOnClickListener(v -> {

            // Any index outside 0 to 2 falls back to 0.
            if (selectedIndex[0] != 0 && selectedIndex[0] != 1 && selectedIndex[0] != 2) {
                selectedIndex[0] = 0;
            }

            // An empty text shows an error on the field.
            if (txterror.getText().toString() == null || txterror.getText().toString().isEmpty() || txterror.getText().toString().equals("")) {
                txterror.setError(LoginActivity.getStringResources().getString(R.string.notempty));
            } else {
                txterror.setError(null);


            }
            // Sending happens only with consent and non-empty text.
            if (AppData.isKvkkAccepted) {
                if (txterror.getText().toString() == null || txterror.getText().toString().isEmpty() || txterror.getText().toString().equals("")) {
                    txterror.setError(LoginActivity.getStringResources().getString(R.string.notempty));
                } else {
                    txterror.setError(null);
                    // Line breaks become HTML breaks. For example, "a\nb" becomes "a<br/>b".
                    final String errorstr = txterror.getText().toString().replaceAll("\n", "<br/>");
                    log.info("Actitivityde sepet içerisindeki item sayısı" + AppData.ORDER_CART_ITEM_LIST.size());
                    // Category, text and false are passed to GmailHelper, and the dialog closes
                    // once the call returns.
                    new GmailHelper(this).sendReport(selectedIndex[0], errorstr, false);
                    log.info("Raport problem cart sended");
                    finalDialog.dismiss();
                }
            }

        });

        // Cancel closes without sending.
        btnCancel.setOnClickListener(v -> finalDialog.dismiss());

        dialog.show();

    }

    /** The answer of the Google sign-in that GmailHelper.requestSignIn started for a problem report. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to super.
        if (requestCode == GmailHelper.REQUEST_CODE_SIGN_IN) {
            GoogleSignIn.getSignedInAccountFromIntent(data)
                    .addOnSuccessListener(new SharedSuccessListener(new GmailHelper(this), 0))
                    .addOnFailureListener(new SharedFailureListener(0));
        }
    }

	/**
	 * Opens the share chooser with a text and a store link. Any error is swallowed, so nothing is
	 * shown.
	 */
	public final void shareAppWithFriends() {
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			// The subject depends on the active flavor: "Repos" for the REPOS flavors and WAITER,
			// "MarketPOS" otherwise.
			if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) ||
					"kitchen".equals(Constants.FlavorType.WAITER.getDescription())) {
				i.putExtra(Intent.EXTRA_SUBJECT, "Repos");
			}
			else
				i.putExtra(Intent.EXTRA_SUBJECT, "MarketPOS");
			String sAux = LoginActivity.getStringResources().getString(R.string.shareApp);
			// The store link follows the shareApp text.
			sAux = sAux + " https://play.google.com/store/apps/details?id=com.reposkitchen\n";
			i.putExtra(Intent.EXTRA_TEXT, sAux);
			// The chooser title comes from shareAppChooseOne.
			startActivity(Intent.createChooser(i, LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)));
		} catch (Exception e) {
		}
	}

	
	/**
	 * Builds the account view for the action bar. A signed-in Firebase user gets a round photo
	 * card; without one, the first eight characters of the user name are shown.
	 */
	public final View setAccountIcon() {
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		ll.setGravity(Gravity.CENTER);
		ll.setPadding(0, 0, 30, 0);
		ll.setOrientation(LinearLayout.VERTICAL);
		// The Firebase user decides which view is built.
		FirebaseAuth mAuth = FirebaseAuth.getInstance();
		FirebaseUser currentUser = mAuth.getCurrentUser();
		// With a Firebase user, a photo card is built.
		if (currentUser != null) {
			CardView cv = new CardView(CashRegisterActivity.this);
			// A radius of 43 on an 86 × 86 px card makes it a circle.
			cv.setRadius(43);
			cv.setLayoutParams(new LinearLayout.LayoutParams(86, 86));
			cv.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
			cv.setCardElevation(0);
			ImageView iv = new ImageView(CashRegisterActivity.this);
			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageResource(R.drawable.customer_profile_image);
			// With a photo URL, Glide loads the image into the view; otherwise the placeholder set
			// above stays.
			if (mAuth.getCurrentUser().getPhotoUrl() != null) {
				Glide.with(CashRegisterActivity.this).load(mAuth.getCurrentUser().getPhotoUrl().toString()).into(iv);
			} else {
				iv.setImageResource(R.drawable.customer_profile_image);
			}
			// Tapping the card only refreshes lastClickTime.
			cv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					lastClickTime = System.currentTimeMillis();
				}
			});
			// a tap on the photo is handled like a tap on its card
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					cv.callOnClick();
				}
			});
			cv.addView(iv);
			ll.addView(cv);
		} else {
			// Without a Firebase user, AppData.user must be set, since its name is read directly.
			TextView txtView = new TextView(this);
			String username = AppData.user.getUsername();
			// Names longer than 7 characters are cut to 8. For example, "cashier01" shows as
			// "cashier0", and an 8-character name shows in full.
			if (username.length() > 7) 
				txtView.setText(username.substring(0, 8));
			else
				txtView.setText(username);
			txtView.setTextColor(Color.WHITE);
			txtView.setTypeface(null, Typeface.BOLD);
			// Text size 12 on phones and 14 on larger screens.
			if (AppData.screenSize < AppData.screenSizeLimit) {
				txtView.setTextSize(12);
			} else {
				txtView.setTextSize(14);
			}
			ll.addView(txtView);
		}
		return ll;
	}

	/**
	 * Stores the title for the drawer toggle and shows it on the action bar.
	 */
	@Override
	public void setTitle(CharSequence mTitle) {
		// Stored so onDrawerClosed can restore it later.
		this.mTitle = mTitle;
		Objects.requireNonNull(getActionBar()).setTitle(mTitle);
	}

	
	/**
	 * Closes the current tutorial prompt and asks whether to leave the tutorials. OK records the
	 * exit in memory and in preferences.
	 */
	public final void showTutorialCancelDialog() {
		// msCash must exist, so this applies only after the tutorial sequence was built.
		msCash.get(promptCountCash).dismiss();
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CashRegisterActivity.this, R.style.AlertDialogTheme);
		View dialogView ;
		if (AppData.screenSize < AppData.screenSizeLimit) {
			dialogView = getLayoutInflater().inflate(R.layout.dialog_2button, null);
		} else {
			dialogView = getLayoutInflater().inflate(R.layout.dialog_2button_big, null);
		}
		alertDialogBuilder.setView(dialogView);
		TextView txtMessage = (TextView) dialogView.findViewById(R.id.txtMessage);
		Button btnOk = (Button) dialogView.findViewById(R.id.confirm_button);
		btnOk.setText(LoginActivity.getStringResources().getString(R.string.ok));
		Button btnCancel = (Button) dialogView.findViewById(R.id.cancel_button);
		btnCancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));
		txtMessage.setText(LoginActivity.getStringResources().getString(R.string.tutorialExitMode));

		final AlertDialog dialog = alertDialogBuilder.create();
		// Not cancelable; only OK or Cancel close it.
		dialog.setCancelable(false);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// Status 99 and an empty tutorial list are kept in AppData.
				AppData.tutorialStatus = 99;
				AppData.activeTutorials="";
				// The same values are saved to the table preferences so they survive a restart.
				UtilMethods.getMyTablePreferences().edit().putInt(Constants.TUTORIAL_STATUS, 99).apply();
				UtilMethods.getMyTablePreferences().edit().putString(Constants.ACTIVE_TUTORIALS, "").apply();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	
	/**
	 * Resets the idle timestamp and logs the idle state.
	 */
	@Override
	public void startIdleState() {
		// Counting starts again from now.
		lastClickTime = System.currentTimeMillis();
		log.info("reactToIdleState");
	}

	/**
	 * Restarts the static screen-saver timer when the screen_saver preference is true, which is
	 * also its default. It cancels the timer when the preference is false. Any error is logged and
	 * shown as a toast.
	 */
	public void startScreenSaver() {		
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		log.info("Bellek Durumu " +  (mi.availMem >> 20));
		try {
			// Reads the preferences file "settings" in private mode.
			SharedPreferences settings = getSharedPreferences("settings", 0);
			// A missing key counts as on.
			if (settings.getBoolean("screen_saver", true)) {
				// The previous timer is cancelled and purged before a new one replaces it.
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
				// A new timer each time, since a cancelled Timer cannot schedule again.
				timer = new Timer();
				// The task runs on the timer thread and posts its check to the main looper.
				TimerTask screenSaverTask = new TimerTask() {
					@Override
					public void run() {
						// The check runs on the main thread.
						Handler handler = new Handler(Looper.getMainLooper());
						SharedPreferences preferences = settings;
						handler.post(new Runnable() {
							@Override
							public void run() {
								// stop checking once the screen saver has been turned off
								if (!preferences.getBoolean("screen_saver", true)) {
									cancel();
								}
							}
						});
					}
				};
				// First run after 10 ms, then every 5000 ms.
				timer.schedule(screenSaverTask, 10L, 5000L);
			} else {
				// With the preference off, any running timer is stopped.
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
			}
		} catch (Throwable e) {
			// Errors are logged and shown through the generic ErrorMessage toast.
			log.error("startScreenSaver error: " + e.getMessage());
			Util.showToast(getString(R.string.ErrorMessage), CashRegisterActivity.this);
		}

	}

	/**
	 * Set-or-change password dialog for the current user, with a reset button in change mode. New
	 * passwords are stored as MD5 through userService.update. Errors are logged and shown as a
	 * toast.
	 */
	public final void showChangePasswordDialog() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		log.info("Bellek Durumu " +  (mi.availMem >> 20));

		try{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CashRegisterActivity.this, R.style.AlertDialogTheme);

			View dialogView ;
			if (AppData.screenSize < AppData.screenSizeLimit) {
				dialogView = getLayoutInflater().inflate(R.layout.dialog_change_password_material, null);
			} else {
				dialogView = getLayoutInflater().inflate(R.layout.dialog_change_password_material_big, null);
			}
			LinearLayout llCurrentPass = (LinearLayout) dialogView.findViewById(R.id.llCurrentPass);
			EditText txtCurrentPassword = (EditText) dialogView.findViewById(R.id.txtCurrentPassword);

			TextView tvNewPassword = (TextView) dialogView.findViewById(R.id.tvNewPassword);
			TextView tvNewPassword2 = (TextView) dialogView.findViewById(R.id.tvNewPassword2);				
			EditText txtNewPassword = (EditText) dialogView.findViewById(R.id.txtNewPassword);  
			EditText txtNewPassword2 = (EditText) dialogView.findViewById(R.id.txtNewPassword2); 

			final Button btnOk = (Button) dialogView.findViewById(R.id.confirm_button);
			btnOk.setText(LoginActivity.getStringResources().getString(R.string.ok));
			Button btnCancel = (Button) dialogView.findViewById(R.id.cancel_button);
			btnCancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));
			Button btnReset = (Button) dialogView.findViewById(R.id.btnmidle);
			btnReset.setText(LoginActivity.getStringResources().getString(R.string.reset));
			TextView txtMessage = (TextView) dialogView.findViewById(R.id.txtMessage);
			alertDialogBuilder.setView(dialogView);

			// Reloads the user so the stored password is current.
			usercurrent = userService.getUser(AppData.user.getUsername());
			// An empty stored password means set mode: the current-password field and the reset
			// button are hidden.
			if (usercurrent.getPassword().equals("")){
				llCurrentPass.setVisibility(View.GONE);
				txtMessage.setText(LoginActivity.getStringResources().getString(R.string.SetPassword));
				tvNewPassword.setText(LoginActivity.getStringResources().getString(R.string.Hint_New_Password));
				tvNewPassword2.setText(LoginActivity.getStringResources().getString(R.string.Hint_New_Password_Repeat));
				btnReset.setVisibility(View.INVISIBLE);
			}
			else {
				// Change mode shows the current-password field and the reset button.
				llCurrentPass.setVisibility(View.VISIBLE);
				txtMessage.setText(LoginActivity.getStringResources().getString(R.string.ChangePassword));
				btnReset.setVisibility(View.VISIBLE);
			}

			// Not cancelable; only the buttons close it.
			alertDialogBuilder.setCancelable(false);
			final AlertDialog alertDialog = alertDialogBuilder.create();

			// The checks run in order and stop at the first failure. In set mode the stored
			// password and the hidden field are both "", so the plain comparison passes and the
			// new password is saved.
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String sCurrentPass = txtCurrentPassword.getText().toString();
					String sNewPass = txtNewPassword.getText().toString();
					String sNewPass2 = txtNewPassword2.getText().toString();      
					// A missing user shows UserNameDoesNotExist.
					if(usercurrent == null) GuiUtil.showAlert(CashRegisterActivity.this, LoginActivity.getStringResources().getString(R.string.UserNameDoesNotExist));
					else if (usercurrent.getPassword().equals("") && (sNewPass == null || sNewPass.equals(""))) {
						txtNewPassword.setFocusable(true);
						txtNewPassword.requestFocus();
						txtNewPassword.setError(LoginActivity.getStringResources().getString(R.string.ms_Hint_New_Password));
					} 
					else if (!usercurrent.getPassword().equals("") && (sCurrentPass == null || sCurrentPass.equals(""))) {
						txtCurrentPassword.setFocusable(true);
						txtCurrentPassword.requestFocus();
						txtCurrentPassword.setError(LoginActivity.getStringResources().getString(R.string.ms_set_password));
					} 
					else if (sNewPass2 != null && !sNewPass2.equals("") && (sNewPass == null || sNewPass.equals(""))) {		            		
						txtNewPassword.setFocusable(true);
						txtNewPassword.requestFocus();
						txtNewPassword.setError(LoginActivity.getStringResources().getString(R.string.ms_Hint_New_Password));		            		 
					} 
					else if (sNewPass2 != null && !sNewPass.equals(sNewPass2)) {
						Util.showToast(LoginActivity.getStringResources().getString(R.string.PasswordDoesNotMatch), CashRegisterActivity.this);
					}
					else if (sNewPass == null || sNewPass.equals("")){
						txtNewPassword.setError(LoginActivity.getStringResources().getString(R.string.ms_Hint_New_Password));
					}
					else if (!usercurrent.getPassword().equals(UtilMethods.md5(sCurrentPass)) && !usercurrent.getPassword().equals(sCurrentPass)) {
						// The stored value matches either as the MD5 of the typed text or as the
						// typed text itself.
						GuiUtil.showAlert(CashRegisterActivity.this, LoginActivity.getStringResources().getString(R.string.PasswordLogError));
					}
					else {
						// The new password is always saved as its MD5.
						usercurrent.setPassword(UtilMethods.md5(sNewPass));
						// Saved to the local database before AppData.user is replaced.
						userService.update(usercurrent, true, Constants.DataOperationAction.LOCALDB.getAction());
						// The shared user becomes this record, with its new password.
						AppData.user = usercurrent;
						if (usercurrent != null) {
							Util.showToast(LoginActivity.getStringResources().getString(R.string.PasswordChanged), CashRegisterActivity.this);
						} else {
							GuiUtil.showAlert(CashRegisterActivity.this, LoginActivity.getStringResources().getString(R.string.PasswordNotChanged));
						}
						// For an admin, a preference flag is set after the change.
						if (usercurrent != null && usercurrent.getRoleCode() == Constants.RoleCode.ADMIN.getDescription())
							UtilMethods.getMyTablePreferences().edit().putBoolean(Constants.PREFERENCES_ENABLED_CASH_REGISTER_WAS_PRESSED_FROM_IS_ADMIN, true).apply();

						alertDialog.dismiss();
					}

				}
			});
			// Reset clears the password after checking the current one, so the next login needs
			// none.
			btnReset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String sCurrentPass = txtCurrentPassword.getText().toString();
					// Needs an existing password and a non-empty current entry; otherwise it shows
					// ResetError.
					if(usercurrent == null) GuiUtil.showAlert(CashRegisterActivity.this, LoginActivity.getStringResources().getString(R.string.UserNameDoesNotExist));
					else if (usercurrent.getPassword().equals("") || sCurrentPass == null || sCurrentPass.equals("")) {
						GuiUtil.showAlert(CashRegisterActivity.this, LoginActivity.getStringResources().getString(R.string.ResetError));
					} 
					else if (!usercurrent.getPassword().equals(UtilMethods.md5(sCurrentPass)) && !usercurrent.getPassword().equals(sCurrentPass)) {
						GuiUtil.showAlert(CashRegisterActivity.this, LoginActivity.getStringResources().getString(R.string.PasswordLogError));
					}
					else {

						// Clears the password, which puts the account back into set mode.
						usercurrent.setPassword("");
						userService.update(usercurrent, true, Constants.DataOperationAction.LOCALDB.getAction());
						AppData.user = usercurrent;
						String sResetPass; 
						if (usercurrent == null)
							sResetPass = LoginActivity.getStringResources().getString(R.string.AdminResetError);
						else sResetPass = LoginActivity.getStringResources().getString(R.string.AdminResetSuccess);
						GuiUtil.showAlert(CashRegisterActivity.this, sResetPass);
						alertDialog.dismiss();
					}
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
		}catch (Throwable e) {
			log.error("showChangePasswordDialog error. " + e.getMessage());
			Util.showToast(getString(R.string.ErrorMessage), CashRegisterActivity.this);
		}
	}

	
	/**
	 * Asks for the password whose stored MD5 is serviceUserPassword. On a match it opens the day
	 * dialog, with the start-or-end choice read from the drawer row. For flavors outside REPOS and
	 * BUPOS, a match only closes the dialog.
	 */
	public final void showPasswordDialogForStartOrEndOfDay(String serviceUserPassword) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CashRegisterActivity.this, R.style.AlertDialogTheme);
		View dialogView ;
		if (AppData.screenSize < AppData.screenSizeLimit) {
			dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
		} else {
			dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_password_tablet, null);
		}		
		EditText txtPassword = (EditText) dialogView.findViewById(R.id.etPassword);   
		Button btnConfirm = (Button) dialogView.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);

		alertDialogBuilder.setView(dialogView);
		final AlertDialog dialog = alertDialogBuilder.create();		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View view) {  

				// An empty entry or a wrong MD5 shows WrongPassword and keeps the dialog open.
				if ((!TextUtils.isEmpty(txtPassword.getText().toString())) && serviceUserPassword.equals(UtilMethods.md5(txtPassword.getText().toString())))
				{
					// Closed before the next dialog opens.
					dialog.dismiss();
					// The row holds the lower of its two titles when createMenu found the day
					// closed, so equal titles mean start of day. The row is 9, 10 or 11 for zero,
					// one or two channels.
					if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
						// The channel-free layout keeps its day row at 9.
						if (!AppData.isYsEnabled && !AppData.isGetirEnabled) {
							showStartOrEndOfDayDialog(navDrawerItems.get(9).title.equals(navMenuTitles[9]));
						} else if (AppData.isYsEnabled && !AppData.isGetirEnabled) {
							showStartOrEndOfDayDialog(navDrawerItems.get(10).title.equals(navMenuTitles[10]));
						} else if (!AppData.isYsEnabled && AppData.isGetirEnabled) {
							showStartOrEndOfDayDialog(navDrawerItems.get(10).title.equals(navMenuTitles[10]));
						} else {
							showStartOrEndOfDayDialog(navDrawerItems.get(11).title.equals(navMenuTitles[11]));
						}
					} else if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
						// The BUPOS flavors keep the day row at 7.
						showStartOrEndOfDayDialog(navDrawerItems.get(7).title.equals(navMenuTitles[7]));
					}
				}
				else 
					Util.showToast(LoginActivity.getStringResources().getString(R.string.WrongPassword), CashRegisterActivity.this);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {  
			@Override 
			public void onClick(View view) {  
				dialog.dismiss();			    	
			}
		});
		dialog.show();		
	}

	/**
	 * Lists the candidate users, numbered from 1. A tap opens the password dialog for that user's
	 * stored password. This dialog uses a fixed size threshold of 9.0 instead of screenSizeLimit.
	 */
	public final void showSelectServiceUserForPasswordDialog(List<User> serviceUserListHasPassword) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CashRegisterActivity.this, R.style.AlertDialogTheme);
		View dialogView ;
		// Layout chosen by the fixed 9.0 threshold.
		if (AppData.screenSize < 9.0) {
			dialogView = getLayoutInflater().inflate(R.layout.dialog_select_service_user_for_password, null);
		} else {
			dialogView = getLayoutInflater().inflate(R.layout.dialog_select_service_user_for_password_big, null);
		}
		alertDialogBuilder.setView(dialogView);
		ListView serviceUserListView = (ListView) dialogView.findViewById(R.id.lvServiceUserListHasPassword);
		TextView tvMessageText = (TextView) dialogView.findViewById(R.id.tvSelectServiceUserForPasswordEntry);

		// XXX is replaced by the role name that getServiceUserListHasPassword used for the active
		// flavor.
		String messageText = LoginActivity.getStringResources().getString(R.string.select_service_user_for_password);
		if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ||
				"kitchen".equals(Constants.FlavorType.WAITER.getDescription()) || "kitchen".equals(Constants.FlavorType.KITCHEN.getDescription())) {
			messageText = messageText.replace("XXX", LoginActivity.getStringResources().getString(R.string.Service1));
		} else if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())) {
			messageText = messageText.replace("XXX", LoginActivity.getStringResources().getString(R.string.Admin1));
		} else {
			messageText = messageText.replace("XXX", "");
		}
		tvMessageText.setText(messageText);
		final AlertDialog dialog = alertDialogBuilder.create();
		// One label per user, in list order.
		String[] serviceUserPasswordListString = new String[serviceUserListHasPassword.size()];
		int index = 0;
		for (User serviceUser : serviceUserListHasPassword) {
			// The array index is taken before index++ runs, and the right side sees the new value,
			// so the labels read "1- name", "2- name" and so on.
			serviceUserPasswordListString[index++] = index + "- " + serviceUser.getUsername();
		}
		int layout = R.layout.my_textview_list_item;
		// The list item layout follows the same 9.0 threshold.
		if (AppData.screenSize >= 9.0) {
			layout = R.layout.my_textview_list_item_big;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), layout, serviceUserPasswordListString);
		serviceUserListView.setAdapter(adapter);
		// A tap uses the row position as an index into the same list.
		serviceUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// An empty or null password shows pass_not_defined.
				if (serviceUserListHasPassword.get(position).getPassword() == null || serviceUserListHasPassword.get(position).getPassword().equals(AppData.EMPTY_STRING))
					Util.showToast(LoginActivity.getStringResources().getString(R.string.pass_not_defined), CashRegisterActivity.this);
				else {
					// The password dialog opens before this one closes.
					showPasswordDialogForStartOrEndOfDay(serviceUserListHasPassword.get(position).getPassword());
					dialog.dismiss();
				}
			}
		});		
		dialog.show();
	}

	/**
	 * Blocks the day change while any table is not EMPTY. Otherwise it asks for confirmation, and
	 * OK closes the dialog and logs the choice.
	 */
	public final void showStartOrEndOfDayDialog(boolean isStartOfDay) {
		try {
			// Set by the first table that is not empty.
			boolean isThereNonEmptyTable = false;
			// The loop stops at the first busy table.
			for (TableModel table : tableService.getTableList()) {
				if (table.statusCode != Constants.MealTableStatusCode.EMPTY.getCode()) {
					isThereNonEmptyTable = true;
					break;
				}
			}
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CashRegisterActivity.this, R.style.AlertDialogTheme);
			// With all tables empty, the confirmation dialog is shown.
			if (!isThereNonEmptyTable) {
				View dialogView ;
				if (AppData.screenSize < AppData.screenSizeLimit) {
					dialogView = getLayoutInflater().inflate(R.layout.start_end_of_day, null);
				} else {
					dialogView = getLayoutInflater().inflate(R.layout.start_end_of_day_big, null);
				}
				alertDialogBuilder.setView(dialogView);
				TextView txtMessage = (TextView) dialogView.findViewById(R.id.txtMessage);
				final Button btnOk = (Button) dialogView.findViewById(R.id.confirm_button);
				btnOk.setText(LoginActivity.getStringResources().getString(R.string.ok));
				Button btnCancel = (Button) dialogView.findViewById(R.id.cancel_button);
				btnCancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));
				// The message is BeginofDay or EndofDay followed by Cont_Text.
				txtMessage.setText((isStartOfDay ? getString(R.string.BeginofDay) : getString(R.string.EndofDay)) + "  " + getString(R.string.Cont_Text));
				final AlertDialog dialog = alertDialogBuilder.create();
				// OK logs "start" or "end" of day confirmed.
				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						log.info((isStartOfDay ? "start" : "end") + " of day confirmed");
					}
				});
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				// A busy table gets a blocking one-button notice.
				View dialogView;
				if (AppData.screenSize < AppData.screenSizeLimit) {
					dialogView = getLayoutInflater().inflate(R.layout.dialog_1button, null);
				} else {
					dialogView = getLayoutInflater().inflate(R.layout.dialog_1button_big, null);
				}
				alertDialogBuilder.setView(dialogView);

				TextView txtMessage = (TextView) dialogView.findViewById(R.id.txtMessage);
				Button btnOk = (Button) dialogView.findViewById(R.id.confirm_button);
				btnOk.setText(LoginActivity.getStringResources().getString(R.string.ok));

				// Two alert strings joined by a line break.
				txtMessage.setText(LoginActivity.getStringResources().getString(R.string.tablerorderalert1) + "\n" + LoginActivity.getStringResources().getString(R.string.tablerorderalert2));
				final AlertDialog dialog = alertDialogBuilder.create();
				// Not cancelable; only OK closes it.
				dialog.setCancelable(false);
				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		} catch (Throwable e) {
			log.error("showStartOfDayDialog error. " + e.getMessage());
			Util.showToast(getString(R.string.ErrorMessage), CashRegisterActivity.this);
		}
	}

	/**
	 * Opens the day dialog without a password. It uses the same row rule as
	 * showPasswordDialogForStartOrEndOfDay, then logs an analytics event.
	 */
	public final void showStartOrEndOfDayOperations() {
		// The REPOS flavors pick row 9, 10 or 11 by the channel flags.
		if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
			if (!AppData.isYsEnabled && !AppData.isGetirEnabled) {
				showStartOrEndOfDayDialog(navDrawerItems.get(9).title.equals(navMenuTitles[9]));
			} else if (AppData.isYsEnabled && !AppData.isGetirEnabled) {
				showStartOrEndOfDayDialog(navDrawerItems.get(10).title.equals(navMenuTitles[10]));
			} else if (!AppData.isYsEnabled && AppData.isGetirEnabled) {
				showStartOrEndOfDayDialog(navDrawerItems.get(10).title.equals(navMenuTitles[10]));
			} else {
				showStartOrEndOfDayDialog(navDrawerItems.get(11).title.equals(navMenuTitles[11]));
			}
		} else if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
			// The BUPOS flavors use row 7.
			showStartOrEndOfDayDialog(navDrawerItems.get(7).title.equals(navMenuTitles[7]));
		}

		// The event is logged whatever the flavor.
		Bundle bundle = new Bundle();
		bundle.putBoolean("state", true);
		FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_day_end", bundle);
	}

	/**
	 * Wraps sendCustomMail. Any failure is logged and rethrown as a ReposException carrying the
	 * original message.
	 */
	public Intent reportCustomMail() throws ReposException {
		try {
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String timeStamp = sdf.format(date);
			// The current time is passed on to sendCustomMail.
			return sendCustomMail(date);			
		} catch (Throwable e) { 
			log.error("reportProblem error. " + Util.getErrorMsg(e));
			// Callers receive only the message text of the original failure.
			throw new ReposException(e.getMessage());
		}
	}

	/**
	 * Builds an ACTION_SEND intent with one recipient and the joinUsMailTitle subject, and resets
	 * the StrictMode VM policy. Failures are logged and rethrown.
	 */
	public final Intent sendCustomMail(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeStamp = sdf.format(date);
		Intent i = new Intent(Intent.ACTION_SEND);
		try {
			i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"contact@mail.example"});
			i.putExtra(Intent.EXTRA_SUBJECT, LoginActivity.getStringResources().getString(R.string.joinUsMailTitle));
			// The message/rfc822 type makes mail apps the candidates for the chooser.
			i.setType("message/rfc822");
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());			
		} catch (Throwable e) { 
			log.error("sendMail error. " + Util.getErrorMsg(e));
			throw e;
		}
		return i;
	}

	/**
	 * Otto subscriber: stores the SSIDs of the latest Wi-Fi scan as one string in
	 * AppData.accessPoints.
	 */
	@Subscribe
	public void onEvent(WifiSignalStrengthChanged wifiSignalStrength) {
		ArrayList<String> listString = new ArrayList<String>();
		// One entry per scan result, each ending in a line break.
		for (ScanResult scanResult : wifiSignalStrength.getWifiScanResults()) {
			listString.add(scanResult.SSID + "\n");
		}
		// List.toString gives, for example, "[Cafe\n, Guest\n]" for two networks.
		AppData.accessPoints = listString.toString();
		log.info("accessPoints - >" + AppData.accessPoints);
	}

    /**
     * Turns a drawer row into a view item number for displayView. Each layout has its own table,
     * which must mirror createMenu's row order. An unknown row is logged and opens view item 0.
     */
    public class SlideMenuClickListener implements AdapterView.OnItemClickListener{

    	public SlideMenuClickListener(){

    	}

    	/**
    	 * While quick order (8 or 1001) holds lines, a click asks before leaving. Otherwise the
    	 * row is translated and opened.
    	 */
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	/*
	    	 *    While screen 8 or 1001 is shown and the quick list holds items, ask before leaving the screen
	    	**/
	        if ( (fragmentPos != 8 && fragmentPos != 1001) || AppData.quicList.size() <= 0){
	        	try {
	        		// Starts at quick order; every branch sets it again.
	        		int viewItem = 8;
	        		// The BUPOS rows: 7 is the day entry (6), 8 change user (13) and 9 logout (4).
	        		if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
	        				|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
	        			switch (position) {
	        				case 0 : viewItem = 8; break;
	        				case 1 : viewItem = 0; break;
	        				case 2 : viewItem = 17; break;
	        				case 3 : viewItem = 10; break;
	        				case 4 : viewItem = 5; break;
	        				case 5 : viewItem = 15; break;
	        				case 6 : viewItem = 9; break;
	        				case 7 : viewItem = 6; break;
	        				case 8 : viewItem = 13; break;
	        				case 9 : viewItem = 4; break;
	        				// An unknown row opens active orders (0) after logging.
	        				default: log.error("LN382: Unknown slide menu postion("+position+")"); viewItem = 0; break;
	        			}
	        		} else if (AppData.isYsEnabled && AppData.isGetirEnabled) {
	        			// Both channels: rows 4 and 5 open YS (18) and Getir (20), and later rows
	        			// move down by two.
	        			switch (position) {
	        				case 0 : viewItem = 8; break;
	        				case 1 : viewItem = 11; break;
	        				case 2 : viewItem = 0; break;
	        				case 3 : viewItem = 17; break;
	        				case 4 : viewItem = 18; break;
	        				case 5 : viewItem = 20; break;
	        				case 6 : viewItem = 10; break;
	        				case 7 : viewItem = 5; break;
	        				case 8 : viewItem = 15; break;
	        				case 9 : viewItem = 9; break;
	        				case 10 : viewItem = 16; break;
	        				case 11 : viewItem = 6; break;
	        				case 12 : viewItem = 13; break;
	        				case 13 : viewItem = 4; break;
	        				default: log.error("LN382: Unknown slide menu postion("+position+")"); viewItem = 0; break;
	        			}
	        		} else if (AppData.isYsEnabled && !AppData.isGetirEnabled) {
	        			// YS only: row 4 opens YS and later rows move down by one.
	        			switch (position) {
	        				case 0 : viewItem = 8; break;
	        				case 1 : viewItem = 11; break;
	        				case 2 : viewItem = 0; break;
	        				case 3 : viewItem = 17; break;
	        				case 4 : viewItem = 18; break;
	        				case 5 : viewItem = 10; break;
	        				case 6 : viewItem = 5; break;
	        				case 7 : viewItem = 15; break;
	        				case 8 : viewItem = 9; break;
	        				case 9 : viewItem = 16; break;
	        				case 10 : viewItem = 6; break;
	        				case 11 : viewItem = 13; break;
	        				case 12 : viewItem = 4; break;
	        				default: log.error("LN382: Unknown slide menu postion("+position+")"); viewItem = 0; break;
	        			}
	        		} else if (AppData.isGetirEnabled && !AppData.isYsEnabled) {
	        			// Getir only: row 4 opens Getir (20) and later rows move down by one.
	        			switch (position) {
	        				case 0 : viewItem = 8; break;
	        				case 1 : viewItem = 11; break;
	        				case 2 : viewItem = 0; break;
	        				case 3 : viewItem = 17; break;
	        				case 4 : viewItem = 20; break;
	        				case 5 : viewItem = 10; break;
	        				case 6 : viewItem = 5; break;
	        				case 7 : viewItem = 15; break;
	        				case 8 : viewItem = 9; break;
	        				case 9 : viewItem = 16; break;
	        				case 10 : viewItem = 6; break;
	        				case 11 : viewItem = 13; break;
	        				case 12 : viewItem = 4; break;
	        				default: log.error("LN382: Unknown slide menu postion("+position+")"); viewItem = 0; break;
	        			}
	        		} else { 				// neither YS nor Getir enabled
	        			// No channel: row 4 is stock and row 9 the day entry.
	        			switch (position) {
	        				case 0 : viewItem = 8; break;
	        				case 1 : viewItem = 11; break;
	        				case 2 : viewItem = 0; break;
	        				case 3 : viewItem = 17; break;
	        				case 4 : viewItem = 10; break;
	        				case 5 : viewItem = 5; break;
	        				case 6 : viewItem = 15; break;
	        				case 7 : viewItem = 9; break;
	        				case 8 : viewItem = 16; break;
	        				case 9 : viewItem = 6; break;
	        				case 10 : viewItem = 13; break;
	        				case 11 : viewItem = 4; break;
	        				default: log.error("LN382: Unknown slide menu postion("+position+")"); viewItem = 0; break;
	        			}
	        		}
	        		// displayView catches its own errors; the catch below handles failures in the
	        		// mapping itself.
	        		displayView(viewItem);
	        	} catch (Throwable t) {
	        		// The error is logged and shown through Util.getErrorAndShowMsg.
	        		StringBuilder builder = new StringBuilder("SlideMenuClickListener error. ");
	        		log.error(builder.append(Util.getErrorAndShowMsg(t, CashRegisterActivity.this)).toString());
	        	}
	        } else {
	        	// The confirmation dialog shown when quick-order lines would be dropped.
	        	AlertDialog.Builder builder = new AlertDialog.Builder(CashRegisterActivity.this,R.style.AlertDialogTheme);
	        	LayoutInflater inflater = getLayoutInflater();
	        	View dialogView = null;
	        	if (AppData.screenSize < AppData.screenSizeLimit) {
	        		dialogView = inflater.inflate(R.layout.dialog_2button, null);
	        	}else{
	        		dialogView = inflater.inflate(R.layout.dialog_2button_big, null);
	        	}
	        	builder.setView(dialogView);

	        	TextView txtMessage = (TextView)dialogView.findViewById(R.id.txtMessage);
	        	Button confirmButton = (Button) dialogView.findViewById(R.id.confirm_button);
	        	Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);

	        	// Alert_Cancel_Message asks whether to leave.
	        	txtMessage.setText(R.string.Alert_Cancel_Message);

	        	confirmButton.setText(R.string.ok);
	        	cancelButton.setText(R.string.cancel);

	        	final AlertDialog dialog = builder.create();

	        	// Confirm drops the lines and repeats the click.
	        	confirmButton.setOnClickListener(v -> {
	        		dialog.dismiss();
	        		// An empty list lets the repeated click pass the check above.
	        		AppData.quicList.clear();
	        		// Re-enters with the same row, so the screen opens as if the list had been
	        		// empty.
	        		onItemClick(null, null, position, 0L);
	        	});
	        	// Cancel keeps the lines and the screen.
	        	cancelButton.setOnClickListener(v -> dialog.dismiss());
	        	dialog.show();
	        }
    	}
    }
}
