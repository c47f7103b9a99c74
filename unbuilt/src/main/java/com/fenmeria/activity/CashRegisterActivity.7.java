package com.fenmeria.activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.pwittchen.networkevents.library.BusWrapper;
import com.github.pwittchen.networkevents.library.NetworkEvents;
import com.github.pwittchen.networkevents.library.event.ConnectivityChanged;
import com.google.android.material.snackbar.Snackbar;
import com.fenmeria.cashObserver.CashRefreshGetirObserver;
import com.fenmeria.cashObserver.CashRefreshObserver;
import com.fenmeria.cashObserver.CashRefreshYSObserver;
import com.fenmeria.cloud.services.PlayStoreProductControllerService;
import com.fenmeria.cloud.services.UserDataServiceForeground;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.services.CallPopupService;
import com.fenmeria.services.InternetConnectivityService;
import com.fenmeria.services.PaymentExpireService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.ReviewRating;
import com.reposkitchen.R;
import com.squareup.otto.Subscribe;
import java.io.IOException;
import java.util.Locale;
import java.util.Timer;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cash register screen. It receives order and alert notifications from three observer interfaces
 * and shows each one as a centred snackbar that stays until dismissed, followed by a notification
 * sound.
 */
public class CashRegisterActivity extends IdleStateCheckFragmentActivity implements CashRefreshObserver, CashRefreshYSObserver, CashRefreshGetirObserver {
    public static final Logger log = LoggerFactory.getLogger(CashRegisterActivity.class);
    public static long lastClickTime;
    public static Timer timer;

    public BusWrapper busWrapper;
    public NetworkEvents networkEvents;
    public LinearLayout llpremium;
    public TextView txtpremium;
    public ActionBarDrawerToggle mDrawerToggle;
    @Inject
    public SettingsService settingsService;
    @Inject
    public UserService userService;

    @Override
    public void onDataChangedFromGetirService(final String param) {
        // LENGTH_INDEFINITE keeps the message until OK is tapped. CENTER gravity moves it from the
        // bottom edge to the middle of the screen.
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.frame_container), LoginActivity.getStringResources().getString(R.string.newGetirOrder), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(LoginActivity.getStringResources().getString(R.string.ok), v -> snackbar.dismiss());
        final View snackbarView = snackbar.getView();
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        snackbarView.setLayoutParams(params);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.login_text_color));
        snackbar.setTextColor(getResources().getColor(R.color.White));
        snackbar.setActionTextColor(getResources().getColor(R.color.White));
        snackbar.show();
        playBeep();

    }

    @Override
    public void onDataChangedFromService(final String param) {

        log.info("onDataChangedFromService ->" + param);
        // Only these three exact strings match; any other value skips the switch. A null param
        // throws NullPointerException here, because switching on a String rejects null.
        switch (param) {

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

        // Runs after the switch, whatever it matched. When both markers are present, only the
        // waiter alert is shown.
        if (param.contains("Waiter_AlertXX")) {
            // The text after the marker is appended to the message: "12Waiter_AlertXX5" splits
            // into ["12", "5"] and shows the waiter alert followed by "5". The marker must be
            // followed by non-empty text, because split drops trailing empty parts and id[1] would
            // then be out of range.
            final String[] id = param.split("Waiter_AlertXX");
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

    @Override
    public void onDataChangedFromServiceYS(final String param) {
        // param is not read, so every call shows the same message.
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

    @Override
    public void onDestroy() {
        // The flag is cleared first so that anything checking it during teardown treats the screen
        // as gone.
        AppData.isActivityActive = false;
        // Each service is stopped only if it is currently running, so the services do not outlive
        // the cash register screen.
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

        log.info("im in cashregister onDestroy");
        super.onDestroy();
        if (AppData.roleCode == Constants.RoleCode.CASH_REGISTER.getDescription()) {
            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
            // Shifting by 20 turns bytes into MiB before widening to double, so the fraction is
            // lost: 3,221,225,472 bytes gives 3072.0.
            final double availMemMb = memoryInfo.availMem >> 20;
            log.info("Bellek Durumu " + availMemMb);
            log.info("Wifiname" + getWifiName(this));
        }
    }

    @Subscribe
    public void onEvent(final ConnectivityChanged event) {
        AppData.connectivityStatus = event.connectivityStatus.toString();
        final WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final String ip;

        ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        log.info("connectivityStatus - >" + AppData.connectivityStatus + " IP Adress -> " + ip);

    }

    @Override
    public boolean onGenericMotionEvent(final MotionEvent motionEvent) {
        // Non-touch input such as mouse or joystick also counts as activity for the idle check.
        // The field is static and shared by every instance.
        lastClickTime = System.currentTimeMillis();
        return super.onGenericMotionEvent(motionEvent);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        final double availMemMb = memoryInfo.availMem >> 20;
        // When immersive mode is enabled, it is applied again on every menu selection.
        if (AppData.isImmerseModeEnable) {
            GuiUtil.enableImmerseMode(findViewById(android.R.id.content).getRootView());
        }
        log.info("Bellek Durumu " + availMemMb);
        try {
            // The drawer toggle gets first claim on the item. Any Throwable, including a null
            // toggle, is logged and the item is reported as not handled.
            if (mDrawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
            // The numbers passed to displayView must match the screen indices that displayView
            // handles.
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

                case R.id.main_menu_action_item_share:
                    shareAppWithFriends();
                    return true;

                case R.id.main_menu_action_work_with_us:
                    dialogWorkWithUs();
                    return true;

                case R.id.main_menu_action_item_verify_all_payments:
                    displayView(7);
                    return true;

                case R.id.main_menu_action_item_about:
                    displayView(3);
                    return true;

                case R.id.main_menu_action_item_report_bug:
                    log.info("main_menu_action_item_report_bug selected.");
                    reporDialog();
                    return true;

                case R.id.main_menu_action_evaluate:
                    ReviewRating rProsess = new ReviewRating(this);
                    rProsess.dialogReview("fromOptions");
                    return true;
                default:
                    log.error("UNHANDELED itemId(" + item.getItemId() + ")");
                    return super.onOptionsItemSelected(item);
            }

        } catch (final Throwable e) {
            log.error("onOptionsItemSelected error. " + e, this);
            return false;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        log.info("onpause");
        // Mirrors the registration in onResume. Keep each register and unregister in the same
        // lifecycle pair so that every register has exactly one unregister.
        busWrapper.unregister(this);
        networkEvents.unregister();
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        try {
            // The toggle can still be null at this point, and syncing is skipped in that case.
            if (mDrawerToggle != null) {
                mDrawerToggle.syncState();
            }
        } catch (final Throwable e) {
            log.error("onPostCreate error. " + e, this);

        }
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        final double availMemMb = memoryInfo.availMem >> 20;
        log.info("Bellek Durumu " + availMemMb);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        log.info("im in cashregister onResume");
        AppData.isActivityActive = true;
        busWrapper.register(this);
        networkEvents.register();
        // Resets the idle timestamp before the screen saver starts, so idle time counts from the
        // resume rather than from before the pause.
        lastClickTime = System.currentTimeMillis();
        startScreenSaver();
        log.info("Wifiname" + getWifiName(this));

        // The static user can be null after the shared state was lost. It is reloaded from the
        // last saved username.
        if (AppData.user == null) {
            final String lastusername = settingsService.getValue("LAST_USERNAME");
            AppData.user = userService.getUser(lastusername);
        }
        // Each flavor branch compares the literal "kitchen" with a flavor description, so only the
        // branch whose description matches ever runs.
        if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription())) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("broadcastMsg"));
        }

        llpremium = findViewById(R.id.llpremium);
        txtpremium = findViewById(R.id.txtpremium);

        // The premium banner is considered only when the setting is exactly "false". A null or any
        // other value hides it.
        if (settingsService.getValue("SUBSCRIBERS_PLAYSTORE") != null && settingsService.getValue("SUBSCRIBERS_PLAYSTORE").equals("false")) {
            if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {

                try {
                    AppData.premiumcurrencycode = settingsService.getValue("premiumcurrencycode");
                    // A missing or non-numeric setting throws here. The catch below swallows it,
                    // leaving the banner text as the layout default. A non-zero promotional price
                    // takes precedence: start price 49.9 with code "USD" formats as "49.9 USD",
                    // and 50 formats as "50.0 USD".
                    AppData.premiumstartprice = Double.parseDouble(settingsService.getValue("premiumstartprice"));
                    AppData.premiumpromprice = Double.parseDouble(settingsService.getValue("premiumpromprice"));

                    String premiumformatedPrice = "";
                    if (AppData.premiumpromprice != 0) {
                        premiumformatedPrice = AppData.premiumpromprice + " " + AppData.premiumcurrencycode;

                    } else {
                        premiumformatedPrice = AppData.premiumstartprice + " " + AppData.premiumcurrencycode;
                    }

                    final String stringval = LoginActivity.getStringResources().getString(R.string.gotoPremiumReposwithPrice);
                    // The string resource carries "XXX" as the placeholder for the formatted
                    // price.
                    txtpremium.setText(stringval.replace("XXX", premiumformatedPrice));

                } catch (final Throwable e) {
                    log.error("CashRegisterActivity -> OnCreateWithIdleState() -> ERROR(3)!! -> " + e);
                }

            } else if ("kitchen".equals(Constants.FlavorType.REMOTE.getDescription()) || "kitchen".equals(Constants.FlavorType.WAITER.getDescription())
                    || "kitchen".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())) {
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
        // Reread on every resume so that changed settings take effect when the screen returns.
        AppData.currencyCode = settingsService.getValue("currencyCode");
        AppData.symbollocale = settingsService.getValue("symbollocale");
        if (settingsService.getValue("lastRoleCode") != null) {
            // lastRoleCode must hold an integer string. Anything else throws
            // NumberFormatException, and nothing here catches it.
            AppData.roleCode = Integer.parseInt(settingsService.getValue("lastRoleCode"));
        }

    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Discards everything super just saved, so a recreated activity restores no fragment or
        // view state and always starts fresh.
        outState.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        AppData.isActivityActive = true;
        if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {

            // Shown at most once: WORK_US is written right after the first display, and only once
            // the last order id is past 160.
            if (settingsService.getValue("WORK_US") == null && settingsService.getLastOrderId() > 160) {
                dialogWorkWithUs();
                settingsService.insertOrUpdate("WORK_US", "1");
            }
        }
    }

    @Override
    public void onStop() {
        AppData.isActivityActive = false;
        super.onStop();
        if (AppData.roleCode == Constants.RoleCode.CASH_REGISTER.getDescription()) {
            log.info("im in cashregister onStop");
            if (timer != null) {
                // A cancelled Timer can never schedule again, so anything that restarts the screen
                // saver must create a new one. Only the cash-register role cancels it here.
                timer.cancel();
            }
        }

    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The screen saver reads this flag to know whether the window has focus.
        CashRegisterScreenSaver.isFocused = hasFocus;
    }

    /**
     * Plays the default notification sound on the notification stream at full player volume, using
     * a new player on each call. Only IOException is caught.
     */
    public void playBeep() {
        final Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(this, notification);
            mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mp.prepare();
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }
            mp.setVolume(1.0f, 1.0f);
            mp.start();
        } catch (final IOException e) {
            e.printStackTrace();
        }

    }

    public final void reporDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        View dialogLayout = null;
        // Below the screen size limit the compact layout is used, otherwise the large one.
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
        // A one-element array, because lambdas can only capture effectively final locals but still
        // need to change the selected index.
        final int[] selectedIndex = {0};

        dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.TOP);
        // Not cancelable, so only the OK and cancel buttons close the dialog.
        dialog.setCancelable(false);

        // The device language code is appended to the link so the page opens in that language.
        final String url = "<a href=http://company.example/kvkk-aydinlatma-metni?lang=" + Locale.getDefault().getLanguage() + ">" + LoginActivity.getStringResources().getString(R.string.kvkktext2) + "<a>";
        // Without LinkMovementMethod the link in the text would not respond to taps.
        txtKvk.setMovementMethod(LinkMovementMethod.getInstance());
        txtKvk.setText((Spannable) Html.fromHtml(url));

        // parseBoolean gives false for null or anything other than "true" (case-insensitive), so
        // consent defaults to not given.
        AppData.isKvkkAccepted = Boolean.parseBoolean(settingsService.getValue("IS_KVKK_ACCEPTED"));


        if (AppData.isKvkkAccepted) {
            btnconfirm.setEnabled(true);
            cbxkvk.setChecked(true);
            btnconfirm.setAlpha(1.0f);
        } else {
            cbxkvk.setChecked(false);
            btnconfirm.setEnabled(false);
            btnconfirm.setAlpha(0.50f);
        }

        // Consent is stored as soon as the box changes, not when OK is pressed, so cancelling the
        // dialog keeps the new choice.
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

            // Keeps the index within 0..2. With no radio button chosen it stays 0.
            if (selectedIndex[0] != 0 && selectedIndex[0] != 1 && selectedIndex[0] != 2) {
                selectedIndex[0] = 0;
            }

            // The error hint is shown even when consent is missing, so the user sees both
            // requirements at once.
            if (txterror.getText().toString() == null || txterror.getText().toString().isEmpty() || txterror.getText().toString().equals("")) {
                txterror.setError(LoginActivity.getStringResources().getString(R.string.notempty));
            } else {
                txterror.setError(null);


            }
            // Sending requires both consent and non-empty text. Otherwise the dialog stays open,
            // since it is not cancelable.
            if (AppData.isKvkkAccepted) {
                if (txterror.getText().toString() == null || txterror.getText().toString().isEmpty() || txterror.getText().toString().equals("")) {
                    txterror.setError(LoginActivity.getStringResources().getString(R.string.notempty));
                } else {
                    txterror.setError(null);
                    // Typed line breaks become <br/> tags in the text passed to emailSend.
                    final String errorstr = txterror.getText().toString().replaceAll("\n", "<br/>");
                    log.info("Actitivityde sepet içerisindeki item sayısı" + AppData.cart.getCartItems().size());
                    AppData.cart.emailSend(errorstr, "");
                    log.info("Raport problem cart sended");
                    finalDialog.dismiss();
                }
            }

        });

        btnCancel.setOnClickListener(v -> finalDialog.dismiss());

        dialog.show();

    }

}
