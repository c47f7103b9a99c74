/*
 * Shows a full-screen screen saver with the restaurant name and two app promotions, and leaves it
 * only through a tap or the back key. Both exits read the switch_password setting: when it is true
 * or missing, showPasswordDialog opens; otherwise the activity finishes at once. The dialog loads
 * the current user and hides the password field when the stored password is empty. Otherwise, on
 * OK, it compares the stored value with a SHA-256 hash of the typed text before closing. The
 * service fields are filled from the application's Dagger component in onCreate, so onCreate must
 * run before any dialog can work.
 */
package com.fenmeria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.SecurityUtil;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CashRegisterScreenSaver extends Activity{

    public static final Logger log = LoggerFactory.getLogger(CashRegisterScreenSaver.class);
    public static boolean isFocused = true;
    /**
     * The preferences file named "settings", opened in onCreate and read by the tap and back
     * handlers for switch_password.
     */
    public SharedPreferences settings;
    /**
     * Holds the user reloaded by username each time showPasswordDialog runs; the OK handler
     * compares against its password field.
     */
    public User usercurrent;
    /**
     * Marked for injection, but onCreate also assigns all three services directly from the
     * component before using them.
     */
    @Inject
    public UserService userService;
    @Inject
    public RestaurantDataService restaurantDataService;
    @Inject
    public SettingsService settingsService;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        log.info("CashRegisterScreenSaver-> onCreate Started");
        super.onCreate(savedInstanceState);
        // restaurantDataService is used in onCreate itself, and the other two are used later in
        // showPasswordDialog.
        userService = AppData.dagger2Application.component.getUserService();
        restaurantDataService = AppData.dagger2Application.component.getRestaurantDataService();
        settingsService = AppData.dagger2Application.component.getSettingsService();
        // Screens below AppData.screenSizeLimit get the regular layout and others the big one; the
        // same test later picks the background drawables.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            setContentView(R.layout.dialog_screensaver);
        } else {
            setContentView(R.layout.dialog_screensaver_big);
        }
        // Mode 0 is Context.MODE_PRIVATE.
        settings = getSharedPreferences("settings", 0);

        // add onClickListener
        LinearLayout layout = (LinearLayout) findViewById(R.id.screen_saver);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing switch_password key defaults to true, so asking for the password is
                // the default way out.
                if (settings.getBoolean("switch_password", true)) {
                    showPasswordDialog();
                } else {
                    finish();
                }
            }
        });

        TextView tvRestName = findViewById(R.id.tvRestName);
        LinearLayout app1Layout = (LinearLayout) findViewById(R.id.llapp1);
        ImageView app1Image = (ImageView) findViewById(R.id.appimg1);
        TextView app1Name = (TextView) findViewById(R.id.appName1);
        TextView app1Info = (TextView) findViewById(R.id.appInfo1);

        LinearLayout app2Layout = (LinearLayout) findViewById(R.id.llapp2);
        ImageView app2Image = (ImageView) findViewById(R.id.appimg2);
        TextView app2Name = (TextView) findViewById(R.id.appName2);
        TextView app2Info = (TextView) findViewById(R.id.appInfo2);

        // The restaurant name is looked up with id 1.
        tvRestName.setText(restaurantDataService.getName(1));

        // Chooses which app and background set fill the first promo slot: the first branch runs
        // when any of the four flavor descriptions equals "kitchen". The second slot gets the same
        // app in both branches.
        if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription())
                || "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                || "kitchen".equals(Constants.FlavorType.WAITER.getDescription())
                || "kitchen".equals(Constants.FlavorType.KITCHEN.getDescription())) {
            if (AppData.screenSize < AppData.screenSizeLimit) {
                // Drawables are resolved through LoginActivity's resources using the application's
                // theme.
                layout.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.reposscreensaverback, Dagger2Application.get().getTheme()));
            } else {
                layout.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.reposscreensaverbackbig, Dagger2Application.get().getTheme()));
            }
            app1Image.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.marketposscreensaver, Dagger2Application.get().getTheme()));
            app2Image.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.ayposscreensaver, Dagger2Application.get().getTheme()));
            app1Name.setText("MarketPOS");
            app1Info.setText(R.string.AboutNameBupos);
        } else {
            if (AppData.screenSize < AppData.screenSizeLimit) {
                layout.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.marketposscreensaverback, Dagger2Application.get().getTheme()));
            } else {
                layout.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.marketposscreensaverbackbig, Dagger2Application.get().getTheme()));
            }
            app1Image.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.reposscreensaver, Dagger2Application.get().getTheme()));
            app2Image.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.ayposscreensaver, Dagger2Application.get().getTheme()));
            app1Name.setText("RePOS");
            app1Info.setText(R.string.AboutNameRepos);
        }
        app2Name.setText("AyPOS");
        app2Info.setText(R.string.Main_Name_Aypos);

        // Each promo tile opens its store listing with an ACTION_VIEW intent pinned to the Play
        // Store package, so the link opens in that app.
        app1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://play.google.com/store/apps/details?id=com.example.firstapp";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                i.setPackage("com.android.vending");
                startActivity(i);
            }
        });

        app2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://play.google.com/store/apps/details?id=com.example.secondapp";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                i.setPackage("com.android.vending");
                startActivity(i);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key follows the same rule as tapping the screen, so it cannot skip the password
        // when the setting is on.
        if (settings.getBoolean("switch_password", true)) {
            showPasswordDialog();
        } else {
            finish();
        }
    }

    public void showPasswordDialog() {
        log.info("CashRegisterScreenSaver-> showPasswordDialog");
        try {

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);

            View dialogView;
            // Uses the same screen size test as onCreate to pick between the two dialog layouts.
            if (AppData.screenSize < AppData.screenSizeLimit) {
                dialogView = getLayoutInflater().inflate(R.layout.dialog_screen_saver_tablet, null);
            } else {
                dialogView = getLayoutInflater().inflate(R.layout.dialog_screen_saver, null);
            }
            Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
            Button btnBack = (Button) dialogView.findViewById(R.id.btnBack);
            Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
            TextView txtMessage = (TextView) dialogView.findViewById(R.id.txtMessage);
            final EditText txtpassword = (EditText) dialogView.findViewById(R.id.text_password);
            // This message is replaced below in both branches of the password check.
            txtMessage.setText(LoginActivity.getStringResources().getString(R.string.About_EnterPassword));
            // When no user is set yet, the user saved under LAST_USERNAME is restored into
            // AppData.user, so the check has a record to compare against.
            if(AppData.user == null)
            {
                String lastPersonUserName = settingsService.getValue("LAST_USERNAME");
                AppData.user = userService.getUser(lastPersonUserName);
            }
            // Reads the user again by username, so usercurrent holds whatever record userService
            // returns for that name at the moment the dialog opens.
            usercurrent = userService.getUser(AppData.user.username);
            // An empty stored password means no password: the field is hidden, the message becomes
            // the screen saver title, and OK later closes without any check.
            if (usercurrent.password.equals("")) {
                txtpassword.setVisibility(View.GONE);
                txtMessage.setText(LoginActivity.getStringResources().getString(R.string.screensavertitle));
            } else {
                txtpassword.setVisibility(View.VISIBLE);
                txtMessage.setText(LoginActivity.getStringResources().getString(R.string.About_EnterPassword));
            }
            dialogBuilder.setView(dialogView);

            final AlertDialog dialog = dialogBuilder.create();
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    params.putBoolean("state", true);
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(CashRegisterScreenSaver.this.getApplicationContext());
                    mFirebaseAnalytics.logEvent("screenSaver_OkClick", params);                    log.info("CashRegisterScreenSaver-> showPasswordDialog ->  btnOk.setOnClickListener -> onClick");
                    log.info("Button.setOnClickListener:showPasswordDialog->btnOk");
                    // Records the click time on CashRegisterActivity's static field; this is done
                    // again on success and by the Back and Cancel buttons.
                    CashRegisterActivity.lastClickTime = System.currentTimeMillis();
                    try {
                        txtpassword.setError(null);
                        if (usercurrent.password.equals("")) {
                            try {
                                // Closing goes through a Timer task scheduled at delay 0 and
                                // period 150 ms. Its first run calls the overridden cancel, which
                                // dismisses the dialog and finishes the activity. It then stops
                                // the timer, so the task does not repeat.
                                final Timer timer = new Timer();
                                timer.scheduleAtFixedRate(new TimerTask() {
                                    public boolean cancel() {
                                        dialog.dismiss();
                                        finish();
                                        return super.cancel();
                                    }
                                    public void run() {
                                        this.cancel();
                                        timer.cancel();
                                        finish();
                                    }
                                }, 0, 150);
                            } catch (Throwable e) {
                                log.error("showPasswordDialog btnOk error. "
                                        + Util.getErrorAndShowMsg(e, AppData.cashRegisterActivity));
                                GuiUtil.showAlert(AppData.cashRegisterActivity, e.getMessage(), false);
                            }
                            // The dialog is also dismissed directly here, and the return skips the
                            // hash comparison below.
                            dialog.dismiss();
                            return;
                        }
                        // The typed text is hashed with SHA-256 and the fixed second argument, and
                        // the result must equal the stored string exactly. A mismatch sets an
                        // error on the field and leaves the dialog open for another try.
                        if (!usercurrent.password.equals(SecurityUtil.getHash(txtpassword.getText().toString(), "SHA-256", "_56%rdr"))) {
                            txtpassword.setError(LoginActivity.getStringResources().getString(R.string.About_ErrorPassword));
                        } else {
                            try {
                                // Same timed close as the no-password path above.
                                final Timer timer = new Timer();
                                timer.scheduleAtFixedRate(new TimerTask() {
                                    public boolean cancel() {
                                        dialog.dismiss();
                                        finish();
                                        return super.cancel();
                                    }
                                    public void run() {
                                        this.cancel();
                                        timer.cancel();
                                        finish();
                                    }
                                }, 0, 150);
                            } catch (Throwable e) {
                                log.error("showPasswordDialog btnOk error. "
                                        + Util.getErrorAndShowMsg(e, AppData.cashRegisterActivity));
                                GuiUtil.showAlert(AppData.cashRegisterActivity, e.getMessage(), false);
                            }
                            // Refreshes the click time again after a correct password, right
                            // before dismissing.
                            CashRegisterActivity.lastClickTime = System.currentTimeMillis();
                            dialog.dismiss();
                        }
                    } catch (Throwable e) {
                        log.error("showPasswordDialog btnOk error. "
                                + Util.getErrorAndShowMsg(e, AppData.cashRegisterActivity));
                    }
                }
            });

            // Back and Cancel behave alike: they only close the dialog and record the click time,
            // so the screen saver stays showing.
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log.info("Button.setOnClickListener:showPasswordDialog->btnBack");
                    CashRegisterActivity.lastClickTime = System.currentTimeMillis();
                    dialog.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log.info("Button.setOnClickListener:showPasswordDialog->btnCancel");
                    CashRegisterActivity.lastClickTime = System.currentTimeMillis();
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Throwable e) {
            log.error("showPasswordDialog error: " + Util.getErrorAndShowMsg(e, this));
        }
    }

}
