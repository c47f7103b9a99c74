/*
 * Shows a splash screen whose text and image depend on the build flavor, then lets the user into
 * LoginActivity only once notifications are enabled. onCreate sets the layout and schedules
 * checkNotificationEnabled. If notifications are off, a dialog that can't be cancelled sends the
 * user to system settings through notificationLauncher, and its callback runs the same check
 * again, so the prompt repeats until notifications are allowed. The runtime-permission path uses
 * request code 1, which onRequestPermissionsResult handles, and records in the "settings"
 * preferences whether it asked once or twice, so repeated denials fall back to the check instead
 * of prompting again. Every branch of startLoginActivity forwards chosen intent extras and
 * finishes this activity.
 */
package com.fenmeria.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.res.ResourcesCompat;

import com.fenmeria.chat.MyOpenDocumentContract;
import com.fenmeria.model.Constants;
import com.fenmeria.util.PermissionUtil;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.reposkitchen.BuildConfig;
import com.reposkitchen.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplashScreenActivity extends AppCompatActivity {
    public static final Logger log = LoggerFactory.getLogger(SplashScreenActivity.class);

    /**
     * Set to true just before the layout is built; when it is already true, onCreate skips layout
     * setup but still schedules the delayed check.
     */
    public boolean isWelcomeScreenAlreadyStarting = false;
    /**
     * Raw-typed launcher that receives a String: a settings action name on API 26+, or the package
     * name below that; its result callback ignores the returned value.
     */
    public ActivityResultLauncher notificationLauncher;

    /**
     * On API 33+ the answer is the POST_NOTIFICATIONS runtime grant; on older releases, which lack
     * that permission, it is the app-level notification switch read through
     * NotificationManagerCompat.
     */
    public final Boolean checkIsNotificationAllowed() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED);
        } else {
            return NotificationManagerCompat.from(this).areNotificationsEnabled();
        }
    }

    public final void checkNotificationEnabled() {
        Boolean isNotificationEnabled = checkIsNotificationAllowed();

        if (!isNotificationEnabled) {
            log.info("Notifications NOT Enabled");
            // The dialog returns at once; the next step happens only when its button launches
            // settings and the launcher callback calls back into this method.
            getBuilderForEnableNotificationService().show();
            return; //Notification is NOT enabled and ask to enable it.
        } else {
            log.info("Notifications Enabled");
        }

        // "Check permission granted" and "onRequestPermissionsResult" and "startLoginActivity"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            startLoginActivity();
            return;
        }
        // Below API 33 the permissions checked by PermissionUtil must also be held; otherwise this
        // activity hands off and finishes, so startLoginActivity is not reached on this path.
        if (!PermissionUtil.hasPermissions(getApplicationContext())) {
            startActivity(new Intent(getApplicationContext(), PermissionUtil.class)); //Opens the permission screen
            this.finish();
            return;
        }

        startLoginActivity();
    }

    public final AlertDialog.Builder getBuilderForEnableNotificationService() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(LoginActivity.getStringResources().getString(R.string.askForEnableNotificationServiceTitle));
        builder.setMessage(LoginActivity.getStringResources().getString(R.string.askForEnableNotificationService));
        // Back presses and taps outside can't dismiss it, so the positive button is the only way
        // out.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.askForEnableNotificationServiceButton,
                (dialog, which) -> {
                    // A failed launch is logged and reported through Util instead of propagating
                    // out of the click handler.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notificationLauncher.launch(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        } else {
                            notificationLauncher.launch(getPackageName());
                        }
                    } catch (Throwable e) {
                        log.error("getBuilderForEnableNotificationService ERROR setPositiveButton:" + Util.getErrorAndShowMsg(e, this));
                    }
                });
        return builder;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registration has to happen in onCreate, before the activity starts, as the Activity
            // Result API requires; both branches register the same contract and callback.
            notificationLauncher = registerForActivityResult(
                    new MyOpenDocumentContract(2),
                    uri -> {
                        // The returned value is ignored; returning from the launched screen just
                        // re-runs the notification check, which shows the dialog again if
                        // notifications are still off.
                        checkNotificationEnabled();
                    }
            );

        } else {
            notificationLauncher = registerForActivityResult(
                    new MyOpenDocumentContract(2),
                    uri -> {
                        checkNotificationEnabled();
                    }
            );
        }

        if (isWelcomeScreenAlreadyStarting) {
            log.info("WelcomeScreen is already starting so SKIPED request");
        } else {
            isWelcomeScreenAlreadyStarting = true;

            try {
                log.info("SplashScreanActivity -> onCreate -> getWindow().setWindowAnimations");
                // Zero window animations and null transitions make the splash appear and leave
                // without motion; a failure here is only logged and setup continues.
                getWindow().setWindowAnimations(0);
                getWindow().setEnterTransition(null);
                getWindow().setExitTransition(null);
                log.info("SplashScreanActivity -> onCreate -> getWindow().setWindowAnimations SUCCESS");
            } catch (Throwable e) {
                log.error("SplashScreanActivity -> onCreate -> getWindow().setWindowAnimations ERROR:" + Util.getErrorAndShowMsg(e, this));
            }

            setContentView(R.layout.splashloading);
            ScreenOrientationManager.setScreenOrientaion(this);

            TextView pos = findViewById(R.id.txtWelcome);
            ImageView img = findViewById(R.id.SplashScreenImage);

            // The two REPOS flavors share a three-line welcome, WAITER and KITCHEN each get a
            // single line with their own logo, and any other flavor falls through to the
            // marketplace text and image.
            if (BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS.getDescription())) {

                pos.setText(LoginActivity.getStringResources().getString(R.string.login_1) + "\n" + LoginActivity.getStringResources().getString(R.string.login_2) + "\n" + LoginActivity.getStringResources().getString(R.string.login_3));
                img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.welcomecloud2, null));


            } else if (BuildConfig.FLAVOR.equals(Constants.FlavorType.WAITER.getDescription())) {

                pos.setText(LoginActivity.getStringResources().getString(R.string.login_clouduser3));
                img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.waiterloginlogo, null));


            } else if (BuildConfig.FLAVOR.equals(Constants.FlavorType.KITCHEN.getDescription())) {

                pos.setText(LoginActivity.getStringResources().getString(R.string.login_clouduser4));
                img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.i_kitchen, null));

            } else {

                pos.setText(LoginActivity.getStringResources().getString(R.string.loginmarketpos_1) + "\n" + LoginActivity.getStringResources().getString(R.string.login_2) + "\n" + LoginActivity.getStringResources().getString(R.string.loginmarketpos_3));

                img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.loginmarketplace, null));

            }

        }

        // Defers the check by 100 ms so it runs after onCreate has returned and the splash layout
        // is set.
        new Handler().postDelayed(this::checkNotificationEnabled, 100);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is expected; any other code is logged and still leads to login
        // below.
        switch (requestCode) {
            // POST_NOTIFICATIONS request
            case 1 -> {
                // An empty grantResults, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    log.info("PERMISSION_REQUEST_POST_NOTIFICATIONS is GRANTED");

                } else {
                    // permission denied
                    log.info("PERMISSION_REQUEST_POST_NOTIFICATIONS is REJECTED");
                    //Save permission request to PREF
                    SharedPreferences settings = getSharedPreferences("settings", 0);
                    SharedPreferences.Editor editor = settings.edit();
                    // Marking the first ask as done before calling requestNotificationPermission
                    // makes that call skip its first-time branch and go to the rationale or
                    // second-ask logic.
                    editor.putBoolean("isPOST_NOTIFICATIONS_Asked", true);
                    editor.apply();

                    requestNotificationPermission();
                    // Login is not started here; the flow continues from the rationale dialog's
                    // new request or from checkNotificationEnabled.
                    return;
                }
                break;
            }
            default -> log.info("Unexpected requestCode: " + requestCode);
        }

        // Reached when the permission was granted or the request code was unexpected.
        startLoginActivity();
    }

    /**
     * Returns true only when the permission was asked before and is now granted; it returns false
     * when it sends a request, shows the rationale dialog or hands back to
     * checkNotificationEnabled.
     */
    public final boolean requestNotificationPermission() {
        boolean requestSuccess = false;
        int currentapiVersion = Build.VERSION.SDK_INT;
        //android permissions POST_NOTIFICATIONS

        //Request permissions POST_NOTIFICATIONS for API 33+
        //Read from PREF whether the request was already asked, in order to not request permission duplications
        SharedPreferences settings = getSharedPreferences("settings", 0);
        // In this file the flag is written only by onRequestPermissionsResult after a denial; mode
        // 0 is MODE_PRIVATE.
        boolean isPOST_NOTIFICATIONS_Asked = settings.getBoolean("isPOST_NOTIFICATIONS_Asked", false);

        if (!isPOST_NOTIFICATIONS_Asked) {
            log.info("POST_NOTIFICATIONS is requestPermissions, first time");
            // Below API 33 this branch requests nothing and returns false.
            if (currentapiVersion >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        } else {
            //Check previous permission requests...
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // When Android says a rationale should be shown, pressing OK records the second
                // ask and requests again with code 1, so the answer comes back through
                // onRequestPermissionsResult.
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                    builder.setTitle(LoginActivity.getStringResources().getString(R.string.askForNotificationPermissionTitle));
                    builder.setMessage(LoginActivity.getStringResources().getString(R.string.askForNotificationPermission));

                    // The grant is checked again at click time, since it may have changed while
                    // the dialog was open.
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                        // no need to request again if already granted
                        if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            // Store that you have asked permissions
                            SharedPreferences settings2 = getSharedPreferences("settings", 0);
                            SharedPreferences.Editor editor = settings2.edit();
                            editor.putBoolean("isPOST_NOTIFICATIONS_Asked_Second", true);
                            editor.apply();

                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                            }
                        }
                    });
                    builder.show();

                } else {
                    //check if asked for SECOND time
                    boolean isPOST_NOTIFICATIONS_SecondTime = settings.getBoolean("isPOST_NOTIFICATIONS_Asked_Second", false);
                    if (isPOST_NOTIFICATIONS_SecondTime) {
                        log.info("POST_NOTIFICATIONS has asked requestPermissions for second times");
                        //Permission request not forced and we will continue with application flow
                        checkNotificationEnabled();
                    } else {
                        //Should not happen
                        log.error("Abnormal condition!");
                        checkNotificationEnabled();
                    }

                }
                requestSuccess = false;
            } else {
                //no need to ask permissions
                log.info("POST_NOTIFICATIONS: PERMISSION_GRANTED");
                requestSuccess = true;
            }
        }

        return requestSuccess;
    }

    public final void startLoginActivity() {
        // The "Message" extra takes precedence: if both "Message" and a "type" bundle are present,
        // only the message is forwarded.
        Bundle b = getIntent().getExtras();
        String mssgPos = getIntent().getStringExtra("Message");

        if (mssgPos != null) {
            startActivity(new Intent(this, LoginActivity.class).
                    putExtra("Message", getIntent().
                            getStringExtra("Message")));
            log.info("Starting LoginActivity(" + getIntent().getStringExtra("Message") + ")");
            // Finishing in every branch takes the splash off the back stack, so Back from login
            // won't return to it.
            finish();

        } else if (b != null && b.getString("type") != null) {

            startActivity(new Intent(this, LoginActivity.class).putExtras(b));
            log.info("Starting(2) LoginActivity");
            finish();

        } else {

            // Without either extra, login starts with no data.
            startActivity(new Intent(this, LoginActivity.class));
            log.info("Starting(3) LoginActivity");
            finish();

        }
    }

}
