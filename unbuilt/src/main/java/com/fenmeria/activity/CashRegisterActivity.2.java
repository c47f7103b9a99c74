package com.fenmeria.activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.res.ResourcesCompat;

import com.github.pwittchen.networkevents.library.BusWrapper;
import com.github.pwittchen.networkevents.library.NetworkEvents;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.FirebaseDatabase;
import com.fenmeria.cashObserver.CashRefreshGetirObserver;
import com.fenmeria.cashObserver.CashRefreshObserver;
import com.fenmeria.cashObserver.CashRefreshYSObserver;
import com.fenmeria.cloud.repositories.OrderRepository;
import com.fenmeria.dao.GetirDaoImpl;
import com.fenmeria.dao.YemekSepetiDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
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
import com.fenmeria.util.ReviewRating;
import com.reposkitchen.R;
import com.squareup.otto.Bus;
import java.util.Objects;

import javax.inject.Inject;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetSequence;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.CirclePromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.CirclePromptFocal;

/**
 * Main cash screen. It registers itself for three refresh callbacks: the OrderRepository observer
 * and the two static lists mCashRefreshYSObservers and mCashRefreshGetirObservers.
 */
public class CashRegisterActivity extends IdleStateCheckFragmentActivity implements CashRefreshObserver,
        CashRefreshYSObserver, CashRefreshGetirObserver {

    public static final Logger log = LoggerFactory.getLogger(CashRegisterActivity.class);
@Inject
    public UserService userService;

    @Inject
    public MealService mealService;

    @Inject
    public SettingsService settingsService;

    @Inject
    public SystemStatusService systemStatusService;

    @Inject
    public LicenceService licenceService;

    @Inject
    public PropertyService propertyService;

    @Inject
    public TableService tableService;
    @Inject
    public PlayStoreHistoryService playStoreHistoryService;
    @Inject
    public PaymentService paymentService;
    @Inject
    public OrderService orderService;
    @Inject
    public YemekSepetiService yemekSepetiService;
    @Inject
    public GetirService getirService;
    @Inject
    public ReportCloudTableService reportCloudTableService;
    @Inject
    public RecordDbOperationService recordDbOperationService;
    @Inject
    public SurveyService surveyService;

    public LinearLayout llpremium;
    public TextView txtpremium;

    public NetworkEvents networkEvents;
    public BusWrapper busWrapper;
    public MaterialTapTargetSequence msCash;

    /**
     * Order matters here. AppData.screenSize is settled first, because the orientation, the layout
     * choice, the icon ids in both keyboard listeners and the tutorial all branch on it.
     */
    @Override
    public void OnCreateWithIdleState(Bundle savedInstanceState) {
        // The @Inject fields are filled by hand from the Dagger component. Nothing in this method
        // calls an inject method.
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

        AppData.isActivityActive = true;

        // The size is worked out once and cached in AppData, so later entries reuse it. If
        // anything throws, the catch swallows it and 0.0 is stored, which falls below any positive
        // screenSizeLimit.
        if (AppData.screenSize == null) {
            double localScreenSize = 0.0;
            try {

                //region get real screen size
                DisplayMetrics displayMetrics2 = getResources().getDisplayMetrics();
                int widthforcalc = (int) (displayMetrics2.widthPixels);

                DisplayMetrics dm;
                dm = new DisplayMetrics();
                // getMetrics reports the height without system decorations, while getRealMetrics
                // on the same dm reports the full display, so their difference is the hidden bar
                // height.
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int height = dm.heightPixels;

                getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                int realHeight = dm.heightPixels;

                // the height hidden by the navigation bar is added to the width
                if (realHeight > height) {
                    // Example: height 1794 and realHeight 1920 add 126 px, so a width of 1080
                    // becomes 1206.
                    widthforcalc = widthforcalc + (realHeight - height);
                }
                //endregion

                double x = Math.pow(widthforcalc / displayMetrics2.xdpi, 2);
                // Diagonal in inches. xdpi and ydpi are floats, so both divisions are floating
                // point. With width 1080, height 1920 and 400 dpi on both axes: sqrt(2.7² + 4.8²)
                // = sqrt(7.29 + 23.04) ≈ 5.51.
                double y = Math.pow(displayMetrics2.heightPixels / displayMetrics2.ydpi, 2);
                // Screen size
                localScreenSize = Math.sqrt(x + y);
            } catch (Throwable throwable) {
            }
            AppData.screenSize = localScreenSize;
        }

        // The same threshold picks both orientation and layout. The later icon lookups use plain
        // ids below the limit and the ...Big ids at or above it, so any new branch must use the
        // identical comparison.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if (AppData.screenSize < AppData.screenSizeLimit) {
            setContentView(R.layout.activity_cash_register);
        } else {
            setContentView(R.layout.activity_cash_register_big);
        }

        llpremium = findViewById(R.id.llpremium);
        txtpremium = findViewById(R.id.txtpremium);

        // The premium banner is kept only when SUBSCRIBERS_PLAYSTORE is exactly "false". A null or
        // any other value hides it.
        if (settingsService.getValue("SUBSCRIBERS_PLAYSTORE") != null && settingsService.getValue("SUBSCRIBERS_PLAYSTORE").equals("false")) {
            // Which branch runs depends on which FlavorType description equals the literal
            // "kitchen". The first and last branches differ only in the string resource used.
            if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                try {
                    AppData.premiumcurrencycode = settingsService.getValue("premiumcurrencycode");
                    // Double.parseDouble throws on a null or non-numeric setting. The catch then
                    // logs it and leaves the banner text as laid out, but premiumcurrencycode may
                    // already have been overwritten.
                    AppData.premiumstartprice = Double.parseDouble(settingsService.getValue("premiumstartprice"));
                    AppData.premiumpromprice = Double.parseDouble(settingsService.getValue("premiumpromprice"));
                    // A non-zero promotional price wins over the start price. Example: promprice
                    // 0, startprice 49.9, code "EUR" gives "49.9 EUR", which replaces "XXX" in the
                    // resource text.
                    String priceText = AppData.premiumpromprice != 0 ? (AppData.premiumpromprice + " " + AppData.premiumcurrencycode) : (AppData.premiumstartprice + " " + AppData.premiumcurrencycode);
                    txtpremium.setText((LoginActivity.getStringResources().getString(R.string.gotoPremiumReposwithPrice)).replace("XXX", priceText));
                } catch (Throwable throwable) {
                    log.error("CashRegisterActivity -> OnCreateWithIdleState() -> ERROR(1) !! -> " + throwable);
                }
            } else if ("kitchen".equals(Constants.FlavorType.REMOTE.getDescription())
                    || "kitchen".equals(Constants.FlavorType.WAITER.getDescription())
                    || "kitchen".equals(Constants.FlavorType.REPOS.getDescription())
                    || "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())) {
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
            llpremium.setVisibility(View.GONE);
        }
        // The listener is set even when the banner is hidden. The Button is never added to the
        // layout and only carries tag 1 into donateApp.
        llpremium.setOnClickListener(v -> {
            Button button = new Button(this);
            button.setTag(1);
            donateApp(button);
        });

        try {
            if (settingsService.getValue("SUBSCRIBERS_PLAYSTORE") != null) {
                settingsService.getValue("SUBSCRIBERS_PLAYSTORE");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Registers this activity with a new OrderRepository built on recordDbOperationService.
        new OrderRepository(this, recordDbOperationService).registerObserver(this);

        YemekSepetiDaoImpl yemekSepetiDao = new YemekSepetiDaoImpl();
        // Clearing first leaves the static list holding only this instance, so an earlier instance
        // of the screen stops receiving refresh callbacks.
        if (!AppData.mCashRefreshYSObservers.isEmpty())
            AppData.mCashRefreshYSObservers.clear();

        if (!AppData.mCashRefreshYSObservers.contains(this))
            AppData.mCashRefreshYSObservers.add(this);

        GetirDaoImpl getirDao = new GetirDaoImpl();
        // Same rule as the list above: at most this one instance stays registered.
        if (!AppData.mCashRefreshGetirObservers.isEmpty())
            AppData.mCashRefreshGetirObservers.clear();

        if (!AppData.mCashRefreshGetirObservers.contains(this))
            AppData.mCashRefreshGetirObservers.add(this);

        // watch the internet connection continuously from now on
        Bus bus = new Bus();
        // Adapts an Otto Bus to the BusWrapper interface that NetworkEvents posts through.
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
        networkEvents = new NetworkEvents(getApplicationContext(), busWrapper);
        // The internet check is enabled on top of plain connectivity tracking. The instance is
        // kept in a field so it outlives this method.
        networkEvents.enableInternetCheck();

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();

        // This runs on every layout pass. A root/decor height difference above 200 px counts as
        // the soft keyboard being open. Nothing changes while IsInternetSpeedHasProblem is true,
        // or when the connection is active and no keyboard is detected.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            final int heightDiff = getWindow().getDecorView().getRootView().getHeight() - getWindow().getDecorView().getHeight();
            if (heightDiff > 200 && !AppData.IsInternetSpeedHasProblem) {
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    findViewById(R.id.iv_internetOn).setVisibility(View.GONE);
                    findViewById(R.id.iv_internetOff).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.iv_internetOnBig).setVisibility(View.GONE);
                    findViewById(R.id.iv_internetOffBig).setVisibility(View.GONE);
                }
                // iv_keyboard has no ...Big variant, so the same id is used for both layouts.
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
            }
        });

        // This mirrors the global layout listener above, driven by the library's keyboard events
        // instead. Both set the same icons, so a change to one belongs in the other.
        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        // swap the internet icons for the keyboard icon while the keyboard is open
                        if (isOpen) {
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
                        }
                    }
                });

        // A missing ONLINE_ORDERS setting leaves AppData.isOnlineOrderActive at whatever value it
        // already held.
        String isOnlineOrder = settingsService.getValue("ONLINE_ORDERS");
        if (isOnlineOrder != null) {
            AppData.isOnlineOrderActive = settingsService.getValue("ONLINE_ORDERS");
        }

        // A static reference to this instance is published before the launch extras are handled.
        AppData.cashRegisterActivity = this;
        Bundle bundle = getIntent().getExtras();
        boolean isStartWithAlarm = false;
        int type = 0;
        // Only the first matching extra is acted on, so the order of checks decides which one wins
        // when several are present. getInt gives 0 for a missing key, getBoolean gives false, and
        // getString gives null, which Objects.equals accepts.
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
                AppData.isOnlineTraceOrderEnable = true;
                isStartWithAlarm = true;
            } else if (bundle.getInt("DayStart") == 1) {
                // DayStart acts right away and does not raise isStartWithAlarm, so createMenu
                // starts with the defaults.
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
                isStartWithAlarm = true;
            } else if (Objects.equals(bundle.getString("Type"), "Notification_YSOrder")) {
                isStartWithAlarm = true;
                type = 18;
            } else if (Objects.equals(bundle.getString("Type"), "Notification_GetirOrder")) {
                isStartWithAlarm = true;
                type = 20;
            }
        }

        // The flag and type collected from the extras decide how the menu starts; type 0 means no
        // specific target.
        createMenu(isStartWithAlarm, type);
        findViewById(R.id.drawer_layout).setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                // Of all hover events, only button presses are swallowed on the drawer.
                if (event.getAction() == MotionEvent.ACTION_BUTTON_PRESS) {
                    return true; // Consume the event
                }
                return false; // Allow other events to be processed
            }
        });
        findViewById(R.id.frame_container).setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                // Returning true for hover events stops the view's own hover handling from running
                // for them.
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER ||
                        event.getAction() == MotionEvent.ACTION_HOVER_MOVE ||
                        event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    return true; // Consume the hover event
                }
                return false; // Allow other events to be processed
            }
        });

        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The tutorial is built only on the small layout and only while the in-memory flag is the
        // string "true".
        if (AppData.screenSize < AppData.screenSizeLimit) {
            //region TUTORIAL Cash
            if (AppData.isCashTutorial.equals("true")) {
                AppData.typeface = ResourcesCompat.getFont(CashRegisterActivity.this, R.font.gothambold);
                Bundle params = new Bundle();
                params.putBoolean("state", true);
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("tutorial_cash_start", params);

                msCash = new MaterialTapTargetSequence();

                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;

                MaterialTapTargetPrompt.Builder p0;

                // Targets are raw pixels from displayMetrics. For 1080×1920 this lands at (540,
                // 640).
                p0 = new MaterialTapTargetPrompt.Builder(this)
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
                            // Pressing outside the focal ends the whole sequence, not just this
                            // prompt, and marks the tutorial done.
                            if (state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED) {
                                // User has pressed the prompt target
                                msCash.finish();
                                AppData.isCashTutorial = "false";
                            }
                        });

                // width / 10 and height / 10 are integer divisions before the multiply. For
                // 1080×1920 that gives 108 × 8.75 = 945 and 192 × 9.75 = 1872.
                MaterialTapTargetPrompt.Builder p1 = new MaterialTapTargetPrompt.Builder(this)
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
                            // The tutorial flag is cleared on any state change of this prompt,
                            // while the sequence is finished only on a non-focal press.
                            if (AppData.screenSize < AppData.screenSizeLimit) {
                                if (state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED)
                                    msCash.finish();
                                AppData.isCashTutorial = "false";
                            }
                        });

                // width / 100 truncates. For width 1080 this gives 10 × 95 = 950, and height / 20f
                // gives 96.
                MaterialTapTargetPrompt.Builder p2 = new MaterialTapTargetPrompt.Builder(this)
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
                            if (AppData.screenSize < AppData.screenSizeLimit && state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED) {
                                msCash.finish();
                            }
                        });

                // Same truncation as the previous target: 1080 gives 10 × 99 = 990.
                MaterialTapTargetPrompt.Builder p3 = new MaterialTapTargetPrompt.Builder(this)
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
                            // Unlike the other prompts, this one finishes the sequence and clears
                            // the flag on every state change it reports, not only on a press.
                            msCash.finish();
                            AppData.isCashTutorial = "false";
                        });

                // For 1080×1920 the target is 10 × 15 = 150 and 19 × 49 = 931.
                MaterialTapTargetPrompt.Builder p4 = new MaterialTapTargetPrompt.Builder(this)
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

                // The last prompt ends the sequence on any state change. The flag is not cleared
                // here.
                MaterialTapTargetPrompt.Builder p5 = new MaterialTapTargetPrompt.Builder(this)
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

                // The order of addPrompt calls is the order the prompts appear in.
                msCash.addPrompt(p0);
                msCash.addPrompt(p1);
                msCash.addPrompt(p2);
                msCash.addPrompt(p3);
                msCash.addPrompt(p4);
                msCash.addPrompt(p5);

                // Only the first prompt is shown here; the rest follow through msCash.
                msCash.get(0).show();
                log.info("CashRegisterActivity -> showCashTutorial");
            }
            //endregion
        }
        // If no user is held in AppData, it is loaded by the last username saved in settings.
        if (AppData.user == null) {
            AppData.user = userService.getUser(settingsService.getValue("LAST_USERNAME"));
        }

        // The rating check runs only when a play-store flavor description equals "kitchen".
        if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
            ReviewRating reviewRating = new ReviewRating(CashRegisterActivity.this);
            reviewRating.checkForRating();
        }
        log.info("im in cash onCreate");
    }
}
