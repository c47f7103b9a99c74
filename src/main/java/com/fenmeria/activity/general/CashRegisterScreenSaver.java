/*
 * Shows a full-screen promotional screen saver that cycles through display modes: each launch
 * reads the stored mode, writes the next mode back at once for the following launch, then shows
 * the mode it read. After the layout is chosen by the tablet flag, views are bound, then filled
 * according to the build flavor and the current mode, and click handlers are attached. The
 * handlers open store, website or social pages, or close the screen. The settings preferences and
 * the screenSaverMode field are shared by every step, so views must be bound and the data service
 * fetched before the views are configured.
 */
package com.fenmeria.activity.general;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.RestaurantDataServiceImpl;
import com.fenmeria.util.ScreenOrientationManager;
import com.reposkitchen.R;

import com.fenmeria.cloud.dagger.MainApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The activity closes only through the close button, the back key, or a background tap when the
 * password switch is stored as false.
 */
public class CashRegisterScreenSaver extends Activity {
    public static final Logger log = LoggerFactory.getLogger(CashRegisterScreenSaver.class);
    /**
     * Editor over the same "settings" file; changeScreenSaverMode uses it to store the mode for
     * the next launch.
     */
    public SharedPreferences.Editor editor;
    public SharedPreferences settings;
    public RestaurantDataService restaurantDataService;
    public Button btnCoseScreenSaver;
    public ImageView imgApp1, imgApp2;
    public LinearLayout llInstagram, llWebAddress, llFacebook, llApp2Background, llApp1, llApp2, llScreenSaver,
            llAppScreenSaverMode, llSocialScreenSaverMode;
    public TextView tvRestName, tvApp2Info, tvApp2Name, tvApp1Name, tvApp1Info, tvScreenSaver1, tvScreenSaver2;
    public static boolean isFocused=true;
    /**
     * Mode code read at creation. It is not updated after the next mode is stored, so the screen
     * and every click handler act on the mode read, not the stored one.
     */
    public int screenSaverMode;
    /**
     * Steps run in a fixed order: the mode is read and advanced before any view exists, inject
     * sets restaurantDataService before configureViews reads it, and initViews must bind the
     * fields before configureViews and configureListeners touch them. Any Throwable on the way is
     * only logged, so a failure leaves the activity open with whatever was set up by then.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        log.info("CashRegisterScreenSaver-> onCreate Started");
        super.onCreate(savedInstanceState);

        try {
            settings = getSharedPreferences("settings", Context.MODE_PRIVATE);

            editor = settings.edit();
            // With no stored value the first pair of apps is shown.
            screenSaverMode = settings.getInt("screenSaverMode",Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode());

            // The next mode is stored before anything is drawn, so it advances on every launch
            // even if a later step fails.
            changeScreenSaverMode();

            ScreenOrientationManager.setScreenOrientaion(this);
            inject();

            // The tablet flag is read after setScreenOrientaion has run, and it picks between the
            // small and big layouts, which must share the same view ids.
            if (ScreenOrientationManager.isScreenSetForTablet == false)
                setContentView(R.layout.dialog_screensaver1);
            else
                setContentView(R.layout.dialog_screensaver_big);

            initViews();
            configureViews();
            configureListeners();
        } catch (Throwable t) {
            log.error("CashRegisterScreenSaver-> onCreate Error", t);
        }
    }

    // Stores the mode to show the next time the screen saver opens
    public final void changeScreenSaverMode() {
        // Each flavor check compares the fixed string with a FlavorType description. For the first
        // group the modes run first pair, second pair, social, then back to first pair; any other
        // stored code also leads to first pair. For example, stored first pair shows first pair
        // now and stores second pair. For the second group only first pair and social alternate.
        // If neither group matches, nothing is put, and the stored mode stays the same on every
        // launch.
        if("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription())
                || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()))
        {
            if( screenSaverMode == Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode()) {
                editor.putInt("screenSaverMode",Constants.ScreenSaverMode.SECOND_PAIR_OF_APPS.getCode());
            }
            else if(screenSaverMode == Constants.ScreenSaverMode.SECOND_PAIR_OF_APPS.getCode())
                editor.putInt("screenSaverMode",Constants.ScreenSaverMode.SOCIAL_MEDIA.getCode());
            else
                editor.putInt("screenSaverMode",Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode());
        }
        else if("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
        {
            if( screenSaverMode == Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode()) {
                editor.putInt("screenSaverMode",Constants.ScreenSaverMode.SOCIAL_MEDIA.getCode());
            }
            else
                editor.putInt("screenSaverMode",Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode());
        }
        // apply writes asynchronously; the value is only needed at the next onCreate.
        editor.apply();
    }

    public final void configureViews() {
        // The cast requires the injected service to be RestaurantDataServiceImpl; any other
        // implementation throws ClassCastException, which reaches the catch in onCreate.
        tvRestName.setText(((RestaurantDataServiceImpl) restaurantDataService).getName());
        Drawable drawable=null;

        // The background group here also includes the WAITER and KITCHEN descriptions, unlike the
        // mode checks below; the tablet flag again selects the big drawable.
        if ("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription())
                || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                || "kitchenPlay".equals(Constants.FlavorType.WAITER.getDescription())
                || "kitchenPlay".equals(Constants.FlavorType.KITCHEN.getDescription())) {
            if (ScreenOrientationManager.isScreenSetForTablet == false)
                 drawable =
                        ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.reposscreensaverback, MainApplication.appContext.getTheme());
            else
                drawable=
                        ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.reposscreensaverbackbig, MainApplication.appContext.getTheme());
        } else {
            if (ScreenOrientationManager.isScreenSetForTablet == false)
                drawable=
                        ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.marketposscreensaverback, MainApplication.appContext.getTheme());
            else
                drawable=
                        ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.marketposscreensaverbackbig, MainApplication.appContext.getTheme());
        }

        llScreenSaver.setBackground(drawable);

        // Only the first-pair mode gets the alternate blue background and text colour for the
        // second app tile; every other mode, social included, gets the default pair.
        llApp2Background.setBackground(screenSaverMode == Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode()?ResourcesCompat.getDrawable(LoginActivity.getStringResources(),R.drawable.dialog_background_ayposblue,MainApplication.appContext.getTheme()): ResourcesCompat.getDrawable(LoginActivity.getStringResources(),R.drawable.dialog_background_blue,MainApplication.appContext.getTheme()));
        tvApp2Info.setTextColor(screenSaverMode == Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode()?LoginActivity.getStringResources().getColor(R.color.ayposblue):LoginActivity.getStringResources().getColor(R.color.login_text_color));
        tvApp2Name.setTextColor(screenSaverMode == Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode()?LoginActivity.getStringResources().getColor(R.color.ayposblue):LoginActivity.getStringResources().getColor(R.color.login_text_color));
        
        // Switching llAppScreenSaverMode and llSocialScreenSaverMode between VISIBLE and GONE
        // decides which panel shows. If no flavor group matches, both keep their layout
        // visibility.
        if("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()))
        {
            if( screenSaverMode == Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode()) {
                llAppScreenSaverMode.setVisibility(View.VISIBLE) ;
                llSocialScreenSaverMode.setVisibility(View.GONE) ;
                tvScreenSaver1.setText(R.string.screensaverInfo1);
                tvScreenSaver2.setText(R.string.screensaverInfo2);
                imgApp1.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.screensaver_app_image, MainApplication.appContext.getTheme()));
                imgApp2.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.app_logo, MainApplication.appContext.getTheme()));
                tvApp1Name.setText("MarketPOS");
                tvApp1Info.setText(R.string.AboutNameBupos);
                tvApp2Name.setText("AyPOS");
                tvApp2Info.setText(R.string.Main_Name_Aypos);
            }
            else if(screenSaverMode == Constants.ScreenSaverMode.SECOND_PAIR_OF_APPS.getCode()){
                // Second-pair mode is reached only in this flavor group, because only its cycle
                // stores it.
                tvScreenSaver1.setText(R.string.screensaverInfo1);
                tvScreenSaver2.setText(R.string.screensaverInfo2);
                llAppScreenSaverMode.setVisibility(View.VISIBLE) ;
                llSocialScreenSaverMode.setVisibility(View.GONE) ;
                imgApp1.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.circlereposwaiter, MainApplication.appContext.getTheme()));
                imgApp2.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.circlereposkitchen, MainApplication.appContext.getTheme()));
                tvApp1Name.setText(R.string.repos_waiter);
                tvApp2Name.setText(R.string.repos_kitchen);
                tvApp1Info.setText(R.string.AboutNameReposWaiter);
                tvApp2Info.setText(R.string.AboutNameReposKitchen);
            }
            else{
                // The social branch also catches any unknown mode code, so a corrupt stored value
                // still shows a valid panel.
                tvScreenSaver1.setText(R.string.follow_us);
                tvScreenSaver2.setText(R.string.be_informed);
                llAppScreenSaverMode.setVisibility(View.GONE) ;
                llSocialScreenSaverMode.setVisibility(View.VISIBLE) ;
            }
        }
        else if("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
        {
            // In this group's first-pair branch the two header texts are not set, so they keep the
            // layout's text. Any other code, including a stored second-pair value, falls to the
            // social panel.
            if( screenSaverMode == Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode()) {
                llAppScreenSaverMode.setVisibility(View.VISIBLE) ;
                llSocialScreenSaverMode.setVisibility(View.GONE) ;
                imgApp1.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.app_logo_repos, MainApplication.appContext.getTheme()));
                imgApp2.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.app_logo, MainApplication.appContext.getTheme()));
                tvApp1Name.setText("RePOS");
                tvApp1Info.setText(R.string.AboutNameRepos);
                tvApp2Name.setText("AyPOS");
                tvApp2Info.setText(R.string.Main_Name_Aypos);
            }
            else{
                tvScreenSaver1.setText(R.string.follow_us);
                tvScreenSaver2.setText(R.string.be_informed);
                llAppScreenSaverMode.setVisibility(View.GONE) ;
                llSocialScreenSaverMode.setVisibility(View.VISIBLE) ;
            }

        }
    }

    /**
     * Every handler except the social-page one catches ActivityNotFoundException, shows a long
     * toast and logs it, so a missing viewer never closes the screen.
     */
    public final void configureListeners() {
        llScreenSaver.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A missing key defaults to true, so a background tap closes the screen only when
                // the switch was explicitly stored as false.
                if (settings.getBoolean("switch_password", true) == false)
                    finish();
            }
        });

        llApp1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Intent restaurantIntent = new Intent(Intent.ACTION_VIEW);
                    // The target depends on the mode read at creation. First-pair mode picks a
                    // store page by flavor group, and every other mode opens one fixed store page.
                    if( screenSaverMode == Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode()) {
                        if ("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()))
                            restaurantIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.bupos"));
                        else
                            restaurantIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.fenmeria"));
                    }
                    else {
                        restaurantIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.reposwaiter"));
                    }

                    startActivity(restaurantIntent);
                } catch (ActivityNotFoundException anf) {
                    // Click handlers already run on the UI thread, so runOnUiThread runs the toast
                    // immediately.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(CashRegisterScreenSaver.this,
                                    LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                    log.error(anf.getMessage());
                }
            }
        });

        llApp2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Intent restaurantIntent = new Intent(Intent.ACTION_VIEW);
                    // The second tile's link depends only on the mode: one store page for
                    // first-pair mode and another for every other mode.
                    if( screenSaverMode == Constants.ScreenSaverMode.FIRST_PAIR_OF_APPS.getCode())
                        restaurantIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.aypos"));
                    else
                        restaurantIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.reposkitchen"));

                    startActivity(restaurantIntent);
                } catch (ActivityNotFoundException anf) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(CashRegisterScreenSaver.this,
                                    LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                    log.error(anf.getMessage());
                }
            }
        });

        llFacebook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                    // The app-scheme URI is tried first, so an installed app opens the page
                    // directly.
                    String facebookUrl = "fb://page/000000000000000";
                    facebookIntent.setData(Uri.parse(facebookUrl));
                    startActivity(facebookIntent);
                } catch (ActivityNotFoundException e) {
                    log.info("Facebook App not Installed");
                    // With no handler for the app scheme, the same page is opened as a web address
                    // instead.
                    Intent restaurantIntent = new Intent(Intent.ACTION_VIEW);
                    String facebookUrl = "https://www.facebook.com/example-page-000000000000000/";
                    restaurantIntent.setData(Uri.parse(facebookUrl));
                    startActivity(restaurantIntent);
                }
            }
        });

        llWebAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Intent restaurantIntent = new Intent(Intent.ACTION_VIEW);
                    String website;
                    // The website and Instagram handlers use the same flavor check as the mode
                    // logic, so WAITER and KITCHEN builds get the second address here.
                    if ("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription())
                            || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()))
                        website = "http://restaurant.example/";
                    else
                        website = "http://market.example/";
                    restaurantIntent.setData(Uri.parse(website));
                    startActivity(restaurantIntent);
                } catch (ActivityNotFoundException anf) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(CashRegisterScreenSaver.this,
                                    LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                    log.error(anf.getMessage());
                }
            }
        });

        llInstagram.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Intent restaurantIntent = new Intent(Intent.ACTION_VIEW);
                    String instagramUrl;
                    if ("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription())
                            || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()))
                        instagramUrl = "https://www.instagram.com/example.restaurant/";
                    else
                        instagramUrl = "https://www.instagram.com/example.market/";
                    restaurantIntent.setData(Uri.parse(instagramUrl));
                    startActivity(restaurantIntent);
                } catch (ActivityNotFoundException anf) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(CashRegisterScreenSaver.this,
                                    LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                    log.error(anf.getMessage());
                }
            }
        });

        btnCoseScreenSaver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // finish ends this activity without writing any settings; the next mode was
                    // already stored in onCreate.
                    finish();
                } catch (Exception ex) {
                    log.error(ex.getMessage());
                }
            }
        });
    }

    /**
     * findViewById returns null for an id missing from the chosen layout, and the first later call
     * on that field would then throw inside onCreate's catch.
     */
    public final void initViews() {
        tvRestName = (TextView) findViewById(R.id.tvRestName);

        llApp1 = (LinearLayout) findViewById(R.id.llapp1);
        imgApp1 = (ImageView) findViewById(R.id.appimg1);
        tvApp1Name = (TextView) findViewById(R.id.appName1);
        tvApp1Info = (TextView) findViewById(R.id.appInfo1);

        llApp2 = (LinearLayout) findViewById(R.id.llapp2);
        llSocialScreenSaverMode = (LinearLayout) findViewById(R.id.llSocialScreenSaverMode);
        llAppScreenSaverMode = (LinearLayout) findViewById(R.id.llAppScreenSaverMode);
        imgApp2 = (ImageView) findViewById(R.id.appimg2);
        tvApp2Name = (TextView) findViewById(R.id.appName2);
        tvApp2Info = (TextView) findViewById(R.id.appInfo2);
        tvScreenSaver1 = (TextView) findViewById(R.id.tvScreenSaver1);
        tvScreenSaver2 = (TextView) findViewById(R.id.tvScreenSaver2);

        llScreenSaver = (LinearLayout) findViewById(R.id.screen_saver);
        llApp2Background = (LinearLayout) findViewById(R.id.llApp2Background);
        llFacebook = (LinearLayout) findViewById(R.id.llFacebook);
        llWebAddress = (LinearLayout) findViewById(R.id.llWebAddress);
        llInstagram = (LinearLayout) findViewById(R.id.llInstagram);
        btnCoseScreenSaver = (Button) findViewById(R.id.btnCoseScreenSaver);
    }

    /**
     * Fetches from the application's component, which must already be built through
     * AppData.mainApplication. The user and settings services are requested but not kept; only
     * restaurantDataService is stored for configureViews.
     */
    public final void inject() {
        AppData.mainApplication.component.getUserService();
        restaurantDataService = AppData.mainApplication.component.getRestaurantDataService();
        AppData.mainApplication.component.getSettingsService();
    }

    /**
     * Back always closes, unlike the background tap, which checks the password switch.
     */
    @Override
    public final void onBackPressed() {
        finish();
    }
}
